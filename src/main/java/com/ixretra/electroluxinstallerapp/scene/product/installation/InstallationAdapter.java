/*
 * Feeds a two-section sectioned RecyclerView for one appliance: section 0 lists video chapters and
 * section 1 lists the appliance's media documents. Section headers are bare empty views, and only
 * section 0 gets a footer, which is bound with the installation label. Callers push state in
 * through setData, setChapters and setOffline, and each one triggers a full notifyDataSetChanged.
 * Every cell's click goes to the listener given at construction, unless the adapter has gone
 * offline.
 */
package com.ixretra.electroluxinstallerapp.scene.product.installation;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixretra.electroluxinstallerapp.App;
import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.backend.model.view.Appliance;
import com.ixretra.electroluxinstallerapp.utility.OnValueClickListener;
import com.ixretra.electroluxinstallerapp.utility.WoodLog;
import com.ixretra.electroluxinstallerapp.widgets.viewholder.EmptyViewHolder;
import com.ixretra.electroluxinstallerapp.widgets.viewholder.HeaderViewHolder;
import com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class InstallationAdapter extends SectionedRecyclerViewAdapter<EmptyViewHolder, InstallationAdapter.ViewHolder, HeaderViewHolder> {

	// RC constants
	public static final int RC_HANDLE_STORAGE_PERM = 1;
	// Users Arguments
	public static final String ARGUMENT_URL = "url";
	public static final String ARGUMENT_METADATA = "metadata";
	// Video
	public static final String VIDEO_NO_CHAPTERS = "NO_CHAPTERS";

	private Appliance mAppliance;
	private OnValueClickListener<Appliance.RecyclerItem> clickListener;
	/**
	 * Starts true and only setOffline changes it; nothing sets it back, so once offline every
	 * later bind draws cells disabled.
	 */
	private boolean isConnected = true;
	/**
	 * The adapter's own list, refilled by setChapters, so the caller's list can change afterwards
	 * without affecting what is shown.
	 */
	private List<Appliance.Media.Chapter> chapters = new ArrayList<>();

	public InstallationAdapter(OnValueClickListener<Appliance.RecyclerItem> clickListener) {
		this.clickListener = clickListener;
	}

	@Override protected EmptyViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
		return new EmptyViewHolder(new View(parent.getContext()));
	}

	@Override protected HeaderViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.cell_header, parent, false);
		return new HeaderViewHolder(view);
	}

	@Override protected ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.cell_appliance_installation, parent, false);
		return new ViewHolder(view, clickListener);
	}

	@Override protected void onBindSectionHeaderViewHolder(EmptyViewHolder holder, int section) {
		//not implemented
	}

	@Override protected void onBindSectionFooterViewHolder(HeaderViewHolder holder, int section) {
		// Only section 0 reports a footer in hasFooterInSection, so no other section is bound
		// here.
		if (section == 0) holder.bindData(holder.itemView.getContext().getString(R.string.product_installation_header_label));
	}

	@Override protected void onBindItemViewHolder(ViewHolder holder, int section, int position) {
		Appliance.RecyclerItem item = null;
		if (section == 0) {
			if (chapters.isEmpty()) {
				item = new Appliance.Media.Chapter();
				((Appliance.Media.Chapter)item).time = 0;
				((Appliance.Media.Chapter)item).title = "cell_video";
			} else {
				item = chapters.get(position);
			}
		} else {
			// Reached only when section 1 has a non-zero count, which getItemCountForSection
			// allows only if mAppliance and its media are set.
			item = mAppliance.media.documents.get(position);
		}
		holder.bindData(item, position);
	}

	public void setData(Appliance appliance) {
		mAppliance = appliance;
		notifyDataSetChanged();
	}

	/**
	 * Copies the given chapters into the adapter's own list; passing null would throw from addAll.
	 */
	public void setChapters(List<Appliance.Media.Chapter> chapters) {
		this.chapters.clear();
		this.chapters.addAll(chapters);
		notifyDataSetChanged();
	}

	public void setOffline() {
		isConnected = false;
		notifyDataSetChanged();
	}

	@Override protected int getSectionCount() {
		return 2;
	}

	@Override protected int getItemCountForSection(int section) {
		// Until setData supplies an appliance with media, the documents section is empty; the
		// chapters show once set, as the video tab's adapter gets no appliance.
		if (section == 1 && (mAppliance == null || mAppliance.media == null)) return 0;
		return (section == 0 ? chapters : mAppliance.media.documents).size();
	}

	@Override protected boolean hasFooterInSection(int section) {
		return section == 0;
	}

	class ViewHolder extends RecyclerView.ViewHolder {

		private TextView label;
		private ImageButton icon;
		private OnValueClickListener<Appliance.RecyclerItem> clickListener;

		ViewHolder(View itemView, OnValueClickListener<Appliance.RecyclerItem> clickListener) {
			super(itemView);
			label = (TextView) itemView.findViewById(R.id.cell_installation_textview);
			icon = (ImageButton) itemView.findViewById(R.id.cell_installation_icon_imageview);
			this.clickListener = clickListener;
		}

		/**
		 * Picks the label text, icon and click behaviour for one cell; position is the index
		 * within its section and is used to number localised chapter titles.
		 */
		void bindData(final Appliance.RecyclerItem item, int position) {
			boolean isVideo = item instanceof Appliance.Media.Chapter;

			// A chapter not labelled with the video-cell string has its label turned into a
			// resource name, so "Water Inlet" becomes "water_inlet". A matching string resource is
			// shown numbered from the position (position 2 gives "3. ..."); otherwise, when resId
			// is 0, the raw label is shown.
			if (isVideo && !item.getLabel().equals(App.getInstance().getString(R.string.product_cell_video))) {
				String id = item.getLabel().toLowerCase().replace(' ', '_');
				int resId = itemView.getResources().getIdentifier(id, "string",
						App.getInstance().getPackageName());
				WoodLog.log(((Appliance.Media.Chapter)item).title + " id: " + resId + " label:" + item.getLabel());
				if (resId == 0) {
					label.setText(item.getLabel());
				} else {
					String s = (position + 1) + ". " + itemView.getResources().getString(resId);
					label.setText(s);
				}
			} else {
				label.setText(item.getLabel());
			}
			icon.setImageDrawable(itemView.getResources().getDrawable(isVideo ? R.drawable.icon_install_video : R.drawable.icon_manual));
			// Offline cells get no click listener, a disabled label colour and an icon at alpha
			// 102 of 255, about 40%.
			if (isConnected) {
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						clickListener.onClick(item);
					}
				});
			} else {
				itemView.setOnClickListener(null);
				label.setTextColor(itemView.getResources().getColor(R.color.actionBlueDisabled));
				// mutate() gives this view its own drawable state, so the alpha change does not
				// reach other views that load the same drawable.
				Drawable wrappedIcon = icon.getDrawable().mutate();
				wrappedIcon.setAlpha(102);
				icon.setImageDrawable(wrappedIcon);
			}
		}
	}
}

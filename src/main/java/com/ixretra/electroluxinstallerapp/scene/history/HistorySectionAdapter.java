/*
 * Feeds an ordered map of header text to appliances into a sectioned RecyclerView adapter. Each
 * map key becomes a section header, and its list supplies that section's rows; there are no
 * footers. Section numbers map to keys through the map's insertion order. Each row shows the
 * appliance's category icon and model, and passes the appliance to the click listener when tapped.
 */
package com.ixretra.electroluxinstallerapp.scene.history;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.backend.DataConverter;
import com.ixretra.electroluxinstallerapp.backend.model.view.Appliance;
import com.ixretra.electroluxinstallerapp.utility.OnValueClickListener;
import com.ixretra.electroluxinstallerapp.widgets.IxretraSansTextView;
import com.ixretra.electroluxinstallerapp.widgets.viewholder.EmptyViewHolder;
import com.ixretra.electroluxinstallerapp.widgets.viewholder.HeaderViewHolder;
import com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HistorySectionAdapter extends SectionedRecyclerViewAdapter<HeaderViewHolder, HistorySectionAdapter.HistoryViewHolder, EmptyViewHolder> {

    /**
     * Holds its own copy of the constructor's data; the insertion order of this map defines the
     * section order.
     */
    private LinkedHashMap<String, List<Appliance>> mData = new LinkedHashMap<>();
    private OnValueClickListener<Appliance> mListener;

    HistorySectionAdapter(LinkedHashMap<String, List<Appliance>> data, OnValueClickListener<Appliance> listener) {
        mData.clear();
        // Null leaves the map empty, which gives zero sections.
        if (data != null) {
            mData.putAll(data);
        }
        mListener = listener;
    }

    /**
     * Copies the keys into a list on every call so they can be indexed by position, which makes
     * section 0 the first key inserted. section must be below getSectionCount, or get throws.
     */
    private String getHeader(int section) {
        return new ArrayList<>(mData.keySet()).get(section);
    }

    @Override
    protected int getSectionCount() {
        return mData.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        // Looks up the list for this section's header text. With lists built by HistoryPresenter,
        // each count is at least 1.
        return mData.get(getHeader(section)).size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected HeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_header, parent, false);
        return new HeaderViewHolder(view);
    }

    /**
     * No section reports a footer, so no footer holder is built.
     */
    @Override
    protected EmptyViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected HistoryViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_history, parent, false);
        return new HistoryViewHolder(view, mListener);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(HeaderViewHolder holder, int section) {
        holder.bindData(getHeader(section));
    }

    @Override
    protected void onBindSectionFooterViewHolder(EmptyViewHolder holder, int section) {
        // do nothing
    }

    @Override
    protected void onBindItemViewHolder(HistoryViewHolder holder, int section, int position) {
        // position is the row index within the section, not within the whole list.
        holder.bindData(mData.get(getHeader(section)).get(position));
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIconImageView;
        private IxretraSansTextView mLabelTextView;

        private OnValueClickListener<Appliance> mListener;

        HistoryViewHolder(View itemView, OnValueClickListener<Appliance> listener) {
            super(itemView);

            mIconImageView = (ImageView) itemView.findViewById(R.id.cell_history_icon);
            mLabelTextView = (IxretraSansTextView) itemView.findViewById(R.id.cell_history_label);

            mListener = listener;
        }

        /**
         * The click listener is set again on each bind, so a recycled holder reports the appliance
         * it now shows rather than the one it showed before.
         */
        void bindData(final Appliance appliance) {
            mIconImageView.setImageDrawable(DataConverter.getCategoryIcon(appliance.categoryIcon));
            mLabelTextView.setText(appliance.model);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClick(appliance);
                }
            });
        }
    }
}

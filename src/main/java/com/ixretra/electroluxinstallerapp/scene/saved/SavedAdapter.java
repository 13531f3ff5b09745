/*
 * Backs an expandable list of saved appliances grouped into sections, with an edit mode for
 * selecting and deleting several at once. Checkbox clicks update selection and then call the icon
 * listener so the host can refresh its selection text. Deletion happens in two phases.
 * deleteSelection snapshots the data and removes the selected children from view. The host then
 * calls either revertSelection to restore the snapshot or confirmDeletion to persist the removal
 * of the collected appliance ids.
 */
package com.ixretra.electroluxinstallerapp.scene.saved;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixretra.electroluxinstallerapp.App;
import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.backend.DataConverter;
import com.ixretra.electroluxinstallerapp.backend.PreferencesManager;
import com.ixretra.electroluxinstallerapp.backend.model.view.Appliance;
import com.ixretra.electroluxinstallerapp.backend.model.view.Section;
import com.ixretra.electroluxinstallerapp.utility.WoodLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

class SavedAdapter extends BaseExpandableListAdapter {

	/**
	 * Deep copies of data taken by deleteSelection; revertSelection restores from them.
	 */
	private List<Section<Appliance>> backup = new ArrayList<>();
	private List<Section<Appliance>> data = new ArrayList<>();
	/**
	 * Keys are group positions and values are child positions, kept in the order they were
	 * checked; a group's key is dropped when its set empties.
	 */
	private SparseArray<LinkedHashSet<Integer>> selection = new SparseArray<>();
	/**
	 * Ids of appliances removed by deleteSelection, kept until confirmDeletion or revertSelection
	 * clears them.
	 */
	private HashSet<Long> deletedIds = new HashSet<>();
	private View.OnClickListener iconClickListener;
	private boolean isEditMode = false;

	void setData(List<Section<Appliance>> data) {
		this.data.clear();
		if (data != null) {
			this.data.addAll(data);
		}
		notifyDataSetChanged();
	}

	/**
	 * Switching mode in either direction discards the current selection.
	 */
	void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
		this.selection.clear();
		notifyDataSetChanged();
	}

	/**
	 * Sums the set sizes, so {0:[1,3], 2:[0]} gives 3.
	 */
	int getSelectionCount() {
		int size = 0;
		for (int i = 0; i < selection.size(); i++) {
			HashSet<Integer> list = selection.get(selection.keyAt(i));
			if (list == null) continue;
			size += list.size();
		}
		WoodLog.log("size: " + size);
		return size;
	}

	/**
	 * The selection is not cleared here, so getDeletedCopy can still report how many items were
	 * removed.
	 */
	void deleteSelection() {
		backup();
		// Groups are walked from the highest key down, so removing an emptied section does not
		// shift the positions of groups still to be handled. Within a group, positions are taken
		// from the highest down, for the same reason.
		for (int i = selection.size() - 1; i >= 0; i--) {
			int groupPosition = selection.keyAt(i);
			HashSet<Integer> checkedItems = selection.get(groupPosition);
			Object[] positions = new TreeSet<>(checkedItems).toArray();
			for (int j = positions.length - 1; j >= 0; j--) {
				int pos = (Integer) positions[j];
				Section<Appliance> section = data.get(groupPosition);
				List<Appliance> list = section.list;
				// Positions beyond the current end of the list are skipped.
				if (list.size() > pos) {
					Appliance appliance = list.get(pos);
					deletedIds.add(appliance.id);
					list.remove(appliance);
					if (list.isEmpty()) {
						data.remove(section);
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	void revertSelection() {
		deletedIds.clear();
		// setData copies the sections into data, so clearing backup afterwards leaves the restored
		// list intact.
		setData(backup);
		backup.clear();
	}

	void confirmDeletion() {
		PreferencesManager.deleteSaved(deletedIds);
		deletedIds.clear();
	}

	/**
	 * Replaces backup with a copy of data as it is before this delete.
	 */
	private void backup() {
		backup.clear();
		for (Section<Appliance> section: data) {
			backup.add(section.deepClone());
		}
	}

	String getSelectedCopy() {
		return App.getInstance().getString(R.string.saved_header_selected, getSelectionCount());
	}

	String getDeletedCopy() {
		return App.getInstance().getString(R.string.saved_deleted, getSelectionCount());
	}

	void setOnIconClickListener(View.OnClickListener iconClickListener) {
		this.iconClickListener = iconClickListener;
	}

	/**
	 * Replaces the selection with each section's getSelectionIndices, keyed by its group position.
	 */
	void selectAll() {
		selection.clear();
		for (int i = 0; i < data.size(); i++) {
			Section<Appliance> section = data.get(i);
			selection.put(i, section.getSelectionIndices());
		}
		notifyDataSetChanged();
	}

	@Override public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override public boolean hasStableIds() {
		return true;
	}

	@Override public Appliance getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).list.get(childPosition);
	}

	/**
	 * Child and group ids come from the objects' hashCode, and hasStableIds reports them as
	 * stable.
	 */
	@Override public long getChildId(int groupPosition, int childPosition) {
		return getChild(groupPosition, childPosition).hashCode();
	}

	@Override public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final Appliance entity = data.get(groupPosition).list.get(childPosition);
		ChildViewHolder viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.cell_single_row_checkbox, parent, false);
			viewHolder = new ChildViewHolder();
			viewHolder.label = (TextView) convertView.findViewById(R.id.cell_child_label);
			viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.cell_child_checkbox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}

		// INVISIBLE rather than GONE keeps the checkbox's space, so labels do not shift when edit
		// mode toggles.
		viewHolder.checkbox.setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
		// Reattached on every bind because converted views are reused for other positions.
		viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				handleClicks(((CheckBox) v).isChecked(), groupPosition, childPosition);
			}
		});

		// Outside edit mode the checked state is left as it is, since the box is hidden.
		if (isEditMode) {
			boolean isChecked = selection.get(groupPosition) != null && selection.get(groupPosition).contains(childPosition);
			viewHolder.checkbox.setChecked(isChecked);
		}


		viewHolder.label.setText(entity.model);
		return convertView;
	}

	/**
	 * Unchecking the last child of a group removes that group's key, so selection never holds an
	 * empty set. The listener is called with a null view in every case.
	 */
	private void handleClicks(boolean isChecked, final int groupPosition, final int childPosition) {
		LinkedHashSet<Integer> checkedItems = selection.get(groupPosition);
		if (isChecked) {
			if (checkedItems != null) {
				checkedItems.add(childPosition);
			} else {
				LinkedHashSet<Integer> list = new LinkedHashSet<>();
				list.add(childPosition);
				selection.put(groupPosition, list);
			}
		} else if (checkedItems != null) {
			checkedItems.remove(childPosition);
			if (checkedItems.isEmpty()) {
				selection.remove(groupPosition);
			}
		}
		if (iconClickListener != null) {
			iconClickListener.onClick(null);
		}
	}

	@Override public int getChildrenCount(int groupPosition) {
		return data.get(groupPosition).list.size();
	}

	@Override public Section getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	@Override public int getGroupCount() {
		return data.size();
	}

	@Override public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	@Override public long getGroupId(int groupPosition) {
		return data.get(groupPosition).hashCode();
	}

	@Override public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.cell_saved_group, parent, false);
			viewHolder = new GroupViewHolder();
			viewHolder.label = (CheckedTextView) convertView.findViewById(R.id.cell_saved_group_label);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.cell_saved_group_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}

		Section<Appliance> section = getGroup(groupPosition);
		viewHolder.label.setText(section.label);
		// The label's checked state mirrors whether the group is expanded.
		viewHolder.label.setChecked(isExpanded);
		viewHolder.icon.setImageDrawable(DataConverter.getCategoryIcon(section.icon));
		return convertView;
	}

	/**
	 * Cached in the row's tag, so recycled rows skip findViewById.
	 */
	private static class GroupViewHolder {
		CheckedTextView label;
		ImageView icon;
	}

	private static class ChildViewHolder {
		TextView label;
		CheckBox checkbox;
	}
}

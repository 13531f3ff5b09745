/*
 * Stand-in for the sectioned RecyclerView adapter library (com.truizlop.sectionedrecyclerview),
 * which is not served to this build. Written from its callers (HistorySectionAdapter,
 * InstallationAdapter): every section is laid out in one list as a header, its items and, where
 * hasFooterInSection says so, a footer. Positions are worked out from the subclass's counts on
 * each call, so notifyDataSetChanged is all a subclass needs after a change.
 */
package com.truizlop.sectionedrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder,
        VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;

    @Override
    public int getItemCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += 1 + getItemCountForSection(section) + (hasFooterInSection(section) ? 1 : 0);
        }
        return count;
    }

    /**
     * The section, view type and index within the section (items only) of a list position.
     */
    private int[] locate(int position) {
        for (int section = 0; section < getSectionCount(); section++) {
            if (position == 0) {
                return new int[]{section, TYPE_SECTION_HEADER, 0};
            }
            position--;
            int items = getItemCountForSection(section);
            if (position < items) {
                return new int[]{section, TYPE_ITEM, position};
            }
            position -= items;
            if (hasFooterInSection(section)) {
                if (position == 0) {
                    return new int[]{section, TYPE_SECTION_FOOTER, 0};
                }
                position--;
            }
        }
        throw new IndexOutOfBoundsException("No row at this position");
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] row = locate(position);
        if (row[1] == TYPE_SECTION_HEADER) {
            onBindSectionHeaderViewHolder((H) holder, row[0]);
        } else if (row[1] == TYPE_SECTION_FOOTER) {
            onBindSectionFooterViewHolder((F) holder, row[0]);
        } else {
            onBindItemViewHolder((VH) holder, row[0], row[2]);
        }
    }

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);
}

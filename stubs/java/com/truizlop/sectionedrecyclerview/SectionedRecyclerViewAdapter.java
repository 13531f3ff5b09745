/*
 * Stand-in for the sectioned RecyclerView adapter library, which is not served to this build.
 * Written from its callers (HistorySectionAdapter, InstallationAdapter): every section is laid out
 * in one list as a header, its items and, where hasFooterInSection says so, a footer.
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

    /** Section, kind and index within the section of each list position; rebuilt on every change. */
    private int[] sectionForPosition;
    private int[] typeForPosition;
    private int[] indexForPosition;

    public SectionedRecyclerViewAdapter() {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                sectionForPosition = null;
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                sectionForPosition = null;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                sectionForPosition = null;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                sectionForPosition = null;
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                sectionForPosition = null;
            }
        });
    }

    private void setUpPositions() {
        int count = 0;
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            count += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
        }
        sectionForPosition = new int[count];
        typeForPosition = new int[count];
        indexForPosition = new int[count];
        int position = 0;
        for (int s = 0; s < sections; s++) {
            position = mark(position, s, TYPE_SECTION_HEADER, 0);
            int items = getItemCountForSection(s);
            for (int i = 0; i < items; i++) {
                position = mark(position, s, TYPE_ITEM, i);
            }
            if (hasFooterInSection(s)) {
                position = mark(position, s, TYPE_SECTION_FOOTER, 0);
            }
        }
    }

    private int mark(int position, int section, int type, int index) {
        sectionForPosition[position] = section;
        typeForPosition[position] = type;
        indexForPosition[position] = index;
        return position + 1;
    }

    private void ensurePositions() {
        if (sectionForPosition == null) {
            setUpPositions();
        }
    }

    @Override
    public int getItemCount() {
        ensurePositions();
        return sectionForPosition.length;
    }

    @Override
    public int getItemViewType(int position) {
        ensurePositions();
        return typeForPosition[position];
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
        ensurePositions();
        int section = sectionForPosition[position];
        int type = typeForPosition[position];
        if (type == TYPE_SECTION_HEADER) {
            onBindSectionHeaderViewHolder((H) holder, section);
        } else if (type == TYPE_SECTION_FOOTER) {
            onBindSectionFooterViewHolder((F) holder, section);
        } else {
            onBindItemViewHolder((VH) holder, section, indexForPosition[position]);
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

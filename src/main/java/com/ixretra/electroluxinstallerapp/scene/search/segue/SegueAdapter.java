/*
 * Feeds a RecyclerView with result rows plus an optional loading row at the end. A null entry in
 * the list marks the loading row, so the view type and the holder that is created and bound all
 * depend on it. setLoading appends that null while a page is fetched, and setData strips it before
 * appending the next page, so the list only grows. Each result row highlights the search term in
 * its label and reports clicks with the row's appliance.
 */
package com.ixretra.electroluxinstallerapp.scene.search.segue;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.backend.model.view.Appliance;
import com.ixretra.electroluxinstallerapp.backend.model.view.SearchHolder;
import com.ixretra.electroluxinstallerapp.utility.CustomFont;
import com.ixretra.electroluxinstallerapp.utility.OnKeyValueClickListener;
import com.ixretra.electroluxinstallerapp.utility.WoodLog;
import com.ixretra.electroluxinstallerapp.widgets.IxretraSansTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Universal adapter for showing the segue category items
 */
class SegueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list in display order; a null in it stands for the loading row and is counted by
     * getItemCount.
     */
    private List<SearchHolder> data = new ArrayList<>();
    /**
     * Term to highlight; when it is null, labels are shown as plain text.
     */
    private String searchData;
    private OnKeyValueClickListener<String, Appliance> onClickListener;

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;


    SegueAdapter(String searchData, OnKeyValueClickListener<String, Appliance> onItemClickListener) {
        this.searchData = searchData;
        onClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_search_category, parent, false);
            return new ViewHolder(v, searchData, onClickListener);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_segue_load, parent, false);
            return new FooterViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder class rather than the view type; the two agree because
        // onCreateViewHolder picks the class from the view type.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bindData(data.get(position));
        } else {
            ((FooterViewHolder) holder).loading();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position) != null ? VIEW_TYPE_ITEM : VIEW_TYPE_LOADING;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        ImageView icon;
        OnKeyValueClickListener<String, Appliance> onClickListener;
        String searchData;


        ViewHolder(View itemView, String searchData, OnKeyValueClickListener<String, Appliance> onClickListener) {
            super(itemView);

            label = (TextView) itemView.findViewById(R.id.cell_saved_group_label);
            icon = (ImageView) itemView.findViewById(R.id.cell_saved_group_icon);

            this.onClickListener = onClickListener;
            this.searchData = searchData;
        }

        void bindData(SearchHolder mSearch) {
            final Appliance appliance = mSearch.appliance;
            String modelName = mSearch.getSearchLabel();

            if (searchData != null) {

                SpannableStringBuilder sb = new SpannableStringBuilder(modelName);
                // The label is matched against the upper-cased term, so labels are expected in
                // upper case. If the term is absent, start is -1 and no part is semibold.
                int start = modelName.indexOf(searchData.toUpperCase());
                // end uses the length of the term as given: with "ab" and the label "MODEL AB12",
                // start is 6 and end is 8, so characters 6 and 7 get the semibold span.
                int end = start + searchData.length();
                // The regular span covers the whole label, so unmatched text uses the regular
                // typeface.
                sb.setSpan(CustomFont.getRegularTypefaceSpan(), 0, modelName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                if (start >= 0) sb.setSpan(CustomFont.getSemiboldTypefaceSpan(), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                label.setText(sb);

                WoodLog.log("start: " + start + " end: " + end);
            } else {
                label.setText(modelName);
            }

            // A fresh listener is set on every bind because holders are reused across positions;
            // the key passed on click is always null.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   onClickListener.onClick(null, appliance);
                }
            });
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {

        private IxretraSansTextView textView;

        FooterViewHolder(View itemView) {
            super(itemView);
            textView = (IxretraSansTextView) itemView.findViewById(R.id.cell_segue_load_label);
        }

        void loading() {
            // Expects the label's left compound drawable (index 0) to be an AnimationDrawable; any
            // other drawable makes the cast throw.
            final AnimationDrawable loadingAnimation = (AnimationDrawable) textView.getCompoundDrawables()[0];
            loadingAnimation.start();
        }
    }

    /**
     * Appends the loading row as a null entry at the end and announces only that insertion.
     */
    void setLoading() {
        data.add(null);
        notifyItemInserted(data.size() - 1);
    }

    /**
     * Example: with 20 rows and a loading row, a page of 10 first removes position 20, then
     * appends at positions 20 to 29 and reports that range.
     */
    public void setData(List<SearchHolder> newData) {

        // Only a trailing null is removed, so calling setData without a prior setLoading appends
        // directly.
        if (!data.isEmpty() && getItemViewType(data.size() - 1) == VIEW_TYPE_LOADING) {
            data.remove(data.size() - 1);
            // After the removal, data.size() equals the index the loading row had.
            notifyItemRemoved(data.size());
        }
        int current = data.size();
        data.addAll(newData);
        // When the old list and the new page are both empty, a full refresh is signalled instead
        // of an empty range insert.
        if (data.isEmpty()) {
            WoodLog.log("NotifyDataSetChanged");
            notifyDataSetChanged();
        } else {
            WoodLog.log("current: " + current + " : data: " + newData.size());
            notifyItemRangeInserted(current, newData.size());
        }
    }
}

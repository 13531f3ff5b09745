/*
 * Shows the categories as rows, each with the category's title and an icon that DataConverter
 * picks from the category's icon value, and passes a tap on a row to the listener given at
 * construction. The list is kept by reference, so getItemCount and onBindViewHolder read its
 * current size and order on every call.
 */
package com.ixretra.electroluxinstallerapp.scene.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.backend.DataConverter;
import com.ixretra.electroluxinstallerapp.backend.model.db.Category;
import com.ixretra.electroluxinstallerapp.utility.OnValueClickListener;

import java.util.List;

/**
 * Lists the categories with their icons and reports taps to the listener.
 */
class SearchCategoryAdapter extends RecyclerView.Adapter<SearchCategoryAdapter.ViewHolder> {

    private List<Category> mData;
    private OnValueClickListener<Category> mListener;

    SearchCategoryAdapter(List<Category> data, OnValueClickListener<Category> listener) {
        mData = data;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_search_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding a reused row sets the label, the icon and the click listener again, so a
        // recycled row never reports the category it showed before.
        holder.bindData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mLabel;
        private ImageView mIcon;

        ViewHolder(View itemView) {
            super(itemView);
            mLabel = (TextView) itemView.findViewById(R.id.cell_saved_group_label);
            mIcon = (ImageView) itemView.findViewById(R.id.cell_saved_group_icon);
        }

        void bindData(final Category category) {
            mLabel.setText(category.getTitle());
            mIcon.setImageDrawable(DataConverter.getCategoryIcon(category.getIcon()));
            // Each bind makes a new click listener that holds this row's category, so a tap
            // reports the category shown in that row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClick(category);
                }
            });
        }
    }
}

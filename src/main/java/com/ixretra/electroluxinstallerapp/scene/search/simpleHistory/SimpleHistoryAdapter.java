/*
 * Lists previously viewed appliances as rows labelled with their model and a history icon, and
 * forwards a row tap to the listener given at construction. Each holder receives that listener
 * when it is created and sets a new click handler in bindData, so a recycled row reports the
 * appliance it currently shows.
 */
package com.ixretra.electroluxinstallerapp.scene.search.simpleHistory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import android.support.v7.widget.RecyclerView;

import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.backend.model.view.Appliance;
import com.ixretra.electroluxinstallerapp.utility.OnValueClickListener;
import com.ixretra.electroluxinstallerapp.widgets.IxretraSansTextView;

import java.util.ArrayList;
import java.util.List;

public class SimpleHistoryAdapter extends RecyclerView.Adapter<SimpleHistoryAdapter.HistoryViewHolder> {

    private List<Appliance> mData = new ArrayList<>();

    private OnValueClickListener<Appliance> mListener;

    /**
     * Keeps the caller's list itself rather than a copy, replacing the initial empty list; the
     * list must not be null, because getItemCount reads its size.
     */
    public SimpleHistoryAdapter(List<Appliance> data, OnValueClickListener<Appliance> listener) {
        mData = data;
        mListener = listener;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.cell_history, parent, false);
        return new HistoryViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        holder.bindData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {

        private IxretraSansTextView mLabelTextView;

        private ImageView mIconImageView;

        private OnValueClickListener<Appliance> mListener;

        HistoryViewHolder(View itemView, OnValueClickListener<Appliance> listener) {
            super(itemView);
            mIconImageView = itemView.findViewById(R.id.cell_history_icon);
            mLabelTextView = itemView.findViewById(R.id.cell_history_label);
            mListener = listener;
        }

        /**
         * Sets the icon on every bind so each row shows it, recycled or not; the label uses the
         * model, not the category.
         */
        void bindData(final Appliance appliance) {
            mIconImageView.setBackgroundResource(R.drawable.icon_history);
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

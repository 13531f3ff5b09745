package com.ixretra.electroluxinstallerapp.widgets.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.widgets.IxretraSansTextView;

/**
 * HeaderViewHolder is the Header view cell of RecyclerView
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {

    private IxretraSansTextView mLabelTextView;

    /**
     * Create a new instance of HeaderViewHolder to display a header view
     *
     * @param itemView the item view
     */
    public HeaderViewHolder(View itemView) {
        super(itemView);

        // The cast assumes the inflated layout has an IxretraSansTextView with id
        // cell_header_label; another view type there throws ClassCastException, and a missing id
        // leaves the field null.
        mLabelTextView = (IxretraSansTextView) itemView.findViewById(R.id.cell_header_label);

    }

    /**
     * This method binds data to the view
     *
     * @param headerName the header name
     */
    public void bindData(String headerName) {
        // Called on each bind, so a recycled holder always replaces the previous header text.
        mLabelTextView.setText(headerName);
    }
}

package com.ixretra.electroluxinstallerapp.widgets.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * EmptyViewHolder is the empty cell of RecyclerView
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {

    /**
     * Create a new instance of EmptyViewHolder to display a empty cell
     *
     * @param itemView the item view
     */
    public EmptyViewHolder(View itemView) {
        // No views are looked up or bound here, so a cell of this type always shows whatever the
        // inflated layout holds by itself.
        super(itemView);
    }

}

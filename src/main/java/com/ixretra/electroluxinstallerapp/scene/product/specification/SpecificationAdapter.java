/*
 * Lists an appliance's specifications, one row each with its name and its value.
 */
package com.ixretra.electroluxinstallerapp.scene.product.specification;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.backend.model.view.Appliance;

import java.util.ArrayList;
import java.util.List;

public class SpecificationAdapter extends RecyclerView.Adapter<SpecificationAdapter.ViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 until addAll runs.
     */
    private List<Appliance.Specification> data = new ArrayList<>();

    /**
     * Appends rather than replaces, so calling it twice with the same list shows each row twice;
     * notifyDataSetChanged then rebinds every visible row.
     */
    public void addAll(List<Appliance.Specification> specifications) {
        data.addAll(specifications);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent so its layout params apply, but not attached; RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_specification, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the two text views once per inflated row, so rebinding while scrolling only sets
     * text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mNameTextView;
        private TextView mValueTextView;

        ViewHolder(View itemView) {
            super(itemView);
            mNameTextView = (TextView) itemView.findViewById(R.id.cell_specification_name);
            mValueTextView = (TextView) itemView.findViewById(R.id.cell_specification_value);
        }

        void bindData(Appliance.Specification specification) {
            mNameTextView.setText(specification.name);
            mValueTextView.setText(specification.value);
        }
    }
}

/*
 * Shows the viewing history as a sectioned list and forwards user actions to HistoryPresenter.
 * onResume asks the presenter to load history, and the presenter calls back loadData with the
 * appliances grouped by day. A tapped row goes back through the presenter to viewAppliance, which
 * opens the product screen. The clear menu item asks for confirmation before the presenter flushes
 * the history. setPresenter must be called before the fragment resumes, or mPresenter is null.
 */
package com.ixretra.electroluxinstallerapp.scene.history;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.backend.model.view.Appliance;
import com.ixretra.electroluxinstallerapp.scene.product.ProductActivity;
import com.ixretra.electroluxinstallerapp.utility.OnValueClickListener;
import com.ixretra.electroluxinstallerapp.utility.manager.TrackingManager;
import com.ixretra.electroluxinstallerapp.widgets.DividerItemDecoration;
import com.ixretra.electroluxinstallerapp.widgets.MessageDialog;
import com.ixretra.electroluxinstallerapp.widgets.RecyclerViewWithAmazingEmptyView;

import java.util.LinkedHashMap;
import java.util.List;

public class HistoryFragment extends Fragment {

    private HistoryPresenter mPresenter;

    private RecyclerViewWithAmazingEmptyView mRecyclerView;
    private HistorySectionAdapter mAdapter;

    public HistoryFragment() {
        // Required empty public constructor
    }

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    public void setPresenter(HistoryPresenter presenter) {
        mPresenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_history, container, false);
        mRecyclerView = (RecyclerViewWithAmazingEmptyView) root.findViewById(R.id.history_recyclerview);

        LinearLayoutManager llayout = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(llayout);
        mRecyclerView.setEmptyView(root.findViewById(R.id.history_empty_layout));

        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up items viewed while this screen was in the background.
        // It also rebuilds the list after returning from a product screen.
        mPresenter.loadHistory();

        TrackingManager.getInstance(getActivity()).track(TrackingManager.SCREEN_HISTORY);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without this, onCreateOptionsMenu is not called and the clear item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_history, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_history_clear) {
            // The history is cleared only from the positive button; cancelling or dismissing the
            // dialog leaves it unchanged.
            MessageDialog dialog = MessageDialog.newInstance(0, R.string.history_clear_question, R.string.common_cancel, R.string.history_clear);
            dialog.setPositiveOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.flushHistory();
                }
            });
            dialog.show(getFragmentManager());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each load builds a new adapter instead of updating the old one. Null data, as sent after a
     * flush, gives an adapter with no sections.
     */
    public void loadData(LinkedHashMap<String, List<Appliance>> data) {
        mAdapter = new HistorySectionAdapter(data, new OnValueClickListener<Appliance>() {
            @Override
            public void onClick(Appliance appliance) {
                mPresenter.onItemClicked(appliance);
            }
        });

        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * The id is passed to ProductActivity in the intent extras under the "argument" key.
     */
    public void viewAppliance(@NonNull long id) {
        Intent intent = new Intent(getActivity(), ProductActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(ProductActivity.ARGUMENT, id);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}

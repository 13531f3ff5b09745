/*
 * Shows the result list and turns downward scrolling near its end into requests for the next page.
 * The presenter is injected through setPresenter and started from onActivityCreated. Pages come
 * back through loadData, which posts them to the adapter on the UI thread. Item clicks go to the
 * presenter, which calls viewAppliance to open the product screen. The loading flag gates paging
 * and starts true, so scrolling cannot request a page before the first one arrives.
 */
package com.ixretra.electroluxinstallerapp.scene.search.segue;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.backend.model.view.Appliance;
import com.ixretra.electroluxinstallerapp.backend.model.view.SearchHolder;
import com.ixretra.electroluxinstallerapp.scene.product.ProductActivity;
import com.ixretra.electroluxinstallerapp.utility.OnKeyValueClickListener;
import com.ixretra.electroluxinstallerapp.widgets.DividerItemDecoration;
import com.ixretra.electroluxinstallerapp.widgets.RecyclerViewWithAmazingEmptyView;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.concurrent.Callable;

public class SegueFragment extends Fragment {

    private SegueAdapter mAdapter;
    private SeguePresenter mPresenter;

    private LinearLayoutManager mLayoutManager;

    /**
     * True while a page request is outstanding; each scroll-triggered request sets it and loadData
     * clears it.
     */
    private boolean loading = true;

    /**
     * Number of rows from the end at which the next page is requested.
     */
    int visibleThreshold = 5;
    int lastVisibleItem, totalItemCount;

    /**
     * The term is stored under the "search" key, which onCreateView reads back for highlighting.
     */
    static SegueFragment newInstance(String search) {
        SegueFragment mSegueFragment = new SegueFragment();

        Bundle mBundle = new Bundle();
        mBundle.putString("search", search);

        mSegueFragment.setArguments(mBundle);

        return mSegueFragment;
    }


    public void setPresenter(SeguePresenter presenter) {
        mPresenter = presenter;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_segue, container, false);

        RecyclerViewWithAmazingEmptyView mRecyclerView = (RecyclerViewWithAmazingEmptyView) v.findViewById(R.id.segue_recyclerview);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setEmptyView(v.findViewById(R.id.segue_empty_layout));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls can trigger paging. Example: with 20 items and row 15 as
                // the last one visible, 20 <= 15 + 5 holds, so a request starts if none is
                // outstanding.
                if (dy > 0) {
                    totalItemCount = mLayoutManager.getItemCount();
                    lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // Set before the request so that further scroll events do not start
                        // duplicate requests.
                        loading = true;
                        Tasks.call(new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                // The presenter issues the repository request, then a loading row
                                // is appended to the adapter.
                                mPresenter.loadMore();
                                mAdapter.setLoading();
                                return null;
                            }
                        });
                    }
                }
            }
        });

        String search = getArguments().getString("search");

        mAdapter = new SegueAdapter(search, new OnKeyValueClickListener<String, Appliance>() {
            @Override
            public void onClick(String key, Appliance mAppliance) {
                mPresenter.onItemClicked(mAppliance);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Depends on setPresenter having been called; the hosting activity creates the presenter
        // in its onCreate.
        mPresenter.start();
    }

    /**
     * A null page, as after a failed category request, leaves the loading flag set, so scrolling
     * will not request more. A page that arrives after the fragment has left its activity is
     * dropped.
     */
    public void loadData(final List<SearchHolder> data) {
        if (data == null || getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.setData(data);
            }
        });
        // The flag is cleared as soon as the update is posted, before the adapter has received the
        // page.
        loading = false;
    }

    /**
     * Opens the product screen and passes the id under the product activity's argument key.
     */
    public void viewAppliance(@NonNull long id) {
        Intent mProductIntent = new Intent(getActivity(), ProductActivity.class);
        Bundle argument = new Bundle();
        argument.putLong(ProductActivity.ARGUMENT, id);

        mProductIntent.putExtras(argument);
        startActivity(mProductIntent);
    }
}

/*
 * Shows saved appliances grouped into expandable category sections and lets the user open one or
 * delete a selection with undo. SavedPresenter registers itself through setPresenter, fills the
 * list through loadData on every resume, and receives child clicks, which come back as
 * viewAppliance to open ProductActivity. A long press or the edit menu item starts a contextual
 * action mode. Its callback switches SavedAdapter into edit mode and keeps the custom title in
 * step with the selection. On delete it holds the removal behind an undo prompt, which is
 * committed on timeout or when the fragment pauses.
 */
package com.ixretra.electroluxinstallerapp.scene.saved;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.backend.model.view.Appliance;
import com.ixretra.electroluxinstallerapp.backend.model.view.Section;
import com.ixretra.electroluxinstallerapp.scene.product.ProductActivity;
import com.ixretra.electroluxinstallerapp.utility.Semla;
import com.ixretra.electroluxinstallerapp.utility.manager.TrackingManager;

import java.util.List;

public class SavedFragment extends Fragment {

    private ExpandableListView mExpandableListView;
    private SavedAdapter mAdapter;
    private SavedPresenter mPresenter;
    /**
     * Set in onCreateActionMode so the icon click listener and select-all can reach the running
     * mode and refresh its title.
     */
    private ActionMode mActionMode;
    /**
     * Holds the undo prompt from the last delete; it is reset to null only when that prompt times
     * out, so onPause also checks isShown before committing.
     */
    private Semla mSemla;

    public static SavedFragment newInstance() {
        return new SavedFragment();
    }

    /**
     * Called by the SavedPresenter constructor; it must run before onResume, which calls
     * loadSavedAppliances on the presenter.
     */
    public void setPresenter(SavedPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the edit item appears in the host's toolbar.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved, container, false);

        mExpandableListView = (ExpandableListView) view.findViewById(R.id.saved_expandableListView);
        View emptyView = view.findViewById(R.id.saved_empty_layout);
        // The empty layout is shown in place of the list whenever the adapter reports no data.
        mExpandableListView.setEmptyView(emptyView);

        // A long press on any row, group or child, enters selection mode; the cast assumes the
        // host is SavedActivity, and returning true consumes the press.
        mExpandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ((SavedActivity)getActivity()).startSupportActionMode(mActionModeCallback);
                return true;
            }
        });

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The adapter maps the positions to an appliance, and the presenter turns it into
                // a viewAppliance call with its id.
                Appliance appliance = mAdapter.getChild(groupPosition, childPosition);
                mPresenter.onItemClicked(appliance);
                return true;
            }
        });

        mAdapter = new SavedAdapter();
        // After an icon tap the title is recomputed from the adapter's selection text, but only
        // while an action mode exists.
        mAdapter.setOnIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionMode != null) {
                    setActionModeTitle(mActionMode);
                }
            }
        });
        mExpandableListView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // If the undo prompt is still on screen when leaving, the pending deletion is committed
        // now, since the timeout callback is the only other place that confirms it.
        if (mSemla != null && mSemla.isShown()) {
            mAdapter.confirmDeletion();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume rebuilds the list from the saved ids, so changes made while
        // another screen was open show up on return.
        mPresenter.loadSavedAppliances();

        TrackingManager.getInstance(getActivity()).track(TrackingManager.SCREEN_SAVED);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_saved, menu);
        // mutate gives this menu icon its own drawable state, so the blue multiply tint does not
        // spread to other users of the same drawable.
        menu.getItem(0).getIcon().mutate().
                setColorFilter(getResources().getColor(R.color.actionBlue), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_saved_edit:
                ((SavedActivity) getActivity()).startSupportActionMode(mActionModeCallback);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadData(List<Section<Appliance>> data) {
        // Replaces the adapter's sections with the presenter's grouped and sorted list.
        mAdapter.setData(data);
    }

    public void showError(String message) {
    }

    public void viewAppliance(@NonNull long applianceId) {
        Intent i = new Intent(getActivity(), ProductActivity.class);
        Bundle bundle = new Bundle();
        // ProductActivity receives the id under the "argument" extra, the same key
        // ScanFragment.showProduct uses.
        bundle.putLong(ProductActivity.ARGUMENT, applianceId);
        i.putExtras(bundle);
        startActivity(i);
    }

    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_saved_context, menu);
            mActionMode = mode;
            // Every group is then expanded, animated, so all children are visible and selectable
            // while editing; onDestroyActionMode collapses them again.
            mAdapter.setEditMode(true);

            int groups = mAdapter.getGroupCount();
            for (int i = 0; i < groups; i++) {
                mExpandableListView.expandGroup(i, true);
            }

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Use a custom title view
            View customView = LayoutInflater.from(getContext()).inflate(R.layout.toolbar_title, null);
            TextView text = (TextView) customView;
            text.setTextColor(Color.WHITE);
            mode.setCustomView(customView);

            // setActionModeTitle depends on the custom view installed just above.
            setActionModeTitle(mode);
            return true;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_saved_context_delete:
                    // After deleteSelection the selection count decides the rest: an undo prompt
                    // with the adapter's deleted-count text is built only when something was
                    // selected, otherwise the mode just closes.
                    mAdapter.deleteSelection();
                    if (mAdapter.getSelectionCount() > 0) {
                        Semla.Builder builder = new Semla.Builder(mExpandableListView, mAdapter.getDeletedCopy(), Snackbar.LENGTH_LONG);
                        builder.setAction(R.string.snackbar_undo, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Undo restores the selection through the adapter; confirmDeletion
                                // is not called on this path.
                                mAdapter.revertSelection();
                            }
                        });
                        builder.setCallback(new Snackbar.Callback() {
                            @Override
                            public void onDismissed(Snackbar snackbar, int event) {
                                // Only a timeout commits the deletion and clears mSemla; any other
                                // dismissal leaves the adapter as revertSelection or
                                // deleteSelection left it.
                                if (event == Snackbar.Callback.DISMISS_EVENT_TIMEOUT) {
                                    mAdapter.confirmDeletion();
                                    mSemla = null;
                                }
                            }
                        });
                        mSemla = builder.bake();
                        // bake can return null, in which case nothing is shown and no confirm or
                        // revert is scheduled here.
                        if (mSemla != null) {
                            mSemla.eat();
                        }
                    }
                    // The mode closes right away, so the undo prompt outlives the selection UI.
                    mode.finish();

                    TrackingManager.getInstance(getActivity()).track(TrackingManager.CATEGORY_UI_ACTION, TrackingManager.ACTION_BUTTON_PRESS, TrackingManager.LABEL_DELETE, 0);
                    return true;
                case R.id.menu_saved_context_select_all:
                    mAdapter.selectAll();
                    // Invalidating reruns onPrepareActionMode, which rewrites the title with the
                    // new selection text.
                    mActionMode.invalidate();
                    return true;
                default:
                    return false;
            }
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mode.finish();
            // Collapses every group and leaves edit mode, undoing what onCreateActionMode set up.
            int groups = mAdapter.getGroupCount();
            for (int i = 0; i < groups; i++) {
                mExpandableListView.collapseGroup(i);
            }
            mAdapter.setEditMode(false);
        }
    };

    private void setActionModeTitle(ActionMode mode) {
        // Assumes the mode's custom view is the TextView installed by onPrepareActionMode.
        TextView customView = (TextView) mode.getCustomView();
        customView.setText(mAdapter.getSelectedCopy());
    }
}

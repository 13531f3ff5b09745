package com.ixretra.electroluxinstallerapp.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;

import com.ixretra.electroluxinstallerapp.R;

/**
 * Tab layout styled for IxretraSans paragraph fonts
 */
public class IxretraSansTabLayout extends TabLayout {

    public IxretraSansTabLayout(Context context) {
        super(context);
    }

    public IxretraSansTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IxretraSansTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Add a custom view to the supplied tab, with the same title text, then add it to the tab layout
     *
     * @param tab The <code>Tab</code> to be added
     */
    @Override
    public void addTab(@NonNull Tab tab, boolean setSelected) {
        // The cell_tablayout root must be an IxretraSansTextView or this cast throws. The tab
        // title is copied once, when the tab is added.
        IxretraSansTextView customView = (IxretraSansTextView) View.inflate(getContext(), R.layout.cell_tablayout, null);
        customView.setText(tab.getText());
        tab.setCustomView(customView);
        super.addTab(tab, setSelected);
    }
}

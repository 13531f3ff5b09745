/*
 * Connects the support view to its action: the constructor passes itself to the fragment, and a
 * contact tap is routed back to the fragment's call().
 */
package com.ixretra.electroluxinstallerapp.scene.support;

import android.support.annotation.NonNull;

public class SupportPresenter {
    private SupportFragment mSupportView;

    SupportPresenter(@NonNull SupportFragment supportView) {
        mSupportView = supportView;

        // The view only calls back into the presenter, so all that is needed
        // here is to pass ourselves to it.
        mSupportView.setPresenter(this);
    }

    public void onPhoneNumberClicked()
    {
        mSupportView.call();
    }
}

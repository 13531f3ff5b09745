/*
 * Shows the terms of use as a local HTML asset in a WebView. The file is chosen from the language
 * of the app-wide locale.
 */
package com.ixretra.electroluxinstallerapp.scene.terms;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixretra.electroluxinstallerapp.App;
import com.ixretra.electroluxinstallerapp.R;

public class TermsOfUseFragment extends Fragment {

    static TermsOfUseFragment newInstance()
    {
        return new TermsOfUseFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's root view must be a WebView, because the cast fails otherwise.
        WebView root = (WebView) inflater.inflate(R.layout.fragment_terms_of_use, container, false);

        root.loadUrl("file:///android_asset/terms/" + getFileName());

        return root;
    }

    private String getFileName() {
        return "tos_" + App.getInstance().getResources().getConfiguration().locale.getLanguage() + ".html";
    }
}

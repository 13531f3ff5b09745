/*
 * Wraps a Snackbar styled for the app. The Builder creates it and sets the font, the 14sp white
 * text, an optional icon, an action and a callback. bake() applies the background and
 * action-button colours and returns the wrapper. The wrapper shows the snackbar through eat(),
 * hides it through dismiss(), and can change the text and icon while it is visible. Icon changes
 * use the same static setIcon helpers as the Builder.
 */
package com.ixretra.electroluxinstallerapp.utility;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixretra.electroluxinstallerapp.R;

public class Semla {

    private Snackbar snackbar;

    private Semla(Snackbar snackbar){
        this.snackbar = snackbar;
    }

    public void setDuration(int length){
        snackbar.setDuration(length);
    }

    /**
     * This only changes the duration to 2000 ms; it neither shows nor hides the snackbar.
     */
    public void dismissDelayed(){
        snackbar.setDuration(2000);
    }

    public void eat(){
        snackbar.show();
    }

    public void dismiss(){
        snackbar.dismiss();
    }

    public boolean isShown(){
        return snackbar.isShown();
    }

    public void setText(final int resId)
    {
        snackbar.setText(resId);
    }

    public void updateIcon(final int resId)
    {

        // R.id.snackbar_text is the message TextView inside the design library's snackbar layout.
        TextView view = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);

        setIcon(view, resId);

    }

    public void updateIcon(final Drawable animationDrawable)
    {
        TextView view = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        setIcon(view, animationDrawable);
    }

    private static void setIcon(TextView textView, final int resId)
    {
        // The other sides get 0, which clears them, so only the left icon remains; a resId of 0
        // removes the left icon as well.
        textView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        textView.setCompoundDrawablePadding(textView.getResources().getDimensionPixelOffset(R.dimen.hub_margin_top));
        textView.setGravity(Gravity.CENTER_VERTICAL);
    }

    private static void setIcon(TextView textView, final Drawable drawable)
    {
        // Unlike the resource overload, this one keeps the drawable's existing bounds, so the
        // caller must set bounds first or nothing will appear.
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setCompoundDrawablePadding(textView.getResources().getDimensionPixelOffset(R.dimen.hub_margin_top));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // An AnimationDrawable would stay on its first frame unless it is started here.
        if(drawable instanceof AnimationDrawable){
            ((AnimationDrawable) drawable).start();
        }
    }

    public static class Builder{

        private final Snackbar snackBar;
        private TextView textView;
        private View snackbarLayout;
        /**
         * This holds a colour resource id, not a colour value; it is always semlaBlue, and bake()
         * resolves it.
         */
        private int color;

        public Builder(View rootView){
            // The default is empty text with an indefinite duration, so the snackbar stays until
            // it is dismissed or its duration is changed.
            this(rootView, "", Snackbar.LENGTH_INDEFINITE);
        }

        public Builder(View rootView, String text, int duration){
            snackBar = Snackbar.make(rootView, text, duration);
            snackbarLayout = snackBar.getView();
            textView = (TextView) snackbarLayout.findViewById(R.id.snackbar_text);
            // Each Builder loads the regular font from assets again.
            textView.setTypeface(CustomFont.fromString(CustomFont.REGULAR).asTypeface(rootView.getContext()));
            textView.setTextSize(14);
            textView.setTextColor(Color.WHITE);
            color = R.color.semlaBlue;
        }

        public Builder setIcon(final int resId)
        {
            Semla.setIcon(textView, resId);

            return this;
        }

        public Builder setIcon(final Drawable animationDrawable)
        {
            Semla.setIcon(textView, animationDrawable);
            return this;
        }

        public Builder setAction(final int resId, View.OnClickListener listener)
        {
            // A null listener leaves the snackbar without an action button.
            if(listener != null) {
                snackBar.setAction(resId, listener);
            }
            return this;
        }

        public Builder setCallback(final Snackbar.Callback callback)
        {
            if(callback != null) {
                snackBar.setCallback(callback);
            }
            return this;
        }

        /**
         * Colours are applied only here, so a Builder whose bake() is never called yields no
         * wrapper at all.
         */
        public Semla bake(){
            final View snackbarView = snackBar.getView();
            Resources resources = snackbarView.getResources();
            snackbarView.setBackgroundColor(resources.getColor(color));
            Button actionButton = (Button) snackbarView.findViewById(R.id.snackbar_action);
            actionButton.setTextColor(resources.getColor(R.color.arrowBlue));
            return new Semla(snackBar);
        }

    }
}

/*
 * A ViewFlipper that shows a spinner while an image loads, then either the image or a placeholder.
 * init adds three children in a fixed order: spinner, image view, placeholder. The flipper shows
 * the spinner first, because child 0 is displayed until setDisplayedChild is called. stuffYourFace
 * asks the product repository for a content string for the given id and hands that string to
 * Picasso as the image address. Each outcome ends by flipping to the image child or to ERROR_STATE
 * and cancelling any Picasso request still attached to the image view.
 */
package com.ixretra.electroluxinstallerapp.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.ixretra.electroluxinstallerapp.App;
import com.ixretra.electroluxinstallerapp.Injection;
import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.backend.APICallback;
import com.ixretra.electroluxinstallerapp.utility.WoodLog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * ViewFlipper whose children are added in a fixed order: 0 spinner, 1 loaded image, 2 placeholder.
 * ERROR_STATE depends on that order.
 */
public class Billboard extends ViewFlipper {

    /**
     * Picasso's target, and the child flipped to on a successful load.
     */
    private ImageView imageView;
    /**
     * Animates only after stuffYourFace starts it, so an offline or null-id call leaves the
     * spinner frame still.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Index of the placeholder; it matches only because the placeholder is the third addView call
     * in init.
     */
    private static final int ERROR_STATE = 2;

    public Billboard(Context context) {
        super(context);
         init(context);
    }

    public Billboard(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    /*
     * Loads up the custom progress images, and adds an empty image view to the flipper
     * @param context
     */
    private void init(Context context) {
        ImageView progressImage = new ImageView(getContext());
        // The cast requires loading_spinner_small to be an animation-list drawable; any other
        // drawable type throws ClassCastException here.
        animationDrawable = (AnimationDrawable) getResources()
                .getDrawable(R.drawable.loading_spinner_small);
        // Sets the bounds to the drawable's own intrinsic width and height so every frame draws at
        // its natural size inside the wrap-content ImageView.
        animationDrawable.setBounds(0, 0, animationDrawable.getIntrinsicWidth(),
                animationDrawable.getIntrinsicHeight());
        progressImage.setImageDrawable(animationDrawable);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        // First child added, so it sits at index 0 and is what the flipper shows before any load
        // finishes.
        addView(progressImage, params);

        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Second child (index 1); with MATCH_PARENT and adjustViewBounds it fills the flipper
        // while keeping the image's aspect ratio.
        addView(imageView, params);

        ImageView errorImage = new ImageView(context);
        errorImage.setImageDrawable(getResources().getDrawable(R.drawable.img_placeholder_image));
        params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        // Third child (index 2), the one ERROR_STATE points at.
        addView(errorImage, params);
    }

    /*
     * Pull an image URL for a given contentId and cycle it in!
     *
     * @param contentId The id of a content item to retrieve an image URL from
     */
    public void stuffYourFace(String contentId) {
        WoodLog.log(contentId);
        
        // Goes straight to the placeholder without a network call or starting the spinner.
        if (App.isOffline() || contentId == null) {
            setDisplayedChild(ERROR_STATE);
            return;
        }

        // Started before the asynchronous request so the spinner moves while the repository and
        // Picasso work.
        animationDrawable.start();
        final Picasso picasso = Picasso.with(getContext());
        // The String the repository returns is passed unchanged to picasso.load, so it has to be a
        // loadable image address.
        Injection.provideProductRepository().getContent(contentId, false, new APICallback<String>() {

            @Override
            public void onSuccess(String content) {
                picasso.load(content).into(imageView, new Callback() {

                    @Override
                    public void onSuccess() {
                        // indexOfChild(imageView) resolves to 1 from the order in init.
                        setDisplayedChild(indexOfChild(imageView));
                        picasso.cancelRequest(imageView);
                    }

                    @Override
                    public void onError() {
                        setDisplayedChild(ERROR_STATE);
                        picasso.cancelRequest(imageView);
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                // The failure message is not shown; the user just sees the placeholder.
                setDisplayedChild(ERROR_STATE);
                picasso.cancelRequest(imageView);
            }
        });
    }
}

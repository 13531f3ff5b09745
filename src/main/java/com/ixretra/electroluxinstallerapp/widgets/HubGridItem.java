/*
 * A vertical, clickable grid cell made of an image button and a centred text label, both read from
 * XML attributes. When attributes are present, inflate adds the button first and the label second.
 * The button's background is a selector that fades the image while it is pressed. The cell also
 * records a LEFT or RIGHT Margin value from the attributes and exposes it with the raw image
 * through getters.
 */
package com.ixretra.electroluxinstallerapp.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixretra.electroluxinstallerapp.R;

/**
 * A grid cell in the product hub, with a tap selector image and a label
 */
public class HubGridItem extends LinearLayout {

  private Drawable buttonImage;
  private IxretraSansTextView textView;
  private ImageView imageView;
  /**
   * Stays null when the view is built without attributes, because addButton never runs in that
   * case.
   */
  private Margin margin;

  public HubGridItem(Context context) {
    super(context);
    // The code-only constructor passes no attributes, so the cell gets no image or label, and
    // getMargin and getButtonImage return null.
    inflate(null);
  }

  public HubGridItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflate(attrs);
  }

  public HubGridItem(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    inflate(attrs);
  }

  private void inflate(AttributeSet attrs) {
    setOrientation(VERTICAL);
    setClickable(true);

    if (attrs != null) {
      addButton(attrs);
      addLabel(attrs);
    }
  }

  private void addButton(AttributeSet attrs) {
    imageView = new ImageView(getContext());

    TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.HubGridItem, 0, 0);
    try {
      buttonImage = a.getDrawable(R.styleable.HubGridItem_image);

      if (buttonImage != null) {
        // Read a second time and mutated so that setting alpha 160 (of 255) changes only this copy
        // and leaves buttonImage fully opaque.
        Drawable pressedDrawable = a.getDrawable(R.styleable.HubGridItem_image).mutate();
        pressedDrawable.setAlpha(160);

        StateListDrawable drawableSelector = new StateListDrawable();
        // Order matters: StateListDrawable uses the first matching state, and the empty state set
        // matches everything, so the pressed entry must come first.
        drawableSelector.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        drawableSelector.addState(new int[]{}, buttonImage);

        imageView.setBackground(drawableSelector);
      }

      // Uses the attribute as an ordinal: 0 gives LEFT, 1 gives RIGHT, and a missing attribute
      // gives LEFT. Any value of 2 or more throws ArrayIndexOutOfBoundsException.
      margin = Margin.values()[a.getInt(R.styleable.HubGridItem_margin, 0)];
    } finally {
      // Recycled in finally so the TypedArray is returned even if reading a drawable throws.
      a.recycle();
    }

    LayoutParams imageViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    imageViewParams.gravity = Gravity.CENTER;

    imageView.setLayoutParams(imageViewParams);

    addView(imageView);
  }

  private void addLabel(AttributeSet attrs) {
    textView = new IxretraSansTextView(getContext());
    LinearLayoutCompat.LayoutParams textViewParams = new LinearLayoutCompat.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

    textView.setLayoutParams(textViewParams);
    textView.setGravity(Gravity.CENTER);
    // The single-float setTextSize overload interprets 16 as scaled pixels.
    textView.setTextSize(16);
    // Top padding only, putting the hub_margin_top dimension between the image and the label.
    textView.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.hub_margin_top), 0, 0);
    textView.setTextColor(getResources().getColorStateList(R.color.hub_label_selector));

    TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.HubGridItem, 0, 0);
    try {
      // getString returns null when the text attribute is absent, which leaves the label empty.
      textView.setText(a.getString(R.styleable.HubGridItem_text));
    } finally {
      a.recycle();
    }

    addView(textView);
  }

  /**
   * Declaration order is the mapping used by the ordinal lookup in addButton, so reordering the
   * constants changes the meaning of existing layouts.
   */
  public static enum Margin {
    LEFT, RIGHT
  }

  public Margin getMargin() {
    return margin;
  }

  public Drawable getButtonImage() {
    return buttonImage;
  }
}

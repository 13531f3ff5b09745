/*
 * A TextView whose typeface comes from the CustomFont `weight` and `oblique` XML attributes.
 * setFont reads the weight, maps 0 to 3 onto THIN, LIGHT, REGULAR and SEMIBOLD, and maps anything
 * else onto BOLD. It appends OBLIQUE when requested and applies the Typeface that CustomFont
 * builds from that name. Other widgets, including HubGridItem and MessageDialog, use this class
 * for their text.
 */
package com.ixretra.electroluxinstallerapp.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.utility.CustomFont;

/**
* Subclass of TextView which accepts the IxretraSans font type
*/
public class IxretraSansTextView extends AppCompatTextView {

    /**
         * {@inheritDoc}
         */
        public IxretraSansTextView(Context context) {
                // Instances created in code, such as HubGridItem's label, skip setFont and keep
                // the default typeface.
                super(context);
        }

        /**
         * {@inheritDoc}
         */
        public IxretraSansTextView(Context context, AttributeSet attrs) {
                super(context, attrs);
                setFont(context, attrs);
        }

        /**
         * {@inheritDoc}
         */
        public IxretraSansTextView(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
                setFont(context, attrs);
        }

        /**
         * Load up the font as a typeface for the TextView
         * @param context
         * @param attributeSet
         */
        private void setFont(Context context, AttributeSet attributeSet) {
                TypedArray attributes = context.getTheme().obtainStyledAttributes(
                                attributeSet, R.styleable.CustomFont, 0, 0);
                
                String fontName = null;
                try {
                    // The default is 2 (REGULAR), unlike the button and checked text view, which
                    // default to 9 and so render BOLD when weight is unset.
                    switch (attributes.getInteger(R.styleable.CustomFont_weight, 2)) {
                        case 0:
                            fontName = CustomFont.THIN;
                            break;
                        case 1:
                            fontName = CustomFont.LIGHT;
                            break;
                        case 2:
                            fontName = CustomFont.REGULAR;
                            break;
                        case 3:
                            fontName = CustomFont.SEMIBOLD;
                            break;
                        default:
                            fontName = CustomFont.BOLD;
                            break;
                    }
                    if (attributes.getBoolean(R.styleable.CustomFont_oblique, false)) {
                        // Combines with the weight, so weight 0 plus oblique true yields THIN
                        // followed by OBLIQUE.
                        fontName += CustomFont.OBLIQUE;
                    }
                } finally {
                    // Recycled in finally so the styled attributes are released even if reading
                    // them throws.
                    attributes.recycle();
                }

                // Applied after the superclass constructor has finished, so this typeface replaces
                // any typeface set by the superclass constructor.
                setTypeface(CustomFont.fromString(fontName).asTypeface(context));
        }
}

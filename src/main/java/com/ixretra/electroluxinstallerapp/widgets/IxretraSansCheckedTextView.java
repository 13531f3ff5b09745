/*
 * A CheckedTextView that chooses its typeface from the CustomFont `weight` and `oblique` XML
 * attributes. The weight is mapped to a font name, the oblique suffix is appended when set, and
 * CustomFont converts the result into the Typeface that is applied.
 */
package com.ixretra.electroluxinstallerapp.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.util.AttributeSet;

import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.utility.CustomFont;

/**
 * CheckedTextView which allows us to set an <code>IxretraSans</code> typeface via XML
 */
public class IxretraSansCheckedTextView extends AppCompatCheckedTextView {

    public IxretraSansCheckedTextView(Context context) {
        // With no attributes, setFont is not called and the view keeps AppCompat's default
        // typeface.
        super(context);
    }

    public IxretraSansCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(context, attrs);
    }

    public IxretraSansCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont(context, attrs);
    }

    /**
     * Load up the font as a typeface for the TextView
     * 
     * @param context
     * @param attributeSet
     */
    private void setFont(Context context, AttributeSet attributeSet) {
        TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attributeSet, R.styleable.CustomFont, 0, 0);

        String fontName = null;
        try {
            // Defaults to 9, like the button, so an unset weight or any value above 3 (or below 0)
            // resolves to BOLD, not REGULAR.
            switch (attributes.getInteger(R.styleable.CustomFont_weight, 9)) {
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
                // Appends the oblique suffix to whichever weight was chosen, for example LIGHT
                // becomes LIGHT plus OBLIQUE.
                fontName += CustomFont.OBLIQUE;
            }
        } finally {
            attributes.recycle();
        }

        // The name is resolved through CustomFont.fromString after the TypedArray has been
        // recycled, using only the String already read.
        setTypeface(CustomFont.fromString(fontName).asTypeface(context));
    }
}

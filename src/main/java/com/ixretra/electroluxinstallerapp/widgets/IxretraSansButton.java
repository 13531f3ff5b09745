/*
 * A button that picks its typeface from the CustomFont `weight` and `oblique` XML attributes.
 * setFont maps the weight to a font name and appends the oblique suffix when requested. It then
 * converts the name into a Typeface with CustomFont and applies it.
 */
package com.ixretra.electroluxinstallerapp.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.ixretra.electroluxinstallerapp.R;
import com.ixretra.electroluxinstallerapp.utility.CustomFont;

/**
 * Subclass of Button which accepts the IxretraSans font type
 */
public class IxretraSansButton extends AppCompatButton {

    public IxretraSansButton(Context context) {
        // No attributes are available, so setFont is skipped and the button keeps AppCompat's
        // default typeface.
        super(context);
    }

    public IxretraSansButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(context, attrs);
    }

    public IxretraSansButton(Context context, AttributeSet attrs, int defStyle) {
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
            // The default of 9 matches no case, so a button with no weight attribute falls into
            // default and is BOLD. The same goes for any value outside 0 to 3, such as 7.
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
                // Builds a combined name, for example SEMIBOLD followed by OBLIQUE, which is then
                // passed to fromString.
                fontName += CustomFont.OBLIQUE;
            }
        } finally {
            // Recycled before setTypeface; that is fine because fontName is already a plain
            // String.
            attributes.recycle();
        }
        setTypeface(CustomFont.fromString(fontName).asTypeface(context));
    }
}

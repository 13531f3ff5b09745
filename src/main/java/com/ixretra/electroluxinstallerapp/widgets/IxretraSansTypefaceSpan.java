package com.ixretra.electroluxinstallerapp.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.ixretra.electroluxinstallerapp.utility.CustomFont;

/**
 * Span that draws its text in the IxretraSans typeface of one weight, named as in CustomFont.
 */
public class IxretraSansTypefaceSpan extends MetricAffectingSpan {

    private final Typeface mTypeface;

    public IxretraSansTypefaceSpan(Context context, String fontName) {
        mTypeface = CustomFont.fromString(fontName).asTypeface(context);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(mTypeface);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(mTypeface);
    }
}

/*
 * Text span that swaps the paint's typeface to one fixed Typeface both when text is measured and
 * when it is drawn, so layout width and rendering agree.
 */
package com.brarirex.app;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class CustomTypefaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeFace(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeFace(paint, typeface);
    }

    private static void applyCustomTypeFace(TextPaint paint, Typeface tf) {
        paint.setTypeface(tf);
    }
}

/*
 * Shrinks the text size so the current text fits across the view's width. Each fit starts again
 * from the size the view was inflated with, and both width changes and text changes trigger a
 * refit.
 */
package com.tordaro.smartsoundmeter.utils;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class FontFitTextView extends AppCompatTextView {
    private float originalTextSize;

    public FontFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        captureOriginalTextSize();
    }

    /**
     * This size is the starting point for every fit, so the text can grow back when shorter text
     * replaces long text.
     */
    private void captureOriginalTextSize() {
        originalTextSize = getTextSize();
    }

    private void fitTextToWidth(String text, int width) {
        if (width > 0) {
            // The search measures with a copy of the paint, so the view's own paint is left
            // unchanged until the final size is set.
            TextPaint textPaint = new TextPaint();
            textPaint.set(getPaint());
            int availableWidth = width - getPaddingLeft() - getPaddingRight();
            float textSize = originalTextSize;
            textPaint.setTextSize(textSize);
            // For example, 40px text that measures 130px in 100px of space steps down to 39px,
            // 38px and so on, until it measures 100px or less.
            while (textPaint.measureText(text) > availableWidth) {
                textSize -= 1.0f; // Decrease the text size strictly by 1 pixel
                textPaint.setTextSize(textSize);
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Changes that affect only the height skip the refit.
        if (w != oldw) {
            fitTextToWidth(getText().toString(), w);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Before layout, getWidth is 0, so nothing happens here; onSizeChanged fits the text once
        // the view has a width.
        fitTextToWidth(text.toString(), getWidth());
    }
}

package com.tordaro.smartsoundmeter.util;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
* Automatically scales down the text to fit the widget width.
*/
public class FontFitTextView extends AppCompatTextView {
    /**
     * Always the starting point for fitting, so text can grow back after having been shrunk for a
     * longer string or a narrower width.
     */
    private float originalTextSize;

    public FontFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        saveOriginalTextSize();
    }

    /**
     * Saves the original text size.
     */
    private void saveOriginalTextSize() {
        originalTextSize = getTextSize();
    }

    /**
     * Adjusts the text size to fit the view width.
     *
     * @param text      the inserted text.
     * @param viewWidth the widget width.
     */
    private void fitTextToWidth(final String text, final int viewWidth) {
        // Width is 0 before layout, so fitting is deferred to onSizeChanged.
        if(viewWidth > 0) {
            final TextPaint localPaint = new TextPaint();
            localPaint.set(getPaint()); //we are changing our local paint, so,
            // lets get what the TextView is currently using.
            final int availableWidth = viewWidth - getPaddingLeft() - getPaddingRight();
            //starting at the default size on the xml or set by user, find the largest text
            // size that can be used without having the text
            // longer (wider) than the available width.
            float newTextSize = originalTextSize;
            localPaint.setTextSize(newTextSize);
            float textWidth = localPaint.measureText(text);
            // Shrinks by one pixel per step until the text fits; if availableWidth is zero or
            // negative this only ends once the size goes low enough that measureText returns no
            // more than it.
            while (textWidth > availableWidth) {
                newTextSize--;
                localPaint.setTextSize(newTextSize);
                textWidth = localPaint.measureText(text);
            }
            // Pixels are used because originalTextSize came from getTextSize, which is in pixels.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
        }
    }

    /* Re-size the font so the specified text fits in the text box
     * assuming the text box is the specified width.
     */
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        //If the width has changed, re-fit the text to the control.
        if (w != oldw) {
            fitTextToWidth(getText().toString(), w);
        }
    }

    /**
     * Listens for text changes and fits the text to the widget
     *
     * @param text text changed.
     */
    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // getWidth is 0 when text is set before layout, in which case nothing is changed here.
        fitTextToWidth(text.toString(), getWidth());
    }
}

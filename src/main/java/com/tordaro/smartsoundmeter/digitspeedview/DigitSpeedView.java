/*
 * A TextView that shows an integer reading as decimal text; each updateSpeed call replaces the
 * whole text, so -5 shows as "-5".
 */
package com.tordaro.smartsoundmeter.digitspeedview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a whole-number reading as digits.
 */
public class DigitSpeedView extends TextView {

    public DigitSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateSpeed(int speed) {
        setText(String.valueOf(speed));
    }
}

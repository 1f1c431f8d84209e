/*
 * Checks that FontFitTextView reduces its text size until a long string fits the laid-out width,
 * and returns to the original size when the text becomes short again.
 */
package com.tordaro.smartsoundmeter.util;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// Native graphics: legacy Paint.measureText ignores the text size.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontFitTextViewTest {

    @Test
    public void shrinksLongTextToWidthAndGrowsBackForShortText() {
        FontFitTextView v = new FontFitTextView(RuntimeEnvironment.getApplication(), null);
        float original = v.getTextSize();
        String longText = "A title far too long for a narrow view";
        v.setText(longText);
        assertEquals(original, v.getTextSize(), 0f); // width 0: left as is
        // Laying the view out 80 px wide triggers fitting. The width check measures with the
        // view's own paint, so the reduced size must bring the whole string to at most 80 px.
        v.layout(0, 0, 80, 40);
        assertTrue(v.getTextSize() < original);
        assertTrue(v.getPaint().measureText(longText) <= 80);
        v.setText("Hi");
        assertEquals(original, v.getTextSize(), 0f);
    }
}

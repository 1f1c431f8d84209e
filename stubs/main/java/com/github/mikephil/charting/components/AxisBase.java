// Stand-in for the chart library's axis base: the setters both axes share only store their values.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public class AxisBase {
    public int labelCount;
    public boolean forceLabelCount;
    public boolean enabled, drawGridLines;
    public Typeface typeface;
    public int textColor, axisLineColor;
    public float textSize;

    /**
     * The library clamps the count to between 2 and 25; this stub stores it unchanged.
     */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabelCount = force;
    }

    public void setEnabled(boolean value) { enabled = value; }
    public void setTypeface(Typeface value) { typeface = value; }
    public void setTextColor(int color) { textColor = color; }
    public void setDrawGridLines(boolean value) { drawGridLines = value; }
    public void setAxisLineColor(int color) { axisLineColor = color; }
    public void setTextSize(float value) { textSize = value; }
}

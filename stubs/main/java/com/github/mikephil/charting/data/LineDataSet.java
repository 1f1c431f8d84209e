// Stand-in for the chart library's line data set: holds its entries and label, which LineChart draws.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.IFillFormatter;

import java.util.List;

public class LineDataSet {
    public enum Mode { CUBIC_BEZIER }

    public List<Entry> entries;
    public final String label;

    // Values the setters store; LineChart draws with highLightColor and lineWidth only.
    public Typeface valueTypeface;
    public Mode mode;
    public float cubicIntensity, lineWidth;
    public boolean drawFilled, drawCircles, drawHorizontalHighlightIndicator;
    public int circleColor, highLightColor, color, fillColor, fillAlpha;
    public IFillFormatter fillFormatter;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /** Binds the list: the data set works on that very list from now on. */
    public void setValues(List<Entry> entries) { this.entries = entries; }
    public void addEntry(Entry entry) { entries.add(entry); }
    public int getEntryCount() { return entries.size(); }
    public void removeFirst() { if (!entries.isEmpty()) entries.remove(0); }

    public void setValueTypeface(Typeface value) { valueTypeface = value; }
    public void setMode(Mode value) { mode = value; }
    public void setCubicIntensity(float value) { cubicIntensity = value; }
    /**
     * Stored as given; the library clamps the width to 0.2–10 and converts dp to pixels.
     */
    public void setLineWidth(float value) { lineWidth = value; }
    public void setDrawFilled(boolean value) { drawFilled = value; }
    public void setDrawCircles(boolean value) { drawCircles = value; }
    public void setDrawHorizontalHighlightIndicator(boolean value) { drawHorizontalHighlightIndicator = value; }
    public void setCircleColor(int value) { circleColor = value; }
    public void setHighLightColor(int value) { highLightColor = value; }
    public void setColor(int value) { color = value; }
    public void setFillColor(int value) { fillColor = value; }
    public void setFillAlpha(int value) { fillAlpha = value; }
    public void setFillFormatter(IFillFormatter value) { fillFormatter = value; }
}

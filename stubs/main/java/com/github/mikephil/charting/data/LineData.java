// Stand-in for the chart library's line data: holds line data sets; draws nothing.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<LineDataSet> dataSets = new ArrayList<>();
    public float valueTextSize;
    public boolean drawValues;

    public LineData(LineDataSet dataSet) {
        addDataSet(dataSet);
    }

    public void addDataSet(LineDataSet dataSet) { dataSets.add(dataSet); }
    /**
     * A bad index throws here; the library returns false instead.
     */
    public void removeDataSet(int index) { dataSets.remove(index); }
    public void clearValues() { dataSets.clear(); }
    public int getDataSetCount() { return dataSets.size(); }
    public LineDataSet getDataSetByIndex(int index) { return dataSets.get(index); }

    /** Data changed: nothing is cached here, so there is nothing to recompute. */
    public void notifyDataChanged() { }

    public void setValueTextSize(float size) { valueTextSize = size; }
    public void setDrawValues(boolean enabled) { drawValues = enabled; }
}

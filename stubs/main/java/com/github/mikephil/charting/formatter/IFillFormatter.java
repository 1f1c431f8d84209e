// Stand-in for the chart library's fill formatter: gives the y position that the filled area reaches down to.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

public interface IFillFormatter {
    float getFillLinePosition(LineDataSet dataSet, LineChart dataProvider);
}

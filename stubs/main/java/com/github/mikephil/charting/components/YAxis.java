// Stand-in for the chart library's y axis: stores its label position and range,
// which LineChart scales its line to; draws nothing itself.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition { OUTSIDE_CHART }

    public YAxisLabelPosition labelPosition;
    public float axisMinimum, axisMaximum;

    public void setPosition(YAxisLabelPosition value) { labelPosition = value; }
    public void setAxisMinimum(float value) { axisMinimum = value; }
    public void setAxisMaximum(float value) { axisMaximum = value; }
}

// Stand-in for the chart library's x axis: stores its position; draws nothing.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    public XAxisPosition position;

    public void setPosition(XAxisPosition value) { position = value; }
}

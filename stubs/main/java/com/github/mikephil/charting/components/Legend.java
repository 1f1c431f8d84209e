// Stand-in for the chart library's legend: stores its one flag; draws nothing.
package com.github.mikephil.charting.components;

public class Legend {
    public boolean enabled;

    public void setEnabled(boolean value) { enabled = value; }
}

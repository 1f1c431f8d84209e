// Stand-in for the chart library's line chart view: holds its data, axes and legend; draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LineChart extends View {
    private final g.e xAxis = new g.e();
    private final g.f_2 axisLeft = new g.f_2();
    private final g.f_2 axisRight = new g.f_2();
    private final g.Legend legend = new g.Legend();
    private h.e data;

    // Values the setters store; nothing reads them, as nothing is drawn.
    public final float[] offsets = new float[4];
    public String description;
    public boolean touchEnabled, dragEnabled, scaleEnabled, pinchZoom, drawGridBackground;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void I(float left, float top, float right, float bottom) {
        offsets[0] = left;
        offsets[1] = top;
        offsets[2] = right;
        offsets[3] = bottom;
    }

    public void setDescription(String description) { this.description = description; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }

    public g.e getXAxis() { return xAxis; }
    public g.f_2 getAxisLeft() { return axisLeft; }
    public g.f_2 getAxisRight() { return axisRight; }
    public g.Legend getLegend() { return legend; }

    /** Animation and view-port refresh: nothing is drawn, so there is nothing to do. */
    public void b(int durationX, int durationY) { }
    public void n() { }

    public h.e getData() { return data; }
    public h.e getLineData() { return data; }
    public void setData(h.e data) { this.data = data; }
}

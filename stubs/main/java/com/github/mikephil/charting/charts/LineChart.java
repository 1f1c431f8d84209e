// Stand-in for the chart library's line chart view: holds its data, axes and legend; draws the
// first data set as a straight-segment line inside the offsets, scaled to the left axis's range.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public class LineChart extends View {
    private final g.e xAxis = new g.e();
    private final g.f_2 axisLeft = new g.f_2();
    private final g.f_2 axisRight = new g.f_2();
    private final g.Legend legend = new g.Legend();
    private h.e data;

    // Content offsets in pixels (left, top, right, bottom), read by onDraw; the other values the
    // setters store are not read.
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

    /** Animation and view-port refresh: onDraw reads the data as it stands, so there is nothing to do. */
    public void b(int durationX, int durationY) { }
    public void n() { }

    public h.e getData() { return data; }
    public h.e getLineData() { return data; }
    public void setData(h.e data) { this.data = data; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.g() == 0) return;
        h.h_2 dataSet = data.f(0);
        List<Entry> entries = dataSet.entries;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        for (Entry entry : entries) {
            minX = Math.min(minX, entry.x);
            maxX = Math.max(maxX, entry.x);
        }
        if (entries.size() < 2 || maxX == minX) return;
        float width = getWidth() - offsets[0] - offsets[2];
        float height = getHeight() - offsets[1] - offsets[3];
        float bottom = getHeight() - offsets[3];
        Path path = new Path();
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            float x = offsets[0] + (entry.x - minX) / (maxX - minX) * width;
            float y = bottom - (entry.y - axisLeft.minimum) / (axisLeft.maximum - axisLeft.minimum) * height;
            if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(dataSet.i0);
        paint.setStrokeWidth(dataSet.n0);
        canvas.drawPath(path, paint);
    }
}

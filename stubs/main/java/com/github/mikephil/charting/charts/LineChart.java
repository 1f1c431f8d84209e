// Stand-in for the chart library's line chart view: holds its data, axes and legend; draws the
// first data set as a straight-segment line inside the offsets, scaled to the left axis's range.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private LineData data;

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

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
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

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Legend getLegend() { return legend; }

    /** Animation and view-port refresh: onDraw reads the data as it stands, so there is nothing to do. */
    public void animateXY(int durationX, int durationY) { }
    /**
     * The library recalculates axis ranges and offsets here; this stub does nothing, so the axis
     * range stays as set.
     */
    public void notifyDataSetChanged() { }

    public LineData getData() { return data; }
    public LineData getLineData() { return data; }
    public void setData(LineData data) { this.data = data; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSetCount() == 0) return;
        LineDataSet dataSet = data.getDataSetByIndex(0);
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
            float y = bottom - (entry.y - axisLeft.axisMinimum) / (axisLeft.axisMaximum - axisLeft.axisMinimum) * height;
            if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(dataSet.highLightColor);
        paint.setStrokeWidth(dataSet.lineWidth);
        canvas.drawPath(path, paint);
    }
}

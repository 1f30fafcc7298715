// Stand-in of the chart library's LineDataSet: keeps its entries, label and settings; the chart stand-in draws nothing of its own.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.List;

public class LineDataSet {
    private final List<Entry> yVals;
    private final String label;
    private boolean drawValues = true;
    private boolean drawCircles = true;
    private boolean highlightEnabled = true;
    private float lineWidth;
    private float circleSize;
    private int color;
    private int circleColor;
    private int highLightColor;
    private int fillColor;
    private boolean drawCircleHole = true;
    private int fillAlpha;
    private boolean drawFilled;
    private YAxis.AxisDependency axisDependency;
    private float valueTextSize;
    private float cubicIntensity;
    private boolean drawCubic;

    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public void setDrawCircles(boolean enabled) {
        this.drawCircles = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public void setCircleSize(float size) {
        this.circleSize = size;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    public void setHighLightColor(int color) {
        this.highLightColor = color;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public void setDrawCircleHole(boolean enabled) {
        this.drawCircleHole = enabled;
    }

    public void setFillAlpha(int alpha) {
        this.fillAlpha = alpha;
    }

    public void setDrawFilled(boolean enabled) {
        this.drawFilled = enabled;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        this.axisDependency = dependency;
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public void setCubicIntensity(float intensity) {
        this.cubicIntensity = intensity;
    }

    public void setDrawCubic(boolean enabled) {
        this.drawCubic = enabled;
    }
}

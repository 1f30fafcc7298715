// Stand-in of the chart library's YAxis: keeps its settings and draws nothing of its own.
package com.github.mikephil.charting.components;

public class YAxis {
    public enum AxisDependency { LEFT }

    private boolean enabled = true;
    private boolean startAtZero = true;
    private float axisMinValue;
    private int labelCount;
    private boolean forceLabels;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public void setAxisMinValue(float min) {
        this.axisMinValue = min;
    }

    public void setLabelCount(int count, boolean force) {
        this.labelCount = count;
        this.forceLabels = force;
    }
}

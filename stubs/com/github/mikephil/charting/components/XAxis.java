// Stand-in of the chart library's XAxis: keeps its settings and draws nothing of its own.
package com.github.mikephil.charting.components;

public class XAxis {
    public enum XAxisPosition { BOTTOM }

    private float gridDashLineLength;
    private float gridDashSpaceLength;
    private float gridDashPhase;
    private boolean drawLabels = true;
    private XAxisPosition position;
    private boolean drawGridLines = true;

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        this.gridDashLineLength = lineLength;
        this.gridDashSpaceLength = spaceLength;
        this.gridDashPhase = phase;
    }

    public void setDrawLabels(boolean enabled) {
        this.drawLabels = enabled;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }
}

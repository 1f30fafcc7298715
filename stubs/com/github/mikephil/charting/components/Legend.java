// Stand-in of the chart library's Legend: keeps its settings and draws nothing of its own.
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendForm { SQUARE }

    private LegendForm form;
    private float formSize;
    private int textColor;
    private float textSize;
    private boolean enabled = true;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setFormSize(float size) {
        this.formSize = size;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

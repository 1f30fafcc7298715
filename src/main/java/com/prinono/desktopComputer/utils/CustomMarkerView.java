package com.prinono.desktopComputer.utils;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.prinono.desktopComputer.R;

/**
 * Shows the highlighted value directly followed by the unit, e.g. 12.5 and "ng/mL" give
 * "12.5ng/mL".
 */
class CustomMarkerView extends MarkerView {
    private TextView tvContent;
    private String unitName;

    public CustomMarkerView(Context context, int layoutResource, String unitName) {
        super(context, layoutResource);
        // The layout must contain R.id.txt_tips, otherwise tvContent is null and refreshContent
        // throws.
        tvContent = (TextView) findViewById(R.id.txt_tips);
        this.unitName = unitName;
    }

    // callbacks every time the MarkerView is redrawn,
    // can be used to update the content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        tvContent.setText(e.getVal() + unitName);
    }

    @Override
    public int getXOffset(float xpos) {
        // this will center the marker-view horizontally
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        // this will cause the marker-view to be above the selected value
        return -getHeight();
    }
}

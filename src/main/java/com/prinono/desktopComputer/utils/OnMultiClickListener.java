/*
 * Forwards a click to onMultiClick only when at least 100 ms have passed since the last accepted
 * click.
 */
package com.prinono.desktopComputer.utils;

import android.view.View;

/**
 * 防止短时间内多次点击
 */

public abstract class OnMultiClickListener implements View.OnClickListener {

    private static final int MIN_CLICK_DELAY_TIME = 100;
    /**
     * Static, so an accepted click on any listener blocks every listener for 100 ms.
     */
    private static long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onMultiClick(v);
        }
    }

    public abstract void onMultiClick(View v);


}

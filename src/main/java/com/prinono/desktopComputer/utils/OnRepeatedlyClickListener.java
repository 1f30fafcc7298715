/*
 * Calls continuousClick once eight clicks arrive within three seconds, keeping the last eight
 * click times in a shifting array.
 */
package com.prinono.desktopComputer.utils;

import android.os.SystemClock;
import android.view.View;

// 在规定时间内连续点击多次后触发
public abstract class OnRepeatedlyClickListener implements View.OnClickListener {
    final static int COUNTS = 8;//点击次数
    final static long DURATION = 3 * 1000;//规定有效时间
    long[] mHits = new long[COUNTS];

    @Override
    public void onClick(View v) {
        //每次点击时，数组向前移动一位
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        //为数组最后一位赋值
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        // Passes when the oldest of eight stamps is at most 3000 ms old; empty slots hold 0.
        if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
            mHits = new long[COUNTS];//重新初始化数组
            continuousClick(v);
        }
    }


    public abstract void continuousClick(View v);


}

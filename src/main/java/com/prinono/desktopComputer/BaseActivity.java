/*
 * Base activity whose context is wrapped at attach time, so every subclass's resources use the
 * stored language or one derived from the system locale.
 */
package com.prinono.desktopComputer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        //获取切换语言
        ContextWrapper customContextWrapper = CustomContextWrapper.wrap(newBase);
        super.attachBaseContext(customContextWrapper);
    }
}

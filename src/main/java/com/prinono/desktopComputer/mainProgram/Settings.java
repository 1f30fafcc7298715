/*
 * Shows the settings screen as an ActivityGroup whose TabHost embeds five child setting
 * activities, switched by a row of side buttons. Each button click restyles the buttons through
 * SetVisible and selects the matching tab index. When the touchBuzzingSwitch setting is on, each
 * click first calls SerialPortUtil.writeSpeed(0). A background TimeThread posts a message every
 * second to the handler, which refreshes the date and time labels. The thread is stopped by a flag
 * set in onStop and replaced in onRestart, and the TabHost is kept in a static field that
 * onDestroy clears only if it still belongs to this instance.
 */
package com.prinono.desktopComputer.mainProgram;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.prinono.desktopComputer.CustomContextWrapper;
import com.prinono.desktopComputer.MyApplication;
import com.prinono.desktopComputer.R;
import com.prinono.desktopComputer.mainProgram.settings.AboutInstitutions;
import com.prinono.desktopComputer.mainProgram.settings.LISOrHIS;
import com.prinono.desktopComputer.mainProgram.settings.SystemSettings;
import com.prinono.desktopComputer.mainProgram.settings.TestSettings;
import com.prinono.desktopComputer.mainProgram.settings.WifiSettings;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.OnMultiClickListener;
import com.prinono.desktopComputer.utils.SerialPortUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 设置界面，以标签页方式承载各设置子页面。
 */
public class Settings extends ActivityGroup {

    /**
     * title：设置界面的接口
     */
    private LinearLayout wifiSet;
    private Button wifiSetting, institution, lis_his, testSetting, systemSetting, menuBtn;
    private TextView textDateTime, textYears;
    /**
     * Static, so it is shared by every Settings instance; initControl sets it and onDestroy clears
     * it.
     */
    public static TabHost mTabHost;
    /**
     * Clock thread: first started in initControl, then replaced in onRestart.
     */
    private TimeThread mTimeThread = null;
    /**
     * Set in onStop, so the clock thread ends on its next loop after the screen stops; cleared in
     * onRestart before a new clock thread is started.
     */
    private boolean lb_StopThread = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CustomContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_page);
        MyApplication.getInstance().addActivity(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // initControl must run before listening, because listening attaches listeners to the
        // buttons that initControl looks up.
        initControl();
        listening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        lb_StopThread = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Interrupting wakes the old thread from its one-second sleep so it rechecks the flag set
        // in onStop and exits. join then waits for it to end, so the old and new threads do not
        // both post time messages.
        if (mTimeThread != null) {
            mTimeThread.interrupt();
            try {
                mTimeThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The flag must be cleared before start, otherwise the new thread's loop would exit at
        // once.
        lb_StopThread = false;
        mTimeThread = new TimeThread();
        mTimeThread.start();
    }

    @Override
    protected void onDestroy() {
        // The TabHost is read before super.onDestroy. The static field is cleared only when it
        // still refers to this instance's view, so a TabHost set by a newer Settings instance is
        // left alone.
        TabHost tabHost = (TabHost) findViewById(R.id.tabHostSet);
        super.onDestroy();
        if (mTabHost == tabHost) {
            mTabHost = null;
        }
    }

    private void initControl() {
        institution = (Button) findViewById(R.id.institution);
        lis_his = (Button) findViewById(R.id.lis_his);
        testSetting = (Button) findViewById(R.id.testSettings);
        systemSetting = (Button) findViewById(R.id.systemSettings);
        wifiSetting = (Button) findViewById(R.id.wifiSettings);
        menuBtn = (Button) findViewById(R.id.menuSet);
        mTabHost = (TabHost) findViewById(R.id.tabHostSet);
        textDateTime = (TextView) findViewById(R.id.textDateTime);
        textYears = (TextView) findViewById(R.id.textYears);
        wifiSet = (LinearLayout) findViewById(R.id.wifiSet);
        // For the HumanMedicine product the wifi block is hidden with INVISIBLE, which keeps its
        // layout space; every other product shows it.
        switch (CS.product) {
            case HumanMedicine:
                wifiSet.setVisibility(View.INVISIBLE);
                break;
            default:
                wifiSet.setVisibility(View.VISIBLE);
                break;
        }
        // The clock is started before the tabs are built, so the time labels begin updating as
        // soon as the screen is created.
        mTimeThread = new TimeThread();
        mTimeThread.start();
        initTabs();
    }

    private void listening() {
        menuBtn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // When the touchBuzzingSwitch setting is on, writeSpeed(0) is sent through
                // SerialPortUtil before the action; the same check opens every button handler
                // below.
                if (CS.isSwitchCheck(Settings.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                Intent i = new Intent(Settings.this, MainMenu.class);
                startActivity(i);
            }
        });
        institution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(Settings.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                // SetVisible takes a 1-based button number, while setCurrentTab takes the 0-based
                // tab index from the addTab order in initTabs, so institution pairs 1 with tab 0.
                SetVisible(1);
                mTabHost.setCurrentTab(0);
            }
        });
        lis_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(Settings.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                SetVisible(2);
                mTabHost.setCurrentTab(1);
            }
        });
        testSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(Settings.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                SetVisible(3);
                mTabHost.setCurrentTab(2);
            }
        });
        systemSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(Settings.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                SetVisible(4);
                mTabHost.setCurrentTab(3);
            }
        });
        wifiSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(Settings.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                SetVisible(5);
                mTabHost.setCurrentTab(4);
            }
        });
    }


    /**
     * Resets all five buttons to enabled, white text and the unselected background, then disables
     * and highlights the one numbered by i: 1 institution, 2 lis_his, 3 testSetting, 4
     * systemSetting, 5 wifiSetting. Any other value leaves all five unselected. Because the
     * current button is disabled, clicking it again does nothing.
     */
    private void SetVisible(int i) {
        institution.setEnabled(true);
        institution.setTextColor(getResources().getColor(R.color.white));
        institution.setBackgroundResource(R.drawable.menu_not_selected);
        lis_his.setEnabled(true);
        lis_his.setTextColor(getResources().getColor(R.color.white));
        lis_his.setBackgroundResource(R.drawable.menu_not_selected);
        testSetting.setEnabled(true);
        testSetting.setTextColor(getResources().getColor(R.color.white));
        testSetting.setBackgroundResource(R.drawable.menu_not_selected);
        systemSetting.setEnabled(true);
        systemSetting.setTextColor(getResources().getColor(R.color.white));
        systemSetting.setBackgroundResource(R.drawable.menu_not_selected);
        wifiSetting.setEnabled(true);
        wifiSetting.setTextColor(getResources().getColor(R.color.white));
        wifiSetting.setBackgroundResource(R.drawable.menu_not_selected);

        switch (i) {
            case 1:
                institution.setEnabled(false);
                institution.setTextColor(getResources().getColor(R.color.black));
                institution.setBackgroundResource(R.drawable.menu_selected);
                break;
            case 2:
                lis_his.setEnabled(false);
                lis_his.setTextColor(getResources().getColor(R.color.black));
                lis_his.setBackgroundResource(R.drawable.menu_selected);
                break;
            case 3:
                testSetting.setEnabled(false);
                testSetting.setTextColor(getResources().getColor(R.color.black));
                testSetting.setBackgroundResource(R.drawable.menu_selected);
                break;
            case 4:
                systemSetting.setEnabled(false);
                systemSetting.setTextColor(getResources().getColor(R.color.black));
                systemSetting.setBackgroundResource(R.drawable.menu_selected);
                break;
            case 5:
                wifiSetting.setEnabled(false);
                wifiSetting.setTextColor(getResources().getColor(R.color.black));
                wifiSetting.setBackgroundResource(R.drawable.menu_selected);
                break;
        }
    }

    private void initTabs() {
        // setup with the LocalActivityManager is needed before adding tabs whose content is an
        // Intent, so each child activity runs inside this ActivityGroup.
        mTabHost.setup(this.getLocalActivityManager());
        // Tabs are added in a fixed order that gives indices 0 to 4. The button listeners rely on
        // this order, so adding or moving a tab means updating their setCurrentTab indices.
        mTabHost.addTab(mTabHost.newTabSpec("tab_setting")
                .setIndicator("关于机构", getResources().getDrawable(R.drawable.ic_launcher))
                .setContent(new Intent(this, AboutInstitutions.class)));
        mTabHost.addTab(mTabHost.newTabSpec("tab_setting")
                .setIndicator("LIS/HIS", getResources().getDrawable(R.drawable.ic_launcher))
                .setContent(new Intent(this, LISOrHIS.class)));
        mTabHost.addTab(mTabHost.newTabSpec("tab_setting")
                .setIndicator("测试设置", getResources().getDrawable(R.drawable.ic_launcher))
                .setContent(new Intent(this, TestSettings.class)));
        mTabHost.addTab(mTabHost.newTabSpec("tab_setting")
                .setIndicator("系统设置", getResources().getDrawable(R.drawable.ic_launcher))
                .setContent(new Intent(this, SystemSettings.class)));
        mTabHost.addTab(mTabHost.newTabSpec("tab_setting")
                .setIndicator("WIFI设置", getResources().getDrawable(R.drawable.ic_launcher))
                .setContent(new Intent(this, WifiSettings.class)));
        // Opens on tab 0, the AboutInstitutions page.
        mTabHost.setCurrentTab(0);
    }

    /**
     * 时间线程类，实时更新时间
     */
    public class TimeThread extends Thread {
        @Override
        public void run() {
            // Loops until lb_StopThread is set. Each pass posts one message with what 259, arg1 1
            // and obj "TIME", the three values the handler checks, then sleeps a second. An
            // interrupt during the sleep is caught and logged, and the loop goes on to recheck the
            // flag.
            while (!lb_StopThread) {
                if (!Thread.currentThread().isInterrupted()) {
                    Message msgTime = handler.obtainMessage(259, 1, 1, "TIME");
                    handler.sendMessage(msgTime);
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Log.i("History", "TimeThread: " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * 接收时间消息并刷新日期和时间显示
     */
    public Handler handler = new Handler() {
        // The handler is created with the thread that constructs the activity, so its messages are
        // handled on that thread's Looper, which is what lets it update the TextViews.
        @Override
        public void handleMessage(Message msg) {
            String key = "";
            // Any message that is not what 259 with a positive arg1 and obj "TIME" is ignored. For
            // what 259, obj must be non-null, since toString is called on it.
            if (msg.what == 259) {
                key = msg.obj.toString();
                if (msg.arg1 > 0) {
                    if (key.equals("TIME")) {
                        try {
                            // The time is always 24-hour HH:mm:ss. The date order follows
                            // CS.language: 0 gives year/month/day, and any other value gives
                            // month/day/year.
                            DateFormat df = new SimpleDateFormat("HH:mm:ss");
                            DateFormat dateFormat;
                            if (CS.language != 0) {
                                dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                            } else {
                                dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                            }
                            // A single Calendar reading feeds both labels, so the date and time
                            // come from the same instant.
                            Calendar calendar = Calendar.getInstance();
                            textYears.setText(dateFormat.format(calendar.getTime()));
                            textDateTime.setText(df.format(calendar.getTime()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            super.handleMessage(msg);
        }
    };
}

/*
 * Hosts the project-setup screens as child activities inside one ActivityGroup. A TabHost holds
 * five tabs, each running one child activity, and a row of five buttons switches between them.
 * Each button calls SetVisible to highlight itself and then selects its tab by index, so the
 * button numbering and the tab order in initTabs must match. A TimeThread posts a tick to handler
 * every second to refresh the date and time; onStop stops it and onRestart starts it again if
 * needed.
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
import android.widget.TabHost;
import android.widget.TextView;

import com.prinono.desktopComputer.CustomContextWrapper;
import com.prinono.desktopComputer.MyApplication;
import com.prinono.desktopComputer.R;
import com.prinono.desktopComputer.mainProgram.project.MasterProjectParameter;
import com.prinono.desktopComputer.mainProgram.project.ProjectCompensateCoefficient;
import com.prinono.desktopComputer.mainProgram.project.ProjectCurveData;
import com.prinono.desktopComputer.mainProgram.project.ProjectInstall;
import com.prinono.desktopComputer.mainProgram.project.SonProjectParameter;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.OnMultiClickListener;
import com.prinono.desktopComputer.utils.SerialPortUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Project extends ActivityGroup {
    private Button projectInstall, masterProjectParam, sonProjectParam, curveData, compensateCoefficient;
    private Button menuBtn;

    /**
     * Public and static, so it outlives this activity. onDestroy clears it only while it still
     * points at this instance's TabHost.
     */
    public static TabHost mTabHost;
    private TextView textYears;
    private TextView textTime;
    private TimeThread mTimeThread = null;
    /**
     * True ends TimeThread's loop; onStop sets it and onRestart clears it.
     */
    private boolean lb_StopThread = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through CustomContextWrapper.wrap before the base class
        // receives it.
        super.attachBaseContext(CustomContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.project_page);
        MyApplication.getInstance().addActivity(this);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initControl();
        listening();

        // The clock starts after initControl, so textYears and textTime are bound before any tick
        // is handled.
        mTimeThread = new TimeThread();
        mTimeThread.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This only sets the flag; the thread ends after its current sleep, up to about one second
        // later.
        lb_StopThread = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        lb_StopThread = false;
        // A new thread is started only when the old one has ended. If the old thread is still in
        // its last sleep, clearing the flag lets it run on, so a second thread is not started.
        if (mTimeThread == null || !mTimeThread.isAlive()) {
            mTimeThread = new TimeThread();
            mTimeThread.start();
        }
    }

    @Override
    protected void onDestroy() {
        // The TabHost is fetched before super.onDestroy and compared by reference. A later Project
        // instance may already have replaced the static field, and its value must not be wiped.
        TabHost tabHost = (TabHost) findViewById(R.id.tabHost);
        super.onDestroy();
        if (mTabHost == tabHost) {
            mTabHost = null;
        }
    }

    private void initControl() {
        textYears = findViewById(R.id.textYears);
        textTime = findViewById(R.id.textDateTime);

        projectInstall = findViewById(R.id.projectInstall);
        masterProjectParam = findViewById(R.id.masterProjectParam);
        sonProjectParam = findViewById(R.id.sonProjectParam);
        curveData = findViewById(R.id.curveData);
        compensateCoefficient = findViewById(R.id.compensationCoefficient);

        menuBtn = findViewById(R.id.mainMenu);
        // Must be assigned before initTabs, which calls setup and addTab on it.
        mTabHost = (TabHost) findViewById(R.id.tabHost);

        initTabs();
    }

    private void listening() {
        menuBtn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                clickBuzzing();
                // Opens MainMenu as a new activity; this screen is not finished.
                Intent intent = new Intent(Project.this, MainMenu.class);
                startActivity(intent);
            }
        });
        // Button n calls SetVisible(n) and selects tab n-1; for example, the curve-data button
        // calls SetVisible(4) and tab 3.
        projectInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBuzzing();
                SetVisible(1);
                mTabHost.setCurrentTab(0);
            }
        });
        masterProjectParam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBuzzing();
                SetVisible(2);
                mTabHost.setCurrentTab(1);
            }
        });
        sonProjectParam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBuzzing();
                SetVisible(3);
                mTabHost.setCurrentTab(2);
            }
        });
        curveData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBuzzing();
                SetVisible(4);
                mTabHost.setCurrentTab(3);
            }
        });
        compensateCoefficient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBuzzing();
                SetVisible(5);
                mTabHost.setCurrentTab(4);
            }
        });
    }

    /**
     * Sends writeSpeed(0) over the serial port only when the touchBuzzingSwitch setting is on.
     */
    public void clickBuzzing(){
        if(CS.isSwitchCheck(this, "touchBuzzingSwitch")){
            SerialPortUtil.writeSpeed(0);
        }
    }

    /**
     * Sends a HANDLER_TIME tick with arg1 of 1 and the object "TIME" about every 1000 ms until
     * lb_StopThread is true. An interrupt is only logged, and the loop goes on.
     */
    public class TimeThread extends Thread {
        @Override
        public void run() {
            while (!lb_StopThread) {
                if (!Thread.currentThread().isInterrupted()) {
                    Message msg = handler.obtainMessage(HANDLER_TIME, 1, 1, "TIME");
                    handler.sendMessage(msg);
                    try {
                        Thread.sleep(1000); // sleep 1000ms
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Log.i("Test", "TimeThread: " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Although it is declared after TimeThread, it is a static field, so it is set before any
     * instance or thread uses it.
     */
    private static int HANDLER_TIME = 259;
    /**
     * Built during construction on the main thread, so handleMessage runs there and may update the
     * text views.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == HANDLER_TIME) {
                String strTime = msg.obj.toString();
                if ((msg.arg1 > 0) && strTime.equals("TIME")) {
                    try {
                        DateFormat formatter;
                        // Language 0 shows the date as yyyy/MM/dd and any other value as
                        // MM/dd/yyyy; the time is always 24-hour HH:mm:ss.
                        if((CS.language == 0)){
                            formatter = new SimpleDateFormat("yyyy/MM/dd");
                        } else{
                            formatter = new SimpleDateFormat("MM/dd/yyyy");
                        }
                        Calendar ca = Calendar.getInstance();
                        textYears.setText(formatter.format(ca.getTime()));
                        formatter = new SimpleDateFormat("HH:mm:ss");
                        textTime.setText(formatter.format(ca.getTime()));
                    } catch (Exception e) {
                        // A failed update is only logged, and the views keep their last text until
                        // the next tick.
                        Log.e("Project", e.getMessage());
                    }
                }
            }

            // Every message, clock tick or not, is handed on to the base Handler afterwards.
            super.handleMessage(msg);
        }
    };

    /**
     * Resets all five buttons to enabled, white text and the unselected background. It then marks
     * the one for i (1 to 5) as disabled, with black text and the selected background, so tapping
     * the current section again does nothing. Any other value leaves all five unselected.
     */
    private void SetVisible(int i) {
        projectInstall.setEnabled(true);
        projectInstall.setTextColor(getResources().getColor(R.color.white));
        projectInstall.setBackgroundResource(R.drawable.menu_not_selected);
        masterProjectParam.setEnabled(true);
        masterProjectParam.setTextColor(getResources().getColor(R.color.white));
        masterProjectParam.setBackgroundResource(R.drawable.menu_not_selected);
        sonProjectParam.setEnabled(true);
        sonProjectParam.setTextColor(getResources().getColor(R.color.white));
        sonProjectParam.setBackgroundResource(R.drawable.menu_not_selected);
        compensateCoefficient.setEnabled(true);
        compensateCoefficient.setTextColor(getResources().getColor(R.color.white));
        compensateCoefficient.setBackgroundResource(R.drawable.menu_not_selected);
        curveData.setEnabled(true);
        curveData.setTextColor(getResources().getColor(R.color.white));
        curveData.setBackgroundResource(R.drawable.menu_not_selected);
        switch (i) {
            case 1:
                projectInstall.setEnabled(false);
                projectInstall.setTextColor(getResources().getColor(R.color.black));
                projectInstall.setBackgroundResource(R.drawable.menu_selected);
                break;
            case 2:
                masterProjectParam.setEnabled(false);
                masterProjectParam.setTextColor(getResources().getColor(R.color.black));
                masterProjectParam.setBackgroundResource(R.drawable.menu_selected);
                break;
            case 3:
                sonProjectParam.setEnabled(false);
                sonProjectParam.setTextColor(getResources().getColor(R.color.black));
                sonProjectParam.setBackgroundResource(R.drawable.menu_selected);
                break;
            case 4:
                curveData.setEnabled(false);
                curveData.setTextColor(getResources().getColor(R.color.black));
                curveData.setBackgroundResource(R.drawable.menu_selected);
                break;
            case 5:
                compensateCoefficient.setEnabled(false);
                compensateCoefficient.setTextColor(getResources().getColor(R.color.black));
                compensateCoefficient.setBackgroundResource(R.drawable.menu_selected);
                break;
        }
    }

    /**
     * setup with the local activity manager must come before addTab, because each tab's content is
     * an Intent run as a child activity of this ActivityGroup. Tabs get indices 0 to 4 in the
     * order added: project setup, master parameters, son parameters, curve data, compensation
     * coefficients. The button listeners select tabs by these indices.
     */
    private void initTabs() {
        mTabHost.setup(getLocalActivityManager());
        mTabHost.addTab(mTabHost.newTabSpec("tab_setting")
                .setIndicator("项目设置", getResources().getDrawable(R.drawable.ic_launcher))
                .setContent(new Intent(this, ProjectInstall.class)));
        mTabHost.addTab(mTabHost.newTabSpec("tab_setting")
                .setIndicator("主项目参数", getResources().getDrawable(R.drawable.ic_launcher))
                .setContent(new Intent(this, MasterProjectParameter.class)));
        mTabHost.addTab(mTabHost.newTabSpec("tab_setting")
                .setIndicator("子项目参数", getResources().getDrawable(R.drawable.ic_launcher))
                .setContent(new Intent(this, SonProjectParameter.class)));
        mTabHost.addTab(mTabHost.newTabSpec("tab_setting")
                .setIndicator("曲线数据", getResources().getDrawable(R.drawable.ic_launcher))
                .setContent(new Intent(this, ProjectCurveData.class)));
        mTabHost.addTab(mTabHost.newTabSpec("tab_setting")
                .setIndicator("补偿系数", getResources().getDrawable(R.drawable.ic_launcher))
                .setContent(new Intent(this, ProjectCompensateCoefficient.class)));
        mTabHost.setCurrentTab(0);
    }
}

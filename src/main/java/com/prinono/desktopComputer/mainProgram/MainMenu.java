/*
 * Shows the instrument's main menu. onCreate picks a layout from the global CS.product and
 * CS.productVersion settings. initControl binds the views, sets the logo for the product version
 * and starts a clock thread, and listening wires each menu button to the screen it opens. The
 * clock works as a pair: TimeThread posts a message to handler about once a second, and
 * handleMessage, on the main thread, writes the current date and time into two text views.
 * onDestroy sets lb_StopThread and interrupts the thread, and the flag is what ends the clock
 * loop.
 */
package com.prinono.desktopComputer.mainProgram;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinono.desktopComputer.BaseActivity;
import com.prinono.desktopComputer.MyApplication;
import com.prinono.desktopComputer.R;
import com.prinono.desktopComputer.mainProgram.qualityControl.QualityControlTest;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.Language;
import com.prinono.desktopComputer.utils.OnMultiClickListener;
import com.prinono.desktopComputer.utils.OnRepeatedlyClickListener;
import com.prinono.desktopComputer.utils.SerialPortUtil;
import com.prinono.desktopComputer.utils.webStork.SingletonSocket;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainMenu extends BaseActivity {
    /**
     * Bound only in the multichannel product branches of initControl and left null for every other
     * product.
     */
    private TextView testTitle, standardTestTitle;
    private Button testButton, historyBtn, projectBtn, batchTest;
    private Button qualityControl;
    private Button installBtn;
    private Button exitSystem;
    /**
     * Bound only for the DrugDetection product, and listening touches it only in that same product
     * branch, so the two switches must stay in step.
     */
    private TextView menuText;
    private ImageView logo, logYufu;

    private TextView textDateTime;
    private TextView textYears;
    private TextView companyName;

    /**
     * Created and started at the end of initControl, and interrupted in onDestroy.
     */
    private TimeThread mTimeThread = null;
    /**
     * Written on the main thread in onDestroy and read by TimeThread on its own thread, so it is
     * volatile. Once true, the clock loop ends at its next check.
     */
    private volatile boolean lb_StopThread = false;
    /**
     * Message code that tags clock ticks from TimeThread so handleMessage can tell them from other
     * messages.
     */
    private static int HANDLER_TIME = 259;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initControl, because every findViewById there searches
        // this layout. DrugDetection uses main_menu, or main_menu_damo for the DaMo version. Every
        // other product, including the multichannel ones, falls back to the human-medicine menu
        // layout.
        switch (CS.product){
            case DrugDetection:
                switch (CS.productVersion){
                    case DaMo:
                        setContentView(R.layout.main_menu_damo);
                        break;
                    default:
                        setContentView(R.layout.main_menu);
                        break;
                }
                break;
            case HumanMedicine:
            default:
                setContentView(R.layout.main_human_medicine_menu);
                break;
        }
        MyApplication.getInstance().addActivity(this);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initControl();
        listening();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before the interrupt. An interrupt alone only cuts the current
        // one-second sleep short, and the loop then goes on unless the flag is true.
        lb_StopThread = true;
        if (mTimeThread != null) {
            mTimeThread.interrupt();
        }
        super.onDestroy();
    }

    private void initControl() {
        // Language is initialised here, before its fields such as technicalSupport are read
        // further down.
        Language.init(this);
        testButton = findViewById(R.id.testButton);
        historyBtn = findViewById(R.id.historyBtn);
        projectBtn = findViewById(R.id.projectBtn);
        qualityControl = findViewById(R.id.qualityControl);
        batchTest = findViewById(R.id.batchTest);
        installBtn = findViewById(R.id.installBtn);
        exitSystem = findViewById(R.id.exitSystem);

        textDateTime = findViewById(R.id.textDateTime);
        textYears = findViewById(R.id.textYears);
        companyName = findViewById(R.id.companyName);
        logo = findViewById(R.id.log);
        // Every version except DaMo writes the technical-support text into the company-name view.
        // DaMo keeps whatever its own layout shows.
        switch (CS.productVersion) {
            case DaMo:
                break;
            default:
                companyName.setText(Language.technicalSupport);
                break;
        }
        // Chooses the logo drawable per product and version. Some versions also resize the logo
        // and move the exit button. A version with no matching case in the DrugDetection switch
        // keeps the logo the layout defines.
        switch (CS.product){
            case DrugDetection:
                menuText = findViewById(R.id.menuText);
                switch (CS.productVersion){
                    case YIMAIKANG:
                        logo.setBackgroundResource(R.drawable.logo_yimaikang1);
                        // Units are pixels: the logo becomes 60 high and 200 wide, and the exit
                        // button gets a 510 px left margin.
                        setLogoStyle(   60, 200, 510);//长 宽 exitSystem Margin_left
                        break;
                    case WANHUA:
                        logo.setBackgroundResource(R.drawable.logo_wanhua);
                        setLogoStyle(   60, 150, 570);//长 宽 exitSystem Margin_left
                        break;
                    case TENZE:
                        logo.setBackgroundResource(R.drawable.logo_tenzhe);
                        // Zero height and width leave the logo's size as the layout set it; only
                        // the exit button's left margin changes, to 560.
                        setLogoStyle(   0, 0, 560);
                        break;
                    case MORSCI:
                        logo.setBackgroundResource(R.drawable.logo_morsci);
                        setLogoStyle(60, 190, 520);
                        break;
                    case PURE:
                        logo.setVisibility(View.INVISIBLE);
                        break;
                    case HEALCROWN:
                        logo.setBackgroundResource(R.drawable.logo_healcrown);
                        break;
                    case PRINONO:
                        logo.setBackgroundResource(R.drawable.logo_prinono);
                        break;
                    case HUAJING:
                        logo.setBackgroundResource(R.drawable.logo_huajing);
                        break;
                    case DaMo:
                        LinearLayout damoLayout = findViewById(R.id.damoMenu);
                        SharedPreferences preferences = getSharedPreferences("config",MODE_PRIVATE);
                        // The language is read from the "config" preferences and defaults to 0
                        // when nothing is stored.
                        int currentLanguage = preferences.getInt("language", 0);
                        //中英文判断
                        if(currentLanguage != 0){
                            damoLayout.setBackgroundResource(R.drawable.damo_english_menu);
                        }
                        break;
                }
                break;
            case DrugDetectionMultichannel:
            case Multichannel:
                switch (CS.productVersion){
                    case XUNLING:
                        logo.setBackgroundResource(R.drawable.logo_xunling);
                        // The drawable is assigned, but the view is made INVISIBLE, which hides it
                        // while it still takes up its space in the layout.
                        logo.setVisibility(View.INVISIBLE);
                        break;
                    case MORSCI:
                        logo.setBackgroundResource(R.drawable.logo_morsci);
                        setLogoStyle(60, 190, 520);
                        break;
                    case HUAJING:
                        logo.setBackgroundResource(R.drawable.logo_huajing);
                        break;
                    default:
                        logo.setBackgroundResource(R.drawable.logo);
                        break;
                }
                // All multichannel product types relabel the two test titles as instant test and
                // standard test.
                testTitle = findViewById(R.id.testTitle);
                standardTestTitle = findViewById(R.id.standardTestTitle);
                testTitle.setText(R.string.instant_test);
                standardTestTitle.setText(R.string.standard_test);
                break;
            case HumanMedicalMultichannel:
                logo.setBackgroundResource(R.drawable.logo);
                testTitle = findViewById(R.id.testTitle);
                standardTestTitle = findViewById(R.id.standardTestTitle);
                testTitle.setText(R.string.instant_test);
                standardTestTitle.setText(R.string.standard_test);
                break;
            case HumanMedicine:
                switch (CS.productVersion){
                    case Healvet:
                        logo.setBackgroundResource(R.drawable.logo);
                        break;
                    default:
                        logo.setVisibility(View.INVISIBLE);
                        break;
                }
                break;
            default:
                logo.setBackgroundResource(R.drawable.logo);
                break;
        }
        // The clock starts only after every view is bound, because handler writes into textYears
        // and textDateTime on each tick.
        mTimeThread = new TimeThread();
        mTimeThread.start();
    }

    /**
     * Zero in any argument means leave that value unchanged; for example, (0, 0, 560) only moves
     * the exit button. The margin is written into the exit button's existing layout params, and
     * the cast needs that button's parent to supply MarginLayoutParams.
     */
    private void setLogoStyle(int logoHeight, int logoWidth, int exitSystemMarginLeft) {
        // 获取 logo 的 layoutParams
        ViewGroup.LayoutParams layoutParams = logo.getLayoutParams();

        // 如果 logoHeight 不为 0，则设置 logo 的高度
        if (logoHeight != 0) {
            layoutParams.height = logoHeight;
        }

        // 如果 logoWidth 不为 0，则设置 logo 的宽度
        if (logoWidth != 0) {
            layoutParams.width = logoWidth;
        }

        // 更新 logo 的 layoutParams
        logo.setLayoutParams(layoutParams);

        // 获取 exitSystem 的 marginLayoutParams
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) exitSystem.getLayoutParams();

        // 如果 exitSystemMarginLeft 不为 0，则设置 exitSystem 的左侧外边距
        if (exitSystemMarginLeft != 0) {
            marginLayoutParams.leftMargin = exitSystemMarginLeft;
        }
    }


    /**
     * Attaches one listener per menu button. Each button's handler first calls clickBuzzing and
     * then opens its screen; the exit button shows a confirm dialog instead. The hidden entry on
     * menuText is wired at the end.
     */
    private void listening() {
        testButton.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                clickBuzzing();
                Intent intent;
                // The three multichannel product types open the Multichannel screen; every other
                // product opens the single Test screen.
                switch (CS.product) {
                    case Multichannel:
                    case DrugDetectionMultichannel:
                    case HumanMedicalMultichannel:
                        intent = new Intent(MainMenu.this, Multichannel.class);
                        break;
                    default:
                        intent = new Intent(MainMenu.this, Test.class);
                        break;
                }
                startActivity(intent);
            }
        });

        historyBtn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                clickBuzzing();
                Intent intent = new Intent(MainMenu.this, History.class);
                startActivity(intent);
            }
        });

        //质量控制
        qualityControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBuzzing();
                Intent intent = new Intent(MainMenu.this, QualityControlTest.class);
                startActivity(intent);
            }
        });
        projectBtn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                clickBuzzing();
                Intent intent = new Intent(MainMenu.this, Project.class);
                startActivity(intent);
            }
        });

        batchTest.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                clickBuzzing();
                Intent intent;
                switch (CS.product) {
                    case Multichannel:
                    case DrugDetectionMultichannel:
                    case HumanMedicalMultichannel:
                        intent = new Intent(MainMenu.this, Multichannel.class);
                        // The batch button reaches the same Multichannel screen as the test
                        // button, and only the mode extra of 0 tells the two apart.
                        intent.putExtra("mode", 0);
                        break;
                    default:
                        intent = new Intent(MainMenu.this, BatchTest.class);
                        break;
                }
                startActivity(intent);
            }
        });

        installBtn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                clickBuzzing();
                Intent intent = new Intent(MainMenu.this, Settings.class);
                startActivity(intent);
            }
        });

        //退出系统
        exitSystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBuzzing();
                LayoutInflater inflater = LayoutInflater.from(MainMenu.this);// 载入layout
                // Reuses the shared warning layout, with its content text replaced by the
                // exit-system question.
                View loginView = inflater.inflate(R.layout.alert_warnning, null);
                final TextView content = (TextView) loginView.findViewById(R.id.content);
                TextView text_title = (TextView) loginView.findViewById(R.id.title);  //标题
                final Button btn_save_pop = (Button) loginView.findViewById(R.id.btn_save_pop);
                final Button btn_quxiao_pop = (Button) loginView.findViewById(R.id.btn_quxiao_pop);
                content.setText(R.string.exit_system);

                AlertDialog.Builder builder = new AlertDialog.Builder(MainMenu.this);
                builder.setView(loginView);
                builder.setCancelable(false); // 设置点击屏幕Dialog不消失
                final AlertDialog dialog = builder.create();
                dialog.setView(loginView, 0, 0, 0, 0); //去除边距
                dialog.show();

                // Confirming shuts down in this order: stop the shared socket, bring up the home
                // screen, finish this activity, call the application's exit, then kill this
                // process.
                btn_save_pop.setOnClickListener((v1) -> {
                    SingletonSocket.getInstance().Stop();
                    Intent intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.HOME");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    MainMenu.this.finish();
                    MyApplication.getInstance().exit();
                    android.os.Process.killProcess(android.os.Process.myPid());// 结束进程
                    dialog.dismiss();
                });

                // Cancel only closes the dialog, and the menu stays as it was.
                btn_quxiao_pop.setOnClickListener((v1) -> {
                    dialog.dismiss();
                });
            }
        });

        //隐藏菜单的入口
        switch (CS.product){
            case DrugDetection:
                switch (CS.productVersion){
                    default:
                        // Only the DrugDetection product gets this hidden password entry, and the
                        // DaMo version returns before attaching it. It is triggered through
                        // continuousClick of OnRepeatedlyClickListener rather than a single tap.
                        menuText.setOnClickListener(new OnRepeatedlyClickListener() {
                            @Override
                            public void continuousClick(View view) {
                                LayoutInflater inflater = LayoutInflater.from(MainMenu.this);// 载入layout
                                View loginView = inflater.inflate(R.layout.alert_search_id_card, null);
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainMenu.this);
                                builder.setView(loginView);
                                builder.setCancelable(false); // 设置点击屏幕Dialog不消失
                                final AlertDialog dialog = builder.create();
                                dialog.setView(loginView, 0, 0, 0, 0); //去除边距
                                dialog.show();

                                // 获取Dialog的窗口对象
                                Window window = dialog.getWindow();
                                WindowManager.LayoutParams wlp = window.getAttributes();
                                // Fixes the dialog window's width at 380 px after it is shown,
                                // overriding the width the layout would give it.
                                wlp.width = 380;
                                window.setAttributes(wlp);

                                final Button btn_qux_pop = (Button) loginView.findViewById(R.id.btn_qux_download);
                                final Button btn_dialog_pop = (Button) loginView.findViewById(R.id.btn_save_download);

                                final TextView promptText = (TextView) loginView.findViewById(R.id.promptText);
                                // The prompt reads the localised word for password followed by a
                                // colon.
                                promptText.setText(Language.password + ":");

                                final EditText edt_input_id = (EditText) loginView.findViewById(R.id.edtInputId);

                                btn_qux_pop.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        clickBuzzing();
                                        dialog.dismiss();
                                    }
                                });

                                btn_dialog_pop.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        clickBuzzing();
                                        String passWord = edt_input_id.getText().toString();
                                        // Only an exact match of the typed text with the fixed
                                        // password opens quality control and closes the dialog. A
                                        // wrong or empty entry leaves the dialog open with no
                                        // message.
                                        if ("123321123".equals(passWord)) {
                                            Intent intent = new Intent(MainMenu.this, QualityControlTest.class);
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    }
                                });
                            }

                        });

                        break;
                    case DaMo:
                        // Returning here skips only the hidden entry, since nothing follows this
                        // switch in listening.
                        return;
                }
                break;
            default:
                break;
        }
    }
    /**
     * Posts a HANDLER_TIME message with arg1 of 1 and the object "TIME", then sleeps for 1000 ms,
     * and repeats until lb_StopThread is true. An InterruptedException is only logged, so the loop
     * relies on the flag to stop.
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
                        Log.i("MainMenu", "TimeThread: " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Created when the activity is constructed on the main thread, so handleMessage runs there and
     * may update views.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == HANDLER_TIME) {
                String strTime = msg.obj.toString();
                // Both checks must pass, a positive arg1 and the text "TIME", and TimeThread
                // always sends both.
                if ((msg.arg1 > 0) && strTime.equals("TIME")) {
                    DateFormat formatter;
                    try {
                        formatter = new SimpleDateFormat("HH:mm:ss");
                        // DaMo writes nothing, so its clock views keep the layout's text. Any
                        // other version shows the date as yyyy/MM/dd for language 0, or as
                        // MM/dd/yyyy otherwise, and the time as 24-hour HH:mm:ss, so a quarter
                        // past three in the afternoon reads 15:15:00.
                        switch (CS.productVersion) {
                            case DaMo:
                                break;
                            default:
                                if((CS.language == 0)){
                                    formatter = new SimpleDateFormat("yyyy/MM/dd");
                                } else{
                                    formatter = new SimpleDateFormat("MM/dd/yyyy");
                                }
                                // One Calendar reading feeds both views, so the date and the time
                                // always come from the same instant.
                                Calendar ca = Calendar.getInstance();
                                textYears.setText(formatter.format(ca.getTime()));
                                formatter = new SimpleDateFormat("HH:mm:ss");
                                textDateTime.setText(formatter.format(ca.getTime()));
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Sends writeSpeed(0) over the serial port only when the touchBuzzingSwitch setting is on;
     * when it is off, clicks are silent.
     */
    public void clickBuzzing(){
        if(CS.isSwitchCheck(this, "touchBuzzingSwitch")){
            SerialPortUtil.writeSpeed(0);
        }
    }
}

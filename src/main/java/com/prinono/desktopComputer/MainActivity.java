/*
 * Startup screen for the instrument. It picks a layout per product version, opens the serial port,
 * applies the saved language, seeds reference tables, hides expired chips and starts a
 * once-per-second clock. It then drives a chain of serial requests: writeMode holds the code of
 * the request last sent, and returnInfo parses each framed reply, stores the result in the
 * "config" preferences and, after a worker thread advances the static progress counter, sends the
 * next request. The chain runs 180, 183, 185, 186 and 12, with a board-version request 3 fired
 * alongside 12, then either request 4 for the multichannel products or straight into
 * enterMainMenu. In parallel, UpgradeThread compares the server version with the installed one and
 * posts UPGRADE to the handler, and a WebSocket server starts when the saved communication way is
 * WIFI.
 */
package com.prinono.desktopComputer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prinono.desktopComputer.database.LiteDatabase;
import com.prinono.desktopComputer.entity.ProjectDetails;
import com.prinono.desktopComputer.mainProgram.Login;
import com.prinono.desktopComputer.mainProgram.MainMenu;
import com.prinono.desktopComputer.mainProgram.Multichannel;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.InsertResultIllustrate;
import com.prinono.desktopComputer.utils.Language;
import com.prinono.desktopComputer.utils.MultichannelCorrespondence;
import com.prinono.desktopComputer.utils.Print;
import com.prinono.desktopComputer.utils.SerialPortUtil;
import com.prinono.desktopComputer.utils.SilentUpgrade;
import com.prinono.desktopComputer.utils.Utils;
import com.prinono.desktopComputer.utils.download.VersionControl;
import com.prinono.desktopComputer.utils.download.VersionControlCall;
import com.prinono.desktopComputer.utils.fileUtils.FileUtils;
import com.prinono.desktopComputer.utils.http.HttpUtil;
import com.prinono.desktopComputer.utils.http.Msg;
import com.prinono.desktopComputer.utils.http.MyRequest;
import com.prinono.desktopComputer.utils.webStork.SingletonSocket;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MainActivity extends BaseActivity implements VersionControlCall {
    
    private String TAG = "MainActivity";
    
    // 静态变量：进度条
    private static int progress;
    /**
     * Message code posted by UpgradeThread when the server holds a version that compareAppVersion
     * accepts over the installed one; the handler reacts by starting the download.
     */
    private static final int UPGRADE = 0x107;
    
    // 控件
    private TextView percentage;
    private ProgressBar progressBar;
    private TextView textDateTime;
    private TextView textYears;
    private TextView systemInitialization;
    private TextView loginText, menu;
    
    /**
     * Copied from the progress bar only for non-DaMo layouts, so on DaMo it stays 0 and
     * onRestart's check always passes. It is compared against the static progress counter, which
     * the worker threads raise to 100.
     */
    private int progressBarMax = 0;
    /**
     * Shared by verifyAllProject and by case 4 of returnInfo; verifyAllProject closes both this
     * and cursor in its finally block.
     */
    private SQLiteDatabase sqLiteDatabase = null;
    private Cursor cursor = null;
    private TimeThread mTimeThread = null;
    private LiteDatabase liteDatabase;
    
    private SharedPreferences sharedPreferences;
    
    //停止时间线程
    private boolean lb_StopThread = false;
    
    /**
     * Accumulates raw serial chunks until a whole frame is present, is then replaced by the
     * decoded frame, and is reset to "" once each handled frame is done.
     */
    private String data = "";
    
    /**
     * Code of the request last written to the port; returnInfo switches on it to decide how to
     * parse the next frame. It must therefore be set before each writeSpeed call, and the worker
     * threads change it as the chain advances.
     */
    private int writeMode = 0;
    
    // 迅领：升级链接
    private String XunLingPath = "";
    
    // 采集的设备信息
    private Map<String, Object> uploadDeviceInfo = new HashMap<>();
    
    /**
     * Built with the no-argument constructor during activity construction, so it runs on the main
     * thread; every view update here is therefore on the UI thread. It handles three codes: 259
     * for clock ticks, 261 for serial replies and UPGRADE.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 259: // 定时刷新
                    String dataStr = msg.obj.toString();
                    // TimeThread always sends arg1 = 1 with "TIME"; a message with arg1 of 0 or
                    // any other payload is ignored.
                    if (msg.arg1 > 0) {
                        if (dataStr.equals("TIME")) { // 刷新SystemTime
                            try {
                                SimpleDateFormat simpleDateFormatTime = new
                                        SimpleDateFormat("HH:mm:ss");
                                SimpleDateFormat simpleDateFormatYear = null;
                                // Language 0 shows year first, every other language month first;
                                // the same instant renders as yyyy/MM/dd in the first case and
                                // MM/dd/yyyy in the second.
                                if (CS.language == 0) {
                                    simpleDateFormatYear = new SimpleDateFormat("yyyy/MM/dd");
                                } else {
                                    simpleDateFormatYear = new SimpleDateFormat("MM/dd/yyyy");
                                }
                                // Date and time are both formatted from one Calendar snapshot so
                                // they cannot straddle a second boundary; the DaMo version skips
                                // the update entirely.
                                switch (CS.productVersion){
                                    case DaMo:
                                        break;
                                    default:
                                        Calendar calendar = Calendar.getInstance();
                                        textYears.setText(simpleDateFormatYear.format(calendar.getTime()));
                                        textDateTime.setText(simpleDateFormatTime.format(calendar.getTime()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 261: // 串口返回的设备信息
                    try {
                        String message = msg.obj.toString();
                        // returnInfo throws while a frame is still incomplete; this catch keeps
                        // the handler alive and leaves the partial frame in data so the next chunk
                        // can complete it.
                        returnInfo(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("获取设备信息错误：", e.getMessage());
                    }
                    break;
                case UPGRADE:
                    /**
                     * 升级
                     */
                    VersionControl versionControl = new VersionControl(MainActivity.this);
                    // Both parts are set in onCreate, before UpgradeThread can post UPGRADE; for
                    // XUNLING the thread has already filled XunLingPath with the full package URL.
                    String url = CS.downloadUrl + CS.fileName;
                    // 迅领
                    switch (CS.productVersion) {
                        case XUNLING:
                            url = XunLingPath;
                            break;
                    }
                    versionControl.download(
                            MainActivity.this,
                            url,
                            getString(R.string.app_name),
                            "正在下载中，请耐心等待");
                    versionControl.registerReceiver(MainActivity.this);
                    break;
                default:
                    break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout has to be set before any findViewById below; later view access is guarded by
        // the same product-version switch because the DaMo layout is handled differently.
        switch (CS.productVersion) {
            case DaMo:
                setContentView(R.layout.damo_activity_main);
                break;
            default:
                setContentView(R.layout.activity_main);
                break;
        }
        
        MyApplication.getInstance().addActivity(this);
        
        // progress is static and outlives the activity, so it is reset here; otherwise a second
        // launch would begin near 100 and each worker loop would exit at once.
        progress = 0;
        // 获取控件
        percentage = findViewById(R.id.percentage);
        progressBar = findViewById(R.id.progressBar);
        textDateTime = findViewById(R.id.textDateTime);
        textYears = findViewById(R.id.textYears);
        systemInitialization = findViewById(R.id.systemInitializationText);
        loginText = findViewById(R.id.loginText);
        menu = findViewById(R.id.menu);
        
        // 全局可引用
        CS.context = this;
        
        // 存储
        sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        
        // 轻量级数据库，存储检测结果
        liteDatabase = new LiteDatabase(this);
        
        // 初始化串口消息handler
        SerialPortUtil.initReceiveHandler(handler);
        
        switch (CS.productVersion) {
            case DaMo:
                break;
            default:
                // 定义进度条的最大值
                progressBarMax = progressBar.getMax();
                break;
        }
        
        // 全屏操作
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // 参数：软件所支持的语言类型
        Language.init(this);
        
        // 初始化串口
        init();
        
        System.out.println("当前Android版本：" + Build.VERSION.SDK_INT);
        System.out.println("大于Android版本：24");
        
        new Print(sharedPreferences);
        // Stored in CS.language before the clock thread starts, because the handler reads it on
        // every tick to choose the date format.
        int lan = sharedPreferences.getInt("language", 0);
        CS.language = lan;
        // 切换语言
        Utils.switchLanguage(lan, getResources(),MainActivity.this);
        // 切换语言后初始化所有语言
        Language.init(this);
        
        initControl();
    
        // Runs synchronously on the main thread during startup, before any serial request has been
        // sent.
        verifyAllProject();
        
        switch (CS.productVersion) {
            case DaMo:
                LinearLayout damoChinese = findViewById(R.id.damoChinese);
                LinearLayout damoEnglish = findViewById(R.id.damoEnglish);
    
                if (lan == 0) {
                    damoChinese.setVisibility(View.VISIBLE);
                    damoEnglish.setVisibility(View.GONE);
                } else {
                    damoChinese.setVisibility(View.GONE);
                    damoEnglish.setVisibility(View.VISIBLE);
                }
    
                // Reads the flag and writes it back unchanged, so the key is persisted with false
                // on first run and other screens find it present.
                boolean transmitToLisSwitch = sharedPreferences.getBoolean("transmitToLisSwitch", false);
                sharedPreferences.edit().putBoolean("transmitToLisSwitch", transmitToLisSwitch).commit();
                break;
            default:
                
                // 屏幕下方消息提醒
                systemInitialization.setText(Language.systemInitialization);
                loginText.setText(Language.login);
                menu.setText(Language.menu);
                // 动态显示进度百分比
                percentage.setText(progress + "%");
                break;
        }
        
        
        // 实时显示系统时间Thread
        mTimeThread = new TimeThread();
        mTimeThread.start();
        
        // 下载链接及升级文件名
        switch (CS.product) {
            case Multichannel:
                // 加载下载链接
                CS.downloadUrl = "https://storage.vendor.example/Mutichannel/";
                switch (CS.productVersion) {
                    case XUNLING:
                        String address = sharedPreferences.getString("xunLingUploadAddress", Language.xunLingAddressTest);
                        // 测试
                        CS.downloadUrl = "http://pre.partner.example/";
                        if (address.equals(Language.xunLingAddressFormal)) {
                            // 正式
                            CS.downloadUrl = "http://www.partner.example/";
                        }
                        // 升级时的名称
                        CS.fileName = "MultichannelXunLing.apk";
                        break;
                    default:
                        CS.fileName = "Multichannel.apk";
                        break;
                }
                break;
            case DrugDetectionMultichannel:
                // 加载下载链接
                CS.downloadUrl = "https://storage.vendor.example/Mutichannel/";
                switch (CS.productVersion) {
                    case MORSCI:
                        CS.customerCode = 12;
                        CS.fileName = "DrugMultichannelMorSci.apk";
                        break;
                    case HUAJING:
                        CS.fileName = "DrugMultichannelHuaJing.apk";
                        break;
                    default:
                        CS.fileName = "DrugDetectionMultichannel.apk";
                        break;
                }
                break;
            case DrugDetection:
                // 加载下载链接
                CS.downloadUrl = "https://storage.vendor.example/FIA3000plus_updatefile/FCDrug/";
                switch (CS.productVersion) {
                    case DaMo:
                        CS.fileName = "DaMo.apk";
                        CS.customerCode = 15;
                        break;
                    case MORSCI:
                        CS.fileName = "FCDrugMorSci.apk";
                        CS.customerCode = 12;
                        break;
                    case HUAJING:
                        CS.fileName = "FCDrugHuaJing.apk";
                        break;
                    case HEALCROWN:
                        CS.fileName = "FCDrugHealcrown.apk";
                        break;
                    case WANHUA:
                        CS.fileName = "FCDrugWanHua.apk";
                        break;
                    case TENZE:
                        CS.fileName = "FCDrugTenZhe.apk";
                        break;
                    case PRINONO:
                        CS.fileName = "FCDrugPrinono.apk";
                        break;
                    case YIMAIKANG:
                        CS.fileName = "FCDrugYiMaiKang.apk";
                        break;
                    case PURE:
                        CS.fileName = "FCDrugHealvet.apk";
                        break;
                }
                break;
            case HumanMedicine:
                switch (CS.humanMedicine) {
                    case HumanMedicalTimeResolution:
                        CS.fileName = "HF-FIA 3000.apk";
                        break;
                    case HumanMedicalFluorescence:
                        CS.fileName = "HF-FIA 3000Plus.apk";
                        break;
                }
                break;
        }
        // The installed versionName becomes CS.softwareVersion, which UpgradeThread compares
        // against the server version and uploadDeviceInformation sends as SoftwareVersion.
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CS.softwareVersion = packageInfo.versionName;
        
        // 获取本地文件保存的版本
        String upgradePath = sharedPreferences.getString("upgradePath", null);
        // 是否需要升级（已下载）
        if (upgradePath != null && FileUtils.determineVersion(MainActivity.this, upgradePath)) {
            switch (CS.product) {
                case DrugDetectionMultichannel:
                case DrugDetection:
                case HumanMedicine:
                    // 读取机器码
                    writeMode = 180;
                    SerialPortUtil.writeSpeed(writeMode);
                    break;
                default:
                    // 提示框
                    promptToUpgrade();
                    break;
            }
        } else {
            // 读取机器码
            writeMode = 180;
            SerialPortUtil.writeSpeed(writeMode);
        }
        
        // 是否需要升级（未下载）
        switch (CS.product) {
            case DrugDetectionMultichannel:
            case DrugDetection:
                break;
            default:
                new Thread(new UpgradeThread()).start();
                break;
        }
        
        // 开启websocket
        try {
            String communicationWay = sharedPreferences.getString("communicationWay", "");
            if (communicationWay.equals("WIFI")) {
                String port1 = sharedPreferences.getString("port", "8888");
                // A non-numeric saved port throws here, before either putBoolean, so the catch
                // logs it and websocketServer keeps whatever value it had before.
                int port = Integer.parseInt(port1);
                SingletonSocket.getInstance().Start(port);
                sharedPreferences.edit().putBoolean("websocketServer", true).apply();
                Log.d(TAG, "onCreate: 启动webSocket");
            } else {
                sharedPreferences.edit().putBoolean("websocketServer", false).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "启动webSocket错误：" + e.getMessage());
        }
        
    }
    
    /**
     * 验证所有芯片是否过期
     */
    private void verifyAllProject() {
        // Loads every visible chip (visible = 0), adds four years to its yyyy-MM-dd start_time and
        // sets visible = 1 on each chip whose expiry moment is already past. Already hidden rows
        // are never rechecked.
        try {
            List<ProjectDetails> projectDetailsList = new ArrayList<>();
            sqLiteDatabase = liteDatabase.openDB();
            if (sqLiteDatabase == null) {
                liteDatabase.CloseDB(null, cursor);
            }
            String sql = "select project_number, project_name, start_time from project_details where visible = 0";
            cursor = sqLiteDatabase.rawQuery(sql, null);
    
            while (cursor.moveToNext()) {
                ProjectDetails projectDetails = new ProjectDetails();
                projectDetails.setProjectNumber(cursor.getString(0));
                projectDetails.setProjectName(cursor.getString(1));
                projectDetails.setStartTime(cursor.getString(2));
                System.out.println(projectDetails.getProjectNumber());
                projectDetailsList.add(projectDetails);
            }
    
            // 定义日期格式
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        
            // 获取当前日期时间的毫秒数
            long currentTimeMillis = System.currentTimeMillis();
        
            List<String> invalidProjectNumbers = new ArrayList<>();
        
            for (int i = 0; i < projectDetailsList.size(); i++) {
                ProjectDetails projectDetails = projectDetailsList.get(i);
                // Every start_time must parse as yyyy-MM-dd. A row that fails throws
                // ParseException, which jumps to the catch before the update loop, so no chip is
                // hidden on that run.
                Date startTime = sdf.parse(projectDetails.getStartTime());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(startTime);
                // Example: a chip whose start_time is exactly four years before today ends at
                // today's local midnight. That is earlier than the current time, so it is hidden
                // on its fourth anniversary.
                calendar.add(Calendar.YEAR, 4);
                Date endTime = calendar.getTime();
                if (endTime.getTime() < currentTimeMillis) {
                    // 该芯片已过期
                    invalidProjectNumbers.add(projectDetails.getProjectNumber());
                }
            }
            
            if (invalidProjectNumbers.size() > 0) {
                System.out.println("已过期的芯片: " + invalidProjectNumbers);
                for (int i = 0; i < invalidProjectNumbers.size(); i++) {
                    // Setting visible to 1 removes the row from the visible = 0 query used above
                    // on the next start.
                    String deleteSql = "update project_details set visible = 1 where project_number = " + invalidProjectNumbers.get(i);
                    sqLiteDatabase.execSQL(deleteSql);
                }
            }
        
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and exception, so the database opened above is always closed
            // even when parsing fails.
            liteDatabase.CloseDB(sqLiteDatabase, cursor);
        }
    }
    
    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped before onCreate, so resources and getString calls in this
        // activity go through the wrapped context.
        super.attachBaseContext(CustomContextWrapper.wrap(base));
    }
    
    @Override
    protected void onRestart() {
        // This activity is not finished when it leaves, so returning to it lands here. Once the
        // chain has pushed progress to the bar's maximum (100 if the bar's max is 100), the user
        // is sent forward again instead of seeing a finished splash.
        if (progress >= progressBarMax) {
            // 跳转页面
            enterMainMenu();
        }
        super.onRestart();
    }
    
    @Override
    public void downloadSuccess(String filepath) {
        // Written with commit so the path is on disk before the next launch, where onCreate and
        // UpgradeThread read upgradePath.
        sharedPreferences.edit().putString("upgradePath", filepath).commit();
    }
    
    @Override
    public void downloadFailed(String info) {
        
    }
    
    /**
     * 界面停止运行时,程序即停止-刷新SystemTime时间显示控件时间timeThread
     */
    @Override
    protected void onStop() {
        super.onStop();
        // TimeThread checks this flag once per loop, so it exits within about one second of the
        // activity stopping.
        lb_StopThread = true;
    }
    
    /**
     * 初始化串口
     */
    private void init() {
        SerialPortUtil.initPort();
    }
    
    private void initControl() {
        // Seeds the product's lookup tables on every start, passing the saved language where the
        // data is localised; any exception is swallowed so startup continues without the seed
        // data.
        try {
            switch (CS.product) {
                case Multichannel:
                    // Read and written back to persist a default of false for printSwitch on first
                    // run.
                    boolean printSwitch = sharedPreferences.getBoolean("printSwitch", false);
                    sharedPreferences.edit().putBoolean("printSwitch", printSwitch).commit();

                    // 插入多通道芯片码对照
                    MultichannelCorrespondence.addProjectCorrespondence(this,
                            sharedPreferences.getInt("language", 0));
                    // 插入多通道结果解读参考区间
                    InsertResultIllustrate.addFluorescenceReferenceRange(this,
                            sharedPreferences.getInt("language", 0));
                    break;
                case DrugDetectionMultichannel:
                case DrugDetection:
                // 插入药敏多通道、药物的参考区间
                    InsertResultIllustrate.addDrugReferenceRange(this);
                    break;
                case HumanMedicine:
                    InsertResultIllustrate.addHumanMedicineReferenceRange(this);
                    break;
                case HumanMedicalMultichannel:
                    boolean printSwitch1 = sharedPreferences.getBoolean("printSwitch", false);
                    sharedPreferences.edit().putBoolean("printSwitch", printSwitch1).commit();

                    // 插入多通道芯片码对照
                    MultichannelCorrespondence.addProjectCorrespondence(this,
                            sharedPreferences.getInt("language", 0));
                    break;
                case Woodley:
                case FOCOVET:
                case Healvet:
                    // 插入多通道结果解读参考区间
                    InsertResultIllustrate.addFluorescenceReferenceRange(this,
                            sharedPreferences.getInt("language", 0));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 通讯系统时时间显示的线程
     */
    public class TimeThread extends Thread {
        @Override
        public void run() {
            while (!lb_StopThread) {
                if (!Thread.currentThread().isInterrupted()) {
                    Message message = handler.obtainMessage(259, 1, 1, "TIME");
                    handler.sendMessage(message);
                    try {
                        Thread.sleep(1000); // 线程暂停1秒
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Log.i(TAG, "TimeThread: " + e.getMessage());
                    }
                }
            }
        }
    }
    
    /**
     * 获取设备返回消息
     */
    private void returnInfo(String info) {
        data += info;
        // 数据不足8位时抛出异常，等待后续数据拼接
        data.substring(6, 8);
        // A frame must start with "55" and end with "AA"; anything else stays in data and is
        // extended by the next chunk.
        if (data.substring(0, 2).equals("55") && data.substring(data.length() - 2, data.length()).equals("AA")) {
            System.out.println(data);
            // The decoded frame replaces the buffer, so the branches below read str and data as
            // the same string.
            String str = Utils.analyticalData(data);
            data = str;
            boolean flag = true;
            switch (writeMode) {
                case 180:// 机器编号
                    // Characters 14 to 22 are eight hex characters, the same width as the
                    // "00000000" default that case 4 uses when the preference is missing.
                    String machineNum = str.substring(14, 22);
                    Log.i("机器码------------------->", machineNum);
                    // 存储
                    sharedPreferences.edit().putString("machineNum", machineNum).commit();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Post-increment means the loop stops when the old value reaches 20,
                            // leaving progress at 21; that is about one second of 50 ms steps from
                            // 0. writeMode changes only after the loop, so a reply arriving
                            // meanwhile is still parsed as 180.
                            while (MainActivity.this.progress++ < 20) {
                                try {
                                    Thread.sleep(50);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                switch (CS.productVersion) {
                                    case DaMo:
                                        break;
                                    default:
                                        //进度条变化响应
                                        handler.post(new Runnable() {
                                            public void run() {
                                                percentage.setText(progress + "%");
                                            }
                                        });
                                        progressBar.setProgress(progress);
                                        break;
                                }
                            }
                            // 写机构名称
                            writeMode = 183;
                            SerialPortUtil.writeSpeed(writeMode);
                        }
                    }).start();
                    // Cleared at once rather than after the worker finishes, so the reply to the
                    // next request starts a fresh buffer.
                    data = "";
                    
                    break;
                    case 183:// 机构名称
                    if (str.substring(12, 14).equals("03")) {
                        // The byte at 14 to 16 is a length in bytes, and "00" means no name is
                        // configured.
                        if (data.substring(14, 16).equals("00")) {
                            sharedPreferences.edit().putString("institutionName", "").commit();
                        } else {
                            // Example: a length byte "05" gives i = 5, so the ten hex characters
                            // from 16 to 26 are decoded as GB2312 text.
                            int i = Integer.valueOf(data.substring(14, 16), 16);
                            String s = Utils.GB2312ToString(data.substring(16, 16 + i * 2));
                            Log.i("机构名称------------------->", s);
                            // 存储
                            sharedPreferences.edit().putString("institutionName", s).commit();
                        }
    
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Carries progress from about 21 to 41 before requesting 185.
                            while (MainActivity.this.progress++ < 40) {
                                try {
                                    Thread.sleep(50);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                switch (CS.productVersion) {
                                    case DaMo:
                                        break;
                                    default:
                                        //进度条变化响应
                                        handler.post(new Runnable() {
                                            public void run() {
                                                percentage.setText(progress + "%");
                                            }
                                        });
                                        progressBar.setProgress(progress);
                                        break;
                                }
                            }
                            // 写机构地址
                            writeMode = 185;
                            SerialPortUtil.writeSpeed(writeMode);
                        }
                    }).start();
                    data = "";
                    break;
                case 185:// 机构地址
                    // Same length-prefixed GB2312 layout as the name, but stored without the "03"
                    // check that case 183 applies.
                    if (str.substring(14, 16).equals("00")) {
                        sharedPreferences.edit().putString("institutionAddress", "").commit();
                    } else {
                        int i = Integer.valueOf(data.substring(14, 16), 16);
                        String s = Utils.GB2312ToString(data.substring(16, 16 + i * 2));
                        Log.i("机构地址------------------->", s);
                        // 存储
                        sharedPreferences.edit().putString("institutionAddress", s).commit();
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (MainActivity.this.progress++ < 60) {
                                try {
                                    Thread.sleep(50);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                switch (CS.productVersion) {
                                    case DaMo:
                                        break;
                                    default:
                                        //进度条变化响应
                                        handler.post(new Runnable() {
                                            public void run() {
                                                percentage.setText(progress + "%");
                                            }
                                        });
                                        progressBar.setProgress(progress);
                                        break;
                                }
                            }
                            // 写地区码注册状态
                            writeMode = 186;
                            SerialPortUtil.writeSpeed(writeMode);
                        }
                    }).start();
                    data = "";
                    break;
    
                case 186:// 地区码注册状态
                    // Only a reply with "06" at 12 to 14 is stored; area code and registration
                    // status are one byte each. The chain advances either way.
                    if (str.substring(12, 14).equals("06")) {
                        String code = data.substring(14, 16);
                        String registrationStatus = data.substring(16, 18);
                        Log.i("区域码------------------->", code);
                        Log.i("注册状态------------------->", registrationStatus);
                        // 存储
                        sharedPreferences.edit().putString("areaCode", code).commit();
                        sharedPreferences.edit().putString("registrationStatus", registrationStatus).commit();
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Stops at 80, leaving the last stretch for the board-check stage.
                            while (MainActivity.this.progress++ < 79) {
                                try {
                                    Thread.sleep(50);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                switch (CS.productVersion) {
                                    case DaMo:
                                        break;
                                    default:
                                        //进度条变化响应
                                        handler.post(new Runnable() {
                                            public void run() {
                                                percentage.setText(progress + "%");
                                            }
                                        });
                                        progressBar.setProgress(progress);
                                        break;
                                }
                            }
                            
                            // 写检测板信息
                            writeMode = 12;
                            SerialPortUtil.writeSpeed(writeMode);
                        }
                    }).start();
                    data = "";
                    break;
    
                case 12:// 检测板信息
                    System.out.println("检测版信息---:" + data);
                    // The byte at 12 to 14 is the printer status. Each of "00", "01" and "02"
                    // shows its message and clears flag, so the worker below will not continue the
                    // chain.
                    String printerStatus = data.substring(12, 14);
                    
                    switch (printerStatus) {
                        case "01":
                            promptInfoView(Language.printerOutPaper);
                            flag = false;
                            break;
                        case "00":
                            promptInfoView(Language.printerCommunicationFailure);
                            flag = false;
                            break;
                        case "02":
                            promptInfoView(Language.printerBusy);
                            flag = false;
                            break;
                    }
                    
                    // Both "00" and "01" at 14 to 16 show the same motor message.
                    if ("00".equals(data.substring(14, 16))) {
                        promptInfoView(Language.motorAbnormalities);
                        flag = false;
                    } else if ("01".equals(data.substring(14, 16))) {
                        promptInfoView(Language.motorAbnormalities);
                        flag = false;
                    }
                    
                    if ("00".equals(data.substring(16, 18))) {
                        promptInfoView("扫码模块通讯失败！");
                        flag = false;
                    }
    
                    // Copied into an effectively final local so the anonymous Runnable can read
                    // it.
                    boolean finalFlag = flag;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Brings progress to 100. If any check failed, the chain waits here
                            // for the dialog's button, which runs the same continuation.
                            while (MainActivity.this.progress++ < 99) {
                                try {
                                    Thread.sleep(50);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                switch (CS.productVersion) {
                                    case DaMo:
                                        break;
                                    default:
                                        //进度条变化响应
                                        handler.post(new Runnable() {
                                            public void run() {
                                                percentage.setText(progress + "%");
                                            }
                                        });
                                        progressBar.setProgress(progress);
                                        break;
                                }
                            }
                            
                            // Multichannel and HumanMedicalMultichannel request production info
                            // (4), and the case 4 reply then opens the menu; all other products go
                            // straight to the menu.
                            if (finalFlag) {
                                switch (CS.product) {
                                    case Multichannel:
                                    case HumanMedicalMultichannel:
                                        // 跳转扫码条获取生产信息
                                        writeMode = 4;
                                        SerialPortUtil.writeSpeed(writeMode);
                                        break;
                                    default:
                                        // 跳转页面
                                        enterMainMenu();
                                        break;
                                }
                            }
                        }
                    }).start();
                    // Runs on the main thread right after the worker starts and sets writeMode to
                    // 3. The worker sets it to 4 about a second later, so the board-version reply
                    // is handled by case 3 only if it arrives before then.
                    getDetectionBoardVersion();
                    data = "";
                    break;
    
                case 3:// 检测板版本
                    String s0 = data.substring(14, 16);
                    String s1 = data.substring(16, 18);
                    String s2 = data.substring(18, 20);
                    String s3 = data.substring(20, 22);
                    // Four one-byte fields, each passed through GB2312ToString, are joined with
                    // dots into the board version string.
                    CS.detectionBoardVersion = Utils.GB2312ToString(s0) + "." + Utils.GB2312ToString(s1) + "." + Utils.GB2312ToString(s2) + "." + Utils.GB2312ToString(s3);
                    System.out.println("检测板版本------------------->" + CS.detectionBoardVersion);
                    data = "";
                    break;
                case 4:// 生产信息
                    // 日期
                    StringBuffer productionDate = null;
                    // 查询数据库是否有数据
                    sqLiteDatabase = liteDatabase.openDB();
                    cursor = sqLiteDatabase.rawQuery("select test_start_time from test_results limit 1", null);
                    while (cursor.moveToNext()){
                        String test_start_time = cursor.getString(0);
                        if (!"".equals(test_start_time) && test_start_time != null){
                            String substring = test_start_time.substring(0, 10);
                            productionDate = new StringBuffer(substring);
                        }
                    }
                    
                    // 仪器编号
                    String deviceSerialNumber = "";
                    // A reply shorter than 46 characters carries no serial number, so one is built
                    // from a fixed prefix plus the machineNum stored by case 180, and a fixed
                    // default date is used when the database had none.
                    if (data.length() < 46){
                        if (productionDate == null){
                            productionDate = new StringBuffer("2023-01-01");
                        }
                        
                        String serialPrefix = "HV-FIA 66P00";
                        String machineNumber = sharedPreferences.getString("machineNum", "00000000");
                        deviceSerialNumber = serialPrefix + machineNumber;
                    } else {
                        // The serial occupies index 14 up to the tail; the last 6 characters are
                        // dropped, or 8 when those last 6 contain "1B".
                        int i = data.length() - 6;
                        String substring = data.substring(data.length() - 6);
                        if (substring.contains("1B")){
                            i = data.length() - 8;
                        }
                        // The regex puts a space after each pair so split yields two-character hex
                        // bytes, and each becomes one char. Example: "4856" becomes "HV".
                        String substring1 = data.substring(14, i).replaceAll("(.{2})", "$1 ");
                        Log.i("仪器编号", substring1);
                        String[] split = substring1.split(" ");
                        for (int j = 0; j < split.length; j++) {
                            deviceSerialNumber += (char) Integer.parseInt(split[j], 16);
                        }
                    }
                    
                    // 日期
                    switch (CS.productVersion) {
                        // For XUNLING the date comes from the serial itself: six characters at 12
                        // to 18 for serials starting "HV", otherwise at 3 to 9. A dash goes after
                        // the fourth, so ABCDEF becomes ABCD-EF-01 00:00:00.
                        case XUNLING:
                            try {
                                if (deviceSerialNumber.startsWith("HV")) {
                                    StringBuffer stringBuffer = new StringBuffer(deviceSerialNumber.substring(12, 18));
                                    stringBuffer.insert(4, "-");
                                    String productionDateStr = stringBuffer.toString();
                                    // 补齐完整日期
                                    productionDate = new StringBuffer(productionDateStr + "-01 00:00:00");
                                } else {
                                    StringBuffer stringBuffer = new StringBuffer(deviceSerialNumber.substring(3, 9));
                                    stringBuffer.insert(4, "-");
                                    String productionDateStr = stringBuffer.toString();
                                    // 补齐完整日期
                                    productionDate = new StringBuffer(productionDateStr + "-01 00:00:00");
                                }
                            } catch (Exception e){
                                productionDate = new StringBuffer("2023-01-01 00:00:00");
                            }
                            break;
                        default:
                            // Reached only when neither the database nor the short-reply default
                            // supplied a date: twelve hex characters at 38 to 50 decode to six
                            // chars, with a dash inserted after the fourth.
                            if (productionDate == null) {
                                String supportString = data.substring(38, 50).replaceAll("(.{2})", "$1 ");
                                String[] supportSplit = supportString.split(" ");
                                String productionDateStr = "";
                                for (int j = 0; j < supportSplit.length; j++) {
                                    productionDateStr += (char) Integer.parseInt(supportSplit[j], 16);
                                }
                    
                                productionDate = new StringBuffer(productionDateStr);
                                productionDate.insert(4, "-");
                            }
                            break;
                    }
                    
                    // 记录仪器编号
                    sharedPreferences.edit().putString("deviceSerialNumber", deviceSerialNumber).commit();
                    
                    // 仪器编号
                    uploadDeviceInfo.put("DeviceSerialNumber", deviceSerialNumber);
                    
                    // 注册时间
                    uploadDeviceInfo.put("RegistrationTime", productionDate);
                    
                    
                    String drugDetectionName = Language.drugDetectionName;
                    uploadDeviceInfo.put("Product", drugDetectionName);
                    
                    String company1 = "";
                    // Only "01" at 10 to 12 fills Company, with the technicalSupport text; any
                    // other value sends an empty string.
                    String supportCode1 = data.substring(10, 12);
                    // 企业
                    if ("01".equals(supportCode1)){
                        company1 = Language.technicalSupport;
                    }
                    
                    uploadDeviceInfo.put("Company", company1);
                    
                    // 使用次数
                    cursor = sqLiteDatabase.rawQuery("select serial_number from test_results", null);
                    
                    Set<String> serialNumberSet = new HashSet<>();
                    while (cursor.moveToNext()) {
                        serialNumberSet.add(cursor.getString(0));
                    }
                    
                    int i1 = 0;
                    i1 = serialNumberSet.size();
                    
                    i1 = i1 + 1;
                    
                    uploadDeviceInfo.put("LastUse", i1);
                    
                    // 最后一次使用时间
                    cursor = sqLiteDatabase.rawQuery("select test_end_time from test_results order by test_end_time desc limit 1", null);
                    
                    String lastUseTime = "";
                    while (cursor.moveToNext()) {
                        lastUseTime = cursor.getString(0);
                    }
                    
                    uploadDeviceInfo.put("LastUseTime", lastUseTime);

                    // 上传仪器信息
                    uploadDeviceInformation();

                    data = "";
                    // 跳转主页
                    enterMainMenu();
                    break;
            }
        }
    }
    
    /**
     * Sets writeMode before writing so the reply is routed to case 3; the request bytes are passed
     * through frameTail before sending.
     */
    private void getDetectionBoardVersion() {
        System.out.println("获取检测板版本");
        // 等待检测板版本返回
        writeMode = 3;
        SerialPortUtil.sendSerialPortData(SerialPortUtil.frameTail(new byte[] {
                0x55, 0x00, 0x00, 0x03, 0x01, 0x01, 0x00, 0x00, 0x00
        }));
    }
    
    /**
     * Shows a non-cancelable dialog with a single button. Clicking it performs the continuation
     * the case 12 worker skipped when a check failed: request 4 for the multichannel products,
     * otherwise the main menu.
     */
    public void promptInfoView(String content) {
        View view = LayoutInflater.from(this).inflate(
                R.layout.alert_prompt, null);
        
        TextView tishi = (TextView) view.findViewById(R.id.tishi);
        Button cancelButton = (Button) view.findViewById(R.id.btn_save_pop);
        
        tishi.setText(content);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
        
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When touchBuzzingSwitch is on, writeSpeed(0) is sent before the continuation
                // request.
                if (CS.isSwitchCheck(MainActivity.this,
                        "touchBuzzingSwitch")) {
                    //点击蜂鸣
                    SerialPortUtil.writeSpeed(0);
                }
                
                switch (CS.product) {
                    case Multichannel:
                    case HumanMedicalMultichannel:
                        // 跳转扫码条获取生产信息
                        writeMode = 4;
                        SerialPortUtil.writeSpeed(writeMode);
                        break;
                    default:
                        // 跳转页面
                        enterMainMenu();
                        break;
                }
                // Dismissed only after the next request or the screen change has been started.
                dialog.dismiss();
            }
        });
    }
    
    /**
     * 跳转至主菜单界面
     */
    private void enterMainMenu(){
        Class enterClass = MainMenu.class;
        switch (CS.product){
            case Multichannel:
            case DrugDetectionMultichannel:
                enterClass = Multichannel.class;
                break;
            case HumanMedicine:
            case HumanMedicalMultichannel:
                enterClass = Login.class;
                break;
        }
        Intent intent = new Intent(MainActivity.this, enterClass);
        startActivity(intent);
    }
    
    /**
     * 上传仪器信息
     */
    private void uploadDeviceInformation() {
        String areaCode = sharedPreferences.getString("areaCode", "00");
        uploadDeviceInfo.put("AreaCode", areaCode);
        
        String address = sharedPreferences.getString("institutionAddress", "");
        uploadDeviceInfo.put("OrganizationAddress", address);
    
        String machineNum = sharedPreferences.getString("machineNum", "");
        uploadDeviceInfo.put("MachineCode", machineNum);
    
        String institutionName = sharedPreferences.getString("institutionName", "");
        uploadDeviceInfo.put("OrganizationName", institutionName);
        
        String softwareVersion = CS.softwareVersion;
        uploadDeviceInfo.put("SoftwareVersion", softwareVersion);
    
        Log.i("仪器版本", softwareVersion);
    
        // A fixed string, separate from CS.detectionBoardVersion read in case 3.
        String hardwareVersion = "1.6.6.8";
        uploadDeviceInfo.put("HardwareVersion", hardwareVersion);

        // The area code is parsed as hex: "0A" gives 10, and the "00" default gives 0. A non-hex
        // value throws here and ends case 4 before enterMainMenu.
        int areaCodeInt = Integer.parseInt(areaCode, 16);
        String registrationCode = Utils.registrationCodeEncryption(machineNum, institutionName, areaCodeInt);
        uploadDeviceInfo.put("RegistrationCode", registrationCode);
        
        // 安卓系统
        String versionRelease = Build.VERSION.RELEASE;
        String model = Build.MODEL;
    
        Log.i("查看安卓版本号", versionRelease);
        Log.i("查看安卓型号", model);
    
        // Only the rk3288 model gets a suffix appended to the Android release string.
        if ("rk3288".equals(model)){
            versionRelease = versionRelease + "(新)";
        }
        
        uploadDeviceInfo.put("AndroidVersion", versionRelease);
        
        Msg msg = new Msg(uploadDeviceInfo, "DeviceDetails");
        String requestAddress = "https://manage.vendor.example:9091/receive/device/info";
        // XUNLING posts to its own host under api/equip, so the test or formal choice made in
        // onCreate also decides where device info goes.
        switch (CS.productVersion){
            case XUNLING:
                requestAddress = CS.downloadUrl + "api/equip";
                break;
        }
        new HttpUtil(requestAddress).sendAgentInformation(msg);
    }
    
    /**
     * 提示升级
     */
    private void promptToUpgrade() {
        try {
            View view = LayoutInflater.from(this).inflate(
                    R.layout.alert_warnning, null);
            TextView textView = (TextView) view.findViewById(R.id.content);
            Button upgradeButton = (Button) view
                    .findViewById(R.id.btn_save_pop);
            Button cancelButton = (Button) view
                    .findViewById(R.id.btn_quxiao_pop);
            
            textView.setText(R.string.whether_upgrade);
            textView.setTextSize(22);
            
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view);
            builder.setCancelable(false);
            final AlertDialog dialog = builder.create();
            dialog.setView(view, 0, 0, 0, 0);
            dialog.show();
            
            // 取消
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CS.isSwitchCheck(MainActivity.this,
                            "touchBuzzingSwitch")) {
                        //点击蜂鸣
                        SerialPortUtil.writeSpeed(0);
                    }
                    
                    // 读取机器码
                    writeMode = 180;
                    SerialPortUtil.writeSpeed(writeMode);
                    
                    dialog.dismiss();
                }
            });
            // 升级
            upgradeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (CS.isSwitchCheck(MainActivity.this,
                            "touchBuzzingSwitch")) {
                        //点击蜂鸣
                        SerialPortUtil.writeSpeed(0);
                    }
                    
                    String upgradePath = sharedPreferences.getString("upgradePath", null);
                    
                    SilentUpgrade silentUpgrade = new SilentUpgrade();
                    silentUpgrade.installApk(MainActivity.this, upgradePath);
                    
                }
            });
            
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("在线升级", "doDownload e2:" + e.getMessage());
        }
    }
    
    /**
     * Runs off the main thread because it makes blocking network calls; its only effects are an
     * UPGRADE message to the handler, or clearing a stored download.
     */
    class UpgradeThread implements Runnable {
        
        @Override
        public void run() {
            try {
                Message message;
                // 服务器APK版本字符串
                String version = null;
                
                switch (CS.productVersion){
                    case XUNLING:
                        // Cleared first so a path from an earlier check cannot be used when no row
                        // qualifies.
                        XunLingPath = "";
                        String s = new MyRequest().get(CS.downloadUrl + "api/package");
                        System.out.println("返回信息: " + s);
    
                        JSONObject jsonObject = JSON.parseObject(s);
    
                        Object rows = jsonObject.get("rows");
                        JSONArray arr = JSON.parseArray(rows.toString());
    
                        for (int i = 0; i < arr.size(); i++) {
                            JSONObject object = (JSONObject) arr.get(i);
                            String rowVersion = object.get("remark").toString();
        
                            // Each row's remark is compared with the best version accepted so far,
                            // starting from the installed one. When compareAppVersion accepts it,
                            // that row becomes the candidate, so after the loop version,
                            // XunLingPath and fileName all come from the last accepted row.
                            if (Utils.compareAppVersion(rowVersion, version == null ? CS.softwareVersion : version)) {
                                version = rowVersion;
                                String file = object.get("file").toString();
            
                                String string = CS.downloadUrl + "api" + file;
            
                                int i1 = string.lastIndexOf("/");
            
                                // Only when a slash exists does the row set XunLingPath, and
                                // fileName becomes the text after the last slash.
                                if (i1 != -1) {
                                    XunLingPath = string;
                                
                                    CS.fileName = string.substring(i1 + 1);
                                }
                            }
                        }
                        break;
                    default:
                        // 请求APK文件的响应头
                        Request.Builder builder = new Request.Builder()
                                .head()
                                .url(CS.downloadUrl + CS.fileName);
                        OkHttpClient client = new OkHttpClient();
            
                        // 使用okhttp3的api,同步的方式
                        Response response = client.newCall(builder.build()).execute();
            
                        // 获取到服务器上APK版本字符串
                        version = response.headers().get("Content-Disposition");
            
                        // 最后要关闭response
                        response.close();
                        break;
                }
                
                // 获取本地文件保存的版本
                String upgradePath = sharedPreferences.getString("upgradePath", null);
                // 与所有版本（老版本，和下载的版本）比较，看是升级新版本、还是删除老旧版本
                if (version != null && Utils.compareAppVersion(version, CS.softwareVersion)) {
                    // 通知UI线程，升级新版本
                    message = handler.obtainMessage(UPGRADE, 1, 1, 1);
                    handler.sendMessage(message);
                } else if (upgradePath != null) {
                    // 删除Download文件夹的所有文件
                    sharedPreferences.edit().putString("upgradePath", null).commit();
                    File filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    FileUtils.deleteAllFiles(filePath);
                }
                
            } catch (Exception e) {
                // Any network, JSON or header failure ends the thread here, so neither the upgrade
                // prompt nor the cleanup happens on that start.
                e.printStackTrace();
            }
        }
    }
    
}

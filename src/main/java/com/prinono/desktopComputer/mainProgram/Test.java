/*
 * Runs one test screen from sample entry to printed result. Sample details, patient details (typed
 * or read from an ID card) and the operator are collected into the shared testResult, which is
 * handed to utilsTest when a test starts. A test goes through projectTest, then scanBarcode or
 * confirm, then testMode, which may count down first, then sendTest. The testSuccess callback
 * leads to toResult and showTestResultTable, which query the local database, fill the result table
 * and chart, and may start printing. Clock ticks, ID-card polling and serial replies all arrive as
 * messages on the single handler, so every view update runs on the thread that created it.
 */
package com.prinono.desktopComputer.mainProgram;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.prinono.desktopComputer.BaseActivity;
import com.prinono.desktopComputer.MyApplication;
import com.prinono.desktopComputer.R;
import com.prinono.desktopComputer.database.LiteDatabase;
import com.prinono.desktopComputer.entity.ReferenceRange;
import com.prinono.desktopComputer.entity.SubprojectDetails;
import com.prinono.desktopComputer.entity.TestResult;
import com.prinono.desktopComputer.idCardRecognition.IdCard;
import com.prinono.desktopComputer.idCardRecognition.IdCardCall;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.ChartUtil;
import com.prinono.desktopComputer.utils.Language;
import com.prinono.desktopComputer.utils.OnMultiClickListener;
import com.prinono.desktopComputer.utils.Print;
import com.prinono.desktopComputer.utils.RoundProgressBar;
import com.prinono.desktopComputer.utils.SerialPortUtil;
import com.prinono.desktopComputer.utils.Utils;
import com.prinono.desktopComputer.utils.enumeration.Product;
import com.prinono.desktopComputer.utils.testAndReadIdCard.ReadIdCard;
import com.prinono.desktopComputer.utils.testAndReadIdCard.ReadIdCardCall;
import com.prinono.desktopComputer.utils.testAndReadIdCard.SelectIdCard;
import com.prinono.desktopComputer.utils.testAndReadIdCard.SelectIdCardCall;
import com.prinono.desktopComputer.utils.testAndReadIdCard.TestCall;
import com.prinono.desktopComputer.utils.upload.DaMoUpload;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Acts as the callback target for the ID-card reader, the card-data reader, the test runner and
 * the project picker, so results from those helpers come back into the overrides near the end of
 * the class.
 */
public class Test extends BaseActivity implements IdCardCall, ReadIdCardCall, TestCall, SelectIdCardCall {

    private Button menuBtn;  //菜单
    private TextView textDateTime;  //textDateTime时间

    private TextView textYears ;  //textYears 年月日
    private Button seniorInfoBtn; //高级信息
    private Button sampleSelect;  //样本类型选择
    private Button readIDCard;     //读卡按钮
    private Button testBtn;     //测试按钮
    private Button printBtn;     //打印按钮
    private RadioGroup testMode; //测试模式
    private RadioButton forthwithTest;  //即时测试
    private RadioButton standardTest;   //标准测试
    private EditText sampleNum; //样本号
    private EditText streamNum; //流水号
    private RoundProgressBar roundProgressBar; //倒计时控件
    private LinearLayout countdown;
    private Button cancelCountdown; //中断倒计时
    private TextView sampleNumValue; //样本号显示
    private TextView serialNumValue; //流水号显示
    private TextView testProjectValue; //测试项目显示
    private TextView sampleTypeValue; //样本类型类型
    private ToggleButton scanBarcodeSwitch; //扫描条码
    private LinearLayout promptView; //PROMPT VIEW
    private LineChart lineChart;  //图表控件
    private LinearLayout testMethod;
    private LinearLayout testSelect;
    private LinearLayout operatorLayout;
    /**
     * The loading or prompt dialog most recently built by showLoading. Each call replaces this
     * reference, so callers dismiss the current one before showing another.
     */
    private AlertDialog alertDialog;
    private View alertLoadingView; //加载窗口view
    private AlertDialog singleTestPopup; //单个测试窗口
    /**
     * Position of the chosen RadioGroup child in the sample-type dialog. It is used only to look
     * up the button's label, while sampleTypeIndex is the value stored in testResult.
     */
    private int sampleType; //样本类型

    private SharedPreferences sharedPreferences;

    /**
     * Project list built by queryData: one map per visible project, with keys batchNumber (the
     * project number) and projectName. scanBarcode searches it and passes it to the project
     * picker.
     */
    private List<Map<String, Object>> mapList;
    /**
     * Rows for one serial number, built by queryResultBySerial and reused by the print step in
     * readSerialData.
     */
    private List<Map<String, Object>> listItem;

    private EditText operator;

    /**
     * Selects how readSerialData treats a reply. Only value 11 is handled, and it must be set
     * before writeSpeed(11) so the printer's reply is read as print status.
     */
    private int writeMode = 0;  // 发送模式，11是打印


    /**
     * Registers this activity's handler with SerialPortUtil. It is called again before printing
     * and in the card-read callbacks so that this handler is the registered one at those points.
     */
    public void initHandler() {
        SerialPortUtil.initReceiveHandler(handler);
    }

    private RadioGroup sampleRadioGroup;
    private View sampleTypeView;
    private RadioButton Radio1;
    private RadioButton Radio2;
    private RadioButton Radio3;
    private RadioButton Radio4;
    private RadioButton Radio5;
    private RadioButton Radio6;
    private RadioButton Radio7;
    private RadioButton Radio8;
    private View divider3;

    /**
     * Buffer for serial chunks. It is cleared once the joined text starts with "55" and ends with
     * "AA".
     */
    private String serialData = "";
    private SQLiteDatabase mDb = null;
    private LiteDatabase db;
    /**
     * Shared by every query method here and closed in their finally blocks, so these queries must
     * not overlap.
     */
    private Cursor cursor = null;
    private String TAG = "Test";
    /**
     * Collects sample, patient, operator and serial details for the next test. showTestResultTable
     * replaces it with a fresh object after each shown result.
     */
    private TestResult testResult = new TestResult();
    /**
     * Sample type stored with the result, from 0 to 7 in the order of the dialog's buttons.
     */
    private int sampleTypeIndex; //单个样本类型索引
    private AlertDialog seniorInfoPopup;
    private View seniorInfoView;
    /**
     * Created only in testMode's standard branch. The countdown's cancel button uses it, and that
     * button is reachable only while the countdown is shown.
     */
    CountDownTimer countDownTimer = null;
    /**
     * 头布局时间Handler
     */
    private static final int HANDLER_TIME = 0x103;


    /**
     * Sends a clock tick to the handler every second. onStart restarts it if it has ended.
     */
    private TimeThread mTimeThread = null;
    /**
     * Polls for ID cards. It is created only for products other than HumanMedicine, so for that
     * product it stays null and onStart leaves it alone.
     */
    private Thread readIdCardThread = null;
    /**
     * Ends TimeThread's loop. onStop sets it and onStart clears it.
     */
    private boolean lb_StopThread = false;
    /**
     * Ends ReadIdCardThread's loop. onStop sets it and onStart clears it again for products that
     * read ID cards.
     */
    private boolean readIdCardThreadType = false;
    private IdCard readCard = new IdCard(this);
    /**
     * Set to 1 when an ID card is read successfully. projectTest copies it into testResult, and
     * nothing shown here sets it back to 0.
     */
    private int manual = 0;

    private com.prinono.desktopComputer.utils.testAndReadIdCard.Test utilsTest;

    /**
     * Project that testMode sends to the tester. It is set by queryData, scanBarcode or confirm.
     */
    private String currentProjectNumber;  //当前选中项目编号

    /**
     * Lets the card-read handler close an open patient window before it opens the read-only one.
     */
    private boolean seniorInfoPopupVisible = false; //高级信息窗口是否可见

    /**
     * Taken from the intent's "startTest" extra. When it is true, onCreate starts a test at once,
     * with no button press.
     */
    private boolean bluetoothTest = false; //是否使用蓝牙数据

    /**
     * Views are bound in initControl before the serial number is written into streamNum and the
     * listeners are attached. The handler is registered before utilsTest is built, and an
     * intent-started test begins last, once every piece it uses exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switch (CS.product){
            case HumanMedicine:
                setContentView(R.layout.test_project_medicine);
                break;
            default:
                setContentView(R.layout.test_project);
                break;
        }

        MyApplication.getInstance().addActivity(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        CS.context = this;
        db = new LiteDatabase(this);
        sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        initControl();
        String serialNumber = setSerialNumber();  //流水号
        streamNum.setText(serialNumber);
        listening();
        queryData(); //查询项目列表
        initHandler();
        utilsTest = new com.prinono.desktopComputer.utils.testAndReadIdCard.Test(sharedPreferences,this,this);
        Intent intent = getIntent();
        bluetoothTest = intent.getBooleanExtra("startTest",false);
        System.out.println("是蓝牙："+bluetoothTest);
        if(bluetoothTest){
            showLoading(Language.isTest,false,"");
            projectTest(); //过卡
        }
    }

    /**
     * 打开读卡设备
     */
    @Override
    protected void onStart() {
        // Both worker threads end when onStop raises their flags. Here the flags are cleared, and
        // a thread is restarted only if it exists and has already ended. A thread still sleeping
        // from before the stop simply keeps looping.
        super.onStart();
        lb_StopThread = false;
        switch (CS.product){
            case HumanMedicine:
                break;
            default:
                readIdCardThreadType = false;
                readCard.setIdCardCall(this);
                readCard.connectedDevice();
                readCard.openDevice();
                // The null check keeps this from creating a reader thread that initControl never
                // made. initControl starts the first one, and this block replaces it only after it
                // has ended.
                if (readIdCardThread != null && !readIdCardThread.isAlive()) {
                    readIdCardThread = new Thread(new ReadIdCardThread());
                    readIdCardThread.start();
                }
                break;
        }
        if (mTimeThread != null && !mTimeThread.isAlive()) {
            mTimeThread = new TimeThread();
            mTimeThread.start();
        }


    }

    /**
     * The card device is closed and both polling loops are told to end. The threads finish after
     * their current one-second sleep.
     */
    @Override
    protected void onStop() {
        super.onStop();
        switch (CS.product){
            case HumanMedicine:
                break;
            default:
                readCard.closeDevice();
                readIdCardThreadType = true;
                break;
        }
        lb_StopThread = true;
    }

    /**
     * 初始化参数
     */
    @SuppressLint("SetTextI18n")
    private void initControl(){
        // Binds every view the listeners and result methods use. It also starts the clock thread
        // and, for card-reading products, the ID-card thread, so it must run once, before
        // listening and before any test.
        menuBtn = findViewById(R.id.menu); //菜单
        textDateTime = findViewById(R.id.textDateTime); //标题时间
        textYears = findViewById(R.id.textYears); //标题日期
        seniorInfoBtn = findViewById(R.id.seniorInfoBtn); //高级信息
        sampleSelect = findViewById(R.id.sampleSelect);   //样本类型选择
        readIDCard = findViewById(R.id.readIDCard);      //读卡按钮
        testBtn = findViewById(R.id.testBtn);     //测试按钮
        printBtn = findViewById(R.id.printBtn);     //打印按钮
        testMode= findViewById(R.id.testRadioGroup); //测试模式
        forthwithTest= findViewById(R.id.forthwithTestBtn);  //即时测试
        standardTest= findViewById(R.id.standardTestBtn);   //标准测试
        sampleNum= findViewById(R.id.sampleNum); //样本号
        streamNum= findViewById(R.id.streamNum); //流水号
        roundProgressBar = findViewById(R.id.round); //倒计时控件
        countdown= findViewById(R.id.countdown);
        cancelCountdown= findViewById(R.id.cancelCountdown); //中断倒计时
        sampleNumValue= findViewById(R.id.sampleNumValue); //样本号显示
        serialNumValue= findViewById(R.id.serialNumValue); //流水号显示
        testProjectValue= findViewById(R.id.testProjectValue); //测试项目显示
        sampleTypeValue= findViewById(R.id.sampleTypeValue); //样本类型显示
        scanBarcodeSwitch = findViewById(R.id.scanBarcodeSwitch); //条码枪
        // The scanner-mode setting is restored from preferences. TYPE_NULL stops the soft keyboard
        // from typing into the sample field, so in scanner mode the field is filled only by
        // dispatchKeyEvent.
        scanBarcodeSwitch.setChecked(sharedPreferences.getBoolean("scanBarcodeSwitch",false));
        if(scanBarcodeSwitch.isChecked()){
            sampleNum.setInputType(InputType.TYPE_NULL); //设置当前为扫码模式
        }else{
            sampleNum.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        promptView= findViewById(R.id.promptView); //PROMPT VIEW
        lineChart= findViewById(R.id.lineChart); //图表控件
        testMethod = findViewById(R.id.testMethod);
        testSelect = findViewById(R.id.testSelect);
        operatorLayout = findViewById(R.id.operatorLayout);
        operator = findViewById(R.id.operatorEdit);
        // Only the HUAJING and WANHUA versions show the operator field. For other versions the
        // hidden field's text, normally empty, is still copied into testResult.
        switch (CS.productVersion){
            case HUAJING:
            case WANHUA:
                operatorLayout.setVisibility(View.VISIBLE);
                break;
            default:
                operatorLayout.setVisibility(View.GONE);
                break;
        }
        if(CS.product.equals(Product.HumanMedicine)){
            sampleSelect.setText(Language.serumPlasma);
        }
        // HumanMedicine relabels the patient button and starts no card thread. Every other product
        // starts ReadIdCardThread here, which is the thread onStart checks.
        switch (CS.product){
            case HumanMedicine:
                seniorInfoBtn.setText(R.string.advancedInformation);
                break;
            default:
                readIdCardThread = new Thread(new ReadIdCardThread());
                readIdCardThread.start();   //读卡线程
                break;
        }

        // The clock thread is started here and not in onStart, because onStart restarts it only
        // when a non-null thread has ended.
        mTimeThread = new TimeThread();
        mTimeThread.start();

    }


    /**
     * 声明事件监听
     */
    private void listening(){
        //菜单按钮事件监听
        menuBtn.setOnClickListener(new OnMultiClickListener() {
            // Each listener beeps first when the touchBuzzingSwitch setting is on. writeSpeed(0)
            // is the same call Alarm repeats.
            @Override
            public void onMultiClick(View v) {
                if(CS.isSwitchCheck(Test.this,"touchBuzzingSwitch")){
                    SerialPortUtil.writeSpeed(0);
                }
                Intent intent=new Intent(Test.this, MainMenu.class);
                startActivity(intent);

            }
        });
        //测试模式事件监听
        testMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing a mode only logs here. testMode reads the checked button when a test
                // actually starts.
                if(forthwithTest.getId() == checkedId){
                    System.out.println("即时测试");
                }
                if(standardTest.getId() == checkedId){
                    System.out.println("标准测试");
                }
            }
        });
        //高级信息按钮事件监听
        seniorInfoBtn.setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            public void onClick(View v) {
                if (CS.isSwitchCheck(Test.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                // HumanMedicine opens the shorter patient window, and the button stays enabled.
                // Other products disable the button until the full window is closed or saved with
                // a valid ID.
                switch (CS.product){
                    case HumanMedicine:
                        showMedicineSeniorInfoPopup();
                        break;
                    default:
                        seniorInfoBtn.setEnabled(false);
                        showSeniorInfoPopup(true);
                        break;
                }
            }
        });
        //样本类型按钮事件监听
        sampleSelect.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if(CS.isSwitchCheck(Test.this,"touchBuzzingSwitch")){
                    SerialPortUtil.writeSpeed(0);
                }
                // The dialog is inflated again on every click, so the radio-button fields always
                // point at the newest dialog's views.
                sampleTypeView = LayoutInflater.from(Test.this).inflate(R.layout.alert_sample_type,null);
                Builder builder=new Builder(Test.this);
                TextView title = sampleTypeView.findViewById(R.id.title);
                title.setText(R.string.sample_type);
                builder.setView(sampleTypeView);
                builder.setCancelable(false);
                final AlertDialog dialog = builder.create();
                // The view is set a second time with zero spacing, which removes the dialog's
                // default padding around the custom layout.
                dialog.setView(sampleTypeView,0,0,0,0);
                dialog.show();
                sampleRadioGroup = sampleTypeView.findViewById(R.id.sampleRadioGroup);
                Button savePopBtn = sampleTypeView.findViewById(R.id.savePopBtn);
                Radio1 = sampleTypeView.findViewById(R.id.Radio1);
                Radio2 = sampleTypeView.findViewById(R.id.Radio2);
                Radio3 = sampleTypeView.findViewById(R.id.Radio3);
                Radio4 = sampleTypeView.findViewById(R.id.Radio4);
                Radio5 = sampleTypeView.findViewById(R.id.Radio5);
                Radio6 = sampleTypeView.findViewById(R.id.Radio6);
                Radio7 = sampleTypeView.findViewById(R.id.Radio7);
                Radio8 = sampleTypeView.findViewById(R.id.Radio8);
                divider3 = sampleTypeView.findViewById(R.id.divider3);


                // HumanMedicine labels all eight buttons with clinical sample types. Other
                // products use different labels for buttons 1, 6 and 7, and only the HEALCROWN
                // version shows button 8.
                if(CS.product.equals(Product.HumanMedicine)){
                    Radio1.setText(Language.serumPlasma);
                    Radio2.setText(Language.wholeBlood);
                    Radio3.setText(Language.urine);
                    Radio4.setText(Language.saliva);
                    Radio5.setText(Language.qc);
                    Radio6.setText(Language.feces	);
                    Radio7.setText(Language.secretions);
                    Radio8.setText(Language.other);
                }else{
                    Radio1.setText(Language.hair);
                    Radio2.setText(Language.wholeBlood);
                    Radio3.setText(Language.urine);
                    Radio4.setText(Language.saliva);
                    Radio5.setText(Language.qc);
                    Radio6.setText(Language.waterSamples);
                    Radio7.setText(Language.powder);
                    switch (CS.productVersion){
                        case HEALCROWN:
                            Radio8.setText(Language.serumPlasma);
                            break;
                        default:
                            Radio8.setVisibility(View.GONE);
                            break;
                    }


                }





                //设置按钮点击事件
                savePopBtn.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        System.out.println((sampleRadioGroup.getCheckedRadioButtonId() == Radio1.getId())+"------------");
                        // Each button maps to a pair of values. For example, Radio4 gives
                        // sampleType 4 (the child position used for its label) and sampleTypeIndex
                        // 3 (the stored type). If no button is checked, both keep their previous
                        // values.
                        if(sampleRadioGroup.getCheckedRadioButtonId() == Radio1.getId()){
                            sampleType = 0;
                            sampleTypeIndex = 0;
                        }else if(sampleRadioGroup.getCheckedRadioButtonId() == Radio2.getId()){
                            sampleType = 1;
                            sampleTypeIndex = 1;
                        }else if(sampleRadioGroup.getCheckedRadioButtonId() == Radio3.getId()){
                            sampleType = 2;
                            sampleTypeIndex = 2;
                        }else if(sampleRadioGroup.getCheckedRadioButtonId() == Radio4.getId()){
                            sampleType = 4;
                            sampleTypeIndex = 3;
                        }else if(sampleRadioGroup.getCheckedRadioButtonId() == Radio5.getId()){
                            sampleType = 5;
                            sampleTypeIndex = 4;
                        }else if(sampleRadioGroup.getCheckedRadioButtonId() == Radio6.getId()){
                            sampleType = 6;
                            sampleTypeIndex = 5;
                        }else if(sampleRadioGroup.getCheckedRadioButtonId() == Radio7.getId()){
                            sampleType = 8;
                            sampleTypeIndex = 6;
                        }else if(sampleRadioGroup.getCheckedRadioButtonId() == Radio8.getId()){
                            sampleType = 9;
                            sampleTypeIndex = 7;
                        }

                        // The label is read from the RadioGroup child at position sampleType, so
                        // sampleType must match that child's position in the layout.
                        RadioButton select = (RadioButton)sampleRadioGroup.getChildAt(sampleType);
                        sampleSelect.setText(select.getText().toString());
                        dialog.dismiss();
                    }
                });
                // Checks the button whose text matches the current label on the sample button, so
                // the dialog opens with the previous choice selected.
                for (int i = 0;i<sampleRadioGroup.getChildCount();i++){
                    RadioButton selectRadioButton = (RadioButton)sampleRadioGroup.getChildAt(sampleType);
                    if(sampleSelect.getText().toString().equals(selectRadioButton.getText().toString())){
                        selectRadioButton.setChecked(true);
                    }
                }
            }
        });
        //测试按钮
        testBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CS.isSwitchCheck(Test.this,"touchBuzzingSwitch")){
                    SerialPortUtil.writeSpeed(0);
                }
                // Buttons stay disabled until a callback (testFailure, testSuccess, cancel) or the
                // countdown's cancel button enables them again.
                enable(false);
                showLoading(Language.isTest,false,"");
                projectTest(); //过卡
            }
        });
        //读卡按钮
        readIDCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enable(false);
                if(CS.isSwitchCheck(Test.this,"touchBuzzingSwitch")){
                    SerialPortUtil.writeSpeed(0);
                }
                showLoading(Language.readData,false,"");
                // The new object runs the card read and reports back through readSuccess(String,
                // String) or readFailure, which re-enable the buttons.
                new ReadIdCard(Test.this,Test.this,sharedPreferences);
            }
        });
        //倒计时cancelCountdown按钮
        cancelCountdown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the timer keeps onFinish from sending the test. The prompt view that
                // testMode hid is then shown again.
                countDownTimer.cancel();
                countdown.setVisibility(View.GONE);
                promptView.setVisibility(View.VISIBLE);
                enable(true);
            }
        });
        //打印按钮
        printBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enable(false);
                if(CS.isSwitchCheck(Test.this,"touchBuzzingSwitch")){
                    SerialPortUtil.writeSpeed(0);
                }
                initHandler();
                // Only the print request is sent here, and the buttons are enabled again at once.
                // The printer's reply arrives later through the handler and readSerialData.
                writeMode = 11;
                SerialPortUtil.writeSpeed(writeMode); //打印数据

                enable(true);

            }
        });
        //条码switch
        scanBarcodeSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println(scanBarcodeSwitch.isChecked());
                // Turning scanner mode on clears the sample field, so a scan does not add to text
                // that was typed before.
                if(scanBarcodeSwitch.isChecked()){
                    sampleNum.setInputType(InputType.TYPE_NULL); //扫码模式
                    sampleNum.setText(""); //清除输入框
                }else{
                    sampleNum.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Saved under the same key initControl reads, so the mode survives a restart.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("scanBarcodeSwitch",scanBarcodeSwitch.isChecked()).apply();
            }
        });

    }

    /**
     * 过卡操作
     */
    private void projectTest(){
        // Records the start time, then picks how the project is found. If the scanBarcode setting
        // is on (it is on by default), utilsTest scans the card. Otherwise the stored barcode is
        // sent as the project straight away, with testResult filled first.
        String s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        testResult.setTestStartTime(s);
        utilsTest.initHandler();
        if(sharedPreferences.getBoolean("scanBarcode",true)){ //条码枪
            utilsTest.sendScanBarcode();
        }else{
            String  barcode = sharedPreferences.getString("barcode","");
            // Stores the next serial number without saving it. toResult saves the number only
            // after a test succeeds.
            testResult.setSerialNumber(setSerialNumber());
            testResult.setSampleType(sampleTypeIndex);
            testResult.setManual(manual);
            testResult.setSampleId(sampleNum.getText().toString()); //样本编号
            testResult.setOperator(operator.getText().toString()); //操作员
            utilsTest.setTestResult(testResult); //传入参数
            utilsTest.sendTest(barcode);
        }
    }

    /**
     * 项目名称查询
     */
    private void queryData() {
        // Rebuilds mapList from every project with visible = 0. currentProjectNumber becomes the
        // stored barcode if there is one, or else the project number of the last row read. An
        // empty result leaves it as it was.
        try {
            mapList = new ArrayList<Map<String, Object>>();
            mDb = db.openDB();
            if (mDb == null) {
                db.CloseDB(null, cursor);
            }
            // Column 0 is the project number and column 1 is the name. Both map keys below depend
            // on this order.
            cursor = mDb.rawQuery("select project_number, project_name from project_details where visible = 0", null);
            while (cursor.moveToNext()) {
                Map<String, Object> map = new HashMap<String, Object>();
                String barcode = sharedPreferences.getString("barcode","");
                if("".equals(barcode)){
                    currentProjectNumber = cursor.getString(0); //默认当前项目编号
                }else{
                    currentProjectNumber = barcode;
                }
                map.put("batchNumber", cursor.getString(0));
                map.put("projectName", cursor.getString(1));
                mapList.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        } finally {
            db.CloseDB(mDb, cursor);
        }
    }

    /**
     * 读卡成功
     * @param testResult
     */
    @Override
    public void readSuccess(TestResult testResult) {
        // 262 is 0x106, which the handler treats as a successful read. The handler opens the
        // read-only patient window from the testResult field, not from this parameter.
        @SuppressLint("HandlerLeak") Message msg = handler.obtainMessage(262, 1, 1, "TIME");
        handler.sendMessage(msg);
    }

    /**
     * 高级信息窗口
     * @param flag
     */
    @SuppressLint("NewApi")
    private void showSeniorInfoPopup(boolean flag) {
        // Marks the window as open so that a card read can close it first. flag chooses between an
        // editable form (button press) and a read-only view of card data (handler case 0x106).
        seniorInfoPopupVisible = true;
        seniorInfoView = LayoutInflater.from(Test.this).inflate(R.layout.alert_senior_info,null);
        Builder builder=new Builder(Test.this);
        builder.setView(seniorInfoView);
        builder.setCancelable(false);
        seniorInfoPopup = builder.create();
        seniorInfoPopup.setView(seniorInfoView,0,0,0, 0);
        seniorInfoPopup.show();
        seniorInfoPopup.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        Button closeBtn = seniorInfoView.findViewById(R.id.closeBtn);
        Button saveBtn = seniorInfoView.findViewById(R.id.saveBtn);
        final EditText name = seniorInfoView.findViewById(R.id.nameText);
        final Spinner sex = seniorInfoView.findViewById(R.id.sexSpinner);
        final EditText nation = seniorInfoView.findViewById(R.id.nationText);
        final EditText birthYear = seniorInfoView.findViewById(R.id.birthYear);
        final EditText birthMonth = seniorInfoView.findViewById(R.id.birthMonth);
        final EditText birthDay = seniorInfoView.findViewById(R.id.birthDay);
        final EditText address = seniorInfoView.findViewById(R.id.addressText);
        final EditText cardNum = seniorInfoView.findViewById(R.id.IDCardNum);
        if(!flag){
            name.setEnabled(false);  //设置不可编辑
            sex.setEnabled(false);  //设置不可编辑
            nation.setEnabled(false);  //设置不可编辑
            birthYear.setEnabled(false);  //设置不可编辑
            birthMonth.setEnabled(false);  //设置不可编辑
            birthDay.setEnabled(false);  //设置不可编辑
            address.setEnabled(false);  //设置不可编辑
            cardNum.setEnabled(false);  //设置不可编辑
        }else{
            name.setEnabled(true);  //设置可编辑
            sex.setEnabled(true);  //设置可编辑
            nation.setEnabled(true);  //设置可编辑
            birthYear.setEnabled(true);  //设置可编辑
            birthMonth.setEnabled(true);  //设置可编辑
            birthDay.setEnabled(true);  //设置可编辑
            address.setEnabled(true);  //设置可编辑
            cardNum.setEnabled(true);  //设置可编辑
        }
        // A one-element array lets the text watcher change the value from inside the anonymous
        // class. It starts true because an empty ID is allowed.
        final boolean[] isIdCard = {true};
        //监听身份证输入框
        cardNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String id = s.toString();
                if("".equals(id)){
                    isIdCard[0] = true;
                    cardNum.setError(null);
                    return;
                }
                // Accepts 17 digits followed by a digit, X or x, for 18 characters in all. For
                // example, 17 digits plus "x" passes, while 17 characters clears the flag and
                // shows an error.
                boolean flag = Pattern.matches("\\d{17}[0-9Xx]",id);
                if(!flag){
                    cardNum.setError(Language.enterEffectiveIdCard);
                    isIdCard[0] = false;
                }else{
                    isIdCard[0] = true;
                    cardNum.setError(null);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Fills the form from testResult. The watcher is attached first, so a stored ID is checked
        // as it is filled in.
        name.setText(testResult.getDetectionName());
        sex.setSelection(testResult.getDetectionGender());
        nation.setText(testResult.getDetectionNational());
        address.setText(testResult.getDetectionAddress());
        cardNum.setText(testResult.getDetectionIdCard());
        // The stored birthday is year-month-day, and any part equal to 0 is shown blank. For
        // example, "0-5-0" shows only the month 5.
        if(!"".equals(testResult.getDetectionBirthday())){
            String[] s = testResult.getDetectionBirthday().split("-");
            birthYear.setText(Integer.parseInt(s[0]) == 0 ? "" : s[0]);
            birthMonth.setText(Integer.parseInt(s[1]) == 0 ? "" : s[1]);
            birthDay.setText(Integer.parseInt(s[2]) == 0 ? "" : s[2]);
        }
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CS.isSwitchCheck(Test.this,"touchBuzzingSwitch")){
                    SerialPortUtil.writeSpeed(0);
                }
                // Closing discards the edits but enables the patient button again, which was
                // disabled before the window opened.
                seniorInfoBtn.setEnabled(true);
                seniorInfoPopup.dismiss();
                seniorInfoPopupVisible = false;
            }
        });
        saveBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                testResult.setDetectionName(name.getText().toString());
                testResult.setDetectionGender(sex.getSelectedItemPosition());
                testResult.setDetectionNational(nation.getText().toString());
                testResult.setDetectionAddress(address.getText().toString());
                testResult.setDetectionIdCard(cardNum.getText().toString());
                // Blank date fields become 0, so blank year and day with month 7 are stored as
                // "0-7-0". Non-numeric text would make parseInt throw here.
                int year = "".equals(birthYear.getText().toString()) ? 0 : Integer.parseInt(birthYear.getText().toString());
                int month = "".equals(birthMonth.getText().toString()) ? 0 : Integer.parseInt(birthMonth.getText().toString());
                int day = "".equals(birthDay.getText().toString()) ? 0 : Integer.parseInt(birthDay.getText().toString());
                testResult.setDetectionBirthday(year + "-" + month + "-" + day);
                seniorInfoPopupVisible = false;
                // The fields are written to testResult in any case, but the window closes and the
                // button is enabled again only when the ID is empty or valid.
                if(isIdCard[0]){
                    seniorInfoBtn.setEnabled(true);
                    seniorInfoPopup.dismiss();
                    if(CS.isSwitchCheck(Test.this,"touchBuzzingSwitch")){
                        SerialPortUtil.writeSpeed(0);
                    }

                }

            }
        });
    }


    /**
     * 显示精简高级信息
     */
    @SuppressLint("NewApi")
    private void showMedicineSeniorInfoPopup() {
        // Short form for HumanMedicine with name, sex and a year-month birthday. It does not touch
        // seniorInfoPopupVisible or disable seniorInfoBtn.
        seniorInfoView = LayoutInflater.from(Test.this).inflate(R.layout.alert_medicine_senior_info,null);
        Builder builder=new Builder(Test.this);
        builder.setView(seniorInfoView);
        builder.setCancelable(false);
        seniorInfoPopup = builder.create();
        seniorInfoPopup.setView(seniorInfoView,0,0,0, 0);
        seniorInfoPopup.show();
        seniorInfoPopup.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        Button closeBtn = seniorInfoView.findViewById(R.id.closeBtn);
        Button saveBtn = seniorInfoView.findViewById(R.id.saveBtn);
        final EditText name = seniorInfoView.findViewById(R.id.nameText);
        final Spinner sex = seniorInfoView.findViewById(R.id.sexSpinner);
        final EditText birthday = seniorInfoView.findViewById(R.id.birthdayText);
        final EditText birthMonth = seniorInfoView.findViewById(R.id.birthMonth);
        name.setText(testResult.getDetectionName());
        sex.setSelection(testResult.getDetectionGender());
        if(!"".equals(testResult.getDetectionBirthday())){
            String[] s = testResult.getDetectionBirthday().split("-");
            // birthdayText holds the year. The stored value is split on "-", and the first two
            // parts are shown, with 0 shown blank.
            birthday.setText(Integer.parseInt(s[0]) == 0 ? "" : s[0]);
            birthMonth.setText(Integer.parseInt(s[1]) == 0 ? "" : s[1]);
        }

        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                seniorInfoPopup.dismiss();
            }
        });

        saveBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                testResult.setDetectionName(name.getText().toString());
                testResult.setDetectionGender(sex.getSelectedItemPosition());
                int year = "".equals(birthday.getText().toString()) ? 0 : Integer.parseInt(birthday.getText().toString());
                int month = "".equals(birthMonth.getText().toString()) ? 0 : Integer.parseInt(birthMonth.getText().toString());
                // Stores two parts, for example "1980-0" when the month is blank. This differs
                // from the three-part form the full window writes.
                testResult.setDetectionBirthday(year + "-" + month);
                seniorInfoPopup.dismiss();
            }
        });
    }

    /**
     * 根据流水号查询结果
     * @param serialNumber
     * @return
     */
    private List<Map<String, Object>> queryResultBySerial(String serialNumber){
        // An empty serial number returns an empty list without opening the database. The print
        // step treats an empty list as nothing to print.
        if("".equals(serialNumber)){
            return new ArrayList<Map<String, Object>>();
        }
        mDb = db.openDB();
        if (mDb == null) {
            db.CloseDB(null, cursor);
        }
        // One row per subproject of the tested project, in sd.id order. The results column holds
        // every subproject's value as one array, so each row must pick its own element.
        String sql = "SELECT serial_number, sd.project_number, host_name, pet_name, pet_gender, pet_species, pet_age, sample_id, results, test_start_time, test_end_time, project.project_name, sd.subprojects_name, sd.unit, range.reference_range_lower_limit, range.upper_limit_reference, detection_range_lower_limit, upper_limit_detection, sample_type, project.project_number, sd.project_number, detection_name, detection_gender, detection_national, detection_birthday, detection_address, detection_id_card, detection_photo, range.result_description, sd.detection_range_low_value, sd.detection_range_tall_value, sd.id, operator  FROM subprojects_details sd LEFT JOIN test_results test ON sd.project_number = test.project_number LEFT JOIN project_details project ON project.project_number = test.project_number LEFT JOIN reference_range range ON range.subprojects_name = sd.subprojects_name WHERE serial_number = ? ORDER BY sd.id";
        try {
            cursor = mDb.rawQuery(sql, new String[]{serialNumber});
            listItem = new ArrayList<Map<String, Object>>();
            int count = 0;
            while (cursor.moveToNext()) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("serialNumber",cursor.getString(0));
                map.put("projectNumber",cursor.getString(1));
                map.put("sampleId",cursor.getString(7));

                // parseArray turns the results text into numbers. The loop below picks one element
                // per row.
                double[] resultArray = com.prinono.desktopComputer.utils.Utils.parseArray(cursor.getString(8));

                double concentration;
                // The first row takes element 0. Each further row with the same serial number
                // takes the next element while one is left; otherwise the count restarts at 0. For
                // example, three rows and the array [1.2,3.4,5.6] give 1.2, 3.4 and 5.6.
                if(listItem.size() != 0){
                    if(listItem.get(listItem.size()-1).get("serialNumber").equals(cursor.getString(0)) && resultArray.length > ++count){
                        concentration = resultArray[count];
                    }else{
                        concentration = resultArray[0];
                        count = 0;
                    }
                }else{
                    concentration = resultArray[0];
                }
                double referenceRangeLowerLimit = cursor.getDouble(14);
                double upperLimitReference = cursor.getDouble(15);
                double detectionLowerLimit = cursor.getDouble(16);
                double upperLimitDetection = cursor.getDouble(17);

                // Subproject cut-off lists stored as bracketed text. For DrugDetection they
                // replace the numeric range check below.
                String lowValue = cursor.getString(29);
                String tallValue = cursor.getString(30);

                boolean flag = true;
                // The DrugDetection case falls through into default, which only breaks. flag stays
                // true unless the cut-off lists were used.
                switch (CS.product){
                    case DrugDetection:
                        if(tallValue != null){
                            lowValue = lowValue.replace("[","").replace("]","");
                            tallValue = tallValue.replace("[","").replace("]","");
                            String[] lV = lowValue.split(",");
                            String[] tV = tallValue.split(",");
                            // The lists are used only if the low list has a second entry equal to
                            // the first entry of the high list. A "0.0" negative result is
                            // shortened to "0" negative.
                            if(lV.length > 1  && lV[1].equals(tV[0])){
                                String result = com.prinono.desktopComputer.utils.Utils.detectionResult(String.valueOf(concentration),lV,tV);
                                if(result.equals("0.0" + Language.negative)){
                                    map.put("results","0" + Language.negative);
                                }else{
                                    map.put("results",result);
                                }

                                flag = false;
                            }
                        }
                    default:
                        break;
                }

                // Rows not handled by the cut-off lists get resultShow's text from the
                // concentration and the detection and reference limits.
                if(flag){
                    map.put("results",com.prinono.desktopComputer.utils.Utils.resultShow(concentration, upperLimitDetection,detectionLowerLimit, upperLimitReference, referenceRangeLowerLimit));
                }


                map.put("testStartTime",cursor.getString(9));
                map.put("testEndTime",cursor.getString(10));
                map.put("projectName",cursor.getString(11));
                map.put("subProjectName",cursor.getString(12));
                map.put("unit",cursor.getString(13));
                map.put("referenceRangeLow",referenceRangeLowerLimit);
                map.put("referenceRangeHighValue",upperLimitReference);
                map.put("detectionRangeLowerLimit",detectionLowerLimit);
                map.put("upperLimitDetection",upperLimitDetection);
                // The numeric sample type and gender are turned into display text here, so the
                // print step receives strings.
                map.put("sampleName",com.prinono.desktopComputer.utils.Utils.getSampleTypeStr(cursor.getInt(18)));
                map.put("detectionName",cursor.getString(21));
                map.put("detectionSex",com.prinono.desktopComputer.utils.Utils.genderConvertStr(cursor.getInt(22)));
                map.put("detectionNational",cursor.getString(23));
                map.put("detectionBirthday",cursor.getString(24));
                map.put("detectionAddress",cursor.getString(25));
                map.put("detectionIdCard",cursor.getString(26));
                map.put("detectionPhoto",cursor.getString(27));
                map.put("resultDescription",cursor.getString(28));

                map.put("operator",cursor.getString(32));
                listItem.add(map);

            }
            if (listItem == null){
                listItem = new ArrayList<Map<String, Object>>();
                Map<String,Object> map = new HashMap<String,Object>();
                listItem.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("测试结果", e.getMessage());
        } finally {
            db.CloseDB(mDb, cursor);
        }

        return listItem;
    }

    /**
     * 测试模式，即时测试、标准测试
     */
    private void testMode(){
        // In standard mode the project's test_time is read as a count of seconds and a countdown
        // runs before the test is sent. Instant mode sends currentProjectNumber at once.
        utilsTest.initHandler();

        if(testMode.getCheckedRadioButtonId() == standardTest.getId()){
            String sql = "select test_time, project_number from project_details where project_number = ?";
            try {
                mDb = db.openDB();
                // With no matching row testTime stays "", Integer.valueOf throws into the catch
                // below, no test is sent, and the failure is reported.
                cursor = mDb.rawQuery(sql, new String[]{sharedPreferences.getString("barcode","")});
                String testTime = "";
                while ((cursor.moveToNext())) {
                    testTime = cursor.getString(0);
                }
                // The countdown replaces the prompt view. The catch block and the cancel button
                // both restore the prompt view.
                countdown.setVisibility(View.VISIBLE);
                promptView.setVisibility(View.GONE);
                roundProgressBar.setMaxProgress(Integer.valueOf(testTime));
                // A 60-second test_time gives a 60300 ms timer with max progress 60. The extra 300
                // ms makes the first tick's whole-second division show 60, not 59.
                countDownTimer = new CountDownTimer(Integer.valueOf(testTime) * 1000 + 300, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The cast applies to millisUntilFinished before the division, so the
                        // progress is whole seconds left.
                        roundProgressBar.setCurrentProgress((int) millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends, the loading dialog is shown and the test is
                        // sent for the project chosen before the countdown started.
                        countdown.setVisibility(View.GONE);
                        showLoading(Language.isTest,false,"");
                        utilsTest.sendTest(currentProjectNumber);
                    }
                }.start();
            }catch (Exception e){
                // A missing project row or a non-numeric time ends up here. The countdown is
                // hidden and testFailure enables the buttons again.
                e.printStackTrace();
                countdown.setVisibility(View.GONE);
                promptView.setVisibility(View.VISIBLE);
                testFailure(Language.noItemCard);
            }finally {
                db.CloseDB(mDb, cursor);
            }
        }else{
            showLoading(Language.isTest,false,"");
            utilsTest.sendTest(currentProjectNumber);
        }

    }

    @SuppressLint("NewApi")
    private void readSerialData(String data){
        System.out.println("进入readSerialData--------");
        // Chunks are joined until the buffer both starts with "55" and ends with "AA", which lets
        // a reply arrive in pieces. The buffer must hold at least two characters for these
        // substrings.
        serialData+= data;
        System.out.println(serialData);
        String head = serialData.substring(0,2);
        String foot =serialData.substring((serialData.length() - 2));
        if("55".equals(head) && "AA".equals(foot)){
            // The text passed to analyticalData is the latest chunk, data, not the joined buffer.
            // The buffer is cleared either way.
            String receiveData = Utils.analyticalData(data);
            serialData = "";
            boolean flag = "55".equals(receiveData.substring(0,2)) && "AA".equals(receiveData.substring(receiveData.length() -2,receiveData.length()));
            // Only print mode (11) is handled. A reply in any other mode is read and then dropped.
            switch (writeMode){
                case 11:
                    try {
                        if(flag){
                            // The reply is acted on only when it has "0A" at offset 6. The two
                            // characters at offset 12 then pick the status: 00 to 02 show a
                            // printer error, 03 starts printing, and 04 waits.
                            if(receiveData.startsWith("0A",6)){
                                if(receiveData.startsWith("00",12)){
                                    showLoading(Language.printerCommunicationFailure,true,""); //打印机通信失败
                                }else if(receiveData.startsWith("01",12)){
                                    showLoading(Language.printerOutPaper,true,""); //纸张不足
                                }else if(receiveData.startsWith("02",12)){
                                    showLoading(Language.printerBusy,true,"");
                                }else if(receiveData.startsWith("03",12)){
                                    // The result is looked up by the serial number on screen,
                                    // which toResult set, so this prints the test shown most
                                    // recently.
                                    listItem = queryResultBySerial(serialNumValue.getText().toString());
                                    if(listItem.size() == 0){
                                        showLoading(Language.notDetectedPrintData,true,"");  //没有可打印数据
                                    }else{
                                        String name = sharedPreferences.getString("institutionName", "");
                                        String address = sharedPreferences.getString("institutionAddress", "");
                                        int language = sharedPreferences.getInt("language", 0);
                                        // The title comes from the first row, then one block per
                                        // subproject row, then the closing block. Only the closing
                                        // bytes are sent here through sendPrintData.
                                        Print.title(language,name,listItem.get(0));
                                        for (Map<String,Object> map:listItem) {
                                            Print.center(map);
                                        }
                                        // 发送打印数据
                                        boolean printDevicesSerialNumber = sharedPreferences.getBoolean("printDevicesSerialNumber", true);
                                        // Whether to print the device serial number and which one
                                        // to print both come from settings. They are read fresh
                                        // for each print.
                                        String deviceSerialNumber = sharedPreferences.getString("deviceSerialNumber", "");

                                        byte[] printEnd = Print.end(address,printDevicesSerialNumber,deviceSerialNumber);
                                        SerialPortUtil.sendPrintData(printEnd);
                                    }
                                }else if(receiveData.startsWith("04",12)){
                                    // Waits two seconds on the handler's thread, which blocks
                                    // other messages for that time.
                                    Thread.sleep(2000);
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }

    }

    /**
     * 流水号
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    private String setSerialNumber(){
        // Makes the next serial number, today's yyyyMMdd plus a counter of at least two digits,
        // without saving it. A stored number from another day restarts at 01. If today's number
        // ends in 09, the result ends in 10.
        String serialNumber;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String currentData = sdf.format(new Date());
        // When no number has been stored yet, the default is today plus serialNumStartNumber ("00"
        // if unset), so the first result ends in 01 with the default.
        String serialNum =
                sharedPreferences.getString("serialNumStartNumber", "00");
        // The key serialNumber is written only by toResult, so repeated calls give the same value
        // until a test succeeds.
        String sequenceNumber = sharedPreferences.getString(
                "serialNumber", currentData + serialNum);
        // Only the first eight characters are compared with today's date, and everything after
        // them is read as the counter.
        if(!currentData.equals(sequenceNumber.substring(0,8))){
            serialNumber = currentData + "01";
        }else{
            // The counter is padded to two digits only below 10. For example, 99 becomes 100 and
            // the serial number grows to eleven characters.
            int temp = Integer.parseInt(sequenceNumber.substring(8));
            int newTemp = temp + 1;
            // For example, a stored counter of 04 gives 05.
            if(newTemp < 10){
                serialNumber = sequenceNumber.substring(0,8) + "0" + newTemp ;
            }else{
                serialNumber = sequenceNumber.substring(0,8) + newTemp ;
            }
        }
        return serialNumber;
    }

    /**
     * 显示测试结果
     * @param serialNumber
     */
    @SuppressLint("NewApi")
    private void toResult(String serialNumber) {
        // The new number is saved first, so the second setSerialNumber call counts on from it. A
        // stored counter of 04 puts 05 on the result and 06 in the input field for the next test.
        String setSerialNumber = setSerialNumber();
        // commit writes the preference before returning, so the next call below reads the new
        // value.
        sharedPreferences.edit().putString("serialNumber", setSerialNumber).commit();
        testResult.setSerialNumber(setSerialNumber);
        serialNumValue.setText(setSerialNumber);
        // Shows the number the next test will use without saving it.
        String streamNumber1 = setSerialNumber();
        streamNum.setText(streamNumber1);
        String sampleId = sampleNum.getText().toString().trim();
        testResult.setSampleId(sampleId);
        sampleNumValue.setText(sampleId);


        //样本类型
        String sampleTypeStr = com.prinono.desktopComputer.utils.Utils.getSampleTypeStr(sampleTypeIndex);
        sampleTypeValue.setText(sampleTypeStr);
        // The sample field is changed after the entered value has been stored in testResult and
        // shown.
        sampleNumberIncremental(sampleId);
        showTestResultTable(serialNumber);
        // showTestResultTable also dismisses this dialog in its finally block, so the dialog is
        // dismissed twice.
        alertDialog.dismiss();
    }

    /**
     * 测试结果表格
     * @param serialNumber
     */
    private void showTestResultTable(String serialNumber) {
        try {
            // Inner joins keep only subprojects of a project that has a result with this serial
            // number. The rows come in sd.id order, which must match the order of values in the
            // results array.
            String sql = "select pro.project_name, sub.project_number, " +
                    "sub.subprojects_name, sub.unit, res.results, res.serial_number, sub.curve_no, " +
                    "range.reference_range_lower_limit, range.upper_limit_reference, detection_range_lower_limit, " +
                    "upper_limit_detection, res.curve_data,  sub.detection_range_low_value, sub.detection_range_tall_value, sub.id  " +
                    "from subprojects_details as sub " +
                    "join project_details as pro on sub.project_number = pro.project_number "+
                    "join test_results as res on res.project_number = pro.project_number "+
                    "LEFT JOIN reference_range range ON range.subprojects_name = sub.subprojects_name " +
                    "where res.serial_number = ? order by sub.id ";
            mDb = db.openDB();
            cursor = mDb.rawQuery(sql, new String[]{serialNumber});
            List<SubprojectDetails> items = new ArrayList<>();
            String projectName = "";
            String results = "";
            String curveData = "";
            // projectName, results and curveData keep the values from the last row. All rows of
            // one test share them.
            while (cursor.moveToNext()){
                projectName = cursor.getString(0);
                SubprojectDetails subprojectDetails = new SubprojectDetails();
                ReferenceRange referenceRange = new ReferenceRange();
                subprojectDetails.setProjectNumber(cursor.getString(1));
                subprojectDetails.setSubprojectsName(cursor.getString(2));
                subprojectDetails.setUnit(cursor.getString(3));
                subprojectDetails.setCurveNo(cursor.getInt(6));
                referenceRange.setReferenceRangeLowerLimit(cursor.getDouble(7));
                referenceRange.setUpperLimitReference(cursor.getDouble(8));
                subprojectDetails.setReferenceRange(referenceRange);
                subprojectDetails.setDetectionRangeLowerLimit(cursor.getDouble(9));
                subprojectDetails.setUpperLimitDetection(cursor.getDouble(10));
                curveData = cursor.getString(11);
                subprojectDetails.setDetectionRangeLowValue(cursor.getString(12));
                subprojectDetails.setDetectionRangeTallValue(cursor.getString(13));
                items.add(subprojectDetails);
                // The results text holds every subproject's value inside one bracket pair.
                results = cursor.getString(4);
            }

            testProjectValue.setText(projectName); //显示测试项目名称


            // For example, "[1.2,30]" gives the values "1.2" and "30". The i-th value goes to the
            // i-th subproject row, so there must be at least as many rows as values.
            String firstIndex = results.substring(results.indexOf("[") + 1, results.indexOf("]"));
            String[] split = firstIndex.split(",");



            TableLayout testResultTab = findViewById(R.id.testResultTab);
            // Rows from the previous test are removed before the new ones are added.
            testResultTab.removeAllViews();
            boolean alarmFlag = false;
            for (int i = 0; i < split.length; i++) {
                // The concentration is stored as text and parsed for each comparison below.
                SubprojectDetails subprojectDetails = items.get(i);
                subprojectDetails.setConcentration(split[i]);
                TableRow tableRow = new TableRow(getApplicationContext());
                TextView subprojectsName = new TextView(getApplicationContext());
                TextView result = new TextView(getApplicationContext());
                TextView unit = new TextView(getApplicationContext());
                subprojectsName.setTextColor(0xFF000000);
                subprojectsName.setWidth(122);
                subprojectsName.setTextSize(16);
                subprojectsName.setHeight(28);
                subprojectsName.setGravity(Gravity.CENTER);
                subprojectsName.setBackgroundResource(R.drawable.shapes);
                subprojectsName.setText(subprojectDetails.getSubprojectsName());

                // HumanMedicine uses resultShow's text in black. Other products try the cut-off
                // lists first and fall back to the numeric limits. Any positive result turns
                // alarmFlag on.
                boolean flag = true;
                switch (CS.product){
                    case HumanMedicine:
                        String text = com.prinono.desktopComputer.utils.Utils.resultShow(Double.parseDouble(subprojectDetails.getConcentration()),
                                subprojectDetails.getUpperLimitDetection(),
                                subprojectDetails.getDetectionRangeLowerLimit(),
                                subprojectDetails.getReferenceRange().getUpperLimitReference(),
                                subprojectDetails.getReferenceRange().getReferenceRangeLowerLimit());
                        result.setTextColor(0xFF000000);
                        result.setText(text);
                        break;
                    default:
                        String dRL = subprojectDetails.getDetectionRangeLowValue();
                        String dRT = subprojectDetails.getDetectionRangeTallValue();

                        // Mirrors the DrugDetection rule in queryResultBySerial: the low list's
                        // second entry must equal the high list's first. Results containing any
                        // positive wording are shown in red.
                        if(dRT != null && !CS.product.equals(Product.HumanMedicine)){
                            dRL = dRL.replace("[","").replace("]","");
                            dRT = dRT.replace("[","").replace("]","");
                            String[] lV = dRL.split(",");
                            String[] tV = dRT.split(",");
                            // Unlike queryResultBySerial, this applies to every product except
                            // HumanMedicine, not only DrugDetection.
                            if(lV.length > 1  && lV[1].equals(tV[0])){
                                String dResults = com.prinono.desktopComputer.utils.Utils.detectionResult(subprojectDetails.getConcentration(),lV,tV);
                                if(dResults.contains(Language.positive) || dResults.contains(Language.weakPositive) || dResults.contains(Language.centrePositive)){
                                    result.setTextColor(0xffff0000);
                                    alarmFlag = true;
                                }else{
                                    result.setTextColor(0xFF000000);
                                }

                                result.setText(dResults);
                                flag = false;
                            }
                        }
                        // With detection limits 0.5 to 100 and a reference upper limit of 10: 150
                        // gives ">100.0" positive, 0.2 gives "<0.5" negative, 12.3 gives "12.3"
                        // positive, and 3 gives "3" negative. A reference upper limit of 0 shows
                        // the plain value.
                        if(flag){
                            String resultText = "";
                            // Hitting the upper detection limit counts as positive, with >=, and
                            // hitting the lower one counts as negative, with <=. The reference
                            // comparisons below are strict.
                            if(Double.parseDouble(subprojectDetails.getConcentration()) >= subprojectDetails.getUpperLimitDetection()){
                                result.setTextColor(0xffff0000);
                                resultText = ">" + subprojectDetails.getUpperLimitDetection() + Language.positive;
                                alarmFlag = true;
                            }else if(Double.parseDouble(subprojectDetails.getConcentration()) <= subprojectDetails.getDetectionRangeLowerLimit()){
                                result.setTextColor(0xFF000000);
                                resultText = "<" + subprojectDetails.getDetectionRangeLowerLimit() + Language.negative;
                            }else if(Double.parseDouble(subprojectDetails.getConcentration()) < subprojectDetails.getUpperLimitDetection()){
                                if(subprojectDetails.getReferenceRange().getUpperLimitReference() == 0){
                                    result.setTextColor(0xFF000000);
                                    resultText = subprojectDetails.getConcentration();
                                }else if(Double.parseDouble(subprojectDetails.getConcentration()) > subprojectDetails.getReferenceRange().getUpperLimitReference()){
                                    result.setTextColor(0xffff0000);
                                    resultText = subprojectDetails.getConcentration() + Language.positive;
                                    alarmFlag = true;
                                }else if(Double.parseDouble(subprojectDetails.getConcentration()) < subprojectDetails.getReferenceRange().getUpperLimitReference()){
                                    result.setTextColor(0xFF000000);
                                    resultText = subprojectDetails.getConcentration() + Language.negative;
                                }
                            }else{
                                result.setTextColor(0xFF000000);
                                resultText = subprojectDetails.getConcentration();
                            }

                            // The HEALCROWN version removes the negative and positive wording,
                            // shows black text and clears alarmFlag.
                            switch (CS.productVersion){
                                case HEALCROWN:
                                    result.setTextColor(0xFF000000);
                                    resultText = resultText.replace(Language.negative,"").replace(Language.positive,"");
                                    alarmFlag = false;
                                    break;
                                default:
                                    break;
                            }


                            result.setText(resultText);
                        }
                        break;
                }

                result.setTextSize(16);
                result.setHeight(28);
                result.setWidth(162);
                result.setGravity(Gravity.CENTER);
                result.setBackgroundResource(R.drawable.shapes);
                unit.setTextColor(0xFF000000);
                unit.setTextSize(16);
                unit.setHeight(28);
                unit.setWidth(114);
                unit.setGravity(Gravity.CENTER);
                unit.setBackgroundResource(R.drawable.shapes);
                unit.setText(subprojectDetails.getUnit());
                tableRow.setBackgroundColor(0xFFFFFFFF);
                tableRow.addView(subprojectsName);
                tableRow.addView(result);
                tableRow.addView(unit);
                testResultTab.addView(tableRow,new TableLayout.LayoutParams());

            }
            // The alarm beeps on its own thread, so the half-second sleeps do not block the UI
            // thread.
            if(alarmFlag){
                new Thread(new Alarm()).start();
            }

            // The points come from the last row's curve_data: the text between the first brackets,
            // with quotes removed, split on commas.
            curveData =  curveData.substring(curveData.indexOf("[")+1, curveData.indexOf("]")).replaceAll("\"","");
            String[] split1 = curveData.split(",");
            List<String> xAxisValues = new ArrayList<>();
            List<Entry> entries = new ArrayList<>();
            for (int i = 0; i < split1.length; i++) {
                xAxisValues.add(String.valueOf(i));
                // The regex removes everything up to the last non-digit that is followed by
                // digits, so "T:1234" gives 1234. Entry i takes that number, and the x labels are
                // just 0, 1, 2 and so on.
                entries.add(new Entry(Integer.parseInt(split1[i].replaceAll(".*[^\\d](?=(\\d+))","")), i));
            }
            //更改prompt view
            promptView.setVisibility(View.GONE);
            ChartUtil.showChart(this, lineChart, xAxisValues,entries," ","T/C","");
            // Automatic printing is on unless printSwitch is turned off. It sets print mode and
            // sends the request just as the print button does.
            if(sharedPreferences.getBoolean("printSwitch",true)){
                initHandler();
                writeMode = 11;
                SerialPortUtil.writeSpeed(writeMode);//打印数据
            }
            // A new TestResult clears patient details and the start time, so the next test does
            // not carry them over.
            testResult = new TestResult();
        } catch (Exception e) {
            alertDialog.dismiss();
            e.printStackTrace();
        } finally {
            // The loading dialog is dismissed and the shared database handles closed whether or
            // not the table was built.
            alertDialog.dismiss();
            db.CloseDB(mDb, cursor);
        }


    }


    /**
     * 样本号自增或清空
     */

    public void sampleNumberIncremental(String sampleNumber){
       // Only DrugDetection advances the sample number. "007" becomes "8", "A-09" becomes "A-10",
       // "A-1-2" becomes "A-2", and text with no dash is cleared. A failed parse also clears it,
       // and every other product clears it.
       switch (CS.product){
           case DrugDetection:
               try {
                   System.out.println("是否为纯数字: "  + isInteger(sampleNumber));
                   // isInteger also accepts an empty string or a lone sign. parseInt then throws,
                   // and the catch clears the field.
                   if(isInteger(sampleNumber)){
                       int i = Integer.parseInt(sampleNumber);
                       String temp = String.valueOf(i + 1);
                       sampleNum.setText(temp);
                   }else{
                       // Only the part after the first dash is advanced, and the parts after a
                       // second dash are dropped.
                       String[] split = sampleNumber.split("-");
                       if(split.length > 1){
                           int i = Integer.parseInt(split[1]);
                           String temp = split[0] + "-" + ++i;
                           System.out.println("编号: "  + temp);
                           sampleNum.setText(temp);
                       }else{
                           sampleNum.setText("");
                       }
                   }
               }catch (Exception e){
                   Log.e(TAG,"sampleNumberIncremental: 样本号自增失败!");
                   sampleNum.setText("");
               }
               break;
           default:
               sampleNum.setText(""); //其他产品默认清空
               break;
       }
    }

    /**
     * Matches an optional + or - followed by any number of digits, including none. It does not
     * check the range, so a long string of digits passes here but fails in parseInt.
     */
    public static boolean isInteger(String str){
        Pattern p = Pattern.compile("^[-\\+]?[\\d]*$");
        return p.matcher(str).matches();

    }

    /**
     * enable
     * @param flag
     */
    private void enable(boolean flag){
        // seniorInfoBtn is not in this set. Its own listeners and popup buttons enable and disable
        // it.
        menuBtn.setEnabled(flag);
        sampleSelect.setEnabled(flag);
        readIDCard.setEnabled(flag);
        testBtn.setEnabled(flag);
        printBtn.setEnabled(flag);
    }


    /**
     * 加载窗口
     * @param mainText
     * @param s
     * @param viceText
     */
    @SuppressLint("NewApi")
    private void showLoading(String mainText, boolean s, String viceText) {
        // Builds a fresh non-cancelable dialog and stores it in alertDialog. s shows the pre_item
        // block, and viceText appears as a second line only when s is true and viceText is not
        // empty.
        alertLoadingView = LayoutInflater.from(this).inflate(R.layout.alert_loading,null);
        Button certainlyBtn = alertLoadingView.findViewById(R.id.certainlyBtn);
        LinearLayout preItem = alertLoadingView.findViewById(R.id.pre_item);
        TextView promptText2 = alertLoadingView.findViewById(R.id.promptText2);
        promptText2.setVisibility(View.GONE);
        TextView promptText = alertLoadingView.findViewById(R.id.promptText);
        promptText.setText(mainText);
        // Progress calls pass false and leave pre_item hidden. Result and error messages pass
        // true.
        if(s){
            preItem.setVisibility(View.VISIBLE);
            if(!"".equals(viceText)){
                promptText2.setVisibility(View.VISIBLE);
                promptText2.setText(viceText);
            }
        }else{
            preItem.setVisibility(View.GONE);
        }
        Builder builder=new Builder(Test.this);
        builder.setView(alertLoadingView);
        builder.setCancelable(false);
        // Any earlier dialog stays on screen unless the caller dismissed it, since this reference
        // now points only at the new one.
        alertDialog = builder.create();
        alertDialog.setView(alertLoadingView,0,0,0, 0);
        alertDialog.show();
        certainlyBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CS.isSwitchCheck(Test.this,"touchBuzzingSwitch")){
                    SerialPortUtil.writeSpeed(0);
                }
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 时间线程
     */
    public class TimeThread extends Thread{
        /**
         * Posts one tick per second. arg1 1 and the text "TIME" are what the handler's
         * HANDLER_TIME case checks before updating the header clock.
         */
        @Override
        public void run() {
            while (!lb_StopThread) {
                if (!Thread.currentThread().isInterrupted()) {
                    // HANDLER_TIME is the clock case. The loop ends when onStop sets
                    // lb_StopThread.
                    Message msg = handler.obtainMessage(HANDLER_TIME, 1, 1, "TIME");
                    handler.sendMessage(msg);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Log.i(TAG,"TimeThread: "+e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * 读取身份证线程
     */
    public class ReadIdCardThread implements Runnable{
        /**
         * Every second it asks the handler to run a card read. 263 is 0x107, so the read itself
         * runs on the handler's thread.
         */
        @Override
        public void run() {
            while (!readIdCardThreadType) {
                try {
                    // The loop ends only when readIdCardThreadType is set. onStop sets it.
                    Message msg = handler.obtainMessage(263, 1, 1, "IDCARD");
                    handler.sendMessage(msg);
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.i(TAG,"readIdCard: "+e.getMessage());
                }
            }
        }
    }

    /**
     * Created on the activity's thread, so all these cases run there. The worker threads, the
     * ID-card reader and SerialPortUtil deliver their work here through messages.
     */
    @SuppressLint({"NewApi", "HandlerLeak"})
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_TIME://日期和时间
                    String time = msg.obj.toString();
                    // The header shows yyyy/MM/dd when CS.language is 0 and MM/dd/yyyy otherwise,
                    // with the time as HH:mm:ss.
                    if (msg.arg1 > 0 && time.equals("TIME")) {
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                            SimpleDateFormat sdf1;
                            // The formatters are rebuilt on every tick, so a change of CS.language
                            // shows up within a second.
                            if(!(CS.language == 0)){
                                sdf1 = new SimpleDateFormat("MM/dd/yyyy");
                            }else{
                                sdf1 = new SimpleDateFormat("yyyy/MM/dd");
                            }

                            Calendar c = Calendar.getInstance();
                            textYears.setText(sdf1.format(c.getTime())); //标题日期
                            textDateTime.setText(sdf.format(c.getTime())); //标题时间
                        } catch (Exception e) {
                            Log.e(TAG,e.getMessage());
                        }
                    }
                    break;
                // Serial data arrives here once initHandler has registered this handler.
                case 0x105://接收串口传来的数据
                    String data=msg.obj.toString();
                    readSerialData(data);
                    break;
                case 0x106://读卡成功
                    // Marks the test as read from an ID card and shows the card data in the
                    // read-only patient window.
                    manual = 1; //手动
                    if(CS.isSwitchCheck(Test.this,"touchBuzzingSwitch")){
                        SerialPortUtil.writeSpeed(0);
                    }
                    Toast.makeText(Test.this,"读卡成功",Toast.LENGTH_LONG).show();
                    //显示身份信息
                    if (seniorInfoPopupVisible) {
                        // Closes an open editable window first, so only one patient window is
                        // shown.
                        seniorInfoPopup.dismiss(); //高级信息窗口消失
                    }
                    // False makes every field read-only. The window reads the testResult field,
                    // which case 0x107 passed to the reader.
                    showSeniorInfoPopup(false);
                    break;
                case 0x107://读取身份证
                    try {
                        // Reads into the shared testResult. A thrown error is logged, and the next
                        // poll a second later tries again.
                        readCard.readIdCard(testResult);
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.i(TAG,"readIdCard: "+e.getMessage());
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 读卡失败 回调
     * @param content
     */
    @Override
    public void readFailure(String content) {
        // The handler is registered again, the progress dialog is swapped for a message dialog
        // with its OK block showing, and the buttons are enabled.
        initHandler();
        alertDialog.dismiss();
        showLoading(content,true,"");
        enable(true);
        System.out.println(content);
    }

    /**
     * 读卡成功回调
     * @param projectName
     * @param projectNumber
     */
    @Override
    public void readSuccess(String projectName, String projectNumber) {
        // Shows the card's project name, with the project code on a second line.
        initHandler();
        alertDialog.dismiss();
        showLoading(Language.projectName+":" + projectName,true,Language.projectCode+":"+projectNumber);
        enable(true);
        System.out.println(projectName + "---" + projectNumber);
    }

    /**
     * 失败
     * @param errImsg
     */
    @Override
    public void testFailure(String errImsg) {
        // Closes the progress dialog and enables the buttons before showing the error.
        alertDialog.dismiss();
        enable(true);
        com.prinono.desktopComputer.utils.Utils.promptInfoView(Test.this,errImsg);
    }

    /**
     * 成功
     * @param serialNumber
     */
    @Override
    public void testSuccess(String serialNumber,boolean flag) {

    }

    /**
     * 成功
     * @param serialNumber
     */
    @Override
    public void testSuccess(String serialNumber) {
        // Shows the result first. If transmitToLisSwitch is on (on by default), only the DaMo
        // version then uploads this serial number.
        toResult(serialNumber);
        // The upload helper gets this handler and the same database wrapper the result queries
        // use.
        if(sharedPreferences.getBoolean("transmitToLisSwitch",true)){
            switch (CS.productVersion){
                case DaMo:
                    new DaMoUpload(handler,sharedPreferences,db).upload(new String[]{serialNumber});
                    break;
                default:
                    break;
            }
        }
        enable(true);

    }

    /**
     * 扫码回调
     * @param barcode
     */
    @Override
    public void scanBarcode(String barcode) {
        // Runs after a card scan. It refreshes the project list, fills testResult with serial,
        // sample and operator data, then either runs the test for a known project, asks for a card
        // when the barcode is empty, or opens the picker for an unknown one.
        alertDialog.dismiss();
        // The list is queried again so that newly added projects can match, and
        // currentProjectNumber is reset by the same call.
        queryData(); //重新查询项目编号
        String serialNumber = setSerialNumber();
        testResult.setSerialNumber(serialNumber);
        testResult.setSampleType(sampleTypeIndex); //样本类型
        testResult.setSampleId(sampleNum.getText().toString()); //样本编号
        testResult.setOperator(operator.getText().toString());
        utilsTest.setTestResult(testResult); //传入参数

        // A barcode that matches a project number goes straight to testMode. The return skips the
        // empty and unknown-card handling below.
        for (int i = 0; i < mapList.size(); i++) { // 判断已有项目中是否包含该卡
            if(mapList.get(i).get("batchNumber").equals(barcode)){
                currentProjectNumber = mapList.get(i).get("batchNumber").toString();
                testMode();
                return;
            }
        }
        // An empty barcode shows the insert-card prompt. The dialog was already dismissed above.
        if("".equals(barcode)){
            enable(true); //页面按钮可点击
            com.prinono.desktopComputer.utils.Utils.promptInfoView(this, Language.pleaseInsertCard);
        }else{
            String  sharedPreferencesBarcode = sharedPreferences.getString("barcode","");
            // The picker reports back through confirm or cancel, which either continue the test or
            // enable the buttons again.
            new SelectIdCard(Test.this,Test.this,mapList,sharedPreferencesBarcode,barcode,sharedPreferences);
        }
    }



    /**
     * 取消
     */
    @Override
    public void cancel() {
        // Ends a test started from the picker, enabling the buttons again and closing the dialog.
        enable(true);
        alertDialog.dismiss();
    }

    /**
     * 确认
     * @param projectNumber
     */
    @Override
    public void confirm(String projectNumber) {
        // Continues the test with the project chosen in the picker.
        currentProjectNumber = projectNumber;
        alertDialog.dismiss();
        utilsTest.initHandler();
        testMode();
    }

    /**
     * 按语言调整测试方式布局
     */
    private void styleAdjust(){
        // Shifts the test-mode block left for language settings 1 and 2 so it fits the layout.
        // Language 0 and HumanMedicine keep the layout's own values.
        int language = sharedPreferences.getInt("language", 0);
        LinearLayout.MarginLayoutParams marginLayoutParams = (LinearLayout.MarginLayoutParams)testMethod.getLayoutParams();
        switch (CS.product){
            case HumanMedicine:
                break;

            default:
                // For example, language 2 sets the left margin to -190 and moves testSelect 50
                // pixels left.
                switch (language){
                    case 1:
                        marginLayoutParams.leftMargin = -105;
                        testSelect.setTranslationX(-10);
                        break;
                    case 2:
                        marginLayoutParams.leftMargin = -190;
                        testSelect.setTranslationX(-50);
                        break;
                    default:
                        break;
                }
                break;
        }

    }

    /**
     * 警报
     */
    public class Alarm implements Runnable{

        /**
         * Beeps eight times, half a second apart, for about four seconds, using the same call as
         * the touch beep.
         */
        @Override
        public void run() {
            for (int i = 0; i < 8; i++) {
                try {
                    SerialPortUtil.writeSpeed(0);
                    Thread.sleep(500);
                }catch (InterruptedException e){
                    e.printStackTrace();
                    Log.i(TAG,"readIdCard: "+e.getMessage());
                }
            }
        }
    }

    /**
     * Collects scanner key presses until Enter. It is cleared after each complete code.
     */
    String barcode  = "";

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        System.out.println(event);

        // In scanner mode each key-down with a character adds to the buffer, and Enter puts the
        // collected text into the sample field. Every event is still passed to super, so other
        // keys work as usual.
        if(scanBarcodeSwitch.isChecked()){
            if(event.getAction() == event.ACTION_DOWN){
                // Keys with no character, such as Shift, return 0 and are skipped.
                char unicodeChar = (char)event.getUnicodeChar();
                if(unicodeChar != 0){
                    barcode += unicodeChar;
                }
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Enter moves the collected text into the sample field and clears the buffer for
                // the next scan.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    sampleNum.setText(barcode);
                    System.out.println("dispatchKeyEvent:--" + barcode);
                    barcode = "";
                }
            }
        }
        return super.dispatchKeyEvent(event);

    }
}

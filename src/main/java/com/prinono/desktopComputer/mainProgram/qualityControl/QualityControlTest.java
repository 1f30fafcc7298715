/*
 * Runs quality-control tests on a serial-port device and manages their stored records, in one
 * activity whose two tabs are switched by pageDisplay. A test or repeat run goes through Test,
 * which calls back scanBarcode, confirm, testSuccess or testFailure. Each successful serial number
 * joins serialNumberList, and toResult then reads those results from SQLite into a per-subproject
 * table with standard deviation and CV. The records tab builds a filtered date-range query in
 * showQualityControlRecord, turns the rows into the static dataList and pages it six rows at a
 * time. Serial-port replies and clock ticks both arrive through handler, and printing starts only
 * from a printer status reply.
 */
package com.prinono.desktopComputer.mainProgram.qualityControl;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONArray;
import com.prinono.desktopComputer.BaseActivity;
import com.prinono.desktopComputer.MyApplication;
import com.prinono.desktopComputer.R;
import com.prinono.desktopComputer.database.LiteDatabase;
import com.prinono.desktopComputer.entity.ReferenceRange;
import com.prinono.desktopComputer.entity.SubprojectDetails;
import com.prinono.desktopComputer.entity.TestResult;
import com.prinono.desktopComputer.mainProgram.MainMenu;
import com.prinono.desktopComputer.mainProgram.historyView.AdvancedInfo;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.Language;
import com.prinono.desktopComputer.utils.PageHelper;
import com.prinono.desktopComputer.utils.Print;
import com.prinono.desktopComputer.utils.SerialPortUtil;
import com.prinono.desktopComputer.utils.Utils;
import com.prinono.desktopComputer.utils.adapter.DataAdapter;
import com.prinono.desktopComputer.utils.algorithm.DrugDetectionCSexthed;
import com.prinono.desktopComputer.utils.testAndReadIdCard.ReadIdCard;
import com.prinono.desktopComputer.utils.testAndReadIdCard.ReadIdCardCall;
import com.prinono.desktopComputer.utils.testAndReadIdCard.SelectIdCard;
import com.prinono.desktopComputer.utils.testAndReadIdCard.SelectIdCardCall;
import com.prinono.desktopComputer.utils.testAndReadIdCard.Test;
import com.prinono.desktopComputer.utils.testAndReadIdCard.TestCall;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @describe 质控测试
 */
public class QualityControlTest extends BaseActivity implements AbsListView.OnScrollListener, View.OnClickListener,
        ReadIdCardCall, TestCall, SelectIdCardCall {
    // 声明上下页变量
    private static final int PREPAGE = 0;
    /**
     * The four tags go on the paging buttons and are read back in onClick. PREPAGE and NEXTPAGE
     * are also passed as the page argument of showQualityControlRecord, where page() serves 0 and
     * 1 alike as the first page.
     */
    private static final int NEXTPAGE = 1;
    private static final int PREITEM = 2;
    private static final int NEXTITEM = 3;

    private Button qualityControlTestBtn, qualityControlRecordBtn, menuBtn,
            selectTestCardSlot, readIdCard, testBtn, printBtn, repeatTest, beginDate, endDate, queryBtn, seniorBtn,
                searchBtn, uploadBtn, uploadAllBtn, printsBtn, printAllBtn, exportBtn, exportAllBtn, deleteBtn,
                deleteAllBtn;
    private EditText edtRepeatNumber;

    // 上一页、下一页按钮
    private Button mBtnPrePage, mBtnNextPage, mBtnPreItem, mBtnNextItem;

    // 当前页、总页数
    private TextView mTvPageNo;
    /**
     * Set by page() to the page number it was last asked for, including 0, which page() serves as
     * page one.
     */
    public static int pages;

    private CheckBox checkBox;
    private TextView serialNumber, sampleNumber, barCode, projectName, result, unit, sampleType, beginTime, endTime;

    private TableLayout resultTableLayout, projectTableLayout;

    private LinearLayout lin, qualityControlTestLayout, qualityControlRecordLayout, uploadLayout, uploadBtnLayout,
        printLayout, printBtnLayout, exportLayout, exportBtnLayout, deleteLayout, deleteBtnLayout, otherLayout,
            otherBtnLayout;

    private SharedPreferences sharedPreferences;
    private View selectCardSlot, alertLoadingView;
    private RadioGroup sampleRadioGroup;
    private RadioButton radio1, radio2, radio3, radio4, radio5, radio6, radio7;
    /**
     * Zero-based slot index handed to Test for the multichannel products; the slot dialog maps
     * buttons 1 to 7 onto 0 to 6.
     */
    private int selectCardSlotIndex = 0;
    /**
     * Child position inside sampleRadioGroup of the chosen slot button, used to read its label
     * back onto selectTestCardSlot. For the later buttons it differs from the slot index: slot 4
     * is child 4 and slot 7 is child 8.
     */
    private int selectCardSlotBtn = 0;
    private AlertDialog alertDialog;
    private ListView main_listview;
    private DataAdapter mAdapter;
    private PageHelper<Object> mPageDaoImpl;

    private SQLiteDatabase sqLiteDatabase = null;
    private Cursor cursor = null;
    private LiteDatabase liteDatabase;
    /**
     * mapList holds the visible projects from queryData as batchNumber and projectName maps and is
     * searched by scanBarcode; printList holds the rows picked for a selected-rows print in the
     * records tab.
     */
    private List<Map<String, Object>> mapList, printList;
    private Test utilsTest;
    /**
     * Serial text accumulated across handler messages; readSerialData checks the start and end of
     * this buffer for the frame markers.
     */
    private String serialData = "";
    /**
     * Set to 11 before each print request; readSerialData handles printer status replies only
     * while it holds 11.
     */
    private int writeMode = 0;
    // 测试结果对象
    private TestResult testResult = new TestResult();
    // 时间
    private TextView textDateTime, textYears;
    /**
     * True for the whole of a repeat run; testSuccess keeps calling testProject while it is set
     * and repeatNumber is above 1. testFailure and cancel clear it.
     */
    private boolean isRepeatTest = false;
    /**
     * Set once a repeat run's project has been picked in the chooser, so scanBarcode skips
     * SelectIdCard for the remaining tests of that run.
     */
    private boolean isRepeatTestSelectBarcode = false;

    private boolean tanckq = true;
    /**
     * Project code sent with each test by testMode; it comes from the saved barcode or the project
     * list in queryData, a matching scan, or the chooser in confirm.
     */
    private String currentProjectNumber;
    /**
     * Project whose subprojects fill projectTableLayout, read from the barcode setting at start;
     * confirm reloads that table only when a different code is picked.
     */
    private String currentBarcode = "";
    /**
     * Serial numbers produced by the current batch. A fresh list is made on each test or repeat
     * press, and toResult and selectTestResults query the database by it.
     */
    private List<String> serialNumberList = new ArrayList<>();
    /**
     * Serial number of the last checked row when the detail button is pressed, written just before
     * the detail activity starts.
     */
    public static String currentSerialNumber;

    private TextView standardDeviation, VcValueText;
    private EditText editBeginDate, editEndDate;

    /**
     * Which tab is showing. readSerialData uses it to print the current batch in the test tab or
     * the listed rows in the records tab, and printData uses it to decide whether printList
     * applies.
     */
    private boolean isQualityControlTest = true;

    /**
     * 1 when the begin-date picker was requested and 2 for the end date; the shared date callback
     * reads it at the moment a date is set.
     */
    private int li_BtMode = 0;
    private String ls_DateTime = "";
    private Calendar c = null;
    private QualityControlViewAdapter adapter = null;
    private int selectIndex = 0;
    private List<SubprojectDetails> subprojectDetailsList;
    private List<TestResult> testResultList;
    /**
     * Rows of the records tab, one map per subproject result, keyed by the names the table
     * adapter, printing and export read. Rebuilt by each showQualityControlRecord and by
     * TestPrintData.
     */
    public static List<Map<String, Object>> dataList;
    // The last search's filter, kept for page reloads; a new query or the records tab clears it.
    private TestResult searchTestResult;

    /**
     * Tests still to run in a repeat run, counted down in testSuccess.
     */
    private int repeatNumber;

    /**
     * 1 prints only the rows chosen in the records tab, 2 prints every listed row; printData
     * checks it only outside the test tab.
     */
    private int printType;

    /**
     * Loop flag for TimeThread: onStop sets it so the clock thread ends, and onRestart clears it
     * before starting a new thread.
     */
    private boolean lb_StopThread = false;
    private TimeThread mTimeThread = null;

    /**
     * Builds the views before listening, because the header check box that listening wires up is
     * created in intoView, which initControl calls. The status extra, true by default, picks the
     * starting tab; false opens the records tab with the default seven-day range. The project list
     * and subproject table are then loaded, handler is registered to receive serial data, and Test
     * is created with this activity as its callback, so no test can be sent before this point
     * finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_quality_control);

        MyApplication.getInstance().addActivity(this);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        liteDatabase = new LiteDatabase(this);
        sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        currentBarcode = sharedPreferences.getString("barcode", "");
        initControl();
        listening();

        boolean isQualityControlTest = getIntent().getBooleanExtra("status", true);
        if (isQualityControlTest) {
            pageDisplay(true);
        } else {
            pageDisplay(false);
            // Opening on the records tab resets the selection and paging first, since showView
            // builds a new PageHelper only when mPageDaoImpl is null and otherwise keeps paging
            // the previous list.
            adapter.isSelected = new HashMap<>();
            mPageDaoImpl = null;
            mAdapter = null;
            showQualityControlRecord(editBeginDate.getText().toString() + " 00:00:00", editEndDate.getText().toString() + " 23:59:59", null, NEXTPAGE);
        }

        // Both loads run whatever the starting tab; querySubproject uses the barcode read from
        // settings above and does nothing but log when none is saved.
        queryData();
        querySubproject();
        // The same registration is repeated before each print request and in both card-read
        // callbacks, so serial replies come back to this activity's handler.
        SerialPortUtil.initReceiveHandler(handler);
        utilsTest = new Test(sharedPreferences, this, this);

    }

    /**
     * Stopping only raises the flag; the clock thread ends after its current one-second sleep, not
     * at once.
     */
    @Override
    protected void onStop() {
        super.onStop();
        lb_StopThread = true;
    }

    /**
     * A new clock thread starts only if none exists or the previous one has finished, so a stop
     * followed quickly by a restart, while the old thread is still sleeping, keeps the old thread
     * running instead of starting a second one.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        lb_StopThread = false;
        if (mTimeThread == null || !mTimeThread.isAlive()) {
            mTimeThread = new TimeThread();
            mTimeThread.start();
        }
    }

    /**
     * @describe 设置表格属性并填数据
     */
    private void intoView() {
        // Builds the list header by hand: ten cells with fixed widths (check box 39, unit 100,
        // both times 160, the rest 120) in a LinearLayout, added as the ListView's header view.
        // The header checkBox becomes the select-all control wired in listening, so this must run
        // before listening.
        checkBox = new CheckBox(this);
        serialNumber = new TextView(this);
        sampleNumber = new TextView(this);
        projectName = new TextView(this);
        result = new TextView(this);
        unit = new TextView(this);
        sampleType = new TextView(this);
        beginTime = new TextView(this);
        endTime = new TextView(this);
        barCode = new TextView(this);

        checkBox.setGravity(Gravity.CENTER);
        serialNumber.setGravity(Gravity.CENTER);
        sampleNumber.setGravity(Gravity.CENTER);
        projectName.setGravity(Gravity.CENTER);
        result.setGravity(Gravity.CENTER);
        unit.setGravity(Gravity.CENTER);
        sampleType.setGravity(Gravity.CENTER);
        beginTime.setGravity(Gravity.CENTER);
        endTime.setGravity(Gravity.CENTER);
        barCode.setGravity(Gravity.CENTER);

        checkBox.setTextColor(Color.BLACK);
        serialNumber.setTextColor(Color.BLACK);
        sampleNumber.setTextColor(Color.BLACK);
        projectName.setTextColor(Color.BLACK);
        result.setTextColor(Color.BLACK);
        unit.setTextColor(Color.BLACK);
        sampleType.setTextColor(Color.BLACK);
        beginTime.setTextColor(Color.BLACK);
        endTime.setTextColor(Color.BLACK);
        barCode.setTextColor(Color.BLACK);

        checkBox.setBackgroundResource(R.drawable.table_header_style);
        serialNumber.setBackgroundResource(R.drawable.table_header_style);
        sampleNumber.setBackgroundResource(R.drawable.table_header_style);
        projectName.setBackgroundResource(R.drawable.table_header_style);
        result.setBackgroundResource(R.drawable.table_header_style);
        unit.setBackgroundResource(R.drawable.table_header_style);
        sampleType.setBackgroundResource(R.drawable.table_header_style);
        beginTime.setBackgroundResource(R.drawable.table_header_style);
        endTime.setBackgroundResource(R.drawable.table_header_style);
        barCode.setBackgroundResource(R.drawable.table_header_style);

        checkBox.setTextSize(18);
        serialNumber.setTextSize(16);
        sampleNumber.setTextSize(16);
        projectName.setTextSize(16);
        result.setTextSize(16);
        unit.setTextSize(16);
        sampleType.setTextSize(16);
        beginTime.setTextSize(16);
        endTime.setTextSize(16);
        barCode.setTextSize(16);

        checkBox.setText("");
        serialNumber.setText(Language.serialNumber);
        sampleNumber.setText(Language.sampleId);
        barCode.setText(Language.barcode);
        projectName.setText(Language.projectName);
        result.setText(Language.testResults);
        unit.setText(Language.resultUnit);
        sampleType.setText(Language.sampleTypes);
        beginTime.setText(Language.testStartTime);
        endTime.setText(Language.testEndTime);

        lin = new LinearLayout(this);
        lin.addView(checkBox, 39, 50);
        lin.addView(serialNumber, 120, 50);
        lin.addView(sampleNumber, 120, 50);
        lin.addView(barCode, 120, 50);
        lin.addView(projectName, 120, 50);
        lin.addView(result, 120, 50);
        lin.addView(unit, 100, 50);
        lin.addView(sampleType, 120, 50);
        lin.addView(beginTime, 160, 50);
        lin.addView(endTime, 160, 50);
        main_listview.addHeaderView(lin);

        main_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // On a row tap every visible child except the first, the header, gets the normal
                // row background, and then the tapped row is highlighted. A position above 0 means
                // a data row, whose first text cell is logged.
                for (int j = 0; j < adapterView.getChildCount(); j++) {
                    View temporaryView = adapterView.getChildAt(j);
                    if (j != 0) {
                        temporaryView.setBackgroundResource(R.drawable.table_top_style);
                    }
                }
                view.setBackgroundColor(Color.parseColor("#77BAB1"));
                if (i > 0) {
                    TextView textview = (TextView) view.findViewById(R.id.table_item_item1);
                    System.out.println(textview.getText().toString());
                }
            }
        });

    }

    /**
     * @describe 点击事件
     */
    private void listening() {
        // Wires every button. When the touchBuzzingSwitch setting is on, each handler first sends
        // writeSpeed(0) through SerialPortUtil before its own action. Handlers that reload records
        // clear adapter.isSelected, mPageDaoImpl and mAdapter first, so that showView builds a new
        // PageHelper over the new dataList instead of paging the old one.
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(QualityControlTest.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                Intent intent = new Intent(QualityControlTest.this, MainMenu.class);
                startActivity(intent);
            }
        });

        qualityControlTestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(QualityControlTest.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                pageDisplay(true);
            }
        });

        qualityControlRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(QualityControlTest.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                pageDisplay(false);
                adapter.isSelected = new HashMap<>();
                mPageDaoImpl = null;
                mAdapter = null;
                searchTestResult = null;
                showQualityControlRecord(editBeginDate.getText().toString() + " 00:00:00", editEndDate.getText().toString() + " 23:59:59", null, NEXTPAGE);
            }
        });

        // Reading shows a loading dialog without an OK button; ReadIdCard reports through
        // readSuccess or readFailure, which replace that dialog.
        readIdCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(QualityControlTest.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                showLoading(Language.readData, false, "");
                new ReadIdCard(QualityControlTest.this, QualityControlTest.this, sharedPreferences);
            }
        });

        testBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(QualityControlTest.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                // The test buttons stay disabled and the loading dialog stays up until Test calls
                // back testSuccess, testFailure or cancel. The batch list is renewed so results
                // from an earlier batch are not folded into this one's statistics.
                enable(false);
                showLoading(Language.isTest, false, "");
                serialNumberList = new ArrayList<>();
                testProject();
            }
        });

        printBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(QualityControlTest.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                // The print button only asks the device for printer status. Printing starts in
                // readSerialData when status 03 comes back, and in the test tab it prints the
                // current batch; the handler is registered again before the request so the reply
                // reaches this activity.
                writeMode = 11;
                SerialPortUtil.initReceiveHandler(handler);
                SerialPortUtil.writeSpeed(writeMode);
            }
        });

        repeatTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(QualityControlTest.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                // An empty field counts as 0. A value of 1 or less runs a single test before the
                // summary.
                repeatNumber = CS.StrToDouble(edtRepeatNumber.getText().toString()).intValue();
                // The repeat flag makes testSuccess loop back into testProject until the count
                // runs out; the batch list is started fresh so the statistics cover only this run.
                isRepeatTest = true;
                enable(false);
                showLoading(Language.isTest, false, "");
                serialNumberList = new ArrayList<>();
                testProject();
            }
        });

        selectTestCardSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(QualityControlTest.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                // Builds the slot chooser from the shared sample-type layout: seven radio buttons
                // are relabelled 1 to 7 and the eighth is hidden.
                selectCardSlot = LayoutInflater.from(QualityControlTest.this).inflate(R.layout.alert_sample_type, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(QualityControlTest.this);
                TextView textView = (TextView) selectCardSlot.findViewById(R.id.title);
                textView.setText(R.string.selectCardSlot);
                builder.setView(selectCardSlot);
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.setView(selectCardSlot, 0, 0, 0, 0);
                dialog.show();
                sampleRadioGroup = (RadioGroup) selectCardSlot.findViewById(R.id.sampleRadioGroup);
                Button savePopBtn = (Button) selectCardSlot.findViewById(R.id.savePopBtn);

                radio1 = (RadioButton) selectCardSlot.findViewById(R.id.Radio1);
                radio1.setText("1");
                radio2 = (RadioButton) selectCardSlot.findViewById(R.id.Radio2);
                radio2.setText("2");
                radio3 = (RadioButton) selectCardSlot.findViewById(R.id.Radio3);
                radio3.setText("3");
                radio4 = (RadioButton) selectCardSlot.findViewById(R.id.Radio4);
                radio4.setText("4");
                radio5 = (RadioButton) selectCardSlot.findViewById(R.id.Radio5);
                radio5.setText("5");
                radio6 = (RadioButton) selectCardSlot.findViewById(R.id.Radio6);
                radio6.setText("6");
                radio7 = (RadioButton) selectCardSlot.findViewById(R.id.Radio7);
                radio7.setText("7");
                RadioButton radio8 = (RadioButton) selectCardSlot.findViewById(R.id.Radio8);
                radio8.setVisibility(View.GONE);

                savePopBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CS.isSwitchCheck(QualityControlTest.this, "touchBuzzingSwitch")) {
                            SerialPortUtil.writeSpeed(0);
                        }
                        System.out.println((sampleRadioGroup.getCheckedRadioButtonId() == radio1.getId()) + "------------");
                        // Each button fixes two numbers: the slot index given to Test, 0 to 6, and
                        // the group child position used below to read the label back onto
                        // selectTestCardSlot. For example button 4 gives index 3 and child 4. With
                        // nothing checked, both keep their previous values.
                        if (sampleRadioGroup.getCheckedRadioButtonId() == radio1.getId()) {
                            selectCardSlotBtn = 0;
                            selectCardSlotIndex = 0;
                        } else if (sampleRadioGroup.getCheckedRadioButtonId() == radio2.getId()) {
                            selectCardSlotBtn = 1;
                            selectCardSlotIndex = 1;
                        } else if (sampleRadioGroup.getCheckedRadioButtonId() == radio3.getId()) {
                            selectCardSlotBtn = 2;
                            selectCardSlotIndex = 2;
                        } else if (sampleRadioGroup.getCheckedRadioButtonId() == radio4.getId()) {
                            selectCardSlotBtn = 4;
                            selectCardSlotIndex = 3;
                        } else if (sampleRadioGroup.getCheckedRadioButtonId() == radio5.getId()) {
                            selectCardSlotBtn = 5;
                            selectCardSlotIndex = 4;
                        } else if (sampleRadioGroup.getCheckedRadioButtonId() == radio6.getId()) {
                            selectCardSlotBtn = 6;
                            selectCardSlotIndex = 5;
                        } else if (sampleRadioGroup.getCheckedRadioButtonId() == radio7.getId()) {
                            selectCardSlotBtn = 8;
                            selectCardSlotIndex = 6;
                        }
                        RadioButton radioBtn = (RadioButton) sampleRadioGroup.getChildAt(selectCardSlotBtn);
                        selectTestCardSlot.setText(radioBtn.getText().toString());
                        dialog.dismiss();
                    }
                });
                // When the dialog opens, the radio at the saved child position is checked if its
                // label equals the text now on selectTestCardSlot, so the dialog shows the current
                // slot.
                for (int i = 0; i < sampleRadioGroup.getChildCount(); i++) {
                    RadioButton radioBtn = (RadioButton) sampleRadioGroup.getChildAt(selectCardSlotBtn);
                    if (selectTestCardSlot.getText().toString().equals(radioBtn.getText().toString())) {
                        radioBtn.setChecked(true);
                    }
                }
            }
        });

        beginDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(QualityControlTest.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                // The mode tells the shared date dialog which field to fill. showDialog(0) goes
                // through the activity's managed dialogs, which create dialog 0 once and reuse it,
                // so the choice of field travels in li_BtMode rather than in the dialog itself.
                li_BtMode = 1;
                showDialog(0);
            }
        });

        editBeginDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(QualityControlTest.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                li_BtMode = 1;
                showDialog(0);
            }
        });

        endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(QualityControlTest.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                li_BtMode = 2;
                showDialog(0);
            }
        });

        editEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(QualityControlTest.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                li_BtMode = 2;
                showDialog(0);
            }
        });

        queryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SerialPortUtil.writeSpeed(0);
                adapter.isSelected = new HashMap<>();
                mPageDaoImpl = null;
                mAdapter = null;
                searchTestResult = null;
                // A new query clears the search filter and paging. PREPAGE is 0 here, which page()
                // serves as the first page.
                showQualityControlRecord(editBeginDate.getText().toString() + " 00:00:00", editEndDate.getText().toString() + " 23:59:59", null, PREPAGE);
            }
        });

        // Select-all: for each index up to the size of the selection map, a row is unchecked when
        // the header box is off and checked when it is on, in both adapter.isSelected and the
        // row's CheckBoxItem entry, so the two stay equal. The size of the selection map, not of
        // dataList, bounds the loop.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean choice;
                for (int i = 0; i < adapter.isSelected.size(); i++) {
                    Map<String, Object> map = dataList.get(i);
                    // 一状态相反。
                    choice = Boolean.valueOf((Boolean) map.get("CheckBoxItem"));
                    if (choice && !checkBox.isChecked()) {
                        adapter.isSelected.put(i, false);
                        map.put("CheckBoxItem", false);
                    }
                    choice = Boolean.valueOf(!(Boolean) map.get("CheckBoxItem"));
                    if (choice && checkBox.isChecked()) {
                        adapter.isSelected.put(i, true);
                        map.put("CheckBoxItem", true);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // The five section tabs each show their own button row and hide the other four.
        uploadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadBtnLayout.setVisibility(View.VISIBLE);
                printBtnLayout.setVisibility(View.GONE);
                exportBtnLayout.setVisibility(View.GONE);
                deleteBtnLayout.setVisibility(View.GONE);
                otherBtnLayout.setVisibility(View.GONE);
            }
        });

        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(QualityControlTest.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                List<String> uploadList = new ArrayList<>();
                for (int i = 0; i < adapter.isSelected.size(); i++) {
                    if (adapter.isSelected.get(i)) {
                        int index = adapter.setSelectedPosition(i + 1);
                        Map<String, Object> uploadResultsMap = dataList.get(index);
                        String serialNumber = uploadResultsMap.get("serialNumber").toString();
                        uploadList.add(serialNumber);
                    }
                }
                if (uploadList.size() > 0) {
                    Utils.promptInfoView(QualityControlTest.this, Language.uploadSuccess + "!");
                } else {
                    Utils.promptInfoView(QualityControlTest.this, Language.checkData);
                }
            }
        });

        uploadAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(QualityControlTest.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                try {
                    Thread.sleep(1000);
                    Utils.promptInfoView(QualityControlTest.this, Language.uploadSuccess + "!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        printLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadBtnLayout.setVisibility(View.GONE);
                printBtnLayout.setVisibility(View.VISIBLE);
                exportBtnLayout.setVisibility(View.GONE);
                deleteBtnLayout.setVisibility(View.GONE);
                otherBtnLayout.setVisibility(View.GONE);
            }
        });

        printsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(QualityControlTest.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                // printType 1 with a non-empty printList makes printData print only these rows'
                // serial numbers. As with the single print button, only the status request is sent
                // here and printing waits for the status reply.
                printType = 1;
                List<Map<String, Object>> printsList = obtainSelectedData();
                if (printsList.size() == 0) {
                    Utils.promptInfoView(QualityControlTest.this, Language.checkPrintData);
                    return;
                }
                printList = new ArrayList<>();
                printList.addAll(printsList);
                writeMode = 11;
                SerialPortUtil.initReceiveHandler(handler);
                SerialPortUtil.writeSpeed(writeMode);
            }
        });

        printAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(QualityControlTest.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                // printType 2 is set before the confirmation, so printData prints every row in
                // dataList once status 03 comes back; cancelling sends nothing to the device.
                printType = 2;
                View view = LayoutInflater.from(QualityControlTest.this).inflate(R.layout.alert_warnning, null);
                TextView content = (TextView) view.findViewById(R.id.content);
                Button certainlyBtn = (Button) view.findViewById(R.id.btn_save_pop);
                Button cancelBtn = (Button) view.findViewById(R.id.btn_quxiao_pop);

                content.setText(R.string.whether_print_all);
                content.setTextSize(16);

                AlertDialog.Builder builder = new AlertDialog.Builder(QualityControlTest.this);
                builder.setView(view);
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.setView(view, 0, 0, 0, 0);
                dialog.show();

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CS.isSwitchCheck(QualityControlTest.this, "touchBuzzingSwitch")) {
                            SerialPortUtil.writeSpeed(0);
                        }
                        dialog.dismiss();
                    }
                });

                certainlyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CS.isSwitchCheck(QualityControlTest.this, "touchBuzzingSwitch")) {
                            SerialPortUtil.writeSpeed(0);
                        }
                        dialog.dismiss();
                        writeMode = 11;
                        SerialPortUtil.initReceiveHandler(handler);
                        SerialPortUtil.writeSpeed(writeMode);
                    }
                });
            }
        });

        exportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadBtnLayout.setVisibility(View.GONE);
                printBtnLayout.setVisibility(View.GONE);
                exportBtnLayout.setVisibility(View.VISIBLE);
                deleteBtnLayout.setVisibility(View.GONE);
                otherBtnLayout.setVisibility(View.GONE);
            }
        });

        exportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(QualityControlTest.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                // Export works per serial number: the checked rows give serial numbers,
                // Utils.ifRepeat reduces them, and every dataList row carrying one of them is
                // exported. All subproject rows of a test therefore go out even if only one was
                // checked; checking one of the three rows of serial S exports all three.
                List<Map<String, Object>> exportList = obtainSelectedData();
                if (exportList.size() == 0) {
                    Utils.promptInfoView(QualityControlTest.this, Language.checkExportData);
                    return;
                }

                List<String> seriesNumberList = new ArrayList<>();
                for (int i = 0; i < exportList.size(); i++) {
                    Map<String, Object> exportMap = exportList.get(i);
                    String seriesNumber = exportMap.get("serialNumber").toString();
                    seriesNumberList.add(seriesNumber);
                }
                String[] deWeightingSerialNumberArray = Utils.ifRepeat(seriesNumberList);

                List<Map<String, Object>> deWeightedExportList = new ArrayList<>();
                for (String srialNumber : deWeightingSerialNumberArray) {
                    for (Map<String, Object> exportResultMap : dataList) {
                        if (srialNumber.equals(exportResultMap.get("serialNumber"))) {
                            deWeightedExportList.add(exportResultMap);
                        }
                    }
                }
                Utils.dataExport(deWeightedExportList, QualityControlTest.this);
            }
        });

        exportAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(QualityControlTest.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                // Exports the whole current query result across all pages, not only the visible
                // page.
                Utils.dataExport(dataList, QualityControlTest.this);
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadBtnLayout.setVisibility(View.GONE);
                printBtnLayout.setVisibility(View.GONE);
                exportBtnLayout.setVisibility(View.GONE);
                deleteBtnLayout.setVisibility(View.VISIBLE);
                otherBtnLayout.setVisibility(View.GONE);
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(QualityControlTest.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                View view = LayoutInflater.from(QualityControlTest.this).inflate(R.layout.alert_warnning, null);
                TextView content = (TextView) view.findViewById(R.id.content);
                Button certainlyBtn = (Button) view.findViewById(R.id.btn_save_pop);
                Button cancelBtn = (Button) view.findViewById(R.id.btn_quxiao_pop);

                content.setText(R.string.whether_delete);
                content.setTextSize(16);

                AlertDialog.Builder builder = new AlertDialog.Builder(QualityControlTest.this);
                builder.setView(view);
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.setView(view, 0, 0, 0, 0);
                dialog.show();

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CS.isSwitchCheck(QualityControlTest.this, "touchBuzzingSwitch")) {
                            SerialPortUtil.writeSpeed(0);
                        }
                        dialog.dismiss();
                    }
                });

                certainlyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CS.isSwitchCheck(QualityControlTest.this, "touchBuzzingSwitch")) {
                            SerialPortUtil.writeSpeed(0);
                        }
                        // Deletion also works per serial number, so removing a test removes all
                        // its stored rows in test_results; empty serial numbers are left out. The
                        // list is then reloaded with the same dates and any active search filter.
                        List<Map<String, Object>> deleteList = obtainSelectedData();
                        if (deleteList.size() == 0) {
                            dialog.dismiss();
                            Utils.promptInfoView(QualityControlTest.this, Language.checkDeleteData);
                            return;
                        }
                        Set<String> serialNumberSet = new HashSet<>();
                        for (Map<String, Object> map : deleteList) {
                            String serialNumber = map.get("serialNumber").toString();
                            if (!"".equals(serialNumber)) {
                                serialNumberSet.add(serialNumber);
                            }
                        }
                        deleteData(serialNumberSet);
                        dialog.dismiss();
                        Utils.promptInfoView(QualityControlTest.this, Language.deleteSuccess);
                        adapter.isSelected = new HashMap<>();
                        mPageDaoImpl = null;
                        mAdapter = null;
                        showQualityControlRecord(editBeginDate.getText().toString() + " 00:00:00", editEndDate.getText().toString() + " 23:59:59", searchTestResult, NEXTPAGE);
                    }
                });

            }
        });

        deleteAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(QualityControlTest.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                View view = LayoutInflater.from(QualityControlTest.this).inflate(R.layout.alert_warnning, null);
                TextView content = (TextView) view.findViewById(R.id.content);
                Button certainlyBtn = (Button) view.findViewById(R.id.btn_save_pop);
                Button cancelBtn = (Button) view.findViewById(R.id.btn_quxiao_pop);

                content.setText(R.string.whether_delete_all);
                content.setTextSize(16);

                AlertDialog.Builder builder = new AlertDialog.Builder(QualityControlTest.this);
                builder.setView(view);
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.setView(view, 0, 0, 0, 0);
                dialog.show();

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CS.isSwitchCheck(QualityControlTest.this, "touchBuzzingSwitch")) {
                            SerialPortUtil.writeSpeed(0);
                        }
                        dialog.dismiss();
                    }
                });

                certainlyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CS.isSwitchCheck(QualityControlTest.this, "touchBuzzingSwitch")) {
                            SerialPortUtil.writeSpeed(0);
                        }
                        dialog.dismiss();
                        // Delete all covers only the serial numbers in dataList, that is what the
                        // current date range and search filter returned, not the whole table. With
                        // an empty list nothing is deleted or reloaded.
                        Set<String> serialNumberSet = new HashSet<>();
                        if (dataList.size() > 0) {
                            for (Map<String, Object> map : dataList) {
                                String serialNumber = map.get("serialNumber").toString();
                                if (!"".equals(serialNumber)) {
                                    serialNumberSet.add(serialNumber);
                                }
                            }
                            deleteData(serialNumberSet);
                            adapter.isSelected = new HashMap<>();
                            mPageDaoImpl = null;
                            mAdapter = null;
                            showQualityControlRecord(editBeginDate.getText().toString() + " 00:00:00", editEndDate.getText().toString() + " 23:59:59", searchTestResult, NEXTPAGE);
                        }
                        Utils.promptInfoView(QualityControlTest.this, Language.deleteSuccess);
                        dialog.dismiss();
                    }
                });
            }
        });

        otherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadBtnLayout.setVisibility(View.GONE);
                printBtnLayout.setVisibility(View.GONE);
                exportBtnLayout.setVisibility(View.GONE);
                deleteBtnLayout.setVisibility(View.GONE);
                otherBtnLayout.setVisibility(View.VISIBLE);
            }
        });

        seniorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(QualityControlTest.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                // Counts checked rows; currentSerialNumber ends up holding the last checked row's
                // serial number, and the detail screen opens only when at least one row is
                // checked. The two multichannel products open AdvancedInfo with mode 1, the others
                // QualityControlSeniorInfo.
                int sum = 0;
                for (int i = 0; i < adapter.isSelected.size(); i++) {
                    if (adapter.isSelected.get(i)) {
                        sum++;
                        int index = adapter.setSelectedPosition(i + 1);
                        Map<String, Object> map = dataList.get(index);
                        currentSerialNumber = map.get("serialNumber").toString();
                    }
                }
                if (sum > 0) {
                    Intent intent = null;
                    switch (CS.product) {
                        case Multichannel:
                        case HumanMedicalMultichannel:
                            intent = new Intent(QualityControlTest.this, AdvancedInfo.class);
                            intent.putExtra("mode", 1);
                            break;
                        default:
                            intent = new Intent(QualityControlTest.this, QualityControlSeniorInfo.class);
                            break;
                    }
                    startActivity(intent);
                }
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(QualityControlTest.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                try {
                    // The search dialog is 350 pixels wide. One product hides the ID-card row, and
                    // for four products the two name fields are relabelled with pet_name and
                    // host_name.
                    View view = LayoutInflater.from(QualityControlTest.this).inflate(R.layout.alert_search, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(QualityControlTest.this);
                    builder.setView(view);
                    builder.setCancelable(false);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = 350;
                    window.setAttributes(params);

                    switch (CS.product) {
                        case HumanMedicine:
                            LinearLayout idCardLinearLayout = (LinearLayout) view.findViewById(R.id.idCardLinearLayout);
                            idCardLinearLayout.setVisibility(View.GONE);
                            break;
                    }

                    Button cancelBtn = (Button) view.findViewById(R.id.btn_qux_pop);
                    Button exitSave = (Button) view.findViewById(R.id.btn_save_pop);

                    switch (CS.product) {
                        case Multichannel:
                        case Healvet:
                        case Woodley:
                        case FOCOVET:
                            TextView testPeopleNameStr = (TextView) view.findViewById(R.id.testPeopleNameStr);
                            testPeopleNameStr.setText(R.string.pet_name);
                            TextView testPeopleIdCardStr = (TextView) view.findViewById(R.id.testPeopleIdCardStr);
                            testPeopleIdCardStr.setText(R.string.host_name);
                            break;
                    }

                    final EditText serialNum = (EditText) view.findViewById(R.id.serialNumExit);
                    final EditText sampleNum = (EditText) view.findViewById(R.id.sampleNumExit);
                    final EditText testPeopleName = (EditText) view.findViewById(R.id.testPeopleNameExit);
                    final EditText testPeopleIdCard = (EditText) view.findViewById(R.id.testPeopleIdCardExit);

                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (CS.isSwitchCheck(QualityControlTest.this, "touchBuzzingSwitch")) {
                                SerialPortUtil.writeSpeed(0);
                            }
                            dialog.dismiss();
                        }
                    });

                    exitSave.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (CS.isSwitchCheck(QualityControlTest.this, "touchBuzzingSwitch")) {
                                SerialPortUtil.writeSpeed(0);
                            }
                            // Trimmed text is stored, and a blank field becomes an empty string,
                            // for which showQualityControlRecord adds no condition. The two name
                            // fields go into petName and hostName for the relabelled products and
                            // into detectionName and detectionIdCard for the rest.
                            searchTestResult = new TestResult();
                            String serialNumStr = serialNum.getText().toString().trim();
                            String sampleNumStr = sampleNum.getText().toString().trim();
                            String petNameStr = testPeopleName.getText().toString().trim();
                            String hostNameStr = testPeopleIdCard.getText().toString().trim();
                            searchTestResult.setSerialNumber(serialNumStr);
                            searchTestResult.setSampleId(sampleNumStr);
                            switch (CS.product) {
                                case Multichannel:
                                case Healvet:
                                case Woodley:
                                case FOCOVET:
                                    searchTestResult.setPetName(petNameStr);
                                    searchTestResult.setHostName(hostNameStr);
                                    break;
                                default:
                                    searchTestResult.setDetectionName(petNameStr);
                                    searchTestResult.setDetectionIdCard(hostNameStr);
                                    break;
                            }
                            adapter.isSelected = new HashMap<>();
                            mPageDaoImpl = null;
                            mAdapter = null;
                            showQualityControlRecord(editBeginDate.getText().toString() + " 00:00:00", editEndDate.getText().toString() + " 23:59:59", searchTestResult, NEXTPAGE);
                            dialog.dismiss();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("搜索", e.getMessage());
                }
            }
        });

    }

    /**
     * @param isQualityControlTest 是否为质控测试页面
     * @describe 页面切换
     */
    private void pageDisplay(boolean isQualityControlTest) {
        // Switches the two tabs by swapping the selected and unselected button styles and the
        // visibility of the two layouts. It also sets isQualityControlTest, which decides the
        // print path in readSerialData and which rows printData takes; it loads no data itself.
        if (isQualityControlTest) {
            this.isQualityControlTest = true;
            qualityControlTestBtn.setTextColor(Color.BLACK);
            qualityControlRecordBtn.setTextColor(Color.WHITE);
            qualityControlTestBtn.setBackgroundResource(R.drawable.menu_selected);
            qualityControlRecordBtn.setBackgroundResource(R.drawable.menu_not_selected);
            qualityControlTestLayout.setVisibility(View.VISIBLE);
            qualityControlRecordLayout.setVisibility(View.GONE);
        } else {
            this.isQualityControlTest = false;
            qualityControlTestBtn.setTextColor(Color.WHITE);
            qualityControlRecordBtn.setTextColor(Color.BLACK);
            qualityControlTestBtn.setBackgroundResource(R.drawable.menu_not_selected);
            qualityControlRecordBtn.setBackgroundResource(R.drawable.menu_selected);
            qualityControlTestLayout.setVisibility(View.GONE);
            qualityControlRecordLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @describe 初始化控件
     */
    private void initControl() {
        // Finds every view, then prepares state other setup depends on: the selection map is reset
        // before any query, intoView needs main_listview already found to add its header, and the
        // date fields get the default range before onCreate may query with them. The clock thread
        // is started here.
        standardDeviation = (TextView) findViewById(R.id.standardDeviation);
        VcValueText = (TextView) findViewById(R.id.VcValueText);
        textYears = (TextView) findViewById(R.id.textYears);
        textDateTime = (TextView) findViewById(R.id.textDateTime);
        qualityControlTestBtn = (Button) findViewById(R.id.qualityControlTestBtn);
        qualityControlRecordBtn = (Button) findViewById(R.id.qualityControlRecordBtn);
        qualityControlTestLayout = (LinearLayout) findViewById(R.id.qualityControlTestLayout);
        qualityControlRecordLayout = (LinearLayout) findViewById(R.id.qualityControlRecordLayout);
        menuBtn = (Button) findViewById(R.id.menu);

        // The slot button is made visible only for the three multichannel products.
        selectTestCardSlot = (Button) findViewById(R.id.selectTestCardSlot);
        switch (CS.product) {
            case Multichannel:
            case HumanMedicalMultichannel:
            case DrugDetectionMultichannel:
                selectTestCardSlot.setVisibility(View.VISIBLE);
                break;
        }
        readIdCard = (Button) findViewById(R.id.readIdCardBtn);
        testBtn = (Button) findViewById(R.id.testBtn);
        printBtn = (Button) findViewById(R.id.printBtn);
        repeatTest = (Button) findViewById(R.id.repeatTestBtn);
        edtRepeatNumber = (EditText) findViewById(R.id.edtRepeatNumber);
        beginDate = (Button) findViewById(R.id.beginDateBtn);
        endDate = (Button) findViewById(R.id.endDateBtn);
        editBeginDate = (EditText) findViewById(R.id.editBeginDate);
        editEndDate = (EditText) findViewById(R.id.editEndDate);
        queryBtn = (Button) findViewById(R.id.queryBtn);

        uploadLayout = (LinearLayout) findViewById(R.id.uploadLayout);
        uploadBtnLayout = (LinearLayout) findViewById(R.id.uploadBtnLayout);
        uploadBtn = (Button) findViewById(R.id.uploadBtn);
        uploadAllBtn = (Button) findViewById(R.id.uploadAllBtn);

        printLayout = (LinearLayout) findViewById(R.id.printLayout);
        printBtnLayout = (LinearLayout) findViewById(R.id.printBtnLayout);
        printsBtn = (Button) findViewById(R.id.printsBtn);
        printAllBtn = (Button) findViewById(R.id.printAllBtn);

        exportLayout = (LinearLayout) findViewById(R.id.exportLayout);
        exportBtnLayout = (LinearLayout) findViewById(R.id.exportBtnLayout);
        exportBtn = (Button) findViewById(R.id.exportBtn);
        exportAllBtn = (Button) findViewById(R.id.exportAllBtn);

        deleteLayout = (LinearLayout) findViewById(R.id.deleteLayout);
        deleteBtnLayout = (LinearLayout) findViewById(R.id.deleteBtnLayout);
        deleteBtn = (Button) findViewById(R.id.deleteBtn);
        deleteAllBtn = (Button) findViewById(R.id.deleteAllBtn);

        otherLayout = (LinearLayout) findViewById(R.id.otherLayout);
        otherBtnLayout = (LinearLayout) findViewById(R.id.otherBtnLayout);
        seniorBtn = (Button) findViewById(R.id.seniorBtn);
        searchBtn = (Button) findViewById(R.id.searchBtn);

        resultTableLayout = (TableLayout) findViewById(R.id.resultTableLayout);
        projectTableLayout = (TableLayout) findViewById(R.id.projectTableLayout);

        // Button ids and tags pair as follows: pre_item carries PREPAGE, which onClick sends to
        // headPage; next_item carries NEXTPAGE for lastPage; pre_page and next_page carry PREITEM
        // and NEXTITEM for prePage and nextPage.
        mBtnPrePage = (Button) findViewById(R.id.pre_item);
        mBtnPrePage.setTag(PREPAGE);
        mBtnPrePage.setOnClickListener(this);

        mBtnNextPage = (Button) findViewById(R.id.next_item);
        mBtnNextPage.setTag(NEXTPAGE);
        mBtnNextPage.setOnClickListener(this);

        mBtnPreItem = (Button) findViewById(R.id.pre_page);
        mBtnPreItem.setTag(PREITEM);
        mBtnPreItem.setOnClickListener(this);

        mBtnNextItem = (Button) findViewById(R.id.next_page);
        mBtnNextItem.setTag(NEXTITEM);
        mBtnNextItem.setOnClickListener(this);

        // 页面显示
        mTvPageNo = (TextView) findViewById(R.id.Cut1);
        // 主页面列表显示
        main_listview = (ListView) findViewById(R.id.main_listview);
        // 全选初始化列表
        adapter.isSelected = new HashMap<>();
        // 显示数据
        intoView();
        // 初始化日期
        Date date = new Date(System.currentTimeMillis());
        // Default range is the seven days up to today: begin is today minus seven days and end is
        // today, both as yyyy-MM-dd. The queries later add 00:00:00 and 23:59:59, so both end days
        // are covered whole.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // 获取当前日期
        String dateForStartTime = simpleDateFormat.format(calendar.getTime());
        String dateForStopTime = simpleDateFormat.format(date);
        // 设置input日期范围
        editBeginDate.setText(dateForStartTime);
        editEndDate.setText(dateForStopTime);
        // 禁止键盘弹出
        editBeginDate.setInputType(InputType.TYPE_NULL);
        editEndDate.setInputType(InputType.TYPE_NULL);

        mTimeThread = new TimeThread();
        mTimeThread.start();

    }

    /**
     * Disables the menu and the four paging buttons while a page reload runs;
     * showQualityControlRecord enables them again whether its query succeeds or throws.
     */
    private void pageUpSetEnabled(boolean isClick) {
        menuBtn.setEnabled(isClick);
        mBtnPrePage.setEnabled(isClick);
        mBtnNextPage.setEnabled(isClick);
        mBtnPreItem.setEnabled(isClick);
        mBtnNextItem.setEnabled(isClick);
    }

    /**
     * Posts a clock tick to handler about once a second until onStop sets lb_StopThread. A thread
     * is started from initControl, which onCreate calls, and again from onRestart.
     */
    public class TimeThread extends Thread {
        /**
         * Each tick is message 259 with arg1 1 and the text TIME, the exact form handleMessage
         * checks before updating the clock. An interrupt during the sleep is only logged; the loop
         * ends only through lb_StopThread.
         */
        @Override
        public void run() {
            while (!lb_StopThread) {
                if (!Thread.currentThread().isInterrupted()) {
                    Message msg = handler.obtainMessage(259, 1, 1, "TIME");
                    handler.sendMessage(msg);

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Log.i("QualityControlTest", "TimeThread: " + e.getMessage());
                    }
                }
            }

        }
    }

    /**
     * @describe 测试项目
     */
    private void testProject() {
        // Starts one test. The start time goes into the shared testResult before anything is sent.
        // With scanBarcode on, the default, Test is asked to scan first and the run continues in
        // scanBarcode; with it off a serial number is made now and the test is sent straight away.
        // The three multichannel products also pass the chosen slot index.
        String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        testResult.setTestStartTime(dateTime);

        utilsTest.initHandler();
        boolean b = sharedPreferences.getBoolean("scanBarcode", true);
        switch (CS.product) {
            case Multichannel:
            case HumanMedicalMultichannel:
            case DrugDetectionMultichannel:
                if (b) {
                    utilsTest.setScanNumber(selectCardSlotIndex);
                    utilsTest.sendMultichannelScanBarcode();
                } else {
                    // Without scanning, the project comes from the saved barcode setting, not from
                    // currentProjectNumber or the chooser.
                    String projectCode = sharedPreferences.getString("barcode", "");
                    // 设置序列号
                    String containTestNumberSerialNumber = setSerialNumber();
                    testResult.setSerialNumber(containTestNumberSerialNumber);
                    utilsTest.setTestResult(testResult);
                    utilsTest.setTestNumber(selectCardSlotIndex);
                    utilsTest.sendMultichannelTest(projectCode);
                }
                break;
            default:
                if (b) {
                    utilsTest.sendScanBarcode();
                } else {
                    String projectCode = sharedPreferences.getString("barcode", "");
                    // 设置序列号
                    String serialNumber = setSerialNumber();
                    testResult.setSerialNumber(serialNumber);
                    utilsTest.setTestResult(testResult);
                    utilsTest.sendTest(projectCode);
                }
                break;
        }
    }

    /**
     * @param serialData 读取数据
     */
    private void readSerialData(String serialData) {
        // Handles serial replies during printing. Chunks are appended to serialData, and a reply
        // is processed once the buffer starts with 55 and ends with AA. The text passed to
        // Utils.analyticalData is this call's chunk, and its result must carry the same two
        // markers to count as valid. Only while writeMode is 11, a reply with 0A at character 6 is
        // read as printer status from the two characters at 12.
        System.out.println("进入readSerialData--------");
        this.serialData += serialData;
        System.out.println(this.serialData);
        if ("55".equals(this.serialData.substring(0, 2))) {
            if ("AA".equals(this.serialData.substring(this.serialData.length() - 2))) {
                String data = Utils.analyticalData(serialData);
                // 读取的数据是否有效
                boolean isTheDataValid = false;

                if ("55".equals(data.substring(0, 2)) && "AA".equals(data.substring(data.length() - 2, data.length()))) {
                    isTheDataValid = true;
                }

                if (writeMode == 11 && isTheDataValid) {
                    try {
                        // Status 00, 01 and 02 each show their printer message with an OK button;
                        // 03 starts printing; 04 waits two seconds on the thread running handler.
                        // Any other status does nothing.
                        if (data.startsWith("0A", 6)) {
                            if (data.startsWith("00", 12)) {
                                showLoading(Language.printerCommunicationFailure, true, "");
                            } else if (data.startsWith("01", 12)) {
                                showLoading(Language.printerOutPaper, true, "");
                            } else if (data.startsWith("02", 12)) {
                                showLoading(Language.printerBusy, true, "");
                            } else if (data.startsWith("03", 12)) {
                                // In the test view, the rows for this batch are queried fresh
                                // before printing. In the record view, the rows already listed are
                                // printed. Printing waits three seconds after each ticket, so it
                                // runs on its own thread, one print at a time, as Print builds
                                // each ticket in static fields.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        synchronized (Print.class) {
                                            if (isQualityControlTest) {
                                                TestPrintData();
                                            } else {
                                                printData();
                                            }
                                        }
                                    }
                                }.start();
                            } else if (data.startsWith("04", 12)) {
                                Thread.sleep(2000);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * @describe 测试模式
     */
    private void testMode() {
        // Sends the test for currentProjectNumber, in the multichannel form for the three
        // multichannel products. It is reached from confirm and scanBarcode once the project code
        // is settled; scanBarcode has already put a new serial number into testResult.
        utilsTest.initHandler();
        switch (CS.product) {
            case Multichannel:
            case HumanMedicalMultichannel:
            case DrugDetectionMultichannel:
                utilsTest.sendMultichannelTest(currentProjectNumber);
                break;
            default:
                utilsTest.sendTest(currentProjectNumber);
                break;
        }
    }

    /**
     * @describe 消息处理：时间刷新与串口数据
     */
    public Handler handler = new Handler() {
        // Two message kinds arrive here: 259 from TimeThread refreshes the date and time labels,
        // and 261 carries serial text, received once handler is registered through
        // SerialPortUtil.initReceiveHandler, into readSerialData. The handler is created with the
        // activity, so it runs on the main thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 259:
                    if (msg.arg1 > 0) {
                        // 处理时间Message
                        String strParam = msg.obj.toString();
                        if (strParam.equals("TIME")) {
                            try {
                                DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

                                // A non-zero CS.language shows month/day/year and zero shows
                                // year/month/day; the time is always 24-hour.
                                DateFormat dateFormat2;
                                //判断当前应用程序的语言
                                if (CS.language != 0) {
                                    dateFormat2 = new SimpleDateFormat("MM/dd/yyyy");
                                } else {
                                    dateFormat2 = new SimpleDateFormat("yyyy/MM/dd");
                                }
                                Calendar calendar = Calendar.getInstance();
                                textYears.setText(dateFormat2.format(calendar.getTime()));
                                textDateTime.setText(dateFormat.format(calendar.getTime()));
                            } catch (Exception e) {
                                Log.e("QualityControlTest", e.getMessage());
                            }
                        }
                    }
                    break;
                case 261:
                    String serialData = msg.obj.toString();
                    readSerialData(serialData);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * @describe 设置序列号
     */
    private String setSerialNumber() {
        // 时间
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // Builds the next serial number as today's yyyyMMdd followed by a running count. The
        // previous number is read from the serialNumber setting, which testSuccess saves; if none
        // is saved, today's date plus serialNumStartNumber, default 00, is used, so the first
        // number of a day is 01.
        String startNumStr = sharedPreferences.getString("serialNumStartNumber", "00");
        String serialNum = sharedPreferences.getString("serialNumber", date + startNumStr);
        String name = "";
        // 日期不一样了产生新的序列号,日期一样就序列号自增长
        if (date.equals(serialNum.substring(0, 8))) {
            int number = Integer.parseInt(serialNum.substring(8)) + 1;
            if (number >= 10) {
                name = serialNum.substring(0, 8) + number;
            } else {
                name = serialNum.substring(0, 8) + "0" + number;
            }
        } else {
            name = date + "01";
        }
        return name;
    }

    /**
     * @describe 查询数据
     */
    private void queryData() {
        // Reloads mapList from the project_details rows with visible 0. currentProjectNumber
        // becomes the saved barcode, or, when none is saved, the project number of the last row
        // read; with no rows it is left unchanged. A failure is logged and leaves mapList as far
        // as it was filled.
        try {
            mapList = new ArrayList<>();
            sqLiteDatabase = liteDatabase.openDB();
            if (sqLiteDatabase == null) {
                liteDatabase.CloseDB(null, cursor);
            }
            String selectSql = "select project_number, project_name from project_details where visible = 0";
            cursor = sqLiteDatabase.rawQuery(selectSql, null);
            while (cursor.moveToNext()) {
                Map<String, Object> map = new HashMap<>();
                String barcode = sharedPreferences.getString("barcode", "");
                if ("".equals(barcode)) {
                    currentProjectNumber = cursor.getString(0);
                } else {
                    currentProjectNumber = barcode;
                }
                map.put("batchNumber", cursor.getString(0));
                map.put("projectName", cursor.getString(1));
                mapList.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("QualityControlTest", e.getMessage());
        }
    }

    /**
     * @describe 查询子项目
     */
    private void querySubproject() {
        // Fills projectTableLayout with one row per subproject of currentBarcode: name, low value
        // and high value. With no current project it throws at once, the catch logs it and the old
        // table stays. The finally closes the cursor in every case.
        try {
            if ("".equals(currentBarcode)) {
                throw new RuntimeException("没有当前项目！");
            }
            subprojectDetailsList = new ArrayList<>();
            sqLiteDatabase = liteDatabase.openDB();
            if (sqLiteDatabase == null) {
                liteDatabase.CloseDB(null, cursor);
            }
            String selectSql = "select sd.project_number, sd.subprojects_name, calculation_formula, reference_range_lower_limit, upper_limit_reference, t_line_choose, detection_range_low_value, detection_range_tall_value from subprojects_details sd left join reference_range rf on rf.subprojects_name = sd.subprojects_name where sd.project_number = ? ";
            sqLiteDatabase = liteDatabase.openDB();
            if (sqLiteDatabase == null) {
                liteDatabase.CloseDB(null, cursor);
            }
            cursor = sqLiteDatabase.rawQuery(selectSql, new String[]{currentBarcode});
            while (cursor.moveToNext()) {
                SubprojectDetails subprojectDetails = new SubprojectDetails();
                subprojectDetails.setProjectNumber(cursor.getString(0));
                subprojectDetails.setSubprojectsName(cursor.getString(1));
                subprojectDetails.setCalculationFormula(cursor.getInt(2));
                ReferenceRange referenceRange = new ReferenceRange();
                referenceRange.setReferenceRangeLowerLimit(cursor.getDouble(3));
                referenceRange.setUpperLimitReference(cursor.getDouble(4));
                subprojectDetails.setReferenceRange(referenceRange);
                subprojectDetails.settLineChoose(cursor.getInt(5));
                subprojectDetails.setDetectionRangeLowValue(cursor.getString(6));
                subprojectDetails.setDetectionRangeTallValue(cursor.getString(7));
                subprojectDetailsList.add(subprojectDetails);
            }
            // 显示表格里面
            projectTableLayout.removeAllViews();
            for (int i = 0; i < subprojectDetailsList.size(); i++) {
                SubprojectDetails subprojectDetails = subprojectDetailsList.get(i);
                TableRow tableRow = new TableRow(getApplicationContext());
                TextView subProjectNameItem = new TextView(getApplicationContext());
                TextView lowValueItem = new TextView(getApplicationContext());
                TextView highValueItem = new TextView(getApplicationContext());
                subProjectNameItem.setTextColor(Color.BLACK);
                subProjectNameItem.setWidth(100);
                subProjectNameItem.setTextSize(16f);
                subProjectNameItem.setHeight(25);
                subProjectNameItem.setGravity(Gravity.CENTER);
                subProjectNameItem.setBackgroundResource(R.drawable.shapes);

                lowValueItem.setTextColor(Color.BLACK);
                lowValueItem.setWidth(90);
                lowValueItem.setTextSize(16f);
                lowValueItem.setHeight(25);
                lowValueItem.setGravity(Gravity.CENTER);
                lowValueItem.setBackgroundResource(R.drawable.shapes);

                highValueItem.setTextColor(Color.BLACK);
                highValueItem.setWidth(90);
                highValueItem.setTextSize(16f);
                highValueItem.setHeight(25);
                highValueItem.setGravity(Gravity.CENTER);
                highValueItem.setBackgroundResource(R.drawable.shapes);

                subProjectNameItem.setText(subprojectDetails.getSubprojectsName());
                String detectionRangeLowValue = subprojectDetails.getDetectionRangeLowValue();
                String detectionRangeTallValue = subprojectDetails.getDetectionRangeTallValue();
                // When detection range values exist they are bracketed comma lists: the low column
                // takes the first low value and the high column the last tall value, so [0.5,1]
                // and [2,10] show 0.5 and 10. Otherwise the reference range limits are shown.
                if (detectionRangeLowValue != null) {
                    detectionRangeLowValue = detectionRangeLowValue.replace("[", "").replace("]", "");
                    detectionRangeTallValue = detectionRangeTallValue.replace("[", "").replace("]", "");
                    String[] lowValueArray = detectionRangeLowValue.split(",");
                    String[] highValueArray = detectionRangeTallValue.split(",");
                    lowValueItem.setText(String.valueOf(lowValueArray[0]));
                    highValueItem.setText(String.valueOf(highValueArray[highValueArray.length - 1]));
                } else {
                    lowValueItem.setText(String.valueOf(subprojectDetails.getReferenceRange().getReferenceRangeLowerLimit()));
                    highValueItem.setText(String.valueOf(subprojectDetails.getReferenceRange().getUpperLimitReference()));
                }
                tableRow.addView(subProjectNameItem);
                tableRow.addView(lowValueItem);
                tableRow.addView(highValueItem);
                projectTableLayout.addView(tableRow, new TableLayout.LayoutParams());
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("QualityControlTest：", e.getMessage());
        } finally {
            liteDatabase.CloseDB(null, cursor);
        }
    }

    /**
     * @describe 显示质控结果并计算标准偏差和CV
     */
    private void toResult() {
        // Shows the statistics for the batch in serialNumberList. Its query joins each stored
        // result to every subproject of its project, so one test yields one row per subproject;
        // the rows are tabulated and each value is filed under its subproject name. Then each
        // subproject gets a standard deviation from DrugDetectionCSexthed and a CV. Nothing is
        // drawn for an empty batch.
        try {
            testResultList = new ArrayList<>();
            if (serialNumberList.size() > 0) {
                // 多表查询
                JSONArray idList = (JSONArray) JSONArray.toJSON(serialNumberList);
                String idStr = idList.toJSONString();
                String reIdStr = idStr.replace("[", "").replace("]", "");
                String selectSql = "select sub.subprojects_name, sub.project_number," +
                        "res.serial_number, res.results, sub.curve_no, range.reference_range_lower_limit, " +
                        "range.upper_limit_reference, sub.detection_range_low_value, sub.detection_range_tall_value " +
                        " from test_results as res left join " +
                        " subprojects_details as sub on res.project_number = sub.project_number" +
                        " left join reference_range as range on range.subprojects_name = sub.subprojects_name " +
                        " where res.serial_number in (" + reIdStr + ")";
                sqLiteDatabase = liteDatabase.openDB();
                cursor = sqLiteDatabase.rawQuery(selectSql, null);
                List<TestResult> testResultList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    TestResult HistoryTestResult = new TestResult();
                    SubprojectDetails subprojectDetails = new SubprojectDetails();
                    ReferenceRange referenceRange = new ReferenceRange();

                    subprojectDetails.setSubprojectsName(cursor.getString(0));
                    subprojectDetails.setProjectNumber(cursor.getString(1));
                    HistoryTestResult.setResults(cursor.getString(3));
                    referenceRange.setReferenceRangeLowerLimit(cursor.getDouble(5));
                    referenceRange.setUpperLimitReference(cursor.getDouble(6));
                    subprojectDetails.setDetectionRangeLowValue(cursor.getString(7));
                    subprojectDetails.setDetectionRangeTallValue(cursor.getString(8));

                    HistoryTestResult.setProps(subprojectDetails);
                    HistoryTestResult.setReferenceRange(referenceRange);

                    testResultList.add(HistoryTestResult);
                }
                TableLayout tableLayout = (TableLayout) findViewById(R.id.resultTableLayout);
                tableLayout.removeAllViews();
                // index walks the comma list in each results string across rows and wraps to 0
                // past its end. For two subprojects and results [r1,r2] per test, the first test's
                // rows get r1 and r2, and the next test's first row finds index 2 past the end and
                // starts again at r1. This holds only while each test's rows arrive together and
                // in the order of its values.
                int index = 0;
                Map<String, List<String>> standardDeviationMap = new HashMap<>();
                Set<String> subprojectsNameSet = new HashSet<>();
                //算测试结果的标准偏差
                for (int i = 0; i < testResultList.size(); i++) {
                    TestResult bean = testResultList.get(i);
                    TableRow tableRow = new TableRow(getApplicationContext());
                    String results = bean.getResults();
                    // Only the text between the first [ and the first ] is used, split on commas;
                    // a results string without brackets makes substring throw, and the catch ends
                    // the whole computation.
                    results = results.substring(results.indexOf("[") + 1, results.indexOf("]"));
                    String[] resultArray = results.split(",");
                    if (index >= resultArray.length) {
                        index = 0;
                    }

                    subprojectsNameSet.add(bean.getProps().getSubprojectsName());
                    List<String> resultList = standardDeviationMap.get(bean.getProps().getSubprojectsName());
                    if (resultList == null) {
                        resultList = new ArrayList<>();
                    }
                    resultList.add(resultArray[index]);
                    standardDeviationMap.put(bean.getProps().getSubprojectsName(), resultList);

                    TextView subProjectsNameItem = new TextView(getApplicationContext());
                    TextView resultItem = new TextView(getApplicationContext());
                    TextView lowReferenceValueItem = new TextView(getApplicationContext());
                    TextView highReferenceValueItem = new TextView(getApplicationContext());
                    TextView numberItem = new TextView(getApplicationContext());

                    subProjectsNameItem.setTextColor(Color.BLACK);
                    subProjectsNameItem.setWidth(90);
                    subProjectsNameItem.setTextSize(16f);
                    subProjectsNameItem.setHeight(25);
                    subProjectsNameItem.setGravity(Gravity.CENTER);
                    subProjectsNameItem.setBackgroundResource(R.drawable.shapes);
                    subProjectsNameItem.setText(bean.getProps().getSubprojectsName());

                    numberItem.setTextColor(Color.BLACK);
                    numberItem.setTextSize(16f);
                    numberItem.setHeight(25);
                    numberItem.setWidth(90);
                    numberItem.setGravity(Gravity.CENTER);
                    numberItem.setBackgroundResource(R.drawable.shapes);
                    numberItem.setText(bean.getProps().getProjectNumber());
                    // 低参考值
                    lowReferenceValueItem.setTextColor(Color.BLACK);
                    lowReferenceValueItem.setTextSize(16f);
                    lowReferenceValueItem.setHeight(25);
                    lowReferenceValueItem.setWidth(90);
                    lowReferenceValueItem.setGravity(Gravity.CENTER);
                    lowReferenceValueItem.setBackgroundResource(R.drawable.shapes);
                    // 高参考值
                    highReferenceValueItem.setTextColor(Color.BLACK);
                    highReferenceValueItem.setTextSize(16f);
                    highReferenceValueItem.setHeight(25);
                    highReferenceValueItem.setWidth(90);
                    highReferenceValueItem.setGravity(Gravity.CENTER);
                    highReferenceValueItem.setBackgroundResource(R.drawable.shapes);
                    String detectionRangeLowValue = bean.getProps().getDetectionRangeLowValue();
                    String detectionRangeTallValue = bean.getProps().getDetectionRangeTallValue();
                    if (detectionRangeLowValue != null) {
                        detectionRangeLowValue = detectionRangeLowValue.replace("[", "").replace("]", "");
                        detectionRangeTallValue = detectionRangeTallValue.replace("[", "").replace("]", "");

                        String[] lowValueArray = detectionRangeLowValue.split(",");
                        String[] highValueArray = detectionRangeTallValue.split(",");

                        lowReferenceValueItem.setText(String.valueOf(lowValueArray[0]));
                        highReferenceValueItem.setText(String.valueOf(highValueArray[highValueArray.length - 1]));
                    } else {
                        lowReferenceValueItem.setText(String.valueOf(bean.getReferenceRange().getReferenceRangeLowerLimit()));
                        highReferenceValueItem.setText(String.valueOf(bean.getReferenceRange().getUpperLimitReference()));
                    }

                    // 结果
                    resultItem.setTextColor(Color.BLACK);
                    resultItem.setTextSize(16f);
                    resultItem.setHeight(25);
                    resultItem.setWidth(70);
                    resultItem.setGravity(Gravity.CENTER);
                    resultItem.setBackgroundResource(R.drawable.shapes);
                    if (Double.parseDouble(resultArray[index]) == -2.147483648E9) {
                        resultItem.setText(resultArray[index]);
                    } else if (Double.parseDouble(resultArray[index]) == 2.147483647E9) {
                        resultItem.setText(resultArray[index]);
                    }
                    resultItem.setText(resultArray[index]);

                    index++;
                    tableRow.setBackgroundColor(Color.WHITE);
                    tableRow.addView(subProjectsNameItem);
                    tableRow.addView(numberItem);
                    tableRow.addView(lowReferenceValueItem);
                    tableRow.addView(highReferenceValueItem);
                    tableRow.addView(resultItem);
                    tableLayout.addView(tableRow, new TableLayout.LayoutParams());
                }

                // CV is the standard deviation divided by the mean, each as BigDecimal with five
                // decimals rounded half up, then times 100. Values 10 and 12 give mean 11.00000; a
                // deviation of 1.0 gives 0.09091 and 9.091%. A mean of 0 makes the division throw,
                // which the catch logs, and the two statistic labels keep their previous text.
                List<String> keySetList = new ArrayList<>(subprojectsNameSet);
                String standardDeviationStr = "";
                String CVStr = "";
                for (int j = 0; j < keySetList.size(); j++) {
                    //标准差
                    String projectName = keySetList.get(j);
                    List<String> sArray = standardDeviationMap.get(projectName);
                    double strDev = DrugDetectionCSexthed.countStandardDeviation(sArray);
                    standardDeviationStr += projectName + "： " + strDev + "\n";
                    //CV
                    double sum = 0;
                    for (int z = 0; z < sArray.size(); z++) {
                        sum += Double.parseDouble(sArray.get(z));
                    }
                    BigDecimal counter = new BigDecimal(sum);
                    BigDecimal divisorElement = new BigDecimal(sArray.size());
                    BigDecimal denominator = counter.divide(divisorElement, 5, BigDecimal.ROUND_HALF_UP);
                    BigDecimal molecular = new BigDecimal(strDev);
                    BigDecimal cvResult = molecular.divide(denominator, 5, BigDecimal.ROUND_HALF_UP);
                    System.out.println(cvResult);
                    String CVResult = cvResult.multiply(BigDecimal.valueOf(100)).doubleValue() + "%";
                    CVStr += projectName + "： " + CVResult + "\n";
                }
                standardDeviation.setText(standardDeviationStr);
                VcValueText.setText(CVStr);
                System.out.println("标准偏差: " + standardDeviationStr + "CV:" + CVStr);
                // 初化testResult
                testResult = new TestResult();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("QualityControlTest", e.getMessage());
        } finally {
            // dismiss runs in finally so the testing dialog opened by showLoading closes even when
            // the batch is empty or the computation throws.
            alertDialog.dismiss();
            liteDatabase.CloseDB(sqLiteDatabase, cursor);
        }
    }

    /**
     * @describe 查询测试结果
     */
    private List<TestResult> selectTestResults() {
        // Loads full result rows for serialNumberList with the same 29-column select list that
        // returnTestResult reads by position. returnTestResult consumes the cursor inside the try,
        // before the finally closes the database and cursor; an empty batch or an error gives an
        // empty list.
        try {
            sqLiteDatabase = liteDatabase.openDB();
            if (sqLiteDatabase == null) {
                liteDatabase.CloseDB(null, cursor);
            }
            if (serialNumberList.size() > 0) {
                String selectSql = " select serial_number, sd.project_number, sample_type, sample_id, detection_name, " +
                        "detection_gender, detection_national, detection_birthday, detection_address, detection_id_card, " +
                        "test_start_time, test_end_time, sd.subprojects_name, sd.curve_no, sd.unit, results, curve_data, " +
                        "pd.project_name, reference_range_lower_limit, upper_limit_reference, sd.concentration, " +
                        "sd.upper_limit_detection, sd.detection_range_lower_limit, tr.tc, range.result_description, " +
                        "total_project_number, sd.detection_range_low_value, sd.detection_range_tall_value, operator " +
                        " from test_results tr " +
                        "left join project_details pd on tr.project_number = pd.project_number " +
                        "left join subprojects_details sd on pd.project_number = sd.project_number  " +
                        "LEFT JOIN reference_range range ON range.subprojects_name = sd.subprojects_name " +
                        "where tr.serial_number in (" + ((JSONArray) JSONArray.toJSON(serialNumberList)).toJSONString().replace("[", "").replace("]", "") + ")";
                cursor = sqLiteDatabase.rawQuery(selectSql, null);
                // 全局查询
                return returnTestResult(cursor);

            } else {
                return new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("QualityControlTest", e.getMessage());
        } finally {
            liteDatabase.CloseDB(sqLiteDatabase, cursor);
        }
        return new ArrayList<>();
    }

    /**
     * @describe 质控记录显示
     */
    private void showQualityControlRecord(String beginDate, String stopDate, TestResult searchTestResult, int page) {
        // Runs the records query for the date range and optional filter, turns the rows into
        // dataList in the form for the product, and redraws the list for the given page through
        // showView. The paging buttons are enabled again on both success and failure, since the
        // paging methods disable them before calling here. Every call re-reads the database, page
        // turns included.
        sqLiteDatabase = liteDatabase.openDB();
        if (sqLiteDatabase == null) {
            liteDatabase.CloseDB(null, cursor);
        }
        try {
            String selectSql = "";
            switch (CS.product) {
                case DrugDetectionMultichannel:
                case DrugDetection:
                case HumanMedicine:
                case HumanMedicalMultichannel:
                    // The human and drug products read the 29-column layout that returnTestResult
                    // expects. The SQL starts from subprojects_details, so each stored test
                    // appears once per subproject of its project.
                    selectSql = " SELECT serial_number, sd.project_number, sample_type, sample_id, detection_name, detection_gender, detection_national, detection_birthday, detection_address, detection_id_card, test_start_time, test_end_time, sd.subprojects_name, sd.curve_no, sd.unit, results, curve_data, pd.project_name, reference_range_lower_limit, upper_limit_reference, sd.concentration, sd.upper_limit_detection, sd.detection_range_lower_limit, tr.tc, range.result_description, total_project_number, sd.detection_range_low_value, sd.detection_range_tall_value, operator " +
                            " FROM subprojects_details AS sd LEFT JOIN test_results AS tr ON tr.project_number = sd.project_number" +
                            " LEFT JOIN project_details AS pd ON pd.project_number = tr.project_number " +
                            " LEFT JOIN reference_range range ON range.subprojects_name = sd.subprojects_name" +
                            " WHERE";
                    break;
                default:
                    // The other products read the wider layout that Utils.queryResultBySerial
                    // maps, including the pet_name and host_name columns.
                    selectSql = "SELECT serial_number, test.project_number, host_name, pet_name, pet_gender, pet_species, pet_age, sample_id, results, tc," +
                            " test_start_time, test_end_time, project.project_name, sd.subprojects_name, sd.unit, detection_range_lower_limit, upper_limit_detection," +
                            " sample_type, detection_name, detection_gender, detection_national, detection_birthday, detection_address, detection_id_card, " +
                            "detection_photo, curve_data, test_time, total_project_number, sd.species, chip_type, project.project_number, sd.project_number, sd.id, relative_subproject_name " +
                            "FROM subprojects_details sd " +
                            "LEFT JOIN test_results test ON sd.project_number = test.project_number " +
                            " LEFT JOIN project_details project ON project.project_number = test.project_number " +
                            "WHERE ";
                    break;
            }

            // Each non-empty filter field adds column = ? and, with its value as a bound argument;
            // the date clauses come last, and only the end-date clause has no trailing and. With a
            // serial number and both dates the tail reads serial_number = ? and test_start_time >=
            // ? and test_end_time <= ?, with three arguments in that order.
            List<String> selectionArgs = new ArrayList<>();
            // 如果有查询条件
            if (searchTestResult != null) {
                if (!"".equals(searchTestResult.getSerialNumber())) {
                    selectSql += " serial_number = ? and ";
                    selectionArgs.add(String.valueOf(searchTestResult.getSerialNumber()));
                }
                if (!"".equals(searchTestResult.getSampleId())) {
                    selectSql += " sample_id = ? and ";
                    selectionArgs.add(String.valueOf(searchTestResult.getSampleId()));
                }
                if (!"".equals(searchTestResult.getDetectionName())) {
                    selectSql += " detection_name = ? and ";
                    selectionArgs.add(String.valueOf(searchTestResult.getDetectionName()));
                }
                if (!"".equals(searchTestResult.getDetectionIdCard())) {
                    selectSql += " detection_id_card = ? and ";
                    selectionArgs.add(String.valueOf(searchTestResult.getDetectionIdCard()));
                }
                if (!"".equals(searchTestResult.getPetName())) {
                    selectSql += " pet_name = ? and ";
                    selectionArgs.add(String.valueOf(searchTestResult.getPetName()));
                }
                if (!"".equals(searchTestResult.getHostName())) {
                    selectSql += " host_name = ? and ";
                    selectionArgs.add(String.valueOf(searchTestResult.getHostName()));
                }
            }

            // Dates compare as text. testProject writes start times as yyyy-MM-dd HH:mm:ss, a
            // fixed-width form in which string order is time order, so a test is listed when it
            // started on or after the begin bound and ended on or before the end bound.
            if (!"".equals(beginDate)) {
                selectSql += " test_start_time >= ? and ";
                selectionArgs.add(beginDate);
            }
            if (!"".equals(stopDate)) {
                selectSql += " test_end_time <= ? ";
                selectionArgs.add(stopDate);
                // Ordering is attached only together with the end date. Two multichannel products
                // list the newest start first; the rest sort by serial number, newest first, then
                // by end time, which keeps one test's rows next to each other for
                // obtainResultsMap.
                switch (CS.product) {
                    case Multichannel:
                    case DrugDetectionMultichannel:
                        selectSql += " order by test_start_time desc";
                        break;
                    default:
                        selectSql += " order by serial_number desc, test_end_time asc";
                        break;
                }
            }
            cursor = sqLiteDatabase.rawQuery(selectSql, selectionArgs.toArray(new String[0]));
            switch (CS.product) {
                case HumanMedicine:
                case HumanMedicalMultichannel:
                case DrugDetection:
                case DrugDetectionMultichannel:
                    List<TestResult> testResultsList = returnTestResult(cursor);
                    obtainResultsMap(testResultsList);
                    break;
                default:
                    dataList = Utils.queryResultBySerial(sqLiteDatabase, cursor);
                    // petAge is composed as year, Language.sui, month and Language.month from the
                    // petYear and petMonth entries in each map.
                    for (int i = 0; i < dataList.size(); i++) {
                        Map<String, Object> map = dataList.get(i);
                        map.put("petAge", map.get("petYear") + Language.sui + map.get("petMonth") + Language.month);
                        dataList.set(i, map);
                    }
                    break;
            }

            showView(page);
            pageUpSetEnabled(true);
        } catch (Exception e) {
            pageUpSetEnabled(true);
            e.printStackTrace();
        }
    }

    /**
     * Maps each cursor row by column position into a TestResult with its SubprojectDetails and
     * ReferenceRange, so every caller's select list must keep this order, from 0 serial number to
     * 28 operator. Column 1 serves as both the test's and the subproject's project number. A
     * birthday stored as 0-0-0 becomes an empty string. The cursor is read to its end and left for
     * the caller to close.
     */
    private List<TestResult> returnTestResult(Cursor cursor) {
        List<TestResult> testResultsList = new ArrayList<>();
        while (cursor.moveToNext()) {
            TestResult TestResult = new TestResult();
            SubprojectDetails subprojectDetails = new SubprojectDetails();
            // 参考范围
            ReferenceRange referenceRange = new ReferenceRange();

            TestResult.setSerialNumber(cursor.getString(0));
            TestResult.setProjectNumber(cursor.getString(1));
            TestResult.setSampleType(cursor.getInt(2));
            TestResult.setSampleId(cursor.getString(3));
            TestResult.setDetectionName(cursor.getString(4));
            TestResult.setDetectionGender(cursor.getInt(5));
            TestResult.setDetectionNational(cursor.getString(6));
            if ("0-0-0".equals(cursor.getString(7))) {
                TestResult.setDetectionBirthday("");
            } else {
                TestResult.setDetectionBirthday(cursor.getString(7));
            }
            TestResult.setDetectionAddress(cursor.getString(8));
            TestResult.setDetectionIdCard(cursor.getString(9));
            TestResult.setTestStartTime(cursor.getString(10));
            TestResult.setTestEndTime(cursor.getString(11));
            subprojectDetails.setSubprojectsName(cursor.getString(12));
            subprojectDetails.setCurveNo(cursor.getInt(13));
            subprojectDetails.setUnit(cursor.getString(14));
            subprojectDetails.setProjectNumber(cursor.getString(1));
            subprojectDetails.setConcentration(cursor.getString(20));

            subprojectDetails.setUpperLimitDetection(cursor.getDouble(21));
            subprojectDetails.setDetectionRangeLowerLimit(cursor.getDouble(22));
            subprojectDetails.setDetectionRangeLowValue(cursor.getString(26));
            subprojectDetails.setDetectionRangeTallValue(cursor.getString(27));

            TestResult.setProps(subprojectDetails);
            TestResult.setResults(cursor.getString(15));
            TestResult.setCurveData(cursor.getString(16));
            TestResult.setMasterProjectName(cursor.getString(17));
            referenceRange.setReferenceRangeLowerLimit(cursor.getDouble(18));
            referenceRange.setUpperLimitReference(cursor.getDouble(19));

            TestResult.setReferenceRange(referenceRange);

            TestResult.setTc(cursor.getString(23));
            TestResult.setResultIllustrate(cursor.getString(24));
            TestResult.setTotalProjectNumber(cursor.getString(25));
            TestResult.setOperator(cursor.getString(28));

            testResultsList.add(TestResult);
        }
        return testResultsList;
    }

    /**
     * @param testResultList
     * @describe 表格填数据
     */
    private void obtainResultsMap(List<TestResult> testResultList) {
        // Turns each TestResult into one table row map. A results or tc string is a bracketed
        // comma list holding one value per subproject; dataNum picks which value belongs to this
        // row. dataNum restarts when the serial number differs from the previous row's, counts 1,
        // 2 and so on, and goes back to 1 past the list's end, so results [a,b] over three rows of
        // one test give a, b, a.
        try {
            dataList = new ArrayList<>();
            int dataNum = 0;
            for (int i = 0; i < testResultList.size(); i++) {
                Map<String, Object> dataMap = new HashMap<>();
                TestResult testResult = testResultList.get(i);
                String results = testResult.getResults();
                String tc = testResult.getTc();
                String[] resultArray;
                String[] tcArray;
                // A string without brackets cannot be cut, so the whole results text as it stands
                // becomes the single value and tc becomes empty.
                try {
                    results = results.substring(results.indexOf("[") + 1, results.indexOf("]"));
                    resultArray = results.split(",");
                    tc = tc.substring(tc.indexOf("[") + 1, tc.indexOf("]"));
                    tcArray = tc.split(",");
                } catch (Exception e) {
                    resultArray = new String[]{results};
                    tcArray = new String[]{""};
                }
                dataMap.put("CheckBoxItem", false);
                dataMap.put("serialNumber", testResult.getSerialNumber());
                dataMap.put("sampleId", testResult.getSampleId());
                dataMap.put("projectNumber", testResult.getProps().getProjectNumber());
                dataMap.put("subProjectName", testResult.getProps().getSubprojectsName());
                if (i > 0 && !testResult.getSerialNumber().equals(testResultList.get(i - 1).getSerialNumber())) {
                    dataNum = 0;
                }
                if (resultArray.length > dataNum) {
                    dataNum += 1;
                } else {
                    dataNum = 1;
                }
                // tc uses the same position as results, so a tc list shorter than the results list
                // throws here; the outer catch then ends the loop and dataList keeps only the rows
                // built so far.
                dataMap.put("tc", tcArray[dataNum - 1]);
                dataMap.put("results", resultArray[dataNum - 1]);
                dataMap.put("unit", testResult.getProps().getUnit());
                dataMap.put("sampleName", Utils.getSampleTypeStr(testResult.getSampleType()));
                dataMap.put("testStartTime", testResult.getTestStartTime());
                dataMap.put("testEndTime", testResult.getTestEndTime());
                dataMap.put("detectionName", testResult.getDetectionName());
                dataMap.put("detectionNational", testResult.getDetectionNational());

                // Gender 0 leaves the sex empty, 1 gives the male label, and any other value the
                // female label.
                if (testResult.getDetectionGender() == 0) {
                    dataMap.put("detectionSex", "");
                } else if (testResult.getDetectionGender() == 1) {
                    dataMap.put("detectionSex", "男");
                } else {
                    dataMap.put("detectionSex", "女");
                }
                dataMap.put("detectionBirthday", testResult.getDetectionBirthday());
                dataMap.put("detectionAddress", testResult.getDetectionAddress());
                dataMap.put("detectionIdCard", testResult.getDetectionIdCard());
                dataMap.put("curveData", testResult.getCurveData());
                dataMap.put("projectName", testResult.getMasterProjectName());
                dataMap.put("referenceRangeLow", testResult.getReferenceRange().getReferenceRangeLowerLimit());
                dataMap.put("referenceRangeHighValue", testResult.getReferenceRange().getUpperLimitReference());
                dataMap.put("resultDescription", testResult.getResultIllustrate());
                dataList.add(dataMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("QualityControlTest", e.getMessage());
        }
    }

    /**
     * @describe 显示布局
     */
    private void showView(int page) {
        // Redraws the table for one page. The PageHelper over dataList, six rows per page, is
        // built only when mPageDaoImpl is null, so callers that start a new query clear it first
        // while page turns keep it. The list adapter receives only page()'s slice for the
        // requested page, and each true entry of adapter.isSelected is written into the dataList
        // row of the same index.
        if (mPageDaoImpl == null) {
            mPageDaoImpl = new PageHelper<Object>((List) dataList, 6);
        }
        Map<Integer, Boolean> isSelected = adapter.isSelected;
        adapter = new QualityControlViewAdapter(this, page(dataList, page, 6), R.layout.table_item, new String[]{
                "CheckBoxItem", "serialNumber", "sampleId", "projectNumber", "subProjectName", "results", "unit", "sampleName", "testStartTime", "testEndTime"}, new int[]{
                R.id.table_item_itemcheckBox1, R.id.table_item_item1, R.id.table_item_item2, R.id.table_item_item3,
                R.id.table_item_item4, R.id.table_item_item5, R.id.table_item_item6, R.id.table_item_item7, R.id.table_item_item8,
                R.id.table_item_item9});
        adapter.init(dataList.size());
        if (dataList.size() > 0) {
            for (int i = 0; i < adapter.isSelected.size(); i++) {
                if (adapter.isSelected.get(i)) {
                    dataList.get(i).put("CheckBoxItem", adapter.isSelected.get(i));
                }
            }
            // mAdapter and the page label are set up once per PageHelper; later page turns update
            // them in the paging methods. An empty result shows 1/1.
            if (mAdapter == null) {
                // 初始显示第一页
                List<Map<String, Object>> currentPageData = mPageDaoImpl.currentList();
                mAdapter = new DataAdapter(this, currentPageData);
                mTvPageNo.setText(mPageDaoImpl.getCurrentPage() + "/" + mPageDaoImpl.getPageNum());
            }
        } else {
            // 初始显示第一页
            List<Map<String, Object>> currentPageData = mPageDaoImpl.currentList();
            mAdapter = new DataAdapter(this, currentPageData);
            mTvPageNo.setText("1/1");
        }

        // 设置区域显示边界
        Display display = getWindowManager().getDefaultDisplay();
        // 屏幕宽
        int width = display.getWidth();
        adapter.setScreenWidth(width);
        main_listview.setAdapter(adapter);
    }

    /**
     * Collects the checked rows: each key i of adapter.isSelected that is true becomes a dataList
     * index through adapter.setSelectedPosition(i + 1), and that row is returned. An empty list
     * means nothing is checked, which the print, export and delete buttons report to the user.
     */
    private List<Map<String, Object>> obtainSelectedData() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < adapter.isSelected.size(); i++) {
            if (adapter.isSelected.get(i)) {
                int PrintNumber = adapter.setSelectedPosition(i + 1);
                Map<String, Object> printMap = dataList.get(PrintNumber);
                list.add(printMap);
            }
        }
        return list;
    }

    /**
     * @describe 查询并打印数据
     */
    private void TestPrintData() {
        // Test-tab printing: reloads the current batch from serialNumberList into dataList,
        // replacing the records list, then prints all of it. Runs on the print thread started from
        // readSerialData.
        List<TestResult> testResultList = selectTestResults();
        obtainResultsMap(testResultList);
        printData();
    }

    /**
     * @describe 打印数据
     */
    private void printData() {
        // Prints one ticket per serial number. The numbers come from printList for a records-tab
        // print of selected rows, otherwise from every dataList row, and each distinct number
        // gathers all its dataList rows. A ticket is Print.title with the first row, Print.center
        // for each row, then Print.end with the institution address and, when
        // printDevicesSerialNumber is on, the device serial. Nothing prints when dataList is
        // empty.
        try {
            if (dataList.size() == 0) {
                return;
            }

            List<String> ListSerialNumber = new ArrayList<>();
            if (!isQualityControlTest && printType == 1) {
                for (int i = 0; i < printList.size(); i++) {
                    String serialNumbers = printList.get(i).get("serialNumber").toString();
                    ListSerialNumber.add(serialNumbers);
                }
            } else {
                for (int i = 0; i < dataList.size(); i++) {
                    String serialNumbers = dataList.get(i).get("serialNumber").toString();
                    ListSerialNumber.add(serialNumbers);
                }
            }
            //去重
            String[] serialNumber = Utils.ifRepeat(ListSerialNumber);
            Map<String, List<Map<String, Object>>> printMap = new HashMap<>();
            for (int i = 0; i < serialNumber.length; i++) {
                List<Map<String, Object>> printList = new ArrayList<>();
                for (int j = 0; j < dataList.size(); j++) {
                    Map<String, Object> map = dataList.get(j);
                    if (serialNumber[i].equals(map.get("serialNumber"))) {
                        printList.add(map);
                    }
                }
                printMap.put(serialNumber[i], printList);
            }
            String institutionName = sharedPreferences.getString("institutionName", "");
            String institutionAddress = sharedPreferences.getString("institutionAddress", "");
            for (int i = 0; i < serialNumber.length; i++) {
                List<Map<String, Object>> printList = printMap.get(serialNumber[i]);
                Print.title(sharedPreferences.getInt("language", 0), institutionName, printList.get(0));
                for (Map<String, Object> map : printList) {
                    Print.center(map);
                }
                byte[] end = Print.end(institutionAddress, sharedPreferences.getBoolean("printDevicesSerialNumber", true), sharedPreferences.getString("deviceSerialNumber", ""));
                SerialPortUtil.sendPrintData(end);
                // Waits three seconds after each ticket before sending the next one, on the
                // printing thread.
                Thread.sleep(3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("QualityControlTest", e.getMessage());
        }
    }

    /**
     * @param serialNumberSet 序列号
     * @describe 删除数据
     */
    private void deleteData(Set<String> serialNumberSet) {
        // Deletes every test_results row whose serial number is in the set. fastjson writes the
        // set as a quoted JSON array and dropping the brackets gives the IN list, so A and B
        // become "A","B". Errors are logged, and the finally closes the database in every case.
        sqLiteDatabase = liteDatabase.openDB();
        if (sqLiteDatabase == null) {
            liteDatabase.CloseDB(null, cursor);
        }
        try {
            JSONArray idList = new JSONArray();
            List<String> list = new ArrayList<>(serialNumberSet);
            for (int i = 0; i < list.size(); i++) {
                idList.add(list.get(i));
            }
            String strId = idList.toString().replace("[", "").replace("]", "");

            String deleteSql = " delete from test_results where serial_number in (" + strId + " )";
            sqLiteDatabase.execSQL(deleteSql);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("删除数据", e.getMessage());
        } finally {
            liteDatabase.CloseDB(sqLiteDatabase, cursor);
        }
    }


    /**
     * Creates the managed dialogs opened by showDialog: id 0 is a date picker starting on today,
     * id 1 a 24-hour time picker. The date callback writes yyyy-MM-dd into the begin or end field
     * by li_BtMode, adding 1 to DatePicker's zero-based month and padding both parts to two
     * digits, so month index 8 and day 5 become 09 and 05.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        ls_DateTime = "";
        switch (id) {
            case 0: // 日期时间选择
                c = Calendar.getInstance();
                c.setTimeInMillis(System.currentTimeMillis());
                dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    // 选对日期触发
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        ls_DateTime = year +
                                "-" +
                                CS.addZeroForNum(String.valueOf(month + 1), 2) +
                                "-" +
                                CS.addZeroForNum(String.valueOf(dayOfMonth), 2);

                        switch (li_BtMode) {
                            case 1:
                                //开始时间
                                editBeginDate.setText(ls_DateTime);
                                editBeginDate.requestFocus();
                                break;
                            case 2:
                                //结束时间
                                editEndDate.setText(ls_DateTime);
                                editEndDate.requestFocus();
                                break;
                        }
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                break;
            case 1: // 时间选择 时和分
                // 获得日历
                c = Calendar.getInstance();
                c.setTimeInMillis(System.currentTimeMillis());
                int hour = c.get(Calendar.HOUR_OF_DAY);

                int minute = c.get(Calendar.MINUTE);
                dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                    }
                }, hour, minute, true);
                break;
            default:
                break;
        }


        return dialog;
    }

    // 分一页
    public static List<Map<String, Object>> page(List<Map<String, Object>> lstDate, Integer iCurPage, Integer iEachPageRecord) {
        // Returns the slice of lstDate for page iCurPage: up to iEachPageRecord rows from
        // (iCurPage - 1) * iEachPageRecord, and stores iCurPage in pages. Pages 0 and 1 both start
        // at row 0. With 14 rows, page 3 and 6 per page, the start is 12 and two rows remain, so
        // rows 12 and 13. A null or empty list, or a page past the end, gives an empty list.
        List<Map<String, Object>> lstRtn = new ArrayList<>();
        if (lstDate != null) {
            if (lstDate.size() > 0) {
                Integer iStart = 0;// 开始位置
                pages = iCurPage;
                if (iCurPage > 1) {
                    iStart = (iCurPage - 1) * iEachPageRecord;
                }
                for (int iLoop = 0; iLoop < iEachPageRecord && iLoop < lstDate.size() - iStart; iLoop++) {
                    lstRtn.add(lstDate.get(iStart + iLoop));
                }
            }
        }
        return lstRtn;
    }

    /**
     * 首页
     */
    private void headPage() {
        // Moves PageHelper to page one, updates mAdapter and the page label, disables the paging
        // buttons and re-runs the query with PREPAGE, which page() serves as page one. Nothing
        // happens when PageHelper's current page is empty.
        if (mPageDaoImpl.getCurrentPage() != 1) {
            mPageDaoImpl.headPage();
        }
        if (mPageDaoImpl.currentList().size() != 0) {
            mAdapter.setData(mPageDaoImpl.currentList());
            mTvPageNo.setText(mPageDaoImpl.getCurrentPage() + "/" + mPageDaoImpl.getPageNum());
            adapter.isSe = true;
            pageUpSetEnabled(false);
            showQualityControlRecord(editBeginDate.getText().toString() + " 00:00:00", editEndDate.getText().toString() + " 23:59:59", searchTestResult, PREPAGE);
        }
    }

    /**
     * 尾页
     */
    private void lastPage() {
        // Goes to the last page unless already there or PageHelper has no pages, then reloads the
        // query with that page number; an empty current page stops before the reload.
        if (mPageDaoImpl.getCurrentPage() != mPageDaoImpl.getPageNum() && mPageDaoImpl.getPageNum() != 0) {
            mPageDaoImpl.lastPage();
        }
        if (mPageDaoImpl.currentList().size() != 0) {
            mAdapter.setData(mPageDaoImpl.currentList());
            mTvPageNo.setText(String.valueOf(mPageDaoImpl.getCurrentPage()) + "/"
                    + String.valueOf(mPageDaoImpl.getPageNum()));
            adapter.isSe = true;
            pageUpSetEnabled(false);
            showQualityControlRecord(editBeginDate.getText().toString() + " 00:00:00", editEndDate.getText().toString() + " 23:59:59", searchTestResult, mPageDaoImpl.getCurrentPage());
        }
    }

    /**
     * 上一页
     */
    private void prePage() {
        // Steps PageHelper back, scrolls to the last row of mAdapter and reloads the query for the
        // new current page. The reload and label update are skipped when the page PageHelper lands
        // on is empty.
        if (selectIndex == 0) {
            if (mPageDaoImpl.getCurrentPage() >= 1) {
                mPageDaoImpl.prePage();
            }
            if (mPageDaoImpl.currentList().size() != 0) {
                mAdapter.setData(mPageDaoImpl.currentList());
                int lastPos = mAdapter.getCount() - 1;
                main_listview.setSelection(lastPos);
                mTvPageNo.setText(String.valueOf(mPageDaoImpl.getCurrentPage()) + "/"
                        + String.valueOf(mPageDaoImpl.getPageNum()));
                adapter.isSe = true;
                pageUpSetEnabled(false);
                showQualityControlRecord(editBeginDate.getText().toString() + " 00:00:00", editEndDate.getText().toString() + " 23:59:59", searchTestResult, mPageDaoImpl.getCurrentPage());
            }
        }
    }

    /**
     * 下一页
     */
    private void nextPage() {
        // Steps PageHelper forward, scrolls to the top and reloads the query for the new current
        // page; the reload is skipped when the page it lands on is empty.
        if (mPageDaoImpl.getCurrentPage() <= mPageDaoImpl.getPageNum()) {
            mPageDaoImpl.nextPage();
        }
        if (mPageDaoImpl.currentList().size() != 0) {
            mAdapter.setData(mPageDaoImpl.currentList());
            main_listview.setSelection(0);
            mTvPageNo.setText(mPageDaoImpl.getCurrentPage() + "/" + mPageDaoImpl.getPageNum());
            adapter.isSe = true;
            pageUpSetEnabled(false);
            showQualityControlRecord(editBeginDate.getText().toString() + " 00:00:00", editEndDate.getText().toString() + " 23:59:59", searchTestResult, mPageDaoImpl.getCurrentPage());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Shared click handler for the four paging buttons, told apart by the Integer tags set in
     * initControl.
     */
    @Override
    public void onClick(View view) {
        int tag = (Integer) view.getTag();//通过Tag来获取点击的button
        if (CS.isSwitchCheck(this, "touchBuzzingSwitch")) {
            SerialPortUtil.writeSpeed(0);
        }
        switch (tag) {
            case PREPAGE:
                headPage();
                break;
            case NEXTPAGE:
                lastPage();
                break;
            case PREITEM:
                prePage();
                break;
            case NEXTITEM:
                nextPage();
                break;
        }
    }

    /**
     * @describe 显示加载条
     */
    private void showLoading(String message, boolean isRead, String readSuccessContent) {
        // Shows a modal dialog that cannot be cancelled and stores it in alertDialog, replacing
        // any earlier reference, so each later dismiss reaches only the newest dialog. With isRead
        // false the OK row is hidden and the dialog stays until code dismisses it; with isRead
        // true the OK row shows, and a non-empty readSuccessContent appears as a second line.
        alertLoadingView = LayoutInflater.from(this).inflate(R.layout.alert_loading, null);
        //获取视图对象
        Button certainlyBtn = (Button) alertLoadingView.findViewById(R.id.certainlyBtn);
        LinearLayout preItem = (LinearLayout) alertLoadingView.findViewById(R.id.pre_item);

        TextView promptText2 = (TextView) alertLoadingView.findViewById(R.id.promptText2);
        promptText2.setVisibility(View.GONE);
        TextView promptText = (TextView) alertLoadingView.findViewById(R.id.promptText);
        promptText.setText(message);

        if (isRead) {
            preItem.setVisibility(View.VISIBLE);
            if (!"".equals(readSuccessContent)) {
                promptText2.setVisibility(View.VISIBLE);
                promptText2.setText(readSuccessContent);
            }
        } else {
            preItem.setVisibility(View.GONE);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(alertLoadingView);
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.setView(alertLoadingView, 0, 0, 0, 0);
        alertDialog.show();

        certainlyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(QualityControlTest.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Locks or frees the four test-tab buttons: disabled when a test or repeat starts, enabled
     * again in testSuccess, testFailure, cancel and the card-read callbacks.
     */
    private void enable(boolean b) {
        readIdCard.setEnabled(b);
        testBtn.setEnabled(b);
        printBtn.setEnabled(b);
        repeatTest.setEnabled(b);
    }

    /**
     * Card-read callbacks from ReadIdCard re-register handler with SerialPortUtil, close the
     * reading dialog before showing the outcome with an OK button, since alertDialog holds only
     * the newest dialog, and free the test buttons.
     */
    @Override
    public void readFailure(String message) {
        SerialPortUtil.initReceiveHandler(handler);
        alertDialog.dismiss();
        showLoading(message, true, "");
        enable(true);
    }

    @Override
    public void readSuccess(String name, String code) {
        SerialPortUtil.initReceiveHandler(handler);
        alertDialog.dismiss();
        showLoading(Language.projectName + ":" + name, true, Language.projectCode + ":" + code);
        enable(true);
    }

    /**
     * The chooser was dismissed: any repeat run ends, the buttons are freed and the testing dialog
     * closes without a test being sent.
     */
    @Override
    public void cancel() {
        isRepeatTest = false;
        isRepeatTestSelectBarcode = false;
        enable(true);
        alertDialog.dismiss();
    }

    /**
     * The chooser picked projectCode: it becomes the code for testMode, and the subproject table
     * is reloaded only when it differs from currentBarcode. In a repeat run the choice is
     * remembered, so scanBarcode sends the later tests without asking again.
     */
    @Override
    public void confirm(String projectCode) {
        currentProjectNumber = projectCode;
        if (!currentBarcode.equals(projectCode)) {
            currentBarcode = projectCode;
            querySubproject();
        }
        utilsTest.initHandler();
        if (isRepeatTest) {
            isRepeatTestSelectBarcode = true;
        }
        testMode();
    }

    @Override
    public void testSuccess(String serialNumber, boolean isSpeed) {

    }

    @Override
    public void testFailure(String message) {
        // Closes the testing dialog, ends a repeat run and frees the buttons. The message comes
        // from Test.
        isRepeatTest = false;
        isRepeatTestSelectBarcode = false;
        alertDialog.dismiss();
        enable(true);
        Utils.promptInfoView(this, message);
    }

    /**
     * Called by Test after each finished test. The serial number joins the batch and is saved with
     * commit, which writes before the next setSerialNumber reads it. A repeat run with
     * repeatNumber above 1 counts down and starts the next test; otherwise the run ends and
     * toResult shows the batch. repeatNumber 3 runs three tests: 3 to 2, 2 to 1, then toResult
     * with three serial numbers.
     */
    @Override
    public void testSuccess(String serialNumber) {
        serialNumberList.add(serialNumber);
        sharedPreferences.edit().putString("serialNumber", serialNumber).commit();
        enable(true);
        if (isRepeatTest) {
            if (repeatNumber > 1) {
                repeatNumber -= 1;
                testProject();
            } else {
                isRepeatTest = false;
                isRepeatTestSelectBarcode = false;
                toResult();
            }
        } else {
            toResult();
        }
    }

    /**
     * Called by Test with the scanned project code. mapList is reloaded, a new serial number goes
     * into testResult, and the multichannel products get the slot index. A code matching a listed
     * project is tested at once; in a repeat run whose project was already chosen, the test goes
     * on with currentProjectNumber; otherwise SelectIdCard opens with the saved barcode and the
     * scanned code, and the run continues in confirm or cancel.
     */
    @Override
    public void scanBarcode(String projectCode) {
        queryData();
        // 设置序列号
        String containTestNumberSerialNumber = setSerialNumber();
        testResult.setSerialNumber(containTestNumberSerialNumber);
        utilsTest.setTestResult(testResult);
        switch (CS.product) {
            case Multichannel:
            case HumanMedicalMultichannel:
            case DrugDetectionMultichannel:
                utilsTest.setTestNumber(selectCardSlotIndex);
                break;
        }
        boolean isMatchProjectCode = false;
        for (int i = 0; i < mapList.size(); i++) {
            Map<String, Object> map = mapList.get(i);
            if (map.get("batchNumber").equals(projectCode)) {
                isMatchProjectCode = true;
                currentProjectNumber = mapList.get(i).get("batchNumber").toString();
                break;
            }
        }
        if (isMatchProjectCode) {
            testMode();
        } else {
            if (isRepeatTestSelectBarcode) {
                testMode();
            } else {
                String barcode = sharedPreferences.getString("barcode", "");
                new SelectIdCard(this, this, mapList, barcode, projectCode, sharedPreferences);
            }
        }
    }
}

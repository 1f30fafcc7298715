/*
 * Shows stored test results from the local SQLite database as a paged table, with upload, print,
 * export, delete and search actions. showHistoryView queries a date range, turns each row into a
 * String-keyed map in the static data list, and hands a 10-row slice to ListViewAdapter beneath a
 * header row that is built in code for the current CS.product. Actions work on the ticked rows
 * found through ListViewAdapter.isSelected, or on all of data. Printing first sends writeMode 11
 * over the serial port, and one status reply, routed through handler to readSerialData, starts
 * printAll. HTTP uploads send uploadData one message per onSuccess or onError callback.
 */
package com.prinono.desktopComputer.mainProgram;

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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;


import com.prinono.desktopComputer.BaseActivity;
import com.prinono.desktopComputer.MyApplication;
import com.prinono.desktopComputer.R;
import com.prinono.desktopComputer.database.LiteDatabase;
import com.prinono.desktopComputer.entity.ReferenceRange;
import com.prinono.desktopComputer.entity.SubprojectDetails;
import com.prinono.desktopComputer.entity.TestResult;
import com.prinono.desktopComputer.mainProgram.historyView.AdvancedInfo;
import com.prinono.desktopComputer.mainProgram.historyView.ListViewAdapter;
import com.prinono.desktopComputer.mainProgram.historyView.SeniorInformation;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.Language;
import com.prinono.desktopComputer.utils.OnMultiClickListener;
import com.prinono.desktopComputer.utils.PageHelper;
import com.prinono.desktopComputer.utils.Print;
import com.prinono.desktopComputer.utils.SerialPortUtil;
import com.prinono.desktopComputer.utils.Utils;
import com.prinono.desktopComputer.utils.adapter.DataAdapter;
import com.prinono.desktopComputer.utils.enumeration.Product;
import com.prinono.desktopComputer.utils.http.CallBack;
import com.prinono.desktopComputer.utils.http.HttpUtil;
import com.prinono.desktopComputer.utils.http.Msg;
import com.prinono.desktopComputer.utils.upload.DaMoUpload;
import com.prinono.desktopComputer.utils.upload.DrugDetectionHL7Upload;
import com.prinono.desktopComputer.utils.upload.HL7Upload;
import com.prinono.desktopComputer.utils.upload.Upload;

import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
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
 * 历史记录
 */
public class History extends BaseActivity implements AbsListView.OnScrollListener, View.OnClickListener, CallBack {

    /**
     * Tags stored on the four pager buttons in initControl. onClick reads the tag back and
     * dispatches PREPAGE to headPage, NEXTPAGE to lastPage, PREITEM to prePage and NEXTITEM to
     * nextPage, so the tag decides the action, not the button's view id.
     */
    private static final int NEXTITEM = 3;
    private static final int NEXTPAGE = 1;
    private static final int PREITEM = 2;
    private static final int PREPAGE = 0;
    /**
     * Message code that TimeThread sends once a second; the HANDLER_TIME case in handler redraws
     * the date and time labels when it receives it.
     */
    private static final int HANDLER_TIME = 0x0103;
    /**
     * Static, so it outlives this activity instance. The seniorBtn handler writes the serial
     * number of the last ticked row here just before it starts the detail screen.
     */
    public static String currentSerialNumber;
    private TextView baifen, projectName, serialNumber, sampleNumber, barCode, testResult, unit, sampleType, textDateTime, textYears, testPeopleName, testPeopleSex, testPeopleBirthday, testPeopleNation, testPeopleAddress, beginTime, endTime, testPeopleIdCard;
    /**
     * Written by page() with the page number of each non-empty request; an empty or null item list
     * leaves it unchanged.
     */
    public static int pages;
    /**
     * Static list of row maps that showHistoryView rebuilds on every load. Selection, printing,
     * export, deletion and the header checkbox all index into it, so it must be filled before any
     * of them runs. Every map carries at least "serialNumber" and the "CheckBoxItem" flag.
     */
    public static List<Map<String, Object>> data;
    //分页帮助类对象
    private PageHelper<Object> mPageDaoImpl;
    private Button btnBeginDate, btnEndDate, menuBtn, btnQuery, uploadBtn, printBtn, exportBtn, deleteBtn, seniorBtn, uploadAllBtn, printAllBtn, exportAllBtn, deleteAllBtn, searchBtn, singlePrintBtn;
    private LinearLayout upload, print, export, delete, other, uploadLayout, printLayout, exportLayout, deleteLayout, otherLayout, lin;
    private CheckBox checkBox;
    private EditText editBeginDate, editEndDate;
    private ListView main_listview;
    private ProgressBar progressBar;
    /**
     * Reloaded with the current time each time onCreateDialog builds a picker, so a picker opens
     * on today.
     */
    private Calendar calendar = null;
    /**
     * 1 means the picked date goes to the begin field and 2 means the end field. Each date handler
     * sets it before showDialog(0), and onDateSet reads it only when a date is confirmed, so one
     * dialog serves both fields.
     */
    private int li_BtMode = 0;
    /**
     * Cleared in onCreateDialog and rebuilt as "yyyy-MM-dd" text in onDateSet.
     */
    private String ls_DateTime = "";
    /**
     * Helper that opens and closes the database. mDb and cursor below are shared by deleteData,
     * selectTestResults and queryTestResultData, each of which reassigns them before use.
     */
    private LiteDatabase db;
    private SQLiteDatabase mDb = null;
    private Cursor cursor = null;
    //首页面的适配器
    private DataAdapter mAdapter;
    private Button mBtnPrePage, mBtnNextPage, mBtnPreItem, mBtnNextItem;
    private TextView mTvPageNo;
    /**
     * Rebuilt by every showHistoryView call for the visible page. obtainSelectedData and the
     * seniorBtn handler ask it, through setSelectedPosition, for the data index of a ticked row.
     */
    private ListViewAdapter adapter = null;
    /**
     * 当前选中项标识
     */
    private int selectIndex = 0;
    private SharedPreferences sharedPreferences;
    /**
     * Fragments received from the serial port are appended here until the buffer holds a whole
     * frame, and the buffer is emptied once a frame is taken.
     */
    private String serialData = ""; //截取串口保存的字符串
    /**
     * Messages for the HTTP upload. uploadIndex is the position of the next one to send; it is
     * advanced after each send and reset to 0 when the run ends.
     */
    private List<Msg> uploadData;
    private int uploadIndex = 0;
    /**
     * Copied from the progress bar's default maximum when uploadAllAlert inflates the dialog.
     */
    private int progressBarMax = 0;
    /**
     * 1 prints the ticked rows, 2 prints the single ticked row, and 3 prints everything in data.
     * printAll branches on it once the printer reply comes in.
     */
    private int printType; //打印类型，单个打印/批量打印
    /**
     * Snapshot of the ticked rows, taken when a print button is pressed, so that ticks changed
     * before the serial reply arrives do not alter what prints.
     */
    private List<Map<String, Object>> printList;
    /**
     * Last serial command sent. readSerialData acts on printer status frames only while this is
     * 11.
     */
    private int writeMode = 0;
    /**
     * Progress dialog opened by uploadAllAlert; it is dismissed once the last upload message is
     * done or the run is abandoned.
     */
    private AlertDialog uploadDialog;
    private TimeThread mTimeThread = null;
    /**
     * Set in onStop and cleared in onRestart; TimeThread polls it once per loop and returns when
     * it is true.
     */
    private boolean lb_StopThread = false;

    /**
     * Opens the "config" preferences and the database, fills the date fields with the last seven
     * days, builds the controls and the list header, loads page 1, and then wires the listeners.
     * The order matters. initControl must run before the date fields get their text, and intoView
     * must add the header row before showHistoryView sets the adapter. Registering handler with
     * SerialPortUtil last lets serial replies reach readSerialData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_page);
        MyApplication.getInstance().addActivity(this);
        // 全屏显示
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sharedPreferences = this.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        db = new LiteDatabase(this);
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(new Date());
        // Calendar.add rolls across month and year edges, so on day 3 of a month the begin date
        // lands on day 27 or so of the month before.
        dateCal.add(Calendar.DAY_OF_MONTH, -7);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String oneWeekDate = df.format(dateCal.getTime());
        String curDateStr = df.format(curDate);
        // The range covers whole days, from 00:00:00 on the begin date to 23:59:59 on the end
        // date. selectTestResults compares these strings with test_start_time and test_end_time.
        String startTime = oneWeekDate + " 00:00:00";
        String endTime = curDateStr + " 23:59:59";
        //控件初始化
        initControl();
        editBeginDate.setText(oneWeekDate);
        editEndDate.setText(curDateStr);
        // The selection map is static and can still hold ticks from an earlier visit, so it is
        // replaced before the first load.
        ListViewAdapter.isSelected = new HashMap<Integer, Boolean>();
        //充满列表
        intoView();
        showHistoryView(startTime, endTime, null, 1);
        //设置监听
        listening();
        SerialPortUtil.initReceiveHandler(handler);
    }

    /**
     * Only raises the stop flag. TimeThread sees it within about a second and returns.
     */
    @Override
    protected void onStop() {
        super.onStop();
        lb_StopThread = true;
    }

    /**
     * Clears the flag and starts a fresh clock thread if the old one has ended; a thread that has
     * not yet seen the flag keeps running and no second thread is started.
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
     * Looks up every view from history_page and leaves only the "other" action panel visible. The
     * four pager buttons get their Integer tags and this activity as click listener, and the clock
     * thread is started here for the first time.
     */
    private void initControl() {
        menuBtn = (Button) findViewById(R.id.menuH);
        textDateTime = (TextView) findViewById(R.id.textDateTime);
        textYears = (TextView) findViewById(R.id.textYears);
        upload = (LinearLayout) findViewById(R.id.uploadText);
        uploadLayout = (LinearLayout) findViewById(R.id.uploadLayout);
        uploadBtn = (Button) findViewById(R.id.uploadBtn);
        uploadAllBtn = (Button) findViewById(R.id.uploadAllBtn);
        print = (LinearLayout) findViewById(R.id.printText);
        printLayout = (LinearLayout) findViewById(R.id.printLayout);
        printBtn = (Button) findViewById(R.id.printBtn);
        singlePrintBtn = (Button) findViewById(R.id.singlePrint);
        printAllBtn = (Button) findViewById(R.id.printAllBtn);
        export = (LinearLayout) findViewById(R.id.exportText);
        exportLayout = (LinearLayout) findViewById(R.id.exportLayout);
        exportBtn = (Button) findViewById(R.id.exportBtn);
        exportAllBtn = (Button) findViewById(R.id.exportAllBtn);
        delete = (LinearLayout) findViewById(R.id.deleteText);
        deleteLayout = (LinearLayout) findViewById(R.id.deleteLayout);
        deleteBtn = (Button) findViewById(R.id.deleteBtn);
        deleteAllBtn = (Button) findViewById(R.id.deleteAllBtn);
        other = (LinearLayout) findViewById(R.id.otherText);
        otherLayout = (LinearLayout) findViewById(R.id.otherLayout);
        seniorBtn = (Button) findViewById(R.id.seniorBtn);
        searchBtn = (Button) findViewById(R.id.searchBtn);

        //查询
        btnBeginDate = (Button) findViewById(R.id.btnBeginDate);
        btnEndDate = (Button) findViewById(R.id.btnEndDate);
        btnQuery = (Button) findViewById(R.id.btnQuery);
        editBeginDate = (EditText) findViewById(R.id.editBeginDate);
        editEndDate = (EditText) findViewById(R.id.editEndDate);
        // TYPE_NULL keeps the soft keyboard away, so the date fields change only through the date
        // picker dialog.
        editBeginDate.setInputType(InputType.TYPE_NULL);
        editEndDate.setInputType(InputType.TYPE_NULL);
        uploadLayout.setVisibility(View.GONE);
        printLayout.setVisibility(View.GONE);
        exportLayout.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.GONE);
        otherLayout.setVisibility(View.VISIBLE);
        // The tag, not the view id, chooses the action in onClick. The button found as pre_item is
        // tagged PREPAGE, which runs headPage, and next_item is tagged NEXTPAGE, which runs
        // lastPage.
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
        mTvPageNo = findViewById(R.id.Cut1);
        //更新数据
        main_listview = (ListView) findViewById(R.id.main_listview);

        // onRestart starts a new thread only if this one is missing or has ended.
        mTimeThread = new TimeThread();
        mTimeThread.start();
    }

    //分页上一页，下一页，首页，尾中点击之后使其显示不可点击，然后加载数据后再显示可以点击
    private void pageUpSetEnabled(boolean isEnabled) {
        // showHistoryView turns these back on at the end of both its success path and its failure
        // path, so a page change that fails still leaves the buttons usable.
        this.menuBtn.setEnabled(isEnabled);
        this.mBtnPrePage.setEnabled(isEnabled);
        this.mBtnNextPage.setEnabled(isEnabled);
        this.mBtnPreItem.setEnabled(isEnabled);
        this.mBtnNextItem.setEnabled(isEnabled);
    }

    /**
     * Builds the table header row in code and adds it to the list as a header view. Column widths
     * are fixed pixel sizes passed to addView. The columns for each CS.product must line up with
     * the from and to arrays chosen in showHistoryView, because each column is a key in a row map.
     */
    private void intoView() {
        checkBox = new CheckBox(History.this);
        serialNumber = new TextView(History.this);
        sampleNumber = new TextView(History.this);
        projectName = new TextView(History.this);
        testResult = new TextView(History.this);
        unit = new TextView(History.this);
        sampleType = new TextView(History.this);
        beginTime = new TextView(History.this);
        endTime = new TextView(History.this);
        testPeopleName = new TextView(History.this);
        testPeopleSex = new TextView(History.this);
        testPeopleBirthday = new TextView(History.this);
        barCode = new TextView(History.this);
        testPeopleNation = new TextView(History.this);
        testPeopleAddress = new TextView(History.this);
        testPeopleIdCard = new TextView(History.this);
        // testPeopleIdCard is left out of the background calls below, so only that header cell
        // keeps the default background.
        checkBox.setGravity(Gravity.CENTER);
        serialNumber.setGravity(Gravity.CENTER);
        sampleNumber.setGravity(Gravity.CENTER);
        projectName.setGravity(Gravity.CENTER);
        testResult.setGravity(Gravity.CENTER);
        unit.setGravity(Gravity.CENTER);
        sampleType.setGravity(Gravity.CENTER);
        beginTime.setGravity(Gravity.CENTER);
        endTime.setGravity(Gravity.CENTER);
        testPeopleName.setGravity(Gravity.CENTER);
        testPeopleSex.setGravity(Gravity.CENTER);
        testPeopleBirthday.setGravity(Gravity.CENTER);
        barCode.setGravity(Gravity.CENTER);
        testPeopleNation.setGravity(Gravity.CENTER);
        testPeopleAddress.setGravity(Gravity.CENTER);
        testPeopleIdCard.setGravity(Gravity.CENTER);
        checkBox.setTextColor(Color.BLACK);
        serialNumber.setTextColor(Color.BLACK);
        sampleNumber.setTextColor(Color.BLACK);
        projectName.setTextColor(Color.BLACK);
        testResult.setTextColor(Color.BLACK);
        unit.setTextColor(Color.BLACK);
        sampleType.setTextColor(Color.BLACK);
        beginTime.setTextColor(Color.BLACK);
        endTime.setTextColor(Color.BLACK);
        testPeopleName.setTextColor(Color.BLACK);
        testPeopleSex.setTextColor(Color.BLACK);
        testPeopleBirthday.setTextColor(Color.BLACK);
        barCode.setTextColor(Color.BLACK);
        testPeopleNation.setTextColor(Color.BLACK);
        testPeopleAddress.setTextColor(Color.BLACK);
        testPeopleIdCard.setTextColor(Color.BLACK);
        checkBox.setBackgroundResource(R.drawable.table_header_style);
        serialNumber.setBackgroundResource(R.drawable.table_header_style);
        sampleNumber.setBackgroundResource(R.drawable.table_header_style);
        projectName.setBackgroundResource(R.drawable.table_header_style);
        testResult.setBackgroundResource(R.drawable.table_header_style);
        unit.setBackgroundResource(R.drawable.table_header_style);
        sampleType.setBackgroundResource(R.drawable.table_header_style);
        beginTime.setBackgroundResource(R.drawable.table_header_style);
        endTime.setBackgroundResource(R.drawable.table_header_style);
        testPeopleName.setBackgroundResource(R.drawable.table_header_style);
        testPeopleSex.setBackgroundResource(R.drawable.table_header_style);
        testPeopleBirthday.setBackgroundResource(R.drawable.table_header_style);
        barCode.setBackgroundResource(R.drawable.table_header_style);
        testPeopleNation.setBackgroundResource(R.drawable.table_header_style);
        testPeopleAddress.setBackgroundResource(R.drawable.table_header_style);
        checkBox.setTextSize(18);
        serialNumber.setTextSize(16);
        sampleNumber.setTextSize(16);
        projectName.setTextSize(16);
        testResult.setTextSize(16);
        unit.setTextSize(16);
        sampleType.setTextSize(16);
        beginTime.setTextSize(16);
        endTime.setTextSize(16);
        testPeopleName.setTextSize(16);
        testPeopleSex.setTextSize(16);
        testPeopleBirthday.setTextSize(16);
        barCode.setTextSize(16);
        testPeopleNation.setTextSize(16);
        testPeopleAddress.setTextSize(16);
        testPeopleIdCard.setTextSize(16);
        checkBox.setText("");
        serialNumber.setText(Language.serialNumber);
        sampleNumber.setText(Language.sampleId);
        barCode.setText(Language.barcode);
        projectName.setText(Language.projectName);
        testResult.setText(Language.testResults);
        unit.setText(Language.resultUnit);
        sampleType.setText(Language.sampleTypes);
        beginTime.setText(Language.testStartTime);
        endTime.setText(Language.testEndTime);
        lin = new LinearLayout(History.this);
        // addView(child, width, height) places the cells left to right. The first ten columns are
        // the same for every product, and the product switch below appends the person or pet
        // columns.
        lin.addView(checkBox, 39, 50);
        lin.addView(serialNumber, 120, 50);
        lin.addView(sampleNumber, 120, 50);
        lin.addView(barCode, 120, 50);
        lin.addView(projectName, 120, 50);
        lin.addView(testResult, 120, 50);
        lin.addView(unit, 100, 50);
        lin.addView(sampleType, 120, 50);
        lin.addView(beginTime, 160, 50);
        lin.addView(endTime, 160, 50);

        // DrugDetection and the two multichannel kinds get six person columns, HumanMedicine gets
        // name, sex and age, and every other product gets owner and pet columns. A field's
        // TextView is reused under another label in the default case; testPeopleSex, for example,
        // shows the pet name.
        switch (CS.product) {
            case DrugDetection:
            case HumanMedicalMultichannel:
            case DrugDetectionMultichannel:
                testPeopleName.setText(Language.testPeopleName);
                testPeopleSex.setText(Language.testPeopleSex);
                testPeopleNation.setText(Language.testPeopleNation);
                testPeopleBirthday.setText(Language.testPeopleBirthday);
                testPeopleAddress.setText(Language.testPeopleAddress);
                testPeopleIdCard.setText(Language.testPeopleCredentials);
                lin.addView(testPeopleName, 142, 50);
                lin.addView(testPeopleNation, 142, 50);
                lin.addView(testPeopleSex, 140, 50);
                lin.addView(testPeopleBirthday, 140, 50);
                lin.addView(testPeopleAddress, 140, 50);
                lin.addView(testPeopleIdCard, 160, 50);
                break;
            case HumanMedicine:
                testPeopleName.setText(Language.testPeopleName);
                testPeopleSex.setText(Language.testPeopleSex);
                testPeopleBirthday.setText(Language.age);
                lin.addView(testPeopleName, 142, 50);
                lin.addView(testPeopleSex, 140, 50);
                lin.addView(testPeopleBirthday, 140, 50);
                break;
            default:
                testPeopleName.setText(Language.hostName);
                testPeopleSex.setText(Language.petName);
                testPeopleNation.setText(Language.petGender);
                testPeopleBirthday.setText(Language.petAge);
                testPeopleAddress.setText(Language.petKind);
                lin.addView(testPeopleName, 142, 50);
                lin.addView(testPeopleSex, 142, 50);
                lin.addView(testPeopleNation, 140, 50);
                lin.addView(testPeopleBirthday, 140, 50);
                lin.addView(testPeopleAddress, 140, 50);
                break;
        }
        main_listview.addHeaderView(lin);
        // On a tap, every visible child except index 0 goes back to the plain row style and the
        // tapped row is tinted. Position 0 is the header view, so only positions above 0 read the
        // first data cell.
        main_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View v = parent.getChildAt(i);
                    if (i != 0) {//第一个子项除外
                        v.setBackgroundResource(R.drawable.table_top_style);
                    }
                }
                view.setBackgroundColor(Color.parseColor("#77BAB1"));
                if (position > 0) {
                    TextView textView = view.findViewById(R.id.table_item_item1);
                    System.out.println(textView.getText().toString());
                }

            }
        });
    }

    /**
     * Wires every button and panel on the screen. Most handlers begin by sending writeSpeed(0)
     * through SerialPortUtil when the touchBuzzingSwitch setting is on; the end-date button and
     * the query button send it without checking the setting.
     */
    private void listening() {
        //返回首页
        menuBtn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (CS.isSwitchCheck(History.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                Intent intent = new Intent(History.this, MainMenu.class);
                startActivity(intent);
            }
        });
        // Both the begin-date field and its button set mode 1 and open dialog id 0. Activity
        // creates a managed dialog the first time that id is shown and reuses it after that, so
        // the mode is read only when a date is picked.
        editBeginDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                li_BtMode = 1;
                if (CS.isSwitchCheck(History.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                showDialog(0);
            }
        });
        btnBeginDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                li_BtMode = 1;
                if (CS.isSwitchCheck(History.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                showDialog(0);
            }
        });
        editEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                li_BtMode = 2;
                if (CS.isSwitchCheck(History.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                showDialog(0);
            }
        });
        btnEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                li_BtMode = 2;
                SerialPortUtil.writeSpeed(0);
                showDialog(0);
            }
        });
        //查询
        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SerialPortUtil.writeSpeed(0);
                ListViewAdapter.isSelected = new HashMap<Integer, Boolean>();
                mPageDaoImpl = null;
                mAdapter = null;
                showHistoryView(editBeginDate.getText() + " 00:00:00", editEndDate.getText() + " 23:59:59", null, 0);
            }
        });
        // The header checkbox ticks or unticks every row. For each index i in the selection map,
        // it updates both isSelected and data.get(i) so the two stay in step, then refreshes the
        // adapter.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < ListViewAdapter.isSelected.size(); i++) {
                    Map<String, Object> map = data.get(i);
                    if (map.get("CheckBoxItem").equals(true)) {
                        if (!checkBox.isChecked()) {
                            ListViewAdapter.isSelected.put(i, false);
                            map.put("CheckBoxItem", false);
                        }
                    }
                    if (map.get("CheckBoxItem").equals(false)) {
                        if (checkBox.isChecked()) {
                            ListViewAdapter.isSelected.put(i, true);
                            map.put("CheckBoxItem", true);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // The four panel toggles below (upload, print, export, delete) and the "other" toggle each
        // show their own button panel and hide the rest.
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(History.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                uploadLayout.setVisibility(View.VISIBLE);
                printLayout.setVisibility(View.GONE);
                exportLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
                otherLayout.setVisibility(View.GONE);
            }
        });
        // Collects the serial numbers of the ticked rows and removes repeats with Utils.ifRepeat,
        // because one test can fill several rows. DrugDetection goes to an upload helper class for
        // two product versions, to another helper for a third version, and to a UDPUpload thread
        // otherwise. Multichannel, HumanMedicine and HumanMedicalMultichannel always use the
        // UDPUpload thread, and other products do nothing.
        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(History.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                List<Map<String, Object>> uploadList = obtainSelectedData();
                if (uploadList.size() > 0) {
                    //获取该页面选中的所有测试结果数据
                    List<String> serialNumberList = new ArrayList<>();
                    for (int i = 0; i < uploadList.size(); i++) {
                        serialNumberList.add(uploadList.get(i).get("serialNumber").toString());
                    }
                    //处理重复数组
                    String[] serialNumerArray = Utils.ifRepeat(serialNumberList);
                    switch (CS.product) {
                        case DrugDetection:
                            switch (CS.productVersion) {
                                case HUAJING:
                                case WANHUA:
                                    new Upload(handler, sharedPreferences, db).upload(serialNumerArray);
                                    break;
                                case DaMo:
                                    new DaMoUpload(handler, sharedPreferences, db).upload(serialNumerArray);
                                    break;
                                default:
                                    new Thread(new UDPUpload(serialNumerArray)).start();
                                    break;
                            }
                            break;
                        case Multichannel:
                        case HumanMedicine:
                        case HumanMedicalMultichannel:
                            new Thread(new UDPUpload(serialNumerArray)).start();
                            break;
                        default:
                            break;
                    }
                } else {
                    promptInfoView(Language.checkData);  //未选择检查数据
                }
            }
        });
        // Asks for confirmation first; the dialog cannot be cancelled, so only its two buttons
        // close it. On confirm, the helper classes run their own uploadAll, and the UDPUpload path
        // gets every distinct serial number currently in data. Any exception raised while starting
        // the upload is printed and the dialog still closes.
        uploadAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(History.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                View alertView = LayoutInflater.from(History.this).inflate(R.layout.alert_warnning, null);
                TextView promptText = alertView.findViewById(R.id.content);
                Button certainlyBtn = alertView.findViewById(R.id.btn_save_pop);
                Button cancelBtn = alertView.findViewById(R.id.btn_quxiao_pop);
                promptText.setText(Language.whetherUploadAll);
                promptText.setTextSize(16);
                AlertDialog.Builder builder = new AlertDialog.Builder(History.this);
                builder.setView(alertView);
                builder.setCancelable(false);
                AlertDialog alertDialog = builder.create();
                alertDialog.setView(alertView, 0, 0, 0, 0);
                alertDialog.show();
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (CS.isSwitchCheck(History.this, "touchBuzzingSwitch")) {
                            SerialPortUtil.writeSpeed(0);
                        }
                        alertDialog.dismiss();
                    }
                });
                certainlyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (CS.isSwitchCheck(History.this, "touchBuzzingSwitch")) {
                            SerialPortUtil.writeSpeed(0);
                        }
                        //获取查询到的所有测试结果序列号
                        List<String> serialNumberList = new ArrayList<>();
                        for (int i = 0; i < data.size(); i++) {
                            serialNumberList.add(data.get(i).get("serialNumber").toString());
                        }
                        //处理重复数组
                        String[] serialNumerArray = Utils.ifRepeat(serialNumberList);
                        try {
                            switch (CS.product) {
                                case DrugDetection:
                                    switch (CS.productVersion) {
                                        case HUAJING:
                                        case WANHUA:
                                            new Upload(handler, sharedPreferences, db).uploadAll();
                                            break;
                                        case DaMo:
                                            new DaMoUpload(handler, sharedPreferences, db).uploadAll();
                                            break;
                                        default:
                                            new Thread(new UDPUpload(serialNumerArray)).start();
                                            break;
                                    }
                                    break;
                                case Multichannel:
                                case HumanMedicine:
                                case HumanMedicalMultichannel:
                                    new Thread(new UDPUpload(serialNumerArray)).start();
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        alertDialog.dismiss();
                    }
                });
            }
        });
        //打印
        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(History.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                uploadLayout.setVisibility(View.GONE);
                printLayout.setVisibility(View.VISIBLE);
                exportLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
                otherLayout.setVisibility(View.GONE);
            }
        });
        // Takes a copy of the ticked rows and only then sends the printer status check. Nothing
        // prints here; printAll runs later, when readSerialData receives the matching status
        // reply.
        printBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(History.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                printType = 1; //批量打印
                List<Map<String, Object>> checkList = obtainSelectedData();
                if (checkList.size() == 0) {
                    promptInfoView(Language.checkPrintData);  //未选择检查数据
                } else {
                    printList = new ArrayList<>();
                    printList.addAll(checkList);
                    writeMode = 11;//检查打印机状态
                    SerialPortUtil.writeSpeed(writeMode);
                }
            }
        });
        // The same two-step print as the button above, but it insists on exactly one ticked row.
        // Zero rows and more than one row each show their own prompt.
        singlePrintBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(History.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                printType = 2; //单个打印
                List<Map<String, Object>> checkList = obtainSelectedData();
                if (checkList.size() == 0) {
                    promptInfoView(Language.checkPrintData);  //未选择检查数据
                } else if (checkList.size() > 1) {
                    promptInfoView(Language.checkSingleData);  //只能选择一条数据
                } else {
                    printList = new ArrayList<>();
                    printList.addAll(checkList);
                    writeMode = 11;//检查打印机状态
                    SerialPortUtil.writeSpeed(writeMode);
                }
            }
        });
        // printType is set to 3 before the dialog opens, so it stays 3 even if the user cancels.
        // Confirming sends the status check, and printAll then prints every row in data.
        printAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(History.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                printType = 3; //全部打印
                View alertView = LayoutInflater.from(History.this).inflate(R.layout.alert_warnning, null);
                TextView promptText = (TextView) alertView.findViewById(R.id.content);
                Button certainlyBtn = (Button) alertView.findViewById(R.id.btn_save_pop);
                Button cancelBtn = (Button) alertView.findViewById(R.id.btn_quxiao_pop);
                promptText.setText(R.string.whether_print_all);
                promptText.setTextSize(16);
                AlertDialog.Builder builder = new AlertDialog.Builder(History.this);
                builder.setView(alertView);
                builder.setCancelable(false);
                AlertDialog alertDialog = builder.create();
                alertDialog.setView(alertView, 0, 0, 0, 0);
                alertDialog.show();
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (CS.isSwitchCheck(History.this, "touchBuzzingSwitch")) {
                            SerialPortUtil.writeSpeed(0);
                        }
                        alertDialog.dismiss();
                    }
                });
                certainlyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (CS.isSwitchCheck(History.this, "touchBuzzingSwitch")) {
                            SerialPortUtil.writeSpeed(0);
                        }
                        alertDialog.dismiss();
                        writeMode = 11;//检查打印机状态
                        SerialPortUtil.writeSpeed(writeMode);
                    }
                });
            }
        });
        //导出
        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(History.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                uploadLayout.setVisibility(View.GONE);
                printLayout.setVisibility(View.GONE);
                exportLayout.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.GONE);
                otherLayout.setVisibility(View.GONE);
            }
        });
        // obtainSameSerialNumberData widens the selection to every row in data that shares a
        // ticked serial number, so exporting one ticked row of a test exports all rows of that
        // test.
        exportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(History.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                List<Map<String, Object>> checkList = obtainSelectedData();
                if (checkList.size() == 0) {
                    promptInfoView(Language.checkExportData);
                } else {
                    Utils.dataExport(obtainSameSerialNumberData(checkList), History.this);
                }
            }
        });
        // Exports the whole of data for the current range or search, ticked or not.
        exportAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(History.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                Utils.dataExport(data, History.this);
            }
        });
        //删除
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(History.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                uploadLayout.setVisibility(View.GONE);
                printLayout.setVisibility(View.GONE);
                exportLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.VISIBLE);
                otherLayout.setVisibility(View.GONE);
            }
        });
        // Reads the ticks only when the user confirms. A Set drops repeated and blank serial
        // numbers. Multichannel devices also send a DeleteHistory message, carrying the serial set
        // and the stored machineNum, before the local rows are removed. After deleting, the ticks,
        // pager and adapter are cleared and page 1 of the same date range is reloaded.
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(History.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                View alertView = LayoutInflater.from(History.this).inflate(R.layout.alert_warnning, null);
                TextView promptText = (TextView) alertView.findViewById(R.id.content);
                Button certainlyBtn = (Button) alertView.findViewById(R.id.btn_save_pop);
                Button cancelBtn = (Button) alertView.findViewById(R.id.btn_quxiao_pop);
                promptText.setText(R.string.whether_delete);
                promptText.setTextSize(16);
                AlertDialog.Builder builder = new AlertDialog.Builder(History.this);
                builder.setView(alertView);
                builder.setCancelable(false);
                AlertDialog alertDialog = builder.create();
                alertDialog.setView(alertView, 0, 0, 0, 0);
                alertDialog.show();
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (CS.isSwitchCheck(History.this, "touchBuzzingSwitch")) {
                            SerialPortUtil.writeSpeed(0);
                        }
                        alertDialog.dismiss();
                    }
                });
                certainlyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (CS.isSwitchCheck(History.this, "touchBuzzingSwitch")) {
                            SerialPortUtil.writeSpeed(0);
                        }
                        List<Map<String, Object>> checkList = obtainSelectedData();
                        if (checkList.size() == 0) {
                            alertDialog.dismiss();
                            promptInfoView(Language.checkDeleteData);  //未选择检查数据
                            return;
                        }
                        Set<String> serialNumberList = new HashSet<>();
                        for (Map<String, Object> map : checkList) {
                            String serialNumber = map.get("serialNumber").toString();
                            if (!"".equals(serialNumber)) {
                                serialNumberList.add(serialNumber);
                            }
                        }
                        switch (CS.product) {
                            case Multichannel:
                                HttpUtil httpUtil = new HttpUtil("https://upload.example:9091/receive/Test/remove");
                                Map<String, Object> data = new HashMap<>();
                                data.put("SerialNumber", serialNumberList);
                                data.put("MachineCode", sharedPreferences.getString("machineNum", ""));
                                Msg msg = new Msg(data, "DeleteHistory");
                                httpUtil.sendAgentInformation(msg);
                                break;
                            default:
                                break;
                        }
                        deleteData(serialNumberList);
                        alertDialog.dismiss();
                        promptInfoView(Language.deleteSuccess);
                        //重新加载数据
                        ListViewAdapter.isSelected = new HashMap<Integer, Boolean>();
                        mPageDaoImpl = null;
                        mAdapter = null;
                        showHistoryView(editBeginDate.getText() + " 00:00:00", editEndDate.getText() + " 23:59:59", null, 1);
                    }
                });
            }
        });
        // Removes every test currently listed in data, one delete for all of its distinct
        // non-blank serial numbers. When data is empty nothing is deleted or reloaded, but the
        // success prompt still shows.
        deleteAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(History.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                View alertView = LayoutInflater.from(History.this).inflate(R.layout.alert_warnning, null);
                TextView promptText = (TextView) alertView.findViewById(R.id.content);
                Button certainlyBtn = (Button) alertView.findViewById(R.id.btn_save_pop);
                Button cancelBtn = (Button) alertView.findViewById(R.id.btn_quxiao_pop);
                promptText.setText(R.string.whether_delete_all);
                promptText.setTextSize(16);
                AlertDialog.Builder builder = new AlertDialog.Builder(History.this);
                builder.setView(alertView);
                builder.setCancelable(false);
                AlertDialog alertDialog = builder.create();
                alertDialog.setView(alertView, 0, 0, 0, 0);
                alertDialog.show();
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (CS.isSwitchCheck(History.this, "touchBuzzingSwitch")) {
                            SerialPortUtil.writeSpeed(0);
                        }
                        alertDialog.dismiss();
                    }
                });
                certainlyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (CS.isSwitchCheck(History.this, "touchBuzzingSwitch")) {
                            SerialPortUtil.writeSpeed(0);
                        }
                        alertDialog.dismiss();
                        Set<String> serialNumberList = new HashSet<>();
                        if (data.size() > 0) {
                            for (Map<String, Object> map : data) {
                                String serialNumber = map.get("serialNumber").toString();
                                if (!"".equals(serialNumber)) {
                                    serialNumberList.add(serialNumber);
                                }
                            }
                            switch (CS.product) {
                                case Multichannel:
                                    HttpUtil httpUtil = new HttpUtil("https://upload.example:9091/receive/Test/remove");
                                    Map<String, Object> data = new HashMap<>();
                                    data.put("SerialNumber", serialNumberList);
                                    data.put("MachineCode", sharedPreferences.getString("machineNum", ""));
                                    Msg msg = new Msg(data, "DeleteHistory");
                                    httpUtil.sendAgentInformation(msg);
                                    break;
                                default:
                                    break;
                            }
                            deleteData(serialNumberList);
                            //重新加载数据
                            ListViewAdapter.isSelected = new HashMap<Integer, Boolean>();
                            mPageDaoImpl = null;
                            mAdapter = null;
                            showHistoryView(editBeginDate.getText() + " 00:00:00", editEndDate.getText() + " 23:59:59", null, 1);
                        }
                        promptInfoView(Language.deleteSuccess);
                        alertDialog.dismiss();
                    }
                });
            }
        });
        //其他
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(History.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                uploadLayout.setVisibility(View.GONE);
                printLayout.setVisibility(View.GONE);
                exportLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
                otherLayout.setVisibility(View.VISIBLE);
            }
        });
        // Counts the ticked rows and stores the serial number of each, so the last ticked row in
        // key order is the one left in currentSerialNumber. Multichannel opens AdvancedInfo with
        // mode 0, and other products open SeniorInformation. With no ticks, nothing opens.
        seniorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(History.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                //循环判断是否有数据点击，获取serialNumber
                int selectSum = 0;
                for (int i = 0; i < ListViewAdapter.isSelected.size(); i++) {
                    if (ListViewAdapter.isSelected.get(i)) {
                        selectSum++;
                        int index = adapter.setSelectedPosition(i + 1);
                        currentSerialNumber = data.get(index).get("serialNumber").toString();
                    }
                }
                if (selectSum > 0) {
                    Intent intent;
                    switch (CS.product) {
                        case Multichannel:
                            intent = new Intent(History.this, AdvancedInfo.class);
                            intent.putExtra("mode", 0);
                            break;
                        default:
                            intent = new Intent(History.this, SeniorInformation.class);
                            break;
                    }
                    startActivity(intent);
                }
            }
        });
        // Opens a 350-pixel-wide search dialog. HumanMedicine hides the ID-card row. Multichannel
        // and three other product values relabel the two person fields as pet name and owner name,
        // and confirming stores them as petName and hostName instead of the detection fields. Any
        // failure while building the dialog is logged and the dialog may not appear.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(History.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                try {
                    View alertView = LayoutInflater.from(History.this).inflate(R.layout.alert_search, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(History.this);
                    builder.setView(alertView);
                    builder.setCancelable(false);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    Window dialogWindow = alertDialog.getWindow();
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    //宽度设置
                    lp.width = 350; // 宽度
                    dialogWindow.setAttributes(lp);
                    switch (CS.product) {
                        case HumanMedicine:
                            LinearLayout idCardLayout = (LinearLayout) alertView.findViewById(R.id.idCardLinearLayout);
                            idCardLayout.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                    Button cancelBtn = (Button) alertView.findViewById(R.id.btn_qux_pop);
                    Button certainlyBtn = (Button) alertView.findViewById(R.id.btn_save_pop);
                    switch (CS.product) {
                        case Multichannel:
                        case Healvet:
                        case Woodley:
                        case FOCOVET:
                            TextView testPeopleNameStr, testPeopleIdCardStr;
                            testPeopleNameStr = (TextView) alertView.findViewById(R.id.testPeopleNameStr);
                            testPeopleIdCardStr = (TextView) alertView.findViewById(R.id.testPeopleIdCardStr);
                            testPeopleNameStr.setText(R.string.pet_name);
                            testPeopleIdCardStr.setText(R.string.host_name);
                            break;
                        default:
                            break;
                    }
                    EditText serialNumberExit = (EditText) alertView.findViewById(R.id.serialNumExit);
                    EditText sampleNumberExit = (EditText) alertView.findViewById(R.id.sampleNumExit);
                    EditText testPeopleNameExit = (EditText) alertView.findViewById(R.id.testPeopleNameExit);
                    EditText testPeopleIdCardExit = (EditText) alertView.findViewById(R.id.testPeopleIdCardExit);
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (CS.isSwitchCheck(History.this, "touchBuzzingSwitch")) {
                                SerialPortUtil.writeSpeed(0);
                            }
                            alertDialog.dismiss();
                        }
                    });
                    certainlyBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (CS.isSwitchCheck(History.this, "touchBuzzingSwitch")) {
                                SerialPortUtil.writeSpeed(0);
                            }
                            // The TestResult only carries filter values. Trimmed blank fields stay
                            // empty strings, and selectTestResults skips empty values, so an empty
                            // dialog searches by date range alone.
                            TestResult inspectionItem = new TestResult();
                            inspectionItem.setSerialNumber(serialNumberExit.getText().toString().trim());
                            inspectionItem.setSampleId(sampleNumberExit.getText().toString().trim());
                            switch (CS.product) {
                                case Multichannel:
                                case Healvet:
                                case Woodley:
                                case FOCOVET:
                                    inspectionItem.setPetName(testPeopleNameExit.getText().toString().trim());
                                    inspectionItem.setHostName(testPeopleIdCardExit.getText().toString().trim());
                                    break;
                                default:
                                    inspectionItem.setDetectionName(testPeopleNameExit.getText().toString().trim());
                                    inspectionItem.setDetectionIdCard(testPeopleIdCardExit.getText().toString().trim());
                                    break;
                            }

                            //重新加载数据
                            ListViewAdapter.isSelected = new HashMap<Integer, Boolean>();
                            mPageDaoImpl = null;
                            mAdapter = null;
                            showHistoryView(editBeginDate.getText() + " 00:00:00", editEndDate.getText() + " 23:59:59", inspectionItem, 1);
                            alertDialog.dismiss();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("搜索", e.getMessage());
                }
            }
        });
    }

    //处理串口返回来的数据
    private void readSerialData(String serialC) {
        System.out.println("进入readSerialData--------");
        serialData += serialC;
        System.out.println(serialData);
        //判断是否是合法的数据
        boolean isRightData = "55".equals(serialData.substring(0, 2)) && "AA".equals(serialData.substring(serialData.length() - 2));
        if (isRightData) { //当接收到合法的数据时，先截取，再判断有效性
            String parseData = Utils.analyticalData(serialC);
            //处理完最后把serialData换空字符
            serialData = "";
            //判断是否是合法的数据
            isRightData = "55".equals(parseData.substring(0, 2)) && "AA".equals(parseData.substring(parseData.length() - 2, parseData.length()));
            //先判断包内容
            if (writeMode == 11 && isRightData) {
                try {
                    if (parseData.startsWith("0A", 6)) { //打印机
                        if (parseData.startsWith("00", 12)) {
                            promptInfoView(Language.printerCommunicationFailure);  //串口通信失败
                        } else if (parseData.startsWith("01", 12)) {
                            promptInfoView(Language.printerOutPaper);  //缺纸
                        } else if (parseData.startsWith("02", 12)) {
                            promptInfoView(Language.printerBusy);  //打印机忙
                        } else if (parseData.startsWith("03", 12)) {
                            printAll();//打印数据
                        } else if (parseData.startsWith("04", 12)) {
                            Thread.sleep(2000);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Created with no looper argument while the activity is built, so it runs on the UI thread,
     * and any sleep in a case it dispatches holds up the screen. Serial data arrives as what
     * 0x105, and the upload outcome codes show a toast or a failure prompt.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_TIME:  //刷新时间
                    String TIME = msg.obj.toString();
                    boolean LB_Time = false;
                    // The clock is redrawn only when arg1 is above 0 and obj is "TIME". A
                    // CS.language value other than 0 switches the date to month/day/year order.
                    if (msg.arg1 > 0) {
                        if (TIME.equals("TIME")) {
                            LB_Time = true;
                        }
                    } else {
                        LB_Time = false;
                    }
                    if (LB_Time) {
                        try {
                            DateFormat df;
                            DateFormat dataFormat;
                            df = new SimpleDateFormat("HH:mm:ss");/*24小时制*/
                            if (CS.language != 0) {
                                dataFormat = new SimpleDateFormat("MM/dd/yyyy");
                            } else {
                                dataFormat = new SimpleDateFormat("yyyy/MM/dd");
                            }
                            Calendar cal = Calendar.getInstance();
                            textYears.setText(dataFormat.format(cal.getTime()));
                            textDateTime.setText(df.format(cal.getTime()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 0x105://读取串口
                    String msgContent = msg.obj.toString();
                    readSerialData(msgContent);
                    break;
                case 0x200:  //上传成功
                    Toast.makeText(History.this, "上传成功!", Toast.LENGTH_LONG).show();
                    break;
                case 0x500:  //服务器通讯异常
                    promptInfoView(Language.uploadFail + "!");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs from readSerialData on the handler's thread. For printType 1 and 3, the multichannel
     * products look up each distinct serial in the database and print it with
     * Utils.multichannelPrint; other products group the rows of data by serial, then send a title,
     * one center block per row, and an end block, pausing 3 seconds after each test. printType 2
     * hands over to printSingle.
     */
    private void printAll() {
        try {
            //区分单次打印和批量打印
            List<String> serialNumberList = new ArrayList<>();
            if (printType == 1) {
                for (int i = 0; i < printList.size(); i++) {
                    serialNumberList.add(printList.get(i).get("serialNumber").toString());
                }
                switch (CS.product) {
                    case Multichannel:
                    case HumanMedicalMultichannel:
                        String[] serialNumerArray = Utils.ifRepeat(serialNumberList);
                        for (String serialNumber : serialNumerArray) {
                            List<Map<String, Object>> result = queryTestResultData(serialNumber);
                            Utils.multichannelPrint(result, sharedPreferences, db.openDB());
                        }
                        break;
                    default:
                        // The groups come from data, not printList, so ticking one row of a test
                        // prints all of its rows. With rows A1, A2, A3 and B1 and ticks on A2 and
                        // B1, ns is [A, B], A prints three center blocks and B prints one.
                        String[] ns = Utils.ifRepeat(serialNumberList);
                        Map<String, List<Map<String, Object>>> res = new HashMap<>();
                        for (int i = 0; i < ns.length; i++) {
                            List<Map<String, Object>> mList = new ArrayList<>();
                            for (int j = 0; j < data.size(); j++) {
                                Map<String, Object> map = data.get(j);
                                if (ns[i].equals(map.get("serialNumber"))) {
                                    mList.add(map);
                                }
                            }
                            res.put(ns[i], mList);
                        }
                        String clinicName = sharedPreferences.getString("institutionName", "");
                        String clinicTel = sharedPreferences.getString("institutionAddress", "");
                        for (int i = 0; i < ns.length; i++) {
                            List<Map<String, Object>> r = res.get(ns[i]);
                            // Each serial in ns came from a row of data, so every group has at
                            // least one map and r.get(0) supplies the header fields.
                            Print.title(sharedPreferences.getInt("language", 0), clinicName, r.get(0));
                            for (Map<String, Object> map : r) {
                                Print.center(map);
                            }
                            SerialPortUtil.sendPrintData(Print.end(clinicTel, sharedPreferences.getBoolean("printDevicesSerialNumber", true), sharedPreferences.getString("deviceSerialNumber", "")));
                            Thread.sleep(3000);
                        }
                        break;
                }
            } else if (printType == 2) {
                printSingle();
            } else if (printType == 3) {
                for (int i = 0; i < data.size(); i++) {
                    serialNumberList.add(data.get(i).get("serialNumber").toString());
                }
                switch (CS.product) {
                    case Multichannel:
                    case HumanMedicalMultichannel:
                        String[] serialNumerArray = Utils.ifRepeat(serialNumberList);
                        for (String serialNumber : serialNumerArray) {
                            List<Map<String, Object>> result = queryTestResultData(serialNumber);
                            Utils.multichannelPrint(result, sharedPreferences, db.openDB());
                            try {
                                Thread.sleep(3000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    default:
                        String[] ns = Utils.ifRepeat(serialNumberList);
                        Map<String, List<Map<String, Object>>> res = new HashMap<>();
                        for (int i = 0; i < ns.length; i++) {
                            List<Map<String, Object>> mList = new ArrayList<>();
                            for (int j = 0; j < data.size(); j++) {
                                Map<String, Object> map = data.get(j);
                                if (ns[i].equals(map.get("serialNumber"))) {
                                    mList.add(map);
                                }
                            }
                            res.put(ns[i], mList);
                        }
                        String clinicName = sharedPreferences.getString("institutionName", "");
                        String clinicTel = sharedPreferences.getString("institutionAddress", "");
                        for (int i = 0; i < ns.length; i++) {
                            List<Map<String, Object>> r = res.get(ns[i]);
                            Print.title(sharedPreferences.getInt("language", 0), clinicName, r.get(0));
                            for (Map<String, Object> map : r) {
                                Print.center(map);
                            }
                            SerialPortUtil.sendPrintData(Print.end(clinicTel, sharedPreferences.getBoolean("printDevicesSerialNumber", true), sharedPreferences.getString("deviceSerialNumber", "")));
                            Thread.sleep(3000);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("历史记录打印", e.getMessage());
        }
    }

    /**
     * Prints just the one row captured in printList with no grouping, so other rows of the same
     * test are left out.
     */
    private void printSingle() {
        String clinicName = sharedPreferences.getString("institutionName", "");
        String clinicTel = sharedPreferences.getString("institutionAddress", "");
        Print.title(sharedPreferences.getInt("language", 0), clinicName, printList.get(0));
        Print.center(printList.get(0));
        SerialPortUtil.sendPrintData(Print.end(clinicTel, sharedPreferences.getBoolean("printDevicesSerialNumber", true), sharedPreferences.getString("deviceSerialNumber", "")));
    }

    /**
     * 删除数据
     *
     * @param serialNumberList
     */
    private void deleteData(Set<String> serialNumberList) {
        mDb = db.openDB();
        if (mDb == null) {
            db.CloseDB(null, cursor);
        }
        try {
            List<String> stringList = new ArrayList<>(serialNumberList);
            String sql = " delete from test_results where serial_number " + "in (" + sqlPlaceholders(stringList.size()) + " )";
            mDb.execSQL(sql, stringList.toArray());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("删除数据", e.getMessage());
        } finally {
            db.CloseDB(mDb, cursor);
        }
    }

    /**
     * Joins count question marks with ", ": 3 gives "?, ?, ?", 1 gives "?", and 0 gives an empty
     * string.
     */
    private static String sqlPlaceholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    //根据选中状态，封装成新的List
    private List<Map<String, Object>> obtainSelectedData() {
        List<Map<String, Object>> printList = new ArrayList<>();
        for (int i = 0; i < ListViewAdapter.isSelected.size(); i++) {
            if (ListViewAdapter.isSelected.get(i)) {
                int index = adapter.setSelectedPosition(i + 1);
                printList.add(data.get(index));
            }
        }
        return printList;
    }

    /**
     * 按照serialNumber相同原则返回数据
     *
     * @param checkList
     * @return
     */
    private List<Map<String, Object>> obtainSameSerialNumberData(List<Map<String, Object>> checkList) {
        List<String> serialNumberList = new ArrayList<>();
        for (int i = 0; i < checkList.size(); i++) {
            serialNumberList.add(checkList.get(i).get("serialNumber").toString());
        }
        //处理重复数组
        String[] serialNumerArray = Utils.ifRepeat(serialNumberList);
        List<Map<String, Object>> ls = new ArrayList<>();
        for (String r : serialNumerArray) {
            for (Map<String, Object> map : data) {
                if (r.equals(map.get("serialNumber"))) {
                    ls.add(map);
                }
            }
        }
        return ls;
    }

    /**
     * 展示历史记录面板
     *
     * @param beginTimeStr 开始时间
     * @param endTimeStr   结束时间
     * @param engine       搜索条件
     * @param page         页次
     */
    private void showHistoryView(String beginTimeStr, String endTimeStr, TestResult engine, final int page) {
        try {
            List resultList = selectTestResults(beginTimeStr, endTimeStr, engine);
            data = new ArrayList<>();
            int i = 0;
            String indexingValue = "";
            String serialNumerTemp = "";
            for (int j = 0; j < resultList.size(); j++) {
                switch (CS.product) {
                    case DrugDetection:
                    case HumanMedicine:
                        Map<String, Object> map = new HashMap<>();
                        TestResult testResult = (TestResult) resultList.get(j);
                        String resultStr = testResult.getResults();
                        // An empty result string becomes "[0,0,0]", so the substring and split
                        // below still find one value.
                        resultStr = "".equals(resultStr) ? "[0,0,0]" : resultStr;
                        try {
                            resultStr = resultStr.substring(resultStr.indexOf("[") + 1, resultStr.indexOf("]"));
                            String[] split = resultStr.split(",");
                            //同一序列号的多条记录依次取对应下标的结果，单值结果取第一个
                            int index = 0;
                            // Rows of one serial must come in a run, which the query ordering
                            // gives. When a result holds several values, i counts the rows of the
                            // current run, so the nth row of a test shows the nth value. Results
                            // "[1.2,3.4]" on two rows of serial S show 1.2 then 3.4. A
                            // single-value result always uses index 0.
                            if (split.length > 1) {
                                if (serialNumerTemp.equals(testResult.getSerialNumber())) {
                                    i++;
                                } else {
                                    i = 0;
                                }
                                serialNumerTemp = testResult.getSerialNumber();
                                index = i;
                            }
                            String low = testResult.getProps().getDetectionRangeLowValue();
                            String height = testResult.getProps().getDetectionRangeTallValue();
                            String showStr = "";
                            boolean useNumericDisplay = true;
                            // When a tall range exists and the product is not HumanMedicine, a low
                            // list whose second entry equals the first tall entry switches the row
                            // to the text form from Utils.detectionResult. Low "[0,5]" with tall
                            // "[5,10]" gives "5" equal to "5", so the text form is used; any other
                            // pair keeps the numeric display.
                            if (height != null && !CS.product.equals(Product.HumanMedicine)) {
                                low = low.replace("[", "").replace("]", "");
                                height = height.replace("[", "").replace("]", "");
                                String[] lowArray = low.split(",");
                                String[] heightArray = height.split(",");
                                if (lowArray.length > 1 && lowArray[1].equals(heightArray[0])){
                                    useNumericDisplay = false;
                                    showStr = Utils.detectionResult(split[index], lowArray, heightArray);
                                }
                            }
                            if (useNumericDisplay) {
                                // The numeric display is bounded by the detection limits and the
                                // reference limits. One product version then removes the negative
                                // and positive words and keeps only what remains.
                                showStr = Utils.resultShow(Double.parseDouble(split[index]), testResult.getProps().getUpperLimitDetection(), testResult.getProps().getDetectionRangeLowerLimit(), testResult.getReferenceRange().getUpperLimitReference(), testResult.getReferenceRange().getReferenceRangeLowerLimit());
                                switch (CS.productVersion) {
                                    case HEALCROWN:
                                        showStr = showStr.replace(Language.negative, "").replace(Language.positive, "");
                                        break;
                                    default:
                                        break;
                                }
                            }
                            map.put("results", showStr);
                            indexingValue = testResult.getTc();
                            indexingValue = indexingValue.substring(indexingValue.indexOf("[") + 1, indexingValue.indexOf("]"));
                            map.put("tc", indexingValue.split(",")[index]);
                        } catch (Exception e) {
                            e.printStackTrace();
                            map.put("results", resultStr);
                            map.put("tc", "");
                        }
                        map.put("CheckBoxItem", false);
                        map.put("serialNumber", testResult.getSerialNumber());
                        map.put("sampleId", testResult.getSampleId());
                        map.put("projectNumber", testResult.getProps().getProjectNumber());
                        map.put("subProjectName", testResult.getProps().getSubprojectsName());
                        map.put("unit", testResult.getProps().getUnit());
                        map.put("sampleName", Utils.getSampleTypeStr(testResult.getSampleType()));
                        map.put("testStartTime", testResult.getTestStartTime());
                        map.put("testEndTime", testResult.getTestEndTime());
                        map.put("detectionName", testResult.getDetectionName());
                        map.put("detectionNational", testResult.getDetectionNational());
                        // Gender code 0 shows blank, 1 shows male, and any other value shows
                        // female.
                        if (testResult.getDetectionGender() == 0) {
                            map.put("detectionSex", "");
                        } else if (testResult.getDetectionGender() == 1) {
                            map.put("detectionSex", Language.male);
                        } else {
                            map.put("detectionSex", Language.female);
                        }
                        if ("".equals(testResult.getDetectionBirthday())) {
                            map.put("detectionBirthday", "");
                        } else {
                            map.put("detectionBirthday", testResult.getDetectionBirthday());
                        }
                        map.put("detectionAddress", testResult.getDetectionAddress());
                        map.put("detectionIdCard", testResult.getDetectionIdCard());
                        map.put("curveData", testResult.getCurveData());
                        map.put("projectName", testResult.getMasterProjectName());
                        map.put("referenceRangeLow", testResult.getReferenceRange().getReferenceRangeLowerLimit());
                        map.put("referenceRangeHighValue", testResult.getReferenceRange().getUpperLimitReference());
                        map.put("resultDescription", testResult.getResultIllustrate());
                        map.put("operator", testResult.getOperator());
                        data.add(map);
                        break;
                    default:
                        // These maps come from Utils.queryResultBySerial. petAge is assembled from
                        // petYear and petMonth with the year and month words between them.
                        Map<String, Object> item = (Map<String, Object>) resultList.get(j);
                        item.put("CheckBoxItem", false);
                        item.put("petAge", item.get("petYear") + Language.sui + item.get("petMonth") + Language.month);
                        data.add(item);
                        break;
                }
            }
            if (mPageDaoImpl == null) {
                //初始化分页帮助类对象
                mPageDaoImpl = new PageHelper<>(data, 10);
            }
            String[] from;
            int[] to;
            //列表字段
            switch (CS.product) {
                case DrugDetection:
                case HumanMedicalMultichannel:
                case DrugDetectionMultichannel:
                    from = new String[]{"CheckBoxItem", "serialNumber", "sampleId", "projectNumber", "subProjectName", "results", "unit", "sampleName", "testStartTime", "testEndTime", "detectionName", "detectionNational", "detectionSex", "detectionBirthday", "detectionAddress", "detectionIdCard"};
                    to = new int[]{R.id.table_item_itemcheckBox1, R.id.table_item_item1, R.id.table_item_item2, R.id.table_item_item3, R.id.table_item_item4, R.id.table_item_item5, R.id.table_item_item6, R.id.table_item_item7, R.id.table_item_item8, R.id.table_item_item9, R.id.table_item_item10, R.id.table_item_item11, R.id.table_item_item12, R.id.table_item_item13, R.id.table_item_item14, R.id.table_item_item15};
                    break;
                case HumanMedicine:
                    from = new String[]{"CheckBoxItem", "serialNumber", "sampleId", "projectNumber", "subProjectName", "results", "unit", "sampleName", "testStartTime", "testEndTime", "detectionName",  "detectionSex", "detectionBirthday"};
                    to = new int[]{R.id.table_item_itemcheckBox1, R.id.table_item_item1, R.id.table_item_item2, R.id.table_item_item3, R.id.table_item_item4, R.id.table_item_item5, R.id.table_item_item6, R.id.table_item_item7, R.id.table_item_item8, R.id.table_item_item9, R.id.table_item_item10, R.id.table_item_item11, R.id.table_item_item12};
                    break;
                default://兽用
                    from = new String[]{"CheckBoxItem", "serialNumber", "sampleId", "projectNumber", "subProjectName", "results", "unit", "sampleName", "testStartTime", "testEndTime", "hostName", "petName", "petGender", "petAge", "petKind"};
                    to = new int[]{R.id.table_item_itemcheckBox1, R.id.table_item_item1, R.id.table_item_item2, R.id.table_item_item3, R.id.table_item_item4, R.id.table_item_item5, R.id.table_item_item6, R.id.table_item_item7, R.id.table_item_item8, R.id.table_item_item9, R.id.table_item_item10, R.id.table_item_item11, R.id.table_item_item12, R.id.table_item_item13, R.id.table_item_item14};
                    break;
            }
            // The adapter receives only the 10-row slice for the requested page, while init is
            // given the size of the whole list.
            adapter = new ListViewAdapter(this, page(data, page, 10), R.layout.table_item, from, to);

            adapter.init(data.size());
            if (data.size() > 0) {
                // Ticks that are still set are written back into the rows of data at the same
                // index, so the flags survive the rebuild of the maps.
                for (int t = 0; t < ListViewAdapter.isSelected.size(); t++) {
                    if (ListViewAdapter.isSelected.get(t)) {
                        data.get(t).put("CheckBoxItem", ListViewAdapter.isSelected.get(t));
                    }
                }
                // The page label is set only when the page adapter is first created; later page
                // moves update it in the pager methods. An empty result always shows "1/1".
                if (mAdapter == null) {
                    mAdapter = new DataAdapter(this, mPageDaoImpl.currentList());
                    //初始页码
                    mTvPageNo.setText(mPageDaoImpl.getCurrentPage() + "/" + mPageDaoImpl.getPageNum());
                }
            } else {
                mAdapter = new DataAdapter(this, mPageDaoImpl.currentList());
                mTvPageNo.setText("1/1");
            }
            //获取屏幕的宽度
            int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            //把屏幕宽度传入ListViewAdapter方便适配大小
            adapter.setScreenWidth(screenWidth);
            main_listview.setAdapter(adapter);
            pageUpSetEnabled(true);
        } catch (Exception e) {
            pageUpSetEnabled(true);
            e.printStackTrace();
            Log.e("History", "showHistoryView: " + e.getMessage());
        }
    }

    //根据传入的参数进行查询
    private List selectTestResults(String beginTimeStr, String endTimeStr, TestResult inspectionItem) {
        //查询历史记录
        mDb = db.openDB();
        if (mDb == null) {
            db.CloseDB(null, cursor);
        }
        try {
            String selectSql;
            //查询条件参数
            List<String> selectionArgs = new ArrayList<>();
            switch (CS.product) {
                case DrugDetection:
                case HumanMedicine:
                    selectSql = " SELECT serial_number, sd.project_number, sample_type, sample_id, detection_name, detection_gender, " +
                            "detection_national, detection_birthday, detection_address, detection_id_card, test_start_time, test_end_time, " +
                            "sd.subprojects_name, sd.curve_no, sd.unit, results, curve_data, pd.project_name, reference_range_lower_limit, " +
                            "upper_limit_reference, sd.concentration, sd.upper_limit_detection, sd.detection_range_lower_limit, tr.tc, " +
                            "range.result_description, total_project_number, sd.detection_range_low_value, " +
                            "sd.detection_range_tall_value, operator " +
                            " FROM subprojects_details AS sd " +
                            " LEFT JOIN test_results AS tr ON tr.project_number = sd.project_number " +
                            " LEFT JOIN project_details AS pd ON pd.project_number = tr.project_number " +
                            " LEFT JOIN reference_range range ON range.subprojects_name = sd.subprojects_name" +
                            " WHERE";
                    break;
                default:
                    selectSql = "SELECT serial_number, test.project_number, " +
                            "host_name, pet_name, pet_gender, pet_species, pet_age, sample_id, results, tc, test_start_time, " +
                            "test_end_time, project.project_name, sd.subprojects_name, sd.unit, detection_range_lower_limit, " +
                            "upper_limit_detection, sample_type, detection_name, detection_gender, detection_national, " +
                            "detection_birthday, detection_address, detection_id_card, detection_photo, curve_data, " +
                            "test_time, total_project_number, sd.species, chip_type, project.project_number, sd.project_number, sd.id, relative_subproject_name " +
                            "FROM subprojects_details sd " +
                            "LEFT JOIN test_results test ON sd.project_number = test.project_number " +
                            " LEFT JOIN project_details project ON project.project_number = test.project_number WHERE ";
                    break;
            }
            if (inspectionItem != null) {
                if (!"".equals(inspectionItem.getSerialNumber())) {
                    selectSql += " serial_number = ? and ";
                    selectionArgs.add(String.valueOf(inspectionItem.getSerialNumber()));
                }
                if (!"".equals(inspectionItem.getSampleId())) {
                    selectSql += " sample_id = ? and ";
                    selectionArgs.add(String.valueOf(inspectionItem.getSampleId()));
                }
                switch (CS.product) {
                    case Multichannel:
                    case Healvet:
                    case Woodley:
                    case FOCOVET:
                        if (!"".equals(inspectionItem.getPetName())) {
                            selectSql += " pet_name = ? and ";
                            selectionArgs.add(String.valueOf(inspectionItem.getPetName()));
                        }
                        if (!"".equals(inspectionItem.getHostName())) {
                            selectSql += " host_name = ? and ";
                            selectionArgs.add(String.valueOf(inspectionItem.getHostName()));
                        }
                        break;
                    default:
                        if (!"".equals(inspectionItem.getDetectionName())) {
                            selectSql += " detection_name = ? and ";
                            selectionArgs.add(String.valueOf(inspectionItem.getDetectionName()));
                        }
                        if (!"".equals(inspectionItem.getDetectionIdCard())) {
                            selectSql += " detection_id_card = ? and ";
                            selectionArgs.add(String.valueOf(inspectionItem.getDetectionIdCard()));
                        }
                        break;
                }
            }
            if (!"".equals(beginTimeStr)) {
                selectSql += " test_start_time >= ? and ";
                selectionArgs.add(String.valueOf(beginTimeStr));
            }
            if (!"".equals(endTimeStr)) {
                selectSql += " test_end_time <= ? ";
                selectionArgs.add(String.valueOf(endTimeStr));
                // Multichannel and DrugDetectionMultichannel list the newest tests first, adding a
                // secondary sort on sd.id from API N up. Other products sort by serial descending
                // and end time ascending, which keeps each test's rows in one run, the layout the
                // index counter in showHistoryView depends on.
                switch (CS.product) {
                    case Multichannel:
                    case DrugDetectionMultichannel:
                        selectSql += " order by test_start_time desc";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            //增加排序
                            selectSql += ", sd.id ASC";
                        }
                        break;
                    default:
                        selectSql += " order by serial_number desc, test_end_time asc";
                        break;
                }
            }
            cursor = mDb.rawQuery(selectSql, selectionArgs.toArray(new String[0]));
            List<TestResult> testResultList = new ArrayList<>();
            List<SubprojectDetails> subprojectResultList = new ArrayList<>();

            switch (CS.product) {
                case DrugDetection:
                case HumanMedicine:
                    // The column indexes follow the SELECT list above, so reordering that list
                    // means changing these reads as well. A birthday stored as "0-0-0" becomes
                    // blank.
                    while (cursor.moveToNext()) {
                        TestResult testResult = new TestResult();
                        SubprojectDetails subprojectDetails = new SubprojectDetails();
                        ReferenceRange referenceRange = new ReferenceRange();
                        testResult.setSerialNumber(cursor.getString(0));
                        testResult.setProjectNumber(cursor.getString(1));
                        testResult.setSampleType(cursor.getInt(2));
                        testResult.setSampleId(cursor.getString(3));
                        testResult.setDetectionName(cursor.getString(4));
                        testResult.setDetectionGender(cursor.getInt(5));
                        testResult.setDetectionNational(cursor.getString(6));
                        if ("0-0-0".equals(cursor.getString(7))) {
                            testResult.setDetectionBirthday("");
                        } else {
                            testResult.setDetectionBirthday(cursor.getString(7));
                        }
                        testResult.setDetectionAddress(cursor.getString(8));
                        testResult.setDetectionIdCard(cursor.getString(9));
                        testResult.setTestStartTime(cursor.getString(10));
                        testResult.setTestEndTime(cursor.getString(11));
                        subprojectDetails.setSubprojectsName(cursor.getString(12));
                        subprojectDetails.setCurveNo(cursor.getInt(13));
                        subprojectDetails.setUnit(cursor.getString(14));
                        subprojectDetails.setProjectNumber(cursor.getString(1));
                        subprojectDetails.setConcentration(cursor.getString(20));
                        subprojectDetails.setUpperLimitDetection(cursor.getDouble(21));
                        subprojectDetails.setDetectionRangeLowerLimit(cursor.getDouble(22));
                        subprojectDetails.setDetectionRangeLowValue(cursor.getString(26));
                        subprojectDetails.setDetectionRangeTallValue(cursor.getString(27));
                        testResult.setProps(subprojectDetails);
                        referenceRange.setReferenceRangeLowerLimit(cursor.getDouble(18));
                        referenceRange.setUpperLimitReference(cursor.getDouble(19));
                        testResult.setResults(cursor.getString(15));
                        testResult.setCurveData(cursor.getString(16));
                        testResult.setMasterProjectName(cursor.getString(17));
                        testResult.setReferenceRange(referenceRange);
                        testResult.setTc(cursor.getString(23));
                        testResult.setResultIllustrate(cursor.getString(24));
                        testResult.setTotalProjectNumber(cursor.getString(25));
                        testResult.setOperator(cursor.getString(28));
                        testResultList.add(testResult);
                    }
                    return testResultList;
                default:
                    // Other products get map rows built by Utils.queryResultBySerial from the same
                    // cursor.
                    return Utils.queryResultBySerial(mDb, cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("测试结果", e.getMessage());
        } finally {
            // finally closes the database and cursor after either return. An exception inside try
            // leads to the empty list below.
            db.CloseDB(mDb, cursor);
        }
        return new ArrayList<>();
    }

    /**
     * 批量打印时查询对应序列号下所属数据
     *
     * @param serialNumber
     */
    private List<Map<String, Object>> queryTestResultData(String serialNumber) {
        List<Map<String, Object>> res = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        mDb = db.openDB();
        if (mDb == null) {
            db.CloseDB(null, cursor);
        }
        String sql = "SELECT serial_number, test.project_number, " +
                "host_name, pet_name, pet_gender, pet_species, pet_age, sample_id, results, tc, test_start_time, " +
                "test_end_time, project.project_name, sd.subprojects_name, sd.unit, detection_range_lower_limit, " +
                "upper_limit_detection, sample_type, detection_name, detection_gender, detection_national, " +
                "detection_birthday, detection_address, detection_id_card, detection_photo, curve_data, " +
                "test_time, total_project_number, sd.species, chip_type, project.project_number, " +
                "sd.project_number, sd.id, relative_subproject_name " +
                "FROM test_results test " +
                "LEFT JOIN project_details project ON project.project_number = test.project_number " +
                "LEFT JOIN subprojects_details sd ON sd.project_number = test.project_number " +
                "WHERE serial_number = ? " +
                "ORDER BY test_end_time ASC, sd.id ASC";
        cursor = mDb.rawQuery(sql, new String[]{serialNumber});
        return Utils.queryResultBySerial(mDb, cursor);
    }

    /**
     * One-button message dialog that cannot be cancelled; only its button closes it.
     */
    private void promptInfoView(String content) {
        View alertView = LayoutInflater.from(this).inflate(R.layout.alert_prompt, null);
        TextView promptText = (TextView) alertView.findViewById(R.id.tishi);
        Button certainlyBtn = (Button) alertView.findViewById(R.id.btn_save_pop);
        promptText.setText(content);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(alertView);
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.setView(alertView, 0, 0, 0, 0);
        alertDialog.show();
        certainlyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (CS.isSwitchCheck(History.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Id 0 builds a date picker that opens on today. onDateSet adds 1 to the zero-based month and
     * pads month and day to two digits, so month 0 and day 7 become "-01-07". Id 1 builds a
     * 24-hour time picker whose listener does nothing. Any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        ls_DateTime = "";
        Dialog li_Dialog = null;
        switch (id) {
            // 日期对话框
            case 0:
                calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // 还有一个构造方法传递主题的ID
                li_Dialog = new DatePickerDialog(
                        this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker dp, int year,
                                                  int month, int dayOfMonth) {
                                // -- 设置TextView显示最新选择的日期
                                ls_DateTime = year
                                        + "-"
                                        + CS.addZeroForNum(
                                        String.valueOf(month + 1), 2)
                                        + "-"
                                        + CS.addZeroForNum(
                                        String.valueOf(dayOfMonth), 2);
                                switch (li_BtMode) {
                                    case 1: // 开始日期
                                        editBeginDate.setText(ls_DateTime);
                                        editBeginDate.requestFocus();
                                        break;
                                    case 2: // 结束日期
                                        editEndDate.setText(ls_DateTime);
                                        editEndDate.requestFocus();
                                        break;
                                }
                            }
                        }, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                break;

            case 1: // 时间对话框
                calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                // 还有一个构造方法传递主题的ID
                li_Dialog = new TimePickerDialog(this,
                        new TimePickerDialog.OnTimeSetListener() {
                            public void onTimeSet(TimePicker view,
                                                  int hourOfDay, int minute) {

                            }
                        }, hour, minute, true);
                break;
        }
        return li_Dialog;
    }//end -- onCreateDialog

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    /**
     * @param items  传入数据源
     * @param pageNo 页码数
     * @param size   每页多少条
     * @return
     */
    public static List<Map<String, Object>> page(List<Map<String, Object>> items, Integer pageNo, Integer size) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (items == null || items.size() <= 0)
            return list;
        pages = pageNo;
        int start = 0;
        if (pageNo > 1) {
            start = (pageNo - 1) * size;
        }
        for (int i = 0; i < size && i < items.size() - start; i++) {
            list.add(items.get(start + i));
        }
        return list;
    }

    /**
     * 向上翻页
     */
    private void prePage() {
        if (selectIndex == 0) {
            if (mPageDaoImpl.getCurrentPage() >= 1) {
                mPageDaoImpl.prePage();
            }
            if (mPageDaoImpl.currentList().size() != 0) {
                pageUpSetEnabled(false);
                mAdapter.setData(mPageDaoImpl.currentList());
                //当前页设置为最后一行
                main_listview.setSelection(mAdapter.getCount() - 1);
                mTvPageNo.setText(mPageDaoImpl.getCurrentPage() + "/" + mPageDaoImpl.getPageNum());
                ListViewAdapter.isSe = true;
                showHistoryView(editBeginDate.getText() + " 00:00:00", editEndDate.getText() + " 23:59:59", null, mPageDaoImpl.getCurrentPage());
            }
        }
    }

    /**
     * 向下翻页
     */
    private void nextPage() {
        if (mPageDaoImpl.getCurrentPage() <= mPageDaoImpl.getPageNum()) {
            mPageDaoImpl.nextPage();
        }
        if (mPageDaoImpl.currentList().size() != 0) {
            pageUpSetEnabled(false);
            mAdapter.setData(mPageDaoImpl.currentList());
            //当前页设置为第一行
            main_listview.setSelection(0);
            mTvPageNo.setText(mPageDaoImpl.getCurrentPage() + "/" + mPageDaoImpl.getPageNum());
            ListViewAdapter.isSe = true;
            showHistoryView(editBeginDate.getText() + " 00:00:00", editEndDate.getText() + " 23:59:59", null, mPageDaoImpl.getCurrentPage());
        }
    }

    /**
     * 首页
     * 首页数据
     */
    private void headPage() {
        if (mPageDaoImpl.getCurrentPage() != 1) {
            mPageDaoImpl.headPage();
        }
        if (mPageDaoImpl.currentList().size() != 0) {
            pageUpSetEnabled(false);
            mAdapter.setData(mPageDaoImpl.currentList());
            mTvPageNo.setText(mPageDaoImpl.getCurrentPage() + "/" + mPageDaoImpl.getPageNum());
            ListViewAdapter.isSe = true;
            showHistoryView(editBeginDate.getText() + " 00:00:00", editEndDate.getText() + " 23:59:59", null, 0);
        }
    }

    /**
     * 尾页
     * 最后一页数据
     */
    private void lastPage() {
        if (mPageDaoImpl.getCurrentPage() != mPageDaoImpl.getPageNum()) {
            if (mPageDaoImpl.getPageNum() != 0) {
                mPageDaoImpl.lastPage();
            }
        }
        if (mPageDaoImpl.currentList().size() != 0) {
            pageUpSetEnabled(false);
            mAdapter.setData(mPageDaoImpl.currentList());
            mTvPageNo.setText(String.valueOf(mPageDaoImpl.getCurrentPage()) + "/" + String.valueOf(mPageDaoImpl.getPageNum()));
            ListViewAdapter.isSe = true;
            showHistoryView(editBeginDate.getText() + " 00:00:00", editEndDate.getText() + " 23:59:59", null, mPageDaoImpl.getCurrentPage());
        }
    }

    /**
     * Only the four pager buttons register this listener, and each carries an Integer tag, so the
     * cast holds.
     */
    @Override
    public void onClick(View v) {
        int tag = (int) v.getTag();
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
            default:
                break;
        }
    }

    /**
     * 上传成功后继续上传下一条
     *
     * @param response
     */
    @Override
    public void onSuccess(String response) {
        int listSize = uploadData.size();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (uploadIndex == listSize) {
                    uploadIndex = 0;
                    uploadDialog.dismiss();
                } else {
                    HttpUtil httpUtil = new HttpUtil("https://upload.example:9091/receive/Test/info", History.this);
                    httpUtil.sendAgentInformation(uploadData.get(uploadIndex));
                    uploadIndex++;
                }
                baifen.setText(uploadIndex + "/" + listSize);
                progressBar.setProgress(uploadIndex);
            }
        });
    }

    /**
     * Shows the failure dialog on the UI thread. showLoading then decides whether to continue with
     * the next message.
     */
    @Override
    public void onError(final String errorMsg, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showLoading(errorMsg + Language.uploadFail, View.VISIBLE, e);
            }
        });
    }

    /**
     * Runs on a UDPUpload thread. It reads DrugDetection rows for the given serials, or for every
     * row when the array is null, and ends the work early when nothing matches. Only the "HL7"
     * communication setting sends anything from here; the default "UDP" value sends nothing.
     */
    private void drugDetectionUpload(String[] serialNumerArray) {
        SQLiteDatabase database = db.openDB();
        try {
            if (database == null) {
                db.CloseDB(null, cursor);
            }
            String sqlStr = "SELECT serial_number, test.project_number, sample_id, results, tc, test_time, project.project_name, " +
                    "sd.subprojects_name, sd.unit, reference_range_lower_limit, upper_limit_reference, detection_range_lower_limit, " +
                    "upper_limit_detection, sample_type, test_start_time, test_end_time, detection_name, detection_gender, " +
                    "detection_national, detection_birthday, detection_address, detection_id_card, host_name, pet_name, pet_gender, " +
                    "pet_species, pet_age, user_id, detection_range_low_value, detection_range_tall_value  " +
                    "FROM subprojects_details AS sd " +
                    "LEFT JOIN test_results AS test ON sd.project_number = test.project_number " +
                    "LEFT JOIN project_details AS project ON project.project_number = test.project_number " +
                    "LEFT JOIN reference_range range ON range.subprojects_name = sd.subprojects_name";
            if (serialNumerArray != null){
                sqlStr = "SELECT serial_number, test.project_number, sample_id, results, tc, test_time, project.project_name, " +
                        "sd.subprojects_name, sd.unit, reference_range_lower_limit, upper_limit_reference, detection_range_lower_limit, " +
                        "upper_limit_detection, sample_type, test_start_time, test_end_time, detection_name, detection_gender, " +
                        "detection_national, detection_birthday, detection_address, detection_id_card, host_name, pet_name, pet_gender, " +
                        "pet_species, pet_age, user_id, detection_range_low_value, detection_range_tall_value  " +
                        "FROM subprojects_details AS sd " +
                        "LEFT JOIN test_results AS test ON sd.project_number = test.project_number " +
                        "LEFT JOIN project_details AS project ON project.project_number = test.project_number " +
                        "LEFT JOIN reference_range range ON range.subprojects_name = sd.subprojects_name " +
                        "WHERE serial_number IN ( " + sqlPlaceholders(serialNumerArray.length) + ")";
                sqlStr += " order by serial_number desc, test_end_time asc";
            }
            cursor = database.rawQuery(sqlStr, serialNumerArray);
            List<Map<String, Object>> list = Utils.queryUploadResultBySerial(cursor);
            if (list.size() == 0) return;
            String communicationWay = sharedPreferences.getString("communicationWay", "UDP");
            //处理不同通讯方式，此处只发送HL7
            switch (communicationWay) {
                case "HL7"://发送HL7，原始数据保存为List，然后循环发送
                    drugDetectionHL7Upload(list);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            db.CloseDB(database, cursor);
        }
    }

    /**
     * Joins consecutive rows that share a "SerialNumber" value into one HL7 message: MSH, PID and
     * OBR from the run's first row, then one OBX per row numbered from 1, with a newline between.
     * Each message is sent as UTF-8 over UDP when the run ends. Rows S1, S1, S2 give one message
     * with OBX 1 and 2, then one with OBX 1.
     */
    private void drugDetectionHL7Upload(List<Map<String, Object>> list) throws UnsupportedEncodingException {
        int id = 0;
        boolean isRepeat = false;
        String str = "";
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> map = list.get(i);
            id++;
            SimpleDateFormat dd = new SimpleDateFormat("yyyyMMddHHmmss");
            String msg = DrugDetectionHL7Upload.setMSH(dd.format(new Date()));
            String pid = DrugDetectionHL7Upload.setPID(map);
            String obr = DrugDetectionHL7Upload.setOBR(map);
            //拼接ORC
            if (!isRepeat) {//第一个
                str = msg + "\n" + pid + "\n" + obr + "\n";
            }
            map.put("id", id);
            str += DrugDetectionHL7Upload.setOBX(map);
            if (i != list.size() - 1) {
                if (map.get("SerialNumber").equals(list.get(i + 1).get("SerialNumber"))) {
                    str += "\n";
                    isRepeat = true;
                } else {
                    isRepeat = false;
                }
            } else {
                isRepeat = false;
            }
            if (!isRepeat) {
                Log.i("发送HL7数据", str);
                Utils.sendUDP(str.getBytes("UTF-8"));
                id = 0;
            }
        }
    }

    /**
     * Runs on a UDPUpload thread. It reads the rows for the given serials, newest first, or all
     * rows when the array is null. "WIFI" or "UDP" converts them to uploadData and posts the first
     * HTTP send to the UI thread, and the callbacks send the rest. "HL7" does the same HTTP upload
     * and also sends HL7 over UDP. The database is closed in finally.
     */
    private void multichannelUpload(String[] serialNumerArray) {
        SQLiteDatabase database = db.openDB();
        try {
            String sqlStr;
            if (database == null) {
                db.CloseDB(null, cursor);
            }
            if (serialNumerArray != null) {
                sqlStr = "SELECT serial_number, test.project_number, host_name, pet_name, pet_gender, pet_species, pet_age, " +
                        "sample_id, results, tc, test_start_time, test_end_time, project.project_name, sd.subprojects_name, sd.unit, " +
                        "detection_range_lower_limit, upper_limit_detection, sample_type, detection_name, detection_gender, " +
                        "detection_national, detection_birthday, detection_address, detection_id_card, detection_photo, curve_data, " +
                        "test_time, total_project_number, sd.species, chip_type, project.project_number, sd.project_number, " +
                        "sd.id, relative_subproject_name " +
                        "FROM subprojects_details sd LEFT JOIN test_results test ON sd.project_number = test.project_number " +
                        "LEFT JOIN project_details project ON project.project_number = test.project_number " +
                        "WHERE serial_number IN ( " + sqlPlaceholders(serialNumerArray.length) + ") order by test_start_time desc, sd.id";
            } else {
                sqlStr = "SELECT serial_number, test.project_number, host_name, pet_name, pet_gender, pet_species, pet_age, " +
                        "sample_id, results, tc, test_start_time, test_end_time, project.project_name, sd.subprojects_name, sd.unit, " +
                        "detection_range_lower_limit, upper_limit_detection, sample_type, detection_name, detection_gender, " +
                        "detection_national, detection_birthday, detection_address, detection_id_card, detection_photo, curve_data, " +
                        "test_time, total_project_number, sd.species, chip_type, project.project_number, sd.project_number, " +
                        "sd.id, relative_subproject_name " +
                        "FROM subprojects_details sd LEFT JOIN test_results test ON sd.project_number = test.project_number " +
                        "LEFT JOIN project_details project ON project.project_number = test.project_number";
            }
            //查询的字段内容
            cursor = database.rawQuery(sqlStr, serialNumerArray);
            List<Map<String, Object>> selResultBySer = Utils.queryResultBySerial(database, cursor);
            if (selResultBySer.size() != 0) {
                String communicationWay = sharedPreferences.getString("communicationWay", "UDP");
                switch (communicationWay) {
                    case "WIFI"://WIFI
                    case "UDP":
                        uploadData = Utils.uploadService(selResultBySer, sharedPreferences.getString("machineNum", ""), handler, database);
                        String url = "https://upload.example:9091/receive/Test/info";
                        // One product version posts to CS.downloadUrl plus "api/tests"; every
                        // other version keeps the default address.
                        switch (CS.productVersion) {
                            case XUNLING:
                                url = CS.downloadUrl + "api/tests";
                                break;
                            default:
                                break;
                        }
                        //处理上传数据
                        String finalUrl = url;
                        // Views may only be touched on the UI thread, so the dialog and the first
                        // send go through handler. Sending starts at uploadIndex, which the
                        // end-of-run paths reset to 0.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                uploadAllAlert();
                                //显示进度条
                                progressBar.setMax(uploadData.size());
                                //上传数据
                                HttpUtil httpUtil = new HttpUtil(finalUrl, History.this);
                                httpUtil.sendAgentInformation(uploadData.get(uploadIndex));
                                uploadIndex++;
                                baifen.setText(uploadIndex + "/" + uploadData.size());
                                progressBar.setProgress(uploadIndex);
                            }
                        });
                        break;
                    case "HL7"://发送HL7，原始数据保存为List，然后循环发送
                        uploadService(selResultBySer, database);
                        uploadHL7(selResultBySer, database);
                        break;
                    default:

                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.CloseDB(database, cursor);
        }
    }

    /**
     * 处理上传数据
     *
     * @param selResultBySer
     * @param mDb
     */
    private void uploadService(List<Map<String, Object>> selResultBySer, SQLiteDatabase mDb) {
        uploadData = Utils.uploadService(selResultBySer, sharedPreferences.getString("machineNum", ""), handler, mDb);
        handler.post(new Runnable() {
            @Override
            public void run() {
                uploadAllAlert();
                //显示进度条
                progressBar.setMax(uploadData.size());
                //上传数据
                HttpUtil httpUtil = new HttpUtil("https://upload.example:9091/receive/Test/info", History.this);
                httpUtil.sendAgentInformation(uploadData.get(uploadIndex));
                uploadIndex++;
                baifen.setText(uploadIndex + "/" + uploadData.size());
                progressBar.setProgress(uploadIndex);
            }
        });
    }

    /**
     * 处理上传格式为HL7的数据
     *
     * @param selResultBySer
     * @param mDb
     */
    private void uploadHL7(List<Map<String, Object>> selResultBySer, SQLiteDatabase mDb) throws UnsupportedEncodingException {
        StringBuffer stringBuffer = new StringBuffer("");
        int id = 0;
        boolean isRepeat = false;
        String str = "";
        for (int i = 0; i < selResultBySer.size(); i++) {
            Map<String, Object> map = selResultBySer.get(i);
            id++;
            SimpleDateFormat dd = new SimpleDateFormat("yyyyMMddHHmmss");
            String msg = HL7Upload.msh(dd.format(new Date()));
            String pid = HL7Upload.pid(map);
            //多项目合并
            if (map.get("totalProjectNumber") == null || "".equals(map.get("totalProjectNumber"))) {
                continue;
            }
            String totalProjectNumber = (String) map.get("totalProjectNumber");
            Cursor cursor = mDb.rawQuery("SELECT total_project_number, total_project_name FROM multichannel_project_correspondence WHERE total_project_number LIKE ?", new String[]{totalProjectNumber.substring(0, 4)});
            String totalProjectName = (String) map.get("subProjectName");
            while (cursor.moveToNext()) {
                totalProjectName = cursor.getString(1);
            }
            map.put("totalProjectName", totalProjectName);
            cursor.close();
            if (i != selResultBySer.size() - 1 && map.get("serialNumber").equals(selResultBySer.get(i + 1).get("serialNumber"))) {
                //循环serial相同的多项目编号拼接
                stringBuffer.append(map.get("projectNumber"));
                stringBuffer.append("-");
            } else {
                stringBuffer.append(map.get("projectNumber"));
                map.put("projectNumber", stringBuffer);
                stringBuffer = new StringBuffer("");
            }
            //拼接ORC
            String obr = HL7Upload.obr(map);
            if (!isRepeat) {//第一个
                str = msg + "\n" + pid + "\n" + obr + "\n";
            }
            map.put("id", id);
            str += HL7Upload.obx(map);
            if (i != selResultBySer.size() - 1) {
                if (map.get("serialNumber").equals(selResultBySer.get(i + 1).get("serialNumber"))) {
                    str += "\n";
                    isRepeat = true;
                } else {
                    isRepeat = false;
                }
            } else {
                isRepeat = false;
            }
            if (!isRepeat) {
                Log.i("发送HL7数据", str);
                Utils.sendUDP(str.getBytes("UTF-8"));
                id = 0;
            }
        }
    }

    /**
     * Opens the upload progress dialog and binds baifen and progressBar. onSuccess and showLoading
     * write to those two views, so this must run before the first send.
     */
    private void uploadAllAlert() {
        View alertView = LayoutInflater.from(this).inflate(R.layout.alert_upload, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(alertView);
        builder.setCancelable(false);
        uploadDialog = builder.create();
        uploadDialog.setView(alertView, 0, 0, 0, 0);
        uploadDialog.show();
        baifen = (TextView) alertView.findViewById(R.id.baifen);
        progressBar = (ProgressBar) alertView.findViewById(R.id.uploadProgressBar);
        progressBarMax = progressBar.getMax();
    }

    //弹出等待框
    private void showLoading(String content, int visibility,Exception e) {
        View alertView = LayoutInflater.from(this).inflate(R.layout.alert_loading, null);
        Button certainlyBtn = (Button) alertView.findViewById(R.id.certainlyBtn);
        LinearLayout mLinearLayout = (LinearLayout) alertView.findViewById(R.id.pre_item);
        TextView promptText = (TextView) alertView.findViewById(R.id.promptText);
        promptText.setText(content);
        mLinearLayout.setVisibility(visibility);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(alertView);
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.setView(alertView, 0, 0, 0, 0);
        alertDialog.show();
        certainlyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (CS.isSwitchCheck(History.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                alertDialog.dismiss();
                //上传下一个
                if (uploadIndex != uploadData.size() && !(e instanceof UnknownHostException)) {
                    HttpUtil httpUtil = new HttpUtil("https://upload.example:9091/receive/Test/info", History.this);
                    httpUtil.sendAgentInformation(uploadData.get(uploadIndex));
                    uploadIndex++;
                } else {
                    uploadIndex = 0;
                    uploadDialog.dismiss();
                }
                baifen.setText(uploadIndex + "/" + uploadData.size());
                progressBar.setProgress(uploadIndex);
            }
        });
        // This local Handler is bound to the calling thread's looper; onError calls this method
        // from a posted runnable, which puts it on the UI thread.
        android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                //上传下一个
                if (uploadIndex != uploadData.size() && !(e instanceof UnknownHostException)) {
                    HttpUtil httpUtil = new HttpUtil("https://upload.example:9091/receive/Test/info", History.this);
                    httpUtil.sendAgentInformation(uploadData.get(uploadIndex));
                    uploadIndex++;
                } else {
                    uploadIndex = 0;
                    uploadDialog.dismiss();
                }
                baifen.setText(uploadIndex + "/" + uploadData.size());
                progressBar.setProgress(uploadIndex);
            }
        }, 1000);
    }

    /**
     * Runs on a UDPUpload thread for HumanMedicine and HumanMedicalMultichannel. For each row it
     * re-reads curve_data by serial, encodes the row to bytes with Utils.uploadTranscod, logs them
     * as hex, and sends them over UDP for "WIFI" or "UDP" or over the serial port for "UART". It
     * waits 100 ms between rows.
     */
    private void humanMedicalMultichannelUpload(String[] serialNumerArray) {
        SQLiteDatabase database = db.openDB();
        try {
            if (database == null) {
                db.CloseDB(null, cursor);
            }
            String selectSql;
            if (serialNumerArray != null) {
                selectSql = "SELECT serial_number, test.project_number, host_name, pet_name, pet_gender, pet_species, pet_age, sample_id, results, tc, test_start_time, test_end_time, project.project_name, sd.subprojects_name, sd.unit, detection_range_lower_limit, upper_limit_detection, sample_type, detection_name, detection_gender, detection_national, detection_birthday, detection_address, detection_id_card, detection_photo, curve_data, test_time, total_project_number, sd.species, chip_type, project.project_number, sd.project_number, sd.id, relative_subproject_name FROM subprojects_details sd LEFT JOIN test_results test ON sd.project_number = test.project_number LEFT JOIN project_details project ON project.project_number = test.project_number WHERE serial_number IN ( " + sqlPlaceholders(serialNumerArray.length) + ")";
            } else {
                selectSql = "SELECT serial_number, test.project_number, host_name, pet_name, pet_gender, pet_species, pet_age, sample_id, results, tc, test_start_time, test_end_time, project.project_name, sd.subprojects_name, sd.unit, detection_range_lower_limit, upper_limit_detection, sample_type, detection_name, detection_gender, detection_national, detection_birthday, detection_address, detection_id_card, detection_photo, curve_data, test_time, total_project_number, sd.species, chip_type, project.project_number, sd.project_number, sd.id, relative_subproject_name FROM subprojects_details sd LEFT JOIN test_results test ON sd.project_number = test.project_number LEFT JOIN project_details project ON project.project_number = test.project_number";
            }
            cursor = database.rawQuery(selectSql, serialNumerArray);
            List<Map<String, Object>> list = Utils.queryResultBySerial(database, cursor);
            Map<String, Object> map;
            for (int i = 0; i < list.size(); i++) {
                map = list.get(i);
                cursor = database.rawQuery("SELECT curve_data FROM test_results WHERE serial_number = ?", new String[]{String.valueOf(map.get("serialNumber"))});

                byte[] uploadArry = Utils.uploadTranscod(map, cursor);
                Log.i("发送数据:", Utils.ByteToHexString(uploadArry, uploadArry.length));
                String communicationWay = sharedPreferences.getString("communicationWay", "UDP");
                switch (communicationWay) {
                    case "WIFI"://WIFI
                    case "UDP":
                        Utils.sendUDP(uploadArry);
                        break;
                    case "UART":
                        SerialPortUtil.sendUploadData(uploadArry);
                        break;
                    default:
                        break;
                }
                Thread.sleep(100);
            }
        } catch (Exception e) {
            e.printStackTrace();
            db.CloseDB(database, cursor);
        }
    }

    /**
     * Clock thread: posts HANDLER_TIME roughly once a second. An InterruptedException is logged
     * and the loop goes on, so only the stop flag ends it.
     */
    public class TimeThread extends Thread {
        @Override
        public void run() {
            do {
                try {
                    // onStop sets this flag. The loop returns within about one second, and onRestart
                    // starts a new thread.
                    if (lb_StopThread) {
                        return;
                    }
                    if (!Thread.currentThread().isInterrupted()) {
                        // Sent with arg1 1 and obj "TIME", the pair the HANDLER_TIME case checks
                        // before it refreshes the clock.
                        Message msg = handler.obtainMessage(HANDLER_TIME, 1, 1, "TIME");
                        handler.sendMessage(msg);
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.i("History", "TimeThread: " + e.getMessage());
                }
            } while (true);
        }
    }

    /**
     * Runnable started on a new Thread by the upload buttons, so database reads and sends stay off
     * the UI thread. It picks the upload routine for CS.product; HumanMedicine shares the
     * HumanMedicalMultichannel routine, and other products do nothing.
     */
    class UDPUpload implements Runnable {

        private String[] serialNumberArray;

        /**
         * The upload buttons always pass an array. The routines it calls treat null as a request
         * for every row.
         */
        public UDPUpload(String[] serialNumerArray) {
            this.serialNumberArray = serialNumerArray;
        }

        @Override
        public void run() {
            switch (CS.product) {
                case Multichannel:
                    multichannelUpload(serialNumberArray);
                    break;
                case HumanMedicalMultichannel:
                    humanMedicalMultichannelUpload(serialNumberArray);
                    break;
                case DrugDetection:
                    drugDetectionUpload(serialNumberArray);
                    break;
                case HumanMedicine:
                    humanMedicalMultichannelUpload(serialNumberArray);
                    break;
                default:
                    break;
            }
        }
    }
}

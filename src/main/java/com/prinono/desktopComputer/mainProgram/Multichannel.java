/*
 * Runs the multichannel test screen: five reagent-card slots in a horizontal list, plus buttons to
 * read a card, view stored results for the selected slot, and print them. A single handler is
 * shared by several sources. Serial-port replies, a once-per-second clock tick, read-success
 * prompts and once-per-second ID-card read requests all arrive through it, so all their handling
 * runs on the thread that built the activity. Printing works in two steps: a button sets writeMode
 * to 11 and sends that code to the serial port. readSerialData then reads the printer's status
 * reply and either shows an error or queries the database and prints. Identity data from an ID
 * card goes into an editable popup, and saving it copies the data into every entry of the
 * adapter's petInfor array.
 */
package com.prinono.desktopComputer.mainProgram;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.prinono.desktopComputer.BaseActivity;
import com.prinono.desktopComputer.R;
import com.prinono.desktopComputer.database.LiteDatabase;
import com.prinono.desktopComputer.entity.TestResult;
import com.prinono.desktopComputer.idCardRecognition.IdCard;
import com.prinono.desktopComputer.idCardRecognition.IdCardCall;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.ChartUtil;
import com.prinono.desktopComputer.utils.Language;
import com.prinono.desktopComputer.utils.RoundProgressBar;
import com.prinono.desktopComputer.utils.SerialPortUtil;
import com.prinono.desktopComputer.utils.Utils;
import com.prinono.desktopComputer.utils.adapter.MyAdapter;
import com.prinono.desktopComputer.utils.testAndReadIdCard.ReadIdCard;
import com.prinono.desktopComputer.utils.testAndReadIdCard.ReadIdCardCall;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Passes itself to ReadIdCard and IdCard as their callback, so card results come back through the
 * readSuccess and readFailure methods below.
 */
public class Multichannel extends BaseActivity implements ReadIdCardCall, IdCardCall {
    /**
     * 回显列表
     */
    private RecyclerView recyclerView;
    /**
     * 适配器
     */
    private MyAdapter adapter = null;
    /**
     * 读卡
     */
    public static Button readIdCard;
    /**
     * 结果查询
     */
    public static Button resultsView;
    /**
     * 打印
     */
    public static Button print;
    /**
     * 读卡页面
     */
    private AlertDialog dialog;
    /**
     * 取消按钮
     */
    public Button cancel;
    /**
     * 测试模式
     */
    private RadioGroup testMode;
    /**
     * Only one of these two stays visible, chosen by the mode passed in the starting Intent, so
     * the user cannot switch modes on this screen.
     */
    private RadioButton instantTest;
    private RadioButton standardTest;

    /**
     * 圆形进度条
     */
    public RoundProgressBar round;
    /**
     * 卡片图片
     */
    public ImageView cardImage;
    /**
     * 打印 结果查询 返回主页菜单
     */
    public static Button menu;
    /**
     * Set to the application context in onCreate rather than to the activity, and kept in a static
     * field shared by every instance.
     */
    private static Context mContext;

    /**
     * 数据库
     */
    private LiteDatabase db = null;                  //创建操作数据库类
    /**
     * Reopened by each call to queryTestResultData.
     */
    private SQLiteDatabase mDb = null;               //创建数据库存储
    /**
     * Shared between queryTestResultData and the finally block in readSerialData, which both close
     * it through db.CloseDB.
     */
    private Cursor cursor = null;

    /**
     * 菜单界面传递测试模式
     */
    private int mode = 1;

    /**
     * 时间线程运行标志
     */
    private volatile boolean timeStatus = true;
    //时间消息
    private static final int TIME = 0X103;

    //界面list集合
    private List<Map<String, Object>> dataList;

    /**
     * Stays 0 until a print button sets it to 11; readSerialData ignores serial replies in any
     * other mode.
     */
    private int writeMode = 0;

    /**
     * 初始化第一次选中行
     */
    private static int selectedPosition = 0;
    /**
     * -1 means no earlier selection; closing the result dialog resets this and selectedPosition so
     * the next dialog starts on row 0.
     */
    private static int previousSelectedPosition = -1;

    /**
     * 即时打印的项目
     */
    private static int instantPrintItem;

    /**
     * sp持久化
     */
    private SharedPreferences sharedPreferences;

    /**
     * IdCard控制是否弹框
     */
    private boolean readIdCardPopup = false;

    /**
     * 读卡测试
     */
    private IdCard readCard = new IdCard(this);

    /**
     * 开启OTG后，自动读取卡规
     */
    private volatile boolean readIdCardThreadType = false;

    /**
     * 当前的读卡线程
     */
    private volatile Thread readIdCardThread;

    //当前时间显示
    private TextView textDateTime;

    /**
     * Created as a field, so it binds to the looper of the thread that constructs the activity;
     * every message code below is handled on that thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes: TIME from TimeThread, 261 from SerialPortUtil after initReceiveHandler, 262
            // from readSuccess, and 263 from ReadIdCardThread.
            switch (msg.what) {
                case TIME:      //获取当前系统时间
                    SimpleDateFormat sdf = null;

                    // Language 0 uses year-first dates; any other value uses the month-first form.
                    if (CS.language == 0) {
                        sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    } else {
                        sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    }

                    textDateTime.setText(sdf.format(new Date()));
                    break;
                // The message object carries the received serial text, which is only acted on
                // while writeMode is 11.
                case 261: //串口接收数据
                    String sb = msg.obj.toString();
                    readSerialData(sb);
                    break;
                case 262://读卡成功
                    // The shared touch-buzzer setting decides whether code 0 is written to the
                    // serial port as an audible prompt.
                    if (CS.isSwitchCheck(Multichannel.this, "touchBuzzingSwitch")) {             //触摸按压声音开关
                        SerialPortUtil.writeSpeed(0);  //蜂鸣器提示
                    }
                    Toast.makeText(Multichannel.this, "读卡成功", Toast.LENGTH_LONG).show();
                    break;
                // Each request passes a fresh TestResult, so data from an earlier read never
                // carries into a new one; failures are only logged so polling can go on.
                case 263:// 自动读取卡（OTG）
                    try {
                        readCard.readIdCard(new TestResult());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("Test", "readIdCard: " + e.getMessage());
                    }
                    break;
                default:
                    // Any unrecognised code also drops every other pending message with the same
                    // code.
                    removeMessages(msg.what);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Posts a TIME tick about once a second until onDestroy clears timeStatus; an interrupt is
     * only logged and the loop continues.
     */
    public class TimeThread implements Runnable {    //发送时间到界面显示

        @Override
        public void run() {
            while (timeStatus) {
                handler.sendMessage(handler.obtainMessage(TIME));
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Produces the 263 requests that make the handler try an ID-card read about once a second.
     */
    public class ReadIdCardThread implements Runnable {

        @Override
        public void run() {
            // The loop posts a read request (263) every second and stops once onStop or onDestroy
            // sets readIdCardThreadType to true, or once onStart starts a newer polling thread.
            while (!readIdCardThreadType && Thread.currentThread() == readIdCardThread) {
                try {
                    // The handler only looks at the code 263; the arguments and the "IDCARD"
                    // object are not read there.
                    Message message = handler.obtainMessage(263, 1, 1, "IDCARD");
                    handler.sendMessage(message);
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.i("Test", "readIdCard: " + e.getMessage());
                }
            }
        }
    }

    /**
     * 生命周期启动方法
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before init looks up its views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multichannel);

        // The same "config" preferences object is later handed to the adapter, ReadIdCard and the
        // print routine.
        sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);

        // 0 selects instant testing and 1 standard; 1 is the default when the extra is absent.
        mode = this.getIntent().getIntExtra("mode", 1);              //获取主页面传递数据 测试模式

        //设置全屏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //初始接收串口数据
        SerialPortUtil.initReceiveHandler(handler);              //串口赋值handler

        // Stored before the database and views are built.
        mContext = getApplicationContext();                       //存储全局Context

        // The database helper must exist before any query or print call uses db.
        db = new LiteDatabase(this);                       //实例化数据库创建

        //初始化数据
        dataList = queryData();

        //初始化控件
        init();

        //读取卡信息线程
        readIdCardThread = new Thread(new ReadIdCardThread());
        // Starts the first polling thread for every product. onStart then starts a newer one for
        // DrugDetectionMultichannel, which makes this one exit through the thread check in its
        // loop. For other products this thread runs until onDestroy.
        readIdCardThread.start();

        //发送时间线程创建
        new Thread(new TimeThread()).start();

        //监听
        listeningToThe();
    }

    /**
     * Adds nothing beyond the base class; the background threads keep running while the activity
     * is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Ends the clock loop after its current sleep.
        timeStatus = false;
        // Ends whichever polling thread is current.
        readIdCardThreadType = true;
        super.onDestroy();
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onStart() {
        super.onStart();

        // Only the drug-detection product uses the OTG card reader, so only it restarts polling
        // and opens the device here.
        switch (CS.product) {
            case DrugDetectionMultichannel:
                // Clears the stop flag that onStop set, so the new thread's loop condition holds
                // again after a stop and start.
                readIdCardThreadType = false;
                readIdCardThread = new Thread(new ReadIdCardThread());
                readIdCardThread.start();

                //OTG设备注册
                readCard.setIdCardCall(this);
                //连接设备
                readCard.connectedDevice();
                //打开设备
                readCard.openDevice();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Mirrors onStart. The device is closed and polling stopped only for the drug-detection
        // product.
        switch (CS.product) {
            case DrugDetectionMultichannel:
                //关闭OTG
                readCard.closeDevice();
                readIdCardThreadType = true;
                break;
        }
    }

    /**
     * 接收数据并处理
     */
    private void readSerialData(String data) {
        // The status byte is read as the two characters at offset 12 of the converted text.
        String receiveData = Utils.analyticalData(data);

        // Only the print flow (mode 11) is handled; replies in other modes are dropped.
        switch (writeMode) {
            case 11:
                try {
                    //打印数据，接收到数据后，相当于没有执行打印
                    enable(true);

                    String str = receiveData;

                    // The status codes work like this: 00 is a communication failure, 01 out of
                    // paper, 02 busy, and 03 ready to print. 04 waits two seconds before
                    // re-enabling the buttons. Every branch clears adapter.isExecuting.
                    if (str.startsWith("00", 12)) {
                        adapter.isExecuting = false;
                        Log.i("收到打印信息=======>", "修改标志变量" + adapter.isExecuting);
                        Utils.promptInfoView(Multichannel.this, Language.printerCommunicationFailure);
                    } else if (str.startsWith("01", 12)) {
                        adapter.isExecuting = false;
                        Log.i("收到打印信息=======>", "修改标志变量" + adapter.isExecuting);
                        Utils.promptInfoView(Multichannel.this, Language.printerOutPaper);
                    } else if (str.startsWith("02", 12)) {
                        adapter.isExecuting = false;
                        Log.i("收到打印信息=======>", "修改标志变量" + adapter.isExecuting);
                        Utils.promptInfoView(Multichannel.this, Language.printerBusy);
                    } else if (str.startsWith("03", 12)) {
                        adapter.isExecuting = false;
                        String serialNumber;
                        // Uses the slot the user selected, or the slot under test when the adapter
                        // flagged an automatic print; -1 means no slot.
                        int dataIndex = adapter.selectedPosition;

                        if (adapter.isAutoPrint) {
                            dataIndex = adapter.currentlyTest;
                        }

                        if (dataIndex < 0) {
                            Utils.promptInfoView(Multichannel.this, Language.multichannelOperationTips);
                            return;
                        }

                        // Slots start with an empty serial number from queryData, so an empty
                        // value means the slot has no test to print.
                        serialNumber = (String) adapter.mDataList.get(dataIndex).get("serialNumber");

                        if (!"".equals(serialNumber)) {
                            List<Map<String, Object>> list = queryTestResultData(serialNumber);
                            adapter.isAutoPrint = false;
                            // Clears the auto-print flag before printing, so the next 03 reply
                            // falls back to the user-selected slot.
                            Utils.multichannelPrint(list, sharedPreferences, db.openDB());
                        } else {
                            Utils.promptInfoView(Multichannel.this, Language.multichannelOperationTips);
                        }
                    } else if (str.startsWith("04", 12)) {
                        adapter.isExecuting = false;
                        Log.i("收到打印信息=======>", "修改标志变量" + adapter.isExecuting);
                        // Sleeps on the handler's thread, so nothing else in the queue is handled
                        // during these two seconds.
                        Thread.sleep(2000);//延迟2秒
                        enable(true);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e("多通道打印异常", ex.getMessage());
                    enable(true);
                    adapter.isExecuting = false;
                } finally {
                    // Runs on every path, including the early return when no slot is selected.
                    db.CloseDB(null, cursor);
                }
                break;
        }
    }

    /**
     * 初始化
     */
    private void init() {
        //读卡按钮
        readIdCard = findViewById(R.id.readIdCard);
        //查询
        resultsView = findViewById(R.id.resultsView);
        //打印
        print = findViewById(R.id.print);
        //测试模式
        testMode = findViewById(R.id.testMode);
        instantTest = findViewById(R.id.instantTest);
        standardTest = findViewById(R.id.standardTest);
        textDateTime = (TextView) findViewById(R.id.textDateTime);
        menu = (Button) findViewById(R.id.menu);

        // Any mode other than 0 or 1 leaves both buttons visible and neither checked.
        switch (mode) {
            case 0://即时
                standardTest.setVisibility(View.GONE);
                testMode.check(instantTest.getId());
                break;
            case 1://标准
                instantTest.setVisibility(View.GONE);
                testMode.check(standardTest.getId());
                break;
        }

        //回显列表
        recyclerView = findViewById(R.id.recyclerView);

        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // Horizontal, so the five slots lie side by side.
        recyclerView.setLayoutManager(layoutManager);

        //设置适配器
        adapter = new MyAdapter(dataList);
        // The adapter receives the position of the checked button inside testMode, not its view
        // id; the change listener below passes the same value.
        adapter.init(Multichannel.this, sharedPreferences, testMode.indexOfChild(findViewById(testMode.getCheckedRadioButtonId())));
        recyclerView.setAdapter(adapter);
    }


    /**
     * 监听
     */
    private void listeningToThe() {
        //读卡
        readIdCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CS.isSwitchCheck(Multichannel.this, "touchBuzzingSwitch")) { //触摸按压声音开关
                    SerialPortUtil.writeSpeed(0);//蜂鸣器提示
                }

                // The loading dialog has no OK button, so it only closes when readFailure or the
                // card-register callback dismisses it.
                showDialog(View.GONE, Language.readData);

                //读卡动作
                new ReadIdCard(Multichannel.this, Multichannel.this, sharedPreferences);

                // The buttons stay disabled until the OK button of a later dialog calls
                // enable(true).
                enable(false);
            }
        });

        //结果查询
        resultsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(Multichannel.this, "touchBuzzingSwitch")) { //触摸按压声音开关
                    SerialPortUtil.writeSpeed(0);//蜂鸣器提示
                }

                // A negative position means no slot is selected in the adapter.
                int position = adapter.selectedPosition;

                if (position < 0) {
                    Utils.promptInfoView(Multichannel.this, Language.multichannelOperationTips);
                    return;
                }

                try {
                    //查询数据
                    String serialNumber = (String) adapter.mDataList.get(position).get("serialNumber");

                    // An empty serial number means the selected slot has not been tested.
                    if ("".equals(serialNumber)) {
                        Utils.promptInfoView(Multichannel.this, Language.multichannelOperationTips);
                        return;
                    }

                    List<Map<String, Object>> list = queryTestResultData(serialNumber);

                    //显示数据
                    resultsView(list);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e("多通道结果显示错误", ex.getMessage());
                }
            }
        });

        //打印
        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until the printer replies; readSerialData re-enables them.
                enable(false);

                if (CS.isSwitchCheck(Multichannel.this, "touchBuzzingSwitch")) { //触摸按压声音开关
                    SerialPortUtil.writeSpeed(0);//蜂鸣器提示
                }

                instantPrintItem = adapter.selectedPosition;

                // Re-registers this handler for serial replies so the printer status reaches
                // readSerialData.
                SerialPortUtil.initReceiveHandler(handler);
                //打印标志
                writeMode = 11;
                //发送打印请求,验证打印机
                SerialPortUtil.writeSpeed(writeMode);
            }
        });

        //测试模式监听
        testMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Sends the same index form that init passed to adapter.init.
                adapter.setTestMode(testMode.indexOfChild(findViewById(testMode.getCheckedRadioButtonId())));
            }
        });

        //返回主页
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(Multichannel.this, "touchBuzzingSwitch")) { //触摸按压声音开关
                    SerialPortUtil.writeSpeed(0);//蜂鸣器提示
                }

                Intent intent = new Intent(Multichannel.this, MainMenu.class);

                //通过Intent对象启动另外一个Activity
                startActivity(intent);

                //清除定时器队列
                for (List<MyAdapter.MyCountDownTimer> list : adapter.countDownTimerList) {
                    if (list != null) {
                        list.clear();
                    }
                }

                //销毁当前页面
                finish();
            }
        });
    }

    /**
     * 打印数据显示
     *
     * @param list 打印数据
     */
    private void resultsView(List<Map<String, Object>> list) {
        // Builds and shows a modal result dialog: header fields come from the first row, the
        // project codes from all rows, and the chart and list from every row.
        TextView serialNumber;
        TextView sampleType;
        TextView barCodeValue;

        // The generic result layout is used unless the product is one of the two people-based
        // ones, which swap in people_result_view.
        View resultView = LayoutInflater.from(Multichannel.this).inflate(R.layout.result_view, null);

        switch (CS.product) {
            case HumanMedicalMultichannel: //人用多通道
            case DrugDetectionMultichannel: //违禁药物
                resultView = LayoutInflater.from(Multichannel.this).inflate(R.layout.people_result_view, null);
                break;
        }

        //序列号
        serialNumber = resultView.findViewById(R.id.serialNumber);
        // Every header field reads row 0, so the list must hold at least one row and the named
        // keys must have non-null values.
        serialNumber.setText(list.get(0).get("serialNumber").toString());

        //样本类型
        sampleType = resultView.findViewById(R.id.sampleType);
        sampleType.setText(list.get(0).get("sampleName").toString());

        //项目编码
        barCodeValue = resultView.findViewById(R.id.barCodeValue);

        // The product chosen here must match the layout inflated above, since each branch looks up
        // views that only that layout provides.
        switch (CS.product) {
            case HumanMedicalMultichannel:
            case DrugDetectionMultichannel:
                TextView peopleName = null;
                peopleName = (TextView) resultView.findViewById(R.id.peopleName);
                peopleName.setText(list.get(0).get("detectionName").toString());

                TextView peopleSex = null;
                peopleSex = (TextView) resultView.findViewById(R.id.peopleSex);
                peopleSex.setText(list.get(0).get("detectionSex").toString());

                TextView peopleAddress = null;
                peopleAddress = (TextView) resultView.findViewById(R.id.peopleAddress);
                peopleAddress.setText(list.get(0).get("detectionAddress").toString());

                TextView peopleBirthday = null;
                peopleBirthday = (TextView) resultView.findViewById(R.id.peopleBirthday);
                peopleBirthday.setText(list.get(0).get("detectionBirthday").toString());

                TextView peopleNational = null;
                peopleNational = (TextView) resultView.findViewById(R.id.peopleNational);
                peopleNational.setText(list.get(0).get("detectionNational").toString());

                TextView peopleIDCard = null;
                peopleIDCard = (TextView) resultView.findViewById(R.id.peopleIDCard);
                peopleIDCard.setText(list.get(0).get("detectionIdCard").toString());
                break;
            case Multichannel:
                //宠物名称
                TextView petName = (TextView) resultView.findViewById(R.id.petName);
                petName.setText(list.get(0).get("petName").toString());

                //样本编号
                TextView sampleNo = (TextView) resultView.findViewById(R.id.sampleNo);
                sampleNo.setText(list.get(0).get("sampleId").toString());

                //年龄
                TextView yearsAge = (TextView) resultView.findViewById(R.id.yearsAge);
                yearsAge.setText(list.get(0).get("petYear").toString());

                //月
                TextView month = (TextView) resultView.findViewById(R.id.month);
                month.setText(list.get(0).get("petMonth").toString());

                //主人姓名
                TextView hostName = (TextView) resultView.findViewById(R.id.hostName);
                hostName.setText(list.get(0).get("hostName").toString());

                //性别
                TextView petGender = (TextView) resultView.findViewById(R.id.petGender);
                petGender.setText(list.get(0).get("petGender").toString());

                //品种
                TextView petType = (TextView) resultView.findViewById(R.id.petType);
                petType.setText(list.get(0).get("petKind").toString());
                break;
        }

        StringBuffer buffer = new StringBuffer("");

        //项目编码保存（解决重复多编码问题）
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {//最后一条记录
                buffer.append(list.get(i).get("projectNumber"));
            } else if (!list.get(i).get("projectNumber").equals(list.get(i + 1).get("projectNumber"))) {
                buffer.append(list.get(i).get("projectNumber") + "-");
            }
        }

        //项目编号
        barCodeValue.setText(buffer);

        //查询到的项目结果
        ListView listView = (ListView) resultView.findViewById(R.id.testResultItem);

        // Binds each result row's project name, sub-project name, result and unit to the matching
        // views of test_result_item.
        final CustomAdapter customAdapter = new CustomAdapter(this, list,
                R.layout.test_result_item, new String[]{"projectName", "subProjectName",
                "results", "unit"}, new int[]{R.id.projectName, R.id.subProjectName,
                R.id.resultValue, R.id.unit});

        listView.setAdapter(customAdapter);

        //显示曲线图
        chart(resultView, list);

        final View finalResultView1 = resultView;
        final List<Map<String, Object>> finallist = list;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private View lastView = null;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Updates the shared static selection that chart reads, so clicking a row switches
                // the curve to that row's data.
                customAdapter.setSelectedPosition(position);

                chart(finalResultView1, finallist);

                // Redraws the list so the highlight moves to the clicked row.
                customAdapter.notifyDataSetChanged();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(Multichannel.this);
        builder.setView(resultView);
        builder.setCancelable(false);
        // Not cancelable, so only the close button dismisses it.
        final AlertDialog dialog = builder.create();

        dialog.setView(resultView, 0, 0, 0, 0);
        dialog.show();

        // On API 24 and later, the window height is fixed at 450 pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = 450;
            window.setAttributes(params);
        }

        //获取弹出框上的按钮

        //打印
        final Button finalPrint = resultView.findViewById(R.id.print);
        //关闭
        final Button close = resultView.findViewById(R.id.close);

        finalPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prints through the same serial flow as the main print button, so the reply again
                // goes to readSerialData with writeMode 11.
                SerialPortUtil.initReceiveHandler(handler);

                if (CS.isSwitchCheck(Multichannel.this, "touchBuzzingSwitch")) { //触摸按压声音开关
                    SerialPortUtil.writeSpeed(0);//蜂鸣器提示
                }

                // Prints the slot selected on the main screen, not the row selected inside this
                // dialog.
                instantPrintItem = adapter.selectedPosition;

                //打印标志
                writeMode = 11;
                //发送打印请求,验证打印机
                SerialPortUtil.writeSpeed(writeMode);
            }
        });


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(Multichannel.this, "touchBuzzingSwitch")) {             //触摸按压声音开关
                    SerialPortUtil.writeSpeed(0);  //蜂鸣器提示
                }
                // Resets the static row selection so the next dialog's chart starts from the first
                // row.
                selectedPosition = 0;
                previousSelectedPosition = -1;

                dialog.dismiss();
            }
        });
    }

    //图表
    private void chart(final View resultView, List<Map<String, Object>> list) {
        //图表
        LineChart lineChart = resultView.findViewById(R.id.lineChart);

        List<String> x = new ArrayList<>();
        List<Entry> y = new ArrayList<>();

        // selectedPosition must be a valid row of this list; that row's curveData string is turned
        // into the point values.
        double[] resultArrays = Utils.parseArray((String) list.get(selectedPosition).get("curveData"));//解析数据
        for (int i = 0; i < resultArrays.length; i++) {
            x.add(String.valueOf(i));
            // Each point is paired with its index, and the matching x label is that index as text.
            // Three values give the labels "0", "1" and "2".
            y.add(new Entry((float) resultArrays[i], i));
        }

        //初始化单个，显示项目名称，x轴数据，y轴数据，y轴名称，x轴名称
        ChartUtil.showChart(this, lineChart, x, y, " ", "T/C", "");
    }

    /**
     * 读卡成功
     */
    public void readSuccess(TestResult testResult) {
        //初始化读卡弹出框
        if (!this.readIdCardPopup) {
            // The flag blocks a second popup while one is open, because polling may report the
            // same card again every second.
            showSeniorInfoPopup(testResult);
        }

        // The buzzer and toast for a successful read run through the handler as code 262.
        Message message = handler.obtainMessage(262, 1, 1, "TIME");
        handler.sendMessage(message); //读卡成功提示
    }

    /**
     * 读卡失败
     *
     * @param message
     */
    public void readFailure(String message) {
        // Closes the loading dialog and reopens it with the OK button visible, because that button
        // is what re-enables the main buttons.
        dialog.dismiss();
        showDialog(View.VISIBLE, message);
    }

    /**
     * 注册卡成功
     *
     * @param categoryNameMessage 分组名称
     * @param cardBarcodeMessage 条形码编号
     */
    public void readSuccess(String categoryNameMessage, String cardBarcodeMessage) {
        // Shows the item name and barcode on two lines, with an OK button to re-enable the
        // buttons.
        dialog.dismiss();
        showDialog(View.VISIBLE, Language.itemName + ": " + categoryNameMessage, Language.barcode + ": " + cardBarcodeMessage);
    }

    /**
     * 查询数据详情
     *
     * @return 所有项目
     */
    private List<Map<String, Object>> queryData() {
        //查询
        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

        // Builds the five fixed slots shown on screen; each starts with an empty serial number and
        // its own card image.
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("serialNumber", "");
        map1.put("reagentCard", R.drawable.hv_fia_testkit1a);
        dataList.add(map1);

        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("serialNumber", "");
        map2.put("reagentCard", R.drawable.hv_fia_testkit1b);
        dataList.add(map2);

        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("serialNumber", "");
        map3.put("reagentCard", R.drawable.hv_fia_testkit2);
        dataList.add(map3);

        Map<String, Object> map4 = new HashMap<String, Object>();
        map4.put("serialNumber", "");
        map4.put("reagentCard", R.drawable.hv_fia_testkit3);
        dataList.add(map4);

        Map<String, Object> map5 = new HashMap<String, Object>();
        map5.put("serialNumber", "");
        map5.put("reagentCard", R.drawable.hv_fia_testkit5);
        dataList.add(map5);

        return dataList;
    }

    /**
     * 查询测试数据
     *
     * @param serialNumber 批次号
     * @return 数据结果
     */
    private List<Map<String, Object>> queryTestResultData(String serialNumber) {
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();

        //开启数据库
        mDb = db.openDB();

        // A null connection is only closed here; the query below still runs against mDb.
        if (mDb == null) {
            //关闭连接
            db.CloseDB(null, cursor);
        }

        StringBuffer stringBuffer = new StringBuffer();
        // Reads test rows with their project and sub-project details, one row per matching
        // sub-project, ordered by test end time and then sub-project id.
        stringBuffer.append("SELECT serial_number, test.project_number, host_name, pet_name, pet_gender, pet_species, pet_age, ");
        stringBuffer.append("sample_id, results, tc, test_start_time, test_end_time, project.project_name, sd.subprojects_name, ");
        stringBuffer.append("sd.unit, detection_range_lower_limit, upper_limit_detection, sample_type, detection_name, detection_gender, ");
        stringBuffer.append("detection_national, detection_birthday, detection_address, detection_id_card, detection_photo, ");
        stringBuffer.append("curve_data, test_time, total_project_number, sd.species, chip_type, project.project_number, sd.project_number, ");
        stringBuffer.append("sd.id, relative_subproject_name ");
        stringBuffer.append("FROM test_results test ");
        stringBuffer.append("LEFT JOIN project_details project ON project.project_number = test.project_number ");
        stringBuffer.append("LEFT JOIN subprojects_details sd ON sd.project_number = test.project_number ");
        stringBuffer.append("WHERE serial_number = ? ");
        stringBuffer.append("ORDER BY test_end_time ASC, sd.id ASC");

        //批次号作为参数绑定，未绑定时按NULL处理
        cursor = mDb.rawQuery(stringBuffer.toString(), serialNumber == null ? null : new String[]{serialNumber});

        // Turns the cursor rows into the map list that resultsView and the print routine read.
        list = Utils.queryResultBySerial(mDb, cursor);

        //关闭连接
        db.CloseDB(null, cursor);

        return list;
    }

    /**
     * 错误信息弹框
     *
     * @param message 信息
     */
    private void showDialog(int status, String... message) {
        // The first message is required; a second one, if given, shows on its own line.
        View view = LayoutInflater.from(this).inflate(R.layout.alert_loading, null);
        TextView promptText = view.findViewById(R.id.promptText);
        TextView promptText2 = view.findViewById(R.id.promptText2);
        Button certainlyBtn = view.findViewById(R.id.certainlyBtn);
        // Callers pass View.GONE for a loading prompt with no way to close it, or View.VISIBLE for
        // a closable message.
        certainlyBtn.setVisibility(status);
        promptText.setText(message[0]);

        if (message.length > 1) {
            promptText2.setVisibility(View.VISIBLE);
            promptText2.setText(message[1]);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(false);
        // Kept in a field so readFailure and the card-register callback can dismiss it; each call
        // replaces the earlier reference.
        dialog = builder.create();
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();

        //确定按钮
        certainlyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(Multichannel.this, "touchBuzzingSwitch")) { //触摸按压声音开关
                    SerialPortUtil.writeSpeed(0);//蜂鸣器提示
                }

                // The OK button ends the locked state begun by the read-card click.
                enable(true);

                dialog.dismiss();
            }
        });
    }

    /**
     * 按钮是否可用
     *
     * @param status 是否可用
     */
    private void enable(boolean status) {
        // These three buttons are locked and unlocked together during reads and prints.
        readIdCard.setEnabled(status);
        resultsView.setEnabled(status);
        print.setEnabled(status);
    }

    //读卡数据处理
    private void showSeniorInfoPopup(final TestResult testResult) {
        // Set before the popup is built, so a read that arrives during setup cannot open a second
        // popup.
        readIdCardPopup = true;

        View view = LayoutInflater.from(this)
                .inflate(R.layout.alert_senior_info,
                        null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(false);
        final AlertDialog alert = builder.create();
        alert.setView(view, 0, 0, 0, 0);
        alert.show();

        //关闭按钮
        Button closeBtn = view.findViewById(R.id.closeBtn);
        //保存按钮
        Button saveBtn = view.findViewById(R.id.saveBtn);

        //姓名
        final EditText nameText = view.findViewById(R.id.nameText);
        //性别
        final Spinner sexSpinner = view.findViewById(R.id.sexSpinner);
        //民族
        final EditText nationText = view.findViewById(R.id.nationText);
        //出生日期 - 年
        final EditText birthYear = view.findViewById(R.id.birthYear);
        //出生日期 - 月
        final EditText birthMonth = view.findViewById(R.id.birthMonth);
        //出生日期 - 日
        final EditText birthDay = view.findViewById(R.id.birthDay);
        //籍贯地址
        final EditText addressText = view.findViewById(R.id.addressText);
        //身份证编号
        final EditText IDCardNum = view.findViewById(R.id.IDCardNum);

        // A one-element array lets the text watcher and the save button share and change the same
        // validity flag.
        final boolean[] isIdCard = {true};

        //身份证号码编辑监听事件
        IDCardNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String IDCard = s.toString();

                // An empty ID number counts as valid, so the popup can be saved without one.
                if ("".equals(IDCard)) {
                    isIdCard[0] = true;
                    IDCardNum.setError(null);
                } else if (!Pattern.matches("\\d{17}[0-9Xx]", IDCard)) {
                    IDCardNum.setError(Language.enterEffectiveIdCard);
                    isIdCard[0] = false;
                } else {
                    isIdCard[0] = true;
                    IDCardNum.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //赋值
        nameText.setText(testResult.getDetectionName());
        // Gender is stored as the spinner's item index.
        sexSpinner.setSelection(testResult.getDetectionGender());
        nationText.setText(testResult.getDetectionNational());
        addressText.setText(testResult.getDetectionAddress());
        IDCardNum.setText(testResult.getDetectionIdCard());

        //设置出生日期的值
        if (!"".equals(testResult.getDetectionBirthday())) {
            //出生日期接收格式：xxxx-xx-xx
            String birthday[] = testResult.getDetectionBirthday().split("-");

            //出生日期 - 年
            int yearValue = Integer.parseInt(birthday[0]);
            // A part equal to 0 is shown blank. This is the reverse of saving, which writes 0 for
            // a blank field.
            birthYear.setText(yearValue == 0 ? "" : birthday[0]);

            //出生日期 - 月
            int monthValue = Integer.parseInt(birthday[1]);
            birthMonth.setText(monthValue == 0 ? "" : birthday[1]);

            //出生日期 - 日
            int dayValue = Integer.parseInt(birthday[2]);
            birthDay.setText(dayValue == 0 ? "" : birthday[2]);
        }

        //关闭按钮
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without saving also tells the adapter to close its drug popup, and
                // allows later reads to open a new popup.
                adapter.closeDrugPopup();
                readIdCardPopup = false;

                alert.dismiss();
            }
        });

        //保存操作
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testResult.setDetectionName(nameText.getText().toString()); //姓名
                testResult.setDetectionGender(sexSpinner.getSelectedItemPosition()); //性别
                testResult.setDetectionNational(nationText.getText().toString()); //民族
                testResult.setDetectionAddress(addressText.getText().toString()); //地址
                testResult.setDetectionIdCard(IDCardNum.getText().toString()); //身份证编号
                // Blank parts become 0 and nothing is zero-padded: year 1990, a blank month and
                // day 5 give "1990-0-5".
                testResult.setDetectionBirthday(
                        (!"".equals(birthYear.getText().toString()) ? Integer.parseInt(birthYear.getText().toString()) : 0) + "-" +
                                (!"".equals(birthMonth.getText().toString()) ? Integer.parseInt(birthMonth.getText().toString()) : 0) + "-" +
                                (!"".equals(birthDay.getText().toString()) ? Integer.parseInt(birthDay.getText().toString()) : 0)); //出生日期 - 年 - 月 - 日

                // An invalid ID keeps the popup open, though the typed values have already been
                // written into testResult.
                if (!isIdCard[0]) {
                    return;
                }

                //填充(软件全局变量保存)
                for (int i = 0; i < adapter.petInfor.length; i++) {
                    adapter.petInfor[i].setDetectionName(testResult.getDetectionName());
                    adapter.petInfor[i].setDetectionAddress(testResult.getDetectionAddress());
                    adapter.petInfor[i].setDetectionBirthday(testResult.getDetectionBirthday());
                    adapter.petInfor[i].setDetectionIdCard(testResult.getDetectionIdCard());
                    adapter.petInfor[i].setDetectionNational(testResult.getDetectionNational());
                    adapter.petInfor[i].setDetectionGender(testResult.getDetectionGender());
                    adapter.petInfor[i].setDetectionProfilePicture(testResult.getDetectionProfilePicture());
                }

                adapter.closeDrugPopup();
                readIdCardPopup = false;
                alert.dismiss();
            }
        });
    }

    /**
     * Static, yet it reads and writes the outer class's static selection fields, so every instance
     * and the chart share one selected row.
     */
    public static class CustomAdapter extends SimpleAdapter {
        private int selectedColor = Color.parseColor("#A8A8A8");

        public CustomAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        /**
         * Saves the old selection before taking the new one, so getView can clear the earlier
         * highlight.
         */
        public void setSelectedPosition(int position) {
            previousSelectedPosition = selectedPosition;
            selectedPosition = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            // The if/else that follows sets every row's background anyway, so only the selected
            // row ends up highlighted.
            if (position == previousSelectedPosition) {
                view.setBackgroundColor(Color.TRANSPARENT);
            }

            if (position == selectedPosition) {
                view.setBackgroundColor(selectedColor);
            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
            }

            return view;
        }
    }
}

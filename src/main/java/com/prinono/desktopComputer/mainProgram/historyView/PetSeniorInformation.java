/*
 * Shows one test's details, taken from the list that History shares statically, and lets the user
 * edit owner and pet fields, which it saves back to the test_results table. onCreate reads the
 * current serial number from History, binds the views and listeners, then calls
 * informationDisplay. That method fills the header fields and result list from History.data and
 * plots a curve read from the database. The previous and next buttons step through the distinct
 * serial numbers of History.data in first-seen order, tracked in currentSerialNumber. Confirm
 * writes the edits for that serial number, and each button handler first calls
 * SerialPortUtil.writeSpeed(0) when the touchBuzzingSwitch setting is on.
 */
package com.prinono.desktopComputer.mainProgram.historyView;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.prinono.desktopComputer.BaseActivity;
import com.prinono.desktopComputer.MyApplication;
import com.prinono.desktopComputer.R;
import com.prinono.desktopComputer.database.LiteDatabase;
import com.prinono.desktopComputer.entity.TestResult;
import com.prinono.desktopComputer.mainProgram.History;
import com.prinono.desktopComputer.mainProgram.Multichannel;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.ChartUtil;
import com.prinono.desktopComputer.utils.SerialPortUtil;
import com.prinono.desktopComputer.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class PetSeniorInformation extends BaseActivity {
    private LiteDatabase liteDatabase;
    private SQLiteDatabase sqLiteDatabase;
    private LineChart lineChart;
    /**
     * Holds the cursor from the latest curve query in informationDisplay; each call replaces it.
     */
    private Cursor cursor = null;
    private EditText petYear;
    private EditText petMonth;
    private Button previousInfo;
    private Button nextInfo;
    private Button closeBtn;
    private Button confirmBtn;
    private EditText hostName;
    private EditText petName;
    private Spinner petSex;
    private Spinner petKind;
    /**
     * The serial number the screen is positioned on; the navigation buttons move it and confirm
     * uses it as the update key.
     */
    private String currentSerialNumber;
    private static int selectedPosition;


    private TextView serialNumber;
    private TextView sampleType;
    private TextView barcode;
    private TextView sampleNo;



    /**
     * Order matters: the views must be bound in initControl before listening attaches handlers and
     * before informationDisplay writes into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pet_senior_information);
        // 将创建的activity添加到list中
        MyApplication.getInstance().addActivity(this);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 实例化数据库
        liteDatabase = new LiteDatabase(this);
        // 实例化控件
        initControl();
        // 监听事件
        listening();
        // 显示
        currentSerialNumber = History.currentSerialNumber;
        // The starting position comes from History's static field, so History must have set it
        // before this activity is started.
        informationDisplay(currentSerialNumber);
    }

    private void initControl() {
        lineChart = (LineChart) findViewById(R.id.lineChart);
        serialNumber = (TextView) findViewById(R.id.sampleNumText);
        sampleType = (TextView) findViewById(R.id.sampleTypeText);
        barcode = (TextView) findViewById(R.id.barcodeText);
        sampleNo = (TextView) findViewById(R.id.sampleNo);

        hostName = (EditText) findViewById(R.id.hostName);
        petName = (EditText) findViewById(R.id.petName);
        petSex = (Spinner) findViewById(R.id.petSex);
        petKind = (Spinner) findViewById(R.id.petKind);
        petYear = (EditText) findViewById(R.id.birthYear);
        petMonth = (EditText) findViewById(R.id.birthMonth);
        nextInfo = (Button) findViewById(R.id.nextInfo);
        previousInfo = (Button) findViewById(R.id.previousInfo);
        closeBtn = (Button) findViewById(R.id.closeBtn);
        confirmBtn = (Button) findViewById(R.id.confirmBtn);
    }

    @SuppressWarnings("unchecked")
    private void listening() {
        // 上一条按钮
        previousInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CS.isSwitchCheck(PetSeniorInformation.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }

                // Serial numbers repeat when a sample has several rows, so they are deduplicated
                // before the position is searched; for example [s1, s1, s2] becomes [s1, s2].
                List<Map<String, Object>> data = History.data;
                //得到所有serialnumber列表
                List<String> numberList = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    numberList.add(data.get(i).get("serialNumber").toString());
                }
                //去重，并返回serialnumber数组
                String[] serialNumbers = ifRepeat(numberList);
                //得到当前serialnumber的位置
                int index = searchIndex(serialNumbers, currentSerialNumber);
                //如果此serialnumber不在所有列表内，则不做处理
                String currentIdentifies = "";
                // An index of -1 means currentSerialNumber is not in History.data; the handler
                // then leaves currentIdentifies empty and does nothing.
                if (index != -1) {
                    //如果此serialnumber是第一个，则提示
                    if (index == 0) {
                        promptInfoView("没有上一条了!");
                    } else {
                        // Moving back from index 2 of [s1, s2, s3] selects s2 and stores it before
                        // the refresh.
                        currentIdentifies = serialNumbers[index - 1];
                        currentSerialNumber = currentIdentifies;
                    }
                }
                //刷新表格
                if (!"".equals(currentIdentifies)) {
                    informationDisplay(currentIdentifies);
                }
            }
        });
        // 下一条按钮
        nextInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CS.isSwitchCheck(PetSeniorInformation.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }

                List<Map<String, Object>> data = History.data;
                //得到所有Identifies列表
                List<String> serialNumberList = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    serialNumberList.add(data.get(i).get("serialNumber").toString());
                }
                //去重，并返回Identifies数组
                String[] identifies = ifRepeat(serialNumberList);
                //得到当前Identify的位置
                int index = searchIndex(identifies, currentSerialNumber);
                //如果此identify不在所有列表内，则不做处理
                String currentIdentifies = "";
                if (index != -1) {
                    //如果此identify是最后一个，则提示
                    if (index == identifies.length-1) {
                        promptInfoView("没有下一条了!");
                    } else {
                        currentIdentifies = identifies[index + 1];
                        currentSerialNumber = currentIdentifies;
                    }
                }
                //刷新表格
                if (!"".equals(currentIdentifies)) {
                    informationDisplay(currentIdentifies);
                }

            }
        });
        // 关闭按钮
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CS.isSwitchCheck(PetSeniorInformation.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                // Opens History through a new intent; this activity is not finished here.
                Intent intent = new Intent(PetSeniorInformation.this, History.class);
                startActivity(intent);
            }
        });
        // 确认按钮
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CS.isSwitchCheck(PetSeniorInformation.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                // Each confirm reopens the database through LiteDatabase and overwrites the shared
                // field.
                sqLiteDatabase = liteDatabase.openDB();
                if (sqLiteDatabase == null) {
                    liteDatabase.CloseDB(null, cursor);
                }

                // Spinner positions, not item labels, are stored for sex and species. The age is
                // the year field times 12, so "3" gives 36 months. An empty or non-numeric year
                // throws NumberFormatException before the transaction starts.
                TestResult testResult = new TestResult();

                // 主人
                testResult.setHostName(hostName.getText().toString());
                // 宠物名字
                testResult.setPetName(petName.getText().toString());
                // 宠物性别
                testResult.setPetGender(petSex.getSelectedItemPosition());
                // 宠物种类
                testResult.setPetSpecies(petKind.getSelectedItemPosition());
                // 宠物年龄（月）
                testResult.setPetAge(Integer.parseInt(petYear.getText().toString())*12);

                // 启用事务
                sqLiteDatabase.beginTransaction();

                // setTransactionSuccessful runs only if the conversion and update finish; on an
                // exception endTransaction in finally rolls the update back.
                try {
                    // 将实体转换为ContentValues
                    ContentValues initialValues = Utils.parsingClass(testResult.getClass(),
                            testResult);
                    // Updates every test_results row whose serial_number equals
                    // currentSerialNumber with the values Utils.parsingClass produces from the
                    // entity.
                    sqLiteDatabase.update("test_results",
                            initialValues, "serial_number = ?", new String[]{currentSerialNumber});
                    sqLiteDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sqLiteDatabase.endTransaction();
                }
            }
        });
    }

    // 显示测试结果
    @SuppressWarnings("unchecked")
    private void informationDisplay(String currentIdentifies) {
        // Any exception while reading the maps, casting values or querying is printed and ends the
        // refresh, so the views filled before the failure keep their new values.
        try {
            List<Map<String, Object>> dataList = History.data;
            // Header fields and pet fields always come from row 0 of History.data.
            serialNumber.setText(dataList.get(0).get("serialNumber").toString());
            sampleType.setText(dataList.get(0).get("sampleType").toString());
            // Builds a dash-joined list of project numbers. A value is appended only where it
            // differs from the next row's, so runs of equal neighbours appear once. For A, A, B:
            // i=0 is skipped, i=1 appends "A-", and the last row appends "B", giving "A-B".
            StringBuffer stringBuilder = new StringBuffer("");
            for(int i = 0;i<dataList.size();i++){
                if(i==dataList.size()-1){
                    stringBuilder.append(dataList.get(i).get("projectNumber"));
                }else{
                    // equals is called on this row's value, so a null projectNumber throws and is
                    // caught by the outer catch.
                    if(!dataList.get(i).get("projectNumber").equals(dataList.get(i+1).get("projectNumber"))){
                        stringBuilder.append(dataList.get(i).get("projectNumber")+"-");
                    }
                }
            }
            // The id barcodeText receives the joined project numbers, not a value from the map.
            barcode.setText(stringBuilder);
            sampleNo.setText(dataList.get(0).get("sampleId").toString());

            hostName.setText(dataList.get(0).get("hostName").toString());
            petName.setText(dataList.get(0).get("petName").toString());


            petYear.setText(dataList.get(0).get("petYear").toString());
            petMonth.setText(dataList.get(0).get("petMonth").toString());
            // These casts require the map to hold Integer values under these keys; any other type
            // throws ClassCastException.
            petSex.setSelection(((Integer) dataList.get(0).get("petGenderOriginalValue")).intValue());
            petKind.setSelection(((Integer) dataList.get(0).get("petKindOriginalValue")).intValue());

            TableLayout layoutParent = (TableLayout) findViewById(R.id.resultTable);
            // Clears the result table so that entries from an earlier refresh do not stay behind.
            layoutParent.removeAllViews();

            ListView showDetectCommonItem = (ListView) findViewById(R.id.testResultItem);

            // 设置适配器
            final Multichannel.CustomAdapter customAdapter = new Multichannel.CustomAdapter(PetSeniorInformation.this, dataList,
                    R.layout.test_result_item, new String[]{"projectName", "subProjectName", "results", "unit"},
                    new int[]{R.id.projectName, R.id.subProjectName, R.id.resultValue, R.id.unit});
            // The adapter maps each row's projectName, subProjectName, results and unit into the
            // matching views of test_result_item.
            showDetectCommonItem.setAdapter(customAdapter);
            lineChart = (LineChart) findViewById(R.id.lineChart);
            final List<String> xVals = new ArrayList<>();
            final List<Entry> yVals = new ArrayList<>();


            //曲线
            String sql = "SELECT curve_data FROM test_results WHERE serial_number = ?";
            sqLiteDatabase = liteDatabase.openDB();
            if (sqLiteDatabase == null) {
                liteDatabase.CloseDB(null, cursor);
            }
            // Uses row 0's serial number as the query parameter and collects every returned
            // curve_data row, in query order, into curveList.
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(dataList.get(0).get("serialNumber"))});
            final List<String> curveList = new ArrayList<>();
            while (cursor.moveToNext()) {
                curveList.add(cursor.getString(0));
            }
            // Only the first curve is drawn at first; if the query returned no rows, get(0) throws
            // and the chart stays as it was.
            double[] doubles = Utils.parseArray(curveList.get(0));
            // Each sample becomes a point at x = its index with label "0", "1" and so on, so a
            // curve of 3 values plots at x 0, 1, 2.
            for (int i = 0; i < doubles.length; i++) {
                xVals.add(String.valueOf(i));
                yVals.add(new Entry(((float) doubles[i]), i));
            }
            //画曲线
            ChartUtil.showChart(PetSeniorInformation.this, lineChart, xVals, yVals, " ", "T/C", "");

            // 测试结果点击监听
            showDetectCommonItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                View v = null;

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // Clicking item i marks it selected and plots the i-th queried curve, so list
                    // position i must line up with the i-th curve_data row.
                    customAdapter.setSelectedPosition(i);

                    double[] datas = Utils.parseArray(curveList.get(i));

                    // 只显示所选项的曲线
                    xVals.clear();
                    // xVals and yVals are the same lists captured by the listener, so they are
                    // emptied and refilled each time before being redrawn.
                    yVals.clear();
                    for (int y = 0; y < datas.length; y++) {
                        xVals.add(String.valueOf(y));
                        yVals.add(new Entry(((float) datas[y]), y));
                    }
                    ChartUtil.showChart(PetSeniorInformation.this, lineChart, xVals, yVals, " ", "T/C", "");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first index whose element equals searchName, or -1 if none does. A null
     * searchName returns -1; a null element throws NullPointerException.
     */
    public static int searchIndex(String args[], String searchName) {
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals(searchName))
                return i;
        }
        return -1;
    }

    /**
     * Returns the distinct values in first-occurrence order; an empty list gives an empty array.
     */
    public static String[] ifRepeat(List<String> list) {
        if (list.size() == 0) {
            return new String[0];
        }
        // LinkedHashSet drops later duplicates but keeps insertion order, which the navigation
        // buttons rely on for previous and next.
        LinkedHashSet<String> set = new LinkedHashSet<String>(list);
        Iterator<String> it = set.iterator();
        String[] arr = new String[set.size()];
        int i = 0;
        while (it.hasNext()) {
            arr[i] = it.next();
            i++;
        }
        return arr;
    }

    // 提示信息
    private void promptInfoView(String tips) {
        LayoutInflater mInflater = LayoutInflater.from(this);
        View alertDialogView = mInflater.inflate(R.layout.alert_prompt, null);
        TextView tishi = (TextView) alertDialogView.findViewById(R.id.tishi);
        final Button button = (Button) alertDialogView.findViewById(R.id.btn_save_pop);
        tishi.setText(tips);

        final AlertDialog.Builder builder = new AlertDialog.Builder(PetSeniorInformation.this);
        builder.setView(alertDialogView);
        // Not cancelable, so the only way to close the prompt is its own button.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        // Setting the view again with zero spacing removes the dialog's default padding around the
        // custom layout.
        dialog.setView(alertDialogView, 0, 0, 0, 0);
        dialog.show();
        // The listener is attached after show; it dismisses the dialog, first calling
        // SerialPortUtil.writeSpeed(0) when the touchBuzzingSwitch setting is on.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(PetSeniorInformation.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                dialog.dismiss();
            }
        });
    }

}

/*
 * Shows the full record for one quality control serial number, lets the user step to the previous
 * or next distinct serial number, and saves edited tester details to the test_results table.
 * onCreate binds the views and click handlers, then reads the starting serial number from
 * QualityControlTest.currentSerialNumber and calls informationDisplay. informationDisplay fills
 * the fields, the result table and the curve chart from QualityControlTest.dataList. The
 * currentSerialNumber field is the shared state: the previous and next handlers move it, and the
 * confirm handler uses it as the key for the database update.
 */
package com.prinono.desktopComputer.mainProgram.qualityControl;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.prinono.desktopComputer.BaseActivity;
import com.prinono.desktopComputer.MyApplication;
import com.prinono.desktopComputer.R;
import com.prinono.desktopComputer.database.LiteDatabase;
import com.prinono.desktopComputer.entity.SubprojectDetails;
import com.prinono.desktopComputer.entity.TestResult;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.ChartUtil;
import com.prinono.desktopComputer.utils.Language;
import com.prinono.desktopComputer.utils.SerialPortUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class QualityControlSeniorInfo extends BaseActivity {

    private TextView sampleNum, sampleType, barcode, testProject, testPeopleName, testPeopleNationText,
            birthYear, birthMonth, birthDay, testPeopleAddress, testPeopleIdCard, testBeginTime, testEndTime;
    private LineChart lineChart;
    private Spinner testPeopleSex;      // 检测者性别下拉列表

    private LiteDatabase liteDatabase;
    private SQLiteDatabase sqLiteDatabase;
    private Cursor cursor = null;

    /**
     * Serial number now on screen. The previous and next handlers change it only when a move
     * succeeds, and confirm skips saving while it is empty.
     */
    private String currentSerialNumber;

    private Button nextInfo, previousInfo, closeBtn, confirmBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.senior_information);

        //Activity管理
        MyApplication.getInstance().addActivity(this);

        //将窗口设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //初始化数据库文件
        liteDatabase = new LiteDatabase(this);

        initControl();
        listening();

        // The first record comes from the static field on the list screen, so that screen must set
        // it before starting this activity.
        currentSerialNumber = QualityControlTest.currentSerialNumber;

        informationDisplay(currentSerialNumber);
    }

    /**
     * 初始化控件
     */
    private void initControl(){
        lineChart = (LineChart) this.findViewById(R.id.lineChart);
        sampleNum = (TextView) this.findViewById(R.id.sampleNumText);   //样本编号
        sampleType = (TextView) this.findViewById(R.id.sampleTypeText); //样本类型
        barcode = (TextView) this.findViewById(R.id.barcodeText);   //项目编号
        testProject = (TextView) this.findViewById(R.id.testProjectText);   //检测项目
        testPeopleName = (TextView) this.findViewById(R.id.testPeopleNameText); //检测者名字
        testPeopleSex = (Spinner) this.findViewById(R.id.testPeopleSex);    //检测者性别
        testPeopleNationText = (TextView) this.findViewById(R.id.testPeopleNationText); //检测者民族
        birthYear = (TextView) this.findViewById(R.id.birthYear);
        birthMonth = (TextView) this.findViewById(R.id.birthMonth);
        birthDay = (TextView) this.findViewById(R.id.birthDay);
        testPeopleAddress = (TextView) this.findViewById(R.id.testPeopleAddressText);   //检测者住址
        testPeopleIdCard = (TextView) this.findViewById(R.id.testPeopleIdCardText); //检测者身份证
        testBeginTime = (TextView) this.findViewById(R.id.testBeginTimeText);   //检测开始时间
        testEndTime = (TextView) this.findViewById(R.id.testEndTimeText);   //检测结束时间
        nextInfo = (Button)this.findViewById(R.id.nextInfo);
        previousInfo = (Button)this.findViewById(R.id.previousInfo);
        closeBtn = (Button) this.findViewById(R.id.closeBtn);
        confirmBtn = (Button)this.findViewById(R.id.confirmBtn);
    }

    /**
     * 监听
     */
    private void listening(){
        previousInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button handler here first checks the touchBuzzingSwitch setting and calls
                // SerialPortUtil.writeSpeed(0) only when the setting is on.
                boolean touchBuzzingSwitch = CS.isSwitchCheck(QualityControlSeniorInfo.this, "touchBuzzingSwitch");
                if(touchBuzzingSwitch){
                    SerialPortUtil.writeSpeed(0);
                }

                // The list is rebuilt from dataList on every click, so it always follows the list
                // screen's current data. A row with no serialNumber entry throws a
                // NullPointerException on toString.
                List<Map<String, Object>> datas = QualityControlTest.dataList;
                List<String> serialNumberList = new ArrayList<>();
                for(int i = 0; i < datas.size(); i++){
                    Map<String, Object> map = datas.get(i);
                    serialNumberList.add(map.get("serialNumber").toString());
                }
                String previousSerialNumber = "";
                // Several rows can share one serial number, since informationDisplay gathers every
                // matching row. Removing duplicates lets one step move one record: [A, A, B, C, C]
                // becomes [A, B, C], and current B at index 1 steps back to A.
                String[] strings = ifRepeat(serialNumberList);
                int index = searchIndex(strings, currentSerialNumber);
                // At the first entry (0) or when the current number is absent (-1),
                // previousSerialNumber stays empty and the display is left unchanged.
                if(index != -1 && index != 0){
                    previousSerialNumber = strings[index - 1];
                    currentSerialNumber = previousSerialNumber;
                }
                if(!"".equals(previousSerialNumber)){
                    informationDisplay(previousSerialNumber);
                }

            }
        });

        //下一条详情查询
        nextInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean touchBuzzingSwitch = CS.isSwitchCheck(QualityControlSeniorInfo.this, "touchBuzzingSwitch");
                if(touchBuzzingSwitch){
                    SerialPortUtil.writeSpeed(0);
                }
                List<Map<String, Object>> datas = QualityControlTest.dataList;
                List<String> serialNumberList = new ArrayList<>();
                for(int i = 0; i < datas.size(); i++){
                    Map<String, Object> map = datas.get(i);
                    serialNumberList.add(map.get("serialNumber").toString());
                }
                String nextSerialNumber = "";
                String[] strings = ifRepeat(serialNumberList);
                int index = searchIndex(strings, currentSerialNumber);
                // The last index, or -1 when the current number is absent, leaves nextSerialNumber
                // empty. For example, with [A, B, C] and current C, index 2 equals length - 1, so
                // nothing changes.
                if(index != -1 && index != strings.length - 1){
                    nextSerialNumber = strings[index + 1];
                    currentSerialNumber = nextSerialNumber;
                }
                if(!"".equals(nextSerialNumber)){
                    informationDisplay(nextSerialNumber);
                }
            }
        });

        //关闭按钮
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean touchBuzzingSwitch = CS.isSwitchCheck(QualityControlSeniorInfo.this, "touchBuzzingSwitch");
                if(touchBuzzingSwitch){
                    SerialPortUtil.writeSpeed(0);
                }
                // 跳转质控界面
                Intent intent = new Intent(QualityControlSeniorInfo.this, QualityControlTest.class);
                intent.putExtra("status", false);
                startActivity(intent);
            }
        });

        //保存高级信息
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean touchBuzzingSwitch = CS.isSwitchCheck(QualityControlSeniorInfo.this, "touchBuzzingSwitch");
                if(touchBuzzingSwitch){
                    SerialPortUtil.writeSpeed(0);
                }

                TestResult testResult = new TestResult();
                testResult.setDetectionName(testPeopleName.getText().toString());      //检测者姓名
                // Saves the spinner position as an integer. It uses the same order
                // informationDisplay uses when it selects 1 for 男, 2 for 女 and 0 otherwise.
                testResult.setDetectionGender(testPeopleSex.getSelectedItemPosition()); //检测者性别，保存整形
                testResult.setDetectionNational(testPeopleNationText.getText().toString());    //检测者民族
                testResult.setDetectionAddress(testPeopleAddress.getText().toString()); //检测者住址
                testResult.setDetectionIdCard(testPeopleIdCard.getText().toString());   //检测者身份证

                // 将年月日拼接成字符串
                int year = 0, month =0 ,day = 0;
                if(!"".equals(birthYear.getText().toString())){
                    year = Integer.parseInt(birthYear.getText().toString());
                }
                if(!"".equals(birthMonth.getText().toString())){
                    month = Integer.parseInt(birthMonth.getText().toString());
                }
                if(!"".equals(birthDay.getText().toString())){
                    day = Integer.parseInt(birthDay.getText().toString());
                }

                String birthday = year + "-" + month + "-" + day;
                testResult.setDetectionBirthday(birthday);  //检测者生日

                testResult.setSerialNumber(currentSerialNumber);    //模式(样本编号)

                //保存到数据库
                if(!"".equals(currentSerialNumber)){
                    // Only the database row changes. QualityControlTest.dataList keeps its old
                    // values, and informationDisplay reads from that list.
                    saveTestResults(testResult);
                }
            }
        });
    }

    //保存测试结果
    private void saveTestResults(TestResult testResult){
        sqLiteDatabase = liteDatabase.openDB();
        if(sqLiteDatabase == null){
            liteDatabase.CloseDB(sqLiteDatabase, cursor);
        }

        // Any exception from the update, including one from a null handle, is caught and logged,
        // so a failed save gives no sign to the user.
        try{
            // 做个保存sql语句
            String updateInformation = "update test_results set detection_name = ?, detection_gender = ?"
                    + ", detection_national = ?, detection_birthday = ?"
                    + ", detection_address = ?, detection_id_card = ? where serial_number = ?";

            // The WHERE clause matches on serial_number, so every row with that number gets the
            // same tester fields. If no row matches, nothing is written and no error is raised.
            sqLiteDatabase.execSQL(updateInformation, new Object[]{
                    testResult.getDetectionName(), testResult.getDetectionGender(),
                    testResult.getDetectionNational(), testResult.getDetectionBirthday(),
                    testResult.getDetectionAddress(), testResult.getDetectionIdCard(), currentSerialNumber});
        } catch (Exception e){
            e.printStackTrace();
            Log.e("高级信息保存", e.getMessage());
        }
    }

    /**
     * 根据序列号查询
     */
    private void informationDisplay(String serialNumber){
        // All the display steps share this one try block. An exception at any step skips every
        // later step: the subproject table and the chart keep what the previous record showed.
        try{
            // 查询内容
            String testNumber = "";     //样本编号
            String testSample = "";     //样本类型
            String projectId = "";      //项目编号
            String projectName = "";    //检测项目
            String detectionName = "";  //检测者姓名
            String detectionSex = "";   //检测者性别
            String detectionNational = "";  //检测者民族
            String detectionBirthday = "";  //检测者生日
            String detectionAddress = "";   //检测者住址
            String detectionIdCard = "";    //检测者身份证
            String detectionBeginTime = ""; //检测开始时间
            String detectionEndTime = ""; //检测结束时间
            String curveData = ""; // 曲线
            List<SubprojectDetails> subprojectDetailsList = new ArrayList<>();  //字项目详情列表

            List<Map<String, Object>> dataList = QualityControlTest.dataList;

            for(int i = 0; i < dataList.size(); i++){
                Map<String, Object> dataMap = dataList.get(i);
                // equals compares the stored object with the String argument, so a stored value
                // that is not a String never matches, even when its toString would.
                if(dataMap.get("serialNumber").equals(serialNumber)){
                    // The header fields are overwritten by each matching row, so the last match
                    // wins. Each match also adds one subproject entry below.
                    testNumber = dataMap.get("serialNumber").toString();
                    testSample = dataMap.get("sampleName").toString();
                    projectId = dataMap.get("projectNumber").toString();
                    detectionName = dataMap.get("detectionName").toString();
                    detectionSex = dataMap.get("detectionSex").toString();
                    detectionNational = dataMap.get("detectionNational").toString();
                    detectionBirthday = dataMap.get("detectionBirthday").toString();
                    detectionAddress = dataMap.get("detectionAddress").toString();
                    detectionIdCard = dataMap.get("detectionIdCard").toString();
                    detectionBeginTime = dataMap.get("testStartTime").toString();
                    detectionEndTime = dataMap.get("testEndTime").toString();
                    curveData = dataMap.get("curveData").toString();
                    projectName = dataMap.get("projectName").toString();
                    SubprojectDetails subprojectDetails = new SubprojectDetails();
                    subprojectDetails.setSubprojectsName(dataMap.get("subProjectName").toString());
                    subprojectDetails.setConcentration(dataMap.get("results").toString());
                    subprojectDetails.setUnit(dataMap.get("unit").toString());
                    subprojectDetailsList.add(subprojectDetails);
                }
            }

            //显示样本编号
            sampleNum.setText(testNumber);
            //显示样本类型
            sampleType.setText(testSample);
            //显示项目编号
            barcode.setText(projectId);
            //显示项目名称
            testProject.setText(projectName);
            //显示检测者姓名
            testPeopleName.setText(detectionName);
            //显示检测者性别
            if("男".equals(detectionSex)){
                // 男 selects position 1, 女 selects position 2, and any other value selects position
                // 0. Confirm stores this position.
                testPeopleSex.setSelection(1);
            } else if("女".equals(detectionSex)){
                testPeopleSex.setSelection(2);
            } else{
                testPeopleSex.setSelection(0);
            }
            //显示检测者民族
            testPeopleNationText.setText(detectionNational);
            //显示检测者生日
            if(!"".equals(detectionBirthday)){
                // The birthday is expected as three parts split at "-", and a 0 part shows as a
                // blank field: "1990-0-5" gives 1990, blank, 5. Fewer than three parts throw an
                // ArrayIndexOutOfBoundsException, which skips the rest of the display. An empty
                // birthday leaves the previous record's date fields unchanged.
                String[] date = detectionBirthday.split("-");
                birthYear.setText(Integer.parseInt(date[0]) == 0 ? "" : date[0]);
                birthMonth.setText(Integer.parseInt(date[1]) == 0 ? "" : date[1]);
                birthDay.setText(Integer.parseInt(date[2]) == 0 ? "" : date[2]);
            }
            //显示检测者住址
            testPeopleAddress.setText(detectionAddress);
            //显示检测者身份证
            testPeopleIdCard.setText(detectionIdCard);
            //显示检测开始时间
            testBeginTime.setText(detectionBeginTime);
            //显示检测结束时间
            testEndTime.setText(detectionEndTime);

            //显示字项目详情
            TableLayout resultTable = (TableLayout)this.findViewById(R.id.resultTable);
            // 去除所有的子View
            resultTable.removeAllViews();
            // Clearing the table first and then adding one row per matching data row keeps a
            // record from showing another record's lines. Each row has three cells of fixed pixel
            // widths 132, 136 and 132 and a height of 33.
            for(int i = 0; i < subprojectDetailsList.size(); i++){
                SubprojectDetails subprojectDetails = subprojectDetailsList.get(i);
                TableRow tableRow = new TableRow(this.getApplicationContext());
                TextView subProjectNameText = new TextView(this.getApplicationContext());
                TextView resultText = new TextView(this.getApplicationContext());
                TextView unitText = new TextView(this.getApplicationContext());

                subProjectNameText.setTextColor(Color.BLACK);
                subProjectNameText.setTextSize(16);
                subProjectNameText.setWidth(132);
                subProjectNameText.setHeight(33);
                subProjectNameText.setGravity(Gravity.CENTER);
                subProjectNameText.setBackgroundResource(R.drawable.shapes);
                subProjectNameText.setText(subprojectDetails.getSubprojectsName());

                resultText.setTextColor(Color.BLACK);
                resultText.setTextSize(16);
                resultText.setWidth(136);
                resultText.setHeight(33);
                resultText.setGravity(Gravity.CENTER);
                resultText.setBackgroundResource(R.drawable.shapes);
                resultText.setText(subprojectDetails.getConcentration());

                // A result whose text contains Language.positive is drawn in red. All other
                // results stay black.
                if(subprojectDetails.getConcentration().contains(Language.positive)){
                    resultText.setTextColor(Color.RED);
                }

                unitText.setTextColor(Color.BLACK);
                unitText.setTextSize(16);
                unitText.setWidth(132);
                unitText.setHeight(33);
                unitText.setGravity(Gravity.CENTER);
                unitText.setBackgroundResource(R.drawable.shapes);
                unitText.setText(subprojectDetails.getUnit());

                tableRow.setBackgroundColor(Color.WHITE);
                tableRow.addView(subProjectNameText);
                tableRow.addView(resultText);
                tableRow.addView(unitText);
                resultTable.addView(tableRow, new TableLayout.LayoutParams());
            }

            //显示曲线
            String[] split = curveData.replace("[", "").replace("]", "").replace("\"", "").split(",");

            // curveData has its brackets and double quotes removed and is split at commas, so
            // ["12","34"] gives 12 and 34. An empty curveData splits into one empty string, which
            // makes parseInt throw, so the chart is not redrawn.
            List<String> lineChartXDate = new ArrayList<>();
            List<Entry> lineChartYDate = new ArrayList<>();
            for(int i = 0; i < split.length; i++){
                lineChartXDate.add(String.valueOf(i));

                // The regular expression removes everything up to the last non-digit that comes
                // before a run of digits, so only the trailing digits are parsed: "a:45" gives 45
                // and "12.5" gives 5. Each point is labelled with its position 0, 1, 2 and so on.
                lineChartYDate.add(new Entry(Integer.parseInt(split[i].replaceAll(".*[^\\d](?=(\\d+))","")), i));
            }
            ChartUtil.showChart(this, lineChart, lineChartXDate, lineChartYDate, " ", "T/C", "");
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    // 查找是否存在相同的序列号并返回其位置
    public static int searchIndex(String[] scr, String search) {
        // 利用遍历查找元素
        // 在java中，字符串之间的==比较，比的是引用，所以不能用于比较字符串之间的内容
        for (int i = 0; i < scr.length; i++){
            if (scr[i].equals(search)){
                return i;
            }
        }
        // Returns the first matching index. It returns -1 when no element matches, including for
        // an empty array, and the navigation handlers then leave the display unchanged.
        return -1;
    }

    // 创建方法，用于判断是否重复及去除重复序列号的剩余序列号
    public static String[] ifRepeat(List<String> dataList){
        // An empty input returns a zero-length array, so searchIndex returns -1 and navigation
        // does nothing.
        if (dataList.size() == 0){
            return new String[0];
        }
        //去重并保持顺序:
        LinkedHashSet<String> set = new LinkedHashSet<>(dataList);

        //存放到数组
        String[] somArray = new String[set.size()];
        // Copies the elements in the set's order, which is the order each value was first seen:
        // [A, A, B, A] gives [A, B].
        Iterator iterator = set.iterator();
        int index = 0;
        while (iterator.hasNext()){
            somArray[index++] = (String) iterator.next();
        }
        return somArray;
    }
}

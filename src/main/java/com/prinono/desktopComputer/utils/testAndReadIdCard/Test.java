/*
 * Runs an instrument test over the serial port and turns the reply into a stored result. The send
 * methods write a command frame and set writeMode. Replies arrive as messages on handler and are
 * buffered in serialData until a frame starts with 55 and ends with AA. Mode 6 decodes a barcode
 * for testCall.scanBarcode. Mode 1 loads the project setup for currentProjectNumber into the
 * fields, turns the curve into numbers, and passes the peaks through the shared
 * DrugDetectionCSexthed via positionS, getTC and calculate, then saveResult inserts testResult.
 * The caller should supply testResult through setTestResult before the test reply arrives.
 */
package com.prinono.desktopComputer.utils.testAndReadIdCard;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.prinono.desktopComputer.database.LiteDatabase;
import com.prinono.desktopComputer.entity.ProjectDetails;
import com.prinono.desktopComputer.entity.ReferenceRange;
import com.prinono.desktopComputer.entity.SectionalData;
import com.prinono.desktopComputer.entity.SignalPeakData;
import com.prinono.desktopComputer.entity.SubprojectDetails;
import com.prinono.desktopComputer.entity.TestResult;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.Language;
import com.prinono.desktopComputer.utils.SerialPortUtil;
import com.prinono.desktopComputer.utils.Utils;
import com.prinono.desktopComputer.utils.algorithm.DrugDetectionCSexthed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 测试类
 */
public class Test {

    /**
     * Shared by queryDataByNumber and saveResult. Each of them opens mDb through db.openDB and
     * hands it back to db.CloseDB when done.
     */
    private SQLiteDatabase mDb = null;
    /**
     * Holds the query in progress, so the finally block in queryDataByNumber passes the last one
     * opened to CloseDB.
     */
    private Cursor cursor = null;

    /**
     * 请求数据时不同值区分各种操作
     */
    private int writeMode = 0;

    /**
     * Hex text gathered from several serial messages. It is reset to empty only once a whole 55…AA
     * frame has been taken out.
     */
    private String serialData = "";

    //项目明细
    private ProjectDetails projectDetails = new ProjectDetails();
    //子项目明细
    private SubprojectDetails subprojectDetails = new SubprojectDetails();
    //参考范围
    private ReferenceRange referenceRange = new ReferenceRange();
    //信号峰数据
    private SignalPeakData signalPeakData = new SignalPeakData();
    //参数段数据
    private SectionalData sectionalData = new SectionalData();
    //检测结果
    private TestResult testResult = new TestResult();

    /**
     * Each query method replaces these lists with new ones. Index i of subprojectDetailsList lines
     * up with TC[i], ld_X[i] and ld_Y[i] in drugDetectionCSexthed and with results[i] in
     * calculate.
     */
    List<SignalPeakData> signalPeakDataList = new ArrayList<>();
    List<SubprojectDetails> subprojectDetailsList = new ArrayList<>();
    List<ReferenceRange> referenceRangeList = new ArrayList<>();
    List<SectionalData> sectionalDataList = new ArrayList<>();
    /**
     * One instance serves every test. Its public fields C, T, T1–T5, TC, ld_X and ld_Y carry
     * values from positionS to getTC and on to calculate.
     */
    private DrugDetectionCSexthed drugDetectionCSexthed;
    private LiteDatabase db;
    private SharedPreferences sharedPreferences;

    //当前项目编号
    private String currentProjectNumber;
    //测试编号
    private int testNumber;
    /**
     * Set by positionS to the curve value at DrugDetectionCSexthed.peakIndex when a signal peak
     * uses algorithm 0.
     */
    private int cLineData;
    //当前结果计算是否失败
    private boolean calculateFailed;

    /**
     * 接口回调，用以与activity通信
     */
    private TestCall testCall;

    /**
     * 构造方法
     */
    public Test(SharedPreferences sharedPreferences, Context context,TestCall testCall) {
        this.sharedPreferences = sharedPreferences;
        this.testCall = testCall;
        this.db = new LiteDatabase(context);
        drugDetectionCSexthed = new DrugDetectionCSexthed(context);

        // handler is a field initializer, and Java runs those before the constructor body, so
        // handler is already set when it is registered here.
        initHandler();
    }

    public void initHandler() {
        // Hands this instance's handler to SerialPortUtil so serial replies reach readSerialData.
        SerialPortUtil.initReceiveHandler(handler);
    }

    //扫码编号
    private int scanNumber;

    public void setTestNumber(int testNumber) {
        // The channel number sent in the next sendMultichannelTest frame. That method then
        // increases it by one.
        this.testNumber = testNumber;
    }

    public void setScanNumber(int scanNumber) {
        // The channel number sent in the next sendMultichannelScanBarcode frame. That method then
        // increases it by one.
        this.scanNumber = scanNumber;
    }

    public void setTestResult(TestResult testResult){
        // The object set here is filled in by getTcValue, getTC and calculate and then inserted by
        // saveResult. Its sample type picks the concentration factor, and its serial number is
        // passed to testSuccess.
        this.testResult=testResult;
    }

    /**
     * 扫码枪扫码（多通道）
     */
    public void sendMultichannelScanBarcode() {
        // Layout before Utils.fram: byte 0 is 0x55, byte 3 is 0x13, byte 4 is 1, byte 5 is 1 and
        // byte 6 is the channel. The remaining bytes stay zero.
        byte[] scancode = new byte[10];

        /** 数据头 */
        scancode[0]=(byte)0x55;
        /** 应答类型 */
        scancode[3] =0x13;
        /** 数据长度 */
        scancode[4] =0x01;
        /** 数据 */
        scancode[5] =0x01;
        /** 数据 */
        scancode[6] =(byte)scanNumber;

        /////////////////////////////////////////////

        byte[] datas = Utils.fram(scancode);

        SerialPortUtil.sendSerialPortData(datas);

        // When the reply frame completes, readSerialData sees mode 6 and hands the decoded barcode
        // to testCall.scanBarcode.
        writeMode = 6;

        // The number is used first and then increased. For example, scanNumber 3 puts 0x03 into
        // byte 6 and leaves 4 for the next scan. Only the low 8 bits go into the frame.
        scanNumber++;
    }

    /**
     * 开始测试（多通道）
     */
    public void sendMultichannelTest(String currentNumber) {

        // Registers this handler again before each multichannel test, in the same way the
        // constructor does.
        initHandler();

        // Same layout as the scan frame, except that byte 3 is 0x14 and byte 6 carries testNumber.
        byte[] test = new byte[10];

        byte[] datas;

        /** 数据头 */
        test[0]=(byte)0x55;
        /** 应答类型 */
        test[3] =0x14;
        /** 数据长度 */
        test[4] =0x01;
        /** 数据 */
        test[5] =0x01;
        /** 数据 */
        test[6] =(byte)testNumber;

        /////////////////////////////////////////////

        datas = Utils.fram(test);

        SerialPortUtil.sendSerialPortData(datas);

        // Mode 1 makes the reply go through queryDataByNumber and getTcValue.
        writeMode = 1;

        // queryDataByNumber reads this when the reply arrives, and saveResult stores it under
        // "barcode". It must be set before the reply frame is complete.
        currentProjectNumber = currentNumber;

        // Used first and then increased. For example, testNumber 2 is sent as 0x02 and the next
        // test sends 3.
        testNumber++;
    }

    /**
     * 扫码枪扫码（旧款普通）
     */
    public void sendScanBarcode() {
        writeMode = 6;
        // The single-channel variants only pass the mode to SerialPortUtil.writeSpeed. Neither
        // scanNumber nor testNumber changes.
        SerialPortUtil.writeSpeed(writeMode);
    }

    /**
     * 开始测试（普通）
     */
    public void sendTest(String currentNumber) {
        writeMode = 1;
        SerialPortUtil.writeSpeed(writeMode);
        // As in the multichannel test, the project number is kept here for the query and the save
        // that follow the reply.
        currentProjectNumber = currentNumber;
    }


    /**
     * 子线程回调
     */
    public Handler handler = new Handler() {
        // The no-argument Handler constructor binds to the Looper of the thread that builds Test.
        // handleMessage, and every testCall callback made from it, runs on that thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 261 is the only message code acted on. Any other code goes straight to
                // super.handleMessage.
                case 261:
                    //收到串口返回的数据
                    Object serialData = msg.obj;

                    try {
                        // Any exception thrown by frame parsing, database reads or result
                        // calculation ends here as testFailure(Language.testFail). getTC and
                        // saveResult catch their own exceptions.
                        readSerialData(serialData.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        testCall.testFailure(Language.testFail);
                    }

                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 读取串口返回的数据（测试）
     */
    private void readSerialData(String hex) {

        // Serial data can arrive in pieces, so each piece is appended and the buffer is checked as
        // a whole.
        serialData = serialData + hex;

        // Looks at the start of the whole buffer, not of the newest piece.
        String starth = serialData.substring(0, 2);

        if ("55".equals(starth)) {        //数据收到头为55再解析

            // A frame is complete only when the buffer also ends in AA. Until then the pieces keep
            // collecting.
            String endh = serialData.substring(serialData.length() - 2);

            if ("AA".equals(endh)) {     //数据接收到尾为AA，解析数据

                System.out.println("Test工具类接收: " + serialData);

                // Utils.analyticalData turns the complete frame into the string that both branches
                // cut at fixed offsets.
                String data = Utils.analyticalData(serialData);
                // Cleared before the dispatch, so the next frame starts from an empty buffer even
                // when processing this one throws.
                serialData = "";

                // With any mode other than 1 or 6, including the starting value 0, a complete
                // frame is dropped once the buffer has been cleared.
                switch (writeMode) {
                    case 1:     //计算TC值
                        // Must run first, because getTcValue reads projectDetails and the four
                        // lists filled here.
                        queryDataByNumber();
                        getTcValue(data);
                        break;

                    case 6:     //获取条码
                        // Drops the first 14 and the last 6 characters, the same cut getTcValue
                        // makes, and keeps only the barcode payload for CS.GB2312ToString.
                        data = data.substring(14, data.length() - 6);
                        data = CS.GB2312ToString(data);

                        System.out.println("扫描到的条码: " + data);

                        testCall.scanBarcode(data);
                        break;
                }
            }
        }
    }

    /**
     * 根据项目编号从数据库查询项目数据
     */
    private void queryDataByNumber() {
        String projectTableSql = "select * from project_details where project_number = ?";
        String subprojectTableSql = "select * from subprojects_details where project_number = ?";
        String signalPeakTableSql = "select * from signal_peak_data where project_number = ?";
        String sectionalDataSql = "select * from sectional_data where project_number = ?";
        // String.valueOf turns a null project number into the text "null", which the queries then
        // look up as a project number.
        String[] numberArgs = new String[]{String.valueOf(currentProjectNumber)};

        // The reads run in a fixed order: project, subprojects, reference ranges by subproject
        // name, signal peaks, then sectional data. The finally block closes the database even if a
        // read throws.
        mDb = db.openDB();
        try {
            cursor = mDb.rawQuery(projectTableSql, numberArgs);
            queryProjectDetails(cursor);
            cursor.close();

            // Must come before the reference-range query, whose placeholders and arguments come
            // from subprojectDetailsList.
            cursor = mDb.rawQuery(subprojectTableSql, numberArgs);
            querySubprojectsDetails(cursor);
            cursor.close();

            // Builds one placeholder per subproject, so three names give "in (?,?,?)". The closing
            // parenthesis is added on the last name, or at once when there are no subprojects.
            String referenceRangeSql = "select * from reference_range where subprojects_name in (";
            String[] nameArgs = new String[subprojectDetailsList.size()];
            if (nameArgs.length == 0) {
                referenceRangeSql += ")";
            }
            for (int i = 0; i < subprojectDetailsList.size(); i++) {
                String name = "?";
                nameArgs[i] = String.valueOf(subprojectDetailsList.get(i).getSubprojectsName());
                if (i != subprojectDetailsList.size() - 1) {
                    name += ",";
                } else {
                    name += ")";
                }
                referenceRangeSql += name;
            }

            // nameArgs has one value for each "?", in subproject order, so each name binds to its
            // own placeholder.
            cursor = mDb.rawQuery(referenceRangeSql, nameArgs);
            queryReferenceRange(cursor);
            cursor.close();

            cursor = mDb.rawQuery(signalPeakTableSql, numberArgs);
            querySignalPeakData(cursor);
            cursor.close();

            cursor = mDb.rawQuery(sectionalDataSql, numberArgs);
            querySectionalData(cursor);
        } finally {
            // The earlier cursors were closed inline. Only the sectional-data cursor, or the one
            // open when an exception struck, is passed here.
            db.CloseDB(mDb, cursor);
        }
    }

    /**
     * 查询数据库段数据
     *
     * @param cursor
     */
    private void querySectionalData(Cursor cursor) {
        // Rows are kept in query order. calculate chooses a row by position (i, curveNo or 0), so
        // that order matters.
        sectionalDataList = new ArrayList<>();
        while (cursor.moveToNext()) {
            sectionalData = new SectionalData();
            sectionalData.setSectionNumber(cursor.getInt(cursor.getColumnIndex("section_number")));
            sectionalData.setCurveNo(cursor.getInt(cursor.getColumnIndex("curve_no")));
            sectionalData.setProcessingMethod(cursor.getInt(cursor.getColumnIndex("processing_method")));
            sectionalData.setLimitingConditions(cursor.getInt(cursor.getColumnIndex("limiting_conditions")));
            sectionalDataList.add(sectionalData);
        }
    }

    /**
     * 查询数据库信号峰数据
     *
     * @param cursor
     */
    private void querySignalPeakData(Cursor cursor) {
        // positionS reads this list from index 0 up to projectDetails.getValueAlgorithm() − 1, so
        // it needs at least that many rows.
        signalPeakDataList = new ArrayList<>();
        while (cursor.moveToNext()) {
            signalPeakData = new SignalPeakData();
            signalPeakData.setSignalPeakAlgorithm(cursor.getInt(cursor.getColumnIndex("signal_peak_algorithm")));
            signalPeakData.setSignalPeakStart(cursor.getInt(cursor.getColumnIndex("signal_peak_start")));
            signalPeakData.setSignalPeakEnd(cursor.getInt(cursor.getColumnIndex("signal_peak_end")));
            signalPeakData.setSignalCount(cursor.getInt(cursor.getColumnIndex("signal_count")));
            signalPeakDataList.add(signalPeakData);
        }
    }

    /**
     * 查询数据库子项目明细
     *
     * @param cursor
     */
    private void querySubprojectsDetails(Cursor cursor) {
        // A new list is made on every query, so subprojects from an earlier project do not carry
        // over.
        subprojectDetailsList = new ArrayList<>();
        while (cursor.moveToNext()) {
            subprojectDetails = new SubprojectDetails();
            subprojectDetails.setSubprojectsName(cursor.getString(cursor.getColumnIndex("subprojects_name")));
            subprojectDetails.setUnit(cursor.getString(cursor.getColumnIndex("unit")));
            subprojectDetails.setCalculationFormula(cursor.getInt(cursor.getColumnIndex("calculation_formula")));
            subprojectDetails.setDetectionRangeLowerLimit(cursor.getDouble(cursor.getColumnIndex("detection_range_lower_limit")));
            subprojectDetails.setUpperLimitDetection(cursor.getDouble(cursor.getColumnIndex("upper_limit_detection")));
            subprojectDetails.settLineChoose(cursor.getInt(cursor.getColumnIndex("t_line_choose")));
            subprojectDetails.setCurveNo(cursor.getInt(cursor.getColumnIndex("curve_no")));
            subprojectDetails.setStandardPointsDataQuantity(cursor.getInt(cursor.getColumnIndex("standard_points_data_quantity")));
            subprojectDetails.setConcentration(cursor.getString(cursor.getColumnIndex("concentration")));
            subprojectDetails.setResponseValues(cursor.getString(cursor.getColumnIndex("response_values")));
            subprojectDetails.setSubCoefficient(cursor.getDouble(cursor.getColumnIndex("sub_coefficient"))); //子项计算系数

            subprojectDetailsList.add(subprojectDetails);
        }
    }

    /**
     * 查询数据库参考范围
     *
     * @param cursor
     */
    private void queryReferenceRange(Cursor cursor) {
        // One entry per matching row. A subproject name with several ranges gives several entries.
        referenceRangeList = new ArrayList<>();
        while (cursor.moveToNext()) {
            referenceRange = new ReferenceRange();
            referenceRange.setSubprojectsName(cursor.getString(cursor.getColumnIndex("subprojects_name")));
            referenceRange.setReferenceRangeLowerLimit(cursor.getDouble(cursor.getColumnIndex("reference_range_lower_limit")));
            referenceRange.setUpperLimitReference(cursor.getDouble(cursor.getColumnIndex("upper_limit_reference")));
            referenceRangeList.add(referenceRange);
        }
    }

    /**
     * 查询数据库项目明细
     *
     * @param cursor
     */
    private void queryProjectDetails(Cursor cursor) {
        // Fills the one shared projectDetails in place. With several rows the last one wins, and
        // with none the values set earlier remain.
        while (cursor.moveToNext()) {
            projectDetails.setProjectNumber(cursor.getString(cursor.getColumnIndex("project_number")));
            projectDetails.setProjectName(cursor.getString(cursor.getColumnIndex("project_name")));
            projectDetails.setTestTime(cursor.getInt(cursor.getColumnIndex("test_time")));
            projectDetails.setValueAlgorithm(cursor.getInt(cursor.getColumnIndex("value_algorithm")));
            projectDetails.setSignalPeak(cursor.getInt(cursor.getColumnIndex("signal_peak")));
            projectDetails.settLineJudge(cursor.getInt(cursor.getColumnIndex("t_line_judge")));
            projectDetails.settLineHeaderData(cursor.getInt(cursor.getColumnIndex("t_line_header_data")));
            projectDetails.setcLineJudge(cursor.getInt(cursor.getColumnIndex("c_line_judge")));
            projectDetails.setcLineData(cursor.getInt(cursor.getColumnIndex("c_line_data")));
            projectDetails.setSerumPlasma(cursor.getDouble(cursor.getColumnIndex("serum_plasma"))); //血清血浆浓度换算系数
            projectDetails.setQualityControl(cursor.getDouble(cursor.getColumnIndex("quality_control"))); //质控液浓度换算系数
            projectDetails.setUrine(cursor.getDouble(cursor.getColumnIndex("urine")));  //尿液浓度换算系数
            projectDetails.setWholeBlood(cursor.getDouble(cursor.getColumnIndex("whole_blood")));   //全血浓度换算系数
            projectDetails.setFeces(cursor.getDouble(cursor.getColumnIndex("feces")));      //粪便浓度换算系数
            projectDetails.setOther(cursor.getDouble(cursor.getColumnIndex("other")));          //其它浓度换算系数
            projectDetails.setSecretions(cursor.getDouble(cursor.getColumnIndex("secretions")));    //痰及分泌物浓度换算系数
            projectDetails.setReserv(cursor.getDouble(cursor.getColumnIndex("reserv")));
            projectDetails.setLogarithmic(cursor.getInt(cursor.getColumnIndex("logarithmic")));      //算法对数/非对数

        }
    }

    /**
     * 解析曲线数据，计算TC值与浓度并保存结果
     *
     * @param data
     */
    private void getTcValue(String data) {
        // Example: an analyzed string of 14 + 16 + 6 characters keeps its middle
        // "000001F400000064". The regex then makes this "000001F4 00000064 ", and the split drops
        // the trailing empty piece, which gives two samples.
        data = data.substring(14, data.length() - 6);
        data = data.replaceAll("(.{8})", "$1 ");

        String[] dataArr = data.split(" ");

        //十六进制转十进制
        for (int i = 0; i < dataArr.length; i++) {
            // Strips an optional 0x or 0X. parseInt then reads the rest as hex, so "000001F4"
            // becomes "500" in dataArr. A group above 7FFFFFFF throws NumberFormatException, which
            // handleMessage reports as testFail.
            dataArr[i] = dataArr[i].replaceAll("^0[x|X]", "");
            int num = Integer.parseInt(dataArr[i], 16);
            dataArr[i] = String.valueOf(num);
            String s = String.valueOf(num);
            byte[] array = new byte[6];

            if (s.length() % 2 == 0) { // 偶数位
                byte[] bts = Utils.HexStringToBytes(s);

                if (bts.length > 1) {     //多于一个字节
                    String hexString = Utils.ByteToHexString(bts);
                    String hs = hexString.trim();
                    String[] as = hs.split(" ");
                    int[] data2 = new int[as.length];
                    for (int i2 = 0; i2 < as.length; i2++) {
                        int iii = Integer.parseInt(as[i2].substring(2, 4), 16);
                        data2[i2] = iii;

                        array[array.length - as.length + i2] = (byte) iii;
                    }
                } else {
                    String hexString = Utils.ByteToHexString(bts);
                    String hs = hexString.trim();
                    String[] as = hs.split(" ");
                    int[] data2 = new int[as.length];

                    int iii = Integer.parseInt(as[0].substring(2, 4), 16);
                    data2[0] = iii;
                    array[array.length - as.length + 0] = (byte) iii;
                }

            } else { // 奇数位，在前面补0
                String ssso = 0 + s;
                byte[] bts = Utils.HexStringToBytes(ssso);

                if (bts.length > 1) {     //多于一个字节
                    String hexString = Utils.ByteToHexString(bts);
                    String hs = hexString.trim();
                    String[] as = hs.split(" ");
                    int[] data2 = new int[as.length];
                    for (int i2 = 0; i2 < as.length; i2++) {
                        int iii = Integer.parseInt(as[i2].substring(2, 4), 16);
                        data2[i2] = iii;

                        array[array.length - as.length + i2] = (byte) iii;
                    }
                } else {
                    String hexString = Utils.ByteToHexString(bts);
                    String hs = hexString.trim();
                    String[] as = hs.split(" ");
                    int[] data2 = new int[as.length];

                    int iii = Integer.parseInt(as[0].substring(2, 4), 16);
                    data2[0] = iii;
                    array[array.length - as.length + 0] = (byte) iii;
                }
            }
        }

////////////////////////////////////////////////////////////////////////////////////////////////////////////////

        byte[] curve = new byte[4];
        for (int i = 0; i < 4; i++) {
            curve[i] = (byte) 0xFF;
        }

////////////////////////////////////////////////////////////////////////////////////////////////////////////////

        SimpleDateFormat dfdet = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String testEndTime = dfdet.format(new Date());
        //检测结束时间
        testResult.setTestEndTime(testEndTime);
        //项目编号
        testResult.setProjectNumber(projectDetails.getProjectNumber());

        // With no project name loaded, the test stops with selectChipCard before any peak work,
        // and no row is saved.
        if (projectDetails.getProjectName() == null) {
            testCall.testFailure(Language.selectChipCard);
            return;
        }

        // getTC returns C for a normal test. For multichannel products it returns −1, −2 or −3 as
        // status values, and for other products it returns 0.0 after reporting a failure.
        double TC = getTC(dataArr);

        // A 0.0 from getTC has already called testFailure. A measured C of exactly 0 with C-line
        // judging off also stops here, with no callback.
        if (TC == 0.0) {        //当前项目C线底值不正常
            return;
        }

//////////////////////////////////////////数据缓存////////////////////////////////////////////////////

        JSONArray curveJson = new JSONArray();
        // dataArr now holds decimal strings, so the stored curve is a JSON list of ints, for
        // example [500,100].
        for (int i = 0; i < dataArr.length; i++) {
            curveJson.add(Integer.valueOf(dataArr[i]));
        }

        // The curve is stored before the concentration step, so status-only results still keep
        // their curve.
        testResult.setCurveData(curveJson.toString());

/////////////////////////////////////////计算浓度////////////////////////////////////////////////////

        calculateFailed = false;
        switch (CS.product) {
            case Multichannel:
            case DrugDetectionMultichannel:
            case HumanMedicalMultichannel:
                // The negative status values are turned into text results with an empty subproject
                // list, instead of calling calculate.
                if (TC == -1.0) {        //信号值过低
                    testResult.setResults(Language.signalValueLow);
                    testResult.setRelativeSubprojectName("");
                } else if (TC == -2.0) {     //检测错误
                    testResult.setResults(Language.testError);
                    testResult.setRelativeSubprojectName("");
                } else if (TC == -3.0) {     //峰值错误
                    testResult.setResults(Language.peakValueError);
                    testResult.setRelativeSubprojectName("");
                } else {
                    calculate();
                }
                break;

            // Products other than the three multichannel ones never reach this point with a status
            // value, because getTC returned 0.0 for them first.
            default:
                calculate();
                break;
        }

        // Set only by the unsupported-algorithm branch of calculate, which has already reported
        // the failure. The flag is cleared at the start of each run.
        if (calculateFailed) {
            return;
        }

        // Runs for sentinel results as well as calculated ones, so every multichannel status
        // outcome produces a row.
        saveResult();
    }

    /**
     * 获取TC值
     */
    private double getTC(String[] curve) {
        try {

            // Must run first, because it sets C and T1–T5 on drugDetectionCSexthed, which
            // Calculatway then reads. An index error here is caught below and becomes −3, or a
            // failure for other products.
            positionS(curve);
            double[] a = new double[subprojectDetailsList.size()];
            List<Double> cll = new ArrayList<>();
            List<Double> tll = new ArrayList<>();
            List<String> fl = new ArrayList<>();
            for (int i = 0; i < subprojectDetailsList.size(); i++) {
                SubprojectDetails s = subprojectDetailsList.get(i);
                System.out.println(s.getTLineChoose());
                // Works on subproject i. The shown code then reads C, T and TC[i] back from
                // drugDetectionCSexthed as this subproject's values.
                drugDetectionCSexthed.Calculatway(s.getTLineChoose(), s.getCalculationFormula(), i);

                // C and T are kept as text on drugDetectionCSexthed. A value that is not a number
                // makes parseDouble throw, which leads to the peak-error path below.
                cll.add(Double.parseDouble(drugDetectionCSexthed.C));
                tll.add(Double.parseDouble(drugDetectionCSexthed.T));
                // Only a label for the stored result. For example, formula 4 records "T/(T+C)",
                // and any code other than 1–4 records "T/C".
                switch (s.getCalculationFormula()) {
                    case 1:
                        fl.add("C/T");
                        break;    //选项为C/T

                    case 2:
                        fl.add("T");
                        break; //选项为T

                    case 3:
                        fl.add("T+C");
                        break; //选项为T+C

                    case 4:
                        fl.add("T/(T+C)");
                        break;   //选项为T/(T+C)

                    default:
                        fl.add("T/C");
                        break;
                }
                Log.e("当前项目TC值: ", String.valueOf(drugDetectionCSexthed.TC[i]));
                // TC[i] is both stored here and used later by calculate for subproject i.
                a[i] = drugDetectionCSexthed.TC[i];
            }

            //子项目TC值缓存
            JSONArray tcJson = new JSONArray();
            JSONArray clJson = new JSONArray();
            JSONArray tlJson = new JSONArray();
            JSONArray flJson = new JSONArray();

            // The four JSON arrays are parallel. Entry i of tc, cValue, tValue and formula all
            // describe subproject i.
            for (int i = 0; i < a.length; i++) {
                tcJson.add(a[i]);
                clJson.add(cll.get(i));
                tlJson.add(tll.get(i));
                flJson.add(fl.get(i));
            }

            testResult.setTc(tcJson.toString());
            testResult.setCValue(clJson.toString());
            testResult.setTValue(tlJson.toString());
            testResult.setFormula(flJson.toString());

            // Uses C as it stands after the last subproject's Calculatway, not a value per
            // subproject.
            double c = CS.StrToDouble(drugDetectionCSexthed.C);

            Log.i("当前项目C线加样本底值", projectDetails.getProjectName() + ": " + projectDetails.getCLineData());
            //检测来源C线值判断 0.判断 1.不判断
            if (projectDetails.getCLineJudge() == 0) {     //需要判断

                // Both checks apply only when cLineJudge is 0. Multichannel products return a
                // status value and leave the report to getTcValue. Other products report the
                // failure themselves and return 0.0.
                switch (CS.product) {
                    case Multichannel:
                    case DrugDetectionMultichannel:
                    case HumanMedicalMultichannel:
                        //C线值小于50.0
                        if (50.0 > c) {
                            return -1.0;
                        }

                        // Example with cLineData 100: C 40 gives −1 because it is below 50, C 80
                        // gives −2, and C 120 passes and is returned.
                        if (c < projectDetails.getCLineData()) {  //C线实际检测的值低于项目中的C线底值
                            return -2.0;
                        }

                        break;

                    default:
                        if (50.0 > c) {   //信号过低
                            testCall.testFailure(Language.lowSignal);
                            return 0.0;
                        }

                        if (c < projectDetails.getCLineData()) {  //C线异常
                            testCall.testFailure(Language.cLineAbnormal);
                            return 0.0;
                        }
                        break;
                }
            }
            // With judging off (cLineJudge not 0), C is returned even when it is below 50.
            return c;
        } catch (Exception e) {
            e.printStackTrace();

            // Any exception in the peak or TC steps lands here. Multichannel products get −3
            // (peakValueError), and other products get a calculatePeakError callback and 0.0.
            switch (CS.product) {
                case Multichannel:
                case DrugDetectionMultichannel:
                case HumanMedicalMultichannel:
                    //峰值错误
                    return -3.0;

                default:
                    testCall.testFailure(Language.calculatePeakError);
                    return 0.0;
            }

        }
    }

    /**
     * 定位峰值
     */
    private void positionS(String[] curve) {

        // Uses the first valueAlgorithm rows of signalPeakDataList in order. Each row's start, end
        // and count, together with the project's signalPeak, go to Average_Data.
        for (int i = 0; i < projectDetails.getValueAlgorithm(); i++) {
            SignalPeakData s = signalPeakDataList.get(i);
            System.out.println(s.getSignalPeakAlgorithm());
            // Algorithm 0 fills C, and 1 to 5 fill T1 to T5. Any other code leaves every field as
            // it was.
            switch (s.getSignalPeakAlgorithm()) {
                case 0:
                    drugDetectionCSexthed.C = drugDetectionCSexthed.Average_Data(s.getSignalPeakStart(), s.getSignalPeakEnd(), curve, s.getSignalCount(), projectDetails.getSignalPeak());
                    // peakIndex is read from the class and not from the instance. This code
                    // expects Average_Data to have just set it for the C peak.
                    cLineData = Integer.parseInt(curve[DrugDetectionCSexthed.peakIndex]);
                    break;

                case 1:
                    drugDetectionCSexthed.T1 = drugDetectionCSexthed.Average_Data(s.getSignalPeakStart(), s.getSignalPeakEnd(), curve, s.getSignalCount(), projectDetails.getSignalPeak());
                    break;

                case 2:
                    drugDetectionCSexthed.T2 = drugDetectionCSexthed.Average_Data(s.getSignalPeakStart(), s.getSignalPeakEnd(), curve, s.getSignalCount(), projectDetails.getSignalPeak());
                    break;
                case 3:
                    drugDetectionCSexthed.T3 = drugDetectionCSexthed.Average_Data(s.getSignalPeakStart(), s.getSignalPeakEnd(), curve, s.getSignalCount(), projectDetails.getSignalPeak());
                    break;
                case 4:
                    drugDetectionCSexthed.T4 = drugDetectionCSexthed.Average_Data(s.getSignalPeakStart(), s.getSignalPeakEnd(), curve, s.getSignalCount(), projectDetails.getSignalPeak());
                    break;
                case 5:
                    drugDetectionCSexthed.T5 = drugDetectionCSexthed.Average_Data(s.getSignalPeakStart(), s.getSignalPeakEnd(), curve, s.getSignalCount(), projectDetails.getSignalPeak());
                    break;
            }
        }

    }

    /**
     * 计算结果
     */
    private void calculate() {

        // Both arrays start as zeros or nulls, one slot per subproject. They reach testResult only
        // if every subproject has a supported method.
        double[] results = new double[subprojectDetailsList.size()];
        String[] names = new String[subprojectDetailsList.size()];

        for (int i = 0; i < subprojectDetailsList.size(); i++) {      //子项目循环

            SubprojectDetails subprojectDetails = subprojectDetailsList.get(i);

            // The stored concentration and response strings become the calibration points handed
            // to the curve algorithms.
            double[] concentration = Utils.parseArray(subprojectDetails.getConcentration());
            double[] results1 = Utils.parseArray(subprojectDetails.getResponseValues());
            // The arrays for subproject i are placed in ld_X and ld_Y before any method runs, so
            // algorithm 1 can find them through the index i alone.
            drugDetectionCSexthed.ld_X[i] = concentration;
            drugDetectionCSexthed.ld_Y[i] = results1;

            if (subprojectDetails.getSectionNumber() == 0) {    //为0分段

                // Normally curve i goes with subproject i. When there are more subprojects than
                // sectional rows, the subproject's own curveNo is used instead. For example, 3
                // subprojects and 1 row give curveNo.
                int number = i;
                if (subprojectDetailsList.size() > sectionalDataList.size()) {
                    number = subprojectDetails.getCurveNo();
                }

                System.out.println("子项目数量: " + subprojectDetailsList.size());
                System.out.println("曲线数量: " + sectionalDataList.size() + "--获取第" + number + "条曲线");

                // Only the processing method comes from row number. Algorithm 1 below takes its
                // limiting conditions and section number from row 0.
                switch (sectionalDataList.get(number).getProcessingMethod()) {      //找到数据段中对应此子项的曲线编号的算法
                    case 1:
                        //根据算法和分段结果进行计算
                        drugDetectionCSexthed.li_ComAppointpower = sectionalDataList.get(0).getLimitingConditions();

                        // The logarithmic flag for calculate is true when the project's
                        // logarithmic field is 0.
                        boolean c = projectDetails.getLogarithmic() == 0;
                        results[i] = drugDetectionCSexthed.calculate(1, i, false, c, results1.length, sectionalDataList.get(0).getSectionNumber());
                        break;

                    case 2:     //四参数拟合
                        // Methods 2 and 9 both call the four-parameter logistic fit with
                        // concentrations, responses and TC[i].
                        results[i] = drugDetectionCSexthed.logisticCurveFittingFourParameter(concentration, results1, drugDetectionCSexthed.TC[i]);
                        break;

                    case 3:     //三次样条插值
                        results[i] = drugDetectionCSexthed.cubicSpline(concentration, results1, drugDetectionCSexthed.TC[i]);
                        break;

                    case 8:     //线性插值
                        // This call takes responses first and concentrations second, the reverse
                        // of the other methods.
                        results[i] = drugDetectionCSexthed.linearInterpolationAlgorithm(results1, concentration, drugDetectionCSexthed.TC[i]);
                        break;

                    case 9:     //四参数拟合
                        results[i] = drugDetectionCSexthed.logisticCurveFittingFourParameter(concentration, results1, drugDetectionCSexthed.TC[i]);
                        break;

                    default:
                        // Returns before results and names are written to testResult. getTcValue
                        // then skips saveResult.
                        calculateFailed = true;
                        testCall.testFailure("算法不支持");
                        return;
                }

            } else {      //不为0分段

                // Each pass reads three rows, j, j+1 and j+2, because of the two ++j. For example,
                // six rows are read as (0,1,2) and (3,4,5).
                for (int j = 0; j < sectionalDataList.size(); j++) {      //分段循环

                    int p1 = sectionalDataList.get(j).getProcessingMethod();
                    int startPosition = sectionalDataList.get(j).getSectionNumber();
                    int p2 = sectionalDataList.get(++j).getProcessingMethod();
                    int endPosition = sectionalDataList.get(++j).getSectionNumber();

                    // Copies points start through end − 1 into ld_X[i] and ld_Y[i]. The start
                    // comes from the first row of the triple and the end from the third.
                    for (int k = startPosition; k < endPosition; k++) { //分段循环后一数据
                        drugDetectionCSexthed.ld_X[i][k] = concentration[k];
                        drugDetectionCSexthed.ld_Y[i][k] = results1[k];
                    }

                    if (drugDetectionCSexthed.TC[i] >= drugDetectionCSexthed.ld_X[i][drugDetectionCSexthed.ld_X[i].length - 1]) {   //和分段后一个数据比较
                        switch (p1) {      //取第一段的算法
                            case 1:
                                results[i] = 0;
                                break;

                            case 2:     //四参数拟合
                                results[i] = 0;
                                break;

                            case 3:     //三次样条插值
                                results[i] = 0;
                                break;

                            case 8:     //线性插值
                                results[i] = 0;
                                break;

                            case 9:     //四参数拟合
                                results[i] = 0;
                                break;

                            default:
                                break;
                        }
                    }

                    if (drugDetectionCSexthed.TC[i] < drugDetectionCSexthed.ld_X[i][0]) {   //和分段前一个数据比较
                        switch (p1) {
                            case 1:
                                results[i] = 0;
                                break;

                            case 2:     //四参数拟合
                                results[i] = 0;
                                break;

                            case 3:     //三次样条插值
                                results[i] = 0;
                                break;

                            case 8:    //线性插值
                                results[i] = 0;
                                break;

                            case 9:     //四参数拟合
                                results[i] = 0;
                                break;

                            default:
                                break;
                        }
                    }
                }
            }

            double m;
            // The sample type selects a conversion factor: 0 serum or plasma, 1 whole blood, 2
            // urine, 3 feces, 4 quality control, 5 secretions, 6 other.
            switch (testResult.getSampleType()) {

                case 0:     //血清血浆
                    m = projectDetails.getSerumPlasma();
                    break;

                case 1:     //全血
                    m = projectDetails.getWholeBlood();
                    break;

                case 2:     //尿液
                    m = projectDetails.getUrine();
                    break;

                case 3:     //粪便
                    m = projectDetails.getFeces();
                    break;

                case 4:     //质控液
                    m = projectDetails.getQualityControl();
                    break;

                case 5:     //痰液分泌物
                    m = projectDetails.getSecretions();
                    break;

                case 6:     //其他
                    m = projectDetails.getOther();
                    break;

                default:
                    // An unknown sample type leaves the result unscaled.
                    m = 1;
                    break;
            }

            if (m == 0) {   //无浓度换算系数默认为1
                m = 1;
            }


            double su = subprojectDetails.getSubCoefficient();
            if (subprojectDetails.getSubCoefficient() == 0) {   //无子项目系数默认为1
                su = 1;
            }

            // Example: raw 12.5 with serum factor 2 and subproject coefficient 0 (treated as 1)
            // gives 25.0, which is then passed to Utils.retainDecimal with 2.
            results[i] = results[i] * m * su;       //结果(当前子项目结果*浓度换算系数*子项目系数)
            results[i] = Utils.retainDecimal(2, results[i]);
            // The name is cached at the same index as its result, so the two JSON arrays stay
            // paired.
            names[i] = subprojectDetails.getSubprojectsName();      //获取当前子项目名称缓存

            Log.d("子项名称： ", String.valueOf(names[i]));
            Log.d("测试结果： ", String.valueOf(results[i]));

        }

        JSONArray resultsJson = new JSONArray();
        for (int i = 0; i < subprojectDetailsList.size(); i++) {
            // The results are written out in subproject order, one Double for each slot.
            resultsJson.add(Double.valueOf(results[i]));
        }

        JSONArray namesJson = new JSONArray();
        // A subproject with no name goes into the array as a JSON null.
        namesJson.addAll(Arrays.asList(names));
        System.out.println("子项名称JSON: " + namesJson);

        testResult.setRelativeSubprojectName(namesJson.toString());     //相关子项目名称
        testResult.setResults(resultsJson.toString());      //测试结果
    }

    /**
     * 保存测试结果
     */
    private void saveResult() {

        // commit writes synchronously, so the stored "barcode" (the current project number) is on
        // disk before the insert starts.
        sharedPreferences.edit().putString("barcode", currentProjectNumber).commit();       //缓存当前条码

        /////////////////////////////////////////保存结果/////////////////////////////////////

        mDb = db.openDB();
        // The insert runs inside a transaction. endTransaction keeps it only if
        // setTransactionSuccessful was reached.
        mDb.beginTransaction();

        ContentValues initialValues = new ContentValues();

        try {

            // Utils.parsingClass builds the ContentValues for the row from the fields of
            // testResult.
            initialValues = Utils.parsingClass(testResult.getClass(), testResult);

            mDb.insert("test_results", null, initialValues);
            mDb.setTransactionSuccessful();

        } catch (Exception e) {
            // The return still runs the finally block, which rolls back the transaction and closes
            // the database before leaving without testSuccess.
            e.printStackTrace();
            testCall.testFailure(Language.saveFail);
            return;
        } finally {
            mDb.endTransaction();
            // No cursor is open here, so only the database is passed for closing.
            db.CloseDB(mDb, null);
        }
        // Runs after the finally block only when the save did not throw. A saveFail callback is
        // not followed by testSuccess.
        testCall.testSuccess(testResult.getSerialNumber());
    }
}

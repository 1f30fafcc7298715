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
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.Language;
import com.prinono.desktopComputer.utils.SerialPortUtil;
import com.prinono.desktopComputer.utils.Utils;
import com.prinono.desktopComputer.utils.algorithm.DrugDetectionCSexthed;
import com.prinono.desktopComputer.utils.exception.ProductExpireException;
import com.prinono.desktopComputer.utils.exception.ProductMismatchException;
import com.prinono.desktopComputer.utils.exception.RegionMismatchException;
import com.prinono.desktopComputer.utils.http.DownloadIdCardCall;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 读取ID芯片卡数据
 */
public class ReadIdCard implements DownloadIdCardCall {

    /** 日志标识 */
    private final String TAG = "ReadIdCard";

    /** 回传串口的数据 */
    private String serialData = "";

    /**
     * Project-level accumulator, filled across states 810–829 or by readHex and flattened into one
     * project_details row per save pass by savedDatabase. ReadId does not reset it, so values from
     * one card stay here until the next card overwrites them.
     */
    private ProjectDetails projectDetails = new ProjectDetails();
    /**
     * Sub-item currently being filled. States 815–818 replace it with a new object, and states
     * 819–828 point it at an existing entry of subprojectDetailsList, so the object it refers to
     * changes during a read.
     */
    private SubprojectDetails subprojectDetails = new SubprojectDetails();
    /**
     * Reference range of the current sub-item. States 814–818 append it to referenceRangeList, and
     * 815–818 create a fresh one first so the entry already in the list keeps its values.
     */
    private ReferenceRange referenceRange = new ReferenceRange();
    /**
     * Carries the project number that is copied into each new SignalPeakData built in state 811;
     * that state reassigns the field to every new record it creates.
     */
    private SignalPeakData signalPeakData = new SignalPeakData();
    /**
     * Only its project number is used: state 8 sets it, and states 819–828 pass it to
     * lanboAddSectionalDataToList so each section record carries the same number.
     */
    private SectionalData sectionalData = new SectionalData();

    /**
     * Sub-items in card order, so index k holds item k+1; states 819–828 read entries 0 to 9 by
     * these fixed indexes. savedDatabase writes them and ReadId replaces the list with an empty
     * one.
     */
    private List<SubprojectDetails> subprojectDetailsList = new ArrayList<>();
    /**
     * Filled in the same order as subprojectDetailsList in the step-by-step path; savedDatabase
     * inserts or updates each entry by its sub-item name.
     */
    private List<ReferenceRange> referenceRangeList = new ArrayList<>();
    /**
     * Section records collected by readHex and lanboAddSectionalDataToList; each one becomes a row
     * of sectional_data when saved.
     */
    private List<SectionalData> sectionalDataList = new ArrayList<>();
    /**
     * Peak records from state 811 or readHex. States 814–818 index into this list with a hex digit
     * taken from the frame, so it must already hold an entry at that index.
     */
    private List<SignalPeakData> signalPeakDataList = new ArrayList<>();

    /**
     * Helper that opens and closes the SQLiteDatabase used by obtainReferenceRange and
     * savedDatabase.
     */
    private LiteDatabase db;
    /**
     * Shared handle: obtainReferenceRange assigns and closes it; savedDatabase assigns it, and
     * GetIDPrint closes it together with cursor.
     */
    private SQLiteDatabase mDb = null;

    /**
     * Closed together with mDb in GetIDPrint and obtainReferenceRange. Only obtainReferenceRange
     * assigns it; savedDatabase opens its own local cursors and leaves this field as it was.
     */
    private Cursor cursor = null;
    /**
     * Receives values parsed in the step-by-step path (title, counts, curve choices, thresholds)
     * and supplies GetResult for converting stored coefficients; ReadId calls its init to reset it
     * between cards.
     */
    private DrugDetectionCSexthed drugDetectionCSexthed;

    /**  针对下发指令的模式选择  */
    private int writeMode = 0;

    /**
     * Channels still to read in the multichannel path: set in state 886 from the reply,
     * decremented in state 890, and set back to 0 on every error together with the four write
     * pointers.
     */
    private int number = 0; //区分多通道的写参次数

    /** 多通道读取ID信息 */
    private String multichannelData;

    /** 存储单通道读取ID信息 */
    private String singleData = "";

    /**
     * Name read in state 8; savedDatabase compares it with the same literal to choose its
     * reference-range branch.
     */
    private String companyName;

    private int[] speciesAry = new int[10];

    /**
     * Source of the area code checked against each card, and destination of the project number
     * stored under the key "barcode" after a read.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Starts a read at once: after registering the handler it sends mode 9, whose reply is handled
     * by case 9. The handler field is already set at this point, because Java runs field
     * initializers before the constructor body even though the field is declared further down.
     */
    public ReadIdCard(ReadIdCardCall cardCall, Context context, SharedPreferences sharedPreferences) {
        this.cardCall = cardCall;
        //创建本地数据库工具类
        db = new LiteDatabase(context);
        drugDetectionCSexthed = new DrugDetectionCSexthed(context);
        this.sharedPreferences = sharedPreferences;
        //回调函数，接受串口数据
        SerialPortUtil.initReceiveHandler(handler);
        writeMode = 9;
        SerialPortUtil.writeSpeed(writeMode);
    }

    /**
     * Same setup as the other constructor except that no command is sent, so nothing happens until
     * a frame arrives or DownloadIdCard is called.
     */
    public ReadIdCard(ReadIdCardCall cardCall, SharedPreferences sharedPreferences, Context context) {
        this.cardCall = cardCall;
        //创建本地数据库工具类
        db = new LiteDatabase(context);
        drugDetectionCSexthed = new DrugDetectionCSexthed(context);
        this.sharedPreferences = sharedPreferences;
        //回调函数，接受串口数据
        SerialPortUtil.initReceiveHandler(handler);
    }

    /**
     *  获取串口读取的数据
     */
    private void readSerialData(String data) throws RegionMismatchException, IOException, ClassNotFoundException, ProductMismatchException, ProductExpireException, ParseException {
        // Chunks from the serial side are appended here until the buffer looks like a whole frame;
        // when a frame is split across messages the first part waits in serialData and the next
        // chunk is added to it.
        serialData = serialData + data; //添加到字符串后
        System.out.println(serialData);
        // A frame is complete when the buffer starts with hex "55" and ends with "AA". Example:
        // chunks "55010203" then "04AA" give "55010203", not yet complete, and then
        // "5501020304AA", which is complete and is handled and cleared.
        if ("55".equals(serialData.substring(0, 2))&& "AA".equals(serialData.substring(serialData.length()-2))){
                //完整帧
                String frame = Utils.analyticalData(this.serialData);
                //清空暂存数据
                serialData = "";
                // Each case handles the reply to the command last sent with the same writeMode
                // value, then sets writeMode to the next step and sends it; a case that sends
                // nothing ends the exchange and waits for a new read to be started.
                switch (writeMode) {
                    // States 850–857 gather the single-channel image: from each reply the
                    // characters between the first 20 and the last 6 are appended to singleData,
                    // and after the eighth frame the joined string is passed to readHex.
                    case 850:
                        singleData = frame.substring(20, frame.length() - 6);
                        writeMode = 851;
                        SerialPortUtil.writeSpeed(writeMode);
                        break;
                    case 851:
                        singleData = singleData + frame.substring(20, frame.length() - 6);
                        writeMode = 852;
                        SerialPortUtil.writeSpeed(writeMode);
                        break;
                    case 852:
                        singleData = singleData + frame.substring(20, frame.length() - 6);
                        writeMode = 853;
                        SerialPortUtil.writeSpeed(writeMode);
                        break;
                    case 853:
                        singleData = singleData + frame.substring(20, frame.length() - 6);
                        writeMode = 854;
                        SerialPortUtil.writeSpeed(writeMode);
                        break;
                    case 854:
                        singleData = singleData + frame.substring(20, frame.length() - 6);
                        writeMode = 855;
                        SerialPortUtil.writeSpeed(writeMode);
                        break;
                    case 855:
                        singleData = singleData + frame.substring(20, frame.length() - 6);
                        writeMode = 856;
                        SerialPortUtil.writeSpeed(writeMode);
                        break;
                    case 856:
                        singleData = singleData + frame.substring(20, frame.length() - 6);
                        writeMode = 857;
                        SerialPortUtil.writeSpeed(writeMode);
                        break;
                    // Last of the eight frames. readHex parses the joined string, checks area,
                    // expiry and product code, saves to the database and clears the lists; any
                    // exception it throws passes up to the handler, which reports it and resets
                    // the channel state.
                    case 857:
                        singleData = singleData + frame.substring(20, frame.length() - 6);
                        try {
                            readHex(singleData);
                        }catch (Exception e){
                            throw e;
                        }
                        // The project name is decoded from characters 232–264 of the joined image,
                        // the same range readHex reads, before it is handed to readSuccess
                        // together with the project number.
                        projectDetails.setProjectName(Utils.GB2312ToString(singleData.substring(232,264)));
                        //本地保存条码
                        sharedPreferences.edit().putString("barcode",projectDetails.getProjectNumber()).commit();
                        cardCall.readSuccess(projectDetails.getProjectName(),projectDetails.getProjectNumber());
                        // Cleared so that the next card starts state 850 with an empty buffer.
                        singleData = "";
                        break;
                    // States 887–890 gather one channel's image from four frames into
                    // multichannelData; state 887 starts a new string, so data of the previous
                    // channel is dropped rather than appended.
                    case 887:
                        multichannelData = frame.substring(20, frame.length() - 6);
                        writeMode = 888;
                        SerialPortUtil.writeSpeed(writeMode);
                        break;
                    case 888:
                        multichannelData = multichannelData + frame.substring(20, frame.length() - 6);
                        writeMode = 889;
                        SerialPortUtil.writeSpeed(writeMode);
                        break;
                    case 889:
                        multichannelData = multichannelData + frame.substring(20, frame.length() - 6);
                        writeMode = 890;
                        SerialPortUtil.writeSpeed(writeMode);
                        break;
                    // Fourth frame of the channel. After readHex has parsed and saved it, the
                    // channel's number and name are appended to the running strings with "-" and
                    // "/" separators.
                    case 890:
                        multichannelData = multichannelData + frame.substring(20, frame.length() - 6);
                        try {
                            readHex(multichannelData);
                        }catch (RegionMismatchException e){
                            throw e;
                        }catch (ProductMismatchException e){
                            throw e;
                        }catch (ProductExpireException e){
                            throw e;
                        }catch (Exception e){
                            throw e;
                        }
                        // Example with two channels named A and B with numbers 01 and 02: after
                        // both passes the name string is "A/B/" and the number string is "01-02-",
                        // and the trailing separator is trimmed off before readSuccess.
                        multichannelProjectNumber = multichannelProjectNumber+projectDetails.getProjectNumber() + "-";
                        multichannelProjectName = multichannelProjectName+projectDetails.getProjectName() + "/";
                        // number was set from the channel count in state 886; once it drops to 0
                        // all channels have been read.
                        number--;
                        if (number>0){
                            // More channels remain: before asking for the next one with mode 887,
                            // each of the four shared pointers held in SerialPortUtil is moved up
                            // by adding 1 to its high hex digit.
                            writeMode = 887;
                            //四个写指针转为十六进制字符串
                            String multichannelStartIndex1 = Integer.toHexString(SerialPortUtil.multichannelStartIndex1);
                            String multichannelStartIndex2 = Integer.toHexString(SerialPortUtil.multichannelStartIndex2);
                            String multichannelStartIndex3 = Integer.toHexString(SerialPortUtil.multichannelStartIndex3);
                            String multichannelStartIndex4 = Integer.toHexString(SerialPortUtil.multichannelStartIndex4);
                            //指针不足补0
                            if (multichannelStartIndex1.length() == 1) {
                                // Padding to two digits keeps the high digit at position 0 of the
                                // string. Example: pointer 4 gives "4", which is padded to "04".
                                multichannelStartIndex1 = "0" + multichannelStartIndex1;
                            }
                            if (multichannelStartIndex2.length() == 1) {
                                multichannelStartIndex2 = "0" + multichannelStartIndex2;
                            }
                            if (multichannelStartIndex3.length() == 1) {
                                multichannelStartIndex3 = "0" + multichannelStartIndex3;
                            }
                            if (multichannelStartIndex4.length() == 1) {
                                multichannelStartIndex4 = "0" + multichannelStartIndex4;
                            }
                            //指针高位加1
                            Integer integer1 = Integer.valueOf(multichannelStartIndex1.substring(0, 1)) + 1;
                            // The high digit is parsed in base 10 and then increased by one, so
                            // this step expects that digit to be 0–9.
                            Integer integer2 = Integer.valueOf(multichannelStartIndex2.substring(0, 1)) + 1;
                            Integer integer3 = Integer.valueOf(multichannelStartIndex3.substring(0, 1)) + 1;
                            Integer integer4 = Integer.valueOf(multichannelStartIndex4.substring(0, 1)) + 1;
                            //组成新指针
                            SerialPortUtil.multichannelStartIndex1 = (byte) Integer.parseInt(integer1 + multichannelStartIndex1.substring(1), 16);
                            // Example: pointer 4 becomes "04", its high digit 0 becomes 1, and
                            // "14" read as hex is 20. Likewise 0 becomes 16, 8 becomes 24 and 12
                            // ("0c") becomes 28, so every pointer moves up by 16.
                            SerialPortUtil.multichannelStartIndex2 = (byte) Integer.parseInt(integer2 + multichannelStartIndex2.substring(1), 16);
                            SerialPortUtil.multichannelStartIndex3 = (byte) Integer.parseInt(integer3 + multichannelStartIndex3.substring(1), 16);
                            SerialPortUtil.multichannelStartIndex4 = (byte) Integer.parseInt(integer4 + multichannelStartIndex4.substring(1), 16);
                            SerialPortUtil.writeSpeed(writeMode);
                        }else {
                            // All channels have been read: the pointers go back to 0, 4, 8 and 12,
                            // the same values every error path restores, so the next card starts
                            // again from the initial pointers.
                            number = 0;
                            //写指针还原为初始值
                            SerialPortUtil.multichannelStartIndex1 = 0;
                            SerialPortUtil.multichannelStartIndex2 = 4;
                            SerialPortUtil.multichannelStartIndex3 = 8;
                            SerialPortUtil.multichannelStartIndex4 = 12;
                            // substring drops only the final separator; at least one channel has
                            // been appended before this point, because the append happens earlier
                            // in the same pass.
                            cardCall.readSuccess(multichannelProjectName.substring(0, multichannelProjectName.length()-1)
                                    , multichannelProjectNumber.substring(0, multichannelProjectNumber.length()-1));
                            // Cleared here so that the next multichannel read does not start with
                            // the previous card's names and numbers.
                            multichannelProjectName = "";
                            multichannelProjectNumber = "";
                        }
                        break;
                    // Reply to mode 886: the byte just after the first 20 characters is read as
                    // the channel count in hex. More than one channel uses the 887 loop with
                    // pointer stepping, while 0 or 1 falls back to the single-channel 850
                    // sequence.
                    case 886:
                        number = Integer.valueOf(frame.substring(20, 22), 16);
                        if (number>1){
                            writeMode = 887;
                        }else {
                            writeMode = 850;
                        }
                        SerialPortUtil.writeSpeed(writeMode);
                        break;
                    // Decodes 14 bytes of GB2312 text into the algorithm object's title and
                    // continues with mode 8.
                    case 44:
                        drugDetectionCSexthed.tb_TitleName = CS.GB2312ToString(frame.substring(20, 48));
                        System.out.println(drugDetectionCSexthed.tb_TitleName);
                        writeMode = 8;
                        SerialPortUtil.writeSpeed(writeMode);
                        break;
                    // Reply to the first command sent by the first constructor. Characters 12–14
                    // are parsed as a decimal number; the value 1 ends the read with readFailure
                    // and the insert-card message, any other value continues with mode 8.
                    case 9:
                        if (Integer.valueOf(frame.substring(12, 14)) != 1) {
                            writeMode = 8;
                            SerialPortUtil.writeSpeed(writeMode);
                        } else {
                            Log.i("读取ID卡:", "没有插入ID卡");
                            cardCall.readFailure(Language.pleaseInsertDdCard);
                        }
                        break;
                    // Reply to mode 8. Characters 20–36 (8 bytes) decoded as GB2312 decide the
                    // card layout: a match with the fixed literal starts the frame-by-frame path
                    // at 810 with chip type 1, and anything else is the chip type 2 layout parsed
                    // in this branch and later by readHex.
                    case 8:
                        System.out.println(CS.GB2312ToString(frame.substring(20, 36)));
                        companyName = CS.GB2312ToString(frame.substring(20, 36));
                        if (companyName.equals("LABSIMID")) {
                            // For two of the drug-detection product values, one product-version
                            // value rejects this card layout with ProductMismatchException, which
                            // the handler reports as productMismatch; every other combination
                            // falls through and continues.
                            switch (CS.product){
                                case DrugDetectionMultichannel:
                                case DrugDetection:
                                    //MORSCI版本不支持该ID卡
                                    switch (CS.productVersion){
                                        case MORSCI:
                                            throw new ProductMismatchException("ID卡不匹配");
                                        default:
                                            break;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            System.out.println("发送读取蓝勃ID卡命令");
                            projectDetails.setChipType(1);
                            writeMode = 810;
                            SerialPortUtil.writeSpeed(writeMode);
                        } else {
                            projectDetails.setChipType(2);
                            // In the chip type 2 branch this frame also carries a value at 20–22
                            // read as decimal, the project number at 22–32 and the batch at 32–52;
                            // the project number is copied into every record type so all saved
                            // rows share it.
                            drugDetectionCSexthed.TiaomaLen = Integer.valueOf(frame.substring(20, 22));
                            //项目条码
                            DrugDetectionCSexthed.ls_IDNumber = CS.GB2312ToString(frame.substring(22, 32));
                            projectDetails.setProjectNumber(CS.GB2312ToString(frame.substring(22, 32)));
                            //芯片卡编号
                            subprojectDetails.setProjectNumber(CS.GB2312ToString(frame.substring(22, 32)));

                            //添加编号和条码
                            sectionalData.setProjectNumber(CS.GB2312ToString(frame.substring(22, 32)));
                            signalPeakData.setProjectNumber(CS.GB2312ToString(frame.substring(22, 32)));

                            //批次号
                            drugDetectionCSexthed.ls_BatchID = CS.GB2312ToString(frame.substring(32, 52));
                            projectDetails.setProductBatch(CS.GB2312ToString(frame.substring(32, 52)));
                            //log打印芯片卡
                            Log.i(TAG, projectDetails.getProjectNumber() + "---" + projectDetails.getProductBatch());
                            Log.i(TAG, "ID芯片卡：" + projectDetails.getProjectNumber());
                            System.out.println(projectDetails.getProductBatch());
                            // Multichannel products first ask for the channel count with mode 886;
                            // the other products clear singleData and go straight to the 850
                            // sequence.
                            switch (CS.product){
                                //多通道系统，发送886读写ID模式
                                case Multichannel:
                                case HumanMedicalMultichannel:
                                case DrugDetectionMultichannel:
                                    writeMode = 886;
                                    break;
                                default:
                                    singleData = "";
                                    writeMode = 850;
                                    break;
                            }
                            SerialPortUtil.writeSpeed(writeMode);
                        }
                        break;
                    // Reply to mode 810: the project number (20–46), batch (46–78) and name
                    // (78–110) are GB2312 text, and a single hex byte at 110–112 is the area.
                    case 810:
                        //项目条码
                        String projectNumber = CS.GB2312ToString(frame.substring(20, 46));
                        projectDetails.setProjectNumber(projectNumber);
                        //芯片卡编号
                        subprojectDetails.setProjectNumber(projectNumber);

                        //添加编号和条码
                        sectionalData.setProjectNumber(projectNumber);
                        signalPeakData.setProjectNumber(projectNumber);
                        projectDetails.setProjectName(CS.GB2312ToString(frame.substring(78, 110)));
                        projectDetails.setProductBatch(CS.GB2312ToString(frame.substring(46, 78)));
                        projectDetails.setArea(Integer.valueOf(frame.substring(110,112),16));
                        // The stored area code is parsed as hex with "0" when absent, so a device
                        // with no stored code accepts only cards whose area byte is 00. A mismatch
                        // throws before the next command is sent, which ends the exchange.
                        int region = Integer.valueOf(sharedPreferences.getString("areaCode", "0"), 16);
                        //判断是否同区域
                        if (region != projectDetails.getArea()){
                            throw new RegionMismatchException("区域不匹配");
                        }

                        writeMode = 811;
                        SerialPortUtil.writeSpeed(writeMode);
                        break;
                    // Reply to mode 811: up to ten 12-character peak records are read from
                    // character 20, and a record is parsed only when it is not all zeros.
                    case 811:
                        int indexStart = 20;
                        //解析10个信号峰算法
                        for (int i = 0; i < 10; i++) {
                            // A non-empty record is start (2 bytes, little-endian), end (2 bytes,
                            // little-endian), a per-algorithm signal count and a peak count, and
                            // its algorithm number is the slot index plus one, so the third slot
                            // gets algorithm 3.
                            boolean b = !"000000000000".equals(frame.substring(indexStart, indexStart + 12));
                            if (b){
                                signalPeakData = new SignalPeakData(signalPeakData.getProjectNumber());
                                //算法
                                signalPeakData.setSignalPeakAlgorithm(i+1);
                                //开始点，小端解析
                                byte[] bytes = Utils.HexStringToBytes(frame.substring(indexStart, indexStart + 4));
                                // Little-endian means low byte first. Example: "E803" gives bytes
                                // E8 and 03, so 0xE8 | 0x03 << 8 = 232 + 768 = 1000.
                                int signalPeakStart = (bytes[0]&0xFF)|(bytes[1]&0xFF) << 8;
                                signalPeakData.setSignalPeakStart(signalPeakStart);
                                indexStart += 4;
                                //结束点，小端解析
                                byte[] bytes1 = Utils.HexStringToBytes(frame.substring(indexStart, indexStart + 4));
                                int signalPeakEnd = (bytes1[0]&0xFF)|(bytes1[1]&0xFF) << 8;
                                signalPeakData.setSignalPeakEnd(signalPeakEnd);
                                indexStart += 4;
                                //该算法信号峰的个数signalCount
                                signalPeakData.setSignalCount(Integer.valueOf(frame.substring(indexStart, indexStart + 2),16));
                                indexStart += 2;
                                //信号峰的个数signalPeak
                                projectDetails.setSignalPeak(Integer.valueOf(frame.substring(indexStart, indexStart + 2),16));
                                // The peak count is written to projectDetails on every non-empty
                                // record, so the value from the last non-empty record is the one
                                // that remains.
                                indexStart += 2;
                                signalPeakDataList.add(signalPeakData);
                                Log.d(TAG, signalPeakData.getSignalPeakStart()+"***"+signalPeakData.getSignalPeakEnd());
                            }
                        }
                        // The algorithm count stored on the project is the number of peak records
                        // collected, not a value read from the frame.
                        projectDetails.setValueAlgorithm(signalPeakDataList.size());
                        //测试时间，小端解析
                        byte[] bytes432 = Utils.HexStringToBytes(frame.substring(144, 148));
                        // The test time at 144–148 uses the same two-byte little-endian form; the
                        // value read at 140–144 is only printed and stored nowhere.
                        int aLineTestTime = (bytes432[0]&0xFF)|(bytes432[1]&0xFF) << 8;
                        drugDetectionCSexthed.tb_TestTime = String.valueOf(aLineTestTime);
                        System.out.println(drugDetectionCSexthed.tb_TestTime);
                        projectDetails.setTestTime(aLineTestTime);
                        //小端解析
                        byte[] bytes874 = Utils.HexStringToBytes(frame.substring(140, 144));
                        int quSpeed = (bytes874[0]&0xFF)|(bytes874[1]&0xFF) << 8;
                        System.out.println(quSpeed);
                        //C线数据，小端解析4个字节
                        byte[] bytes876 = Utils.HexStringToBytes(frame.substring(148, 156));
                        // Four bytes, little-endian. Example: "40420F00" gives 0x40 + 0x42 << 8 +
                        // 0x0F << 16 = 64 + 16896 + 983040 = 1000000, which goes to both
                        // ld_Shortage and cLineData.
                        int c = (bytes876[0]&0xFF)|(bytes876[1]&0xFF) << 8| (bytes876[2]&0xFF) << 16|(bytes876[3]&0xFF) << 24;
                        drugDetectionCSexthed.ld_Shortage = c;
                        projectDetails.setcLineData(c);
                        //设置T线阈值初始数据
                        projectDetails.settLineHeaderData(520000);
                        // The T-line threshold set just above is a fixed 520000 in this layout,
                        // whereas readHex reads that threshold from the card.
                        writeMode = 812;
                        SerialPortUtil.writeSpeed(writeMode);
                        break;
                    // Reply to mode 812: "01" at 22–24 sets cLineJudge to 0 and cb_Shortage to
                    // true, and any other value sets 1 and false.
                    case 812:
                        if (frame.substring(22,24).equals("01")){
                            projectDetails.setcLineJudge(0);
                            drugDetectionCSexthed.cb_Shortage = true;
                        }else {
                            projectDetails.setcLineJudge(1);
                            drugDetectionCSexthed.cb_Shortage = false;
                        }
                        writeMode = 813;
                        SerialPortUtil.writeSpeed(writeMode);
                        break;
                    // Reply to mode 813: the single hex digit at 21 goes to fenNo, and the byte at
                    // 22–24 is stored both as the item count that drives states 814–818 and as the
                    // curve count that drives states 819–828.
                    case 813:
                        drugDetectionCSexthed.fenNo = Integer.valueOf(frame.substring(21, 22), 16);
                        //项目个数
                        drugDetectionCSexthed.li_ShowCount = Integer.valueOf(frame.substring(22, 24), 16);
                        drugDetectionCSexthed.qu_count = Integer.valueOf(frame.substring(22, 24), 16);
                        //按芯片设定的使用起始时间
                        byte[] bytes808 = Utils.HexStringToBytes(frame.substring(40, 44));
                        // The start year is two little-endian bytes at 40–44 and the month one hex
                        // byte at 44–46, with the day fixed at 1. Example: "E407" and "06" give
                        // 2020-6-1.
                        int ts = (bytes808[0]&0xFF)|(bytes808[1]&0xFF) << 8;
                        drugDetectionCSexthed.qishiTime = ts + "-" + Integer.valueOf(frame.substring(44, 46), 16) + "-1";
                        projectDetails.setStartTime(drugDetectionCSexthed.qishiTime);
                        projectDetails.setEndTime("");
                        //有效期为起始年份后4年
                        String endTime = ts+4 + "-" + Integer.valueOf(frame.substring(44, 46), 16) + "-1";
                        // ts+4 is summed as an int before the string concatenation, so 2020 gives
                        // "2024-6-1" and not "20204-6-1"; SimpleDateFormat is lenient by default,
                        // so a one-digit month like "6" parses.
                        SimpleDateFormat simdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date endDate = simdf.parse(endTime);
                        System.out.println("产品有效期至: "+simdf.format(endDate));
                        // The card is rejected once its expiry date lies before the current time;
                        // the exception stops the chain because no further command is sent.
                        if (endDate.getTime()<System.currentTimeMillis()){
                            throw new ProductExpireException("产品已过有效期");
                        }
                        writeMode = 814;
                        SerialPortUtil.writeSpeed(writeMode);
                        break;
                    // Reply to mode 814, the first sub-item: name at 20–52, unit at 180–212,
                    // coefficient floats at 340–348 and 380–388, a factor type at 420–422, and
                    // single hex digits at 423, 425, 429 and 430 for the curve choices.
                    case 814:
                        //项目名称
                        subprojectDetails.setSubprojectsName(CS.GB2312ToString(frame.substring(20, 52)));
                        //存储项目名称
                        referenceRange.setSubprojectsName(CS.GB2312ToString(frame.substring(20, 52)));

                        //产品参考值
                        ReferenceRange storedRange = obtainReferenceRange(referenceRange.getSubprojectsName());
                        // Reference limits come from the database row with the same name, not from
                        // the card; a name with no stored row leaves whatever limits a new
                        // ReferenceRange holds.
                        referenceRange.setReferenceRangeLowerLimit(storedRange.getReferenceRangeLowerLimit());
                        referenceRange.setUpperLimitReference(storedRange.getUpperLimitReference());
                        //单位
                        subprojectDetails.setUnit(CS.GB2312ToString(frame.substring(180, 212)));

                        System.out.println(subprojectDetails.getSubprojectsName() + "---" + subprojectDetails.getUnit());
                        //获取浓度系数;HEX->Byte->float
                        ByteBuffer buffer21 = ByteBuffer.wrap(Utils.HexStringToBytes(frame.substring(340, 348)));
                        // The four bytes are read as a little-endian IEEE float and widened to
                        // double.
                        buffer21.order(ByteOrder.LITTLE_ENDIAN);
                        double XishuNumber = buffer21.getFloat();
                        System.out.println(XishuNumber);
                        //获取检测范围下限
                        //计算浓度因子类型
                        int paiyuan = Integer.valueOf(frame.substring(420, 422), 16);
                        // GetResult combines the factor type with the float to give the lower
                        // detection limit; the upper limit is built the same way from the float at
                        // 380–388.
                        double lowerLimit = drugDetectionCSexthed.GetResult(paiyuan, XishuNumber);
                        subprojectDetails.setDetectionRangeLowerLimit(lowerLimit);
                        //获取检测范围上限
                        ByteBuffer buffer23 = ByteBuffer.wrap(Utils.HexStringToBytes(frame.substring(380, 388)));
                        buffer23.order(ByteOrder.LITTLE_ENDIAN);
                        double Tvalue23 = buffer23.getFloat();
                        //浓度上限值
                        double highRange = drugDetectionCSexthed.GetResult(paiyuan, Tvalue23);
                        subprojectDetails.setUpperLimitDetection(highRange);
                        //拼接检测范围
                        //单通道检测范围取值
                        String[] result = getDetectionRange(frame).split("-");
                        // getDetectionRange returns "[lows]-[highs]", and splitting on "-" yields
                        // the two JSON array strings. Example: "[0.5]-[100.0]" gives "[0.5]" and
                        // "[100.0]".
                        subprojectDetails.setDetectionRangeLowValue(result[0]);
                        subprojectDetails.setDetectionRangeTallValue(result[1]);

                        //曲线形态（直接判断是浓度-响应值曲线形态 还是形态响应值曲线形态）
                        System.out.println(frame.substring(425, 426));
                        // The hex digit at 425 selects one slot of li_One and one entry of
                        // signalPeakDataList, both set to 0; that entry must exist or get throws
                        // IndexOutOfBoundsException, which the handler reports as idFail.
                        drugDetectionCSexthed.li_One[Integer.valueOf(frame.substring(425, 426), 16)] = 0;
                        signalPeakDataList.get(Integer.valueOf(frame.substring(425, 426), 16)).setSignalPeakAlgorithm(0);
                        //x轴曲线选择
                        String txian = Integer.valueOf(frame.substring(423, 424), 16).toString();
                        // Only slot 0 of StructTxian and StructQxian is written, so each later
                        // sub-item overwrites the value left by the one before.
                        drugDetectionCSexthed.StructTxian[0] = txian;
                        subprojectDetails.settLineChoose(Integer.valueOf(frame.substring(423, 424), 16));
                        //Y轴曲线选择（直接判定是浓度值 还是响应值）
                        String qxian = Integer.valueOf(frame.substring(430, 431), 16).toString();
                        drugDetectionCSexthed.StructQxian[0] = qxian;
                        // The calculation formula is taken from the digit at 429, while the digit
                        // at 430 only feeds StructQxian.
                        subprojectDetails.setCalculationFormula(Integer.valueOf(frame.substring(429, 430), 16));

                        System.out.println(drugDetectionCSexthed.StructTxian[0] + "--" + drugDetectionCSexthed.StructQxian[0] + "--" + subprojectDetails.getCalculationFormula());
                        //添加第1个项目
                        subprojectDetailsList.add(subprojectDetails);
                        // Both lists get this first sub-item at index 0, which state 819 relies on
                        // when it reads entry 0.
                        referenceRangeList.add(referenceRange);

                        // li_ShowCount from state 813 decides whether a second item is requested;
                        // when there is none the flow goes straight to the curve data at 819.
                        if (drugDetectionCSexthed.li_ShowCount > 1) {
                            writeMode = 815;
                            SerialPortUtil.writeSpeed(writeMode);
                            //如果没有第2个项目，则发送819
                        } else{
                            writeMode = 819;
                            SerialPortUtil.writeSpeed(writeMode);
                        }
                        break;
                    // Second sub-item, same field offsets as 814. A new SubprojectDetails carrying
                    // the project number is created so that the first entry already in the list is
                    // left unchanged.
                    case 815:
                        //第2个项目
                        subprojectDetails = new SubprojectDetails(subprojectDetails.getProjectNumber());
                        referenceRange = new ReferenceRange();
                        subprojectDetails.setSubprojectsName(CS.GB2312ToString(frame.substring(20, 52)));
                        //存储项目名称
                        referenceRange.setSubprojectsName(CS.GB2312ToString(frame.substring(20, 52)));

                        //产品参考值
                        ReferenceRange storedRange2 = obtainReferenceRange(referenceRange.getSubprojectsName());
                        referenceRange.setReferenceRangeLowerLimit(storedRange2.getReferenceRangeLowerLimit());
                        referenceRange.setUpperLimitReference(storedRange2.getUpperLimitReference());
                        //单位
                        subprojectDetails.setUnit(CS.GB2312ToString(frame.substring(180, 212)));

                        System.out.println(subprojectDetails.getSubprojectsName() + "---" + subprojectDetails.getUnit());
                        //获取浓度系数;HEX->Byte->float
                        ByteBuffer buffer22 = ByteBuffer.wrap(Utils.HexStringToBytes(frame.substring(340, 348)));
                        buffer22.order(ByteOrder.LITTLE_ENDIAN);
                        double XishuNumber2 = buffer22.getFloat();
                        System.out.println(XishuNumber2);
                        //获取检测范围下限
                        //计算浓度因子类型
                        int paiyuan2 = Integer.valueOf(frame.substring(420, 422), 16);
                        double lowerLimit2 = drugDetectionCSexthed.GetResult(paiyuan2, XishuNumber2);
                        subprojectDetails.setDetectionRangeLowerLimit(lowerLimit2);
                        //获取检测范围上限
                        ByteBuffer buffer24 = ByteBuffer.wrap(Utils.HexStringToBytes(frame.substring(380, 388)));
                        buffer24.order(ByteOrder.LITTLE_ENDIAN);
                        double Tvalue24 = buffer24.getFloat();
                        //浓度上限值
                        double highRange2 = drugDetectionCSexthed.GetResult(paiyuan2, Tvalue24);
                        subprojectDetails.setUpperLimitDetection(highRange2);
                        //拼接检测范围
                        String[] result2 = getDetectionRange(frame).split("-");
                        subprojectDetails.setDetectionRangeLowValue(result2[0]);
                        subprojectDetails.setDetectionRangeTallValue(result2[1]);

                        //曲线形态（直接判断是浓度-响应值曲线形态 还是形态响应值曲线形态）
                        System.out.println(frame.substring(425, 426));
                        drugDetectionCSexthed.li_One[Integer.valueOf(frame.substring(425, 426), 16)] = 0;
                        signalPeakDataList.get(Integer.valueOf(frame.substring(425, 426), 16)).setSignalPeakAlgorithm(0);
                        //x轴曲线选择
                        drugDetectionCSexthed.StructTxian[0] = Integer.valueOf(frame.substring(423, 424), 16).toString();
                        subprojectDetails.settLineChoose(Integer.valueOf(frame.substring(423, 424), 16));
                        //Y轴曲线选择（直接判定是浓度值 还是响应值）
                        drugDetectionCSexthed.StructQxian[0] = Integer.valueOf(frame.substring(430, 431), 16).toString();
                        subprojectDetails.setCalculationFormula(Integer.valueOf(frame.substring(429, 430), 16));

                        System.out.println(drugDetectionCSexthed.StructTxian[0] + "--" + drugDetectionCSexthed.StructQxian[0] + "--" + subprojectDetails.getCalculationFormula());

                        subprojectDetailsList.add(subprojectDetails);
                        referenceRangeList.add(referenceRange);

                        // Goes to 816 only when li_ShowCount says a third item exists; otherwise
                        // curve data starts at 819.
                        if (drugDetectionCSexthed.li_ShowCount > 2) {
                            writeMode = 816;
                            SerialPortUtil.writeSpeed(writeMode);
                            //如果没有第3个项目，则发送819
                        } else{
                            writeMode = 819;
                            SerialPortUtil.writeSpeed(writeMode);
                        }
                        break;
                    // Third sub-item; the new object copies both the project number and the
                    // section number of the previous one, and states 817 and 818 do the same.
                    case 816:
                        //第3个项目
                        subprojectDetails = new SubprojectDetails(subprojectDetails.getProjectNumber(), subprojectDetails.getSectionNumber());
                        referenceRange = new ReferenceRange();
                        subprojectDetails.setSubprojectsName(CS.GB2312ToString(frame.substring(20, 52)));
                        //存储项目名称
                        referenceRange.setSubprojectsName(CS.GB2312ToString(frame.substring(20, 52)));

                        //产品参考值
                        ReferenceRange storedRange3 = obtainReferenceRange(referenceRange.getSubprojectsName());
                        referenceRange.setReferenceRangeLowerLimit(storedRange3.getReferenceRangeLowerLimit());
                        referenceRange.setUpperLimitReference(storedRange3.getUpperLimitReference());

                        //单位
                        subprojectDetails.setUnit(CS.GB2312ToString(frame.substring(180, 212)));

                        System.out.println(subprojectDetails.getSubprojectsName() + "---" + subprojectDetails.getUnit());
                        //获取浓度系数;HEX->Byte->float
                        ByteBuffer buffer31 = ByteBuffer.wrap(Utils.HexStringToBytes(frame.substring(340, 348)));
                        buffer31.order(ByteOrder.LITTLE_ENDIAN);
                        double XishuNumber3 = buffer31.getFloat();
                        System.out.println(XishuNumber3);
                        //获取检测范围下限
                        //计算浓度因子类型
                        int paiyuan3 = Integer.valueOf(frame.substring(420, 422), 16);
                        double lowerLimit3 = drugDetectionCSexthed.GetResult(paiyuan3, XishuNumber3);
                        subprojectDetails.setDetectionRangeLowerLimit(lowerLimit3);
                        //获取检测范围上限
                        ByteBuffer buffer32 = ByteBuffer.wrap(Utils.HexStringToBytes(frame.substring(380, 388)));
                        buffer32.order(ByteOrder.LITTLE_ENDIAN);
                        double Tvalue25 = buffer32.getFloat();
                        //浓度上限值
                        double highRange3 = drugDetectionCSexthed.GetResult(paiyuan3, Tvalue25);
                        subprojectDetails.setUpperLimitDetection(highRange3);
                        //拼接检测范围
                        String[] result3 = getDetectionRange(frame).split("-");
                        subprojectDetails.setDetectionRangeLowValue(result3[0]);
                        subprojectDetails.setDetectionRangeTallValue(result3[1]);

                        //曲线形态（直接判断是浓度-响应值曲线形态 还是形态响应值曲线形态）
                        System.out.println(frame.substring(425, 426));
                        drugDetectionCSexthed.li_One[Integer.valueOf(frame.substring(425, 426), 16)] = 0;
                        signalPeakDataList.get(Integer.valueOf(frame.substring(425, 426), 16)).setSignalPeakAlgorithm(0);
                        //x轴曲线选择
                        drugDetectionCSexthed.StructTxian[0] = Integer.valueOf(frame.substring(423, 424), 16).toString();
                        subprojectDetails.settLineChoose(Integer.valueOf(frame.substring(423, 424), 16));
                        //Y轴曲线选择（直接判定是浓度值 还是响应值）
                        drugDetectionCSexthed.StructQxian[0] = Integer.valueOf(frame.substring(430, 431), 16).toString();
                        subprojectDetails.setCalculationFormula(Integer.valueOf(frame.substring(429, 430), 16));

                        System.out.println(drugDetectionCSexthed.StructTxian[0] + "--" + drugDetectionCSexthed.StructQxian[0] + "--" + subprojectDetails.getCalculationFormula());
                        subprojectDetailsList.add(subprojectDetails);
                        referenceRangeList.add(referenceRange);

                        // li_ShowCount above 3 asks for a fourth item with 817; otherwise the
                        // curve states begin.
                        if (drugDetectionCSexthed.li_ShowCount > 3) {
                            writeMode = 817;
                            SerialPortUtil.writeSpeed(writeMode);
                            //如果没有第4个项目，则发送819
                        } else{
                            writeMode = 819;
                            SerialPortUtil.writeSpeed(writeMode);
                        }

                        break;
                    // Fourth sub-item, parsed with the same offsets as 814 and appended as index 3
                    // of both lists.
                    case 817:
                        //第4个项目
                        subprojectDetails = new SubprojectDetails(subprojectDetails.getProjectNumber(), subprojectDetails.getSectionNumber());
                        referenceRange = new ReferenceRange();
                        subprojectDetails.setSubprojectsName(CS.GB2312ToString(frame.substring(20, 52)));

                        //存储项目名称
                        referenceRange.setSubprojectsName(CS.GB2312ToString(frame.substring(20, 52)));

                        //产品参考值
                        ReferenceRange storedRange4 = obtainReferenceRange(referenceRange.getSubprojectsName());
                        referenceRange.setReferenceRangeLowerLimit(storedRange4.getReferenceRangeLowerLimit());
                        referenceRange.setUpperLimitReference(storedRange4.getUpperLimitReference());

                        //单位
                        subprojectDetails.setUnit(CS.GB2312ToString(frame.substring(180, 212)));

                        System.out.println(subprojectDetails.getSubprojectsName() + "---" + subprojectDetails.getUnit());
                        //获取浓度系数;HEX->Byte->float
                        ByteBuffer buffer35 = ByteBuffer.wrap(Utils.HexStringToBytes(frame.substring(340, 348)));
                        buffer35.order(ByteOrder.LITTLE_ENDIAN);
                        double XishuNumber4 = buffer35.getFloat();
                        System.out.println(XishuNumber4);
                        //获取检测范围下限
                        //计算浓度因子类型
                        int paiyuan4 = Integer.valueOf(frame.substring(420, 422), 16);
                        double lowerLimit4 = drugDetectionCSexthed.GetResult(paiyuan4, XishuNumber4);
                        subprojectDetails.setDetectionRangeLowerLimit(lowerLimit4);
                        //获取检测范围上限
                        ByteBuffer buffer36 = ByteBuffer.wrap(Utils.HexStringToBytes(frame.substring(380, 388)));
                        buffer36.order(ByteOrder.LITTLE_ENDIAN);
                        double Tvalue26 = buffer36.getFloat();
                        //浓度上限值
                        double highRange4 = drugDetectionCSexthed.GetResult(paiyuan4, Tvalue26);
                        subprojectDetails.setUpperLimitDetection(highRange4);
                        //拼接检测范围
                        String[] result4 = getDetectionRange(frame).split("-");
                        subprojectDetails.setDetectionRangeLowValue(result4[0]);
                        subprojectDetails.setDetectionRangeTallValue(result4[1]);

                        //曲线形态（直接判断是浓度-响应值曲线形态 还是形态响应值曲线形态）
                        System.out.println(frame.substring(425, 426));

                        drugDetectionCSexthed.li_One[Integer.valueOf(frame.substring(425, 426), 16)] = 0;
                        signalPeakDataList.get(Integer.valueOf(frame.substring(425, 426), 16)).setSignalPeakAlgorithm(0);
                        //x轴曲线选择
                        drugDetectionCSexthed.StructTxian[0] = Integer.valueOf(frame.substring(423, 424), 16).toString();
                        subprojectDetails.settLineChoose(Integer.valueOf(frame.substring(423, 424), 16));
                        //Y轴曲线选择（直接判定是浓度值 还是响应值）
                        drugDetectionCSexthed.StructQxian[0] = Integer.valueOf(frame.substring(430, 431), 16).toString();
                        subprojectDetails.setCalculationFormula(Integer.valueOf(frame.substring(429, 430), 16));

                        System.out.println(drugDetectionCSexthed.StructTxian[0] + "--" + drugDetectionCSexthed.StructQxian[0] + "--" + subprojectDetails.getCalculationFormula());
                        subprojectDetailsList.add(subprojectDetails);
                        referenceRangeList.add(referenceRange);

                        // 818 is requested only when li_ShowCount is above 4.
                        if (drugDetectionCSexthed.li_ShowCount > 4) {
                            writeMode = 818;
                            SerialPortUtil.writeSpeed(writeMode);
                            //如果没有第5个项目，则发送819
                        } else{
                            writeMode = 819;
                            SerialPortUtil.writeSpeed(writeMode);
                        }
                        break;
                    // Fifth sub-item, the last one this chain requests; after it the flow goes to
                    // 819 whatever li_ShowCount holds.
                    case 818:
                        //第5个项目
                        subprojectDetails = new SubprojectDetails(subprojectDetails.getProjectNumber(), subprojectDetails.getSectionNumber());
                        referenceRange = new ReferenceRange();
                        subprojectDetails.setSubprojectsName(CS.GB2312ToString(frame.substring(20, 52)));

                        //存储项目名称
                        referenceRange.setSubprojectsName(CS.GB2312ToString(frame.substring(20, 52)));

                        //产品参考值
                        ReferenceRange storedRange5 = obtainReferenceRange(referenceRange.getSubprojectsName());
                        referenceRange.setReferenceRangeLowerLimit(storedRange5.getReferenceRangeLowerLimit());
                        referenceRange.setUpperLimitReference(storedRange5.getUpperLimitReference());

                        //单位
                        subprojectDetails.setUnit(CS.GB2312ToString(frame.substring(180, 212)));

                        System.out.println(subprojectDetails.getSubprojectsName() + "---" + subprojectDetails.getUnit());
                        //获取浓度系数;HEX->Byte->float
                        ByteBuffer buffer37 = ByteBuffer.wrap(Utils.HexStringToBytes(frame.substring(340, 348)));
                        buffer37.order(ByteOrder.LITTLE_ENDIAN);
                        double XishuNumber5 = buffer37.getFloat();
                        System.out.println(XishuNumber5);
                        //获取检测范围下限
                        //计算浓度因子类型
                        int paiyuan5 = Integer.valueOf(frame.substring(420, 422), 16);
                        double lowerLimit5 = drugDetectionCSexthed.GetResult(paiyuan5, XishuNumber5);
                        subprojectDetails.setDetectionRangeLowerLimit(lowerLimit5);
                        //获取检测范围上限
                        ByteBuffer buffer38 = ByteBuffer.wrap(Utils.HexStringToBytes(frame.substring(380, 388)));
                        buffer38.order(ByteOrder.LITTLE_ENDIAN);
                        double Tvalue27 = buffer38.getFloat();
                        //浓度上限值
                        double highRange5 = drugDetectionCSexthed.GetResult(paiyuan5, Tvalue27);
                        subprojectDetails.setUpperLimitDetection(highRange5);
                        //拼接检测范围
                        String[] result5 = getDetectionRange(frame).split("-");
                        subprojectDetails.setDetectionRangeLowValue(result5[0]);
                        subprojectDetails.setDetectionRangeTallValue(result5[1]);

                        //曲线形态（直接判断是浓度-响应值曲线形态 还是形态响应值曲线形态）
                        System.out.println(frame.substring(425, 426));

                        drugDetectionCSexthed.li_One[Integer.valueOf(frame.substring(425, 426), 16)] = 0;
                        signalPeakDataList.get(Integer.valueOf(frame.substring(425, 426), 16)).setSignalPeakAlgorithm(0);
                        //x轴曲线选择
                        drugDetectionCSexthed.StructTxian[0] = Integer.valueOf(frame.substring(423, 424), 16).toString();
                        subprojectDetails.settLineChoose(Integer.valueOf(frame.substring(423, 424), 16));
                        //Y轴曲线选择（直接判定是浓度值 还是响应值）
                        drugDetectionCSexthed.StructQxian[0] = Integer.valueOf(frame.substring(430, 431), 16).toString();
                        subprojectDetails.setCalculationFormula(Integer.valueOf(frame.substring(429, 430), 16));

                        System.out.println(drugDetectionCSexthed.StructTxian[0] + "--" + drugDetectionCSexthed.StructQxian[0] + "--" + subprojectDetails.getCalculationFormula());
                        subprojectDetailsList.add(subprojectDetails);
                        referenceRangeList.add(referenceRange);

                        writeMode = 819;
                        SerialPortUtil.writeSpeed(writeMode);
                        break;
                    // Reply to mode 819, curve data for the first sub-item: a flag byte at 20–22
                    // equal to 1 means the next byte is the section count, and any other value
                    // means a single section.
                    case 819:
                        //分析时程
                        subprojectDetails = subprojectDetailsList.get(0);
                        if (Integer.valueOf(frame.substring(20, 22), 16) == 1) {
                            subprojectDetails.setSectionNumber(Integer.valueOf(frame.substring(22, 24), 16));
                            System.out.println("分段总数=======》" + subprojectDetails.getSectionNumber());
                        } else {
                            subprojectDetails.setSectionNumber(1);
                        }

                        //曲线顺序
                        subprojectDetails.setCurveNo(0);
                        // Adds this curve's section records to sectionalDataList; the call can
                        // also reassign the subprojectDetails field, which is why entry 0 is
                        // fetched from the list again further down.
                        lanboAddSectionalDataToList(frame, sectionalData.getProjectNumber(), subprojectDetails.getSectionNumber(), 0);

                        // Y values begin at 196 and run to 6 characters before the end of the
                        // frame; x values are 16 four-byte floats at 28–156 (128 characters).
                        String DrugBlock = frame.substring(196, frame.length() - 6);
                        //第一组数据 ---- 横坐标（时程的第一阶段）
                        String xBlock = frame.substring(28, 156);
                        System.out.println(drugDetectionCSexthed.li_Count);

                        //HEX->Byte->float
                        List<Double> TXdata = new ArrayList<>();//x轴的数据
                        //第二组数据 ---- 第一组数据 对应的纵坐标（时程的第二阶段）
                        List<Double> TYdata = new ArrayList<>();//y轴的数据
                        //算法当中的数据 (HEX->Byte->float)
                        //有效数据的长度
                        int timeCounter = 0;
                        // Slot i covers characters i*8 to i*8+8 in both blocks. Slot 0 is always
                        // taken; a later slot is skipped when its x bytes are all zero and its y
                        // value is skipped with it, so both lists keep the same length.
                        for (int i = 0; i < 16; i++) {
                            //byte [] 需要4个字节存储
                            int startIndex = i * 8;
                            String xBuffer = xBlock.substring(startIndex, startIndex + 8);
                            String y = DrugBlock.substring(startIndex, startIndex + 8);
                            if (i == 0) {
                                //第一个时程 float-System.Single
                                timeCounter += 1;
                                ByteBuffer buffer34 = ByteBuffer.wrap(Utils.HexStringToBytes(xBuffer));
                                buffer34.order(ByteOrder.LITTLE_ENDIAN);
                                // Little-endian float. Example: "0000803F" holds the bytes of
                                // 0x3F800000, which is 1.0.
                                double xResult = buffer34.getFloat();
                                TXdata.add(xResult);
                                ByteBuffer buffer341 = ByteBuffer.wrap(Utils.HexStringToBytes(y));
                                buffer341.order(ByteOrder.LITTLE_ENDIAN);
                                double yResult = buffer341.getFloat();
                                TYdata.add(yResult);
                                System.out.println(TXdata.get(0) + "****" + TYdata.get(0));
                            } else if (xBuffer.equals("00000000") || i <= 0) {
                                //跳过为0的数据
                                continue;
                            } else {
                                timeCounter += 1;
                                ByteBuffer buffer39 = ByteBuffer.wrap(Utils.HexStringToBytes(xBuffer));
                                buffer39.order(ByteOrder.LITTLE_ENDIAN);
                                double xResult = buffer39.getFloat();
                                TXdata.add(xResult);
                                //第二个时程
                                ByteBuffer buffer340 = ByteBuffer.wrap(Utils.HexStringToBytes(y));
                                buffer340.order(ByteOrder.LITTLE_ENDIAN);
                                double yResult = buffer340.getFloat();
                                TYdata.add(yResult);
                                System.out.println(TXdata.get(i) + "****" + TYdata.get(i));
                            }

                        }


                        subprojectDetails = subprojectDetailsList.get(0);

                        // The kept points are written as JSON arrays, for example "[1.0,2.5]",
                        // into the concentration and response fields of the entry.
                        JSONArray xData = new JSONArray();
                        JSONArray yData = new JSONArray();

                        for (int i = 0; i < TXdata.size(); i++) {
                            xData.add(TXdata.get(i));
                            yData.add(TYdata.get(i));
                        }

                        subprojectDetails.setConcentration(xData.toString());
                        subprojectDetails.setResponseValues(yData.toString());
                        subprojectDetailsList.set(0, subprojectDetails);
                        // li_Count records how many points were kept, slot 0 included.
                        drugDetectionCSexthed.li_Count = timeCounter;
                        // qu_count from state 813 decides whether curve 2 is requested with 820 or
                        // the flow moves on to the sample-type factors at 829.
                        if (drugDetectionCSexthed.qu_count > 1) {
                            writeMode = 820;
                            SerialPortUtil.writeSpeed(writeMode);
                        } else {
                            writeMode = 829;
                            SerialPortUtil.writeSpeed(writeMode);
                        }
                        /*
                            第一组数据
                         */
                        break;
                    // Same parsing as 819 for the second sub-item: list index 1 and curve number
                    // 1, so the list must already hold the entry added in state 815.
                    case 820:
                        subprojectDetails = subprojectDetailsList.get(1);
                        if (Integer.valueOf(frame.substring(20, 22), 16) == 1) {
                            subprojectDetails.setSectionNumber(Integer.valueOf(frame.substring(22, 24), 16));
                            System.out.println("分段总数=======》" + subprojectDetails.getSectionNumber());
                        } else {
                            subprojectDetails.setSectionNumber(1);
                        }


                        //曲线顺序
                        subprojectDetails.setCurveNo(1);
                        lanboAddSectionalDataToList(frame, sectionalData.getProjectNumber(), subprojectDetails.getSectionNumber(), 1);

                        String DrugBlock2 = frame.substring(196, frame.length() - 6);
                        //第一组数据 ---- 横坐标（时程的第一阶段）
                        String xBlock2 = frame.substring(28, 156);
                        System.out.println(drugDetectionCSexthed.li_Count);

                        //HEX->Byte->float
                        List<Double> TXdata2 = new ArrayList<>();//x轴的数据
                        //第二组数据 ---- 第一组数据 对应的纵坐标（时程的第二阶段）
                        List<Double> TYdata2 = new ArrayList<>();//y轴的数据
                        //算法当中的数据 (HEX->Byte->float)
                        //有效数据的长度
                        int timeCounter2 = 0;
                        for (int i = 0; i < 16; i++) {
                            //byte [] 需要4个字节存储
                            int startIndex = i * 8;
                            String xBuffer = xBlock2.substring(startIndex, startIndex + 8);
                            String y = DrugBlock2.substring(startIndex, startIndex + 8);
                            if (i == 0) {
                                //第一个时程 float-System.Single
                                timeCounter2 += 1;
                                ByteBuffer buffer34 = ByteBuffer.wrap(Utils.HexStringToBytes(xBuffer));
                                buffer34.order(ByteOrder.LITTLE_ENDIAN);
                                double xResult = buffer34.getFloat();
                                TXdata2.add(xResult);
                                ByteBuffer buffer341 = ByteBuffer.wrap(Utils.HexStringToBytes(y));
                                buffer341.order(ByteOrder.LITTLE_ENDIAN);
                                double yResult = buffer341.getFloat();
                                TYdata2.add(yResult);
                                System.out.println(TXdata2.get(0) + "****" + TYdata2.get(0));
                            } else if (xBuffer.equals("00000000") || i <= 0) {
                                //跳过为0的数据
                                continue;
                            } else {
                                timeCounter2 += 1;
                                ByteBuffer buffer39 = ByteBuffer.wrap(Utils.HexStringToBytes(xBuffer));
                                buffer39.order(ByteOrder.LITTLE_ENDIAN);
                                double xResult = buffer39.getFloat();
                                TXdata2.add(xResult);
                                //第二个时程
                                ByteBuffer buffer340 = ByteBuffer.wrap(Utils.HexStringToBytes(y));
                                buffer340.order(ByteOrder.LITTLE_ENDIAN);
                                double yResult = buffer340.getFloat();
                                TYdata2.add(yResult);
                                System.out.println(TXdata2.get(i) + "****" + TYdata2.get(i));
                            }

                        }

                        // Re-fetched because lanboAddSectionalDataToList may have pointed the
                        // subprojectDetails field at another entry.
                        subprojectDetails = subprojectDetailsList.get(1);

                        JSONArray xData2 = new JSONArray();
                        JSONArray yData2 = new JSONArray();

                        for (int i = 0; i < TXdata2.size(); i++) {
                            xData2.add(TXdata2.get(i));
                            yData2.add(TYdata2.get(i));
                        }


                        subprojectDetails.setConcentration(xData2.toString());
                        subprojectDetails.setResponseValues(yData2.toString());
                        subprojectDetailsList.set(1, subprojectDetails);
                        drugDetectionCSexthed.li_Count = timeCounter2;
                        // Continues to 821 only when more than two curves were declared in state
                        // 813.
                        if (drugDetectionCSexthed.qu_count > 2) {
                            writeMode = 821;
                            SerialPortUtil.writeSpeed(writeMode);
                        } else {
                            writeMode = 829;
                            SerialPortUtil.writeSpeed(writeMode);
                        }
                        /*
                            第2组数据
                         */
                        break;
                    // Third curve: list index 2 and curve number 2, parsed as in 819; the list
                    // must hold an entry at index 2.
                    case 821:
                        subprojectDetails = subprojectDetailsList.get(2);
                        if (Integer.valueOf(frame.substring(20, 22), 16) == 1) {
                            subprojectDetails.setSectionNumber(Integer.valueOf(frame.substring(22, 24), 16));
                            System.out.println("分段总数=======》" + subprojectDetails.getSectionNumber());
                        } else {
                            subprojectDetails.setSectionNumber(1);
                        }


                        //曲线顺序
                        subprojectDetails.setCurveNo(2);
                        lanboAddSectionalDataToList(frame, sectionalData.getProjectNumber(), subprojectDetails.getSectionNumber(), 2);

                        String DrugBlock3 = frame.substring(196, frame.length() - 6);
                        //第一组数据 ---- 横坐标（时程的第一阶段）
                        String xBlock3 = frame.substring(28, 156);
                        System.out.println(drugDetectionCSexthed.li_Count);

                        //HEX->Byte->float
                        List<Double> TXdata3 = new ArrayList<>();//x轴的数据
                        //第二组数据 ---- 第一组数据 对应的纵坐标（时程的第二阶段）
                        List<Double> TYdata3 = new ArrayList<>();//y轴的数据
                        //算法当中的数据 (HEX->Byte->float)
                        //有效数据的长度
                        int timeCounter3 = 0;
                        for (int i = 0; i < 16; i++) {
                            //byte [] 需要4个字节存储
                            int startIndex = i * 8;
                            String xBuffer = xBlock3.substring(startIndex, startIndex + 8);
                            String y = DrugBlock3.substring(startIndex, startIndex + 8);
                            if (i == 0) {
                                //第一个时程 float-System.Single
                                timeCounter3 += 1;
                                ByteBuffer buffer34 = ByteBuffer.wrap(Utils.HexStringToBytes(xBuffer));
                                buffer34.order(ByteOrder.LITTLE_ENDIAN);
                                double xResult = buffer34.getFloat();
                                TXdata3.add(xResult);
                                ByteBuffer buffer341 = ByteBuffer.wrap(Utils.HexStringToBytes(y));
                                buffer341.order(ByteOrder.LITTLE_ENDIAN);
                                double yResult = buffer341.getFloat();
                                TYdata3.add(yResult);
                                System.out.println(TXdata3.get(0) + "****" + TYdata3.get(0));
                            } else if (xBuffer.equals("00000000") || i <= 0) {
                                //跳过为0的数据
                                continue;
                            } else {
                                timeCounter3 += 1;
                                ByteBuffer buffer39 = ByteBuffer.wrap(Utils.HexStringToBytes(xBuffer));
                                buffer39.order(ByteOrder.LITTLE_ENDIAN);
                                double xResult = buffer39.getFloat();
                                TXdata3.add(xResult);
                                //第二个时程
                                ByteBuffer buffer340 = ByteBuffer.wrap(Utils.HexStringToBytes(y));
                                buffer340.order(ByteOrder.LITTLE_ENDIAN);
                                double yResult = buffer340.getFloat();
                                TYdata3.add(yResult);
                                System.out.println(TXdata3.get(i) + "****" + TYdata3.get(i));
                            }

                        }

                        JSONArray xData3 = new JSONArray();
                        JSONArray yData3 = new JSONArray();

                        for (int i = 0; i < TXdata3.size(); i++) {
                            xData3.add(TXdata3.get(i));
                            yData3.add(TYdata3.get(i));
                        }


                        subprojectDetails.setConcentration(xData3.toString());
                        subprojectDetails.setResponseValues(yData3.toString());
                        subprojectDetailsList.set(2, subprojectDetails);
                        drugDetectionCSexthed.li_Count = timeCounter3;
                        if (drugDetectionCSexthed.qu_count > 3) {
                            writeMode = 822;
                            SerialPortUtil.writeSpeed(writeMode);
                        } else {
                            writeMode = 829;
                            SerialPortUtil.writeSpeed(writeMode);
                        }
                        /*
                            第三组数据
                         */
                        break;
                    // Fourth curve: list index 3 and curve number 3, with the same flag, section
                    // and point parsing as 819.
                    case 822:
                        subprojectDetails = subprojectDetailsList.get(3);
                        if (Integer.valueOf(frame.substring(20, 22), 16) == 1) {
                            subprojectDetails.setSectionNumber(Integer.valueOf(frame.substring(22, 24), 16));
                            System.out.println("分段总数=======》" + subprojectDetails.getSectionNumber());
                        } else {
                            subprojectDetails.setSectionNumber(1);
                        }


                        //曲线顺序
                        subprojectDetails.setCurveNo(3);
                        lanboAddSectionalDataToList(frame, sectionalData.getProjectNumber(), subprojectDetails.getSectionNumber(), 3);

                        String DrugBlock4 = frame.substring(196, frame.length() - 6);
                        //第一组数据 ---- 横坐标（时程的第一阶段）
                        String xBlock4 = frame.substring(28, 156);
                        System.out.println(drugDetectionCSexthed.li_Count);

                        //HEX->Byte->float
                        List<Double> TXdata4 = new ArrayList<>();//x轴的数据
                        //第二组数据 ---- 第一组数据 对应的纵坐标（时程的第二阶段）
                        List<Double> TYdata4 = new ArrayList<>();//y轴的数据
                        //算法当中的数据 (HEX->Byte->float)
                        for (int i = 0; i < 16; i++) {
                            //byte [] 需要4个字节存储
                            int startIndex = i * 8;
                            String xBuffer = xBlock4.substring(startIndex, startIndex + 8);
                            String y = DrugBlock4.substring(startIndex, startIndex + 8);
                            if (i == 0) {
                                //第一个时程 float-System.Single
                                ByteBuffer buffer34 = ByteBuffer.wrap(Utils.HexStringToBytes(xBuffer));
                                buffer34.order(ByteOrder.LITTLE_ENDIAN);
                                double xResult = buffer34.getFloat();
                                TXdata4.add(xResult);
                                ByteBuffer buffer341 = ByteBuffer.wrap(Utils.HexStringToBytes(y));
                                buffer341.order(ByteOrder.LITTLE_ENDIAN);
                                double yResult = buffer341.getFloat();
                                TYdata4.add(yResult);
                                System.out.println(TXdata4.get(0) + "****" + TYdata4.get(0));
                            } else if (xBuffer.equals("00000000") || i <= 0) {
                                //跳过为0的数据
                                continue;
                            } else {
                                ByteBuffer buffer39 = ByteBuffer.wrap(Utils.HexStringToBytes(xBuffer));
                                buffer39.order(ByteOrder.LITTLE_ENDIAN);
                                double xResult = buffer39.getFloat();
                                TXdata4.add(xResult);
                                //第二个时程
                                ByteBuffer buffer340 = ByteBuffer.wrap(Utils.HexStringToBytes(y));
                                buffer340.order(ByteOrder.LITTLE_ENDIAN);
                                double yResult = buffer340.getFloat();
                                TYdata4.add(yResult);
                                System.out.println(TXdata4.get(i) + "****" + TYdata4.get(i));
                            }

                        }

                        JSONArray xData4 = new JSONArray();
                        JSONArray yData4 = new JSONArray();

                        for (int i = 0; i < TXdata4.size(); i++) {
                            xData4.add(TXdata4.get(i));
                            yData4.add(TYdata4.get(i));
                        }


                        subprojectDetails.setConcentration(xData4.toString());
                        subprojectDetails.setResponseValues(yData4.toString());
                        subprojectDetailsList.set(3, subprojectDetails);

                        if (drugDetectionCSexthed.qu_count > 4) {
                            writeMode = 823;
                            SerialPortUtil.writeSpeed(writeMode);
                        } else {
                            writeMode = 829;
                            SerialPortUtil.writeSpeed(writeMode);
                        }
                        /*
                            第4组数据
                         */
                        break;
                    // Fifth curve: list index 4 and curve number 4, parsed as in 819; state 824
                    // follows only when qu_count is above 5.
                    case 823:
                        subprojectDetails = subprojectDetailsList.get(4);
                        if (Integer.valueOf(frame.substring(20, 22), 16) == 1) {
                            subprojectDetails.setSectionNumber(Integer.valueOf(frame.substring(22, 24), 16));
                            System.out.println("分段总数=======》" + subprojectDetails.getSectionNumber());
                        } else {
                            subprojectDetails.setSectionNumber(1);
                        }


                        //曲线顺序
                        subprojectDetails.setCurveNo(4);
                        lanboAddSectionalDataToList(frame, sectionalData.getProjectNumber(), subprojectDetails.getSectionNumber(), 4);

                        String DrugBlock5 = frame.substring(196, frame.length() - 6);
                        //第一组数据 ---- 横坐标（时程的第一阶段）
                        String xBlock5 = frame.substring(28, 156);
                        System.out.println(drugDetectionCSexthed.li_Count);

                        //HEX->Byte->float
                        List<Double> TXdata5 = new ArrayList<>();//x轴的数据
                        //第二组数据 ---- 第一组数据 对应的纵坐标（时程的第二阶段）
                        List<Double> TYdata5 = new ArrayList<>();//y轴的数据
                        //算法当中的数据 (HEX->Byte->float)
                        //有效数据的长度
                        int timeCounter5 = 0;
                        for (int i = 0; i < 16; i++) {
                            //byte [] 需要4个字节存储
                            int startIndex = i * 8;
                            String xBuffer = xBlock5.substring(startIndex, startIndex + 8);
                            String y = DrugBlock5.substring(startIndex, startIndex + 8);
                            if (i == 0) {
                                //第一个时程 float-System.Single
                                timeCounter5 += 1;
                                ByteBuffer buffer34 = ByteBuffer.wrap(Utils.HexStringToBytes(xBuffer));
                                buffer34.order(ByteOrder.LITTLE_ENDIAN);
                                double xResult = buffer34.getFloat();
                                TXdata5.add(xResult);
                                ByteBuffer buffer341 = ByteBuffer.wrap(Utils.HexStringToBytes(y));
                                buffer341.order(ByteOrder.LITTLE_ENDIAN);
                                double yResult = buffer341.getFloat();
                                TYdata5.add(yResult);
                                System.out.println(TXdata5.get(0) + "****" + TYdata5.get(0));
                            } else if (xBuffer.equals("00000000") || i <= 0) {
                                //跳过为0的数据
                                continue;
                            } else {
                                timeCounter5 += 1;
                                ByteBuffer buffer39 = ByteBuffer.wrap(Utils.HexStringToBytes(xBuffer));
                                buffer39.order(ByteOrder.LITTLE_ENDIAN);
                                double xResult = buffer39.getFloat();
                                TXdata5.add(xResult);
                                //第二个时程
                                ByteBuffer buffer340 = ByteBuffer.wrap(Utils.HexStringToBytes(y));
                                buffer340.order(ByteOrder.LITTLE_ENDIAN);
                                double yResult = buffer340.getFloat();
                                TYdata5.add(yResult);
                                System.out.println(TXdata5.get(i) + "****" + TYdata5.get(i));
                            }

                        }

                        JSONArray xData5 = new JSONArray();
                        JSONArray yData5 = new JSONArray();

                        for (int i = 0; i < TXdata5.size(); i++) {
                            xData5.add(TXdata5.get(i));
                            yData5.add(TYdata5.get(i));
                        }


                        subprojectDetails.setConcentration(xData5.toString());
                        subprojectDetails.setResponseValues(yData5.toString());
                        subprojectDetailsList.set(4, subprojectDetails);
                        drugDetectionCSexthed.li_Count = timeCounter5;
                        if (drugDetectionCSexthed.qu_count > 5) {
                            writeMode = 824;
                            SerialPortUtil.writeSpeed(writeMode);
                        } else {
                            writeMode = 829;
                            SerialPortUtil.writeSpeed(writeMode);
                        }
                        /*
                            第5组数据
                         */
                        break;
                    // Sixth curve: list index 5 and curve number 5; the list must hold that entry
                    // for get to succeed.
                    case 824:
                        subprojectDetails = subprojectDetailsList.get(5);
                        if (Integer.valueOf(frame.substring(20, 22), 16) == 1) {
                            subprojectDetails.setSectionNumber(Integer.valueOf(frame.substring(22, 24), 16));
                            System.out.println("分段总数=======》" + subprojectDetails.getSectionNumber());
                        } else {
                            subprojectDetails.setSectionNumber(1);
                        }


                        //曲线顺序
                        subprojectDetails.setCurveNo(5);
                        lanboAddSectionalDataToList(frame, sectionalData.getProjectNumber(), subprojectDetails.getSectionNumber(), 5);

                        String DrugBlock6 = frame.substring(196, frame.length() - 6);
                        //第一组数据 ---- 横坐标（时程的第一阶段）
                        String xBlock6 = frame.substring(28, 156);
                        System.out.println(drugDetectionCSexthed.li_Count);

                        //HEX->Byte->float
                        List<Double> TXdata6 = new ArrayList<>();//x轴的数据
                        //第二组数据 ---- 第一组数据 对应的纵坐标（时程的第二阶段）
                        List<Double> TYdata6 = new ArrayList<>();//y轴的数据
                        //算法当中的数据 (HEX->Byte->float)
                        //有效数据的长度
                        int timeCounter6 = 0;
                        for (int i = 0; i < 16; i++) {
                            //byte [] 需要4个字节存储
                            int startIndex = i * 8;
                            String xBuffer = xBlock6.substring(startIndex, startIndex + 8);
                            String y = DrugBlock6.substring(startIndex, startIndex + 8);
                            if (i == 0) {
                                //第一个时程 float-System.Single
                                timeCounter6 += 1;
                                ByteBuffer buffer34 = ByteBuffer.wrap(Utils.HexStringToBytes(xBuffer));
                                buffer34.order(ByteOrder.LITTLE_ENDIAN);
                                double xResult = buffer34.getFloat();
                                TXdata6.add(xResult);
                                ByteBuffer buffer341 = ByteBuffer.wrap(Utils.HexStringToBytes(y));
                                buffer341.order(ByteOrder.LITTLE_ENDIAN);
                                double yResult = buffer341.getFloat();
                                TYdata6.add(yResult);
                                System.out.println(TXdata6.get(0) + "****" + TYdata6.get(0));
                            } else if (xBuffer.equals("00000000") || i <= 0) {
                                //跳过为0的数据
                                continue;
                            } else {
                                timeCounter6 += 1;
                                ByteBuffer buffer39 = ByteBuffer.wrap(Utils.HexStringToBytes(xBuffer));
                                buffer39.order(ByteOrder.LITTLE_ENDIAN);
                                double xResult = buffer39.getFloat();
                                TXdata6.add(xResult);
                                //第二个时程
                                ByteBuffer buffer340 = ByteBuffer.wrap(Utils.HexStringToBytes(y));
                                buffer340.order(ByteOrder.LITTLE_ENDIAN);
                                double yResult = buffer340.getFloat();
                                TYdata6.add(yResult);
                                System.out.println(TXdata6.get(i) + "****" + TYdata6.get(i));
                            }

                        }

                        JSONArray xData6 = new JSONArray();
                        JSONArray yData6 = new JSONArray();

                        for (int i = 0; i < TXdata6.size(); i++) {
                            xData6.add(TXdata6.get(i));
                            yData6.add(TYdata6.get(i));
                        }


                        subprojectDetails.setConcentration(xData6.toString());
                        subprojectDetails.setResponseValues(yData6.toString());
                        subprojectDetailsList.set(5, subprojectDetails);
                        drugDetectionCSexthed.li_Count = timeCounter6;
                        if (drugDetectionCSexthed.qu_count > 6) {
                            writeMode = 825;
                            SerialPortUtil.writeSpeed(writeMode);
                        } else {
                            writeMode = 829;
                            SerialPortUtil.writeSpeed(writeMode);
                        }
                        /*
                            第6组数据
                         */
                        break;
                    // Seventh curve: list index 6 and curve number 6, parsed as in 819.
                    case 825:
                        subprojectDetails = subprojectDetailsList.get(6);
                        if (Integer.valueOf(frame.substring(20, 22), 16) == 1) {
                            subprojectDetails.setSectionNumber(Integer.valueOf(frame.substring(22, 24), 16));
                            System.out.println("分段总数=======》" + subprojectDetails.getSectionNumber());
                        } else {
                            subprojectDetails.setSectionNumber(1);
                        }


                        //曲线顺序
                        subprojectDetails.setCurveNo(6);
                        lanboAddSectionalDataToList(frame, sectionalData.getProjectNumber(), subprojectDetails.getSectionNumber(), 6);

                        String DrugBlock7 = frame.substring(196, frame.length() - 6);
                        //第一组数据 ---- 横坐标（时程的第一阶段）
                        String xBlock7 = frame.substring(28, 156);
                        System.out.println(drugDetectionCSexthed.li_Count);

                        //HEX->Byte->float
                        List<Double> TXdata7 = new ArrayList<>();//x轴的数据
                        //第二组数据 ---- 第一组数据 对应的纵坐标（时程的第二阶段）
                        List<Double> TYdata7 = new ArrayList<>();//y轴的数据
                        //算法当中的数据 (HEX->Byte->float)
                        //有效数据的长度
                        int timeCounter7 = 0;
                        for (int i = 0; i < 16; i++) {
                            //byte [] 需要4个字节存储
                            int startIndex = i * 8;
                            String xBuffer = xBlock7.substring(startIndex, startIndex + 8);
                            String y = DrugBlock7.substring(startIndex, startIndex + 8);
                            if (i == 0) {
                                //第一个时程 float-System.Single
                                timeCounter7 += 1;
                                ByteBuffer buffer34 = ByteBuffer.wrap(Utils.HexStringToBytes(xBuffer));
                                buffer34.order(ByteOrder.LITTLE_ENDIAN);
                                double xResult = buffer34.getFloat();
                                TXdata7.add(xResult);
                                ByteBuffer buffer341 = ByteBuffer.wrap(Utils.HexStringToBytes(y));
                                buffer341.order(ByteOrder.LITTLE_ENDIAN);
                                double yResult = buffer341.getFloat();
                                TYdata7.add(yResult);
                                System.out.println(TXdata7.get(0) + "****" + TYdata7.get(0));
                            } else if (xBuffer.equals("00000000") || i <= 0) {
                                //跳过为0的数据
                                continue;
                            } else {
                                timeCounter7 += 1;
                                ByteBuffer buffer39 = ByteBuffer.wrap(Utils.HexStringToBytes(xBuffer));
                                buffer39.order(ByteOrder.LITTLE_ENDIAN);
                                double xResult = buffer39.getFloat();
                                TXdata7.add(xResult);
                                //第二个时程
                                ByteBuffer buffer340 = ByteBuffer.wrap(Utils.HexStringToBytes(y));
                                buffer340.order(ByteOrder.LITTLE_ENDIAN);
                                double yResult = buffer340.getFloat();
                                TYdata7.add(yResult);
                                System.out.println(TXdata7.get(i) + "****" + TYdata7.get(i));
                            }

                        }

                        JSONArray xData7 = new JSONArray();
                        JSONArray yData7 = new JSONArray();

                        for (int i = 0; i < TXdata7.size(); i++) {
                            xData7.add(TXdata7.get(i));
                            yData7.add(TYdata7.get(i));
                        }


                        subprojectDetails.setConcentration(xData7.toString());
                        subprojectDetails.setResponseValues(yData7.toString());
                        subprojectDetailsList.set(6, subprojectDetails);
                        drugDetectionCSexthed.li_Count = timeCounter7;
                        if (drugDetectionCSexthed.qu_count > 7) {
                            writeMode = 826;
                            SerialPortUtil.writeSpeed(writeMode);
                        } else {
                            writeMode = 829;
                            SerialPortUtil.writeSpeed(writeMode);
                        }
                        /*
                             第7组数据
                         */
                        break;
                    // Eighth curve: list index 7 and curve number 7, parsed as in 819.
                    case 826:
                        subprojectDetails = subprojectDetailsList.get(7);
                        if (Integer.valueOf(frame.substring(20, 22), 16) == 1) {
                            subprojectDetails.setSectionNumber(Integer.valueOf(frame.substring(22, 24), 16));
                            System.out.println("分段总数=======》" + subprojectDetails.getSectionNumber());
                        } else {
                            subprojectDetails.setSectionNumber(1);
                        }


                        //曲线顺序
                        subprojectDetails.setCurveNo(7);
                        lanboAddSectionalDataToList(frame, sectionalData.getProjectNumber(), subprojectDetails.getSectionNumber(), 7);

                        String DrugBlock8 = frame.substring(196, frame.length() - 6);
                        //第一组数据 ---- 横坐标（时程的第一阶段）
                        String xBlock8 = frame.substring(28, 156);
                        System.out.println(drugDetectionCSexthed.li_Count);

                        //HEX->Byte->float
                        List<Double> TXdata8 = new ArrayList<>();//x轴的数据
                        //第二组数据 ---- 第一组数据 对应的纵坐标（时程的第二阶段）
                        List<Double> TYdata8 = new ArrayList<>();//y轴的数据
                        //算法当中的数据 (HEX->Byte->float)
                        //有效数据的长度
                        int timeCounter8 = 0;
                        for (int i = 0; i < 16; i++) {
                            //byte [] 需要4个字节存储
                            int startIndex = i * 8;
                            String xBuffer = xBlock8.substring(startIndex, startIndex + 8);
                            String y = DrugBlock8.substring(startIndex, startIndex + 8);
                            if (i == 0) {
                                //第一个时程 float-System.Single
                                timeCounter8 += 1;
                                ByteBuffer buffer34 = ByteBuffer.wrap(Utils.HexStringToBytes(xBuffer));
                                buffer34.order(ByteOrder.LITTLE_ENDIAN);
                                double xResult = buffer34.getFloat();
                                TXdata8.add(xResult);
                                ByteBuffer buffer341 = ByteBuffer.wrap(Utils.HexStringToBytes(y));
                                buffer341.order(ByteOrder.LITTLE_ENDIAN);
                                double yResult = buffer341.getFloat();
                                TYdata8.add(yResult);
                                System.out.println(TXdata8.get(0) + "****" + TYdata8.get(0));
                            } else if (xBuffer.equals("00000000") || i <= 0) {
                                //跳过为0的数据
                                continue;
                            } else {
                                timeCounter8 += 1;
                                ByteBuffer buffer39 = ByteBuffer.wrap(Utils.HexStringToBytes(xBuffer));
                                buffer39.order(ByteOrder.LITTLE_ENDIAN);
                                double xResult = buffer39.getFloat();
                                TXdata8.add(xResult);
                                //第二个时程
                                ByteBuffer buffer340 = ByteBuffer.wrap(Utils.HexStringToBytes(y));
                                buffer340.order(ByteOrder.LITTLE_ENDIAN);
                                double yResult = buffer340.getFloat();
                                TYdata8.add(yResult);
                                System.out.println(TXdata8.get(i) + "****" + TYdata8.get(i));
                            }

                        }

                        JSONArray xData8 = new JSONArray();
                        JSONArray yData8 = new JSONArray();

                        for (int i = 0; i < TXdata8.size(); i++) {
                            xData8.add(TXdata8.get(i));
                            yData8.add(TYdata8.get(i));
                        }


                        subprojectDetails.setConcentration(xData8.toString());
                        subprojectDetails.setResponseValues(yData8.toString());
                        subprojectDetailsList.set(7, subprojectDetails);
                        drugDetectionCSexthed.li_Count = timeCounter8;
                        if (drugDetectionCSexthed.qu_count > 8) {
                            writeMode = 827;
                            SerialPortUtil.writeSpeed(writeMode);
                        } else {
                            writeMode = 829;
                            SerialPortUtil.writeSpeed(writeMode);
                        }
                        /*
                            第8组数据
                         */
                        break;
                    // Ninth curve: list index 8 and curve number 8, parsed as in 819.
                    case 827:
                        subprojectDetails = subprojectDetailsList.get(8);
                        if (Integer.valueOf(frame.substring(20, 22), 16) == 1) {
                            subprojectDetails.setSectionNumber(Integer.valueOf(frame.substring(22, 24), 16));
                            System.out.println("分段总数=======》" + subprojectDetails.getSectionNumber());
                        } else {
                            subprojectDetails.setSectionNumber(1);
                        }


                        //曲线顺序
                        subprojectDetails.setCurveNo(8);
                        lanboAddSectionalDataToList(frame, sectionalData.getProjectNumber(), subprojectDetails.getSectionNumber(), 8);

                        String DrugBlock9 = frame.substring(196, frame.length() - 6);
                        //第一组数据 ---- 横坐标（时程的第一阶段）
                        String xBlock9 = frame.substring(28, 156);
                        System.out.println(drugDetectionCSexthed.li_Count);

                        //HEX->Byte->float
                        List<Double> TXdata9 = new ArrayList<>();//x轴的数据
                        //第二组数据 ---- 第一组数据 对应的纵坐标（时程的第二阶段）
                        List<Double> TYdata9 = new ArrayList<>();//y轴的数据
                        //算法当中的数据 (HEX->Byte->float)
                        for (int i = 0; i < 16; i++) {
                            //byte [] 需要4个字节存储
                            int startIndex = i * 8;
                            String xBuffer = xBlock9.substring(startIndex, startIndex + 8);
                            String y = DrugBlock9.substring(startIndex, startIndex + 8);
                            if (i == 0) {
                                //第一个时程 float-System.Single
                                ByteBuffer buffer34 = ByteBuffer.wrap(Utils.HexStringToBytes(xBuffer));
                                buffer34.order(ByteOrder.LITTLE_ENDIAN);
                                double xResult = buffer34.getFloat();
                                TXdata9.add(xResult);
                                ByteBuffer buffer341 = ByteBuffer.wrap(Utils.HexStringToBytes(y));
                                buffer341.order(ByteOrder.LITTLE_ENDIAN);
                                double yResult = buffer341.getFloat();
                                TYdata9.add(yResult);
                                System.out.println(TXdata9.get(0) + "****" + TYdata9.get(0));
                            } else if (xBuffer.equals("00000000") || i <= 0) {
                                //跳过为0的数据
                                continue;
                            } else {
                                ByteBuffer buffer39 = ByteBuffer.wrap(Utils.HexStringToBytes(xBuffer));
                                buffer39.order(ByteOrder.LITTLE_ENDIAN);
                                double xResult = buffer39.getFloat();
                                TXdata9.add(xResult);
                                //第二个时程
                                ByteBuffer buffer340 = ByteBuffer.wrap(Utils.HexStringToBytes(y));
                                buffer340.order(ByteOrder.LITTLE_ENDIAN);
                                double yResult = buffer340.getFloat();
                                TYdata9.add(yResult);
                                System.out.println(TXdata9.get(i) + "****" + TYdata9.get(i));
                            }

                        }

                        JSONArray xData9 = new JSONArray();
                        JSONArray yData9 = new JSONArray();

                        for (int i = 0; i < TXdata9.size(); i++) {
                            xData9.add(TXdata9.get(i));
                            yData9.add(TYdata9.get(i));
                        }


                        subprojectDetails.setConcentration(xData9.toString());
                        subprojectDetails.setResponseValues(yData9.toString());
                        subprojectDetailsList.set(8, subprojectDetails);
                        if (drugDetectionCSexthed.qu_count > 9) {
                            writeMode = 828;
                            SerialPortUtil.writeSpeed(writeMode);
                        } else {
                            writeMode = 829;
                            SerialPortUtil.writeSpeed(writeMode);
                        }
                        /*
                             第9组数据
                         */
                        break;
                    // Tenth curve: list index 9 and curve number 9, the highest index this chain
                    // reads.
                    case 828:
                        subprojectDetails = subprojectDetailsList.get(9);
                        if (Integer.valueOf(frame.substring(20, 22), 16) == 1) {
                            subprojectDetails.setSectionNumber(Integer.valueOf(frame.substring(22, 24), 16));
                            System.out.println("分段总数=======》" + subprojectDetails.getSectionNumber());
                        } else {
                            subprojectDetails.setSectionNumber(1);
                        }


                        //曲线顺序
                        subprojectDetails.setCurveNo(9);
                        lanboAddSectionalDataToList(frame, sectionalData.getProjectNumber(), subprojectDetails.getSectionNumber(), 9);

                        String DrugBlock10 = frame.substring(196, frame.length() - 6);
                        //第一组数据 ---- 横坐标（时程的第一阶段）
                        String xBlock10 = frame.substring(28, 156);
                        System.out.println(drugDetectionCSexthed.li_Count);

                        //HEX->Byte->float
                        List<Double> TXdata10 = new ArrayList<>();//x轴的数据
                        //第二组数据 ---- 第一组数据 对应的纵坐标（时程的第二阶段）
                        List<Double> TYdata10 = new ArrayList<>();//y轴的数据
                        //算法当中的数据 (HEX->Byte->float)
                        //有效数据的长度
                        int timeCounter10 = 0;
                        for (int i = 0; i < 16; i++) {
                            //byte [] 需要4个字节存储
                            int startIndex = i * 8;
                            String xBuffer = xBlock10.substring(startIndex, startIndex + 8);
                            String y = DrugBlock10.substring(startIndex, startIndex + 8);
                            if (i == 0) {
                                //第一个时程 float-System.Single
                                timeCounter10 += 1;
                                ByteBuffer buffer34 = ByteBuffer.wrap(Utils.HexStringToBytes(xBuffer));
                                buffer34.order(ByteOrder.LITTLE_ENDIAN);
                                double xResult = buffer34.getFloat();
                                TXdata10.add(xResult);
                                ByteBuffer buffer341 = ByteBuffer.wrap(Utils.HexStringToBytes(y));
                                buffer341.order(ByteOrder.LITTLE_ENDIAN);
                                double yResult = buffer341.getFloat();
                                TYdata10.add(yResult);
                                System.out.println(TXdata10.get(0) + "****" + TYdata10.get(0));
                            } else if (xBuffer.equals("00000000") || i <= 0) {
                                //跳过为0的数据
                                continue;
                            } else {
                                timeCounter10 += 1;
                                ByteBuffer buffer39 = ByteBuffer.wrap(Utils.HexStringToBytes(xBuffer));
                                buffer39.order(ByteOrder.LITTLE_ENDIAN);
                                double xResult = buffer39.getFloat();
                                TXdata10.add(xResult);
                                //第二个时程
                                ByteBuffer buffer340 = ByteBuffer.wrap(Utils.HexStringToBytes(y));
                                buffer340.order(ByteOrder.LITTLE_ENDIAN);
                                double yResult = buffer340.getFloat();
                                TYdata10.add(yResult);
                                System.out.println(TXdata10.get(i) + "****" + TYdata10.get(i));
                            }

                        }

                        JSONArray xData10 = new JSONArray();
                        JSONArray yData10 = new JSONArray();

                        for (int i = 0; i < TXdata10.size(); i++) {
                            xData10.add(TXdata10.get(i));
                            yData10.add(TYdata10.get(i));
                        }


                        subprojectDetails.setConcentration(xData10.toString());
                        subprojectDetails.setResponseValues(yData10.toString());
                        subprojectDetailsList.set(9, subprojectDetails);
                        drugDetectionCSexthed.li_Count = timeCounter10;
                        // After the tenth curve the flow goes to 829 without checking qu_count.
                        writeMode = 829;
                        SerialPortUtil.writeSpeed(writeMode);
                        /*
                             第10组数据
                         */
                        break;
                    // Reply to mode 829: seven consecutive four-byte little-endian floats stored
                    // in the order serum/plasma, whole blood, urine, feces, quality control, other
                    // and secretions, after which the collected data is saved.
                    case 829:


                        String TextData = frame.substring(20, frame.length() - 6);

                        // Offsets here count from the start of TextData, the part of the frame
                        // left after dropping the first 20 and last 6 characters; each factor
                        // takes 8 characters.
                        ByteBuffer buffer42 = ByteBuffer.wrap(Utils.HexStringToBytes(TextData.substring(0, 8)));
                        buffer42.order(ByteOrder.LITTLE_ENDIAN);
                        projectDetails.setSerumPlasma(buffer42.getFloat());
                        System.out.println(projectDetails.getSerumPlasma());


                        ByteBuffer buffer43 = ByteBuffer.wrap(Utils.HexStringToBytes(TextData.substring(8, 16)));
                        buffer43.order(ByteOrder.LITTLE_ENDIAN);
                        projectDetails.setWholeBlood(buffer43.getFloat());
                        //全血
                        System.out.println(projectDetails.getWholeBlood());


                        ByteBuffer buffer44 = ByteBuffer.wrap(Utils.HexStringToBytes(TextData.substring(16, 24)));
                        buffer44.order(ByteOrder.LITTLE_ENDIAN);
                        projectDetails.setUrine(buffer44.getFloat());
                        //尿液
                        System.out.println(projectDetails.getUrine());


                        ByteBuffer buffer45 = ByteBuffer.wrap(Utils.HexStringToBytes(TextData.substring(24, 32)));
                        buffer45.order(ByteOrder.LITTLE_ENDIAN);
                        projectDetails.setFeces(buffer45.getFloat());
                        System.out.println(projectDetails.getFeces());


                        ByteBuffer buffer46 = ByteBuffer.wrap(Utils.HexStringToBytes(TextData.substring(32, 40)));
                        buffer46.order(ByteOrder.LITTLE_ENDIAN);
                        projectDetails.setQualityControl(buffer46.getFloat());
                        System.out.println(projectDetails.getQualityControl());


                        ByteBuffer buffer47 = ByteBuffer.wrap(Utils.HexStringToBytes(TextData.substring(40, 48)));
                        buffer47.order(ByteOrder.LITTLE_ENDIAN);
                        //其他
                        projectDetails.setOther(buffer47.getFloat());
                        System.out.println(projectDetails.getOther());

                        ByteBuffer buffer48 = ByteBuffer.wrap(Utils.HexStringToBytes(TextData.substring(48, 56)));
                        buffer48.order(ByteOrder.LITTLE_ENDIAN);
                        projectDetails.setSecretions(buffer48.getFloat());
                        System.out.println(projectDetails.getFeces());

                        // Ends the frame-by-frame path: GetIDPrint saves everything collected
                        // since state 810 and reports the result.
                        GetIDPrint();

                        break;
                    default:
                        break;
                }
        }
    }

    // 单通道拼接检测范围,并以String形式返回结果
    private String getDetectionRange(String frame){

        // Builds up to five lower/upper pairs from floats at 340–380 (lows) and 380–420 (highs),
        // every value converted by GetResult with the one factor type at 420–422.
        ByteBuffer buffer21 = ByteBuffer.wrap(Utils.HexStringToBytes(frame.substring(340, 348)));
        buffer21.order(ByteOrder.LITTLE_ENDIAN);
        double XishuNumber = buffer21.getFloat();
        int paiyuan = Integer.valueOf(frame.substring(420, 422), 16);
        //计算浓度因子类型
        double rangeDown1 = drugDetectionCSexthed.GetResult(paiyuan, XishuNumber);

        ByteBuffer buffer23 = ByteBuffer.wrap(Utils.HexStringToBytes(frame.substring(380, 388)));
        buffer23.order(ByteOrder.LITTLE_ENDIAN);
        double XishuNumber3 = buffer23.getFloat();
        double rangeUp1 = drugDetectionCSexthed.GetResult(paiyuan, XishuNumber3);
        ByteBuffer buffer22 = ByteBuffer.wrap(Utils.HexStringToBytes(frame.substring(348, 356)));
        buffer22.order(ByteOrder.LITTLE_ENDIAN);
        double XishuNumber2 = buffer22.getFloat();
        double rangeDown2 = drugDetectionCSexthed.GetResult(paiyuan, XishuNumber2);
        ByteBuffer buffer24 = ByteBuffer.wrap(Utils.HexStringToBytes(frame.substring(388, 396)));
        buffer24.order(ByteOrder.LITTLE_ENDIAN);
        double XishuNumber4 = buffer24.getFloat();
        double rangeUp2 = drugDetectionCSexthed.GetResult(paiyuan, XishuNumber4);

        ByteBuffer buffer25 = ByteBuffer.wrap(Utils.HexStringToBytes(frame.substring(356, 364)));
        buffer25.order(ByteOrder.LITTLE_ENDIAN);
        double XishuNumber5 = buffer25.getFloat();
        double rangeDown3 = drugDetectionCSexthed.GetResult(paiyuan, XishuNumber5);
        ByteBuffer buffer26 = ByteBuffer.wrap(Utils.HexStringToBytes(frame.substring(396, 404)));
        buffer26.order(ByteOrder.LITTLE_ENDIAN);
        double XishuNumber6 = buffer26.getFloat();
        double rangeUp3 = drugDetectionCSexthed.GetResult(paiyuan, XishuNumber6);
        ByteBuffer buffer27 = ByteBuffer.wrap(Utils.HexStringToBytes(frame.substring(364, 372)));
        buffer27.order(ByteOrder.LITTLE_ENDIAN);
        double XishuNumber7 = buffer27.getFloat();
        double rangeDown4 = drugDetectionCSexthed.GetResult(paiyuan, XishuNumber7);
        ByteBuffer buffer28 = ByteBuffer.wrap(Utils.HexStringToBytes(frame.substring(404, 412)));
        buffer28.order(ByteOrder.LITTLE_ENDIAN);
        double XishuNumber8 = buffer28.getFloat();
        double rangeUp4 = drugDetectionCSexthed.GetResult(paiyuan, XishuNumber8);

        ByteBuffer buffer29 = ByteBuffer.wrap(Utils.HexStringToBytes(frame.substring(372, 380)));
        buffer29.order(ByteOrder.LITTLE_ENDIAN);
        double XishuNumber9 = buffer29.getFloat();
        double rangeDown5 = drugDetectionCSexthed.GetResult(paiyuan, XishuNumber9);
        ByteBuffer buffer30 = ByteBuffer.wrap(Utils.HexStringToBytes(frame.substring(412, 420)));
        buffer30.order(ByteOrder.LITTLE_ENDIAN);
        double XishuNumber10 = buffer30.getFloat();
        double rangeUp5 = drugDetectionCSexthed.GetResult(paiyuan, XishuNumber10);

        // Pair 1 is always kept; each further pair is appended only when both of its converted
        // values are non-zero. Example: pairs (0.5, 100.0) and (0, 0) give down [0.5] and up
        // [100.0].
        double[] rangeAryDown = new double[1];
        double[] rangeAryUp = new double[1];
        rangeAryDown[0] = rangeDown1;
        rangeAryUp[0] = rangeUp1;
        if (0.0 != rangeDown2 && rangeUp2 != 0.0){
            rangeAryDown = Arrays.copyOf(rangeAryDown,rangeAryDown.length+1);
            rangeAryUp = Arrays.copyOf(rangeAryUp,rangeAryUp.length+1);
            rangeAryDown[1] = rangeDown2;
            rangeAryUp[1] = rangeUp2;
        }
        if (0.0 != rangeDown3 && rangeUp3 != 0.0){
            rangeAryDown = Arrays.copyOf(rangeAryDown,rangeAryDown.length+1);
            rangeAryUp = Arrays.copyOf(rangeAryUp,rangeAryUp.length+1);
            rangeAryDown[2] = rangeDown3;
            rangeAryUp[2] = rangeUp3;
        }
        if (0.0 != rangeDown4 && rangeUp4 != 0.0){
            rangeAryDown = Arrays.copyOf(rangeAryDown,rangeAryDown.length+1);
            rangeAryUp = Arrays.copyOf(rangeAryUp,rangeAryUp.length+1);
            rangeAryDown[3] = rangeDown4;
            rangeAryUp[3] = rangeUp4;
        }
        if (0.0 != rangeDown5 && rangeUp5 != 0.0){
            rangeAryDown = Arrays.copyOf(rangeAryDown,rangeAryDown.length+1);
            rangeAryUp = Arrays.copyOf(rangeAryUp,rangeAryUp.length+1);
            rangeAryDown[4] = rangeDown5;
            rangeAryUp[4] = rangeUp5;
        }

        // fastjson turns each double[] into a JSON array, and the two arrays are joined with "-"
        // so callers can split them apart.
        JSONArray downData = (JSONArray) JSONArray.toJSON(rangeAryDown);
        JSONArray upData = (JSONArray) JSONArray.toJSON(rangeAryUp);
        return downData.toString() + "-" + upData.toString();
    }

    //保存操作
    private void GetIDPrint() {
        // Runs after state 829. validTime is set to 0 for this layout, the project number is
        // stored, and the result of the save selects readSuccess or readFailure; any exception
        // also ends in readFailure with the saveFail message.
        try {
            projectDetails.setValidTime(0);

            // The project number is copied into the static ls_IDNumber and into preferences under
            // "barcode" before the save runs.
            DrugDetectionCSexthed.ls_IDNumber = projectDetails.getProjectNumber();
            //本地保存条码
            sharedPreferences.edit().putString("barcode", projectDetails.getProjectNumber()).commit();
            boolean boo = SaveIDTemp();
            // The lists are cleared whether or not the save worked, so items of a failed read are
            // not saved again with the next card.
            ReadId();
            if (boo) {
                cardCall.readSuccess(projectDetails.getProjectName(),projectDetails.getProjectNumber());
            } else {
                cardCall.readFailure(Language.saveFail);
            }
        } catch (Exception e) {
            e.printStackTrace();
            cardCall.readFailure(Language.saveFail);
        } finally {
            // Closes the shared mDb and cursor fields set by savedDatabase, on both success and
            // failure.
            db.CloseDB(mDb, cursor);
        }
    }

    //根据分型数量存储到本地
    private boolean SaveIDTemp() {
        // Existing temporary rows are deleted first through the algorithm object, then
        // savedDatabase runs li_MultiProCount times; a count of 0 writes nothing and still returns
        // true, and the first failing pass stops the loop with false.
        drugDetectionCSexthed.execSaveIDTempDeleteSQL();
        for (int num = 1; num <= drugDetectionCSexthed.li_MultiProCount; num++) {
            boolean boo = savedDatabase();
            if (!boo) {
                return false;
            }
        }
        return true;
    }

    //保存操作
    private boolean savedDatabase() {
        // Opens through LiteDatabase and assigns the shared mDb field, which the caller closes
        // afterwards.
        mDb = db.openDB();
        if (mDb == null){
            db.CloseDB(mDb,cursor);
        }
        // All writes of one pass share a single transaction: project_details first, then
        // subprojects_details, reference_range, sectional_data and signal_peak_data.
        mDb.beginTransaction();
        ContentValues contentValues = new ContentValues();
        // Utils.parsingClass maps each object's fields into ContentValues for insert.
        try {
            //解析对象，存储基本数据为ContentValues格式
            contentValues = Utils.parsingClass(projectDetails.getClass(), projectDetails);
            //存储项目基本数据
            mDb.insert("project_details", null, contentValues);//project_details写入数据库

            //循环遍历项目数据
            for (SubprojectDetails subprojects : subprojectDetailsList){
                // Sub-item names are normalised with convertToEnglishParentheses before saving,
                // and every sub-item gets a coefficient of 1.0.
                subprojects.setSubprojectsName(Utils.convertToEnglishParentheses(subprojects.getSubprojectsName()));
                subprojects.setSubCoefficient(1.0);
                contentValues = Utils.parsingClass(subprojects.getClass(), subprojects);
                //存储项目基本数据
                mDb.insert("subprojects_details", null, contentValues);
            }
            // Reference ranges are upserted by name: a query with the normalised name decides
            // between a plain insert and an update that rewrites the name and both limits.
            for (ReferenceRange reference : referenceRangeList){
                String SubprojectsName = Utils.convertToEnglishParentheses(reference.getSubprojectsName());
                reference.setSubprojectsName(SubprojectsName);
                contentValues = Utils.parsingClass(reference.getClass(), reference);
                // The query uses the normalised name, so a row saved earlier under the same
                // normalised name is updated in place rather than added a second time.
                if ("LABSIMID".equals(companyName)) {
                    Cursor cursor = mDb.rawQuery("select subprojects_name from reference_range where subprojects_name = ?", new String[]{String.valueOf(SubprojectsName)});
                    if (!cursor.moveToNext()) {
                        //存储项目基本数据
                        mDb.insert("reference_range", null, contentValues);
                    } else {
                        String sql = "update reference_range set subprojects_name = ? ,reference_range_lower_limit = ?, upper_limit_reference = ?  where subprojects_name = ? ";
                        mDb.execSQL(sql, new Object[]{String.valueOf(reference.getSubprojectsName()), String.valueOf(reference.getReferenceRangeLowerLimit()), String.valueOf(reference.getUpperLimitReference()), String.valueOf(SubprojectsName)});
                    }
                    cursor.close();
                }else {
                    reference.getIdentification();
                    Cursor cursor = mDb.rawQuery("select subprojects_name from reference_range where subprojects_name = ?", new String[]{String.valueOf(SubprojectsName)});
                    if (!cursor.moveToNext()) {
                        //存储项目基本数据
                        mDb.insert("reference_range", null, contentValues);
                    } else {
                        String sql = "update reference_range set subprojects_name = ? ,reference_range_lower_limit = ?, upper_limit_reference = ?  where subprojects_name = ?";
                        mDb.execSQL(sql, new Object[]{String.valueOf(reference.getSubprojectsName()), String.valueOf(reference.getReferenceRangeLowerLimit()), String.valueOf(reference.getUpperLimitReference()), String.valueOf(SubprojectsName)});
                    }
                    cursor.close();
                }
            }
            for (SectionalData sectional : sectionalDataList){
                contentValues = Utils.parsingClass(sectional.getClass(), sectional);
                //存储项目基本数据
                mDb.insert("sectional_data", null, contentValues);
            }
            for (SignalPeakData signalPeak : signalPeakDataList){
                contentValues = Utils.parsingClass(signalPeak.getClass(), signalPeak);
                //存储项目基本数据
                mDb.insert("signal_peak_data", null, contentValues);
            }
            //设置事务处理成功，不设置会自动回滚不提交
            mDb.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the multichannel count and the four pointers are reset, matching the
            // handler's reset, and false is returned once the finally block has ended the
            // transaction.
            number = 0;
            SerialPortUtil.multichannelStartIndex1 = 0;
            SerialPortUtil.multichannelStartIndex2 = 4;
            SerialPortUtil.multichannelStartIndex3 = 8;
            SerialPortUtil.multichannelStartIndex4 = 12;
        } finally {
            // endTransaction commits only when setTransactionSuccessful was reached; after any
            // exception every insert of this pass is rolled back.
            mDb.endTransaction();
        }
        return false;
    }

    //重置参数
    private void ReadId() {
        // Clears per-card state so the next read starts with empty lists; projectDetails and the
        // current item objects are not reset and are overwritten by the next card.
        multichannelData = "";
        drugDetectionCSexthed.init();
        signalPeakDataList = new ArrayList<>();
        subprojectDetailsList = new ArrayList<>();
        referenceRangeList = new ArrayList<>();
        sectionalDataList = new ArrayList<>();
    }

    /**
     * Parses a whole card image given as a hex string, fills projectDetails and the lists, checks
     * area, expiry and product code, then saves and clears. It serves the joined serial frames of
     * states 850–857 and 887–890 and the DownloadIdCard callback.
     */
    private void readHex(String hex) throws RegionMismatchException, IOException, ClassNotFoundException, ProductMismatchException, ProductExpireException, ParseException {
        // Every image parsed here is marked as chip type 2.
        projectDetails.setChipType(2);
        Integer.valueOf(hex.substring(0, 2), 16);
        // Five bytes at characters 2–12 are the project number in GB2312; the byte at 0–2 is
        // parsed and its value discarded.
        String projectNumber = Utils.GB2312ToString(hex.substring(2, 12));

        projectDetails.setProjectNumber(projectNumber);

        //扩展字节的读取位置
        int extendIndex = 6244;
        //16进制版本
        String version = hex.substring(6242,6244);
        // The byte at 6242 is a format version. Above 15 a three-byte suffix at 8108–8114 is
        // appended to the project number; above 14 each peak's start and end get an extra byte
        // added from the extension area that starts at 6244.
        int verInt = Integer.parseInt(version, 16);
        if (verInt > 15){
            String bar = Utils.GB2312ToString(hex.substring(8108, 8114));
            projectNumber = projectNumber+bar;
            System.out.println("扩容后的条码: "+projectNumber);
            projectDetails.setProjectNumber(projectNumber);
        }
        DrugDetectionCSexthed.ls_IDNumber = projectDetails.getProjectNumber();
        String batch = Utils.GB2312ToString(hex.substring(12, 32));
        projectDetails.setProductBatch(batch);

        //曲线算法
        projectDetails.setValueAlgorithm(Integer.valueOf(hex.substring(32, 34), 16));
        System.out.println("版本: " + version+"版本号: "+verInt);
        // Each peak record here is 4 bytes from character 34: algorithm, start, end and signal
        // count. With version above 14 the extension bytes are consumed in order, start then end
        // for each peak.
        int signalPeakIndex = 34;
        for (int i = 0; i < projectDetails.getValueAlgorithm(); i++) {
            //算法
            SignalPeakData signalPeakData = new SignalPeakData();

            signalPeakData.setProjectNumber(projectNumber);

            signalPeakData.setSignalPeakAlgorithm(Integer.valueOf(hex.substring(signalPeakIndex, signalPeakIndex + 2), 16));
            int valueStart = 0;
            //版本大于14时，开始点和结束点各加上一个扩展字节
            if (verInt>14){
                // Example: start byte 0x20 (32) with extension byte 0x01 gives a start point of
                // 33.
                valueStart = Integer.valueOf(hex.substring(extendIndex, extendIndex + 2), 16);
                extendIndex+=2;
            }
            //开始点
            signalPeakData.setSignalPeakStart(Integer.valueOf(hex.substring(signalPeakIndex + 2, signalPeakIndex + 4), 16)+valueStart);
            signalPeakIndex += 4;
            int valueEnd = 0;
            if (verInt>14){
                valueEnd = Integer.valueOf(hex.substring(extendIndex, extendIndex + 2), 16);
                extendIndex+=2;
            }
            //结束点
            signalPeakData.setSignalPeakEnd(Integer.valueOf(hex.substring(signalPeakIndex, signalPeakIndex + 2), 16)+valueEnd);
            signalPeakIndex += 2;

            //该算法信号峰的个数signalCount
            signalPeakData.setSignalCount(Integer.valueOf(hex.substring(signalPeakIndex, signalPeakIndex + 2),16));
            signalPeakIndex += 2;

            signalPeakDataList.add(signalPeakData);

        }
        //区域
        projectDetails.setArea(Integer.valueOf(hex.substring(82,84)));
        // The card's area at 82–84 is read in base 10 and the stored area code in base 16; for
        // example card "09" and stored "9" both give 9. A mismatch throws RegionMismatchException
        // before anything is saved.
        int region = Integer.valueOf(sharedPreferences.getString("areaCode", "0"), 16);
        //判断是否相同区域
        if (region != projectDetails.getArea()){
            throw new RegionMismatchException("区域不匹配");
        }
        //温度补偿
        projectDetails.setTemperatureCompensation(Integer.valueOf(hex.substring(84,86)));
        // Temperature compensation (84–86) and signal peak (86–88) are parsed as decimal text.
        projectDetails.setSignalPeak(Integer.valueOf(hex.substring(86,88)));
        //血清、质控、尿液、全血、粪便、其他、分泌物、保留
        projectDetails.setSerumPlasma(Utils.ReadDouble(hex.substring(88, 104),0));
        // Eight sample-type factors are 8-byte values read with Utils.ReadDouble in card order
        // serum/plasma, quality control, urine, whole blood, feces, other, secretions and
        // reserved; this order differs from the float order in state 829.
        projectDetails.setQualityControl(Utils.ReadDouble(hex.substring(104, 120),0));
        projectDetails.setUrine(Utils.ReadDouble(hex.substring(120, 136),0));
        projectDetails.setWholeBlood(Utils.ReadDouble(hex.substring(136, 152),0));
        projectDetails.setFeces(Utils.ReadDouble(hex.substring(152, 168),0));
        projectDetails.setOther(Utils.ReadDouble(hex.substring(168, 184),0));
        projectDetails.setSecretions(Utils.ReadDouble(hex.substring(184, 200),0));
        projectDetails.setReserv(Utils.ReadDouble(hex.substring(200, 216),0));
        //项目名称
        projectDetails.setProjectName(Utils.GB2312ToString(hex.substring(232, 264)));

        // Test time is one hex byte multiplied by 60; example 0x05 gives 300.
        projectDetails.setTestTime(Integer.valueOf(hex.substring(264, 266), 16) * 60);
        // FF at 270–272 sets tLineJudge 0 and any other byte 1; the C line at 280–282 follows the
        // same rule, and each threshold is an 8-digit hex number read as written.
        if ("FF".equals(hex.substring(270, 272))) {
            projectDetails.settLineJudge(0);
        } else {
            projectDetails.settLineJudge(1);
        }
        projectDetails.settLineHeaderData(Integer.valueOf(hex.substring(272,280),16));
        if ("FF".equals(hex.substring(280, 282))) {
            projectDetails.setcLineJudge(0);
        } else {
            projectDetails.setcLineJudge(1);
        }
        projectDetails.setcLineData(Integer.valueOf(hex.substring(282,290),16));
        //有效期
        projectDetails.setValidTime(Integer.valueOf(hex.substring(290,292),16));
        //生产日期
        String startTime = 1970+Integer.valueOf(hex.substring(292,294),16)+"-"+Integer.valueOf(hex.substring(294,296),16)+"-"+Integer.valueOf(hex.substring(296,298),16);
        // Dates are a year offset from 1970 plus month and day bytes; the int sum happens before
        // concatenation. Example: 34 06 0F gives 1970 + 52 = "2022-6-15".
        projectDetails.setStartTime(startTime);
        //过期日期
        String endTime =1970+ Integer.valueOf(hex.substring(298,300),16)+"-"+Integer.valueOf(hex.substring(300,302),16)+"-"+Integer.valueOf(hex.substring(302,304),16);
        projectDetails.setEndTime(endTime);
        //生产日期后4年视为过期
        SimpleDateFormat simdf = new SimpleDateFormat("yyyy-MM-dd");
        // The expiry check uses the production date four years on rather than the stored end date:
        // 1974 + 52 gives 2026-6-15, and a date before now throws ProductExpireException.
        String yxtime = 1974+Integer.valueOf(hex.substring(292, 294), 16)+"-"+Integer.valueOf(hex.substring(294, 296), 16)+"-"+Integer.valueOf(hex.substring(296, 298), 16);
        Date dt = simdf.parse(yxtime);
        if (dt.getTime()<System.currentTimeMillis()){
            throw new ProductExpireException("产品已过有效期");
        }
        //产品码
        projectDetails.setProductCode(Integer.valueOf(hex.substring(324,326),16));

        // A device customerCode of 0 accepts any card; otherwise the card's product code byte at
        // 324–326 must equal it.
        if (projectDetails.getProductCode()!=CS.customerCode && CS.customerCode != 0){
            throw new ProductMismatchException("ID卡不匹配");
        }
        //曲线对数
        projectDetails.setCurvePattern(Integer.valueOf(hex.substring(508,510),16));
        projectDetails.setNumberCurve(Integer.valueOf(hex.substring(510,512),16));
        //解析4368个字符
        SubprojectDetails subprojects = new SubprojectDetails();
        // The curve area starts at 512 and holds up to 8 curves of 546 characters each (4368 in
        // total); numberCurve from 510–512 says how many are read.
        String SectionBlock = hex.substring(512, 512 + 546 * 8);
        List<String> XconcentrationValues = new ArrayList<>();
        List<String> YresponseValues = new ArrayList<>();

        //每个曲线解析对象的宽度为546个字符，最多8个曲线
        for (int jj = 0; jj < projectDetails.getNumberCurve(); jj++) {
            // One placeholder sub-item is added per curve; the name loop below fills these entries
            // and may add copies of them.
            SubprojectDetails subprojectD = new SubprojectDetails();
            // Inside a curve, the first byte is the section count, followed by 3-byte section
            // records (section number, processing method, limiting condition) from character 2,
            // each tagged with the curve index jj.
            String SectionPer = SectionBlock.substring(jj * 546,jj * 546 + 546);
            //曲线分段数量
            int SectionShuliang = Integer.valueOf(SectionPer.substring(0, 2),16);
            subprojectD.setSectionNumber(SectionShuliang);
            //曲线分段数量类型
            int ShuliangType = 0;
            for (ShuliangType = 0; ShuliangType < SectionShuliang; ShuliangType++) {
                SectionalData sectionalData = new SectionalData();
                sectionalData.setProjectNumber(projectNumber);
                //一个曲线分段由3个字节组成
                String SectionPerModel = SectionPer.substring(2 + ShuliangType * 6, 8 + ShuliangType * 6);
                //分段序号
                sectionalData.setSectionNumber(Integer.valueOf(SectionPerModel.substring(0, 2), 16));
                //插值方法
                sectionalData.setProcessingMethod(Integer.valueOf(SectionPerModel.substring(2, 4), 16));
                //线段限制条件
                sectionalData.setLimitingConditions(Integer.valueOf(SectionPerModel.substring(4, 6), 16));
                sectionalData.setCurveNo(jj);
                //将分段曲线存储到sectionalDataList中
                sectionalDataList.add(sectionalData);
            }
            //标定浓度点个数
            int tempConcentration = Integer.valueOf(SectionPer.substring(32, 34), 16);
            // The byte at 32–34 is the number of calibration points; concentrations fill 34–290
            // and responses 290–546 at 16 characters per point, so at most 16 points fit.
            subprojectD.setStandardPointsDataQuantity(tempConcentration);

            //浓度值
            String Concentration = SectionPer.substring(34, 34 + 256);

            //响应值
            String ResponseValue = SectionPer.substring(290, 290 + 256);

            //浓度值
            double[] StructYNongdu = new double[tempConcentration];

            //响应值
            double[] StructXYingXDZ = new double[tempConcentration];

            //解析每一组数据，转化成double
            for (int f = 0; f < tempConcentration; f++) {
                //每组数据length=16
                //浓度值的标定点
                int startB = 16 * f;
                int endB = 16 + startB;
                String nongdu = Concentration.substring(startB, endB);
                //响应值
                String xyingzhi = ResponseValue.substring(startB, endB);
                // Each 16-character value is read with Utils.ReadDouble and a second argument of
                // 0.
                StructYNongdu[f] = Utils.ReadDouble(nongdu,0);
                StructXYingXDZ[f] = Utils.ReadDouble(xyingzhi,0);
            }
            //做成json字符串
            JSONArray XconcentrationValuesdata = (JSONArray) JSONArray.toJSON(StructYNongdu);
            JSONArray YresponseValuesdata = (JSONArray) JSONArray.toJSON(StructXYingXDZ);
            XconcentrationValues.add(XconcentrationValuesdata.toJSONString());
            YresponseValues.add(YresponseValuesdata.toJSONString());
            //添加到子项目中
            subprojectDetailsList.add(subprojectD);
        }

        // The number of named items is at 4880–4882; the names block starts at 4882 and spans 1360
        // characters, 136 per item, so up to 10 items fit.
        int nameCount = Integer.valueOf(hex.substring(4880,4882),16);

        List<SubprojectDetails> subprojectDetailsList2 = new ArrayList<>();
        // A deep copy of the curve entries is taken only when the counts differ; it is the source
        // for the extra items added in the loop.
        if (nameCount != subprojectDetailsList.size()){
            subprojectDetailsList2 = Utils.deepCopy(subprojectDetailsList);
        }
        int nameIndex = 4882;
        String Spaces = hex.substring(nameIndex, nameIndex + 1360);
        //标本种类
        String tempS = hex.substring(304, 304+20);
        //项目个数
        for (int m = 0; m < nameCount; m++) {
            // While the list is shorter than nameCount, a fresh deep copy of one curve entry is
            // appended each pass. For example, one curve and three names grow the list 1 → 2 → 3.
            // Deep copies keep the setters below from changing two items at once.
            if (subprojectDetailsList.size() < nameCount){
                // copyIndex wraps with %, so with 2 curves and 5 names the three added items copy
                // entries 0, 1 and 0 in turn.
                int copyIndex = subprojectDetailsList.size() % subprojectDetailsList2.size();
                subprojectDetailsList.addAll(Utils.deepCopy(subprojectDetailsList2).subList(copyIndex, copyIndex + 1));
            }
            // Each item gets a new ReferenceRange and entry m of the sub-item list; its species is
            // byte m of the 10-byte block at 304–324.
            ReferenceRange inReferenceRange = new ReferenceRange();
            SubprojectDetails inSubprojects = subprojectDetailsList.get(m);
            //标本种类
            inSubprojects.setSpecies(Integer.valueOf(tempS.substring(m*2, m*2+2),16));
            //每个项目长度为136个字符
            String TestStr = Spaces.substring(m * 136, m * 136 + 136);

            inSubprojects.setProjectNumber(projectNumber);

            // Item layout: name 0–32, reference lower and upper 32–64, detection lower and upper
            // 64–96, unit 96–128, then T-line choice, curve number and formula as single hex bytes
            // from 130.
            String Program = TestStr.substring(0, 32);
            //项目名称
            String name = Utils.GB2312ToString(Program);
            inSubprojects.setSubprojectsName(name);
            inReferenceRange.setSubprojectsName(name);

            //参考值范围
            String range = TestStr.substring(32, 32 + 32);
            //参考值浓度下限
            inReferenceRange.setReferenceRangeLowerLimit(Utils.ReadDouble(range.substring(0, 16),1));
            //参考值浓度上限
            inReferenceRange.setUpperLimitReference(Utils.ReadDouble(range.substring(16, 32),2));
            String detectdRrange = TestStr.substring(32 * 2, 32 * 3);
            //检测范围浓度下限
            inSubprojects.setDetectionRangeLowerLimit(Utils.ReadDouble(detectdRrange.substring(0, 16),1));
            //检测范围浓度上限
            inSubprojects.setUpperLimitDetection(Utils.ReadDouble(detectdRrange.substring(16, 32),2));
            //浓度单位：GB2312 字符表示; 数量：32个
            int unitIndex = 32 * 3;
            String unitHex = TestStr.substring(unitIndex, unitIndex + 32);
            String dw = CS.GB2312ToString(unitHex);
            inSubprojects.setUnit(dw);

            //T线选择、曲线序号、计算公式
            int typeIndex = 130;
            inSubprojects.settLineChoose(Integer.valueOf(TestStr.substring(typeIndex , typeIndex + 2), 16));
            // The curve number picks which curve's JSON arrays this item uses, so it must be below
            // numberCurve or get throws.
            int curveNo = Integer.valueOf(TestStr.substring(typeIndex + 2, typeIndex + 4), 16);
            inSubprojects.setCurveNo(curveNo);
            inSubprojects.setConcentration(XconcentrationValues.get(curveNo));
            inSubprojects.setResponseValues(YresponseValues.get(curveNo));
            inSubprojects.setCalculationFormula(Integer.parseInt(TestStr.substring(typeIndex + 4, typeIndex + 6), 16));
            subprojectDetailsList.set(m, inSubprojects);
            // Reference ranges are appended in item order, matching the sub-item indexes they
            // belong to.
            referenceRangeList.add(inReferenceRange);
        }
        // Curve entries beyond nameCount carry no name and are not saved.
        if (subprojectDetailsList.size() > nameCount) {
            subprojectDetailsList.subList(nameCount, subprojectDetailsList.size()).clear();
        }
        //调用本地保存
        boolean saved = SaveIDTemp();
        // Clears the lists even when saving failed, then turns a failed save into an IOException
        // so the caller reports it.
        ReadId();
        if (!saved) {
            throw new IOException("保存失败");
        }
    }

    /**
     * 解析分组的参考范围，插入到指定项目之后
     */
    private void multipleReferenceRanges(String data,int index) {
        // Handles a reply holding grouped reference ranges for the item at index: when the payload
        // neither starts nor ends with "0000", its first 2 bytes become that item's
        // identification.
        String denditon = data.substring(20, data.length() - 6);
        if (!denditon.startsWith("0000")&&!denditon.endsWith("0000")){
            // Also points the referenceRange field at the first list entry.
            referenceRange = referenceRangeList.get(0);
            int j = 0;
            int len = (denditon.length() - 4)/32;
            ReferenceRange indexRange = referenceRangeList.get(index);
            indexRange.setIdentification(CS.GB2312ToString(denditon.substring(j, j + 4)));

            referenceRangeList.set(index, indexRange);
            j=4;
            // Each group is two 16-character values read through ReadDouble and a 2-byte GB2312
            // label; a new range with the item's name is inserted right after the item at index +
            // 1 + ii, so the groups keep their order.
            for(int ii = 0;ii < len;ii++){
                double coxx = drugDetectionCSexthed.ReadDouble(denditon.substring(j, j + 16),1);
                j = j + 16;
                double coxx1 = drugDetectionCSexthed.ReadDouble(denditon.substring(j, j + 16),1);
                j = j + 16;
                String fenzu = CS.GB2312ToString(denditon.substring(j, j + 4));
                j = j + 4;
                ReferenceRange inReferenceRange = new ReferenceRange();
                inReferenceRange.setSubprojectsName(indexRange.getSubprojectsName());
                inReferenceRange.setIdentification(fenzu);
                inReferenceRange.setReferenceRangeLowerLimit(coxx);
                inReferenceRange.setUpperLimitReference(coxx1);
                referenceRangeList.add(ii+index+1,inReferenceRange);
            }

        }

    }

    /**
     * Callback for a downloaded card image: readHex parses and saves it, then success is reported.
     * Each rejection type maps to its own Language message, and every failure clears the channel
     * count and restores the pointers to 0, 4, 8 and 12.
     */
    @Override
    public void DownloadIdCard(String obj) {
        try {
            readHex(obj);
            cardCall.readSuccess(projectDetails.getProjectName(),projectDetails.getProjectNumber());
        }catch (RegionMismatchException e){
            number = 0;
            SerialPortUtil.multichannelStartIndex1 = 0;
            SerialPortUtil.multichannelStartIndex2 = 4;
            SerialPortUtil.multichannelStartIndex3 = 8;
            SerialPortUtil.multichannelStartIndex4 = 12;
            e.printStackTrace();
            cardCall.readFailure(Language.regionMismatch);
        }catch (ProductMismatchException e){
            number = 0;
            SerialPortUtil.multichannelStartIndex1 = 0;
            SerialPortUtil.multichannelStartIndex2 = 4;
            SerialPortUtil.multichannelStartIndex3 = 8;
            SerialPortUtil.multichannelStartIndex4 = 12;
            e.printStackTrace();
            cardCall.readFailure(Language.productMismatch);
        }catch (ProductExpireException e){
            number = 0;
            SerialPortUtil.multichannelStartIndex1 = 0;
            SerialPortUtil.multichannelStartIndex2 = 4;
            SerialPortUtil.multichannelStartIndex3 = 8;
            SerialPortUtil.multichannelStartIndex4 = 12;
            e.printStackTrace();
            cardCall.readFailure(Language.productExpired);
        }catch (Exception e){
            e.printStackTrace();
            number = 0;
            SerialPortUtil.multichannelStartIndex1 = 0;
            SerialPortUtil.multichannelStartIndex2 = 4;
            SerialPortUtil.multichannelStartIndex3 = 8;
            SerialPortUtil.multichannelStartIndex4 = 12;
            cardCall.readFailure(Language.idFail);
        }
    }

    /**
     * Download errors are passed to the caller unchanged.
     */
    @Override
    public void downloadFailure(String massage) {
        cardCall.readFailure(massage);
    }

    /** 获取线程消息的数据 */
    public Handler handler = new Handler() {
        // The no-argument Handler is bound to the Looper of the thread that creates this object,
        // so handleMessage and every state change run on that thread one message at a time.
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what 261 carry serial data; msg.obj is turned into a string and
            // fed to readSerialData.
            if (msg.what == 261) {
                String data = msg.obj.toString();
                try {
                    readSerialData(data);
                } catch (RegionMismatchException e) {
                    // Each catch applies the same reset, since a failed card ends the exchange and
                    // the next read must start with the count at 0 and the default pointers; only
                    // the message differs.
                    number = 0;
                    SerialPortUtil.multichannelStartIndex1 = 0;
                    SerialPortUtil.multichannelStartIndex2 = 4;
                    SerialPortUtil.multichannelStartIndex3 = 8;
                    SerialPortUtil.multichannelStartIndex4 = 12;
                    e.printStackTrace();
                    cardCall.readFailure(Language.regionMismatch);
                } catch (ProductMismatchException e) {
                    number = 0;
                    SerialPortUtil.multichannelStartIndex1 = 0;
                    SerialPortUtil.multichannelStartIndex2 = 4;
                    SerialPortUtil.multichannelStartIndex3 = 8;
                    SerialPortUtil.multichannelStartIndex4 = 12;
                    e.printStackTrace();
                    cardCall.readFailure(Language.productMismatch);
                } catch (ProductExpireException e) {
                    number = 0;
                    SerialPortUtil.multichannelStartIndex1 = 0;
                    SerialPortUtil.multichannelStartIndex2 = 4;
                    SerialPortUtil.multichannelStartIndex3 = 8;
                    SerialPortUtil.multichannelStartIndex4 = 12;
                    e.printStackTrace();
                    cardCall.readFailure(Language.productExpired);
                } catch (Exception e) {
                    number = 0;
                    SerialPortUtil.multichannelStartIndex1 = 0;
                    SerialPortUtil.multichannelStartIndex2 = 4;
                    SerialPortUtil.multichannelStartIndex3 = 8;
                    SerialPortUtil.multichannelStartIndex4 = 12;
                    e.printStackTrace();
                    cardCall.readFailure(Language.idFail);
                }
            }
            // Every message, handled above or not, is passed on to the base Handler.
            super.handleMessage(msg);
        }
    };

    /**
     * Receives every result of this class: readSuccess with name and number, or readFailure with a
     * Language message.
     */
    private ReadIdCardCall cardCall;

    /* 存储条码 */
    private String multichannelProjectNumber = "";

    /* 存储名称 */
    private String multichannelProjectName = "";

    /** 查询项目参考区间 */
    public ReferenceRange obtainReferenceRange(String projectName) {
        // Looks up stored limits by exact name; when several rows match the last one read wins,
        // and any exception returns an empty ReferenceRange. The finally block closes mDb and
        // cursor.
        try {
            String sql = "select subprojects_name, reference_range_lower_limit, upper_limit_reference from reference_range where subprojects_name = ?";
            mDb = db.openDB();
            cursor = mDb.rawQuery(sql, new String[]{String.valueOf(projectName)});
            ReferenceRange result = new ReferenceRange();
            while (cursor.moveToNext()) {
                result.setSubprojectsName(cursor.getString(0));
                result.setReferenceRangeLowerLimit(cursor.getDouble(1));
                result.setUpperLimitReference(cursor.getDouble(2));
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return new ReferenceRange();
        } finally {
            db.CloseDB(mDb, cursor);
        }
    }

    /**
     * Parses section records from a frame: a count byte at 20–22 equal to 1 gives one record from
     * 22–28, otherwise maxLines 6-character records are read from the 30 characters at 22–52.
     */
    public void addSectionalDataToList(String data, String xzxm, int maxLines, int curveNo) {
        SectionalData jgDate = new SectionalData();
        jgDate.setProjectNumber(xzxm);
        String subtotal = data.substring(20, 22);
        int num1 = Integer.valueOf(subtotal, 16);
        if (num1 == 1) {
            String subItemIndex = data.substring(22, 24);
            String interpolationMethod = data.substring(24, 26);
            String lineSegmentRestrictions = data.substring(26, 28);
            jgDate.setSectionNumber(Integer.valueOf(subItemIndex, 16));
            jgDate.setProcessingMethod(Integer.valueOf(interpolationMethod, 16));
            jgDate.setLimitingConditions(Integer.valueOf(lineSegmentRestrictions, 16));

            jgDate.setCurveNo(curveNo);
            sectionalDataList.add(jgDate);
            return;
        }
        String ss = data.substring(22, 52);
        for (int i = 0; i < maxLines; i++) {
            String itemIndex = ss.substring(i * 6, i * 6 + 6);

            String subItemIndex = itemIndex.substring(0, 2);
            String interpolationMethod = itemIndex.substring(2, 4);
            String lineSegmentRestrictions = itemIndex.substring(4, 6);
            jgDate.setSectionNumber(Integer.valueOf(subItemIndex, 16));
            jgDate.setProcessingMethod(Integer.valueOf(interpolationMethod, 16));
            jgDate.setLimitingConditions(Integer.valueOf(lineSegmentRestrictions, 16));
            jgDate.setCurveNo(curveNo);
            //将分段曲线存储到sectionalDataList中
            sectionalDataList.add(jgDate);
        }

    }

    /**
     * Builds section records for curve curveNo. With one section a single record gets section 0,
     * the processing method from 20–22 and limit 0; otherwise records are read as 6-character
     * groups from character 20.
     */
    public void lanboAddSectionalDataToList(String data, String xzxm, int maxLines, int curveNo) {

        SectionalData jgDate = new SectionalData();
        jgDate.setProjectNumber(xzxm);
        if (maxLines == 1) {
            jgDate.setCurveNo(curveNo);
            jgDate.setSectionNumber(0);
            String pessageMethod1 = data.substring(20, 22);
            jgDate.setProcessingMethod(Integer.valueOf(pessageMethod1, 16));
            jgDate.setLimitingConditions(0);
            // The record is also attached to the current subprojectDetails, which the caller has
            // just pointed at the matching list entry.
            subprojectDetails.setSectionalData(jgDate);
            sectionalDataList.add(jgDate);
            return;
        }
        String ss = data.substring(20, 28);
        for (int i = 0; i < maxLines; i++) {
            jgDate = new SectionalData();
            jgDate.setProjectNumber(xzxm);
            // In the multi-section branch the field subprojectDetails is pointed at list entry i
            // and the record is attached to it, which changes the caller's current item.
            subprojectDetails = subprojectDetailsList.get(i);
            String itemIndex = ss.substring(i * 6, i * 6 + 6);
            jgDate.setCurveNo(curveNo);
            String subItemIndex = itemIndex.substring(0, 2);
            String interpolationMethod = itemIndex.substring(2, 4);
            String lineSegmentRestrictions = itemIndex.substring(4, 6);
            jgDate.setSectionNumber(Integer.valueOf(subItemIndex, 16));
            jgDate.setProcessingMethod(Integer.valueOf(interpolationMethod, 16));
            jgDate.setLimitingConditions(Integer.valueOf(lineSegmentRestrictions, 16));
            subprojectDetails.setSectionalData(jgDate);
            subprojectDetailsList.set(i, subprojectDetails);
            //将分段曲线存储到sectionalDataList中
            sectionalDataList.add(jgDate);
        }

    }
}

/*
 * Static helpers and process-wide settings: number, string, hex and charset conversions, timestamp
 * formatting, a one-statement SQL runner, preference reads, and a CSV export of test records to a
 * USB stick. The public static fields act as shared settings. In particular, product and
 * productVersion decide which columns the CSV export writes, and context must be set before
 * ExportSQLiteToCSVUSB runs on API 24 or later. ExportSQLite builds a timestamped file name with
 * GetDateTime and, when temp is 0, hands it to ExportSQLiteToCSVUSB, which picks the first
 * existing USB directory and writes GB2312-encoded rows.
 */
package com.prinono.desktopComputer.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.prinono.desktopComputer.database.LiteDatabase;
import com.prinono.desktopComputer.utils.bluetooth.BleService;
import com.prinono.desktopComputer.utils.enumeration.Product;
import com.prinono.desktopComputer.utils.enumeration.ProductHumanMedicine;
import com.prinono.desktopComputer.utils.enumeration.ProductVersion;
import com.prinono.desktopComputer.utils.usb.USBInfoObtain;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CS {
    /**
     * 上下文Context
     */
    public static Context context;
    /**
     * Chooses the CSV column set in ExportSQLiteToCSVUSB: Multichannel, Woodley, FOCOVET and
     * Healvet get owner and pet columns, while every other value gets person columns plus a
     * curve-data column.
     */
    public static Product product = Product.Multichannel;//默认多通道
    public static ProductHumanMedicine humanMedicine = ProductHumanMedicine.HumanMedicalFluorescence;
    public static int gi_FastTest = 0;

    public static String Port = "6601";
    /**
     * When product is DrugDetection and this is MORSCI, the end-time column is left out of both
     * the CSV header and the rows.
     */
    public static ProductVersion productVersion = ProductVersion.Healvet;
    public static String downloadUrl = "https://downloads.example/FIA3000plus_updatefile/FCDrug/";
    public static String company = "Acme";
    public static String softwareVersion;
    public static String detectionBoardVersion = "1.6.6.8";
    public static BleService mbleService;
    public static String experimentalStatement = "根据公禁毒[2018]938号《涉毒人员毛发样本检测规范》要求: 毛发样本中吗啡、冰毒、氯胺酮检测含量阈值为0.2ng/mg，可卡因检测含量阈值为0.5ng/mg，四氢大麻酚的检测含量阈值为0.05ng/mg。实际检测含量值在阈值以上的，则认定结果为阳性。";

    public static int customerCode;

    /**
     * These four roots are tried in order by ExportSQLiteToCSVUSB; on API 24+ the first one is
     * replaced by the path USBInfoObtain.getExternalPath reports.
     */
    public static String filepath = "/mnt/usb_storage/USB_DISK0/udisk0";//U盘路径
    public static String filepath1 = "/mnt/usb_storage/USB_DISK1/udisk0";//U盘路径
    public static String filepath2 = "/mnt/usb_storage";//U盘路径
    public static String filepath3 = "/mnt/udisk";//U盘路径
    public static int count = 1;
    public static int language = 0;
    /**
     * UDPClient
     */
    public static UDPClient uClient;
    public static String gs_IP = "6601";
    public static String gs_yuanIp = "192.168.1.223";
    public static int li_ShowCRPHsCRP = 0;

    public static String fileName = "";
    /**
     * ble
     */
    public static ServiceConnection serviceConnection;
    public static String data = "";

    /**
     * 进行字符串到Double类型的转换，转换失败返回0.0
     *
     * @param num
     */
    public static Double StrToDouble(String num) {
        //传入的字符串的小数位数 是多少，则返回的小数就是多少位  不会进行四舍五入  四舍五入应调用类的setScale方法
        try {
            // Parsing through BigDecimal accepts forms such as "12.50" or "1e3" (giving 1000.0);
            // null, blank or non-numeric text throws and lands in the catch.
            return new BigDecimal(num).doubleValue();
        } catch (Exception e) {
            // 0.0 is also a real result, so callers cannot tell a failed parse from an actual
            // zero.
            return 0.0;
        }
    }

    /**
     * 转换为浮点类型的字符串
     *
     * @param d
     */
    public static String DoubleToStr(double d) {
        // BigDecimal(double) keeps the exact binary value, so 0.5 gives "0.5" but 0.1 gives a long
        // expansion beginning "0.1000000000000000055511".
        return new BigDecimal(d).toString();
    }

    public static void SendUDP(byte[] messages) {
        uClient.send();
    }

    /**
     * Runs one SQL statement through LiteDatabase and returns 1 on success or 0 when any exception
     * is thrown; the database is closed in finally either way.
     */
    public static int ExcelSQL(Context context, String strsql) {
        LiteDatabase db = null;
        SQLiteDatabase mSQLiteDatabase = null;
        try {
            db = new LiteDatabase(context); //创建或打开数据库
            mSQLiteDatabase = db.openDB();//调用openDB()方法的到一个可读可写的SQLiteDatabase的实例对象.
            db.execSQL(mSQLiteDatabase, strsql);
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            //关闭数据库
            db.CloseDB(mSQLiteDatabase, null);
        }
    }

    //得到该时间
    public static String GetDateTime(int Style) {
        SimpleDateFormat formatter = null;
        // Style picks the pattern: 0 is date only, 1 is hour:minute, 2 is date plus hour:minute, 3
        // is the full timestamp, 4 is digits only, and 5 is file-name friendly with dashes and an
        // underscore; any other value falls back to the style 3 pattern.
        switch (Style) {
            case 0:
                formatter = new SimpleDateFormat("yyyy-MM-dd");//年月日
                break;
            case 1:
                formatter = new SimpleDateFormat("HH:mm");//时分
                break;
            case 2:
                formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                break;
            case 3:
                formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 年月日时分秒
                break;
            case 4:
                formatter = new SimpleDateFormat("yyyyMMddHHmmss"); // 年月日时分秒
                break;
            case 5:
                formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss"); // 年月日时分秒 用于导出
                break;
            default:
                formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 年月日时分秒
        }
        // Uses the device's default time zone and locale; a new formatter is built on each call,
        // so concurrent callers share no SimpleDateFormat state.
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        return formatter.format(curDate);
    }

    /**
     * 前加0补足到指定长度
     *
     * @param inStr
     * @param desLen
     */
    public static String addZeroForNum(String inStr, int desLen) {
        String str = inStr;
        int strLen = str.length();
        // Pads on the left only and never shortens: ("7", 3) gives "007", while ("12345", 3) stays
        // "12345"; a null inStr throws.
        while (strLen < desLen) {
            str = "0" + str;
            strLen = str.length();
        }
        return str;
    }

    // 前补0到指定长度，超长则截取前dw位
    public static String zeroAddzdy(String zeroStr, int dw) {
        int l = zeroStr.length();
        // Unlike addZeroForNum, longer input is cut to its first dw characters: ("12345", 3) gives
        // "123", and ("5", 3) gives "005".
        if (l >= dw) {
            return zeroStr.substring(0, dw);
        } else {
            String sf = "";
            for (int i = 0; i < (dw - l); i++) {
                sf += "0";
            }
            return sf + zeroStr;
        }
    }

    /*字节数组转换成大写十六进制字符串*/
    public static String bytes2HexString(byte[] b) {
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF maps the signed byte to 0..255, so (byte)0xFF becomes "ff" and not
            // a negative value; single digits are zero-padded, so {0x0A, (byte)0xFF} gives "0AFF",
            // and an empty array gives "".
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex.toUpperCase();
        }
        return ret;

    }

    /*字节数组转换成十六进制字符串*/
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Unlike bytes2HexString, null or empty input returns null and not "", and the digits stay
        // lower case.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    // 从十六进制字符串到字节数组转换
    public static byte[] hexStringToBytes(String hexstr) {
        if (hexstr == null || hexstr.equals("")) {
            return null;
        }
        // Upper-casing lets charToByte, whose table holds only 0-9 and A-F, also read lower-case
        // digits, so "0aff" gives {0x0A, (byte)0xFF}.
        hexstr = hexstr.toUpperCase();
        // Integer division means the last character of an odd-length string is ignored.
        int length = hexstr.length() / 2;
        char[] hexChars = hexstr.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // Each pair of characters forms one byte: the high digit is shifted left 4 bits and
            // ORed with the low digit, so "3C" gives 3<<4 | 12 = 60.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    private static byte charToByte(char c) {
        // The digit value 0..15 is the character's position in the table.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static byte[] StrToByteS(String str, String charsets) {
        byte[] strbytes = null;
        try {
            // An unknown charset name is caught and logged, and the result stays null.
            strbytes = str.getBytes(charsets);//用来把字符串str按照字符的编码方法转换为字节并存储在数组中
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strbytes;

    }

    /**
     * The output is upper-case hex of the GB2312 bytes, the form that GB2312ToString reads back.
     */
    public static String ChToHexString(String str) {
        //先将字符串转换成GB2312编码字节
        return bytes2HexString(StrToByteS(str, "GB2312"));
    }

    /**
     * 中文十六进制转换成GB2312
     *
     * @param hexStr
     */
    public static String GB2312ToString(String hexStr) {
        if (isEmpty(hexStr)) {
            return "";
        }
        // One byte is made for every two hex characters; an odd trailing character is ignored.
        byte[] b = new byte[hexStr.length() / 2];
        for (int i = 0; i < hexStr.length() / 2; i++) {
            int iTmp = i * 2;
            String hex = hexStr.substring(iTmp, iTmp + 2);
            // A pair of blanks is skipped and leaves its byte as 0.
            if (isEmpty(hex)) {
                continue;
            }

            // A pair that is not valid hex makes Integer.valueOf throw NumberFormatException,
            // which is not caught here; values 128..255 wrap to negative bytes in the cast,
            // keeping the same bit pattern for the decoder.
            int s = Integer.valueOf(hex, 16);
            b[i] = (byte) s;
        }

        String value = "";
        try {
            // The bytes are decoded as GBK, which covers every GB2312 code, and trim() then strips
            // leading and trailing characters up to space, including zero bytes.
            value = new String(b, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value.trim();
    }

    public static String byteToHexString(byte[] b, int length) {
        // Only the first length bytes are converted, so length must not exceed b.length; the
        // output is upper case and zero-padded, so ({0x01, 0x2F, 0x33}, 2) gives "012F".
        StringBuffer buffer = new StringBuffer(length / 2 + length);

        for (int i = 0; i < length; ++i) {
            String hex = Integer.toHexString(b[i] & 255);
            if (hex.length() < 2) {
                buffer.append(0);
            }

            buffer.append(hex.toUpperCase());
        }

        return buffer.toString();
    }

    /**
     * utf8十六进制转换成中文
     *
     * @param hexStr
     */
    public static String UTF8ToCHN(String hexStr) {
        // Uses the same pair-by-pair parsing as GB2312ToString, but decodes the bytes as UTF-8, so
        // "E4B8AD" gives the single character 中.
        if (isEmpty(hexStr)) {
            return "";
        }
        byte[] b = new byte[hexStr.length() / 2];
        for (int i = 0; i < hexStr.length() / 2; i++) {
            int iTmp = i * 2;
            String hex = hexStr.substring(iTmp, iTmp + 2);
            if (isEmpty(hex)) {
                continue;
            }

            int s = Integer.valueOf(hex, 16);
            b[i] = (byte) s;
        }

        String value = "";
        try {
            value = new String(b, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value.trim();
    }

    public static boolean isEmpty(String str) {
        // Strings made only of whitespace count as empty, so "  " returns true.
        return str == null || "".equals(str.trim());
    }


    /**
     * 判断是否存在SD卡
     */
    public static boolean hasSdcard() {

        String state = Environment.getExternalStorageState();// 判断sd卡是否存在

        // Only the fully mounted state counts; a read-only mount or a removed card returns false.
        return state.equals(Environment.MEDIA_MOUNTED);

    }

    /**
     * 导出CSV格式文件，文件名为当前日期时间
     */
    public static boolean ExportSQLite(Context context, List<Map<String, Object>> list, int temp) {
        // A CSV is written only when temp is 0. Any other value still returns true, and any
        // exception returns false.
        try {
            // Style 5 has no colons or spaces, so the timestamp can be used directly as a file
            // name.
            String dangqs = GetDateTime(5);//得到当前日期 和时间的秒

            if (temp == 0) {
                if (!ExportSQLiteToCSVUSB(context, list, dangqs + ".csv", temp)) {
                    return false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean ExportSQLiteToCSVUSB(Context context, List<Map<String, Object>> list, String filename, int i_AllOrTime) {
        // Each candidate root gets a trailing slash so the file name can be appended directly.
        String filePath = filepath + "/";
        String filePath1 = filepath1 + "/";
        String filePath2 = filepath2 + "/";
        String filePath3 = filepath3 + "/";
        //安卓7.0适配
        if (Build.VERSION.SDK_INT >= 24) {
            //申请WRITE_EXTERNAL_STORAGE权限
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            //验证是否许可权限
            if (ContextCompat.checkSelfPermission(CS.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                ActivityCompat.requestPermissions((Activity) CS.context, permissions, 1025);
            }
            // The permission check uses CS.context and not the context argument, and the request
            // casts it to Activity, so on API 24+ that field must hold an Activity whenever
            // permission is not yet granted.
            System.out.println("USB路径==>" + filePath);
            // requestPermissions only starts the prompt and does not wait for the answer, so the
            // export goes on under whatever permission is currently held.
            filePath = USBInfoObtain.getExternalPath(context) + "/";
        }
        File noteDir = new File(filePath);
        File noteDir1 = new File(filePath1);
        File noteDir2 = new File(filePath2);
        File noteDir3 = new File(filePath3);
        File fileCsv = null;
        // If no candidate exists, a dialog is shown and nothing is written; otherwise the first
        // existing directory in the order filepath, filepath1, filepath2, filepath3 receives the
        // file.
        if (!noteDir.exists() && !noteDir1.exists() && !noteDir2.exists() && !noteDir3.exists()) {
            SimpleDialogsActivity.AlertDialogYes(context, "提示信息", "请检查U盘是否插入正确！", "确定");
            return false;
        } else if (noteDir.exists()) {
            fileCsv = new File(filePath + filename);
        } else if (noteDir1.exists()) {
            fileCsv = new File(filePath1 + filename);
        } else if (noteDir2.exists()) {
            fileCsv = new File(filePath2 + filename);
        } else if (noteDir3.exists()) {
            fileCsv = new File(filePath3 + filename);
        }

        OutputStreamWriter fileWriter = null;
        try {
            int isize = list.size();
            // FileOutputStream creates or truncates the file, so even an empty list leaves an
            // empty file behind; all text is encoded as GB2312.
            fileWriter = new OutputStreamWriter(new FileOutputStream(fileCsv), "GB2312");
            BufferedWriter bufWriter = new BufferedWriter(fileWriter);
            Map<String, Object> mTemp;
            // An empty list writes nothing at all, not even the header.
            if (isize > 0) {
                // The header is written only for 0 or 1; any other value still writes an empty
                // first line and then the rows.
                if (i_AllOrTime == 1 || i_AllOrTime == 0) {//写入表头
                    bufWriter.write(Language.serialNumber + ",");
                    bufWriter.write(Language.sampleId + ",");
                    bufWriter.write(Language.barcode + ",");
                    bufWriter.write(Language.projectName + ",");
                    bufWriter.write(Language.testResults + ",");
                    bufWriter.write(Language.resultUnit + ",");
                    bufWriter.write(Language.sampleTypes + ",");
                    bufWriter.write(Language.testStartTime + ",");
                    // The header writes and the row writes below must stay in the same order and
                    // under the same product conditions, or values land under the wrong column.
                    if (!(product.equals(Product.DrugDetection) && productVersion.equals(ProductVersion.MORSCI))) {
                        bufWriter.write(Language.testEndTime + ",");
                    }

                    switch (product) {
                        case Multichannel:
                        case Woodley:
                        case FOCOVET:
                        case Healvet:
                            bufWriter.write(Language.hostName + ",");
                            bufWriter.write(Language.petName + ",");
                            bufWriter.write(Language.petGender + ",");
                            bufWriter.write(Language.petAge + ",");
                            bufWriter.write(Language.petKind + ",");
                            break;
                        default:
                            bufWriter.write(Language.testPeopleName + ",");
                            bufWriter.write(Language.testPeopleNation + ",");
                            bufWriter.write(Language.testPeopleSex + ",");
                            bufWriter.write(Language.testPeopleBirthday + ",");
                            bufWriter.write(Language.testPeopleAddress + ",");
                            bufWriter.write(Language.testPeopleCredentials + ",");
                            break;
                    }
                    bufWriter.write("T/C" + ",");

                    switch (product) {//CurveData
                        case Multichannel:
                        case Woodley:
                        case FOCOVET:
                        case Healvet:
                            break;
                        default:
                            bufWriter.write(Language.curveData + ",");
                            break;
                    }
                }


                // Ends the header line, or writes an empty line when no header was written.
                bufWriter.newLine();
                for (int i = 0; i < isize; i++) {
                    mTemp = list.get(i);

                    // Each value gets a leading space, and a few also get a tab before the comma;
                    // a missing key makes get() return null and toString() throw, which the outer
                    // catch turns into a false result with a partly written file.
                    bufWriter.write(" " + mTemp.get("serialNumber").toString() + "\t,");
                    bufWriter.write(" " + mTemp.get("sampleId").toString() + ",");
                    bufWriter.write(" " + mTemp.get("projectNumber").toString() + "\t,");
                    bufWriter.write(" " + mTemp.get("subProjectName").toString() + ",");
                    bufWriter.write(" " + mTemp.get("results").toString() + ",");
                    bufWriter.write(" " + mTemp.get("unit").toString() + ",");
                    bufWriter.write(" " + mTemp.get("sampleName").toString() + ",");
                    bufWriter.write(" " + mTemp.get("testStartTime").toString() + ",");
                    if (!(product.equals(Product.DrugDetection) && productVersion.equals(ProductVersion.MORSCI))) {
                        bufWriter.write(" " + mTemp.get("testEndTime").toString() + ",");
                    }

                    switch (product) {
                        case Multichannel:
                        case Woodley:
                        case FOCOVET:
                        case Healvet:
                            bufWriter.write(" " + mTemp.get("hostName").toString() + ",");
                            bufWriter.write(" " + mTemp.get("petName").toString() + ",");
                            bufWriter.write(" " + mTemp.get("petGender").toString() + ",");
                            bufWriter.write(" " + mTemp.get("petAge").toString() + ",");
                            bufWriter.write(" " + mTemp.get("petKind").toString() + ",");
                            break;
                        default:
                            bufWriter.write(" " + mTemp.get("detectionName").toString() + ",");
                            bufWriter.write(" " + mTemp.get("detectionNational").toString() + ",");
                            bufWriter.write(" " + mTemp.get("detectionSex").toString() + ",");
                            bufWriter.write(" " + mTemp.get("detectionBirthday").toString() + ",");
                            bufWriter.write(" " + mTemp.get("detectionAddress").toString() + ",");
                            bufWriter.write(" " + mTemp.get("detectionIdCard").toString() + "\t,");
                            break;
                    }

                    bufWriter.write(" " + mTemp.get("tc").toString() + ",");

                    switch (product) {//CurveData
                        case Multichannel:
                        case Woodley:
                        case FOCOVET:
                        case Healvet:
                            break;
                        default:
                            // Commas become the full-width '，' and double quotes are removed, so
                            // the curve data stays in a single CSV cell.
                            bufWriter.write(" " + mTemp.get("curveData").toString().replaceAll(",", "，").replaceAll("\"", "") + ",");
                            break;
                    }

                    bufWriter.newLine();
                }


            }

            bufWriter.flush();
            // Pauses half a second after flushing, before the streams are closed.
            Thread.sleep(500);

            try {
                // Closing the BufferedWriter also closes fileWriter beneath it, so the second
                // close has no further effect.
                bufWriter.close();
                fileWriter.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure only the underlying writer is closed, and any rows already written stay
            // in the file.
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            return false;
        }
    }

    /**
     * 读取开关配置，默认开启
     *
     * @param context
     */
    public static boolean isSwitchCheck(Context context, String key) {
        boolean flag = true;
        // Mode 0 is MODE_PRIVATE on the "config" preferences file; a key that was never stored
        // reads as true, so switches default to on.
        SharedPreferences pc = context.getSharedPreferences("config", 0);
        flag = pc.getBoolean(key, true);
        return flag;
    }
}

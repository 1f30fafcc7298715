/*
 * Static helpers for a test instrument's Android app, covering serial frames, test records and
 * user-facing output. fram and uploadTranscod build frames: length bytes at 1–2, the 16-bit
 * negated sum of bytes 1 to length-4 in the next two bytes, a closing 0xAA, then every 0x55, 0xAA
 * or 0x1B inside rewritten as 0x1B plus a code byte. analyticalData and getString(String) undo
 * that escaping and check the sum. queryResultBySerial turns database cursors into maps with fixed
 * keys that resultShow, uploadService, uploadTranscod and multichannelPrint read later. Many
 * branches follow the global CS.product, and StringToByteArray shares the static offset cursor
 * with upload, which must reset it before each buffer.
 */
package com.prinono.desktopComputer.utils;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.prinono.desktopComputer.R;
import com.prinono.desktopComputer.entity.ReferenceRange;
import com.prinono.desktopComputer.utils.http.Msg;
import com.prinono.desktopComputer.utils.usb.USBDiskState;
import com.prinono.desktopComputer.utils.usb.USBInfoObtain;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

/**
 * All members are static; apart from offset the class keeps no state of its own and reads shared
 * settings from CS.
 */
public class Utils {

    /**
     * Write cursor shared by every StringToByteArray call; each call moves it forward by one plus
     * the encoded length, so a caller must reset it (upload sets 6) before filling a new buffer.
     */
    public static int offset = 6;//偏移量

    /**
     * 字符串转换为相应的类型
     *
     * @param strings (需要转换的值)
     * @param type    (类对象)
     * @param <T>     {返回目标类型}
     * @throws ClassCastException {只支持Int和Double}
     */
    public static <T> T StringConversion(String strings, Class<T> type) throws ClassCastException {
        // Only Integer and Double targets are recognised by exact class name; any other class
        // yields null. A null or empty input counts as "0", so StringConversion(null,
        // Integer.class) gives 0, while text like "1.5" for Integer throws NumberFormatException.
        String name = type.getName();
        if (strings == null || "".equals(strings)) {
            strings = "0";
        }
        if (Integer.class.getName().equals(name)) {
            return (T) Integer.valueOf(strings);
        } else if (Double.class.getName().equals(name)) {
            return (T) Double.valueOf(strings);
        } else {
            return null;
        }
    }


    //byte->String函数
    public static String ByteToDoubleHex(Byte b) {
        // Formatter treats a negative Byte as unsigned for %x, so (byte) -1 becomes "FF", not a
        // sign-extended value; the result is always two upper-case digits.
        return String.format("%02x", b).toUpperCase();
    }


    // 整数转换为指定长度（2或4）的字节数组
    public static byte[] numberToBytes(int value, int len) {
        // Formats the value as 4 or 8 zero-padded hex digits and cuts them into pairs, giving
        // big-endian bytes: value 300 with len 2 gives "012c", so the result is {0x01, 0x2C}. Any
        // len other than 2 or 4 returns null.
        byte[] data = new byte[len];
        int data_0 = 0;
        int data_1 = 0;
        String s = null;
        if (len == 2) {
            s = String.format("%04x", value);
        } else if (len == 4) {
            s = String.format("%08x", value);
        }
        if (s == null) {
            return null;
        }
        for (int i = 0; i < data.length; i++) {
            data_1 = data_0 + 2;
            String substring = s.substring(data_0, data_1);
            data_0 = data_1;
            data[i] = Integer.valueOf(substring, 16).byteValue();
        }
        return data;
    }

    // byte数组转16进制字符串
    public static String ByteArrToHex(byte[] bytes) {
        // Concatenates the two-digit upper-case form of each byte with no separator, e.g. {0x0A,
        // (byte) 0xFF} gives "0AFF"; an empty array gives "".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            Byte e1 = bytes[i];
            stringBuilder.append(ByteToDoubleHex(e1));
        }
        return stringBuilder.toString();
    }

    /**
     * byte数组前length个字节转换为16进制字符串
     **/
    public static String ByteToHexString(byte[] b, int length) {
        // Converts only the first length bytes, so length must not exceed b.length; the mask with
        // 0xFF plus the zero pad keeps each byte at two digits, e.g. 0x05 becomes "05".
        StringBuffer result = new StringBuffer(length / 2 + length);
        String tmp = "";
        for (int i = 0; i < length; i++) {
            //将每一字节与0xFF进行与运算，然后转化为16进制，避免负数出现
            tmp = Integer.toHexString(b[i] & 0xFF);
            if (tmp.length() < 2) {
                result.append(0);
            }
            result.append(tmp.toUpperCase());
        }
        return result.toString();
    }

    /**
     * Each byte becomes " 0x" plus two upper-case digits, so {0x0A, (byte) 0xFF} gives " 0x0A
     * 0xFF" with a leading space; analyticalData and getString(String) strip the spaces and
     * prefixes again to get plain hex.
     */
    public static String ByteToHexString(byte[] b) {
        String a = "";
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            a = a + " 0x" + hex.toUpperCase();
        }

        return a;
    }

    //String->byte[]函数
    public static byte[] StrToBytes(String str, String Encoding) {
        // Returns null when the encoding name is not supported; the error is only printed, so
        // callers must check for null.
        byte[] array = null;
        try {
            //按指定编码转换为byte数组
            array = str.getBytes(Encoding);
        } catch (Exception ex) {
            //转换时出错
            ex.printStackTrace();
        }
        return array;
    }

    /**
     * Appends a length-prefixed GBK field to data at the shared offset: the length byte holds
     * obj.length() (the character count), then the array grows by the encoded size plus one so
     * that a slot stays free for the next field's length byte. The caller must leave data with
     * room at offset for that first length byte.
     */
    public static byte[] StringToByteArray(String obj, byte[] data) {
        byte[] objByte = new byte[10];
        data[offset++] = (byte) obj.length();
        try {
            objByte = obj.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e("字符串转byte数组失败", e.getMessage());
        }
        data = Arrays.copyOf(data, data.length + objByte.length + 1);
        for (int i = 0; i < objByte.length; i++) {
            data[offset++] = (byte) (objByte[i] & 0xff);
        }
        return data;
    }

    // 获得检测数据显示效果
    public static void resultShow(Map<String, Object> projectResult) {
        // 参考范围高值
        double referenceRangeHigh = (double) projectResult.get("referenceRangeHighValue");
        // 检测范围下限
        double detectionRangeLowerLimit = (double) projectResult.get("detectionRangeLowerLimit");
        // 检测范围上限
        double upperLimitDetection = (double) projectResult.get("upperLimitDetection");
        // 检测结果
        double results = (double) projectResult.get("results");
        // The four map values must be Double objects, since the casts above unbox them. Example:
        // upper limit 100.0 and result 120.0 store ">100.0" under "results"; drug products then
        // replace it with ">100.0" followed by the positive label.
        if (upperLimitDetection < results) {
            projectResult.put("results", ">" + upperLimitDetection);
            drugDetectionResultShow(projectResult, ">" + upperLimitDetection + Language.positive);
        } else if (detectionRangeLowerLimit > results) {
            projectResult.put("results", "<" + detectionRangeLowerLimit);
            drugDetectionResultShow(projectResult, "<" + detectionRangeLowerLimit + Language.negative);
        } else {
            // Inside the detection range the label depends only on the reference high value; for
            // products other than the drug ones this text is dropped and "results" keeps its
            // number.
            String textResults;
            if (referenceRangeHigh < results) {
                textResults = results + Language.positive;
            } else {
                textResults = results + Language.negative;
            }
            drugDetectionResultShow(projectResult, textResults);
        }
    }

    /**
     * Only the two drug-detection products overwrite "results" with the labelled text; every other
     * product keeps whatever resultShow stored before the call.
     */
    private static void drugDetectionResultShow(Map<String, Object> projectResult, String textResults) {
        switch (CS.product) {
            case DrugDetection:
            case DrugDetectionMultichannel:
                projectResult.put("results", textResults);
                break;
        }
    }

    /**
     * For each row, a 10-byte buffer gets fixed header bytes and the serial number length; then
     * every map value, in the map's own key order, is appended as a length-prefixed field through
     * StringToByteArray.
     */
    public static void upload(List<Map<String, Object>> list) throws Exception {
        for (int i = 0; i < list.size(); i++) {
            // 申请内存
            byte[] data = new byte[10];
            data[0] = 0x55;
            data[3] = 0x0d;
            data[4] = 0x01;
            data[5] = 0x01;
            data[6] = (byte) list.get(i).get("serialNumber").toString().length();

            List<String> datas = new ArrayList<>();
            for (String temp : list.get(i).keySet()) {
                datas.add(temp);
            }
            // Resetting the shared cursor puts the first field's length byte at index 6, so it
            // overwrites the serial-length byte written a few lines above.
            offset = 6;
            for (int j = 0; j < datas.size(); j++) {
                data = StringToByteArray(list.get(i).get(datas.get(j)).toString(), data);
            }
        }
    }

    //    切换语言
    public static void switchLanguage(int language, Resources res, Context context) {
        // 本地语言设置
        Configuration config = res.getConfiguration();
        // Product-specific reference tables are rebuilt in the new language before the locale is
        // applied: human-medicine tables choose one update for language 0 and another for all
        // other codes, and multichannel products refresh both the project mapping and the
        // fluorescence ranges.
        DisplayMetrics dm = res.getDisplayMetrics();
        Locale locale = getLocale(language);
        CS.language = language;

        switch (CS.product) {
            case HumanMedicine:
                if (language == 0) {
                    InsertResultIllustrate.updateReferenceLanguageZW(context);
                } else {
                    InsertResultIllustrate.updateReferenceLanguageYY(context);
                }
                break;
            case Multichannel:
                // 多通道项目对应关系
                MultichannelCorrespondence.addProjectCorrespondence(context, language);
                // 补充多通道参考范围
                InsertResultIllustrate.addFluorescenceReferenceRange(context, language);
                break;
        }

        // API 24 and later need a LocaleList and createConfigurationContext; older versions fall
        // back to the deprecated locale field and updateConfiguration with the current display
        // metrics.
        if (Build.VERSION.SDK_INT >= 24) {
            config.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            context.createConfigurationContext(config);
        } else {
            config.locale = locale;
            res.updateConfiguration(config, dm);
        }
    }

    /**
     * Maps the app's numeric language codes to ISO language tags. Codes 3, 7, 11 and any other
     * unlisted value fall through to Chinese, as does 0.
     */
    public static Locale getLocale(int language) {
        Locale locale;
        switch (language) {
            case 1:
                locale = new Locale("en");// 英文
                break;
            case 2:
                locale = new Locale("fr");// 法语
                break;
            case 4:
                locale = new Locale("tr");// 土耳其语
                break;
            case 5:
                locale = new Locale("pt");// 葡萄牙语
                break;
            case 6:
                locale = new Locale("es");// 西班牙语
                break;
            case 8:
                locale = new Locale("it");// 意大利语
                break;
            case 9:
                locale = new Locale("de");// 德语
                break;
            case 10:
                locale = new Locale("pl");// 波兰语
                break;
            case 12:
                locale = new Locale("ru");// 俄语
                break;
            case 0:
            default:
                locale = new Locale("zh");// 中文
                break;
        }
        return locale;

    }

    // String工具类
    public static boolean isEmpty(String str) {
        // Whitespace-only strings also count as empty, so "  " returns true.
        return str == null || "".equals(str.trim());
    }

    // 将GB2312码转成中文
    public static String GB2312ToString(String s) {
        // Reads the input as hex pairs, turns them into bytes and decodes them as GB2312, trimming
        // the result. An odd trailing character is ignored, and a pair of blanks leaves a zero
        // byte. For example "4142" gives "AB", since ASCII bytes decode unchanged in GB2312.
        if (isEmpty(s)) {
            return "";
        }
        byte[] baKeyword = new byte[s.length() / 2];
        for (int i = 0; i < s.length() / 2; i++) {
            String t = s.substring(i * 2, i * 2 + 2);
            if (!isEmpty(t)) {
                baKeyword[i] = (byte) Integer.valueOf(t, 16).intValue();
            }
        }
        String a = "";
        try {
            a = new String(baKeyword, "GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return a.trim();
    }

    /**
     * Converts each pair of hex characters through uniteBytes; a null or empty string returns
     * null, an odd final character is dropped, and a non-hex character throws
     * NumberFormatException from Byte.decode. Lower-case digits are accepted.
     */
    public static byte[] HexStringToBytes(String hexString) {
        if (hexString == null || hexString.length() == 0) {
            return null;
        }
        byte[] bytes = new byte[hexString.length() / 2];
        byte[] bs = hexString.getBytes();
        for (int i = 0; i < bs.length / 2; i++) {
            bytes[i] = uniteBytes(bs[i * 2], bs[i * 2 + 1]);
        }
        return bytes;
    }

    /**
     * Each character is read as one hex digit (0 to 15); the first is shifted into the high nibble
     * and XORed with the second. For 'A' and 'F': 0x0A << 4 = 0xA0, then 0xA0 ^ 0x0F = 0xAF.
     */
    public static byte uniteBytes(byte src0, byte src1) {
        byte b0 = Byte.decode("0x" + new String(new byte[]{src0})).byteValue();
        b0 = (byte) (b0 << 4);
        byte b1 = Byte.decode("0x" + new String(new byte[]{src1})).byteValue();
        return (byte) (b0 ^ b1);
    }

    /**
     * 解析实体类，将String、int、double字段的值按下划线列名放入ContentValues
     */
    public static ContentValues parsingClass(Class cArg, final Object myObject) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // Only declared fields of exact type String, int or double are copied; each value comes
        // from the public getter named by getMethodName, so a field without such a getter throws
        // NoSuchMethodException. Null values and the masterProjectName and resultIllustrate fields
        // are skipped, and every value is stored as its toString text under the underscore-style
        // column name.
        ContentValues contentValues = new ContentValues();
        Field[] fields = cArg.getDeclaredFields();
        for (Field field : fields) {
            String name = field.getName();
            String methodName = getMethodName(name);
            String typeName = field.getType().getName();
            if (!String.class.getName().equals(typeName) && !int.class.getName().equals(typeName) && !double.class.getName().equals(typeName)) {
                continue;
            }
            Method getMethod = cArg.getMethod(methodName);
            Object invoke = getMethod.invoke(myObject);
            if (invoke == null || "masterProjectName".equals(name) || "resultIllustrate".equals(name)) {
                continue;
            }
            contentValues.put(CamelToUnderlineConvertUtil.camelToUnderline(name), invoke.toString());
        }
        return contentValues;
    }

    /**
     * Builds a JavaBean getter name by capitalising the first letter: "petAge" gives "getPetAge".
     * An empty name throws StringIndexOutOfBoundsException.
     */
    public static String getMethodName(String filedName) {
        StringBuilder sb = new StringBuilder();
        sb.append("get");
        sb.append(filedName.substring(0, 1).toUpperCase());
        sb.append(filedName.substring(1));
        return sb.toString();
    }

    // 将数据库中存储的数组字符串转化为数组
    public static double[] parseArray(String result) {
        // Drops the first and last characters (the brackets), removes double quotes and parses
        // each comma-separated part. Example: "[1.5,\"2\"]" gives {1.5, 2.0}; spaces after commas
        // are tolerated because parseDouble trims, but "[]" throws NumberFormatException on the
        // empty part.
        result = result.substring(1, result.length() - 1);
        if (result.contains("\"")) {
            result = result.replaceAll("\"", "");
        }
        String[] split = result.split(",");
        double[] resultArray = new double[split.length];
        for (int i = 0; i < split.length; i++) {
            resultArray[i] = Double.parseDouble(split[i]);
        }
        return resultArray;
    }

    /**
     * Gson builds the array type given, e.g. String[].class; malformed JSON throws
     * JsonSyntaxException, and the unchecked return must match that type.
     */
    public static <T> T[] jsonToArray(String json, Type type) throws JsonSyntaxException {
        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }


    /**
     * 保留小数位数，四舍五入法
     *
     * @param num 保留几位小数，例如：2位则0.00
     * @param net 需要处理的数值
     */
    public static double retainDecimal(int num, double net) {
        // String.format rounds half-up and uses the default locale, which may write a comma as the
        // decimal separator; replacing it with a dot keeps parseDouble working. Example: num 4,
        // net 0.123456 gives "0.1235" and then 0.1235.
        String format = String.format("%." + num + "f", net);
        format = format.replaceAll(",", ".");
        return Double.parseDouble(format);
    }

    // 将图片转化成base64格式的字符串
    public static String imageToBase64(String imgPath) {
        // Reads the whole file in one read sized by available() and encodes it. NO_CLOSE leaves
        // out NO_WRAP, so the text is line-wrapped as with DEFAULT. Any failure returns null, and
        // the stream is closed in every case.
        String result = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(imgPath);
            byte[] data = new byte[inputStream.available()];
            inputStream.read(data);
            result = Base64.encodeToString(data, Base64.NO_CLOSE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // 将base64格式的字符串转化为图片
    public static Bitmap base64ToImage(String strImg) {
        // Base64.decode throws IllegalArgumentException on bad input, and BitmapFactory returns
        // null when the bytes are not a decodable image.
        byte[] decode = Base64.decode(strImg, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    // 选择宠物性别（性别选择-性别转换）
    public static String selectGender(int sex) {
        // Pet codes: 1 is female, 2 is male; note that genderConvertStr uses the opposite
        // assignment for people. Any other code gives an empty string.
        String petSex;
        switch (sex) {
            case 1:
                // 母
                petSex = Language.female;
                break;
            case 2:
                // 公
                petSex = Language.male;
                break;
            default:
                petSex = "";
                break;
        }
        return petSex;
    }

    //    性别转文字
    public static String genderConvertStr(int sex) {
        // Person codes: 1 is male, 2 is female, anything else gives an empty string;
        // uploadTranscod sends the raw code instead of this text.
        String detectionSex;
        switch (sex) {
            case 1:
                // 男
                detectionSex = Language.male;
                break;
            case 2:
                // 女
                detectionSex = Language.female;
                break;
            default:
                detectionSex = "";
                break;
        }
        return detectionSex;
    }

    // 选择宠物类型（种类选择-种类转换）
    public static String selectKind(int petKind) {
        // Pet kind codes 1 (dog), 2 (cat) and 3 (horse); 0 and any other value give an empty
        // string, and queryResultBySerial treats 0 as "kind not set" when filtering rows.
        String kind;
        switch (petKind) {
            case 1:
                // 犬
                kind = Language.dog;
                break;
            case 2:
                // 猫
                kind = Language.cat;
                break;
            case 3:
                // 马
                kind = Language.horse;
                break;
            default:
                kind = "";
                break;
        }
        return kind;
    }
//    检测类型
    public static String selectSampleType(int sampleType) {
        // Drug products use their own table for codes 0 to 6; any other code, or any other
        // product, falls to the general table below, where an unknown code gives the "other"
        // label. Example: code 5 gives water samples for drug products and secretions otherwise.
        switch (CS.product) {
            case DrugDetection:
            case DrugDetectionMultichannel:
                switch (sampleType) {
                    case 0:
                        return Language.hair;// 毛发
                    case 1:
                        return Language.wholeBlood;// 全血
                    case 2:
                        return Language.urine;// 尿液
                    case 3:
                        return Language.saliva;// 唾液
                    case 4:
                        return Language.qc;// QC
                    case 5:
                        return Language.waterSamples;// 水
                    case 6:
                        return Language.powder;// 粉末
                }
                break;
        }

        switch (sampleType) {
            case 0:
                // 血清血浆
                return Language.serumPlasma;
            case 1:
                // 全血
                return Language.wholeBlood;
            case 2:
                // 尿液
                return Language.urine;
            case 3:
                // 粪便
                return Language.feces;
            case 4:
                // QC
                return Language.qc;
            case 5:
                // 分泌物
                return Language.secretions;
            default:
                // 其他
                return Language.other;
        }
    }
    // 月数转换（年+月）
    public static int[] monthlyTransfers(int months) {
        // Splits a month count into whole years and remaining months: 27 gives {2, 3}, and 0 gives
        // {0, 0}.
        int[] arr = new int[2];
        int year = months / 12;
        int month = months % 12;
        arr[0] = year;
        arr[1] = month;
        return arr;
    }

    // 控制Button和LinearLayout是否可点击
    public static void enable(boolean enabled, Class cArg, Context context) throws NoSuchMethodException, ClassNotFoundException, IllegalAccessException, InstantiationException, InvocationTargetException {
        // Only fields whose declared type is exactly Button or LinearLayout are changed
        // (subclasses do not match); setEnabled is called by reflection on each such field's value
        // in context, so context must be an instance of cArg and the fields must be non-null.
        Field[] fields = cArg.getDeclaredFields();
        for (Field field : fields) {
            String typeName = field.getType().getName();
            if (!Button.class.getName().equals(typeName) && !LinearLayout.class.getName().equals(typeName)) {
                continue;
            }
            Class<?> aClass = Class.forName(typeName);
            aClass.getSuperclass().getSuperclass();
            Method setEnabledMethod = aClass.getMethod("setEnabled", boolean.class);
            // The fields are read from context, the instance of cArg.
            field.setAccessible(true);
            setEnabledMethod.invoke(field.get(context), enabled);// 调用setEnabled方法
        }
    }

    // 16进制字符串转字符并追加到str
    public static String getString(String s, int type, String str) {
        // For type 1, the right-hand side is worked out with the original s, so the result keeps
        // characters 14 to length-7: 14 leading hex digits (7 bytes) and the last 6 (3 bytes) are
        // dropped. Each remaining pair is added to str as one character, e.g. "41" appends 'A'.
        // Any other type returns str unchanged.
        if (type == 1) {
            s = s.substring(14).substring(0, s.length() - 20);
            s = s.replaceAll("(.{2})", "$1 ");
            String[] split = s.split(" ");
            for (int i = 0; i < split.length; ++i) {
                str = str + (char) Integer.parseInt(split[i], 16);
            }
        }
        return str;
    }

    /**
     * Undoes the frame escaping in the same way as analyticalData and checks the same 16-bit sum,
     * also printing that sum to standard output; on success it returns the unescaped frame as
     * plain upper-case hex, otherwise the input string.
     */
    public static String getString(String dataStr) {
        byte[] bytesData = HexStringToBytes(dataStr);
        for (int i = 1; i < bytesData.length - 2; i++) {
            if (bytesData[i] == 0x1B) {
                // A 0x1B followed by 0xE8 or 0xE7 is replaced in place by 0xAA or 0x55, while a
                // 0x1B followed by 0x00 stays a literal 0x1B; in those three cases the next byte
                // is removed. With any other follower both bytes are kept.
                switch (bytesData[i + 1]) {
                    case (byte) 0xE8:
                        bytesData[i] = (byte) 0xAA;
                        break;
                    case (byte) 0x00:
                        break;
                    case (byte) 0xE7:
                        bytesData[i] = (byte) 0x55;
                        break;
                    default:
                        continue;
                }
                for (int j = i + 2; j < bytesData.length; j++) {
                    bytesData[j - 1] = bytesData[j];
                }
                bytesData = Arrays.copyOf(bytesData, bytesData.length - 1);
            }
        }
        int len = 0;
        for (int i = 1; i < bytesData.length - 3; i++) {
            len += bytesData[i] & 0XFF;
        }
        // The last three bytes are the two check bytes and the end marker; the frame is accepted
        // only if the byte sum plus the check value is a multiple of 65536.
        int check = ((bytesData[bytesData.length - 3] & 0XFF) << 8) | bytesData[bytesData.length - 2] & 0XFF;
        System.out.println((len + check) & 0XFFFF);
        if (((len + check) & 0XFFFF) == 0) {
            String s = ByteToHexString(bytesData);
            String[] strs = s.trim().split(" ");
            String str = "";
            for (int j = 0; j < strs.length; j++) {
                str = str + strs[j];
            }
            dataStr = str.replaceAll("0x", "");
        }
        return dataStr;
    }

    // 切换U盘状态，1为开启，0为关闭
    public static void settingUsb(int state) {
        // Opens a root shell with su and writes the state value into a device node; it does not
        // wait for the process, and failures are only logged. The node must exist on the device
        // for the change to take effect.
        try {
            Process p = Runtime.getRuntime().exec("su");
            if (p != null) {
                DataOutputStream d = new DataOutputStream(p.getOutputStream());
                d.writeBytes("echo " + state + " > sys/devices/virtual/host_cdev/newmobi_host/newmobi_host\n");
                d.flush();
                d.close();
            }
        } catch (IOException e1) {
            Log.e("IOException", e1.getMessage());
            e1.printStackTrace();
        }
    }

    // 根据流水号查询检测数据
    public static List<Map<String, Object>> queryResultBySerial(SQLiteDatabase db, Cursor result) {
        // 添加参考范围项目
        Map<String, ReferenceRange> map = new HashMap<>();
        // All reference ranges are loaded once into a map keyed by sub-project name, so a name
        // that occurs twice keeps the last row read.
        Cursor referenceRange = db.rawQuery("SELECT range.subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description FROM reference_range range ", null);
        while (referenceRange.moveToNext()) {
            ReferenceRange collect_range = new ReferenceRange();
            collect_range.setSubprojectsName(referenceRange.getString(0));
            collect_range.setReferenceRangeLowerLimit(referenceRange.getDouble(1));
            collect_range.setUpperLimitReference(referenceRange.getDouble(2));
            collect_range.setResultDescription(referenceRange.getString(3));
            map.put(collect_range.getSubprojectsName(), collect_range);
        }
        referenceRange.close();

        List<Map<String, Object>> list = new ArrayList<>();
        // 同一流水号多结果时的当前下标
        int index = 0, index2 = 0;
        while (result.moveToNext()) {
            Map<String, Object> tempMap = new HashMap<>();
            // 流水号
            String serialNumber = result.getString(0);
            tempMap.put("serialNumber", serialNumber);
            // 项目编码、宿主名、宠物名
            tempMap.put("projectNumber", result.getString(1));
            tempMap.put("hostName", result.getString(2));
            tempMap.put("petName", result.getString(3));

            // 宠物性别
            String petGender = selectGender(result.getInt(4));// 性别
            tempMap.put("petGender", petGender);
            tempMap.put("petGenderOriginalValue", result.getInt(4));
            String petKind = selectKind(result.getInt(5));// 种类;
            tempMap.put("petKind", petKind);
            int petKindOriginalValue = result.getInt(5);
            tempMap.put("petKindOriginalValue", petKindOriginalValue);

            // 宠物年龄(转换成 月 和 岁+月),若为0 则显示空
            int petAge = result.getInt(6);
            tempMap.put("petAge", petAge == 0 ? "" : petAge);
            int[] petAges = monthlyTransfers(petAge);
            tempMap.put("petYear", petAges[0] == 0 ? "" : petAges[0]);
            tempMap.put("petMonth", petAges[1] == 0 ? "  " : petAges[1]);
            // 样本编号
            tempMap.put("sampleId", result.getString(7));

            // resultIndex starts at the T/C column; it moves to 10 only when the results column
            // parses, so the catch below reads column 8 (raw results text) if that parse failed
            // and column 9 if the T/C parse failed.
            int resultIndex = 9;
            double[] results = new double[0];
            double[] tcValues;
            // 异常标志位
            boolean backupFailure = false;
            try {
                // 检测结果
                results = parseArray(result.getString(8));
                resultIndex++;
                // T/C值
                tcValues = parseArray(result.getString(9));
                // A row repeating the previous kept row's serial and project takes the next array
                // element. Example with results {3.2, 5.1}: the first row gets 3.2, the second
                // 5.1, and a third sees ++index reach 2, falls to the else branch and restarts at
                // 3.2.
                if (list.size() != 0 && list.get(list.size() - 1).get("serialNumber").equals(result.getString(0)) && list.get(list.size() - 1).get("projectNumber").equals(result.getString(1)) && results.length > ++index) {
                    try {
                        // 检测结果
                        tempMap.put("results", results[index]);
                        // T/C值
                        tempMap.put("tc", BigDecimal.valueOf(tcValues[index]).setScale(4, RoundingMode.HALF_UP));
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        // A T/C array shorter than the results array ends the whole query here,
                        // returning only the rows collected so far.
                        return list;
                    }
                } else {
                    index = 0;
                    // 检测结果
                    tempMap.put("results", results[0]);
                    // T/C值
                    tempMap.put("tc", BigDecimal.valueOf(tcValues[0]).setScale(4, RoundingMode.HALF_UP));
                }
            } catch (Exception e) {
                // 错误信息显示
                String resultStr = result.getString(resultIndex-1);
                tempMap.put("results", resultStr);
                tempMap.put("tc", 0);
                Log.e("Utils", "queryResultBySerial报错: 设置TC为0");
                e.printStackTrace();
                // Both paths continue at column 10, so the later reads line up: sample type at 17,
                // pet_kind2 at 29 and the sub-project JSON at 33.
                resultIndex = 10;
                backupFailure = true;
            }

            // 检测开始时间
            tempMap.put("testStartTime", result.getString(resultIndex++));
            // 检测结束时间
            tempMap.put("testEndTime", result.getString(resultIndex++));
            // 项目名称
            tempMap.put("projectName", result.getString(resultIndex++));
            // 子项目名称
            tempMap.put("subProjectName", result.getString(resultIndex++));
            // 单位
            tempMap.put("unit", result.getString(resultIndex++));
            // 检测范围下限
            tempMap.put("detectionRangeLowerLimit", result.getDouble(resultIndex++));
            // 检测范围上限
            tempMap.put("upperLimitDetection", result.getDouble(resultIndex++));

            // 参考范围低值、参考范围高值、结果描述
            String subProjectName = tempMap.get("subProjectName").toString();
            try {
                if (map.containsKey(subProjectName)) {
                    ReferenceRange collect_range = map.get(subProjectName);
                    double subProjects_lower_limit = collect_range.getReferenceRangeLowerLimit();
                    double subProjects_upper_limit = collect_range.getUpperLimitReference();
                    // Limits with more than four decimal places in their text form are rounded to
                    // four, e.g. 0.123456 becomes 0.1235; shorter values are kept exactly.
                    if (String.valueOf(subProjects_lower_limit).contains(".") && String.valueOf(subProjects_lower_limit).split("\\.")[1].length() > 4) {
                        subProjects_lower_limit = Utils.retainDecimal(4, subProjects_lower_limit);
                    }
                    if (String.valueOf(subProjects_upper_limit).contains(".") && String.valueOf(subProjects_upper_limit).split("\\.")[1].length() > 4) {
                        subProjects_upper_limit = Utils.retainDecimal(4, subProjects_upper_limit);
                    }
                    tempMap.put("referenceRangeLow", subProjects_lower_limit);
                    tempMap.put("referenceRangeHighValue", subProjects_upper_limit);

                    String resultDescription = collect_range.getResultDescription();
                    // 已有结果描述时，仅在查询结果非空时覆盖
                    if (tempMap.containsKey("resultDescription")) {
                        // 若数据库可以查询，则写入完整数据
                        if (resultDescription != null && !"".equals(resultDescription)) {
                            tempMap.put("resultDescription", resultDescription);
                        }
                    } else {
                        tempMap.put("resultDescription", resultDescription);
                    }
                } else {
                    // Sub-projects without a reference range get the string "0" for both limits;
                    // resultShow later parses these from text, so they still work there.
                    tempMap.put("referenceRangeLow", "0");
                    tempMap.put("referenceRangeHighValue", "0");
                }
            } catch (Exception e) {
                // 参考范围下限
                tempMap.put("referenceRangeLow", "0");
                // 参考范围上限
                tempMap.put("referenceRangeHighValue", "0");
                tempMap.put("resultDescription", "");
                Log.e("Utils", "queryResultBySerial内部SQL报错: 设置参考范围为0");
                e.printStackTrace();
            }

            // 检测类型
            int sampleType = result.getInt(resultIndex++);
            tempMap.put("sampleType", sampleType);
            // 检测类型的名称
            String sampleName = selectSampleType(sampleType);
            tempMap.put("sampleName", sampleName);
            // 检测名称
            tempMap.put("detectionName", result.getString(resultIndex++));
            // 性别
            int sex = result.getInt(resultIndex++);
            tempMap.put("detectionSex", genderConvertStr(sex));
            tempMap.put("detectionSexOriginalValue", sex);
            // 民族
            tempMap.put("detectionNational", result.getString(resultIndex++));
            // 出生年月
            tempMap.put("detectionBirthday", result.getString(resultIndex++));
            // 地址
            tempMap.put("detectionAddress", result.getString(resultIndex++));
            // 身份证
            tempMap.put("detectionIdCard", result.getString(resultIndex++));
            // 人员照片
            tempMap.put("detectionPhoto", result.getString(resultIndex++));
            // 检测曲线
            tempMap.put("curveData", result.getString(resultIndex++));
            // 测试时间
            tempMap.put("testTime", result.getString(resultIndex++));
            // 整项项目编码
            tempMap.put("totalProjectNumber", result.getString(resultIndex++));
            // 种类
            int pet_kind1 = result.getInt(resultIndex++);
            int pet_kind2 = result.getInt(resultIndex++);
            String detection_project_number = tempMap.get("projectNumber").toString();
            // 项目编码为五位时去掉最前面一位
            if (detection_project_number.length() == 5) {
                detection_project_number = detection_project_number.substring(1);
            }
            // 整项项目编码
            String total_project_number = tempMap.get("totalProjectNumber").toString();

            // 判断宠物种类
            Map<String, String> dog_Cat = new HashMap<>();
            dog_Cat.put("H907", "猫");
            dog_Cat.put("H908", "犬");
            dog_Cat.put("H909", "猫");
            // Only when the row's own pet kind is 0 (unset) and the first four characters of the
            // full project number appear in this table is the species taken from the project;
            // pet_kind1 must then match it (2 for cat, 1 for dog, as in selectKind).
            if (total_project_number.length() > 4 && dog_Cat.containsKey(total_project_number.substring(0, 4)) && petKindOriginalValue == 0) {
                String dog_cat = dog_Cat.get(total_project_number.substring(0, 4));
                if ("猫".equals(dog_cat) && pet_kind1 == 2) {
                    // The map is added to the list before its results are finished; the edits
                    // below still show in the list because the same object is changed.
                    list.add(tempMap);
                } else if ("犬".equals(dog_cat) && pet_kind1 == 1) {
                    list.add(tempMap);
                } else {
                    // 判断项目编码是否以53、54开头
                    if (pet_kind2 == 1 || (!detection_project_number.startsWith("53") && !detection_project_number.startsWith("54"))) {
                        list.add(tempMap);
                    }
                }
            } else {
                // With a known pet kind, a row is kept if pet_kind1 equals it, or if pet_kind1 is
                // 0 and the pet kind is 0 or 3; otherwise the same 53/54 rule as above decides.
                if (pet_kind1 == petKindOriginalValue) {
                    list.add(tempMap);
                } else if (pet_kind1 == 0 && (petKindOriginalValue == 0 || petKindOriginalValue == 3)) {
                    list.add(tempMap);
                } else {
                    // 判断项目编码是否以53、54开头
                    if (pet_kind2 == 1 || (!detection_project_number.startsWith("53") && !detection_project_number.startsWith("54"))) {
                        list.add(tempMap);
                    }
                }
            }

            // 子项目集合，位于其后第四列
            String subProjectsJson = result.getString(resultIndex + 3);

            // 如果不等于空，说明为多通道项目，并将数据库中存储的值解析成数组进行比较
            if (results.length > 0 && !TextUtils.isEmpty(subProjectsJson)) {
                String[] subProjectsArray = jsonToArray(subProjectsJson,String[].class);
                String projectName = tempMap.get("subProjectName").toString();
                // For two-sub-project 53/54 projects with a known pet kind, rows take results[0],
                // results[1], results[0] and so on in turn, using the counter shared across the
                // whole query.
                if (subProjectsArray.length == 2 && (detection_project_number.startsWith("53") || detection_project_number.startsWith("54")) && petKindOriginalValue != 0) {
                    if (index2 >= subProjectsArray.length) {
                        index2 = 0;
                    }
                    tempMap.put("results", results[index2]);
                    ++index2;
                } else {
                    // Otherwise the value is picked by the position of this row's sub-project name
                    // in the stored list; a name not in the list marks the row as failed, so no
                    // display formatting is applied to it.
                    int results_3_index = Arrays.asList(subProjectsArray).indexOf(projectName);
                    if (results_3_index == -1) {
                        // 检测结果
                        tempMap.put("results", Language.testError);
                        // 设置异常标志位
                        backupFailure = true;
                    } else {
                        // 检测结果
                        tempMap.put("results", results[results_3_index]);
                    }
                }
            }

            // 获得检测数据显示效果（升降符号在后面显示）
            if (!backupFailure) {
                // Every value is parsed from text here, so it works for both Double values and the
                // "0" strings set for missing reference ranges.
                String resultString = resultShow(Double.parseDouble(tempMap.get("results").toString()),
                        Double.parseDouble(tempMap.get("upperLimitDetection").toString()),// 范围上限
                        Double.parseDouble(tempMap.get("detectionRangeLowerLimit").toString()),// 范围下限
                        Double.parseDouble(tempMap.get("referenceRangeHighValue").toString()),// 高值
                        Double.parseDouble(tempMap.get("referenceRangeLow").toString()));// 低值
                tempMap.put("results", resultString);
            }
        }
        return list;
    }

    /**
     * 根据样品类型标识获得样品类型名称
     */
    public static String getSampleTypeStr(int sampleTypeIndex) {
        // Unlike selectSampleType, codes without a label return an empty string, and each product
        // has its own full table: drug products add code 7 for serum and plasma, and human
        // medicine has saliva at 3 and feces at 5.
        String sampleTypeStr = "";

        switch (CS.product) {
            case DrugDetection:
            case DrugDetectionMultichannel:
                switch (sampleTypeIndex) {
                    case 0:
                        sampleTypeStr = Language.hair;
                        break;
                    case 1:
                        sampleTypeStr = Language.wholeBlood;
                        break;
                    case 2:
                        sampleTypeStr = Language.urine;
                        break;
                    case 3:
                        sampleTypeStr = Language.saliva;
                        break;
                    case 4:
                        sampleTypeStr = Language.qc;
                        break;
                    case 5:
                        sampleTypeStr = Language.waterSamples;
                        break;
                    case 6:
                        sampleTypeStr = Language.powder;
                        break;
                    case 7:
                        sampleTypeStr = Language.serumPlasma;
                        break;
                }
                break;
            case HumanMedicine:
                switch (sampleTypeIndex) {
                    case 0:
                        return Language.serumPlasma;
                    case 1:
                        return Language.wholeBlood;
                    case 2:
                        return Language.urine;
                    case 3:
                        return Language.saliva;
                    case 4:
                        return Language.qc;
                    case 5:
                        return Language.feces;
                    case 6:
                        return Language.secretions;
                    case 7:
                        return Language.other;
                }
                break;
            default:
                switch (sampleTypeIndex) {
                    case 0:
                        sampleTypeStr = Language.serumPlasma;
                        break;
                    case 1:
                        sampleTypeStr = Language.wholeBlood;
                        break;
                    case 2:
                        sampleTypeStr = Language.urine;
                        break;
                    case 3:
                        sampleTypeStr = Language.feces;
                        break;
                    case 4:
                        sampleTypeStr = Language.qc;
                        break;
                    case 5:
                        sampleTypeStr = Language.secretions;
                        break;
                    case 6:
                        sampleTypeStr = Language.other;
                        break;
                }
                break;
        }
        return sampleTypeStr;
    }

    // 判断集合中是否存在相同的元素,返回无重复的字符串数组
    public static String[] ifRepeat(List<String> itemsList) {
        // A LinkedHashSet drops repeats while keeping the order of first appearance: ["a", "b",
        // "a"] gives ["a", "b"]. An empty list gives an empty array.
        if (itemsList.size() == 0) {
            return new String[0];
        } else {
            int i = 0;
            LinkedHashSet<String> set = new LinkedHashSet<>(itemsList);
            Iterator<String> iterator = set.iterator();
            String[] itemsArray = new String[set.size()];
            while (iterator.hasNext()) {
                itemsArray[i] = iterator.next();
                i++;
            }
            return itemsArray;
        }
    }

    // 将16进制数据转化成double（前7字节为数值，第8字节为10的幂次）
    public static double ReadDouble(String data, int control) {
        // Reads 8 hex byte pairs; the first seven are written as decimal text and joined with no
        // padding, so 01 02 03 00 00 00 00 gives "1230000" and a byte 0x0C adds "12". That text
        // goes through CS.StrToDouble and is divided by 1,000,000. The eighth byte sets a power of
        // ten.
        int[] intData = new int[8];
        double d = 0;

        String b = "";

        if (control == 0) {
            for (int i = 0; i < 8; i++) {
                intData[i] = Integer.valueOf(data.substring(i * 2, i * 2 + 2), 16);
            }
            for (int i = 0; i < 7; i++) {
                b += String.valueOf(intData[i]);
            }

            d = CS.StrToDouble(b) / 1000000;

            b = CS.zeroAddzdy(Integer.toBinaryString(intData[7]), 16);

        } else if (control == 1) {
            for (int i = 0; i < 8; i++) {
                intData[i] = Integer.valueOf(data.substring(i * 2, i * 2 + 2), 16);
            }
            for (int i = 0; i < 7; i++) {
                b += String.valueOf(intData[i]);
            }
            d = CS.StrToDouble(b) / 1000000;
            b = CS.zeroAddzdy(Integer.toBinaryString(intData[7]), 16);
        } else if (control == 2) {
            for (int i = 0; i < 8; i++) {
                intData[i] = Integer.valueOf(data.substring(i * 2, i * 2 + 2), 16);
            }
            for (int i = 0; i < 7; i++) {
                b += String.valueOf(intData[i]);
            }
            d = CS.StrToDouble(b) / 1000000;
            b = CS.zeroAddzdy(Integer.toBinaryString(intData[7]), 16);

        }

        // In the last eight binary digits, the top bit chooses the sign of the exponent and the
        // low seven bits give its size: 0x82 is 10000010, so j = 1, k = 2, and d is multiplied by
        // 10^-2.
        if (!b.equals("00000000")) {
            int j = Integer.valueOf(b.substring(b.length() - 8, b.length() - 7));
            int k = Integer.valueOf(b.substring(b.length() - 7, b.length()), 2);
            if (j == 0) {
                d *= Math.pow(10, k);
            } else {
                d *= Math.pow(10, -k);
            }
        }

        return d;
    }

    // 深拷贝List
    @SuppressWarnings("All")
    public static <T> List<T> deepCopy(List<T> src) throws IOException, ClassNotFoundException {
        // Copies the list by serialising it into memory and reading it back, so the list and every
        // element must be Serializable or NotSerializableException is thrown; the copy shares no
        // objects with src.
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(src);

        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream in = new ObjectInputStream(byteIn);
        return (List<T>) in.readObject();
    }

    // 弹出提示信息
    public static void promptInfoView(Context context, String text) {
        // Shows a one-button dialog that cannot be cancelled; the zero spacing passed to setView
        // removes the dialog's padding around the custom layout.
        View tiView = LayoutInflater.from(context).inflate(R.layout.alert_prompt, null);
        TextView tishi = (TextView) tiView.findViewById(R.id.tishi);
        Button btn_save_pop = (Button) tiView.findViewById(R.id.btn_save_pop);
        tishi.setText(text);
        final AlertDialog.Builder prompt = new AlertDialog.Builder(context);
        prompt.setView(tiView);
        prompt.setCancelable(false);
        final AlertDialog dialog = prompt.create();
        dialog.setView(tiView, 0, 0, 0, 0);
        dialog.show();
        btn_save_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the touchBuzzingSwitch setting is on, each button press also calls
                // SerialPortUtil.writeSpeed(0) before the dialog closes; the other dialogs in this
                // class do the same.
                if (CS.isSwitchCheck(context, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                dialog.dismiss();
            }
        });
    }

    // 解析仪器发回来的数据
    public static String analyticalData(String dataStr) {
        // Reverses the escaping done by fram and uploadTranscod, then checks the sum. On success
        // the cleaned frame comes back as plain hex: bytes 55 00 05 AA give " 0x55 0x00 0x05
        // 0xAA", then "0x550x000x050xAA", then "550005AA". A failed check returns the input
        // unchanged.
        byte[] bytesData = HexStringToBytes(dataStr);
        for (int i = 1; i < bytesData.length - 2; i++) {
            if (bytesData[i] == 0x1B) {
                switch (bytesData[i + 1]) {
                    case (byte) 0xE8:
                        bytesData[i] = (byte) 0xAA;
                        break;
                    case (byte) 0x00:
                        break;
                    case (byte) 0xE7:
                        bytesData[i] = (byte) 0x55;
                        break;
                    default:
                        continue;
                }
                // Shifting the tail left by one and truncating removes the code byte, so the loop
                // continues at the byte that followed the pair.
                for (int j = i + 2; j < bytesData.length; j++) {
                    bytesData[j - 1] = bytesData[j];
                }
                bytesData = Arrays.copyOf(bytesData, bytesData.length - 1);
            }
        }
        // Bytes 1 to length-4 are summed; with the check value stored by the sender this gives 0
        // mod 65536. Example: sum 0x1234 and check 0xEDCC add to 0x10000.
        int checkSum = 0;
        for (int i = 1; i < bytesData.length - 3; i++) {
            checkSum += bytesData[i] & 0xff;
        }
        int check = ((bytesData[bytesData.length - 3] & 0XFF) << 8) | bytesData[bytesData.length - 2] & 0XFF;
        checkSum += check;
        checkSum = checkSum & 0xffff;
        if (checkSum == 0) {
            //校验和正确时转换为16进制字符串
            String s = ByteToHexString(bytesData);
            String[] strs = s.trim().split(" ");
            String str = "";
            for (int i = 0; i < strs.length; i++) {
                str = str + strs[i];
            }
            dataStr = str.replaceAll("0x", "");
        }
        return dataStr;
    }

    // 组帧打包成16进制
    @SuppressWarnings("All")
    public static byte[] fram(byte[] fram) {
        // Fills in the frame's length, check bytes and end marker in place and then escapes it;
        // the caller provides byte 0 and the payload, leaving three trailing slots free.
        int len = 0;
        for (int i = 0; i < fram.length - 2; i++) {
            len = len + 1;
        }
        // The stored length is the array length minus 2, big-endian: a 10-byte frame gets 0x00
        // 0x08.
        fram[1] = (byte) ((len >> 8) & 0xFF);
        fram[2] = (byte) (len & 0xFF);
        short sum = 0;
        for (int i = 1; i < fram.length - 3; i++) {
            sum += fram[i] & 0xFF;
        }
        // The check value is 65536 minus the low 16 bits of the sum, so the receiver's sum plus
        // check is 0 mod 65536: sum 0x1234 gives 0xEDCC, and a sum of 0 gives 65536, which is
        // written as 0x00 0x00.
        int crc = 65535 - (sum & 65535) + 1;
        fram[fram.length - 3] = (byte) ((crc >> 8) & 0xff);
        fram[fram.length - 2] = (byte) (crc & 0xFF);
        fram[fram.length - 1] = (byte) 0xAA;
        // Escaping starts at index 1 so the start byte stays unchanged, and the bound is read
        // again as the array grows, so the final 0xAA is never escaped. After an insert, the loop
        // moves on to the code byte, which is never 0x55, 0xAA or 0x1B, so nothing is escaped
        // twice.
        for (int i = 1; i < fram.length - 1; i++) {
            switch (fram[i]) {
                case (byte) 0x55:
                    fram = insertArr(fram, (byte) 0xE7, i);
                    break;
                case (byte) 0xAA:
                    fram = insertArr(fram, (byte) 0xE8, i);
                    break;
                case 0x1B:
                    fram = insertArr(fram, (byte) 0x00, i);
                    break;
            }
        }
        return fram;
    }

    /**
     * Returns an array one longer in which the byte at position is replaced by the pair 0x1B, b
     * and everything after moves right by one: {0x10, 0xAA, 0x20} with b = 0xE8 at position 1
     * gives {0x10, 0x1B, 0xE8, 0x20}.
     */
    private static byte[] insertArr(byte[] a, byte b, int position) {
        byte[] newArr = Arrays.copyOf(a, a.length + 1);
        for (int i = 0; i < newArr.length; i++) {
            if (i < position) {
                newArr[i] = a[i];
            } else if (i == position) {
                newArr[position] = 0x1B;
            } else if (i == position + 1) {
                newArr[i] = b;
            } else {
                newArr[i] = a[i - 1];
            }
        }
        return newArr;
    }

    // 注册码加密
    public static String registrationCodeEncryption(String activationCode, String serialNumber, int code) {
        // Lays out a 41-byte buffer: the upper-cased activation code from byte 0, serial number
        // GBK bytes from byte 8, and code in byte 40. The buffer is MD5-hashed, CRC32 is taken
        // over the digest, and the result is written as upper-case hex padded to 8 digits, e.g.
        // 0x1A2B3C gives "001A2B3C". A serial longer than 32 bytes lands in the catch and returns
        // "".
        activationCode = activationCode.toUpperCase();
        byte[] bytes = new byte[41];
        byte[] bytes_activationCode = activationCode.getBytes();
        for (int i = 0; i < bytes_activationCode.length; i++) {
            bytes[i] = bytes_activationCode[i];
        }
        try {
            byte[] bytes_serialNumber = serialNumber.getBytes("GBK");
            for (int i = 0; i < bytes_serialNumber.length; i++) {
                bytes[8 + i] = bytes_serialNumber[i];
            }
            bytes[40] = (byte) code;
            MessageDigest MD5 = MessageDigest.getInstance("md5");
            bytes = MD5.digest(bytes);
            CRC32 crc32 = new CRC32();
            crc32.update(bytes);
            String Code = Long.toHexString(crc32.getValue()).toUpperCase();
            int codeLength = Code.length();
            if (Code.length() < 8) {
                for (int i = 0; i < (8 - codeLength); i++) {
                    Code = "0" + Code;
                }
            }
            return Code;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // 全局括号修改为英文格式，避免变量错误而导致的格式问题
    public static String convertToEnglishParentheses(String str) {
        // Replaces full-width Chinese parentheses with ASCII ones; other characters are left as
        // they are.
        str = str.replace("（", "(");
        str = str.replace("）", ")");
        return str;
    }

    // 导出数据
    public static void dataExport(final List<Map<String, Object>> list, final Context context) {
        // Checks for a USB drive first (USBInfoObtain on API 24 and later, the mount state before
        // that). With no drive it shows an insert prompt; otherwise it asks for confirmation, and
        // only the confirm button runs CS.ExportSQLite and shows the outcome through
        // promptInfoView. Exceptions are only logged.
        try {
            new USBDiskState();
            boolean enabled = USBDiskState.isMounted();
            boolean flag;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                flag = USBInfoObtain.getUSBStatus(context);
            } else {
                flag = enabled;
            }
            if (!flag) {
                View tiView = LayoutInflater.from(context).inflate(R.layout.alert_prompt, null);
                TextView tishi = (TextView) tiView.findViewById(R.id.tishi);
                Button btn_save_pop = (Button) tiView.findViewById(R.id.btn_save_pop);
                tishi.setText(R.string.please_insert_USB_drive);
                final AlertDialog.Builder prompt = new AlertDialog.Builder(context);
                prompt.setView(tiView);
                prompt.setCancelable(false);
                final AlertDialog dialog = prompt.create();
                dialog.setView(tiView, 0, 0, 0, 0);
                dialog.show();
                btn_save_pop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CS.isSwitchCheck(context, "touchBuzzingSwitch")) {
                            SerialPortUtil.writeSpeed(0);
                        }
                        dialog.dismiss();
                    }
                });
            } else {
                View delete_view = LayoutInflater.from(context).inflate(R.layout.alert_warnning, null);
                TextView content = (TextView) delete_view.findViewById(R.id.content);
                Button btn_sure_pop = (Button) delete_view.findViewById(R.id.btn_save_pop);
                Button btn_cancel_pop = (Button) delete_view.findViewById(R.id.btn_quxiao_pop);
                content.setText(R.string.export_to_USB_drive);
                content.setTextSize(16);
                final AlertDialog.Builder delete = new AlertDialog.Builder(context);
                delete.setView(delete_view);
                delete.setCancelable(false);
                final AlertDialog dialog = delete.create();
                dialog.setView(delete_view, 0, 0, 0, 0);
                dialog.show();

                btn_cancel_pop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CS.isSwitchCheck(context, "touchBuzzingSwitch")) {
                            SerialPortUtil.writeSpeed(0);
                        }
                        dialog.dismiss();
                    }
                });
                btn_sure_pop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CS.isSwitchCheck(context, "touchBuzzingSwitch")) {
                            SerialPortUtil.writeSpeed(0);
                        }
                        dialog.dismiss();
                        // 导出到SQLite数据库
                        boolean exported = CS.ExportSQLite(context, list, 0);
                        //提示信息
                        String info;
                        if (exported) {
                            //导出完成
                            info = Language.exportComplete;
                        } else {
                            //请插入U盘
                            info = Language.pleaseInsertUSBDrive;
                        }
                        promptInfoView(context, info);
                        dialog.dismiss();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("数据导出", e.getMessage());
        }
    }

    /**
     * @param value       检测结果
     * @param downValues  下限(升降限)集合
     * @param upperValues 上限(升降限)集合
     * @return res 检测结果
     */
    public static String detectionResult(String value, String[] downValues, String[] upperValues) {
        // The number of lower bounds picks 2, 3 or 4 grades, with upperValues aligned by index;
        // any other count returns "". Example with down {0, 10} and up {10, 50}: 5 gives negative,
        // 20 positive, 60 ">50" positive, and 0 with a zero first bound is negative.
        String res = "";
        switch (downValues.length) {
            case 2:
                if (Double.parseDouble(downValues[0]) == 0 && Double.parseDouble(value) == 0) {
                    // 阴性
                    res = value + Language.negative;
                } else if (Double.parseDouble(downValues[0]) > Double.parseDouble(value)) {
                    res = "<" + downValues[0] + Language.negative;
                } else if (Double.parseDouble(downValues[0]) < Double.parseDouble(value) && Double.parseDouble(upperValues[0]) >= Double.parseDouble(value)) {
                    res = value + Language.negative;
                } else if (Double.parseDouble(downValues[1]) < Double.parseDouble(value) && Double.parseDouble(upperValues[1]) > Double.parseDouble(value)) {
                    res = value + Language.positive;
                } else {
                    res = ">" + upperValues[1] + Language.positive;
                }
                break;
            case 3:
                if (Double.parseDouble(downValues[0]) == 0 && Double.parseDouble(value) == 0) {
                    // 阴性
                    res = value + Language.negative;
                } else if (Double.parseDouble(downValues[0]) > Double.parseDouble(value)) {
                    res = "<" + downValues[0] + Language.negative;
                } else if (Double.parseDouble(downValues[0]) < Double.parseDouble(value) && Double.parseDouble(upperValues[0]) > Double.parseDouble(value)) {
                    res = value + Language.negative;
                } else if (Double.parseDouble(downValues[1]) < Double.parseDouble(value) && Double.parseDouble(upperValues[1]) > Double.parseDouble(value)) {
                    res = value + Language.weakPositive;
                } else if (Double.parseDouble(downValues[2]) < Double.parseDouble(value) && Double.parseDouble(upperValues[2]) > Double.parseDouble(value)) {
                    res = value + Language.positive;
                } else {
                    res = ">" + upperValues[2] + Language.positive;
                }
                break;
            case 4:
                if (Double.parseDouble(downValues[0]) == 0 && Double.parseDouble(value) == 0) {
                    // 阴性
                    res = value + Language.negative;
                } else if (Double.parseDouble(downValues[0]) < Double.parseDouble(value) && Double.parseDouble(upperValues[0]) > Double.parseDouble(value)) {
                    res = value + Language.negative;
                } else if (Double.parseDouble(downValues[1]) < Double.parseDouble(value) && Double.parseDouble(upperValues[1]) > Double.parseDouble(value)) {
                    res = value + Language.weakPositive;
                } else if (Double.parseDouble(downValues[2]) < Double.parseDouble(value) && Double.parseDouble(upperValues[2]) > Double.parseDouble(value)) {
                    res = value + Language.centrePositive;
                } else if (Double.parseDouble(downValues[3]) < Double.parseDouble(value) && Double.parseDouble(upperValues[3]) > Double.parseDouble(value)) {
                    res = value + Language.positive;
                } else {
                    res = ">" + upperValues[3] + Language.positive;
                }
                break;
        }

        return res;
    }

    // 结果的显示效果(升降符号在后面显示)
    public static String resultShow(double results,// 检测值
                                    double refe_up,// 上限
                                    double refe_down,// 低限
                                    double res_up,// 参考范围高值
                                    double res_down// 参考范围低值
    ) {

        // Starts from the plain number and decorates it by product. Drug products add positive or
        // negative labels, human medicine and the default add up or down arrows. Example for the
        // default: detection range 0 to 100 and reference range 3.5 to 5.5 turn 6.2 into "6.2↑"
        // and 120 into ">100.0".
        String result_show = "" + results;

        switch (CS.product) {
            case DrugDetectionMultichannel:
            case DrugDetection:
                if (results > refe_up) {
                    result_show = ">" + refe_up + Language.positive;
                } else if (results < refe_down) {
                    result_show = "<" + refe_down + Language.negative;
                } else if (results < refe_up) {
                    if (res_up == 0) {
                        result_show = "" + results;
                    } else {
                        if (results > res_up) {
                            result_show = results + Language.positive;
                        } else if (results < res_up) {
                            result_show = results + Language.negative;
                        }
                    }
                }
                break;
            case HumanMedicine:
                if (results > refe_up) {
                    result_show = ">" + refe_up + "↑";
                } else if (results < refe_down) {
                    result_show = "<" + refe_down + "↓";
                } else if (results < refe_up) {
                    if (res_up == 0) {
                        result_show = "" + results;
                    } else {
                        if (results > res_up) {
                            result_show = results + "↑";
                        } else if (results < res_down) {
                            result_show = results + "↓";
                        } else {
                            result_show = "" + results;
                        }
                    }
                }
                break;
            default:
                if (results > refe_up) {
                    result_show = ">" + refe_up;
                } else if (results < refe_down) {
                    result_show = "<" + refe_down;
                } else {
                    if (res_up == 0) {
                        result_show = "" + results;
                    } else {
                        if (results > res_up) {
                            result_show = results + "↑";
                        } else if (results < res_down) {
                            result_show = results + "↓";
                        }
                    }
                }
                break;
        }
        return result_show;
    }

    // 多通道打印
    public static void multichannelPrint(List<Map<String, Object>> printMap, SharedPreferences sp, SQLiteDatabase db) {
        // Prints a multichannel report: one title from the first row, one body block per row, then
        // the footer sent to the serial port. printMap needs at least one row, and each non-empty
        // totalProjectNumber needs at least four characters.
        StringBuffer projectNo = new StringBuffer("");
        // 整项项目名称
        Cursor ms = db.rawQuery("SELECT total_project_number, total_project_name FROM multichannel_project_correspondence ", null);
        Map<String, String> map_project_name = new HashMap<>();
        while (ms.moveToNext()) {
            String str1 = ms.getString(0);
            String str2 = ms.getString(1);
            map_project_name.put(str1, str2);
        }
        ms.close();
        String totalProjectNameAll = "";
        String totalProjectNumberAll;
        for (int i = 0; i < printMap.size(); i++) {
            // Only the first row of each run of equal project numbers is handled, so rows "5301",
            // "5301", "5402" give projectNo "5301-5402" after the trailing dash is removed.
            if (i == 0 || !printMap.get(i).get("projectNumber").equals(printMap.get(i - 1).get("projectNumber"))) {
                if (printMap.get(i).get("totalProjectNumber") == null || "".equals(printMap.get(i).get("totalProjectNumber"))) {
                    totalProjectNameAll = (String) printMap.get(i).get("projectName");
                } else {
                    totalProjectNumberAll = (String) printMap.get(i).get("totalProjectNumber");
                    totalProjectNameAll = (String) printMap.get(i).get("projectName");
                    // The length arithmetic reduces to substring(0, 4), so names are looked up by
                    // the first four characters of the full project number; if nothing is found,
                    // the row's own project name is kept.
                    String str3 = map_project_name.get(totalProjectNumberAll.substring(0, totalProjectNumberAll.length() - (totalProjectNumberAll.length() - 4)));
                    if (!isEmpty(str3)) {
                        totalProjectNameAll = str3;
                    }
                    printMap.get(i).put("ProjectName", totalProjectNameAll);
                }
                projectNo.append(printMap.get(i).get("projectNumber"));
                projectNo.append("-");
            }
        }

        projectNo.delete(projectNo.length() - 1, projectNo.length());
        // The first row carries the title data, so it gets the last name chosen and the joined
        // project numbers before Print.title reads it.
        printMap.get(0).put("projectName", totalProjectNameAll);
        printMap.get(0).put("projectNumber", projectNo.toString());

        Print.title(sp.getInt("language", 0), sp.getString("institutionName", ""), printMap.get(0));
        for (Map<String, Object> printMapFor : printMap) {
            Print.center(printMapFor);
        }
        SerialPortUtil.sendPrintData(Print.end(sp.getString("institutionAddress", ""), sp.getBoolean("printDevicesSerialNumber", true), sp.getString("deviceSerialNumber", "")));
    }

    // 单个流水号根据编号查询数据
    public static List<Map<String, Object>> queryUploadResultBySerial( Cursor result) {
        // Maps fixed cursor columns 0 to 23 to upload keys. Consecutive rows with the same serial
        // number take the next element of the result and T/C arrays; if an array runs out, the
        // rows collected so far are returned at once.
        List<Map<String, Object>> results = new ArrayList<>();
        double[] result_1;
        double[] result_2;
        // 同一流水号多结果时的当前下标
        int index = 0;
        while (result.moveToNext()) {
            Map<String, Object> temp = new HashMap<>();
            // 流水号
            temp.put("SerialNumber", result.getString(0));
            temp.put("BarcodeValue", result.getString(1));
            // 样本编号
            temp.put("SampleNo", result.getString(2));
            result_1 = parseArray(result.getString(3));// 检测结果
            result_2 = parseArray(result.getString(4));// T/C值

            if (results.size() != 0 && results.get(results.size() - 1).get("SerialNumber").equals(result.getString(0))) {
                ++index;
                try {
                    // 检测结果
                    temp.put("results", result_1[index]);
                    // T/C值
                    temp.put("T_C", String.valueOf(result_2[index]));
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    return results;
                }
            } else {
                temp.put("results", result_1[0]);
                temp.put("T_C", String.valueOf(result_2[0]));
                index = 0;
            }
            // 测试时间
            temp.put("TestTime", result.getString(5));
            // 项目名称
            temp.put("ProjectName", result.getString(6));
            // 子项目名称
            temp.put("SubProjectName", result.getString(7));
            // 单位
            temp.put("Unit", result.getString(8));
            // 参考范围低值
            temp.put("referenceRangeLow", result.getDouble(9));
            // 参考范围高值
            temp.put("referenceRangeHighValue", result.getDouble(10));
            // 检测范围下限
            temp.put("detectionRangeLowerLimit", result.getDouble(11));
            // 检测范围上限
            temp.put("upperLimitDetection", result.getDouble(12));
            // 参考范围
            temp.put("ReferenceRange", (double) temp.get("referenceRangeLow") + "~" + (double) temp.get("referenceRangeHighValue"));
            // 检测类型
            int sampleNumber = result.getInt(13);
            String sampleName = selectSampleType(sampleNumber);
            temp.put("SampleType", sampleName);
            // 检测开始时间
            temp.put("TestStartTime", result.getString(14));
            // 检测结束时间
            temp.put("TestEndTime", result.getString(15));
            // 姓名
            temp.put("Name", result.getString(16));
            // 性别
            int sex = result.getInt(17);
            String detectionSex = genderConvertStr(sex);
            temp.put("Sex", detectionSex);
            // 民族
            temp.put("National", result.getString(18));
            // 出生年月
            temp.put("Birthday", result.getString(19));
            // 地址
            temp.put("Address", result.getString(20));
            // 身份证
            temp.put("IdCard", result.getString(21));

            String subProjectsNamesJson = result.getString(22);

            String subProjectsJson = result.getString(23);

            String resultText = temp.get("results").toString();
            String result_show = "";
            boolean backupFailure = false;
            if (subProjectsJson != null) {
                String json_1 = subProjectsNamesJson.replace("[", "").replace("]", "");
                String json_3 = subProjectsJson.replace("[", "").replace("]", "");
                String[] names = json_1.split(",");
                String[] details = json_3.split(",");
                // 按升降限集合判断结果
                if (names.length > 1 && names[1].equals(details[0])) {
                    backupFailure = true;
                    result_show = Utils.detectionResult(String.valueOf(result_1[index]), names, details);
                }
            }

            // 获得检测数据显示效果（升降符号在后面显示）
            // 未按升降限集合判断时，计算检测结果
            if (!backupFailure) {
                result_show = Utils.resultShow(Double.parseDouble(resultText),
                        Double.parseDouble(temp.get("upperLimitDetection").toString()),// 范围上限
                        Double.parseDouble(temp.get("detectionRangeLowerLimit").toString()),// 范围下限
                        Double.parseDouble(temp.get("referenceRangeHighValue").toString()),// 高值
                        Double.parseDouble(temp.get("referenceRangeLow").toString()));// 低值
            }

            // Two product versions drop the birthday and the four raw limit keys from the upload;
            // all others keep them.
            switch (CS.productVersion) {
                case HUAJING:
                case WANHUA:
                    temp.remove("Birthday");
                    temp.remove("referenceRangeLow");
                    temp.remove("referenceRangeHighValue");
                    temp.remove("detectionRangeLowerLimit");
                    temp.remove("upperLimitDetection");
                    break;
                default:
                    break;
            }
            // The numeric "results" entry is replaced by the display text under "Result", so
            // callers see only the formatted value.
            temp.remove("results");
            temp.put("Result", result_show);

            results.add(temp);
        }
        System.out.println();
        return results;
    }

    /**
     * UDP上传数据
     */
    public static void sendUDP(byte[] sendByte) {
        // Target host and port come from the "config" preferences with built-in defaults; the port
        // is stored as text, so a non-numeric value throws NumberFormatException before anything
        // is sent.
        SharedPreferences sp = CS.context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // 远程IP、端口号
        String remoteIp = sp.getString("remoteIp", "192.168.1.111");
        int port = Integer.parseInt(sp.getString("port", "6601"));
        UDPClient udp = new UDPClient(sendByte, remoteIp, port);
        udp.send();
    }

    /**
     * 组装上传到服务的数据
     *
     * @param list 需要上传的数据
     */
    public static List<Msg> uploadService(List<Map<String, Object>> list, String macAddress, Handler handler, SQLiteDatabase db) {
        // Groups consecutive rows by serial number into one Msg each, holding the machine code,
        // the per-row result maps and the distinct curves as JSON. Rows without a full project
        // number are left out. If an exception occurs, the messages completed so far are returned.
        List<Msg> msgList = new ArrayList<>();
        List<Map<String, Object>> upResult = new ArrayList<>();
        List<double[]> upCurve = new ArrayList<>();
        try {
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> map = list.get(i);
                Map<String, Object> tempMap = new HashMap<>();
                // 样本类型
                tempMap.put("SampleType", map.get("sampleName"));
                // 流水号
                tempMap.put("SerialNumber", map.get("serialNumber"));
                // 检测结果
                String result = map.get("results").toString();
                // Error texts that are not numbers are sent as "-1", so the receiver always gets a
                // numeric result field.
                if (Language.signalValueLow.equals(result) || Language.testError.equals(result) || Language.peakValueError.equals(result)) {
                    result = "-1";
                }
                tempMap.put("Result", result);
                // 测试结束时间
                tempMap.put("TestEndTime", map.get("testEndTime"));
                // 单位
                tempMap.put("Unit", map.get("unit"));
                // 全项项目编码
                String totalProjectNumber = map.get("totalProjectNumber").toString();
                if (totalProjectNumber.contains("H")) {
                    totalProjectNumber = totalProjectNumber.substring(1);
                }
                tempMap.put("BarcodeValue", totalProjectNumber);
                // 宠物性别
                tempMap.put("PetSex", map.get("petGender"));
                // T/C
                tempMap.put("T/C", map.get("tc"));

                // 宠物年龄（原始年龄）
                String petYear = map.get("petYear").toString().trim();
                String petAge = map.get("petMonth").toString().trim();
                // Rebuilds the age in months from the year and month texts produced by
                // queryResultBySerial (an empty month arrives as two spaces and is trimmed to ""):
                // "2" and "3" give "27", "2" alone gives "24", and a month alone is kept as it is.
                if (!"".equals(petYear) && !"".equals(petAge)) {
                    petAge = String.valueOf(Integer.parseInt(petYear) * 12 + Integer.parseInt(petAge));
                } else {
                    if (!"".equals(petYear)) {
                        petAge = String.valueOf(Integer.parseInt(petYear) * 12);
                    } else if ("".equals(petAge)) {
                        petAge = "";
                    }
                }
                tempMap.put("PetAge", petAge);
                // 宠物种类
                tempMap.put("PetKinds", map.get("petKind"));
                // 宠物姓名
                tempMap.put("PetName", map.get("petName"));
                // 参考范围
                tempMap.put("ReferenceRange", map.get("referenceRangeLow").toString() + "~" + map.get("referenceRangeHighValue").toString());
                // 宿主姓名
                tempMap.put("OwnerName", map.get("hostName"));
                // 测试开始时间
                tempMap.put("TestStartTime", map.get("testStartTime"));
                // 仅处理有整项项目编码的数据
                if (map.get("totalProjectNumber") != null && !"".equals(map.get("totalProjectNumber"))) {
                    // 项目名称
                    String totalNumber = (String) map.get("totalProjectNumber");
                    String projectName = (String) map.get("projectName");
                    // LIKE without wildcards matches the first four characters of the full number
                    // as a whole value; if several rows match, the name from the last one wins,
                    // and if none match the row's own project name stays.
                    Cursor mps = db.rawQuery("SELECT total_project_number, total_project_name FROM multichannel_project_correspondence WHERE total_project_number LIKE ?", new String[]{totalNumber.substring(0, 4)});
                    while (mps.moveToNext()) {
                        projectName = mps.getString(1);
                    }
                    tempMap.put("ProjectName", projectName);
                    mps.close();
                    // 测试时间
                    tempMap.put("TestTime", map.get("testTime"));
                    // 样本编号
                    tempMap.put("SampleNo", map.get("sampleId"));
                    // 结果描述
                    tempMap.put("ResultDescription", map.get("resultDescription"));
                    // 校正曲线
                    tempMap.put("CurveData", map.get("curveData"));

                    double[] curveData = parseArray((String) map.get("curveData"));

                    // The upResult.size() == 0 test runs first, so list.get(i - 1) is never read
                    // at i = 0; after that a curve is added only when it differs from the previous
                    // row's curve.
                    if (upResult.size() == 0 || !map.get("curveData").equals(list.get(i - 1).get("curveData"))) {
                        upCurve.add(curveData);
                    }

                    // 子项目名称
                    tempMap.put("SubProjectName", map.get("subProjectName"));
                    // 测试时间
                    tempMap.put("TestTime", map.get("testTime"));

                    upResult.add(tempMap);
                    // The group closes at the last row or when the next row has another serial
                    // number; fresh lists are then started for the next group.
                    if (i == list.size() - 1 || !map.get("serialNumber").equals(list.get(i + 1).get("serialNumber"))) {
                        Map<String, Object> resultMsg = new HashMap<>();
                        // 宿主信息
                        resultMsg.put("MachineCode", macAddress);
                        // 结果信息
                        resultMsg.put("ResultMsg", upResult);
                        resultMsg.put("MultichannelCurveData",JSONObject.toJSON(upCurve).toString());
                        Msg msg = new Msg(resultMsg, "TestInformation");
                        // 向msgList中新增数据
                        msgList.add(msg);
                        upResult = new ArrayList<>();
                        upCurve = new ArrayList<>();
                    }
                }
            }
            return msgList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgList;
    }

    // 检测数据编码成上传帧
    public static byte[] uploadTranscod(Map<String, Object> map, Cursor curve) {
        // Builds a framed upload record in which every text field is a length byte (character
        // count) followed by its bytes. Throughout, the array length stays equal to index6 + 4,
        // leaving three trailing slots for the check bytes and end marker. Any exception, e.g. an
        // empty curve cursor or a missing map key, returns null.
        try {
            byte[] date = new byte[9];
            int index6 = 6;
            date[0] = 0x55;
            date[3] = 0x0d;
            date[4] = 0x01;
            date[5] = 0x01;
            String serialNumber = map.get("serialNumber").toString();
            date[6] = (byte) serialNumber.length();
            byte[] bytes = serialNumber.getBytes();
            byte[] toDate = Arrays.copyOf(date, 10 + bytes.length);
            for (byte b : bytes) {
                toDate[++index6] = (byte) (b & 0xff);
            }
            String sampleNo = map.get("sampleId").toString();
            toDate[++index6] = (byte) sampleNo.length();
            bytes = sampleNo.getBytes("GBK");
            // Each copyOf adds the field's bytes plus one, restoring the spare slot that the next
            // length byte uses; fixed single bytes are preceded by a copyOf of one.
            toDate = Arrays.copyOf(toDate, toDate.length + bytes.length + 1);
            for (byte b : bytes) {
                toDate[++index6] = (byte) (b & 0xff);
            }
            String projectNumber = map.get("projectNumber").toString();
            toDate[++index6] = (byte) projectNumber.length();
            bytes = projectNumber.getBytes("GBK");
            toDate = Arrays.copyOf(toDate, toDate.length + bytes.length + 1);
            for (byte b : bytes) {
                toDate[++index6] = (byte) (b & 0xff);
            }
            toDate = Arrays.copyOf(toDate, toDate.length + 1);
            toDate[++index6] = 0x01;
            String projectName = map.get("projectName").toString();
            toDate[++index6] = (byte) projectName.length();
            bytes = projectName.getBytes("GBK");
            toDate = Arrays.copyOf(toDate, toDate.length + bytes.length + 1);
            for (byte b : bytes) {
                toDate[++index6] = (byte) (b & 0xff);
            }
            String results = map.get("results").toString();
            toDate[++index6] = (byte) results.length();
            bytes = results.getBytes("GBK");
            toDate = Arrays.copyOf(toDate, toDate.length + bytes.length + 1);
            for (byte b : bytes) {
                toDate[++index6] = (byte) (b & 0xff);
            }
            String unit = map.get("unit").toString();
            toDate[++index6] = (byte) unit.length();
            bytes = unit.getBytes("GBK");
            toDate = Arrays.copyOf(toDate, toDate.length + bytes.length + 1);
            for (byte b : bytes) {
                toDate[++index6] = (byte) (b & 0xff);
            }
            String referenceRangeLow = map.get("referenceRangeLow").toString();
            toDate[++index6] = (byte) referenceRangeLow.length();
            bytes = referenceRangeLow.getBytes("GBK");
            toDate = Arrays.copyOf(toDate, toDate.length + bytes.length + 1);
            for (byte b : bytes) {
                toDate[++index6] = (byte) (b & 0xff);
            }
            String referenceRangeHighValue = map.get("referenceRangeHighValue").toString();
            toDate[++index6] = (byte) referenceRangeHighValue.length();
            bytes = referenceRangeHighValue.getBytes("GBK");
            toDate = Arrays.copyOf(toDate, toDate.length + bytes.length + 1);
            for (byte b : bytes) {
                toDate[++index6] = (byte) (b & 0xff);
            }
            String tc = map.get("tc").toString();
            toDate[++index6] = (byte) tc.length();
            bytes = tc.getBytes("GBK");
            toDate = Arrays.copyOf(toDate, toDate.length + bytes.length + 1);
            for (byte b : bytes) {
                toDate[++index6] = (byte) (b & 0xff);
            }
            toDate = Arrays.copyOf(toDate, toDate.length + 1);
            int sampleType = (int) map.get("sampleType");
            toDate[++index6] = (byte) sampleType;
            toDate = Arrays.copyOf(toDate, toDate.length + 6);
            String testEndTime = map.get("testEndTime").toString();
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyyMMddHHmmss");
            Date dateS = simpleDateFormat1.parse(testEndTime);
            testEndTime = simpleDateFormat2.format(dateS);
            // The end time is packed into six bytes: year minus 1970, then month, day, hour,
            // minute and second, each as its plain number.
            toDate[++index6] = (byte) (Integer.parseInt(testEndTime.substring(0, 4)) - 1970);
            toDate[++index6] = (byte) Integer.parseInt(testEndTime.substring(4, 6));
            toDate[++index6] = (byte) Integer.parseInt(testEndTime.substring(6, 8));
            toDate[++index6] = (byte) Integer.parseInt(testEndTime.substring(8, 10));
            toDate[++index6] = (byte) Integer.parseInt(testEndTime.substring(10, 12));
            toDate[++index6] = (byte) Integer.parseInt(testEndTime.substring(12, 14));
            String detectionName = map.get("detectionName").toString();
            toDate[++index6] = (byte) detectionName.length();
            bytes = detectionName.getBytes("GBK");
            toDate = Arrays.copyOf(toDate, toDate.length + bytes.length + 1);
            for (byte b : bytes) {
                toDate[++index6] = (byte) (b & 0xff);
            }
            int detectionSex = (int) map.get("detectionSexOriginalValue");
            toDate = Arrays.copyOf(toDate, toDate.length + 1);
            toDate[++index6] = (byte) detectionSex;
            String detectionBirthday = map.get("detectionBirthday").toString();
            toDate = Arrays.copyOf(toDate, toDate.length + 2);
            if (detectionBirthday != null && !"".equals(detectionBirthday)) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMdd");
                Date birthdayDate = format.parse(detectionBirthday);
                detectionBirthday = format2.format(birthdayDate);
                // The birthday is sent as year * 12 + month in two big-endian bytes, e.g. a value
                // of 24000 is sent as 0x5D 0xC0; an empty birthday gives 0, 0.
                int years = Integer.parseInt(detectionBirthday.substring(0, 4)) * 12 + Integer.parseInt(detectionBirthday.substring(4, 6));
                toDate[++index6] = (byte) ((years >> 8) & 0xFF);
                toDate[++index6] = (byte) (years & 0xFF);
            } else {
                toDate[++index6] = 0;
                toDate[++index6] = 0;
            }
            toDate = Arrays.copyOf(toDate, toDate.length + 1);
            toDate[++index6] = 0x04;
            toDate = Arrays.copyOf(toDate, toDate.length + 1);
            toDate[++index6] = 0x00;
            List<String> result = new ArrayList<>();
            while (curve.moveToNext()) {
                result.add(curve.getString(0));
            }
            // Only the first curve row is used; each non-zero point is truncated to int and
            // written as 8 hex digits (4 bytes), so 1000 becomes 00 00 03 E8, with a count byte in
            // front. Zero points are skipped, and with no points neither the count nor the data is
            // added.
            double[] resultData = parseArray(result.get(0));
            int hex = 0;
            String hexData = "";
            for (int i = 0; i < resultData.length; i++) {
                if (resultData[i] != 0) {
                    ++hex;
                    StringBuffer hexs = new StringBuffer();
                    String h = "";
                    for (int j = 0; j < 8 - Integer.toHexString((int) resultData[i]).length(); j++) {
                        h = h + "0";
                    }
                    hexData += hexs.append(h).append(Integer.toHexString((int) resultData[i]));
                }
            }
            if (hex != 0) {
                byte[] b = HexStringToBytes(hexData);
                toDate = Arrays.copyOf(toDate, toDate.length + b.length + 1);
                toDate[++index6] = (byte) hex;
                for (byte aB : b) {
                    toDate[++index6] = aB;
                }
            }
            // Because of the length invariant, dataLength equals the unescaped frame length,
            // written big-endian into bytes 1 and 2.
            int dataLength = index6 + 4;
            toDate[1] = (byte) ((dataLength >> 8) & 0xFF);
            toDate[2] = (byte) (dataLength & 0xFF);
            int calculate = 0;
            for (int i = 1; i < toDate.length - 3; i++) {
                calculate += toDate[i] & 0xff;
            }
            // The same check value as in fram: 65536 minus the low 16 bits of the sum of bytes 1
            // to length-4, which analyticalData checks on the receiving side.
            calculate = 65536 - (calculate & 65535);
            toDate[toDate.length - 3] = (byte) ((calculate >> 8) & 0xff);
            toDate[toDate.length - 2] = (byte) (calculate & 0xFF);
            toDate[toDate.length - 1] = (byte) 0xAA;
            // Escaping runs last, so the length and check values describe the unescaped frame; the
            // receiver must undo the escaping before checking.
            for (int i = 1; i < toDate.length - 1; i++) {
                switch (toDate[i]) {
                    case (byte) 0x55:
                        toDate = SerialPortUtil.insertArr(toDate, (byte) 0xE7, i);
                        break;
                    case (byte) 0xAA:
                        toDate = SerialPortUtil.insertArr(toDate, (byte) 0xE8, i);
                        break;
                    case 0x1B:
                        toDate = SerialPortUtil.insertArr(toDate, (byte) 0x00, i);
                        break;
                    default:
                        break;
                }
            }
            return toDate;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据map格式转换字符串为map
     */
    public static Map<String, String> mapStringToMap(String mapStr) {
        // Strips the outer characters, splits entries on commas and each entry on its first colon,
        // trimming both sides: "{a:1, b:2}" gives a=1 and b=2. An entry without a colon throws
        // ArrayIndexOutOfBoundsException.
        mapStr = mapStr.substring(1, mapStr.length() - 1);
        String[] strs = mapStr.split(",");
        Map<String, String> map = new HashMap<>();
        for (String temp : strs) {
            String key = temp.split(":")[0];
            String value = temp.split(":")[1];
            map.put(key.trim(), value.trim());
        }
        return map;
    }


    //数组转化为字符串
    public static String arrayToString(String[] projectNames) {

        // Quotes each element for an SQL IN list: {"a", "b"} gives "'a','b'". The split on ", "
        // follows the separator Arrays.toString uses, so elements that contain ", " are split too.
        String names = Arrays.toString(projectNames);
        String listBridge = "";
        names = names
                .replace("[", "")
                .replace("]", "");
        for (String s : names.split(", ")) {
            listBridge += ("'" + s + "',");
        }
        return listBridge.substring(0, listBridge.length() - 1);
    }

    /**
     * 去除字符串中的空格、换行、制表符
     */
    public static String replaceBlank(String str) {
        // The \s* part already matches all whitespace runs, including tabs and line breaks, so "a
        // b\n c" gives "abc"; null gives "".
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * 比较APP版本号大小
     *
     * @param version1 版本号1
     * @param version2 版本号2
     * @return version1更大时，为true
     * @throws RuntimeException 若任一版本号为空，则抛出运行时异常
     */
    public static boolean compareAppVersion(String version1, String version2) {
        // Segments are compared first by length and then as text, which orders plain numbers
        // without parsing: "1.10.0" is greater than "1.9.5" because "10" is longer than "9". If
        // one version is a prefix of the other, the version with more segments is greater, and
        // equal versions return false.
        if (version1 == null || version2 == null) {
            throw new RuntimeException("版本号不能为空");
        }
        String[] versionArray1 = version1.split("\\.");//注意此处为正则匹配，不能用"."；
        String[] versionArray2 = version2.split("\\.");
        int idx = 0;
        int minLength = Math.min(versionArray1.length, versionArray2.length);//取最小长度值
        int diff = 0;
        while (idx < minLength
                && (diff = versionArray1[idx].length() - versionArray2[idx].length()) == 0//先比较长度
                && (diff = versionArray1[idx].compareTo(versionArray2[idx])) == 0) {//再比较字符
            ++idx;
        }
        //如果已经分出大小，则直接返回，如果未分出大小，则再比较位数，有子版本的为大；
        diff = (diff != 0) ? diff : versionArray1.length - versionArray2.length;
        return diff > 0;
    }

}

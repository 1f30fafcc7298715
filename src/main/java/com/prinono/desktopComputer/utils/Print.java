/*
 * Builds one printer frame for a test report in static state, through three calls that must come
 * in order. title starts a fresh byte array and writes the frame header, the printer setup
 * commands and the report header fields. center appends one result row and may be called once per
 * result. end appends the footer, seals the frame with frameTail and returns the array. Every
 * append encodes text with the charset chosen in title, grows printData with Arrays.copyOf and
 * advances the shared write index flag, while switches on CS and a stored SharedPreferences decide
 * which lines appear.
 */
package com.prinono.desktopComputer.utils;

import android.content.SharedPreferences;

import com.prinono.desktopComputer.utils.enumeration.ProductVersion;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

/**
 * Because all state is static, only one report can be under construction at a time; a second title
 * call discards the unfinished frame of the first, so calls for two reports must not interleave.
 */
public class Print {
    /**
     * Frame under construction. Each append replaces it with a longer copy, and title allocates a
     * new array, so an array already returned by end is not written again by this class.
     */
    private static byte[] printData;
    private static String separator="- - - - - - - - - - - - - - -";
    /**
     * Scratch holder for the most recently encoded text, shared by all append steps.
     */
    private static byte[] byteBuffer;
    /**
     * Index of the next byte to write in printData; every append writes at flag and then moves it
     * past the written bytes, so the array must already be at least flag plus the write size long.
     */
    private static int flag;
    private static int lan;
    /**
     * Charset name passed to Utils.StrToBytes for all text; set by title from the language and set
     * again in center after an arrow result. It stays empty for a language other than 0 to 2.
     */
    private static String way;
    /**
     * Shared by all instances and the static methods; while it is null, every line gated by a
     * preference (name, gender, nation, birthday, address, ID number, signature) is left out.
     */
    private static SharedPreferences sharedPreferences;

    public Print(){}
    /**
     * Stores the preferences statically, so they apply to every report built afterwards, including
     * reports built after a later no-argument construction.
     */
    public Print(SharedPreferences sharedPreferences){
        Print.sharedPreferences = sharedPreferences;
    }
    /*
    * 打印头
    * param language 语言
    * param titleText 标题文字(为null时不打印)
    * param dataMap 报告数据
    * */
    public static void title(int language,String titleText,Map<String,Object> dataMap){
        // 26 bytes fit the fixed part exactly when titleText is null and language is 0-2: 9 header
        // bytes, 8 bytes of reset commands, 3 for the language, then 3 for alignment and 3 for the
        // title size.
        printData = new byte[26];            //先构建26个字节
        // Starts a new report: byteBuffer and way are cleared because center and end keep using
        // them, and flag restarts at 0 for the new array.
        byteBuffer = null;
        way = "";
        lan = language;
        flag = 0;                   //数组初始下标
        printData[flag] = 0x55;              //帧头
        flag ++;
        printData[flag] = 0;              //数据域长度高八位(先空)
        flag ++;
        printData[flag] = 0;              //数据域长度低八位(先空)
        flag ++;
        printData[flag] = 10;             //要打印的数据总长度  数据域长度 - 命令标识 + 校验位 + 帧尾
        flag ++;
        printData[flag] = 0x01;           //字节中高四位为0和低四位1 可理解为十进制 1  （十六进制） ---》 0x01
        flag ++;
        printData[flag] = 0x01;           //字节中高四位为0和低四位1 可理解为十进制 1  （十六进制） ---》 0x01
        flag ++;
        printData[flag] = 0x01;          //命令标志   文字模式
        flag ++;
        //下标7、8留给帧长度，由frameTail填写
        flag += 2;
        //消除打印全角空格
        printData[flag+0] = 0x1B;
        printData[flag+1] = 0x2B;
        printData[flag+2] = 0x00;
        flag += 3;
        //清空汉字模式
        printData[flag+0] = 0x1C;
        printData[flag+1] = 0x26;
        flag += 2;
        //清空文字加粗
        printData[flag+0] = 0x1b;
        printData[flag+1] = 0x7b;
        printData[flag+2] = 0x00;
        flag += 3;

        // Picks the charset for all later text; each known language also sends 1C 38 with argument
        // 0 or 1. Any other value writes nothing and leaves way empty, so three bytes of the 26
        // stay as spare zero bytes that move to the end of the array as it grows.
        switch (language){
            case 0:
                printData[flag+0] = 0x1C;             //进入汉字模式
                printData[flag+1] = 0x38;
                printData[flag+2] = 0x00;
                flag += 3;
                way = "GB2312";
                break;
            case 1:
                printData[flag+0] = 0x1C;             //进入汉字模式
                printData[flag+1] = 0x38;
                printData[flag+2] = 0x00;
                flag += 3;
                way = "cp437";
                break;
            case 2:
                printData[flag+0] = 0x1C;             //进入汉字模式
                printData[flag+1] = 0x38;
                printData[flag+2] = 0x01;
                flag += 3;
                way = "cp297";
                break;
            default:
                break;
        }


        // Optional centred title: 1B 61 01 sets alignment and 1B 57 01 the size. These six bytes
        // take the space that the alignment and size commands below would otherwise fill, so the
        // copy adds the text length plus seven: one for the line feed and six for those later
        // commands.
        if(titleText != null) {
            printData[flag+0] = 0x1B;
            printData[flag+1] = 0x61;
            printData[flag+2] = 0x01;
            flag += 3;
            printData[flag+0] = 0x1B;
            printData[flag+1] = 0x57;
            printData[flag+2] = 0x01;
            flag += 3;

            byteBuffer = Utils.StrToBytes(titleText, way);
            printData = Arrays.copyOf(printData, printData.length + byteBuffer.length + 7);
            OneTmpBuffers(flag, byteBuffer);
            flag += byteBuffer.length;
            printData[flag] = 10;                 //换行
            flag++;
            printData = newline("\r\n", printData, way);
        }

        // Back to left alignment for the rest of the report; this and the size command below are
        // written without growing the array, into space reserved earlier.
        printData[flag+0] = 0x1B;
        printData[flag+1] = 0x61;
        printData[flag+2] = 0x00;
        flag += 3;

        //报告标题：项目名加报告字样
        String projectName = dataMap.get("projectName")+" "+Language.report;
        // Longer headings get the smaller 1B 57 argument: a 7-character project name, a space and
        // a 4-character word make 12 characters, above 10, so argument 1 is sent; a heading of 10
        // or fewer gets 2. The count is in characters, not encoded bytes, and a missing
        // projectName prints as null.
        if(projectName.length() > 10){
            printData[flag+0] = 0x1B;
            printData[flag+1] = 0x57;
            printData[flag+2] = 0x01;
            flag += 3;
        }else{
            printData[flag+0] = 0x1B;
            printData[flag+1] = 0x57;
            printData[flag+2] = 0x02;
            flag += 3;
        }
        byteBuffer = Utils.StrToBytes(projectName, way);
        printData = Arrays.copyOf(printData, printData.length + byteBuffer.length);
        OneTmpBuffers(flag, byteBuffer);
        flag += byteBuffer.length;
        // One extra byte for the line feed written next.
        printData = Arrays.copyOf(printData, printData.length + 1);

        printData[flag++] = 10;               //换行

        //字体加粗
        printData = Arrays.copyOf(printData, printData.length + 3);
        printData[flag+0] = 0x1B;
        printData[flag+1] = 0x57;
        printData[flag+2] = 0x01;
        flag += 3;
        printData = newline("\r\n", printData, way);

        // Each field line follows one pattern: encode label and value, grow by the encoded length
        // plus one, copy at flag, advance flag, then write a line feed (10).
        byteBuffer = Utils.StrToBytes(Language.batchNumber+":"+dataMap.get("projectNumber"), way);
        printData = Arrays.copyOf(printData, printData.length + byteBuffer.length+1);
        OneTmpBuffers(flag, byteBuffer);
        flag += byteBuffer.length;
        printData[flag++] = 10;
        byteBuffer = Utils.StrToBytes(Language.serialNumber+":"+dataMap.get("serialNumber"), way);
        printData = Arrays.copyOf(printData, printData.length + byteBuffer.length+1);
        OneTmpBuffers(flag, byteBuffer);
        flag += byteBuffer.length;
        printData[flag++] = 10;

        // Multichannel drug detection prints no sample ID; every other product does.
        switch (CS.product){
            case DrugDetectionMultichannel:
                break;
            default:
                byteBuffer = Utils.StrToBytes(Language.sampleId+":"+dataMap.get("sampleId"), way);
                printData = Arrays.copyOf(printData, printData.length + byteBuffer.length+1);
                OneTmpBuffers(flag, byteBuffer);
                flag += byteBuffer.length;
                printData[flag++] = 10;
        }

        // Unlike the neighbouring lines, no colon is added between the label and the sample name.
        byteBuffer = Utils.StrToBytes(Language.sampleType+dataMap.get("sampleName"), way);
        printData = Arrays.copyOf(printData, printData.length + byteBuffer.length+1);
        OneTmpBuffers(flag, byteBuffer);
        flag += byteBuffer.length;
        printData[flag++] = 10;

    //按系统设置打印检测人姓名
    if(!"".equals(dataMap.get("detectionName"))) {
        if (sharedPreferences!=null && sharedPreferences.getBoolean("printName", true)) {
            byteBuffer = Utils.StrToBytes(Language.testPeopleName + ":" + dataMap.get("detectionName"), way);
            printData = Arrays.copyOf(printData, printData.length + byteBuffer.length + 1);
            OneTmpBuffers(flag, byteBuffer);
            flag += byteBuffer.length;
            printData[flag++] = 10;
        }
    }
    //按系统设置打印检测人性别
    if(!"".equals(dataMap.get("detectionSex"))) {
        if (sharedPreferences!=null && sharedPreferences.getBoolean("printGender", true)) {
            byteBuffer = Utils.StrToBytes(Language.testPeopleSex + ":" + dataMap.get("detectionSex"), way);
            printData = Arrays.copyOf(printData, printData.length + byteBuffer.length + 1);
            OneTmpBuffers(flag, byteBuffer);
            flag += byteBuffer.length;
            printData[flag++] = 10;
        }
    }
        // HumanMedicine prints an age line from detectionBirthday with no emptiness or preference
        // check; every other product prints the preference-gated nation, birthday, address and ID
        // lines, plus the operator on the HUAJING and WANHUA versions when it is neither null nor
        // empty.
        switch (CS.product){
            case HumanMedicine:
                byteBuffer = Utils.StrToBytes(Language.age+":"+dataMap.get("detectionBirthday"), way);
                printData = Arrays.copyOf(printData, printData.length + byteBuffer.length+1);
                OneTmpBuffers(flag, byteBuffer);
                flag += byteBuffer.length;
                printData[flag++] = 10;
                break;
            default:
                //按系统设置打印检测人民族
                if(!"".equals(dataMap.get("detectionNational"))) {
                    if (sharedPreferences!=null && sharedPreferences.getBoolean("printNation", true)) {
                        byteBuffer = Utils.StrToBytes(Language.testPeopleNation + ":" + dataMap.get("detectionNational"), way);
                        printData = Arrays.copyOf(printData, printData.length + byteBuffer.length + 1);
                        OneTmpBuffers(flag, byteBuffer);
                        flag += byteBuffer.length;
                        printData[flag++] = 10;
                    }
                }
                //按系统设置打印检测人出生日期
                if(!"".equals(dataMap.get("detectionBirthday"))) {
                    if (sharedPreferences!=null && sharedPreferences.getBoolean("printBirthday", true)) {
                        byteBuffer = Utils.StrToBytes(Language.testPeopleBirthday + ":" + dataMap.get("detectionBirthday"), way);
                        printData = Arrays.copyOf(printData, printData.length + byteBuffer.length + 1);
                        OneTmpBuffers(flag, byteBuffer);
                        flag += byteBuffer.length;
                        printData[flag++] = 10;
                    }
                }
                //按系统设置打印检测人地址
                if(!"".equals(dataMap.get("detectionAddress"))) {
                    if (sharedPreferences!=null && sharedPreferences.getBoolean("printAddress", true)) {
                        byteBuffer = Utils.StrToBytes(Language.testPeopleAddress + ":" + dataMap.get("detectionAddress"), way);
                        printData = Arrays.copyOf(printData, printData.length + byteBuffer.length + 1);
                        OneTmpBuffers(flag, byteBuffer);
                        flag += byteBuffer.length;
                        printData[flag++] = 10;
                    }
                }
                //按系统设置打印检测人证件号码
                if(!"".equals(dataMap.get("detectionIdCard"))) {
                    if (sharedPreferences!=null && sharedPreferences.getBoolean("printIdCard", true)) {
                        byteBuffer = Utils.StrToBytes(Language.testPeopleCredentials + ":" + dataMap.get("detectionIdCard"), way);
                        printData = Arrays.copyOf(printData, printData.length + byteBuffer.length + 1);
                        OneTmpBuffers(flag, byteBuffer);
                        flag += byteBuffer.length;
                        printData[flag++] = 10;
                    }
                }
                switch (CS.productVersion) {
                    case HUAJING:
                    case WANHUA:
                        if(dataMap.get("operator") != null && !"".equals(dataMap.get("operator"))){
                            byteBuffer = Utils.StrToBytes(Language.operator + dataMap.get("operator"), way);
                            printData = Arrays.copyOf(printData, printData.length + byteBuffer.length+1);
                            OneTmpBuffers(flag, byteBuffer);
                            flag += byteBuffer.length;
                            printData[flag++] = 10;
                        }
                        break;
                }
                break;
        }

        // Host and pet lines print only when the value is neither null nor empty; addByte here
        // writes into printData just as OneTmpBuffers does.
        if(dataMap.get("hostName") != null && !"".equals(dataMap.get("hostName"))) {
            byteBuffer = Utils.StrToBytes(Language.hostName + dataMap.get("hostName"), way);
            printData = Arrays.copyOf(printData, printData.length + byteBuffer.length+1);
            addByte(flag, byteBuffer, printData);
            flag += byteBuffer.length;
            printData[flag++] = 10;                 //换行
        }
        if(dataMap.get("petName") != null && !"".equals(dataMap.get("petName"))) {
            byteBuffer = Utils.StrToBytes(Language.petName + dataMap.get("petName"), way);
            printData = Arrays.copyOf(printData, printData.length + byteBuffer.length+1);
            addByte(flag, byteBuffer, printData);
            flag += byteBuffer.length;
            printData[flag++] = 10;                 //换行
        }
        if(dataMap.get("petGender") != null && !"".equals(dataMap.get("petGender"))) {
            byteBuffer = Utils.StrToBytes(Language.petGender + dataMap.get("petGender"), way);
            printData = Arrays.copyOf(printData, printData.length + byteBuffer.length+1);
            addByte(flag, byteBuffer, printData);
            flag += byteBuffer.length;
            printData[flag++] = 10;                 //换行
        }
        // The age line appears if either year or month is non-blank after trimming, and then
        // prints both parts with the year and month words.
        if((dataMap.get("petYear") != null && !"".equals(dataMap.get("petYear").toString().trim()))
                || (dataMap.get("petMonth") != null && !"".equals(dataMap.get("petMonth").toString().trim()))) {
            byteBuffer = Utils.StrToBytes(Language.petAge + dataMap.get("petYear")+" "+Language.sui
                    + dataMap.get("petMonth") +" "+Language.month, way);
            printData = Arrays.copyOf(printData, printData.length + byteBuffer.length+1);
            addByte(flag, byteBuffer, printData);
            flag += byteBuffer.length;
            printData[flag++] = 10;                 //换行
        }
        if(dataMap.get("petKind") != null && !"".equals(dataMap.get("petKind"))) {
            byteBuffer = Utils.StrToBytes(Language.petKind + dataMap.get("petKind"), way);
            printData = Arrays.copyOf(printData, printData.length + byteBuffer.length+1);
            addByte(flag, byteBuffer, printData);
            flag += byteBuffer.length;
            printData[flag++] = 10;                 //换行
        }

        String startTime;
        // Drug products on the MORSCI version label the time as the test time; every other case
        // uses the start-time label.
        switch (CS.product){
            case DrugDetectionMultichannel:case DrugDetection:
                if(CS.productVersion.equals(ProductVersion.MORSCI)){
                    startTime = Language.testTime;
                }else{
                    startTime = Language.testStartTime;
                }
                break;
            default:
                startTime = Language.testStartTime;
                break;
        }

        byteBuffer = Utils.StrToBytes(startTime+":"+dataMap.get("testStartTime"), way);
        printData = Arrays.copyOf(printData, printData.length + byteBuffer.length+1);
        OneTmpBuffers(flag, byteBuffer);
        flag += byteBuffer.length;
        printData[flag++] = 10;

      // For the two drug products, the MORSCI version breaks out and prints no end time; any other
      // version has no break and falls through into default, so only that combination skips the
      // line.
      switch (CS.product){
            case DrugDetectionMultichannel:case DrugDetection:
                if(CS.productVersion.equals(ProductVersion.MORSCI)){
                    break;
                }
            default:
                byteBuffer = Utils.StrToBytes(Language.testEndTime+":"+dataMap.get("testEndTime"), way);
                printData = Arrays.copyOf(printData, printData.length + byteBuffer.length+1);
                OneTmpBuffers(flag, byteBuffer);
                flag += byteBuffer.length;
                printData[flag++] = 10;
        }

        byteBuffer = Utils.StrToBytes(separator, way);
        printData = Arrays.copyOf(printData, printData.length + byteBuffer.length+1);
        OneTmpBuffers(flag, byteBuffer);
        flag += byteBuffer.length;
        printData[flag++] = 10;

        // Column headings are padded with fixed spaces and the first two get no line feed, so all
        // three share one line above the rows written by center.
        byteBuffer = Utils.StrToBytes(Language.detectionProject+"     ", way);
        printData = Arrays.copyOf(printData, printData.length + byteBuffer.length);
        OneTmpBuffers(flag, byteBuffer);
        flag += byteBuffer.length;

        byteBuffer = Utils.StrToBytes(Language.results+"      ", way);
        printData = Arrays.copyOf(printData, printData.length + byteBuffer.length);
        OneTmpBuffers(flag, byteBuffer);
        flag += byteBuffer.length;

        byteBuffer = Utils.StrToBytes( Language.resultUnit + "", way);
        printData = Arrays.copyOf(printData, printData.length + byteBuffer.length+1);
        OneTmpBuffers(flag, byteBuffer);
        flag += byteBuffer.length;
        printData[flag++] = 10;                 //换行

    }

    /**
     * Appends one result row and must follow title, which set way and flag. The sub-project name
     * and result are each padded by fieldSpacing to a fixed-width field so the unit lines up under
     * its heading; the reference range and description lines follow, and a blank line ends the
     * row. The keys subProjectName, results and unit must be present, because toString is called
     * on their values.
     */
    public static void center(Map<String,Object> dataMap){
        String spaceSize = fieldSpacing(Utils.StrToBytes(dataMap.get("subProjectName").toString(), way).length);
        byteBuffer = Utils.StrToBytes(dataMap.get("subProjectName")+ spaceSize, way);
        printData = Arrays.copyOf(printData, printData.length + byteBuffer.length);
        OneTmpBuffers(flag, byteBuffer);
        flag += byteBuffer.length;
        String returnStr = dataMap.get("results").toString();
        // Both arrow positions come from the original string; arrowStr keeps the arrow and all
        // text after it, and the arrow itself is removed from returnStr.
        int upIndex = returnStr.indexOf("↑");
        int downIndex = returnStr.indexOf("↓");
        //箭头部分(含其后内容)
        String arrowStr = null;
        if(upIndex != -1){
            arrowStr = returnStr.substring(upIndex);
            returnStr = returnStr.replace("↑","");
        }
        if(downIndex != -1){
            arrowStr = returnStr.substring(downIndex);
            returnStr = returnStr.replace("↓","");
        }

        // An arrow result is printed in three parts: the value in the current charset, then 1C 26
        // 00 and the arrow text encoded as GB2312 whatever way is, then the language mode command
        // again. Example: 8.2↑ gives 8.2 (3 bytes) and ↑ (2 bytes in GB2312); fieldSpacing(5) adds
        // 6 spaces, so the field is 11 columns, as for plain results.
        if(upIndex != -1 || downIndex != -1){
            byteBuffer = Utils.StrToBytes(returnStr, way);
            printData = Arrays.copyOf(printData, printData.length + byteBuffer.length);
            OneTmpBuffers(flag, byteBuffer);
            flag += byteBuffer.length;

            printData = Arrays.copyOf(printData, printData.length + 3);

            printData[flag++] = 0x1C;
            printData[flag++] = 0x26;
            printData[flag++] = 0x00;

            byte[] xiaoyu = Utils.StrToBytes(returnStr, way);
            byte[] up_value = Utils.StrToBytes(arrowStr, "GB2312");
            // The padding counts the value bytes and the GB2312 arrow bytes together, so the arrow
            // field ends where a plain result would.
            byteBuffer = Utils.StrToBytes(arrowStr+ fieldSpacing(xiaoyu.length + up_value.length), "GB2312");
            printData = Arrays.copyOf(printData, printData.length + byteBuffer.length);
            OneTmpBuffers(flag, byteBuffer);
            flag += byteBuffer.length;

            printData = Arrays.copyOf(printData, printData.length + 3);
            //进入汉字模式
            switch (CS.language){
                case 0:
                    printData[flag++] = 0x1C;             //进入汉字模式
                    printData[flag++] = 0x38;
                    printData[flag++] = 0x00;
                    way = "GB2312";
                    break;
                case 1:
                    printData[flag++] = 0x1C;             //进入汉字模式
                    printData[flag++] = 0x38;
                    printData[flag++] = 0x00;
                    way = "cp437";
                    break;
                case 2:
                    printData[flag++] = 0x1C;             //进入汉字模式
                    printData[flag++] = 0x38;
                    printData[flag++] = 0x01;
                    way = "cp297";
                    break;
                default:
                    break;
            }
        }else{
            // A plain result is padded by its encoded length: a 4-byte value such as 12.5 gets 7
            // spaces, an 11-byte field.
            byteBuffer = Utils.StrToBytes(returnStr+fieldSpacing(Utils.StrToBytes(returnStr, way).length), way);
            printData = Arrays.copyOf(printData, printData.length + byteBuffer.length);
            OneTmpBuffers(flag, byteBuffer);
            flag += byteBuffer.length;
        }
        // Every μ is replaced by the ASCII letter u before encoding.
        byteBuffer = Utils.StrToBytes(dataMap.get("unit").toString().replaceAll("μ","u"), way);
        printData = Arrays.copyOf(printData, printData.length + byteBuffer.length+1);
        OneTmpBuffers(flag, byteBuffer);
        flag += byteBuffer.length;
        printData[flag++] = 10;                 //换行

        // The reference range line is printed for DrugDetection only on the MORSCI version and for
        // every other product always; it is built from referenceRangeLow and
        // referenceRangeHighValue.
        switch (CS.product){
            case DrugDetection:
                if(CS.productVersion.equals(ProductVersion.MORSCI)){
                    String referenceRange = dataMap.get("referenceRangeLow")+"-"+dataMap.get("referenceRangeHighValue");
                    byteBuffer = Utils.StrToBytes("("+Language.referenceRange+":"+referenceRange+")", way);
                    printData = Arrays.copyOf(printData, printData.length + byteBuffer.length+1);
                    OneTmpBuffers(flag, byteBuffer);
                    flag += byteBuffer.length;
                    printData[flag++] = 10;                 //换行
                }
                break;
            default:
                String referenceRange = dataMap.get("referenceRangeLow")+"-"+dataMap.get("referenceRangeHighValue");
                byteBuffer = Utils.StrToBytes("("+Language.referenceRange+":"+referenceRange+")", way);
                printData = Arrays.copyOf(printData, printData.length + byteBuffer.length+1);
                OneTmpBuffers(flag, byteBuffer);
                flag += byteBuffer.length;
                printData[flag++] = 10;                 //换行
        }

        // FOCOVET, HumanMedicine, Healvet and Woodley print resultDescription when present. The
        // two multichannel products first map the test-error, low-signal and peak-error results to
        // their explanations, otherwise fall back to resultDescription, and print the label, a CR
        // LF and the text. Other products print no description.
        switch (CS.product){
            case FOCOVET:case HumanMedicine: case Healvet: case Woodley:
                if(dataMap.get("resultDescription") != null && !"".equals(dataMap.get("resultDescription"))) {
                    byteBuffer = Utils.StrToBytes("(" + Language.resultIllustrate + ":" + dataMap.get("resultDescription") + ")", way);
                    printData = Arrays.copyOf(printData, printData.length + byteBuffer.length+1);
                    addByte(flag, byteBuffer, printData);
                    flag += byteBuffer.length;
                    printData[flag++] = 10;                 //换行
                }
                break;
            case Multichannel:case HumanMedicalMultichannel:
                String text;
                if(Language.testError.equals(dataMap.get("results"))){
                    text = Language.cLineAbnormal;
                }else if(Language.signalValueLow.equals(dataMap.get("results"))){
                    text = Language.lowSignal;
                }else if(Language.peakValueError.equals(dataMap.get("results"))){
                    text = Language.calculatePeakError;
                }else if(dataMap.get("resultDescription") != null && !"".equals(dataMap.get("resultDescription"))){
                    text = dataMap.get("resultDescription").toString();
                }else {
                    text = "";
                }

                if(!"".equals(text)){
                    byteBuffer = Utils.StrToBytes(Language.resultIllustrate + ":\r\n" + text, way);
                    printData = Arrays.copyOf(printData, printData.length + byteBuffer.length+1);
                    addByte(flag, byteBuffer, printData);
                    flag += byteBuffer.length;
                    printData[flag++] = 10;                 //换行
                }
                break;
        }
        // A space plus a line feed leaves a blank line between rows.
        byteBuffer = Utils.StrToBytes(" ", way);
        printData = Arrays.copyOf(printData, printData.length + byteBuffer.length+1);
        OneTmpBuffers(flag, byteBuffer);
        flag += byteBuffer.length;
        printData[flag++] = 10;                 //换行

    }

    /**
     * Appends the footer after the last center call, then seals the frame with frameTail and
     * returns the finished printData. The device serial line needs a multichannel product and
     * deviceSerialBoolean set to true.
     */
    public static byte[] end(String address,boolean deviceSerialBoolean,String deviceSerial){

        // The institution address comes first in the footer, with no colon added after the label.
        byteBuffer = Utils.StrToBytes(Language.institutionAddress+address, way);
        printData = Arrays.copyOf(printData, printData.length + byteBuffer.length+1);
        OneTmpBuffers(flag, byteBuffer);
        flag += byteBuffer.length;
        printData[flag++] = 10;                 //换行
        switch (CS.product){
            case Multichannel:case HumanMedicalMultichannel:
                if(deviceSerialBoolean){
                    byteBuffer = Utils.StrToBytes(Language.devicesSerialNumber +" "+deviceSerial, way);
                    printData = Arrays.copyOf(printData, printData.length + byteBuffer.length+1);
                    OneTmpBuffers(flag, byteBuffer);
                    flag += byteBuffer.length;
                    printData[flag++] = 10;                 //换行
                }
                break;
        }
        byteBuffer = Utils.StrToBytes(separator, way);
        printData = Arrays.copyOf(printData, printData.length + byteBuffer.length+1);
        OneTmpBuffers(flag, byteBuffer);
        flag += byteBuffer.length;
        printData[flag++] = 10;

        byteBuffer = Utils.StrToBytes(Language.experimentStatement, way);
        printData = Arrays.copyOf(printData, printData.length + byteBuffer.length+1);
        OneTmpBuffers(flag, byteBuffer);
        flag += byteBuffer.length;
        printData[flag++] = 10;

        // Only DrugDetection on versions other than HEALCROWN and MORSCI prints
        // CS.experimentalStatement, a blank line and, if the printStatement preference allows, the
        // signature line.
        switch (CS.product){
            case DrugDetection:
                switch (CS.productVersion){
                    case HEALCROWN:case MORSCI:
                        break;
                    default:
                        byteBuffer = Utils.StrToBytes(CS.experimentalStatement, way);
                        printData = Arrays.copyOf(printData, printData.length + byteBuffer.length+1);
                        OneTmpBuffers(flag, byteBuffer);
                        flag += byteBuffer.length;
                        printData[flag++] = 10;

                        printData = newline("\r\n", printData, way);
                        //按系统设置打印签名
                        if(sharedPreferences!=null && sharedPreferences.getBoolean("printStatement",true)) {
                            byteBuffer = Utils.StrToBytes(Language.sign, way);
                            printData = Arrays.copyOf(printData, printData.length + byteBuffer.length + 1);
                            OneTmpBuffers(flag, byteBuffer);
                            flag += byteBuffer.length;
                            printData[flag++] = 10;

                            printData = newline("\r\n", printData, way);
                        }
                        break;
                }
                break;
        }

        // The print time is the current local time in the yyyy-MM-dd HH:mm:ss pattern.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String printTime = dateFormat.format(new Date());
        byteBuffer = Utils.StrToBytes(Language.printTime+printTime, way);
        printData = Arrays.copyOf(printData, printData.length + byteBuffer.length+1);
        OneTmpBuffers(flag, byteBuffer);
        flag += byteBuffer.length;
        printData[flag++] = 10;

        // Because newline grows the array by three more bytes than it writes, these two calls
        // leave spare zero bytes at the end. frameTail writes the checksum into the third- and
        // second-last bytes and the tail into the last, so without the spare bytes it would
        // overwrite the print time.
        printData = newline("\r\n \r\n", printData, way);
        printData = newline("\r\n \r\n", printData, way);

        frameTail();
        return printData;
    }

    /**
     * Finishes printData and must run once, after all text is appended. Lengths and checksum are
     * computed on the unescaped bytes; escaping then changes the array, and finally the last byte
     * is set to the tail 0xAA.
     */
    public static void frameTail(){
        //帧长度包间长度高八位
        printData[7] = (byte) ((printData.length-12)>>8 & 0xff);
        //帧长度 包间长度低八位
        printData[8] = (byte) ((printData.length-12) & 0xff);
        //包间长度高八位
        int count = 0;
        // The loop only counts, so count equals printData.length minus 2 (zero for arrays shorter
        // than 2); it becomes the data-field length in bytes 1 and 2.
        for (int i = 0; i < printData.length-2 ; i++) {
            count ++;
        }
        printData[1] = (byte) (count >> 8 & 0xff);
        //包间长度低八位
        printData[2] = (byte) (count & 0xff);
        //校验域
        short crcSum = 0;
        // Adds bytes 1 up to length minus 4 as unsigned values, skipping the head and the three
        // last bytes that receive the checksum and tail. The short sum wraps modulo 65536, and &
        // 0xffff reads it back unsigned.
        for (int i = 1;i < printData.length-3;i++) {
            crcSum += (printData[i] & 0xff); //按无符号字节累加
        }
        // Stores the two's complement of the sum, so the covered bytes plus the checksum add up to
        // 0 modulo 65536. Example: a sum of 0x1234 gives 65536 - 4660 = 60876 = 0xEDCC, stored as
        // 0xED then 0xCC; a sum of 0 gives 65536, whose low 16 bits store as 0x00 0x00.
        printData[printData.length-3] = (byte)((65536 - (crcSum & 0xffff)) >> 8 & 0xff);//crc 校验和高8位
        printData[printData.length-2] = (byte)((65536 - (crcSum & 0xffff)) & 0xff);//crc 校验和低8位
        //转义与帧头、帧尾及0x1B相同的字节
        for (int i = 1; i < printData.length-1; i++) {
            switch (printData[i]){
                case 0x55:
                    printData = SerialPortUtil.insertArr(printData, (byte) 0xe7, i);
                    break;
                case 0x1b:
                    printData = SerialPortUtil.insertArr(printData, (byte) 0x00,i);
                    break;
                case (byte) 0xaa:
                    printData = SerialPortUtil.insertArr(printData, (byte) 0xe8,i);
                    break;
            }
        }
        //帧尾
        printData[printData.length-1] = (byte) 0xaa;
    }

    /**
     * Copies all of des into src starting at start and returns src itself; src must hold start
     * plus des.length bytes or an ArrayIndexOutOfBoundsException is thrown. newline uses it on its
     * local array.
     */
    private static byte[] addByte(int start, byte[] des, byte[] src){
        int count = 0;
        for (int i = start; i < des.length + start; i++) {
            src[i] = des[count];
            count++;
        }
        return src;
    }

    /**
     * Same copy as addByte, but always into the static printData, which it returns; callers grow
     * printData first and advance flag themselves afterwards.
     */
    public static byte[] OneTmpBuffers(int start,byte[] des){
        int count = 0;
        for (int i = start; i < des.length + start; i++) {
            printData[i] = des[count];
            count++;
        }
        return printData;
    }

    /**
     * Encodes str, writes it at flag, then grows the array by four more bytes and writes one line
     * feed, so each call adds three spare zero bytes at the end. It returns the new array, which
     * the caller must assign back to printData, while flag is updated here. Example: CR LF is two
     * bytes, so the array grows by 6 and flag by 3.
     */
    private static byte[] newline(String str, byte[] bytes, String way){
        byte[] lineBytes = Utils.StrToBytes(str, way);
        bytes = Arrays.copyOf(bytes, bytes.length + lineBytes.length);
        bytes = addByte(flag, lineBytes, bytes);
        flag += lineBytes.length;
        bytes = Arrays.copyOf(bytes, bytes.length+4);
        bytes[flag++] = 10;
        return bytes;
    }


    /**
     * Returns the spaces that pad an encoded length to 11 columns for lengths 2 to 9: length 5
     * gets 6 spaces and length 9 gets 2. Lengths 0 and 1 still get 9 spaces, and lengths of 10 or
     * more get a single space, so longer fields push the next column right.
     */
    private static String fieldSpacing(int length){
        String spaceSize = " ";
        if(length < 3){
            spaceSize = "         ";
        }else if(length < 4){
            spaceSize = "        ";
        }else if(length < 5){
            spaceSize = "       ";
        }else if(length < 6){
            spaceSize = "      ";
        }else if(length < 7){
            spaceSize = "     ";
        }else if(length < 8){
            spaceSize = "    ";
        }else if(length < 9){
            spaceSize = "   ";
        }else if(length < 10){
            spaceSize = "  ";
        }
        return spaceSize;
    }
}

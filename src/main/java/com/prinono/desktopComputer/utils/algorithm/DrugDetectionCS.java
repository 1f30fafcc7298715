/*
 * Holds the working state of one test run, fills it from hex-encoded card records, and derives
 * ratios, display texts, a sample number and a countdown from that state. The parse methods read
 * two-character hex fields at fixed positions, so a record must reach the highest offset a method
 * reads. GetIDControl and initMulti set li_MultiProCount, which decides which fields GetIDDetial1
 * fills, so one of them must run first. Calculatway and GetFengzhiPos work on the raw reading
 * strings C and T1 to T5, and ShowResult turns values into text using the StructShow limits.
 * GetCountDownTime lays the countdown out as a clock time in DT, then calls SetCountDown to take
 * off any delay that has already passed.
 */
package com.prinono.desktopComputer.utils.algorithm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prinono.desktopComputer.database.LiteDatabase;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.Print;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DrugDetectionCS  {
    public DrugDetectionCS(){

    }
    Context myContext;
    /**
     * Keeps the context for callers; the no-argument constructor leaves myContext null.
     */
    public DrugDetectionCS(Context context){
        myContext  =  context;
    }


    /**
     * Shared by all instances. ShowResult and GetSwatch call openDB on it first, so it must be
     * assigned before either runs.
     */
    static LiteDatabase db   ;
    public String PassName;      //当前用户
    public  String  PassNo; //用户ID
    public String PassNoAB;
    public boolean lb_Finished = false;    //记录实验数据完成
    public String cm_T1Name ;
    public String cm_T2Name ;
    public String cm_T3Name ;
    public String cm_T4Name ;
    public String cm_T5Name ;
    public String cm_CName  ;
    public  String  TestDateTime; //日期时间（TestDate+TestTime）
    public String ls_Police ;
    public  String  ls_YG  ;
    public   int gi_mItem  ;
    public int gi_ProNo;
    public String ls_PrintResult = "";
    public  double ld_Overflow;     //塞满压力值
    public double ld_Shortage;      //短路压力值
    /**
     * Set by GetIDDetial from an FF marker byte, and by GetIDDetial1 from the two nibbles of one
     * flag byte.
     */
    public boolean cb_Overflow;
    public boolean cb_Shortage;
    public int li_Asunder;
    public  boolean  cm_Temperature = false;  //是否生成温度
    /**
     * init resets the One to Three bounds and initMulti resets the Four bounds; neither method
     * touches the Five and Six bounds.
     */
    public int li_OneBegin = 0, li_OneEnd = 0, li_TwoBegin = 0, li_TwoEnd = 0, li_ThreeBegin = 0, li_ThreeEnd = 0;
    public int li_FourBegin = 0, li_FourEnd = 0, li_FiveBegin = 0, li_FiveEnd = 0, li_SixBegin = 0, li_SixEnd = 0;
    public String ls_BatchID; //条码
    static SQLiteDatabase mDb;
    static Cursor cursor;
    public  boolean lb_FenDuan = false;
    public String tb_Area;
    public double  ld_a, ld_b, ld_a1, ld_b1;
    /**
     * Static, so the value parsed by GetIDDetial1 is seen by every instance until init sets it
     * back to 60.
     */
    public static int li_valid;
    public int li_Count = 0, qu_count = 0, qu_moshi = 0, tb_Qufen = 0;
    public  boolean  cm_AreaUse  ;
    public String tb_CountDownTime;
    public String tb_TestTime;
    public String cm_Type;
    public int li_mItem;       //设置指令中项目序号
    public String Swatch;           //样本序号
    public int fenNo;
    public boolean lb_RunFangChengBz;
    public  boolean  lb_Log;//是否进行 Lg处理Start
    /**
     * init resets only entries 0 to 4 of this array.
     */
    public int[] fenduanNo = new int[8];  //分段数量0表示不分段
    public String[][] StructSubsection = new String[8][5];                //分段计算数组
    public String[][] StructMethod = new String[8][5];       //自定义项目方程式
    public String[][] StructPrerequisite = new String[8][5];        //自定义系数

    public String[] StructShowProName = new String[10];           //显示项目
    public String[] StructShowMin = new String[10];               //显示下限
    public String[] StructShowMinShow = new String[10];           //显示小于的结果
    public String[] StructShowMax = new String[10];               //显示上限
    public String[] StructShowMaxShow = new String[10];           //显示大于的结果
    public String[] StructShowMidShow = new String[10];           //显示中间值结果(SHOWPName--->showPName=x)
    public String[] StructShowRangeMin = new String[10];          //显示中间值结果下限(如：2.0-12.0)
    public String[] StructShowRangeMax = new String[10];          //显示中间值结果上限(如：2.0-12.0)
    public String[] StructShowCanMin = new String[10];            //自定义项目设置最小
    public String[] StructShowCanMax = new String[10];            //自定义项目设置最大
    public String[] StructTxian = new String[10];                 //样本原始X1(如2.5)
    public String[] StructP1xian = new String[10];                //样本原始X2(如4.55)
    public String[] StructP2xian = new String[10];                //样本原始X3(如5.68）
    public String[] StructP3xian = new String[10];                //样本原始X4
    public String[] StructQxian = new String[10];                 //样本原始Y

    public String[] cm_TC = new String[10];          //TC 计算方式

    public String[] kind = new String[10];          //kind 结果输出类型


    public String cm_ProduceID = "" ; //产品编号
    public String cm_Produce = "";
    public String cm_BeginDate = "";
    public String cm_Year = "";
    public String cm_Month = "";
    public String cm_SerialNumber = "";

    public int li_ShowCount = 0;

    public String cm_liushui;
    /**
     * Allocated by init as 8 rows of 16, so both are null until init has run.
     */
    public double   [][]ld_X      ;
    public double   [][]ld_Y      ;
    public  int []li_One=new int[6];
    public int li_mTPos;
    public int li_mCPos;
    public int li_ComAppointpowerTwo = 0;
    public int li_ComAppointpower = 0;
    public int li_ComMaxpower = 6;       //串口默认最大的功率
    public String ls_TitleCHN = "信息提示： ";
    public String ls_TitleEnglish = "warn ";

    /**
     * Set by GetCountDownTime as a clock time on a fixed day, then moved back by SetCountDown.
     */
    public Date DT;           //用于倒计时计数

    public  String ls_DT;
    public String tb_TitleName = "";            //项目类别名称
    public String ls_OriginalBatchID = "";
    public  boolean ld_IDExist = false;
    public String[] tb_Unit = new String[10];      //曲线单位
    public String[] tb_DecimalsDigit = new String[10];  //小数点位数

    double  [] a0   = new double[16];
    double   [] a1   = new  double[16];


    public int GetIDDetial(String ls_ID) //获取卡片数据
    {
        // Channel names are fixed digits here: T1 to T5 become 1 to 5 and C becomes 0, whatever
        // the record holds.
        cm_T1Name = String.valueOf(1);
        cm_T2Name = String.valueOf(2);
        cm_T3Name = String.valueOf(3);
        cm_T4Name = String.valueOf(4);
        cm_T5Name = String.valueOf(5);
        cm_CName = String.valueOf(0); //C取值0

        // Here 00 turns lb_Log off and any other byte turns it on; a record needs at least 92
        // characters for the offsets read below.
        if (ls_ID.substring(56, 58).equals("00"))
        {
            lb_Log = false;
        }
        else
        {
            lb_Log = true;
        }
        // All five segment counts get the same value from one byte, so 0C gives 12 in each.
        for (int i=0;i<5;i++)
        {
            li_AsunderCount[i] = Integer.valueOf(ls_ID.substring(38, 40),16);
        }

        // The byte is in minutes, as GetCountDownTime reads it, so "05" gives 5.
        tb_CountDownTime =String.valueOf(Integer.valueOf(Integer.valueOf(ls_ID.substring(52, 54), 16).toString()));
        // Only an exact uppercase FF sets the flag; ff or any other byte clears it.
        if (ls_ID.substring(58, 60).equals("FF"))
        {
            cb_Shortage = true;
        }
        else
        {
            cb_Shortage = false;

        }
        if (ls_ID.substring(68, 70).equals("FF"))
        {
            cb_Overflow = true;
        }
        else
        {
            cb_Overflow = false;

        }
        // Read the same way as the countdown, since GetCountDownTime also treats this value as
        // minutes.
        tb_TestTime = String.valueOf(Integer.valueOf(Integer.valueOf(ls_ID.substring(54, 56), 16).toString()));
        System.out.println(ls_ID.substring(60,66));
        // Eight hex characters are read as one int, so 00000100 gives 256. A field above 7FFFFFFF
        // does not fit an int and throws NumberFormatException, which this method does not catch.
        ld_Overflow =Integer.valueOf(ls_ID.substring(60,68),16);
        ld_Shortage = Integer.valueOf(ls_ID.substring(70, 78), 16);

        month = Integer.valueOf(ls_ID.substring(78,80),16);

        System.out.println(ls_ID.substring(80,82)+"---"+Integer.valueOf(ls_ID.substring(80,82),16));
        // The year byte is an offset from 1970, while month and day are plain bytes. The numbers
        // are joined without zero padding, so a month of 3 appears as -3- rather than -03-.
        qishiTime = Integer.valueOf(ls_ID.substring(80,82),16)+1970+"-"+Integer.valueOf(ls_ID.substring(82,84),16)+"-"+Integer.valueOf(ls_ID.substring(84,86),16);
        endTime = Integer.valueOf(ls_ID.substring(86,88),16)+1970+"-"+Integer.valueOf(ls_ID.substring(88,90),16)+"-"+Integer.valueOf(ls_ID.substring(90,92),16);
        return 0;
    }
    /**
     * Reads a single-card record of at least 36 characters and returns 0. The type, area,
     * shortage, overflow and countdown fields are read only when li_MultiProCount is 1. With the
     * field's default of 0, before GetIDControl or initMulti has run, they are skipped.
     */
    public int GetIDDetial1(String ls_ID) {
        if(li_MultiProCount==1){
            cm_Type = Integer.valueOf(ls_ID.substring(14, 16), 16).toString();
        }
        li_Count = Integer.valueOf(ls_ID.substring(16, 18), 16);
        li_mTPos=Integer.valueOf(ls_ID.substring(18, 20), 16);
        li_mCPos=Integer.valueOf(ls_ID.substring(20, 22), 16);
        // Unlike GetIDDetial, 00 here turns lb_Log on.
        if (ls_ID.substring(22,24).equals("00")) {
            lb_Log = true;
        } else {
            lb_Log = false;
        }

        // The flag byte is parsed as an int and narrowed to a byte, so 00 to FF are accepted. A
        // zero high nibble enables temperature, and a zero low nibble enables area use.
        Byte t = (byte) Integer.parseInt(ls_ID.substring(24, 26), 16);


        if (t >> 4 != 0) {
            cm_Temperature = false;
        } else {
            cm_Temperature = true;
        }

        if(li_MultiProCount==1){//不是多卡才进行设置
            if ((t&0x0F) != 0) {
                cm_AreaUse = false;
            } else {
                cm_AreaUse = true;
            }

            // The second flag byte works the same way: a zero high nibble sets cb_Shortage and a
            // zero low nibble sets cb_Overflow. For example, 10 gives shortage off and overflow
            // on.
            byte k = (byte) Integer.parseInt(ls_ID.substring(26, 28), 16);
            if (k >> 4 != 0) {
                cb_Shortage = false;
            } else {
                cb_Shortage = true;
            }
            if ((k&0x0F) != 0) {
                cb_Overflow = false;
            } else {
                cb_Overflow = true;
            }
            // The countdown is in minutes, so 0A gives 10.
            tb_CountDownTime = Integer.valueOf(ls_ID.substring(28, 30), 16).toString();
            // Test time is fixed at one minute for single-card records.
            tb_TestTime = "1";
        }
        for(int i=0;i<5;i++)
        {
            li_AsunderCount[i] = Integer.valueOf(ls_ID.substring(32, 34),16);
        }
        li_valid = Integer.valueOf(ls_ID.substring(34, 36), 16);
        return 0;
    }
    /**
     * Reads a multi-card record and returns 0 on success. It returns 1 if the T position is
     * outside 1 to 4, and 2 if the C position is. On either early return the positions are already
     * stored, but the count, log flag, segment counts and temperature keep their old values.
     */
    public int GetIDDetialMult(String ls_ID) { //获取卡片数据
        li_mTPos=Integer.valueOf(ls_ID.substring(14, 16), 16);
        li_mCPos=Integer.valueOf(ls_ID.substring(16, 18), 16);
        if(li_mTPos>4 || li_mTPos<1 ) return 1;
        if(li_mCPos>4 || li_mCPos<1) return 2;
        li_Count = Integer.valueOf(ls_ID.substring(18, 20), 16);

        if (ls_ID.substring(20,22).equals("00")) {
            lb_Log = true;
        } else {
            lb_Log = false;
        }

        for (int i=0;i<5;i++)
        {
            li_AsunderCount[i] = Integer.valueOf(ls_ID.substring(22, 24),16);
        }

        // Uses the same high-nibble temperature rule as GetIDDetial1. Area, shortage and overflow
        // are not touched by a multi-card record.
        Byte t = (byte) Integer.parseInt(ls_ID.substring(24, 26), 16);


        if (t >> 4 != 0) {
            cm_Temperature = false;
        } else {
            cm_Temperature = true;
        }
        return 0;
    }

    /**
     * Reads the point counts, the overflow and shortage positions and the card count, and returns
     * 0 on every path.
     */
    public int GetIDControl(String sender) { //获取卡片数据
        li_X1Count = Integer.valueOf(sender.substring(14, 16), 16);
        li_X2Count = Integer.valueOf(sender.substring(16, 18), 16);
        li_X3Count = Integer.valueOf(sender.substring(18, 20), 16);
        li_X4Count = Integer.valueOf(sender.substring(20, 22), 16);
        li_OverflowPos=Integer.valueOf(sender.substring(22, 24), 16);
        li_ShortagePos=Integer.valueOf(sender.substring(24, 26), 16);
        // The stored byte is the count minus one, so 00 means one card and 03 means four; only a
        // count above 1 marks the run as multi-card.
        li_MultiProCount = Integer.valueOf(sender.substring(26, 28), 16)+1;
        if(li_MultiProCount>1){
            //多卡
            isMultiProCount =true;
        }else{
            isMultiProCount =false;
        }
        return 0;
    }
    /**
     * Puts the object back into single-card mode with fresh ID, mx, my and subproject arrays.
     * Setting li_MultiProCount to 1 makes GetIDDetial1 read its single-card fields again.
     */
    public  void initMulti(){
        ArrayID_Record = new String[4];
        Arraymx = new String[8];
        Arraymy = new String[8];
        subprojectArray = new String[8];
        isMultiProCount=false;
        li_MultiProCount = 1;
        mT = 0;
        mC = 0;
        li_mTPos=0;
        li_mCPos=0;
        li_FourBegin = 0;
        li_FourEnd = 0;
        li_X4Count = 0;
        li_OverflowPos = 0;
        li_ShortagePos = 0;
    }

    public int  li_MultiNo = 0;
    public int  li_LanguageMode;
    /**
     * Gates the single-card fields in GetIDDetial1: GetIDControl sets it to the record byte plus
     * one, and initMulti sets it to 1.
     */
    public int   li_MultiProCount;//多卡数

    /**
     * Four slots, one per card; init clears all four.
     */
    public  String  []  X14 = new String[4];//多卡原始值
    public  String  []X1Array = new String[30];
    public  String  []X2Array = new String[30];
    public  String  []X3Array = new String[30];
    public  String  []X4Array = new String[30];                          //多卡
    public  String  []X5Array = new String[30];
    public  String  []X6Array = new String[30];
    public  double mT = 0,mC=0;
    /**
     * Raw reading strings: Calculatway reads T1 to T5 and C, and GetFengzhiPos copies them into
     * the _New slots.
     */
    public  String T, C;


    public  String []ArrayID_Record;//多卡id值

    public  String  C_New, T1_New, T2_New, T3_New, T4_New, T5_New;


    public String[] Array_ItemName;        //项目名称
    public  String T1, T2, T3, T4, T5;
    public  String[]Arraymy;
    public String[]Arraymx;                      //多卡
 public  int  li_CountDownStatus;

    public    int  []          ArrayShowCount     = new int[10];    //图谱显示点数
    public  double fenmiw;
    /**
     * li_DelayTestOrder is a delay in seconds that SetCountDown subtracts from DT once and then
     * zeroes.
     */
    public int  li_Swatch,li_GetSwatchMode,li_DelayTestOrder;//样本序号、自动获样
    public   String Police;
    public   String PrinterPort,PrinterBaud;
    public   String AVRPort;
    public   String AVRBaud;
    public   String ls_PrBatchID;        //原始条码
    public   String  qishiTime = "",endTime = "";
    public int month;
    public String TestProNamePrint, TestProNamePrintHead, ls_TestProNamePrintHead,ls_PrinterPort,ls_PrinterBaud;
    public String ls_TestTime,ls_TestDate,ls_IDNumberOld,ls_BarcodeNumberOld,ls_DelayTime;
    public String DelayTime;
    LeastSquareMethod    LeastSquare = new LeastSquareMethod();         //最小二乘法
     double[] mx = new double[16];
     double[] my = new double[16];
    public  String TestDate;
    public  String TestTime;
    public int TiaomaLen;


    public boolean                                                    isMultiProCount = false;

    Print frmPrin = new Print();

    public static String ls_IDNumber;

    public static double[] CheckStandard = new double[20];
    public static double lD_Min;                                 // 门电平对应最小门限
    public static double lD_Max;                                 // 门电平对应最大门限

    public int li_ZhengHeBz;
    public boolean lb_TestFist;

    public int tb_QuFensuan;

    public String ls_FinishSign = "";
    public int tb_Temp,li_Average_Point;                              //初始时参比点数

    public double  ld_UrineValue,ld_WholeBlood,ld_Serum,ld_Quality,ld_Excrement,others;

    public boolean lb_FD;

    public String gs_TestItemName;          //当前检测自定义项目名称
    public  String TestStartDateTime;//实验起始的日期时间
    public int li_PrinterMode, li_SendUDPMode;

    /**
     * Each parse method fills all five entries with one value from the record.
     */
    public int[] li_AsunderCount =new int[5];//每段分段线个数
    public  int li__Shortage;
    public  int  li_ShortagePos,li_OverflowPos ;
    public double Coefficinet_StrandradTCMax, Coefficinet_StrandradTCMin;
    public double Coefficinet_TestTCMax, Coefficinet_TestTCMin;
    /**
     * Resets the run state before a new card is read and ends with initMulti. Coefficients such as
     * ld_a and the sample-type factors start at 1, li_valid at 60 and li_mItem at -1.
     */
    public  void  init(){
        lb_Finished= false;       //记录实验数据完成
         cm_T1Name ="";
         cm_T2Name ="";
         cm_T3Name ="";
         cm_T4Name ="";
         cm_T5Name ="";
         cm_CName = "";
        ls_Police = "";
        ls_YG = "";
        gi_mItem = 0;
        ls_PrintResult = "";
        ld_Overflow  =0;     //塞满压力值
        ld_Shortage = 0;      //短路压力值
        li_OneBegin =0; li_OneEnd =0; li_TwoBegin=0; li_TwoEnd=0;li_ThreeBegin=0; li_ThreeEnd=0 ;
        ls_PrBatchID  = "";        //原始条码
        li_X1Count = 0; li_X2Count = 0; li_X3Count = 0; li_X4Count = 0;
        tb_Area="";
         ld_a = 1; ld_b = 1 ; ld_a1 = 1; ld_b1 = 1;
        li_valid = 60;
         ld_Serum=1;
         ld_WholeBlood=1;
         ld_UrineValue=1;
         ld_Quality=1;
         ld_Excrement=1;
        fenmiw = 1;
        others = 1;
        li_Count=0;
        qu_count=0;
        gi_mItem=0;
        initMulti();


        // Only the first four entries are cleared, matching the four slots of X14.
        for(int i=0;i<4;i++) {
            X14[i]="";
            ArrayMultiNameResult[i]="";
            ArrayShowCount[i]=0;
            ArrayMultiUnit[i]="";
            ArrayMultiTC[i]="";
        }
        // TC, cm_TC and ArrayResult are cleared at indexes 0 to 4, as are those columns in the
        // first four rows of the multi-card tables.
        for(int i=0;i<5;i++)
        {
            TC[i]=0.0;
            cm_TC[i]="";
            ArrayResult[i]="";
            for(int j=0;j<4;j++)
            {
                ArrayMultiResult[j][i]="";
                ArrayMultiProName[j][i]="";
            }
        }
        cb_Overflow = false;
        lb_Log = false;
        lb_FenDuan = false;
        li_Asunder =0;
        cm_Temperature = false;
        cm_AreaUse = false;
        tb_CountDownTime= "";
        tb_TestTime= "";
        cm_Type= "";
        li_mItem= -1;       //设置指令中项目序号
        // The loop runs to 16, but the guard limits it to the ten display slots, so no index
        // passes 9.
        for(int i=0;i<16;i++)
        {
            if(i<10){
                StructShowProName[i]="";           //显示项目
                StructShowMin[i] = "";               //显示下限
                StructShowMinShow[i] = "";           //显示小于的结果
                StructShowMax[i] = "";               //显示上限
                StructShowMaxShow[i] =  "";           //显示大于的结果
                StructShowMidShow[i] =  "";           //显示中间值结果(SHOWPName--->showPName=x)
                StructShowRangeMin[i] = "";          //显示中间值结果下限(如：2.0-12.0)
                StructShowRangeMax[i] = "";          //显示中间值结果上限(如：2.0-12.0)
                tb_DecimalsDigit[i] =  "";          //小数点位数
                tb_Unit[i] = "";                         //曲线单位
                cm_TC [i]="";          //TC 计算方式
                kind [i]="";          //kind 结果输出类型
                StructTxian[i]= "";
                StructQxian[i]="";
            }
        }
        for(int i=0;i<5;i++)
        {
            li_AsunderCount[i]=0;
            fenduanNo[i] =0;
            for(int j=0;j<StructSubsection.length;j++)
            {
                StructSubsection[j][i]="";                //分段计算数组
                StructMethod[j][i]="";       //自定义项目方程式
                StructPrerequisite[j][i]="";        //自定义系数
            }
        }
        // New arrays replace any earlier point data rather than clearing it in place.
        ld_X  = new   double[8][16];
         ld_Y  = new   double[8][16];
        for(int i=0;i<li_One.length;i++)
        {
            li_One[i]=0;
        }
    }
    public void initArrayMultiNameResult(){
        for(int i=0;i<4;i++) {
            ArrayMultiNameResult[i]="";
        }
    }


    public List<String> AL_Y = new ArrayList<String>();// 存放Y值      字符串型
    public List<String> AL_LongDu = new ArrayList<String>();// 存放荧光值       字符串型
    public  String ls_BarcodeNumber ="";//当前条码

    /**
     * Routes the six raw readings into the _New slots. The arguments name the slot for C, T1, T2,
     * T3, T4 and T5 in that order: 0 means C_New and 1 to 5 mean T1_New to T5_New. A value outside
     * 0 to 5 sends that reading nowhere, and slots that no argument names keep their earlier
     * value. If two arguments name one slot, the later reading wins. For example, Up 1 and Middle
     * 0 swap C and T1.
     */
    public void GetFengzhiPos( int Up_fenzhiPos, int Middle_fenzhiPos, int Down_fenzhiPos,
                                int x1_fenzhiPos, int x2_fenzhiPos, int x3_fenzhiPos)
    {
        switch (Up_fenzhiPos)
        {
            case 0:
                C_New = C;
                break;
            case 1:
                T1_New = C;
                break;
            case 2:
                T2_New = C;
                break;
            case 3:
                T3_New = C;
                break;
            case 4:
                T4_New = C;
                break;
            case 5:
                T5_New = C;
                break;
        }

        switch (Middle_fenzhiPos)
        {
            case 0:
                C_New = T1;
                break;
            case 1:
                T1_New = T1;
                break;
            case 2:
                T2_New = T1;
                break;
            case 3:
                T3_New = T1;
                break;
            case 4:
                T4_New = T1;
                break;
            case 5:
                T5_New = T1;
                break;
        }

        switch (Down_fenzhiPos)
        {
            case 0:
                C_New = T2;
                break;
            case 1:
                T1_New = T2;
                break;
            case 2:
                T2_New = T2;
                break;
            case 3:
                T3_New = T2;
                break;
            case 4:
                T4_New = T2;
                break;
            case 5:
                T5_New = T2;
                break;
        }

        switch (x1_fenzhiPos)
        {
            case 0:
                C_New = T3;
                break;
            case 1:
                T1_New = T3;
                break;
            case 2:
                T2_New = T3;
                break;
            case 3:
                T3_New = T3;
                break;
            case 4:
                T4_New = T3;
                break;
            case 5:
                T5_New = T3;
                break;
        }

        switch (x2_fenzhiPos)
        {
            case 0:
                C_New = T4;
                break;
            case 1:
                T1_New = T4;
                break;
            case 2:
                T2_New = T4;
                break;
            case 3:
                T3_New = T4;
                break;
            case 4:
                T4_New = T4;
                break;
            case 5:
                T5_New = T4;
                break;
        }

        switch (x3_fenzhiPos)
        {
            case 0:
                C_New = T5;
                break;
            case 1:
                T1_New = T5;
                break;
            case 2:
                T2_New = T5;
                break;
            case 3:
                T3_New = T5;
                break;
            case 4:
                T4_New = T5;
                break;
            case 5:
                T5_New = T5;
                break;
        }
    }

    public double GetResult(int part, double value)
    {
        // Rounds by formatting to part decimals and parsing the text back. The format follows the
        // default locale, so a comma decimal separator is turned into a dot first. For example,
        // part 2 and 3.14159 give "3.14" and then 3.14. A negative part makes the format string
        // invalid and throws.
        String result = String.format("%." + part + "f", value);
        return Double.parseDouble(result.replaceAll(",", "."));
    }
    /**
     * 按通道 i 取 T 值，按方式 j 计算 TC[k]
     */
    public void Calculatway(int i,int j,int k) {
        // An i outside 0 to 4 leaves T as it was from the previous call.
        switch (i) {
            case 0:
                T = T1;
                break;
            case 1:
                T = T2;
                break;
            case 2:
                T = T3;
                break;
            case 3:
                T = T4;
                break;
            case 4:
                T = T5;
                break;
            default:
                break;
        }
        // The formula for j is 0 T/C, 1 C/T, 2 T alone, 3 T+C and 4 T/(T+C); any other j gives 0.
        // With T 40 and C 80, way 4 gives 40/120, about 0.333. Division is on doubles, so a zero
        // divisor yields Infinity or NaN rather than an exception; k must be 0 to 9.
        switch (j) {
            case 0:
                TC[k] = CS.StrToDouble(T) / CS.StrToDouble(C);
                break;
            case 1:
                TC[k] =CS.StrToDouble(C) / CS.StrToDouble(T);
                break;
            case 2:
                TC[k] = CS.StrToDouble(T);
                break;
            case 3:
                TC[k] = CS.StrToDouble(T)+ CS.StrToDouble(C);
                break;
            case 4:
                TC[k] = CS.StrToDouble(T)/( CS.StrToDouble(T)+CS.StrToDouble(C));
                break;
            default:
                TC[k] = 0.0;
                break;
        }
    }


    public String[] subprojectArray;

    /**
     * Filled by Calculatway at its index k.
     */
    public double[] TC =new double[10];

    public int li_Trend=0;
    public  String []ArrayResult = new String[10];


    /**
     * Rows are cards, indexed by li_MultiNo - 1 in OnlyShowCRPHsCRP; columns are result slots.
     */
    public String [][]ArrayMultiResult=new  String[10][10];//四卡结果值
    public String [][]ArrayMultiProName=new  String[10][10];//四卡项目名称
    public String []ArrayMultiUnit=new  String[10];//四卡项目单位
    public String []ArrayMultiTC=new  String[10];//四卡项目TC
    public String []ArrayMultiNameResult=new  String[10];//第一位为项目名称  ,第二，三，四位为值

    public int  []ItemNum =new int[2];

    public double[] XuShu =new double[20];

    public int li_OldCRPIDCard = 0;

    public int    li_X4Count = 0;                                       //多卡
    public  int      li_X1Count = 0;                                      //第一次的点数
    public int    li_X2Count = 0;                                 //第二次的点数
    public    int      li_X3Count = 0;                                  //第三次的点数
    public int li_X5Count = 0;
    public int li_X6Count = 0;

    /**
     * 按上下限生成各项目的显示结果，返回最后一个结果文本
     */
    public String ShowResult(String[] values)
    {
        // Opens the database before any work, so the static db must be assigned first.
        mDb = db.openDB();
        String[] showText = new String[values.length];
        String[] showValue = new String[values.length];
        String result = null;
        // values may hold at most ten entries, because the StructShow arrays, tb_Unit, ArrayResult
        // and ArrayMultiUnit each have ten. Null entries are skipped and leave their slots
        // unchanged.
        for (int i = 0; i < values.length; i++)
        {
            if (values[i] == null) continue;
            double ld_Min = 0.0;
            double ld_Max = 0.0;
            // An empty limit counts as 0.0, and a limit that fails to parse leaves both limits at
            // 0.0. With no limits, only a value of exactly 0 falls in the middle band, and any
            // positive value gets the above-range text.
            try
            {
                double min = !CS.isEmpty(StructShowMin[i]) ? CS.StrToDouble(StructShowMin[i]) : 0.0;
                double max = !CS.isEmpty(StructShowMax[i]) ? CS.StrToDouble(StructShowMax[i]) : 0.0;
                ld_Min = min;
                ld_Max = max;
            }
            catch (Exception ex)
            {
            }
            // The three bands are below min, min to max inclusive, and above max. For example,
            // limits 0.5 and 200, name CRP, unit mg/L, mid text X and value 12.3 give "
            // CRP=12.3mg/L", with ArrayResult holding 12.3. A value that is not a number throws
            // NumberFormatException here.
            if (Double.valueOf(values[i]) < ld_Min)
            {
                showText[i] = StructShowProName[i] + StructShowMinShow[i];
                showValue[i] = StructShowMinShow[i];
            }
            else if (Double.valueOf(values[i]) >= ld_Min && Double.valueOf(values[i]) <= ld_Max)
            {
                if (StructShowMidShow[i].toUpperCase().equals("X"))
                {
                    //中间值直接显示数值
                    showValue[i] = values[i];
                    showText[i] = StructShowProName[i] + "=" + values[i] + tb_Unit[i];
                }
                else
                {
                    showText[i] = StructShowProName[i] + StructShowMidShow[i];
                    showValue[i] = StructShowMidShow[i];
                }
            }
            else
            {
                showText[i] = StructShowProName[i] + StructShowMaxShow[i];
                showValue[i] = StructShowMaxShow[i];
            }
            ArrayMultiUnit[i] = tb_Unit[i];
            // The unit is removed from the stored value, so ArrayResult holds only the figure or
            // the band text.
            ArrayResult[i] = showValue[i].replace(tb_Unit[i], "");
            showText[i] = String.format(" %s", showText[i]);
            new DecimalFormat("0.00");
            // Each pass overwrites result, so the method returns the text of the last non-null
            // value, or null when every entry is null.
            result = showText[i];
        }
        return result;
    }

    /**
     * When CS.li_ShowCRPHsCRP is 1, the name in slot 0 moves to slot 1 and slot 0 becomes CRP.
     * Otherwise mode 2 does the reverse, and any other case leaves the names alone with an empty
     * prefix. li_MultiNo must be at least 1, because row li_MultiNo - 1 is written.
     */
    private String OnlyShowCRPHsCRP(int mode, double value, String valueText)
    {
        String proName;
        if (CS.li_ShowCRPHsCRP == 1)
        {
            if (!StructShowProName[0].equals("hsCRP"))
            {
                StructShowProName[0].equals("HsCRP");
            }
            StructShowProName[1] = StructShowProName[0];
            StructShowProName[0] = "CRP";
            proName = StructShowProName[0];
        }
        else if (mode == 2)
        {
            StructShowProName[0].equals("CRP");
            StructShowProName[0] = StructShowProName[1];
            StructShowProName[1] = "CRP";
            proName = StructShowProName[0];
        }
        else
        {
            proName = "";
        }
        String showText;
        // The bands test value, not valueText. Below 0.5 shows <0.5, 0.5 to 200 inclusive shows
        // valueText as given, and above 200 shows >200. NaN also shows >200, because it fails both
        // comparisons.
        if (value < 0.5)
        {
            showText = String.format("%s<0.5 ", proName) + tb_Unit[0];
            valueText = "<0.5";
        }
        else if (value >= 0.5 && value <= 200.0)
        {
            showText = String.format("%s=%s ", proName, valueText) + tb_Unit[0];
        }
        else
        {
            showText = String.format("%s>200 ", proName) + tb_Unit[0];
            valueText = ">200";
        }
        // Both result slots get the same text, so a value of 250 stores >200 in each.
        ArrayResult[0] = valueText;
        ArrayResult[1] = valueText;
        ArrayMultiResult[li_MultiNo - 1][0] = ArrayResult[0];
        ArrayMultiResult[li_MultiNo - 1][1] = ArrayResult[1];
        return showText;
    }

    /**
     * Sets the next automatic sample number for the current day: the highest li_Swatch stored with
     * GetSwatchMode 1 for the date CS.GetDateTime(0) gives, plus one. A highest value of 7 gives
     * 8, and a missing row or a null or blank maximum gives 1. Returns false only when the query
     * or the number parse throws, and then also falls back to 1.
     */
    public boolean  GetSwatch()
    {
        boolean ld_Result;
        try
        {
            mDb = db.openDB();
            String Sql2 = String.format("SELECT MAX(li_Swatch) AS EXPR1 FROM Result WHERE Checkdate = '%s'  and GetSwatchMode = '1'  ",CS.GetDateTime(0));
            cursor = mDb.rawQuery(Sql2, null);
            if (cursor.moveToNext())
            {
                String mf = cursor.getString(cursor.getColumnIndex("EXPR1"));
                if (mf != null)
                {
                    if (!mf.trim().equals(""))
                    {
                        li_Swatch = Integer.valueOf(mf) + 1;
                        Swatch = String.valueOf(li_Swatch );
                    }
                    else
                    {
                        li_Swatch = 1;
                        Swatch = "1";
                    }
                }
                else
                {
                    li_Swatch = 1;
                    Swatch = "1";
                }
            }
            else
            {
                li_Swatch = 1;
                Swatch = "1";
            }
            ld_Result = true;
        }
        catch (Exception ex)
        {
            li_Swatch = 1;
            Swatch = "1";
            ld_Result = false;
        }
        finally
        {
            // Runs on every path, so the static connection and cursor are closed even after an
            // error.
            db.CloseDB(mDb, cursor);
        }
        return ld_Result;
    }

    /**
     * Takes the delay already elapsed, li_DelayTestOrder in seconds, off the countdown in DT.
     * Returns 1 when the delay covers the whole countdown of tb_CountDownTime minutes. Returns 2
     * when tb_CountDownTime is not a number or DT is unset, and 0 otherwise. li_DelayTestOrder is
     * reset to 0 on all three paths, so each delay is applied once.
     */
    public int SetCountDown()  {

        try {
            li_CountDownStatus = 2;
            // A countdown of 5 minutes is 300 seconds, so a delay of 300 or more returns 1.
            if (li_DelayTestOrder >= Integer.valueOf(tb_CountDownTime) * 60) {
                li_DelayTestOrder = 0;
                return 1;
            }
            // Date.setSeconds normalizes a negative field by borrowing from the minutes, so DT of
            // 08:05:00 with a 90-second delay becomes 08:03:30.
            DT.setSeconds(DT.getSeconds()-li_DelayTestOrder);
            li_DelayTestOrder = 0;
            return 0;//无错误代码

        } catch (Exception ex) {
            li_DelayTestOrder = 0;
            return 2;

        }

    }
    /**
     * Fast-test mode forces both times to one minute before they are checked. DT must be built
     * before SetCountDown runs, which is why that call comes last. Returns false when the
     * countdown is empty or its clock text fails to parse. SetCountDown's result is ignored, so a
     * delay longer than the countdown still returns true.
     */
    public boolean GetCountDownTime()  {
        if (CS.gi_FastTest == 1)
        {
            tb_CountDownTime = "1";
            tb_TestTime = "1";
        }
        if (CS.isEmpty(tb_CountDownTime)) return false;

        // Only ParseException is caught; a countdown that is not a whole number throws
        // NumberFormatException out of this method.
        try {
            int min = Integer.valueOf(tb_CountDownTime);
            int minutes = min % 60;
            int hours = min / 60;
            // The countdown is laid out as hours and minutes on a clock on a fixed date, so only
            // the time of day matters. 5 gives 08:05:00, and 65 gives 09:05:00.
            String clock = String.format("2015-03-19 %s:%s:00", CS.addZeroForNum(String.valueOf(8 + hours), 2), CS.addZeroForNum(String.valueOf(minutes), 2));
            ls_DT = clock;
            DT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(clock);


            Log.v("FluorescenceCS :", "3");
        } catch (ParseException ex) {
            Log.v("FluorescenceCS :", "4");
            ex.printStackTrace();
            Log.v("FluorescenceCS :", ex.getMessage().toString());

            return false;
        }
        // Test time defaults to one minute and goes only into the text ls_Police, not into a Date.
        // A value that is not a whole number throws NumberFormatException on the next line.
        if (CS.isEmpty(tb_TestTime)) tb_TestTime = "1";

        int min = Integer.valueOf(tb_TestTime);
        int minutes = min % 60;
        int hours = min / 60;
        String clock = String.format("2015-03-19 %s:%s:00", CS.addZeroForNum(String.valueOf(8 + hours), 2), CS.addZeroForNum(String.valueOf(minutes), 2));
        ls_Police = clock;

        SetCountDown();

        return true;
    }

}

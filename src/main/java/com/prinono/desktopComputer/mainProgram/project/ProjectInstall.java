/*
 * Activity screen for managing test projects kept in a local SQLite database. It lists saved
 * projects together with their subprojects' reference ranges or result descriptions, and lets the
 * user delete a project, mark one as current, edit a range, import ranges from a spreadsheet, and
 * load project definitions from HEX files on USB or downloaded by ID. HEX text goes through
 * readIdCard, whether it comes from a file or arrives through the handler. readIdCard cuts the
 * text at fixed offsets into the details and list fields, and SaveIDTemp and savedDatabase then
 * write those fields in one transaction. The current project is the "barcode" string in the
 * "config" preferences, which the list, delete, set-current and download paths read or write.
 * Methods share the mDb and cursor fields, so each opens the database itself and closes it before
 * returning, and after a write the screen is redrawn through queryAllMasterProject.
 */
package com.prinono.desktopComputer.mainProgram.project;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.prinono.desktopComputer.BaseActivity;
import com.prinono.desktopComputer.R;
import com.prinono.desktopComputer.database.LiteDatabase;
import com.prinono.desktopComputer.entity.ProjectDetails;
import com.prinono.desktopComputer.entity.ReferenceRange;
import com.prinono.desktopComputer.entity.SectionalData;
import com.prinono.desktopComputer.entity.SignalPeakData;
import com.prinono.desktopComputer.entity.SubprojectDetails;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.InsertResultIllustrate;
import com.prinono.desktopComputer.utils.Language;
import com.prinono.desktopComputer.utils.SerialPortUtil;
import com.prinono.desktopComputer.utils.SimpleDialogsActivity;
import com.prinono.desktopComputer.utils.Utils;
import com.prinono.desktopComputer.utils.algorithm.DrugDetectionCSexthed;
import com.prinono.desktopComputer.utils.http.HttpUtil;
import com.prinono.desktopComputer.utils.http.Msg;
import com.prinono.desktopComputer.utils.testAndReadIdCard.ReadIdCard;
import com.prinono.desktopComputer.utils.testAndReadIdCard.ReadIdCardCall;
import com.prinono.desktopComputer.utils.usb.USBDiskState;
import com.prinono.desktopComputer.utils.usb.USBInfoObtain;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import jxl.Sheet;
import jxl.Workbook;

import okhttp3.MediaType;

/**
 * 项目设置
 */

public class ProjectInstall extends BaseActivity implements ReadIdCardCall {
    /**
     * Database handle and cursor shared by every query method. Each method reassigns them from
     * db.openDB() and releases them through db.CloseDB, so neither field holds anything usable
     * between calls.
     */
    private SQLiteDatabase mDb = null;
    private Cursor cursor = null;
    private LiteDatabase db;//操作数据库类的设置类
    /**
     * Preferences file "config". Its "barcode" key holds the project number of the current
     * project, or an empty string when none is set.
     */
    private SharedPreferences sharedPreferences;

    //参考范围设置
    private Button referenceRange;
    private Button resultIllustrate;//结果说明
    //参考范围项目表
    private TableLayout tableContent;

    private Button delete;//删除项目
    private Button setCurrent;//设为当前项目
    private Button readHex;//读取HEX文件
    private Button downloadIDCard;//下载身份证
    private Button update;//修改参考范围
    private Button imports;

    //参考范围和结果说明布局
    private TableLayout referenceRangeTab;
    private TableLayout resultIllustrateTab;

    //所有项目及其子项的参考范围
    private List<ProjectDetails> allProjectList;
    //不重复的主项目列表
    private List<ProjectDetails> masterProjectList;
    //选中的项目名称
    private String masterProjectName;
    /**
     * Name of the HEX file last checked in the file dialog. The field outlives the dialog, so a
     * later dialog where nothing is checked reuses the earlier name.
     */
    private String filenames;//hex文件名称

    //选中的子项及其参考范围
    private String subprojectsName;
    /**
     * Texts of the low, high and hidden project-number cells of the selected range row. A row
     * click copies them, a tab switch clears them, and the edit dialog pre-fills from them.
     */
    private String referenceLowValue;
    private String referenceTallValue;
    private String projectNumber;

    /**
     * Single parse target for readIdCard. It is created once per activity instance and never
     * renewed, so any field a later HEX does not set keeps the earlier file's value.
     */
    private ProjectDetails details = new ProjectDetails();
    /**
     * Lists rebuilt at the start of each readIdCard and written out by savedDatabase: one entry
     * per signal peak, per curve or subproject, per reference range and per curve segment.
     */
    private List<SignalPeakData> signalPeakDataList = new ArrayList<SignalPeakData>();
    private List<SubprojectDetails> subprojectDetailsList = new ArrayList<SubprojectDetails>();
    private List<ReferenceRange> referenceRangeList = new ArrayList<ReferenceRange>();
    private List<SectionalData> sectionalDataList = new ArrayList<SectionalData>();

    /**
     * Rows for the result-description tab. Each map holds the subproject name under "item1" and
     * its description under "item2"; queryResultIllustrate fills the list.
     */
    private List<Map<String, String>> resultIllustrateList = new ArrayList<Map<String, String>>();
    private AlertDialog downloadDialog;
    /**
     * Outcome of the last HEX parse and save, where true means failure. readIdCard resets it to
     * false on entry, so after several files it reflects only the last one.
     */
    boolean readHexStatus = false;
    boolean isReferenceRange = false;
    private MediaType type = MediaType.parse("application/json;charset=utf-8");

    /**
     * Helper used by SaveIDTemp to delete earlier parameter records and to supply the attempt
     * count li_MultiProCount. readIdCard also writes the parsed project number into its static
     * ls_IDNumber.
     */
    private DrugDetectionCSexthed drugDetectionCSexthed;

    /**
     * Acts on messages posted to this handler and tells them apart only by msg.what. readIdCard is
     * called directly from here, so its UI prompts appear at once.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 258: {
                    String message = msg.obj.toString();
                    // The message text is shown in a confirm dialog only when arg1 is non-negative
                    // and not 8. A negative arg1, or 8, drops the message without any output.
                    if (msg.arg1 >= 0 && msg.arg1 != 8) {
                        SimpleDialogsActivity.AlertDialogYes(ProjectInstall.this, "信息提示", message, "确认");
                    }
                    break;
                }
                case 274:
                    Utils.promptInfoView(ProjectInstall.this, Language.downloadError + "!");
                    break;
                case 275:
                    // msg.obj carries hex text, which is parsed and saved exactly like a HEX file
                    // read from USB.
                    readIdCard(msg.obj.toString());
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. The database helper, the preferences and the algorithm helper must
        // exist before the queries run, and initControl must find the views before listening
        // attaches handlers to them.
        setContentView(R.layout.project_install);
        db = new LiteDatabase(this);
        sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        drugDetectionCSexthed = new DrugDetectionCSexthed(this);
        initControl();//初始化组件
        listening();//监听器
        // Projects and ranges load first, then the description rows. The description tab is drawn
        // only later, when its button is pressed.
        queryAllMasterProject();
        queryResultIllustrate();
    }

    /**
     * Finds the views and starts on the reference-range tab. Black text marks the active tab
     * button and white text the inactive one.
     */
    private void initControl() {
        referenceRange = (Button) findViewById(R.id.referenceRange);
        resultIllustrate = (Button) findViewById(R.id.resultIllustrate);

        tableContent = (TableLayout) findViewById(R.id.tableContent);

        delete = (Button) findViewById(R.id.delete);
        setCurrent = (Button) findViewById(R.id.setCurrent);
        readHex = (Button) findViewById(R.id.readHex);
        downloadIDCard = (Button) findViewById(R.id.downloadIDCard);
        update = (Button) findViewById(R.id.update);
        imports = (Button) findViewById(R.id.imports);//导入

        referenceRangeTab = (TableLayout) findViewById(R.id.referenceRangeTab);
        resultIllustrateTab = (TableLayout) findViewById(R.id.resultIllustrateTab);
        referenceRangeTab.setVisibility(View.VISIBLE);
        resultIllustrateTab.setVisibility(View.GONE);
        referenceRange.setTextColor(Color.BLACK);
        resultIllustrate.setTextColor(Color.WHITE);
    }

    //设置按钮监听
    private void listening() {
        //参考范围设置
        referenceRange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the touchBuzzingSwitch setting is on, every handler on this screen first
                // sends writeSpeed(0) through the serial port before doing its own work.
                if (CS.isSwitchCheck(ProjectInstall.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                // Clears the previous row selection so that update cannot act on a row chosen
                // under the other tab. It then swaps which tab button is enabled and which table
                // is visible.
                isReferenceRange = true;
                subprojectsName = "";
                referenceLowValue = "";
                referenceTallValue = "";
                projectNumber = "";
                referenceRange.setEnabled(false);
                resultIllustrate.setEnabled(true);
                referenceRangeTab.setVisibility(View.VISIBLE);
                resultIllustrateTab.setVisibility(View.GONE);
                referenceRange.setTextColor(Color.BLACK);
                resultIllustrate.setTextColor(Color.WHITE);
                tableContent.removeAllViews();
                // Rebuilds both the project list and the range table from the database instead of
                // reusing the last query's lists.
                queryAllMasterProject();
            }
        });

        //结果说明
        resultIllustrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(ProjectInstall.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                isReferenceRange = false;
                subprojectsName = "";
                referenceLowValue = "";
                referenceTallValue = "";
                projectNumber = "";
                referenceRange.setEnabled(true);
                resultIllustrate.setEnabled(false);
                referenceRangeTab.setVisibility(View.GONE);
                resultIllustrateTab.setVisibility(View.VISIBLE);
                referenceRange.setTextColor(Color.WHITE);
                resultIllustrate.setTextColor(Color.BLACK);
                tableContent.removeAllViews();
                // Draws from resultIllustrateList as queryResultIllustrate left it and does not
                // query again. Descriptions written later, for example by an import, appear only
                // after the screen is recreated.
                showResultIllustrateTable();
            }
        });

        //删除
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(ProjectInstall.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                // Nothing happens until a project row has been clicked, because only that click
                // sets masterProjectName.
                if (masterProjectName != null && !"".equals(masterProjectName)) {
                    //取括号中的项目编号
                    String number = masterProjectName.substring(masterProjectName.indexOf("(") + 1, masterProjectName.indexOf(")"));
                    // The project number is the text between the first "(" and the first ")" of
                    // the row label. For example, "(0012)Name" yields "0012", and so does the same
                    // label with the current-project suffix appended.
                    deleteProject(number);
                    // The success prompt appears in every case, because deleteProject only logs an
                    // error and does not report it back.
                    Utils.promptInfoView(ProjectInstall.this, Language.deleteSuccess);
                    // Re-querying removes the row from view, since the list shows only projects
                    // whose visible column is 0.
                    queryAllMasterProject();
                }
            }
        });

        //设为当前项目
        setCurrent.setOnClickListener(new View.OnClickListener() {//设为当前项目
            @Override
            public void onClick(View view) {
                if (CS.isSwitchCheck(ProjectInstall.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                if (masterProjectName != null && !"".equals(masterProjectName)) {
                    //取括号中的项目编号
                    String number = masterProjectName.substring(masterProjectName.indexOf("(") + 1, masterProjectName.indexOf(")"));
                    // commit writes synchronously, so the redraw below already reads the new
                    // barcode and adds the current marker to that row.
                    sharedPreferences.edit().putString("barcode", number).commit();
                }
                // Redraws from the cached masterProjectList without a query. This also clears the
                // row highlight, while masterProjectName still holds the old label text.
                showStorageProjectTable(masterProjectList);
            }
        });

        //读取HEX文件
        readHex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CS.isSwitchCheck(ProjectInstall.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }

                // Mount state is read for every click but used only on the path below API 24. From
                // API 24 on, USB presence comes from USBInfoObtain instead.
                boolean mounted = new USBDiskState().isMounted();

                if (Build.VERSION.SDK_INT >= 24) {
                    boolean usbStatus = USBInfoObtain.getUSBStatus(ProjectInstall.this);
                    if (!usbStatus){
                        Utils.promptInfoView(ProjectInstall.this, Language.pleaseInsertUSBDrive);
                    }else{
                        ReadHexFile();
                    }
                }else{
                    if (!mounted){
                        //没检测到U盘
                        Utils.promptInfoView(ProjectInstall.this, Language.pleaseInsertUSBDrive);
                    }else{
                        ReadHexFile();
                    }
                }
            }
        });

        /**下载身份证信息*/
        downloadIDCard.setOnClickListener(new View.OnClickListener() {//下载身份证
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(ProjectInstall.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                // The download button stays disabled while the dialog is open. Cancel, readFailure
                // or readSuccess re-enables it.
                downloadIDCard.setEnabled(false);
                View view = LayoutInflater.from(ProjectInstall.this).inflate(R.layout.alert_search_id_card, null);
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(ProjectInstall.this);
                builder.setView(view);
                builder.setCancelable(false);
                downloadDialog = builder.create();
                downloadDialog.setView(view, 0, 0, 0, 0);
                downloadDialog.show();
                Window window = downloadDialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = 380;
                window.setAttributes(params);
                Button btn_qux_download = (Button) view.findViewById(R.id.btn_qux_download);
                Button button = (Button) view.findViewById(R.id.btn_save_download);
                final EditText edt_input_id = (EditText) view.findViewById(R.id.edtInputId);
                btn_qux_download.setOnClickListener(new View.OnClickListener() {//取消
                    @Override
                    public void onClick(View arg0) {
                        if (CS.isSwitchCheck(ProjectInstall.this, "touchBuzzingSwitch")) {
                            SerialPortUtil.writeSpeed(0);
                        }
                        edt_input_id.setText("");
                        btn_qux_download.setEnabled(true);
                        downloadIDCard.setEnabled(true);
                        downloadDialog.dismiss();
                    }
                });
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CS.isSwitchCheck(ProjectInstall.this, "touchBuzzingSwitch")) {
                            SerialPortUtil.writeSpeed(0);
                        }
                        // An empty ID does nothing and leaves the dialog open, so the user can
                        // type again or cancel.
                        if (!"".equals(edt_input_id.getText().toString())) {
                            String idCard = edt_input_id.getText().toString();
                            // The request form depends on the product build. One variant fetches
                            // by GET with the ID in the path, the other posts a "GetHexFile"
                            // message. Both hand the reply to a ReadIdCard object that reports
                            // back through readSuccess or readFailure on this activity.
                            switch (CS.productVersion) {
                                case XUNLING:
                                    new HttpUtil(CS.downloadUrl + "api/curve/" + idCard, new ReadIdCard(ProjectInstall.this, sharedPreferences, ProjectInstall.this)).sendHttpGetRequest();
                                    break;
                                default:
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("IdCard", idCard);
                                    // The stored area code is read as a hex string and sent as
                                    // decimal text, so "1A" becomes "26". With no stored value the
                                    // default "0" gives "0", and a non-hex value throws out of the
                                    // click handler.
                                    map.put("AreaCode", String.valueOf(Integer.parseInt(sharedPreferences.getString("areaCode", "0"), 16)));
                                    String instrumentModel = "HV-FIA 3000";
                                    // Keeps the first two space-separated words of the model
                                    // string. A string with fewer than two words would throw
                                    // ArrayIndexOutOfBoundsException here.
                                    instrumentModel = instrumentModel.split(" ")[0] + " " + instrumentModel.split(" ")[1];
                                    map.put("IdCardType", instrumentModel);
                                    Msg msg = new Msg(map, "GetHexFile");
                                    HttpUtil httpUtil = new HttpUtil("https://device-portal.example:9091/receive/project/getHex", new ReadIdCard(ProjectInstall.this, sharedPreferences, ProjectInstall.this));
                                    httpUtil.sendAgentInformation(msg);
                                    break;
                            }
                        }
                    }
                });
            }
        });

        //修改
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CS.isSwitchCheck(ProjectInstall.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                // The edit dialog opens only after a range row has been selected on the
                // reference-range tab.
                if (subprojectsName != null && !"".equals(subprojectsName)) {
                    View view1 = LayoutInflater.from(ProjectInstall.this).inflate(R.layout.alert_update_reference_range, null);
                    TextView view1_proName = (TextView) view1.findViewById(R.id.proNameText);
                    TextView view1_lowValue = (TextView) view1.findViewById(R.id.lowValueText);
                    TextView view1_tallValue = (TextView) view1.findViewById(R.id.tallValueText);
                    view1_proName.setText(Language.projectName + ":");
                    view1_lowValue.setText(Language.referenceLowValue + ":");
                    view1_tallValue.setText(Language.referenceTallValue + ":");

                    AlertDialog.Builder builder = new AlertDialog.Builder(ProjectInstall.this);
                    builder.setView(view1);
                    builder.setCancelable(false);
                    final AlertDialog dialog = builder.create();
                    dialog.setView(view1, 0, 0, 0, 0);
                    dialog.show();
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = 400;
                    window.setAttributes(params);
                    Button button_qux = (Button) view1.findViewById(R.id.btn_qux_pop);
                    Button button_save = (Button) view1.findViewById(R.id.btn_save_pop);
                    TextView proName = (TextView) view1.findViewById(R.id.subProjectsNameText);
                    proName.setText(subprojectsName);//名称
                    final EditText lowValue = (EditText) view1.findViewById(R.id.lowValueEdit);//低值
                    // The cursor goes to the end of the pre-filled text so that typing appends to
                    // it.
                    lowValue.setText(referenceLowValue);
                    lowValue.setSelection(lowValue.getText().length());
                    final EditText tallValue = (EditText) view1.findViewById(R.id.tallValueEdit);//高值
                    tallValue.setText(referenceTallValue);
                    tallValue.setSelection(tallValue.getText().length());

                    button_qux.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CS.isSwitchCheck(ProjectInstall.this, "touchBuzzingSwitch")) {
                                SerialPortUtil.writeSpeed(0);
                            }
                            dialog.dismiss();
                        }
                    });
                    button_save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CS.isSwitchCheck(ProjectInstall.this, "touchBuzzingSwitch")) {
                                SerialPortUtil.writeSpeed(0);
                            }
                            if (subprojectsName != null && !"".equals(subprojectsName)) {
                                // The typed text is passed on as it is, so an empty box stores an
                                // empty string for that limit.
                                boolean status = updateReferenceRange(lowValue.getText().toString(), tallValue.getText().toString());
                                if (status) {
                                    // A successful save reloads from the database, so the table
                                    // shows the stored values rather than the typed ones.
                                    queryAllMasterProject();
                                    Utils.promptInfoView(ProjectInstall.this, Language.saveSuccess);
                                } else {
                                    Utils.promptInfoView(ProjectInstall.this, Language.saveFail);
                                }
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        });

        //导入已经设置好的参考范围
        imports.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    if (CS.isSwitchCheck(ProjectInstall.this, "touchBuzzingSwitch")) {
                        SerialPortUtil.writeSpeed(0);
                    }
                    // Unlike the HEX path, this check uses only USBDiskState at every API level,
                    // and readExcel also looks at two paths that are not on the USB drive.
                    boolean mounted = new USBDiskState().isMounted();
                    if (!mounted){
                        Utils.promptInfoView(ProjectInstall.this, Language.pleaseInsertUSBDrive);

                    }else{
                        readExcel();//跳转到读取功能
                    }
                } catch (Exception e) {
                    Log.e("ProjectInstall导入错误：", e.getMessage());
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Imports reference ranges and result descriptions from "结果说明.xls", using the first file that
     * exists among CS.filepath, CS.filepath1 and the USB mount directory. Row 0 is skipped as a
     * header. Column 0 holds the subproject name, columns 1 and 2 the low and high limits, and
     * column 3 the description. When no file exists the method does nothing and shows no message.
     */
    private void readExcel() {
        try {
            mDb = db.openDB();//打开数据库
            if (mDb == null) {
                db.CloseDB(mDb, cursor);
            }
            //判断存储上是否有结果说明.xls文件
            String path = CS.filepath + "/结果说明.xls";
            String path1 = CS.filepath1 + "/结果说明.xls";

            //前两个位置都没有时，再查找U盘挂载目录
            String path2 = "/mnt/usb_storage/结果说明.xls";

            File setupFile = new File(path);
            File setupFile1 = new File(path1);
            File setupFile2 = new File(path2);

            if (setupFile.exists() || setupFile1.exists() || setupFile2.exists()) {
                Workbook book = null;
                if (setupFile.exists()) //执行导入
                {
                    book = Workbook.getWorkbook(setupFile);
                } else if (setupFile1.exists()) {
                    book = Workbook.getWorkbook(setupFile1);
                } else if (setupFile2.exists()) {
                    book = Workbook.getWorkbook(setupFile2);
                }

                book.getNumberOfSheets();

                Sheet sheet = book.getSheet(0);
                int rows = sheet.getRows();
                int columns = sheet.getColumns();
                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                String reference_range_lower_limit = "";
                String upper_limit_reference = "";
                String description = "";
                int resultCount = 0;
                // For each data row the column loop repeats the same name lookup and cell reads.
                // After the loop, list and the three strings hold this row's lookup result and
                // cells.
                for (int j = 1; j < rows; j++) {
                    for (int i = 0; i < columns; i++) {
                        //查询该子项是否已存在
                        cursor = mDb.rawQuery("select * from reference_range where subprojects_name=?", new String[]{sheet.getCell(0, j).getContents()});
                        list = new ArrayList<Map<String, String>>();
                        while (cursor.moveToNext()) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("item1", cursor.getString(1));
                            list.add(map);
                        }
                        cursor.close();
                        reference_range_lower_limit = sheet.getCell(1, j).getContents();
                        upper_limit_reference = sheet.getCell(2, j).getContents();
                        description = sheet.getCell(3, j).getContents();
                        // Cells mark line breaks with "<br>". These become CRLF so the description
                        // spans several lines.
                        description = description.replace("<br>", "\r\n");
                    }
                    ContentValues rangeValues = new ContentValues();
                    rangeValues.put("reference_range_lower_limit", reference_range_lower_limit);
                    rangeValues.put("upper_limit_reference", upper_limit_reference);
                    rangeValues.put("result_description", description);
                    if (list.size() > 0) {
                        // An existing name is updated, keyed on the value the lookup read from
                        // column index 1 of its first matching row.
                        resultCount = mDb.update("reference_range", rangeValues, "subprojects_name = ?", new String[]{list.get(0).get("item1").toString()});
                    } else {
                        rangeValues.put("subprojects_name", sheet.getCell(0, j).getContents());
                        // insert returns -1 on failure, which is counted here as 0.
                        resultCount = mDb.insert("reference_range", null, rangeValues) != -1 ? 1 : 0;
                    }

                }
                // resultCount is overwritten for every row, so only the last row decides the
                // success prompt. For example, with three rows where only the last insert fails,
                // two rows are saved and no prompt appears.
                if (resultCount > 0) {
                    Utils.promptInfoView(ProjectInstall.this, Language.importSuccess);
                    queryAllMasterProject();
                }
                book.close();
            }

        } catch (Exception e) {
            // Any exception, from opening the workbook to reading a cell, stops the remaining
            // rows. Rows already written stay saved, because no transaction is used here.
            Utils.promptInfoView(ProjectInstall.this, Language.importFail);
            e.printStackTrace();
            Log.e("ProjectInstall导入错误:", e.getMessage());
        }
    }

    /**
     * 修改参考范围
     */
    public boolean updateReferenceRange(String lowValue, String tallValue) {
        try {
            String mSql = "update reference_range set reference_range_lower_limit = ?, upper_limit_reference = ?  where subprojects_name = ? ";
            mDb = db.openDB();
            if (mDb == null) {
                db.CloseDB(null, cursor);
            }
            mDb.execSQL(mSql, new Object[]{lowValue, tallValue, subprojectsName});//执行SQL
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ProjectInstall修改参考范围错误:", e.getMessage());
            return false;
        } finally {
            // The handle is closed in finally on both outcomes, so callers must not reuse mDb
            // afterwards.
            db.CloseDB(mDb, cursor);
        }
        return true;
    }

    //删除项目
    private void deleteProject(String number) {
        try {
            // Deletion only hides the project: setting visible to 1 keeps the row and its
            // subprojects, while queryAllMasterProject lists only rows with visible = 0.
            String mSql = "update project_details set visible = 1 where project_number = ? ";
            mDb = db.openDB();
            if (mDb == null) {
                db.CloseDB(null, cursor);
            }
            mDb.execSQL(mSql, new Object[]{number});//执行SQL
            // If the hidden project was the current one, the barcode is cleared so that no hidden
            // project remains selected.
            if (number.equals(sharedPreferences.getString("barcode", ""))) {
                sharedPreferences.edit().putString("barcode", "").apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ProjectInstall修改错误:", e.getMessage());
        } finally {
            db.CloseDB(mDb, cursor);
        }
    }

    //查询所有已保存的项目
    private void queryAllMasterProject() {
        // Rebuilds allProjectList with one entry per project and subproject pair, and
        // masterProjectList with one entry per visible project number. For each number, the first
        // row seen is the one kept.
        try {
            allProjectList = new ArrayList<ProjectDetails>();
            masterProjectList = new ArrayList<ProjectDetails>();
            mDb = db.openDB();
            if (mDb == null) {
                db.CloseDB(null, cursor);
            }
            // The left joins keep projects that have no subprojects or no range. Such rows carry a
            // null subproject name, which showReferenceRangeTable skips.
            cursor = mDb.rawQuery("select pd.project_number, pd.project_name, sd.subprojects_name, range.reference_range_lower_limit, range.upper_limit_reference  from project_details pd left join subprojects_details sd on pd.project_number = sd.project_number  LEFT JOIN reference_range range ON range.subprojects_name = sd.subprojects_name where pd.visible = 0", null);
            Set<String> numbersNoRepeat = new HashSet<String>();
            while (cursor.moveToNext()) {
                ProjectDetails pd = new ProjectDetails();
                pd.setProjectNumber(cursor.getString(0));
                pd.setProjectName(cursor.getString(1));

                SubprojectDetails subprojectDetails = new SubprojectDetails();
                subprojectDetails.setSubprojectsName(cursor.getString(2));
                ReferenceRange referenceRange = new ReferenceRange();
                referenceRange.setReferenceRangeLowerLimit(cursor.getDouble(3));
                referenceRange.setUpperLimitReference(cursor.getDouble(4));
                subprojectDetails.setReferenceRange(referenceRange);

                pd.setSubprojectDetails(subprojectDetails);
                allProjectList.add(pd);
                // A number seen again is added only to allProjectList. For example, a project with
                // three subprojects gives three entries there and one in masterProjectList.
                if (!numbersNoRepeat.contains(cursor.getString(0))) {
                    numbersNoRepeat.add(cursor.getString(0));
                    masterProjectList.add(pd);
                }
            }

            // For multichannel products the range list is replaced by every reference_range row,
            // not only rows joined to a visible project. masterProjectList still comes from the
            // join.
            switch (CS.product) {
                case DrugDetectionMultichannel:
                case HumanMedicalMultichannel:
                case Multichannel:
                    allProjectList = new ArrayList<ProjectDetails>();
                    mDb = db.openDB();
                    if (mDb == null) {
                        db.CloseDB(null, cursor);
                    }
                    // The join cursor is closed before the field is reused for the second query.
                    cursor.close();
                    cursor = mDb.rawQuery("select subprojects_name, reference_range_lower_limit, upper_limit_reference from reference_range", null);
                    while (cursor.moveToNext()) {
                        ProjectDetails pd = new ProjectDetails();
                        SubprojectDetails subprojectDetails = new SubprojectDetails();
                        ReferenceRange referenceRange = new ReferenceRange();
                        subprojectDetails.setSubprojectsName(cursor.getString(0));
                        referenceRange.setReferenceRangeLowerLimit(cursor.getDouble(1));
                        referenceRange.setUpperLimitReference(cursor.getDouble(2));
                        subprojectDetails.setReferenceRange(referenceRange);
                        pd.setSubprojectDetails(subprojectDetails);
                        allProjectList.add(pd);
                    }
                    break;
                default:
                    break;
            }
            // An empty range list clears the current barcode. For multichannel products this
            // follows the reference_range table rather than the project list.
            if (allProjectList.size() == 0) {
                sharedPreferences.edit().putString("barcode", "").apply();
            }
            // Both tables are drawn before finally closes the cursor. The rows hold copied values,
            // not references into the cursor.
            showStorageProjectTable(masterProjectList);
            showReferenceRangeTable();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("项目设置错误：", e.getMessage());
        } finally {
            db.CloseDB(null, cursor);
        }
    }

    /**
     * Draws one clickable row per project as "(number)name" and appends Language.current to the
     * row whose number equals the stored barcode. A click paints all rows white, highlights the
     * clicked row and stores its label in masterProjectName for delete and set-current.
     */
    private void showStorageProjectTable(List<ProjectDetails> list) {
        final TableLayout storageProjectTab = (TableLayout) findViewById(R.id.storageProject);
        storageProjectTab.removeAllViews();
        String barcode = sharedPreferences.getString("barcode", "");
        for (ProjectDetails proDetails : list) {
            TableRow tableRow = new TableRow(getApplicationContext());
            TextView textView = new TextView(getApplicationContext());
            textView.setTextSize(20);
            textView.setHeight(30);
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);//left center_vertical 居左垂直居中
            textView.setTextColor(Color.BLACK);
            String proName = "(" + proDetails.getProjectNumber() + ")" + proDetails.getProjectName();
            if (proDetails.getProjectNumber().equals(barcode)) {
                proName = "(" + proDetails.getProjectNumber() + ")" + proDetails.getProjectName() + Language.current;
            }
            textView.setText(proName);
            tableRow.addView(textView);
            storageProjectTab.addView(tableRow, new TableLayout.LayoutParams());

            tableRow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    for (int i = 0; i < storageProjectTab.getChildCount(); i++) {
                        storageProjectTab.getChildAt(i).setBackgroundColor(Color.WHITE);
                    }
                    view.setBackgroundColor(Color.parseColor("#77BAB1"));

                    ViewGroup vg = (ViewGroup) view;
                    masterProjectName = ((TextView) vg.getChildAt(0)).getText().toString();//保存选中的内容

                }
            });
        }
    }

    /**
     * List<SubprojectDetails>根据getSubprojectsName去重
     * @param list
     * @return
     */
    private ArrayList<SubprojectDetails> removeDuplicate(List<SubprojectDetails> list) {
        // Only names decide equality. TreeSet keeps the first element of each name and ignores
        // later ones, so the result is sorted by name with one entry per name. A null name would
        // throw in compareTo, which is why the caller drops null names first.
        Set<SubprojectDetails> set = new TreeSet<SubprojectDetails>(new Comparator<SubprojectDetails>() {
            @Override
            public int compare(SubprojectDetails o1, SubprojectDetails o2) {
                return o1.getSubprojectsName().compareTo(o2.getSubprojectsName());
            }
        });
        set.addAll(list);
        return new ArrayList<SubprojectDetails>(set);
    }

    /**
     * Builds the range tab from allProjectList. Entries without a subproject name are skipped, and
     * the rest are copied, reduced to one per name, and drawn as rows of name, low limit, high
     * limit and a hidden project number.
     */
    private void showReferenceRangeTable() {
        tableContent.removeAllViews();
        // This local list shadows the field of the same name, so the parse results held in the
        // field are untouched.
        List<SubprojectDetails> subprojectDetailsList = new ArrayList<SubprojectDetails>();
        SubprojectDetails subprojectDetails;
        ReferenceRange referenceRange;
        for (ProjectDetails projectDetails : allProjectList) {
            if (projectDetails.getSubprojectDetails().getSubprojectsName() == null) {
                continue;
            }
            subprojectDetails = new SubprojectDetails();
            referenceRange = new ReferenceRange();

            subprojectDetails.setSubprojectsName(projectDetails.getSubprojectDetails().getSubprojectsName());

            subprojectDetails.setProjectNumber(projectDetails.getProjectNumber());

            referenceRange.setReferenceRangeLowerLimit(projectDetails.getSubprojectDetails().getReferenceRange().getReferenceRangeLowerLimit());
            referenceRange.setUpperLimitReference(projectDetails.getSubprojectDetails().getReferenceRange().getUpperLimitReference());
            subprojectDetails.setReferenceRange(referenceRange);

            subprojectDetailsList.add(subprojectDetails);
        }
        List<SubprojectDetails> subprojectDetailsList1 = removeDuplicate(subprojectDetailsList);
        for (SubprojectDetails pd : subprojectDetailsList1) {
            TableRow tableRow = new TableRow(getApplicationContext());
            TextView textView = new TextView(getApplicationContext());
            TextView textView1 = new TextView(getApplicationContext());
            TextView textView2 = new TextView(getApplicationContext());
            TextView textView3 = new TextView(getApplicationContext());
            textView.setWidth(180);
            textView.setTextSize(16);
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);//left center_vertical 居左垂直居中
            textView.setTextColor(Color.BLACK);
            textView.setBackgroundResource(R.drawable.shapes);
            textView.setText(pd.getSubprojectsName());
            textView1.setWidth(100);
            textView1.setTextSize(16);
            textView1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);//left center_vertical 居左垂直居中
            textView1.setTextColor(Color.BLACK);
            textView1.setBackgroundResource(R.drawable.shapes);
            // Limits are shown through String.valueOf of the double, so a limit of 5 appears as
            // "5.0", and that text is what the edit dialog later pre-fills.
            textView1.setText(String.valueOf(pd.getReferenceRange().getReferenceRangeLowerLimit()));
            textView2.setWidth(105);
            textView2.setTextSize(16);
            textView2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);//left center_vertical 居左垂直居中
            textView2.setTextColor(Color.BLACK);
            textView2.setBackgroundResource(R.drawable.shapes);
            textView2.setText(String.valueOf(pd.getReferenceRange().getUpperLimitReference()));
            // Zero-size cell holding the project number. The row click reads it back into
            // projectNumber.
            textView3.setWidth(0);
            textView3.setHeight(0);
            textView3.setText(pd.getProjectNumber());
            tableRow.addView(textView);
            tableRow.addView(textView1);
            tableRow.addView(textView2);
            tableRow.addView(textView3);
            tableContent.addView(tableRow, new TableLayout.LayoutParams());

            tableRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < tableContent.getChildCount(); i++) {
                        tableContent.getChildAt(i).setBackgroundColor(Color.WHITE);
                    }
                    v.setBackgroundColor(Color.parseColor("#77BAB1"));
                    ViewGroup vg = (ViewGroup) v;
                    // Child indexes 0 to 3 follow the order in which the cells were added above,
                    // so a change to the column order must change these reads as well.
                    subprojectsName = ((TextView) vg.getChildAt(0)).getText().toString();//保存选中的内容
                    referenceLowValue = ((TextView) vg.getChildAt(1)).getText().toString();
                    referenceTallValue = ((TextView) vg.getChildAt(2)).getText().toString();
                    projectNumber = ((TextView) vg.getChildAt(3)).getText().toString();
                    System.out.println(subprojectsName + "----" + projectNumber);
                }
            });
        }
    }


    private void showResultIllustrateTable() {
        try {
            // Rebuilds the description tab from resultIllustrateList, with a name cell and a wider
            // description cell per row. A click here only moves the highlight and sets no
            // selection field.
            tableContent.removeAllViews();
            for (int i = 0; i < resultIllustrateList.size(); i++) {
                TableRow tableRow = new TableRow(getApplicationContext());

                TextView textView = new TextView(getApplicationContext());
                textView.setText(resultIllustrateList.get(i).get("item1"));
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(18);
                textView.setWidth(100);

                TextView textView2 = new TextView(getApplicationContext());
                textView2.setText(resultIllustrateList.get(i).get("item2"));
                textView2.setTextColor(Color.BLACK);
                textView2.setTextSize(16);
                textView2.setWidth(290);
                textView2.setBackgroundResource(R.drawable.shapes);


                tableRow.addView(textView);
                tableRow.addView(textView2);
                tableRow.setBackgroundColor(Color.WHITE);
                tableRow.setBackgroundResource(R.drawable.shapes);
                tableContent.addView(tableRow, new TableLayout.LayoutParams());

                tableRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CS.isSwitchCheck(ProjectInstall.this, "touchBuzzingSwitch")) {
                            SerialPortUtil.writeSpeed(0);
                        }
                        for (int i = 0; i < tableContent.getChildCount(); i++) {
                            tableContent.getChildAt(i).setBackgroundColor(Color.WHITE);
                        }
                        v.setBackgroundColor(Color.parseColor("#77BAB1"));

                    }
                });


            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ProjectInstall结果说明查询错误：", e.getMessage());
        } finally {
            db.CloseDB(mDb, cursor);
        }

    }

    /**
     * Fills resultIllustrateList with every reference_range row whose description is not empty.
     * Two cursors are used: the field cursor only tests whether the table has any row, and the
     * local cursor of the same name, which shadows the field inside this method, supplies the
     * rows.
     */
    private void queryResultIllustrate() {
        try {
            resultIllustrateList = new ArrayList<Map<String, String>>();
            mDb = db.openDB();
            if (mDb == null) {
                db.CloseDB(null, cursor);
            }
            cursor = mDb.rawQuery("select subprojects_name, result_description, id from reference_range", null);

            String[] columns = {"subprojects_name", "result_description"};
            String where = "result_description <> ''";
            Cursor cursor = mDb.query("reference_range", columns, where, null, null, null, null);
            //参考范围表为空时，补充默认的结果说明数据
            if (!this.cursor.moveToNext()) {
                switch (CS.product) {
                    case DrugDetection:
                        InsertResultIllustrate.addDrugReferenceRange(ProjectInstall.this);
                        break;
                    default:
                        break;
                }
            } else {
                // The local cursor starts before its first row, so this loop reads every non-empty
                // description.
                while (cursor.moveToNext()) {
                    Map<String, String> map = new HashMap<String, String>();

                    map.put("item1", cursor.getString(0));
                    map.put("item2", cursor.getString(1));

                    resultIllustrateList.add(map);
                }
            }
            // Closes the local cursor. The finally block releases the field cursor through
            // CloseDB.
            cursor.close();
        } catch (Exception e) {

            e.printStackTrace();
            Log.e("ProjectInstall结果说明查询错误：", e.getMessage());
        } finally {
            db.CloseDB(mDb, cursor);
        }
    }

    /**
     * Finds a Hex folder, lists its .Hex and .HEX files in a radio-button dialog, and parses
     * either the checked file or every matching file. The folder is the USB external path on API
     * 24 and up, otherwise CS.filepath2. CS.filepath3's folder wins when it exists, and
     * /mnt/usb_storage/Hex is tried only when neither exists.
     */
    private void ReadHexFile() {
        String path = null;
        String path1 = CS.filepath2 + "/" + "Hex";
        String path2 = CS.filepath3 + "/" + "Hex";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //安卓7.0及以上从U盘外部路径读取
            String externalPath = USBInfoObtain.getExternalPath(this);
            path = externalPath + "/Hex";
        } else {
            path = path1;
        }
        File filel = new File(path);
        File file2 = new File(path2);

        // The fallback replaces only filel, so it takes effect only when both earlier folders are
        // missing.
        if (!filel.exists() && !file2.exists()) {
            String path3 = "/mnt/usb_storage/Hex";
            filel = new File(path3);
        }
        File[] files = null;
        if (file2.exists()) {
            files = file2.listFiles();
        } else {
            files = filel.listFiles();
        }

        // Checked after the fallback, so a missing /mnt/usb_storage/Hex leads to the noFilesFound
        // prompt and the null file array is never iterated.
        boolean floder = filel.exists() | file2.exists();
        if (floder) {
            List<String> list = new ArrayList<String>();
            //加载View
            final View view1 = LayoutInflater.from(this).inflate(R.layout.alert_hexfile, null);
            //找到RadioGroup组
            final RadioGroup group = (RadioGroup) view1.findViewById(R.id.radioGroupId2);

            //遍历文件列表,增加RadioButton
            for (File filename : files) {
                // Only names ending exactly in ".Hex" or ".HEX" are offered. For example, "a.hex"
                // in lower case is left out.
                if (filename.getName().endsWith(".Hex") || filename.getName().endsWith(".HEX")) {
                    list.add(filename.getName());
                    RadioButton rb = new RadioButton(ProjectInstall.this);
                    rb.setTextColor(Color.BLACK);
                    rb.setText(filename.getName());
                    group.addView(rb);//添加到RadioGroup之中
                }
            }
            //为RadioGroup添加一个OnCheckedListener;
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    for (int i = 0; i < group.getChildCount(); i++) {
                        RadioButton radioButton = (RadioButton) group.getChildAt(i);
                        if (radioButton.isChecked()) {
                            System.out.println(radioButton.getText().toString());
                            filenames = radioButton.getText().toString();

                        }
                    }
                }
            });
            //构建AlertDialog
            AlertDialog.Builder builder = new AlertDialog.Builder(ProjectInstall.this);
            TextView textView = (TextView) view1.findViewById(R.id.tishi);
            textView.setText(R.string.hex_file);
            builder.setView(view1);
            builder.setCancelable(false);
            final AlertDialog dialog = builder.create();
            dialog.setView(view1, 0, 0, 0, 0);
            dialog.show();

            Button button = (Button) view1.findViewById(R.id.btn_save_pop);
            Button button2 = (Button) view1.findViewById(R.id.btn_quxiao_pop);
            final Button button3 = (Button) view1.findViewById(R.id.btn_duqu);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (CS.isSwitchCheck(ProjectInstall.this, "touchBuzzingSwitch")) {
                            SerialPortUtil.writeSpeed(0);
                        }
                        // Rebuilds the file path with the same folder rules as the listing, using
                        // filenames. On API 24 and up the external USB path replaces the
                        // CS.filepath2 form.
                        String se2 = CS.filepath2 + "/" + "Hex" + "/" + filenames;
                        String se3 = CS.filepath3 + "/" + "Hex" + "/" + filenames;
                        if (Build.VERSION.SDK_INT >= 24) {
                            //获取U盘外部路径
                            String externalPath = USBInfoObtain.getExternalPath(ProjectInstall.this);
                            //拼接文件路径
                            se2 = externalPath + "/Hex/" + filenames;
                        }
                        File fil1 = new File(se2);
                        File file30 = new File(se3);
                        if (!fil1.exists() && !fil1.exists()) {
                            String se4 = "/mnt/usb_storage/Hex" + "/" + filenames;
                            fil1 = new File(se4);
                        }
                        FileInputStream fis = null;
                        // A file under CS.filepath3 takes precedence, matching the listing, which
                        // also preferred that folder.
                        if (file30.exists())
                        {
                            fis = new FileInputStream(file30);
                        } else {
                            fis = new FileInputStream(fil1);
                        }
                        // Reads the file in one call sized by available() and converts the bytes
                        // into the hex text that readIdCard slices.
                        byte[] b = new byte[fis.available()];
                        fis.read(b);
                        String hex = Utils.ByteArrToHex(b);

                        dialog.dismiss();
                        //执行读取方法
                        readIdCard(hex);
                        if (readHexStatus) {
                            Utils.promptInfoView(ProjectInstall.this, Language.readHexError);
                        } else {
                            Utils.promptInfoView(ProjectInstall.this, Language.readSuccess);
                        }
                        // The project list is reloaded whether or not the parse succeeded.
                        queryAllMasterProject();
                        fis.close();
                    } catch (Exception e) {
                        Utils.promptInfoView(ProjectInstall.this, Language.readFail);
                        dialog.dismiss();
                        e.printStackTrace();
                    }

                }
            });
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CS.isSwitchCheck(ProjectInstall.this, "touchBuzzingSwitch")) {
                        SerialPortUtil.writeSpeed(0);
                    }
                    dialog.dismiss();
                }
            });
            //读取目录下全部HEX文件
            button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String se2 = CS.filepath2 + "/" + "Hex";
                        String se3 = CS.filepath3 + "/" + "Hex";
                        if (Build.VERSION.SDK_INT >= 24) {
                            //获取U盘外部路径
                            String externalPath = USBInfoObtain.getExternalPath(ProjectInstall.this);
                            //拼接文件路径
                            se2 = externalPath + "/Hex";
                        }
                        File fil1 = new File(se2);
                        File file40 = new File(se3);
                        if (!fil1.exists() && !file40.exists()) {
                            String se4 = "/mnt/usb_storage/Hex";
                            fil1 = new File(se4);
                        }

                        File[] filee = null;
                        if (file40.exists()) {
                            filee = file40.listFiles();
                        } else {
                            filee = fil1.listFiles();
                        }

                        for (File fileee : filee) {
                            if (fileee.getName().endsWith(".Hex") || fileee.getName().endsWith(".HEX")) {
                                System.out.println(fileee.getName());
                                String ss3 = CS.filepath3 + "/" + "Hex" + "/" + fileee.getName();
                                // Builds the path both under fil1 and under CS.filepath3, then
                                // opens the one whose folder supplied the listing.
                                File ff2 = new File(fil1, fileee.getName());
                                File ff3 = new File(ss3);
                                FileInputStream fs = null;
                                if (file40.exists()) {
                                    fs = new FileInputStream(ff3);
                                } else {
                                    fs = new FileInputStream(ff2);
                                }
                                byte[] b = new byte[fs.available()];
                                fs.read(b);
                                String hex = Utils.ByteArrToHex(b);

                                dialog.dismiss();
                                //执行读取方法
                                readIdCard(hex);
                                fs.close();
                            }
                        }
                        queryAllMasterProject();
                    } catch (Exception e) {
                        // An exception stops the remaining files. Files already parsed stay saved.
                        readHexStatus = true;
                        e.printStackTrace();
                        Log.e("ProjectInstall读取HEX错误", e.getMessage());
                    }

                    // After the loop, readHexStatus reflects only the last parse, because each
                    // readIdCard resets it. A failed file earlier in the folder is therefore not
                    // reported.
                    if (readHexStatus) {
                        Utils.promptInfoView(ProjectInstall.this, Language.readHexError);
                    } else {
                        Utils.promptInfoView(ProjectInstall.this, Language.readSuccess);
                    }
                    dialog.dismiss();

                }
            });

        } else {
            Utils.promptInfoView(ProjectInstall.this, Language.noFilesFound);

        }
    }

    /**
     * 解析并保存HEX数据
     */
    public void readIdCard(String hex) {
        // Callers read this flag right after the method returns; true means the parse or the save
        // failed.
        readHexStatus = false;//判断是否解析成功

        //清除之前解析的数据并初始化
        signalPeakDataList = new ArrayList<>();
        // Fresh lists mean a failed or repeated parse never appends to the previous file's data,
        // unlike details, which is reused.
        sectionalDataList = new ArrayList<>();
        subprojectDetailsList = new ArrayList<>();
        referenceRangeList = new ArrayList<>();
        SubprojectDetails subprojectDetails;
        SectionalData sectionalData;
        ReferenceRange referenceRange;

        //解析hex数据
        try {
            //判断Hex内容是否标识开始
            String startLog = Utils.GB2312ToString(hex.substring(0, 16));
            // Offsets below count hex characters, two per byte. Any slice past the end of the
            // text, or a non-hex digit, throws, and the catch turns that into failure. When the
            // first 16 characters decode to the marker LABSIMID, the method stops with failure
            // before touching details.
            if (startLog.equals("LABSIMID")) {
                readHexStatus = true;
                return;
            }

            //Hex版本，非重要数据，只做解析
            String str1 = hex.substring(0, 2);
            // The value is parsed only as a check: a non-hex version byte throws and fails the
            // read.
            Integer.valueOf(str1, 16);

            //身份证号
            String str2 = hex.substring(2, 12);
            // Characters 2 to 12, five bytes, hold the project number. The same slice is decoded
            // again for each peak, segment and subproject, so every saved row carries it.
            details.setProjectNumber(Utils.GB2312ToString(str2));
            DrugDetectionCSexthed.ls_IDNumber = details.getProjectNumber();

            //产品批号
            String str4 = hex.substring(12, 32);
            String productBatch = Utils.GB2312ToString(str4);
            details.setProductBatch(productBatch);

            //算法子项个数
            String str6 = hex.substring(32, 34);
            // Number of signal peaks that follow; for example, "06" gives 6.
            int MultiProCount = Integer.valueOf(str6, 16);

            details.setValueAlgorithm(MultiProCount);
            //从索引6242位置开始到6244结束，为嵌入式软件的版本
            String IOS_version = hex.substring(6242, 6244);
            System.out.println("版本: " + IOS_version);

            //V1.5版本中峰位点的高位字节从6244开始依次存放
            int highIndex = 6244;
            //每个信号峰占8位：算法、起点、终点、计数
            int peakIndex = 34;
            // Peak i occupies 8 characters at 34 + 8i, holding algorithm, start, end and count.
            // With 6 peaks these run from 34 to 82, which is where the area code begins.
            for (int i = 0; i < details.getValueAlgorithm(); i++) {
                SignalPeakData peakData = new SignalPeakData();
                peakData.setProjectNumber(Utils.GB2312ToString(hex.substring(2, 12)));

                //表达式
                String ls_shiliuji = hex.substring(peakIndex, peakIndex + 2);
                peakData.setSignalPeakAlgorithm(Integer.valueOf(ls_shiliuji, 16));

                int x = 0;
                if ("15".equals(IOS_version)) {
                    // For version "15", each peak's start and then its end take an extra byte from
                    // the table at 6244, so peak 0 reads 6244 and 6246 and peak 1 reads 6248 and
                    // 6250. The extra value is added, not shifted: start F0 (240) plus 20 (32)
                    // gives 272.
                    x = Integer.valueOf(hex.substring(highIndex, highIndex + 2), 16);
                    highIndex = highIndex + 2;
                }

                String ls_param1 = hex.substring(peakIndex + 2, peakIndex + 4);
                peakData.setSignalPeakStart(Integer.valueOf(ls_param1, 16) + x);

                int x1 = 0;
                if ("15".equals(IOS_version)) {
                    x1 = Integer.valueOf(hex.substring(highIndex, highIndex + 2), 16);
                    highIndex = highIndex + 2;
                }

                String param2 = hex.substring(peakIndex + 4, peakIndex + 6);
                peakData.setSignalPeakEnd(Integer.valueOf(param2, 16) + x1);

                String ls_lipeak = hex.substring(peakIndex + 6, peakIndex + 8);
                peakData.setSignalCount(Integer.valueOf(ls_lipeak, 16));

                peakIndex = peakIndex + 8;
                signalPeakDataList.add(peakData);
            }

            //地区代码
            String str9 = hex.substring(82, 84);
            String ls_area = str9;
            // Unlike the hex fields around it, this field is parsed as decimal text, so "12" gives
            // 12 and "1A" throws. Compensation and the peak-start count below are read the same
            // way.
            details.setArea(Integer.valueOf(ls_area));

            //温度补偿
            String str10 = hex.substring(84, 86);
            String ls_compensation = str10;
            details.setTemperatureCompensation(Integer.valueOf(ls_compensation));

            //峰开始数据点数
            String str11 = hex.substring(86, 88);
            String ls_starts = str11;
            details.setSignalPeak(Integer.valueOf(ls_starts));

            //血清默认异常值
            String str12 = hex.substring(88, 104);
            String ls_abnormal = str12;
            // Each default abnormal value is 16 characters, eight bytes, turned into a double by
            // Utils.ReadDouble with mode 0. The eight values run back to back from 88 to 216.
            details.setSerumPlasma(Utils.ReadDouble(ls_abnormal,0));

            //质控品默认异常值
            String str13 = hex.substring(104, 120);
            String ls_abnormal1 = str13;
            details.setQualityControl(Utils.ReadDouble(ls_abnormal1,0));

            //尿液默认异常值
            String str14 = hex.substring(120, 136);
            String ls_abnormal2 = str14;
            details.setUrine(Utils.ReadDouble(ls_abnormal2,0));

            //全血默认异常值
            String str15 = hex.substring(136, 152);
            String ls_abnormal3 = str15;
            details.setWholeBlood(Utils.ReadDouble(ls_abnormal3,0));

            //大便默认异常值
            String str16 = hex.substring(152, 168);
            String ls_abnormal4 = str16;
            details.setFeces(Utils.ReadDouble(ls_abnormal4,0));

            //其他默认异常值
            String str17 = hex.substring(168, 184);
            String ls_abnormal5 = str17;
            details.setOther(Utils.ReadDouble(ls_abnormal5,0));

            //分泌物默认异常值
            String str18 = hex.substring(184, 200);
            String ls_abnormal6 = str18;
            details.setSecretions(Utils.ReadDouble(ls_abnormal6,0));

            //保留默认异常值
            String str19 = hex.substring(200, 216);
            String ls_abnormal7 = str19;
            details.setReserv(Utils.ReadDouble(ls_abnormal7,0));

            //项目名称
            String str20 = hex.substring(232, 264);
            String ls_ProName = str20;
            // The project name is 32 characters, 16 bytes, decoded as GB2312.
            details.setProjectName(Utils.GB2312ToString(ls_ProName));

            //测试时间,hex文件里面的时间是分钟，要转换成秒
            int ls_testtime = Integer.valueOf(hex.substring(266, 268), 16) * 60;

            details.setTestTime(ls_testtime);
            String ls_line2 = hex.substring(270, 272);
            // An FF byte records the T line as absent (0) and any other value as present (1). The
            // C line below follows the same rule.
            if ("FF".equals(ls_line2)) {
                details.settLineJudge(0);   //判断t线存在无
            } else {
                details.settLineJudge(1);
            }
            String ls_data;
            /**t线数据处理*/
            String str21 = hex.substring(272, 280);
            ls_data = str21;
            // Four bytes are read as one hex number. Eight hex characters above 7FFFFFFF exceed
            // Integer.valueOf's range, throw, and fail the read.
            details.settLineHeaderData(Integer.valueOf(ls_data, 16));  //取值t线峰头数据

            String ls_line = hex.substring(280, 282);
            if ("FF".equals(ls_line)) {
                details.setcLineJudge(0); //判断c线存在无
            } else {
                details.setcLineJudge(1);
            }
            /**c线数据处理*/

            ls_data = hex.substring(282, 290);
            details.setcLineData(Integer.valueOf(ls_data, 16));
            ls_data = hex.substring(290, 292);
            details.setValidTime(Integer.valueOf(ls_data, 16));//取值有效时间
            ls_data = hex.substring(292, 294);
            // The year is stored as an offset added to 1970, while month and day are plain bytes.
            // The parts are joined with "-" and no zero padding, so month 3 stays "3".
            int year_start = Integer.valueOf(ls_data, 16) + 1970;

            ls_data = hex.substring(294, 296);
            int month_start = Integer.valueOf(ls_data, 16);

            ls_data = hex.substring(296, 298);
            int day_start = Integer.valueOf(ls_data, 16);
            details.setStartTime(year_start + "-" + month_start + "-" + day_start);//开始时间

            ls_data = hex.substring(298, 300);
            int year_end = Integer.valueOf(ls_data, 16) + 1970;
            ls_data = hex.substring(300, 302);
            int month_end = Integer.valueOf(ls_data, 16);
            ls_data = hex.substring(302, 304);
            int day_end = Integer.valueOf(ls_data, 16);
            details.setEndTime(year_end + "-" + month_end + "-" + day_end);// 结束时间

            ls_data = hex.substring(324, 326);
            details.setProductCode(Integer.valueOf(ls_data, 16));// 产品代码
            System.out.println("产品代码 " + details.getProductCode() + "**" + CS.customerCode);

            // When a customer code is set, it must equal the file's product code, and
            // CS.customerCode 0 accepts any file. On a mismatch nothing is saved and readHexStatus
            // stays true.
            if (details.getProductCode() != CS.customerCode && CS.customerCode != 0) {
                readHexStatus = true;
                Utils.promptInfoView(ProjectInstall.this, Language.productMismatch);
                return;
            }


            /**曲线*/

            ls_data = hex.substring(508, 510);

            details.setCurvePattern(Integer.valueOf(ls_data, 16));  //曲线模式

            String str49 = hex.substring(510, 512);
            String ls_CurveCount = str49;     //曲线个数
            details.setNumberCurve(Integer.valueOf(ls_CurveCount, 16));

            // The curve area is 4368 characters, room for 8 curves of 546 each. A count above 8
            // makes the slice below throw.
            ls_data = hex.substring(512, 4880);          //512处以后 是曲线数据，每条曲线546位

            for (int i = 0; i < details.getNumberCurve(); i++) {
                SubprojectDetails sd = new SubprojectDetails();

                String sZT_Data = ls_data.substring(i * 546, i * 546 + 546);
                // Curve layout: byte 0 is the segment count, followed by 6-character segment
                // entries from offset 2, the point count at 32, concentrations from 34 to 290 and
                // responses from 290 to 546.
                int ls_twelve_Count = Integer.valueOf(sZT_Data.substring(0, 2), 16);  //分段定性个数

                sd.setSectionNumber(ls_twelve_Count);

                //flag用来记录下标位，也就是取值过后，文件的读取到哪个位
                int flag = 2;
                // Segments start at 2 and the point count sits at 32, so five segments fit (2 + 5
                // × 6 = 32). A sixth segment would read into the count field.
                for (int id = 0; id < ls_twelve_Count; id++) {
                    sectionalData = new SectionalData();
                    sectionalData.setProjectNumber(Utils.GB2312ToString(hex.substring(2, 12)));
                    String sZT12 = sZT_Data.substring(flag, flag + 6);

                    String shin2 = sZT12.substring(0, 2);   //分段序号
                    int ls_shin2 = Integer.valueOf(shin2, 16);
                    sectionalData.setSectionNumber(ls_shin2);

                    String shin3 = sZT12.substring(2, 4);   //分段处理方法
                    int ls_shin3 = Integer.valueOf(shin3, 16);
                    sectionalData.setProcessingMethod(ls_shin3);

                    String shin4 = sZT12.substring(4, 6);   //分段限制条件
                    int ls_shin4 = Integer.valueOf(shin4, 16);
                    sectionalData.setLimitingConditions(ls_shin4);

                    // Links each segment to the curve index i, counted from zero.
                    sectionalData.setCurveNo(i);//曲线号：代表当前曲线是第几条

                    flag = flag + 6;
                    sectionalDataList.add(sectionalData);
                }

                String shin_table2 = sZT_Data.substring(32, 34); //取值浓度点个数
                // Each value is 16 characters, so each 256-character area holds at most 16 points.
                // A larger count throws.
                int pointCount = Integer.valueOf(shin_table2, 16);
                sd.setStandardPointsDataQuantity(pointCount);     //浓度点个数
                String cd_data = sZT_Data.substring(34, 290);    //浓度数据
                String rlu_data = sZT_Data.substring(290, 546);  //响应值数据

                double[] CDArrar = new double[pointCount];
                double[] RluArrar = new double[pointCount];

                for (int x = 0; x < pointCount; x++) {
                    //浓度值
                    String shiliuji1 = cd_data.substring(x * 16, x * 16 + 16);
                    //峰值
                    String shiliuji2 = rlu_data.substring(x * 16, x * 16 + 16);

                    CDArrar[x] = Utils.ReadDouble(shiliuji1,0);
                    RluArrar[x] = Utils.ReadDouble(shiliuji2,0);

                }
                //转换成json格式的数据
                JSONArray cdArrarJson = (JSONArray) JSONArray.toJSON(CDArrar);
                JSONArray RlyArrarJson = (JSONArray) JSONArray.toJSON(RluArrar);


                sd.setConcentration(cdArrarJson.toJSONString());
                sd.setResponseValues(RlyArrarJson.toJSONString());
                subprojectDetailsList.add(sd);
            }

            //子项个数
            String zhixiang = hex.substring(4880, 4882);
            // Each subproject takes 136 characters in the 1360-character block at 4882, so 10 fit.
            // Species codes take two characters each from 304 to 324, again 10 at most.
            int iProjectCount = Integer.valueOf(zhixiang, 16);
            String str37 = hex.substring(4882, 6242);  //基本项目内容
            String str51 = hex.substring(304, 324);
            String shiList = str51;
            for (int i = 0; i < iProjectCount; i++) {
                referenceRange = new ReferenceRange();
                // Subproject i reuses curve entry i, so there must be at least as many curves as
                // subprojects, or get(i) throws and the read fails. Curves beyond the subproject
                // count are saved without a subproject name.
                subprojectDetails = subprojectDetailsList.get(i);
                subprojectDetails.setSpecies(Integer.valueOf(shiList.substring(i * 2, i * 2 + 2), 16));//试验种属
                String sTi = str37.substring(136 * i, 136 * i + 136);
                subprojectDetails.setProjectNumber(Utils.GB2312ToString(hex.substring(2, 12)));

                String ls_ProName1 = sTi.substring(0, 32);
                String f = Utils.GB2312ToString(ls_ProName1);
                subprojectDetails.setSubprojectsName(f);

                String str15_1 = sTi.substring(32, 32 + 32);
                String Reference = str15_1;
                referenceRange.setSubprojectsName(f);
                // The lower limit uses ReadDouble mode 1 and the upper limit mode 2, unlike the
                // mode 0 used for the defaults and curve points. The detection range below uses
                // the same pair.
                referenceRange.setReferenceRangeLowerLimit(Utils.ReadDouble(Reference.substring(0, 16),1));
                referenceRange.setUpperLimitReference(Utils.ReadDouble(Reference.substring(16, 32),2));

                String str15_2 = sTi.substring(64, 64 + 32);
                String DetectionRange = str15_2;
                subprojectDetails.setDetectionRangeLowerLimit(Utils.ReadDouble(DetectionRange.substring(0, 16),1));
                subprojectDetails.setUpperLimitDetection(Utils.ReadDouble(DetectionRange.substring(16, 32),2));
                // The unit is decoded through CS.GB2312ToString, not the Utils version used for
                // the other texts.
                String unit = CS.GB2312ToString(sTi.substring(96, 96 + 32));//单位
                subprojectDetails.setUnit(unit);

                String ls_ttline = sTi.substring(130, 132);
                subprojectDetails.settLineChoose(Integer.valueOf(ls_ttline, 16));//取值使用t线峰面积还是t线峰高
                String ls_Tline = sTi.substring(132, 134);
                // This is the curve number as stored in the file, which can differ from the index
                // i of the entry the subproject was placed in.
                subprojectDetails.setCurveNo(Integer.valueOf(ls_Tline, 16));//保存曲线号

                String str42 = sTi.substring(134, 134 + 2);
                String is_1d2t = str42;
                subprojectDetails.setCalculationFormula(Integer.valueOf(is_1d2t, 16));
                subprojectDetailsList.set(i, subprojectDetails);
                referenceRangeList.add(referenceRange);

            }
            if ("15".equals(IOS_version)) {
                //V1.5版本的分档数据，每个子项184位，解析结果未使用
                String PitchRange = hex.substring(6268, 8108);
                // Entries are 184 characters in the 1840-character span from 6268, room for 10.
                // The name slices are cut from the start of the whole hex text, not from the
                // entry.
                for (int i = 0; i < iProjectCount; i++) {
                    String ProjectValue = PitchRange.substring(i * 184, (i + 1) * 184);
                    String ls_ProName2 = Utils.GB2312ToString(hex.substring(0, 4));
                    double m1 = Utils.ReadDouble(ProjectValue.substring(4, 4 + 16),1);
                    double min = Utils.ReadDouble(ProjectValue.substring(20, 20 + 16),2);

                    String ls_ProName3 = Utils.GB2312ToString(hex.substring(36, 36 + 4));
                    double m2 = Utils.ReadDouble(ProjectValue.substring(40, 40 + 16),1);
                    double min2 = Utils.ReadDouble(ProjectValue.substring(56, 56 + 16),2);

                    String ls_ProName4 = Utils.GB2312ToString(hex.substring(72, 72 + 4));
                    double m3 = Utils.ReadDouble(ProjectValue.substring(76, 76 + 16),1);
                    double min3 = Utils.ReadDouble(ProjectValue.substring(92, 92 + 16),2);

                    String ls_ProName5 = Utils.GB2312ToString(hex.substring(108, 108 + 4));
                    double m4 = Utils.ReadDouble(ProjectValue.substring(112, 112 + 16),1);
                    double min4 = Utils.ReadDouble(ProjectValue.substring(128, 128 + 16),2);

                    String ls_ProName6 = Utils.GB2312ToString(hex.substring(144, 144 + 4));
                    double m5 = Utils.ReadDouble(ProjectValue.substring(148, 148 + 16),1);
                    double min5 = Utils.ReadDouble(ProjectValue.substring(164, 164 + 16),2);

                    String ls_ProName7 = Utils.GB2312ToString(hex.substring(180, 180 + 4));
                }
                // Version "15" input must reach 8192 characters, or these reads throw and the
                // parse fails.
                String sum = hex.substring(8186, 8188);
                String lowFilter = hex.substring(8188, 8192);
            }
            // Parsing finished without an exception, so the final status is whatever the save
            // returns, with true meaning failure.
            readHexStatus = SaveIDTemp();

        } catch (Exception e) {
            Log.e("读取HEX文件错误：", e.getMessage());
            readHexStatus = true;
            e.printStackTrace();
        }
    }

    /**
     * 保存到数据库，返回true表示保存失败
     */
    private boolean SaveIDTemp() {
        //先删除多项目里面旧的参数记录
        drugDetectionCSexthed.execSaveIDTempDeleteSQL();
        //保存失败时重试，任一次保存成功即返回false
        for (int i = 1; i <= drugDetectionCSexthed.li_MultiProCount; i++) {
            // At most li_MultiProCount attempts are made. If that count is 0 or below, the loop is
            // skipped and failure is returned without saving, although the old records were
            // already deleted above.
            if (!savedDatabase()) {
                return false;
            }
        }
        return true;
    }

    private boolean savedDatabase() {
        // The database is opened again here, so each attempt from SaveIDTemp gets its own handle
        // and transaction.
        mDb = db.openDB();//打开数据库
        if (mDb == null) {
            db.CloseDB(mDb, cursor);
        }
        // Everything below runs in one transaction, so an exception rolls back the project,
        // subprojects, ranges, segments and peaks together, shows saveFail and returns true.
        mDb.beginTransaction();//开启事务

        ContentValues contentValues = new ContentValues();

        try {

            // Utils.parsingClass builds the column values from the entity object, and each table
            // then receives one insert per entity.
            contentValues = Utils.parsingClass(details.getClass(), details);
            mDb.insert("project_details", null, contentValues);

            //用for保存subprojects_details表
            for (SubprojectDetails details1 : subprojectDetailsList) {
                // Names go through convertToEnglishParentheses here and in the range loop below,
                // so subproject and range rows share the same name for the joins in
                // queryAllMasterProject.
                details1.setSubprojectsName(Utils.convertToEnglishParentheses(details1.getSubprojectsName()));
                details1.setSubCoefficient(1.0);

                contentValues = Utils.parsingClass(details1.getClass(), details1);
                mDb.insert("subprojects_details", null, contentValues);
            }

            String sql = "";
            String[] values;
            Cursor nameCursor;

            for (ReferenceRange referenceRangeTemp : referenceRangeList) {
                String subprojectsnamea = Utils.convertToEnglishParentheses(referenceRangeTemp.getSubprojectsName());
                referenceRangeTemp.setSubprojectsName(subprojectsnamea);

                contentValues = Utils.parsingClass(referenceRangeTemp.getClass(), referenceRangeTemp);
                sql = "select subprojects_name from reference_range where subprojects_name = ?";
                nameCursor = mDb.rawQuery(sql, new String[]{subprojectsnamea});

                // A new name is inserted with all parsed fields. For a name already present, only
                // the name and both limits are overwritten, and the limits are written as strings.
                if (!nameCursor.moveToNext()) {
                    mDb.insert("reference_range", null, contentValues);
                } else {
                    sql = "update reference_range set subprojects_name = ? ,reference_range_lower_limit = ?, upper_limit_reference = ?  where subprojects_name = ?";
                    mDb.execSQL(sql, new Object[]{referenceRangeTemp.getSubprojectsName(), String.valueOf(referenceRangeTemp.getReferenceRangeLowerLimit()), String.valueOf(referenceRangeTemp.getUpperLimitReference()), subprojectsnamea});//执行SQL
                }
                nameCursor.close();
            }

            // A second pass applies the full parsed field set again to ranges whose upper limit is
            // not 0; a range with upper limit 0 keeps only the first pass's result. If update
            // throws, an insert is tried instead.
            for (ReferenceRange referenceRangeTemp : referenceRangeList) {
                //修改reference_range参考范围表
                if (referenceRangeTemp.getUpperLimitReference() != 0) {
                    contentValues = Utils.parsingClass(referenceRangeTemp.getClass(), referenceRangeTemp);
                    values = new String[]{referenceRangeTemp.getSubprojectsName()};

                    try {
                        mDb.update("reference_range", contentValues, "subprojects_name = ?", values);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mDb.insert("reference_range", null, contentValues);

                    }
                }
            }


            //用for保存sectional_data表
            for (SectionalData sectionalData1 : sectionalDataList) {
                contentValues = Utils.parsingClass(sectionalData1.getClass(), sectionalData1);
                mDb.insert("sectional_data", null, contentValues);
            }

            for (SignalPeakData spd : signalPeakDataList) {
                contentValues = Utils.parsingClass(spd.getClass(), spd);
                mDb.insert("signal_peak_data", null, contentValues);
            }

            // Reached only when every statement above ran without throwing. endTransaction in
            // finally then commits, and on any other path it rolls back.
            mDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), Language.saveFail, Toast.LENGTH_SHORT).show();
            return true;
        } finally {
            mDb.endTransaction();
            db.CloseDB(mDb, cursor);
        }
        return false;
    }

    /**
     * 读取错误
     * @param message
     */
    @Override
    public void readFailure(String message) {
        // ReadIdCard calls this when a download fails. It closes the dialog if one was built and
        // re-enables the download button before showing the message.
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
        downloadIDCard.setEnabled(true);
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 读取成功
     * @param message
     * @param barcode 当前读取成功的唯一条码
     */
    @Override
    public void readSuccess(String message, String barcode) {
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
        downloadIDCard.setEnabled(true);
        // Stores the downloaded project as current with a synchronous commit, then runs onCreate
        // again to rebuild the views, the listeners and both lists from the database.
        sharedPreferences.edit().putString("barcode", barcode).commit();
        this.onCreate(null);//重新初始化界面
    }
}

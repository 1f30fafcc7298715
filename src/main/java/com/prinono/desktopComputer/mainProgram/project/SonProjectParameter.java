/*
 * Builds a read-only view of one test project's parameters, taking the project code from the
 * "config" preferences under "barcode". It first loads the project's subitems from
 * subprojects_details, left-joined with reference_range, and adds one table row per subitem
 * showing its index, name, unit and low/high detection bounds. It then loads the project's
 * per-sample-type coefficients from project_details into the edit fields. Both loaders share the
 * sqLiteDatabase and cursor fields: the project loader runs inside the subitem loader's try block,
 * and each one's finally passes those fields to CloseDB. Tapping a row highlights it and fills the
 * P1, P2 and TC fields from that subitem.
 */
package com.prinono.desktopComputer.mainProgram.project;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.prinono.desktopComputer.BaseActivity;
import com.prinono.desktopComputer.R;
import com.prinono.desktopComputer.database.LiteDatabase;
import com.prinono.desktopComputer.entity.ProjectDetails;
import com.prinono.desktopComputer.entity.ReferenceRange;
import com.prinono.desktopComputer.entity.SubprojectDetails;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.Language;
import com.prinono.desktopComputer.utils.SerialPortUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 子项目参数
 */
public class SonProjectParameter extends BaseActivity {
    /**
     * 数据库工具类
     */
    private LiteDatabase liteDatabase;
    /**
     * SQLite数据库
     */
    private SQLiteDatabase sqLiteDatabase = null;
    /**
     * 游标
     */
    private Cursor cursor = null;
    /**
     * 存放子项目
     */
    private List<SubprojectDetails> subprojectDetailsList;
    /**
     * 子项目表格数据
     */
    private TableLayout subprojectsTable;
    /**
     * 编辑
     */
    private EditText editP1,editP2,editTC,editHair,editQc,editSaliva,editUrine,
            editWholeBlood,editPowder,editOther, editWaterSamples,editCoefficientDecimal;
    /**
     * 二次修改过的编号
     */
    private TextView hairText,powderText, waterSamplesText, otherText;

    /**
     * 当前项目编号
     */
    private String serialNumber = "";
    /**
     * 共享参数
     */
    private SharedPreferences sharedPreferences;
    /**
     * Order matters: serialNumber must be read and the views looked up by initControl before
     * showSubprojectParam runs, because the loader both filters its query by serialNumber and
     * writes into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //布局
        setContentView(R.layout.son_project_parameter);
        //数据库工具类
        liteDatabase = new LiteDatabase(this);
        // 设置参数
        sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        // 读取参数
        serialNumber = sharedPreferences.getString("barcode", "");
        //控件
        initControl();
        //监听
        listening();
        // 显示子项目参数
        showSubprojectParam();
    }

    /**
     * 控件初始化
     */
    private void initControl() {
        subprojectsTable = findViewById(R.id.subprojectsTable);
        // 编辑
        editP1 = findViewById(R.id.editP1);
        editP2 = findViewById(R.id.editP2);
        editTC = findViewById(R.id.editTC);
        hairText = findViewById(R.id.hairText);
        powderText = findViewById(R.id.powderText);
        waterSamplesText = findViewById(R.id.waterSamplesText);
        otherText = findViewById(R.id.otherText);
        editOther = findViewById(R.id.editOther);
        editHair = findViewById(R.id.editHair);
        editQc = findViewById(R.id.editQc);
        editUrine = findViewById(R.id.editUrine);
        editWholeBlood = findViewById(R.id.editWholeBlood);
        editSaliva = findViewById(R.id.editSaliva);
        editPowder = findViewById(R.id.editPowder);
        editWaterSamples = findViewById(R.id.editWaterSamples);
        editCoefficientDecimal = findViewById(R.id.editCoefficientDecimal);
        // 根据大小软件、人医和兽医显示不同的编号
        switch (CS.product){
            // Only the HumanMedicine product changes the layout: it shows the "other" field and
            // relabels three sample-type captions. Any other product keeps the captions and
            // visibility defined in the layout.
            case HumanMedicine:
                otherText.setVisibility(View.VISIBLE);
                editOther.setVisibility(View.VISIBLE);
                hairText.setText(Language.serumPlasma);
                powderText.setText(Language.secretions);
                waterSamplesText.setText(Language.feces);
                break;
        }
    }

    /**
     * 监听
     */
    private void listening() {
    }

    /**
     * 显示子项目参数
     */
    private void showSubprojectParam() {
        // An empty project code throws here and lands in the catch below, so the table stays empty
        // and the only trace is a log entry; the finally block still calls CloseDB.
        try {
            //指定项目号
            if ("".equals(serialNumber)) {
                throw new RuntimeException("没有当前项目！");
            }
            //申请List集合对象 存放子项目
            subprojectDetailsList = new ArrayList<SubprojectDetails>();
            if ((sqLiteDatabase = liteDatabase.openDB()) == null){
                //关闭数据库
                liteDatabase.CloseDB(null, cursor);
            }
            //查询子项目参数
            String sqlStr =
                    "select sd.project_number, sd.subprojects_name, unit, calculation_formula, reference_range_lower_limit, upper_limit_reference, t_line_choose,  detection_range_lower_limit, upper_limit_detection, detection_range_low_value, detection_range_tall_value  from subprojects_details sd left join reference_range rf on rf.subprojects_name = sd.subprojects_name where project_number = ? ";
            //游标
            cursor = sqLiteDatabase.rawQuery(sqlStr, new String[]{serialNumber});
            // Columns are read by position in SELECT order (0 to 10), so adding or reordering
            // selected columns means updating every index here. Because of the left join, a
            // subitem with no reference_range row still yields a row, and its reference limits
            // come back as 0 from the null columns.
            while (cursor.moveToNext()){
                //子项目
                SubprojectDetails subprojectDetails = new SubprojectDetails();
                subprojectDetails.setProjectNumber(cursor.getString(0));
                subprojectDetails.setSubprojectsName(cursor.getString(1));
                subprojectDetails.setUnit(cursor.getString(2));
                subprojectDetails.setCalculationFormula(cursor.getInt(3));
                //参考范围
                ReferenceRange referenceRange = new ReferenceRange();
                referenceRange.setReferenceRangeLowerLimit(cursor.getDouble(4));
                referenceRange.setUpperLimitReference(cursor.getDouble(5));
                subprojectDetails.setReferenceRange(referenceRange);
                subprojectDetails.settLineChoose(cursor.getInt(6));
                subprojectDetails.setDetectionRangeLowerLimit(cursor.getDouble(7));
                subprojectDetails.setUpperLimitDetection(cursor.getDouble(8));
                subprojectDetails.setDetectionRangeLowValue(cursor.getString(9));
                subprojectDetails.setDetectionRangeTallValue(cursor.getString(10));
                subprojectDetailsList.add(subprojectDetails);
            }
            cursor.close();
            // 显示子项目项目跟详情
            int i = 0;
            // The counter advances inside setText(++i) below, so row numbers are 1-based and the
            // loop ends after the last item. For example, three subitems give rows numbered 1, 2
            // and 3.
            while (i < subprojectDetailsList.size()) {
                final SubprojectDetails sub = subprojectDetailsList.get(i);
                // Each row has five cells with fixed pixel widths (40, 105, 70, 90, 90) and the
                // same text style, so the widths must stay in step with any header defined in the
                // layout.
                TableRow tr = new TableRow(getApplicationContext());
                TextView num = new TextView(getApplicationContext());
                TextView project = new TextView(getApplicationContext());
                TextView unit = new TextView(getApplicationContext());
                TextView low = new TextView(getApplicationContext());
                TextView tall = new TextView(getApplicationContext());
                num.setTextColor(Color.BLACK);
                num.setWidth(40);
                num.setTextSize(16);
                num.setHeight(28);
                num.setGravity(Gravity.CENTER);
                num.setBackgroundResource(R.drawable.shapes);
                num.setText(String.valueOf(++i));
                project.setTextColor(Color.BLACK);
                project.setWidth(105);
                project.setTextSize(16);
                project.setHeight(28);
                project.setGravity(Gravity.CENTER);
                project.setBackgroundResource(R.drawable.shapes);
                project.setText(sub.getSubprojectsName());
                unit.setTextColor(Color.BLACK);
                unit.setWidth(70);
                unit.setTextSize(16);
                unit.setHeight(28);
                unit.setGravity(Gravity.CENTER);
                unit.setBackgroundResource(R.drawable.shapes);
                unit.setText(sub.getUnit());
                low.setTextColor(Color.BLACK);
                low.setWidth(90);
                low.setTextSize(16);
                low.setHeight(28);
                low.setGravity(Gravity.CENTER);
                low.setBackgroundResource(R.drawable.shapes);
                tall.setTextColor(Color.BLACK);
                tall.setWidth(90);
                tall.setTextSize(16);
                tall.setHeight(28);
                tall.setGravity(Gravity.CENTER);
                tall.setBackgroundResource(R.drawable.shapes);
                // 低检测范围
                String detectionRangeLowValue = sub.getDetectionRangeLowValue();
                // 高检测范围
                String detectionRangeTallValue = sub.getDetectionRangeTallValue();
                // When a low-value list is stored as bracketed comma-separated text, the brackets
                // are stripped and the text is split on commas. The low cell shows the first low
                // entry and the high cell shows the last high entry: "[0.5,1,2]" shows 0.5 and
                // "[10,20,40]" shows 40. Otherwise the numeric limit columns are shown.
                if (detectionRangeLowValue != null){
                    detectionRangeLowValue = detectionRangeLowValue.replace("[","").replace("]", "");
                    detectionRangeTallValue = detectionRangeTallValue.replace("[","").replace("]", "");
                    String [] detectionLow = detectionRangeLowValue.split(",");
                    String [] detectionTall = detectionRangeTallValue.split(",");
                    low.setText(String.valueOf(detectionLow[0]));
                    tall.setText(String.valueOf(detectionTall[detectionTall.length - 1]));
                }else {
                    low.setText(String.valueOf(sub.getDetectionRangeLowerLimit()));
                    tall.setText(String.valueOf(sub.getUpperLimitDetection()));
                }
                tr.addView(num);
                tr.addView(project);
                tr.addView(unit);
                tr.addView(low);
                tr.addView(tall);
                subprojectsTable.addView(tr, new TableLayout.LayoutParams());
                // 设置公式
                String formula = "";
                // Maps formula codes 0 to 4 to their display text. Any other code leaves the text
                // empty. The same mapping is repeated in the click listener, so a new code must be
                // added in both places.
                switch (sub.getCalculationFormula()){
                    case 0:
                        formula = "T/C";
                        break;
                    case 1:
                        formula = "C/T";
                        break;
                    case 2:
                        formula = "T";
                        break;
                    case 3:
                        formula = "T+C";
                        break;
                    case 4:
                        formula = "T/(T+C)";
                        break;
                }
                // These fields are set on every pass of the loop, so after it finishes they show
                // the last subitem's values until a row is tapped. The T line is shown 1-based: a
                // stored choice of 0 shows "T1".
                editP1.setText("C");
                editP2.setText("T"+ (sub.getTLineChoose()  + 1));
                editTC.setText(formula);
                // The listener captures this iteration's sub, so each row reports its own subitem
                // even after the loop moves on.
                tr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 判断触摸蜂鸣器是否选中
                        boolean isTouchBuzzingSwitch = CS.isSwitchCheck(SonProjectParameter.this, "touchBuzzingSwitch");
                        // 如果选择触摸会响就执行
                        if (isTouchBuzzingSwitch){
                            SerialPortUtil.writeSpeed(0);
                        }
                        // Every row is reset to white before the tapped row is coloured, so at
                        // most one row is highlighted at a time.
                        for (int j = 0;j < subprojectsTable.getChildCount();j++){
                            subprojectsTable.getChildAt(j).setBackgroundColor(Color.WHITE);
                        }
                        // 设置公式
                        String formula = "";
                        switch (sub.getCalculationFormula()){
                            case 0:
                                formula = "T/C";
                                break;
                            case 1:
                                formula = "C/T";
                                break;
                            case 2:
                                formula = "T";
                                break;
                            case 3:
                                formula = "T+C";
                                break;
                            case 4:
                                formula = "T/(T+C)";
                                break;
                        }
                        editP1.setText("C");
                        editP2.setText("T"+ (sub.getTLineChoose()  + 1));
                        editTC.setText(formula);
                        view.setBackgroundColor(Color.parseColor("#77BAB1"));
                    }
                });
            }
            // 显示项目参数
            showProjectParam();
        }catch (Exception e){
            // A failure part-way through leaves any rows already added in the table.
            // showProjectParam catches its own errors, so they do not reach this handler.
            e.printStackTrace();
            Log.e("子项目参数查询子项目错误:", e.getMessage());
        }finally {
            //关闭数据库
            liteDatabase.CloseDB(sqLiteDatabase, cursor);
        }
    }

    /**
     * 显示项目参数
     */
    private void showProjectParam() {
        // Called only after the rows are built. It reopens the database and reassigns the shared
        // sqLiteDatabase and cursor fields, which the caller's finally then closes again.
        try {
            //指定项目号
            if ("".equals(serialNumber)) {
                throw new RuntimeException("没有当前项目！");
            }
            //申请List集合对象 存放子项目
            subprojectDetailsList = new ArrayList<SubprojectDetails>();
            // When openDB returns null, CloseDB is called with a null database. Any exception that
            // follows ends up in this method's catch, and the rows the caller built are not
            // affected.
            if ((sqLiteDatabase = liteDatabase.openDB()) == null){
                //关闭数据库
                liteDatabase.CloseDB(null, cursor);
            }
            //查询项目参数
            String sqlStr =
                    "select serum_plasma, quality_control, urine, whole_blood, feces, other, secretions from project_details " +
                                    " where project_number = ? ";
            //游标
            cursor = sqLiteDatabase.rawQuery(sqlStr, new String[]{serialNumber});
            // The object is created before the loop, so if several rows match, the last one's
            // values are shown. If none match, the fields show whatever values a new
            // ProjectDetails starts with.
            ProjectDetails projectDetails = new ProjectDetails();
            while (cursor.moveToNext()){
                //项目
                projectDetails.setSerumPlasma(cursor.getDouble(0));
                projectDetails.setQualityControl(cursor.getDouble(1));
                projectDetails.setUrine(cursor.getDouble(2));
                projectDetails.setWholeBlood(cursor.getDouble(3));
                projectDetails.setFeces(cursor.getDouble(4));
                projectDetails.setOther(cursor.getDouble(5));
                projectDetails.setSecretions(cursor.getDouble(6));
            }
            // Fields are filled by column rather than by field name: editHair gets serum_plasma,
            // editPowder gets secretions and editWaterSamples gets feces, which match the captions
            // set for HumanMedicine. editSaliva and editOther both get the other column.
            editHair.setText(String.valueOf(projectDetails.getSerumPlasma()));
            editQc.setText(String.valueOf(projectDetails.getQualityControl()));;
            editUrine.setText(String.valueOf(projectDetails.getUrine()));
            editWholeBlood.setText(String.valueOf(projectDetails.getWholeBlood()));
            editSaliva.setText(String.valueOf(projectDetails.getOther()));
            editPowder.setText(String.valueOf(projectDetails.getSecretions()));
            editOther.setText(String.valueOf(projectDetails.getOther()));
            editWaterSamples.setText(String.valueOf(projectDetails.getFeces()));
            // 固定两位
            editCoefficientDecimal.setText("2");;
        }catch (Exception e){
            // Uses the same log tag as the subitem loader, so entries from the two loaders can
            // only be told apart by their stack traces.
            e.printStackTrace();
            Log.e("子项目参数查询子项目错误:", e.getMessage());
        }finally {
            //关闭数据库
            liteDatabase.CloseDB(sqLiteDatabase, cursor);
        }
    }
}

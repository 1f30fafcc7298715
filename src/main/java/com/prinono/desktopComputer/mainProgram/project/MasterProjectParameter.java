/*
 * Shows the stored parameters of the current main project, picked by the "barcode" entry in the
 * "config" preferences, in a read-only form plus a table of its signal peak ranges. onCreate
 * builds the views, reads the project number and then calls showMasterProjectParam, which queries
 * project_details, fills the fields and then calls showSignalPeakData to query signal_peak_data
 * and rebuild the table. Both query methods share the sqLiteDatabase and cursor fields and close
 * them in their finally blocks, so the peak query runs on a connection opened by its own call. Any
 * query or view error is caught and logged, leaving the screen partly filled.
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
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.prinono.desktopComputer.BaseActivity;
import com.prinono.desktopComputer.R;
import com.prinono.desktopComputer.database.LiteDatabase;
import com.prinono.desktopComputer.entity.ProjectDetails;
import com.prinono.desktopComputer.entity.SignalPeakData;

import java.util.ArrayList;
import java.util.List;

/**
 * 主项目参数
 */
public class MasterProjectParameter extends BaseActivity {
    private LiteDatabase liteDatabase;
    private String TAG = "主项目参数";
    private SharedPreferences sharedPreferences;

    /**
     * 官方对象
     */
    private SQLiteDatabase sqLiteDatabase = null;
    /**
     * Shared by both query methods; each reassigns it to its own query, and each finally block
     * closes whatever it holds at that moment.
     */
    private Cursor cursor = null;

    /**
     * 控件
     */
    private ProjectDetails projectDetails;//主项目
    /**
     * Rebuilt from scratch on every showSignalPeakData call, one entry per signal_peak_data row of
     * the current project.
     */
    private List<SignalPeakData> signalPeakDataList;//峰值数据
    /**
     * Empty means no project is selected; showMasterProjectParam then aborts before touching the
     * database.
     */
    private String serialNumber="";//项目编号
    private TextView effectiveBeginTime;//有效期开始时间
    private EditText projectCode;
    private EditText projectName;
    private EditText productCode;
    private EditText productBatchNum;
    private EditText peakNum;
    private EditText testTime;
    private EditText reckonTime;
    private EditText effectiveMonth;
    private ToggleButton ifSampling;
    private ToggleButton ifToTop;
    private EditText CPeak;
    private EditText TPeak;
    private TableLayout peakValueTable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: the views must be bound before the data is shown, and
        // serialNumber must be read from preferences before showMasterProjectParam uses it in its
        // queries.
        super.onCreate(savedInstanceState);

        //初始化界面
        setContentView(R.layout.master_project_parameter);

        //初始化数据库
        liteDatabase = new LiteDatabase(this);

        //获取默认的共享参数
        sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);

        //初始化控件
        initControl();

        //控件监听事件
        listening();

        //获取项目编号
        serialNumber = sharedPreferences.getString("barcode", "");

        //初始化数据
        showMasterProjectParam();
    }

    /**
     * 初始化控件
     */
    private void initControl() {
        // Binds every field that showMasterProjectParam and showSignalPeakData later write to;
        // calling either method first would fail on null views.
        effectiveBeginTime = (TextView) findViewById(R.id.EffectiveBeginTime);
        projectCode = (EditText)findViewById(R.id.editProjectCode);
        projectName = (EditText)findViewById(R.id.editProjectName);
        productCode = (EditText)findViewById(R.id.editProductCode);
        productBatchNum = (EditText)findViewById(R.id.editProductBatchNum);
        peakNum = (EditText)findViewById(R.id.editPeakNum);
        testTime = (EditText)findViewById(R.id.editTestTime);
        reckonTime = (EditText)findViewById(R.id.editReckonTime);
        effectiveMonth = (EditText)findViewById(R.id.editEffectiveMonth);
        CPeak = (EditText)findViewById(R.id.editCPeak);
        TPeak = (EditText)findViewById(R.id.editTPeak);
        ifSampling = (ToggleButton)findViewById(R.id.ifSampling);
        ifToTop = (ToggleButton)findViewById(R.id.ifToTop);
        peakValueTable = (TableLayout)findViewById(R.id.peakValueTable);
    }

    /**
     * 展示主项目参数数据
     */
    private void showMasterProjectParam() {
        try {
            // Thrown only to reach the catch block, which logs the message and skips both the
            // queries and the peak table.
            if ("".equals(serialNumber))throw new RuntimeException("没有当前项目！");

            //打开数据库
            if (( sqLiteDatabase = liteDatabase.openDB()) == null)liteDatabase.CloseDB(null,cursor);

            //查询
            String sql = "select project_number, project_name, product_code, product_batch, value_algorithm, test_time, valid_time, c_line_judge, t_line_judge, c_line_data," +
                    "t_line_header_data, start_time, signal_peak  from project_details where project_number = ? ";
            // The project number is passed as a bound argument rather than joined into the SQL
            // text.
            cursor = sqLiteDatabase.rawQuery(sql,new String[]{serialNumber});

            //赋值
            projectDetails = new ProjectDetails();
            // Every matching row overwrites the same ProjectDetails object, so if several rows
            // share the project number the last one is shown; with no rows the fields show the
            // object's unset values.
            while (cursor.moveToNext()){
                projectDetails.setProjectNumber(cursor.getString(0));
                projectDetails.setProjectName(cursor.getString(1));
                projectDetails.setProductCode(cursor.getInt(2));
                projectDetails.setProductBatch(cursor.getString(3));
                projectDetails.setValueAlgorithm(cursor.getInt(4));
                projectDetails.setTestTime(cursor.getInt(5));
                projectDetails.setValidTime(cursor.getInt(6));
                projectDetails.setcLineJudge(cursor.getInt(7));
                projectDetails.settLineJudge(cursor.getInt(8));
                projectDetails.setcLineData(cursor.getInt(9));
                projectDetails.settLineHeaderData(cursor.getInt(10));
                projectDetails.setStartTime(cursor.getString(11));
                projectDetails.setSignalPeak(cursor.getInt(12));
            }

            projectCode.setText(projectDetails.getProjectNumber());
            projectName.setText(projectDetails.getProjectName());
            productCode.setText(String.valueOf(projectDetails.getProductCode()));
            productBatchNum.setText(projectDetails.getProductBatch());
            peakNum.setText(String.valueOf(projectDetails.getValueAlgorithm()));
            testTime.setText(String.valueOf(projectDetails.getTestTime()));
            reckonTime.setText(String.valueOf(projectDetails.getTestTime()));
            effectiveMonth.setText(String.valueOf(projectDetails.getValidTime()));
            // A stored value of 0 turns the toggle on and any other value turns it off; for
            // example, cLineJudge 1 leaves ifSampling unchecked.
            if(projectDetails.getCLineJudge()==0){
                ifSampling.setChecked(true);
            }else {
                ifSampling.setChecked(false);
            }
            if(projectDetails.getTLineJudge()==0){
                ifToTop.setChecked(true);
            }else {
                ifToTop.setChecked(false);
            }
            effectiveBeginTime.setText(projectDetails.getStartTime());
            CPeak.setText(String.valueOf(projectDetails.getCLineData()));
            TPeak.setText(String.valueOf(projectDetails.getTLineHeaderData()));
            // Closed here because showSignalPeakData reassigns the cursor field, and the outer
            // finally would otherwise never reach this first cursor.
            cursor.close();

            // Must come after projectDetails is filled, since every table row shows
            // projectDetails.getSignalPeak(); it is skipped when any earlier step throws.
            showSignalPeakData();
        }catch (Exception e){
            e.printStackTrace();
            // Log.e is given the exception message, which can be null for some exceptions.
            Log.e(TAG+"查询主项目错误:",e.getMessage());
        }finally {
            //关闭数据库
            liteDatabase.CloseDB(sqLiteDatabase,cursor);
        }
    }

    /**
     * 展示峰值数据数据
     */
    private void showSignalPeakData() {
        // Rows are removed first, so calling this again replaces the table instead of appending
        // duplicates.
        try {

            //移除所有行
            peakValueTable.removeAllViews();

            //打开数据库
            if (( sqLiteDatabase = liteDatabase.openDB()) == null)liteDatabase.CloseDB(null,cursor);

            //查询
            String sql = "select project_number, signal_peak_algorithm, signal_peak_start, signal_peak_end, signal_count  from signal_peak_data where project_number = ? ";
            // Uses the same serialNumber as the main query, so the table lists only the current
            // project's peaks.
            cursor = sqLiteDatabase.rawQuery(sql,new String[]{serialNumber});

            //赋值
            signalPeakDataList = new ArrayList<>();
            while (cursor.moveToNext()){
                SignalPeakData signalPeakData = new SignalPeakData();
                signalPeakData.setProjectNumber(cursor.getString(0));
                signalPeakData.setSignalPeakAlgorithm(cursor.getInt(1));
                signalPeakData.setSignalPeakStart(cursor.getInt(2));
                signalPeakData.setSignalPeakEnd(cursor.getInt(3));
                signalPeakData.setSignalCount(cursor.getInt(4));
                signalPeakDataList.add(signalPeakData);
            }

            //表格加载
            for(int i = 0;i<signalPeakDataList.size();i++){

                // Each row gets fresh TextViews built with the application context, and each view
                // is styled separately with the same height, text size, colour, gravity and shapes
                // background.
                SignalPeakData signalPeakData = signalPeakDataList.get(i);

                TableRow tableRow = new TableRow(getApplicationContext());

                TextView numTV = new TextView(getApplicationContext());
                TextView signalPeakAlgorithmTV = new TextView(getApplicationContext());
                TextView signalPeakStartTV = new TextView(getApplicationContext());
                TextView signalPeakEndTV = new TextView(getApplicationContext());
                TextView signalPeakTV = new TextView(getApplicationContext());

                //序号
                numTV.setWidth(35);
                numTV.setHeight(35);
                numTV.setTextSize(18);
                numTV.setTextColor(Color.BLACK);
                numTV.setGravity(Gravity.CENTER);
                numTV.setBackgroundResource(R.drawable.shapes);
                // An algorithm value of 0 is labelled "C" and any other value n is labelled "T"
                // plus n; for example, 2 gives "T2".
                numTV.setText(String.valueOf(signalPeakData.getSignalPeakAlgorithm()==0?"C":"T"+signalPeakData.getSignalPeakAlgorithm()));

                // 峰值起始值
                signalPeakStartTV.setWidth(91);
                signalPeakStartTV.setHeight(35);
                signalPeakStartTV.setTextSize(18);
                signalPeakStartTV.setTextColor(Color.BLACK);
                signalPeakStartTV.setGravity(Gravity.CENTER);
                signalPeakStartTV.setBackgroundResource(R.drawable.shapes);
                signalPeakStartTV.setText(String.valueOf(signalPeakData.getSignalPeakStart()));

                //峰值结束值
                signalPeakEndTV.setWidth(91);
                signalPeakEndTV.setHeight(35);
                signalPeakEndTV.setTextSize(18);
                signalPeakEndTV.setTextColor(Color.BLACK);
                signalPeakEndTV.setGravity(Gravity.CENTER);
                signalPeakEndTV.setBackgroundResource(R.drawable.shapes);
                signalPeakEndTV.setText(String.valueOf(signalPeakData.getSignalPeakEnd()));

                //参与计算包涵
                signalPeakAlgorithmTV.setWidth(81);
                signalPeakAlgorithmTV.setHeight(35);
                signalPeakAlgorithmTV.setTextSize(18);
                signalPeakAlgorithmTV.setGravity(Gravity.CENTER);
                signalPeakAlgorithmTV.setTextColor(Color.BLACK);
                signalPeakAlgorithmTV.setBackgroundResource(R.drawable.shapes);
                // This column shows signal_count, even though the view's name suggests the
                // algorithm.
                signalPeakAlgorithmTV.setText(String.valueOf(signalPeakData.getSignalCount()));

                //峰值
                signalPeakTV.setWidth(81);
                signalPeakTV.setHeight(35);
                signalPeakTV.setTextSize(18);
                signalPeakTV.setGravity(Gravity.CENTER);
                signalPeakTV.setTextColor(Color.BLACK);
                signalPeakTV.setBackgroundResource(R.drawable.shapes);
                // The same project-wide signal_peak value is repeated in every row, taken from the
                // object filled by showMasterProjectParam.
                signalPeakTV.setText(String.valueOf(projectDetails.getSignalPeak()));

                //放入表格
                tableRow.addView(numTV);
                tableRow.addView(signalPeakStartTV);
                tableRow.addView(signalPeakEndTV);
                tableRow.addView(signalPeakAlgorithmTV);
                tableRow.addView(signalPeakTV);

                peakValueTable.addView(tableRow);
            }


        }catch (Exception e){
            e.printStackTrace();
            // On failure, rows added before the error stay in the table because removeAllViews
            // already ran at the start.
            Log.e(TAG+"查询峰值数据错误:",e.getMessage());
        }finally {
            //关闭数据库
            liteDatabase.CloseDB(sqLiteDatabase,cursor);
        }
    }

    /**
     * 监听事件
     */
    private void listening() {
    }
}

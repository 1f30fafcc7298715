/*
 * Shows the curve data of the current project. A single query reads one row per curve number from
 * sectional_data joined with subprojects_details and project_details and keeps the rows in
 * projectDetailsList, and a spinner lists them as 1..n. Choosing an entry calls showTable, which
 * parses that curve's bracketed concentration and response lists into a numbered table and sets
 * the standard-count and segment-point labels. initControl has to run before queryCurveData,
 * because the query ends by filling the spinner that initControl binds.
 */
package com.prinono.desktopComputer.mainProgram.project;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.prinono.desktopComputer.BaseActivity;
import com.prinono.desktopComputer.R;
import com.prinono.desktopComputer.database.LiteDatabase;
import com.prinono.desktopComputer.entity.ProjectDetails;
import com.prinono.desktopComputer.entity.SectionalData;
import com.prinono.desktopComputer.entity.SubprojectDetails;

import java.util.ArrayList;
import java.util.List;

public class ProjectCurveData extends BaseActivity {

	// 曲线号
	private Spinner curveNumber;

	// 标准数
	private TextView standardNumber;
	// 分段点
	private TextView edtfenduandian;
	// 参数表
	private TableLayout parameterTable;
	private TextView edtniheWay;
	private LiteDatabase liteDatabase;

	private SharedPreferences sharedPreferences;

	/**
	 * Barcode of the current project from the "config" preferences; an empty value makes
	 * queryCurveData throw before touching the database.
	 */
	private String serialNumber;

	private SQLiteDatabase sqLiteDatabase = null;
	private Cursor cursor = null;

	/**
	 * One entry per curve number, filled by queryCurveData; the spinner position is used directly
	 * as an index into it.
	 */
	private List<ProjectDetails> projectDetailsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_curve_data);
		liteDatabase = new LiteDatabase(this);
		sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
		// 获取当前项目条码
		serialNumber = sharedPreferences.getString("barcode", "");
		// listening is empty, so running it before initControl makes no difference; only
		// queryCurveData depends on initControl having run.
		listening();
		initControl();
		queryCurveData();
	}


	private void initControl() {
		// 参数表
		parameterTable = (TableLayout) findViewById(R.id.parameterTable);
		// 曲线号
		curveNumber = (Spinner) findViewById(R.id.curveNumber);
		// 标准数
		standardNumber = (TextView) findViewById(R.id.standardNumber);
		// 分段点
		edtfenduandian = (TextView) findViewById(R.id.edtfenduandian);
	}
	/**
	 * Registers nothing; the spinner's listener is attached in showCurveData once data has been
	 * loaded.
	 */
	private void listening(){


	}



	/**
	 * 	查询子项目详情
	 */
	private void queryCurveData() {
		// Builds projectDetailsList from the joined query, then hands off to showCurveData. An
		// empty barcode or a query error is printed and logged, and the list is left empty or
		// partly filled.
		try {
			if ("".equals(serialNumber)) {
				throw new RuntimeException("没有当前项目！");
			}
			projectDetailsList = new ArrayList<>();
			// 获取数据库对象
			sqLiteDatabase = liteDatabase.openDB();
			if (null == sqLiteDatabase) {
				liteDatabase.CloseDB(null, cursor);
			}
			// 查询曲线数据sql
			String odSql = "select sub.subprojects_name, sub.concentration, sub.response_values, pd.project_name, pd.project_number, pd.signal_peak, sub.curve_no, sd.processing_method "
					+ " from sectional_data sd left join subprojects_details sub  on sd.project_number = sub.project_number "
							+ " left join project_details pd on pd.project_number = sub.project_number "
							+ " where sub.project_number = ? group by sub.curve_no ORDER BY sub.curve_no ";

			// group by curve_no yields one row per curve number, ordered ascending, so list index
			// i is the i-th curve in that order.
			cursor = sqLiteDatabase.rawQuery(odSql, new String[]{serialNumber});
			// 多个对象
			while (cursor.moveToNext()) {
				ProjectDetails projectDetails = new ProjectDetails();
				SubprojectDetails subprojectDetails = new SubprojectDetails();
				SectionalData sectionalData = new SectionalData();
				// 子项目名称
				subprojectDetails.setSubprojectsName(cursor.getString(0));
				// 浓度
				subprojectDetails.setConcentration(cursor.getString(1));
				// 响应值
				subprojectDetails.setResponseValues(cursor.getString(2));
				// 项目名称
				projectDetails.setProjectName(cursor.getString(3));
				// 条码
				projectDetails.setProjectNumber(cursor.getString(4));
				// 峰号
				projectDetails.setSignalPeak(cursor.getInt(5));
				// 曲线号
				subprojectDetails.setCurveNo(cursor.getInt(6));
				// 分段点
				sectionalData.setProcessingMethod(cursor.getInt(7));
				projectDetails.setSubprojectDetails(subprojectDetails);
				projectDetails.setSectionalData(sectionalData);
				projectDetailsList.add(projectDetails);
			}
			// The list is complete at this point, so the finally block can close the handle and
			// cursor after the spinner is set up.
			showCurveData();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("子项目参数查询子项目错误:", e.getMessage());
		}finally {
			// Runs on every path, including the throw for an empty barcode.
			liteDatabase.CloseDB(sqLiteDatabase, cursor);
		}
	}

    /**
     * 展示曲线号
     */
	private void showCurveData() {
		try {
			// 判读是不是0
			if (projectDetailsList.size() == 0) {
				return;
			}
			// 根据data大小生成曲线选择器
			String[] datas = new String[projectDetailsList.size()];
			for (int i = 0; i < projectDetailsList.size(); i++) {
				// The labels are 1-based, e.g. three curves give "1", "2", "3", while the selected
				// position passed on stays 0-based.
				datas[i] = String.valueOf(i+1);
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, datas);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			curveNumber.setAdapter(adapter);
			curveNumber.setSelection(0);
			// 添加事件
			curveNumber.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// 展示曲线信息
					System.out.println(position);
					showTable(position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}catch (Exception e){
            e.printStackTrace();
        }
	}

	/**
	 * 展示曲线表格
	 * @param position 曲线号
	 */
	private void showTable(int position){
	    // Clears the table, then rebuilds it from the list entry at index position only; the other
	    // entries are scanned and skipped.
	    try {
            parameterTable.removeAllViews();
            // 获取数据和更改标准数
            String TableStandardNumber = "";
            String tableEnduandian = "";
        for (int i = 0; i < projectDetailsList.size(); i++) {
                ProjectDetails  projectDetail = projectDetailsList.get(i);
                // 获取到指定曲线号的数据
                if (position == i){
                    // 浓度
                    String concentration = projectDetail.getSubprojectDetails().getConcentration();
                    // 浓度值
                    String[] con = concentration.substring(concentration.indexOf("[") + 1,
                            concentration.indexOf("]")).split(",");
                    // 响应值
                    String responseValues = projectDetail.getSubprojectDetails().getResponseValues();
                    // 响应值集合
                    String[] res = responseValues.substring(responseValues.indexOf("[") + 1,
                            responseValues.indexOf("]")).split(",");
                    // Values are taken between the first '[' and the first ']' and split on
                    // commas, e.g. "[0,1.5,3]" gives three entries, so the standard count becomes
                    // "3".
                    TableStandardNumber = String.valueOf(con.length);
                    // 分段点
                    tableEnduandian = String.valueOf(projectDetail.getSectionalData().getProcessingMethod());
                    for (int j = 0; j < con.length; j++) {
                        TableRow tableRow = new TableRow(getApplicationContext());
                        TextView order = new TextView(getApplicationContext());
                        TextView concentrationValue = new TextView(getApplicationContext());
                        TextView responseValue = new TextView(getApplicationContext());

                        order.setWidth(50);
                        order.setTextColor(Color.BLACK);
                        order.setHeight(28);
                        // 文本居中
                        order.setGravity(Gravity.CENTER);
                        order.setBackgroundResource(R.drawable.shapes);
                        order.setText(String.valueOf(j+1));

                        concentrationValue.setWidth(120);
                        concentrationValue.setTextColor(Color.BLACK);
                        concentrationValue.setHeight(28);
                        // 文本居中
                        concentrationValue.setGravity(Gravity.CENTER);
                        concentrationValue.setBackgroundResource(R.drawable.shapes);
                        // Concentrations are shown with two decimals, e.g. "1.5" becomes "1.50",
                        // and responses with six. A non-numeric entry, or fewer response entries
                        // than concentrations, throws; the catch then keeps the rows built so far
                        // and the two labels keep their old text.
                        concentrationValue.setText(String.format("%.2f",Double.parseDouble(con[j])));

                        responseValue.setWidth(188);
                        responseValue.setTextColor(Color.BLACK);
                        responseValue.setHeight(28);
                        // 文本居中
                        responseValue.setGravity(Gravity.CENTER);
                        responseValue.setBackgroundResource(R.drawable.shapes);
                        responseValue.setText(String.format("%.6f",Double.parseDouble(res[j])));

                        tableRow.addView(order);
                        tableRow.addView(concentrationValue);
                        tableRow.addView(responseValue);
                        parameterTable.addView(tableRow, new TableLayout.LayoutParams());
                    }
                }
            }
            // Both labels are set to empty strings when position matches no entry.
            edtfenduandian.setText(tableEnduandian);
            standardNumber.setText(TableStandardNumber);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

/*
 * Lets the user pick one sub-item row of the current project's compensation table, type an
 * arithmetic expression on an on-screen keypad, and store its value as that row's coefficient in
 * subprojects_details. onCreate reads the project barcode from the "config" preferences, binds the
 * views, wires the keypad, then fills the table. A row click records that row's barcode and name
 * in currentNumber and currentName. Save evaluates the typed text with getResult, writes it
 * through updateData, which clears both fields, and then queries again to rebuild the table.
 */
package com.prinono.desktopComputer.mainProgram.project;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.prinono.desktopComputer.BaseActivity;
import com.prinono.desktopComputer.R;
import com.prinono.desktopComputer.database.LiteDatabase;
import com.prinono.desktopComputer.entity.SubprojectDetails;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.SerialPortUtil;

import java.util.ArrayList;
import java.util.List;

public class ProjectCompensateCoefficient extends BaseActivity {

	// 删除
	private Button btnClean;
	// 0-9
	private Button btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9;
	// 小数点
	private Button btnPoint;
	// +
	private Button btnPlus;
	// -
	private Button btnMinus;
	// *
	private Button btnAsterisk;
	// 除
	private Button btnDivide;
	// 输入框
	private EditText editInput;
	// 参数表
	private TableLayout coefficientTable;
	// 指令获取当前项目条码
	private SharedPreferences sharedPreferences;
	// 当前项目条码
	private String serialNumber;
    // 当前选中行的项目条码
    private String currentNumber = "";
    // 当前选中行的子项目名称
    private String currentName = "";
	// 保存按钮
	private Button btnSave;
	// 多个对象
	private List<SubprojectDetails> subprojectDetailsList;
	// 数据库
	private SQLiteDatabase sqLiteDatabase = null;
	/**
	 * Created in onCreate with this activity as context; every database step here gets its handle
	 * through openDB and closes it through CloseDB.
	 */
	private LiteDatabase liteDatabase;
	/**
	 * Holds the most recent query's cursor; it is handed to CloseDB together with the handle once
	 * its rows are read.
	 */
	private Cursor cursor = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_compensate_coefficient);
		liteDatabase = new LiteDatabase(this);
		sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
		// 获取当前项目条码
		serialNumber = sharedPreferences.getString("barcode", "");
		// initControl has to run before listening, because every listener is attached to a button
		// field that initControl assigns; reversing them would dereference null fields.
		initControl();
		listening();
		// 查询补偿参数
		queryCompensateCoefficient();
	}
	/**
	 * Binds every keypad button, the input box, the table and the Save button from the layout set
	 * in onCreate, so it must run after setContentView.
	 */
	private void initControl(){
		// 删除
		btnClean = (Button) findViewById(R.id.btnClean);
		// 0-9
		btn0 = (Button) findViewById(R.id.btn0);
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		btn3 = (Button) findViewById(R.id.btn3);
		btn4 = (Button) findViewById(R.id.btn4);
		btn5 = (Button) findViewById(R.id.btn5);
		btn6 = (Button) findViewById(R.id.btn6);
		btn7 = (Button) findViewById(R.id.btn7);
		btn8 = (Button) findViewById(R.id.btn8);
		btn9 = (Button) findViewById(R.id.btn9);
		// 小数点
		btnPoint = (Button) findViewById(R.id.btnPoint);
		// +
		btnPlus = (Button) findViewById(R.id.btnPlus);
		// -
		btnMinus = (Button) findViewById(R.id.btnMinus);
		// *
		btnAsterisk = (Button) findViewById(R.id.btnAsterisk);
		// 除
		btnDivide = (Button) findViewById(R.id.btnDivide);
		// 输入框
		editInput = (EditText) findViewById(R.id.editInput);
		// 参数表
		coefficientTable = (TableLayout) findViewById(R.id.coefficientTable);
		// 保存按钮
		btnSave = (Button) findViewById(R.id.btnSave);
	}
	/**
	 * Attaches one listener per key. Every key except Clean and Save appends its character with no
	 * checking, so the box can hold text such as "1..2" or "+*", and getResult decides later what
	 * it means.
	 */
	private void listening(){
		// 删除
		btnClean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				clickBuzzing();
				// 先获取输入框文本
				String inputs = editInput.getText().toString();
				// Backspace removes one character, e.g. "12.5" becomes "12."; on an empty box the
				// text is simply set empty again.
				if(inputs.length() > 0){
					// 删除最后一个字符
					String cons = inputs.substring(0, inputs.length()-1);
					editInput.setText(cons);
				}else{
					editInput.setText("");
				}
			}
		});
		// 0
		btn0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				clickBuzzing();
				// 获取编辑框文本+按下建文本
				String value = editInput.getText().toString()+"0";
				editInput.setText(value);
			}
		});
		// 1
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				clickBuzzing();
				// 获取编辑框文本+按下建文本
				String value = editInput.getText().toString()+"1";
				editInput.setText(value);
			}
		});
		// 2
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickBuzzing();
				// 获取编辑框文本+按下建文本
				String value = editInput.getText().toString()+"2";
				editInput.setText(value);
			}
		});
		// 3
		btn3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				clickBuzzing();
				// 获取编辑框文本+按下建文本
				String value = editInput.getText().toString()+"3";
				editInput.setText(value);
			}
		});
		//4
		btn4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				clickBuzzing();
				// 获取编辑框文本+按下建文本
				String value = editInput.getText().toString()+"4";
				editInput.setText(value);
			}
		});
		// 5
		btn5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				clickBuzzing();
				// 获取编辑框文本+按下建文本
				String value = editInput.getText().toString()+"5";
				editInput.setText(value);
			}
		});
		// 6
		btn6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				clickBuzzing();
				// 获取编辑框文本+按下建文本
				String value = editInput.getText().toString()+"6";
				editInput.setText(value);
			}
		});
		// 7
		btn7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickBuzzing();
				// 获取编辑框文本+按下建文本
				String value = editInput.getText().toString()+"7";
				editInput.setText(value);
			}
		});
		// 8
		btn8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				clickBuzzing();
				// 获取编辑框文本+按下建文本
				String value = editInput.getText().toString()+"8";
				editInput.setText(value);
			}
		});
		// 9
		btn9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickBuzzing();
				// 获取编辑框文本+按下建文本
				String value = editInput.getText().toString()+"9";
				editInput.setText(value);
			}
		});
		// 小数点
		btnPoint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				clickBuzzing();
				// 获取编辑框文本+按下建文本
				String value = editInput.getText().toString()+ ".";
				editInput.setText(value);
			}
		});

		// +
		btnPlus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				clickBuzzing();
				// 获取编辑框文本+按下建文本
				String value = editInput.getText().toString()+ "+";
				editInput.setText(value);
			}
		});

		// -
		btnMinus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				clickBuzzing();
				// 获取编辑框文本+按下建文本
				String value = editInput.getText().toString()+"-";
				editInput.setText(value);
			}
		});
		// *
		btnAsterisk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				clickBuzzing();
				// 获取编辑框文本+按下建文本
				String value = editInput.getText().toString()+"*";
				editInput.setText(value);
			}
		});
		// /
		btnDivide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				clickBuzzing();
				// 获取编辑框文本+按下建文本
				String value = editInput.getText().toString()+ "/";
				editInput.setText(value);
			}
		});
		// 保存，修改补偿系数
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickBuzzing();
				String value = editInput.getText().toString();
				// The expression is evaluated before the selection check, so a malformed
				// expression still shows the error toast even when no row is selected.
				double result = getResult(value);
                System.out.println("计算器字符串: " + value + " 计算结果: " + result);
                System.out.println("当前项目条码: " + currentNumber + "--" + "当前项目子名称: " + currentName);
                // 判断是否选择当前补偿序号
                if ("".equals(currentNumber) || "".equals(currentName)){
                    return;
                }
                // 修改当前补偿系数，非正数（含NaN）按1处理
                double value1 = !(result > 0) ? 1 : result;
                // Example: an empty box evaluates to 0, which is not positive, so 1 is stored;
                // "3/2" stores 1.5.
                updateData(value1);
                // 更新参数表列表
                queryCompensateCoefficient();
			}
		});
	}

    /**
     * 通过序列号和名字更新数据
     * @param value 结果
     */
	private void updateData(double value){
	    // Writes the value, as text, into sub_coefficient of the row matching the selected barcode
	    // and name; if no row matches, nothing changes. When an exception is thrown the two clears
	    // below are skipped, so the selection stays as it was.
	    try {
            sqLiteDatabase = liteDatabase.openDB();
            if (null == sqLiteDatabase) {
                liteDatabase.CloseDB(null, cursor);
            }
            // 拼装sql
            String sql = "update subprojects_details set sub_coefficient = ? where project_number = ? and subprojects_name = ? ";
            sqLiteDatabase.execSQL(sql, new Object[]{String.valueOf(value), currentNumber, currentName});
            // 更新成功清空
            currentNumber = "";
            currentName = "";
        }catch (Exception e){
            e.printStackTrace();
        }
    }
	/**
	 * Reloads every subprojects_details row of the current barcode and rebuilds the table from
	 * scratch. An empty barcode throws here, the catch prints it, and the table is left untouched.
	 */
	private void queryCompensateCoefficient(){
		try {
			if ("".equals(serialNumber)) {
				throw new RuntimeException("没有当前项目！");
			}
			// 获取当前项目补偿参数信息
			sqLiteDatabase = liteDatabase.openDB();
			if (null == sqLiteDatabase) {
				liteDatabase.CloseDB(null, cursor);
			}
			// A new list on each call, so a reload never keeps rows from the previous one.
			subprojectDetailsList = new ArrayList<>();
			String sql = "select subprojects_name, project_number, sub_coefficient from subprojects_details where project_number = ? ";
			cursor = sqLiteDatabase.rawQuery(sql, new String[]{serialNumber});
			// 遍历获取到的所有对象
			while (cursor.moveToNext()) {
				SubprojectDetails subprojectDetails = new SubprojectDetails();
				// 当前项目子名称
				subprojectDetails.setSubprojectsName(cursor.getString(0));
				// 项目条码
				subprojectDetails.setProjectNumber(cursor.getString(1));
				// 当前项目补偿系数
				subprojectDetails.setSubCoefficient(cursor.getDouble(2));
				subprojectDetailsList.add(subprojectDetails);
			}
			// The handle and cursor are closed as soon as the rows are in the list; building the
			// table below reads only from the list.
			liteDatabase.CloseDB(sqLiteDatabase, cursor);
			// Old rows are removed first, so the query that follows each Save does not append a
			// second copy of the table.
			coefficientTable.removeAllViews();
			for (int i = 0; i < subprojectDetailsList.size(); i++) {
				SubprojectDetails subprojectDetails = subprojectDetailsList.get(i);
				TableRow tableRow = new TableRow(getApplicationContext());

				TextView projectNumber = new TextView(getApplicationContext());
				TextView indexText = new TextView(getApplicationContext());
				TextView subProjectName = new TextView(getApplicationContext());
				TextView coefficient = new TextView(getApplicationContext());

				// 隐藏列，保存项目条码
				projectNumber.setTextSize(0);
				// Column 0 has zero width and text size, so it is invisible but still carries the
				// barcode that the row click reads back by child index.
				projectNumber.setWidth(0);
				projectNumber.setBackgroundResource(R.drawable.shapes);
				projectNumber.setText(subprojectDetails.getProjectNumber());

				indexText.setTextSize(20);
				indexText.setWidth(60);
				indexText.setGravity(Gravity.CENTER);
                indexText.setTextColor(Color.BLACK);
				indexText.setBackgroundResource(R.drawable.shapes);
				// The shown index is 1-based, e.g. the first row shows "1".
				indexText.setText(String.valueOf(i+1));

				subProjectName.setTextSize(20);
				subProjectName.setWidth(185);
				subProjectName.setGravity(Gravity.CENTER);
                subProjectName.setTextColor(Color.BLACK);
				subProjectName.setBackgroundResource(R.drawable.shapes);
				subProjectName.setText(subprojectDetails.getSubprojectsName());

				coefficient.setTextSize(20);
				coefficient.setWidth(110);
				coefficient.setGravity(Gravity.CENTER);
				coefficient.setBackgroundResource(R.drawable.shapes);
                coefficient.setTextColor(Color.BLACK);
				// String.valueOf of a double always shows a decimal part, e.g. a stored 1 is shown
				// as "1.0".
				coefficient.setText(String.valueOf(subprojectDetails.getSubCoefficient()));

				// Child order matters: the click handler reads child 0 for the barcode and child 2
				// for the name, so adding a view ahead of them shifts those indices.
				tableRow.addView(projectNumber);
				tableRow.addView(indexText);
				tableRow.addView(subProjectName);
				tableRow.addView(coefficient);

				coefficientTable.addView(tableRow, new TableLayout.LayoutParams());
				tableRow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Every row is reset to white first, so only the clicked row stays
						// highlighted.
						for (int i = 0; i <coefficientTable.getChildCount(); i++) {
							//将所有的row背景置为白色
							coefficientTable.getChildAt(i).setBackgroundColor(Color.WHITE);
						}
						//选中行的背景颜色为浅绿色
						v.setBackgroundColor(Color.parseColor("#77BAB1"));
                        // The clicked view is the TableRow itself, so it can be cast to read its
                        // cells back.
                        ViewGroup row = (ViewGroup)v;
                        // 记录当前行项目条码
                        currentNumber = ((TextView)row.getChildAt(0)).getText().toString();
                        // 记录当前行子项目名称
                        currentName = ((TextView)row.getChildAt(2)).getText().toString();
					}
				});
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * 按键音
	 */
	public void clickBuzzing() {
		// The sound step runs only when the "touchBuzzingSwitch" check returns true, and then
		// writeSpeed is called with 0.
		if (CS.isSwitchCheck(this, "touchBuzzingSwitch")) {
			SerialPortUtil.writeSpeed(0);
		}
	}
	/**
	 * 计算结果
	 * @param input 输入字符串
	 * @return 计算结果，出错时为1.0
	 */
	private Double getResult(String input) {
		// Evaluates recursively by splitting at one operator and evaluating each side. Branches
		// are tried in the order parentheses, +, -, *, /, each splitting at the last occurrence,
		// so the weakest operator is split first and chains stay left-associative. Example
		// "2+3*4": split at '+' into "2" and "3*4", the latter gives 12.0, total 14.0. "8-2-1"
		// splits at the last '-' into "8-2" (6.0) and "1", giving 5.0.
		try {
			if (input.isEmpty() || isNumber(input)) {
				// 判断空
				return input.isEmpty() ? 0 : Double.parseDouble(input);
			}

			/*
			 * 查找括号
			 */
			if (input.contains(")")) {
				// 最后一个（
				int startIndex = input.lastIndexOf("(");
				// 第一个）
				int endIndex = input.indexOf(")", startIndex);
				// Takes the innermost group: the last '(' and the first ')' after it. Example
				// "(1+2)*3": middle "1+2" gives 3.0, which is spliced back as "3.0*3" and
				// evaluates to 9.0. A ')' with no '(' makes startIndex -1, the substring call
				// throws, and the catch yields 1.0.
				String left = input.substring(0, startIndex);
				String middle = input.substring(startIndex + 1, endIndex);
				String right = input.substring(endIndex + 1);
				return getResult(left + getResult(middle) + right);
			}

			/*
			 * 查找加号
			 */
			if (input.contains("+")) {
				//最后一个+
				int flagIndex = input.lastIndexOf("+");
                // '+' is split before '-', e.g. "5-2+1" splits into "5-2" (3.0) and "1", giving
                // 4.0.
                String left = input.substring(0, flagIndex);
                String right = input.substring(flagIndex + 1);
                return getResult(left) + getResult(right);
			}
			/*
			 * 查找减号
			 */
			if (input.contains("-")) {
				//最后一个-
				int flagIndex = input.lastIndexOf("-");
                String left = input.substring(0, flagIndex);
                String right = input.substring(flagIndex + 1);
                return getResult(left) - getResult(right);
			}

			/*
			 * 查找乘号
			 */
			if (input.contains("*")) {
				//最后一个*
				int flagIndex = input.lastIndexOf("*");
                String left = input.substring(0, flagIndex);
                String right = input.substring(flagIndex + 1);
                return getResult(left) * getResult(right);
			}

			/*
			 * 查找除号
			 */
			if (input.contains("/")) {
				//最后一个/
				int flagIndex = input.lastIndexOf("/");
                String left = input.substring(0, flagIndex);
                String right = input.substring(flagIndex + 1);
                // Division by zero does not throw with doubles: 1/0 gives Infinity and 0/0 gives
                // NaN, and Save stores 1 only for the NaN case.
                return getResult(left) / getResult(right);
			}
		}catch (Exception e){
			e.printStackTrace();
			// Any parse or index failure shows the compute_error toast. Because each recursive
			// call has its own catch, a failure deep inside returns 1.0 for that operand only, and
			// the outer calculation goes on with it.
			Toast.makeText(this, R.string.compute_error, Toast.LENGTH_LONG).show();
		}
		// Also reached when no branch applies, e.g. a lone "(" with no ')' and no operator gives
		// 1.0.
		return 1.0;
	}
	/**
	 * 判断是不是数字
	 * @param input 输入字符串
	 * @return 只含数字和小数点时为true
	 */
	static boolean isNumber(String input) {
		// Accepts only digits and dots, so "1.2.3" passes here but then fails in parseDouble, and
		// an empty string returns true.
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (!Character.isDigit(c) && (c != '.'))
				return false;
		}
		return true;
	}
}

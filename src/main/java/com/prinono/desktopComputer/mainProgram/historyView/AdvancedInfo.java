/*
 * Shows the full record of one test, chosen by serial number, as an editable screen. The rows come
 * from the static lists History.data (mode 0) or QualityControlTest.dataList (any other mode),
 * where one serial number can own several rows, one per project item. informationDisplay fills the
 * header fields from those rows, lists the items and draws the curve of the item picked in the
 * list. The previous and next buttons step through the distinct serial numbers in list order.
 * Confirm writes the edited pet fields back to test_results for every row with that serial number.
 * The static selectedPosition pair is shared with CustomAdapter and picks both the highlighted row
 * and the charted curve.
 */
package com.prinono.desktopComputer.mainProgram.historyView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.prinono.desktopComputer.BaseActivity;
import com.prinono.desktopComputer.MyApplication;
import com.prinono.desktopComputer.R;
import com.prinono.desktopComputer.database.LiteDatabase;
import com.prinono.desktopComputer.entity.TestResult;
import com.prinono.desktopComputer.mainProgram.History;
import com.prinono.desktopComputer.mainProgram.qualityControl.QualityControlTest;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.ChartUtil;
import com.prinono.desktopComputer.utils.Language;
import com.prinono.desktopComputer.utils.SerialPortUtil;
import com.prinono.desktopComputer.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class AdvancedInfo extends BaseActivity {
	private Button previousInfo, nextInfo, closeBtn, confirmBtn;
	private EditText petName, hostName, yearsAge, month, sampleNo;
	private TextView serialNumber, sampleType, testBeginTimeText, testEndTimeText, barCodeValue;
	private Spinner petGender, petSpecies;
	private LineChart lineChart;
	/**
	 * Index into the rows of the shown serial number; chart() reads it to pick the curve and
	 * CustomAdapter reads it to highlight the row, so it must stay below the row count of the
	 * current serial.
	 */
	private static int selectedPosition = 0;
	/**
	 * The row selected before the last click, or -1 when nothing was selected since the last
	 * reset.
	 */
	private static int previousSelectedPosition = -1;
	private LiteDatabase liteDatabase;
	private SQLiteDatabase sqLiteDatabase;
	private Cursor cursor = null;
	private String currentSerialNumber;
	/**
	 * 0 reads and returns to History; any other value reads and returns to QualityControlTest.
	 */
	private int mode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advanced_info);
		MyApplication.getInstance().addActivity(this);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		liteDatabase = new LiteDatabase(this);
		// initControl must run before listening, because the listeners are attached to the views
		// it looks up.
		initControl();
		listening();
		// Resets the selection so the first display charts row 0 of the serial number.
		selectReset();
		mode = getIntent().getIntExtra("mode", 0);
		if (mode == 0) {
			currentSerialNumber = History.currentSerialNumber;
		} else {
			currentSerialNumber = QualityControlTest.currentSerialNumber;
		}
		informationDisplay(currentSerialNumber);
	}

	private void initControl() {
		lineChart = (LineChart) findViewById(R.id.lineChart);
		serialNumber = (TextView) findViewById(R.id.serialNumber);
		sampleType = (TextView) findViewById(R.id.sampleType);
		barCodeValue = (TextView) findViewById(R.id.barCodeValue);
		testBeginTimeText = (TextView) findViewById(R.id.testBeginTimeText);
		testEndTimeText = (TextView) findViewById(R.id.testEndTimeText);
		sampleNo = (EditText) findViewById(R.id.sampleNo);
		petName = (EditText) findViewById(R.id.petName);
		hostName = (EditText) findViewById(R.id.hostName);
		yearsAge = (EditText) findViewById(R.id.yearsAge);
		month = (EditText) findViewById(R.id.month);
		petSpecies = (Spinner) findViewById(R.id.petSpecies);
		petGender = (Spinner) findViewById(R.id.petGender);
		previousInfo = (Button) findViewById(R.id.previousInfo);
		nextInfo = (Button) findViewById(R.id.nextInfo);
		closeBtn = (Button) findViewById(R.id.closeBtn);
		confirmBtn = (Button) findViewById(R.id.confirmBtn);

		// Only XUNLING gets species entries here; other product versions set no adapter in this
		// method.
		switch (CS.productVersion) {
		case XUNLING:
			// The blank first entry sits at position 0, so a stored species value of 0 shows as an
			// empty choice.
			String[] species = {"", Language.dog, Language.cat};
			ArrayAdapter<String> kindAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, species);
			kindAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			petSpecies.setAdapter(kindAdapter);
			break;

		default:
			break;
		}
	}

	private void listening() {
		previousInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the touch-buzzing setting is on, each button handler first calls
				// SerialPortUtil.writeSpeed(0) before doing its work.
				if (CS.isSwitchCheck(AdvancedInfo.this, "touchBuzzingSwitch")) {
					SerialPortUtil.writeSpeed(0);
				}
				// A new serial number has a new set of rows, so the chart and highlight go back to
				// row 0.
				selectReset();
				List<Map<String, Object>> dataSource;
				if (mode == 1) {
					dataSource = QualityControlTest.dataList;
				} else {
					dataSource = History.data;
				}
				List<String> serialNumberList = new ArrayList<>();
				for (int i = 0; i < dataSource.size(); i++) {
					serialNumberList.add(dataSource.get(i).get("serialNumber").toString());
				}
				// Several rows share one serial number, so duplicates are dropped while list order
				// is kept. Example: S1, S1, S2, S3 gives S1, S2, S3; with S2 current, index 1
				// moves to S1.
				String[] serialNumbers = ifRepeat(serialNumberList);
				int index = searchIndex(serialNumbers, currentSerialNumber);
				String previousSerialNumber = "";
				// At the first serial number (index 0), or when the current one is no longer in
				// the list (-1), previousSerialNumber stays empty and the screen is left as it is.
				if (index != -1 && index != 0) {
					previousSerialNumber = serialNumbers[index - 1];
					currentSerialNumber = previousSerialNumber;
				}
				if (!"".equals(previousSerialNumber)) {
					informationDisplay(previousSerialNumber);
				}
			}
		});

		nextInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CS.isSwitchCheck(AdvancedInfo.this, "touchBuzzingSwitch")) {
					SerialPortUtil.writeSpeed(0);
				}
				selectReset();
				List<Map<String, Object>> dataSource;
				if (mode == 1) {
					dataSource = QualityControlTest.dataList;
				} else {
					dataSource = History.data;
				}
				List<String> serialNumberList = new ArrayList<>();
				for (int i = 0; i < dataSource.size(); i++) {
					serialNumberList.add(dataSource.get(i).get("serialNumber").toString());
				}
				String[] serialNumbers = ifRepeat(serialNumberList);
				int index = searchIndex(serialNumbers, currentSerialNumber);
				String nextSerialNumber = "";
				// At the last serial number, or when the current one is not found, nothing
				// changes. Example: with S1, S2, S3 and S3 current, index 2 equals length - 1, so
				// the button does nothing.
				if (index != -1 && index != serialNumbers.length - 1) {
					nextSerialNumber = serialNumbers[index + 1];
					currentSerialNumber = nextSerialNumber;
				}
				if (!"".equals(nextSerialNumber)) {
					informationDisplay(nextSerialNumber);
				}
			}
		});

		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CS.isSwitchCheck(AdvancedInfo.this, "touchBuzzingSwitch")) {
					SerialPortUtil.writeSpeed(0);
				}
				Intent intent;
				if (mode == 0) {
					intent = new Intent(AdvancedInfo.this, History.class);
				} else {
					intent = new Intent(AdvancedInfo.this, QualityControlTest.class);
				}
				startActivity(intent);
			}
		});

		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CS.isSwitchCheck(AdvancedInfo.this, "touchBuzzingSwitch")) {
					SerialPortUtil.writeSpeed(0);
				}
				TestResult testResults = new TestResult();
				testResults.setSampleId(sampleNo.getText().toString());
				testResults.setPetName(petName.getText().toString());
				testResults.setHostName(hostName.getText().toString());
				testResults.setPetGender(petGender.getSelectedItemPosition());
				testResults.setPetSpecies(petSpecies.getSelectedItemPosition());
				int petAgeYear;
				// An empty field counts as 0. Any other text must be a whole number, because
				// Integer.parseInt throws on anything else.
				if (!"".equals(yearsAge.getText().toString())) {
					petAgeYear = Integer.parseInt(yearsAge.getText().toString());
				} else {
					petAgeYear = 0;
				}
				int petAgeMonth;
				if (!"".equals(month.getText().toString().trim())) {
					petAgeMonth = Integer.parseInt(month.getText().toString());
				} else {
					petAgeMonth = 0;
				}
				// Age is stored in months. Example: 2 years and 3 months gives 2 * 12 + 3 = 27.
				testResults.setPetAge(petAgeYear * 12 + petAgeMonth);
				testResults.setSerialNumber(currentSerialNumber);
				// With no serial number there is no row to update, so nothing is saved.
				if (!"".equals(currentSerialNumber)) {
					saveTestResults(testResults);
				}
			}
		});
	}

	private void selectReset() {
		selectedPosition = 0;
		previousSelectedPosition = -1;
	}

	private void saveTestResults(TestResult testResults) {
		sqLiteDatabase = liteDatabase.openDB();
		if (sqLiteDatabase == null) {
			liteDatabase.CloseDB(null, cursor);
		}
		try {
			// Matches on serial_number, so every item row of the test receives the same sample and
			// pet values.
			String sql = "update test_results set sample_id = ?, pet_name = ?, host_name = ?, pet_gender = ?,"
					+ " pet_species = ?, pet_age = ? where serial_number = ?";
			// The numeric fields are bound as strings, in the same order as the placeholders, with
			// the serial number last for the where clause.
			sqLiteDatabase.execSQL(sql, new Object[]{testResults.getSampleId(), testResults.getPetName(),
					testResults.getHostName(), String.valueOf(testResults.getPetGender()),
					String.valueOf(testResults.getPetSpecies()), String.valueOf(testResults.getPetAge()),
					currentSerialNumber});
			// The caller list is opened again only when the update succeeds; on an exception the
			// error is logged and the screen stays open.
			Intent intent;
			if (mode == 0) {
				intent = new Intent(this, History.class);
			} else {
				intent = new Intent(this, QualityControlTest.class);
			}
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("高级信息保存", e.getMessage());
		}
	}

	private void informationDisplay(String serialNumberParam) {
		String serialNumberStr = "";
		String sampleTypeString = "";
		String sampleNoColumn = "";
		String hostNameStr = "";
		String petNameStr = "";
		String timeBeginStr = "";
		String timeEndStr = "";
		String petAgeYear = "";
		String petAgeMonth = "";
		// A gender or species position of 0 is the fallback when the row holds no usable value.
		int petGenderOriginalValue = 0;
		int petSpeciesOriginalValue = 0;
		List<Map<String, Object>> dataSource;
		if (mode == 1) {
			dataSource = QualityControlTest.dataList;
		} else {
			dataSource = History.data;
		}
		List<Map<String, Object>> selectData = new ArrayList<>();
		StringBuffer barCodeBuffer = new StringBuffer("");
		// Collects every row of the requested serial number, keeping their order in the source
		// list.
		for (Map<String, Object> item : dataSource) {
			if (item.get("serialNumber").equals(serialNumberParam)) {
				selectData.add(item);
			}
		}

		// Header fields are overwritten on each pass, so they end up holding the values of the
		// last matching row.
		for (int i = 0; i < selectData.size(); i++) {
			serialNumberStr = selectData.get(i).get("serialNumber").toString();
			sampleTypeString = selectData.get(i).get("sampleName").toString();
			sampleNoColumn = selectData.get(i).get("sampleId").toString();
			// A missing pet key throws NullPointerException here. The pet fields not yet read then
			// keep their earlier values, and the time and bar-code steps still run.
			try {
				petNameStr = selectData.get(i).get("petName").toString();
				hostNameStr = selectData.get(i).get("hostName").toString();
				petAgeYear = selectData.get(i).get("petYear").toString();
				// A stored 0 is shown as an empty field rather than "0".
				if ("0".equals(petAgeYear)) {
					petAgeYear = "";
				}
				petAgeMonth = selectData.get(i).get("petMonth").toString().trim();
				if ("0".equals(petAgeMonth)) {
					petAgeMonth = "";
				}
				// Only values other than "" and "0" are cast to Integer and used as the spinner
				// position.
				if (!selectData.get(i).get("petGenderOriginalValue").equals("") && !selectData.get(i).get("petGenderOriginalValue").equals("0")) {
					petGenderOriginalValue = (Integer) selectData.get(i).get("petGenderOriginalValue");
				}
				if (!selectData.get(i).get("petKindOriginalValue").equals("") && !selectData.get(i).get("petKindOriginalValue").equals("0")) {
					petSpeciesOriginalValue = (Integer) selectData.get(i).get("petKindOriginalValue");
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			timeBeginStr = selectData.get(i).get("testStartTime").toString();
			timeEndStr = selectData.get(i).get("testEndTime").toString();
			// Builds the bar-code text by joining project numbers with "-" and skipping a number
			// equal to the next one. Example: P1, P1, P2 gives nothing at i=0, "P1-" at i=1 and
			// "P1-P2" at the last row.
			if (i == selectData.size() - 1) {
				barCodeBuffer.append(selectData.get(i).get("projectNumber"));
			} else {
				if (selectData.get(i).get("projectNumber").equals(selectData.get(i + 1).get("projectNumber"))) {
				} else {
					barCodeBuffer.append(selectData.get(i).get("projectNumber")).append("-");
				}
			}
		}
		serialNumber.setText(serialNumberStr);
		sampleType.setText(sampleTypeString);
		sampleNo.setText(sampleNoColumn);
		barCodeValue.setText(barCodeBuffer);
		testBeginTimeText.setText(timeBeginStr);
		testEndTimeText.setText(timeEndStr);
		petName.setText(petNameStr);
		hostName.setText(hostNameStr);
		yearsAge.setText(petAgeYear);
		month.setText(petAgeMonth);
		petSpecies.setSelection(petSpeciesOriginalValue);
		petGender.setSelection(petGenderOriginalValue);
		ListView listView = (ListView) findViewById(R.id.testResultItem);

		// The adapter maps the five row keys to the five text views of test_result_item, in the
		// same order.
		final CustomAdapter customAdapter = new CustomAdapter(AdvancedInfo.this,
				selectData, R.layout.test_result_item, new String[]{
				"projectName", "subProjectName", "results", "unit", "tc"},
				new int[]{R.id.projectName, R.id.subProjectName, R.id.resultValue, R.id.unit, R.id.tcValue});
		listView.setAdapter(customAdapter);
		// Draws the curve of the row at selectedPosition, which is 0 right after selectReset.
		chart(selectData);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private View previousView = null;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Moves the shared static selection, redraws the curve for the new row, then
				// refreshes the list so getView repaints the highlight.
				customAdapter.setSelectedPosition(position);
				chart(selectData);
				customAdapter.notifyDataSetChanged();
			}
		});
	}

	private void chart(List<Map<String, Object>> dataSource) {
		final LineChart lineChart = (LineChart) findViewById(R.id.lineChart);
		List<String> xValues = new ArrayList<>();
		List<Entry> yValues = new ArrayList<>();
		// The row at selectedPosition must exist and hold a curveData string. Utils.parseArray
		// turns that string into the plotted values.
		String curve = (String) dataSource.get(selectedPosition).get("curveData");
		double[] doubles = Utils.parseArray(curve);
		// Each point gets its array index as both the x label and the x index of the Entry.
		// Example: three values give labels "0", "1", "2".
		for (int i = 0; i < doubles.length; i++) {
			xValues.add(String.valueOf(i));
			yValues.add(new Entry((float) (doubles[i]), i));
		}
		ChartUtil.showChart(AdvancedInfo.this, lineChart, xValues, yValues, " ", "T/C", "");
	}

	/**
	 * Returns the distinct strings in order of first appearance, because LinkedHashSet keeps
	 * insertion order. Example: A, A, B, A gives A, B. An empty list gives an empty array.
	 */
	public static String[] ifRepeat(List<String> strlist) {
		if (strlist.size() == 0) {
			return new String[0];
		}
		LinkedHashSet<String> set = new LinkedHashSet<>(strlist);
		Iterator<String> it = set.iterator();
		int i = 0;
		String[] str = new String[set.size()];
		while (it.hasNext()) {
			str[i] = it.next();
			i++;
		}
		return str;
	}

	/**
	 * Returns the index of the first equal entry, or -1 when none matches.
	 */
	public static int searchIndex(String[] serialNumbers, String serialNumber) {
		int result = -1;
		for (int i = 0; i < serialNumbers.length; i++) {
			if (serialNumbers[i].equals(serialNumber)) {
				result = i;
				break;
			}
		}
		return result;
	}


	// 提示信息
	private void promptInfoView(String info) {
		// The dialog cannot be cancelled by touching outside or pressing back, so only the button
		// closes it.
		View promptDialogView = LayoutInflater.from(this).inflate(R.layout.alert_prompt, null);
		TextView tishi = (TextView) promptDialogView.findViewById(R.id.tishi);
		Button btn_save = (Button) promptDialogView.findViewById(R.id.btn_save_pop);
		tishi.setText(info);
		AlertDialog.Builder promptDialogBuilder = new AlertDialog.Builder(this);
		promptDialogBuilder.setView(promptDialogView);
		promptDialogBuilder.setCancelable(false);
		final AlertDialog promptDialog = promptDialogBuilder.create();
		// 设置视图且不留边距
		promptDialog.setView(promptDialogView, 0, 0, 0, 0);
		promptDialog.show();
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CS.isSwitchCheck(AdvancedInfo.this, "touchBuzzingSwitch")) {
					SerialPortUtil.writeSpeed(0);
				}
				promptDialog.dismiss();
			}
		});
	}

	/**
	 * SimpleAdapter for the item list that colours the row at the shared static
	 * AdvancedInfo.selectedPosition grey.
	 */
	public static class CustomAdapter extends SimpleAdapter {
		private int selectedColor = Color.parseColor("#A8A8A8");

		public CustomAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		/**
		 * Stores the old position before the new one, so previousSelectedPosition always holds the
		 * last selection.
		 */
		public void setSelectedPosition(int position) {
			AdvancedInfo.previousSelectedPosition = AdvancedInfo.selectedPosition;
			AdvancedInfo.selectedPosition = position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			if (position == AdvancedInfo.previousSelectedPosition) {
				view.setBackgroundColor(Color.TRANSPARENT);
			}
			// Views are recycled, so every row not selected is set back to transparent; otherwise
			// a reused view could keep the grey colour.
			if (position == AdvancedInfo.selectedPosition) {
				view.setBackgroundColor(selectedColor);
			} else {
				view.setBackgroundColor(Color.TRANSPARENT);
			}
			return view;
		}
	}
}

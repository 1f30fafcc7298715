/*
 * Shows the stored details of one tested sample, lets the user step backward and forward through
 * the samples listed in the History screen, and writes edited personal details back to the
 * database. onCreate binds the views, attaches the click handlers, takes the starting serial
 * number from History.currentSerialNumber and calls informationDisplay, which reads the shared
 * History.data row maps rather than querying the database. Navigation reduces History.data to
 * unique serial numbers in list order, moves currentSerialNumber one step and redisplays. The
 * confirm button copies the form into a TestResult and passes it to saveTestResults, which runs an
 * SQL update keyed by currentSerialNumber. When CS.product is HumanMedicine, the day, nation,
 * address and ID card fields are hidden and the birthday is handled as year-month only.
 */
package com.prinono.desktopComputer.mainProgram.historyView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.prinono.desktopComputer.BaseActivity;
import com.prinono.desktopComputer.MyApplication;
import com.prinono.desktopComputer.R;
import com.prinono.desktopComputer.database.LiteDatabase;
import com.prinono.desktopComputer.entity.SubprojectDetails;
import com.prinono.desktopComputer.entity.TestResult;
import com.prinono.desktopComputer.mainProgram.History;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.ChartUtil;
import com.prinono.desktopComputer.utils.Language;
import com.prinono.desktopComputer.utils.SerialPortUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class SeniorInformation extends BaseActivity {
	private LiteDatabase liteDatabase;
	private SQLiteDatabase sqLiteDatabase;
	private Cursor cursor = null;
	private TextView sampleNum;
	private TextView sampleType;
	private TextView testProject;
	private TextView barcode;
	private Button closeBtn;
	private TextView testPeopleName;
	private Spinner testPeopleSex;
	private TextView testPeopleNation;
	private TextView birthYear;
	private TextView birthMonth;
	private TextView birthDay;
	private TextView testPeopleAddress;
	private TextView testPeopleIdCard;
	private TextView testBeginTime;
	private TextView testEndTime;
	private LineChart lineChart;
	private Button nextInfo;
	private Button previousInfo;
	private Button confirmBtn;
	/**
	 * Serial number of the sample now on screen; the navigation handlers move it and
	 * saveTestResults uses it as the update key.
	 */
	private String currentSerialNumber;
	private TextView addressText;
	private TextView nationText;
	private TextView idCardText;
	private TextView monthText;
	private TextView dayText;
	private LinearLayout resultLayout;
	/**
	 * Preferences file "config"; only the "language" entry is read, in styleAdjust.
	 */
	private SharedPreferences sharedPreferences;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.senior_information);
		MyApplication.getInstance().addActivity(this);
		// 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sharedPreferences = this.getSharedPreferences("config", Context.MODE_PRIVATE);
        liteDatabase = new LiteDatabase(this);
        // Views must be bound before listening attaches handlers to them and before
        // informationDisplay writes into them.
        initControl();
		listening();
		// History passes the selected sample through a static field, so History must have set it
		// and filled History.data before this screen opens.
		currentSerialNumber = History.currentSerialNumber;
		informationDisplay(currentSerialNumber);
		styleAdjust();
		
	}
	private void initControl(){
		addressText = (TextView)findViewById(R.id.addressText);
        idCardText = (TextView)findViewById(R.id.idCardText);
        monthText = (TextView)findViewById(R.id.monthText);
        dayText = (TextView)findViewById(R.id.dayText);
        nationText = (TextView)findViewById(R.id.nationText);
        resultLayout = (LinearLayout)findViewById(R.id.resultLayout);
		lineChart = (LineChart)findViewById(R.id.lineChart);
		sampleNum = (TextView)findViewById(R.id.sampleNumText);//样本编号
		sampleType = (TextView)findViewById(R.id.sampleTypeText);//样本类型
		barcode = (TextView)findViewById(R.id.barcodeText);//条码号
		testProject = (TextView)findViewById(R.id.testProjectText);//检测项目名称
		testPeopleName = (TextView)findViewById(R.id.testPeopleNameText);//检测人姓名
		testPeopleSex = (Spinner)findViewById(R.id.testPeopleSex);//检测人性别
		testPeopleNation = (TextView)findViewById(R.id.testPeopleNationText);//检测人民族
		birthYear = (TextView)findViewById(R.id.birthYear);//出生年
		birthMonth = (TextView)findViewById(R.id.birthMonth);//出生月
		birthDay = (TextView)findViewById(R.id.birthDay);//出生日
		testPeopleAddress = (TextView)findViewById(R.id.testPeopleAddressText);//检测人地址
		testPeopleIdCard = (TextView)findViewById(R.id.testPeopleIdCardText);//检测人身份证号
		testBeginTime = (TextView)findViewById(R.id.testBeginTimeText);//检测开始时间
		testEndTime = (TextView)findViewById(R.id.testEndTimeText);//检测结束时间
		nextInfo = (Button)findViewById(R.id.nextInfo);//下一条
		previousInfo = (Button)findViewById(R.id.previousInfo);//上一条
		closeBtn = (Button)findViewById(R.id.closeBtn);//关闭按钮
		confirmBtn = (Button)findViewById(R.id.confirmBtn);//确认按钮
		// For HumanMedicine the day, nation, address and ID card labels and fields are hidden, and
		// the month label is narrowed to 60 pixels to fill the gap.
		switch (CS.product) {
		case HumanMedicine:
			dayText.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)monthText.getLayoutParams();
			params.width = 60;
			monthText.setLayoutParams(params);
			idCardText.setVisibility(View.GONE);
			addressText.setVisibility(View.GONE);
			nationText.setVisibility(View.GONE);
			testPeopleAddress.setVisibility(View.GONE);
			testPeopleIdCard.setVisibility(View.GONE);
			testPeopleNation.setVisibility(View.GONE);
			birthDay.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	private void listening(){
		//界面点击上一页事件
		previousInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				clickBuzzing();
				String serialNumber = "";
				// One sample can occupy several rows of History.data, one per sub-project, so the
				// serials are collected and deduplicated before searching. Example: rows A, A, B,
				// C, C give A, B, C; with B current, previous goes to A and next goes to C.
				List<Map<String, Object>> list = History.data;
				List<String> list1 = new ArrayList<String>();
				for (int i = 0;i < list.size();i++){
					Map<String, Object> map = list.get(i);
					list1.add(map.get("serialNumber").toString());
				}
				
				String[] str = ifRepeat(list1);//去掉重复编号项样本编号
				int index = searchIndex(str,currentSerialNumber);
				// If the current serial is not in the list (index -1) or is already first,
				// serialNumber stays empty and the display is left unchanged.
				if(index!=-1){
					if(index!=0){
						serialNumber = str[index-1];
						currentSerialNumber = serialNumber;
					}else{
						System.out.println("没有上一条了!");
					}
				}
				if (!"".equals(serialNumber)){
					informationDisplay(serialNumber);
				}
			}
		});
		//界面点击下一页事件
		nextInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				clickBuzzing();
				String serialNumber = "";
				List<Map<String, Object>> list = History.data;
				List<String> list1 = new ArrayList<String>();
				for (int i = 0;i < list.size();i++){
					Map<String, Object> map = list.get(i);
					list1.add(map.get("serialNumber").toString());
				}
				
				String[] str = ifRepeat(list1);//去掉重复编号项样本编号
				int index = searchIndex(str,currentSerialNumber);
				if(index!=-1){
					// At the last unique serial there is no next sample, so nothing is
					// redisplayed.
					if(index!=str.length-1){
						serialNumber = str[index+1];
						currentSerialNumber = serialNumber;
					}else{
						System.out.println("没有下一条了!");
					}
				}
				if (!"".equals(serialNumber)){
					informationDisplay(serialNumber);
				}
			}
		});
		
		//关闭按钮
		closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	clickBuzzing();
                Intent intent = new Intent(SeniorInformation.this, History.class);//切换到历史界面
                startActivity(intent);
            }
        });
		//确认按钮
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickBuzzing();
				TestResult testResult = new TestResult();
				testResult.setDetectionName(testPeopleName.getText().toString());
				// Gender is saved as the spinner position: 0 for none, 1 for 男 and 2 for 女,
				// matching the mapping used in informationDisplay.
				testResult.setDetectionGender(testPeopleSex.getSelectedItemPosition());
				testResult.setDetectionAddress(testPeopleAddress.getText().toString());
				testResult.setDetectionIdCard(testPeopleIdCard.getText().toString());
				// An empty birth field becomes 0. Example: year 1980, month 5 and an empty day
				// give "1980-5-0", or "1980-5" for HumanMedicine. informationDisplay turns each 0
				// part back into an empty field.
				int y = "".equals(birthYear.getText().toString())?0:Integer.parseInt(birthYear.getText().toString());
				int m = "".equals(birthMonth.getText().toString())?0:Integer.parseInt(birthMonth.getText().toString());
				int d = "".equals(birthDay.getText().toString())?0:Integer.parseInt(birthDay.getText().toString());
				String birthday = "";
				switch (CS.product) {
				case HumanMedicine:
					birthday = y+"-"+m;
					break;
				default:
					birthday = y+"-"+m+"-"+d;
					break;
				}
				testResult.setDetectionBirthday(birthday);
				testResult.setDetectionNational(testPeopleNation.getText().toString());
				testResult.setSerialNumber(currentSerialNumber);
				// The save is skipped when no serial number is selected.
				if(!"".equals(currentSerialNumber)){
					saveTestResults(testResult);
				}
			}
		});
	}
	private void saveTestResults(TestResult testResult) {
		sqLiteDatabase = liteDatabase.openDB();
		if(sqLiteDatabase == null){
			liteDatabase.CloseDB(sqLiteDatabase,cursor);
		}
		
		try {
			// The WHERE clause matches every test_results row that has this serial number, so all
			// sub-project rows of the sample receive the same personal details. The bind values
			// follow the placeholder order: name, gender, nation, birthday, address, ID card,
			// serial.
			String sql = "update test_results set " +
					"detection_name = ?, " +
					"detection_gender = ?, " +
					"detection_national = ?, " +
					"detection_birthday = ?, " +
					"detection_address = ?, " +
					"detection_id_card = ? " +
					"where serial_number = ?";
			sqLiteDatabase.execSQL(sql, new Object[]{
					testResult.getDetectionName(),
					testResult.getDetectionGender(),
					testResult.getDetectionNational(),
					testResult.getDetectionBirthday(),
					testResult.getDetectionAddress(),
					testResult.getDetectionIdCard(),
					currentSerialNumber});
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("高级信息保存",e.getMessage());
		}
	}
	/***
	 * 信息显示
	 * @param serialNumber 样本号
	 */
	private void informationDisplay(String serialNumber){
        try {

            //1、加载tableData数据
            List<Map<String, Object>> list = History.data;//查询数据

            List<SubprojectDetails> subprojectsResult = new ArrayList<>();
            String serialNumbers = "";//样本编号
            String sampleTypes = "";//样本类型
            String barCodes = "";//条码号
            String testProjects = "";//检测项目名称
            String testPeopleNames = "";//检测人姓名
            String testPeopleSexs = "";//检测人性别
            String testPeopleNations = "";//检测人民族
            String birthdays = "";//出生日期
            String testPeopleAddresss = "";//检测人地址
            String testPeopleIdCards = "";//检测人身份证号
            String testBeginTimes = "";//检测开始时间
            String testEndTimes = "";//检测结束时间
            String curveDatas = "";//曲线值
            
            // Each row with a matching serial adds one sub-project result. The sample and person
            // fields are overwritten on every match, so the last matching row supplies them. With
            // no match, every field stays empty and the table is emptied.
            for(int i = 0;i < list.size();i++){
            	Map<String, Object> map = list.get(i);
            	if (map.get("serialNumber").equals(serialNumber)){
            		serialNumbers = map.get("serialNumber").toString();
                    sampleTypes = map.get("sampleName").toString();
                    barCodes = map.get("projectNumber").toString();
                    testPeopleNames = map.get("detectionName").toString();
                    testPeopleSexs = map.get("detectionSex").toString();
                    testPeopleNations = map.get("detectionNational").toString();
                    birthdays = map.get("detectionBirthday").toString();
                    testPeopleAddresss = map.get("detectionAddress").toString();
                    testPeopleIdCards = map.get("detectionIdCard").toString();
                    testBeginTimes = map.get("testStartTime").toString();
                    testEndTimes = map.get("testEndTime").toString();
                    curveDatas = map.get("curveData").toString();
                    testProjects = map.get("projectName").toString();
                    SubprojectDetails subprojectDetails = new SubprojectDetails();
                    subprojectDetails.setSubprojectsName(map.get("subProjectName").toString());
                    subprojectDetails.setConcentration(map.get("results").toString());
                	subprojectDetails.setUnit(map.get("unit").toString());
                	subprojectsResult.add(subprojectDetails);
            	}
            }
            sampleNum.setText(serialNumbers);
			sampleType.setText(sampleTypes);
			barcode.setText(barCodes);
			testProject.setText(testProjects);
			testPeopleName.setText(testPeopleNames);
			// The stored gender text is mapped to a spinner position; any other value, including
			// empty, selects position 0.
			if("男".equals(testPeopleSexs)){
				testPeopleSex.setSelection(1);
			}else if("女".equals(testPeopleSexs)){
				testPeopleSex.setSelection(2);
			}else{
				testPeopleSex.setSelection(0);
			}
			testPeopleNation.setText(testPeopleNations);
			switch (CS.product) {
			case HumanMedicine:
				if(!"".equals(birthdays)){
					String[] birthday = birthdays.split("-");
					// A 0 part is shown as an empty field. Example: "1980-5-0" shows year 1980,
					// month 5 and an empty day.
					birthYear.setText(Integer.parseInt(birthday[0])==0?"":birthday[0]);
					birthMonth.setText(Integer.parseInt(birthday[1])==0?"":birthday[1]);
				}
				break;
			default:
				if (!"".equals(birthdays)) {
					String[] birthday = birthdays.split("-");
					birthYear.setText(Integer.parseInt(birthday[0])==0?"":birthday[0]);
					birthMonth.setText(Integer.parseInt(birthday[1])==0?"":birthday[1]);
					birthDay.setText(Integer.parseInt(birthday[2])==0?"":birthday[2]);
				}else{
					birthYear.setText("");
					birthMonth.setText("");
					birthDay.setText("");
				}
				break;
			}
			testPeopleAddress.setText(testPeopleAddresss);
			testPeopleIdCard.setText(testPeopleIdCards);
			testBeginTime.setText(testBeginTimes);
			testEndTime.setText(testEndTimes);
            TableLayout resultTable = (TableLayout) findViewById(R.id.resultTable);
			// The old rows are removed first so that stepping between samples does not add to the
			// previous sample's table.
			resultTable.removeAllViews();
			for (int i = 0; i < subprojectsResult.size(); ++i) {
				SubprojectDetails s = subprojectsResult.get(i);
					TableRow row = new TableRow(getApplicationContext());
					TextView subprojectsName = new TextView(getApplicationContext());
					TextView concentration = new TextView(getApplicationContext());
					TextView unit = new TextView(getApplicationContext());
					//显示子项
					subprojectsName.setTextColor(Color.BLACK);
					subprojectsName.setTextSize(16);
					// TextView.setWidth and setHeight take pixels, so the cell sizes here do not
					// scale with screen density.
					subprojectsName.setWidth(132);
					subprojectsName.setHeight(33);
					subprojectsName.setGravity(Gravity.CENTER);
					subprojectsName.setBackgroundResource(R.drawable.shapes);
					subprojectsName.setText(s.getSubprojectsName());
					//显示浓度
					concentration.setTextColor(Color.BLACK);
					concentration.setTextSize(16);
					concentration.setWidth(136);
					concentration.setHeight(33);
					concentration.setGravity(Gravity.CENTER);
					concentration.setBackgroundResource(R.drawable.shapes);
					concentration.setText(s.getConcentration());
					// A concentration whose text contains the localized positive marker is drawn
					// in red.
					if(s.getConcentration().contains(Language.positive)){
						concentration.setTextColor(Color.RED);
					}
					//显示单位
					unit.setTextColor(Color.BLACK);
					unit.setTextSize(16);
					unit.setWidth(132);
					unit.setHeight(33);
					unit.setGravity(Gravity.CENTER);
					unit.setBackgroundResource(R.drawable.shapes);
					unit.setText(s.getUnit());
					row.setBackgroundColor(Color.WHITE);
					row.addView(subprojectsName);
					row.addView(concentration);
					row.addView(unit);
					resultTable.addView(row,new TableLayout.LayoutParams());
			}
            // The curve is stored as an array-like string, so brackets and quotes are removed and
            // the rest is split on commas. Example: ["12","15"] gives 12 and 15. An empty curve
            // string yields one empty item, which parseInt rejects; the catch below then ends the
            // method without redrawing the chart.
            String[] yVals = curveDatas.replace("[","").replace("]","").replace("\"","").split(",");

            List<Entry> entries = new ArrayList<>();
            List<String> xVals = new ArrayList<>();
            for (int i = 0; i < yVals.length; i++) {
                xVals.add(String.valueOf(i));
                // Strips everything up to the last non-digit that comes before a run of digits,
                // keeping only the trailing digits. Example: "x:123" becomes "123".
                String replace = yVals[i].replaceAll(".*[^\\d](?=(\\d+))","");
                // Each value is plotted at x index i, and xVals supplies matching labels "0", "1",
                // and so on.
                entries.add(new Entry(Integer.parseInt(replace), i));
            }
            ChartUtil.showChart(this, lineChart, xVals, entries, " ", "T/C", "");

        } catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Linear scan that returns the index of the first element equal to key, or -1 when there is
	 * none; an empty array or a null key also gives -1.
	 */
	public static int searchIndex(String[] a, String key) {
        for(int i=0;i<a.length;i++){
        	if (a[i].equals(key)) return i;
        }
        return -1;
        
	}
	/**获取不重复的字符串
	 * 
	 * @param list 原字符串链
	 * @return 新字符串链
	 */
	public static String[] ifRepeat(List<String> list) {
	    if(list.size()==0) return new String[0];
	    LinkedHashSet<String> lhs = new LinkedHashSet<String>(list);
	    Iterator<String> it = lhs.iterator();
	    String [] ss=new String[lhs.size()];
	    int i=0;
	    while (it.hasNext())
	    {	
	    	ss[i++]=it.next();
	    }
	    return ss;//返回字符串数组
	}
	/**提示信息界面
	 * 
	 * @param info 提示内容
	 */
	private void promptInfoView(String info){
		View contentView = LayoutInflater.from(this).inflate(R.layout.alert_prompt, null);
		TextView remindInfo = (TextView) contentView.findViewById(R.id.tishi);
		Button btn_save = (Button) contentView.findViewById(R.id.btn_save_pop);
		remindInfo.setText(info);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(contentView);
		builder.setCancelable(false); 
		final AlertDialog dialog = builder.create();
		// The view is set again with zero spacing so that the custom layout fills the dialog
		// without the default padding.
		dialog.setView(contentView, 0, 0, 0, 0);
		dialog.show();
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickBuzzing();
				dialog.dismiss();

			}
		});
	}
	
	/**
	 * @decription:点击按钮蜂鸣器
	 */
	public void clickBuzzing() {
		if(CS.isSwitchCheck(SeniorInformation.this,"touchBuzzingSwitch")){
			SerialPortUtil.writeSpeed(0);
		}
	}
	
	private void styleAdjust(){
		// A missing "language" setting reads as 0.
		int language = sharedPreferences.getInt("language", 0);
		LinearLayout.MarginLayoutParams resultLayoutParams = (LinearLayout.MarginLayoutParams)resultLayout.getLayoutParams();
		switch (CS.product) {
		case HumanMedicine:
			break;
		default:
			// For every product other than HumanMedicine, language values 1 and 2 move the result
			// area up by 45 pixels. Other values leave its margin unchanged.
			if(language == 1||language == 2){
				resultLayoutParams.topMargin = -45;
			}
			break;
		}
	}
}

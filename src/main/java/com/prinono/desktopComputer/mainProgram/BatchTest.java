/*
 * Runs the batch-testing screen, which keeps up to 20 queued samples in the batch_testing table
 * and mirrors them in the static `data` list of row maps shown six per page. The user picks a
 * project and a sample type, adds rows, deletes them, edits personal details, or incubates exactly
 * one selected row with a countdown. When incubation ends, the row is deleted and a test is sent
 * through the Test helper, whose TestCall callbacks fill the result table. Every change resets the
 * selection map and both paging helpers before refreshTable rebuilds the list. A background thread
 * posts a tick each second to refresh the clock labels.
 */
package com.prinono.desktopComputer.mainProgram;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;


import com.prinono.desktopComputer.BaseActivity;
import com.prinono.desktopComputer.MyApplication;
import com.prinono.desktopComputer.R;
import com.prinono.desktopComputer.database.LiteDatabase;
import com.prinono.desktopComputer.entity.BatchTesting;
import com.prinono.desktopComputer.entity.ProjectDetails;
import com.prinono.desktopComputer.entity.ReferenceRange;
import com.prinono.desktopComputer.entity.SubprojectDetails;
import com.prinono.desktopComputer.entity.TestResult;
import com.prinono.desktopComputer.mainProgram.batchTestView.BatchTestViewAdapter;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.Language;
import com.prinono.desktopComputer.utils.OnMultiClickListener;
import com.prinono.desktopComputer.utils.PageHelper;
import com.prinono.desktopComputer.utils.SerialPortUtil;
import com.prinono.desktopComputer.utils.Utils;
import com.prinono.desktopComputer.utils.adapter.DataAdapter;
import com.prinono.desktopComputer.utils.enumeration.Product;
import com.prinono.desktopComputer.utils.testAndReadIdCard.TestCall;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The anonymous Handler assigned to `handler` keeps a reference to this activity, and this
 * annotation silences the lint warning about it.
 */
@SuppressLint("HandlerLeak")
public class BatchTest extends BaseActivity implements OnScrollListener,View.OnClickListener,TestCall {

	private Button menuBtn;
	// 时间
	private TextView textDateTime;
	// 日期
	private TextView textYears;
	/**
	 * Header checkbox built in intoView; clicking it checks or unchecks every row in the selection
	 * map.
	 */
	private CheckBox checkBox;
	/**
	 * The header labels from here down are created in code in intoView, not inflated from the
	 * layout.
	 */
	private TextView serialNumber;
	private TextView projectName;
	private TextView currentState;
	private TextView countdown;
	private TextView number;
	private TextView name;
	private TextView sex;
	private TextView birthday;
	private Button selectBtn;
	private Button addSampleBtn;
	private Button incubateBtn;
	private Button seniorInfoBtn;
	private Button deleteBtn;
	/**
	 * Shows the number of rows in data. It is rewritten after every load, add, delete, update and
	 * finished incubation.
	 */
	private TextView sampleNumberNoOne;
	private Spinner testProjectSpinner;
	private TextView testProjectText;
	private TextView flowingWaterNumText;
	private TextView projectNameText;
	private TextView sampleTypeText;
	/**
	 * Shows the selected project's test time in seconds; it is filled from the project list and
	 * never read back.
	 */
	private EditText incubateTime;
	private SharedPreferences sharedPreferences;
	private TextView mTvPageNo;// 页码
	private Button mBtnPrePage;// 首页
	private Button mBtnNextPage;// 尾页
	private Button mBtnPreItem;// 上一页
	private Button mBtnNextItem;// 下一页
	private LinearLayout lin;
	private ListView main_listview;
	/**
	 * Maps a timer's hashCode to its incubation CountDownTimer. countDownMap maps a row's serial
	 * number to that hashCode, so deleteData can find and cancel the timer of a deleted incubating
	 * row.
	 */
	private SparseArray countDownCounters = new SparseArray();// 倒计时管理
	Map<String, Object> countDownMap = new HashMap<>();
	private LiteDatabase liteDatabase;
	private SQLiteDatabase sqLiteDatabase= null;
	/**
	 * Shared by every query method and reassigned on each query; showTestResultTable closes it
	 * through CloseDB.
	 */
	private Cursor cursor = null;
	private TimeThread mTimeThread = null;
	/**
	 * Test time in seconds of the project currently selected in the spinner. It is copied into new
	 * rows and later drives the incubation countdown length.
	 */
	private int testTime =0;
	private Calendar c = null;
	/**
	 * Recreated on every refreshTable call; its isSelected map, indexed by row position, is the
	 * selection state every button handler reads.
	 */
	private BatchTestViewAdapter adapter = null;
	/**
	 * Holds only the most recently started incubation timer; earlier timers stay reachable through
	 * countDownCounters.
	 */
	private CountDownTimer countDownTimer;
	private View sampleTypeView;
	private AlertDialog seniorInfoPopup = null;
	private View seniorInfoView;
	/**
	 * Sends a test for a project and reports the outcome back to this activity through the
	 * TestCall callbacks.
	 */
	private com.prinono.desktopComputer.utils.testAndReadIdCard.Test utilsTest;// 测试对象
	/**
	 * 工具
	 */
	private PageHelper<Object> mPageDaoImpl = null;
	/**
	 * Set to null together with mPageDaoImpl after every data change, so that refreshTable
	 * rebuilds both from the current data list.
	 */
	private DataAdapter mAdapter = null;
	/**
	 * Tag values placed on the paging buttons and switched on in onClick. NEXTPAGE is also passed
	 * to refreshTable as page 1: page() starts at index 0 for any page not greater than 1.
	 */
	private static final int PREPAGE = 0;
	private static final int NEXTPAGE = 1;
	private static final int PREITEM = 2;
	private static final int NEXTITEM = 3;
	/**
	 * TimeThread loops until this is true. onStop sets it and onRestart clears it.
	 */
	private boolean lb_StopThread = false;
	/**
	 * Position of the chosen sample type, 0 to 7. New rows store this value as their sample type.
	 */
	private int sampleTypeIndex;
	/**
	 * Sample type code for the chosen radio: 0, 1, 2, 4, 5, 6, 8 or 9. The save handler also uses
	 * it as a child index to read the button label.
	 */
	private int sampleType;
	/**
	 * Seconds shown on the incubate button during its 15-second lockout; reset to 15 on each
	 * press.
	 */
	private int incubateCountdown = 0;
	private String projectCode;
	private String currentProjectName;
	/**
	 * Rows of the table as maps keyed by the column names in refreshTable. showTableView reassigns
	 * it; add, delete, update and incubation finish change it in place.
	 */
	public static List<Map<String, Object>> data;
	/**
	 * Last page number handed to page(); it is written only when the list passed in is not empty.
	 */
	public static int pages;
	/**
	 * Loading dialog created by showLoading. testFailure and showTestResultTable dismiss it.
	 */
	private AlertDialog alertDialog;
	/**
	 * Visible projects in the same order as the spinner entries, so a spinner position indexes
	 * this list directly.
	 */
	List<ProjectDetails> projectDetailsList;
	private RadioGroup sampleRadioGroup;
	private RadioButton Radio1,Radio2,Radio3,Radio4,Radio5;
	private RadioButton Radio6,Radio7,Radio8;
	private View divider3;

	/**
	 * The order below matters. initControl finds main_listview before intoView attaches the header
	 * to it, and listening needs the header checkbox intoView creates. queryAllProject fills the
	 * spinner before showTableView loads the rows.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.batch_test);
		MyApplication.getInstance().addActivity(this);
		this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		liteDatabase = new LiteDatabase(this);
		sharedPreferences = getSharedPreferences("config", 0);
		utilsTest = new com.prinono.desktopComputer.utils.testAndReadIdCard.Test(sharedPreferences, this, this);
		// The selection map is reset through the class rather than an instance, before any adapter
		// exists, so no selection from an earlier instance of this screen carries over.
		BatchTestViewAdapter.isSelected = new HashMap<>();
		initControl();
		intoView();
		listening();
		setBatchSerialNumber();
		queryAllProject();
		// Loads rows from the database and shows the first page, since NEXTPAGE equals 1.
		showTableView(NEXTPAGE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The clock thread sees the flag only after its current one-second sleep, so it ends
		// within about a second.
		lb_StopThread = true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		lb_StopThread = false;
		// Starts a new clock only if the old thread has finished. This avoids two threads posting
		// ticks when the screen restarts quickly.
		if (mTimeThread == null || !mTimeThread.isAlive()) {
			mTimeThread = new TimeThread();
			mTimeThread.start();
		}
	}

	private void initControl() {
		menuBtn = (Button) findViewById(R.id.menu);
		textDateTime = (TextView) findViewById(R.id.textDateTime);
		textYears = (TextView) findViewById(R.id.textYears);
		selectBtn = (Button) findViewById(R.id.selectBtn);
		addSampleBtn = (Button) findViewById(R.id.addSampleBtn);
		incubateBtn = (Button) findViewById(R.id.incubateBtn);
		seniorInfoBtn = (Button) findViewById(R.id.seniorInfoBtn);
		deleteBtn = (Button) findViewById(R.id.deleteBtn);
		sampleNumberNoOne = (TextView) findViewById(R.id.sampleNumberNoOne);
		testProjectSpinner = (Spinner) findViewById(R.id.testProjectSpinner);
		flowingWaterNumText = (TextView) findViewById(R.id.flowingWaterNumText);
		projectNameText = (TextView) findViewById(R.id.projectNameText);
		sampleTypeText = (TextView) findViewById(R.id.sampleTypeText);
		testProjectText = (TextView) findViewById(R.id.testProjectText);
		// Appends a colon to whatever label text the layout supplies.
		testProjectText.setText(testProjectText.getText()+":");
		incubateTime = (EditText) findViewById(R.id.incubateTime);
		// 首页
		mBtnPrePage = (Button) findViewById(R.id.pre_item);
		// The first-page button gets tag PREPAGE and the last-page button NEXTPAGE; onClick maps
		// these to headPage and lastPage.
		mBtnPrePage.setTag(PREPAGE);
		mBtnPrePage.setOnClickListener(this);
		// 尾页
		mBtnNextPage = (Button) findViewById(R.id.next_item);
		mBtnNextPage.setTag(NEXTPAGE);
		mBtnNextPage.setOnClickListener(this);
		// 上一页
		mBtnPreItem = (Button) findViewById(R.id.pre_page);
		mBtnPreItem.setTag(PREITEM);
		mBtnPreItem.setOnClickListener(this);
		// 下一页
		mBtnNextItem = (Button) findViewById(R.id.next_page);
		mBtnNextItem.setTag(NEXTITEM);
		mBtnNextItem.setOnClickListener(this);
		mTvPageNo = (TextView) findViewById(R.id.Cut1);

		main_listview = (ListView) findViewById(R.id.main_listview);

		// The clock thread starts once per creation; after a stop, onRestart starts it again.
		mTimeThread = new TimeThread();
		mTimeThread.start();
	}

	/**
	 * Builds the column header in code and adds it as a list header. Because the header takes list
	 * position 0, data rows sit one position later, which is why obtainSelectedData passes i + 1.
	 */
	private void intoView() {
		checkBox = new CheckBox(this);
		serialNumber = new TextView(this);
		projectName = new TextView(this);
		currentState = new TextView(this);
		countdown = new TextView(this);
		number = new TextView(this);
		name = new TextView(this);
		sex = new TextView(this);
		birthday = new TextView(this);

		checkBox.setGravity(Gravity.CENTER);
		serialNumber.setGravity(Gravity.CENTER);
		projectName.setGravity(Gravity.CENTER);
		currentState.setGravity(Gravity.CENTER);
		countdown.setGravity(Gravity.CENTER);
		number.setGravity(Gravity.CENTER);
		name.setGravity(Gravity.CENTER);
		sex.setGravity(Gravity.CENTER);
		birthday.setGravity(Gravity.CENTER);

		checkBox.setTextColor(Color.BLACK);
		serialNumber.setTextColor(Color.BLACK);
		projectName.setTextColor(Color.BLACK);
		currentState.setTextColor(Color.BLACK);
		countdown.setTextColor(Color.BLACK);
		number.setTextColor(Color.BLACK);
		name.setTextColor(Color.BLACK);
		sex.setTextColor(Color.BLACK);
		birthday.setTextColor(Color.BLACK);

		checkBox.setBackgroundResource(R.drawable.table_header_style);
		serialNumber.setBackgroundResource(R.drawable.table_header_style);
		projectName.setBackgroundResource(R.drawable.table_header_style);
		currentState.setBackgroundResource(R.drawable.table_header_style);
		countdown.setBackgroundResource(R.drawable.table_header_style);
		number.setBackgroundResource(R.drawable.table_header_style);
		name.setBackgroundResource(R.drawable.table_header_style);
		sex.setBackgroundResource(R.drawable.table_header_style);
		birthday.setBackgroundResource(R.drawable.table_header_style);

		checkBox.setTextSize(18);
		serialNumber.setTextSize(16);
		projectName.setTextSize(16);
		currentState.setTextSize(16);
		countdown.setTextSize(16);
		number.setTextSize(16);
		name.setTextSize(16);
		sex.setTextSize(16);
		birthday.setTextSize(16);

		checkBox.setText("");
		serialNumber.setText(Language.serialNumber);
		projectName.setText(Language.projectName);
		currentState.setText(Language.currentState);
		countdown.setText(Language.countdowns);
		number.setText(Language.numbers);
		name.setText(Language.testPeopleName);
		sex.setText(Language.testPeopleSex);
		birthday.setText(Language.age);

		lin = new LinearLayout(this);
		// Fixed widths in pixels, 39 to 160 per column; the adapter receives the screen width
		// separately in refreshTable.
		lin.addView(checkBox, 39, 50);
		lin.addView(serialNumber, 120, 50);
		lin.addView(projectName, 120, 50);
		lin.addView(currentState, 120, 50);
		lin.addView(countdown, 120, 50);
		lin.addView(number, 120, 50);
		lin.addView(name, 100, 50);
		lin.addView(sex, 120, 50);
		lin.addView(birthday, 160, 50);

		main_listview.addHeaderView(lin);
		main_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View v, int position, long id) {
				// Resets the background of every visible child except child 0, then highlights the
				// tapped one. Child 0 is the header only while the list is scrolled to the top.
				for (int i = 0; i < av.getChildCount(); i++) {
					View item = av.getChildAt(i);
					if (i == 0) {

					} else {
						item.setBackgroundResource(R.drawable.table_top_style);
					}

				}

				v.setBackgroundColor(Color.parseColor("#77BAB1"));

				// Position 0 is the header row, so only data rows read item1, which holds the
				// serial number according to the mapping in refreshTable.
				if (position > 0) {

					TextView textW = (TextView) v.findViewById(R.id.table_item_item1);
					System.out.println(textW.getText().toString());
				}

			}
		});
	}

	private void listening(){
		// The menu button uses OnMultiClickListener rather than a plain listener.
		menuBtn.setOnClickListener(new OnMultiClickListener() {

			@Override
			public void onMultiClick(View v) {
				clickBuzzing();
				Intent intent = new Intent(BatchTest.this, MainMenu.class);
				startActivity(intent);
			}
		});
		
		// Select-all toggle. For each index in the selection map, an unchecked header clears rows
		// that are checked and a checked header sets rows that are unchecked. The adapter map and
		// the row map in data are updated together, so later reads of either agree.
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Boolean b = false;
				for (int i = 0; i < adapter.isSelected.size(); i++) {
					Map<String, Object> map = data.get(i);
					if ((Boolean) map.get("CheckBoxItem")) {
						if (!checkBox.isChecked()) {
							adapter.isSelected.put(i, b);
							map.put("CheckBoxItem", b);
						}
					}
					if (!(Boolean) map.get("CheckBoxItem")) {
						if (checkBox.isChecked()) {
							adapter.isSelected.put(i, true);
							map.put("CheckBoxItem", true);
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		});

		// Opens a non-cancelable sample-type dialog. It is inflated anew on each click, so the
		// Radio fields point at the newest dialog.
		selectBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickBuzzing();
				sampleTypeView = LayoutInflater.from(BatchTest.this).inflate(R.layout.alert_sample_type, null);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BatchTest.this);
				TextView titleText = sampleTypeView.findViewById(R.id.title);
				titleText.setText(R.string.sample_type);
				alertDialogBuilder.setView(sampleTypeView);
				alertDialogBuilder.setCancelable(false);
				final AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.setView(sampleTypeView, 0, 0, 0, 0);
				alertDialog.show();

				sampleRadioGroup = sampleTypeView.findViewById(R.id.sampleRadioGroup);
				Button savePopBtn = sampleTypeView.findViewById(R.id.savePopBtn);
				Radio1 = sampleTypeView.findViewById(R.id.Radio1);
                Radio2 = sampleTypeView.findViewById(R.id.Radio2);
				Radio3 = sampleTypeView.findViewById(R.id.Radio3);
				Radio4 = sampleTypeView.findViewById(R.id.Radio4);
				Radio5 = sampleTypeView.findViewById(R.id.Radio5);
				Radio6 = sampleTypeView.findViewById(R.id.Radio6);
				Radio7 = sampleTypeView.findViewById(R.id.Radio7);
				Radio8 = sampleTypeView.findViewById(R.id.Radio8);
				divider3 = sampleTypeView.findViewById(R.id.divider3);

				// Human products show eight sample types. Other products relabel buttons 1, 6 and
				// 7 and hide the eighth.
				if (CS.product.equals(Product.HumanMedicine)) {
					Radio1.setText(Language.serumPlasma);
					Radio2.setText(Language.wholeBlood);
					Radio3.setText(Language.urine);
					Radio4.setText(Language.saliva);
					Radio5.setText(Language.qc);
					Radio6.setText(Language.feces);
					Radio7.setText(Language.secretions);
					Radio8.setText(Language.other);
				} else {
					Radio1.setText(Language.hair);
					Radio2.setText(Language.wholeBlood);
					Radio3.setText(Language.urine);
					Radio4.setText(Language.saliva);
					Radio5.setText(Language.qc);
					Radio6.setText(Language.waterSamples);
					Radio7.setText(Language.powder);
					Radio8.setVisibility(View.GONE);
				}

				savePopBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					    // Each button yields a code and a position that can differ. For example,
					    // Radio4 gives code 4 and position 3, and Radio7 gives code 8 and position
					    // 6. With nothing checked, both keep their previous values.
					    if (sampleRadioGroup.getCheckedRadioButtonId() == Radio1.getId()) {
							sampleType = 0;  // 血清、血浆
							sampleTypeIndex = 0;
						} else if (sampleRadioGroup.getCheckedRadioButtonId() == Radio2.getId()) {
							sampleType = 1;  // 全血
                            sampleTypeIndex = 1;
						} else if (sampleRadioGroup.getCheckedRadioButtonId() == Radio3.getId()) {
							sampleType = 2;  // 尿液
                            sampleTypeIndex = 2;
						} else if (sampleRadioGroup.getCheckedRadioButtonId() == Radio4.getId()) {
							sampleType = 4;  // 唾液
                            sampleTypeIndex = 3;
						} else if (sampleRadioGroup.getCheckedRadioButtonId() == Radio5.getId()) {
							sampleType = 5;  // 质控品
                            sampleTypeIndex = 4;
						} else if (sampleRadioGroup.getCheckedRadioButtonId() == Radio6.getId()) {
							sampleType = 6;  // 人-大便，动物-水样
                            sampleTypeIndex = 5;
						} else if (sampleRadioGroup.getCheckedRadioButtonId() == Radio7.getId()) {
							sampleType = 8;  // 渗出液，粉末
                            sampleTypeIndex = 6;
						} else if (sampleRadioGroup.getCheckedRadioButtonId() == Radio8.getId()) {
							sampleType = 9;  // 其他
                            sampleTypeIndex = 7;
						}

						// Reads the label from the group child at the code position and shows it
						// on the select button; that text is what the loop below compares when the
						// dialog reopens.
						RadioButton radioButton = (RadioButton) sampleRadioGroup.getChildAt(sampleType);
						selectBtn.setText(radioButton.getText().toString());
						alertDialog.dismiss();
					}
				});

				// Checks the button whose label equals the select button's current text, so that
				// reopening the dialog shows the last choice.
				for (int i = 0; i < sampleRadioGroup.getChildCount(); i++) {
					RadioButton radioButton = (RadioButton) sampleRadioGroup.getChildAt(sampleType);
					if (selectBtn.getText().toString().equals(radioButton.getText().toString())) {
						radioButton.setChecked(true);
					}
				}

			}
		});

		addSampleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickBuzzing();
				// Caps the batch at 20 rows. The count label shows size + 1 before the insert;
				// after the insert it equals the new size.
				if (data.size() < 20){
					sampleNumberNoOne.setText(String.valueOf(data.size()+1));
					addBatchTesting();
				} else {
					Utils.promptInfoView(BatchTest.this, Language.maximumSampleSize);
				}
			}
		});

		incubateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickBuzzing();
				// Reset before the selection check, so an early return still leaves 15 for the
				// next press.
				incubateCountdown = 15;
				List<Map<String, Object>> mapList = obtainSelectedData();
				// Incubation needs exactly one checked row; zero or several show a prompt.
				if (mapList.size() != 1) {
					Utils.promptInfoView(BatchTest.this, Language.checkSingleData);
					return;
				}
				final Map<String, Object> objectMap = mapList.get(0);
				// A row already incubating is left alone, so one row never gets a second timer.
				if (objectMap.get("currentState").toString().equals(Language.incubating)) return;
				String testTimeText = objectMap.get("testTime").toString();
				@SuppressLint("SimpleDateFormat") DateFormat testStartTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// The start time is stored on the row map and later copied into the TestResult
				// when the timer finishes.
				objectMap.put("testStartTime", testStartTime.format(new Date()));

				incubateBtn.setEnabled(false);
				// Total length is testTime seconds plus 300 ms, ticking every second. For example,
				// a testTime of 600 gives 600300 ms, and the first tick writes 600 into the row's
				// testTime field, which the table shows as the countdown.
				countDownTimer = new CountDownTimer(Integer.valueOf(testTimeText) * 1000 + 300, 1000) {
					@Override
					public void onTick(long arg0) {
						System.out.println("millisUntilFinished: " + arg0);
						// Each tick overwrites testTime with the remaining whole seconds, so the
						// stored test time is lost for this row. It also keeps the menu button
						// disabled while the row incubates.
						objectMap.put("currentState", Language.incubating);
						objectMap.put("testTime", arg0 / 1000);
						adapter.notifyDataSetChanged();
						menuBtn.setEnabled(false);
					}

					@Override
					public void onFinish() {
						menuBtn.setEnabled(true);
						// Builds the result from the row map; missing personal fields become empty
						// strings.
						TestResult testResult = new TestResult();
						testResult.setSerialNumber(objectMap.get("serialNumber").toString());
						testResult.setSampleType(Integer.parseInt(objectMap.get("sampleType").toString()));
						testResult.setTestStartTime(objectMap.get("testStartTime").toString());
						testResult.setDetectionName(objectMap.get("name") == null ? "" : objectMap.get("name").toString());
						testResult.setDetectionNational(objectMap.get("nation") == null ? "" : objectMap.get("nation").toString());
						testResult.setDetectionBirthday(objectMap.get("birthday") == null ? "" : objectMap.get("birthday").toString());
						testResult.setDetectionAddress(objectMap.get("address") == null ? "" : objectMap.get("address").toString());
						testResult.setDetectionIdCard(objectMap.get("idCard") == null ? "" : objectMap.get("idCard").toString());
						testResult.setProjectNumber(objectMap.get("projectNumber").toString());
						String sexText = objectMap.get("sex").toString();
						// Reverses the sex mapping in addData: male label gives 1, female label
						// gives 2, anything else gives 0.
						if (Language.male.equals(sexText)) testResult.setDetectionGender(1);
						else if (Language.female.equals(sexText)) testResult.setDetectionGender(2);
						else testResult.setDetectionGender(0);
						// projectTest deletes the database row and sends the test. The in-memory
						// row is then removed, and the paging state is reset so the table redraws
						// from page 1.
						projectTest(testResult);
						data.remove(objectMap);
						sampleNumberNoOne.setText(String.valueOf(data.size()));
						adapter.isSelected = new HashMap<>();
						mPageDaoImpl = null;
						mAdapter = null;
						refreshTable(NEXTPAGE);
						this.cancel();
					}
				};
				countDownTimer.start();
				// A separate 15-second lock on the incubate button. The first tick fires at once
				// and shows 14; the button text counts down until onFinish restores it.
				new CountDownTimer(15000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						incubateCountdown -= 1;
						incubateBtn.setText(Language.incubating + incubateCountdown);
					}

					@Override
					public void onFinish() {
						incubateBtn.setEnabled(true);
						incubateBtn.setText(Language.incubate);
						this.cancel();
					}
				}.start();

				// Registers the timer under the row's serial number so that deleteData can cancel
				// it.
				countDownMap.put(objectMap.get("serialNumber").toString(), countDownTimer.hashCode());
				countDownCounters.put(countDownTimer.hashCode(), countDownTimer);
			}
		});

		seniorInfoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickBuzzing();
				List<Map<String, Object>> mapList = obtainSelectedData();
				// Editing personal details also needs exactly one checked row.
				if (mapList.size() != 1) {
					Utils.promptInfoView(BatchTest.this, Language.checkSingleData);
					return;
				}
				Map<String, Object> objectMap = mapList.get(0);
				showSeniorInfoPopup(objectMap);
			}
		});

		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickBuzzing();
				List<Map<String, Object>> mapList = obtainSelectedData();
				// Delete accepts any number of checked rows, but at least one. Rows with an empty
				// serial number are left out of the delete list.
				if (mapList.size() == 0) {
					Utils.promptInfoView(BatchTest.this, Language.checkData);
					return;
				}
				List<String> serialNumberList = new ArrayList<>();
				for (Map<String, Object> map : mapList) {
					String serialNumber = map.get("serialNumber").toString();
					if (!"".equals(serialNumber)) serialNumberList.add(serialNumber);
				}
				deleteData(serialNumberList);
			}
		});

		testProjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
				// The position indexes projectDetailsList because queryAllProject builds the
				// spinner entries in the same order.
				ProjectDetails projectDetails = projectDetailsList.get(position);
				testTime = projectDetails.getTestTime();
				projectCode = projectDetails.getProjectNumber();
				currentProjectName = projectDetails.getProjectName();
				incubateTime.setText(String.valueOf(testTime));
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
	}

	/**
	 * Loads projects with visible = 0. The project whose number equals the saved barcode
	 * preference gets the current marker and is preselected. If none matches, index 0 is selected,
	 * and the spinner listener sets testTime and the project fields.
	 */
	private void queryAllProject() {
		try {
			// This open pattern repeats in each database method. If openDB returns null, the query
			// that follows throws, and the surrounding catch prints the trace.
			if ((sqLiteDatabase = liteDatabase.openDB()) == null) {
				liteDatabase.CloseDB(null, cursor);
			}
			cursor = sqLiteDatabase.rawQuery("select project_number, project_name, test_time from project_details where visible = 0",null);
			projectDetailsList = new ArrayList<>();
			while (cursor.moveToNext()) {
				ProjectDetails projectDetails = new ProjectDetails();
				projectDetails.setProjectNumber(cursor.getString(0));
				projectDetails.setProjectName(cursor.getString(1));
				projectDetails.setTestTime(cursor.getInt(2));
				projectDetailsList.add(projectDetails);
			}
			cursor.close();

			// The entry label is "(number)name", with the current marker appended for the matching
			// project.
			String barcode = sharedPreferences.getString("barcode", "");
			int index = 0;
			List<String> projectNameList = new ArrayList<>();
			for (int i = 0; i < projectDetailsList.size(); i++) {
				ProjectDetails projectDetails = projectDetailsList.get(i);
				if (projectDetails.getProjectNumber().equals(barcode)) {
					projectNameList.add("(" + projectDetails.getProjectNumber() + ")" + projectDetails.getProjectName() + Language.current);
					testTime = projectDetails.getTestTime();
					incubateTime.setText(String.valueOf(testTime));
					projectCode = projectDetails.getProjectNumber();
					currentProjectName = projectDetails.getProjectName();
					index = i;
				} else {
					projectNameList.add("(" + projectDetails.getProjectNumber() + ")" + projectDetails.getProjectName());
				}
			}

			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(BatchTest.this, R.layout.item_for_custom_spinner, projectNameList);
			testProjectSpinner.setAdapter(arrayAdapter);
			testProjectSpinner.setSelection(index);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads every visible row from the database and replaces data with fresh maps, which are all
	 * unchecked.
	 */
	private void showTableView(int pag) {
		List<BatchTesting> batchTestingList = selectBatchTestData();
		data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < batchTestingList.size(); i++) {
			Map<String, Object> addData = addData(batchTestingList.get(i));
			data.add(addData);
		}
		sampleNumberNoOne.setText(String.valueOf(data.size()));
		refreshTable(pag);
	}

	private void refreshTable(int pag) {
		// Created only after a reset. Otherwise the existing helper keeps its current page across
		// redraws. Page size is 6, the same size page() is given below.
		if (mPageDaoImpl == null) {
			mPageDaoImpl = new PageHelper<Object>(data, 6);
		}

		// Maps row keys to item view ids in the same order as the header columns; "testTime" fills
		// the countdown column.
		String[] from ={ "CheckBoxItem","serialNumber", "projectName", "currentState",
				 "testTime","number","name","sex","birthday"};
		int[] to={ R.id.table_item_itemcheckBox1,R.id.table_item_item1,R.id.table_item_item2,R.id.table_item_item3,
				R.id.table_item_item4,R.id.table_item_item5,R.id.table_item_item6,
				R.id.table_item_item7,R.id.table_item_item8};

		adapter = new BatchTestViewAdapter(BatchTest.this, page(data, pag, 6), R.layout.table_item, from, to);
		/* 初始化适配器 */
		adapter.init(data.size());
		// Copies checked flags from the adapter's selection map into the matching rows of data.
		if (data.size() > 0) {
			for (int i = 0; i < adapter.isSelected.size(); i++) {
				if (adapter.isSelected.get(i)) {
					data.get(i).put("CheckBoxItem", adapter.isSelected.get(i));
				}
			}

			// The paging adapter and page label are set only when the adapter was reset. An empty
			// list always shows "1/1".
			if (mAdapter == null) {
				mAdapter = new DataAdapter(this, mPageDaoImpl.currentList());
				mTvPageNo.setText(mPageDaoImpl.getCurrentPage() + "/" + mPageDaoImpl.getPageNum());
			}
		} else {
			mAdapter = new DataAdapter(this, mPageDaoImpl.currentList());
			mTvPageNo.setText("1" + "/" + "1");
		}

		int windowsWidth = getWindowManager().getDefaultDisplay().getWidth();
		adapter.setScreenWidth(windowsWidth);
		main_listview.setAdapter(adapter);
	}

	/**
	 * Converts a database row into a table map. State 1 shows the incubation-interval text, 2
	 * shows incubating, and any other value shows unsampled, which is what new rows with state 0
	 * get.
	 */
	private Map<String, Object> addData(BatchTesting batchTesting) {
		Map<String, Object> map = new HashMap<>();
		map.put("CheckBoxItem", false);
		map.put("serialNumber", batchTesting.getSerialNumber());
		map.put("projectName", batchTesting.getProjectName());
		map.put("projectNumber", batchTesting.getProjectNumber());
		switch (batchTesting.getCurrentState()) {
			case 1:
				map.put("currentState", Language.incubationInterval);
				break;
			case 2:
				map.put("currentState", Language.incubating);
				break;
			default:
				map.put("currentState", Language.unsampled);
		}
		// The state is not put back as a number, so a map cannot be told apart from another by
		// state except through these labels.
		map.put("testTime", batchTesting.getTestTime());
		map.put("number", batchTesting.getNumber());
		map.put("sampleType", batchTesting.getSampleType());
		map.put("name", batchTesting.getName());
		// 0未知1男2女
		switch (batchTesting.getSex()) {
			case 1:
				map.put("sex", Language.male);
				break;
			case 2:
				map.put("sex", Language.female);
				break;
			default:
				map.put("sex", "");
		}
		map.put("nation", batchTesting.getNation());
		map.put("birthday", batchTesting.getBirthday());
		map.put("address", batchTesting.getAddress());
		map.put("idCard", batchTesting.getIdCard());
		return map;
	}

	/**
	 * Reads all rows with visible = 0. Any exception yields an empty list, so the table then shows
	 * no rows.
	 */
	private List<BatchTesting> selectBatchTestData() {
		try {
			if ((sqLiteDatabase = liteDatabase.openDB()) == null) {
				liteDatabase.CloseDB(null, cursor);
			}
			cursor = sqLiteDatabase.rawQuery("select serial_number, project_name, project_number, current_state, test_time, " +
					"number, name, address, sex, nation, birthday, id_card, visible, sample_type from " +
					"batch_testing where visible = 0", null);
			List<BatchTesting> list = new ArrayList<>();
			while (cursor.moveToNext()) {
				BatchTesting batchTesting = new BatchTesting();
				batchTesting.setSerialNumber(cursor.getString(0));
				batchTesting.setProjectName(cursor.getString(1));
				batchTesting.setProjectNumber(cursor.getString(2));
				batchTesting.setCurrentState(cursor.getInt(3));
				batchTesting.setTestTime(cursor.getInt(4));
				batchTesting.setNumber(cursor.getInt(5));
				batchTesting.setName(cursor.getString(6));
				batchTesting.setAddress(cursor.getString(7));
				batchTesting.setSex(cursor.getInt(8));
				batchTesting.setNation(cursor.getString(9));
				// A birthday stored as "0-0-0" is shown as empty.
				if ("0-0-0".equals(cursor.getString(10))) {
					batchTesting.setBirthday("");
				} else {
					batchTesting.setBirthday(cursor.getString(10));
				}
				batchTesting.setIdCard(cursor.getString(11));
                batchTesting.setSampleType(cursor.getInt(13));
				list.add(batchTesting);
			}
			cursor.close();
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<>();
		}
	}

	/**
	 * Inserts one row for the selected project and sample type, then appends its map to data
	 * without reloading from the database.
	 */
	private void addBatchTesting() {
		try {
			if ("".equals(testProjectSpinner.getSelectedItem().toString())) return;
			BatchTesting batchTesting = new BatchTesting();
			// The new serial number is computed from the value last saved in preferences.
			String batchSerialNumber = setBatchSerialNumber();
			batchTesting.setSerialNumber(batchSerialNumber);
			String projectName = testProjectSpinner.getSelectedItem().toString();
			int projectSelectedItemPosition = testProjectSpinner.getSelectedItemPosition();
			System.out.println(projectName + "--" + projectSelectedItemPosition);
			batchTesting.setProjectName(currentProjectName);
            batchTesting.setSampleType(sampleTypeIndex);
			batchTesting.setProjectNumber(projectCode);
			batchTesting.setCurrentState(0);
			batchTesting.setTestTime(testTime);
			// The serial already ends in M, so the saved value ends in MM; setBatchSerialNumber
			// strips two characters for exactly this reason.
			sharedPreferences.edit().putString("BatchSerialNumber", batchSerialNumber + "M").apply();
			if ((sqLiteDatabase = liteDatabase.openDB()) == null) {
				liteDatabase.CloseDB(null, cursor);
			}
			// Utils.parsingClass turns the entity's fields into insert values for batch_testing.
			ContentValues cv = Utils.parsingClass(batchTesting.getClass(), batchTesting);
			sqLiteDatabase.insert("batch_testing", null, cv);
			adapter.isSelected = new HashMap<>();
			mPageDaoImpl = null;
			mAdapter = null;
			Map<String, Object> map = addData(batchTesting);
			data.add(map);
			refreshTable(NEXTPAGE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes rows by serial number from the database and from data, then cancels the timers of
	 * any rows that were incubating.
	 */
	private void deleteData(List<String> serialNumberList) {
		try {
			if ((sqLiteDatabase = liteDatabase.openDB()) == null) {
				liteDatabase.CloseDB(null, cursor);
			}
			// One placeholder per serial number; for three serials the clause reads "in (?, ?,
			// ?)". The values are bound by execSQL.
			StringBuilder placeholders = new StringBuilder();
			List<String> sernumList = new ArrayList<>(serialNumberList);
			for (int i = 0; i < sernumList.size(); i++) {
				if (i > 0) placeholders.append(", ");
				placeholders.append("?");
			}
			String whereClause = "delete from batch_testing where serial_number in (" + placeholders + " )";
			sqLiteDatabase.execSQL(whereClause, sernumList.toArray());
			// Loops over a deep copy so that removing from data does not shift the loop.
			// data.remove finds each original because HashMap equality compares entries, and the
			// copy holds equal entries.
			List<Map<String, Object>> copyData = Utils.deepCopy(data);
			List<Map<String, Object>> incubatingMapList = new ArrayList<>();
			for (int i = 0; i < copyData.size(); i++) {
				Map<String, Object> map = copyData.get(i);
				for (int j = 0; j < serialNumberList.size(); j++) {
					if (map.get("serialNumber").toString().equals(serialNumberList.get(j))) {
						data.remove(map);
						if (map.get("currentState").toString().equals(Language.incubating)) {
							incubatingMapList.add(map);
						}
					}
				}
			}
			// Resets selection and paging before redrawing from page 1.
			sampleNumberNoOne.setText(String.valueOf(data.size()));
			adapter.isSelected = new HashMap<>();
			mPageDaoImpl = null;
			mAdapter = null;
			refreshTable(NEXTPAGE);

			// Only rows that were incubating have a registered timer. Cancelling one also
			// re-enables the menu button, which the timer's ticks had disabled.
			for (int k = 0; k < incubatingMapList.size(); k++) {
				Map<String, Object> map = incubatingMapList.get(k);
				String serialNumber = map.get("serialNumber").toString();
				int countdownHashcode = Integer.parseInt(countDownMap.get(serialNumber).toString());
				CountDownTimer cdt =  (CountDownTimer) countDownCounters.get(countdownHashcode);
				countDownCounters.remove(countdownHashcode);
				cdt.cancel();
				menuBtn.setEnabled(true);
				System.out.println("已清除倒计时：" + map.get("serialNumber"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the edited personal fields to the database by serial number, copies them into the row
	 * map, and puts that map back at its position in data.
	 */
	private void updateData(BatchTesting batchTesting, Map<String, Object> objectMap) {
		try {
			if ((sqLiteDatabase = liteDatabase.openDB()) == null) {
				liteDatabase.CloseDB(null, cursor);
			}
			String whereClause = "update batch_testing set name = ?, address = ?, sex = ?, nation = ?, birthday = ?, id_card = ? where serial_number = ?";
			sqLiteDatabase.execSQL(whereClause, new Object[]{batchTesting.getName(), batchTesting.getAddress(),
					batchTesting.getSex(), batchTesting.getNation(), batchTesting.getBirthday(),
					batchTesting.getIdCard(), batchTesting.getSerialNumber()});
			adapter.isSelected = new HashMap<>();
			mPageDaoImpl = null;
			mAdapter = null;
			objectMap.put("name", batchTesting.getName());
			// 0未知
			switch (batchTesting.getSex()) {
				case 1:
					objectMap.put("sex", Language.male);
					break;
				case 2:
					objectMap.put("sex", Language.female);
					break;
				default:
					objectMap.put("sex", "");
			}
			objectMap.put("nation", batchTesting.getNation());
			objectMap.put("birthday", batchTesting.getBirthday());
			objectMap.put("address", batchTesting.getAddress());
			objectMap.put("idCard", batchTesting.getIdCard());
			int mapSite = 0;
			// Finds the row's index by serial number and unchecks it there before the redraw.
			for (int i = 0; i < data.size(); i++) {
				Map<String, Object> map = data.get(i);
				if (map.get("serialNumber").toString().equals(batchTesting.getSerialNumber())) {
					map.put("CheckBoxItem", false);
					mapSite = i;
				}
			}
			data.set(mapSite, objectMap);
			adapter.isSelected = new HashMap<>();
			mPageDaoImpl = null;
			mAdapter = null;
			refreshTable(NEXTPAGE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens a non-cancelable dialog with name, sex and birthday taken from the row map. The sex
	 * spinner position doubles as the sex code: 0 unknown, 1 male, 2 female.
	 */
	private void showSeniorInfoPopup(Map<String, Object> objectMap) {
		seniorInfoView = LayoutInflater.from(BatchTest.this).inflate(R.layout.alert_medicine_senior_info, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BatchTest.this);
		alertDialogBuilder.setView(seniorInfoView);
		alertDialogBuilder.setCancelable(false);
		seniorInfoPopup = alertDialogBuilder.create();
		seniorInfoPopup.setView(seniorInfoView, 0, 0, 0, 0);
		seniorInfoPopup.show();
		seniorInfoPopup.getWindow().getDecorView().setPadding(0, 0, 0, 0);

		final Button closeBtn = seniorInfoView.findViewById(R.id.closeBtn);
		final Button saveBtn = seniorInfoView.findViewById(R.id.saveBtn);
		final EditText name = seniorInfoView.findViewById(R.id.nameText);
		final Spinner sex = seniorInfoView.findViewById(R.id.sexSpinner);
		final EditText birthday = seniorInfoView.findViewById(R.id.birthdayText);
		name.setText(objectMap.get("name") == null ? "" : objectMap.get("name").toString());
		String sexText = objectMap.get("sex").toString();
		birthday.setText(objectMap.get("birthday") == null ? "" : objectMap.get("birthday").toString());
		if (Language.male.equals(sexText)) sex.setSelection(1);
		else if (Language.female.equals(sexText)) sex.setSelection(2);
		else sex.setSelection(0);

		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				seniorInfoPopup.dismiss();
			}
		});

		saveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BatchTesting batchTesting = new BatchTesting();
				batchTesting.setName(name.getText().toString());
				// The spinner position is stored as the sex code, on the same 0, 1, 2 scale that
				// addData decodes.
				batchTesting.setSex(sex.getSelectedItemPosition());
				batchTesting.setBirthday(birthday.getText().toString());
				batchTesting.setAddress((String) objectMap.get("address"));
				batchTesting.setNation((String) objectMap.get("nation"));
				batchTesting.setIdCard((String) objectMap.get("idCard"));
				// The update runs only when the row has a serial number; otherwise the dialog just
				// closes.
				if (objectMap.get("serialNumber") != null) {
					batchTesting.setSerialNumber(objectMap.get("serialNumber").toString());
					updateData(batchTesting, objectMap);
				}
				seniorInfoPopup.dismiss();
			}
		});
	}

	/*
	 * 时间线程
	 */
	public class TimeThread extends Thread {
		/**
		 * Posts a clock message every second until onStop sets lb_StopThread. onRestart clears the
		 * flag and starts a new clock thread.
		 */
		@Override
		public void run() {
			// An interrupt does not end this loop; only the stop flag does.
			while (!lb_StopThread) {
				if (!currentThread().isInterrupted()) {
					// Message code 0x103 with arg1 = 1 and text "TIME"; the handler checks all
					// three before updating the clock.
					Message msg = handler.obtainMessage(0x103, 1, 1, "TIME");
					handler.sendMessage(msg);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						Log.i("History", "TimeThread: " + e.getMessage());
					}
				}
			}
		}
	}

	/*
	 * 时间消息循环
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread because the Handler was created there, so it may update the
			// labels.
			if (msg.what == 0x103) {
				String message = msg.obj.toString();
				if ((msg.arg1 > 0) && message.equals("TIME")) {
					try {
						DateFormat format = new SimpleDateFormat("HH:mm:ss");
						DateFormat dateFormat;
						// Language 0 shows the date as year/month/day; any other language shows
						// month/day/year.
						if (CS.language == 0){
							dateFormat = new SimpleDateFormat("yyyy/MM/dd");
						}else {
							dateFormat = new SimpleDateFormat("MM/dd/yyyy");
						}
						c = Calendar.getInstance();
						textYears.setText(dateFormat.format(c.getTime()));
						textDateTime.setText(format.format(c.getTime()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			super.handleMessage(msg);
		}
	};

	/*
	 * 点击按钮产生震动
	 */
	public void clickBuzzing() {
		// When the touch-buzzing switch is on, sends a buzz through the serial-port helper; the
		// paging onClick repeats the same check inline.
		if (CS.isSwitchCheck(this, "touchBuzzingSwitch")) {
			SerialPortUtil.writeSpeed(0);
		}
	}

	/**
	 * Computes the next serial number without saving it. It is the date as yyyyMMdd, a two-digit
	 * counter, and M. addBatchTesting saves the result with an extra M.
	 */
	private String setBatchSerialNumber() {
		String serialNumberDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
		String startNumber = sharedPreferences.getString("serialNumStartNumber", "00");
		// 读取上一次保存的批号
		String currentBatch = sharedPreferences.getString("BatchSerialNumber", serialNumberDate + startNumber + "M");
		String batchSerialNumber = "";
		// When the saved date is not today, the counter restarts at 01, whatever the configured
		// start number is.
		if (!serialNumberDate.equals(currentBatch.substring(0, 8))) {
			batchSerialNumber = serialNumberDate + "01M";
		} else {
			// Strips the date and the two trailing characters. For a saved value of the date
			// followed by 07MM, this parses 07 and produces the date followed by 08M. With the
			// single-M default, the start number 00 loses its last digit, and parsing 0 gives 01M.
			int currentNumber = Integer.parseInt(currentBatch.substring(8, currentBatch.length() - 2));
			currentNumber += 1;
			// 流水号加1，如果流水号大于9则不补零
			if (currentNumber >= 10){
				batchSerialNumber = currentBatch.substring(0, 8) + currentNumber + "M";
			} else {
				batchSerialNumber = currentBatch.substring(0, 8) + "0" + currentNumber + "M";
			}
		}
		return batchSerialNumber;
	}

	/**
	 * Collects the maps of checked rows. It passes i + 1, the list position once the header row is
	 * counted, to the adapter and uses the returned value as the index into data.
	 */
	private List<Map<String, Object>> obtainSelectedData() {
		if (data.size() == 0) return new ArrayList<>();
		List<Map<String, Object>> selectedMapList = new ArrayList<>();
		for (int i = 0; i < adapter.isSelected.size(); i++) {
			boolean isSelectedItem = adapter.isSelected.get(i);
			if (isSelectedItem) {
				int index = adapter.setSelectedPosition(i + 1);
				Map<String, Object> objectMap = data.get(index);

				selectedMapList.add(objectMap);
			}
		}
		return selectedMapList;
	}

	/*****************************************************************************************************
	 * 分页json数组
	 */
	public static List<Map<String, Object>> page(List<Map<String, Object>> list, Integer page, Integer pageSize) {
		List<Map<String, Object>> listMap = new ArrayList<>();
		if (list != null && list.size() > 0) {
			pages = page;
			int currIdx = (page > 1 ? (page - 1) * pageSize : 0);
			for (int i = 0; i < pageSize && i < (list.size() - currIdx); i++) {
				listMap.add(list.get(currIdx + i));
			}
		}
		return listMap;
	}

	/**
	 * Moves the helper to page 1 and redraws. Passing 0 to refreshTable also selects the first
	 * slice in page().
	 */
	private void headPage() {
		if (mPageDaoImpl.getCurrentPage() != 1) {
			mPageDaoImpl.headPage();
		}
		if (mPageDaoImpl.currentList().size() != 0) {
			mAdapter.setData(mPageDaoImpl.currentList());
			mTvPageNo.setText(mPageDaoImpl.getCurrentPage() + "/" + mPageDaoImpl.getPageNum());
			adapter.isSe = true;
			refreshTable(0);
		}
	}

	private void lastPage() {
		// Moves only when not already on the last page and at least one page exists.
		if (mPageDaoImpl.getCurrentPage() != mPageDaoImpl.getPageNum() && mPageDaoImpl.getPageNum() != 0) {
			mPageDaoImpl.lastPage();
		}
		if (mPageDaoImpl.currentList().size() != 0) {
			mAdapter.setData(mPageDaoImpl.currentList());
			mTvPageNo.setText(mPageDaoImpl.getCurrentPage() + "/" + mPageDaoImpl.getPageNum());
			adapter.isSe = true;
			refreshTable(mPageDaoImpl.getCurrentPage());
		}
	}

	private void prePage() {
		// Each paging method moves the helper and then redraws through refreshTable with the
		// helper's current page. Because mPageDaoImpl is not null here, refreshTable keeps the
		// helper and its page.
		if (mPageDaoImpl.getCurrentPage() >= 1) {
			mPageDaoImpl.prePage();
		}
		if (mPageDaoImpl.currentList().size() != 0) {
			mAdapter.setData(mPageDaoImpl.currentList());
			main_listview.setSelection(mAdapter.getCount() - 1);
			mTvPageNo.setText(mPageDaoImpl.getCurrentPage() + "/" + mPageDaoImpl.getPageNum());
			adapter.isSe = true;
			refreshTable(mPageDaoImpl.getCurrentPage());
		}
	}

	private void nextPage() {
		// Asks the helper for the next page; the redraw happens only if that page has rows.
		if (mPageDaoImpl.getCurrentPage() <= mPageDaoImpl.getPageNum()) {
			mPageDaoImpl.nextPage();
		}
		if (mPageDaoImpl.currentList().size() != 0) {
			mAdapter.setData(mPageDaoImpl.currentList());
			main_listview.setSelection(0);
			mTvPageNo.setText(mPageDaoImpl.getCurrentPage() + "/" + mPageDaoImpl.getPageNum());
			adapter.isSe = true;
			refreshTable(mPageDaoImpl.getCurrentPage());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onClick(View v) {
		// Every view routed here has an integer tag set in initControl.
		int tag = (Integer) v.getTag();
		if (CS.isSwitchCheck(this, "touchBuzzingSwitch")) {
			SerialPortUtil.writeSpeed(0);
		}
		switch (tag) {
			case PREPAGE:
				headPage();
				break;
			case NEXTPAGE:
				lastPage();
				break;
			case PREITEM:
				prePage();
				break;
			case NEXTITEM:
				nextPage();
				break;
		}
	}

	/**
	 * Deletes the row from batch_testing before sending the test, so the row is gone even if the
	 * test later fails. Then it hands the result to the Test helper and opens the loading dialog,
	 * which the callbacks dismiss.
	 */
	private void projectTest(TestResult testResult){
		try {
			if ((sqLiteDatabase = liteDatabase.openDB()) == null) {
				liteDatabase.CloseDB(null, cursor);
			}
			String whereClause = "delete from batch_testing where serial_number = ?";
			sqLiteDatabase.execSQL(whereClause, new Object[]{testResult.getSerialNumber()});
		} catch (Exception e){
			e.printStackTrace();
		}
		utilsTest.setTestResult(testResult);
		utilsTest.sendTest(testResult.getProjectNumber());
		showLoading(Language.isTest);
	}

	@Override
	public void testSuccess(String flowingWaterNumber) {
		// The serial number reported by the helper selects which stored result to display.
		showTestResultTable(flowingWaterNumber);
	}

	@Override
	public void testSuccess(String flowingWaterNumber, boolean isPCR) {}

	@Override
	public void testFailure(String message) {
		// Closes the loading dialog that projectTest opened, then shows the failure message.
		alertDialog.dismiss();
		Utils.promptInfoView(BatchTest.this, message);
	}

	@Override
	public void scanBarcode(String barcode) {}

	/**
	 * Builds one table row per subproject of the tested project, pairing the i-th value of the
	 * result list with the i-th subproject in query order. The positive flag is only logged.
	 */
	private void showTestResultTable(String flowingWaterNumber) {
		boolean positive = false;
		try {
			// Joins subprojects to their project and to test_results by project number, left-joins
			// reference ranges by subproject name, and keeps only results with this serial number.
			String sql = "select pro.project_name, sub.project_number, sub.subprojects_name, sub.unit, res.results, res.serial_number, " +
					" sub.curve_no, range.reference_range_lower_limit, range.upper_limit_reference, detection_range_lower_limit, upper_limit_detection, res.curve_data, " +
					" sub.detection_range_low_value, sub.detection_range_tall_value, res.sample_type " +
					" from subprojects_details as sub join project_details as pro on sub.project_number = pro.project_number join test_results as res " +
					"on res.project_number = pro.project_number LEFT JOIN reference_range range ON range.subprojects_name = sub.subprojects_name " +
					"where res.serial_number = ?";
			sqLiteDatabase = liteDatabase.openDB();
			cursor = sqLiteDatabase.rawQuery(sql, new String[]{flowingWaterNumber});
			List<SubprojectDetails> subprojectDetailsList = new ArrayList<>();
			String projectName = "";
			String results = "";
			int sampleType = 0;
			while (cursor.moveToNext()) {
				projectName = cursor.getString(0);
				SubprojectDetails subprojectDetails = new SubprojectDetails();
				ReferenceRange referenceRange = new ReferenceRange();
				subprojectDetails.setProjectNumber(cursor.getString(1));
				subprojectDetails.setSubprojectsName(cursor.getString(2));
				subprojectDetails.setUnit(cursor.getString(3));
				subprojectDetails.setCurveNo(cursor.getInt(6));
				referenceRange.setReferenceRangeLowerLimit(cursor.getDouble(7));
				referenceRange.setUpperLimitReference(cursor.getDouble(8));
				subprojectDetails.setReferenceRange(referenceRange);
				subprojectDetails.setDetectionRangeLowerLimit(cursor.getDouble(9));
				subprojectDetails.setUpperLimitDetection(cursor.getDouble(10));
				subprojectDetails.setDetectionRangeLowValue(cursor.getString(12));
				subprojectDetails.setDetectionRangeTallValue(cursor.getString(13));
				sampleType = cursor.getInt(14);
				subprojectDetailsList.add(subprojectDetails);
				// The results string is taken from the last row read, and the parse below reads
				// only its first bracketed list.
				results = cursor.getString(4);
			}
			projectNameText.setText(projectName);
			flowingWaterNumText.setText(flowingWaterNumber);
			sampleTypeText.setText(Utils.getSampleTypeStr(sampleType));
			sampleNumberNoOne.setText(String.valueOf(data.size()));
			// Takes the text between the first '[' and the first ']' and splits it on commas; for
			// example "[1.2,3.4]" gives "1.2" and "3.4".
			String[] resultSplit = results.substring(results.indexOf("[") + 1, results.indexOf("]")).split(",");
			TableLayout resultTableLayout = (TableLayout) findViewById(R.id.resultTableLayout);
			resultTableLayout.removeAllViews();
			for (int i = 0; i < resultSplit.length; i++) {
				SubprojectDetails subprojectDetails = subprojectDetailsList.get(i);
				subprojectDetails.setConcentration(resultSplit[i]);
				TableRow tr_B1 = new TableRow(getApplicationContext());
				TextView tv_B1 = new TextView(getApplicationContext());
				TextView tv_B2 = new TextView(getApplicationContext());
				TextView tv_B6 = new TextView(getApplicationContext());
				tv_B1.setTextColor(Color.BLACK);
				tv_B1.setWidth(102);
				tv_B1.setTextSize(14);
				tv_B1.setHeight(24);
				tv_B1.setGravity(Gravity.CENTER);
				tv_B1.setBackgroundResource(R.drawable.shapes);
				tv_B1.setText(subprojectDetails.getSubprojectsName());
				boolean symbolSplit = true;
				String detectionRangeLowValue = subprojectDetails.getDetectionRangeLowValue();
				String detectionRangeTallValue = subprojectDetails.getDetectionRangeTallValue();
				// For non-human products with a stored upper range, both range strings lose their
				// brackets and are split on commas. When the second low value equals the first
				// upper value, Utils.detectionResult supplies the text. Text containing the
				// negative label is black; anything else is red and counts as positive.
				if (detectionRangeTallValue != null && !CS.product.equals(Product.HumanMedicine)) {
					String replaceRangeLowValue = detectionRangeLowValue.replace("[", "").replace("]", "");
					String replaceRangeTallValue = detectionRangeTallValue.replace("[", "").replace("]", "");
					String[] rangeLowValueSplit = replaceRangeLowValue.split(",");
					String[] rangeTallValueSplit = replaceRangeTallValue.split(",");
					if (rangeLowValueSplit.length > 1 && rangeLowValueSplit[1].equals(rangeTallValueSplit[0])) {
						String detectionResult = Utils.detectionResult(subprojectDetails.getConcentration(), rangeLowValueSplit, rangeTallValueSplit);
						if (detectionResult.contains(Language.negative)) {
							tv_B2.setTextColor(Color.BLACK);
						} else {
							tv_B2.setTextColor(Color.RED);
							positive = true;
						}
						tv_B2.setText(detectionResult);
						symbolSplit = false;
					}
				}
				// Numeric path. Above the upper detection limit shows ">" with the limit and the
				// positive label in red. Below the lower limit shows "<" with the limit and the
				// negative label.
				if (symbolSplit) {
					if ((Double.parseDouble(subprojectDetails.getConcentration()) > subprojectDetails.getUpperLimitDetection())) {
						tv_B2.setTextColor(Color.RED);
						tv_B2.setText(">" + subprojectDetails.getUpperLimitDetection() + Language.positive);
						positive = true;
					} else if ((Double.parseDouble(subprojectDetails.getConcentration()) < subprojectDetails.getDetectionRangeLowerLimit())) {
						tv_B2.setTextColor(Color.BLACK);
						tv_B2.setText("<" + subprojectDetails.getDetectionRangeLowerLimit() + Language.negative);
					} else if ((Double.parseDouble(subprojectDetails.getConcentration()) < subprojectDetails.getUpperLimitDetection())) {
						if (subprojectDetails.getReferenceRange().getUpperLimitReference() == 0) {
							tv_B2.setTextColor(Color.BLACK);
							tv_B2.setText(subprojectDetails.getConcentration());
						} else if ((Double.parseDouble(subprojectDetails.getConcentration()) > subprojectDetails.getReferenceRange().getUpperLimitReference())) {
							tv_B2.setTextColor(Color.RED);
							tv_B2.setText(subprojectDetails.getConcentration() + Language.positive);
							positive = true;
						} else if ((Double.parseDouble(subprojectDetails.getConcentration()) < subprojectDetails.getReferenceRange().getUpperLimitReference())) {
							tv_B2.setTextColor(Color.BLACK);
							tv_B2.setText(subprojectDetails.getConcentration() + Language.negative);
						}
					}
				}
				tv_B2.setTextSize(14);
				tv_B2.setHeight(24);
				tv_B2.setWidth(102);
				tv_B2.setGravity(Gravity.CENTER);
				tv_B2.setBackgroundResource(R.drawable.shapes);
				tv_B6.setTextColor(Color.BLACK);
				tv_B6.setTextSize(14);
				tv_B6.setHeight(24);
				tv_B6.setWidth(98);
				tv_B6.setGravity(Gravity.CENTER);
				tv_B6.setBackgroundResource(R.drawable.shapes);
				tv_B6.setText(subprojectDetails.getUnit());
				tr_B1.setBackgroundColor(Color.WHITE);
				tr_B1.addView(tv_B1);
				tr_B1.addView(tv_B2);
				tr_B1.addView(tv_B6);
				resultTableLayout.addView(tr_B1, new TableLayout.LayoutParams());
			}
			System.out.println("是否有阳性：" + positive);
		} catch (Exception e) {
			alertDialog.dismiss();
			e.printStackTrace();
		} finally {
			// Runs after both success and exception, so the loading dialog always closes and the
			// database and cursor are released.
			alertDialog.dismiss();
			liteDatabase.CloseDB(sqLiteDatabase, cursor);
		}
	}

	/**
	 * Creates the non-cancelable loading dialog and stores it in alertDialog, replacing any
	 * earlier one. The second prompt line and the pre_item row are hidden. The confirm button
	 * buzzes and closes it.
	 */
	private void showLoading(String tipMsg){
		View loadingView = LayoutInflater.from(BatchTest.this).inflate(R.layout.alert_loading, null);
		Button certainlyBtn = loadingView.findViewById(R.id.certainlyBtn);
		LinearLayout preItem = loadingView.findViewById(R.id.pre_item);
		TextView promptText2 = loadingView.findViewById(R.id.promptText2);
		TextView promptText = loadingView.findViewById(R.id.promptText);
		promptText2.setVisibility(View.GONE);
		promptText.setText(tipMsg);
		preItem.setVisibility(View.GONE);
		AlertDialog.Builder builder = new AlertDialog.Builder(BatchTest.this);
		builder.setView(loadingView);
		builder.setCancelable(false);
		alertDialog = builder.create();
		alertDialog.setView(loadingView, 0, 0, 0, 0);
		alertDialog.show();
		certainlyBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				clickBuzzing();
				alertDialog.dismiss();
			}
		});
	}

}

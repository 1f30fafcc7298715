/*
 * Drives a five-channel test screen in which each row shows one channel's serial number, card
 * image, countdown rings and buttons for extra details, sample type and starting or cancelling a
 * test. A click on the add-sample button goes through scanCode, which either asks the serial
 * device for a barcode (answered by scanBarcode) or fills the channel with a default code. test()
 * then either sends test commands one after another or starts one countdown timer per code, and
 * each timer's onFinish sends its command. Results come back through testSuccess and testFailure,
 * which save the counter, optionally upload and print, and reset the channel. The shared
 * isExecuting flag lets only one serial exchange run at a time, and callers that find it set retry
 * later through the handler. Handler messages 265 and 272-275 carry UI changes to the main thread,
 * and a background thread polls the timer lists to enable or disable the menu.
 */
package com.prinono.desktopComputer.utils.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinono.desktopComputer.R;
import com.prinono.desktopComputer.database.LiteDatabase;
import com.prinono.desktopComputer.entity.MultichannelProjectCorrespondence;
import com.prinono.desktopComputer.entity.TestResult;
import com.prinono.desktopComputer.mainProgram.Multichannel;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.Language;
import com.prinono.desktopComputer.utils.RoundProgressBar;
import com.prinono.desktopComputer.utils.SerialPortUtil;
import com.prinono.desktopComputer.utils.Utils;
import com.prinono.desktopComputer.utils.enumeration.Product;
import com.prinono.desktopComputer.utils.http.CallBack;
import com.prinono.desktopComputer.utils.http.HttpUtil;
import com.prinono.desktopComputer.utils.http.Msg;
import com.prinono.desktopComputer.utils.testAndReadIdCard.MultichannelSelectIdCard;
import com.prinono.desktopComputer.utils.testAndReadIdCard.MultichannelSelectIdCardCall;
import com.prinono.desktopComputer.utils.testAndReadIdCard.Test;
import com.prinono.desktopComputer.utils.testAndReadIdCard.TestCall;
import com.prinono.desktopComputer.utils.upload.HL7Upload;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> implements TestCall, MultichannelSelectIdCardCall, CallBack {

	/**
	 * One map per row, read for "serialNumber" and "reagentCard"; testSuccess writes the new
	 * serial number into the row at currentlyTest.
	 */
	public List<Map<String, Object>> mDataList;
	/**
	 * Channel index 0-4 whose result is being produced; it indexes petInfor, barCodeList and
	 * holder, and a firing MyCountDownTimer overwrites it with its own channel.
	 */
	public int currentlyTest;
	private Context context;
	// 数据库
	private LiteDatabase db;
	// 提示弹窗对象
	private AlertDialog dialog;
	public int selectedPosition = -1; // 默认没有选中任何项
	/**
	 * Number handed to Test.setTestNumber; scanCode sets a start value per channel, and the
	 * instant and standard paths increment it until it reaches currentTest.
	 */
	private int testNumber;
	/**
	 * Upper bound for testNumber, computed in scanCode; testSuccess forces it to 5 when a scan
	 * yielded four codes.
	 */
	private int currentTest;
	/**
	 * 0 selects the immediate path in test(), any other value the timed path; set by init and
	 * setTestMode.
	 */
	private int testMode = 1;
	/**
	 * Set after a finished test so the next rebind of an already registered holder resets the
	 * sample-type label; the rebind consumes it.
	 */
	private boolean isUpdateSampleType = false;
	/**
	 * Number of codes one scan must yield for the selected channel: 1, 1, 2, 3 and 5 for channels
	 * 0 to 4.
	 */
	private int expectedCodeCount = 0;

	/**
	 * The five per-channel lists are created before the polling thread starts, because that thread
	 * reads countDownTimerList straight away; init must still run before any row binds.
	 */
	public MyAdapter(List<Map<String, Object>> dataList) {
		this.mDataList = dataList;
		for (int i = 0; i < countDownTimerList.length; i++) {
			this.countDownTimerList[i] = new ArrayList<>();
			this.timingTime[i] = new ArrayList<>();
			this.viewHolderList[i] = new ArrayList<>();
			this.barCodeList[i] = new ArrayList<>();

		}
		new Thread(new IsThereTest()).start();
	}

	private SharedPreferences sharedPreferences;

	private Test test;

	/**
	 * One TestResult per channel that collects sample details, serial number and start time;
	 * success and failure both replace it with a fresh object.
	 */
	public TestResult[] petInfor = new TestResult[5];

	/**
	 * Must be called before rows bind or tests run, since context, db and sharedPreferences stay
	 * null until then; it also replaces all five results.
	 */
	public void init(Context context, SharedPreferences sharedPreferences, int testMode) {
		this.context = context;
		db = new LiteDatabase(this.context);
		this.sharedPreferences = sharedPreferences;
		this.testMode = testMode;
		for (int i = 0; i < petInfor.length; i++) {
			petInfor[i] = new TestResult();
		}
	}

	public void closeDrugPopup() {
		if (drugSeniorInfoPopup != null) {
			drugSeniorInfoPopup.dismiss();
		}
	}

	public void setTestMode(int testMode) {
		this.testMode = testMode;
	}

	/**
	 * Returns the channel's in-progress result; a position outside 0-4 throws.
	 */
	public TestResult getResult(int position) {
		return petInfor[position];
	}

	@Override
	public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Context context = parent.getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.text_view, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		Map dic = mDataList.get(position);
		final String serialNumber = (String) dic.get("serialNumber");  // 流水号
		int reagentCard = (int) dic.get("reagentCard"); // 试纸图片
		// The first five binds append holders in bind order, so list index matches channel only if
		// rows 0-4 bind in order; later binds overwrite the entry at their position.
		if (this.holder.size() < 5) {
			this.holder.add(holder);
		} else {
			// 根据产品重置样本类型
			if (isUpdateSampleType) {
				isUpdateSampleType = false;
				switch (CS.product) {
					case Multichannel: {
						holder.sampleType.setText(R.string.serum_plasma);
						break;
					}
					case DrugDetectionMultichannel:
					case HumanMedicalMultichannel: {
						holder.sampleType.setText(R.string.hair);
						break;
					}
				}
			}
			this.holder.set(position, holder);
		}

		holder.serialNumber.setText(serialNumber);// 标题内容

		holder.reagentCard.setBackgroundResource(reagentCard);
		if (selectedPosition == position) {
			holder.itemLayout.setBackgroundResource(R.drawable.click_border); // 选中项的背景颜色
		} else {
			holder.itemLayout.setBackgroundResource(R.drawable.border); // 其他项的背景颜色
		}
		// 宠物信息按钮
		holder.advancedInformation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // When the touch switch is on, each button click first writes to the serial port
			    // via writeSpeed(0).
			    if (CS.isSwitchCheck(context, "touchBuzzingSwitch")) SerialPortUtil.writeSpeed(0);
				switch (CS.product) {
					case DrugDetectionMultichannel:
					case HumanMedicalMultichannel: {
						showSeniorInfoPopup(position);
						break;
					}
					default: {
						petAdvancedInfo(position);
						break;
					}
				}
			}
		});
		// 扫码加样按钮
		holder.addSampleCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled at once against double clicks; message 274 re-enables every add-sample
				// button later.
				holder.addSampleCard.setEnabled(false);
			    if (CS.isSwitchCheck(context, "touchBuzzingSwitch")) SerialPortUtil.writeSpeed(0);
				// The label reads cancel only after message 272 started the timed path; cancelling
				// deletes this serial number's stored rows and then stops the channel's timers.
				if (holder.addSampleCard.getText().equals(Language.cancel)) {
					String serialNumber = petInfor[position].getSerialNumber();
					mDb = db.openDB();
					if (mDb == null) {
						db.CloseDB(null, cursor);
					}
					mDb.delete("test_results", "serial_number = ?", new String[]{String.valueOf(serialNumber)});
					db.CloseDB(null, cursor);
					cancle(holder, position);
				} else {
					// The mode in force at click time is copied, so later callbacks follow it even
					// if testMode changes; a firing timer sets it to 1.
					instantTestMode = testMode;
					scanCode(holder, position);
				}
				if (CS.product.equals(Product.DrugDetectionMultichannel) && testMode == 0) {
					selectedPosition = position;
				}
			}
		});
		// 样本类型按钮
		holder.sampleType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    if (CS.isSwitchCheck(context, "touchBuzzingSwitch")) SerialPortUtil.writeSpeed(0);
				// The radio fields are adapter fields, so they point at the most recently opened
				// sample-type dialog.
				sampleTypeView = LayoutInflater.from(context).inflate(R.layout.alert_sample_type, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				TextView title = sampleTypeView.findViewById(R.id.title);
				title.setText(R.string.sample_type);
				builder.setView(sampleTypeView);
				builder.setCancelable(false);
				final AlertDialog dialog = builder.create();
				dialog.setView(sampleTypeView, 0, 0, 0, 0);
				dialog.show();
				Window window = dialog.getWindow();
				WindowManager.LayoutParams p = window.getAttributes();
				p.width = 550;
				window.setAttributes(p);
				sampleRadioGroup = sampleTypeView.findViewById(R.id.sampleRadioGroup);
				Button savePopBtn = sampleTypeView.findViewById(R.id.savePopBtn);
				radio1 = sampleTypeView.findViewById(R.id.Radio1);
				radio2 = sampleTypeView.findViewById(R.id.Radio2);
				radio3 = sampleTypeView.findViewById(R.id.Radio3);
				radio4 = sampleTypeView.findViewById(R.id.Radio4);
				radio5 = sampleTypeView.findViewById(R.id.Radio5);
				radio6 = sampleTypeView.findViewById(R.id.Radio6);
				radio7 = sampleTypeView.findViewById(R.id.Radio7);
				radio8 = sampleTypeView.findViewById(R.id.Radio8);
				// radio8 is hidden in both branches, leaving seven choices.
				switch (CS.product) {
					case Multichannel: {
						radio1.setText(R.string.serum_plasma);
						radio2.setText(R.string.whole_blood);
						radio3.setText(R.string.urine);
						radio4.setText(R.string.feces);
						radio5.setText(R.string.qc);
						radio6.setText(R.string.secretions);
						radio7.setText(R.string.other);
						radio8.setVisibility(View.GONE);
						break;
					}
					default: {
						radio1.setText(Language.hair);
						radio2.setText(Language.wholeBlood);
						radio3.setText(Language.urine);
						radio4.setText(Language.saliva);
						radio5.setText(Language.qc);
						radio6.setText(Language.waterSamples);
						radio7.setText(Language.powder);
						radio8.setVisibility(View.GONE);
						break;
					}
				}

				savePopBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    if (CS.isSwitchCheck(context, "touchBuzzingSwitch")) SerialPortUtil.writeSpeed(0);
						if (petInfor[position] == null) {
							petInfor[position] = new TestResult();
						}
						System.out.println((sampleRadioGroup.getCheckedRadioButtonId() == radio1.getId()) + "------------");
						// Two numbers are kept: sampleType holds the group child index used by
						// getChildAt (0, 1, 2, 4, 5, 6, 8) and sampleTypeIndex the value saved in
						// the result (0-6); Radio4 gives child 4 and value 3. With nothing checked
						// both keep their previous values.
						if (sampleRadioGroup.getCheckedRadioButtonId() == radio1.getId()) {
							sampleType[position] = 0;
							sampleTypeIndex = 0;

						} else if (sampleRadioGroup.getCheckedRadioButtonId() == radio2.getId()) {
							sampleType[position] = 1;
							sampleTypeIndex = 1;

						} else if (sampleRadioGroup.getCheckedRadioButtonId() == radio3.getId()) {
							sampleType[position] = 2;
							sampleTypeIndex = 2;

						} else if (sampleRadioGroup.getCheckedRadioButtonId() == radio4.getId()) {
							sampleType[position] = 4;
							sampleTypeIndex = 3;

						} else if (sampleRadioGroup.getCheckedRadioButtonId() == radio5.getId()) {
							sampleType[position] = 5;
							sampleTypeIndex = 4;

						} else if (sampleRadioGroup.getCheckedRadioButtonId() == radio6.getId()) {
							sampleType[position] = 6;
							sampleTypeIndex = 5;

						} else if (sampleRadioGroup.getCheckedRadioButtonId() == radio7.getId()) {
							sampleType[position] = 8;
							sampleTypeIndex = 6;
						}
						// The label is read from the child at the stored index, so that index must
						// point at a RadioButton in the group's child list.
						RadioButton checkedRadioButton = (RadioButton) sampleRadioGroup.getChildAt(sampleType[position]);
						holder.sampleType.setText(checkedRadioButton.getText().toString());
						petInfor[position].setSampleType(sampleTypeIndex);
						dialog.dismiss();
					}
				});
				// Checks the child at the stored index and marks it when its text equals the row's
				// current label, so the dialog opens on the last choice.
				for (int i = 0; i < sampleRadioGroup.getChildCount(); i++) {
					RadioButton r = (RadioButton) sampleRadioGroup.getChildAt(sampleType[position]);
					if (holder.sampleType.getText().toString().equals(r.getText().toString())) {
						r.setChecked(true);
					}
				}
			}
		});
	}

	// ===================宠物高级信息弹窗======================
	private void petAdvancedInfo(final int position) {
		// Shows the pet details for the channel; cancel clears the fields and closes without
		// saving, confirm writes every field back to petInfor.
		View alertCardNumView = LayoutInflater.from(context).inflate(R.layout.alert_height, null);
		AlertDialog.Builder alertPortBuilder = new AlertDialog.Builder(context);
		alertPortBuilder.setView(alertCardNumView);
		alertPortBuilder.setCancelable(false);
		final AlertDialog heightDialog = alertPortBuilder.create();
		heightDialog.setView(alertCardNumView, 0, 0, 0, 0);
		heightDialog.show();
		Window window = heightDialog.getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		p.height = 420;
		window.setAttributes(p);
		final EditText sampleNum = alertCardNumView.findViewById(R.id.sampleNum);
		final EditText petName = alertCardNumView.findViewById(R.id.petName);
		final EditText hostName = alertCardNumView.findViewById(R.id.hostName);
		final EditText petAge = alertCardNumView.findViewById(R.id.petAge);
		final EditText petMonth = alertCardNumView.findViewById(R.id.petMonth);
		final Spinner petGender = alertCardNumView.findViewById(R.id.petGender);
		final Spinner petSpecies = alertCardNumView.findViewById(R.id.petSpecies);
		Button cancel = alertCardNumView.findViewById(R.id.cancel);
		Button certainly = alertCardNumView.findViewById(R.id.certainly);
		// For one product version the species spinner gets an empty first entry plus two species,
		// so index 0 means none; other versions keep the layout's entries.
		switch (CS.productVersion) {
			case XUNLING: {
				final String speciesArr[] = {"", Language.dog, Language.cat};
				ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item,
						speciesArr);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				petSpecies.setAdapter(adapter);
				break;
			}
			default: {
				break;
			}
		}

		if (this.petInfor[position] == null) {
			this.petInfor[position] = new TestResult();
		}
		sampleNum.setText(this.petInfor[position].getSampleId());
		petName.setText(this.petInfor[position].getPetName());
		hostName.setText(this.petInfor[position].getHostName());
		// Age is stored in total months, as the confirm handler writes it; zero parts are shown as
		// empty fields.
		int[] split = Utils.monthlyTransfers(this.petInfor[position].getPetAge());
		petAge.setText((split[0] == 0 ? "" : String.valueOf(split[0])));
		petMonth.setText((split[1] == 0 ? "" : String.valueOf(split[1])));
		petGender.setSelection(this.petInfor[position].getPetGender());
		petSpecies.setSelection(this.petInfor[position].getPetSpecies());
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    if (CS.isSwitchCheck(context, "touchBuzzingSwitch")) SerialPortUtil.writeSpeed(0);
				sampleNum.setText("");
				petName.setText("");
				hostName.setText("");
				petAge.setText("");
				petMonth.setText("");
				petGender.setSelection(0);
				petSpecies.setSelection(0);
				heightDialog.dismiss();
			}
		});
		certainly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    if (CS.isSwitchCheck(context, "touchBuzzingSwitch")) SerialPortUtil.writeSpeed(0);
				petInfor[position].setSampleId(sampleNum.getText().toString());
				petInfor[position].setPetName(petName.getText().toString());
				petInfor[position].setHostName(hostName.getText().toString());
				// An empty field counts as 0; for example 2 years and 3 months are stored as 2 *
				// 12 + 3 = 27.
				int year = (petAge.getText().toString() == null ||
						"".equals(petAge.getText().toString()) ? 0 : Integer.parseInt(petAge.getText().toString()));
				int month = (petMonth.getText().toString() == null ||
						"".equals(petMonth.getText().toString()) ? 0 : Integer.parseInt(petMonth.getText().toString()));
				petInfor[position].setPetAge(year * 12 + month); // 年龄
				petInfor[position].setPetGender(petGender.getSelectedItemPosition());  // 性别
				petInfor[position].setPetSpecies(petSpecies.getSelectedItemPosition()); // 物种
				heightDialog.dismiss();
			}
		});
	}

	private AlertDialog drugSeniorInfoPopup = null;

	/**
	 * The dialog is kept in drugSeniorInfoPopup so closeDrugPopup can dismiss it from outside.
	 */
	private void showSeniorInfoPopup(final int position) {
		View seniorInfoView = LayoutInflater.from(context).inflate(R.layout.alert_senior_info, null);
		AlertDialog.Builder seniorInfoBuilder = new AlertDialog.Builder(context);
		seniorInfoBuilder.setView(seniorInfoView);
		seniorInfoBuilder.setCancelable(false);
		drugSeniorInfoPopup = seniorInfoBuilder.create();
		drugSeniorInfoPopup.setView(seniorInfoView, 0, 0, 0, 0);
		drugSeniorInfoPopup.show();
		Button closeBtn = seniorInfoView.findViewById(R.id.closeBtn);
		Button saveBtn = seniorInfoView.findViewById(R.id.saveBtn);
		final EditText nameText = seniorInfoView.findViewById(R.id.nameText);
		final Spinner sexSpinner = seniorInfoView.findViewById(R.id.sexSpinner);
		final EditText nationText = seniorInfoView.findViewById(R.id.nationText);
		final EditText birthYear = seniorInfoView.findViewById(R.id.birthYear);
		final EditText birthMonth = seniorInfoView.findViewById(R.id.birthMonth);
		final EditText birthDay = seniorInfoView.findViewById(R.id.birthDay);
		final EditText addressText = seniorInfoView.findViewById(R.id.addressText);
		final EditText IDCardNum = seniorInfoView.findViewById(R.id.IDCardNum);
		// A one-element array so the anonymous watcher can change it; the save button reads it to
		// decide whether to close.
		final boolean[] isIDCard = {true};
		IDCardNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Accepts exactly 18 characters: 17 digits then a digit, X or x. An empty field
				// counts as valid.
				String id17 = "\\d{17}[0-9Xx]";
				String idCard = s.toString();
				if ("".equals(idCard)) {
					isIDCard[0] = true;
					IDCardNum.setError(null);
					return;
				}
				if (!Pattern.matches(id17, idCard)) {
					IDCardNum.setError(Language.enterEffectiveIdCard);
					isIDCard[0] = false;
				} else {
					isIDCard[0] = true;
					IDCardNum.setError(null);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		if (this.petInfor[position] == null) {
			this.petInfor[position] = new TestResult();
		}
		nameText.setText(this.petInfor[position].getDetectionName());
		sexSpinner.setSelection(this.petInfor[position].getDetectionGender());
		nationText.setText(this.petInfor[position].getDetectionNational());
		addressText.setText(this.petInfor[position].getDetectionAddress());
		IDCardNum.setText(this.petInfor[position].getDetectionIdCard());
		// The birthday is kept as "year-month-day" with 0 for blank parts, as the save handler
		// writes it; "0-5-0" shows only the month 5.
		if (!"".equals(this.petInfor[position].getDetectionBirthday())) {
			String[] brithday = this.petInfor[position].getDetectionBirthday().split("-");
			birthYear.setText((Integer.parseInt(brithday[0]) == 0 ? "" : brithday[0]));
			birthMonth.setText((Integer.parseInt(brithday[1]) == 0 ? "" : brithday[1]));
			birthDay.setText((Integer.parseInt(brithday[2]) == 0 ? "" : brithday[2]));
		}
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drugSeniorInfoPopup.dismiss();
			}
		});
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The values are written first; the popup closes only when the ID field is empty
				// or matches the pattern.
				petInfor[position].setDetectionName(nameText.getText().toString());
				petInfor[position].setDetectionGender(sexSpinner.getSelectedItemPosition());
				petInfor[position].setDetectionNational(nationText.getText().toString());
				petInfor[position].setDetectionAddress(addressText.getText().toString());
				petInfor[position].setDetectionIdCard(IDCardNum.getText().toString());
				int year = "".equals(birthYear.getText().toString()) ? 0 : Integer.parseInt(birthYear.getText().toString());
				int month = "".equals(birthMonth.getText().toString()) ? 0 : Integer.parseInt(birthMonth.getText().toString());
				int day = "".equals(birthDay.getText().toString()) ? 0 : Integer.parseInt(birthDay.getText().toString());
				// For example year 1990, month 5 and an empty day are saved as "1990-5-0".
				petInfor[position].setDetectionBirthday(year + "-" + month + "-" + day);
				if (isIDCard[0]) {
					drugSeniorInfoPopup.dismiss();
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mDataList.size();
	}

	@Override
	public void testSuccess(String serialNumber, boolean isMatchSerialNumber) {

	}

	private AtomicBoolean instantTestingIdentification = new AtomicBoolean(false);

	@Override
	public void testFailure(String errorLog) {
		// Frees the serial flag, re-enables the buttons, drops the channel's data and codes, and
		// shows the error with a confirm button.
		isExecuting = false;
		Message msg = handler.obtainMessage(274, 1, 1, true);
		handler.sendMessage(msg);
		petInfor[currentlyTest] = new TestResult();
		barCodeList[currentlyTest].clear();
		showDialog(View.VISIBLE, errorLog);
	}

	@Override
	public void testSuccess(final String serialNumber) {
		isExecuting = false;
		// A four-code scan raises the bound to 5 so the instant loop below runs until testNumber
		// reaches 5.
		if (barCodeList[scanPosition].size() == 4) {
			currentTest = 5;
		}
		Message msg = handler.obtainMessage(274, 1, 1, true);
		handler.sendMessage(msg);
		instantTestingIdentification.set(false);
		mDataList.get(currentlyTest).put("serialNumber", serialNumber);
		// In instant mode each success sends the next code until testNumber reaches currentTest.
		// For channel 2 (testNumber 2, currentTest 3) the first success raises it to 3 and sends
		// code 1; the second success falls through and finishes.
		if (instantTestMode == 0 && testNumber < currentTest) {
			testNumber++;
			instantTestIndex++;
			instantTestCmd(barCodeList[scanPosition].get(instantTestIndex));
			return;
		}
		// In timed mode the channel finishes only after every timer has sent its command (flag
		// true); earlier successes return here.
		if (instantTestMode == 1) {
			for (MyCountDownTimer timer : countDownTimerList[currentlyTest]) {
				if (timer != null && !timer.flag) {
					return;
				}
			}
		}
		// The upload runs on its own thread because it queries the database.
		if (sharedPreferences.getBoolean("transmitToLisSwitch", true)) {
			UploadThread uploadThread = new UploadThread(serialNumber);
			new Thread(uploadThread).start();
		}
		if (dialog != null) dialog.dismiss();
		if (sharedPreferences.getBoolean("printSwitch", true)) {
			autoPrint();
		}

		// The stored value per channel is what getSerialNumber reads to produce the next number.
		sharedPreferences.edit().putString("multichannel" + currentlyTest, serialNumber).commit();
		barCodeList[currentlyTest].clear();
		petInfor[currentlyTest] = new TestResult();
		// Only the timed path tears down timers and restores the row; the immediate path leaves
		// the row as it is.
		if (instantTestMode == 1) cancle(holder.get(currentlyTest), currentlyTest);
		if (CS.product.equals(Product.DrugDetectionMultichannel) && testMode == 0)
			Multichannel.resultsView.performClick();

		isUpdateSampleType = true;
		notifyItemChanged(currentlyTest);
	}

	/**
	 * 标识符  当前线程是否有定时器正在执行
	 */
	public boolean isExecuting = false;

	/**自动打印*/
	public boolean isAutoPrint = false;

	/**
	 * Waits for the serial link. While isExecuting is set it retries every 3 s through handler;
	 * otherwise it takes the flag and clicks the print button.
	 */
	private void autoPrint() {
		Log.i("自动打印=======>", "当前是否有定时器正在执行" + isExecuting);
		if (!isExecuting) {
			isExecuting = true;
			Log.i("自动打印=======>", "修改当前标识变量状态" + isExecuting);
			isAutoPrint = true;
			Multichannel.print.performClick();
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					autoPrint();
				}
			}, 3000);
		}
	}

    /**
     * Shared by the database methods below, each of which opens, uses and closes around one task.
     */
    private SQLiteDatabase mDb = null;

    private Cursor cursor = null;

    // 项目编号
	private String projectNumber;

	@Override
    public void scanBarcode(String barCode) {
		// The scan reply ends the serial exchange, so the flag is freed and the buttons are
		// enabled again.
		isExecuting = false;
		Message message = handler.obtainMessage(274, 1, 1, true);
		handler.sendMessage(message);
		String totalProjectNumber = barCode;
		if (barCode.contains("-")) {
			String[] split = barCode.split("-");
			// Only the middle parts are codes; the first part is the total project number and the
			// last is handled below.
			for (int i = 1; i < split.length - 1; i++) {
				barCodeList[scanPosition].add(split[i]);
			}
			String[] last = split[split.length - 1].split("@");
			barCodeList[scanPosition].add(last[0]);
			if (last.length == 2) {
				MultichannelProjectCorrespondence projectCorrespondence = new MultichannelProjectCorrespondence();
				projectCorrespondence.setTotalProjectName(last[1]);
				String correspondenceNumber = split[0].substring(0, 4);
				projectCorrespondence.setTotalProjectNumber(correspondenceNumber);
				projectCorrespondence.setLanguage(sharedPreferences.getInt("language", 0));
				try {
					mDb = db.openDB();
					if (mDb == null) {
						db.CloseDB(null, cursor);
					}
					// Delete and insert run in one transaction, so the prefix keeps a single name
					// row.
					String sql = "delete from multichannel_project_correspondence where total_project_number = ?";
					mDb.beginTransaction();
					mDb.execSQL(sql, new Object[]{correspondenceNumber});
					ContentValues values = Utils.parsingClass(projectCorrespondence.getClass(), projectCorrespondence);
					mDb.insert("multichannel_project_correspondence", null, values);
					mDb.setTransactionSuccessful();
					mDb.endTransaction();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.CloseDB(null, cursor);
				}
			}
			totalProjectNumber = split[0];
		} else {
			barCodeList[scanPosition].add(barCode);
		}
		petInfor[scanPosition].setTotalProjectNumber(totalProjectNumber);
		// This goes on only when one scan yields exactly the channel's expectedCodeCount, or exactly
		// four codes. Four codes are rejected unless the channel expects more than three (channel
		// 4). Any other count clears the list, so codes never add up across scans.
		if (expectedCodeCount == barCodeList[scanPosition].size() || barCodeList[scanPosition].size() == 4) {
			if (barCodeList[scanPosition].size() == 4 && expectedCodeCount <= 3) {
				showDialog(View.VISIBLE, Language.selectItemError);
				barCodeList[scanPosition].clear();
				return;
			}
			List<Map<String, Object>> childList = new ArrayList<>(); // 所有子项目列表
			int length = barCodeList[scanPosition].size();        // 扫码数量
			boolean[] project_detection = new boolean[length];    // 扫码项目是否存在标识数组
			try {
				mDb = db.openDB();
				if (mDb == null) {
					db.CloseDB(null, cursor);
				}
				//项目没有禁用的 00  禁用的 01
				String childrenQuerySql = "select project_number, project_name from project_details where visible = 0";
				cursor = mDb.rawQuery(childrenQuerySql, null);
				while (cursor.moveToNext()) {
					Map<String, Object> childMap = new HashMap<>();
					childMap.put("batchNumber", cursor.getString(0));
					childMap.put("projectName", cursor.getString(1));
					childList.add(childMap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.CloseDB(null, cursor);
			}
			// 扫码的项目集合
			HashMap<String, Object>[] barCodeProjects = new HashMap[barCodeList[scanPosition].size()];
			for (int i = 0; i < barCodeList[scanPosition].size(); i++) {
				barCodeProjects[i] = new HashMap<>();
				barCodeProjects[i].put("batchNumber", barCodeList[scanPosition].get(i));
				// A code is marked true only on a match, which also stores it as
				// currentProjectNum; without a match the flag ends false and the name is that of
				// the last project compared. With no enabled projects the flag stays false and no
				// name is set.
				for (Map<String, Object> childDic : childList) {
					if (childDic.get("batchNumber").equals(barCodeList[scanPosition].get(i))) {
						sharedPreferences.edit().putString("currentProjectNum", barCodeList[scanPosition].get(i)).commit();
						project_detection[i] = true;
						barCodeProjects[i].put("projectName", childDic.get("projectName"));
						break;
					} else {
						project_detection[i] = false;
						barCodeProjects[i].put("projectName", childDic.get("projectName"));
					}
				}
			}
			// 标识数组是否全为true
			boolean booFlag = true;
			// for in 增强for
			for (boolean assign : project_detection) {
				if (!assign) {
					// 只要有一个为false
					booFlag = false;
				}
			}
			// When every code matched, testing starts at once; otherwise MultichannelSelectIdCard
			// lets the user choose, and the answer comes back through confirm or cancel.
			if (booFlag) {
				test();
			} else {
				//选择子项目
				MultichannelSelectIdCard multichannelSelectIdCard = new MultichannelSelectIdCard(context, this,
						sharedPreferences, barCodeProjects, project_detection, totalProjectNumber);
			}
		} else {
			showDialog(View.VISIBLE, Language.selectItemError);
			barCodeList[scanPosition].clear();
		}
	}

    @Override
    public void onError(String url, Exception e) {

    }

    @Override
    public void onSuccess(String resultStr) {

    }

    @Override
    public void cancel() {
		// The user declined the selection, so the codes are dropped and the buttons re-enabled.
		barCodeList[scanPosition].clear();
		Message msg = handler.obtainMessage(274, 1, 1, true);
		handler.sendMessage(msg);
		dialog.dismiss();
	}

	@Override
	public void confirm() {
		// The Test handler is set up again before the chosen codes are tested.
		test.initHandler();
		test();
	}

	// 样本加样按钮
	private void scanCode(ViewHolder holder, int position) {
		// While another serial exchange runs, the click is retried every second until the flag is
		// free.
		if (isExecuting) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					scanCode(holder, position);
				}
			}, 1000);
		} else {
			isExecuting = true;
			currentTest = position;
			currentlyTest = position;
			scanPosition = position;
			// Start values per channel: channel 0 tests number 0, channel 1 number 1, channel 2
			// numbers 2-3, channel 3 numbers 4-6, and channel 4 numbers 2-6, one number per
			// expected code.
			switch (position) {
				case 0: {
					testNumber = 0;
					expectedCodeCount = 1;
					break;
				}
				case 1: {
					testNumber = 1;
					expectedCodeCount = 1;
					currentTest = position - 1;
					break;
				}
				case 2: {
					testNumber = 2;
					expectedCodeCount = 2;
					currentTest = position - 1;
					break;
				}
				case 3: {
					testNumber = 4;
					expectedCodeCount = 3;
					currentTest = position - 1;
					break;
				}
				case 4: {
					testNumber = 2;
					expectedCodeCount = 5;
					break;
				}
			}
			// For example channel 3: currentTest becomes 3 - 1 = 2, then 2 + 4 = 6, so testNumber
			// runs 4, 5, 6 for its three codes.
			currentTest += testNumber;
			test = new Test(sharedPreferences, context, this);
			test.setScanNumber(scanPosition);
			test.setTestResult(petInfor[position]);
			// 禁用操作按钮
			handler.sendMessage(handler.obtainMessage(274, 1, 1, false));
			// 显示提示弹窗
			handler.sendMessage(handler.obtainMessage(275, 1, 1, Language.isTest));
			if (sharedPreferences.getBoolean("scanBarcode", true)) {
				//扫码
				test.sendMultichannelScanBarcode();
			} else {
				// Without scanning, instant mode is forced and the stored default code is repeated
				// expectedCodeCount times, so the success loop has one entry for each test.
				instantTestMode = 0;
				String serialNumber = getSerialNumber();
				petInfor[currentlyTest].setSerialNumber(serialNumber);
				// 检测开始时间
				String startTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
				petInfor[currentlyTest].setTestStartTime(startTime);
				String defaultBarCode = sharedPreferences.getString("barcode", "");
				instantTestIndex = 0;
				for (int i = 0; i < expectedCodeCount; i++) {
					barCodeList[scanPosition].add(defaultBarCode);
				}
				instantTestCmd(defaultBarCode);
			}
		}
	}

	/**
	 * Channel of the current scan; it indexes barCodeList.
	 */
	private int scanPosition = 0;

	private void cancle(ViewHolder holder, int position) {
		// Restores the row through message 265, re-enables the buttons, cancels every timer of the
		// channel and clears its lists, so IsThereTest sees the channel as idle.
		Message msg = handler.obtainMessage(265, 1, 1, holder);
		handler.sendMessage(msg);
		handler.sendMessage(handler.obtainMessage(274, 1, 1, true));
		for (int i = 0; i < countDownTimerList[position].size(); i++) {
			countDownTimerList[position].get(i).cancel();
			System.out.println(i);
		}
		if (showCountDownTimerList[position] != null) {
			showCountDownTimerList[position].cancel();
		}
		countDownTimerList[position].clear();
		timingTime[position].clear();
		barCodeList[position].clear();
		viewHolderList[position].clear();
	}

	/**
	 * Builds "yyyyMMdd" + channel digit + a two-digit counter from the last number stored for the
	 * channel. With today's date D and channel 2, a stored "D205" gives "D206", and a number from
	 * another day gives "D201".
	 */
	private String getSerialNumber() {
		Date date = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
		String currentDate = simpleDateFormat.format(date);
		String ky = "multichannel" + currentlyTest;
		String presentNumber = this.sharedPreferences.getString(ky, currentDate+currentlyTest+"00") ;
		// A missing or too short stored value is replaced by today's date with counter 00, so the
		// first number of the day ends in 01.
		if(presentNumber.length() < 8){
			presentNumber = currentDate+currentlyTest+"00";
		}
		String serialNumber = "";
		String multichannelDate = presentNumber.substring(0, 8);
		if (!currentDate.equals(multichannelDate)) {
			serialNumber = currentDate + currentlyTest + "01";
		} else {
			String sub = presentNumber.substring(9);
			int i = Integer.parseInt(sub) + 1;
			serialNumber = i >= 10 ? presentNumber.substring(0, 9) + i : presentNumber.substring(0, 9) + "0" + i;
		}
		return serialNumber;
	}

	private void test() {
		// Every test gets a fresh serial number and start time before any command is sent.
		String serialNumber = getSerialNumber();
		petInfor[currentlyTest].setSerialNumber(serialNumber);
		// 检测开始时间
		String startTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
		petInfor[currentlyTest].setTestStartTime(startTime);
		// Mode 0 sends the first code now and testSuccess chains the rest; otherwise each code
		// gets a timer, and the last one also starts the overall ring.
		if (testMode == 0) {
			instantTestIndex = 0;
			instantTestCmd(barCodeList[scanPosition].get(0));
		} else {
			for (int i = 0; i < barCodeList[scanPosition].size(); i++) {
				boolean lastBarCode = i == barCodeList[scanPosition].size() - 1;
				standardTestCmd(barCodeList[scanPosition].get(i), lastBarCode);
			}
		}
	}

    /**
     * 即时检测标识符  0 即时 1标准
     */
	private int instantTestMode = 0;

	/**
	 * 即时检测下 扫码的顺序
	 */
	private int instantTestIndex = 0;

	private void instantTestCmd(String barcode) {
		// projectNumber is set before the command so later code sees the code now under test; the
		// flag is taken after sending.
		this.projectNumber = barcode;
		test.setTestNumber(testNumber);
		test.setTestResult(petInfor[currentlyTest]);
		// 禁用操作按钮
		handler.sendMessage(handler.obtainMessage(274, 1, 1, false));
		test.sendMultichannelTest(barcode);
		isExecuting = true;
	}

	private void standardTestCmd(String barCode, boolean isLast) {
		this.projectNumber = barCode;
		// Message 272 switches the row to the countdown view and the cancel label before the timer
		// starts.
		handler.sendMessage(handler.obtainMessage(272, 1, 1, this.holder));
		standardTest(barCode, isLast);
	}

    /**
     * 标准检测下子项目编号列表
     */
    private List<String>[] barCodeList = new ArrayList[5];

    /* 获取项目详情信息 */
	private void standardTest(String barCode, boolean isLast) {
		// Stays 0 when the code has no project row; with several rows the last one wins.
		int time = 0;
		try {
			String query = "select project_number, test_time from project_details where project_number = ?";
			mDb = db.openDB();
			if (mDb == null) {
				db.CloseDB(null, cursor);
			}
			cursor = mDb.rawQuery(query, new String[]{barCode});
			while (cursor.moveToNext()) {
				time = cursor.getInt(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.CloseDB(null, cursor);
		}
		holder.get(currentlyTest).round.setMaxProgress(time);
		// The extra 300 ms makes the first tick report the full time: 60 s gives 60300 ms and a
		// first value of 60300 / 1000 = 60.
		MyCountDownTimer timer = new MyCountDownTimer(time * 1000 + 300, 1000);
		countDownTimerList[currentlyTest].add(timer);
		timingTime[currentlyTest].add(time);
		timer.start();
		if (isLast) {
			// The overall ring follows the longest of the channel's timers.
			int maxTime = Collections.max(timingTime[currentlyTest]);
			holder.get(currentlyTest).showRound.setMaxProgress(maxTime);
			showCountDownTimerList[currentlyTest] = new CountDownTimer(maxTime * 1000 + 300, 1000) {
				private ViewHolder viewHolder = holder.get(currentlyTest);

				@Override
				public void onTick(long l) {
					viewHolder.showRound.setCurrentProgress((int) (l / 1000));
				}

				@Override
				public void onFinish() {
				}
			};
			showCountDownTimerList[currentlyTest].start();
		}
		// Each timer copies testNumber when it is created, so incrementing after each creation
		// gives the next code the next number.
		if (testNumber < currentTest) {
			testNumber++;
		}
		instantTestingIdentification.set(false);
		// Closes the testing prompt shown by message 275.
		dialog.dismiss();
	}

    /**
     * 控件集合
     */
	private List<ViewHolder> holder = new ArrayList<>();
	/**
	 * Per channel, the row holder captured by each timer; cleared on cancel.
	 */
	private List<ViewHolder>[] viewHolderList = new ArrayList[5];

	/**
	 * Holds one row's views; the two listed products get different default labels, and a row click
	 * rebinds the old and new positions to move the highlight.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView serialNumber;
		public ImageView cardImage;
		public ImageView reagentCard;
		public Button advancedInformation;
		public Button addSampleCard;
		public RoundProgressBar round;
		public RoundProgressBar showRound;
		public Button sampleType;
		public LinearLayout itemLayout;

		public ViewHolder(View itemView) {
			super(itemView);
			serialNumber = itemView.findViewById(R.id.serialNumber);
			cardImage = itemView.findViewById(R.id.cardImage);
			reagentCard = itemView.findViewById(R.id.reagentCard);
			advancedInformation = itemView.findViewById(R.id.advancedInformation);
			addSampleCard = itemView.findViewById(R.id.addSampleCard);
			round = itemView.findViewById(R.id.round);
			showRound = itemView.findViewById(R.id.showRound);
			sampleType = itemView.findViewById(R.id.sampleType);
			itemLayout = itemView.findViewById(R.id.itemLayout);
			switch (CS.product) {
				case DrugDetectionMultichannel:
				case HumanMedicalMultichannel: {
					advancedInformation.setText(R.string.advanced_info);
					sampleType.setText(R.string.hair);
					break;
				}
			}
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 取消之前选中项的背景颜色
					notifyItemChanged(selectedPosition, itemLayout);
					// 更新选中项的位置
					selectedPosition = getAdapterPosition();
					// 通知适配器选中项发生了变化
					notifyItemChanged(selectedPosition, itemLayout);
				}
			});
		}
	}

	/**
	 * Every 5 ms posts message 273 with true only when no channel has timers, so the menu is
	 * usable only while nothing is counting down.
	 */
	class IsThereTest implements Runnable {
		@Override
		public void run() {
			while (true) {
				boolean open = true;
				for (List<MyCountDownTimer> timerList : countDownTimerList) {
					if (timerList != null && timerList.size() > 0) {
						open = false;
					}
				}
				Message msg = handler.obtainMessage(273, 1, 1, open);
				handler.sendMessage(msg);
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Copies the adapter's testNumber, currentlyTest, projectNumber, currentTest and row holder at
	 * creation, so it can later send the command for its own code.
	 */
	public class MyCountDownTimer extends CountDownTimer {
		private int testNumber;
		private int currentlyTest;
		private String projectNumber;
		private ViewHolder viewHolder;
		private int currentTest;
		private boolean flag;

		public MyCountDownTimer(long millis, long countDownInterval) {
			super(millis, countDownInterval);
			this.testNumber = MyAdapter.this.testNumber;
			this.currentlyTest = MyAdapter.this.currentlyTest;
			this.projectNumber = MyAdapter.this.projectNumber;
			this.viewHolder = holder.get(currentlyTest);
			this.currentTest = MyAdapter.this.currentTest;
			this.flag = false;
			viewHolderList[currentlyTest].add(viewHolder);
		}

		@Override
		public void onTick(long l) {
			viewHolder.round.setCurrentProgress((int) (l / 1000));
		}

		@Override
		public void onFinish() {
			Log.i("发送测试信息=======>", "当前是否有定时器正在执行"+isExecuting);
			// With the serial link free, the timer takes the flag, sends its command, sets flag so
			// testSuccess can count it, and copies its values back so the result goes to its
			// channel; otherwise it retries in 2 s.
			if (!isExecuting) {
				//修改标识变量
				isExecuting = true;
				Log.i("发送测试信息=======>", "修改标志变量状态"+isExecuting);
				test.setTestNumber(testNumber);
				test.setTestResult(petInfor[currentlyTest]);
				// 禁用操作按钮
				handler.sendMessage(handler.obtainMessage(274, 1, 1, false));
				test.sendMultichannelTest(projectNumber);
				flag = true;
				MyAdapter.this.currentlyTest = this.currentlyTest;
				MyAdapter.this.testNumber = this.testNumber;
				MyAdapter.this.currentTest = this.currentTest;
				MyAdapter.this.instantTestMode = 1;
			} else {
				scheduleExecution(this);
			}
		}
	}

	/**
	 * The repeated onFinish is posted to the handler, so it runs on the main thread.
	 */
	private void scheduleExecution(final CountDownTimer timer) {
		// Each retry calls onFinish again, which reschedules itself until isExecuting is false.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				timer.onFinish();
			}
		}, 2000);
	}

	/* 小通道倒计时 */
	public List<MyCountDownTimer>[] countDownTimerList = new ArrayList[5];
	/**
	 * One timer per channel that drives the overall ring.
	 */
	private CountDownTimer[] showCountDownTimerList = new CountDownTimer[5];

	/**
	 * The gone argument sets the confirm button's visibility; the first message fills the main
	 * text and an optional second message the extra line. Only one dialog is kept, so any earlier
	 * one is dismissed.
	 */
	private void showDialog(int gone, final String... msg) {
		if (null != this.dialog) {
			this.dialog.dismiss();
		}
		View alertLoadingView = LayoutInflater.from(context).inflate(R.layout.alert_loading, null);
		TextView promptText = alertLoadingView.findViewById(R.id.promptText);
		TextView promptText2 = alertLoadingView.findViewById(R.id.promptText2);
		Button certainlyBtn = alertLoadingView.findViewById(R.id.certainlyBtn);
		certainlyBtn.setVisibility(gone);
		promptText.setText(msg[0]);
		if (msg.length > 1) {
			promptText2.setVisibility(View.VISIBLE);
			promptText2.setText(msg[1]);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(alertLoadingView);
		builder.setCancelable(false);
		dialog = null;
		dialog = builder.create();
		dialog.setView(alertLoadingView, 0, 0, 0, 0);
		dialog.show();
		certainlyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SerialPortUtil.writeSpeed(0);
				dialog.dismiss();
			}
		});
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Sent by IsThereTest; the menu is enabled only when no timers exist.
				case 273: {
					boolean isSleep = (boolean) msg.obj;
					Multichannel.menu.setEnabled(isSleep);
					break;
				}
				case 274: {
					// Toggles the read-ID and print buttons and the add-sample button of every row
					// together.
					boolean isEnable = (boolean) msg.obj;
					// 左上角读身份证按钮是否允许点击
					Multichannel.readIdCard.setEnabled(isEnable);
					// 打印按钮是否允许点击
					Multichannel.print.setEnabled(isEnable);
					// 加样按钮是否允许点击
					for (ViewHolder holder1 : holder) {
						holder1.addSampleCard.setEnabled(isEnable);
					}
					break;
				}
				case 272: {
					// Switches the current channel's row to countdown view with the cancel label.
					ViewHolder viewHolder = holder.get(currentlyTest);
					viewHolder.cardImage.setVisibility(View.GONE);
					viewHolder.showRound.setVisibility(View.VISIBLE);
					viewHolder.addSampleCard.setText(Language.cancel);
					break;
				}
				case 265: {
					// Restores a row to its idle look with a reset progress ring.
					ViewHolder holder = (ViewHolder) msg.obj;
					holder.cardImage.setVisibility(View.VISIBLE);
					holder.showRound.setVisibility(View.GONE);
					holder.addSampleCard.setText(R.string.test_btn);
					holder.round.setCurrentProgress(0);
					break;
				}
				case 275: {
                    // A prompt without a confirm button, used while a test runs.
                    String content = (String) msg.obj;
					showDialog(View.GONE, content);
                    break;
                }
			}
			super.handleMessage(msg);
		}
	};
	/* 项目剩余时间 */
	private List<Integer>[] timingTime = new ArrayList[5];

	private RadioGroup sampleRadioGroup;
	private RadioButton radio1, radio2, radio3, radio4, radio5, radio6, radio7, radio8;
	private View sampleTypeView;
	/**
	 * Per channel, the radio group child index of the last chosen sample type.
	 */
	private int sampleType[] = new int[5];
	private int sampleTypeIndex = 0;
	/**
	 * Loads every stored row for one serial number and sends it to the server, and for HL7 also as
	 * HL7 text over UDP.
	 */
	class UploadThread implements Runnable {
		private String serialNumber = "";

		public UploadThread(String serialNumber) {
			super();
			this.serialNumber = serialNumber;
		}

		@Override
		public void run() {
			Cursor cursor = null;
			try {
				String communicationWay = sharedPreferences.getString("communicationWay", "UDP");
				SQLiteDatabase database = db.openDB();
				if (database == null) {
					db.CloseDB(null, cursor);
				}
				// Subproject details are joined with test results and project details and sorted
				// by end time and subproject id.
				String sql = "SELECT serial_number, test.project_number, host_name, pet_name, pet_gender, "
						+ "pet_species, pet_age, sample_id, results, tc, test_start_time, test_end_time, "
						+ "project.project_name, sd.subprojects_name, sd.unit, detection_range_lower_limit, "
						+ "upper_limit_detection, sample_type, detection_name, detection_gender, "
						+ "detection_national, detection_birthday, detection_address, detection_id_card, "
						+ "detection_photo, curve_data, test_time, total_project_number, sd.species, "
						+ "chip_type, project.project_number, sd.project_number, sd.id, relative_subproject_name FROM "
						+ "subprojects_details sd LEFT JOIN test_results test ON sd.project_number = test.project_number "
						+ "LEFT JOIN project_details project ON project.project_number = test.project_number "
						+ "WHERE serial_number = ? ORDER BY test_end_time ASC, sd.id ASC";
				cursor = database.rawQuery(sql, new String[]{serialNumber});
				List<Map<String, Object>> mapList = Utils.queryResultBySerial(database, cursor);
				// UDP and WIFI upload only to the server, HL7 also sends HL7; any other value
				// uploads nothing.
				if ("UDP".equals(communicationWay) || "WIFI".equals(communicationWay)) {
					uploadService(mapList, database);
				} else if ("HL7".equals(communicationWay)) {
					uploadService(mapList, database);
					uploadHL7(mapList, database);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.CloseDB(null, cursor);
			}
		}

		private void uploadService(List<Map<String, Object>> mapList, SQLiteDatabase database) {
			// Messages are built on the upload thread; the HTTP request is posted to the handler
			// and sends only the first message.
			final List<Msg> msgMap = Utils.uploadService(mapList, sharedPreferences.getString("machineNum", ""),
					handler, database);
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						String url = "https://manage.vendor.example:9091/receive/Test/info";
						// One product version takes its address from CS.downloadUrl; all others
						// keep the fixed address.
						switch (CS.productVersion) {
							case XUNLING: {
								url = CS.downloadUrl + "api/tests";
								break;
							}
							default:
								break;
						}
						HttpUtil httpUtil = new HttpUtil(url, MyAdapter.this);
						httpUtil.sendAgentInformation(msgMap.get(0));
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("多通道上传异常", e.getMessage());
					}
				}
			});
		}

		/**
		 * Rows that share a serial number and are adjacent form one message: MSH, PID and OBR from
		 * the group's first row, then one OBX per row, sent over UDP when the group ends. Rows
		 * without a total project number are skipped.
		 */
		private void uploadHL7(List<Map<String, Object>> mapList, SQLiteDatabase database) throws UnsupportedEncodingException {
			StringBuffer subprojectsNum = new StringBuffer("");
			String HL7Data = "";
			boolean flag = false;
			int index = 0;
			for (int i = 0; i < mapList.size(); i++) {
				Map<String, Object> testResult = mapList.get(i);
				index++;
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
				String time = format.format(new Date());
				String mshTemp = HL7Upload.msh(time);
				String pidTemp = HL7Upload.pid(testResult);
				String obrTemp = "";
				if (testResult.get("totalProjectNumber") != null && !"".equals(testResult.get("totalProjectNumber"))) {
					String totalProjectNumber = (String) testResult.get("totalProjectNumber");
					String totalProjectName = (String) testResult.get("subProjectName");
					Cursor cursorTemp2 = database.rawQuery(
							"SELECT total_project_number, total_project_name FROM multichannel_project_correspondence" +
									" WHERE total_project_number LIKE ?", new String[]{totalProjectNumber.substring(0, 4)});
					while (cursorTemp2.moveToNext()) {
						totalProjectName = cursorTemp2.getString(1);
					}
					testResult.put("totalProjectName", totalProjectName);
					cursorTemp2.close();
					// Codes are collected with "-" and the joined text is stored in the group's
					// last row; for P1 and P2 that row's project number becomes "P1-P2".
					if (!(i == mapList.size() - 1) &&
							testResult.get("serialNumber").equals(mapList.get(i + 1).get("serialNumber"))) {
						subprojectsNum.append(testResult.get("projectNumber"));
						subprojectsNum.append("-");
					} else {
						subprojectsNum.append(testResult.get("projectNumber"));
						testResult.put("projectNumber", subprojectsNum);
						subprojectsNum = new StringBuffer("");
					}
					obrTemp = HL7Upload.obr(testResult);
					if (!flag) {
						HL7Data = mshTemp + "\n" + pidTemp + "\n" + obrTemp + "\n";
					}
					// Numbers the OBX rows of a group from 1; the counter is reset after each
					// send.
					testResult.put("id", index);
					HL7Data += HL7Upload.obx(testResult);
					if (!(i == mapList.size() - 1) &&
							testResult.get("serialNumber").equals(mapList.get(i + 1).get("serialNumber"))) {
						HL7Data += "\n";
						flag = true;
					} else {
						flag = false;
					}
					if (!flag) {
						//================HL7上传
						Log.i("发送HL7数据", HL7Data);
						Utils.sendUDP(HL7Data.getBytes("UTF-8"));
						index = 0;
					}
				}
			}
		}
	}
}

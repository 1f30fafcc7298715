/*
 * Lets the user view the app version, register the institution with the detection board over the
 * serial port, upgrade from the network or a USB drive, and exit the system. Serial replies and
 * results from the background version check all reach the UI through the handler field.
 * Registration frames are built by deviceRegister, and readSerialData applies the reply. The
 * online path runs UpgradeThread, then promptToUpgrade, then VersionControl, whose downloadSuccess
 * or downloadFailed callback closes the dialog stored by promptInfoView. Saved state lives in the
 * "config" SharedPreferences.
 */
package com.prinono.desktopComputer.mainProgram.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prinono.desktopComputer.BaseActivity;
import com.prinono.desktopComputer.MyApplication;
import com.prinono.desktopComputer.R;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.Language;
import com.prinono.desktopComputer.utils.OnRepeatedlyClickListener;
import com.prinono.desktopComputer.utils.SerialPortUtil;
import com.prinono.desktopComputer.utils.SilentUpgrade;
import com.prinono.desktopComputer.utils.Utils;
import com.prinono.desktopComputer.utils.download.VersionControl;
import com.prinono.desktopComputer.utils.download.VersionControlCall;
import com.prinono.desktopComputer.utils.fileUtils.FileUtils;
import com.prinono.desktopComputer.utils.http.MyRequest;
import com.prinono.desktopComputer.utils.usb.UDiskUpgrade;
import com.prinono.desktopComputer.utils.usb.USBDiskState;
import com.prinono.desktopComputer.utils.usb.USBInfoObtain;
import com.prinono.desktopComputer.utils.webStork.SingletonSocket;

import java.io.File;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AboutInstitutions extends BaseActivity implements VersionControlCall {

    /**
     * Holds the most recent prompt built by promptInfoView; the download callbacks dismiss
     * whatever dialog this field holds at that moment.
     */
    private AlertDialog dialog;
    /*版本号*/
    private TextView versionNumber;
    /*讯灵版本的下载地址*/
    private String XunLingPath = "";
    private static final String TAG = "AboutInstitutions";
    private Button register, onlineUpdate, hideExit, systemUpgrade;
    private TextView registerStatus, info, deviceNumber;
    /**
     * Last registration code computed for the name in the register dialog; each recompute
     * overwrites it.
     */
    private String RegistrationCode = "";
    private SharedPreferences sharedPreferences;
    private EditText institutionName;
    private EditText institutionAddress;
    /**
     * Collects serial text chunks until a full frame is present; cleared once a frame is parsed.
     */
    private String serialData = "";
    /**
     * Trimmed name from the most recent deviceRegister call; stored as the institution name only
     * when a successful reply arrives.
     */
    private String organization = "";
    private static final int INSTALL_REQUEST_CODE = -1;
    /* What信息的数组
     */
    private static int[] HANDLER_WHAT = {263, 264};

    /**
     * Created with the activity on the main thread, so messages sent from UpgradeThread and from
     * the serial utility are handled on the UI thread. Case 261 treats msg.obj as a chunk of
     * serial text.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 261:
                    String serialPortData = msg.obj.toString();
                    readSerialData(serialPortData);
                    break;
                case 263:
                    promptToUpgrade();
                    break;
                case 264:
                    Utils.promptInfoView(AboutInstitutions.this, msg.obj.toString());
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Set by the first "12" reply and cleared by the second; each save sends two frames, so only
     * every second such reply is acted on.
     */
    private boolean isFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_about_institutions);
        //把handler交给串口，用于接收数据
        SerialPortUtil.initReceiveHandler(handler);
        // Handler registration comes first so that serial data arriving during setup is routed
        // here; views must be bound before listening and showRegistrationInfo use them.
        sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        initControl();
        listening();
        showRegistrationInfo();
    }

    /*初始化控件*/
    private void initControl() {
        // Binds views and fills the version and device text; the cancel button of the register
        // dialog also calls this again. The HumanMedicine product hides online update, and
        // Multichannel is the only product that shows the saved device serial number.
        onlineUpdate = (Button) findViewById(R.id.onlineUpdate);
        switch (CS.product) {
            case Multichannel:
                break;
            case HumanMedicine:
                onlineUpdate.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        systemUpgrade = (Button) findViewById(R.id.systemUpgrade);
        register = (Button) findViewById(R.id.register);
        hideExit = (Button) findViewById(R.id.hideExit);
        institutionName = (EditText) findViewById(R.id.editInstitutionName);
        institutionAddress = (EditText) findViewById(R.id.editInstitutionAddress);
        registerStatus = (TextView) findViewById(R.id.registerStatusText);
        versionNumber = (TextView) findViewById(R.id.versionNumber);
        deviceNumber = (TextView) findViewById(R.id.deviceNumber);
        info = (TextView) findViewById(R.id.info);
        info.setText(Language.drugDetectionName);

        try {
            CS.softwareVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            versionNumber.setText(Language.versionNumber + " V" + CS.softwareVersion + "(Build2025.04.21.10.30-" + CS.detectionBoardVersion + ")");
            switch (CS.product) {
                case Multichannel:
                    deviceNumber.setText(Language.deviceNumber + " " + sharedPreferences.getString("deviceSerialNumber", ""));
                    break;
                default:
                    ((ViewGroup.MarginLayoutParams) info.getLayoutParams()).topMargin = 10;
                    deviceNumber.setVisibility(View.GONE);
                    break;
            }

        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /*读数据*/
    private void readSerialData(String data) {
        // Frames may arrive split across messages, so text is appended until the buffer starts
        // with "55" and ends with "AA", then parsed and cleared whatever its command id.
        // Characters 6–8 of the parsed result pick the command; for "12", characters 14–16 equal
        // to "00" mean success and characters 16–18 become the stored areaCode.
        serialData += data;
        Log.i(TAG, "测试接收数据: " + serialData);
        if ("55".equals(serialData.substring(0, 2))) {
            if ("AA".equals(serialData.substring(serialData.length() - 2))) {
                String Result = Utils.analyticalData(serialData);
                serialData = "";
                String comById = Result.substring(6, 8);
                switch (comById) {
                    case "12":
                        if (!isFlag) {
                            isFlag = true;
                            return;
                        }
                        String data1 = Result.substring(14, 16);
                        if ("00".equals(data1)) {
                            String areaCode = Result.substring(16, 18);
                            sharedPreferences.edit().putString("areaCode", areaCode).commit();
                            sharedPreferences.edit().putString("institutionName", organization).commit();
                            institutionName.setText(organization);
                            Toast.makeText(AboutInstitutions.this, R.string.register_successful, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AboutInstitutions.this, R.string.registerField, Toast.LENGTH_SHORT).show();
                        }
                        isFlag = false;
                        break;

                }
            }
        }
    }

    /*触发事件*/
    private void listening() {
        // Each click handler first checks the "touchBuzzingSwitch" preference through
        // CS.isSwitchCheck and, when it is on, sends writeSpeed(0) before doing its work.
        onlineUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(AboutInstitutions.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                // The version check does network I/O, so it runs off the UI thread and reports
                // back through handler.
                UpgradeThread upgradeThread = new UpgradeThread();
                new Thread(upgradeThread).start();
            }
        });

        systemUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(AboutInstitutions.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                //判断是否插入UDISK
                USBDiskState usbDiskState = new USBDiskState();
                // From Android N on, USBInfoObtain replaces USBDiskState for both the mount check
                // and the first candidate path.
                boolean mounted = usbDiskState.isMounted();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mounted = USBInfoObtain.getUSBStatus(AboutInstitutions.this);
                }

                if (mounted) {
                    String filepath = CS.filepath;
                    String filepath1 = CS.filepath1;
                    String filepath2 = CS.filepath2;
                    String filepath3 = CS.filepath3;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        filepath = USBInfoObtain.getExternalPath(AboutInstitutions.this);
                    }
                    // Candidate folders are tried in order and the first that exists is copied
                    // into filepath1; when file1 exists, filepath1 already holds that path, so its
                    // branch is empty. An empty result shows the insert-USB prompt.
                    File file = new File(filepath);
                    File file1 = new File(filepath1);
                    File file2 = new File(filepath2);
                    File file3 = new File(filepath3);
                    if (file.exists()) {
                        filepath1 = filepath;
                    } else if (file1.exists()) {
                    } else if (file2.exists()) {
                        filepath1 = filepath2;
                    } else if (file3.exists()) {
                        filepath1 = filepath3;
                    } else {
                        filepath1 = "";
                    }
                    if ("".equals(filepath1)) {
                        Utils.promptInfoView(AboutInstitutions.this, Language.pleaseInsertUSBDrive);
                    } else {
                        switch (CS.productVersion) {
                            case XUNLING:
                                CS.fileName = "MultichannelXunLing.apk";
                                break;
                            default:
                                break;
                        }
                        // The package is expected directly under the chosen folder, e.g.
                        // "<folder>/MultichannelXunLing.apk" for the XUNLING build.
                        UDiskUpgrade uDiskUpgrade = new UDiskUpgrade(filepath1 + "/" + CS.fileName, AboutInstitutions.this);
                        uDiskUpgrade.upgrade();
                    }
                } else {
                    Utils.promptInfoView(AboutInstitutions.this, Language.pleaseInsertUSBDrive);
                }

            }
        });

        //注册.
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(AboutInstitutions.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                // Builds a non-cancelable dialog showing the machine number, the computed
                // registration code and editable name and address fields prefilled from the
                // screen.
                View txtView = LayoutInflater.from(AboutInstitutions.this).inflate(R.layout.alert_register, null);
                final AlertDialog.Builder myalert = new AlertDialog.Builder(AboutInstitutions.this);
                myalert.setView(txtView);
                myalert.setCancelable(false);
                final AlertDialog dialog = myalert.create();
                dialog.setView(txtView, 0, 0, 0, 0);
                dialog.show();

                Window window = dialog.getWindow();
                View mContentView = window.getDecorView();
                mContentView.setPadding(0, 0, 0, 0);

                Button btn_zhu = txtView.findViewById(R.id.btn_qux_pop);
                Button btn_save = txtView.findViewById(R.id.btn_save_pop);
                TextView jiqi = txtView.findViewById(R.id.jiqixiliehao);
                jiqi.setText(sharedPreferences.getString("machineNum", ""));

                // The stored areaCode is read as hexadecimal, so "0A" passes 10 and a missing
                // value passes 0; the code depends on machine number, name and this area number.
                RegistrationCode = Utils.registrationCodeEncryption(
                        sharedPreferences.getString("machineNum", ""), institutionName.getText().toString(), Integer.parseInt(sharedPreferences.getString("areaCode", "0"), 16));

                EditText text_zhucem = txtView.findViewById(R.id.text_zhucem);
                text_zhucem.setText(RegistrationCode);

                EditText text_zhuname = txtView.findViewById(R.id.text_zhuname);
                text_zhuname.setText(institutionName.getText());

                EditText text_zhuadress = txtView.findViewById(R.id.text_adress);
                text_zhuadress.setText(institutionAddress.getText());

                text_zhuname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        institutionName.setText(text_zhuname.getText());
                        RegistrationCode = Utils.registrationCodeEncryption(
                                sharedPreferences.getString("machineNum", ""), institutionName.getText().toString(), Integer.parseInt(sharedPreferences.getString("areaCode", "0"), 16));
                        text_zhucem.setText(RegistrationCode);
                        return false;
                    }
                });

                // Recomputes the code on every edit of the dialog's name, so the code field always
                // matches the typed name; the editor action listener also copies the name back to
                // the screen field.
                text_zhuname.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        RegistrationCode = Utils.registrationCodeEncryption(
                                sharedPreferences.getString("machineNum", ""), text_zhuname.getText().toString(), Integer.parseInt(sharedPreferences.getString("areaCode", "0"), 16));
                        text_zhucem.setText(RegistrationCode);
                    }
                });

                text_zhuadress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        institutionAddress.setText(text_zhuadress.getText());
                        return false;
                    }
                });
                // Cancel re-runs initControl, which refreshes the version and device text, then
                // closes the dialog without sending anything.
                btn_zhu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CS.isSwitchCheck(AboutInstitutions.this, "touchBuzzingSwitch")) {
                            SerialPortUtil.writeSpeed(0);
                        }
                        initControl();
                        dialog.dismiss();
                    }
                });

                // Sends two frames: first the name with "*" appended and a code computed for that
                // starred name, then after 1000 ms the plain name with the code shown in the
                // dialog when save was clicked. Because isFlag skips the first "12" reply, only
                // the second reply decides the stored result.
                btn_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CS.isSwitchCheck(AboutInstitutions.this, "touchBuzzingSwitch")) {
                            SerialPortUtil.writeSpeed(0);
                        }
                        String name = text_zhuname.getText().toString();
                        String address = text_zhuadress.getText().toString();
                        String regCode = text_zhucem.getText().toString();
                        // The starred name always ends in "*", so removing its last character
                        // below gives back exactly the typed name.
                        name += "*";
                        String registrationCodeF = Utils.registrationCodeEncryption(
                                sharedPreferences.getString("machineNum", ""), name, Integer.parseInt(sharedPreferences.getString("areaCode", "0"), 16));
                        deviceRegister(name, address, registrationCodeF);

                        final String plainName = name.substring(0, name.length() - 1);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                deviceRegister(plainName, address, regCode);
                            }
                        }, 1000);

                        // The address is saved right away, while the institution name is saved
                        // only in readSerialData after a successful reply.
                        sharedPreferences.edit().putString("institutionAddress", address).apply();
                        dialog.dismiss();
                    }
                });
            }
        });

        // Asks for confirmation in the continuousClick callback before exiting.
        hideExit.setOnClickListener(new OnRepeatedlyClickListener() {
            @Override
            public void continuousClick(View v) {
                View txtView = LayoutInflater.from(AboutInstitutions.this).inflate(R.layout.alert_warnning, null);
                TextView text = (TextView) txtView.findViewById(R.id.content);
                Button save = (Button) txtView.findViewById(R.id.btn_save_pop);
                Button qux = (Button) txtView.findViewById(R.id.btn_quxiao_pop);
                text.setText(R.string.exit_system);
                final AlertDialog.Builder myalert = new AlertDialog.Builder(AboutInstitutions.this);
                myalert.setView(txtView);
                myalert.setCancelable(false);
                final AlertDialog dialog = myalert.create();
                dialog.setView(txtView, 0, 0, 0, 0);
                dialog.show();
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stops the socket singleton, brings the launcher to the front, finishes
                        // this screen and calls the application's exit, then closes the dialog.
                        SingletonSocket.getInstance().Stop();
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        AboutInstitutions.this.finish();
                        MyApplication.getInstance().exit();
                        dialog.dismiss();


                    }
                });
                qux.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /*发送单位注册指令*/
    private void deviceRegister(String name, String address, String registrationCode) {
        // Frame layout as built here: byte 0 = 0x55, bytes 1–2 = length, bytes 3–6 = fixed command
        // bytes, byte 7 = name byte count, then name bytes, an address byte count, address bytes,
        // registration code bytes, two checksum bytes and 0xAA.
        byte[] sn = new byte[8];
        sn[0] = (byte) Integer.parseInt("55", 16);
        sn[3] = (byte) Integer.parseInt("12", 16);
        sn[4] = (byte) Integer.parseInt("01", 16);
        sn[5] = (byte) Integer.parseInt("01", 16);
        sn[6] = (byte) Integer.parseInt("01", 16);
        try {
            // Lengths are counted in GBK bytes, not characters. A trimmed name of 32 bytes or more
            // is left out and its count byte stays 0, the same as an empty name.
            byte[] nameLength = name.trim().getBytes("GBK");
            if (nameLength.length < 32) {
                if (!name.trim().equals("")) {
                    sn[7] = (byte) nameLength.length;
                    sn = Arrays.copyOf(sn, 8 + nameLength.length);
                    for (int j = 0; j < nameLength.length; j++) {
                        sn[j + 8] = nameLength[j];
                    }
                } else {
                    sn[7] = (byte) 0x00;
                }
            }
            // Adds one byte for the address count; as with the name, an address of 128 bytes or
            // more is left out and its count stays 0.
            sn = Arrays.copyOf(sn, sn.length + 1);

            byte[] addressLength = address.trim().getBytes("GBK");

            if (addressLength.length < 128) {
                if (!address.trim().equals("")) {
                    sn[sn.length - 1] = (byte) addressLength.length;
                    int index = sn.length;
                    sn = Arrays.copyOf(sn, sn.length + addressLength.length);
                    for (int j = 0; j < addressLength.length; j++) {
                        sn[j + index] = addressLength[j];
                    }
                } else {
                    sn[sn.length - 1] = (byte) 0x00;
                }
            }

            // The code is a hex string converted to raw bytes and appended with no count byte; an
            // empty code adds nothing.
            byte[] registrationCodeLength = Utils.HexStringToBytes(registrationCode.trim());
            if (!"".equals(registrationCode.trim())) {
                int index = sn.length;
                sn = Arrays.copyOf(sn, sn.length + registrationCodeLength.length);
                for (int j = 0; j < registrationCodeLength.length; j++) {
                    sn[j + index] = registrationCodeLength[j];
                }
            }


            // Reserves the two checksum bytes and the trailing 0xAA. The length field is the total
            // size minus 2, written big-endian into bytes 1 and 2.
            sn = Arrays.copyOf(sn, sn.length + 3);
            int snLength = sn.length - 2;
            sn[1] = (byte) ((snLength >> 8) & 0xFF);
            sn[2] = (byte) (0xFF & snLength);
            // Sums bytes 1 up to the one before the checksum, then takes the 16-bit two's
            // complement. For an empty name, address and code the frame has 12 bytes, the length
            // is 10, the sum is 0x1F and the checksum is 0xFFE1, giving 55 00 0A 12 01 01 01 00 00
            // FF E1 AA.
            short checkSum = 0;
            for (int i = 1; i < sn.length - 3; i++) {
                checkSum += 0x00FF & sn[i];
            }
            checkSum = (short) (0xFFFF & (0x10000 - (0xFFFF & checkSum)));
            sn[sn.length - 3] = (byte) ((checkSum >> 8) & 0xFF);
            sn[sn.length - 2] = (byte) (0xFF & checkSum);
            sn[sn.length - 1] = (byte) 0xAA;

            // Every 0x55, 0xAA or 0x1B between the first and last byte gets a marker byte (0xE7,
            // 0xE8 or 0x00) inserted by SerialPortUtil.insertArr at index j, so the frame can
            // grow; the loop bound is rechecked against the new length on each pass.
            for (int j = 1; j < sn.length - 1; j++) {
                switch (sn[j]) {
                    case (byte) 0x55:
                        //插入0xE7
                        sn = SerialPortUtil.insertArr(sn, (byte) 0xE7, j);
                        break;
                    case (byte) 0xAA:
                        //插入0xE8
                        sn = SerialPortUtil.insertArr(sn, (byte) 0xE8, j);
                        break;
                    case (byte) 0x1B:
                        //插入0x00
                        sn = SerialPortUtil.insertArr(sn, (byte) 0x00, j);
                        break;
                }
            }
            System.out.println(sn);
            SerialPortUtil.floorSerial.sendSerialPort(sn);
            // Saved after each send, so after the delayed second call it holds the plain trimmed
            // name that a successful reply will store.
            organization = name.trim();
            Log.i("发送数据", Utils.ByteToHexString(sn, sn.length));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the saved name, address and status; "00" maps to unregistered, "01" and "02" to
     * registered, and any other stored value, including the empty default, is shown as is.
     */
    private void showRegistrationInfo() {
        String number = sharedPreferences.getString("machineNum", "");
        String numberCity = sharedPreferences.getString("areaCode", "");
        String nameString = sharedPreferences.getString("institutionName", "");
        String addressString = sharedPreferences.getString("institutionAddress", "");
        String status = sharedPreferences.getString("registrationStatus", "");
        switch (status) {
            case "00":
                status = Language.unregistered;
                break;
            case "01":
            case "02":
                status = Language.registerSuccessful;
                break;
        }
        institutionName.setText(nameString);
        institutionAddress.setText(addressString);
        registerStatus.setText(status);
    }

    /**
     * Saves the downloaded path, starts a silent install through SilentUpgrade, then dismisses the
     * progress prompt that promptToUpgrade stored in dialog.
     */
    @Override
    public void downloadSuccess(String path) {
        SilentUpgrade silentUpgrade = new SilentUpgrade();
        sharedPreferences.edit().putString("upgradePath", path).commit();
        silentUpgrade.installApk(AboutInstitutions.this, path);
        dialog.dismiss();
    }

    /**
     * Replaces the progress prompt with one that shows the failure message and has a confirm
     * button.
     */
    @Override
    public void downloadFailed(String message) {
        dialog.dismiss();
        promptInfoView(message, true);
    }

    /*开启线程访问网络更新升级最新版本*/
    class UpgradeThread implements Runnable {
        /**
         * Finds the newest version on the server and posts the result to handler: upgrade prompt,
         * no-new-version text, or check-network text when any step throws.
         */
        @Override
        public void run() {
            String fileName = "";
            String apkNetworkVersion = null;
            try {
                switch (CS.productVersion) {
                    case XUNLING:
                        XunLingPath = "";
                        // For XUNLING the server returns JSON whose "rows" list packages; each
                        // row's "remark" is its version and "file" is a path joined to downloadUrl
                        // + "api".
                        String downloadUrl = CS.downloadUrl + "api/package";
                        String s = new MyRequest().get(downloadUrl);
                        System.out.println("返回信息: " + s);
                        JSONArray rows = JSON.parseArray(JSON.parseObject(s).get("rows").toString());
                        for (int i = 0; i < rows.size(); i++) {
                            JSONObject object = (JSONObject) rows.get(i);
                            String rowVersion = object.get("remark").toString();
                            //判断是否比当前版本新
                            if (Utils.compareAppVersion(rowVersion, apkNetworkVersion == null ? CS.softwareVersion : apkNetworkVersion)) {
                                apkNetworkVersion = rowVersion;
                                String file = object.get("file").toString();
                                String url = CS.downloadUrl + "api" + file;
                                // 取最后一个 / 的位置
                                int lastSlashIndex = url.lastIndexOf("/");
                                if (lastSlashIndex != -1) {
                                    XunLingPath = url;
                                    fileName = url.substring(lastSlashIndex + 1); // 从最后一个 / 后面开始截取直到末尾
                                    CS.fileName = fileName;
                                }
                            }
                        }
                        System.out.println();

                        break;
                    default:
                        // Other builds send a HEAD request for the package and read the
                        // Content-Disposition header as the server version; a missing header
                        // leaves it null, which reports no new version.
                        String versionUrl = CS.downloadUrl + CS.fileName;
                        final Request request = new Request.Builder().head().url(versionUrl).build();
                        Response response = new OkHttpClient().newCall(request).execute();
                        apkNetworkVersion = response.headers().get("Content-Disposition");
                        response.close();
                        break;
                }

                // Empties the public Downloads folder before prompting, so the coming download
                // starts without older files there.
                if (apkNetworkVersion != null && Utils.compareAppVersion(apkNetworkVersion, CS.softwareVersion)) {
                    //删除已下载的文件
                    FileUtils.deleteAllFiles(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
                    Message msgc = handler.obtainMessage(HANDLER_WHAT[0], 1, 1, 1);
                    handler.sendMessage(msgc);
                } else {
                    Message msgc = handler.obtainMessage(HANDLER_WHAT[1], 1, 1, Language.notDetectedVersion);
                    handler.sendMessage(msgc);
                }
            } catch (Exception e) {
                // Any network, parsing or header failure ends here, so a null or malformed server
                // response is reported as a network problem.
                Message msgc = handler.obtainMessage(HANDLER_WHAT[1], 1, 1, Language.pleaseCheckNetwork);
                handler.sendMessage(msgc);
                e.printStackTrace();
            }
        }
    }

    /*提示用户是否升级*/
    private void promptToUpgrade() {
        // Confirm downloads from downloadUrl + CS.fileName, or from XunLingPath for XUNLING. It
        // then shows a prompt with no button that stays open until a download callback dismisses
        // it, and registers the listener for the download result.
        try {
            View promptView = LayoutInflater.from(this).inflate(R.layout.alert_warnning, null);
            final TextView content = promptView.findViewById(R.id.content);
            final Button confirm = promptView.findViewById(R.id.btn_save_pop);
            final Button back = promptView.findViewById(R.id.btn_quxiao_pop);
            content.setText(R.string.whether_on_line_upgrade);
            content.setTextSize(16);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setView(promptView);
            dialogBuilder.setCancelable(false);
            final AlertDialog dialog = dialogBuilder.create();
            dialog.setView(promptView, 0, 0, 0, 0);
            dialog.show();

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CS.isSwitchCheck(AboutInstitutions.this, "touchBuzzingSwitch")) {
                        SerialPortUtil.writeSpeed(0);
                    }
                    //取消升级
                    dialog.dismiss();
                }
            });

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CS.isSwitchCheck(AboutInstitutions.this, "touchBuzzingSwitch")) {
                        SerialPortUtil.writeSpeed(0);
                    }
                    VersionControl versionControl = new VersionControl(AboutInstitutions.this);
                    String url = CS.downloadUrl + CS.fileName;
                    switch (CS.productVersion) {
                        case XUNLING:
                            url = XunLingPath;
                            break;
                        default:
                            break;
                    }
                    // Starts the download before the receiver is registered on the next lines;
                    // both receive this activity as the callback target.
                    versionControl.download(AboutInstitutions.this, url, getString(R.string.app_name), "正在下载中，请耐心等待");
                    promptInfoView(Language.renewSystem, false);
                    //注册软件更新下载监听
                    versionControl.registerReceiver(AboutInstitutions.this);
                    dialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("在线升级", "doDownload e2:" + e.getMessage());
        }

    }

    /**
     * 用作提示升级、下载结果等
     *
     * @param msg         提示信息
     * @param needConfirm 是否需要确认按钮
     */
    private void promptInfoView(String msg, boolean needConfirm) {
        // Each call builds a new non-cancelable dialog and overwrites the dialog field, so later
        // calls to dismiss reach only the most recent prompt.
        View promptView = LayoutInflater.from(this).inflate(R.layout.alert_prompt, null);
        final TextView info = (TextView) promptView.findViewById(R.id.tishi);
        final Button confirm = (Button) promptView.findViewById(R.id.btn_save_pop);
        info.setText(msg);
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(promptView);
        dialogBuilder.setCancelable(false);
        dialog = dialogBuilder.create();
        dialog.setView(promptView, 0, 0, 0, 0);
        dialog.show();
        confirm.setVisibility(View.VISIBLE);
        // Without the confirm button, the dialog can close only through code such as
        // downloadSuccess or downloadFailed.
        if (!needConfirm) {
            confirm.setVisibility(View.GONE);
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CS.isSwitchCheck(AboutInstitutions.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                dialog.dismiss();
            }
        });
    }
}

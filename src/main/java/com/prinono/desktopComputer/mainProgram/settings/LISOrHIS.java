/*
 * Lets the user edit, store and apply the LIS/HIS transmission settings: local and remote IP,
 * port, serial baud rate, communication way, a transmit switch and upload addresses. onCreate
 * loads the "config" preferences into the views and then attaches the click listeners. Each
 * selection dialog only changes a button's text, and the save button's confirm dialog copies the
 * field and button texts into preferences. After saving, websocketServer starts or stops the
 * shared socket server and startBluetoothService binds or unbinds BleService, whose state lives in
 * static CS fields.
 */
package com.prinono.desktopComputer.mainProgram.settings;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.prinono.desktopComputer.BaseActivity;
import com.prinono.desktopComputer.R;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.Language;
import com.prinono.desktopComputer.utils.SerialPortUtil;
import com.prinono.desktopComputer.utils.Utils;
import com.prinono.desktopComputer.utils.bluetooth.BleService;
import com.prinono.desktopComputer.utils.webStork.ServerManager;
import com.prinono.desktopComputer.utils.webStork.SingletonSocket;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Set;

/**
 * Every dialog that opens reassigns the RadioButton fields, so they always point at the radios of
 * the dialog shown most recently.
 */
public class LISOrHIS extends BaseActivity {
    private Button btnSelect;
    private Button btnSelectway;
    private ToggleButton transmitToLisSwitch;
    private ToggleButton bluetoothSwitch;
    private Button save;
    private RadioButton Radio1;
    private RadioButton Radio2;
    private RadioButton Radio3;
    private RadioButton Radio4;
    private RadioButton Radio5;
    private RadioButton Radio6;
    private RadioButton Radio7;
    private RadioButton Radio8;
    private RadioButton Radio9;
    /**
     * Child index into the open dialog's RadioGroup, which each save handler sets before
     * getChildAt reads it. The baud rate and communication dialogs share it, so it carries no
     * meaning from one dialog to the next.
     */
    private int posit = 0;
    private SharedPreferences sharedPreferences;
    private EditText editLocalIp;
    private EditText editRemoteIp;
    private EditText editPort;
    private EditText editBluetoothName;
    private String baudrate;
    private String communicationWay = "";

    private Button uploadAddress;
    private Button modifyAddress;

    private TextView uploadAddressText;
    private String TAG = "LISOrHIS";
    /**
     * Fetched once when the activity is constructed; the Bluetooth switch listener fetches it
     * again, and onCreate copies its name into the Bluetooth name field.
     */
    private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();;

    /*
     * 蓝牙服务连接
     */
    private final ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder iBinder) {
            System.out.println("触发 onServiceConnected");
            // The bound service goes into static CS.mbleService, where startBluetoothService finds
            // it on a later save to call initGATTServer. The cast expects a
            // BleService.LocalBinder.
            CS.mbleService = ((BleService.LocalBinder) iBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the service reference is cleared; CS.serviceConnection stays set, so a later
            // save with the switch on takes the already-bound branch.
            CS.mbleService = null;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_lis_his);

        // Preferences must be loaded before initControl reads them, and the views must be found
        // there before listening attaches handlers to them.
        sharedPreferences = getSharedPreferences("config", 0);
        initControl();
        listening();
        editBluetoothName.setText(mBluetoothAdapter.getName());
        // The Bluetooth switch is not stored in preferences; it starts checked only while a
        // binding made by an earlier save is still recorded in CS.
        if (CS.serviceConnection != null){
            bluetoothSwitch.setChecked(true);
        }
    }

    private void initControl() {
        editLocalIp = findViewById(R.id.editLocalIp);
        editRemoteIp = findViewById(R.id.editRemoteIp);
        editPort = findViewById(R.id.editPort);
        editBluetoothName = findViewById(R.id.editBluetoothName);
        btnSelect = findViewById(R.id.btnSelect);
        btnSelectway = findViewById(R.id.btnSelectway);
        save = findViewById(R.id.save);

        uploadAddress = findViewById(R.id.xunLingUploadAddress);
        uploadAddressText = findViewById(R.id.xunLingUploadAddressText);
        modifyAddress = findViewById(R.id.modifyAddress);
        // Only DaMo builds show the upload-path editor, and only XUNLING builds show the upload
        // address selector. In those two cases the other views keep the visibility set in the
        // layout; every other product version hides all three.
        switch (CS.productVersion){
            case DaMo:
                modifyAddress.setVisibility(View.VISIBLE);
                break;
            case XUNLING:
                uploadAddressText.setVisibility(View.VISIBLE);
                uploadAddress.setVisibility(View.VISIBLE);
                break;
                default:
                    modifyAddress.setVisibility(View.GONE);
                    uploadAddressText.setVisibility(View.GONE);
                    uploadAddress.setVisibility(View.GONE);
                    break;
        }


        //基带蓝牙开关
        transmitToLisSwitch = findViewById(R.id.transmitToLisSwitch);
         bluetoothSwitch = findViewById(R.id.bluetoothSwitch);
        // Stored values are shown as plain text. The dialogs later preselect the radio whose label
        // equals this text, so a stored value that matches no label leaves the dialog's default
        // selection (115200 for baud rate, nothing for the communication way).
        editLocalIp.setText(sharedPreferences.getString("localIp", "192.168.1.45"));
        editRemoteIp.setText(sharedPreferences.getString("remoteIp", "192.168.1.223"));
        editPort.setText(sharedPreferences.getString("port", "8888"));
        btnSelect.setText(sharedPreferences.getString("baudrate", "115200"));
        btnSelectway.setText(sharedPreferences.getString("communicationWay", "UDP"));
        // The transmit switch is on when no value has been stored yet.
        boolean isTransmitToLis = sharedPreferences.getBoolean("transmitToLisSwitch", true);
        transmitToLisSwitch.setChecked(isTransmitToLis);
        // The default label is Language.xunLingAddressTest. Loading this value does not set
        // CS.downloadUrl; only the selector's save handler does that.
        uploadAddress.setText(sharedPreferences.getString("xunLingUploadAddress",Language.xunLingAddressTest));
    }



    private void listening() {
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    //震动开关开启后，按钮点击事件
                    if (CS.isSwitchCheck(LISOrHIS.this, "touchBuzzingSwitch")) {
                        SerialPortUtil.writeSpeed(0);
                    }
                    final LayoutInflater inflater = LayoutInflater.from(LISOrHIS.this);
                    final View layout = inflater.inflate(R.layout.alert_proname, null);
                    AlertDialog.Builder input = new AlertDialog.Builder(LISOrHIS.this);
                    ((TextView) layout.findViewById(R.id.tishi)).setText(R.string.baud_rates);
                    input.setView(layout);
                    // A non-cancelable dialog closes only through its own save button, so the
                    // result always goes through the handler below.
                    input.setCancelable(false);
                    final AlertDialog dialog = input.create();
                    dialog.setView(layout, 0, 0, 0, 0);
                    dialog.show();
                    RadioGroup radioGroup = layout.findViewById(R.id.radioGroupId);
                    // The labels are set in code, so the button text compared in the loop below
                    // must match these exact strings.
                    Radio1 = (RadioButton) layout.findViewById(R.id.Radio1);
                    Radio1.setText("600");
                    Radio2 = (RadioButton) layout.findViewById(R.id.Radio2);
                    Radio2.setText("1200");
                    Radio3 = (RadioButton) layout.findViewById(R.id.Radio3);
                    Radio3.setText("2400");
                    Radio4 = (RadioButton) layout.findViewById(R.id.Radio4);
                    Radio4.setText("4800");
                    Radio5 = (RadioButton) layout.findViewById(R.id.Radio5);
                    Radio5.setText("9600");
                    Radio6 = (RadioButton) layout.findViewById(R.id.Radio6);
                    Radio6.setText("19200");
                    Radio7 = (RadioButton) layout.findViewById(R.id.Radio7);
                    Radio7.setText("38400");
                    Radio8 = (RadioButton) layout.findViewById(R.id.Radio8);
                    Radio8.setText("57600");
                    Radio9 = (RadioButton) layout.findViewById(R.id.Radio9);
                    Radio9.setText("115200");
                    // 115200 is checked first; the loop after the save handler then checks the
                    // radio that matches the current button text, and checking another radio in
                    // the group unchecks this one.
                    Radio9.setChecked(true);

                    Button save = (Button) layout.findViewById(R.id.btn_save_pop);
                    save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The checked radio is mapped to its child index in the group, not to
                            // its radio number: Radio4 is child 4, Radio7 child 8 and Radio9 child
                            // 10, so indices 3 and 7 are skipped. The loop below likewise skips
                            // children that are not RadioButtons.
                            if (radioGroup.getCheckedRadioButtonId() == Radio1.getId()) {
                                posit = 0;
                                baudrate = "600";

                            } else if (radioGroup.getCheckedRadioButtonId() == Radio2.getId()) {
                                posit = 1;
                                baudrate = "1200";

                            } else if (radioGroup.getCheckedRadioButtonId() == Radio3.getId()) {
                                posit = 2;
                                baudrate = "2400";

                            } else if (radioGroup.getCheckedRadioButtonId() == Radio4.getId()) {
                                posit = 4;
                                baudrate = "4800";

                            } else if (radioGroup.getCheckedRadioButtonId() == Radio5.getId()) {
                                posit = 5;
                                baudrate = "9600";

                            } else if (radioGroup.getCheckedRadioButtonId() == Radio6.getId()) {
                                posit = 6;
                                baudrate = "19200";

                            } else if (radioGroup.getCheckedRadioButtonId() == Radio7.getId()) {
                                posit = 8;
                                baudrate = "38400";

                            } else if (radioGroup.getCheckedRadioButtonId() == Radio8.getId()) {
                                posit = 9;
                                baudrate = "57600";

                            } else if (radioGroup.getCheckedRadioButtonId() == Radio9.getId()) {
                                posit = 10;
                                baudrate = "115200";

                            }
                            // Only the button text changes here; nothing is persisted until the
                            // main save is confirmed.
                            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(posit);
                            btnSelect.setText(radioButton.getText().toString());
                            dialog.dismiss();
                        }
                    });
                    // Runs after show() so the radios already exist; it makes the dialog open on
                    // the value the button currently shows.
                    for (int i = 0; i < radioGroup.getChildCount(); i++) {
                        if (!(radioGroup.getChildAt(i) instanceof RadioButton)) continue;
                        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                        if (btnSelect.getText().toString().equals(radioButton.getText().toString())) {
                            radioButton.setChecked(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //通信方式选择
        btnSelectway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    //震动开关开启后，按钮点击事件
                    if (CS.isSwitchCheck(LISOrHIS.this, "touchBuzzingSwitch")) {
                        SerialPortUtil.writeSpeed(0);
                    }
                    final LayoutInflater inflater = LayoutInflater.from(LISOrHIS.this);
                    final View layout = inflater.inflate(R.layout.alert_communication, null);
                    AlertDialog.Builder building = new AlertDialog.Builder(LISOrHIS.this);
                    ((TextView) layout.findViewById(R.id.tishi)).setText(R.string.communications);
                    building.setView(layout);
                    building.setCancelable(false);
                    final AlertDialog dialog = building.create();
                    dialog.setView(layout, 0, 0, 0, 0);
                    dialog.show();
                    RadioGroup radioGroup = layout.findViewById(R.id.radioGroupId);
                    Radio1 = layout.findViewById(R.id.Radio1);
                    Radio1.setText("UDP");
                    Radio2 = layout.findViewById(R.id.Radio2);
                    Radio2.setText("UART");
                    Radio3 = layout.findViewById(R.id.Radio3);
                    Radio3.setText("HL7");
                    Radio4 = layout.findViewById(R.id.Radio4);
                    // HumanMedicine products hide the WIFI option, which leaves UDP, UART and HL7.
                    switch (CS.product){
                        case HumanMedicine:
                            Radio4.setVisibility(View.GONE);
                            break;
                            default:
                                Radio4.setText("WIFI");
                                break;
                    }

                    Button save = (Button) layout.findViewById(R.id.btn_save_pop);
                    save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // This first chain fixes posit from the checked radio; the second
                            // chain below tests the radios again to run the network side effects
                            // of each choice.
                            if (radioGroup.getCheckedRadioButtonId() == Radio1.getId()) {
                                posit = 0;
                                communicationWay = "UDP";
                            } else if (radioGroup.getCheckedRadioButtonId() == Radio2.getId()) {
                                posit = 1;
                                communicationWay = "UART";
                            } else if (radioGroup.getCheckedRadioButtonId() == Radio3.getId()) {
                                posit = 2;
                                communicationWay = "HL7";
                            } else if (radioGroup.getCheckedRadioButtonId() == Radio4.getId()) {
                                posit = 3;
                                communicationWay = "WIFI";
                            }
                            // The network is queried once per save; a null networkInfo means there
                            // is no active network.
                            ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
                            if (radioGroup.getCheckedRadioButtonId() == Radio1.getId()) {
                                posit = 0;
                                // For UDP, getIP fills the local IP field only on an Ethernet
                                // network with an eth0 interface; otherwise it returns null and
                                // changes nothing.
                                if (networkInfo != null && networkInfo.isConnected()) {
                                    String ip = getIP(networkInfo);
                                    System.out.println(ip);
                                }
                            } else if (radioGroup.getCheckedRadioButtonId() == Radio2.getId()) {
                                posit = 1;
                            } else if (radioGroup.getCheckedRadioButtonId() == Radio3.getId()) {
                                posit = 2;
                                if (networkInfo != null && networkInfo.isConnected()) {
                                    getIP(networkInfo);
                                    // For HL7 on Wi-Fi the local IP field gets the Wi-Fi address;
                                    // on Ethernet, getIP has already filled it from eth0 just
                                    // above.
                                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                                        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                                        int ipAddress = wifiInfo.getIpAddress();
                                        String localIP = intIP2StringIP(ipAddress);
                                        editLocalIp.setText(localIP);
                                        Log.i(TAG, "HL7本地IP地址 " + localIP);
                                    }
                                } else {
                                    // With no connected network the user is warned, but the chosen
                                    // way is still applied to the button below and the dialog
                                    // still closes.
                                    Utils.promptInfoView(LISOrHIS.this, Language.wifiNotConnect);
                                }
                            } else if (radioGroup.getCheckedRadioButtonId() == Radio4.getId()) {
                                if (networkInfo != null && networkInfo.isConnected()) {
                                    getIP(networkInfo);
                                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                                        // posit was already set to 3 by the first chain, so WIFI
                                        // is applied even when the active network is not Wi-Fi;
                                        // only the local IP update needs Wi-Fi.
                                        posit = 3;
                                        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                                        int ipAddress = wifiInfo.getIpAddress();
                                        String localIP = intIP2StringIP(ipAddress);
                                        editLocalIp.setText(localIP);
                                        Log.i(TAG, "WIFI本地IP地址 " + localIP);
                                    }
                                } else {
                                    Utils.promptInfoView(LISOrHIS.this, Language.wifiNotConnect);
                                }
                            }
                            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(posit);
                            btnSelectway.setText(radioButton.getText().toString());
                            dialog.dismiss();
                        }

                        private String intIP2StringIP(int ip) {
                            return (ip & 0xFF) + "." +
                                    ((ip >> 8) & 0xFF) + "." +
                                    ((ip >> 16) & 0xFF) + "." +
                                    (ip >> 24 & 0xFF);
                        }
                    });
                    // Preselects the radio whose label equals the current button text; when
                    // nothing matches, no radio is checked.
                    for (int i = 0; i < radioGroup.getChildCount(); i++) {
                        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                        if (btnSelectway.getText().toString().equals(radioButton.getText().toString())) {
                            radioButton.setChecked(true);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CS.isSwitchCheck(LISOrHIS.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                final LayoutInflater inflater = LayoutInflater.from(LISOrHIS.this);
                // The save button only asks for confirmation at first; the cancel button just
                // closes the dialog, so none of the edits are stored.
                final View layout = inflater.inflate(R.layout.alert_warnning, null);
                TextView content = layout.findViewById(R.id.content);
                Button save = (Button) layout.findViewById(R.id.btn_save_pop);
                Button no = (Button) layout.findViewById(R.id.btn_quxiao_pop);
                content.setText(R.string.save_or_not);
                AlertDialog.Builder building = new AlertDialog.Builder(LISOrHIS.this);
                building.setView(layout);
                building.setCancelable(false);
                final AlertDialog dialog = building.create();
                dialog.setView(layout, 0, 0, 0, 0);
                dialog.show();
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //震动开关开启后，点击按钮时的震动事件
                        if (CS.isSwitchCheck(LISOrHIS.this, "touchBuzzingSwitch")) {
                            SerialPortUtil.writeSpeed(0);
                        }
                        dialog.dismiss();
                    }
                });
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //震动开关开启后，点击按钮时的震动事件
                        if (CS.isSwitchCheck(LISOrHIS.this, "touchBuzzingSwitch")) {
                            SerialPortUtil.writeSpeed(0);
                        }
                        // Values are read from the views at confirm time, so choices made in the
                        // selection dialogs count only through their button texts. Nothing is
                        // validated: an empty or non-numeric port is stored exactly as typed.
                        String localIp = editLocalIp.getText().toString();
                        String remoteIp = editRemoteIp.getText().toString();
                        String port = editPort.getText().toString();
                        System.out.println(localIp + "------" + remoteIp + "------" + port);
                        boolean isTransmitToLis = transmitToLisSwitch.isChecked();
                        boolean isBluetooth = bluetoothSwitch.isChecked();
                        String communicationWay = btnSelectway.getText().toString();
                        String baudrate = btnSelect.getText().toString();
                        // Each key gets its own editor and an asynchronous apply, which updates
                        // the in-memory preferences at once. The Bluetooth switch is not among the
                        // saved keys.
                        sharedPreferences.edit().putString("localIp", localIp).apply();
                        sharedPreferences.edit().putString("remoteIp", remoteIp).apply();
                        sharedPreferences.edit().putString("port", port).apply();
                        sharedPreferences.edit().putString("baudrate", baudrate).apply();
                        sharedPreferences.edit().putString("communicationWay", communicationWay).apply();
                        sharedPreferences.edit().putBoolean("transmitToLisSwitch", isTransmitToLis).apply();
                        //开启服务，连接设备
                        websocketServer(communicationWay, port);
                        //基带蓝牙
                        startBluetoothService(isBluetooth);
                        dialog.dismiss();
                    }
                });

            }
        });

        //上传服务器地址修改
        modifyAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edits the DaMo upload path; the built-in default is shown until a value has been
                // saved under "DaMoUploadPath".
                View inflate = LayoutInflater.from(LISOrHIS.this).inflate(R.layout.alert_search_id_card, null);
                TextView promptText = inflate.findViewById(R.id.promptText);
                EditText edtInputId = inflate.findViewById(R.id.edtInputId);
                Button btnQux = inflate.findViewById(R.id.btn_qux_download);
                Button btnOK = inflate.findViewById(R.id.btn_save_download);
                promptText.setText(Language.uploadPath);
                edtInputId.setText(sharedPreferences.getString("DaMoUploadPath","http://203.0.113.7:9999/core/external/upload/data/v1"));
                AlertDialog.Builder building = new AlertDialog.Builder(LISOrHIS.this);
                building.setView(inflate);
                building.setCancelable(false);
                final AlertDialog dialog = building.create();
                dialog.setView(inflate, 0, 0, 0, 0);
                dialog.show();
                //取消按钮的点击事件
                btnQux.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });
                //确定按钮的点击事件
                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String s = edtInputId.getText().toString();
                        // commit writes synchronously, unlike the apply calls elsewhere in this
                        // class; any text, including an empty string, is stored as the path.
                        sharedPreferences.edit().putString("DaMoUploadPath",s).commit();
                        dialog.dismiss();
                    }
                });
            }
        });

        //上传地址选择
        uploadAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    //震动开关开启后，按钮点击事件
                    if (CS.isSwitchCheck(LISOrHIS.this, "touchBuzzingSwitch")) {
                        SerialPortUtil.writeSpeed(0);
                    }
                    final LayoutInflater inflater = LayoutInflater.from(LISOrHIS.this);
                    final View layout = inflater.inflate(R.layout.alert_upload_select, null);
                    AlertDialog.Builder input = new AlertDialog.Builder(LISOrHIS.this);
                    ((TextView) layout.findViewById(R.id.title)).setText(R.string.xinling_upload_address);
                    input.setView(layout);
                    input.setCancelable(false);
                    final AlertDialog dialog = input.create();
                    dialog.setView(layout, 0, 0, 0, 0);
                    dialog.show();
                    RadioGroup uploadRadioGroup = layout.findViewById(R.id.uploadRadioGroup);
                    Radio1 = (RadioButton) layout.findViewById(R.id.Radio1);
                    Radio1.setText(Language.xunLingAddressFormal);
                    Radio2 = (RadioButton) layout.findViewById(R.id.Radio2);
                    Radio2.setText(Language.xunLingAddressTest);
                    Button saveBtn = (Button) layout.findViewById(R.id.saveBtn);
                    // A one-element array lets the anonymous listener write the index, because a
                    // plain local would have to be effectively final.
                    final int[] uploadRadioGroupPosit = {0};
                    saveBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (uploadRadioGroup.getCheckedRadioButtonId() == Radio1.getId()) {
                                uploadRadioGroupPosit[0] = 0;
                            } else if (uploadRadioGroup.getCheckedRadioButtonId() == Radio2.getId()) {
                                uploadRadioGroupPosit[0] = 1;
                            }
                            // Child 0 is the formal address and child 1 the test address; when
                            // neither is checked the index stays 0, so the formal address is
                            // taken.
                            RadioButton radioButton = (RadioButton) uploadRadioGroup.getChildAt(uploadRadioGroupPosit[0]);
                            uploadAddress.setText(radioButton.getText().toString());
                            sharedPreferences.edit().putString("xunLingUploadAddress", radioButton.getText().toString()).apply();
                            // CS.downloadUrl is reset to the first URL and switched to the second
                            // only when the chosen label equals Language.xunLingAddressFormal.
                            // Only this handler changes it in this class.
                            CS.downloadUrl = "http://pre.upload-cloud.example/";
                            if (radioButton.getText().toString().equals(Language.xunLingAddressFormal)){
                                CS.downloadUrl = "http://www.upload-cloud.example/";
                            }
                            dialog.dismiss();
                        }
                    });
                    // Checks the radio whose label equals the address currently shown on the
                    // button.
                    for (int i = 0; i < uploadRadioGroup.getChildCount(); i++) {
                        RadioButton radioButton = (RadioButton) uploadRadioGroup.getChildAt(i);
                        if (uploadAddress.getText().toString().equals(radioButton.getText().toString())) {
                            radioButton.setChecked(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //基带蓝牙开关
        bluetoothSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching on only asks the system to enable Bluetooth when the adapter is off,
                // using request code 1. Binding and unbinding wait for the main save, and
                // switching off does nothing here.
                if (bluetoothSwitch.isChecked()){
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableIntent, 1);
                    }
                }
            }
        });
    }

    /**
     * 开启服务
     *
     * @param communicationWay 当WIFI====开启；不是WIFI==关闭
     */
    public void websocketServer(String communicationWay, String port) {
        // The "websocketServer" preference records whether the server is thought to be running.
        // WIFI starts it on the given port only when that flag is false; any other way stops it
        // only when the flag is true. A failed stop leaves the flag true, so the next save tries
        // again. A non-numeric port makes parseInt throw; the exception is caught and the flag
        // stays unchanged.
        try {
            boolean isWebsocket = sharedPreferences.getBoolean("websocketServer", false);
            ServerManager instance = SingletonSocket.getInstance();
            if (communicationWay.equals("WIFI")) {
                if (!isWebsocket) {
                    boolean start = instance.Start(Integer.parseInt(port));
                    sharedPreferences.edit().putBoolean("websocketServer", start).apply();
                }
            }
            if (!communicationWay.equals("WIFI")) {
                if (isWebsocket) {
                    boolean stop = instance.Stop();
                    sharedPreferences.edit().putBoolean("websocketServer", !stop).apply();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启连接基带蓝牙
     */
    public void startBluetoothService(boolean bluetoothEnabled) {
        // With the switch on, this logs the adapter and its bonded devices, then binds BleService
        // on the first save or starts its GATT server on later ones. With the switch off, it
        // unbinds if a binding is recorded.
        if (bluetoothEnabled) {
            String name = mBluetoothAdapter.getName();
            String address = mBluetoothAdapter.getAddress();
            System.out.println(name + "---" + address);
            // Bonded devices are only logged; none of them is chosen or connected here.
            Set<BluetoothDevice> bondedDevices = mBluetoothAdapter.getBondedDevices();
            for (BluetoothDevice bondedDevice : bondedDevices) {
                System.out.println("bonded device name: " + bondedDevice.getName() + " address: " + bondedDevice.getAddress());
            }
            // A null CS.serviceConnection means the service is not bound: never bound in this
            // process, or unbound by a save with the switch off. The field is set right after
            // bindService whatever that call returns, so later saves take the other branch.
            if (CS.serviceConnection == null) {
                Intent serverIntent = new Intent(this, BleService.class);
                // Binding through the application context ties the connection to the application
                // rather than this activity, so it outlives finish(); onServiceConnected fills
                // CS.mbleService once the service is connected.
                boolean isServiceBound = getApplicationContext().bindService(serverIntent, conn, Context.BIND_AUTO_CREATE);
                CS.serviceConnection = conn;
                System.out.println("绑定：" + CS.serviceConnection);
                System.out.println(isServiceBound);
            } else {
                System.out.println("服务已经启动");
                // BLE通讯服务开启
                if (Build.VERSION.SDK_INT >= 21) {
                    // This branch needs CS.mbleService to have been set by onServiceConnected
                    // after the earlier bind, and it runs only on API level 21 and above.
                    CS.mbleService.initGATTServer();
                }

            }
        } else if (CS.serviceConnection != null) {
            // The stored connection is unbound and both static fields are cleared, so the next
            // save with the switch on binds again and onCreate shows the switch off.
            getApplicationContext().unbindService(CS.serviceConnection);
            CS.serviceConnection = null;
            CS.mbleService = null;
        }
    }

    /**
     * Only an Ethernet network is inspected. The method returns the first non-loopback IPv4
     * address of the interface whose display name is exactly "eth0" and also writes it into the
     * local IP field. Any other network type, no eth0, an eth0 with only loopback or IPv6
     * addresses, or a SocketException gives null and leaves the field as it was.
     */
    public String getIP(NetworkInfo networkInfo) {
        Enumeration<NetworkInterface> nis = null;
        if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
            try {
                nis = NetworkInterface.getNetworkInterfaces();
                while (nis.hasMoreElements()) {
                    NetworkInterface ni = nis.nextElement();
                    String s = ni.getDisplayName();
                    Log.i("tag", "网络名字" + s);
                    if (s.equals("eth0")) {
                        Enumeration<InetAddress> inetAddresses = ni.getInetAddresses();
                        while (inetAddresses.hasMoreElements()) {
                            InetAddress address = inetAddresses.nextElement();
                            if (!address.isLoopbackAddress()) {
                                if (address instanceof Inet4Address) {
                                    Log.i(TAG, address.getHostAddress() + "   ");
                                    editLocalIp.setText(address.getHostAddress());
                                    return address.getHostAddress();
                                }
                            }
                        }
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}

/*
 * Drives a settings screen with five actions: factory reset, language choice, a link to the system
 * date settings, log-folder upload, and a firmware upgrade of the detection board over a serial
 * port. The upgrade reads two firmware files from a storage root (ARM first, then BOOT), cuts each
 * into packets of up to 1024 bytes, and sends them one reply at a time. Serial replies come back
 * through `handler`, which passes them to `readSerialData`. There, the `writeMode`,
 * `upgradeIndex`, `armList` and `bootList` fields pick the next frame. Log upload is a chain of
 * `FileCall` callbacks that walks `allFilePath` with `uploadIndex`, one file after another.
 */
package com.prinono.desktopComputer.mainProgram.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prinono.desktopComputer.BaseActivity;
import com.prinono.desktopComputer.R;
import com.prinono.desktopComputer.database.LiteDatabase;
import com.prinono.desktopComputer.mainProgram.MainMenu;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.Language;
import com.prinono.desktopComputer.utils.SerialPortUtil;
import com.prinono.desktopComputer.utils.Utils;
import com.prinono.desktopComputer.utils.fileUtils.FileCall;
import com.prinono.desktopComputer.utils.fileUtils.FileUtils;
import com.prinono.desktopComputer.utils.usb.USBDiskState;
import com.prinono.desktopComputer.utils.usb.USBInfoObtain;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemSettings extends BaseActivity implements FileCall {


    /**
     * Prompt dialog last built by `promptInfoView`. `readSerialData` dismisses it (the
     * non-dismissable "upgrading" notice) before it shows the success or failure prompt.
     */
    private AlertDialog alertDialog;

    private Button cleanData;
    private Button languageBtn;
    private Button certainlyBtn;
    private Button dataSettingsBtn;
    private Button uploadLog;
    private Button detectionBoardUpgrade;

    private TextView neicun;

    //语言种类的序号
    private int index = 0;

    /**
     * Label of the chosen language, kept in step with `index` by `onCreate` and the language
     * dialog.
     */
    private String languageStr = "";

    private SharedPreferences sharedPreferences;

    /**
     * Log folder chosen in the upload dialog, set by the radio group's change listener. It keeps
     * its value across dialog openings and is passed to every `uploadFile` call in the chain.
     */
    private String fileName = "";

    /**
     * Files copied into `TEMP_LOGS_PATH` for the current upload. `uploadSuccess` and `uploadFail`
     * send them in order by position.
     */
    private String[] allFilePath;

    /**
     * Position in `allFilePath` of the file now being uploaded. It is reset to 0 once the chain
     * passes the last file.
     */
    private int uploadIndex = 0;

    private LiteDatabase liteDatabase;

    /**
     * Buffer that joins serial fragments until a whole frame (starting "55", ending "AA") has
     * arrived.
     */
    private String serialData = "";

    /**
     * Upgrade state read when each reply frame is complete. 110 waits for the reply to the ARM
     * start frame, 111 sends ARM packets, and 112 covers both the BOOT start reply and BOOT
     * packets.
     */
    private int writeMode = 0;

    /**
     * Lowercase 32-digit hex MD5 of each firmware file, set by `getUpgradeHexStr`. It is sent in
     * the closing packet of its phase.
     */
    private String armMD5 = "";
    private String bootMD5 = "";

    /**
     * Firmware images split by `dataSubpackage`. Each entry is one packet payload of at most 1024
     * bytes, sent in list order.
     */
    private List<byte[]> armList = new ArrayList<>();
    private List<byte[]> bootList = new ArrayList<>();

    /**
     * Number of packets of the current image already sent. Packet k (0-based) is sent with the
     * 2-byte mark k+1, and the counter then becomes k+1. When it equals the list size, the next
     * "01" reply triggers the closing length-plus-MD5 packet.
     */
    private int upgradeIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_system_set);

        // Opened here so the factory-reset confirm can delete the database.
        liteDatabase = new LiteDatabase(this);

        // Every preference this screen reads or writes lives in the private "config" file,
        // including the "language" index that `certainlyBtn` stores.
        sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);

        // Views must be found before `listening` attaches click handlers to them and before
        // `languageBtn` gets its text below.
        initControl();

        listening();

        // Stored language index, 0 when never saved or after a factory reset cleared the file.
        index = sharedPreferences.getInt("language",0);

         // Uses the same index-to-label pairs as the language dialog (0, 1, 2, 4, 5, 6, 8, 9, 10,
         // 12). Any other stored index leaves `languageStr` at its initial empty value.
         switch (index){
                case 0:
                    languageStr = "";
                    break;
                case 1:
                    languageStr = "English";
                    break;
                case 2:
                    languageStr = "Français";
                    break;
                case 4:
                    languageStr = "";
                    break;
                case 5:
                    languageStr = "Português";
                    break;
                case 6:
                    languageStr = "Español";
                    break;
                case 8:
                    languageStr = "Italiano";
                    break;
                case 9:
                    languageStr = "Deutsch";
                    break;
                case 10:
                    languageStr = "Polskie";
                    break;
                case 12:
                    languageStr = "";
                    break;
            }

            languageBtn.setText(languageStr);

    }

    private void initControl(){

        cleanData = (Button) findViewById(R.id.cleanData);
        languageBtn = (Button) findViewById(R.id.languageBtn);
        certainlyBtn = (Button) findViewById(R.id.certainlyBtn);
        dataSettingsBtn = (Button) findViewById(R.id.dataSettingsBtn);
        uploadLog = (Button) findViewById(R.id.uploadLog);
        neicun = (TextView) findViewById(R.id.neicun);
        detectionBoardUpgrade = (Button) findViewById(R.id.jianceup);

        // Shows the free space of the data partition as a whole percentage, worked out by
        // `getStorageFileSize`.
        neicun.setText(getStorageFileSize(Environment.getDataDirectory().getPath()));

    }

    private void listening(){

        // Factory reset: asks for confirmation in a non-cancelable dialog, then wipes stored data
        // and relaunches the app.
        cleanData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //点击蜂鸣
                clickBuzzing();

                View view = LayoutInflater.from(SystemSettings.this).inflate(R.layout.alert_warnning, null);

                TextView tishi = (TextView) view.findViewById(R.id.content);

                Button queren = (Button) view.findViewById(R.id.btn_save_pop);

                Button quxiao = (Button) view.findViewById(R.id.btn_quxiao_pop);

                tishi.setText(R.string.whether_to_restore_factory_settings);

                tishi.setTextSize(16);

                AlertDialog.Builder builder = new AlertDialog.Builder(SystemSettings.this);

                builder.setView(view);

                builder.setCancelable(false);

                final AlertDialog dialog = builder.create();

                dialog.setView(view, 0, 0, 0, 0);

                dialog.show();

                quxiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击蜂鸣
                        clickBuzzing();
                        dialog.dismiss();
                    }
                });

                queren.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击蜂鸣
                        clickBuzzing();

                        // The database is deleted and the "config" preferences cleared before
                        // relaunch, so the new process starts with defaults (language index 0).
                        liteDatabase.deleteDB();

                        sharedPreferences.edit().clear().apply();

                        // Builds the app's own launch intent. `CLEAR_TOP` removes activities above
                        // its target, and `System.exit` then ends this process.
                        Intent intent = getBaseContext().getPackageManager()
                                .getLaunchIntentForPackage(getBaseContext().getPackageName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        startActivity(intent);
                        finish();

                        System.exit(0);
                        dialog.dismiss();
                    }
                });

            }
        });


        // Opens a language picker. Choosing only updates `index`, `languageStr` and the button
        // text; nothing is saved until `certainlyBtn` is pressed.
        languageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //点击蜂鸣
                clickBuzzing();

                View view = LayoutInflater.from(SystemSettings.this).inflate(R.layout.alert_language, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(SystemSettings.this);

                TextView tishi = (TextView) view.findViewById(R.id.tishi);

                tishi.setText(R.string.language);

                builder.setView(view);

                builder.setCancelable(false);

                final AlertDialog dialog = builder.create();

                dialog.setView(view, 0, 0, 0, 0);

                dialog.show();


                final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroupId);
                Button queren = (Button) view.findViewById(R.id.btn_save_pop);

                final RadioButton radioButton1 = (RadioButton) view.findViewById(R.id.Radio1);
                radioButton1.setText("");

                final RadioButton radioButton2 = (RadioButton) view.findViewById(R.id.Radio2);
                radioButton2.setText("English");

                final RadioButton radioButton3 = (RadioButton) view.findViewById(R.id.Radio3);
                radioButton3.setText("Français");

                final RadioButton radioButton4 = (RadioButton) view.findViewById(R.id.Radio4);
                radioButton4.setText("");

                final RadioButton radioButton5 = (RadioButton) view.findViewById(R.id.Radio5);
                radioButton5.setText("Português");

                final RadioButton radioButton6 = (RadioButton) view.findViewById(R.id.Radio6);
                radioButton6.setText("Español");

                final RadioButton radioButton7 = (RadioButton) view.findViewById(R.id.Radio7);
                radioButton7.setText("Italiano");

                final RadioButton radioButton8 = (RadioButton) view.findViewById(R.id.Radio8);
                radioButton8.setText("Deutsch");

                final RadioButton radioButton9 = (RadioButton) view.findViewById(R.id.Radio9);
                radioButton9.setText("Polskie");

                final RadioButton radioButton10 = (RadioButton) view.findViewById(R.id.Radio10);
                radioButton10.setText("");

                queren.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        System.out.println( ( (radioGroup.getCheckedRadioButtonId()==radioButton1.getId()) + "------------"));

                        // Each radio button maps to a fixed language index. The indices are not
                        // consecutive: 3, 7 and 11 are never assigned. With nothing checked, none
                        // of the branches match and `index` keeps its previous value.
                        if (radioGroup.getCheckedRadioButtonId()==radioButton1.getId()){
                            index = 0;
                            languageStr = "";
                        }else if (radioGroup.getCheckedRadioButtonId()==radioButton2.getId()){
                            index = 1;
                            languageStr = "English";
                        }else if (radioGroup.getCheckedRadioButtonId()==radioButton3.getId()){
                            index = 2;
                            languageStr = "Français";
                        }else if (radioGroup.getCheckedRadioButtonId()==radioButton4.getId()){
                            index = 4;
                            languageStr = "";
                        }else if (radioGroup.getCheckedRadioButtonId()==radioButton5.getId()){
                            index = 5;
                            languageStr = "Português";
                        }else if (radioGroup.getCheckedRadioButtonId()==radioButton6.getId()){
                            index = 6;
                            languageStr = "Español";
                        }else if (radioGroup.getCheckedRadioButtonId()==radioButton7.getId()){
                            index = 8;
                            languageStr = "Italiano";
                        }else if (radioGroup.getCheckedRadioButtonId()==radioButton8.getId()){
                            index = 9;
                            languageStr = "Deutsch";
                        }else if (radioGroup.getCheckedRadioButtonId()==radioButton9.getId()){
                            index = 10;
                            languageStr = "Polskie";
                        }else if (radioGroup.getCheckedRadioButtonId()==radioButton10.getId()){
                            index = 12;
                            languageStr = "";
                        }


                        // The button label is taken from the group's child at position `index`,
                        // not from the checked button.
                        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(index);
                        languageBtn.setText(radioButton.getText().toString());

                        dialog.dismiss();
                    }
                });

                // Pre-checks the child at position `index` when its label equals the current text
                // of `languageBtn`. Every pass of the loop tests that same child.
                for (int j = 0; j < radioGroup.getChildCount(); j++) {

                    RadioButton childAt = (RadioButton) radioGroup.getChildAt(index);
                    if (languageBtn.getText().toString().equals(childAt.getText().toString())){
                        childAt.setChecked(true);
                    }
                }
            }
        });

        // Confirms the language: saves `index` under "language", applies it through
        // `Utils.switchLanguage`, then starts `MainMenu` as a fresh task. `NEW_TASK` plus
        // `CLEAR_TASK` drops this screen and any others from the back stack, so every screen is
        // rebuilt in the new language.
        certainlyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //点击蜂鸣
                clickBuzzing();

                System.out.println(languageStr);

                sharedPreferences.edit().putInt("language", index).apply();
                Resources resources = getResources();
                Utils.switchLanguage(index, resources, SystemSettings.this);

                Intent intent = new Intent(SystemSettings.this, MainMenu.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                startActivity(intent);
            }
        });

        // Shows a confirmation dialog whose text is not set here. Confirming opens the system date
        // settings screen.
        dataSettingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击蜂鸣
                clickBuzzing();

                View view = LayoutInflater.from(SystemSettings.this).inflate(R.layout.alert_warnning, null);

                TextView tishi = (TextView) view.findViewById(R.id.content);

                Button queren = (Button) view.findViewById(R.id.btn_save_pop);

                Button quxiao = (Button) view.findViewById(R.id.btn_quxiao_pop);

                tishi.setTextSize(16);

                AlertDialog.Builder builder = new AlertDialog.Builder(SystemSettings.this);

                builder.setView(view);

                builder.setCancelable(false);

                final AlertDialog dialog = builder.create();

                dialog.setView(view, 0, 0, 0, 0);

                dialog.show();

                quxiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击蜂鸣
                        clickBuzzing();
                        dialog.dismiss();
                    }
                });

                queren.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击蜂鸣
                        clickBuzzing();

                        Intent dateIntent = new Intent(Settings.ACTION_DATE_SETTINGS);  // 系统时间设置界面
                        startActivity(dateIntent);
                        dialog.dismiss();
                    }
                });


            }
        });

        // Log upload: lists the folders under `LOGS_PATH`, lets the user pick one, copies it to a
        // temp folder and uploads its files one by one. When the folder list is null, no dialog
        // appears.
        uploadLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //点击蜂鸣
                clickBuzzing();

                List<String> allFolderNames = FileUtils.getAllFolderNames(FileUtils.LOGS_PATH);

                System.out.println("" + allFolderNames);

                if (allFolderNames!=null){

                    View view = LayoutInflater.from(SystemSettings.this).inflate(R.layout.alert_logfile, null);

                    // Sorting and then reversing gives descending lexicographic order, so the
                    // greatest name comes first. For example, "b", "a", "c" shows as c, b, a.
                    Collections.sort(allFolderNames);
                    Collections.reverse(allFolderNames);

                    final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroupId);


                    // Radio buttons are built at run time, one per folder, so their ids come from
                    // the group rather than the layout.
                    for (String folderNames : allFolderNames) {
                        RadioButton radioButton = new RadioButton(SystemSettings.this);
                        radioButton.setTextColor(Color.BLACK);
                        radioButton.setText(folderNames);
                        radioButton.setTextSize(26);
                        radioGroup.addView(radioButton);
                    }


                    // Walks every child to find the checked one and copies its label into
                    // `fileName`. That field is the only link between the selection and the
                    // confirm button.
                    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {


                            for (int j = 0; j < group.getChildCount(); j++) {
                                RadioButton childAt = (RadioButton) group.getChildAt(j);
                                if (childAt.isChecked()){
                                    System.out.println((childAt.getText().toString()));
                                    fileName = childAt.getText().toString();
                                }
                            }


                        }
                    });


                    AlertDialog.Builder builder = new AlertDialog.Builder(SystemSettings.this);

                    builder.setView(view);

                    builder.setCancelable(false);

                    final AlertDialog dialog = builder.create();

                    dialog.show();

                     Button queren = (Button) view.findViewById(R.id.btn_save_pop);
                     Button quxiao = (Button) view.findViewById(R.id.btn_quxiao_pop);

                    queren.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            //点击蜂鸣
                            clickBuzzing();

                            Log.i("需要上传的文件: ", fileName);

                            // With no folder chosen yet (`fileName` still empty), the click
                            // returns and the dialog stays open.
                            if ("".equals(fileName)){
                                return;
                            }

                            // The chosen folder is copied into `TEMP_LOGS_PATH` so the upload
                            // works from the copy. An empty copy makes `allFilePath[0]` throw,
                            // which lands in this catch and shows the failure prompt.
                            try {
                                FileUtils.copyFolder(new File( FileUtils.LOGS_PATH+ "/" +fileName), new File(FileUtils.TEMP_LOGS_PATH));

                                allFilePath = FileUtils.getAllFilePath(FileUtils.TEMP_LOGS_PATH);

                                Log.i("", allFilePath[0]);
                            }catch (Exception e1) {
                                e1.printStackTrace();
                                dialog.dismiss();
                                Utils.promptInfoView(SystemSettings.this, Language.uploadFail);
                                return;
                            }

                            if (allFilePath!=null){

                                // Only the first file is sent here. The next ones are started by
                                // `uploadSuccess` or `uploadFail` when `FileUtils` reports back
                                // through this activity as `FileCall`.
                                FileUtils.uploadFile(allFilePath[0], "https://upload.example:9091/receive/device/logo", SystemSettings.this, sharedPreferences, fileName);

                            }
                            dialog.dismiss();
                        }
                    });

                    quxiao.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            //点击蜂鸣
                            clickBuzzing();

                            dialog.dismiss();

                        }
                    });

                }

            }
        });

        // Board upgrade needs USB storage. On Android N and later the check uses
        // `USBInfoObtain.getUSBStatus`, and on older versions `USBDiskState.isMounted`. Only after
        // a confirmation dialog does it call the `detectionBoardUpgrade` method.
        detectionBoardUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //点击蜂鸣
                clickBuzzing();

                USBDiskState usbDiskState = new USBDiskState();

                boolean mounted = usbDiskState.isMounted();

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N ? !USBInfoObtain.getUSBStatus(SystemSettings.this) : !mounted){

                    Utils.promptInfoView(SystemSettings.this, Language.pleaseInsertUSBDrive);

                }else {

                    View view = LayoutInflater.from(SystemSettings.this).inflate(R.layout.alert_warnning, null);

                    TextView tishi = (TextView) view.findViewById(R.id.content);

                    Button queren = (Button) view.findViewById(R.id.btn_save_pop);

                    Button quxiao = (Button) view.findViewById(R.id.btn_quxiao_pop);

                    tishi.setText(R.string.upgrade_prompt);

                    AlertDialog.Builder builder = new AlertDialog.Builder(SystemSettings.this);

                    builder.setView(view);

                    builder.setCancelable(false);

                    final AlertDialog dialog = builder.create();

                    dialog.setView(view, 0, 0, 0, 0);

                    dialog.show();

                    quxiao.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //点击蜂鸣
                            clickBuzzing();
                            dialog.dismiss();
                        }
                    });

                    queren.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //点击蜂鸣
                            clickBuzzing();

                            detectionBoardUpgrade();

                            dialog.dismiss();
                        }
                    });

                }

            }
        });

    }


    /**
     * Starts the two-phase upgrade. It points serial replies at `handler`, loads both firmware
     * images and their MD5s, splits them into packets, and shows a prompt with no button. It then
     * sends the ARM start frame: target 0, mark 00 00, no data. From there `readSerialData` runs
     * the exchange. If either file is missing, a prompt is shown and nothing is sent.
     */
    private void detectionBoardUpgrade(){

        //初始化
        SerialPortUtil.initReceiveHandler(handler);

        Map<String, String> upgradeHexStr = getUpgradeHexStr("/FIA_update/LPC1756.bin", "/FIA_update/LPC1756_BOOT.bin");

        if (upgradeHexStr == null){

            Utils.promptInfoView(SystemSettings.this, Language.lackUpgradeFile);
            return;
        }

        String armHexString = upgradeHexStr.get("arm");

        String bootHexString = upgradeHexStr.get("boot");

        // `getUpgradeHexStr` returns the file contents as hex text, so they are turned back into
        // raw bytes here before packeting.
        byte[] arm = Utils.HexStringToBytes(armHexString);
        byte[] boot = Utils.HexStringToBytes(bootHexString);

        //计算 arm 被分成几包
        BigDecimal bigDecimal = new BigDecimal(arm.length);
        // The packet count is the byte count divided by 1024, rounded half-up to two decimals and
        // then ceiled. For example, 2500 bytes gives 2.44140625, which becomes 2.44 and then 3
        // packets. Because of the two-decimal rounding step, a size just over a multiple of 1024
        // can round down before the ceiling.
        BigDecimal divide1 = bigDecimal.divide(new BigDecimal(1024),2, BigDecimal.ROUND_HALF_UP);
        double v = Math.ceil(divide1.doubleValue());

        // The returned list replaces the previous `armList`, so a repeated upgrade starts from
        // fresh packets.
        armList = dataSubpackage(arm, (int) v);

        for (int i = 0; i < armList.size() ; i++) {
            byte[] bytes = armList.get(i);
            System.out.println("" + i + "" + Arrays.toString(bytes)) ;
        }


        System.out.println("----------------------------------");

        //计算 boot 被分成几包
        BigDecimal bigDecimal2 = new BigDecimal(boot.length);
        BigDecimal divide2 = bigDecimal2.divide(new BigDecimal(1024),2, BigDecimal.ROUND_HALF_UP);
        double v2 = Math.ceil(divide2.doubleValue());

        bootList = dataSubpackage(boot, (int) v2);

        for (int i = 0; i < bootList.size() ; i++) {
            byte[] bytes = bootList.get(i);
            System.out.println("" + i + "" + Arrays.toString(bytes)) ;
        }


        // `isClick` false hides the confirm button. The prompt stays until `readSerialData`
        // dismisses it through `alertDialog`.
        promptInfoView(Language.detectionVersionUpgrade,false);

        // 110 must be set before the start frame goes out, so that the first reply is read as the
        // ARM start acknowledgement.
        writeMode = 110;
        byte[] sendData = dataConvert(new byte[]{}, (byte) 0, new byte[]{0, 0});
        Log.i("",Utils.ByteToHexString(sendData,sendData.length));
        SerialPortUtil.sendSerialPortData(sendData);

    }


    /**
     * Splits `data` into `dataPackageNumber` consecutive chunks. Every chunk but the last is
     * exactly 1024 bytes, and the last takes whatever remains. For 2500 bytes and 3 packets the
     * sizes are 1024, 1024 and 452. A count of 0 returns an empty list.
     */
    private List<byte[]> dataSubpackage(byte[] data,int dataPackageNumber){

        System.out.println("" + data.length + "" + dataPackageNumber);

        List<byte[]> list = new ArrayList<>();

        int length = 0;

        for (int i = 0; i < dataPackageNumber ; ) {


            // `length` first holds the start offset of packet i. Then `i` is advanced, so `i`
            // counts packets made, including this one.
            length = i*1024;

            i++;

            byte[] sendData;

            // The final packet's size is the total minus its start offset. The copy length
            // therefore depends on the caller's count covering the data.
            if (i == dataPackageNumber){
                //最后一个包
                 length = data.length - length;

                 sendData = new byte[length];

                System.arraycopy( data, (i-1)*1024, sendData,0,length);

            }else {

                 length = 1024;

                 sendData = new byte[length];

                System.arraycopy( data, (i-1)*1024, sendData,0,length);

            }

            list.add(sendData);

        }

        return list;
    }


    /**
     * Finds the firmware root and reads both files. It returns a map with keys "arm" and "boot"
     * holding the contents as hex strings, and stores each file's MD5 in `armMD5` and `bootMD5`.
     * It returns null if the root is missing (after showing the insert-USB prompt), if either file
     * is absent, or if any exception occurs.
     */
    private Map<String, String> getUpgradeHexStr(String armName, String bootName){

        try {

            //获取升级文件可能所在的两个存储路径
            String sdCard1 = CS.filepath2, sdCard2 = CS.filepath3;

            // On Android N and later the first candidate root is the USB external path instead of
            // `CS.filepath2`.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                sdCard1 = USBInfoObtain.getExternalPath(this);
            }

            //优先使用第一个路径，其次使用第二个，如均不存在，弹出提示
            File file1 = new File(sdCard1);
            File file2 = new File(sdCard2);
            // `sdCard2` becomes the chosen root. The first candidate wins when it exists; the
            // second is kept only if it exists; otherwise the root is empty, meaning no storage
            // was found.
            if (file1.exists()) {
                sdCard2 = sdCard1;
            } else if (!file2.exists()) {
                sdCard2 = "";
            }

            //读取升级文件
            if (!"".equals(sdCard2)) {

                // `armName` and `bootName` begin with "/", so they are appended straight onto the
                // root.
                String filepath = sdCard2 + armName;
                String filepath2 = sdCard2 + bootName;
                File file = new File(filepath);
                File file3 = new File(filepath2);

                FileInputStream inputStream2;
                String armHexString;
                String bootHexString;

                if (file.exists()){
                    inputStream2 = new FileInputStream(file);

                    // Each file is read with one buffer sized by `available()` and a single `read`
                    // call.
                    byte[] bytes = new byte[inputStream2.available()];
                    inputStream2.read(bytes);

                    armHexString = Utils.ByteArrToHex(bytes);

                    if (file3.exists()){
                        inputStream2.close();

                        inputStream2 = new FileInputStream(file3);

                        byte[] bytes1 = new byte[inputStream2.available()];
                        inputStream2.read(bytes1);

                         bootHexString = Utils.ByteArrToHex(bytes1);

                    }else {
                        inputStream2.close();
                        return null;
                    }

                }else {
                    return null;
                }

                inputStream2.close();


                Map<String, String> map = new HashMap<>();
                map.put("arm",armHexString);
                map.put("boot",bootHexString);

                // MD5 is computed from the files again, separately from the bytes read above. It
                // becomes the 16-byte checksum in each phase's closing packet.
                armMD5 = getFileMD5(filepath);
                bootMD5 = getFileMD5(filepath2);

                System.out.println("" + armMD5);
                System.out.println("bootMD5:" + bootMD5);

                return map;

            } else {
                Utils.promptInfoView(SystemSettings.this, Language.pleaseInsertUSBDrive);
                return null;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Streams the file through MD5 in 1 KB blocks. Any exception, such as a missing file, goes to
     * the caller. Formatting the digest as an unsigned `BigInteger` with `%032x` keeps leading
     * zeros, so the result always has 32 lowercase hex digits.
     */
    public static String getFileMD5(String filePath) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        FileInputStream in = new FileInputStream(filePath);
        try {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                md.update(buf, 0, len);
            }
        }finally {
            in.close();
        }
        byte[] digest = md.digest();
        return String.format("%032x", new BigInteger(1, digest));
    }


    //剩余内存百分比
    private String getStorageFileSize(String path){

        // Turns `StatFs` block counts into a whole-number free-space percentage. The values are
        // truncated, not rounded.
        StatFs statFs = new StatFs(path);

        long blockSize = statFs.getBlockSizeLong();
        long count = statFs.getBlockCountLong();
        long available = statFs.getAvailableBlocksLong();

        //高版本按1024缩小数值
        long unit = Build.VERSION.SDK_INT > 24 ? 1024 : 1;

        long blockUnit = blockSize / unit;

        //得到内存总的大小；
        long total = count / unit * blockUnit;

        //得到剩余内存的大小；
        long free = blockUnit * (available / unit);

        // Float division keeps the fraction before the cast truncates it. The integer divisions
        // above have already dropped remainders.
        return ((int) ((float) free / total * 100)) + "%";
    }

    /**
     * Runs on every button press on this screen. It sends `SerialPortUtil.writeSpeed(0)` only
     * while the "touchBuzzingSwitch" setting is on.
     */
    private void clickBuzzing(){

        //点击蜂鸣
        boolean touchBuzzingSwitch = CS.isSwitchCheck(SystemSettings.this, "touchBuzzingSwitch");
        if (touchBuzzingSwitch) {
            SerialPortUtil.writeSpeed(0);
        }

    }

    /**
     * Shows a non-cancelable prompt with `info` and keeps it in `alertDialog`, replacing any
     * earlier reference. With `isClick` false the confirm button is hidden, so only code can close
     * it.
     */
    private void promptInfoView(String info, boolean isClick){

        View view = LayoutInflater.from(this).inflate(R.layout.alert_prompt, null);

        TextView textView = (TextView) view.findViewById(R.id.tishi);

        Button queren = (Button) view.findViewById(R.id.btn_save_pop);

        textView.setMinWidth(280);

        //提示框显示的字符串
        textView.setText(info);

        //实例化一个AlertDialog.Builder对象
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(view);

        builder.setCancelable(false);

        alertDialog = builder.create();

        alertDialog.setView(view, 0, 0, 0, 0);

        alertDialog.show();

        queren.setVisibility(View.VISIBLE);

        if (!isClick){
            queren.setVisibility(View.GONE);
        }

        queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //点击蜂鸣
                clickBuzzing();

                alertDialog.dismiss();

            }
        });

    }

    /**
     * Appends a serial fragment and acts only once the buffer starts with "55" and ends with "AA".
     * Then it parses the frame, empties the buffer and reacts according to `writeMode`. Until then
     * the fragment stays buffered. A buffer shorter than two characters makes `substring` throw;
     * `handler` catches the exception.
     */
    private void readSerialData(String receivedData){

        serialData += receivedData;

        String head = serialData.substring(0, 2);
        if ("55".equals(head)) {

            String end = serialData.substring(serialData.length() - 2);
            if ("AA".equals(end)) {

                String result = Utils.analyticalData(serialData);
                System.out.println("SystemSettings接收数据: " + serialData);

                // The buffer is cleared before the reply is handled, so the next frame starts from
                // scratch even if the handling below throws.
                serialData = "";

                switch (writeMode){
                    case 110:
                        //开始升级ARM
                        Log.i("",result);

                        // The status is the two hex characters at offsets 12–13 of the parsed
                        // result. "00" here means the ARM start frame was accepted, and packet 1
                        // goes out with mark 00 01.
                        if ("00".equals(result.substring(12,14))){

                            upgradeIndex = 0;

                            byte[] bytes = armList.get(upgradeIndex);

                            byte[] sendData = dataConvert(bytes, (byte) 0, new byte[]{0, 1});
                            Log.i(""+upgradeIndex+"",Utils.ByteToHexString(sendData,sendData.length));

                            writeMode = 111;

                            ++upgradeIndex;

                            SerialPortUtil.sendSerialPortData(sendData);

                        }

                        break;

                    case 111:

                        // After the last ARM packet, `upgradeIndex` equals the list size. The next
                        // "01" then sends a 20-byte closing block under mark FF FF, without
                        // advancing the counter. Any later "01" would resend that block.
                        if ("01".equals(result.substring(12,14))){//继续升级,开始发包

                            if (armList.size() == (upgradeIndex)){


                                //最后一包含有固件的总长度+MD5码的新数据
                                int length = 0;

                                // The total length is the sum of all packet sizes, i.e. the image
                                // size. It is written as 4 bytes at offset 0, and the 16 MD5 bytes
                                // fill offsets 4–19.
                                for (int i = 0; i < armList.size() ; i++) {
                                    length += armList.get(i).length;
                                }
                                byte[] data = new byte[20];
                                byte[] lengthBytes = Utils.numberToBytes(length, 4);
                                byte[] md5Bytes = Utils.HexStringToBytes(armMD5);

                                System.arraycopy( lengthBytes,0 ,data,0,lengthBytes.length);
                                System.arraycopy( md5Bytes,0 ,data,4 ,md5Bytes.length);

                                byte[] sendData = dataConvert(data, (byte) 0, new byte[]{-1,-1});
                                Log.i("检测板升级ARM最后一次发送: ",Utils.ByteToHexString(sendData,sendData.length));

                                SerialPortUtil.sendSerialPortData(sendData);

                                return;

                            }

                            byte[] bytes = armList.get(upgradeIndex);

                            // The mark is the 1-based packet number as 2 bytes. Packet 0 goes as 1
                            // and packet 1 as 2, matching the 00 01 used for the first packet.
                            byte[] sendData = dataConvert(bytes, (byte) 0, Utils.numberToBytes(upgradeIndex + 1, 2));
                            Log.i(""+upgradeIndex+"",Utils.ByteToHexString(sendData,sendData.length));

                            ++upgradeIndex;

                            SerialPortUtil.sendSerialPortData(sendData);


                        }else if ("06".equals(result.substring(12,14))){//ARM升级成功，开始升级BOOT

                            System.out.println("ARM-Upgrade-Success");

                            // The counter and mode are switched before the BOOT start frame goes
                            // out, so its reply is handled under 112. `sleep(5000)` blocks the
                            // thread running `handler` for five seconds first.
                            upgradeIndex = 0;

                            writeMode = 112;

                            try {
                                Thread.sleep(5000);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            byte[] sendData = dataConvert(new byte[]{}, (byte) 1, new byte[]{0, 0});

                            Log.i("",Utils.ByteToHexString(sendData,sendData.length));

                            SerialPortUtil.sendSerialPortData(sendData);

                        }else if("02".equals(result.substring(12,14))){//数据位置不对重发

                            // Steps the counter back one and resends the packet last sent, with
                            // its same 1-based mark. The counter is not advanced again afterwards.
                            byte[] bytes = armList.get( --upgradeIndex );

                            SerialPortUtil.sendSerialPortData(dataConvert(bytes, (byte) 0,Utils.numberToBytes( ( ( upgradeIndex ) + 1 ), 2 )));

                        }else if("03".equals(result.substring(12,14)) || "04".equals(result.substring(12,14)) || "05".equals(result.substring(12,14))){//校验错误

                            // Closes the non-dismissable progress prompt first, then shows a
                            // failure prompt that has a confirm button.
                            alertDialog.dismiss();

                            promptInfoView(Language.upgradeFail, true);

                        }

                        break;
                    case 112:
                        System.out.println("" + result);

                        // Phase 112 repeats the ARM sequence with target byte 1 (BOOT). This
                        // branch is the BOOT start acknowledgement, after which packet 1 is sent
                        // with mark 00 01.
                        if ("00".equals(result.substring(12,14))){

                            upgradeIndex = 0;

                            byte[] bytes = bootList.get(upgradeIndex);

                            byte[] sendData = dataConvert(bytes, (byte) 1, new byte[]{0, 1});
                            Log.i(""+upgradeIndex+"",Utils.ByteToHexString(sendData,sendData.length));

                            ++upgradeIndex;

                            SerialPortUtil.sendSerialPortData(sendData);

                            return;

                        }else if ("01".equals(result.substring(12,14))){//继续升级,开始发包

                            if (bootList.size() == (upgradeIndex)){

                                //最后一包含有固件的总长度+MD5码的新数据
                                int length = 0;

                                for (int i = 0; i < bootList.size() ; i++) {
                                    length += bootList.get(i).length;
                                }
                                byte[] data = new byte[20];
                                byte[] lengthBytes = Utils.numberToBytes(length, 4);
                                byte[] md5Bytes = Utils.HexStringToBytes(bootMD5);

                                System.arraycopy( lengthBytes,0 ,data,0,lengthBytes.length);
                                System.arraycopy( md5Bytes,0 ,data,4 ,md5Bytes.length);

                                byte[] sendData = dataConvert(data, (byte) 1, new byte[]{-1,-1});
                                Log.i("检测板BOOT最后一次发送",Utils.ByteToHexString(sendData,sendData.length));

                                SerialPortUtil.sendSerialPortData(sendData);

                                return;

                            }

                            byte[] bytes = bootList.get(upgradeIndex);

                            byte[] sendData = dataConvert(bytes, (byte) 1, Utils.numberToBytes(upgradeIndex + 1, 2));
                            Log.i(""+upgradeIndex+"",Utils.ByteToHexString(sendData,sendData.length));

                            ++upgradeIndex;

                            SerialPortUtil.sendSerialPortData(sendData);


                        }else if ("06".equals(result.substring(12,14))){//BOOT升级成功

                            // End of the whole upgrade: the progress prompt is replaced by a
                            // success prompt with a confirm button. `writeMode` is left at 112.
                            alertDialog.dismiss();

                            System.out.println("BOOT-Upgrade-Success");

                            promptInfoView(Language.upgradeSuccess, true);

                        }else if("02".equals(result.substring(12,14))){//数据位置不对重发

                            byte[] bytes = bootList.get( --upgradeIndex );

                            SerialPortUtil.sendSerialPortData(dataConvert(bytes, (byte) 1,Utils.numberToBytes( ( ( upgradeIndex ) + 1 ), 2 )));

                        }else if("03".equals(result.substring(12,14)) || "04".equals(result.substring(12,14)) || "05".equals(result.substring(12,14))){//校验错误

                            alertDialog.dismiss();

                            promptInfoView(Language.upgradeFail, true);

                        }


                        break;

                }
            }
        }

    }


    /**
     * Builds one upgrade frame: a 12-byte header, with `realData` written from offset 9 into an
     * array grown by its length. The header has 0x55 at byte 0, 0x0b at byte 3, 0x01 at bytes 4
     * and 5, the target at byte 6 and the 2-byte mark at 7–8. Bytes 1–2 and the last three bytes
     * are left zero before `SerialPortUtil.frameTail` gets the array.
     */
    private byte[] dataConvert(byte[] realData, byte target ,byte[] mark){

        byte[] sendData = new byte[12];

        sendData[0] = 0x55;
        sendData[3] = 0x0b;
        sendData[4] = 0x01;


        //赋值帧ID
        sendData[5] = 0x01;

        //0: ARM, 1: BOOT
        sendData[6] = target;

        // `mark` must hold at least two bytes. Callers pass 00 00 for a start frame, the 1-based
        // packet number for data, and FF FF for the closing length-plus-MD5 block.
        sendData[7] = mark[0];
        sendData[8] = mark[1];

        //追加数据
        byte[] newBytes = Arrays.copyOf(sendData,sendData.length+realData.length);

        // Data starts at offset 9, so the header's three trailing zero bytes end up after the
        // payload. With an empty payload the array stays at 12 bytes.
        for (int i = 0; i < realData.length; i++) {
            newBytes[i +9] = realData[i];
        }

        return SerialPortUtil.frameTail(newBytes);

    }


    /**
     * Called by `FileUtils` after each file finishes. It moves to the next file in `allFilePath`.
     * After the last one it resets the index, posts a success toast through `handler` and deletes
     * the temp log copy.
     */
    @Override
    public void uploadSuccess() {

        ++uploadIndex;
        if (uploadIndex == allFilePath.length){

            uploadIndex = 0;

            // The message is posted through `handler` so the `Toast` runs on the thread that owns
            // `handler`. Message 262 reads only `obj`, so arg1 and arg2 have no effect.
            Message message = handler.obtainMessage(262, 1,1, Language.uploadSuccess);
            handler.sendMessage(message);

            FileUtils.deleteAllFiles(new File(FileUtils.TEMP_LOGS_PATH));

            return;
        }

        FileUtils.uploadFile(allFilePath[uploadIndex], "https://upload.example:9091/receive/device/logo", SystemSettings.this, sharedPreferences, fileName);

    }

    /**
     * A failed file does not stop the chain: the next file is still uploaded, and the temp copy is
     * deleted after the last one. Every failure posts its own failure toast, while success is
     * reported only once, at the end.
     */
    @Override
    public void uploadFail() {
        ++uploadIndex;
        if (uploadIndex == allFilePath.length){

            uploadIndex = 0;

            FileUtils.deleteAllFiles(new File(FileUtils.TEMP_LOGS_PATH));

        }else {
            FileUtils.uploadFile(allFilePath[uploadIndex], "https://upload.example:9091/receive/device/logo", SystemSettings.this, sharedPreferences, fileName);
        }
        Message message = handler.obtainMessage(262, 1,1,Language.uploadFail);
        handler.sendMessage(message);

    }

    /**
     * Built when the activity is created, so it runs on that thread's `Looper`. Message 261
     * carries received serial text to `readSerialData`, with exceptions caught so a bad frame does
     * not end the app. Message 262 shows `obj` as a long `Toast`.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){

                case 261:

                    String obj = msg.obj.toString();

                    try {
                        readSerialData(obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 262:

                    Toast.makeText(SystemSettings.this, msg.obj.toString(), Toast.LENGTH_LONG).show();

                    break;

            }

        }
    };

}

/*
 * Screen for viewing and editing test-related settings kept in the private "config"
 * SharedPreferences file. onCreate opens the preferences. initControl then binds the views, shows
 * or hides rows by CS.product and fills every control from stored values or defaults. listening
 * then attaches the click handlers that write values back. Three buttons save three separate
 * groups: the main save button stores six toggles and four text fields, usbStatusSave stores the
 * two USB switches, and a dialog opened by printSettingBtn stores seven print-field toggles.
 * Nothing is written until one of these buttons is pressed.
 */
package com.prinono.desktopComputer.mainProgram.settings;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.prinono.desktopComputer.BaseActivity;
import com.prinono.desktopComputer.R;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.SerialPortUtil;

/**
 * Holds no state beyond the bound views and the preferences handle; stored values live only in the
 * preferences file and are reread each time the screen or the print dialog is built.
 */
public class TestSettings extends BaseActivity {
    /**
     * usb1Switch and usb2Switch are persisted as strings, the other six toggles as booleans.
     */
    private ToggleButton immediatelyPrintResult, whetherPermanentSave, serialNumLengthAlign, touchBuzzing,scanBarcodeSwitch,printDevicesSnSwitch,usb1Switch,usb2Switch;
    private LinearLayout immediatelyPrintResultLayout, whetherPermanentSaveLayout, touchBuzzingLayout,scanBarcodeLayout,intervalTimeLayout,printDevicesSnLayout;
    private Button save,usbStatusSave,printSettingBtn;
    /**
     * Text from these fields is saved exactly as typed, so empty or non-numeric input is stored
     * unchanged.
     */
    private EditText serialNumLength,serialNum,saveDays,testIntervalTime;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_test_set);
        // Must be set before initControl, which reads every stored value from it; MODE_PRIVATE
        // limits the file to this app.
        sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        // initControl must run before listening because the handlers are attached to the views it
        // looks up.
        initControl();
        listening();
    }

    private void initControl() {
        immediatelyPrintResultLayout = (LinearLayout) findViewById(R.id.immediatelyPrintResultLayout);
        whetherPermanentSaveLayout = (LinearLayout) findViewById(R.id.whetherPermanentSaveLayout);
        touchBuzzingLayout = (LinearLayout) findViewById(R.id.touchBuzzingLayout);
        scanBarcodeLayout = (LinearLayout) findViewById(R.id.scanBarcodeLayout);
        intervalTimeLayout = (LinearLayout) findViewById(R.id.intervalTime);
        printDevicesSnLayout = (LinearLayout) findViewById(R.id.printDevicesSnLayout);

        // Multichannel variants show the interval and device-SN rows and drop the barcode row.
        // Other products keep the interval row's space with INVISIBLE but collapse the SN row with
        // GONE, and the barcode row keeps its layout visibility.
        switch (CS.product){
            case Multichannel:
            case HumanMedicalMultichannel:
                intervalTimeLayout.setVisibility(View.VISIBLE);
                printDevicesSnLayout.setVisibility(View.VISIBLE);
                scanBarcodeLayout.setVisibility(View.GONE);
                break;
            default:
                intervalTimeLayout.setVisibility(View.INVISIBLE);
                printDevicesSnLayout.setVisibility(View.GONE);
                break;
        }



        serialNum = (EditText) findViewById(R.id.editSerialNum);
        saveDays = (EditText) findViewById(R.id.editSaveDays);
        serialNumLength = (EditText) findViewById(R.id.editSerialNumLength);
        testIntervalTime = (EditText) findViewById(R.id.testIntervalTime);

        immediatelyPrintResult = (ToggleButton) findViewById(R.id.immediatelyPrintResultSwitch);
        whetherPermanentSave = (ToggleButton) findViewById(R.id.whetherPermanentSaveSwitch);
        serialNumLengthAlign = (ToggleButton) findViewById(R.id.serialNumLengthAlignSwitch);
        touchBuzzing = (ToggleButton) findViewById(R.id.touchBuzzingSwitch);
        scanBarcodeSwitch = (ToggleButton) findViewById(R.id.scanBarcodeSwitch);
        printDevicesSnSwitch = (ToggleButton) findViewById(R.id.printDevicesSnSwitch);

        usb1Switch = (ToggleButton) findViewById(R.id.usb1Switch);
        usb2Switch = (ToggleButton) findViewById(R.id.usb2Switch);
        usbStatusSave = (Button) findViewById(R.id.usbStatusSave);
        printSettingBtn = (Button) findViewById(R.id.printSettingBtn);
        save = (Button) findViewById(R.id.save);

        // USB states are stored as the strings "true"/"false" and default to "true", so both
        // switches start on when never saved; any other stored string reads as off.
        String usb1SwitchState = sharedPreferences.getString("usb1Switch","true");
        String usb2SwitchState = sharedPreferences.getString("usb2Switch","true");
        usb1Switch.setChecked("true".equals(usb1SwitchState));
        usb2Switch.setChecked("true".equals(usb2SwitchState));

        // Each switch defaults to on when its key has never been saved.
        boolean printResultStatus = sharedPreferences.getBoolean("printSwitch", true);
        boolean whetherPermanentSaveStatus = sharedPreferences.getBoolean("saveSwitch", true);
        boolean serialNumLengthStatus = sharedPreferences.getBoolean("serialNumLengthSwitch", true);
        boolean touchBuzzingStatus = sharedPreferences.getBoolean("touchBuzzingSwitch", true);
        boolean scanBarcode = sharedPreferences.getBoolean("scanBarcode", true);
        boolean printDevicesSerialNumber = sharedPreferences.getBoolean("printDevicesSerialNumber", true);

        // The print-detail button is hidden for multichannel products but keeps its place in the
        // layout as INVISIBLE.
        switch (CS.product){
            case Multichannel:
            case HumanMedicalMultichannel:
                printSettingBtn.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

        immediatelyPrintResult.setChecked(printResultStatus);
        whetherPermanentSave.setChecked(whetherPermanentSaveStatus);
        serialNumLengthAlign.setChecked(serialNumLengthStatus);
        touchBuzzing.setChecked(touchBuzzingStatus);
        scanBarcodeSwitch.setChecked(scanBarcode);
        printDevicesSnSwitch.setChecked(printDevicesSerialNumber);

        // Defaults shown when nothing is stored: start number "00", 365 days, length "2", interval
        // "5"; they stay strings and are not parsed here.
        String number = sharedPreferences.getString("serialNumStartNumber", "00");
        String days = sharedPreferences.getString("recordSaveDays", "365");
        String length = sharedPreferences.getString("serialNumberLength", "2");
        String intervalTime = sharedPreferences.getString("testIntervalTime", "5");

        serialNum.setText(number);
        saveDays.setText(days);
        serialNumLength.setText(length);
        testIntervalTime.setText(intervalTime);
    }


    /**
     * Sets the height of each of the four rows' existing LayoutParams to 35 pixels, changing the
     * params objects in place rather than assigning new ones.
     */
    private void setLayoutStyle() {
        ViewGroup.LayoutParams layoutParams = immediatelyPrintResultLayout.getLayoutParams();
        ViewGroup.LayoutParams layoutParams2 = whetherPermanentSaveLayout.getLayoutParams();
        ViewGroup.LayoutParams layoutParams3 = touchBuzzingLayout.getLayoutParams();
        ViewGroup.LayoutParams layoutParams4 = scanBarcodeLayout.getLayoutParams();

        layoutParams.height = 35;
        layoutParams2.height = 35;
        layoutParams3.height = 35;
        layoutParams4.height = 35;
    }

    private void listening() {
        usbStatusSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same guard opens every click handler on this screen:
                // SerialPortUtil.writeSpeed(0) runs only when CS.isSwitchCheck passes for the key
                // that the main save button writes from touchBuzzing.
                if (CS.isSwitchCheck(TestSettings.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                boolean usb1isCheck = usb1Switch.isChecked();
                boolean usb2isCheck = usb2Switch.isChecked();

                // String.valueOf yields "true" or "false", matching the "true".equals test used
                // when loading; only this button writes these two keys.
                sharedPreferences.edit().putString("usb1Switch", String.valueOf(usb1isCheck)).apply();
                sharedPreferences.edit().putString("usb2Switch", String.valueOf(usb2isCheck)).apply();
                System.out.println(usb1isCheck+"--"+usb2isCheck);
            }
        });


        printSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(TestSettings.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                LayoutInflater pop = LayoutInflater.from(TestSettings.this);
                // The dialog layout is inflated anew on each click, so its toggles always start
                // from the stored values and unsaved edits are lost on cancel.
                View popView = pop.inflate(R.layout.alert_print_senior_info_set, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(TestSettings.this);
                builder.setView(popView);
                // Not cancelable, so back presses and outside taps leave it open; only the two
                // buttons below dismiss it.
                builder.setCancelable(false);

                final AlertDialog dialog = builder.create();
                dialog.show();
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams params = dialogWindow.getAttributes();
                dialogWindow.setAttributes(params);

                ToggleButton printName = (ToggleButton) popView.findViewById(R.id.printNameSwitch);
                ToggleButton printGender = (ToggleButton) popView.findViewById(R.id.printGenderSwitch);
                ToggleButton printNation = (ToggleButton) popView.findViewById(R.id.printNationSwitch);
                ToggleButton printBirthday = (ToggleButton) popView.findViewById(R.id.printBirthdaySwitch);
                ToggleButton printAddress = (ToggleButton) popView.findViewById(R.id.printAddressSwitch);
                ToggleButton printIdCard = (ToggleButton) popView.findViewById(R.id.printIdCardSwitch);
                ToggleButton printStatement = (ToggleButton) popView.findViewById(R.id.printStatementSwitch);

                // Each print field defaults to on when it has never been saved.
                boolean printName1 = sharedPreferences.getBoolean("printName", true);
                boolean printGender1 = sharedPreferences.getBoolean("printGender", true);
                boolean printNation1 = sharedPreferences.getBoolean("printNation", true);
                boolean printBirthday1 = sharedPreferences.getBoolean("printBirthday", true);
                boolean printAddress1 = sharedPreferences.getBoolean("printAddress", true);
                boolean printIdCard1 = sharedPreferences.getBoolean("printIdCard", true);
                boolean printStatement1 = sharedPreferences.getBoolean("printStatement", true);

                printName.setChecked(printName1);
                printGender.setChecked(printGender1);
                printNation.setChecked(printNation1);
                printBirthday.setChecked(printBirthday1);
                printAddress.setChecked(printAddress1);
                printIdCard.setChecked(printIdCard1);
                printStatement.setChecked(printStatement1);


                Button qux = (Button) popView.findViewById(R.id.btn_qux_pop);
                // This local save button shadows the activity's save field inside this handler.
                Button save = (Button) popView.findViewById(R.id.btn_save_pop);

                qux.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CS.isSwitchCheck(TestSettings.this, "touchBuzzingSwitch")) {
                            SerialPortUtil.writeSpeed(0);
                        }
                        // Cancel writes nothing, leaving the stored print flags as they were.
                        dialog.dismiss();
                    }
                });


                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CS.isSwitchCheck(TestSettings.this, "touchBuzzingSwitch")) {
                            SerialPortUtil.writeSpeed(0);
                        }

                        // Each flag is committed with its own edit().apply(), so the seven writes
                        // are separate asynchronous commits rather than one transaction.
                        sharedPreferences.edit().putBoolean("printName", printName.isChecked()).apply();
                        sharedPreferences.edit().putBoolean("printGender", printGender.isChecked()).apply();
                        sharedPreferences.edit().putBoolean("printNation", printNation.isChecked()).apply();
                        sharedPreferences.edit().putBoolean("printBirthday", printBirthday.isChecked()).apply();
                        sharedPreferences.edit().putBoolean("printAddress", printAddress.isChecked()).apply();
                        sharedPreferences.edit().putBoolean("printIdCard", printIdCard.isChecked()).apply();
                        sharedPreferences.edit().putBoolean("printStatement", printStatement.isChecked()).apply();
                        dialog.dismiss();
                    }
                });

            }
        });


        // Stores the six toggles and four text fields, including those in hidden rows, which keep
        // their loaded values unless changed. The USB and print-detail keys are not touched here.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CS.isSwitchCheck(TestSettings.this, "touchBuzzingSwitch")) {
                    SerialPortUtil.writeSpeed(0);
                }
                boolean immediatelyPrintResult1 = immediatelyPrintResult.isChecked();
                boolean whetherPermanentSave1 = whetherPermanentSave.isChecked();
                boolean serialNumLengthAlign1 = serialNumLengthAlign.isChecked();
                boolean touchBuzzing1 = touchBuzzing.isChecked();
                boolean scanBarcodeSwitch1 = scanBarcodeSwitch.isChecked();
                boolean printDevicesSwitch = printDevicesSnSwitch.isChecked();

                String number = serialNum.getText().toString();
                String days = saveDays.getText().toString();
                String length = serialNumLength.getText().toString();
                String intervalTimeStr = testIntervalTime.getText().toString();

                // Each apply() updates the in-memory preferences at once and queues its own disk
                // write.
                sharedPreferences.edit().putBoolean("printDevicesSerialNumber", printDevicesSwitch).apply();
                sharedPreferences.edit().putBoolean("scanBarcode", scanBarcodeSwitch1).apply();
                sharedPreferences.edit().putBoolean("printSwitch", immediatelyPrintResult1).apply();
                sharedPreferences.edit().putBoolean("saveSwitch", whetherPermanentSave1).apply();
                sharedPreferences.edit().putBoolean("serialNumLengthSwitch", serialNumLengthAlign1).apply();
                // touchBuzzingSwitch is the key passed to CS.isSwitchCheck in every click handler
                // above.
                sharedPreferences.edit().putBoolean("touchBuzzingSwitch", touchBuzzing1).apply();
                // Values are stored unvalidated; for example, an emptied days field is saved as an
                // empty string rather than falling back to 365.
                sharedPreferences.edit().putString("serialNumStartNumber", number).apply();
                sharedPreferences.edit().putString("recordSaveDays", days).apply();
                sharedPreferences.edit().putString("serialNumberLength", length).apply();
                sharedPreferences.edit().putString("testIntervalTime", intervalTimeStr).apply();
            }
        });
    }

}

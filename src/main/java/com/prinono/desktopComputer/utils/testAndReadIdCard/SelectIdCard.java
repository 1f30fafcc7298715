/*
 * Runs the single-test project picker. mapList rows are shown as "(number)name", and the row
 * matching currentProjectNumber is marked and copied into the current-project field. Tapping a row
 * and then the set-as-current button makes that row current, stores its number under "barcode" in
 * sharedPreferences and rebuilds the popup. Save needs a current number and passes it to
 * cardCall.confirm. The download and read buttons hand this object to ReadIdCard; readSuccess then
 * makes the read barcode current, reloads the projects from the database and reopens the popup.
 */
package com.prinono.desktopComputer.utils.testAndReadIdCard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.prinono.desktopComputer.R;
import com.prinono.desktopComputer.database.LiteDatabase;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.Language;
import com.prinono.desktopComputer.utils.SerialPortUtil;
import com.prinono.desktopComputer.utils.Utils;
import com.prinono.desktopComputer.utils.http.HttpUtil;
import com.prinono.desktopComputer.utils.http.Msg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 读卡选择项目
 * */
public class SelectIdCard implements ReadIdCardCall {
    // other
    private SQLiteDatabase mDb = null;
    /**
     * Opened and closed inside queryData(); not kept open between calls.
     */
    private LiteDatabase db;
    private Cursor cursor = null;

    // UI
    private AlertDialog promptDialog, dialog,downloadDialog;
    /**
     * Shared by all instances. Every popup show adds its dialog in place of its previous one, and
     * cancel or save removes it.
     */
    public static List<AlertDialog> dialogList = new ArrayList<>(); // 已打开的选卡弹窗

    // data
    private String barcodeNumber,currentProjectNumber,currentProjectName;
    /**
     * Each entry needs "batchNumber" and "projectName" keys, which are the keys queryData()
     * produces and the popup reads.
     */
    private List<Map<String,Object>> mapList;

    private Context context;
    private SelectIdCardCall cardCall;
    private SharedPreferences sharedPreferences;

    public SelectIdCard(Context context, SelectIdCardCall cardCall, List<Map<String, Object>> mapList, String currentProjectNumber, String barcodeNumber, SharedPreferences sharedPreferences) {
        this.context = context;
        this.cardCall = cardCall;
        this.mapList = mapList;
        this.currentProjectNumber = currentProjectNumber;
        this.barcodeNumber = barcodeNumber;
        this.sharedPreferences = sharedPreferences;
        this.singleTestPopup();
    }

    /**
     * 查询数据（项目列表）
     */
    private List<Map<String, Object>> queryData() {
        // Loads every project_details row with visible = 0, mapping project_number to
        // "batchNumber" and project_name to "projectName".
        List<Map<String, Object>> map = new ArrayList<>();
        db = new LiteDatabase(context);
        mDb = db.openDB();
        if (mDb == null) db.CloseDB(mDb, cursor);
        cursor = mDb.rawQuery("select project_number, project_name from project_details where visible = 0", null);
        while (cursor.moveToNext()) {
            Map<String, Object> mapData = new HashMap<>();
            mapData.put("batchNumber", cursor.getString(0));
            mapData.put("projectName", cursor.getString(1));
            map.add(mapData);
        }
        // The database and cursor are closed only after every row has been copied into plain maps,
        // so the returned list does not depend on the cursor.
        db.CloseDB(mDb, cursor);
        return map;
    }

    /**
     * 弹窗
     * */
    private void singleTestPopup() {
        View view = LayoutInflater.from(context).inflate(R.layout.single_test_popup, null);
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setView(view);
        b.setCancelable(false);
        // The old dialog is only unlisted here, not dismissed; every path that rebuilds the popup
        // has already dismissed it.
        if (dialog != null) dialogList.remove(dialog);
        dialog = b.create();
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
        // Each reopening after a selection or read replaces this instance's entry.
        dialogList.add(dialog);
        dialog.getWindow().setLayout(790, 700);
        final EditText currentProjectText = (EditText) view.findViewById(R.id.currentProjectText);
        final EditText barcode = (EditText) view.findViewById(R.id.reagentCardValue);
        // Shows the barcode passed in at construction; later reads change currentProjectNumber,
        // not this field.
        barcode.setText(barcodeNumber);

        final Button setAsCurrent = (Button) view.findViewById(R.id.setAsCurrentBtn);

        final TableLayout optionalProject = (TableLayout) view.findViewById(R.id.optionalProject);
        optionalProject.setStretchAllColumns(true);
        for (Map<String, Object> param : mapList) {

            TableRow row = new TableRow(context.getApplicationContext());
            TextView projectName = new TextView(context.getApplicationContext());
            projectName.setTextSize(17);
            String data = "(" + param.get("batchNumber") + ")" + param.get("projectName");
            // batchNumber must be non-null here. The matching row is copied into the
            // current-project field and gets the Language.current suffix in the list.
            if (param.get("batchNumber").equals(currentProjectNumber)) {
                currentProjectText.setText(data);
                data += Language.current;
            }
            projectName.setText(data);
            projectName.setTextColor(Color.BLACK);
            row.addView(projectName);
            row.setBackgroundColor(Color.WHITE);
            optionalProject.addView(row, new TableLayout.LayoutParams());

            currentProjectName = (String) param.get("projectName");
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View rowView) {

                    for (int j = 0; j < optionalProject.getChildCount(); j++) {
                        optionalProject.getChildAt(j).setBackgroundColor(Color.WHITE);
                    }
                    rowView.setBackgroundColor(Color.parseColor("#77BAB1"));

                    // Each row tap replaces the button's listener, so the button acts on the most
                    // recently tapped row.
                    setAsCurrent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CS.isSwitchCheck(context, "touchBuzzingSwitch")) SerialPortUtil.writeSpeed(0);
                            String data = ((TextView) ((ViewGroup) rowView).getChildAt(0)).getText().toString();
                            currentProjectText.setText(data);
                            // The number is the text between the first "(" and the first ")", for
                            // example "(B1)CRP" gives "B1".
                            String currentProjectNumberTwo = data.substring(data.indexOf("(") + 1, data.indexOf(")"));// 选择的项目条码
                            String currentProjectNameTwo = data.substring(data.indexOf(")") + 1, data.length() - 1);// 选择的项目名称
                            ((TextView) ((ViewGroup) rowView).getChildAt(0)).setText(data);// 设置列表

                            currentProjectName = currentProjectNameTwo;
                            currentProjectNumber = currentProjectNumberTwo;
                            // The chosen number is persisted as "barcode", the same key that
                            // readSuccess writes.
                            sharedPreferences.edit().putString("barcode", currentProjectNumberTwo).commit();
                            // The popup is rebuilt so the Language.current marker moves to the
                            // newly chosen row.
                            dialog.dismiss();
                            optionalProject.removeAllViews();
                            singleTestPopup();
                        }
                    });
                }
            });
        }

        Button cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
        Button saveBtn = (Button) view.findViewById(R.id.saveBtn);
        Button downloadHexBtn = (Button) view.findViewById(R.id.btn_download_hex);
        Button readIdCardBtn = (Button) view.findViewById(R.id.readIDCardBtn);

        cancelBtn.setOnClickListener(new View.OnClickListener() { // 取消
            @Override
            public void onClick(View view) {
                if (CS.isSwitchCheck(context, "touchBuzzingSwitch")) SerialPortUtil.writeSpeed(0);
                dialog.dismiss();
                // This drops this popup's tracked dialog.
                dialogList.remove(dialog);
                cardCall.cancel();
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() { // 保存
            @Override
            public void onClick(View view) {
                if (CS.isSwitchCheck(context, "touchBuzzingSwitch")) SerialPortUtil.writeSpeed(0);
                // Save is refused until a row has been set as current or a card has been read.
                if (Utils.isEmpty(currentProjectNumber)) { // 未读卡不能保存
                    showDialog(View.VISIBLE,Language.readItemCard);
                    return;
                }
                dialog.dismiss();
                dialogList.remove(dialog);
                cardCall.confirm(currentProjectNumber);
            }
        });

        downloadHexBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SerialPortUtil.writeSpeed(0);
                // Opens a separate search dialog, pre-filled with barcodeNumber, where a card id
                // can be typed for download.
                View view = LayoutInflater.from(context).inflate(R.layout.alert_search_id_card, null);
                AlertDialog.Builder b = new AlertDialog.Builder(context);
                b.setView(view);
                b.setCancelable(false);
                downloadDialog = b.create();
                downloadDialog.setView(view, 0, 0, 0, 0);
                downloadDialog.show();
                final Button btn_qux_download = (Button) view.findViewById(R.id.btn_qux_download);//取消
                final Button btn_save_download = (Button) view.findViewById(R.id.btn_save_download);//搜索
                final EditText edt_input_id = (EditText) view.findViewById(R.id.edtInputId);
                edt_input_id.setText(barcodeNumber);
                btn_qux_download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        edt_input_id.setText("");
                        if (CS.isSwitchCheck(context, "touchBuzzingSwitch"))
                            SerialPortUtil.writeSpeed(0);
                        downloadDialog.dismiss();
                        btn_qux_download.setEnabled(true);
                    }
                });
                btn_save_download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CS.isSwitchCheck(context, "touchBuzzingSwitch"))
                            SerialPortUtil.writeSpeed(0);
                        // An empty input does nothing; the dialog stays open with both buttons
                        // enabled.
                        if (!"".equals(edt_input_id.getText().toString())) {
                            dialog.dismiss();
                            String idCard = edt_input_id.getText().toString();
                            // Both buttons are disabled before the request goes out, so the dialog
                            // cannot send it twice.
                            btn_save_download.setEnabled(false);
                            btn_qux_download.setEnabled(false);
                            Map<String, Object> paramIdCard = new HashMap<>();
                            String[] name;
                            paramIdCard.put("IdCard", idCard);
                            switch (CS.product) {
                                case Woodley:
                                    name = "InSight V-IA Veterinary Immunoassay Analyser".split(" ");
                                    break;
                                default:
                                    name = "HV-FIA 3000".split(" ");
                                    break;
                            }
                            // The area code is converted from hex to decimal text, the same way
                            // the multichannel download does it, for example "1A" becomes "26".
                            paramIdCard.put("AreaCode", String.valueOf(Integer.parseInt(sharedPreferences.getString("areaCode", "0"), 16)));
                            paramIdCard.put("IdCardType", name[0] + " " + name[1]);
                            // The reply goes to a ReadIdCard wrapping this object, so success or
                            // failure arrives at readSuccess or readFailure.
                            new HttpUtil("https://api.example:9091/receive/project/getHex", new ReadIdCard(SelectIdCard.this, sharedPreferences, context)).sendAgentInformation(new Msg(paramIdCard, "GetHexFile"));
                            downloadDialog.dismiss();
                            optionalProject.removeAllViews();
                        }
                    }
                });
            }
        });

        readIdCardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SerialPortUtil.writeSpeed(0);
                dialog.dismiss();
                optionalProject.removeAllViews();
                //loading
                showDialog(View.GONE,Language.readData);
                // Reads the physical card; this object, which implements ReadIdCardCall, gets the
                // result.
                new ReadIdCard(SelectIdCard.this, context, sharedPreferences);
            }
        });
    }

    /**
     * 读卡失败
     */
    @Override
    public void readFailure(String message) {
        // Clears the loading prompt, redraws the popup from the current mapList, then shows the
        // failure text with an OK button.
        if(promptDialog != null) promptDialog.dismiss();
        singleTestPopup();
        showDialog(View.VISIBLE, message);
    }

    /**
     * 读卡成功
     * @param projectName 项目名称
     * @param barcode     项目条码
     */
    @Override
    public void readSuccess(String projectName, String barcode) {
        if(promptDialog != null) promptDialog.dismiss();
        // Unlike the multichannel flow, the whole barcode is stored here and made current without
        // being split on "-".
        sharedPreferences.edit().putString("barcode", barcode).commit();
        currentProjectNumber = barcode;
        // The list is reloaded so that a project added by the read or download appears, and the
        // matching row gets marked.
        mapList = queryData();
        singleTestPopup();
        showDialog(View.VISIBLE,Language.itemName + ": " + projectName, Language.barcode + ": " + barcode);
    }

    /**
     * 弹窗
     * @param visibility 显示隐藏按钮
     * @param data 显示项目名称与条码
     */
    private void showDialog(int visibility,final String... data) {
        // data[0] fills the first line and an optional data[1] fills the second; VISIBLE shows an
        // OK button that dismisses the prompt.
        View view = LayoutInflater.from(context).inflate(R.layout.alert_loading, null);
        TextView message = (TextView) view.findViewById(R.id.promptText);
        TextView message2 = (TextView) view.findViewById(R.id.promptText2);
        Button certainlyBtn = (Button) view.findViewById(R.id.certainlyBtn);
        certainlyBtn.setVisibility(visibility);
        message.setText(data[0]);
        if(data.length > 1) {
            message2.setVisibility(View.VISIBLE);
            message2.setText(data[1]);
        }
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setView(view);
        b.setCancelable(false);
        promptDialog = b.create();
        promptDialog.setView(view, 0, 0, 0, 0);
        promptDialog.show();
        certainlyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SerialPortUtil.writeSpeed(0);
                promptDialog.dismiss();
            }
        });
    }
}

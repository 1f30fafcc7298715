/*
 * Runs the multichannel card-selection popup, where slot i pairs maps[i] with flag[i] and flag[i]
 * becomes true once a card matches that slot. projectList() turns the slots into row labels and
 * collects the batch numbers of unmatched slots into mismatchIdCard, and singleTestPopup() draws
 * those labels. The download button walks mismatchIdCard one request at a time. Each readSuccess
 * marks the matching slots, then either requests the next card or rebuilds the lists and reopens
 * the popup. A physical card read goes through the same readSuccess but never chains downloads,
 * and confirm reaches cardCall only when every flag is true.
 */
package com.prinono.desktopComputer.utils.testAndReadIdCard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.prinono.desktopComputer.R;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.Language;
import com.prinono.desktopComputer.utils.SerialPortUtil;
import com.prinono.desktopComputer.utils.http.HttpUtil;
import com.prinono.desktopComputer.utils.http.Msg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多道选卡
 * */
public class MultichannelSelectIdCard implements ReadIdCardCall {

    // UI
    private Context context;
    /**
     * dialog is the selection popup, rebuilt on every refresh; promptDialog holds only the latest
     * message or loading prompt, so only that one can be dismissed later.
     */
    private AlertDialog dialog, promptDialog;

    // data
    private List<String> projectList = new ArrayList<>(); // 多道项目列表
    /**
     * Rebuilt by projectList(); downloadNumber indexes it, so its order is the download order.
     */
    private List<String> mismatchIdCard = new ArrayList<>(); // 不匹配的条码列表

    private MultichannelSelectIdCardCall cardCall;
    private TableLayout optionalProject;
    /**
     * Stays between 0 and mismatchIdCard.size() - 1 while downloads chain; readSuccess sets it
     * back to 0 when the chain ends or a read finishes.
     */
    private int downloadNumber = 0; // 当前下载的卡序号
    private SharedPreferences sharedPreferences;
    /**
     * The caller's own array objects, changed in place by readSuccess, so the caller sees the
     * project names and flags set here.
     */
    private Map<String, Object>[] maps;
    /**
     * flag.length decides how many slots are listed, so maps must have at least that many entries.
     */
    private boolean[] flag;
    private String currentProject;
    /**
     * Set only by the read-card button; while true, readSuccess will not start the next download.
     */
    private boolean isReadIdCard = false; // 判断是不是来自读卡的下载

    /**
     * The lists are filled before the popup because singleTestPopup() draws its rows from
     * projectList; building an instance shows the popup at once.
     */
    public MultichannelSelectIdCard(Context context, MultichannelSelectIdCardCall cardCall, SharedPreferences sharedPreferences, Map<String, Object>[] maps, boolean[] flag, String currentProject) {
        this.context = context;
        this.cardCall = cardCall;
        this.sharedPreferences = sharedPreferences;
        this.maps = maps;
        this.flag = flag;
        this.currentProject = currentProject; // 弹窗显示的当前项目
        this.projectList();
        this.singleTestPopup();
    }

    /**
     * 查询数据（项目列表）
     * */
    private void projectList() {
        projectList.clear();
        mismatchIdCard.clear();
        for (int j = 0; j < flag.length; j++) {
            // Matched slots read "(B1)" followed by the project name; unmatched slots show the
            // batch number followed by the read-card prompt text.
            String list = flag[j] ? "(" + maps[j].get("batchNumber") + ")" + maps[j].get("projectName") : "(" + maps[j].get("batchNumber") + ")" + Language.pleaseReadIdCard;
            // Unmatched slots need a non-null batchNumber here, because toString() is called on
            // it.
            if (!flag[j]) mismatchIdCard.add(maps[j].get("batchNumber").toString()); // 存条码
            projectList.add(list);
        }
    }

    /**
     * 弹窗
     * */
    private void singleTestPopup() {
        View view = LayoutInflater.from(context).inflate(R.layout.multichannel_single_test_popup, null);
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setView(view);
        b.setCancelable(false);
        // Dismisses the previous popup so that a refresh does not stack a second copy on top.
        if (dialog != null) dialog.dismiss();
        dialog = b.create();
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
        dialog.getWindow().setLayout(790, 700);
        final EditText reagentCardValue = (EditText) view.findViewById(R.id.reagentCardValue);
        reagentCardValue.setText(currentProject);
        optionalProject = (TableLayout) view.findViewById(R.id.optionalProject);
        optionalProject.setStretchAllColumns(true);
        for (String project : projectList) {
            TableRow row = new TableRow(context.getApplicationContext());
            TextView projectName = new TextView(context.getApplicationContext());
            projectName.setTextSize(17);
            projectName.setText(project);
            projectName.setTextColor(Color.BLACK);
            row.addView(projectName);
            row.setBackgroundColor(Color.WHITE);
            optionalProject.addView(row, new TableLayout.LayoutParams());
            // Tapping a row only repaints the highlight: every row turns white, then the tapped
            // one is tinted; no selection is stored.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < optionalProject.getChildCount(); j++) {
                        optionalProject.getChildAt(j).setBackgroundColor(Color.WHITE);
                    }
                    v.setBackgroundColor(Color.parseColor("#77BAB1"));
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
                // writeSpeed(0) is sent only when the touchBuzzingSwitch setting is on.
                if (CS.isSwitchCheck(context, "touchBuzzingSwitch")) SerialPortUtil.writeSpeed(0);
                dialog.dismiss();
                cardCall.cancel();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() { // 确定
            @Override
            public void onClick(View view) {
                if (CS.isSwitchCheck(context, "touchBuzzingSwitch")) SerialPortUtil.writeSpeed(0);
                // A single false flag blocks confirmation and shows the read-chip prompt with an
                // OK button instead.
                for (boolean b : flag) {
                    if (!b) {
                        showDialog(View.VISIBLE, Language.pleaseReadChipCardTest);
                        return;
                    }
                }
                dialog.dismiss();
                cardCall.confirm();
            }
        });

        downloadHexBtn.setOnClickListener(new View.OnClickListener() { // 下载卡
            @Override
            public void onClick(View view) {
                if (CS.isSwitchCheck(context, "touchBuzzingSwitch")) SerialPortUtil.writeSpeed(0);
                // 下载卡
                if (mismatchIdCard.size() == 0) return;
                // The product version picks the request form: the XunLing branch sends a GET by
                // card id, and every other version posts to the hex endpoint.
                switch (CS.productVersion) {
                    case XUNLING:
                        xunLingDownloadIdCard();
                        break;
                    default :
                        downloadIdCard();
                        break;
                }
            }
        });

        readIdCardBtn.setOnClickListener(new View.OnClickListener() { // 读卡
            @Override
            public void onClick(View view) {
                SerialPortUtil.writeSpeed(0);
                // Set before reading starts so that readSuccess takes the finish branch instead of
                // continuing a download chain.
                isReadIdCard = true;
                dialog.dismiss();
                optionalProject.removeAllViews();
                //loading
                showDialog(View.GONE, Language.readData);
                // Hands over this object, which implements ReadIdCardCall; the read result comes
                // back through readSuccess or readFailure.
                new ReadIdCard(MultichannelSelectIdCard.this, context, sharedPreferences);
            }
        });
    }

    /**
     * 下载卡
     * */
    private void downloadIdCard() {
        Map<String, Object> paramIdCard = new HashMap<>();
        String[] name;
        // Requests the card at the current chain position, for example index 0 on the first click.
        paramIdCard.put("IdCard", mismatchIdCard.get(downloadNumber));
        switch (CS.product) {
            case Woodley:
                name = "InSight V-IA Veterinary Immunoassay Analyser".split(" ");
                break;
            default:
                name = "HV-FIA 3000".split(" ");
                break;
        }
        // The stored area code is read as hex and sent as decimal text, for example "1A" becomes
        // "26"; when nothing is stored, the default "0" is sent as "0".
        paramIdCard.put("AreaCode", String.valueOf(Integer.parseInt(sharedPreferences.getString("areaCode", "0"), 16)));
        // Only the first two words of the name are sent, giving "InSight V-IA" or "HV-FIA 3000".
        paramIdCard.put("IdCardType", name[0] + " " + name[1]);
        // A new ReadIdCard built around this object serves as the HTTP callback, so the reply ends
        // up in readSuccess or readFailure.
        new HttpUtil("https://api.example:9091/receive/project/getHex", new ReadIdCard(this, sharedPreferences, context)).sendAgentInformation(new Msg(paramIdCard, "GetHexFile")); // 代理信息
        // Only the rows are cleared here; the popup itself stays until the next singleTestPopup()
        // call replaces it.
        optionalProject.removeAllViews(); // 清除表
    }

    /**
     * 下载卡（迅灵）
     * */
    private void xunLingDownloadIdCard() {
        String id = mismatchIdCard.get(downloadNumber);
        // The card id is appended directly to CS.downloadUrl + "api/curve/".
        new HttpUtil(CS.downloadUrl + "api/curve/" + id, new ReadIdCard(this, sharedPreferences, context)).sendHttpGetRequest();
        optionalProject.removeAllViews(); // 清除表
    }

    /**
     * 读卡失败
     * */
    @Override
    public void readFailure(String message) {
        // Resets the read mode and redraws the popup from the unchanged lists, then shows the
        // failure text with an OK button.
        if(promptDialog != null) promptDialog.dismiss();
        isReadIdCard = false; // 判断下载不是读卡触发
        singleTestPopup();
        showDialog(View.VISIBLE, message);
    }

    /**
     * 读卡成功
     * @param projectName 项目名称
     * @param barcode 条码
     * */
    @Override
    public void readSuccess(String projectName, String barcode) {
        // Barcodes can hold several parts joined by "-". For "A-B", arr is ["A","B"] and "B" is
        // stored as the barcode preference.
        String[] arr = barcode.split("-");
        String batchNumber = arr[arr.length-1];
        sharedPreferences.edit().putString("barcode",batchNumber).commit();

        // A slot is marked when any single part, or the whole barcode string, equals its
        // batchNumber, so one read can mark several slots.
        for (int i = 0; i < maps.length; i++) { // 如果读的卡与列表项目相同
            for (String s : arr) { // 循环条码中的几个条码
                if (s.equals(maps[i].get("batchNumber"))) {
                    maps[i].put("projectName", projectName); // 赋值项目名称
                    flag[i] = true;
                }
            }
            if (barcode.equals(maps[i].get("batchNumber"))) {
                maps[i].put("projectName", projectName); // 赋值项目名称
                flag[i] = true;
            }
        }

        // With 3 unmatched cards, downloadNumber goes 0→1 and 1→2, and each step requests the next
        // card; the third success makes it 3, which equals the size, so the chain ends. A size of
        // 0 skips the increment entirely.
        if (!(mismatchIdCard.size() == 0 || mismatchIdCard.size() == ++downloadNumber) && !isReadIdCard) { // 下载
            switch (CS.productVersion) {
                case XUNLING:
                    xunLingDownloadIdCard();
                    break;
                default :
                    downloadIdCard();
                    break;
            }
            return;
        }
        // 下载完成 or 读卡
        downloadNumber = 0;
        isReadIdCard = false; // 判断下载不是读卡触发
        if(promptDialog != null) {
            promptDialog.dismiss();
        }
        // The lists are rebuilt from the updated flags, so newly matched slots show their names
        // and drop out of mismatchIdCard.
        projectList();
        singleTestPopup(); // 就刷新弹窗
    }

    /**
     * 弹窗
     * @param visibility 按钮显示状态
     * @param data 弹窗内容
     * */
    private void showDialog(int visibility, final String... data) {
        // data[0] is required and fills the first line; data[1], when given, shows on a second
        // line.
        View view = LayoutInflater.from(context).inflate(R.layout.alert_loading, null);
        TextView message = (TextView) view.findViewById(R.id.promptText);
        TextView message2 = (TextView) view.findViewById(R.id.promptText2);
        Button certainlyBtn = (Button) view.findViewById(R.id.certainlyBtn);
        // VISIBLE shows an OK button that dismisses this prompt; GONE leaves it closable only from
        // code.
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

/*
 * Shows whether Wi-Fi is on, lists nearby networks with signal icons and the current connection's
 * details, and starts a connection when a different network is tapped. WifiUtil does the enabling,
 * scanning and connecting. This activity registers as its scan and connect listener and rebuilds
 * the list whenever a scan or connection attempt reports back. refreshListWiFi loads the scan
 * results and current SSID into fields, and showWiFiList turns them into the shared mapList that
 * backs a SimpleAdapter. The receiver registered in initControl and the listeners set in onResume
 * are removed in onDestroy.
 */
package com.prinono.desktopComputer.mainProgram.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.prinono.desktopComputer.BaseActivity;
import com.prinono.desktopComputer.R;
import com.prinono.desktopComputer.listener.OnWifiConnectListener;
import com.prinono.desktopComputer.listener.OnWifiScanResultsListener;
import com.prinono.desktopComputer.utils.Language;
import com.prinono.desktopComputer.utils.WifiConnect;
import com.prinono.desktopComputer.utils.WifiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WiFi设置页面
 */

public class WifiSettings extends BaseActivity implements OnWifiScanResultsListener, OnWifiConnectListener {
    //wifi开关
    private RadioGroup wifi;
    private RadioButton open, off;
    WifiManager wifiManager;
    private TextView currentWifiName, frequency, security, wifiIp;
    private ListView wifiItem;
    /**
     * SSID of the current connection, reloaded in refreshListWiFi; a tap on this name does not
     * reconnect.
     */
    private String ssid;
    private boolean wifiState;
    private List<ScanResult> wifiList;
    /**
     * Rows for the list adapter, cleared and refilled on each refresh; each map holds wifiName,
     * wifiType, wifiImg and encryption.
     */
    private List<Map<String, Object>> mapList = new ArrayList<>();
    private WifiUtil wifiUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_wifi_set);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.startScan();
        // initControl creates wifiUtil, which listening and onResume both use, so it must run
        // first.
        initControl();
        listening();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are set on every resume but removed only in onDestroy.
        wifiUtil.setOnWifiScanResultsListener(this);
        wifiUtil.setOnWifiConnectListener(this);
    }

    private void listening() {
        wifi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Turning Wi-Fi on stores the new state and a scan list, but the list view is
                // redrawn only by refreshListWiFi, which is reached from initControl,
                // onScanResults and the two connect callbacks.
                if (open.getId() == checkedId) {
                    System.out.println("打开");
                    wifiState = wifiUtil.openWifi();
                    wifiList = wifiUtil.scanWiFi();
                }
                if (off.getId() == checkedId) {
                    System.out.println("关闭");
                    wifiState = wifiUtil.cloaseWifi();
                    clearData();

                    // An empty adapter replaces the old one so no networks remain on screen after
                    // Wi-Fi is turned off.
                    List<Map<String, Object>> data = new ArrayList<>();
                    String[] form = {"wifiImg", "wifiName", "wifiType"};
                    int[] to = {R.id.wifiImg, R.id.wifiName, R.id.wifiType};
                    SimpleAdapter adapter = new SimpleAdapter(WifiSettings.this, data, R.layout.wifi_item, form, to);
                    adapter.notifyDataSetChanged();
                    wifiItem.setAdapter(adapter);
                }
            }
        });


        wifiItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view1, int position, long id) {
                // Resets the background of each visible row before the tapped one is highlighted;
                // only current children are touched because ListView reuses row views.
                for (int childIndex = 0; childIndex < parent.getChildCount(); childIndex++) {
                    parent.getChildAt(childIndex).setBackgroundColor(Color.WHITE);
                }
                //设置选中颜色
                view1.setBackgroundColor(Color.parseColor("#77BAB1"));

                // Rows are the maps built in showWiFiList, so encryption holds
                // WifiUtil.getSecuritys for that network.
                Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
                String wifiName = (String) map.get("wifiName");
                String security = (String) map.get("encryption");
                // Tapping the network already connected does nothing; any other name starts
                // WifiUtil.connectWifi with its security type and name.
                if (!wifiName.equals(ssid)) {
                    wifiUtil.connectWifi(security, wifiName);
                }

            }
        });
    }

    /**
     * Builds a password dialog; its connect button passes the ssid field and the typed password to
     * WifiConnect.connectToWifi and then closes the dialog.
     */
    private void testConn(String ssid, String security) {
        View ViewDialog = LayoutInflater.from(this).inflate(R.layout.connect_wifi, null);
        TextView popupWifiName = (TextView) ViewDialog.findViewById(R.id.popupWifiName);
        EditText wifiPassword = (EditText) ViewDialog.findViewById(R.id.wifiPassword);
        CheckBox showPassword = (CheckBox) ViewDialog.findViewById(R.id.showPassword);
        Button cancel = (Button) ViewDialog.findViewById(R.id.cancel);
        Button connection = (Button) ViewDialog.findViewById(R.id.connection);

        popupWifiName.setText(this.ssid);

        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setView(ViewDialog);
        ad.setCancelable(false);
        final AlertDialog dialog = ad.create();
        dialog.setView(ViewDialog, 0, 0, 0, 0);
        dialog.show();

        // Checking showPassword shows the password as plain text; unchecking masks it again.
        showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    wifiPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    wifiPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        connection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WifiConnect wifiConnect = new WifiConnect(WifiSettings.this);
                wifiConnect.connectToWifi(WifiSettings.this.ssid, wifiPassword.getText().toString());
                dialog.dismiss();
            }
        });
    }

    private void initControl() {
        wifi = (RadioGroup) findViewById(R.id.wifi);
        open = (RadioButton) findViewById(R.id.open);
        off = (RadioButton) findViewById(R.id.off);
        currentWifiName = (TextView) findViewById(R.id.ssid);
        frequency = (TextView) findViewById(R.id.frequency);
        security = (TextView) findViewById(R.id.security);
        wifiIp = (TextView) findViewById(R.id.wifiIp);
        wifiItem = (ListView) findViewById(R.id.wifiItem);
        wifiUtil = new WifiUtil(this);
        wifiUtil.registerWifiReceiver();
        // The radio state is set before listening attaches its listener, so this initial selection
        // does not call openWifi or cloaseWifi.
        wifiState = wifiUtil.getWifiState();

        if (wifiState) {
            off.setChecked(false);
            open.setChecked(true);
            refreshListWiFi();
        } else {
            open.setChecked(false);
            off.setChecked(true);
        }
    }

    private void refreshListWiFi() {
        wifiList = wifiUtil.scanWiFi();
        ssid = wifiUtil.getConnectionWifi();
        // Clearing first keeps rows from piling up, since showWiFiList only appends to mapList.
        if (mapList != null) mapList.clear();
        showWiFiList(ssid);
    }

    private void showWiFiList(String ssid) {
        String security = "";


        // security keeps the value from the last result whose SSID matches the connection, or
        // stays empty when none matches.
        for (ScanResult result : wifiList) {
            //初始化数据项
            Map<String, Object> map = new HashMap<>();
            map.put("wifiName", result.SSID);
            if (result.SSID.equals(ssid)) {
                map.put("wifiType", Language.connect);
                security = WifiUtil.getSecuritys(result);
            } else {
                map.put("wifiType", "");
            }
            // Signal level is in dBm, so its magnitude grows as the signal weakens: -60 gives 60,
            // which selects wifi3. Magnitudes of 85 or more, and a level of exactly 0, fall to
            // wifi1.
            int level = Math.abs(result.level);
            if (0 < level && level < 55) {
                map.put("wifiImg", R.drawable.wifi4);
            } else if (55 <= level && level < 70) {
                map.put("wifiImg", R.drawable.wifi3);
            } else if (70 <= level && level < 85) {
                map.put("wifiImg", R.drawable.wifi2);
            } else {
                map.put("wifiImg", R.drawable.wifi1);
            }
            map.put("encryption", WifiUtil.getSecuritys(result));
            mapList.add(map);
        }

        //自定义一个适配器
        SimpleAdapter adapter = null;
        // Connection details are filled in for any ssid other than the empty string.
        if (!"".equals(ssid)) {
            int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
            // getIpAddress packs the IPv4 address with its first octet in the lowest byte, so
            // bytes are read from low to high: 0x04030201 prints as 1.2.3.4.
            String ip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
            currentWifiName.setText(ssid);
            // The band is taken from the connection's frequency in MHz; an unknown one (-1) shows
            // 2.4G.
            frequency.setText(wifiManager.getConnectionInfo().getFrequency() > 4900 ? "5G" : "2.4G");
            this.security.setText(security);
            wifiIp.setText(ip);
        }

        // The adapter wraps mapList itself, so the rows are whatever the loop above has just
        // appended.
        adapter = new SimpleAdapter(this, mapList, R.layout.wifi_item, new String[]{"wifiImg", "wifiName", "wifiType"}, new int[]{R.id.wifiImg, R.id.wifiName, R.id.wifiType});
        adapter.notifyDataSetChanged();
        wifiItem.setAdapter(adapter);
    }

    /**
     * Clears both lists in place; the null checks cover wifiList before any scan has been stored.
     */
    private void clearData() {
        if (wifiList != null) wifiList.clear();
        if (mapList != null) mapList.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the receiver registration from initControl and the listeners set in onResume.
        wifiUtil.unregisterWifiReceiver();
        wifiUtil.removeOnWifiScanResultsListener();
        wifiUtil.removeOnWifiConnectListener();
    }

    @Override
    public void onScanResults(List<ScanResult> wifiList) {
        for (ScanResult result : wifiList) {
            System.out.println("扫描到的WiFi:" + result.SSID);
        }
        // The parameter shadows the field and is only logged; clearData empties the stored lists,
        // and refreshListWiFi asks WifiUtil for a new scan list.
        clearData();
        refreshListWiFi();
    }

    @Override
    public void onWiFiConnectLog(String log) {
        Log.i("wifi", log);
    }

    @Override
    public void onWiFiConnectSuccess(String SSID) {
        Toast.makeText(this, Language.connectionSuccess + ": " + SSID, Toast.LENGTH_SHORT).show();
        // Success and failure both rebuild the list, so the connected mark and the details follow
        // the current connection.
        clearData();
        refreshListWiFi();
    }

    @Override
    public void onWiFiConnectFailure(String SSID) {
        Toast.makeText(this, Language.connectionFails + ": " + SSID, Toast.LENGTH_SHORT).show();
        clearData();
        refreshListWiFi();
    }
}

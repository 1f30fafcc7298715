/*
 * Wraps Android's WifiManager to switch Wi-Fi on and off, list nearby networks with one entry per
 * SSID, create or reuse saved configurations for open, WEP and WPA/WPA2 networks, and connect to
 * them, asking for a password in a dialog when the network is secured. Results come back
 * asynchronously: registerWifiReceiver installs a broadcast receiver that turns scan and
 * supplicant events into Messages on a static Handler, which forwards them to the scan-results and
 * connect listeners. The handler and both listeners are static, so every WifiUtil instance shares
 * them and the listener set last receives events from all of them. A connect call only starts an
 * attempt, and success or failure arrives later through the listener, so the receiver should be
 * registered first.
 */
package com.prinono.desktopComputer.utils;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prinono.desktopComputer.R;
import com.prinono.desktopComputer.listener.OnWifiConnectListener;
import com.prinono.desktopComputer.listener.OnWifiScanResultsListener;
import com.prinono.desktopComputer.utils.enumeration.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WIFI管理器
 */

public class WifiUtil {
    private final static String TAG = "WifiUtil";
    /**
     * Message codes in the what field. CallBackHandler uses them to pick the listener callback and
     * the type that obj is cast to: a List<ScanResult> for scan updates and a String for the other
     * three.
     */
    private static final int SCAN_RESULTS_UPDATED = 3;
    private static final int WIFI_CONNECT_LOG = 4;
    private static final int WIFI_CONNECT_SUCCESS = 5;
    private static final int WIFI_CONNECT_FAILURE =6;
    private Context context;
    private WifiManager wifiManager;
    private WifiStateBroadcastReceive receive;
    /**
     * Holds the deduplicated list from the latest scanWiFi call. The same list object is cleared
     * and refilled each time, so a list returned by an earlier call changes on later refreshes.
     */
    private List<ScanResult> scanResults = new ArrayList<ScanResult>();
    /**
     * Created with the no-argument Handler constructor when the class is first initialized, so it
     * is bound to that thread's Looper and delivers every listener callback on that thread.
     */
    private static CallBackHandler callBackHandler = new CallBackHandler();
    /**
     * Static, so setting a listener on one WifiUtil replaces the listener for all instances.
     */
    private static OnWifiConnectListener onWifiConnectListener;
    private static OnWifiScanResultsListener onWifiScanResultsListener;
    /**
     * Dismissed on a connect success or failure, and when credentials cannot be saved, in each
     * case only when it is non-null.
     */
    private AlertDialog loadDialog;

    private static class CallBackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes not listed here are ignored. Each case also drops the message when its
            // listener is null, so events are lost while no listener is set.
            switch (msg.what) {
                case SCAN_RESULTS_UPDATED://扫描结果更新
                    if (null != onWifiScanResultsListener) {
                        List<ScanResult> results = (List<ScanResult>) msg.obj;
                        onWifiScanResultsListener.onScanResults(results);
                    }
                    break;
                case WIFI_CONNECT_LOG://wifi 连接日志
                    if (null != onWifiConnectListener) {
                        String log = (String) msg.obj;
                        onWifiConnectListener.onWiFiConnectLog(log);
                    }
                    break;
                case WIFI_CONNECT_SUCCESS://wifi连接成功
                    if (null != onWifiConnectListener) {
                        String ssid = (String) msg.obj;
                        onWifiConnectListener.onWiFiConnectSuccess(ssid);
                    }
                    break;
                case WIFI_CONNECT_FAILURE://wifi连接失败
                    if (null != onWifiConnectListener) {
                        String ssid = (String) msg.obj;
                        onWifiConnectListener.onWiFiConnectFailure(ssid);
                    }
                    break;
            }
        }
    }

    /**
     * 构造函数
     * @param context
     */
    public WifiUtil(Context context) {
        // The same context is used for dialogs, toasts and receiver registration. connectWifi
        // shows an AlertDialog with it, so it must be able to host a dialog, such as an Activity
        // context.
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);//用WifiManger管理wifi
    }

    /**
     * 获取当前连接的wifi名称
     *
     * @return
     */
    public String getConnectionWifi() {
        // WifiInfo reports the SSID wrapped in double quotes when it decodes as text. Only that
        // form is unwrapped: "\"Office\"" gives Office, and any other value, including null, gives
        // null.
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        if (ssid != null && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return null;
    }


    /**
     * 获取WIFI开关状态
     *
     * @return
     */
    public boolean getWifiState() {
        return wifiManager.isWifiEnabled();
    }

    /**
     * 打开 wifi
     *
     * @return true: 表示WIFI已处于打开状态或打开成功
     * false: 表示打开失败
     */
    public boolean openWifi() {
        // Returns true at once if Wi-Fi is already on. Otherwise the result only says whether the
        // enable request was accepted. The actual state change arrives later as
        // WIFI_STATE_CHANGED_ACTION, which the receiver logs.
        if (getWifiState()) {//如果已经是打开状态
            return true;  //打开状态
        } else {
            return wifiManager.setWifiEnabled(true);//不是打开状态，设置打开状态
        }
    }

    /**
     * 关闭 wifi
     *
     * @return
     */
    public boolean cloaseWifi() {
        // Mirror of openWifi: true if Wi-Fi is already off, otherwise the result of the disable
        // request.
        if (!getWifiState()) {//如果已经是关闭状态
            return true;  //关闭状态
        } else {
            return wifiManager.setWifiEnabled(false);//不是关闭状态，设置关闭状态
        }
    }

    /**
     * 获取扫描到的WiFi热点（按SSID去重）
     *
     * @return
     */
    public List<ScanResult> scanWiFi() {
        // Reads the results of the last system scan and does not start a new scan. A null list
        // leaves the previous contents of scanResults in place.
        List<ScanResult> list = wifiManager.getScanResults();
        refreshData(list);
        return scanResults;
    }


    /**
     * 连接指定SSID、指定加密方式的WiFi
     *
     * @param security
     * @param ssid
     */
    public void connectWifi(final String security, final String ssid) {
        // The security string is expected in the form getSecuritys returns. "NONE" connects at
        // once with no dialog. Any other value opens the password dialog.
        if ("NONE".equals(security)) {//未加密
            int nwkId = setOpenNetwork(ssid);
            // setOpenNetwork returns -1 for an empty SSID or a failed add. In that case nothing is
            // enabled and no failure message is posted.
            if ((-1 != nwkId)) {
                saveConfiguration();
                enableNetwork(nwkId);
            }
        } else {
            final View view = LayoutInflater.from(context).inflate(R.layout.connect_wifi, null, false);
            TextView TVWiFiName = view.findViewById(R.id.popupWifiName);
            final EditText wifiPassword = view.findViewById(R.id.wifiPassword);
            final CheckBox showPassword = view.findViewById(R.id.showPassword);
            Button cancel = view.findViewById(R.id.cancel);
            Button connect = view.findViewById(R.id.connection);

            TVWiFiName.setText(ssid);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(view);
            builder.setCancelable(false);
            final AlertDialog dialog = builder.create();
            // Repeats the view with zero padding so the custom layout fills the dialog without the
            // default insets.
            dialog.setView(view, 0, 0, 0, 0);
            dialog.show();

            // Toggles between plain text and masked dots for the typed password.
            showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {//选中时
                        //显示密码不显示密文
                        wifiPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        //显示密文不显示密码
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

            connect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // "WEP" uses the WEP setup. Every other value, including "WPA/WPA2 PSK" and
                    // "EAP", goes through setWPA2Network.
                    int networkID = -1;
                    if ("WEP".equals(security)) {    // WEP
                        networkID = setWEPNetwork(ssid, wifiPassword.getText().toString());
                    } else {    // WPA/WPA2
                        networkID = setWPA2Network(ssid, wifiPassword.getText().toString());
                    }
                    // -1 means the key was empty or the add, update or save failed. A wrong
                    // password is not detected here: it surfaces later as an INACTIVE supplicant
                    // state in the receiver.
                    if (networkID != -1) {
                        saveConfiguration();
                        enableNetwork(networkID);

                        // The progress toast appears only when CS.language equals 0. The outcome
                        // is reported later through the handler in every case.
                        if (CS.language == 0){
                            Toast.makeText(context, "WIFI正在连接...", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Reports the failure with the bare ssid argument. Failures from the
                        // receiver carry WifiInfo.getSSID() unchanged, so listeners can receive
                        // either form.
                        Message message = Message.obtain();
                        message.what = WIFI_CONNECT_FAILURE;
                        message.obj = ssid;
                        callBackHandler.sendMessage(message);
                        // This toast is shown for every -1 result, including an empty password
                        // field and a configuration that could not be saved.
                        Toast.makeText(context, "密码错误: "+ssid, Toast.LENGTH_SHORT).show();
                        if (loadDialog!=null)loadDialog.dismiss();
                    }
                }
            });

        }
    }

    /**
     * Checks the capabilities string in a fixed order, so the first match wins. For example,
     * "[WPA2-PSK-CCMP][ESS]" gives "WPA/WPA2 PSK", and a string with both PSK and EAP also gives
     * PSK. Open networks return "NONE", the value connectWifi treats as unencrypted.
     */
    public static String getSecuritys(ScanResult result) {
        if (result.capabilities.contains("WEP")) {
            return "WEP";
        } else if (result.capabilities.contains("PSK")) {
            return "WPA/WPA2 PSK";
        } else if (result.capabilities.contains("EAP")) {
            return "EAP";
        } else {
            return "NONE";
        }
    }

    /**
     * Returns an existing saved network's id unchanged if one matches the SSID. Otherwise it adds
     * a new configuration with key management NONE and returns the new id, or -1.
     */
    private int setOpenNetwork(String SSID) {
        if (TextUtils.isEmpty(SSID)) {
            return -1;
        }
        WifiConfiguration config = getConfigFromConfiguredNetworksBySsid(SSID);
        if (config == null) {
            WifiConfiguration configuration = new WifiConfiguration();
            configuration.SSID = addDoubleQuotation(SSID);
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            configuration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            configuration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            // Clears the auth algorithms so none is forced for the open network.
            configuration.allowedAuthAlgorithms.clear();
            configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            return addNetwork(configuration);
        } else {
            return config.networkId;
        }
    }

    /**
     * 按SSID从已保存的网络配置中查找
     *
     * @param ssid
     * @return
     */
    public WifiConfiguration getConfigFromConfiguredNetworksBySsid(String ssid) {
        // Saved configurations store SSIDs in quoted form, so the search compares against
        // addDoubleQuotation(ssid). The first match is returned, or null if there is no match or
        // no list.
        WifiConfiguration tempConfig = null;
        String ssidEx = addDoubleQuotation(ssid);
        List<WifiConfiguration> wifiConList = getConfiguredNetworks();
        if (wifiConList != null) {
            for (WifiConfiguration config : wifiConList) {
                if (config.SSID.equals(ssidEx)) {
                    tempConfig = config;
                    break;
                }
            }
        }
        return tempConfig;
    }


    /**
     * The member list is updated in place, not replaced, so the reference handed out by scanWiFi
     * stays valid.
     */
    private void refreshData(List<ScanResult> list) {
        if (list != null) {
            ArrayList<ScanResult> data = excludeRepetition(list);
            scanResults.clear();
            scanResults.addAll(data);
        }
    }

    /**
     * Keeps one ScanResult per non-empty SSID and skips hidden networks. When an SSID repeats, the
     * entry with the higher level on a 0 to 99 scale wins. For example, an entry at -50 dBm
     * replaces one at -70 dBm, and equal levels keep the first. Output order follows HashMap
     * iteration, not scan order.
     */
    public static ArrayList<ScanResult> excludeRepetition(List<ScanResult> scanResults) {
        Map<String, ScanResult> map = new HashMap<>();
        for (ScanResult scanResult : scanResults) {
            String ssid = scanResult.SSID;
            if (TextUtils.isEmpty(ssid)) {
                continue;
            }
            ScanResult result = map.get(ssid);
            if (result == null) {
                map.put(ssid, scanResult);
            } else {
                int oldLevel = WifiManager.calculateSignalLevel(result.level, 100);
                int newLevel = WifiManager.calculateSignalLevel(scanResult.level, 100);

                if (oldLevel < newLevel) {
                    map.put(ssid, scanResult);
                }
            }
        }
        ArrayList<ScanResult> result = new ArrayList<>();
        for (Map.Entry<String, ScanResult> entry : map.entrySet()) {
            result.add(entry.getValue());
        }
        return result;
    }


    /**
     * Reuses an existing receiver object and subscribes it to Wi-Fi on/off, network, scan and
     * supplicant broadcasts. It must be balanced by unregisterWifiReceiver on the same context.
     */
    public void registerWifiReceiver(){

        if (receive==null){
            receive = new WifiStateBroadcastReceive();
        }
        //注册监听
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

        filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);//wifi连接状态改变
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);//wifi认证信息改变

        context.registerReceiver(receive, filter);
    }

    public void unregisterWifiReceiver(){
        if (receive!=null){
            // Clearing the reference lets the next registerWifiReceiver create a fresh receiver
            // and keeps a second unregister call from reaching the context.
            context.unregisterReceiver(receive);
            receive = null;
        }
    }

    class WifiStateBroadcastReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // EXTRA_WIFI_STATE is present only on WIFI_STATE_CHANGED_ACTION. For the other actions
            // this is the WIFI_STATE_UNKNOWN default and is only printed.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);//获取wifi状态
            String action = intent.getAction();
            System.out.println(action+"----------->"+wifiState);
            // Only scan results and supplicant states reach the listeners. The on/off, network and
            // supplicant-connection actions are just logged.
            switch (action) {
                case WifiManager.WIFI_STATE_CHANGED_ACTION://Wifi状态
                    switch (wifiState) {
                        case WifiManager.WIFI_STATE_ENABLING://正在打开
                            Log.i(TAG, "onReceive: Wifi正在打开...");
                            break;
                        case WifiManager.WIFI_STATE_ENABLED://已打开
                            Log.i(TAG, "onReceive: Wifi已打开");
                            break;
                        case WifiManager.WIFI_STATE_DISABLING://正在关闭
                            Log.i(TAG, "onReceive: Wifi正在关闭...");
                            break;
                        case WifiManager.WIFI_STATE_DISABLED://已关闭
                            Log.i(TAG, "onReceive: WIFI 已关闭");
                            break;
                        case WifiManager.WIFI_STATE_UNKNOWN://未知状态
                        default:
                            Log.i(TAG, "onReceive: WIFI 状态未知!");
                            break;
                    }
                    break;
                case WifiManager.NETWORK_STATE_CHANGED_ACTION://网络状态
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (info != null) {
                        NetworkInfo.State state1 = info.getState();
                        System.out.println("WiFi当前状态========================>" + state1);
                    }

                    break;
                case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION://wifi扫描热点广播
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        boolean isResult = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);
                        Log.i(TAG, "onReceive: WIFI扫描  " + (isResult ? "完成" : "未完成"));
                    } else {
                        Log.i(TAG, "onReceive: WIFI扫描完成");
                    }
                    Message message = Message.obtain();
                    message.what = SCAN_RESULTS_UPDATED;
                    // Forwards the raw system scan list, not the per-SSID list that scanWiFi
                    // builds, so the listener may see repeated SSIDs and hidden networks.
                    message.obj = wifiManager.getScanResults();
                    callBackHandler.sendMessage(message);
                    break;
                case WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION:// wifi连接状态广播

                    boolean isConnected = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);
                    Log.i(TAG, "onReceive: SUPPLICANT_CONNECTION_CHANGE_ACTION  isConnected = " + isConnected);

                    break;
                case WifiManager.SUPPLICANT_STATE_CHANGED_ACTION:// wifi认证信息广播

                    SupplicantState s = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                    // Every supplicant state is first posted as a log string, before the switch
                    // decides whether it also means success or failure.
                    Message message1 = Message.obtain();
                    message1.what = WIFI_CONNECT_LOG;
                    message1.obj = s.toString();
                    callBackHandler.sendMessage(message1);
                    switch (s) {
                        case INVALID: // 无效的
                            Log.i(TAG, "onReceive: INVALID: // 无效的");
                            break;
                        case DISCONNECTED: // 断开连接
                            Log.i(TAG, "onReceive: DISCONNECTED: // 断开连接");
                            break;
                        case INTERFACE_DISABLED:// 接口被禁用
                            Log.i(TAG, "onReceive: INTERFACE_DISABLED 接口禁用");
                            break;
                        case INACTIVE:// 不活跃的
                            // INACTIVE is treated as a failed attempt, such as a rejected
                            // password. A failure is posted, then the current network is disabled
                            // and disconnected, which stops the system from retrying it.
                            WifiInfo wifiInfo_connectFailure = wifiManager.getConnectionInfo();
                            Log.i(TAG, "onReceive: INACTIVE 不活跃的  connectFailureInfo = " + wifiInfo_connectFailure);
                            if (wifiInfo_connectFailure != null) {
                                Message message2 = Message.obtain();
                                message2.what = WIFI_CONNECT_FAILURE;
                                message2.obj = wifiInfo_connectFailure.getSSID();
                                callBackHandler.sendMessage(message2);

                                int networkId = wifiInfo_connectFailure.getNetworkId();
                                boolean disable = wifiManager.disableNetwork(networkId);
                                boolean disconnect = wifiManager.disconnect();
                                Log.i(TAG, "onReceive: 断开连接  =  " + (disable && disconnect));
                                if (loadDialog!=null)loadDialog.dismiss();
                            }
                            break;
                        case SCANNING:// 正在扫描
                            Log.i(TAG, "onReceive: SCANNING 正在扫描");
                            break;
                        case DORMANT:// 休眠
                            Log.i(TAG, "onReceive: DORMANT:");
                            break;
                        case AUTHENTICATING: // 正在验证
                            Log.i(TAG, "onReceive: AUTHENTICATING: // 正在验证");
                            break;
                        case ASSOCIATING: // 正在关联
                            Log.i(TAG, "onReceive: ASSOCIATING: // 正在关联");
                            break;
                        case ASSOCIATED: // 已经关联
                            Log.i(TAG, "onReceive: ASSOCIATED: // 已经关联");
                            break;
                        case FOUR_WAY_HANDSHAKE: // 正在进行四路握手
                            Log.i(TAG, "onReceive: FOUR_WAY_HANDSHAKE: // 正在进行四路握手");
                            break;
                        case GROUP_HANDSHAKE: // 正在进行组播握手
                            Log.i(TAG, "onReceive: GROUP_HANDSHAKE: // 正在进行组播握手");
                            break;
                        case COMPLETED: //完成
                            Log.i(TAG, "onReceive: WIFI_CONNECT_SUCCESS: // 完成");
                            // COMPLETED is treated as success. The posted SSID comes from
                            // getSSID(), so it may still be wrapped in quotes, unlike the value
                            // getConnectionWifi returns.
                            WifiInfo wifiInfo_Success = wifiManager.getConnectionInfo();
                            if (wifiInfo_Success != null) {
                                Message message2 = Message.obtain();
                                message2.what = WIFI_CONNECT_SUCCESS;
                                message2.obj = wifiInfo_Success.getSSID();
                                callBackHandler.sendMessage(message2);
                                if (loadDialog!=null)loadDialog.dismiss();
                            }
                            break;
                        case UNINITIALIZED:// 未初始化
                            Log.i(TAG, "onReceive: UNINITIALIZED: // 未初始化");
                            break;
                        default:
                            break;
                    }

                    break;
                default:
                    break;
            }
        }

    }


    /**
     * 连接WPA或WPA2加密的WiFi网络
     *
     * @param SSID WiFi账户
     * @param Key  WiFi密码
     * @return 配置ID(如果该操作成功才有具体ID值)
     */
    int setWPA2Network(String SSID, String Key) {
        // An empty SSID or key returns -1, which connectWifi reports as a failure.
        if (TextUtils.isEmpty(SSID) || TextUtils.isEmpty(Key)) {//参数有无效的
            return -1;//返回
        }

        //如果原来已经保存过，先获取之前旧数据
        WifiConfiguration config = getConfigFromConfiguredNetworksBySsid(SSID);
        // On Android 7.0 and later, or when CS.product is DrugDetection or Multichannel, a saved
        // entry is removed and rebuilt rather than updated. On other setups the saved entry's key
        // is replaced through updateNetwork.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N || CS.product == Product.DrugDetection ||CS.product == Product.Multichannel) {
            //如果android版大于等于7.0 或者药检设备
            //先删除原来保存的保存过的旧数据
            if (config != null) {
                wifiManager.removeNetwork(config.networkId);//一个连接的唯一id
                config = null;//将配置信息置为null
            }
        }

        if (config == null) {
            //如果配置信息为null ，设置网络配置
            WifiConfiguration configuration = new WifiConfiguration();
            configuration.SSID = addDoubleQuotation(SSID);
            // The quotes mark the key as a passphrase. For example, abc12345 is stored as
            // "\"abc12345\"".
            configuration.preSharedKey = "\"" + Key + "\"";
            configuration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            configuration.status = WifiConfiguration.Status.ENABLED;//设为启用状态

            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            configuration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            configuration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);

            //返回WiFi配置ID(如果操作成功才有具体值)
            return addNetwork(configuration);
        } else {
            //原来已经保存了配置，直接更新
            config.preSharedKey = "\"" + Key + "\"";
            //返回新的id
            return updateNetwork(config);
        }
    }


    /**
     * 连接WEP加密的WiFi网络
     *
     * @param SSID  WiFi账户
     * @param Key   WiFi密码
     * @return 配置ID(如果该操作成功才有具体值)
     */
    int setWEPNetwork(String SSID, String Key) {
        if (TextUtils.isEmpty(SSID) || TextUtils.isEmpty(Key)) {//参数有无效的
            return -1;//返回
        }

        //如果原来已经保存过，先获取之前旧数据
        WifiConfiguration config = getConfigFromConfiguredNetworksBySsid(SSID);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N || CS.product == Product.DrugDetection ||CS.product == Product.Multichannel) {
            //如果android版大于等于7.0 或者药检设备
            //先删除原来保存的保存过的旧数据
            if (config != null) {
                wifiManager.removeNetwork(config.networkId);//一个连接的唯一id
                config = null;//将配置信息置为null
            }
        }

        if (config == null) {
            //如果配置信息为null ，设置网络配置
            WifiConfiguration configuration = new WifiConfiguration();
            configuration.SSID = addDoubleQuotation(SSID);
            // The WEP key goes into slot 0, quoted in the same way as the WPA passphrase. Key
            // management stays NONE because WEP carries its key in wepKeys instead of a pre-shared
            // key.
            configuration.wepKeys[0] = "\"" + Key + "\"";
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            configuration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            configuration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);

            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);

            //返回WiFi配置ID(如果操作成功才有具体值)
            return addNetwork(configuration);
        } else {
            //原来已经保存了配置，直接更新
            config.wepKeys[0] = "\"" + Key + "\"";
            //返回新的id
            return updateNetwork(config);
        }
    }



    /**
     * 添加配置来创建一个新的网络描述符集
     *
     * @param configuration 网络配置
     * @return networkId     网络ID
     */
    private int addNetwork(WifiConfiguration configuration) {
        // Returns the id when the add succeeds and the configuration is saved. If the save fails,
        // the id is still returned when reconnect succeeds. Otherwise it returns -1.
        if (null != wifiManager) {
            int networkId = wifiManager.addNetwork(configuration);//新增配置
            if (-1 != networkId) {
                if (wifiManager.saveConfiguration()) {
                    return networkId;
                } else {//保存失败时尝试重连
                    if (wifiManager.reconnect()) {
                        return networkId;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 更新网络描述，保存已存在的网络配置
     *
     * @param config 要更新的网络配置
     * @return networkId
     */
    private int updateNetwork(WifiConfiguration config) {
        if (null != wifiManager) {
            // Unlike addNetwork, a failed save here always gives -1, with no reconnect fallback.
            int networkId = wifiManager.updateNetwork(config);//更新配置
            if (-1 != networkId) {
                if (wifiManager.saveConfiguration()) {
                    return networkId;
                }
            }
        }
        return -1;
    }

    /**
     * 返回配置好的网络列表
     *
     * @return
     */
    private List<WifiConfiguration> getConfiguredNetworks() {
        if (null != wifiManager) {
            return wifiManager.getConfiguredNetworks();
        }
        return null;
    }


    /**
     * Save the configuration
     * @return boolean
     */
    boolean saveConfiguration() {
        if (null != wifiManager) {
            return wifiManager.saveConfiguration();
        }
        return false;
    }

    /**
     * enableNetwork
     *
     * @param networkID
     * @return
     */
    boolean enableNetwork(int networkID) {
        // All four steps always run, because each result is stored before the results are
        // combined. The method returns true only if every step succeeded. enableNetwork with true
        // disables the other saved networks so this one is chosen.
        if (null != wifiManager) {
            boolean disconnectCurrent = disconnectCurrentWifi();
            boolean enableNetwork = wifiManager.enableNetwork(networkID, true);
            boolean saveConfiguration = wifiManager.saveConfiguration();
            boolean reconnect = wifiManager.reconnect();

            return disconnectCurrent && enableNetwork && saveConfiguration && reconnect;
        }
        return false;
    }

    /**
     * 断开当前连接的WIFI
     */
    public boolean disconnectCurrentWifi() {
        // Disabling the current network by id means it stays disabled until it is enabled again.
        // It returns true when no connection info is available.
        WifiInfo currentWifiInfo = getConnectionInfo();//获取当前的WiFi信息
        if (null != currentWifiInfo) {
            return disconnectWifi(currentWifiInfo.getNetworkId());
        }
        return true;
    }

    /**
     * 获取已连接的WI-FI信息
     *
     * @return
     */
    public WifiInfo getConnectionInfo() {
        // Returns null only when no WifiManager was obtained. Otherwise the value comes straight
        // from the system.
        return null != wifiManager ? wifiManager.getConnectionInfo() : null;
    }

    /**
     * 断开指定的WIFI
     *
     * @param networkID 配置ID
     */
    public boolean disconnectWifi(final int networkID) {
        if (null != wifiManager) {
            boolean disable = wifiManager.disableNetwork(networkID);
            boolean disconnect = wifiManager.disconnect();
            return disable && disconnect;
        }
        return false;
    }


    /**
     * 添加双引号
     *
     * @param SSID
     * @return
     */
    public String addDoubleQuotation(String SSID) {//添加双引号
        // Null or empty input gives "", not a pair of quotes. For example, Office becomes
        // "\"Office\"".
        return TextUtils.isEmpty(SSID) ? "" : "\"" + SSID + "\"";//添加双引号
    }

    /**
     * 设置WiFi链接状态成功/失败/日志监听器
     *
     * @param onWifiConnectListener onWifiConnectListener
     */
    public void setOnWifiConnectListener(OnWifiConnectListener onWifiConnectListener) {
        // Assigns the static field, so it replaces the listener for every instance.
        WifiUtil.onWifiConnectListener = onWifiConnectListener;
    }

    /**
     * 移出wifi链接监听器
     */
    public void removeOnWifiConnectListener() {
        // Afterwards the handler drops connect log, success and failure messages.
        onWifiConnectListener = null;
    }


    /**
     * 设置WiFi扫描结果监听
     *
     * @param onWifiScanResultsListener onWifiScanResultsListener
     */
    public void setOnWifiScanResultsListener(OnWifiScanResultsListener onWifiScanResultsListener) {
        // Also static and shared by all instances. Only receiver-driven scan updates reach it;
        // scanWiFi returns its result directly.
        WifiUtil.onWifiScanResultsListener = onWifiScanResultsListener;
    }

    /**
     * 移除WIFI扫描结果监听器
     */
    public void removeOnWifiScanResultsListener() {
        onWifiScanResultsListener = null;
    }
}

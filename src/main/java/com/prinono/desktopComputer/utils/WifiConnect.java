/*
 * Wraps WifiManager to add and join a network protected by a pre-shared key and to return the
 * latest scan results. The manager is fetched once in the constructor and used by both methods.
 */
package com.prinono.desktopComputer.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiConnect {
    private Context context;
    private WifiManager wifiManager;

    public WifiConnect(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public void connectToWifi(String ssid, String password) {
        WifiConfiguration wifiConfig = new WifiConfiguration();
        // Both values are wrapped in double quotes, the form WifiConfiguration takes for a
        // plain-text SSID and passphrase, so MyNet becomes "MyNet".
        wifiConfig.SSID = String.format("\"%s\"", ssid);
        wifiConfig.preSharedKey = String.format("\"%s\"", password);

        int netId = wifiManager.addNetwork(wifiConfig);
        wifiManager.enableNetwork(netId, true);

        // The check runs right after enabling, so a connection that is still being set up is
        // reported as a failure.
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo.getNetworkId() == netId && wifiInfo.getIpAddress() != 0) {
            System.out.println("成功!");
        } else {
            System.out.println("失败!");
        }
    }

    public List<ScanResult> getAvailableNetworks() {
        // Returns the results of the last scan the system ran, since this method starts no scan.
        return wifiManager.getScanResults();
    }
}

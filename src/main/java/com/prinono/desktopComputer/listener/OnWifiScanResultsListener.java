/*
 * Callback delivering the access points found by one Wi-Fi scan.
 */
package com.prinono.desktopComputer.listener;

import android.net.wifi.ScanResult;

import java.util.List;

/**
 * @Description 回调Wi-Fi扫描结果
 */
public interface OnWifiScanResultsListener {
    void onScanResults(List<ScanResult> scanResults);
}

/*
 * Callbacks reporting a Wi-Fi connection's success, failure, and progress log text.
 */
package com.prinono.desktopComputer.listener;

/**
 * @Description 连接Wi-Fi的回调监听
 */
public interface OnWifiConnectListener {
    void onWiFiConnectSuccess(String SSID);
    void onWiFiConnectFailure(String message);
    void onWiFiConnectLog(String log);
}

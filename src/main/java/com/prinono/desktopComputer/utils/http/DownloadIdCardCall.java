package com.prinono.desktopComputer.utils.http;

/**
 * HttpUtil's default handler calls these: message 275 carries the hex string, and 274 carries the
 * failure text.
 */
public interface DownloadIdCardCall {

    void DownloadIdCard(String resultHexString);

   void downloadFailure(String errorCode);

}

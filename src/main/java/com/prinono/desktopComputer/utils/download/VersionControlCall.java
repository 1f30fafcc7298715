/*
 * Callback that receives the saved file path on success, or an error message on failure.
 */
package com.prinono.desktopComputer.utils.download;

public interface VersionControlCall {
    //下载成功回调页面需要的方法
    void downloadSuccess(String apkPath);
    //下载失败回调页面需要的方法
    void downloadFailed(String errorMessage);
}

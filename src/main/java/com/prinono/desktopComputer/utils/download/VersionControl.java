/*
 * Downloads a file through Android's DownloadManager into the public Downloads directory under
 * CS.fileName, and reports the outcome to a VersionControlCall. The caller registers the receiver
 * and then calls download, which stores the DownloadManager and the queued id. The receiver reacts
 * only to ACTION_DOWNLOAD_COMPLETE broadcasts whose id matches, and checkStatus then queries that
 * download and invokes the success or failure callback. Completions arriving before any download
 * was queued are ignored because downloadId is still -1.
 */
package com.prinono.desktopComputer.utils.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.Language;

import java.io.File;

public class VersionControl {
    private DownloadManager downloadManager;
    private BroadcastReceiver broadcastReceiver;
    private VersionControlCall versionControlCall;
    //下载的ID
    private long downloadId = -1L;

    public void download(Context context, String downloadUrl, String appName, String description) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        //在通知栏中显示，默认就是显示的
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(appName);
        request.setDescription(description);
        // getDownloadDirectory returns null when storage is not mounted; java.io.File then treats
        // the child name alone as the path.
        File file = new File(getDownloadDirectory(), CS.fileName);
        //设置文件路径
        request.setDestinationUri(Uri.fromFile(file));
        String apkName = file.getAbsolutePath();
        //获取DownloadManager
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        //将下载请求加入下载队列，返回一个下载ID
       downloadId = downloadManager.enqueue(request);
    }

    public VersionControl(VersionControlCall versionControlCall) {
      this.versionControlCall = versionControlCall;
    }


    public void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //获取接收到的下载ID
                long completeId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Both ids must be set: a broadcast without the extra yields -1, as does one
                // arriving before download().
                if (completeId != -1L && downloadId != -1L) {
                    //比对下载ID，一致则说明是当前dm下载的
                    if (completeId == downloadId) {
                        // 判断是否下载成功
                        checkStatus(context);
                    }
                }
            }
        };
        context.registerReceiver(broadcastReceiver, filter);
    }


    /**
     * Does nothing when registerReceiver was never called; otherwise it must be passed the same
     * context used for registering.
     */
    public void unRegisterReceiver(Context context) {
        if (broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Looks up the stored download; if the query returns no row, the cursor is closed and no
     * callback fires.
     */
    private void checkStatus(Context context) {
        DownloadManager.Query query = new DownloadManager.Query();
        //通过下载的id查找
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (!cursor.moveToFirst()) {
            cursor.close();
            return;
        }
        query.setFilterById(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
        String apkPath = "";
        // On API 24 and later, the path is rebuilt from the download directory and CS.fileName
        // rather than read from COLUMN_LOCAL_FILENAME.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkPath = getDownloadDirectory()+"/"+CS.fileName;

        }else {
            apkPath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
        }
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // Paused, pending and running statuses are only logged; only success and failure reach
            // the callback.
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    Log.d("VersionControl", "下载暂停");
                    break;
                case DownloadManager.STATUS_PENDING:
                    Log.d("VersionControl", "下载延迟");
                    break;
                case DownloadManager.STATUS_RUNNING:
                    Log.d("VersionControl", "正在下载");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Log.d("VersionControl", "下载完成");
                    //下载完成，回调通知
                    versionControlCall.downloadSuccess(apkPath);
                    cursor.close();
                    break;
                case DownloadManager.STATUS_FAILED:
                    Log.d("VersionControl", "下载失败");
                    versionControlCall.downloadFailed(Language.downloadError);
                    cursor.close();
                    break;
            }
        }
    }

    /**
     * 获取保存文件的目录
     */
    public String getDownloadDirectory() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

        }
        return null;
    }

    /**
     * 通过隐式意图调用系统安装程序安装APK
     */
    private void installApk(Context context, String apkPath) {

        File file = new File(apkPath);
        file.setReadable(true, false);
        if (file.exists()) {
            Uri localUri = Uri.fromFile(file);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(localUri,
                    "application/vnd.android.package-archive");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}

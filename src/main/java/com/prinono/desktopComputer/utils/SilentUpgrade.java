/*
 * Installs an APK file either by piping a pm install command into a root shell or by opening the
 * system package installer. install writes the command and then exit to the su process, reads that
 * shell's error stream to its end, and decides success from that text alone. installApk instead
 * builds an ACTION_VIEW intent whose URI form depends on the API level. The two methods share no
 * state, and either can be called on its own.
 */
package com.prinono.desktopComputer.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class SilentUpgrade {
    public boolean install(Context context, String apk) {
      DataOutputStream os = null;
      Process pr = null;
      BufferedReader br = null;
      String msg = "";
      boolean flag = false;
      try {
        pr = Runtime.getRuntime().exec("su");
        os = new DataOutputStream(pr.getOutputStream());
        Log.i("要安装的apk路径:", apk);
        // The path is single-quoted by shellQuote so that spaces or shell metacharacters in it
        // reach pm as one argument.
        os.writeBytes("pm install -t -r " + shellQuote(apk) + "\n");
        os.flush();
        // Sending exit makes the su shell terminate, which closes its streams so the readLine loop
        // below can reach end of stream.
        os.writeBytes("exit\n");
        os.flush();
        System.out.println("=====================================process.waitFor执行===========================================");
        br = new BufferedReader(new InputStreamReader(pr.getErrorStream()));
        String line;
        while ((line = br.readLine()) != null) {
          msg += line;
        }
        Log.i("install msg is ", msg);
        // Any error output without "Failure", including an empty stream, counts as success.
        if (msg.contains("Failure"))
        {
          flag = false;
        }
        else
        {
          flag = true;
        }
        pr.waitFor();
      } catch (Exception e){
        flag = false;
        e.printStackTrace();
      } finally {
        Log.i("无论升级成没成功, 方法结束进入finally", "==============================================");
        // An IOException while closing also forces false, even after a successful install.
        try {
          if (os != null) {
            os.close();
          }
          if (br != null) {
            br.close();
          }
        } catch (IOException e) {
          flag = false;
          e.printStackTrace();
        }
        if (pr != null) {
          pr.destroy();
        }
      }
      return flag;
    }

  /**
   * Wraps the value in single quotes and rewrites each embedded quote as close-quote, escaped
   * quote, reopen: a'b becomes 'a'\''b'.
   */
  private static String shellQuote(String value) {
    return "'" + value.replace("'", "'\\''") + "'";
  }

  public void installApk(Context context, String apkPath) {

    File apkFile = new File(apkPath);

    // Makes the file readable by every user so that the installer process can open it through the
    // file URI used on older versions.
    apkFile.setReadable(true, false);

    Intent intent2 = new Intent(Intent.ACTION_VIEW);

    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    boolean fileExists = false;

    fileExists = apkFile.exists();

    // A missing file makes the method return silently, with no intent and no error.
    if (fileExists == true) {

      // From API 24 a content URI from FileProvider with a temporary read grant is used, and the
      // authority string must match a provider registered for the app.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0

        intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Uri contentUri = FileProvider.getUriForFile(context,
                "com.prinono.desktopComputer.fileProvider", apkFile);

        intent2.setDataAndType(contentUri,
                "application/vnd.android.package-archive");

      } else {

        intent2.setDataAndType(Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");

      }
      context.startActivity(intent2);

    }
  }
}

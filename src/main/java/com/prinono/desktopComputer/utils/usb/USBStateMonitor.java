/*
 * Tracks whether a USB device is attached and where its storage appears. The constructor registers
 * a receiver for attach and detach broadcasts and looks up the path at once. After that, the
 * receiver updates the connected flag and, on attach, looks up the path again on a new thread.
 * Callers read the state through getUsbPath and isUsbConnected, and must call unregisterReceiver
 * to undo the registration made in the constructor.
 */
package com.prinono.desktopComputer.utils.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class USBStateMonitor {
    private static final String TAG = "USBStateMonitor";
    private Context context;
    private UsbManager usbManager;
    private BroadcastReceiver usbReceiver;
    private boolean isUSBConnected = false;
    private String usbPath;

    public USBStateMonitor(Context cxt) {
        context = cxt;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        usbReceiver = new UsbReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        cxt.registerReceiver(usbReceiver, filter);
        // getUSBDrivePath sleeps 1.5 s, so constructing this object blocks the calling thread for
        // at least that long. The flag starts true only if a path was found.
        usbPath = getUSBDrivePath();
        if (usbPath != null) isUSBConnected = true;
        Log.i(TAG, "U盘路径===" + usbPath);
    }

    private class UsbReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "USB已开启");
            if (action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (device != null) {
                    isUSBConnected = true;
                    Log.i(TAG, "U盘已插入");
                    // The lookup sleeps, so it runs on its own thread. It retries once if the
                    // first lookup finds nothing, so the path can take about 3 s.
                    new Thread() {
                        @Override
                        public void run() {
                            usbPath = getUSBDrivePath();
                            if (usbPath == null) usbPath = getUSBDrivePath();
                            Log.i(TAG, "U盘路径===" + usbPath);
                        }
                    }.start();
                }
            } else
                if (action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (device != null) {
                    // Detaching clears the flag but keeps the last usbPath, so getUsbPath can
                    // still return the old path.
                    isUSBConnected = false;
                    Log.i(TAG, "U盘已拔出");
                }
            } else
                    if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                Log.i(TAG, "U盘挂载路径: " + intent.getData().getPath());
            }
        }
    }

    /**
     * Waits 1.5 s for the volume to appear, then asks for the app's external files directories,
     * where entries after the first belong to additional volumes. Returns the root of the first
     * path containing /storage/ followed by a hex volume id in XXXX-XXXX form. It returns null if
     * none matches or if an exception, including an interrupt, occurs.
     */
    private String getUSBDrivePath() {
        try {
            Thread.sleep(1500);
            File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(context.getApplicationContext(), null);
            // 检查返回的路径是否包含U盘路径，通常U盘路径以"/storage/"开头
            if (externalFilesDirs != null && externalFilesDirs.length > 1) {
                for (File file : externalFilesDirs) {
                    String path = file.getPath();
                    Pattern pattern = Pattern.compile("/storage/[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}");
                    Matcher matcher = pattern.matcher(path);
                    if (matcher.find()) {
                        int second = 0;
                        int rs = 0;
                        // Finds the second slash after index 0. Trace for
                        // /storage/1A2B-3C4D/Android/data/x/files: the search from 1 finds 8, the
                        // search from 9 finds 18, so the result is /storage/1A2B-3C4D/.
                        while (second < 2 && rs != -1) {
                            rs++;
                            rs = path.indexOf('/', rs);
                            second++;
                        }
                        if (rs != -1) {
                            return path.substring(0, rs) + "/";
                        } else {
                            // A path with no slash after the volume id is returned as it is, with
                            // no trailing slash.
                            return path;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getUsbPath() {
        return usbPath;
    }

    public boolean isUsbConnected() {
        return isUSBConnected;
    }

    /**
     * Call once when monitoring ends; Android throws IllegalArgumentException if the receiver is
     * not registered, as on a second call.
     */
    public void unregisterReceiver() {
        context.unregisterReceiver(usbReceiver);
    }

    private final static int REQUEST_CODE = 1;

}

/*
 * Finds a removable storage volume through StorageManager, either to report that one exists or to
 * return its path.
 */
package com.prinono.desktopComputer.utils.usb;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;

public class USBInfoObtain {
    /**
     * Returns true as soon as any volume reports isRemovable. StorageManager.getStorageVolumes
     * needs API level 24 or later.
     */
    public static boolean getUSBStatus(Context context) {
        boolean hasUUDisk = false;
        StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        List<StorageVolume> storageVolumes = mStorageManager.getStorageVolumes();
        for (int i = 0; i < storageVolumes.size(); i++) {
            if (storageVolumes.get(i).isRemovable()) {//判断是否返回true ，如果是 hasUUDisk为true
                hasUUDisk = true;
                break;
            }
        }
        return hasUUDisk;
    }


    public static String getExternalPath(Context context) {
        String usb_path = "";
        StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        List<StorageVolume> storageVolumes = mStorageManager.getStorageVolumes();
        try {
            Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");
            // getPath is called through reflection; if it cannot be found or invoked, the catch
            // logs the error and an empty string is returned.
            Method getPath = volumeClass.getMethod("getPath");
            // getMethod throws NoSuchMethodException when isRemovable is absent, which sends
            // control to the catch; its result is not used otherwise.
            volumeClass.getMethod("isRemovable");

            for (int i = 0; i < storageVolumes.size(); i++) {
                StorageVolume storageVolume = storageVolumes.get(i);
                String path = (String) getPath.invoke(storageVolume);
                storageVolume.getDescription(context);
                // The first removable volume wins; with none, the empty string set above is
                // returned.
                if (storageVolume.isRemovable()) {//判断USB是否存在    存在返回内存卡储存路径
                    usb_path = path;
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("getExternalPath--", " e:" + e);
        }
        return usb_path;
    }
}

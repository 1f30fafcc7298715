/*
 * Reports whether a USB disk appears mounted by scanning the kernel mount table for either of two
 * mount points.
 */
package com.prinono.desktopComputer.utils.usb;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class USBDiskState {

    // U盘可能的挂载路径
    private static String usbStoragePath = "/mnt/usb_storage";
    private static String udiskPath = "/mnt/udisk";

    /**
     * 获取USB的状态
     */
    public static boolean isMounted() {
        // Each whole line is matched by substring, so a longer path that starts with either mount
        // point also counts; a read failure leaves the result false.
        boolean isMounted = false;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(MOUNTS_FILE));
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains(usbStoragePath) || line.contains(udiskPath)) {
                    isMounted = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isMounted;
    }

    private static final String MOUNTS_FILE = "/proc/mounts";

}

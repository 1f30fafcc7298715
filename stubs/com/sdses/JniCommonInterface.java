// Stand-in of the ID-card reader's vendor library: the card's text comes from idcard.txt in the instrument folder.
package com.sdses;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class JniCommonInterface {

    public static int GetUsbPermission(Context context, int vendorId, int productId) {
        return 0;
    }

    public static int OpenDevice(String type, String para, String reserved) {
        return 0;
    }

    public static int CloseDevice() {
        return 0;
    }

    /** Fills msg with the card text (UTF-8 file, given as GBK like the reader) and returns its length; -1: no card. */
    public static long IdReadCard(byte command, byte type, byte[] msg, long timeout) {
        File file = new File(System.getProperty("instrument.dir", "stubs/instrument"), "idcard.txt");
        try {
            byte[] text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim().getBytes("GBK");
            int n = Math.min(text.length, msg.length);
            System.arraycopy(text, 0, msg, 0, n);
            return n;
        } catch (IOException e) {
            return -1;
        }
    }
}

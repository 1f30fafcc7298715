/*
 * Relays commands between two serial links as hex text. initPort asks SerialPortUtil to open its
 * ports when either port object is missing. Reply turns the hex text into bytes and sends them out
 * on the link opposite the one they came from.
 */
package com.prinono.desktopComputer.utils.connectPort;

import com.prinono.desktopComputer.utils.SerialPortUtil;
import com.prinono.desktopComputer.utils.Utils;

/**
 * UART(/dev/ttyS3)上位机通讯：把上位机发来的指令转发给底板，底板的应答再发回上位机
 */
public class CommActivity {

    public static void initPort() {
        // Calls SerialPortUtil.initPort when either port object is null.
        if (SerialPortUtil.floorSerial == null || SerialPortUtil.uploadSerial == null) {
            SerialPortUtil.initPort();
        }
    }

    /** port: the port the data came from. */
    public static void Reply(String data, String port) {
        byte[] bytes = Utils.HexStringToBytes(data);
        // Text that HexStringToBytes cannot convert returns null, and the message is dropped.
        if (bytes == null) {
            return;
        }
        // Any port name other than /dev/ttyS3 is treated as the floor board's link.
        if ("/dev/ttyS3".equals(port)) {
            //上位机指令 -> 底板
            SerialPortUtil.floorSerial.sendSerialPort(bytes);
        } else {
            //底板应答 -> 上位机
            SerialPortUtil.uploadSerial.sendSerialPort(bytes);
        }
    }
}

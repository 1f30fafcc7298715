package com.prinono.desktopComputer.utils.connectPort;

import com.prinono.desktopComputer.utils.SerialPortUtil;
import com.prinono.desktopComputer.utils.Utils;

/**
 * UART(/dev/ttyS3)上位机通讯：把上位机发来的指令转发给底板，底板的应答再发回上位机
 */
public class CommActivity {
    //已向底板转发指令，正在等待底板应答
    private static boolean waitReply = false;

    public static void initPort() {
        if (SerialPortUtil.floorSerial == null || SerialPortUtil.uploadSerial == null) {
            SerialPortUtil.initPort();
        }
    }

    public static void Reply(String data) {
        byte[] bytes = Utils.HexStringToBytes(data);
        if (bytes == null) {
            return;
        }
        if (waitReply) {
            //底板应答 -> 上位机
            waitReply = false;
            SerialPortUtil.uploadSerial.sendSerialPort(bytes);
        } else {
            //上位机指令 -> 底板（蜂鸣指令07无应答）
            waitReply = data.length() > 8 && !"07".equals(data.substring(6, 8));
            SerialPortUtil.floorSerial.sendSerialPort(bytes);
        }
    }
}

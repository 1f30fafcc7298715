/*
 * Holds bytes read from a serial port with the port's name; the constructor keeps only the first
 * size bytes.
 */
package android_serialport_api;

import java.util.Arrays;

/**
 * 串口收到的一段数据及其来源串口
 */
public class SerialData {
    public String serialPort;
    public byte[] rec;

    public SerialData(String port, byte[] buffer, int size) {
        this.serialPort = port;
        this.rec = Arrays.copyOf(buffer, size);
    }
}

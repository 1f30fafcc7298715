/*
 * Opens a serial port when constructed, through the base class, and writes raw command bytes to
 * it; incoming bytes are handled by the base class's reader thread.
 */
package android_serialport_api;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;

public class InitSerialPort extends SerialPortClass {

    private Handler handler = null;

    public InitSerialPort(Handler handler, String port, int baudRate) {
        super(handler);
        openSerialPort(port, baudRate);
    }

    /**
     * 发送串口指令
     */
    public void sendSerialPort(byte[] sendData) {
        // Null when opening failed, because the base class logs and swallows that exception.
        if (outputStream == null) {
            Log.e("发送串口数据", "serial port not open");
            return;
        }
        try {
            outputStream.write(sendData);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("发送串口数据", e.getMessage());
        }
    }
}

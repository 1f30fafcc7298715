/*
 * Opens a serial device, starts a thread that reads it in chunks, and passes the received bytes on
 * as hex text through Android handlers. Chunks build up in the shared data string. Once a reader
 * sees a SerialData whose serialPort is /dev/ttyS3, the static Serpor flag sends every chunk at
 * once through handler2 to CommActivity. Otherwise the text is held until it starts with 55 and
 * ends with AA, then goes to the constructor's handler. Both paths send code HANDLER_TEST[0], with
 * the chunk size as arg1 and the text as obj.
 */
package android_serialport_api;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.prinono.desktopComputer.utils.Utils;
import com.prinono.desktopComputer.utils.connectPort.CommActivity;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class SerialPortClass extends Activity {
    /**
     * Static, so each opened port replaces the reference seen by all instances.
     */
    public static SerialPort serialPort;

    protected InputStream inputStream;
    protected OutputStream outputStream;
    private ReadDataThread readDataThread;
    private String data = "";
    public String port = "";
    public int baudRate = 115200;

    private Handler handler;

    public static final int[] HANDLER_TEST = { 261, 262, 263, 264 };
    /**
     * Static and only ever set to false here, so after that first /dev/ttyS3 chunk every instance
     * takes the forwarding path.
     */
    public static boolean Serpor = true;

    public Handler getHandler() {
        return this.handler;
    }

    public SerialPortClass(Handler handler) {
        this.handler = handler;
    }

    protected void openSerialPort(String port, int baudRate) {
        try {
            this.port = port;
            serialPort = new SerialPort(new File(port), baudRate, 8, 1, 'N');
            inputStream = serialPort.getInputStream();
            outputStream = serialPort.getOutputStream();

            /* 开启接收串口数据线程 */
            readDataThread = new ReadDataThread();
            System.out.println("进入openSerialPort方法");
            // The thread starts only after both streams are assigned, since run returns at once if
            // inputStream is null.
            readDataThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SerialPortClass", e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 读取串口数据返回的信息
     */
    private class ReadDataThread extends Thread {
        @Override
        public void run() {
            try {
                while (!isInterrupted()) {
                    byte[] buffer = new byte[2048];
                    if (inputStream == null) {
                        return;
                    }
                    int size = 0;

                    // read blocks until bytes arrive; the inner loop ends only at end of stream
                    // (-1), after which the outer loop checks for interruption and reads again.
                    while ((size = inputStream.read(buffer)) != -1) {
                        if (size > 0) {
                            SerialData serialData = new SerialData(port, buffer, size);
                            data += Utils.ByteArrToHex(serialData.rec);


                            Log.i("SerialPortClass接收", data);

                            if (serialData.serialPort.equals("/dev/ttyS3")) {
                                Serpor = false;
                            }

                            if(!Serpor){
                                System.out.println("true--------路径："+"/dev/ttyS3--------");
                                Message msg = handler2.obtainMessage(HANDLER_TEST[0], size, 1, data);
                                handler2.sendMessage(msg);
                                data = "";
                                continue ;
                            }

                            // 以55开头、AA结尾的完整数据帧
                            if ("55".equals(data.substring(0, 2)) && "AA".equals(data.substring(data.length() - 2, data.length()))) {
                                Message msg = handler.obtainMessage(HANDLER_TEST[0], size, 1, data);
                                handler.sendMessage(msg);
                                data = "";
                            } else if (!data.startsWith("55")) {
                                data = "";
                            }
                        }
                    }
                }
                Log.i("SerialPortClass", "线程结束");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("ReadDataThread", e.getMessage());
            }
        }
    }

    /**
     * Created during construction with no Looper argument, so it handles messages on the thread
     * that built this object.
     */
    private Handler handler2 = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_TEST[0]) {
                String data = msg.obj.toString();
                try {
                    readSerialData(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    // 读取串口数据
    private void readSerialData(String data) {
        CommActivity.initPort();
        CommActivity.Reply(data, port);
    }
}

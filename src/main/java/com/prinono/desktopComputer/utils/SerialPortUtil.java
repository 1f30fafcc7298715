/*
 * Builds command frames, adds a length field, a 16-bit checksum and a tail, escapes special bytes,
 * and sends the frames to two serial ports; it also relays messages from the ports' shared handler
 * to a handler chosen by the caller. initPort opens /dev/ttyS0 (floor) and /dev/ttyS3 (upload) at
 * 115200 baud and passes both the same static handler. initReceiveHandler sets where that handler
 * forwards each message, so it must run before the first message arrives. writeSpeed maps a code
 * to a fixed payload and finishes and sends the frame; frameTail runs the same finishing steps on
 * an array the caller has built. All state is static and shared by every caller.
 */
package com.prinono.desktopComputer.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import android_serialport_api.InitSerialPort;
import android_serialport_api.SerialPortClass;

import java.util.Arrays;

/**
 * Every member is static, so the class is used without instances; both port fields stay null until
 * initPort runs.
 */
public class SerialPortUtil {

    //地板电机串口
    public static InitSerialPort floorSerial;

    //上传电机串口
    public static InitSerialPort uploadSerial;

    //通道1起始点终点
    public static int multichannelStartIndex1;
    /**
     * Like the other channel fields, this is read by writeSpeed only for codes 887 to 890, at the
     * moment of the call; it stays 0 until set, as does channel 1's start.
     */
    public static int multichannelEndIndex1;
    //通道2起始点终点
    public static int multichannelStartIndex2 = 4;
    /**
     * Channel starts default to 0, 4, 8 and 12, while every end index defaults to 0, so a channel
     * code sent before the ends are set carries an end byte of 0.
     */
    public static int multichannelEndIndex2;
    //通道3起始点终点
    public static int multichannelStartIndex3 = 8;
    /**
     * writeSpeed casts these ints to byte, which keeps only the low eight bits: an index of 200
     * goes out as 0xc8 and an index of 256 as 0x00.
     */
    public static int multichannelEndIndex3;
    //通道4起始点终点
    public static int multichannelStartIndex4 = 12;
    public static int multichannelEndIndex4;

    //数据头
    private static final byte FRAME_HEADER = (byte) 0x55;

    //协议帧去掉前三个字节后的最小长度
    private static final int DATA_START_LENGTH = 9;

    //数据尾
    private static final int FRAME_END = 0xaa;

    /**
     * Null until initReceiveHandler runs; handler dereferences it for each message, so a message
     * handled before that throws NullPointerException.
     */
    private static Handler receiveHandler;


    /**
     * Created during class initialization by the no-argument Handler constructor, which binds to
     * the Looper of the thread that first loads this class; that thread must have a Looper, such
     * as the main thread, or the constructor throws.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A new Message is obtained from receiveHandler with the same what, arg1, arg2 and
            // obj, because the message being dispatched is still in use by this handler's looper
            // and cannot be sent a second time.
            Message message = receiveHandler.obtainMessage(msg.what,
                    msg.arg1, msg.arg2, msg.obj);
            receiveHandler.sendMessage(message);
            // Drops any messages with the same what that are still queued here, so in a burst of
            // one kind only the message being dispatched is forwarded and the queued ones, with
            // their obj, never reach receiveHandler.
            removeMessages(msg.what);
            super.handleMessage(msg);
        }
    };


    /**
     * Both ports get the same static handler. Calling this again replaces both fields with new
     * InitSerialPort objects.
     */
    public static void initPort() {
        floorSerial = new InitSerialPort(handler, "/dev/ttyS0", 115200);

        uploadSerial = new InitSerialPort(handler, "/dev/ttyS3", 115200);
    }

    //获取底板 及 上传串口 接收数据的回调 并传递给当前handler
    public static void initReceiveHandler(Handler mHandler) {
        // Replaces any earlier target; messages handled later go to whichever handler was set
        // last.
        receiveHandler = mHandler;
    }

    /**
     * The switch value is a caller code, not the byte put on the wire. For example, 11 writes
     * command byte 10, and 180, 183, 185 and 186 all write 18 and differ only in byte 6.
     * Arrays.copyOf grows the frame for codes that need more payload, and the added bytes start as
     * zero. After the switch, the last three slots are always checksum high, checksum low and
     * tail, so the payload ends at index length - 4.
     */
    public static void writeSpeed(int value) {
        // Nine bytes is the smallest frame: header at 0, length at 1 and 2, command bytes at 3 to
        // 5, checksum at 6 and 7, and the tail at 8. Unlisted codes reach default with bytes 3 to
        // 5 still zero, and that nine-byte frame is still finished and sent.
        byte[] writeCommand = new byte[9];
        writeCommand[0] = FRAME_HEADER;
        switch (value) {
            case 0:
                writeCommand[3] = 7;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                // Eleven bytes leaves two payload bytes at 6 and 7, then the checksum at 8 and 9
                // and the tail at 10.
                writeCommand = Arrays.copyOf(writeCommand, 11);
                writeCommand[6] = 0;
                writeCommand[7] = 100;
                break;
            case 1:
                writeCommand[3] = 1;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 10);
                writeCommand[6] = 0;
                // length - 4 is 6 in this ten-byte frame, so byte 6 ends up as 1.
                writeCommand[writeCommand.length - 4] = 1;
                break;
            case 4:
                writeCommand[3] = 4;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 10);
                writeCommand[6] = 0;
                break;
            case 6:
                // Codes 6 and 9 keep the nine-byte size, so nothing follows byte 5 except the
                // checksum and the tail.
                writeCommand[3] = 6;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                break;
            case 101:
                // Command byte 16 with byte 6 set to 1; this is the only frame sent through
                // Utils.sendUDP instead of the floor port.
                writeCommand[3] = 16;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 10);
                writeCommand[6] = 1;
                break;
            case 180:
                writeCommand[3] = 18;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 10);
                writeCommand[6] = 0;
                break;
            case 183:
                writeCommand[3] = 18;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 10);
                writeCommand[6] = 3;
                break;
            case 8:
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                // Thirteen bytes gives four payload bytes at 6 to 9. Code 8 and every 8xx code use
                // this command-8 layout, and only bytes 6 to 9 differ between them.
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = 0;
                writeCommand[7] = 0;
                writeCommand[8] = 0;
                writeCommand[9] = 16;
                break;
            case 9:
                writeCommand[3] = 9;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                break;
            case 11:
                writeCommand[3] = 10;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 10);
                writeCommand[6] = 0;
                break;
            case 12:
                writeCommand[3] = 12;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 10);
                writeCommand[6] = 0;
                break;
            case 185:
                writeCommand[3] = 18;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 10);
                writeCommand[6] = 5;
                break;
            case 186:
                writeCommand[3] = 18;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 10);
                writeCommand[6] = 6;
                break;
            case 411:
                writeCommand[3] = 11;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                // Twelve bytes gives three payload bytes at 6 to 8; 411 and 412 differ only in
                // byte 6 (0 or 1).
                writeCommand = Arrays.copyOf(writeCommand, 12);
                writeCommand[6] = 0;
                writeCommand[7] = 0;
                writeCommand[8] = 0;
                break;
            case 412:
                writeCommand[3] = 11;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 12);
                writeCommand[6] = 1;
                writeCommand[7] = 0;
                writeCommand[8] = 0;
                break;
            case 810:
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = 0;
                writeCommand[7] = 30;
                writeCommand[8] = 0;
                writeCommand[9] = 46;
                break;
            case 811:
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = 0;
                writeCommand[7] = 96;
                writeCommand[8] = 0;
                writeCommand[9] = 68;
                break;
            case 812:
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = 0;
                // Negative literals are how bytes above 0x7f are written in Java: -88 goes out as
                // 0xa8, -45 as 0xd3, -104 as 0x98 and -20 as 0xec.
                writeCommand[7] = -88;
                writeCommand[8] = 0;
                writeCommand[9] = 2;
                break;
            case 813:
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = 6;
                writeCommand[7] = -20;
                writeCommand[8] = 0;
                writeCommand[9] = 15;
                break;
            case 814:
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = 0;
                writeCommand[7] = -84;
                writeCommand[8] = 0;
                writeCommand[9] = -45;
                break;
            case 815:
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = 1;
                writeCommand[7] = -20;
                writeCommand[8] = 0;
                writeCommand[9] = -45;
                break;
            case 816:
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = 3;
                writeCommand[7] = 44;
                writeCommand[8] = 0;
                writeCommand[9] = -45;
                break;
            case 817:
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = 4;
                writeCommand[7] = 108;
                writeCommand[8] = 0;
                writeCommand[9] = -45;
                break;
            case 818:
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = 5;
                writeCommand[7] = -84;
                writeCommand[8] = 0;
                writeCommand[9] = -45;
                break;
            case 819:
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = 7;
                writeCommand[7] = 4;
                writeCommand[8] = 0;
                writeCommand[9] = -104;
                break;
            case 820:
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = 7;
                writeCommand[7] = -52;
                writeCommand[8] = 0;
                writeCommand[9] = -104;
                break;
            case 821:
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = 8;
                writeCommand[7] = -108;
                writeCommand[8] = 0;
                writeCommand[9] = -104;
                break;
            case 822:
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = 9;
                writeCommand[7] = 92;
                writeCommand[8] = 0;
                writeCommand[9] = -104;
                break;
            case 823:
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = 10;
                writeCommand[7] = 36;
                writeCommand[8] = 0;
                writeCommand[9] = -104;
                break;
            case 824:
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = 10;
                writeCommand[7] = -20;
                writeCommand[8] = 0;
                writeCommand[9] = -104;
                break;
            case 825:
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = 11;
                writeCommand[7] = -76;
                writeCommand[8] = 0;
                writeCommand[9] = -104;
                break;
            case 826:
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = 12;
                writeCommand[7] = 124;
                writeCommand[8] = 0;
                writeCommand[9] = -104;
                break;
            case 827:
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = 13;
                writeCommand[7] = 68;
                writeCommand[8] = 0;
                writeCommand[9] = -104;
                break;
            case 828:
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = 14;
                writeCommand[7] = 12;
                writeCommand[8] = 0;
                writeCommand[9] = -104;
                break;
            case 829:
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = 1;
                writeCommand[7] = -128;
                writeCommand[8] = 0;
                writeCommand[9] = 28;
                break;
            // Codes 850 to 856 share bytes 7 to 9 (0, 2, 0) and step byte 6 by two, from 0 up to
            // 12; 857 uses 14 in byte 6 with different values in bytes 8 and 9.
            case 850:
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = 0;
                writeCommand[7] = 0;
                writeCommand[8] = 2;
                writeCommand[9] = 0;
                break;
            case 851:
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = 2;
                writeCommand[7] = 0;
                writeCommand[8] = 2;
                writeCommand[9] = 0;
                break;
            case 852:
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = 4;
                writeCommand[7] = 0;
                writeCommand[8] = 2;
                writeCommand[9] = 0;
                break;
            case 853:
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = 6;
                writeCommand[7] = 0;
                writeCommand[8] = 2;
                writeCommand[9] = 0;
                break;
            case 854:
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = 8;
                writeCommand[7] = 0;
                writeCommand[8] = 2;
                writeCommand[9] = 0;
                break;
            case 855:
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = 10;
                writeCommand[7] = 0;
                writeCommand[8] = 2;
                writeCommand[9] = 0;
                break;
            case 856:
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = 12;
                writeCommand[7] = 0;
                writeCommand[8] = 2;
                writeCommand[9] = 0;
                break;
            case 857:
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = 14;
                writeCommand[7] = 0;
                writeCommand[8] = 1;
                writeCommand[9] = -16;
                break;
            case 886:
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = 15;
                writeCommand[7] = -3;
                writeCommand[8] = 0;
                writeCommand[9] = 1;
                break;
            // Codes 887 to 890 copy bytes 6 and 7 from the static channel start and end fields
            // when called, with bytes 8 and 9 fixed at 4 and 0, so a change to those fields
            // affects only later calls.
            case 887:// 通道1
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = (byte) multichannelStartIndex1;
                writeCommand[7] = (byte) multichannelEndIndex1;
                writeCommand[8] = 4;
                writeCommand[9] = 0;
                break;
            case 888:// 通道2
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = (byte) multichannelStartIndex2;
                writeCommand[7] = (byte) multichannelEndIndex2;
                writeCommand[8] = 4;
                writeCommand[9] = 0;
                break;
            case 889:// 通道3
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = (byte) multichannelStartIndex3;
                writeCommand[7] = (byte) multichannelEndIndex3;
                writeCommand[8] = 4;
                writeCommand[9] = 0;
                break;
            case 890:// 通道4
                writeCommand[3] = 8;
                writeCommand[4] = 1;
                writeCommand[5] = 1;
                writeCommand = Arrays.copyOf(writeCommand, 13);
                writeCommand[6] = (byte) multichannelStartIndex4;
                writeCommand[7] = (byte) multichannelEndIndex4;
                writeCommand[8] = 4;
                writeCommand[9] = 0;
                break;
            default:
                break;
        }

        // The length is computed before escaping, as total size minus two: a nine-byte frame
        // reports 7 and a thirteen-byte frame reports 11, written big-endian into bytes 1 and 2.
        // Escape bytes added later are not counted.
        int length = writeCommand.length - 2;
        //1、1-2位表示数据长度
        writeCommand[1] = (byte) ((length >> 8) & 0xff);
        writeCommand[2] = (byte) ((length) & 0xff);

        //确认校验位
        int sum = 0;
        // Sums bytes 1 through length - 4, which are the length field and the payload; the header
        // and the three trailing slots are left out.
        for (int i = 1; i < writeCommand.length - 3; i++) {
            sum += (writeCommand[i] & 0xff);
        }
        int size = writeCommand.length;
        //summation
        sum = (0x10000 - sum & 0xffff);
        writeCommand[size - 3] = (byte) ((sum >> 8) & 0xff);
        writeCommand[size - 2] = (byte) ((sum) & 0xff);

        //增加数据尾
        writeCommand[size - 1] = (byte) FRAME_END;

        //转义帧内的特殊字节
        for (int x = 1; x < writeCommand.length - 1; x++) {
            // Escaping runs after the length and checksum are written, so both describe the
            // unescaped frame. It skips index 0 and the last byte, so the real header and tail
            // stay unescaped. The loop bound rereads writeCommand.length on every pass, so it
            // follows the array as it grows.
            byte bit = writeCommand[x];
            switch (bit) {
                case (byte) 0x55:
                    // insertArr replaces the byte at x with 0x1b followed by a code byte. continue
                    // then moves x onto that code byte (0xe7, 0x00 or 0xe8), which matches no
                    // case, so the inserted 0x1b is never escaped again. Example: 03 55 04 with x
                    // at 1 becomes 03 1b e7 04.
                    writeCommand = insertArr(writeCommand, (byte) 0xe7, x);
                    continue;
                case (byte) 0x1b:
                    writeCommand = insertArr(writeCommand, (byte) 0x00, x);
                    continue;
                case (byte) 0xaa:
                    writeCommand = insertArr(writeCommand, (byte) 0xe8, x);
                    continue;
                default:
                    break;
            }
        }

        // Set before the route is chosen, so the UDP path sets it too.
        SerialPortClass.Serpor = true;

        // Only code 101 goes through Utils.sendUDP; every other code, including unlisted ones,
        // goes out the floor port.
        if (value == 101) {
            Utils.sendUDP(writeCommand);
        } else {
            sendSerialPortData(writeCommand);
        }
    }

    //发送数据
    public static void sendSerialPortData(byte[] bytes) {
        // Sends the bytes exactly as given, with no framing added, through floorSerial, which is
        // null until initPort runs.
        Log.i("发送数据", Utils.ByteToHexString(bytes, bytes.length));
        floorSerial.sendSerialPort(bytes);
    }

    //发送数据 打印数据
    public static void sendPrintData(byte[] bytes) {
        // Goes to the same floor port as sendSerialPortData and behaves the same way except for
        // the log tag, so these bytes share the port with writeSpeed frames.
        Log.i("打印发送数据:",Utils.ByteToHexString(bytes,bytes.length));
        floorSerial.sendSerialPort(bytes);
    }

    // 发送上传电机数据
    public static void sendUploadData(byte[] bytes) {
        // The only method here that writes to uploadSerial. Bytes are sent as given, with no
        // framing or escaping, so callers must pass finished frames.
        Log.i("发送上传数据", Utils.ByteToHexString(bytes, bytes.length));
        // 调用上传的串口类进行发送
        uploadSerial.sendSerialPort(bytes);
    }

    //将index处的字节替换为 0x1b 和 letter 两个字节
    public static byte[] insertArr(byte[] oldArr, byte letter, int index) {
        // Returns a new array one byte longer and leaves oldArr unchanged; copyOf only sets the
        // size, since the loop overwrites every slot. Bytes before index are copied, index becomes
        // 0x1b, index + 1 becomes letter, and every later byte shifts right by one, so the pair
        // replaces the original byte. Example: 55 07 aa 01 with index 2 and letter 0xe8 becomes 55
        // 07 1b e8 01.
        byte[] newArr = Arrays.copyOf(oldArr, oldArr.length + 1);
        for (int i = 0; i < newArr.length; i++) {
            if (i < index) {
                newArr[i] = oldArr[i];
            } else if (i == index) {
                newArr[i] = 0x1b;
            } else if (i == index + 1) {
                newArr[i] = letter;
            } else {
                newArr[i] = oldArr[i - 1];
            }
        }
        return newArr;
    }

    /**
     * 为指令填写长度、校验位和数据尾，并转义特殊字节
     *
     * @param commandArray 待发送的指令
     * @return 处理后的指令
     */
    public static byte[] frameTail(byte[] commandArray) {
        // Writes into the caller's array. Byte 0 is never written, so the caller must place the
        // header there and leave bytes 1 and 2 and the last three free. The array needs at least
        // six bytes so the length field and the checksum slots do not overlap. If nothing needs
        // escaping, the same array is returned; otherwise a new, longer one is returned, and the
        // caller's array keeps the unescaped frame with the length, checksum and tail filled in.
        int step = 1;
        // Same rule as writeSpeed: a ten-byte array gets length 8, written as 00 08 in bytes 1 and
        // 2.
        int length = commandArray.length - 2;
        //1、1-2位表示数据长度
        commandArray[step++] = (byte) ((length >> 8) & 0xff);
        commandArray[step++] = (byte) ((length) & 0xff);

        //确认校验位
        int summation = 0;
        // The header is excluded, as in writeSpeed; the sum covers bytes 1 through size - 4.
        for (int i = 1; i < commandArray.length - 3; i++) {
            summation += (commandArray[i] & 0xff);
        }
        int size = commandArray.length;
        //summation
        summation = (0x10000 - summation & 0xffff);
        commandArray[size - 3] = (byte) ((summation >> 8) & 0xff);
        commandArray[size - 2] = (byte) ((summation) & 0xff);

        //增加数据尾
        commandArray[size - 1] = (byte) FRAME_END;

        //转义帧内的特殊字节
        for (int x = 1; x < commandArray.length - 1; x++) {
            // Same escape pass as in writeSpeed: each 0x55, 0x1b or 0xaa between header and tail
            // becomes 0x1b followed by 0xe7, 0x00 or 0xe8, and the frame grows by one byte per
            // escape.
            byte bit = commandArray[x];
            switch (bit) {
                case (byte) 0x55:
                    commandArray = insertArr(commandArray, (byte) 0xe7, x);
                    continue;
                case (byte) 0x1b:
                    commandArray = insertArr(commandArray, (byte) 0x00, x);
                    continue;
                case (byte) 0xaa:
                    commandArray = insertArr(commandArray, (byte) 0xe8, x);
                    continue;
                default:
                    break;
            }
        }
        // Callers must send this return value rather than the array they passed in, since escaping
        // may have produced a new array.
        return commandArray;
    }

}

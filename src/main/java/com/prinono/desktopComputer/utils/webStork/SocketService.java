/*
 * Bridges a WebSocket client to a serial port. Text commands arrive in onMessage, which reads
 * hex-pair fields, records a writeMode and writes bytes or ClassComm requests to innerSerialPort.
 * Serial output comes back through handler into readSerialData, which buffers it until a whole
 * frame is present. It then either forwards the frame or, for multi-step reads, adds its payload
 * to idRead and requests the next block. writeMode links each command to how its replies are
 * treated, and socket holds the connection answers go to.
 */
package com.prinono.desktopComputer.utils.webStork;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import android_serialport_api.InitSerialPort;

import com.prinono.desktopComputer.utils.SerialPortUtil;
import com.prinono.desktopComputer.utils.Utils;
import com.prinono.desktopComputer.utils.connectPort.ClassComm;

import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class SocketService extends WebSocketServer {
    /**
     * Server owner; it is told when a client disconnects and is stopped by the closeSocket
     * command.
     */
    private ServerManager _serverManager;
    /**
     * Connection that receives every reply; each incoming message overwrites it, so replies go to
     * whichever client spoke last.
     */
    private WebSocket socket = null;
    /**
     * Serial text buffered until it forms a recognized frame; it is cleared once that frame is
     * handled.
     */
    private String serialData = "";
    /**
     * Set by the last command; readSerialData uses it to decide whether a finished frame is
     * forwarded as is or is one step of a chained read, and resets it to 0 when a chain ends.
     */
    private int writeMode = 0;
    private String frameData = "";
    /**
     * Second copy of the incoming serial text that the chained-read steps decode; it is cleared
     * separately from serialData.
     */
    private String code1 = "";
    /**
     * Payload gathered across all steps of a chained read, sent as one framed answer at the end.
     */
    private String idRead="";
    /**
     * Countdown of the remaining multichannel rounds in the 887 to 890 loop.
     */
    private int number = 0;
    /**
     * Static, so every SocketService instance shares it, along with its static multichannel start
     * indices.
     */
    public static ClassComm comm = new ClassComm();
    /**
     * Read once at class initialization, so later reassignments of SerialPortUtil.floorSerial are
     * not seen here.
     */
    public static InitSerialPort innerSerialPort = SerialPortUtil.floorSerial;



    public SocketService(ServerManager serverManager,int port) throws UnknownHostException {
        // Binds to every local interface on the given port.
        super(new InetSocketAddress(port));
        this._serverManager = serverManager;
    }

    @Override
    public void onOpen(WebSocket webSocket, ClientHandshake clientHandshake) {
        Log.i("TAG", "Some one Connected...");
    }

    @Override
    public void onClose(WebSocket webSocket, int i, String s, boolean b) {
        // Lets the manager drop the departed connection.
        this._serverManager.UserLeave(webSocket);
    }

    @Override
    public void onMessage(WebSocket webSocket, String s) {
        Log.i("SocketService","OnMessage:"+s.toString());
        // Replies go to the most recent sender, and the handler is registered on every message
        // before any bytes are written to the port.
        socket = webSocket;
        SerialPortUtil.initReceiveHandler(handler);
        // A bare "AA" sends the single byte 0xAA; writeMode 170 has no case in readSerialData, so
        // the reply frame is not passed to the client.
        if (s.length() == 2 && s.equals("AA")) {
            writeMode = 170;
            byte[] bytes = {(byte) 0xAA};
            innerSerialPort.sendSerialPort(bytes);
        } else if ("55".equals(s.substring(0, 2)) && "AA".equals(s.substring(s.length() - 2))) {
            byte[] bin = Utils.HexStringToBytes(s);
            switch (s.substring(6, 8)) {
                case "02":
                    if (s.substring(12, 14).equals("00")) {
                        if (s.substring(14, 16).equals("11")) {
                            innerSerialPort.sendSerialPort(bin);
                        }else{
                            // Each listed ninth byte picks a writeMode that is then passed to
                            // comm.WriteSpeed; an unlisted value leaves writeMode unchanged, and
                            // WriteSpeed still runs with that old value.
                            switch (s.substring(16, 18)) {
                                case "00":
                                    writeMode = 200;
                                    break;
                                case "01":
                                    writeMode = 211;
                                    break;
                                case "02":
                                    writeMode = 222;
                                    break;
                                case "03":
                                    writeMode = 233;
                                    break;
                                case "04":
                                    writeMode = 244;
                                    break;
                                case "05":
                                    writeMode = 255;
                                    break;
                                case "06":
                                    writeMode = 266;
                                    break;
                                case "07":
                                    writeMode = 277;
                                    break;
                                case "08":
                                    writeMode = 288;
                                    break;
                                case "09":
                                    innerSerialPort.sendSerialPort(bin);
                                    return;
                                /*多通道*/
                                case "0A":
                                case "10":
                                case "11":
                                case "12":
                                case "13":
                                case "14":
                                case "15":
                                case "16":
                                case "17":
                                case "20":
                                case "21":
                                case "22":
                                case "23":
                                case "24":
                                case "25":
                                case "26":
                                case "27":
                                    writeMode = 2000;
                                    // The two characters of the ninth byte, for example "12", are
                                    // combined by Utils.uniteBytes into one byte and passed with
                                    // 201 to readMultichannel; writeMode 2000 makes every reply
                                    // frame go to the client unchanged.
                                    byte[] mix = s.substring(16, 18).getBytes();
                                    byte mixByte = Utils.uniteBytes(mix[0], mix[1]);
                                    comm.readMultichannel(innerSerialPort, 201, mixByte);
                                    return ;
                            }
                            comm.WriteSpeed(innerSerialPort,writeMode);
                        }
                    } else if (s.substring(12, 14).equals("01")) {
                        innerSerialPort.sendSerialPort(bin);
                    }

                    break;
                case "0F":
                    // Seventh byte 00 only logs; any other value forwards the frame under
                    // writeMode 1600, whose reply is passed on unchanged.
                    if (s.substring(12, 14).equals("00")) {
                        System.out.println("上位机写入");
                    } else {
                        System.out.println("ID芯片写入： ");
                        writeMode = 1600;
                        innerSerialPort.sendSerialPort(bin);
                    }
                    break;
                case "05":
                    // Values 00 to 03 forward the frame under writeMode 5, 501, 502 or 503;
                    // readSerialData has no case for these, so it does not send their reply frames
                    // to the client.
                    switch (s.substring(12, 14)) {
                        case "00":
                            writeMode = 5;
                            innerSerialPort.sendSerialPort(bin);
                            break;
                        case "01":
                            writeMode = 501;
                            innerSerialPort.sendSerialPort(bin);
                            break;
                        case "02":

                            writeMode = 502;
                            innerSerialPort.sendSerialPort(bin);
                            break;
                        case "03":
                            writeMode = 503;
                            innerSerialPort.sendSerialPort(bin);
                            break;
                        case "05":

                        case "10": //通道选择
                        case "11":
                        case "12":
                        case "13":
                        case "14":
                        case "15":
                        case "16":
                        case "17":
                        case "20":
                        case "21":
                        case "22":
                        case "23":
                        case "24":
                        case "25":
                        case "26":
                        case "27":
                            // The seventh byte's two characters become one byte for
                            // readMultichannel with 5; writeMode is not changed here, so replies
                            // are handled under whatever mode was already set.
                            byte old = s.substring(12, 14).getBytes()[0];
                            byte old1 = s.substring(12, 14).getBytes()[1];
                            byte newByte = Utils.uniteBytes(old, old1);
                            comm.readMultichannel(innerSerialPort, 5, newByte);
                            return;

                    }
                    break;
                case "08": {
                    System.out.println("08读取ID卡");
                    // Starts the chained read; readSerialData then moves writeMode through 470 to
                    // 480 one reply at a time.
                    writeMode = 80;
                    comm.WriteSpeed(innerSerialPort,80);
                    break;
                }
                case "06":
                    // Replies in mode 6 go to the client unchanged.
                    writeMode = 6;
                    comm.WriteSpeed(innerSerialPort,6);
                    break;
                case "01":
                    writeMode = 1;
                    // Fixed request passed through SerialPortUtil.frameTail before sending; mode 1
                    // forwards its reply unchanged.
                    byte[] bytes = new byte[]{0x55, 0x00, 0x00, 0x01, 0x01, 0x01, 0x01, 0x00, 0x00, 0x00};
                    byte[] bs = SerialPortUtil.frameTail(bytes);
                    innerSerialPort.sendSerialPort(bs);
                    break;
            }
        } else if (s.equals("closeSocket")) {
            // Writes speed 0 through SerialPortUtil before stopping the server.
            SerialPortUtil.writeSpeed(0);
            _serverManager.Stop();
        }
    }

    @Override
    public void onError(WebSocket webSocket, Exception e) {
        Log.i("TAG","Socket Exception:"+e.toString());
    }


    /**
     * Receives each chunk of serial text from handler. Chunks pile up until serialData matches one
     * of three shapes: exactly "55", a block starting FF1A0000 and ending FFFFFFFF, or a frame
     * starting 55 and ending AA. Text that matches none of these stays buffered and grows with the
     * next chunk.
     */
    private void readSerialData(String string){
        System.out.println("进入readSerialData--------");
        System.out.println(serialData);
        serialData += string;
        code1 = code1 + string;
        if ((serialData.length() == 2) && serialData.equals("55")) {
            // A lone "55" is answered with this fixed 24-byte message; code1 is not cleared here
            // and keeps the "55".
            byte[] binary = {(byte) 0x01, 0x00, 0x00, 0x05, 0x00, 0x00, 0x00, (byte) 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0x00, 0x06};
            innerSerialPort.sendSerialPort(binary);
            serialData = "";
        }else if(serialData.startsWith("FF1A0000") && serialData.endsWith("FFFFFFFF")){
            // Blocks from FF1A0000 to FFFFFFFF are forwarded as is, whatever writeMode holds.
            socketSendMessage(socket,serialData);
            serialData = "";
            code1 = "";
        }else if(serialData.startsWith("55") && serialData.endsWith("AA")){
            // writeMode decides what a complete 55…AA frame means; a mode with no case here leaves
            // the frame unsent, but serialData is still cleared below.
            switch (writeMode) {
                // 读取不同信息 流程不同，按需添加
                case 80:
                    // Each step decodes code1 with Utils.analyticalData, keeps the payload from
                    // character 20 to six characters before the end, clears code1 and requests the
                    // next block. The replies for mode 80 and modes 470 through 480, twelve in
                    // all, are handled in that order, each one triggering the next request.
                    frameData = Utils.analyticalData(code1);

                    idRead += frameData.substring(20, frameData.length() - 6);

                    code1 = "";
                    writeMode = 470;
                    comm.WriteSpeed(innerSerialPort,writeMode);
                    break;
                case 470:
                    frameData = Utils.analyticalData(code1);

                    idRead += frameData.substring(20, frameData.length() - 6);
                    code1 = "";
                    writeMode = 471;
                    comm.WriteSpeed(innerSerialPort,writeMode);
                    break;
                case 471:
                    frameData = Utils.analyticalData(code1);
                    idRead += frameData.substring(20, frameData.length() - 6);

                    code1 = "";
                    writeMode = 472;
                    comm.WriteSpeed(innerSerialPort,writeMode);
                    break;
                case 472:
                    frameData = Utils.analyticalData(code1);
                    idRead += frameData.substring(20, frameData.length() - 6);

                    code1 = "";
                    writeMode = 473;
                    comm.WriteSpeed(innerSerialPort,writeMode);
                    break;
                case 473:
                    frameData = Utils.analyticalData(code1);
                    idRead += frameData.substring(20, frameData.length() - 6);

                    code1 = "";
                    writeMode = 474;
                    comm.WriteSpeed(innerSerialPort,writeMode);
                    break;
                case 474:
                    frameData = Utils.analyticalData(code1);

                    idRead += frameData.substring(20, frameData.length() - 6);
                    code1 = "";
                    writeMode = 475;
                    comm.WriteSpeed(innerSerialPort,writeMode);
                    break;
                case 475:
                    frameData = Utils.analyticalData(code1);

                    idRead += frameData.substring(20, frameData.length() - 6);

                    code1 = "";
                    writeMode = 476;
                    comm.WriteSpeed(innerSerialPort,writeMode);
                    break;
                case 476:
                    frameData = Utils.analyticalData(code1);

                    idRead += frameData.substring(20, frameData.length() - 6);


                    code1 = "";
                    writeMode = 477;
                    comm.WriteSpeed(innerSerialPort,writeMode);
                    break;
                case 477:
                    frameData = Utils.analyticalData(code1);

                    idRead += frameData.substring(20, frameData.length() - 6);

                    code1 = "";
                    writeMode = 478;
                    comm.WriteSpeed(innerSerialPort,writeMode);
                    break;
                case 478:
                    frameData = Utils.analyticalData(code1);
                    idRead += frameData.substring(20, frameData.length() - 6);
                    code1 = "";
                    writeMode = 479;
                    comm.WriteSpeed(innerSerialPort,writeMode);
                    break;
                case 479:
                    frameData = Utils.analyticalData(code1);
                    idRead += frameData.substring(20, frameData.length() - 6);

                    code1 = "";
                    writeMode = 480;
                    comm.WriteSpeed(innerSerialPort,writeMode);
                    break;
                case 480:
                    frameData = Utils.analyticalData(code1);
                    idRead += frameData.substring(20, frameData.length() - 6);
                    // Two characters, from 12 to 10 before the end of the last block, are read as
                    // hex and give a round count. "00" or "01" ends the read and sends idRead;
                    // "03", for example, sets number to 2 and starts the 887 to 890 rounds.
                    String now = frameData.substring(frameData.length() - 12, frameData.length()-10);
                    if(now.equals("00") || now.equals("01")){
                        convertSendData(socket,idRead);
                        idRead = "";
                        writeMode = 0;
                    }else {
                        number = Integer.parseInt(now,16);
                        number--;
                        writeMode = 887;
                        comm.WriteSpeed(innerSerialPort,writeMode);
                    }

                    code1 = "";
                    break;

                    /*---多通道---*/
                case 887:
                    // Each multichannel round reads four more blocks (887 to 890) and appends
                    // their payloads to idRead.
                    frameData = Utils.analyticalData(code1);
                    idRead += frameData.substring(20, frameData.length() - 6);

                    code1 = "";
                    writeMode = 888;
                    comm.WriteSpeed(innerSerialPort,writeMode);
                    break;
                case 888:
                    frameData = Utils.analyticalData(code1);
                    idRead += frameData.substring(20, frameData.length() - 6);


                    code1 = "";
                    writeMode = 889;
                    comm.WriteSpeed(innerSerialPort,writeMode);
                    break;
                case 889:
                    frameData = Utils.analyticalData(code1);
                    idRead += frameData.substring(20, frameData.length() - 6);

                    code1 = "";
                    writeMode = 890;
                    comm.WriteSpeed(innerSerialPort,writeMode);
                    break;
                case 890:
                    frameData = Utils.analyticalData(code1);
                    idRead += frameData.substring(20, frameData.length() - 6);
                    code1 = "";
                    // With number at 2, the first 890 step decrements it to 1 and repeats with the
                    // four ClassComm start indices moved 16 further on. The second step reaches 0
                    // and finishes, so two rounds run, one fewer than the count read at 480.
                    if(--number > 0){
                        ClassComm.multichannelStartIndex1 += 16;
                        ClassComm.multichannelStartIndex2 += 16;
                        ClassComm.multichannelStartIndex3 += 16;
                        ClassComm.multichannelStartIndex4 += 16;
                        writeMode = 887;
                        comm.WriteSpeed(innerSerialPort,writeMode);
                    }else{
                        // Puts the start indices back to 16, 20, 24 and 28 so a later read does
                        // not inherit the offsets this one added.
                        ClassComm.multichannelStartIndex1 = 16;
                        ClassComm.multichannelStartIndex2 = 20;
                        ClassComm.multichannelStartIndex3 = 24;
                        ClassComm.multichannelStartIndex4 = 28;
                        convertSendData(socket,idRead);
                        idRead = "";
                        code1 = "";
                        writeMode = 0;
                    }
                    break;

                // 直接转发完整帧
                case 2000:
                case 200:
                case 211:
                case 222:
                case 233:
                case 244:
                case 255:
                case 266:
                case 277:
                case 288:
                case 1:
                case 6:
                case 1600: // id芯片
                    // Single-frame modes: the raw frame text goes straight to the client.
                    System.out.println("serialData字符长度: " + serialData.length());
                    socketSendMessage(socket,serialData);
                    code1 = "";
                    break;
            }
            // Cleared for every 55…AA frame, whether or not it was sent.
            serialData = "";

        }
    }


    @Override
    public void onStart() {

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * readSerialData runs on that thread. Only messages whose what is 0x0105 are used, and their
     * serial text is taken from msg.obj.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0x0105){
                String string = msg.obj.toString();
                readSerialData(string);
            }
        }
    };
    /**
     * Wraps the hex payload ss in a frame and sends it. Byte 0 is 0x55, bytes 1–2 hold the length,
     * 3–7 fixed values and 8–9 the payload size, followed by the payload, two checksum bytes and a
     * final 0xAA. For a 3-byte payload the array has 16 bytes: bytes 8–9 are 00 03, the data fills
     * 10–12, the checksum sits at 13–14 and 0xAA at 15.
     */
    private void convertSendData(WebSocket socket,String ss){
        byte[] retBytes = Utils.HexStringToBytes(ss);
        byte[] head = new byte[13];
        head[0] = (byte) 0x55;
        head[3] = (byte) 0x08;
        head[4] = (byte) 0x01;
        head[5] = (byte) 0x01;
        head[6] = (byte) 0x00;
        head[7] = (byte) 0x00;
        head[8] = (byte) ((retBytes.length >> 8) & 0xFF); // 数据长度
        head[9] = (byte) (retBytes.length & 0xFF);
        // 帧头之后放入数据，末尾留出校验和与帧尾
        byte[] start = Arrays.copyOf(head, 13 + retBytes.length);
        for (int i = 0; i < retBytes.length; i++) {
            start[i + 10] = retBytes[i];
        }
        int length = 0; // 数据长度 去除55 % AA
        // The loop only sets length to start.length - 2, which is 14 in the 3-byte example,
        // leaving out the first and last byte.
        for (int i = 0; i < start.length - 2; i++) {
            length++;
        }
        start[1] = (byte) (length >> 8 & 0xFF);
        start[2] = (byte) (length & 0xFF);
        short sum = 0;
        // Adds bytes 1 through the last payload byte as unsigned values; only the low 16 bits are
        // used, so overflow of the short does not change the result.
        for (int i = 1; i < start.length - 3; i++) {
            sum += start[i] & 0xFF;
        }
        // The checksum makes the 16-bit total of byte 1 through the checksum come to zero; a sum
        // of 0x0123, for example, gives 0xFEDD. A sum that is a multiple of 0x10000 yields
        // 0x10000, which is stored as 00 00.
        int data_sum = 0x10000 - (sum & 0xFFFF);
        start[start.length - 3] = (byte) (data_sum >> 8 & 0xFF);
        start[start.length - 2] = (byte) (data_sum & 0xFF);
        start[start.length - 1] = (byte) 0xAA;
        // Each 0x55, 0x1B or 0xAA between the first and last byte, checksum included, is passed to
        // comm.insertArr with its paired byte (0xE7, 0x00 or 0xE8) at its index. start.length is
        // read again on each pass, so a grown array is scanned to its new end.
        for (int i = 1; i < start.length - 1; i++) {
            switch (start[i]) {
                case 0x55:
                    start = comm.insertArr(start, (byte) 0xE7, i);
                    break;
                case 0x1B:
                    start = comm.insertArr(start, (byte) 0x00, i);
                    break;
                case (byte) 0xAA:
                    start = comm.insertArr(start, (byte) 0xE8, i);
                    break;
            }
        }
        String result = "";
        // Strips whatever spaces and 0x prefixes Utils.ByteToHexString produces, leaving plain hex
        // pairs.
        String s = Utils.ByteToHexString(start).trim();
        String[] split = s.split(" ");
        for (int j = 0; j < split.length; j++) {
            result += split[j];
        }
        String str = result.replaceAll("0x", "");
        System.out.println("字符长度: " + str.length());
        socketSendMessage(socket,str);
    }




    /**
     * Sends string on conn and does nothing while no connection is known. Text over 8000
     * characters is cut into 2 parts, over 20000 into 4 and over 40000 into 8, with an 800 ms
     * pause on the calling thread after each part. For example, 30000 characters give four parts
     * of 7500; 8001 characters give parts of 4000 and 4001, because the last part takes the
     * remainder.
     */
    private void socketSendMessage(WebSocket conn, String string) {
        if(conn != null){
            int length = string.length();
            int count = 0;
            int num = 0;
            if (length > 40000)
            {
                count = 8;
                num = string.length() / 8;
            }else if (string.length() > 20000){
                count = 4;
                num = string.length() / 4;
            }else if (string.length() > 8000)
            {
                count = 2;
                num = string.length() / 2;
            }

            if (count > 0){
                for (int i = 0; i < count; i++)
                {
                    String s = string.substring(i * num, (i + 1) * num);
                    if (i == (count - 1))
                    {
                        s = string.substring(i * num);
                    }
                    conn.send(s);
                    try {
                        Thread.sleep(800);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }else {
                conn.send(string);
            }
        }
    }
}

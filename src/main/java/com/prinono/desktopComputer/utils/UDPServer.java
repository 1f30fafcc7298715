/*
 * Runnable that binds UDP port 6601 and loops forever on receive, so it must run on its own
 * thread. Each datagram is converted to hex, the sender's IP is stored in shared preferences under
 * remoteIp, and the hex is passed to reply. reply appends it to the data field until the buffer
 * starts with "55" and ends with "AA", then parses that frame and clears the buffer. Any exception
 * ends the loop and the thread.
 */
package com.prinono.desktopComputer.utils;

import android.content.SharedPreferences;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

public class UDPServer implements Runnable{
    private static final int PORT = 6601;
    /**
     * One buffer is reused for every packet, and longer datagrams are truncated to 2048 bytes.
     */
    private byte[] msg = new byte[2048];
    private String data = "";
    private SharedPreferences sharedPreferences;

    public UDPServer(SharedPreferences sharedPreferences){
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public void run(){
        DatagramPacket packet = new DatagramPacket(msg, msg.length);
        try {
            // The socket is created unbound so that address reuse can be set before bind.
            DatagramSocket socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            SocketAddress socketAddress = new InetSocketAddress(PORT);
            socket.bind(socketAddress);
            while (true){
                socket.receive(packet);
                String remoteIP = packet.getAddress().getHostAddress();
                // Only the first getLength bytes are converted, so leftovers from an earlier,
                // longer packet are ignored.
                String dataString = Utils.ByteToHexString(packet.getData(), packet.getLength());
                int remotePort = packet.getPort();
                System.out.println("来自" + remoteIP + ":" + remotePort + ":" + dataString);
                // commit writes synchronously on this thread, and each packet overwrites the
                // previous sender's address.
                sharedPreferences.edit().putString("remoteIp", remoteIP).commit();
                reply(dataString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void reply(String revInsStr){
        // The data field persists across packets, so a frame split over several datagrams is
        // joined here before being checked.
        data += revInsStr;
        if("AA".equals(data)){
            data = "";
        }else if(data.startsWith("55") && data.endsWith("AA")){
            data = Utils.analyticalData(data);
            // Characters 12 and 13 of the parsed string decide the branch, and a parsed string
            // shorter than 14 characters throws into run's catch, which stops the server.
            if(data.substring(12, 14).equals("01")){
                System.out.println("UDP建立连接");
                SerialPortUtil.writeSpeed(101);
            }else{
                System.out.println("UDP查找设备");
            }
            data = "";
        }
    }


}

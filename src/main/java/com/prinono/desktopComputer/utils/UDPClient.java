/*
 * Sends one UDP datagram holding the given bytes to the given host and port, using a new socket
 * that is closed afterwards. The constructor's arguments replace all three field defaults, so each
 * send uses what was passed in.
 */
package com.prinono.desktopComputer.utils;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UDPClient {

  /**
   * Used only as the field default, which the constructor always overwrites.
   */
  private static final int SERVER_PORT = 6601; // 服务器端口（必须与目标服务器端口一致）

  private DatagramSocket dSocket = null;
  private byte[] msg = new byte[10];
  private String remoteIp = "192.168.1.233";
  private int port = SERVER_PORT;

  public UDPClient(byte[] msg, String remoteIp, int port) {
    super();
    this.msg = msg;
    this.remoteIp = remoteIp;
    this.port = port;
  }

  public String send() {
    StringBuilder sBulider = new StringBuilder();
    InetAddress address = null;
    try {
      // Name resolution can block on DNS, and a failure is only logged before the send is still
      // attempted.
      address = InetAddress.getByName(remoteIp);
    } catch (UnknownHostException e1) {
      e1.printStackTrace();
    }
    try {
      // A new socket on an ephemeral port is opened on each call and closed in finally, so no
      // reply can be read on it.
      dSocket = new DatagramSocket();
      Log.d("服务器：", "正在连接服务器...");
      DatagramPacket dPacket = new DatagramPacket(msg, msg.length, address, port);
      dSocket.send(dPacket);
      Log.d("客户端:", "目标服务器====>" + address);
      Log.d("消息：", "消息发送成功!");
    } catch (SocketException | IllegalArgumentException e) {
      e.printStackTrace();
      Log.d("服务器：", "服务器连接失败.");
    } catch (IOException e) {
      e.printStackTrace();
      Log.d("消息：", "消息发送失败.");
    } finally {
      msg.clone();
      if (dSocket != null) {
        dSocket.close();
      }
    }
    // Nothing appends to the builder, so the result is always an empty string.
    return sBulider.toString();
  }
}

/*
 * Owns at most one SocketService at a time. Start builds and starts a new one on the given port,
 * Stop detaches the current one and stops it, and UserLeave only logs a client's disconnect.
 */
package com.prinono.desktopComputer.utils.webStork;

import android.util.Log;

import org.java_websocket.WebSocket;

/**
 * WebSocket服务管理：开启、关闭上位机通讯服务
 */
public class ServerManager {
    private SocketService socketService = null;

    /**
     * Returns false when building or starting the service throws; the exception is printed and not
     * rethrown.
     */
    public boolean Start(int port) {
        try {
            //已停止的服务不能再次启动，每次新建
            socketService = new SocketService(this, port);
            // Address reuse lets a restart bind a port that a just-stopped service still holds in
            // TIME_WAIT.
            socketService.setReuseAddr(true);
            socketService.start();
            Log.i("ServerManager", "服务开启，端口：" + port);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean Stop() {
        // The field is cleared before stopping, so a second Stop call finds null and returns at
        // once.
        SocketService service = socketService;
        socketService = null;
        if (service == null) {
            return true;
        }
        try {
            // Waits up to 1000 ms for the service to close its connections.
            service.stop(1000);
        } catch (InterruptedException e) {
            //在服务自身的线程中关闭时，关闭过程会中断该线程
            Log.i("ServerManager", "服务已关闭");
        }
        // Reports success whether or not the stop was interrupted.
        return true;
    }

    public void UserLeave(WebSocket socket) {
        Log.i("ServerManager", "上位机断开连接：" + socket.getRemoteSocketAddress());
    }
}

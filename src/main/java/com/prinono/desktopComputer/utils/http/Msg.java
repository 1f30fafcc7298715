/*
 * Holds a command string and a map of fields to send to the server; setMsg copies chosen keys from
 * another map into the held map.
 */
package com.prinono.desktopComputer.utils.http;

import java.util.List;
import java.util.Map;

/**
 * 此类用于定义，向服务器发送信息的格式
 */
public class Msg {
    //一个存放要向服务器传输的信息的Map集合
    private Map<String, Object> msg;
    //一个用来表示指令的形符
    private String cmd;

    public Msg(Map<String, Object> msg, String cmd) {
        this.msg = msg;
        this.cmd = cmd;
    }

    public Map<String, Object> getMsg() {
        return msg;
    }

    /**
     * Each listed key is copied with its value cast to String, so a non-String value throws. A
     * missing key stores null, and the held map must be non-null and mutable.
     */
    public void setMsg(Map<String,Object> data, List<String> key) {
        for(int i=0;i<key.size();i++){
            String keyStr = key.get(i);
            String valueStr = (String) data.get(keyStr);
            this.msg.put(keyStr,valueStr);
        }
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
}

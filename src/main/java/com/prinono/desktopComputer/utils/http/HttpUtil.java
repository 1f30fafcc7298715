/*
 * Sends a Msg as JSON by POST, or downloads a hex payload by a two-step GET, each on a newly
 * started thread. Results go to whichever listener the chosen constructor set. A CallBack gets the
 * HTTP status, and hex downloads post Handler message 275 with the hex string or 274 on failure.
 * The default handler passes these on to DownloadIdCardCall. Before posting, the hex path also
 * registers the handler with SerialPortUtil.
 */
package com.prinono.desktopComputer.utils.http;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prinono.desktopComputer.database.LiteDatabase;
import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.Language;
import com.prinono.desktopComputer.utils.SerialPortUtil;
import com.prinono.desktopComputer.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 通过okhttp类库发送http请求
 */
public class HttpUtil {
    private SQLiteDatabase sqldb;
    private LiteDatabase db;
    private CallBack callBack;
    private DownloadIdCardCall downloadIdCardCall;
    private String TAG = "HttpUitl";
    private OkHttpClient client = new OkHttpClient();
    private String url;
    private MediaType type = MediaType.parse("application/json;charset=utf-8");
    /**
     * The no-argument Handler binds to the constructing thread's Looper, and this initializer runs
     * for every constructor, so an HttpUtil must be created on a thread that has a Looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Both cases call downloadIdCardCall, which only the DownloadIdCardCall
                // constructor sets.
                case 274://下载失败
                    downloadIdCardCall.downloadFailure(Language.downloadError);
                    break;
                case 275://接收HEX成功
                    // msg.obj carries the hex text built on the worker thread; handling runs on
                    // the handler's Looper thread.
                    String resultHexString = msg.obj.toString();
                    downloadIdCardCall.DownloadIdCard(resultHexString);
                    break;
            }
        }
    };


    public HttpUtil(String url) {
        this.url = url;
    }

    public HttpUtil(String url, CallBack callBack) {
        this.url = url;
        this.callBack = callBack;
    }

    /**
     * Replaces the default handler, so messages 274 and 275 go to the caller's handler instead of
     * DownloadIdCardCall.
     */
    public HttpUtil(String url, Handler handler) {
        this.url = url;
        this.handler = handler;
    }

    public HttpUtil(String url, DownloadIdCardCall downloadIdCardCall) {
        this.url = url;
        this.downloadIdCardCall = downloadIdCardCall;
    }


    /**
     * 发送请求
     *
     * @param msg：需要上传到服务器的信息
     */
    public void sendAgentInformation(Msg msg) {

        // Every call starts its own thread, so concurrent sends have no ordering between them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //将集合转为json字符串
                    String json = JSONObject.toJSON(msg).toString();
                    //打印信息
                    Log.i("发送消息", json);
                    //获取请求提，并使用json类型
                    RequestBody body = RequestBody.create(type, json);
                    //创建请求
                    Request request = new Request.Builder().url(url).post(body).build();
                    //发送请求
                    Response response = client.newCall(request).execute();

                    //获取响应的code
                    int status = response.code();
                    //回调及各种消息提示
                    if (callBack != null) {
                        // Any status is delivered as text, for example "500" as well as "200";
                        // onError is reached only through an exception.
                        callBack.onSuccess(String.valueOf(status));
                    }
                    if (status == 200) {
                        Log.i("返回消息: ", "接收成功");
                    } else {
                        Log.i("返回消息: ", "接受失败===>" + response.message());
                    }
                    // Only the GetHexFile command reads the body as bytes and posts it as message
                    // 275.
                    if ("GetHexFile".equals(msg.getCmd())) {
                        SerialPortUtil.initReceiveHandler(handler);

                        // The body is hex-encoded whatever the status, so an error page would also
                        // be delivered as hex.
                        String resultHexString = Utils.ByteArrToHex(response.body().bytes());
                        Message message = handler.obtainMessage(275, 1, 1, resultHexString);
                        //将Message对象传给handler处理
                        handler.sendMessage(message);
                    }
                    response.close();

                } catch (Exception e) {
                    //发生错误时也提示服务器错误
                    e.printStackTrace();
                    if (callBack != null) {
                        //发生错误时也提示服务器错误
                        List<Map<String, String>> ResultMsgList = (List<Map<String, String>>) msg.getMsg().get("ResultMsg");
                        String serialnumber = ResultMsgList.get(0).get("SerialNumber") == null ? "" : ResultMsgList.get(0).get("SerialNumber").toString();
                        callBack.onError(serialnumber, e);

                    }
                    // A GetHexFile failure still posts 274, so the listener hears about network
                    // errors too; the obj value 1 is not read by the default handler.
                    if ("GetHexFile".equals(msg.getCmd())) {
                        SerialPortUtil.initReceiveHandler(handler);

                        //创建一个Message对象
                        Message message = handler.obtainMessage(274, 1, 1, 1);
                        //将Message对象传给handler处理
                        handler.sendMessage(message);
                    }
                }
            }
        }).start();

    }


    /**
     * 下载hex
     */
    public void sendHttpGetRequest() {
        // Fetches JSON from url, takes data.file, and downloads CS.downloadUrl + "api" + that
        // value. For a file value "/f.hex" the second request goes to downloadUrl followed by
        // "api/f.hex".
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //开启连接
                    MyRequest request = new MyRequest();
                    //连接并获取返回信息
                    String returnMessage = request.get(url);
                    //显示信息
                    System.out.println("返回信息: " + returnMessage);
                    //返回信息转换为json
                    JSONObject jsonObject = JSON.parseObject(returnMessage);
                    //获取data字段
                    jsonObject = (JSONObject) jsonObject.get("data");
                    //获取address的文件
                    String fileName = jsonObject.get("file").toString();
                    String tempUrl = CS.downloadUrl + "api" + fileName;
                    //请求下载ID信息
                    Request req = new Request.Builder().url(tempUrl).build();
                    Response response = client.newCall(req).execute();
                    //获取连接状态
                    int status = response.code();

                    // The status is only logged; the body below is hex-encoded and posted as 275
                    // regardless.
                    if (status == 200) {
                        Log.i("返回消息: ", "接收成功");
                    } else {
                        Log.i("返回消息: ", "接受失败===>" + response.message());
                    }
                    SerialPortUtil.initReceiveHandler(handler);
                    String resultHexString = Utils.ByteArrToHex(response.body().bytes());
                    Message message = handler.obtainMessage(275, 1, 1, resultHexString);
                    //将Message对象传给handler处理
                    handler.sendMessage(message);

                } catch (Exception e) {

                    SerialPortUtil.initReceiveHandler(handler);

                    //创建一个Message对象
                    Message message = handler.obtainMessage(274, 1, 1, 1);
                    //将Message对象传给handler处理
                    handler.sendMessage(message);
                    //连接失败捕获失败
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 转换类型
     *
     * @param obj
     * @param clazz 要转换为的类型
     * @param <T>
     * @return
     */
    public <T> List<T> castList(Object obj, Class<T> clazz) {
        // A non-list object yields an empty list; null elements pass through cast, and an element
        // of another type throws ClassCastException.
        List<T> result = new ArrayList<T>();
        if (obj instanceof List<?>) {
            for (Object o : (List<?>) obj) {
                result.add(clazz.cast(o));
            }
            return result;
        }
        return new ArrayList<T>();
    }
}

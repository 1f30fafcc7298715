/*
 * Posts a map as JSON synchronously on the calling thread and reports through a Handler: 512 when
 * the body's code is 200 or 0, and 1280 otherwise or on any exception. Static helpers also build a
 * TLS socket factory with the default managers, a trust manager that passes every check to the
 * platform default, and a hostname verifier that does the same. The instance's own client is built
 * without these helpers.
 */
package com.prinono.desktopComputer.utils.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 通过okhttp类库发送http请求
 */
public class HttpUtils {
    /**
     * One client with default settings is shared by every send on this instance.
     */
    private OkHttpClient client = new OkHttpClient().newBuilder()
            .build();
    private String url;
    private MediaType type = MediaType.parse("application/json;charset=utf-8");
    private Handler handler;



    public HttpUtils(String url,Handler handler) {
        this.url = url;
        this.handler = handler;
    }

    /**
     * 发送请求，结果通过handler返回
     */
    public  void sendAgentInformation(Map map) {
        // execute blocks, so this must be called off Android's main thread, where network calls
        // throw.
        try {
            //将集合转为json字符串
            String json = JSONObject.toJSONString(map);
            //获取请求提，并使用json类型
            RequestBody body = RequestBody.create(type, json);
            //创建请求
            Request request = new Request.Builder().url(url).post(body).build();
            //发送请求
            Response response = client.newCall(request).execute();
            // The body is read once as a string and parsed into a HashMap.
            HashMap<String,Object> responseMap = JSON.parseObject(response.body().string(), HashMap.class);
            // The code must be an Integer: a missing code fails on unboxing and another type fails
            // the cast, and both end in message 1280. For a body with code 0 and some data, the
            // data goes out as 512.
            int resCode1 = (Integer) responseMap.get("code");
            Message message;
            if(resCode1!=200&&resCode1!=0){
                message = handler.obtainMessage(1280, 1, 1,  responseMap.get("data"));
            }else{
                message = handler.obtainMessage(512, 1, 1,  responseMap.get("data"));

            }
            //将Message对象传给handler处理
            handler.sendMessage(message);

        } catch (Exception e) {
            //发生错误时也提示服务器错误
            e.printStackTrace();
            // obj is the exception's message text, which can be null.
            Message message = handler.obtainMessage(1280, 1, 1,  e.getMessage());
            //将Message对象传给handler处理
            handler.sendMessage(message);
        }
    }

    /**
     * 创建https请求使用的SSLSocketFactory
     */
    public static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key and trust managers make the SSLContext use the platform defaults.
            sc.init(null, null, new SecureRandom());

            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }

        // Returns null when the TLS context cannot be created, because that exception is
        // discarded.
        return ssfFactory;
    }

    /**
     * https证书校验类
     */
    public static class TrustAllManager implements X509TrustManager {
        /**
         * Looks up the platform default trust manager anew on every call; a null KeyStore selects
         * the system certificate store.
         */
        private static X509TrustManager defaultTrustManager() throws CertificateException {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("No default X509TrustManager");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Delegates to the default manager, so acceptance matches the platform's own rules.
            defaultTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Throws exactly when the default manager rejects the server chain.
            defaultTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            try {
                return defaultTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                // Falls back to an empty issuer list when no default manager is available.
                return new X509Certificate[0];
            }
        }
    }

    /**
     * https请求域名验证类
     */
    public static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Returns whatever the default HttpsURLConnection verifier decides.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }



}

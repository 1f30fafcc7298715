package com.prinono.desktopComputer.utils.http;

/**
 * onSuccess receives the HTTP status code as text, not the response body.
 */
public interface CallBack {
    /**
     * 自定义回调函数
     *
     * @param body ：响应码
     */
    void onSuccess(String body);

    /**
     * serialnumber comes from the first ResultMsg entry, or is empty when that entry has none.
     */
    void onError(String serialnumber, Exception e);
}

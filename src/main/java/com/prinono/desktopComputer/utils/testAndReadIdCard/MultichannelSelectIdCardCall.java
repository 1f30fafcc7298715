/*
 * Callback fired by the multichannel popup's confirm and cancel buttons.
 */
package com.prinono.desktopComputer.utils.testAndReadIdCard;

public interface MultichannelSelectIdCardCall {
    /**
     * 确定
     * */
    void confirm();
    /**
     * 取消
     * */
    void cancel();
}

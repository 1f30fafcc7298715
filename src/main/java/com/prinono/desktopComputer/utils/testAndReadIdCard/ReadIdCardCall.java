package com.prinono.desktopComputer.utils.testAndReadIdCard;

/**
 * Popups that start a card read or download implement this to redisplay themselves with the
 * result.
 */
public interface ReadIdCardCall {
    /**
     * 读卡成功
     * @param projectName 项目名称
     * @param barcode 项目条码
     * */
    void readSuccess(String projectName,String barcode);

    /**
     * 读卡失败
     * @param message 失败信息
     * */
    void readFailure(String message);
}

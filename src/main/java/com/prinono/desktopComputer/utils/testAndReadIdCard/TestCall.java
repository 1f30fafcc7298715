package com.prinono.desktopComputer.utils.testAndReadIdCard;

/**
 * 测试弹窗回调
 * */
public interface TestCall {
    /**
     * 扫码成功
     * @param value 数值
     * */
    void scanBarcode(String value);

    /**
     * 测试成功
     * @param serialNumber 流水号
     * */
    void testSuccess(String serialNumber);

    /**
     * 测试成功
     * @param serialNumber 流水号
     * @param flag 标志
     * */
    void testSuccess(String serialNumber,boolean flag);

    /**
     * 测试失败
     * @param data 失败文本
     * */
    void testFailure(String data);
}

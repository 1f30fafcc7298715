package com.prinono.desktopComputer.utils.testAndReadIdCard;

/**
 * 软件项目列表弹窗回调
 * */
public interface SelectIdCardCall {
    /**
     * 取消
     * */
    void cancel();
    /**
     * 确定进入测试
     * @param projectNumber 条码
     * */
    void confirm(String projectNumber);
}

/*
 * Holds signal-peak settings for a project: a project number, an algorithm code, start and end
 * positions and a signal count. Like SectionalData, it offers empty, number-only and full
 * constructors, and its accessors only store and return values. ProjectDetails keeps one instance
 * by reference, so changes made through either holder are shared.
 */
package com.prinono.desktopComputer.entity;

import java.io.Serializable;

/**
 * 信号峰算法数据
 */

public class SignalPeakData implements Serializable {
    /**
     * 项目总编号
     */
    private String projectNumber;

    /**
     * 信号算法
     */
    private int signalPeakAlgorithm;

    /**
     * 信号峰开始
     */
    private int signalPeakStart;

    /**
     * 信号峰结束
     */
    private int signalPeakEnd;

    /**
     * 信号数量
     */
    private int signalCount;

    /**
     * All ints start at 0 and projectNumber at null.
     */
    public SignalPeakData() {

    }

    /**
     * Only the project number is set; the algorithm, start, end and count remain 0.
     */
    public SignalPeakData(String projectNumber) {
        this.projectNumber = projectNumber;
    }

    /**
     * Arguments are stored in declaration order without checks, so an end smaller than the start
     * is kept as given.
     */
    public SignalPeakData(String projectNumber, int signalPeakAlgorithm,
                          int signalPeakStart, int signalPeakEnd, int signalCount) {
        this.projectNumber = projectNumber;
        this.signalPeakAlgorithm = signalPeakAlgorithm;
        this.signalPeakStart = signalPeakStart;
        this.signalPeakEnd = signalPeakEnd;
        this.signalCount = signalCount;
    }

    /**
     * 得到项目编号
     * @return
     */
    public String getProjectNumber() {
        return projectNumber;
    }

    /**
     * 设置项目编号
     * @param projectNumber
     */
    public void setProjectNumber(String projectNumber) {
        this.projectNumber = projectNumber;
    }

    /**
     * 得到信号峰算法
     * @return
     */
    public int getSignalPeakAlgorithm() {
        return signalPeakAlgorithm;
    }

    /**
     * 设置信号峰算法
     * @param signalPeakAlgorithm
     */
    public void setSignalPeakAlgorithm(int signalPeakAlgorithm) {
        this.signalPeakAlgorithm = signalPeakAlgorithm;
    }

    /**
     * 获取信号峰开始
     * @return
     */
    public int getSignalPeakStart() {
        return signalPeakStart;
    }

    /**
     * 设置信号峰开始
     * @param signalPeakStart
     */
    public void setSignalPeakStart(int signalPeakStart) {
        this.signalPeakStart = signalPeakStart;
    }

    /**
     * 获取信号峰结束
     * @return
     */
    public int getSignalPeakEnd() {
        return signalPeakEnd;
    }

    /**
     * 设置信号峰结束
     * @param signalPeakEnd
     */
    public void setSignalPeakEnd(int signalPeakEnd) {
        // Nothing compares this value with signalPeakStart.
        this.signalPeakEnd = signalPeakEnd;
    }

    /**
     * 获取信号数量
     * @return
     */
    public int getSignalCount() {
        return signalCount;
    }

    /**
     * 设置信号数量
     * @param signalCount
     */
    public void setSignalCount(int signalCount) {
        // Stored independently; the count is not derived from the start and end values.
        this.signalCount = signalCount;
    }
}

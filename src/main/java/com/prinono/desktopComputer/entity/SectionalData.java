/*
 * Holds a project number plus four integer codes: section number, curve number, processing method
 * and limiting conditions. Three constructors build it empty, with only the project number, or
 * with all five values. The getters and setters only store and return fields and apply no checks.
 */
package com.prinono.desktopComputer.entity;

import java.io.Serializable;

/**
 * 分时数据
 */
public class SectionalData implements Serializable {
    /**
     * 项目总编号
     */
    private String projectNumber;

    /**
     * 分时主编号
     */
    private int sectionNumber;

    /**
     * 曲线编号
     */
    private int curveNo;

    /**
     * 处理方法
     */
    private int processingMethod;

    /**
     * 限定条件
     */
    private int limitingConditions;

    /**
     * Leaves projectNumber null and the four ints at 0.
     */
    public SectionalData(){

    }

    /**
     * Sets only the project number; the four ints stay 0 until their setters run.
     */
    public SectionalData(String projectNumber) {
        this.projectNumber = projectNumber;
    }

    /**
     * Parameters follow the field order, so each argument lands in the field of the same name,
     * stored unchecked.
     */
    public SectionalData(String projectNumber, int sectionNumber,
                        int curveNo, int processingMethod, int limitingConditions) {
        this.projectNumber = projectNumber;
        this.sectionNumber = sectionNumber;
        this.curveNo = curveNo;
        this.processingMethod = processingMethod;
        this.limitingConditions = limitingConditions;
    }
    /** 得到项目编号
     * @return
     */
    public String getProjectNumber() {
        // Null after the no-arg constructor; nothing ties it to the projectNumber of a
        // ProjectDetails or SubprojectDetails that holds this object.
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
     * 获取分时主编号
     * @return
     */
    public int getSectionNumber() {
        return sectionNumber;
    }

    /**
     * 设置分时主编号
     * @param sectionNumber
     */
    public void setSectionNumber(int sectionNumber) {
        this.sectionNumber = sectionNumber;
    }

    /**
     * 获取曲线编号
     * @return
     */
    public int getCurveNo() {
        return curveNo;
    }

    /**
     * 设置曲线编号
     * @param curveNo
     */
    public void setCurveNo(int curveNo) {
        // SubprojectDetails also has a curveNo field; setting this one does not change that one.
        this.curveNo = curveNo;
    }

    /**
     * 获取处理方法
     * @return
     */
    public int getProcessingMethod() {
        return processingMethod;
    }

    /**
     * 设置处理方法
     * @param processingMethod
     */
    public void setProcessingMethod(int processingMethod) {
        this.processingMethod = processingMethod;
    }

    /**
     * 获取限定条件
     * @return
     */
    public int getLimitingConditions() {
        return limitingConditions;
    }

    /**
     * 设置限定条件
     * @param limitingConditions
     */
    public void setLimitingConditions(int limitingConditions) {
        this.limitingConditions = limitingConditions;
    }
}

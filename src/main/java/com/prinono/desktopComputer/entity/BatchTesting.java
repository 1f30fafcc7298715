/*
 * Plain data holder for one queued sample of a batch run: its project, test state and timing, its
 * place in the queue, and the patient's identity details. Each field is read and written through a
 * getter and setter pair with no checks, so any value a caller passes is stored as given.
 */
package com.prinono.desktopComputer.entity;

import java.io.Serializable;

/**
 * 批量检测（batch_testing表），字段与表的列一一对应
 */
public class BatchTesting implements Serializable {
    /**
     * Kept as a String, so leading zeros or letters in a serial are not lost to numeric
     * conversion.
     */
    private String serialNumber;//序列号
    private String projectName;//项目名称
    private String projectNumber;//项目编号
    private int currentState;//当前状态(0:未检测, 1:已检测)
    /**
     * Stored as a plain int; nothing here fixes its unit or range.
     */
    private int testTime;//检测时间
    private int number;//序号
    private int sampleType;//样本类型(0:尿, 1:全血 2:血清/血浆)
    private String name;//姓名
    private String address;//地址
    /**
     * Stored as an int code; this class does not define or check which codes are valid.
     */
    private int sex;//性别
    private String nation;//民族
    /**
     * Stored as free text; no date format is parsed or enforced here.
     */
    private String birthday;//生日
    /**
     * Kept as a String, so no characters are lost to numeric conversion.
     */
    private String idCard;//身份证号

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectNumber() {
        return projectNumber;
    }

    public void setProjectNumber(String projectNumber) {
        this.projectNumber = projectNumber;
    }

    public int getCurrentState() {
        return currentState;
    }

    /**
     * Accepts any int; the field comment defines only 0 and 1, and nothing here rejects other
     * values.
     */
    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    public int getTestTime() {
        return testTime;
    }

    public void setTestTime(int testTime) {
        this.testTime = testTime;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getSampleType() {
        return sampleType;
    }

    /**
     * Accepts any int; the field comment defines 0, 1 and 2, and other values pass through
     * unchecked.
     */
    public void setSampleType(int sampleType) {
        this.sampleType = sampleType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }
}

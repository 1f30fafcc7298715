/*
 * Gathers the settings of one project into a serializable record: identifying strings, many
 * integer settings, eight double values and four nested objects of types SubprojectDetails,
 * SignalPeakData, ReferenceRange and SectionalData. Data enters through the long constructor or
 * the setters and leaves through the getters; no method computes, validates or converts anything.
 * The long constructor fills everything except referenceRange, sectionalData, visible and
 * chipType, so those need their setters afterwards. Nested objects are held by reference, and the
 * projectNumber inside SubprojectDetails, SignalPeakData and SectionalData is never aligned with
 * this record's. Every nested type also implements Serializable, so the whole object graph can be
 * serialized together.
 */
package com.prinono.desktopComputer.entity;

import java.io.Serializable;

/**
 * Fields with no initializer start at Java defaults: null for the Strings and nested objects, 0
 * for ints and 0.0 for doubles.
 */
public class ProjectDetails implements Serializable {
    /**
     * 项目编号
     */
    private String projectNumber;
    /**
     * 项目名称
     */
    private String projectName;
    /**
     * 测试时间
     */
    private int testTime;
    /**
     * 产品批次
     */
    private String productBatch;
    /**
     * 检测区域
     */
    private int area;
    /**
     * 值算法
     */
    private int valueAlgorithm;
    /**
     * 温度补偿
     */
    private int temperatureCompensation;
    /**
     * 信号峰
     */
    private int signalPeak;
    /**
     * 对数处理
     */
    private int logProcess;
    /**
     * T线判断
     */
    private int tLineJudge;
    /**
     * T线表头数据
     */
    private int tLineHeaderData;
    /**
     * C线判断
     */
    private int cLineJudge;
    /**
     * C线数据
     */
    private int cLineData;
    /**
     * 有效时间
     */
    private int validTime;
    /**
     * 开始时间
     */
    private String startTime;
    /**
     * 结束时间
     */
    private String endTime;
    /**
     * 产品代码
     */
    private int productCode;
    /**
     * 曲线形态
     */
    private int curvePattern;
    /**
     * 编号曲线
     */
    private int numberCurve;
    /**
     * 结果编号
     */
    private int resultNumber;
    /**
     * 血清血浆
     */
    private double serumPlasma;
    /**
     * 质控物
     */
    private double qualityControl;
    /**
     * 尿样
     */
    private double urine;
    /**
     * 全血
     */
    private double wholeBlood;
    /**
     * 粪便
     */
    private double feces;
    /**
     * 其他
     */
    private double other;
    /**
     * 分泌物
     */
    private double secretions;
    /**
     * 保留
     */
    private double reserv;
    /**
     * 对数
     */
    private int logarithmic;
    /**
     * 分项详细信息
     */
    private SubprojectDetails subprojectDetails;


    /**
     * No constructor assigns this, so it is null until setReferenceRange runs; it is a separate
     * reference from the ReferenceRange inside subprojectDetails.
     */
    private ReferenceRange referenceRange;
    /**
     * 信号峰数据
     */
    private SignalPeakData signalPeakData;

    /**
     * Likewise never set by a constructor, and separate from the SectionalData that
     * subprojectDetails may hold.
     */
    private SectionalData sectionalData;
    /**
     * 可见状态
     */
    private int visible;
    /**
     * 芯片类型
     */
    private int chipType;
    /**
     * Leaves every field at its Java default; callers then fill the record through the setters.
     */
    public ProjectDetails() {
    }

    /**
     * 项目详细信息
     *
     * @param projectName
     * @param projectNumber
     * @param testTime
     * @param productBatch
     * @param area
     * @param valueAlgorithm
     * @param temperatureCompensation
     * @param signalPeak
     * @param logProcess
     * @param tLineJudge
     * @param tLineHeaderData
     * @param cLineJudge
     * @param cLineData
     * @param validTime
     * @param startTime
     * @param endTime
     * @param productCode
     * @param curvePattern
     * @param numberCurve
     * @param resultNumber
     * @param serumPlasma
     * @param qualityControl
     * @param urine
     * @param wholeBlood
     * @param feces
     * @param other
     * @param secretions
     * @param reserv
     * @param subprojectDetails
     * @param signalPeakData
     * @param logarithmic
     */
    public ProjectDetails(String projectName, String projectNumber, int testTime, String productBatch,
                          int area, int valueAlgorithm, int temperatureCompensation, int signalPeak,
                          int logProcess, int tLineJudge, int tLineHeaderData, int cLineJudge,
                          int cLineData, int validTime, String startTime, String endTime,
                          int productCode, int curvePattern, int numberCurve, int resultNumber,
                          double serumPlasma, double qualityControl, double urine,
                          double wholeBlood, double feces, double other,
                          double secretions, double reserv,
                          SubprojectDetails subprojectDetails, SignalPeakData signalPeakData, int logarithmic) {
        // The first two parameters are name then number, the reverse of the field order; both are
        // Strings, so swapped arguments still compile and the two values trade places.
        this.projectName = projectName;
        this.projectNumber = projectNumber;
        this.testTime = testTime;
        this.productBatch = productBatch;
        this.area = area;
        this.valueAlgorithm = valueAlgorithm;
        this.temperatureCompensation = temperatureCompensation;
        this.signalPeak = signalPeak;
        this.logProcess = logProcess;
        this.tLineJudge = tLineJudge;
        this.tLineHeaderData = tLineHeaderData;
        this.cLineJudge = cLineJudge;
        this.cLineData = cLineData;
        this.validTime = validTime;
        // Start and end times are kept as text; nothing here parses them or checks that the start
        // comes before the end.
        this.startTime = startTime;
        this.endTime = endTime;
        this.productCode = productCode;
        this.curvePattern = curvePattern;
        this.numberCurve = numberCurve;
        this.resultNumber = resultNumber;
        // The eight doubles from serumPlasma to reserv are copied as given; no range, sign or
        // total is enforced across them.
        this.serumPlasma = serumPlasma;
        this.qualityControl = qualityControl;
        this.urine = urine;
        this.wholeBlood = wholeBlood;
        this.feces = feces;
        this.other = other;
        this.secretions = secretions;
        this.reserv = reserv;
        // Both nested objects are stored by reference, not copied, so later changes made through
        // the caller's references are seen through this record too.
        this.subprojectDetails = subprojectDetails;
        this.signalPeakData = signalPeakData;
        // No parameter covers referenceRange, sectionalData, visible or chipType, so after this
        // constructor they remain null, null, 0 and 0.
        this.logarithmic = logarithmic;
    }

    /**
     * 得到项目名称
     * @return
     */
    public String getProjectName() {
        return projectName;
    }

    /**
     * 设置项目名称
     * @param projectName
     */
    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * 得到项目编号
     * @return
     */
    public String getProjectNumber() {
        // Null after the no-arg constructor until set; the projectNumber inside the nested objects
        // is a separate value that this getter never consults.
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
     * 得到测试时间
     * @return
     */
    public int getTestTime() {
        return testTime;
    }

    /**
     * 设置测试时间
     */
    public void setTestTime(int testTime) {
        // Any int is accepted, including zero or a negative value; no unit or range is checked
        // here.
        this.testTime = testTime;
    }

    /**
     * 得到产品批次
     * @return
     */
    public String getProductBatch() {
        return productBatch;
    }

    /**
     * 设置产品批次
     * @param productBatch
     */
    public void setProductBatch(String productBatch) {
        this.productBatch = productBatch;
    }

    /**
     * 得到检测区域
     * @return
     */
    public int getArea() {
        return area;
    }

    /**
     * 设置检测区域
     * @param area
     */
    public void setArea(int area) {
        this.area = area;
    }

    /**
     * 得到值算法
     * @return
     */
    public int getValueAlgorithm() {
        return valueAlgorithm;
    }

    /**
     * 设置值算法
     * @param valueAlgorithm
     */
    public void setValueAlgorithm(int valueAlgorithm) {
        this.valueAlgorithm = valueAlgorithm;
    }

    /**
     * 得到温度补偿
     * @return
     */
    public int getTemperatureCompensation() {
        return temperatureCompensation;
    }

    /**
     * 设置温度补偿
     * @param temperatureCompensation
     */
    public void setTemperatureCompensation(int temperatureCompensation) {
        this.temperatureCompensation = temperatureCompensation;
    }

    /**
     * 得到信号峰
     * @return
     */
    public int getSignalPeak() {
        return signalPeak;
    }

    /**
     * 设置信号峰
     * @param signalPeak
     */
    public void setSignalPeak(int signalPeak) {
        this.signalPeak = signalPeak;
    }

    /**
     * 得到对数处理
     * @return
     */
    public int getLogProcess() {
        return logProcess;
    }

    /**
     * 设置对数处理
     * @param logProcess
     */
    public void setLogProcess(int logProcess) {
        this.logProcess = logProcess;
    }

    /**
     * 得到t线判断
     * @return
     */
    public int getTLineJudge() {
        return tLineJudge;
    }

    /**
     * 设置t线判断
     * @param tLineJudge
     */
    public void settLineJudge(int tLineJudge) {
        this.tLineJudge = tLineJudge;
    }

    /**
     * 得到表头数据
     * @return
     */
    public int getTLineHeaderData() {
        return tLineHeaderData;
    }

    /**
     * 设置表头数据
     * @param tLineHeaderData
     */
    public void settLineHeaderData(int tLineHeaderData) {
        this.tLineHeaderData = tLineHeaderData;
    }

    /**
     * 得到C线判断
     * @return
     */
    public int getCLineJudge() {
        return cLineJudge;
    }

    /**
     * 设置C线判断
     * @param cLineJudge
     */
    public void setcLineJudge(int cLineJudge) {
        this.cLineJudge = cLineJudge;
    }

    /**
     * 得到C线数据
     * @return
     */
    public int getCLineData() {
        return cLineData;
    }

    /**
     * 设置C线数据
     * @param cLineData
     */
    public void setcLineData(int cLineData) {
        this.cLineData = cLineData;
    }

    /**
     * 得到有效时间
     * @return
     */
    public int getValidTime() {
        return validTime;
    }

    /**
     * 设置有效时间
     * @param validTime
     */
    public void setValidTime(int validTime) {
        // Stored unchecked; nothing here relates it to testTime or to the start and end times.
        this.validTime = validTime;
    }

    /**
     * 得到开始时间
     * @return
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * 设置开始时间
     * @param startTime
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * 得到结束时间
     * @return
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     * 设置结束时间
     * @param endTime
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * 得到产品编码
     * @return
     */
    public int getProductCode() {
        return productCode;
    }

    /**
     * 设置产品编码
     * @param productCode
     */
    public void setProductCode(int productCode) {
        this.productCode = productCode;
    }

    /**
     * 得到曲线样式
     * @return
     */
    public int getCurvePattern() {
        return curvePattern;
    }

    /**
     * 设置曲线样式
     * @param curvePattern
     */
    public void setCurvePattern(int curvePattern) {
        this.curvePattern = curvePattern;
    }

    /**
     * 得到编号曲线
     * @return
     */
    public int getNumberCurve() {
        return numberCurve;
    }

    /**
     * 设置编号曲线
     * @param numberCurve
     */
    public void setNumberCurve(int numberCurve) {
        this.numberCurve = numberCurve;
    }

    /**
     * 得到曲线结果编号
     * @return
     */
    public int getResultNumber() {
        return resultNumber;
    }

    /**
     * 设置曲线结果编号
     * @param resultNumber
     */
    public void setResultNumber(int resultNumber) {
        this.resultNumber = resultNumber;
    }

    /**
     * 得到血清血浆
     * @return
     */
    public double getSerumPlasma() {
        // Reads 0.0 when never set, so a stored zero cannot be told apart from an unset value.
        return serumPlasma;
    }

    /**
     * 设置血清血浆
     * @param serumPlasma
     */
    public void setSerumPlasma(double serumPlasma) {
        this.serumPlasma = serumPlasma;
    }

    /**
     * 得到质控物
     * @return
     */
    public double getQualityControl() {
        return qualityControl;
    }

    /**
     * 设置质控物
     * @param qualityControl
     */
    public void setQualityControl(double qualityControl) {
        this.qualityControl = qualityControl;
    }

    /**
     * 得到尿样
     * @return
     */
    public double getUrine() {
        return urine;
    }

    /**
     * 设置尿样
     * @param urine
     */
    public void setUrine(double urine) {
        this.urine = urine;
    }

    /**
     * 得到全血
     * @return
     */
    public double getWholeBlood() {
        return wholeBlood;
    }

    /**
     * 设置全血
     * @param wholeBlood
     */
    public void setWholeBlood(double wholeBlood) {
        this.wholeBlood = wholeBlood;
    }

    /**
     * 得到粪便
     * @return
     */
    public double getFeces() {
        return feces;
    }

    /**
     * 设置粪便
     * @param feces
     */
    public void setFeces(double feces) {
        this.feces = feces;
    }

    /**
     * 得到其他
     * @return
     */
    public double getOther() {
        return other;
    }

    /**
     * 设置其他
     * @param other
     */
    public void setOther(double other) {
        this.other = other;
    }

    /**
     * 得到分泌物
     * @return
     */
    public double getSecretions() {
        return secretions;
    }

    /**
     * 设置分泌物
     * @param secretions
     */
    public void setSecretions(double secretions) {
        this.secretions = secretions;
    }

    /**
     * 得到保留
     * @return
     */
    public double getReserv() {
        return reserv;
    }

    /**
     * 设置保留
     * @param reserv
     */
    public void setReserv(double reserv) {
        this.reserv = reserv;
    }

    /**
     * 得到对数
     * @return
     */
    public int getLogarithmic() {
        return logarithmic;
    }

    /**
     * 设置对数
     * @param logarithmic
     */
    public void setLogarithmic(int logarithmic) {
        // logarithmic and logProcess are separate fields; setting one leaves the other unchanged.
        this.logarithmic = logarithmic;
    }

    /**
     * 得到分项详情
     * @return
     */
    public SubprojectDetails getSubprojectDetails() {
        // Returns the held object itself, so edits made through the result change this record's
        // nested data; null after the no-arg constructor until set.
        return subprojectDetails;
    }

    /**
     * 设置分项详情
     * @param subprojectDetails
     */
    public void setSubprojectDetails(SubprojectDetails subprojectDetails) {
        this.subprojectDetails = subprojectDetails;
    }

    /**
     * Null unless setReferenceRange has run, since neither constructor assigns it.
     */
    public ReferenceRange getReferenceRange() {
        return referenceRange;
    }

    /**
     * Only replaces this record's reference; the ReferenceRange inside subprojectDetails is left
     * as it was, so the two may differ.
     */
    public void setReferenceRange(ReferenceRange referenceRange) {
        this.referenceRange = referenceRange;
    }

    /**
     * 得到信号峰数据
     * @return
     */
    public SignalPeakData getSignalPeakData() {
        return signalPeakData;
    }

    /**
     * 设置信号峰数据
     * @param signalPeakData
     */
    public void setSignalPeakData(SignalPeakData signalPeakData) {
        // Stores the reference as given; its own projectNumber is not aligned with this record's.
        this.signalPeakData = signalPeakData;
    }

    /**
     * Null unless setSectionalData has run, since neither constructor assigns it.
     */
    public SectionalData getSectionalData() {
        return sectionalData;
    }

    /**
     * Does not touch the SectionalData held by subprojectDetails, so the two can point at
     * different objects.
     */
    public void setSectionalData(SectionalData sectionalData) {
        this.sectionalData = sectionalData;
    }

    /**
     * Defaults to 0 from both constructors; only setVisible changes it, and any int is accepted.
     */
    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public int getChipType() {
        return chipType;
    }

    /**
     * Any int is stored; no code here maps the values, and the field stays 0 until this setter
     * runs.
     */
    public void setChipType(int chipType) {
        this.chipType = chipType;
    }
}

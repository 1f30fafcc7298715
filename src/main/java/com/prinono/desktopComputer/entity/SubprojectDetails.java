/*
 * Describes one subproject of a project: its project and section numbers, name, unit, integer
 * codes, numeric detection limits, curve and standard-point settings, concentration and response
 * text, a coefficient, and links to a ReferenceRange and a SectionalData. It can be built empty,
 * from a project number, from a project number and section number, or from most fields at once;
 * the remaining fields are filled by setters. The accessors only store and return values: no
 * limits are compared, no strings are parsed, and nothing keeps the nested objects' own numbers in
 * step with this object's. ProjectDetails holds an instance by reference.
 */
package com.prinono.desktopComputer.entity;

import java.io.Serializable;

/**
 * 分项详情
 */
public class SubprojectDetails implements Serializable{

    /**
     * 项目总编号
     */
    private String projectNumber;

    /**
     * 子项目编号
     */
    private int sectionNumber;

    /**
     * 子项目名称
     */
    private String subprojectsName;
    /**
     * 单位
     */
    private String unit;
    /**
     * 种类
     */
    private int species;
    /**
     * 计算公式
     */
    private int calculationFormula;
    /**
     * 检测范围下限
     */
    private double detectionRangeLowerLimit;
    /**
     * 检测范围上限
     */
    private double upperLimitDetection;
    /**
     * T线选择
     */
    private int tLineChoose;
    /**
     *  曲线No
     */
    private int curveNo;
    /**
     *  标准点数据数量
     */
    private int standardPointsDataQuantity;
    /**
     * 浓度
     */
    private String concentration;
    /**
     * 响应值
     */
    private String responseValues;
    /**
     * 参考范围
     */
    private ReferenceRange referenceRange;
    /**
     * 分时项目
     */
    private SectionalData sectionalData;

    /** 检测范围下低值限 */
    private String detectionRangeLowValue;

    /** 检测范围高值限 */
    private String detectionRangeTallValue;

    /** 分项系数 */
    private double subCoefficient;

    /**
     * Leaves all references and strings null and all numbers at 0 or 0.0.
     */
    public SubprojectDetails(){

    }

    /**
     * Only projectNumber is set; sectionNumber stays 0.
     */
    public SubprojectDetails(String projectNumber)
    {
       this.projectNumber=projectNumber;
    }

    /**
     * Sets only the project and section numbers, leaving every other field at its default.
     */
    public SubprojectDetails(String projectNumber,int sectionNumber)
    {
        this.projectNumber=projectNumber;
        this.sectionNumber=sectionNumber;
    }

    /**
     * sectionNumber is the thirteenth parameter, after responseValues, not second as in the
     * two-argument constructor. detectionRangeLowValue, detectionRangeTallValue and subCoefficient
     * have no parameter and stay null, null and 0.0.
     */
    public SubprojectDetails(String projectNumber,String subprojectsName, String unit, int species,
                             int calculationFormula, double detectionRangeLowerLimit, double upperLimitDetection, int tLineChoose,
                             int curveNo, int standardPointsDataQuantity, String concentration, String responseValues,
                             int sectionNumber, SectionalData sectionalData, ReferenceRange referenceRange) {
        this.projectNumber=projectNumber;
        this.subprojectsName = subprojectsName;
        this.unit = unit;
        this.species = species;
        this.calculationFormula = calculationFormula;
        this.detectionRangeLowerLimit = detectionRangeLowerLimit;
        this.upperLimitDetection = upperLimitDetection;
        this.tLineChoose = tLineChoose;
        this.curveNo = curveNo;
        this.standardPointsDataQuantity = standardPointsDataQuantity;
        // concentration and responseValues are kept as raw strings; nothing here parses them or
        // checks them against standardPointsDataQuantity.
        this.concentration = concentration;
        this.responseValues = responseValues;
        this.sectionNumber = sectionNumber;
        // Both nested objects are stored by reference, so edits made through the caller's
        // references show up here.
        this.sectionalData = sectionalData;
        this.referenceRange = referenceRange;
    }

    /**
     * 获取项目编号
     * @return
     */
    public String getProjectNumber() {
        // Null after the no-arg constructor; independent of the projectNumber inside
        // sectionalData.
        return projectNumber;
    }

    /**
     * 设置项目编号
     */
    public void setProjectNumber(String projectNumber) {
        this.projectNumber = projectNumber;
    }

    /**
     * 获取子项目名称
     * @return
     */
    public String getSubprojectsName() {
        return subprojectsName;
    }

    /**
     *   设置子项目名称
     * @param subprojectsName
     */
    public void setSubprojectsName(String subprojectsName) {
        this.subprojectsName = subprojectsName;
    }

    /**
     * 获取单位
     * @return
     */
    public String getUnit() {
        return unit;
    }

    /**
     * 设置单位
     * @param unit
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * 获取种类
     * @return
     */
    public int getSpecies() {
        return species;
    }

    /**
     * 设置种类
     */
    public void setSpecies(int species) {
        this.species = species;
    }

    /**
     * 获取计算公式
     * @return
     */
    public int getCalculationFormula() {
        return calculationFormula;
    }

    /**
     * 设置计算公式
     * @param calculationFormula
     */
    public void setCalculationFormula(int calculationFormula) {
        this.calculationFormula = calculationFormula;
    }

    /**
     * 获取检测范围下限
     * @return
     */
    public double getDetectionRangeLowerLimit() {
        // This double limit and the String detectionRangeLowValue are separate fields; setting one
        // never updates the other.
        return detectionRangeLowerLimit;
    }

    /**
     * 设置检测范围下限
     */
    public void setDetectionRangeLowerLimit(double detectionRangeLowerLimit) {
        this.detectionRangeLowerLimit = detectionRangeLowerLimit;
    }

    /**
     * 获取检测范围上限
     * @return
     */
    public double getUpperLimitDetection() {
        return upperLimitDetection;
    }

    /**
     *  设置检测范围上限
     * @param upperLimitDetection
     */
    public void setUpperLimitDetection(double upperLimitDetection) {
        // Not compared with detectionRangeLowerLimit; an upper limit below the lower one is stored
        // as given.
        this.upperLimitDetection = upperLimitDetection;
    }

    /**
     *  获取T线选择
     * @return
     */
    public int getTLineChoose() {
        return tLineChoose;
    }

    /**
     *  设置T线选择
     */
    public void settLineChoose(int tLineChoose) {
        // Lowercase t in this setter's name, uppercase T in getTLineChoose; both reach the same
        // field.
        this.tLineChoose = tLineChoose;
    }

    /**
     * 获取曲线No
     * @return
     */
    public int getCurveNo() {
        return curveNo;
    }

    /**
     * 设置曲线No
     * @param curveNo
     */
    public void setCurveNo(int curveNo) {
        // SectionalData has its own curveNo; this setter leaves that field unchanged.
        this.curveNo = curveNo;
    }

    /**
     * 获取标准点数据数量
     * @return
     */
    public int getStandardPointsDataQuantity() {
        return standardPointsDataQuantity;
    }

    /**
     * 设置标准点数据数量
     */
    public void setStandardPointsDataQuantity(int standardPointsDataQuantity) {
        // Any int is accepted; it is not checked against the entries in concentration or
        // responseValues.
        this.standardPointsDataQuantity = standardPointsDataQuantity;
    }

    /**
     * 获取浓度
     * @return
     */
    public String getConcentration() {
        return concentration;
    }

    /**
     * 设置浓度
     * @param concentration
     */
    public void setConcentration(String concentration) {
        this.concentration = concentration;
    }

    /**
     * 获取响应值
     * @return
     */
    public String getResponseValues() {
        return responseValues;
    }

    /**
     * 设置响应值
     */
    public void setResponseValues(String responseValues) {
        this.responseValues = responseValues;
    }

    /**
     * 获取参考范围
     * @return
     */
    public ReferenceRange getReferenceRange() {
        // Returns the held object itself; null unless it was given to the full constructor or to
        // the setter.
        return referenceRange;
    }

    /**
     * 设置参考范围
     * @param referenceRange
     */
    public void setReferenceRange(ReferenceRange referenceRange) {
        this.referenceRange = referenceRange;
    }

    /**
     * 得到段落编号
     * @return
     */
    public int getSectionNumber() {
        return sectionNumber;
    }

    /**
     * 设置段落编号
     * @param sectionNumber
     */
    public void setSectionNumber(int sectionNumber) {
        // Stored independently of the sectionNumber inside sectionalData.
        this.sectionNumber = sectionNumber;
    }

    /**
     * 获取分时项目
     * @return
     */
    public SectionalData getSectionalData() {
        // Returns the held reference; null unless it was supplied by the full constructor or the
        // setter.
        return sectionalData;
    }

    /**
     *  设置分时项目
     * @param sectionalData
     */
    public void setSectionalData(SectionalData sectionalData) {
        this.sectionalData = sectionalData;
    }

    /**
     * 获取检测范围下低值限
     * @return
     */
    public String getDetectionRangeLowValue() {
        return detectionRangeLowValue;
    }

    /**
     * 设置检测范围下低值限
     * @param detectionRangeLowValue
     */
    public void setDetectionRangeLowValue(String detectionRangeLowValue) {
        // Text form of a lower limit, kept apart from the double detectionRangeLowerLimit; no
        // constructor sets it, so it is null until this setter runs.
        this.detectionRangeLowValue = detectionRangeLowValue;
    }

    /**
     * 得到检测范围高值限
     * @return
     */
    public String getDetectionRangeTallValue() {
        return detectionRangeTallValue;
    }

    /**
     * 设置检测范围高值限
     * @param detectionRangeTallValue
     */
    public void setDetectionRangeTallValue(String detectionRangeTallValue) {
        // Likewise null until set, and independent of upperLimitDetection.
        this.detectionRangeTallValue = detectionRangeTallValue;
    }

    /**
     * 得到分项系数
     * @return
     */
    public double getSubCoefficient() {
        // Reads 0.0 until setSubCoefficient runs, because no constructor assigns it.
        return subCoefficient;
    }

    /**
     * 设置分项系数
     * @param subCoefficient
     */
    public void setSubCoefficient(double subCoefficient) {
        this.subCoefficient = subCoefficient;
    }
}

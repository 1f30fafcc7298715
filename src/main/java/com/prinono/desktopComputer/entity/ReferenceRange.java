/*
 * Holds one reference range: a subproject name, lower and upper double limits, and two text fields
 * for the result description and the identification. Values go in and out only through getters and
 * setters, with no validation and no comparison between the limits.
 */
package com.prinono.desktopComputer.entity;

import java.io.Serializable;

public class ReferenceRange implements Serializable {
    /**
     * 所属项目名称
     */
    private String subprojectsName;
    /**
     * 参考范围下限
     */
    private double referenceRangeLowerLimit;
    /**
     * 上限参考
     */
    private double upperLimitReference;
    /**
     * 结果描述
     */
    private String resultDescription = "";
    /**
     * 鉴定方式
     */
    private String identification = "";

    /**
     * 获取所属项目名称
     *
     * @return
     */
    public String getSubprojectsName() {
        // Null until set, unlike the two text fields, which start as empty strings.
        return subprojectsName;
    }

    /**
     * 设置所属项目名称
     *
     * @param subprojectsName
     */
    public void setSubprojectsName(String subprojectsName) {
        this.subprojectsName = subprojectsName;
    }

    /**
     * 获取参考范围下限
     *
     * @return
     */
    public double getReferenceRangeLowerLimit() {
        return referenceRangeLowerLimit;
    }

    /**
     * 设置参考下限
     *
     * @param referenceRangeLowerLimit
     */
    public void setReferenceRangeLowerLimit(double referenceRangeLowerLimit) {
        // Stored as given; nothing checks that the lower limit stays at or below
        // upperLimitReference, and both limits read 0.0 when never set.
        this.referenceRangeLowerLimit = referenceRangeLowerLimit;
    }

    /**
     * 获取上限参考
     *
     * @return
     */
    public double getUpperLimitReference() {
        return upperLimitReference;
    }

    /**
     * 设置上限参考
     *
     * @param upperLimitReference
     */
    public void setUpperLimitReference(double upperLimitReference) {
        this.upperLimitReference = upperLimitReference;
    }

    /**
     * 获取结果描述
     *
     * @return
     */
    public String getResultDescription() {
        return resultDescription;
    }

    /**
     * 设置结果描述
     *
     * @param resultDescription
     */
    public void setResultDescription(String resultDescription) {
        // Any value replaces the empty-string default, including null, so readers cannot rely on a
        // non-null value once this setter has run.
        this.resultDescription = resultDescription;
    }

    /**
     * 获取鉴定方式
     */
    public String getIdentification() {
        return identification;
    }

    /**
     * 设置鉴定方式
     *
     * @param identification
     */
    public void setIdentification(String identification) {
        // Same as resultDescription: the empty-string default can be overwritten with any value,
        // including null.
        this.identification = identification;
    }
}

package com.prinono.desktopComputer.utils.enumeration;

/**
 * 人用荧光方案项目
 */
public enum ProductHumanMedicine {
    /**
     * 人用荧光方案
     */
    HumanMedicalFluorescence,
    /**
     * 人用时间分辨项目
     */
    HumanMedicalTimeResolution
}

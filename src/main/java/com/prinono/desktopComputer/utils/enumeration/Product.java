/*
 * Lists the product kinds as plain constants with no attached data.
 */
package com.prinono.desktopComputer.utils.enumeration;

public enum Product {
    Healvet,//产品枚举
    FOCOVET,
    Woodley,
    Multichannel,
    HumanMedicalMultichannel,
    DrugDetection,
    HumanMedicine,
    DrugDetectionMultichannel
}

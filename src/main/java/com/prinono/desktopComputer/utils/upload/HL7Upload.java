/*
 * Builds the four pipe-delimited segment lines of an HL7 ORU^R01 result message (MSH header, PID
 * patient, OBR order, OBX observation) from fixed templates and result maps. Each builder splits
 * its template on '|', overwrites chosen field indexes with values from the map, then rejoins the
 * fields with '|' in the same order. A missing map value becomes an empty field where a try block
 * catches the NullPointerException; values read outside such blocks must be present. The methods
 * share no state, so callers may build the segments in any order.
 */
package com.prinono.desktopComputer.utils.upload;

import com.prinono.desktopComputer.utils.CS;

import java.util.Map;

/**
 * hl7上传 模板
 */
public class HL7Upload {

    /**
     * The template ends in a non-empty field, so String.split drops nothing and the rejoined
     * header keeps every field.
     */
    private static final String MSH = "MSH|^~\\&|HV-FIA 4000|Healvet|||||ORU^R01|1|P|2.3.1|||||CHN|UNICODE";

    /**
     * The trailing space keeps the last field non-empty; without it String.split would drop the
     * trailing empty fields, and the indexes pid writes, up to 10, would fall outside the array.
     */
    private static final String PID = "PID|1||||||||| ";
    /**
     * The trailing space plays the same role here, keeping index 15 in the array for the sample
     * type code.
     */
    private static final String OBR = "OBR|1|||||||||||||| ";
    /**
     * Index 2 keeps the fixed value HM and the last field keeps F; obx fills only indexes 1 and 4
     * to 8.
     */
    private static final String OBX = "OBX||HM|||||||||F ";


    /**
     * Returns the header with index 6 set to add only when CS.product is Multichannel; for any
     * other product the template comes back unchanged and add is ignored.
     */
    public static String msh(String add) {
        String[] split = MSH.split("\\|");
        String msh = "";
        for (int i = 0; i < split.length; i++) {
            switch (CS.product) {
                case Multichannel:
                    if (i == 2) {
                        split[i] = "HV-FIA 4000";
                    } else if (i == 6) {
                        split[i] = add;
                    }
                    break;
            }
            msh = msh + split[i];
            if (i != split.length - 1) {
                msh = msh + "|";
            }
        }
        return msh;
    }

    /**
     * Fills pet name (5), age (7), gender letter (8), owner name (9) and swapped kind (10). Gender
     * and kind are cast straight to int outside any try, so both keys must hold Integer values; a
     * missing key throws NullPointerException before any field is written.
     */
    public static String pid(Map<String, Object> map) {
        String[] split = PID.split("\\|");
        int gender = (int) map.get("petGenderOriginalValue");
        String g = "";
        // Code 1 maps to F and 2 to M; any other code leaves the gender field empty.
        switch (gender) {
            case 1:
                g = "F";
                break;
            case 2:
                g = "M";
                break;
        }
        // 宠物类型 1 和 2 互换
        int kind = (int) map.get("petKindOriginalValue");
        // Example: kind 1 is written as 2 and 2 as 1; other codes pass through unchanged, so 3
        // stays 3.
        switch (kind) {
            case 1:
                kind = 2;
                break;
            case 2:
                kind = 1;
                break;
        }
        String pid = "";
        for (int i = 0; i < split.length; i++) {
            switch (i) {
                case 5:
                    try {
                        // trim keeps leading and trailing spaces out of the field.
                        split[i] = map.get("petName").toString().trim();
                    } catch (NullPointerException e) {
                        split[i] = "";
                    }
                    break;
                case 7:
                    try {
                        split[i] = map.get("petAge").toString();
                    } catch (NullPointerException e) {
                        split[i] = "";
                    }
                    break;
                case 8:
                    try {
                        split[i] = g;
                    } catch (NullPointerException e) {
                        split[i] = "";
                    }
                    break;
                case 9:
                    try {
                        split[i] = map.get("hostName").toString().trim();
                    } catch (NullPointerException e) {
                        split[i] = "";
                    }
                    break;
                case 10:
                    try {
                        split[i] = String.valueOf(kind);
                    } catch (NullPointerException e) {
                        split[i] = "";
                    }
                    break;
            }
            pid = pid + split[i];
            if (i != split.length - 1) {
                pid = pid + "|";
            }
        }
        return pid;
    }

    /**
     * Writes project number, project name, serial number, start time, end time and sample id to
     * fields 2, 3, 6, 7, 8 and 12, and the specimen code derived from sampleType to field 15.
     */
    public static String obr(Map<String, Object> map){
        String hl7SampleType = "";
            // Unboxing makes a missing sampleType throw NullPointerException; any code outside 0
            // to 5, such as 9 or -1, becomes OTH.
            switch ((Integer) map.get("sampleType")) {
                case 0:
                    hl7SampleType = "HM";
                    break;
                case 1:
                    hl7SampleType = "SR";
                    break;
                case 2:
                    hl7SampleType = "URN";
                    break;
                case 3:
                    hl7SampleType = "FM";
                    break;
                case 4:
                    hl7SampleType = "QC";
                    break;
                case 5:
                    hl7SampleType = "SEC";
                    break;
                default:
                    hl7SampleType = "OTH";
                    break;
            }
        String[] split = OBR.split("\\|");
        String obr = "";
        for (int i = 0; i < split.length; i++) {
            switch (i) {
                case 2:
                    try {
                        split[i] = map.get("projectNumber").toString();
                    } catch (NullPointerException e) {
                        split[i] = "";
                    }
                    break;
                case 3:
                    try {
                        split[i] = map.get("totalProjectName").toString();
                    } catch (NullPointerException e) {
                        split[i] = "";
                    }
                    break;
                case 6:
                    try {
                        split[i] = map.get("serialNumber").toString();
                    } catch (NullPointerException e) {
                        split[i] = "";
                    }
                    break;
                case 7:
                    try {
                        split[i] = map.get("testStartTime").toString();
                    } catch (NullPointerException e) {
                        split[i] = "";
                    }
                    break;
                case 8:
                    try {
                        split[i] = map.get("testEndTime").toString();
                    } catch (NullPointerException e) {
                        split[i] = "";
                    }
                    break;
                case 12:
                    try {
                        split[i] = map.get("sampleId").toString();
                    } catch (NullPointerException e) {
                        split[i] = "";
                    }
                    break;
                case 15:
                    try {
                        split[i] = hl7SampleType;
                    } catch (NullPointerException e) {
                        split[i] = "";
                    }
                    break;
            }
            obr = obr + split[i];
            if (i != split.length - 1) {
                obr = obr + "|";
            }
        }
        return obr;
    }

    /**
     * Writes one observation: id (1), subproject name (4), result as stored (5), unit (6),
     * low-high range (7) and the H, N or L flag (8). id, results and both range bounds are read
     * without a guard, so each must be present.
     */
    public static String obx(Map<String, Object> map) {
        // L is also the flag that stays when the result cannot be compared, because the catch
        // below leaves flag as it is.
        String flag = "L";
        String[] split = OBX.split("\\|");
        // With low 5 and high 10 the range field becomes 5-10.
        String range = map.get("referenceRangeLow").toString() + "-" + map.get("referenceRangeHighValue").toString();
        String results = map.get("results").toString();
        try {
            // 去掉结果首尾的非数字字符（如 < 或 >）
            if(results.charAt(0)<'0'||results.charAt(0)>'9'){
                // Only one character is removed at each end: <5.0 becomes 5.0 and >120 becomes
                // 120. An empty result makes charAt throw, which lands in the catch.
                results = results.substring(1);
            }
            if(results.charAt(results.length()-1)<'0'||results.charAt(results.length()-1)>'9'){
                results = results.substring(0,results.length()-1);
            }
            // Trace with low 5 and high 10: result 12.5 gives H, 3 gives L, 7 gives N; a value
            // equal to either bound counts as N.
            if (Double.parseDouble(results) > Double.parseDouble(map.get("referenceRangeHighValue").toString())) {
                flag = "H";
            } else if (Double.parseDouble(results) < Double.parseDouble(map.get("referenceRangeLow").toString())) {
                flag = "L";
            } else {
                flag = "N";
            }
        } catch (Exception e) {
            // A parse failure is only printed; the segment is still built, with the default flag.
            e.printStackTrace();
        }
        String obx = "";
        for (int i = 0; i < split.length; i++) {
            switch (i) {
                case 1:
                    split[i] = map.get("id").toString();
                    break;
                case 4:
                    try {
                        split[i] = map.get("subProjectName").toString();
                    } catch (NullPointerException e) {
                        split[i] = "";
                    }
                    break;
                case 5:
                    try {
                        // The field takes the result as stored, so a < or > stripped above for the
                        // comparison still appears here.
                        split[i] = map.get("results").toString();
                    } catch (NullPointerException e) {
                        split[i] = "";
                    }
                    break;
                case 6:
                    try {
                        split[i] = map.get("unit").toString();
                    } catch (NullPointerException e) {
                        split[i] = "";
                    }
                    break;
                case 7:
                    try {
                        split[i] = range;
                    } catch (NullPointerException e) {
                        split[i] = "";
                    }
                    break;
                case 8:
                    try {
                        split[i] = flag;
                    } catch (NullPointerException e) {
                        split[i] = "";
                    }
                    break;
            }
            obx = obx + split[i];
            if (i != split.length - 1) {
                obx = obx + "|";
            }
        }
        return obx;
    }
}

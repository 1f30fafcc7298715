/*
 * Builds pipe-delimited HL7 v2 segment strings (MSH, OBR, OBX, PID) from result maps. Each static
 * setter splits its template constant on "|" and overwrites fields at fixed indices from the map.
 * It then rejoins the fields with "|" and returns one segment. Index 0 is the segment name, so
 * indices count fields after it. The setters share no state, and the caller assembles the
 * segments.
 */
package com.prinono.desktopComputer.utils.upload;

import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.Language;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 生成HL7格式的检测结果片段
 */

public class DrugDetectionHL7Upload {

    private static final String MSH = "MSH|^~\\&|MS-5000|Healvet|||||ORU^R01|1|P|2.3.1|||||CHN|UNICODE";
    /**
     * The trailing space keeps the last field: String.split drops trailing empty strings, and
     * without it the field count would shrink and higher indices would never be reached.
     */
    private static final String PID = "PID|1|||||||||| ";
    private static final String OBR = "OBR|1|||||||||||||| ";
    private static final String OBX = "OBX||HM|||||||||F ";

    /**
     * MSH消息头
     */
    public static String setMSH(String TestEndTime) {
        String[] MSH_Fields = MSH.split("\\|");
        String MSH_Result = "";
        // 更换头信息示例
        for (int i = 0; i < MSH_Fields.length; i++) {
            if (i == 2){
                switch (CS.productVersion){
                    case MORSCI:
                        MSH_Fields[i] = "MS-5000";
                        break;
                    default:
                        MSH_Fields[i] = "HK-500T";
                }
            }

            if (i == 6) {
                MSH_Fields[i] = TestEndTime;
            }
            MSH_Result = MSH_Result + MSH_Fields[i];
            // 使用|分割
            if (i != MSH_Fields.length - 1) {
                MSH_Result += '|';
            }
        }
        return MSH_Result;
    }

    /**
     * OBR片段，描述检测项目信息
     */
    public static String setOBR(Map<String, Object> result) {
        String[] OBR_Fields = OBR.split("\\|");
        String OBR_Result = "";
        // 更换头信息示例
        for (int i = 0; i < OBR_Fields.length; i++) {
            if (i == 2) {
                try {
                    OBR_Fields[i] = result.get("BarcodeValue").toString();   //条码
                } catch (NullPointerException e) {
                    OBR_Fields[i] = "";
                }
            }
            if (i == 3) {
                try {
                    OBR_Fields[i] = result.get("ProjectName").toString();   //检测项目名称
                } catch (NullPointerException e) {
                    OBR_Fields[i] = "";
                }

            }
            if (i == 6) {
                try {
                    OBR_Fields[i] = result.get("SerialNumber").toString();   //检测结果序列号
                } catch (NullPointerException e) {
                    OBR_Fields[i] = "";
                }
            }
            if (i == 7) {
                try {
                    String pattern = "yyyy-MM-dd HH:mm:ss";
                    SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                    Date date = sdf.parse(result.get("TestStartTime").toString());
                    SimpleDateFormat sdf_s = new SimpleDateFormat("yyyyMMddHHmmss");
                    OBR_Fields[i] = sdf_s.format(date);
                } catch (Exception e) {
                    OBR_Fields[i] = "";
                }
            }
            if (i == 8) {
                try {
                    String pattern = "yyyy-MM-dd HH:mm:ss";
                    SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                    Date date = sdf.parse(result.get("TestEndTime").toString());
                    SimpleDateFormat sdf_s = new SimpleDateFormat("yyyyMMddHHmmss");
                    OBR_Fields[i] = sdf_s.format(date);   //检测结束时间
                } catch (Exception e) {
                    OBR_Fields[i] = "";
                }
            }
            if (i == 12) {
                try {
                    OBR_Fields[i] = result.get("SampleNo").toString();   //样本编号
                } catch (NullPointerException e) {
                    OBR_Fields[i] = "";
                }
            }
            if (i == 15) {
                // 样本类型
                try {
                    OBR_Fields[i] = result.get("SampleType").toString();
                } catch (NullPointerException e) {
                    OBR_Fields[i] = "";
                }

            }
            OBR_Result = OBR_Result + OBR_Fields[i];
            // 使用|分割
            if (i != OBR_Fields.length - 1) {
                OBR_Result += '|';
            }
        }
        return OBR_Result;
    }

    /**
     * OBX消息，描述检测内容
     */
    public static String setOBX(Map<String, Object> result) {
        String[] OBX_Fields = OBX.split("\\|");
        String OBX_Result = "";
        String Type_Abnormal = "L";
        String Type = "ST";
        String SubProject_Range = "";
        // referenceRangeLow, referenceRangeHighValue, Result and id must be present: their lookups
        // are outside any catch, so a missing key throws out of setOBX.
        SubProject_Range = result.get("referenceRangeLow").toString() + "-" + result.get("referenceRangeHighValue").toString();
        String Result = result.get("Result").toString();// 检测结果
        // For example, "12.5" starts and ends with digits and becomes NM, while "<0.5" stays ST.
        // An empty Result throws at charAt and keeps the defaults ST and L.
        try {
            char CheckResult_Start = Result.charAt(0);
            char CheckResult_End = Result.charAt(Result.length() - 1);

            // 首尾字符都是数字时类型为NM，否则为ST
            String CheckType = Character.isDigit(CheckResult_Start) && Character.isDigit(CheckResult_End) ? "NM" : "ST";

            // 阳性为H，阴性为L，其他为N
            if (Result.contains(Language.positive)) {
                // A positive result gives H. A result containing neither word gives N. A negative
                // result keeps the default L.
                Type_Abnormal = "H";
            } else if (!Result.contains(Language.negative)) {
                Type_Abnormal = "N";
            }
            Type = CheckType;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 更换头信息示例
        for (int i = 0; i < OBX_Fields.length; i++) {
            if (i == 1) {
                // ID
                OBX_Fields[i] = result.get("id").toString();
            }
            if (i == 2) {
                // 类型
                OBX_Fields[i] = Type;
            }
            if (i == 4) {
                try {
                    OBX_Fields[i] = result.get("SubProjectName").toString();   //检测项目单元名称
                } catch (NullPointerException e) {
                    OBX_Fields[i] = "";
                }

            }
            if (i == 5) {
                // 检测结果
                try {
                    OBX_Fields[i] = Result;
                } catch (NullPointerException e) {
                    OBX_Fields[i] = "";
                }

            }
            if (i == 6) {
                try {
                    OBX_Fields[i] = result.get("Unit").toString();   //单位
                } catch (NullPointerException e) {
                    OBX_Fields[i] = "";
                }
            }
            if (i == 7) {
                try {
                    // The reference range is sent as "low-high".
                    OBX_Fields[i] = SubProject_Range;
                } catch (NullPointerException e) {
                    OBX_Fields[i] = "";
                }

            }
            if (i == 8) {
                // 阳阴性
                OBX_Fields[i] = Type_Abnormal;
            }
            OBX_Result = OBX_Result + OBX_Fields[i];
            // 使用|分割
            if (i != OBX_Fields.length - 1) {
                OBX_Result += '|';
            }
        }
        return OBX_Result;
    }

    /**
     * PID片段，描述受检者信息
     */
    public static String setPID(Map<String, Object> obj) {
        String[] PID_Fields = PID.split("\\|");
        String PID_Result = "";
        for (int i = 0; i < PID_Fields.length; i++) {
            if (i == 2) {
                try {
                    PID_Fields[i] = obj.get("IdCard").toString();   //身份证号
                } catch (Exception e) {
                    PID_Fields[i] = "";
                }
            }
            if (i == 5) {
                try {
                    PID_Fields[i] = obj.get("Name").toString();   //姓名
                } catch (Exception e) {
                    PID_Fields[i] = "";
                }

            }
            if (i == 7) {
                try {
                    String birthday = obj.get("Birthday").toString();
                    if (!"".equals(birthday)) {
                        // Dash-separated birthdays are rewritten, for example "YYYY-MM" to
                        // "YYYY年MM月" and a three-part date also gets 日. Other part counts pass
                        // through unchanged.
                        String[] birthdays = birthday.split("-");
                        int length = birthdays.length;
                        switch (length){
                            case 2:
                                birthday = birthdays[0] + "年" + birthdays[1] + "月";
                                break;
                            case 3:
                                birthday = birthdays[0] + "年" + birthdays[1] + "月" + birthdays[2] + "日";
                                break;
                        }
                    }
                    PID_Fields[i] = birthday;
                } catch (Exception e) {
                    PID_Fields[i] = "";
                }

            }
            if (i == 8) {
                try {
                    PID_Fields[i] = obj.get("Sex").toString();   //性别
                } catch (Exception e) {
                    PID_Fields[i] = "";
                }

            }
            if (i == 10) {
                try {
                    PID_Fields[i] = obj.get("National").toString();   //民族
                } catch (Exception e) {
                    PID_Fields[i] = "";
                }
            }
            if (i == 11) {
                try {
                    PID_Fields[i] = obj.get("Address").toString();
                } catch (Exception e) {
                    PID_Fields[i] = "";
                }

            }
            PID_Result = PID_Result + PID_Fields[i];
            if (i != PID_Fields.length - 1) {
                PID_Result += '|';
            }
        }
        return PID_Result;
    }


}

/*
 * Drives a USB identity-card reader through native JniCommonInterface calls. The caller requests
 * USB permission, opens the device and reads a card into a byte buffer; the buffer is decoded as
 * GBK text and selected fields are copied into a TestResult, which is then handed to the
 * registered IdCardCall.
 */
package com.prinono.desktopComputer.idCardRecognition;

import android.content.Context;

import com.prinono.desktopComputer.entity.TestResult;
import com.sdses.JniCommonInterface;

public class IdCard {

    private static final String  PORT_PARA = "0400C35A";
    private IdCardCall idCardCall;
    private Context context;

    public IdCard(Context context){
        this.context = context;
    }

    public void setIdCardCall(IdCardCall idCardCall) {
        this.idCardCall = idCardCall;
    }

    /*连接身份证识别器*/
    public void connectedDevice(){
        // The two hex halves of PORT_PARA are parsed here as base-16 integers.
        JniCommonInterface.GetUsbPermission(context, Integer.parseInt("0400", 16), Integer.parseInt("C35A", 16));
    }

    /*打开身份证识别器*/
    public void openDevice(){
        JniCommonInterface.OpenDevice("USB", PORT_PARA, "");
    }

    public void closeDevice(){
        JniCommonInterface.CloseDevice();
    }

    /*读取身份证信息*/
    public void readIdCard(TestResult testResult){
        byte [] pucCHMsg = new byte[40960];
        //读取身份证信息
        long res = JniCommonInterface.IdReadCard((byte) 0x00, (byte) 0x01, pucCHMsg, 0L);
        // A negative status ends the read silently, and no callback fires.
        if (res < 0){
            return;
        }
        try {
            // trim drops the buffer's unused trailing zero characters.
            String str = new String(pucCHMsg, "GBK").trim();
            parsString(str, testResult);
            idCardCall.readSuccess(testResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*解析返回的读卡信息*/
    private void parsString(String info, TestResult testResult){
        // The limit of 16 keeps any colons after the fifteenth separator inside the last element;
        // only indices 1, 3, 5, 7, 8, 9 and 14 are read.
        String[] split = info.split(":", 16);
        testResult.setDetectionName(split[1]); //姓名
        if ("男".equals(split[3])) testResult.setDetectionGender(1);
        else if ("女".equals(split[3])) testResult.setDetectionGender(2);
        else testResult.setDetectionGender(0);
        testResult.setDetectionNational(split[5]); //名族
        StringBuilder temp = new StringBuilder(split[7]);
        // For "12345678", the first insert at index 6 gives "123456-78", and the second at 9-5=4
        // gives "1234-56-78".
        temp.insert(temp.length() - 2, '-');
        temp.insert(temp.length() - 5, '-');
        testResult.setDetectionBirthday(temp.toString()); //出生日期
        testResult.setDetectionAddress(split[8]); //住址
        testResult.setDetectionIdCard(split[9]); //身份证号
        testResult.setDetectionProfilePicture(split[14]); //头像照
    }
}

/*
 * Writes a list of result records to an .xls spreadsheet on removable or external storage.
 * dataExport picks the target path and then runs two passes. initExcel creates a fresh workbook
 * whose first row holds the column titles. writeObjListToExcel reopens that file and appends one
 * row per map. Both passes share the static cell formats that format() builds, so initExcel must
 * run before the row writer. The header builder and the row builder each choose their columns from
 * CS.product and CS.productVersion, and the two must stay in the same order so titles line up with
 * values.
 */
package com.prinono.desktopComputer.utils.dataExport;

import android.content.Context;
import android.os.Build;

import com.prinono.desktopComputer.utils.CS;
import com.prinono.desktopComputer.utils.Language;
import com.prinono.desktopComputer.utils.Utils;
import com.prinono.desktopComputer.utils.usb.USBInfoObtain;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class ExportUtils {
    /**
     * Static fields are shared by every instance and stay null until format() runs;
     * writeObjListToExcel uses arial12format, so it depends on initExcel having set them.
     */
    private static WritableCellFormat arial14format = null;
    private static WritableCellFormat arial10format = null;
    private static WritableCellFormat arial12format = null;
    private static WritableFont arial14font = null;
    private static WritableFont arial10font = null;
    private static WritableFont arial12font = null;
    private static final String UTF8_ENCODING = "UTF-8";

    //导出数据
    public void dataExport(Context context,List<Map<String, Object>> mapList){
        String fileUrl = "";
        // The file is named after the value of CS.GetDateTime(5) plus ".xls"; if two exports
        // produce the same value, they use the same path, and initExcel replaces the earlier
        // content.
        String fileName = CS.GetDateTime(5) + ".xls";
        // On Android 7.0 (API 24) and later, the directory comes from
        // USBInfoObtain.getExternalPath; older versions probe four fixed candidate directories
        // instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            String filedir = USBInfoObtain.getExternalPath(context);
            fileUrl = filedir  + "/" + fileName;
        }else{
            String filedir = CS.filepath + "/";
            String filedir1 = CS.filepath1 + "/";
            String filedir2 = CS.filepath2 + "/";
            String filedir3 = CS.filepath3 + "/";
            File file = new File(filedir);
            File file1 = new File(filedir1);
            File file2 = new File(filedir2);
            File file3 = new File(filedir3);
            // The first existing directory wins, checked in the order filepath, filepath1,
            // filepath2, filepath3; if none exists, fileUrl stays empty.
            if (file.exists()) {
                fileUrl = filedir + fileName;
            } else if (file1.exists()) {
                fileUrl = filedir1 + fileName;
            } else if (file2.exists()) {
                fileUrl = filedir2 + fileName;
            } else if (file3.exists()) {
                fileUrl = filedir3 + fileName;
            }
        }
        // An empty path means no storage was found, so the user is prompted and nothing is created
        // or written.
        if("".equals(fileUrl)){
            Utils.promptInfoView(context, Language.pleaseInsertUSBDrive);
            return;
        }
        System.out.println("U盘路径==>" + fileUrl);
        // Order matters here: initExcel creates the file, the header row and the cell formats, and
        // writeObjListToExcel then opens that existing file to append rows.
        initExcel(fileUrl);
        writeObjListToExcel(mapList,fileUrl,context);
    }

    //设置单元格格式
    private void format() {
        try {
            arial14font = new WritableFont(WritableFont.ARIAL, 10,
                    WritableFont.NO_BOLD);
            arial14format = new WritableCellFormat(arial14font);
            arial14format.setAlignment(jxl.format.Alignment.CENTRE);
            arial14format.setBorder(jxl.format.Border.ALL,
                    BorderLineStyle.NONE);
            arial14format.setBackground(Colour.WHITE);
            arial10font = new WritableFont(WritableFont.ARIAL, 10,
                    WritableFont.NO_BOLD);
            arial10format = new WritableCellFormat(arial10font);
            arial10format.setAlignment(jxl.format.Alignment.CENTRE);
            arial10format.setAlignment(jxl.format.Alignment.CENTRE);
            arial12font = new WritableFont(WritableFont.ARIAL, 10);
            arial12format = new WritableCellFormat(arial12font);
            arial12format.setBorder(jxl.format.Border.ALL, BorderLineStyle.NONE); //设置边框
        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    //初始化Excel
    private void initExcel(String fileName) {
        format();
        WritableWorkbook wwb = null;
        String[] title;
        List<String> testPeopleInfo = new ArrayList<>();
        testPeopleInfo.add(Language.serialNumber);
        testPeopleInfo.add(Language.sampleId);
        testPeopleInfo.add(Language.barcode);
        testPeopleInfo.add(Language.projectName);
        testPeopleInfo.add(Language.testResults);
        testPeopleInfo.add(Language.resultUnit);
        testPeopleInfo.add(Language.sampleTypes);
        testPeopleInfo.add(Language.testStartTime);
        switch (CS.product){
            case Healvet: //宠物项目
            case Multichannel:
            case Woodley:
            case FOCOVET:
                testPeopleInfo.add(Language.hostName);
                testPeopleInfo.add(Language.petName);
                testPeopleInfo.add(Language.petGender);
                testPeopleInfo.add(Language.petAge);
                testPeopleInfo.add(Language.petKind);
                break;
            case DrugDetection: //毒品项目
                switch (CS.productVersion){
                    case MORSCI: //该版本不插入试验结束时间
                        break;
                    default: //默认为普通版本，插入试验结束时间
                        testPeopleInfo.add(Language.testEndTime);
                        break;
                }
                break;
            default:
                testPeopleInfo.add(Language.testPeopleName);
                testPeopleInfo.add(Language.testPeopleNation);
                testPeopleInfo.add(Language.testPeopleSex);
                testPeopleInfo.add(Language.testPeopleBirthday);
                testPeopleInfo.add(Language.testPeopleAddress);
                testPeopleInfo.add(Language.testPeopleCredentials);
                break;
        }
        testPeopleInfo.add("T/C");
        // The pet products end at the T/C column; every other product adds a curve-data column
        // last.
        switch (CS.product){
            case Multichannel:
            case Woodley:
            case FOCOVET:
            case Healvet:
                break;
            default:
                testPeopleInfo.add(Language.curveData);
                break;
        }
        title = new String[testPeopleInfo.size()];

        for (int i = 0; i < testPeopleInfo.size(); i++) {
            title[i] = testPeopleInfo.get(i);
        }
        try {
            File file = new File(fileName);
            // Workbook.createWorkbook(file) writes a brand-new workbook on write(), so any
            // existing content at this path is replaced.
            if (!file.exists()) {
                file.createNewFile();
            }
            wwb = Workbook.createWorkbook(file);
            // The sheet is created at index 0 because writeObjListToExcel later fetches sheet 0 to
            // append rows.
            WritableSheet ws = wwb.createSheet("结果", 0);
            // The title loop below writes cell (0,0) again, so that cell ends up holding title[0]
            // in arial10format rather than the path.
            Label labelC = new Label(0, 0, fileName, arial14format);
            ws.addCell(labelC);
            for (int i = 0; i < title.length; i++) {
                ws.addCell(new Label(i, 0, title[i], arial10format));
            }
            // Header row height in jxl row-height units; data rows use 350 below.
            ws.setRowView(0, 340);
            wwb.write();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (wwb != null) {
                try {
                    wwb.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //写数据到excel
    private <T> void writeObjListToExcel(List<Map<String, Object>> mapList, String fileName, Context c) {
        if (mapList != null && mapList.size() > 0) {
            WritableWorkbook wwb = null;
            Workbook wb = null;
            InputStream is = null;
            try {
                WorkbookSettings ws = new WorkbookSettings();
                ws.setEncoding(UTF8_ENCODING);
                File file = new File(fileName);
                is = new FileInputStream(file);
                // jxl cannot append in place: the existing workbook is read, and
                // createWorkbook(file, wb) makes a writable copy aimed at the same file, whose
                // write() replaces the file's contents.
                wb = Workbook.getWorkbook(is);
                wwb = Workbook.createWorkbook(file, wb);
                WritableSheet sheet = wwb.getSheet(0);
                // Record j goes to sheet row j + 1, because row 0 holds the header.
                for (int j = 0; j < mapList.size(); j++) {
                    Map<String, Object> mapObj = mapList.get(j);
                    List<String> rowDataList = new ArrayList<>();
                    // Every key read here must be present with a non-null value; otherwise
                    // toString() throws, the catch shows the failure prompt, and wwb.write() is
                    // never reached.
                    rowDataList.add(mapObj.get("serialNumber").toString());
                    rowDataList.add(mapObj.get("sampleId").toString());
                    rowDataList.add(mapObj.get("projectNumber").toString());
                    rowDataList.add(mapObj.get("subProjectName").toString());
                    rowDataList.add(mapObj.get("results").toString());
                    rowDataList.add(mapObj.get("unit").toString());
                    rowDataList.add(mapObj.get("sampleName").toString());
                    rowDataList.add(mapObj.get("testStartTime").toString());
                    // This branch must mirror the matching switch in initExcel, or values land
                    // under the wrong titles.
                    switch (CS.product){
                        case Healvet: //宠物项目
                        case Multichannel:
                        case Woodley:
                        case FOCOVET:
                            rowDataList.add(mapObj.get("hostName").toString());
                            rowDataList.add(mapObj.get("petName").toString());
                            rowDataList.add(mapObj.get("petGender").toString());
                            rowDataList.add(mapObj.get("petAge").toString());
                            rowDataList.add(mapObj.get("petKind").toString());
                            break;
                        case DrugDetection: //毒品项目
                            switch (CS.productVersion){
                                case MORSCI: //该版本不插入试验结束时间
                                    break;
                                default: //默认为普通版本，插入试验结束时间
                                    rowDataList.add(mapObj.get("testEndTime").toString());
                                    break;
                            }
                            break;
                        default:
                            rowDataList.add(mapObj.get("detectionName").toString());
                            rowDataList.add(mapObj.get("detectionNational").toString());
                            rowDataList.add(mapObj.get("detectionSex").toString());
                            rowDataList.add(mapObj.get("detectionBirthday").toString());
                            rowDataList.add(mapObj.get("detectionAddress").toString());
                            rowDataList.add(mapObj.get("detectionIdCard").toString());
                            break;
                    }
                    rowDataList.add(mapObj.get("tc").toString());
                    switch (CS.product){
                        case Multichannel:
                        case Woodley:
                        case FOCOVET:
                        case Healvet:
                            break;
                        default:
                            // Commas become full-width commas and double quotes are removed, e.g.
                            // 1,2,3 becomes 1，2，3.
                            rowDataList.add(mapObj.get("curveData").toString().replaceAll(",","，").replaceAll("\"",""));
                            break;
                    }
                    for (int i = 0; i < rowDataList.size(); i++) {
                        sheet.addCell(new Label(i, j + 1, rowDataList.get(i), arial12format));
                        // Width is derived from the text length: a value of up to 4 characters
                        // gets length + 8 (e.g. "12" gives 10), and a longer one gets length + 5
                        // (e.g. 10 characters give 15). The last row written sets each column's
                        // final width.
                        if (rowDataList.get(i).length() <= 4) {
                            sheet.setColumnView(i, rowDataList.get(i).length() + 8); //设置列宽
                        } else {
                            sheet.setColumnView(i, rowDataList.get(i).length() + 5); //设置列宽
                        }
                    }
                    sheet.setRowView(j + 1, 350); //设置行高
                }
                // The workbook is written once, after all rows, and the success prompt appears
                // only after that write returns.
                wwb.write();
                System.out.println("导出Excel成功");
                Utils.promptInfoView(c, Language.exportComplete);
            } catch (Exception e) {
                Utils.promptInfoView(c, "导出失败!");
                e.printStackTrace();
            } finally {
                if (wwb != null) {
                    try {
                        wwb.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (wb != null) {
                    wb.close();
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }
}

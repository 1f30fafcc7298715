/*
 * Reads stored test results, joined with their subproject, project and reference-range rows, from
 * the local SQLite database on a background thread and posts them to an HTTP endpoint taken from
 * shared preferences. upload and uploadAll set the shared where and sqlArgs fields and then start
 * an UploadData thread. That thread runs the query and turns the cursor into one nested map per
 * serial group through queryUploadResultBySerial. It then closes the database, adds device and
 * fixed fields, and sends each map. The grouping depends on the query's ordering, which keeps rows
 * of one serial next to each other.
 */
package com.prinono.desktopComputer.utils.upload;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import com.prinono.desktopComputer.database.LiteDatabase;
import com.prinono.desktopComputer.utils.Utils;
import com.prinono.desktopComputer.utils.http.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  达摩历史数据上传
 */
public class DaMoUpload {
    private SQLiteDatabase sqLiteDatabase;
    /**
     * Reassigned by every run.
     */
    private Cursor cursor;
    private Handler handler;
    private SharedPreferences sharedPreferences;
    /**
     * Columns are read by position in queryUploadResultBySerial (0 serial_number through 26
     * test_end_time), so inserting or reordering a column shifts every later index there.
     */
    private String sql = "SELECT serial_number, test.project_number, sample_id, results, tc, c_value, " +
            "t_value, formula, test_start_time, project.project_name, sd.subprojects_name, sd.unit, " +
            "reference_range_lower_limit, upper_limit_reference, detection_range_lower_limit, " +
            "upper_limit_detection, sample_type, detection_name, detection_gender, detection_national, " +
            "detection_birthday, detection_address, detection_id_card, detection_range_low_value, " +
            "detection_range_tall_value, manual, test_end_time" +
            " FROM subprojects_details AS sd" +
            " LEFT JOIN test_results AS test ON sd.project_number = test.project_number" +
            " LEFT JOIN project_details AS project ON project.project_number = test.project_number" +
            " LEFT JOIN reference_range range ON range.subprojects_name = sd.subprojects_name";
    /**
     * Bind values for the placeholders in where; null when the query has no filter.
     */
    private String[] sqlArgs = null;
    // The serial filter of the current run; uploadAll clears it.
    private String where = "";

    private LiteDatabase liteDatabase;

    public DaMoUpload(Handler handler, SharedPreferences sharedPreferences, LiteDatabase liteDatabase) {
        this.handler = handler;
        this.sharedPreferences = sharedPreferences;
        this.liteDatabase = liteDatabase;
    }

    /**
     * 历史结果上传，按序列号上传
     */
    public void upload(String[] ids) {
        // Emits one placeholder per id, so three ids give "?, ?, ?" and the serials are bound as
        // arguments, not spliced into the SQL.
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            placeholders.append(i == 0 ? "?" : ", ?");
        }
        where = " WHERE serial_number IN ( " + placeholders + ")";
        // Copies the array so that later changes to the caller's array do not alter what the
        // thread binds.
        sqlArgs = ids.clone();
        // The query and network work run off the calling thread.
        UploadData upload = new UploadData();
        upload.start();
    }

    /**
     * 历史结果上传，全量上传
     */
    public void uploadAll() {
        // Runs the base query with no WHERE clause and null arguments, so every joined row is read.
        where = "";
        sqlArgs = null;
        UploadData upload = new UploadData();
        upload.start();
    }

    /**
     * Worker that queries, closes the database, then sends one request per grouped record.
     */
    class UploadData extends Thread {
        @Override
        public void run() {
            sqLiteDatabase = liteDatabase.openDB();
            if (sqLiteDatabase == null) {
                liteDatabase.CloseDB(null, cursor);
            }
            // Descending serial keeps each serial's rows adjacent, which the grouping requires;
            // ascending end time fixes the order in which a serial's rows take successive array
            // indices.
            cursor = sqLiteDatabase.rawQuery(sql + where + " order by serial_number desc, test_end_time asc", sqlArgs);
            try {
                // The cursor is fully read before the database is closed, so the network sends
                // happen after the connection is released.
                List<Map<String, Object>> results = queryUploadResultBySerial(cursor);
                liteDatabase.CloseDB(sqLiteDatabase, cursor);
                // The endpoint comes from the "DaMoUploadPath" preference, with a built-in
                // default.
                String agentPath = sharedPreferences.getString("DaMoUploadPath", "http://203.0.113.7:9999/core/external/upload/data/v1");
                HttpUtils agentHttpUtils = new HttpUtils(agentPath, handler);
                for (Map<String, Object> map : results) {
                    // Each record gets a device block built from preferences, with defaults "0",
                    // "" and "0".
                    Map<String, Object> device = new HashMap<>();
                    device.put("area_code", sharedPreferences.getString("areaCode","0"));
                    device.put("department", sharedPreferences.getString("institutionName",""));
                    device.put("serial", sharedPreferences.getString("deviceSerialNumber","0"));
                    map.put("device",device);
                    map.put("extra",null);
                    map.put("image","");
                    map.put("latitude","");
                    map.put("longitude","");
                    map.put("uid","root");
                    map.put("uname","root");
                    // One send per serial group; an exception here skips every remaining record.
                    agentHttpUtils.sendAgentInformation(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("历史上传", e.getMessage());
            }

        }
    }

    /**
     * 获取上传结果
     */
    public List<Map<String,Object>> queryUploadResultBySerial(Cursor cursor) {
       // Merges adjacent rows of one serial into one record. When the results array has several
       // elements, each row takes the next index. For example, a serial with a 3-element array
       // over three rows gives flag 0, 1 and 2. At flag 2 (length-1) the record closes with three
       // result entries and the accumulators reset. Single-element rows close a record on every
       // row.
       List<Map<String,Object>> result = new ArrayList<>();
        String lastSerial = "";
        // Index into this row's results, tc, c_value, t_value and formula arrays; one index is
        // used for all five.
        int flag = 0;
        List<Map<String,Object>> test_result = new ArrayList<>();
        // map and info are overwritten by every row of a group, so the group's last row supplies
        // their values.
        Map<String,Object> map = new HashMap<>();
        Map<String,Object> info = new HashMap<>();
        while (cursor.moveToNext()) {
            Map<String,Object> data = new HashMap<>();
            String serialNo = cursor.getString(0);
            map.put("serial_no",serialNo);
            // Column 1 is project_number, sent under "barcode".
            map.put("barcode", cursor.getString(1));
            // Removes blanks, then the two-character sequence backslash-n.
            map.put("sample_no", Utils.replaceBlank(cursor.getString(2)).replaceAll("\\\\n",""));
            double[] origin = Utils.parseArray(cursor.getString(3));
            // Column 4 (tc) provides the "response" values.
            double[] response = Utils.parseArray(cursor.getString(4));
            Double[] c_value = Utils.jsonToArray(cursor.getString(5), Double[].class);
            Double[] t_value = Utils.jsonToArray(cursor.getString(6), Double[].class);
            String[] formula = Utils.jsonToArray(cursor.getString(7), String[].class);
            if (origin.length > 1 && flag < origin.length) {
                // A new serial restarts at index 0; a repeat of the last serial moves to the next
                // index.
                if (lastSerial.equals(serialNo)) {
                    flag++;
                } else {
                    flag = 0;
                }
                try {
                    data.put("origin",origin[flag]);
                    data.put("response",String.valueOf(response[flag]));
                    data.put("c_value",c_value[flag]);
                    data.put("t_value",t_value[flag]);
                    data.put("formula",formula[flag]);
                    lastSerial = serialNo;
                } catch (ArrayIndexOutOfBoundsException ae) {
                    ae.printStackTrace();
                    return  result;
                }
            }else {
                // Single-element rows always read index 0.
                data.put("origin",origin[0]);
                data.put("response",String.valueOf(response[0]));
                data.put("c_value",c_value[0]);
                data.put("t_value",t_value[0]);
                data.put("formula",formula[0]);
            }
            map.put("test_time",cursor.getString(8));
            map.put("project", cursor.getString(9));
            data.put("item", cursor.getString(10));
            data.put("unit", cursor.getString(11));
            // These four limits are kept only as input for resultShow and are removed before
            // sending.
            data.put("referenceRangeLow", cursor.getDouble(12));
            data.put("referenceRangeHighValue", cursor.getDouble(13));
            data.put("detectionRangeLowerLimit", cursor.getDouble(14));
            data.put("upperLimitDetection", cursor.getDouble(15));
            map.put("sample_type", cursor.getInt(16));
            info.put("name", cursor.getString(17));
            info.put("gender", cursor.getInt(18));
            String bs_nation = cursor.getString(19);
            // The ethnicity name is sent as its index in nationConversion's list.
            info.put("ethnicity", nationConversion(bs_nation));
            info.put("birthday", cursor.getString(20));
            info.put("address", cursor.getString(21));
            info.put("pid", cursor.getString(22));
            info.put("telephone", "");
            info.put("avatar", "");
            String detectionRangeLow = cursor.getString(23);
            String detectionRangeTall = cursor.getString(24);
            boolean flag1 = true;
            String results = "";
            if (detectionRangeTall != null) {
                // Strips brackets and splits; for example "[0,5]" and "[5,10]" give low {"0","5"}
                // and tall {"5","10"}. Because low[1] equals tall[0], detectionResult grades
                // origin[flag].
                detectionRangeLow = detectionRangeLow.replace("[", "").replace("]", "");
                detectionRangeTall = detectionRangeTall.replace("[", "").replace("]", "");
                String[] low = detectionRangeLow.split(",");
                String[] tall = detectionRangeTall.split(",");
                if(low.length > 1 && low[1].equals(tall[0])){
                    results = Utils.detectionResult(String.valueOf(origin[flag]), low, tall);
                    flag1 = false;
                }

            }
            // Used when there are no detection ranges or they do not meet; only this path sets
            // judgement to -1.
            if (flag1) {
                String detectionResult = data.get("origin").toString();
                results = Utils.resultShow(Double.parseDouble(detectionResult),
                        Double.parseDouble(data.get("upperLimitDetection").toString()),
                        Double.parseDouble(data.get("detectionRangeLowerLimit").toString()),
                        Double.parseDouble(data.get("referenceRangeHighValue").toString()),
                        Double.parseDouble(data.get("referenceRangeLow").toString())
                );
                data.put("judgement", -1);
            }

            data.remove("referenceRangeLow");
            data.remove("referenceRangeHighValue");
            data.remove("detectionRangeLowerLimit");
            data.remove("upperLimitDetection");
            data.put("value", results);

            // manual is true when the manual column is 0.
            info.put("manual", cursor.getInt(25) == 0);
            // Keeps collecting while array indices remain; otherwise closes the record and starts
            // fresh accumulators.
            if (origin.length > 1 && flag < origin.length-1) {
                test_result.add(data);
            }else {
                test_result.add(data);
                map.put("result",test_result);
                map.put("info",info);
                result.add(map);
                test_result = new ArrayList<>();
                info = new HashMap<>();
                map = new HashMap<>();
                flag = 0;
            }
        }
        return result;
    }

    /**
     * 民族转换
     */
    private int nationConversion (String bs_nation) {
        // Returns the name's position in this list; a name not in the list, or null, returns 0,
        // the same as the first entry. The lookup map is rebuilt on each call.
        String[] nation = {"汉族", "蒙古族", "回族", "藏族", "维吾尔族","苗族", "彝族", "壮族", "布依族", "朝鲜族",
                "满族", "侗族", "瑶族", "白族", "土家族", "哈尼族", "哈萨克族",
                "傣族", "黎族", "傈僳族", "佤族", "畲族", "高山族", "拉祜族", "水族", "东乡族", "纳西族",
                "景颇族", "柯尔克孜族", "土族", "达斡尔族", "仫佬族", "羌族", "布朗族", "撒拉族", "毛难族",
                "仡佬族", "锡伯族", "阿昌族", "普米族", "塔吉克族", "怒族", "乌孜别克族", "俄罗斯族", "鄂温克族",
                "崩龙族", "保安族", "裕固族", "京族", "塔塔尔族", "独龙族", "鄂伦春族", "赫哲族", "门巴族",
                "珞巴族", "基诺族"};
        Map<String, Integer> num_dic = new HashMap<>();
        for (int i = 0; i < nation.length; i++) {
            num_dic.put(nation[i], i);
        }
        Integer result = num_dic.get(bs_nation);
        if (result != null) {
            return result;
        }
        return 0;
    }

}

/*
 * Reads test results from the local SQLite database and posts them one row at a time through
 * HttpUtils on a background thread. upload limits the query to the given serial numbers with bound
 * placeholders, and uploadAll drops the filter; both store the filter in fields and then start an
 * UploadData thread. The thread reads where and selectionArgs when it runs, opens the database,
 * turns the cursor into maps with Utils.queryUploadResultBySerial and closes the database. It then
 * sends each map with the stored machine code added, passing the Handler on to HttpUtils.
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

import java.util.List;
import java.util.Map;

public class Upload {

    /**
     * The query text ends right after the last join, so any filter appended to it must begin with
     * a space. The LEFT JOINs keep each test row even when no project, subproject or range row
     * matches, leaving those columns null; a project with several subprojects yields one row per
     * subproject.
     */
    private String sql = "SELECT "
            //0
            + "serial_number, "
            //1
            + "test.project_number, "
            //2
            + "sample_id, "
            //3
            + "results, "
            //4
            + "tc, "
            //5
            + "test_time, "
            //6
            + "project.project_name, "
            //7
            + "sd.subprojects_name, "
            //8
            + "sd.unit, "
            //9
            + "reference_range_lower_limit, "
            //10
            + "upper_limit_reference, "
            //11
            + "detection_range_lower_limit, "
            //12
            + "upper_limit_detection, "
            //13
            + "sample_type, "
            //14
            + "test_start_time, "
            //15
            + "test_end_time, "
            //16
            + "detection_name, "
            //17
            + "detection_gender, "
            //18
            + "detection_national, "
            //19
            + "detection_birthday, "
            //20
            + "detection_address, "
            //21
            + "detection_id_card, "
            //22
            + "host_name, "
            //23
            + "pet_name, "
            //24
            + "pet_gender, "
            //25
            + "pet_species, "
            //26
            + "pet_age, "
            //27
            + "user_id, "
            //28
            + "detection_range_low_value, "
            //29
            + "detection_range_tall_value "
            + " FROM "
            + "test_results test "
            + " LEFT JOIN project_details project ON project.project_number = test.project_number "
            + "LEFT JOIN subprojects_details sd ON sd.project_number = test.project_number "
            + "LEFT JOIN reference_range range ON range.subprojects_name = sd.subprojects_name";

    private Handler handler;
    private SharedPreferences sharedPreferences;
    private SQLiteDatabase sqLiteDatabase;
    private LiteDatabase liteDatabase;
    private Cursor cursor;
    private String[] selectionArgs;
    // The serial filter of the current run; uploadAll clears it.
    private String where = "";

    public Upload(Handler handler, SharedPreferences sharedPreferences, LiteDatabase liteDatabase) {
        this.handler = handler;
        this.sharedPreferences = sharedPreferences;
        this.liteDatabase = liteDatabase;
    }

    /**
     * 上传记录
     */
    public void upload(String[] arr) {
        // Example: three serials give ?, ?, ? so the filter becomes WHERE serial_number IN ( ?, ?,
        // ?) and the serials are bound as arguments instead of being pasted into the SQL. A null
        // array throws at arr.length.
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < arr.length; i++) {
            if (i > 0) {
                placeholders.append(", ");
            }
            placeholders.append("?");
        }
        where = " WHERE serial_number IN ( " + placeholders + ")";
        // The thread reads where and selectionArgs when its run starts, not at this point.
        selectionArgs = arr;

        //开始上传业务
        UploadData uploadData = new UploadData(arr);
        uploadData.start();
    }

    /**
     * 上传所有
     */
    public void uploadAll() {
        where = "";
        // rawQuery takes null arguments when the SQL has no placeholders.
        selectionArgs = null;
        UploadData uploadData = new UploadData();
        uploadData.start();
    }

    class UploadData extends Thread {
        private String[] serialNumberArray;

        public UploadData(String[] arr) {
            serialNumberArray = arr;
        }

        public UploadData() {
        }

        @Override
        public void run() {
            //打开数据库
            sqLiteDatabase = liteDatabase.openDB();
            // If the database cannot be opened, nothing is queried or sent.
            if (sqLiteDatabase == null) {
                liteDatabase.CloseDB(null, cursor);
                return;
            }
            //执行查询
            cursor = sqLiteDatabase.rawQuery(sql + where, selectionArgs);
            List<Map<String, Object>> list = Utils.queryUploadResultBySerial(cursor);
            //关闭数据库
            liteDatabase.CloseDB(sqLiteDatabase, cursor);
            // One HttpUtils instance sends every row; an exception from any send ends the loop, so
            // the rows after it are not sent in this run.
            try {
                HttpUtils httpUtil = new HttpUtils("https://upload.example/?s=App.FcjdHajingMahine.AutoUp", handler);
                for (Map<String, Object> map : list) {
                    //拼接机器码参数
                    map.put("MachineCode", sharedPreferences.getString("machineNum", ""));
                    //发送请求
                    httpUtil.sendAgentInformation(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("历史上传", e.getMessage());
            }
        }
    }


}

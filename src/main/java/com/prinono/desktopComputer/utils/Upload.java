/*
 * Reads test results joined with their project, subproject and reference-range details from the
 * local SQLite database on a background thread, then posts each row over HTTP. upload appends an
 * IN clause with one placeholder per serial number and starts an UploadData thread with those
 * serials, while uploadAll starts one without a WHERE clause or arguments. The thread opens the
 * database, runs the sql field, converts the cursor to maps through Utils, closes the database and
 * sends each map through HttpUtils with the stored handler. The sql, database and cursor fields
 * belong to the outer object and are shared with the thread.
 */
package com.prinono.desktopComputer.utils;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import com.prinono.desktopComputer.database.LiteDatabase;
import com.prinono.desktopComputer.utils.http.HttpUtils;

import java.util.List;
import java.util.Map;

public class Upload {

    private Handler handler;
    private SharedPreferences sharedPreferences;
    private LiteDatabase liteDatabase;
    private SQLiteDatabase sqLiteDatabase;
    private Cursor cursor;
    /**
     * LEFT JOINs keep results without matching details, and a project with several subprojects
     * yields one row per subproject.
     */
    private String sql = "SELECT serial_number, test.project_number, sample_id, results, tc, test_time, project.project_name, sd.subprojects_name, sd.unit, reference_range_lower_limit, upper_limit_reference, detection_range_lower_limit, upper_limit_detection, sample_type, test_start_time, test_end_time, detection_name, detection_gender, detection_national, detection_address, detection_id_card, detection_range_low_value, detection_range_tall_value, test.curve_data " +
            " FROM test_results test " +
            " LEFT JOIN project_details project ON project.project_number = test.project_number" +
            " LEFT JOIN subprojects_details sd ON sd.project_number = test.project_number" +
            " LEFT JOIN reference_range range ON range.subprojects_name = sd.subprojects_name";

    public Upload(Handler handler, SharedPreferences sharedPreferences, LiteDatabase liteDatabase) {
        this.handler = handler;
        this.sharedPreferences = sharedPreferences;
        this.liteDatabase = liteDatabase;
    }

    public void upload(String[] serialNumberArray) {
        // serial numbers are bound as query arguments, one placeholder each
        sql = sql + " WHERE serial_number IN (?";
        // Starts at 1 because the first placeholder is already written; three serials give "IN (?,
        // ?, ?)".
        for(int i = 1;i < serialNumberArray.length;i++) {
            sql = sql + ", ?";
        }
        sql = sql + ")";
        UploadData uploadData = new UploadData(serialNumberArray);
        uploadData.start();
    }

    public void uploadAll() {
        UploadData uploadData = new UploadData();
        uploadData.start();
    }

    class UploadData extends Thread{

        private String[] serialNumberArray;
        public UploadData(){}
        public UploadData(String[] serialNumberArray){
            this.serialNumberArray = serialNumberArray;
        }

        @Override
        public void run() {
            sqLiteDatabase = liteDatabase.openDB();
            // Nothing is queried or sent when the database cannot be opened.
            if (sqLiteDatabase == null) {
                liteDatabase.CloseDB(null, cursor);
                return;
            }
            cursor = sqLiteDatabase.rawQuery(sql, serialNumberArray);
            List<Map<String, Object>> mapList = Utils.queryUploadResultBySerial(cursor);
            // The database is closed before any network call, so sending works only on the maps
            // already read.
            liteDatabase.CloseDB(sqLiteDatabase, cursor);
            // An exception on any row stops the rows after it and is only logged.
            try {
                HttpUtils httpUtils = new HttpUtils("https://api.upload.example/?s=App.FcjdHajingMahine.AutoUp", handler);
                for(Map<String, Object> map: mapList) {
                    // 将本机编号加入到待上传的信息中
                    map.put("MachineCode", sharedPreferences.getString("machineNum", ""));
                    httpUtils.sendAgentInformation(map);
                }
            }catch (Exception e) {
                e.printStackTrace();
                Log.e("历史上传", e.getMessage());
            }
        }

    }

}

/*
 * Opens or creates DRUGDETECTION.db in the context's database directory and brings its schema up
 * to date on every open. createTable creates any missing table. For tables that predate newer
 * columns, it probes a one-row select for each column name and adds what is absent. It also adds
 * an index on subprojects_details.project_number when no index covers it. Callers own the database
 * returned by openDB and close it with CloseDB; deleteDB removes every database of the context,
 * not just this file.
 */
package com.prinono.desktopComputer.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class LiteDatabase {

    private static final String DATABASE_NAME = "DRUGDETECTION.db";//数据库名称

    private Context myContext;
    private Context context;

    /**
     * Holds only the given context; no database is opened until openDB.
     */
    public LiteDatabase(Context context) {
        this.context = context;
    }

    /**
     * createTable runs on every call, so each open repeats the existence checks; they stay cheap
     * because each probe reads at most one row.
     */
    public SQLiteDatabase openDB() {
        SQLiteDatabase database = context.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.CREATE_IF_NECESSARY, null);
        createTable(database);
        return database;
    }

    /**
     * Each create statement runs before its probe query, because selecting from a table that does
     * not exist yet would throw instead of returning a cursor.
     */
    public void createTable(SQLiteDatabase database) {
        String sql;
        Cursor cursor;

        sql = "create table if not exists user(id integer primary key autoincrement, user_name varchar(255), account_number varchar(255)," +
                " password varchar(255), automatic_login integer,remember_the_password integer, user_type integer, " +
                "create_date varchar(255));";
        // The user table has no column probe, so a column added to it later would reach existing
        // databases only through an alter check like those below.
        database.execSQL(sql);//用户表

        sql = "create table if not exists reference_range(id integer primary key autoincrement, " +//主键
                "subprojects_name varchar(255), " +//子项目名称
                "reference_range_lower_limit decimal(10, 2), " +//参考范围低值
                "upper_limit_reference decimal(10, 2), " +//参考范围高值
                "result_description text, " +//结果描述
                "identification varchar(255), " +//标识
                "language integer)";//语言
        database.execSQL(sql);//参考范围配置表-单项目

        // Column names come from the result set, so getColumnIndex works even when the table has
        // no rows; limit 1 keeps the probe to at most one row.
        sql = "select * from reference_range limit 1";
        cursor = database.rawQuery(sql, null);
        if (cursor.getColumnIndex("language") == -1) { //判断language这个字段是否存在
            sql = "alter table reference_range add column language Integer";
            database.execSQL(sql);
        }
        cursor.close();

        // create table if not exists leaves an existing table untouched, so columns added to this
        // statement reach older databases only through the alter checks below.
        sql = "create table if not exists test_results(" +
                "id integer primary key autoincrement, " +
                "serial_number varchcar(255), " +//序列号
                "user_id integer, " +//用户id
                "project_number text, " +  //项目编号
                "sample_type integer, " +//样本类型
                "sample_id varchar(255), " +//样本ID
                "detection_name varchar(255), " +//检测者姓名
                "detection_gender integer, " +//检测者性别
                "detection_national varchar(5), " +//检测者民族
                "detection_birthday varchar(255), " +//检测者出生日期
                "detection_address varchar(255), " +//检测者地址
                "detection_id_card varchar(30), " +//检测者证件
                "detection_profile_picture text, " +//检测者图片
                "detection_photo text," +//检测者照片
                "host_name varchar(255), " +//犬主姓名
                "pet_name varchar(255), " +//犬名
                "pet_gender integer, " +//犬性别
                "pet_species integer, " +//犬品种
                "pet_age integer, " +//犬年龄
                "results varchar(255), " +//结果
                "tc varchar(255), " +//t/c
                "test_start_time varchar(255), " +//开始检测时间
                "test_end_time varchar(255), " +//结束检测时间
                "test_method integer, " +//检测方式(0:扫描检测，1:手动检测, 2:语音检测)
                "curve_data varchar(255), " +//面积数据 ","分割(03,02,08)(,号前面是区间，,号后面是面积; )区间直接";"分割
                "total_project_number varchar(255))";//总项目编号
        database.execSQL(sql);//检测结果表
        // The probe's columns are read before any alter runs, which works because each check below
        // looks for a different column.
        cursor = database.rawQuery("select * from test_results limit 1", null);
        // total_project_number is in the create statement, so this alter runs only for a table
        // that existed without it.
        if (cursor.getColumnIndex("total_project_number") == -1) { //判断total_project_number这个字段是否存在
            sql = "alter table test_results add column total_project_number varchar(255)";
            database.execSQL(sql);
        }
        // formula, c_value, t_value and manual are not in the create statement, so a new table
        // also gets them here; the four are added as a group, keyed only on formula.
        if (cursor.getColumnIndex("formula") == -1) { //判断formula这个字段是否存在
            //计算方法，计算公式
            sql = "alter table test_results add column formula varchar(255)";
            database.execSQL(sql);
            //C值
            sql = "alter table test_results add column c_value varchar(255)";
            database.execSQL(sql);
            //T值
            sql = "alter table test_results add column t_value varchar(255)";
            database.execSQL(sql);
            //判断是否是手动输入，1表示手动输入，0表示不是手动输入
            sql = "alter table test_results add column manual integer";
            database.execSQL(sql);
        }
        // Like formula, operator and relative_subproject_name exist only through these alters, on
        // new and old tables alike.
        if (cursor.getColumnIndex("operator") == -1) { //判断operator这个字段是否存在
            //操作者（0:自己, 1: 其它）
            sql = "alter table test_results add column operator varchar(255)";
            database.execSQL(sql);
        }
        if (cursor.getColumnIndex("relative_subproject_name") == -1) { //判断relative_subproject_name这个字段是否存在
            //关联子项目名称
            sql = "alter table test_results add column relative_subproject_name varchar(255)";
            database.execSQL(sql);
        }
        cursor.close();

        sql = "create table if not exists project_details(id integer primary key autoincrement," +//主键
                " project_name varchar(255), project_number text, product_batch varchar(255), " +
                "test_time Integer," +//检测时间
                " area Integer," +//面积配置
                " value_algorithm Integer," +//fc值算法
                " temperature_compensation Integer," +//温度补偿
                " signal_peak Integer," +//信号波峰
                " log_process Integer," +//log处理
                " t_line_judge Integer," +//t线判断(单独处理)
                " t_line_header_data Integer," +//t线首数据(单独处理)
                " c_line_judge Integer," +//c线判断
                " c_line_data Integer," +//c线首数据
                " valid_time Integer," +//有效时间
                " start_time varchar(255), " +//开始使用时间
                " end_time varchar(255), " +//有效期时间
                " product_code Integer, " +//产品代号
                " curve_pattern Integer, " +//曲线形态
                " number_curve Integer, " +//曲线数量(单独处理)(0:单一，1：组合)
                " serum_plasma decimal(10, 2), " +//血清/血浆
                " quality_control decimal(10, 2), " +//质控
                " urine decimal(10, 2), " +//尿
                " whole_blood decimal(10, 2), " +//全血
                " feces decimal(10, 2), " +//粪便
                " other decimal(10, 2), " +//其他
                " secretions decimal(10, 2), " +//分泌物
                " reserv decimal(10, 2), " +//预留
                " result_number Integer, " +//结果数
                " logarithmic Integer, " +//对数计算
                " visible Integer default 0, " + // 是否可见
                " chip_type Integer default 2" + // 芯片样本盒类型
                ");";
        database.execSQL(sql);//项目配置表
        // chip_type is in the create statement above, so the probe finds it missing only when
        // project_details already existed without it.
        cursor = database.rawQuery("select * from project_details limit 1", null);
        // The alter adds chip_type without a default, so on an upgraded table omitted values read
        // null, while a table made by the statement above fills in 2.
        if (cursor.getColumnIndex("chip_type") == -1) {//判断chip_type是否存在
            String alterSql = "alter table project_details add column chip_type Integer";
            database.execSQL(alterSql);
        }
        cursor.close();

        sql = "create table if not exists subprojects_details(id integer primary key autoincrement,"//主键
                + " project_number text, "//项目编号
                + "subprojects_name varchar(255), "//子项目名称
                + "unit varchar(30), "//单位
                + "species Integer, "//种类
                + "calculation_formula Integer, "//计算公式
                + "detection_range_lower_limit decimal(10, 2), "//检测范围低值
                + "upper_limit_detection decimal(10, 2), "//检测范围高值
                + "t_line_choose Integer, "//单t/c/calavg线
                + "curve_no integer, "//曲线编号
                + "standard_points_data_quantity Integer, "//标准点数据数量
                + "concentration text, "//浓度用","分割
                + "response_values text, "//响应值用","分割，并用","分割区间
                + "section_number Integer, "//区间数量
                + "detection_range_low_value text, "//检测范围低值,用","分割
                + "detection_range_tall_value text, "//检测范围高值,用","分割
                + "sub_coefficient decimal(10, 2) default 1);";//子项目系数
        database.execSQL(sql);//子项目配置表
        cursor = database.rawQuery("select * from subprojects_details limit 1", null);
        if (cursor.getColumnIndex("sub_coefficient") == -1) { //判断sub_coefficient这个字段是否存在
            // SQLite fills the default into existing rows when a column is added with one, so
            // older rows read a coefficient of 1.
            sql = "alter table subprojects_details add column sub_coefficient decimal(10, 2) default 1";
            database.execSQL(sql);
        }
        cursor.close();

        // Any index that includes project_number counts, whatever its name, so the index is
        // created only once.
        boolean exists = isColumnIndexed(database, "subprojects_details", "project_number");
        if (!exists) {
            String createIndex = "CREATE INDEX index_name ON subprojects_details (project_number);";
            database.execSQL(createIndex);
        }

        // The tables from here on have no column probes, so a column added to any of them later
        // also needs an alter check to reach existing databases.
        sql = "create table if not exists sectional_data(id Integer primary key autoincrement,"
                + "project_number text, "
                + "section_number integer, "//区间号
                + "curve_no integer, "//曲线编号
                + "processing_method integer, "//计算处理方式
                + "limiting_conditions integer)";//限定条件
        database.execSQL(sql);//项目区间表

        sql = "create table if not exists signal_peak_data(id integer primary key autoincrement,"
                + "project_number text, "//项目编号
                + "signal_peak_algorithm integer, "//信号峰算法
                + "signal_peak_start integer, "//信号峰开始
                + "signal_peak_end integer, "//信号峰结束
                + "signal_count integer)";//信号峰点数
        database.execSQL(sql);//信号峰配置表

        sql = "create table if not exists result_illustrate(id integer primary key autoincrement,"
                + "project_name varchar(255), "
                + "reference_low_value varchar(255), "
                + "reference_tall_value varchar(255), "
                + "illustrate text)";//说明
        database.execSQL(sql);//结果说明表

        sql = "create table if not exists batch_testing(id integer primary key autoincrement,"
                + "serial_number varchcar(255), "//序列号
                + "project_name varchar(255), "
                + "project_number text, "
                + "current_state Integer default 0, " + //当前状态(0:未检测, 1:已检测)
                "test_time Integer, "//检测时间
                + "number Integer, "//序号
                + "sample_type integer,"// 样本类型(0:尿, 1:全血 2:血清/血浆 )
                + "name varchcar(255), "//姓名
                + "address varchcar(10), "//地址
                + "sex Integer, "//性别
                + "nation varchcar(20), "//民族
                + "birthday varchcar(255), "//生日
                + "id_card varchcar(255), "//身份证号
                + "visible Integer default 0, " //是否可查看"
                + "reserve varchcar(255)"//预留
                + ")";
        database.execSQL(sql);//批量检测表

        sql = "create table if not exists multichannel_project_correspondence("
                + "id integer primary key autoincrement, "
                + "total_project_number varchcar(255), "
                + "total_project_name varchar(255), "
                + "language integer)";
        database.execSQL(sql);//多通道项目对应表
    }

    /**
     * Runs the statement as given; an SQL error surfaces as an SQLException to the caller.
     */
    public void execSQL(SQLiteDatabase database, String sql) {
        database.execSQL(sql);
    }

    /**
     * Either argument may be null or already closed; each is closed only if still open.
     */
    public void CloseDB(SQLiteDatabase database,Cursor cursor) {
        if(cursor != null && !cursor.isClosed()){
            cursor.close();
        }
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * databaseList covers every database of this context, not only DRUGDETECTION.db. The result is
     * true whenever the loop finishes, whatever deleteDatabase returned for each entry, and false
     * only if an exception was thrown.
     */
    public boolean deleteDB() {
        try {
            String[] dbList = context.databaseList();
            for (int i = 0; i < dbList.length; i++) {
                context.deleteDatabase(dbList[i]);
            }
            return true;
        } catch (Exception e) {
            Log.e("删除数据库", e.getMessage());
            return false;
        }
    }

    /**
     * 验证表是否创建索引
     * @param tableName 表名
     * @param columnName 索引字段名
     */
    public boolean isColumnIndexed(SQLiteDatabase database, String tableName, String columnName) {
        Cursor cursor;
        cursor = database.rawQuery("PRAGMA index_list(" + tableName + ")", null);
        while (cursor.moveToNext()) {
            int indexNameIndex = cursor.getColumnIndex("name");
            String indexName = cursor.getString(indexNameIndex);
            // One cursor is opened per index and closed after its columns are read, so at most two
            // cursors are open at once.
            Cursor infoCursor = database.rawQuery("PRAGMA index_info(" + indexName + ")", null);
            while (infoCursor.moveToNext()) {
                int columnNameIndex = infoCursor.getColumnIndex("name");
                String columnName1 = infoCursor.getString(columnNameIndex);
                // Both cursors are closed before the early return, since the close calls after the
                // loops are not reached.
                if (columnName.equals(columnName1)) {// 判断列名
                    cursor.close();
                    infoCursor.close();
                    return true;
                }
            }
            infoCursor.close();
        }
        cursor.close();
        return false;
    }
}

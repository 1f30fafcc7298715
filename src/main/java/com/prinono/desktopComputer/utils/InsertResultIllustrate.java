/*
 * Seeds and rewrites the reference_range table with default interpretation text for test items.
 * One method adds drug-screen items, one empties the table and loads a Chinese (language 0) or
 * English (language 1) fluorescence set through the private chinese and english helpers, one adds
 * human-medicine items, and two overwrite the human-medicine descriptions with English or Chinese
 * text. Every insert is an INSERT … SELECT … WHERE NOT EXISTS, so re-running an add method leaves
 * existing rows untouched instead of duplicating them. Each public method opens its own handle
 * through LiteDatabase and runs one statement per row with no transaction. Because the
 * fluorescence loader deletes every row first, calling it after the drug or human-medicine loaders
 * removes their rows.
 */
package com.prinono.desktopComputer.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prinono.desktopComputer.database.LiteDatabase;

/**
 * Holds only static methods and no fields, so callers never create an instance; all state these
 * methods share lives in the reference_range table, and the order in which callers invoke them
 * decides which rows survive.
 */
public class InsertResultIllustrate {
    /**
     * 给毒品权威试剂盒增加默认说明
     *
     * @param context
     */
    public static void addDrugReferenceRange(Context context) {
        // Any exception from building the helper, opening the database or running a statement is
        // caught here and only printed. The statements are not wrapped in a transaction, so each
        // one commits on its own; a failure part-way leaves the earlier rows in place and skips
        // the later ones.
        try {
            // A new LiteDatabase helper is built from the caller's Context on every call; nothing
            // is cached in a field, so each call of this method opens the database afresh.
            LiteDatabase db = new LiteDatabase(context);
            // openDB supplies the SQLiteDatabase handle that all sixteen drug statements below run
            // on, one after another in source order.
            SQLiteDatabase database = db.openDB();
            // The row is inserted only when no row of any language already has this
            // subprojects_name, because the guard tests the name alone; an existing row with
            // edited text is kept as it is. The column list leaves out language, so the new row
            // takes that column's default. The bounds 0 and 0.2 are unquoted numbers, and 0.2 is
            // the same cut-off the description quotes in ng/mg.
            database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description) " +
                    "select '冰毒(MET)', 0, 0.2, '≥0.2ng/mg判定为阳性，<0.2ng/mg判定为阴性' where not exists " +
                    "(select * from reference_range where subprojects_name = '冰毒(MET)')");
            // Same pattern and the same 0.2 cut-off. The upper limit and the figure inside the
            // description are written separately and nothing ties them together, so an edit to one
            // must be copied into the other by hand.
            database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description) " +
                    "select '氯胺酮(KET)', 0, 0.2, '≥0.2ng/mg判定为阳性，<0.2ng/mg判定为阴性' where not exists " +
                    "(select * from reference_range where subprojects_name = '氯胺酮(KET)')");
            // If addFluorescenceReferenceRange has run since this method last ran, this row was
            // deleted along with the rest of the table, and calling this method again re-adds it
            // because the guard then finds no matching name.
            database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description) " +
                    "select '吗啡(MOP)', 0, 0.2, '≥0.2ng/mg判定为阳性，<0.2ng/mg判定为阴性' where not exists " +
                    "(select * from reference_range where subprojects_name = '吗啡(MOP)')");
            // Each drug statement is independent, so their order does not matter; adding a drug
            // means adding one more statement of this shape with its own name in both the SELECT
            // and the NOT EXISTS subquery.
            database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description) " +
                    "select '摇头丸(MDMA)', 0, 0.2, '≥0.2ng/mg判定为阳性，<0.2ng/mg判定为阴性' where not exists " +
                    "(select * from reference_range where subprojects_name = '摇头丸(MDMA)')");
            // Uses 0.5 instead of the 0.2 that most items in this method use; the description
            // repeats 0.5 in both its ≥ half and its < half, so a reading of exactly 0.5 falls on
            // the positive side of the text.
            database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description) " +
                    "select '可卡因(COC)', 0, 0.5, '≥0.5ng/mg判定为阳性，<0.5ng/mg判定为阴性' where not exists " +
                    "(select * from reference_range where subprojects_name = '可卡因(COC)')");
            // Second and last item with the 0.5 cut-off; both the upper_limit_reference value and
            // the description agree on 0.5 here.
            database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description) " +
                    "select '大麻(THC)', 0, 0.5, '≥0.5ng/mg判定为阳性，<0.5ng/mg判定为阴性' where not exists " +
                    "(select * from reference_range where subprojects_name = '大麻(THC)')");
            // K2, K3 and K4 differ only in the bracketed code, but the guard compares the whole
            // string, so each of the three gets its own row.
            database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description) " +
                    "select '大麻合成素(K2)', 0, 0.2, '≥0.2ng/mg判定为阳性，<0.2ng/mg判定为阴性' where not exists " +
                    "(select * from reference_range where subprojects_name = '大麻合成素(K2)')");
            // Shares the 0.2 cut-off and the exact description text of the K2 row; only
            // subprojects_name distinguishes the two rows.
            database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description) " +
                    "select '大麻合成素(K3)', 0, 0.2, '≥0.2ng/mg判定为阳性，<0.2ng/mg判定为阴性' where not exists " +
                    "(select * from reference_range where subprojects_name = '大麻合成素(K3)')");
            // Third variant of the same item family; if any of the three names already exists,
            // only that one statement is skipped and the other two still insert.
            database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description) " +
                    "select '大麻合成素(K4)', 0, 0.2, '≥0.2ng/mg判定为阳性，<0.2ng/mg判定为阴性' where not exists " +
                    "(select * from reference_range where subprojects_name = '大麻合成素(K4)')");
            // Another 0.2 item; the name must match the one the rest of the program looks up
            // exactly, since the guard and later lookups compare whole strings.
            database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description) " +
                    "select '芬太尼(FYL)', 0, 0.2, '≥0.2ng/mg判定为阳性，<0.2ng/mg判定为阴性' where not exists " +
                    "(select * from reference_range where subprojects_name = '芬太尼(FYL)')");
            // The only item in this method with a 0.1 cut-off; the lower limit stays 0 as for
            // every drug row.
            database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description) " +
                    "select '甲卡西酮(MCAT)', 0, 0.1, '≥0.1ng/mg判定为阳性，<0.1ng/mg判定为阴性' where not exists " +
                    "(select * from reference_range where subprojects_name = '甲卡西酮(MCAT)')");
            // The leading digit and hyphen are part of the name string, so the guard matches only
            // this exact spelling.
            database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description) " +
                    "select '6-单乙酰吗啡(6-MAM)', 0, 0.2, '≥0.2ng/mg判定为阳性，<0.2ng/mg判定为阴性' where not exists " +
                    "(select * from reference_range where subprojects_name = '6-单乙酰吗啡(6-MAM)')");
            // This name and the one inserted last share the same Chinese label and differ only
            // inside the brackets, so the name guard treats them as two items and both rows are
            // inserted.
            database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description) " +
                    "select '氟胺酮(FET)', 0, 0.2, '≥0.2ng/mg判定为阳性，<0.2ng/mg判定为阴性' where not exists " +
                    "(select * from reference_range where subprojects_name = '氟胺酮(FET)')");
            // Standard 0.2 item; the description format '≥x判定为阳性，<x判定为阴性' is identical across rows
            // apart from the number.
            database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description) " +
                    "select '苯二氮卓(BZO)', 0, 0.2, '≥0.2ng/mg判定为阳性，<0.2ng/mg判定为阴性' where not exists " +
                    "(select * from reference_range where subprojects_name = '苯二氮卓(BZO)')");
            // Standard 0.2 item; the statement text is a plain string literal with no bound
            // parameters, so the name must not contain a single quote.
            database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description) " +
                    "select '曲马多(TRA)', 0, 0.2, '≥0.2ng/mg判定为阳性，<0.2ng/mg判定为阴性' where not exists " +
                    "(select * from reference_range where subprojects_name = '曲马多(TRA)')");
            // Standard 0.2 item; the guard's subquery uses select *, which only tests whether any
            // matching row exists and returns nothing to the caller.
            database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description) " +
                    "select '咖啡因(CAF)', 0, 0.2, '≥0.2ng/mg判定为阳性，<0.2ng/mg判定为阴性' where not exists " +
                    "(select * from reference_range where subprojects_name = '咖啡因(CAF)')");
            // Last drug item and the second one sharing the FET label; both rows end up in the
            // table because the bracketed codes differ.
            database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description) " +
                    "select '氟胺酮(F-KET)', 0, 0.2, '≥0.2ng/mg判定为阳性，<0.2ng/mg判定为阴性' where not exists " +
                    "(select * from reference_range where subprojects_name = '氟胺酮(F-KET)')");
        } catch (Exception e) {
            // Only a stack trace is printed; the method returns normally, so the caller cannot
            // tell how many of the sixteen rows were written.
            e.printStackTrace();
        }
    }

    /**-----------------------------------------     荧光的默认说明    ---------------------------------------------**/

    /**
     * 给荧光权威试剂盒增加默认说明
     *
     * @param context
     * @param type
     */
    public static void addFluorescenceReferenceRange(Context context, int type) {
        // The same try covers the delete and all inserts, so an exception after the delete leaves
        // the table empty or partly loaded, and the exception is only printed.
        try {
            // A fresh helper is created per call here too; chinese and english receive the
            // resulting handle as a parameter instead of opening their own.
            LiteDatabase db = new LiteDatabase(context);
            // This handle is the one passed to whichever helper the type argument selects below.
            SQLiteDatabase database = db.openDB();
            // 先清表后插入
            String sql = "delete from reference_range";
            // Removes every row regardless of language or item kind, including drug and
            // human-medicine rows from the other add methods. The NOT EXISTS guards in the helpers
            // therefore start from an empty table, and a successful call leaves only rows of one
            // language. To keep drug or human-medicine rows, their add methods must run after this
            // one.
            database.execSQL(sql);

            // Any non-zero type, negative values included, selects English; only 0 selects
            // Chinese. For example type 1 leads to english() and rows with language = 1, type 0 to
            // chinese() and rows with language = 0.
            if (type != 0) {
                english(database);
            } else {
                // Chinese is the branch for type == 0 exactly; the else makes it the case taken
                // when the value is zero.
                chinese(database);
            }
        } catch (Exception e) {
            // Exceptions thrown inside chinese() or english() also land here, since neither helper
            // has a try of its own; after the first failing statement no further rows are written.
            e.printStackTrace();
        }
    }

    /**
     * 荧光的中文默认说明
     *
     * @param database
     */
    private static void chinese(SQLiteDatabase database) {
        // Each statement writes language 0 and guards on name and language together, so a row with
        // the same name but another language would not block it. Since the only call comes right
        // after the table-wide delete, the guard can only match a row inserted earlier in this
        // same method. Bounds are quoted strings here, unlike the unquoted numbers in the drug and
        // human-medicine inserts; SQLite applies the column's affinity when storing them. The
        // upper limit 70 is the figure that splits the two lines of text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'cAFP', '0', '70', '<70ng/ml 正常; \r\n≥70 ng/mL提示为急慢性肝炎或肝硬化；', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'cAFP' and language = 0)");
        // Each \r\n in the Java literal becomes a real carriage return and line feed inside the
        // stored SQL text, so the description holds one band per line: 0-10, 10-30, 30-100 and
        // >100. The stored upper limit 10 is the top of the first band.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'cCRP', '0', '10', '0-10mg/L 无提示意义或正常; \r\n10-30mg/L 早期、轻度细菌感染或疾病恢复期; \r\n30-100mg/L 中度炎症反应，局部性感染; \r\n>100mg/L  严重炎症反应、败血症、全身性感染', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'cCRP' and language = 0)");
        // Descriptions sit directly inside single-quoted SQL literals; text containing an
        // apostrophe must write it doubled or the statement fails, and that exception reaches the
        // caller's catch and stops the remaining inserts. Here the stored upper limit 0.03 is the
        // top of the first of three bands.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'ccTnI', '0', '0.03', '<0.03ng/mL 正常; \r\n0.03-0.12ng/mL 疑似，建议进一步检查; \r\n>0.12ng/mL 心肌损伤', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'ccTnI' and language = 0)");
        // The name match is exact, so 'CCV Ag' and the hyphenated 'CCV-Ag' below are distinct
        // items and each needs its own row; both use the bounds 0 to 4.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CCV Ag', '0', '4', '<4ug/mL 正常; \r\n≥4ug/mL 感染犬冠状病毒;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'CCV Ag' and language = 0)");
        // Hyphenated twin of the row above with the same bounds; its text differs only in writing
        // the first unit as ug/ml.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CCV-Ag', '0', '4', '<4ug/ml 正常; \r\n≥4ug/mL 感染犬冠状病毒;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'CCV-Ag' and language = 0)");
        // Three bands split at 1.2 and 1.5; the stored upper limit is the first split point, 1.2,
        // not the 1.5 where the third band starts.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'cCys-C', '0', '1.2', '<1.2mg/L 正常; \r\n1.2-1.5mg/L 疑似肾功能损伤; \r\n>1.5mg/L 提示肾功能损伤', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'cCys-C' and language = 0)");
        // Unlike the antigen rows, the bounds 50 and 100 do not start at zero; they are the edges
        // of the third of six grades, S3 '50-100U', so this range brackets a middle grade of the
        // scale.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CDV Ab', '50', '100', '<35U S1未免疫或者免疫力水平低下; \r\n35-50U S2抗体滴度水平较低; \r\n50-100U S3抗体滴度水平中等; \r\n100-200U S4抗体滴度水平较高; \r\n200-500U S5抗体滴度水平高; \r\n500-1000U S6抗体滴度水平极高', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'CDV Ab' and language = 0)");
        // Bounds 0 to 20 match the first band '0-20ng/mL'; the text then splits the rest at 30.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CDV Ag', '0', '20', '0-20ng/mL  正常; \r\n20-30ng/mL 携带犬瘟热病毒; \r\n>30ng/mL 犬瘟热病毒感染', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'CDV Ag' and language = 0)");
        // Hyphenated twin of the CDV Ab row with the same 50 to 100 bounds and the same six
        // grades.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CDV-Ab', '50', '100', '<35U S1未免疫或者免疫力水平低下;\r\n35-50U S2抗体滴度水平较低; \r\n50-100U S3抗体滴度水平中等; \r\n100-200U S4抗体滴度水平较高; \r\n200-500U S5抗体滴度水平高; \r\n500-1000U S6抗体滴度水平极高', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'CDV-Ab' and language = 0)");
        // Hyphenated twin of CDV Ag; each spelling has to be kept in step by hand when its text is
        // edited.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CDV-Ag', '0', '20', '0-20ng/mL  正常; \r\n20-30ng/mL 携带犬瘟热病毒; \r\n>30ng/mL 犬瘟热病毒感染', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'CDV-Ag' and language = 0)");
        // Bounds 4.0 and 6.0 are the edges of the '4%-6%' band; values above 6 are split again at
        // 8 in the text only.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'cHbA1c', '4.0', '6.0', '4%-6% 正常; \r\n6-8% 糖尿病亚临床期; \r\n>8% 糖尿病', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'cHbA1c' and language = 0)");
        // Whether 'cHbA1c' and 'CHbA1c' count as one name depends on the column's collation; under
        // SQLite's default BINARY collation they differ and both rows are inserted.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CHbA1c', '4.0', '6.0', '4%-6% 正常; \r\n6-8% 糖尿病亚临床期; \r\n>8% 糖尿病', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'CHbA1c' and language = 0)");
        // The stored upper limit 900 is the first threshold in the text; the third line's 1800 is
        // exactly twice that, and that figure exists only in the description.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'cNT-proBNP-1', '0', '900', '正常 <900pmol/L; \r\n可疑，建议进一步检查> 900pmol/L; \r\n异常，建议进一步检查 > 1800pmol/L', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'cNT-proBNP-1' and language = 0)");
        // Restates the row above in another unit: each figure is about 10.545 times the -1 row's,
        // for example 900 × 10.545 ≈ 9490 and 1800 × 10.545 ≈ 18981.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'cNT-proBNP-2', '0', '9490', '正常<9490pg/mL; \r\n可疑，建议进一步检查 > 9490pg/mL; \r\n异常，建议进一步检查 > 18981pg/mL', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'cNT-proBNP-2' and language = 0)");
        // The text only refers the reader to the accompanying instructions, so the bounds 55 and
        // 166 are the only numbers this row carries.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'Cortisol-1', '55', '166', '根据说明书内对应的实验判读;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'Cortisol-1' and language = 0)");
        // Bounds are the -1 row's divided by about 27.6: 55 ÷ 27.6 ≈ 1.99 and 166 ÷ 27.6 ≈ 6.01,
        // written as 6.00.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'Cortisol-2', '1.99', '6.00', '根据说明书内对应的实验判读;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'Cortisol-2' and language = 0)");
        // Three bands split at 200 and 400; the stored upper limit is 200, the end of the first
        // band.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'cPL', '0', '200', '<200 ug/L  正常; \r\n200-400ug/L犬高胰腺炎风险; \r\n> 400ug/L犬胰腺炎疾病;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'cPL' and language = 0)");
        // Differs from 'cPL' only in letter case, so, as with the HbA1c pair, whether both rows
        // are inserted depends on the column's collation.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CPL', '0', '200', '<200 ug/L  正常; \r\n200-400ug/L犬高胰腺炎风险; \r\n> 400ug/L犬胰腺炎疾病;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'CPL' and language = 0)");
        // Six bands, and the stored upper limit 5 is where the fourth band begins, not the end of
        // the first band as in most rows.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'cProg-1', '0', '5', '<1.0ng/mL 非发情期或发情前期; \r\n1-3ng/mL LH激增前/LH激增; \r\n3.01-4.99ng/mL LH激增后/排卵前; \r\n5-12ng/mL 排卵(自然配种); \r\n12-20ng/mL 排卵后(自然或人工配种); \r\n>20ng/mL 生育潜力下降', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'cProg-1' and language = 0)");
        // Each figure is the -1 row's times 3.18: 1.0 × 3.18 = 3.18, 3 × 3.18 = 9.54 and 5 × 3.18
        // = 15.9, which is the stored upper limit.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'cProg-2', '0', '15.9', '<3.18ng/mL 非发情期或发情前期; \r\n3.18-9.54ng/mL LH激增前/LH激增; \r\n9.54-15.89ng/mL LH激增后/排卵前; \r\n15.90-38.16ng/mL 排卵(自然配种); \r\n38.16-63.6ng/mL 排卵后(自然或人工配种); \r\n>63.6nmol/L 生育潜力下降', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'cProg-2' and language = 0)");
        // Bounds 0 to 50 cover the first band; 50 to 70 and above 70 appear only in the text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CPSE', '0', '50', '<50ng/mL 正常; \r\n50-70ng/mL 疑似前列腺增生(BPH); \r\n>70ng/mL前列腺增生(BPH);', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'CPSE' and language = 0)");
        // Bounds 60 and 100 are again the edges of grade S3 '60-100U', the same scheme as the CDV
        // antibody rows but with different cut points.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CPV Ab', '60', '100', '<30U S1未免疫或者免疫力水平低下; \r\n30-60U S2抗体滴度水平较低; \r\n60-100U S3抗体滴度水平中等; \r\n100-200U S4抗体滴度水平较高; \r\n200-500U S5抗体滴度水平高; \r\n500-1000U S6抗体滴度极高', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'CPV Ab' and language = 0)");
        // Upper limit 60 matches '0-60ng/mL'; the second split at 300 exists only in the
        // description.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CPV Ag', '0', '60', '0-60ng/mL  正常; \r\n60-300ng/mL 携带犬细小病毒; \r\n>300ng/mL  感染犬细小病毒;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'CPV Ag' and language = 0)");
        // Hyphenated twin of CPV Ab; the two rows must receive the same edits to stay alike.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CPV-Ab', '60', '100', '<30U S1未免疫或者免疫力水平低下;\r\n30-60U S2抗体滴度水平较低; \r\n60-100U S3抗体滴度水平中等; \r\n100-200U S4抗体滴度水平较高; \r\n200-500U S5抗体滴度水平高; \r\n500-1000U S6抗体滴度极高', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'CPV-Ab' and language = 0)");
        // Hyphenated twin of CPV Ag with identical bounds and text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CPV-Ag', '0', '60', '0-60ng/mL  正常; \r\n60-300ng/mL 携带犬细小病毒; \r\n>300ng/mL  感染犬细小病毒;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'CPV-Ag' and language = 0)");
        // Same bounds and text as the cCRP row, but a separate row because the name differs. This
        // name also appears in addHumanMedicineReferenceRange and both update methods, which match
        // by name alone.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CRP', '0', '10', '0-10mg/L 无提示意义或正常; \r\n10-30mg/L 早期、轻度细菌感染或疾病恢复期; \r\n30-100mg/L 中度炎症反应，局部性感染; \r\n>100mg/L  严重炎症反应、败血症、全身性感染', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'CRP' and language = 0)");
        // The lower limit 12.9 is not zero here, matching the normal band '12.9-50nmol/L'. The
        // description ends with \r\n, so the stored text ends with a line break.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'cT4-1', '12.9', '50', '犬: \r\n<12.9nmol/L 偏低; \r\n12.9-50nmol/L 正常; \r\n>50nmol/L 偏高; \r\n', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'cT4-1' and language = 0)");
        // Bounds are the -1 row's divided by 12.9: 12.9 ÷ 12.9 = 1.0 and 50 ÷ 12.9 ≈ 3.9.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'cT4-2', '1', '3.9', '犬: \r\n<1.0ug/dL 偏低; \r\n1.0-3.9ug/dL 正常; \r\n>3.9ug/dL 偏高; \r\n', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'cT4-2' and language = 0)");
        // Two lines only: the stored upper limit 37 is the single threshold in the text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'cTSH-1', '0', '37', '犬: \r\n0-37mIU/L 正常; \r\n>37mIU/L 异常', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'cTSH-1' and language = 0)");
        // Single threshold 0.6, again equal to the stored upper limit.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'cTSH-2', '0', '0.6', '犬: \r\n0-0.6ng/mL 正常; \r\n>0.6ng/mL 异常', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'cTSH-2' and language = 0)");
        // Bounds 0 to 250 match the first band; 'D-D' and 'D-Dimer' are distinct names, so both
        // rows are written.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'D-D', '0', '250', '0-250ng/mL  正常; \r\n250-1000ng/mL  不能排除血栓形成；; \r\n＞1000ng/mL  可能存在血栓或DIC，需要进一步检查;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'D-D' and language = 0)");
        // addHumanMedicineReferenceRange also uses 'D-Dimer' and guards on the name alone, so once
        // this row exists its insert of the human-medicine D-Dimer row is skipped. The update
        // methods rewrite this row's text as well, since they match only on the name.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'D-Dimer', '0', '250', '0-250ng/mL  正常; \r\n250-1000ng/mL  不能排除血栓形成; \r\n>1000ng/mL   可能存在血栓或DIC，需要进一步检查', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'D-Dimer' and language = 0)");
        // Here the lower limit 800 is the point above which the text reads normal, and the upper
        // limit 3000 appears nowhere in the text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'e IgG', '800', '3000', '<400mg/dL抗体水平偏低; \r\n400-800mg/dL 怀疑抗体水平偏低; \r\n>800mg/dL正常;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'e IgG' and language = 0)");
        // '≤2' puts exactly 2 in the low band; the stored upper limit 2 is that boundary.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'eProg-1', '0', '2', '≤2 ng/mL低; \r\n>2 ng/mL 高(妊娠期)', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'eProg-1' and language = 0)");
        // 6.36 is the -1 row's 2 times 3.18, the same factor used between the cProg rows.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'eProg-2', '0', '6.36', '≤6.36nmol/L 低; \r\n>6.36nmol/L 高(妊娠期)', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'eProg-2' and language = 0)");
        // The two bands are joined by \r\n alone, without the '; ' separator most rows use, so the
        // stored text has no semicolon between its lines.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'eSAA', '0', '20', '<20mg/L   正常\r\n>20mg/L   异常', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'eSAA' and language = 0)");
        // Grade S3 '15-30U' gives the bounds 15 and 30; this antibody family uses lower cut points
        // (4, 15, 30, 100, 300, 600) than the canine families.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FCAV Ab', '15', '30', '<4U S1未免疫或者免疫力水平低下; \r\n4-15U S2抗体滴度水平较低; \r\n15-30U S3抗体滴度水平中等; \r\n30-100U S4抗体滴度水平较高; \r\n100-300U S5抗体滴度水平高; \r\n300-600U S6抗体滴度水平极高', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'FCAV Ab' and language = 0)");
        // Upper limit 6 ends the first band; the text splits again at 15.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FCAV Ag', '0', '6', '<6ug/mL 正常; \r\n6-15ug/mL 携带猫杯状病毒抗原; \r\n>15ug/mL 感染猫杯状病毒抗原', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'FCAV Ag' and language = 0)");
        // Hyphenated twin of FCAV Ab with the same bounds and grades.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FCAV-Ab', '15', '30', '<4U S1未免疫或者免疫力水平低下; \r\n4-15U S2抗体滴度水平较低; \r\n15-30U S3抗体滴度水平中等; \r\n30-100U S4抗体滴度水平较高; \r\n100-300U S5抗体滴度水平高; \r\n300-600U S6抗体滴度水平极高', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'FCAV-Ab' and language = 0)");
        // Hyphenated twin of FCAV Ag; bounds 0 to 6 as in the spaced spelling.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FCAV-Ag', '0', '6', '<6ug/mL 正常; \r\n6-15ug/mL 携带猫杯状病毒抗原; \r\n>15ug/mL 感染猫杯状病毒抗原', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'FCAV-Ag' and language = 0)");
        // Three spellings of this item follow ('FCOV', 'FCOV Ag', 'FCOV-Ag'), each with its own
        // row and the same 0 to 4 bounds.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FCOV', '0', '4', '<4ug/ml 正常; \r\n>4ug/ml 猫冠状病毒感染', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'FCOV' and language = 0)");
        // Second spelling of the item above, with identical bounds and text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FCOV Ag', '0', '4', '<4ug/ml 正常; \r\n>4ug/ml 猫冠状病毒感染', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'FCOV Ag' and language = 0)");
        // Third spelling; an edit to the text of one spelling must be repeated in all three.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FCOV-Ag', '0', '4', '<4ug/ml 正常; \r\n>4ug/ml 猫冠状病毒感染', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'FCOV-Ag' and language = 0)");
        // The first band starts at 0.03 while the stored lower limit is 0; the stored upper limit
        // 0.16 is the end of that band.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'fcTnI', '0', '0.16', '0.03-0.16ng/mL 正常; \r\n0.16-0.25ng/mL 疑似，建议进一步检查; \r\n>0.25ng/mL 心肌损伤', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'fcTnI' and language = 0)");
        // Same bounds and text as FCAV Ag under another name, so a lookup by either name finds
        // identical content.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FCV Ag', '0', '6', '<6ug/mL 正常; \r\n6-15ug/mL 携带猫杯状病毒抗原; \r\n>15ug/mL 感染猫杯状病毒抗原', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'FCV Ag' and language = 0)");
        // Units are mg/dL here, not the mg/L of the cCys-C row, so the 7 and 1.2 upper limits are
        // not directly comparable.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'fCys-C', '0', '7', '<7mg/dL 正常; \r\n7-10mg/dL 疑似肾功能损伤; \r\n>10mg/dL 提示肾功能损伤', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'fCys-C' and language = 0)");
        // Spaced spelling of fCys-C with identical bounds and text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'fCys C', '0', '7', '<7mg/dL 正常; \r\n7-10mg/dL 疑似肾功能损伤; \r\n>10mg/dL 提示肾功能损伤', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'fCys C' and language = 0)");
        // Two bands only; bounds 1.5 and 3.0 are the edges of the normal band '1.5%-3%'.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'fHbA1c', '1.5', '3.0', '1.5%-3%正常; \r\n>3%糖尿病', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'fHbA1c' and language = 0)");
        // Differs from 'fHbA1c' only in case; whether both are kept as separate rows depends on
        // the column's collation.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FHbA1c', '1.5', '3.0', '1.5%-3%正常; \r\n>3%糖尿病', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'FHbA1c' and language = 0)");
        // Grade S3 '25-65U' gives the bounds 25 and 65; this scale tops out at 300U.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FHV Ab', '25', '65', '<15U S1未免疫或者免疫力水平低下; \r\n15-25U S2抗体滴度水平较低; \r\n25-65U S3抗体滴度水平中等; \r\n65-100U S4抗体滴度水平较高; \r\n100-200U S5抗体滴度水平高; \r\n200-300U S6抗体滴度水平极高', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'FHV Ab' and language = 0)");
        // Upper limit 6 ends the first band; the second split at 15 is in the text only.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FHV Ag', '0', '6', '<6ug/mL 正常; \r\n6-15ug/mL 携带猫疱疹病毒; \r\n>15ug/mL 猫疱疹病毒感染', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'FHV Ag' and language = 0)");
        // Hyphenated twin of FHV Ab with the same 25 to 65 bounds.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FHV-Ab', '25', '65', '<15U S1未免疫或者免疫力水平低下; \r\n15-25U S2抗体滴度水平较低; \r\n25-65U S3抗体滴度水平中等; \r\n65-100U S4抗体滴度水平较高; \r\n100-200U S5抗体滴度水平高; \r\n200-300U S6抗体滴度水平极高', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'FHV-Ab' and language = 0)");
        // Hyphenated twin of FHV Ag with the same bounds and text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FHV-Ag', '0', '6', '<6ug/mL 正常; \r\n6-15ug/mL 携带猫疱疹病毒; \r\n>15ug/mL 猫疱疹病毒感染', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'FHV-Ag' and language = 0)");
        // Upper limit 100 matches the first threshold; the second threshold 270 lives only in the
        // description.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'fNT-proBNP', '0', '100', '<100pmol/L 正常 ; \r\n100-270pmol/L 疑似心衰疾病; \r\n>270pmol/L 充血性心力衰竭', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'fNT-proBNP' and language = 0)");
        // Same bounds and text as the 'e IgG' row under a different name, so the lower limit 800
        // again marks where normal begins.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'Foal IgG', '800', '3000', '<400mg/dL抗体水平偏低; \r\n400-800mg/dL 怀疑抗体水平偏低; \r\n>800mg/dL 正常', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'Foal IgG' and language = 0)");
        // Bounds 0 to 3.5 match the first band; the text splits again at 5.3.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'fPL', '0', '3.5', '<3.5ug/L  正常; \r\n3.5-5.3ug/L 猫高胰腺炎风险; \r\n>5.3 ug/L  猫胰腺炎疾病;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'fPL' and language = 0)");
        // Upper-case twin of fPL; subject to the same collation dependence as the other case
        // pairs.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FPL', '0', '3.5', '<3.5ug/L  正常; \r\n3.5-5.3ug/L 猫高胰腺炎风险; \r\n>5.3 ug/L  猫胰腺炎疾病;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'FPL' and language = 0)");
        // Grade S3 '20-30U' supplies the bounds 20 and 30.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FPV Ab', '20', '30', '<10U S1未免疫或者免疫力水平低下; \r\n10-20U S2抗体滴度水平较低; \r\n20-30U S3抗体滴度水平中等; \r\n30-100U S4抗体滴度水平较高; \r\n100-300U S5抗体滴度水平高; \r\n300-600U S6抗体滴度水平极高', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'FPV Ab' and language = 0)");
        // '≥20' places exactly 20 in the second band; the stored upper limit 20 is that boundary.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FPV Ag', '0', '20', '<20ug/mL正常; \r\n≥20ug/mL 猫细小病毒感染;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'FPV Ag' and language = 0)");
        // Hyphenated twin of FPV Ab with identical bounds.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FPV-Ab', '20', '30', '<10U S1未免疫或者免疫力水平低下; \r\n10-20U S2抗体滴度水平较低; \r\n20-30U S3抗体滴度水平中等; \r\n30-100U S4抗体滴度水平较高; \r\n100-300U S5抗体滴度水平高; \r\n300-600U S6抗体滴度水平极高', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'FPV-Ab' and language = 0)");
        // Hyphenated twin of FPV Ag with identical bounds and text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FPV-Ag', '0', '20', '<20ug/mL正常; \r\n≥20ug/mL 猫细小病毒感染;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'FPV-Ag' and language = 0)");
        // Same bounds and text as the SAA row further down; the rows are independent, so editing
        // one does not change the other.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'fSAA', '0', '8', '<8mg/L 正常; \r\n8-70mg/L  怀疑炎症或轻微感染或偏高; \r\n>70mg/L  明显炎症', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'fSAA' and language = 0)");
        // Lower limit 10.3 and upper limit 60 are the edges of the normal band, as in the canine
        // cT4-1 row.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'fT4-1', '10.3', '60', '猫: \r\n<10.3nmol/L 偏低; \r\n10.3-60nmol/L 正常; \r\n>60nmol/L 偏高', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'fT4-1' and language = 0)");
        // Bounds are the -1 row's divided by about 12.9, the same factor as the canine pair: 10.3
        // ÷ 12.9 ≈ 0.8 and 60 ÷ 12.9 ≈ 4.7.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'fT4-2', '0.8', '4.7', '猫: \r\n<0.8ug/dL 偏低; \r\n 0.8-4.7ug/dL 正常; \r\n >4.7ug/dL 偏高;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'fT4-2' and language = 0)");
        // Same bounds and text as fT4-1 under the 'fTT4' spelling.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'fTT4-1', '10.3', '60', '猫: \r\n<10.3nmol/L 偏低; \r\n10.3-60nmol/L 正常; \r\n>60nmol/L 偏高', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'fTT4-1' and language = 0)");
        // Same bounds and text as fT4-2 under the 'fTT4' spelling.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'fTT4-2', '0.8', '4.7', '猫: \r\n<0.8ug/dL 偏低; \r\n 0.8-4.7ug/dL 正常; \r\n >4.7ug/dL 偏高;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'fTT4-2' and language = 0)");
        // Single threshold 21, equal to the stored upper limit.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'fTSH-1', '0', '21', '猫: \r\n 0-21mIU/L 正常; \r\n>21mIU/L 异常', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'fTSH-1' and language = 0)");
        // Single threshold 0.3, equal to the stored upper limit.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'fTSH-2', '0', '0.3', '猫: \r\n 0-0.3ng/mL 正常; \r\n>0.3ng/mL 异常', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'fTSH-2' and language = 0)");
        // Same bounds and text as cHbA1c. addHumanMedicineReferenceRange also uses 'HbA1c' with a
        // name-only guard, so its own row is skipped while this one exists.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'HbA1c', '4.0', '6.0', '4%-6% 正常; \r\n6-8% 糖尿病亚临床期; \r\n>8% 糖尿病', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'HbA1c' and language = 0)");
        // '≥30' places exactly 30 in the second band; the stored upper limit 30 is that boundary.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'HP Ag', '0', '30', '<30ng/mL正常; \r\n≥30ng/mL 感染幽门螺旋杆菌;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'HP Ag' and language = 0)");
        // Hyphenated twin of HP Ag with identical bounds and text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'HP-Ag', '0', '30', '<30ng/mL正常; \r\n≥30ng/mL 感染幽门螺旋杆菌;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'HP-Ag' and language = 0)");
        // Same six-grade scheme and 60 to 100 bounds as CPV Ab.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'ICH Ab', '60', '100', '<30U S1未免疫或者免疫力水平低下; \r\n30-60U S2抗体滴度水平较低; \r\n60-100U S3抗体滴度水平中等; \r\n100-200U S4抗体滴度水平较高; \r\n200-500U S5抗体滴度水平高; \r\n500-1000U S6抗体滴度水平极高', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'ICH Ab' and language = 0)");
        // Hyphenated twin of ICH Ab with identical bounds.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'ICH-Ab', '60', '100', '<30U S1未免疫或者免疫力水平低下;\r\n30-60U S2抗体滴度水平较低; \r\n60-100U S3抗体滴度水平中等; \r\n100-200U S4抗体滴度水平较高; \r\n200-500U S5抗体滴度水平高; \r\n500-1000U S6抗体滴度水平极高', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'ICH-Ab' and language = 0)");
        // Upper limit 100 ends the first band. addHumanMedicineReferenceRange also uses
        // 'NT-proBNP' and guards on the name alone, so its own row is skipped while this one
        // exists.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'NT-proBNP', '0', '100', '(正常)低心衰风险 <100pg/mL; \r\n高心衰风险 100-220pg/mL; \r\n心衰疾病 >220pg/mL; \r\n充血性心力衰竭 >320pg/mL', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'NT-proBNP' and language = 0)");
        // Upper limit 5 is the top of the second band '1-5ng/mL'; above 20 the text jumps to a >30
        // band.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'Prog-1', '0', '5', '非发情期或发情前期 <1.0ng/mL; \r\n排卵前 1-5ng/mL; \r\n排卵期 5-10ng/mL; \r\n最佳配种期 10-20ng/mL; \r\n卵细胞衰老 >30ng/mL;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'Prog-1' and language = 0)");
        // Each threshold is the -1 row's times 3.18: 5 → 15.9 (the stored upper limit), 10 → 31.8,
        // 20 → 63.6, 30 → 95.4.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'Prog-2', '0', '15.9', '非发情期或发情前期 <3.18nmol/L; \r\n排卵前 3.18-15.9nmol/L; \r\n排卵期 15.9-31.8nmol/L; \r\n最佳配种期 31.8-63.6nmol/L; \r\n卵细胞衰老 >95.4nmol/L;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'Prog-2' and language = 0)");
        // Both bound columns get empty text; the only ranges this row carries are the three quoted
        // inside the description.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'QC', '', '', '质控卡2检测应在10.95-13.39范围内; \r\n质控卡4检测应在25.63-31.33范围内; \r\n质控卡7检测应在53.48-65.36范围内', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'QC' and language = 0)");
        // The bounds 0.5 and 1 are the two thresholds that split the three grades S1, S2 and S3.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'RV Ab', '0.5', '1', '<0.5 IU/mL S1 未免疫或者免疫力水平低下; \r\n 0.5-1 IU/mL S2 抗体滴度水平中等; \r\n >1 IU/mL S3 抗体滴度水平较高;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'RV Ab' and language = 0)");
        // Hyphenated twin of RV Ab with identical bounds and text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'RV-Ab', '0.5', '1', '<0.5 IU/mL S1 未免疫或者免疫力水平低下; \r\n 0.5-1 IU/mL S2 抗体滴度水平中等; \r\n >1 IU/mL S3 抗体滴度水平较高;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'RV-Ab' and language = 0)");
        // Name shared with addHumanMedicineReferenceRange and both update methods, which match by
        // name alone; a call to either update method rewrites this row's description.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'SAA', '0', '8', '<8mg/L 正常; \r\n8-70mg/L  怀疑炎症或轻微感染或偏高; \r\n>70mg/L  明显炎症', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'SAA' and language = 0)");
        // Empty bounds; the description carries separate bands for dogs and cats, whose own limits
        // are stored in the cT4-1 and fT4-1 rows.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'T4-1', '', '', '犬: \r\n<12.9nmol/L 偏低; \r\n12.9-50nmol/L 正常; \r\n>50nmol/L 偏高; \r\n猫: \r\n<10.3nmol/L 偏低; \r\n <10.3nmol/L 偏低； \r\n10.3-60nmol/L 正常; \r\n>60nmol/L 偏高', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'T4-1' and language = 0)");
        // Same layout as T4-1, with the second-unit bands for both species and no stored bounds.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'T4-2', '', '', '犬: \r\n <1.0ug/dL 偏低; \r\n 1.0-3.9ug/dL 正常; \r\n >3.9ug/dL 偏高; \r\n 猫: \r\n <0.8ug/dL 偏低; \r\n <0.8ug/dL 偏低; \r\n0.8-4.7ug/dL 正常;  \r\n>4.7ug/dL 偏高', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'T4-2' and language = 0)");
        // Upper limit 50 ends the first band; the text caps the second band at 300.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'Toxo Ab', '0', '50', '<50IU/mL 正常; \r\n 50-300IU/mL 既往感染或处于已感染阶段', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'Toxo Ab' and language = 0)");
        // Hyphenated twin of Toxo Ab with identical bounds and text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'Toxo-Ab', '0', '50', '<50IU/mL 正常; \r\n 50-300IU/mL 既往感染或处于已感染阶段', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'Toxo-Ab' and language = 0)");
        // Empty bounds; the dog (37) and cat (21) thresholds exist only in the description.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'TSH-1', '', '', '犬:\r\n0-37mlU/L 正常; \r\n>37mIU/L 异常 \r\n 猫:\r\n0-21mIU/L 正常 \r\n>21mIU/L 异常', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'TSH-1' and language = 0)");
        // Empty bounds; the dog (0.6) and cat (0.3) thresholds exist only in the description.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'TSH-2', '', '', '犬:\r\n 0-0.6ng/mL 正常; \r\n>0.6ng/mL 异常 \r\n 猫:\r\n 0-0.3ng/mL 正常 \r\n>0.3ng/mL 异常', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'TSH-2' and language = 0)");
        // Six thresholds; only the first, 445, is stored as the upper limit, and the others (680,
        // 800, 1800, 2700) are in the text only.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'vNT-proBNP-1', '0', '445', '(正常)低心衰风险 <445pmol/L; \r\n疑似MVD或DCM >445pmol/L; \r\n疑似心肌肥大 >680pmol/L; \r\n高心衰风险 >800pmol/L; \r\n心衰疾病 >1800pmol/L; \r\n充血性心力衰竭 >2700pmol/L', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'vNT-proBNP-1' and language = 0)");
        // Every figure is the -1 row's times about 10.545: 445 → 4692, 680 → 7170, 800 → 8436,
        // 1800 → 18981, 2700 → 28471.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'vNT-proBNP-2', '0', '4692', '(正常)低心衰风险 <4692pg/mL; \r\n疑似MVD或DCM >4692pg/mL; \r\n疑似心肌肥大 >7170pg/mL; \r\n高心衰风险 >8436pg/mL; \r\n心衰疾病 >18981pg/mL; \r\n充血性心力衰竭 >28471pg/mL', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'vNT-proBNP-2' and language = 0)");
        // Empty bounds; like T4-1 it lists both species inside one description.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'vT4-1', '', '', '犬: \r\n<12.9nmol/L 偏低; \r\n12.9-50nmol/L 正常; \r\n>50nmol/L 偏高; \r\n猫: \r\n<10.3nmol/L 偏低; \r\n10.3-60nmol/L 正常; \r\n>60nmol/L 偏高', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'vT4-1' and language = 0)");
        // Empty bounds; second-unit version of vT4-1 for both species.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'vT4-2', '', '', '犬: \r\n<1.0ug/dL 偏低; \r\n1.0-3.9ug/dL 正常; \r\n>3.9ug/dL 偏高; \r\n猫: \r\n<0.8ug/dL 偏低; \r\n 0.8-4.7ug/dL 正常; \r\n >4.7ug/dL 偏高;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'vT4-2' and language = 0)");
        // Empty bounds; dog and cat TSH bands in one description.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'vTSH-1', '', '', '犬: \r\n0-37mIU/L 正常; \r\n>37mIU/L 异常 \r\n猫: \r\n0-21mIU/L 正常; \r\n>21mIU/L 异常', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'vTSH-1' and language = 0)");
        // Empty bounds; the cat line follows the dog lines without a \r\n before it, so in the
        // stored text it shares a line with the dog abnormal band.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'vTSH-2', '', '', '犬: \r\n0-0.6ng/mL 正常; \r\n>0.6ng/mL 异常 \r\n猫: 0-0.3ng/mL 正常; \r\n>0.3ng/mL 异常', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'vTSH-2' and language = 0)");
        // '≥3' places exactly 3 in the second band; the stored upper limit 3 is that boundary.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'C-RLN', '0', '3', '<3 ng/mL 未怀孕或非妊娠期; \r\n≥3 ng/mL 怀孕或维持妊娠;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'C-RLN' and language = 0)");
        // Upper limit 30 is the single threshold in the text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'Rotavirus Ag', '0', '30', '<30ng/mL 正常; \r\n>30ng/mL 感染轮状病毒;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'Rotavirus Ag' and language = 0)");
        // Upper limit 4 is the single threshold in the text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'Giardia Ag', '0', '4', '<4ug/mL 正常; \r\n>4ug/mL 感染贾第鞭毛虫;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'Giardia Ag' and language = 0)");
        // '≥60' places exactly 60 in the second band, matching the stored upper limit.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FeLV Ag', '0', '60', '<60ug/mL 正常; \r\n≥60ug/mL 感染猫白血病病毒;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'FeLV Ag' and language = 0)");
        // The single threshold 20 is the stored upper limit; '≥20' places exactly 20 on the second
        // line.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FIV Ab', '0', '20', '<20IU/mL 正常; \r\n≥20IU/mL 阳性;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'FIV Ab' and language = 0)");
        // This row and the next two share the same bounds 0 to 30 and the same wording; only the
        // name differs.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'EHR Ab', '0', '30', '<30U/mL 正常; \r\n30-300U/mL 既往感染或处于已感染阶段;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'EHR Ab' and language = 0)");
        // Identical content to the EHR Ab row; each needs its own statement because the guard and
        // the lookup use the exact name.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'ANA Ab', '0', '30', '<30U/mL 正常; \r\n30-300U/mL 既往感染或处于已感染阶段;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'ANA Ab' and language = 0)");
        // Third row with the shared 0 to 30 antibody text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'LYM Ab', '0', '30', '<30U/mL 正常; \r\n30-300U/mL 既往感染或处于已感染阶段;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'LYM Ab' and language = 0)");
        // '≤14' places exactly 14 in the first band; the stored upper limit 14 is that boundary,
        // and 19.9 is in the text only.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'SDMA', '0', '14', '≤14ug/dL 正常; \r\n14-19.9ug/dL 可疑,建议进一步检查; \r\n>19.9ug/dL 患肾脏疾病可能性高,建议进一步检查;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'SDMA' and language = 0)");
        // Upper limit 6 ends the first band; the text splits again at 15.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'MP Ag', '0', '6', '<6ug/mL 正常; \r\n6-15ug/mL 携带支原体抗原; \r\n>15ug/mL 感染支原体抗原;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'MP Ag' and language = 0)");
        // Same thresholds as MP Ag under a different name.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CP Ag', '0', '6', '<6ug/mL 正常; \r\n6-15ug/mL 携带衣原体抗原; \r\n>15ug/mL 感染衣原体抗原;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'CP Ag' and language = 0)");
        // Same bounds and wording as EHR Ab apart from a space after '<'.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'Babesia Ab', '0', '30', '< 30U/mL 正常; \r\n30-300U/mL 既往感染或处于已感染阶段;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'Babesia Ab' and language = 0)");
        // Empty bounds because the threshold depends on season: 75 in autumn and 25 otherwise,
        // both only in the text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'eACTH-1', '', '', '秋季: \r\n<75pg/mL 正常; \r\n≥75pg/mL 异常; \r\n 春夏冬季: \r\n <25pg/mL 正常; \r\n ≥25pg/mL 异常;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'eACTH-1' and language = 0)");
        // The pmol/L thresholds are the -1 row's divided by about 4.5: 75 ÷ 4.5 ≈ 16.7 and 25 ÷
        // 4.5 ≈ 5.5.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'eACTH-2', '', '', '秋季: \r\n<16.7pmol/L 正常; \r\n≥16.7pmol/L 异常; \r\n 春夏冬季: \r\n <5.5pmol/L 正常; \r\n ≥5.5pmol/L 异常;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'eACTH-2' and language = 0)");
        // Same 60 to 100 bounds and six grades as CPV Ab.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CPIV Ab', '60', '100', '<30U S1未免疫或者免疫力水平低下; \r\n30-60U S2抗体滴度水平较低; \r\n 60-100U S3抗体滴度水平中等; \r\n 100-200U S4抗体滴度水平较高; \r\n 200-500U S5抗体滴度水平高; \r\n 500-1000U S6抗体滴度水平极高;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'CPIV Ab' and language = 0)");
        // Same bounds and grades as CPIV Ab under another name.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'Lepto Ab', '60', '100', '<30U S1未免疫或者免疫力水平低下; \r\n30-60U S2抗体滴度水平较低; \r\n 60-100U S3抗体滴度水平中等; \r\n 100-200U S4抗体滴度水平较高; \r\n 200-500U S5抗体滴度水平高; \r\n 500-1000U S6抗体滴度水平极高;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'Lepto Ab' and language = 0)");
        // '≤30' places exactly 30 in the first band, the opposite of rows that use '≥' for the
        // upper band.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CHW Ag', '0', '30', '≤30ug/mL 正常; \r\n>30ug/mL 感染犬恶心丝虫;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'CHW Ag' and language = 0)");
        // Last Chinese row; 'FCOV Ab' is distinct from the three FCOV antigen spellings, so it
        // gets its own row with 0 to 30 bounds.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FCOV Ab', '0', '30', '<30U/mL 正常; \r\n30-300U/mL 既往感染或处于已感染阶段;', 0 where not exists " +
                "(select * from reference_range where subprojects_name = 'FCOV Ab' and language = 0)");
    }

    /**
     * 荧光的英文默认说明
     *
     * @param database
     */
    private static void english(SQLiteDatabase database) {
        // Mirrors chinese() with language 1 in both the inserted value and the guard, using the
        // same item names and bound values. Because addFluorescenceReferenceRange empties the
        // table before calling either helper, one call of it produces this set or the Chinese set,
        // never both.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'cAFP', '0', '70', '<70ng/mL Normal; \r\n≥70ng/mL It suggests acute or chronic hepatitis or cirrhosis', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'cAFP' and language = 1)");
        // Four bands split at 10, 30 and 100, as in the Chinese row; the stored upper limit 10 is
        // the end of the first band.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'cCRP', '0', '10', '0-10mg/L No significance or basically normal; \r\n10-30mg/L Early, mild bacterial infection or disease recovery; \r\n30-100mg/L Moderate inflammatory reaction, localized infection; \r\n>100mg/L Severe inflammatory reaction, sepsis, systemic infection', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'cCRP' and language = 1)");
        // Same 0 to 0.03 bounds as the Chinese row; the text splits again at 0.12.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'ccTnI', '0', '0.03', '<0.03ng/mL Normal; \r\n0.03-0.12ng/mL Suspected,recommended further checking; \r\n>0.12ng/mL Myocardial damage', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'ccTnI' and language = 1)");
        // '≥4' puts exactly 4 into the second band; the stored upper limit 4 is that boundary.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CCV Ag', '0', '4', '<4ug/mL Normal; \r\n≥4ug/mL Contracted canine coronavirus', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'CCV Ag' and language = 1)");
        // Hyphenated twin of CCV Ag; in this set both spellings use 'ug/mL' in their text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CCV-Ag', '0', '4', '<4ug/mL Normal; \r\n≥4ug/mL Contracted canine coronavirus', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'CCV-Ag' and language = 1)");
        // Thresholds 1.2 and 1.5 in mg/L, with 1.2 stored as the upper limit.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'cCys-C', '0', '1.2', '<1.2mg/L Normal; \r\n1.2-1.5mg/L Suspected kidney injury; \r\n>1.5mg/L Kidney injury', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'cCys-C' and language = 1)");
        // Bounds 50 and 100 again bracket grade S3 of the six grades; here grade labels run
        // straight into the words, as in 'S1Not immunized'.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CDV Ab', '50', '100', '<35U S1Not immunized or low in immunity; \r\n35-50U S2Low antibody titer; \r\n50-100U S3Medium antibody titer; \r\n100-200U S4Relatively High antibody titer; \r\n200-500U S5High antibody titer; \r\n500-1000U S6Extremely high antibody titer', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'CDV Ab' and language = 1)");
        // Upper limit 20 ends the first band; the second split at 30 is text only.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CDV Ag', '0', '20', '0-20ng/mL Normal; \r\n20-30ng/mL Suspected canine distemper virus; \r\n>30ng/mL Contracted canine distemper virus', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'CDV Ag' and language = 1)");
        // Hyphenated twin of CDV Ab with the same bounds and grades.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CDV-Ab', '50', '100', '<35U S1Not immunized or low in immunity; \r\n35-50U S2Low antibody titer; \r\n50-100U S3Medium antibody titer;\r\n100-200U S4Relatively High antibody titer; \r\n200-500U S5High antibody titer; \r\n500-1000U S6Extremely high antibody titer', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'CDV-Ab' and language = 1)");
        // Hyphenated twin of CDV Ag with identical bounds and text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CDV-Ag', '0', '20', '0-20ng/mL Normal; \r\n20-30ng/mL Suspected canine distemper virus; \r\n>30ng/mL Contracted canine distemper virus', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'CDV-Ag' and language = 1)");
        // Bounds 4.0 and 6.0 bracket the normal band; the diabetes threshold 8 is text only.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'cHbA1c', '4.0', '6.0', '4%-6% Normal; \r\n6-8% subclinical stage; \r\n>8% Diabetes', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'cHbA1c' and language = 1)");
        // Case twin of cHbA1c; whether both rows are kept depends on the column's collation.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CHbA1c', '4.0', '6.0', '4%-6% Normal; \r\n6-8% subclinical stage; \r\n>8% Diabetes', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'CHbA1c' and language = 1)");
        // 900 is stored as the upper limit and doubled to 1800 in the third line.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'cNT-proBNP-1', '0', '900', 'Normal <900pmol/L; \r\nSuspicious, further inspection is recommended >900pmol/L; \r\nAbnormal, further inspection is recommended >1800pmol/L', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'cNT-proBNP-1' and language = 1)");
        // 9490 and 18981 are the -1 row's 900 and 1800 times about 10.545.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'cNT-proBNP-2', '0', '9490', 'Normal<9490pg/mL; \r\nSuspicious, further inspection is recommended >9490pg/mL; \r\nAbnormal, further inspection is recommended >18981pg/mL', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'cNT-proBNP-2' and language = 1)");
        // The text refers to the accompanying manual, so the bounds 55 and 166 are the only
        // numbers stored for this item.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'Cortisol-1', '55', '166', 'According to the  interpretation in user manual;', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'Cortisol-1' and language = 1)");
        // 1.99 and 6.00 are the -1 row's 55 and 166 divided by about 27.6.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'Cortisol-2', '1.99', '6.00', 'According to the  interpretation in user manual;', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'Cortisol-2' and language = 1)");
        // Three bands split at 200 and 400, with 200 stored as the upper limit.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'cPL', '0', '200', '<200 ug/L Normal; \r\n200-400ug/L High risk; \r\n>400ug/L Pancreatitis', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'cPL' and language = 1)");
        // Upper-case twin of cPL with identical bounds and text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CPL', '0', '200', '<200 ug/L Normal; \r\n200-400ug/L High risk; \r\n>400ug/L Pancreatitis', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'CPL' and language = 1)");
        // The stored upper limit 5 is where the band '5-12ng/mL' begins; the '*' inside
        // 'Pre-LH*surge' is stored as a literal character.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'cProg-1', '0', '5', '<1.0ng/mL Not in heat or proestrus; \r\n1-3ng/mL Pre-LH*surge/LH surge; \r\n3-5ng/mL Post-LH surge/pre-ovulation; \r\n5-12ng/mL At or near ovulation; \r\n>12ng/mL Post-ovulation', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'cProg-1' and language = 1)");
        // Thresholds are the -1 row's times 3.18: 1 → 3.18, 3 → 9.54, 5 → 15.9, 12 → 38.16.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'cProg-2', '0', '15.9', '<3.18nmol/L Not in heat or proestrus; \r\n3.18-9.54nmol/L Pre-LH*surge/LH surge; \r\n9.54-15.9nmol/L Post-LH surge/pre-ovulation; \r\n15.9-38.16nmol/L At or near ovulation; \r\n>38.16nmol/L Post-ovulation', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'cProg-2' and language = 1)");
        // Bounds 0 to 50 match the first band; 70 is text only.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CPSE', '0', '50', '<50ng/mL Normal; \r\n50-70ng/mL Suspected BPH; \r\n>70ng/mL BPH', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'CPSE' and language = 1)");
        // Bounds 60 and 100 are the edges of grade S3, as in the Chinese row.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CPV Ab', '60', '100', '<30U S1Not immunized or low in immunity; \r\n30-60U S2Low antibody titer; \r\n60-100U S3Medium antibody titer; \r\n100-200U S4Relatively High antibody titer; \r\n200-500U S5High antibody titer; \r\n500-1000U S6Extremely high antibody titer', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'CPV Ab' and language = 1)");
        // Upper limit 60 ends the first band; 300 appears only in the text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CPV Ag', '0', '60', '0-60ng/mL Normal; \r\n60-300ng/mL Suspected canine parvovirus; \r\n>300ng/mL Contracted canine parvovirus', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'CPV Ag' and language = 1)");
        // Hyphenated twin of CPV Ab with identical bounds.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CPV-Ab', '60', '100', '<30U S1Not immunized or low in immunity; \r\n30-60U S2Low antibody titer; \r\n60-100U S3Medium antibody titer;\r\n100-200U S4Relatively High antibody titer; \r\n200-500U S5High antibody titer; \r\n500-1000U S6Extremely high antibody titer', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'CPV-Ab' and language = 1)");
        // Hyphenated twin of CPV Ag with identical bounds and text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CPV-Ag', '0', '60', '0-60ng/mL Normal; \r\n60-300ng/mL Suspected canine parvovirus; \r\n>300ng/mL Contracted canine parvovirus', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'CPV-Ag' and language = 1)");
        // Same text as cCRP. The update methods match 'CRP' by name alone, so a call to either
        // rewrites this English row into the human-medicine wording.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CRP', '0', '10', '0-10mg/L No significance or basically normal; \r\n10-30mg/L Early, mild bacterial infection or disease recovery; \r\n30-100mg/L Moderate inflammatory reaction, localized infection; \r\n>100mg/L Severe inflammatory reaction, sepsis, systemic infection', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'CRP' and language = 1)");
        // Lower limit 12.9 is the start of the normal band; the text ends with \r\n, giving the
        // stored description a trailing line break.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'cT4-1', '12.9', '50', 'Canine: \r\n<12.9nmol/L Low; \r\n12.9-50nmol/L Normal; \r\n>50nmol/L High; \r\n', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'cT4-1' and language = 1)");
        // 1 and 3.9 are the -1 row's 12.9 and 50 divided by 12.9.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'cT4-2', '1', '3.9', 'Canine: \r\n<1.0ug/dL Low; \r\n1.0-3.9ug/dL Normal; \r\n>3.9ug/dL High; \r\n', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'cT4-2' and language = 1)");
        // Single threshold 37, which is the stored upper limit.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'cTSH-1', '0', '37', 'Canine: \r\n0-37mIU/L Normal \r\n>37mIU/L  Abnormal', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'cTSH-1' and language = 1)");
        // Single threshold 0.6, which is the stored upper limit.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'cTSH-2', '0', '0.6', 'Canine: \r\n0-0.6ng/mL Normal \r\n>0.6ng/mL  Abnormal', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'cTSH-2' and language = 1)");
        // 'D-D' and 'D-Dimer' are separate names, so both receive rows with 0 to 250 bounds.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'D-D', '0', '250', '0-250ng/mL Basically normal; \r\n250-1000ng/mL Thrombosis cannot be ruled out; \r\n>1000ng/mL Thrombus or DIC may be present and further examination is required', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'D-D' and language = 1)");
        // Shares its name with the human-medicine D-Dimer item, so addHumanMedicineReferenceRange
        // skips that insert while this row exists, and the update methods overwrite this row's
        // text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'D-Dimer', '0', '250', '0-250ng/mL Basically normal; \r\n250-1000ng/mL Thrombosis cannot be ruled out; \r\n>1000ng/mL Thrombus or DIC may be present and further examination is required', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'D-Dimer' and language = 1)");
        // The lower limit 800 is where the text's normal band starts; 3000 appears only as a
        // stored bound.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'e IgG', '800', '3000', '<400mg/dL Low levels; \r\n400-800mg/dL Suspected low; \r\n>800mg/dL Normal', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'e IgG' and language = 1)");
        // The two bands are joined by \r\n with no '; ' separator, matching the Chinese eSAA row.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'eSAA', '0', '20', '<20mg/L Normal\r\n>20mg/L Abnormal', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'eSAA' and language = 1)");
        // Bounds 15 and 30 are grade S3 of this six-grade feline scale.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FCAV Ab', '15', '30', '<4U S1 Not immunized or low in immunity; \r\n4-15U S2 Low antibody titer; \r\n15-30U S3 Medium antibody titer; \r\n30-100U S4 Relatively high antibody titer; \r\n100-300U S5 high antibody titer; \r\n300-600U S6 Extremely high antibody titer', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'FCAV Ab' and language = 1)");
        // Upper limit 6 ends the first band; 15 is the second split.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FCAV Ag', '0', '6', '<6ug/mL Normal; \r\n6-15ug/mL Suspected feline calicivirus virus; \r\n>15ug/mL Contracted feline calicivirus virus', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'FCAV Ag' and language = 1)");
        // Hyphenated twin of FCAV Ab with identical bounds.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FCAV-Ab', '15', '30', '<4U S1 Not immunized or low in immunity; \r\n4-15U S2 Low antibody titer; \r\n15-30U S3 Medium antibody titer; \r\n30-100U S4 Relatively high antibody titer; \r\n100-300U S5 high antibody titer; \r\n300-600U S6 Extremely high antibody titer', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'FCAV-Ab' and language = 1)");
        // Same bounds as FCAV Ag; only the wording of the last two lines differs between the two
        // spellings.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FCAV-Ag', '0', '6', '<6ug/mL Normal; \r\n6-15ug/mL Suspected feline calicivirus antigen; \r\n>15ug/mL Contracted feline calicivirus antigen', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'FCAV-Ag' and language = 1)");
        // First of three FCOV antigen spellings, each inserted as its own row with 0 to 4 bounds.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FCOV', '0', '4', '<4ug/mL Normal; \r\n≥4ug/mL Contracted feline coronavirus', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'FCOV' and language = 1)");
        // Second spelling with identical bounds and text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FCOV Ag', '0', '4', '<4ug/mL Normal; \r\n≥4ug/mL Contracted feline coronavirus', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'FCOV Ag' and language = 1)");
        // Third spelling; text edits have to be copied to all three.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FCOV-Ag', '0', '4', '<4ug/mL Normal; \r\n≥4ug/mL Contracted feline coronavirus', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'FCOV-Ag' and language = 1)");
        // The first band starts at 0.03 while the stored lower limit is 0; 0.16 and 0.25 are the
        // two splits.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'fcTnI', '0', '0.16', '0.03-0.16ng/mL Normal; \r\n0.16-0.25ng/mL Suspicion of myocardial injury; \r\n>0.25ng/mL High risk of myocardial injury', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'fcTnI' and language = 1)");
        // Same bounds and text as FCAV Ag under another name.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FCV Ag', '0', '6', '<6ug/mL Normal; \r\n6-15ug/mL Suspected feline calicivirus virus; \r\n>15ug/mL Contracted feline calicivirus virus', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'FCV Ag' and language = 1)");
        // Thresholds 7 and 10 in mg/dL, with 7 stored as the upper limit.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'fCys-C', '0', '7', '<7mg/dL Normal; \r\n7-10mg/dL Suspected kidney injury; \r\n>10mg/dL Kidney injury', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'fCys-C' and language = 1)");
        // Spaced spelling of fCys-C with identical bounds and text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'fCys C', '0', '7', '<7mg/dL Normal; \r\n7-10mg/dL Suspected kidney injury; \r\n>10mg/dL Kidney injury', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'fCys C' and language = 1)");
        // Two bands; bounds 1.5 and 3.0 are the edges of the normal band.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'fHbA1c', '1.5', '3.0', '1.5%-3% Normal; \r\n>3% Diabetes', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'fHbA1c' and language = 1)");
        // Case twin of fHbA1c, subject to the column's collation.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FHbA1c', '1.5', '3.0', '1.5%-3% Normal; \r\n>3% Diabetes', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'FHbA1c' and language = 1)");
        // Bounds 25 and 65 are grade S3 of this six-grade scale ending at 300U.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FHV Ab', '25', '65', '<15U S1 Not immunized or low in immunity; \r\n15-25U S2 Low antibody titer; \r\n25-65U S3 Medium antibody titer; \r\n65-100U S4 Relatively high antibody titer; \r\n100-200U S5 High antibody titer; \r\n200-300U S6 Extremely high antibody titer', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'FHV Ab' and language = 1)");
        // Upper limit 6 ends the first band; 15 is the second split.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FHV Ag', '0', '6', '<6ug/mL Normal; \r\n6-15ug/mL Suspected feline herpes virus; \r\n>15ug/mL Contracted feline herpes virus', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'FHV Ag' and language = 1)");
        // Hyphenated twin of FHV Ab with identical bounds.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FHV-Ab', '25', '65', '<15U S1 Not immunized or low in immunity; \r\n15-25U S2 Low antibody titer; \r\n25-65U S3 Medium antibody titer; \r\n65-100U S4 Relatively high antibody titer; \r\n100-200U S5High antibody titer; \r\n200-300U S6Extremely high antibody titer', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'FHV-Ab' and language = 1)");
        // Hyphenated twin of FHV Ag with identical bounds and text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FHV-Ag', '0', '6', '<6ug/mL Normal; \r\n6-15ug/mL Suspected feline herpes virus; \r\n>15ug/mL Contracted feline herpes virus', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'FHV-Ag' and language = 1)");
        // Thresholds 100 and 270, with 100 stored as the upper limit.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'fNT-proBNP', '0', '100', '<100pmol/L Low risk; \r\n100-270pmol/L Suspicion of heart failure; \r\n>270pmol/L high risk heart failure', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'fNT-proBNP' and language = 1)");
        // Same bounds and text as 'e IgG' under another name.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'Foal IgG', '800', '3000', '<400mg/dL Low levels; \r\n400-800mg/dL Suspected low; \r\n>800mg/dL Normal', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'Foal IgG' and language = 1)");
        // Thresholds 3.5 and 5.3, with 3.5 stored as the upper limit.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'fPL', '0', '3.5', '<3.5ug/L Normal(Low risk); \r\n3.5-5.3ug/L High risk; \r\n>5.3 ug/L Pancreatitis', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'fPL' and language = 1)");
        // Upper-case twin of fPL with identical bounds and text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FPL', '0', '3.5', '<3.5ug/L Normal(Low risk); \r\n3.5-5.3ug/L High risk; \r\n>5.3 ug/L Pancreatitis', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'FPL' and language = 1)");
        // Bounds 20 and 30 are the edges of grade S3.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FPV Ab', '20', '30', '<10U S1 Not immunized or low in immunity; \r\n10-20U S2 Low antibody titer; \r\n20-30U S3 Medium antibody titer; \r\n30-100U S4 Relatively high antibody titer; \r\n100-300U S5 High antibody titer; \r\n300-600U S6 Extremely high antibody titer', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'FPV Ab' and language = 1)");
        // '≥20' places exactly 20 in the second band, equal to the stored upper limit.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FPV Ag', '0', '20', '<20ug/mL Normal; \r\n≥20ug/mL Contracted feline panleukopenia virus', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'FPV Ag' and language = 1)");
        // Hyphenated twin of FPV Ab with identical bounds.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FPV-Ab', '20', '30', '<10U S1Not immunized or low in immunity; \r\n10-20U S2Low antibody titer; \r\n20-30U S3Medium antibody titer; \r\n30-100U S4Relatively High antibody titer; \r\n100-300U S5High antibody titer; \r\n300-600U S6Extremely high antibody titer', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'FPV-Ab' and language = 1)");
        // Hyphenated twin of FPV Ag with identical bounds and text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FPV-Ag', '0', '20', '<20ug/mL Normal; \r\n≥20ug/mL Contracted feline panleukopenia virus', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'FPV-Ag' and language = 1)");
        // Thresholds 8 and 70, with 8 stored as the upper limit; the SAA row below has the same
        // content.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'fSAA', '0', '8', '<8mg/L Normal; \r\n8-70mg/L Suspicion of inflammation or mild infection or elevated; \r\n>70mg/L Obvious inflammation', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'fSAA' and language = 1)");
        // Normal band 10.3 to 60 supplies both stored bounds.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'fT4-1', '10.3', '60', 'Feline: \r\n<10.3nmol/L Low; \r\n10.3-60nmol/L Normal; \r\n>60nmol/L High', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'fT4-1' and language = 1)");
        // 0.8 and 4.7 are the -1 row's 10.3 and 60 divided by about 12.9.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'fT4-2', '0.8', '4.7', 'Feline: \r\n<0.8ug/dL Low; \r\n0.8-4.7ug/dL Normal; \r\n>4.7ug/dL High', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'fT4-2' and language = 1)");
        // Same content as fT4-1 under the 'fTT4' spelling.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'fTT4-1', '10.3', '60', 'Feline: \r\n<10.3nmol/L Low; \r\n10.3-60nmol/L Normal; \r\n>60nmol/L High', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'fTT4-1' and language = 1)");
        // Same bounds as fT4-2 under the 'fTT4' spelling.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'fTT4-2', '0.8', '4.7', 'Feline: \r\n<0.8ug/dL Low; \r\n 0.8-4.7ug/dL Normal; \r\n >4.7ug/dL High', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'fTT4-2' and language = 1)");
        // Single threshold 21, equal to the stored upper limit.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'fTSH-1', '0', '21', 'Feline\r\n 0-21mIU/L Normal \r\n>21mIU/L Abnormal', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'fTSH-1' and language = 1)");
        // Single threshold 0.3, equal to the stored upper limit.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'fTSH-2', '0', '0.3', 'Feline\r\n 0-0.3ng/mL Normal \r\n>0.3ng/mL Abnormal', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'fTSH-2' and language = 1)");
        // Shares its name with the human-medicine HbA1c item, so addHumanMedicineReferenceRange
        // skips its insert while this row exists, and the update methods rewrite this text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'HbA1c', '4.0', '6.0', '4%-6% Normal; \r\n6-8% subclinical stage; \r\n>8% Diabetes', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'HbA1c' and language = 1)");
        // '≥30' places exactly 30 in the second band, equal to the stored upper limit.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'HP Ag', '0', '30', '<30ng/mL normal; \r\n≥30ng/mL Contracted Helicobacter pylori', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'HP Ag' and language = 1)");
        // Hyphenated twin of HP Ag with identical bounds and text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'HP-Ag', '0', '30', '<30ng/mL normal; \r\n≥30ng/mL Contracted Helicobacter pylori', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'HP-Ag' and language = 1)");
        // Same 60 to 100 bounds and six grades as CPV Ab.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'ICH Ab', '60', '100', '<30U S1Not immunized or low in immunity; \r\n30-60U S2Low antibody titer; \r\n60-100U S3Medium antibody titer; \r\n100-200U S4Relatively High antibody titer; \r\n200-500U S5High antibody titer; \r\n500-1000U S6Extremely high antibody titer', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'ICH Ab' and language = 1)");
        // Hyphenated twin of ICH Ab with identical bounds.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'ICH-Ab', '60', '100', '<30U S1Not immunized or low in immunity; \r\n30-60U S2Low antibody titer; \r\n60-100U S3Medium antibody titer;\r\n100-200U S4Relatively High antibody titer; \r\n200-500U S5High antibody titer; \r\n500-1000U S6Extremely high antibody titer', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'ICH-Ab' and language = 1)");
        // Thresholds 100, 220 and 320, with 100 stored as the upper limit; the update methods
        // rewrite this row's text because they match 'NT-proBNP' by name alone.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'NT-proBNP', '0', '100', 'Normal,Low risk <100pg/mL; \r\nHigh risk 100-220pg/mL; \r\nHeart failure >220pg/mL; \r\nCHF >320pg/mL', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'NT-proBNP' and language = 1)");
        // Upper limit 5 ends the second band; the last band starts at 30.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'Prog-1', '0', '5', 'Not in heat or proestrus <1.0ng/mL; \r\nThe early stage of the ovulation 1-5ng/mL; \r\nOviposit period 5-10ng/mL; \r\nThe best breeding period 10-20ng/mL; \r\nEgg cell senescence >30ng/mL', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'Prog-1' and language = 1)");
        // Thresholds are the -1 row's times 3.18: 5 → 15.9, 10 → 31.8, 20 → 63.6, 30 → 95.4.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'Prog-2', '0', '15.9', 'Not in heat or proestrus <3.18nmol/L; \r\nThe early stage of the ovulation 3.18-15.9nmol/L; \r\nOviposit period 15.9-31.8nmol/L; \r\nThe best breeding period 31.8-63.6nmol/L; \r\nEgg cell senescence >95.4nmol/L', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'Prog-2' and language = 1)");
        // Empty bounds; the three card ranges exist only in the description.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'QC', '', '', 'The test of quality control card 2 should be within the range of 10.95-13.39; \r\nThe test of quality control card 4 should be within the range of 25.63-31.33; \r\nThe test of quality control card 7 should be tested within the range of 53.48-65.36', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'QC' and language = 1)");
        // Bounds 0.5 and 1 are the two thresholds between grades S1, S2 and S3.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'RV Ab', '0.5', '1', '<0.5 IU/mL S1 Not immunized or low in immunity; \r\n0.5-1 IU/mL S2 Medium antibody titer; \r\n>1 IU/mL S3 Relatively High antibody titer', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'RV Ab' and language = 1)");
        // Hyphenated twin of RV Ab with identical bounds and text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'RV-Ab', '0.5', '1', '<0.5 IU/mL S1 Not immunized or low in immunity; \r\n0.5-1 IU/mL S2 Medium antibody titer; \r\n>1 IU/mL S3 Relatively High antibody titer', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'RV-Ab' and language = 1)");
        // Shares its name with the human-medicine SAA item; that insert is skipped while this row
        // exists, and the update methods overwrite this text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'SAA', '0', '8', '<8mg/L Normal; \r\n8-70mg/L Suspicion of inflammation or mild infection or elevated; \r\n>70mg/L Obvious inflammation', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'SAA' and language = 1)");
        // Empty bounds; dog and cat bands share one description, and the species limits are stored
        // in cT4-1 and fT4-1.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'T4-1', '', '', 'Canine; \r\n<12.9nmol/L Low; \r\n12.9-50nmol/L Normal; \r\n>50nmol/L High; \r\nFeline: \r\n<10.3nmol/L Low; \r\n10.3-60nmol/L Normal; \r\n>60nmol/L High', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'T4-1' and language = 1)");
        // Empty bounds; second-unit bands for both species in one description.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'T4-2', '', '', 'Canine; \r\n <1.0ug/dL Low; \r\n 1.0-3.9ug/dL Normal; \r\n >3.9ug/dL High; \r\n nFeline: \r\n <0.8ug/dL Low; \r\n  0.8-4.7ug/dL Normal; \r\n  >4.7ug/dL High', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'T4-2' and language = 1)");
        // Upper limit 50 ends the first band; 300 caps the second.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'Toxo Ab', '0', '50', '<50IU/mL Normal; \r\n50-300IU/mL Previously infected or in the infected stage', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'Toxo Ab' and language = 1)");
        // Hyphenated twin of Toxo Ab with identical bounds and text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'Toxo-Ab', '0', '50', '<50IU/mL Normal; \r\n50-300IU/mL Previously infected or in the infected stage', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'Toxo-Ab' and language = 1)");
        // Empty bounds; dog threshold 37 and cat threshold 21 are text only.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'TSH-1', '', '', 'Canine; \r\n0-37mIU/L Normal; \r\n>37mIU/L  Abnormal \r\nFeline: \r\n0-21mIU/L Normal \r\n>21mIU/L  Abnormal', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'TSH-1' and language = 1)");
        // Empty bounds; dog threshold 0.6 and cat threshold 0.3 are text only.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'TSH-2', '', '', 'Canine\r\n 0-0.6ng/mL Normal \r\n>0.6ng/mL  Abnormal \r\nFeline: \r\n 0-0.3ng/mL Normal \r\n>0.3ng/mL  Abnormal', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'TSH-2' and language = 1)");
        // Six thresholds; only 445 is stored, the rest (680, 800, 1800, 2700) live in the
        // description.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'vNT-proBNP-1', '0', '445', 'Normal,Low risk <445pmol/L; \r\nSuspicion of MVD or DCM >445pmol/L; \r\nSuspicion of cardiomegaly >680pmol/L; \r\nHigh risk >800pmol/L; \r\nHeart failure >1800pmol/L; \r\nCHF >2700pmol/L', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'vNT-proBNP-1' and language = 1)");
        // Thresholds are the -1 row's times about 10.545: 445 → 4692, 680 → 7170, 800 → 8436, 1800
        // → 18981, 2700 → 28471.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'vNT-proBNP-2', '0', '4692', 'Normal,Low risk <4692pg/mL; \r\nSuspicion of MVD or DCM >4692pg/mL; \r\nSuspicion of cardiomegaly >7170pg/mL; \r\nSuspicion of cardiomegaly >8436pg/mL; \r\nHigh risk >18981pg/mL; \r\nCHF >28471pg/mL', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'vNT-proBNP-2' and language = 1)");
        // Empty bounds; both species in one description.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'vT4-1', '', '', 'Canine: \r\n<12.9nmol/L Low; \r\n12.9-50nmol/L Normal; \r\n>50nmol/L High; \r\nFeline: \r\n<10.3nmol/L Low; \r\n10.3-60nmol/L Normal; \r\n>60nmol/L High', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'vT4-1' and language = 1)");
        // Empty bounds; second-unit bands for both species.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'vT4-2', '', '', 'Canine: \r\n<1.0ug/dL Low; \r\n1.0-3.9ug/dL Normal; \r\n>3.9ug/dL High; \r\nFeline: \r\n<0.8ug/dL Low; \r\n 0.8-4.7ug/dL Normal; \r\n>4.7ug/dL High', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'vT4-2' and language = 1)");
        // Empty bounds; dog and cat TSH bands in one description.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'vTSH-1', '', '', 'Canine: \r\n0-37mIU/L Normal; \r\n>37mIU/L  Abnormal \r\nFeline: \r\n0-21mIU/L Normal; \r\n>21mIU/L  Abnormal', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'vTSH-1' and language = 1)");
        // Empty bounds; the cat band follows the dog lines without a \r\n before it, so the two
        // share a stored line.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'vTSH-2', '', '', 'Canine: \r\n0-0.6ng/mL Normal; \r\n>0.6ng/mL  Abnormal \r\nFeline: 0-0.3ng/mL Normal; \r\n>0.3ng/mL Abnormal', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'vTSH-2' and language = 1)");
        // '≥3' places exactly 3 in the second band, equal to the stored upper limit.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'C-RLN', '0', '3', '<3ng/mL Non-pregnancy period; \r\n≥3ng/mL Pregnancy;', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'C-RLN' and language = 1)");
        // Single threshold 30, equal to the stored upper limit.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'Rotavirus Ag', '0', '30', '<30ng/mL Normal; \r\n>30ng/mL Contracted Rotavirus;', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'Rotavirus Ag' and language = 1)");
        // Single threshold 4, equal to the stored upper limit.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'Giardia Ag', '0', '4', '<4ug/mL Normal; \r\n>4ug/mL Contracted Giardia;', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'Giardia Ag' and language = 1)");
        // '≥60' places exactly 60 in the second band.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FeLV Ag', '0', '60', '<60ug/mL Normal; \r\n≥60ug/mL Contracted feline Leukemia virus;', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'FeLV Ag' and language = 1)");
        // Single threshold 20, stored as the upper limit.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FIV Ab', '0', '20', '<20IU/mL Normal; \r\n>20IU/mL Positive;', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'FIV Ab' and language = 1)");
        // This row and the next two share bounds 0 to 30 and the same wording, differing only by
        // name.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'EHR Ab', '0', '30', '<30U/mL Normal; \r\n30-300U/mL Previously infected or in the infected stage;', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'EHR Ab' and language = 1)");
        // Same content as EHR Ab; the exact-name guard means each name needs its own statement.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'ANA Ab', '0', '30', '<30U/mL Normal; \r\n30-300U/mL Previously infected or in the infected stage;', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'ANA Ab' and language = 1)");
        // Third row with the shared 0 to 30 antibody text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'LYM Ab', '0', '30', '<30U/mL Normal; \r\n30-300U/mL Previously infected or in the infected stage;', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'LYM Ab' and language = 1)");
        // Written here rather than in the position it has in chinese(); the position changes
        // nothing, since every insert is independent and only names and language are checked.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'eProg-1', '0', '2', '≤2 ng/mL Low; \r\n>>2 ng/mL High (Gestation);', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'eProg-1' and language = 1)");
        // 6.36 is the -1 row's 2 times 3.18.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'eProg-2', '0', '6.36', '≤6.36nmol/L Low; \r\n>6.36nmol/L High (Gestation);', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'eProg-2' and language = 1)");
        // '≤14' keeps exactly 14 in the normal band; 19.9 is the second split and appears only in
        // the text.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'SDMA', '0', '14', '≤14ug/dL Normal; \r\n14~19.9ug/dL Suspected check other evidence of kidney disease; \r\n>19.9ug/dL kidney disease probable;', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'SDMA' and language = 1)");
        // Upper limit 6 ends the first band; 15 is the second split.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'MP Ag', '0', '6', '<6ug/mL Norma; \r\n6-15ug/mL Suspected Mycoplasma Antigen; \r\n>15ug/mL Contracted Mycoplasma Antigen;', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'MP Ag' and language = 1)");
        // Same thresholds as MP Ag under another name.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CP Ag', '0', '6', '<6ug/mL Norma; \r\n6-15ug/mL Suspected Chlamydia Antigen; \r\n>15ug/mL Contracted Chlamydia Antigen;', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'CP Ag' and language = 1)");
        // Same bounds and wording as EHR Ab apart from a space after '<'.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'Babesia Ab', '0', '30', '< 30U/mL Normal; \r\n30-300U/mL Previously infected or in the infected stage;', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'Babesia Ab' and language = 1)");
        // Empty bounds because the threshold is seasonal: 75 in autumn and 25 in other seasons.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'eACTH-1', '', '', 'Autumn: \r\n<75pg/mL Normal; \r\n≥75pg/mL Abnormal; \r\n Other seasons: \r\n<25pg/mL Normal; \r\n≥25pg/mL Abnormal;', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'eACTH-1' and language = 1)");
        // The pmol/L thresholds are the -1 row's divided by about 4.5: 75 → 16.7 and 25 → 5.5.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'eACTH-2', '', '', 'Autumn: \r\n<16.7pmol/L Normal; \r\n≥16.7pmol/L Abnormal; \r\n Other seasons: \r\n<5.5pmol/L Normal; \r\n≥5.5pmol/L Abnormal;', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'eACTH-2' and language = 1)");
        // Same 60 to 100 bounds and six grades as CPV Ab.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CPIV Ab', '60', '100', '<30U S1 Not immunized or low in immunity; \r\n30-60U S2 Low antibody titer; \r\n 60-100U S3 Medium antibody titer; \r\n100-200U S4 Relatively High antibody titer; \r\n200-500U S5 High antibody titer; \r\n500-1000U S6 Extremely high antibody titer;', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'CPIV Ab' and language = 1)");
        // Same bounds and grades as CPIV Ab under another name.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'Lepto Ab', '60', '100', '<30U S1 Not immunized or low in immunity; \r\n30-60U S2 Low antibody titer; \r\n 60-100U S3 Medium antibody titer; \r\n100-200U S4 Relatively High antibody titer; \r\n200-500U S5 High antibody titer; \r\n500-1000U S6 Extremely high antibody titer;', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'Lepto Ab' and language = 1)");
        // '≤30' keeps exactly 30 in the first band.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'CHW Ag', '0', '30', '≤30ug/mL Normal; \r\n>30ug/mL Positive;', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'CHW Ag' and language = 1)");
        // Last English row; its name differs from the FCOV antigen spellings, so it always gets
        // its own row.
        database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description, language) " +
                "select 'FCOV Ab', '0', '30', '<30U/mL Normal; \r\n30-300U/mL Previously infected or in the infected stage', 1 where not exists " +
                "(select * from reference_range where subprojects_name = 'FCOV Ab' and language = 1)");
    }

    /**
     * 给人医试剂盒增加默认说明
     *
     * @param context
     */
    public static void addHumanMedicineReferenceRange(Context context) {
        // As in the drug method, exceptions are caught, printed and logged, and rows inserted
        // before the failure remain because no transaction wraps them.
        try {
            // Another fresh helper per call; no handle is shared with the other methods.
            LiteDatabase db = new LiteDatabase(context);
            // All nine inserts and their guards run on this handle in source order.
            SQLiteDatabase database = db.openDB();
            // The guard checks the name alone, so if a fluorescence 'D-Dimer' row of either
            // language exists, this insert is skipped and that row's text and bounds stay. No
            // language value is written. Bounds are unquoted numbers, 0 and 0.5, matching the 0.5
            // threshold in the text.
            database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description) " +
                    "select 'D-Dimer', 0, 0.5, '＜0.5 mg/L 凝血和纤溶处于稳定状态; \r\n ＞0.5 mg/L 出现继发性纤溶功能亢进，建议进行溶栓治疗' where not exists " +
                    "(select * from reference_range where subprojects_name = 'D-Dimer')");
            // 'cTnI' differs from the fluorescence names 'ccTnI' and 'fcTnI', so the guard never
            // finds a fluorescence row with this name.
            database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description) " +
                    "select 'cTnI', 0, 0.30, '＜0.30ng/mL 正常; \r\n ＞0.30 ng/mL 提示急性心肌梗死的风险' where not exists " +
                    "(select * from reference_range where subprojects_name = 'cTnI')");
            // Upper limit 5 equals the single threshold in the text.
            database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description) " +
                    "select 'CK-MB', 0, 5, '＜5.00 ng/mL 未发生心肌梗塞; \r\n ＞5.00 ng/mL 可能患有心肌梗塞。' where not exists " +
                    "(select * from reference_range where subprojects_name = 'CK-MB')");
            // Upper limit 58 equals the single threshold in the text.
            database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description) " +
                    "select 'MYO', 0, 58, '＜58.0 ng/mL 正常; \r\n ＞58.0 ng/mL 提示急性心肌梗塞风险。' where not exists " +
                    "(select * from reference_range where subprojects_name = 'MYO')");
            // The stored upper limit 300 is the under-75 threshold; the 450 threshold for age 75
            // and over appears only in the description.
            database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description) " +
                    "select 'NT-proBNP', 0, 300, '＜75 岁：0 - 300 pg/mL; \r\n ≥75岁：0 - 450 pg/mL; \r\n 初步确定患者未患有充血性心力衰竭; \r\n ＜75 岁： > 300 pg/mL; \r\n ≥75 岁：> 450 pg/mL; \r\n 提示充血性心力衰竭风险。' where not exists " +
                    "(select * from reference_range where subprojects_name = 'NT-proBNP')");
            // Bounds 0 to 1 match the first band; the text splits again at 3.0.
            database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description) " +
                    "select 'hs-CRP', 0, 1, '<1.0 mg/L 低心血管疾病风险（无炎症情况）; \r\n 1.0-3.0 mg/L 心血管疾病风险模型（无炎症情况）; \r\n >3.0 mg/L 高心血管疾病风险（无炎症情况）' where not exists " +
                    "(select * from reference_range where subprojects_name = 'hs-CRP')");
            // The stored upper limit 10 is the first figure in the text, whose further bands split
            // at 20 and 50. A fluorescence 'CRP' row, if present, blocks this insert.
            database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description) " +
                    "select 'CRP', 0, 10, '>10 mg/L 可能有其他感染 (细菌感染或病毒感染）; \r\n 10-20 mg/L 通常表示病毒感染或轻度细菌感染; \r\n 20-50 mg/L 通常表示中度细菌感染; \r\n >50 mg/L 通常表示严重细菌感染 ' where not exists " +
                    "(select * from reference_range where subprojects_name = 'CRP')");
            // Upper limit 10 here, while the fluorescence SAA row stores 8; whichever row is
            // inserted first under this name is the one kept.
            database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description) " +
                    "select 'SAA', 0, 10, '<10.0 mg/L 正常; \r\n >10.0 mg/L  可能感染和炎症。' where not exists " +
                    "(select * from reference_range where subprojects_name = 'SAA')");
            // Unquoted bounds 4 and 6 bracket the '4%-6%' band; a fluorescence 'HbA1c' row, if
            // present, blocks this insert.
            database.execSQL("insert into reference_range(subprojects_name, reference_range_lower_limit, upper_limit_reference, result_description) " +
                    "select 'HbA1c', 4, 6, '4%-6%正常; \r\n >6% HbA1c 偏高' where not exists " +
                    "(select * from reference_range where subprojects_name = 'HbA1c')");
        } catch (Exception e) {
            // Prints the stack trace first, then also logs the message.
            e.printStackTrace();
            // getMessage can return null, in which case string concatenation writes the word null
            // into the log line.
            Log.d("结果失败添加错误", "addHumanMedicineReferenceRange: " + e.getMessage());
        }
    }

    /****************************************英文版本手动修改修改默认说明*****************************/
    public static void updateReferenceLanguageYY(Context context) {
        // No try here, so an exception from opening the database or from any update propagates to
        // the caller, and updates that already ran stay committed.
        LiteDatabase db = new LiteDatabase(context);
        // The nine updates below run on this handle in order; each is independent.
        SQLiteDatabase database = db.openDB();
        // 人医
        database.execSQL("update reference_range set result_description = '＜ 0.5 mg/L Coagulation and Fibrinolysis  in steady state; \r\n" +
                " > 0.5 mg/L Secondary fibrinolysis function hyperfunction occur,thrombolytic therapy is recommended' where subprojects_name = 'D-Dimer'");
        // Each update matches by subprojects_name alone, without a language filter, so it rewrites
        // every row with that name, fluorescence rows of either language included. When no row has
        // the name it changes nothing and inserts nothing, so the rows must already exist, for
        // example from addHumanMedicineReferenceRange.
        database.execSQL("update reference_range set result_description = '<0.30ng/mL Normal; \r\n" +
                " >0.30 ng/mL Indicating risk of acute myocardial infarction.' where subprojects_name = 'cTnI'");
        // Rewrites only result_description; the bounds set at insert time, 0 and 5, stay as they
        // were.
        database.execSQL("update reference_range set result_description = '<5.00 ng/mL Did not suffer from myocardial infarction; \r\n" +
                " >5.00 ng/mL Probably suffered from myocardial infarction.' where subprojects_name = 'CK-MB'");
        // Replaces the text for every 'MYO' row; the stored upper limit 58 is unchanged and still
        // matches the 58.0 in the new text.
        database.execSQL("update reference_range set result_description = '<58.0 ng/mL Normal; \r\n" +
                " >58.0 ng/mL Indicating risk of acute myocardial infarction.' where subprojects_name = 'MYO' ");
        // The English text keeps both age thresholds, 300 and 450; only 300 exists as a stored
        // bound.
        database.execSQL("update reference_range set result_description = '＜75 years old: 0 - 300 pg/mL; \r\n" +
                " ≥75 years old：0 - 450 pg/mL; \r\n  Preliminarily determined that the patient did not suffer from Congestive Heart Failure; \r\n" +
                " ＜75 years old: > 300 pg/mL; \r\n ≥75 years old: > 450 pg/mL ; \r\n Indicating risk of congestive heart failure.' where subprojects_name = 'NT-proBNP' ");
        // For hs-CRP the bounds stay at 0 and 1 and the text keeps the 1.0 and 3.0 splits.
        database.execSQL("update reference_range set result_description = '<1.0 mg/L Low CVD risk (No lnflammstion Situation); \r\n " +
                "1.0-3.0 mg/L Moderdte CVD risk (No lnflammstion Situation); \r\n >3.0 mg/L High CVD risk (No lnflammstion Situation)' where subprojects_name = 'hs-CRP'");
        // A fluorescence 'CRP' row of either language would also receive this human-medicine
        // wording, since the match is on the name only.
        database.execSQL("update reference_range set result_description = '>10 mg/L There may be other infections(bacterial infections or viral infections); \r\n " +
                "10-20 mg/L Generally indicates viral infections or mild bacterial infection; \r\n " +
                "20-50 mg/L Generally indicates moderate bacterial infection; \r\n " +
                ">50 mg/L Generally indicates serious bacterial infection ' where subprojects_name = 'CRP'");
        // Same name-only match: a fluorescence 'SAA' row, if present, also takes this text while
        // keeping its own bounds of 0 and 8.
        database.execSQL("update reference_range set result_description = '<10.0 mg/L Normal Levels.; \r\n " +
                ">10.0 mg/L To predict the infection and inflammation.' where subprojects_name = 'SAA' ");
        // Last English rewrite; as with the others, the row count changed is not checked or
        // returned.
        database.execSQL("update reference_range set result_description = '4%-6% Normal; \r\n " +
                ">6% HbA1c is high ' where subprojects_name = 'HbA1c'");
    }


    /****************************************中文版本手动修改修改默认说明*****************************/
    public static void updateReferenceLanguageZW(Context context) {
        // Counterpart of updateReferenceLanguageYY: each of the nine texts equals the one
        // addHumanMedicineReferenceRange inserts, so calling this after the English method
        // restores the insert-time descriptions. It also has no try, so failures propagate.
        LiteDatabase db = new LiteDatabase(context);
        // Opens its own handle, independent of any other method's handle.
        SQLiteDatabase database = db.openDB();
        // 人医
        database.execSQL("update reference_range set result_description = '＜0.5 mg/L 凝血和纤溶处于稳定状态; \r\n ＞0.5 mg/L 出现继发性纤溶功能亢进，建议进行溶栓治疗'" +
                " where subprojects_name = 'D-Dimer'");
        // Name-only match again, so every 'cTnI' row is rewritten; no fluorescence row uses this
        // exact name.
        database.execSQL("update reference_range set result_description = '＜0.30ng/mL 正常; \r\n ＞0.30 ng/mL 提示急性心肌梗死的风险'" +
                " where subprojects_name = 'cTnI'");
        // Text matches the CK-MB insert exactly, including the full-width '＜' and '＞' characters.
        database.execSQL("update reference_range set result_description = '＜5.00 ng/mL 未发生心肌梗塞; \r\n ＞5.00 ng/mL 可能患有心肌梗塞。'" +
                " where subprojects_name = 'CK-MB'");
        // Rewrites every 'MYO' row; bounds are untouched.
        database.execSQL("update reference_range set result_description = '＜58.0 ng/mL 正常; \r\n ＞58.0 ng/mL 提示急性心肌梗塞风险。'" +
                " where subprojects_name = 'MYO'");
        // Three concatenated pieces rebuild the insert-time text; the spaces after each \r\n must
        // stay as written for the stored text to match it exactly.
        database.execSQL("update reference_range set result_description = '＜75 岁：0 - 300 pg/mL; \r\n ≥75岁：0 - 450 pg/mL; \r\n 初步确定患者未患有充血性心力衰竭; \r\n " +
                "＜75 岁： > 300 pg/mL; \r\n ≥75 岁：> 450 pg/mL; \r\n 提示充血性心力衰竭风险。'" +
                " where subprojects_name = 'NT-proBNP'");
        // Restores the hs-CRP text with its 1.0 and 3.0 splits; bounds remain 0 and 1.
        database.execSQL("update reference_range set result_description = '<1.0 mg/L 低心血管疾病风险（无炎症情况）; \r\n 1.0-3.0 mg/L 心血管疾病风险模型（无炎症情况）; \r\n " +
                ">3.0 mg/L 高心血管疾病风险（无炎症情况）'" +
                " where subprojects_name = 'hs-CRP'");
        // Also rewrites fluorescence 'CRP' rows, if any exist, because the match ignores language.
        database.execSQL("update reference_range set result_description = '>10 mg/L 可能有其他感染 (细菌感染或病毒感染）; \r\n " +
                "10-20 mg/L 通常表示病毒感染或轻度细菌感染; \r\n 20-50 mg/L 通常表示中度细菌感染; \r\n " +
                ">50 mg/L 通常表示严重细菌感染 '" +
                " where subprojects_name = 'CRP'");
        // Restores the SAA text; a fluorescence 'SAA' row would receive it too.
        database.execSQL("update reference_range set result_description = '<10.0 mg/L 正常; \r\n " +
                ">10.0 mg/L  可能感染和炎症。'" +
                "where subprojects_name = 'SAA'");
        // Last rewrite; the closing quote of the text and the where clause are joined without a
        // space, and SQLite still reads them as separate tokens.
        database.execSQL("update reference_range set result_description = '4%-6%正常; \r\n " +
                ">6% HbA1c 偏高'" +
                "where subprojects_name = 'HbA1c'");
    }
}

/*
 * Rebuilds the multichannel_project_correspondence table, which pairs a project code such as H901
 * with a display name for one language. addProjectCorrespondence opens the database through
 * LiteDatabase, deletes every row, then calls exactly one of chinese or english, so after a
 * successful call the table holds the names of a single language. Both fill methods insert the
 * same eighteen codes in the same order, each through a guarded insert that adds a row only when
 * no row with that code and language is present. Any exception during the call is caught and
 * printed, so callers get no signal that the table was not rebuilt.
 */
package com.prinono.desktopComputer.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.prinono.desktopComputer.database.LiteDatabase;

/**
 * Holds no state: each call reopens the database and starts from an empty table, so a second
 * successful call with the same language leaves the same eighteen rows as the first.
 */
public class MultichannelCorrespondence {


    /**
     * language selects the name set. 0 gives Chinese rows stored with language 0, and any other
     * value, such as 1, 2 or -1, gives English rows that are stored with language 1. Example:
     * addProjectCorrespondence(ctx, 2) leaves eighteen rows whose language column is 1, not 2.
     */
    public static void addProjectCorrespondence(Context context, int language) {
        // The try also covers creating the helper and opening the database, so a failed open ends
        // in the catch before anything is deleted.
        try {
            // Neither the helper nor the opened handle is kept in a field, so every call opens the
            // database anew; the execSQL calls below need the handle returned by openDB to be
            // writable.
            LiteDatabase db = new LiteDatabase(context);
            SQLiteDatabase database = db.openDB();
            // Clearing first is what removes the rows of the other language. Without it, switching
            // from 0 to 1 would keep the eighteen Chinese rows beside the new English ones,
            // because each guarded insert only looks at rows of its own language.
            database.execSQL("delete from multichannel_project_correspondence");
            if (language != 0) {
                english(database);
            } else {
                chinese(database);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts the Chinese names with language 0. Insertion order, not code order, is H901 to H914,
     * then H999, H998, H915, H916.
     */
    private static void chinese(SQLiteDatabase database) {
        // Pattern used by every statement in both methods: insert from a select of constant values
        // guarded by where not exists on the same code and language. The select yields one row
        // when no match exists and zero rows otherwise, so a repeated code for the same language
        // is skipped rather than duplicated, while rows of the other language never block it.
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H901', '犬胰腺炎二联', 0 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H901' and language = 0)");
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H902', '猫胰腺炎二联', 0 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H902' and language = 0)");
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H903', '细小病毒二联', 0 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H903' and language = 0)");
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H904', '犬抗体五联', 0 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H904' and language = 0)");
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H905', '猫抗体五联', 0 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H905' and language = 0)");
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H906', '犬心肌病四联', 0 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H906' and language = 0)");
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H907', '猫心肌病五联', 0 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H907' and language = 0)");
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H908', '犬体检五联', 0 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H908' and language = 0)");
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H909', '猫体检五联', 0 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H909' and language = 0)");
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H910', '猫消化道五联', 0 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H910' and language = 0)");
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H911', '犬消化道五联', 0 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H911' and language = 0)");
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H912', '虫媒疾病三项', 0 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H912' and language = 0)");
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H913', '犬消化道四联(四联)', 0 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H913' and language = 0)");
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H914', '猫消化道四联(四联)', 0 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H914' and language = 0)");
        // The two H99x codes are added here, after H914 and before H915, in both fill methods.
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H999', 'QC卡(时间分辨)', 0 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H999' and language = 0)");
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H998', 'QC卡(宠物)', 0 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H998' and language = 0)");
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H915', '猫呼吸道四联', 0 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H915' and language = 0)");
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H916', '虫媒疾病四项', 0 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H916' and language = 0)");
    }

    /**
     * Mirrors chinese code for code: the same eighteen codes in the same order, with language
     * written as the literal 1 whatever value was passed to addProjectCorrespondence.
     */
    private static void english(SQLiteDatabase database) {
        // The not-exists check tests language = 1, matching the value inserted, so an English row
        // is compared only against other English rows.
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H901', 'CPL + CRP combo', 1 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H901' and language = 1)");
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H902', 'FPL + fSaa combo', 1 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H902' and language = 1)");
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H903', 'CPV +FPV combo', 1 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H903' and language = 1)");
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H904', 'Canine Antibody combo', 1 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H904' and language = 1)");
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H905', 'Feline antibody combo', 1 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H905' and language = 1)");
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H906', 'canine cardiac combo', 1 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H906' and language = 1)");
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H907', 'feline cardiac combo', 1 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H907' and language = 1)");
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H908', 'canine health check combo', 1 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H908' and language = 1)");
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H909', 'feline health check combo', 1 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H909' and language = 1)");
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H910', 'feline antigen combo', 1 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H910' and language = 1)");
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H911', 'Canine antigen combo', 1 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H911' and language = 1)");
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H912', 'Insect borne 3 in 1', 1 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H912' and language = 1)");
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H913', 'Canine antigen combo', 1 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H913' and language = 1)");
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H914', 'Feline antigen combo', 1 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H914' and language = 1)");
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H999', 'QC卡(时间分辨)', 1 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H999' and language = 1)");
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H998', 'QC卡(宠物)', 1 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H998' and language = 1)");
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H915', 'Feline RTD combo', 1 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H915' and language = 1)");
        // Last of the eighteen inserts. A new code needs a statement in both methods, or the two
        // languages will list different codes.
        database.execSQL("insert into multichannel_project_correspondence(total_project_number, total_project_name, language) " +
                "select 'H916', 'Canine Parasites combo', 1 where not exists " +
                "(select * from multichannel_project_correspondence where total_project_number = 'H916' and language = 1)");
    }
}

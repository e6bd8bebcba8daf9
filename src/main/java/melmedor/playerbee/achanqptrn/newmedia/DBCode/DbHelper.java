package melmedor.playerbee.achanqptrn.newmedia.DBCode;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Opens PlayerDB and seeds one preset row per list entry when the database is first created.
 */
class DbHelper extends SQLiteOpenHelper {
    private final static String DATABASE_NAME = "PlayerDB";
    private final static int DATABASE_VERSION = 1;
    private final static String TABLE_PRESETS = "table_presets";
    private final static String TABLE_BANDS = "table_bands";
    private ArrayList<Integer> list = new ArrayList<>();

    /**
     * Autoincrement ids start at 1, which the selection + 1 mapping in Database relies on.
     */
    private final static String CREATE_TABLE_PRESETS = " CREATE TABLE " + TABLE_PRESETS + " ("
            + "id integer primary key autoincrement,"
            + "is_activated integer)";


    private final static String CREATE_TABLE_BANDS = " CREATE TABLE " + TABLE_BANDS + " ("
            + "id integer primary key autoincrement,"
            + "preset_id integer,"
            + "band_value integer)";

    public DbHelper(Context applicationContext, ArrayList<Integer> list) {
        super(applicationContext, DATABASE_NAME, null, DATABASE_VERSION);
        // The list is read only in onCreate, which runs only when the database file does not exist
        // yet. A null list keeps the empty default, so no preset row is made.
        if (list != null)
            this.list = list;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_PRESETS);
        db.execSQL(CREATE_TABLE_BANDS);
        // One preset row per entry; the first one starts out activated
        for (int i = 0; i < list.size(); i++) {
            ContentValues values = new ContentValues();
            if (i == 0)
                values.put("is_activated", 1);
            else
                values.put("is_activated", 0);
            db.insert(TABLE_PRESETS, null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRESETS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BANDS);
        onCreate(db);
    }

}

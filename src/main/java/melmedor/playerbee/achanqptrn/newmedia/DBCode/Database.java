/*
 * Stores band values, grouped into presets, in a local SQLite database opened through DbHelper.
 * update saves a list of band values for a zero-based preset selection and leaves that preset as
 * the activated one. getActivatedBandPreset finds the activated preset, and getCompleteData loads
 * one preset's band rows. Callers pass zero-based selections, which are shifted by one to match
 * the one-based autoincrement preset ids. getActivatedBandPreset returns the raw one-based id.
 */
package melmedor.playerbee.achanqptrn.newmedia.DBCode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class Database {

    private ArrayList<Integer> list = new ArrayList<>();
    private final static String TABLE_BANDS = "table_bands";
    private final static String TABLE_PRESETS = "table_presets";

    /**
     * Every method gets its connection from this helper, which creates the tables on first use.
     */
    DbHelper dbhandler;

    /**
     * A null list keeps the empty default, here and in DbHelper.
     */
    public Database(Context applicationContext, ArrayList<Integer> list) {
        dbhandler = new DbHelper(applicationContext, list);
        if (list != null)
            this.list = list;
    }

    // Stores the band values of a preset (updating existing rows or inserting new ones) and marks it as the active preset
    public boolean update(ArrayList<Integer> mylist_openPres, int selection) {
        ContentValues values;
        SQLiteDatabase db = dbhandler.getWritableDatabase();
        int position;
        Cursor c;
        values = new ContentValues();
        // The flag is cleared on every preset first, so that after the final update only the
        // selected preset is activated.
        values.put("is_activated", 0);
        db.update(TABLE_PRESETS, values, null, null);
        // Preset ids start at 1 while selection starts at 0, so selection 2 targets preset_id 3.
        // If rows already exist for that preset, they are overwritten in place instead of
        // inserting duplicates.
        if ((c = db.rawQuery("Select * from " + TABLE_BANDS + " where preset_id=" + (selection + 1), null)) != null && c.getCount() > 0) {
            position = 0;
            c.moveToFirst();
            do {
                values = new ContentValues();
                values.put("preset_id", (selection + 1));
                // Rows are matched to list entries by cursor order: the first row returned gets
                // element 0, the next gets element 1, and so on. The list must hold at least as
                // many entries as there are stored rows.
                values.put("band_value", mylist_openPres.get(position));
                db.update(TABLE_BANDS, values, "id=" + c.getInt(c.getColumnIndex("id")) + " AND preset_id=" + (selection + 1), null);

                position++;
            } while (c.moveToNext());
            values = new ContentValues();
            values.put("is_activated", 1);
            db.update(TABLE_PRESETS, values, "id=" + (selection + 1), null);
            c.close();
            db.close();
            return true;
        }
        // No rows are stored yet, so one new row is inserted per list entry; a five-value list
        // adds five rows.
        for (int i = 0; i < mylist_openPres.size(); i++) {
            values = new ContentValues();
            values.put("preset_id", (selection + 1));
            values.put("band_value", mylist_openPres.get(i));
            db.insert(TABLE_BANDS, null, values);
        }
        values = new ContentValues();
        values.put("is_activated", 1);
        db.update(TABLE_PRESETS, values, "id=" + (selection + 1), null);
        c.close();
        db.close();
        return true;
    }

    /**
     * Scans every preset whose is_activated is 1 and returns the last one read. If there is none,
     * or any exception occurs, it returns a PresetsClass with zero fields. The id is the stored
     * one-based id, so id 3 corresponds to getCompleteData(2).
     */
    public PresetsClass getActivatedBandPreset() {
        PresetsClass pc = new PresetsClass();
        try {
            SQLiteDatabase db = dbhandler.getWritableDatabase();
            Cursor c = db.rawQuery("Select * from " + TABLE_PRESETS + " where is_activated=" + 1, null);
            if (c == null || !c.moveToFirst()) {
                return pc;
            }
            do {
                pc.preset_id = c.getInt(c.getColumnIndex("id"));
                pc.is_activated = c.getInt(c.getColumnIndex("is_activated"));
            } while (c.moveToNext());

        } catch (Exception ex) {
            return pc;
        }
        return pc;
    }

    /**
     * Takes a zero-based preset index and returns that preset's band rows in cursor order. Each
     * row points to one PresetsClass filled from the preset row.
     */
    public ArrayList<BandsClass> getCompleteData(int pre_id) {
        SQLiteDatabase db = dbhandler.getWritableDatabase();
        ArrayList<BandsClass> list = new ArrayList<>();
        try {
            Cursor presetscursor = db.rawQuery("Select * from " + TABLE_PRESETS + " where id=" + (pre_id + 1), null);
            Cursor c = db.rawQuery("Select * from " + TABLE_BANDS + " where preset_id=" + (pre_id + 1), null);
            // If either query finds no rows, the first getInt reads before the first row and
            // throws. The catch then returns the list, which is still empty at that point.
            presetscursor.moveToFirst();
            PresetsClass pc = new PresetsClass();
            if (presetscursor != null) {
                do {
                    pc.preset_id = presetscursor.getInt(presetscursor.getColumnIndex("id"));
                    pc.is_activated = presetscursor.getInt(presetscursor.getColumnIndex("is_activated"));
                } while (presetscursor.moveToNext());

            }
            if (presetscursor == null || c == null) {
                return list;
            }
            c.moveToFirst();
            do {
                BandsClass bandsClass = new BandsClass();
                bandsClass.bid = c.getInt(c.getColumnIndex("id"));
                bandsClass.band_value = c.getInt(c.getColumnIndex("band_value"));
                bandsClass.preset_id = c.getInt(c.getColumnIndex("preset_id"));
                // All entries share this single object, so a change made through one band shows in
                // every band.
                bandsClass.presetsClass = pc;
                list.add(bandsClass);
            } while (c.moveToNext());
        } catch (Exception ex) {
            return list;
        }
        return list;
    }
}

/*
 * Creates the fingpay_microatm SQLite database at schema version 1 with a key-value table and a
 * manufacturer table. An upgrade drops both tables and recreates them, which discards all stored
 * rows.
 */
package app.device;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class MicroAtmDatabaseHelper extends SQLiteOpenHelper {

    public MicroAtmDatabaseHelper(Context context) {
        super(context, "fingpay_microatm", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // KEY and VALUE are NOT NULL, which is why the store writes an empty string in place of a
        // missing value.
        db.execSQL("create table sharedpreferences(SHARED_PREF_KEY_ID INTEGER PRIMARY KEY AUTOINCREMENT,KEY text not null, VALUE text not null);");
        db.execSQL("create table MICROATM_MANUFACTURER(MICROATM_MANUFACTURER_KEY_ID INTEGER PRIMARY KEY AUTOINCREMENT,MICROATM_MANUFACTURER_COLUMN_ID INTEGER, MICROATM_MANUFACTURER_COLUMN_NAME TEXT );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS sharedpreferences");
        db.execSQL("DROP TABLE IF EXISTS MICROATM_MANUFACTURER");
        onCreate(db);
    }
}

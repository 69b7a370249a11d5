package app.main.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Remembers recent recharges, bill payments and fund requests (table tbl_recharge), so that the
 * same number and amount are not sent again within two minutes.
 */
public class BillDatabase extends SQLiteOpenHelper {

    public static final long REPEAT_WINDOW_MS = 2 * 60 * 1000;

    public BillDatabase(Context context) {
        super(context, "bill_database", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tbl_recharge (id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, "
                + "provider TEXT, type TEXT, time TEXT, amount TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** A record of this number and amount is kept. */
    public boolean exists(String number, String amount) {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id FROM tbl_recharge WHERE number = ? AND amount = ?", new String[]{number, amount})) {
            return cursor.moveToFirst();
        }
    }

    /** True when the number's last record is at least two minutes older than now. */
    public boolean canRepeat(String number, long now) {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT MAX(CAST(time AS INTEGER)) FROM tbl_recharge WHERE number = ?", new String[]{number})) {
            return !cursor.moveToFirst() || cursor.isNull(0) || now - cursor.getLong(0) >= REPEAT_WINDOW_MS;
        }
    }

    public boolean insertRecord(String number, String provider, String type, String time, String amount) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("provider", provider);
        values.put("type", type);
        values.put("time", time);
        values.put("amount", amount);
        return getWritableDatabase().insert("tbl_recharge", null, values) != -1;
    }

    public boolean updateRecord(String number, String time, String amount) {
        ContentValues values = new ContentValues();
        values.put("time", time);
        return getWritableDatabase().update("tbl_recharge", values, "number = ? AND amount = ?",
                new String[]{number, amount}) > 0;
    }
}

/*
 * Stores string pairs in the sharedpreferences table through MicroAtmDatabaseHelper, working as a
 * small persistent preferences map. Each KeyValueStore method opens the database, runs one query
 * or write and closes it again, so nested calls reopen it as needed. Exceptions are caught and
 * dropped: a failed read returns "" or -1, and a failed write is lost silently.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import atm.sdk.base.util.CommonUtils;

public final class MicroAtmDatabase {

    public SQLiteDatabase database;
    public MicroAtmDatabaseHelper helper;
    public KeyValueStore store;

    /**
     * A caught SQLiteException or VerifyError leaves helper and store null.
     */
    public MicroAtmDatabase(Context context) {
        try {
            this.helper = new MicroAtmDatabaseHelper(context);
            this.store = new KeyValueStore();

        } catch (SQLiteException | VerifyError e) {
        }
    }

    @SuppressLint("NewApi")
    public final void openWritable() {

        // Opens only when there is no handle or the last one was closed, so repeated calls reuse
        // an open database.
        if (this.database == null || (this.database != null && !this.database.isOpen())) {
            try {
                this.database = helper.getWritableDatabase();
            } catch (Exception e) {
            }
        }
    }

    public final void openReadable() {

        if (this.database == null || (this.database != null && !this.database.isOpen())) {
            // Unlike openWritable, this method does not catch failures, so they reach the caller.
            this.database = helper.getReadableDatabase();
        }
    }

    public final void close() {

        if (this.database != null && this.database.isOpen()) {
            // Closing the helper closes the database it handed out. Nothing happens when the
            // handle is already closed, so the repeated closes in nested calls do no harm.
            this.helper.close();
        }
    }

    public final class KeyValueStore {

        public final void putValue(String key, String value) {

            openWritable();
            try {
                // A null or empty value is stored as an empty string, since the VALUE column is
                // NOT NULL.
                String storedValue = CommonUtils.isNotEmpty(value) ? value : "";
                if (CommonUtils.isNotEmpty(key)) {
                    if (findRowId(key) == -1) {
                        // findRowId closed the database before returning, so it is reopened for
                        // writing before the insert.
                        openWritable();
                        try {
                            ContentValues cv = new ContentValues();
                            cv.put("KEY", key);
                            cv.put("VALUE", storedValue);
                            database.insert("sharedpreferences", null, cv);
                        } catch (Exception e) {
                        }
                        close();

                    } else {
                        // An existing key is overwritten rather than inserted again, so a key
                        // written through putValue keeps a single row.
                        updateValue(key, storedValue);
                    }
                }
            } catch (Exception e) {
            }
            close();
        }

        public final String getValue(String key) {

            openReadable();
            String value = "";
            Cursor cursor = null;
            try {
                String query = "SELECT  VALUE FROM sharedpreferences WHERE KEY = ?";
                Cursor queryCursor = database.rawQuery(query, new String[]{key});
                // Only the first matching row is read, and a missing key yields the empty string.
                if (queryCursor.moveToFirst()) {
                    value = queryCursor.getString(0);
                }
                cursor = queryCursor;
            } catch (Exception e) {
            }
            if (cursor != null) {
                cursor.close();
            }
            close();
            return value;
        }

        public final int findRowId(String key) {

            openReadable();
            int id = -1;
            Cursor cursor;

            try {
                String query = "SELECT  SHARED_PREF_KEY_ID FROM sharedpreferences WHERE KEY = ?";
                cursor = database.rawQuery(query, new String[]{key});
                // Returns the row's SHARED_PREF_KEY_ID, or -1 when the key is absent or the query
                // fails.
                if (cursor.moveToFirst()) {
                    id = cursor.getInt(0);
                }
                cursor.close();
            } catch (Exception e) {
            }
            close();
            return id;
        }

        public final void updateValue(String key, String value) {

            openWritable();
            try {
                ContentValues cv = new ContentValues();
                cv.put("VALUE", value);
                // Updates every row with this key; when none exists, no row is added.
                database.update("sharedpreferences", cv, "KEY = ?", new String[]{key});
            } catch (Exception e) {
            }
            close();
        }
    }
}

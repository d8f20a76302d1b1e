/*
 * Stores measurement data in a version-1 SQLite database with two tables: batches, which holds
 * data queued per app and read back in id order, and upload_status, which holds one result per
 * uploaded row id. addBatch fills the queue. queuedBatches, hasQueuedBatches and nextAppId read
 * it. deleteBatch removes a sent batch and markBatchForRetry counts one more try for it.
 * storeUploadStatus records a row's result or overwrites an earlier one.
 */
package analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The queued batches of every app, and the upload statuses the service stores. */
public class EventDatabase extends SQLiteOpenHelper {
    public EventDatabase(Context context) {
        // The file is measurement.db at schema version 1; onCreate runs only when the file is
        // first created.
        super(context, "measurement.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids only grow, so ordering by id gives the order batches were queued in,
        // which queuedBatches and nextAppId rely on.
        db.execSQL("CREATE TABLE batches (id INTEGER PRIMARY KEY AUTOINCREMENT, app_id TEXT NOT NULL,"
                + " data BLOB NOT NULL, retry_count INTEGER NOT NULL DEFAULT 0)");
        // row_id is the primary key, so with CONFLICT_REPLACE in storeUploadStatus each row keeps
        // one status, the latest.
        db.execSQL("CREATE TABLE upload_status (row_id INTEGER PRIMARY KEY, app_id TEXT, result INTEGER,"
                + " timestamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long addBatch(String appId, byte[] data) {
        ContentValues values = new ContentValues();
        values.put("app_id", appId);
        values.put("data", data);
        // Returns the new batch id; insertOrThrow throws SQLException on failure instead of
        // returning -1.
        return getWritableDatabase().insertOrThrow("batches", null, values);
    }

    /** The app's queued batches, oldest first. */
    public List<UploadBatch> queuedBatches(String appId) {
        List<UploadBatch> batches = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id, data, retry_count FROM batches WHERE app_id = ? ORDER BY id", new String[] {appId})) {
            while (cursor.moveToNext()) {
                batches.add(new UploadBatch(cursor.getLong(0), cursor.getBlob(1), cursor.getInt(2)));
            }
        }
        return batches;
    }

    public boolean hasQueuedBatches(String appId) {
        // Counts the app's rows, so any queued batch makes this true.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "batches", "app_id = ?", new String[] {appId}) > 0;
    }

    /** The app of the oldest queued batch, or null when nothing is queued. */
    public String nextAppId() {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT app_id FROM batches ORDER BY id LIMIT 1", null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public void deleteBatch(long id) {
        getWritableDatabase().delete("batches", "id = ?", new String[] {String.valueOf(id)});
    }

    public void markBatchForRetry(long id) {
        // Increments inside SQL, so no read is needed first; an id that no longer exists changes
        // nothing.
        getWritableDatabase().execSQL("UPDATE batches SET retry_count = retry_count + 1 WHERE id = ?", new Object[] {id});
    }

    public void storeUploadStatus(String appId, UploadStatus status) {
        ContentValues values = new ContentValues();
        values.put("row_id", status.rowId);
        values.put("app_id", appId);
        values.put("result", status.result);
        values.put("timestamp", status.timestamp);
        // A second status for the same row id replaces the first rather than failing.
        getWritableDatabase().insertWithOnConflict("upload_status", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}

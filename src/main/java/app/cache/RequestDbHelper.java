/*
 * Keeps one text payload per user and module pair in a local SQLite table, as a small request
 * cache. saveRequest looks for a matching row first and then updates it or inserts a new one;
 * loadRequest reads the content back and deleteRequest removes it. Each static method builds its
 * own helper, opens the database and closes what it opened in finally. Failures are printed and
 * reported as false, or as whatever value was read before the failure.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RequestDbHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "zhsq.db";
    public static final String TABLE_REQUEST = "request";
    /**
     * Raising this value calls onUpgrade, which leaves the schema as it is.
     */
    public static final int DB_VERSION = 1;

    public RequestDbHelper(Context con, String name, SQLiteDatabase.CursorFactory fac,
                           int version) {
        super(con, name, fac, version);
    }

    public RequestDbHelper(Context con) {
        this(con, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The columns have no key or unique constraint; saveRequest inserts only when no row
        // matches the user and module.
        db.execSQL("create table if not exists request"
                + " (user text,module text,content text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns true when no exception was thrown; the row count from update and the id from insert
     * are not checked.
     */
    public static boolean saveRequest(Context ctx, RequestKey key) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        RequestDbHelper helper = null;
        SQLiteDatabase sdb = null;
        boolean refresh = false;
        try {
            helper = new RequestDbHelper(ctx);
            db = helper.getReadableDatabase();
            sdb = helper.getWritableDatabase();
            String user = key.getUserId();
            String module = key.getModule();
            String content = key.getContent();
            cursor = db.rawQuery("select content from request where user = ? and module = ?", new String[]{user, module});
            // Sets refresh on the first row and stops, so this only tests whether any row exists
            // for the pair.
            while (cursor.moveToNext()) {
                refresh = true;
                break;
            }
            // Saving user u1 and module m twice inserts on the first call and updates the content
            // on the second.
            if (refresh) {
                ContentValues values = new ContentValues();
                values.put("content", content);
                // The update rewrites the content of every row matching the pair.
                sdb.update(TABLE_REQUEST, values, "user=? and module=?", new String[]{user, module});
            } else {
                ContentValues values = new ContentValues();
                values.put("user", user);
                values.put("module", module);
                values.put("content", content);
                sdb.insert(TABLE_REQUEST, null, values);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cursor is closed before the database handles it was read from.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            if (sdb != null) {
                sdb.close();
            }
        }
        return false;
    }

    /**
     * Returns null when no row matches; if several rows match, the loop keeps the content of the
     * last one read.
     */
    public static String loadRequest(Context con, RequestKey key) {
        Cursor c = null;
        SQLiteDatabase db = null;
        String content = null;
        try {
            db = new RequestDbHelper(con).getReadableDatabase();
            c = db.rawQuery("select content from request where user = ? and module = ?", new String[]{key.getUserId(), key.getModule()});
            while (c.moveToNext()) {
                content = c.getString(c.getColumnIndex("content"));
            }
            return content;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // Reached only after an exception, so the result is null or a value read before the
        // failure.
        return content;
    }

    /**
     * Removes every row for the pair and returns true even when none matched; the content field is
     * not used.
     */
    public static boolean deleteRequest(Context con, RequestKey key) {
        SQLiteDatabase db = null;
        try {
            db = new RequestDbHelper(con).getReadableDatabase();
            db.delete("request", "user=? and module=?", new String[]{key.getUserId(), key.getModule()});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return false;
    }

}

/*
 * Open helper for DatabaseManager's database that creates no tables itself; each table is made
 * later by the create statement its DAO runs.
 */
package app.store2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteHelper extends SQLiteOpenHelper {

    private SQLiteDatabase database;

    public SqliteHelper(Context con, String name, SQLiteDatabase.CursorFactory fac, int version) {
        super(con, name, fac, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        database = db;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}

/*
 * Keeps one shared DatabaseManager that lazily builds a SqliteHelper and holds a writable
 * database, reopening it whenever it has been closed. getInstance opens the database on every
 * call, so getTable can use the database field straight after. getTable maps a table name to its
 * schema source and runs that source's create statement first.
 */
package app.store2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库操作入口,采用单例模式
 */
public class DatabaseManager {

    private static DatabaseManager instance;
    private SqliteHelper helper;
    private SQLiteDatabase database;
    private String dbName = "lorritor.db";
    private int dbVersion = 1;

    public static DatabaseManager getInstance(Context c) {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        instance.openDatabase(c);
        return instance;
    }

    public SQLiteDatabase openDatabase(Context con) {
        if (helper == null) {
            // The helper is built with the first Context passed; later contexts only matter for
            // reopening through the same helper.
            helper = new SqliteHelper(con, dbName, null, dbVersion);
        }
        if(database == null || !database.isOpen()){
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public static final String TABLE_CHK = "table_chk";
    public static final String TABLE_FAVINFO = "table_favinfo";
    public static final String TABLE_USERNAME = "table_username";

    public SchemaSource getTable(String tname) {
        SchemaSource source = null;
        // Only the WzgsDao table name is recognised; any other name returns null.
        if (WzgsDao.TABLE_NAME.equals(tname)) {
            WzgsDao dao = new WzgsDao(database);
            // IF NOT EXISTS leaves an existing table and its rows as they are on repeat calls.
            database.execSQL(dao.createSql());
            source = new WzgsDao(database);
        }
        return source;
    }

}

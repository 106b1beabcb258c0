package cn.welravia.common_base.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Map;

/**
 * 本地表的基类：打开应用的本地库，表不存在时按 getColumnNameAndType 建表（另有自增 id 列）。
 */
public abstract class BaseTable {

    private static final String DB_NAME = "common_base.db";
    private static final int DB_VERSION = 1;
    private static SQLiteOpenHelper sHelper;

    protected Context context;
    protected SQLiteDatabase mdb;

    public BaseTable(Context context) {
        this.context = context;
        synchronized (BaseTable.class) {
        if (sHelper == null) {
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        }
        mdb = sHelper.getWritableDatabase();
        }
        mdb.execSQL(SqlHelper.createTableSQL(getTableName(), getColumnNameAndType()));
    }

    protected abstract Map<String, String> getColumnNameAndType();

    protected abstract String getTableName();

    /** 删除表，返回说明；子类可改写。 */
    public String deleteTable() {
        mdb.execSQL("drop table if exists " + getTableName());
        return getTableName();
    }
}

/*
 * Stores text items in a one-column table and reads them back. insertItem adds one row inside a
 * transaction, listItems returns the distinct values and containsItem tests for an exact match.
 * The class runs no create statement itself, so the table must exist before these calls, as
 * DatabaseManager.getTable arranges by executing createSql.
 */
package app.store2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WzgsDao extends SqlDatabaseHolder {

    public static final String TABLE_NAME = "WzgsTable";
    /**
     * Sole column of the table; createSql declares it as text.
     */
    private final String itemColumn = "item_wzgs";

    public WzgsDao(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public String createSql() {
        Map<String, String> cols = new HashMap<String, String>();
        cols.put(itemColumn, "text");
        return SqlBuilder.createTableSql(TABLE_NAME, cols);
    }

    @Override
    public String dropSql() {
        return null;
    }

    public long insertItem(String code) {
        ContentValues values = new ContentValues();
        values.put(itemColumn, code);
        // The transaction is marked successful only when insert returns a row id; on -1
        // endTransaction rolls it back.
        database.beginTransaction();
        long isuccess = database.insert(TABLE_NAME, null, values);
        if (isuccess != -1) {
            database.setTransactionSuccessful();
        }
        database.endTransaction();
        // Returns the new row id, or -1 when the insert failed.
        return isuccess;
    }

    public List<String> listItems() {
        List<String> list = new ArrayList<String>();
        // DISTINCT means an item inserted several times is listed once; with no ORDER BY the order
        // is left to SQLite.
        String sql = "select distinct " + itemColumn + " from " + TABLE_NAME;
        Cursor c = database.rawQuery(sql, null);
        // An empty table gives an empty list rather than null.
        if (c.moveToFirst()) {
            do {
                String item = c.getString(c.getColumnIndex(itemColumn));
                list.add(item);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    public boolean containsItem(String item) {
        String sql = "select * from " + TABLE_NAME + " where " + itemColumn
                + " = ?";
        Cursor cursor = null;
        try {
            // The item is passed as a bound argument, so it is compared as a literal value rather
            // than as SQL.
            cursor = database.rawQuery(sql, new String[]{item});
            if (cursor == null) {
                return false;
            } else if (!cursor.moveToFirst()) {
                return false;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only when the cursor has at least one row, so true means an exact match exists.
        return true;
    }
}

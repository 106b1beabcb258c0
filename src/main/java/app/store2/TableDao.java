/*
 * Base for DAOs whose schema comes from getTableName and getColumns. Each constructor runs the
 * CREATE TABLE IF NOT EXISTS built from them, so the table exists before any subclass query.
 * createSql and dropSql rebuild statements from the same two methods.
 */
package app.store2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

public abstract class TableDao extends SqlDatabaseHolder {

    /**
     * Holds the runtime subclass's fully qualified name, not TableDao's.
     */
    protected String tableClassName = getClass().getName();

    public TableDao(Context con) {
        super(DatabaseManager.getInstance(con).openDatabase(con));
        // The abstract methods run here before subclass field initialisers, so their results must
        // not rely on the subclass's own instance fields.
        database.execSQL(SqlBuilder.createTableSql(getTableName(), getColumns()));
    }

    /**
     * 直接传入SQLiteDatabase的方式不推荐使用
     */
    @Deprecated
    public TableDao(SQLiteDatabase db) {
        super(db);
        database.execSQL(SqlBuilder.createTableSql(getTableName(), getColumns()));
    }

    protected abstract String getTableName();

    protected abstract Map<String, String> getColumns();

    /**
     * The primary key column, or null when the table declares none.
     */
    public String getPrimaryKey() {
        return null;
    }

    @Override
    public String createSql() {
        return SqlBuilder.createTableSql(getTableName(), getColumns());
    }

    @Override
    public String dropSql() {
        return SqlBuilder.dropTableSql(getTableName());
    }
}

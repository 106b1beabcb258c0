/*
 * Base for DAOs that keeps the database handle given to its constructor for subclass queries.
 */
package app.store2;

import android.database.sqlite.SQLiteDatabase;

/**
 * 存储数据库具体实例数据库属性，供Dao类继承
 */
public abstract class SqlDatabaseHolder implements SchemaSource {

    protected SQLiteDatabase database;

    public SqlDatabaseHolder(SQLiteDatabase db) {
        database = db;
    }
}

/*
 * Implemented through SqlDatabaseHolder; DatabaseManager runs createSql before returning a source.
 */
package app.store2;

/**
 * 生成创建删除表结构的SQL语句
 */
public interface SchemaSource {

    String createSql();

    String dropSql();

}

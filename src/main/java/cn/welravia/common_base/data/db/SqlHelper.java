package cn.welravia.common_base.data.db;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 建表与加列语句。
 */
public class SqlHelper {

    public static String createTableSQL(String tableName, Map<String, String> columnNameAndType) {
        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists ").append(tableName)
                .append(" (id integer primary key autoincrement");
        for (Map.Entry<String, String> column : columnNameAndType.entrySet()) {
            sb.append(", ").append(column.getKey()).append(' ').append(column.getValue());
        }
        sb.append(')');
        return sb.toString();
    }

    /** 每个 {列名: 类型} 一条 alter table add column 语句。 */
    public static List<String> uploadTableSQL(String tableName, List<Map<String, String>> addColumns) {
        List<String> sqls = new ArrayList<String>();
        for (Map<String, String> columns : addColumns) {
            for (Map.Entry<String, String> column : columns.entrySet()) {
                sqls.add("alter table " + tableName + " add column " + column.getKey() + " " + column.getValue());
            }
        }
        return sqls;
    }
}

/*
 * Builds SQL statements by plain string concatenation of table names, column names and type
 * strings, none of them quoted or escaped.
 */
package app.store2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 构建创建删除修改表结构的SQL语句:CRUD之一
 */
public class SqlBuilder {

    /**
     * 根据表名称和各个成员创建表字段类型，字段名称
     */
    public static String createTableSql(String tname, Map<String, String> colMap) {
        // Table t with map {a=text, b=integer} gives "CREATE TABLE IF NOT EXISTS t ( a text, b
        // integer);"; column order follows the map's iteration order.
        StringBuffer sql = new StringBuffer("CREATE TABLE IF NOT EXISTS " + tname + " (");
        Iterator<Map.Entry<String, String>> iter = colMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String key = entry.getKey();
            String val = entry.getValue();
            sql.append(" ").append(key).append(" ").append(val).append(",");
        }
        // With an empty map there is no comma, lastIndexOf returns -1 and deleteCharAt throws.
        sql.deleteCharAt(sql.lastIndexOf(","));
        return sql.append(");").toString();
    }

    /**
     * 删除表
     */
    public static String dropTableSql(String tname) {
        return "DROP TABLE IF EXISTS " + tname;
    }

    /**
     * 更新表的字段，也就是增加新列
     */
    public static List<String> addColumnsSql(String tname, List<Map<String, String>> cols) {
        // Produces one ALTER statement per map, since each adds a single column; table t with
        // [{c=text}] gives "ALTER TABLE t ADD COLUMN c text".
        StringBuffer sql = new StringBuffer("ALTER TABLE " + tname + " ADD COLUMN ");
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < cols.size(); i++) {
            String s = sql.toString();
            // Only the first entry of each map is used, and an empty map throws
            // NoSuchElementException.
            Map.Entry<String, String> item = cols.get(i).entrySet().iterator().next();
            s += item.getKey() + " " + item.getValue();
            list.add(s);
        }
        return list;
    }
}

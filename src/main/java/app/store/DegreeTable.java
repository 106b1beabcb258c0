/*
 * Stores track points in a local SQLite table through the mdb handle inherited from BaseTable,
 * with every column typed as text. The constructor adds the grid, mileage and shichang columns to
 * a table that lacks them. insertDegree writes one point. queryDegrees returns the whole table as
 * parallel per-column lists, and the delete methods clear either all rows or the rows matching
 * given locate times. Every method wraps its work in a transaction on the shared mdb handle.
 */
package app.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.welravia.common_base.data.db.BaseTable;
import cn.welravia.common_base.data.db.SqlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DegreeTable extends BaseTable {

    private final String tableName = "DegreeTable";
    private final String longitudeColumn = "longitude";
    private final String dimensionColumn = "dimension";
    private final String altitudeColumn = "altitude";
    private final String locateTimeColumn = "locateTime";
    /**
     * These three columns are declared both in the constructor's upgrade list and in
     * getColumnNameAndType, so a new column must be added in both places.
     */
    private final String isInGridColumn = "isInGrid";
    private final String mileageColumn = "mileage";
    private final String shichangColumn = "shichang";

    public DegreeTable(Context context) {
        super(context);
        List<Map<String, String>> addColumns = new ArrayList<Map<String, String>>();
        Map<String, String> addIsInGridColumn = new HashMap<String, String>();
        addIsInGridColumn.put(isInGridColumn, "text");
        addColumns.add(addIsInGridColumn);
        Map<String, String> addMileageColumn = new HashMap<String, String>();
        addMileageColumn.put(mileageColumn, "text");
        addColumns.add(addMileageColumn);
        Map<String, String> addShichangColumn = new HashMap<String, String>();
        addShichangColumn.put(shichangColumn, "text");
        addColumns.add(addShichangColumn);
        List<String> uploadSqls = SqlHelper.uploadTableSQL(getTableName(), addColumns);
        // Each generated statement runs in its own try, so one failing statement does not stop the
        // remaining columns from being added.
        for (int i = 0; i < uploadSqls.size(); i++) {
            try {
                mdb.execSQL(uploadSqls.get(i));
            } catch (Exception e) {
                // 列已存在时忽略
            }
        }
    }

    @Override
    protected Map<String, String> getColumnNameAndType() {
        // All seven columns are text, so numeric values such as mileage or altitude are stored and
        // read back as strings.
        Map<String, String> columnNameAndType = new HashMap<String, String>();
        columnNameAndType.put(longitudeColumn, "text");
        columnNameAndType.put(dimensionColumn, "text");
        columnNameAndType.put(altitudeColumn, "text");
        columnNameAndType.put(locateTimeColumn, "text");
        columnNameAndType.put(isInGridColumn, "text");
        columnNameAndType.put(mileageColumn, "text");
        columnNameAndType.put(shichangColumn, "text");
        return columnNameAndType;
    }

    @Override
    protected String getTableName() {
        return tableName;
    }

    /**
     * 轨迹信息插入方法
     *
     * @param map 包含坐标信息和定位时间的字符类型map，键值：longitude， dimension， altitude，locateTime， isInGrid， mileage， shichang。
     * @return long 返回本方法是否成功执行，返回-1执行失败，否则执行成功。
     */
    public long insertDegree(Map<String, String> map) {
        // The transaction is marked successful only when insert returns a real row id. A result of
        // -1 lets endTransaction roll the insert back, and -1 is returned to the caller.
        mdb.beginTransaction();
        long rowid = -1;
        ContentValues cv = new ContentValues();
        // Keys missing from the map put null into these three columns.
        cv.put(longitudeColumn, map.get(longitudeColumn));
        cv.put(dimensionColumn, map.get(dimensionColumn));
        cv.put(locateTimeColumn, map.get(locateTimeColumn));
        // The isInGrid key alone gates all three grid values. A map with mileage but no isInGrid
        // stores no mileage, and a map with isInGrid but no mileage stores null mileage.
        if (map.containsKey(isInGridColumn)) {
            cv.put(isInGridColumn, map.get(isInGridColumn));
            cv.put(mileageColumn, map.get(mileageColumn));
            cv.put(shichangColumn, map.get(shichangColumn));
        }
        if (map.containsKey(altitudeColumn)) {
            cv.put(altitudeColumn, map.get(altitudeColumn));
        }
        System.out.println(map);
        rowid = mdb.insert(tableName, null, cv);
        if (rowid != -1) {
            mdb.setTransactionSuccessful();
        }
        mdb.endTransaction();
        // This message prints whether or not the insert succeeded.
        System.out.println("经纬度插入成功");
        return rowid;
    }

    /**
     * 轨迹信息查询方法
     *
     * @param withGrid 是否查询格网。
     * @param withAltitude 是否查询高度。
     * @return List<List<String>> 返回查询到的二级链表，第一层0到2依次为经度、纬度和时间的链表，第二层为以时间为单位的链表。
     */
    public List<List<String>> queryDegrees(boolean withGrid, boolean withAltitude) {
        // Result layout: index 0 holds longitude, 1 dimension and 2 locateTime. With withGrid,
        // indexes 3 to 5 hold isInGrid, mileage and shichang. Altitude comes last, so it is at
        // index 6 with the grid lists and at index 3 without them. All lists have one entry per
        // row in cursor order.
        mdb.beginTransaction();
        List<List<String>> degreeInfo = new ArrayList<>();
        List<String> longitudeList = new ArrayList<String>();
        List<String> dimensionList = new ArrayList<String>();
        List<String> locateTimeList = new ArrayList<String>();
        List<String> isInGridList = new ArrayList<String>();
        List<String> mileage = new ArrayList<String>();
        List<String> shichang = new ArrayList<String>();
        List<String> altitudeList = new ArrayList<String>();
        String sql = "select * from " + tableName;
        Cursor cursor = null;
        try {
            cursor = mdb.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int longitudeIndex = cursor.getColumnIndex(longitudeColumn);
                int dimensionIndex = cursor.getColumnIndex(dimensionColumn);
                int locateTimeIndex = cursor.getColumnIndex(locateTimeColumn);
                int altitudeInedx = cursor.getColumnIndex(altitudeColumn);
                longitudeList.add(cursor.getString(longitudeIndex));
                dimensionList.add(cursor.getString(dimensionIndex));
                locateTimeList.add(cursor.getString(locateTimeIndex));
                if (withGrid) {
                    int isInGridColumnIndex = cursor.getColumnIndex(isInGridColumn);
                    int mileageIndex = cursor.getColumnIndex(mileageColumn);
                    int shichangIndex = cursor.getColumnIndex(shichangColumn);
                    isInGridList.add(cursor.getString(isInGridColumnIndex));
                    mileage.add(cursor.getString(mileageIndex));
                    shichang.add(cursor.getString(shichangIndex));
                }
                if (withAltitude) {
                    altitudeList.add(cursor.getString(altitudeInedx));
                }
            }
            // The inner lists are added only after the loop, so an exception while reading rows
            // returns an empty outer list rather than partial columns.
            degreeInfo.add(longitudeList);
            degreeInfo.add(dimensionList);
            degreeInfo.add(locateTimeList);
            if (withGrid) {
                degreeInfo.add(isInGridList);
                degreeInfo.add(mileage);
                degreeInfo.add(shichang);
            }
            if (withAltitude) {
                degreeInfo.add(altitudeList);
            }
            System.out.println("经纬度查询全部成功");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The transaction is committed in finally even after an exception, which is harmless
            // because the block only reads.
            mdb.setTransactionSuccessful();
            mdb.endTransaction();
        }
        return degreeInfo;
    }

    /**
     * 删除本表全部数据
     */
    public void deleteAll() {
        mdb.beginTransaction();
        // A null where clause deletes every row in the table.
        mdb.delete(tableName, null, null);
        mdb.setTransactionSuccessful();
        System.out.println("经纬度删除成功");
        mdb.endTransaction();
    }

    /**
     * 删除指定数据
     */
    public void deleteByLocateTime(List<String> locateTimeList) {
        mdb.beginTransaction();
        try {
            // An empty list deletes nothing and still commits. Each time removes every row with
            // that locateTime, so repeated times in the list are harmless.
            for (int i = 0 ; i < locateTimeList.size() ; i++) {
                mdb.delete(tableName, locateTimeColumn + " = ?", new String[]{locateTimeList.get(i)});
            }
            mdb.setTransactionSuccessful();
            System.out.println("经纬度删除成功");
        } finally {
            // If a delete throws, the success mark is never set, and ending the transaction here
            // rolls back the deletes already done in this call.
            mdb.endTransaction();
        }
    }
}

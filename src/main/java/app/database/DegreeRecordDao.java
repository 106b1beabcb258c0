/*
 * Stores GPS fixes as text rows in DegreeTable and reads them back column by column. The
 * constructor brings an existing table up to the current column set before any other call.
 * getColumns and getTableName describe the schema to the TableDao base. The insert, query and
 * delete methods all use the inherited database handle, each inside its own transaction. Every row
 * has longitude, dimension and locateTime, plus three grid fields that are filled only when the
 * caller supplies them.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.store2.SqlBuilder;

import app.store2.TableDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DegreeTable dao操作
 *
 */
public class DegreeRecordDao extends TableDao {
    /**
     * These strings are used both in getColumns and in every insert, query and delete, so renaming
     * one changes the schema and all access to it together.
     */
    private final String tableName = "DegreeTable";

    private final String longitudeColumn = "longitude";
    private final String dimensionColumn = "dimension";
    private final String locateTimeColumn = "locateTime";
    private final String isInGridColumn = "isInGrid";
    private final String mileageColumn = "mileage";
    private final String shichangColumn = "shichang";

    public DegreeRecordDao(Context context) {
        super(context);
        //为了兼容旧版本，表已经存在时为其alter add上后加的列
        List<Map<String, String>> columns = new ArrayList<Map<String, String>>();
        // Each single-entry map names one later-added column and its type; the three are handed to
        // SqlBuilder to build ALTER statements for the existing table.
        Map<String, String> isInGridColumnMap = new HashMap<String, String>();
        isInGridColumnMap.put(isInGridColumn, "text");
        columns.add(isInGridColumnMap);
        Map<String, String> mileageColumnMap = new HashMap<String, String>();
        mileageColumnMap.put(mileageColumn, "text");
        columns.add(mileageColumnMap);
        Map<String, String> shichangColumnMap = new HashMap<String, String>();
        shichangColumnMap.put(shichangColumn, "text");
        columns.add(shichangColumnMap);
        // Only isInGrid, mileage and shichang are listed, because the other three columns belong
        // to the table from the start.
        List<String> alterSqls = SqlBuilder.addColumnsSql(getTableName(), columns);
        // Each statement runs in its own try, so one failing ALTER does not stop the remaining
        // columns from being added.
        for (int j = 0; j < alterSqls.size(); j++) {
            try {
                // Because failures are swallowed, the constructor can run on every start against a
                // table that already has some or all of these columns.
                database.execSQL(alterSqls.get(j));
            } catch (Exception e) {
                // 列已存在时忽略
            }
        }
    }

    @Override
    protected Map<String, String> getColumns() {
        // All six columns are text, so coordinates, times and mileage are stored as the given
        // strings and come back as strings from queryAll.
        Map<String, String> columns = new HashMap<String, String>();
        columns.put(longitudeColumn, "text");
        columns.put(dimensionColumn, "text");
        columns.put(locateTimeColumn, "text");
        columns.put(isInGridColumn, "text");
        columns.put(mileageColumn, "text");
        columns.put(shichangColumn, "text");
        return columns;
    }

    @Override
    protected String getTableName() {
        return tableName;
    }

    /**
     * 插入
     */
    public long insertLocation(Map<String, String> gpsInfo) {
        long rawRow = -1;
        // The transaction commits only when insert returns a row id; a -1 result leaves it
        // unmarked, so endTransaction rolls it back and -1 goes back to the caller.
        database.beginTransaction();
        ContentValues values = new ContentValues();
        // Values are read by fixed map keys; a missing key puts null, which is stored as NULL.
        values.put(longitudeColumn, gpsInfo.get("longitude"));
        values.put(dimensionColumn, gpsInfo.get("dimension"));
        values.put(locateTimeColumn, gpsInfo.get("locateTime"));
        // The presence of the isInGrid key decides whether the three grid columns are written. A
        // map holding only longitude, dimension and locateTime leaves isInGrid, mileage and
        // shichang NULL, while mileage and shichang are written whenever isInGrid is present, even
        // if their own keys are missing.
        if (gpsInfo.containsKey("isInGrid")) {
            values.put(isInGridColumn, gpsInfo.get("isInGrid"));
            values.put(mileageColumn, gpsInfo.get("mileage"));
            values.put(shichangColumn, gpsInfo.get("shichang"));
        }

        System.out.println(gpsInfo);
        rawRow = database.insert(tableName, null, values);
        if (rawRow != -1) {
            database.setTransactionSuccessful();
        }
        database.endTransaction();
        System.out.println("经纬度插入成功");
        return rawRow;
    }

    /**
     * 查询全部
     */
    public List<List<String>> queryAll(boolean needGridInfo) {
        // The result is column-major: index 0 holds longitudes, 1 dimensions and 2 locateTimes,
        // and with needGridInfo also 3 isInGrids, 4 mileages and 5 shichangs. Each list is in
        // cursor order, so one index across the lists is one row; two stored rows with
        // needGridInfo false give three lists of two strings.
        database.beginTransaction();
        Cursor cursor = null;
        List<List<String>> inforlist = new ArrayList<List<String>>();
        List<String> longitudes = new ArrayList<String>();
        List<String> dimensions = new ArrayList<String>();
        List<String> locateTimes = new ArrayList<String>();
        List<String> isInGrids = new ArrayList<String>();
        List<String> mileages = new ArrayList<String>();
        List<String> shichangs = new ArrayList<String>();
        try {
            cursor = database.rawQuery("select * from " + tableName, null);
            while (cursor.moveToNext()) {
                // Column indexes are looked up again for every row, and NULL cells come back as
                // null entries in the lists.
                int longitudeIndex = cursor.getColumnIndex(longitudeColumn);
                int dimensionIndex = cursor.getColumnIndex(dimensionColumn);
                int locateTimeIndex = cursor.getColumnIndex(locateTimeColumn);
                longitudes.add(cursor.getString(longitudeIndex));
                dimensions.add(cursor.getString(dimensionIndex));
                locateTimes.add(cursor.getString(locateTimeIndex));

                if (needGridInfo) {
                    int isInGridIndex = cursor.getColumnIndex(isInGridColumn);
                    int mileageIndex = cursor.getColumnIndex(mileageColumn);
                    int shichangIndex = cursor.getColumnIndex(shichangColumn);
                    isInGrids.add(cursor.getString(isInGridIndex));
                    mileages.add(cursor.getString(mileageIndex));
                    shichangs.add(cursor.getString(shichangIndex));
                }
            }
            // The inner lists are attached only after the loop, so an exception while reading
            // leaves the outer list empty rather than holding partial rows.
            inforlist.add(longitudes);
            inforlist.add(dimensions);
            inforlist.add(locateTimes);
            if (needGridInfo) {
                inforlist.add(isInGrids);
                inforlist.add(mileages);
                inforlist.add(shichangs);
            }
            System.out.println("经纬度查询全部成功");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Marking success on every path only ends the transaction cleanly; this method writes
            // nothing.
            database.setTransactionSuccessful();
            database.endTransaction();
        }
        return inforlist;
    }

    /**
     * 删除全部
     */
    public void clearAll() {
        database.beginTransaction();
        // A null where clause removes every row, and the table and its columns stay.
        database.delete(tableName, null, null);
        database.setTransactionSuccessful();
        System.out.println("经纬度删除成功");
        database.endTransaction();
    }

    /**
     * 根据locateTime删除
     */
    public void deleteByLocateTimes(List<String> locateTimes) {
        // All deletes share one transaction, so if any of them throws, endTransaction rolls back
        // the earlier ones too. Each time string removes every row with an equal locateTime. Times
        // with no match, or repeated in the list, change nothing, and an empty list commits an
        // empty transaction.
        database.beginTransaction();
        try {
            for (int i = 0; i < locateTimes.size(); i++) {
                database.delete(tableName, "locateTime = ?", new String[]{locateTimes.get(i)});
            }
            database.setTransactionSuccessful();
            System.out.println("经纬度删除成功");
        } finally {
            database.endTransaction();
        }
    }

}

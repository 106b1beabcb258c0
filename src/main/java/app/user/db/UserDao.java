/*
 * Keeps local user profiles in the SQLite table LORRITOR_USER, using the database handle inherited
 * from TableDao. getTableName and getColumns give TableDao the name and schema, with every column
 * typed text. addUser creates a row holding only the user name, and updateUser later fills the org
 * and position columns of rows matching that name, so addUser has to run first. getUser,
 * getUserNames and hasUser read rows back by name. Nothing here stops a second row with the same
 * name.
 */
package app.user.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.store2.TableDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDao extends TableDao {

    private final String tableName = "LORRITOR_USER";

    private final String userNameColumn = "userName";

    private final String orgCodeColumn = "orgCode";

    private final String orgNameColumn = "orgName";

    private final String orgIdColumn = "orgId";

    private final String positionIdColumn = "positionId";

    private final String positionNameColumn = "positionName";

    private final String rsOrgCodeColumn = "rsOrgCode";

    private final String rsOrgIdColumn = "rsOrgId";

    private final String rsOrgNameColumn = "rsOrgName";

    public UserDao(Context context) {
        super(context);
    }

    @Override
    public String getPrimaryKey() {
        // No column is reported as a primary key.
        return null;
    }

    @Override
    protected String getTableName() {
        return tableName;
    }

    @Override
    protected Map<String, String> getColumns() {
        // The schema is built in a HashMap, so the order of these columns is not fixed by this
        // method.
        Map<String, String> colMap = new HashMap<String, String>();
        colMap.put(userNameColumn, "text");
        colMap.put(orgCodeColumn, "text");
        colMap.put(orgNameColumn, "text");
        colMap.put(orgIdColumn, "text");
        colMap.put(positionIdColumn, "text");
        colMap.put(positionNameColumn, "text");
        colMap.put(rsOrgCodeColumn, "text");
        colMap.put(rsOrgIdColumn, "text");
        colMap.put(rsOrgNameColumn, "text");
        return colMap;
    }

    public long addUser(String userName) {
        ContentValues values = new ContentValues();
        values.put(userNameColumn, userName);

        // The insert commits only if it succeeds. SQLiteDatabase.insert returns -1 on error, and
        // in that case endTransaction rolls back.
        database.beginTransaction();

        long rowId = database.insert(tableName, null, values);
        if (rowId != -1) {
            database.setTransactionSuccessful();
        }

        database.endTransaction();

        return rowId;
    }

    /**
     * userName is used only to pick the rows and is never written. The isNewEvent field of
     * UserInfo has no column in this table and is ignored.
     */
    public long updateUser(UserInfo user) {
        ContentValues values = new ContentValues();
        values.put(orgCodeColumn, user.getOrgCode());
        values.put(orgNameColumn, user.getOrgName());
        values.put(orgIdColumn, user.getOrgId());
        values.put(positionIdColumn, user.getPositionId());
        values.put(positionNameColumn, user.getPositionName());
        values.put(rsOrgCodeColumn, user.getRsOrgCode());
        values.put(rsOrgIdColumn, user.getRsOrgId());
        values.put(rsOrgNameColumn, user.getRsOrgName());

        database.beginTransaction();

        // update returns the number of rows changed, not a row id. For example, it returns 0 when
        // no row has this name, such as when addUser never ran.
        long rowId = database.update(tableName, values, userNameColumn + "=?", new String[]{user.getUserName()});

        if (rowId != -1) {
            database.setTransactionSuccessful();
        }

        database.endTransaction();

        return rowId;
    }

    public UserInfo getUser(String userName) {
        String sql = "select * from " + tableName + " where " + userNameColumn + "=?";

        Cursor cursor = database.rawQuery(sql, new String[]{userName});

        // When no row matches, the method still returns this instance with every field null, never
        // null itself. Use hasUser to test whether a row exists.
        UserInfo user = new UserInfo();

        // Only the first matching row is read; any later duplicates are ignored.
        if (cursor.moveToFirst()) {
            // Columns are looked up by name, so changes to the table's column order don't affect
            // this mapping.
            user.setUserName(cursor.getString(cursor.getColumnIndex(userNameColumn)));
            user.setOrgCode(cursor.getString(cursor.getColumnIndex(orgCodeColumn)));
            user.setOrgName(cursor.getString(cursor.getColumnIndex(orgNameColumn)));
            user.setOrgId(cursor.getString(cursor.getColumnIndex(orgIdColumn)));
            user.setPositionId(cursor.getString(cursor.getColumnIndex(positionIdColumn)));
            user.setPositionName(cursor.getString(cursor.getColumnIndex(positionNameColumn)));
            user.setRsOrgCode(cursor.getString(cursor.getColumnIndex(rsOrgCodeColumn)));
            user.setRsOrgId(cursor.getString(cursor.getColumnIndex(rsOrgIdColumn)));
            user.setRsOrgName(cursor.getString(cursor.getColumnIndex(rsOrgNameColumn)));
        }

        cursor.close();

        return user;
    }

    /**
     * 获取用户列表
     */
    public List<String> getUserNames() {
        List<String> userList = new ArrayList<String>();

        // distinct returns each name once, even if addUser ran more than once for it.
        String sql = "select distinct " + userNameColumn + " from " + tableName;

        Cursor cursor = database.rawQuery(sql, null);

        // If the table is empty, moveToFirst is false and an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                String userName = cursor.getString(cursor.getColumnIndex(userNameColumn));
                userList.add(userName);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return userList;
    }

    /**
     * Returns true only if at least one row matches the name.
     */
    public boolean hasUser(String userName) {
        String sql = "select * from " + tableName + " where " + userNameColumn + " = ?";

        android.database.Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{userName});

            // The finally block closes the cursor on both early returns as well as on the normal
            // path.
            if (cursor == null) {
                return false;
            }

            if (!cursor.moveToFirst()) {
                return false;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return true;
    }

}

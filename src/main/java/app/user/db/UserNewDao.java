/*
 * Works like UserDao but on the SQLite table LORRITOR_USER_NEW, which has an extra isNewEvent
 * column. It also adds deleteUser and alias methods. A row starts with only the user name through
 * addUser or insertUser(String), and updateUser, insertUser(UserInfo) and saveUser then fill the
 * other columns of rows with that name. Rows are found only by user name, and nothing here blocks
 * duplicate names. getUser returns an all-null UserInfo instead of null when nothing matches.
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

public class UserNewDao extends TableDao {

    /**
     * A separate table from UserDao's LORRITOR_USER, so rows written by one DAO are not seen by
     * the other.
     */
    private final String tableName = "LORRITOR_USER_NEW";

    private final String userNameColumn = "userName";

    private final String orgCodeColumn = "orgCode";

    private final String orgNameColumn = "orgName";

    private final String orgIdColumn = "orgId";

    private final String positionIdColumn = "positionId";

    private final String positionNameColumn = "positionName";

    private final String rsOrgCodeColumn = "rsOrgCode";

    private final String rsOrgIdColumn = "rsOrgId";

    private final String rsOrgNameColumn = "rsOrgName";

    private final String isNewEventColumn = "isNewEvent";

    public UserNewDao(Context context) {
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
        // This column is the only schema difference from UserDao.
        colMap.put(isNewEventColumn, "text");
        return colMap;
    }

    /**
     * Removes every row with the name. message is never assigned, so the return value is always
     * null.
     */
    public String deleteUser(String userName) {
        String message = null;

        database.beginTransaction();

        database.delete(tableName, userNameColumn + "=?",
                new String[]{userName});

        // Commits without checking how many rows were deleted, so deleting a name that does not
        // exist is not treated as an error.
        database.setTransactionSuccessful();
        database.endTransaction();

        return message;
    }

    public long addUser(String userName) {
        ContentValues values = new ContentValues();
        values.put(userNameColumn, userName);

        database.beginTransaction();

        // Commits only on success. insert returns -1 on failure, and the transaction then rolls
        // back.
        long rowId = database.insert(tableName, null, values);
        if (rowId != -1) {
            database.setTransactionSuccessful();
        }

        database.endTransaction();

        return rowId;
    }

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
        // isNewEvent is written too. If the getter returns null, the stored value becomes SQL
        // NULL.
        values.put(isNewEventColumn, user.getIsNewEvent());

        database.beginTransaction();

        // This is a count of rows changed, not a row id. It is 0 when no row has this user name.
        long rowId = database.update(tableName, values, userNameColumn + "=?",
                new String[]{user.getUserName()});

        if (rowId != -1) {
            database.setTransactionSuccessful();
        }

        database.endTransaction();

        return rowId;
    }

    public UserInfo getUser(String userName) {
        String sql = "select * from " + tableName + " where " + userNameColumn + "=?";

        Cursor cursor = database.rawQuery(sql, new String[]{userName});

        UserInfo user = new UserInfo();

        // Only the first matching row is read.
        if (cursor.moveToFirst()) {
            user.setUserName(cursor.getString(cursor.getColumnIndex(userNameColumn)));
            user.setOrgCode(cursor.getString(cursor.getColumnIndex(orgCodeColumn)));
            user.setOrgName(cursor.getString(cursor.getColumnIndex(orgNameColumn)));
            user.setOrgId(cursor.getString(cursor.getColumnIndex(orgIdColumn)));
            user.setPositionId(cursor.getString(cursor.getColumnIndex(positionIdColumn)));
            user.setPositionName(cursor.getString(cursor.getColumnIndex(positionNameColumn)));
            user.setRsOrgCode(cursor.getString(cursor.getColumnIndex(rsOrgCodeColumn)));
            user.setRsOrgId(cursor.getString(cursor.getColumnIndex(rsOrgIdColumn)));
            user.setRsOrgName(cursor.getString(cursor.getColumnIndex(rsOrgNameColumn)));
            // Reads the column that UserDao has no equivalent for.
            user.setIsNewEvent(cursor.getString(cursor.getColumnIndex(isNewEventColumn)));
        }

        cursor.close();

        return user;
    }

    public List<String> getUserNames() {
        List<String> userList = new ArrayList<String>();

        // distinct collapses any duplicate rows for the same name.
        String sql = "select distinct " + userNameColumn + " from " + tableName;

        Cursor cursor = database.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                String userName = cursor.getString(cursor.getColumnIndex(userNameColumn));
                userList.add(userName);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return userList;
    }

    public boolean hasUser(String userName) {
        String sql = "select * from " + tableName + " where " + userNameColumn + " = ?";

        android.database.Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{userName});

            // Both early returns still pass through the finally block, so the cursor is closed.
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

    // Callers name addUser also insertUser, updateUser also insertUser/saveUser (the row is added
    // at login, the profile saved after the org is chosen), getUserNames listUserNames and getUser
    // queryUser.
    public long insertUser(String userName) {
        // This overload inserts a new row.
        return addUser(userName);
    }

    /**
     * Despite the name, this overload only updates existing rows. With no prior insertUser(String)
     * for the same name it changes nothing and returns 0.
     */
    public long insertUser(UserInfo user) {
        return updateUser(user);
    }

    /**
     * Same behaviour as insertUser(UserInfo): it updates, returns the count of rows changed, and
     * never inserts.
     */
    public long saveUser(UserInfo user) {
        return updateUser(user);
    }

    public List<String> listUserNames() {
        return getUserNames();
    }

    public UserInfo queryUser(String userName) {
        return getUser(userName);
    }
}

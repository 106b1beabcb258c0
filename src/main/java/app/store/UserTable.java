/*
 * Keeps a local SQLite table of user records keyed by user name, with organization and position
 * fields stored as text. A record is created with only its name by insertUser and is then filled
 * in by updateUser, which matches on the same name. queryUser reads a record back into a UserBo,
 * queryUserNames lists the stored names, existsUser checks for a name and deleteByUserName removes
 * one.
 */
package app.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.welravia.common_base.data.db.BaseTable;
import cn.welravia.common_business.data.bean.UserBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户信息本地数据操作类
 */
public class UserTable extends BaseTable {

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


    public UserTable(Context context) {
        super(context);
    }

    @Override
    protected Map<String, String> getColumnNameAndType() {

        Map<String, String> columnNameAndType = new HashMap<String, String>();
        columnNameAndType.put(userNameColumn, "text");
        columnNameAndType.put(orgCodeColumn, "text");
        columnNameAndType.put(orgNameColumn, "text");
        columnNameAndType.put(orgIdColumn, "text");
        columnNameAndType.put(positionIdColumn, "text");
        columnNameAndType.put(positionNameColumn, "text");
        columnNameAndType.put(rsOrgCodeColumn, "text");
        columnNameAndType.put(rsOrgIdColumn, "text");
        columnNameAndType.put(rsOrgNameColumn, "text");
        columnNameAndType.put(isNewEventColumn, "text");

        return columnNameAndType;
    }

    @Override
    protected String getTableName() {
        return this.tableName;
    }

    /**
     * Overrides BaseTable's version with one that runs no statement and returns null.
     */
    @Override
    public String deleteTable() {
        return null;
    }


    /**
     * Removes every row with this name, and always returns null.
     */
    public String  deleteByUserName( String userName){
        mdb.beginTransaction();
        mdb.delete(tableName,userNameColumn +"=?",new String[]{userName});
        mdb.setTransactionSuccessful();
        mdb.endTransaction();
        return null;
    }


    /**
     * Only the name column is written, so the other fields stay null until updateUser runs.
     * Calling this twice for one name stores two rows, which queryUserNames folds together with
     * distinct.
     */
    public long insertUser(String userName){
        long rowId = -1;
        ContentValues contentValue = new ContentValues();
        contentValue.put(userNameColumn, userName);
        mdb.beginTransaction();
        rowId = mdb.insert(tableName, null, contentValue);
        if(rowId != -1) {
            mdb.setTransactionSuccessful();
        }
        mdb.endTransaction();
        return rowId;
    }

    /**
     * update returns the count of rows changed, widened to long, so 0 means no row has this user's
     * name and insertUser must run first. The user name itself is only the match key and is not
     * rewritten.
     */
    public long updateUser(UserBo user){
        long rowId = -1;
        ContentValues contentValue = new ContentValues();
        contentValue.put(orgCodeColumn, user.getOrgCode());
        contentValue.put(orgNameColumn, user.getOrgName());
        contentValue.put(orgIdColumn, user.getOrgId());
        contentValue.put(positionIdColumn, user.getPositionId());
        contentValue.put(positionNameColumn, user.getPositionName());
        contentValue.put(rsOrgCodeColumn, user.getRsOrgCode());
        contentValue.put(rsOrgIdColumn, user.getRsOrgId());
        contentValue.put(rsOrgNameColumn, user.getRsOrgName());
        contentValue.put(isNewEventColumn, user.getIsNewEvent());
        mdb.beginTransaction();
        rowId = mdb.update(tableName, contentValue, userNameColumn +"=?", new String[]{user.getUserName()});
        if(rowId != -1) {
            mdb.setTransactionSuccessful();
        }
        mdb.endTransaction();
        return rowId;
    }

    /**
     * If no row matches, an empty UserBo with all fields unset is returned instead of null. If
     * several rows match, only the first is read.
     */
    public UserBo queryUser(String userName){
        String sql = "select * from " + tableName + " where "+userNameColumn+"=?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{userName});
        UserBo user = new UserBo();
        if(cursor.moveToFirst()) {
            user.setUserName(cursor.getString(cursor.getColumnIndex(userNameColumn)));
            user.setOrgCode(cursor.getString(cursor.getColumnIndex(orgCodeColumn)));
            user.setOrgName(cursor.getString(cursor.getColumnIndex(orgNameColumn)));
            user.setOrgId(cursor.getString(cursor.getColumnIndex(orgIdColumn)));
            user.setPositionId(cursor.getString(cursor.getColumnIndex(positionIdColumn)));
            user.setPositionName(cursor.getString(cursor.getColumnIndex(positionNameColumn)));
            user.setRsOrgCode(cursor.getString(cursor.getColumnIndex(rsOrgCodeColumn)));
            user.setRsOrgId(cursor.getString(cursor.getColumnIndex(rsOrgIdColumn)));
            user.setRsOrgName(cursor.getString(cursor.getColumnIndex(rsOrgNameColumn)));
            user.setIsNewEvent(cursor.getString(cursor.getColumnIndex(isNewEventColumn)));
        }
        cursor.close();
        return user;
    }

    /**
     * distinct drops duplicate names; an empty table yields an empty list.
     */
    public List<String> queryUserNames(){
        List<String> userNames = new ArrayList<String>();
        String sql = "select distinct "+userNameColumn+" from " + tableName;
        Cursor cursor = mdb.rawQuery(sql, null);
        if(cursor.moveToFirst()){
            do{
                userNames.add(cursor.getString(cursor.getColumnIndex(userNameColumn)));
            }while(cursor.moveToNext());
        }
        cursor.close();
        return userNames;
    }

    /**
     * 根据用户名判断数据库中是否存在
     */
    public boolean existsUser(String code){
        Cursor cursor = null;
        String sql = "select * from " + tableName + " where " + userNameColumn + " = ?";
        try{
            cursor = mdb.rawQuery(sql, new String[]{code});
            if(cursor==null||!cursor.moveToFirst()){
                return false;
            }else{
                return true;
            }
        }finally{
            if(cursor != null)cursor.close();
        }
    }
}

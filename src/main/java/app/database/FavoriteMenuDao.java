/*
 * Keeps favorite menu entries in FavInfoTable, one row per saved entity, holding its menu id, its
 * menu name and the whole entity as Gson JSON. insertFavorite writes a row, and isFavorite and
 * deleteFavorite find rows by that menu id. queryAll rebuilds entities only from the JSON column,
 * through parseEntities, so the id and name columns serve lookup alone.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.store2.TableDao;

import cn.welravia.wisdom.lorritor.po.MobileMenuEntity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏菜单 dao操作
 */
public class FavoriteMenuDao extends TableDao {

    private final String tableName = "FavInfoTable";
    private final String itemIdColumn = "item_id";
    private final String itemNameColumn = "item_name";
    private final String itemObjectColumn = "item_object";

    public FavoriteMenuDao(Context context) {
        super(context);
    }

    @Override
    protected Map<String, String> getColumns() {
        Map<String, String> columns = new HashMap<String, String>();
        columns.put(itemIdColumn, "text");
        columns.put(itemNameColumn, "text");
        columns.put(itemObjectColumn, "text");
        return columns;
    }

    @Override
    protected String getTableName() {
        return tableName;
    }

    /**
     * 插入数据
     */
    public long insertFavorite(MobileMenuEntity entity) {
        // Id and name come from entity.getMenu(), so an entity without a menu throws before any
        // database work. The row commits only when insert returns a row id. Nothing here checks
        // for an existing row, so repeated calls add rows with the same item_id.
        long rawRow = -1;
        ContentValues values = new ContentValues();
        String itemId = entity.getMenu().getMenuId();
        String itemName = entity.getMenu().getMenuName();
        String itemObject = serializeEntity(entity);
        values.put(itemIdColumn, itemId);
        values.put(itemNameColumn, itemName);
        values.put(itemObjectColumn, itemObject);
        database.beginTransaction();
        rawRow = database.insert(tableName, null, values);
        if (rawRow != -1) {
            database.setTransactionSuccessful();
        }
        database.endTransaction();
        return rawRow;
    }

    /**
     * MobileMenuEntity 序列化
     */
    private String serializeEntity(MobileMenuEntity entity) {
        // A Gson object serializes to text starting with "{", the form that parseEntities wraps
        // back into a list.
        Gson gson = new Gson();
        return gson.toJson(entity);
    }

    /**
     * 判断某一条是否已经收藏
     *
     * @return true : 收藏  ; false: 未收藏
     */
    public boolean isFavorite(MobileMenuEntity entity) {
        Cursor cursor = null;
        try {
            String itemId = entity.getMenu().getMenuId();
            // The answer depends only on whether at least one row has this item_id; any number of
            // matching rows gives true.
            cursor = database.rawQuery("select * from " + tableName + " where " + itemIdColumn + "=?", new String[]{itemId});
            if (cursor == null) {
                return true;
            } else {
                if (!cursor.moveToFirst()) {
                    return false;
                }
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 删除某一条收藏信息
     */
    public void deleteFavorite(MobileMenuEntity entity) {
        database.beginTransaction();
        // Rows are removed by item_id, matching how insertFavorite and isFavorite key them.
        database.delete(tableName, itemIdColumn + "=?", new String[]{String.valueOf(entity.getMenu().getMenuId())});
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * 查询所有收藏信息
     */
    public List<MobileMenuEntity> queryAll() {
        List<MobileMenuEntity> entities = new ArrayList<MobileMenuEntity>();
        // Each row's item_object is parsed into a list and its first element kept, giving one
        // entity per row in cursor order.
        Cursor cursor = database.rawQuery("select * from " + tableName, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    MobileMenuEntity entity = new MobileMenuEntity();
                    // Only the JSON column is read here; item_id and item_name play no part in the
                    // rebuilt entity.
                    entity = parseEntities(cursor.getString(cursor.getColumnIndex(itemObjectColumn))).get(0);

                    entities.add(entity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // 解析失败时返回已读取的部分
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entities;
    }

    /**
     * 解析收藏菜单json，单个对象也按列表解析
     */
    private List<MobileMenuEntity> parseEntities(String json) {
        // A single object such as {"menu":{...}} becomes [{"menu":{...}}], so one List TypeToken
        // parses both forms, and text already in brackets passes unchanged. A null string throws
        // here, which queryAll catches.
        if(json.startsWith("{") && json.endsWith("}")){
            json = "[" + json + "]";
        }
        Type mobileEntities = new TypeToken<List<MobileMenuEntity>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(json, mobileEntities);
    }
}

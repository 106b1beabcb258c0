package cn.welravia.xm.stat.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面停留记录的本地存放。
 */
public class FFcsStatService {

    private static final String DB_NAME = "ffcs_stat.db";
    private static final String TABLE = "ffcs_stat";

    private final SQLiteOpenHelper helper;

    private static SQLiteOpenHelper sharedHelper;

    public FFcsStatService(Context context) {
        helper = obtainHelper(context);
    }

    private static synchronized SQLiteOpenHelper obtainHelper(Context context) {
        if (sharedHelper != null) {
            return sharedHelper;
        }
        sharedHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table if not exists " + TABLE
                        + " (id integer primary key autoincrement, activityName text, startTime integer, endTime integer)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return sharedHelper;
    }

    public void addFFcsStat(FFcsStatPo po) {
        ContentValues values = new ContentValues();
        values.put("activityName", po.getActivityName());
        values.put("startTime", po.getStartTime());
        values.put("endTime", po.getEndTime());
        helper.getWritableDatabase().insert(TABLE, null, values);
    }

    public List<FFcsStatPo> findAll() {
        List<FFcsStatPo> list = new ArrayList<FFcsStatPo>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE,
                new String[]{"activityName", "startTime", "endTime"}, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                FFcsStatPo po = new FFcsStatPo();
                po.setActivityName(cursor.getString(0));
                po.setStartTime(cursor.getLong(1));
                po.setEndTime(cursor.getLong(2));
                list.add(po);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** 删除结束时间不晚于 endTime 的记录（已上传的）。 */
    public void deleteUntil(long endTime) {
        helper.getWritableDatabase().delete(TABLE, "endTime <= ?", new String[]{String.valueOf(endTime)});
    }
}

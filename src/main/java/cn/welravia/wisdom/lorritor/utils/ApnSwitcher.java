package cn.welravia.wisdom.lorritor.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import cn.welravia.wisdom.base.tools.Logger;
import cn.welravia.wisdom.base.tools.PreferenceHelper;

/**
 * APN 切换工具
 */

public class ApnSwitcher {
    public static final String APN_NAME = "综治e通VPDN";
    public static final String APN_PROXY_TYPE = "#777";
    public static final String NUMERIC = "46003";
    public static final String APN_USER = "apnuser@vpdn.example";
    public static final String APN_PASSWORD = "APN_PASSWORD_PLACEHOLDER";
    public static final String OLD_APN_ID_KEY = "oldApnId";
    public static final String CURRENT_APN_ID_KEY = "currentApnId";

    public static final Uri CARRIERS_URI = Uri.parse("content://telephony/carriers");
    public static final Uri PREFER_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * 修改当前APN
     * @param context
     * @return -1：未创建成功 ，其他值：创建成功并返回APNID
     */
    public static int selectApnId(Context context) {
        final ApnSwitcher apnSwitch = new ApnSwitcher();
        ApnInfo oldApnInfo = apnSwitch.getApnInfo(context);
        int currentApnId = -1;

        if (oldApnInfo != null && oldApnInfo.getName() != null && !oldApnInfo.getName().equals("")) {
            if (oldApnInfo.getName().equals(APN_NAME)) {
                currentApnId = oldApnInfo.getId();
                // 把当前APNId保存到配置文件中
                PreferenceHelper.putString(context, CURRENT_APN_ID_KEY, String.valueOf(oldApnInfo.getId()));
            } else {
                currentApnId = apnSwitch.findApnId(context, APN_NAME, APN_USER, APN_PASSWORD);
                // 获取以综治e通VPDN为名称的APNID
                if (currentApnId == -1) {
                    currentApnId = apnSwitch.createVpnApn(context);
                }
                // 把原APNId保存到配置文件中
                PreferenceHelper.putString(context, OLD_APN_ID_KEY, String.valueOf(oldApnInfo.getId()));
                // 设置APN为以综治e通VPDN为名称的APNId
                apnSwitch.setPreferredApn(context, currentApnId);
                PreferenceHelper.putString(context, CURRENT_APN_ID_KEY, String.valueOf(currentApnId));
            }
        } else {
            currentApnId = apnSwitch.createVpnApn(context);
            apnSwitch.setPreferredApn(context, currentApnId);
            PreferenceHelper.putString(context, CURRENT_APN_ID_KEY, String.valueOf(currentApnId));
        }
        return currentApnId;
    }

    /**
     * 改回之前的APN
     *
     * @param context
     */
    public static void restoreOldApn(Context context) {
        final ApnSwitcher apnSwitch = new ApnSwitcher();
        String oldApnId = PreferenceHelper.getString(context, OLD_APN_ID_KEY);
        if (oldApnId != null && !oldApnId.equals("") && !oldApnId.equals("-1")) {
            apnSwitch.setPreferredApn(context, Integer.valueOf(oldApnId));
        }
    }

    /**
     * 创建APN
     * @param context
     * @return
     */
    public int createVpnApn(Context context) {
        int apnId = -1;
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("name", APN_NAME);
        values.put("apn", APN_PROXY_TYPE);
        values.put("type", "default");
        values.put("numeric", NUMERIC);
        values.put("mcc", NUMERIC.substring(0, 3));
        values.put("mnc", NUMERIC.substring(3, 5));
        values.put("user", APN_USER);
        values.put("password", APN_PASSWORD);
        values.put("proxy", "");
        values.put("port", "");
        values.put("mmsproxy", "");
        values.put("mmsport", "");
        values.put("server", "");
        values.put("mmsc", "");
        try {
            Uri newRow = resolver.insert(CARRIERS_URI, values);
            if (newRow != null) {
                apnId = queryInsertedApnId(context, newRow);
            }

        } catch (SQLException e) {
            Logger.info("VPN操作异常：" + e.getMessage());
        }
        return apnId;
    }

    // 获取生成VPN后，返回的VPN配置的ID
    private int queryInsertedApnId(Context context, Uri newRow) {
        Cursor cursor = context.getContentResolver().query(newRow, null, null, null, null);
        int apnId = -1;
        if (cursor != null && cursor.getCount() != 0) {
            int idIndex = cursor.getColumnIndex("_id");
            cursor.moveToFirst();
            apnId = cursor.getShort(idIndex);
        }
        if (cursor != null) {
            cursor.close();
        }
        return apnId;
    }

    /**
     * 设置APN
     * @param context
     * @param apnId
     * @return
     */
    private boolean setPreferredApn(Context context, int apnId) {
        boolean flag = false;
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("apn_id", apnId);
        try {
            resolver.update(PREFER_APN_URI, values, null, null);
            Cursor c =
                resolver.query(PREFER_APN_URI, new String[] { "name", "apn" }, "_id=" + apnId, null,
                    null);
            try {
                if (c == null || c.getCount() == 0) {
                    return false;
                }
                flag = true;
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } catch (SQLException e) {
            Logger.info("VPN操作异常：" + e.getMessage());
        }
        return flag;
    }

    /**
     * 获取当前选中的APN
     *
     * @param context
     * @return
     */
    private ApnInfo getApnInfo(Context context) {
        ContentResolver resolver = context.getContentResolver();
        String columns[] = new String[] { "_id", "name", "apn" };
        ApnInfo apnInfo = new ApnInfo();
        Cursor cursor = resolver.query(PREFER_APN_URI, columns, null, null, null);
        try {
            if (cursor == null || cursor.getCount() == 0) {
                return apnInfo;
            }
            cursor.moveToFirst();
            apnInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            apnInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            apnInfo.setApn(cursor.getString(cursor.getColumnIndex("apn")));
        } catch (SQLException e) {
            Logger.info("VPN操作异常：" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return apnInfo;
    }

    /**
     * 获取APNID
     *
     * @param context
     * @return
     */
    private int findApnId(Context context, String name, String user, String password) {
        ContentResolver resolver = context.getContentResolver();
        String columns[] = new String[] { "_id" };
        Cursor cursor =
            resolver.query(CARRIERS_URI, columns, "name=? and user=? and password=?", new String[] { name, user,
                password }, null);
        int apnId = -1;
        try {
            if (cursor == null || cursor.getCount() == 0) {
                return apnId;
            }
            cursor.moveToFirst();
            apnId = cursor.getInt(cursor.getColumnIndex("_id"));
        } catch (SQLException e) {
            Logger.info("VPN操作异常：" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return apnId;
    }

    /**
     * 根据名称删除APN
     *
     * @param context
     * @param apnName
     * @return
     */
    private boolean deleteApnByName(Context context, String apnName) {
        boolean flag = false;
        try {
            context.getContentResolver().delete(CARRIERS_URI, "name=?", new String[]{apnName});
            flag = true;
        } catch (SQLException e) {
            Logger.info("VPN操作异常：" + e.getMessage());
        }
        return flag;
    }

    public class ApnInfo {
        private int id;
        private String name;
        private String apn;
        private String secondaryApn;
        private String tertiaryApn;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getApn() {
            return apn;
        }

        public void setApn(String apn) {
            this.apn = apn;
        }

        public String getSecondaryApn() {
            return secondaryApn;
        }

        public void setSecondaryApn(String secondaryApn) {
            this.secondaryApn = secondaryApn;
        }

        public String getTertiaryApn() {
            return tertiaryApn;
        }

        public void setTertiaryApn(String tertiaryApn) {
            this.tertiaryApn = tertiaryApn;
        }

    }
}

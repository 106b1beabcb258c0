/*
 * Permission name strings collected as constants in the nested Permissions class so other code can
 * refer to them by name; nothing here requests or checks them.
 */
package cn.welravia.wisdom.lorritor.buildinfo;

public final class AppPermissions {
  public static final class Permissions {
    public static final String CACHE_FILESYSTEM_PERMISSION = "android.permission.ACCESS_CACHE_FILESYSTEM";
    public static final String PUSH_PROVIDER_PERMISSION = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.cn.ffcs.wisdom.lorritor.jx";
    public static final String APN_SETTINGS_PERMISSION = "android.permission.WRITE_APN_SETTINGS";
  }
}

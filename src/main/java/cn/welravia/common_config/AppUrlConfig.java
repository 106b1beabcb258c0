/*
 * Exposes a single compile-time constant server base address that ends in a slash.
 */
package cn.welravia.common_config;

/**
 * @Description:app服务器外网地址配置
 */
public class AppUrlConfig {
    public static final String appServerUrl =
            "http://api.example/";
}

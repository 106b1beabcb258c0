/*
 * Exposes a single compile-time constant base address with a port, ending in a slash.
 */
package cn.welravia.common_config;

/**
 * @Description:app服务器地址配置
 */
public class BaseUrlConfig {
    public static final String baseUrl = "http://203.0.113.2:10020/";
}

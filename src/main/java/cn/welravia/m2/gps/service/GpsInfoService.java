package cn.welravia.m2.gps.service;

/**
 * GPS 位置服务，同 cn.welravia.wisdom.lorritor.module.frame.browser.service.GpsInfoService：
 * 最近一次的经纬度 lastLongitude、lastLatitude 由那里记下。
 */
public class GpsInfoService extends cn.welravia.wisdom.lorritor.module.frame.browser.service.GpsInfoService {
}

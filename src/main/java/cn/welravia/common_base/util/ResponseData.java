/*
 * Holds one parsed server reply: a status code, description, domain, paging numbers, the item list
 * and the raw data object. It is plain mutable state filled through setters. Numeric fields
 * default to 0, and the list and data start as empty JSON containers rather than null, so readers
 * can use them even when the reply lacks those parts.
 */
package cn.welravia.common_base.util;

import org.json.JSONArray;
import org.json.JSONObject;

//解析响应数据
public class ResponseData {
    // 返回状态
    private int status;
    // 描述
    private String desc;
    // 数据域
    private String domain;
    // 页码
    private int pageNum;
    // 数据总数
    private int totalSize;
    // 页尺寸
    private int pageSize;

    // 数据清单
    private JSONArray itemList = new JSONArray();

    // 系统参数信息
    private JSONObject data = new JSONObject();

    /**
     * Stays 0 when the reply has no status, so 0 cannot be told apart from a missing value.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Returns the stored array itself, so changes made through it also change this object.
     */
    public JSONArray getItemList() {
        return itemList;
    }

    public void setItemList(JSONArray itemList) {
        this.itemList = itemList;
    }

    /**
     * Returns the stored object itself. When filled by JsonUtil.parseResponse, it is the whole
     * data part of the reply.
     */
    public JSONObject getData() {
        return data;
    }

    /**
     * Passing null replaces the empty default, after which getData returns null.
     */
    public void setData(JSONObject data) {
        this.data = data;
    }
}

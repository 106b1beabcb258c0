package cn.welravia.common_base.data.bean;

public class BaseData {
}

package cn.welravia.common_business.data.bean;

import java.io.Serializable;

import app.user.db.UserInfo;

/**
 * 本地保存的登录用户：字段与 UserInfo 的用户表各列相同
 */
public class UserBo extends UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}

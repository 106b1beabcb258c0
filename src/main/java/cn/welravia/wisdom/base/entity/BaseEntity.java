package cn.welravia.wisdom.base.entity;

import java.io.Serializable;

/**
 * 实体基类：实体可放进 Intent、Bundle 传递
 */
public class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
}

package com.welravia.surfingscene.entity;

import java.io.Serializable;

/**
 * 全景眼活动
 */
public class ActionEntity implements Serializable {

    private static final long serialVersionUID = 1L;

}

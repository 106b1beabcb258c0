package com.welravia.surfingscene.entity;

import java.io.Serializable;

/**
 * 活动的备份全景眼
 */
public class ActionGeye implements Serializable {

    private static final long serialVersionUID = 1L;

}

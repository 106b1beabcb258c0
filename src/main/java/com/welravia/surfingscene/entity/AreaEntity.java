package com.welravia.surfingscene.entity;

import java.io.Serializable;

/**
 * 区域
 */
public class AreaEntity implements Serializable {

    private static final long serialVersionUID = 1L;

}

package com.welravia.surfingscene.entity;

import java.io.Serializable;

/**
 * 全景眼评论
 */
public class GeyeComment implements Serializable {

    private static final long serialVersionUID = 1L;

}

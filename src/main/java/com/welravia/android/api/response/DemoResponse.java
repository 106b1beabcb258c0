package com.welravia.android.api.response;

import com.welravia.android.api.FFCSResponse;

/**
 * 示例接口（area/list）的应答。
 */
public class DemoResponse extends FFCSResponse {

    private static final long serialVersionUID = 1L;
}

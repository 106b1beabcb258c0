package com.welravia.android.api.internal.util;

import com.welravia.android.api.ApiRuleException;

/**
 * 请求参数检查。
 */
public class RequestCheckUtils {

    public static final String ERROR_CODE_ARGUMENTS_MISSING = "40";

    public static void checkNotEmpty(Object value, String fieldName) throws ApiRuleException {
        if (value == null || (value instanceof String && ((String) value).trim().length() == 0)) {
            throw new ApiRuleException(ERROR_CODE_ARGUMENTS_MISSING,
                    "client-error:Missing required arguments:" + fieldName);
        }
    }
}

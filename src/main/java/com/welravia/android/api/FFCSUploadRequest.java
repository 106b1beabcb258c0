package com.welravia.android.api;

import java.util.Map;

/**
 * 带文件的开放接口请求。
 */
public interface FFCSUploadRequest<T extends FFCSResponse> extends FFCSRequest<T> {

    Map<String, FileItem> getFileParams();
}

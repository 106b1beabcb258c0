package com.welravia.android.api.internal.parser.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.welravia.android.api.ApiException;
import com.welravia.android.api.FFCSParser;
import com.welravia.android.api.FFCSResponse;

/**
 * 以 Gson 把 JSON 应答解析为应答类。
 */
public class ObjectJsonParser<T extends FFCSResponse> implements FFCSParser<T> {

    private final Class<T> clazz;

    public ObjectJsonParser(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T parse(String rsp) throws ApiException {
        try {
            T t = new Gson().fromJson(rsp, clazz);
            if (t == null) {
                throw new ApiException("empty response");
            }
            return t;
        } catch (JsonParseException e) {
            throw new ApiException(e);
        }
    }
}

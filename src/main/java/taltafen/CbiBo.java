/*
 * Lists, loads, searches, counts and deletes records through server endpoints. Each method fills
 * an HttpRequest from its arguments, adds the common parameters from the inherited mContext, and
 * runs BaseBo's async task. The outcome is delivered only through the ResultCallback. The object
 * keeps no state of its own.
 */
package taltafen;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.List;
import java.util.Map;

public class CbiBo extends BaseBo {

    public CbiBo(Context context) {
        super(context);
    }


    public void listRecords(final ResultCallback resultCallback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.CBI_RECORD_LIST);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, resultCallback).execute();
    }

    /**
     * 加载
     */
    public void loadRecord(final ResultCallback resultCallback, String cbiId) {
        HttpRequest request = new HttpRequest(ApiUrls.CBI_RECORD_LOAD);
        request.setParam("cbiId", cbiId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, resultCallback).execute();
    }

    /**
     * This request carries no parameters of its own, only the common ones.
     */
    public void loadRecordOptions(final ResultCallback resultCallback) {
        HttpRequest request = new HttpRequest(ApiUrls.CBI_RECORD_OPTIONS);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, resultCallback).execute();
    }

    public void searchRecordsByCategory(final ResultCallback resultCallback, Map<String, String> params,
                                        List<String> categoryList) {
        HttpRequest request = new HttpRequest(ApiUrls.CBI_RECORD_SEARCH_BY_CATEGORY);
        request.setParams(params);

        // A null or empty category list is skipped. Otherwise each entry is added under
        // "category", so ["x","y"] gives two category parameters.
        if (categoryList != null && categoryList.size() > 0) {
            for (String str : categoryList) {
                request.addParam("category", str);
            }

        }
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, resultCallback).execute();
    }

    public void deleteRecord(final ResultCallback resultCallback, String idStr) {
        HttpRequest request = new HttpRequest(ApiUrls.CBI_RECORD_DELETE);
        // The idStr value is passed through unchecked under the key "idStr".
        request.setParam("idStr", idStr);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, resultCallback).execute();
    }


    /**
     * Counting sends the same kind of filter map as listRecords, just to the count endpoint.
     */
    public void countRecords(final ResultCallback resultCallback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.CBI_RECORD_COUNT);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, resultCallback).execute();
    }

}

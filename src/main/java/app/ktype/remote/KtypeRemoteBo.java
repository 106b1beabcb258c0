/*
 * Sends three kinds of ktype submissions through BaseBo's async task. submitKtypes combines a
 * caller's query map with one "ktypes" entry per list element. The other two pass "post" as
 * HttpRequest's second argument and carry either one ciRsId or a whole map.
 */
package app.ktype.remote;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;

import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.List;
import java.util.Map;

public class KtypeRemoteBo extends BaseBo {

    public KtypeRemoteBo(Context context) {
        super(context);
    }

    public void submitKtypes(ResultCallback doResult, Map<String, String> queryParam, List<String> ktypesList) {
        HttpRequest svcContext = new HttpRequest(ApiUrls.KTYPE_SUBMIT_LIST);

        // The query map is applied before the list entries are added.
        svcContext.setParams(queryParam);

        // An empty list skips the loop, leaving only the query map. A null list throws a
        // NullPointerException here before any request is built.
        if (ktypesList.size() > 0){
            for (String ktype : ktypesList) {
                // Called once per element with the same key: for the list ["a","b"], addParam runs
                // twice with "ktypes".
                svcContext.addParam("ktypes", ktype);
            }
        }
        RequestHelper.prepare(svcContext, mContext);
        getAsyncHttpTask(svcContext, doResult).start();
    }

    public void submitByCiRsId(String ciRsId, ResultCallback doResult) {
        // The second argument "post" is what separates this request from submitKtypes, which uses
        // the one-argument constructor.
        HttpRequest svcContext = new HttpRequest(ApiUrls.KTYPE_CI_RS_ID, "post");

        svcContext.setParam("ciRsId", ciRsId);

        RequestHelper.prepare(svcContext, mContext);
        getAsyncHttpTask(svcContext, doResult).start();
    }

    public void submitPostMap(Map<String, String> postMap, ResultCallback doResult) {
        HttpRequest svcContext = new HttpRequest(ApiUrls.KTYPE_POST_MAP, "post");

        svcContext.setParams(postMap);

        RequestHelper.prepare(svcContext, mContext);
        getAsyncHttpTask(svcContext, doResult).start();
    }
}

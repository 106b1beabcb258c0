/*
 * Sends family and member requests. Each method builds one HttpRequest for its endpoint, adds the
 * common values through RequestHelper using the stored context, and sets either the caller's map
 * or a single id under a fixed key. It then runs a new task from BaseBo, which is handed the
 * callback. Methods up to fetchByFamilyId add the common values first, while fetchFamilyByOrg and
 * later set the caller values first, so the value a shared key ends up with may differ between the
 * two groups.
 */
package app.api.family;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

/**
 * @ClassName: FamilyApi
 */
public class FamilyApi extends BaseBo {

    /**
     * Methods from saveMemberInfo through fetchFamilyByOrg post with utf-8. fetchByIdcard leaves
     * method and charset to HttpRequest's defaults, and the last three post without naming a
     * charset.
     */
    public FamilyApi(Context context) {
        // The context goes to BaseBo, and the mContext it provides is what RequestHelper reads in
        // every method.
        super(context);
    }

    /**
     * Sets the whole caller map as parameters after the common values; a null or empty map is
     * passed to setParams unchanged.
     */
    public void saveMemberInfo(Map<String, String> params, ResultCallback callback) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.FAMILY_SAVE_MEMBER_INFO, "post", "utf-8");
        RequestHelper.addCommonParams(httpRequest, mContext);
        httpRequest.setParams(params);
        // Each call builds and runs its own request; nothing is cached or deduplicated here.
        getAsyncHttpTask(httpRequest, callback).execute();
    }

    /**
     * Sends ciRsId under the key "ciRsId"; fetchDetailByCiRsId, fetchAuditByCiRsId and
     * fetchByCiRsIdPost send the same key to other endpoints.
     */
    public void fetchByCiRsId(String ciRsId, ResultCallback callback) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.FAMILY_FETCH_BY_CI_RS_ID, "post", "utf-8");
        RequestHelper.addCommonParams(httpRequest, mContext);
        httpRequest.setParam("ciRsId", ciRsId);
        getAsyncHttpTask(httpRequest, callback).execute();
    }

    public void fetchDetailByCiRsId(String ciRsId, ResultCallback callback) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.FAMILY_FETCH_DETAIL_BY_CI_RS_ID, "post", "utf-8");
        RequestHelper.addCommonParams(httpRequest, mContext);
        httpRequest.setParam("ciRsId", ciRsId);
        getAsyncHttpTask(httpRequest, callback).execute();
    }

    public void fetchAuditByCiRsId(String ciRsId, ResultCallback callback) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.FAMILY_FETCH_AUDIT_BY_CI_RS_ID, "post", "utf-8");
        RequestHelper.addCommonParams(httpRequest, mContext);
        httpRequest.setParam("ciRsId", ciRsId);
        getAsyncHttpTask(httpRequest, callback).execute();
    }

    /**
     * partyId goes out under the key "partyId", and the common values are already set at this
     * point.
     */
    public void fetchByPartyId(String partyId, ResultCallback callback) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.FAMILY_FETCH_BY_PARTY_ID, "post", "utf-8");
        RequestHelper.addCommonParams(httpRequest, mContext);
        httpRequest.setParam("partyId", partyId);
        getAsyncHttpTask(httpRequest, callback).execute();
    }

    /**
     * submitMemberEdit and the four submitFamily methods below share this body and differ only in
     * endpoint; the map goes out as given, with no key checks.
     */
    public void submitMemberEdit(Map<String, String> params, ResultCallback callback) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.FAMILY_SUBMIT_MEMBER_EDIT, "post", "utf-8");
        RequestHelper.addCommonParams(httpRequest, mContext);
        httpRequest.setParams(params);
        getAsyncHttpTask(httpRequest, callback).execute();
    }

    public void submitFamilyEdit(Map<String, String> params, ResultCallback callback) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.FAMILY_SUBMIT_FAMILY_EDIT, "post", "utf-8");
        RequestHelper.addCommonParams(httpRequest, mContext);
        httpRequest.setParams(params);
        getAsyncHttpTask(httpRequest, callback).execute();
    }

    public void submitFamilyAdd(Map<String, String> params, ResultCallback callback) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.FAMILY_SUBMIT_FAMILY_ADD, "post", "utf-8");
        RequestHelper.addCommonParams(httpRequest, mContext);
        httpRequest.setParams(params);
        getAsyncHttpTask(httpRequest, callback).execute();
    }

    public void submitFamilyRemove(Map<String, String> params, ResultCallback callback) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.FAMILY_SUBMIT_FAMILY_REMOVE, "post", "utf-8");
        RequestHelper.addCommonParams(httpRequest, mContext);
        httpRequest.setParams(params);
        getAsyncHttpTask(httpRequest, callback).execute();
    }

    public void submitFamilyUpdate(Map<String, String> params, ResultCallback callback) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.FAMILY_SUBMIT_FAMILY_UPDATE, "post", "utf-8");
        RequestHelper.addCommonParams(httpRequest, mContext);
        httpRequest.setParams(params);
        getAsyncHttpTask(httpRequest, callback).execute();
    }

    /**
     * Sends familyId under the key "familyId".
     */
    public void fetchByFamilyId(String familyId, ResultCallback callback) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.FAMILY_FETCH_BY_FAMILY_ID, "post", "utf-8");
        RequestHelper.addCommonParams(httpRequest, mContext);
        httpRequest.setParam("familyId", familyId);
        getAsyncHttpTask(httpRequest, callback).execute();
    }

    /**
     * Unlike most methods here, this takes the callback first. grid is sent under the key
     * "familyId", the same key fetchByFamilyId uses, and cqbm under "orgCode".
     */
    public void fetchFamilyByOrg(ResultCallback callback, String grid, String cqbm) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.FAMILY_FETCH_BY_ORG, "post", "utf-8");
        httpRequest.setParam("familyId", grid);
        httpRequest.setParam("orgCode", cqbm);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).execute();
    }

    /**
     * idcard goes out under the key "idcard".
     */
    public void fetchByIdcard(ResultCallback callback, String idcard) {
        // No method or charset is given, so HttpRequest's defaults apply.
        HttpRequest httpRequest = new HttpRequest(ApiUrls.FAMILY_FETCH_BY_IDCARD);
        httpRequest.setParam("idcard", idcard);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).execute();
    }

    /**
     * Sends the same "ciRsId" key as fetchByCiRsId, but to a separate endpoint.
     */
    public void fetchByCiRsIdPost(String ciRsId, ResultCallback callback) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.FAMILY_FETCH_BY_CI_RS_ID_POST, "post");
        httpRequest.setParam("ciRsId", ciRsId);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).execute();
    }

    /**
     * Takes a whole map like the submit methods above, but sets it before the common values.
     */
    public void submitStatus(Map<String, String> params, ResultCallback callback) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.FAMILY_SUBMIT_STATUS, "post");
        httpRequest.setParams(params);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).execute();
    }

    /**
     * The ciRsIdsStr argument is sent under the key "idStr", the same key MemberApi.fetchByIdStr
     * uses.
     */
    public void fetchByIdStr(String ciRsIdsStr, ResultCallback callback) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.FAMILY_FETCH_BY_ID_STR, "post");
        httpRequest.setParam("idStr", ciRsIdsStr);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).execute();
    }
}

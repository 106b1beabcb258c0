/*
 * Sends requests for the key-person module: form submission, detail lookup, visit records,
 * searches, saves and loading by import id. Each method creates an HttpRequest for one ApiUrls
 * endpoint, adds the shared parameters with RequestHelper.addCommonParams using the base class's
 * context, sets its own fields and hands the request to getAsyncHttpTask, whose result reaches the
 * caller's ResultCallback. No state is kept in this class between calls.
 */
package crowd2;

import android.content.Context;
import android.text.TextUtils;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.po.CrowdDetailResp;
import cn.welravia.wisdom.lorritor.po.CrowdResidentResp;
import cn.welravia.wisdom.lorritor.po.CrowdResp;
import cn.welravia.wisdom.lorritor.po.SearchRequEntity;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

public class CrowdService extends BaseBo {


    public CrowdService(Context context) {
        super(context);
    }

    public void submitForm(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM, "post");
        RequestHelper.addCommonParams(request, mContext);
        // Here the common parameters are added first and the caller's entries after them; a null
        // map sends only the common ones.
        if (params != null) {

            for (String key : params.keySet()) {
                request.setParam(key, params.get(key));
            }
        }

        getAsyncHttpTask(request, callback).start();
    }

    /**
     * 获取详情
     */
    public void fetchCrowdDetail(String ciRsId, String kind, ResultCallback callback) {
        // Built without an explicit method argument, unlike the post requests elsewhere; both ids
        // are sent exactly as given.
        HttpRequest request = new HttpRequest(ApiUrls.CROWD_DETAIL);
        RequestHelper.addCommonParams(request, mContext);
        request.setParam("ciRsId", ciRsId);
        request.setParam("kind", kind);

        getAsyncHttpTask(request, callback).start();
    }

    /**
     * 提交走访记录
     */
    public void submitVisitRecord(CrowdDetailResp.VisitRecordList record, CrowdResp.Crowd crowd, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_VISIT_RECORD);
        RequestHelper.addCommonParams(request, mContext);
        // Who the visit concerns comes from crowd (ids, name, grid, birthday, kind), while gender
        // and the visit details come from record, so both arguments must be non-null.
        request.setParam("importId", "" + crowd.getImportId());
        request.setParam("ciRsId", "" + crowd.getCiRsId());
        request.setParam("name", crowd.getName());
        request.setParam("gender", record.getGender());
        request.setParam("gridId", "" + crowd.getGridId());
        request.setParam("gridName", crowd.getGridName());
        request.setParam("birthdayStr", crowd.getBirthdayStr());
        request.setParam("kind", "" + crowd.getKind());
        // The record's visit type is sent under the name visitedType.
        request.setParam("visitedType", record.getVisitType());
        request.setParam("identityCard", record.getIdentityCard());
        request.setParam("visitName", record.getVisitName());
        request.setParam("visitTimeStr", record.getVisitTimeStr());
        request.setParam("visitForm", record.getVisitForm());
        request.setParam("visitEffect", record.getVisitEffect());
        request.setParam("recentState", record.getRecentState());
        request.setParam("criminalFacts", record.getCriminalFacts());
        request.setParam("talkContent", record.getTalkContent());
        request.setParam("remarks", record.getRemarks());
        getAsyncHttpTask(request, callback).start();

    }

    public void searchCrowd(SearchRequEntity entity, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.SEARCH_CROWD, "post");
        RequestHelper.addCommonParams(request, mContext);
        request.setParam("name", entity.getName());
        // The entity's orgs value is sent under the name orgId.
        request.setParam("orgId", entity.getOrgs());
        request.setParam("address", entity.getAddress());
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * 重点人群列表：查询条件与分页参数原样提交
     */
    public void searchCrowd(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.SEARCH_CROWD, "post");
        RequestHelper.addCommonParams(request, mContext);
        // The whole map goes in through a single setParams call rather than entry by entry.
        request.setParams(params);
        getAsyncHttpTask(request, callback).execute();
    }

    /**
     * 根据居民信息保存
     */
    public void saveResident(CrowdResidentResp.Resident resident, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.SAVE_CROWD, "post");
        RequestHelper.addCommonParams(request, mContext);
        // Posts to the same endpoint as saveCrowd, but reads its fields from a resident record;
        // the id is turned into text by prepending an empty string.
        request.setParam("ciRsId", "" + resident.getCI_RS_ID());
        request.setParam("name", resident.getI_NAME());
        request.setParam("gender", resident.getI_GENDER());
        request.setParam("birthdayStr", resident.getBIRTHDAY_STR());
        request.setParam("address", resident.getI_FAMILY_ADDRESS());
        request.setParam("tel", resident.getOPHONE_NUM());
        // The resident's orgType value is what goes out as gridId.
        request.setParam("gridId", resident.getOrgType());
        // An empty or null orgId is replaced by "-1", so a resident whose orgId is "" is sent with
        // orgId=-1.
        request.setParam("orgId", !TextUtils.isEmpty(resident.getOrgId()) ? resident.getOrgId() : "-1");
        request.setParam("crowdLevel", resident.getCrowdLevel());
        request.setParam("kind", resident.getCrowdkind());
        request.setParam("desciption", resident.getDesciption());
        request.setParam("leaderName", resident.getLeaderName());
        request.setParam("department", resident.getDepartment());
        request.setParam("longitude", resident.getLongitude());
        request.setParam("latitude", resident.getLatitude());
        // addressColumn is always sent, and always empty.
        request.setParam("addressColumn", "");
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * 保存
     */
    public void saveCrowd(CrowdResp.Crowd crowd, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.SAVE_CROWD, "post");
        RequestHelper.addCommonParams(request, mContext);
        // Numeric fields become strings by concatenation, e.g. a gridId of 7 is sent as "7", while
        // the coordinates below go through String.valueOf.
        request.setParam("ciRsId", "" + crowd.getCiRsId());
        request.setParam("name", crowd.getName());
        request.setParam("gender", crowd.getGender());
        request.setParam("birthdayStr", crowd.getBirthdayStr());
        request.setParam("address", crowd.getAddress());
        request.setParam("tel", crowd.getTel());
        request.setParam("gridId", "" + crowd.getGridId());
        request.setParam("crowdLevel", "" + crowd.getCrowdLevel());
        request.setParam("kind", "" + crowd.getKind());
        request.setParam("desciption", crowd.getDesciption());
        request.setParam("leaderName", crowd.getLeaderName());
        request.setParam("department", crowd.getDepartment());
        request.setParam("longitude", String.valueOf(crowd.getLongitude()));
        request.setParam("latitude", String.valueOf(crowd.getLatitude()));
        request.setParam("addressColumn", "");
        // Same fallback as saveResident: an empty or null orgId is sent as "-1".
        request.setParam("orgId", !TextUtils.isEmpty(crowd.getOrgId()) ? crowd.getOrgId() : "-1");
        request.setParam("importId", "" + crowd.getImportId());
        // Unlike the resident save, this one also sends importId and gridAdminIdStr.
        request.setParam("gridAdminIdStr", crowd.getGridAdminIdStr());
        getAsyncHttpTask(request, callback).start();
    }

    public void loadCrowdByImport(int importId, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.LOAD_CROWD_BY_IMPORT, "post");
        // Here importId is set before the common parameters are added; an importId of 42 is sent
        // as "42".
        request.setParam("importId", "" + importId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();

    }
}

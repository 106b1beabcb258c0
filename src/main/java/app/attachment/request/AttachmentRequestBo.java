/*
 * Sends attachment, scene-photo and population requests to the server. Every public method except
 * submitRequest pairs the caller's parameter map and ResultCallback with one fixed ApiUrls
 * endpoint and hands them to submitRequest. submitRequest builds an HttpRequest for that URL, adds
 * RequestHelper's common parameters using the inherited mContext, then copies the caller's
 * parameters, splitting a comma-separated "attaIds" value into one "attIdList" entry per id.
 * Finally it starts the task from getAsyncHttpTask. The only state used is mContext from BaseBo,
 * and nothing is returned, so every outcome reaches the caller through the callback.
 */
package app.attachment.request;

import java.util.HashMap;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

/**
 * Holds no fields of its own; each call builds a fresh HttpRequest, so one instance can serve many
 * requests.
 */
public class AttachmentRequestBo extends BaseBo {

	/**
	 * submitRequest casts the inherited mContext to Activity, so unless that field holds an
	 * Activity every request in this class throws ClassCastException.
	 */
	public AttachmentRequestBo(Context context) {
		super(context);
	}

	// 二级附件接口
	public void loadSecondLevelAttachments(Map<String, String> params, ResultCallback callback) {		
		// Parameters pass through submitRequest unchanged except for an "attaIds" key, so the
		// caller decides the payload and this method only fixes the endpoint.
		submitRequest(params, callback, ApiUrls.SECOND_LEVEL_ATTACHMENTS);
	}
	
	// 根据父级附件ID查询附件信息
	public void loadAttachmentsByParentId(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.ATTACHMENTS_BY_PARENT_ID);
	}
	
	// 查看上报详情中的附件
	public void loadReportDetailAttachments(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.REPORT_DETAIL_ATTACHMENTS);
	}	
	
	// 查看调查处理详情中的附件
	public void loadInvestigationDetailAttachments(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.INVESTIGATION_DETAIL_ATTACHMENTS);
	}	
	
	// 根据属地单位编码查询已上传的附件
	public void loadUnitUploadedAttachments(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.UNIT_UPLOADED_ATTACHMENTS);
	}	
	
	// 根据属地单位编码查询已上传的附件
	public void loadUnitAttachments(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.UNIT_ATTACHMENTS);
	}	
	
	// 根据编码编码查询审核详情中的附件
	public void loadAuditDetailAttachments(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.AUDIT_DETAIL_ATTACHMENTS);
	}	
	
	// 根据编码编码查询派发详情中的附件
	public void loadDispatchDetailAttachments(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.DISPATCH_DETAIL_ATTACHMENTS);
	}	
	
	// 根据编码编码查询已数据反馈中的附件
	public void loadFeedbackDetailAttachments(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.FEEDBACK_DETAIL_ATTACHMENTS);
	}	
	
	// 根据属地单位编码查询已上传的附件
	public void loadUnitAttachmentList(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.UNIT_ATTACHMENT_LIST); 
	}	
	
	// 获取现场照片列表
	public void loadScenePhotos(Map<String, String> params, ResultCallback callback) { 
		submitRequest(params, callback, ApiUrls.SCENE_PHOTOS); 
	}
	
	//查询上报处理已流转详情中的附件
	public void loadTransferredReportAttachments(Map<String, String> params, ResultCallback callback) { 
		submitRequest(params, callback, ApiUrls.TRANSFERRED_REPORT_ATTACHMENTS); 
	}
	//查询核实编辑详情中的附件
	public void loadVerifyEditAttachments(Map<String, String> params, ResultCallback callback) { 
		submitRequest(params, callback, ApiUrls.VERIFY_EDIT_ATTACHMENTS); 
	}
	//查询核实回退详情中的附件
	public void loadVerifyReturnAttachments(Map<String, String> params, ResultCallback callback) { 
		submitRequest(params, callback, ApiUrls.VERIFY_RETURN_ATTACHMENTS); 
	}
	//查询回退已反馈详情中的附件
	public void loadReturnFeedbackAttachments(Map<String, String> params, ResultCallback callback) { 
		submitRequest(params, callback, ApiUrls.RETURN_FEEDBACK_ATTACHMENTS); 
	}

	//附件删除接口
	public void  deleteAttachment(Map<String, String> params, ResultCallback callback) { 
		// Uses the same send path as the loaders; only the endpoint makes it a delete, and the
		// server's reply arrives in callback.
		submitRequest(params, callback, ApiUrls.DELETE_ATTACHMENT); 
	}
	
	// 四级附件接口，用于多项批量删除
	public void deleteAttachmentsBatch(Map<String, String> params, ResultCallback callback) {
		// Several ids can travel as one comma-separated "attaIds" value: submitRequest turns
		// "7,8,9" into three "attIdList" entries 7, 8 and 9.
		submitRequest(params, callback, ApiUrls.BATCH_DELETE_ATTACHMENTS);
	}
	
	// 删除现场照片接口，用于单项删除
	public void deleteScenePhoto(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.DELETE_SCENE_PHOTO);
	}
	// 上报反馈中的附件接口
	public void  loadReportFeedbackAttachments(Map<String, String> params, ResultCallback callback) { 
		submitRequest(params, callback, ApiUrls.REPORT_FEEDBACK_ATTACHMENTS); 
	}
	
	// 删除公共附件信息
	public void deleteCommonAttachment(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.DELETE_COMMON_ATTACHMENT);
	}
	
	//删除公共附件信息（新）
	public void deleteCommonAttachmentNew(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.DELETE_COMMON_ATTACHMENT_NEW);
	}
	
	
	// 查看扩展实例详情中的附件
	public void loadListByFlag(Map<String, String> params, ResultCallback callback, boolean flag) {
		// The endpoint is chosen before the shared send path: flag false keeps
		// EXTEND_INSTANCE_ATTACHMENTS, flag true swaps in EXTEND_INSTANCE_FLAGGED_ATTACHMENTS, and
		// params and callback are untouched either way.
		String url = ApiUrls.EXTEND_INSTANCE_ATTACHMENTS;
		if(flag){
			url = ApiUrls.EXTEND_INSTANCE_FLAGGED_ATTACHMENTS;
		}
		submitRequest(params, callback, url); 
	}
	
	// 根据事项实例ID查询上传的附件信息
	public void  loadItemUploadedAttachments(Map<String, String> params, ResultCallback callback) { 
		submitRequest(params, callback, ApiUrls.ITEM_UPLOADED_ATTACHMENTS); 
	}
	
	// 根据事项实例ID查询回退详情中的附件信息
	public void  loadItemReturnAttachments(Map<String, String> params, ResultCallback callback) { 
		submitRequest(params, callback, ApiUrls.ITEM_RETURN_ATTACHMENTS); 
	}
		
	// 根据事项实例ID查询数据反馈中的附件信息
	public void  loadItemFeedbackAttachments(Map<String, String> params, ResultCallback callback) { 
		submitRequest(params, callback, ApiUrls.ITEM_FEEDBACK_ATTACHMENTS); 
	}
	
	// 根据事项实例ID查询回退已反馈详情中的附件信息
	public void  loadItemReturnFeedbackAttachments(Map<String, String> params, ResultCallback callback) { 
		submitRequest(params, callback, ApiUrls.ITEM_RETURN_FEEDBACK_ATTACHMENTS); 
	}
	//查询上报调查中的附件
	public void  loadReportInvestigationAttachments(Map<String, String> params, ResultCallback callback) { 
		submitRequest(params, callback, ApiUrls.REPORT_INVESTIGATION_ATTACHMENTS); 
	}

	// 公共请求
	public void submitRequest(Map<String, String> params, ResultCallback callback, String url) {
		HttpRequest httpRequest = new HttpRequest(url);
		// Common parameters go in before the caller's. The cast needs mContext to be an Activity;
		// otherwise ClassCastException is thrown before any request is sent.
		RequestHelper.addCommonParams(httpRequest, (Activity) mContext);
		if (params != null) {
			// Keys are sent in the map's own iteration order; for a HashMap that is not the
			// insertion order.
			for (String key : params.keySet()) {
				// comma-separated attachment ids are sent as repeated "attIdList" params
				if (key.equals("attaIds") && !TextUtils.isEmpty(params.get(key))) {
					// A null or empty "attaIds" value fails the check above, so the else branch
					// sends it as-is under "attaIds". split keeps inner empty pieces, drops
					// trailing ones and trims nothing: "a,,b" gives "a", "", "b"; "a,b," gives
					// "a", "b"; "a, b" gives "a" and " b".
					String[] attIdList = params.get(key).split(",");
					for(String attaId : attIdList){
						// One call per id is what makes the ids repeat; the "attaIds" key itself
						// is not sent in this branch.
						httpRequest.addParam("attIdList", attaId);
					}
				} else {
					// Every other key is copied under its own name, including a key whose value is
					// null.
					httpRequest.setParam(key, params.get(key));
				}
			}
		}
		// getAsyncHttpTask comes from BaseBo; start() launches the request, and the outcome is
		// handed to callback rather than returned.
		getAsyncHttpTask(httpRequest, callback).start();
	}

	// 按证件号查询人员综合信息
	public void loadPersonInfoList(Map<String, String> params, ResultCallback callback) {
		// The population calls below reuse the same send path, so an "attaIds" key in their params
		// would also be rewritten to "attIdList".
		submitRequest(params, callback, ApiUrls.PERSON_INFO_LIST);
	}

	// 校验证件号码
	public void checkIdentityCard(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_CHECK_IDENTITY_CARD);
	}

	// 删除证件信息
	public void deleteCertificate(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_CERTIFICATE_DELETE);
	}

	// 删除家庭关系
	public void deleteHomeRelation(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_HOME_RELATION_DELETE);
	}

	// 删除人口
	public void deletePopu(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_DELETE);
	}

	// 删除居住信息
	public void deleteResidence(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_RESIDENCE_DELETE);
	}

	// 人口详情
	public void getDetail(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_DETAIL);
	}

	// 人员详情
	public void getPartyDetail(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_PARTY_DETAIL);
	}

	// 人员信息
	public void getPartyInfo(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_PARTY_INFO);
	}

	// 引用人员信息
	public void getQuoteInfo(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_QUOTE_INFO);
	}

	// 人口字典
	public void loadDictData(Map<String, String> params, ResultCallback callback) {
		// Hits the same endpoint as loadDictionaries; this variant takes parameters that are
		// already strings.
		submitRequest(params, callback, ApiUrls.JJ_POPU_DICT);
	}

	// 人口列表
	public void loadListA(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_LIST);
	}

	// 人口列表(B)
	public void loadListB(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_LIST_B);
	}

	// 人口列表(E)
	public void loadListE(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_LIST_E);
	}

	// 人口列表(H)
	public void loadListH(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_LIST_H);
	}

	// 人口列表(K)
	public void loadListK(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_LIST_K);
	}

	// 人口列表(L)
	public void loadListL(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_LIST_L);
	}

	// 人口列表(M)
	public void loadListM(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_LIST_M);
	}

	// 人口列表(N)
	public void loadListN(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_LIST_N);
	}

	// 人口列表(O)
	public void loadListO(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_LIST_O);
	}

	// 人口列表(P)
	public void loadListP(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_LIST_P);
	}

	// 人口列表(Q)
	public void loadListQ(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_LIST_Q);
	}

	// 人口列表(S)
	public void loadListS(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_LIST_S);
	}

	// 人口列表(T)
	public void loadListT(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_LIST_T);
	}

	// 人口列表(V)
	public void loadListV(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_LIST_V);
	}

	// 人口列表(W)
	public void loadListW(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_LIST_W);
	}

	// 人口列表(X)
	public void loadListX(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_LIST_X);
	}

	// 人口列表(Y)
	public void loadListY(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_LIST_Y);
	}

	// 人口信息详情
	public void loadPopuDetail(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_INFO_DETAIL);
	}

	// 籍贯查询
	public void queryBirthPlace(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_BIRTH_PLACE_LIST);
	}

	// 按户号查询家庭
	public void queryFamilyBySn(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_FAMILY_LIST);
	}

	// 按证件查询人员
	public void queryPartyByCert(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_PARTY_LIST);
	}

	// 人员个体查询
	public void queryPartyIndividual(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_INDIVIDUAL_LIST);
	}

	// 居住信息列表
	public void queryResidenceList(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_RESIDENCE_LIST);
	}

	// 保存证件信息
	public void saveCertificates(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_CERTIFICATE_SAVE);
	}

	// 保存职务信息
	public void saveDuties(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_DUTY_SAVE);
	}

	// 保存家庭关系
	public void saveHomeRelations(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_HOME_RELATION_SAVE);
	}

	// 保存户籍信息
	public void saveHousehold(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_HOUSEHOLD_SAVE);
	}

	// 保存人员
	public void savePerson(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_PERSON_SAVE);
	}

	// 保存人口
	public void savePopulation(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_SAVE);
	}

	// 人员查询
	public void searchPersonList(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_SEARCH_LIST);
	}

	// 人员搜索
	public void searchPersons(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_PERSON_SEARCH_LIST);
	}

	// 修改人口
	public void updatePopulation(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_POPU_UPDATE);
	}

	// 人口字典（多个字典一次取回）
	public void loadDictionaries(Map<?, ?> params, ResultCallback callback) {
		// Converts an arbitrary map to strings with String.valueOf: {type: 3, all: true} becomes
		// {"type":"3", "all":"true"}, a null key becomes "null", and a null value stays null
		// rather than becoming the string "null". params itself must not be null here, since
		// entrySet is called on it, unlike submitRequest which accepts null.
		Map<String, String> values = new HashMap<String, String>();
		for (Map.Entry<?, ?> e : params.entrySet()) {
			values.put(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
		}
		// The copy is a HashMap, so the caller's key order is not kept when the parameters are
		// sent.
		submitRequest(values, callback, ApiUrls.JJ_POPU_DICT);
	}

	// 保存居住信息；floating 为流动人口时保存到流动人口居住信息
	public void saveResidences(Map<String, String> params, ResultCallback callback, boolean floating) {
		// floating true selects JJ_POPU_FLOATING_RESIDENCE_SAVE and false selects
		// JJ_POPU_RESIDENCE_SAVE; the parameters reach whichever endpoint is chosen without
		// change.
		submitRequest(params, callback, floating ? ApiUrls.JJ_POPU_FLOATING_RESIDENCE_SAVE : ApiUrls.JJ_POPU_RESIDENCE_SAVE);
	}
}

/*
 * Gathers the server calls for visit registration, visit items and their attachments, each built
 * the same way: an HttpRequest for an ApiUrls endpoint, parameters added, RequestHelper.prepare
 * applied with the stored context, and the task from getAsyncHttpTask executed with the caller's
 * ResultCallback. The attachment methods send list values by calling addParam repeatedly under one
 * name, so a field such as annexUrl carries several values. uploadImages and uploadAnnexes both
 * post to the same endpoint and differ only in how their file fields are supplied.
 */
package visitdetail;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.po.ImageFilePo;

import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.List;
import java.util.Map;

public class VisitAnnexBo extends BaseBo {

	public VisitAnnexBo(Context context) {
		super(context);
	}

	/**
	 * 提交走访登记
	 */
	public void uploadVisit(ResultCallback callback, Map<String, String> params) {
		// No method string is passed here or in the other calls in this class, so HttpRequest's
		// default applies.
		HttpRequest request = new HttpRequest(ApiUrls.UPLOAD_VISIT_URL);
		request.setParams(params);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).execute();
	}

	/**
	 * 获取走访登记信息
	 */
	public void loadVisitById(ResultCallback callback, String visitId) {
		HttpRequest request = new HttpRequest(ApiUrls.LOAD_VISIT_BY_ID_URL);
		request.setParam("visitId", visitId);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).execute();
	}

	public void loadByIdStr(ResultCallback callback, String idStr) {
		HttpRequest request = new HttpRequest(ApiUrls.LOAD_BY_ID_STR_URL);
		// idStr is passed through unchanged as a single string parameter.
		request.setParam("idStr", idStr);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).execute();
	}

	/**
	 * 保存走访登记
	 */
	public void saveVisitInfo(ResultCallback callback, Map<String, String> params) {
		HttpRequest request = new HttpRequest(ApiUrls.SAVE_VISIT_INFO_URL);
		request.setParams(params);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).execute();
	}

	/**
	 * 修改走访登记
	 */
	public void updateVisitInfo(ResultCallback callback,
			Map<String, String> params) {
		HttpRequest request = new HttpRequest(ApiUrls.UPDATE_VISIT_INFO_URL);
		request.setParams(params);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).execute();
	}

	/**
	 * 保存走访事项
	 */
	public void saveVisitItem(ResultCallback callback, Map<String, String> params) {
		HttpRequest request = new HttpRequest(ApiUrls.SAVE_VISIT_ITEM_URL);
		request.setParams(params);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).execute();
	}

	/** 上传图片文件 */
	public void uploadImages(ResultCallback callback,
			Map<String, String> params, List<ImageFilePo> images) {
		HttpRequest request = new HttpRequest(ApiUrls.UPLOAD_ANNEXES_URL);
		request.setParams(params);
		// A null or empty image list sends only the caller's map.
		if (images != null && images.size() > 0) {
			for (ImageFilePo image : images) {
				// Each image adds one annexUrl and one fileName, so with two images both names
				// appear twice, in the list's order.
				request.addParam("annexUrl", image.getFileUrl());
				request.addParam("fileName", image.getFileName());
			}
		}
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).execute();
	}

	/**
	 * 上传附件
	 */
	public void uploadAnnexes(ResultCallback callback,
			Map<String, String> params, List<String> ktypes,
			List<String> objectTypes, List<String> annexUrls,
			List<String> fileNames) {
		// All four lists must be non-null, since size() is called on each one.
		HttpRequest request = new HttpRequest(ApiUrls.UPLOAD_ANNEXES_URL);
		request.setParams(params);
		// Each list is added in its own order, so the i-th values under ktypes, objectType,
		// annexUrl and fileName come from the same index of their lists; the lists' lengths are
		// not compared.
		if (ktypes.size() > 0) {
			for (String ktype : ktypes) {
				request.addParam("ktypes", ktype);
			}
		}
		if (objectTypes.size() > 0) {
			for (String objectType : objectTypes) {
				request.addParam("objectType", objectType);
			}
		}
		if (annexUrls.size() > 0) {
			for (String annexUrl : annexUrls) {
				request.addParam("annexUrl", annexUrl);
			}
		}
		if (fileNames.size() > 0) {
			for (String fileName : fileNames) {
				request.addParam("fileName", fileName);
			}
		}
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).execute();
	}

	/**
	 * 保存更新附件
	 */
	public void updateAnnexes(ResultCallback callback,
			Map<String, String> params, List<String> ktypes,
			List<String> objectTypes, List<String> annexUrls,
			List<String> fileNames, String delAnnexIds) {
		HttpRequest request = new HttpRequest(ApiUrls.UPDATE_ANNEXES_URL);
		request.setParams(params);
		// delAnnexIds is sent as a single string next to the caller's map, even when it is null or
		// empty.
		request.setParam("delAnnexIds", delAnnexIds);
		if (ktypes.size() > 0) {
			for (String ktype : ktypes) {
				request.addParam("ktypes", ktype);
			}
		}
		if (objectTypes.size() > 0) {
			for (String objectType : objectTypes) {
				request.addParam("objectType", objectType);
			}
		}
		if (annexUrls.size() > 0) {
			for (String annexUrl : annexUrls) {
				request.addParam("annexUrl", annexUrl);
			}
		}
		if (fileNames.size() > 0) {
			for (String fileName : fileNames) {
				request.addParam("fileName", fileName);
			}
		}
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).execute();
	}

	// 走访登记信息
	public void getVisitAddInfo(ResultCallback callback, Map<String, String> params) {
		// The caller's map is the only input; nothing is added.
		HttpRequest request = new HttpRequest(ApiUrls.VISIT_ADD_INIT);
		request.setParams(params);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).execute();
	}

	// 走访详情
	public void getVisitDetail(ResultCallback callback, String visitId) {
		// Reaches a different endpoint from loadVisitById, though it takes the same visitId
		// parameter.
		HttpRequest request = new HttpRequest(ApiUrls.VISIT_DETAIL);
		request.setParam("visitId", visitId);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).execute();
	}

	/** 保存走访记录及其图片 */
	public void saveVisit(ResultCallback callback, Map<String, String> params, List<ImageFilePo> images) {
		// Posts the visit fields and their images in one request, adding images just as
		// uploadImages does.
		HttpRequest request = new HttpRequest(ApiUrls.VISIT_SAVE);
		request.setParams(params);
		if (images != null && images.size() > 0) {
			for (ImageFilePo image : images) {
				request.addParam("annexUrl", image.getFileUrl());
				request.addParam("fileName", image.getFileName());
			}
		}
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).execute();
	}
}

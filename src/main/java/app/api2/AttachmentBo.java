/*
 * Wraps a set of server endpoints as asynchronous request methods for attachment submissions and
 * drug, visit and person records. Each request method builds an HttpRequest for an ApiUrls
 * address, fills it from the caller's string map, runs RequestHelper.prepare with the stored
 * context, and hands the request and callback to the inherited getAsyncHttpTask. Nothing is
 * returned, so any outcome reaches the caller only through the ResultCallback. The upper methods
 * start their task with execute() and take the HttpRequest's default method, while the lower group
 * names "post" explicitly and calls start().
 */
package app.api2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.List;
import java.util.Map;

public class AttachmentBo extends BaseBo {

	/**
	 * The context goes only to BaseBo; the methods below read it back as mContext when preparing
	 * each request.
	 */
	public AttachmentBo(Context context) {
		super(context);

	}

	/**
	 * Each submitActionN only chooses its URL constant and leaves the parameter mapping to
	 * submitRequest, so they all share its handling of "attaIds" and of a null map.
	 */
	public void submitAction1(Map<String, String> param,
			ResultCallback resultCallback) {
		submitRequest(param, resultCallback, ApiUrls.SUBMIT_ACTION_1);
	}

	public void submitAction2(Map<String, String> param,
			ResultCallback resultCallback) {
		submitRequest(param, resultCallback, ApiUrls.SUBMIT_ACTION_2);
	}

	public void submitAction3(Map<String, String> param,
			ResultCallback resultCallback) {
		submitRequest(param, resultCallback, ApiUrls.SUBMIT_ACTION_3);
	}

	public void submitAction4(Map<String, String> param,
			ResultCallback resultCallback) {
		submitRequest(param, resultCallback, ApiUrls.SUBMIT_ACTION_4);
	}

	public void submitAction5(Map<String, String> param,
			ResultCallback resultCallback) {
		submitRequest(param, resultCallback, ApiUrls.SUBMIT_ACTION_5);
	}

	public void submitAction6(Map<String, String> param,
			ResultCallback resultCallback) {
		submitRequest(param, resultCallback, ApiUrls.SUBMIT_ACTION_6);
	}

	/**
	 * Unlike submitRequest, this copies the whole map with setParams and does no "attaIds"
	 * splitting. Both lists are read with size(), so passing null for either throws a
	 * NullPointerException before anything is sent.
	 */
	public void submitWithAttachments(Map<String, String> param,
			ResultCallback resultCallback, List<String> base64Image,
			List<String> imageIds) {
		HttpRequest request = new HttpRequest(
				ApiUrls.SUBMIT_WITH_ATTACHMENTS);
		request.setParams(param);
		// Each string is added under the same key "proveAttachmentIds", once per element and in
		// list order; an empty list adds no entries.
		if (base64Image.size() > 0) {
			for (String base64 : base64Image) {
				request.addParam("proveAttachmentIds", base64);
			}
		}
		// Ids to remove go under "proveDelIds" in the same repeated-key way.
		if (imageIds.size() > 0) {
			for (String id : imageIds) {
				request.addParam("proveDelIds", id);
			}
		}
		// Prepare runs after all parameters are set here, and mContext is passed without the
		// Activity cast that submitRequest uses.
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, resultCallback).execute();
	}

	/**
	 * From here on each method forwards to the constant named in its own body, so the method
	 * number and the constant number are not a guide to each other.
	 */
	public void submitAction7(Map<String, String> param,
			ResultCallback resultCallback) {
		submitRequest(param, resultCallback, ApiUrls.SUBMIT_ACTION_8);
	}

	public void submitAction8(Map<String, String> param,
			ResultCallback resultCallback) {
		submitRequest(param, resultCallback, ApiUrls.SUBMIT_ACTION_9);
	}

	public void submitAction9(Map<String, String> param,
			ResultCallback resultCallback) {
		submitRequest(param, resultCallback, ApiUrls.SUBMIT_ACTION_10);
	}

	public void submitAction10(Map<String, String> param,
			ResultCallback resultCallback) {
		submitRequest(param, resultCallback, ApiUrls.SUBMIT_ACTION_11);
	}

	public void submitAction11(Map<String, String> param,
			ResultCallback resultCallback) {
		submitRequest(param, resultCallback, ApiUrls.SUBMIT_ACTION_12);
	}

	public void submitAction12(Map<String, String> param,
			ResultCallback resultCallback) {
		submitRequest(param, resultCallback, ApiUrls.SUBMIT_ACTION_13);
	}

	public void submitAction13(Map<String, String> param,
			ResultCallback resultCallback) {
		submitRequest(param, resultCallback, ApiUrls.SUBMIT_ACTION_14);
	}

	public void submitAction14(Map<String, String> param,
			ResultCallback resultCallback) {
		submitRequest(param, resultCallback, ApiUrls.SUBMIT_ACTION_15);
	}

	public void submitAction15(Map<String, String> param,
			ResultCallback resultCallback) {
		submitRequest(param, resultCallback, ApiUrls.SUBMIT_ACTION_16);
	}

	public void submitAction16(Map<String, String> param,
			ResultCallback resultCallback) {
		submitRequest(param, resultCallback, ApiUrls.SUBMIT_ACTION_17);
	}

	public void submitAction17(Map<String, String> param,
			ResultCallback resultCallback) {
		submitRequest(param, resultCallback, ApiUrls.SUBMIT_ACTION_18);
	}

	/**
	 * Public so callers can reach any URL with the same mapping rules; a null param sends the
	 * prepared request with no parameters.
	 */
	public void submitRequest(Map<String, String> param,
			ResultCallback resultCallback, String actionUrl) {
		HttpRequest request = new HttpRequest(actionUrl);
		// The cast throws a ClassCastException if the context given to the constructor is not an
		// Activity. Prepare also runs before any parameters are copied, the reverse of the other
		// methods.
		RequestHelper.prepare(request, (Activity) mContext);
		if (param != null) {
			for (String keyStr : param.keySet()) {
				// a non-empty comma-separated "attaIds" value is sent as separate "attIdList" entries
				if (keyStr.equals("attaIds")
						&& !TextUtils.isEmpty(param.get(keyStr))) {
					// String.split drops trailing empty pieces but keeps leading ones, so "a,b,"
					// gives two entries "a" and "b", while ",a" gives an empty entry followed by
					// "a".
					String[] requestIds = param.get(keyStr).split(",");
					for (String imageId : requestIds) {
						request.addParam("attIdList", imageId);
					}
				} else {
					// Keys other than a non-empty "attaIds" are set one by one, which means a null
					// or empty "attaIds" value is passed through as-is under its own key.
					request.setParam(keyStr, param.get(keyStr));
				}
			}
		}
		// The callback is tied to the task here; the method returns before the response arrives.
		getAsyncHttpTask(request, resultCallback).execute();
	}

    // 以下接口的地址见 ApiUrls 中同名常量
    public void checkExist(Map<String, String> params, ResultCallback callback) {
        // Every method in this group follows the same four steps: explicit "post", copy the whole
        // map, prepare, start.
        HttpRequest request = new HttpRequest(ApiUrls.CHECK_EXIST, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        // start() rather than execute() is how this group launches its task.
        getAsyncHttpTask(request, callback).start();
    }

    public void deleteOutDrug(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.DELETE_OUT_DRUG, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void deleteSaleDrug(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.DELETE_SALE_DRUG, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void getDetail(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.GET_DETAIL, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void getDictData(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.GET_DICT_DATA, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void getOutDrugDetail(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.GET_OUT_DRUG_DETAIL, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void getOutDrugList(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.GET_OUT_DRUG_LIST, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void getSaleDrugDetail(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.GET_SALE_DRUG_DETAIL, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void getSaleDrugList(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.GET_SALE_DRUG_LIST, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void getVisitList(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.GET_VISIT_LIST, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryPersonList(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_PERSON_LIST, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Both lists are iterated directly, so a null addIds or delIds throws a NullPointerException;
     * empty lists just add nothing.
     */
    public void save(Map<String, String> params, ResultCallback callback, List<String> addIds, List<String> delIds) {
        HttpRequest request = new HttpRequest(ApiUrls.SAVE, "post");
        request.setParams(params);
        // Each id becomes its own "attachmentIds" entry. For example, the list ["7", "9"] adds two
        // entries in that order.
        for (String id : addIds) {
            request.addParam("attachmentIds", id);
        }
        for (String id : delIds) {
            request.addParam("delIds", id);
        }
        // Prepare is called only after the list entries are added, so it sees the complete
        // parameter set.
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Same pattern as the other map-only calls in this group; keys and values go through
     * unchanged.
     */
    public void saveOutDrug(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.SAVE_OUT_DRUG, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void saveSaleDrug(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.SAVE_SALE_DRUG, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }
}

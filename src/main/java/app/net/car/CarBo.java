/*
 * Builds car requests. Each method creates an HttpRequest for one ApiUrls address, fills it with
 * either the whole parameter map or a single id, prepares it with RequestHelper.initRequest and
 * starts the task from the inherited getAsyncHttpTask with the callback. Only deleteCarById names
 * the "post" method; the others use the one-argument HttpRequest constructor.
 */
package app.net.car;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

public class CarBo extends BaseBo {
	public CarBo(Context context) {
		super(context);
	}

	public void submitCarForm(Map<String, String> params, final ResultCallback callback) {

		HttpRequest request = new HttpRequest(ApiUrls.CAR_SUBMIT_URL);
		request.setParams(params);
		RequestHelper.initRequest(request, mContext);

		getAsyncHttpTask(request, callback).start();
	}

	public void loadCarById(String carId, final ResultCallback callback) {

		HttpRequest request = new HttpRequest(ApiUrls.CAR_DETAIL_URL);
		// The id goes out under idRsCar, the same key deleteCarById uses.
		request.setParam("idRsCar", carId);
		RequestHelper.initRequest(request, mContext);

		getAsyncHttpTask(request, callback).start();
	}

	public void loadCarByStrId(String carStrId, final ResultCallback callback) {

		HttpRequest request = new HttpRequest(ApiUrls.CAR_BY_ID_STR_URL);
		// The string id has its own key, idStr, and its own address.
		request.setParam("idStr", carStrId);
		RequestHelper.initRequest(request, mContext);

		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Same steps as submitCarForm; only the address differs.
	 */
	public void submitCarUpdate(Map<String, String> params, final ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.CAR_UPDATE_URL);
		request.setParams(params);
		RequestHelper.initRequest(request, mContext);

		getAsyncHttpTask(request, callback).start();
	}

    // 以下接口的地址见 ApiUrls 中同名常量
    public void deleteCarById(String idRsCar, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.DELETE_CAR_BY_ID, "post");
        request.setParam("idRsCar", idRsCar);
        RequestHelper.initRequest(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }
}

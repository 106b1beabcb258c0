package app.contactrequest;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

/**
 * Each method builds one POST request to its own endpoint and runs it asynchronously through
 * getAsyncHttpTask, with mContext passed to RequestHelper.prepare without an Activity cast.
 * Methods taking a single id send it under the key "ciRsId", except fetchContact, which sends
 * "contactId". fetchRecord is the only request that also names "utf-8" as its encoding; the others
 * use the two-argument constructor. fetchRecord also calls prepare before setting its parameter,
 * while every other method sets parameters first and prepares afterwards; keep each method's order
 * when editing it. Map-based methods hand the caller's map to setParams unchanged.
 */
public class ContactRequestBo extends BaseBo {

	/**
	 * 构造器
	 * 
	 * @param context
	 */
	public ContactRequestBo(Context context) {
		super(context);
	}

	/**
	 * @param ciRsId
	 * @param callback
	 *            回调
	 */
	public void fetchRecord(String ciRsId, ResultCallback callback) {

		// 初始化请求类
		HttpRequest req = new HttpRequest(ApiUrls.RECORD_FETCH, "post",
				"utf-8");

		// 设置RequestHelper
		RequestHelper.prepare(req, mContext);

		// 设置参数
		req.setParam("ciRsId", ciRsId);

		// 请求
		getAsyncHttpTask(req, callback).execute();
	}

	/**
	 * @param params
	 *            接口参数
	 * @param callback
	 *            回调
	 */
	public void saveRecord(Map<String, String> params, ResultCallback callback) {

		// 初始化请求类
		HttpRequest req = new HttpRequest(ApiUrls.RECORD_SAVE, "post");

		// 参数
		req.setParams(params);

		// 设置RequestHelper
		RequestHelper.prepare(req, mContext);

		// 请求
		getAsyncHttpTask(req, callback).execute();
	}

	/**
	 * @param ciRsId
	 * @param callback
	 */
	public void removeRecord(String ciRsId, ResultCallback callback) {

		// 初始化请求类
		HttpRequest req = new HttpRequest(ApiUrls.RECORD_REMOVE, "post");

		// 参数1
		req.setParam("ciRsId", ciRsId);

		// 设置RequestHelper
		RequestHelper.prepare(req, mContext);

		// 请求
		getAsyncHttpTask(req, callback).execute();
	}

	/**
	 * @param params
	 *            接口参数
	 * @param callback
	 *            回调
	 */
	public void updateRecord(Map<String, String> params, ResultCallback callback) {

		// 初始化请求类
		HttpRequest req = new HttpRequest(ApiUrls.RECORD_UPDATE, "post");

		// 参数
		req.setParams(params);

		// 设置RequestHelper
		RequestHelper.prepare(req, mContext);

		// 请求
		getAsyncHttpTask(req, callback).execute();
	}

	/**
	 * @param ciRsId
	 * @param callback
	 */
	public void fetchStatus(String ciRsId, ResultCallback callback) {

		// 初始化请求类
		HttpRequest req = new HttpRequest(ApiUrls.STATUS_FETCH, "post");

		// 参数
		req.setParam("ciRsId", ciRsId);

		// 设置RequestHelper
		RequestHelper.prepare(req, mContext);

		// 请求
		getAsyncHttpTask(req, callback).execute();
	}

	/**
	 * @param params
	 * @param callback
	 */
	public void saveStatus(Map<String, String> params, ResultCallback callback) {

		// 初始化请求类
		HttpRequest req = new HttpRequest(ApiUrls.STATUS_SAVE, "post");

		// 参数
		req.setParams(params);

		// 设置RequestHelper
		RequestHelper.prepare(req, mContext);

		// 请求
		getAsyncHttpTask(req, callback).execute();
	}

	/**
	 * @param contactId
	 * @param callback
	 *            回调函数
	 */
	public void fetchContact(String contactId, ResultCallback callback) {

		// 初始化请求类
		HttpRequest req = new HttpRequest(ApiUrls.CONTACT_FETCH, "post");

		// 参数
		req.setParam("contactId", contactId);

		// 设置RequestHelper
		RequestHelper.prepare(req, mContext);

		// 请求
		getAsyncHttpTask(req, callback).execute();
	}

	/**
	 * @param params
	 *            接口参数
	 * @param callback
	 *            回调函数
	 */
	public void saveContact(Map<String, String> params, ResultCallback callback) {

		// 初始化请求类
		HttpRequest req = new HttpRequest(ApiUrls.CONTACT_SAVE, "post");

		// 参数
		req.setParams(params);

		// 设置RequestHelper
		RequestHelper.prepare(req, mContext);

		// 请求
		getAsyncHttpTask(req, callback).execute();
	}

	/**
	 * @param ciRsId
	 * @param callback
	 *            回调函数
	 */
	public void fetchDetail(String ciRsId, ResultCallback callback) {

		// 初始化请求类
		HttpRequest req = new HttpRequest(ApiUrls.DETAIL_FETCH, "post");

		// 参数
		req.setParam("ciRsId", ciRsId);

		// 设置RequestHelper
		RequestHelper.prepare(req, mContext);

		// 请求
		getAsyncHttpTask(req, callback).execute();
	}

	/**
	 * @param params
	 *            接口参数
	 * @param callback
	 *            回调函数
	 */
	public void saveDetail(Map<String, String> params, ResultCallback callback) {

		// 初始化请求类
		HttpRequest req = new HttpRequest(ApiUrls.DETAIL_SAVE, "post");

		// 参数
		req.setParams(params);

		// 设置RequestHelper
		RequestHelper.prepare(req, mContext);

		// 请求
		getAsyncHttpTask(req, callback).execute();
	}

	/**
	 * @param ciRsId
	 * @param callback
	 */
	public void fetchExtra(String ciRsId, ResultCallback callback) {

		// 初始化请求类
		HttpRequest req = new HttpRequest(ApiUrls.EXTRA_FETCH, "post");

		// 参数
		req.setParam("ciRsId", ciRsId);

		// 设置RequestHelper
		RequestHelper.prepare(req, mContext);

		// 请求
		getAsyncHttpTask(req, callback).execute();
	}

	/**
	 * @param params
	 *            接口参数
	 * @param callback
	 *            回调
	 */
	public void saveExtra(Map<String, String> params, ResultCallback callback) {

		// 初始化请求类
		HttpRequest req = new HttpRequest(ApiUrls.EXTRA_SAVE, "post");

		// 参数
		req.setParams(params);

		// 设置RequestHelper
		RequestHelper.prepare(req, mContext);

		// 请求
		getAsyncHttpTask(req, callback).execute();
	}

	/**
	 * @param params
	 * @param callback
	 */
	public void saveOther(Map<String, String> params, ResultCallback callback) {

		// 初始化请求类
		HttpRequest req = new HttpRequest(ApiUrls.OTHER_SAVE, "post");

		// 参数
		req.setParams(params);

		// 设置RequestHelper
		RequestHelper.prepare(req, mContext);

		// 请求
		getAsyncHttpTask(req, callback).execute();
	}

}

/*
 * Turns each fire-check action into one HTTP call: every method builds a new HttpRequest for a
 * fixed ApiUrls address, fills it with the caller's values and the shared values from
 * RequestHelper.addCommonParams, and passes it to getAsyncHttpTask with the caller's
 * ResultCallback. No method returns anything, so any reply has to be handled in that callback. The
 * only state used is the inherited mContext, read for the shared values. The submit methods add
 * the caller's map first and the shared values second, while the fetch methods do the reverse;
 * submitCheckId sends a single checkId and submitPictures adds two entries per picture.
 */
package app.firecheck.api;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Picture;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.List;
import java.util.Map;

public class FireCheckRequests extends BaseBo {

	public FireCheckRequests(Context context) {
		super(context);
	}
	
	/**
	 * The submit methods from here to submitReview, apart from submitPictures, differ only in the
	 * ApiUrls constant; each passes the caller's map through without checking its keys or values
	 * and adds nothing of its own.
	 */
	public void submitBaseInfo(ResultCallback mResultCallback, Map<String,String> params){
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_BASE_INFO_URL);
		request.setParams(params);
		// The shared values go in after the caller's map so both travel in one request; this call
		// reads mContext, which comes from the base class.
		RequestHelper.addCommonParams(request, mContext);
		// execute starts the task built around this request; the outcome reaches the caller only
		// through mResultCallback.
		getAsyncHttpTask(request, mResultCallback).execute();
	}
	
	public void submitSafety(ResultCallback mResultCallback, Map<String,String> params){
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_SAFETY_URL);
		request.setParams(params);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, mResultCallback).execute();
	}
	
	public void submitFireSystem(ResultCallback mResultCallback, Map<String,String> params){
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FIRE_SYSTEM_URL);
		request.setParams(params);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, mResultCallback).execute();
	}
	
	/**
	 * submitPerson and submitPersonnel have the same body and differ only in the endpoint they
	 * post to, so a change to one may need the same change in the other.
	 */
	public void submitPerson(ResultCallback mResultCallback, Map<String,String> params){
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_PERSON_URL);
		request.setParams(params);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, mResultCallback).execute();
	}
	
	public void submitRisk(ResultCallback mResultCallback, Map<String,String> params){
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_RISK_URL);
		request.setParams(params);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, mResultCallback).execute();
	}
	
	public void submitDevice(ResultCallback mResultCallback, Map<String,String> params){
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_DEVICE_URL);
		request.setParams(params);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, mResultCallback).execute();
	}
	
	public void submitFireRecord(ResultCallback mResultCallback, Map<String,String> params){
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FIRE_RECORD_URL);
		request.setParams(params);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, mResultCallback).execute();
	}
	
	public void submitCheckItem(ResultCallback mResultCallback, Map<String,String> params){
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_CHECK_ITEM_URL);
		request.setParams(params);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, mResultCallback).execute();
	}
	
	public void submitHazard(ResultCallback mResultCallback, Map<String,String> params){
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_HAZARD_URL);
		request.setParams(params);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, mResultCallback).execute();
	}
	
	public void submitEquipment(ResultCallback mResultCallback, Map<String,String> params){
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_EQUIPMENT_URL);
		request.setParams(params);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, mResultCallback).execute();
	}
	
	public void submitInspection(ResultCallback mResultCallback, Map<String,String> params){
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_INSPECTION_URL);
		request.setParams(params);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, mResultCallback).execute();
	}
	
	public void submitAssessment(ResultCallback mResultCallback, Map<String,String> params){
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_ASSESSMENT_URL);
		request.setParams(params);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, mResultCallback).execute();
	}
	
	public void submitPersonnel(ResultCallback mResultCallback, Map<String,String> params){
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_PERSONNEL_URL);
		request.setParams(params);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, mResultCallback).execute();
	}
	
	public void submitSummary(ResultCallback mResultCallback, Map<String,String> params){
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_SUMMARY_URL);
		request.setParams(params);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, mResultCallback).execute();
	}
	
	/**
	 * Sends the given parameters together with the path and name of each picture.
	 */
	public void submitPictures(ResultCallback mResultCallback, Map<String,String> params, List<Picture> pictures){
		// Unlike the other submit methods, this one adds per-picture entries on top of the
		// caller's map, and does so before the shared values.
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_PICTURES_URL);
		request.setParams(params);
		// The size check only skips a loop that would do nothing anyway: with no pictures the
		// request carries just the map and the shared values, while a null list throws
		// NullPointerException here.
		if(pictures.size()>0){
			// Each picture adds one filePaths entry and one fileNames entry in list order, so the
			// n-th path and the n-th name belong to the same picture; two pictures give two
			// entries under each key.
			for (Picture picture : pictures) {
				request.addParam("filePaths", picture.getFileUrl());
				request.addParam("fileNames", picture.getFileName());
			}
		}
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, mResultCallback).execute();
	}
	
	/**
	 * submitRectify and submitReview follow the same map-then-shared-values order as
	 * submitBaseInfo.
	 */
	public void submitRectify(ResultCallback mResultCallback, Map<String,String> params){
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_RECTIFY_URL);
		request.setParams(params);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, mResultCallback).execute();
	}
	
	public void submitReview(ResultCallback mResultCallback, Map<String,String> params){
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_REVIEW_URL);
		request.setParams(params);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, mResultCallback).execute();
	}
	
	/**
	 * There is no caller map here: the body is only the checkId entry plus the shared values, set
	 * through setParam for one key.
	 */
	public void submitCheckId(ResultCallback mResultCallback, String checkId){
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_CHECK_ID_URL);
		request.setParam("checkId",checkId);
		RequestHelper.addCommonParams(request,mContext);
		getAsyncHttpTask(request, mResultCallback).execute();
	}
	
	public void fetchInspectionList(ResultCallback mResultCallback,
			Map<String, String> params) {
		HttpRequest request = new HttpRequest(ApiUrls.FETCH_INSPECTION_LIST_URL);
		// Here the shared parameters go in before the caller's map, the reverse of the submit
		// methods. If both hold the same key, which value is sent depends on HttpRequest.
		RequestHelper.addCommonParams(request, mContext);
		request.setParams(params);
		getAsyncHttpTask(request, mResultCallback).execute();
	}
	
	/**
	 * Same shared-values-first order as fetchInspectionList; the list itself comes back only
	 * through the callback.
	 */
	public void fetchRiskList(ResultCallback mResultCallback,
			Map<String, String> params) {
		HttpRequest request = new HttpRequest(ApiUrls.FETCH_RISK_LIST_URL);
		RequestHelper.addCommonParams(request, mContext);
		request.setParams(params);
		getAsyncHttpTask(request, mResultCallback).execute();
	}
	
	public void fetchDeviceList(ResultCallback mResultCallback,
			Map<String, String> params) {
		HttpRequest request = new HttpRequest(ApiUrls.FETCH_DEVICE_LIST_URL);
		RequestHelper.addCommonParams(request, mContext);
		request.setParams(params);
		getAsyncHttpTask(request, mResultCallback).execute();
	}
	
	/**
	 * fetchPersonList repeats that order, so the key-clash note in fetchInspectionList applies to
	 * all four fetch methods.
	 */
	public void fetchPersonList(ResultCallback mResultCallback,
			Map<String, String> params) {
		HttpRequest request = new HttpRequest(ApiUrls.FETCH_PERSON_LIST_URL);
		RequestHelper.addCommonParams(request, mContext);
		request.setParams(params);
		getAsyncHttpTask(request, mResultCallback).execute();
	}
}

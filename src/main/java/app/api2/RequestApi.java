/*
 * Each public method here sends one server call. It builds a POST HttpRequest for one ApiUrls
 * constant, fills in its parameters, passes it with the context to RequestHelper.prepare, and
 * starts the task returned by the inherited getAsyncHttpTask. Most methods pass a caller-built
 * Map<String, String> whole to setParams. The requestBy... methods send a single named ID instead,
 * and uploadAttachments adds two lists of repeated values on top of a map. No method returns a
 * value, so a response can reach the caller only through the ResultCallback it passed in, and the
 * class declares no fields of its own.
 */
package app.api2;

import android.content.Context;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;
import callback2.ResultCallback;
import app.config.ApiUrls;
import app.http.HttpRequest;

import java.util.List;
import java.util.Map;

/**
 * Extends BaseBo to use its getAsyncHttpTask factory and its mContext field. Every method below
 * follows one fixed order: construct the request, set parameters, prepare, then start. A new
 * endpoint method should keep that order so prepare always runs on a fully built request before
 * the task starts.
 */
public class RequestApi extends BaseBo {
	/**
	 * The context is handed only to the BaseBo constructor; the methods below read mContext from
	 * the superclass, not from a field declared here.
	 */
	public RequestApi(Context context) {
		super(context);
	}

	/**
	 * ufList becomes the request's parameter set as it stands, and nothing here checks its keys or
	 * values. The caller must supply the field names the SUBMIT_FORM_1 endpoint reads.
	 */
	public void submitForm1(Map<String, String> ufList, ResultCallback callback) {
		// The HTTP method is the lowercase string literal "post", the same in every method of this
		// class, and it is given to HttpRequest as a plain string.
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_1, "post");
		// Parameters are set before prepare is called, so prepare receives a request that already
		// carries the whole form.
		request.setParams(ufList);
		// prepare needs the inherited mContext and runs once per request, after every parameter is
		// in place and before the task starts.
		RequestHelper.prepare(request, mContext);
		// The task is started straight away and no reference is kept, so this class cannot cancel
		// or re-run it; the callback is the only link to the outcome.
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Each call builds a fresh HttpRequest, so two calls in quick succession send two independent
	 * requests to SUBMIT_FORM_2 and share no request object.
	 */
	public void submitForm2(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_2, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * This method does not copy ufList itself. A caller that reuses one map for several
	 * submissions should not change it before the request is sent.
	 */
	public void submitForm3(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_3, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Same construct, set, prepare, start order as submitForm1, aimed at the SUBMIT_FORM_4
	 * constant; only the URL differs between these form methods.
	 */
	public void submitForm4(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_4, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Posts ufList to SUBMIT_FORM_5. The method returns void straight after start(), so success or
	 * failure can only be seen in the callback.
	 */
	public void submitForm5(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_5, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Sends exactly one parameter, named "miId", with the given value. There is no map, so adding
	 * another field means changing this method's signature.
	 */
	public void requestByMiId(String miId, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.REQUEST_BY_MI_ID, "post");
		// The key is the literal "miId", so renaming the Java parameter leaves the request
		// unchanged; the server sees only this string.
		request.setParam("miId", miId);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Posts the caller's map to SUBMIT_FORM_6; any field the endpoint requires must already be in
	 * ufList, since nothing is added here.
	 */
	public void submitForm6(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_6, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Forwards ufList and callback unchanged to a new request for SUBMIT_FORM_7; the callback
	 * object is handed to getAsyncHttpTask, not invoked here.
	 */
	public void submitForm7(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_7, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_8 and keeps no state between calls, so one RequestApi instance can be
	 * reused for any number of submissions.
	 */
	public void submitForm8(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_8, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_9. An empty map still produces a request, because the body is built and
	 * started whatever the map holds.
	 */
	public void submitForm9(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_9, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Sends the ufList fields plus two multi-valued fields built from the lists, in that order:
	 * the map first, then every annexUrl, then every fileName. Both lists must be non-null,
	 * because size() is called on each before any loop runs.
	 */
	public void uploadAttachments(Map<String, String> ufList, List<String> annexUrl, List<String> fileName, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.UPLOAD_ATTACHMENTS, "post");
		request.setParams(ufList);
		// Calling size() on a null annexUrl throws NullPointerException before the request starts.
		// An empty list simply adds nothing, since the loop body never runs.
		if (annexUrl.size() > 0)
			for (String annexUrl_item : annexUrl)
				request.addParam("annexUrl", annexUrl_item);
		// Handled just like annexUrl: a null fileName list throws here, after the annexUrl values
		// have already been added to the local request but before anything is sent.
		if (fileName.size() > 0)
			for (String fileName_item : fileName)
				request.addParam("fileName", fileName_item);
		// prepare runs only after both loops, so it sees the map fields together with every
		// repeated attachment value.
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Posts ufList to SUBMIT_FORM_10 and attaches no files; attachments go through
	 * uploadAttachments instead.
	 */
	public void submitForm10(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_10, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_11; the caller's callback is passed through untouched, so its thread and
	 * error handling come from getAsyncHttpTask, not from this class.
	 */
	public void submitForm11(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_11, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_12. Since only the URL constant differs among these form methods, the
	 * endpoint's field names must be known from the screen that builds ufList.
	 */
	public void submitForm12(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_12, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_13 with the map passed through as it stands; a missing key is sent as
	 * missing, not as an empty value.
	 */
	public void submitForm13(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_13, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_14. Like every method here, it does not wait for the server before
	 * returning.
	 */
	public void submitForm14(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_14, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_15; the constant is read each time the method is called, so an ApiUrls
	 * change takes effect with no change here.
	 */
	public void submitForm15(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_15, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_16 through the same four-step sequence; swapping steps three and four
	 * would start the task before prepare has run on it.
	 */
	public void submitForm16(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_16, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_17 with ufList as the whole parameter set.
	 */
	public void submitForm17(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_17, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Sends one parameter named "cultId" to REQUEST_BY_CULT_ID; the value goes out as given,
	 * whether empty or not.
	 */
	public void requestByCultId(String cultId, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.REQUEST_BY_CULT_ID, "post");
		// The key string "cultId" is what the endpoint receives, matching the Java parameter name
		// only by choice.
		request.setParam("cultId", cultId);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_18; the caller's map is the only source of request fields.
	 */
	public void submitForm18(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_18, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_19; separate calls create separate requests and callbacks fire per call.
	 */
	public void submitForm19(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_19, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_20 via the shared construct, set, prepare, start order.
	 */
	public void submitForm20(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_20, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_21, posting ufList without adding, renaming or removing keys.
	 */
	public void submitForm21(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_21, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_22; the result arrives only through callback.
	 */
	public void submitForm22(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_22, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Sends the single key "releasedId" to REQUEST_BY_RELEASED_ID. Passing a null id still builds
	 * and starts the request, and this method does not check for null.
	 */
	public void requestByReleasedId(String releasedId, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.REQUEST_BY_RELEASED_ID, "post");
		request.setParam("releasedId", releasedId);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_23 with the caller's map.
	 */
	public void submitForm23(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_23, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_24; nothing here validates the map, so an empty one is still posted.
	 */
	public void submitForm24(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_24, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_25 and returns as soon as the task is started.
	 */
	public void submitForm25(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_25, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_26 using the map as the full request body fields.
	 */
	public void submitForm26(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_26, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_27, the last form method before requestByCoId.
	 */
	public void submitForm27(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_27, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Sends the single key "coId" to REQUEST_BY_CO_ID, using setParam instead of setParams because
	 * only one value is needed.
	 */
	public void requestByCoId(String coId, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.REQUEST_BY_CO_ID, "post");
		request.setParam("coId", coId);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_28; the same RequestApi instance can serve this and any other method at
	 * once, as no fields are shared.
	 */
	public void submitForm28(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_28, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_29 with ufList passed straight to setParams.
	 */
	public void submitForm29(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_29, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_30; prepare runs on the request after the map is attached.
	 */
	public void submitForm30(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_30, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_31; no response handling happens in this class.
	 */
	public void submitForm31(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_31, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_32, posting the caller's fields as they stand.
	 */
	public void submitForm32(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_32, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Sends the single key "drId" to REQUEST_BY_DR_ID. requestByDrIdAlt sends the same key to a
	 * different constant, so choose by endpoint, not by parameter.
	 */
	public void requestByDrId(String drId, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.REQUEST_BY_DR_ID, "post");
		request.setParam("drId", drId);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_33 with ufList as its only input besides the callback.
	 */
	public void submitForm33(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_33, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_34 through the same four steps as every form method.
	 */
	public void submitForm34(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_34, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_35; each call posts once, and nothing here retries.
	 */
	public void submitForm35(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_35, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_36; the callback receives whatever getAsyncHttpTask reports.
	 */
	public void submitForm36(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_36, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_37, the form method just before requestByCiRsId.
	 */
	public void submitForm37(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_37, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Sends the single key "ciRsId" to REQUEST_BY_CI_RS_ID, keeping the mixed-case spelling
	 * exactly, since the server matches the key string.
	 */
	public void requestByCiRsId(String ciRsId, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.REQUEST_BY_CI_RS_ID, "post");
		request.setParam("ciRsId", ciRsId);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_38 with the caller's map.
	 */
	public void submitForm38(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_38, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_39; the caller owns the map, and this method neither copies nor clears
	 * it.
	 */
	public void submitForm39(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_39, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_40 and builds a new request on every call.
	 */
	public void submitForm40(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_40, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_41 with ufList as the complete field set.
	 */
	public void submitForm41(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_41, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Sends the single key "prId" to REQUEST_BY_PR_ID; other fields cannot be added without
	 * changing this method.
	 */
	public void requestByPrId(String prId, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.REQUEST_BY_PR_ID, "post");
		request.setParam("prId", prId);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_42 through the standard sequence.
	 */
	public void submitForm42(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_42, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_43; the map goes out unchecked.
	 */
	public void submitForm43(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_43, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_44 and returns before any response arrives.
	 */
	public void submitForm44(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_44, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_45 with the caller-supplied fields.
	 */
	public void submitForm45(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_45, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_46; the outcome reaches the caller only through callback.
	 */
	public void submitForm46(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_46, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_47 using setParams with the whole map.
	 */
	public void submitForm47(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_47, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_48; prepare sees the request only after its fields are set.
	 */
	public void submitForm48(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_48, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_49 and keeps no reference to the started task.
	 */
	public void submitForm49(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_49, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_50, the form method just before requestById.
	 */
	public void submitForm50(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_50, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Sends the generic key "id" to REQUEST_BY_ID; unlike its siblings the key names no entity, so
	 * callers must know which record type this endpoint reads.
	 */
	public void requestById(String id, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.REQUEST_BY_ID, "post");
		request.setParam("id", id);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_51 with ufList.
	 */
	public void submitForm51(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_51, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Sends the single key "rsId" to REQUEST_BY_RS_ID. It differs from requestByCiRsId in both key
	 * and constant.
	 */
	public void requestByRsId(String rsId, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.REQUEST_BY_RS_ID, "post");
		request.setParam("rsId", rsId);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_52 through the standard sequence.
	 */
	public void submitForm52(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_52, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_53; the map is posted as it stands.
	 */
	public void submitForm53(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_53, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_54 and returns straight after starting the task.
	 */
	public void submitForm54(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_54, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_55 with the caller's fields.
	 */
	public void submitForm55(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_55, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_56; one call gives one request and one callback result.
	 */
	public void submitForm56(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_56, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_57 with ufList passed to setParams.
	 */
	public void submitForm57(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_57, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_58; nothing is validated locally.
	 */
	public void submitForm58(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_58, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_59 using the shared four-step order.
	 */
	public void submitForm59(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_59, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_60 with the whole map as parameters.
	 */
	public void submitForm60(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_60, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_61; results come back only through callback.
	 */
	public void submitForm61(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_61, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_62 and creates a new request each call.
	 */
	public void submitForm62(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_62, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_63 with the caller's map.
	 */
	public void submitForm63(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_63, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_64, just before requestByDrIdAlt.
	 */
	public void submitForm64(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_64, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Sends the same "drId" key as requestByDrId, but to REQUEST_BY_DR_ID_ALT; the two methods
	 * differ only in this constant.
	 */
	public void requestByDrIdAlt(String drId, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.REQUEST_BY_DR_ID_ALT, "post");
		request.setParam("drId", drId);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

	/**
	 * Targets SUBMIT_FORM_65, the last numbered form method; the methods after it are named after
	 * their endpoints.
	 */
	public void submitForm65(Map<String, String> ufList, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_65, "post");
		request.setParams(ufList);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

    // 以下接口的地址见 ApiUrls 中同名常量
    public void addAids(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.ADD_AIDS, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to ADD_CORRECT. From here on the map parameter is called params rather than
     * ufList, but it is handled the same way.
     */
    public void addCorrect(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.ADD_CORRECT, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts to ADD_CORRECT_PERSON, a separate constant from ADD_CORRECT, so the two add calls are
     * not interchangeable.
     */
    public void addCorrectPerson(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.ADD_CORRECT_PERSON, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to ADD_CULT; every record field must already be in the map.
     */
    public void addCult(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.ADD_CULT, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to ADD_DANGER_WORKER; updateDangerWorker and deleteDangerWorker use their own
     * constants for the other operations.
     */
    public void addDangerWorker(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.ADD_DANGER_WORKER, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to ADD_HELP_PERSON; updates go through updateHelpPerson.
     */
    public void addHelpPerson(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.ADD_HELP_PERSON, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to ADD_HELP_VISIT_RECORD, building a new request for every record added.
     */
    public void addHelpVisitRecord(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.ADD_HELP_VISIT_RECORD, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to ADD_RELEASE. ADD_RELEASE_DEF and ADD_RELEASE_JX are separate constants with
     * their own methods.
     */
    public void addRelease(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.ADD_RELEASE, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to ADD_RELEASE_DEF; saveReleaseDef uses SAVE_RELEASE_DEF, a different constant.
     */
    public void addReleaseDef(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.ADD_RELEASE_DEF, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to ADD_RELEASE_JX.
     */
    public void addReleaseJx(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.ADD_RELEASE_JX, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to ADD_YOUTH; saveYouth targets SAVE_YOUTH instead.
     */
    public void addYouth(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.ADD_YOUTH, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Sends params to CHECK_CORRECT_EXISTS. Any existence answer comes only through callback,
     * since the method returns void.
     */
    public void checkCorrectExists(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.CHECK_CORRECT_EXISTS, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Sends params to CHECK_CORRECT_PERSON_EXISTS, separate from CHECK_CORRECT_EXISTS above.
     */
    public void checkCorrectPersonExists(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.CHECK_CORRECT_PERSON_EXISTS, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Sends params to CHECK_CULT_EXISTS; the lookup fields come entirely from the map.
     */
    public void checkCultExists(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.CHECK_CULT_EXISTS, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Sends params to CHECK_DANGER_WORKER_EXISTS.
     */
    public void checkDangerWorkerExists(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.CHECK_DANGER_WORKER_EXISTS, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Sends params to CHECK_DRUG_LABEL_EXISTS.
     */
    public void checkDrugLabelExists(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.CHECK_DRUG_LABEL_EXISTS, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Sends params to CHECK_DRUG_PERSON_EXISTS.
     */
    public void checkDrugPersonExists(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.CHECK_DRUG_PERSON_EXISTS, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Differs from checkPersonExists only in its constant, CHECK_PERSON_EXIST. The names are one
     * letter apart, so confirm which endpoint is meant before calling or renaming either method.
     */
    public void checkPersonExist(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.CHECK_PERSON_EXIST, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Uses CHECK_PERSON_EXISTS, not the CHECK_PERSON_EXIST used by checkPersonExist just above.
     */
    public void checkPersonExists(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.CHECK_PERSON_EXISTS, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Sends params to CHECK_RELEASE_DEF_EXISTS.
     */
    public void checkReleaseDefExists(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.CHECK_RELEASE_DEF_EXISTS, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Sends params to CHECK_RELEASE_EXISTS.
     */
    public void checkReleaseExists(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.CHECK_RELEASE_EXISTS, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Sends params to CHECK_RELEASE_JX_EXISTS.
     */
    public void checkReleaseJxExists(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.CHECK_RELEASE_JX_EXISTS, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Sends params to CHECK_RESIDENT_EXISTS.
     */
    public void checkResidentExists(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.CHECK_RESIDENT_EXISTS, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to DELETE_AIDS. The map is the only thing naming the record to remove, and
     * nothing here asks for confirmation.
     */
    public void deleteAids(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.DELETE_AIDS, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to DELETE_CORRECT; the record key must be in the map.
     */
    public void deleteCorrect(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.DELETE_CORRECT, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to DELETE_DANGER_WORKER.
     */
    public void deleteDangerWorker(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.DELETE_DANGER_WORKER, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to DELETE_DRUG.
     */
    public void deleteDrug(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.DELETE_DRUG, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to DELETE_OTHER.
     */
    public void deleteOther(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.DELETE_OTHER, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to DELETE_PETITION.
     */
    public void deletePetition(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.DELETE_PETITION, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to DELETE_RELEASE.
     */
    public void deleteRelease(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.DELETE_RELEASE, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to DELETE_SM_ILLNESS.
     */
    public void deleteSmIllness(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.DELETE_SM_ILLNESS, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to GET_CATA_LOG. Reads use POST here too, like every other call.
     */
    public void getCataLog(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.GET_CATA_LOG, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to GET_CORRECT_LIST. Any filter or paging fields must be put in the map by the
     * caller.
     */
    public void getCorrectList(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.GET_CORRECT_LIST, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to GET_OTHER_LIST.
     */
    public void getOtherList(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.GET_OTHER_LIST, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to GET_POPULATION_DETAIL.
     */
    public void getPopulationDetail(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.GET_POPULATION_DETAIL, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to GET_VISIT_ARRANGE.
     */
    public void getVisitArrange(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.GET_VISIT_ARRANGE, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Unlike its neighbours, this method uses the constant REQUEST_API_GET_VISIT_LIST, not one
     * named after the method, so look up that name in ApiUrls to find this endpoint.
     */
    public void getVisitList(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.REQUEST_API_GET_VISIT_LIST, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to GET_VISIT_RECORD_DETAIL.
     */
    public void getVisitRecordDetail(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.GET_VISIT_RECORD_DETAIL, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to GET_VISIT_RECORD_LIST.
     */
    public void getVisitRecordList(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.GET_VISIT_RECORD_LIST, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to LOAD_DRUG_GS_DICT.
     */
    public void loadDrugGsDict(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.LOAD_DRUG_GS_DICT, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to LOAD_RELEASE_LIST.
     */
    public void loadReleaseList(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.LOAD_RELEASE_LIST, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to QUERY_AIDS_LIST.
     */
    public void queryAidsList(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_AIDS_LIST, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to QUERY_DANGER_WORKER_LIST.
     */
    public void queryDangerWorkerList(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_DANGER_WORKER_LIST, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to QUERY_DRUG_LIST.
     */
    public void queryDrugList(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_DRUG_LIST, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to QUERY_SM_ILLNESS_LIST.
     */
    public void querySmIllnessList(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_SM_ILLNESS_LIST, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to QUERY_PERSONS.
     */
    public void queryPersons(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_PERSONS, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to QUERY_PETITION_LIST.
     */
    public void queryPetitionList(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_PETITION_LIST, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to SAVE_CORRECT_PERSON, separate from ADD_CORRECT_PERSON used by
     * addCorrectPerson.
     */
    public void saveCorrectPerson(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.SAVE_CORRECT_PERSON, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to SAVE_DRUG_GS.
     */
    public void saveDrugGs(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.SAVE_DRUG_GS, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to SAVE_DRUG_INFO; updateDrugInfo uses UPDATE_DRUG_INFO instead.
     */
    public void saveDrugInfo(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.SAVE_DRUG_INFO, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to SAVE_DRUG_PERSON.
     */
    public void saveDrugPerson(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.SAVE_DRUG_PERSON, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to SAVE_OTHER_PERSON; updateOther uses UPDATE_OTHER.
     */
    public void saveOtherPerson(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.SAVE_OTHER_PERSON, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to SAVE_RELEASE_DEF.
     */
    public void saveReleaseDef(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.SAVE_RELEASE_DEF, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to SAVE_YOUTH.
     */
    public void saveYouth(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.SAVE_YOUTH, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to UPDATE_AIDS; the map must identify the record as well as carry the new
     * values.
     */
    public void updateAids(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.UPDATE_AIDS, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to UPDATE_CORRECT_INFO.
     */
    public void updateCorrectInfo(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.UPDATE_CORRECT_INFO, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to UPDATE_DANGER_WORKER.
     */
    public void updateDangerWorker(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.UPDATE_DANGER_WORKER, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to UPDATE_DRUG_INFO.
     */
    public void updateDrugInfo(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.UPDATE_DRUG_INFO, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to UPDATE_HELP_PERSON.
     */
    public void updateHelpPerson(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.UPDATE_HELP_PERSON, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to UPDATE_OTHER.
     */
    public void updateOther(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.UPDATE_OTHER, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to UPDATE_PETITION.
     */
    public void updatePetition(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.UPDATE_PETITION, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Posts params to UPDATE_RELEASED_PERSON. It is the last endpoint method and follows the same
     * construct, set, prepare, start order as all the others.
     */
    public void updateReleasedPerson(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.UPDATE_RELEASED_PERSON, "post");
        request.setParams(params);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }
}

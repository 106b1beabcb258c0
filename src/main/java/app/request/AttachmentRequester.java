/*
 * Builds and starts server requests for attachment, participant, task and file endpoints, one
 * public method per ApiConfig constant. Almost every method takes the same path: it creates an
 * ApiRequest for the endpoint and copies in the caller's map or single value. It then appends
 * session user info from the inherited context through UserParams.putUserInfo, and hands the
 * request and presenter to the inherited startTask. Most start the result with doRequest(), a
 * group runs it with executeOnExecutor on AsyncTask.THREAD_POOL_EXECUTOR, and uploadFiles uses its
 * own UploadTask. The class declares no fields, and each call builds a fresh request.
 */
package app.request;

import app.async.TaskManager;
import app.session.UserParams;
import app.wisdom.ApiConfig;
import api.ApiRequest;
import task.ContactMultiPresenter;
import net.rallalin.UploadTask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Some method names differ only in letter case, such as sendFc and sendFC or sendFb and sendFB.
 * Java treats these as separate methods aimed at different ApiConfig constants, so check the exact
 * spelling before calling or changing one.
 */
public class AttachmentRequester extends TaskManager {

	/**
	 * The context passed here is read back in every method as the inherited context field for
	 * putUserInfo. Here it is used without the Activity cast that TaskRequester applies.
	 */
	public AttachmentRequester(Context context) {
		super(context);
	}

	/**
	 * This is the shape of most map senders below: the caller's entries go in first, user info is
	 * appended after them, and the task is started at once with doRequest().
	 */
	public void sendEz(ContactMultiPresenter presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_EZ);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendEa(ContactMultiPresenter presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_EA);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendPk(ContactMultiPresenter presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_PK);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	/**
	 * This follows the same steps as sendEz, and only the endpoint constant differs.
	 */
	public void sendPl(ContactMultiPresenter presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_PL);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	/**
	 * Each id becomes its own addParam call under the same key attachmentId, in list order. For
	 * example, ids [a, b] make two calls, after the caller's map entries and before user info. An
	 * empty list adds no attachmentId at all.
	 */
	public void sendAttachmentsEb(ContactMultiPresenter presenter,
			Map<String, String> methodParams, List<String> attachIds) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_ATTACHMENTS_EB);
		request.putParams(methodParams);
		// The size check only skips an empty list and does not guard against null. A null
		// attachIds throws NullPointerException here, before any task is started.
		if (attachIds.size() > 0)
			for (String attachId : attachIds) {
				request.addParam("attachmentId", attachId);
			}
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	/**
	 * This repeats the sendAttachmentsEb steps against SEND_ATTACHMENTS_EC, with the same rule
	 * that attachIds must not be null.
	 */
	public void sendAttachmentsEc(ContactMultiPresenter presenter,
			Map<String, String> methodParams, List<String> attachIds) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_ATTACHMENTS_EC);
		request.putParams(methodParams);
		if (attachIds.size() > 0)
			for (String attachId : attachIds) {
				request.addParam("attachmentId", attachId);
			}
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	/**
	 * Only the idStr value and the user info are sent. basestr goes through unencoded, unlike the
	 * URLEncoder-encoded values in sendParticipantFr.
	 */
	public void sendIdStr(String basestr, ContactMultiPresenter presenter) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_ID_STR);
		request.putParam("idStr", basestr);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	/**
	 * This method and the three attachment senders after it (Ee, Eg, Eh) repeat the Eb steps with
	 * their own endpoint. None of them accepts a null attachIds list, because size() is called
	 * first.
	 */
	public void sendAttachmentsEd(ContactMultiPresenter presenter,
			Map<String, String> methodParams, List<String> attachIds) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_ATTACHMENTS_ED);
		request.putParams(methodParams);
		if (attachIds.size() > 0)
			for (String attachId : attachIds) {
				request.addParam("attachmentId", attachId);
			}
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendAttachmentsEe(ContactMultiPresenter presenter,
			Map<String, String> methodParams, List<String> attachIds) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_ATTACHMENTS_EE);
		request.putParams(methodParams);
		if (attachIds.size() > 0)
			for (String attachId : attachIds) {
				request.addParam("attachmentId", attachId);
			}
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendAttachmentsEg(ContactMultiPresenter presenter,
			Map<String, String> methodParams, List<String> attachIds) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_ATTACHMENTS_EG);
		request.putParams(methodParams);
		if (attachIds.size() > 0)
			for (String attachId : attachIds) {
				request.addParam("attachmentId", attachId);
			}
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendAttachmentsEh(ContactMultiPresenter presenter,
			Map<String, String> methodParams, List<String> attachIds) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_ATTACHMENTS_EH);
		request.putParams(methodParams);
		if (attachIds.size() > 0)
			for (String attachId : attachIds) {
				request.addParam("attachmentId", attachId);
			}
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendEo(ContactMultiPresenter presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_EO);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendPt(ContactMultiPresenter presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_PT);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendEl(ContactMultiPresenter presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_EL);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendEm(ContactMultiPresenter presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_EM);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendEn(ContactMultiPresenter presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_EN);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendEs(ContactMultiPresenter presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_ES);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendEu(ContactMultiPresenter presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_EU);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	/**
	 * From here through sendAttachmentsFc, the task returned by startTask is launched with
	 * executeOnExecutor on AsyncTask.THREAD_POOL_EXECUTOR instead of doRequest(). sendFd, after
	 * them, returns to doRequest().
	 */
	public void sendEv(ContactMultiPresenter presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_EV);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		// The request is fully built before this call, so changing how the task is launched does
		// not change what the request carries.
		startTask(request, presenter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void sendFe(ContactMultiPresenter presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FE);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	public void sendFf(ContactMultiPresenter presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FF);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void sendEw(ContactMultiPresenter presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_EW);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	public void sendEx(ContactMultiPresenter presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_EX);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	public void sendFb(ContactMultiPresenter presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FB);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	public void sendFc(ContactMultiPresenter presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FC);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * This targets SEND_FC, the same endpoint as sendFc, and differs only by adding attachment
	 * ids. A null attachIds is allowed here and adds nothing, because the null check runs before
	 * size().
	 */
	public void sendAttachmentsFc(ContactMultiPresenter presenter,
			Map<String, String> methodParams, List<String> attachIds) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FC);
		request.putParams(methodParams);
		if (attachIds!=null && attachIds.size() > 0)
			for (String attachId : attachIds) {
				request.addParam("attachmentId", attachId);
			}
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * sendFd uses SEND_FD with the caller's map. sendFD further down uses SEND_FD_ALT and sends no
	 * caller data.
	 */
	public void sendFd(ContactMultiPresenter presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FD);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}
	public void sendFg(ContactMultiPresenter presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FG);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}
	
	/**
	 * Like sendAttachmentsFc, this accepts a null or empty list and then adds no ids, but it
	 * starts the task with doRequest().
	 */
	public void sendAttachmentsFh(ContactMultiPresenter presenter,
			Map<String, String> methodParams, List<String> attachIds) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_ATTACHMENTS_FH);
		request.putParams(methodParams);
		if (attachIds != null && attachIds.size() > 0)
			for (String attachId : attachIds) {
				request.addParam("attachmentId", attachId);
			}
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	/**
	 * The fileId is the only caller value. sendEp also sends a fileId, but to SEND_EP and with the
	 * presenter as its second argument.
	 */
	public void sendFileId(ContactMultiPresenter presenter, String fid) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FILE_ID);
		request.putParam("fileId", fid);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	/**
	 * This uses SEND_MV_ALT, not the SEND_MV that TaskRequester.sendMv targets, so the two similar
	 * names reach different endpoints.
	 */
	public void sendMV(ContactMultiPresenter presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_MV_ALT);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	/**
	 * The File list is stored whole with putObject under files rather than turned into string
	 * params. This is the one method that bypasses startTask: the request goes straight to a new
	 * UploadTask started with execute(), and the presenter is reached only through that task.
	 */
	public void uploadFiles(ContactMultiPresenter presenter,
			Map<String, String> methodParams, List<File> files) {
		ApiRequest request = new ApiRequest(ApiConfig.UPLOAD_FILES);
		request.putParams(methodParams);
		request.putObject("files", files);
		UserParams.putUserInfo(request, context);
		new UploadTask(request, presenter).execute();
	}

	public void sendFj(ContactMultiPresenter presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FJ);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendFk(ContactMultiPresenter presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FK);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	/**
	 * The sendPost methods pass post as a second ApiRequest constructor argument, which the other
	 * senders here never do. Their parameter order is map or value first and presenter second.
	 */
	public void sendPostIL(Map<String, String> parames,
			ContactMultiPresenter presenter) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_POST_IL,
				"post");
		request.putParams(parames);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	/**
	 * This is like sendPostIL but carries only a taskId. sendPostIQ below has the same shape
	 * against SEND_POST_IQ.
	 */
	public void sendPostTaskId(String taskId, ContactMultiPresenter presenter) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_POST_TASK_ID,
				"post");
		request.putParam("taskId", taskId);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendPostIN(Map<String, String> parames,
			ContactMultiPresenter presenter) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_POST_IN,
				"post");
		request.putParams(parames);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendPostIO(Map<String, String> parames,
			ContactMultiPresenter presenter) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_POST_IO,
				"post");
		request.putParams(parames);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendPostIP(Map<String, String> parames,
			ContactMultiPresenter presenter) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_POST_IP,
				"post");
		request.putParams(parames);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendPostFo(Map<String, String> parames,
			ContactMultiPresenter presenter) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_POST_FO,
				"post");
		request.putParams(parames);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendFl(ContactMultiPresenter presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FL);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendFm(ContactMultiPresenter presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FM);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendTypeValue(ContactMultiPresenter presenter, String typeValue) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_TYPE_VALUE);
		request.putParam("typeValue", typeValue);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendFp(ContactMultiPresenter presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FP);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	/**
	 * Unlike the other map senders, this method does not copy the map with putParams. Only
	 * participantUrl, participant and participantParam are read, and each is URL-encoded as UTF-8
	 * before being added, so any other entry in methodParams is left out. For example, a value a
	 * b/c is added as a+b%2Fc.
	 */
	@SuppressLint("NewApi")
	public void sendParticipantFr(ContactMultiPresenter presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_PARTICIPANT_FR);
		// If a key is missing, encode(null) throws NullPointerException. The exception is logged
		// and rethrown, so no request is sent.
		try {
			System.out.println("aaa:"+Base64.encodeToString("aaa".getBytes(), Base64.DEFAULT));
			// Values are added in the order participantUrl, participant, participantParam. A
			// missing participant therefore stops after participantUrl has been added.
			request.putParam("participantUrl",URLEncoder.encode(methodParams.get("participantUrl"),"UTF-8"));
			request.putParam("participant",URLEncoder.encode(methodParams.get("participant"),"UTF-8"));
			request.putParam("participantParam",URLEncoder.encode(methodParams.get("participantParam"),"UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			// Catching Exception also covers the checked UnsupportedEncodingException that encode
			// declares, so the method needs no throws clause. Callers get an unchecked
			// IllegalArgumentException whose cause is the original exception.
			throw new IllegalArgumentException(e);
		}
		
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	/**
	 * The taskId-only senders (sendFq, sendFu, sendFw, sendFy, sendFC, sendFI, sendFB) each put
	 * their value under taskId against their own endpoint, sent as given and without encoding.
	 */
	public void sendFq(ContactMultiPresenter presenter, String taskId) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FQ);
		request.putParam("taskId", taskId);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	/**
	 * Every attribute is URL-encoded and added under the same key attributes, in list order and
	 * after the encoded participantUrl. For example, [x y, z] makes two addParam calls with x+y
	 * and z. An empty list sends only participantUrl.
	 */
	public void sendAttributesFs(ContactMultiPresenter presenter,
			String participantUrl, List<String> attributes) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_ATTRIBUTES_FS);
		
		// A null participantUrl skips every attribute. A null list or a null entry stops after
		// what was already added. In either case the exception is logged and rethrown, and no
		// request goes out.
		try {
			request.putParam("participantUrl",URLEncoder.encode(participantUrl,"UTF-8"));
			for (String attribute : attributes) {
				request.addParam("attributes", URLEncoder.encode(attribute,"UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException(e);
		}
		
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendFt(ContactMultiPresenter presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FT);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	/**
	 * The parameter is named taskParams, but its value is sent under taskId, the same key sendFq
	 * uses.
	 */
	public void sendFu(ContactMultiPresenter presenter, String taskParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FU);
		request.putParam("taskId", taskParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendFv(ContactMultiPresenter presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FV);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendPostIQ(String taskId, ContactMultiPresenter presenter) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_POST_IQ,
				"post");
		request.putParam("taskId", taskId);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendFw(ContactMultiPresenter presenter, String taskId) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FW);
		request.putParam("taskId", taskId);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendFx(ContactMultiPresenter presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FX);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendFA(ContactMultiPresenter presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FA);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendFy(ContactMultiPresenter presenter, String taskId) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FY);
		request.putParam("taskId", taskId);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	/**
	 * This is separate from sendFc: it takes one taskId and targets SEND_FC_TASK_ID.
	 */
	public void sendFC(ContactMultiPresenter presenter, String taskId) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FC_TASK_ID);
		request.putParam("taskId", taskId);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendFz(ContactMultiPresenter presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FZ);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	/**
	 * This takes the taskId before the presenter, the reverse of sendFq and sendFw. It targets
	 * SEND_FB_ALT rather than the SEND_FB that sendFb uses.
	 */
	public void sendFB(String taskId, ContactMultiPresenter presenter) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FB_ALT);
		request.putParam("taskId", taskId);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	/**
	 * sendFR, sendFS and sendFD send no caller data, so their request carries only what
	 * putUserInfo adds.
	 */
	public void sendFR(ContactMultiPresenter presenter) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FR);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendFS(ContactMultiPresenter presenter) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FS);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	/**
	 * The content is sent under the key conetnet exactly as spelled, so changing that string
	 * changes the key the request carries.
	 */
	public void sendFT(ContactMultiPresenter presenter, String content) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FT_ALT);
		request.putParam("conetnet", content);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	/**
	 * The suggestId is the only caller value. This is a different method from sendFu, which sends
	 * a taskId to SEND_FU.
	 */
	public void sendFU(ContactMultiPresenter presenter, String suggestId) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FU_ALT);
		request.putParam("suggestId", suggestId);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendFD(ContactMultiPresenter presenter) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FD_ALT);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendFE(ContactMultiPresenter presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FE_ALT);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	/**
	 * sendFF, sendFG, sendFH and sendFJ take the map first and the presenter second, unlike
	 * sendFf, sendFg and sendFj, which take the presenter first. sendFF, sendFG and sendFJ also
	 * target _ALT constants distinct from those of their lower-case twins.
	 */
	public void sendFF(Map<String, String> methodParams,
			ContactMultiPresenter presetner) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FF_ALT);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presetner).doRequest();
	}

	public void sendFG(Map<String, String> methodParams,
			ContactMultiPresenter presetner) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FG_ALT);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presetner).doRequest();
	}

	public void sendFH(Map<String, String> methodParams,
			ContactMultiPresenter presetner) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FH);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presetner).doRequest();
	}

	public void sendFI(ContactMultiPresenter presetner, String taskId) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FI);
		request.putParam("taskId", taskId);
		UserParams.putUserInfo(request, context);
		startTask(request, presetner).doRequest();
	}

	public void sendFJ(Map<String, String> methodParams,
			ContactMultiPresenter presetner) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FJ_ALT);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presetner).doRequest();
	}

	/**
	 * This takes the fileId before the presenter, and sendEq and sendEr below likewise put the map
	 * first.
	 */
	public void sendEp(String fileId, ContactMultiPresenter presenter) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_EP);
		request.putParam("fileId", fileId);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendEq(Map<String, String> methodParams,
			ContactMultiPresenter presenter) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_EQ);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendEr(Map<String, String> methodParams,
			ContactMultiPresenter presenter) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_ER);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	/**
	 * Like sendAttachmentsEb, this calls size() with no null check, so attachIds must not be null.
	 * It targets SEND_ATTACHMENTS_JJ_ALT.
	 */
	public void sendAttachmentsJj(ContactMultiPresenter presenter,
			Map<String, String> methodParams, List<String> attachIds) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_ATTACHMENTS_JJ_ALT);
		request.putParams(methodParams);
		if (attachIds.size() > 0)
			for (String attachId : attachIds) {
				request.addParam("attachmentId", attachId);
			}
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

}

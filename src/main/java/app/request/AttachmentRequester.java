package app.request;

import app.async.TaskManager;
import app.session.UserParams;
import app.wisdom.ApiConfig;
import api.ApiRequest;
import net.rallalin.ResultCallback;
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
 * Passes the context straight to UserParams, so any Context works here, not only an Activity.
 * Method parameters are put before user info, which is the reverse of TaskRequester. Most calls go
 * through doRequest. sendEv, sendFe, sendFf, sendEw, sendEx, sendFb, sendFc and sendAttachmentsFc
 * run on AsyncTask's thread pool instead.
 */
public class AttachmentRequester extends TaskManager {

	public AttachmentRequester(Context context) {
		super(context);
	}

	public void sendEz(ResultCallback presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_EZ);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendEa(ResultCallback presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_EA);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendPk(ResultCallback presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_PK);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendPl(ResultCallback presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_PL);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	/**
	 * Adds each id as a repeated "attachmentId" parameter after the method parameters. attachIds
	 * must not be null, because size() on null throws NullPointerException. An empty list adds no
	 * ids.
	 */
	public void sendAttachmentsEb(ResultCallback presenter,
			Map<String, String> methodParams, List<String> attachIds) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_ATTACHMENTS_EB);
		request.putParams(methodParams);
		if (attachIds.size() > 0)
			for (String attachId : attachIds) {
				request.addParam("attachmentId", attachId);
			}
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendAttachmentsEc(ResultCallback presenter,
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
	 * basestr is sent under the key "idStr".
	 */
	public void sendIdStr(String basestr, ResultCallback presenter) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_ID_STR);
		request.putParam("idStr", basestr);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	/**
	 * attachIds must be non-null, as in sendAttachmentsEb.
	 */
	public void sendAttachmentsEd(ResultCallback presenter,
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

	/**
	 * attachIds must be non-null, as in sendAttachmentsEb.
	 */
	public void sendAttachmentsEe(ResultCallback presenter,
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

	/**
	 * attachIds must be non-null, as in sendAttachmentsEb.
	 */
	public void sendAttachmentsEg(ResultCallback presenter,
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

	/**
	 * attachIds must be non-null, as in sendAttachmentsEb.
	 */
	public void sendAttachmentsEh(ResultCallback presenter,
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

	public void sendEo(ResultCallback presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_EO);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendPt(ResultCallback presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_PT);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendEl(ResultCallback presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_EL);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendEm(ResultCallback presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_EM);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendEn(ResultCallback presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_EN);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendEs(ResultCallback presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_ES);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendEu(ResultCallback presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_EU);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendEv(ResultCallback presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_EV);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		// AsyncTask.THREAD_POOL_EXECUTOR lets this task run alongside other tasks on that shared
		// pool.
		startTask(request, presenter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void sendFe(ResultCallback presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FE);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	public void sendFf(ResultCallback presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FF);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void sendEw(ResultCallback presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_EW);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	public void sendEx(ResultCallback presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_EX);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	public void sendFb(ResultCallback presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FB);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	public void sendFc(ResultCallback presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FC);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Shares the SEND_FC endpoint with sendFc and also adds attachment ids. Unlike most attachment
	 * senders here, it accepts a null list and adds no ids in that case.
	 */
	public void sendAttachmentsFc(ResultCallback presenter,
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
	
	public void sendFd(ResultCallback presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FD);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}
	public void sendFg(ResultCallback presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FG);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}
	
	/**
	 * Accepts a null attachIds list, which adds no ids.
	 */
	public void sendAttachmentsFh(ResultCallback presenter,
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
	 * fid is sent under the key "fileId".
	 */
	public void sendFileId(ResultCallback presenter, String fid) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FILE_ID);
		request.putParam("fileId", fid);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendMV(ResultCallback presenter,
			Map<String, String> methodParams) {
		// Uses endpoint SEND_MV_ALT, not the SEND_MV used by TaskRequester.sendMv.
		ApiRequest request = new ApiRequest(ApiConfig.SEND_MV_ALT);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	/**
	 * Runs a new UploadTask directly instead of going through startTask. The File list travels as
	 * an object under "files" rather than as string parameters.
	 */
	public void uploadFiles(ResultCallback presenter,
			Map<String, String> methodParams, List<File> files) {
		ApiRequest request = new ApiRequest(ApiConfig.UPLOAD_FILES);
		request.putParams(methodParams);
		request.putObject("files", files);
		UserParams.putUserInfo(request, context);
		new UploadTask(request, presenter).execute();
	}

	public void sendFj(ResultCallback presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FJ);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendFk(ResultCallback presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FK);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	/**
	 * The sendPost methods pass "post" as a second ApiRequest argument; the other methods use the
	 * one-argument constructor.
	 */
	public void sendPostIL(Map<String, String> parames,
			ResultCallback presenter) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_POST_IL,
				"post");
		request.putParams(parames);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendPostTaskId(String taskId, ResultCallback presenter) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_POST_TASK_ID,
				"post");
		request.putParam("taskId", taskId);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendPostIN(Map<String, String> parames,
			ResultCallback presenter) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_POST_IN,
				"post");
		request.putParams(parames);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendPostIO(Map<String, String> parames,
			ResultCallback presenter) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_POST_IO,
				"post");
		request.putParams(parames);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendPostIP(Map<String, String> parames,
			ResultCallback presenter) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_POST_IP,
				"post");
		request.putParams(parames);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendPostFo(Map<String, String> parames,
			ResultCallback presenter) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_POST_FO,
				"post");
		request.putParams(parames);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendFl(ResultCallback presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FL);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendFm(ResultCallback presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FM);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendTypeValue(ResultCallback presenter, String typeValue) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_TYPE_VALUE);
		request.putParam("typeValue", typeValue);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendFp(ResultCallback presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FP);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	/**
	 * Each value is URL-encoded as UTF-8 before it is added. Lint NewApi warnings are suppressed
	 * for this method.
	 */
	@SuppressLint("NewApi")
	public void sendParticipantFr(ResultCallback presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_PARTICIPANT_FR);
		// If a key is missing, encode(null) throws NullPointerException. The exception is only
		// logged, the remaining values are skipped, and the request is still sent with whatever
		// was added.
		try {
			System.out.println("aaa:"+Base64.encodeToString("aaa".getBytes(), Base64.DEFAULT));
			// Values are added in the order participantUrl, participant, participantParam. A
			// missing participant therefore leaves only participantUrl in the request.
			request.putParam("participantUrl",URLEncoder.encode(methodParams.get("participantUrl"),"UTF-8"));
			request.putParam("participant",URLEncoder.encode(methodParams.get("participant"),"UTF-8"));
			request.putParam("participantParam",URLEncoder.encode(methodParams.get("participantParam"),"UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendFq(ResultCallback presenter, String taskId) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FQ);
		request.putParam("taskId", taskId);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	/**
	 * Sends participantUrl once and each attribute as a repeated "attributes" parameter, all
	 * URL-encoded as UTF-8.
	 */
	public void sendAttributesFs(ResultCallback presenter,
			String participantUrl, List<String> attributes) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_ATTRIBUTES_FS);
		
		// A null participantUrl skips every attribute. A null list or a null entry stops after
		// what was already added. In either case the exception is only logged and the request
		// still goes out.
		try {
			request.putParam("participantUrl",URLEncoder.encode(participantUrl,"UTF-8"));
			for (String attribute : attributes) {
				request.addParam("attributes", URLEncoder.encode(attribute,"UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendFt(ResultCallback presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FT);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	/**
	 * taskParams is sent under the key "taskId".
	 */
	public void sendFu(ResultCallback presenter, String taskParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FU);
		request.putParam("taskId", taskParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendFv(ResultCallback presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FV);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendPostIQ(String taskId, ResultCallback presenter) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_POST_IQ,
				"post");
		request.putParam("taskId", taskId);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendFw(ResultCallback presenter, String taskId) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FW);
		request.putParam("taskId", taskId);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendFx(ResultCallback presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FX);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendFA(ResultCallback presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FA);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendFy(ResultCallback presenter, String taskId) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FY);
		request.putParam("taskId", taskId);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendFC(ResultCallback presenter, String taskId) {
		// Uses SEND_FC_TASK_ID, separate from the SEND_FC endpoint used by sendFc.
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FC_TASK_ID);
		request.putParam("taskId", taskId);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendFz(ResultCallback presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FZ);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendFB(String taskId, ResultCallback presenter) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FB_ALT);
		request.putParam("taskId", taskId);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	/**
	 * Sends only user info, with no other parameters.
	 */
	public void sendFR(ResultCallback presenter) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FR);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendFS(ResultCallback presenter) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FS);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendFT(ResultCallback presenter, String content) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FT_ALT);
		// content is sent under the key "conetnet" exactly as spelled.
		request.putParam("conetnet", content);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendFU(ResultCallback presenter, String suggestId) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FU_ALT);
		request.putParam("suggestId", suggestId);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendFD(ResultCallback presenter) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FD_ALT);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendFE(ResultCallback presenter,
			Map<String, String> methodParams) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FE_ALT);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	/**
	 * Takes (map, presenter), the reverse argument order of sendFE just above.
	 */
	public void sendFF(Map<String, String> methodParams,
			ResultCallback presetner) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FF_ALT);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presetner).doRequest();
	}

	public void sendFG(Map<String, String> methodParams,
			ResultCallback presetner) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FG_ALT);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presetner).doRequest();
	}

	public void sendFH(Map<String, String> methodParams,
			ResultCallback presetner) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FH);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presetner).doRequest();
	}

	public void sendFI(ResultCallback presetner, String taskId) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FI);
		request.putParam("taskId", taskId);
		UserParams.putUserInfo(request, context);
		startTask(request, presetner).doRequest();
	}

	public void sendFJ(Map<String, String> methodParams,
			ResultCallback presetner) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_FJ_ALT);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presetner).doRequest();
	}

	public void sendEp(String fileId, ResultCallback presenter) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_EP);
		request.putParam("fileId", fileId);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendEq(Map<String, String> methodParams,
			ResultCallback presenter) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_EQ);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	public void sendEr(Map<String, String> methodParams,
			ResultCallback presenter) {
		ApiRequest request = new ApiRequest(ApiConfig.SEND_ER);
		request.putParams(methodParams);
		UserParams.putUserInfo(request, context);
		startTask(request, presenter).doRequest();
	}

	/**
	 * Uses SEND_ATTACHMENTS_JJ_ALT. attachIds must be non-null, as in sendAttachmentsEb.
	 */
	public void sendAttachmentsJj(ResultCallback presenter,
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

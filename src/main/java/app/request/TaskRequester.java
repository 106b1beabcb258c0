/*
 * Sends map-based requests to fixed or chosen URLs, mostly by delegating to sendToUrl with an
 * ApiConfig constant. sendToUrl builds an ApiRequest for the URL and adds user info with the
 * inherited context cast to Activity. It then copies in the caller's map and starts the startTask
 * result with doRequest(). A few methods choose the URL at call time from a mode flag or a map
 * key, and the two upload variants first add repeated fileIds and delIds values.
 */
package app.request;

import app.async.TaskManager;
import app.session.UserParams;
import app.wisdom.ApiConfig;
import api.ApiRequest;
import task.ContactMultiPresenter;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.Map;

public class TaskRequester extends TaskManager {
	/**
	 * The context given here must be an Activity, because sendToUrl and both upload methods cast
	 * it. Any other Context fails with ClassCastException on the first request.
	 */
	public TaskRequester(Context context) {
		super(context);
	}

	public void sendPu(Map<String, String> parames,
			ContactMultiPresenter presenter) {
		sendToUrl(parames, presenter, ApiConfig.SEND_PU);
	}

	public void sendPv(Map<String, String> parames,
			ContactMultiPresenter presenter) {
		sendToUrl(parames, presenter, ApiConfig.SEND_PV);

	}

	public void sendPw(Map<String, String> parames,
			ContactMultiPresenter presenter) {
		sendToUrl(parames, presenter, ApiConfig.SEND_PW);
	}

	/**
	 * Only mode 0 selects SEND_MB, and every other value, such as 1 or -1, selects SEND_MA.
	 */
	public void sendByMode(Map<String, String> parames,
			ContactMultiPresenter presenter, int mode) {
		if (mode == 0)
			sendToUrl(parames, presenter, ApiConfig.SEND_MB);
		else
			sendToUrl(parames, presenter, ApiConfig.SEND_MA);
	}

	public void sendMc(Map<String, String> parames,
			ContactMultiPresenter presenter) {
		sendToUrl(parames, presenter, ApiConfig.SEND_MC);
	}

	public void sendPo(Map<String, String> parames,
			ContactMultiPresenter presenter) {
		sendToUrl(parames, presenter, ApiConfig.SEND_PO);
	}

	public void sendJt(Map<String, String> parames,
			ContactMultiPresenter presenter) {
		sendToUrl(parames, presenter, ApiConfig.SEND_JT);
	}

	public void sendMd(Map<String, String> parames,
			ContactMultiPresenter presenter) {
		sendToUrl(parames, presenter, ApiConfig.SEND_MD);
	}

	public void sendMf(Map<String, String> parames,
			ContactMultiPresenter presenter) {
		sendToUrl(parames, presenter, ApiConfig.SEND_MF);
	}

	public void sendMg(Map<String, String> parames,
			ContactMultiPresenter presenter) {
		sendToUrl(parames, presenter, ApiConfig.SEND_MG);
	}

	public void sendMh(Map<String, String> parames,
			ContactMultiPresenter presenter) {
		sendToUrl(parames, presenter, ApiConfig.SEND_MH);
	}

	public void sendMi(Map<String, String> parames,
			ContactMultiPresenter presenter) {
		sendToUrl(parames, presenter, ApiConfig.SEND_MI);
	}

	public void sendMj(Map<String, String> parames,
			ContactMultiPresenter presenter) {
		sendToUrl(parames, presenter, ApiConfig.SEND_MJ);
	}

	public void sendMp(Map<String, String> parames,
			ContactMultiPresenter presenter) {
		sendToUrl(parames, presenter, ApiConfig.SEND_MP);
	}

	/**
	 * Each id is added on its own under fileIds or delIds, with fileIds first. For example,
	 * fileIds [a, b] with delIds null make two fileIds calls and none for delIds. Null and empty
	 * lists are both skipped, and user info still goes in before params.
	 */
	public void uploadFileLists(Map<String, String> params,
			ContactMultiPresenter presenter, List<String> fileIds,
			List<String> delIds) {
		ApiRequest request = new ApiRequest(ApiConfig.UPLOAD_FILE_LISTS);
		if (fileIds != null && fileIds.size() > 0) {
			for (String fileId : fileIds) {
				request.addParam("fileIds", fileId);
			}
		}
		if (delIds != null && delIds.size() > 0) {
			for (String delId : delIds) {
				request.addParam("delIds", delId);
			}
		}
		UserParams.putUserInfo(request, (Activity) context);
		request.putParams(params);
		startTask(request, presenter).doRequest();
	}

	/**
	 * Only the presence of the mainUrl key matters, not its value. The key is removed from the
	 * caller's own map, which must therefore be mutable, and the removal stays visible to the
	 * caller after the call.
	 */
	public void sendMainUrlOrDefault(Map<String, String> parames,
			ContactMultiPresenter presenter) {
		if (parames.containsKey("mainUrl")) {
			parames.remove("mainUrl");
			sendToUrl(parames, presenter, ApiConfig.SEND_MAIN_URL);
		} else {
			sendToUrl(parames, presenter, ApiConfig.SEND_MAIN_URL_DEFAULT);
		}
	}

	public void sendMq(Map<String, String> parames,
			ContactMultiPresenter presenter) {
		sendToUrl(parames, presenter, ApiConfig.SEND_MQ);
	}

	/**
	 * Here the url entry's value is itself the target. The entry is not removed, so putParams in
	 * sendToUrl receives it along with the other entries.
	 */
	public void sendUrlOrDefault(Map<String, String> parames,
			ContactMultiPresenter presenter) {
		if (parames.containsKey("url")) {
			sendToUrl(parames, presenter, parames.get("url"));
		} else {
			sendToUrl(parames, presenter, ApiConfig.SEND_URL_DEFAULT);
		}
	}

	public void sendMs(Map<String, String> parames,
			ContactMultiPresenter presenter) {
		sendToUrl(parames, presenter, ApiConfig.SEND_MS);
	}

	public void sendMt(Map<String, String> parames,
			ContactMultiPresenter presenter) {
		sendToUrl(parames, presenter, ApiConfig.SEND_MT);
	}

	/**
	 * This repeats the uploadFileLists steps against UPLOAD_FILE_LISTS_ALT.
	 */
	public void uploadFileListsAlt(Map<String, String> params,
			ContactMultiPresenter presenter, List<String> fileIds,
			List<String> delIds) {
		ApiRequest request = new ApiRequest(ApiConfig.UPLOAD_FILE_LISTS_ALT);
		if (fileIds != null && fileIds.size() > 0) {
			for (String fileId : fileIds) {
				request.addParam("fileIds", fileId);
			}
		}
		if (delIds != null && delIds.size() > 0) {
			for (String delId : delIds) {
				request.addParam("delIds", delId);
			}
		}
		UserParams.putUserInfo(request, (Activity) context);
		request.putParams(params);
		startTask(request, presenter).doRequest();
	}
	
	/**
	 * This targets SEND_MV, whereas AttachmentRequester.sendMV uses SEND_MV_ALT.
	 */
	public void sendMv(Map<String, String> parames,
			ContactMultiPresenter presenter) {
		sendToUrl(parames, presenter, ApiConfig.SEND_MV);
	}

	public void sendMw(Map<String, String> parames,
			ContactMultiPresenter presenter) {
		sendToUrl(parames, presenter, ApiConfig.SEND_MW);
	}
	
	public void sendMx(Map<String, String> parames,
			ContactMultiPresenter presenter) {
		sendToUrl(parames, presenter, ApiConfig.SEND_MX);
	}

	public void sendMy(Map<String, String> parames,
			ContactMultiPresenter presenter) {
		sendToUrl(parames, presenter, ApiConfig.SEND_MY);
	}

	public void sendMz(Map<String, String> parames,
			ContactMultiPresenter presenter) {
		sendToUrl(parames, presenter, ApiConfig.SEND_MZ);
	}

	public void sendPD(Map<String, String> parames,
			ContactMultiPresenter presenter) {
		sendToUrl(parames, presenter, ApiConfig.SEND_PD);
	}
	
	public void sendPx(Map<String, String> parames,
			ContactMultiPresenter presenter) {
		sendToUrl(parames, presenter, ApiConfig.SEND_PX);
	}

	/**
	 * Any URL string can be passed here directly. The caller's map is added after user info, and
	 * the task is always started with doRequest().
	 */
	public void sendToUrl(Map<String, String> parames,
			ContactMultiPresenter presenter, String url) {
		ApiRequest request = new ApiRequest(url);
		UserParams.putUserInfo(request, (Activity) context);
		request.putParams(parames);
		startTask(request, presenter).doRequest();
	}

}

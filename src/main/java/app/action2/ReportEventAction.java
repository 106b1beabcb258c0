package app.action2;

import cn.welravia.common.base.BaseRunableAction;
import cn.welravia.common.base.ICallBack;
import cn.welravia.common.utils.HttpRequest;
import cn.welravia.common.utils.LogEx;

import app.config.ApiUrls;
import app.config.AppConstants;

/**
 * Reports an event to the server on a worker thread and answers through the callback with
 * successAction plus the response text, or failAction.
 */
public class ReportEventAction extends BaseRunableAction {
	public static String successAction = ReportEventAction.class.getName() + "_success";
	public static String failAction = ReportEventAction.class.getName() + "_fail";

	private String eventId;
	private String  username;
	private String  userId;	
	private String  tokenKey;
	private String  positionId;
	private String  orgCode;

	public ReportEventAction(ICallBack iCallBack) {
		super(iCallBack);
	}

	public void submitEvent( String eventId, String  username, String  userId, String  tokenKey, String  positionId, String  orgCode) {
		this.eventId = eventId;
		this.username = username;
		this.userId = userId;
		this.tokenKey = tokenKey;
		this.positionId = positionId;
		this.orgCode = orgCode;

		super.startThread();
	}

	@Override
	public void run() {
		try {
			HttpRequest hq  = AppConstants.httpRequest;
			// The request object is shared through AppConstants, so parameters left by an earlier
			// call are cleared before new ones are added.
			String resultStr;
			synchronized (hq) {
				hq.clearParameter();
				hq.addParameter("username", username);
				hq.addParameter("eventId", eventId);
				hq.addParameter("orgCode", orgCode);
				hq.addParameter("positionId", positionId);
				hq.addParameter("tokenKey", tokenKey);
				resultStr = hq.exePost(ApiUrls.REPORT_EVENT_URL);
			}

			// tokenKey is masked in this printed line and should stay masked if the log changes.
			System.out.println("请求url:" + ApiUrls.REPORT_EVENT_URL + "username=" + username + "&eventId=" + eventId + "&orgCode=" + orgCode + "&positionId=" + positionId + "&tokenKey=***");
			System.out.println("请求结果："+resultStr);

			callBack(successAction, resultStr);
		} catch (Exception localException) {
			LogEx.MsgException(this, localException);
			callBack(failAction);
		}
	}
}

package app.action2;

import android.content.Context;
import android.net.Uri;

import cn.welravia.common.base.BaseRunableAction;
import cn.welravia.common.base.ICallBack;
import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.common.utils.HttpRequest;
import cn.welravia.common.utils.LogEx;
import cn.welravia.wisdom.base.tools.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.config.ApiUrls;

/**
 * 文件上传类
 */
public class FileUploadAction extends BaseRunableAction {
	public final static String successAction = FileUploadAction.class.getName() + "_success";
	public final static String failAction = FileUploadAction.class.getName() + "_fail";
	public final static String cancelAction = FileUploadAction.class.getName() + "_cancel";
	public final static String submitAction = FileUploadAction.class.getName() + "_submit";
	public final static String submitFailAction = FileUploadAction.class.getName() + "_submit_fail";
	public final static int MODE_FIRST = 1;
	public final static int MODE_SECOND = 2;

	private Context context;
	private HttpRequest request = null;		//当前的上传请求

	private ArrayList<File> files;				//待上传的文件
	private ArrayList<File> pendingFiles = new ArrayList<File>();

	private int successCount = 0;				//文件上传成功个数
	private int failCount = 0;					//文件上传失败个数

	private String url;								//上传文件目标url
	private String orgCode;
	private String  positionId;
	private String  tokenKey;
	private String  userName;
	private String  userId;

	private ArrayList<File> failedFiles = new ArrayList<File>();
	private List<String> uploadedPaths = new ArrayList<String>();
	private int uploadMode;

	public FileUploadAction(ICallBack iCallBack) {
		super(iCallBack);
	}

	/**
	 * 开始上传文件
	 */
	public void startUpload( Context cx, ArrayList<File> fILs) {
		// The same orgCode, positionId and tokenKey go both into the URL query here and into the
		// form parameters in uploadFile.
		orgCode = AppContextUtil.getValue(cx, "rsOrgCode");
		positionId = AppContextUtil.getValue(cx, "positionId");
		tokenKey = AppContextUtil.getValue(cx, "tokenKey");
		files = fILs;
		context = cx;
		url = ApiUrls.FILE_UPLOAD_URL + "?orgCode=" + orgCode + "&positionId=" + positionId + "&tokenKey=" + Uri.encode(tokenKey);
		
		super.startThread();
	}

	@Override
	public void run() {
	   uploadAll();
	}

	/**
	 * 文件上传主逻辑
	 */
	private void uploadAll() {
		// Files are sent one per request in list order. Once canceled, each remaining file is
		// counted as failed without a request, so successCount plus failCount always equals
		// files.size().
		for (int i = 0; i < files.size(); i++) {
			File f = files.get(i);
			
			if (!isCanceled() && uploadFile(f)) {
				successCount += 1;
			} else {
				failCount += 1;
				failedFiles.add(f);
			}
		}
		
		// Exactly one of success or fail is reported. A cancel then also fires cancelAction
		// through callBackEnforce, after that result.
		if (failCount == 0)
			callBack(successAction, successCount, failedFiles, uploadedPaths);
		else
			callBack(failAction, successCount, failedFiles, uploadedPaths);

		if (isCanceled())
			callBackEnforce(cancelAction, successCount, failedFiles, uploadedPaths);
	}

	@Override
	public void cancleAction() {
		// request holds the upload in progress, so canceling aborts the running request as well as
		// marking the action canceled.
		if (request != null)
			request.cancelRequest();

		super.cancleAction();
	}

	/**
	 * 上传单个文件
	 */
	private boolean uploadFile(File file) {
		// pendingFiles is reused so that each request carries exactly one file.
		pendingFiles.clear();
		pendingFiles.add(file);
		// A new request per file, so cancelRequest only ever reaches the current upload.
		request = new HttpRequest();
		request.addParameter("orgCode", orgCode);
		request.addParameter("positionId", positionId);
		request.addParameter("tokenKey", tokenKey);

		try {
			Logger.debug(ApiUrls.FILE_UPLOAD_URL);
			String fileUploadResult = request.exePostFiles(url, pendingFiles);
			Logger.debug("fileUploadResult=" + fileUploadResult);
			JSONObject jsonObject = new JSONObject(fileUploadResult);
			// Only a flag of "succ" counts as success. Any other flag, a missing key or unparsable
			// JSON returns false and the file lands in failedFiles.
			String success = jsonObject.getString("flag");

			if (success.equals("succ")) {
				String filePath = jsonObject.getString("filePath");
				// Paths are added in success order, so indexes in uploadedPaths need not match
				// indexes in files.
				uploadedPaths.add(filePath);
				return true;
			}
		} catch (Exception e) {
			LogEx.MsgException(this, e);
		}

		return false;
	}
}

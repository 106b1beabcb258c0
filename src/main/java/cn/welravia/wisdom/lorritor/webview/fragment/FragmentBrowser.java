/*
 * Hosts a bridged WebView page in a fragment and answers the page's native requests. initViews
 * reads the title and URL from the host activity's intent, sets title bar and pull-to-refresh
 * state, installs the web clients, loads the page and then registers the named JavaScript bridge
 * handlers. Handlers that need another screen store the page's CallBackFunction in pendingCallback
 * and start an activity for result. onActivityResult dispatches on the request code and answers
 * that stored callback, sometimes after uploadFiles has posted the chosen files to the uploadUrl
 * the page supplied. The picker handlers set uploadCount and uploadUrl before launching, so a
 * result is always handled with the values from the most recent request.
 */
package cn.welravia.wisdom.lorritor.webview.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.dialog.DialogHelper;
import app.dialog.ListPickerDialog;
import app.dialog.TipsToast;

import app.config4.AppConfig;
import app.database.DegreeRecordDao;
import app.http.HttpRequest;
import app.variant.PackageNames;
import app.voice.VoiceInput;
import callback2.ProgressUploadTask;
import http2.ResponseCallback;
import location.BaiduLocator;
import net.rentarex.PostRequestTask;
import ui.dialog.EditTextDialog;

import cn.welravia.common_base.util.Logger;
import cn.welravia.common_business.widgets.bridge.TimePickerBridge;
import cn.welravia.m12.idcard.IdCardScanHandler;
import cn.welravia.m2.gps.service.GpsInfoService;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.CallBackFunction;
import cn.welravia.web.jsbridge.DefaultHandler;
import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.SignNameActivity;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.common.widget.loading.LoadingView;
import cn.welravia.wisdom.lorritor.module.login.activity.WelcomeActivity;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;
import cn.welravia.wisdom.lorritor.utils.LocationHelper;
import cn.welravia.wisdom.lorritor.utils.SoundPlayPopup;
import cn.welravia.wisdom.lorritor.utils.SoundRecordPopup;
import cn.welravia.wisdom.lorritor.webview.activity.BaseDownloadActivity;
import cn.welravia.wisdom.lorritor.webview.activity.FileSelectActivity;
import cn.welravia.wisdom.lorritor.webview.activity.FileUploadActivity;
import cn.welravia.wisdom.lorritor.webview.activity.ViewPagerActivity;
import cn.welravia.wisdom.lorritor.webview.client.LogoutBridgeHandler;
import cn.welravia.wisdom.lorritor.webview.client.MainWebChromeClient;
import cn.welravia.wisdom.lorritor.webview.client.MainWebViewClient;
import cn.welravia.wisdom.lorritor.webview.client.TokenKeyBridgeHandler;
import cn.welravia.wisdom.lorritor.webview.po.ImageEntity;
import cn.welravia.wisdom.lorritor.webview.title.CommonTitleView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.location.BDLocation;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one pending bridge callback at a time: each handler that assigns pendingCallback replaces
 * the previous one, so an earlier page call that is still waiting gets no answer.
 */
public class FragmentBrowser extends BaseFragment {

	private BridgeWebView webView;

	private ProgressBar progressBar;

	private LoadingView loadingView;

	private SwipeRefreshLayout refreshLayout;
	
	private String initialUrl;

	private static final String BNSDK_TAG = "lorritorBNSDK";

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, so each must
	 * stay distinct from the others and from the picker library's and the ID-card scanner's codes.
	 */
	public static final int REQUEST_MULTI_IMAGE = 1001;

	public static final int REQUEST_SIGN_NAME = 1011;

	public static final int REQUEST_CAMERA = 1002;

	public static final int REQUEST_SCAN = 1111;

	public static final int REQUEST_CODE_2001 = 2001;
	public static final int REQUEST_CODE_2002 = 2002;

	/**
	 * Same value as Activity.RESULT_OK, which is -1, so comparisons against either constant agree.
	 */
	public static final int RESULT_SUCCESS = -1;

	public static final int DEFAULT_INDEX = 0;

	public CommonTitleView titleBar;

	ListPickerDialog dialog;

	public static List<Activity> activityStack = new LinkedList<Activity>();
	/**
	 * Maximum number of items the current picker may return; it is null until a picker handler
	 * runs, and defaults to 9 when the page sends a blank count.
	 */
	private Integer uploadCount;
	/**
	 * Set only by chooseAllFileUpload, where it defaults to false when the page omits it.
	 */
	private boolean watermarkEnabled = true;

	private PostRequestTask postRequestTask;

	/**
	 * Upload target for the next picker result; soundRecordUpload and downloadSound also overwrite
	 * it, so a later file upload uses whichever URL was stored last.
	 */
	private String uploadUrl;
	/**
	 * The page callback that the next activity result, upload reply or location fix is delivered
	 * to.
	 */
	private CallBackFunction pendingCallback;
	/**
	 * Set by setBackButton, which also hands it to webViewClient, and by showEdit, which does not,
	 * so the client keeps whatever setBackButton gave it last.
	 */
	private CallBackFunction backCallback;
	MainWebViewClient webViewClient;
	/**
	 * Mirrors only the setRefreshEnabled handler; getRefreshEnabled reports this value even when
	 * setTitleBarVisibility has changed the layout directly.
	 */
	boolean refreshEnabled = false;
	private String fileSizeLimit = null;
	public static final int REQUEST_QR_ADDRESS = 1008;
	public static final int REQUEST_QR_DEFAULT = 1009;
	public static final int REQUEST_FILE_SELECT = 1013;
	private Boolean[] flags = { false };

	/**
	 * Must stay final with a constant initializer, because onActivityResult uses it as a switch
	 * case label.
	 */
	final int idCardRequestCode = 1014;
	private IdCardScanHandler idCardScanHandler;

	/**
	 * Looks up the title bar, web view, progress bar, loading view and refresh layout; initViews
	 * calls this first because every later step uses these fields.
	 */
	private void bindViews(View view) {

		titleBar = (CommonTitleView) view.findViewById(R.id.titlebar);
		titleBar.setRightButtonVisibility(View.GONE);
		webView = (BridgeWebView) view.findViewById(R.id.webView);
		progressBar = (ProgressBar) view.findViewById(R.id.myProgressBar);
		loadingView = (LoadingView) view.findViewById(R.id.loadView);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		// A swipe reloads whatever page is currently shown; whether the gesture is available at
		// all is controlled by refreshLayout.setEnabled elsewhere.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				webView.reload();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_browser;
	}

	/**
	 * Runs in this order: bind views, adjust title bar and refresh per title and URL, pick the
	 * page address, set user agent and clients, load, and finally register the bridge handlers,
	 * which the page can call once it has loaded.
	 */
	@Override
	protected void initViews(View view) {
		bindViews(view);
		// Nothing in initViews turns refresh on; only the setRefreshEnabled and
		// setTitleBarVisibility handlers can enable it later.
		refreshLayout.setEnabled(false);
		// The extra under key_browser_title is the title text, despite the variable name; it is
		// shown in the title bar and also drives the checks below.
		String noTitle = getActivity().getIntent().getStringExtra("key_browser_title");
		String url = getActivity().getIntent().getStringExtra("key_browser_url");

		// A missing URL becomes "" so the contains checks below cannot throw on null.
		if(TextUtils.isEmpty(url)){
			url = "";
		}
		titleBar.setTitleText(noTitle);
		// Some titles, and URLs containing the stat index path or noTitle=true, hide the title
		// bar; the other listed titles only disable refresh, and any title not listed keeps the
		// defaults.
		if ("综治简报".equals(noTitle)) {
			titleBar.setVisibility(View.GONE);
			refreshLayout.setEnabled(false);
		} else if (url.contains("zhsq/business/stat/index.jhtml")) {
			titleBar.setVisibility(View.GONE);
			refreshLayout.setEnabled(false);
		} else if (url.contains("noTitle=true")) {
			titleBar.setVisibility(View.GONE);
			refreshLayout.setEnabled(false);
		} else if ("巡查走访".equals(noTitle)){
			titleBar.setVisibility(View.GONE);
			refreshLayout.setEnabled(false);
		}else if ("积分规则".equals(noTitle)) {
			refreshLayout.setEnabled(false);
		} else if ("入格事项上传".equals(noTitle)) {
			refreshLayout.setEnabled(false);
		} else if ("入格事项".equals(noTitle)) {
			refreshLayout.setEnabled(false);
		} else if ("甘肃公文收文管理".equals(noTitle)) {
			refreshLayout.setEnabled(false);
		} else if ("甘肃公文发文管理".equals(noTitle)) {
			refreshLayout.setEnabled(false);
		} else if ("甘肃邮箱".equals(noTitle)) {
			refreshLayout.setEnabled(false);
		} else if ("甘肃文档管理".equals(noTitle)) {
			refreshLayout.setEnabled(false);
		} else if ("综治机构".equals(noTitle)) {
			refreshLayout.setEnabled(false);
		} else if ("综治队伍".equals(noTitle)) {
			refreshLayout.setEnabled(false);
		} else if ("群防群治组织".equals(noTitle)) {
			refreshLayout.setEnabled(false);
		} else if ("群防群治队伍".equals(noTitle)) {
			refreshLayout.setEnabled(false);
		} else if ("楼栋信息".equals(noTitle)) {
			refreshLayout.setEnabled(false);
		} else if ("网格信息".equals(noTitle)) {
			refreshLayout.setEnabled(false);
		} else if ("综治中心信息".equals(noTitle)) {
			refreshLayout.setEnabled(false);
		} else if ("重点青少年信息".equals(noTitle)) {
			refreshLayout.setEnabled(false);
		} else if ("非公有制经济组织信息".equals(noTitle)) {
			refreshLayout.setEnabled(false);
		} else if ("社会组织信息".equals(noTitle)) {
			refreshLayout.setEnabled(false);
		} else if ("校园信息".equals(noTitle)) {
			refreshLayout.setEnabled(false);
		} else if ("涉及师生安全案件".equals(noTitle)) {
			refreshLayout.setEnabled(false);
		} else if ("实护路护线管理人口".equals(noTitle)) {
			refreshLayout.setEnabled(false);
		} else if ("护路护线案件".equals(noTitle)) {
			refreshLayout.setEnabled(false);
		} else if ("护路护线队伍及人员".equals(noTitle)) {
			refreshLayout.setEnabled(false);
		} else if ("重点地区排查整治".equals(noTitle)) {
			refreshLayout.setEnabled(false);
		} else if ("寄递物流安全".equals(noTitle)) {
			refreshLayout.setEnabled(false);
		} else if ("命案防控".equals(noTitle)) {
			refreshLayout.setEnabled(false);
		} else if ("案件警情".equals(noTitle)) {
			refreshLayout.setEnabled(false);
		}else if ("办公OA".equals(noTitle)) {
			refreshLayout.setEnabled(false);
		}else if ("走访记录".equals(noTitle)) {
			refreshLayout.setEnabled(false);
		}else if ("涉毒场所排查".equals(noTitle)) {
			refreshLayout.setEnabled(false);
		}else if ("颐养之家".equals(noTitle)) {
			refreshLayout.setEnabled(false);
		}else if ("运营简报".equals(noTitle)) {
			titleBar.setVisibility(View.GONE);
			refreshLayout.setEnabled(false);
		}

		// The fallback address is a preference stored under this fragment's tag; a non-blank
		// intent URL replaces it, so with no URL extra the saved address is loaded.
		String hrefStr = PreferenceHelper.getString(view.getContext(), getTag());

		String url2 = "";
		if (getActivity().getIntent() != null) {
			url2 = getActivity().getIntent().getStringExtra("key_browser_url");
		}
		if (!StringUtil.isBlankOrNullString(url2)) {
			hrefStr = url2;
		}

		System.out.println("url:" + hrefStr);


		// Appends the app version to the system user agent so the server side can read it from
		// each request.
		webView.getSettings().setUserAgentString(buildUserAgent(webView));

		webView.setDefaultHandler(new DefaultHandler());

		if (TextUtils.isEmpty(hrefStr)) {
			hrefStr = "";
		}
		if (hrefStr.startsWith("http://gmis") || hrefStr.contains("app/basedata/index.jhtml")) {

			titleBar.setVisibility(View.GONE);
			refreshLayout.setEnabled(false);
			webViewClient = new MainWebViewClient(webView, this);
			webView.setWebViewClient(webViewClient);
		} else if (hrefStr.contains("wap/specMainBody/index.json")) {
			refreshLayout.setEnabled(false);
		} else {
			webViewClient = new MainWebViewClient(view.getContext(), webView,titleBar,this);
			webView.setWebViewClient(webViewClient);
		}

		// This check runs for every address, so the client it installs is the one that stays set;
		// for the specMainBody address it installs the client that is given the title bar.
		if (hrefStr.startsWith("http://gmis") || hrefStr.contains("app/basedata/index.jhtml")) {

			titleBar.setVisibility(View.GONE);
			webViewClient = new MainWebViewClient(webView, this);
			webView.setWebViewClient(webViewClient);
		} else {
			webViewClient = new MainWebViewClient(view.getContext(), webView,titleBar,this);
			webView.setWebViewClient(webViewClient);
		}
		// Tells the client whether the launching intent carried the openNewPager extra; the
		// extra's value is not read, only its presence.
		if (getActivity().getIntent().hasExtra("openNewPager")) {
			webViewClient.setShowTitle(true);
		} else {
			webViewClient.setShowTitle(false);
		}

		// Forces the title bar back on for the real-person form, even if an earlier branch hid it.
		if (hrefStr.contains("wap/gmis/realPerson/noFilter/form.jhtml")) {
			titleBar.setVisibility(View.VISIBLE);
		}

		webView.setWebChromeClient(new MainWebChromeClient(loadingView,
						refreshLayout));
		// Set before loadUrl so that the first load of these event pages already skips the cache.
		if(hrefStr.contains("/zhsq/wap/shlfEvent")){
			refreshLayout.setEnabled(false);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		 } 
		webView.loadUrl(hrefStr);
		

		// For titles containing 语音, every finished page load calls the page's speechRecognition
		// function; the listener is attached to the client chosen above.
		if (!TextUtils.isEmpty(noTitle) && noTitle.contains("语音")) {
			webViewClient.setFinishListener(new MainWebViewClient.PageFinishListener() {

				@Override
				public void onStateChanged(boolean state) {
					webView.loadUrl("javascript:speechRecognition('add','test')");
				}
			});
		}

		// Reads count, watermark, serverUrl and fileSize, then asks the user whether to attach
		// images or files; the chosen picker's result comes back through onActivityResult and is
		// uploaded to uploadUrl.
		webView.registerHandler("chooseAllFileUpload",
				new BridgeHandler() {

					@Override
					public void handler(String paramStr,	CallBackFunction function) {
						try {
							JSONObject param = new JSONObject(paramStr);
							// optString returns "" for a missing key, so an absent count falls
							// back to 9; getInt also accepts a numeric string, so "3" gives 3.
							if(StringUtil.isBlankOrNullString(param.optString("count"))){
								uploadCount = 9;
							}else{
								uploadCount = param.getInt("count");
							}
							watermarkEnabled = param.optBoolean("watermark", false);
							uploadUrl = param.optString("serverUrl");
							String fileSize = param.optString("fileSize", "1048576");
							showAttachmentChooser(fileSize);
							// Stored while the chooser dialog is open, before the user picks, so
							// the value is in place when the picker result arrives.
							pendingCallback = function;
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

		// Unlike chooseAllFileUpload, getString makes serverUrl and count required keys: a missing
		// one throws JSONException and shows the parameter error toast, while a blank count still
		// falls back to 9.
		webView.registerHandler("chooseFileUpload", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					uploadUrl = jsonObject.getString("serverUrl");
					if(StringUtil.isBlankOrNullString(jsonObject.getString("count"))){
						uploadCount = 9;
					}else{
						uploadCount = jsonObject.getInt("count");
					}
					String fileSize = jsonObject.optString("fileSize", "1048576");
					pendingCallback = function;
					// Limits the picker to Office and PDF types; the selected paths come back
					// under REQUEST_FILE_SELECT and are passed to uploadFiles.
					Intent intent = new Intent(context, FileSelectActivity.class);
					intent.putExtra("fileType", ".doc,.docx,.xls,.xlsx,.ppt,.pptx,.pdf");
					intent.putExtra("fileSize", fileSize);
					intent.putExtra("count", uploadCount);

					startActivityForResult(intent, REQUEST_FILE_SELECT);

				}catch (JSONException e) {
					e.printStackTrace();
					TipsToast.showShortError(context, "页面参数有误！");
				} catch (Exception e) {
					e.printStackTrace();
					TipsToast.showShortError(context, "文档选择异常！");
				}
			}
		});

		// Chooses one of two image pickers by variant package: PictureSelector answers under
		// PictureConfig.CHOOSE_REQUEST, the multi-image selector under REQUEST_MULTI_IMAGE, and
		// both results are then forwarded to FileUploadActivity.
		webView.registerHandler("chooseImageUpload", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					uploadUrl = jsonObject.getString("serverUrl");
					if(StringUtil.isBlankOrNullString(jsonObject.getString("count"))){
						uploadCount = 9;
					}else{
						uploadCount = jsonObject.getInt("count");
					}
					pendingCallback = function;
					if(PackageNames.isCurrentPackage(context,"cn.welravia.wisdom.lorritor.jj.na")||AppUtil.getVariantPackage(context).equals("cn.welravia.wisdom.lorritor.jx")){
						PictureSelector.create(FragmentBrowser.this).openGallery(PictureMimeType.ofImage())
								.maxSelectNum(uploadCount)
								.selectionMode(PictureConfig.MULTIPLE)
								.isCamera(true)
								.forResult(PictureConfig.CHOOSE_REQUEST);
					}else{
						Intent intent = new Intent(context,MultiImageSelectorActivity.class);
						intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, uploadCount);
						intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
						intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
						startActivityForResult(intent, REQUEST_MULTI_IMAGE);
					}
				} catch (JSONException e) {
					TipsToast.showShortError(context, "页面参数有误！");
				} catch(Exception e){
					TipsToast.showShortError(context, "图片选择异常！");
				}
			}
		});

		// Opens FileUploadActivity in camera mode with the upload URL; its reply string comes back
		// under REQUEST_CAMERA and goes to pendingCallback.
		webView.registerHandler("startCamera", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					uploadUrl = jsonObject.getString("serverUrl");
					if(StringUtil.isBlankOrNullString(jsonObject.getString("count"))){
						uploadCount = 9;
					}else{
						uploadCount = jsonObject.getInt("count");
					}
					pendingCallback = function;
					Intent intent1 = new Intent(context,
							FileUploadActivity.class);
					intent1.putExtra("count", uploadCount);
					intent1.putExtra("imageSelectType", "camera");
					intent1.putExtra("url", uploadUrl);
					startActivityForResult(intent1, REQUEST_CAMERA);
				}catch (JSONException e) {
					TipsToast.showShortError(context, "页面参数有误！");
				} catch (Exception e) {
					TipsToast.showShortError(context, "图片选择异常！");
				}
			}
		});

		// Copies the urls array into a String array for the pager screen and passes current as the
		// image to show first; the page gets no callback.
		webView.registerHandler("previewImage", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					String current = jsonObject.getString("current");
					JSONArray urlArray = jsonObject.getJSONArray("urls");
					String urls[] = new String[urlArray.length()];
					for (int i = 0; i < urlArray.length(); i++) {
						urls[i] = urlArray.getString(i).toString();
					}
					Intent intent = new Intent(context, ViewPagerActivity.class);
					intent.putExtra("current_image", current);
					intent.putExtra("urls", urls);
					startActivity(intent);
				}catch (JSONException e) {
					TipsToast.showShortError(context, "页面参数有误！");
				} catch (Exception e) {
					TipsToast.showShortError(context, "图片预览异常！");
				}
			}
		});

		// serverUrl and fileName are required and autoOpen defaults to false; the download screen
		// is started without a result, so the page is not told when it finishes.
		webView.registerHandler("downloadFile", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					JSONObject jsonObject = new JSONObject(data
							);
					Intent intent = new Intent(context,
							BaseDownloadActivity.class);
					System.out.println(jsonObject.getString("serverUrl"));
					System.out.println(jsonObject.getString("fileName"));
					System.out.println(jsonObject.optBoolean("autoOpen", false));
					intent.putExtra("filePath", jsonObject.getString("serverUrl"));
					intent.putExtra("fileName", jsonObject.getString("fileName"));
					intent.putExtra("autoOpen", jsonObject.optBoolean("autoOpen", false));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
					TipsToast.showShortError(context, "页面参数有误！");
				} catch (Exception e) {
					e.printStackTrace();
					TipsToast.showShortError(context, "附件下载异常！");
				}
			}
		});

		// All location work, including callback storage, happens in requestLocation.
		webView.registerHandler("getLocation", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				requestLocation(data, function);
			}
		});

		webView.registerHandler("getTokenKey", new TokenKeyBridgeHandler(context));

		webView.registerHandler("logout", new LogoutBridgeHandler(context));

		// Sends the user back to WelcomeActivity and closes the host activity; the page's callback
		// is not answered.
		webView.registerHandler("timeOut", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				Intent intent = new Intent(context, WelcomeActivity.class);
				context.startActivity(intent);
				getActivity().finish();
			}
		});

		webView.registerHandler("baiduNavi", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					JSONObject jsonObject = new JSONObject(data
							);
					JsonUtil.getStringOrEmpty(jsonObject, "eLongitude");
					JsonUtil.getStringOrEmpty(jsonObject, "eLatitude");
				} catch (Exception e) {
					TipsToast.showShortError(context, "图片选择异常！");
				}
			}
		});

		// If handleAction stored an action earlier, it is written into the host's result intent
		// before finishing, so the caller of this activity can read popHandleAction.
		webView.registerHandler("quit", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				try{
					if(!TextUtils.isEmpty(popHandleAction)){
						Intent intent = getActivity().getIntent();
						intent.putExtra("popHandleAction", popHandleAction);
						((Activity)context).setResult(Activity.RESULT_OK,intent);
					}
						getActivity().finish();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});

		webView.registerHandler("share", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					JSONObject json = new JSONObject(data);
					String key   = json.getString("key");
					String title = json.getString("title");
					String desc  = json.getString("desc");
					shareContent(key, title, desc);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// The server URL is expanded by RequestHelper.buildUrl, and the recording popup receives
		// the page callback directly rather than through pendingCallback.
		webView.registerHandler("soundRecordUpload",
				new BridgeHandler() {
					@Override
					public void handler(String paramStr,
							CallBackFunction function) {
						try {
							JSONObject param = new JSONObject(paramStr);
							uploadUrl = param.getString("serverUrl");
							uploadUrl = RequestHelper.buildUrl(uploadUrl, context.getApplicationContext());
							SoundRecordPopup.getInstance().show(context,
									function, uploadUrl);
						} catch (JSONException e) {
							TipsToast.showShortError(context, "页面参数有误！");
						}  catch (Exception e) {
							TipsToast.showShortError(context, "采集语音异常！");
						}

					}
				});

            // A new playback popup opens only when none is showing, so a second request while one
            // plays is ignored.
            webView.registerHandler("downloadSound",
                    new BridgeHandler() {
                        @Override
                        public void handler(String paramStr,
                                            CallBackFunction function) {
                            try {
                                JSONObject param = new JSONObject(paramStr);
                                uploadUrl = param.getString("serverUrl");
                                param.getString("fileName");
                                if(!SoundPlayPopup.getInstance().isShowing){
                                    SoundPlayPopup.getInstance().show(context,
                                            uploadUrl);

                                }
                            } catch (JSONException e) {
                                TipsToast.showShortError(context, "页面参数有误！");
                            }  catch (Exception e) {
                                TipsToast.showShortError(context, "采集语音异常！");
                            }
                        }
                    });
		// Same as downloadFile without the autoOpen option.
		webView.registerHandler("downloadDoc",
				new BridgeHandler() {

					@Override
					public void handler(String data, CallBackFunction function) {
						try {
							JSONObject jsonObject = new JSONObject(data
									);
							Intent intent = new Intent(context,
									BaseDownloadActivity.class);
							System.out.println(jsonObject.getString("serverUrl"));
							System.out.println(jsonObject.getString("fileName"));
							intent.putExtra("filePath", jsonObject.getString("serverUrl"));
							intent.putExtra("fileName", jsonObject.getString("fileName"));
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
							TipsToast.showShortError(context, "页面参数有误！");
						} catch (Exception e) {
							e.printStackTrace();
							TipsToast.showShortError(context, "附件下载异常！");
						}
					}
				});

		// Casts the context to FragmentActivity to request landscape or portrait, then replies
		// with null; any failure is swallowed and the page gets no reply.
		webView.registerHandler("setScreenChange",
				new BridgeHandler() {

					@Override
					public void handler(String data, CallBackFunction function) {
						try {
							JSONObject param1 = new JSONObject(data
									);
							if (param1.optBoolean("isHorizontal", false)) {
								((FragmentActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							} else {
								((FragmentActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							}
							function.onCallBack(null);
						} catch (Exception e) {
						}
					}
				});

		// A missing enabled flag means false, so an empty object turns refresh off.
		webView.registerHandler("setRefreshEnabled",
				new BridgeHandler() {

					@Override
					public void handler(String data, CallBackFunction function) {
						try {
							JSONObject param1 = new JSONObject(data
									);
							refreshEnabled = param1.optBoolean("enabled", false);
							refreshLayout.setEnabled(refreshEnabled);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		// The signature image is saved under zhsq/signName on external storage with a millisecond
		// timestamp followed by qm.png as its name, and the screen's result string comes back
		// under REQUEST_SIGN_NAME.
		webView.registerHandler("signName",
				new BridgeHandler() {

					@Override
					public void handler(String data, CallBackFunction function) {

						try {
							String url;
							JSONObject param1 = new JSONObject(data
									);
							url = param1.optString("serverUrl");
							pendingCallback = function;
							Intent intent = new Intent(context, SignNameActivity.class);
							intent.putExtra("savePath", Environment.getExternalStorageDirectory() + "/zhsq/signName/");
							intent.putExtra("fileName", System.currentTimeMillis() + "qm.png");
							intent.putExtra("url", url);

							startActivityForResult(intent, REQUEST_SIGN_NAME);
						}catch (JSONException e) {
							TipsToast.showShortError(context, "页面参数有误！");
						}catch (Exception e){
							TipsToast.showShortError(context, "图片预览异常！");
						}

					}
				});

		// Replies with the text "true" or "false", not a JSON boolean.
		webView.registerHandler("getRefreshEnabled",new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				if(refreshEnabled){
					function.onCallBack("true");
				}else{
					function.onCallBack("false");
				}
			}
		});

		// LogisticsCenter.completion fills in the postcard's destination class and extras, which
		// lets the fragment start the scanner itself with startActivityForResult so its result
		// returns under REQUEST_QR_ADDRESS.
		webView.registerHandler("toQRAddress", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				pendingCallback = function;
				Postcard postcard = ARouter.getInstance().build("/ZBarTwoDimensionActivity/cn.welravia.community.grid.module_zbar_scanner.activity.ZBarTwoDimensionActivity").withBoolean("scan_address", true).withBoolean("fromDF",true);
				LogisticsCenter.completion(postcard);
				Intent intent = new Intent(context, postcard.getDestination());
				intent.putExtras(postcard.getExtras());
				startActivityForResult(intent, REQUEST_QR_ADDRESS);
			}
		});

		// isShow defaults to true, so an empty object shows the back button.
		webView.registerHandler("showBackButton", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					if(new JSONObject(data).optBoolean("isShow",true)){
						titleBar.setLeftButtonVisibility(View.VISIBLE);
					}else{
						titleBar.setLeftButtonVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		// With isListenerBack true, which is the default, the page's callback is kept and handed
		// to the client; false clears it.
		webView.registerHandler("setBackButton", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					if(new JSONObject(data).optBoolean("isListenerBack",true)){
						backCallback = function;
					}else{
						backCallback = null;
					}
					webViewClient.setCallBackFunction(backCallback);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		// textLength defaults to -1 when the page omits it; the dialog receives the callback and
		// answers it itself.
		webView.registerHandler("showEdit", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					JSONObject jsonObject = new JSONObject(data
							);
					String text = jsonObject.optString("text");
					String tilte = jsonObject.optString("title");
					int textLength = jsonObject.optInt("textLength",-1);
					backCallback = function;
					new EditTextDialog(context,text,textLength,tilte,backCallback).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		webView.registerHandler("timePicker",new TimePickerBridge(context));

		webView.registerHandler("setScreenChange", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					JSONObject param1 = new JSONObject(data
							);
					if (param1.optBoolean("isHorizontal", false)) {
						((FragmentActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					} else {
						((FragmentActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					function.onCallBack(null);
				} catch (Exception e) {
				}
			}
		});

		// The handler is given this fragment; results returned under request code 10003 are passed
		// back to it in onActivityResult.
		idCardScanHandler = new IdCardScanHandler(context,this);
		webView.registerHandler("toScanCard", idCardScanHandler);

		webView.registerHandler("voiceRecognition", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				VoiceInput.getInstance().start(context,function);
			}
		});

		// For one variant package the title bar uses its own button images, and the right button
		// closes the host activity.
		if ("cn.welravia.wisdom.lorritor.sm.yj".equals((context.getPackageName()))) {
			titleBar.setLeftButtonImage(R.drawable.head_gs_return_a);
			titleBar.setRightButtonImage(R.drawable.head_close_a);
			titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					getActivity().finish();
				}
			});
		}
		// Opens the QR scanner without extras; its result comes back under REQUEST_QR_DEFAULT.
		webView.registerHandler("defaultQR", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				Postcard postcard = ARouter.getInstance().build("/ZBarTwoDimensionActivity/cn.welravia.community.grid.module_zbar_scanner.activity.ZBarTwoDimensionActivity");
				LogisticsCenter.completion(postcard);
				Intent intent = new Intent(context, postcard.getDestination());
				intent.putExtras(postcard.getExtras());
				startActivityForResult(intent, REQUEST_QR_DEFAULT);

			}
		});
		// Steps back in the WebView history, or closes the host activity when there is no history
		// left.
		webView.registerHandler("goBack", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				if (webView != null) {
					if(webView.canGoBack()){
						webView.goBack();
					}else{
						getActivity().finish();
					}
				}
			}
		});

		// Stores the action in popHandleAction, writes it into the host's result intent when it is
		// not empty, closes the activity if isClose is true (default false) and then replies with
		// null.
		webView.registerHandler("handleAction", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				try{
					JSONObject jsonObject = new JSONObject(data
							);
					popHandleAction = jsonObject.optString("action");
					boolean isColose = jsonObject.optBoolean("isClose");
					if(!TextUtils.isEmpty(popHandleAction)){
						Intent intent = getActivity().getIntent();
						intent.putExtra("popHandleAction", popHandleAction);
						((Activity)context).setResult(Activity.RESULT_OK,intent);
					}
					if(isColose){
						getActivity().finish();
					}
					function.onCallBack(null);
				}catch (JSONException e){
					e.printStackTrace();
				}

			}
		});

		// Visibility defaults to true; refresh follows the title bar, so hiding the bar also
		// disables pull-to-refresh, and refreshEnabled is left unchanged.
		webView.registerHandler("setTitleBarVisibility", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try{
					JSONObject jsonObject = new JSONObject(data
							);
					boolean isVisibility = jsonObject.optBoolean("visibility",true);

					if(isVisibility){
						titleBar.setVisibility(View.VISIBLE);
					}else{
						titleBar.setVisibility(View.GONE);
					}
					refreshLayout.setEnabled(isVisibility);

				}catch (JSONException e){
					e.printStackTrace();
				}
			}
		});
	}

	private String resourceUri(int resId) {
		Resources resources = getResources();
		return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
				resources.getResourcePackageName(resId) + '/' +
				resources.getResourceTypeName(resId) + '/' +
				resources.getResourceEntryName(resId);
	}

	public final static String ROUTE_PLAN_NODE_KEY = "routePlanNode";

	/**
	 * Each case checks its own result code and extras; pathList is filled only in the
	 * PictureSelector case.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		List<String> pathList = new ArrayList<String>();
		switch (requestCode) {
			// Wraps each selected path in an ImageEntity and forwards the list to
			// FileUploadActivity with code 1002, which equals REQUEST_CAMERA, so the upload reply
			// is handled by that case.
			case REQUEST_MULTI_IMAGE:
				if(resultCode == RESULT_SUCCESS) {
					ArrayList<String> fileList = new ArrayList<String>();
					fileList = data.getStringArrayListExtra("select_result");
					if (fileList != null && fileList.size() > 0) {
						List<ImageEntity> mCompressImages = new ArrayList<>();
						for (String imgPath : fileList) {
							ImageEntity imageInfo = new ImageEntity();
							imageInfo.setFilePath(imgPath);
							mCompressImages.add(imageInfo);
						}
						Intent intent = new Intent(context, FileUploadActivity.class);
						intent.putExtra("count", uploadCount);
						intent.putExtra("imas", (Serializable) mCompressImages);
						intent.putExtra("url", uploadUrl);
						startActivityForResult(intent, 1002);
					}
				}
				break;
			// A blank or missing result string leaves the page callback unanswered.
			case REQUEST_CAMERA:
				if (resultCode == RESULT_SUCCESS) {
					String result = data.getStringExtra("result");
					System.out.println(result);
					if (!StringUtil.isBlankOrNullString(result)) {
						pendingCallback.onCallBack(result);
					}
				}
				break;
			case REQUEST_SIGN_NAME:

				if (RESULT_SUCCESS == resultCode) {
					String result = data.getStringExtra("result");
					if (!StringUtil.isBlankOrNullString(result)) {
						pendingCallback.onCallBack(result);
					}
				}
				break;
			// Handled whatever the result code; a non-empty popHandleAction is passed to the
			// page's returnList function.
			case REQUEST_SCAN:
				if (data != null) {
					String action = data.getStringExtra("popHandleAction");
					if (!TextUtils.isEmpty(action)) {
						returnToList(action);
					}
				}
				break;
			case REQUEST_QR_ADDRESS:
				if (resultCode == RESULT_SUCCESS) {
					String result = data.getStringExtra("result");
					System.out.println(result);
					if (!StringUtil.isBlankOrNullString(result)) {
						pendingCallback.onCallBack(result);
					}
				}
				break;
			// Unlike the address scan, a blank result here is still answered, with an empty
			// string.
			case REQUEST_QR_DEFAULT:
				if (resultCode == RESULT_SUCCESS) {
					String result = data.getStringExtra("result");
					System.out.println(result);
					if (!StringUtil.isBlankOrNullString(result)) {
						pendingCallback.onCallBack(result);
					} else {
						pendingCallback.onCallBack("");
					}
				}
				break;
			// The files extra holds the selected paths joined by the separator that uploadFiles
			// splits on; passing null as the intent makes the upload reply go straight to
			// pendingCallback.
			case REQUEST_FILE_SELECT:

				if (resultCode == RESULT_SUCCESS) {
					if(data != null&&data.hasExtra("files")) {
						String filePath = data.getStringExtra("files");
						uploadFiles(filePath, uploadUrl, null);
					}
				}
				break;
			// Requires the full-page path, the recognition text and at least one portrait path;
			// when the text contains 姓名 the portrait is uploaded first, and handleIdCardResult
			// runs later with the server reply added as result.
			case idCardRequestCode:
				if (data != null) {
					if (data.getStringExtra("fullPagePath") != null && data.getStringExtra("recogResult") != null
							&& (data.getStringExtra("photoPath") != null || data.getStringExtra("HeadJpgPath") != null)) {
						String recogStr = data.getStringExtra("recogResult");
						if (!StringUtil.isBlankOrNullString(recogStr) && recogStr.contains("姓名")) {
							// upload the portrait photo, then hand the scan result on together with the server reply
							uploadFiles(data.hasExtra("photoPath") ? data.getStringExtra("photoPath") : data.getStringExtra("HeadJpgPath"),
									uploadUrl, data);
						}
					} else {
						TipsToast.showShortError(context, "扫描出错，请重新扫描");
					}
				}
				break;
			// The PictureSelector result is turned into ImageEntity items just like the
			// multi-image case and sent to FileUploadActivity under REQUEST_CAMERA.
			case PictureConfig.CHOOSE_REQUEST:
				if (resultCode == Activity.RESULT_OK) {
					List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
					for (LocalMedia media : selectList) {
						pathList.add(media.getPath());
					}
					if (pathList.size() > 0) {
						List<ImageEntity> mCompressImages = new ArrayList<>();
						for (String imgPath : pathList) {
							ImageEntity imageInfo = new ImageEntity();
							imageInfo.setFilePath(imgPath);
							mCompressImages.add(imageInfo);
						}
						Intent intent = new Intent(context,
								FileUploadActivity.class);
						intent.putExtra("count", uploadCount);
						intent.putExtra("imas",
								(Serializable) mCompressImages);
						intent.putExtra("url", uploadUrl);
						startActivityForResult(intent, REQUEST_CAMERA);
					}
				}
				break;
			// Results under this code go unchanged to idCardScanHandler.
			case 10003:
				idCardScanHandler.onScanResult(data);
				break;
		}

	}
	
	/**
	 * Appends " versionName/versionCode" and a fixed suffix to the WebView's default user agent;
	 * for a default of X, version 2.1 and code 21 the result is "X 2.1/21" plus the suffix, and if
	 * a lookup throws, whatever was appended so far is kept.
	 */
	private String buildUserAgent(WebView view) {
		String defaultUA = view.getSettings().getUserAgentString();
		try {
			String vcode = String.valueOf(AppUtil.getVersionCode(context));
			defaultUA = defaultUA + " " + AppUtil.getVersionName(context)+"/"+vcode;
			defaultUA =  defaultUA+ "@ffcsxm";
		} catch (Exception e) {
			e.printStackTrace();
		}

		return defaultUA;
	}

	/**
	 * The dialog field is kept so that the selection listener can dismiss it after starting the
	 * chosen picker.
	 */
	public void showAttachmentChooser(final String fileSize) {
		List<SpinnerItem> items = new ArrayList<SpinnerItem>();
		SpinnerItem imageItem = new SpinnerItem();
		imageItem.setText("图片");
		imageItem.setValue("image");
		items.add(imageItem);
		SpinnerItem fileItem = new SpinnerItem();
		fileItem.setText("文件");
		fileItem.setValue("file");
		items.add(fileItem);
		dialog = new ListPickerDialog(context, "请选择上传附件类型",
				items, new ListPickerDialog.SelectListener() {

			@Override
			public void onSelected(SpinnerItem item) {
				// The file branch starts FileSelectActivity with the page's fileSize and the
				// current uploadCount, and the image branch starts the multi-image selector; both
				// results flow back through onActivityResult.
				if ("file".equals(item.getValue())) {

						Intent intent = new Intent(context, FileSelectActivity.class);
						intent.putExtra("fileType", ".doc,.docx,.xls,.xlsx,.ppt,.pptx,.pdf");
						intent.putExtra("fileSize", fileSize);
						intent.putExtra("count", uploadCount);


						startActivityForResult(intent, REQUEST_FILE_SELECT);


				} else if ("image".equals(item.getValue())) {

					List<String> permissionsNeed = new ArrayList<String>();
					permissionsNeed.add("android.permission.WRITE_EXTERNAL_STORAGE");
					permissionsNeed.add("android.permission.READ_EXTERNAL_STORAGE");
					permissionsNeed.add("android.permission.CAMERA");
					Intent intent = new Intent(context,
							MultiImageSelectorActivity.class);
					intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA,
							true);
					intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, uploadCount);
					intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE,
							MultiImageSelectorActivity.MODE_MULTI);
					startActivityForResult(intent, REQUEST_MULTI_IMAGE);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}


	/**
	 * Writes any stored popHandleAction into the host's result before super.onDestroy, so the
	 * caller receives it even when the user leaves by another path.
	 */
	@Override
	public void onDestroy() {
		if (null != postRequestTask) {
			postRequestTask.cancel();
		}

		if(!TextUtils.isEmpty(popHandleAction)){
			Intent intent = getActivity().getIntent();
			intent.putExtra("popHandleAction", popHandleAction);
			((Activity)context).setResult(Activity.RESULT_OK,intent);
		}
		super.onDestroy();
	}

	/**
	 * Sends every file in one multipart request under the part name files, with the common
	 * parameters added, on a background task; when it succeeds, the reply goes to
	 * handleIdCardResult if an ID-card intent was given, otherwise to pendingCallback.
	 */
	private void uploadFiles(String path, String url, final  Intent intent) {
		List<File> files = new ArrayList<File>();
		// several paths come joined by this separator
		String[] paths = path.split("ffcs@;");
		// For "a.doc", the separator and "b.pdf" this gives two File objects; a path without the
		// separator gives exactly one.
		for (String str : paths) {
			File file = new File(str);
			files.add(file);
			System.gc();
		}

		HttpRequest request = new HttpRequest(url);
		request.putPart("files", files);
		RequestHelper.addCommonParams(request, this.context);

		// onSuccess2 dismisses the loading dialog, then delivers the reply; if delivery throws,
		// the reply text is inspected to choose the error toast.
		ResponseCallback callback = new ResponseCallback(this.context) {
			@Override
			protected void onSuccess2(String data) {
				try {
					DialogHelper.dismissLoading(context);
					if(intent != null){
						intent.putExtra("result",data);
						handleIdCardResult(intent);
					}else{
						pendingCallback.onCallBack(data);
					}
				} catch (Exception e) {
					String msg = "";
					try {
						// A reply containing the re-login phrase means the session has ended;
						// otherwise a non-empty reply is parsed as JSON and its error field is
						// shown, and any parsing failure falls back to the generic upload failure
						// toast.
						if(data.indexOf("重新登录") >= 0){
							TipsToast.showShortError(context, "您尚未登录或登录超时,请登录后再试!");
							e.printStackTrace();
						}else if(!TextUtils.isEmpty(data)){
							JSONObject jsonObject = new JSONObject(data
									);
							msg = jsonObject.getString("error");
							TipsToast.showShortError(context, msg);
						}else{
							TipsToast.showShortError(context,"上传文件失败");
							e.printStackTrace();
						}
					}catch (Exception e2){
						TipsToast.showShortError(context,"上传文件失败");
					}

				}
			}
		};
		ProgressUploadTask task = new ProgressUploadTask(
				getActivity(), request, callback);
		// The thread pool executor lets this upload run alongside other AsyncTasks instead of
		// waiting in the serial queue.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * Same behavior as the goBack bridge handler, for callers outside the page.
	 */
	public void goBack(){
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			getActivity().finish();
		}
	}

	/**
	 * Repeats the checks made in onActivityResult, then turns the comma-separated recognition text
	 * into a JSON object for the page, adding the server reply from the result extra.
	 */
	public void handleIdCardResult(Intent data){
		if(data.getStringExtra("fullPagePath") != null && data.getStringExtra("recogResult") != null &&
				(data.getStringExtra("photoPath") != null || data.getStringExtra("HeadJpgPath") != null)){
			String recogStr = data.getStringExtra("recogResult");
			if (StringUtil.isBlankOrNullString(recogStr)) return;
			if(recogStr.contains("姓名")){
				String iconPath = data.hasExtra("photoPath") ? data.getStringExtra("photoPath") :  data.getStringExtra("HeadJpgPath");
				// Expects at least six comma-separated label:value fields in a fixed order; with
				// fewer, the indexing throws ArrayIndexOutOfBoundsException, which only the
				// caller's catch in uploadFiles handles.
				String[] split = (recogStr).split(",");
				// Each value is the text after the first colon; a field without a colon is kept
				// whole, because indexOf returns -1 and adding 1 gives 0.
				String name = split[0].substring(split[0].indexOf(":") + 1);
				String sex = split[1].substring(split[1].indexOf(":") + 1);
				// 族 is appended to the nation value as read from the card text.
				String nation = split[2].substring(split[2].indexOf(":") + 1) + "族";
				String birthday = split[3].substring(split[3].indexOf(":") + 1);
				String address = split[4].substring(split[4].indexOf(":") + 1);
				String certificateNumber = split[5].substring(split[5].indexOf(":") + 1);
				try {
					JSONObject param = new JSONObject();
					param.put("name",name);
					param.put("certType", "身份证");
					param.put("gender", sex);
					param.put("nation", nation);
					param.put("birthday", birthday);
					param.put("residence", address);
					param.put("identityCard", certificateNumber);
					param.put("result",data.getStringExtra("result"));
					Logger.debug(param.toString());
					pendingCallback.onCallBack(param.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					TipsToast.showShortError(context,"数据解析出错!");
				}
			}else{
				TipsToast.showShortToast(context,"请扫描身份证正面");
			}
		}
	}

	private void shareContent(String key, String title, String desc) {
	}

	public void setTitleVisibility(int visibility) {
		this.titleBar.setVisibility(visibility);
	}

	public void setLeftButtonListener(View.OnClickListener listener){
		titleBar.setLeftButtonOnClickListener(listener);
	}

	public BridgeWebView getWebView() {
		return webView;
	}

	/**
	 * webViewClient is created in initViews, so this must be called after the views are
	 * initialized.
	 */
	public void setPageFinishListener(final MainWebViewClient.PageFinishListener listener) {
		webViewClient.setFinishListener(listener);
	}

	/**
	 * Only one variant package reads cached coordinates; every other package gets null without a
	 * message.
	 */
	public Map<String, String> getCachedLocation() {
		if ("cn.welravia.wisdom.lorritor.yd".equals(context.getPackageName())) {
			System.out.println("获取历史经纬度");
			DegreeRecordDao degreeRecordDao = new DegreeRecordDao(
					context);
			// The first list holds longitudes and the second latitudes, and the last entry of each
			// is used; the returned time is the current time, not the time the fix was recorded.
			List<List<String>> results = degreeRecordDao.queryAll("cn.welravia.wisdom.lorritor.yd".equals(context.getPackageName()));
			if (results.size() > 0 && results.get(0).size() > 0) {
				String longitude = results.get(0).get(results.get(0).size() - 1);
				String dimension = results.get(1).get(results.get(1).size() - 1);
				Map<String, String> map = new HashMap<String, String>();
				map.put("longitude", "" + longitude);
				map.put("dimension", "" + dimension);
				map.put("locateTime",
						DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
				return map;
			}			
			// Reached only when the store holds no entries; the method then also returns null.
			TipsToast.showShortToast(context,"获取定位失败且尚未有定位缓存,请稍后尝试!");
		}

		return null;
	}

	/**
	 * RequestHelper.buildUrl expands the address before loading it; loadUrl and setUrl both route
	 * here.
	 */
	public void loadResolvedUrl(String initUrl) {
		String resolvedUrl = RequestHelper.buildUrl(initUrl, context);
		webView.loadUrl(resolvedUrl);
	}

	/**
	 * Replies to the page with JSON whose status is 0 for a fix, 1 for failure and 2 when GPS is
	 * reported off; a fix taken from the cache also carries isCache true.
	 */
	public void requestLocation(String data, CallBackFunction function) {
		try {
			pendingCallback = function;
			// In the YANCHENG region the GPS helper is always used and the page's data is ignored.
			if (AppConfig.defaultRegion == AppConfig.RegionCode.YANCHENG) {
				LocationHelper.requestGpsLocation(getActivity(), new LocationHelper.LocationCallback() {
					@Override
					public void onLocation(Location location) {
						if (location != null)  {
							Bundle bundle = location.getExtras();
							// A gpsNoOpen string in the location extras marks that GPS is switched
							// off, which is reported as status 2 with no coordinates.
							if(bundle != null && !TextUtils.isEmpty(bundle.getString("gpsNoOpen"))){
								JsonObject jsonObject = new JsonObject();
								jsonObject.addProperty("status","2");
								pendingCallback.onCallBack(jsonObject.toString());
							}else{
								JsonObject jsonObject = new JsonObject();
								jsonObject.addProperty("status","0");
								jsonObject.addProperty("longitude",location.getLongitude());
								jsonObject.addProperty("latitude",location.getLatitude());
								System.out.println("在线数据："+jsonObject.toString());
								pendingCallback.onCallBack(jsonObject.toString());
							}
						}else{
							// With no live fix, the last coordinates kept by GpsInfoService are
							// sent; when none exist the page receives null.
							if (!TextUtils.isEmpty(GpsInfoService.lastLongitude)){
								JsonObject jsonObject = new JsonObject();
								jsonObject.addProperty("status","0");
								jsonObject.addProperty("isCache",true);
								jsonObject.addProperty("longitude",GpsInfoService.lastLongitude);
								jsonObject.addProperty("latitude",GpsInfoService.lastLatitude);
								System.out.println("缓存数据："+jsonObject.toString());
								pendingCallback.onCallBack(jsonObject.toString());
							}else{
								System.out.println("无数据");
								pendingCallback.onCallBack(null);
							}
						}
					}
				});
			} else {
				// Empty data becomes "{}", so isOnline falls back to true and the Baidu locator is
				// used.
				if(TextUtils.isEmpty(data)){
					data = "{}";
				}
				if(!TextUtils.isEmpty(data)){
					JSONObject jsonObject = new JSONObject(data
							);
					boolean isOnLine = jsonObject.optBoolean("isOnline", true);
					if(isOnLine){
						// The Baidu result also includes the address string as locName; a failure
						// answers with status 1.
						BaiduLocator.getInstance().locate(context, new BaiduLocator.LocationCallback() {
							@Override
							public void onLocationReceived(BDLocation location) {
								JsonObject jsonObject = new JsonObject();
								jsonObject.addProperty("status","0");
								jsonObject.addProperty("longitude",location.getLongitude());
								jsonObject.addProperty("latitude",location.getLatitude());
								jsonObject.addProperty("locName",location.getAddrStr());
								pendingCallback.onCallBack(jsonObject.toString());
							}

							@Override
							public void onLocationFailed() {
								JsonObject jsonObject = new JsonObject();
								jsonObject.addProperty("status","1");
								pendingCallback.onCallBack(jsonObject.toString());
							}
						});
					}else{
						// With isOnline false the same GPS helper flow as the YANCHENG branch is
						// used, including the cached fallback.
						LocationHelper.requestGpsLocation(getActivity(), new LocationHelper.LocationCallback() {
							@Override
							public void onLocation(Location location) {
								if (location != null)  {
									Bundle bundle = location.getExtras();
									if(bundle != null && !TextUtils.isEmpty(bundle.getString("gpsNoOpen"))) {
										JsonObject jsonObject = new JsonObject();
										jsonObject.addProperty("status","2");
										pendingCallback.onCallBack(jsonObject.toString());
									}else{
										JsonObject jsonObject = new JsonObject();
										jsonObject.addProperty("status","0");
										jsonObject.addProperty("longitude",location.getLongitude());
										jsonObject.addProperty("latitude",location.getLatitude());
										System.out.println("在线数据："+jsonObject.toString());
										pendingCallback.onCallBack(jsonObject.toString());
									}
								}else{
									if (!TextUtils.isEmpty(GpsInfoService.lastLongitude)){
										JsonObject jsonObject = new JsonObject();
										jsonObject.addProperty("status","0");
										jsonObject.addProperty("isCache",true);
										jsonObject.addProperty("longitude",GpsInfoService.lastLongitude);
										jsonObject.addProperty("latitude",GpsInfoService.lastLatitude);
										System.out.println("缓存数据："+jsonObject.toString());
										pendingCallback.onCallBack(jsonObject.toString());
									}else{
										System.out.println("无数据");
										pendingCallback.onCallBack(null);
									}
								}
							}
						});

					}
				}
			}
		} catch (Exception e) {
			// Parsing or setup errors reply through the function parameter with status 1.
			e.printStackTrace();
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("status","1");
			function.onCallBack(jsonObject.toString());
		}
	}

	/**
	 * Calls the page's returnList function with the action wrapped in single quotes.
	 */
	public void returnToList(String sb){
		webView.loadUrl("javascript:returnList('" + sb + "')");
	}

	/**
	 * Set by the handleAction handler and read by the quit handler and onDestroy; an empty value
	 * means no result is written to the host.
	 */
	private String popHandleAction = "";

	/**
	 * 同 loadResolvedUrl
	 */
	public void loadUrl(String url) {
		loadResolvedUrl(url);
	}

	/**
	 * 已显示的页面改为打开该地址，同 loadResolvedUrl
	 */
	public void setUrl(String url) {
		loadResolvedUrl(url);
	}

	/**
	 * 标题栏显示或隐藏
	 */
	public void setBarVisibility(int visibility) {
		titleBar.setVisibility(visibility);
	}

	/**
	 * 点击标题栏
	 */
	public void setBarClickListener(View.OnClickListener listener) {
		titleBar.setTitleOnClickListener(listener);
	}
}

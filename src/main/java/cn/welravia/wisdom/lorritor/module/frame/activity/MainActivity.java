/*
 * Drives the home tab of a tabbed frame: it chooses one of two home layouts, restores or asks for
 * the user's organisation and region, and fills counters, document badges and a notice ticker from
 * shared data holders. Start-up runs through initViews, then registerPush or loadUserInfo, and
 * ends in reloadAfterOrgChange, which asks HomeBo to load data. The loaded data comes back through
 * HomeDataObserver and NoticeObserver, which are registered on the holders between onStart and
 * onStop. Most state is shared through PreferenceHelper keys such as isNewEvent, orgcode and
 * rsOrgName, plus static AppConstants flags. A 5-second Handler loop shows the GPS state and
 * starts or stops tracking.
 */
package cn.welravia.wisdom.lorritor.module.frame.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import account.LoginBo;
import birth.api.BirthBo;
import home.cache.HomeDataHolder;
import home.cache.JsonListHolder;
import home.cache.MenuListHolder;
import callback2.ErrorToaster;
import callback2.ResultCallback;
import callback2.UploadTask;
import app.config.ApiUrls;
import app.config.AppConstants;
import app.dialog.DialogHelper;
import app.dialog.InfoDomainSelectDialog;
import app.dialog.OrgSelectDialog;
import app.dialog.TipsToast;
import net.RequestError;
import home.HomeBo;
import home.LocationReportBo;
import app.http.HttpRequest;
import http2.ResponseCallback;
import app.tracking.GpsTrackingManager;
import app.tracking.LoginLogManager;
import app.user.db.UserInfo;
import app.user.db.UserNewDao;

import cn.welravia.common_base.data.bean.CommData;
import cn.welravia.common_base.data.bean.OrgEntity;
import cn.welravia.common_base.util.ParseUtil;
import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNodeListener;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.TwoDimensionActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.HomeTextView;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.module.login.activity.LoginActivity;
import cn.welravia.wisdom.lorritor.module.login.activity.WelcomeActivity;
import cn.welravia.wisdom.lorritor.module.notice.activity.NoticeDetailActivity;
import cn.welravia.wisdom.lorritor.module.notice.activity.NoticeListActivity;
import cn.welravia.wisdom.lorritor.po.EventDescEntity;
import cn.welravia.wisdom.lorritor.po.HomeDataEntity;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.tools.MenuTools;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;
import cn.welravia.wisdom.lorritor.utils.LocationTracker;
import cn.welravia.wisdom.lorritor.utils.UamLogIdFetcher;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */
public class MainActivity extends BaseFragment implements View.OnClickListener {

	/**
	 * Badges bound only from the old layout; they stay null if the old layout was never bound.
	 */
	private HomeTextView tysjItem;
	private HomeTextView zzclItem;
	private HomeTextView xfhzyhItem;
	private HomeTextView aqyhItem;
	private HomeTextView mdjfItem;
	private HomeTextView fxpgItem;
	private HomeTextView dclzfyhsItem;
	/**
	 * 通知公告flipper
	 */
	private ViewFlipper noticeFlipper;
	/**
	 * The code shown never reads or writes this list.
	 */
	private List<EventDescEntity> eventList;
	/**
	 * 主页楼层数据业务类
	 */
	private HomeBo taskLoader;
	/**
	 * 机构选择对话框
	 */
	private OrgSelectDialog evtaTec;
	/**
	 * 区域选择树对话框
	 */
	private InfoDomainSelectDialog treeDialog;
	/**
	 * 楼层数据监听者
	 */
	private HomeDataObserver homeObserver;
	/**
	 * 通知数据监听者
	 */
	private NoticeObserver noticeObserver;
	private LinearLayout workLayout;
	private LinearLayout gwLayout;
	private LinearLayout gzdbLayout;

	/**
	 * Two alternative home layouts; only one is VISIBLE at a time, chosen by the isNewEvent
	 * preference, and initLayout rebinds the shared view fields to whichever is shown.
	 */
	private RelativeLayout layoutNew;
	private RelativeLayout layoutOld;
	/**
	 * Main-thread handler that turns message 1 into a green success text and any other value into
	 * a red failure text on gpsStateView; it also reposts refreshTask.
	 */
	private Handler handler;
	private Runnable refreshTask;
	private ImageView noticeAllIcon;
	private TextView itemTagView;
	/**
	 * Area code from the latest home data, set in HomeDataObserver before showOaDoc reads it to
	 * pick the document labels.
	 */
	private String area;
	private ImageView gafxLine;
	private ImageView lxbgLine;
	private ImageView jqrzLine;
	//日志上传
	LocationReportBo logUploader;
	// 视图对象
	private BaseTitleView titleView;
	private TextView eventCollectCountView;
	private TextView eventFinishCountView;
	private TextView eventTodoCountView;
	private TextView eventOvertimeCountView;
	private TextView rankView;
	private TextView gpsStateView;
	
	private HomeTextView xxfbItem;

	private HomeTextView mqrzItem;

	private HomeTextView gafxItem;

	private HomeTextView lxbgItem;

	private HomeTextView jqrzItem;

	private HomeTextView gzdbItem;
	private HomeTextView xxtzItem;
	private HomeTextView bzxrItem;
	private ImageView bzxrLine;
	private HomeTextView enterpriseItem;
	private ImageView enterpriseLine;
	private HomeTextView personnelItem;
	private ImageView personnelLine;
	private ImageView gzdbLine;
	private ImageView dbshLine;

	/**
	 * True until the first reloadAfterOrgChange finishes; while it is true, onResume skips
	 * reloading and reloadAfterOrgChange shows the automatic GPS prompt.
	 */
	private boolean firstLoad = true;
	private HomeTextView grdbsjItem;
	private HomeTextView dbshItem;

	@Override
	protected int getLayoutId() {
		return R.layout.frame_main_total;
	}

	@Override
	protected void initViews(View view) {
		//显示视图
		logUploader = new LocationReportBo(context);
		// Both layouts are looked up here, and the preference decides which one initLayout binds.
		layoutNew = (RelativeLayout) view.findViewById(R.id.layoutNew);
		layoutOld = (RelativeLayout) view.findViewById(R.id.layoutOld);
		// Gives key_area an empty default so later reads of it do not return null.
		if(PreferenceHelper.getString5(context,"key_area")==null){
			PreferenceHelper.putString(context,"key_area","");
		}
		if(PreferenceHelper.getBoolean5(context,"isNewEvent")){
			layoutNew.setVisibility(View.VISIBLE);
			layoutOld.setVisibility(View.GONE);
			initLayout(layoutNew);
		}else{
			layoutNew.setVisibility(View.GONE);
			layoutOld.setVisibility(View.VISIBLE);
			initLayout(layoutOld);
		}
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if(msg.what == 1){
					gpsStateView.setText(Html.fromHtml("<font color=green>定位成功</font>"));
				}else{
					gpsStateView.setText(Html.fromHtml("<font color=red>定位失败</font>"));
				}
			}
		};
		// Runs every 5000 ms until onDestroy removes it; each pass reports the flag state to the
		// handler, then syncs GPS tracking with the provider state.
		refreshTask = new Runnable() {
			@Override
			public void run() {
				if(AppConstants.voiceRecordFlag){
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}else{
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				}

				// Tracking is stopped only when GPS is off and videoRecordFlag is set, and started
				// only when GPS is on and the flag is clear; in the other two cases nothing
				// changes.
				if(!isGpsEnabled()&&AppConstants.videoRecordFlag){
					GpsTrackingManager.stopGpsTracking(context);
					LocationTracker.getInstance().stopPeriodicCollect();
				}else if(isGpsEnabled()&&!AppConstants.videoRecordFlag){
					// Seeds a collection cycle of "1" before tracking starts, unless a value is
					// already stored.
					if(PreferenceHelper.getString5(context,"key_collect_cycle")==null){
						PreferenceHelper.putString(context,"key_collect_cycle","1");
					}
					GpsTrackingManager.startGpsTracking(context);
				}

				handler.postDelayed(this, 5000);
			}
		};
		handler.postDelayed(refreshTask, 5000);

		// A non-blank signinUsername means a login round trip is still needed, and loadUserInfo
		// runs after it; otherwise the stored userName is loaded at once.
		String username = PreferenceHelper.getString5(context, "signinUsername");// 这里username是登陆用的帐号
		if (!StringUtil.isBlankOrNullString(username)) {
			registerPush(username);
		} else {
			username = PreferenceHelper.getString5(context, "userName");
			loadUserInfo(username);
		}
        //处理待打开的推送消息
		if(AppConstants.loggedInFlag){
			String testMessage = AppConstants.pushMessage;
			String title = AppConstants.pushTitle;
			String content = AppConstants.pushContent;

			try {
				if(!TextUtils.isEmpty(testMessage)){
					JSONObject jsonObject = new JSONObject(testMessage);
					String type = JsonUtil.getStringOrEmpty(jsonObject,
							"type");
					String url = JsonUtil.getStringOrEmpty(jsonObject,
							"url");
					if("2".equals(type)){
						//推送
						Intent intent = new Intent();
						intent.putExtra("title",title);
						intent.putExtra("content",content);
						// The url holds a class name, optionally followed by query pairs. For
						// example "a.b.C&x=1&y" gives class "a.b.C", extra x="1" and extra y=""; a
						// value such as "k=1=2" keeps only "1". An "&" at index 0 is not split.
						int index = url.indexOf("&");
						if(index > 0){
							String params = url.substring(index + 1);
							url = url.substring(0,index);
							String[] paramArr = params.split("&");
							for(String p : paramArr){
								String [] kv = p.split("=");
								if(kv.length > 1){
									intent.putExtra(kv[0], kv[1]);
								}else{
									intent.putExtra(kv[0], "");
								}
							}
						}
						// Entries in the optional params object are added after the url pairs, so
						// a key present in both takes the params value.
						if(!jsonObject.isNull("params")){
							JSONObject params = jsonObject.getJSONObject("params");
							Iterator<String> it = params.keys();
							while (it.hasNext()) {
								String key = it.next();
								String value = params.getString(key);
								intent.putExtra(key, value);
							}
						}
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setComponent(new ComponentName(context,url));
						// The pending push fields are cleared before the launch, so the same
						// message is not opened again the next time this view is set up.
						AppConstants.loggedInFlag = false;
						AppConstants.pushMessage="";
						AppConstants.pushTitle="";
						AppConstants.pushContent="";
						startActivity(intent);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Binds the shared view fields to the given layout and wires their clicks. It runs again
	 * whenever the visible layout switches, so every field points at views of the active layout,
	 * while fields found in only one layout keep their earlier binding or stay null.
	 */
	private void initLayout(RelativeLayout layout) {
		titleView = (BaseTitleView) layout.findViewById(R.id.my_title_view);
		titleView.setImageButtonText("选择社区");
		titleView.setRightButtonVisibility(View.VISIBLE);
		titleView.setLeftButtonVisibility(View.VISIBLE);
		titleView.setLeftButtonImage(R.drawable.head_sliding_menu_btn);
		titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((TabHostActivity)getActivity()).openSlidingMenu();
			}
		});
		titleView.setImageButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opened from the title bar the organisation picker is cancelable, unlike the
				// forced picker that loadUserInfo shows.
				showOrgSelector(true);
			}
		});
		titleView.setRightButtonImage(R.drawable.btn_sm);
		titleView.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent i = new Intent(context, TwoDimensionActivity.class);
				i.putExtra("mainPage", true);
				i.putExtra("mwTest", true);
				startActivity(i);
			}
		});
		// Overwrites the placeholder text with the saved organisation name; reloadAfterOrgChange
		// later replaces it with the region name.
		titleView.setImageButtonText(PreferenceHelper.getString5(getActivity()
				.getApplicationContext(), "orgName"));

		eventCollectCountView = (TextView) layout
				.findViewById(R.id.eventCollectCount);
		eventFinishCountView = (TextView) layout
				.findViewById(R.id.eventFinishCount);
		eventTodoCountView = (TextView) layout
				.findViewById(R.id.eventTodoCount);
		// Overtime count, rank, the work, gzdb and dbsh rows, and the personnel and enterprise
		// items exist only in the new layout, so they are bound here only.
		if(layout==layoutNew){
			eventOvertimeCountView = (TextView) layout
					.findViewById(R.id.eventOvertimeCount);
			rankView = (TextView) layout.findViewById(R.id.rank);
			workLayout = (LinearLayout) layout.findViewById(R.id.work_layout);
			gwLayout = (LinearLayout) layout.findViewById(R.id.gwLayout);
			gzdbLayout = (LinearLayout) layout.findViewById(R.id.gzdb_layout);
			// Builds whose package ends in .jx or .gs hide the work row.
			if (AppUtil.getAppPackage(getActivity()).equals("cn.welravia.wisdom.lorritor.jx")) {
				workLayout.setVisibility(View.GONE);
			}
			if (AppUtil.getAppPackage(getActivity()).equals("cn.welravia.wisdom.lorritor.gs")) {
				workLayout.setVisibility(View.GONE);
			}
			gzdbItem = (HomeTextView) layout.findViewById(R.id.home_gzdb);
			gzdbItem.setOnClickListener(this);
			gzdbLine = (ImageView) layout.findViewById(R.id.home_gzdb_line);
			xxtzItem = (HomeTextView) layout.findViewById(R.id.home_xxtz);//系统通知
			xxtzItem.setOnClickListener(this);
			bzxrLine = (ImageView) layout.findViewById(R.id.ivLine);
			bzxrItem = (HomeTextView) layout.findViewById(R.id.home_bzxr);
			personnelLine = (ImageView) layout.findViewById(R.id.ivPersonnelLine);
			personnelItem = (HomeTextView) layout.findViewById(R.id.home_personnel);
			enterpriseLine = (ImageView) layout.findViewById(R.id.ivEnterpriseLine);
			enterpriseItem = (HomeTextView) layout.findViewById(R.id.home_enterprise);
			enterpriseItem.setOnClickListener(this);
			personnelItem.setOnClickListener(this);
			dbshLine = (ImageView) layout.findViewById(R.id.home_dbsh_line);
			dbshItem = (HomeTextView) layout.findViewById(R.id.home_dbsh);
			// The bzxr and dbsh items start visible only for the Jiangxi region; showIndexData
			// later hides them again when their counts are zero or less.
			if(AppConstants.regionJiangxi == AppConstants.Region.JIANGXI){
				bzxrLine.setVisibility(View.VISIBLE);
				bzxrItem.setVisibility(View.VISIBLE);
				bzxrItem.setOnClickListener(this);
				dbshLine.setVisibility(View.VISIBLE);
				dbshItem.setVisibility(View.VISIBLE);
				dbshItem.setOnClickListener(this);
			}else{
				bzxrLine.setVisibility(View.GONE);
				bzxrItem.setVisibility(View.GONE);
				dbshLine.setVisibility(View.GONE);
				dbshItem.setVisibility(View.GONE);
			}
			// Personnel and enterprise items show only when the user's org code starts with
			// 360782; loadCountsForOrg then fills or hides them by count.
			if(PreferenceHelper.getString5(context,"userOrgCode").startsWith("360782")){
				enterpriseLine.setVisibility(View.VISIBLE);
				enterpriseItem.setVisibility(View.VISIBLE);
				personnelLine.setVisibility(View.VISIBLE);
				personnelItem.setVisibility(View.VISIBLE);
			}else{
				enterpriseLine.setVisibility(View.GONE);
				enterpriseItem.setVisibility(View.GONE);
				personnelLine.setVisibility(View.GONE);
				personnelItem.setVisibility(View.GONE);
			}
		}
		
		// GPS状态，点击后提示打开GPS设置
		gpsStateView = (TextView) layout.findViewById(R.id.gpsState);
		
		
		gpsStateView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Html.fromHtml drops the font tags, so the plain texts match exactly. Both states
				// open the prompt in manual mode, and until the first handler message sets a text
				// a click does nothing.
				if("定位失败".equals(gpsStateView.getText().toString())){	
					promptGps(true);				
				}else if("定位成功".equals(gpsStateView.getText().toString())){
					promptGps(true);
				}
			}
		});

		xxfbItem = (HomeTextView) layout.findViewById(R.id.home_xxfb);
		mqrzItem = (HomeTextView) layout.findViewById(R.id.home_mqrz);
		gafxItem = (HomeTextView) layout.findViewById(R.id.home_gafx);
		lxbgItem = (HomeTextView) layout.findViewById(R.id.home_lxbg);
		jqrzItem = (HomeTextView) layout.findViewById(R.id.home_jqrz);

		xxfbItem.setOnClickListener(this);
		mqrzItem.setOnClickListener(this);
		lxbgItem.setOnClickListener(this);
		gafxItem.setOnClickListener(this);
		jqrzItem.setOnClickListener(this);
		grdbsjItem = (HomeTextView) layout.findViewById(R.id.home_grdbsj);
		grdbsjItem.setOnClickListener(this);
		// Old-layout event badges, filled by showUndoDoc.
		if(layout==layoutOld) {
			tysjItem = (HomeTextView) layout.findViewById(R.id.home_tysj);
			zzclItem = (HomeTextView) layout.findViewById(R.id.home_zzcl);
			xfhzyhItem = (HomeTextView) layout.findViewById(R.id.home_xfhzyh);
			aqyhItem = (HomeTextView) layout.findViewById(R.id.home_aqyh);
			mdjfItem = (HomeTextView) layout.findViewById(R.id.home_mdjf);
			fxpgItem = (HomeTextView) layout.findViewById(R.id.home_fxpg);
			tysjItem.setOnClickListener(this);
			zzclItem.setOnClickListener(this);
			xfhzyhItem.setOnClickListener(this);
			aqyhItem.setOnClickListener(this);
			mdjfItem.setOnClickListener(this);
			fxpgItem.setOnClickListener(this);
		}
		// Bound only in the new layout and only written in HomeDataObserver when isNewEvent is
		// set.
		if(layout==layoutNew){
			dclzfyhsItem = (HomeTextView) layout.findViewById(R.id.home_dclzfyhs);
			dclzfyhsItem.setOnClickListener(this);
		}
		
		noticeAllIcon = (ImageView) layout.findViewById(R.id.noticeAll);
		
		noticeAllIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//进入通知公告列表
				Intent intent = new Intent(context, NoticeListActivity.class);
				startActivity(intent);
				
			}
		});
		itemTagView = (TextView)layout.findViewById(R.id.itemTag);
		gafxLine = (ImageView)layout.findViewById(R.id.gafx_line);
		lxbgLine = (ImageView)layout.findViewById(R.id.lxbg_line);
		jqrzLine = (ImageView)layout.findViewById(R.id.jqrz_line);
		noticeFlipper = (ViewFlipper) layout.findViewById(R.id.home_notice);

	}

	/**
	 * 客户端版本检测
	 * @param activity
	 */
	private void checkClientVersion(final Activity activity) {
		// Sends the installed versionCode as clientVersion with the common request parameters; the
		// response is only logged, and any failure while building the request is printed and
		// swallowed.
		try {
			final String clientVersion = String.valueOf(AppUtil
					.getVersionCode(activity));

			HttpRequest request = new HttpRequest(ApiUrls.checkClientVersionUrl, "get");
			RequestHelper.addCommonParams(request,activity);
			request.setParam("clientVersion", clientVersion);

			new UploadTask(request, new ErrorToaster(activity){
				@Override
				public void onSuccess(String data) {
					super.onSuccess(data);
					Log.d("MainActivity",data);
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 显示机构对话框
	 */
	private void showOrgSelector(boolean cancelable) {
		// With no cached organisation list there is nothing to choose from, so the user is sent
		// back to WelcomeActivity and no dialog is built.
		if (evtaTec == null) {
			if(CommData.getInstance().getOrgs()==null){
				DialogHelper.showAlert(context,"提示","登录超时,请退出重新登录", new DialogHelper.DialogClickListener() {
					@Override
					public void onClick3(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(context, WelcomeActivity.class);
						context.startActivity(intent);
					}
				});
				return;
			}else {
				evtaTec = new OrgSelectDialog(getActivity(), CommData
						.getInstance().getOrgs(), new OrgSelectListener(cancelable));
			}
		}
		// The cancel flags are set on every call, but the listener made at first creation keeps
		// its own cancelable, which is later passed on to the tree dialog.
		evtaTec.show();
		evtaTec.setCanceledOnTouchOutside(cancelable);
		evtaTec.setCancelable(cancelable);
	}

	/**
	 * 加载区域树对话框
	 * 
	 * @param orgId
	 */

	private void showTreeSelector(final String orgId, String positionId,
			boolean cancelable) {
		// When a region node is picked, its desc, flag and text are stored as rsOrgCode, rsOrgId
		// and rsOrgName. The choice is then written to the local user table, the layout is
		// switched if isNewEvent now calls for the other one, and the home data is reloaded.
		treeDialog = new InfoDomainSelectDialog(context, orgId, positionId,
				new TreeNodeListener() {
					@Override
					public void listener(TreeMetadata treeMetadata) {
						PreferenceHelper.putString(context, "rsOrgCode",
								treeMetadata.getDesc());
						PreferenceHelper.putString(context, "rsOrgId",
								treeMetadata.getFlag());
						PreferenceHelper.putString(context, "rsOrgName",
								treeMetadata.getText());
						saveUserInfo();
						if(PreferenceHelper.getBoolean5(context,"isNewEvent")){
							if(layoutNew.getVisibility()==View.GONE){
								layoutNew.setVisibility(View.VISIBLE);
								layoutOld.setVisibility(View.GONE);
								initLayout(layoutNew);
							}
						}else{
							if(layoutOld.getVisibility()==View.GONE){
								layoutNew.setVisibility(View.GONE);
								layoutOld.setVisibility(View.VISIBLE);
								initLayout(layoutOld);
							}
						}
						reloadAfterOrgChange();
					}
				});
		treeDialog.show();
		treeDialog.setCanceledOnTouchOutside(cancelable);
		treeDialog.setCancelable(cancelable);
	}

	/**
	 * 切换区域后的重新加载
	 */
	private void reloadAfterOrgChange() {
		// Refreshes everything that depends on the current organisation and region: title text,
		// grids, menus, floor data, per-org counts and, for the .jx build, the system message
		// count and package data.
		titleView.setImageButtonText(PreferenceHelper.getString5(context,
				"rsOrgName"));
		
		NetGridChooser.loadGrids(context);
		// 首次加载时提示打开GPS
		if (firstLoad){
				promptGps(false);
		}
		
		if (taskLoader == null) {
			taskLoader = new HomeBo(context);
		}
		// The .newpt build makes its menu list locally, while other builds ask HomeBo to load it.
		if (AppUtil.getAppPackage(getActivity()).equals("cn.welravia.wisdom.lorritor.newpt")) {
			MenuListHolder.getInstance().setMenus(
					OfficeMenuBuilder.buildMenus(context));
		}else {
			taskLoader.loadHomeMenu();
		}
		taskLoader.loadHomeData();
		loadCountsForOrg();
		if (AppUtil.getAppPackage(getActivity()).equals("cn.welravia.wisdom.lorritor.jx")) {
			// taskLoader is already non-null here because it was created a few lines above, which
			// loadSysMsgCount depends on.
			loadSysMsgCount();
		}
		// Cleared before loadPackageData, so from now on onResume does the reloads.
		firstLoad = false;
		loadPackageData();
	}
	
	/**加载不同组织的人员和企业数信息
	 * 
	 */
	private void loadCountsForOrg() {
		// The personnel and enterprise views exist only in the new layout, so the old layout
		// returns at once.
		if(!PreferenceHelper.getBoolean5(context,"isNewEvent")){
			return;
		}
		if(!PreferenceHelper.getString5(context,"userOrgCode").startsWith("360782")){
			personnelLine.setVisibility(View.GONE);
			personnelItem.setVisibility(View.GONE);
			enterpriseLine.setVisibility(View.GONE);
			enterpriseItem.setVisibility(View.GONE);
			return;
		}
		if (taskLoader == null) {
			taskLoader = new HomeBo(context);
		}
		// Both queries read data.totalSize, which ParseUtil turns into an int with 0 as the
		// fallback. A total of 0 or less hides the item, and for example "12" shows 12. A parse
		// failure is ignored and leaves the views as they were.
		taskLoader.queryRegionInfo(PreferenceHelper.getString5(context,"userOrgCode"), new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String data) {
				try {
					JSONObject json = new JSONObject(data);
					JSONObject obj = json.getJSONObject("data");
					int total = ParseUtil.parseInt(JsonUtil.getStringOrEmpty(obj,
							"totalSize"), 0);
					if (total <= 0) {
						personnelLine.setVisibility(View.GONE);
						personnelItem.setVisibility(View.GONE);
					} else {
						personnelLine.setVisibility(View.VISIBLE);
						personnelItem.setVisibility(View.VISIBLE);
						personnelItem.setValue(String.valueOf(total));
					}
				} catch (Exception e) {
					// IGNORE
				}
			}
		});
		
		taskLoader.queryRegionMenu(PreferenceHelper.getString5(context,"userOrgCode"), new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String data) {
				try {
					JSONObject json = new JSONObject(data);
					JSONObject obj = json.getJSONObject("data");
					int total = ParseUtil.parseInt(JsonUtil.getStringOrEmpty(obj,
							"totalSize"), 0);
					if (total <= 0) {
						enterpriseLine.setVisibility(View.GONE);
						enterpriseItem.setVisibility(View.GONE);
					} else {
						enterpriseLine.setVisibility(View.VISIBLE);
						enterpriseItem.setVisibility(View.VISIBLE);
						enterpriseItem.setValue(String.valueOf(total));
					}
				} catch (Exception e) {
					// IGNORE
				}
			}
		});
	}

	/**
	 * 加载属于各个包的数据
	 */
	private void loadPackageData() {
		// Only the build with the .jx package runs this.
		String packageName = context.getPackageName();
		if (!"cn.welravia.wisdom.lorritor.jx".equals(packageName)) {
			return;
		}
		
		BirthBo bo = new BirthBo(context);
		bo.checkOption("0", "", new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String data) {
				
			}
		});
	}
	
	/**
	 * 加载系统消息数量
	 */
	private void loadSysMsgCount() {

		// Shows data.countSysMsgEx on the system notice item; the null check covers the old
		// layout, where that item is never bound.
		taskLoader.queryConfig(new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String data) {
				try {
					JSONObject json = new JSONObject(data).getJSONObject("data");
					final String countSysMsgEx = JsonUtil.getStringOrEmpty(json, "countSysMsgEx");
					if (xxtzItem != null) {
						xxtzItem.setValue(countSysMsgEx);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Copies the current preference values into a new UserInfo row, so loadUserInfo can restore
	 * the session on the next start. isNewEvent is stored as the string "true" or "false", which
	 * Boolean.valueOf reads back.
	 */
	private void saveUserInfo() {
		UserInfo user = new UserInfo();
		user.setUserName(PreferenceHelper.getString5(context, "userName"));
		user.setOrgCode(PreferenceHelper.getString5(context, "orgcode"));
		user.setOrgName(PreferenceHelper.getString5(context, "orgName"));
		user.setOrgId(PreferenceHelper.getString5(context, "orgId"));
		user.setPositionId(PreferenceHelper.getString5(context, "positionId"));
		user.setPositionName(PreferenceHelper
				.getString5(context, "positionName"));
		user.setRsOrgId(PreferenceHelper.getString5(context, "rsOrgId"));
		user.setRsOrgCode(PreferenceHelper.getString5(context, "rsOrgCode"));
		user.setRsOrgName(PreferenceHelper.getString5(context, "rsOrgName"));
		user.setIsNewEvent(String.valueOf(PreferenceHelper.getBoolean5(context, "isNewEvent")));

		new UserNewDao(context).saveUser(user);
	}

	/**
	 * 查看本地用户的机构信息是否合法
	 * 
	 * @param user
	 * @return 不合法，返回true，没问题，返回false
	 */
	private boolean isOrgMissing(UserInfo user) {
		// Returns true when no org list is cached or when no entry with a non-blank code equals
		// the user's orgCode. For example, cached codes A and B with a user on B give false.
		List<OrgEntity> orgs = CommData.getInstance().getOrgs();
		if (orgs != null) {
			for (OrgEntity org : orgs) {
				if (!StringUtil.isBlankOrNullString(org.getOrgCode())
						&& org.getOrgCode().equals(user.getOrgCode())) {
					return false;
				}
			}
		}

		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The first load comes from reloadAfterOrgChange, so only later resumes refresh the floor
		// data here.
		if (!firstLoad) {
			if (taskLoader == null) {
				taskLoader = new HomeBo(context);
			}
			taskLoader.loadHomeData();
			if (AppUtil.getAppPackage(getActivity()).equals("cn.welravia.wisdom.lorritor.jx")) {
				loadSysMsgCount();
			}
			
		}
	}

	@Override
	public void onStart() {
		// Observers are made once and reused, so onStop unregisters the same instances that were
		// registered here.
		if (homeObserver == null) {
			homeObserver = new HomeDataObserver();
		}
		HomeDataHolder.getInstance().registerDataSetObserver(homeObserver);
		if (noticeObserver == null){
			noticeObserver = new NoticeObserver();
		}
		JsonListHolder.getInstance().registerDataSetObserver(noticeObserver);
		
		super.onStart();
	}

	@Override
	public void onStop() {
		HomeDataHolder.getInstance().unregisterDataSetObserver(homeObserver);
		JsonListHolder.getInstance().unregisterDataSetObserver(noticeObserver);
		
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Stops the 5-second GPS loop, which would otherwise keep reposting itself and
			// touching this fragment's views.
			handler.removeCallbacks(refreshTask);
		}
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// Each home badge opens the menu that matches its text value; other views routed here are
		// ignored.
		if (view instanceof HomeTextView) {
			HomeTextView homeTextView = (HomeTextView) view;
			MenuTools.openMenuByType(context, homeTextView.getTextValue());
		}
	}

	/**
	 * 取消异步任务
	 */
	public void cancelTasks() {
		if (taskLoader != null) {
			taskLoader.cancelTask();
		}
	}

	/**
	 * 显示首页事件指标
	 * 
	 * @param indexData
	 */
	private void showIndexData(HomeDataEntity.IndexData indexData) {
		// The new layout takes string counters straight from IndexData and adds "%" to bjl. The
		// old layout builds texts from the nested new-event numbers, and eventOvertimeCountView
		// and rankView, bound only in the new layout, are left alone.
		if(PreferenceHelper.getBoolean5(context, "isNewEvent")){
			eventCollectCountView.setText(indexData.getCj());
			eventFinishCountView.setText(indexData.getBj());
			eventTodoCountView.setText(indexData.getWbj());
			eventOvertimeCountView.setText(indexData.getDuban());
			rankView.setText(indexData.getBjl() + "%");
			if (AppConstants.regionJiangxi == AppConstants.Region.JIANGXI) {
				int bzxrCount = indexData.getBeExcuted();
				int dbshCount = indexData.getCountEventVerify();
				// Counts of 0 or less hide the item together with its divider line.
				if (bzxrCount <= 0) {
					bzxrLine.setVisibility(View.GONE);
					bzxrItem.setVisibility(View.GONE);
				} else {
					bzxrLine.setVisibility(View.VISIBLE);
					bzxrItem.setVisibility(View.VISIBLE);
					bzxrItem.setValue(String.valueOf(bzxrCount));
				}
				if (dbshCount <= 0) {
					dbshLine.setVisibility(View.GONE);
					dbshItem.setVisibility(View.GONE);
				} else {
					dbshLine.setVisibility(View.VISIBLE);
					dbshItem.setVisibility(View.VISIBLE);
					dbshItem.setValue(String.valueOf(dbshCount));
				}

			}
		}else{
			eventCollectCountView.setText(""+indexData.getNewEventData().getP_CJ());
			eventFinishCountView.setText(""+indexData.getNewEventData().getP_BJ());
			eventTodoCountView.setText(""+indexData.getNewEventData().getP_DB());
		}
	}

	/**
	 * 显示OA公文
	 * 
	 * @param oaDoc
	 */
	private void showOaDoc(HomeDataEntity.OaDoc oaDoc) {
		// Names are matched against string resources. Two names feed xxfbItem and two feed
		// mqrzItem, and an unknown name changes no count but still runs the label switch below.
		if (oaDoc.getName().equals(getResources().getString(R.string.text_xxfb))) {
			xxfbItem.setValue(oaDoc.getCount() + "");
		} else if (oaDoc.getName().equals(getResources().getString(R.string.text_dbrw))){
			xxfbItem.setValue(oaDoc.getCount() + "");
		} else if (oaDoc.getName().equals(getResources().getString(R.string.text_mqrz))) {
			mqrzItem.setValue(oaDoc.getCount() + "");
		} else if (oaDoc.getName().equals(getResources().getString(R.string.text_dbtz))) {
			mqrzItem.setValue(oaDoc.getCount() + "");
		} else if (oaDoc.getName().equals(getResources().getString(R.string.text_gafx))){
			gafxItem.setValue(oaDoc.getCount() + "");
		} else if (oaDoc.getName().equals(getResources().getString(R.string.text_lxbg))) {
			lxbgItem.setValue(oaDoc.getCount() + "");
		} else if (oaDoc.getName().equals(getResources().getString(R.string.text_jqrz))) {
			jqrzItem.setValue(oaDoc.getCount() + "");
		}
		// For area NAN_CHANG_XIAN the section is relabelled as tasks and the last three items and
		// their lines are hidden; any other area restores the document labels. This runs once for
		// each document.
		if(area!=null&&"NAN_CHANG_XIAN".equals(area)){
			itemTagView.setText("任务");
			xxfbItem.setLabel("待办任务");
			mqrzItem.setLabel("待阅通知");
			gafxItem.setVisibility(View.GONE);
			gafxLine.setVisibility(View.GONE);
			lxbgItem.setVisibility(View.GONE);
			lxbgLine.setVisibility(View.GONE);
			jqrzItem.setVisibility(View.GONE);
			jqrzLine.setVisibility(View.GONE);
		}else{
			itemTagView.setText("公文");
			xxfbItem.setLabel("信息发布");
			mqrzItem.setLabel("民情日志");
			gafxItem.setVisibility(View.VISIBLE);
			gafxLine.setVisibility(View.VISIBLE);
			lxbgItem.setVisibility(View.VISIBLE);
			lxbgLine.setVisibility(View.VISIBLE);
			jqrzItem.setVisibility(View.VISIBLE);
			jqrzLine.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示待办事项
	 * 
	 * @param oaDoc
	 */
	private void showUndoDoc(HomeDataEntity.OaDoc oaDoc) {
		// Matches names against string resources to fill the old-layout event badges; unmatched
		// names are ignored.
		if (oaDoc.getName().equals(getResources().getString(R.string.text_tysj))) {
			tysjItem.setValue(oaDoc.getCount() + "");
		} else if (oaDoc.getName().equals(getResources().getString(R.string.text_zzcl))) {
			zzclItem.setValue(oaDoc.getCount() + "");
		} else if (oaDoc.getName().equals(getResources().getString(R.string.text_xfhzyh))) {
			xfhzyhItem.setValue(oaDoc.getCount() + "");
		} else if (oaDoc.getName().equals(getResources().getString(R.string.text_aqyh))){
			aqyhItem.setValue(oaDoc.getCount() + "");
		} else if (oaDoc.getName().equals(getResources().getString(R.string.text_mdjf))) {
			mdjfItem.setValue(oaDoc.getCount() + "");
		} else if (oaDoc.getName().equals(getResources().getString(R.string.text_fxpg))) {
			fxpgItem.setValue(oaDoc.getCount() + "");
		}
	}

	/**
	 * 显示通知待办信息
	 * 
	 * @param jsonList
	 */
	private void showNotices(final List<JSONObject> jsonList) {
		
		// Old views are cleared first, so each update fully replaces the ticker.
		noticeFlipper.removeAllViews();
		if (null != jsonList && jsonList.size() != 0) {
			Animation rInAnim = AnimationUtils.loadAnimation(this.context,
					R.anim.push_up_in);
			Animation rOutAnim = AnimationUtils.loadAnimation(this.context,
					R.anim.push_up_out);
			noticeFlipper.setInAnimation(rInAnim);
			noticeFlipper.setOutAnimation(rOutAnim);
			// Each notice becomes one single-line row that opens NoticeDetailActivity with its
			// noticeId. A notice without noticeTitle throws before addView and is skipped.
			for (final JSONObject notice : jsonList) {
				try {
					TextView noticeView = new TextView(this.context);
					noticeView.setSingleLine(true);
					noticeView.setPadding(20, 0, 0, 0);
					noticeView.setTextColor(Color.rgb(00, 255, 255));
					noticeView.setText(notice.getString("noticeTitle"));
					noticeView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent intent = new Intent(context, NoticeDetailActivity.class);
							try {
								intent.putExtra("noticeId", notice.getString("noticeId"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							context.startActivity(intent);
						}
					});
					noticeFlipper.addView(noticeView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {// 无公告信息
			// A null or empty list shows a single centred placeholder row instead.
			TextView noNoticeView =new TextView(this.context);	
			noNoticeView.setText("当前没有任何待办事项");
			noNoticeView.setTextColor(0xff3975a9);
			noNoticeView.setPadding(0, 10, 0, 10);
			noNoticeView.setGravity(Gravity.CENTER);
			noNoticeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			noticeFlipper.addView(noNoticeView);
		}
	}

	/**
	 * 加载用户信息
	 * 
	 * @param userName
	 */
	private void loadUserInfo(String userName) {
		// A blank name does nothing here. A missing user or incomplete org data forces a
		// non-cancelable organisation choice, because the rest of the screen needs an org and a
		// region.
		if (!StringUtil.isBlankOrNullString(userName)) {

			UserInfo user = new UserNewDao(context).queryUser(userName);
			// 如果为空，查询到用户机构（组织编码，组织名称），直接进入机构选择
			// 这里以防数据库有数据，但缺失机构信息，而实际代码中必须要有机构信息
			if (user == null
					|| StringUtil.isBlankOrNullString(user.getOrgCode())
					|| StringUtil.isBlankOrNullString(user.getRsOrgCode())
					|| isOrgMissing(user)) {
				// 显示机构和区域树选择
				showOrgSelector(false);
				return;
			}

			// 记录到sharedPreferences
			PreferenceHelper.putString(context, "orgName", user.getOrgName());
			// The org code is kept under both userOrgCode and orgcode, since readers use both
			// keys.
			PreferenceHelper.putString(context, "userOrgCode", user.getOrgCode());
			PreferenceHelper.putString(context, "orgcode", user.getOrgCode());
			PreferenceHelper.putString(context, "orgId", user.getOrgId());
			PreferenceHelper.putString(context, "rsOrgCode", user.getRsOrgCode());
			PreferenceHelper.putString(context, "rsOrgId", user.getRsOrgId());
			PreferenceHelper.putString(context, "rsOrgName", user.getRsOrgName());
			PreferenceHelper.putBoolean(context, "isNewEvent", Boolean.valueOf(user.getIsNewEvent()));

			if(PreferenceHelper.getBoolean5(context,"isNewEvent")){
				layoutNew.setVisibility(View.VISIBLE);
				layoutOld.setVisibility(View.GONE);
				initLayout(layoutNew);
			}else{
				layoutNew.setVisibility(View.GONE);
				layoutOld.setVisibility(View.VISIBLE);
				initLayout(layoutOld);
			}
			// Log ids are fetched here, before the reload, just as after a manual organisation
			// choice.
			if(AppConstants.regionJiangxi == AppConstants.Region.JIANGXI){
				fetchLogId();
			}
			UamLogIdFetcher.fetchUamLogId(context);
			reloadAfterOrgChange();

		}

	}

	/**
	 * 提示打开GPS设置
	 */
	private void promptGps(boolean manual) {
		// With GPS off, a dialog offers the location settings. With GPS on, a manual call opens
		// the settings directly and an automatic call does nothing.
		if (!isGpsEnabled()) {
			new AlertDialog.Builder(getActivity()).setTitle("注意")
					.setMessage("检测到您的设备未开启GPS，我们强烈建议您开启GPS,是否去开启？如果当前您的设备处于省电模式，请先关闭后再开启GPS")
					.setPositiveButton("开启", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivityForResult(intent, 0); // 此为设置完成后返回到获取界面
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
		} else {
			if (manual) {
				Intent intent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(intent, 0); // 此为设置完成后返回到获取界面
			}
		}
	}
	
	private boolean isGpsEnabled() {
		LocationManager alm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		// "gps" is the name of the platform GPS location provider.
		return alm.isProviderEnabled("gps");
	}

	/**
	 * 楼层数据监听者
	 * 
	 */
	private class HomeDataObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			HomeDataEntity homeData = HomeDataHolder.getInstance().getHomeData();
			// area is stored first because showOaDoc, called further down, reads it.
			area = homeData.getArea();
			// dclzfyhsItem is bound only in the new layout, so it is written only when isNewEvent
			// is set.
			if(PreferenceHelper.getBoolean5(context,"isNewEvent")) {
				grdbsjItem.setValue(homeData.getIndividualTodo());
				dclzfyhsItem.setValue(homeData.getVerify());
			}
			if (AppUtil.getAppPackage(getActivity()).equals("cn.welravia.wisdom.lorritor.jx")
					&& PreferenceHelper.getBoolean5(context,"isNewEvent")) {
				String handlingNum = homeData.getHandling();
				gzdbLayout.setVisibility(View.VISIBLE);
				if (handlingNum != null ) {
					gzdbItem.setValue(handlingNum);
					// Stores the last millisecond before today's local midnight. With a +8 h
					// offset (28800000) and a local time of 10:00, (l + offset) % 86400000 is
					// 36000000, so l − 36000000 is local midnight and subtracting 1 gives the
					// instant just before it.
					long l = System.currentTimeMillis();
					long offectTime = TimeZone.getDefault().getRawOffset();
					long timeMillis = l + offectTime;
					long timeZone = timeMillis % 86400000L;
					timeMillis = l - timeZone;
					timeMillis -= 1; //timeMillis 是今天零点前的最后一毫秒
					DataManager.getInstance().setGzdbRequestTime(timeMillis);
					DataManager.getInstance().setGzdbNumber(handlingNum);
				}
					// Inside the .jx branch, the Jiangxi region shows the gzdb item only from day
					// 15 of the month onward.
					if (AppConstants.regionJiangxi == AppConstants.Region.JIANGXI) {
					int currentDay = DateUtils.getCurrentDayOfMonth();
					if (currentDay < 15) {
						gzdbItem.setVisibility(View.GONE);
						gzdbLine.setVisibility(View.GONE);
					} else {
						gzdbItem.setVisibility(View.VISIBLE);
						gzdbLine.setVisibility(View.VISIBLE);
					}
				}
			}

			showIndexData(homeData.getIndexData());
			for (HomeDataEntity.OaDoc oaDoc : homeData.getOaDocUndoList()) {
				showOaDoc(oaDoc);
			}
			for (HomeDataEntity.OaDoc oaDoc : homeData.getUndoList()) {
				showUndoDoc(oaDoc);
			}
		}

	}

	/**
	 * 通知公告数据监听者
	 * 
	 */
	private class NoticeObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			// Passes the holder's current list straight through; showNotices handles null and
			// empty.
			List<JSONObject> jsonList = JsonListHolder.getInstance().getJsonList();
			showNotices(jsonList);
		}
	}

	/**
	 * 退出登录
	 */
	public void logout() {
		// The order matters: the status reports in stopUploadTasks and deleteUser read logId,
		// uamLogId and userName from preferences, which clearAll then erases.
		LoginLogManager.stopLoginLogUpload(context);
		stopUploadTasks();
		new UserNewDao(context).deleteUser(PreferenceHelper.getString5(
				context, "userName"
		));
		PreferenceHelper.clearAll(context);

		//强制stop掉当前Activity，进入Login页面
		Intent intent = new Intent(context, LoginActivity.class);
		// CLEAR_TASK with NEW_TASK empties the back stack, so Back from the login screen cannot
		// return here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		getActivity().finish();
	}

	/**
	 * Forwards a chosen organisation into preferences and then opens the region tree for that
	 * organisation.
	 */
	private class OrgSelectListener implements OrgSelectDialog.OrgSelectListener {
		private boolean cancelable;
		
		public OrgSelectListener(boolean cancelable) {
			this.cancelable = cancelable;
		}

		@Override
		public void onSelected(Map<String, String> org) {
			PreferenceHelper.putString(getActivity().getApplicationContext(),
					"orgName", org.get("orgName"));
			PreferenceHelper.putString(getActivity().getApplicationContext(),
					"userOrgCode", org.get("orgcode"));
			PreferenceHelper.putString(getActivity().getApplicationContext(),
					"orgcode", org.get("orgcode"));
			PreferenceHelper.putString(getActivity().getApplicationContext(),
					"orgId", org.get("orgId"));
			PreferenceHelper.putBoolean(getActivity().getApplicationContext(),
					"isNewEvent",org.containsKey("isNewEvent")? Boolean.valueOf(org.get("isNewEvent")):true);
			checkClientVersion(getActivity());
			
			if(AppConstants.regionJiangxi == AppConstants.Region.JIANGXI){
				fetchLogId();
			}
			UamLogIdFetcher.fetchUamLogId(context);
			
			// The region choice goes on in showTreeSelector, whose listener saves the user and
			// reloads the home screen.
			showTreeSelector(org.get("orgId"), org.get("positionId"), cancelable);
		}
	}

	/**
	 * 使用推送通道登录，完成后加载用户信息
	 */
	private void registerPush(final String username) {
		LoginBo loginBo = new LoginBo(context);
		// The listener is attached after the login call, and loadUserInfo runs when LoginBo
		// reports completion.
		loginBo.login(username, "111",
				PreferenceHelper.getString5(getActivity(), "bpushChannelId"),
				false);
		loginBo.setListener(new OnFinishedListener() {
			@Override
			public void onFinished() {
				loadUserInfo(username);
			}
		});
	}

	public interface OnFinishedListener {
		void onFinished();
	}
	
	
	
	
	/**
	 * 获取登陆日志上传Id
	 */
	public  void fetchLogId() {
		// Needs status "0" and data.resultCode "0" to store logId and start the login-log upload.
		// Any other outcome shows an error and logs out, and a missing data object throws and ends
		// in the same logout; onError does nothing.
		logUploader.queryAppSetting(new ResultCallback() {
			@Override
			public void onSuccess(String result) {

				try {
					JSONObject js = new JSONObject(result);
					String status = js.optString("status");
					if ("0".equals(status)) {
						JSONObject data = js.optJSONObject("data");
						String resultCode = data.optString("resultCode");
						if ("0".equals(resultCode)) {
							PreferenceHelper.putString(context, "logId",
									data.optString("logId"));
							System.out.println("logId："
									+ data.optString("logId"));
							LoginLogManager.startLoginLogUpload(context);
						} else {
							TipsToast.showShortError(context,
									js.optString("desc"));
							logout();
						}
					} else {
						TipsToast.showShortError(context,
								"获取logId失败,请重新登录");
						logout();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					TipsToast.showShortError(context, "获取logId失败,请重新登录");
					logout();
				}

			}

			@Override
			public void onError(RequestError error) {

			}
		});
	}
	
	

	/**
	 * 停止登陆日志上传任务
	 */
	public void stopUploadTasks() {
		System.out.println("结束了上传更新在线时间");
		// Sends two reports with the stored logId and uamLogId; their results and errors are
		// ignored.
		logUploader.queryUserStatus(new ResultCallback() {

			@Override
			public void onSuccess(String result) {

			}

			@Override
			public void onError(RequestError error) {

			}
		}, PreferenceHelper.getString5(context, "logId"));
		logUploader.queryUamLog(new ResultCallback() {

			@Override
			public void onSuccess(String result) {

			}

			@Override
			public void onError(RequestError error) {
			}
		}, PreferenceHelper.getString5(context, "uamLogId"));
	}
}

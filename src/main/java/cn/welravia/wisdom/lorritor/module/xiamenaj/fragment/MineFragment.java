/*
 * Shows the personal center screen: the party name and avatar from PreferenceHelper and a version
 * label taken from the app version name. Clicks on the version, logout and privacy rows go through
 * the single onClick method, which checks for updates, confirms logout or opens the privacy page
 * in BrowserActivity. onResume reloads the name and avatar so changes show when the user returns.
 * A confirmed logout stops the login log upload, deletes the local user record, clears all
 * preferences and starts LoginActivity on a fresh task.
 */
package cn.welravia.wisdom.lorritor.module.xiamenaj.fragment;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.ApiUrls;
import app.config.AppConstants;
import app.dialog.DialogHelper;
import app.tracking.LoginLogManager;
import app.user.db.UserNewDao;
import account.VersionChecker;
import net.RequestError;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandCircleImageView;
import cn.welravia.wisdom.lorritor.module.login.activity.LoginActivity;
import cn.welravia.wisdom.lorritor.po.VersionCheckResp;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;
import cn.welravia.wisdom.lorritor.webview.activity.BrowserActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人中心
 *
 */
public class MineFragment extends BaseFragment implements OnClickListener {
	TextView versionTv;
	private TextView nameTv;
	private RelativeLayout infoLayout;
	private View infoLine;
	private ExpandCircleImageView photoView;
	private String photoUrl;
	private RelativeLayout accountLayout;
	private RelativeLayout versionLayout;
	private RelativeLayout helpLayout;
	private RelativeLayout cleanLayout;
	private RelativeLayout aboutLayout;
	private RelativeLayout privacyLayout;
	private LinearLayout logoutLayout;
	private VersionChecker versionDialog;
	private VersionCheckResp versionInfo;
	private ResponseCallback emptyCallback = new ResponseCallback(context){

		@Override
		protected void onSuccess2(String response) {

		}

		@Override
		public void onError(RequestError error) {
		}

		@Override
		public void onSuccess(String response) {
		}
	};

	/**
	 * 布局文件
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.activity_center_info;
	}

	@Override
	protected void initViews(View mRootView) {
		nameTv = (TextView) mRootView.findViewById(R.id.nameTv);
		nameTv.setText(PreferenceHelper.getString5(context, "partyName"));
		privacyLayout = (RelativeLayout)mRootView.findViewById(R.id.privacyLayout);
		versionTv = (TextView) mRootView.findViewById(R.id.version_info);
		String version = AppUtil.getVersionName(context);
		// Keeps the text after the first "_". Example: "2.1_3.4" shows "V3.4". With no underscore,
		// indexOf returns -1, the start becomes 0 and the whole name is shown.
		versionTv.setText("V" + version.substring(version.indexOf("_") + 1));
		photoView = (ExpandCircleImageView) mRootView.findViewById(R.id.photo);
		// 加载头像
		photoUrl = PreferenceHelper.getString5(context, "photo");
		// The avatar loads only when a non-empty photo URL is stored.
		if (photoUrl != null && !"".equals(photoUrl)) {
			ImageLoader.getInstance().displayImage(photoUrl, photoView);
		}

		infoLayout = (RelativeLayout) mRootView.findViewById(R.id.infoLayout);
		infoLine = mRootView.findViewById(R.id.infoLine);
		// The info row is shown and clickable only for this package name or when the region
		// constant is YANCHENG; otherwise it and its divider are hidden.
		if("cn.welravia.community.grid.nc".equals(context.getPackageName())||AppConstants.regionJiangxi== AppConstants.Region.YANCHENG){
			infoLayout.setVisibility(View.VISIBLE);
			infoLine.setVisibility(View.VISIBLE);
			infoLayout.setOnClickListener(this);
		}else{
			infoLayout.setVisibility(View.GONE);
			infoLine.setVisibility(View.GONE);
		}
		accountLayout = (RelativeLayout) mRootView.findViewById(R.id.accoutLayout);
		accountLayout.setOnClickListener(this);
		versionLayout = (RelativeLayout) mRootView.findViewById(R.id.versionLayout);
		versionLayout.setOnClickListener(this);
		helpLayout = (RelativeLayout) mRootView.findViewById(R.id.helpLayout);
		helpLayout.setOnClickListener(this);
		cleanLayout = (RelativeLayout) mRootView.findViewById(R.id.cleanLayout);
		cleanLayout.setOnClickListener(this);
		aboutLayout = (RelativeLayout) mRootView.findViewById(R.id.aboutLayout);
		aboutLayout.setOnClickListener(this);
		logoutLayout = (LinearLayout) mRootView.findViewById(R.id.loginOut);
		logoutLayout.setOnClickListener(this);
		privacyLayout.setOnClickListener(this);


	}

	private void showLogoutDialog() {
		String title = getResources().getString(R.string.tips);
		String msg = "确定要退出吗？";
		DialogHelper.showConfirm(context, title, msg, "确定", "取消",
				new DialogHelper.DialogClickListener() {
					@Override
					public void onClick3(DialogInterface dialog, int which) {
						// 停止登录日志上传
						LoginLogManager.stopLoginLogUpload(context);
						// 清除用户缓存的信息
						new UserNewDao(context).deleteUser(PreferenceHelper.getString5(context, "userName"));
						// 清除个人偏好保存的所有设置
						PreferenceHelper.clearAll(context);
						Intent intent = new Intent(context, LoginActivity.class);
						// Clearing the task leaves no signed-in screens behind the login screen.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						context.startActivity(intent);
					};
				}, null);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.versionLayout) {
			// 检查新版本
			if (versionDialog == null) {
				versionDialog = new VersionChecker(getActivity());
			}
			versionDialog.checkForUpdate();
		} else if (view.getId() == R.id.loginOut) {
			// 退出登录
			showLogoutDialog();
		}else if (view.getId() == R.id.privacyLayout) {
			// 隐私协议
			String privacyUrl = ApiUrls.privacyUrl+"?type=wangge";
            // 跳转到web
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(new ComponentName(context, BrowserActivity.class.getName()));
			intent.putExtra("key_browser_url", RequestHelper.appendSessionParams(privacyUrl, context));
			startActivity(intent);

		}

	}



	@Override
	public void onResume() {
		super.onResume();
		// 加载名称
		String partyName = PreferenceHelper.getString5(context, "partyName");
		nameTv.setText(partyName);
		// Re-read on every resume so a changed avatar is shown.
		photoUrl = PreferenceHelper.getString5(context, "photo");
		if (photoUrl != null && !"".equals(photoUrl)) {
			ImageLoader.getInstance().displayImage(photoUrl, photoView);
		}
		
	}
	
}

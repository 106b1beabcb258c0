/*
 * Hosts a browser fragment and, at startup, makes sure the saved user has an organisation and an
 * information domain in preferences before loading the index page into that fragment. initData
 * reads the saved user name. saveUserOrgInfo then either copies that user's stored UserInfo into
 * preferences and loads the page, or opens the organisation dialog. Picking an organisation stores
 * its fields and opens the domain tree dialog. Picking a tree node stores the domain fields,
 * writes a UserInfo rebuilt from preferences through UserNewDao, and loads the page. Releasing the
 * back key asks before finishing.
 */
package cn.welravia.wisdom.lorritor.module.smyj.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import app.dialog.DialogHelper;
import app.dialog.InfoDomainSelectDialog;
import app.dialog.OrgSelectDialog;
import app.user.db.UserInfo;
import app.user.db.UserNewDao;

import cn.welravia.common_base.data.bean.CommData;
import cn.welravia.common_base.data.bean.OrgEntity;
import cn.welravia.wisdom.base.activity.BaseFragmentActivity;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNodeListener;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.login.activity.SanMingYJLoadActivity;
import cn.welravia.wisdom.lorritor.utils.SoftKeyboardResizer;
import cn.welravia.wisdom.lorritor.webview.fragment.FragmentBrowser;

import java.util.List;
import java.util.Map;

public class StartActivity extends BaseFragmentActivity {

	/**
	 * Created once and reused, so its callback keeps the cancelable value from the first call even
	 * though later calls reset the dialog's own cancel flags.
	 */
	private OrgSelectDialog evtaTec; // 组织选择对话框
	/**
	 * Replaced by a new dialog on every organisation selection.
	 */
	private InfoDomainSelectDialog treeDialog;
	
	/**
	 * Found in the layout in initViews and cast to FragmentBrowser whenever the page is loaded.
	 */
	Fragment fragment;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_browser;
	}

	@Override
	protected void initViews() {
		// 保持activity一直在前台,不被软键盘覆盖
		SoftKeyboardResizer.assistActivity(this);
		
		// 需要时切换为横屏
		Intent intent =  getIntent();
		// Defaults to false, so the orientation is only forced when the extra is present and true.
		boolean horizontalScreen = intent.getBooleanExtra("horizontalScreen", false);
		if (horizontalScreen) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		FragmentManager fm = getSupportFragmentManager();
		fragment = fm.findFragmentById(R.id.fragment);
	}

	@Override
	protected void initData() {
		String userName = PreferenceHelper.getString(context, "userName"); // 本地保存的用户名
		saveUserOrgInfo(userName);
	}

	/**
	 * 如果用户不在选择列表中， 则弹窗显示 userName是已登录过的用户
	 * 
	 * @param userName 本地保存的用户名
	 */
	private void saveUserOrgInfo(String userName) {
		// A blank or null name shows no dialog and loads nothing.
		if (!StringUtil.isBlankOrNullString(userName)) {
			UserNewDao userDao = new UserNewDao(context);
			UserInfo userInfo = userDao.queryUser(userName);
			// The non-cancelable organisation dialog opens when there is no stored user, when
			// either code is blank, or when isOrgListed finds no organisation with the user's org
			// code.
			if (userInfo == null ||
					StringUtil.isBlankOrNullString(userInfo.getOrgCode())||
					StringUtil.isBlankOrNullString(userInfo.getRsOrgCode())||
					isOrgListed(userInfo)) {
				showEvtaTec(false);
			} else {
				// 将本地保存的用户信息写入偏好设置
				PreferenceHelper.putString(context,"orgName", userInfo.getOrgName());
				// The same org code goes under both "userOrgCode" and "orgcode", matching what
				// onSelected writes.
				PreferenceHelper.putString(context,"userOrgCode", userInfo.getOrgCode());
				PreferenceHelper.putString(context,"orgcode", userInfo.getOrgCode());
				PreferenceHelper.putString(context,"orgId",  userInfo.getOrgId());
				// 信息域
				PreferenceHelper.putString(context,"rsOrgCode", userInfo.getRsOrgCode());
				PreferenceHelper.putString(context,"rsOrgId", userInfo.getRsOrgId());
				PreferenceHelper.putString(context,"rsOrgName", userInfo.getRsOrgName());
				// Boolean.valueOf(String) gives true only for "true", in any case; null or any
				// other text gives false.
				PreferenceHelper.putBoolean(context, "isNewEvent", Boolean.valueOf(userInfo.getIsNewEvent()));
				
				((FragmentBrowser)fragment).loadUrl("http://app.example//zhsq/wap/emer/index/index.jhtml");
			}
		}
	}
	
	/**
	 * Connects the organisation dialog to the domain tree dialog and carries the cancel setting
	 * across.
	 */
	private class OrgSelectCallback implements OrgSelectDialog.OrgSelectListener {
		private boolean cancelable; // 是否点击空白处取消或者返回键取消弹出框

		public OrgSelectCallback(boolean cancelable) {
			this.cancelable = cancelable;
		}

		@Override
		public void onSelected(Map<String, String> entity) {
			PreferenceHelper.putString(context.getApplicationContext(),"orgName", entity.get("orgName"));
			PreferenceHelper.putString(context.getApplicationContext(),"userOrgCode", entity.get("orgcode"));
			PreferenceHelper.putString(context.getApplicationContext(),"orgcode", entity.get("orgcode"));
			PreferenceHelper.putString(context.getApplicationContext(),"orgId", entity.get("orgId"));
			// A missing "isNewEvent" key defaults to true; a present value counts as true only if
			// it reads "true", in any case.
			PreferenceHelper.putBoolean(context.getApplicationContext(),"isNewEvent", (Boolean)(entity.containsKey("isNewEvent")?Boolean.valueOf(entity.get("isNewEvent")).booleanValue():true));
			showOrgTreeDialog(entity.get("orgId"),entity.get("positionId"), cancelable);
		}
		
	}

	/**
	 * 展示用户组织选择对话框
	 * 
	 * @param cancelable 是否点击空白处取消或者返回键取消弹出框
	 */
	private void showEvtaTec(boolean cancelable) {
		if (evtaTec == null) {
			// With no cached org list, an alert sends the user to the login screen; evtaTec stays
			// null, so the next call checks again.
			if (CommData.getInstance().getOrgs() == null) {
				DialogHelper.showAlert(context, "提示", "登录超时,请退出重新登录", new DialogHelper.DialogClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intentLogin = new Intent(context,SanMingYJLoadActivity.class);
						context.startActivity(intentLogin);
					}
				});
				return;
			}
			// 初始化组织选择对话框
			evtaTec = new OrgSelectDialog(context, CommData.getInstance().getOrgs(), new OrgSelectCallback(cancelable));
		}
		evtaTec.show();
		// The cancel flags are applied on every call, so the reused dialog follows the latest
		// argument.
		evtaTec.setCanceledOnTouchOutside(cancelable);
		evtaTec.setCancelable(cancelable);
	}

	private void showOrgTreeDialog(String orgId,String positionId, boolean cancelable) {
		treeDialog = new InfoDomainSelectDialog(context, orgId,positionId, new TreeNodeListener() {

			@Override
			public void listener(TreeMetadata item) {
				// The node's desc, flag and text become the domain code, id and name;
				// submitUserInfo reads them back, so they must be written first.
				PreferenceHelper.putString(context,"rsOrgCode", item.getDesc());
				PreferenceHelper.putString(context,"rsOrgId", item.getFlag());
				PreferenceHelper.putString(context,"rsOrgName", item.getText());

				// 保存
				submitUserInfo();

				((FragmentBrowser)fragment).loadUrl("http://app.example//zhsq/wap/emer/index/index.jhtml");

				PreferenceHelper.getBoolean(context,"isNewEvent").booleanValue();
			}
		});
		
		treeDialog.show();
		treeDialog.setCanceledOnTouchOutside(cancelable);
		treeDialog.setCancelable(cancelable);
	}

	/**
	 * 将数据保存用户信息到本地数据库
	 */
	private void submitUserInfo() {
		// 本地用户信息
		UserInfo userInfo = new UserInfo();
		// Every field is read back from preferences, so the stored record reflects what the
		// dialogs just wrote, and saveUserOrgInfo finds it through queryUser next time.
		userInfo.setUserName(PreferenceHelper.getString(context, "userName"));
		userInfo.setOrgCode(PreferenceHelper.getString(context, "orgcode"));
		userInfo.setOrgName(PreferenceHelper.getString(context, "orgName"));
		userInfo.setOrgId(PreferenceHelper.getString(context, "orgId"));
		userInfo.setPositionId(PreferenceHelper.getString(context, "positionId"));
		userInfo.setPositionName(PreferenceHelper.getString(context, "positionName"));
		userInfo.setRsOrgId(PreferenceHelper.getString(context, "rsOrgId"));
		userInfo.setRsOrgCode(PreferenceHelper.getString(context, "rsOrgCode"));
		userInfo.setRsOrgName(PreferenceHelper.getString(context, "rsOrgName"));
		// Stored as "true" or "false", which saveUserOrgInfo turns back into a boolean with
		// Boolean.valueOf.
		userInfo.setIsNewEvent(String.valueOf(PreferenceHelper.getBoolean(context, "isNewEvent")));
		
		UserNewDao userDao = new UserNewDao(context);
		userDao.insertUser(userInfo);
	}

	/**
	 * 根据orgCode，判断用户是否在返回的列表
	 * 
	 * @param user 本地用户信息
	 * @return 不在列表中时为 true
	 */
	private boolean isOrgListed(UserInfo user) {
		// Returns false at the first organisation whose non-blank code equals the user's org code;
		// a null list, an empty list or no match returns true.
		List<OrgEntity> orgs = CommData.getInstance().getOrgs();
		if (orgs != null) {
			for (OrgEntity org : orgs) {
				if (!StringUtil.isBlankOrNullString(org.getOrgCode()) && org.getOrgCode().equals(user.getOrgCode())) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back key presses still reach super, but the release is consumed, so the default back
		// handling, which acts on release, does not run; only the dialog's confirm button finishes
		// the activity.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
			DialogHelper.showConfirm(context, "提示", "您确定要退出吗？", "确定", "取消", new DialogHelper.DialogClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			},null);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

}

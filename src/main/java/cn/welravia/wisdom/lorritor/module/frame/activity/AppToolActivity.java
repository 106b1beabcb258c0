/*
 * Fragment for the tools tab. Five row layouts go through one click handler, which starts a system
 * intent for photo capture, video capture or the SMS composer, opens the contacts page as a wap
 * menu through MenuTools, or starts a separate app by explicit component. When that app cannot be
 * started, the handler falls back to an APK in the app's files directory: it installs the file if
 * it is there, and otherwise hands lifeApp, the progress bar and the target file to ApkUpdater's
 * download dialog. initViews must run before any click, since it binds the layouts, the progress
 * bar and lifeApp.
 */
package cn.welravia.wisdom.lorritor.module.frame.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.FileNameHasher;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.po.LifeAppEntity;
import cn.welravia.wisdom.lorritor.po.MenuEntity;
import cn.welravia.wisdom.lorritor.po.MobileMenuEntity;
import cn.welravia.wisdom.lorritor.tools.MenuTools;
import cn.welravia.wisdom.lorritor.utils.ApkUpdater;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import app.config.ApiUrls;

import java.io.File;

/**
 * Description : 工具界面
 * 
 *               PackageName : cn.welravia.wisdom.lorritor.module.frame.activity
 * 
 */
public class AppToolActivity extends BaseFragment implements OnClickListener {

	private SlidingMenu slidingMenu;

	private BaseTitleView titleView;
	private RelativeLayout photoLayout;
	private RelativeLayout cameraLayout;
	private RelativeLayout smsLayout;
	private RelativeLayout contactsLayout;
	private RelativeLayout videoLayout;
	private LifeAppEntity lifeApp;
	private ProgressBar progressBar;
	private boolean installing = false;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		// Rows are matched by reference against the fields bound in initViews, so any other view
		// falls through every branch and is ignored.
		if (view.equals(photoLayout)) {
			// 系统拍照
			Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
			startActivity(i);
		} else if (view.equals(cameraLayout)) {
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			startActivity(intent);
		} else if (view.equals(smsLayout)) {
			// 系统发短信
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.putExtra("sms_body", "");
			intent.setType("vnd.android-dir/mms-sms");
			startActivity(intent);
		} else if (view.equals(contactsLayout)) {
			// 通讯录
			MobileMenuEntity menuEntity = new MobileMenuEntity();
			MenuEntity compositeMenu = new MenuEntity();
			compositeMenu.setMenuType("wap");
			compositeMenu.setMenuName("通讯录");
			compositeMenu.setUrl(ApiUrls.CONTACTS_URL);
			menuEntity.setMenu(compositeMenu);
			MenuTools.openMenuEntity(context, menuEntity);
		}else if (view.equals(videoLayout)) {
			// startActivity throws when the named component is not present on the device, and that
			// exception is what sends control to the install path below.
			try {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(new ComponentName("com.welravia.surfingscene", "com.welravia.surfingscene.SplashActivity"));
				startActivity(intent);
			} catch (Exception e) {
				// The APK name comes from the download URL alone, so every click for the same URL
				// checks the same hashed .apk file in the files directory, and a finished download
				// is installed on a later click instead of being fetched again.
				FileNameHasher fnh = new FileNameHasher();
				String apkName = fnh.hash(lifeApp.getAppdown());

				File f = new File(getActivity().getFilesDir() + File.separator
						+ apkName + ".apk");
				if (f.exists()) {
					// 安装
					ApkUpdater.getInstance().installApk(getActivity(), f,
							apkName);
				} else {
					if (installing) {
						Toast.makeText(getActivity(), "正在下载中，请稍后...",
								Toast.LENGTH_SHORT).show();
					} else {
						installing = true;
						ApkUpdater.getInstance().showDownloadDialog(
								getActivity(), progressBar, lifeApp, f);
						installing = false;
					}
				}
			}
		}
	}
	@Override
	protected int getLayoutId() {
		return R.layout.frame_app_tools;
	}

	@Override
	protected void initViews(View rootView) {
		titleView = (BaseTitleView) rootView
				.findViewById(R.id.titlebar);
		titleView.setTitletText("工具");
		titleView.setRightButtonVisibility(View.GONE);
		titleView.setLeftButtonVisibility(View.VISIBLE);
		titleView.setLeftButtonImage(R.drawable.head_sliding_menu_btn);
		// The left button opens the sliding menu of the host activity, which is cast to
		// TabHostActivity, so any other host would throw ClassCastException on tap.
		titleView.setLeftButtonOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((TabHostActivity) getActivity()).openSlidingMenu();
			}
		});

		photoLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_photo);
		cameraLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_camera);
		smsLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_sms);
		contactsLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_txl);
		videoLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_video);
		
		// The package name picks the build: the lc build hides the video row and its divider line,
		// so that row can never be clicked there.
		if("cn.welravia.wisdom.lorritor.lc".equals(AppUtil.getPackageName(context))){
			rootView.findViewById(R.id.video_line).setVisibility(View.GONE);
			videoLayout.setVisibility(View.GONE);
		}

		photoLayout.setOnClickListener(this);
		cameraLayout.setOnClickListener(this);
		smsLayout.setOnClickListener(this);
		contactsLayout.setOnClickListener(this);
		videoLayout.setOnClickListener(this);
		
		progressBar = (ProgressBar) rootView
				.findViewById(R.id.install_child_app_progress);
		
		// lifeApp describes the external app for the fallback path in onClick: its download URL
		// names the local APK file, and the entity is passed to ApkUpdater along with the menu
		// name.
		lifeApp = new LifeAppEntity();
		lifeApp.setAppdown(ApiUrls.TIAN_YAN_JING_XIANG_DOWN);
		lifeApp.setMenu_name("天翼景象");
	}
}

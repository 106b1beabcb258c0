/*
 * Shows a splash screen with a loading animation, clears cachedFlag, and reads optional
 * third-party login extras. It then stores a single sign-on username and starts a version check.
 * Below API level M it goes straight to handleExternAppParam; otherwise it first asks
 * PermissionHelper and continues only from onAllGranted. handleExternAppParam decrypts an optional
 * externAppParam extra, stores the shortName value under the "signinUsername" preference, and runs
 * VersionChecker with loginCallback. The check runs again from onRestart and is cancelled in
 * onDestroy.
 */
package cn.welravia.wisdom.lorritor.module.login.activity;

import app.support.PermissionHelper;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import net.RequestError;

import app.config.AppConstants;
import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.juapk.gif.GifView;
import com.rongji.common.util.Crypt;

import account.VersionChecker;

import http2.ResponseCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Route(path = "/first/FirstActivity")
public class WelcomeActivity extends BaseActivity implements PermissionHelper.PermissionCallback {
	/**
	 * This request code is passed to PermissionHelper; onRequestPermissionsResult forwards every
	 * result without comparing codes.
	 */
	private static final int PERMISSION_REQUEST_CODE = 999;
	protected PermissionHelper permissionHelper;

	private GifView loadingGif;
	private TextView loadingText;
	/**
	 * The checker is created lazily, either by handleExternAppParam or by onRestart, and then
	 * reused, so the activity has at most one.
	 */
	private VersionChecker autoLoginTask;

	private boolean fromThirdParty = false;

	private String thirdPartyUsername = "";
	private String thirdPartyPassword = "";

	@Override
	protected void initViews() {
		AppConstants.cachedFlag = false;

		Intent intent = getIntent();
		fromThirdParty = intent.getBooleanExtra("isFromThirdParty", false);
		if (fromThirdParty) {
			// getStringExtra returns null when an extra is absent, which replaces the empty-string
			// defaults.
			thirdPartyUsername = intent.getStringExtra("thirdPartyUsername");
			thirdPartyPassword = intent.getStringExtra("thirdPartyPassword");
		}

		loadingGif = (GifView) findViewById(R.id.loadGif);
		loadingGif.setGifImage(R.drawable.loading);
		loadingGif.showAnimation();
		loadingText = (TextView) findViewById(R.id.loadText);
		loadingText.setVisibility(View.VISIBLE);

		// Before API 23, permissions are granted at install time, so the flow skips the runtime
		// request.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			this.handleExternAppParam();
		} else {
			permissionHelper = PermissionHelper.getInstance();
			permissionHelper.requestPermissions(this, PERMISSION_REQUEST_CODE, WelcomeActivity.this);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (autoLoginTask == null) {
			autoLoginTask = new VersionChecker(this);
		}
		// The version check runs again each time the activity comes back from being stopped, using
		// the same checker.
		autoLoginTask.checkForUpdateWithCallback(loginCallback);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.welcome_layout;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onDestroy() {
		// Stops any pending check before the activity is torn down; the checker is null if no
		// check was ever started.
		if (autoLoginTask != null) {
			autoLoginTask.cancelTask();
		}
		super.onDestroy();
	}

	/**
	 * All three outcomes only stop the GIF and hide the loading views; none of these handlers
	 * navigates anywhere.
	 */
	private ResponseCallback loginCallback = new ResponseCallback(
			context) {

		@Override
		public void onError(RequestError error) {
			loadingGif.showCover();
			loadingGif.setVisibility(View.GONE);
			loadingText.setVisibility(View.GONE);
		}

		@Override
		public void onSuccess(String resultString) {
			loadingGif.showCover();
			loadingGif.setVisibility(View.GONE);
			loadingText.setVisibility(View.GONE);
		}

		@Override
		protected void onSuccess2(String resultString) {

			loadingGif.showCover();
			loadingGif.setVisibility(View.GONE);
			loadingText.setVisibility(View.GONE);

		}

	};

	@Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The permission result is passed back to the helper, which then calls one of the three
		// callbacks below.
		permissionHelper.onRequestPermissionsResult(this, permissions, grantResults, this);
	}

	@Override public void onAllGranted() {
		this.handleExternAppParam();
	}

	@Override public void onDeniedWithMessage(String message) {
		DialogHelper.showAlert(this.context, message, new DialogHelper.DialogClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int sdkInt = Build.VERSION.SDK_INT;
			}
		});
	}

	@Override public void onRationaleNeeded() {
		// When a rationale is needed, the same permissions are requested again with the same
		// request code.
		permissionHelper.requestPermissions(this, PERMISSION_REQUEST_CODE, WelcomeActivity.this);
	}

	public void handleExternAppParam() {
		//如有externAppParam外部参数传递，则外部登录；如没有，为内部登录
		if (this.getIntent().getStringExtra("externAppParam") != null) {
			String externAppParam = this.getIntent().getStringExtra("externAppParam");
			System.out.println("externAppParam:" + externAppParam);
			String password = "<EXTERN_APP_PARAM_KEY>";
			// The parameter is decrypted as UTF-8 with a fixed key; the plain text is expected to
			// contain a segment of the form "&shortName=value&".
			String sckret = Crypt.Decrypt(externAppParam, password, "UTF-8");
			String regex = "&shortName=([\\w]*)&";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(sckret);
			String username = null;
			// If there are several matches, the last one wins. For example,
			// "&a=1&shortName=zs01&b=2&" yields "zs01". Only word characters are captured, so a
			// value holding any other character does not match and username stays null.
			while (matcher.find()) {
				username = matcher.group(1);
			}
			if (!StringUtil.isBlankOrNullString(username)) {
				System.out.println("单点登录用户名：" + username);
				PreferenceHelper.putString(context, "signinUsername", username);
			}
			// For this package the stored name is overwritten with the raw, still-encrypted
			// parameter, replacing the value extracted above.
			if ("cn.welravia.wisdom.lorritor.jiangyin".equals(context.getPackageName())) {
				PreferenceHelper.putString(context, "signinUsername", this.getIntent().getStringExtra("externAppParam"));
			}
		} else {
			// With no external parameter, the preference is cleared so an earlier sign-on name is
			// not carried over.
			PreferenceHelper.putString(context, "signinUsername", "");
		}
		if (autoLoginTask == null) {
			autoLoginTask = new VersionChecker(this);
		}
		autoLoginTask.checkForUpdateWithCallback(loginCallback);
	}
}

/*
 * Unlocks a returning user's session with a drawn pattern. initData loads the stored username, the
 * saved password and the display names. Each completed drawing is hashed and compared with the
 * stored pattern hash. A match resets the failure counter in preferences and logs in with the
 * stored credentials. A mismatch increments the counter, and from the fifth consecutive failure a
 * dialog sends the user to password login. The class also acts as the Sangfor VPN delegate:
 * initVpn starts the SDK, and vpnCallback continues to connectVpn and, on completed
 * authentication, to an update check followed by login.
 */
package cn.welravia.wisdom.lorritor.module.login.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.AppConstants;
import app.dialog.DialogHelper;
import app.tracking.GpsTrackingManager;
import vpn.SangforVpnHelper;

import account.LoginBo;
import account.VersionUpdateChecker;

import callback2.ResultCallback;

import net.RequestError;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.FileNameHasher;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.pattern.PatternPasswordView;

import com.sangfor.ssl.IVpnDelegate;
import com.sangfor.ssl.SFException;
import com.sangfor.ssl.SangforAuth;
import com.sangfor.ssl.l3vpn.service.VpnStatus;

/**
 * 登陆输入图形码界面
 *
 */
public class LoginPatternActivity extends BaseActivity implements
		View.OnClickListener, IVpnDelegate {

	private static final String TAG = "LoginPatternActivity";

	private TextView titleView;
	private Button forgetPatternButton;
	private Button otherAccountButton;
	private ImageView pictureView;
	private TextView userNameView;
	private TextView phoneView;
	/**
	 * Shared by the pattern-success path and the VPN authentication path, which both log in with
	 * the same stored credentials.
	 */
	private LoginBo loginHelper;
	// 图形验证存储在本地的旧密码
	private String oldPassWord;
	private PatternPasswordView patternView;
	// 用户名
	private String userName;

	@Override
	protected void initComponents() {
		titleView = (TextView) findViewById(R.id.TextView_PatternLoginTitle);

		forgetPatternButton = (Button) findViewById(R.id.btn_forget_graph_password);
		forgetPatternButton.setOnClickListener(this);
		otherAccountButton = (Button) findViewById(R.id.btn_use_other_account);
		otherAccountButton.setOnClickListener(this);

		loginHelper = new LoginBo(this);

		pictureView = (ImageView) findViewById(R.id.image_picture);
		userNameView = (TextView) findViewById(R.id.tv_user_name);
		phoneView = (TextView) findViewById(R.id.tv_phone);

		patternView = (PatternPasswordView) findViewById(R.id.PatternPasswordView_PatternLogin);
		patternView
				.setOnBeginListener(new PatternPasswordView.OnBeginListener() {
					
					@Override
					public void onBegin() {
						// Shown when drawing starts, replacing any earlier error text.
						titleView.setText("请拖动4个点以上");
					}
				});
		patternView.setOnErrorListener(new PatternPasswordView.OnErrorListener() {

			@Override
			public void onError() {
				titleView.setText("绘制错误,请重绘");
			}
		});
		// Handles both outcomes of a finished drawing. The counter in "PatternPasswordCount"
		// persists across launches because it lives in preferences.
		patternView.setOnCompleteListener(new PatternPasswordView.OnCompleteListener() {

			@Override
			public void onComplete(String password) {
				// 判断图形密码是否正确
				if (checkPattern(password)) {
					// 登录成功，密码错误次数重置
					PreferenceHelper.putString(mActivity,
							"PatternPasswordCount", String.valueOf(0));
					// 登录
					if (!StringUtil.isBlankOrNullString(userName)
							&& !StringUtil.isBlankOrNullString(oldPassWord)) {
						// Logs in only when both the stored username and password are non-blank.
						// It passes false as the last flag, where the SMS login passes true.
						loginHelper.login(userName,
								oldPassWord,
								PreferenceHelper.getString(LoginPatternActivity.this,
										"bpushChannelId"), false);
					} else {
						titleView.setText("图形码失效，请使用账号密码重新登录!");
					}
					// Cleared after a 200 ms delay in both success branches, so the drawn pattern
					// shows briefly.
					patternView.clearPassword(200L);

				} else {
					// The counter is stored as a string, and a blank value counts as 0. errorCount
					// is the stored value plus one. A stored "2" gives 3 and a plain retry. A
					// stored "3" gives 4 and the one-more-try warning. A stored "4" gives 5 and
					// the dialog.
					String countStr = PreferenceHelper.getString(mActivity,
							"PatternPasswordCount");
					int errorCount = 1;
					if (!StringUtil.isBlankOrNullString(countStr)) {
						errorCount += Integer.valueOf(countStr);
					}
					if (errorCount < 4) {
						titleView.setText("图形码错误,请重试!");
						patternView.clearPassword(200L);
					} else if (errorCount == 4) {
						titleView.setText("图形码错误,你还可以再试1次!");
						patternView.clearPassword(200L);
					} else if (errorCount > 4) {
						String alertTitle = getResources().getString(
								R.string.tips);
						DialogHelper.showAlert(
								mActivity,
								alertTitle,
								"图形码错误,请使用账号密码登录！",
								new DialogHelper.DialogClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int i) {
										startActivity(new Intent(mActivity,
												LoginActivity.class));
										finish();
									}

								});
					}
					// Saved after every failure, including past five. Later failures keep reaching
					// the dialog until a successful match, or savePattern, writes 0.
					PreferenceHelper.putString(mActivity,
							"PatternPasswordCount",
							String.valueOf(errorCount));
				}
			}
		});

	}

	@Override
	protected void initData() {
		String partyName = PreferenceHelper.getString(mActivity, "partyName");
		PreferenceHelper.getString(mActivity, "mobilePhone");
		userName = PreferenceHelper.getString(mActivity, "userName");
		oldPassWord = PreferenceHelper.getString(mActivity, "passWordOld");

		// 姓名
		if (StringUtil.isBlankOrNullString(partyName)) {
			partyName = PreferenceHelper.getString(mActivity, "userName");
		}
		userNameView.setText(partyName);
		// 组织名称
		phoneView.setText(PreferenceHelper.getString(mActivity, "orgName"));
	}

	/**
	 * 检测图形密码
	 * 
	 * @param patternPassword
	 * @return 与本地保存的图形密码一致时为 true
	 */
	private boolean checkPattern(String patternPassword) {
		// Compares against the hash written by LoginSetPatternActivity.savePattern, using the same
		// hasher, so both sides must stay in step.
		String originPatternPassword = PreferenceHelper.getString(mActivity,
				"PatternPassword");
		FileNameHasher nh = new FileNameHasher();
		String currentPassword = nh.hash(patternPassword);
		return currentPassword.equals(originPatternPassword);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// 图形密码忘了
		if (id == R.id.btn_forget_graph_password) {
			startActivity(new Intent(mActivity, LoginActivity.class));
			finish();
		} else
		// 使用其它账号
		if (id == R.id.btn_use_other_account) {
			startActivity(new Intent(mActivity, LoginActivity.class));
			finish();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.login_pattern_layout;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down event of Back is intercepted and consumed. Every other event goes to
		// the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// 捕获返回键
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				String alertTitle = getResources().getString(R.string.tips);
				String alertMessage = getResources().getString(
						R.string.are_you_sure_to_exit);
				DialogHelper.showConfirm(mActivity, alertTitle, alertMessage, "确定",
						"取消", new DialogHelper.DialogClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
                                                 int i) {

								// Before leaving, the GPS widget is updated with the current GPS
								// provider state and tracking is stopped. The home screen is
								// launched only in the DEFAULT region, but the activity finishes
								// in every region.
								Intent intent = new Intent(
										Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_HOME);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								LocationManager locationManager = (LocationManager) LoginPatternActivity.this
										.getSystemService(Context.LOCATION_SERVICE);

								boolean isGpsProviderEnabled = locationManager
										.isProviderEnabled(LocationManager.GPS_PROVIDER);

								GpsTrackingManager
										.sendWidgetUpdate(
												LoginPatternActivity.this,
												isGpsProviderEnabled);

								GpsTrackingManager
										.stopGpsTracking(LoginPatternActivity.this);

								if (AppConstants.currentRegion == AppConstants.Region.DEFAULT) {
									startActivity(intent);
								}
								finish();
							}
						}, null);
				return true;
			}
			return super.dispatchKeyEvent(event);
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * 1 初始化 sdk
	 *
	 * @param appContext
	 * @param activity
	 */
	public void initVpn(Context appContext, LoginPatternActivity activity) {
		// Step one of the VPN chain. A failed init dismisses the loading dialog, shows a toast and
		// stops. Otherwise any existing VPN session is logged out before connecting, and progress
		// returns through vpnCallback.
		DialogHelper.showLoading(appContext, "vpn初始化中...");
		SangforAuth auth = SangforAuth.getInstance();

		try {
			auth.init(getApplication(),appContext,activity, 1);
			// The connect timeout is passed as the string "25".
			auth.setLoginParam("Auth.Connect.timeout", String.valueOf(25));
		} catch (SFException e) {
			e.printStackTrace();
			DialogHelper.dismissLoading(LoginPatternActivity.this);
			DialogToastUtil.showToast(LoginPatternActivity.this,
					"初始化vpn失败");
			return;
		}

		SangforAuth.getInstance().vpnLogout();

		SangforVpnHelper.connectVpn();
	}

	/**
	 * 2. 登录
	 *
	 */
	public void connectVpn(Context appContext) {
		// Step two: logs in to the VPN with the stored username and password, and the result
		// arrives in vpnCallback.
		DialogHelper.showLoading(appContext, "vpn连接中...");
		SangforVpnHelper.loginVpn(appContext, 1, userName,
				oldPassWord);
	}

	/**
	 * vpn认证回调
	 *
	 * @param vpn_result
	 * @param vpn_auth_type
	 */
	@Override
	public void vpnCallback(int vpn_result, int vpn_auth_type) {
		SangforAuth auth = SangforAuth.getInstance();
		// The case values follow the comments beside them. Only -2, 1, -1 and 2 act beyond
		// logging: the two failures dismiss loading and toast the SDK error, 1 moves on to
		// connectVpn, and 2 may start the app login.
		switch (vpn_result) {
		case -2: // vpn 初始化失败
			Log.i(TAG, "RESULT_VPN_INIT_FAIL, error is " + auth.vpnGeterr());
			DialogHelper.dismissLoading(LoginPatternActivity.this);
			DialogToastUtil.showToast(LoginPatternActivity.this,
					"初始化vpn失败,原因：" + auth.vpnGeterr());
			break;
		case 1: // vpn 初始化成功
			Log.i(TAG, "RESULT_VPN_INIT_SUCCESS, current vpn status is "
					+ auth.vpnQueryStatus());

			connectVpn(this);
			break;
		case -1: // 认证失败
			Log.i(TAG, "RESULT_VPN_AUTH_FAIL, error is " + auth.vpnGeterr());
			DialogHelper.dismissLoading(LoginPatternActivity.this);
			DialogToastUtil.showToast(LoginPatternActivity.this,
					"vpn认证失败,原因：" + auth.vpnGeterr());
			break;
		case 2: // 认证通过
			switch (vpn_auth_type) {
			case 17: // 无需下一步认证
				// Auth type 17 means no further step is needed. The app login runs only if the
				// update check succeeds, and onError does nothing. Any other auth type is only
				// logged.
				new VersionUpdateChecker(this).checkForUpdateWithCallback(new ResultCallback() {
					@Override
					public void onSuccess(String result) {
						loginHelper.login(
								userName,
								oldPassWord,
								PreferenceHelper.getString(LoginPatternActivity.this,
										"bpushChannelId"), false);
					}

					@Override
					public void onError(RequestError error) {

					}
				});
				Log.i(TAG, "welcom to sangfor sslvpn!");
				break;
			default:
				Log.i(TAG,
						"auth success, and need next auth, next auth type is "
								+ vpn_auth_type);
				break;
			}

			break;
		case 4: // 认证取消
			Log.i(TAG, "RESULT_VPN_AUTH_CANCEL");
			break;
		case 5: // l3vpn启动完成
			Log.i(TAG, "RESULT_VPN_L3VPN_SUCCESS");

			break;
		case -3: // l3vpn启动失败
			Log.i(TAG, "RESULT_VPN_L3VPN_FAIL, error is " + auth.vpnGeterr());

			break;
		case 3: // 注销
			Log.i(TAG, "RESULT_VPN_AUTH_LOGOUT");
			break;
		case 12: // 已经在线
			Log.i(TAG, "online");
			break;
		case 13: // 不在线
			Log.i(TAG, "offline");
			break;
		default:
			Log.i(TAG, "default result, vpn result is " + vpn_result);
			break;
		}
	}

	/**
	 * 验证码回调
	 * @param picRand
	 *            验证码
	 */
	@Override
	public void vpnRndCodeCallback(byte[] picRand) {

	}

	/**
	 * 状态回调
	 *
	 * @param vpnStatus
	 */
	@Override
	public void vpnStatusCallback(VpnStatus vpnStatus) {

	}
}

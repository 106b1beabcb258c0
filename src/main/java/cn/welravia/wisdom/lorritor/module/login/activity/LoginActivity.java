/*
 * Runs the login screen, picking the layout and several extra behaviours by comparing the
 * application package name with fixed strings. login() checks the trimmed username and password,
 * the agreement tick in the jj.na build and, in the Jinjiang region, the image captcha, then
 * passes the credentials and the stored bpushChannelId to LoginBo. A bottom popup resets a
 * forgotten password in two steps: a six-digit code made on the device is stored in preferences
 * and sent with the account's phone number, typing it back unlocks Next after a weak-password
 * query, and the new password goes out as Base64-encoded JSON. A drop-down lists saved usernames
 * from UserNewDao, a SangforAuth VPN sequence reports through vpnCallback and ends in the same
 * LoginBo login, and the back key opens an exit prompt that stops GPS tracking.
 */
package cn.welravia.wisdom.lorritor.module.login.activity;

import account.LoginBo;
import account.UserBo;
import account.UserInfoBo;
import account.VersionUpdateChecker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import captcha.CaptchaManager;
import app.config.AppConstants;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import net.RequestError;
import app.support.PasswordStrengthChecker;
import app.support.PermissionUtil;
import app.tracking.GpsTrackingManager;
import app.user.db.UserNewDao;

import callback2.ResultCallback;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;

import com.sangfor.ssl.IVpnDelegate;
import com.sangfor.ssl.SFException;
import com.sangfor.ssl.SangforAuth;
import com.sangfor.ssl.l3vpn.service.VpnStatus;
import com.stomhong.library.KeyboardTouchListener;
import com.stomhong.library.KeyboardUtil;

import http2.ResponseCallback;

import vpn.SangforVpnHelper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the login, agreement and navigation views, as the
 * checked-change listener for the save-password box, and as the IVpnDelegate that SangforAuth
 * reports its results to through vpnCallback.
 */
public class LoginActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener, IVpnDelegate {
    public BaseTitleView titleBar;
    private LoginBo loginBo;
    private UserInfoBo userInfoBo;

    private LinearLayout usernameDropLayout;
    private List<String> usernameList;
    /**
     * Both popups are cached. forgotPopup is set back to null by its dismiss listener, so it is
     * rebuilt on the next opening; dropDownPopup is kept for the life of the activity.
     */
    private PopupWindow dropDownPopup;
    private PopupWindow forgotPopup;

    private EditText userNameEdit;
    private EditText passwordEdit;
    private EditText imageCodeEdit;
    private ImageView imageCodeView;
    private CheckBox savePasswordCheckBox;
    private ImageButton dropBtn;
    private ImageButton loginBtn;
    /**
     * Filled by login() from the trimmed fields; startVpnConnect and the VPN success path in
     * vpnCallback reuse them, so login() must have set them before VPN auth starts.
     */
    private String userName;
    private String password;
    private String imageCode;
    private EditText extraEdit;
    private TextView extraText;
    // 登录输入框删除按钮
    private ImageButton cleanUsernameBtn;
    private ImageButton cleanPasswordBtn;

    private static final String TAG = LoginActivity.class.getSimpleName();
    private RelativeLayout imsiLayout;

    //页面需要滑动时 用scrollView
    private ScrollView scrollView;
    private LinearLayout rootLayout;
    private KeyboardUtil keyboardUtil;

    private TextView toMsgLoginView;
    private TextView forgetPsdView;
    /**
     * Starts true, so the jj.na layout begins with the agreement accepted; only toggleAgreement
     * changes it and only login() reads it.
     */
    private boolean agreementChecked = true;
    private TextView agreementView;
    private TextView loginTextView;

    private TextView forgotView;//忘记密码
    private TextView phoneView;//登录手机号
    private Button checkCodeBtn;//获取验证码
    private CodeCountDownTimer countDownTimer;//定时器
    /**
     * Label from generateRandomId, for example "(C55)". It is shown next to the countdown and sent
     * as the id parameter with the code request.
     */
    private String verifyCode;

    /**
     * Set when a touch on the drop-down content closes the list; the next tap on dropBtn then only
     * clears it instead of opening the list again.
     */
    private boolean dropDownDismissed = false;
    /** 账号数据操作类 */
    private UserNewDao userNewDao = null;
    private List<Map<String, Object>> userList = new ArrayList<Map<String, Object>>();

    /**
     * Written only by the weak-password query after the code is verified; when true in the DEFAULT
     * region, the OK button enforces the strength checks and adds is3A to the reset request.
     */
    private boolean isWeakPass = false; // 密码强度是否过低

    /** 根据不同的地方设置不同的界面 */
    @Override
    protected int getLayoutId() {
        // Exact string comparison with the application package name; any package not listed here,
        // such as the jx or jiangyin builds, falls through to login_layout.
        if ("cn.welravia.wisdom.lorritor.xiamen.aj".equals(getApplication().getPackageName())) {
            return R.layout.login_xm_aj_layout;
        } else if ("cn.welravia.wisdom.lorritor.sm.yj".equals(getApplication().getPackageName())) {
            return R.layout.login_layout_sm;
        } else if ("cn.welravia.wisdom.zhsq.ccx.gl".equals(getApplication().getPackageName())) {
            return R.layout.login_layout_ccxgl;
        } else if ("cn.welravia.wisdom.lorritor.jj.na".equals(getApplication().getPackageName())) {
            return R.layout.login_layout_na;
        } else if ("cn.welravia.wisdom.lorritor.gt".equals(getApplication().getPackageName())) {
            return R.layout.activity_login_gt;
        } else {
            return R.layout.login_layout;
        }
    }

    /**
     * Permissions are requested first, then the widgets used without null checks are looked up, so
     * every layout returned by getLayoutId must provide those ids. Package-specific widgets are
     * looked up only for the package that has them, leaving their fields null elsewhere.
     */
    @Override
    protected void initViews() {
        this.requestPermissions();
        userNameEdit = (EditText) findViewById(R.id.userName);
        passwordEdit = (EditText) findViewById(R.id.password);
        imageCodeEdit = (EditText) findViewById(R.id.image_password);
        imageCodeView = (ImageView) findViewById(R.id.image_code);
        savePasswordCheckBox = (CheckBox) findViewById(R.id.savePassword);
        dropBtn = (ImageButton) findViewById(R.id.dropBtn);
        loginBtn = (ImageButton) findViewById(R.id.loginBtn);
        rootLayout = (LinearLayout) findViewById(R.id.llRootView);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Only the xiamen.aj layout gets clear buttons; in all other builds cleanUsernameBtn and
        // cleanPasswordBtn stay null.
        if ("cn.welravia.wisdom.lorritor.xiamen.aj".equals(context.getPackageName())) {
            cleanUsernameBtn = (ImageButton) findViewById(R.id.cleanUsername);
            cleanPasswordBtn = (ImageButton) findViewById(R.id.cleanPassword);
            cleanPasswordBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    passwordEdit.setText("");
                }
            });
            cleanUsernameBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    userNameEdit.setText("");
                }
            });

        }

        loginBo = new LoginBo(this);

        savePasswordCheckBox.setOnCheckedChangeListener(this);
        loginBtn.setOnClickListener(this);

        dropBtn.setOnClickListener(this);
        forgotView = (TextView) findViewById(R.id.forgotTv);
        phoneView = (TextView) findViewById(R.id.tvPhone);
        forgotView.setVisibility(View.VISIBLE);
        phoneView.setVisibility(View.GONE);
        // The reset popup looks up the phone number by username, so an empty trimmed name shows a
        // toast instead of opening it.
        forgotView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = userNameEdit.getText().toString().trim();
                if (!"".equals(username)) {
                    showForgotPasswordPopup(v);
                } else {
                    TipsToast.showShortError(context, "请输入用户名");
                }
            }
        });

        // One timer for the whole activity: 60 000 ms in total with a tick each 1 000 ms, so the
        // code button counts down for about a minute. Every popup instance reuses it; dismissal
        // and the Next button cancel it.
        countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);

        initNaViews();

        // jx 版本使用自定义键盘
        initKeyboard();
    }

    /**
     * Asks for location, storage, camera, audio, phone-state and call permissions together under
     * request code 1. Before Android 6.0 permissions are granted at install time, so nothing is
     * requested there.
     */
    public void requestPermissions() {
        // 6.0以下的版本,直接不处理
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.RECORD_AUDIO);
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        permissions.add(Manifest.permission.CALL_PHONE);
        permissions.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
        PermissionUtil.requestPermissions(this, permissions, 1);
    }

    /**
     * Wires the login, agreement, SMS-login and forgot-password text views for jj.na only.
     * Elsewhere these fields stay null, which is why toggleAgreement checks the package before
     * touching agreementView.
     */
    private void initNaViews() {
        if ("cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
            loginTextView = (TextView) findViewById(R.id.tvLogin);
            agreementView = (TextView) findViewById(R.id.tvAgreement);
            toMsgLoginView = (TextView) findViewById(R.id.tvToMsgLogin);
            forgetPsdView = (TextView) findViewById(R.id.tvForgetPsd);

            loginTextView.setOnClickListener(this);
            agreementView.setOnClickListener(this);
            toMsgLoginView.setOnClickListener(this);
            forgetPsdView.setOnClickListener(this);
        }
    }

    // jx 版本使用自定义键盘
    private void initKeyboard() {
        // keyboardUtil is created only for the jx package, and every later use checks it for null.
        // The three touch listeners route the login fields to the custom keyboard.
        if ("cn.welravia.wisdom.lorritor.jx".equals(context.getPackageName())) {
            keyboardUtil = new KeyboardUtil(this, rootLayout, scrollView);
            passwordEdit.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, 6, -1));
            userNameEdit.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, 6, -1));
            imageCodeEdit.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, 6, -1));

        }
    }


    private void checkImsiVerification() {
        String username = userNameEdit.getText().toString().trim();

        if ("".equals(username)) {
            return;
        }

        String imsi = AppContextUtil.getMobileIMSI(context);
        userInfoBo.getUserImsi(username, imsi, new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String response) {
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    if (!data.isNull("verificationIMSI")) {
                        boolean isVeri = data.getBoolean("verificationIMSI");
                        if (isVeri) {
                            imsiLayout.setVisibility(View.VISIBLE);
                        } else {
                            imsiLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void requestVerifyCode() {
        String username = userNameEdit.getText().toString().trim();

        userInfoBo.getAreaUser(username, new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String response) {
                try {
                    JSONObject respJson = new JSONObject(response);
                    JSONObject data = respJson.getJSONObject("data");

                    String resultCode = JsonUtil.getStringOrEmpty(data, "resultCode");
                    String desc = JsonUtil.getStringOrEmpty(respJson, "desc");

                    if ("0".equals(resultCode)) {
                        String expirationDate = JsonUtil.getStringOrEmpty(data, "expirationDate");
                        String verificationCode = JsonUtil.getStringOrEmpty(data, "verificationCode");

                        // 保存短信获取的数据
                        PreferenceHelper.putString(context, "sms_time", expirationDate);
                        PreferenceHelper.putString(context, "sms_code", verificationCode);

                        TipsToast.showShortToast(context, "验证码已发送，请及时接收");
                    } else {
                        TipsToast.showShortToast(context, desc);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TipsToast.showShortToast(context, "验证码获取失败，请联系管理员");
                }

            }
        });
    }

    /**
     * Restores the last username and save-password choice, sets up the image captcha, prints local
     * IPv4 addresses, and for jiangyin with a stored sign-in name logs in at once.
     */
    @Override
    protected void initData() {
        String username = PreferenceHelper.getString5(getApplicationContext(), "userName");
        userNameEdit.setText(username);

        Boolean saved = PreferenceHelper.getBoolean5(context, "savePassWord");
        // A null result, for a key never written, maps to unchecked; otherwise the same key is
        // read again for the real value.
        savePasswordCheckBox.setChecked(saved == null ? false : PreferenceHelper.getBoolean5(context, "savePassWord"));

        // 图片验证码
        if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
            // The Jinjiang region and the sm.yj package show the captcha row and use six-character
            // codes drawn from the digits 2 to 9, leaving out 0 and 1. Other builds keep
            // CaptchaManager's current settings.
            findViewById(R.id.layout_imagecode).setVisibility(View.VISIBLE);
            CaptchaManager.getInstance().setCodeLength(6);
            CaptchaManager.getInstance().setCharSet(new char[]{'2', '3', '4', '5', '6', '7', '8', '9'});
        }
        if ("cn.welravia.wisdom.lorritor.sm.yj".equals(context.getPackageName())) {
            findViewById(R.id.layout_imagecode).setVisibility(View.VISIBLE);
            CaptchaManager.getInstance().setCodeLength(6);
            CaptchaManager.getInstance().setCharSet(new char[]{'2', '3', '4', '5', '6', '7', '8', '9'});
        }

        // A bitmap is drawn for every build, whether the row is visible or not. Tapping the image
        // draws a fresh bitmap; login() checks the typed text against CaptchaManager's current
        // getCode(), ignoring case.
        imageCodeView.setImageBitmap(CaptchaManager.getInstance().createBitmap());
        imageCodeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imageCodeView.setImageBitmap(CaptchaManager.getInstance().createBitmap());
            }
        });

        try {
            // Only prints each non-loopback IPv4 address of every interface to standard output.
            // Any failure is printed and swallowed, so the rest of initData still runs.
            Enumeration<NetworkInterface> enNetI =
                    NetworkInterface.getNetworkInterfaces();
            while (enNetI.hasMoreElements()) {
                NetworkInterface netI = enNetI.nextElement();
                Enumeration<InetAddress> enumIpAddr = netI
                        .getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        System.out.println("IP地址：" + inetAddress.getHostAddress().toString());
                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        // 江阴登录
        if ("cn.welravia.wisdom.lorritor.jiangyin".equals(context.getPackageName())
                && !TextUtils.isEmpty(PreferenceHelper.getString5(context, "signinUsername"))) {
            // Automatic sign-in: a stored signinUsername starts a login right away with an empty
            // password, with the save-password box turned off first.
            savePasswordCheckBox.setChecked(false);
            loginBo.login(PreferenceHelper.getString5(context, "signinUsername"), "", PreferenceHelper
                    .getString5(LoginActivity.this, "bpushChannelId"), true);
        } else {
            // Runs for every other case, including all other packages, so a stored sign-in name
            // never survives past this screen outside that auto sign-in.
            PreferenceHelper.putString(context, "signinUsername", "");
        }
    }

    /**
     * Shared click handler; loginBtn and the jj.na tvLogin both lead to login().
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.loginBtn || id == R.id.tvLogin) {
            login();
        } else if (id == R.id.tvAgreement) {
            toggleAgreement();
        } else if (id == R.id.dropBtn) {
            // Example: a touch inside the open list closes it and sets the flag; the first dropBtn
            // tap afterwards only clears the flag, and the second opens the list.
            if (!dropDownDismissed) {
                showUserNameDropDown();
            } else {
                dropDownDismissed = false;
            }
        } else if (id == R.id.tvToMsgLogin) {
            // Switches to SMS login, carrying the typed username if there is one, and finishes
            // this screen; the forgot-password branch below leaves this screen open underneath.
            Intent intent = new Intent(this, LoginMessageActivity.class);
            if (userNameEdit.getText() != null && !TextUtils.isEmpty(userNameEdit.getText().toString())) {
                intent.putExtra("userName", userNameEdit.getText().toString());
            }

            startActivity(intent);
            finish();
        } else if (id == R.id.tvForgetPsd) {
            Intent intent = new Intent(this, ForgetPsdActivity.class);
            if (userNameEdit.getText() != null && !TextUtils.isEmpty(userNameEdit.getText().toString())) {
                intent.putExtra("userName", userNameEdit.getText().toString());
            }

            startActivity(intent);
        }
    }

    /**
     * Flips agreementChecked and swaps the tick icon, grey for off and red for on; ignored outside
     * jj.na, where agreementView is never looked up.
     */
    public void toggleAgreement() {
        if (!"cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
            return;
        }

        if (agreementChecked) {
            agreementView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tick_grey, 0, 0, 0);
            agreementChecked = false;
        } else {
            agreementView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tick_red, 0, 0, 0);
            agreementChecked = true;
        }
    }

    /**
     * Mirrors the save-password box into the savePassWord preference, which initData reads back
     * when the screen is set up again.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.savePassword) {
            if (isChecked) {
                PreferenceHelper.putBoolean(context, "savePassWord", true);
            } else {
                PreferenceHelper.putBoolean(context, "savePassWord", false);
            }
        }
    }

    /**
     * Validation order: username, password, the jj.na agreement, then in the Jinjiang region the
     * image captcha, which xiamen.aj skips. Each failure shows one toast and stops; outside
     * Jinjiang the credentials go straight to LoginBo.
     */
    @SuppressLint("NewApi")
    public void login() {
        // loginBo is normally made in initViews; it is recreated here if missing so the calls
        // below have a target.
        if (loginBo == null) {
            loginBo = new LoginBo(this);
        }
        userName = userNameEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        // Trimmed values are kept in fields for the VPN path; a password of only spaces trims to
        // empty and is rejected below.
        imageCode = imageCodeEdit.getText().toString().trim();

        if (StringUtil.isBlankOrNullString(userName)) {
            DialogToastUtil.showToast(this, "请输入用户名");
            return;
        }
        if (StringUtil.isBlankOrNullString(password)) {
            DialogToastUtil.showToast(this, "请输入密码");
            return;
        }

        // na
        if ("cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
            if (!agreementChecked) {
                DialogToastUtil.showToast(this, "您未同意用户协议");
                return;
            }
        }
        if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
            if ("cn.welravia.wisdom.lorritor.xiamen.aj".equals(context.getPackageName())) {
                loginBo.login(userName, password, PreferenceHelper.getString5(LoginActivity.this, "bpushChannelId"),
                        true);
            } else {
                if (StringUtil.isBlankOrNullString(imageCode)) {
                    DialogToastUtil.showToast(this, "请输入图形验证码");
                    return;
                }
                // Case-insensitive match: typed "ab3d" against code "AB3D" passes. With the digit
                // charset set in initData, case plays no part.
                if (!(imageCode.toUpperCase()).equals(CaptchaManager.getInstance().getCode().toUpperCase())) {
                    DialogToastUtil.showToast(this, "图形验证码错误");
                    return;
                }
                if (AppConstants.regionJiangxi != AppConstants.Region.JINJIANG) {
                    startVpnAuth(LoginActivity.this, LoginActivity.this);
                    // vpn连接完成后,继续验证
                } else {
                    if ("cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
                        // jj.na always writes savePassWord as true before logging in, whatever the
                        // checkbox shows; the checkbox itself is not updated.
                        PreferenceHelper.putBoolean(context, "savePassWord", true);
                    }
                    loginBo.login(userName, password, PreferenceHelper.getString5(LoginActivity.this, "bpushChannelId"),
                            true);
                }
            }

        } else {
            // Outside Jinjiang no captcha is checked; the jj.na rule that forces save-password is
            // repeated here.
            if ("cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
                PreferenceHelper.putBoolean(context, "savePassWord", true);
            }
            loginBo.login(userName, password, PreferenceHelper.getString5(LoginActivity.this, "bpushChannelId"), true);
        }
    }

    /**
     * Builds one capital letter and a two-digit number in brackets: nextInt(26) picks A to Z, and
     * (Math.random()*9+1)*10 lies in [10, 100), so the cast gives 10 to 99. For example, nextInt 2
     * and Math.random 0.5 give "(C55)".
     */
    public String generateRandomId() {
        Random rand = new Random();
        char start = 'A';
        String randomStr = "" + (char) (start + rand.nextInt(26));
        int randomNum = (int) ((Math.random() * 9 + 1) * 10);
        return "(" + randomStr + String.valueOf(randomNum) + ")";
    }

    // 显示忘记密码弹窗
    private void showForgotPasswordPopup(View v) {
        // Built lazily and dropped by its dismiss listener, so each opening after a dismissal
        // makes new views, repeats the phone lookup and points checkCodeBtn at the new button.
        if (forgotPopup == null) {
            View view = LayoutInflater.from(LoginActivity.this).inflate(R.layout.forgot_password_layout, null);
            final LinearLayout stepOneLayout = (LinearLayout) view.findViewById(R.id.step1);
            final LinearLayout stepTwoLayout = (LinearLayout) view.findViewById(R.id.step2);
            final TextView phoneTv = (TextView) view.findViewById(R.id.phoneTv);
            final EditText editTextView = (EditText) view.findViewById(R.id.editTextView);
            final EditText setPwordEdit = (EditText) view.findViewById(R.id.setPword);
            final EditText verifyPwordEdit = (EditText) view.findViewById(R.id.verifyPword);
            Button closeBtn = (Button) view.findViewById(R.id.closeBtn);
            // In the jx build the custom keyboard also serves the popup's code and two password
            // fields.
            if (keyboardUtil != null) {
                keyboardUtil.setOtherEdittext(editTextView, setPwordEdit, verifyPwordEdit);
            }
            final UserBo userBo = new UserBo(context);

            // Looks up the account by the typed username and puts its mobile number into phoneTv;
            // a null mobile leaves the layout's own text there.
            userBo.queryByUsername(new ResponseCallback(context) {
                @Override
                protected void onSuccess2(String response) {
                    try {
                        JSONObject respJson = new JSONObject(response);
                        JSONObject data = respJson.getJSONObject("data");
                        if (!data.isNull("mobile")) {
                            phoneTv.setText(JsonUtil.getStringOrEmpty(data, "mobile"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, userNameEdit.getText().toString().trim());

            // 下一步 已填写验证码在点击
            final Button nextBtn = (Button) view.findViewById(R.id.nextBtn);
            // Next starts disabled and faded, at alpha 20 of 255; only a reply to the
            // weak-password query, success or error, enables it.
            nextBtn.getBackground().setAlpha(20);
            nextBtn.setEnabled(false);
            // 获取验证码回调
            final ResultCallback resultCallback = new ResponseCallback(context) {
                @Override
                protected void onSuccess2(String response) {
                    try {
                        JSONObject respJson = new JSONObject(response);
                        JSONObject data = respJson.getJSONObject("data");
                        String resultCode = "";
                        resultCode = data.getString("resultCode");
                        if ("0".equals(resultCode)) {
                            countDownTimer.start();
                        } else {
                            TipsToast.showShortError(context, "获取验证码失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // 获取验证码按钮
            checkCodeBtn = (Button) view.findViewById(R.id.checkCode);
            checkCodeBtn.setText("获取验证码");
            checkCodeBtn.setOnClickListener(new OnClickListener() {
                @TargetApi(Build.VERSION_CODES.FROYO)
                @Override
                public void onClick(View v) {
                    // 生成6位验证码并保存，用于本地校验
                    int rand = (int) ((new SecureRandom().nextDouble() * 9 + 1) * 100000);
                    // rand is (nextDouble*9+1)*100000, within [100000, 1000000), so it always has
                    // six digits; for example, 0.5 gives 550000. It is stored under vecation_code
                    // for the local comparison and also sent as code, together with whatever
                    // phoneTv shows at click time and the new id label.
                    PreferenceHelper.putString(context, "vecation_code", String.valueOf(rand));
                    verifyCode = generateRandomId();
                    System.out.println("msgCode:"+verifyCode);

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("mobile", phoneTv.getText().toString());
                    params.put("code", String.valueOf(rand));
                    params.put("id", verifyCode);

                    String json = JsonUtil.toJson3(params);
                    // The parameters travel as JSON encoded with Base64.DEFAULT, which wraps long
                    // output and ends with a newline.
                    userBo.queryByParamB(resultCallback, Base64.encodeToString(json.getBytes(), Base64.DEFAULT));
                }
            });

            editTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Checks only when the text is exactly six characters long. An empty stored
                    // code, cleared when the countdown ends, the popup closes or a reset reply
                    // arrives, gives the timeout message; a match starts the weak-password query;
                    // any other length disables Next.
                    if (s.length() == 6) {
                        String vecation_code = PreferenceHelper.getString5(context, "vecation_code");
                        if (vecation_code == null || "".equals(vecation_code)) {
                            TipsToast.showShortError(context, "验证码超时，请重新获取");
                            return;
                        }
                        if (vecation_code.equals(s.toString())) {
                            // 当验证码校验完成后，向服务器获取密码是否为弱密码
                            DialogHelper.showLoading(context);
                            queryWeakPassword(userNameEdit.getText().toString().trim());
                        } else {
                            TipsToast.showShortError(context, "验证码错误");
                        }

                    } else {
                        nextBtn.getBackground().setAlpha(20);
                        nextBtn.setEnabled(false);
                    }
                }

                // Sends the username to learn whether the current password is weak. Both outcomes
                // dismiss the loading dialog and enable Next; only a success that has a data
                // object updates isWeakPass, which falls back to false when isWeakpass is absent.
                private void queryWeakPassword(String userName) {
                    Map<String, String> reqBody = new HashMap<String, String>();
                    reqBody.put("userName", userName);
                    userBo.submitFormAlt(new ResultCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                DialogHelper.dismissLoading(context);
                                nextBtn.getBackground().setAlpha(255);
                                nextBtn.setEnabled(true);

                                JSONObject json = new JSONObject(response);
                                JSONObject data = json.optJSONObject("data");
                                if (null != data) {
                                    isWeakPass = data.optBoolean("isWeakpass", false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(RequestError error) {
                            DialogHelper.dismissLoading(context);
                            nextBtn.getBackground().setAlpha(255);
                            nextBtn.setEnabled(true);
                        }
                    }, reqBody);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // cancel() does not call onFinish, so the stored code stays in place until the reset
            // reply or a dismissal clears it.
            nextBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    countDownTimer.cancel();
                    stepOneLayout.setVisibility(View.GONE);
                    stepTwoLayout.setVisibility(View.VISIBLE);
                }
            });

            final Button okBtn = (Button) view.findViewById(R.id.okBtn);

            // On resultCode "0" the popup is closed and its field cleared. In every parsed outcome
            // the stored code is wiped, and the finally block dismisses the loading dialog from
            // the OK button even when parsing fails.
            final ResultCallback callback = new ResponseCallback(context) {
                @Override
                protected void onSuccess2(String response) {
                    try {
                        JSONObject respJson = new JSONObject(response);
                        JSONObject data = respJson.getJSONObject("data");
                        String resultCode = "";
                        resultCode = data.getString("resultCode");
                        if ("0".equals(resultCode)) {
                            // 重置密码成功
                            forgotPopup.dismiss();
                            forgotPopup = null;
                            TipsToast.showShortSmile(context, "密码重置成功");
                        } else {
                            // 重置密码失败
                            TipsToast.showShortError(context, "密码重置失败");
                        }
                        PreferenceHelper.putString(context, "vecation_code", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        DialogHelper.dismissLoading(context);
                    }
                }
            };

            okBtn.setOnClickListener(new OnClickListener() {
                @TargetApi(Build.VERSION_CODES.FROYO)
                @Override
                public void onClick(final View v) {
                    final String newPassword = setPwordEdit.getText().toString().trim();
                    String againPassword = verifyPwordEdit.getText().toString().trim();

                    // Checks run in order: at least 6 characters for a non-empty password, then
                    // strength, then equality with the confirmation. For example, "abc12" fails on
                    // length, and "abc123" confirmed as "abc124" gets the mismatch toast.
                    if (!"".equals(newPassword)) {
                        if (newPassword.length() < 6) {
                            TipsToast.showShortError(context, "密码不能少于6位");
                            return;
                        }
                    }

                    // 弱密码时校验新密码强度
                    if (AppConstants.regionJiangxi == AppConstants.Region.DEFAULT && isWeakPass) {
                        // Strength rules apply only in the DEFAULT region when the server flagged
                        // the old password as weak. All four PasswordStrengthChecker tests must
                        // pass, with 2 passed to checkCharTypes.
                        boolean containsNoUsername = PasswordStrengthChecker.checkNotContainsUsername(userNameEdit.getText().toString().trim(), newPassword);
                        boolean noSimpleSequence = PasswordStrengthChecker.checkNotSimpleSequence(userNameEdit.getText().toString().trim(), newPassword);
                        boolean enoughCharTypes = PasswordStrengthChecker.checkCharTypes(userNameEdit.getText().toString().trim(), newPassword, 2);
                        boolean noRepeated = PasswordStrengthChecker.checkNotRepeated(userNameEdit.getText().toString().trim(), newPassword);
                        if (!(containsNoUsername && noSimpleSequence && enoughCharTypes && noRepeated)) {
                            TipsToast.showShortError(context, "密码强度过低，请重试!");
                            return;
                        }
                    }

                    if (!"".equals(newPassword) && newPassword.equals(againPassword)) {
                        // 修改密码
                        DialogHelper.showLoading(context, "重置密码中...");
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("username", userNameEdit.getText().toString().trim());
                        params.put("password", newPassword);
                        // is3A is added under the same condition as the strength check, so the
                        // server receives the flag only when those checks were enforced.
                        if (AppConstants.regionJiangxi == AppConstants.Region.DEFAULT && isWeakPass) {
                            params.put("is3A", "1");
                        }
                        String json = JsonUtil.toJson3(params);
                        userBo.queryByParamD(callback, Base64.encodeToString(json.getBytes(), Base64.DEFAULT));
                    } else if ("".equals(newPassword)) {
                        TipsToast.showShortError(context, "密码不能为空");
                    } else {
                        TipsToast.showShortError(context, "密码与确认密码不一致");
                    }
                }
            });

            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup's dismiss listener drops it, clears the code and stops the countdown.
                    forgotPopup.dismiss();
                }
            });

            // Full width and content height. It is focusable so its EditTexts take input, and the
            // soft keyboard resizes the content; touches outside do not close it.
            forgotPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            forgotPopup.setFocusable(true);
            forgotPopup.setOutsideTouchable(false);
            forgotPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            forgotPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            forgotPopup.setBackgroundDrawable(new BitmapDrawable());
            // Every dismissal runs this: it drops the cached popup, clears the stored code and
            // stops the countdown, so a new popup needs a freshly requested code.
            forgotPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    forgotPopup = null;
                    PreferenceHelper.putString(context, "vecation_code", "");
                    countDownTimer.cancel();
                }
            });
        }

        // The anchor view only supplies the window token; the popup sits at the bottom of the
        // screen, and a showing custom keyboard is hidden.
        forgotPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        if (keyboardUtil != null && keyboardUtil.isShow) {
            keyboardUtil.hideSystemKeyBoard();
            keyboardUtil.hideAllKeyBoard();
            keyboardUtil.hideKeyboardLayout();
        }

    }

    //自定义发送验证码倒计时类
    class CodeCountDownTimer extends CountDownTimer {
        /**
         * Drives whatever button checkCodeBtn holds at the time, which is the newest popup's; the
         * button cannot be clicked while the timer ticks.
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * When time runs out the button becomes clickable again with its retry text, and the
         * stored code is cleared, so a late entry gets the timeout toast.
         */
        @Override
        public void onFinish() {
            checkCodeBtn.setText("重新验证");
            checkCodeBtn.setClickable(true);
            PreferenceHelper.putString(context, "vecation_code", "");
        }

        /**
         * Shows whole seconds left and the id label; for example, 42 000 ms left with id (C55)
         * gives "42秒  (C55)".
         */
        @Override
        public void onTick(long millisUntilFinished) {
            checkCodeBtn.setClickable(false);
            checkCodeBtn.setText(millisUntilFinished / 1000 + "秒  " + verifyCode);
        }
    }

    /**
     * Builds the account rows once from UserNewDao, each row filling the username field and
     * closing the list. The popup is also created only once; the dropBtn icon is then switched to
     * its open state for the package, and the list is shown below the field.
     */
    private void showUserNameDropDown() {
        if (usernameDropLayout == null) {
            usernameDropLayout = new LinearLayout(this.context);
            usernameDropLayout.setOrientation(LinearLayout.VERTICAL);
            usernameDropLayout.setBackgroundResource(R.drawable.drop_style);
            usernameDropLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            userNewDao = new UserNewDao(this.context);
            usernameList = userNewDao.listUserNames();

            for (final String username : usernameList) {
                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.adapter_usernames, null);
                ((TextView) view.findViewById(R.id.username)).setText(username);
                view.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        userNameEdit.setText(username);
                        dismissUserNameDropDown();
                    }
                });
                usernameDropLayout.addView(view);
            }
        }

        // The width is read from userNameEdit when the popup is first made, so later size changes
        // of the field are not followed.
        if (dropDownPopup == null) {
            dropDownPopup = new PopupWindow(usernameDropLayout, userNameEdit.getWidth(), LayoutParams.WRAP_CONTENT);

            dropDownPopup.setFocusable(true);
            dropDownPopup.setOutsideTouchable(true);
            dropDownPopup.update();
            // A touch on the list's content closes it and sets dropDownDismissed; returning true
            // consumes the touch.
            dropDownPopup.getContentView().setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dropDownPopup.setFocusable(false);
                    dismissUserNameDropDown();
                    dropDownDismissed = true;
                    return true;
                }
            });

            // Restores the closed dropBtn icon for the package on any dismissal, the same icons
            // that dismissUserNameDropDown sets.
            dropDownPopup.setOnDismissListener(new OnDismissListener() {
                public void onDismiss() {
                    if ("cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
                        dropBtn.setBackgroundResource(R.drawable.kj_tj_icon3_h);
                    } else if ("cn.welravia.wisdom.lorritor.gt".equals(context.getPackageName())) {
                        dropBtn.setBackgroundResource(R.drawable.tog_down);
                    } else {
                        dropBtn.setBackgroundResource(R.drawable.login_xl_a);
                    }
                }
            });
        }

        if ("cn.welravia.wisdom.lorritor.jj.na".equals(this.context.getPackageName())) {
            dropBtn.setBackgroundResource(R.drawable.kj_tj_icon3_top);
        } else if ("cn.welravia.wisdom.lorritor.gt".equals(this.context.getPackageName())) {
            dropBtn.setBackgroundResource(R.drawable.tog_up);
        } else {
            dropBtn.setBackgroundResource(R.drawable.login_xl_h);
        }
        dropDownPopup.showAsDropDown(userNameEdit, 0, 0);

    }

    /**
     * Relies on dropDownPopup existing; its callers, the row clicks and the content touch
     * listener, only fire after showUserNameDropDown has created and shown it.
     */
    private void dismissUserNameDropDown() {
        dropDownPopup.dismiss();
        if ("cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
            dropBtn.setBackgroundResource(R.drawable.kj_tj_icon3_h);
        } else if ("cn.welravia.wisdom.lorritor.gt".equals(context.getPackageName())) {
            dropBtn.setBackgroundResource(R.drawable.tog_down);
        } else {
            dropBtn.setBackgroundResource(R.drawable.login_xl_a);
        }
    }

    /**
     * First step of VPN login: initialises SangforAuth with this activity as delegate and a
     * connect timeout of 25, logs out any earlier session and starts the connection. Later steps
     * arrive through vpnCallback; an init exception dismisses the loading dialog and stops here.
     */
    public void startVpnAuth(Context context, LoginActivity loginActivity) {
        DialogHelper.showLoading(context, "vpn初始化中...");

        SangforAuth auth = SangforAuth.getInstance();
        try {
            auth.init(LoginActivity.this.getApplication(), loginActivity,
                    this, 1);
            auth.setLoginParam("Auth.Connect.timeout", String.valueOf(25));
        } catch (SFException e) {
            e.printStackTrace();
            DialogHelper.dismissLoading(LoginActivity.this);
            DialogToastUtil.showToast(this, "初始化vpn失败");
            return;
        }
        SangforAuth.getInstance().vpnLogout();
        SangforVpnHelper.connectVpn();
    }

    /**
     * Second step, called from vpnCallback after init succeeds; it uses the userName and password
     * fields that login() captured.
     */
    public void startVpnConnect(Context context) {
        DialogHelper.showLoading(context, "vpn连接中...");
        SangforVpnHelper.loginVpn(context, 1, userName, password);
    }

    /**
     * On confirm it reads whether the GPS provider is on, passes that to the widget update, stops
     * GPS tracking and finishes the activity; cancel does nothing.
     */
    private void showExitDialog() {
        String title = getResources().getString(R.string.tips);
        String msg = getResources().getString(R.string.are_you_sure_to_exit);

        DialogHelper.showConfirm(context, title, msg, "确定", "取消",
                new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick3(DialogInterface dialog,
                                         int which) {

                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // 退出前关闭
                        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        boolean isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        GpsTrackingManager.sendWidgetUpdate(LoginActivity.this, isGpsProviderEnabled);
                        GpsTrackingManager.stopGpsTracking(LoginActivity.this);
                        finish();
                    }
                }, null);
    }

    /**
     * Routes SangforAuth results. Init success leads to startVpnConnect; auth success with data 17
     * runs an update check and then the LoginBo login; init or auth failure dismisses the loading
     * dialog and shows the vpnGeterr text. Every other result is only logged.
     */
    @Override
    public void vpnCallback(int result, int data) {
        SangforAuth auth = SangforAuth.getInstance();
        switch (result) {
            case 2:
                // Only data 17 counts as finished auth; any other value is logged as needing a
                // further auth step, and nothing else happens.
                if (data == 17) {
                    Log.i(TAG, "welcom to sangfor sslvpn!");
                    final VersionUpdateChecker checker = new VersionUpdateChecker(this);
                    // Login waits for the update check: onError is empty, so a failed check never
                    // reaches loginBo.login.
                    checker.checkForUpdateWithCallback(new ResultCallback() {
                        @Override
                        public void onSuccess(String response) {
                            // VPN连接成功后，进行用户登录验证
                            loginBo.login(userName, password,
                                    PreferenceHelper.getString5(LoginActivity.this, "bpushChannelId"), true);
                        }

                        @Override
                        public void onError(RequestError error) {

                        }
                    });

                } else {
                    Log.i(TAG,
                            "auth success, and need next auth, next auth type is "
                                    + data);
                }
                break;
            case -1:
                Log.i(TAG, "RESULT_VPN_AUTH_FAIL, error is " + auth.vpnGeterr());
                DialogHelper.dismissLoading(LoginActivity.this);
                DialogToastUtil.showToast(this, "vpn认证失败,原因：" + auth.vpnGeterr());
                break;
            case 3:
                Log.i(TAG, "RESULT_VPN_AUTH_LOGOUT");
                break;
            case 4:
                Log.i(TAG, "RESULT_VPN_AUTH_CANCEL");
                break;
            case 5:
                Log.i(TAG, "RESULT_VPN_L3VPN_SUCCESS");

                break;
            case -3:
                Log.i(TAG, "RESULT_VPN_L3VPN_FAIL, error is " + auth.vpnGeterr());
                break;
            case 1:
                Log.i(TAG, "RESULT_VPN_INIT_SUCCESS, current vpn status is "
                        + auth.vpnQueryStatus());
                startVpnConnect(this);
                break;
            case -2:
                Log.i(TAG, "RESULT_VPN_INIT_FAIL, error is " + auth.vpnGeterr());
                DialogHelper.dismissLoading(LoginActivity.this);
                DialogToastUtil.showToast(this, "初始化vpn失败,原因：" + auth.vpnGeterr());
                break;
            case 12:
                Log.i(TAG, "online");
                break;
            case 13:
                Log.i(TAG, "offline");
                break;
            default:
                Log.i(TAG, "default result, vpn result is " + result);
            }
    }

    /**
     * The back key's down event is always consumed. It hides the custom keyboard when that is
     * showing, otherwise it opens the exit prompt. Every other event, including the back key's up
     * event, goes to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK))// 监控/拦截/屏蔽返回键
        {

            if (keyboardUtil != null && keyboardUtil.isShow) {
                keyboardUtil.hideSystemKeyBoard();
                keyboardUtil.hideAllKeyBoard();
                keyboardUtil.hideKeyboardLayout();
            } else {
                showExitDialog();
            }

            return true;

        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Required by IVpnDelegate; random-code and status notifications are ignored.
     */
    @Override
    public void vpnRndCodeCallback(byte[] arg0) {
    }

    @Override
    public void vpnStatusCallback(VpnStatus arg0) {
    }

}

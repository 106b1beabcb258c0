/*
 * Resets a forgotten password in two steps. Tapping the get-code view stores the typed username in
 * sentUsername and calls sendVerifyCode. That method looks up the user's mobile, makes a six-digit
 * code on the device and asks the server to text it; when the server answers resultCode 0, it
 * starts a sixty-second countdown. Tapping the change view runs resetPassword, which checks the
 * inputs against sentUsername and verifyCode before posting the new password. When the countdown
 * ends, the timer sets verifyCode to -1 to mark the code as expired.
 */
package cn.welravia.wisdom.lorritor.module.login.activity;

import app.support.PasswordStrengthChecker;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import callback2.ResultCallback;

import app.dialog.TipsToast;
import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;

import app.config.AppConstants;

import account.UserBo;

import http2.ResponseCallback;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 忘记密码
 *
 */
public class ForgetPsdActivity extends BaseActivity implements
        View.OnClickListener {
    private BaseTitleView titleBar;// 标题栏
    private EditText usernameEdit; // 用户名
    private EditText msgCodeEdit; // 验证码
    private EditText newPsdEdit; // 新密码
    private EditText confirmPsdEdit; // 密码确认
    private TextView getCodeView; // 获取验证码
    private TextView changePsdView; // 确认修改密码

    private CodeCountDownTimer codeTimer;
    /**
     * Holds the code last generated on the device, six digits after a successful lookup and -1
     * once the countdown ends; resetPassword compares the typed input against it.
     */
    private int verifyCode;
    /**
     * Set from the raw username text before the lookup starts. resetPassword proceeds only while
     * the field still equals it, which also means sendVerifyCode has run and accountApi exists.
     */
    String sentUsername = null;
    boolean is3A = false;

    UserBo accountApi;
    private String mobile = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_psd;
    }

    @Override
    protected void initViews() {
        titleBar = (BaseTitleView) findViewById(R.id.titlebar);
        usernameEdit = (EditText) findViewById(R.id.edtUsername);
        msgCodeEdit = (EditText) findViewById(R.id.edtMsgPsd);
        newPsdEdit = (EditText) findViewById(R.id.edtPsd);
        confirmPsdEdit = (EditText) findViewById(R.id.edtPsdTwo);
        getCodeView = (TextView) findViewById(R.id.tvGetMsgCode);
        changePsdView = (TextView) findViewById(R.id.tvChangePsd);
        getCodeView.setOnClickListener(this);
        changePsdView.setOnClickListener(this);
        titleBar.setTitletText("重置密码");
        titleBar.setRightButtonVisibility(View.GONE);
        titleBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A username passed in by the caller is prefilled, so the user need not retype it.
        String userName = getIntent().getStringExtra("userName");
        if (!TextUtils.isEmpty(userName)) {
            usernameEdit.setText(userName);
        }


        // Sixty seconds with one-second ticks; each tick shows the remaining whole seconds,
        // starting near 59.
        codeTimer = new CodeCountDownTimer(60000, 1000);

    }

    /**
     * Drives the get-code view while waiting: each tick keeps it unclickable in color38 and shows
     * the seconds left. onFinish makes it clickable again, restores color36 and expires the
     * current code.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeView.setText("重新验证");
            getCodeView.setClickable(true);
            verifyCode = -1;
            getCodeView.setTextColor(getResources().getColor(R.color.color36));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeView.setClickable(false);
            getCodeView.setTextColor(getResources().getColor(R.color.color38));
            getCodeView.setText((millisUntilFinished / 1000) + "秒  ");
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching views after the activity is gone.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvGetMsgCode) {
            // Only a non-blank username starts a request, and the untrimmed text is what gets
            // stored in sentUsername.
            if (usernameEdit.getText() == null || TextUtils.isEmpty(usernameEdit.getText().toString().trim())) {
                TipsToast.showShortError(context, "请输入用户名!");
            } else {
                sentUsername = usernameEdit.getText().toString();
                sendVerifyCode();
            }
        } else if (id == R.id.tvChangePsd) {
            resetPassword();
        }
    }



    /**
     * 获取手机号并发送短信验证码
     */
    public void sendVerifyCode() {
        // A fresh UserBo is made on each request and later reused by resetPassword. The two
        // callbacks run in order: respHandler handles the username lookup and then triggers the
        // SMS request, whose answer reaches resultHandler.
        accountApi = new UserBo(context);

        ResultCallback resultHandler = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String jsonData) {
                try {
                    JSONObject jobj = new JSONObject(jsonData);
                    JSONObject dataObj = jobj
                            .getJSONObject("data");
                    String resultCode = dataObj.getString("resultCode");
                    if ("0".equals(resultCode)) {
                        codeTimer.start();
                    } else {
                        TipsToast.showShortError(context,
                                "获取验证码失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    TipsToast.showShortError(context,
                            "获取验证码失败");
                }
            }

        };

        /**
         * 先根据用户名获取手机号
         */
        ResponseCallback respHandler = new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String jsonData) {
                try {
                    JSONObject jobj = new JSONObject(jsonData);
                    JSONObject dataObj = jobj
                            .getJSONObject("data");
                    // A null or absent mobile means no code is made and an error is shown instead.
                    if (!dataObj.isNull("mobile")) {
                        // The code is drawn next: nextInt(900000) returns 0 to 899999, so adding
                        // 100000 gives 100000 to 999999, always six digits, as resetPassword's
                        // length check requires.
                        mobile = JsonUtil.getStringOrEmpty(dataObj, "mobile");
                        // 随机生成6位验证码
                        verifyCode = new SecureRandom().nextInt(900000) + 100000;

                       // 获取短信日志流水号
                        String id = buildSmsId();

                        // The request body is this map as JSON, Base64-encoded with line breaks
                        // removed. It carries the mobile, the serial id and the code itself, so
                        // the server texts the same value the device will later check.
                        Map<String, String> smsInfoMap = new HashMap<String, String>();
                        smsInfoMap.put("mobile", mobile);
                        smsInfoMap.put("id", id);
                        smsInfoMap.put("code", String.valueOf(verifyCode));
                        smsInfoMap.put("sendType", "02");
                        smsInfoMap.put("content", "");
                        smsInfoMap.put("appName", getResources().getString(R.string.app_name));
                        smsInfoMap.put("actionType", "登陆");
                        String smsInfo = JsonUtil.toJson3(smsInfoMap);
                        //发送短信
                        accountApi.queryByParamC(resultHandler, Base64.encodeToString(smsInfo.getBytes(), Base64.DEFAULT).replaceAll("\n",""));

                    } else {
                        TipsToast.showShortError(context,
                                "获取验证码失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    TipsToast.showShortError(context,
                            "获取验证码失败");
                }
            }

        };

        // The lookup uses the trimmed username, while sentUsername keeps the untrimmed text.
        accountApi.queryByUsername(respHandler, usernameEdit.getText().toString().trim());

    }

    /**
     * 生成短信流水号
     */
    public String buildSmsId() {
        // Builds a short serial such as (K42). The letter is nextInt(26) offset from 'A'. For the
        // digits, Math.random() in [0,1) is scaled by 9, plus 1, then times 10 and truncated,
        // giving 10 to 99, so always two digits.
        Random random = new Random();
        String id = "" + (char) (random.nextInt(26) + 'A');
        // 生成两位随机数
        int num2 = (int) ((Math.random() * 9 + 1) * 10);
        id = "("+ id + String.valueOf(num2) +")";
        return id;
    }

    /**
     * 完成重置密码
     */
    public void resetPassword() {
        // The checks run in a fixed order, and each stops at the first problem with its own
        // message; the request is sent only after all of them pass.
        if (usernameEdit.getText() == null || TextUtils.isEmpty(usernameEdit.getText().toString().trim())) {
            TipsToast.showShortError(context, "请输入用户名!");
            return;
        }
        if (sentUsername == null || !sentUsername.equals(usernameEdit.getText().toString())) {
            TipsToast.showShortError(context, "请输入与短信验证码相符的用户名!");
            return;
        }
        // Length is checked before value, so a typed code of any length other than six gets this
        // message rather than the mismatch one.
        if (msgCodeEdit.getText() == null || msgCodeEdit.getText().toString().length() != 6) {
            TipsToast.showShortError(context, "请输入正确的验证码!");
            return;
        }
        // -1 is set by the timer's onFinish, so a code is accepted only within the sixty-second
        // countdown.
        if (verifyCode == -1) {
            TipsToast.showShortError(context, "验证码超时，请重新获取!");
            return;
        }
        if (!String.valueOf(verifyCode).equals(msgCodeEdit.getText().toString())) {
            TipsToast.showShortError(context, "验证码错误!");
            return;
        }
        if (newPsdEdit.getText() == null || TextUtils.isEmpty(newPsdEdit.getText().toString().trim())) {
            TipsToast.showShortError(context, "请输入新密码!");
            return;
        }
        if (confirmPsdEdit.getText() == null || TextUtils.isEmpty(confirmPsdEdit.getText().toString().trim())) {
            TipsToast.showShortError(context, "请输入新密码!");
            return;
        }

        if (!confirmPsdEdit.getText().toString().equals(newPsdEdit.getText().toString())) {
            TipsToast.showShortError(context, "两次密码不一致，请重新输入!");
            return;
        }
        if (!checkPasswordStrength()) {
            return; // 如果密码强度过低，返回
        }
        DialogHelper.showLoading(context, "重置密码中...");
        // The username is sent trimmed and the password untrimmed, as JSON that is Base64-encoded
        // before posting through queryParamD.
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", usernameEdit.getText().toString().trim());
        params.put("password", newPsdEdit.getText().toString());

        if (AppConstants.regionJiangxi == AppConstants.Region.DEFAULT && is3A) {
            params.put("is3A", "1"); // 是否需要进行3A认证
        }

        String bo_data = JsonUtil.toJson3(params);

        ResponseCallback resultHandler = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String jsonData) {

                DialogHelper.dismissLoading(context);

                try {
                    JSONObject jobj = new JSONObject(jsonData);
                    JSONObject dataObj = jobj
                            .getJSONObject("data");
                    String resultCode = dataObj.getString("resultCode");
                    if ("0".equals(resultCode)) {
                        TipsToast.showShortSmile(context, "密码重置成功");
                        finish();
                    } else {
                        TipsToast.showShortError(context,
                                "密码重置失败");
                    }

                    // The vecation_code preference is cleared after any parsed response, whether
                    // or not the reset succeeded.
                    PreferenceHelper.putString(context, "vecation_code", "");

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DialogHelper.dismissLoading(context);
                }
            }

        };

        accountApi.queryByParamD(resultHandler, Base64.encodeToString(bo_data.getBytes(), Base64.DEFAULT));
    }

    /**
     * 密码强度校验
     *
     * @return 密码强度是否合格
     */
    public boolean checkPasswordStrength() {
        // All four PasswordStrengthChecker rules receive the trimmed username and the untrimmed
        // new password. The password passes only if every rule returns true; otherwise one
        // combined message is shown.
        boolean flag1 = PasswordStrengthChecker.checkUsernameRule(usernameEdit
                .getText().toString().trim(), newPsdEdit.getText().toString());
        boolean flag2 = PasswordStrengthChecker.checkNameRule(usernameEdit
                .getText().toString().trim(), newPsdEdit.getText().toString());
        boolean flag3 = PasswordStrengthChecker.checkCharTypeRule(usernameEdit
                .getText().toString().trim(), newPsdEdit.getText().toString(),
                2);
        boolean flag4 = PasswordStrengthChecker.checkLengthRule(usernameEdit
                .getText().toString().trim(), newPsdEdit.getText().toString());
        if (!flag1 || !flag2 || !flag3 || !flag4) {
            TipsToast.showShortError(context, "密码强度过低，请修改!");
            return false;
        }
        return true;
    }
}

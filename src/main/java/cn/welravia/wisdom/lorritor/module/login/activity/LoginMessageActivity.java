/*
 * Runs SMS-code login: tapping send looks up the user's mobile number by username, generates a
 * six-digit code on the device, and sends it as Base64-encoded JSON for delivery by SMS. A
 * successful send starts a 60-second countdown. When the countdown ends, verifyCode is set to -1,
 * which expires the code. Tapping login checks that the username is unchanged since the send, that
 * the input has six characters, and that it equals the generated code. It then stores the username
 * in preferences and calls LoginBo.login with an empty password.
 */
package cn.welravia.wisdom.lorritor.module.login.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.dialog.TipsToast;
import app.ui.DialogUtilsCompat;

import account.LoginBo;
import account.UserBo;

import callback2.ResultCallback;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 短信验证码登录
 */
public class LoginMessageActivity extends BaseActivity implements View.OnClickListener {


    private EditText userNameInput, passwordInput;
    private TextView toPasswordLoginView, sendCodeView, loginView;
    /**
     * Holds the code from the last send, or -1 once the countdown ends. It is 0 before any send,
     * and "0" can never equal a six-character input.
     */
    private int verifyCode;
    /**
     * Username captured when send was tapped. Login requires the field to still equal it exactly,
     * untrimmed as it was stored.
     */
    private String lastUserName = "";
    private SendCodeCountDownTimer countDownTimer;
    private String mobile = "";

    @Override
    protected int getLayoutId() {
        return R.layout.login_message_layout_na;
    }

    @Override
    protected void initComponents() {

        userNameInput = (EditText) findViewById(R.id.userName);
        passwordInput = (EditText) findViewById(R.id.msgPassword);

        toPasswordLoginView = (TextView) findViewById(R.id.tvToPsdLogin);
        loginView = (TextView) findViewById(R.id.tvLogin);
        sendCodeView = (TextView) findViewById(R.id.tvMsgLogin);

        loginView.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        toPasswordLoginView.setOnClickListener(this);


        String userName = getIntent().getStringExtra("userName");
        // Created once and restarted by each successful send: it runs 60 seconds in total and
        // ticks every second.
        countDownTimer = new SendCodeCountDownTimer(60000L, 1000L);
        if (!TextUtils.isEmpty(userName)) {
            userNameInput.setText(userName);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvToPsdLogin) {
            Intent intent = new Intent(this, LoginActivity.class);
            // Carries the typed username over so the password screen can prefill it.
            if (userNameInput.getText() != null && !TextUtils.isEmpty(userNameInput.getText().toString())) {
                intent.putExtra("userName", userNameInput.getText().toString());
            }
            startActivity(intent);
            finish();

        } else if (id == R.id.tvLogin) {
            verifyAndLogin();

        } else if (id == R.id.tvMsgLogin) {
            // Only the blank check trims. lastUserName keeps the raw text, so trailing spaces must
            // still match at login.
            if (userNameInput.getText() != null && !TextUtils.isEmpty(userNameInput.getText().toString().trim())) {
                lastUserName = userNameInput.getText().toString();
                sendVerifyCode();
            } else {
                TipsToast.showShortError(mActivity, "请输入用户名!");
            }
        }
    }

    /**
     * 发送验证码
     */
    public void sendVerifyCode() {
        // The same UserBo instance serves both the mobile lookup and the SMS send.
        final UserBo userBo = new UserBo(mActivity);

        //发送验证码
        final ResultCallback sendCallback = new ResponseCallback(mActivity) {
            @Override
            protected void onSuccess2(String data) {
                try {
                    if ("0".equals(new JSONObject(data).getJSONObject("data").getString("resultCode"))) {
                        countDownTimer.start();
                    } else {
                        TipsToast.showShortError(LoginMessageActivity.this.mActivity, "获取验证码失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    TipsToast.showShortError(LoginMessageActivity.this.mActivity, "获取验证码失败");
                }
            }
        };

        //根据用户名获取手机号
        userBo.queryByUsername(new ResponseCallback(mActivity) {
            @Override
            protected void onSuccess2(String data) {
                try {
                    JSONObject partyBo = new JSONObject(data).getJSONObject("data");

                    // Nothing is sent without a non-null mobile. The code is 100000 plus
                    // nextInt(900000), which lies in 0 to 899999, so it always falls between
                    // 100000 and 999999. For example, 0 gives 100000 and 899999 gives 999999.
                    if (!partyBo.isNull("mobile")) {

                        mobile = JsonUtil.getStringOrEmpty(partyBo, "mobile");

                        //六位随机验证码
                        verifyCode = 100000 + new SecureRandom().nextInt(900000);
                        String id = generateRequestId();
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("mobile", mobile);
                        params.put("code", String.valueOf(verifyCode));
                        params.put("id", id);
                        params.put("sendType", "02");
                        params.put("content", "");
                        params.put("appName", getResources().getString(R.string.app_name));
                        params.put("actionType", "登陆");
                        String requestStr = JsonUtil.toJson(params);
                        // Base64.DEFAULT inserts line breaks into long output, so newlines are
                        // stripped to send the encoded JSON as one line.
                        userBo.sendSmsCode(sendCallback, Base64.encodeToString(requestStr.getBytes(), Base64.DEFAULT).replaceAll("\n", ""));

                    } else {
                        TipsToast.showShortError(LoginMessageActivity.this.mActivity, "获取验证码失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    TipsToast.showShortError(LoginMessageActivity.this.mActivity, "获取验证码失败");
                }
            }
        }, userNameInput.getText().toString().trim());
    }


    /**
     * Builds "(" + an uppercase letter + a two-digit number + ")". nextInt(26) + 65 covers 'A' to
     * 'Z'. (Math.random() * 9 + 1) * 10 lies in [10, 100), so the cast yields 10 to 99. For
     * example, a letter index of 10 and a random value of 0.5 give 5.5 * 10 = 55, producing
     * "(K55)".
     */
    public String generateRequestId() {
        Random random = new Random();
        char letter = (char) (random.nextInt(26) + 65);
        String id = "";
        id = id + letter;
        int preFixPwd = (int) ((Math.random() * 9 + 1) * 10);
        id = id + String.valueOf(preFixPwd);
        id = "(" + id;
        id = id + ")";
        return id;
    }

    /**
     * 验证并登陆
     */
    public void verifyAndLogin() {
        // The checks run from outside in, so only the first failing check shows its toast. The
        // username comes first, then its match with the send, then the length, then expiry, then
        // the code.
        if (userNameInput.getText() != null && !TextUtils.isEmpty(userNameInput.getText().toString().trim())) {
            if (lastUserName.equals(userNameInput.getText().toString())) {

                // Exactly six characters are required before comparing, so any shorter or longer
                // input gets the wrong-code message.
                if (passwordInput.getText() != null && passwordInput.getText().toString().length() == 6) {

                    // -1 is written only by the countdown's onFinish, so this branch means the 60
                    // seconds ran out.
                    if (verifyCode != -1) {

                        if (String.valueOf(verifyCode).equals(passwordInput.getText().toString())) {

                            login(lastUserName);
                        } else {
                            TipsToast.showShortError(mActivity, "请输入正确的验证码!");
                        }

                    } else {
                        TipsToast.showShortError(mActivity, "验证码超时，请重新获取!");
                    }


                } else {
                    TipsToast.showShortError(mActivity, "请输入正确的验证码!");
                }

            } else {
                TipsToast.showShortError(mActivity, "请输入与短信验证码相符的用户名!");
            }


        } else {
            TipsToast.showShortError(mActivity, "请输入用户名!");
        }
    }

    /**
     * 登录
     */
    public void login(String username) {
        // Stores the username as the current sign-in user and turns off password saving. It then
        // reads the username back from preferences for the login call, passing an empty password
        // and true as the last flag.
        DialogUtilsCompat.showLoadingMessage(mActivity, "正在登录.");
        PreferenceHelper.putString(mActivity, "signinUsername", username);//登录当前用户
        PreferenceHelper.putBoolean(mActivity, "savePassWord", Boolean.valueOf(false));//不记住密码

        LoginBo login = new LoginBo(this);
        login.login(PreferenceHelper.getString(mActivity, "signinUsername"), "", PreferenceHelper.getString(this, "bpushChannelId"), true);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so its callbacks no longer touch this activity's views after
        // destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }


    /**
     * Each tick disables the send button and shows the remaining whole seconds. Finishing
     * re-enables the button, restores its colour and invalidates the code.
     */
    class SendCodeCountDownTimer extends CountDownTimer {

        public SendCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendCodeView.setText("重新验证");
            sendCodeView.setClickable(true);
            verifyCode = -1;
            sendCodeView.setTextColor(getResources().getColor(R.color.color36));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeView.setClickable(false);
            sendCodeView.setTextColor(getResources().getColor(R.color.color38));
            // Integer division drops the remainder: 59400 ms left shows "59秒".
            sendCodeView.setText(millisUntilFinished / 1000L + "秒  ");
        }
    }

}

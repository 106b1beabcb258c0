/*
 * Password-change screen. initViews binds the three password fields, attaches a custom keyboard to
 * them and wires the submit button, and initData reads the launch extras. A submit tap must first
 * pass checkInput, which checks emptiness, matching, length, the locally stored current password
 * and four strength rules; only then is the form sent through UserBo, with the user id taken from
 * preferences. On a resultCode of "0" the new password is saved under both stored-password keys
 * and the screen closes.
 */
package cn.welravia.wisdom.lorritor.module.login.activity;

import app.support.PasswordStrengthChecker;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.config.AppConstants;
import app.dialog.TipsToast;

import account.UserBo;

import net.RequestError;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.utils.KeyboardUtils;
import cn.welravia.wisdom.lorritor.webview.title.CommonTitleView;

import com.stomhong.library.KeyboardTouchListener;
import com.stomhong.library.KeyboardUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MinePwdActivity extends BaseActivity  {

    private CommonTitleView titleView;

    private EditText oldPasswordInput, newPasswordInput,
            confirmPasswordInput;

    private boolean fromLoginChange = false;

    UserBo userBo;

    private LinearLayout rootLayout;
    private ScrollView scrollView;
    /**
     * One custom keyboard is shared by all three fields; dispatchKeyEvent reads its isShow flag so
     * that Back closes it before leaving the screen.
     */
    private KeyboardUtil keyboardUtil;

    @Override
    protected int getLayoutId() {
        return R.layout.mine_pwd;
    }

    @Override
    protected void initViews() {
        // UserBo is built from the base activity's context and performs the change request in
        // submitForm.
        userBo = new UserBo(context);

        titleView = (CommonTitleView) findViewById(R.id.titleView);
        rootLayout = (LinearLayout) findViewById(R.id.llRootview);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        titleView.setTitleText("修改密码");
        titleView.setRightButtonVisibility(View.GONE);

        oldPasswordInput = (EditText) findViewById(R.id.oldPassword);
        newPasswordInput = (EditText) findViewById(R.id.password);
        confirmPasswordInput = (EditText) findViewById(R.id.repassword);

        // 提交处理
        Button b = (Button) findViewById(R.id.submit);
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is sent unless every checkInput rule passes; each failing rule shows its
                // own toast instead.
                if (checkInput()) {
                    Map<String, String> conditions = new HashMap<String, String>();
                    conditions.put("oldPwd", oldPasswordInput.getText()
                            .toString());
                    conditions.put("password", newPasswordInput.getText()
                            .toString());
                    // is3A=1 is added only when regionJiangxi equals Region.DEFAULT; in every
                    // other case the key is absent.
                    if(AppConstants.regionJiangxi == AppConstants.Region.DEFAULT){
                        conditions.put("is3A", "1");
                    }

                    // The user id comes from preferences, not from anything on this form.
                    conditions.put("userId",
                            PreferenceHelper.getString5(MinePwdActivity.this.context, "userId"));

                    userBo.submitForm(new ResultCallback() {
                        @Override
                        public void onSuccess(String obj) {
                            // The reply must contain a data object holding resultCode; a missing
                            // data object throws JSONException and ends in the generic failure
                            // toast.
                            JSONObject resultObj = JsonUtil.toJsonObject(obj);
                            try {
                                JSONObject dataObj = resultObj.getJSONObject("data");
                                String resultCode = JsonUtil
                                        .getStringOrEmpty(dataObj,
                                                "resultCode");

                                // There are three outcomes: a non-zero code with a non-empty desc
                                // shows desc, code "0" is success, and anything else, such as an
                                // empty resultCode, also shows desc even when it is empty.
                                if (!TextUtils.isEmpty(resultCode) && !"0".equals(resultCode) && !TextUtils.isEmpty(JsonUtil.getStringOrEmpty(resultObj, "desc"))) {
                                    TipsToast.showShortError(MinePwdActivity.this.context, JsonUtil
                                            .getStringOrEmpty(resultObj,
                                                    "desc"));
                                } else if ("0".equals(resultCode)) {
                                    TipsToast.showShortSmile(MinePwdActivity.this.context,"密码修改成功");
                                    // Both keys receive the new password; checkInput compares the
                                    // current-password field with passWordOld, so a later change
                                    // must enter this new value.
                                    PreferenceHelper.putString(MinePwdActivity.this.context, "passWord", newPasswordInput.getText()
                                            .toString());
                                    PreferenceHelper.putString(MinePwdActivity.this.context, "passWordOld", newPasswordInput.getText()
                                            .toString());
                                    // The keyboard is hidden before onBackPressed closes the
                                    // screen.
                                    KeyboardUtils.hideKeyboard(MinePwdActivity.this.context);
                                    onBackPressed();
                                } else{
                                    TipsToast.showShortError(MinePwdActivity.this.context, JsonUtil
                                            .getStringOrEmpty(resultObj,
                                                    "desc"));

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                TipsToast.showShortError(MinePwdActivity.this.context,"修改密码失败");
                            }
                        }

                        @Override
                        public void onError(RequestError error) {
                            // Request failures show the same generic message as an unreadable
                            // reply.
                            TipsToast.showShortError(MinePwdActivity.this.context,"修改密码失败");
                        }

                    }, conditions);
                }
            }
        });
        initKeyboard();
    }

    @Override
    protected void initData() {
        fromLoginChange = getIntent().getBooleanExtra("isFromLoginChange",
                false);

        String pwdHint = getIntent().getStringExtra("pwdHint");

        // A non-empty pwdHint extra is shown as an error toast as soon as the screen opens.
        if (!TextUtils.isEmpty(pwdHint)) {
            TipsToast.showShortError(context,pwdHint);
        }
    }

    private void initKeyboard(){
        keyboardUtil = new KeyboardUtil(this, rootLayout, scrollView);
        // Each field gets its own listener bound to the shared keyboardUtil, with the same
        // arguments for all three.
        oldPasswordInput.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, 6, -1));
        newPasswordInput.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, 6, -1));
        confirmPasswordInput.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, 6, -1));

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When Back is pressed while the custom keyboard is showing, the system keyboard, the
        // custom keyboards and their layout are hidden and the event is consumed so the screen
        // stays open; otherwise normal handling applies.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (keyboardUtil != null && keyboardUtil.isShow) {
                    keyboardUtil.hideSystemKeyBoard();
                    keyboardUtil.hideAllKeyBoard();
                    keyboardUtil.hideKeyboardLayout();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Rules run in order and stop at the first failure, so only one toast appears. The current
     * password is compared with the locally saved passWordOld before any request. Example: new
     * "abc12345" and confirm "abc12346" fail at the match check although both are 8 long.
     */
    private boolean checkInput() {
        if (StringUtil.isEmpty(oldPasswordInput.getText().toString())) {
            TipsToast.showShortToast(MinePwdActivity.this.context, "请输入当前密码");
            return false;
        }

        if (StringUtil.isEmpty(newPasswordInput.getText().toString())) {
            TipsToast.showShortToast(MinePwdActivity.this.context, "请输入新密码");
            return false;
        }

        if (StringUtil.isEmpty(confirmPasswordInput.getText().toString())) {
            TipsToast.showShortToast(MinePwdActivity.this.context, "请输入确认密码");
            return false;
        }

        if (!newPasswordInput.getText().toString()
                .equals(confirmPasswordInput.getText().toString())) {
            TipsToast.showShortToast(MinePwdActivity.this.context, "您两次输入的新密码不一致，请确认！");
            return false;
        }

        // Length is counted in chars, 8 to 16 inclusive; "abcd1234" (8) passes and a 17-char value
        // fails.
        if(newPasswordInput.getText().toString().length() < 8 || newPasswordInput.getText().toString().length() > 16){
            TipsToast.showShortToast(MinePwdActivity.this.context, "请输入8~16位长度的密码！");
            return false;
        }

        /* 判断输入的当前密码是否与保存的原密码一致 */
        if (!oldPasswordInput.getText().toString()
                .equals(PreferenceHelper.getString5(context,"passWordOld"))) {
            TipsToast.showShortToast(MinePwdActivity.this.context, "您输入的当前密码不正确！");
            return false;
        }

        // This check runs only after the saved-password check, so an entry whose old and new
        // values are equal is caught here even when every earlier rule passed.
        if (oldPasswordInput
                .getText()
                .toString()
                .equals(newPasswordInput
                        .getText().toString())) {
            TipsToast.showShortToast(MinePwdActivity.this.context, "新旧密码不能相同！");
            return false;
        }

        // 密码强度检查，均以账号和新密码为依据
        boolean noUserId = PasswordStrengthChecker.checkNotUserId(
                PreferenceHelper.getString5(context,"userId"),
                newPasswordInput.getText().toString());

        // Every strength check receives the stored user id and the new password; checkCharTypes
        // also receives the number 2.
        boolean noRepeat = PasswordStrengthChecker.checkNoRepeat(PreferenceHelper.getString5(context,"userId"),
                newPasswordInput.getText().toString());

        boolean enoughTypes = PasswordStrengthChecker.checkCharTypes(PreferenceHelper.getString5(context,"userId"),
                newPasswordInput.getText().toString(), 2);

        boolean noSequence = PasswordStrengthChecker.checkNoSequence(PreferenceHelper.getString5(context,"userId"),
                newPasswordInput.getText().toString());


        // All four checks must be true; any single false one leads to the same generic strength
        // message, which does not say which rule failed.
        boolean passwordCheck = noUserId && noRepeat && enoughTypes && noSequence;

        if (!passwordCheck) {
            TipsToast.showShortToast(MinePwdActivity.this.context, "密码强度过低，请重新输入！");
            return false;
        }
        return true;
    }

}

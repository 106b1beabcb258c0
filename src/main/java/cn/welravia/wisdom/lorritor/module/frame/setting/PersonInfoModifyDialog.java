/*
 * Shows a dialog that edits one profile value, a name, a mobile number or a password, with the
 * mode chosen by which of those words appears in the title passed in. initViews builds the views,
 * switches to the three password fields in password mode and wires both buttons. The confirm
 * button validates input and sends the change through VerifyBo. The shared modifyCallback reports
 * success to the ModifyListener and closes the dialog. A mobile change first asks the server
 * whether the number is already taken and updates only if it is not.
 */
package cn.welravia.wisdom.lorritor.module.frame.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import home.VerifyBo;

import callback2.ResultCallback;
import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户信息修改
 * 
 */
public class PersonInfoModifyDialog extends Dialog {

	private Context context;

	private TextView titleText;

	private Button sureButton, cancelButton;

	private LinearLayout oldPwdLayout, newPwdLayout, surePwdLayout;

	private EditText oldPwdEdit, newPwdEdit, surePwdEdit;

	private EditText tipEdit;

	private ModifyListener listener;

	private String title;

	private String originalValue;

	private VerifyBo modifyService;

	private ResultCallback modifyCallback;

	/**
	 * The title is used both for the heading and to pick the edit mode, so it must contain one of
	 * the mode words for confirm to do anything.
	 */
	public PersonInfoModifyDialog(Context context, String title,
			String originalValue, ModifyListener listener) {
		super(context, R.style.CustomDialogStyle);
		this.context = context;
		this.listener = listener;
		this.title = title;
		this.originalValue = originalValue;
		initViews();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		setContentView(R.layout.frame_person_info_modify_dialog);
		titleText = (TextView) findViewById(R.id.dialog_title);
		titleText.setText(title + "修改");
		oldPwdLayout = (LinearLayout) findViewById(R.id.oldLayout);
		newPwdLayout = (LinearLayout) findViewById(R.id.newLayout);
		surePwdLayout = (LinearLayout) findViewById(R.id.sureLayout);
		oldPwdEdit = (EditText) findViewById(R.id.oldPword);
		newPwdEdit = (EditText) findViewById(R.id.newPword);
		surePwdEdit = (EditText) findViewById(R.id.surePword);
		tipEdit = (EditText) findViewById(R.id.tip);
		// With a null originalValue the single text field stays empty and the password fields keep
		// their layout defaults.
		if (originalValue != null) {
			tipEdit.setText(originalValue);
			// Password mode hides the single text field, but that field still holds originalValue,
			// so the empty check at confirm passes whenever originalValue is non-empty.
			if (title.contains("密码")) {
				tipEdit.setVisibility(View.GONE);
				oldPwdLayout.setVisibility(View.VISIBLE);
				newPwdLayout.setVisibility(View.VISIBLE);
				surePwdLayout.setVisibility(View.VISIBLE);
			}
		}

		modifyService = new VerifyBo(context);

		sureButton = (Button) findViewById(R.id.btn_sure);
		sureButton.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// This check runs in every mode, before the mode is chosen.
				if ("".equals(tipEdit.getText().toString())) {
					TipsToast.showShortError(context, title + "不能为空");
					return;
				}

				// The modes are tried in order and the first word found wins, so a title
				// containing both a name word and a password word is treated as a name edit.
				if (listener != null && title != null) {

					// 姓名修改
					if (title.contains("姓名")) {
						DialogHelper.showLoading(context);
						// Passing the name with a null phone asks the service to change only the
						// name.
						modifyService.updatePartyInfo(modifyCallback, tipEdit
								.getText().toString(), null);
					}
					// 电话修改
					else if (title.contains("手机")) {

						String phone = tipEdit.getText().toString();

						if (!ValidateUtil.isValidPhone(phone)) {
							DialogHelper.dismissLoading(context);
							TipsToast.showShortWarning(context, "手机号码格式错误");
							return;
						}

						// Sending the current number is refused locally, so no server round trip
						// happens when nothing changed.
						if (!originalValue.equals(tipEdit.getText().toString())) {
							DialogHelper.showLoading(context);

							modifyService
									.checkVerifyMobile(
											new ResponseCallback(context) {

												@Override
												protected void onSuccess2(
														String result) {

													try {
														JSONObject obj = new JSONObject(
																result);
														JSONObject data = (JSONObject) obj
																.get("data");
														boolean code = data
																.getBoolean("result");

														// A false "result" means the number is not
														// registered yet, so the update goes ahead with the
														// phone argument and a null name.
														if (!code) {

															modifyService
																	.updatePartyInfo(
																			modifyCallback,
																			null,
																			tipEdit.getText()
																					.toString());
														} else {
															DialogHelper.dismissLoading(context);
															TipsToast
																	.showShortWarning(
																			context,
																			"该手机号已存在");
														}
													} catch (Exception e) {
														DialogHelper.dismissLoading(context);
														TipsToast.showShortSmile(context, "修改失败");
														e.printStackTrace();
													}
												}

											}, tipEdit.getText().toString());
						} else {
							DialogHelper.dismissLoading(context);
							TipsToast.showShortWarning(context, "手机号码未修改");
						}
					}

					// 密码修改
					else if (title.contains("密码")) {
						// The checks below run in order and stop at the first failure. An empty
						// old password is reported before the stored-value comparison, and a short
						// new password before the mismatch check.
						String oldPwd = oldPwdEdit.getText().toString().trim();
						String newPwd = newPwdEdit.getText().toString().trim();
						String surePwd = surePwdEdit.getText().toString().trim();

						if ("".equals(oldPwd)) {
							TipsToast.showShortError(context, "请输入旧密码");
						} else if (!oldPwd.equals(PreferenceHelper.getString(
								context, "passWordOld"))) {
							TipsToast.showShortError(context, "旧密码输入错误");
						} else if (!"".equals(newPwd) && newPwd.length() < 6) {
							TipsToast.showShortError(context, "新密码不能少于6位");
						} else if ("".equals(newPwd) || !newPwd.equals(surePwd)) {

							if ("".equals(newPwd)) {
								TipsToast.showShortError(context, "新密码不能为空");
							} else {
								TipsToast.showShortError(context,
										"新密码与确认密码不一致");
							}

						} else {
							DialogHelper.showLoading(context);

							// The username and new password are sent as JSON, then Base64-encoded,
							// to queryParam.
							Map<String, String> dataMap = new HashMap<String, String>();
							dataMap.put(
									"username",
									PreferenceHelper.getString(context,
											"userName"));
							dataMap.put("password", newPwd);
							String data = JsonUtil.toJson(dataMap);

							modifyService.queryParam(modifyCallback, Base64
									.encodeToString(data.getBytes(),
											Base64.DEFAULT));

						}

					}
				}
			}
		});
		cancelButton = (Button) findViewById(R.id.btn_cancle);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Assigned at the end of initViews, but only used from the confirm handler, which can only
		// run after construction finishes. All three modes share it.
		modifyCallback = new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String result) {

				DialogHelper.dismissLoading(context);
				try {
					JSONObject obj = new JSONObject(result);
					JSONObject data = (JSONObject) obj.get("data");
					int code = data.getInt("resultCode");

					// resultCode 0 is the only success value. In password mode the listener
					// receives the hidden field's text, not the new password.
					if (code == 0) {
						TipsToast.showShortSmile(context, "修改成功");
						listener.onModified(tipEdit.getText().toString());
						dismiss();
					}
					// 修改失败
					else {
						TipsToast.showShortSmile(context, "修改失败");
					}
				} catch (Exception e) {
					TipsToast.showShortSmile(context, "修改失败");
					e.printStackTrace();
				}

			}
		};
	}

	/**
	 * Gets the new value after a successful change, just before the dialog closes.
	 */
	public interface ModifyListener {
		/**
		 * 修改成功后回传新值
		 */
		void onModified(String msg);

	}

}

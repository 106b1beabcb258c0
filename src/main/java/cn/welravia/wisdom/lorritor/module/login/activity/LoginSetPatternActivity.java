/*
 * Lets the user set a new pattern for LoginPatternActivity. Each completed drawing is hashed with
 * FileNameHasher and saved under "PatternPassword", and "PatternPasswordCount" is reset to 0.
 * These are the same keys that screen reads. Next stays hidden until a drawing completes. Reset
 * clears the drawing and hides Next again, and Next goes home and closes this screen.
 */
package cn.welravia.wisdom.lorritor.module.login.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.FileNameHasher;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.pattern.PatternPasswordView;

public class LoginSetPatternActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView helpInfoView;
	private PatternPasswordView patternView;
	private Button resetButton;
	private Button nextButton;

	@Override
	protected void initComponents() {
		helpInfoView = (TextView) this
				.findViewById(R.id.TextView_SetPatternPassword_HelpInfo);
		resetButton = (Button) this
				.findViewById(R.id.Button_SetPatternPassword_Reset);
		resetButton.setOnClickListener(this);
		nextButton = (Button) this
				.findViewById(R.id.Button_SetPatternPassword_Next);
		nextButton.setOnClickListener(this);
		nextButton.setVisibility(View.GONE);
		patternView = (PatternPasswordView) this
				.findViewById(R.id.PatternPasswordView_SetPatternPassword);
		patternView.setOnBeginListener(new PatternPasswordView.OnBeginListener() {
			
			@Override
			public void onBegin() {
				helpInfoView.setText("请拖动4个点以上");
			}
		});
		patternView.setOnErrorListener(new PatternPasswordView.OnErrorListener() {
			
			@Override
			public void onError() {
				helpInfoView.setText("绘制错误,请重绘");
			}
		});
		patternView.setOnCompleteListener(new PatternPasswordView.OnCompleteListener() {
			
			@Override
			public void onComplete(String password) {
				nextButton.setVisibility(View.VISIBLE);
				// Saving happens on each completion, before Next is pressed, so every redraw
				// overwrites the stored hash.
				savePattern(password);
			}
		});
	}
	
	/**
	 * Resetting the failure counter keeps failures made against an earlier pattern from counting
	 * toward the five-attempt limit.
	 */
	private void savePattern(String patternPassword){
		//保存密码
		FileNameHasher nh = new FileNameHasher();
		PreferenceHelper.putString(mActivity, "PatternPassword", nh.hash(patternPassword));
		//保存密码错误次数
		PreferenceHelper.putString(mActivity, "PatternPasswordCount", String.valueOf(0));
	}

	@Override
	protected void initData() {
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.Button_SetPatternPassword_Reset) {
			// Only the view is cleared. The hash from the last completed drawing stays stored
			// until a new one overwrites it.
			patternView.clearPassword(200L);
			helpInfoView.setText(getResources().getString(R.string.draw_a_pattern_password));
			nextButton.setVisibility(View.GONE);
		} else if (id == R.id.Button_SetPatternPassword_Next) {
			goToNext();
		}
	}
	
	private void goToNext(){
		// Navigation home is delegated to HomeNavigator, after which this screen finishes.
		HomeNavigator.goHome(this);
		mActivity.finish();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.login_set_pattern_layout;
	}


}

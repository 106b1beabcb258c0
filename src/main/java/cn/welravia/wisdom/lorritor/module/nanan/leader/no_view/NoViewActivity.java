package cn.welravia.wisdom.lorritor.module.nanan.leader.no_view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.welravia.wisdom.lorritor.module.login.activity.WelcomeActivity;

/**
 * 无界面的中转页：退出登录后以新任务(清空原任务栈)打开，转到启动页重新登录后自行关闭。
 */
public class NoViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, WelcomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}

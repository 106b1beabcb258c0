/*
 * Holder screen that hides the title bar and shows activity_main; requestWindowFeature has to run
 * before setContentView, as Android requires.
 */
package cn.welravia.wisdom.lorritor.module.login.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import cn.welravia.wisdom.lorritor.R;

public class MainActivity extends Activity { 
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		/* 不显示标题栏 */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
	}

}

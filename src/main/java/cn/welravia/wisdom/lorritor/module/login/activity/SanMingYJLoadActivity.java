/*
 * Load screen whose single button routes to a login screen. If preferences hold a true
 * savePassWord flag and a non-blank pattern, user name and password, it opens
 * LoginPatternActivity, otherwise LoginActivity, and it finishes itself in both cases. The Route
 * annotation registers it with ARouter under a path built from its full class name.
 */
package cn.welravia.wisdom.lorritor.module.login.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/SanMingYJLoadActivity/"+ "cn.welravia.wisdom.lorritor.module.login.activity.SanMingYJLoadActivity")
public class SanMingYJLoadActivity extends BaseActivity {

    Button openMainButton;
    @Override
    protected void initViews() {
        openMainButton = (Button) findViewById(R.id.btn_to_main);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_sanming_yj_load;
    }

    @Override
    protected void initData() {
        // The listener is attached in initData, which relies on initViews having already bound the
        // button.
        openMainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Boolean ifSavePasswd = PreferenceHelper.getBoolean5(SanMingYJLoadActivity.this,"savePassWord");
                String pattern = PreferenceHelper.getString5(SanMingYJLoadActivity.this,"PatternPassword");
                String username =  PreferenceHelper.getString5(SanMingYJLoadActivity.this,"userName");
                String password =  PreferenceHelper.getString5(SanMingYJLoadActivity.this,"passWord");
                // All four conditions must hold; e.g. a saved pattern with a blank stored password
                // still goes to LoginActivity.
                if(ifSavePasswd && !StringUtil.isBlankOrNullString(pattern)&& !StringUtil.isBlankOrNullString(username)&&!StringUtil.isBlankOrNullString(password) ){
                    Intent intent = new Intent(SanMingYJLoadActivity.this, LoginPatternActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent = new Intent(SanMingYJLoadActivity.this, LoginActivity.class);

                    startActivity(intent);
                    finish();
                }
            }
        });
    }
}

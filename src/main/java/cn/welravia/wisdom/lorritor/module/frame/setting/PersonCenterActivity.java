/*
 * Shows the user's profile and lets three of its fields be edited. initData fills the text views
 * from PreferenceHelper keys, so it depends on initComponents having found those views first.
 * Tapping the name, phone or password row opens a PersonInfoModifyDialog seeded with that row's
 * current text. A value passed to onModified is shown in the row and stored under the same key
 * initData reads, so it reappears the next time the screen opens. Gender, idcard, orgName and
 * positionName are display only, with no row to edit them.
 */
package cn.welravia.wisdom.lorritor.module.frame.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/na_person_center/PersonCenterActivity")
public class PersonCenterActivity extends BaseActivity {
    private BaseTitleView titleView;
    private ImageView pictureView;
    private TextView nameView;
    private TextView gridView;
    private TextView gridPostView;
    private TextView phoneView;
    private TextView sexView;
    private TextView passwordView;

    private TextView idcardView;

    private LinearLayout nameLayout, phoneLayout, pwordLayout;
    private ImageView nameModifyView, phoneModifyView;
    private PersonInfoModifyDialog nameDialog, phoneDialog, passwordDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.frame_person_center_layout;
    }

    @Override
    protected void initComponents() {
        titleView = (BaseTitleView) findViewById(R.id.titlebar);
        titleView.setTitletText("个人中心");
        // INVISIBLE hides the right button but keeps its space, unlike GONE.
        titleView.setRightButtonVisibility(View.INVISIBLE);
        titleView.setLeftButtonVisibility(View.VISIBLE);
        pictureView = (ImageView) findViewById(R.id.pc_picture);
        nameView = (TextView) findViewById(R.id.pc_name);
        gridView = (TextView) findViewById(R.id.pc_grid);
        gridPostView = (TextView) findViewById(R.id.pc_grid_post);
        phoneView = (TextView) findViewById(R.id.pc_phone);
        sexView = (TextView) findViewById(R.id.pc_sex);
        passwordView = (TextView) findViewById(R.id.pc_pword);
        idcardView = (TextView) findViewById(R.id.pc_idcard);

        nameLayout = (LinearLayout) findViewById(R.id.nameLayout);
        phoneLayout = (LinearLayout) findViewById(R.id.phoneLayout);

        pwordLayout = findViewById(R.id.pwordLayout);
        // Exact match only: for that one package the password row is removed from the layout and
        // cannot be tapped, while every other package keeps it.
        if(AppUtil.getPackageName(this).equals("cn.welravia.wisdom.lorritor.fjsq")){
            pwordLayout.setVisibility(View.GONE);
        }

        nameModifyView = (ImageView) findViewById(R.id.nameModify);
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built lazily and reused until onModified runs, keeping the initial
                // text it was built with rather than re-reading nameView.
                if (null == nameDialog) {
                    nameDialog = new PersonInfoModifyDialog(activity,
                            "姓名", nameView.getText().toString(),
                            new PersonInfoModifyDialog.ModifyListener() {
                                @Override
                                public void onModified(String value) {
                                    // Dropping the reference makes the next tap build a new dialog
                                    // seeded with the value just set.
                                    nameDialog = null;
                                    nameView.setText(value);
                                    // This is the same key that initData reads, so the new name
                                    // survives leaving and reopening the screen.
                                    PreferenceHelper.putString(activity, "partyName", value);
                                }
                            });
                }
                nameDialog.show();
            }

        });

        phoneModifyView = (ImageView) findViewById(R.id.phoneModify);
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == phoneDialog) {
                    phoneDialog = new PersonInfoModifyDialog(activity,
                            "手机", phoneView.getText().toString(),
                            new PersonInfoModifyDialog.ModifyListener() {

                                @Override
                                public void onModified(String value) {
                                    phoneDialog = null;
                                    phoneView.setText(value);
                                    // Stored under mobilePhone, the key initData reads for
                                    // phoneView.
                                    PreferenceHelper.putString(activity, "mobilePhone", value);

                                }
                            });
                }
                phoneDialog.show();
            }
        });


        pwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null == passwordDialog) {
                    passwordDialog = new PersonInfoModifyDialog(activity,
                            "密码", passwordView.getText().toString(),
                            new PersonInfoModifyDialog.ModifyListener() {
                                @Override
                                public void onModified(String value) {
                                    passwordDialog = null;
                                    passwordView.setText(value);
                                    // The new password text goes both into the visible row and
                                    // into passWordOld, which initData shows again on the next
                                    // visit.
                                    PreferenceHelper.putString(activity, "passWordOld", value);
                                }
                            });
                }
                passwordDialog.show();
            }
        });


    }

    @Override
    protected void initData() {
        // Each key fills one view; only partyName, mobilePhone and passWordOld are ever written
        // back by this screen.
        nameView.setText(PreferenceHelper.getString5(activity, "partyName"));
        phoneView.setText(PreferenceHelper.getString5(activity, "mobilePhone"));
        sexView.setText(PreferenceHelper.getString5(activity, "gender"));
        idcardView.setText(PreferenceHelper.getString5(activity, "idcard"));
        passwordView.setText(PreferenceHelper.getString5(activity, "passWordOld"));
        gridView.setText(PreferenceHelper.getString5(activity, "orgName"));
        gridPostView.setText(PreferenceHelper.getString5(getApplicationContext(), "positionName"));

    }
}

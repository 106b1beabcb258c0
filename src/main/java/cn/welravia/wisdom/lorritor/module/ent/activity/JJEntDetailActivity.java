/*
 * Shows one food-and-drug enterprise record in read-only form. The record is loaded by the "cbiId"
 * intent extra, and the title's edit button opens JJEntAddActivity with the same id.
 */
package cn.welravia.wisdom.lorritor.module.ent.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import taltafen.CbiBo;

import http2.ResponseCallback;

import org.json.JSONObject;

public class JJEntDetailActivity extends BaseActivity {
    
    /** 标题控件 */
    private BaseTitleView titleView;
    
    /** 整体布局 */
    private LinearLayout baseLayout;
    
    private CbiBo cbiBo;
    
    /**
     * Null when the screen is started without the extra; then nothing is loaded and the form stays
     * empty.
     */
    private String cbiId;
    
    /*
     * (non-Javadoc)
     * 
     * @see cn.welravia.wisdom.base.activity.BaseActivity#initComponents()
     */
    @Override
    protected void initComponents() {
        
        titleView = (BaseTitleView) this.findViewById(R.id.titlebar);
        titleView.setTitletText("食药企业详情");
        titleView.setRightButtonImage(R.drawable.head_edit_btn);
        titleView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, JJEntAddActivity.class);
                // If cbiId is null the extra is null, and JJEntAddActivity then opens in create
                // mode instead of edit mode.
                intent.putExtra("cbiId", cbiId);
                startActivity(intent);
            }
        });
        cbiBo = new CbiBo(context);
        baseLayout = (LinearLayout) findViewById(R.id.baseLayout);
        
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see cn.welravia.wisdom.base.activity.BaseActivity#getMainContentViewId()
     */
    @Override
    protected int getMainContentViewId() {
        
        return R.layout.jjent_detail_activity;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see cn.welravia.wisdom.base.activity.BaseActivity#initData()
     */
    @Override
    protected void initData() {
        if (getIntent().getStringExtra("cbiId") != null) {
            cbiId = getIntent().getStringExtra("cbiId");
            DialogHelper.showLoading(context);
            cbiBo.loadRecord(new ResponseCallback(context) {
                @Override
                protected void onSuccess2(String t) {
                    DialogHelper.dismissLoading(context);
                    try {
                        // Expects the record under data.detail; a parse error is only printed,
                        // leaving the form blank, after the loading dialog has already been
                        // dismissed.
                        JSONObject object = new JSONObject(t);
                        JSONObject obj = object.getJSONObject("data");
                        JSONObject data = obj.getJSONObject("detail");

                        // Each widget in baseLayout is filled from the JSON key that matches its
                        // tag.
                        FormViewHelper.setValuesFromJson(baseLayout, data);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                }
            }, cbiId);
            
        }
        
    }
    
}

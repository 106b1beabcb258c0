/*
 * Shows one record, keyed by the odpId in the intent, as a form filled from the server detail. An
 * edit button opens LxOutDrugAddActivity with the same odpId.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.api2.AttachmentBo;
import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 流出吸毒人员详情
 */
public class LxOutDrugDetailActivity extends BaseActivity {

  private BaseTitleView titleView;
  private String odpId;
  private LinearLayout baseLayout;
  private AttachmentBo dataRequest = null;

  @Override
  protected int getLayoutId() {
    return R.layout.lx_out_drug_detail_activity;
  }

  @Override
  protected void initView() {
    // 设置标题
    titleView = (BaseTitleView) findViewById(R.id.titlebar);

    titleView.setTitletText("流出吸毒人员信息");
    titleView.setRightButtonVisibility(View.VISIBLE);
    titleView.setRightButtonImage(R.drawable.head_edit_btn); // 修改按钮
    titleView.setRightButtonOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
            // odpId is set later, in initData, but the listener reads the field only on click, so
            // it sends the loaded id.
            Intent intent = new Intent(context, LxOutDrugAddActivity.class);
            intent.putExtra("odpId", odpId);
            startActivity(intent);
      }
    });
    baseLayout = (LinearLayout) this.findViewById(R.id.baseLayout);
  }

  @Override
  protected void initData() {
    odpId = getIntent().getStringExtra("odpId");

    if (dataRequest == null) {
      dataRequest = new AttachmentBo(this.context);
    }
    Map<String,String> params = new HashMap<>();
    params.put("odpId", odpId);
    
    DialogHelper.showLoading(context);
    // The response must contain data.detail. Any exception, including a parse error, is printed
    // and leaves the form unfilled, and the dialog has already been closed by then.
    dataRequest.getOutDrugDetail(params, new ResponseCallback(this.context) {

      @Override
      protected void onSuccess2(String str) {
          DialogHelper.dismissLoading(context);
        try {
          JSONObject result = new JSONObject(str);
          JSONObject jsonObject = result.getJSONObject("data");

          JSONObject detail = jsonObject.getJSONObject("detail");
          FormViewHelper.setValuesFromJson(baseLayout, detail);

        } catch (Exception e) {

          e.printStackTrace();
        }
      }
    });

  }



}

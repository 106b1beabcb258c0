/*
 * Shows one dispute mediation record for review and lets the user submit a result for it. initData
 * reads mediationId from the launching intent, and loadDetail fetches the record through
 * DisputeRequestService. It fills the form widgets in middleView from the response's detail object
 * and splits the attachments into an image gallery and a list of audio players. Both buttons go
 * through submit, which posts mediationId and disputeId through the same service. disputeId is set
 * only by a loaded detail response. On success the shared DataMgr refresh flag is set and
 * DisputeCheckListActivity is started.
 */
package cn.welravia.wisdom.lorritor.module.dispute.check;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.eventflow.widget.AudioUnitView;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import app.dispute.request.DisputeRequestService;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 详情
 */
public class DisputeCheckDetailActivity extends BaseActivity {

  // title
  private BaseTitleView titleView;

  // 中间内容主面板
  private LinearLayout middleView;
  // presenter
  private DisputeRequestService detailPresenter;

  /**
   * mediationId comes from the launching intent, and disputeId is read from the loaded detail;
   * both are sent with every submit.
   */
  private String mediationId;
  private String disputeId;

  // requestParams
  private Map<String, String> requestParams = new HashMap<String, String>();
  /**
   * This map is reused across submits and is cleared at the start of each one.
   */
  private Map<String, String> commitRequestParams = new HashMap<String, String>();

  // 纠纷状态
  private ExpandText disputeStatus;
  // 调解发起单位
  private ExpandText invoStr;
  // 调解时限
  private ExpandDatePicker mediationDeadlineStr;
  // 提交
  private Button save;
  // 返回
  private Button back;


  /**
   * A prefix from the detail response that is joined to each attachment's filePath to build a full
   * path.
   */
  private String domain;
  // 附件
  private ExpandImageShow atts;
  // 录音列表
  private LinearLayout audioLayout;
  // 录音路径
  private List<String> audioPathList = new ArrayList<String>();

  @Override
  protected int getMainContentViewId() {
    return R.layout.activity_dispute_check_detail;
  }


  @Override
  protected void initComponents() {
    titleView = (BaseTitleView) findViewById(R.id.titlebar);
    titleView.setTitletText("纠纷详情");
    titleView.setRightButtonVisibility(View.GONE);

    middleView = (LinearLayout) findViewById(R.id.baseLayout);
    disputeStatus = (ExpandText) findViewById(R.id.disputeStatus);
    // These two widgets are found by tag inside middleView rather than by id, so the layout has to
    // set these tags or the lookups return null.
    invoStr = (ExpandText) middleView.findViewWithTag("invoStr");
    mediationDeadlineStr = (ExpandDatePicker) middleView.findViewWithTag("mediationDeadlineStr");

    detailPresenter = new DisputeRequestService(context);

    atts = (ExpandImageShow) findViewById(R.id.atts);
    // Hides the add button, leaving the attachment view display-only.
    atts.setAddBtnVisibility(View.GONE);

    audioLayout = (LinearLayout) findViewById(R.id.audioLayout);

    save = (Button) findViewById(R.id.save);
    save.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Both buttons call submit, and the flag only decides whether the deadline is checked and
        // sent.
        submit("save");
      }
    });

    back = (Button) findViewById(R.id.back);
    back.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        submit("back");
      }
    });

  }

  @Override
  protected void initData() {
    // Without a mediationId extra nothing is requested, and the form stays empty.
    if (this.getIntent().getStringExtra("mediationId") != null) {
      mediationId = this.getIntent().getStringExtra("mediationId");
      requestParams.put("mediationId", mediationId);
      loadDetail();
    }
  }

  private void loadDetail() {
    DialogHelper.showLoading(context);
    // The response is read as data holding detail, invoStr, domain and attList; a null data
    // returns after the loading dialog is closed, and a parse error is printed, leaving the fields
    // that were already set filled.
    detailPresenter.loadCheckDetail(requestParams, new ResponseCallback(context) {
      @Override
      protected void onSuccess2(String result) {
        DialogHelper.dismissLoading(context);
        try {
          JSONObject obj = new JSONObject(result);
          if (obj.isNull("data")) {
            return;
          }
          JSONObject data = obj.getJSONObject("data");

          JSONObject detail = data.getJSONObject("detail");

          // Copies the detail values into middleView's form widgets; invoStr is then set from data
          // rather than detail, and disputeStatus is set after its code is translated to text.
          FormDataCollector.setValuesFromJson(middleView, detail);

          invoStr.setValue(JsonUtil.getStringOrEmpty(data, "invoStr"));

          disputeStatus.setValue(getDisputeStatusText(JsonUtil.getStringOrEmpty(detail,
              "disputeStatus")));

          disputeId = JsonUtil.getStringOrEmpty(detail, "disputeId");

          domain = JsonUtil.getStringOrEmpty(data, "domain");

          // A null attList returns here, so neither the image view nor the audio rows are touched.
          if (data.isNull("attList")) {
            return;
          }
          JSONArray attList = data.getJSONArray("attList");

          // 解析附件列表
          if (attList != null && attList.length() > 0) {
            atts.setVisibility(View.VISIBLE);
            int size = attList.length();
            // 解析图片附件
            List<String> imageList = new ArrayList<String>();
            for (int i = 0; i < size; i++) {
              JSONObject attEntity = attList.getJSONObject(i);
              String path = domain + JsonUtil.getStringOrEmpty(attEntity, "filePath");
              // Only these four exact endings count as audio: a.mp3 goes to the audio list, while
              // a.Mp3 or a.jpg is treated as an image.
              if (path.endsWith(".mp3") || path.endsWith(".MP3") || path.endsWith(".AMR")
                  || path.endsWith(".amr")) {
                audioPathList.add(path);
              } else {
                imageList.add(path);
              }
            }

            // If every attachment was audio, the image view is hidden again.
            if (imageList.size() > 0) {
              atts.showImagePaths(imageList);
            } else {
              atts.setVisibility(View.GONE);
            }
          } else {
            atts.setVisibility(View.GONE);
          }

          // Each audio path gets its own AudioUnitView appended to audioLayout; views after the
          // first set their label to INVISIBLE, which keeps the label's space in the layout.
          for (int i = 0; i < audioPathList.size(); i++) {
            String path = audioPathList.get(i);
            AudioUnitView audioView;

            audioView = new AudioUnitView(context);
            if (i != 0) {
              audioView.getLabelView().setVisibility(View.INVISIBLE);
            }

            audioView.downloadAndDisplay(path);
            // 增加到布局中
            audioLayout.addView(audioView);
          }

        } catch (Exception e) {
          e.printStackTrace();
        }

      }
    });


  }

  // 纠纷状态转成汉字
  private String getDisputeStatusText(String disputeStatus) {
    // Only status "1" has a text; any other value, including an empty one, becomes an empty
    // string.
    String ret = "";
    if ("1".equals(disputeStatus)) {
      ret = "待审核";
    }
    return ret;
  }

  private void submit(String flag) {
    commitRequestParams.clear();


    if ("save".equals(flag)) {

      // An empty deadline stops a save before any request is sent; back skips this check and sends
      // no deadline.
      if ("".equals(mediationDeadlineStr.getValue())) {
        TipsToast.showShortToast(context, "调解时限不能为空");
        return;

      }

      commitRequestParams.put("mediationDeadlineStr", mediationDeadlineStr.getValue());
    }

    // disputeId is filled only by a loaded detail response; until then the map holds null for it.
    commitRequestParams.put("mediationId", mediationId);

    commitRequestParams.put("disputeId", disputeId);

    DialogHelper.showLoading(context, "数据提交中...");
    detailPresenter.submitCheckResult(commitRequestParams, new ResponseCallback(context) {
      @Override
      protected void onSuccess2(String result) {
        DialogHelper.dismissLoading(context);
        try {
          JSONObject obj = new JSONObject(result);
          if (obj.isNull("data")) {
            return;
          }

          JSONObject data = obj.getJSONObject("data");

          // A resultCode of "0" counts as success and any other code shows the failure toast; a
          // missing resultCode makes getString throw, and the catch below prints it.
          String resultCode = data.getString("resultCode");

          if ("0".equals(resultCode)) {// 操作成功
            TipsToast.showShortToast(context, "操作成功");
            // Sets the shared refresh flag in DataMgr before the list activity is started.
            DataMgr.getInstance().setRefreshList(true);
            Intent mIntent = new Intent(context, DisputeCheckListActivity.class);
            startActivity(mIntent);
          } else {
            TipsToast.showShortToast(context, "操作失败");
          }


        } catch (Exception e) {
          e.printStackTrace();
        }

      }
    });
  }

}

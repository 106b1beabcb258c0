/*
 * Shows one notice: the notice id from the starting intent is sent through a HomeBo request, and
 * the reply fills a title, an HTML body, an optional web page and an attachment strip. The region
 * setting picks the request method, but both branches expect the same data.detail and data.domain
 * shape. The response callback stores domain before calling showDetail, which needs it to build
 * attachment paths. The web view's progress bar is only wired up for packages other than the two
 * listed, and onDestroy takes the web view down.
 */
package cn.welravia.wisdom.lorritor.module.notice.activity;

import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.AppConstants;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseNoticelActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.NoticeWebView;

import home.HomeBo;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：通知详情
 **/
public class NoticeDetailActivity extends BaseNoticelActivity {
	/**
	 * Created in initData, and only when a noticeId extra is present.
	 */
	private HomeBo noticeRequest;
	private String noticeId;

	//标题，内容，网络，附件
	private TextView titleView, contentView;
	private NoticeWebView webView;
	private ExpandImageShow picShow;
	private RelativeLayout webViewLayout;

    //加载进度条显示
	private ProgressBar progressBar;
	private TextView progressText;

	/**
	 * Path prefix that arrives in the response next to detail. It is set before showDetail runs
	 * and is put in front of every attachment filePath.
	 */
	private String domain;

	@Override
	protected void setupTitle() {
		titleBar.setTitletText("公告");
		titleBar.setRightButtonVisibility(View.GONE);
	}

	@Override
	protected void setupFooter() {
		footerBar.setVisibility(View.GONE);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_notice_detail;
	}

    @Override
	protected void onContentReady() {

		webView = (NoticeWebView)findViewById(R.id.notice_webview);
        // For the two listed package names the web view keeps its defaults: JavaScript stays off
        // and no progress listener is set, so progressBar and progressText stay null.
        if (!"cn.welravia.wisdom.lorritor.jj.na.ld".equals(context.getPackageName())
                && !"cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.setHorizontalScrollBarEnabled(false);
            webView.getSettings().setJavaScriptEnabled(true);

            //加载进度条显示
            progressBar = (ProgressBar) findViewById(R.id.notice_processbar);
            progressText = (TextView) findViewById(R.id.process);
            webView.setListener(new NoticeWebView.ProgressListener() {
                @Override
                public void onProgress(int progress) {
                    // At 100 both indicators hide, and any lower value shows them again. A load
                    // that starts after an earlier one finished therefore brings the bar back;
                    // e.g. 40 shows the bar at 40 and the text "40%".
                    if (progress == 100) {
                        progressBar.setVisibility(View.GONE);
                        progressText.setVisibility(View.GONE);
                    } else {
                        if (progressBar.getVisibility() == View.GONE) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        progressText.setVisibility(View.VISIBLE);
                        progressBar.setProgress(progress);
                        progressText.setText(progress + "%");
                    }
                }
            });
        }

		webViewLayout = (RelativeLayout)findViewById(R.id.webview_layout);
		titleView = (TextView)findViewById(R.id.title_content);
		contentView = (TextView)findViewById(R.id.content);
		// Lets long notice text scroll inside the TextView.
		contentView.setMovementMethod(android.text.method.ScrollingMovementMethod.getInstance());
		picShow = (ExpandImageShow)findViewById(R.id.picShow);
	}

	@Override
	protected void initData() {
		// Without a noticeId extra no request is made and the screen stays empty.
		if (getIntent().getStringExtra("noticeId") != null) {
			noticeId = getIntent().getStringExtra("noticeId");
			noticeRequest = new HomeBo(context);
			requestDetail(noticeId);
		}
	}

	private void showDetail(JSONObject detail){

		try {
			String url = JsonUtil.getStringOrEmpty(detail, "url");
			// The url is read twice: getStringOrEmpty decides whether a page exists, then
			// getString fetches it. An empty url hides the whole web view layout.
			if(!"".equals(url)){
                String noticeUrl = detail.getString("url");
				this.webView.loadUrl(noticeUrl);
			}else{
				webViewLayout.setVisibility(View.GONE);
			}

			titleView.setText(Html.fromHtml(JsonUtil.getStringOrEmpty(detail, "noticeTitle")));
			String content = JsonUtil.getStringOrEmpty(detail, "noticeContent");
			contentView.setText(Html.fromHtml(content));

			// getJSONArray throws when "attachment" is missing. The catch then ends the method
			// after the title and content are already set, and the attachment strip keeps its
			// layout visibility.
			JSONArray jsonArray = detail.getJSONArray("attachment");
			if (jsonArray.length() > 0) {
				picShow.setVisibility(View.VISIBLE);
				List<Map<String, String>> listData = new ArrayList<>();
				for (int i = 0; i < jsonArray.length(); i++) {
					Map<String, String> map = new HashMap<>();
					JSONObject obj = (JSONObject) jsonArray.get(i);
					// fullPath joins domain and filePath with nothing between them, e.g. domain
					// "d/" and filePath "f.png" give "d/f.png". uploadedUrl keeps the bare
					// filePath, and fileId is fixed at "0".
					map.put("fullPath", domain + JsonUtil.getStringOrEmpty(obj, "filePath"));
					map.put("fileName", JsonUtil.getStringOrEmpty(obj, "fileName"));
					map.put("uploadedUrl", JsonUtil.getStringOrEmpty(obj, "filePath"));
					map.put("domain", domain);
					map.put("id", JsonUtil.getStringOrEmpty(obj, "attachId"));
					map.put("fileId", "0");
					listData.add(map);
				}
				picShow.setImagesFromMaps(listData);
				// The add button is hidden because attachments here are only shown.
				picShow.setAddBtnVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求通知详情
	 */
	private void requestDetail(String noticeId) {

		// The success callback dismisses the loading dialog before it parses anything, so the
		// dialog closes even when parsing the reply fails.
		DialogHelper.showLoading(context);
		// The two branches differ only in which HomeBo method is called.
		if (AppConstants.regionJiangxi == AppConstants.Region.NanChang) {
			noticeRequest.queryInfoDetail(new ResponseCallback(context) {
				@Override
				protected void onSuccess2(String result) {
					DialogHelper.dismissLoading(context);
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONObject data = jsonObject.getJSONObject("data");
						JSONObject detail = data.getJSONObject("detail");
						domain = JsonUtil.getStringOrEmpty(data, "domain");
						showDetail(detail);
					} catch (Exception e) {
					}
				}
			}, noticeId);
		} else {
			noticeRequest.queryNoticeDetail(new ResponseCallback(context) {
				@Override
				protected void onSuccess2(String result) {
					DialogHelper.dismissLoading(context);
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONObject data = jsonObject.getJSONObject("data");
						JSONObject detail = data.getJSONObject("detail");
						domain = JsonUtil.getStringOrEmpty(data, "domain");
						showDetail(detail);
					} catch (Exception e) {
					}
				}
			}, noticeId);
		}
	}

	@Override
	public void onDestroy() {
		// The web view is detached from its layout and emptied before destroy(), and all of this
		// runs before super.onDestroy().
		webViewLayout.removeView(webView);
		webView.removeAllViews();
		webView.destroy();
		super.onDestroy();
	}
}

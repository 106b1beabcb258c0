/*
 * Shows a list of document-flow items from the server and filters it by the document type and
 * status passed in the launching intent. setupViews turns the intent extras into docType, status
 * and queryParams, and it picks the title from docType. setupSearchMenu builds a popup menu of
 * screens for creating new items; the footer that opens this menu shows only when docType is
 * blank. loadData posts queryParams and parses the reply's "data" object. The first reply fills
 * the three filter spinners and the shared DataMgr maps. Each reply's items go into docList, which
 * backs the adapter. loadData runs from onInitData and again from every onResume.
 */
package cn.welravia.wisdom.lorritor.module.jalvinex.activity;

import android.content.Intent;
import android.view.View;

import app.dispute.adapter.GwlzListAdapter;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.GwlzEntity;
import cn.welravia.wisdom.lorritor.po.GwlzNewResp;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.config.ApiUrls;
import app.config.AppConstants;

import app.dialog.DialogHelper;

import net.RequestError;

import app.http.HttpRequest;

import widget.HelpPopupWindow;
import widget.MenuPopup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The docType extra decides both the title and whether the footer is shown, so one class serves
 * the general list and each per-type to-do list.
 */
public class GwlzListActivity extends BaseListActivity {
	private BaseBo baseBo;
	private MenuPopup popMenu;

	@Override
	protected void onInitData() {
		loadData();
	}

	@Override
	protected void initView() {
		// loadData uses baseBo without a null check, so baseBo is created here before the base
		// setup runs.
		baseBo = new BaseBo(this);
		super.initView();
	}

	@Override
	protected void onResume() {
		// Reloads every time the screen comes back to the front, so items changed on other screens
		// show up in the list.
		loadData();
		super.onResume();
	}

	@Override
	protected void setupViews() {
		if (getIntent().getExtras() != null) {
			// The same status value is sent under both the "status" and "state" keys. Without
			// extras, docType and status keep their "" defaults and no filter keys are added.
			docType = getIntent().getExtras().getString("docType");
			status = getIntent().getExtras().getString("status");
			queryParams.put("docTypeId", docType);
			queryParams.put("status", status);
			queryParams.put("state", status);
		}

		if (StringUtil.isBlankOrNullString(docType)) {
			titleBar.setTitletText("公文流转");
		} else {
			// Each known type hides the title bar's right button and sets its own title. A
			// non-blank docType that matches none of these codes leaves the title as it is.
			if ("1".equals(docType)) {
				titleBar.setRightButtonVisibility(View.GONE);
				titleBar.setTitletText("信息发布待办");
			} else if ("2".equals(docType)) {
				titleBar.setRightButtonVisibility(View.GONE);
				titleBar.setTitletText("民情日志待办");
			} else if ("3".equals(docType)) {
				titleBar.setRightButtonVisibility(View.GONE);
				titleBar.setTitletText("例行报告待办");
			} else if ("4".equals(docType)) {
				titleBar.setRightButtonVisibility(View.GONE);
				titleBar.setTitletText("个案分析待办");
			} else if (AppConstants.infoTypeCodes[4].equals(docType)) {
				titleBar.setRightButtonVisibility(View.GONE);
				titleBar.setTitletText(AppConstants.infoTypeLabels[4]);
			}
		}
	}

	@Override
	protected void setupSearchMenu() {
		// Every menu item starts its screen and then dismisses the popup.
		popMenu = new MenuPopup(context);
		popMenu.addItem("民情日志", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(GwlzListActivity.this,
						MqrzActivity.class);
				startActivity(intent);
				popMenu.dismiss();
			}
		});

		popMenu.addItem("信息发布", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(GwlzListActivity.this,
						XxfbActivity.class));
				popMenu.dismiss();
			}
		});

		popMenu.addItem("例行报告", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(GwlzListActivity.this,
						LxbgActivity.class));
				popMenu.dismiss();
			}
		});

		popMenu.addItem("个案分析", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(GwlzListActivity.this,
						GafxActivity.class));
				popMenu.dismiss();
			}
		});

		popMenu.addItem(AppConstants.infoTypeLabels[4], new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(GwlzListActivity.this,
						JqrzActivity.class));
				popMenu.dismiss();
			}
		});

		// Only the unfiltered list shows the footer, with help on the left button and the create
		// menu on the right. Filtered to-do lists hide the footer completely.
		if (StringUtil.isBlankOrNullString(docType)) {
			footerBar.setLeftButtonVisibility(View.VISIBLE);
			footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					HelpPopupWindow pop = new HelpPopupWindow(context,
							R.layout.gwlz_help_pop);
					pop.showNear(context.findViewById(R.id.content));
				}
			});

			footerBar.setRightButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (popMenu != null) {
						popMenu.showAtCenter(getWindow().getDecorView()
								.getRootView());
					}
				}
			});
		} else {
			footerBar.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onDataLoaded(JSONObject json) {
	}

	private GwlzListAdapter listAdapter;

	@Override
	protected void setupList() {
		// The adapter holds the docList field itself, so loadData can change docList and call
		// notifyDataSetChanged without setting the adapter again.
		listAdapter = new GwlzListAdapter(this.context, 0, docList);
		listView.setAdapter(listAdapter);
	}

	private List<GwlzEntity> docList = new ArrayList<GwlzEntity>();
	private String docType = "";
	private String status = "";
	/**
	 * Makes sure the filter spinners and DataMgr maps are filled from the first successful reply
	 * only, and never again on later reloads.
	 */
	boolean firstLoad = true;

	@Override
	protected int getContentLayoutId() {
		return R.layout.gwlz_more_search;
	}

	ExpandSpinner docTypeSpinner = null;
	ExpandSpinner docLevelSpinner = null;
	ExpandSpinner statusSpinner = null;

	@Override
	protected void onContentInflated(View contentView) {
		// These spinners are looked up here and used again in loadData's first-load branch, so the
		// content must be inflated before the first reply arrives.
		docTypeSpinner = (ExpandSpinner) contentView
				.findViewById(R.id.gwType);
		docLevelSpinner = (ExpandSpinner) contentView
				.findViewById(R.id.gwLevel);
		statusSpinner = (ExpandSpinner) contentView
				.findViewById(R.id.gwStatus);
	}

	@Override
	protected void loadData() {
		HttpRequest request = new HttpRequest(ApiUrls.gwlzListUrl);
		request.setParams(queryParams);
		RequestHelper.prepare(request, context);

		baseBo.getAsyncHttpTask(request, new ResultCallback() {

			@Override
			public void onSuccess(String json) {
				// The base data loader gets the raw reply before any parsing, even when the reply
				// later turns out to have no data.
				dataLoader.onSuccess(json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					// A missing or null "data" object dismisses the loading dialog, shows an
					// error and returns.
					if (jsonObject.isNull("data")) {
						DialogHelper.showMessage(context, "数据获取失败");
						return;
					}
					JSONObject result = jsonObject.getJSONObject("data");

					Type type = new TypeToken<GwlzNewResp>() {
					}.getType();
					GwlzNewResp resp = new Gson().fromJson(
							result.toString(), type);
					if (firstLoad) {
						firstLoad = false;

						// 首次加载时填充筛选条件
						DataMgr dataMgr = DataMgr.getInstance();

						List<SpinnerItem> spinnerItems = new ArrayList<SpinnerItem>();
						// Each spinner starts with a "请选择" entry whose value is empty, so leaving
						// it selected applies no filter.
						spinnerItems.add(new SpinnerItem("请选择", ""));
						for (GwlzNewResp.DocType temp : resp.getDocType()) {
							spinnerItems.add(new SpinnerItem(temp.getName(),
									temp.getValue()));
							// The type and level maps in DataMgr are shared, so add screens such
							// as JqrzActivity can offer the same levels later.
							dataMgr.getDocTypes().put(temp.getName(),
									temp.getValue());
						}
						docTypeSpinner.setSpinnerItem(spinnerItems);
						spinnerItems = new ArrayList<SpinnerItem>();
						spinnerItems.add(new SpinnerItem("请选择", ""));
						for (GwlzNewResp.DocLevel temp : resp.getDocLevel()) {
							spinnerItems.add(new SpinnerItem(temp.getName(),
									temp.getValue()));
							dataMgr.getDocLevels().put(temp.getName(),
									temp.getValue());
						}
						docLevelSpinner.setSpinnerItem(spinnerItems);

						spinnerItems = new ArrayList<SpinnerItem>();
						spinnerItems.add(new SpinnerItem("请选择", ""));
						// Labels and codes are parallel arrays read with the same index, so
						// handleStatusCodes needs at least as many entries as handleStatusLabels.
						for (int i = 0; i < AppConstants.handleStatusLabels.length; i++) {
							spinnerItems
									.add(new SpinnerItem(
											AppConstants.handleStatusLabels[i],
											AppConstants.handleStatusCodes[i]));
						}
						statusSpinner.setSpinnerItem(spinnerItems);
					}
					// If itemList is null, the list and the count stay as they were.
					if (resp.getItemList() != null) {
						// A refresh replaces the list and updates the count; for example,
						// totalSize 37 is shown as "37". When it is not a refresh, the items are
						// added to the end, which is how later pages build up.
						if (isRefresh) {
							docList.clear();
							countView.setListCount(""
									+ resp.getTotalSize());
						}
						docList.addAll(resp.getItemList());
						listAdapter.notifyDataSetChanged();
					}
					// The loading dialog is closed only when parsing finishes. A parse failure
					// shows an error message instead.
					DialogHelper.dismissLoading(context);
				} catch (Exception e) {
					e.printStackTrace();
					DialogHelper.showMessage(context, "数据读取异常");
				}

			}

			@Override
			public void onError(RequestError error) {
				dataLoader.onError(error);
			}
		}).start();
		// Shown after the request starts; on success it is dismissed once the response has been
		// handled.
		DialogHelper.showLoading(context);
	}

	@Override
	protected void releaseResources() {
		// Both this method and onDestroy cancel the pending request. The null check covers
		// teardown that happens before initView has created baseBo.
		if (baseBo != null) {
			baseBo.cancelTask();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (baseBo != null) {
			baseBo.cancelTask();
		}
	}
}

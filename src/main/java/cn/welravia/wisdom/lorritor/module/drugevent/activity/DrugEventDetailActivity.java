/*
 * Shows one drug event in two tabs, details and flow records, held in a ViewPager with a sliding
 * underline under the tab labels. initViews builds the title, tabs, fragments and adapter, and
 * initData relies on titleView and drugEventBo being created there first. initData reads type and
 * daldeNixId from the intent, requests the event, and keeps the detail JSON and task list JSON as
 * strings. loadPageData then fills each fragment once. currentPage is shared by the page listener,
 * the underline animation and the response callback, which uses it to decide whether the record
 * page can be filled at once.
 */
package cn.welravia.wisdom.lorritor.module.drugevent.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseFragmentActivity;
import cn.welravia.wisdom.base.tools.DensityUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.module.drugevent.adapter.MyPagerAdapter;
import cn.welravia.wisdom.lorritor.module.drugevent.fragment.DrugEventDetailFragment;
import cn.welravia.wisdom.lorritor.module.drugevent.fragment.DrugEventRecordFragment;
import app.dialog.DialogHelper;
import daldenix.DaldeNixBo;
import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 禁毒事件详情页面
 */
public class DrugEventDetailActivity extends BaseFragmentActivity {

	private BaseTitleView titleView;// 顶部

	private ViewPager viewPager;

	/**
	 * Index 0 is the detail fragment and index 1 the record fragment; scrollToPage, highlightTab
	 * and loadPageData all rely on this order.
	 */
	private List<Fragment> fragments = null;

	/**
	 * Sized to half the screen width so it covers one of the two tab slots, then moved by
	 * TranslateAnimation instead of relayout.
	 */
	private ImageView overTab; // 底部滑线

	private MyPagerAdapter pagerAdapter;

	private RelativeLayout baseLayout;
	private TextView baseTv;
	private RelativeLayout recordLayout;
	private TextView recordTv;

	private DaldeNixBo drugEventBo;

	/**
	 * Holds listType and daldeNixId, which are sent with the update request.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	/**
	 * A value of "1" shows the edit button; the value is also passed to both fragments.
	 */
	private String type;
	private String daldeNixId;

	/**
	 * Stays null until the response arrives, and loadPageData(1) waits for it.
	 */
	private String detailJson; // 详情数据
	/**
	 * Stays null if the response has no taskList, and is passed to the record fragment as it is.
	 */
	private String taskListJson; // 流转记录

	/**
	 * Width in pixels; each tab slot is half of it, e.g. 1080 gives 540.
	 */
	int screenWidth;
	/**
	 * The last selected page; animateTabIndicator reads it as the start position before it is
	 * updated.
	 */
	int currentPage = 0;

	@Override
	protected void initViews() {

		titleView = (BaseTitleView) findViewById(R.id.titleView);
		titleView.setTitletText("禁毒事件详情");
		titleView.setRightButtonVisibility(View.GONE);

		// 获取屏幕宽度
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// 获取控件
		overTab = (ImageView) findViewById(R.id.overTab);
		// Converts 2dp to pixels for the underline height.
		int pixels = DensityUtil.dip2px(context, 2);// 设置图片宽高
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) overTab
				.getLayoutParams();
		lp.height = pixels;
		lp.width = screenWidth / 2;
		overTab.setLayoutParams(lp);

		baseLayout = (RelativeLayout) this.findViewById(R.id.baseLayout);
		baseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tab clicks only move the pager, and the page listener then does the highlighting
				// and loading.
				scrollToPage(0); // 滚动切换
			}
		});
		baseTv = (TextView) this.findViewById(R.id.baseTv);

		recordLayout = (RelativeLayout) this
				.findViewById(R.id.recordLayout);
		recordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollToPage(1);
			}
		});
		recordTv = (TextView) this.findViewById(R.id.recordTv);

		// Fragment列表
		fragments = new ArrayList<Fragment>();
		fragments.add(new DrugEventDetailFragment()); // 首页
		fragments.add(new DrugEventRecordFragment()); // 流转记录

		// 绑定Fragment
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(),
				fragments);

		// A limit of 2 with two pages keeps both fragments attached, so getItem(0) and
		// getItem(1) stay usable from any tab.
		viewPager.setOffscreenPageLimit(2);
		// The limit must be set before the adapter is attached.
		viewPager.setAdapter(pagerAdapter);

		// 设置ViewPager滑动监听
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// 避免重复触发
				if (position == currentPage)
					return;

				// 修改底部滑线和字体颜色
				animateTabIndicator(position);

				// Updated only after animateTabIndicator, because the animation needs the old page
				// as its start point.
				currentPage = position;

				// 延迟加载数据
				loadPageData(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// 默认第一个选中
		highlightTab(0);

		// Must exist before initData runs, which sends the request through it.
		drugEventBo = new DaldeNixBo(context);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Lets later getIntent calls see the new extras.
		setIntent(intent); // 更新当前 Activity 的 Intent 数据
		// The people selection is forwarded only when all three extras are present; otherwise the
		// new intent is ignored.
		if (intent.getStringExtra("userIds") != null
				&& intent.getStringExtra("userNames") != null
				&& intent.getStringExtra("orgIds") != null) {
			String p_contactsId = intent.getStringExtra("userIds");
			String p_userName = intent.getStringExtra("userNames");
			String p_orgId = intent.getStringExtra("orgIds");
			DrugEventDetailFragment def = (DrugEventDetailFragment) pagerAdapter
					.getItem(0);
			def.setSelectedPeople(p_userName, p_contactsId, p_orgId);
		}
	}

	@Override
	protected void initData() {
		// Without both extras no request is made, the edit button stays hidden and both pages stay
		// empty.
		if (getIntent().getStringExtra("type") == null
				|| getIntent().getStringExtra("daldeNixId") == null) {
			return;
		}
		type = getIntent().getStringExtra("type");
		daldeNixId = getIntent().getStringExtra("daldeNixId");

		// type为1时可编辑
		if ("1".equals(type)) {
			titleView.setRightButtonVisibility(View.VISIBLE);
			titleView.setRightButtonImage(R.drawable.head_edit_btn);
			titleView.setRightButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							DrugEventAddActivity.class);
					intent.putExtra("daldeNixId", daldeNixId);
					startActivity(intent);
					// Closes this page so that the edit screen replaces it.
					finish();
				}
			});
		}
		params.put("listType", type);
		params.put("daldeNixId", daldeNixId);
		DialogHelper.showLoading(context, "数据获取中...");
		drugEventBo.updateDaldeNix(
				new ResponseCallback(context) {
					@Override
					protected void onSuccess2(String data) {
						DialogHelper.dismissLoading(context);
						try {
							JSONObject dataObj = new JSONObject(data);
							// A null data field stores nothing, so neither page gets filled.
							if (!dataObj.isNull("data")) {
								JSONObject resultObj = dataObj
										.getJSONObject("data");
								detailJson = resultObj.toString(); // 详情
								// The detail page is filled as soon as data arrives. The record
								// page is filled when its tab is selected, or now if it already is.
								loadPageData(0);
								// 流转记录数据
								if (!resultObj.isNull("taskList")) {
									JSONArray taskListObj = resultObj
											.getJSONArray("taskList");
									taskListJson = taskListObj.toString();
								}
								// taskListJson is set just above so the record page gets it. If
								// the record tab was opened before the data arrived,
								// loadPageData(1) skipped it then, and it is filled here instead.
								if (currentPage == 1) {
									loadPageData(1);
								}
							}

						} catch (Exception e) {
							// Parse errors are only printed; the loading dialog has already been
							// dismissed.
							e.printStackTrace();
						}
					}

				}, params);
	}

	// 点击 Tab 滑动到指定页
	private void scrollToPage(int position) {
		// Jumps without a sliding animation; onPageSelected still fires when the page changes.
		viewPager.setCurrentItem(position, false);
	}

	// 页面数据加载（按需加载）
	private boolean firstLoadDetail = true;
	/**
	 * Each flag stops its page from being filled a second time.
	 */
	private boolean firstLoadRecord = true;

	/**
	 * Each page is filled at most once. The record page waits until the detail data has arrived.
	 */
	private void loadPageData(int position) {
		if (position == 0) {
			if (firstLoadDetail) {
				DrugEventDetailFragment fragment = (DrugEventDetailFragment) pagerAdapter
						.getItem(0);
				fragment.showDetail(detailJson, type);
				firstLoadDetail = false;
			}
		} else if (position == 1) {
			// Waits for detailJson, not for taskListJson, so a response without taskList still
			// fills the page with a null list.
			if (firstLoadRecord && detailJson != null) {
				DrugEventRecordFragment fragment = (DrugEventRecordFragment) pagerAdapter
						.getItem(1);
				fragment.showFlowRecords(type, taskListJson);
				firstLoadRecord = false;
			}
		}
	}

	// 动画滑动横线
	private void animateTabIndicator(int position) {
		resetTabColors();
		highlightTab(position);

		// Example with a 1080px screen, going from page 0 to 1: startX = 0, endX = 540.
		int startX = currentPage * (screenWidth / 2);
		int endX = position * (screenWidth / 2);
		TranslateAnimation animation = new TranslateAnimation(startX, endX, 0,
				0);
		// The view's layout position never moves, so fill-after keeps it drawn at the end point.
		// The next animation starts from currentPage times the half width, which matches that
		// point.
		animation.setFillAfter(true);
		animation.setDuration(200);
		overTab.startAnimation(animation);
	}

	// 重置字体颜色
	private void resetTabColors() {
		// Both labels go back to grey before the new one is highlighted.
		baseTv.setTextColor(Color.parseColor("#666666"));
		recordTv.setTextColor(Color.parseColor("#666666"));
	}

	// 高亮当前 Tab 字体
	private void highlightTab(int position) {
		if (position == 0) {
			// The first call from initViews highlights tab 0 without a reset, since no tab is
			// colored yet.
			baseTv.setTextColor(Color.parseColor("#fd2f25"));
		} else if (position == 1) {
			recordTv.setTextColor(Color.parseColor("#fd2f25"));
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_drug_event_detail_new;
	}
}

/*
 * Leader home page: a header with organization and user name, a scrolling notice marquee, eight
 * count labels and, below them inside a scroll view, an embedded browser fragment. The host
 * activity calls registerEventBus once an organization is stored; 500 ms later it fills the
 * header, sizes and loads the browser, wires touch handling and requests notices and counts. The
 * shared flag browserTop records when the browser has scrolled up to the scroll view's top: its
 * bar then shows and scroll-view touches go to the browser, until a downward drag at the page top
 * hands control back. unregisterEventBus lets the activity's back key undo that docking.
 */
package cn.welravia.wisdom.lorritor.module.nanan.leader.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.config.ApiUrls;
import app.dialog.DialogHelper;
import app.support.PreferenceUtil;
import callback2.ResultCallback;
import net.RequestError;
import home.HomeBo;
import http2.ResponseCallback;

import cn.welravia.common_base.base.BaseFragment;
import cn.welravia.common_base.util.DateUtil;
import cn.welravia.common_base.util.Logger;
import cn.welravia.common_ui.widgets.view.ScrollViewOnScrollChange;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.MarqueeTextView;
import cn.welravia.wisdom.lorritor.module.nanan.leader.NanAnLeaderMainActivity;
import cn.welravia.wisdom.lorritor.module.notice.activity.NoticeDetailActivity;
import cn.welravia.wisdom.lorritor.webview.client.MainWebViewClient;
import cn.welravia.wisdom.lorritor.webview.fragment.FragmentBrowser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainLeaderFragment extends BaseFragment {
		
	private LinearLayout linearAll;
	private TextView tvHousing;
	private TextView tvTwoViolation;
	private TextView tvDisputation;
	private TextView tvEnvironment;
	private TextView tvDeath;
	private TextView tvBurst;
	private TextView tvPetition;
	private TextView tvFloating;
	
	/**
	 * Child fragment added into contentLinear in initView. The scroll and touch handlers and
	 * registerEventBus all read its view and WebView.
	 */
	FragmentBrowser browserFragment;
	FragmentManager childFragmentManager;
	FragmentTransaction fragmentTransaction;
	
	/**
	 * True while the WebView's top has reached the scroll view's top. The scroll listener sets it
	 * and clears it, and a downward drag in the WebView also clears it. Touch forwarding and
	 * unregisterEventBus read it.
	 */
	boolean browserTop = false;
	ScrollViewOnScrollChange scrollView;
	/**
	 * Touch-down and latest move coordinates in the WebView, used to decide when a drag is handed
	 * to the scroll view.
	 */
	float downX = 0, moveX = 0;
	float downY = 0, moveY = 0;

	public boolean browserScrollable = false;
	LinearLayout contentLinear;
	TextView tvOrg;
	TextView tvUsername;
	MarqueeTextView noticeMarquee;
	String currentTime;
	/**
	 * The same list instance is passed to the marquee; loadNotices clears and refills it.
	 */
	List<Map<String, String>> noticeList = new ArrayList<Map<String, String>>();

	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_leader_main;
	}

	@Override
	protected void initView(View root) {
		tvOrg = (TextView) root.findViewById(R.id.tvOrg);
		contentLinear = (LinearLayout) root.findViewById(R.id.contentLinear);
		tvUsername = (TextView) root.findViewById(R.id.tvUsername);
		noticeMarquee = (MarqueeTextView) root
				.findViewById(R.id.marqueeTv_noticel);
		linearAll = (LinearLayout) root.findViewById(R.id.linearAll);
		
		tvHousing = (TextView) root.findViewById(R.id.housing);
		tvTwoViolation = (TextView) root.findViewById(R.id.twoViolation);
		tvDisputation = (TextView) root.findViewById(R.id.disputation);
		tvEnvironment = (TextView) root.findViewById(R.id.environment);
		tvDeath = (TextView) root.findViewById(R.id.death);
		tvBurst = (TextView) root.findViewById(R.id.burst);
		tvPetition = (TextView) root.findViewById(R.id.petition);
		tvFloating = (TextView) root.findViewById(R.id.floating);
		
		childFragmentManager = getChildFragmentManager();
		fragmentTransaction = childFragmentManager.beginTransaction();
		browserFragment = new FragmentBrowser();
		fragmentTransaction.add(R.id.contentLinear, browserFragment);
		// commit() runs asynchronously, so the browser's view does not exist yet when initView
		// returns.
		fragmentTransaction.commit();
		scrollView = (ScrollViewOnScrollChange) root.findViewById(R.id.scroll);
		scrollView.setOnScrollChanged(new ScrollViewOnScrollChange.OnScrollChangedListener() {
			@Override
			public void onScrollChanged(int currentX, int currentY, int oldX, int oldY) {
				int[] location = new int[2] ;
				browserFragment.getWebView().getLocationInWindow(location);
				int[] scLocation = new int[2] ;
				scrollView.getLocationInWindow(scLocation);
				
				// 滑到底部
				Logger.debug("x="+location[0]+"------y="+location[1]+"\nscY="+scLocation[1]);
				// The browser docks when the WebView's window y is at or above the scroll view's.
				// With scY=200, y=200 gives 200 < 201 and docks, while y=201 does not. The snap to
				// the bottom is posted so it runs after this scroll callback returns.
				if (location[1] < scLocation[1]+1 ) {
					scrollView.post(new Runnable() {
						@Override
						public void run() {
							scrollView.fullScroll(scrollView.FOCUS_DOWN);
							browserFragment.setBarVisibility(View.VISIBLE);
							browserTop = true;
							scrollView.setChuandi(true);
						}
					});
				} else {
					// 不滑到底部
					browserFragment.setBarVisibility(View.GONE);
					browserTop = false;
					scrollView.setChuandi(false);
				}
			}
		});
		
		// While docked, each scroll-view touch is passed to the browser's root view and consumed
		// by returning true, so the scroll view does not move. Otherwise it returns false and the
		// scroll view handles the touch.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (browserTop) {
					browserFragment.getView().onTouchEvent(event);
				}
				return browserTop;
			}
		});
	}
	
	/**
	 * Reset on each ACTION_DOWN in the WebView and cleared after the first qualifying downward
	 * move, so only that move is rewritten as ACTION_DOWN.
	 */
	boolean allowIntercept = true;

	@Override
	protected void initData(View root) {
		
	}
	
	/**
	 * Runs 500 ms later on timeHandler, which onDestroy empties. Each call sets up the header and
	 * browser again and reloads notices and counts.
	 */
	public void registerEventBus() {
		timeHandler.postDelayed(new Runnable() {
			public void run() {
				noticeMarquee.setImageResource(R.drawable.icon_home_noticel);
				noticeMarquee
						.setItems(
								noticeList,
								new MarqueeTextView.ItemClickListener() {
									@Override
									public void onClick(View v) {
									}
								});
				// Reads userOrgName, which the activity's picker writes before calling this
				// method.
				tvOrg.setText(PreferenceUtil.getString2(context, "userOrgName"));
				tvUsername.setText("你好，"+PreferenceUtil.getString2(context, "partyName"));

				// Tapping the org name reopens the picker; the cast requires the host to be
				// NanAnLeaderMainActivity.
				tvOrg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((NanAnLeaderMainActivity)getActivity()).selectOrg();
					}
				});

				LinearLayout.LayoutParams mLayoutLeayoutParams = (LinearLayout.LayoutParams)browserFragment.getView().getLayoutParams();
				Display dm;
				dm = getActivity().getWindowManager().getDefaultDisplay();
				int screenWidth = dm.getWidth();
				int screenHeight = dm.getHeight();
				// Makes the browser as tall as linearAll's measured height, which is 0 if
				// linearAll has not been measured yet.
				mLayoutLeayoutParams.height=linearAll.getMeasuredHeight();
				browserFragment.getView().setLayoutParams(mLayoutLeayoutParams);
				browserFragment.setUrl(ApiUrls.getBaseUrl() + "/wap/event/indexAll.jhtml?appType=leader");
				browserFragment.setBarVisibility(View.GONE);
				// Once a page finishes, tapping the browser bar scrolls the outer view to the top,
				// and the scroll listener then undocks the browser.
				browserFragment.setPageFinishListener(new MainWebViewClient.PageFinishListener() {
					@Override
					public void onStateChanged(boolean isJumpNow) {
						browserFragment.setBarClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								scrollView.post(new Runnable() {
									@Override
									public void run() {
										scrollView.fullScroll(ScrollView.FOCUS_UP);
									}
								});
							}
						});
					}
				});

				browserFragment.getWebView().setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN)
						{
							allowIntercept = true;
							downX = event.getX();
							downY = event.getY();
						}
						if(event.getAction() == MotionEvent.ACTION_MOVE)
						{
							moveX = event.getX();
							moveY = event.getY();
							// Example: down at (100,100) and a move to (110,140) give dy=40 > 30
							// and 40 > 10; with the page at scrollY 0, the drag passes to the
							// scroll view. An upward or mostly sideways drag, or a page scrolled
							// down, stays in the WebView.
							if(moveY - downY > 30 && (moveY - downY > moveX - downX) && browserFragment.getWebView().getScrollY() <= 0){//判断Y轴的移动是否大于X的移动,且webview当前位置是在最顶部
								if(allowIntercept)
								{
									// The first handed-over move is turned into ACTION_DOWN so the
									// scroll view starts a fresh gesture at this point; later
									// moves pass through unchanged.
									event.setAction(MotionEvent.ACTION_DOWN);
									allowIntercept = false;
								}
								browserFragment.setBarVisibility(View.GONE);
								browserTop = false;
								scrollView.setChuandi(false);
								scrollView.onInterceptTouchEvent(event);
								scrollView.onTouchEvent(event);
							}
						}
						int action = event.getAction();
						// Returns false so the WebView still handles every event itself.
						return false;
					}
				});
				// Notices and counts are requested again on every call.
				loadNotices();
				loadStatistics();
			}
		}, 500);
	}

	/**
	 * If docked, posts a scroll to the top and returns true so the activity skips its exit dialog;
	 * if not docked, returns false. browserTop is left for the scroll listener to reset.
	 */
	public boolean unregisterEventBus() {
		if (browserTop) {
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.fullScroll(ScrollView.FOCUS_UP);
				}
			});
		}

		return browserTop;
	}

	@Override
	public void onResume() {
		super.onResume();
		contentLinear.setFocusable(true);
		contentLinear.setFocusableInTouchMode(true);
		// getWebView() can be null before the browser fragment has built its view; otherwise the
		// page reloads on every resume.
		if (browserFragment.getWebView() != null) {
			browserFragment.getWebView().reload();
		}
	}

	// 通知
	public void loadNotices() {
		HomeBo noticeBo = new  HomeBo(context);
		Map<String,String> param = new HashMap<String, String>();
		param.put("pageSize", "10");
		param.put("pageNum", "1");
		// Asks for page 1 with page size 10. noticeList is emptied before the request, so it stays
		// empty until a successful reply arrives.
		noticeList.clear();
		noticeBo.queryItems(new  ResultCallback() {
		@Override
		public void onSuccess(String result) {
			// 更新时间
			timeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
			try {
				JSONObject jobResult = new JSONObject(result);
				// data.itemList is required. getString throws on any missing field, which ends the
				// loop and skips setItems, while items already added stay in the list.
				JSONArray jaData = jobResult.getJSONObject("data").getJSONArray("itemList");
				for (int i = 0; i < jaData.length(); i++) {
					JSONObject jobItem = jaData.getJSONObject(i);
					Map<String, String> noticeItem = new HashMap<String, String>();
					noticeItem.put("title", jobItem.getString("noticeTitle"));
					noticeItem.put("noticeId", jobItem.getString("noticeId"));
					// The createby text gets a publisher prefix, and createdt is formatted by
					// DateUtil.
					noticeItem.put("createby", "发布者："+jobItem.getString("createby"));
					noticeItem.put("createdt", DateUtil.formatTimestampString(jobItem.getString("createdt")));
					noticeList.add(noticeItem);
				}
				noticeMarquee.setItems(noticeList,new MarqueeTextView.ItemClickListener() {
					@Override
					public void onClick(View v) {
						// The clicked view's tag carries the notice id for the detail screen.
						Intent intent = new Intent(context, NoticeDetailActivity.class);
						intent.putExtra("noticeId", v.getTag().toString());
						startActivity(intent);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// On failure only the time update runs, and noticeList stays empty.
		@Override
		public void onError(RequestError error) {
			// 更新时间
			timeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
			}
		}, param);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		noticeMarquee.stopMarquee();
		// Removes pending messages and any delayed registerEventBus setup, so neither runs after
		// destruction.
		timeHandler.removeCallbacksAndMessages(null);
	}
	
	private int MSG_UPDATE_TIME = 222;
	/**
	 * Handles only MSG_UPDATE_TIME, which both notice callbacks send; updateTime stores the
	 * current time as "HH:mm" in currentTime.
	 */
	Handler timeHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == MSG_UPDATE_TIME) {
				updateTime();
			}
		}
	};
	private void updateTime(){
		this.currentTime = DateUtil.formatNow("HH:mm");
	}

	/**
	 * The data object is required, since getJSONObject throws without it. Each count uses
	 * optString, so a missing key shows an empty string. The loading dialog is dismissed in
	 * finally whether or not parsing succeeds.
	 */
	public void loadStatistics() {
		HomeBo homeBo = new HomeBo(context);
		homeBo.queryUnread(new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String result) {
				try {
					JSONObject jobResult = new JSONObject(result);
					JSONObject jobData = jobResult.getJSONObject("data");
					String responseDesc = jobResult.optString("desc");
					tvHousing.setText(jobData.optString("housing"));
					tvTwoViolation.setText(jobData.optString("twoViolation"));
					tvDisputation.setText(jobData.optString("disputation"));
					tvEnvironment.setText(jobData.optString("environment"));
					tvDeath.setText(jobData.optString("death"));
					tvBurst.setText(jobData.optString("burst"));
					tvPetition.setText(jobData.optString("petition"));
					tvFloating.setText(jobData.optString("floating"));

				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(context);
				}
			}
		});
	}
}

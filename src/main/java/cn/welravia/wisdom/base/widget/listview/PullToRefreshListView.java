package cn.welravia.wisdom.base.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新列表：在列表顶部下拉并松开时通知 OnRefreshListener，刷新完成后调用 onRefreshComplete 收起；
 * 滚动到最后一行时通知 OnLoadMoreListener 加载更多，加载完成后调用 onLoadComplete。
 * <p>
 * 列表顶部固定有一个头视图（刷新提示），所以条目的 position 比数据的下标大1。
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** 头视图收起，未下拉 */
	public static final int DONE = 0;
	/** 下拉中，松开不刷新 */
	public static final int PULL_TO_REFRESH = 1;
	/** 下拉超过头视图高度，松开即刷新 */
	public static final int RELEASE_TO_REFRESH = 2;
	/** 正在刷新 */
	public static final int REFRESHING = 3;

	/** 手指移动距离与头视图露出距离之比 */
	private static final int RATIO = 3;

	private LinearLayout headerView;
	private ProgressBar progressBar;
	private TextView hintText;
	private TextView timeText;
	private int headerHeight;

	private int state = DONE;
	/** 本次触摸是否从列表顶部开始下拉 */
	private boolean recording = false;
	private float startY;
	private boolean loadingMore = false;

	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	private OnScrollListener scrollListener;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Height is fixed at 50 dp rather than measured from the header's children.
		headerHeight = (int) (50 * density + 0.5f);

		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.HORIZONTAL);
		headerView.setGravity(Gravity.CENTER);
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(GONE);
		headerView.addView(progressBar);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		texts.setMinimumHeight(headerHeight);
		hintText = new TextView(context);
		hintText.setText("下拉刷新");
		texts.addView(hintText);
		timeText = new TextView(context);
		timeText.setVisibility(GONE);
		texts.addView(timeText);
		headerView.addView(texts);
		headerView.setPadding(0, -headerHeight, 0, 0);
		addHeaderView(headerView, null, false);

		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	/**
	 * The list listens to its own scrolling for load-more, so another listener is kept and told
	 * of every scroll as well.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public int getState() {
		return state;
	}

	/**
	 * 刷新完成：收起头视图，显示最近更新时间
	 */
	public void onRefreshComplete() {
		timeText.setText("最近更新：" + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
		timeText.setVisibility(VISIBLE);
		changeState(DONE, 0);
	}

	public void stopRefresh() {
		onRefreshComplete();
	}

	/**
	 * 加载更多完成，之后滚动到底部可再次加载
	 */
	public void onLoadComplete() {
		loadingMore = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getFirstVisiblePosition() == 0) {
				recording = true;
				startY = event.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!recording && getFirstVisiblePosition() == 0) {
				recording = true;
				startY = event.getY();
			}
			if (recording && state != REFRESHING) {
				int distance = (int) ((event.getY() - startY) / RATIO);
				if (distance > 0) {
					changeState(distance >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH, distance);
					// While the header is pulled the list itself does not scroll.
					return true;
				} else if (state != DONE) {
					changeState(DONE, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			recording = false;
			if (state == RELEASE_TO_REFRESH && event.getAction() == MotionEvent.ACTION_UP) {
				changeState(REFRESHING, headerHeight);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
				changeState(DONE, 0);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * @param shown 头视图露出的高度（像素）
	 */
	private void changeState(int newState, int shown) {
		state = newState;
		switch (newState) {
		case PULL_TO_REFRESH:
			progressBar.setVisibility(GONE);
			hintText.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			progressBar.setVisibility(GONE);
			hintText.setText("松开刷新");
			break;
		case REFRESHING:
			progressBar.setVisibility(VISIBLE);
			hintText.setText("正在刷新...");
			break;
		default:
			progressBar.setVisibility(GONE);
			hintText.setText("下拉刷新");
			break;
		}
		headerView.setPadding(0, newState == DONE ? -headerHeight : shown - headerHeight, 0, 0);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Load-more starts when scrolling stops on the last row; the footer rows count as rows.
		if (scrollState == SCROLL_STATE_IDLE && loadMoreListener != null && !loadingMore
				&& getCount() > getHeaderViewsCount() && getLastVisiblePosition() == getCount() - 1) {
			loadingMore = true;
			loadMoreListener.onLoadMore();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 下拉刷新的监听
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * 滚动到底部加载更多的监听
	 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}

/*
 * Assembles a screen from the v0_layout_status_bar layout. The caller's title bar layout goes into
 * the status-bar placeholder, and the content view fills the content frame. The placeholder and
 * the title background view are both set to the given height in dp. getView returns the assembled
 * root.
 */
package cn.welravia.common_business.widgets.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.welravia.wisdom.base.tools.DensityUtil;

import cn.welravia.common_business.R;
import cn.welravia.common_ui.widgets.view.StatusBarHeightView;

public class TitleBarLayout {
	private Context context;
	private View rootView;

	/**
	 * height is in dp and is converted with DensityUtil. A bgColor of 0 keeps the background
	 * defined in the layout.
	 */
	public TitleBarLayout(Context context, View contentView, @LayoutRes int titleBarLayoutId, int height, int bgColor) {
		this.context = context;
		View titleBarView = LayoutInflater.from(context).inflate(titleBarLayoutId, null);
		this.setupLayout(contentView, titleBarView, height, bgColor);
	}

	private void setupLayout(View contentView, View titleBarView, int height, int bgColor) {
		this.rootView = LayoutInflater.from(this.context).inflate(R.layout.v0_layout_status_bar, null);

		// 占位View用于补全状态栏
		StatusBarHeightView statusBarHeightView = (StatusBarHeightView) this.rootView.findViewById(R.id.statusBarHeightView);
		ViewGroup.LayoutParams lp1 = statusBarHeightView.getLayoutParams();
		lp1.height = DensityUtil.dpToPx(this.context, (float) height);
		statusBarHeightView.setLayoutParams(lp1);
		statusBarHeightView.addView(titleBarView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		// 标题栏背景View
		View vTitleBg = this.rootView.findViewById(R.id.vTitleBg);
		if (bgColor != 0) {
			// bgColor is passed as a resource id to setBackgroundResource, not as a color value.
			vTitleBg.setBackgroundResource(bgColor);
		}
		ViewGroup.LayoutParams lp = vTitleBg.getLayoutParams();
		lp.height = DensityUtil.dpToPx(this.context, (float) height);
		vTitleBg.setLayoutParams(lp);

		// 内容视图
		FrameLayout contentFl = (FrameLayout) this.rootView.findViewById(R.id.contentFl);
		contentFl.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public View getView() {
		return this.rootView;
	}
}

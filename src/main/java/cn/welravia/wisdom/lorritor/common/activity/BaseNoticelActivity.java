/*
 * Detail-screen base that assembles a title bar, a footer bar and a subclass-supplied content
 * area. initComponents finds both bars and lets the subclass configure them through setupTitle and
 * setupFooter. It then inflates getContentLayoutId into content_layout and calls onContentReady
 * only after that content is attached.
 */
package cn.welravia.wisdom.lorritor.common.activity;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;

public abstract class BaseNoticelActivity extends BaseActivity {

	protected BaseTitleView titleBar;
	protected DetailFooterView footerBar;
	protected LinearLayout contentLayout;

	@Override
	protected int getContentViewId() {
		return R.layout.common_notice_detail_activity;
	}

	@Override
	protected void initComponents() {

		titleBar = (BaseTitleView) findViewById(R.id.titlebar);
		footerBar = (DetailFooterView) findViewById(R.id.footerbar);
		setupTitle();
		setupFooter();
		
		contentLayout = (LinearLayout)findViewById(R.id.content_layout);
		LayoutInflater inflater = LayoutInflater.from(this);
		// The root of the supplied layout must be a LinearLayout because of this cast; it is
		// inflated without a parent and then appended to contentLayout.
		LinearLayout layout = (LinearLayout)inflater.inflate(
				getContentLayoutId(),
				null);
		contentLayout.addView(layout);
		
		onContentReady();
	}

	/** 初始化标题 */
	protected abstract void setupTitle();

	/** 初始化按钮 */
	protected abstract void setupFooter();

	/** 初始化内容区域 */
	protected abstract int getContentLayoutId();

	/** 对已经初始化完成的内容区域做子类具体实现处理 */
	protected abstract void onContentReady();
}

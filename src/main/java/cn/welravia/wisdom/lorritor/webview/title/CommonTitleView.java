package cn.welravia.wisdom.lorritor.webview.title;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 网页等界面的标题栏，即 cn.welravia.common_ui.widgets.view.CommonTitleView（同一控件，调用处沿用此名）。
 */
public class CommonTitleView extends cn.welravia.common_ui.widgets.view.CommonTitleView {

	public CommonTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

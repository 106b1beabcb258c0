/*
 * Custom RelativeLayout that inflates the common slide layout into itself and exposes its title,
 * content and footer children as public fields for callers to fill.
 */
package slidemenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.SlideFooterView;
import cn.welravia.wisdom.lorritor.common.title.SlideTitleView;

public class SlideContainerView extends RelativeLayout {

	public SlideTitleView titleView;

	public LinearLayout contentLayout;

	public SlideFooterView footerView;

	public SlideContainerView(Context context) {
		super(context);
		// Passing this as the root attaches the inflated children to this view and returns this
		// same view, so the lookups below search this view's own tree.
		RelativeLayout slideContainerView = (RelativeLayout) LayoutInflater
				.from(context).inflate(R.layout.common_slide_view,
						this);
		titleView = (SlideTitleView) slideContainerView
				.findViewById(R.id.search_title);
		contentLayout = (LinearLayout) slideContainerView
				.findViewById(R.id.search_content);
		footerView = (SlideFooterView) slideContainerView
				.findViewById(R.id.search_footer);
	}

}

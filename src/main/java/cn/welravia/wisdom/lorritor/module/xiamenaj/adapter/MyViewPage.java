/*
 * A ViewPager whose swiping can be turned off. When noScroll is true, both touch handlers return
 * false, so drags are neither intercepted nor handled, while setCurrentItem still changes pages.
 * The scrollTo and setCurrentItem overrides only call super.
 */
package cn.welravia.wisdom.lorritor.module.xiamenaj.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPage extends ViewPager {
	
	/**
	 * Defaults to false, so the view behaves as a normal pager until setNoScroll(true) is called.
	 */
	private boolean noScroll = false;

	public MyViewPage(Context context) {
		super(context);
	}

	public MyViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (noScroll){
			return false;
		}
		else{
			return super.onTouchEvent(event);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (noScroll){
			
			// Not intercepting means touches still reach the child views of the current page.
			return false;
		}
		else{
			return super.onInterceptTouchEvent(event);
		}
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}
}

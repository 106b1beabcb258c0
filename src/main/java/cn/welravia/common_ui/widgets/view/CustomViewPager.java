/*
 * A ViewPager whose swipe paging can be switched off and on at run time through setScanScroll.
 */
package cn.welravia.common_ui.widgets.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager
{
	private boolean scanScrollEnabled = true;
	
	public CustomViewPager(Context context)
	{
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void setScanScroll(boolean scanScrollEnabled)
	{
		this.scanScrollEnabled = scanScrollEnabled;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// When scrolling is disabled, both touch methods return false, so the pager neither
		// intercepts nor consumes touches, which leaves them to its children. setCurrentItem still
		// changes pages.
		if (scanScrollEnabled)
		{
			return super.onInterceptTouchEvent(ev);
		}
		else
		{
			return false;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (scanScrollEnabled)
		{
			return super.onTouchEvent(ev);
		}
		else
		{
			return false;
		}
	}
	
}

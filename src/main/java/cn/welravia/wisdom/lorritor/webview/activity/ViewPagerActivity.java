/*
 * Shows a swipeable gallery of images whose URLs arrive in the launching Intent. It opens at the
 * entry equal to the current-image extra and shows an "n/total" label that follows page selection.
 * Each page is a zoomable PhotoView filled by ImageLoader through the inner adapter. An
 * options-menu item toggles the pager's lock, and its title is refreshed after each toggle. The
 * lock flag is written in onSaveInstanceState and read back in onCreate, so it survives
 * recreation.
 */
package cn.welravia.wisdom.lorritor.webview.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoView;

public class ViewPagerActivity extends Activity {

	public static final String EXTRA_CURRENT_IMAGE = "current_image";
	public static final String EXTRA_URLS = "urls";
	private static final String LOCKED_STATE_KEY = "isLocked";
	private String currentImage;
	private int currentIndex = 0;
	private String[] urls;
	private ViewPager pager;
	private MenuItem lockMenuItem;
	private TextView pageIndicator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pager);
		// The layout's view must be a HackyViewPager, because this cast and the one in the restore
		// step below throw otherwise.
		pager = (HackyViewPager) findViewById(R.id.view_pager);
		pageIndicator  = (TextView) findViewById(R.id.text_view);
		Intent intent = getIntent();
		currentImage = intent.getStringExtra(EXTRA_CURRENT_IMAGE);
		urls = intent.getStringArrayExtra(EXTRA_URLS);
		// The adapter sizes itself from urls, so the URL array extra is required before the pager
		// asks for its count.
		pager.setAdapter(new SamplePagerAdapter());
		
		if(savedInstanceState != null){
            boolean isLocked = savedInstanceState.getBoolean(LOCKED_STATE_KEY, false);
            ((HackyViewPager) pager).setLocked(isLocked);
		}
		// The search does not break on a match, so with duplicate URLs the last match wins: urls
		// {a, b, a} with current image a gives index 2. No match, or a blank current image, keeps
		// index 0.
		if(!StringUtil.isBlankOrNullString(currentImage)){
			for(int i=0;i<urls.length;i++){
				if(urls[i].equals(currentImage)){
					currentIndex = i;
				}
			}
		}
		pager.setCurrentItem(currentIndex);
		// The page listener is attached only after this point, so the first label is set by hand.
		updatePageIndicator(currentIndex);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				updatePageIndicator(position);
			}
			
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, R.id.menu_lock, Menu.NONE, R.string.menu_lock);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// This runs each time the menu is about to show, so the item is fetched again, its title
		// is resynced with the pager and its click listener is registered again.
		lockMenuItem = menu.findItem(R.id.menu_lock);
		updateLockMenuTitle();
		lockMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				toggleLock();
				updateLockMenuTitle();
				return true;
			}
		});
		return super.onPrepareOptionsMenu(menu);
	}
	
	private void toggleLock(){
		if (isHackyPager()) {
			((HackyViewPager) pager).toggleLock();
		}
	}
	private void updateLockMenuTitle(){
		// The title names the action a tap will take: a locked pager shows the unlock string, and
		// anything else shows the lock string.
		boolean locked = isHackyPager() ? ((HackyViewPager) pager).isLocked() : false;
        String title = getString(locked ? R.string.menu_unlock : R.string.menu_lock);
        if(lockMenuItem != null){
	        lockMenuItem.setTitle(title);
        }
	}
	private boolean isHackyPager(){
		return (pager) !=null  && (pager) instanceof HackyViewPager;
	}
	
	/**
	 * 更新当前页位置显示
	 * @param position
	 */
	public void updatePageIndicator(int position){
		// Shows a one-based position: position 0 of 5 URLs reads "1/5".
		pageIndicator.setText((position+1) +"/"+urls.length);
	}

	public class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return loadPhotoView(container, position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the PhotoView itself as the page key, so an identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		/**
		 * 加载web层级的
		 * @param container
		 * @param position
		 * @return
		 */
		public View loadPhotoView(ViewGroup container, int position){
			
			PhotoView photoView = new PhotoView(container.getContext());
			// The image loads asynchronously into the view, while the view is added to the
			// container at once.
			ImageLoader.getInstance().displayImage(urls[position], photoView);
			container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			return photoView;
		} 

	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
        if (isHackyPager()) {
            outState.putBoolean(LOCKED_STATE_KEY, ((HackyViewPager) pager).isLocked());
        }
        super.onSaveInstanceState(outState);
    }
}

/*
 * Shows a swipeable, zoomable full-screen gallery of the image URLs passed in the launching
 * intent, and opens on the page whose URL matches the requested current image. The adapter builds
 * one PhotoView per page and loads it through the shared ImageLoader, while a page-change listener
 * keeps the "n/total" indicator in step. An options-menu item toggles the pager's lock and its
 * title is refreshed after each toggle. The lock flag is written to the saved instance state and
 * read back on recreation, so it survives configuration changes.
 */
package cn.welravia.common_business.ui.image;

import cn.welravia.wisdom.lorritor.webview.activity.HackyViewPager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.config2.AppConstants;

import app.ui.DialogUtils2;

import cn.welravia.common_base.util.FileUtil;
import cn.welravia.common_base.util.StringUtils;
import cn.welravia.common_business.R;
import cn.welravia.common_business.ui.download.BaseDownloadActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoView;

/**
 * 用于查看大图
 */
public class ViewPagerActivity extends Activity {

    public static final String EXTRA_URLS = "urls";
    public static final String EXTRA_CURRENT_IMAGE = "current_image";//查看当前图片的URL

    /**
     * Bundle key for the pager lock flag; onSaveInstanceState writes the same literal, so the two
     * must stay equal.
     */
    private static final String KEY_IS_LOCKED = "isLocked";

    private ViewPager pager;// 图片翻页控件
    private TextView pageIndicator;// 页数显示

    private MenuItem lockMenuItem;

    private String[] urls;
    private String currentImage;

    /**
     * Stays at the first page when no current image is given or no URL matches it.
     */
    private int currentIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v0_activity_view_pager);

        // The cast means the layout's view_pager must be a HackyViewPager, which the lock menu
        // relies on.
        pager = (HackyViewPager) findViewById(R.id.view_pager);
        pageIndicator = (TextView) findViewById(R.id.text_view);

        Intent intent = this.getIntent();
        currentImage = intent.getStringExtra(EXTRA_CURRENT_IMAGE);
        urls = intent.getStringArrayExtra(EXTRA_URLS);

        // The adapter is set before setCurrentItem below so that there are pages to select.
        pager.setAdapter(new SamplePagerAdapter());

        // Only a recreated activity restores the lock; a fresh launch keeps the pager's default
        // state.
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean(KEY_IS_LOCKED, false);
            HackyViewPager hackyViewPager = (HackyViewPager) pager;
            hackyViewPager.setLocked(isLocked);
        }

        // 查找并显示要放大的图片
        if (!StringUtils.isBlank(currentImage)) {
            // The loop does not break, so if a URL appears more than once the last match wins; for
            // example, urls [a, b, a] with current image a gives index 2.
            for (int i = 0; i < urls.length; i++) {
                if (urls[i].equals(currentImage)) {
                    currentIndex = i;
                }
            }
        }

        pager.setCurrentItem(currentIndex);
        updatePageText(currentIndex);

        // The listener is added after the initial page is set, so the first indicator text comes
        // from the explicit updatePageText call above.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updatePageText(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.v0_menu_lock, Menu.NONE, R.string.v0_menu_lock);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 查看大图页面初始化，包含“锁”按钮的实现
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so the click listener and title are attached to the
        // item found now rather than kept from onCreateOptionsMenu.
        lockMenuItem = menu.findItem(R.id.v0_menu_lock);
        updateLockMenuTitle();
        if (lockMenuItem != null) {
            lockMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    toggleLock();
                    updateLockMenuTitle();
                    return true;
                }
            });
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void toggleLock() {
        if (isLockablePager()) {
            ((HackyViewPager) pager).toggleLock();
        }
    }

    private void updateLockMenuTitle() {
        // A pager that is not a HackyViewPager counts as unlocked, so the item then offers
        // locking.
        boolean isLocked = isLockablePager() ? ((HackyViewPager) pager).isLocked() : false;
        String title = getString(isLocked ? R.string.v0_menu_unlock : R.string.v0_menu_lock);
        if (lockMenuItem != null) {
            lockMenuItem.setTitle(title);
        }
    }

    private boolean isLockablePager() {
        return pager != null && pager instanceof HackyViewPager;
    }

    /** 更新页面显示 */
    public void updatePageText(int curPos) {
        // Positions are zero-based, so page 0 of 5 URLs shows "1/5".
        pageIndicator.setText((curPos + 1) + "/" + urls.length);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (isLockablePager()) {
            HackyViewPager hackyViewPager = (HackyViewPager) pager;
            outState.putBoolean("isLocked", hackyViewPager.isLocked());
        }
        super.onSaveInstanceState(outState);
    }

    public class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.length;
        }

        /** 创建viewpager的基本组件 */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPhotoView(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page object is the PhotoView itself, so it can be removed directly and matched
            // by identity in isViewFromObject.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * 图片的具体显示，以及长按下载的功能
         */
        public View createPhotoView(ViewGroup container, final int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            ImageLoader.getInstance().displayImage(urls[position], photoView);

            // Long-press download is wired only for the PARTY site; on other sites the image can
            // only be viewed.
            if (AppConstants.defaultSite == AppConstants.Site.PARTY) { // 长按下载
                photoView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        DialogUtils2.showConfirmDialog(ViewPagerActivity.this, "提示", "是否下载该图片？", "确定", "取消", new DialogUtils2.IndexClickListener() {
                            @Override
                            public void onSelect(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // The download screen gets the page URL as filePath, the name
                                // FileUtil derives from that URL, and autoOpen set to false.
                                Intent intent = new Intent(ViewPagerActivity.this, BaseDownloadActivity.class);
                                intent.putExtra("autoOpen", false);
                                intent.putExtra("filePath", urls[position]);
                                intent.putExtra("fileName", FileUtil.getFileName(urls[position]));
                                startActivity(intent);
                            }
                        }, null);
                        return false;
                    }
                });
            }

            // Now just add PhotoView to ViewPager and return it
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }
    }
}

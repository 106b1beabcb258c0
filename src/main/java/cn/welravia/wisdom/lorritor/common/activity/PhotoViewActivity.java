package cn.welravia.wisdom.lorritor.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.webview.activity.HackyViewPager;
import uk.co.senab.photoview.PhotoView;

/**
 * 看大图：左右翻页，可缩放。
 * KEY_URLS 为图片地址的 JSON 数组；KEY_FILE_OR_URLS 为同序的本地文件或地址，本地文件存在时优先显示；
 * KEY_CURRENT_INDEX 为先显示的一张。
 */
public class PhotoViewActivity extends Activity {

	public static final String KEY_URLS = "urls";

	public static final String KEY_FILE_OR_URLS = "fileOrUrls";

	public static final String KEY_CURRENT_INDEX = "currentIndex";

	private final List<String> images = new ArrayList<String>();

	private TextView pageIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pager);
		HackyViewPager pager = (HackyViewPager) findViewById(R.id.view_pager);
		pageIndicator = (TextView) findViewById(R.id.text_view);

		List<String> urls = readArray(getIntent().getStringExtra(KEY_URLS));
		List<String> fileOrUrls = readArray(getIntent().getStringExtra(KEY_FILE_OR_URLS));
		int count = Math.max(urls.size(), fileOrUrls.size());
		for (int i = 0; i < count; i++) {
			String fileOrUrl = i < fileOrUrls.size() ? fileOrUrls.get(i) : null;
			String url = i < urls.size() ? urls.get(i) : null;
			if (fileOrUrl != null && !fileOrUrl.startsWith("http") && new File(stripScheme(fileOrUrl)).exists()) {
				images.add("file://" + stripScheme(fileOrUrl));
			} else if (url != null) {
				images.add(url);
			} else if (fileOrUrl != null) {
				images.add(fileOrUrl);
			}
		}

		pager.setAdapter(new PhotoPagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updatePageIndicator(position);
			}
		});
		int current = getIntent().getIntExtra(KEY_CURRENT_INDEX, 0);
		if (current < 0 || current >= images.size()) {
			current = 0;
		}
		pager.setCurrentItem(current);
		updatePageIndicator(current);
	}

	private static String stripScheme(String path) {
		return path.startsWith("file://") ? path.substring("file://".length()) : path;
	}

	private static List<String> readArray(String json) {
		List<String> list = new ArrayList<String>();
		if (json == null) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	private void updatePageIndicator(int position) {
		pageIndicator.setText(images.isEmpty() ? "" : (position + 1) + "/" + images.size());
	}

	public List<String> getImages() {
		return images;
	}

	private class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			ImageLoader.getInstance().displayImage(images.get(position), photoView);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

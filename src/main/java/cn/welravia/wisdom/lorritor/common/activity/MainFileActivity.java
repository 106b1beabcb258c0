/*
 * Lists the images passed in the "imas" extra and lets the user choose one as the main picture. A
 * choice sends the current first image's id and the chosen id, plus an optional mainUrl, through
 * BuildingApi.requestMainUrl. On resultCode "0", moveMainImage builds upImas with the chosen image
 * first, and the activity finishes. finish always publishes a map holding "upImage" and "delImage"
 * to the static resultNotifier. The adapter shares the same list object as imas, so both read the
 * same entries.
 */
package cn.welravia.wisdom.lorritor.common.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.TipsToast;

import app.building.api.BuildingApi;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.widget.listview.PullToRefreshListView;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageStyleUpload;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.ImageHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.json.JSONObject;

/**
 * 主图
 * 
 */
public class MainFileActivity extends BaseActivity {

	private PullToRefreshListView listView;

	private PictureAdapter adapter;// 适配数据器

	/**
	 * Images received from the caller; index 0 is treated as the current main image.
	 */
	private List<ExpandImageStyleUpload.UploadImage> imas = new ArrayList<ExpandImageStyleUpload.UploadImage>();

	/**
	 * Reordered result built by moveMainImage; if it is still empty at finish, it is filled with
	 * imas in the original order.
	 */
	private List<ExpandImageStyleUpload.UploadImage> upImas = new ArrayList<ExpandImageStyleUpload.UploadImage>();

	private List<ExpandImageStyleUpload.UploadImage> delImas = new ArrayList<ExpandImageStyleUpload.UploadImage>();

	/**
	 * Optional extra, forwarded as the "mainUrl" request parameter when present.
	 */
	private String mainUrl;
	
	// Observer to notify.
	public static Observable resultNotifier = new Observable() {
		// java.util.Observable only notifies while its changed flag is set, and setChanged() is
		// protected, so notifyObservers sets it here before every call; hasChanged() also reports
		// true. The notifier is static and shared by all instances.
		@Override
		public boolean hasChanged() {
			return true;
		}

		@Override
		public void notifyObservers(Object data) {
			setChanged();
			super.notifyObservers(data);
		}
	};
	
	/**
	 * A single map, reused and overwritten on each finish, that observers receive.
	 */
	private Map<String,Object> resultData = new HashMap<String,Object>();

	// 移动主图
	private List<ExpandImageStyleUpload.UploadImage> moveMainImage(int position) {

		// Puts the chosen image first, then the rest in their original order; for example, [A,B,C]
		// with position 2 gives [C,A,B]. It appends without clearing and is called once, just
		// before finish.
		upImas.add(imas.get(position));
		for (int i = 0; i < imas.size(); i++) {
			if (i != position) {
				upImas.add(imas.get(i));
			}
		}
		return upImas;
	}

	@Override
	protected void initComponents() {

		// Extras are read here rather than in initData because the adapter built below needs the
		// list.
		if (this.getIntent().getSerializableExtra("imas") != null) {

			imas = (List<ExpandImageStyleUpload.UploadImage>) this.getIntent().getSerializableExtra(
					"imas");
		}

		if (this.getIntent().getStringExtra("mainUrl") != null) {

			mainUrl = this.getIntent().getStringExtra("mainUrl");
		}

		BaseTitleView view = (BaseTitleView) findViewById(R.id.titlebar);
		view.setTitletText("主图设置");
		view.setRightButtonVisibility(View.GONE);

		listView = (PullToRefreshListView) findViewById(R.id.list_view);

		adapter = new PictureAdapter(this, R.layout.common_pic_item, imas);

		listView.setAdapter(adapter);

		// Pull-to-refresh only redraws the existing list; nothing is reloaded.
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {

				adapter.notifyDataSetChanged();

				listView.onRefreshComplete();
			}
		});
	}

	@Override
	protected void initData() {

	}

	private class PictureAdapter extends BaseAdapter {

		private Context context;

		private DisplayImageOptions displayOptions;

		private List<ExpandImageStyleUpload.UploadImage> imas;

		private int layoutRes;

		public PictureAdapter(Context context, int layoutRes,
				List<ExpandImageStyleUpload.UploadImage> imas) {

			this.context = context;
			this.imas = imas;
			this.layoutRes = layoutRes;

			// Unlike the upload screen, these thumbnails are cached in memory and on disk.
			this.displayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.app_loading_fail)
					.showImageForEmptyUri(R.drawable.app_loading_fail)
					.showImageOnFail(R.drawable.app_loading_fail)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();

		}

		@Override
		public int getCount() {
			return this.imas.size();
		}

		@Override
		public Object getItem(int position) {
			return this.imas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			// Recycled rows are rebound fully, including a new click listener, so each button
			// reports the position it currently shows.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(this.layoutRes,
						null);
			}

			ExpandImageStyleUpload.UploadImage img = imas.get(position);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.imageView1);

			((TextView) view.findViewById(R.id.filename)).setText(img.getFileName());
					
			// The image URL is domain and uploadedUrl joined directly, then normalised by
			// FileUtils.
			ImageHelper.displayImageWithOptions(
						FileUtils.normalizeUrl(img.domain
								+ img.uploadedUrl),
						imageView, displayOptions);

			view.findViewById(R.id.phopreviewbtn).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {


							setAsMainPicture(position);
						}
					});

			return view;
		}
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.common_select_main_pic;
	}

	/**
	 * 设置主图
	 */
	private void setAsMainPicture(final int position) {

		BuildingApi api = new BuildingApi(mContext);
		Map<String, String> params = new HashMap<String, String>();
		// The current main image is taken as imas[0]; choosing position 0 sends the same id as
		// both old and new.
		params.put("oldAttId", imas.get(0).getId());
		params.put("newAttId", imas.get(position).getId());

		if (mainUrl != null) {
			params.put("mainUrl", mainUrl);
		}

		api.requestMainUrl(params, new ResponseCallback(mContext) {

			@Override
			protected void onSuccess2(String res) {

				try {
					JSONObject bodyJ = new JSONObject(res)
							.getJSONObject("data");

					// Success requires data.resultCode to be the string "0"; other codes show a
					// failure toast and keep the screen open, and exceptions are only printed.
					if ("0".equals(bodyJ.getString("resultCode"))) {
						TipsToast.showShortToast(MainFileActivity.this.mContext, "设置主图成功");
						moveMainImage(position);
						finish();
					} else {
						TipsToast.showShortToast(MainFileActivity.this.mContext, "设置主图失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	@Override
	public void finish() {
		// Without a successful change, observers receive the original list order.
		if(upImas.size() == 0){
			upImas.addAll(imas);
		}
		
		resultData.put("upImage", upImas);
		resultData.put("delImage", delImas);
		
		resultNotifier.notifyObservers(resultData);
		super.finish();
	}



}

/*
 * Lets the user choose which attachment becomes the main image: it lists the images passed in the
 * intent and, when a row's button is tapped, asks the server to swap the main attachment. On a
 * success result code it moves the chosen image to the front of the upload list and finishes.
 * finish always publishes a map holding the upload list and the deleted list through the static
 * changeObservable, so the caller learns the outcome by observing that object rather than through
 * an activity result. If no swap succeeded, the original order is sent unchanged.
 */
package cn.welravia.common_business.ui.image_show;

import app.request.TaskRequester;
import app.request3.BaseResponseHandler;
import app.support.ImageDisplayUtil;
import app.ui.ToastUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.common_base.util.FileUtil;
import cn.welravia.common_business.R;
import cn.welravia.common_business.base.v6.BaseBusinessActivity;
import cn.welravia.common_business.widgets.view.ExpandImageStyleUpload.UploadImage;
import cn.welravia.common_ui.widgets.view.BaseTitleView;
import cn.welravia.common_ui.widgets.view.PullToRefreshListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.json.JSONObject;

/**
 * 选择主图
 */
public class MainFileActivity extends BaseBusinessActivity {

    private PullToRefreshListView listView;
    private ImageListAdapter adapter;
    /**
     * Static and shared by every instance. hasChanged always returns true and notifyObservers sets
     * the changed flag, so every notifyObservers call delivers.
     */
    public static Observable changeObservable = new Observable() {
        @Override
        public boolean hasChanged() {
            return true;
        }

        // notifyObservers reads the changed flag itself, not hasChanged(), so it is set here.
        @Override
        public void notifyObservers(Object arg) {
            setChanged();
            super.notifyObservers(arg);
        }
    };
    // 原始图片list
    private List<UploadImage> images = new ArrayList<UploadImage>();
    // 上传的更新图片list
    private List<UploadImage> upImages = new ArrayList<UploadImage>();
    private List<UploadImage> deletedImages = new ArrayList<UploadImage>();
    /**
     * Result payload handed to changeObservable observers, keyed "upImage" and "delImage".
     */
    private Map<String, Object> resultMap = new HashMap<String, Object>();

    /**
     * Optional; it is forwarded to the server only when the intent carried it.
     */
    private String mainUrl;

    /** 初始化视图 */
    @Override
    protected void initView() {
        if (getIntent().getSerializableExtra("imas") != null) {
            // The extra is cast unchecked to a list of UploadImage; without it the empty list
            // above is kept, and the adapter below shares this same list object.
            images = (List<UploadImage>) getIntent().getSerializableExtra("imas");
        }
        if (getIntent().getStringExtra("mainUrl") != null) {
            mainUrl = getIntent().getStringExtra("mainUrl");
        }

        BaseTitleView baseTitle = (BaseTitleView) this.findViewById(R.id.titlebar);
        baseTitle.setTitletText("主图设置");
        baseTitle.setRightButtonVisibility(View.GONE);

        listView = (PullToRefreshListView) this.findViewById(R.id.list_view);
        adapter = new ImageListAdapter(this, R.layout.v6_common_pic_item, images);
        listView.setAdapter(adapter);

        // Pull-to-refresh only redraws the current rows and ends the refresh; it fetches nothing
        // new.
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
            }

        });

    }

    /** 初始化数据 */
    @Override
    protected void initData() {

    }

    /** 引入布局 */
    @Override
    protected int getLayoutId() {
        return R.layout.v6_common_select_main_pic;
    }

    /**
     * 生成上传的list，第一个为主图，其他随意
     */
    private List<UploadImage> reorderImages(int position) {
        // The chosen image goes first and the rest keep their relative order; for example, images
        // [A, B, C] with position 2 gives [C, A, B]. upImages is appended to and never cleared, so
        // this relies on being called once before finish.
        upImages.add(images.get(position));
        for (int i = 0; i < images.size(); i++) {
            if (i != position) {
                upImages.add(images.get(i));
            }
        }
        return upImages;
    }

    /**
     * 后台请求，设置新的主图。
     */
    private void setAsMainImage(final int position) {
        final TaskRequester taskRequester = new TaskRequester(this.context);

        Map<String, String> params = new HashMap<String, String>();
        // The image at index 0 is treated as the current main image, so the incoming list is
        // expected to start with it.
        params.put("oldAttId", images.get(0).getId());
        params.put("newAttId", images.get(position).getId());

        // 新增主图的url
        if (mainUrl != null) {
            params.put("mainUrl", mainUrl);
        }

        // The outcome is handled in handleOtherStatus, where the body is parsed as JSON and a
        // data.resultCode of "0" means the swap took effect.
        taskRequester.sendMainUrlOrDefault(params, new BaseResponseHandler(this.context) {
            @Override
            protected void handleOtherStatus(String message) {
                try {
                    JSONObject obj = new JSONObject(message);
                    JSONObject data = obj.getJSONObject("data");
                    if ("0".equals(data.getString("resultCode"))) {
                        ToastUtil.showMessage(MainFileActivity.this.context, "设置主图成功");
                        // Reordering before finish is what makes finish publish the new order
                        // instead of the original one.
                        reorderImages(position);
                        MainFileActivity.this.finish();
                    } else {
                        ToastUtil.showMessage(MainFileActivity.this.context, "设置主图失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void finish() {
        // An empty upload list here means no swap succeeded, so observers receive the original
        // order.
        if (upImages.size() == 0) {
            upImages.addAll(images);
        }
        resultMap.put("upImage", upImages);
        resultMap.put("delImage", deletedImages);
        // The observable is static, so every registered observer receives this map, whichever
        // screen registered it.
        changeObservable.notifyObservers(resultMap);
        super.finish();
    }

    /**
     * 图片list适配器
     */
    private class ImageListAdapter extends BaseAdapter {

        private List<UploadImage> images;

        private int itemLayoutId;

        private Context context;

        private DisplayImageOptions displayOptions;

        public ImageListAdapter(Context context, int itemLayoutId, List<UploadImage> data) {
            this.context = context;
            this.images = data;
            this.itemLayoutId = itemLayoutId;

            // The loading, empty-URI and failure states all use the same placeholder, and bitmaps
            // are cached in memory and on disk and drawn with corners rounded by 20 pixels.
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.v6_app_loading_fail)
                    .showImageForEmptyUri(R.drawable.v6_app_loading_fail)
                    .showImageOnFail(R.drawable.v6_app_loading_fail)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(20))
                    .build();
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // Rows are recycled through convertView, so the name, the image and the click
                // listener below are rebound on every call.
                view = LayoutInflater.from(context).inflate(itemLayoutId, null);
            }

            // 获取要显示的图片
            UploadImage uploadImage = (UploadImage) getItem(position);

            ImageView mainImage = (ImageView) view.findViewById(R.id.imageView1);

            TextView imgName = (TextView) view.findViewById(R.id.filename);
            imgName.setText(uploadImage.getFileName());

            // The full URL is the image's domain joined with its uploaded path, then normalised by
            // FileUtil before loading.
            String fileUrl = uploadImage.domain + uploadImage.uploadedUrl;
            fileUrl = FileUtil.fixImageUrl(fileUrl, false);
            ImageDisplayUtil.displayImageWithOptions(fileUrl, mainImage, displayOptions);

            View imgPreviewBtn = view.findViewById(R.id.phopreviewbtn);
            // Tapping this button requests that this row's image become the main image.
            imgPreviewBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setAsMainImage(position);
                }
            });

            return view;
        }
    }

}

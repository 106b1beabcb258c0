/*
 * Lets the user capture or pick one image, previews it, uploads a compressed copy, and hands the
 * resulting upload info to observers of the static resultNotifier when the screen closes. initData
 * loads any existing image from the "ima" extra and the extra request fields from "params".
 * onActivityResult swaps in a fresh UploadInfo holding only a local path. uploadFile sends that
 * image through ProgressUploadTask. uploadCallback records the server's id and URL, then calls
 * finish. The overridden finish either asks whether to upload a pending image or notifies
 * observers and closes.
 */
package cn.welravia.wisdom.lorritor.common.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import app.http.HttpRequest;

import app.config.ApiUrls;
import app.config.AppConstants;

import app.dialog.DialogHelper;

import net.RequestError;

import callback2.ProgressUploadTask;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.BitmapUtils;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageUpload;
import cn.welravia.wisdom.lorritor.tools.RequestParamsUtil;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.ImageHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图片上传activity
 */
public class JjPictureUploadActivity extends BaseActivity {

	/**
	 * Bound to R.id.sc; its click runs uploadFile, and the finish dialog's "是" button triggers the
	 * same click through performClick.
	 */
	private ImageView uploadButton;
	private ImageView imageView;

	/**
	 * The path handed to the camera as EXTRA_OUTPUT; the camera writes the photo there and returns
	 * no path, so onActivityResult reads it back from this field.
	 */
	public String capturedFilePath;

	/**
	 * Current image; null until the "ima" extra or a pick supplies one; a non-empty uploadedUrl
	 * marks it as already uploaded.
	 */
	private ExpandImageUpload.UploadInfo imageInfo;

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell
	 * camera results from selector results.
	 */
	protected static final int REQUEST_CAPTURE = 0;
	protected static final int REQUEST_SELECT = 1;
	protected static final int REQUEST_EXTRA = 2;

	// Observer to notify.
	public static Observable resultNotifier = new Observable() {
		// java.util.Observable only notifies while the changed flag is set, and setChanged() is
		// protected, so notifyObservers sets it here before every call; hasChanged() also reports
		// true. The field is static, so observers stay registered across instances until they
		// remove themselves.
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

	public String uploadTag;

	private DisplayImageOptions displayOptions;

	/**
	 * Caller-supplied fields copied from the "params" extra in initData and added to every upload
	 * request.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	@Override
	protected void initComponents() {

		BaseTitleView button = (BaseTitleView) findViewById(R.id.titlebar);

		button.setRightButtonVisibility(View.GONE);

		button.setTitletText("附件上传");

		this.uploadButton = (ImageView) this.findViewById(R.id.sc);
		this.imageView = (ImageView) this.findViewById(R.id.img);
		this.findViewById(R.id.wj)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						// The selector offers a camera tile and is asked for a single image; its
						// result comes back under REQUEST_SELECT as the "select_result" list.
						Intent intent = new Intent(mContext,
								MultiImageSelectorActivity.class);
						intent.putExtra("show_camera", true);
						intent.putExtra("max_select_count",
								"1");
						intent.putExtra("select_count_mode",
								1);
						startActivityForResult(intent, REQUEST_SELECT);

					}
				});

		this.findViewById(R.id.pz).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						// Uses a package-named folder on external storage, or one under the
						// internal files directory when external storage is MEDIA_REMOVED, and
						// creates it if missing.
						String filePath = Environment
								.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/"
								+ getPackageName() + "/";
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_REMOVED)) {
							filePath = getFilesDir()
							.getAbsolutePath()
							+ "/"
							+ getPackageName() + "/";
						}
						File path = new File(filePath);
						if (!path.exists()) {
							path.mkdirs();
						}
						
						// The name is current millis, "_", and a random 0–999; for example millis
						// 123456 with Math.random() 0.042 gives 123456_42.JPG.
						File cameraFile = new File(path, Calendar
								.getInstance().getTimeInMillis()
								+ "_"
								+ String.valueOf((int) (Math.random() * 1000))
								+ ".JPG");
						
						// Stored before the camera starts, because the result intent does not
						// carry the file location.
						capturedFilePath = cameraFile.getAbsolutePath();
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(cameraFile));
						startActivityForResult(intent, REQUEST_CAPTURE);
					}
				});

		this.uploadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				uploadFile();
			}
		});

	}

	@Override
	protected void initData() {
		if (this.getIntent() != null) {
			if (this.getIntent().getSerializableExtra("ima") != null) {
				imageInfo = (ExpandImageUpload.UploadInfo) this.getIntent().getSerializableExtra(
						"ima");
			}
			params.putAll((HashMap<String, String>) this.getIntent()
					.getSerializableExtra("params"));
		}
		// Preview options: placeholder on load, empty URI or failure, no memory or disk caching,
		// EXIF orientation honoured, and corners rounded with radius 20.
		this.displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.popu_photo)
				.showImageForEmptyUri(R.drawable.popu_photo)
				.showImageOnFail(R.drawable.popu_photo).cacheInMemory(false)
				.cacheOnDisk(false).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();

		// A server downloadUrl takes precedence over a local filePath for the initial preview.
		if (imageInfo != null && imageInfo.downloadUrl != null) {
			ImageHelper.displayImageWithOptions(
					FileUtils.normalizeUrl(imageInfo.downloadUrl),
					this.imageView, displayOptions);
		} else if (imageInfo != null && imageInfo.filePath != null) {

			ImageHelper.displayImageWithOptions(
					FileUtils.normalizeUrl(imageInfo.filePath), this.imageView,
					displayOptions);
		}
	}

	/**
	 * 上传
	 */
	private void uploadFile() {

		// Guards in order: no image shows a toast; a non-empty uploadedUrl just closes, and finish
		// then notifies; no local file shows a toast.
		if (imageInfo == null) {
			DialogToastUtil.showToast(this.mContext, "请先拍照");
			return;
		}

		if (imageInfo.uploadedUrl != null && !imageInfo.uploadedUrl.equals("")) {
			finish();
			return;
		} else if (imageInfo.filePath == null) {
			DialogToastUtil.showToast(this.mContext, "请先选择图片");
			return;
		}

		// 压缩图片后保存到缓存目录
		File f = new File(imageInfo.filePath);
		// The image is scaled and compressed by BitmapUtils, then written into the app cache
		// directory under the source file's name; that cached file is what gets sent.
		File compressed = BitmapUtils.saveBitmap(
				BitmapUtils.compressBitmap(BitmapUtils.getScaledBitmap(
						imageInfo.filePath, 1000), 100), getCacheDir().getAbsolutePath(),
				f.getName());

		System.gc();

		// Request fields are added in order: caller params, busCode for the JINJIANG region only,
		// the image under "files", then the shared params from RequestParamsUtil.
		HttpRequest request = new HttpRequest(ApiUrls.UPLOAD_FILE_URL);
		request.addParams(params);
		// 晋江地区需要附加业务编码
		if(AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
			request.addParam("busCode", "JUMIN_POTO");
		}
		
		request.addFile("files", compressed);

		RequestParamsUtil.addCommonParams(request, this.mContext);

		new ProgressUploadTask(this, request, uploadCallback).execute();
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.pictureupload;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera target path if the activity is recreated while the camera app is in
		// front.
		outState.putString("capturedFilePath", capturedFilePath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		capturedFilePath = savedInstanceState.getString("capturedFilePath");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches replace imageInfo with a new UploadInfo holding only filePath, so an
		// earlier uploadedUrl or id is dropped and the new image counts as not uploaded; a
		// cancelled result leaves the previous image.
		if(requestCode == REQUEST_CAPTURE) {
			if(resultCode == RESULT_OK) {
				ExpandImageUpload.UploadInfo capturedImage = new ExpandImageUpload.UploadInfo();
				capturedImage.filePath = capturedFilePath;
				
				imageInfo = capturedImage;
				ImageHelper.displayImageWithOptions(imageInfo.filePath, imageView, displayOptions);
			}
		} else if(REQUEST_SELECT == requestCode) {
			if (resultCode == RESULT_OK) {
				// 获取返回的图片列表
				List<String> path = data.getStringArrayListExtra("select_result");
				
				// Only the first selected path is used.
				if(path != null && path.size() > 0) {
					ExpandImageUpload.UploadInfo info = new ExpandImageUpload.UploadInfo();
					info.filePath = path.get(0);
					
					imageInfo = info;
					
					ImageHelper.displayImageWithOptions(imageInfo.filePath, imageView, displayOptions);
				}
			}
		}
	}

	/**
	 * Expects data.domain and data.itemList[0].id/url; when itemList is null or empty nothing
	 * happens and the screen stays open, while any parse exception shows the failure toast.
	 */
	ResponseCallback uploadCallback = new ResponseCallback(this) {
		@Override
		protected void onSuccess2(String res) {
			try {
				JSONObject dataJ = new JSONObject(res);
				JSONObject bodyJ = dataJ.getJSONObject("data");

				if (!bodyJ.isNull("itemList")) {

					JSONArray jsonArray = bodyJ.getJSONArray("itemList");
					if (jsonArray.length() > 0) {
						JSONObject json0 = jsonArray.getJSONObject(0);
						imageInfo.domain = JsonUtil.getString(bodyJ, "domain");
						imageInfo.id = JsonUtil.getString(json0, "id");
						imageInfo.uploadedUrl = JsonUtil.getString(json0, "url");

						// uploadedUrl is set by now, so finish skips the prompt and notifies
						// observers.
						finish();

						DialogToastUtil.showToast(JjPictureUploadActivity.this.mContext, "文件上传成功！");
					}
				}

			} catch (Exception e) {
				DialogToastUtil.showToast(JjPictureUploadActivity.this.mContext, "文件上传失败！");
			}
		}

		@Override
		public void onError(RequestError error) {
			DialogToastUtil.showToast(JjPictureUploadActivity.this.mContext, "文件上传失败！");
		}
	};

	@Override
	public void finish() {
		DialogHelper.dismissLoading(this);
		if (imageInfo != null && imageInfo.uploadedUrl == null) {
			new AlertDialog.Builder(mContext).setTitle("照片未上传，是否上传？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							uploadButton.performClick();
						}
					})
					.setNeutralButton("否", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (imageInfo != null
											&& (imageInfo.uploadedUrl != null
													|| imageInfo.downloadUrl != null)) {
										resultNotifier.notifyObservers(imageInfo);
									}
									// Calls the superclass directly, because calling this finish
									// again would show the same prompt.
									JjPictureUploadActivity.super.finish();
								}
							}).create().show();
		} else {
			resultNotifier.notifyObservers(imageInfo);
			super.finish();
		}
	}

}

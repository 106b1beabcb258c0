/*
 * Lets the user collect photos from the gallery or the camera into a list, shows them, and uploads
 * the ones not yet sent in one multipart request, after stamping a watermark on each. The activity
 * and its adapter share one list of UploadImage objects. An image counts as uploaded once its
 * uploadedUrl is set, which the upload callback does by pairing the returned items with the
 * pending images in list order. Closing goes through finish(), which first offers to upload
 * pending images and otherwise returns the uploaded URLs, ids and names as the result and sends
 * the uploaded images to observers of the static uploadObservable.
 */
package cn.welravia.wisdom.lorritor.common.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.ApiUrls;

import app.dialog.TipsToast;

import app.http.HttpRequest;

import net.RequestError;

import callback2.ProgressUploadTask;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.BitmapUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.widget.listview.PullToRefreshListView;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageStyleUpload.UploadImage;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;
import cn.welravia.wisdom.lorritor.utils.ImageHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.apache.http.ParseException;

/**
 * 附件上传。
 * 需要的参数： intent.putExtra("eventSeq", eventSeq); // eventSeq
 * intent.putExtra("url", url); // HttpRequest的url地址
 * intent.putExtra("count", "3"); // 最多可以上传几张图片，默认是10张
 * 返回： 在onActivityResult(int requestCode, int resultCode, Intent data)方法中
 * 已经上传到服务器的图片 data.getStringArrayListExtra("filePathList") 已经上传到服务器的图片对应的id
 * data.getStringArrayListExtra("ids")
 *
 */
@SuppressWarnings("deprecation")
public class ComFileUploadListActivity extends BaseActivity {

	/**
	 * Request code that onActivityResult matches to treat the result as a camera capture; it must
	 * differ from pickRequestCode.
	 */
	protected static final int captureRequestCode = 0;
	protected static final int pickRequestCode = 1;
	/**
	 * Static so that the target path chosen in openCamera is still available when onActivityResult
	 * reads it after the camera returns.
	 */
	public static String capturedFilePath;
	// 类型
	private String module;
	// 事件序号
	private String eventSeq;
	// 用来上传文件的url地址
	private String url = ApiUrls.UPLOAD_FILE_URL;
	private PullToRefreshListView listView;
	/**
	 * Holds the same list object as fileList, so removals and additions made through fileList show
	 * up after notifyDataSetChanged.
	 */
	private PictureAdapter pictureAdapter;
	// 需要上传的文件
	private List<UploadImage> fileList = new ArrayList<UploadImage>();
	/**
	 * Because hasChanged() is overridden to always return true, every notifyObservers call reaches
	 * the observers without setChanged() being called first.
	 */
	public static Observable uploadObservable = new Observable() {
		@Override
		public boolean hasChanged() {
			return true;
		};
	};
	/**
	 * Static, so a "count" extra passed to one instance also changes the limit for later instances
	 * that pass no count.
	 */
	public static Integer maxCount = 10;
	/** 打完水印的图片保存的文件夹名 */
	public static String tempPicDir = "cn.welravia.wisdom.lorritor.temp.pic";

	@Override
	protected int getLayoutId() {
		return R.layout.common_pic_upload;
	}

	@Override
	protected void releaseResources() {

	}

	/**
	 * Reads the launch extras, then builds the list and wires the gallery, camera and upload
	 * buttons, each of which checks the size against maxCount.
	 */
	@Override
	protected void initViews() {

		// The passed "imas" list replaces fileList only while the current list is empty, and this
		// must happen before the adapter is built below, or the adapter would hold a different
		// list.
		if (getIntent().getSerializableExtra("imas") != null) {
			if (fileList.size() == 0)
				fileList = (List<UploadImage>) getIntent().getSerializableExtra("imas");
		}

		if (getIntent().getStringExtra("eventSeq") != null) {
			eventSeq = getIntent().getStringExtra("eventSeq");
		}

		if (getIntent().getStringExtra("url") != null) {
			url = getIntent().getStringExtra("url");
		}

		if (getIntent().getStringExtra("count") != null) {
			// The extra is a string; for example, "3" limits the list to 3 images, and a
			// non-numeric value makes Integer.valueOf throw NumberFormatException.
			maxCount = Integer.valueOf(getIntent().getStringExtra("count"));
		}

		if (getIntent().getStringExtra("module") != null) {
			module = getIntent().getStringExtra("module");
		}

		BaseTitleView titleView = (BaseTitleView) this.findViewById(R.id.titlebar);
		titleView.setTitletText("附件上传");
			titleView.setRightButtonVisibility(View.GONE);


		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		pictureAdapter = new PictureAdapter(this, R.layout.vehiclecollect_picturelist_item, fileList);
		listView.setAdapter(pictureAdapter);
		// Pulling to refresh only redraws the current list; nothing is reloaded.
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pictureAdapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			}
		});

		findViewById(R.id.wj).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adding is refused once the list holds maxCount items; for example, with maxCount
				// 3 and 3 images, a toast is shown instead of opening the picker.
				if (fileList.size() < maxCount) {
					openGallery();
				} else {
					TipsToast.showShortToast(mContext, "最多只能上传" + maxCount + "张照片");
				}
			}
		});

		findViewById(R.id.pz).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fileList.size() < maxCount) {
					openCamera();
				} else {
					TipsToast.showShortToast(mContext, "最多只能上传" + maxCount + "张照片");
				}
			}
		});

		uploadButton = (ImageView) findViewById(R.id.sc);
		uploadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses <=, so a list already at maxCount can still be uploaded.
				if(fileList.size()<=maxCount){
					uploadFiles();
				}else{
					TipsToast.showShortToast(mContext, "最多只能上传" + maxCount + "张照片");
				}
			}
		});

	}

	private void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, pickRequestCode);
	}

	/**
	 * Builds a unique target file for the camera app and records its path in capturedFilePath
	 * before starting the capture.
	 */
	private void openCamera() {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getPackageName() + "/";
		// Uses the app's internal files directory only when the storage state is MEDIA_REMOVED;
		// any other state keeps the external storage path.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {// 无存储卡的情况
			path = getFilesDir().getAbsolutePath() + "/" + getPackageName() + "/";
		}
		File destDir = new File(path);
		if (!destDir.exists())
			destDir.mkdirs();
		// The name is the current millisecond time, an underscore and a random number from 0 to
		// 999, for example 1234_56.JPG.
		File file = new File(destDir, Calendar.getInstance().getTimeInMillis() + "_" + String.valueOf((int) (Math.random() * 1000)) + ".JPG");
		capturedFilePath = file.getAbsolutePath();
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, captureRequestCode);
	}

	private ImageView uploadButton;

	// 上传文件
	private void uploadFiles() {

		// Only images without an uploadedUrl are added to files, so the order of files matches the
		// order of pending images in fileList, which the success callback relies on.
		List<File> files = new ArrayList<File>();
		File tmp = null;
		// An empty list stops here with a toast, so no request is sent.
		if (fileList.size() == 0) {
			TipsToast.showShortToast(mContext, "请先拍照");

			return;
		}
		for (UploadImage uploadImage : fileList) {
			if (uploadImage.uploadedUrl != null) {
				continue;
			}
			tmp = new File(uploadImage.filePath);
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String strDate = sdf.format(date);
			// Decodes the image with a sample argument of 1000, draws the app name and the current
			// "yyyy-MM-dd HH:mm:ss" time on it, compresses it with quality 100 and saves it under
			// tempPicDir on external storage with the original file name.
			tmp = BitmapUtils.saveBytesToFile(
					BitmapUtils.compressToBytes(
							BitmapUtils.addWatermark(BitmapUtils.decodeSampledFile(uploadImage.filePath, 1000),
									this.getResources().getString(R.string.app_name) + " " + strDate), 100),
					Environment.getExternalStorageDirectory().getPath() + "/" + tempPicDir, tmp.getName());
			System.out.println(tmp.getPath());

			files.add(tmp);
			// Runs after each image because every pass decodes a full bitmap.
			System.gc();
		}
		// Sends module and eventSeq as parameters, with all processed files under the single part
		// name "files".
		HttpRequest request = new HttpRequest(this.url);
		request.setParam("module", module);
		request.setParam("eventSeq", eventSeq);
		request.putPart("files", files);
		RequestHelper.send(request, this.mContext);
		ProgressUploadTask progressUploadTask = new ProgressUploadTask(this, request, uploadCallback);
		progressUploadTask.execute();

	}

	/**
	 * Handles the server reply; an image changes state only if the JSON "data" is a map containing
	 * "itemList".
	 */
	private ResponseCallback uploadCallback = new ResponseCallback(this) {
		@Override
		protected void onSuccess2(String response) {
			try {
				@SuppressWarnings("unchecked")
				Map<String, Object> json = (Map<String, Object>) JsonUtil.fromJsonAuto(response);
				if (json.get("data") instanceof Map<?, ?>) {
					Map<String, Object> map = (Map<String, Object>) json.get("data");
					
					String domain = null;
					if (map.containsKey("domain")) {
						domain = map.get("domain").toString();
					}
					
					// The screen closes whenever the "itemList" key is present, even if its value
					// is not a list; without the key, nothing happens and no toast is shown.
					if (map.containsKey("itemList")) {
						if (map.get("itemList") instanceof List<?>) {
							List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("itemList");
							Iterator<Map<String, Object>> iterator = list.iterator();

							for (UploadImage uploadImage : fileList) {
								// Pairs returned items in order with images still lacking an
								// uploadedUrl; for example, with [A uploaded, B, C] and two items
								// x and y, B gets x and C gets y, and A is skipped.
								if (uploadImage.uploadedUrl == null && iterator.hasNext()) {
									Map<String, Object> temp = iterator.next();
									uploadImage.uploadedUrl = temp.get("url").toString();
									uploadImage.id = temp.get("id").toString();
									// fileId is set to the eventSeq the activity was started with,
									// not to a value from the reply.
									uploadImage.fileId = eventSeq;
									uploadImage.domain = domain;
									uploadImage.fileName = temp.get("name").toString();
								}
							}
						}
						// Goes through the overridden finish(); since the pending images now have
						// URLs, it returns the result without asking again.
						finish();
						TipsToast.showShortToast(mContext, "上传完毕");
						return;
					}
				}
			} catch (ParseException e) {
				// Only a ParseException reaches this toast; other exceptions from parsing or
				// casting are not caught here.
				TipsToast.showShortToast(mContext, "文件上传失败！");
			}
		}

		@Override
		public void onError(RequestError error) {
			// 如果请求失败，提示用户信息
			TipsToast.showShortToast(mContext, "文件上传失败！");
		}
	};

	/**
	 * Draws one row per UploadImage, showing its name, size, thumbnail and uploaded mark, with
	 * delete and preview buttons.
	 */
	private class PictureAdapter extends BaseAdapter {

		private int itemLayoutId;
		private List<UploadImage> files;
		private Context context;
		private DisplayImageOptions displayOptions;

		public PictureAdapter(Context context, int itemLayoutId, List<UploadImage> files) {
			super();
			this.context = context;
			this.files = files;
			this.itemLayoutId = itemLayoutId;
			// 设置ImageLoader选项
			displayOptions = new DisplayImageOptions.Builder()
					// 设置下载过程中显示的图片
					.showImageOnLoading(R.drawable.app_loading_fail)
					// 设置uri为空或是错误地址时显示的图片
					.showImageForEmptyUri(R.drawable.app_loading_fail)
					// 设置下载失败时显示的图片
					.showImageOnFail(R.drawable.app_loading_fail)
					// 设置图片缓存到内存
					.cacheInMemory(true)
					// 设置图片保存到本地
					.cacheOnDisk(true)
					// 设置图片解码参数。
					.considerExifParams(true)
					// 设置圆角显示
					.displayer(new RoundedBitmapDisplayer(20)).build();
		}

		@Override
		public int getCount() {
			return this.files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when there is one; the views and listeners are reset for the
			// current position on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(itemLayoutId, null);
			}

			final UploadImage image = files.get(position);

			File file = new File(image.getFilePath());
			TextView nameTextView = (TextView) convertView.findViewById(R.id.filename);
			nameTextView.setText(file.getName());
			TextView sizeTextView = (TextView) convertView.findViewById(R.id.filesize);
			// Integer division by 1000, so a 2500-byte file shows as "2K" and a file under 1000
			// bytes shows as "0K".
			sizeTextView.setText(file.length() / 1000 + "K");
			// 图片
			ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			ImageHelper.displayImageWithOptions(image.getFilePath(), imageView, displayOptions);
			TextView hasuploadTextView = (TextView) convertView.findViewById(R.id.hasuploadtv);

			// 是否有已经上传到服务端标识
			if (image.getUploadedUrl() == null) {
				// INVISIBLE rather than GONE keeps the row layout the same whether or not the mark
				// is shown.
				hasuploadTextView.setVisibility(View.INVISIBLE);
			} else {
				hasuploadTextView.setVisibility(View.VISIBLE);
			}

			// 删除
			convertView.findViewById(R.id.delphobtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes from fileList, which works because the adapter holds this same list.
					fileList.remove(image);
					pictureAdapter.notifyDataSetChanged();
				}
			});
			// 预览
			convertView.findViewById(R.id.phopreviewbtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the viewer on the whole list, starting at the tapped position.
					ImageHelper.openUploadedPhotoViewer(mContext, files, position);
				}
			});

			return convertView;
		}

	}

	/**
	 * Adds the captured photo or the picked gallery image to the list; results that are cancelled
	 * or have other request codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == captureRequestCode && resultCode == RESULT_OK) {
			// 拍照
			UploadImage uploadImage = new UploadImage();
			// The camera writes to the path set in openCamera, so that path is added without
			// checking that the file exists.
			uploadImage.filePath = capturedFilePath;
			fileList.add(uploadImage);
			pictureAdapter.notifyDataSetChanged();
		} else if (pickRequestCode == requestCode && resultCode == RESULT_OK) {
			// 从相册选择
			Uri originalUri = data.getData();
			try {
				// A URI without "file:" is looked up in the content resolver for its DATA column,
				// while a file URI uses its path directly.
				if (!originalUri.toString().contains("file:")) {
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);
					try {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// Adds only the first row with a non-blank path and returns; the finally block
					// still closes the cursor.
					while (cursor.moveToNext()) {
						String imagePath = cursor.getString(column_index);
						if (imagePath != null && imagePath.trim().length() > 0) {
							// 最后根据索引值获取图片路径
							UploadImage uploadImage = new UploadImage();
							uploadImage.filePath = cursor.getString(column_index);
							fileList.add(uploadImage);
							pictureAdapter.notifyDataSetChanged();
							return;
						}
					}
					} finally {
						if (cursor != null)
							cursor.close();
					}
				} else {
					try {
						String filePath = originalUri.getPath();
						UploadImage uploadImage = new UploadImage();
						uploadImage.filePath = filePath;
						fileList.add(uploadImage);
						pictureAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						TipsToast.showShortError(mContext, "文件未找到");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				TipsToast.showShortError(mContext, "文件未找到");
			}
		}
	}

	/**
	 * If any image has no uploadedUrl, asks whether to upload it; otherwise, or on "否", it sets
	 * the result from the uploaded images only and notifies observers.
	 */
	@Override
	public void finish() {
		// 统计尚未上传的图片数量
		int count = 0;
		for (UploadImage image : this.fileList) {
			if (image.uploadedUrl == null)
				count++;
		}
		if (count > 0) {
			new AlertDialog.Builder(mContext).setTitle("照片未上传，是否上传？").setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Runs the same click handler as the upload button; the screen stays open, and
					// a successful upload then calls finish() again.
					uploadButton.performClick();
				}
			}).setNeutralButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Copies the launching intent, so the original extras come back with the
					// result beside filePathList, ids and names, which are index-aligned.
					Intent intent = new Intent(getIntent());
					Bundle bundle = new Bundle();
					ArrayList<String> filePathList = new ArrayList<String>();
					ArrayList<String> ids = new ArrayList<String>();
					ArrayList<String> names = new ArrayList<String>();
					List<UploadImage> fm = new ArrayList<>();
					for (UploadImage image : fileList) {
						if (image.uploadedUrl != null) {
							fm.add(image);
							filePathList.add(image.uploadedUrl);
							ids.add(image.id);
							names.add(image.fileName);
						}
					}
					bundle.putStringArrayList("filePathList", filePathList);
					bundle.putStringArrayList("ids", ids);
					bundle.putStringArrayList("names", names);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);

					// Observers get only the uploaded images, and the activity is closed through
					// super.finish() to avoid reopening the dialog.
					uploadObservable.notifyObservers(fm);
					ComFileUploadListActivity.super.finish();
				}
			}).create().show();
		} else {
			Intent intent = new Intent(getIntent());
			Bundle bundle = new Bundle();
			ArrayList<String> filePathList = new ArrayList<String>();
			ArrayList<String> ids = new ArrayList<String>();
			ArrayList<String> names = new ArrayList<String>();
			List<UploadImage> fm = new ArrayList<>();
			for (UploadImage image : fileList) {
				if (image.uploadedUrl != null) {
					fm.add(image);
					filePathList.add(image.uploadedUrl);
					ids.add(image.id);
					names.add(image.fileName);
				}
			}
			bundle.putStringArrayList("filePathList", filePathList);
			bundle.putStringArrayList("ids", ids);
			bundle.putStringArrayList("names", names);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);

			// Here every image has an uploadedUrl, so passing fileList gives observers the same
			// images as fm would.
			uploadObservable.notifyObservers(fileList);
			super.finish();

		}
	}
}

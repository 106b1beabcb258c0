/*
 * Lets the user collect images from a gallery picker or the camera, watermark and upload the
 * pending ones, delete entries, and pass the result back through the static resultObservable.
 * initView reads the intent extras and binds imageList to the adapter. onActivityResult adds
 * picked or captured images, and uploadImages stamps copies and sends them in one request. The
 * reply, in uploadCallback, fills uploadedUrl on pending images in list order and then calls
 * finish. An image counts as pending while uploadedUrl is null, and the limit checks, delete
 * handlers and finish all rely on that rule.
 */
package cn.welravia.common_business.ui.file_upload;

import app.request.AttachmentRequester;
import app.request.RequestSender;

import app.support.ImageDisplayUtil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.wisdom.ApiConfig;

import cn.welravia.wisdom.base.tools.BitmapUtils;
import app.ui.ToastUtil;
import app.ui.DialogUtils2;

import api.ApiRequest;

import app.request3.BaseResponseHandler;

import app.session.UserParams;

import net.rallalin.UploadTask;

import cn.welravia.common_base.net.exception.HttpException;
import cn.welravia.common_base.util.JsonUtil;
import cn.welravia.common_base.util.FileUtil;
import cn.welravia.common_business.R;
import cn.welravia.common_business.base.v6.BaseBusinessActivity;
import cn.welravia.common_business.widgets.view.ExpandImageStyleUpload.UploadImage;
import cn.welravia.common_ui.widgets.view.BaseTitleView;
import cn.welravia.common_ui.widgets.view.PullToRefreshListView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.apache.http.ParseException;
import org.json.JSONObject;

public class FileUploadListActivity extends BaseBusinessActivity {

	/**
	 * hasChanged() always returns true and notifyObservers sets the changed flag, so every
	 * notifyObservers call delivers.
	 */
	public static Observable resultObservable = new Observable() {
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

	/**
	 * 图片列表
	 */
	private List<UploadImage> imageList = new ArrayList<UploadImage>();
	/**
	 * Uploaded images the user removed from the list; finish reports them under "delImage".
	 * Pending images that are removed are not recorded.
	 */
	private List<UploadImage> deletedList = new ArrayList<UploadImage>();
	/**
	 * Keyed by object identity, so two UploadImage objects with equal fields keep separate entries
	 * whatever equals and hashCode do. Holds the path each image had before its first upload
	 * attempt.
	 */
	private Map<UploadImage, String> sourcePaths = new IdentityHashMap<UploadImage, String>();
	/**
	 * Request code that onActivityResult matches to tell a camera result apart from a picker
	 * result.
	 */
	protected static final int REQUEST_CAMERA = 0;
	/**
	 * Built over the same list object as imageList, so images added to or removed from imageList
	 * show up after notifyDataSetChanged.
	 */
	private ImageListAdapter picAdapter;

	private ImageView cameraButton;
	private ImageView uploadButton;
	private ImageView galleryButton;
	private ImageView packageButton;
	private PullToRefreshListView listView;

	// 上传服务器地址
	private String url = ApiConfig.UPLOAD_URL;
	/**
	 * When non-empty, it becomes the second line of the watermark stamped on each upload.
	 */
	private String address;
	// 文件保存的事件或日志编号
	private String eventSeq;
	// 上传的模块
	private String module;
	/**
	 * Also decides which parameter name carries eventSeq and whether deletes go through
	 * worklogService.
	 */
	private String busCode;
	/**
	 * One map reused by every finish call, so observers get the same instance each time with its
	 * two keys overwritten.
	 */
	private Map<String, Object> resultMap = new HashMap<String, Object>();

	// 已经上传的数量 和 待上传的数量
	private int pendingCount;
	/**
	 * Both counts are rebuilt from imageList by countImageStates, so they are only current right
	 * after a call to it.
	 */
	private int uploadedCount;

	// 最多能上传的图片数量
	private Integer maxCount = 0;
	/**
	 * Per-batch cap on pending images. It is also the picker size when maxCount is 0 outside
	 * multiShow.
	 */
	private int maxPerUpload = 9;
	private RequestSender worklogService;
	private boolean isEvent;
	private AttachmentRequester eventService;
	/**
	 * Appears only in the "already uploaded" message shown when multiShow is on and maxCount is 0.
	 */
	private int maxUploadCount = 20;
	/**
	 * Any non-null value makes initView press the camera button as soon as the screen is built.
	 */
	private String autoAction;
	private boolean multiShow;
	/**
	 * Static, so it outlives this activity instance while the process lives. openCamera writes it
	 * and the camera branch of onActivityResult reads it.
	 */
	public static String capturePath;

	private static final int SELECTION_MODE = 2;
	/**
	 * Folder under external storage where the watermarked copies sent to the server are written.
	 */
	public static String tempPicDir = "cn.welravia.wisdom.lorritor.temp.pic";
	/**
	 * Handles the upload reply. It matches returned entries to pending images in list order, and
	 * on success it calls finish, which publishes the result.
	 */
	private BaseResponseHandler uploadCallback = new BaseResponseHandler(this) {
		@Override
		protected void handleOtherStatus(String json) {

			try {
				Map<String, Object> jsonMap = (Map<String, Object>) JsonUtil
						.parseJsonToObject(json);

				String domain = null;

				// If "data" is missing or not a map, nothing is updated, no toast is shown and the
				// screen stays open.
				if (jsonMap.get("data") instanceof Map) {
					Map<String, Object> data = (Map<String, Object>) jsonMap
							.get("data");

					if (data.containsKey("domain")) {
						domain = data.get("domain").toString();
					}

					if (data.containsKey("itemList")) {
						if (data.get("itemList") instanceof List<?>) {
							// Entries are matched to pending images by position. For example, with
							// [A uploaded, B, C] and itemList [x, y], B gets x and C gets y. Extra
							// entries are ignored, and surplus pending images stay pending.
							Iterator<Map<String, ?>> iterator = ((List<Map<String, ?>>) data
									.get("itemList")).iterator();
							for (UploadImage image : imageList) {
								if (image.uploadedUrl == null && iterator.hasNext()) {
									Map<String, ?> fileInfo = iterator.next();
									image.uploadedUrl = fileInfo.get("url").toString();
									image.id = fileInfo.get("id").toString();
									// itemList replies tie the file to eventSeq, while filePaths
									// replies use the path as id and "0" as fileId.
									image.fileId = eventSeq;
									image.domain = domain;
								}
							}
						}
						// finish runs whenever the key exists, even if the value isn't a list. If
						// some images are still pending, finish asks before closing.
						finish();
						ToastUtil.show(FileUploadListActivity.this.context, "上传完毕");
					} else if (data.containsKey("filePaths")) {
						if (data.get("filePaths") instanceof List<?>) {
							Iterator<Object> iterator = ((List<Object>) data
									.get("filePaths")).iterator();
							for (UploadImage image : imageList) {
								if (image.uploadedUrl == null && iterator.hasNext()) {
									image.uploadedUrl = iterator.next().toString();
									image.id = image.uploadedUrl;
									image.fileId = "0";
									image.domain = domain;
								}
							}
						}

						finish();
						ToastUtil.show(FileUploadListActivity.this.context, "上传完毕");
					}
				}
			} catch (ParseException e) {
				ToastUtil.show(FileUploadListActivity.this.context, "文件上传失败！");
			}

		}

		@Override
		public void onError(HttpException e) {
			ToastUtil.show(FileUploadListActivity.this.context, "文件上传失败！");
		}
	};

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {

		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		builder.detectFileUriExposure();

		galleryButton = (ImageView) findViewById(R.id.wj);
		packageButton = (ImageView) findViewById(R.id.imageView6);

		// Must run before the adapter is created below, because the adapter keeps whichever list
		// object imageList holds at that moment.
		if (getIntent().getSerializableExtra("imas") != null) {
			// 传入已有的图片列表
			imageList = (List<UploadImage>) getIntent().getSerializableExtra("imas");
		}

		if (getIntent().getStringExtra("eventSeq") != null) {
			eventSeq = getIntent().getStringExtra("eventSeq");
		}
		if (getIntent().getStringExtra("url") != null) {
			url = getIntent().getStringExtra("url");
		}

		if (getIntent().getStringExtra("count") != null) {
			// A value that is not an integer makes Integer.valueOf throw NumberFormatException
			// here.
			maxCount = Integer.valueOf(getIntent().getStringExtra("count"));
		}
		if (getIntent().getStringExtra("module") != null) {
			module = getIntent().getStringExtra("module");
		}
		if (getIntent().getStringExtra("busCode") != null) {
			busCode = getIntent().getStringExtra("busCode");
			// worklogService exists only when busCode was supplied. That covers the "worklog"
			// delete path, which requires busCode to equal "worklog".
			worklogService = new RequestSender(context);
		}
		if (getIntent().hasExtra("isEvent")) {
			isEvent = getIntent().getBooleanExtra("isEvent", false);
			// Created whenever the extra is present, even when it is false. The delete handler
			// tests eventService for null, not isEvent.
			eventService = new AttachmentRequester(context);
		}
		if (getIntent().hasExtra("multiShow")) {
			multiShow = getIntent().getBooleanExtra("multiShow", false);
		}
		if (getIntent().getStringExtra("auto") != null) {
			autoAction = getIntent().getStringExtra("auto");
		}
		if (getIntent().getStringExtra("address") != null) {
			address = getIntent().getStringExtra("address");
		}

		BaseTitleView bt = (BaseTitleView) findViewById(R.id.titlebar);
		bt.setTitletText("附件上传");
		bt.setRightButtonVisibility(View.GONE);

		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		picAdapter = new ImageListAdapter(this,
										  R.layout.v6_vehiclecollect_picturelist_item,
										  imageList);
		listView.setAdapter(picAdapter);

		// Pull-to-refresh only redraws the rows from imageList; nothing is reloaded.
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {

				picAdapter.notifyDataSetChanged();
				listView.onRefreshComplete();

			}
		});
		findViewById(R.id.wj).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkUploadLimit()) {
					int selectionCount;
					if (multiShow) {
						// Selection size. With multiShow it is the free slots less the pending
						// images. With maxCount 0 it is 9 per batch. Otherwise it is what is left,
						// e.g. 20 - 5 uploaded - 3 pending = 12.
						selectionCount = maxCount - pendingCount;
					} else {
						if (maxCount == 0) {
							// 无限制
							selectionCount = maxPerUpload;
						} else {
							selectionCount = maxCount - uploadedCount - pendingCount;
						}
					}
					// Zero or less means no room is left. For example, maxCount 10 with 6 uploaded
					// and 4 pending gives 0, and the limit message is shown instead of the picker.
					if (selectionCount > 0) {
						PictureSelector.create(FileUploadListActivity.this)
								.openGallery(PictureMimeType.ofImage())
								.maxSelectNum(selectionCount)// 多选张数
								.selectionMode(SELECTION_MODE)// 单选或多选
								.isCamera(true)
								.forResult(PictureConfig.CHOOSE_REQUEST);
					} else {
						ToastUtil.show(context, "最多只能上传" + maxCount + "张图片，当前已上传图片"
								+ uploadedCount + "张,待上传图片" + pendingCount + "张");
					}
				}
			}
		});

		cameraButton = (ImageView) findViewById(R.id.pz);
		findViewById(R.id.pz).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkUploadLimit()) {
					openCamera();
				}
			}
		});
		// Placed after the camera listener is registered so that performClick runs openCamera.
		if (autoAction != null) {
			cameraButton.performClick();
		}

		uploadButton = (ImageView) findViewById(R.id.sc);
		uploadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkUploadLimit()) {
					uploadImages();
				}
			}
		});

		// Must come after galleryButton and packageButton are looked up, since it changes their
		// visibility.
		updateButtonVisibility();
		// 更新按钮显示状态
	}

	/**
	 * Splits imageList by uploadedUrl: null counts as pending, anything else as uploaded. For
	 * example, [uploaded, new, new] gives pending 2 and uploaded 1.
	 */
	private void countImageStates() {
		pendingCount = 0;// 待上传数量
		uploadedCount = 0;// 已上传数量

		for (UploadImage image : imageList) {
			if (image.getUploadedUrl() == null) {
				pendingCount++;
			} else {
				uploadedCount++;
			}
		}
	}

	/**
	 * Outside multiShow, maxCount 0 means no total cap, only a per-batch cap of maxPerUpload pending images. In
	 * multiShow mode maxCount is the number of free slots. Otherwise it is the total, and already
	 * uploaded images count against it.
	 */
	private boolean checkUploadLimit() {
		countImageStates();
		// For example, with maxCount 0 outside multiShow, 10 pending images exceed the batch cap
		// of 9 and are refused, while any number of uploaded images is fine.
		if (maxCount == 0 && !multiShow) {
			if (pendingCount > maxPerUpload) {
				ToastUtil.show(context, "每次最多只能上传" + maxPerUpload + "张照片");
				return false;
			}
			return true;
		}
		if (multiShow) {
			// In multiShow, zero free slots blocks every action, including the upload itself.
			if (maxCount == 0) {
				ToastUtil.show(context,
						"已经上传了" + maxUploadCount + "张图片，请删除后再操作");
				return false;
			}
			if (pendingCount > maxCount) {
				ToastUtil.show(context, "最多只能上传" + maxCount + "张图片，当前待上传图片"
						+ pendingCount + "张");
				return false;
			}
			if (pendingCount > maxPerUpload) {
				ToastUtil.show(context, "每次最多只能上传" + maxPerUpload + "张照片");
				return false;
			}
		} else {
			// For example, maxCount 5 with 5 uploaded blocks picking, shooting and uploading until
			// one is deleted.
			if (uploadedCount >= maxCount) {
				ToastUtil.show(context,
						"已经上传了" + uploadedCount + "张图片，请删除后再操作");
				return false;
			}
			if (pendingCount > maxCount) {
				ToastUtil.show(context, "最多只能上传" + maxCount + "张图片，当前待上传图片"
						+ pendingCount + "张");
				return false;
			}
		}
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.v6_common_pic_upload;
	}

	private void openCamera() {

		// Photos go to a folder named after the package, on external storage, or in internal app
		// storage when the external medium reports MEDIA_REMOVED.
		String dir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + getPackageName() + "/";
		if ((Environment.getExternalStorageState()).equals(Environment.MEDIA_REMOVED)) {
			dir = getFilesDir().getAbsolutePath() + "/"
					+ getPackageName() + "/";
		}
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// Name is the current millis, an underscore, and a random number from 0 to 999, for
		// example 1234_42.JPG, which keeps quick successive shots from sharing a file.
		File f = new File(
				folder,
				Calendar.getInstance().getTimeInMillis()
						+ "_"
						+ String.valueOf((int) (Math.random() * 1000)) + ".JPG");
		capturePath = f.getAbsolutePath();
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * 判断是否存在未上传的图片
	 */
	private boolean hasPendingImage() {
		// Stops at the first image with no uploadedUrl. An empty list gives false.
		for (UploadImage image : imageList) {
			if (image.uploadedUrl == null) {
				return true;
			}
		}
		return false;
	}

	private void uploadImages() {
		final List<File> fileList = new ArrayList<File>();

		// The empty-list check and the no-pending check below show the same message.
		if (imageList.size() == 0) {
			ToastUtil.show(context, "请先设置待上传图片");
			return;
		}

		if (!hasPendingImage()) {
			ToastUtil.show(context, "请先设置待上传图片");
			return;
		}

		for (UploadImage image : imageList) {
			if (image.uploadedUrl != null) {
				continue;
			}
			// The first attempt records the original path. A retry reads the original from here,
			// because filePath is replaced below with the stamped copy and stamping that copy
			// again would add a second watermark.
			if (!sourcePaths.containsKey(image)) {
				sourcePaths.put(image, image.filePath);
			}
			String sourcePath = sourcePaths.get(image);
			File file = new File(sourcePath);
			// Watermark text is the app name followed by the current time in yyyy-MM-dd HH:mm:ss
			// format.
			String time = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
			String name = getResources().getString(R.string.app_name) + " "
					+ time;
			Bitmap bitmap = BitmapUtils.decodeSampledFile(sourcePath,
														  1000);
			Bitmap target = null;
			// A null or empty address gives a one-line watermark; otherwise the address goes on a
			// second line.
			if (address == null || "".equals(address)) {
				target = BitmapUtils.drawWatermark(bitmap, name);
			} else {
				target = BitmapUtils.drawTwoLineWatermark(bitmap, name, address);
			}

			byte[] bytes = BitmapUtils.compressToByteArray(target, 100);

			String tempPath = Environment.getExternalStorageDirectory()
					.getPath() + "/" + tempPicDir;
			// The saved name joins the current millis, the image's index in this batch and the
			// source file name, so images handled in the same millisecond still get distinct
			// files.
			File o = BitmapUtils.saveBytesToFile(bytes, tempPath,
												 System.currentTimeMillis() + "_" + fileList.size() + "_" + file.getName());
			// From now on the row shows the stamped copy, while sourcePaths keeps the original.
			image.filePath = tempPath + "/" + o.getName();
			fileList.add(o);
			// Asks the VM to collect between images, since each pass decodes and watermarks a new
			// bitmap.
			System.gc();
		}

		ApiRequest request = new ApiRequest(url);
		request.addParam("module", module);
		request.addParam("busCode", busCode);
		// Two busCodes send eventSeq as "batchId"; all others send it as "eventSeq".
		if ("sygDaily".equals(busCode)) {
			request.addParam("batchId", eventSeq);
		} else if ("safeCheckDetail".equals(busCode)) {
			request.addParam("batchId", eventSeq);
		} else {
			request.addParam("eventSeq", eventSeq);
		}
		request.addParam("files", (Object) fileList);

		UserParams.putUserInfo(request, context);

		// 上传照片逻辑--
		UploadTask loadTask = new UploadTask(this, request, uploadCallback);
		// Runs the upload on AsyncTask's shared thread pool rather than its default serial
		// executor. The reply arrives in uploadCallback.
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PictureConfig.CHOOSE_REQUEST) {
			if (resultCode == RESULT_OK) {
				// Every selected path becomes a new pending image with no uploadedUrl, appended
				// after the existing ones.
				List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
				List<String> pics = new ArrayList<String>();
				for (LocalMedia media : selectList) {
					pics.add(media.getPath());
				}
				if (pics.size() > 0) {
					for (String picture : pics) {
						UploadImage image = new UploadImage();
						image.filePath = picture;
						imageList.add(image);
						picAdapter.notifyDataSetChanged();
					}
				}
			}
		} else {
			// A cancelled capture (resultCode other than RESULT_OK) adds nothing, so no row points
			// at the file that was never written.
			if (requestCode == REQUEST_CAMERA) {// 拍照结果回调
				if (resultCode == RESULT_OK) {
					UploadImage image = new UploadImage();
					// 相机的路径
					image.filePath = capturePath;
					imageList.add(image);
					picAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Renders each image as a row with a thumbnail, name, size and uploaded marker, and offers
	 * delete and preview buttons.
	 */
	private class ImageListAdapter extends BaseAdapter {

		private List<UploadImage> items;

		private Context context;
		private int itemLayoutId;
		private DisplayImageOptions imageOptions;

		public ImageListAdapter(Context context, int itemLayoutId,
								List<UploadImage> items) {
			this.context = context;
			this.items = items;
			this.itemLayoutId = itemLayoutId;
			// The same placeholder image is shown while loading, for an empty URI and on failure,
			// and thumbnails get rounded corners.
			imageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.v6_app_loading_fail)
					.showImageForEmptyUri(R.drawable.v6_app_loading_fail)
					.showImageOnFail(R.drawable.v6_app_loading_fail)
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(
							true).displayer(new RoundedBitmapDisplayer(20))

					.build();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				// Rows are inflated only when no recycled view is offered. Every view and listener
				// is then bound again for this position.
				convertView = inflater.inflate(itemLayoutId, null);
			}

			final UploadImage image = items.get(position);

			ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			TextView fileNameTextView = (TextView) convertView.findViewById(R.id.filename);
			TextView fileSizeTextView = (TextView) convertView.findViewById(R.id.filesize);
			// A local path wins even after upload, since uploadImages sets filePath to the stamped
			// copy. Only images without a path, such as ones passed in through "imas", load from
			// domain plus uploadedUrl.
			if (image.getFilePath() != null) {
				File file = new File(image.getFilePath());
				fileNameTextView.setText(file.getName());
				// Size is shown in units of 1000 bytes, rounded down: for example 2500 bytes shows
				// "2K".
				fileSizeTextView.setText(file.length() / 1000L + "K");

				ImageDisplayUtil.displayImageWithOptions(image.getFilePath(),
														 imageView, imageOptions);
			} else {
				ImageDisplayUtil.displayImageWithOptions(FileUtil.fixImageUrl(image.domain
																					  + image.uploadedUrl, false),
														 imageView, imageOptions);// 远程图片
				fileNameTextView.setText(image.getFileName());
				fileSizeTextView.setVisibility(View.INVISIBLE);
			}

			TextView uploadedTextView = (TextView) convertView
					.findViewById(R.id.hasuploadtv);

			if (image.getUploadedUrl() == null) {
				uploadedTextView.setVisibility(View.INVISIBLE);
			} else {
				uploadedTextView.setVisibility(View.VISIBLE);
			}

			convertView.findViewById(R.id.delphobtn).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DialogUtils2.showConfirmDialog(FileUploadListActivity.this.context,
									"提示",
									"您确定删除该文件吗？",
									"是",
									"否",
									new DialogUtils2.IndexClickListener() {
										@Override
										public void onSelect(DialogInterface dialog, int which) {
											// Images with no local path are deleted on the server
											// first for "worklog" or when eventService exists. The
											// row is removed only when the reply's data.resultCode
											// is 0.
											if ("worklog".equals(busCode) && image.filePath == null) {
												Map<String, String> params = new HashMap<>();
												params.put("id", image.id);
												worklogService.submitFifth(params, new BaseResponseHandler(FileUploadListActivity.this.context) {
													@Override
													protected void handleOtherStatus(String json) {
														try {
															JSONObject jsonMap = new JSONObject(json);
															JSONObject data = jsonMap.getJSONObject("data");
															if (data.getInt("resultCode") == 0) {
																imageList.remove(image);
																if (image.getUploadedUrl() != null) {
																	deletedList.add(image);
																}
																picAdapter.notifyDataSetChanged();
															} else {
																ToastUtil.showError(FileUploadListActivity.this.context, "删除失败");
															}
														} catch (Exception e) {
															e.printStackTrace();
															ToastUtil.showError(FileUploadListActivity.this.context, "删除失败");
														}
													}
												});
											} else if (eventService != null && image.filePath == null) {
												eventService.sendEp(image.id, new BaseResponseHandler(FileUploadListActivity.this.context) {
													@Override
													protected void handleOtherStatus(String json) {
														try {
															JSONObject jsonMap = new JSONObject(json);
															JSONObject data = jsonMap.getJSONObject("data");
															if (data.getInt("resultCode") == 0) {
																imageList.remove(image);
																if (image.getUploadedUrl() != null) {
																	deletedList.add(image);
																}
																picAdapter.notifyDataSetChanged();
															} else {
																ToastUtil.showError(FileUploadListActivity.this.context, "删除失败");
															}
														} catch (Exception e) {
															e.printStackTrace();
															ToastUtil.showError(FileUploadListActivity.this.context, "删除失败");
														}
													}
												});
											} else {
												// Local removal needs no request. In multiShow,
												// removing an uploaded image returns its slot by
												// raising maxCount.
												imageList.remove(image);
												if (image.getUploadedUrl() != null) {
													deletedList.add(image);
													if (multiShow) {
														maxCount++;
													}
												}
												picAdapter.notifyDataSetChanged();
											}
										}
									},
									new DialogUtils2.IndexClickListener() {
										@Override
										public void onSelect(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}
							);
						}
					});

			convertView.findViewById(R.id.phopreviewbtn).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens the preview over the whole row list, starting at the tapped
							// position.
							ImageDisplayUtil.openUploadedPhotos(FileUploadListActivity.this.context,
																items,
																position);
						}
					});

			return convertView;
		}

	}

	/**
	 * Every close, including the one from uploadCallback, passes through here so that observers
	 * receive the result map before the screen goes away.
	 */
	@Override
	public void finish() {
		int count = 0;
		for (UploadImage image : imageList) {
			if (image.uploadedUrl == null) {
				count++;
			}
		}

		// With pending images left, the user either uploads them, which ends by calling finish
		// again, or leaves and reports only the uploaded ones.
		if (count > 0) {
			new AlertDialog.Builder(context).setTitle("照片未上传，是否上传？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Goes through checkUploadLimit, so a refused batch leaves the screen
							// open.
							uploadButton.performClick();
						}
					}
					).setNeutralButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent data = new Intent(getIntent());
					Bundle bundle = new Bundle();
					List<String> array = new ArrayList<String>();
					List<UploadImage> upImage = new ArrayList<UploadImage>();
					for (UploadImage image : imageList) {
						if (image.uploadedUrl != null) {
							upImage.add(image);
						}
					}
					resultMap.put("upImage", upImage);
					resultMap.put("delImage", deletedList);
					resultObservable.notifyObservers(resultMap);
					FileUploadListActivity.super.finish();
				}
			}
					).create().show();
		} else {
			// With no pending images, the whole list counts as uploaded and is reported as is.
			resultMap.put("upImage", imageList);
			resultMap.put("delImage", deletedList);
			resultObservable.notifyObservers(resultMap);
			super.finish();
		}
	}

	/**
	 * For one specific package name, the gallery button is hidden and the other button is shown.
	 * Any other package hides that other button instead.
	 */
	private void updateButtonVisibility() {
		String packageName = context.getPackageName();
		if ("cn.welravia.wisdom.lorritor.xs".equals(packageName)) {
			galleryButton.setVisibility(View.GONE);
			packageButton.setVisibility(View.VISIBLE);
		} else {
			packageButton.setVisibility(View.GONE);
		}
	}
}

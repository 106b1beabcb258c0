/*
 * Collects a vehicle violation report: plate, address, description and photos, then submits it as
 * one HTTP request. The left footer button launches the system camera to write a timestamped JPG;
 * when it returns successfully the path is added to PictureUploadListActivity's static
 * selectedImages and that screen is opened. The right footer button validates the form, adds every
 * selected image that already has an uploaded URL along with its pixel size, and sends everything
 * through an UploadTask. A successful reply clears the shared image state and the text inputs so
 * the next report starts empty.
 */
package cn.welravia.wisdom.lorritor.module.vehicle.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import app.config.ApiUrls;
import net.RequestError;
import app.http.HttpRequest;
import app.store2.DatabaseManager;
import app.store2.WzgsDao;

import callback2.ErrorToaster;
import callback2.UploadTask;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.PictureUploadListActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.ListFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandFile;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageUpload;
import cn.welravia.wisdom.lorritor.common.widget.ExpandLocalText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandTwoSpinner;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class VehicleCollect extends BaseActivity {

	// 标题栏
	private BaseTitleView titleBar;

	// 底部栏
	private ListFooterView footerBar;

	// 车牌省市
	private ExpandTwoSpinner plateSpinner;

	// 车牌号码
	private ExpandEditText vehicleNoInput;

	// 违章描述
	private ExpandEditText violationDescInput;

	// 拍照文件
	private ExpandFile captureFile;

	// 拍照人姓名
	private ExpandEditText captureNameInput;

	// 违章地址
	private ExpandLocalText addressInput;

	/**
	 * Opens a pick list of preset violation descriptions.
	 */
	private ImageButton descButton;

	// 省份
	private List<String> provinces = new ArrayList<String>();

	// 地市
	private List<String> cities = new ArrayList<String>();

	// 相机拍摄照片的存储路径
	private static String capturePath;
	/**
	 * Matched in onActivityResult to recognise the camera's reply.
	 */
	public static final int REQUEST_CODE_CAPTURE = 0;

	/**
	 * No data is loaded up front; all setup happens in initViews.
	 */
	@Override
	protected void initData() {

	}

	@Override
	protected void initViews() {

		// 标题栏
		titleBar = (BaseTitleView) this.findViewById(R.id.titlebar);
		titleBar.setTitletText("车辆违章");
		titleBar.setRightButtonVisibility(View.GONE);

		// 底部栏
		footerBar = (ListFooterView) this.findViewById(R.id.footerbar);

		// 拍摄上传按钮
		footerBar.setLeftButtonImage(R.drawable.clwz_capature);
		footerBar.setLeftButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// 使用系统相机拍摄
				String path = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/" + getPackageName() + "/";
				// 读取外部存储,有些手机没有sdcard
				String state = Environment.getExternalStorageState();
				// Only the MEDIA_REMOVED state falls back to the app's internal files directory;
				// every other state keeps the external path.
				if (state.equals(Environment.MEDIA_REMOVED)) {
					// 没有sdcard
					path = getFilesDir().getAbsolutePath()
							+ "/" + getPackageName() + "/";
				}
				File baseFile = new File(path);
				if (!baseFile.exists()) {
					// The directory is created on demand so the camera can write into it.
					baseFile.mkdirs();
				}
				// 根据当前时间生成图片的名称
				File captureFile = new File(baseFile, Calendar.getInstance()
						.getTimeInMillis()
						+ "_"
						+ (int) (Math.random() * 1000)
						+ ".JPG");
				// Stored in a static field because onActivityResult needs the path, and the camera
				// writes to EXTRA_OUTPUT instead of returning the image.
				capturePath = captureFile.getAbsolutePath();
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(captureFile));
				startActivityForResult(intent, REQUEST_CODE_CAPTURE);
			}
		});

		// 提交按钮
		footerBar.setRightButtonImage(R.drawable.clwz_submit);
		footerBar.setRightButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 提交
				HttpRequest request = new HttpRequest(ApiUrls.vehicleViolationUrl);

				// 设置项目基本信息
				RequestHelper.addCommonParams(request, context);

				// Plates shorter than 5 characters, such as "1234", are rejected before anything
				// else is checked.
				if (vehicleNoInput.getValue().length() < 5) {
					DialogToastUtil.showToast(context, "请输入合法的车牌号");
					return;
				}
				String str = vehicleNoInput.getValue().toUpperCase(); // 转换为大写
				// The plate is province plus city plus the upper-cased input, so "ab123" with the
				// default selections becomes "闽BAB123".
				request.setParam("vehicleNo",
						plateSpinner.getValueForFirst()
								+ plateSpinner.getValueForSecond() + str);

				// An address that is only whitespace is rejected.
				if (addressInput.getValue().toString().trim().length() == 0) {
					DialogToastUtil.showToast(context, "请输入合法的违章地址");
					return;
				}

				request.setParam("acqAddr", addressInput.getValue().toString());

				// 图片
				int fileNum = 0;
				for (ExpandImageUpload.UploadInfo info : PictureUploadListActivity.selectedImages) {
					// Images without an uploaded URL are skipped and are not counted toward
					// fileNum.
					if (info.getUploadedUrl() == null) {
						continue;
					}

					File file = new File(info.getFilePath());
					BitmapFactory.Options options = new BitmapFactory.Options();
					// With inJustDecodeBounds set, only the image dimensions are read into options
					// and no bitmap is built.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(info.getFilePath(), options);
					fileNum++;
					// Each counted image sets four parameters: URL, file name, width and height.
					request.setParam("filePaths", info.getUploadedUrl());
					request.setParam("fileNames", file.getName());
					request.setParam("imgWidths", options.outWidth + "");
					request.setParam("imgHeights", options.outHeight + "");
				}

				// At least one uploaded image is required.
				if (fileNum == 0) {
					DialogToastUtil.showToast(context, "请上传违章照片");
					return;
				}

				request.setParam("violationDesc",
						violationDescInput.getValue().toString());

				UploadTask task = new UploadTask(request, new ErrorToaster(
						context) {
					@Override
					public void onSuccess(String jsonResult) {
						super.onSuccess(jsonResult);
						DialogToastUtil.dismissProgress();
						Map<String, Object> obj = JsonUtil
								.toLinkedHashMap(jsonResult);
						Object resultCode = obj.get("resultCode");
						// resultCode is compared with the string "0", so only a string value of
						// "0" counts as success.
						if ("0".equals(resultCode)) {
							DialogToastUtil.showToast(context, "提交成功");

							// Clearing the static picture state keeps old photos out of the next
							// report.
							PictureUploadListActivity.selectedImages.clear();
							PictureUploadListActivity.capturedFilePath = null;
							PictureUploadListActivity.savedPath = null;

							vehicleNoInput.setValue("");
							addressInput.setValue("");
							violationDescInput.setValue("");

						} else {
							DialogToastUtil.showToast(context, "提交失败");
						}
					}

					@Override
					public void onError(RequestError error) {
						super.onError(error);
						DialogToastUtil.dismissProgress();
						DialogToastUtil.showToast(context, "提交失败");
					}
				});

				// The progress dialog opens before the task starts; both onSuccess and onError
				// dismiss it.
				DialogToastUtil.showProgress(context, "正在提交");
				task.start();
			}
		});

		// 车牌省市，第一项为省份，第二项为地市
		plateSpinner = (ExpandTwoSpinner) this.findViewById(R.id.spinner);

		String[] proList = getResources().getStringArray(R.array.array_procice);
		for (String p : proList) {
			provinces.add(p);
		}

		String[] cityList = getResources().getStringArray(R.array.array_city);
		for (String c : cityList) {
			cities.add(c);
		}

		// The first spinner defaults to "闽" and the second to "B".
		plateSpinner.setFirstItems(provinces, "闽");
		plateSpinner.setSecondItems(cities, "B");

		// 车牌号码
		vehicleNoInput = (ExpandEditText) this.findViewById(R.id.vehicleNo);

		// 违章描述
		violationDescInput = (ExpandEditText) this
				.findViewById(R.id.projectAddress);

		// 拍照文件
		captureFile = (ExpandFile) this.findViewById(R.id.capcount);

		// 拍照人
		captureNameInput = (ExpandEditText) this.findViewById(R.id.capname);

		// The capturer's name comes from the stored userName and cannot be edited.
		String userName = AppContextUtil.getValue(
				context.getApplicationContext(), "userName");

		captureNameInput.setValue(userName);
		captureNameInput.setEditable(false);

		// 违章地址
		addressInput = (ExpandLocalText) this.findViewById(R.id.addr);

		// 违章描述
		descButton = (ImageButton) this.findViewById(R.id.clwz_des);
		descButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);

				final List<String> items = ((WzgsDao) DatabaseManager
						.getInstance(context).getTable("WzgsTable")).listItems();

				// Four fixed descriptions are appended after the entries read from the WzgsTable.
				items.add("违规停放车辆");
				items.add("堵塞消防通道");
				items.add("占用人行道");
				items.add("当天二次（多次）违规停放");
				
				builder.setItems(items.toArray(new String[items.size()]),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// which indexes the same items list that built the dialog, so the
								// chosen text is copied into the description field.
								violationDescInput.setValue(items.get(which));
								dialog.dismiss();
							}
						});
				builder.create().show();
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK for the capture request adds nothing.
		if (requestCode == REQUEST_CODE_CAPTURE) {
			// 获得从相机返回的数据
			if (resultCode == RESULT_OK) {
				// 传递文件路径
				// 跳转到图片处理界面
				Intent intent = new Intent(this, PictureUploadListActivity.class);
				ExpandImageUpload.UploadInfo info = new ExpandImageUpload.UploadInfo();
				info.setFilePath(capturePath);
				// The captured path goes into the shared static list before the picture screen
				// opens, so that screen sees it on start.
				PictureUploadListActivity.selectedImages.add(info);

				startActivity(intent);
			}
		}	
	}

	@Override
	protected int getLayoutId() {
		return R.layout.vehicledetail;
	}

}

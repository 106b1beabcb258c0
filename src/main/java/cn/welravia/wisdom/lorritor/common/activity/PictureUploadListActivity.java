/*
 * Lets the user gather images from the gallery or the camera into a shared list shown in a grid,
 * upload the not-yet-uploaded ones in one multipart request, and hand the resulting server paths
 * back to the caller. The pick and capture buttons start other activities, and onActivityResult
 * appends an UploadInfo to the static selectedImages list behind the adapter. Submit re-encodes
 * the pending files into the cache, posts them from an AsyncTask while a progress dialog shows
 * byte counts, then stores the returned paths on those items in order and calls finish. The
 * overridden finish asks about anything still pending, or puts the uploaded paths in the result
 * intent and notifies uploadObservable.
 */
package cn.welravia.wisdom.lorritor.common.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.ApiUrls;
import app.dialog.TipsToast;
import app.http.HttpRequest;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.BitmapUtils;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageUpload;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageUpload.UploadInfo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.apache.http.ParseException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;

public class PictureUploadListActivity extends BaseActivity {

	/**
	 * Request codes that let onActivityResult tell a camera result from a gallery pick.
	 */
	protected static final int requestCapture = 0;
	protected static final int requestPick = 1;
	/**
	 * Set just before the camera is launched and read back when it returns. It is static and is
	 * also written to the saved instance state so the path survives the activity being recreated.
	 */
	public static String capturedFilePath;
	public static String savedPath;
	/**
	 * hasChanged always returns true, so notifyObservers reaches observers without the protected
	 * setChanged call. finish passes them the list of uploaded items.
	 */
	public static Observable uploadObservable = new Observable() {
		@Override
		public boolean hasChanged() {
			return true;
		};
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("capturedFilePath", capturedFilePath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The bundle value is used only when the static field is null, for example after the
		// process was recreated; an in-memory path takes priority.
		if (capturedFilePath == null) {
			capturedFilePath = savedInstanceState.getString("capturedFilePath");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
		// The camera wrote its image to the file passed as EXTRA_OUTPUT, so the path recorded
		// before launch is used and the returned intent is not read.
		if (requestCode == requestCapture && resultCode == RESULT_OK) {
			String savedPath = capturedFilePath;
			UploadInfo s = new UploadInfo();
			s.filePath = savedPath;
			selectedImages.add(s);
			imageAdapter.notifyDataSetChanged();

		} else if (requestPick == requestCode && resultCode == RESULT_OK) {
			Uri uri = imageReturnIntent.getData();
			System.out.println("图片地址："+uri.toString());
			try {

				// Content URIs are resolved to a file path through the MediaStore DATA column.
				// Only the first non-blank path is added, and the loop then breaks. If no row has
				// a path, nothing is added and no message is shown.
				if (!uri.toString().contains("file:")) {
					String[] projection = new String[] { MediaStore.Images.Media.DATA };
					// managedQuery ties the cursor's lifecycle to this activity, so it is not
					// closed here.
					Cursor cursor = managedQuery(uri, projection, null, null, null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					System.out.println("文件物理Id："+column_index);
					while (cursor.moveToNext()) {
						String filePath = cursor.getString(column_index);
						System.out.println("文件物理路径："+filePath);
						if (filePath != null && filePath.trim().length() > 0) {

							UploadInfo s = new UploadInfo();
							s.filePath = cursor.getString(column_index);
							selectedImages.add(s);
							imageAdapter.notifyDataSetChanged();
							break;
						}
					}


				} else {
					// file: URI, strip the scheme prefix to get the path
					try {
						String filePath = uri.getPath();
						System.out.println(filePath);
						UploadInfo s = new UploadInfo();
						s.filePath = filePath;
						selectedImages.add(s);
						imageAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
						TipsToast.showShortError(context, "文件未找到");
					}
				}

			} catch (Exception e) {
				// A failed query or a missing DATA column ends up here and shows the
				// file-not-found toast.
				e.printStackTrace();
				TipsToast.showShortError(context, "文件未找到");
			}
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.vehiclecollect_picturelist;
	}

	@Override
	protected void initViews() {
		// Images passed in under "imas" are used only when the static list is empty, so a list
		// already held in memory wins. The assignment replaces the list reference before the
		// adapter is built on it.
		if (getIntent().getSerializableExtra("imas") != null && selectedImages.size() == 0) {
			selectedImages = (List<UploadInfo>) getIntent().getSerializableExtra("imas");
		}
		// The "filePath" extra overrides the module name sent with the upload, which is "common"
		// by default.
		if (getIntent().getStringExtra("filePath") != null) {
			moduleName = getIntent().getStringExtra(
					"filePath");
		}

		((BaseTitleView) findViewById(R.id.titlebar)).setRightButtonVisibility(View.GONE);
		progressDialog = new ProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOwnerActivity(this);
		// Cancelling the dialog cancels the upload task, which leads to onCancelled aborting the
		// HTTP request.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (uploadTask != null) {
					uploadTask.cancel(true);
				}
			}
		});

		imageGrid = (GridView) findViewById(R.id.gridView1);

		if (imageAdapter == null) {
			// The adapter wraps selectedImages directly, so every change to that list needs
			// notifyDataSetChanged. Resource id 0 is never used because getView inflates its own
			// layout.
			imageAdapter = new ArrayAdapter<ExpandImageUpload.UploadInfo>(this, 0, selectedImages) {

				@Override
				public View getView(final int position, View convertView, ViewGroup parent) {
					if (convertView == null) {
						convertView = getLayoutInflater().inflate(R.layout.vehiclecollect_picturelist_item, null);
					}
					// Size uses integer division by 1000, so 2,500,000 bytes shows as "2500K".
					File f = new File(getItem(position).getFilePath());
					((TextView) convertView.findViewById(R.id.filename)).setText(f.getName());
					((TextView) convertView.findViewById(R.id.filesize)).setText((f.length() / 1000) + "K");
					((ImageView) convertView.findViewById(R.id.imageView1))
										.setImageBitmap(BitmapUtils.decodeSampledFile(getItem(position).getFilePath(), 120));
					// The "uploaded" label is shown only once the item has an uploadedUrl.
					TextView hastv = ((TextView) convertView.findViewById(R.id.hasuploadtv));
					if (getItem(position).getUploadedUrl() == null) {
						hastv.setVisibility(View.INVISIBLE);
					} else {
						hastv.setVisibility(View.VISIBLE);
					}
					convertView.findViewById(R.id.delphobtn).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Removes by item equality using the position captured when the row
							// was bound.
							selectedImages.remove(getItem(position));
							imageAdapter.notifyDataSetChanged();
						}
					});
					convertView.findViewById(R.id.phopreviewbtn).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The dialog and its view are built once and reused. Each tap decodes
							// the chosen file again at size 1000 and swaps in that bitmap.
							if (previewDialog == null) {
								previewDialog = new Dialog(PictureUploadListActivity.this, R.style.Theme_dialog);
								previewView = getLayoutInflater().inflate(R.layout.img_dialog_layout, null);
								((Button) previewView.findViewById(R.id.lys))
										.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {

												previewDialog.dismiss();
											}
										});
								previewDialog.setContentView(previewView);
							}
							ImageView iv = ((ImageView) previewView.findViewById(R.id.tmpImg));
							// These calls request a garbage collection before and after the large
							// decode, to free memory around it.
							System.gc();
							Bitmap bitmap = BitmapUtils.decodeSampledFile(getItem(position).getFilePath(),1000);
							System.gc();
							iv.setImageBitmap(bitmap);

							previewDialog.show();
						}

					});

					return convertView;
				}

			};
		}
		imageGrid.setAdapter(imageAdapter);

		findViewById(R.id.wj).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

				startActivityForResult(photoPickerIntent, requestPick);
			}
		});

		findViewById(R.id.pz).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Captures go to a folder named after the package on external storage. The
				// internal files directory is used only when external media is reported as
				// removed.
				String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getPackageName() + "/";
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
					dir = getFilesDir().getAbsolutePath() + "/" + getPackageName() + "/";
				}
				File mediaStorageDir = new File(dir);
				if (!mediaStorageDir.exists()) {
					mediaStorageDir.mkdirs();
				}
				// Create a media file name
				Calendar c = Calendar.getInstance();

				// The name is the current millis, an underscore, a random 0–999 value and .JPG,
				// for example 1234567890123_42.JPG.
				File mediaFile = new File(mediaStorageDir, c.getTimeInMillis() + "_"
						+ String.valueOf((int) (Math.random() * 1000)) + ".JPG");

				// The camera returns only a status, so the target path must be recorded here
				// before launching.
				capturedFilePath = mediaFile.getAbsolutePath();

				Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mediaFile));
				startActivityForResult(cameraIntent, requestCapture);
			}
		});

		submitButton = (ImageView) findViewById(R.id.sc);
		submitButton.setOnClickListener(new View.OnClickListener() {

			// Total bytes to send. The AsyncTask below reads it to compute the progress
			// percentage.
			long totalSize;

			@Override
			public void onClick(View view) {
				if (uploadUrl == null || uploadUrl.trim().length() == 0) {
					DialogToastUtil.showToast(context, "图片上传地址非法");
					return;
				}

				if (selectedImages.size() == 0) {
					DialogToastUtil.showToast(context, "请先拍照");
					return;
				}
				progressDialog.setMessage("准备上传");

				progressDialog.show();
				totalSize = 0;
				// Only items without an uploadedUrl are sent. Each one is re-encoded at quality 90
				// into a copy in the cache directory, which its filePath then points at, so
				// totalSize matches the bytes actually uploaded and the original is left alone.
				for (UploadInfo phoinfo : selectedImages) {
					if (phoinfo.uploadedUrl != null) {
						continue;
					}
					File f = new File(phoinfo.filePath);
					// Recompress the image into the cache and add up the size that will be uploaded
					Bitmap bitmap = BitmapUtils.decodeSampledFile(phoinfo.filePath,1000);
					byte[] bbs = BitmapUtils.compressToBytes(bitmap, 90);
					// The list index prefix keeps same-named files from different folders from
					// overwriting each other in the cache.
					File nf = BitmapUtils.saveBytesToFile(bbs, getCacheDir().getAbsolutePath(),
							selectedImages.indexOf(phoinfo) + "_" + f.getName());
					phoinfo.filePath = nf.getAbsolutePath();
					System.gc();
					totalSize += nf.length();
				}
				// If every item already has an uploadedUrl, nothing is sent; the dialog closes and
				// the screen stays open.
				if (totalSize == 0) {
					progressDialog.dismiss();
					return;
				}
				uploadTask = new AsyncTask() {

					// Counts written file bytes across all parts of the request.
					long uploadedBytes;

					private HttpRequest uploader = new HttpRequest(uploadUrl);

					@Override
					protected Object doInBackground(Object... params) {

						// The request is initialised before the module parameter is added.
						RequestHelper.initRequest(uploader, context);
						uploader.setParam("module", moduleName);
						MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
						// Every pending file is added under the same part name "files", in list
						// order. The response paths are later matched to items in this same order.
						for (UploadInfo l : selectedImages) {
							if (l.uploadedUrl != null) {
								continue;
							}
							entity.addPart("files", new FileBody(new File(l.filePath)) {
								@Override
								public void writeTo(OutputStream out) throws IOException {
									// count written bytes to report upload progress
									super.writeTo(new FilterOutputStream(out) {
										@Override
										public void write(byte[] buffer, int offset, int length) throws IOException {
											super.write(buffer, offset, length);
											// Progress is published after each buffer the
											// multipart writer sends.
											uploadedBytes += length;
											publishProgress();
										}
									});
								}
							});

						}
						String result = null;
						// Any exception leaves the result null, which onPostExecute reports as a
						// failed upload.
						try {
							result = uploader.postEntity(entity);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return result;
					}

					@Override
					protected void onCancelled() {
						super.onCancelled();
						// Aborting stops the HTTP request that is still running in doInBackground.
						uploader.abort();
						progressDialog.dismiss();
					};

					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
						// 上传完毕 或发生错误

						progressDialog.dismiss();
						if (result != null) {
							try {
								// Expects a JSON object whose "data" map holds an optional
								// "domain" and a "filePaths" list.
								Map m = (Map) JsonUtil.fromJsonAuto((String) result);
								if (m.containsKey("data") && m.get("data") instanceof Map) {
									m = (Map) m.get("data");
									if (m.containsKey("domain")) {
										domain = m.get("domain").toString();
									}
									if (m.containsKey("filePaths") && m.get("filePaths") instanceof List) {
										Iterator obs = ((List) m.get("filePaths")).iterator();
										// Paths are given out in order to the items that are still
										// pending. If there are fewer paths than items, the rest
										// keep a null uploadedUrl but still get the domain.
										for (UploadInfo l : selectedImages) {
											if (l.uploadedUrl != null) {
												continue;
											}
											if (obs.hasNext()) {
												l.uploadedUrl = obs.next().toString();
											}
											l.setDomain(domain);
										}

										// The overridden finish builds the result and asks about
										// any item that is still pending.
										finish();

										// 上传完毕

										DialogToastUtil.showToast(context, "上传完毕");
										return;
									}
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
							// Reached when the response has no "data" map or no "filePaths" list.
							DialogToastUtil.showToast(context, "上传失败");

							return;
						}
						DialogToastUtil.showToast(context, "上传失败");

					}

					@Override
					protected void onProgressUpdate(Object... values) {
						super.onProgressUpdate(values);
						// Integer math: 150,000 of 600,000 bytes gives 25. The value is capped at
						// 99 because every byte can be sent before the server has replied.
						long percent = (100 * uploadedBytes / totalSize);
						if (percent >= 100) {
							percent = 99;
						}
						progressDialog.setMessage("已上传：" + percent + "%");
					}
				};
				uploadTask.execute();
			}
		});
	}

	ProgressDialog progressDialog;
	AsyncTask uploadTask;
	String uploadUrl = ApiUrls.FILE_UPLOAD;
	private GridView imageGrid;

	// 选择的图片记录，用于显示
	public static List<UploadInfo> selectedImages = new ArrayList();
	// Adapter showing the selected images
	private ArrayAdapter<ExpandImageUpload.UploadInfo> imageAdapter;

	private Dialog previewDialog;
	private View previewView;
	/**
	 * Domain from the last successful response, copied onto each item that was pending.
	 */
	String domain;

	@Override
	protected void afterInit() {

	}

	private Handler handler = new Handler();
	String moduleName = "common";

	// 提交 OK
	private ImageView submitButton;

	@Override
	public void finish() {
		// Counts items without an uploadedUrl to decide whether to prompt.
		int counter = 0;
		for (UploadInfo u : selectedImages) {
			if (u.uploadedUrl == null) {
				counter++;
			}
		}

		if (counter > 0) {
			new AlertDialog.Builder(context).setTitle("照片未上传，是否上传？").setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// "Yes" restarts the upload; on success onPostExecute calls finish again.
						submitButton.performClick();
					}
				}).setNeutralButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Copies the launching intent so its extras go back along with
						// filePathList, which holds only uploaded paths.
						Intent it = new Intent(getIntent());
						Bundle bundle = new Bundle();
						ArrayList<String> filepathList = new ArrayList();
						List<UploadInfo> list = new ArrayList<UploadInfo>();
						for (UploadInfo s : selectedImages) {
							if (s.uploadedUrl != null) {
								list.add(s);
								filepathList.add(s.uploadedUrl);
							}
						}
						bundle.putStringArrayList("filePathList", filepathList);
						it.putExtras(bundle);
						setResult(RESULT_OK, it);
						uploadObservable.notifyObservers(list);

						// Calls the base finish directly so this override does not prompt again.
						PictureUploadListActivity.super.finish();
					}
				}).create().show();

		} else {
			// Nothing is pending, so the result is returned right away, the same way as the "No"
			// choice.
			Intent it = new Intent(getIntent());
			Bundle bundle = new Bundle();
			ArrayList<String> filepathList = new ArrayList();
			List<UploadInfo> list = new ArrayList<UploadInfo>();
			for (UploadInfo s : selectedImages) {
				if (s.uploadedUrl != null) {
					list.add(s);
					filepathList.add(s.uploadedUrl);
				}
			}
			bundle.putStringArrayList("filePathList", filepathList);
			it.putExtras(bundle);
			setResult(RESULT_OK, it);
			uploadObservable.notifyObservers(list);

			super.finish();
		}

	}

}

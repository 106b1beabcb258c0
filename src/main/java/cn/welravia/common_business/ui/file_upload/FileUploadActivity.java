/*
 * Lets the user collect images in a grid, then watermarks, compresses and uploads them as one
 * multipart POST to a URL passed in the launching intent, and hands the server's JSON back to the
 * caller through setResult. initView reads the "imas", "url" and "count" extras and binds an
 * adapter to the shared images list. The grid's trailing add cell opens one of two pickers, and
 * onActivityResult turns the picked paths into entities through addImages. The upload button runs
 * uploadImages, which writes prepared copies into tempPicDir, records them in preparedPaths so a
 * retry reuses them, and posts them with a listener that shows progress, errors or the final
 * result.
 */
package cn.welravia.common_business.ui.file_upload;

import net.jalrenix.ListMultipartParams;
import net.jalrenix.RequestUtils;

import cn.welravia.common_base.base.BaseActivity;
import cn.welravia.common_base.util.ErrorMessageMapper;
import cn.welravia.common_business.R;
import cn.welravia.common_business.data.bean.ImageEntity;
import app.config2.AppConstants;
import app.request2.RequestSender;
import app.support.ImageDisplayUtil;
import cn.welravia.wisdom.base.tools.BitmapUtils;
import app.ui.DialogUtils2;
import app.ui.ToastUtil;

import dialog.MessageDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.manager.RequestManager;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 文件上传
 */
public class FileUploadActivity extends BaseActivity {
    /**
     * Request code for MultiImageSelectorActivity; the other picker returns under the literal code
     * 188.
     */
    public final static int REQUEST_IMAGE_SELECT = 1001;	//图片路径选择

	private GridView gridView;
	private UploadImageAdapter imageAdapter;
	/**
	 * The adapter holds this same list reference, so adds and removes here show up in the grid
	 * after notifyDataSetChanged.
	 */
	private List<ImageEntity> images;
	private ImageButton uploadButton;		//上传按钮

	private String uploadUrl;		//上传路径
	private RequestSender uploadRequest;    //文件上传请求对象
	/**
	 * Starts at 9 and is replaced in initView by the "count" extra, which also defaults to 9.
	 */
	private int maxCount;			//限制上传数量
	private String extraText;
	/**
	 * Holds each temp file path already watermarked and saved, so a second upload press after a
	 * failed request sends those files without re-encoding them.
	 */
	private List<String> preparedPaths = new ArrayList<>();	//已处理的临时图片路径

	public FileUploadActivity() {
		uploadUrl = "";
		images = new ArrayList<>();
		maxCount = 9;
	}
	@Override
	protected void initView() {
		// 初始化请求对象
		uploadRequest = new RequestSender(context);

		// This must run before the adapter is built, because the adapter keeps whatever list
		// reference images holds at that moment.
		if (getIntent().getSerializableExtra("imas") != null) {
			images = (List<ImageEntity>) getIntent().getSerializableExtra("imas");
		}
		if (getIntent().getStringExtra("url") != null) {
			this.uploadUrl = getIntent().getStringExtra("url");
		}
		this.maxCount = getIntent().getIntExtra("count", 9);

		gridView = (GridView) findViewById(R.id.gridView);

		imageAdapter = new UploadImageAdapter(FileUploadActivity.this,R.layout.v0_list_item_pic_upload,images);

		gridView.setAdapter(imageAdapter);

		uploadButton = (ImageButton) findViewById(R.id.uploadBtn);
		uploadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pickers are limited to maxCount - images.size(), but a list passed in
				// through "imas" can still exceed the limit, so the size is checked again here.
				if (images.size() <= maxCount){
					uploadImages();
				} else {
					ToastUtil.showToast(context, "最多只能上传" + maxCount + "张照片");
				}
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.v0_activity_pic_upload;
	}



    /**
     * 选择图片后回调
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //多选图片返回处理
        if (requestCode == REQUEST_IMAGE_SELECT){
            if (resultCode == RESULT_OK){
                // MultiImageSelectorActivity returns its chosen paths under "select_result".
                ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                addImages(paths);
            }
        }
        else if (requestCode == 188 && resultCode == RESULT_OK) { //图片选择组件返回处理
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            ArrayList<String> paths = new ArrayList<>();
            for (LocalMedia localMedia : selectList) {
                paths.add(localMedia.getPath());
            }
            addImages(paths);
        }
    }
    /**
     * Appends one ImageEntity per path and refreshes the grid after each one; a null or empty list
     * adds nothing.
     */
    private void addImages(List<String> paths){

        if (paths != null && paths.size() > 0){
            for(String imagePath : paths) {
                ImageEntity imageEntity = new ImageEntity();
                imageEntity.setFilePath(imagePath);
                images.add(imageEntity);
                imageAdapter.notifyDataSetChanged();

            }
        }

    }
	/**
	 * Shows every entity as an image cell and adds one more cell at the end that acts as the add
	 * button.
	 */
	private class UploadImageAdapter extends BaseAdapter {

		private List<ImageEntity> entities;
		private Context context;
		private int layoutRes;
		public UploadImageAdapter(Context context, int resource, List<ImageEntity> entities){
			this.context = context;
			this.entities = entities;
			this.layoutRes = resource;
		}
		@Override
		public int getCount() {
			// The +1 is the add cell; with 3 images, positions 0 to 2 are images and position 3 is
			// the add cell.
			return entities.size()+1;
		}

		@Override
		public Object getItem(int position) {
			return entities.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Both branches below set the visibility of both layouts, so a recycled view switches
			// cleanly between the image cell and the add cell.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(layoutRes, null);
			}
			RelativeLayout imageLayout = (RelativeLayout) convertView.findViewById(R.id.imageLayout);
			//添加布局
			RelativeLayout addLayout = (RelativeLayout) convertView.findViewById(R.id.addLayout);
			ImageView carImageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			ImageView carImageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
			ImageView carImageView3 = (ImageView) convertView.findViewById(R.id.imageView3);

			if(position < entities.size()){
				addLayout.setVisibility(View.GONE);
				imageLayout.setVisibility(View.VISIBLE);

				ImageEntity entity = entities.get(position);
				// The thumbnail is loaded only when the entity has a file path.
				if(entity.getFilePath() != null){
					ImageDisplayUtil.displayImage2(entity.getFilePath(),carImageView1);
				}
			}else{
				addLayout.setVisibility(View.VISIBLE);
				imageLayout.setVisibility(View.GONE);
			}

			carImageView1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageDisplayUtil.openImagePager(FileUploadActivity.this.context, images,"file://"+images.get(position).getFilePath());
				}
			});


			carImageView2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogUtils2.showConfirmDialog(FileUploadActivity.this.context, "提示", "您确定删除该文件吗？", "是", "否", new DialogUtils2.IndexClickListener() {
						@Override
						public void onSelect(DialogInterface dialog, int which) {
							// Removes the entry at the position captured when the cell was bound;
							// notifyDataSetChanged then rebinds every cell, so the captured
							// positions stay current.
							images.remove(position);
							imageAdapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					}, new DialogUtils2.IndexClickListener() {
						@Override
						public void onSelect(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
			});


			//添加布局
			carImageView3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
                    // The MultiImageSelector is used unless the site is JinJiang or the package
                    // name matches; the PictureSelector is used otherwise. Either one gets the
                    // remaining quota, e.g. 9 - 3 = 6.
                    if (AppConstants.defaultSite != AppConstants.Site.JinJiang
							&& !"cn.welravia.wisdom.zhsq.ccx.gl".equals(FileUploadActivity.this.context.getPackageName())) {
                        openMultiImageSelector(maxCount - images.size());
                    } else {
                        openPictureSelector(maxCount - images.size());
                    }

				}
			});
			return convertView;
		}
	}

    /**
     * 多选图片组件调用
     * @param selectMaxCount 最多可选数量
     */
    private void openMultiImageSelector(int selectMaxCount){
        Intent intent = new Intent(context, MultiImageSelectorActivity.class);
        // The camera entry is shown, the choice is capped at selectMaxCount, and select_count_mode
        // 1 sets multi-select mode, per the existing comment.
        intent.putExtra("show_camera",true);
        intent.putExtra("max_select_count",selectMaxCount);
        //多选模式
        intent.putExtra("select_count_mode",1);
        startActivityForResult(intent,REQUEST_IMAGE_SELECT);
    }

    /**
     * 图片选择组件调用
     * @param selectMaxCount 最多可选数量
     */
    private void openPictureSelector(int selectMaxCount){
        // Opens an image-only gallery with a camera entry, limited to selectMaxCount picks.
        PictureSelectionModel model = PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                .maxSelectNum(selectMaxCount)
                .selectionMode(2) // 单选 or 多选
                .isCamera(true);
        // For the JinJiang site only, photos taken with the camera are saved under a path built
        // from the Pictures directory name.
        if (AppConstants.defaultSite == AppConstants.Site.JinJiang) {
            model.setOutputCameraPath("/" + Environment.DIRECTORY_PICTURES);
        }
        model.forResult(188);
    }
	/**
	 * 上传图片
	 */
	private void uploadImages(){
		//存放需要上传的图片
		List<File> uploadFileList = new ArrayList<File>();

		// Entities that already have an upload path are skipped; the rest are either reused from
		// preparedPaths or decoded, watermarked, compressed and saved to tempPicDir.
		for (ImageEntity imageEntity : images) {
			if(imageEntity.getUploadPath() != null) {
				continue;
			}
			File imageFile = new File(imageEntity.getFilePath());
			if (preparedPaths.contains(imageEntity.getFilePath())) {
				uploadFileList.add(imageFile);
				continue;
			}
			// The watermark text is the app name followed by the current time, e.g. "App
			// 2000-01-01 12:00:00".
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String waterText = getResources().getString(R.string.app_name) + " "+ format.format(new Date());
			Bitmap bitmap = BitmapUtils.decodeSampledFile(imageEntity.getFilePath(),1000);
			// A watermark is added unless the caller passes "watermark" as false.
			if (getIntent().getBooleanExtra("watermark", true))
			  bitmap = BitmapUtils.drawWatermark(bitmap,waterText);
			//压缩图片
			byte[] data = BitmapUtils.compressToByteArray(bitmap,100);
			//存放图片目录
			String imageDir =Environment.getExternalStorageDirectory().getPath() + "/tempPicDir";
			// The prepared copy keeps the source file's name but is stored in tempPicDir.
			File uploadFile = BitmapUtils.saveBytesToFile(data,imageDir,imageFile.getName());
			// The entity now points at the temp copy and that path is recorded, so on the next
			// call the preparedPaths check matches and the file is not watermarked a second time.
			imageEntity.setFilePath(imageDir+"/"+uploadFile.getName());
			preparedPaths.add(imageEntity.getFilePath());
			uploadFileList.add(uploadFile);
			//回收内存
			System.gc();
		}
		//设置参数
		ListMultipartParams params = RequestUtils.createUserMultipartParams(context);

		// Every file is put under the same "files" key.
		for (File file : uploadFileList){
			//上传文件参数
			params.put("files",file);
		}
		RequestManager.RequestListener imageRequestListener = new RequestManager.RequestListener() {
			
			@Override
			public void onError(String msg, String exception, int errorCode) {
                String errMsg = ErrorMessageMapper.toFriendlyMessage(msg);

                // This returns early only when a MessageDialog for this context is already showing
                // the same message, so a repeated error does not open a second identical dialog.
                if (!(DialogUtils2.dialogsByContext.get(context.toString()) == null || !(DialogUtils2.dialogsByContext.get(context.toString()) instanceof MessageDialog)
                        || !errMsg.equals(((MessageDialog)DialogUtils2.dialogsByContext.get(context.toString())).getMessage())
                        || !DialogUtils2.dialogsByContext.get(context.toString()).isShowing())) {
                    return;
                }

                DialogUtils2.showMessageDialog(context, errMsg);
			}

			@Override
			public void onRequest() {
				// The progress dialog opened here is closed by dismissDialog in onSuccess.
				DialogUtils2.showProgressDialog(context, "文件正在上传，请稍候...");
			}

			@Override
			public void onSuccess(String jsonStr, Map<String, String> headers, String statusCode, int errorCode) {
				// The response is parsed first as a JSON object and then as a JSON array. On
				// either success it is placed under "result" in a copy of the launching intent,
				// returned with RESULT_OK, and the activity finishes.
				try {
					DialogUtils2.dismissDialog(context);
					try {
					    JSONObject json=new JSONObject(jsonStr);
					    Intent intent = new Intent(getIntent());
					    if (json.toString() != null) {
					    	intent.putExtra("result", json.toString());
					    }

                        setResult(RESULT_OK, intent);
					    finish();
                    }
                    catch (Exception e1) {
						//兼容返回json数组的情况
						JSONArray json=new JSONArray(jsonStr);
						Intent intent = new Intent(getIntent());
						if (json.toString() != null) {
							intent.putExtra("result", json.toString());
						}

						setResult(RESULT_OK, intent);
						finish();
                    }
				} catch(Exception e){
					// Reached when the response is neither an object nor an array. Text containing
					// the re-login phrase gives a login toast; otherwise the "error" field of a
					// non-empty body is shown, and anything that fails to parse falls back to the
					// generic failure toast.
					try{
						int isLogin = jsonStr.indexOf("重新登录");
						if (isLogin >= 0) {
							ToastUtil.showErrorToast(context, "您尚未登录或登录超时,请登录后再试!");
							e.printStackTrace();
						} else {
							if (!TextUtils.isEmpty(jsonStr)) {
								final JSONObject json = new JSONObject(jsonStr);
								ToastUtil.showErrorToast(context, json.getString("error"));
							} else {
								ToastUtil.showErrorToast(context, "上传文件失败");
								e.printStackTrace();
							}
						}
					}catch(Exception ex){
						ToastUtil.showErrorToast(context, "上传文件失败");
					}

				}
				// The raw response is printed on every path through onSuccess.
				System.out.println(jsonStr);
			}
		};
		// The listener's onRequest, onError and onSuccess callbacks drive the progress dialog and
		// the outcome of this activity.
		uploadRequest.postListWithListener(uploadUrl, params, imageRequestListener);
	}

	@Override
	protected void initData() {

	}
}

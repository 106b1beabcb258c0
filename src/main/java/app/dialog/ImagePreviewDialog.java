/*
 * Shows one image at a time from a list of RequestParams, using each entry's name as the image
 * path, with previous and next buttons. currentIndex is 1-based. setImages starts at the last
 * enabled entry, and setImageUrl wraps a single url in a one-item list. show() loads the entry at
 * currentIndex, updates the title counter, and shows the dialog, so the navigation buttons just
 * move the index and call show again.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.request4.RequestParams;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.utils.ImageHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 圖片預覽dialog
 *
 */
public class ImagePreviewDialog extends Dialog implements View.OnClickListener {

	//預覽圖View
	private ImageView imageView;
	
	//dialog標題View
	private TextView titleText;
	
	//關閉按鈕
	private Button closeButton;
	
	private Button lastButton;
	
	private Button nextButton;
	
	private Context context;
	
	private DisplayImageOptions displayOptions;
	
	private List<RequestParams> images = new ArrayList<RequestParams>();
	
	/**
	 * 1-based position in images, compared against images.size() for the last image.
	 */
	private int currentIndex = 1;
	
	public ImagePreviewDialog(Context context) {
		super(context, R.style.CustomDialogStyle);
		this.context = context;
		this.setCanceledOnTouchOutside(false);
		initViews();
	}

	private void initViews() {
		currentIndex = 1;
		
		this.setContentView(R.layout.custom_image_dialog);
		
		titleText = (TextView) findViewById(R.id.dialog_title);
		titleText.setText("图片查看");
		
		closeButton = (Button) findViewById(R.id.dialog_close);
		closeButton.setOnClickListener(this);
		
		lastButton = (Button) findViewById(R.id.last_page);
		lastButton.setOnClickListener(this);
		
		nextButton = (Button) findViewById(R.id.next_page);
		nextButton.setOnClickListener(this);
		
		imageView = (ImageView) findViewById(R.id.image_view);
		
		// Memory and disk caching are off, so each show reloads the image from its path.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.app_loading_fail) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.app_loading_fail)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.app_loading_fail) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(false)// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(false)// 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)
		.build();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.dialog_close){
			dismiss();
		}else if(v.getId() == R.id.last_page){
			if(currentIndex == 1){
				TipsToast.showShortToast(context, "已经是第一张");
			}else{
				currentIndex --;
				show();
			}
		}else if(v.getId() == R.id.next_page){
			if(currentIndex == images.size()){
				TipsToast.showShortToast(context, "已经是最后一张");
			}else{
				currentIndex ++;
				show();
			}
		}
	}

	public void setImages(List<RequestParams> images){
		this.images = images;
		// The loop does not stop early, so the last enabled entry wins. Example: entries 0 and 2
		// enabled gives currentIndex 3. With none enabled, the previous index is kept.
		for(int i = 0;i < images.size();i++){
			if(images.get(i).isEnabled()){
				currentIndex = i + 1;
			}
		}
		System.out.println("显示图片："+this.images.size());
		System.out.println("当前图片："+currentIndex);
		show();
	}
	
	public void setImageUrl(String url){
		images = new ArrayList<RequestParams>();
		RequestParams param = new RequestParams();
		param.setName(url);
		images.add(param);
		currentIndex = 1;
		show();
	}
	
	@Override
	public void show() {
		int index = 0;
		// Counts from 1 while walking the list, so only the entry matching currentIndex is loaded
		// and titled.
		for(RequestParams image : images){
			index++;
			if(currentIndex == index){
				System.out.println("图片路径："+image.getName());
				ImageHelper.displayImageWithOptions(image.getName(),imageView,displayOptions);
				titleText.setText("图片查看("+currentIndex+"/"+images.size()+")");
			}
		}
		
		super.show();
	}

}

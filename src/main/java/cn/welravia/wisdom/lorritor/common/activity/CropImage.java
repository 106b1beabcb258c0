package cn.welravia.wisdom.lorritor.common.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

/**
 * 裁剪图片：按 aspectX:aspectY 取图片中间最大的一块（circleCrop 为 "true" 时取圆形），
 * 确定后以 Bitmap 放在返回 Intent 的 "data" 中。
 */
public class CropImage extends MonitoredActivity {

	/** 返回的图片最长边，避免 Intent 过大 */
	private static final int MAX_OUTPUT_SIDE = 480;

	private Bitmap cropped;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		int aspectX = extras == null ? 0 : extras.getInt("aspectX");
		int aspectY = extras == null ? 0 : extras.getInt("aspectY");
		boolean circle = extras != null && "true".equals(extras.getString("circleCrop"));

		Bitmap source = loadBitmap(intent.getData());
		if (source == null) {
			Toast.makeText(this, "无法读取图片", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		cropped = crop(source, aspectX, aspectY, circle);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageBitmap(cropped);
		root.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout buttons = new LinearLayout(this);
		buttons.setGravity(Gravity.CENTER);
		Button cancel = new Button(this);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		Button save = new Button(this);
		save.setText("确定");
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				data.putParcelable("data", cropped);
				setResult(RESULT_OK, new Intent().putExtras(data));
				finish();
			}
		});
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(save, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	private Bitmap loadBitmap(Uri uri) {
		if (uri == null) {
			return null;
		}
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		} catch (SecurityException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * 取中间按比例最大的一块，缩到最长边不超过 MAX_OUTPUT_SIDE
	 */
	static Bitmap crop(Bitmap source, int aspectX, int aspectY, boolean circle) {
		int w = source.getWidth();
		int h = source.getHeight();
		int cw = w;
		int ch = h;
		if (circle) {
			cw = ch = Math.min(w, h);
		} else if (aspectX > 0 && aspectY > 0) {
			if ((long) w * aspectY > (long) h * aspectX) {
				cw = (int) ((long) h * aspectX / aspectY);
			} else {
				ch = (int) ((long) w * aspectY / aspectX);
			}
		}
		float scale = Math.min(1f, (float) MAX_OUTPUT_SIDE / Math.max(cw, ch));
		int ow = Math.max(1, Math.round(cw * scale));
		int oh = Math.max(1, Math.round(ch * scale));
		Bitmap out = Bitmap.createBitmap(ow, oh, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		if (circle) {
			canvas.drawCircle(ow / 2f, oh / 2f, Math.min(ow, oh) / 2f, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		}
		int left = (w - cw) / 2;
		int top = (h - ch) / 2;
		canvas.drawBitmap(source, new android.graphics.Rect(left, top, left + cw, top + ch),
				new android.graphics.Rect(0, 0, ow, oh), paint);
		return out;
	}
}

/*
 * ImageView that downloads an image from an HTTP URL on a background AsyncTask and draws the
 * download percentage over itself while bytes arrive. setHttpURL starts the task, and a wrapper
 * stream counts bytes during decoding and publishes progress. onProgressUpdate turns on the
 * loading flag, and onDraw paints the percentage from the shared byte counters. onPostExecute
 * clears the flag and shows the decoded bitmap.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 支持网络图片地址查看图片的ImageView
 */
public class ExtImageView extends ImageView {

	private Paint paint = new Paint();
	/**
	 * Content length reported by the server; it is -1 when unknown, and then no percentage is
	 * drawn.
	 */
	private long totalBytes;
	/**
	 * Bytes counted by the decoding stream for the current download; reset at the start of each
	 * setHttpURL call.
	 */
	private long bytesRead;

	/**
	 * The connection and stream of the task are also kept in fields so onCancelled can close them.
	 */
	private HttpURLConnection connection;
	private InputStream inputStream;

	private boolean loading;

	public ExtImageView(Context context) {
		this(context, null);
	}

	public ExtImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A malformed path throws MalformedURLException, an IOException, which is caught below, so
	 * nothing is loaded.
	 */
	public void setHttpURL(String path) {
		try {
			final URL url = new URL(path);

			bytesRead = 0;
			new AsyncTask<Void, Long, Bitmap>() {

				@Override
				protected Bitmap doInBackground(Void... param) {
					HttpURLConnection conn = null;
					InputStream in = null;
					try {
						connection = conn = (HttpURLConnection) url.openConnection();
						inputStream = in = conn.getInputStream();
						totalBytes = connection.getContentLength();

						Bitmap bitmap = BitmapFactory
								.decodeStream(new FilterInputStream(inputStream) {
									@Override
									public int read(byte[] buffer, int byteOffset,
											int byteCount) throws IOException {
										// Adds the requested byteCount, not the count actually
										// returned, so the total may pass the content length;
										// onDraw caps the text at 100%.
										bytesRead += byteCount;
										publishProgress();
										return super
												.read(buffer, byteOffset, byteCount);
									}
								});
						return bitmap;
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (conn != null) {
							conn.disconnect();
						}
					}
					// Reached after an IOException; a null result keeps the current image.
					return null;
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					loading = false;
					super.onPostExecute(result);
					invalidate();
					if (result != null) {
						setImageBitmap(result);					
					}

				}

				@Override
				protected void onCancelled() {
					loading = false;
					invalidate();
					super.onCancelled();

					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						inputStream = null;
					}

					if (connection != null) {
						connection.disconnect();
						connection = null;
					}
				}

				@Override
				protected void onProgressUpdate(Long... values) {
					// Each progress tick sets loading and invalidates the view so the percentage
					// is redrawn.
					loading = true;
					invalidate();
					super.onProgressUpdate(values);
				}

			}.execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (loading) {
			String text;
			// 长度未知时不绘制进度
			if (totalBytes > 0) {
				paint.setColor(Color.BLACK);
				paint.setTextAlign(Align.CENTER);
				Rect rect = new Rect();
				// Integer percentage: e.g. 30000 of 120000 bytes gives 3000000 / 120000 = 25%, and
				// any result over 100 is shown as 100%.
				text = bytesRead * 100 / totalBytes <= 100 ? bytesRead * 100
						/ totalBytes + "%" : "100%";
				paint.setColor(Color.BLACK);
				paint.setTextSize(64);
				paint.getTextBounds(text, 0, text.length(), rect);
				int height = rect.bottom - rect.top;
				// The baseline sits half the text height below the centre, so the 64-pixel text
				// appears vertically centred.
				canvas.drawText(text, getWidth() / 2, getHeight() / 2 + height / 2,
						paint);
			}
		}
	}

}

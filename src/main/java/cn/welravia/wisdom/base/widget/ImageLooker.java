/*
 * A photo viewer made of a gallery strip of thumbnails, each downloaded in the background from the
 * public urls array, and an image switcher. The switcher shows the selected picture and supports
 * dragging and two-finger zoom. The adapter makes and caches one thumbnail view per position and
 * starts its download once, and results, null on failure, are cached in drawables by position.
 * Both the gallery selection listener and each finished download update the switcher, the latter
 * only while its position is still selected. After changing urls, call refresh to drop both
 * caches.
 */
package cn.welravia.wisdom.base.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import cn.welravia.wisdom.base.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 多图展示，支持放大缩小按拖动（仅提供url形式的照片展示功能）
 */
public class ImageLooker extends LinearLayout {
	public ImageLooker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.widget_image_looker,
				this, true);
		switcher = (ImageSwitcher) this.findViewById(R.id.switcher);

		// The switcher calls the factory for each of its two child views, so each view gets its
		// own touch listener and matrix state.
		switcher.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				ImageView view = new ImageView(ImageLooker.this.context);
				view.setOnTouchListener(new OnTouchListener() {

					// These matrices will be used to move and zoom image
					Matrix matrix = new Matrix();
					Matrix savedMatrix = new Matrix();

					// We can be in one of these 3 states
					static final int MODE_NONE = 0;
					static final int MODE_DRAG = 1;
					static final int MODE_ZOOM = 2;
					int mode = MODE_NONE;

					// Remember some things for zooming
					PointF start = new PointF();
					PointF mid = new PointF();
					float oldDist;

					private long lastClickTime;

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						ImageView view = (ImageView) v;
						// Handle touch events here...
						switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_DOWN:
							start.set(event.getX(), event.getY());

							matrix.set(view.getImageMatrix());
							savedMatrix.set(matrix);
							mode = MODE_DRAG;
							break;
						case MotionEvent.ACTION_UP:
							mode = MODE_NONE;
							// A release within 500 ms of the previous release resets the view to
							// CENTER scaling. Otherwise, a release that moved under 10 pixels each
							// way counts as a tap and toggles the gallery's visibility.
							if (System.currentTimeMillis() - lastClickTime < 500) {
								view.setScaleType(ImageView.ScaleType.CENTER);
							} else if (Math.abs(event.getX() - start.x) < 10
									&& Math.abs(event.getY() - start.y) < 10) {
								gallery.setVisibility(getSwitcher() ? View.GONE
										: View.VISIBLE);
							}
							lastClickTime = System.currentTimeMillis();
							break;
						case MotionEvent.ACTION_POINTER_DOWN:
							// Zoom starts only when the two fingers are more than 10 pixels apart,
							// which also keeps oldDist away from zero for the later division.
							oldDist = spacing(event);
							if (oldDist > 10f) {
								savedMatrix.set(matrix);
								midPoint(mid, event);
								mode = MODE_ZOOM;
							}
							break;
						case MotionEvent.ACTION_POINTER_UP:
							mode = MODE_NONE;
							break;
						case MotionEvent.ACTION_MOVE:
							if (mode == MODE_DRAG) {
								// Each move starts again from the matrix saved at touch down, so
								// the translation is the total offset from the down point rather
								// than adding to the previous move.
								matrix.set(savedMatrix);
								matrix.postTranslate(event.getX() - start.x,
										event.getY() - start.y); // create the
																	// transformation
																	// in the
																	// matrix
																	// of
																	// points
								view.setScaleType(ImageView.ScaleType.MATRIX);
							} else if (mode == MODE_ZOOM) {
								float newDist = spacing(event);
								if (newDist > 10f) {
									matrix.set(savedMatrix);
									// The scale is the ratio of the current finger distance to the
									// start distance: 100 px growing to 150 px gives 1.5, applied
									// about the start midpoint.
									float scale = (newDist / oldDist);
									matrix.postScale(scale, scale, mid.x,
											mid.y);
								}
								view.setScaleType(ImageView.ScaleType.MATRIX);
							}
							break;
						}

						view.setImageMatrix(matrix); // display the
														// transformation on
														// screen

						return true; // indicate event was handled
					}

					/** Determine the space between the first two fingers */
					private float spacing(MotionEvent event) {
						float x = event.getX(0) - event.getX(1);
						float y = event.getY(0) - event.getY(1);
						return (float) Math.sqrt(x * x + y * y);
					}

					/** Calculate the mid point of the first two fingers */
					private void midPoint(PointF point, MotionEvent event) {
						float x = event.getX(0) + event.getX(1);
						float y = event.getY(0) + event.getY(1);
						point.set(x / 2, y / 2);
					}
				});
				view.setImageResource(R.drawable.loading);
				view.setScaleType(ImageView.ScaleType.FIT_CENTER);
				view.setLayoutParams(new FrameLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				return view;
			}
		});
		switcher.setInAnimation(AnimationUtils.loadAnimation(context,
				android.R.anim.fade_in));
		switcher.setOutAnimation(AnimationUtils.loadAnimation(context,
				android.R.anim.fade_out));
		gallery = (Gallery) this.findViewById(R.id.gallery);
		adapter = new ImageAdapter(context);
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The selected position is saved so that a finished download can tell whether its
				// picture is the one on screen.
				ImageLooker.this.position = position;
				// A key absent from drawables means the picture is still loading, while a key
				// mapped to null means its download failed.
				if (drawables.containsKey(position)) {
					if (drawables.get(position) != null) {
						switcher.setImageDrawable(drawables.get(position));
					} else {
						switcher.setImageResource(R.drawable.loadingfail);
					}
				} else {
					switcher.setImageResource(R.drawable.loading);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	private boolean switcherOn;

	private Map<Integer, ImageView> views = new HashMap<Integer, ImageView>();

	private Map<Integer, Drawable> drawables = new HashMap<Integer, Drawable>();

	public String[] urls = {};

	private ImageSwitcher switcher;

	private Gallery gallery;

	private ImageAdapter adapter;

	private Context context;

	private int position;

	/**
	 * Clears both caches so the adapter rebuilds its views and downloads again for the current
	 * urls.
	 */
	public void refresh() {
		views.clear();
		drawables.clear();
		if (gallery != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Flips switcherOn and returns the new value: the first tap returns true and hides the
	 * gallery, and the next shows it.
	 */
	private boolean getSwitcher() {
		return ((switcherOn = !switcherOn));
	}

	public class ImageAdapter extends BaseAdapter {

		private Context context;

		public ImageAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A cached view is returned as is, so each position downloads only once until refresh;
			// convertView is not reused.
			if (views.get(position) != null) {
				return views.get(position);
			}
			final ImageView view = new ImageView(context);
			view.setImageResource(R.drawable.loading);
			view.setAdjustViewBounds(true);
			view.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// The URL is read on a background thread, and a malformed URL or a read error leaves
			// the drawable null.
			new AsyncTask<Void, Void, BitmapDrawable>() {
				protected BitmapDrawable doInBackground(Void... params) {
					InputStream inputStream = null;
					Drawable drawable = null;
					try {
						try {
							inputStream = new URL(urls[position]).openStream();
							drawable = new BitmapDrawable(inputStream);
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} finally {
						if (inputStream != null) {
							try {
								inputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					return (BitmapDrawable) drawable;
				}

				protected void onPostExecute(BitmapDrawable result) {
					// Stored even when null, which marks the position as failed for the selection
					// listener.
					drawables.put(position, result);
					if (result == null) {
						super.onPostExecute(result);
						view.setImageResource(R.drawable.loadingfail);
						if (position == ImageLooker.this.position) {
							switcher.setImageResource(R.drawable.loadingfail);
						}
					} else {
						super.onPostExecute(result);
						view.setImageDrawable(result);
						if (position == ImageLooker.this.position) {
							switcher.setImageDrawable(drawables
									.get(ImageLooker.this.position));
						}
					}
				}
			}.execute();
			// Cached right away, before the download ends, so a rebuild during loading returns the
			// same view.
			views.put(position, view);
			return view;
		}
	}
}

package app.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.Logger;
import cn.welravia.wisdom.lorritor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extends SimpleAdapter so image views get thumbnails decoded in the background and cached in the
 * row map.
 */
public class ImageListAdapter extends SimpleAdapter {
	private String[] fromKeys;
	private int[] toIds;
	private Context context;
	private ArrayList<HashMap<String, Object>> items;

	public ImageListAdapter(Context context, ArrayList<HashMap<String, Object>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.context = context;
		fromKeys = from;
		toIds = to;
		items = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view =  super.getView(position, convertView, parent);
		// n follows the position in toIds so that fromKeys[n] is the matching key; both arrays
		// must have the same order and length.
		int n = 0;
		
		for (int i : toIds) {
			// A TextView gets toString of its value, so every text key must be present and
			// non-null in each row.
			View v = view.findViewById(i);
			if (v instanceof TextView) {
				((TextView)v).setText(items.get(position).get(fromKeys[n]).toString());
			} else if (v instanceof ImageView) {
				Logger.debug("position:" + position);
				showImage((ImageView)v, items.get(position));
			}

			++n;
		}
		
		// The row position is stored as the tag so the remove handler knows which row to delete;
		// each row layout must contain btnRemovePic.
		Button rb = (Button)view.findViewById(R.id.btnRemovePic);
		rb.setTag(position);
		
		return view;
	}

	private void showImage(ImageView img, HashMap<String, Object> item) {
		// The "Bitmap" entry is the cache: once a thumbnail is decoded it is stored in the row map
		// and later calls skip decoding.
		Bitmap existingBitmap = (Bitmap)item.get("Bitmap");
		img.setTag(item);

		if (existingBitmap != null) {
			img.setImageBitmap(existingBitmap);
			Logger.debug("uuuuuuuuuuuuuuuuuuuuuuu");
		}
		else 
			new ThumbnailTask(img, item).execute(item, img);
	}
	
	/**
	 * The execute arguments are ignored; the task works only from the row map and view given to
	 * the constructor.
	 */
	class ThumbnailTask extends AsyncTask {
        private HashMap<String, Object> item;
        private ImageView imageView;

        public ThumbnailTask(ImageView imageView, HashMap<String, Object> item) {
            this.imageView = imageView;
            this.item = item;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
	        return decodeThumbnail(objects);
        }
        
        @Override
        protected void onPostExecute(Object result) {
        	showBitmap((Bitmap)result);
        }
        
        protected Bitmap decodeThumbnail(Object... objects) {
        	File file = (File)item.get("FileObject");
        	// A missing FileObject or a file that no longer exists yields null, and the image view
        	// is left as it is.
        	if (file == null || !file.exists())
        		return null;
        	
        	BitmapFactory.Options localOptions = new BitmapFactory.Options();
            localOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), localOptions);
            int wh = localOptions.outWidth;
            // Shrinks the width toward 80 pixels: 640 gives 8. Widths below 160 give 0 or 1, which
            // decode at full size.
            localOptions.inSampleSize = wh / 80;
            localOptions.inJustDecodeBounds = false;

            return BitmapFactory.decodeFile(file.getAbsolutePath(), localOptions);
        }
        
        protected void showBitmap(Bitmap bitmap) {
        	if (bitmap != null) {
        		if (imageView.getTag() == item)
        			imageView.setImageBitmap(bitmap);
        		// Stored in the row so the next getView for this row sets it directly.
        		item.put("Bitmap", bitmap);	
        	}
        }
    }
}

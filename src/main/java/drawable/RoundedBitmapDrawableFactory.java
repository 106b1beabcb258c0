package drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.graphics.BitmapCompat;
import android.support.v4.view.GravityCompat;
import android.util.Log;

import java.io.InputStream;

/**
 * Constructs {@link RoundedBitmapDrawable} objects, either from Bitmaps directly, or from streams
 * and paths.
 */
public final class RoundedBitmapDrawableFactory {

  private static final String TAG = "RoundedBitmapDrawableFa";

  /**
   * Returns a new {@link RoundedBitmapDrawable} for the given bitmap.
   */
  public static RoundedBitmapDrawable create(Resources res, Bitmap bitmap) {
    // API 21 and above get the Lollipop subclass; every older level gets the pre-Lollipop one
    // defined below.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      return new LollipopRoundedBitmapDrawable(res, bitmap);
    } else {
      return new PreLollipopRoundedBitmapDrawable(res, bitmap);
    }
  }

  /**
   * Creates a new drawable from an image file. Logs a warning if the file cannot be decoded.
   */
  public static RoundedBitmapDrawable createFromPath(Resources res, String filepath) {
    // decodeFile returns null when the file cannot be decoded. The drawable is still created and
    // returned in that case, so callers must check getBitmap() for null.
    Bitmap bitmap = BitmapFactory.decodeFile(filepath);
    final RoundedBitmapDrawable circularBitmapDrawable = create(res, bitmap);
    if (circularBitmapDrawable.getBitmap() == null) {
      Log.w(TAG, "RoundedBitmapDrawable cannot decode " + filepath);
    }
    return circularBitmapDrawable;
  }

  /**
   * Creates a new drawable from an input stream. Logs a warning if the stream cannot be decoded.
   */
  public static RoundedBitmapDrawable createFromStream(Resources res, InputStream is) {
    Bitmap bitmap = BitmapFactory.decodeStream(is);
    final RoundedBitmapDrawable circularBitmapDrawable = create(res, bitmap);
    if (circularBitmapDrawable.getBitmap() == null) {
      Log.w(TAG, "RoundedBitmapDrawable cannot decode " + is);
    }
    return circularBitmapDrawable;
  }

  /**
   * Static factory only; never instantiated.
   */
  private RoundedBitmapDrawableFactory() {}

  private static class PreLollipopRoundedBitmapDrawable extends RoundedBitmapDrawable {

    PreLollipopRoundedBitmapDrawable(Resources res, Bitmap bitmap) {
      super(res, bitmap);
    }

    @Override
    public void setMipMap(boolean mipMap) {
      // Without a bitmap this does nothing, and hasMipMap reports false.
      if (bitmap != null) {
        BitmapCompat.setHasMipMap(bitmap, mipMap);
        invalidateSelf();
      }
    }

    @Override
    public boolean hasMipMap() {
      return bitmap != null && BitmapCompat.hasMipMap(bitmap);
    }

    @Override
    void applyGravity(int gravity, int bitmapWidth, int bitmapHeight, Rect bounds, Rect outRect) {
      // Layout direction 0 is left-to-right, so START and END gravities resolve as LEFT and RIGHT.
      GravityCompat.apply(
          gravity,
          bitmapWidth,
          bitmapHeight,
          bounds,
          outRect,
          0 /* layoutDirection */);
    }
  }
}

/*
 * Draws repeated, rotated text as a watermark, either onto a copy of a bitmap or as the background
 * of a FrameLayout. A single shared instance keeps color, text size and rotation, which are set
 * through chained setters. Each draw or apply call copies those values and its own text argument
 * into a new WatermarkDrawable. For backgrounds, that drawable tiles the text over its bounds each
 * time the view draws. drawWatermark instead renders it once into a bitmap and layers that over
 * the original.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import cn.welravia.wisdom.base.tools.DensityUtil;

/***
 * 水印工具类
 *
 */
public class WatermarkHelper {

    private static WatermarkHelper instance;
    private String text = "";
    private int color = 0xAEAEAEAE; // 水印颜色
    /**
     * The seven-argument applyWatermark sets its own alpha; the other paths copy this value.
     */
    private int alpha = 255; //透明度 0-255，值越大不透明度越高
    private float textSize = 18; //Sp
    private float rotation = -25f; //角度

    /**
     * The instance is created on the first call and shared afterward, so values from the setters
     * apply to every later call.
     */
    public static WatermarkHelper getInstance() {
        if (instance == null) {
            synchronized (WatermarkHelper.class) {
                instance = new WatermarkHelper();
            }
        }
        return instance;
    }

    //水印文字
    public WatermarkHelper setText(String text) {
        // Returns the shared instance, which is the same object as this when reached through
        // getInstance.
        this.text = text;
        return instance;
    }

    //水印颜色
    public WatermarkHelper setColor(int color) {
        this.color = color;
        return instance;
    }

    //水印字体大小
    public WatermarkHelper setTextSize(float textSize) {
        this.textSize = textSize;
        return instance;
    }

    public WatermarkHelper setRotation(float rotation) {
        this.rotation = rotation;
        return instance;
    }

    /**
     * 在图片上加水印
     *
     * @param bitmap  原图
     * @param text    水印内容
     */
    public Bitmap drawWatermark(Context context, Bitmap bitmap, String text) {
        // The text argument is what gets drawn; text stored through setText is not read here.
        WatermarkDrawable drawable = new WatermarkDrawable(context, bitmap);
        drawable.text = text;
        drawable.color = color;
        drawable.alpha = alpha;
        drawable.textSize = textSize;
        drawable.angle = rotation;
        // A new bitmap of the same size and config receives the original first and then the
        // watermark layer, so the passed bitmap is not drawn on.
        Bitmap watermark = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(watermark);
        Bitmap watermarkBitmap = drawableToBitmap(drawable, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(bitmap, new Matrix(), null);
        canvas.drawBitmap(watermarkBitmap, new Matrix(), null);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            canvas.save(Canvas.ALL_SAVE_FLAG);

        } else {
            canvas.save();
        }
        canvas.restore();
        return watermark;
    }

    /**
     * 为背景加上水印
     *
     * @param layout  任意的
     */
    public void applyWatermark(Context context, FrameLayout layout, String text) {
        WatermarkDrawable drawable = new WatermarkDrawable(context);
        drawable.text = text;
        drawable.color = color;
        drawable.alpha = alpha;
        drawable.textSize = textSize;
        drawable.angle = rotation;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout.setBackground(drawable);

        } else {
            layout.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 为背景加上水印
     *
     * @param layout    任意的
     * @param text      水印内容
     * @param color     水印颜色
     * @param alpha     透明度 0-100
     * @param textSize  水印字体大小
     * @param rotation  角度
     */
    public void applyWatermark(Context context, FrameLayout layout, String text,
                               int color, int alpha, float textSize, float rotation) {
        WatermarkDrawable drawable = new WatermarkDrawable(context);
        drawable.text = text;
        drawable.color = color;
        // Maps a 0 to 100 percentage onto 0 to 255: 50 gives 0.5 * 255 = 127.5, which truncates to
        // 127.
        drawable.alpha = (int) ((alpha / 100f) * 255);
        drawable.textSize = textSize;
        drawable.angle = rotation;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout.setBackground(drawable);

        } else {
            layout.setBackgroundDrawable(drawable);
        }
    }

    public Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        // WatermarkDrawable reports TRANSLUCENT, so it gets ARGB_8888 and keeps transparency
        // between the text rows.
        Bitmap bitmap = Bitmap
                .createBitmap(
                        width,
                        height,
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, because WatermarkDrawable sizes its tiling from
        // getBounds().
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static int spToPx(Context context, float sp) {
        // Adds 0.5 before truncating to round: 18 sp at scaledDensity 2.25 gives 40.5 + 0.5,
        // returned as 41.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    private class WatermarkDrawable extends Drawable {

        private Paint paint = new Paint();
        private Bitmap bitmap;
        private String text;
        private int color;
        private int alpha;
        private float textSize;
        private float angle;
        private Context context;

        private WatermarkDrawable(Context context) {
            this(context, null);
        }

        private WatermarkDrawable(Context context, Bitmap bitmap) {
            this.context = context;
            this.bitmap = bitmap;
        }


        @Override
        public void draw(@NonNull Canvas canvas) {
            // Right and bottom serve as width and height, which holds when bounds start at 0, as
            // drawableToBitmap sets them.
            int width = getBounds().right;
            int height = getBounds().bottom;
            // Rows are spread over the diagonal so the text still reaches the corners after
            // rotation. For 300 by 400 bounds the diagonal is 500, and rows fall at 50, 133, 216,
            // 299, 382 and 465. Math.max(1, ...) keeps the step positive for tiny bounds, where
            // xCount / 6 would be 0.
            int xCount = (int) Math.sqrt(width * width + height * height);
            paint.setColor(color);
            paint.setAlpha(alpha);
            paint.setTextSize(spToPx(context, textSize));
            paint.setAntiAlias(true);
            float textWidth = paint.measureText(text);
            canvas.drawColor(Color.TRANSPARENT);
            // Clamps the angle to the range -40 to 0 degrees and writes it back to the field, so
            // later draws reuse the clamped value.
            if (angle < -40f) {
                angle = -40f;
            }
            if (angle > 0) {
                angle = 0;
            }
            canvas.rotate(angle);
            // 奇数行错开一个文字宽度
            for (int positionY = xCount / 10, index = 0; positionY <= xCount; index++, positionY += Math.max(1, xCount / 6)) {
                float fromX = -width;
                float offsetX = index % 2 * textWidth;
                // Each row starts one width left of the origin to fill the space that rotation
                // exposes. It then steps by the text width plus DensityUtil.dpToPx(context, 140).
                for (float positionX = fromX + offsetX; positionX < width; positionX += (DensityUtil.dpToPx(context, 140) + textWidth)) {
                    canvas.drawText(text, positionX, positionY, paint);
                }
            }

            canvas.save();
            canvas.restore();
        }


        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

    }
}

/*
 * Draws an ImageView's image clipped to a centred circle with an optional ring border. Each image
 * setter turns its input into a Bitmap and calls updateShader. updateShader builds a BitmapShader,
 * derives the ring and image radii from the view size and border width, and has updateShaderMatrix
 * scale and offset the bitmap the way center-crop does. onDraw then only paints two circles.
 * CENTER_CROP is the only scale type accepted, and updates that arrive before construction
 * finishes are deferred through initialized and pendingSetup.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.welravia.wisdom.lorritor.R;

/**
 * 圆形图片
 */
public class ExpandCircleImageView extends ImageView {

    /** 默认边框宽度 */
    private static final int defaultBorderWidth = 0;
    /** 默认边框颜色 */
    private static final int defaultBorderColor = Color.BLACK;
    /** 默认图片类型 */
    private static final ScaleType defaultScaleType = ScaleType.CENTER_CROP;
    /** 默认图片配置 */
    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    /** 占位图大小 */
    private static final int placeholderSize = 2;

    /**
     * Source for the shader, set by each of the four image setters; it is null when there is no
     * drawable or when converting one ran out of memory.
     */
    private Bitmap bitmap;
    private BitmapShader shader;
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Radius of the image circle; borderRadius is the radius on which the border stroke is
     * centred. Both are recomputed in updateShader.
     */
    private float circleRadius;
    private float borderRadius;
    private ColorFilter imageColorFilter;

    /**
     * The area inside the border that the bitmap is fitted to, in view coordinates.
     */
    private final RectF iamgeBounds = new RectF();
    private final RectF viewBounds = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint();
    private final Paint borderPaint = new Paint();

    // 边框颜色
    private int borderColor = defaultBorderColor;
    // 边框宽度
    private int borderWidth = defaultBorderWidth;

    /**
     * These flags, like bitmap, have no initializers. A Java field initializer runs after the
     * superclass constructor returns, so one would wipe out state set by an image setter called
     * during that constructor. Until _setup sets initialized, updateShader only records
     * pendingSetup, because the final RectF, Matrix and Paint fields are still null at that point.
     */
    private boolean initialized;
    private boolean pendingSetup;

    public ExpandCircleImageView(Context context) {
        super(context);
        _setup();
    }

    public ExpandCircleImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.ExpendAttr, defStyle, 0);
        borderWidth = array.getDimensionPixelSize(
                R.styleable.ExpendAttr_imageBorderWidth, defaultBorderWidth);
        borderColor = array.getColor(R.styleable.ExpendAttr_imageBorderColor,
                defaultBorderColor);
        array.recycle();
        _setup();
    }

    public ExpandCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化
     */
    private void _setup() {
        // Calls the superclass directly, since this class's setScaleType override only checks its
        // argument and stores nothing.
        super.setScaleType(defaultScaleType);
        initialized = true;
        // Runs the shader update that an image setter requested before construction finished.
        if (pendingSetup) {
            updateShader();
            pendingSetup = false;
        }
    }

    /**
     * 获取图片缩放类型
     */
    @Override
    public ScaleType getScaleType() {
        return defaultScaleType;
    }

    /**
     * 设置图片缩放类型，仅支持 CENTER_CROP
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any other type throws; CENTER_CROP passes but does nothing, because _setup already set
        // it.
        if (scaleType != defaultScaleType) {
            throw new IllegalArgumentException(String.format(
                    "ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the image reaches the screen only through bitmapPaint's
        // shader.
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Integer halves of the view size; for example, a width of 101 centres at 50.
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        // 绘制圆形图片
        canvas.drawCircle(cx, cy, circleRadius, bitmapPaint);
        // 绘制外框
        if (borderWidth != 0) {
            canvas.drawCircle(cx, cy, borderRadius, borderPaint);
        }
    }

    /**
     * 大小改变时，更新shader
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radii and image bounds depend on getWidth and getHeight, so they are rebuilt
        // whenever the size changes.
        updateShader();
    }

    /**
     * 获取图片边框颜色
     */
    public int getBorderColor() {
        return borderColor;
    }

    /**
     * 设置图片边框颜色
     */
    public void setBorderColor(int color) {
        if (color == borderColor) {
            return;
        }
        borderColor = color;
        // Only the paint colour changes, so a redraw is enough; setBorderWidth instead recomputes
        // the radii through updateShader.
        borderPaint.setColor(borderColor);
        invalidate();
    }

    /**
     * 获取图片边框大小
     */
    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * 设置图片边框大小
     */
    public void setBorderWidth(int width) {
        if (width == borderWidth) {
            return;
        }
        borderWidth = width;
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = toBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        bitmap = toBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        bitmap = toBitmap(getDrawable());
        updateShader();
    }

    /**
     * 设置图片滤镜
     */
    @Override
    public void setColorFilter(ColorFilter cf) {
        // Compared by identity, so passing the same filter object again changes nothing.
        if (cf == imageColorFilter) {
            return;
        }

        imageColorFilter = cf;
        bitmapPaint.setColorFilter(imageColorFilter);
        invalidate();
    }

    /**
     * 得到bitmap
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // A BitmapDrawable's own bitmap is returned as is, without drawing into a new one.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            // ColorDrawable and other drawables without an intrinsic size are drawn into a 2x2
            // bitmap.
            if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0
                    || drawable.getIntrinsicHeight() <= 0) {
                bitmap = Bitmap.createBitmap(placeholderSize, placeholderSize,
                        bitmapConfig);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(), bitmapConfig);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * 更新 Shader
     */
    private void updateShader() {
        if (!initialized) {
            pendingSetup = true;
            return;
        }

        Bitmap bitmap = this.bitmap;
        if (bitmap == null) {
            return;
        }

        shader = new BitmapShader(bitmap,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = this.bitmap.getHeight();
        bitmapWidth = this.bitmap.getWidth();

        viewBounds.set(0, 0, getWidth(), getHeight());
        // Example: a 100×100 view with borderWidth 4 gives borderRadius min(96/2, 96/2) = 48; a
        // 4-pixel stroke centred there spans 46 to 50, so its outer edge meets the view edge.
        borderRadius = Math.min((viewBounds.height() - borderWidth) / 2,
                (viewBounds.width() - borderWidth) / 2);
        // Continuing the example, the bounds run from 4 to 96 in each direction, 92 wide, so
        // circleRadius is 46 and the image meets the inner edge of the ring.
        iamgeBounds.set(borderWidth, borderWidth, viewBounds.width() - borderWidth,
                viewBounds.height() - borderWidth);
        circleRadius = Math.min(iamgeBounds.height() / 2, iamgeBounds.width() / 2);

        updateShaderMatrix();
        invalidate();
    }

    /**
     * 更新shader矩阵
     */
    private void updateShaderMatrix() {
        float scale;
        float dx;
        float dy;

        // Resets the matrix to identity so that scales and offsets from a previous update do not
        // accumulate.
        shaderMatrix.set(null);

        // A cross-multiplied comparison of aspect ratios: a bitmap relatively wider than the
        // bounds is scaled to their height and centred horizontally; otherwise it is scaled to
        // their width and centred vertically.
        if (bitmapWidth * iamgeBounds.height() > iamgeBounds.width() * bitmapHeight) {
            scale = iamgeBounds.height() / (float) bitmapHeight;
            dx = (iamgeBounds.width() - bitmapWidth * scale) * 0.5f;
            dy = 0;
        } else {
            scale = iamgeBounds.width() / (float) bitmapWidth;
            dx = 0;
            dy = (iamgeBounds.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Example: a 200×100 bitmap in 92×92 bounds with border 4 gets scale 0.92 and dx (92 -
        // 184) / 2 = -46. The x translation is then (int)(-45.5) + 4 = -41, and the y translation
        // is (int)(0.5) + 4 = 4.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth,
                (int) (dy + 0.5f) + borderWidth);

        shader.setLocalMatrix(shaderMatrix);
    }
}

/*
 * Static bitmap helpers for cropping and scaling, decoding resources and files at reduced size,
 * rotating by EXIF orientation, drawing text watermarks, compressing to a JPEG size budget and
 * writing results to files. decodeSampledFile reads only the image bounds first, picks a sample
 * size with calculateInSampleSize, decodes, and then passes the result through rotateByExif.
 * compressBitmap and compressToBytes share one quality-stepping loop, and both recycle the bitmap
 * passed in, so callers must not draw it afterwards. The two save methods delete any existing file
 * before writing.
 */
package cn.welravia.wisdom.base.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUrlUtil {
    /**
     * 裁剪图片
     *
     * @param x      Returned bitmap's first pixel coordinate
     * @param y      Returned bitmap's first pixel coordinate
     * @param width  Returned bitmap's width
     * @param height Returned bitmap's height
     * @param scaleX 显示的宽
     * @param scaleY 显示的高
     */
    public static Bitmap cropAndScale(Bitmap source, int x, int y, int width,
                                      int height, int scaleX, int scaleY) {
        // 剪切
        Bitmap dstbmp = Bitmap.createBitmap(source, x, y, width, height);
        // 显示的宽和高都小于剪切后的宽和高时才缩放
        if (scaleX < width && scaleY < height) {
            //缩放
            dstbmp = scaleBitmap(dstbmp, scaleX, scaleY);
        }
        // Scaling runs only when both targets are strictly smaller than the crop: cropping 200x100
        // and asking for 150x120 returns the 200x100 crop unchanged, since 120 is not below 100.
        // The crop rectangle must lie inside the source, or createBitmap throws
        // IllegalArgumentException.
        return dstbmp;
    }

    /**
     * 对图片进行缩放
     *
     * @param origin    原始图片
     * @param newWidth  新图片的宽
     * @param newHeight 新图片的高
     * @return 新的缩放过的图片
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int height = origin.getHeight();// 原始图片的高
        int width = origin.getWidth();// 原始图片的宽
        // Width and height factors are computed independently, so the aspect ratio is not kept;
        // shrinking 400x300 to 100x100 gives factors 0.25 and about 0.333.
        float scaleWidth = ((float) newWidth) / width;// 宽的伸缩比例系数
        float scaleHeight = ((float) newHeight) / height;//高的伸缩比例系数
        Matrix matrix = new Matrix();// 操作图片的类
        matrix.postScale(scaleWidth, scaleHeight);// 进行图片的缩放
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix,
                true);// 得到新的图片对象
        return newBM;
    }


    /**
     * 解析资源文件为Bitmap
     * <p>
     * resId 文件资源的id
     */
    public static Bitmap decodeResource(Context context, int resId) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 使用RGB_565以减少内存占用
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        // inPurgeable and inInputShareable are ignored from Android 5.0 on; RGB_565 has no alpha
        // channel, so transparent areas decode opaque.
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(is, null, opts);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public static Bitmap decodeSampledFile(String pathName,
                                           int targetWidthHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // 只解析图片的宽高，不加载像素
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call allocates no pixels and only fills outWidth and
        // outHeight for the sample-size calculation.
        BitmapFactory.decodeFile(pathName, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, targetWidthHeight,
                targetWidthHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inInputShareable = true;
        // The second pass decodes at 1/inSampleSize of each dimension; it returns null when the
        // file is missing or is not a decodable image.
        Bitmap temp = BitmapFactory.decodeFile(pathName, options);
        if (temp == null) {
            return null;
        }
        return rotateByExif(temp, pathName);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 0;

        // Example: a 4000x3000 image with target 1000 gives rounded ratios 3 and 4; the larger one
        // wins, so the decode is about 1000x750. Images within the target in both dimensions use
        // 1, which means full size. BitmapFactory rounds other values down to a power of two, so 3
        // acts as 2.
        if (height > reqHeight || width > reqWidth) {
            // Rounding turns 1500/1000 = 1.5 into 2, so an image can end up sampled below the
            // target.
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        } else {
            inSampleSize = 1;
        }

        return inSampleSize;
    }

    public static Bitmap rotateByExif(Bitmap bitmap, String fileName) {
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(fileName);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotation values map to degrees; mirrored and transposed
            // orientations, and files without EXIF data, leave the angle at 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (IOException e) {
            // An unreadable EXIF header counts as no rotation, so the decode still succeeds.
            rotate = 0;
        }
        Matrix m = new Matrix();
        m.postRotate(rotate);
        // A 90 or 270 degree turn swaps the dimensions, e.g. 3000x4000 becomes 4000x3000; the
        // input bitmap is not recycled here.
        Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), m, true);
        return temp;
    }

    /**
     * 单行文字水印
     * <p>
     * str 水印文字
     *
     * @return 返回加完水印的图片
     */
    public static Bitmap addWatermark(Bitmap bitmap, String str) {
        // 设置字体，颜色，大小
        int startX = 30;
        int startY = 30;
        // Canvas needs a mutable bitmap, so the text is drawn on a mutable ARGB_8888 copy and the
        // input is left unchanged.
        Bitmap icon = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(icon); // 初始化画布绘制的图像到icon上
        Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 建立画笔
        photoPaint.setColor(Color.BLUE);
        photoPaint.setTextSize(30);
        photoPaint.setDither(true); // 获取跟清晰的图像采样
        photoPaint.setFilterBitmap(true);// 过滤一些

        Rect bounds = new Rect();
        photoPaint.getTextBounds(str, 0, str.length(), bounds);
        // The y coordinate is the text baseline, so 30-pixel text at y 30 sits just below the top
        // edge.
        canvas.drawText(str, startX, startY, photoPaint);// 绘制上去字，开始位置x，y

        return icon;
    }


    /**
     * 两行文字水印
     * <p>
     * bitmap 原图片
     * line1 水印文字1
     * line2 水印文字2
     */
    public static Bitmap addTwoLineWatermark(Bitmap bitmap, String line1,
                                             String line2) {
        // 设置字体，颜色，大小
        int startX = 30;
        int startY = 30;
        // 设置字体，颜色，大小
        Bitmap icon = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(icon); // 初始化画布绘制的图像到icon上
        Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 建立画笔
        photoPaint.setColor(Color.BLUE);
        photoPaint.setTextSize(30);
        photoPaint.setDither(true); // 获取跟清晰的图像采样
        photoPaint.setFilterBitmap(true);// 过滤一些
        Rect bounds = new Rect();
        photoPaint.getTextBounds(line1, 0, line1.length(), bounds);
        // The baselines are at 35 and 77, 42 pixels apart, which leaves a gap below the first
        // 30-pixel line.
        canvas.drawText(line1, startX, startY + 5, photoPaint);// 绘制上去字，开始位置x，y
        photoPaint.setTextSize(30);
        canvas.drawText(line2, startX, startY + 47, photoPaint);// 绘制上去字，开始位置x，y

        return icon;
    }

    /**
     * 压缩图片
     * <p>
     * bitmap 原始图片
     * size 压缩后图片大小
     *
     * @return 压缩后的Bitmap
     */
    public static Bitmap compressBitmap(Bitmap image, int size) {

        Bitmap bitmap;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // Quality starts at min(size, 100) and drops by 10 on each pass until the output fits
            // or quality reaches 0; size 50 tries 50, 40, 30 and so on. The test uses whole
            // kilobytes by integer division, so 52223 bytes counts as 50 KB and passes a size of
            // 50.
            int options = Math.min(size, 100);
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            while (baos.toByteArray().length / 1024 > size && options > 0) { // 循环判断如果压缩后图片是否大于size kb,大于继续压缩
                options = Math.max(options - 10, 0);// 每次都减少10
                baos.reset();// 重置baos即清空baos
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            }
            ByteArrayInputStream isBm = new ByteArrayInputStream(
                    baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
            // Decoding the compressed bytes gives a bitmap that carries the JPEG quality loss; its
            // in-memory size depends on its pixel count, not on the size budget.
            bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片

        } finally {

            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Runs even when compression throws; System.gc only requests a collection.
            if (!image.isRecycled()) {
                image.recycle();
                System.gc();
            }

        }
        return bitmap;
    }

    /**
     * 压缩图片
     * <p>
     * bitmap 原始图片
     * size 压缩后图片大小
     *
     * @return 压缩后的字节流
     */
    public static byte[] compressToBytes(Bitmap image, int size) {

        ByteArrayOutputStream baos = null;
        byte[] bitmapByte = null;
        try {
            baos = new ByteArrayOutputStream();
            int options = Math.min(size, 100);
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            while (baos.toByteArray().length / 1024 > size && options > 0) { // 循环判断如果压缩后图片是否大于size kb,大于继续压缩
                options = Math.max(options - 10, 0);// 每次都减少10
                baos.reset();// 重置baos即清空baos
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            }
            // Holds the JPEG bytes at the last quality tried, which can still exceed size when
            // even quality 0 is too large.
            bitmapByte = baos.toByteArray();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (!image.isRecycled()) {
                image.recycle();
                System.gc();
            }
        }
        return bitmapByte;
    }

    /**
     * 将数据存储为文件
     */
    public static File saveBytesToFile(byte[] data, String path, String filename) {

        File file = new File(path, filename);
        FileOutputStream fout = null;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Deleting first replaces any existing file; if it cannot be deleted, nothing is written
        // and the existing file is returned.
        file.delete();
        if (!file.exists()) {
            try {
                file.createNewFile();
                fout = new FileOutputStream(file);
                fout.write(data);
                fout.flush();
            } catch (IOException e) {
                // Failures are only printed, so the returned File may be missing or only partly
                // written.
                e.printStackTrace();
            } finally {
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return file;
    }

    /**
     * 将图片存储为JPEG格式
     */
    public static boolean saveBitmapAsJpeg(Bitmap bitmap, String path,
                                           String filename) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        File file = new File(path, filename);
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // As in saveBytesToFile, a file that cannot be deleted is left alone, and the method then
        // returns false.
        file.delete();
        FileOutputStream out = null;
        boolean saved = false;
        if (!file.exists()) {
            try {
                file.createNewFile();
                out = new FileOutputStream(file);
                // 在关闭输出流之前写入图片
                saved = bitmap.compress(format, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return saved;
    }

}

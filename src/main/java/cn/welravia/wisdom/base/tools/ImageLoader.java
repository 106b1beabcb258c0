package cn.welravia.wisdom.base.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 读取网络数据线程,可以缓存数据到手机内存和SD卡上
 * 
 */
public class ImageLoader {
    public static final String TAG = "ImageLoader";

    public static final String MENU_PATH = "/lorritor/image/menu/";

    private static ImageLoader instance = null;

    /**
     * Fifteen days in milliseconds: 1000 * 60 * 60 * 24 * 15 = 1,296,000,000. The L suffixes keep
     * the product in long arithmetic.
     */
    private static final long CACHE_MAX_AGE = 1000L * 60L * 60L * 24L * 15L;

    /**
     * Keyed by the full url string. Entries are removed only by recycleBitmap. ImageLoadTask reads
     * this field directly, so it is not private.
     */
    Map<String, Bitmap> memoryCache = null;
    private HashMap<String, Bitmap> pendingCache = null; 

    public ImageLoader() {
        memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
        pendingCache = new HashMap<String, Bitmap>();

        if (isSdCardMounted() == true) {
            String path = Environment.getExternalStorageDirectory()
                    + MENU_PATH;
            File imgDir = new File(path);
            if (imgDir.exists() == false) {
                // 目录不存在则创建目录
                imgDir.mkdirs();
            }
        }

        // Construction scans the SD directory and deletes files older than CACHE_MAX_AGE, so the
        // first getInstance call touches storage.
        clearExpiredCache();
    }

    /**
     * The instance is created on the first call. The constructor is public, and any other instance
     * keeps its own separate memory cache.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * 清理目录下最后修改日期是超过15天没有修改的文件
     */
    public void clearExpiredCache() {        
        if (isSdCardMounted() == true) {
            String path = Environment.getExternalStorageDirectory()
                    + MENU_PATH;
            File imgDir = new File(path);
            if (imgDir.exists() == true) {
                File[] filelist = imgDir.listFiles();
                for (int i = 0; i < filelist.length; i++) {
                    File f = filelist[i];
                    // Age counts from the last modification, so a file rewritten by a later
                    // download starts its 15 days again.
                    if ((System.currentTimeMillis() - f.lastModified()) > CACHE_MAX_AGE) {
                        f.delete();
                    }
                }
            }
        }        
    }

    /**
     * 清理目录下的所有文件
     */
    public void clearCache(Context cxt) {
        {
            // sdcard
            if (isSdCardMounted() == true) {
                String path = Environment.getExternalStorageDirectory()
                        + MENU_PATH;
                File imgDir = new File(path);
                if (imgDir.exists() == true) {
                    File[] filelist = imgDir.listFiles();
                    for (int i = 0; i < filelist.length; i++) {
                        File f = filelist[i];                        
                            f.delete();
                        
                    }
                }

            }
            
        }
    }

    /**
     * 异步调用，清理目录下的所有文件
     */
    public void clearCacheAsync(final Context cxt) {
        new Thread() {            
            public void run() {                
                clearCache(cxt);
            }
        }.start();
    }

    /**
     * 传入图片的url地址,返回对应的Bitmap Object. 同步加载
     * 
     * @param url　图片的下载地址
     * @param cxt 
     * @return　图片的bitmap
     */
    public Bitmap getBitmap(Context cxt, String url) {
        // A null or empty url returns null without touching the cache, the disk or the network.
        if (url == null || url.length() == 0) {
            return null;
        }

        Bitmap bitmap = null;
        // 优先从memory中获取
        if (this.memoryCache.containsKey(url)) {
            bitmap = this.memoryCache.get(url);
            return bitmap;
        }

        // 从SD卡读取，读取不到则下载
        bitmap =loadFromSdCard(cxt,url);

        return bitmap;
    }
    private Bitmap loadFromSdCard(Context cxt,String url) {
        String path = Environment.getExternalStorageDirectory()
                + MENU_PATH;
        return loadFromDir(cxt,path, url);
    }
    /**
     * The file name comes from FileNameHasher for the url. Only a non-null result is put in
     * memoryCache, so a failed load is retried on the next call.
     */
    private Bitmap loadFromDir(Context cxt,String dir, String url) {
        Bitmap bitmap = null;
        FileNameHasher hasher = new FileNameHasher();
        String fileName = hasher.hash(url);
        File file = new File(dir, fileName);
        if (file.exists()) {
            bitmap = decodeSampledFile(file.getPath(), 1, true);
        }
        if (bitmap != null) {
            this.memoryCache.put(url, bitmap);
        }else{
            // The download writes to the file only when the server reports a content length.
            bitmap = downloadBitmap(url, file);
            if (bitmap != null){
                this.memoryCache.put(url, bitmap);
            }
        }
        return bitmap;
    }
    /**
     * 传入图片的url地址,返回对应的Bitmap Object. 此方法只能从内存中获取图像
     * 
     * @param url　图片的下载地址 
     * @return　图片的bitmap
     */
    public Bitmap getCachedBitmap(String url) {
        // Only the memory cache is consulted here. An empty url is looked up rather than rejected,
        // and nothing is ever loaded.
        if (url == null) return null;
        // 优先从memory中获取
        if (this.memoryCache.containsKey(url)) {
            return this.memoryCache.get(url);
        } 

        return null;
    }
    
    /**
     * 获取资源文件Bitmap
     * 
     * @param context
     * @param resId
     * @return
     */
    public Bitmap loadResource(Context context, int resId) {

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                resId);
        return bitmap;
    }

    /**
     * 获取url在sdcard上对应的缓存文件
     * 
     * @param url
     * @return
     */
    public File getCacheFile(String url) {

        // The path is built even when the card is unmounted or the file is absent. Callers must
        // check exists() themselves.
        FileNameHasher hasher = new FileNameHasher();
        String fileName = hasher.hash(url);

            String dir = Environment
                    .getExternalStorageDirectory() + MENU_PATH;
            return new File(dir, fileName);
        
    }

    /**
     * 传入图片的url地址,返回对应的Drawabale Object
     * 
     * @param url　图片的下载地址
     * @return　图片的Drawable
     */
    public BitmapDrawable getDrawable(Context cxt, String url) {
        if (url == null) {
            return null;
        }

        Bitmap bitmap = null;
        if (this.memoryCache.containsKey(url)) {
            bitmap =  this.memoryCache.get(url);
        } else {
            bitmap = getBitmap(cxt, url);
        }

        if (bitmap != null){
            return new BitmapDrawable(bitmap);
        }

        return null;
    }

    /**
     * 异步方法，加载并显示图片到对应的控件上
     * 
     * @param cxt
     * @param viewObj 应该是控件对应的object，比如imageview，relativeview或其他
     * @param url　图片的url
     * @return
     */
    public Bitmap displayImage(Context cxt, Object viewObj, String url) {
        if (url == null) {
            return null;
        }

        // 优先从memory中获取
        if (this.memoryCache.containsKey(url)) {
            Bitmap bitmap = this.memoryCache.get(url);
            if (bitmap != null) {
                if (viewObj instanceof ImageView) {
                    ImageView imgView = (ImageView) viewObj;
                    imgView.setImageBitmap(bitmap);
                }else if (viewObj instanceof RelativeLayout){
                    RelativeLayout layout = (RelativeLayout) viewObj;
                    BitmapDrawable d = new BitmapDrawable(bitmap);
                    layout.setBackgroundDrawable(d);
                }else {
                    Log.w(TAG, "Unkown view get bitmap!");
                }
                return bitmap;
            }
        }

        
        // 如果前面获取不到，则下载
        new ImageLoadTask(false).execute(url, viewObj, cxt, null);
        return null;
    }

    /**
     * 加载图片
     * 
     */
    class ImageLoadTask extends AsyncTask {
        private String url = null;
        private Object view = null;
        private Context context;
        Bitmap bitmap = null;
        private boolean useCacheDir = true;
        public ImageLoadTask(boolean useCacheDir) {
            this.useCacheDir = useCacheDir;
        }

        @Override
        protected Object doInBackground(Object... params) {
            return loadBitmap(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showBitmap((Bitmap) result);
        }

        protected Bitmap loadBitmap(Object... params) {
            // url must be non-null because toString() is called on it. displayImage rejects null
            // before executing.
            url = params[0].toString();
            view = params[1];
            context = (Context) params[2];

            if (!ImageLoader.this.memoryCache.containsKey(url)) {
                // 从url 中获取文件名
                FileNameHasher hasher = new FileNameHasher();
                String fileName = hasher.hash(url);
                File file=null;
                // true selects the app cache dir. false selects the SD directory, where an
                // unmounted card leaves file null and the download is not saved.
                if (useCacheDir) {
                        if (params.length > 2) {
                            file = new File(
                                    context.getCacheDir(), fileName);
                        }
                }else {
                    if (isSdCardMounted() == true) {
                        // 是否可以保存到SDcard
                        if (params.length > 2) {
                            String imgPath = Environment
                                    .getExternalStorageDirectory() + MENU_PATH;
                            file = new File(imgPath, fileName);                            
                        }
                    }
                }
                
                if (file != null && file.exists() == true) {
                    bitmap = decodeSampledFile(file.getPath(), 1, true);
                }

                // 如果前面获取不到，则下载
                if (bitmap == null) {
                    // 保存文件路径
                    bitmap = downloadBitmap(url, file);
                }

                if (bitmap != null) {
                    // 增加到memory cache 中以便下次使用
                    memoryCache.put(url, bitmap);
                }
            }
            return bitmap;
        }

        /**
         * Runs on the UI thread through onPostExecute. ImageView and RelativeLayout targets are
         * updated here.
         */
        protected void showBitmap(Bitmap bitmap) {
            if (bitmap != null) {
                if (view instanceof ImageView) {
                    ImageView imgView = (ImageView) view;
                    imgView.setImageBitmap(this.bitmap);
                } else if (view instanceof RelativeLayout) {
                    RelativeLayout layout = (RelativeLayout) view;
                    BitmapDrawable d = new BitmapDrawable(this.bitmap);
                    layout.setBackgroundDrawable(d);
                }
            }
        }
    }

    /**
     * recylce bitmap
     * 
     * @param url
     */
    public void recycleBitmap(String url) {
        // The entry is removed after recycling, so a later lookup loads again instead of returning
        // the recycled bitmap.
        if (this.memoryCache.containsKey(url)) {
            Bitmap bitmap = this.memoryCache.get(url);
            try {
                bitmap.recycle();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            this.memoryCache.remove(url);
        }
    }

    /**
     * 从网络上下载图片，如果给出了目标文件且能获取数据长度，就把数据保存到该文件中
     * 
     * @param url　图片地址
     * @param file　目标文件
     * @return a tempory bitmap;
     */
    public Bitmap downloadBitmap(String url, File file) {
        Bitmap bitmap = null;
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;

        try {

            URL imgUrl = new URL(url);
            httpURLConnection=(HttpURLConnection)imgUrl.openConnection();
            inputStream=httpURLConnection.getInputStream();

            // getContentLength returns -1 when the length is unknown. The else branch then decodes
            // the stream directly and writes no file.
            int len = httpURLConnection.getContentLength();
            if (len >= 0) {
                byte[] data = new byte[len];
                byte[] temp = new byte[1024];
                int readLen = 0;
                int destPos = 0;
                // Reads at most len bytes, 1024 at a time. For example, len 2500 takes reads of
                // 1024, 1024 and 452. A read returning -1 or 0 ends the loop early.
                while (destPos < data.length
                        && (readLen = inputStream.read(temp, 0,
                                Math.min(temp.length, data.length - destPos))) > 0) {
                    System.arraycopy(temp, 0, data, destPos, readLen);
                    destPos += readLen;
                }
                if (destPos == data.length) {
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // The file is written only on the known-length branch.
                    if (file != null){
                        writeFile(data,file);
                    }
                } else {
                    Log.w(TAG, "incomplete data!");
                }
            } else {
                Log.w(TAG, "no length!");
                bitmap = BitmapFactory.decodeStream(inputStream);
            }

        } catch (MalformedURLException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "Image is out of menory");
        } finally {
            if(inputStream!=null)
            {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
            }
            if(httpURLConnection!=null)
            {
                httpURLConnection.disconnect();
            }
        }

        return bitmap;
    }

    /**
     * 从文件解码图片，可按指定的采样比例缩小以减少内存使用.
     * 
     * @param filename 原始的图像文件名
     * @param minSideLength 采样比例，为1时按原始大小解码
     * @param checkWidth 未使用
     * @return　bitmap or null
     */
    public static Bitmap decodeSampledFile(String filename, int minSideLength,
            boolean checkWidth) {

        try {
            Bitmap bm = null;
            // minSideLength is passed as inSampleSize. 1 decodes at full size, and 4 gives a
            // quarter of the width and height (1/16 of the pixels).
            if (minSideLength == 1) {

                bm = BitmapFactory.decodeFile(filename);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = minSideLength;
                bm = BitmapFactory.decodeFile(filename, options);
            }
            return bm;
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "内存溢出 ： " + e.getMessage());
            return null;
        } catch (Exception e) {
            Log.e(TAG, "tryToDecodeImageFile is Exception : "
					+ e.getMessage());
            return null;
        }

    }

    /**
     * 写文件到手机上
     * 
     * @param data
     * @param file
     */
    private void writeFile(byte[] data, File file) {
        if (file == null) {
            return;
        }
        BufferedOutputStream bos = null;
        try {
            // FileOutputStream truncates an existing file, so an older cached copy is replaced.
            FileOutputStream fileOutput = new FileOutputStream(file);
            bos = new BufferedOutputStream(fileOutput);
            bos.write(data);
            bos.flush();
        } catch (IOException err) {
            Log.e(TAG, err.toString());
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException err) {
                    Log.e(TAG,
                            err.toString());
                }
                bos = null;
            }
        }
    }

    /**
     * 判断sd卡是否已经加载，以决定是否要把文件直接保存到sdcard
     * 
     * @return
     */
    public boolean isSdCardMounted() {
        // Only MEDIA_MOUNTED counts. A card mounted read-only returns false.
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        }

        return false;
    }

    /**
     * 保存图片到sd卡上
     * 
     * @param b
     * @param path
     * @param filename
     * @return
     */
    public File saveBitmap(Bitmap b, String path, String filename) {
        File f = new File(path, filename);
        File dir = new File(path);
        if (dir.exists() == false) {
            // mkdir creates only the last directory level, so the parent must already exist.
            dir.mkdir();
        }

        // 更新
        f.delete();

        if (!f.exists()) {
            FileOutputStream fOut = null;
            try {
                f.createNewFile();
                fOut = new FileOutputStream(f);
                b.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return f;
    }
}

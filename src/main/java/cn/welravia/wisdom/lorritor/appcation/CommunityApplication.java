/*
 * Application entry point that installs multidex support first, then starts the app's libraries
 * one after another in onCreate, logging the milliseconds each step takes through Logger.debug.
 * The image loader is configured by the public static initImageLoader, which can be called with
 * any Context. A private helper can copy a dex archive out of the assets and splice a class loader
 * for it into the app's loader chain.
 */
package cn.welravia.wisdom.lorritor.appcation;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import cn.welravia.common_base.util.BaseInitializer;
import cn.welravia.common_base.util.Logger;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.multidex.MultiDex;
import cn.welravia.xm.stat.exception.CrashHandler;
import cn.welravia.xm.stat.utils.FFcsStat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.volley.manager.RequestManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

public class CommunityApplication extends Application {


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        
        long startime1=System.currentTimeMillis();
        
        long startime0=System.currentTimeMillis();
        
        // Done in attachBaseContext, which runs before onCreate, so classes from the secondary dex
        // files are already available when the libraries start. The logged value is the time spent
        // here.
        MultiDex.install(this);
        
        long endtime0=System.currentTimeMillis();
        
        Logger.debug(endtime0-startime1+"");
    }



    @Override
    public void onCreate() {
        super.onCreate();

        
        long store = System.currentTimeMillis();
        
        long startime=System.currentTimeMillis();
        
        
        //初始化路由
        ARouter.init(this);
        long endtime=System.currentTimeMillis();
        // Each debug line logs the time since the previous checkpoint, so the first value covers
        // router setup and the last covers BaseInitializer.
        Logger.debug(endtime-store+"");
        //初始化埋点
        FFcsStat.startWithConfig(this);
        
        long endtime2=System.currentTimeMillis();
        Logger.debug(endtime2-endtime+"");
        //程序崩溃时触发捕获器
        CrashHandler.getInstance().init(this);

        long endtime3=System.currentTimeMillis();
        Logger.debug(endtime3-endtime2+"");
        //初始化图片加载器
        initImageLoader(this.getApplicationContext());

        long endtime4=System.currentTimeMillis();
        Logger.debug(endtime4-endtime3+"");
        RequestManager.getInstance().init(this);

        long endtime5=System.currentTimeMillis();
        Logger.debug(endtime5-endtime4+"");
        //初始化网格信息
        NetGridChooser.loadGrids(getApplicationContext());

        long endtime6=System.currentTimeMillis();
        Logger.debug(endtime6-endtime5+"");
        BaseInitializer.init(this);
        long end = System.currentTimeMillis();
        Logger.debug(end-endtime6+"");
    }

    /**
     * 初始化图片加载器
     */
    public static void initImageLoader(Context cxt) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                cxt);
        config.memoryCacheExtraOptions(480, 800); // max width, max height，即内存中的缓存图片大小
        config.threadPoolSize(5);// 线程池内加载的数量
        // Thread.NORM_PRIORITY is 5, so loader threads run at priority 3.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB sd卡(本地)缓存的最大值
        // LIFO starts the most recently queued image request first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        // connectTimeout (5 s), readTimeout (30 s)超时时间
        config.imageDownloader(new BaseImageDownloader(cxt, 5 * 1000, 30 * 1000));
        config.writeDebugLogs(); // Remove for release app
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

    @SuppressLint("NewApi")
    private void loadExternalDex() {
        File dexInternalStoragePath = new File(getFilesDir(), "dlibs");
        dexInternalStoragePath.mkdir();
        File libs = new File(dexInternalStoragePath, "libs.apk");
        File optimizedDexOutputPath = new File(dexInternalStoragePath, "opt");
        optimizedDexOutputPath.mkdir();
        try {
            InputStream is = getAssets().open("libs.apk");

            // A size mismatch, such as a missing target file whose length is 0, triggers a fresh
            // copy in 4096-byte chunks; otherwise the existing libs.apk is reused.
            if (libs.length() != is.available()) {

                FileOutputStream fos = new FileOutputStream(libs);
                byte[] buff = new byte[4096];
                int len = -1;
                while ((len = is.read(buff)) != -1) {
                    fos.write(buff, 0, len);
                }
                fos.close();

            }
            is.close();
        } catch (Exception e) {
            // Any copy failure is rethrown unchecked, so the method stops instead of building a
            // loader over a missing archive.
            throw new RuntimeException(e);
        }
        ClassLoader parent = getClassLoader();

        ApplicationInfo appInfo = getApplicationInfo();

        // Above API 8 (FROYO) the native library path comes from nativeLibraryDir; older versions
        // use the fixed /data/data/<package>/lib/ path.
        String libPath = android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ? appInfo.nativeLibraryDir : ("/data/data/" + appInfo.packageName + "/lib/");


        // library dex
        DexClassLoader classLoader = new DexClassLoader(
                libs.getAbsolutePath(),
                optimizedDexOutputPath.getAbsolutePath(), libPath, parent.getParent());
        try {
            // 将加载器插入到应用类加载器的父级
            Field field = ClassLoader.class.getDeclaredField("parent");
            field.setAccessible(true);
            field.set(parent, classLoader);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

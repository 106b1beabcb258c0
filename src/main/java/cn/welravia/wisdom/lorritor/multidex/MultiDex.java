package cn.welravia.wisdom.lorritor.multidex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 多dex安装：虚拟机自身支持多dex(ART)时不做任何事；否则把APK中的classes2.dex、classes3.dex...
 * 解出到应用私有目录，并加到应用类加载器的dex列表之后。
 */
public final class MultiDex {

    static final String TAG = "MultiDex";

    private static final String SECONDARY_FOLDER_NAME = "code_cache" + File.separator + "secondary-dexes";
    private static final String PREFS_FILE = "multidex.version";
    private static final String KEY_CRC = "crc";
    private static final String KEY_DEX_NUMBER = "dex.number";

    private static final int VM_WITH_MULTIDEX_VERSION_MAJOR = 2;
    private static final int VM_WITH_MULTIDEX_VERSION_MINOR = 1;

    private static final Set<String> installedApk = new HashSet<String>();

    private static final boolean IS_VM_MULTIDEX_CAPABLE =
            isVMMultidexCapable(System.getProperty("java.vm.version"));

    private MultiDex() {
    }

    /**
     * 安装应用APK中的次级dex
     */
    public static void install(Context context) {
        if (IS_VM_MULTIDEX_CAPABLE) {
            Log.i(TAG, "VM has multidex support, MultiDex support library is disabled.");
            return;
        }
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo == null || applicationInfo.sourceDir == null) {
                return;
            }
            synchronized (installedApk) {
                String apkPath = applicationInfo.sourceDir;
                if (installedApk.contains(apkPath)) {
                    return;
                }
                installedApk.add(apkPath);
                ClassLoader loader = context.getClassLoader();
                if (loader == null) {
                    Log.e(TAG, "Context class loader is null. Must be running in test mode. Skip patching.");
                    return;
                }
                // 次级dex只能加到dex类加载器(BaseDexClassLoader.pathList)上；别的类加载器已从它自己的类路径加载全部类
                if (!(loader instanceof dalvik.system.BaseDexClassLoader)) {
                    Log.i(TAG, "Class loader " + loader.getClass().getName() + " loads no dex files, nothing to install.");
                    return;
                }
                File dexDir = new File(applicationInfo.dataDir, SECONDARY_FOLDER_NAME);
                List<File> files = extract(context, new File(apkPath), dexDir);
                if (!files.isEmpty()) {
                    installSecondaryDexes(loader, dexDir, files);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Multidex installation failure", e);
            throw new RuntimeException("Multi dex installation failed (" + e.getMessage() + ").");
        }
    }

    static boolean isVMMultidexCapable(String versionString) {
        if (versionString != null) {
            Matcher matcher = Pattern.compile("(\\d+)\\.(\\d+)(\\.\\d+)?").matcher(versionString);
            if (matcher.matches()) {
                try {
                    int major = Integer.parseInt(matcher.group(1));
                    int minor = Integer.parseInt(matcher.group(2));
                    return major > VM_WITH_MULTIDEX_VERSION_MAJOR
                            || (major == VM_WITH_MULTIDEX_VERSION_MAJOR && minor >= VM_WITH_MULTIDEX_VERSION_MINOR);
                } catch (NumberFormatException e) {
                    // 非数字版本号，按不支持处理
                }
            }
        }
        return false;
    }

    /**
     * 解出次级dex；APK中心目录的CRC未变且文件都在时沿用上次解出的文件
     */
    private static List<File> extract(Context context, File apk, File dexDir) throws IOException {
        dexDir.mkdirs();
        String prefix = apk.getName() + ".classes";
        long crc = ZipUtil.getZipCrc(apk);
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        List<File> files = new ArrayList<File>();
        if (prefs.getLong(KEY_CRC, -1) == crc) {
            int number = prefs.getInt(KEY_DEX_NUMBER, 1);
            for (int i = 2; i <= number; i++) {
                File file = new File(dexDir, prefix + i + ".dex");
                if (!file.isFile()) {
                    files.clear();
                    break;
                }
                files.add(file);
            }
            if (files.size() == number - 1) {
                return files;
            }
        }
        files.clear();
        ZipFile apkZip = new ZipFile(apk);
        try {
            int number = 2;
            ZipEntry entry = apkZip.getEntry("classes" + number + ".dex");
            while (entry != null) {
                File out = new File(dexDir, prefix + number + ".dex");
                InputStream in = apkZip.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                try {
                    byte[] buffer = new byte[0x4000];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                } finally {
                    os.close();
                    in.close();
                }
                files.add(out);
                number++;
                entry = apkZip.getEntry("classes" + number + ".dex");
            }
            prefs.edit().putLong(KEY_CRC, crc).putInt(KEY_DEX_NUMBER, number - 1).commit();
        } finally {
            apkZip.close();
        }
        return files;
    }

    /**
     * 把dex文件加到 BaseDexClassLoader.pathList.dexElements 之后
     */
    private static void installSecondaryDexes(ClassLoader loader, File dexDir, List<File> files) throws Exception {
        Object dexPathList = findField(loader, "pathList").get(loader);
        ArrayList<IOException> suppressed = new ArrayList<IOException>();
        Object[] elements;
        try {
            Method make = findMethod(dexPathList, "makeDexElements", ArrayList.class, File.class, ArrayList.class);
            elements = (Object[]) make.invoke(dexPathList, new ArrayList<File>(files), dexDir, suppressed);
        } catch (NoSuchMethodException e) {
            Method make = findMethod(dexPathList, "makeDexElements", ArrayList.class, File.class);
            elements = (Object[]) make.invoke(dexPathList, new ArrayList<File>(files), dexDir);
        }
        for (IOException e : suppressed) {
            Log.w(TAG, "Exception in makeDexElement", e);
        }
        Field field = findField(dexPathList, "dexElements");
        Object[] original = (Object[]) field.get(dexPathList);
        Object[] combined = (Object[]) Array.newInstance(original.getClass().getComponentType(),
                original.length + elements.length);
        System.arraycopy(original, 0, combined, 0, original.length);
        System.arraycopy(elements, 0, combined, original.length, elements.length);
        field.set(dexPathList, combined);
    }

    private static Field findField(Object instance, String name) throws NoSuchFieldException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // 到父类中找
            }
        }
        throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
    }

    private static Method findMethod(Object instance, String name, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // 到父类中找
            }
        }
        throw new NoSuchMethodException("Method " + name + " not found in " + instance.getClass());
    }
}

package host;

import android.app.Application;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Each start of the app is a new process on a device, so ARouter.init, called from the application's onCreate,
 * always starts from nothing. Under Robolectric the JVM and its static state go on from one start to the next:
 * before init runs, ARouter is made to forget the previous start (its init flags and the route tables it filled).
 * Needs instrumentedPackages=com.alibaba.android.arouter.launcher.
 */
@Implements(className = "com.alibaba.android.arouter.launcher.ARouter", isInAndroidSdk = false)
public class ShadowARouter {

    @Implementation
    protected static void init(Application application) throws Exception {
        ClassLoader loader = ShadowARouter.class.getClassLoader();
        Class<?> router = loader.loadClass("com.alibaba.android.arouter.launcher.ARouter");
        for (Class<?> c : new Class<?>[] {router, loader.loadClass("com.alibaba.android.arouter.launcher._ARouter")}) {
            Field init = c.getDeclaredField("hasInit");
            init.setAccessible(true);
            init.setBoolean(null, false);
        }
        Method clear = loader.loadClass("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
        clear.setAccessible(true);
        clear.invoke(null);
        callInit(router, application);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void callInit(Class router, Application application) {
        Shadow.directlyOn(router, "init", ClassParameter.from(Application.class, application));
    }
}

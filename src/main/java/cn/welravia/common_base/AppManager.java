/*
 * Keeps a process-wide list of activities in a lazily created singleton, so exitApp can finish
 * them all and end the process.
 */
package cn.welravia.common_base;

import android.app.Activity;

import android.os.Build;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AppManager {

    /**
     * Finishing or destroyed activities are dropped when the next one is added; exitApp clears the rest.
     */
    private List<Activity> activities;
    
    private static AppManager instance;
    
    private AppManager(){
        activities = new LinkedList<Activity>();
    }
    
    public static synchronized AppManager getInstance(){
        if(instance == null){
            instance = new AppManager();
        }
        return instance;
    }
    
    public void addActivity(Activity activity){
        Iterator<Activity> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next();
            // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices prune by
            // isFinishing alone; null entries are kept.
            if (a != null && (a.isFinishing()
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && a.isDestroyed()))) {
                it.remove();
            }
        }
        // No duplicate check is made: adding the same activity twice stores it twice.
        activities.add(activity);
    }
    
    public void exitApp(){
        try {
            for (Activity activity : activities) {
                if (activity != null) {
                    activity.finish();
                }
            }
            activities.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when a finish call throws, so the process exits in every case.
            System.exit(0);
        }
    }
}

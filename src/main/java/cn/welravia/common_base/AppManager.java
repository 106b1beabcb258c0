package cn.welravia.common_base;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

public class AppManager {

    /**
     * Only exitApp removes entries, so every added activity stays referenced until then.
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
        activities.add(activity);
    }
    
    /**
     * System.exit in finally runs even if finishing an activity throws.
     */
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
            System.exit(0);
        }
    }
}

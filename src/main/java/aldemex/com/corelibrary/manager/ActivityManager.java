/*
 * A lazily created singleton, using the holder-class idiom, that keeps the current Activity behind
 * a WeakReference so it can still be collected. getCurrentActivity returns null if nothing was set
 * or the Activity is gone.
 */
package aldemex.com.corelibrary.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * @des current Activity Manager
 */
public class ActivityManager {

    private WeakReference<Activity> mReference;

    private ActivityManager() {
    }

    private static class Holder{
        private static ActivityManager sInstance = new ActivityManager();
    }

    public static ActivityManager getInstance(){
        return Holder.sInstance;
    }

    public Activity getCurrentActivity(){
        return mReference != null ? mReference.get() : null;
    }

    public void setCurrentActivity(Activity activity){
        this.mReference = new  WeakReference<>(activity);
    }
}

/*
 * Sets up process-wide state when the app starts: it stores the Application as a static Context,
 * initializes the utilcode library, caches the base URL that a subclass supplies, and tracks the
 * most recently resumed Activity. The static fields are only filled in onCreate, so code that
 * reads sContext or sBaseUrl before the Application is created sees null. Only onActivityResumed
 * does any work; the other lifecycle callbacks are empty.
 */
package aldemex.com.corelibrary.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;

import aldemex.com.corelibrary.manager.ActivityManager;

/**
 * @des 基础 Application：保存全局 Context 和接口地址
 */
public abstract class BaseApplication extends Application {

    /**
     * 全局 Context（Application 本身）
     */
    public static Context sContext;
    /**
     * 网络请求的 baseUrl，HttpManager 每次请求时读取
     */
    public static String sBaseUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        // utilcode 的 SPUtils/ToastUtils 等依赖它，getBaseUrl() 读取 SPUtils，所以要先初始化
        Utils.init(this);
        // sBaseUrl is read from getBaseUrl() once, here; later changes to what getBaseUrl() would
        // return reach sBaseUrl only if something assigns it again.
        sBaseUrl = getBaseUrl();
        // 记下前台的 Activity，ActivityManager.getCurrentActivity() 由此取得（H5 页的选择框等用它）
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                ActivityManager.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * 接口地址（以 / 结尾）
     */
    public abstract String getBaseUrl();
}

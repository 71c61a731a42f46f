package aldemex.com.corelibrary.base;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;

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
        sBaseUrl = getBaseUrl();
    }

    /**
     * 接口地址（以 / 结尾）
     */
    public abstract String getBaseUrl();
}

package aldemex.com.oldage;

import com.blankj.utilcode.util.SPUtils;

import backend.BackendServer;

/**
 * The app as tests and the launcher start it: the backend stand-in runs in this process, and the app's own
 * "host" setting points at it before anything reads HttpConstant.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        SPUtils.getInstance("yl_cache").put("host", BackendServer.get().baseUrl());
        super.onCreate();
    }
}

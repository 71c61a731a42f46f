package aldemex.com.oldage;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.blankj.utilcode.util.SPUtils;

import org.greenrobot.eventbus.EventBus;

import backend.BackendServer;

/**
 * The app as tests and the launcher start it: the backend stand-in runs in this process, and its data starts
 * from the seed at each start, and the app's own "host" setting points at it before anything reads HttpConstant;
 * the JVM's HTTP proxy setting sends requests to other hosts to it too. The user has allowed the permissions the app asks for.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // utilcode keeps its SPUtils across the tests of one run: each start begins with no saved settings
        SPUtils.getInstance("yl_cache").clear();
        SPUtils.getInstance("yl_cache").put("host", BackendServer.get().baseUrl());
        // the fixed media hosts that the code names (http://media.example, ...) reach the stand-in as its proxy
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(BackendServer.get().port()));
        System.setProperty("http.nonProxyHosts", "127.0.0.1|localhost");
        BackendServer.get().reset();
        // the screens of earlier tests stay subscribed to the one default EventBus: each start gets a new one
        try {
            java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}

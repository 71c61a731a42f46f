package aldemex.com.oldage.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app under Robolectric outside surefire (README: mvn -q test-compile exec:java), with the backend
 * stand-in in this process. Arguments: the activity to start (default SplashActivity), then optionally
 * account and password to log in with on the log-in screen.
 */
public final class AppLauncher {
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("launch.activity", args[0]);
        }
        if (args.length > 2) {
            System.setProperty("launch.account", args[1]);
            System.setProperty("launch.password", args[2]);
        }
        Result result = new JUnitCore().run(LaunchScreen.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getTrace());
        }
        // Robolectric's sandbox main thread is not a daemon: without exit, exec:java waits for it forever
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

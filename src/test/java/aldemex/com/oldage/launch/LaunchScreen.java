/*
 * Drives one run of the app under Robolectric from system properties. It builds the activity named
 * by launch.activity, a simple class name under aldemex.com.oldage.ui.activity, and when
 * launch.account is set it types that and launch.password into the log-in fields and clicks the
 * login view. It then drains the application's queue of started intents, building each in-app
 * activity with its own intent, so a chain of screens is followed to the last one. That activity's
 * class, a view dump, the latest toast and the path of a PNG saved to launch.screenshot (default
 * target/launch.png) are printed.
 */
package aldemex.com.oldage.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import aldemex.com.oldage.R;
import aldemex.com.oldage.TestApp;
import aldemex.com.oldage.Ui;

/** Not a test of its own (no *Test name, so surefire skips it): AppLauncher runs it to start the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchScreen {
    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        String name = System.getProperty("launch.activity", "SplashActivity");
        // A name with no such class throws ClassNotFoundException and fails the run.
        Class<? extends Activity> first = (Class<? extends Activity>) Class.forName("aldemex.com.oldage.ui.activity." + name);
        Activity activity = Robolectric.buildActivity(first).setup().get();
        Ui.waitFor(() -> true);
        String account = System.getProperty("launch.account");
        if (account != null) {
            ((EditText) activity.findViewById(R.id.user_name)).setText(account);
            ((EditText) activity.findViewById(R.id.pass_word)).setText(System.getProperty("launch.password"));
            activity.findViewById(R.id.login).performClick();
            // peekNextStartedActivity leaves the intent in the queue, so the loop below still
            // takes and starts it.
            Ui.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                    || Ui.toast() != null);
        }
        // follow the screens that the started one opens (the splash routes on)
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // An intent with no explicit component names no class to build, so it is only printed.
            if (next.getComponent() == null) {
                System.out.println("=== started outside the app: " + next);
                continue;
            }
            activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
            Ui.waitFor(() -> true);
            Thread.sleep(500);
            Ui.waitFor(() -> true);
        }
        System.out.println("=== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        System.out.print(Ui.dump(activity.getWindow().getDecorView()));
        System.out.println("=== latest toast: " + Ui.toast());
        String out = System.getProperty("launch.screenshot", "target/launch.png");
        System.out.println("=== screenshot: " + Ui.savePng(activity, out).getAbsolutePath());
    }
}

/*
 * Checks that the splash screen, started under TestApp with its in-process backend, finishes
 * itself, shows a fixed toast and starts no other screen.
 */
package aldemex.com.oldage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import aldemex.com.oldage.ui.activity.SplashActivity;

/** Job 1: the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class StartTest {
    @Test
    public void unsignedBuildIsRefusedAtTheSplash() {
        // setup() runs the create, start and resume callbacks, so the splash's checks have already
        // run before the assertions read its state.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        assertEquals("请前往官方渠道下载正版app", Ui.toast());
        // A null next intent means the splash launched no activity at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

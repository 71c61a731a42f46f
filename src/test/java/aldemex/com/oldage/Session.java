package aldemex.com.oldage;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import aldemex.com.oldage.ui.activity.LoginActivity;
import aldemex.com.oldage.ui.activity.MainActivity;

/** Starts the app the way a user does: log in on LoginActivity, then MainActivity. */
public final class Session {
    private Session() {
    }

    /** A LoginActivity with the given account and password typed in and sent. */
    public static LoginActivity typeLogin(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_name)).setText(account);
        ((EditText) login.findViewById(R.id.pass_word)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /** Logs in as zhangli (org 100013, every permission) and returns the main screen on tab 0 with its permissions. */
    public static MainActivity login() {
        return login("zhangli", "123456");
    }

    public static MainActivity login(String account, String password) {
        typeLogin(account, password);
        Ui.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // the home's shortcuts need the menu permissions, which arrive after the screen shows
        Ui.waitFor(() -> App.getInstance().getmPermissionMap() != null);
        return main;
    }

    /** The main screen brought back from its saved state, as the system does after it ended the process. */
    public static MainActivity restore(MainActivity main) {
        Bundle saved = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, saved);
        return Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(saved).get();
    }

    /** The view of the fragment of that class that is shown on top in the activity, searched through children. */
    public static <T extends Fragment> T top(android.support.v4.app.FragmentActivity activity, Class<T> type) {
        T found = find(activity.getSupportFragmentManager(), type);
        if (found == null) {
            throw new AssertionError(type.getSimpleName() + " is not shown");
        }
        return found;
    }

    /** Whether the fragment of that class is shown on top and resumed (for waits that combine it with more). */
    public static boolean shown(android.support.v4.app.FragmentActivity activity, Class<? extends Fragment> type) {
        Fragment found = find(activity.getSupportFragmentManager(), type);
        return found != null && found.isResumed();
    }

    /** The fragment of that class once it is shown on top and resumed: screens open after replies that come on other threads. */
    public static <T extends Fragment> T waitTop(android.support.v4.app.FragmentActivity activity, Class<T> type) {
        Ui.waitFor(() -> shown(activity, type));
        return top(activity, type);
    }

    private static <T extends Fragment> T find(android.support.v4.app.FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (f.isHidden() || f.getView() == null || f.getView().getVisibility() != View.VISIBLE) {
                continue;
            }
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T child = find(f.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}

/*
 * Robolectric tests for the Mine tab of MainActivity, run after Session.login, checking both what
 * the screens show and what reaches BackendServer's store and sessions. Each test begins with
 * mine(), which opens the tab and waits for the profile to load, so later reads of profile views
 * do not race the request. Tests click views, type into EditTexts, then wait for a toast, a row
 * count or some text before asserting. Activities started along the way, such as a call intent or
 * LoginActivity, are read in start order from the application's shadow through nextStarted().
 */
package aldemex.com.oldage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import aldemex.com.corelibrary.util.CacheUtil;
import aldemex.com.oldage.ui.activity.LoginActivity;
import aldemex.com.oldage.ui.activity.MainActivity;
import aldemex.com.oldage.ui.fragment.AboutFragment;
import aldemex.com.oldage.ui.fragment.ContactDetailFragment;
import aldemex.com.oldage.ui.fragment.ContactFragment;
import aldemex.com.oldage.ui.fragment.EmployeeInfoFragment;
import aldemex.com.oldage.ui.fragment.FeedbackFragment;
import aldemex.com.oldage.ui.fragment.MineFragment;
import aldemex.com.oldage.ui.fragment.UpdatePhoneFragment;
import aldemex.com.oldage.ui.fragment.UpdatePwdFragment;
import backend.BackendServer;

/** Jobs 39–45: the Mine tab, my record, the staff directory, password, feedback, about, log out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "h1200dp")
public class MineTest {
    /**
     * Returns only once the job field reads "护理部-护士". The lambda re-reads the TextView on each
     * check because the text is filled in after the fragment is shown.
     */
    private static MainActivity mine() {
        MainActivity main = Session.login();
        Ui.click(main, "我的");
        View mine = Session.top(main, MineFragment.class).getView();
        Ui.waitFor(() -> "护理部-护士".equals(((TextView) mine.findViewById(R.id.job)).getText().toString()));
        return main;
    }

    /**
     * Each call takes one entry off the application shadow's queue of started activities and
     * returns null once it is empty, so a test looking for a later intent must first skip the
     * earlier ones.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void mineShowsMyProfile() {
        MainActivity main = mine();
        View mine = Session.top(main, MineFragment.class).getView();
        assertEquals("张丽", ((TextView) mine.findViewById(R.id.name)).getText().toString());
        // The no-contact hint must be visible right after login, before this test has called
        // anyone.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_no_contact).getVisibility());
    }

    @Test
    public void callingColleaguesKeepsTheLastFiveNewestFirst() {
        MainActivity main = mine();
        // 刘洋's job is one that no job has: listed with no job, not the job of 李娜 above
        BackendServer.get().store.byId("employees", 2004).addProperty("job", 99);
        // The directory is opened only after the store edit above, so the rows it loads already
        // carry job 99 for employee 2004.
        main.findViewById(R.id.contactNumber).performClick();
        View list = Session.top(main, ContactFragment.class).getView();
        Ui.waitFor(() -> Ui.texts(list).contains("吴刚"));
        // sorted by pinyin: 陈 (chen) before 李 (li) before 张 (zhang)
        String texts = Ui.texts(list);
        assertTrue(texts, texts.indexOf("陈静") < texts.indexOf("李娜") && texts.indexOf("李娜") < texts.indexOf("张丽"));
        // 刘洋 must appear with a bare "护理部-". If the unknown job id were filled from the row above,
        // the text would read "护理部-护理员" here too.
        assertTrue(texts, texts.contains("李娜\n护理部-护理员\n刘洋\n护理部-\n"));
        // a search leaves fewer rows: the one tapped opens
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        list.findViewById(R.id.rl_search).performClick();
        ((EditText) list.findViewById(R.id.searchInput)).setText("吴");
        // Typing "吴" must narrow the list to the single row of 吴刚 before that row is tapped.
        Ui.waitFor(() -> rows.getChildCount() == 1);
        Ui.click(main, "吴刚");
        View found = Session.top(main, ContactDetailFragment.class).getView();
        assertEquals("吴刚", ((TextView) found.findViewById(R.id.tv_name)).getText().toString());
        found.findViewById(R.id.fl_back).performClick();
        ((EditText) list.findViewById(R.id.searchInput)).setText("");
        // Clearing the search must bring back more than one row, so the loop below can find every
        // name.
        Ui.waitFor(() -> rows.getChildCount() > 1);

        // Six colleagues are called in this order, one more than the five the recent list keeps.
        // 李娜, called first, is the one expected to drop out; 吴刚, called last, is expected to lead.
        String[] called = {"李娜", "陈静", "赵磊", "张丽", "黄丽", "吴刚"};
        for (String name : called) {
            Ui.click(main, name);
            View detail = Session.top(main, ContactDetailFragment.class).getView();
            detail.findViewById(R.id.rl_call).performClick();
            Ui.waitFor(() -> true);
            Intent call = nextStarted();
            // Activities started before the call are skipped. If no ACTION_CALL intent is queued,
            // call ends up null and the next line fails.
            while (call != null && !Intent.ACTION_CALL.equals(call.getAction())) {
                call = nextStarted();
            }
            // Every phone number called here is expected to begin with the same prefix
            // "tel:1381111".
            assertTrue(call.getData().toString().startsWith("tel:1381111"));
            detail.findViewById(R.id.fl_back).performClick();
            Ui.waitFor(() -> true);
        }
        Ui.click(main, "刘洋");
        Session.top(main, ContactDetailFragment.class).getView().findViewById(R.id.rl_call).performClick();
        // 刘洋 has no number, so the tap yields this toast instead of a call intent. The recent list
        // must still start with 吴刚 afterwards.
        assertEquals("暂无电话号码!", Ui.toast());

        // Two back presses leave the detail screen and the directory, so MineFragment is on top
        // again.
        main.onBackPressed();
        main.onBackPressed();
        Ui.waitFor(() -> true);
        RecyclerView recent = Session.top(main, MineFragment.class).getView().findViewById(R.id.recyclerview);
        // Exactly five rows are expected even though six calls succeeded.
        Ui.waitFor(() -> recent.getChildCount() == 5);
        String shown = Ui.texts(recent);
        assertTrue(shown.startsWith("吴刚"));
        assertFalse(shown.contains("李娜"));
    }

    @Test
    public void myRecordChecksThePhoneAndKeepsTheSavedValues() {
        MainActivity main = mine();
        main.findViewById(R.id.headView).performClick();
        View record = Session.top(main, EmployeeInfoFragment.class).getView();
        Ui.waitFor(() -> Ui.texts(record).contains("13811110001"));

        // Tapping the shown number opens UpdatePhoneFragment with the current value in updateText.
        Ui.click(main, "13811110001");
        View phone = Session.top(main, UpdatePhoneFragment.class).getView();
        EditText input = phone.findViewById(R.id.updateText);
        input.setText("");
        // Checks run in this order: an empty field gives "信息不能为空", and a five-digit value gives
        // "手机号格式错误". Each is a toast read right away, with no wait.
        phone.findViewById(R.id.add_container).performClick();
        assertEquals("信息不能为空", Ui.toast());
        input.setText("12345");
        phone.findViewById(R.id.add_container).performClick();
        assertEquals("手机号格式错误", Ui.toast());
        input.setText("13900001111");
        phone.findViewById(R.id.add_container).performClick();
        // A valid number brings the record screen back with the new value shown before anything is
        // saved there.
        Ui.waitFor(() -> Ui.texts(Session.top(main, EmployeeInfoFragment.class).getView()).contains("13900001111"));

        // the household is a province and city picked in turn
        Ui.click(main, "户籍");
        Ui.waitFor(() -> Ui.texts(main.getWindow().getDecorView()).contains("广东省"));
        Ui.click(main, "广东省");
        Ui.waitFor(() -> Ui.texts(main.getWindow().getDecorView()).contains("深圳市"));
        Ui.click(main, "深圳市");
        Ui.waitFor(() -> Ui.texts(Session.top(main, EmployeeInfoFragment.class).getView()).contains("广东省深圳市"));
        // the address is any text, not a phone number
        Ui.click(main, "幸福路10号");
        View address = Session.top(main, UpdatePhoneFragment.class).getView();
        ((EditText) address.findViewById(R.id.updateText)).setText("幸福路20号");
        address.findViewById(R.id.add_container).performClick();
        Ui.waitFor(() -> Ui.texts(Session.top(main, EmployeeInfoFragment.class).getView()).contains("幸福路20号"));

        // The record's own save button sends the edits. All three fields (phone, household area,
        // address) are then checked in the employee 2001 row of the store.
        Session.top(main, EmployeeInfoFragment.class).getView().findViewById(R.id.add_container).performClick();
        Ui.waitFor(() -> "修改成功".equals(Ui.toast()));
        JsonObject stored = BackendServer.get().store.byId("employees", 2001);
        assertEquals("13900001111", stored.get("tel").getAsString());
        assertEquals("广东省深圳市", stored.get("kosekiAreaName").getAsString());
        assertEquals("幸福路20号", stored.get("address").getAsString());

        // Reopening the record must show the saved values, not the ones from before the edits.
        main.findViewById(R.id.headView).performClick();
        Ui.waitFor(() -> Ui.texts(Session.top(main, EmployeeInfoFragment.class).getView()).contains("13900001111"));
        assertTrue(Ui.texts(Session.top(main, EmployeeInfoFragment.class).getView()).contains("广东省深圳市"));
    }

    @Test
    public void passwordChangeChecksAndLogsOutToTheNewPassword() {
        MainActivity main = mine();
        main.findViewById(R.id.pwdView).performClick();
        View form = Session.top(main, UpdatePwdFragment.class).getView();
        EditText old = form.findViewById(R.id.oldPwd);
        EditText renewed = form.findViewById(R.id.newPwd);
        // With both fields empty, the old-password check comes first.
        form.findViewById(R.id.add_container).performClick();
        assertEquals("请输入原密码", Ui.toast());
        old.setText("123456");
        form.findViewById(R.id.add_container).performClick();
        assertEquals("请输入新密码", Ui.toast());
        renewed.setText("abc");
        form.findViewById(R.id.add_container).performClick();
        // "abc" breaks the 6 to 20 letters-or-digits rule, so the request is refused before
        // reaching the server.
        assertEquals("密码格式为6-20个字母或数字!", Ui.toast());
        old.setText("000000");
        renewed.setText("abcdef1");
        form.findViewById(R.id.add_container).performClick();
        // A wrong old password is rejected by the server, so this waits for the toast instead of
        // reading it at once.
        Ui.waitFor(() -> "原密码错误".equals(Ui.toast()));

        old.setText("123456");
        form.findViewById(R.id.add_container).performClick();
        Ui.waitFor(() -> "修改成功，请重新登录".equals(Ui.toast()));
        // A successful change clears the cached token and starts LoginActivity, which the login
        // steps below then use.
        assertNull(CacheUtil.get(main).getAsString("token"));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        Session.typeLogin("zhangli", "123456");
        // After the change, the old password "123456" no longer logs in.
        Ui.waitFor(() -> "用户名或密码错误".equals(Ui.toast()));
        // an unknown user name closes the "正在登录中..." dialog with the server's message
        Session.typeLogin("nobody", "123456");
        Ui.waitFor(() -> "用户不存在".equals(Ui.toast()));
        // The login progress dialog must not stay open after an error reply.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        LoginActivity login = Session.typeLogin("zhangli", "abcdef1");
        // Logging in with the new password finishes LoginActivity.
        Ui.waitFor(login::isFinishing);
    }

    @Test
    public void feedbackIsCheckedAndStored() {
        MainActivity main = mine();
        main.findViewById(R.id.feedbackView).performClick();
        View form = Session.top(main, FeedbackFragment.class).getView();
        form.findViewById(R.id.add_container).performClick();
        // An empty description is refused with a toast, and nothing is sent.
        assertEquals("问题或意见不能为空", Ui.toast());
        ((EditText) form.findViewById(R.id.feedbackEt)).setText("希望增加夜班提醒");
        form.findViewById(R.id.add_container).performClick();
        Ui.waitFor(() -> "提交成功".equals(Ui.toast()));
        // Reads row 0 of advices, which assumes the feedback saved here is the first row in that
        // table.
        assertEquals("希望增加夜班提醒", BackendServer.get().store.table("advices").get(0).get("description").getAsString());
    }

    @Test
    public void aboutShowsTheAppsName() {
        MainActivity main = mine();
        main.findViewById(R.id.aboutView).performClick();
        // Compares the whole joined text of the screen: back label, title and app name, in layout
        // order.
        assertEquals("返回\n关于我们\n养老院护理服务管理", Ui.texts(Session.top(main, AboutFragment.class).getView()));
    }

    @Test
    public void logOutEndsTheSession() {
        MainActivity main = mine();
        // The token is read before logging out, because logging out clears the cache and the
        // server's session must still be looked up by it.
        String token = CacheUtil.get(main).getAsString("token");
        main.findViewById(R.id.logOut).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Logging out only happens after "确定" is tapped in the confirm dialog.
        Ui.click(confirm, "确定");
        Ui.waitFor(main::isFinishing);
        assertNull(CacheUtil.get(main).getAsString("token"));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The server must also drop the session, not just the app's cached token.
        assertFalse(BackendServer.get().sessions.containsKey(token));
    }
}

package aldemex.com.oldage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import aldemex.com.corelibrary.util.CacheUtil;
import aldemex.com.oldage.ui.activity.MainActivity;
import aldemex.com.oldage.ui.fragment.OrganizationListFragment;
import aldemex.com.oldage.ui.fragment.RuTuiZhuFragment;
import aldemex.com.oldage.ui.fragment.ZaiZhuFragment;
import aldemex.com.oldage.ui.fragment.ZiXunFragment;
import backend.BackendServer;

/** Jobs 2–4: log in, switch the organisation, the home dashboard and the five tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class HomeTest {
    @Test
    public void loginStoresTheSessionAndOpensTheMainScreen() {
        MainActivity main = Session.login();
        assertTrue(CacheUtil.get(main).getAsString("token").length() > 10);
        assertEquals("zhangli", SPUtils.getInstance("yl_cache").getString("account"));
        assertEquals(2001, SPUtils.getInstance("yl_cache").getInt("employeeId"));
        Session.top(main, RuTuiZhuFragment.class);
    }

    @Test
    public void loginChecksItsFieldsAndShowsTheServersRefusal() {
        Session.typeLogin("", "123456");
        assertEquals("账号不能为空", Ui.toast());
        Session.typeLogin("zhangli", "  ");
        assertEquals("密码不能为空", Ui.toast());
        assertEquals(Collections.emptyList(), BackendServer.get().log);

        Session.typeLogin("zhangli", "wrong");
        Ui.waitFor(() -> "用户名或密码错误".equals(Ui.toast()));
    }

    @Test
    public void homeShowsTheFirstOrgsLatestConsultationsAndTheTabsSwitch() {
        MainActivity main = Session.login();
        // zhangli may not open the group itself: the first org of the list is its first child
        TextView address = main.findViewById(R.id.text_address);
        Ui.waitFor(() -> "康宁第一养老院".equals(address.getText().toString()));
        // the name starts inside the header's padding: the padding clips whatever lies left of it
        assertEquals(main.findViewById(R.id.org_container).getPaddingLeft(), ((View) address.getParent()).getLeft());
        assertEquals("100013", SPUtils.getInstance("yl_cache").getString("orgId"));
        // the banner's first page shows the org's first tip picture (an asset)
        ViewGroup pages = (ViewGroup) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        Ui.waitFor(() -> pages.getChildCount() > 0 && ((ImageView) pages.getChildAt(0)).getDrawable() != null);
        View zixun = Session.top(main, ZiXunFragment.class).getView();
        RecyclerView list = zixun.findViewById(R.id.zi_xun_recycler_view);
        Ui.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        // more than five consultations in this org: the five newest are shown, with "see all"
        assertTrue(Ui.texts(list).contains("杨女士"));
        assertFalse(Ui.texts(list).contains("李先生"));
        assertEquals(View.VISIBLE, zixun.findViewById(R.id.query_all).getVisibility());

        // 入住 and 退住 have no page: a tap leaves the home up
        Ui.click(main, "入住");
        Ui.click(main, "退住");
        Ui.click(main, "在住");
        Session.top(main, ZaiZhuFragment.class);
    }

    @Test
    public void theTabsStillSwitchWhenTheMainScreenIsRestored() {
        MainActivity main = Session.login();
        // the tab pages are restored copies
        MainActivity restored = Session.restore(main);
        Ui.click(restored, "在住");
        Session.top(restored, ZaiZhuFragment.class);
    }

    @Test
    public void anOrgThatTheUserMayOpenIsTakenItself() {
        MainActivity main = Session.login("wangqiang", "654321");
        TextView address = main.findViewById(R.id.text_address);
        Ui.waitFor(() -> "安和护理中心".equals(address.getText().toString()));
        assertEquals("100020", SPUtils.getInstance("yl_cache").getString("orgId"));
    }

    @Test
    public void switchingTheOrgReloadsTheHomeForIt() {
        MainActivity main = Session.login();
        Ui.waitFor(() -> "康宁第一养老院".equals(((TextView) main.findViewById(R.id.text_address)).getText().toString()));
        main.findViewById(R.id.org_container).performClick();
        OrganizationListFragment orgs = Session.top(main, OrganizationListFragment.class);
        Ui.waitFor(() -> Ui.texts(orgs.getView()).contains("康宁第二养老院"));
        assertFalse(Ui.texts(orgs.getView()).contains("康宁养老集团"));

        int toasts = ShadowToast.shownToastCount();
        Ui.click(main, "康宁第二养老院");
        Ui.waitFor(() -> "康宁第二养老院".equals(((TextView) main.findViewById(R.id.text_address)).getText().toString()));
        assertEquals("100014", SPUtils.getInstance("yl_cache").getString("orgId"));
        RecyclerView list = Session.top(main, ZiXunFragment.class).getView().findViewById(R.id.zi_xun_recycler_view);
        Ui.waitFor(() -> Ui.texts(list).contains("黄先生"));
        assertFalse(Ui.texts(list).contains("杨女士"));
        // the tabs not shown yet load when first shown, with no error from the switch
        Ui.click(main, "在住");
        RecyclerView residents = Session.top(main, ZaiZhuFragment.class).getView().findViewById(R.id.recyclerView);
        Ui.waitFor(() -> Ui.texts(residents).contains("孙宝山"));
        assertEquals(toasts, ShadowToast.shownToastCount());

        // the second visit takes the list from the cache
        int asked = Collections.frequency(BackendServer.get().log, "GET sys/user/com/org/list");
        main.findViewById(R.id.org_container).performClick();
        Ui.waitFor(() -> Ui.texts(Session.top(main, OrganizationListFragment.class).getView()).contains("康宁第一养老院"));
        assertEquals(asked, Collections.frequency(BackendServer.get().log, "GET sys/user/com/org/list"));
    }
}

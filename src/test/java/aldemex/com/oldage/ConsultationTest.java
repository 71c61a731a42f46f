/*
 * Robolectric tests that drive MainActivity through the consultation features: home search with
 * per-org history, the consultation list with paging, sorting and filters, the add and edit form,
 * the web detail page and the follow-up form. Each test logs in, moves between fragments by
 * clicking real views, and then checks three things: adapter data, toasts and the records kept by
 * the in-process BackendServer store. The helpers at the end open screens, choose values in wheel,
 * date and popup windows, and read row data. The detail page is reached through WebViewFragment's
 * private web view and the JavaScript object it exposes as "android". That object is then called
 * directly, in place of the page's own script.
 */
package aldemex.com.oldage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import aldemex.com.oldage.adapter.ZiXunAdapter;
import aldemex.com.oldage.model.entity.RuTuiZhuBean;
import aldemex.com.oldage.ui.activity.MainActivity;
import aldemex.com.oldage.ui.fragment.AddfollowUpFragment;
import aldemex.com.oldage.ui.fragment.AdvisoryFragment;
import aldemex.com.oldage.ui.fragment.ConsultationFragment;
import aldemex.com.oldage.ui.fragment.OrganizationListFragment;
import aldemex.com.oldage.ui.fragment.RuTuiZhuFragment;
import aldemex.com.oldage.ui.fragment.SearchFragment2;
import aldemex.com.oldage.ui.fragment.SearchMoreFragment;
import aldemex.com.oldage.ui.fragment.WebViewFragment;
import aldemex.com.oldage.ui.fragment.ZiXunFragment;
import backend.BackendServer;
import backend.Store;

/** Jobs 5–9: search with history, and the consultations: list, add and edit, detail, follow-up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ConsultationTest {

    // ---- job 5: search ----

    @Test
    public void searchFromTheHomeBarShowsTheOrgsMatchesAndMoreOpensThePagedList() {
        // Each test starts from its own login. The helper also holds until the permission map
        // exists and the home fragment is shown, because the search box and the shortcut grid rely
        // on both.
        MainActivity main = login();
        View search = openSearch(main);
        EditText field = search.findViewById(R.id.et_search);
        // one consultation and one reservation of this org match: both shown, without "more"
        type(field, "孙");
        RecyclerView advisories = search.findViewById(R.id.advisory_recycler_view);
        RecyclerView reservations = search.findViewById(R.id.book_recycler_view);
        Ui.waitFor(() -> Ui.texts(advisories).contains("孙先生") && Ui.texts(reservations).contains("孙福来"));
        // Each section has a single match, so nothing lies beyond the shown rows and both "more"
        // containers stay GONE.
        assertEquals(View.GONE, search.findViewById(R.id.advisory_more_container).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.book_more_container).getVisibility());
        // no match: 暂无数据, and no row left from before
        type(field, "钱");
        // The visible empty_view marks a search with no results. The next line checks that no
        // earlier row survived, so the lists were emptied and not left over from the previous
        // word.
        Ui.waitFor(() -> search.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertFalse(Ui.texts(search).contains("孙"));

        // seven consultations match: the two newest, no reservation, and a "more" link
        type(field, "先生");
        // Seven consultation names contain "先生". The search page shows only the two newest of
        // them.
        Ui.waitFor(() -> Ui.texts(advisories).contains("陈先生"));
        assertTrue(Ui.texts(advisories).contains("赵先生"));
        // The adapter holds exactly two items out of the seven matches, which is why the advisory
        // "more" container is shown and clickable here.
        assertEquals(2, advisories.getAdapter().getItemCount());
        // No reservation matches this word, so the whole book_container is hidden, not just its
        // "more" link.
        assertEquals(View.GONE, search.findViewById(R.id.book_container).getVisibility());
        search.findViewById(R.id.advisory_more_container).performClick();

        // The more page lists every match, newest first. Its first two entries are the two shown
        // on the search page, and 孙先生 comes last as the oldest.
        RecyclerView more = Session.top(main, SearchMoreFragment.class).getView().findViewById(R.id.recycler_view);
        Ui.waitFor(() -> names(more).size() == 7);
        assertEquals(Arrays.asList("陈先生", "赵先生", "李先生", "高先生", "郭先生", "朱先生", "孙先生"), names(more));
    }

    @Test
    public void historyKeepsAWordOncePerOrgItsChipSearchesAgainAndDeleteAllClearsIt() {
        MainActivity main = login();
        View search = openSearch(main);
        EditText field = search.findViewById(R.id.et_search);
        type(field, "女士");
        // Makes the typed-in field the activity's focused view before the editor actions fire, the
        // same state a user typing there would leave.
        shadowOf(main).setCurrentFocus(field); // the field the user typed in
        // The same word is submitted twice. The later check for a single chip relies on this,
        // because the duplicate must collapse into one history entry.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Cancel leaves the search page, so the org switch starts from the home screen.
        search.findViewById(R.id.tv_cancel).performClick();

        // the other org has its own history
        switchOrg(main, "康宁第二养老院");
        search = openSearch(main);
        // The second org has never searched anything, so its history tip row is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.history_tip_container).getVisibility());
        search.findViewById(R.id.tv_cancel).performClick();

        // back in the first org: the word once; its chip searches again
        switchOrg(main, "康宁第一养老院");
        View again = openSearch(main);
        ViewGroup chips = again.findViewById(R.id.history_layout);
        // The word was submitted twice, yet exactly one chip is expected.
        Ui.waitFor(() -> chips.getChildCount() == 1);
        assertEquals("女士", Ui.texts(chips));
        // Tapping the chip runs the search again. The result row and the restored field text both
        // show this.
        chips.getChildAt(0).performClick();
        RecyclerView advisories = again.findViewById(R.id.advisory_recycler_view);
        Ui.waitFor(() -> Ui.texts(advisories).contains("杨女士"));
        assertEquals("女士", text(again, R.id.et_search));

        // "delete all" asks first, then clears
        again.findViewById(R.id.clear).performClick();
        // delete_history only opens a confirm dialog. Nothing is removed until 确认 is tapped on the
        // newest dialog.
        again.findViewById(R.id.delete_history).performClick();
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Ui.texts(confirm).contains("确认删除全部历史记录？"));
        Ui.click(confirm, "确认");
        assertEquals(0, chips.getChildCount());
        assertEquals(View.GONE, again.findViewById(R.id.history_tip_container).getVisibility());
        // The history DAO table is empty afterwards, so "delete all" clears the database and not
        // only the chip views.
        assertTrue(App.sDaoSession.getHistoryRecordDao().loadAll().isEmpty());
        // a word searched after that is kept again
        field = again.findViewById(R.id.et_search);
        type(field, "女士");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A single chip after the new search shows that recording resumes once the history has
        // been cleared.
        assertEquals("女士", Ui.texts(chips));
    }

    // ---- job 6: the list ----

    @Test
    public void theListLoadsMoreSortsFiltersAndSearches() {
        MainActivity main = login();
        View list = openList(main);
        RecyclerView rows = list.findViewById(R.id.book_list_recycler_view);
        // The first page holds ten consultations. The top one is the newest and carries two
        // follow-ups, shown as 跟进2次.
        Ui.waitFor(() -> names(rows).size() == 10);
        assertEquals("杨女士", text(row(rows, 0), R.id.advisory_name));
        assertEquals("跟进2次", text(row(rows, 0), R.id.times));
        // Position 10 is the load-more row after ten records. Bringing it into view fetches the
        // next page, which leaves 14 records in all (10 + 4).
        row(rows, 10); // the load-more row
        Ui.waitFor(() -> names(rows).size() == 14);
        rows.scrollToPosition(0);

        // Sorting by ascending time puts the oldest consultation first, the same one that ends the
        // newest-first list on the search "more" page.
        pickInPopup(main, list.findViewById(R.id.time_container), "时间正序");
        Ui.waitFor(() -> "孙先生".equals(first(rows)));
        // The 来访 filter keeps four rows. They are still in ascending time order from the sort
        // chosen just before, so 杨女士, the newest, comes last.
        pickInPopup(main, list.findViewById(R.id.status_container), "来访");
        Ui.waitFor(() -> names(rows).size() == 4);
        assertEquals(Arrays.asList("马女士", "何女士", "王女士", "杨女士"), names(rows));
        // The descending follow-up count sort replaces the time sort as the first-row check.
        pickInPopup(main, list.findViewById(R.id.care_container), "跟进次数倒序");
        Ui.waitFor(() -> "郭先生".equals(first(rows)));

        // the filter popup: source 宣传单 and status 已预订
        list.findViewById(R.id.filter_container).performClick();
        // Every popup(main) call fetches the top window again. A single view is reused here only
        // while the same popup stays open.
        View filter = popup(main);
        Ui.click(filter, "宣传单");
        Ui.click(filter, "已预订");
        filter.findViewById(R.id.confirm).performClick();
        // Two consultations match both the source and the status choices.
        Ui.waitFor(() -> names(rows).size() == 2);
        assertEquals(Arrays.asList("王女士", "郭先生"), names(rows));
        // no match: 暂无数据; a reset filter then keeps nothing of the earlier ones, its next page neither
        list.findViewById(R.id.filter_container).performClick();
        // Adding 已咨询 to the filters still in force leaves no match, so the list is empty and
        // empty_view shows.
        Ui.click(popup(main), "已咨询");
        popup(main).findViewById(R.id.confirm).performClick();
        Ui.waitFor(() -> list.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertTrue(names(rows).isEmpty());
        list.findViewById(R.id.filter_container).performClick();
        // Reset followed by confirm must bring back the full first page of ten, and the next page
        // must again reach 14. This shows that the paging request carries none of the earlier
        // filters.
        popup(main).findViewById(R.id.reset).performClick();
        popup(main).findViewById(R.id.confirm).performClick();
        Ui.waitFor(() -> names(rows).size() == 10);
        row(rows, 10);
        Ui.waitFor(() -> names(rows).size() == 14);

        // the search box opens the consultation search
        list.findViewById(R.id.rl_search).performClick();
        View search = Session.top(main, SearchFragment2.class).getView();
        Ui.waitFor(() -> true);
        type(search.findViewById(R.id.et_search), "女士");
        RecyclerView found = search.findViewById(R.id.advisory_recycler_view);
        // The consultation search from the list returns seven "女士" matches, with the newest first.
        Ui.waitFor(() -> names(found).size() == 7);
        assertEquals("杨女士", names(found).get(0));
    }

    // ---- job 7: add ----

    @Test
    public void aNewConsultationIsSavedAndTheListAndHomeShowIt() {
        MainActivity main = login();
        View list = openList(main);
        list.findViewById(R.id.add_container).performClick();
        View form = Session.top(main, ConsultationFragment.class).getView();
        assertEquals("新增咨询", text(form, R.id.tv_title));
        // The status row is hidden when adding. In edit mode it is shown and filled, as the detail
        // test checks.
        assertEquals(View.GONE, form.findViewById(R.id.con_status).getVisibility());
        fill(form, R.id.consultation_person_name, "吴先生");
        pick(form.findViewById(R.id.con_person_sex), "男");
        fill(form, R.id.con_phone_number, "13812345678");
        // "本人": the consultant is the elder
        pick(form.findViewById(R.id.family_relationship), "本人");
        assertEquals("吴先生", content(form, R.id.old_person_name));
        assertEquals("男", content(form, R.id.old_sex));
        assertEquals("13812345678", content(form, R.id.old_phone_number));
        fill(form, R.id.old_age, "80");
        pick(form.findViewById(R.id.situation), "特护");
        pick(form.findViewById(R.id.it_way), "来访");
        // The month is passed 1-based here; pickDate converts it for the dialog.
        pickDate(form.findViewById(R.id.con_time), 2026, 12, 16);
        pick(form.findViewById(R.id.con_original), "网络");
        ((EditText) form.findViewById(R.id.mark)).setText("想看看双人间");
        form.findViewById(R.id.tv_save).performClick();

        RecyclerView rows = list.findViewById(R.id.book_list_recycler_view);
        // Saving returns to the list, which reloads with the new consultation first.
        Ui.waitFor(() -> "吴先生".equals(first(rows)));
        JsonObject saved = BackendServer.get().store.where("advisories", Store.eq("advisoryName", "吴先生")).get(0);
        // Picker labels are stored as codes: 男→1 for both sexes, 本人→3, 来访→2, 网络→5 and 特护→3. A new
        // record also gets advisoryStatus 1 and itemCount 0.
        assertEquals("{advisorySex=1, advisoryPhone=13812345678, advisoryRelation=3, name=吴先生, sex=1, age=80, "
                        + "phone=13812345678, advisory=2, advisoryDate=2026-12-16, sources=5, situation=3, "
                        + "remark=想看看双人间, orgId=100013, advisoryStatus=1, itemCount=0}",
                fields(saved, "advisorySex", "advisoryPhone", "advisoryRelation", "name", "sex", "age", "phone", "advisory",
                        "advisoryDate", "sources", "situation", "remark", "orgId", "advisoryStatus", "itemCount"));
        // Going back to the home shows that its consultation list was refreshed too.
        list.findViewById(R.id.back_container).performClick();
        RecyclerView home = Session.top(main, ZiXunFragment.class).getView().findViewById(R.id.zi_xun_recycler_view);
        Ui.waitFor(() -> Ui.texts(home).contains("吴先生"));
    }

    @Test
    public void theAddFormChecksEachFieldInOrder() {
        // The validator checks one field per tap, in a fixed order, and toasts the first field
        // that fails. Each saveFails call fills one more field before the next tap.
        MainActivity main = login();
        openList(main).findViewById(R.id.add_container).performClick();
        View form = Session.top(main, ConsultationFragment.class).getView();
        View save = form.findViewById(R.id.tv_save);
        saveFails(save, "请输入咨询人姓名");
        fill(form, R.id.consultation_person_name, "吴先生");
        saveFails(save, "请选择咨询人性别");
        pick(form.findViewById(R.id.con_person_sex), "男");
        saveFails(save, "请输入咨询人的联系方式");
        fill(form, R.id.con_phone_number, "13812345678");
        saveFails(save, "请选择与长者关系");
        pick(form.findViewById(R.id.family_relationship), "子女");
        saveFails(save, "请输入长者姓名");
        fill(form, R.id.old_person_name, "吴大爷");
        saveFails(save, "请选择长者性别");
        pick(form.findViewById(R.id.old_sex), "男");
        saveFails(save, "请输入年龄");
        fill(form, R.id.old_age, "80");
        // The elder's phone is optional but checked when present: "12345" fails the format check,
        // while the empty value on the next line moves on to the consultation way.
        fill(form, R.id.old_phone_number, "12345");
        saveFails(save, "手机号码格式输入错误");
        fill(form, R.id.old_phone_number, "");
        saveFails(save, "请选择咨询方式");
        pick(form.findViewById(R.id.it_way), "来电");
        saveFails(save, "请选择咨询日期");
        pickDate(form.findViewById(R.id.con_time), 2026, 12, 16);
        saveFails(save, "请选择来源渠道");
        // None of these failed taps reached the server; the request log has no insert call.
        assertFalse(BackendServer.get().log.contains("POST advisory/insertOrUpdate"));
    }

    @Test
    public void theListAndTheAddButtonAreGatedByPermissions() {
        // zhangli loses "newAdvisory" on the server: the home reloads the permissions when shown again
        MainActivity main = login();
        // Removes the add permission code from the account's server-side permission record, while
        // the app still holds the old map.
        BackendServer.get().store.where("permissions", Store.eq("account", "zhangli")).get(0)
                .getAsJsonArray("codes").remove(new JsonPrimitive("newAdvisory"));
        // Opening the list and going back shows the home again, which reloads the permissions. The
        // wait confirms that the key has gone from the app's map.
        openList(main).findViewById(R.id.back_container).performClick();
        Ui.waitFor(() -> App.getInstance().getmPermissionMap().get("newAdvisory") == null);
        openList(main).findViewById(R.id.add_container).performClick();
        assertEquals("您当前账号暂无新增预咨询能权限", Ui.toast());

        // A second account lacks the list permission, so the first shortcut shows the generic
        // no-permission toast instead of opening the list.
        MainActivity other = Session.login("wangqiang", "654321");
        Ui.waitFor(() -> App.getInstance().getmPermissionMap().get("/checkinout_consultlist") == null);
        shortcut(other, 0);
        assertEquals("您当前账号暂无此功能权限", Ui.toast());
    }

    // ---- job 8: the detail page ----

    @Test
    public void theDetailCallsEditsAndDeletesTheConsultation() throws Exception {
        MainActivity main = login();
        View list = openList(main);
        RecyclerView rows = list.findViewById(R.id.book_list_recycler_view);
        Ui.waitFor(() -> names(rows).size() == 10);
        // Tapping a row opens WebViewFragment. bridge() then reads the JavaScript object that the
        // page calls.
        row(rows, 0).performClick();
        WebViewFragment.JSInteraction js = bridge(main);
        // page() repeats the detail request the page would make. The record shows the row's name
        // and two follow-up items.
        JsonObject shown = page(js);
        assertEquals("杨女士", shown.get("advisoryName").getAsString());
        assertEquals(2, shown.getAsJsonArray("items").size());

        // two numbers: pick one, confirm, then the call goes out
        js.callPhone("{\"phone\":\"13800138005,13900139005\"}");
        Ui.waitFor(() -> true);
        ListView numbers = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        numbers.performItemClick(numbers.getChildAt(1), 1, 1);
        Dialog dial = ShadowDialog.getLatestDialog();
        assertTrue(Ui.texts(dial.getWindow().getDecorView()).contains("13900139005"));
        Ui.click(dial.getWindow().getDecorView(), "拨号");
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900139005", call.getDataString());

        // edit: the form comes filled in, with the status row
        js.advisoryEdit(consBean(shown));
        View form = Session.top(main, ConsultationFragment.class).getView();
        assertEquals("编辑咨询", text(form, R.id.tv_title));
        assertEquals("杨淑珍", content(form, R.id.old_person_name));
        assertEquals("其他", content(form, R.id.family_relationship));
        assertEquals("已预订", content(form, R.id.con_status));
        fill(form, R.id.old_age, "76");
        pick(form.findViewById(R.id.con_status), "已申请入住");
        form.findViewById(R.id.tv_save).performClick();
        // Status code 3 is what 已申请入住 is stored as, as the server record checked below shows.
        Ui.waitFor(() -> !records(rows).isEmpty() && records(rows).get(0).getAdvisoryStatus() == 3);
        Session.top(main, AdvisoryFragment.class);
        assertEquals("已申请入住", text(row(rows, 0), R.id.advisory_status));
        JsonObject edited = BackendServer.get().store.byId("advisories", 3006);
        // itemCount stays 2: editing the consultation leaves its follow-ups untouched.
        assertEquals("{age=76, advisoryStatus=3, itemCount=2, name=杨淑珍}", fields(edited, "age", "advisoryStatus", "itemCount", "name"));

        // delete: nothing happens until confirmed; then the page closes and the list reloads
        row(rows, 0).performClick();
        js = bridge(main);
        // The first delete is cancelled, and the record must still be in the store.
        js.advisoryDelete("{\"id\":\"3006\"}");
        Ui.waitFor(() -> true);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Ui.texts(ask.getWindow().getDecorView()).contains("确定要删除该咨询信息?"));
        Ui.click(ask.getWindow().getDecorView(), "取消");
        assertFalse(BackendServer.get().store.where("advisories", Store.eq("id", "3006")).isEmpty());
        js.advisoryDelete("{\"id\":\"3006\"}");
        Ui.waitFor(() -> true);
        Ui.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // After the confirmed delete, the detail page closes and the list reloads a full first
        // page without 杨女士. The next newest consultation, 陈先生, becomes first.
        Ui.waitFor(() -> names(rows).size() == 10 && !names(rows).contains("杨女士"));
        assertFalse(Session.shown(main, WebViewFragment.class));
        assertTrue(BackendServer.get().store.where("advisories", Store.eq("id", "3006")).isEmpty());
        assertEquals("陈先生", first(rows));
    }

    // ---- job 9: follow-up ----

    @Test
    public void aFollowUpWithSpeechInputIsSavedAndTheHomeShowsTheNewCount() throws Exception {
        MainActivity main = login();
        RecyclerView home = Session.top(main, ZiXunFragment.class).getView().findViewById(R.id.zi_xun_recycler_view);
        // The home shows five consultations. Its first row is the same record 3006 with two
        // follow-ups.
        Ui.waitFor(() -> home.getAdapter() != null && home.getAdapter().getItemCount() == 5);
        assertEquals("跟进2次", text(row(home, 0), R.id.times));
        row(home, 0).performClick();
        // The bridge's follow call opens AddfollowUpFragment for record 3006.
        bridge(main).advisoryFollow("{\"id\":3006}");
        Ui.waitFor(() -> true);
        View form = Session.top(main, AddfollowUpFragment.class).getView();
        View save = form.findViewById(R.id.tv_save);
        // Time is checked before content: the first tap asks for a date, and once the date is set
        // it asks for text.
        saveFails(save, "请选择时间");
        pickDate(form.findViewById(R.id.follow_up), 2026, 12, 18);
        saveFails(save, "请输入内容");

        // speech input appends what was heard
        EditText content = form.findViewById(R.id.et_follow_up);
        content.setText("电话回访，");
        // the device has a speech service
        ComponentName recognizer = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addServiceIfNotPresent(recognizer);
        packages.addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        form.findViewById(R.id.bt_voice).performClick();
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("家属下周来参观")));
        ((ShadowSpeechRecognizer) Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer())).triggerOnResults(heard);
        assertEquals("电话回访，家属下周来参观", content.getText().toString());
        // The counter counts characters: "电话回访，" is 5 and "家属下周来参观" is 7, so 12 of 100.
        assertEquals("12/100", text(form, R.id.tv_limit_number));
        save.performClick();

        // Saving adds a follow-up item and raises the consultation's itemCount from 2 to 3 on the
        // server.
        Ui.waitFor(() -> BackendServer.get().store.byId("advisories", 3006).get("itemCount").getAsInt() == 3);
        JsonObject item = BackendServer.get().store.where("advisoryItems", Store.eq("remark", "电话回访，家属下周来参观")).get(0);
        assertEquals("{advisoryId=3006, trackTime=2026-12-18}", fields(item, "advisoryId", "trackTime"));
        // The home adapter's first record must reach three before its row text is checked.
        Ui.waitFor(() -> records(home).get(0).getItemCount() == 3);
        Session.top(main, RuTuiZhuFragment.class);
        assertEquals("跟进3次", text(row(home, 0), R.id.times));
    }

    // ---- helpers ----

    /** zhangli's main screen once the home has its permissions and consultations. */
    private static MainActivity login() {
        MainActivity main = Session.login();
        Ui.waitFor(() -> App.getInstance().getmPermissionMap() != null && Session.shown(main, ZiXunFragment.class));
        return main;
    }

    private static View openSearch(MainActivity main) {
        // Search is opened from the home fragment's search_container.
        Session.top(main, RuTuiZhuFragment.class).getView().findViewById(R.id.search_container).performClick();
        View search = Session.top(main, SearchFragment2.class).getView();
        Ui.waitFor(() -> true);
        return search;
    }

    private static void switchOrg(MainActivity main, String org) {
        main.findViewById(R.id.org_container).performClick();
        // The org list must show the target name before it can be clicked. Afterwards the header's
        // text_address shows the chosen org, which marks the switch as done.
        Ui.waitFor(() -> Ui.texts(Session.top(main, OrganizationListFragment.class).getView()).contains(org));
        Ui.click(main, org);
        Ui.waitFor(() -> org.equals(text(main.getWindow().getDecorView(), R.id.text_address)));
    }

    private static void shortcut(MainActivity main, int position) {
        // The shortcut grid is a RecyclerView on the home fragment. Position 0 is the entry that
        // openList relies on for the consultation list.
        RecyclerView grid = Session.top(main, RuTuiZhuFragment.class).getView().findViewById(R.id.grid_recycle_view);
        row(grid, position).performClick();
        Ui.waitFor(() -> true);
    }

    private static View openList(MainActivity main) {
        shortcut(main, 0);
        return Session.top(main, AdvisoryFragment.class).getView();
    }

    private static void type(View field, String text) {
        ((EditText) field).setText(text);
        Ui.waitFor(() -> true);
    }

    private static void saveFails(View save, String toast) {
        // Taps save once and expects the given toast as the latest one.
        save.performClick();
        assertEquals(toast, Ui.toast());
    }

    /** Types into the input of a form row. */
    private static void fill(View form, int rowId, String text) {
        ((EditText) form.findViewById(rowId).findViewById(R.id.et_content)).setText(text);
    }

    private static String content(View form, int rowId) {
        // Form rows are compound layouts whose input is the et_content view inside the row.
        return text(form.findViewById(rowId), R.id.et_content);
    }

    private static String text(View parent, int id) {
        // Throws ClassCastException if the id does not name a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps a choice row and picks the item in its wheel dialog. */
    private static void pick(View itemLayout, String item) {
        // Tapping a choice row opens its wheel dialog, which is taken as the newest dialog.
        itemLayout.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker wheel = dialog.findViewById(R.id.uo_picker);
        // The label's index in the displayed values is used as the picker value, so this relies on
        // the wheel's minimum value being 0.
        int index = Arrays.asList(wheel.getDisplayedValues()).indexOf(item);
        // The item is the assertion message, so a failure names the label that was missing from
        // the wheel.
        assertTrue(item, index >= 0);
        wheel.setValue(index);
        dialog.findViewById(R.id.uo_sure).performClick();
    }

    private static void pickDate(View itemLayout, int year, int month, int day) {
        itemLayout.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are 0-based, so the 12 passed in becomes 11 here.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitFor(() -> true);
    }

    /** The row view at the position, scrolled to and laid out. */
    private static View row(RecyclerView list, int position) {
        // A view holder exists only for bound positions, so the list scrolls first and the next
        // lines then wait for the holder before using it.
        list.scrollToPosition(position);
        Ui.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The names of the consultations the list holds. */
    private static List<String> names(RecyclerView list) {
        // Names come from the adapter's data, not from views, so rows that are off screen are
        // included.
        List<String> names = new ArrayList<>();
        for (RuTuiZhuBean.AdvisoryBean.RecordsBean record : records(list)) {
            names.add(record.getAdvisoryName());
        }
        return names;
    }

    private static List<RuTuiZhuBean.AdvisoryBean.RecordsBean> records(RecyclerView list) {
        // A null adapter or one of another type gives an empty list, so names() can be called
        // before the list is set up.
        return list.getAdapter() instanceof ZiXunAdapter ? ((ZiXunAdapter) list.getAdapter()).getData() : new ArrayList<>();
    }

    private static String first(RecyclerView list) {
        List<String> names = names(list);
        // Returns null on an empty list, so the "x".equals(first(rows)) conditions are simply
        // false at that point.
        return names.isEmpty() ? null : names.get(0);
    }

    /** Opens a drop-down popup and taps its item. */
    private static void pickInPopup(Activity activity, View anchor, String item) {
        // The anchor click opens the popup, and the item is clicked in the newest window.
        anchor.performClick();
        Ui.click(popup(activity), item);
    }

    /** The newest window on top of the activity (a popup or dialog), laid out. */
    private static View popup(Activity activity) {
        Ui.waitFor(() -> true);
        // The window manager shadow lists the added views in order, so the last one is the newest
        // popup or dialog.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Activity.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        return views.get(views.size() - 1);
    }


    /** The object that the detail page reaches as window.android. */
    private static WebViewFragment.JSInteraction bridge(MainActivity main) throws Exception {
        Ui.waitFor(() -> true);
        // mWebView is private, so reflection reads it from the fragment on top.
        Field field = WebViewFragment.class.getDeclaredField("mWebView");
        field.setAccessible(true);
        WebView web = (WebView) field.get(Session.top(main, WebViewFragment.class));
        // The page's window.android object is the interface registered under the name "android".
        return (WebViewFragment.JSInteraction) shadowOf(web).getJavascriptInterface("android");
    }

    /** What the page (js/consult.js) loads: the consultation of the id from getParams, from getHost, with the token. */
    private static JsonObject page(WebViewFragment.JSInteraction js) throws Exception {
        // getParams supplies the id and token that the page would use.
        JsonObject params = new Gson().fromJson(js.getParams(), JsonObject.class);
        // Builds the detail request from the bridge's host plus advisory/selectById with that id.
        HttpURLConnection http = (HttpURLConnection) new URL(js.getHost() + "advisory/selectById?id=" + params.get("id").getAsString()).openConnection();
        // The token travels as a request header, as it does for the page.
        http.setRequestProperty("token", params.get("token").getAsString());
        try (InputStream in = http.getInputStream()) {
            JsonObject reply = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
            // "00" is the success code in the reply; on any other code the test fails here instead
            // of reading an absent data object.
            assertEquals("00", reply.get("code").getAsString());
            return reply.getAsJsonObject("data");
        }
    }

    /** The JSON that the page's edit button hands to android.advisoryEdit: the ConsBean keys. */
    private static String consBean(JsonObject advisory) {
        // Copies the listed keys one by one. A key absent from the record becomes JsonNull,
        // because Gson's add stores null that way.
        JsonObject bean = new JsonObject();
        for (String key : new String[]{"id", "advisoryName", "advisorySex", "advisoryRelation", "advisory", "advisoryDate", "name",
                "sex", "age", "phone", "remark", "advisoryPhone", "sources", "situation", "advisoryStatus"}) {
            bean.add(key, advisory.get(key));
        }
        return bean.toString();
    }

    private static String fields(JsonObject row, String... keys) {
        // The separator is added only when the builder holds more than "{", so keys age and name
        // give "{age=76, name=杨淑珍}". Values are read through Store.str.
        StringBuilder sb = new StringBuilder("{");
        for (String key : keys) {
            sb.append(sb.length() > 1 ? ", " : "").append(key).append('=').append(Store.str(row, key));
        }
        return sb.append('}').toString();
    }
}

/*
 * Exercises the assessment screens of MainActivity under Robolectric. Each test starts from the
 * activity that Session.login returns and taps through the list, history, form and result
 * fragments. It compares the text they show with records read back from BackendServer's store and
 * request log. Conditions that depend on a reply are waited for through Ui.waitFor. The private
 * steps near the end do the tapping: one option per item in a section's ExpandableListView, a
 * section's next button, a resident's file, or a list's search box. The readers fetch text,
 * adapter sizes and checked options from the views. Every helper reads main, so a test must set it
 * first.
 */
package aldemex.com.oldage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import aldemex.com.oldage.ui.activity.MainActivity;
import aldemex.com.oldage.ui.fragment.AbilityJudgeFragment;
import aldemex.com.oldage.ui.fragment.BasicInfoFragment;
import aldemex.com.oldage.ui.fragment.PersonalFileFragment;
import aldemex.com.oldage.ui.fragment.TuiZhuFragment;
import aldemex.com.oldage.ui.fragment.ZaiZhuFragment;
import aldemex.com.oldage.ui.fragment.pinggu.CapabilityAssessmentFragment;
import aldemex.com.oldage.ui.fragment.pinggu.CommunicationFragment;
import aldemex.com.oldage.ui.fragment.pinggu.DailyActivityFragment;
import aldemex.com.oldage.ui.fragment.pinggu.EvaluateListFragment;
import aldemex.com.oldage.ui.fragment.pinggu.NewAbilityJudgeFragment;
import aldemex.com.oldage.ui.fragment.pinggu.NutritionStatusFragment;
import aldemex.com.oldage.ui.fragment.pinggu.PingGuLevelFragment;
import aldemex.com.oldage.ui.fragment.pinggu.RuZhuEvaluateFragment;
import aldemex.com.oldage.ui.fragment.pinggu.SocialFragment;
import aldemex.com.oldage.ui.fragment.pinggu.SpiritStatusFragment;
import backend.BackendServer;

/** Jobs 28–30: the assessment lists and a resident's history, a new five-section assessment, a saved one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AssessmentTest {
    /**
     * JUnit creates a new instance for each test, so this field starts null in every test until
     * Session.login fills it, either directly or through assessmentTab.
     */
    private MainActivity main;

    @Test
    public void job28_listsSearchPageAndOpenAResidentsHistory() {
        assessmentTab();
        RuZhuEvaluateFragment pending = Session.waitTop(main, RuZhuEvaluateFragment.class);
        RecyclerView checkins = pending.getView().findViewById(R.id.recycler_view);
        // the check-ins that wait for their assessment, newest first; 赵永刚's was assessed
        Ui.waitFor(() -> rows(checkins) == 2);
        assertTrue(Ui.texts(checkins).startsWith("徐兰英"));
        assertTrue(Ui.texts(checkins).contains("陈国强"));
        search(pending, "陈");
        Ui.waitFor(() -> rows(checkins) == 1 && Ui.texts(checkins).startsWith("陈国强"));

        main.findViewById(R.id.tv_assessments).performClick();
        EvaluateListFragment stats = Session.waitTop(main, EvaluateListFragment.class);
        RecyclerView list = stats.getView().findViewById(R.id.recycler_view);
        // every resident of the org, more than ten: a page of ten, the next one when scrolled to the end
        int residents = BackendServer.get().store.where("members", member -> member.get("orgId").getAsString().equals("100013")).size();
        Ui.waitFor(() -> rows(list) == 10);
        // Scrolling to the last loaded row is what asks for the next page. The wait below then
        // expects every member of the org, not just two pages' worth.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Ui.waitFor(() -> rows(list) == residents);
        assertTrue(Ui.texts(row(list, "李建华")).contains("评估次数 2次\n最新评估等级:轻度失能\n评估日期:2025-11-06"));
        search(stats, "王德");
        Ui.waitFor(() -> rows(list) == 1);
        // typed again before the first reply came: the row tapped is the one shown, not one of the earlier reply
        int served = BackendServer.get().log.size();
        search(stats, "");
        search(stats, "王德");
        // Exactly two statics requests after the mark means one for the empty text and one for the
        // retyped name. The list must also show the searched resident once both have been
        // answered.
        Ui.waitFor(() -> BackendServer.get().log.stream().skip(served).filter("GET evaluation/statics"::equals).count() == 2
                && Ui.texts(list).contains("王德福"));
        row(list, "王德福").performClick();

        CapabilityAssessmentFragment history = Session.waitTop(main, CapabilityAssessmentFragment.class);
        Ui.waitFor(() -> "2次评估".equals(text(history, R.id.tv_count)));
        assertEquals("在住", text(history, R.id.tv_status));
        RecyclerView saved = history.getView().findViewById(R.id.recyclerView);
        // newest first, with the level, the service and each section's result
        String newest = Ui.texts(saved.getChildAt(0));
        // newest is passed as the failure message, so a mismatch prints the first row's full text.
        assertTrue(newest, newest.contains("2026-04-20\n评估类型：\n定期\n评估人：\n张丽\n能力等级：\n重度失能\n服务等级：\n特级护理"));
        assertTrue(newest.contains("日常生活活动：\n重度受损"));
        assertTrue(Ui.texts(row(saved, "2025-10-15")).contains("首次"));

        // the same history in the resident's file, 能力评估 tab
        history.getView().findViewById(R.id.fl_back).performClick();
        ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(1).performClick();
        PersonalFileFragment file = openFile("赵永刚");
        // 退住情况 shows its own page, not a second basic-info page
        file.getView().findViewById(R.id.tv_project).performClick();
        // The whole text of the page must equal its title, which shows the page is its own
        // fragment and not a basic-info page under another heading.
        assertEquals("退住情况", Ui.texts(Session.waitTop(main, TuiZhuFragment.class).getView()));
        assertFalse(Session.shown(main, BasicInfoFragment.class));
        file.getView().findViewById(R.id.tv_evaluate).performClick();
        AbilityJudgeFragment tab = Session.waitTop(main, AbilityJudgeFragment.class);
        Ui.waitFor(() -> "1次评估".equals(text(tab, R.id.tv_count)));
        assertTrue(Ui.texts(tab.getView()).contains("首次\n评估人：\n张丽\n能力等级：\n能力完好\n服务等级：\n自理"));
        // its row opens the saved assessment
        ((RecyclerView) tab.getView().findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        NewAbilityJudgeFragment detail = Session.waitTop(main, NewAbilityJudgeFragment.class);
        // mInfo stays null until the saved assessment has been loaded, so the name is read only
        // after that.
        Ui.waitFor(() -> detail.mInfo != null);
        assertEquals("赵永刚/能力评估详情", detail.mInfo.getName() + "/" + text(detail, R.id.title));
    }

    @Test
    public void job29_aNewAssessmentIsAnsweredGradedRaisedAndStored() {
        NewAbilityJudgeFragment form = newCheckInAssessment("徐兰英");
        assertEquals("新增能力评估", ((TextView) form.getView().findViewById(R.id.title)).getText().toString());
        // an evaluation typed in the section's footer stays when an answer redraws the list
        ExpandableListView daily = Session.waitTop(main, DailyActivityFragment.class).getView().findViewById(R.id.listView);
        // With null as the earlier field, any evaluation field that is drawn is accepted.
        EditText typed = footer(daily, null);
        typed.setText("行走稍慢");
        answer(DailyActivityFragment.class, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Passing the first field makes footer wait for a new EditText instance, proving the list
        // was redrawn and the typed text was carried over.
        assertEquals("行走稍慢", footer(daily, typed).getText().toString());
        assertEquals("100分(能力完好)", text(Session.waitTop(main, DailyActivityFragment.class), R.id.tabResult));
        next(DailyActivityFragment.class);
        answer(SpiritStatusFragment.class, 0, 0, 0);
        next(SpiritStatusFragment.class);
        answer(NutritionStatusFragment.class, 2, 3, 2, 1, 2, 3);
        assertEquals("14分(营养状况正常)", text(Session.waitTop(main, NutritionStatusFragment.class), R.id.tabResult));
        next(NutritionStatusFragment.class);
        answer(CommunicationFragment.class, 0, 0, 0, 0);
        next(CommunicationFragment.class);
        answer(SocialFragment.class, 0, 0, 0, 0, 0);
        next(SocialFragment.class);

        PingGuLevelFragment level = Session.waitTop(main, PingGuLevelFragment.class);
        Ui.waitFor(() -> "能力完好".equals(text(level, R.id.pgResult)));
        assertEquals("自理", text(level, R.id.serviceResult));
        assertEquals("首次", text(level, R.id.evaluateType));
        assertEquals("张丽", text(level, R.id.evaluationName));
        // 痴呆 raises the level by one, and the services offered follow it
        level.getView().findViewById(R.id.item2).performClick();
        assertEquals("轻度失能", text(level, R.id.pgResult));
        assertEquals("介助一级", text(level, R.id.serviceResult));

        level.getView().findViewById(R.id.dateContainer).performClick();
        AlertDialog dates = ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months count from 0, so 11 appears as month 12 in the date text checked
        // below.
        Ui.find(dates.getWindow().getDecorView(), DatePicker.class).updateDate(2026, 11, 15);
        dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitFor(() -> "2026-12-15".equals(text(level, R.id.evaluationDate)));
        level.getView().findViewById(R.id.rightContainer).performClick();
        Dialog services = ShadowDialog.getLatestDialog();
        ((NumberPicker) services.findViewById(R.id.uo_picker)).setValue(1);
        services.findViewById(R.id.uo_sure).performClick();
        assertEquals("介助二级", text(level, R.id.serviceResult));

        level.getView().findViewById(R.id.finish).performClick();
        // Finishing is confirmed by a toast before the page returns to the resident's history.
        Ui.waitFor(() -> "完成评估".equals(Ui.toast()));
        CapabilityAssessmentFragment history = Session.waitTop(main, CapabilityAssessmentFragment.class);
        Ui.waitFor(() -> "1次评估".equals(text(history, R.id.tv_count)));
        assertTrue(Ui.texts(history.getView()).contains("2026-12-15\n评估类型：\n首次\n评估人：\n张丽\n能力等级：\n轻度失能\n服务等级：\n介助二级"));

        // Filtered by the resident's member id. Since this resident had no history, exactly one
        // row is expected.
        List<JsonObject> stored = BackendServer.get().store.where("evaluations", row -> row.get("memberId").getAsInt() == 1011);
        assertEquals(1, stored.size());
        JsonObject saved = stored.get(0);
        assertEquals(9001, saved.get("checkinId").getAsInt());
        // JsonElement.toString keeps quotes around strings, so judgmentLevel, rating and service
        // match only when they are stored as numbers. gradeChange is read with getAsString, which
        // drops its quotes.
        assertEquals("1/2/frot1/13", saved.get("judgmentLevel") + "/" + saved.get("rating") + "/" + saved.get("gradeChange").getAsString()
                + "/" + saved.get("service"));
        // The first type list is the daily-activity section, which has one stored item per
        // answered question: ten here.
        assertEquals(10, saved.getAsJsonArray("typeList").get(0).getAsJsonObject().getAsJsonArray("itemList").size());
        assertEquals("行走稍慢", saved.getAsJsonArray("typeList").get(0).getAsJsonObject().get("evaluation").getAsString());
        // the check-in is no longer waiting
        history.getView().findViewById(R.id.fl_back).performClick();
        RecyclerView checkins = Session.waitTop(main, RuZhuEvaluateFragment.class).getView().findViewById(R.id.recycler_view);
        // Two check-ins were waiting before this test, so one row is left once this resident's
        // check-in has been assessed.
        Ui.waitFor(() -> rows(checkins) == 1 && !Ui.texts(checkins).contains("徐兰英"));
    }

    @Test
    public void job29_fromTheResidentFileAPeriodicAssessmentTakesThePickedType() {
        main = Session.login();
        ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(1).performClick();
        PersonalFileFragment file = openFile("赵永刚");
        file.getView().findViewById(R.id.tv_evaluate).performClick();
        AbilityJudgeFragment tab = Session.waitTop(main, AbilityJudgeFragment.class);
        Ui.waitFor(() -> "1次评估".equals(text(tab, R.id.tv_count)));
        tab.getView().findViewById(R.id.newJudge).performClick();
        NewAbilityJudgeFragment form = Session.waitTop(main, NewAbilityJudgeFragment.class);
        // mRecords fills only after the form's data has loaded, and answering before that would
        // tap an empty list.
        Ui.waitFor(() -> !form.mRecords.isEmpty());
        answerAll();
        PingGuLevelFragment level = Session.waitTop(main, PingGuLevelFragment.class);
        Ui.waitFor(() -> "能力完好".equals(text(level, R.id.pgResult)));
        // not the first one: 定期 or 即时
        assertEquals("定期", text(level, R.id.evaluateType));
        level.getView().findViewById(R.id.typeContainer).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        ((NumberPicker) types.findViewById(R.id.uo_picker)).setValue(1);
        types.findViewById(R.id.uo_sure).performClick();
        assertEquals("即时", text(level, R.id.evaluateType));
        level.getView().findViewById(R.id.finish).performClick();

        Ui.waitFor(() -> "2次评估".equals(text(tab, R.id.tv_count)));
        // After finishing from the resident's file, the file and its assessment tab stay on screen
        // instead of switching to the history page.
        assertTrue(file.isVisible() && tab.isVisible());
        assertTrue(Ui.texts(((RecyclerView) tab.getView().findViewById(R.id.recyclerView)).getChildAt(0)).contains("即时\n评估人：\n张丽"));
        List<JsonObject> stored = BackendServer.get().store.where("evaluations", row -> row.get("memberId").getAsInt() == 1007);
        // Index 1 is the new record, stored after the resident's earlier one.
        assertEquals(3, stored.get(1).get("evaluationType").getAsInt());
        // Started from the file rather than from a check-in, so the record carries no check-in id.
        assertFalse(stored.get(1).has("checkinId"));
    }

    @Test
    public void job30_aSavedAssessmentOpensReadOnlyWithItsResult() {
        assessmentTab();
        main.findViewById(R.id.tv_assessments).performClick();
        RecyclerView list = Session.waitTop(main, EvaluateListFragment.class).getView().findViewById(R.id.recycler_view);
        Ui.waitFor(() -> rows(list) == 10);
        row(list, "张秀兰").performClick();
        CapabilityAssessmentFragment history = Session.waitTop(main, CapabilityAssessmentFragment.class);
        RecyclerView saved = history.getView().findViewById(R.id.recyclerView);
        Ui.waitFor(() -> rows(saved) == 1);
        saved.getChildAt(0).performClick();

        NewAbilityJudgeFragment form = Session.waitTop(main, NewAbilityJudgeFragment.class);
        // the service levels too, which the level page is handed
        Ui.waitFor(() -> form.mInfo != null && !form.mRecords.isEmpty());
        assertEquals("能力评估详情", ((TextView) form.getView().findViewById(R.id.title)).getText().toString());
        DailyActivityFragment daily = Session.waitTop(main, DailyActivityFragment.class);
        // The submit bar is hidden because a saved assessment opens read-only.
        assertEquals(View.GONE, daily.getView().findViewById(R.id.submitContainer).getVisibility());
        ExpandableListView items = daily.getView().findViewById(R.id.listView);
        // the saved answers are shown and can't be changed
        assertFalse(items.performItemClick(items, items.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 2)), 0));
        assertEquals(0, checkedOf(items, 0));
        assertEquals(1, checkedOf(items, 1));
        assertEquals(1, checkedOf(items, 7));

        daily.getView().findViewById(R.id.check).performClick();
        PingGuLevelFragment level = Session.waitTop(main, PingGuLevelFragment.class);
        Ui.waitFor(() -> "张秀兰".equals(text(level, R.id.name)));
        assertEquals("中度失能", text(level, R.id.pgResult));
        assertEquals("介护", text(level, R.id.serviceResult));
        assertEquals("2026-03-02", text(level, R.id.evaluationDate));
        assertEquals("定期", text(level, R.id.evaluateType));
        assertEquals("80", text(level, R.id.score1));
        assertEquals("轻度受损", text(level, R.id.result1));
        assertEquals("有营养不良风险", text(level, R.id.result3));
        assertEquals(View.GONE, level.getView().findViewById(R.id.finish).getVisibility());
        // its special behaviour (痴呆) is shown, the others not
        assertEquals(View.VISIBLE, level.getView().findViewById(R.id.radioIcon2).getVisibility());
        // INVISIBLE rather than GONE: the unticked icons keep their space in the layout.
        assertEquals(View.INVISIBLE, level.getView().findViewById(R.id.radioIcon1).getVisibility());
        // The ticked behaviour is shown but disabled, so it cannot be unticked on a saved
        // assessment.
        assertFalse(level.getView().findViewById(R.id.radioIcon2).isEnabled());
    }

    @Test
    public void eachSectionWantsAllItsAnswersButNutritionOneLess() {
        newCheckInAssessment("陈国强");
        answer(DailyActivityFragment.class, 0, 0, 0, 0, 0, 0, 0, 0, 1);
        // With nine of the ten items answered, the score appears without its grade label, and next
        // is refused below.
        assertEquals("85分", text(Session.waitTop(main, DailyActivityFragment.class), R.id.tabResult));
        next(DailyActivityFragment.class);
        assertEquals("请完成全部选项！", Ui.toast());
        // The refusal leaves the daily section on top.
        Session.waitTop(main, DailyActivityFragment.class);
        // -1 leaves items 0 to 8 as they were tapped above, so only the tenth item is added.
        answer(DailyActivityFragment.class, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1);
        assertEquals("90分(轻度受损)", text(Session.waitTop(main, DailyActivityFragment.class), R.id.tabResult));
        next(DailyActivityFragment.class);

        // next is pressed on the mental section before any answer, so it is refused too.
        next(SpiritStatusFragment.class);
        assertEquals("请完成全部选项！", Ui.toast());
        answer(SpiritStatusFragment.class, 0, 1, 0);
        next(SpiritStatusFragment.class);

        // the calf girth (last item) counts only when the BMI is missing
        answer(NutritionStatusFragment.class, 2, 3, 2, 1, 2);
        next(NutritionStatusFragment.class);
        assertEquals("请完成全部选项！", Ui.toast());
        // Items 0 to 4 are answered and item 5 is still empty, so tapping item 6 alone completes
        // the section and shows a graded score.
        answer(NutritionStatusFragment.class, -1, -1, -1, -1, -1, -1, 1);
        assertEquals("14分(营养状况正常)", text(Session.waitTop(main, NutritionStatusFragment.class), R.id.tabResult));
        // Answering item 5 afterwards changes the total from 14 to 12 while item 6 keeps its
        // earlier tap.
        answer(NutritionStatusFragment.class, -1, -1, -1, -1, -1, 1);
        assertEquals("12分(营养状况正常)", text(Session.waitTop(main, NutritionStatusFragment.class), R.id.tabResult));
        next(NutritionStatusFragment.class);
        Session.waitTop(main, CommunicationFragment.class);
    }

    @Test
    public void specialBehavioursRaiseTheLevel() {
        newCheckInAssessment("陈国强");
        answerAll();
        PingGuLevelFragment level = Session.waitTop(main, PingGuLevelFragment.class);
        Ui.waitFor(() -> "能力完好".equals(text(level, R.id.pgResult)));

        View page = level.getView();
        page.findViewById(R.id.item3).performClick(); // 昏迷: 重度
        assertEquals("重度失能", text(level, R.id.pgResult));
        assertEquals("特级护理", text(level, R.id.serviceResult));
        // A second tap unticks the behaviour, and the level drops back to its base.
        page.findViewById(R.id.item3).performClick();
        assertEquals("能力完好", text(level, R.id.pgResult));
        page.findViewById(R.id.item2).performClick(); // 痴呆 and 跌倒 together raise one level
        page.findViewById(R.id.item4).performClick();
        assertEquals("轻度失能", text(level, R.id.pgResult));
        page.findViewById(R.id.item2).performClick();
        page.findViewById(R.id.item4).performClick();
        assertEquals("能力完好", text(level, R.id.pgResult));
        // Two taps leave the checkbox unchecked, so each tap toggles it.
        assertFalse(((CheckBox) page.findViewById(R.id.radioIcon4)).isChecked());
    }

    @Test
    public void theResultPageRefusesUnfinishedSections() {
        NewAbilityJudgeFragment form = newCheckInAssessment("陈国强");
        // straight to the last section by its tab
        ((ViewGroup) form.getView().findViewById(R.id.tab_layout)).getChildAt(4).performClick();
        answer(SocialFragment.class, 0, 0, 0, 0, 0);
        next(SocialFragment.class);
        PingGuLevelFragment level = Session.waitTop(main, PingGuLevelFragment.class);
        assertEquals("0", text(level, R.id.score5));
        // Without daily-activity answers there is no base level, so the result text stays empty.
        assertEquals("", text(level, R.id.pgResult));
        // with no base level yet, a behaviour ticked and unticked leaves the result empty
        level.getView().findViewById(R.id.item1).performClick();
        level.getView().findViewById(R.id.item1).performClick();
        assertEquals("", text(level, R.id.pgResult));
        assertFalse(((CheckBox) level.getView().findViewById(R.id.radioIcon1)).isChecked());
        level.getView().findViewById(R.id.finish).performClick();
        assertEquals("请先完成日常活动评估", Ui.toast());
        // Refused on the device: neither the level calculation nor the save request reached the
        // server.
        assertFalse(BackendServer.get().log.contains("GET evaluation/caljudgment"));
        assertFalse(BackendServer.get().log.contains("POST evaluation/detail"));
    }

    // ---- steps ----

    /** Every item of the five sections with its best answer, section after section, on to the result page. */
    private void answerAll() {
        answer(DailyActivityFragment.class, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        next(DailyActivityFragment.class);
        answer(SpiritStatusFragment.class, 0, 0, 0);
        next(SpiritStatusFragment.class);
        answer(NutritionStatusFragment.class, 2, 3, 2, 1, 2, 3);
        next(NutritionStatusFragment.class);
        answer(CommunicationFragment.class, 0, 0, 0, 0);
        next(CommunicationFragment.class);
        answer(SocialFragment.class, 0, 0, 0, 0, 0);
        next(SocialFragment.class);
    }

    private void assessmentTab() {
        // Opens the third tab of the main tab bar, where the assessment lists live.
        main = Session.login();
        ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(2).performClick();
    }

    /** From the 入住评估 list: the resident's history (none yet) and its 新增评估 form, loaded. */
    private NewAbilityJudgeFragment newCheckInAssessment(String name) {
        assessmentTab();
        RecyclerView checkins = Session.waitTop(main, RuZhuEvaluateFragment.class).getView().findViewById(R.id.recycler_view);
        Ui.waitFor(() -> Ui.texts(checkins).contains(name));
        row(checkins, name).performClick();
        CapabilityAssessmentFragment history = Session.waitTop(main, CapabilityAssessmentFragment.class);
        Ui.waitFor(() -> "新增评估".equals(text(history, R.id.newJudge)));
        // The visible empty-state view shows the resident has no saved assessment yet.
        assertEquals(View.VISIBLE, history.getView().findViewById(R.id.no_data).getVisibility());
        history.getView().findViewById(R.id.newJudge).performClick();
        NewAbilityJudgeFragment form = Session.waitTop(main, NewAbilityJudgeFragment.class);
        Session.waitTop(main, DailyActivityFragment.class);
        // The form is returned only once its records have loaded, so callers can start answering
        // at once.
        Ui.waitFor(() -> !form.mRecords.isEmpty());
        return form;
    }

    /** Taps one option per item of the shown section (-1: leaves that item). */
    private void answer(Class<? extends Fragment> section, int... options) {
        ExpandableListView items = Session.waitTop(main, section).getView().findViewById(R.id.listView);
        for (int item = 0; item < options.length; item++) {
            if (options[item] >= 0) {
                // Converts the group (item) and child (option) pair into the list's flat position,
                // which performItemClick and getItemIdAtPosition both take.
                int flat = items.getFlatListPosition(ExpandableListView.getPackedPositionForChild(item, options[item]));
                // Asserting true means the form's child-click listener consumed the tap. A
                // read-only or missing listener would fail here.
                assertTrue(items.performItemClick(items, flat, items.getItemIdAtPosition(flat)));
            }
        }
    }

    private void next(Class<? extends Fragment> section) {
        Session.waitTop(main, section).getView().findViewById(R.id.next).performClick();
        Ui.waitFor(() -> true);
    }

    private PersonalFileFragment openFile(String name) {
        RecyclerView residents = Session.waitTop(main, ZaiZhuFragment.class).getView().findViewById(R.id.recyclerView);
        Ui.waitFor(() -> Ui.texts(residents).contains(name));
        row(residents, name).findViewById(R.id.PersonalInfoContainer).performClick();
        PersonalFileFragment file = Session.waitTop(main, PersonalFileFragment.class);
        Ui.waitFor(() -> file.getInfo() != null);
        return file;
    }

    private void search(Fragment list, String name) {
        // The search bar is tapped first so its input is available before the text is set.
        list.getView().findViewById(R.id.rl_search).performClick();
        ((EditText) list.getView().findViewById(R.id.searchInput)).setText(name);
    }

    // ---- reading the screen ----

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static int rows(RecyclerView list) {
        // Returns -1 while no adapter is attached, unlike 0 for a loaded empty list. It counts the
        // adapter's data, not the row views attached on screen.
        return list.getAdapter() == null ? -1 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** The shown row that has this text. */
    private static View row(RecyclerView list, String text) {
        // The outer loop makes itemCount + 1 passes. Each pass checks the attached row views, then
        // scrolls one position further, clamped to the last index. A list of 12 rows gets 13
        // passes, and the last two both scroll to index 11.
        for (int position = 0; position <= list.getAdapter().getItemCount(); position++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Ui.texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
            // scrolls on, down to the next row
            list.scrollToPosition(Math.min(position, list.getAdapter().getItemCount() - 1));
            Ui.waitFor(() -> true);
        }
        // Reached only after every pass failed. The message includes the list's current text to
        // help diagnose the failure.
        throw new AssertionError("no row shows " + text + " in " + Ui.texts(list));
    }

    /** The section's evaluation footer (its last group), scrolled to and drawn anew when an earlier one is given. */
    private static EditText footer(ExpandableListView items, EditText earlier) {
        // Selecting the last flat position brings the footer group into view so that its field is
        // inflated.
        items.setSelection(items.getCount() - 1);
        // Waits for a content field that is not the earlier instance. With null as earlier, the
        // first field drawn is accepted.
        Ui.waitFor(() -> items.findViewById(R.id.content) != null && items.findViewById(R.id.content) != earlier);
        return items.findViewById(R.id.content);
    }

    /** The option of the item whose radio button is shown checked. */
    private static int checkedOf(ExpandableListView items, int item) {
        int count = items.getExpandableListAdapter().getChildrenCount(item);
        for (int option = 0; option < count; option++) {
            // Builds a fresh child view from the adapter with no view to reuse, so the checked
            // state is read even for options that are scrolled off screen. isLastChild is true
            // only for the last option.
            View view = items.getExpandableListAdapter().getChildView(item, option, option == count - 1, null, items);
            if (((RadioButton) view.findViewById(R.id.radioBtn)).isChecked()) {
                return option;
            }
        }
        // -1 means no option of the item is checked.
        return -1;
    }
}

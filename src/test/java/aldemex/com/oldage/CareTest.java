/*
 * Exercises the care tab of a logged-in employee: today's elders and the shift badge, the seven
 * kinds of basic-care record each with its own dialog, special-care notes entered by voice and
 * countersigned, and read-only browsing of any resident's records. The field main holds the
 * activity from the latest careTab login, and pickDay and the Session.top lookups depend on it, so
 * each test calls careTab or openElder first. Writes go through a dialog's sure button, and save
 * treats a fresh "GET careHealth/selectCare" in the backend log as the sign that the list
 * reloaded. rowOrNull forces a scroll and a layout pass so that rows outside the laid-out part of
 * a list can still be read.
 */
package aldemex.com.oldage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import aldemex.com.oldage.ui.activity.MainActivity;
import aldemex.com.oldage.ui.fragment.care.CareFragment;
import aldemex.com.oldage.ui.fragment.care.jiaojie.JiaoBanRemarkFragment;
import aldemex.com.oldage.ui.fragment.care.zhaohu.BasicZhaoHuFragment;
import aldemex.com.oldage.ui.fragment.care.zhaohu.CheckProjectFragment;
import aldemex.com.oldage.ui.fragment.care.zhaohu.SpecialZhoHuFragment;
import aldemex.com.oldage.ui.fragment.care.zhaohu.ZhaoHuFragment;
import aldemex.com.oldage.ui.fragment.care.zhaohu.ZhaoHuRecordFragment;
import backend.BackendServer;

/** Jobs 31–33 and 36: the care tab (照护), basic and special care of an elder, any resident's care records. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "h1200dp")
public class CareTest {
    /**
     * Uses the default locale and time zone, matching the stored careDate and the check screen's
     * date for records made today.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    /** A past day with seeded records of 李建华 (1001). */
    private static final String PAST = "2025-06-01";

    /**
     * Null until careTab logs in, and replaced on each careTab call.
     */
    private MainActivity main;

    @Test
    public void job31_careTabShowsShiftHandoverBadgeAndTodaysElders() {
        // This employee has a shift today, so the title, the badge and three elders appear.
        View care = careTab("zhangli", "123456");
        Ui.waitFor(() -> ((TextView) care.findViewById(R.id.tv_title)).getText().toString().equals("早班中"));
        Ui.waitFor(() -> care.findViewById(R.id.tv_news).getVisibility() == View.VISIBLE);
        // The badge counts the pending handover items, here one.
        assertEquals("1", ((TextView) care.findViewById(R.id.tv_news)).getText().toString());
        RecyclerView list = care.findViewById(R.id.recycler_view);
        // Exactly three rows, in the order the names check expects.
        Ui.waitFor(() -> list.getChildCount() == 3);
        assertEquals(Arrays.asList("李建华", "王德福", "张秀兰"), names(list, R.id.tv_name));
        // Ui.texts of one row joins its texts, and the care level and the package share one line.
        assertTrue(Ui.texts(row(list, 1)).contains("介护  |  全护理套餐"));
        assertEquals(View.GONE, care.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void job31_anEmployeeWithNoDutyTodaySeesNoData() {
        // An employee without a shift today gets the empty view and no badge.
        View care = careTab("wangqiang", "654321");
        Ui.waitFor(() -> care.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", ((TextView) care.findViewById(R.id.error_tips)).getText().toString());
        assertEquals(View.GONE, care.findViewById(R.id.tv_news).getVisibility());
    }

    @Test
    public void job32_basicCareEachRecordMannerIsRecordedAndShown() {
        // Row 0 of today's list is 李建华, the elder basicRecord reads back from the store.
        RecyclerView list = openElder(0);
        assertEquals(7, list.getAdapter().getItemCount());
        // Today's rows are editable, so the arrow is shown.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.right_arrow).getVisibility());

        Dialog dialog = tap(list, 0);                                       // 1 tick: 完成 is preset
        assertEquals("完成", text(dialog, R.id.choose));
        save(dialog);
        Ui.waitFor(() -> row(list, 0).findViewById(R.id.icon_check).getVisibility() == View.VISIBLE);

        save(tap(list, 1));                                                 // 2 done: counted
        Ui.waitFor(() -> shown(list, 1).equals("1次"));
        // Reopening row 1 shows the count so far and the planned daily frequency.
        dialog = tap(list, 1);
        assertEquals("1次", text(dialog, R.id.implementations_count));
        assertEquals("6次/日", text(dialog, R.id.care_count));
        save(dialog);
        Ui.waitFor(() -> shown(list, 1).equals("2次"));

        dialog = tap(list, 2);                                              // 3 choose from the options
        dialog.findViewById(R.id.result).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        ((NumberPicker) options.findViewById(R.id.uo_picker)).setValue(1);
        options.findViewById(R.id.uo_sure).performClick();
        // The chosen option is written into the dialog before saving.
        assertEquals("一般", text(dialog, R.id.choose));
        save(dialog);
        Ui.waitFor(() -> shown(list, 2).equals("一般"));

        dialog = tap(list, 3);                                              // 4 time of day
        dialog.findViewById(R.id.result).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The TimePicker is found by class inside the dialog's window.
        TimePicker time = Ui.find(picker.getWindow().getDecorView(), TimePicker.class);
        time.setHour(14);
        time.setMinute(30);
        // The chosen time appears with seconds appended, so only the "14:30:" prefix is compared.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Dialog chosen = dialog;
        Ui.waitFor(() -> text(chosen, R.id.choose).startsWith("14:30:"));
        save(dialog);
        Ui.waitFor(() -> shown(list, 3).startsWith("14:30:"));

        dialog = tap(list, 4);                                              // 5 a number
        ((EditText) dialog.findViewById(R.id.edit)).setText("1500");
        save(dialog);
        Ui.waitFor(() -> shown(list, 4).equals("1500"));

        dialog = tap(list, 5);                                              // 6 free text
        ((EditText) dialog.findViewById(R.id.result)).setText("皮肤完好");
        save(dialog);
        Ui.waitFor(() -> ((TextView) row(list, 5).findViewById(R.id.content)).getText().toString().equals("皮肤完好"));

        dialog = tap(list, 6);                                              // 7 min/max
        ((EditText) dialog.findViewById(R.id.edit_min)).setText("70");
        ((EditText) dialog.findViewById(R.id.edit_max)).setText("120");
        save(dialog);
        Ui.waitFor(() -> shown(list, 6).equals("70/120"));
        // The last save's toast is still the latest.
        assertEquals("保存成功", Ui.toast());

        // Rows 0, 1 and 6 store their careIds as 801, 802 and 807: the tick as "true", two done
        // saves as numberof 2, and min/max as "70/120".
        assertEquals("true", basicRecord("801").get("result").getAsString());
        assertEquals(2, basicRecord("802").get("numberof").getAsInt());
        assertEquals("70/120", basicRecord("807").get("result").getAsString());
    }

    @Test
    public void job32_minMaxAndEmptyResultsAreRefused() {
        RecyclerView list = openElder(0);
        Dialog dialog = tap(list, 6);
        ((EditText) dialog.findViewById(R.id.edit_min)).setText("70");
        // With only the minimum filled, the generic incomplete message is shown.
        dialog.findViewById(R.id.sure).performClick();
        assertEquals("请完成本次实施结果", Ui.toast());
        ((EditText) dialog.findViewById(R.id.edit_max)).setText("70");
        // Equal bounds are refused, and the dialog stays open for correction.
        dialog.findViewById(R.id.sure).performClick();
        assertEquals("最低值不能大于或等于最高值", Ui.toast());
        assertTrue(dialog.isShowing());
        // ten digits, past the int range, are compared too
        ((EditText) dialog.findViewById(R.id.edit_min)).setText("9999999999");
        ((EditText) dialog.findViewById(R.id.edit_max)).setText("1");
        // The oversized minimum is refused with the same message, without an error.
        dialog.findViewById(R.id.sure).performClick();
        assertEquals("最低值不能大于或等于最高值", Ui.toast());
        assertTrue(dialog.isShowing());

        // Refusals keep the dialog showing, so it is closed by hand before the next one.
        dialog.dismiss();
        dialog = tap(list, 5);
        ((EditText) dialog.findViewById(R.id.result)).setText("   ");
        dialog.findViewById(R.id.sure).performClick();
        assertEquals("请完成本次实施结果", Ui.toast());
        assertTrue(dialog.isShowing());
        // None of the refused attempts sent a save.
        assertFalse(BackendServer.get().log.contains("POST careHealth/saveOrUpdate"));
    }

    @Test
    public void job32_aPastDayIsReadOnly() {
        RecyclerView list = openElder(0);
        // After picking the past day, the header title shows that day and the list shows seeded
        // results.
        pickDay(PAST);
        ZhaoHuFragment zhaoHu = Session.top(main, ZhaoHuFragment.class);
        assertEquals(PAST, ((TextView) zhaoHu.getView().findViewById(R.id.title)).getText().toString());
        // Seeded values of that day: a min/max pair in row 6, a tick in row 0 and an undone mark
        // in row 1.
        Ui.waitFor(() -> shown(list, 6).equals("75/125"));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.icon_check).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.unDone).getVisibility());
        // Every row of a past day is neither clickable nor marked with an arrow.
        for (int i = 0; i < 7; i++) {
            assertFalse(row(list, i).isClickable());
            assertEquals(View.GONE, row(list, i).findViewById(R.id.right_arrow).getVisibility());
        }
        // Special care of a past day lists the two seeded notes and hides the add button.
        zhaoHu.getView().findViewById(R.id.specialContainer).performClick();
        View special = Session.top(main, SpecialZhoHuFragment.class).getView();
        Ui.waitFor(() -> ((RecyclerView) special.findViewById(R.id.recycler_view)).getChildCount() == 2);
        assertEquals(View.GONE, special.findViewById(R.id.add_new_care).getVisibility());
    }

    @Test
    public void job33_specialCareNoteIsAddedByVoiceAndCountersigned() {
        openElder(0);
        Session.top(main, ZhaoHuFragment.class).getView().findViewById(R.id.specialContainer).performClick();
        View special = Session.top(main, SpecialZhoHuFragment.class).getView();
        // tv_null shows while today has no special note yet.
        Ui.waitFor(() -> special.findViewById(R.id.tv_null).getVisibility() == View.VISIBLE);

        // The add button opens the remark screen with the special-care title.
        special.findViewById(R.id.add_new_care).performClick();
        Session.waitTop(main, JiaoBanRemarkFragment.class);
        View remark = Session.top(main, JiaoBanRemarkFragment.class).getView();
        assertEquals("新增特殊照护", ((TextView) remark.findViewById(R.id.title)).getText().toString());
        ((EditText) remark.findViewById(R.id.message)).setText("夜间");
        // Must run before bt_voice is clicked, so the recognizer finds a service and the audio
        // permission.
        speechRecognitionAvailable();
        remark.findViewById(R.id.bt_voice).performClick();
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("起夜两次")));
        // The recognized phrase is appended to the text already typed, giving "夜间" + "起夜两次".
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        assertEquals("夜间起夜两次", ((EditText) remark.findViewById(R.id.message)).getText().toString());
        // The counter shows the character count against the limit: six characters of 100.
        assertEquals("6/100", ((TextView) remark.findViewById(R.id.limitNumber)).getText().toString());
        remark.findViewById(R.id.tv_save).performClick();

        // Saving closes the remark screen and returns to the special list.
        Ui.waitFor(() -> !Session.shown(main, JiaoBanRemarkFragment.class));
        RecyclerView notes = Session.top(main, SpecialZhoHuFragment.class).getView().findViewById(R.id.recycler_view);
        Ui.waitFor(() -> notes.getChildCount() == 1);
        // The row shows the note and the time label, and names the logged-in employee as the
        // recorder.
        assertTrue(Ui.texts(notes).contains("夜间起夜两次\n实施时间: "));
        assertTrue(Ui.texts(notes).contains("记录人:张丽"));
        // An unchecked note shows the countersign area.
        assertEquals(View.VISIBLE, notes.getChildAt(0).findViewById(R.id.checkoutContainer).getVisibility());

        // Tapping the note opens the check screen for it, dated today.
        notes.getChildAt(0).performClick();
        Session.waitTop(main, CheckProjectFragment.class);
        View check = Session.top(main, CheckProjectFragment.class).getView();
        Ui.waitFor(() -> ((TextView) check.findViewById(R.id.date)).getText().toString().equals(TODAY));
        assertEquals("张丽", ((TextView) check.findViewById(R.id.recorder)).getText().toString());
        assertEquals("夜间起夜两次", ((TextView) check.findViewById(R.id.et_content)).getText().toString());
        // Checking records the current employee as checker.
        check.findViewById(R.id.check).performClick();

        Ui.waitFor(() -> !Session.shown(main, CheckProjectFragment.class));
        Ui.waitFor(() -> Ui.texts(notes).contains("检查人:张丽"));
        // isShown is false once the countersign area or one of its ancestors is hidden.
        assertFalse(notes.getChildAt(0).findViewById(R.id.checkoutContainer).isShown());
        // The stored note's employeeId2 holds the checker's id.
        JsonObject note = BackendServer.get().store.where("careRecords", r -> r.get("result").getAsString().equals("夜间起夜两次")).get(0);
        assertEquals(2001, note.get("employeeId2").getAsInt());
    }

    @Test
    public void job36_anyResidentsCareRecordsAreReadOnlyByDate() {
        View care = careTab("zhangli", "123456");
        // zhaohu opens the list of all residents, independent of today's shift.
        care.findViewById(R.id.zhaohu).performClick();
        Session.waitTop(main, ZhaoHuRecordFragment.class);
        View records = Session.top(main, ZhaoHuRecordFragment.class).getView();
        RecyclerView residents = records.findViewById(R.id.recycler_view);
        // Counts adapter data, not children, since not every row need be laid out.
        Ui.waitFor(() -> residents.getAdapter() != null && ((BaseQuickAdapter<?, ?>) residents.getAdapter()).getData().size() == 8);
        records.findViewById(R.id.rl_search).performClick();
        EditText search = records.findViewById(R.id.searchInput);
        // no match: 暂无数据 over no rows
        search.setText("钱");
        Ui.waitFor(() -> records.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE && residents.getChildCount() == 0);
        // typed again before the first reply came: 暂无数据 goes, and the row tapped is the one shown
        int served = BackendServer.get().log.size();
        search.setText("");
        search.setText("赵永刚");
        Ui.waitFor(() -> BackendServer.get().log.stream().skip(served).filter("GET org/member/list"::equals).count() == 2
                && names(residents, R.id.tv_name).contains("赵永刚"));
        assertEquals(View.GONE, records.findViewById(R.id.empty_view).getVisibility());
        // The tapped child is the one showing the name, found by its index among the laid-out
        // rows.
        residents.getChildAt(names(residents, R.id.tv_name).indexOf("赵永刚")).performClick();

        Session.waitTop(main, BasicZhaoHuFragment.class);
        // The header of the opened elder shows the searched resident.
        assertTrue(Ui.texts(Session.top(main, ZhaoHuFragment.class).getView()).contains("赵永刚"));
        RecyclerView list = Session.top(main, BasicZhaoHuFragment.class).getView().findViewById(R.id.recycler_view);
        Ui.waitFor(() -> list.getChildCount() > 0);
        // Another resident's rows are read-only: no arrow, and a tap opens no new dialog.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.right_arrow).getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();
        row(list, 0).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());
        Session.top(main, ZhaoHuFragment.class).getView().findViewById(R.id.specialContainer).performClick();
        // The add button stays hidden for another resident's special care.
        assertEquals(View.GONE, Session.top(main, SpecialZhoHuFragment.class).getView().findViewById(R.id.add_new_care).getVisibility());

        // Back returns to the records list, whose views are still held in records and residents.
        main.onBackPressed();
        Ui.waitFor(() -> !Session.shown(main, ZhaoHuFragment.class));
        ((EditText) records.findViewById(R.id.searchInput)).setText("李建华");
        // Exactly one match is expected for the second search.
        Ui.waitFor(() -> names(residents, R.id.tv_name).equals(Arrays.asList("李建华")));
        residents.getChildAt(0).performClick();
        Session.waitTop(main, BasicZhaoHuFragment.class);
        RecyclerView basic = Session.top(main, BasicZhaoHuFragment.class).getView().findViewById(R.id.recycler_view);
        Ui.waitFor(() -> basic.getChildCount() > 0);
        // The past day shows the same seeded values as in the read-only test.
        pickDay(PAST);
        Ui.waitFor(() -> shown(basic, 6).equals("75/125"));
        Session.top(main, ZhaoHuFragment.class).getView().findViewById(R.id.specialContainer).performClick();
        RecyclerView notes = Session.top(main, SpecialZhoHuFragment.class).getView().findViewById(R.id.recycler_view);
        // Both seeded notes of that day load. The second is already checked, so it cannot be
        // tapped and has no arrow.
        Ui.waitFor(() -> notes.getChildCount() == 2);
        assertTrue(Ui.texts(notes).contains("检查人:李娜"));
        assertFalse(notes.getChildAt(1).isClickable());
        assertEquals(View.GONE, notes.getChildAt(1).findViewById(R.id.iv_arrow).getVisibility());
    }

    // ---- steps ----

    /** Logs in and opens tab 4 (照护); returns its view. */
    private View careTab(String account, String password) {
        main = Session.login(account, password);
        ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(3).performClick();
        Session.waitTop(main, CareFragment.class);
        return Session.top(main, CareFragment.class).getView();
    }

    /** Opens the elder at that row of today's list; returns the basic-care list, loaded. */
    private RecyclerView openElder(int position) {
        RecyclerView elders = careTab("zhangli", "123456").findViewById(R.id.recycler_view);
        // openElder expects the three-elder list of today, so it only suits an employee with a
        // shift today.
        Ui.waitFor(() -> elders.getChildCount() == 3);
        elders.getChildAt(position).performClick();
        Session.waitTop(main, BasicZhaoHuFragment.class);
        RecyclerView list = Session.top(main, BasicZhaoHuFragment.class).getView().findViewById(R.id.recycler_view);
        // Waits for all seven basic-care items and for at least one laid-out row.
        Ui.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7 && list.getChildCount() > 0);
        return list;
    }

    /** Picks the day in the header's date picker. */
    private void pickDay(String day) {
        Session.top(main, ZhaoHuFragment.class).getView().findViewById(R.id.choose_day).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The month is lowered by one because DatePicker months start at 0: a month of 6 becomes
        // 5.
        String[] ymd = day.split("-");
        Ui.find(picker.getWindow().getDecorView(), DatePicker.class)
                .updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.waitFor(() -> true);
    }

    /** Taps the row and returns the dialog it opens. */
    private Dialog tap(RecyclerView list, int position) {
        // getLatestDialog may return an older dialog, so the assertion checks that the click
        // actually opened one.
        row(list, position).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Confirms the dialog and waits for the list to reload. */
    private void save(Dialog dialog) {
        // The log snapshot makes only requests after this click count, so an earlier selectCare
        // cannot end the wait.
        int served = BackendServer.get().log.size();
        dialog.findViewById(R.id.sure).performClick();
        // A valid entry closes the dialog at once, before the reload.
        assertFalse(dialog.isShowing());
        Ui.waitFor(() -> BackendServer.get().log.stream().skip(served).anyMatch("GET careHealth/selectCare"::equals));
    }

    // ---- reading the screens ----

    /** The row at that position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        View row = rowOrNull(list, position);
        assertNotNull("row " + position, row);
        return row;
    }

    /** The row at that position, scrolled into view; null while the list has no such row (e.g. reloading). */
    private static View rowOrNull(RecyclerView list, int position) {
        // When the position has no holder, scrolls to it and runs a measure and layout pass at the
        // current size, so the list binds that row without waiting for a frame.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            holder = list.findViewHolderForAdapterPosition(position);
        }
        // Still null if the adapter has no such position, for instance during a reload.
        return holder == null ? null : holder.itemView;
    }

    /** The result a basic-care row shows on its right ("" while the row isn't there). */
    private static String shown(RecyclerView list, int position) {
        View row = rowOrNull(list, position);
        TextView right = row == null ? null : row.findViewById(R.id.rightText);
        // A missing row or a hidden rightText reads as "", so polls compare against the shown text
        // only.
        return right != null && right.getVisibility() == View.VISIBLE ? right.getText().toString() : "";
    }

    private static List<String> names(RecyclerView list, int id) {
        List<String> names = new ArrayList<>();
        // Only laid-out children are read, and rows without that view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(id);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static JsonObject basicRecord(String careId) {
        // Filters on basic care (careType 1), elder 1001, today and the careId. get(0) throws when
        // no such record exists.
        return BackendServer.get().store.where("careRecords", r -> r.get("careType").getAsInt() == 1
                && r.get("memberId").getAsInt() == 1001 && r.get("careDate").getAsString().equals(TODAY)
                && r.get("careId").getAsString().equals(careId)).get(0);
    }

    /** A speech recognition service on the device and the microphone allowed. */
    private static void speechRecognitionAvailable() {
        // Registers a service answering the recognition interface and grants RECORD_AUDIO, so the
        // recognizer has a service to bind and may use the microphone.
        ComponentName service = new ComponentName("com.example.asr", "com.example.asr.AsrService");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }
}

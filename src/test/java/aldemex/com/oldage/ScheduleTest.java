/*
 * Drives the care tab's shift handover, the handover records and the scheduling screens under
 * Robolectric. It checks what the screens show and what BackendServer's store holds after each
 * submit. Every test starts from careTab, which logs in and waits for the current shift. The
 * helpers answer wheel dialogs by title, open the schedule calendar, set up a new day for a group
 * with nobody on duty, and tap calendar days, with Ui.waitFor polling slow loads. Counting a table
 * before and after a save, or reading its last row, shows whether the app wrote anything and what
 * it wrote.
 */
package aldemex.com.oldage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import aldemex.com.oldage.ui.activity.MainActivity;
import aldemex.com.oldage.ui.fragment.care.CareFragment;
import aldemex.com.oldage.ui.fragment.care.jiaojie.ChooseShiftOlderFragment;
import aldemex.com.oldage.ui.fragment.care.jiaojie.JiaoBanFragment;
import aldemex.com.oldage.ui.fragment.care.jiaojie.JiaoBanRemarkFragment;
import aldemex.com.oldage.ui.fragment.care.jiaojie.JiaoJieOlderFragment;
import aldemex.com.oldage.ui.fragment.care.jiaojie.JieBanFragment;
import aldemex.com.oldage.ui.fragment.care.paiban.NewScheduleFragment;
import aldemex.com.oldage.ui.fragment.care.paiban.PaiBanFragment;
import aldemex.com.oldage.ui.fragment.care.paiban.ResponsibilityOlderFragment;
import aldemex.com.oldage.ui.fragment.care.paiban.SelectEmployeeFragment;
import aldemex.com.oldage.ui.fragment.care.zhaohu.ZhaoHuFragment;
import backend.BackendServer;
import backend.Store;

/** Jobs 34–35 and 37–38: hand over a shift, the handover records, the schedule calendar, a day's schedule. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ScheduleTest {
    /** Logs in, opens the care tab and waits for today's shift title. */
    private static MainActivity careTab() {
        MainActivity main = Session.login();
        Ui.click(main, "照护");
        TextView title = Session.top(main, CareFragment.class).getView().findViewById(R.id.tv_title);
        // The title reads 早班中 only once the care tab has loaded the current shift, so the tests
        // never act on a half-loaded tab.
        Ui.waitFor(() -> "早班中".equals(title.getText().toString()));
        return main;
    }

    /** The dialog on top, once shown. */
    private static Dialog dialog() {
        // A dialog that was created but is not yet showing is not returned.
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Turns the wheel of the shown option dialog to the item and presses its right button. */
    private static void pick(String title, String item) {
        // Matching on the dialog's title keeps the test from acting on an earlier dialog that is
        // still the latest one recorded.
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.uo_title)).getText().toString()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker wheel = dialog.findViewById(R.id.uo_picker);
        // The wheel is set to the item's position among its displayed values, which equals the
        // value when the wheel counts from zero.
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(item));
        dialog.findViewById(R.id.uo_sure).performClick();
    }

    @Test
    public void handingOverMovesTheTickedEldersWithTheirRemarksToTheReceiver() {
        MainActivity main = careTab();
        main.findViewById(R.id.jiaoban).performClick();
        View screen = Session.top(main, ChooseShiftOlderFragment.class).getView();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Three elders are on the current shift, and the bottom bar (container) stays hidden while
        // none is ticked.
        Ui.waitFor(() -> list.getChildCount() == 3);
        assertTrue(Ui.texts(list).contains("李建华"));
        assertEquals(View.GONE, screen.findViewById(R.id.container).getVisibility());

        ((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox)).performClick();
        ((CheckBox) list.getChildAt(1).findViewById(R.id.checkbox)).performClick();
        // The count shows the two ticked rows.
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_num)).getText().toString());
        // The second row's edit action opens the remark form for that elder.
        list.getChildAt(1).findViewById(R.id.rl_edit).performClick();
        View remark = Session.top(main, JiaoBanRemarkFragment.class).getView();
        assertEquals("交接班说明", ((TextView) remark.findViewById(R.id.title)).getText().toString());
        ((EditText) remark.findViewById(R.id.message)).setText("午饭后需服药");
        remark.findViewById(R.id.tv_save).performClick();
        // The saved remark appears on the elder's row back in the list.
        Ui.waitFor(() -> Ui.texts(list).contains("午饭后需服药"));

        screen.findViewById(R.id.choose).performClick();
        // Choosing the receiving shift opens a dialog listing the people on that shift.
        pick("选择接班班次", "中班");
        Dialog people = dialog();
        ListView persons = people.findViewById(R.id.pick_list);
        Ui.waitFor(() -> persons.getChildCount() == 1);
        assertTrue(Ui.texts(persons).contains("李娜"));
        // Picking the receiver submits the handover at once, with no further confirmation.
        persons.getChildAt(0).findViewById(R.id.item).performClick();
        Ui.waitFor(() -> "交班成功".equals(Ui.toast()));
        // The two handed-over elders leave the list, and only the one not ticked remains.
        Ui.waitFor(() -> list.getChildCount() == 1);
        assertTrue(Ui.texts(list).contains("张秀兰"));
        JsonObject given = last("handovers");
        // The last stored handover records the giver, the receiver and the receiving shift. Its
        // members array keeps ticked order and holds a remark only for the elder that was given
        // one.
        assertEquals("2001|2003|72", Store.str(given, "employeeId") + "|" + Store.str(given, "receiveEmployeeId") + "|" + Store.str(given, "receiveShiftId"));
        assertEquals("[{\"memberId\":1001,\"receiveEmployeeId\":2003},{\"memberId\":1002,\"receiveEmployeeId\":2003,\"remark\":\"午饭后需服药\"}]",
                given.get("members").toString());

        // the last one handed over too: the care tab shows 暂无数据 and no row left
        ((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox)).performClick();
        // The same steps with the remaining elder empty the shift.
        screen.findViewById(R.id.choose).performClick();
        pick("选择接班班次", "中班");
        ListView again = dialog().findViewById(R.id.pick_list);
        Ui.waitFor(() -> again.getChildCount() == 1);
        again.getChildAt(0).findViewById(R.id.item).performClick();
        // With no elders left, the choose screen shows its empty view.
        Ui.waitFor(() -> screen.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        main.onBackPressed();
        View care = Session.top(main, CareFragment.class).getView();
        // Back on the care tab, the empty view shows and the list has no children.
        Ui.waitFor(() -> care.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE
                && ((RecyclerView) care.findViewById(R.id.recycler_view)).getChildCount() == 0);
    }

    @Test
    public void theRecordsListReceivedAndGivenHandoversWithTheirEldersAndOpeningClearsTheBadge() {
        MainActivity main = careTab();
        TextView badge = main.findViewById(R.id.tv_news);
        // The badge shows a count of one handover received and not yet opened.
        Ui.waitFor(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));
        main.findViewById(R.id.jiaojie).performClick();
        // Opening the records hides the badge at once. The server side is seen below, when the
        // handover row's hint changes in the store.
        assertEquals(View.GONE, badge.getVisibility());
        Ui.waitFor(() -> Store.str(BackendServer.get().store.byId("handovers", 9501), "hint").equals("1"));

        // received first: from 李娜's 中班 to the 早班
        View received = Session.top(main, JieBanFragment.class).getView();
        Ui.waitFor(() -> Ui.texts(received).contains("刘桂英"));
        // Time, the two shifts and the giver come from separate views, so their texts join with
        // newlines.
        assertTrue(Ui.texts(received).contains("2025-06-01 22:50:00\n中班\n → \n早班\n(交班人:李娜)"));
        received.findViewById(R.id.jiaoJieOlder).performClick();
        View elders = Session.top(main, JiaoJieOlderFragment.class).getView();
        Ui.waitFor(() -> Ui.texts(elders).contains("夜间咳嗽，注意观察"));
        assertTrue(Ui.texts(elders).contains("刘桂英"));
        // The elder's care level and package are shown joined by " | ".
        assertTrue(Ui.texts(elders).contains("中度失能 | 介助护理套餐"));
        // From the elder list, the care record opens the care page for that elder, with its from
        // field set to 0.
        elders.findViewById(R.id.care_record).performClick();
        ZhaoHuFragment care = Session.top(main, ZhaoHuFragment.class);
        assertEquals(0, care.from);
        assertEquals("刘桂英", ((TextView) care.getView().findViewById(R.id.name)).getText().toString());
        care.getView().findViewById(R.id.back_container).performClick();
        // Two back presses return through the elder list to the records.
        Session.top(main, JiaoJieOlderFragment.class).getView().findViewById(R.id.back_container).performClick();

        // The given records are a second tab, opened by its label.
        Ui.click(main, "交班记录");
        View given = Session.top(main, JiaoBanFragment.class).getView();
        Ui.waitFor(() -> Ui.texts(given).contains("(接班人:刘洋)"));
        // The given list holds other handovers than the received one, so the received elder does
        // not appear.
        assertFalse(Ui.texts(given).contains("刘桂英"));
        given.findViewById(R.id.jiaoJieOlder).performClick();
        View one = Session.top(main, JiaoJieOlderFragment.class).getView();
        Ui.waitFor(() -> Ui.texts(one).contains("王德福"));
        // An elder handed over without a remark shows the placeholder text.
        assertTrue(Ui.texts(one).contains("无交班说明"));
    }

    @Test
    public void theCalendarShowsTheDayOfTheChosenGroupAndPastDaysOnlyToView() {
        MainActivity main = careTab();
        View screen = openCalendar(main);
        RecyclerView shifts = screen.findViewById(R.id.recycler_view);
        TextView mode = screen.findViewById(R.id.edit_or_see);
        assertEquals("护理一组", ((TextView) screen.findViewById(R.id.scheduleName)).getText().toString());
        // Each shift row shows its name, its hours in brackets and its employee on separate lines.
        assertTrue(Ui.texts(shifts).contains("早班\n(07:00—15:00)\n张丽"));
        assertEquals("编辑排班", mode.getText().toString());

        // the standing schedule holds on past days too, to view only
        RecyclerView.Adapter<?> today = shifts.getAdapter();
        selectDay(screen, day(-1));
        Ui.waitFor(() -> shifts.getAdapter() != today && Ui.texts(shifts).contains("刘洋"));
        // A past day switches the mode label to view only.
        assertEquals("查看排班", mode.getText().toString());
        screen.findViewById(R.id.edit_paiban).performClick();
        NewScheduleFragment past = Session.top(main, NewScheduleFragment.class);
        assertEquals("查看排班", ((TextView) past.getView().findViewById(R.id.title)).getText().toString());
        // In view mode the schedule page hides its save button.
        assertEquals(View.GONE, past.getView().findViewById(R.id.tv_save).getVisibility());
        RecyclerView rows = past.getView().findViewById(R.id.recyclerView);
        // Three rows must be in the adapter and at least one laid out before the first row can be
        // read.
        Ui.waitFor(() -> rows.getAdapter().getItemCount() == 3 && rows.getChildCount() > 0);
        assertTrue(Ui.texts(rows.getChildAt(0)).startsWith("班次\n早班\n张丽"));
        past.getView().findViewById(R.id.back_container).performClick();

        // 康复组 has nobody on duty: a new schedule for today or later, none for a past day
        screen.findViewById(R.id.scheduleType).performClick();
        // The day is still the past day chosen above, so the group with no schedule shows neither
        // rows nor the new schedule button.
        pick("选择护理组", "康复组");
        Ui.waitFor(() -> screen.findViewById(R.id.paiban_null).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.paiban_info).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.newSchedule).getVisibility());
        selectDay(screen, day(1));
        // A future day brings the new schedule button back.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.newSchedule).getVisibility());
        screen.findViewById(R.id.newSchedule).performClick();
        View fresh = Session.top(main, NewScheduleFragment.class).getView();
        assertEquals("新增排班", ((TextView) fresh.findViewById(R.id.title)).getText().toString());
        // A new schedule opens in add mode with save shown.
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.tv_save).getVisibility());
    }

    @Test
    public void aNewDayTakesShiftEldersAndReplacementAndTheCalendarShowsIt() {
        MainActivity main = careTab();
        View calendar = openCalendar(main);
        View screen = newDayOfRehabGroup(main, calendar);
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        // The duty count is taken before saving so the test can see that exactly one row was
        // added.
        int duties = BackendServer.get().store.table("duties").size();

        // Tapping the row's title opens the shift wheel for that employee.
        rows.getChildAt(0).findViewById(R.id.title).performClick();
        pick("选择班次", "康复班");
        Ui.waitFor(() -> Ui.texts(rows.getChildAt(0)).contains("康复班"));

        rows.getChildAt(0).findViewById(R.id.jiaoJieOlder).performClick();
        View responsible = Session.top(main, ResponsibilityOlderFragment.class).getView();
        responsible.findViewById(R.id.selectOlder).performClick();
        RecyclerView elders = Session.top(main, SelectEmployeeFragment.class).getView().findViewById(R.id.recyclerView);
        // The group has two elders to choose from.
        Ui.waitFor(() -> elders.getChildCount() == 2);
        ((CheckBox) elders.getChildAt(0).findViewById(R.id.checkbox)).performClick();
        Session.top(main, SelectEmployeeFragment.class).getView().findViewById(R.id.confirm).performClick();
        // Confirming returns to the responsibility page, now listing the ticked elder.
        Ui.waitFor(() -> Ui.texts(responsible.findViewById(R.id.recyclerView)).contains("赵永刚"));
        // the level of 赵永刚's latest assessment, as the group's elders came with it
        assertTrue(Ui.texts(responsible.findViewById(R.id.recyclerView)).contains("能力完好 | 基础生活照料套餐"));
        responsible.findViewById(R.id.tv_save).performClick();
        Ui.waitFor(() -> Ui.texts(rows.getChildAt(0)).contains("赵永刚"));

        // The employee picker offers one other employee. Choosing that person marks the row's duty
        // as replaced, shown by 替班.
        rows.getChildAt(0).findViewById(R.id.employeeContainer).performClick();
        View staff = Session.top(main, SelectEmployeeFragment.class).getView();
        RecyclerView employees = staff.findViewById(R.id.recyclerView);
        Ui.waitFor(() -> employees.getChildCount() == 1);
        employees.getChildAt(0).performClick();
        staff.findViewById(R.id.confirm).performClick();
        Ui.waitFor(() -> Ui.texts(rows.getChildAt(0)).contains("黄丽"));
        assertTrue(Ui.texts(rows.getChildAt(0)).contains("替班"));

        screen.findViewById(R.id.tv_save).performClick();
        Ui.waitFor(() -> "提交成功".equals(Ui.toast()));
        // The calendar reloads after submit and shows the new shift, its hours and the replacing
        // employee.
        Ui.waitFor(() -> Ui.texts(calendar.findViewById(R.id.recycler_view)).contains("康复班\n(09:00—17:00)\n黄丽"));
        // 孙敏 works it, 黄丽 replaces her; 黄丽's own row had no shift and was left out
        assertEquals(duties + 1, BackendServer.get().store.table("duties").size());
        JsonObject saved = last("duties");
        // The last duty stores the employee, the shift, the elder ids as a JSON array, the
        // replacement and today's date formatted as yyyy-MM-dd in the default time zone.
        assertEquals("2007|76|[1007]|2009|" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                Store.str(saved, "employeeId") + "|" + Store.str(saved, "shiftId") + "|" + saved.get("memberIds")
                        + "|" + Store.str(saved, "replaceEmployeeId") + "|" + Store.str(saved, "workDate"));
    }

    @Test
    public void aDayNeedsAShiftTickedEldersAndAChosenEmployee() {
        MainActivity main = careTab();
        View screen = newDayOfRehabGroup(main, openCalendar(main));
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        int duties = BackendServer.get().store.table("duties").size();
        // A save with no shift chosen is refused, and the duty count stays the same.
        screen.findViewById(R.id.tv_save).performClick();
        Ui.waitFor(() -> "请先选择班次".equals(Ui.toast()));
        assertEquals(duties, BackendServer.get().store.table("duties").size());

        rows.getChildAt(0).findViewById(R.id.jiaoJieOlder).performClick();
        Session.top(main, ResponsibilityOlderFragment.class).getView().findViewById(R.id.selectOlder).performClick();
        View older = Session.top(main, SelectEmployeeFragment.class).getView();
        assertEquals("选择责任长者", ((TextView) older.findViewById(R.id.title)).getText().toString());
        Ui.waitFor(() -> ((RecyclerView) older.findViewById(R.id.recyclerView)).getChildCount() == 2);
        // Confirming with no elder ticked is refused, and the toast is read straight after the
        // click.
        older.findViewById(R.id.confirm).performClick();
        assertEquals("请先选择责任长者", Ui.toast());
        older.findViewById(R.id.back_container).performClick();
        // Two back presses return to the new schedule page, so the next row action can be tried.
        Session.top(main, ResponsibilityOlderFragment.class).getView().findViewById(R.id.back_container).performClick();

        rows.getChildAt(0).findViewById(R.id.employeeContainer).performClick();
        View staff = Session.top(main, SelectEmployeeFragment.class).getView();
        assertEquals("选择上班员工", ((TextView) staff.findViewById(R.id.title)).getText().toString());
        Ui.waitFor(() -> ((RecyclerView) staff.findViewById(R.id.recyclerView)).getChildCount() == 1);
        // Confirming with no employee chosen is refused as well.
        staff.findViewById(R.id.confirm).performClick();
        assertEquals("请先选择上班员工", Ui.toast());
    }

    @Test
    public void editingTodayRemovesAnElderFromTheEmployeesDuty() {
        MainActivity main = careTab();
        View calendar = openCalendar(main);
        // On today's schedule the edit action opens the schedule page in edit mode.
        calendar.findViewById(R.id.edit_paiban).performClick();
        View screen = Session.top(main, NewScheduleFragment.class).getView();
        assertEquals("修改排班", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        // The wait lasts until the first row is laid out and lists the elder that will be removed.
        Ui.waitFor(() -> rows.getChildCount() > 0 && Ui.texts(rows.getChildAt(0)).contains("李建华"));
        rows.getChildAt(0).findViewById(R.id.jiaoJieOlder).performClick();
        View responsible = Session.top(main, ResponsibilityOlderFragment.class).getView();
        RecyclerView elders = responsible.findViewById(R.id.recyclerView);
        Ui.waitFor(() -> elders.getChildCount() == 3);
        // a double tap on delete, before the list is laid out again, removes the one elder
        View delete = elders.getChildAt(0).findViewById(R.id.btnSelect);
        delete.performClick();
        delete.performClick();
        // Only one row disappears, so the second tap did not delete a second elder.
        Ui.waitFor(() -> elders.getChildCount() == 2);
        responsible.findViewById(R.id.tv_save).performClick();
        // Saving the responsibility page updates the schedule row, which no longer lists the
        // removed elder.
        Ui.waitFor(() -> !Ui.texts(rows.getChildAt(0)).contains("李建华"));
        screen.findViewById(R.id.tv_save).performClick();
        Ui.waitFor(() -> "提交成功".equals(Ui.toast()));

        // today zhangli hands over only the two left
        Session.top(main, PaiBanFragment.class).getView().findViewById(R.id.back_container).performClick();
        // The handover screen builds its list from today's saved duty, so the removed elder is no
        // longer offered.
        main.findViewById(R.id.jiaoban).performClick();
        RecyclerView list = Session.top(main, ChooseShiftOlderFragment.class).getView().findViewById(R.id.recycler_view);
        Ui.waitFor(() -> list.getChildCount() == 2);
        assertFalse(Ui.texts(list).contains("李建华"));
    }

    /** Opens the schedule calendar from the care tab, on today's schedule of zhangli's group. */
    private static View openCalendar(MainActivity main) {
        // Opens the schedule calendar from the care tab.
        main.findViewById(R.id.paiban).performClick();
        View calendar = Session.top(main, PaiBanFragment.class).getView();
        // The calendar's list loads asynchronously, and the wait ends when an employee on today's
        // schedule appears.
        Ui.waitFor(() -> Ui.texts(calendar.findViewById(R.id.recycler_view)).contains("刘洋"));
        return calendar;
    }

    /** Switches the calendar to 康复组, which has nobody on duty, and opens a new schedule for today. */
    private static View newDayOfRehabGroup(MainActivity main, View calendar) {
        // Picks the group through its wheel, and waits until the empty-schedule view shows.
        calendar.findViewById(R.id.scheduleType).performClick();
        pick("选择护理组", "康复组");
        Ui.waitFor(() -> calendar.findViewById(R.id.paiban_null).getVisibility() == View.VISIBLE);
        calendar.findViewById(R.id.newSchedule).performClick();
        View screen = Session.top(main, NewScheduleFragment.class).getView();
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        // One row per employee of the group, both still without a shift.
        Ui.waitFor(() -> rows.getChildCount() == 2);
        assertEquals("新增排班", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertTrue(Ui.texts(rows).contains("孙敏") && Ui.texts(rows).contains("黄丽"));
        return screen;
    }

    private static CalendarDay day(int fromToday) {
        // Calendar.add moves the date across month and year boundaries, so yesterday on the first
        // of a month lands in the previous month.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, fromToday);
        return CalendarDay.from(calendar);
    }

    /** Turns the calendar to the day's month and taps the day. */
    private static void selectDay(View screen, CalendarDay day) {
        MaterialCalendarView calendar = screen.findViewById(R.id.calendarView);
        // Moving to the day's month without animation builds that month's day cells, and the wait
        // lasts until the matching cell exists.
        calendar.setCurrentDate(day, false);
        Ui.waitFor(() -> dayView(calendar, day) != null);
        dayView(calendar, day).performClick();
    }

    private static View dayView(View calendar, CalendarDay day) {
        // Day cells are recognised by the simple class name DayView, because the calendar library
        // does not expose that type.
        return Ui.find(calendar, View.class, v -> {
            if (!v.getClass().getSimpleName().equals("DayView")) {
                return false;
            }
            try {
                // the day cells are package-private to the calendar library: their date is read reflectively
                java.lang.reflect.Method date = v.getClass().getMethod("getDate");
                // setAccessible is needed because the class declaring getDate is not public, even
                // though the method itself is.
                date.setAccessible(true);
                return day.equals(date.invoke(v));
            } catch (ReflectiveOperationException e) {
                // Any reflection failure fails the test instead of being treated as no match.
                throw new AssertionError(e);
            }
        });
    }

    private static JsonObject last(String table) {
        List<JsonObject> rows = BackendServer.get().store.table(table);
        // Returns the last row of the table, the one most recently stored.
        return rows.get(rows.size() - 1);
    }
}

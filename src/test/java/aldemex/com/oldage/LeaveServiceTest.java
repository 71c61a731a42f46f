/*
 * Robolectric tests that drive the leave and added-service screens the way a user would, through
 * list headers, pickers, wheel and time dialogs, and form buttons. Each test checks both what the
 * screens show and what the in-process BackendServer holds in its store and request log. A test
 * logs in through Session and keeps the activity in the main field; the list helper then opens a
 * home shortcut and waits for its six seeded rows. Most helpers read the fragment on top through
 * main, so that field must be set first. Row helpers scroll to a position and wait for its view
 * holder before reading texts or clicking.
 */
package aldemex.com.oldage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import aldemex.com.oldage.ui.activity.MainActivity;
import aldemex.com.oldage.ui.fragment.NewQinJiaFragment;
import aldemex.com.oldage.ui.fragment.NewZenFragment;
import aldemex.com.oldage.ui.fragment.OlderSelectFragment;
import aldemex.com.oldage.ui.fragment.QinJiaDetailFragment;
import aldemex.com.oldage.ui.fragment.QinJiaListFragment;
import aldemex.com.oldage.ui.fragment.RuTuiZhuFragment;
import aldemex.com.oldage.ui.fragment.SelectServiceProjectFragment;
import aldemex.com.oldage.ui.fragment.UnregisterQinJiaFragment;
import aldemex.com.oldage.ui.fragment.ZaiZhuFragment;
import aldemex.com.oldage.ui.fragment.ZenZhiDetailFragment;
import aldemex.com.oldage.ui.fragment.ZenZhiListFragment;
import backend.BackendServer;
import backend.Store;

/** Jobs 13–17: leave (list, detail, new and modify, cancel, delete, end) and added services (list, detail, cancel, register). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class LeaveServiceTest {
    /**
     * Activity of the current test's session. It is set by list() or by the inline assignment in
     * the resident test, and top() reads it.
     */
    private MainActivity main;

    // ---- job 13: the leave list ----

    @Test
    public void job13_leaveListSortsFiltersSearchesAndOpensARecord() {
        View list = leaveList();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("王德福 已申请 其他", "李建华 已申请 外出就医", "黄玉梅 请假中 回家探亲", "张秀兰 已销假 节假日回家",
                "陈国强 已取消 外出旅游", "杨淑珍 已销假 住院治疗"), lines(rows, R.id.name, R.id.book_status, R.id.care_way));
        // Index 1 is the 李建华 row from the line above; bed and date are joined the same way.
        assertEquals("1号楼101室1床 2026-12-24 到 2026-12-26", lines(rows, R.id.bed, R.id.date).get(1));

        popup(list.findViewById(R.id.time_container), "时间正序");
        Ui.waitFor(() -> names(rows).indexOf("杨淑珍") == 0);
        // Filters stack: after the sort, only 李建华 has the reason 外出就医.
        popup(list.findViewById(R.id.care_container), "外出就医");
        Ui.waitFor(() -> names(rows).equals(Arrays.asList("李建华")));
        popup(list.findViewById(R.id.status_container), "请假中");
        // Adding 请假中 to the reason filter leaves nothing, because 李建华's leave is 已申请.
        Ui.waitFor(() -> names(rows).isEmpty());

        // typing a name drops the filters
        search(list, "李");
        Ui.waitFor(() -> names(rows).equals(Arrays.asList("李建华")));
        // All three header labels are back at their defaults, so the search result ignores the
        // earlier picks.
        assertEquals("全部状态 全部事由 时间倒序", text(list, R.id.status) + " " + text(list, R.id.care_type) + " " + text(list, R.id.time));

        // tapped while the list reloads: the row shown opens
        View shown = row(rows, 0);
        search(list, "李建");
        // The click comes straight after setText with no wait, so the list may still be reloading
        // when the captured view is tapped.
        shown.performClick();
        View detail = top(QinJiaDetailFragment.class);
        // The wait covers a leave field and an elder field because the detail fills in after it is
        // shown.
        Ui.waitFor(() -> Ui.texts(detail).contains("备注：复查血压") && Ui.texts(detail).contains("服务等级：自理"));
        // Ui.texts separates the detail's texts with newlines, so each assertion checks a run of
        // consecutive labels.
        assertTrue(Ui.texts(detail).contains("床位：1号楼101室1床\n出生日期：1942-03-15"));
        assertTrue(Ui.texts(detail).contains("请假状态：已申请\n请假时间：2026-12-24 08:30到2026-12-26 17:00\n请假时长：3天\n请假原因：外出就医\n"
                + "亲属陪同：是\n家属姓名：李晓丽\n手机号码：13700002001\n院内陪同：是\n陪同人姓名：王芳"));
    }

    // ---- job 14: a new leave, and a modified one ----

    @Test
    public void job14_aNewLeaveWithAFamilyContactIsSavedThenModifiedFromItsDetail() {
        View list = leaveList();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        list.findViewById(R.id.add_container).performClick();
        View form = top(NewQinJiaFragment.class);
        assertEquals("新增请假", text(form, R.id.title));
        pickElder(form, "张秀兰");
        pickTime(form, R.id.startTime, 2026, 12, 20, 9, 0);
        pickTime(form, R.id.endTime, 2026, 12, 22, 15, 0);
        // 20 Dec 09:00 to 22 Dec 15:00 shows 3.0天, and the store later records leaveLong=3 for it.
        assertEquals("3.0天", right(form, R.id.allTime));
        wheel(form, R.id.reason, "外出就医");
        wheel(form, R.id.isFamilyWith, "是");
        // Only the name is picked, yet the saved record carries that relative's phone 13600002005
        // and id 7005, as asserted below.
        wheel(form, R.id.familyName, "张建明");
        wheel(form, R.id.isOrgWith, "是");
        input(form, R.id.orgWithName, "刘洋");
        ((EditText) form.findViewById(R.id.problems)).setText("去医院复查");
        submit(form, "新增请假成功！");
        // The last record of the leaves table is the one this submit just posted.
        JsonObject saved = newest("leaves");
        assertFields("{memberId=1003, leaveBegin=2026-12-20 09:00, leaveEnd=2026-12-22 15:00, leaveLong=3, reasonCode=2, reasonName=外出就医, "
                + "families=1, familyName=张建明, familyPhone=13600002005, familyId=7005, homes=1, homesName=刘洋, remark=去医院复查, status=0}", saved);
        // Seven is the six seeded leaves plus the new one.
        Ui.waitFor(() -> count(rows) == 7);
        // In the default order the new leave sits at index 2.
        assertEquals("张秀兰 已申请 外出就医", lines(rows, R.id.name, R.id.book_status, R.id.care_way).get(2));

        // 修改 opens the form filled in; a changed reason and end are saved on the same record
        row(rows, 2).performClick();
        View detail = top(QinJiaDetailFragment.class);
        Ui.waitFor(() -> Ui.texts(detail).contains("家属姓名：张建明") && Ui.texts(detail).contains("张秀兰"));
        // In the leave detail, the view with id cancel is the 修改 button. clearQinJia carries the
        // status action (取消, 删除 or 销假), as the buttons() checks in job 15 show.
        detail.findViewById(R.id.cancel).performClick();
        View edit = top(NewQinJiaFragment.class);
        assertEquals("修改请假", text(edit, R.id.title));
        // The start comes back with seconds added, and the escort name is prefilled in the row's
        // inputInfo field.
        assertEquals("2026-12-20 09:00:00 张建明 刘洋", right(edit, R.id.startTime) + " " + right(edit, R.id.familyName) + " "
                + ((EditText) edit.findViewById(R.id.orgWithName).findViewById(R.id.inputInfo)).getText());
        wheel(edit, R.id.familyName, "张建明");
        wheel(edit, R.id.reason, "住院治疗");
        // re-picking only the end checks it against the stored start and recounts the days
        pickTime(edit, R.id.endTime, 2026, 12, 19, 12, 0);
        // 19 Dec 12:00 is earlier than the stored start of 20 Dec 09:00, so the pick is refused as
        // soon as it is made.
        assertEquals("结束时间不能小于开始时间", Ui.toast());
        pickTime(edit, R.id.endTime, 2026, 12, 23, 12, 0);
        // 20 Dec 09:00 to 23 Dec 12:00 gives 3.5天.
        assertEquals("3.5天", right(edit, R.id.allTime));
        submit(edit, "修改成功！");
        // The record is looked up by the id of the first save, so the modify updated that record
        // and did not add one.
        assertFields("{reasonCode=3, reasonName=住院治疗, leaveEnd=2026-12-23 12:00, leaveLong=3.5, familyId=7005, homesName=刘洋}",
                stored("leaves", Store.str(saved, "id")));
        Ui.waitFor(() -> lines(rows, R.id.name, R.id.care_way).get(2).equals("张秀兰 住院治疗"));
        // The count stays at seven, which confirms no row was added.
        assertEquals(7, count(rows));
    }

    @Test
    public void job14_theLeaveFormChecksEachFieldAndAnotherEscortNeedsAMobileNumber() {
        // Each submit below expects the next missing field's toast, which pins down the order in
        // which the form checks its fields.
        leaveList().findViewById(R.id.add_container).performClick();
        View form = top(NewQinJiaFragment.class);
        submit(form, "请先选择长者");
        pickElder(form, "陈国强");
        submit(form, "请假开始时间不能为空");
        pickTime(form, R.id.startTime, 2026, 12, 21, 14, 0);
        submit(form, "请假结束时间不能为空");
        pickTime(form, R.id.endTime, 2026, 12, 21, 10, 0);
        assertEquals("结束时间不能小于开始时间", Ui.toast());
        // The refused end is not accepted, so submitting still fails, with a different message
        // from the picker's toast.
        submit(form, "请假结束时间不正确，请重新选择！");
        pickTime(form, R.id.endTime, 2026, 12, 21, 18, 0);
        // 14:00 to 18:00 on the same day shows 0.5天.
        assertEquals("0.5天", right(form, R.id.allTime));
        submit(form, "请选择请假原因");
        wheel(form, R.id.reason, "其他");
        // The reason 其他 needs the reason typed into the extra field.
        submit(form, "请输入请假原因");
        input(form, R.id.extraReason, "看望老战友");
        submit(form, "请选择是否家属陪同");
        wheel(form, R.id.isFamilyWith, "是");
        submit(form, "请选择长者家属");
        wheel(form, R.id.familyName, "其他");
        // A relative picked as 其他 must be named and given a phone number by hand.
        submit(form, "请输入长者家属姓名");
        input(form, R.id.extraFamilyName, "陈小明");
        submit(form, "请输入长者家属手机号码");
        // Ten digits: this value is kept until the format check below rejects it.
        input(form, R.id.phone, "1380013800");
        submit(form, "请选择是否院内陪同");
        wheel(form, R.id.isOrgWith, "是");
        submit(form, "请输入院内陪同人");
        wheel(form, R.id.isOrgWith, "否");
        // The phone format is checked only once 院内陪同 is 否, after every required field has passed.
        submit(form, "手机号格式错误!");
        // Every refusal above happened before any request; the log has no POST of a leave.
        assertFalse(BackendServer.get().log.contains("POST leaveManager/leaveManager"));

        input(form, R.id.phone, "13800138000");
        submit(form, "新增请假成功！");
        // 其他 is saved as reasonCode 99 with the typed text as reasonName. familyId is empty
        // because the relative was typed in.
        assertFields("{memberId=1005, leaveLong=0.5, reasonCode=99, reasonName=看望老战友, familyName=陈小明, familyPhone=13800138000, "
                + "familyId=, homes=0}", newest("leaves"));
    }

    // ---- job 15: cancel, delete, end ----

    @Test
    public void job15_aLeaveIsCancelledThenDeletedAndAnotherIsEndedAndTheButtonsFollowTheStatus() {
        RecyclerView rows = leaveList().findViewById(R.id.recycler_view);
        // openLeave waits for the given text and for the button bar to show.
        View detail = openLeave(rows, 1, "李建华");
        // An 已申请 leave offers 取消 and 修改.
        assertEquals("取消 修改", buttons(detail));
        detail.findViewById(R.id.clearQinJia).performClick();
        // The cancelled leave keeps index 1 in the list.
        Ui.waitFor(() -> "李建华 已取消".equals(lines(rows, R.id.name, R.id.book_status).get(1)));
        assertEquals("取消成功", Ui.toast());

        detail = openLeave(rows, 1, "请假状态：已取消");
        // A cancelled leave offers only 删除.
        assertEquals("删除", buttons(detail));
        detail.findViewById(R.id.clearQinJia).performClick();
        Ui.waitFor(() -> names(rows).equals(Arrays.asList("王德福", "黄玉梅", "张秀兰", "陈国强", "杨淑珍")));
        assertEquals("删除成功", Ui.toast());
        // The deleted leave is gone from the store, not just hidden from the list.
        assertTrue(BackendServer.get().store.where("leaves", Store.eq("id", "6002")).isEmpty());

        // After the delete, index 1 is 黄玉梅, whose leave is 请假中 and offers 销假 and 修改.
        detail = openLeave(rows, 1, "黄玉梅");
        assertEquals("销假 修改", buttons(detail));
        detail.findViewById(R.id.clearQinJia).performClick();
        // For a leave that is under way, clearQinJia opens the return form instead of acting at
        // once.
        View back = top(UnregisterQinJiaFragment.class);
        submit(back, "返院时间不能为空!");
        pickTime(back, R.id.selectTime, 2026, 12, 17, 10, 30);
        assertEquals("2026/12/17 10:30", right(back, R.id.selectTime));
        ((EditText) back.findViewById(R.id.problems)).setText("家属送回");
        submit(back, "销假成功");
        Ui.waitFor(() -> "黄玉梅 已销假".equals(lines(rows, R.id.name, R.id.book_status).get(1)));
        assertFields("{status=2, backTime=2026-12-17 10:30, backRemark=家属送回}", stored("leaves", 6001));
        // Ending the leave also writes memberStatus "300" on the elder's member record, 1008.
        assertEquals("300", Store.str(stored("members", 1008), "memberStatus"));
        // An ended leave hides the button bar, so buttons() is empty; openLeave accepts this case
        // through its 已销假 branch.
        assertEquals("", buttons(openLeave(rows, 1, "请假状态：已销假")));
    }

    // ---- job 16: the added-service list ----

    @Test
    public void job16_serviceListFiltersSearchesOpensAndCancelsARegistration() {
        View list = serviceList();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("李建华 理发 未支付", "张秀兰 康复按摩 未支付", "杨淑珍 生日蛋糕 未支付", "王德福 测血糖 已支付",
                "陈国强 营养加餐 已支付", "李建华 陪同就医 已取消"), lines(rows, R.id.name, R.id.service, R.id.payStatus));
        // Bed, quantity, fee and date are joined; the quantity text itself holds a tab.
        assertEquals("1号楼102室1床 数量2\t 收费标准 60.0元/小时 ¥120.00 2026-12-15 15:30:00",
                lines(rows, R.id.bed, R.id.quantity, R.id.book_status, R.id.date).get(1));

        popup(list.findViewById(R.id.care_container), "已支付");
        // Only the two paid registrations remain.
        Ui.waitFor(() -> names(rows).equals(Arrays.asList("王德福", "陈国强")));
        popup(list.findViewById(R.id.time_container), "时间正序");
        // 时间正序 reverses the two paid rows.
        Ui.waitFor(() -> names(rows).equals(Arrays.asList("陈国强", "王德福")));
        search(list, "李");
        // The result holds an unpaid and a cancelled row, so searching also dropped the 已支付
        // filter.
        Ui.waitFor(() -> lines(rows, R.id.service).equals(Arrays.asList("理发", "陪同就医")));

        // a cancelled one has no buttons; tapped while the list reloads, the row shown opens
        View shown = row(rows, 1);
        // Row 1, the cancelled 陪同就医, was captured before this reload.
        search(list, "李建");
        shown.performClick();
        View detail = top(ZenZhiDetailFragment.class);
        Ui.waitFor(() -> Ui.texts(detail).contains("家属自行陪同") && Ui.texts(detail).contains("李建华"));
        // A cancelled registration hides the whole button bar.
        assertEquals(View.GONE, detail.findViewById(R.id.btnContainer).getVisibility());
        assertTrue(Ui.texts(detail).contains("已取消"));
        // Back returns to the list so that row 0 can be opened next.
        detail.findViewById(R.id.back_container).performClick();

        // an unpaid one is cancelled once confirmed
        row(rows, 0).performClick();
        View unpaid = top(ZenZhiDetailFragment.class);
        Ui.waitFor(() -> Ui.texts(unpaid).contains("剪短一些") && Ui.texts(unpaid).contains("证件号码：110105194203153017 (身份证)"));
        assertTrue(Ui.texts(unpaid).contains("15.0元/次\n数量\n1\n支付状态\n未支付\n登记人\n张丽\n登记时间\n2026-12-16 10:00:00"));
        // One 理发 at 15.0 each gives 15.00.
        assertEquals("合计：¥ 15.00", text(unpaid, R.id.totalMoney));
        unpaid.findViewById(R.id.cancel).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Ui.texts(ask.getWindow().getDecorView()).contains("确定要取消该登记项目吗？"));
        // Declining the dialog leaves the record untouched; payStatus stays "1", the code of 未支付.
        Ui.click(ask, "取消");
        assertEquals("1", Store.str(stored("serviceRegisters", 8401), "payStatus"));
        unpaid.findViewById(R.id.cancel).performClick();
        Ui.click(ShadowDialog.getLatestDialog(), "确定");
        Ui.waitFor(() -> lines(rows, R.id.service, R.id.payStatus).get(0).equals("理发 已取消"));
        // Confirming stores payStatus "3", which the list shows as 已取消.
        assertEquals("3", Store.str(stored("serviceRegisters", 8401), "payStatus"));
    }

    // ---- job 17: register added services ----

    @Test
    public void job17_servicesAreRegisteredRowByRowWithTheTotalFollowingTheQuantitiesThenEdited() {
        RecyclerView rows = serviceList().findViewById(R.id.recyclerView);
        // The add button is taken from the list fragment's own view.
        top(ZenZhiListFragment.class).findViewById(R.id.add_container).performClick();
        View form = top(NewZenFragment.class);
        assertEquals("新增登记", text(form, R.id.title));
        // The form checks the elder first, then a project, then a register time.
        submit(form, "请先选择长者！");
        pickElder(form, "王德福");
        submit(form, "请先选择服务项目！");
        RecyclerView services = form.findViewById(R.id.recyclerView);

        // This picks class 医疗护理, narrows it with the search 换药, then taps 伤口换药.
        pickProject(services, 0, "医疗护理", "换药", "伤口换药");
        assertEquals("伤口换药 25.0元/次", right(row(services, 0), R.id.serviceProject) + " " + right(row(services, 0), R.id.priceStandard));
        submit(form, "请先选择登记时间！");
        input(row(services, 0), R.id.quantity, "2");
        // 2 × 25.0 = 50.0, and the form total equals the only row's total.
        assertEquals("¥ 50.0 ¥ 50.0", text(row(services, 0), R.id.total) + " " + text(form, R.id.allMoney));
        pickTime(row(services, 0), R.id.recordTime, 2026, 12, 17, 9, 0);
        ((EditText) row(services, 0).findViewById(R.id.problems)).setText("左腿伤口");

        for (int i = 1; i <= 2; i++) {
            form.findViewById(R.id.addNewContainer).performClick();
            Ui.waitFor(() -> true);
        }
        // Passing null for both class and search exercises re-tapping 全部项目 while it is already
        // selected.
        pickProject(services, 1, null, null, "理发");
        input(row(services, 1), R.id.quantity, "3");
        pickTime(row(services, 1), R.id.recordTime, 2026, 12, 17, 10, 0);
        pickProject(services, 2, "餐饮服务", null, "营养加餐");
        input(row(services, 2), R.id.quantity, "2");
        // The three rows add up to 120.0.
        assertEquals("¥ 120.0", text(form, R.id.allMoney));
        // Deleting a row first asks for confirmation.
        row(services, 2).findViewById(R.id.delete).performClick();
        Ui.click(ShadowDialog.getLatestDialog(), "确定");
        assertEquals(2, services.getAdapter().getItemCount());
        // Without row 2 the total is 95.0 = 50.0 for 伤口换药 + 45.0, which is 3 × 15.0 for 理发.
        assertEquals("¥ 95.0", text(form, R.id.allMoney));
        submit(form, "新增成功");

        // The elder's seeded registration is already paid, so unpaid ones for member 1002 are
        // exactly the two new rows.
        List<JsonObject> saved = BackendServer.get().store.where("serviceRegisters", Store.eq("memberId", "1002").and(Store.eq("payStatus", "1")));
        assertEquals(2, saved.size());
        // The amount is stored with two decimals, the time with seconds, and createBy holds the
        // logged-in employee's name 张丽.
        assertFields("{serviceName=伤口换药, price=25, quantity=2, amount=50.00, createBy=张丽, registerTime=2026-12-17 09:00:00, "
                + "remark=左腿伤口}", saved.get(0));
        // Row 1 had no remark typed, so it is saved empty.
        assertFields("{serviceName=理发, price=15, quantity=3, amount=45.00, createBy=张丽, registerTime=2026-12-17 10:00:00, remark=}", saved.get(1));
        // Eight is the six seeded registrations plus the two new ones.
        Ui.waitFor(() -> count(rows) == 8);
        // The 10:00 registration comes before the 09:00 one at the top of the list.
        assertEquals(Arrays.asList("王德福 理发 未支付", "王德福 伤口换药 未支付"), lines(rows, R.id.name, R.id.service, R.id.payStatus).subList(0, 2));

        // 修改 from the detail: one row, its project fixed; the new quantity is registered
        row(rows, 0).performClick();
        View detail = top(ZenZhiDetailFragment.class);
        Ui.waitFor(() -> Ui.texts(detail).contains("王德福") && Ui.texts(detail).contains("理发"));
        // In the service detail, clearQinJia is the 修改 button.
        detail.findViewById(R.id.clearQinJia).performClick();
        View edit = top(NewZenFragment.class);
        assertEquals("增值服务修改", text(edit, R.id.title));
        // Modify mode edits a single row and offers no way to add more.
        assertEquals(View.GONE, edit.findViewById(R.id.addNewContainer).getVisibility());
        RecyclerView one = edit.findViewById(R.id.recyclerView);
        Ui.waitFor(() -> one.getAdapter() != null && one.getAdapter().getItemCount() == 1);
        // The quantity field is prefilled with the registered 3.
        assertEquals("3", ((EditText) row(one, 0).findViewById(R.id.quantity).findViewById(R.id.inputInfo)).getText().toString());
        input(row(one, 0), R.id.quantity, "5");
        // 5 × 15.0 = 75.0.
        assertEquals("¥ 75.0", text(edit, R.id.allMoney));
        submit(edit, "修改成功");
        assertFields("{serviceName=理发, quantity=5, amount=75.00}", newest("serviceRegisters"));
        // The list row shows the new quantity with its fee standard.
        Ui.waitFor(() -> lines(rows, R.id.quantity).contains("数量5\t 收费标准 15.0元/次"));
    }

    @Test
    public void job17_aResidentsRowRegistersServicesForThatElder() {
        // main is set inline here because top() reads it and this test does not go through list().
        Ui.click(main = Session.login(), "在住");
        RecyclerView residents = top(ZaiZhuFragment.class).findViewById(R.id.recyclerView);
        Ui.waitFor(() -> count(residents) > 0);
        // The service button of a resident's row opens the form with that elder already chosen.
        rowWith(residents, "李建华").findViewById(R.id.serviceContainer).performClick();
        View form = top(NewZenFragment.class);
        assertEquals("李建华 床位号：1号楼101室1床", text(form, R.id.name) + " " + text(form, R.id.bedNumber));
        // With the elder preset, the elder picker row is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.selectOlder).getVisibility());
        RecyclerView services = form.findViewById(R.id.recyclerView);
        // A second row is added before the first is filled, so it is still empty at submit.
        form.findViewById(R.id.addNewContainer).performClick();
        pickProject(services, 0, "康复理疗", null, "康复按摩");
        input(row(services, 0), R.id.quantity, "1");
        pickTime(row(services, 0), R.id.recordTime, 2026, 12, 18, 15, 0);
        // the second row is still empty: refused, nothing posted; saved once it is deleted
        submit(form, "请先选择服务项目！");
        // The refusal happens before any request, so no register POST was sent.
        assertFalse(BackendServer.get().log.contains("POST serviceIncrementRegister/serviceIncrementRegister"));
        row(services, 1).findViewById(R.id.delete).performClick();
        Ui.click(ShadowDialog.getLatestDialog(), "确定");
        submit(form, "新增成功");
        // Member 1001 is 李建华, and one 康复按摩 at 60.0元/小时 gives 60.00.
        assertFields("{memberId=1001, serviceName=康复按摩, amount=60.00, registerTime=2026-12-18 15:00:00}", newest("serviceRegisters"));
        // After saving, the resident list is back on top.
        top(ZaiZhuFragment.class);
    }

    // ---- helpers ----

    private View leaveList() {
        // The leave list is the home grid's item at position 2.
        return list(2, QinJiaListFragment.class, R.id.recycler_view);
    }

    private View serviceList() {
        // The service list is the grid item at position 3.
        return list(3, ZenZhiListFragment.class, R.id.recyclerView);
    }

    /** Logs in, taps the home shortcut and waits for the six seeded rows of its list. */
    private View list(int shortcut, Class<? extends Fragment> type, int rowsId) {
        main = Session.login();
        // The shortcut is a position in the home grid of the fragment shown after login.
        row(top(RuTuiZhuFragment.class).findViewById(R.id.grid_recycle_view), shortcut).performClick();
        View list = top(type);
        // Waiting for six rows ensures the seeded data has loaded before any test reads the list.
        Ui.waitFor(() -> count(list.findViewById(rowsId)) == 6);
        return list;
    }

    /** The view of the fragment of that class once it is shown on top. */
    private View top(Class<? extends Fragment> type) {
        // Session.waitTop waits until a fragment of that class is on top of main.
        return Session.waitTop(main, type).getView();
    }

    /** Opens the leave of that row and waits until its detail shows the text. */
    private View openLeave(RecyclerView rows, int position, String shown) {
        row(rows, position).performClick();
        View detail = top(QinJiaDetailFragment.class);
        // Because && binds before ||, the wait ends either when the text shows with a visible bar
        // or when the leave is 已销假, whose bar stays hidden.
        Ui.waitFor(() -> Ui.texts(detail).contains(shown) && detail.findViewById(R.id.btnContainer).getVisibility() != View.GONE
                || Ui.texts(detail).contains("请假状态：已销假"));
        return detail;
    }

    /** The texts of the detail's buttons, "" when the bar is hidden. */
    private static String buttons(View detail) {
        // Ui.texts separates texts with newlines; this turns them into spaces, e.g. "取消 修改".
        return Ui.texts(detail.findViewById(R.id.btnContainer)).replace('\n', ' ');
    }

    /** The elder picker: searches the name and taps the one row found. */
    private void pickElder(View form, String name) {
        form.findViewById(R.id.selectOlder).performClick();
        View picker = top(OlderSelectFragment.class);
        // The search row is tapped first so the search input takes effect.
        picker.findViewById(R.id.rl_search).performClick();
        RecyclerView rows = picker.findViewById(R.id.recyclerView);
        // The picker first lists ten elders; the name search then narrows this to one.
        Ui.waitFor(() -> count(rows) == 10);
        ((EditText) picker.findViewById(R.id.searchInput)).setText(name);
        Ui.waitFor(() -> count(rows) == 1 && Ui.texts(rows).contains(name));
        row(rows, 0).performClick();
        // Returns only once the form shows the chosen name.
        Ui.waitFor(() -> name.equals(text(form, R.id.name)));
    }

    /** The project picker of a service row: a class of the grid (or 全部项目), a search (or none), then the project. */
    private void pickProject(RecyclerView services, int position, String className, String search, String project) {
        row(services, position).findViewById(R.id.serviceProject).performClick();
        View picker = top(SelectServiceProjectFragment.class);
        RecyclerView classes = picker.findViewById(R.id.recyclerView1);
        RecyclerView projects = picker.findViewById(R.id.recyclerView2);
        // Six classes and eleven projects in all are listed before any filter.
        Ui.waitFor(() -> count(classes) == 6 && count(projects) == 11);
        // null: 全部项目, already selected, is tapped again and its projects can still be picked
        rowWith(classes, className == null ? "全部项目" : className).performClick();
        if (className != null) {
            // A real class shows fewer than the eleven projects of 全部项目, which is how the wait
            // knows the filter applied.
            Ui.waitFor(() -> count(projects) < 11);
        }
        if (search != null) {
            search(picker, search);
            Ui.waitFor(() -> count(projects) == 1);
        }
        rowWith(projects, project).performClick();
        // Waits until the service row shows the project, so price and total are current for the
        // caller.
        Ui.waitFor(() -> right(row(services, position), R.id.serviceProject).equals(project));
    }

    /** Taps a row of the form and picks the item in its wheel dialog (waiting until the wheel offers it). */
    private static void wheel(View form, int rowId, String item) {
        View row = form.findViewById(rowId);
        // Each try reopens the wheel, since its items may still be loading when the row is first
        // tapped.
        Ui.waitFor(() -> {
            row.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            NumberPicker picker = dialog.findViewById(R.id.uo_picker);
            // A picker with no displayed values counts as not offering the item.
            int index = picker.getDisplayedValues() == null ? -1 : Arrays.asList(picker.getDisplayedValues()).indexOf(item);
            if (index < 0) {
                // The dialog is dismissed on a miss so the next try reads a freshly opened one.
                dialog.dismiss();
                return false;
            }
            // The picker's value is set to the item's index in the displayed values before
            // confirming.
            picker.setValue(index);
            dialog.findViewById(R.id.uo_sure).performClick();
            return true;
        });
    }

    /** Taps a time row and sets the date and time in the picker dialog. */
    private static void pickTime(View form, int rowId, int year, int month, int day, int hour, int minute) {
        form.findViewById(rowId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so December (12) is passed as 11.
        Ui.find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(year, month - 1, day);
        TimePicker time = Ui.find(dialog.getWindow().getDecorView(), TimePicker.class);
        time.setHour(hour);
        time.setMinute(minute);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the confirm button, such as the duration
        // shown next to the time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the form's save button and waits for the toast. */
    private static void submit(View form, String toast) {
        // On each form, add_container is the save button.
        form.findViewById(R.id.add_container).performClick();
        Ui.waitFor(() -> toast.equals(Ui.toast()));
    }

    private static void search(View screen, String text) {
        // The search row is tapped before typing, as in pickElder.
        screen.findViewById(R.id.rl_search).performClick();
        ((EditText) screen.findViewById(R.id.searchInput)).setText(text);
    }

    private static JsonObject stored(String table, Object id) {
        // Looks a record up by id in the BackendServer store; ids are passed both as numbers and
        // as strings.
        return BackendServer.get().store.byId(table, id);
    }

    /** Types into the input of a form row. */
    private static void input(View parent, int rowId, String text) {
        ((EditText) parent.findViewById(rowId).findViewById(R.id.inputInfo)).setText(text);
        // Idling lets posted updates, such as row and form totals, finish before the caller reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String right(View parent, int rowId) {
        // Form rows show their value in the child view rightText.
        return text(parent.findViewById(rowId), R.id.rightText);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens a drop-down of the list's header and taps its item. */
    private static void popup(View anchor, String item) {
        anchor.performClick();
        Ui.waitFor(() -> {
            // The wait succeeds only once the latest popup is showing and contains the item.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing() && Ui.find(popup.getContentView(), item) != null;
        });
        Ui.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item);
    }

    /** The row view at the position, scrolled to and laid out. */
    private static View row(RecyclerView list, int position) {
        View row = rowOrNull(list, position);
        if (row == null) {
            // Fails the test outright when the list has fewer rows than the position.
            throw new AssertionError("no row " + position);
        }
        return row;
    }

    /** The row view at the position, or null once the list holds no such row. */
    private static View rowOrNull(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // The wait also ends when the position is past the adapter's items, which is how the null
        // case arises.
        Ui.waitFor(() -> position >= list.getAdapter().getItemCount() || list.findViewHolderForAdapterPosition(position) != null);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The first row that shows the text. */
    private static View rowWith(RecyclerView list, String text) {
        // Rows are scrolled into view one at a time, because an off-screen row has no view to
        // search.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (Ui.find(row, text) != null) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** For each row of the list, the texts of the views of those ids joined by spaces. */
    private static List<String> lines(RecyclerView list, int... ids) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            View row = rowOrNull(list, i);
            // The list can shrink while it is read, so reading stops at the first position that no
            // longer exists.
            if (row == null) {
                break;
            }
            StringBuilder sb = new StringBuilder();
            for (int id : ids) {
                // Only the first text goes in without a leading space.
                sb.append(sb.length() > 0 ? " " : "").append(text(row, id));
            }
            lines.add(sb.toString());
        }
        return lines;
    }

    private static int count(RecyclerView list) {
        // Counts the adapter's data, not the laid-out children, and gives 0 before an adapter is
        // set.
        return list.getAdapter() == null ? 0 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private static List<String> names(RecyclerView list) {
        return lines(list, R.id.name);
    }

    private static JsonObject newest(String table) {
        List<JsonObject> rows = BackendServer.get().store.table(table);
        // The last record of the table is taken to be the most recent write.
        return rows.get(rows.size() - 1);
    }

    /** Asserts the row's fields named in the expected "{key=value, ...}", each as Store.str gives it. */
    private static void assertFields(String expected, JsonObject row) {
        StringBuilder sb = new StringBuilder("{");
        // The expected string is split on ", ", so no expected value may contain that sequence.
        for (String pair : expected.substring(1, expected.length() - 1).split(", ")) {
            String key = pair.substring(0, pair.indexOf('='));
            // Builds the same string from the row's actual values, in the expected key order. For
            // "{status=2, backTime=…}" it reads status and then backTime, so a mismatch shows up
            // as a difference in a single string.
            sb.append(sb.length() > 1 ? ", " : "").append(key).append('=').append(Store.str(row, key));
        }
        assertEquals(expected, sb.append('}').toString());
    }
}

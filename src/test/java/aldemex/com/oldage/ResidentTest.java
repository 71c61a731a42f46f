/*
 * Drives the app's residents tab and a resident's file end to end under Robolectric, then checks
 * both what the screens show and the rows that BackendServer's store holds afterwards. Each test
 * logs in through Session and works the UI by clicking views and labels. The helpers below find a
 * resident in the ZaiZhuListAdapter data, open that resident's file, swipe its ViewPager to a
 * page, answer wheel dialogs and pop-up lists, and poll slow loads with Ui.waitFor. Check failures
 * are read from Ui.toast. A POST missing from the server log shows that a refused save sent
 * nothing.
 */
package aldemex.com.oldage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import aldemex.com.corelibrary.manager.FolderManager;
import aldemex.com.oldage.adapter.ZaiZhuListAdapter;
import aldemex.com.oldage.model.entity.SelectOlderBean;
import aldemex.com.oldage.ui.activity.MainActivity;
import aldemex.com.oldage.ui.fragment.AddOrEditContactFragment;
import aldemex.com.oldage.ui.fragment.AgentInfoFragment;
import aldemex.com.oldage.ui.fragment.AreaListFragment;
import aldemex.com.oldage.ui.fragment.BasicInfoFragment;
import aldemex.com.oldage.ui.fragment.CardInfoFragment;
import aldemex.com.oldage.ui.fragment.CityListFragment;
import aldemex.com.oldage.ui.fragment.ContactsInfoFragment;
import aldemex.com.oldage.ui.fragment.DescInfoFragment;
import aldemex.com.oldage.ui.fragment.NationListFragment;
import aldemex.com.oldage.ui.fragment.NationalityListFragment;
import aldemex.com.oldage.ui.fragment.NewQinJiaFragment;
import aldemex.com.oldage.ui.fragment.PayFragment;
import aldemex.com.oldage.ui.fragment.PersonalInfoFragment;
import aldemex.com.oldage.ui.fragment.ProvinceListFragment;
import aldemex.com.oldage.ui.fragment.ViewPictureFragment;
import aldemex.com.oldage.ui.fragment.ZaiZhuFragment;
import backend.BackendServer;
import backend.Store;

/** Jobs 21–27: the residents tab and a resident's file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ResidentTest {
    @Test
    public void residentsListFiltersSortsSearchesAndLoadsMore() {
        MainActivity main = Session.login();
        RecyclerView list = residents(main);
        // twelve residents of org 100013 are not mere applicants: ten on the first page, newest check-in first
        assertEquals(10, names(list).size());
        assertEquals("赵永刚", names(list).get(0));
        assertTrue(Ui.texts(list).contains("2026-08-15入住"));
        // Scrolling to position 10, just past the ten loaded rows, is what makes the list fetch
        // its next page. The wait then sees the adapter grow from 10 rows to 12, with the earliest
        // check-in last.
        list.scrollToPosition(10);
        Ui.waitFor(() -> names(list).size() == 12);
        assertEquals("何振华", names(list).get(11));
        // back at the top, so that a filtered first page does not load its next page at once
        list.scrollToPosition(0);

        // The tab's root view is read once here. Its filter containers, labels and search box are
        // all found from it for the rest of the test.
        View tab = Session.top(main, ZaiZhuFragment.class).getView();
        click(tab, R.id.time_container);
        // Choosing ascending time reloads from the first page, so the list drops back to ten rows
        // and the earliest check-in now leads.
        pick("时间正序");
        Ui.waitFor(() -> names(list).size() == 10 && names(list).get(0).equals("何振华"));

        click(tab, R.id.status_container);
        pick("介护");
        // Each further filter narrows the previous result rather than replacing it: the status
        // pick leaves two rows, and the care pick then leaves one.
        Ui.waitFor(() -> names(list).equals(Arrays.asList("周凤琴", "王德福")));
        click(tab, R.id.care_container);
        pick("已离开");
        Ui.waitFor(() -> names(list).equals(Arrays.asList("周凤琴")));
        // The care filter's label shows the chosen option. Its return to the default text after
        // the search below is how the test sees that the filters were dropped.
        assertEquals("已离开", text(tab, R.id.care_type));

        // a typed name drops the filters
        click(tab, R.id.rl_search);
        ((EditText) tab.findViewById(R.id.searchInput)).setText("英");
        // Setting the text alone runs the search, with no submit. The wait polls until the adapter
        // holds only the one matching resident.
        Ui.waitFor(() -> names(list).equals(Arrays.asList("刘桂英")));
        assertEquals("状态", text(tab, R.id.care_type));
    }

    @Test
    public void aRowsLeaveActionOpensTheLeaveForm() {
        MainActivity main = Session.login();
        // row() scrolls the resident into view first, because a row has no view to click until it
        // is bound.
        row(residents(main), "李建华").findViewById(R.id.leaveContainer).performClick();
        // The fragment that Session.top returns is not used; the call stands as the check that the
        // leave form is now on top.
        Session.top(main, NewQinJiaFragment.class);
    }

    @Test
    public void personalInfoIsEditedWithThePickersSavedAndKept() {
        MainActivity main = Session.login();
        // The page view is read once and kept. The picker screens are pushed above it and popped
        // again, so this same view is edited after every pick.
        View page = openFile(main, "李建华", PersonalInfoFragment.class).getView();
        // The file loads asynchronously, and its nationality and nation codes must be turned into
        // their texts before the page can be edited.
        Ui.waitFor(() -> Ui.texts(page).contains("汉族") && Ui.texts(page).contains("中国"));
        assertTrue(Ui.texts(page).contains("江苏省南京市"));
        edit(page, R.id.et_tel).setText("13912345678");
        click(page, R.id.et_nationality);
        // Each picker is its own fragment pushed on top. tap waits for that fragment and for the
        // entry to be listed before it clicks.
        tap(main, NationalityListFragment.class, "中国香港");
        click(page, R.id.et_nation);
        tap(main, NationListFragment.class, "回族");
        click(page, R.id.et_koseki);
        // Native place stops at the city (two picks), while the residence below goes down to the
        // district (three picks).
        tap(main, ProvinceListFragment.class, "浙江省");
        tap(main, CityListFragment.class, "杭州市");
        click(page, R.id.et_live);
        tap(main, ProvinceListFragment.class, "上海市");
        tap(main, CityListFragment.class, "上海市");
        tap(main, AreaListFragment.class, "徐汇区");
        // The last pick must have returned to the personal info page before more fields are edited
        // on it.
        Session.top(main, PersonalInfoFragment.class);
        edit(page, R.id.et_address).setText("淮海中路100号");
        click(page, R.id.tv_save);
        Ui.waitFor(() -> "保存成功".equals(Ui.toast()));

        // The member row keeps codes for nationality, nation and residence area, not the picked
        // texts, while native place is stored as its joined name. fields joins the six values with
        // " | " so that one comparison covers them all.
        assertEquals("13912345678 | 344 | 3 | 浙江省杭州市 | 310104 | 淮海中路100号",
                fields(member(1001), "phone", "nationality", "nation", "kosekiAreaName", "areaId", "address"));

        // Leaving and reopening the file reads the member back from the store, so the checks below
        // show that the saved values survive a reload.
        main.onBackPressed();
        View again = openFile(main, "李建华", PersonalInfoFragment.class).getView();
        Ui.waitFor(() -> Ui.texts(again).contains("中国香港") && Ui.texts(again).contains("回族"));
        assertTrue(Ui.texts(again).contains("浙江省杭州市"));
        // The residence is shown as province, city and district run together with no separator.
        assertTrue(Ui.texts(again).contains("上海市上海市徐汇区"));
        assertEquals("13912345678", edit(again, R.id.et_tel).getText().toString());
    }

    @Test
    public void personalInfoChecksThePhoneAndTheAddress() {
        MainActivity main = Session.login();
        View page = openFile(main, "王德福", PersonalInfoFragment.class).getView();
        Ui.waitFor(() -> Ui.texts(page).contains("汉族"));
        // A seven-digit number fails the phone check. The toast is read straight after the click
        // because validation runs before any request is made.
        edit(page, R.id.et_tel).setText("1391234");
        click(page, R.id.tv_save);
        assertEquals("请输出有效的手机号", Ui.toast());
        // An empty phone gets past the phone check, so the next check reached is the address,
        // where a single space counts as empty.
        edit(page, R.id.et_tel).setText("");
        edit(page, R.id.et_address).setText(" ");
        click(page, R.id.tv_save);
        assertEquals("详细地址不能为空", Ui.toast());
        // No member/update POST in the server log shows that neither refused save reached the
        // server.
        assertFalse(BackendServer.get().log.contains("POST member/update"));
    }

    @Test
    public void idCardPhotosAreTakenOrPickedUploadedAndSaved() throws IOException {
        MainActivity main = Session.login();
        openFile(main, "李建华", PersonalInfoFragment.class);
        // Page 1 of the file's pager is the ID card page. The file is opened on its personal page
        // first so that the pager exists.
        View page = swipeTo(main, 1, CardInfoFragment.class).getView();
        click(page, R.id.save);
        // With no photos yet, saving is refused on the front side first.
        assertEquals("请先上传身份证正面!", Ui.toast());

        // the front with the camera
        PackageManager pm = main.getPackageManager();
        // Robolectric's package manager is told that a camera exists and which activity answers
        // ACTION_IMAGE_CAPTURE, so the app's camera option can resolve to an activity.
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(pm).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        click(page, R.id.uploadContainerFront);
        // The latest dialog is the chooser: item 0 is the camera, and item 1 (used below for the
        // back) is the album.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult shot = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The test takes the last file that the photo folder lists as the one the capture should
        // fill. It writes a real PNG there, then returns RESULT_OK with no data, as a camera app
        // does.
        File[] photos = FolderManager.getPhotoFolder().listFiles();
        picture(photos[photos.length - 1]);
        shadowOf(main).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // The upload runs behind a progress dialog, and the result image is only set once that
        // dialog closes.
        uploaded();
        assertEquals(View.VISIBLE, page.findViewById(R.id.photoResultFront).getVisibility());
        click(page, R.id.save);
        // Once the front is uploaded, the same save is refused on the back instead.
        Ui.waitFor(() -> "请先上传身份证反面!".equals(Ui.toast()));

        // the back from the album
        click(page, R.id.uploadContainerBack);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        // Unlike the camera result, the album result carries the picked file's Uri in the intent's
        // data.
        File picked = picture(new File(main.getCacheDir(), "back.png"));
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        uploaded();
        // One upload per side, so exactly two upload POSTs appear in the log.
        assertEquals(2, Collections.frequency(BackendServer.get().log, "POST file/uploadFiles"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.photoResultBack).getVisibility());
        click(page, R.id.save);
        Ui.waitFor(() -> "保存成功".equals(Ui.toast()));
        JsonArray cards = member(1001).getAsJsonArray("memberAttachments");
        // The attachments are stored in order, front first and then side, and each url lies under
        // /upload/.
        assertTrue(fields(cards.get(0).getAsJsonObject(), "type", "url").startsWith("front | /upload/"));
        assertTrue(fields(cards.get(1).getAsJsonObject(), "type", "url").startsWith("side | /upload/"));

        click(page, R.id.photoResultFront);
        // Tapping a shown photo opens the full-size picture view.
        Session.waitTop(main, ViewPictureFragment.class);

        // reopened, the file shows the saved photos from the image host (the stand-in, by the proxy setting)
        main.onBackPressed();
        // The first back press leaves the picture view and the second leaves the file, so
        // reopening loads the saved attachments from the store.
        main.onBackPressed();
        openFile(main, "李建华", PersonalInfoFragment.class);
        View reopened = swipeTo(main, 1, CardInfoFragment.class).getView();
        // The photos count as shown only when both image views have drawables, which they get once
        // the stored urls have loaded.
        idPhotosShown(reopened);
    }

    @Test
    public void descriptiveInfoIsChosenFromTheOptionListsAndSaved() {
        MainActivity main = Session.login();
        openFile(main, "李建华", PersonalInfoFragment.class);
        // Page 2 of the pager holds the descriptive fields, filled from the stored member.
        View page = swipeTo(main, 2, DescInfoFragment.class).getView();
        Ui.waitFor(() -> Ui.texts(page).contains("文盲及半文盲") && Ui.texts(page).contains("未婚"));
        click(page, R.id.et_education_level);
        choose("初中");
        click(page, R.id.et_marital_status);
        choose("丧偶");
        click(page, R.id.et_is_local);
        choose("是");
        click(page, R.id.et_economic_sources);
        // Economic sources opens a multi-choice AlertDialog instead of a wheel; its ListView is
        // found inside the dialog's decor view.
        AlertDialog multi = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView options = Ui.find(multi.getWindow().getDecorView(), ListView.class);
        assertEquals(View.VISIBLE, options.getVisibility());
        // Item 0 starts checked from the stored value. Clicking item 3 adds a second choice, so
        // the saved text lists two sources.
        assertTrue(options.isItemChecked(0));
        options.performItemClick(options.getChildAt(3), 3, 3);
        multi.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the positive button's handler, which must update the page
        // before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Ui.texts(page).contains("退休金/个人储蓄"));
        edit(page, R.id.et_job).setText("工程师");
        click(page, R.id.tv_save);
        Ui.waitFor(() -> "保存成功".equals(Ui.toast()));

        // Education, marital status and local account are stored as codes, and economic sources as
        // the joined texts. Faith and fee payment method were not touched here, so they show that
        // the save writes the untouched fields back with their stored values.
        assertEquals("3 | 3 | 1 | 1 | 退休金/个人储蓄 | 子女支付 | 工程师",
                fields(member(1001), "culturalLevel", "married", "cityAccount", "faith", "economicSources",
                        "feePaymentMethod", "profession"));
    }

    @Test
    public void agentInfoIsSavedWithRelationsNativePlaceAndAddress() {
        MainActivity main = Session.login();
        openFile(main, "李建华", PersonalInfoFragment.class);
        // Page 3 of the pager holds the agent's details.
        View page = swipeTo(main, 3, AgentInfoFragment.class).getView();
        Ui.waitFor(() -> Ui.texts(page).contains("子女") && Ui.texts(page).contains("江苏省南京市"));
        click(page, R.id.et_agent_relation);
        choose("女婿");
        click(page, R.id.et_provider_relation);
        choose("朋友");
        click(page, R.id.et_place);
        tap(main, ProvinceListFragment.class, "广东省");
        tap(main, CityListFragment.class, "深圳市");
        tap(main, AreaListFragment.class, "南山区");
        // waitTop, not top, because the agent page comes back only after all three area picks have
        // popped.
        Session.waitTop(main, AgentInfoFragment.class);
        assertTrue(Ui.texts(page).contains("广东省深圳市南山区"));
        edit(page, R.id.et_address).setText("科技园1号");
        click(page, R.id.tv_save);
        Ui.waitFor(() -> "保存成功".equals(Ui.toast()));

        // Both relations are stored as codes. The agent's area is stored as an id plus the joined
        // name, next to the typed street address.
        assertEquals("13 | 17 | 440305 | 广东省深圳市南山区 | 科技园1号",
                fields(member(1001), "proxyRelationship", "relationship", "proxyAreaId", "proxyAreaName", "proxyArea"));
    }

    @Test
    public void agentInfoNeedsBothRelationsAndTheAddress() {
        MainActivity main = Session.login();
        // The store is changed before the file opens, so the member loads with no provider
        // relation, while the agent relation keeps its value.
        member(1002).addProperty("relationship", 0);
        openFile(main, "王德福", PersonalInfoFragment.class);
        View page = swipeTo(main, 3, AgentInfoFragment.class).getView();
        Ui.waitFor(() -> Ui.texts(page).contains("子女"));
        click(page, R.id.tv_save);
        // With the provider relation empty, the save is refused before the address is checked.
        assertEquals("请选择与入住人关系", Ui.toast());
        click(page, R.id.et_provider_relation);
        choose("子女");
        edit(page, R.id.et_address).setText("");
        click(page, R.id.tv_save);
        // Once the relation is chosen, an empty address becomes the reason for refusal.
        assertEquals("详细地址不能为空", Ui.toast());
        assertFalse(BackendServer.get().log.contains("POST member/update"));
    }

    @Test
    public void contactsAreAddedEditedAndDeleted() {
        MainActivity main = Session.login();
        openFile(main, "王德福", PersonalInfoFragment.class);
        // Page 4 of the pager lists the resident's contacts. The wait covers both the adapter
        // being set and the two stored contacts arriving.
        View page = swipeTo(main, 4, ContactsInfoFragment.class).getView();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        Ui.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        click(page, R.id.add_contact);
        // The form is pushed above the contacts page, so its view is fetched only once it is on
        // top.
        View form = Session.waitTop(main, AddOrEditContactFragment.class).getView();
        assertEquals("新增联系人", text(form, R.id.tv_title));
        edit(form, R.id.et_name).setText("王小红");
        edit(form, R.id.et_phone).setText("13612345678");
        click(form, R.id.et_fosterCare);
        choose("否");
        click(form, R.id.fl_save);
        Ui.waitFor(() -> "新增成功".equals(Ui.toast()));
        Session.waitTop(main, ContactsInfoFragment.class);
        assertEquals(3, list.getAdapter().getItemCount());
        // The new contact is stored under the open resident's member id. The guardian answer "否"
        // is stored as 2, and "是" as 1 further down.
        assertEquals("1002 | 2",
                fields(contact("王小红"), "memberId", "fosterCare"));

        // 王建丽 becomes the guardian: her stored details fill every required field
        contactRow(list, "王建丽").findViewById(R.id.tv_edit).performClick();
        // contactRow matches a row by its "联系人:" label, and the edit button opens the same form in
        // edit mode.
        form = Session.waitTop(main, AddOrEditContactFragment.class).getView();
        assertEquals("修改联系人", text(form, R.id.tv_title));
        // her stored ID photos come from the image host (the stand-in, by the proxy setting)
        idPhotosShown(form);
        // Only the phone and the guardian choice are changed; the remaining required fields come
        // from the stored contact.
        edit(form, R.id.et_phone).setText("13600009999");
        click(form, R.id.et_fosterCare);
        choose("是");
        click(form, R.id.fl_save);
        Ui.waitFor(() -> "修改成功".equals(Ui.toast()));
        Session.waitTop(main, ContactsInfoFragment.class);
        assertTrue(Ui.texts(contactRow(list, "王建丽")).contains("13600009999"));
        assertEquals("13600009999 | 1", fields(contact("王建丽"), "phone", "fosterCare"));

        contactRow(list, "王晓明").findViewById(R.id.tv_edit).performClick();
        // Delete is pressed straight from the edit form, and its toast follows with no
        // confirmation step in between.
        Session.waitTop(main, AddOrEditContactFragment.class).getView().findViewById(R.id.del_contact).performClick();
        Ui.waitFor(() -> "删除成功".equals(Ui.toast()));
        Session.waitTop(main, ContactsInfoFragment.class);
        assertEquals(2, list.getAdapter().getItemCount());
        // where returns every contact row with that name, so an empty result means the deleted
        // contact is gone from the store.
        assertTrue(BackendServer.get().store.where("memberContacts",
                row -> Store.str(row, "name").equals("王晓明")).isEmpty());
    }

    @Test
    public void aContactNeedsNamePhoneAndGuardianChoiceAndAGuardianEveryIdField() {
        MainActivity main = Session.login();
        openFile(main, "王德福", PersonalInfoFragment.class);
        swipeTo(main, 4, ContactsInfoFragment.class).getView().findViewById(R.id.add_contact).performClick();
        View form = Session.waitTop(main, AddOrEditContactFragment.class).getView();
        // save taps the button and reads the toast at once. The checks run in a fixed order, so
        // fixing each field reveals the next check's message, from the name through to the ID
        // number.
        save(form, "联系人姓名不能为空");
        edit(form, R.id.et_name).setText("王小红");
        save(form, "请输入手机号");
        edit(form, R.id.et_phone).setText("1361234");
        save(form, "请输入有效的手机号");
        edit(form, R.id.et_phone).setText("13612345678");
        save(form, "请选择是否为监护人!");
        click(form, R.id.et_fosterCare);
        choose("是");
        // Answering yes to guardian makes the ID fields required, starting with the document type.
        save(form, "请选择证件类型");
        click(form, R.id.et_card_type);
        choose("身份证");
        save(form, "请选择性别");
        click(form, R.id.et_sex);
        choose("女");
        save(form, "请选择与长者关系");
        click(form, R.id.et_relation);
        choose("子女");
        save(form, "请选择居住地");
        click(form, R.id.et_area);
        tap(main, ProvinceListFragment.class, "北京市");
        tap(main, CityListFragment.class, "北京市");
        tap(main, AreaListFragment.class, "海淀区");
        Session.waitTop(main, AddOrEditContactFragment.class);
        save(form, "请输入详细地址");
        edit(form, R.id.et_address).setText("中关村1号");
        save(form, "证件号码不能为空");
        edit(form, R.id.et_id_card).setText("11010819700101");
        // A 14-character ID number is refused as invalid. Up to this point no insert request has
        // been sent.
        save(form, "请输入有效的身份证");
        assertFalse(BackendServer.get().log.contains("POST memberContact/insert"));

        // The 18-character number, ending in a check character, passes, and the contact is
        // inserted.
        edit(form, R.id.et_id_card).setText("11010819700101502X");
        click(form, R.id.fl_save);
        Ui.waitFor(() -> "新增成功".equals(Ui.toast()));
        // The area is stored as an id plus the joined name, the female sex as 2, and the relation
        // as 1.
        assertEquals("110108 | 北京市北京市海淀区 | 2 | 1 | 11010819700101502X",
                fields(contact("王小红"), "areaId", "areaName", "sex", "relation", "idCard"));
        // the contacts page lists her with the area chosen
        RecyclerView list = Session.waitTop(main, ContactsInfoFragment.class).getView().findViewById(R.id.recycler_view);
        assertTrue(Ui.texts(contactRow(list, "王小红")).contains("北京市北京市海淀区"));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void paymentPlanIsGroupedBySubject() {
        MainActivity main = Session.login();
        RecyclerView list = residents(main);
        View tab = Session.top(main, ZaiZhuFragment.class).getView();
        // Searching by name brings the resident onto the first page, since row() only finds
        // residents that the adapter already holds.
        click(tab, R.id.rl_search);
        ((EditText) tab.findViewById(R.id.searchInput)).setText("何振华");
        Ui.waitFor(() -> names(list).equals(Arrays.asList("何振华")));
        row(list, "何振华").findViewById(R.id.PersonalInfoContainer).performClick();
        Session.waitTop(main, PersonalInfoFragment.class);
        Ui.click(main, "支付管理");
        // The plan list is on the payment page, opened by its label from the resident's file.
        ExpandableListView plans = Session.waitTop(main, PayFragment.class).getView().findViewById(R.id.listView);
        Ui.waitFor(() -> Ui.texts(plans).contains("押金"));
        // three subjects, every group open; the second nursing fee is listed under the first
        assertEquals(3, plans.getExpandableListAdapter().getGroupCount());
        // Newlines become spaces so that one phrase can span a label and its value in neighbouring
        // views.
        String shown = Ui.texts(plans).replace("\n", " ");
        assertTrue(shown, shown.startsWith("收费科目： 床位费 收费标准 2600元/月"));
        assertTrue(shown, shown.contains("护理费 收费标准 1800元/月 收费周期 2018-03-16-2021-03-15"));
        // The second nursing fee carries no subject label of its own; it follows the first inside
        // the same group.
        assertTrue(shown, shown.contains("收费标准 3600元/月 收费周期 2021-03-16-2025-12-31"));
        assertTrue(shown, shown.contains("押金 收费标准 5000元 优惠"));
    }

    // ---- helpers ----

    /** Opens the 在住 tab and waits for its first page. */
    private static RecyclerView residents(MainActivity main) {
        Ui.click(main, "在住");
        // The list is taken from the tab's fragment, and the wait returns only after the first
        // page has filled the adapter.
        RecyclerView list = Session.top(main, ZaiZhuFragment.class).getView().findViewById(R.id.recyclerView);
        Ui.waitFor(() -> !names(list).isEmpty());
        return list;
    }

    /** Opens the resident's file from the 在住 tab and returns its page of the class once it shows. */
    private static <T extends Fragment> T openFile(MainActivity main, String name, Class<T> page) {
        // The row is scrolled into view before its info container is clicked. The page class given
        // is the one the file shows first.
        row(residents(main), name).findViewById(R.id.PersonalInfoContainer).performClick();
        return Session.waitTop(main, page);
    }

    /** Taps the entry of a pick list once the list shows it. */
    private static void tap(MainActivity main, Class<? extends Fragment> list, String text) {
        View view = Session.waitTop(main, list).getView();
        // The wait is on the pick list's own view, but the click goes through the whole activity
        // by text once the entry is known to be there.
        Ui.waitFor(() -> Ui.find(view, text) != null);
        Ui.click(main, text);
    }

    /** Swipes the file's pager of the shown tab to the page. */
    private static <T extends Fragment> T swipeTo(MainActivity main, int page, Class<T> type) {
        ((ViewPager) Session.top(main, BasicInfoFragment.class).getView().findViewById(R.id.vp)).setCurrentItem(page);
        // Setting the pager's item swaps the file's page, and waitTop returns that page's fragment
        // once it is shown.
        return Session.waitTop(main, type);
    }

    /** A small picture written to the file, as a camera or the gallery leaves one. */
    /** Waits until both ID photos of the page (front and back) are drawn. */
    private static void idPhotosShown(View page) {
        // Both drawables must be set, because the front and back images load independently.
        Ui.waitFor(() -> ((ImageView) page.findViewById(R.id.photoResultFront)).getDrawable() != null
                && ((ImageView) page.findViewById(R.id.photoResultBack)).getDrawable() != null);
    }

    /**
     * Writes a 60 by 40 ARGB bitmap as PNG over the given file and returns that same file, so it
     * can be used inline.
     */
    private static File picture(File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Waits while the upload's progress dialog shows. */
    private static void uploaded() {
        // The latest dialog is taken once, before waiting. It must be the upload's ProgressDialog,
        // and the wait then lasts until that dialog hides.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        Ui.waitFor(() -> !progress.isShowing());
    }

    /** Turns the open wheel dialog to the option and confirms. */
    private static void choose(String option) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        NumberPicker wheel = dialog.findViewById(R.id.uo_picker);
        // The wheel is set to the option's position among its displayed values, which matches the
        // wheel's value when it counts from zero.
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(option));
        // The confirm button applies the wheel's value to the field that opened the dialog.
        dialog.findViewById(R.id.uo_sure).performClick();
    }

    /** Taps the contact form's save and expects the check's message. */
    private static void save(View form, String message) {
        click(form, R.id.fl_save);
        assertEquals(message, Ui.toast());
    }

    private static JsonObject contact(String name) {
        // Returns the first stored contact with that name.
        return BackendServer.get().store.where("memberContacts", row -> Store.str(row, "name").equals(name)).get(0);
    }

    private static View contactRow(RecyclerView list, String name) {
        // Every adapter position is tried, and each is scrolled into view through rowAt, because
        // rows off screen have no views to read. A name not found fails the test with an
        // AssertionError.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (Ui.texts(rowAt(list, i)).contains("联系人:" + name)) {
                return rowAt(list, i);
            }
        }
        throw new AssertionError("no contact " + name);
    }

    /** The stored row's fields as text, joined by " | ". */
    private static String fields(JsonObject row, String... names) {
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            // The separator goes only between values, so the names "a" and "b" with values 1 and 2
            // give "1 | 2". Store.str turns each value into text.
            sb.append(sb.length() == 0 ? "" : " | ").append(Store.str(row, name));
        }
        return sb.toString();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static EditText edit(View page, int id) {
        // Each field id names a wrapper layout, and the editable text is its child with the
        // item_edit id.
        return page.findViewById(id).findViewById(R.id.item_edit);
    }

    private static JsonObject member(int id) {
        // Reads the member row by id straight from the store, so the checks see what the server
        // saved, not what the screen shows.
        return BackendServer.get().store.byId("members", id);
    }

    /** The names of the residents the list holds. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Before the first load the list has no adapter, and an empty list is returned so that
        // waits can keep polling.
        if (list.getAdapter() != null) {
            for (SelectOlderBean.RecordsBean row : ((ZaiZhuListAdapter) list.getAdapter()).getData()) {
                names.add(row.getName());
            }
        }
        return names;
    }

    /** The row of the list that shows the resident. */
    private static View row(RecyclerView list, String name) {
        // The name is looked up in the adapter's data, and its position is then scrolled to and
        // bound.
        return rowAt(list, names(list).indexOf(name));
    }

    /** The row at the position, scrolled into view. */
    private static View rowAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Scrolling lays out the list later, so the wait lasts until a view holder is bound at
        // that position.
        Ui.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the entry of the open drop-down list. */
    private static void pick(String text) {
        // Waits for a pop-up window to exist and for its content to show the entry.
        Ui.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && Ui.find(popup(), text) != null);
        View view = Ui.find(popup(), text);
        // The text view itself may not take clicks, so the search climbs its parents to the first
        // clickable view, the entry's row.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idling the looper lets the pick's handler reload the list before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View popup() {
        // The latest pop-up window that Robolectric recorded for the application is taken to be
        // the open drop-down list.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}

/*
 * Robolectric tests for the reservation list in BookFragment and for the H5 add and detail pages
 * in WebViewFragment, checking results against BackendServer's store. The page's JavaScript bridge
 * is taken from the WebView shadow under the name "android". It is called on a separate thread
 * through page(), and the fragment's answer is seen as the last "javascript:" URL loaded into the
 * WebView, through loaded(). Native pickers opened by the bridge are driven by helpers: pick for
 * wheel dialogs, pickDate for date dialogs, and tapRow, openFloor and tapBed for the list
 * fragments of the area and bed pickers. names reads the adapter's data, so it includes rows off
 * screen, while row only searches laid-out children.
 */
package aldemex.com.oldage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import aldemex.com.oldage.adapter.YuDingAdapter;
import aldemex.com.oldage.model.entity.RuTuiZhuBean;
import aldemex.com.oldage.ui.activity.MainActivity;
import aldemex.com.oldage.ui.fragment.AreaListFragment;
import aldemex.com.oldage.ui.fragment.BookFragment;
import aldemex.com.oldage.ui.fragment.BuildingListFragment;
import aldemex.com.oldage.ui.fragment.FloorListFragment;
import aldemex.com.oldage.ui.fragment.ProvinceListFragment;
import aldemex.com.oldage.ui.fragment.RoomListFragment;
import aldemex.com.oldage.ui.fragment.SearchFragment2;
import aldemex.com.oldage.ui.fragment.WebViewFragment;
import aldemex.com.oldage.widget.UserOptionsDialog;
import backend.BackendServer;
import backend.Store;

/** Jobs 10–12: the reservations list, a new reservation with the H5 form's native pickers, a reservation's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "h1600dp")
public class ReservationTest {

    @Test
    public void theListSortsFiltersSearchesAndLoadsMore() {
        MainActivity main = Session.login();
        View book = openList(main);
        RecyclerView list = book.findViewById(R.id.book_list_recycler_view);
        // the org's 12 reservations, newest start first, 10 a page
        assertEquals(Arrays.asList("卫兰芳", "褚振华", "冯秀珍", "郑国栋", "吴凤英", "孙福来", "何玉梅", "吕长青", "施桂兰", "张宝山"), names(list));
        // The first row shows the booker with the relation in brackets after the name.
        assertTrue(Ui.texts(list.getChildAt(0)).contains("预订人:卫晓丽(其他)"));
        // Scrolling to the last of the first 10 rows must load the second page, bringing the total
        // to 12.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Ui.waitFor(() -> names(list).size() == 12);
        assertEquals("曹永年", names(list).get(11));
        list.scrollToPosition(0);

        choose(book, R.id.time_container, "时间正序");
        // In ascending time order, 曹永年, last before, comes first.
        Ui.waitFor(() -> names(list).get(0).equals("曹永年"));
        choose(book, R.id.status_container, "已退订");
        // The status filter alone leaves the two cancelled reservations.
        Ui.waitFor(() -> names(list).equals(Arrays.asList("孔淑贞", "冯秀珍")));
        assertTrue(Ui.texts(list).contains("已退订"));
        choose(book, R.id.care_container, "自理");
        // The care filter is applied on top of the status filter, narrowing two rows to one.
        Ui.waitFor(() -> names(list).equals(Collections.singletonList("冯秀珍")));
        choose(book, R.id.status_container, "全部状态");
        // Resetting the status keeps the "自理" care filter, so four self-care rows remain in
        // ascending order.
        Ui.waitFor(() -> names(list).equals(Arrays.asList("张宝山", "吕长青", "孙福来", "冯秀珍")));
        choose(book, R.id.care_container, "全部护理");
        // With both filters reset, only the first page of 10 is loaded again.
        Ui.waitFor(() -> names(list).size() == 10);

        // a start date range picked in the filter popup
        book.findViewById(R.id.filter_container).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.start_time).performClick();
        // Months are given one-based here; pickDate converts them for the DatePicker.
        pickDate(2026, 11, 10);
        popup.findViewById(R.id.end_time).performClick();
        pickDate(2026, 11, 20);
        popup.findViewById(R.id.query_btn).performClick();
        // The range keeps reservations that start between 10 and 20 November 2026.
        Ui.waitFor(() -> names(list).equals(Arrays.asList("孔淑贞", "张宝山", "施桂兰")));

        // search by the elder's or the booker's name
        book.findViewById(R.id.rl_search).performClick();
        View search = Session.top(main, SearchFragment2.class).getView();
        ((EditText) search.findViewById(R.id.et_search)).setText("小燕");
        RecyclerView found = search.findViewById(R.id.book_recycler_view);
        // "小燕" is not the name of any elder listed, so the single hit 吕长青 comes from the booker's
        // name.
        Ui.waitFor(() -> names(found).equals(Collections.singletonList("吕长青")));
        // no match: 暂无数据, and no row left from before
        ((EditText) search.findViewById(R.id.et_search)).setText("钱");
        Ui.waitFor(() -> search.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // The previous hit must not linger once a search finds nothing.
        assertFalse(Ui.texts(search).contains("吕长青"));
    }

    @Test
    public void aNewReservationTakesEveryPickersValueAndIsStored() throws Exception {
        MainActivity main = Session.login();
        View book = openList(main);
        WebView web = openNew(main, book);
        WebViewFragment.JSInteraction js = bridge(web);
        // A new reservation is opened with id -1 in the page's params.
        assertEquals(-1, new JSONObject(js.getParams()).getInt("id"));

        page(js::showSexPicker);
        pick("女");
        // Sex, ID type, care and relation pickers send a number back, not the label that was
        // picked.
        loaded(web, "getSexResult(2)");
        page(js::showIDTypePicker);
        pick("护照");
        loaded(web, "getIdCardResult(2)");
        page(js::showNursePicker);
        pick("半护");
        loaded(web, "getNurseResult(2)");
        page(js::showRelationPicker);
        tapRow(main, "女儿");
        loaded(web, "getRelationResult(2)");
        page(js::showDatePicker);
        pickDate(2027, 1, 5);
        // The date is sent zero-padded: pickDate(2027, 1, 5) reaches the page as "2027-01-05".
        loaded(web, "getDateResult({\"date\":\"2027-01-05\"})");
        page(js::showNationPicker);
        tapRow(main, "回族");
        loaded(web, "getNationResult({\"nationName\":\"回族\",\"nationId\":3})");

        page(() -> js.showResidencePicker(""));
        tapRow(main, "广东省");
        tapRow(main, "深圳市");
        loaded(web, "getResidenceResult({\"provinceName\":\"广东省\",\"provinceId\":440000,\"cityName\":\"深圳市\",\"cityId\":440300})");

        // the area picker offers the located city (through the Baidu stand-in and provincial/find)
        locateInShenzhen();
        // The ids passed are 0, so the city offered must come from the position set by
        // locateInShenzhen.
        page(() -> js.showAreaPicker("{\"provinceId\":0,\"cityId\":0}"));
        View provinces = Session.top(main, ProvinceListFragment.class).getView();
        Ui.waitFor(() -> "广东省 深圳市".equals(((TextView) provinces.findViewById(R.id.text_address)).getText().toString()));
        assertTrue(BackendServer.get().log.contains("GET provincial/find"));
        // Tapping the located address skips the province and city lists and opens the district
        // list for Shenzhen.
        provinces.findViewById(R.id.address_container).performClick();
        Session.top(main, AreaListFragment.class);
        tapRow(main, "南山区");
        loaded(web, "getAreaResult({\"provinceName\":\"广东省\",\"provinceId\":440000,\"cityName\":\"深圳市\",\"cityId\":440300,\"areaName\":\"南山区\",\"areaId\":440305})");

        // bed: building → floor → a free bed of a room
        page(() -> js.showBedPicker("{\"isBookAll\":false}"));
        openFloor(main, "1号楼", "2");
        tapBed(main, "203", "1");
        // The bed answer carries its label, id and monthly fee: room 203, bed 1 is id 5061 with a
        // fee of 3800.
        loaded(web, "getBedResult({\"bed\":\"1号楼203室1床\",\"bedId\":5061,\"bedFee\":3800})");

        Session.top(main, WebViewFragment.class).getView().findViewById(R.id.right_container).performClick();
        // The right button must reload the add route, reserveOldAdd, into the same WebView.
        assertEquals("file:///android_asset/dist/index.html#/reserveOldAdd", shadowOf(web).getLastLoadedUrl());
        // With a null id, form() omits the id key, so the save creates a new row.
        page(() -> js.saveReserveInfo(form(null, 5061, "1号楼203室1床", false, 3800)));
        RecyclerView list = book.findViewById(R.id.book_list_recycler_view);
        // Waits both for the return to the list and for the new row to be loaded into it.
        Ui.waitFor(() -> Session.shown(main, BookFragment.class) && names(list).contains("林秀英"));

        JsonObject stored = reservation("林秀英");
        // The new row holds the picked bed and district and the org of the logged-in account.
        assertEquals(2, stored.get("reserveStatus").getAsInt());
        assertEquals(5061, stored.get("bedId").getAsInt());
        assertEquals(440305, stored.get("areaId").getAsInt());
        assertEquals("100013", stored.get("orgId").getAsString());
    }

    @Test
    public void theDetailSavesEditsCallsAndCancelsWithAReason() throws Exception {
        MainActivity main = Session.login();
        View book = openList(main);
        RecyclerView list = book.findViewById(R.id.book_list_recycler_view);
        WebView web = openDetail(main, list, "孙福来");
        WebViewFragment.JSInteraction js = bridge(web);
        // The detail of 孙福来 opens with that reservation's id in the page's params.
        assertEquals(4001, new JSONObject(js.getParams()).getInt("id"));

        page(() -> js.callPhone("{\"phone\":\"13700137000\"}"));
        Dialog dial = ShadowDialog.getLatestDialog();
        assertTrue(Ui.texts(dial.getWindow().getDecorView()).contains("13700137000"));
        // The number only dials after zx_right is tapped in the confirm dialog.
        dial.findViewById(R.id.zx_right).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700137000", call.getDataString());

        // edit: same bed (its own), another phone
        String edited = form(4001, 5042, "1号楼201室2床", false, 2700).replace("13900139000", "13911112222");
        page(() -> js.saveReserveInfo(edited));
        Ui.waitFor(() -> reservation("林秀英") != null);
        assertEquals("13911112222", reservation("林秀英").get("reservePhone").getAsString());
        assertEquals(4001, reservation("林秀英").get("id").getAsInt());
        Ui.waitFor(() -> names(list).contains("林秀英"));

        // cancel with a reason from R.array.checkout_reason
        WebView detail = openDetail(main, list, "林秀英");
        WebViewFragment.JSInteraction js2 = bridge(detail);
        page(js2::showReasonPicker);
        pick("环境不好");
        // The reason id is sent as a string, taken from R.array.checkout_reason.
        loaded(detail, "getReasonResult({\"reasonName\":\"环境不好\",\"reasonId\":\"3\"})");
        page(() -> js2.cancelReserve("{\"id\":4001,\"refundDate\":\"2026-12-01\",\"reasonId\":\"3\",\"refund\":\"800\",\"remark\":\"不来了\"}"));
        // The wait ends only back on the list, with the row for 林秀英 laid out and marked "已退订".
        Ui.waitFor(() -> Session.shown(main, BookFragment.class) && row(list, "林秀英") != null && Ui.texts(row(list, "林秀英")).contains("已退订"));
        JsonObject cancelled = reservation("林秀英");
        // The store keeps the reason as a number and the refund as the string the page sent.
        assertEquals(3, cancelled.get("reason").getAsInt());
        assertEquals("800", cancelled.get("refund").getAsString());
    }

    @Test
    public void theListAndTheAddButtonAreGatedByPermissions() {
        MainActivity main = Session.login("wangqiang", "654321");
        View book = openList(main);
        book.findViewById(R.id.add_container).performClick();
        // wangqiang may open the list but not add to it, so the tap gives a toast and BookFragment
        // stays on top.
        assertEquals("您当前账号暂无新增预订功能权限", Ui.toast());
        Session.top(main, BookFragment.class);

        // wangqiang loses the list on the server: the home reloads the permissions when shown again
        BackendServer.get().store.where("permissions", Store.eq("account", "wangqiang")).get(0)
                .getAsJsonArray("codes").remove(new JsonPrimitive("/checkinout_reservelist"));
        book.findViewById(R.id.back_container).performClick();
        // Going back to the home screen must reload the permissions and drop the list's entry from
        // the map.
        Ui.waitFor(() -> App.getInstance().getmPermissionMap().get("/checkinout_reservelist") == null);
        Ui.click(main, "预订");
        assertEquals("您当前账号暂无此功能权限", Ui.toast());
    }

    @Test
    public void aTakenBedIsRefusedOnTheGrid() {
        MainActivity main = Session.login();
        WebView web = openNew(main, openList(main));
        WebViewFragment.JSInteraction js = bridge(web);
        page(() -> js.showBedPicker("{\"isBookAll\":false}"));
        openFloor(main, "1号楼", "2");
        // Room 201, bed 2 is bed 5042, which reservation 4001 already holds.
        tapBed(main, "201", "2");
        assertEquals("该床位已被预订", Ui.toast());
        // A refused bed leaves the room grid open.
        Session.top(main, RoomListFragment.class);
    }

    @Test
    public void bookingTheWholeRoomChargesTheRoomFee() {
        MainActivity main = Session.login();
        View book = openList(main);
        WebView web = openNew(main, book);
        WebViewFragment.JSInteraction js = bridge(web);
        // confirmed, then the bed picker is left without a bed: the room is no longer booked whole
        confirmBlockRoom(js, web);
        page(() -> js.showBedPicker("{\"isBookAll\":true}"));
        // Backing out of the building list without picking a bed must send cancelBlockRoom(0).
        Session.top(main, BuildingListFragment.class).getView().findViewById(R.id.back_container).performClick();
        loaded(web, "cancelBlockRoom(0)");

        confirmBlockRoom(js, web);
        page(() -> js.showBedPicker("{\"isBookAll\":true}"));
        openFloor(main, "1号楼", "3");
        // only wholly free rooms: 301 has a resident
        View rooms = Session.top(main, RoomListFragment.class).getView();
        Ui.waitFor(() -> Ui.texts(rooms).contains("302"));
        // A whole-room booking lists only rooms with no resident, so 301 is hidden.
        assertFalse(Ui.texts(rooms).contains("301"));
        tapBed(main, "302", "1");
        loaded(web, "getBedResult({\"bed\":\"1号楼302室1床\",\"bedId\":5081,\"bedFee\":5000})");
        page(() -> js.saveReserveInfo(form(null, 5081, "1号楼302室1床", true, 5000)));
        Ui.waitFor(() -> Session.shown(main, BookFragment.class) && names(book.findViewById(R.id.book_list_recycler_view)).contains("林秀英"));
        // The boolean blockRoom of the form is stored as 1.
        assertEquals(1, reservation("林秀英").get("blockRoom").getAsInt());
    }

    // ---- helpers ----

    /** The device was last in Shenzhen: a passive fix, and the location stand-in's Geocoder finds Shenzhen there. */
    private static void locateInShenzhen() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.PASSIVE_PROVIDER);
        here.setLatitude(22.54);
        here.setLongitude(113.93);
        shadowOf(lm).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, here);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("广东省");
        address.setLocality("深圳市");
        Geocoder geocoder = new Geocoder(RuntimeEnvironment.getApplication(), Locale.CHINA);
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
        // LocationClient's static sGeocoder is replaced by this shadowed Geocoder, so its lookup
        // returns the single Shenzhen address set above.
        ReflectionHelpers.setStaticField(LocationClient.class, "sGeocoder", geocoder);
    }

    /** The form the page sends (every key WebViewFragment reads), for the elder 林秀英. */
    private static String form(Integer id, int bedId, String bed, boolean blockRoom, int bedFee) {
        // Example: form(4001, 5042, ...) begins {"id":4001,"bedId":5042,...}, while a null id
        // starts at "bedId". blockRoom is written as a bare JSON boolean.
        return "{" + (id == null ? "" : "\"id\":" + id + ",") + "\"bedId\":" + bedId + ",\"blockRoom\":" + blockRoom
                + ",\"remark\":\"\",\"reserveName\":\"林小红\",\"reserveSex\":2,\"reserveIdCardType\":2,\"reserveIdCard\":\"E12345678\""
                + ",\"reservePhone\":\"13900139000\",\"reserveRelation\":2,\"bed\":\"" + bed + "\",\"bedFee\":" + bedFee
                + ",\"startDate\":\"2027-01-05\",\"endDate\":\"2027-02-05\",\"deposit\":\"2000\",\"areaId\":\"440305\""
                + ",\"address\":\"科技园2号\",\"name\":\"林秀英\",\"idCardType\":1,\"careType\":2,\"idCard\":\"440305194501011234\""
                + ",\"sex\":2,\"nation\":\"3\",\"birthday\":\"1945-01-01\",\"stayDate\":\"2027-01-05\",\"kosekiAreaId\":440300}";
    }

    /**
     * Scans the reservations table and returns the first row whose name matches, or null if none
     * does; callers wait on that null.
     */
    private static JsonObject reservation(String name) {
        for (JsonObject row : BackendServer.get().store.table("reservations")) {
            if (name.equals(row.get("name").getAsString())) {
                return row;
            }
        }
        return null;
    }

    private static View openList(MainActivity main) {
        // The 预订 tab is clicked only once the permission map has loaded, because it checks the map
        // and shows a toast when an entry is missing.
        Ui.waitFor(() -> App.getInstance().getmPermissionMap() != null);
        Ui.click(main, "预订");
        View book = Session.top(main, BookFragment.class).getView();
        RecyclerView list = book.findViewById(R.id.book_list_recycler_view);
        // Waits for the adapter, so names() and row() have data to read.
        Ui.waitFor(() -> list.getAdapter() != null);
        return book;
    }

    private static WebView openNew(MainActivity main, View book) {
        book.findViewById(R.id.add_container).performClick();
        return loadedPage(main, "#/reserver");
    }

    private static WebView openDetail(MainActivity main, RecyclerView list, String name) {
        Ui.waitFor(() -> row(list, name) != null);
        row(list, name).performClick();
        return loadedPage(main, "#/reserveDetail");
    }

    /**
     * A one-element array holds the WebView because a lambda cannot assign a local. The && chain
     * looks up the WebView only once the fragment is shown, and requires the exact route URL to be
     * loaded.
     */
    private static WebView loadedPage(MainActivity main, String route) {
        WebView[] web = new WebView[1];
        Ui.waitFor(() -> Session.shown(main, WebViewFragment.class)
                && (web[0] = Ui.find(Session.top(main, WebViewFragment.class).getView(), WebView.class)) != null
                && ("file:///android_asset/dist/index.html" + route).equals(shadowOf(web[0]).getLastLoadedUrl()));
        return web[0];
    }

    private static WebViewFragment.JSInteraction bridge(WebView web) {
        return (WebViewFragment.JSInteraction) shadowOf(web).getJavascriptInterface("android");
    }

    /** Calls the bridge as the page does: on the WebView's bridge thread, not the main one; then lets the main thread run. */
    private static void page(Runnable call) {
        // Anything the call throws is caught on the bridge thread and rethrown here as an
        // AssertionError; otherwise the failure would end that thread and go unseen. join() makes
        // sure the call has returned before the wait below.
        Throwable[] failed = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                failed[0] = t;
            }
        }, "JavaBridge");
        bridge.start();
        try {
            bridge.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (failed[0] != null) {
            throw new AssertionError("the bridge call failed", failed[0]);
        }
        Ui.waitFor(() -> true);
    }

    /** Waits until the fragment hands this call to the page. */
    private static void loaded(WebView web, String call) {
        // Only the most recent URL is compared, so if the fragment loads another URL after this
        // call, the wait cannot match.
        Ui.waitFor(() -> ("javascript:" + call).equals(shadowOf(web).getLastLoadedUrl()));
    }

    private static void confirmBlockRoom(WebViewFragment.JSInteraction js, WebView web) {
        page(() -> js.blockRoomConfirm("{\"msg\":\"确定包房吗？\"}"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Ui.texts(dialog.getWindow().getDecorView()).contains("确定包房吗？"));
        // zx_right confirms, and the page must then receive cancelBlockRoom(1).
        dialog.findViewById(R.id.zx_right).performClick();
        loaded(web, "cancelBlockRoom(1)");
    }

    /** Picks the item in the shown wheel dialog and confirms. */
    private static void pick(String item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must be a showing UserOptionsDialog, so a stale dialog from an earlier
        // pick is caught.
        assertTrue(dialog instanceof UserOptionsDialog && dialog.isShowing());
        NumberPicker picker = dialog.findViewById(R.id.uo_picker);
        // The item's position in the displayed values is used as the picker's value.
        picker.setValue(Arrays.asList(picker.getDisplayedValues()).indexOf(item));
        dialog.findViewById(R.id.uo_sure).performClick();
        Ui.waitFor(() -> true);
    }

    private static void pickDate(int year, int month, int day) {
        // Handles both a DatePickerDialog and an AlertDialog that hosts a DatePicker. In both
        // cases month - 1 is passed, because DatePicker months are zero-based: January 2027 goes
        // in as (2027, 0, 5).
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog instanceof DatePickerDialog) {
            ((DatePickerDialog) dialog).updateDate(year, month - 1, day);
        } else {
            Ui.find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(year, month - 1, day);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitFor(() -> true);
    }

    /** Opens a list popup of the book list and taps an entry. */
    private static void choose(View book, int header, String entry) {
        book.findViewById(header).performClick();
        // The popup is read after the header click, so the content view belongs to the popup that
        // click opened.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Ui.waitFor(() -> Ui.texts(popup).contains(entry));
        Ui.click(popup, entry);
    }

    /** Taps the list row that shows the text once the list shows it. */
    private static void tapRow(MainActivity main, String text) {
        Ui.waitFor(() -> Ui.texts(main.getWindow().getDecorView()).contains(text));
        Ui.click(main, text);
    }

    private static void openFloor(MainActivity main, String building, String floor) {
        tapRow(main, building);
        View floors = Session.top(main, FloorListFragment.class).getView();
        Ui.waitFor(() -> Ui.texts(floors).contains(floor));
        Ui.click(floors, floor);
    }

    /** Taps the bed (its number) in the room's grid of the bed picker. */
    private static void tapBed(MainActivity main, String room, String number) {
        // The list's laid-out children alternate: a room title row, then the row holding that
        // room's bed grid.
        ExpandableListView rooms = Session.top(main, RoomListFragment.class).getView().findViewById(R.id.expandableLv);
        Ui.waitFor(() -> rooms.getChildCount() > 0);
        // The loop stops one short of the last child because it reads child i + 1 as the grid.
        for (int i = 0; i < rooms.getChildCount() - 1; i++) {
            TextView title = rooms.getChildAt(i).findViewById(R.id.tv_title_parent);
            if (title != null && room.equals(title.getText().toString())) {
                GridView grid = Ui.find(rooms.getChildAt(i + 1), GridView.class);
                for (int j = 0; j < grid.getChildCount(); j++) {
                    View cell = grid.getChildAt(j);
                    if (number.equals(((TextView) cell.findViewById(R.id.bed_address)).getText().toString())) {
                        // The cell's position j is passed as both position and id. A bed that is
                        // not laid out is not found, and the method throws below.
                        grid.performItemClick(cell, j, j);
                        Ui.waitFor(() -> true);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no bed " + number + " in room " + room);
    }

    /** The elders' names of the list, in its order. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Returns an empty list while the adapter is missing or of another type, so the waits that
        // use it simply keep checking.
        if (list.getAdapter() instanceof YuDingAdapter) {
            for (RuTuiZhuBean.ReservationBean.RecordsBeanXX record : ((YuDingAdapter) list.getAdapter()).getData()) {
                names.add(record.getName());
            }
        }
        return names;
    }

    private static View row(RecyclerView list, String name) {
        // Searches only rows currently laid out; a row scrolled off screen gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.name);
            if (shown != null && name.equals(shown.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}

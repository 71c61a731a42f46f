/*
 * Drives the bed-status board, the news-post list and the publish form through Robolectric against
 * an in-process backend, and reads results off the views and off the backend's store and request
 * log. Each test logs in with Session, then opens a screen by its home shortcut, which first waits
 * for the permission map. It then clicks through popups, dialogs and fragments. Server replies
 * land on another thread, so checks that depend on a reply poll with Ui.waitFor or assertBoard
 * instead of reading the view at once. The rooms and rowText helpers flatten RecyclerView rows
 * into strings so that a whole layout compares in one assertion, and newest and get read back what
 * a publish stored.
 */
package aldemex.com.oldage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import aldemex.com.oldage.ui.activity.MainActivity;
import aldemex.com.oldage.ui.fragment.BedStateQueryFragment;
import aldemex.com.oldage.ui.fragment.OlderSelectFragment;
import aldemex.com.oldage.ui.fragment.PhotoVideoFragment;
import aldemex.com.oldage.ui.fragment.PreparePublishFragment;
import aldemex.com.oldage.ui.fragment.PublishListFragment;
import backend.BackendServer;
import backend.Store;

/** Jobs 18–20: the bed-status board, the news posts and publishing a post. A tall screen shows every row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "h2000dp")
public class BedPostTest {

    // ---- job 18: bed status ----

    @Test
    public void bedBoardShowsEachBedsHolderStatusAndFee() {
        // openBoard returns only once the room list has a child, so the first rooms() read sees
        // loaded data rather than an empty list.
        View board = openBoard(Session.login());
        // Each floor header opens a bracket holding its rooms: "1[101 102 103]" is floor 1 with
        // rooms 101 to 103, as rooms() builds it.
        assertEquals("1[101 102 103] 2[201 202 203] 3[301 302]", rooms(board));

        // Tapping a holder's name opens the tips panel, and Ui.texts joins every text in it with
        // newlines, so the expected string includes the close label and the blank line between the
        // fee block and the care block.
        Ui.click(board, "李建华");
        assertEquals("李建华\n84\n在住\n关闭\n房间:101\n床位号:1\n床位费: ￥2600\n\n护理等级:自理\n服务套餐:基础生活照料套餐",
                Ui.texts(board.findViewById(R.id.tipsContainer)));
        // statusInfo and room are read directly because the panel for this holder is already
        // filled by the click.
        Ui.click(board, "孙福来");
        assertEquals("已预定", text(board, R.id.statusInfo));
        assertEquals("房间:201", text(board, R.id.room));
        // A third holder, in a different state from the first two, checks that statusInfo follows
        // the tapped bed.
        Ui.click(board, "徐兰英");
        assertEquals("入住申请中", text(board, R.id.statusInfo));
        // the one free bed of room 103: its fee and, the room being free, the whole room's fee
        Ui.click((View) Ui.find(board, "103").getParent(), "空床");
        // The panel of a free bed has no holder lines and starts at the close label.
        assertEquals("关闭\n房间:103\n床位号:1\n床位费: ￥3800\n包房费: ￥3800", Ui.texts(board.findViewById(R.id.tipsContainer)));
        // The disappear control hides the panel completely (GONE, not INVISIBLE), which the next
        // line checks.
        board.findViewById(R.id.disappear).performClick();
        assertEquals(View.GONE, board.findViewById(R.id.tipsContainer).getVisibility());
    }

    @Test
    public void filtersNarrowTheBoardTogetherAndANewBuildingClearsThem() {
        // A fresh login, so no filter is set when the board first loads.
        View board = openBoard(Session.login());
        // price: rooms with a bed from 2600 to 3000
        board.findViewById(R.id.status_container).performClick();
        // Both bounds are typed before confirm, so the board reloads only once with both bounds.
        View price = popup();
        ((EditText) price.findViewById(R.id.min_price)).setText("2600");
        ((EditText) price.findViewById(R.id.max_price)).setText("3000");
        // Confirming sends the filtered query, and assertBoard polls until the reply is drawn.
        price.findViewById(R.id.confirm).performClick();
        // Rooms 103 and 301, and room 202 of floor 2, drop out under the price bounds.
        assertBoard("1[101 102] 2[201] 3[302]", board);
        // and two-bed rooms facing south for men
        board.findViewById(R.id.care_container).performClick();
        // care_container opens the second popup, and its choices narrow the board together with
        // the price bounds still set.
        View more = popup();
        // Options are picked by their visible labels, and each click selects that option.
        Ui.click(more, "双人间");
        Ui.click(more, "朝南");
        Ui.click(more, "男");
        more.findViewById(R.id.confirm).performClick();
        // The three choices plus the price bounds leave only rooms 101 and 201.
        assertBoard("1[101] 2[201]", board);
        // the popup keeps those choices: with a free bed there is none of them
        board.findViewById(R.id.care_container).performClick();
        // The popup reopens with its earlier selections still held, so adding one more option
        // tightens the same filter.
        View more2 = popup();
        Ui.click(more2, "有空床");
        more2.findViewById(R.id.confirm).performClick();
        // No room passes, so rooms() returns the empty view's text instead of floors.
        assertBoard("暂无数据", board);
        // another building starts with no filter; a floor narrows it to that floor
        board.findViewById(R.id.time_container).performClick();
        View building = popup();
        // Choosing another building reloads with no price or option filter, so both of its floors
        // come back in full. "(包房)" is part of room 201's roomName text, which rooms() copies as
        // is.
        Ui.click(building, "2号楼");
        assertBoard("1[101 102] 2[201(包房) 202]", board);
        // The floor "2" is picked in the same popup, and the board keeps only that floor.
        Ui.click(building, "2");
        assertBoard("2[201(包房) 202]", board);
        // The header field shows the chosen building.
        assertEquals("2号楼", text(board, R.id.time));
    }

    // ---- job 19: news posts ----

    @Test
    public void postsShowPicturesAndVideosAndADeleteAfterTheConfirmReloadsThem() {
        // a video the server gives no cover is left out of the list
        MainActivity main = Session.login();
        // The cover is blanked before openPosts, so the list's first fetch already sees post 6009
        // without one.
        BackendServer.get().store.byId("dynamics", 6009).addProperty("coverUrl", "");
        View posts = openPosts(main);
        // Rows are read by child index, which the tall screen qualifier keeps equal to the adapter
        // position for these six posts.
        RecyclerView list = posts.findViewById(R.id.recyclerView);
        assertEquals("王爷爷晨练太极", rowText(list, 0, R.id.tv_title));
        assertEquals("发布长者:王德福", rowText(list, 0, R.id.name));
        assertEquals("康宁第一养老院", rowText(list, 0, R.id.address));
        // The grid count is the number of pictures of that post: one in the first row and two in
        // the second.
        assertEquals(1, ((GridView) list.getChildAt(0).findViewById(R.id.gridView)).getCount());
        assertEquals(2, ((GridView) list.getChildAt(1).findViewById(R.id.gridView)).getCount());
        // a picture comes from the media host, which the proxy setting points at the stand-in
        ImageView picture = ((GridView) list.getChildAt(0).findViewById(R.id.gridView)).getChildAt(0).findViewById(R.id.iv_picture);
        // Images load asynchronously, so the test waits for a drawable rather than reading it at
        // once.
        Ui.waitFor(() -> picture.getDrawable() != null);
        assertEquals("周奶奶学剪纸", rowText(list, 2, R.id.tv_title));
        assertEquals("杨奶奶做康复训练", rowText(list, 5, R.id.tv_title));
        // A video post shows the player and hides the picture grid.
        assertEquals(View.VISIBLE, list.getChildAt(5).findViewById(R.id.videoplayer).getVisibility());
        assertEquals(View.GONE, list.getChildAt(5).findViewById(R.id.gridView).getVisibility());

        // cancel keeps the post; confirm deletes it on the server and the list reloads without it
        list.getChildAt(0).findViewById(R.id.tv_del).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除吗？", text(confirm.getWindow().getDecorView(), R.id.zx_content));
        // zx_left is the cancel side, and the log then holds no delete request for the first row's
        // post, 6011.
        confirm.findViewById(R.id.zx_left).performClick();
        assertFalse(BackendServer.get().log.contains("POST memberDynamic/6011"));
        list.getChildAt(0).findViewById(R.id.tv_del).performClick();
        Dialog confirm2 = ShadowDialog.getLatestDialog();
        // zx_right confirms, and the delete request goes to the server.
        confirm2.findViewById(R.id.zx_right).performClick();
        Ui.waitFor(() -> "删除成功".equals(Ui.toast()));
        // The server's row is gone, not just the row on screen.
        assertTrue(BackendServer.get().store.where("dynamics", Store.eq("id", "6011")).isEmpty());
        // The list reloads after the delete, and the next post moves to row 0.
        Ui.waitFor(() -> "端午节包粽子".equals(rowText(list, 0, R.id.tv_title)));
    }

    @Test
    public void deletingTheLastPostLeavesNoRowUnderTheEmptyView() {
        MainActivity main = Session.login();
        // Every post of that orgId except 6011 is removed, so the list opens with a single row.
        // Rows of other orgs stay.
        BackendServer.get().store.table("dynamics").removeIf(row -> Store.str(row, "orgId").equals("100013")
                && !Store.str(row, "id").equals("6011"));
        View posts = openPosts(main);
        RecyclerView list = posts.findViewById(R.id.recyclerView);
        assertEquals("王爷爷晨练太极", rowText(list, 0, R.id.tv_title));
        list.getChildAt(0).findViewById(R.id.tv_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.zx_right).performClick();
        // Both conditions are polled together because the reload that shows the empty view comes
        // after the success toast.
        Ui.waitFor(() -> "删除成功".equals(Ui.toast()) && posts.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", text(posts, R.id.error_tips));
        // The adapter is empty too, so no stale row sits under the empty view.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    // ---- job 20: publishing ----

    @Test
    public void publishPicturesFromTheAlbumIntoAnEmptyList() throws IOException {
        MainActivity main = Session.login();
        // Every post of that orgId is removed, so the list starts empty.
        BackendServer.get().store.table("dynamics").removeIf(row -> Store.str(row, "orgId").equals("100013"));
        View posts = openPosts(main);
        assertEquals("暂无数据", text(posts, R.id.error_tips));
        // openAlbum answers the system picker with a 40×30 PNG and waits for the form.
        PreparePublishFragment prepare = openAlbum(main);
        View form = prepare.getView();
        assertEquals("同步长者风采", text(form, R.id.tv_sync));
        assertEquals(2, ((GridView) form.findViewById(R.id.gridView)).getCount()); // the picture and the add cell
        chooseElder(main, form, "李建华");
        ((EditText) form.findViewById(R.id.et_content)).setText("李爷爷学画画");
        // ifSync is toggled on, and the stored post records it as "1".
        form.findViewById(R.id.ifSync).performClick();
        publish(main, form);

        // Removing that org's posts left one row in the table, so after the publish there are two
        // and the new post is the last one.
        JsonObject post = newest(2);
        assertEquals("1001", Store.str(post, "memberId"));
        assertEquals("李建华", Store.str(post, "memberName"));
        // "2" here is for pictures, and the video test expects "1".
        assertEquals("2", Store.str(post, "dynType"));
        assertEquals("1", Store.str(post, "ifSync"));
        // the upload stored the picture, served back at its path
        Bitmap stored = BitmapFactory.decodeByteArray(get(Store.str(post, "imgUrl")), 0, get(Store.str(post, "imgUrl")).length);
        assertEquals(40, stored.getWidth());
        // The list is looked up again from the fragment now on top, after the form closed.
        RecyclerView list = Session.top(main, PublishListFragment.class).getView().findViewById(R.id.recyclerView);
        Ui.waitFor(() -> "李爷爷学画画".equals(rowText(list, 0, R.id.tv_title)));
        assertEquals("发布长者:李建华", rowText(list, 0, R.id.name));
        // The posts view opened before publishing no longer shows the empty view.
        assertEquals(View.GONE, posts.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void publishAVideoFromTheCamera() throws IOException {
        MainActivity main = Session.login();
        // rl_camera opens the sheet of sources, and item 0 opens the in-app camera.
        openPosts(main).findViewById(R.id.rl_camera).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍摄
        View camera = Session.waitTop(main, PhotoVideoFragment.class).getView();
        assertTrue(Ui.texts(camera).contains("轻触拍照,长按摄像"));
        // A long click on the shutter records a video, and the form then opens with it.
        Ui.find(camera, "拍照").performLongClick();
        View form = Session.waitTop(main, PreparePublishFragment.class).getView();
        // The sync label switches to the video wording once the form has the video, so it is
        // polled.
        Ui.waitFor(() -> "同步视频".equals(text(form, R.id.tv_sync)));
        assertEquals(View.VISIBLE, form.findViewById(R.id.videoPlayer).getVisibility());
        chooseElder(main, form, "张秀兰");
        ((EditText) form.findViewById(R.id.et_content)).setText("张奶奶唱歌");
        publish(main, form);

        // Twelve seeded posts plus this one. The cancel test confirms that 12 remain when nothing
        // is published.
        JsonObject post = newest(13);
        assertEquals("1", Store.str(post, "dynType"));
        assertEquals("张秀兰", Store.str(post, "memberName"));
        // The stored videoUrl serves a non-empty body.
        assertTrue(get(Store.str(post, "videoUrl")).length > 0);
        RecyclerView list = Session.top(main, PublishListFragment.class).getView().findViewById(R.id.recyclerView);
        Ui.waitFor(() -> "张奶奶唱歌".equals(rowText(list, 0, R.id.tv_title)));
        // The new row is a video row, so the player is visible.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.videoplayer).getVisibility());
    }

    @Test
    public void publishNeedsAnElderAndATextAndCancelAsksFirst() throws IOException {
        MainActivity main = Session.login();
        openPosts(main);
        View form = openAlbum(main).getView();
        // With no elder and no text, the elder check fires first. The text check comes only after
        // an elder is set.
        form.findViewById(R.id.publish).performClick();
        assertEquals("请选择老人姓名", Ui.toast());
        chooseElder(main, form, "李建华");
        form.findViewById(R.id.publish).performClick();
        assertEquals("请填写文字描述", Ui.toast());
        // Neither refusal reached the upload step.
        assertFalse(BackendServer.get().log.contains("POST file/uploadFiles"));

        // another picture by the camera: there is no camera app here
        GridView grid = form.findViewById(R.id.gridView);
        // Position 1 is the add cell after the single picture, and clicking it opens the source
        // sheet again.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
        // No camera activity resolves under Robolectric, so the app reports that it could not
        // start the camera.
        Ui.waitFor(() -> "启动相机失败".equals(Ui.toast()));

        form.findViewById(R.id.cancel).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否确定取消发布", text(confirm.getWindow().getDecorView(), R.id.zx_content));
        // Confirming the cancel returns to the list without publishing, which the unchanged row
        // count then shows.
        confirm.findViewById(R.id.zx_right).performClick();
        Session.waitTop(main, PublishListFragment.class);
        assertEquals(12, BackendServer.get().store.table("dynamics").size());
    }

    // ---- helpers ----

    private static View openBoard(MainActivity main) {
        // The shortcut is found by its label on the home screen.
        shortcut(main, "床态查询");
        View board = Session.waitTop(main, BedStateQueryFragment.class).getView();
        // Waits for at least one room row, since the board loads from the server.
        Ui.waitFor(() -> ((RecyclerView) board.findViewById(R.id.recyclerView)).getChildCount() > 0);
        return board;
    }

    private static View openPosts(MainActivity main) {
        shortcut(main, "长者风采");
        View posts = Session.waitTop(main, PublishListFragment.class).getView();
        // Either rows or the empty view ends the wait, so openPosts also serves the tests that
        // start with no posts.
        Ui.waitFor(() -> ((RecyclerView) posts.findViewById(R.id.recyclerView)).getChildCount() > 0
                || posts.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        return posts;
    }

    /** A home shortcut, once the menu permissions it checks have come. */
    private static void shortcut(MainActivity main, String name) {
        Ui.waitFor(() -> App.getInstance().getmPermissionMap() != null);
        Ui.click(main, name);
    }

    /** 从手机相册选择 on the posts screen, the system picker answered with a small picture from the app's cache. */
    private static PreparePublishFragment openAlbum(MainActivity main) throws IOException {
        // The sheet is opened from the posts list on top. Item 1 of the sheet is the album.
        Session.top(main, PublishListFragment.class).getView().findViewById(R.id.rl_camera).performClick();
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(sheet).clickOnItem(1);
        // Robolectric records the started intent instead of launching a picker, and the test
        // checks that it is a GET_CONTENT request.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The picture is a flat-colored 40×30 PNG in the app's cache, so the app can read it
        // through a file Uri.
        File picture = new File(main.getCacheDir(), "album.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3388CC);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is delivered against the same intent, so the activity routes it to the
        // request that is waiting for it.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        PreparePublishFragment prepare = Session.waitTop(main, PreparePublishFragment.class);
        // Two grid children, the picture and the add cell, mean the form has taken the picked
        // picture.
        Ui.waitFor(() -> ((GridView) prepare.getView().findViewById(R.id.gridView)).getChildCount() == 2);
        return prepare;
    }

    private static void chooseElder(MainActivity main, View form, String name) {
        // Opens the elder selector from the form. The name is clicked only after the list has
        // loaded it.
        form.findViewById(R.id.rl_select_older).performClick();
        View select = Session.waitTop(main, OlderSelectFragment.class).getView();
        Ui.waitFor(() -> Ui.find(select, name) != null);
        Ui.click(select, name);
        // The selector closes back to the same form, whose select_older field then shows the
        // chosen name.
        Ui.waitFor(() -> name.equals(text(form, R.id.select_older)));
    }

    private static void publish(MainActivity main, View form) {
        // Waits for the success toast and then for the list to be on top again, so callers can
        // read the reloaded list.
        form.findViewById(R.id.publish).performClick();
        Ui.waitFor(() -> "发布成功".equals(Ui.toast()));
        Session.waitTop(main, PublishListFragment.class);
    }

    /** The post just stored, when there are that many now. */
    private static JsonObject newest(int count) {
        // Relies on the store appending new rows at the end of the table.
        List<JsonObject> rows = BackendServer.get().store.table("dynamics");
        assertEquals(count, rows.size());
        return rows.get(rows.size() - 1);
    }

    /** A stored file, by GET from the server at the path its upload returned. */
    private static byte[] get(String path) throws IOException {
        // baseUrl ends with the API PREFIX. Cutting that many characters leaves the server root,
        // and the stored path is appended to it.
        String base = BackendServer.get().baseUrl();
        try (InputStream in = new URL(base.substring(0, base.length() - BackendServer.PREFIX.length()) + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Waits for the board to show those rooms (the reply comes on another thread), else fails showing what it shows. */
    private static void assertBoard(String expected, View board) {
        // Polls first. On timeout it reads the board once more and compares with assertEquals, so
        // the failure message shows the actual rooms.
        try {
            Ui.waitFor(() -> expected.equals(rooms(board)));
        } catch (AssertionError notShown) {
            assertEquals(expected, rooms(board));
        }
    }

    private static View popup() {
        // Takes the application's latest popup window and waits until its content has been laid
        // out.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Ui.waitFor(() -> content.getHeight() > 0);
        return content;
    }

    /** The board as floors with their rooms, e.g. "1[101 102] 2[201(包房)]", or the empty view's text. */
    private static String rooms(View board) {
        // When the empty view is visible, its message stands for the whole board, e.g. "暂无数据".
        if (board.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE) {
            return text(board, R.id.error_tips);
        }
        StringBuilder sb = new StringBuilder();
        RecyclerView list = board.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row has either a floor header or a room name. Rows with neither are skipped.
            TextView floor = list.getChildAt(i).findViewById(R.id.floorName);
            TextView room = list.getChildAt(i).findViewById(R.id.roomName);
            if (floor != null) {
                // A floor closes the previous bracket with "] " unless it is the first, then opens
                // its own. Floors "1" and "2" with rooms 101, 102 and 201 give "1[101 102] 2[201".
                sb.append(sb.length() == 0 ? "" : "] ").append(floor.getText()).append('[');
            } else if (room != null) {
                // A room right after "[" gets no space, and later rooms are separated by one
                // space.
                sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : " ").append(room.getText());
            }
        }
        // The last floor's bracket is closed here. A list with no rows and no empty view gives "".
        return sb.length() == 0 ? "" : sb + "]";
    }

    private static String rowText(RecyclerView list, int row, int id) {
        View child = list.getChildAt(row);
        // Returns null while the row is not laid out or lacks that view, so waitFor lambdas can
        // poll it without throwing.
        return child == null || child.findViewById(id) == null ? null : ((TextView) child.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        // Casts directly, so a missing id throws rather than returning null.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

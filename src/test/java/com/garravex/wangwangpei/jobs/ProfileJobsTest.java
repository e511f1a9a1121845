/*
 * Drives the app's screens under Robolectric against a backend reached through the Backend helper,
 * checking both what the screens show and what the server stores. Each test seeds users and their
 * data with Backend.user and Backend.post, logs in, builds a screen, taps its views, waits with
 * Backend.await for loading that happens off the test thread, then reads the result back from the
 * views or from further Backend.post calls. A tap that opens another screen only records an
 * intent, which nextStarted takes and checks. The test then builds that screen from the intent
 * itself and hands any result back with receiveResult. The private helpers at the end find views,
 * fake drags and popup taps, write pictures and upload files to the backend over multipart HTTP.
 */
package com.garravex.wangwangpei.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.garravex.wangwangpei.Backend;
import com.garravex.wangwangpei.PeiService;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.AuthActivity;
import com.garravex.wangwangpei.activities.BigPicViewpagerActivity;
import com.garravex.wangwangpei.activities.ChatActivity;
import com.garravex.wangwangpei.activities.InfoGallery;
import com.garravex.wangwangpei.activities.JubaoActivity;
import com.garravex.wangwangpei.activities.LoginActivity;
import com.garravex.wangwangpei.activities.MainActivity;
import com.garravex.wangwangpei.activities.MessageActivity5;
import com.garravex.wangwangpei.activities.PickUpChepaiActivity;
import com.garravex.wangwangpei.activities.RankingActivity;
import com.garravex.wangwangpei.activities.SettingActivity;
import com.garravex.wangwangpei.activities.UploadSuceessActivity;
import com.garravex.wangwangpei.activities.UserDetail5Activity;
import com.garravex.wangwangpei.activities.UserZiliaoEditActivity;
import com.garravex.wangwangpei.activities.UserZiliaoEditChildActivity;
import com.garravex.wangwangpei.activities.UserZiliaoEditTextActivity;
import com.garravex.wangwangpei.activities.VideoCertActivity;
import com.garravex.wangwangpei.activities.VideoRecordActivity;
import com.garravex.wangwangpei.activities.VipActivity;
import com.garravex.wangwangpei.activities.VisitListActivity;
import com.garravex.wangwangpei.domain.Attach;
import com.garravex.wangwangpei.domain.User;
import com.garravex.wangwangpei.domain.UserInfo;
import com.garravex.wangwangpei.domain.VisitList;
import com.garravex.wangwangpei.fragments.SingleListFragment;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.photoselector.domain.MediaModel;
import com.garravex.wangwangpei.photoselector.ui.PhotoSelectorActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/** People, profiles, photos, certifications, the Me tab, messages and visitors. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileJobsTest {

    /** Where the location stand-in puts the device (settings.xml), so seeded neighbours list first. */
    private static final String LNG = "121.473701", LAT = "31.230416";

    // ---------------------------------------------------------------- singles, tab 0

    @Test
    public void singlesTabListsNeighboursRefreshesAndOpensAProfile() {
        // In this file the pair (0, 1) is given to the side the test names treat as a man with
        // VIP, and (1, 0) to a woman without it, as the grid/list and VIP assertions below depend
        // on.
        String me = Backend.phone();
        Backend.user(me, "pw", 0, 1);
        // Backend.user returns the created user as JSON; its uid is what the adapter items carry,
        // so position() can match on it, and it is placed at the class's coordinates.
        int first = Backend.user(Backend.phone(), "pw", 1, 0, "username", "近邻甲", "lng", LNG, "lat", LAT).get("uid").getAsInt();
        Backend.login(me, "pw");
        MainActivity main = Backend.mainScreen().get();
        SingleListFragment singles = singleList(main);
        // The fragment holds two pull-to-refresh views, the grid and the list with id
        // gridview_singlelist; which one is shown depends on the logged-in side, as the two
        // assertions below check.
        PullToRefreshBase<?> grid = (PullToRefreshBase<?>) singles.getView().findViewById(R.id.grid_singlelist);
        final AdapterView<?> cells = (AdapterView<?>) grid.getRefreshableView();
        // The list loads asynchronously, so await polls until the seeded neighbour is in the
        // adapter; position returns -1 until then.
        Backend.await(() -> position(cells, first) >= 0);
        assertTrue("a man sees the women as a grid", cells.isShown());
        assertFalse(singles.getView().findViewById(R.id.gridview_singlelist).isShown());

        // The second neighbour is created after the first load, so waiting for it checks that the
        // pull below reloads the list from the server.
        int second = Backend.user(Backend.phone(), "pw", 1, 0, "username", "近邻乙", "lng", LNG, "lat", LAT).get("uid").getAsInt();
        pull(grid, true);
        Backend.await(() -> position(cells, second) >= 0);

        // performItemClick takes the adapter position; the position found for the uid is passed
        // both as position and as id.
        int at = position(cells, second);
        cells.performItemClick(null, at, at);
        // The tapped user's uid goes to the profile screen as the "uid" extra; the default of -1
        // makes a missing extra fail the comparison.
        assertEquals(second, nextStarted(main, UserDetail5Activity.class).getIntExtra("uid", -1));
    }

    @Test
    public void aWomanWithoutVipIsOfferedVipAndALoggedOutUserIsSentToLogin() {
        String me = Backend.phone();
        Backend.user(me, "pw", 1, 0);
        int him = Backend.user(Backend.phone(), "pw", 0, 0, "lng", LNG, "lat", LAT).get("uid").getAsInt();
        Backend.login(me, "pw");
        MainActivity main = Backend.mainScreen().get();
        SingleListFragment singles = singleList(main);
        // For this side the users are in the view with id gridview_singlelist, and the grid stays
        // hidden.
        final AdapterView<?> rows = (AdapterView<?>) ((PullToRefreshBase<?>) singles.getView().findViewById(R.id.gridview_singlelist)).getRefreshableView();
        Backend.await(() -> position(rows, him) >= 0);
        assertTrue("a woman sees the men as a list", rows.isShown());
        assertFalse(singles.getView().findViewById(R.id.grid_singlelist).isShown());

        int at = position(rows, him);
        rows.performItemClick(null, at, at);
        // The tap starts no screen, so the shadow has no intent; a dialog offering VIP is shown
        // instead.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("成为VIP可以查看更多内容，还可解锁神秘土豪", ((TextView) offer.findViewById(R.id.tv_dialog_msg)).getText().toString());
        // The dialog's right button leads to VipActivity, which nextStarted checks by class name.
        offer.findViewById(R.id.tv_dialog_buttom_right).performClick();
        nextStarted(main, VipActivity.class);

        // logged out (a visitor, gender 0): a tap asks for the login
        UserInfoManager.deleteLogInfo(main);
        // The list is not reloaded: the same row at the same position now asks for the login
        // because the stored login info is gone.
        rows.performItemClick(null, at, at);
        nextStarted(main, LoginActivity.class);
    }

    // ---------------------------------------------------------------- a profile

    @Test
    public void aProfileShowsWhatIsStoredAndAsksForPhotosAndReports() throws Exception {
        String me = Backend.phone();
        Backend.user(me, "pw", 0, 1);
        String herPhone = Backend.phone();
        JsonObject her = Backend.user(herPhone, "pw", 1, 0, "username", "小美", "lng", LNG, "lat", LAT);
        int uid = her.get("uid").getAsInt();
        String token = her.get("access_token").getAsString();
        // upload() returns an attachment id (aid) for each file; addPhoto takes the ids as one
        // comma-joined string.
        Backend.post("addPhoto", "access_token", token, "aids", upload(uid, png(), "a.png") + "," + upload(uid, png(), "b.png"));
        // The ids 101 and 301 of type 0 show on her page as the tags "篮球" and "喜剧", checked in
        // that order below.
        Backend.post("postSetSpeciality", "access_token", token, "type", 0, "ids", "101,301");
        Backend.post("postAuthUpload", "access_token", token, "aid", upload(uid, png(), "id.png"), "type", 1);
        // seed/approve passes her type-1 verification, which the page shows as "身份已认证".
        Backend.post("seed/approve", "uid", uid, "type", 1);
        Backend.login(me, "pw");

        // The profile is built straight from an intent with her uid, as the singles list would
        // start it.
        UserDetail5Activity page = Robolectric.buildActivity(UserDetail5Activity.class,
                new Intent().putExtra("uid", uid)).setup().get();
        TextView name = (TextView) page.findViewById(R.id.tv_title_user_center);
        Backend.await(() -> "小美".equals(name.getText().toString()));
        assertTrue(name.isShown());
        AdapterView<?> photos = (AdapterView<?>) page.findViewById(R.id.grid_user_photos);
        // Two uploaded photos plus one last tile for asking her for more photos make 3 items.
        assertEquals("two photos and the ask-for-photos tile", 3, photos.getAdapter().getCount());
        assertEquals("篮球", tagText(page, R.id.tag_user_goodat, 0));
        assertEquals("喜剧", tagText(page, R.id.tag_user_goodat, 1));
        assertEquals("身份已认证", ((TextView) page.findViewById(R.id.tv_user_cert_id)).getText().toString());

        // Position 0 is a photo, so the viewer starts and gets the photos as the "attach" extra.
        photos.performItemClick(null, 0, 0);
        assertNotNull(nextStarted(page, BigPicViewpagerActivity.class).getSerializableExtra("attach"));

        // Position 2 is the ask-for-photos tile; tapping it sends her a notice, checked both by
        // the toast and by her server-side messages.
        photos.performItemClick(null, 2, 2);
        Backend.await(() -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(messagesOf(token).contains("邀请你完善资料"));

        // The title's right button opens a dialog whose report row starts JubaoActivity with type
        // 2 and her uid as target_id.
        page.findViewById(R.id.btn_title_user_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_report).performClick();
        Intent report = nextStarted(page, JubaoActivity.class);
        assertEquals(2, report.getIntExtra("type", 0));
        assertEquals(uid, report.getIntExtra("target_id", 0));
    }

    @Test
    public void herLastOfEightPhotosOpensInTheViewer() throws Exception {
        // With eight photos the grid holds 8 items, with no ask-for-photos tile after them, as the
        // awaited count shows.
        String me = Backend.phone();
        Backend.user(me, "pw", 0, 1);
        JsonObject her = Backend.user(Backend.phone(), "pw", 1, 0, "username", "小美");
        int uid = her.get("uid").getAsInt();
        StringBuilder aids = new StringBuilder();
        // Builds "aid0,aid1,...,aid7": a comma goes before each id except the first.
        for (int i = 0; i < 8; i++) aids.append(i == 0 ? "" : ",").append(upload(uid, png(), "p" + i + ".png"));
        Backend.post("addPhoto", "access_token", her.get("access_token").getAsString(), "aids", aids.toString());
        Backend.login(me, "pw");

        UserDetail5Activity page = Robolectric.buildActivity(UserDetail5Activity.class,
                new Intent().putExtra("uid", uid)).setup().get();
        AdapterView<?> photos = (AdapterView<?>) page.findViewById(R.id.grid_user_photos);
        // The adapter is checked for null first, since it may not be set before the profile has
        // loaded.
        Backend.await(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 8);
        photos.performItemClick(null, 7, 7);
        Intent viewer = nextStarted(page, BigPicViewpagerActivity.class);
        // The viewer opens at the tapped index 7 and its Attach carries all 8 images, so it can
        // page back through them.
        assertEquals(7, viewer.getIntExtra("selected", -1));
        assertEquals(8, ((Attach) viewer.getSerializableExtra("attach")).getImages().size());
    }

    @Test
    public void aDeletedUserShowsItsMessage() {
        String me = Backend.phone();
        Backend.user(me, "pw", 0, 1);
        // The extra pair "deleted", 1 makes the server hold this user as deleted.
        int gone = Backend.user(Backend.phone(), "pw", 1, 0, "deleted", 1).get("uid").getAsInt();
        Backend.login(me, "pw");
        UserDetail5Activity page = Robolectric.buildActivity(UserDetail5Activity.class,
                new Intent().putExtra("uid", gone)).setup().get();
        // The error view is looked up on each poll, because it is only found once the page has
        // handled the failed load.
        Backend.await(() -> page.findViewById(R.id.tv_neterror_sub) != null);
        assertEquals("该用户已被删除!", ((TextView) page.findViewById(R.id.tv_neterror_sub)).getText().toString());
        assertTrue(page.findViewById(R.id.tv_neterror_sub).isShown());
        // The toast text differs from the label: the label ends with "!" and the toast does not.
        assertEquals("该用户已被删除", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- edit my profile

    @Test
    public void myEditedProfileIsStoredAndShowsOnMyPage() {
        String me = Backend.phone();
        // Backend.login returns the logged-in user; its access token's sid is used later to read
        // my profile back from the server.
        int uid = Backend.user(me, "pw", 0, 1).get("uid").getAsInt();
        String token = Backend.login(me, "pw").getAccess_token().getSid();
        UserDetail5Activity mine = Robolectric.buildActivity(UserDetail5Activity.class, new Intent().putExtra("uid", uid)).setup().get();
        TextView edit = (TextView) mine.findViewById(R.id.tv_user_edit);
        // The edit button shows on my own page once it has loaded; the wait ends then.
        Backend.await(edit::isShown);
        assertEquals("编辑资料", edit.getText().toString());
        edit.performClick();
        // The editor is built from the intent the edit tap started, so any extras the page passes
        // reach it.
        UserZiliaoEditActivity editor = Robolectric.buildActivity(UserZiliaoEditActivity.class, nextStarted(mine, UserZiliaoEditActivity.class)).setup().get();
        TextView name = (TextView) editor.findViewById(R.id.tv_info_name);
        // A new user's name starts with "用户" here, so waiting for it shows the editor has loaded
        // my current profile before anything is typed.
        Backend.await(() -> name.getText().toString().startsWith("用户"));

        // Each editText call opens the text editor screen for one row, saves it and hands its
        // result back to this editor.
        editText(editor, R.id.tv_info_name, "阿旺");
        editText(editor, R.id.tv_info_signature, "周末一起看电影");
        editText(editor, R.id.tv_info_wechat, "wx_awang");
        editor.findViewById(R.id.tv_info_living).performClick(); // the city wheel starts on 广州市
        // Confirming the wheel without turning it keeps its starting city, which the server later
        // stores as "广州市".
        ShadowDialog.getLatestDialog().findViewById(R.id.quan_wheel_done).performClick();
        ViewGroup haves = (ViewGroup) editor.findViewById(R.id.tag_info_haves);
        // The last child of the tag cloud opens the tag picker; the picker's answer has to be
        // passed back to the editor by hand.
        haves.getChildAt(haves.getChildCount() - 1).performClick();
        Intent pick = nextStarted(editor, UserZiliaoEditChildActivity.class);
        UserZiliaoEditChildActivity tags = Robolectric.buildActivity(UserZiliaoEditChildActivity.class, pick).setup().get();
        ViewGroup all = (ViewGroup) tags.findViewById(R.id.tag_ziliao_child);
        Backend.await(() -> all.getChildCount() > 0);
        // Picks the first tag, which the editor then shows as "篮球" in the first slot of the cloud.
        all.getChildAt(0).performClick();
        tags.findViewById(R.id.btn_title_right).performClick();
        Backend.await(tags::isFinishing);
        // Robolectric does not route results between activities built this way, so the picker's
        // result intent is given to the editor with receiveResult.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
        assertEquals("篮球", ((TextView) haves.getChildAt(0)).getText().toString());
        editor.onBackPressed(); // saves, then closes
        Backend.await(editor::isFinishing);

        // getMe returns my stored userinfo; these fields show the edits reached the server and not
        // just the screen.
        JsonObject info = Backend.post("getMe", "access_token", token).getAsJsonObject("data").getAsJsonObject("userinfo");
        assertEquals("阿旺", info.get("username").getAsString());
        assertEquals("周末一起看电影", info.get("text_signature").getAsString());
        assertEquals("wx_awang", info.get("wechat").getAsString());
        assertEquals("广州市", info.get("city_text").getAsString());

        // A fresh profile page reads everything back; the city shows with its province as
        // "广东省广州市", while the server stores "广州市".
        UserDetail5Activity page = Robolectric.buildActivity(UserDetail5Activity.class, new Intent().putExtra("uid", uid)).setup().get();
        TextView title = (TextView) page.findViewById(R.id.tv_title_user_center);
        Backend.await(() -> "阿旺".equals(title.getText().toString()));
        assertEquals("周末一起看电影", ((TextView) page.findViewById(R.id.tv_user_head_extras)).getText().toString());
        assertEquals("wx_awang", ((TextView) page.findViewById(R.id.tv_user_wechat)).getText().toString());
        assertEquals("广东省广州市", ((TextView) page.findViewById(R.id.tv_user_live)).getText().toString());
        assertEquals("篮球", tagText(page, R.id.tag_user_goodat, 0));
    }

    @Test
    public void aNameCannotBeLeftEmpty() {
        String me = Backend.phone();
        Backend.user(me, "pw", 1, 0);
        Backend.login(me, "pw");
        // The text screen opens with the old name in the "text" extra; entering only spaces is
        // what is being rejected.
        UserZiliaoEditTextActivity text = Robolectric.buildActivity(UserZiliaoEditTextActivity.class,
                new Intent().putExtra("text", "旧名")).setup().get();
        ((EditText) text.findViewById(R.id.edt_ziliao_text)).setText("  ");
        text.findViewById(R.id.btn_title_right).performClick();
        // Saving fails with this toast and the screen stays open, so no result is handed back.
        assertEquals("昵称只能1-16个字组成", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());
    }

    // ---------------------------------------------------------------- my photo album

    @Test
    public void anAddedPhotoIsStoredAndShowsAndADeletedOneGoes() throws Exception {
        String me = Backend.phone();
        // My own uid opens my own page, where the last photo tile adds a photo.
        int uid = Backend.user(me, "pw", 1, 0).get("uid").getAsInt();
        String token = Backend.login(me, "pw").getAccess_token().getSid();
        // Reading pictures from the device needs the storage permission, which is granted on the
        // shadow application before the gallery opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        UserDetail5Activity mine = Robolectric.buildActivity(UserDetail5Activity.class, new Intent().putExtra("uid", uid)).setup().get();
        AdapterView<?> tiles = (AdapterView<?>) mine.findViewById(R.id.grid_user_photos);
        Backend.await(() -> tiles.getAdapter() != null);
        // plus is the last adapter position, the tile that opens the gallery.
        int plus = tiles.getAdapter().getCount() - 1;
        tiles.performItemClick(null, plus, plus);
        InfoGallery gallery = Robolectric.buildActivity(InfoGallery.class, nextStarted(mine, InfoGallery.class)).setup().get();
        AdapterView<?> album = album(gallery);
        // The last album cell opens PhotoSelectorActivity, the photo chooser.
        album.performItemClick(null, album.getAdapter().getCount() - 1, 0);
        Intent chooser = nextStarted(gallery, PhotoSelectorActivity.class);

        // the chooser hands back a picture from the device
        File picked = new File(gallery.getCacheDir(), "picked.png");
        // A real PNG is written so the upload has picture bytes to send.
        Files.write(picked.toPath(), png());
        ArrayList<MediaModel> photos = new ArrayList<>();
        photos.add(new MediaModel(picked.getAbsolutePath()));
        Bundle chosen = new Bundle();
        // The chooser's result carries the picked MediaModel list as a Serializable under
        // "photos".
        chosen.putSerializable("photos", photos);
        shadowOf(gallery).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtras(chosen));
        // The gallery passes the upload to PeiService; the started service intent is only
        // recorded, so the test builds and starts the service itself below.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PeiService.class.getName(), upload.getComponent().getClassName());
        // create and startCommand run the service with flags 0 and startId 1, which sends the
        // picked file.
        Robolectric.buildService(PeiService.class, upload).create().startCommand(0, 1);
        // Waits until the server holds exactly one photo and the album shows an item with that
        // photo's id.
        Backend.await(() -> photoIds(token).size() == 1 && shows(album, photoIds(token).get(0)));

        album.performItemClick(null, 0, 0);
        Intent view = nextStarted(gallery, BigPicViewpagerActivity.class);
        BigPicViewpagerActivity big = Robolectric.buildActivity(BigPicViewpagerActivity.class, view).setup().get();
        // The viewer's title-right icon deletes the shown photo; the toast, the empty server list
        // and the finishing viewer all follow.
        big.findViewById(R.id.iv_title_right).performClick();
        Backend.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(photoIds(token).isEmpty());
        assertTrue(big.isFinishing());
        // Handing the viewer's result to the gallery makes it drop the photo from the album,
        // leaving only the add tile.
        shadowOf(gallery).receiveResult(view, Activity.RESULT_OK, shadowOf(big).getResultIntent());
        assertEquals("only the add tile is left", 1, album.getAdapter().getCount());
    }

    // ---------------------------------------------------------------- avatar verification

    @Test
    public void anAvatarSentForVerificationIsRecordedAndIfShowFollowsTheReview() throws Exception {
        String me = Backend.phone();
        int uid = Backend.user(me, "pw", 1, 0).get("uid").getAsInt();
        String token = Backend.login(me, "pw").getAccess_token().getSid();
        UserDetail5Activity mine = Robolectric.buildActivity(UserDetail5Activity.class, new Intent().putExtra("uid", uid)).setup().get();
        TextView edit = (TextView) mine.findViewById(R.id.tv_user_edit);
        Backend.await(edit::isShown);
        // Tapping my avatar opens RankingActivity, where the avatar is sent for verification.
        mine.findViewById(R.id.iv_user_head_avatar).performClick();
        RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class, nextStarted(mine, RankingActivity.class)).setup().get();
        TextView status = (TextView) ranking.findViewById(R.id.tv_ranking_status);
        // The status reads "未认证" for a user who has not sent an avatar yet.
        Backend.await(() -> "未认证".equals(status.getText().toString()));

        // The head image opens a popup; its second row picks from the system gallery with
        // ACTION_PICK.
        ranking.findViewById(R.id.iv_ranking_head).performClick();
        popupItem(R.id.tv_pop_item2); // 相册
        Intent gallery = shadowOf(ranking).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The picture comes back as a file Uri, which enables the submit button.
        shadowOf(ranking).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pictureFile(ranking))));
        assertTrue(ranking.findViewById(R.id.btn_ranking).isEnabled());
        ranking.findViewById(R.id.btn_ranking).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_buttom_left).performClick(); // 提交
        // A dialog with a close button appears once the upload has gone through.
        Backend.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ibColse) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ibColse).performClick();
        Backend.await(() -> "认证中".equals(status.getText().toString()));
        // type 0 is the avatar verification: it is stored as pending (status 0), and the locally
        // stored if_show stays 0 until it passes.
        JsonObject auth = Backend.post("getAuthInfo", "access_token", token, "type", 0).getAsJsonObject("data");
        assertEquals(0, auth.get("status").getAsInt());
        assertEquals(0, UserInfoManager.getUserInfo(ranking).getIf_show());

        // Approving on the server and opening a fresh ranking screen shows "已认证" and sets the
        // locally stored if_show to 1.
        Backend.post("seed/approve", "uid", uid, "type", 0);
        RankingActivity again = Robolectric.buildActivity(RankingActivity.class).setup().get();
        TextView passed = (TextView) again.findViewById(R.id.tv_ranking_status);
        Backend.await(() -> "已认证".equals(passed.getText().toString()));
        assertEquals(1, UserInfoManager.getUserInfo(again).getIf_show());
    }

    @Test
    public void submittingWithoutAPictureAsksForOne() {
        String me = Backend.phone();
        Backend.user(me, "pw", 1, 0);
        Backend.login(me, "pw");
        // With no picture picked, submitting only shows a toast asking for one.
        RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class).setup().get();
        TextView status = (TextView) ranking.findViewById(R.id.tv_ranking_status);
        Backend.await(() -> "未认证".equals(status.getText().toString()));
        ranking.findViewById(R.id.btn_ranking).performClick();
        assertEquals("请选择要上传的头像", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- ID / job / car verification

    @Test
    public void aCarVerificationFromTheMeTabIsStoredAndItsStatusShowsOnMe() throws Exception {
        String me = Backend.phone();
        int uid = Backend.user(me, "pw", 0, 1).get("uid").getAsInt();
        String token = Backend.login(me, "pw").getAccess_token().getSid();
        // The controller is kept so the main screen can be paused and resumed later, which makes
        // the Me tab read the statuses again.
        ActivityController<MainActivity> mainCtl = Backend.mainScreen();
        MainActivity main = mainCtl.get();
        // item_05 is the Me tab in the bottom bar.
        main.findViewById(R.id.item_05).performClick();
        TextView car = (TextView) main.findViewById(R.id.tv_user_car);
        Backend.await(() -> "车辆未认证".equals(car.getText().toString()));
        car.performClick();
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, nextStarted(main, AuthActivity.class)).setup().get();
        TextView status = (TextView) auth.findViewById(R.id.tv_auth_status);
        Backend.await(() -> "未认证".equals(status.getText().toString()));
        // a picture alone is not sent: no brand is chosen yet
        choosePicture(auth, R.id.iv_auth, R.id.tv_pop_item1);
        auth.findViewById(R.id.btn_auth).performClick();
        assertEquals("请上传图片并选择车辆品牌~", ShadowToast.getTextOfLatestToast());

        // tv_xiugai opens the brand list here; in the job verification the same view opens a wheel
        // instead.
        auth.findViewById(R.id.tv_xiugai).performClick();
        Intent pick = nextStarted(auth, PickUpChepaiActivity.class);
        PickUpChepaiActivity brands = Robolectric.buildActivity(PickUpChepaiActivity.class, pick).setup().get();
        AdapterView<?> list = (AdapterView<?>) brands.findViewById(R.id.lv_chepai);
        Backend.await(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(null, 1, 1); // 宝马
        // The brand list's result reaches the auth screen through receiveResult, as with the other
        // built screens.
        shadowOf(auth).receiveResult(pick, Activity.RESULT_OK, shadowOf(brands).getResultIntent());
        auth.findViewById(R.id.btn_auth).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ibColse) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ibColse).performClick();
        Backend.await(auth::isFinishing);
        // type 3 reads the car verification: pending (status 0), with type_id 2 for the brand at
        // position 1 and a non-empty name.
        JsonObject stored = Backend.post("getAuthInfo", "access_token", token, "type", 3).getAsJsonObject("data");
        assertEquals(0, stored.get("status").getAsInt());
        assertEquals(2, stored.get("type_id").getAsInt());
        assertFalse(stored.get("name").getAsString().isEmpty());

        Backend.post("seed/approve", "uid", uid, "type", 3);
        // Pausing and resuming the main screen makes the Me tab ask for the status again and show
        // "车辆已认证".
        mainCtl.pause().resume();
        Backend.await(() -> "车辆已认证".equals(car.getText().toString()));
    }

    @Test
    public void aJobVerificationNeedsAJobFromTheWheel() throws Exception {
        String me = Backend.phone();
        Backend.user(me, "pw", 1, 0);
        String token = Backend.login(me, "pw").getAccess_token().getSid();
        // The "type" extra 2 opens the job verification on the same AuthActivity.
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, new Intent().putExtra("type", 2)).setup().get();
        TextView status = (TextView) auth.findViewById(R.id.tv_auth_status);
        Backend.await(() -> "未认证".equals(status.getText().toString()));
        choosePicture(auth, R.id.iv_auth, R.id.tv_pop_item1);
        auth.findViewById(R.id.btn_auth).performClick();
        assertEquals("请上传图片并选择职业~", ShadowToast.getTextOfLatestToast());

        auth.findViewById(R.id.tv_xiugai).performClick();
        // Confirming the wheel without turning it picks its first job, "IT/互联网".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        assertEquals("IT/互联网", ((TextView) auth.findViewById(R.id.tv_zhiye)).getText().toString());
        auth.findViewById(R.id.btn_auth).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ibColse) != null);
        // The job text is stored as type_text of the type-2 record.
        JsonObject stored = Backend.post("getAuthInfo", "access_token", token, "type", 2).getAsJsonObject("data");
        assertEquals(0, stored.get("status").getAsInt());
        assertEquals("IT/互联网", stored.get("type_text").getAsString());
    }

    @Test
    public void aPassedIdVerificationIsNotSentAgain() throws Exception {
        String me = Backend.phone();
        // The ID verification (type 1) is uploaded and approved before the login; AuthActivity
        // with no extra shows it as "已认证".
        JsonObject u = Backend.user(me, "pw", 0, 0);
        int uid = u.get("uid").getAsInt();
        Backend.post("postAuthUpload", "access_token", u.get("access_token").getAsString(), "aid", upload(uid, png(), "id.png"), "type", 1);
        Backend.post("seed/approve", "uid", uid, "type", 1);
        Backend.login(me, "pw");
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        TextView status = (TextView) auth.findViewById(R.id.tv_auth_status);
        Backend.await(() -> "已认证".equals(status.getText().toString()));
        choosePicture(auth, R.id.iv_auth, R.id.tv_pop_item1);
        auth.findViewById(R.id.btn_auth).performClick();
        // A passed verification is refused with a toast, and the screen stays open.
        Backend.await(() -> "已认证，无需重复提交".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(auth.isFinishing());
    }

    // ---------------------------------------------------------------- video verification

    @Test
    public void aRecordedVideoIsUploadedAndRecorded() throws Exception {
        String me = Backend.phone();
        Backend.user(me, "pw", 1, 0);
        String token = Backend.login(me, "pw").getAccess_token().getSid();
        MainActivity main = Backend.mainScreen().get();
        main.findViewById(R.id.item_05).performClick();
        TextView video = (TextView) main.findViewById(R.id.tv_user_video);
        Backend.await(() -> "视频未认证".equals(video.getText().toString()));
        video.performClick();
        VideoCertActivity cert = Robolectric.buildActivity(VideoCertActivity.class, nextStarted(main, VideoCertActivity.class)).setup().get();
        // isLoading turns false once the screen's own request has ended; tapping earlier could act
        // on state not yet loaded.
        Backend.await(() -> !cert.isLoading());
        cert.findViewById(R.id.iv_cert_video).performClick();
        // Tapping the video icon finishes this screen and starts the recorder.
        assertTrue(cert.isFinishing());
        VideoRecordActivity record = Robolectric.buildActivity(VideoRecordActivity.class, nextStarted(cert, VideoRecordActivity.class)).setup().get();
        SurfaceView surface = (SurfaceView) record.findViewById(R.id.s_v);
        // The test calls surfaceCreated on each callback registered on the fake holder, so the
        // recorder sees its surface as ready.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        TextView button = (TextView) record.findViewById(R.id.tv_record);
        button.performClick(); // start; the app times the clip by the wall clock
        // Eleven rounds of a 500 ms real sleep plus 500 ms of main-looper time: about 5.5 s of
        // wall clock, so the button's seconds text is checked loosely as 5 to 9.
        for (int i = 0; i < 11; i++) {
            Thread.sleep(500);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
        assertTrue(button.getText().toString().matches("[5-9]S"));
        // what the camera recorded
        File clip = new File(Environment.getExternalStorageDirectory(), "video_tao.mp4");
        byte[] recorded = "six seconds of me".getBytes("UTF-8");
        Files.write(clip.toPath(), recorded);
        // The retriever shadow reports a duration of 6200 ms for the clip; the server later stores
        // 6 as the clip's seconds.
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "6200");
        // and its middle frame, which becomes the thumbnail
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
        // 3,100,000 µs is half of the 6,200 ms duration above; a 64x64 bitmap is registered for
        // that time.
        ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), 3100000, android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888));
        button.performClick(); // stop
        // After stopping, the same button reads "上传"; this one view starts, stops and uploads.
        assertEquals("上传", button.getText().toString());
        record.findViewById(R.id.btn_play).performClick(); // the player opens the clip's file
        // The play button starts a viewer whose data is the clip's file Uri.
        assertEquals(Uri.fromFile(clip), shadowOf(record).getNextStartedActivity().getData());
        button.performClick(); // upload
        // The recorder finishes once the upload succeeds and starts UploadSuceessActivity, whose
        // close button finishes it.
        Backend.await(record::isFinishing);
        UploadSuceessActivity done = Robolectric.buildActivity(UploadSuceessActivity.class, nextStarted(record, UploadSuceessActivity.class)).setup().get();
        done.findViewById(R.id.ibColse).performClick();
        assertTrue(done.isFinishing());

        // type 4 is the video verification: pending, 6 seconds, a non-empty other_name, and name
        // is a URL whose body is the recorded bytes.
        JsonObject stored = Backend.post("getAuthInfo", "access_token", token, "type", 4).getAsJsonObject("data");
        assertEquals(0, stored.get("status").getAsInt());
        assertEquals(6, stored.get("second").getAsInt());
        assertFalse(stored.get("other_name").getAsString().isEmpty());
        assertEquals("six seconds of me", fetch(stored.get("name").getAsString()));
    }

    // ---------------------------------------------------------------- the Me tab

    @Test
    public void theMeTabShowsMyNameVipFundAndCertificationsAndOpensMyPage() {
        String me = Backend.phone();
        // earnest 300 shows on the Me tab as "￥300.00" for this (0, 1) user.
        int uid = Backend.user(me, "pw", 0, 1, "username", "阿汪", "earnest", 300).get("uid").getAsInt();
        Backend.login(me, "pw");
        MainActivity main = Backend.mainScreen().get();
        main.findViewById(R.id.item_05).performClick();
        TextView name = (TextView) main.findViewById(R.id.tv_user_name);
        TextView vip = (TextView) main.findViewById(R.id.tvr_item_right_vip_3);
        Backend.await(() -> vip.getText().toString().startsWith("会员剩余"));
        assertEquals("阿汪", name.getText().toString());
        // The remaining days may read 364 or 365, so the check holds however the current day is
        // counted.
        assertTrue(vip.getText().toString().matches("会员剩余36[45]天"));
        assertTrue(main.findViewById(R.id.iv_user_head_avatar_vip).isShown());
        assertEquals("￥300.00", ((TextView) main.findViewById(R.id.tvr_item_right_jijin_3)).getText().toString());
        assertEquals("视频未认证", ((TextView) main.findViewById(R.id.tv_user_video)).getText().toString());
        assertEquals("身份未认证", ((TextView) main.findViewById(R.id.tv_user_id)).getText().toString());
        assertEquals("车辆未认证", ((TextView) main.findViewById(R.id.tv_user_car)).getText().toString());
        // The job row stays hidden for this user.
        assertFalse(main.findViewById(R.id.tv_user_jod).isShown());

        main.findViewById(R.id.iv_user_head_avatar).performClick();
        assertEquals(uid, nextStarted(main, UserDetail5Activity.class).getIntExtra("uid", -1));

        // a woman's 奖金 is what her paid dates brought her
        String him = Backend.user(Backend.phone(), "pw", 0, 1, "earnest", 1000).get("access_token").getAsString();
        String she = Backend.phone();
        String her = Backend.user(she, "pw", 1, 1).get("access_token").getAsString();
        // getTRYPublic answers with the new date ids in data; the first one is the tid she joins.
        String tid = Backend.post("getTRYPublic", "access_token", him, "type_id", 1, "content", "吃饭", "date", "2030-01-01")
                .getAsJsonArray("data").get(0).getAsString();
        // postAddRoll returns the te_id that both of his handle calls use.
        int teId = Backend.post("postAddRoll", "access_token", her, "tid", tid).getAsJsonObject("data").get("te_id").getAsInt();
        Backend.post("postTrystHandle", "access_token", him, "te_id", teId, "type", 2);
        Backend.post("postTrystHandle", "access_token", him, "te_id", teId, "type", 4);
        Backend.login(she, "pw");
        MainActivity hers = Backend.mainScreen().get();
        hers.findViewById(R.id.item_05).performClick();
        TextView bonus = (TextView) hers.findViewById(R.id.tvr_item_right_jijin_3);
        // After the two handles her Me tab shows "￥500.00", under the label "我的奖金".
        Backend.await(() -> "￥500.00".equals(bonus.getText().toString()));
        assertEquals("我的奖金", ((TextView) hers.findViewById(R.id.tv_user_item_jijin)).getText().toString());
    }

    @Test
    public void loggedOutTheMeTabShowsTheLoginViewAndItsRowsAskForTheLogin() {
        // No login here, so the main screen comes up logged out.
        MainActivity main = Backend.mainScreen().get();
        main.findViewById(R.id.item_05).performClick();
        // settle lets the Me tab finish its pending work before the views are checked.
        Backend.settle();
        assertTrue(main.findViewById(R.id.tv_user_head_avatar).isShown());
        assertFalse(main.findViewById(R.id.iv_user_head_avatar).isShown());
        assertFalse(main.findViewById(R.id.tv_user_video).isShown());
        assertFalse(main.findViewById(R.id.tv_user_id).isShown());
        assertEquals("", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
        // The messages row needs the login, while the settings row opens SettingActivity even
        // logged out.
        main.findViewById(R.id.layout_user_item_mess).performClick();
        nextStarted(main, LoginActivity.class);
        main.findViewById(R.id.layout_user_item_shezhi).performClick();
        nextStarted(main, SettingActivity.class);
    }

    @Test
    public void aChatMessageWhileTheMeTabHasNoConfigKeepsTheTab() {
        String me = Backend.phone();
        JsonObject mine = Backend.user(me, "pw", 0, 1);
        JsonObject her = Backend.user(Backend.phone(), "pw", 1, 0, "username", "小美");
        Backend.login(me, "pw");
        // the session has ended on the server (logged out elsewhere), so the Me tab's config request fails
        Backend.post("postUserLogout", "access_token", UserInfoManager.getAccesstoken());
        // The main screen is built directly here, not through Backend.mainScreen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.item_05).performClick();
        Backend.await(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // A chat message arriving while the Me tab's config is missing must leave the tab showing;
        // its name view is still shown.
        chatFrom(her, "小美", mine, "你好呀");
        Backend.await(() -> EMChatManager.getInstance().getUnreadMsgsCount() == 1);
        assertTrue(main.findViewById(R.id.tv_user_name).isShown());
    }

    // ---------------------------------------------------------------- messages

    @Test
    public void messagesListChatsAndAnonymousChatsWithUnreadCounts() {
        String me = Backend.phone();
        JsonObject mine = Backend.user(me, "pw", 0, 1);
        JsonObject her = Backend.user(Backend.phone(), "pw", 1, 0, "username", "小美");
        // The stranger is given interests 101.
        JsonObject stranger = Backend.user(Backend.phone(), "pw", 1, 0, "interests", "101");
        chatFrom(her, "小美", mine, "你好呀");
        // and a stranger opens an anonymous chat with me and says something
        String st = stranger.get("access_token").getAsString();
        // postJionTopic4 opens an anonymous chat with my uid and returns its ac_id, which
        // setAcContent uses to post into it.
        int acId = Backend.post("postJionTopic4", "access_token", st, "uid", mine.get("uid").getAsInt())
                .getAsJsonObject("data").get("ac_id").getAsInt();
        Backend.post("setAcContent", "access_token", st, "ac_id", acId, "content", "在吗");
        Backend.login(me, "pw");

        MainActivity main = Backend.mainScreen().get();
        main.findViewById(R.id.item_05).performClick();
        TextView dot = (TextView) main.findViewById(R.id.tv_user_item_dot_mess);
        // The dot on the messages row shows once the unread counts have arrived.
        Backend.await(() -> dot.isShown());
        main.findViewById(R.id.layout_user_item_mess).performClick();
        MessageActivity5 messages = Robolectric.buildActivity(MessageActivity5.class, nextStarted(main, MessageActivity5.class)).setup().get();
        AdapterView<?> chats = (AdapterView<?>) messages.findViewById(R.id.lv_message_conversation);
        // Only her chat is in the conversation list; the anonymous chat lists in its own tab.
        Backend.await(() -> chats.getAdapter().getCount() == 1);
        // getView builds the row straight from the adapter, so its texts can be read without a
        // layout pass.
        View row = chats.getAdapter().getView(0, null, chats);
        assertEquals("小美", ((TextView) row.findViewById(R.id.tv_message_name)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_message_number)).getText().toString());
        TextView chatNum = (TextView) messages.findViewById(R.id.tv_message_chat_num);
        assertEquals("1", chatNum.getText().toString());
        assertTrue(chatNum.isShown());

        messages.findViewById(R.id.tv_message_tab_anonymous).performClick();
        TextView anonymousNum = (TextView) messages.findViewById(R.id.tv_message_anonymous_num);
        View anonymousTab = messages.findViewById(R.id.layout_message_anonymous);
        // the count comes with the config, the list with its own answer
        Backend.await(() -> anonymousNum.isShown() && find(anonymousTab, ListView.class) != null && find(anonymousTab, ListView.class).isShown());
        assertEquals("1", anonymousNum.getText().toString());
        ListView anonymous = find(anonymousTab, ListView.class);
        assertFalse(chats.isShown());
        // Header and footer views are subtracted so only the chat rows are counted.
        assertEquals(1, anonymous.getAdapter().getCount() - anonymous.getHeaderViewsCount() - anonymous.getFooterViewsCount());

        messages.findViewById(R.id.tv_message_tab_chat).performClick();
        chats.performItemClick(row, 0, 0);
        Intent chat = nextStarted(messages, ChatActivity.class);
        // The chat opens with her chat_name as the "userId" extra.
        assertEquals(her.get("chat_name").getAsString(), chat.getStringExtra("userId"));
    }

    @Test
    public void theMessagesTabListsTheChatsAndItsBadgeCountsTheUnread() {
        String me = Backend.phone();
        JsonObject mine = Backend.user(me, "pw", 0, 1);
        JsonObject her = Backend.user(Backend.phone(), "pw", 1, 0, "username", "小美");
        chatFrom(her, "小美", mine, "你好呀");
        Backend.login(me, "pw");

        MainActivity main = Backend.mainScreen().get();
        // The bottom bar's badge shows the number of unread chat messages.
        TextView badge = (TextView) main.findViewById(R.id.iv_red_point_mess);
        Backend.await(badge::isShown);
        assertEquals("1", badge.getText().toString());
        // item_03 is the messages tab; its list is looked up once the tab has built it.
        main.findViewById(R.id.item_03).performClick();
        Backend.await(() -> main.findViewById(R.id.lv_message_conversation) != null);
        AdapterView<?> chats = (AdapterView<?>) main.findViewById(R.id.lv_message_conversation);
        assertTrue(chats.isShown());
        assertEquals(1, chats.getAdapter().getCount());
        assertEquals("小美", ((TextView) chats.getAdapter().getView(0, null, chats).findViewById(R.id.tv_message_name)).getText().toString());

        // her next line reaches the open tab through the chat listener
        chatFrom(her, "小美", mine, "在吗");
        // The open tab updates the row's count from 1 to 2 without being reopened.
        assertEquals("2", ((TextView) chats.getAdapter().getView(0, null, chats).findViewById(R.id.tv_message_number)).getText().toString());
    }

    /** She writes to me on the chat service, as her app would. */
    private static void chatFrom(JsonObject her, String name, JsonObject me, String text) {
        // Addressed to my chat_name and marked as sent from hers; the name and uid attributes let
        // the receiving app label the sender.
        EMMessage m = EMMessage.createTxtSendMessage(text, me.get("chat_name").getAsString());
        m.setFrom(her.get("chat_name").getAsString());
        m.setAttribute("send_username", name);
        m.setAttribute("send_uid", her.get("uid").getAsInt());
        EMChatManager.getInstance().sendMessage(m);
    }

    // ---------------------------------------------------------------- visitors

    @Test
    public void openingAProfileMakesAVisitInBothUsersLists() throws Exception {
        String me = Backend.phone(), herPhone = Backend.phone();
        Backend.user(me, "pw", 0, 1, "username", "阿汪");
        int her = Backend.user(herPhone, "pw", 1, 0, "username", "小美").get("uid").getAsInt();
        Backend.login(me, "pw");
        // Opening her profile records the visit on the server.
        UserDetail5Activity page = Robolectric.buildActivity(UserDetail5Activity.class, new Intent().putExtra("uid", her)).setup().get();
        TextView name = (TextView) page.findViewById(R.id.tv_title_user_center);
        Backend.await(() -> "小美".equals(name.getText().toString()));

        VisitListActivity mine = openVisitors();
        ViewPager pages = (ViewPager) mine.findViewById(R.id.vp_visit);
        mine.findViewById(R.id.tv_right).performClick(); // 我看过谁
        assertEquals(1, pages.getCurrentItem());
        Backend.await(() -> visitorNames(mine, 1).equals("小美"));

        // Logged in as her, page 0 lists me as her visitor and her page 1 stays empty.
        Backend.login(herPhone, "pw");
        VisitListActivity hers = openVisitors();
        Backend.await(() -> visitorNames(hers, 0).equals("阿汪"));
        assertEquals("", visitorNames(hers, 1));
    }

    // ---------------------------------------------------------------- helpers

    private static SingleListFragment singleList(FragmentActivity main) {
        // Walks each top-level fragment's child fragments, since the singles list sits inside a
        // tab fragment.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            // Skips null tabs and tabs whose child fragment list is null.
            if (tab != null && tab.getChildFragmentManager().getFragments() != null) {
                for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                    if (f instanceof SingleListFragment) {
                        return (SingleListFragment) f;
                    }
                }
            }
        }
        // Failing here names the missing list instead of letting a null reach the test.
        throw new AssertionError("no singles list on the main screen");
    }

    /** The activity screen started last, checked to be of the given class. */
    private static Intent nextStarted(Activity from, Class<?> screen) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call returns the
        // next one and null when none is left.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        // Class names are compared, so a wrong screen fails with both names in the message.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Taps a row of the profile editor, types the text into the screen it opens, saves, and hands the result back. */
    private static void editText(Activity editor, int row, String value) {
        editor.findViewById(row).performClick();
        Intent open = nextStarted(editor, UserZiliaoEditTextActivity.class);
        UserZiliaoEditTextActivity text = Robolectric.buildActivity(UserZiliaoEditTextActivity.class, open).setup().get();
        ((EditText) text.findViewById(R.id.edt_ziliao_text)).setText(value);
        text.findViewById(R.id.btn_title_right).performClick();
        // Saving must finish the text screen; its result intent is then handed to the editor as if
        // the system had returned it.
        assertTrue(text.isFinishing());
        shadowOf(editor).receiveResult(open, Activity.RESULT_OK, shadowOf(text).getResultIntent());
    }

    private static AdapterView<?> album(Activity gallery) {
        // The album is the first GridView in the gallery's window.
        return find(gallery.getWindow().getDecorView(), GridView.class);
    }

    /** The first view of a type in a view tree. */
    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first and pre-order: the root is checked before its children, so the outermost
        // match wins.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when the tree holds no view of that type, which callers such as the await in the
        // messages test check for.
        return null;
    }

    /** The ids of the photos the server holds for the user (getMe). */
    private static List<Integer> photoIds(String token) {
        List<Integer> ids = new ArrayList<>();
        // Reads getMe's photos array and keeps each entry's id in the server's order.
        for (com.google.gson.JsonElement p : Backend.post("getMe", "access_token", token).getAsJsonObject("data").getAsJsonArray("photos")) {
            ids.add(p.getAsJsonObject().get("id").getAsInt());
        }
        return ids;
    }

    private static boolean shows(AdapterView<?> album, int photoId) {
        for (int i = 0; i < album.getAdapter().getCount(); i++) {
            // Matches on each adapter item's photo id.
            if (((UserInfo.UserPhotoEntity) album.getAdapter().getItem(i)).getId() == photoId) {
                return true;
            }
        }
        return false;
    }

    /** Taps the picture slot, picks the gallery row of the popup and hands a picture back from the gallery. */
    private static void choosePicture(Activity screen, int slot, int galleryRow) throws Exception {
        screen.findViewById(slot).performClick();
        popupItem(galleryRow);
        // The popup row must start a gallery pick; its result is a file Uri to a fresh PNG.
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pictureFile(screen))));
    }

    /** The body of a file the backend serves, as text. */
    private static String fetch(String url) throws Exception {
        // The "\\A" delimiter makes Scanner return the whole body as one token; an empty body
        // gives "".
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** The visitors screen, opened from the Me tab's row. */
    private static VisitListActivity openVisitors() {
        // A new main screen each time, so the Me tab shows whoever is logged in now.
        MainActivity main = Backend.mainScreen().get();
        main.findViewById(R.id.item_05).performClick();
        Backend.settle();
        main.findViewById(R.id.layout_user_item_laifang).performClick();
        return Robolectric.buildActivity(VisitListActivity.class, nextStarted(main, VisitListActivity.class)).setup().get();
    }

    /** The names a visitors page lists (0 谁看过我, 1 我看过谁), comma-joined. */
    private static String visitorNames(VisitListActivity screen, int page) {
        ViewPager pages = (ViewPager) screen.findViewById(R.id.vp_visit);
        // Asks the pager adapter for the fragment of that page, so page 1 can be read without
        // swiping to it.
        Fragment f = (Fragment) pages.getAdapter().instantiateItem(pages, page);
        ListView list = find(f.getView(), ListView.class);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only VisitList items are counted; other adapter items are skipped.
            if (item instanceof VisitList) {
                // For "a" then "b" this yields "a,b"; with no visits the result is "".
                names.append(names.length() > 0 ? "," : "").append(((VisitList) item).getUsername());
            }
        }
        return names.toString();
    }

    /** Taps a row of the bottom list popup that is showing. */
    private static void popupItem(int row) {
        // The latest popup window shown on the shadow application, tapped at the given row.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
    }

    /** A picture on the device, as the gallery would hand it over. */
    private static File pictureFile(Context context) throws Exception {
        // nanoTime in the name keeps calls from writing over each other's file.
        File f = new File(context.getCacheDir(), "pick_" + System.nanoTime() + ".png");
        Files.write(f.toPath(), png());
        return f;
    }

    private static int position(AdapterView<?> view, int uid) {
        // Linear search by uid; -1 when the user is not listed yet.
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            Object item = view.getAdapter().getItem(i);
            if (item instanceof User && ((User) item).getUid() == uid) {
                return i;
            }
        }
        return -1;
    }

    /** A finger drag down (or up) over a pull-to-refresh view, as the touch system delivers it. */
    private static void pull(View ptr, boolean down) {
        // Lets pending main-loop work run first so the view has been laid out.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        long t = SystemClock.uptimeMillis();
        // e.g. height 400 pulling down: from y 20 with a step of 10, thirty moves end at y 320,
        // three quarters of the height.
        float x = ptr.getWidth() / 2f;
        float from = down ? 20 : ptr.getHeight() - 20;
        float step = (down ? 1 : -1) * ptr.getHeight() / 40f;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        // Each move is 20 ms after the last and the looper runs 20 ms, so the view sees a timed
        // drag.
        for (int i = 1; i <= 30; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, from + i * step, 0));
            org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // The up event at t + 700 lifts at the last move's point, 30 steps from the start.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, from + 30 * step, 0));
    }

    private static String tagText(Activity page, int tagCloud, int i) {
        // The tag cloud is a ViewGroup whose children are TextViews, read by index i.
        android.view.ViewGroup cloud = (android.view.ViewGroup) page.findViewById(tagCloud);
        return ((TextView) cloud.getChildAt(i)).getText().toString();
    }

    /** The notices the server holds for a user (getMyMessage), as one text. */
    private static String messagesOf(String token) {
        // The whole JSON answer is returned as text so a test can look for a phrase in it.
        return Backend.post("getMyMessage", "access_token", token, "size", 50, "page", 1).toString();
    }

    /** A small PNG, as a picture the user might pick. */
    static byte[] png() {
        // An 8x8 ARGB bitmap filled with one colour, compressed to PNG at quality 100.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Puts a file on the backend as the upload SDK does for uid, and returns its aid. */
    static String upload(int uid, byte[] bytes, String name) throws Exception {
        // Asks the backend for an upload token for uid first; the upload below sends it as its
        // token field.
        String token = Backend.post("getUploadToken", "uid", uid, "type", "3", "time", 0, "sign", "")
                .getAsJsonObject("data").get("uptoken").getAsString();
        // nanoTime makes the boundary unlikely to occur in the file bytes.
        String boundary = "----b" + System.nanoTime();
        // Posts to /upload on the loopback address at Backend.PORT.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Backend.PORT + "/upload").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            // Three parts: token, key (uid, a nanoTime and the name joined by underscores, e.g.
            // 5_123_a.png) and the file under the given filename.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + token + "\r\n"
                    + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"key\"\r\n\r\n" + uid + "_" + System.nanoTime() + "_" + name + "\r\n"
                    + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            out.write(bytes);
            // The closing boundary ends with "--" after the file bytes.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            // The answer's data.aid is the attachment id that addPhoto and postAuthUpload take.
            return new JsonParser().parse(s.next()).getAsJsonObject().getAsJsonObject("data").get("aid").getAsString();
        }
    }
}

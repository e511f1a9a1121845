/*
 * Drives the app's push entry points end to end under Robolectric: each test seeds accounts and
 * data through Backend calls, logs in as the app does, then delivers a JPush action to the app's
 * receiver or builds a screen, and follows the intents, dialogs and notifications that result.
 * Assertions read both the widgets on screen and the backend's own answers, so one test covers
 * what the user sees and what was stored. UserInfoManager keeps one cached user in a static field,
 * so every switch of account inside a test goes through login, which clears that field first.
 * Several helpers reach private fields by reflection (the cached user, the list's refresh
 * listener, the HTTP client's interceptors); renaming any of those fields turns into an
 * IllegalStateException at run time. PaidBilling's AliPay and WeChat classes are installed as
 * shadows through @Config, and its static paid flag decides whether a payment reports success.
 */
package com.garravex.wangwangpei.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.garravex.wangwangpei.Backend;
import com.garravex.wangwangpei.PaidBilling;
import com.garravex.wangwangpei.PeiService;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.AnonymousChatActivity;
import com.garravex.wangwangpei.activities.AnswerQuestionActivity;
import com.garravex.wangwangpei.activities.AuthActivity;
import com.garravex.wangwangpei.activities.ChatActivity;
import com.garravex.wangwangpei.activities.CommentListActivity;
import com.garravex.wangwangpei.activities.DaShangActivity;
import com.garravex.wangwangpei.activities.GuideActivity;
import com.garravex.wangwangpei.activities.InfoEditVoiceActivity;
import com.garravex.wangwangpei.activities.InfoGallery;
import com.garravex.wangwangpei.activities.LikeListActivity;
import com.garravex.wangwangpei.activities.LiuDetailActivity;
import com.garravex.wangwangpei.activities.MainActivity;
import com.garravex.wangwangpei.activities.MeTalkDetailActivity;
import com.garravex.wangwangpei.activities.MessageChildActivity;
import com.garravex.wangwangpei.activities.PayActivity;
import com.garravex.wangwangpei.activities.PeiLiaoDetailActivity;
import com.garravex.wangwangpei.activities.PingjiaActivity;
import com.garravex.wangwangpei.activities.RankingActivity;
import com.garravex.wangwangpei.activities.RedPaperActivity;
import com.garravex.wangwangpei.activities.TalkEditActivity;
import com.garravex.wangwangpei.activities.TalkOrderDetailActivity;
import com.garravex.wangwangpei.activities.UserDanganEditActivity;
import com.garravex.wangwangpei.activities.VideoCertActivity;
import com.garravex.wangwangpei.activities.VipActivity;
import com.garravex.wangwangpei.activities.VisitListActivity;
import com.garravex.wangwangpei.activities.WBShareActivity;
import com.garravex.wangwangpei.activities.WodeYaoyueActivity;
import com.garravex.wangwangpei.activities.YuerenKanDianyingActivity;
import com.garravex.wangwangpei.activities.YuerenKanDianyingMeActivity;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.LiaoListItem;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.photoselector.domain.MediaModel;
import com.garravex.wangwangpei.photoselector.ui.PhotoSelectorActivity;
import com.garravex.wangwangpei.recevier.MyJPushReceiver.MessageType;
import com.garravex.wangwangpei.widget.HorizontalScrollImageGroup;
import com.garravex.wangwangpei.wxapi.WXEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.media.WBShareCallBackActivity;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The screens a push opens and the entry points outside the UI (MyJPushReceiver, PeiService,
 * ChatHelper, AppRegister, WXEntryActivity, WBShareActivity), run under Robolectric against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {PaidBilling.AliPay.class, PaidBilling.WeChat.class})
public class PushJobsTest {

    // The Robolectric application, taken again in setUp for each test; push, nextStarted,
    // broadcasts and notification all read the shadow state of this one instance, so intents and
    // notifications left by one step are still there for the next unless consumed.
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test; the tests call it again right after building a screen whose
        // lists or state they read next.
        Backend.settle();
    }

    // ---------------------------------------------------------------- helpers

    /** Seeds a user and logs in as the app does; returns the seed answer (uid, access_token, ...). */
    private static JsonObject loginNew(int gender, Object... more) {
        // Seeding and logging in are split into seedUser and login so a test can seed more data
        // between the two, such as a certified avatar, and log in later.
        return login(seedUser(gender, more));
    }

    private static JsonObject login(JsonObject seeded) {
        // Clearing first means the getUserInfo call below loads the account just logged in, not a
        // user cached by an earlier login in the same test.
        forgetCachedUser();
        // Every account is seeded by seedUser with the same fixed password, and the phone read
        // here is the one seedUser added to the seed answer.
        Backend.login(seeded.get("phone").getAsString(), "123456");
        UserInfoManager.getUserInfo(RuntimeEnvironment.getApplication()); // as the start screens load it
        return seeded;
    }

    /** Another account signs in within one test: UserInfoManager's cached user goes, as a logout would clear it. */
    private static void forgetCachedUser() {
        try {
            // userInfo is a static field, so set is called with a null receiver; renaming the
            // field in UserInfoManager makes getDeclaredField throw, which surfaces as the
            // IllegalStateException below.
            Field f = UserInfoManager.class.getDeclaredField("userInfo");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject seedUser(int gender, Object... more) {
        // Backend.phone supplies the number; name() later derives the display name from its last
        // four digits.
        String phone = Backend.phone();
        // more is forwarded unchanged to Backend.user; the tests pass pairs such as "interests",
        // "101" when two users must share a value.
        JsonObject u = Backend.user(phone, "123456", gender, 0, more);
        // login and name read the phone from this object, so it is stored on the seed answer here.
        u.addProperty("phone", phone);
        return u;
    }

    /** The view of a pager screen's page (its fragment's view). */
    private static View page(Activity screen, int position) {
        // find walks the decor view depth-first and returns the first ViewPager, so a screen
        // holding more than one pager gives the outermost or earliest one.
        ViewPager pager = find(screen.getWindow().getDecorView(), ViewPager.class);
        PagerAdapter a = pager.getAdapter();
        // FragmentPagerAdapter tags each fragment it adds as android:switcher:<pager
        // id>:<position>, so for that adapter the page's fragment is looked up by this tag in the
        // activity's support fragment manager.
        if (a instanceof FragmentPagerAdapter) {
            return ((FragmentActivity) screen).getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + pager.getId() + ":" + position).getView();
        }
        // the instance the pager shows: the screen's own, or the one the system restored after a recreation
        return ((Fragment) a.instantiateItem(pager, position)).getView();
    }

    /** A pull down on a page's list, as the list's gesture reports it to the page. */
    @SuppressWarnings("unchecked")
    private static void pullDown(View root) {
        // find returns null when no PullToRefreshListView lies under root, and f.get(null) then
        // throws, so callers pass only pages known to hold such a list.
        PullToRefreshListView ptr = find(root, PullToRefreshListView.class);
        try {
            // The page's listener is held in the private field mOnRefreshListener2; calling its
            // onPullDownToRefresh directly runs the page's refresh without simulating the drag
            // gesture or the header's animation.
            Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            f.setAccessible(true);
            ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(ptr)).onPullDownToRefresh(ptr);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the steps with the backend out of reach: every app request fails as with no network. */
    private static void unreachable(Runnable steps) {
        List<Interceptor> interceptors;
        try {
            Field f = RetrofitManager.class.getDeclaredField("client");
            f.setAccessible(true);
            // In OkHttp 2 interceptors() returns the client's own mutable list, so adding to it
            // changes every request RetrofitManager's static client sends until the entry is
            // removed.
            interceptors = ((OkHttpClient) f.get(null)).interceptors();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The interceptor throws before calling proceed, so no request leaves the process and the
        // app receives an IOException whose message, "unreachable", is the toast text the callers
        // expect.
        Interceptor down = chain -> {
            throw new IOException("unreachable");
        };
        // Appended to the end of the list, so interceptors already installed still run before it.
        interceptors.add(down);
        try {
            steps.run();
        } finally {
            // The finally removes the exact instance even when an assertion inside steps fails, so
            // later tests get the client back as it was; List.remove matches by equals, which for
            // a lambda is identity.
            interceptors.remove(down);
        }
    }

    /** Once the page lists its one row, pulls it down with the backend out of reach; the request's error shows. */
    private static void pullDownWithoutTheServer(View page) {
        // Waits for the one loaded row before cutting the network, so the failing refresh starts
        // from a filled list and the callers can then check whether the row stays or the empty
        // view replaces it.
        Backend.await(() -> rows(findList(page)) == 1);
        // The toast count taken before the pull lets nextToast tell the refresh's error apart from
        // toasts shown earlier.
        int toasts = ShadowToast.shownToastCount();
        unreachable(() -> {
            pullDown(page);
            // The assertion runs inside unreachable, so the interceptor is still installed while
            // the toast is awaited.
            assertEquals("unreachable", nextToast(toasts));
        });
    }

    /** Waits for a toast after the ones shown so far and returns its text. */
    private static String nextToast(int shownBefore) {
        // Polls the count rather than the text, so a message equal to an earlier toast still
        // counts as new; if several toasts follow, the text returned is the newest one, not
        // necessarily the first after shownBefore.
        Backend.await(() -> ShadowToast.shownToastCount() > shownBefore);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The list of the pull-to-refresh list under a view (a screen or a fragment's page). */
    private static ListView findList(View root) {
        PullToRefreshListView list = find(root, PullToRefreshListView.class);
        // Returns the inner ListView, or null when root holds no pull-to-refresh list; rows()
        // would then throw, so callers pass only views that hold one.
        return list == null ? null : list.getRefreshableView();
    }

    /** Delivers a push to the app's receiver, as the JPush service would, and lets the broadcast run. */
    private void push(String action, String alert, String message, String extra, int notificationId) {
        // deliverPush must report success; idling the main looper then runs the receiver and
        // whatever it posts, so intents, broadcasts, dialogs and notifications are in place before
        // the caller reads them.
        assertTrue(JPushInterface.deliverPush(app, action, alert, message, extra, notificationId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        // getNextStartedActivity removes the intent from the shadow's queue, so successive calls
        // return successive starts, and null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    private List<Intent> broadcasts() {
        // The shadow keeps every broadcast sent during the test in order, including the pushes
        // delivered by push(), and nothing here clears it, so counts are compared as differences.
        return shadowOf(app).getBroadcastIntents();
    }

    private Intent lastBroadcast(String action) {
        // Walks the whole list and keeps overwriting found, so the result is the most recent
        // broadcast with this action, or null when none was sent.
        Intent found = null;
        for (Intent i : broadcasts()) {
            if (action.equals(i.getAction())) {
                found = i;
            }
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T build(Intent intent) {
        try {
            // The class is loaded by name from the intent's component, so the screen built is the
            // one the app's intent named; T is not checked, and a wrong T fails with
            // ClassCastException where the result is assigned.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup runs create, start, postCreate, resume and makes the activity visible, so its
            // first requests have started by the time it is returned.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(Activity a, int id) {
        // Buttons extend TextView, so button labels are read this way too; a view of another type
        // throws ClassCastException and a missing id throws NullPointerException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row view the list shows at a data position (built by the screen's own adapter). */
    private static View row(ListView lv, int position) {
        // A ListView's wrapped adapter puts header rows first, so data position 0 sits at adapter
        // position headers; with two headers, data row 1 is adapter position 3.
        int headers = lv.getHeaderViewsCount();
        // A null convertView makes the adapter build a fresh row on each call; it is not the row
        // on screen, but clicks on it still reach the listeners the adapter attaches, and state
        // changes show on the same object.
        return lv.getAdapter().getView(position + headers, null, lv);
    }

    private static int rows(ListView lv) {
        // Subtracts header and footer rows so only data rows count; a list with no adapter yet
        // counts as 0, which lets await conditions poll before the first load.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static String token(JsonObject seeded) {
        return seeded.get("access_token").getAsString();
    }

    /** The name the backend gives a seeded account. */
    private static String name(JsonObject seeded) {
        // The display name is a fixed prefix plus the phone's last four digits, so a phone ending
        // in 1234 gives the prefix followed by 1234; a phone shorter than four characters would
        // make substring throw.
        String phone = seeded.get("phone").getAsString();
        return "用户" + phone.substring(phone.length() - 4);
    }

    private static int uid(JsonObject seeded) {
        return seeded.get("uid").getAsInt();
    }

    private static int newPost(JsonObject by, String text) {
        // sendTextPost answers with data.tid, the new post's id, which later sendForumPost calls
        // and the commentList checks refer to.
        return Backend.post("sendTextPost", "access_token", token(by), "subject_text", text, "fid_or_isSend", 1)
                .getAsJsonObject("data").get("tid").getAsInt();
    }

    /** Uploads bytes as the upload SDK would and returns the attachment id. */
    private static String upload(JsonObject by, String key, byte[] bytes) {
        try {
            // The upload token comes from getUploadToken for this user's uid and goes into the
            // multipart form beside the key.
            String token = Backend.post("getUploadToken", "uid", uid(by), "type", 3, "time", 0, "sign", "")
                    .getAsJsonObject("data").get("uptoken").getAsString();
            // A multipart form with fields token, key and file; the key doubles as the file part's
            // file name.
            RequestBody body = new MultipartBuilder()
                    .type(MultipartBuilder.FORM)
                    .addFormDataPart("token", token).addFormDataPart("key", key)
                    .addFormDataPart("file", key, RequestBody.create(
                            MediaType.parse("application/octet-stream"), bytes))
                    .build();
            // A new OkHttpClient is used, not RetrofitManager's client, so an interceptor added by
            // unreachable does not affect this upload; the answer body is read fully as a string.
            String answer = new OkHttpClient().newCall(new Request.Builder()
                    .url("http://127.0.0.1:" + Backend.PORT + "/upload").post(body).build()).execute().body().string();
            // The attachment id is read as a string from data.aid and passed on as the aid of
            // postAuthUpload.
            return new JsonParser().parse(answer).getAsJsonObject().getAsJsonObject("data").get("aid").getAsString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Submits an avatar for certification and has it passed, so the account counts as shown (if_show 1). */
    private static void certifyAvatar(JsonObject user) {
        // The key includes the uid, so avatars of different users get different keys; the three
        // bytes are only upload content.
        String aid = upload(user, uid(user) + "_avatar.jpg", new byte[]{1, 2, 3});
        // The same type value goes to postAuthUpload and to seed/approve, so the approval applies
        // to what was just submitted.
        Backend.post("postAuthUpload", "access_token", token(user), "type", 0, "aid", aid);
        // seed/approve takes a uid rather than a token, so it works for a user who is not logged
        // in, as in the tests that certify before login.
        Backend.post("seed/approve", "uid", uid(user), "type", 0);
    }

    /** A picture file on the device, as the photo chooser hands it back. */
    private File photoFile(String name) {
        try {
            // Written to the app's cache directory; a 40 by 30 bitmap compressed as JPEG at
            // quality 90 gives a decodable picture for the app's upload path.
            File f = new File(app.getCacheDir(), name);
            Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            // try-with-resources closes the stream before the path is handed on, so the file is
            // complete when the app reads it.
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return f;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers the photo chooser that a tap on the image group's "+" opened, with the given files picked. */
    private void pickPhotos(Activity screen, HorizontalScrollImageGroup group, File... files) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The group's first child is the strip of thumbnails and its last child is the "+" tile,
        // so the tap reaches "+" even when pictures are already in the strip.
        ViewGroup strip = (ViewGroup) group.getChildAt(0);
        strip.getChildAt(strip.getChildCount() - 1).performClick();
        // getNextStartedActivityForResult consumes the request, and its intent is then used as the
        // key for receiveResult, so the result reaches the request the screen made.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PhotoSelectorActivity.class.getName(),
                chooser.getComponent().getClassName());
        // The picks travel as an ArrayList of MediaModel under "photos", the extra the chooser's
        // result carries back.
        ArrayList<MediaModel> picked = new ArrayList<>();
        for (File f : files) {
            picked.add(new MediaModel(f.getAbsolutePath()));
        }
        // RESULT_OK with the list is what makes the screen add the files to its image group.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("photos", picked));
    }

    /** A chat listing (陪聊 type 1, 求聊 type 2) published by a seeded user. */
    private static int listing(JsonObject by, int type, String money, String msg) {
        // content_type, time_len and p4 are fixed here while type and money come from the caller;
        // the returned id is what order(), qiuDetail pushes and the id extra of
        // PeiLiaoDetailActivity use.
        return Backend.post("postAddChatGoods", "access_token", token(by), "type", type, "content_type", 1, "time_len", 30,
                "p4", 1, "money", money, "msg", msg).getAsJsonObject("data").get("id").getAsInt();
    }

    /** Orders a listing for the buyer as PeiLiaoDetailActivity's call does; returns the order number. */
    private static long order(JsonObject buyer, int cg) {
        // order_sn is read as a long, the same type the tests compare with the
        // TALK_ORDER_DETAIL_SN long extra.
        return Backend.post("postAddChatOrder", "access_token", token(buyer), "cg_id", cg)
                .getAsJsonObject("data").get("order_sn").getAsLong();
    }

    private static JsonObject orderInfo(JsonObject viewer, long sn) {
        // Reads data.info; the statuses these tests assert are 0 for a new order, 1 after a
        // cancel, 2 while waiting for payment, 3 after a refusal, 5 after the payment notice and 6
        // after a rating.
        return Backend.post("getOrderInfo", "access_token", token(viewer), "order_sn", sn).getAsJsonObject("data")
                .getAsJsonObject("info");
    }

    /**
     * Holds the record button for a second and a half, as the user records a clip. Robolectric's recorder writes no
     * file, so the clip is written to the recorder's output file here, as the device's recorder would.
     */
    private static void record(Activity screen) {
        View button = screen.findViewById(R.id.recordButton);
        // One time base t serves both events, so the up event's time is exactly 1500 ms after the
        // down event's.
        long t = SystemClock.uptimeMillis();
        // Coordinates 10,10 fall inside the button; the down event starts the recording the up
        // event ends.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advancing the main looper by 1.5 s runs whatever the screen posted with delays up to
        // that span while the button is held.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        try {
            // The real sleep lets 1.5 s pass on the system clock too, for code that measures the
            // press with wall time rather than the looper; each recording costs this test 1.5 s.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Records a voice signature on its screen and saves it: the screen closes and my profile holds the clip. */
    private void recordAndUploadSignature(Activity signature) {
        record(signature);
        // The title bar's right button saves; the screen finishing is the sign the upload
        // completed.
        signature.findViewById(R.id.btn_title_right).performClick();
        Backend.await(signature::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // Read from UserInfoManager's cached user, so the screen must update the cache, not only
        // the backend, for this check to pass.
        String voice = UserInfoManager.getUserInfo(app).getVoice_signature();
        assertTrue(voice, voice.endsWith(".amr"));
    }

    /** Taps a list row as the user does (the list's item click, with its header rows counted). */
    private static void clickRow(ListView lv, int position) {
        // performItemClick takes the adapter position, so header rows are added back, and the item
        // id is read at that same adapter position.
        int p = position + lv.getHeaderViewsCount();
        lv.performItemClick(row(lv, position), p, lv.getAdapter().getItemId(p));
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first with the parent tested before its children, so passing the wanted view
        // itself returns it; children are searched in index order and the first match wins.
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
        // null means no view of the type lies under root; callers such as page and findList depend
        // on that.
        return null;
    }

    private Notification notification(int id) {
        // The shadow NotificationManager returns the notification posted under this id, or null
        // when none is currently shown, which is how a cancelled one is detected.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** The notification the JPush service itself puts in the status bar before it tells the app. */
    private void shownByJPush(int id) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // On API 26 and above a notification needs a channel; createNotificationChannel leaves an
        // existing channel with the same id in place, so calling this twice is harmless.
        nm.createNotificationChannel(new NotificationChannel("jpush", "推送", NotificationManager.IMPORTANCE_DEFAULT));
        // Posted under the id the following push carries, so the test can see whether the app
        // later removes it.
        nm.notify(id, new Notification.Builder(app, "jpush").setSmallIcon(R.drawable.ic_launcher).setContentText("推送").build());
    }

    private String notificationText(int id) {
        Notification n = notification(id);
        // String.valueOf turns a missing EXTRA_TEXT into the string "null"; this method returns
        // null only when no notification has the id.
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    // ---------------------------------------------------------------- MyJPushReceiver

    /** A custom message becomes the app's own broadcast; a type with no broadcast sends none. */
    @Test
    public void customMessagesBecomeTheAppsBroadcasts() {
        loginNew(0);
        // msgType is the enum's ordinal, so reordering MessageType changes the value these pushes
        // carry; the message text becomes the broadcast's EXTRA_MESSAGE.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, null, "请付款", "{\"msgType\":" + MessageType.payRemind.ordinal()
                + ",\"order_sn\":\"77\"}", 1);
        Intent payRemind = lastBroadcast("com.garravex.broadcast.payRemind");
        assertNotNull(payRemind);
        assertEquals("请付款", payRemind.getStringExtra(JPushInterface.EXTRA_MESSAGE));

        // userMessageList with link 50 produces the tip broadcast carrying uid and msg; the same
        // type with link 3 further down produces none, so the link value selects the case.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, null, "打赏了你", "{\"msgType\":" + MessageType.userMessageList.ordinal()
                + ",\"uid\":12,\"link\":50}", 2);
        Intent dashang = lastBroadcast("CHAT_DASHANG_DIALOG");
        assertEquals(12, dashang.getIntExtra("uid", 0));
        assertEquals("打赏了你", dashang.getStringExtra("msg"));

        // MyMatchList reads msgText and username from the extra JSON rather than from the message,
        // which here is empty.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, null, "", "{\"msgType\":" + MessageType.MyMatchList.ordinal()
                + ",\"msgText\":\"配对成功\",\"username\":\"小美\"}", 3);
        Intent match = lastBroadcast("com.garravex.matchList.main.dialog");
        assertEquals("配对成功", match.getStringExtra("msgText"));
        assertEquals("小美", match.getStringExtra("username"));

        // Each delivered push is itself recorded as a broadcast, so two pushes should grow the
        // list by exactly two; any broadcast sent by the app would make it larger.
        int before = broadcasts().size();
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, null, "x", "{\"msgType\":" + MessageType.userMessageList.ordinal()
                + ",\"uid\":12,\"link\":3}", 4);
        // A msgType value the receiver does not handle must also send nothing.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, null, "x", "{\"msgType\":500}", 5);
        assertEquals(before + 2, broadcasts().size()); // only the two pushes themselves
    }

    /** Each of the five pushes, received while the main screen is in front, shows its dialog; its button opens its screen. */
    @Test
    public void pushesShowTheirDialogsOnTheScreenInFront() {
        // Both users get the same interests value before sendMatchTo links them; the match id then
        // lets her ask a question, whose qa_id the quhudong push names.
        JsonObject me = loginNew(0, "interests", "101");
        JsonObject her = seedUser(1, "interests", "101");
        int match = Backend.post("sendMatchTo", "access_token", token(me), "uid", uid(her)).getAsJsonObject("data").get("match_id").getAsInt();
        int qa = Backend.post("postAskQuestion", "access_token", token(her), "matchId", match, "pb_id", 1, "time", 0, "sign", "")
                .getAsJsonObject("data").get("qa_id").getAsInt();
        // The main screen is built first so the pushes find a screen in front on which to show
        // their dialogs.
        MainActivity main = Backend.mainScreen().get();
        Backend.settle();
        // Shared prefix of the two order pushes; the messageType value appended after it (4 or 3)
        // selects which dialog text and which screen follow.
        String order = "\"order_sn\":\"77\",\"messageType\":";
        // each push: its dialog shows a text (in the view given), the button opens the screen
        Object[][] pushes = {
                {MessageType.dashangdialog, "\"t_uid\":" + uid(her), R.id.tv_dialog_buttom_left, DaShangActivity.class, 0, null},
                {MessageType.quhudong, "\"msgText\":\"TA问了你\",\"id\":" + qa, R.id.tv_dialog_buttom_right, AnswerQuestionActivity.class, 0, null},
                {MessageType.userdetail_xin, "\"new_passive_chat_num\":1", R.id.tv_dialog_buttom_right, LikeListActivity.class, 0, null},
                {MessageType.liaoOrderDetail, order + 4, R.id.tv_dialog_buttom_right, TalkOrderDetailActivity.class, R.id.tv_dialog_buttom_right, "去付款"},
                {MessageType.liaoOrderDetail, order + "3,\"uid\":" + uid(her) + ",\"username\":\"小美\",\"chat_name\":\""
                        + her.get("chat_name").getAsString() + "\"", R.id.tv_dialog_buttom_right, ChatActivity.class, R.id.tv_dialog_buttom_right, "立即开聊"},
                {MessageType.ac_msg, "\"ac_id\":\"5\",\"acr_id\":\"1\",\"uid\":" + uid(her), R.id.tv_dialog_buttom_left, AnonymousChatActivity.class, R.id.tv_dialog_msg, "小美：在吗"},
        };
        // Each row: the type, the extra JSON fields, the dialog button to tap, the screen it must
        // open, and optionally a view id with the text it must show. Notification ids start at 40
        // and rise by one per push.
        int id = 40;
        for (Object[] p : pushes) {
            // The received action, not the opened one, is what shows a dialog over the screen in
            // front; the alert text is also the message the ac_msg row expects in the dialog.
            push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "小美：在吗", "新消息", "{\"msgType\":" + ((MessageType) p[0]).ordinal() + "," + p[1] + "}", id++);
            // getLatestDialog returns the newest dialog shown anywhere, so each iteration checks
            // the dialog its own push just opened.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(p[0].toString(), dialog.isShowing());
            if (p[5] != null) {
                assertEquals(p[5], ((TextView) dialog.findViewById((Integer) p[4])).getText().toString());
            }
            dialog.findViewById((Integer) p[2]).performClick();
            // Some buttons start their screen only after a request, so peek, which does not
            // consume, is awaited before the intent is taken.
            Backend.await(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) p[3]).getName(), opened.getComponent().getClassName());
            // For the chat target the intent must also carry her chat name as userId and her uid
            // as receive_uid, both taken from the push's fields.
            if (p[3] == ChatActivity.class) {
                assertEquals(her.get("chat_name").getAsString(), opened.getStringExtra("userId"));
                assertEquals(uid(her), opened.getIntExtra("receive_uid", 0));
            }
        }
    }

    /**
     * A received notification becomes the broadcast that refreshes the open screen listening for it; a newer one of
     * the same type takes the older one off the status bar.
     */
    @Test
    public void receivedNotificationRefreshesTheOpenListAndReplacesTheOlderOne() {
        JsonObject me = loginNew(0);
        JsonObject other = seedUser(1);
        int tid = newPost(me, "周末去爬山");
        // Built directly rather than from a push, so the commentList broadcast finds this screen
        // open and listening.
        CommentListActivity screen = Robolectric.buildActivity(CommentListActivity.class).setup().get();
        final ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
        Backend.settle();
        // Empty before any reply, so the later row counts show that the broadcast made the screen
        // reload.
        assertEquals(0, rows(lv));

        Backend.post("sendForumPost", "access_token", token(other), "tid", tid, "pid", 0, "content", "带上我");
        // JPush's own status-bar entry goes up first under id 31, and the push then arrives with
        // the same id.
        shownByJPush(31);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "有人回复了你", null,
                "{\"msgType\":" + MessageType.commentList.ordinal() + "}", 31);
        assertNotNull(lastBroadcast("com.garravex.broadcast.commentList"));
        // The count rising to 1 without any tap shows that the receiver's broadcast refreshed the
        // open list.
        Backend.await(() -> rows(lv) == 1);
        View r = row(lv, 0);
        assertEquals("带上我", ((TextView) r.findViewById(R.id.tv_commentlist_text)).getText().toString());
        // The new reply is unread, so its row carries the red dot.
        assertEquals(View.VISIBLE, r.findViewById(R.id.iv_red_point).getVisibility());

        Backend.post("sendForumPost", "access_token", token(other), "tid", tid, "pid", 0, "content", "几点出发");
        shownByJPush(32);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "有人回复了你", null,
                "{\"msgType\":" + MessageType.commentList.ordinal() + "}", 32);
        Backend.await(() -> rows(lv) == 2);
        // After the second commentList push the earlier entry is gone and the new one stays, so
        // only the older notification of the same type is removed.
        assertNull(notification(31));
        assertNotNull(notification(32));
    }

    /** A received notification vibrates, and plays the notification tone unless the user turned the sound off. */
    @Test
    public void receivedNotificationRingsPerTheUsersSoundSetting() {
        final List<ShadowMediaPlayer> tones = new ArrayList<>();
        // Every MediaPlayer source reports a 1000 ms duration so the tone can be prepared without
        // real media; the create listener collects each player's shadow so tones can be counted.
        ShadowMediaPlayer.setMediaInfoProvider(
                source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> tones.add(shadow));
        // The vibrator's shadow records the pattern the app used for the last vibration.
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));

        loginNew(0);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "有人看了你", null,
                "{\"msgType\":" + MessageType.whoLookMeList.ordinal() + "}", 71);
        assertNotNull(lastBroadcast("com.garravex.broadcast.myVisit"));
        assertTrue(vibrator.isVibrating());
        // A vibration pattern lists milliseconds of waiting and vibrating in turn, so this one
        // waits 0, vibrates 180, pauses 80 and vibrates 120.
        assertEquals("[0, 180, 80, 120]", Arrays.toString(vibrator.getPattern()));
        assertEquals(1, tones.size()); // the ringtone's player for the notification sound

        JsonObject quiet = seedUser(0);
        // The sound is turned off for the quiet account before login(quiet), so the setting is
        // already stored when that account's user info loads.
        Backend.post("postSetSound", "access_token", token(quiet), "voiceType", 0);
        login(quiet);
        // reset clears the vibrator shadow's state and tones is emptied, so the checks below see
        // only the second push.
        ShadowVibrator.reset();
        tones.clear();
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "有人看了你", null,
                "{\"msgType\":" + MessageType.whoLookMeList.ordinal() + "}", 72);
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // With the sound setting off no player is created, while the vibration above still
        // happens.
        assertTrue(tones.isEmpty());
    }

    /** An opened notification opens the screen its msgType names: the old MessageType values and the v5 ids. */
    @Test
    public void openedNotificationOpensTheScreenItsTypeNames() {
        JsonObject me = loginNew(0);
        // Rows with a MessageType use its ordinal; the plain numbers are further ids the receiver
        // also accepts. Each row names the screen expected and, where not null, one int extra with
        // its value.
        Object[][] table = {
                // msgType, extras, screen, extra name, extra value
                {MessageType.quhudong.ordinal(), "", MessageChildActivity.class, "type", 8},
                {MessageType.qukankan.ordinal(), "", MessageChildActivity.class, "type", 3},
                {MessageType.haoyou.ordinal(), "", MessageChildActivity.class, "type", 10},
                {MessageType.tongzhi_pingjia.ordinal(), "", MessageChildActivity.class, "type", 11},
                {MessageType.weixin.ordinal(), "", UserDanganEditActivity.class, "uid", uid(me)},
                {MessageType.love.ordinal(), "", UserDanganEditActivity.class, "uid", uid(me)},
                {MessageType.pingjia.ordinal(), ",\"id\":42", PingjiaActivity.class, "id", 42},
                {MessageType.qiuDetail.ordinal(), ",\"id\":5", PeiLiaoDetailActivity.class, "id", 5},
                {MessageType.myQiuDetail.ordinal(), ",\"id\":6", MeTalkDetailActivity.class, "id", 6},
                {MessageType.voice.ordinal(), "", InfoEditVoiceActivity.class, "INFO_EDIT_VOICE_AUTH", 1},
                {MessageType.whoLikeMe.ordinal(), "", LikeListActivity.class, "page", 1},
                {MessageType.receiverRedPapperList.ordinal(), "", RedPaperActivity.class, null, null},
                {MessageType.whoLookMeList.ordinal(), "", VisitListActivity.class, null, null},
                {MessageType.userMessageList.ordinal(), "", MainActivity.class, "page", 1},
                {MessageType.myVip.ordinal(), "", VipActivity.class, null, null},
                {101, ",\"id\":9", YuerenKanDianyingMeActivity.class, "tid", 9},
                {102, "", MainActivity.class, "page", 3},
                {110, "", AuthActivity.class, "type", 1},
                {113, "", AuthActivity.class, "type", 3},
                {112, "", VideoCertActivity.class, null, null},
                {114, "", InfoGallery.class, null, null},
                {115, ",\"id\":" + uid(me), WodeYaoyueActivity.class, "uid", uid(me)},
                {116, "", RankingActivity.class, null, null},
                // no screen named: the launcher
                {MessageType.tieziDetail.ordinal(), ",\"id\":0", GuideActivity.class, null, null},
                {200, "", GuideActivity.class, null, null},
        };
        // Ids start at 100 and rise by one per row, so no two pushes in the loop share a
        // notification id.
        int n = 100;
        for (Object[] row : table) {
            push(JPushInterface.ACTION_NOTIFICATION_OPENED, "通知", null, "{\"msgType\":" + row[0] + row[1] + "}", n++);
            // nextStarted consumes the first intent started since the previous row, so a row that
            // starts nothing fails on the null check below.
            Intent open = nextStarted();
            String what = "msgType " + row[0];
            assertNotNull(what, open);
            assertEquals(what, ((Class<?>) row[2]).getName(), open.getComponent().getClassName());
            // The receiver starts screens from a non-activity context, which Android allows only
            // with FLAG_ACTIVITY_NEW_TASK; each row checks the flag is set.
            assertTrue(what, (open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            if (row[3] != null) {
                // -99 as the default makes an absent extra fail even where the expected value is
                // 0.
                assertEquals(what, row[4], open.getIntExtra((String) row[3], -99));
            }
        }
        // a woman is sent to the other side of the invitation
        loginNew(1);
        // The account's gender is the only change from the row with type 101 above, and the same
        // push now opens YuerenKanDianyingActivity.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "通知", null, "{\"msgType\":101,\"id\":9}", n);
        assertEquals(YuerenKanDianyingActivity.class.getName(),
                nextStarted().getComponent().getClassName());
    }

    /** The screens only a push opens run: interaction messages, the profile editor, and rating a user. */
    @Test
    public void pushOpenedMessageProfileAndRatingScreensRun() {
        JsonObject him = seedUser(0);
        JsonObject me = loginNew(1);
        // He binds a contact of type 3 and then asks me for a red packet with that contact type;
        // the request is the message the interaction list shows.
        Backend.post("bindConcact", "access_token", token(him), "type", 3, "value", "him_wx");
        Backend.post("askBegRedPapperMessage", "access_token", token(him), "touid", uid(me), "contact_type", 3);

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "去互动", null, "{\"msgType\":" + MessageType.quhudong.ordinal() + "}", 81);
        final MessageChildActivity messages = build(nextStarted());
        // tvTitle is the screen's title view; for the quhudong type it shows the
        // interaction-messages title.
        assertEquals("互动消息", messages.tvTitle.getText().toString());
        final ListView lv = ((PullToRefreshListView) messages.findViewById(R.id.listview_message_child)).getRefreshableView();
        Backend.await(() -> rows(lv) == 1);
        assertTrue(((TextView) row(lv, 0).findViewById(R.id.tv_message)).getText().toString().contains("请你打赏"));

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "完善微信", null, "{\"msgType\":" + MessageType.weixin.ordinal() + "}", 82);
        final UserDanganEditActivity profile = build(nextStarted());
        // The weixin type opens my own profile, and the awaited condition is my derived display
        // name on it once loaded.
        Backend.await(() -> name(me).equals(text(profile, R.id.tv_dangan_username)));

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "评价Ta", null,
                "{\"msgType\":" + MessageType.pingjia.ordinal() + ",\"id\":" + uid(him) + "}", 83);
        final PingjiaActivity rate = build(nextStarted());
        ((RatingBar) rate.findViewById(R.id.rating_pingjia_edit)).setRating(3);
        rate.findViewById(R.id.btn_pingjia_edit_submit).performClick();
        Backend.await(rate::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // EvaluationList is asked with his token for touid his own uid, returning the ratings he
        // received; only one exists, at index 0.
        JsonObject rating = Backend.post("EvaluationList", "access_token", token(him), "touid", uid(him))
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(uid(me), rating.get("uid").getAsInt());
        assertEquals(3, rating.get("star").getAsInt());
        // type 1 is what this rating screen stores for a rating started from a push.
        assertEquals(1, rating.get("type").getAsInt());
    }

    // ---------------------------------------------------------------- chat-skill listings

    /** Push qiuDetail opens a listing; its other listings are one tap away; calling her places an order. */
    @Test
    public void viewAListingSeeHerOthersAndOrder() {
        JsonObject seller = seedUser(1);
        int cg = listing(seller, 1, "50", "陪你聊电影");
        int other = listing(seller, 1, "30", "陪你聊旅行");
        JsonObject me = seedUser(0);
        // The avatar is submitted and approved on the backend before login; the detail screen
        // still prompts for certification until the certification page records the passed state,
        // as the steps below show.
        certifyAvatar(me);
        login(me);

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "有新的伴聊", null,
                "{\"msgType\":" + MessageType.qiuDetail.ordinal() + ",\"id\":" + cg + "}", 60);
        final Activity detail = build(nextStarted());
        // Awaits only the label's prefix, which appears once the listing has loaded; the full
        // label then names the seller as female.
        Backend.await(() -> text(detail, R.id.btn_peiliao_detail_bottom).startsWith("免费呼叫"));
        assertEquals("免费呼叫她", text(detail, R.id.btn_peiliao_detail_bottom));
        assertEquals("陪你聊电影", text(detail, R.id.tv_peiliao_detail_money_explan));
        // Two listings by her and one being shown, so the more-services label counts one.
        assertTrue(text(detail, R.id.tv_peiliao_detail_more_server).contains("她的更多伴聊服务(1)"));

        detail.findViewById(R.id.layout_peiliao_detail_more_server).performClick();
        Intent allIntent = shadowOf(detail).getNextStartedActivity();
        // That screen pages listings; position 0 is current and its list holds her other listing.
        Activity all = build(allIntent);
        final ViewPager pager = (ViewPager) all.findViewById(R.id.vp_liulist);
        assertEquals(0, pager.getCurrentItem());
        final ListView list = findList(page(all, 0));
        Backend.await(() -> rows(list) == 1);
        // Tapping the row opens the listing with its LiaoListItem serialized under "item", whose
        // id must be the other listing.
        row(list, 0).performClick();
        Intent next = shadowOf(all).getNextStartedActivity();
        assertEquals(other, ((LiaoListItem) next.getSerializableExtra("item")).getId());

        // calling needs a passed avatar: the prompt leads to the certification page, which takes the passed state
        detail.findViewById(R.id.btn_peiliao_detail_bottom).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("您未通过颜值认证，是否现在去认证？", ((TextView) prompt.findViewById(R.id.tv_dialog_center_msg)).getText().toString());
        prompt.findViewById(R.id.tv_dialog_buttom_right).performClick();
        // The prompt's confirm button opens the certification page, where the awaited status shows
        // the avatar has passed.
        final Activity ranking = build(shadowOf(detail).getNextStartedActivity());
        Backend.await(() -> text(ranking, R.id.tv_ranking_status).equals("已认证"));
        // Finishing the certification page leaves the detail screen for the second tap.
        ranking.finish();

        // With the passed state recorded, the same button now places the order, and its label
        // changes to the view-order text.
        detail.findViewById(R.id.btn_peiliao_detail_bottom).performClick();
        Backend.await(() -> "查看订单".equals(text(detail, R.id.btn_peiliao_detail_bottom)));
        JsonArray orders = Backend.post("getOrderList", "access_token", token(me), "type", 1, "page", 1)
                .getAsJsonArray("data");
        assertEquals(1, orders.size());
        // The freshly placed order has status 0.
        assertEquals(0, orders.get(0).getAsJsonObject().get("status").getAsInt());
        detail.findViewById(R.id.btn_peiliao_detail_bottom).performClick();
        // The third tap opens the order, passing its number as a long under TALK_ORDER_DETAIL_SN.
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(orders.get(0).getAsJsonObject().get("order_sn").getAsLong(), order.getLongExtra("TALK_ORDER_DETAIL_SN", 0));
    }

    /** Publishing a chat skill uploads its picture first, then posts the listing. */
    @Test
    public void publishAChatSkillWithAPicture() {
        JsonObject me = loginNew(1);
        TalkEditActivity edit = Robolectric.buildActivity(
                TalkEditActivity.class,
                new Intent(app, TalkEditActivity.class).putExtra("TYPE_TALK_EDIT", 1))
                .setup().get();
        // Tapping the content field opens the skill dialog; choosing the voice-call option writes
        // its label into the field.
        edit.findViewById(R.id.tv_talk_edit_etcontent).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.srb_dialog_talk_edit_voices).performClick();
        assertEquals("语音通话", text(edit, R.id.tv_talk_edit_etcontent));
        ((EditText) edit.findViewById(R.id.tv_talk_edit_etmoney)).setText("88");
        ((EditText) edit.findViewById(R.id.tv_talk_edit_ettime)).setText("20");
        ((EditText) edit.findViewById(R.id.et_talk_edit_msg)).setText("晚上陪你聊心事");
        // pickPhotos taps the group's "+" and answers the chooser with one picture.
        pickPhotos(edit, (HorizontalScrollImageGroup) edit.findViewById(R.id.scrollImageGroup),
                photoFile("card.jpg"));

        // Publishing uploads the picture before posting the listing; the screen finishing marks
        // both done.
        edit.findViewById(R.id.btn_title_right).performClick();
        Backend.await(edit::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JsonArray mine = Backend.post("getChatGoodsList", "access_token", token(me), "type", 1, "uid", uid(me))
                .getAsJsonArray("data");
        assertEquals(1, mine.size());
        JsonObject l = mine.get(0).getAsJsonObject();
        assertEquals("晚上陪你聊心事", l.get("remark").getAsString());
        // The backend stores the voice-call choice as cat 2 and formats money 88 and time 20 into
        // price_text with two decimal places.
        assertEquals(2, l.get("cat").getAsInt());
        assertEquals("￥88.00/20分钟", l.get("price_text").getAsString());
        // The one picture picked ends up as the listing's only image.
        assertEquals(1, l.getAsJsonArray("images").size());
    }

    /** What publishing checks: a skill chosen, a price (kept within 1–999), a duration unless one voice message, a text. */
    @Test
    public void publishingChecksItsFields() {
        loginNew(1);
        TalkEditActivity edit = Robolectric.buildActivity(
                TalkEditActivity.class,
                new Intent(app, TalkEditActivity.class).putExtra("TYPE_TALK_EDIT", 1))
                .setup().get();
        View publish = edit.findViewById(R.id.btn_title_right);
        EditText money = (EditText) edit.findViewById(R.id.tv_talk_edit_etmoney);
        EditText time = (EditText) edit.findViewById(R.id.tv_talk_edit_ettime);
        // Each publish below stops at the first missing field, in the order skill, price,
        // duration, text, and its toast names that field.
        publish.performClick();
        assertEquals("请选择您要出售的聊天技能！", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.tv_talk_edit_etcontent).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.srb_dialog_talk_edit_chat).performClick();
        publish.performClick();
        assertEquals("请输入价格！", ShadowToast.getTextOfLatestToast());
        // The price field clamps while it is edited: 1500 becomes 999 and 0.5 becomes 1, so the
        // range is enforced before any publish.
        money.setText("1500");
        assertEquals("999", money.getText().toString());
        money.setText("0.5");
        assertEquals("1", money.getText().toString());
        publish.performClick();
        assertEquals("请输入您的聊天时长！", ShadowToast.getTextOfLatestToast());
        // 1000 minutes passes the empty check but fails the 1 to 999 range check at publish.
        time.setText("1000");
        publish.performClick();
        assertEquals("时长只能在1-999分钟之间！", ShadowToast.getTextOfLatestToast());
        // one voice message needs no duration
        edit.findViewById(R.id.tv_talk_edit_etcontent).performClick();
        // Choosing one voice message disables the duration field and drops its check, so the next
        // failure is the missing text even though 1000 is still entered.
        ShadowDialog.getLatestDialog().findViewById(R.id.srb_dialog_talk_edit_one_voice).performClick();
        assertFalse(time.isEnabled());
        publish.performClick();
        assertEquals("告诉别人想聊点什么吧！", ShadowToast.getTextOfLatestToast());
        // No attempt passed its checks, so the screen stays open.
        assertFalse(edit.isFinishing());
    }

    /** A listing's button follows who looks at it and its state; an unpaid order with her leads to that order first. */
    @Test
    public void listingButtonFollowsOwnerStateAndUnpaidOrders() {
        JsonObject her = seedUser(1);
        int open = listing(her, 1, "50", "陪你聊电影");
        int ended = listing(her, 1, "60", "陪你聊音乐");
        // The ended listing is finished by her before anyone opens it, so its screen shows the
        // ended label.
        Backend.post("postFininshChatGoods", "access_token", token(her), "id", ended);
        JsonObject me = seedUser(0);
        long unpaid = order(me, open);
        Backend.post("postOrderStart", "access_token", token(her), "order_sn", unpaid);
        certifyAvatar(me);
        login(me);
        // updateIf_show(1) sets the passed state on the cached user directly, without going
        // through the certification page the other tests use.
        UserInfoManager.updateIf_show(1); // as the certification page records the passed avatar

        final Activity endedView = Robolectric.buildActivity(PeiLiaoDetailActivity.class,
                new Intent(app, PeiLiaoDetailActivity.class).putExtra("id", ended)).setup().get();
        Backend.await(() -> "已终止发布".equals(text(endedView, R.id.btn_peiliao_detail_bottom)));

        int another = listing(her, 1, "70", "陪你聊美食");
        // A third listing by her: calling on it must first send me to my unpaid order with her.
        final Activity other = Robolectric.buildActivity(PeiLiaoDetailActivity.class,
                new Intent(app, PeiLiaoDetailActivity.class).putExtra("id", another)).setup().get();
        Backend.await(() -> "免费呼叫她".equals(text(other, R.id.btn_peiliao_detail_bottom)));
        other.findViewById(R.id.btn_peiliao_detail_bottom).performClick();
        // Each part is checked in turn because the dialog appears only after a request, and until
        // then getLatestDialog may be null or an older dialog without the button.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_buttom_right) != null
                && "去看看".equals(((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_dialog_buttom_right)).getText().toString()));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_buttom_right).performClick();
        Intent toOrder = shadowOf(other).getNextStartedActivity();
        // The order screen opens on the unpaid order, with a flag telling it the dialog on the
        // listing screen opened it.
        assertEquals(unpaid, toOrder.getLongExtra("TALK_ORDER_DETAIL_SN", 0));
        assertTrue(toOrder.getBooleanExtra("TALK_ORDER_DETAIL_4_PEILIAO_DIALOG", false));
        // Still one order, so the call did not place a second one.
        assertEquals(1, Backend.post("getOrderList", "access_token", token(me), "type", 1, "page", 1).getAsJsonArray("data").size());

        // the billing stand-in answers unpaid: the payment screen closes and the order still waits
        final Activity pay = Robolectric.buildActivity(PayActivity.class,
                new Intent(app, PayActivity.class).putExtra("touId", uid(her))
                        .putExtra("amount", 50.0).putExtra("order_sn", unpaid).putExtra("pay_type", 1)).setup().get();
        // PaidBilling.paid is false here, so the AliPay path reports the payment cancelled and the
        // screen finishes.
        pay.findViewById(R.id.tvAliPay).performClick();
        Backend.await(pay::isFinishing);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        // The order is still waiting for payment, status 2.
        assertEquals(2, orderInfo(me, unpaid).get("status").getAsInt());

        // her request for a chat: I sign up for free, and the listing shows my sign-up when opened again
        int ask = listing(her, 2, "30", "找人聊聊旅行");
        final Activity request = Robolectric.buildActivity(PeiLiaoDetailActivity.class,
                new Intent(app, PeiLiaoDetailActivity.class).putExtra("id", ask)).setup().get();
        Backend.await(() -> "免费报名".equals(text(request, R.id.btn_peiliao_detail_bottom)));
        request.findViewById(R.id.btn_peiliao_detail_bottom).performClick();
        Backend.await(() -> "已报名".equals(text(request, R.id.btn_peiliao_detail_bottom)));
        // A new screen for the same listing reads the sign-up from the backend, not from the
        // previous screen's state.
        final Activity booked = Robolectric.buildActivity(PeiLiaoDetailActivity.class,
                new Intent(app, PeiLiaoDetailActivity.class).putExtra("id", ask)).setup().get();
        Backend.await(() -> "已报名".equals(text(booked, R.id.btn_peiliao_detail_bottom)));

        // As the owner she sees her open listing labelled as still published.
        login(her);
        final Activity mine = Robolectric.buildActivity(PeiLiaoDetailActivity.class,
                new Intent(app, PeiLiaoDetailActivity.class).putExtra("id", open)).setup().get();
        Backend.await(() -> "发布中".equals(text(mine, R.id.btn_peiliao_detail_bottom)));
    }

    // ---------------------------------------------------------------- my listing

    /** Push myQiuDetail opens my request: the bookings, accepting one, refreshing and ending it. */
    @Test
    public void myListingBookingsAcceptRefreshFinish() {
        JsonObject me = loginNew(0);
        int cg = listing(me, 2, "20", "找人聊聊篮球");
        JsonObject first = seedUser(1);
        JsonObject second = seedUser(1);
        // Two bookings on my request; the list shows the newer one, second, at the top.
        Backend.post("postAddChatBooking", "access_token", token(first), "id", cg);
        Backend.post("postAddChatBooking", "access_token", token(second), "id", cg);

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "有人报名了", null,
                "{\"msgType\":" + MessageType.myQiuDetail.ordinal() + ",\"id\":" + cg + "}", 61);
        final Activity detail = build(nextStarted());
        final ListView lv = (ListView) detail.findViewById(R.id.listview);
        Backend.await(() -> rows(lv) == 2);
        // The title counts the bookings, and the header starts with the paying label because this
        // listing asks for a chat.
        assertEquals("已报名陪聊（2）", text(detail, R.id.tv_talk_detail_title));
        assertTrue(text(detail, R.id.tv_talk_detail).startsWith("愿付:"));
        assertEquals("终止发布", text(detail, R.id.tv_talk_detail_right));
        View newest = row(lv, 0);
        assertEquals(name(second), ((TextView) newest.findViewById(R.id.tv_talk_detail_name)).getText().toString());
        assertEquals(View.VISIBLE, newest.findViewById(R.id.tv_talk_detail_accept).getVisibility());

        // Accepting creates an order; the accepted row then shows view-order while the other row
        // keeps its accept button.
        newest.findViewById(R.id.tv_talk_detail_accept).performClick();
        Backend.await(() -> row(lv, 0).findViewById(R.id.tv_talk_detail_chakan).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.tv_talk_detail_accept).getVisibility());
        JsonArray paying = Backend.post("getOrderList", "access_token", token(me), "type", 1, "page", 1)
                .getAsJsonArray("data");
        assertEquals(1, paying.size());
        assertEquals(2, paying.get(0).getAsJsonObject().get("status").getAsInt()); // waits for my payment
        // View-order opens that order by its number.
        row(lv, 0).findViewById(R.id.tv_talk_detail_chakan).performClick();
        assertEquals(paying.get(0).getAsJsonObject().get("order_sn").getAsLong(),
                shadowOf(detail).getNextStartedActivity().getLongExtra("TALK_ORDER_DETAIL_SN", 0));

        // The left button refreshes the listing; success shows the operation toast.
        detail.findViewById(R.id.tv_talk_detail_left).performClick();
        Backend.await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));

        // Ending asks for confirmation, which the dialog's right button gives.
        detail.findViewById(R.id.tv_talk_detail_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_buttom_right).performClick();
        Backend.await(() -> detail.findViewById(R.id.tv_talk_detail_center).getVisibility() == View.VISIBLE);
        assertEquals("已终止发布", text(detail, R.id.tv_talk_detail_center));
        // Once ended, the remaining booking can no longer be accepted.
        assertEquals(View.GONE, row(lv, 1).findViewById(R.id.tv_talk_detail_accept).getVisibility());
        // The ending broadcast carries the listing's id.
        assertEquals(cg, lastBroadcast("LIAO_LIST_RECEIVER_QIU").getIntExtra("id", 0));
        // The backend lists no type 2 listing of mine any more, while its detail reports
        // goods_status 1.
        assertEquals(0, Backend.post("getChatGoodsList", "access_token", token(me), "type", 2, "uid", uid(me))
                .getAsJsonArray("data").size());
        assertEquals(1, Backend.post("getMyChatGoodsDeetail", "access_token", token(me), "cg_id", cg)
                .getAsJsonObject("data").get("goods_status").getAsInt());
    }

    // ---------------------------------------------------------------- a chat order's life

    /** The buyer cancels an order not yet accepted, and refuses to pay an accepted one, with a screenshot. */
    @Test
    public void cancelAnOrderAndRefuseToPayAnother() {
        JsonObject seller = seedUser(1);
        int cg = listing(seller, 1, "50", "陪你聊电影");
        JsonObject me = loginNew(0);
        long first = order(me, cg);

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "订单", null,
                "{\"msgType\":" + MessageType.liaoOrderDetail.ordinal() + ",\"order_sn\":\"" + first + "\"}", 62);
        // While the order is new, the order screen's bottom button offers cancel.
        final Activity detail = build(nextStarted());
        Backend.await(() -> "取消订单".equals(text(detail, R.id.btn_talk_order_detail_bottom)));
        detail.findViewById(R.id.btn_talk_order_detail_bottom).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_buttom_right).performClick();
        Backend.await(() -> "订单已取消".equals(text(detail, R.id.btn_talk_order_detail_bottom)));
        // A cancelled order has status 1.
        assertEquals(1, orderInfo(me, first).get("status").getAsInt());

        long second = order(me, cg);
        login(seller); // she takes it from the order screen: I owe the fee
        final Activity taking = Robolectric.buildActivity(TalkOrderDetailActivity.class,
                new Intent(app, TalkOrderDetailActivity.class).putExtra("TALK_ORDER_DETAIL_SN", second)).setup().get();
        // As the seller she sees accept-and-chat; after accepting, the left button becomes the
        // payment reminder.
        Backend.await(() -> "接受并开聊".equals(text(taking, R.id.btn_talk_order_detail_bottom)));
        taking.findViewById(R.id.btn_talk_order_detail_bottom).performClick();
        Backend.await(() -> "提醒Ta付款".equals(text(taking, R.id.btn_talk_order_detail_left)));
        // Accepting moves the order to status 2, waiting for payment.
        assertEquals(2, orderInfo(me, second).get("status").getAsInt());
        login(me);
        // Back as the buyer, the same order shows refuse-to-pay in the title bar and pay on the
        // left.
        final Activity unpaid = Robolectric.buildActivity(TalkOrderDetailActivity.class,
                new Intent(app, TalkOrderDetailActivity.class)
                        .putExtra("TALK_ORDER_DETAIL_SN", second)).setup().get();
        Backend.await(() -> "拒绝付款".equals(text(unpaid, R.id.btn_title_right)));
        assertEquals("去付款", text(unpaid, R.id.btn_talk_order_detail_left));
        // my screen leads to the seller: her chat, paying her, her profile
        unpaid.findViewById(R.id.btn_talk_order_detail_right).performClick();
        assertEquals(uid(seller), shadowOf(unpaid).getNextStartedActivity().getIntExtra("receive_uid", 0));
        unpaid.findViewById(R.id.btn_talk_order_detail_left).performClick();
        // Paying starts with startActivityForResult, so the payment's result comes back to this
        // screen.
        assertEquals(uid(seller), shadowOf(unpaid).getNextStartedActivityForResult().intent.getIntExtra("touId", 0));
        unpaid.findViewById(R.id.iv_liu_item).performClick();
        assertEquals(uid(seller), shadowOf(unpaid).getNextStartedActivity().getIntExtra("uid", 0));
        unpaid.findViewById(R.id.btn_title_right).performClick();
        // The refusal screen shows the order's chat kind and checks the reason before the
        // screenshot, toasting the first one missing.
        Activity reject = build(shadowOf(unpaid).getNextStartedActivity());
        assertEquals("文字聊天", text(reject, R.id.tv_chat_order_reject_content));
        reject.findViewById(R.id.btn_title_right).performClick();
        assertEquals("请填写拒绝原因！", ShadowToast.getTextOfLatestToast());
        ((EditText) reject.findViewById(R.id.et_chat_order_reject)).setText("她一直没回复");
        reject.findViewById(R.id.btn_title_right).performClick();
        assertEquals("请上传截图！！", ShadowToast.getTextOfLatestToast());
        pickPhotos(reject, (HorizontalScrollImageGroup)
                reject.findViewById(R.id.scrollImageGroup_chat_order_reject), photoFile("proof.jpg"));
        reject.findViewById(R.id.btn_title_right).performClick();
        Backend.await(reject::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // A refusal sets status 3 and stores the reason and the single screenshot on the order.
        JsonObject refused = orderInfo(me, second);
        assertEquals(3, refused.get("status").getAsInt());
        assertEquals("她一直没回复", refused.get("remark").getAsString());
        assertEquals(1, refused.getAsJsonArray("images").size());
    }

    /** She takes my request's order and reminds me; the pay-remind push leads me to pay, then to rate her. */
    @Test
    public void startRemindPayAndRate() {
        JsonObject me = seedUser(0);
        JsonObject her = loginNew(1);
        int cg = listing(her, 2, "40", "找人聊聊摄影");
        long sn = order(me, cg); // I answered her request with an order: she accepts and starts, I pay

        // loginNew(1) ran last, so the order screen acts for her and offers accept-and-chat.
        Activity detail = Robolectric.buildActivity(TalkOrderDetailActivity.class,
                new Intent(app, TalkOrderDetailActivity.class)
                        .putExtra("TALK_ORDER_DETAIL_SN", sn)).setup().get();
        Backend.await(() -> "接受并开聊".equals(text(detail, R.id.btn_talk_order_detail_bottom)));
        detail.findViewById(R.id.btn_talk_order_detail_bottom).performClick();
        // Accepting starts the chat only after its request, so peek is awaited before the intent
        // is taken.
        Backend.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens with the chat name held in the order's info.
        assertEquals(orderInfo(her, sn).get("chat_name").getAsString(), chat.getStringExtra("userId"));
        assertEquals(2, orderInfo(her, sn).get("status").getAsInt());
        assertEquals("提醒Ta付款", text(detail, R.id.btn_talk_order_detail_left));
        // The reminder sends me the payRemind push that the next step delivers.
        detail.findViewById(R.id.btn_talk_order_detail_left).performClick();
        Backend.await(() -> "提醒成功！".equals(ShadowToast.getTextOfLatestToast()));

        login(me);
        // The push carries order_num and her uid; the screen it opens lists my unpaid orders, one
        // here.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "请付款", null,
                "{\"msgType\":" + MessageType.payRemind.ordinal() + ",\"order_num\":\"2\",\"uid\":" + uid(her) + "}", 63);
        Activity noPay = build(nextStarted());
        final ListView lv = ((PullToRefreshListView) noPay.findViewById(R.id.listview)).getRefreshableView();
        Backend.await(() -> rows(lv) == 1);
        row(lv, 0).performClick();
        // Tapping the row asks for payment with a result; the amount 40.0 is the listing's price.
        ShadowActivity.IntentForResult toPay = shadowOf(noPay).getNextStartedActivityForResult();
        assertEquals(40.0, toPay.intent.getDoubleExtra("amount", 0), 0.001);
        final Activity pay = build(toPay.intent);

        // paid is static and outlives this test, so the finally resets it even when the awaited
        // toast never appears.
        PaidBilling.paid = true;
        try {
            pay.findViewById(R.id.tvAliPay).performClick();
            Backend.await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            PaidBilling.paid = false;
        }
        Backend.post("seed/pay", "order_sn", sn); // the payment provider's notice to the backend
        // The payment notice moves the order to status 5.
        assertEquals(5, orderInfo(me, sn).get("status").getAsInt());
        // After a successful payment the pay screen starts the rating with a result.
        ShadowActivity.IntentForResult toRate = shadowOf(pay).getNextStartedActivityForResult();
        final PingjiaActivity rate = build(toRate.intent);
        // Submitting without stars is refused with a toast.
        rate.findViewById(R.id.btn_pingjia_edit_submit).performClick();
        assertEquals("请选择评分", ShadowToast.getTextOfLatestToast());
        ((RatingBar) rate.findViewById(R.id.rating_pingjia_edit)).setRating(5);
        ((EditText) rate.findViewById(R.id.edt_pingjia_edit_remark)).setText("聊得很开心");
        rate.findViewById(R.id.btn_pingjia_edit_submit).performClick();
        Backend.await(rate::isFinishing);
        // The rating moves the order to status 6, and the stored rating holds the stars and remark
        // entered.
        assertEquals(6, orderInfo(me, sn).get("status").getAsInt());
        JsonObject rating = Backend.post("EvaluationList", "access_token", token(me), "touid", uid(her))
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(5, rating.get("star").getAsInt());
        assertEquals("聊得很开心", rating.get("remark").getAsString());

        // the rating's result closes the payment screen; nothing is left to pay
        shadowOf(pay).receiveResult(toRate.intent, shadowOf(rate).getResultCode(), shadowOf(rate).getResultIntent());
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // The filtered order list is empty after the payment and rating.
        assertEquals(0, Backend.post("getOrderList", "access_token", token(me), "type", 1, "p2", 2, "page", 1)
                .getAsJsonArray("data").size());
    }

    // ---------------------------------------------------------------- voice verification and signature

    /** Push voice opens the voice certification: record, upload, postVoiceAuth; the signature mode sets the user's media. */
    @Test
    public void recordAndUploadVoiceCertificationAndSignature() {
        JsonObject me = loginNew(1);
        // Recording needs both permissions, granted in the shadow application before the screen
        // starts.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every clip the screen plays back reports 3000 ms; the uploaded second count is derived
        // from it.
        ShadowMediaPlayer.setMediaInfoProvider(
                source -> new ShadowMediaPlayer.MediaInfo(3000, 0));

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "去语音认证", null,
                "{\"msgType\":" + MessageType.voice.ordinal() + "}", 63);
        final Activity auth = build(nextStarted());
        assertEquals("声音认证", ((BaseActivity) auth).tvTitle.getText().toString());
        // Save stays disabled until a clip has been recorded.
        assertFalse(auth.findViewById(R.id.btn_title_right).isEnabled());
        record(auth);
        assertTrue(auth.findViewById(R.id.btn_title_right).isEnabled());
        auth.findViewById(R.id.btn_title_right).performClick();
        Backend.await(auth::isFinishing);
        assertEquals("上传成功，请等待审核！", ShadowToast.getTextOfLatestToast());
        JsonObject cert = Backend.post("postGetVoiceAuth", "access_token", token(me)).getAsJsonObject("data");
        // A new certification waits for review, with status 0.
        assertEquals(0, cert.get("status").getAsInt());
        assertEquals(4, cert.get("second").getAsInt()); // 3 s rounded up as the screen counts it
        assertTrue(cert.get("fname").getAsString().endsWith(".amr"));

        // a second recording, from the voice tip of the chat-skill editor, replaces the first
        TalkEditActivity edit = Robolectric.buildActivity(TalkEditActivity.class,
                new Intent(app, TalkEditActivity.class).putExtra("TYPE_TALK_EDIT", 1)).setup().get();
        // The editor's voice tip opens a certification screen through an intent, which is then
        // built.
        edit.findViewById(R.id.layout_talk_edit_voice_tips).performClick();
        final Activity again = build(shadowOf(edit).getNextStartedActivity());
        record(again);
        again.findViewById(R.id.btn_title_right).performClick();
        Backend.await(again::isFinishing);
        assertEquals("上传成功，请等待审核！", ShadowToast.getTextOfLatestToast());
        // The stored file name changes, so the second upload replaced the first certification.
        assertNotEquals(cert.get("fname").getAsString(), Backend.post("postGetVoiceAuth", "access_token", token(me))
                .getAsJsonObject("data").get("fname").getAsString());

        // Built without extras, the screen is in signature mode, as its title shows.
        final Activity signature = Robolectric.buildActivity(InfoEditVoiceActivity.class).setup().get();
        assertEquals("语音签名", ((BaseActivity) signature).tvTitle.getText().toString());
        recordAndUploadSignature(signature);
    }

    /** Leaving the voice signature screen for a moment and coming back, one still records and uploads. */
    @Test
    public void afterPauseAndResumeTheVoiceSignatureStillRecordsAndUploads() {
        loginNew(1);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowMediaPlayer.setMediaInfoProvider(
                source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ActivityController<InfoEditVoiceActivity> screen = Robolectric.buildActivity(InfoEditVoiceActivity.class).setup();
        // pause then resume runs the screen through onPause and onResume before any recording
        // starts.
        screen.pause().resume();
        final Activity signature = screen.get();
        recordAndUploadSignature(signature);
    }

    // ---------------------------------------------------------------- red packets

    /** Push receiverRedPapperList opens the received packets; opening an unclaimed one and collecting it pays me. */
    @Test
    public void listAndCollectARedPacket() {
        JsonObject him = seedUser(0);
        JsonObject me = loginNew(1);
        // The order sends me a 20 red packet; seed/pay then marks it paid.
        long sn = Backend.post("addOrder", "access_token", token(him), "pay_type", 2, "amount", 20, "touid", uid(me),
                "goods_id", 2, "da_shang_type", 0).getAsJsonObject("data").get("order_sn").getAsLong();
        // The paid time is shown to the minute, so the clock is read before and after seed/pay and
        // either minute is accepted if the payment crosses a minute boundary.
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String before = minute.format(new Date());
        Backend.post("seed/pay", "order_sn", sn);
        String after = minute.format(new Date());

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "你收到了一个红包", null,
                "{\"msgType\":" + MessageType.receiverRedPapperList.ordinal() + "}", 64);
        Activity packets = build(nextStarted());
        // The received-packets push opens the screen directly on page 1.
        assertEquals(1, find(packets.getWindow().getDecorView(), ViewPager.class).getCurrentItem());
        assertEquals("收到的红包", text(packets, R.id.tv_right));
        final ListView received = findList(page(packets, 1));
        Backend.await(() -> rows(received) == 1);
        View r = row(received, 0);
        assertEquals(name(him), ((TextView) r.findViewById(R.id.tvName)).getText().toString());
        assertEquals("20.00", ((TextView) r.findViewById(R.id.tvMoney)).getText().toString());
        String paid = ((TextView) r.findViewById(R.id.tvTime)).getText().toString();
        assertTrue(paid, paid.equals(before) || paid.equals(after));
        assertEquals("未领取", ((TextView) r.findViewById(R.id.tvStatus)).getText().toString());
        assertEquals(View.VISIBLE, r.findViewById(R.id.iv_red_point).getVisibility());
        Backend.await(() -> page(packets, 0).findViewById(R.id.tv_nodata) != null
                && page(packets, 0).findViewById(R.id.tv_nodata).isShown());
        assertEquals("给女生发红包可互换联系方式哦", ((TextView) page(packets, 0).findViewById(R.id.tv_nodata)).getText().toString());

        // clickRow goes through the list's item click, unlike row().performClick used in other
        // tests.
        clickRow(received, 0);
        final Activity detail = build(shadowOf(packets).getNextStartedActivity());
        // The detail shows the same paid time as the row.
        assertEquals(paid, text(detail, R.id.tvTime));
        assertEquals("待领取", text(detail, R.id.btnGet));
        detail.findViewById(R.id.btnGet).performClick();
        Backend.await(() -> "已领取".equals(text(detail, R.id.btnGet)));
        assertFalse(detail.findViewById(R.id.btnGet).isEnabled());
        // The backend records the collected packet with order_status 21, my usable money rises by
        // 20, and he still has one sent packet in list type 6.
        assertEquals(21, Backend.post("getRedPaperList", "access_token", token(me), "type", 7, "size", 5, "page", 1)
                .getAsJsonArray("data").get(0).getAsJsonObject().get("order_status").getAsInt());
        assertEquals("20.00", Backend.post("getMyMoneyInfo", "access_token", token(me)).getAsJsonObject("data")
                .get("usable_money").getAsString());
        assertEquals(1, Backend.post("getRedPaperList", "access_token", token(him), "type", 6, "size", 5, "page", 1)
                .getAsJsonArray("data").size());
    }

    /** A received red packet, paid: {the sender, me}, with me logged in. */
    private static JsonObject[] receivedRedPacket() {
        // Same setup as listAndCollectARedPacket without the clock readings; me logs in last, so
        // screens built next act for the receiver.
        JsonObject him = seedUser(0);
        JsonObject me = loginNew(1);
        long sn = Backend.post("addOrder", "access_token", token(him), "pay_type", 2, "amount", 20, "touid", uid(me),
                "goods_id", 2, "da_shang_type", 0).getAsJsonObject("data").get("order_sn").getAsLong();
        Backend.post("seed/pay", "order_sn", sn);
        return new JsonObject[]{him, me};
    }

    /** Whether a page shows its empty text (the no-data view). */
    private static boolean emptyShown(View page) {
        // isShown also requires every ancestor to be visible, so an empty text inside a hidden
        // container does not count.
        View t = page.findViewById(R.id.tv_nodata);
        return t != null && t.isShown();
    }

    /** Recreated (a rotation), the red packet screen's second page still lists the packets I received. */
    @Test
    public void redPacketPagesKeepTheirListsWhenTheScreenIsRecreated() {
        JsonObject him = receivedRedPacket()[0];
        // The controller is passed, not the activity, so the helper can recreate the same
        // activity.
        assertPagesKeptWhenRecreated(Robolectric.buildActivity(RedPaperActivity.class, new Intent(app, RedPaperActivity.class)).setup(),
                name(him), R.id.tvName, "给女生发红包可互换联系方式哦");
    }

    /** A pull-down refresh that cannot reach the server stops, shows the empty page in place of the cleared list, and says why. */
    @Test
    public void aRedPacketRefreshWithoutTheServerShowsTheEmptyPageAndTheError() {
        receivedRedPacket();
        Activity packets = Robolectric.buildActivity(RedPaperActivity.class, new Intent(app, RedPaperActivity.class)).setup().get();
        // Page 1 holds the received packets.
        final View received = page(packets, 1);
        pullDownWithoutTheServer(received);
        // After the failed refresh the list is cleared and the empty view shows in place of the
        // one row.
        assertTrue(emptyShown(received));
        assertEquals("一个红包都收不到\n配对有机会收到红包哦", ((TextView) received.findViewById(R.id.tv_nodata)).getText().toString());
        // The list's refreshing state ends once the error has been handled.
        assertFalse(find(received, PullToRefreshListView.class).isRefreshing());

        pullDown(received); // the server back, the refresh asks for the first page again
        // The list must be shown again, not only refilled, so the empty view has been swapped back
        // out.
        Backend.await(() -> rows(findList(received)) == 1 && find(received, PullToRefreshListView.class).isShown());
    }

    // ---------------------------------------------------------------- who wants to chat with me

    /** Push whoLikeMe opens "likes me": unread dots, a profile tap reads one, a mutual like starts an anonymous chat. */
    @Test
    public void whoWantsToChatWithMe() {
        // Both likes and is liked by me, only likes me one way, so likes-me lists two and I-like
        // lists one.
        JsonObject me = seedUser(1, "interests", "101");
        JsonObject both = seedUser(0, "interests", "101");
        JsonObject only = seedUser(0);
        Backend.post("getWantChat", "access_token", token(both), "uid", uid(me), "star", 5, "remark", "想认识你");
        Backend.post("getWantChat", "access_token", token(me), "uid", uid(both), "star", 4, "remark", "");
        Backend.post("getWantChat", "access_token", token(only), "uid", uid(me), "star", 3, "remark", "");
        certifyAvatar(me);
        login(me);

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "有人想和你聊", null,
                "{\"msgType\":" + MessageType.whoLikeMe.ordinal() + "}", 65);
        final Activity likes = build(nextStarted());
        assertEquals(1, find(likes.getWindow().getDecorView(), ViewPager.class).getCurrentItem());
        final ListView likesMe = findList(page(likes, 1));
        Backend.await(() -> rows(likesMe) == 2);
        View newest = row(likesMe, 0);
        // only liked me last, so his row comes first.
        assertEquals(name(only), ((TextView) newest.findViewById(R.id.tv_likelist_name)).getText().toString());
        assertEquals(View.VISIBLE, newest.findViewById(R.id.iv_likelist_redot).getVisibility());
        assertEquals(View.GONE, newest.findViewById(R.id.tv_likelist_kailiao).getVisibility());
        // Tapping the row opens his profile and clears the dot, which a freshly built row then
        // shows.
        newest.performClick();
        assertEquals(uid(only), shadowOf(likes).getNextStartedActivity().getIntExtra("uid", 0));
        assertEquals(View.GONE, row(likesMe, 0).findViewById(R.id.iv_likelist_redot).getVisibility());
        final ListView iLike = findList(page(likes, 0));
        Backend.await(() -> rows(iLike) == 1);
        assertEquals(name(both), ((TextView) row(iLike, 0).findViewById(R.id.tv_likelist_name)).getText().toString());

        View mutual = row(likesMe, 1);
        // The mutual row shows the want-to-chat label.
        assertEquals(View.VISIBLE, mutual.findViewById(R.id.tv_likelist_text_wantalk).getVisibility());
        // an anonymous chat needs a passed avatar: the prompt leads to the certification page
        mutual.findViewById(R.id.tv_likelist_kailiao).performClick();
        // The first dialog confirms the chat; its right button leads to a second dialog about
        // avatar certification.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_buttom_right).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("公平交友，匿聊需先通过头像认证", ((TextView) prompt.findViewById(R.id.tv_dialog_msg)).getText().toString());
        prompt.findViewById(R.id.tv_dialog_buttom_right).performClick();
        // The certification page records the passed state the anonymous chat needs.
        final Activity ranking = build(shadowOf(likes).getNextStartedActivity());
        Backend.await(() -> "已认证".equals(text(ranking, R.id.tv_ranking_status)));

        // Certified now, the same two taps start the anonymous chat after a request, with his uid
        // and a non-empty ac_id.
        row(likesMe, 1).findViewById(R.id.tv_likelist_kailiao).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_buttom_right).performClick();
        Backend.await(() -> shadowOf(likes).peekNextStartedActivity() != null);
        Intent chat = shadowOf(likes).getNextStartedActivity();
        assertEquals(AnonymousChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(uid(both), chat.getIntExtra("uid", 0));
        assertFalse(chat.getStringExtra("ac_id").isEmpty());
    }

    /** One man likes me (she is logged in): the "likes me" page has his row, "I like" is empty. */
    private static JsonObject likedByOne() {
        JsonObject me = seedUser(1);
        JsonObject him = seedUser(0);
        // The like is posted before login, so the list's first load already includes it.
        Backend.post("getWantChat", "access_token", token(him), "uid", uid(me), "star", 3, "remark", "");
        login(me);
        return him;
    }

    /** Recreated (a rotation), the like screen's second page still lists who likes me, the first its own empty text. */
    @Test
    public void likePagesKeepTheirListsWhenTheScreenIsRecreated() {
        JsonObject him = likedByOne();
        // The page extra opens the screen on page 1.
        assertPagesKeptWhenRecreated(Robolectric.buildActivity(LikeListActivity.class, new Intent(app, LikeListActivity.class).putExtra("page", 1)).setup(),
                name(him), R.id.tv_likelist_name, "还没找到想撩的吗?");
    }

    /** Recreates a two-page screen whose second page lists one row: that page still shows the row's name, the first its own empty text. */
    private static void assertPagesKeptWhenRecreated(ActivityController<? extends Activity> c, String name, int nameView, String emptyText) {
        // Waits until the second page holds its row, so the lists have loaded once before
        // recreating.
        Backend.await(() -> rows(findList(page(c.get(), 1))) == 1);
        // recreate destroys and rebuilds the activity as a configuration change does; fragments
        // come back from the fragment manager's saved state, which is why page() asks the adapter
        // for the instance the pager shows.
        c.recreate();
        final Activity again = c.get();
        // Waits for either result, so a page that comes back empty fails on the assertion below
        // instead of timing out.
        Backend.await(() -> rows(findList(page(again, 1))) == 1 || emptyShown(page(again, 1)));
        assertEquals(1, rows(findList(page(again, 1))));
        assertEquals(name, ((TextView) row(findList(page(again, 1)), 0).findViewById(nameView)).getText().toString());
        // Page 0 has no data and must show its own empty text, not the one of page 1.
        Backend.await(() -> emptyShown(page(again, 0)));
        assertEquals(emptyText, ((TextView) page(again, 0).findViewById(R.id.tv_nodata)).getText().toString());
    }

    /** A pull-down refresh of the like list that cannot reach the server stops, keeps the rows and says why. */
    @Test
    public void aLikeListRefreshWithoutTheServerSaysWhy() {
        likedByOne();
        // build also runs setup, so the screen is loading when the page is read.
        Activity likes = build(new Intent(app, LikeListActivity.class).putExtra("page", 1));
        final View likesMe = page(likes, 1);
        pullDownWithoutTheServer(likesMe);
        // Unlike the red packet page, this list keeps its row after the failed refresh.
        assertEquals(1, rows(findList(likesMe)));
        assertFalse(find(likesMe, PullToRefreshListView.class).isRefreshing());
    }

    // ---------------------------------------------------------------- replies to my posts

    /** Push commentList opens the reply list; opening a reply marks it read, a long press clears it. */
    @Test
    public void repliesToMyPosts() {
        JsonObject me = loginNew(0);
        JsonObject other = seedUser(1);
        int tid = newPost(me, "新买的相机");
        // A reply and a like on my post give the list two rows.
        Backend.post("sendForumPost", "access_token", token(other), "tid", tid, "pid", 0, "content", "拍得真好");
        Backend.post("sendForumLike", "access_token", token(other), "tid", tid);

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "有人回复了你", null,
                "{\"msgType\":" + MessageType.commentList.ordinal() + "}", 41);
        Intent open = nextStarted();
        assertEquals(CommentListActivity.class.getName(), open.getComponent().getClassName());
        CommentListActivity screen = build(open);
        final ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
        Backend.await(() -> rows(lv) == 2);
        // the reply and the like came in the same second: find each by what its row shows
        boolean likeFirst = row(lv, 0).findViewById(R.id.iv_commentlist_zan).getVisibility() == View.VISIBLE;
        View like = row(lv, likeFirst ? 0 : 1);
        View reply = row(lv, likeFirst ? 1 : 0);
        final int replyRow = likeFirst ? 1 : 0;
        assertEquals(View.VISIBLE, like.findViewById(R.id.iv_commentlist_zan).getVisibility());
        assertEquals("拍得真好", ((TextView) reply.findViewById(R.id.tv_commentlist_text)).getText().toString());
        assertEquals("新买的相机", ((TextView) reply.findViewById(R.id.tv_commentlist_content)).getText().toString());
        // The reply was made within the same second, so its time shows the just-now text.
        assertEquals("刚刚", ((TextView) reply.findViewById(R.id.tv_commentlist_time)).getText().toString());
        assertEquals(View.VISIBLE, reply.findViewById(R.id.iv_red_point).getVisibility());

        reply.findViewById(R.id.layout_commentlist).performClick();
        // The dot hides at once on the same row object, before the backend reports the reply read.
        assertEquals(View.INVISIBLE, reply.findViewById(R.id.iv_red_point).getVisibility());
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(tid, detail.getIntExtra("tid", 0));
        // replyRow indexes the backend list as it indexed the screen's rows, so the check assumes
        // both use the same order.
        Backend.await(() -> Backend.post("getMyForumThreadPostList", "access_token", token(me), "size", 10, "page", 1)
                .getAsJsonArray("data").get(replyRow).getAsJsonObject().get("ifread").getAsInt() == 1);

        // A long press offers deletion; the dialog's right button deletes the like's row.
        like.findViewById(R.id.layout_commentlist).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_dialog_right).performClick();
        Backend.await(() -> rows(lv) == 1);
        assertEquals(1, Backend.post("getMyForumThreadPostList", "access_token", token(me), "size", 10, "page", 1)
                .getAsJsonArray("data").size());

        // a reply to my comment on a walk opens that walk
        int walk = Backend.post("seed/walk", "kind", 1, "subject", "周末遛狗去", "content", "西湖边集合")
                .getAsJsonObject("data").get("tid").getAsInt();
        int pid = Backend.post("sendForumPost", "access_token", token(me), "tid", walk, "pid", 0, "content", "我也去")
                .getAsJsonObject("data").get("pid").getAsInt();
        Backend.post("sendForumPost", "access_token", token(other), "tid", walk, "pid", pid, "content", "一起呀");
        // The same intent is built again, giving a fresh screen that loads the new reply.
        CommentListActivity again = build(open);
        final ListView all = ((PullToRefreshListView) again.findViewById(R.id.listview)).getRefreshableView();
        Backend.await(() -> rows(all) == 2);
        // The two rows have no fixed order, so the walk reply is found by its text.
        View onWalk = "一起呀".equals(((TextView) row(all, 0).findViewById(R.id.tv_commentlist_text)).getText().toString()) ? row(all, 0) : row(all, 1);
        onWalk.findViewById(R.id.layout_commentlist).performClick();
        Intent toWalk = shadowOf(again).getNextStartedActivity();
        assertEquals(walk, toWalk.getIntExtra("tid", 0));
        final Activity walkPage = build(toWalk);
        // The card view is checked for null first because it may not exist until the walk's
        // content loads.
        Backend.await(() -> walkPage.findViewById(R.id.tv_cardview_text) != null && "周末遛狗去".equals(text(walkPage, R.id.tv_cardview_text)));
    }

    // ---------------------------------------------------------------- a walk post's detail

    /** Push liuyiliutiezi opens a walk: comment on it, like, dislike, collect and uncollect, share it. */
    @Test
    public void walkPostCommentLikeDislikeCollectShare() {
        int tid = Backend.post("seed/walk", "kind", 1, "subject", "周末遛狗去", "content", "西湖边集合", "tags", "萌宠")
                .getAsJsonObject("data").get("tid").getAsInt();
        JsonObject me = loginNew(0);

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "溜一溜", null,
                "{\"msgType\":" + MessageType.liuyiliutiezi.ordinal() + ",\"id\":" + tid + "}", 67);
        // The awaited condition needs both the walk's content and the hidden comment list, since
        // they arrive in separate answers.
        final LiuDetailActivity walk = build(nextStarted());
        // the walk and its comments come in two answers; with no comment the list is hidden
        Backend.await(() -> "西湖边集合".equals(text(walk, R.id.tv_wang_content))
                && walk.findViewById(R.id.lv_wang_comment).getVisibility() == View.GONE);
        assertEquals("周末遛狗去", walk.tvTitle.getText().toString());
        assertEquals("萌宠  ", text(walk, R.id.tv_wang_tag));
        // The view count is 1: opening the screen counted as the one view.
        assertEquals("1", text(walk, R.id.tv_wang_views));

        // The comment icon opens the input and hides the bottom bar until the comment is sent.
        walk.findViewById(R.id.iv_wang_wang).performClick();
        assertEquals(View.GONE, walk.findViewById(R.id.layout_wang_bottom).getVisibility());
        ((EditText) walk.findViewById(R.id.etMessage)).setText("我也去");
        walk.findViewById(R.id.ibSend).performClick();
        final ListView comments = (ListView) walk.findViewById(R.id.lv_wang_comment);
        Backend.await(() -> comments.getVisibility() == View.VISIBLE && rows(comments) == 1);
        assertEquals(View.VISIBLE, walk.findViewById(R.id.layout_wang_bottom).getVisibility());
        // The backend's first comment on the walk is the one just sent.
        assertEquals("我也去", Backend.post("getForumPost", "tid", tid, "offset", 3, "page", 1)
                .getAsJsonArray("data").get(0).getAsJsonObject().get("content").getAsString());

        walk.findViewById(R.id.tv_wang_shake).performClick();
        // Each label carries its count after the tap.
        Backend.await(() -> "摇尾巴 1".equals(text(walk, R.id.tv_wang_shake)));
        walk.findViewById(R.id.tv_wang_bite).performClick();
        Backend.await(() -> "咬一口 1".equals(text(walk, R.id.tv_wang_bite)));
        JsonObject info = Backend.post("getWalkInfo", "access_token", token(me), "tid", tid).getAsJsonObject("data");
        // The bite sets ifdislike to 1 for me.
        assertEquals(1, info.get("ifdislike").getAsInt());

        // The collect icon toggles: each toast and the size of the collect list confirm the new
        // state.
        walk.findViewById(R.id.iv_wang_collect).performClick();
        Backend.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, Backend.post("getWalkCollectList", "access_token", token(me)).getAsJsonArray("data").size());
        walk.findViewById(R.id.iv_wang_collect).performClick();
        Backend.await(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, Backend.post("getWalkCollectList", "access_token", token(me)).getAsJsonArray("data").size());

        walk.findViewById(R.id.iv_wang_share).performClick();
        // The share panel is a PopupWindow, which the application shadow records as the latest
        // one.
        PopupWindow panel = shadowOf(app).getLatestPopupWindow();
        panel.getContentView().findViewById(R.id.tv_share_weixin).performClick();
        // seed/shares reads the backend's share count for the walk.
        Backend.await(() -> Backend.post("seed/shares", "tid", tid).getAsJsonObject("data").get("shares").getAsInt() == 1);
    }

    /** Loading more of a walk's comments without the server says why; the next tap loads that same page. */
    @Test
    public void walkCommentsLoadMoreWithoutTheServerSaysWhyAndTheNextTapLoadsThePage() {
        int tid = Backend.post("seed/walk", "kind", 1, "subject", "周末遛狗去", "content", "西湖边集合")
                .getAsJsonObject("data").get("tid").getAsInt();
        JsonObject other = seedUser(1);
        // 21 comments: one more than a page of 20, so load-more shows and the second page holds
        // the one left.
        for (int i = 1; i <= 21; i++) {
            Backend.post("sendForumPost", "access_token", token(other), "tid", tid, "pid", 0, "content", "评论" + i);
        }
        loginNew(0);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "溜一溜", null,
                "{\"msgType\":" + MessageType.liuyiliutiezi.ordinal() + ",\"id\":" + tid + "}", 68);
        final LiuDetailActivity walk = build(nextStarted());
        final ListView comments = (ListView) walk.findViewById(R.id.lv_wang_comment);
        final View more = walk.findViewById(R.id.tv_wang_loadmore);
        Backend.await(() -> rows(comments) == 20 && more.getVisibility() == View.VISIBLE);

        int toasts = ShadowToast.shownToastCount();
        unreachable(() -> {
            // The load-more request fails inside unreachable, and the toast shows the
            // IOException's message.
            more.performClick();
            assertEquals("unreachable", nextToast(toasts));
        });
        // The 20 rows and the load-more button stay, so the page to load did not advance on
        // failure.
        assertEquals(20, rows(comments));
        assertEquals(View.VISIBLE, more.getVisibility());

        more.performClick();
        // The next tap fetches the second page's single comment; row 20 is the oldest, posted
        // first.
        Backend.await(() -> rows(comments) == 21);
        assertEquals("评论1", ((TextView) row(comments, 20).findViewById(R.id.tv_comments_content)).getText().toString());
        // With every comment shown, load-more hides.
        assertEquals(View.GONE, more.getVisibility());
    }

    // ---------------------------------------------------------------- PeiService

    /** Photos picked in the gallery (push 114) go up one by one through the service, then addPhoto and the broadcast. */
    @Test
    public void peiServiceUploadsTheGallery() {
        JsonObject me = loginNew(1);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "完善相册", null, "{\"msgType\":114}", 114);
        final Activity gallery = build(nextStarted());
        // The grid and its adapter appear only after the screen loads, so both are checked for
        // null before the adapter is read.
        Backend.await(() -> find(gallery.getWindow().getDecorView(), GridView.class) != null
                && find(gallery.getWindow().getDecorView(), GridView.class).getAdapter() != null);
        final GridView grid = find(gallery.getWindow().getDecorView(), GridView.class);
        assertEquals(1, grid.getAdapter().getCount()); // the "+" tile
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The only tile, position 0, is "+", and tapping it opens the chooser for a result.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ShadowActivity.IntentForResult chooser = shadowOf(gallery).getNextStartedActivityForResult();
        ArrayList<MediaModel> picked = new ArrayList<>();
        picked.add(new MediaModel(photoFile("a.jpg").getAbsolutePath()));
        picked.add(new MediaModel(photoFile("b.jpg").getAbsolutePath()));
        shadowOf(gallery).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("photos", picked));

        // The screen hands the picks to PeiService; Robolectric only records started services, so
        // the intent is taken here and the service built from it.
        Intent upload = shadowOf(gallery).getNextStartedService();
        assertEquals(PeiService.UpLoadType.gallery, upload.getSerializableExtra("type"));
        // create then startCommand with flags 0 and start id 1 runs onCreate and onStartCommand.
        Robolectric.buildService(PeiService.class, upload).create().startCommand(0, 1);
        // Notification 101 shows progress first and is updated with the result.
        assertEquals("上传图片中...", notificationText(101));
        Backend.await(() -> "上传相册成功".equals(notificationText(101)));
        assertNotNull(lastBroadcast("com.garravex.broadcast.myGallery"));
        assertEquals(2, Backend.post("getMe", "access_token", token(me)).getAsJsonObject("data").getAsJsonArray("photos").size());
        // Three tiles: the two photos plus "+".
        Backend.await(() -> grid.getAdapter().getCount() == 3); // the gallery reloaded on the broadcast
    }

    /** A text post with a picture (as CreatePostTextActivity hands it over): the upload, then sendTextPost. */
    @Test
    public void peiServiceSendsAPostWithItsPicture() {
        JsonObject me = loginNew(0);
        ArrayList<MediaModel> photos = new ArrayList<>();
        photos.add(new MediaModel(photoFile("post.jpg").getAbsolutePath()));
        // The extras are those CreatePostTextActivity hands over: type, photos, text, coordinates
        // and address.
        Intent post = new Intent(app, PeiService.class)
                .putExtra("type", PeiService.UpLoadType.post).putExtra("photos", photos)
                .putExtra("subject_text", "晚霞真美").putExtra("lng", 120.1).putExtra("lat", 30.2).putExtra("address", "西湖");
        Robolectric.buildService(PeiService.class, post).create().startCommand(0, 1);
        Backend.await(() -> "发表汪汪圈成功".equals(notificationText(101)));
        JsonObject mine = Backend.post("getMyForum", "access_token", token(me)).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("晚霞真美", mine.get("subject").getAsString());
        assertEquals("西湖", mine.get("address").getAsString());
        // attach holds the single uploaded picture.
        assertEquals(1, mine.getAsJsonArray("attach").size());
    }

    /** After a post the service stops itself once its last notification has shown. */
    @Test
    public void peiServiceStopsAfterAPost() {
        loginNew(0);
        // No photos are given, so there is nothing to upload before the post.
        Intent post = new Intent(app, PeiService.class)
                .putExtra("type", PeiService.UpLoadType.post).putExtra("subject_text", "早安");
        final PeiService service = Robolectric.buildService(PeiService.class, post).create().startCommand(0, 1).get();
        Backend.await(() -> "发表汪汪圈成功".equals(notificationText(101)));
        // isStoppedBySelf turns true once the service calls stopSelf.
        Backend.await(() -> shadowOf(service).isStoppedBySelf());
    }

    // ---------------------------------------------------------------- ChatHelper

    /** ChatHelper (started by PeiApplication): a new message gives the broadcast and a notification opening the chat. */
    @Test
    public void chatHelperNotifiesANewMessageAndShowsAConflict() {
        JsonObject me = loginNew(0);
        JsonObject her = seedUser(1);
        EMChatManager chat = EMChatManager.getInstance();
        // The callback is empty; the chat login's result is not checked.
        chat.login(me.get("chat_name").getAsString(), me.get("chat_pwd").getAsString(), new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });

        // The recipient is my chat name and setFrom makes her the sender; the send_username,
        // send_uid and send_gender attributes are what the notification and its tap intent are
        // built from.
        EMMessage hello = EMMessage.createTxtSendMessage("在吗", me.get("chat_name").getAsString());
        hello.setFrom(her.get("chat_name").getAsString());
        hello.setAttribute("send_username", "小美");
        hello.setAttribute("send_uid", uid(her));
        hello.setAttribute("send_gender", 1);
        chat.sendMessage(hello);
        // Idling the main looper lets the message listener run before the broadcast and
        // notification are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(lastBroadcast("com.garravex.broadcast.myChat"));
        // The notification under id 341 takes its title from send_username and its text from the
        // message.
        Notification n = notification(341);
        assertEquals("小美", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("在吗", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // getSavedIntent reads the intent wrapped in the notification's PendingIntent.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(her.get("chat_name").getAsString(), tap.getStringExtra("userId"));
        assertEquals(uid(her), tap.getIntExtra("receive_uid", 0));
        assertEquals("小美", tap.getStringExtra("receive_username"));

        // logged in elsewhere (-1014): the main screen shows the conflict dialog and logs out
        ActivityController<MainActivity> main =
                Backend.mainScreen();
        // Clears intents started so far, so nextStarted below reads the one the disconnect starts.
        shadowOf(app).clearNextStartedActivities();
        chat.disconnect(-1014);
        Intent conflict = nextStarted();
        assertTrue(conflict.getBooleanExtra("conflict", false));
        // newIntent delivers the conflict intent to the running main screen.
        main.newIntent(conflict);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("该账号已在其他设备登录", ((TextView) dialog.findViewById(R.id.tv_dialog_msg)).getText().toString());
        // The conflict also logs the user out.
        assertFalse(UserInfoManager.isLogin());
    }

    // ---------------------------------------------------------------- AppRegister, WXEntryActivity, WBShareActivity

    /**
     * WeChat's refresh broadcast reaches AppRegister, which registers the app with WeChat; the callback screens WeChat
     * and Weibo call by name after a share or sign-in are declared, open and close again.
     */
    @Test
    public void weChatRegistrationAndTheShareCallbackScreens() {
        // The refresh action is sent as an ordinary broadcast; idling the looper lets the manifest
        // receiver handle it.
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        shadowOf(Looper.getMainLooper()).idle();
        // registeredAppId returns the id the registration passed.
        assertEquals("YOUR_WECHAT_APP_ID", WXAPIFactory.registeredAppId());

        // Addressed by class name under the app's package, as WeChat calls it, so the screen must
        // resolve and be exported.
        Intent weChat = new Intent().setClassName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity");
        ResolveInfo wx = app.getPackageManager().resolveActivity(weChat, 0);
        assertNotNull(wx);
        assertTrue(wx.activityInfo.exported);
        Activity wxEntry = Robolectric.buildActivity(WXEntryActivity.class, weChat).setup().get();
        assertTrue(wxEntry instanceof WXCallbackActivity);
        // Both callback screens are already finishing right after setup.
        assertTrue(wxEntry.isFinishing());

        Intent weibo = new Intent(app, WBShareActivity.class);
        assertNotNull(app.getPackageManager().resolveActivity(weibo, 0));
        Activity wbEntry = Robolectric.buildActivity(WBShareActivity.class, weibo).setup().get();
        assertTrue(wbEntry instanceof WBShareCallBackActivity);
        assertTrue(wbEntry.isFinishing());
    }
}

package com.garravex.wangwangpei.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garravex.wangwangpei.Backend;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.CommentListActivity;
import com.garravex.wangwangpei.activities.MessageChildActivity;
import com.garravex.wangwangpei.activities.PingjiaActivity;
import com.garravex.wangwangpei.activities.UserDanganEditActivity;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.recevier.MyJPushReceiver.MessageType;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * Issue 14: the screens a push opens (J60–J67) and the entry points outside the UI (MyJPushReceiver, PeiService,
 * ChatHelper, AppRegister, WXEntryActivity, WBShareActivity), run under Robolectric against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushJobsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Backend.settle();
    }

    // ---------------------------------------------------------------- helpers

    /** Seeds a user and logs in as the app does; returns the seed answer (uid, access_token, ...). */
    private static JsonObject loginNew(int gender, Object... more) {
        return login(seedUser(gender, more));
    }

    private static JsonObject login(JsonObject seeded) {
        forgetCachedUser();
        Backend.login(seeded.get("phone").getAsString(), "123456");
        UserInfoManager.getUserInfo(RuntimeEnvironment.getApplication()); // as the start screens load it
        return seeded;
    }

    /**
     * UserInfoManager caches the signed-in user in a static field that only a logout clears; static fields outlive
     * a test under Robolectric, so this clears it as a new process would start without it.
     */
    private static void forgetCachedUser() {
        try {
            java.lang.reflect.Field f = UserInfoManager.class.getDeclaredField("userInfo");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject seedUser(int gender, Object... more) {
        String phone = Backend.phone();
        JsonObject u = Backend.user(phone, "123456", gender, 0, more);
        u.addProperty("phone", phone);
        return u;
    }

    /** The view of a pager screen's page (its fragment's view). */
    private static View page(Activity screen, int position) {
        android.support.v4.view.ViewPager pager = findPager(screen.getWindow().getDecorView());
        android.support.v4.view.PagerAdapter a = pager.getAdapter();
        if (a instanceof android.support.v4.app.FragmentPagerAdapter) {
            return ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + pager.getId() + ":" + position).getView();
        }
        return ((android.support.v4.app.FragmentStatePagerAdapter) a).getItem(position).getView(); // the screen's own instance
    }

    private static android.support.v4.view.ViewPager findPager(View root) {
        if (root instanceof android.support.v4.view.ViewPager) {
            return (android.support.v4.view.ViewPager) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.support.v4.view.ViewPager p = findPager(((android.view.ViewGroup) root).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    /** The list of the first pull-to-refresh list under a view (a fragment's page). */
    private static ListView findList(View root) {
        if (root instanceof PullToRefreshListView) {
            return ((PullToRefreshListView) root).getRefreshableView();
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView found = findList(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Delivers a push to the app's receiver, as the JPush service would, and lets the broadcast run. */
    private void push(String action, String alert, String message, String extra, int notificationId) {
        assertTrue(JPushInterface.deliverPush(app, action, alert, message, extra, notificationId));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private List<Intent> broadcasts() {
        return shadowOf(app).getBroadcastIntents();
    }

    private Intent lastBroadcast(String action) {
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
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }


    /** The row view the list shows at a data position (built by the screen's own adapter). */
    private static View row(ListView lv, int position) {
        int headers = lv.getHeaderViewsCount();
        return lv.getAdapter().getView(position + headers, null, lv);
    }

    private static int rows(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static String token(JsonObject seeded) {
        return seeded.get("access_token").getAsString();
    }

    /** The name the backend gives a seeded account. */
    private static String name(JsonObject seeded) {
        String phone = seeded.get("phone").getAsString();
        return "用户" + phone.substring(phone.length() - 4);
    }

    private static int uid(JsonObject seeded) {
        return seeded.get("uid").getAsInt();
    }

    private static int newPost(JsonObject by, String text) {
        return Backend.post("sendTextPost", "access_token", token(by), "subject_text", text, "fid_or_isSend", 1)
                .getAsJsonObject("data").get("tid").getAsInt();
    }


    /** Uploads bytes as the upload SDK would and returns the attachment id. */
    private static String upload(JsonObject by, String key, byte[] bytes) {
        try {
            String token = Backend.post("getUploadToken", "uid", uid(by), "type", 3, "time", 0, "sign", "")
                    .getAsJsonObject("data").get("uptoken").getAsString();
            com.squareup.okhttp.RequestBody body = new com.squareup.okhttp.MultipartBuilder()
                    .type(com.squareup.okhttp.MultipartBuilder.FORM)
                    .addFormDataPart("token", token).addFormDataPart("key", key)
                    .addFormDataPart("file", key, com.squareup.okhttp.RequestBody.create(
                            com.squareup.okhttp.MediaType.parse("application/octet-stream"), bytes))
                    .build();
            String answer = new com.squareup.okhttp.OkHttpClient().newCall(new com.squareup.okhttp.Request.Builder()
                    .url("http://127.0.0.1:" + Backend.PORT + "/upload").post(body).build()).execute().body().string();
            return new com.google.gson.JsonParser().parse(answer).getAsJsonObject().getAsJsonObject("data").get("aid").getAsString();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Submits an avatar for certification and has it passed, so the account counts as shown (if_show 1). */
    private static void certifyAvatar(JsonObject user) {
        String aid = upload(user, uid(user) + "_avatar.jpg", new byte[]{1, 2, 3});
        Backend.post("postAuthUpload", "access_token", token(user), "type", 0, "aid", aid);
        Backend.post("seed/approve", "uid", uid(user), "type", 0);
    }

    /** A picture file on the device, as the photo chooser hands it back. */
    private java.io.File photoFile(String name) {
        try {
            java.io.File f = new java.io.File(app.getCacheDir(), name);
            android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
                b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
            return f;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers the photo chooser that a tap on the image group's "+" opened, with the given files picked. */
    private void pickPhotos(Activity screen, com.garravex.wangwangpei.widget.HorizontalScrollImageGroup group, java.io.File... files) {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        android.view.ViewGroup strip = (android.view.ViewGroup) group.getChildAt(0);
        strip.getChildAt(strip.getChildCount() - 1).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(com.garravex.wangwangpei.photoselector.ui.PhotoSelectorActivity.class.getName(),
                chooser.getComponent().getClassName());
        java.util.ArrayList<com.garravex.wangwangpei.photoselector.domain.MediaModel> picked = new java.util.ArrayList<>();
        for (java.io.File f : files) {
            picked.add(new com.garravex.wangwangpei.photoselector.domain.MediaModel(f.getAbsolutePath()));
        }
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("photos", picked));
    }

    /** A chat listing (陪聊 type 1, 求聊 type 2) published by a seeded user. */
    private static int listing(JsonObject by, int type, String money, String msg) {
        return Backend.post("postAddChatGoods", "access_token", token(by), "type", type, "content_type", 1, "time_len", 30,
                "p4", 1, "money", money, "msg", msg).getAsJsonObject("data").get("id").getAsInt();
    }


    /** Orders a listing for the buyer as PeiLiaoDetailActivity's call does; returns the order number. */
    private static long order(JsonObject buyer, int cg) {
        return Backend.post("postAddChatOrder", "access_token", token(buyer), "cg_id", cg)
                .getAsJsonObject("data").get("order_sn").getAsLong();
    }

    private static JsonObject orderInfo(JsonObject viewer, long sn) {
        return Backend.post("getOrderInfo", "access_token", token(viewer), "order_sn", sn).getAsJsonObject("data")
                .getAsJsonObject("info");
    }

    // ---------------------------------------------------------------- MyJPushReceiver

    /** A custom message becomes the app's own broadcast; a type with no broadcast sends none. */
    @Test
    public void customMessagesBecomeTheAppsBroadcasts() {
        loginNew(0);
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, null, "请付款", "{\"msgType\":" + MessageType.payRemind.ordinal()
                + ",\"order_sn\":\"77\"}", 1);
        Intent payRemind = lastBroadcast("com.garravex.broadcast.payRemind");
        assertNotNull(payRemind);
        assertEquals("请付款", payRemind.getStringExtra(JPushInterface.EXTRA_MESSAGE));

        push(JPushInterface.ACTION_MESSAGE_RECEIVED, null, "打赏了你", "{\"msgType\":" + MessageType.userMessageList.ordinal()
                + ",\"uid\":12,\"link\":50}", 2);
        Intent dashang = lastBroadcast("CHAT_DASHANG_DIALOG");
        assertEquals(12, dashang.getIntExtra("uid", 0));
        assertEquals("打赏了你", dashang.getStringExtra("msg"));

        push(JPushInterface.ACTION_MESSAGE_RECEIVED, null, "", "{\"msgType\":" + MessageType.MyMatchList.ordinal()
                + ",\"msgText\":\"配对成功\",\"username\":\"小美\"}", 3);
        Intent match = lastBroadcast("com.garravex.matchList.main.dialog");
        assertEquals("配对成功", match.getStringExtra("msgText"));
        assertEquals("小美", match.getStringExtra("username"));

        int before = broadcasts().size();
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, null, "x", "{\"msgType\":" + MessageType.userMessageList.ordinal()
                + ",\"uid\":12,\"link\":3}", 4);
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, null, "x", "{\"msgType\":500}", 5);
        assertEquals(before + 2, broadcasts().size()); // only the two pushes themselves
    }

    /** A received notification refreshes the open screen that listens for its broadcast and vibrates. */
    @Test
    public void receivedNotificationRefreshesTheOpenListAndVibrates() {
        JsonObject me = loginNew(0);
        JsonObject other = seedUser(1);
        int tid = newPost(me, "周末去爬山");
        CommentListActivity screen = Robolectric.buildActivity(CommentListActivity.class).setup().get();
        final ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
        Backend.settle();
        assertEquals(0, rows(lv));

        Backend.post("sendForumPost", "access_token", token(other), "tid", tid, "pid", 0, "content", "带上我");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "有人回复了你", null,
                "{\"msgType\":" + MessageType.commentList.ordinal() + "}", 31);
        assertNotNull(lastBroadcast("com.garravex.broadcast.commentList"));
        Backend.await(() -> rows(lv) == 1);
        View r = row(lv, 0);
        assertEquals("带上我", ((TextView) r.findViewById(R.id.tv_commentlist_text)).getText().toString());
        assertEquals(View.VISIBLE, r.findViewById(R.id.iv_red_point).getVisibility());
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        assertTrue(vibrator.isVibrating());
    }

    // ---------------------------------------------------------------- J66 replies to my posts

    /** Push commentList opens the reply list; opening a reply marks it read, a long press clears it. */
    @Test
    public void j66RepliesToMyPosts() {
        JsonObject me = loginNew(0);
        JsonObject other = seedUser(1);
        int tid = newPost(me, "新买的相机");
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
        assertEquals("刚刚", ((TextView) reply.findViewById(R.id.tv_commentlist_time)).getText().toString());
        assertEquals(View.VISIBLE, reply.findViewById(R.id.iv_red_point).getVisibility());

        reply.findViewById(R.id.layout_commentlist).performClick();
        assertEquals(View.INVISIBLE, reply.findViewById(R.id.iv_red_point).getVisibility());
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(tid, detail.getIntExtra("tid", 0));
        Backend.await(() -> Backend.post("getMyForumThreadPostList", "access_token", token(me), "size", 10, "page", 1)
                .getAsJsonArray("data").get(replyRow).getAsJsonObject().get("ifread").getAsInt() == 1);

        like.findViewById(R.id.layout_commentlist).performLongClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_dialog_right).performClick();
        Backend.await(() -> rows(lv) == 1);
        assertEquals(1, Backend.post("getMyForumThreadPostList", "access_token", token(me), "size", 10, "page", 1)
                .getAsJsonArray("data").size());
    }

    /** An opened notification opens the screen its msgType names: the old MessageType values and the v5 ids. */
    @Test
    public void openedNotificationOpensTheScreenItsTypeNames() {
        JsonObject me = loginNew(0);
        Object[][] table = {
                // msgType, extras, screen, extra name, extra value
                {MessageType.quhudong.ordinal(), "", MessageChildActivity.class, "type", 8},
                {MessageType.qukankan.ordinal(), "", MessageChildActivity.class, "type", 3},
                {MessageType.haoyou.ordinal(), "", MessageChildActivity.class, "type", 10},
                {MessageType.tongzhi_pingjia.ordinal(), "", MessageChildActivity.class, "type", 11},
                {MessageType.weixin.ordinal(), "", UserDanganEditActivity.class, "uid", uid(me)},
                {MessageType.love.ordinal(), "", UserDanganEditActivity.class, "uid", uid(me)},
                {MessageType.pingjia.ordinal(), ",\"id\":42", PingjiaActivity.class, "id", 42},
                {MessageType.qiuDetail.ordinal(), ",\"id\":5", com.garravex.wangwangpei.activities.PeiLiaoDetailActivity.class, "id", 5},
                {MessageType.myQiuDetail.ordinal(), ",\"id\":6", com.garravex.wangwangpei.activities.MeTalkDetailActivity.class, "id", 6},
                {MessageType.voice.ordinal(), "", com.garravex.wangwangpei.activities.InfoEditVoiceActivity.class, "INFO_EDIT_VOICE_AUTH", 1},
                {MessageType.whoLikeMe.ordinal(), "", com.garravex.wangwangpei.activities.LikeListActivity.class, "page", 1},
                {MessageType.receiverRedPapperList.ordinal(), "", com.garravex.wangwangpei.activities.RedPaperActivity.class, null, null},
                {MessageType.whoLookMeList.ordinal(), "", com.garravex.wangwangpei.activities.VisitListActivity.class, null, null},
                {MessageType.userMessageList.ordinal(), "", com.garravex.wangwangpei.activities.MainActivity.class, "page", 1},
                {MessageType.myVip.ordinal(), "", com.garravex.wangwangpei.activities.VipActivity.class, null, null},
                {101, ",\"id\":9", com.garravex.wangwangpei.activities.YuerenKanDianyingMeActivity.class, "tid", 9},
                {102, "", com.garravex.wangwangpei.activities.MainActivity.class, "page", 3},
                {110, "", com.garravex.wangwangpei.activities.AuthActivity.class, "type", 1},
                {113, "", com.garravex.wangwangpei.activities.AuthActivity.class, "type", 3},
                {112, "", com.garravex.wangwangpei.activities.VideoCertActivity.class, null, null},
                {114, "", com.garravex.wangwangpei.activities.InfoGallery.class, null, null},
                {115, ",\"id\":" + uid(me), com.garravex.wangwangpei.activities.WodeYaoyueActivity.class, "uid", uid(me)},
                {116, "", com.garravex.wangwangpei.activities.RankingActivity.class, null, null},
                // no screen named: the launcher
                {MessageType.tieziDetail.ordinal(), ",\"id\":0", com.garravex.wangwangpei.activities.GuideActivity.class, null, null},
                {200, "", com.garravex.wangwangpei.activities.GuideActivity.class, null, null},
        };
        int n = 100;
        for (Object[] row : table) {
            push(JPushInterface.ACTION_NOTIFICATION_OPENED, "通知", null, "{\"msgType\":" + row[0] + row[1] + "}", n++);
            Intent open = nextStarted();
            String what = "msgType " + row[0];
            assertNotNull(what, open);
            assertEquals(what, ((Class<?>) row[2]).getName(), open.getComponent().getClassName());
            assertTrue(what, (open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            if (row[3] != null) {
                assertEquals(what, row[4], open.getIntExtra((String) row[3], -99));
            }
        }
        // a woman is sent to the other side of the invitation
        loginNew(1);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "通知", null, "{\"msgType\":101,\"id\":9}", n);
        assertEquals(com.garravex.wangwangpei.activities.YuerenKanDianyingActivity.class.getName(),
                nextStarted().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- J60 chat-skill listings

    /** Push qiuDetail opens a listing; its other listings are one tap away; calling her places an order. */
    @Test
    public void j60ViewAListingSeeHerOthersAndOrder() {
        JsonObject seller = seedUser(1);
        int cg = listing(seller, 1, "50", "陪你聊电影");
        int other = listing(seller, 1, "30", "陪你聊旅行");
        JsonObject me = seedUser(0);
        certifyAvatar(me);
        login(me);

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "有新的伴聊", null,
                "{\"msgType\":" + MessageType.qiuDetail.ordinal() + ",\"id\":" + cg + "}", 60);
        final Activity detail = build(nextStarted());
        Backend.await(() -> text(detail, R.id.btn_peiliao_detail_bottom).startsWith("免费呼叫"));
        assertEquals("免费呼叫她", text(detail, R.id.btn_peiliao_detail_bottom));
        assertEquals("陪你聊电影", text(detail, R.id.tv_peiliao_detail_money_explan));
        assertTrue(text(detail, R.id.tv_peiliao_detail_more_server).contains("她的更多伴聊服务(1)"));

        detail.findViewById(R.id.layout_peiliao_detail_more_server).performClick();
        Intent allIntent = shadowOf(detail).getNextStartedActivity();
        Activity all = build(allIntent);
        final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) all.findViewById(R.id.vp_liulist);
        assertEquals(0, pager.getCurrentItem());
        final ListView list = findList(page(all, 0));
        Backend.await(() -> rows(list) == 1);
        row(list, 0).performClick();
        Intent next = shadowOf(all).getNextStartedActivity();
        assertEquals(other, ((com.garravex.wangwangpei.domain.LiaoListItem) next.getSerializableExtra("item")).getId());

        // calling needs a passed avatar: the prompt leads to the certification page, which takes the passed state
        detail.findViewById(R.id.btn_peiliao_detail_bottom).performClick();
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("您未通过颜值认证，是否现在去认证？", ((TextView) prompt.findViewById(R.id.tv_dialog_center_msg)).getText().toString());
        prompt.findViewById(R.id.tv_dialog_buttom_right).performClick();
        final Activity ranking = build(shadowOf(detail).getNextStartedActivity());
        Backend.await(() -> text(ranking, R.id.tv_ranking_status).equals("已认证"));
        ranking.finish();

        detail.findViewById(R.id.btn_peiliao_detail_bottom).performClick();
        Backend.await(() -> "查看订单".equals(text(detail, R.id.btn_peiliao_detail_bottom)));
        com.google.gson.JsonArray orders = Backend.post("getOrderList", "access_token", token(me), "type", 1, "page", 1)
                .getAsJsonArray("data");
        assertEquals(1, orders.size());
        assertEquals(0, orders.get(0).getAsJsonObject().get("status").getAsInt());
        detail.findViewById(R.id.btn_peiliao_detail_bottom).performClick();
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(orders.get(0).getAsJsonObject().get("order_sn").getAsLong(), order.getLongExtra("TALK_ORDER_DETAIL_SN", 0));
    }

    /** Publishing a chat skill uploads its picture first, then posts the listing. */
    @Test
    public void j60PublishAChatSkillWithAPicture() {
        JsonObject me = loginNew(1);
        com.garravex.wangwangpei.activities.TalkEditActivity edit = Robolectric.buildActivity(
                com.garravex.wangwangpei.activities.TalkEditActivity.class,
                new Intent(app, com.garravex.wangwangpei.activities.TalkEditActivity.class).putExtra("TYPE_TALK_EDIT", 1))
                .setup().get();
        edit.findViewById(R.id.tv_talk_edit_etcontent).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.srb_dialog_talk_edit_voices).performClick();
        assertEquals("语音通话", text(edit, R.id.tv_talk_edit_etcontent));
        ((android.widget.EditText) edit.findViewById(R.id.tv_talk_edit_etmoney)).setText("88");
        ((android.widget.EditText) edit.findViewById(R.id.tv_talk_edit_ettime)).setText("20");
        ((android.widget.EditText) edit.findViewById(R.id.et_talk_edit_msg)).setText("晚上陪你聊心事");
        pickPhotos(edit, (com.garravex.wangwangpei.widget.HorizontalScrollImageGroup) edit.findViewById(R.id.scrollImageGroup),
                photoFile("card.jpg"));

        edit.findViewById(R.id.btn_title_right).performClick();
        Backend.await(edit::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        com.google.gson.JsonArray mine = Backend.post("getChatGoodsList", "access_token", token(me), "type", 1, "uid", uid(me))
                .getAsJsonArray("data");
        assertEquals(1, mine.size());
        JsonObject l = mine.get(0).getAsJsonObject();
        assertEquals("晚上陪你聊心事", l.get("remark").getAsString());
        assertEquals(2, l.get("cat").getAsInt());
        assertEquals(1, l.getAsJsonArray("images").size());
    }

    // ---------------------------------------------------------------- J61 my listing

    /** Push myQiuDetail opens my request: the bookings, accepting one, refreshing and ending it. */
    @Test
    public void j61MyListingBookingsAcceptRefreshFinish() {
        JsonObject me = loginNew(0);
        int cg = listing(me, 2, "20", "找人聊聊篮球");
        JsonObject first = seedUser(1);
        JsonObject second = seedUser(1);
        Backend.post("postAddChatBooking", "access_token", token(first), "id", cg);
        Backend.post("postAddChatBooking", "access_token", token(second), "id", cg);

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "有人报名了", null,
                "{\"msgType\":" + MessageType.myQiuDetail.ordinal() + ",\"id\":" + cg + "}", 61);
        final Activity detail = build(nextStarted());
        final ListView lv = (ListView) detail.findViewById(R.id.listview);
        Backend.await(() -> rows(lv) == 2);
        assertEquals("已报名陪聊（2）", text(detail, R.id.tv_talk_detail_title));
        assertTrue(text(detail, R.id.tv_talk_detail).startsWith("愿付:"));
        assertEquals("终止发布", text(detail, R.id.tv_talk_detail_right));
        View newest = row(lv, 0);
        assertEquals(name(second), ((TextView) newest.findViewById(R.id.tv_talk_detail_name)).getText().toString());
        assertEquals(View.VISIBLE, newest.findViewById(R.id.tv_talk_detail_accept).getVisibility());

        newest.findViewById(R.id.tv_talk_detail_accept).performClick();
        Backend.await(() -> row(lv, 0).findViewById(R.id.tv_talk_detail_chakan).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.tv_talk_detail_accept).getVisibility());
        com.google.gson.JsonArray paying = Backend.post("getOrderList", "access_token", token(me), "type", 1, "page", 1)
                .getAsJsonArray("data");
        assertEquals(1, paying.size());
        assertEquals(2, paying.get(0).getAsJsonObject().get("status").getAsInt()); // waits for my payment
        row(lv, 0).findViewById(R.id.tv_talk_detail_chakan).performClick();
        assertEquals(paying.get(0).getAsJsonObject().get("order_sn").getAsLong(),
                shadowOf(detail).getNextStartedActivity().getLongExtra("TALK_ORDER_DETAIL_SN", 0));

        detail.findViewById(R.id.tv_talk_detail_left).performClick();
        Backend.await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));

        detail.findViewById(R.id.tv_talk_detail_right).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_buttom_right).performClick();
        Backend.await(() -> detail.findViewById(R.id.tv_talk_detail_center).getVisibility() == View.VISIBLE);
        assertEquals("已终止发布", text(detail, R.id.tv_talk_detail_center));
        assertEquals(View.GONE, row(lv, 1).findViewById(R.id.tv_talk_detail_accept).getVisibility());
        assertEquals(cg, lastBroadcast("LIAO_LIST_RECEIVER_QIU").getIntExtra("id", 0));
        assertEquals(0, Backend.post("getChatGoodsList", "access_token", token(me), "type", 2, "uid", uid(me))
                .getAsJsonArray("data").size());
        assertEquals(1, Backend.post("getMyChatGoodsDeetail", "access_token", token(me), "cg_id", cg)
                .getAsJsonObject("data").get("goods_status").getAsInt());
    }

    // ---------------------------------------------------------------- J62 a chat order's life

    /** The buyer cancels an order not yet accepted, and refuses to pay an accepted one, with a screenshot. */
    @Test
    public void j62CancelAnOrderAndRefuseToPayAnother() {
        JsonObject seller = seedUser(1);
        int cg = listing(seller, 1, "50", "陪你聊电影");
        JsonObject me = loginNew(0);
        long first = order(me, cg);

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "订单", null,
                "{\"msgType\":" + MessageType.liaoOrderDetail.ordinal() + ",\"order_sn\":\"" + first + "\"}", 62);
        final Activity detail = build(nextStarted());
        Backend.await(() -> "取消订单".equals(text(detail, R.id.btn_talk_order_detail_bottom)));
        detail.findViewById(R.id.btn_talk_order_detail_bottom).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_buttom_right).performClick();
        Backend.await(() -> "订单已取消".equals(text(detail, R.id.btn_talk_order_detail_bottom)));
        assertEquals(1, orderInfo(me, first).get("status").getAsInt());

        long second = order(me, cg);
        Backend.post("postOrderStart", "access_token", token(seller), "order_sn", second); // she takes it: I owe the fee
        final Activity unpaid = Robolectric.buildActivity(com.garravex.wangwangpei.activities.TalkOrderDetailActivity.class,
                new Intent(app, com.garravex.wangwangpei.activities.TalkOrderDetailActivity.class)
                        .putExtra("TALK_ORDER_DETAIL_SN", second)).setup().get();
        Backend.await(() -> "拒绝付款".equals(text(unpaid, R.id.btn_title_right)));
        assertEquals("去付款", text(unpaid, R.id.btn_talk_order_detail_left));
        unpaid.findViewById(R.id.btn_title_right).performClick();
        Activity reject = build(shadowOf(unpaid).getNextStartedActivity());
        assertEquals("文字聊天", text(reject, R.id.tv_chat_order_reject_content));
        reject.findViewById(R.id.btn_title_right).performClick();
        assertEquals("请填写拒绝原因！", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) reject.findViewById(R.id.et_chat_order_reject)).setText("她一直没回复");
        reject.findViewById(R.id.btn_title_right).performClick();
        assertEquals("请上传截图！！", ShadowToast.getTextOfLatestToast());
        pickPhotos(reject, (com.garravex.wangwangpei.widget.HorizontalScrollImageGroup)
                reject.findViewById(R.id.scrollImageGroup_chat_order_reject), photoFile("proof.jpg"));
        reject.findViewById(R.id.btn_title_right).performClick();
        Backend.await(reject::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject refused = orderInfo(me, second);
        assertEquals(3, refused.get("status").getAsInt());
        assertEquals("她一直没回复", refused.get("remark").getAsString());
        assertEquals(1, refused.getAsJsonArray("images").size());
    }

    /** She takes my request's order and reminds me; the pay-remind push leads me to pay, then to rate her. */
    @Test
    public void j62StartRemindPayAndRate() {
        JsonObject me = seedUser(0);
        JsonObject her = loginNew(1);
        int cg = listing(her, 2, "40", "找人聊聊摄影");
        long sn = order(me, cg); // I answered her request with an order: she accepts and starts, I pay

        Activity detail = Robolectric.buildActivity(com.garravex.wangwangpei.activities.TalkOrderDetailActivity.class,
                new Intent(app, com.garravex.wangwangpei.activities.TalkOrderDetailActivity.class)
                        .putExtra("TALK_ORDER_DETAIL_SN", sn)).setup().get();
        Backend.await(() -> "接受并开聊".equals(text(detail, R.id.btn_talk_order_detail_bottom)));
        detail.findViewById(R.id.btn_talk_order_detail_bottom).performClick();
        Backend.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(com.garravex.wangwangpei.activities.ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(orderInfo(her, sn).get("chat_name").getAsString(), chat.getStringExtra("userId"));
        assertEquals(2, orderInfo(her, sn).get("status").getAsInt());
        assertEquals("提醒Ta付款", text(detail, R.id.btn_talk_order_detail_left));
        detail.findViewById(R.id.btn_talk_order_detail_left).performClick();
        Backend.await(() -> "提醒成功！".equals(ShadowToast.getTextOfLatestToast()));

        login(me);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "请付款", null,
                "{\"msgType\":" + MessageType.payRemind.ordinal() + ",\"order_num\":\"2\",\"uid\":" + uid(her) + "}", 63);
        Activity noPay = build(nextStarted());
        final ListView lv = ((PullToRefreshListView) noPay.findViewById(R.id.listview)).getRefreshableView();
        Backend.await(() -> rows(lv) == 1);
        row(lv, 0).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult toPay = shadowOf(noPay).getNextStartedActivityForResult();
        assertEquals(40.0, toPay.intent.getDoubleExtra("amount", 0), 0.001);
        final Activity pay = build(toPay.intent);

        com.alipay.sdk.app.PayTask.setPaid(true);
        try {
            pay.findViewById(R.id.tvAliPay).performClick();
            Backend.await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            com.alipay.sdk.app.PayTask.setPaid(false);
        }
        Backend.post("seed/pay", "order_sn", sn); // the payment provider's notice to the backend
        assertEquals(5, orderInfo(me, sn).get("status").getAsInt());
        org.robolectric.shadows.ShadowActivity.IntentForResult toRate = shadowOf(pay).getNextStartedActivityForResult();
        final PingjiaActivity rate = build(toRate.intent);
        assertEquals("给她打个分吧", text(rate, R.id.tv_pingjia_edit_tips));
        rate.findViewById(R.id.btn_pingjia_edit_submit).performClick();
        assertEquals("请选择评分", ShadowToast.getTextOfLatestToast());
        ((android.widget.RatingBar) rate.findViewById(R.id.rating_pingjia_edit)).setRating(5);
        ((android.widget.EditText) rate.findViewById(R.id.edt_pingjia_edit_remark)).setText("聊得很开心");
        rate.findViewById(R.id.btn_pingjia_edit_submit).performClick();
        Backend.await(rate::isFinishing);
        assertEquals(6, orderInfo(me, sn).get("status").getAsInt());
        JsonObject rating = Backend.post("EvaluationList", "access_token", token(me), "touid", uid(her))
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(5, rating.get("star").getAsInt());
        assertEquals("聊得很开心", rating.get("remark").getAsString());

        // the results go back the way they came: the rating closes the payment, the payment clears the row
        shadowOf(pay).receiveResult(toRate.intent, shadowOf(rate).getResultCode(), shadowOf(rate).getResultIntent());
        assertTrue(pay.isFinishing());
        shadowOf(noPay).receiveResult(toPay.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertEquals(0, rows(lv));
    }
}

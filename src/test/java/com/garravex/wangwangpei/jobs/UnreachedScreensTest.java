/*
 * Opens app screens directly by explicit intent under Robolectric, after seeding server data as
 * two users, and checks what each screen draws, starts, broadcasts or stores. Each test runs
 * against two fresh users created before it, with the app session logged in as the first. The post
 * helper sends calls as either user and asserts success. The open helper checks the manifest and
 * builds an activity up to visible. The texts, row, position and first helpers then inspect the
 * view tree, including adapter rows that may never have been laid out.
 */
package com.garravex.wangwangpei.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garravex.wangwangpei.Backend;
import com.garravex.wangwangpei.PeiService;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.*;
import com.garravex.wangwangpei.domain.SortState;
import com.garravex.wangwangpei.domain.SortType;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.WebRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens that nothing in this version starts, opened by an explicit intent with the extras their code reads:
 * each is declared in the manifest, loads its data from the backend stand-in and does its first action. The web page's
 * JS bridge is called as a page's script would call it. (InfoTextEditActivity, VerifyBandCardActivity and
 * InterestDialogActivity are reached in this version and run with their hosts in OldScreensJobsTest, MoneyJobsTest
 * and ChatJobsTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UnreachedScreensTest {

    /**
     * Server records for the two users as returned by Backend.user, each with its phone added;
     * post() reads their access_token and uid() reads their uid.
     */
    private JsonObject me;
    private JsonObject her;

    /**
     * Runs before every test, so each test gets its own pair of users; me is created with gender 0
     * and her with gender 1.
     */
    @Before
    public void twoUsersLoggedInAsHim() throws Exception {
        me = user(0, "username", "阿杰", "interests", "101");
        her = user(1, "username", "小美", "interests", "201");
        // Logging in needs the phone that user() stored and the password it registered with, so it
        // has to follow the user creation.
        Backend.login(me.get("phone").getAsString(), "123456");
    }

    /** The list screens, each over data seeded for it. */
    @Test
    public void listScreensLoadTheirSeededData() {
        // Each seeding call depends on data from earlier ones, so their order matters: her match
        // request gives the message and match rows.
        post("sendMatchTo", her, "uid", uid(me));                                     // a match and its message
        // The goods id is read from her reply so that my order can name it; the goods have to
        // exist before the order.
        int herGoods = post("postAddChatGoods", her, "money", 20, "type", 1).getAsJsonObject().get("id").getAsInt();
        post("postAddChatGoods", me, "money", 30, "type", 1);
        post("postAddChatOrder", me, "cg_id", herGoods);
        // Posted through Backend.post directly rather than post(), so it carries no access token
        // and its data has to be unwrapped from "data" by hand.
        int walk = Backend.post("seed/walk", "subject", "海边漫步", "content", "周末一起去看海").getAsJsonObject("data").get("tid").getAsInt();
        post("addWalkCollect", me, "tid", walk);
        // The order_sn of her order to view my profile goes straight into seed/pay, which marks
        // that order as paid.
        Backend.post("seed/pay", "order_sn", post("postViewOrder", her, "uid", uid(me), "type", 3).getAsJsonObject().get("order_sn").getAsString());
        // The same ac_id runs through joining, unlocking, requesting friendship and her answer, in
        // that order; contact_type 3 is what her answer shares.
        String acId = post("postJionTopic4", me, "uid", uid(her)).getAsJsonObject().get("ac_id").getAsString();
        post("unlock", me, "ac_id", acId);
        post("postApplyFriend", me, "ac_id", acId);
        post("postResponFriend", her, "ac_id", acId, "contact_type", 3);            // her wechat into my rolodex

        // Each row holds the screen class, an intent carrying the extras that screen reads (for
        // example her uid for TASaleOrSendActivity), and one text that must appear anywhere in its
        // window.
        Object[][] screens = {
                {MessageActivity.class, new Intent(), "小美 想和你配对"},
                {MyMatchActivity.class, new Intent(), "小美"},
                {TASaleOrSendActivity.class, new Intent().putExtra("uid", uid(her)), "小美"},
                {MeTalkActivity.class, new Intent(), "阿杰"},
                {TalkOrderActivity.class, new Intent(), "小美"},
                {MeCollectActivity.class, new Intent(), "海边漫步"},
                {MyWalletActivity.class, new Intent().putExtra("type", 1), "+10.00"},
                {CommunicationActivity.class, new Intent(), "小美"},
                {PingjiaYueActivity.class, new Intent(), "有礼貌"},
                {NearPoiActivity.class, new Intent(), "黄浦区公园"},
                {UserInfoEditActivity.class, new Intent(), "阿杰"},
        };
        for (Object[] s : screens) {
            // The cast is unchecked because the table holds plain Objects; open() fails first if
            // the screen is not in the manifest.
            @SuppressWarnings("unchecked") final Activity screen = open((Class<? extends Activity>) s[0], (Intent) s[1]);
            final String expected = (String) s[2];
            try {
                // When the wait fails, its AssertionError is replaced by a failure that names the
                // screen and lists every text it drew, so a miss shows both.
                Backend.await(() -> texts(screen).contains(expected));
            } catch (AssertionError e) {
                fail(screen.getClass().getSimpleName() + " shows no \"" + expected + "\": " + texts(screen));
            }
        }
    }

    /** The forms and buttons the screens open with: each sends what it shows and the server keeps it. */
    @Test
    public void formsSubmitTheirFirstAction() throws Exception {
        // This request is the row that the match list answers and the message centre deletes
        // below.
        post("sendMatchTo", her, "uid", uid(me));

        // my matches: "有Feel" answers her request, both now feel it
        MyMatchActivity matches = open(MyMatchActivity.class, new Intent());
        Backend.await(() -> texts(matches).contains("小美"));
        // row() draws a fresh view from the adapter, so this click only reaches a listener the
        // adapter sets while drawing the row.
        row(matches, "小美").findViewById(R.id.btnHasFeel).performClick();
        Backend.await(() -> texts(matches).contains("静候佳音"));
        // The server side is checked from her view: her first match now has t_feel 1.
        assertEquals(1, post("getMyMatchList", her).getAsJsonArray().get(0).getAsJsonObject().get("t_feel").getAsInt());

        // the old message centre: a long press deletes her message
        MessageActivity messages = open(MessageActivity.class, new Intent());
        // first() searches under the screen's layout_main field and returns the first ListView
        // there.
        final ListView list = first(messages.layout_main, ListView.class);
        Backend.await(() -> texts(list).contains("小美 想和你配对"));
        int at = position(list, "小美 想和你配对");
        // The long-click listener is invoked directly with a freshly drawn row, because the row
        // may not be laid out; position and id are both passed as the row index.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(at, null, list), at, at);
        // The right button of the confirmation dialog confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        Backend.await(() -> !texts(list).contains("小美 想和你配对"));
        assertFalse(post("getMyMessage", me).toString().contains("想和你配对"));

        // beauty contest: slide, then submit
        JoinActivity join = open(JoinActivity.class, new Intent());
        ((SeekBar) join.findViewById(R.id.progress_join)).setProgress(80);
        // Submitting with the bar at 80 closes the screen and shows the toast, and the locally
        // stored user info then has if_show set to 1.
        join.findViewById(R.id.btn_join).performClick();
        Backend.await(join::isFinishing);
        assertEquals("提交成功..", ShadowToast.getTextOfLatestToast());
        assertEquals(1, UserInfoManager.getUserInfo(join).getIf_show());

        // old profile editor: gender
        final UserInfoEditActivity edit = open(UserInfoEditActivity.class, new Intent());
        Backend.await(() -> texts(edit).contains("男"));
        ListView rows = first(edit.layout_main, ListView.class);
        // Index 4 is fixed as the gender row; clicking it opens a popup, and its second item sets
        // gender 1 on the server.
        rows.performItemClick(rows.getAdapter().getView(4, null, rows), 4, 4);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_item2).performClick();
        Backend.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, post("getHome", me, "uid", uid(me)).getAsJsonObject().getAsJsonObject("user_info").get("gender").getAsInt());

        // filter: the search button broadcasts the edited state and keeps it
        SortState state = new SortState();
        // The incoming state starts as FACE with jobid -1; the two radio clicks must turn it into
        // NEAR with gender 1 before the search click sends it.
        state.sort_type = SortType.FACE;
        state.jobid = -1;
        FilterActivity filter = open(FilterActivity.class, new Intent().putExtra("state", state));
        filter.findViewById(R.id.radio_filter_juli).performClick();
        filter.findViewById(R.id.radio_filter_girl).performClick();
        filter.findViewById(R.id.tv_filter_search).performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The latest broadcast carries the edited state as the "state" parcelable.
        SortState out = sent.get(sent.size() - 1).getParcelableExtra("state");
        assertEquals(SortType.NEAR, out.sort_type);
        assertEquals(1, out.gender);
        // The chosen sort type is also kept under "state_sort" in the "config" preferences, stored
        // as its name.
        assertEquals("NEAR", filter.getSharedPreferences("config", Context.MODE_PRIVATE).getString("state_sort", null));

        // reward: an amount opens payment for her
        RewardActivity reward = open(RewardActivity.class, new Intent().putExtra("tId", uid(her)).putExtra("name", "小美"));
        // The rb52 option should start PayActivity with amount 8.88 and touId taken from the "tId"
        // extra.
        reward.findViewById(R.id.rb52).performClick();
        Intent pay = started(reward, PayActivity.class);
        assertEquals(8.88, pay.getDoubleExtra("amount", 0), 0.001);
        assertEquals(uid(her), pay.getIntExtra("touId", 0));

        // bind social: nothing bound yet, so the screen stays; skipping goes on to matching
        BindSocialActivity bind = open(BindSocialActivity.class, new Intent());
        // The WeChat icon becoming enabled shows that the bind state has loaded; with nothing
        // bound, the screen stays open.
        Backend.await(() -> bind.findViewById(R.id.ivWeixin).isEnabled());
        assertFalse(bind.isFinishing());
        bind.findViewById(R.id.tvSkip).performClick();
        started(bind, WpMatchingActivity.class);
    }

    /** A text post with a place picked nearby goes up through the upload service; a voice post records and goes up. */
    @Test
    public void postsAreCreated() throws Exception {
        // The place picker is started for a result, so the test opens that exact intent itself and
        // then feeds the picker's result back into the text screen.
        CreatePostTextActivity text = open(CreatePostTextActivity.class, new Intent());
        text.findViewById(R.id.tvLoc).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(text).getNextStartedActivityForResult();
        final NearPoiActivity places = (NearPoiActivity) open(pick.intent);
        final ListView poi = first(places.layout_main, ListView.class);
        Backend.await(() -> texts(poi).contains("黄浦区公园"));
        int at = position(poi, "黄浦区公园");
        poi.performItemClick(poi.getAdapter().getView(at, null, poi), at, at);
        assertTrue(places.isFinishing());
        // receiveResult delivers the picker's result intent to the text screen as if the picker
        // had returned RESULT_OK.
        shadowOf(text).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(places).getResultIntent());
        assertEquals("黄浦区公园", text(text, R.id.tvLoc));
        ((EditText) text.findViewById(R.id.etText)).setText("今天天气真好");
        text.findViewById(R.id.btn_title_right).performClick();
        // Sending starts PeiService rather than calling the server, so the test runs the service
        // itself with the captured intent (flags 0, startId 1).
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PeiService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildService(PeiService.class, upload).create().startCommand(0, 1);
        // The upload is done once the server lists exactly one post for me, carrying both the text
        // and the picked address.
        Backend.await(() -> post("getMyForum", me).getAsJsonArray().size() == 1);
        JsonObject mine = post("getMyForum", me).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("今天天气真好", mine.get("subject").getAsString());
        assertEquals("黄浦区公园", mine.get("address").getAsString());

        // Permissions are granted before the voice screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CreatePostRecordActivity voice = open(CreatePostRecordActivity.class, new Intent());
        View record = voice.findViewById(R.id.recordButton);
        // The button is held for 1.2 s of real time between down and up; the stored post is then
        // expected to have "sec":1.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(1200);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        Backend.await(voice::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        JsonArray posts = post("getMyForum", me).getAsJsonArray();
        // The voice post sits beside the earlier text post, giving two in all.
        assertEquals(2, posts.size());
        assertTrue(posts.toString().contains("\"sec\":1"));
    }

    /** The web page screen loads its page and exposes the bridge: a page's calls share, open screens and read data. */
    @Test
    public void webPageBridgeDoesWhatThePageAsks() throws Exception {
        // The match_id from her request is the target that share() passes on.
        int matchId = post("sendMatchTo", her, "uid", uid(me)).getAsJsonObject().get("match_id").getAsInt();
        String url = "http://127.0.0.1:" + Backend.PORT + "/files/page.html";
        // order_sn goes in as the long 77 and comes back from getData as the string "77".
        WebViewActivity web = open(WebViewActivity.class, new Intent().putExtra(WebViewActivity.URL, url).putExtra("order_sn", 77L));
        View view = web.findViewById(R.id.webview);
        assertEquals(url, shadowOf((android.webkit.WebView) view).getLastLoadedUrl());
        // The bridge object is the one the screen registered under the name "webRequest".
        WebRequest js = (WebRequest) shadowOf((android.webkit.WebView) view).getJavascriptInterface("webRequest");

        // getData takes key names and returns a JSON string holding the value for each of them.
        JSONObject data = new JSONObject(js.getData("access_token", "order_sn"));
        assertEquals(UserInfoManager.getAccesstoken(), data.getString("access_token"));
        assertEquals("77", data.getString("order_sn"));

        // share(1, matchId) shows a share popup; choosing WeChat should set t_share to 1 on my
        // first match.
        js.share(1, matchId);
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_share_weixin).performClick();
        Backend.await(() -> post("getMyMatchList", me).getAsJsonArray().get(0).getAsJsonObject().get("t_share").getAsInt() == 1);

        // The target myProfile opens UserDanganEditActivity for my own uid, and UserInfoActivity
        // with the name for another user's uid.
        js.redirect("{\"type\":\"app\",\"target\":\"myProfile\",\"uid\":" + uid(me) + "}");
        assertEquals(uid(me), started(web, UserDanganEditActivity.class).getIntExtra("uid", 0));
        js.redirect("{\"type\":\"app\",\"target\":\"myProfile\",\"uid\":" + uid(her) + ",\"name\":\"小美\"}");
        assertEquals("小美", started(web, UserInfoActivity.class).getStringExtra("name"));
        // loadwebview opens another WebViewActivity rather than loading in place.
        js.loadwebview(url + "?next");
        assertEquals(url + "?next", started(web, WebViewActivity.class).getStringExtra(WebViewActivity.URL));
    }

    /** A link to another page of the site stays in the web page screen; a foreign page opens in the browser. */
    @Test
    public void webPageKeepsTheSiteInsideAndOpensForeignPagesOutside() {
        String url = "http://127.0.0.1:" + Backend.PORT + "/files/page.html";
        WebViewActivity web = open(WebViewActivity.class, new Intent().putExtra(WebViewActivity.URL, url));
        android.webkit.WebView view = (android.webkit.WebView) web.findViewById(R.id.webview);
        // The client is called the way the WebView would call it: a URL on the same site loads in
        // place.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url + "?next");
        assertEquals(url + "?next", shadowOf(view).getLastLoadedUrl());
        // A foreign URL leaves the last loaded URL unchanged and instead starts an intent whose
        // data is that URL.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://example.org/page.html");
        assertEquals(url + "?next", shadowOf(view).getLastLoadedUrl());
        assertEquals("http://example.org/page.html", shadowOf(web).getNextStartedActivity().getDataString());
        // the device's identifiers go to the app's own site only
        assertTrue(shadowOf(view).getLastAdditionalHttpHeaders().containsKey("imei"));
        // Opened directly, a foreign page still loads, but its request carries neither the imei
        // nor the mac header.
        WebViewActivity foreign = open(WebViewActivity.class, new Intent().putExtra(WebViewActivity.URL, "http://example.org/page.html"));
        android.webkit.WebView other = (android.webkit.WebView) foreign.findViewById(R.id.webview);
        assertEquals("http://example.org/page.html", shadowOf(other).getLastLoadedUrl());
        assertFalse(shadowOf(other).getLastAdditionalHttpHeaders().containsKey("imei"));
        assertFalse(shadowOf(other).getLastAdditionalHttpHeaders().containsKey("mac"));
    }

    /** What the screens refuse: an empty post, a web page without address, a reward without whom; a bound account skips binding. */
    @Test
    public void guardsAndShortcuts() {
        CreatePostTextActivity text = open(CreatePostTextActivity.class, new Intent());
        // An empty text only shows a toast; no upload service starts and the screen stays open.
        text.findViewById(R.id.btn_title_right).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertFalse(text.isFinishing());

        // Only create() runs here, so the screen finishing means its onCreate gave up on an intent
        // without URL (and, for the reward screen, without tId and name).
        assertTrue(Robolectric.buildActivity(WebViewActivity.class, new Intent()).create().get().isFinishing());
        assertTrue(Robolectric.buildActivity(RewardActivity.class, new Intent()).create().get().isFinishing());

        // Binding a contact of type 3 first makes the bind screen close at once and go straight to
        // matching.
        post("bindConcact", me, "type", 3, "value", "ajie_wx");
        BindSocialActivity bind = open(BindSocialActivity.class, new Intent());
        Backend.await(bind::isFinishing);
        started(bind, WpMatchingActivity.class);
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject user(int gender, Object... more) {
        // Each user gets a new phone, the fixed password that the login uses, the given gender,
        // the value 1, and extra key/value pairs; the phone is stored so it can be read back.
        String phone = Backend.phone();
        JsonObject u = Backend.user(phone, "123456", gender, 1, more);
        u.addProperty("phone", phone);
        return u;
    }

    private static int uid(JsonObject u) {
        return u.get("uid").getAsInt();
    }

    /** A service call as that user; its data. */
    private static JsonElement post(String method, JsonObject as, Object... fields) {
        // Builds the field array with the access_token pair in front of the caller's pairs, so
        // fields must alternate key and value; post("unlock", me, "ac_id", id) sends access_token,
        // token, ac_id, id.
        Object[] f = new Object[fields.length + 2];
        f[0] = "access_token";
        f[1] = as.get("access_token").getAsString();
        System.arraycopy(fields, 0, f, 2, fields.length);
        JsonObject env = Backend.post(method, f);
        // Any code other than 200 fails the test with the method and the whole reply; only "data"
        // is returned.
        assertEquals(method + ": " + env, 200, env.get("code").getAsInt());
        return env.get("data");
    }

    private static <A extends Activity> A open(Class<A> screen, Intent extras) {
        try {
            // getActivityInfo throws NameNotFoundException when the activity is not declared, and
            // that becomes a failure naming the screen.
            RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), screen), 0);
        } catch (PackageManager.NameNotFoundException e) {
            fail(screen.getSimpleName() + " is not declared in the manifest");
        }
        // setClass makes the intent explicit for the screen, and setup() drives the activity
        // through create, start, resume and visible.
        return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static Activity open(Intent next) {
        try {
            // Resolves the class named by the intent's component, so intents the app built itself
            // can be opened too.
            return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Intent started(Activity a, Class<? extends Activity> screen) {
        // Each call takes the next started intent from the queue, so consecutive calls see
        // consecutive starts; it fails if nothing was started or if a different screen was.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started from " + a.getClass().getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Every text in a view tree, list rows included. */
    private static List<String> texts(View v) {
        // Adapter rows are drawn fresh with a null convertView, because they may never have been
        // laid out.
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        // AdapterView is also a ViewGroup, and the else keeps its laid-out children from being
        // counted a second time. A null adapter adds nothing.
        if (v instanceof AdapterView) {
            Adapter a = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                out.addAll(texts(a.getView(i, null, (ViewGroup) v)));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** The list row (as its list draws it) that shows the text. */
    private static View row(Activity a, String text) {
        // Uses the first AdapterView in the window, whether a list or a grid, and draws the row at
        // the first position that shows the text.
        AdapterView<?> list = first(a.getWindow().getDecorView(), AdapterView.class);
        return list.getAdapter().getView(position(list, text), null, list);
    }

    private static int position(AdapterView<?> list, String text) {
        // Rows are scanned in adapter order and the first match wins; no match throws
        // AssertionError.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Depth-first and pre-order; it never descends into an AdapterView, so list rows are never
     * returned, though the AdapterView itself can be. Returns null when nothing matches.
     */
    private static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

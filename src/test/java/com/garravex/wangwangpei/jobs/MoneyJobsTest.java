/*
 * Runs Robolectric tests that drive the app's VIP, payment, date-fund, withdrawal and
 * money-history screens against a local test backend reached through Backend. Each test follows
 * the same path. It seeds users and orders through Backend.post, logs one of them in on the
 * device, and clicks views. It reads the next started intent from the Robolectric shadow and
 * builds the next activity from that intent. Because server answers arrive asynchronously, it
 * waits on the UI with Backend.await. PaidBilling.paid is static state shared with the pay
 * shadows, and a test that pays must call providerNotice after the app reports success, because
 * only that call marks the order paid on the server.
 */
package com.garravex.wangwangpei.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garravex.wangwangpei.Backend;
import com.garravex.wangwangpei.PaidBilling;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.AuthActivity;
import com.garravex.wangwangpei.activities.MainActivity;
import com.garravex.wangwangpei.activities.MoneyActivity;
import com.garravex.wangwangpei.activities.MoneyRecordActivity;
import com.garravex.wangwangpei.activities.MyBandCardActivity;
import com.garravex.wangwangpei.activities.PayActivity;
import com.garravex.wangwangpei.activities.PingjiaActivity;
import com.garravex.wangwangpei.activities.VerifyBandCardActivity;
import com.garravex.wangwangpei.activities.VerifyMobileActivity;
import com.garravex.wangwangpei.activities.VipActivity;
import com.garravex.wangwangpei.activities.VipShenqingActivity;
import com.garravex.wangwangpei.activities.VipShenqingFemaleActivity;
import com.garravex.wangwangpei.activities.WithdrawalActivity;
import com.garravex.wangwangpei.activities.YuerenKanDianyingMeActivity;
import com.garravex.wangwangpei.domain.Vip;
import com.garravex.wangwangpei.fragments.MoneyChildFragment;
import com.garravex.wangwangpei.fragments.YureMeFragment;
import com.garravex.wangwangpei.wxapi.WXPayEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.smssdk.SMSSDK;

/**
 * VIP, payment and money, from the Me tab and the screens it leads to, against the backend stand-in.
 * The pay stand-ins answer unpaid; a test that pays sets PaidBilling.paid (test shadows) and, as the pay
 * provider's notice to the server would, tells the server through /seed/pay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PaidBilling.AliPay.class, PaidBilling.WeChat.class})
public class MoneyJobsTest {

    // Runs after every test, so the next test starts with the pay shadows answering unpaid even if
    // this one switched them to paid.
    @After
    public void unpaid() {
        PaidBilling.paid = false;
    }

    // ---------------------------------------------------------------- helpers

    /** A user on the backend, logged in on the device: {phone, uid, access_token}. */
    private static JsonObject account(int gender, int vip, Object... seed) {
        // The phone is generated fresh for each account, and the seed pairs (such as "money", 100)
        // go straight to Backend.user as extra fields of the new user.
        String phone = Backend.phone();
        JsonObject u = Backend.user(phone, "123456", gender, vip, seed);
        // The phone is copied into the returned object so later steps can look up the SMS code for
        // this user or log in as them again.
        u.addProperty("phone", phone);
        // Logging in binds the device session to this user; users made with Backend.user alone
        // stay off the device, and a test switches the device's user by calling login again.
        Backend.login(phone, "123456");
        return u;
    }

    private static String token(JsonObject u) {
        return u.get("access_token").getAsString();
    }

    // The whole envelope is the failure message, so a non-200 answer shows what the server said
    // before the test stops.
    private static JsonObject data(String method, Object... fields) {
        JsonObject env = Backend.post(method, fields);
        assertEquals(env.toString(), 200, env.get("code").getAsInt());
        return env.getAsJsonObject("data");
    }

    /** A seeding call that must succeed. */
    private static void ok(String method, Object... fields) {
        JsonObject env = Backend.post(method, fields);
        assertEquals(env.toString(), 200, env.get("code").getAsInt());
    }

    private static JsonArray list(String method, JsonObject u) {
        // Only the first page of ten is asked for, which is enough because the tests compare these
        // lists with zero or one entry.
        return Backend.post(method, "access_token", token(u), "size", 10, "page", 1).getAsJsonArray("data");
    }

    /** What the pay provider's server notice does: the server marks the order paid. */
    private static void providerNotice(long orderSn) {
        ok("seed/pay", "order_sn", orderSn);
    }

    /** The main screen with the Me tab open and filled from the server. */
    private static MainActivity meTab(int gender) {
        // item_05 is the tab button that opens the Me tab on the main screen.
        final MainActivity main = Backend.mainScreen().get();
        main.findViewById(R.id.item_05).performClick();
        // Gender 1 is the woman here, whose fund row shows the withdraw item, while a man's shows
        // the top-up item; waiting for that view to be shown means the server's answer has filled
        // the tab.
        final int shown = gender == 1 ? R.id.tv_item_right_jijin_tixian : R.id.tv_item_right_jijin_chong;
        Backend.await(() -> main.findViewById(shown).isShown());
        return main;
    }

    private static Intent started(Activity from, Class<?> to) {
        // getNextStartedActivity consumes the intent, so each call sees the next one; comparing
        // class names against null turns "nothing started" into a readable assertion failure
        // instead of a NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    private static Intent awaitStarted(final Activity from, Class<?> to) {
        // peekNextStartedActivity leaves the intent in place, so started can still consume and
        // check it once it exists.
        Backend.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return started(from, to);
    }

    private static void awaitToast(final String text) {
        // Only the latest toast counts, so an earlier toast with the same text does not end the
        // wait early.
        Backend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** A row of a list as its adapter draws it. */
    private static View row(ListView list, int position) {
        // ListView.getAdapter returns the header-wrapping adapter when headers exist, so positions
        // count header rows; a null convertView makes the adapter inflate a fresh row from its
        // current data, which is why tests call this again after data changes.
        Adapter a = list.getAdapter();
        return a.getView(position, null, list);
    }

    /** Uploads a small picture as the upload SDK would; returns its attachment id. */
    private static String upload(int uid) throws Exception {
        // The upload token comes from the server for this uid; the three-byte JPEG part and the
        // token are posted to the backend's /upload, and the attachment id is read from data.aid
        // of the JSON answer.
        String token = data("getUploadToken", "uid", uid).get("uptoken").getAsString();
        RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM).addFormDataPart("token", token)
                .addFormDataPart("file", "p.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3})).build();
        String answer = new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:" + Backend.PORT + "/upload").post(body).build())
                .execute().body().string();
        return new JsonParser().parse(answer).getAsJsonObject().getAsJsonObject("data").get("aid").getAsString();
    }

    /** The PayActivity intent that renewing VIP on VipActivity opens. */
    private static Intent renewal() {
        // The empty intent is enough because the screen loads its state from the server; the label
        // only turns to the renewal text for a user who is already VIP, so callers must create a
        // VIP account first.
        final VipActivity vip = Robolectric.buildActivity(VipActivity.class, new Intent()).setup().get();
        final TextView button = (TextView) vip.findViewById(R.id.tv_vip_cantrol);
        Backend.await(() -> "续费".equals(button.getText().toString()));
        button.performClick();
        return awaitStarted(vip, PayActivity.class);
    }

    private static long vipTime(JsonObject u) {
        // h_vip_time is compared with System.currentTimeMillis() / 1000 and moved by multiples of
        // 86400, so it is read as epoch seconds.
        return data("getVipConfig", "access_token", token(u)).getAsJsonObject("userdata").get("h_vip_time").getAsLong();
    }

    // ---------------------------------------------------------------- VIP status and renewal

    @Test
    public void vipStatusAndRenewal() {
        JsonObject man = account(0, 1);
        MainActivity main = meTab(0);
        main.findViewById(R.id.layout_me_vip).performClick();
        // Taken before the screen asks the server, while now is taken after the answer is shown,
        // so the screen's own clock reading lies between the two.
        long asked = System.currentTimeMillis() / 1000;
        final VipActivity vip = Robolectric.buildActivity(VipActivity.class, started(main, VipActivity.class)).setup().get();
        final TextView button = (TextView) vip.findViewById(R.id.tv_vip_cantrol);
        Backend.await(() -> "续费".equals(button.getText().toString()));
        // the screen counts the days left when its answer arrives, between these two moments
        long now = System.currentTimeMillis() / 1000;
        String shown = text(vip, R.id.tv_vip_day);
        // Integer division floors the days, so a day boundary crossed between asked and now shifts
        // the count by one; for example 3 days plus 5 seconds left gives 3 from asked, and 10
        // seconds later gives 2 from now, so either count is accepted.
        assertTrue(shown, shown.equals("会员剩余" + (vipTime(man) - now) / 86400 + "天")
                || shown.equals("会员剩余" + (vipTime(man) - asked) / 86400 + "天"));

        button.performClick();
        Intent pay = awaitStarted(vip, PayActivity.class);
        // Renewal opens the pay screen with pay_type 7 and an amount of 99.0, and the title check
        // confirms the screen labels it as VIP top-up.
        assertEquals(7, pay.getIntExtra("pay_type", 0));
        assertEquals(99.0, pay.getDoubleExtra("amount", 0), 0);
        PayActivity screen = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        assertEquals("VIP充值", text(screen, R.id.tvName));
        // the order waits on the server, unpaid
        JsonObject order = data("postOrderPayment", "access_token", token(man), "order_sn", pay.getLongExtra("order_sn", 0), "pay_type", 2);
        assertEquals(String.valueOf(pay.getLongExtra("order_sn", 0)), order.get("order_sn").getAsString());
        assertEquals(0, list("getMyCostList", man).size());
    }

    // ---------------------------------------------------------------- VIP application, man

    @Test
    public void manAppliesForVip() {
        JsonObject man = account(0, 0);
        MainActivity main = meTab(0);
        main.findViewById(R.id.layout_me_vip).performClick();
        final VipActivity vip = Robolectric.buildActivity(VipActivity.class, started(main, VipActivity.class)).setup().get();
        // This label appears only once the server has answered for a man without VIP, so the click
        // below opens the application screen and not renewal.
        Backend.await(() -> "开通会员，享受更多特权".equals(text(vip, R.id.tv_vip_day)));
        vip.findViewById(R.id.tv_vip_cantrol).performClick();
        VipShenqingActivity apply = Robolectric.buildActivity(VipShenqingActivity.class, started(vip, VipShenqingActivity.class)).setup().get();

        apply.findViewById(R.id.tv_buy).performClick();
        // The required-field check runs synchronously on click, so the toast can be read at once
        // without awaiting.
        assertEquals("请填好带星标的必填资料~", ShadowToast.getTextOfLatestToast());
        apply.findViewById(R.id.layout_che).performClick();
        // The car row opens the certification screen with type 3 instead of a wheel.
        assertEquals(3, started(apply, AuthActivity.class).getIntExtra("type", 0));

        // Each pick confirms whatever the wheel shows first; the test does not choose values, it
        // records the texts and later compares them with what the server stored.
        String age = pick(apply, R.id.layout_age, R.id.tv_age);
        String income = pick(apply, R.id.layout_income, R.id.tv_income);
        String job = pick(apply, R.id.layout_job, R.id.tv_job);
        apply.findViewById(R.id.tv_buy).performClick();
        // The submission of the three fields happens on this click; the server values are checked
        // only after the pay screen has opened.
        Intent pay = awaitStarted(apply, PayActivity.class);
        assertEquals(7, pay.getIntExtra("pay_type", 0));

        // The server keeps the chosen texts under userinfo, with income and profession stored as
        // their display texts rather than codes.
        JsonObject info = data("getVipConfig", "access_token", token(man)).getAsJsonObject("userinfo");
        assertEquals(age, info.get("age").getAsString());
        assertEquals(income, info.get("h_monthly_income_text").getAsString());
        assertEquals(job, info.get("h_profession_text").getAsString());
    }

    /** On a device the intent that opens the application is parcelled, with the VIP offer (its levels) in it. */
    @Test
    public void theVipOfferReachesTheApplicationThroughAParcel() {
        JsonObject man = account(0, 0);
        final VipActivity vip = Robolectric.buildActivity(VipActivity.class, new Intent()).setup().get();
        Backend.await(() -> "开通会员，享受更多特权".equals(text(vip, R.id.tv_vip_day)));
        vip.findViewById(R.id.tv_vip_cantrol).performClick();
        Parcel parcel = Parcel.obtain();
        // Writing and reading the intent through a real Parcel makes the Serializable Vip extra,
        // together with its vip_level list, go through serialization as it would between processes
        // on a device.
        started(vip, VipShenqingActivity.class).writeToParcel(parcel, 0);
        // The read must start at position 0; without this reset createFromParcel would start
        // reading from the end of the written data.
        parcel.setDataPosition(0);
        Vip offer = (Vip) Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("vip");
        parcel.recycle();
        String title = data("getVipConfig", "access_token", token(man)).getAsJsonArray("vip_level").get(0).getAsJsonObject().get("title").getAsString();
        // Only the first level's title is compared, as evidence that the list survived the round
        // trip in order.
        assertEquals(title, offer.vip_level.get(0).title);
    }

    /** Opens a wheel by its row, confirms the wheel's choice, and returns what the row then shows. */
    private static String pick(Activity screen, int rowId, int textId) {
        screen.findViewById(rowId).performClick();
        // The latest dialog is the wheel this row just opened, since nothing else opens a dialog
        // between the click and this call.
        Dialog wheel = ShadowDialog.getLatestDialog();
        wheel.findViewById(R.id.tv_dialog_ok).performClick();
        // A wheel still showing after confirm would mean the choice was not accepted, and the row
        // text read next would be stale.
        assertFalse(wheel.isShowing());
        return text(screen, textId);
    }

    // ---------------------------------------------------------------- VIP application, woman

    @Test
    public void womanAppliesForVip() throws Exception {
        JsonObject woman = account(1, 0);
        MainActivity main = meTab(1);
        main.findViewById(R.id.layout_me_vip).performClick();
        final VipActivity vip = Robolectric.buildActivity(VipActivity.class, started(main, VipActivity.class)).setup().get();
        // For a woman without VIP the button offers free VIP and leads to the female application
        // screen instead of the paid one.
        Backend.await(() -> "免费成为VIP".equals(text(vip, R.id.tv_vip_cantrol)));
        vip.findViewById(R.id.tv_vip_cantrol).performClick();
        ActivityController<VipShenqingFemaleActivity> c = Robolectric.buildActivity(VipShenqingFemaleActivity.class,
                started(vip, VipShenqingFemaleActivity.class)).setup();
        final VipShenqingFemaleActivity apply = c.get();
        // ll_id being shown means the certification status has arrived from the server.
        Backend.await(() -> apply.findViewById(R.id.ll_id).isShown());
        apply.findViewById(R.id.tv_jiaru).performClick();
        assertEquals("请完成所有认证", ShadowToast.getTextOfLatestToast());
        // The refused click leaves the server's VIP level at "0".
        assertEquals("0", vipLevel(woman));

        // the four certifications: profile, photos, ID and video, the last two passed by a reviewer
        int uid = woman.get("uid").getAsInt();
        // The profile certification needs height, weight and a job set through postSetInfo.
        ok("postSetInfo", "access_token", token(woman), "stature", 165, "weight", 50, "job", 1);
        // Each upload makes a new attachment, so the photo, ID and video steps each use their own
        // aid.
        ok("addPhoto", "access_token", token(woman), "aids", upload(uid));
        ok("postAuthUpload", "access_token", token(woman), "type", 1, "aid", upload(uid));
        ok("postAuthUpload", "access_token", token(woman), "type", 4, "aid", upload(uid));
        // seed/approve does what a reviewer would do for the uploaded ID (type 1) and video (type
        // 4).
        ok("seed/approve", "uid", uid, "type", 1);
        ok("seed/approve", "uid", uid, "type", 4);

        // The test relies on the screen asking the server for the status again on resume, so the
        // four done marks can appear.
        c.pause().resume();
        Backend.await(() -> apply.findViewById(R.id.tv_id_wancheng).isShown() && apply.findViewById(R.id.tv_video_wancheng).isShown()
                && apply.findViewById(R.id.tv_zhao_wancheng).isShown() && apply.findViewById(R.id.tv_ziliao_wancheng).isShown());
        apply.findViewById(R.id.tv_jiaru).performClick();
        // The toast says the submission is under manual review; the screen then finishes itself
        // and the server reports VIP level "1".
        awaitToast("提交成功，人工审核中...");
        assertTrue(apply.isFinishing());
        assertEquals("1", vipLevel(woman));
    }

    private static String vipLevel(JsonObject u) {
        return data("getVipConfig", "access_token", token(u)).getAsJsonObject("vip_data").get("vip_level").getAsString();
    }

    // ---------------------------------------------------------------- pay an order

    @Test
    public void payAnOrderWithAlipay() {
        JsonObject man = account(0, 1);
        // The same intent, and so the same order_sn, is used for both pay screens below, so the
        // paid attempt pays the order the cancelled one left open.
        Intent pay = renewal();
        long sn = pay.getLongExtra("order_sn", 0);
        long before = vipTime(man);

        // the stand-in answers unpaid: the app's cancelled message, the screen closes, the order stays unpaid
        ActivityController<PayActivity> unpaid = Robolectric.buildActivity(PayActivity.class, pay).setup();
        unpaid.get().findViewById(R.id.tvAliPay).performClick();
        awaitToast("取消支付");
        // A cancelled payment still closes the pay screen.
        closed(unpaid);
        assertEquals(0, list("getMyCostList", man).size());
        // Unchanged VIP time confirms the cancelled attempt did not renew anything on the server.
        assertEquals(before, vipTime(man));

        // paid: the app says so, and the provider's notice marks the order paid on the server
        PaidBilling.paid = true;
        final PayActivity paid = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        paid.findViewById(R.id.tvAliPay).performClick();
        awaitToast("支付成功");
        // Finishing follows the success toast, so it is awaited separately.
        Backend.await(paid::isFinishing);
        // The app's success alone changes nothing on the server; only this notice records the cost
        // and extends VIP.
        providerNotice(sn);
        JsonArray costs = list("getMyCostList", man);
        assertEquals(1, costs.size());
        assertEquals(String.valueOf(sn), costs.get(0).getAsJsonObject().get("order_sn").getAsString());
        // Renewal adds 30 days of seconds: 30 × 86400 = 2592000 added to the time read before
        // paying.
        assertEquals(before + 30 * 86400L, vipTime(man));
    }

    @Test
    public void weChatAnswerReachesPayManager_andPaidChatOrderOpensRating() {
        // a chat order (type 1) waiting for the buyer's payment
        JsonObject seller = Backend.user(Backend.phone(), "123456", 1, 1);
        int goods = data("postAddChatGoods", "access_token", token(seller), "money", 20, "type", 1).get("id").getAsInt();
        JsonObject buyer = account(0, 1);
        // The order number comes back as a string and is parsed to the long extra PayActivity
        // expects.
        long sn = Long.parseLong(data("postAddChatOrder", "access_token", token(buyer), "cg_id", goods).get("order_sn").getAsString());
        // The intent is built by hand with the extras PayActivity reads for a chat order, using
        // pay_type 1.
        Intent pay = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("touId", seller.get("uid").getAsInt())
                .putExtra("pUrl", "").putExtra("name", "她").putExtra("amount", 20.0).putExtra("order_sn", sn)
                .putExtra("gender", 1).putExtra("pay_type", 1);

        ActivityController<PayActivity> unpaid = Robolectric.buildActivity(PayActivity.class, pay).setup();
        // The cancelled and paid runs go through the same WeChat path, so only PaidBilling.paid
        // differs between them.
        weChatPays(unpaid.get());
        awaitToast("取消支付");
        closed(unpaid);
        assertEquals(0, list("getMyCostList", buyer).size());

        PaidBilling.paid = true;
        final PayActivity paid = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        weChatPays(paid);
        awaitToast("支付成功");
        // After a paid chat order, PayActivity opens the rating screen with type 2 and the order
        // number as its id; it is started by the time the success toast shows, so no extra wait is
        // needed.
        Intent rating = started(paid, PingjiaActivity.class);
        assertEquals(2, rating.getIntExtra("type", 0));
        assertEquals(sn, rating.getLongExtra("id", 0));
        providerNotice(sn);
        // After the notice the buyer's cost list holds this one order.
        assertEquals(1, list("getMyCostList", buyer).size());
    }

    @Test
    public void aTipHasItsOrderMadeWhenPaying() {
        // She only receives the tip and is never logged in; account below logs the man in as the
        // payer.
        JsonObject her = Backend.user(Backend.phone(), "123456", 1, 1);
        account(0, 1);
        // as DaShangActivity opens it: no order yet, pay_type left out
        Intent tip = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("touId", her.get("uid").getAsInt())
                .putExtra("goods_id", 1).putExtra("amount", 5.0).putExtra("name", "她").putExtra("da_shang_type", 0);
        ActivityController<PayActivity> screen = Robolectric.buildActivity(PayActivity.class, tip).setup();
        assertEquals("打赏", text(screen.get(), R.id.tvName));
        screen.get().findViewById(R.id.tvAliPay).performClick();
        // addOrder accepted the tip, so the pay stand-in was asked, and it answered unpaid: nothing reaches her
        awaitToast("取消支付");
        closed(screen);
        // An empty list for her shows the unpaid tip did not reach her.
        assertEquals(0, Backend.post("getRedPaperList", "access_token", token(her), "type", 7, "size", 5, "page", 1).getAsJsonArray("data").size());
    }

    /** The screen finished itself; the system then destroys it. */
    private static void closed(ActivityController<?> c) {
        // Checked before the lifecycle calls, so the assertion tests the screen's own finish() and
        // not the teardown.
        assertTrue(c.get().isFinishing());
        // Running pause, stop and destroy makes the finished activity go through the calls the
        // system would make.
        c.pause().stop().destroy();
    }

    /** Clicks WeChat Pay; WeChat (the stand-in) answers through the app's WXPayEntryActivity. */
    private static void weChatPays(PayActivity screen) {
        // The WeChat shadow starts WXPayEntryActivity from the application context, so the answer
        // intent is read from the application's shadow, not the pay screen's.
        screen.findViewById(R.id.tvWeixin).performClick();
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Building the entry activity delivers the answer to the app's payment code, and the entry
        // screen finishes itself at once.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
    }

    // ---------------------------------------------------------------- top up the date fund

    @Test
    public void topUpDateFundFromMeTab() {
        JsonObject man = account(0, 0);
        MainActivity main = meTab(0);
        // For a man the fund row opens the pay screen directly, with pay_type 8 for a top-up.
        main.findViewById(R.id.layout_me_jijin).performClick();
        Intent pay = awaitStarted(main, PayActivity.class);
        assertEquals(8, pay.getIntExtra("pay_type", 0));

        PaidBilling.paid = true;
        PayActivity screen = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        assertEquals("充值", text(screen, R.id.tvName));
        screen.findViewById(R.id.tvAliPay).performClick();
        awaitToast("支付成功");
        // The amount comes from the app's own intent; the notice credits it, and the server then
        // reports 1000.00 as earnest money.
        providerNotice(pay.getLongExtra("order_sn", 0));
        assertEquals("1000.00", data("getMyMoneyInfo", "access_token", token(man)).get("earnest_money").getAsString());

        // Clicking the Me tab again makes it reload, and the wait ends when the new fund total is
        // drawn.
        main.findViewById(R.id.item_05).performClick();
        Backend.await(() -> "￥1000.00".equals(text(main, R.id.tvr_item_right_jijin_3)));
    }

    @Test
    public void dateFundTooLowToAcceptLeadsToTopUp() {
        JsonObject man = account(0, 1);
        // Publishing a date answers with the new date's id as the first element of data, as a
        // string.
        int tid = Integer.parseInt(Backend.post("getTRYPublic", "access_token", token(man), "type_id", 1, "date", "2030-01-01")
                .getAsJsonArray("data").get(0).getAsString());
        JsonObject woman = Backend.user(Backend.phone(), "123456", 1, 1);
        // The woman enrolls in the man's date; the man was seeded with no fund, which is what the
        // acceptance below runs into.
        ok("postAddRoll", "access_token", token(woman), "tid", tid);

        final YuerenKanDianyingMeActivity mine = Robolectric.buildActivity(YuerenKanDianyingMeActivity.class,
                new Intent().putExtra("tid", tid)).setup().get();
        final ListView[] enrolls = new ListView[1];
        Backend.await(() -> {
            // The support FragmentManager's getFragments can be null before any fragment is added,
            // so that case just keeps waiting.
            if (mine.getSupportFragmentManager().getFragments() == null) {
                return false;
            }
            for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
                // The tab titled "0" is the one that lists enrollments; its view must exist before
                // its list can be read.
                if (f instanceof YureMeFragment && "0".equals(((YureMeFragment) f).getTitle()) && f.getView() != null) {
                    ListView l = ((YureMeFragment) f).getScrollView();
                    // Row 1 must exist with a non-zero view type, which distinguishes the
                    // enrollment row from the row at position 0.
                    if (l.getAdapter() != null && l.getAdapter().getCount() > 1 && l.getAdapter().getItemViewType(1) > 0) {
                        // A one-element array carries the found list out, because the lambda may
                        // only capture effectively final locals.
                        enrolls[0] = l;
                        return true;
                    }
                }
            }
            return false;
        });
        // The accept icon on the enrollment row triggers the fund check, which answers with a
        // dialog instead of accepting.
        row(enrolls[0], 1).findViewById(R.id.iv_yuren_tongyi).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_buttom_right) != null);
        Dialog tip = ShadowDialog.getLatestDialog();
        // The dialog's right button offers to top up, and it leads to the same top-up pay screen
        // as the Me tab.
        assertEquals("去充值", ((TextView) tip.findViewById(R.id.tv_dialog_buttom_right)).getText().toString());
        tip.findViewById(R.id.tv_dialog_buttom_right).performClick();
        Intent pay = awaitStarted(mine, PayActivity.class);
        assertEquals(8, pay.getIntExtra("pay_type", 0));
    }

    // ---------------------------------------------------------------- withdraw

    private static JsonObject womanWithCard(double money) {
        JsonObject woman = account(1, 1, "money", money);
        // This first card is the one the withdrawal screen shows, as the default card.
        ok("addCard", "access_token", token(woman), "card_num", "6222020200112233", "name", "李丽", "bank_name", "工商银行");
        return woman;
    }

    private static WithdrawalActivity withdrawal(Intent intent) {
        final WithdrawalActivity w = Robolectric.buildActivity(WithdrawalActivity.class, intent).setup().get();
        // The card name fills in only when the server's answer arrives, so a non-empty name means
        // the screen has loaded.
        Backend.await(() -> text(w, R.id.tvCardName).length() > 0);
        return w;
    }

    @Test
    public void withdrawFromMeTab() {
        JsonObject woman = womanWithCard(100);
        MainActivity main = meTab(1);
        main.findViewById(R.id.layout_me_jijin).performClick();
        final WithdrawalActivity w = withdrawal(started(main, WithdrawalActivity.class));
        // The label is the bank name followed by the last four digits of the card number seeded in
        // womanWithCard.
        assertEquals("工商银行(尾号2233)", text(w, R.id.tvCardName));
        ((EditText) w.findViewById(R.id.etMoney)).setText("30");
        w.findViewById(R.id.btnSure).performClick();
        // The dialog with the record button appears only after the server has accepted the
        // withdrawal.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnCheckWithDrawal) != null);
        // The usable balance goes from 100 to 100 - 30 = 70.00 as soon as the request is accepted.
        assertEquals("70.00", data("getMyMoneyInfo", "access_token", token(woman)).get("usable_money").getAsString());

        ShadowDialog.getLatestDialog().findViewById(R.id.btnCheckWithDrawal).performClick();
        // The record button opens MoneyActivity with MONEY_CURRENTITEM 1 and finishes the
        // withdrawal screen.
        assertEquals(1, started(w, MoneyActivity.class).getIntExtra("MONEY_CURRENTITEM", 0));
        assertTrue(w.isFinishing());
    }

    @Test
    public void withdrawingMoreThanTheBalanceIsRefused() {
        JsonObject woman = womanWithCard(100);
        WithdrawalActivity w = withdrawal(new Intent());
        ((EditText) w.findViewById(R.id.etMoney)).setText("500");
        w.findViewById(R.id.btnSure).performClick();
        // The refusal comes from the server's answer, so the toast is awaited; the screen stays
        // open and the balance stays at 100.00.
        awaitToast("余额不足");
        assertFalse(w.isFinishing());
        assertEquals("100.00", data("getMyMoneyInfo", "access_token", token(woman)).get("usable_money").getAsString());
    }

    @Test
    public void anAmountBeginningWithAPointKeepsTheScreen() {
        womanWithCard(100);
        WithdrawalActivity w = withdrawal(new Intent());
        EditText money = (EditText) w.findViewById(R.id.etMoney);
        money.setText(".");
        // A lone point is not a usable amount, so the confirm button stays disabled; ".5" parses
        // to a positive amount and enables it, and the screen stays open through both edits.
        assertFalse(w.findViewById(R.id.btnSure).isEnabled());
        money.setText(".5");
        assertTrue(w.findViewById(R.id.btnSure).isEnabled());
    }

    @Test
    public void withoutCardTheCardIsAddedAndChosenThroughMyBankCards() {
        JsonObject woman = account(1, 1, "money", 100);
        final WithdrawalActivity w = withdrawal(new Intent());
        // With no card, the label asks the user to choose one, and the confirm button stays
        // disabled even with an amount entered.
        assertEquals("点击选择默认银行卡", text(w, R.id.tvCardName));
        ((EditText) w.findViewById(R.id.etMoney)).setText("30");
        assertFalse(w.findViewById(R.id.btnSure).isEnabled());

        // add a card: my cards → verify the card → verify the phone by SMS code → back to my cards
        w.findViewById(R.id.llCard).performClick();
        final MyBandCardActivity cards = Robolectric.buildActivity(MyBandCardActivity.class, started(w, MyBandCardActivity.class)).setup().get();
        // The no-data button exists only once the empty card list has been loaded.
        Backend.await(() -> cards.findViewById(R.id.btn_nodata) != null && cards.findViewById(R.id.btn_nodata).isShown());
        assertEquals("还没有绑定银行卡", text(cards, R.id.tv_nodata));
        cards.findViewById(R.id.btn_nodata).performClick();
        VerifyBandCardActivity verify = Robolectric.buildActivity(VerifyBandCardActivity.class, started(cards, VerifyBandCardActivity.class)).setup().get();
        verify.findViewById(R.id.etBand).performClick();
        // Confirming the wheel as it opens takes its first bank, whose text is read back from the
        // field to compare with the server later.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        String bank = text(verify, R.id.etBand);
        ((EditText) verify.findViewById(R.id.etCardNum)).setText("6222020200115566");
        ((EditText) verify.findViewById(R.id.etName)).setText("李丽");
        ((EditText) verify.findViewById(R.id.etNum)).setText("11010119900101123X");
        verify.findViewById(R.id.btnNext).performClick();
        final VerifyMobileActivity sms = Robolectric.buildActivity(VerifyMobileActivity.class, started(verify, VerifyMobileActivity.class)).setup().get();
        sms.findViewById(R.id.btnGetCode).performClick();
        final String phone = woman.get("phone").getAsString();
        // The SMSSDK class used here records the last code sent to each phone, so the test waits
        // for the code and types it in.
        Backend.await(() -> SMSSDK.lastCode(phone) != null);
        ((EditText) sms.findViewById(R.id.etCode)).setText(SMSSDK.lastCode(phone));
        // The title bar's right button submits the code; the flow then returns to the card list.
        sms.findViewById(R.id.btn_title_right).performClick();
        awaitStarted(sms, MyBandCardActivity.class);

        JsonArray list = Backend.post("getCardList", "access_token", token(woman)).getAsJsonArray("data");
        assertEquals(1, list.size());
        assertEquals(bank, list.get(0).getAsJsonObject().get("bankname").getAsString());
        // The only card the user has is stored as the default.
        assertEquals(1, list.get(0).getAsJsonObject().get("is_default").getAsInt());

        // a second card, chosen as the default on my cards
        ok("addCard", "access_token", token(woman), "card_num", "6222020200117788", "name", "李丽", "bank_name", "建设银行");
        final MyBandCardActivity again = Robolectric.buildActivity(MyBandCardActivity.class, new Intent()).setup().get();
        final ListView lv = (ListView) again.findViewById(R.id.lv_band_card);
        // A new screen is built so the list is loaded with both cards, the second one seeded
        // directly on the server.
        Backend.await(() -> lv.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.tv_band_card_default).getVisibility());
        assertEquals(View.GONE, row(lv, 1).findViewById(R.id.tv_band_card_default).getVisibility());
        // Clicking a row opens a dialog with actions for that card; row() gives a fresh view of
        // the same position, which is enough for the click.
        lv.performItemClick(row(lv, 1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_set_default).performClick();
        awaitToast("已设为默认银行卡");
        // Fresh rows from the adapter show the default mark moving from the first card to the
        // second once the server has answered.
        Backend.await(() -> row(lv, 1).findViewById(R.id.tv_band_card_default).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(lv, 0).findViewById(R.id.tv_band_card_default).getVisibility());
        // withdrawal now uses the chosen card
        assertEquals("建设银行(尾号7788)", text(withdrawal(new Intent()), R.id.tvCardName));

        // unbinding the default card leaves the other one as the default
        lv.performItemClick(row(lv, 1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvUnBind).performClick();
        awaitToast("解除绑定成功");
        Backend.await(() -> lv.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.tv_band_card_default).getVisibility());
    }

    // ---------------------------------------------------------------- balance and income history

    @Test
    public void balanceAndIncomeHistory() throws Exception {
        JsonObject viewer = Backend.user(Backend.phone(), "123456", 0, 1);
        JsonObject woman = womanWithCard(100);
        Backend.mainScreen();
        // A paid view of her details earns her money; type 0 and the notice below make it show as
        // a 10.00 income on her income page.
        long sn = Long.parseLong(data("postViewOrder", "access_token", token(viewer), "uid", woman.get("uid").getAsInt(), "type", 0)
                .get("order_sn").getAsString());
        providerNotice(sn);
        WithdrawalActivity w = withdrawal(new Intent());
        ((EditText) w.findViewById(R.id.etMoney)).setText("30");
        w.findViewById(R.id.btnSure).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnCheckWithDrawal) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCheckWithDrawal).performClick();
        final MoneyActivity money = Robolectric.buildActivity(MoneyActivity.class, started(w, MoneyActivity.class)).setup().get();
        // Read after the withdrawal so it matches the balance page's header, with the ￥ sign the
        // page prefixes.
        final String usable = "￥" + data("getMyMoneyInfo", "access_token", token(woman)).get("usable_money").getAsString();

        final MoneyChildFragment[] pages = new MoneyChildFragment[2];
        Backend.await(() -> {
            for (Fragment f : money.getSupportFragmentManager().getFragments()) {
                if (f instanceof MoneyChildFragment && f.getView() != null) {
                    // Pages are stored by their "item" argument, 0 for balance and 1 for income,
                    // because the fragment manager's order is not relied on.
                    pages[f.getArguments().getInt("item")] = (MoneyChildFragment) f;
                }
            }
            // each page's header total and rows come in one answer
            return pages[0] != null && pages[1] != null && usable.equals(text(pages[0].getView(), R.id.tv_money_child_money))
                    && "￥10.00".equals(text(pages[1].getView(), R.id.tv_money_child_money));
        });
        // balance (item 0, the page the withdraw dialog opens): the balance and every movement
        ListView balance = listOf(pages[0]);
        // The first row after the headers is the withdrawal, shown as -30.00 and still being paid
        // out.
        View withdrawn = row(balance, balance.getHeaderViewsCount());
        assertEquals("-30.00", text(withdrawn, R.id.tv_remain_money_money));
        assertEquals("打款中", text(withdrawn, R.id.tv_remain_money_msg));
        // income (item 1): what was earned
        ListView income = listOf(pages[1]);
        // The first income row is the earning from the paid view of her details.
        View earned = row(income, income.getHeaderViewsCount());
        assertEquals("资料被查看收入", text(earned, R.id.tv_total_money_name));
        assertEquals("+10.00", text(earned, R.id.tv_total_money_money));

        // each tab shows the page its label names: 余额 with 提现, the other 累计收益
        for (int tab : new int[] {R.id.total_money, R.id.remain_money}) {
            money.findViewById(tab).performClick();
            // Each click is expected to move the ViewPager, so the page is found by its current
            // item and not by the tab.
            int shown = ((ViewPager) money.findViewById(R.id.vp_money)).getCurrentItem();
            // FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager id and
            // position, which is how the page now shown is found.
            View page = money.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_money + ":" + shown).getView();
            assertEquals(text(money, tab) + "（元）", text(page, R.id.tv_money_child_name));
            // Only the page reached from total_money shows the withdraw button.
            assertEquals(tab == R.id.total_money, page.findViewById(R.id.tv_money_child_btn).getVisibility() == View.VISIBLE);
        }
        // The id total_money carries the balance label, which is why it is the tab that reaches
        // the withdraw button.
        assertEquals("余额", text(money, R.id.total_money));

        // 提现 on the balance page: first the ID certification is asked for, once passed the withdraw screen opens
        money.findViewById(R.id.total_money).performClick();
        View withdraw = pages[0].getView().findViewById(R.id.tv_money_child_btn);
        withdraw.performClick();
        // Without a passed ID certification, the withdraw button only shows this dialog asking for
        // it.
        assertEquals("为了您的账户安全，请先通过身份认证再提现！", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_msg));
        // The dialog's left button opens the certification screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_buttom_left).performClick();
        started(money, AuthActivity.class);
        int uid = woman.get("uid").getAsInt();
        ok("postAuthUpload", "access_token", token(woman), "type", 1, "aid", upload(uid));
        // The ID is uploaded and approved here, so the next withdraw click passes the check.
        ok("seed/approve", "uid", uid, "type", 1);
        Backend.mainScreen();
        withdraw.performClick();
        // The withdraw screen receives the balance page's amount; substring(1) drops the ￥ sign
        // before parsing.
        assertEquals(Double.parseDouble(usable.substring(1)), started(money, WithdrawalActivity.class).getDoubleExtra("money", 0), 0.001);
    }

    private static ListView listOf(MoneyChildFragment f) {
        // PullToRefreshListView wraps the actual ListView, which getRefreshableView returns.
        return ((PullToRefreshListView) f.getView().findViewById(R.id.listview)).getRefreshableView();
    }

    // ---------------------------------------------------------------- paid and viewed records

    @Test
    public void paidAndViewedRecords() {
        String phone = Backend.phone();
        // She is created with a username and not logged in; her phone is added by hand, as account
        // does, for logging in later.
        JsonObject woman = Backend.user(phone, "123456", 1, 1, "username", "小美");
        woman.addProperty("phone", phone);
        JsonObject man = account(0, 1, "username", "大刚");
        JsonObject order = data("postViewOrder", "access_token", token(man), "uid", woman.get("uid").getAsInt(), "type", 0);
        long sn = Long.parseLong(order.get("order_sn").getAsString());
        // The notice pays the view order, so it shows in his paid records and in her viewed
        // records.
        providerNotice(sn);

        // Any pay screen has the record button, so the renewal intent is used just to open one.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, renewal()).setup().get();
        pay.findViewById(R.id.btnCheck).performClick();
        Intent records = started(pay, MoneyRecordActivity.class);
        // The paid-records screen is opened with record type 1.
        assertEquals(1, records.getIntExtra("MONEY_RECORD_TYPE", -1));
        final MoneyRecordActivity paid = Robolectric.buildActivity(MoneyRecordActivity.class, records).setup().get();
        final ListView paidList = ((PullToRefreshListView) paid.findViewById(R.id.listview)).getRefreshableView();
        // At least one data row beyond headers and footers means the records have arrived.
        Backend.await(() -> paidList.getAdapter().getCount() > paidList.getHeaderViewsCount() + paidList.getFooterViewsCount());
        View row = row(paidList, paidList.getHeaderViewsCount());
        assertEquals("小美", text(row, R.id.tv_money_record_name));
        assertEquals("查看资料", text(row, R.id.tv_money_record_content));
        // The row shows the order's price as the server returned it.
        assertEquals(order.get("price").getAsString(), text(row, R.id.tv_money_record_money));

        // the woman: who paid to view her details (as the push "beichakan" opens it)
        Backend.login(woman.get("phone").getAsString(), "123456");
        final MoneyRecordActivity viewed = Robolectric.buildActivity(MoneyRecordActivity.class,
                new Intent().putExtra("MONEY_RECORD_TYPE", 0)).setup().get();
        final ListView viewedList = ((PullToRefreshListView) viewed.findViewById(R.id.listview)).getRefreshableView();
        Backend.await(() -> viewedList.getAdapter().getCount() > viewedList.getHeaderViewsCount() + viewedList.getFooterViewsCount());
        assertEquals("大刚", text(row(viewedList, viewedList.getHeaderViewsCount()), R.id.tv_money_record_name));
    }
}

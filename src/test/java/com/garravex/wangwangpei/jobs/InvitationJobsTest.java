/*
 * Drives the app's invitation screens under Robolectric and checks each flow twice: on screen, and
 * through direct calls to the server that Backend reaches. Each test seeds accounts with someone
 * and sets up server state with publish, signUp and handle. It then opens a screen through start,
 * tab3, detail, profile or meTabRow, and taps its views. Server answers arrive later, so checks
 * that depend on them poll through await. start, tab3, fragment and clickDialogRight idle the main
 * looper so that posted work has run before views are read. The list helpers unwrap
 * HeaderViewListAdapter so that row indexes and counts cover data items only.
 */
package com.garravex.wangwangpei.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garravex.wangwangpei.Backend;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.ChatActivity;
import com.garravex.wangwangpei.activities.Evaluation5Activity;
import com.garravex.wangwangpei.activities.JubaoActivity;
import com.garravex.wangwangpei.activities.MainActivity;
import com.garravex.wangwangpei.activities.PayActivity;
import com.garravex.wangwangpei.activities.UserDetail5Activity;
import com.garravex.wangwangpei.activities.VipActivity;
import com.garravex.wangwangpei.activities.WodeYaoyueActivity;
import com.garravex.wangwangpei.activities.WodeYaoyueFemaleActivity;
import com.garravex.wangwangpei.activities.YaoyueAddrActivity;
import com.garravex.wangwangpei.activities.YaoyueFabuActivity;
import com.garravex.wangwangpei.activities.YuerenKanDianyingActivity;
import com.garravex.wangwangpei.activities.YuerenKanDianyingMeActivity;
import com.garravex.wangwangpei.domain.Yaoyue;
import com.garravex.wangwangpei.domain.Yaoyueme;
import com.garravex.wangwangpei.domain.YueHui;
import com.garravex.wangwangpei.domain.Zone;
import com.garravex.wangwangpei.fragments.WodeYaoyueFragment;
import com.garravex.wangwangpei.fragments.YuehuiFragment;
import com.garravex.wangwangpei.fragments.YureMeFragment;
import com.garravex.wangwangpei.widget.wheelview.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Date invitations, tab 3: each job from the screen the app opens it from, against the backend stand-in,
 * then the rules and error paths they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InvitationJobsTest {

    /**
     * Password for every account someone registers and for every Backend.login call in this class,
     * so any seeded account can be logged into again by phone.
     */
    static final String PWD = "123456";

    /** A seeded account: its phone, uid, chat name and a backend token for direct calls. */
    static class Someone {
        /**
         * Filled by someone from the user object that Backend.user returns. token is sent as
         * access_token in direct backend calls, and chatName is compared with the userId extra of
         * the chat intent.
         */
        String phone;
        int uid;
        String token;
        String chatName;
    }

    // ---------------------------------------------------------------- browse

    @Test
    public void tab3ListsInvitationsNewestFirstAndOpensOne() {
        // Empties the list of open invitations before publishing, so the row counts below can only
        // come from invitations this test publishes.
        Backend.post("seed/closeTrysts");
        // Throughout the class, someone(0, …) builds the men and someone(1, …) the women. The
        // second argument is 1 for the VIP accounts and 0 in the non-VIP tests.
        Someone he = someone(0, 1);
        int tid = publish(he, 2, "周末一起看电影");
        Someone she = someone(1, 1);
        YuehuiFragment tab = tab3(she);
        ListView list = list(tab);
        // tab3 returns before the list request is answered, so the single row is waited for rather
        // than read at once.
        await(() -> rows(list) == 1);
        assertEquals(View.VISIBLE, tab.vContent.getVisibility());
        assertFalse(tab.isLoading());
        // The row view is built straight from the adapter with no convert view, so its texts can
        // be read without laying the list out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("约人:  看电影", text(row, R.id.tv_single_yue));
        assertEquals("周末一起看电影", text(row, R.id.tv_single_xiangshuo));
        // the list was asked for from the location stand-in's position (settings.xml)
        JsonObject her = data("getInfo", "access_token", she.token, "uid", she.uid).getAsJsonObject().getAsJsonObject("userinfo");
        assertEquals(121.473701, her.get("h_long").getAsDouble(), 1e-6);
        assertEquals(31.230416, her.get("h_lat").getAsDouble(), 1e-6);

        // another man publishes: a pull down shows his first, as the server orders them
        int newer = publish(someone(0, 1), 4, "喝杯咖啡");
        // Calls the list's refresh listener the way a pull-down gesture would, with no touch
        // events.
        pull(tab, true);
        // A count of 2 alone does not prove the order. The newer tid must also be the first item,
        // matching the server order checked just below.
        await(() -> rows(list) == 2 && ((YueHui) item(list, 0)).getTid() == newer);
        // Direct request with position 0,0 and a page of 20. The first element of the returned
        // array must be the newer invitation as well.
        JsonArray server = data("getTRYList", "access_token", she.token, "lng", 0, "lat", 0, "size", 20, "page", 1).getAsJsonArray();
        assertEquals(newer, server.get(0).getAsJsonObject().get("tid").getAsInt());

        // tap looks the row up by tid rather than by position, because the list order depends on
        // publish time.
        Intent open = tap(tab, tid);
        assertEquals(YuerenKanDianyingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(tid, open.getIntExtra("tid", 0));
    }

    @Test
    public void emptyListShowsNoDataAndPagesLoadTwentyAtATime() {
        // Clears existing invitations so that this woman first sees an empty list.
        Backend.post("seed/closeTrysts");
        YuehuiFragment tab = tab3(someone(1, 1));
        // The null check comes first because the no-data view may not be present until the first
        // answer has been handled.
        await(() -> tab.getView().findViewById(R.id.tv_nodata) != null && tab.getView().findViewById(R.id.tv_nodata).isShown());
        assertEquals("暂无可以参加的邀约哦~", text(tab.getView(), R.id.tv_nodata));
        // While there are no rows, the list view itself is hidden and only the no-data text shows.
        assertEquals(View.GONE, tab.getView().findViewById(R.id.gridview_singlelist).getVisibility());

        // 21 invitations: one more than the page size of 20. The refresh therefore fills exactly
        // one page, and a pull-up must fetch the single remaining item.
        for (int i = 0; i < 21; i++) {
            publish(someone(0, 1), 1, "第" + i + "个");
        }
        ListView list = list(tab);
        pull(tab, true);
        await(() -> rows(list) == 20);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.gridview_singlelist).getVisibility());
        assertFalse(tab.getView().findViewById(R.id.tv_nodata).isShown());
        // After a full page, the list allows pulling in both directions, which is what lets the
        // pull-up below reach page 2.
        assertEquals(PullToRefreshBase.Mode.BOTH, ptr(tab).getMode());
        pull(tab, false);
        await(() -> rows(list) == 21);
        // The list is newest first, so the 21st row (index 20) holds the first one published, from
        // loop pass i = 0.
        assertEquals("第0个", ((YueHui) item(list, 20)).getHope());
    }

    // ---------------------------------------------------------------- publish

    @Test
    public void vipManPublishesFromTab3AndSeesItInTheList() {
        Backend.post("seed/closeTrysts");
        Someone he = someone(0, 1);
        YuehuiFragment tab = tab3(he);
        MainActivity main = (MainActivity) tab.getActivity();
        // The publish button is tapped only after the first load finishes, so the tab is in its
        // settled state.
        await(() -> !tab.isLoading());
        View fab = tab.getView().findViewById(R.id.iv_gridview_singlelist_kailiao);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        // Moves the main looper clock forward 500 ms, so any work posted with a delay up to that
        // has run before the started activity is read.
        later(500);
        Intent fabuIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        YaoyueFabuActivity fabu = start(YaoyueFabuActivity.class, fabuIntent);
        AdapterView<?> types = (AdapterView<?>) fabu.findViewById(R.id.lv_fabu_in);
        // The six invitation types load asynchronously. The tap at position 1 must wait until they
        // are present.
        await(() -> types.getAdapter() != null && types.getAdapter().getCount() == 6);
        types.performItemClick(null, 1, 1);
        ((EditText) fabu.findViewById(R.id.edt_fabu)).setText("周末一起看电影");
        fabu.findViewById(R.id.tr_time).performClick();
        // The date picker is a dialog. Its WheelView is found by searching the dialog's view tree,
        // since it has no id used here.
        WheelView wheel = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WheelView.class);
        wheel.setCurrentItem(2);
        // Setting the wheel is enough to pick the date. The dialog is closed so that later dialog
        // lookups find the right one.
        ShadowDialog.getLatestDialog().dismiss();

        fabu.findViewById(R.id.tr_addr).performClick();
        // The address screen is started for a result. It is built separately, so its answer has to
        // be handed back by hand below.
        Intent addrIntent = shadowOf(fabu).getNextStartedActivityForResult().intent;
        YaoyueAddrActivity addr = start(YaoyueAddrActivity.class, addrIntent);
        ((EditText) addr.findViewById(R.id.edt_fabu)).setText("人民广场");
        addr.findViewById(R.id.btn_title_right).performClick();
        assertTrue(addr.isFinishing());
        // Robolectric does not pass results between activities built on their own. The address
        // screen's result intent is fed to the publish screen, which then shows the place.
        shadowOf(fabu).receiveResult(addrIntent, Activity.RESULT_OK, shadowOf(addr).getResultIntent());
        assertEquals("人民广场", text(fabu.getWindow().getDecorView(), R.id.tv_fabu_addr));

        View publish = fabu.findViewById(R.id.btn_title_right);
        // Publishing becomes clickable only once type, text, date and place are all set. The next
        // test checks each missing field.
        assertTrue(publish.isClickable());
        publish.performClick();
        // The screen finishes only after the server accepts the invitation, so this also waits for
        // that answer.
        await(fabu::isFinishing);
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());

        // Passing RESULT_OK back to the main screen is what makes tab 3 reload and show the new
        // invitation.
        shadowOf(main).receiveResult(fabuIntent, Activity.RESULT_OK, null);
        ListView list = list(tab);
        await(() -> rows(list) == 1);
        YueHui mine = (YueHui) item(list, 0);
        // The text 广州市 is never typed here. It arrives with the place the address screen returned
        // and is shown with the place name.
        assertTrue(text(list.getAdapter().getView(0, null, list), R.id.tv_single_extra).contains("地点:  广东省广州市  人民广场"));
        assertEquals(he.uid, mine.getUid());
        assertEquals("看电影", mine.getName());
        // His own invitations, page 1 of up to 30. He is a fresh account, so index 0 is the one
        // just published.
        JsonObject stored = data("getMeEnroll", "access_token", he.token, "page", 1, "size", 30).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("周末一起看电影", stored.get("hope").getAsString());
        assertEquals("人民广场", stored.get("place").getAsString());
        assertEquals("广州市", stored.get("title").getAsString());
        // Only the shape yyyy-MM-dd is checked, because the stored day depends on the wheel
        // position and on the current date.
        assertTrue(stored.get("action_time").getAsString().matches("\\d{4}-\\d{2}-\\d{2}"));
    }

    @Test
    public void nonVipManIsSentToVipAndTheServerRefusesHim() {
        Someone he = someone(0, 0);
        YuehuiFragment tab = tab3(he);
        await(() -> !tab.isLoading());
        tab.getView().findViewById(R.id.iv_gridview_singlelist_kailiao).performClick();
        later(500);
        // A non-VIP man gets a dialog instead of the publish screen. Only its opening words are
        // compared.
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_msg).startsWith("发布邀约仅限VIP用户"));
        // The dialog's right button leads to VipActivity.
        assertEquals(VipActivity.class.getName(), clickDialogRight(tab.getActivity()).getComponent().getClassName());

        // Calls the publish method directly with his token, skipping the screen. The server
        // answers with its own code instead of 200, so the rule holds without the UI.
        JsonObject refused = Backend.post("getTRYPublic", "access_token", he.token, "type_id", 1, "content", "吃饭", "date", "2030-01-01");
        assertEquals(1116, refused.get("code").getAsInt());
    }

    @Test
    public void publishWaitsForEveryFieldIncludingTheDate() {
        Someone he = someone(0, 1);
        Backend.login(he.phone, PWD);
        // Opened without the main screen. The login just before gives the screen his session.
        YaoyueFabuActivity fabu = start(YaoyueFabuActivity.class, new Intent(RuntimeEnvironment.getApplication(), YaoyueFabuActivity.class));
        View publish = fabu.findViewById(R.id.btn_title_right);
        AdapterView<?> types = (AdapterView<?>) fabu.findViewById(R.id.lv_fabu_in);
        await(() -> types.getAdapter() != null && types.getAdapter().getCount() > 0);
        // Nothing chosen yet: the publish button is not clickable.
        assertFalse(publish.isClickable());
        types.performItemClick(null, 0, 0);
        ((EditText) fabu.findViewById(R.id.edt_fabu)).setText("一起吃饭");
        assertFalse(publish.isClickable());
        // A place is built by hand and returned under the zone extra, standing in for a visit to
        // the address screen.
        Zone zone = new Zone();
        zone.setArea_id(440100);
        zone.setTitle("广州市");
        zone.setAddr("天河城");
        fabu.findViewById(R.id.tr_addr).performClick();
        shadowOf(fabu).receiveResult(shadowOf(fabu).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("zone", zone));

        // no date chosen: publishing stays off and nothing is stored
        assertFalse(publish.isClickable());
        // With the date still missing, no invitation has reached the server either.
        assertEquals(0, data("getMeEnroll", "access_token", he.token, "page", 1, "size", 30).getAsJsonArray().size());
        fabu.findViewById(R.id.tr_time).performClick();
        // Choosing a wheel item, even without closing the dialog, is what turns publishing on.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WheelView.class).setCurrentItem(2);
        assertTrue(publish.isClickable());
    }

    // ---------------------------------------------------------------- sign up

    @Test
    public void sheSignsUpFromTab3AndThenOpensTheChat() {
        Someone he = someone(0, 1);
        int tid = publish(he, 2, "周末一起看电影");
        Someone she = someone(1, 1);
        YuehuiFragment tab = tab3(she);
        // No list reset here, so other invitations may exist. The test waits for any rows and then
        // finds its own by tid.
        await(() -> rows(list(tab)) > 0);
        YuerenKanDianyingActivity detail = start(YuerenKanDianyingActivity.class, tap(tab, tid));
        TextView button = (TextView) detail.findViewById(R.id.tv_yueren_baoming);
        await(() -> button.getVisibility() == View.VISIBLE);
        assertFalse(detail.isLoading());
        assertEquals("我感兴趣，报名", button.getText().toString());

        button.performClick();
        // The button keeps its place but changes its text once the server accepts the sign-up.
        await(() -> "已报名待回应，打开聊天".equals(button.getText().toString()) && button.getVisibility() == View.VISIBLE);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // His applicants for this invitation under title "0", the same title as the first
        // applicant list on his screen.
        JsonArray waiting = myEnroll(he, tid, "0");
        assertEquals(1, waiting.size());
        assertEquals(she.uid, waiting.get(0).getAsJsonObject().get("uid").getAsInt());

        // A second tap on the same button now opens the chat with him, addressed by his chat name.
        button.performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(he.chatName, chat.getStringExtra("userId"));
    }

    @Test
    public void nonVipWomanIsSentToVipAndTheServerRefusesHer() {
        Someone he = someone(0, 1);
        int tid = publish(he, 1, "吃饭");
        Someone she = someone(1, 0);
        // detail logs her in and opens the invitation as the list would, with its tid as the only
        // extra.
        YuerenKanDianyingActivity detail = detail(she, tid);
        TextView button = (TextView) detail.findViewById(R.id.tv_yueren_baoming);
        await(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_msg).startsWith("您还不是VIP用户"));
        assertEquals(VipActivity.class.getName(), clickDialogRight(detail).getComponent().getClassName());

        // A direct sign-up with her token is refused with the same code as a non-VIP publish, and
        // his applicant list stays empty.
        assertEquals(1116, Backend.post("postAddRoll", "access_token", she.token, "tid", tid).get("code").getAsInt());
        assertEquals(0, myEnroll(he, tid, "0").size());
    }

    @Test
    public void acceptedDateOpensTheChatAndReportOpensJubaoType4() {
        // Extra pairs after gender and VIP are passed on to Backend.user. Here his earnest value
        // starts at 2000, which later tests read back as h_earnest_money.
        Someone he = someone(0, 1, "earnest", 2000);
        int tid = publish(he, 1, "吃饭");
        Someone she = someone(1, 1);
        // Sign-up and acceptance are done on the server with tokens, so the screen opens straight
        // into the accepted state.
        int teId = signUp(she, tid);
        handle(he, teId, 2);
        YuerenKanDianyingActivity detail = detail(she, tid);
        TextView button = (TextView) detail.findViewById(R.id.tv_yueren_baoming);
        await(() -> button.getVisibility() == View.VISIBLE);
        assertEquals("待对方确认约会完成，打开聊天", button.getText().toString());
        button.performClick();
        assertEquals(ChatActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // The title's right button opens a dialog. Its report entry starts JubaoActivity with type
        // 4 and the invitation's tid as target_id.
        detail.findViewById(R.id.btn_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_report).performClick();
        Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals(JubaoActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(4, report.getIntExtra("type", 0));
        assertEquals(tid, report.getIntExtra("target_id", 0));
    }

    // ---------------------------------------------------------------- applicants

    @Test
    public void heAcceptsFromHisInvitationAndConfirmsTheDate() {
        Someone he = someone(0, 1, "earnest", 2000);
        int tid = publish(he, 2, "看电影");
        Someone she = someone(1, 1);
        // The sign-up goes straight to the server, so his screen opens with one waiting applicant.
        signUp(she, tid);
        YuehuiFragment tab = tab3(he);
        await(() -> rows(list(tab)) > 0);
        // Tapping his own invitation opens YuerenKanDianyingMeActivity instead of the screen other
        // people get.
        Intent own = tap(tab, tid);
        assertEquals(YuerenKanDianyingMeActivity.class.getName(), own.getComponent().getClassName());
        YuerenKanDianyingMeActivity me = start(YuerenKanDianyingMeActivity.class, own);

        // yureMe looks up the applicant lists by title "0", "1" and "2". They only exist once the
        // screen has loaded the invitation.
        YureMeFragment waiting = yureMe(me, "0");
        // first returns an empty Yaoyueme while a list is empty, so a te_id above 0 means the
        // applicant has loaded.
        await(() -> first(waiting).getTe_id() > 0);
        assertEquals(she.uid, first(waiting).getUid());
        row(waiting).findViewById(R.id.iv_yuren_tongyi).performClick();
        YureMeFragment going = yureMe(me, "1");
        // Both sides of the move are awaited. The going list shows status 2, and the waiting list
        // is empty again, which first reports as te_id 0.
        await(() -> first(going).getVirtual_status() == 2 && first(waiting).getTe_id() == 0);

        row(going).findViewById(R.id.iv_yuren_wancheng).performClick();
        // Confirming the date asks first. The dialog's right button sends the request.
        clickDialogRight(me);
        YureMeFragment done = yureMe(me, "2");
        await(() -> first(done).getVirtual_status() == 8);
        assertEquals(View.VISIBLE, row(done).findViewById(R.id.iv_yuren_yuechenggong).getVisibility());
        assertEquals(8, myEnroll(he, tid, "2").get(0).getAsJsonObject().get("virtual_status").getAsInt());
        // His earnest value started at 2000 and reads 1500.00 after this one confirmed date.
        assertEquals("1500.00", tryInfo(he, tid).getAsJsonObject("userdata").get("h_earnest_money").getAsString());
    }

    @Test
    public void rejectAndNoShowEndInTheFinishedListAndRefundTheFund() {
        Someone he = someone(0, 1, "earnest", 2000);
        int tid = publish(he, 3, "唱歌");
        Someone first = someone(1, 1);
        Someone second = someone(1, 1);
        signUp(first, tid);
        signUp(second, tid);
        Backend.login(he.phone, PWD);
        // His applicant screen is opened directly by tid, so all three lists come from one load.
        YuerenKanDianyingMeActivity me = start(YuerenKanDianyingMeActivity.class, new Intent(RuntimeEnvironment.getApplication(), YuerenKanDianyingMeActivity.class).putExtra("tid", tid));
        YureMeFragment waiting = yureMe(me, "0");
        YureMeFragment going = yureMe(me, "1");
        YureMeFragment done = yureMe(me, "2");
        await(() -> adapter(waiting).getCount() == 2);

        // newest first: the second woman's row, then the first's
        row(waiting, 1).findViewById(R.id.iv_yuren_jujue).performClick();
        // The refused woman moves to the finished list with status 1, leaving one row waiting.
        await(() -> first(done).getVirtual_status() == 1 && adapter(waiting).getCount() == 1);
        assertEquals(View.VISIBLE, row(done).findViewById(R.id.iv_yuren_refused).getVisibility());

        row(waiting).findViewById(R.id.iv_yuren_tongyi).performClick();
        await(() -> first(going).getVirtual_status() == 2);
        // Marking her as not showing up asks first, like confirming.
        row(going).findViewById(R.id.iv_yuren_shuangyue).performClick();
        clickDialogRight(me);
        // Both finished rows are waited for. The newest move is on top, so first(done) is the
        // second woman, as the next line checks.
        await(() -> adapter(done).getCount() == 2 && first(done).getVirtual_status() == 6);
        assertEquals(second.uid, first(done).getUid());
        // Unlike a confirmed date (2000 to 1500), a refusal and a no-show leave his earnest value
        // at the starting 2000.00.
        assertEquals("2000.00", tryInfo(he, tid).getAsJsonObject("userdata").get("h_earnest_money").getAsString());
    }

    @Test
    public void acceptingWithTooLittleFundOffersRechargeAndPay() {
        // Only 100 in the fund, so accepting cannot go ahead directly.
        Someone he = someone(0, 1, "earnest", 100);
        int tid = publish(he, 1, "吃饭");
        signUp(someone(1, 1), tid);
        Backend.login(he.phone, PWD);
        YuerenKanDianyingMeActivity me = start(YuerenKanDianyingMeActivity.class, new Intent(RuntimeEnvironment.getApplication(), YuerenKanDianyingMeActivity.class).putExtra("tid", tid));
        YureMeFragment waiting = yureMe(me, "0");
        await(() -> first(waiting).getTe_id() > 0);
        row(waiting).findViewById(R.id.iv_yuren_tongyi).performClick();
        // Accepting now opens a dialog instead of moving the applicant. The wait is for that
        // dialog to show.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_msg).startsWith("您的约会基金仅剩100.00元"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_buttom_right).performClick();
        // The pay screen is started for a result only after an answer, so the test waits for it to
        // appear before reading it.
        await(() -> shadowOf(me).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(me).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // Pay type 8 with a positive order number. The applicant stays in the waiting list until
        // payment is made.
        assertEquals(8, pay.getIntExtra("pay_type", 0));
        assertTrue(pay.getLongExtra("order_sn", 0) > 0);
        assertEquals(1, myEnroll(he, tid, "0").size());
    }

    // ---------------------------------------------------------------- delete

    @Test
    public void heDeletesHisInvitationAndItLeavesTab3() {
        Someone he = someone(0, 1);
        int tid = publish(he, 5, "去旅游");
        Someone she = someone(1, 1);
        // A sign-up is added so that the deletion also changes her side, checked at the end.
        signUp(she, tid);
        YuehuiFragment tab = tab3(he);
        ListView list = list(tab);
        await(() -> rows(list) > 0);
        Intent own = tap(tab, tid);
        YuerenKanDianyingMeActivity me = start(YuerenKanDianyingMeActivity.class, own);
        // The menu is used only after the invitation has loaded, so the delete entry acts on it.
        await(() -> !me.isLoading());

        me.findViewById(R.id.btn_title_right).performClick();
        // The menu is a PopupWindow, reached through the application shadow's latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_pop_delete).performClick();
        await(me::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Counted after the delete but before the result reaches tab 3, so the drop by one shows
        // that the result alone updates the list.
        int before = rows(list);
        shadowOf(tab.getActivity()).receiveResult(own, Activity.RESULT_OK, shadowOf(me).getResultIntent());
        assertEquals(before - 1, rows(list));
        for (int i = 0; i < rows(list); i++) {
            assertNotEquals(tid, ((YueHui) item(list, i)).getTid());
        }
        // A page size of 1000 reads all open invitations in one request, so the deleted tid cannot
        // hide on a later page.
        for (JsonElement open : data("getTRYList", "access_token", she.token, "lng", 0, "lat", 0, "size", 1000, "page", 1).getAsJsonArray()) {
            assertNotEquals(tid, open.getAsJsonObject().get("tid").getAsInt());
        }
        // Her sign-ups, type 4. The first entry now carries status 5.
        JsonObject hers = data("getMeGirlEnroll", "access_token", she.token, "type", 4, "page", 1, "size", 30).getAsJsonObject();
        assertEquals(5, hers.getAsJsonArray("list").get(0).getAsJsonObject().get("virtual_status").getAsInt());
    }

    // ---------------------------------------------------------------- rate

    @Test
    public void sheRatesHerDateAndTheDetailRefreshes() {
        Someone he = someone(0, 1, "earnest", 2000);
        int tid = publish(he, 2, "看电影");
        Someone she = someone(1, 1);
        int teId = signUp(she, tid);
        // Acceptance (type 2) then type 4 are applied on the server, which leaves her button on
        // the rating step.
        handle(he, teId, 2);
        handle(he, teId, 4);
        YuerenKanDianyingActivity detail = detail(she, tid);
        TextView button = (TextView) detail.findViewById(R.id.tv_yueren_baoming);
        await(() -> button.getVisibility() == View.VISIBLE);
        assertEquals("待评价", button.getText().toString());
        button.performClick();
        Intent rate = shadowOf(detail).getNextStartedActivityForResult().intent;
        // The rating screen receives the application's te_id under type_id, not the invitation's
        // tid.
        assertEquals(teId, rate.getIntExtra("type_id", 0));
        Evaluation5Activity ev = start(Evaluation5Activity.class, rate);
        ViewGroup tags = (ViewGroup) ev.findViewById(R.id.tag_evaluation5);
        await(() -> tags.getChildCount() > 0);
        assertEquals("选择你对他的印象", text(ev.getWindow().getDecorView(), R.id.tv_evaluation5_tips));
        // Tags are picked by their shown label, since they are built from a server answer.
        tag(tags, "绅士").performClick();
        ev.findViewById(R.id.btn_title_right).performClick();
        await(ev::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());

        // Handing back RESULT_OK makes the detail reload, while the server is polled until it
        // reports status 9.
        shadowOf(detail).receiveResult(rate, Activity.RESULT_OK, null);
        await(() -> tryInfo(she, tid).getAsJsonObject("trystinfo").get("virtual_status").getAsInt() == 9);
        // Lets remaining work finish, so the button reflects the reloaded state before it is
        // checked.
        Backend.settle();
        assertEquals(View.GONE, button.getVisibility());
        // Matches a substring of the serialized evaluation array, so it depends on Gson writing
        // name before num.
        assertTrue(data("getInfo", "access_token", she.token, "uid", he.uid).getAsJsonObject().getAsJsonArray("evaluation").toString().contains("\"name\":\"绅士\",\"num\":1"));
    }

    @Test
    public void heRatesANoShowFromHisListButNotWithoutATagOrTwice() {
        Someone he = someone(0, 1, "earnest", 2000);
        int tid = publish(he, 1, "吃饭");
        Someone she = someone(1, 1);
        int teId = signUp(she, tid);
        handle(he, teId, 2);
        // Handle type 3 puts her in his finished list with status 6, the same status the no-show
        // button gave above.
        handle(he, teId, 3);
        Backend.login(he.phone, PWD);
        YuerenKanDianyingMeActivity me = start(YuerenKanDianyingMeActivity.class, new Intent(RuntimeEnvironment.getApplication(), YuerenKanDianyingMeActivity.class).putExtra("tid", tid));
        YureMeFragment done = yureMe(me, "2");
        await(() -> first(done).getVirtual_status() == 6);
        row(done).findViewById(R.id.iv_yuren_notshow).performClick();
        Intent rate = shadowOf(me).getNextStartedActivityForResult().intent;
        // His rating screen is told her gender, 1, matching how she was seeded.
        assertEquals(1, rate.getIntExtra("gender", 0));
        Evaluation5Activity ev = start(Evaluation5Activity.class, rate);
        ViewGroup tags = (ViewGroup) ev.findViewById(R.id.tag_evaluation5);
        await(() -> tags.getChildCount() > 0);

        // Submitting with no tag is rejected on the screen with a toast, and the screen stays
        // open.
        ev.findViewById(R.id.btn_title_right).performClick();
        assertEquals("请至少选择一个印象标签", ShadowToast.getTextOfLatestToast());
        assertFalse(ev.isFinishing());
        tag(tags, "迟到").performClick();
        ev.findViewById(R.id.btn_title_right).performClick();
        await(ev::isFinishing);
        shadowOf(me).receiveResult(rate, Activity.RESULT_OK, null);
        // After his rating, her finished row reads status 7.
        await(() -> first(done).getVirtual_status() == 7);

        // A second rating for the same te_id is refused with 409, while the first rating stays
        // counted once.
        assertEquals(409, Backend.post("postTrystEvaluate", "access_token", he.token, "te_id", teId, "tag_ids", "11").get("code").getAsInt());
        assertTrue(data("getInfo", "access_token", he.token, "uid", she.uid).getAsJsonObject().getAsJsonArray("evaluation").toString().contains("\"name\":\"迟到\",\"num\":1"));
    }

    // ---------------------------------------------------------------- invite / remind

    @Test
    public void heInvitesAWomanFromHerProfile() {
        Someone he = someone(0, 1);
        publish(he, 4, "喝咖啡");
        Someone she = someone(1, 0);
        // He is a VIP with an open invitation, so her profile offers to invite her.
        UserDetail5Activity profile = profile(he, she);
        TextView edit = (TextView) profile.findViewById(R.id.tv_user_edit);
        await(() -> "邀请她参加我的邀约".equals(edit.getText().toString()));
        edit.performClick();
        await(() -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()));
        // The invitation reaches her as a message that the server stores.
        assertTrue(data("getMyMessage", "access_token", she.token, "size", 20, "page", 1).toString().contains("邀请你参加TA的邀约"));
    }

    @Test
    public void sheRemindsAManWithoutInvitationAndIsSentToTheListOfOneWhoHasOne() {
        Someone without = someone(0, 1);
        Someone with = someone(0, 1);
        publish(with, 1, "吃饭");
        Someone she = someone(1, 1);
        // The first man has no invitation, so joining him turns into a reminder that goes through
        // a dialog.
        UserDetail5Activity profile = profile(she, without);
        TextView edit = (TextView) profile.findViewById(R.id.tv_user_edit);
        await(() -> "参加他的邀约".equals(edit.getText().toString()));
        edit.performClick();
        clickDialogRight(profile);
        await(() -> "提醒成功".equals(ShadowToast.getTextOfLatestToast()));
        // The reminder is stored as a message for the man without an invitation.
        assertTrue(data("getMyMessage", "access_token", without.token, "size", 20, "page", 1).toString().contains("提醒你发布邀约"));

        UserDetail5Activity his = profile(she, with);
        TextView join = (TextView) his.findViewById(R.id.tv_user_edit);
        await(() -> "参加他的邀约".equals(join.getText().toString()));
        // For a man who has an invitation, the same button opens his invitation list by uid
        // instead.
        join.performClick();
        Intent list = shadowOf(his).getNextStartedActivity();
        assertEquals(WodeYaoyueActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(with.uid, list.getIntExtra("uid", 0));
    }

    @Test
    public void nonVipIsSentToVipAndADateOnOpensIt() {
        Someone poor = someone(0, 0);
        Someone she = someone(1, 1);
        UserDetail5Activity profile = profile(poor, she);
        TextView edit = (TextView) profile.findViewById(R.id.tv_user_edit);
        await(() -> "邀请她参加我的邀约".equals(edit.getText().toString()));
        // A non-VIP tapping the invite button gets the VIP dialog.
        edit.performClick();
        assertEquals(VipActivity.class.getName(), clickDialogRight(profile).getComponent().getClassName());

        Someone he = someone(0, 1);
        int tid = publish(he, 1, "吃饭");
        Someone her = someone(1, 1);
        // Only a sign-up, no acceptance, and the profile already shows the ongoing state.
        signUp(her, tid);
        UserDetail5Activity hers = profile(he, her);
        TextView going = (TextView) hers.findViewById(R.id.tv_user_edit);
        await(() -> "跟TA已有约会进行中~".equals(going.getText().toString()));
        going.performClick();
        Intent date = shadowOf(hers).getNextStartedActivity();
        assertEquals(YuerenKanDianyingMeActivity.class.getName(), date.getComponent().getClassName());
        // That button opens his applicant screen for the shared invitation.
        assertEquals(tid, date.getIntExtra("tid", 0));
    }

    // ---------------------------------------------------------------- my invitations and sign-ups

    @Test
    public void meTabListsHisInvitationsAndHerSignUps() {
        Someone he = someone(0, 1);
        int tid = publish(he, 2, "看电影");
        Someone she = someone(1, 1);
        signUp(she, tid);

        // meTabRow asserts which screen the Me tab opens: WodeYaoyueActivity for him,
        // WodeYaoyueFemaleActivity for her.
        WodeYaoyueActivity his = start(WodeYaoyueActivity.class, meTabRow(he, WodeYaoyueActivity.class));
        WodeYaoyueFragment hisList = fragment(his, WodeYaoyueFragment.class);
        await(() -> rowsOf(hisList) == 1);
        View row = rowView(hisList, 0);
        assertEquals("约人:  看电影", text(row, R.id.tv_single_yue));
        // The dot on his row counts the one sign-up.
        assertEquals("1", text(row, R.id.tv_singlelist_dot));
        assertEquals(tid, ((Yaoyue) itemOf(hisList, 0)).getTid());

        WodeYaoyueFemaleActivity hers = start(WodeYaoyueFemaleActivity.class, meTabRow(she, WodeYaoyueFemaleActivity.class));
        // Her screen keeps its lists in fList. Index 0 is the one showing sign-ups still waiting.
        WodeYaoyueFragment waiting = (WodeYaoyueFragment) hers.fList[0];
        await(() -> rowsOf(waiting) == 1 && ((Yaoyue) itemOf(waiting, 0)).getTid() == tid);
        assertEquals(View.VISIBLE, rowView(waiting, 0).findViewById(R.id.tv_wait_tongyi).getVisibility());
        assertEquals("1", hers.ivDotDaitongyi.getText().toString());
    }

    @Test
    public void anEmptyListOffersToPublishAndHisListOpensHisInvitationForHer() {
        Someone he = someone(0, 1);
        WodeYaoyueActivity mine = start(WodeYaoyueActivity.class, meTabRow(he, WodeYaoyueActivity.class));
        WodeYaoyueFragment empty = fragment(mine, WodeYaoyueFragment.class);
        // vNodata is null until the first answer is handled, so it is checked before its
        // visibility.
        await(() -> empty.vNodata != null && empty.vNodata.getVisibility() == View.VISIBLE);
        assertEquals("你还没发布过邀约~", text(empty.vNodata, R.id.tv_nodata));
        empty.vNodata.findViewById(R.id.btn_nodata).performClick();
        Intent publish = shadowOf(mine).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), publish.getComponent().getClassName());
        // The empty list's button opens the main screen with page 3.
        assertEquals(3, publish.getIntExtra("page", 0));

        int tid = publish(he, 6, "打球");
        Someone she = someone(1, 1);
        Backend.login(she.phone, PWD);
        // A uid extra opens another man's invitation list as she sees it.
        WodeYaoyueActivity his = start(WodeYaoyueActivity.class, new Intent(RuntimeEnvironment.getApplication(), WodeYaoyueActivity.class).putExtra("uid", he.uid));
        WodeYaoyueFragment list = fragment(his, WodeYaoyueFragment.class);
        await(() -> rowsOf(list) == 1);
        ListView lv = ((PullToRefreshListView) list.getView().findViewById(R.id.listview)).getRefreshableView();
        // Tapping a row of someone else's list opens the screen for joining, not his applicant
        // screen.
        lv.performItemClick(null, 0, 0);
        Intent open = shadowOf(his).getNextStartedActivityForResult().intent;
        assertEquals(YuerenKanDianyingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(tid, open.getIntExtra("tid", 0));
    }

    // ---------------------------------------------------------------- helpers

    static Someone someone(int gender, int vip, Object... more) {
        // Each call registers a new account under the number Backend.phone gives. more is passed
        // through as extra pairs, such as "earnest", 2000.
        Someone s = new Someone();
        s.phone = Backend.phone();
        JsonObject u = Backend.user(s.phone, PWD, gender, vip, more);
        s.uid = u.get("uid").getAsInt();
        s.token = u.get("access_token").getAsString();
        s.chatName = u.get("chat_name").getAsString();
        return s;
    }

    /** The data of a backend answer that must succeed. */
    static JsonElement data(String method, Object... fields) {
        JsonObject env = Backend.post(method, fields);
        // The whole envelope is the failure message, so a refused call shows the server's answer.
        assertEquals(env.toString(), 200, env.get("code").getAsInt());
        return env.get("data");
    }

    /** Publishes an invitation for him on the backend; returns its tid. */
    static int publish(Someone he, int type, String content) {
        // Fixed date 2030-01-01 and a fixed place with area 310100. The first element of the
        // returned array is the new tid, as a string.
        return Integer.parseInt(data("getTRYPublic", "access_token", he.token, "type_id", type, "content", content, "date", "2030-01-01",
                "time", "0", "addr", "人民广场", "area_id", 310100, "title", "上海市", "p8", 0, "sign", "").getAsJsonArray().get(0).getAsString());
    }

    static int signUp(Someone she, int tid) {
        // Returns the te_id that later handle, rate and applicant checks use to address this
        // sign-up.
        return data("postAddRoll", "access_token", she.token, "tid", tid).getAsJsonObject().get("te_id").getAsInt();
    }

    static void handle(Someone he, int teId, int type) {
        // The server call behind the applicant buttons. The tests pass type 2, 3 and 4.
        data("postTrystHandle", "access_token", he.token, "te_id", teId, "type", type);
    }

    static JsonArray myEnroll(Someone he, int tid, String title) {
        // title picks the applicant list: "0", "1" or "2", the same titles yureMe looks up.
        return data("getMyEnroll", "access_token", he.token, "tid", tid, "title", title).getAsJsonArray();
    }

    static JsonObject tryInfo(Someone who, int tid) {
        return data("getTryInfo", "access_token", who.token, "tid", tid).getAsJsonObject();
    }

    static <A extends Activity> A start(Class<A> c, Intent intent) {
        // setup drives the activity to resumed, and idling runs what the screen posted while
        // starting.
        A a = Robolectric.buildActivity(c, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Logs in and opens tab 3 of the main screen. */
    static YuehuiFragment tab3(Someone who) {
        // Login must come first, so the main screen starts with this account's session.
        Backend.login(who.phone, PWD);
        MainActivity main = Backend.mainScreen().get();
        // item_04 is the bottom entry whose page is YuehuiFragment. fragment fails the test if it
        // is not there.
        main.findViewById(R.id.item_04).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment(main, YuehuiFragment.class);
    }

    /** Logs in, opens the Me tab and taps its invitation row; returns the screen it starts. */
    static Intent meTabRow(Someone who, Class<? extends Activity> expected) {
        Backend.login(who.phone, PWD);
        MainActivity main = Backend.mainScreen().get();
        // Opens the Me tab, then taps its invitation row. The started intent is checked against
        // expected before it is returned.
        main.findViewById(R.id.item_05).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.layout_user_item_yaoyue).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Her view of an invitation, opened as the list opens it. */
    static YuerenKanDianyingActivity detail(Someone she, int tid) {
        Backend.login(she.phone, PWD);
        return start(YuerenKanDianyingActivity.class, new Intent(RuntimeEnvironment.getApplication(), YuerenKanDianyingActivity.class).putExtra("tid", tid));
    }

    /** Someone's profile as the viewer sees it, opened as UserDetailChoose opens it. */
    static UserDetail5Activity profile(Someone viewer, Someone owner) {
        Backend.login(viewer.phone, PWD);
        return start(UserDetail5Activity.class, new Intent(RuntimeEnvironment.getApplication(), UserDetail5Activity.class).putExtra("uid", owner.uid));
    }

    static PullToRefreshListView ptr(YuehuiFragment tab) {
        // The id names a grid, but the view is a PullToRefreshListView. The test casts it
        // accordingly.
        return (PullToRefreshListView) tab.getView().findViewById(R.id.gridview_singlelist);
    }

    static ListView list(YuehuiFragment tab) {
        return ptr(tab).getRefreshableView();
    }

    /** A pull down (refresh) or up (next page), as the list's gesture reports it to the screen. */
    @SuppressWarnings("unchecked")
    static void pull(YuehuiFragment tab, boolean down) {
        try {
            // The library keeps the listener in a private field. Reading it lets a test trigger a
            // pull without touch events, and a rename in the library would surface as the
            // IllegalStateException below.
            Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            f.setAccessible(true);
            PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(ptr(tab));
            if (down) {
                l.onPullDownToRefresh(ptr(tab));
            } else {
                l.onPullUpToRefresh(ptr(tab));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the row of this invitation on tab 3; returns the screen it starts. */
    static Intent tap(YuehuiFragment tab, int tid) {
        // Scans data rows for the tid and taps the first match.
        ListView list = list(tab);
        for (int i = 0; i < rows(list); i++) {
            if (((YueHui) item(list, i)).getTid() == tid) {
                list.performItemClick(null, i, i);
                // The screen may start the next activity with or without a result. peek looks
                // without consuming, so the matching getter takes it.
                Intent next = shadowOf(tab.getActivity()).peekNextStartedActivityForResult() != null
                        ? shadowOf(tab.getActivity()).getNextStartedActivityForResult().intent
                        : shadowOf(tab.getActivity()).getNextStartedActivity();
                assertNotNull(next);
                return next;
            }
        }
        // No row carries this tid, so the test fails here rather than tapping a wrong row.
        throw new AssertionError("no row for invitation " + tid);
    }

    static ListAdapter data(ListView list) {
        ListAdapter a = list.getAdapter();
        // When a list has header or footer views, getAdapter returns a HeaderViewListAdapter whose
        // count includes them. Unwrapping gives data items only.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static int rows(ListView list) {
        return data(list).getCount();
    }

    static Object item(ListView list, int i) {
        return data(list).getItem(i);
    }

    static ListAdapter adapter(YureMeFragment f) {
        // The applicant lists expose their ListView through getScrollView.
        return data(f.getScrollView());
    }

    static Yaoyueme first(YureMeFragment f) {
        ListAdapter a = adapter(f);
        // An empty list gives a fresh Yaoyueme, so polling conditions can read its fields without
        // an index error. The waits compare te_id with 0 to detect that case.
        return a.getCount() == 0 ? new Yaoyueme() : (Yaoyueme) a.getItem(0);
    }

    static View row(YureMeFragment f) {
        return row(f, 0);
    }

    static View row(YureMeFragment f, int i) {
        // Builds a new row from the adapter for position i. Clicks on its child views run the
        // listeners the adapter attaches.
        return adapter(f).getView(i, null, f.getScrollView());
    }

    /** One of the three applicant lists, once the screen has loaded the invitation and built them. */
    static YureMeFragment yureMe(FragmentActivity a, String title) {
        // A one-slot array, because the lambda cannot assign to a local variable.
        YureMeFragment[] found = new YureMeFragment[1];
        await(() -> {
            // getFragments is guarded against null for the case where no fragment has been added
            // yet.
            for (Fragment f : a.getSupportFragmentManager().getFragments() == null ? new ArrayList<Fragment>() : a.getSupportFragmentManager().getFragments()) {
                // Requires a created view, so the list inside exists. When several fragments
                // match, the last one wins.
                if (f instanceof YureMeFragment && title.equals(((YureMeFragment) f).getTitle()) && f.getView() != null) {
                    found[0] = (YureMeFragment) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static ListView listOf(WodeYaoyueFragment f) {
        return ((PullToRefreshListView) f.getView().findViewById(R.id.listview)).getRefreshableView();
    }

    static int rowsOf(WodeYaoyueFragment f) {
        // Reports 0 until the fragment has a view, so waits can poll it safely.
        return f.getView() == null ? 0 : rows(listOf(f));
    }

    static Object itemOf(WodeYaoyueFragment f, int i) {
        return item(listOf(f), i);
    }

    static View rowView(WodeYaoyueFragment f, int i) {
        return data(listOf(f)).getView(i, null, listOf(f));
    }

    static <F> F fragment(FragmentActivity a, Class<F> c) {
        // Idles first so pending fragment transactions have committed before the search.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                return c.cast(f);
            }
        }
        throw new AssertionError("no " + c.getSimpleName());
    }

    /** Clicks the right button of the choice dialog on top; returns the screen it starts, if any. */
    static Intent clickDialogRight(Activity from) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The right button is looked up on the newest dialog only, so an older dialog still open
        // is never clicked.
        d.findViewById(R.id.tv_dialog_buttom_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the button started no activity, as with the confirm dialogs.
        return shadowOf(from).getNextStartedActivity();
    }

    static View tag(ViewGroup tags, String name) {
        for (int i = 0; i < tags.getChildCount(); i++) {
            // Each child is cast to TextView and matched by its label text.
            if (name.equals(((TextView) tags.getChildAt(i)).getText().toString())) {
                return tags.getChildAt(i);
            }
        }
        throw new AssertionError("no tag " + name);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static <V> V find(View root, Class<V> c) {
        // Depth-first search that returns the first view of the class, or null if none is found.
        if (c.isInstance(root)) {
            return c.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), c);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static void await(Callable<Boolean> condition) {
        // Every wait in this class goes through Backend.await, which decides how long to poll.
        Backend.await(condition);
    }

    static void later(long ms) {
        // Advances the main looper's clock by ms and runs what falls due, with no real sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

}

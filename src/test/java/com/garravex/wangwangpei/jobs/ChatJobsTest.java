/*
 * Drives the app's chat features end to end under Robolectric against a local backend, checking
 * both what the screens show and what the server then reports. Each test creates fresh accounts
 * and server-side state through Backend.post, signs one account in, then builds the screens the
 * app would open. A screen is followed by reading the intent its activity started (started or
 * startedForResult) and building the next activity from that intent, with results handed back by
 * hand through receiveResult. Waiting polls a condition through Backend.await or awaitValue.
 * Static state such as the login session, the payment flag, the log flag and the topic counter
 * outlives a test, so login clears the session and the @After method resets the flags.
 */
package com.garravex.wangwangpei.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.ui.VoiceCallActivity;
import com.garravex.wangwangpei.Backend;
import com.garravex.wangwangpei.PaidBilling;
import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.AddInterestActivity;
import com.garravex.wangwangpei.activities.AnonymousChatActivity;
import com.garravex.wangwangpei.activities.AskRewardActivity;
import com.garravex.wangwangpei.activities.BatchTopicActivity;
import com.garravex.wangwangpei.activities.BatchTopicListActivity;
import com.garravex.wangwangpei.activities.BindActivity;
import com.garravex.wangwangpei.activities.ChatActivity;
import com.garravex.wangwangpei.activities.ChatOrderRejectActivity;
import com.garravex.wangwangpei.activities.DaShangActivity;
import com.garravex.wangwangpei.activities.DefinedTopicActivity;
import com.garravex.wangwangpei.activities.InterestActivity;
import com.garravex.wangwangpei.activities.InterestDialogActivity;
import com.garravex.wangwangpei.activities.JubaoActivity;
import com.garravex.wangwangpei.activities.LoginActivity;
import com.garravex.wangwangpei.activities.MainActivity;
import com.garravex.wangwangpei.activities.MessageActivity5;
import com.garravex.wangwangpei.activities.NoPayListActivity;
import com.garravex.wangwangpei.activities.PayActivity;
import com.garravex.wangwangpei.activities.RankingActivity;
import com.garravex.wangwangpei.activities.RedPaperDetailActivity;
import com.garravex.wangwangpei.activities.VipActivity;
import com.garravex.wangwangpei.activities.WpMatchingActivity;
import com.garravex.wangwangpei.activities.YuerenKanDianyingMeActivity;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.photoselector.domain.MediaModel;
import com.garravex.wangwangpei.util.MyLog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

/** Chat jobs: anonymous chat, one-to-one chat, tips, rewards, calls and reports. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {PaidBilling.AliPay.class, PaidBilling.WeChat.class})
public class ChatJobsTest {

    // Counter behind the topic names made by shareTopic. It starts at System.nanoTime() modulo
    // 100000, so the first number lies in 0..99999 and usually differs from one run to the next.
    // incrementAndGet then gives every call within the run its own name; for example, a start of
    // 4213 makes the first topic 话题4214 and the next 话题4215.
    private static final AtomicInteger TOPICS = new AtomicInteger((int) (System.nanoTime() % 100000));

    // Runs after every test. Both fields are static and are switched on by
    // tip_fromTheChatThroughPayment, so they are cleared here to keep later tests from starting
    // with them on.
    @After
    public void unpaid() {
        PaidBilling.paid = false;
        MyLog.openLog = false;
    }

    // ---------------------------------------------------------------- random anonymous chat

    @Test
    public void randomAnonymousChat_matchesAWaitingUser() throws Exception {
        // Gender 1 is the account shown as 女 below. shareTopic gives the two of them a topic
        // nobody else holds, so the random match has only her to pick.
        JsonObject me = newUser(0, 0);
        JsonObject her = newUser(1, 0);
        String topic = shareTopic(me, her);
        // The avatar is approved on the server before login, yet the first tap still meets the
        // avatar gate, because the app decides from its locally held user info.
        approveAvatar(me);
        login(me);

        MainActivity main = Backend.mainScreen().get();
        // the avatar check reads what the avatar certification screen (where the gate leads) stored
        kailiao(main, R.id.btnRecord);
        // Following the gate's right button starts RankingActivity. Building that screen is what
        // lets the local user info report if_show 1, which the await below waits for before the
        // second tap.
        Dialog gate = ShadowDialog.getLatestDialog();
        assertEquals("公平交友，匿聊需先通过头像认证", text(gate, R.id.tv_dialog_msg));
        gate.findViewById(R.id.tv_dialog_buttom_right).performClick();
        Activity rank = Robolectric.buildActivity(RankingActivity.class, started(main, RankingActivity.class)).setup().get();
        Backend.await(() -> UserInfoManager.getUserInfo(rank).getIf_show() == 1);

        // With the gate passed and her the only other holder of the topic, the second tap starts
        // the anonymous chat, carrying her uid and the new ac_id as extras.
        kailiao(main, R.id.btnRecord);
        Intent chat = started(main, AnonymousChatActivity.class);
        assertEquals(her.get("uid").getAsInt(), chat.getIntExtra("uid", -1));
        AnonymousChatActivity screen = Robolectric.buildActivity(AnonymousChatActivity.class, chat).setup().get();
        // The title arrives asynchronously and must equal the shared topic name, which confirms
        // the chat was opened on that topic.
        Backend.await(() -> topic.equals(screen.tvTitle.getText().toString()));
        assertEquals("女", text(screen, R.id.tv_anonymous_chat_left_gender));
        // The match is also recorded on her side: the first entry of her chat list carries the
        // same ac_id as the intent extra.
        JsonArray herChats = Backend.post("getAcList", "access_token", token(her)).getAsJsonObject("data").getAsJsonArray("list");
        assertEquals(chat.getStringExtra("ac_id"), herChats.get(0).getAsJsonObject().get("ac_id").getAsString());
    }

    @Test
    public void gates_login_interests_partner_vip() throws Exception {
        // Nobody is signed in at this point, so the first tap of the random button must start
        // LoginActivity instead of any matching.
        MainActivity main = Backend.mainScreen().get();
        kailiao(main, R.id.btnRecord);
        started(main, LoginActivity.class);

        // no interests: 1105 leads to the interests screen
        JsonObject bare = approvedLogin(newUser(0, 0));
        kailiao(main, R.id.btnRecord);
        Dialog d = awaitDialog("完善你的兴趣爱好，才能找到聊得来的人");
        d.findViewById(R.id.tv_dialog_buttom_right).performClick();
        // The right button of the interests dialog opens InterestActivity with the signed-in
        // account's uid as the "uid" extra.
        assertEquals(bare.get("uid").getAsInt(), started(main, InterestActivity.class).getIntExtra("uid", -1));

        // nobody shares the interests: 1106 offers the message page
        JsonObject alone = approvedLogin(newUser(0, 0));
        // A topic held by this account alone leaves nobody to match, which is the case the next
        // dialog reports.
        shareTopic(alone);
        kailiao(main, R.id.btnRecord);
        d = awaitDialog("暂时没有和你兴趣相投的人，换个话题聊聊吧");
        d.findViewById(R.id.tv_dialog_buttom_right).performClick();
        // Accepting that dialog restarts MainActivity with the "page" extra set to 1.
        assertEquals(1, started(main, MainActivity.class).getIntExtra("page", -1));

        // the free chats of the day are used up: 1116 leads to VIP
        JsonObject busy = approvedLogin(newUser(0, 0));
        // Three women share his topic. The loop then opens three chats straight through
        // postJionTopic with at_id 0, each required to answer code 200, and this uses up the day's
        // free chats before the UI tries a fourth.
        JsonObject[] others = {user(1), user(1), user(1)};
        shareTopic(busy, others);
        for (int i = 0; i < 3; i++) {
            assertEquals(200, Backend.post("postJionTopic", "access_token", token(busy), "at_id", 0).get("code").getAsInt());
        }
        kailiao(main, R.id.btnRecord);
        d = awaitDialog("今天的免费开聊次数已用完，开通VIP无限开聊");
        d.findViewById(R.id.tv_dialog_buttom_right).performClick();
        started(main, VipActivity.class);
        // Three chats in his list: the matches made through the server are there, and the refused
        // fourth attempt added none.
        assertEquals(3, Backend.post("getAcList", "access_token", token(busy)).getAsJsonObject("data").getAsJsonArray("list").size());
    }

    // ---------------------------------------------------------------- chosen topic

    @Test
    public void chosenTopic_fromTheTopicPages() throws Exception {
        // A female VIP is created with extra fields passed through to Backend.user; the
        // "interests" value is used exactly as given.
        JsonObject me = approvedLogin(newUser(1, 1, "interests", "102"));
        MainActivity main = Backend.mainScreen().get();
        kailiao(main, R.id.btnText);
        BatchTopicActivity topics = Robolectric.buildActivity(BatchTopicActivity.class, started(main, BatchTopicActivity.class)).setup().get();
        ListView groups = (ListView) topics.findViewById(R.id.lv_batch_topic);
        // The topic groups load asynchronously. The list is expected to reach five groups before
        // any row is built.
        Backend.await(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 5);

        // "更多" of the first group lists its topics
        ViewGroup tags = (ViewGroup) row(groups, 0).findViewById(R.id.layout_batch_topic_item);
        // The last child of the group's tag layout is the entry that opens the group's own topic
        // list, started for a result.
        tags.getChildAt(tags.getChildCount() - 1).performClick();
        Intent more = startedForResult(topics, BatchTopicListActivity.class);
        BatchTopicListActivity list = Robolectric.buildActivity(BatchTopicListActivity.class, more).setup().get();
        ListView items = (ListView) list.findViewById(R.id.lv_add_interest);
        Backend.await(() -> items.getAdapter() != null && items.getAdapter().getCount() == 5);
        // The list's title names the group whose entry was tapped, 运动 for the first group.
        assertEquals("运动", list.tvTitle.getText().toString());

        // choosing a topic matches her with someone who likes it
        user(0, "interests", "101");
        // Tapping the first topic row raises a confirmation dialog, and its left button confirms.
        // The list then starts the chat, finishes itself and returns RESULT_OK to the topic page
        // that opened it.
        row(items, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_buttom_left).performClick();
        Intent chat = started(list, AnonymousChatActivity.class);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The new chat heads her list, shares the intent's ac_id and is named after the chosen
        // topic, 篮球.
        JsonObject mine = Backend.post("getAcList", "access_token", token(me)).getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(chat.getStringExtra("ac_id"), mine.get("ac_id").getAsString());
        assertEquals("篮球", mine.get("name").getAsString());

        // a topic of one's own (自定义) through DefinedTopicActivity, matched with the one who shares it
        topics.findViewById(R.id.btn_title_right).performClick();
        // The title bar's right button of the topic page opens DefinedTopicActivity for a result.
        Intent defined = startedForResult(topics, DefinedTopicActivity.class);
        DefinedTopicActivity own = Robolectric.buildActivity(DefinedTopicActivity.class, defined).setup().get();
        ViewGroup hot = (ViewGroup) own.findViewById(R.id.taglayout_add_topic);
        // Waits until the hot-topic tags have been added before typing a topic of one's own.
        Backend.await(() -> hot.getChildCount() > 0);
        // a topic nobody holds is published, and matches no one yet
        String alone = shareTopic();
        ((EditText) own.findViewById(R.id.et_add_topic)).setText(alone);
        // Publishing a topic nobody holds shows the toast and keeps the screen open, since no chat
        // is started.
        own.findViewById(R.id.btn_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_buttom_left).performClick();
        Backend.await(() -> "话题已发布，暂时没有人和你聊这个，等等看吧".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(own.isFinishing());
        // A fresh partner now holds a new topic name. Typing that name and publishing finds her,
        // and the dialog quotes the topic between # marks.
        JsonObject partner = user(0);
        String name = shareTopic(partner);
        ((EditText) own.findViewById(R.id.et_add_topic)).setText(name);
        own.findViewById(R.id.btn_title_right).performClick();
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.tv_dialog_msg).contains("#" + name + "#"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_buttom_left).performClick();
        // Confirming starts the chat. Its title must be the topic, and the partner's first list
        // entry must carry the same ac_id.
        chat = started(own, AnonymousChatActivity.class);
        AnonymousChatActivity screen = Robolectric.buildActivity(AnonymousChatActivity.class, chat).setup().get();
        Backend.await(() -> name.equals(screen.tvTitle.getText().toString()));
        assertEquals(chat.getStringExtra("ac_id"), Backend.post("getAcList", "access_token", token(partner))
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("ac_id").getAsString());
    }

    // ---------------------------------------------------------------- anonymous conversation

    @Test
    public void anonymousConversation_linesUnlockAndFriendRequest() throws Exception {
        JsonObject her = newUser(1, 0);
        JsonObject me = newUser(0, 1);
        shareTopic(me, her);
        // The match is made straight through the server. Its data supplies the uid and ac_id that
        // anonymousChat puts into the intent.
        JsonObject match = Backend.post("postJionTopic", "access_token", token(me), "at_id", 0).getAsJsonObject("data");
        String acId = match.get("ac_id").getAsString();
        // Signing in comes after the server calls, which use tokens only and need no session in
        // the app.
        login(me);

        AnonymousChatActivity chat = anonymousChat(match);
        send(chat, "你好呀");
        // Her view of the conversation is read from the server through lines, so the line must
        // have been stored, not just drawn on his screen.
        Backend.await(() -> lines(her, acId).contains("你好呀"));

        // she reads it and answers
        login(her);
        // She opens the chat from the first entry of her own list, which carries the uid and ac_id
        // fields anonymousChat reads.
        AnonymousChatActivity hers = anonymousChat(Backend.post("getAcList", "access_token", token(her)).getAsJsonObject("data")
                .getAsJsonArray("list").get(0).getAsJsonObject());
        assertTrue(texts(hers.findViewById(R.id.lv_anonyomous_chat)).contains("你好呀"));
        send(hers, "你好");

        // he (VIP) tears off the mask and asks to be friends
        login(me);
        // His screen is rebuilt after the account switch, since login has cleared the session the
        // earlier screen used.
        chat = anonymousChat(match);
        assertTrue(texts(chat.findViewById(R.id.lv_anonyomous_chat)).contains("你好"));
        // The partner's cover image starts visible. For a VIP a tap removes it once the server has
        // answered, so the visibility is awaited rather than read at once.
        View cover = chat.findViewById(R.id.iv_anonymous_chat_left_cover_img);
        assertEquals(View.VISIBLE, cover.getVisibility());
        cover.performClick();
        Backend.await(() -> cover.getVisibility() == View.GONE);
        // Tapping her avatar raises the friend dialog, and its left button sends the request,
        // confirmed by the toast.
        chat.findViewById(R.id.iv_anonymous_chat_left_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_buttom_left).performClick();
        Backend.await(() -> "申请已发送".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject seenByHer = Backend.post("getAcList", "access_token", token(her)).getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        // After the request, her list entry for this chat reports action_status "4".
        assertEquals("4", seenByHer.get("action_status").getAsString());
    }

    @Test
    public void rules_lockAfterTenMaskedLines_andUnmaskNeedsVip() throws Exception {
        JsonObject me = newUser(0, 0);
        JsonObject her = newUser(1, 0);
        shareTopic(me, her);
        JsonObject match = Backend.post("postJionTopic", "access_token", token(me), "at_id", 0).getAsJsonObject("data");
        // Ten lines are stored straight through the server before the screen opens, so the chat
        // already holds ten masked lines when the UI sends its first.
        for (int i = 0; i < 10; i++) {
            Backend.post("setAcContent", "access_token", token(me), "ac_id", match.get("ac_id").getAsString(), "content", "第" + i + "句");
        }
        login(me);
        AnonymousChatActivity chat = anonymousChat(match);

        // not a VIP: the mask stays, the VIP offer shows
        chat.findViewById(R.id.iv_anonymous_chat_left_cover_img).performClick();
        // Without VIP, tapping the cover leaves it in place and raises a dialog whose text starts
        // with the VIP notice. Here the left button starts VipActivity.
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(text(vip, R.id.tv_dialog_msg).startsWith("需开通VIP才能撕开面具"));
        vip.findViewById(R.id.tv_dialog_buttom_left).performClick();
        started(chat, VipActivity.class);

        // the eleventh masked line is refused with 120: the chat closes and the list shows it locked
        send(chat, "还在吗");
        // The refused line makes the chat screen finish, and the server holds no copy of it.
        Backend.await(chat::isFinishing);
        assertFalse(lines(her, match.get("ac_id").getAsString()).contains("还在吗"));
        // The message screen is built without an intent. The anonymous tab is selected before its
        // list is read.
        MessageActivity5 messages = Robolectric.buildActivity(MessageActivity5.class).setup().get();
        messages.findViewById(R.id.tv_message_tab_anonymous).performClick();
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) messages.findViewById(R.id.lv_anonyomous_chat_list)).getRefreshableView();
        // the list's header and footer count too: wait for the chat's own row
        Backend.await(() -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The row at position getHeaderViewsCount() is the first real chat, and its lock icon must
        // be visible.
        View row = row(list, list.getHeaderViewsCount());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_anonymous_chat_item_lock).getVisibility());
    }

    // ---------------------------------------------------------------- contact exchange and friend request

    @Test
    public void chooseTheContact_andAnswerTheFriendRequest() throws Exception {
        JsonObject me = newUser(0, 1);
        JsonObject her = newUser(1, 1);
        shareTopic(me, her);
        JsonObject match = Backend.post("postJionTopic", "access_token", token(me), "at_id", 0).getAsJsonObject("data");
        String acId = match.get("ac_id").getAsString();
        // He binds a contact of type 1 with the value 10001 and unlocks the chat through the
        // server. That value is what the contact screen must later show in its tvQQ row.
        Backend.post("bindConcact", "access_token", token(me), "type", 1, "value", "10001");
        Backend.post("unlock", "access_token", token(me), "ac_id", acId);
        login(me);

        // from the chat: the friend dialog opens the contact choice (he has a contact to offer)
        AnonymousChatActivity chat = anonymousChat(match);
        chat.findViewById(R.id.iv_anonymous_chat_left_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_buttom_left).performClick();
        // On the requester's side the contact screen gets friend_type 0; her answering screen is
        // built with 1.
        Intent choose = started(chat, WpMatchingActivity.class);
        assertEquals(0, choose.getIntExtra("friend_type", -1));
        WpMatchingActivity wp = Robolectric.buildActivity(WpMatchingActivity.class, choose).setup().get();
        // The bound value loads asynchronously. Choosing the row before it arrives would leave
        // nothing to offer.
        Backend.await(() -> "10001".equals(text(wp, R.id.tvQQ)));
        wp.findViewById(R.id.llQQ).performClick();
        wp.findViewById(R.id.btnAskReward).performClick();
        // Choosing the row and pressing the button sends the offer, and the screen finishes once
        // the server has answered.
        Backend.await(wp::isFinishing);

        // she answers from her list; her WeChat is not bound yet, so she binds it first
        login(her);
        // Her screen is built by hand as her list would open it: ac_id is parsed from the string
        // into an Integer, and uid is the requester's.
        Intent answer = new Intent(PeiApplication.getInstance(), WpMatchingActivity.class)
                .putExtra("ac_id", Integer.valueOf(acId)).putExtra("uid", me.get("uid").getAsInt()).putExtra("friend_type", 1);
        WpMatchingActivity hers = Robolectric.buildActivity(WpMatchingActivity.class, answer).setup().get();
        // 未填写 marks an unbound contact. Tapping such a row opens BindActivity for a result instead
        // of choosing it.
        Backend.await(() -> "未填写".equals(text(hers, R.id.tvWeixin)));
        hers.findViewById(R.id.llWeixin).performClick();
        Intent bindIntent = startedForResult(hers, BindActivity.class);
        BindActivity bind = Robolectric.buildActivity(BindActivity.class, bindIntent).setup().get();
        ((EditText) bind.findViewById(R.id.etBind)).setText("her_wx");
        bind.findViewById(R.id.btn_title_right).performClick();
        Backend.await(bind::isFinishing);
        // The bind screen's result is delivered by hand, because activities built separately in
        // Robolectric do not pass results to each other. Only then does the row show her_wx.
        shadowOf(hers).receiveResult(bindIntent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertEquals("her_wx", text(hers, R.id.tvWeixin));
        // A second tap on the now-bound row chooses it, and the button completes the answer.
        hers.findViewById(R.id.llWeixin).performClick();
        hers.findViewById(R.id.btnAskReward).performClick();
        Backend.await(hers::isFinishing);

        JsonObject seen = Backend.post("getAcList", "access_token", token(me)).getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        // Both sides are checked on the server: his list entry reports iffriend "1", and her
        // stored contact info holds the bound value.
        assertEquals("1", seen.get("iffriend").getAsString());
        assertEquals("her_wx", Backend.post("getContactInfo", "access_token", token(her)).getAsJsonObject("data").get("wechat").getAsString());
    }

    // ---------------------------------------------------------------- interests

    @Test
    public void setInterests_thenTheInterestGatePasses() throws Exception {
        JsonObject me = approvedLogin(newUser(0, 0));
        // A woman holding interest 101 is created so that, once interests are saved, the random
        // chat has someone to match.
        user(1, "interests", "101");
        MainActivity main = Backend.mainScreen().get();
        kailiao(main, R.id.btnRecord);
        awaitDialog("完善你的兴趣爱好，才能找到聊得来的人").findViewById(R.id.tv_dialog_buttom_right).performClick();
        InterestActivity interests = Robolectric.buildActivity(InterestActivity.class, started(main, InterestActivity.class)).setup().get();
        ListView groups = (ListView) interests.findViewById(R.id.lv_interest);
        Backend.await(() -> groups.getAdapter() != null && groups.getAdapter().getCount() > 0);
        ViewGroup sport = (ViewGroup) row(groups, 0).findViewById(R.id.layout_interest_item);
        // The last child of the first group's layout opens AddInterestActivity for a result.
        sport.getChildAt(sport.getChildCount() - 1).performClick();

        Intent addIntent = startedForResult(interests, AddInterestActivity.class);
        ActivityController<AddInterestActivity> add = Robolectric.buildActivity(AddInterestActivity.class, addIntent).setup();
        ListView choices = (ListView) add.get().findViewById(R.id.lv_add_interest);
        View basketball = row(choices, 0);
        assertEquals("篮球", ((TextView) basketball.findViewById(R.id.tv_add_interest_item_name)).getText().toString());
        basketball.performClick();
        // Backing out returns the choice as the activity result. It is handed to InterestActivity
        // by hand, which redraws the group row.
        add.get().onBackPressed();
        shadowOf(interests).receiveResult(addIntent, shadowOf(add.get()).getResultCode(), shadowOf(add.get()).getResultIntent());
        // The group label counts the chosen items over the group's size: one pick, 篮球, out of five
        // gives 运动(1/5).
        assertEquals("运动(1/5)", ((TextView) row(groups, 0).findViewById(R.id.tv_interest_item_name)).getText().toString());
        interests.findViewById(R.id.btn_title_right).performClick();
        Backend.await(interests::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The first child of the first interest group is now checked on the server, which confirms
        // the save reached it.
        JsonObject stored = Backend.post("getInterest", "access_token", token(me)).getAsJsonArray("data").get(0).getAsJsonObject()
                .getAsJsonArray("child").get(0).getAsJsonObject();
        assertTrue(stored.get("checked").getAsBoolean());

        // With interests saved and an approved avatar, the random tap passes every gate and starts
        // AnonymousChatActivity directly.
        kailiao(main, R.id.btnRecord);
        started(main, AnonymousChatActivity.class);
    }

    @Test
    public void theStartOffersTopicTagsToAUserWithoutInterests_once() throws Exception {
        JsonObject me = newUser(0, 0);
        login(me);
        // MainActivity is built directly here, and for an account without interests its start
        // opens InterestDialogActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        InterestDialogActivity tags = Robolectric.buildActivity(InterestDialogActivity.class, started(main, InterestDialogActivity.class)).setup().get();
        ListView groups = (ListView) tags.findViewById(R.id.lv_interest_dialog);
        // The submit label counts the chosen tags. It is awaited because the groups load
        // asynchronously, and it reaches four when each of four groups comes with one tag chosen.
        Backend.await(() -> text(tags, R.id.tv_interest_dialog_submit).equals("开启话题交友之旅（已选4个）"));
        // one tag of each group comes chosen; tapping all four of the first group turns its chosen one off, the rest on
        View first = row(groups, 0);
        for (int tag : new int[] {R.id.tv_interest_dialog_item_tag1, R.id.tv_interest_dialog_item_tag2,
                R.id.tv_interest_dialog_item_tag3, R.id.tv_interest_dialog_item_tag4}) {
            first.findViewById(tag).performClick();
        }
        // Tapping all four tags of the first group turns its chosen one off (−1) and the other
        // three on (+3): 4 − 1 + 3 = 6.
        assertEquals("开启话题交友之旅（已选6个）", text(tags, R.id.tv_interest_dialog_submit));
        tags.findViewById(R.id.tv_interest_dialog_submit).performClick();
        Backend.await(tags::isFinishing);
        // The stored choice is read back one page of four groups: the first group now holds three
        // checked tags and the fourth still holds its one.
        JsonArray stored = Backend.post("getRandomInterest", "access_token", token(me), "page", 1, "size", 4).getAsJsonArray("data");
        assertEquals(3, stored.get(0).getAsJsonObject().get("checked_num").getAsInt());
        assertEquals(1, stored.get(3).getAsJsonObject().get("checked_num").getAsInt());

        // the next start has the config say no more interests are needed, and shows nothing
        shadowOf(main).clearNextStartedActivities();
        // The old config object is kept so the await can tell by identity when a new MainActivity
        // start has replaced PeiApplication.config.
        com.garravex.wangwangpei.domain.Config before = PeiApplication.config;
        Robolectric.buildActivity(MainActivity.class).setup();
        Backend.await(() -> PeiApplication.config != before);
        assertEquals(0, PeiApplication.config.getNeed_more_ac_theme());
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    // ---------------------------------------------------------------- one-to-one chat

    @Test
    public void oneToOneChat_textReachesTheOtherSide() throws Exception {
        JsonObject me = newUser(0, 1);
        JsonObject her = newUser(1, 1, "username", "小美");
        // His invitation is created with type_id 1, and its id comes back as the first string of
        // data. Her postAddRoll then signs her up for it.
        String tid = Backend.post("getTRYPublic", "access_token", token(me), "type_id", 1, "date", "2030-01-01")
                .getAsJsonArray("data").get(0).getAsString();
        Backend.post("postAddRoll", "access_token", token(her), "tid", tid);
        login(me);
        // His main screen is kept so it can be torn down before the account switch.
        ActivityController<MainActivity> mine = Backend.mainScreen();

        // he opens the chat from her sign-up (as the sign-up list does): the invitation banner shows
        ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, chatIntent(her)).setup();
        ChatActivity chat = c.get();
        // The invitation banner is the tool bar. It appears once the chat has loaded, and its tips
        // mention 约.
        Backend.await(() -> chat.llToolBar.getVisibility() == View.VISIBLE);
        assertTrue(chat.tvTips.getText().toString().contains("约"));
        // The banner's link opens the invitation page, whose "tid" extra must match the invitation
        // she signed up for.
        chat.tvQukankan.performClick();
        assertEquals(Integer.parseInt(tid), started(chat, YuerenKanDianyingMeActivity.class).getIntExtra("tid", -1));
        sendChat(chat, "周末见");
        // Both of his screens are destroyed before the account switch, so that only her screens
        // remain alive afterwards.
        c.pause().stop().destroy();
        mine.pause().stop().destroy();

        // her phone: the Me tab counts the message, the message page lists it, the notification opens the chat
        login(her);
        MainActivity main = Backend.mainScreen().get();
        // item_05 is the Me tab. Its message dot must show 1, one unread message, and the tab's
        // red point must be visible.
        main.findViewById(R.id.item_05).performClick();
        TextView dot = (TextView) main.findViewById(R.id.tv_user_item_dot_mess);
        Backend.await(() -> dot.getVisibility() == View.VISIBLE);
        assertEquals("1", dot.getText().toString());
        assertEquals(View.VISIBLE, main.iv_red_point_me.getVisibility());
        main.findViewById(R.id.layout_user_item_mess).performClick();
        // The message page lists the conversation with the last text and an unread count of 1.
        MessageActivity5 messages = Robolectric.buildActivity(MessageActivity5.class, started(main, MessageActivity5.class)).setup().get();
        ListView conversations = (ListView) messages.findViewById(R.id.lv_message_conversation);
        View row = row(conversations, 0);
        assertEquals("周末见", ((TextView) row.findViewById(R.id.tv_message)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_message_number)).getText().toString());

        // Exactly one notification has been posted. The intent saved in its content PendingIntent
        // must open ChatActivity with his uid as receive_uid.
        NotificationManager nm = (NotificationManager) PeiApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(me.get("uid").getAsInt(), open.getIntExtra("receive_uid", -1));
        ChatActivity hers = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        // The conversation fragment is added asynchronously; settle lets its list draw before the
        // texts are read.
        Backend.await(() -> hers.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        Backend.settle();
        assertTrue(texts(hers.findViewById(R.id.container)).contains("周末见"));
        // Opening the conversation leaves the chat library with no unread messages.
        assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
    }

    // ---------------------------------------------------------------- tip

    @Test
    public void tip_fromTheChatThroughPayment() throws Exception {
        JsonObject me = newUser(0, 1);
        JsonObject her = newUser(1, 1);
        login(me);
        // The chat fragment must exist and settle before byText can find the 打赏 view, since that
        // view lives inside it.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent(her)).setup().get();
        Backend.await(() -> chat.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        Backend.settle();
        byText(chat.findViewById(R.id.container), "打赏").performClick();
        Intent tip = started(chat, DaShangActivity.class);
        assertEquals(her.get("uid").getAsInt(), tip.getIntExtra("touId", -1));

        DaShangActivity dashang = Robolectric.buildActivity(DaShangActivity.class, tip).setup().get();
        ((EditText) dashang.findViewById(R.id.etAmount)).setText("0.3");
        dashang.findViewById(R.id.tvPay).performClick();
        assertEquals("打赏5毛起，显得你大气~", ShadowToast.getTextOfLatestToast());
        ((EditText) dashang.findViewById(R.id.etAmount)).setText("5.2");
        dashang.findViewById(R.id.tvPay).performClick();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, started(dashang, PayActivity.class)).setup().get();
        assertEquals("打赏", text(pay, R.id.tvName));
        assertEquals("￥ 5.2", text(pay, R.id.tvAmount));

        // The payment flag is switched on before the tap and logging is opened, so the order
        // response is later found in ShadowLog under the tag "s". The @After method switches both
        // off again.
        PaidBilling.paid = true;
        MyLog.openLog = true;
        pay.findViewById(R.id.tvAliPay).performClick();
        Backend.await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // the payment provider's notice to the server
        String sn = new JsonParser().parse(ShadowLog.getLogsForTag("s").get(0).msg).getAsJsonObject()
                .getAsJsonObject("data").get("order_sn").getAsString();
        // The order_sn comes from the logged response. seed/pay marks it paid on the server, after
        // which her red-packet list of type 7 shows it with his uid as the payer.
        Backend.post("seed/pay", "order_sn", sn);
        JsonObject packet = Backend.post("getRedPaperList", "access_token", token(her), "type", 7).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(sn, packet.get("order_sn").getAsString());
        assertEquals(me.get("uid").getAsInt(), packet.get("uid").getAsInt());
    }

    @Test
    public void tip_fromTheFriendsPrivateChatOnTheMessagesTab() throws Exception {
        JsonObject me = newUser(0, 1, "interests", "101");
        JsonObject her = newUser(1, 0, "interests", "101");
        // A friendship is built wholly through the server: a direct chat with her uid, unlocked, a
        // friend request, and her answer.
        String acId = Backend.post("postJionTopic4", "access_token", token(me), "uid", her.get("uid").getAsInt()).getAsJsonObject("data").get("ac_id").getAsString();
        Backend.post("unlock", "access_token", token(me), "ac_id", acId);
        Backend.post("postApplyFriend", "access_token", token(me), "ac_id", acId);
        Backend.post("postResponFriend", "access_token", token(her), "ac_id", acId);
        login(me);
        MainActivity main = Backend.mainScreen().get();
        // item_03 shows the message tabs. Their views appear later, so the anonymous tab is
        // awaited before it is tapped.
        main.findViewById(R.id.item_03).performClick();
        Backend.await(() -> main.findViewById(R.id.tv_message_tab_anonymous) != null);
        main.findViewById(R.id.tv_message_tab_anonymous).performClick();
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) main.findViewById(R.id.lv_anonyomous_chat_list)).getRefreshableView();
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The centre view of the first real row reads 私聊 for a friend, and tapping it opens the
        // one-to-one chat.
        View privateChat = row(list, list.getHeaderViewsCount()).findViewById(R.id.tv_anonymous_chat_item_center);
        assertEquals("私聊", ((TextView) privateChat).getText().toString());
        privateChat.performClick();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, started(main, ChatActivity.class)).setup().get();
        Backend.await(() -> chat.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        Backend.settle();
        byText(chat.findViewById(R.id.container), "打赏").performClick();
        // The tip button in this chat targets her uid, the same as when the chat is opened from a
        // sign-up.
        assertEquals(her.get("uid").getAsInt(), started(chat, DaShangActivity.class).getIntExtra("touId", -1));
    }

    // ---------------------------------------------------------------- ask for a reward, collect it

    @Test
    public void askForAReward_thenCollectItAndShare() throws Exception {
        JsonObject him = newUser(0, 1);
        JsonObject me = newUser(1, 1);
        login(me);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent(him)).setup().get();
        Backend.await(() -> chat.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        Backend.settle();
        // 求打赏 opens AskRewardActivity, whose mobile row reads 未填写 until a number is bound.
        byText(chat.findViewById(R.id.container), "求打赏").performClick();
        Intent ask = started(chat, AskRewardActivity.class);
        AskRewardActivity asking = Robolectric.buildActivity(AskRewardActivity.class, ask).setup().get();
        Backend.await(() -> "未填写".equals(text(asking, R.id.tvMobile)));
        // Submitting before any contact is chosen only raises the toast.
        asking.findViewById(R.id.btnAskReward).performClick();
        assertEquals("请选择答谢对方的联系方式", ShadowToast.getTextOfLatestToast());
        // her mobile is not bound yet: the row opens the bind screen first
        asking.findViewById(R.id.llMobile).performClick();
        Intent bindIntent = startedForResult(asking, BindActivity.class);
        BindActivity bind = Robolectric.buildActivity(BindActivity.class, bindIntent).setup().get();
        ((EditText) bind.findViewById(R.id.etBind)).setText("13800000000");
        bind.findViewById(R.id.btn_title_right).performClick();
        Backend.await(bind::isFinishing);
        // The bind result is delivered by hand, and a second tap on the now-bound row chooses it.
        shadowOf(asking).receiveResult(bindIntent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        asking.findViewById(R.id.llMobile).performClick();
        asking.findViewById(R.id.btnAskReward).performClick();
        Backend.await(asking::isFinishing);
        assertEquals("已向对方求打赏！", ShadowToast.getTextOfLatestToast());
        // His newest message is the request, ending with 手机号 for the contact type she chose.
        JsonElement notice = Backend.post("getMyMessage", "access_token", token(him)).getAsJsonArray("data").get(0);
        assertTrue(notice.getAsJsonObject().get("content").getAsString().endsWith("手机号"));

        // he tips her; she collects it from the red packet and thanks him with her mobile
        String sn = Backend.post("addOrder", "access_token", token(him), "pay_type", 2, "amount", 8, "touid", me.get("uid").getAsInt(), "goods_id", 1)
                .getAsJsonObject("data").get("order_sn").getAsString();
        Backend.post("seed/pay", "order_sn", sn);
        JsonObject packet = Backend.post("getRedPaperList", "access_token", token(me), "type", 7).getAsJsonArray("data").get(0).getAsJsonObject();
        // The detail screen is built from the packet's own fields, as an unreceived packet.
        Intent detailIntent = new Intent(PeiApplication.getInstance(), RedPaperDetailActivity.class)
                .putExtra("type", RedPaperDetailActivity.RedPaperType.unReceive).putExtra("order_sn", packet.get("order_sn").getAsString())
                .putExtra("touId", packet.get("uid").getAsInt()).putExtra("goods_id", packet.get("goods_id").getAsInt());
        RedPaperDetailActivity detail = Robolectric.buildActivity(RedPaperDetailActivity.class, detailIntent).setup().get();
        // btnGet starts AskRewardActivity so she can pick the contact to thank him with.
        detail.findViewById(R.id.btnGet).performClick();
        Intent collectIntent = started(detail, AskRewardActivity.class);
        AskRewardActivity collect = Robolectric.buildActivity(AskRewardActivity.class, collectIntent).setup().get();
        // Her number is now bound, so it shows instead of 未填写.
        Backend.await(() -> "13800000000".equals(text(collect, R.id.tvMobile)));
        collect.findViewById(R.id.llMobile).performClick();
        // her WeChat row opens its fill-in page; cancelling it clears the chosen mobile too
        assertEquals("未填写", text(collect, R.id.tvWeixin));
        collect.findViewById(R.id.llWeixin).performClick();
        // The bind screen opened from the WeChat row is answered with RESULT_CANCELED and no data.
        // The next submit then shows the no-contact toast, because the earlier choice of mobile is
        // gone.
        shadowOf(collect).receiveResult(startedForResult(collect, BindActivity.class), Activity.RESULT_CANCELED, null);
        collect.findViewById(R.id.btnAskReward).performClick();
        assertEquals("请选择答谢对方的联系方式", ShadowToast.getTextOfLatestToast());
        collect.findViewById(R.id.llMobile).performClick();
        collect.findViewById(R.id.btnAskReward).performClick();
        // The success dialog is told apart from earlier dialogs by containing btnCheckWithDrawal.
        // awaitValue keeps polling while the lambda returns null.
        Dialog success = awaitValue(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.findViewById(R.id.btnCheckWithDrawal) != null ? d : null;
        });
        success.findViewById(R.id.btnCheckWithDrawal).performClick();
        // The share choices come up as a popup window, read from the application's shadow.
        PopupWindow share = awaitValue(() -> shadowOf((Application) PeiApplication.getInstance()).getLatestPopupWindow());
        share.getContentView().findViewById(R.id.tv_share_weixin).performClick();
        Backend.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject collected = Backend.post("getRedPaperList", "access_token", token(me), "type", 7).getAsJsonArray("data").get(0).getAsJsonObject();
        // Collecting changes the packet's order_status from the value it had before.
        assertNotEquals(packet.get("order_status").getAsInt(), collected.get("order_status").getAsInt());
        // her mobile went to him with the thanks
        assertEquals(-1, Backend.post("getAskRewardContactInfo", "access_token", token(me), "touId", him.get("uid").getAsInt())
                .getAsJsonObject("data").getAsJsonObject("mobile").get("status").getAsInt());
    }

    // ---------------------------------------------------------------- from a chat: remind, unpaid orders, refuse

    @Test
    public void chatLibraryCalls_remindPay_startNoPay_refuse() throws Exception {
        JsonObject seller = newUser(1, 1);
        JsonObject buyer = newUser(0, 1);
        // Two goods priced 10 and 11 are each ordered by the buyer and started by the seller,
        // which leaves two unpaid orders between them.
        long[] sns = new long[2];
        for (int i = 0; i < 2; i++) {
            int cg = Backend.post("postAddChatGoods", "access_token", token(seller), "money", 10 + i, "type", 1).getAsJsonObject("data").get("id").getAsInt();
            sns[i] = Backend.post("postAddChatOrder", "access_token", token(buyer), "cg_id", cg).getAsJsonObject("data").get("order_sn").getAsLong();
            Backend.post("postOrderStart", "access_token", token(seller), "order_sn", sns[i]);
        }

        // the seller reminds the buyer
        login(seller);
        ChatActivity sellerChat = Robolectric.buildActivity(ChatActivity.class, chatIntent(buyer)).setup().get();
        // remindPay is called directly on the activity, as the chat library would call it. The
        // buyer's messages then contain the reminder.
        sellerChat.remindPay(buyer.get("uid").getAsInt());
        Backend.await(() -> "提醒成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Backend.post("getMyMessage", "access_token", token(buyer)).toString().contains("提醒你付款"));

        // the buyer: two unpaid orders list, then he refuses one with a screenshot
        login(buyer);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent(seller)).setup().get();
        // With two unpaid orders, startNoPay opens the list screen and passes both orders in the
        // "orderList" extra.
        chat.startNoPay(chat, seller.get("uid").getAsInt());
        Intent unpaid = started(chat, NoPayListActivity.class);
        assertEquals(2, ((List<?>) unpaid.getSerializableExtra("orderList")).size());
        Robolectric.buildActivity(NoPayListActivity.class, unpaid).setup();

        chat.startChatOrderRejectActivity(chat, 1, seller.get("uid").getAsInt());
        ChatOrderRejectActivity reject = Robolectric.buildActivity(ChatOrderRejectActivity.class, started(chat, ChatOrderRejectActivity.class)).setup().get();
        // The content text loads from the server. Waiting for it keeps the later submits from
        // running against an empty screen.
        Backend.await(() -> !text(reject, R.id.tv_chat_order_reject_content).isEmpty());
        // The checks run in order: first the reason, then the screenshot. Each missing piece gives
        // its own toast and nothing is submitted.
        reject.findViewById(R.id.btn_title_right).performClick();
        assertEquals("请填写拒绝原因！", ShadowToast.getTextOfLatestToast());
        ((EditText) reject.findViewById(R.id.et_chat_order_reject)).setText("没有聊");
        reject.findViewById(R.id.btn_title_right).performClick();
        assertEquals("请上传截图！！", ShadowToast.getTextOfLatestToast());
        choosePhoto(reject, R.id.scrollImageGroup_chat_order_reject);
        reject.findViewById(R.id.btn_title_right).performClick();
        Backend.await(reject::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The refusal went to the first order, which now has status 3, the typed remark and one
        // image.
        JsonObject info = Backend.post("getOrderInfo", "access_token", token(buyer), "order_sn", sns[0]).getAsJsonObject("data").getAsJsonObject("info");
        assertEquals(3, info.get("status").getAsInt());
        assertEquals("没有聊", info.get("remark").getAsString());
        assertEquals(1, info.getAsJsonArray("images").size());

        // one unpaid order left: startNoPay goes straight to payment
        chat.startNoPay(chat, seller.get("uid").getAsInt());
        // With a single unpaid order left, startNoPay skips the list and opens payment with that
        // order's number as a long extra.
        Intent pay = started(chat, PayActivity.class);
        assertEquals(sns[1], pay.getLongExtra("order_sn", -1));
    }

    @Test
    public void complaintAboutARefusedOrder() throws Exception {
        JsonObject seller = newUser(1, 1);
        JsonObject buyer = newUser(0, 1);
        int cg = Backend.post("postAddChatGoods", "access_token", token(seller), "money", 10, "type", 1).getAsJsonObject("data").get("id").getAsInt();
        long sn = Backend.post("postAddChatOrder", "access_token", token(buyer), "cg_id", cg).getAsJsonObject("data").get("order_sn").getAsLong();
        Backend.post("postOrderStart", "access_token", token(seller), "order_sn", sn);
        login(seller);
        // as the order page opens it for her order
        Intent i = new Intent(PeiApplication.getInstance(), ChatOrderRejectActivity.class).putExtra("ORDER_REJECT_ORDER_SN", sn).putExtra("ORDER_COMPLAINT", 1);
        // ORDER_COMPLAINT set to 1 switches the screen to complaint mode, titled 我要投诉.
        ChatOrderRejectActivity complain = Robolectric.buildActivity(ChatOrderRejectActivity.class, i).setup().get();
        assertEquals("我要投诉", complain.tvTitle.getText().toString());
        ((EditText) complain.findViewById(R.id.et_chat_order_reject)).setText("聊完不付款");
        choosePhoto(complain, R.id.scrollImageGroup_chat_order_reject);
        // not refused (nor finished) yet: the server turns it down and the screen stays
        complain.findViewById(R.id.btn_title_right).performClick();
        // Before the buyer has refused the order, the server turns the complaint down, the toast
        // shows and the screen stays open.
        Backend.await(() -> "订单未完成，不能投诉".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(complain.isFinishing());

        // Once the buyer refuses through the server, the same submit succeeds and the order status
        // becomes 4.
        Backend.post("postOrderReject", "access_token", token(buyer), "order_sn", sn, "reason", "不想付");
        complain.findViewById(R.id.btn_title_right).performClick();
        Backend.await(complain::isFinishing);
        JsonObject info = Backend.post("getOrderInfo", "access_token", token(seller), "order_sn", sn).getAsJsonObject("data").getAsJsonObject("info");
        assertEquals(4, info.get("status").getAsInt());
        assertEquals("聊完不付款", info.get("remark").getAsString());
    }

    // ---------------------------------------------------------------- voice call

    @Test
    public void incomingVoiceCall_opensTheCallScreen_unknownCallerIsRejected() throws Exception {
        JsonObject me = newUser(1, 0);
        JsonObject caller = newUser(0, 0, "username", "来电人");
        login(me);
        MainActivity main = Backend.mainScreen().get();
        Backend.settle();
        // The broadcast action is read from the chat manager, so the intent sent below matches
        // what MainActivity registered for.
        String action = EMChatManager.getInstance().getIncomingCallBroadcastAction();

        main.sendBroadcast(new Intent(action).putExtra("from", caller.get("chat_name").getAsString()).putExtra("type", "voice"));
        // The caller's name is resolved through the server from the chat name, giving 来电人, and the
        // screen is marked as an incoming call.
        Intent call = started(main, VoiceCallActivity.class);
        assertEquals("来电人", call.getStringExtra("name"));
        assertTrue(call.getBooleanExtra("isComingCall", false));
        VoiceCallActivity screen = Robolectric.buildActivity(VoiceCallActivity.class, call).setup().get();
        // Hanging up from the call screen counts as the first rejected call.
        byText(screen.getWindow().getDecorView(), "挂断").performClick();
        assertEquals(1, EMChatManager.getInstance().getRejectCallCount());

        // the caller cannot be looked up (the server is out of reach): the call is rejected
        List<Interceptor> interceptors = ((OkHttpClient) get(RetrofitManager.class, "client")).interceptors();
        Interceptor down = chain -> {
            throw new IOException("unreachable");
        };
        interceptors.add(down);
        // The failing interceptor is removed in finally, so the shared client reaches the server
        // again even if the await times out.
        try {
            main.sendBroadcast(new Intent(action).putExtra("from", caller.get("chat_name").getAsString()).putExtra("type", "voice"));
            // With the lookup failing, the call is rejected without a screen: the count rises to 2
            // and no further activity is started.
            Backend.await(() -> EMChatManager.getInstance().getRejectCallCount() == 2);
        } finally {
            interceptors.remove(down);
        }
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- report

    @Test
    public void reportFromTheAnonymousChat_withAPhoto() throws Exception {
        JsonObject me = newUser(0, 0);
        JsonObject her = newUser(1, 0);
        shareTopic(me, her);
        JsonObject match = Backend.post("postJionTopic", "access_token", token(me), "at_id", 0).getAsJsonObject("data");
        login(me);
        AnonymousChatActivity chat = anonymousChat(match);
        // The tips text carries a ClickableSpan, and the first one is invoked directly, as a tap
        // on that part of the text would.
        Spanned tips = (Spanned) ((TextView) chat.findViewById(R.id.tv_anonymous_chat_tips)).getText();
        tips.getSpans(0, tips.length(), ClickableSpan.class)[0].onClick(chat.findViewById(R.id.tv_anonymous_chat_tips));
        Intent report = started(chat, JubaoActivity.class);
        // The report screen targets her uid.
        assertEquals(her.get("uid").getAsInt(), report.getIntExtra("target_id", -1));

        JubaoActivity jubao = Robolectric.buildActivity(JubaoActivity.class, report).setup().get();
        View submit = jubao.findViewById(R.id.tv_jubao_submit);
        // Submitting before a reason is picked only raises the toast.
        submit.performClick();
        assertEquals("请选择举报理由再举报，谢谢~", ShadowToast.getTextOfLatestToast());
        ListView reasons = (ListView) jubao.findViewById(R.id.listview_jubao);
        // The reason is read from adapter position 1, so it can be compared with what the server
        // stores.
        String reason = (String) reasons.getAdapter().getItem(1);
        reasons.performItemClick(row(reasons, 1), 1, 1);
        choosePhoto(jubao, R.id.listview_image);
        // The first thumbnail of the image group opens PhotoPreviewActivity, which shows 1/1 for
        // the single photo.
        ViewGroup thumbs = (ViewGroup) ((ViewGroup) jubao.findViewById(R.id.listview_image)).getChildAt(0);
        thumbs.getChildAt(0).findViewById(R.id.ivPhoto).performClick(); // the chosen photo opens the preview
        Intent preview = startedForResult(jubao, com.garravex.wangwangpei.photoselector.ui.PhotoPreviewActivity.class);
        Activity shown = Robolectric.buildActivity(com.garravex.wangwangpei.photoselector.ui.PhotoPreviewActivity.class, preview).setup().get();
        assertTrue(hasText(shown.getWindow().getDecorView(), "1/1"));
        submit.performClick();
        Backend.await(jubao::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // The stored complaint is read for his uid: type 2, her uid as target, the chosen reason
        // as content and one attachment id.
        JsonObject stored = Backend.post("seed/complaints", "uid", me.get("uid").getAsInt()).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(2, stored.get("type").getAsInt());
        assertEquals(her.get("uid").getAsInt(), stored.get("target_id").getAsInt());
        assertEquals(reason, stored.get("content").getAsString());
        assertEquals(1, stored.getAsJsonArray("aids").size());
    }

    // ---------------------------------------------------------------- helpers: the app's screens

    /** Tab 2 opens the 开聊 dialog; button = R.id.btnRecord (random) or R.id.btnText (chosen topic). */
    private static void kailiao(MainActivity main, int button) {
        // item_02 is the tab that raises the dialog, and the button is looked up in the latest
        // dialog.
        main.findViewById(R.id.item_02).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** The anonymous chat as MainActivity opens it after a match. */
    private static AnonymousChatActivity anonymousChat(JsonObject match) {
        // The intent carries uid as an int and ac_id as a string. A non-empty title shows the
        // chat's data has loaded.
        Intent i = new Intent(PeiApplication.getInstance(), AnonymousChatActivity.class)
                .putExtra("uid", match.get("uid").getAsInt()).putExtra("ac_id", match.get("ac_id").getAsString());
        AnonymousChatActivity chat = Robolectric.buildActivity(AnonymousChatActivity.class, i).setup().get();
        Backend.await(() -> !chat.tvTitle.getText().toString().isEmpty());
        return chat;
    }

    // settle lets the send run, but nothing waits for the server. Callers that need the stored
    // line poll for it with lines.
    private static void send(AnonymousChatActivity chat, String line) {
        ((EditText) chat.findViewById(R.id.etMessage)).setText(line);
        chat.findViewById(R.id.ibSend).performClick();
        Backend.settle();
    }

    /** One-to-one chat with someone, as the invitation sign-up list opens it. */
    private static Intent chatIntent(JsonObject other) {
        // The other account is looked up with its own token. The extras copy chat_name as userId,
        // chatType 1, and the name, avatar, uid and gender of that account.
        JsonObject u = Backend.post("getUserByChatName", "access_token", token(other), "chatName", other.get("chat_name").getAsString()).getAsJsonObject("data");
        return new Intent(PeiApplication.getInstance(), ChatActivity.class)
                .putExtra("userId", other.get("chat_name").getAsString()).putExtra("chatType", 1)
                .putExtra("receive_username", u.get("username").getAsString()).putExtra("receive_avatar", u.get("avatar").getAsString())
                .putExtra("receive_uid", other.get("uid").getAsInt()).putExtra("receive_gender", u.get("gender").getAsInt());
    }

    // The first EditText and the view labelled 发送 are looked up in the fragment's view tree, so
    // the fragment must exist and settle first.
    private static void sendChat(ChatActivity chat, String line) {
        Backend.await(() -> chat.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        Backend.settle();
        View root = chat.findViewById(R.id.container);
        first(root, EditText.class).setText(line);
        byText(root, "发送").performClick();
    }

    /** The "+" of an image group opens the photo chooser, which answers with one picture. */
    private static void choosePhoto(Activity screen, int groupId) throws Exception {
        // The read permission is granted before the tap so it is not held up by a permission
        // request.
        shadowOf((Application) PeiApplication.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The image group is the first child of the given view, and its last child is the "+" that
        // opens the chooser.
        ViewGroup group = (ViewGroup) ((ViewGroup) screen.findViewById(groupId)).getChildAt(0);
        group.getChildAt(group.getChildCount() - 1).performClick();
        Intent chooser = startedForResult(screen, com.garravex.wangwangpei.photoselector.ui.PhotoSelectorActivity.class);
        Robolectric.buildActivity(com.garravex.wangwangpei.photoselector.ui.PhotoSelectorActivity.class, chooser).setup(); // the device has no photos here: the test hands one back as the chooser would
        // A real 40×40 picture is written as a JPEG at quality 90, so the path handed back names a
        // file that can be decoded.
        File photo = File.createTempFile("shot", ".jpg");
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<MediaModel> photos = new ArrayList<>();
        photos.add(new MediaModel(photo.getAbsolutePath()));
        // The result carries an ArrayList of MediaModel under "photos" with RESULT_OK, which is
        // what the screen reads for a chosen picture.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
    }

    // Depth-first search for a TextView with exactly this text. Unlike byText it also walks the
    // attached children of AdapterViews.
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    // awaitValue takes the next intent off the started-activity queue, so calls must follow the
    // order in which the screens were started.
    private static Intent started(Activity from, Class<?> screen) {
        Intent next = awaitValue(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    // Nothing is awaited here, because for-result starts are checked right after the tap. The same
    // intent is also taken off the plain queue, so a later started call does not see it again.
    private static Intent startedForResult(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivityForResult().intent;
        assertSame(next, shadowOf(from).getNextStartedActivity());
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    // Matches only a showing dialog whose message view holds exactly this text, which keeps an
    // older dialog from being returned.
    private static Dialog awaitDialog(String message) {
        return awaitValue(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.tv_dialog_msg) != null && message.equals(text(d, R.id.tv_dialog_msg)) ? d : null;
        });
    }

    // ---------------------------------------------------------------- helpers: accounts and the server

    private static JsonObject user(int gender, Object... more) {
        // A non-VIP account with optional extra fields.
        return newUser(gender, 0, more);
    }

    /** A new account (password "pw") that remembers its phone. */
    private static JsonObject newUser(int gender, int vip, Object... more) {
        // The phone is kept in the account's JSON because login reads it back from there.
        String phone = Backend.phone();
        JsonObject u = Backend.user(phone, "pw", gender, vip, more);
        u.addProperty("phone", phone);
        return u;
    }

    /** Runs the main looper until the supplier gives a value. */
    private static <T> T awaitValue(java.util.concurrent.Callable<T> supplier) {
        // The list carries the first non-null value out of the lambda. box.get(0) is read only
        // after the await has seen one.
        final List<T> box = new ArrayList<>();
        Backend.await(() -> {
            T v = supplier.call();
            if (v != null) box.add(v);
            return v != null;
        });
        return box.get(0);
    }

    private static String token(JsonObject user) {
        return user.get("access_token").getAsString();
    }

    /** Everyone given takes up one new topic of their own, so matching stays among them. */
    private static String shareTopic(JsonObject... users) {
        // Each account given posts the new name. With no accounts at all it just returns a name
        // nobody holds.
        String name = "话题" + TOPICS.incrementAndGet();
        for (JsonObject u : users) {
            Backend.post("addTopicTag", "access_token", token(u), "content", name);
        }
        return name;
    }

    // One account followed by an array cannot be passed to the varargs form, so this merges them:
    // busy plus three others gives an array of 4.
    private static String shareTopic(JsonObject first, JsonObject[] rest) {
        JsonObject[] all = new JsonObject[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        return shareTopic(all);
    }

    private static List<String> lines(JsonObject user, String acId) {
        // Fetches at most 50 lines of the chat, as seen by the given account.
        List<String> out = new ArrayList<>();
        for (JsonElement e : Backend.post("getAcContentList", "access_token", token(user), "ac_id", acId, "size", 50)
                .getAsJsonObject("data").getAsJsonArray("list")) {
            out.add(e.getAsJsonObject().get("content").getAsString());
        }
        return out;
    }

    /** Another phone signs in: the earlier account's cached session is gone. */
    private static void login(JsonObject user) throws Exception {
        // The old session is dropped first. Every account made by newUser has the password "pw".
        signOut();
        Backend.login(user.get("phone").getAsString(), "pw");
    }

    private static void signOut() throws Exception {
        set(UserInfoManager.class, "userInfo", null);
        set(UserInfoManager.class, "accessToken", null);
        // commit writes synchronously, so the stored login is gone before the next sign-in.
        PeiApplication.getInstance().getSharedPreferences("loginfo", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** Logged in with an approved avatar, as after a visit to the avatar certification screen. */
    private static JsonObject approvedLogin(JsonObject user) throws Exception {
        // Approves on the server, then loads the local user info and sets if_show to 1, so the
        // avatar gate passes without a visit to RankingActivity.
        approveAvatar(user);
        login(user);
        UserInfoManager.getUserInfo(PeiApplication.getInstance());
        UserInfoManager.updateIf_show(1);
        return user;
    }

    /** Uploads an avatar photo and has the reviewer pass it. */
    private static void approveAvatar(JsonObject user) throws Exception {
        // The upload token is fetched by uid. The aid returned by the upload is filed as the
        // type-0 certification and then approved through seed/approve.
        String token = Backend.post("getUploadToken", "uid", user.get("uid").getAsInt()).getAsJsonObject("data").get("uptoken").getAsString();
        String aid = upload(token, "avatar.jpg", new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, 0}).getAsJsonObject("data").get("aid").getAsString();
        Backend.post("postAuthUpload", "access_token", token(user), "type", 0, "aid", aid);
        Backend.post("seed/approve", "uid", user.get("uid").getAsInt(), "type", 0);
    }

    private static JsonObject upload(String token, String key, byte[] bytes) throws Exception {
        // The boundary includes nanoTime, and the multipart body is built in memory from three
        // parts: token, key, and the file with its bytes.
        String b = "----chatjobs" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String head = "--" + b + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + token + "\r\n"
                + "--" + b + "\r\nContent-Disposition: form-data; name=\"key\"\r\n\r\n" + key + "\r\n"
                + "--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + key + "\"\r\nContent-Type: image/jpeg\r\n\r\n";
        body.write(head.getBytes("UTF-8"));
        body.write(bytes);
        body.write(("\r\n--" + b + "--\r\n").getBytes("UTF-8"));
        // The body is posted to Backend.PORT on the loopback address. The whole reply is read
        // through the \A delimiter and parsed as JSON.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Backend.PORT + "/upload").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        try (OutputStream out = c.getOutputStream()) {
            body.writeTo(out);
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JsonParser().parse(s.next()).getAsJsonObject();
        }
    }

    // ---------------------------------------------------------------- helpers: views

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** A list row as the list draws it. */
    private static View row(AdapterView<?> list, int position) {
        // getView with a null convertView builds a fresh row instead of returning the one on
        // screen. Clicks on it still run the listeners the adapter set.
        return list.getAdapter().getView(position, null, list);
    }

    /** Every text in a view tree, list rows included. */
    private static List<String> texts(View v) {
        // Collects the view's own text, then either every adapter item rendered fresh (for an
        // AdapterView) or every child. AdapterView is checked first, so its items are read instead
        // of its attached children.
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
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

    // Returns the first depth-first match or null. AdapterViews are not entered, so list rows are
    // never matched.
    private static View byText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Same walk as byText, returning the first view of the given type.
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

    private static Object newInstance(Class<?> c) throws Exception {
        java.lang.reflect.Constructor<?> k = c.getDeclaredConstructor();
        k.setAccessible(true);
        return k.newInstance();
    }

    // Static fields only: the receiver passed is null.
    private static Object get(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    // Writes a static field by reflection; signOut uses it to clear UserInfoManager.
    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}

/*
 * Runs the older profile, Q&A, post, topic-tag, rating and dossier screens end to end under
 * Robolectric against the backend reached through Backend. Each test first builds the users and
 * relationships it needs with direct backend calls. It then logs one user in and walks the
 * screens, building each activity from the intent the previous screen started, clicking its views
 * and checking the UI text and the server state read back through data(). The started() and
 * forResult() helpers consume each shadow activity's queue of started intents, and screen results
 * are handed back with receiveResult. Waits for asynchronous loads go through Backend.await with a
 * condition. Payments set the static PaidBilling.paid flag only around one click and are then
 * marked paid on the server with a seed/pay call.
 */
package com.garravex.wangwangpei.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garravex.wangwangpei.Backend;
import com.garravex.wangwangpei.PaidBilling;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.AddInterestActivity;
import com.garravex.wangwangpei.activities.AnonymousChatActivity;
import com.garravex.wangwangpei.activities.AnswerQuestionActivity;
import com.garravex.wangwangpei.activities.AskActivity;
import com.garravex.wangwangpei.activities.AskSuccessActivity;
import com.garravex.wangwangpei.activities.DefinedTopicActivity;
import com.garravex.wangwangpei.activities.DynamicActivity;
import com.garravex.wangwangpei.activities.InfoTextEditActivity;
import com.garravex.wangwangpei.activities.InteractActivity;
import com.garravex.wangwangpei.activities.MoreCommentsActivity;
import com.garravex.wangwangpei.activities.PayActivity;
import com.garravex.wangwangpei.activities.PingjiaActivity;
import com.garravex.wangwangpei.activities.PingjiaListActivity;
import com.garravex.wangwangpei.activities.RankingActivity;
import com.garravex.wangwangpei.activities.RejectAnswerQuestionActivity;
import com.garravex.wangwangpei.activities.TaDeDongtaiActivity;
import com.garravex.wangwangpei.activities.TopicActivity;
import com.garravex.wangwangpei.activities.UserDanganEditActivity;
import com.garravex.wangwangpei.activities.UserDetail4Activity;
import com.garravex.wangwangpei.activities.UserDetailActivity;
import com.garravex.wangwangpei.activities.UserInfoActivity;
import com.garravex.wangwangpei.activities.UserInfoDetailActivity;
import com.garravex.wangwangpei.activities.WotaDeWendaActivity;
import com.garravex.wangwangpei.activities.WpMatchingActivity;
import com.garravex.wangwangpei.domain.MatchQuestion;
import com.garravex.wangwangpei.fragments.InteractVpFragment;
import com.garravex.wangwangpei.fragments.WendaFragment;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * The older screens still reached through anonymous chat: the old profile pages opened from the
 * avatars in AnonymousChatActivity, and the Q&A, posts, topic tags, ratings and dossier screens they lead to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {PaidBilling.AliPay.class, PaidBilling.WeChat.class})
public class OldScreensJobsTest {

    /** A friend's avatar in the anonymous chat opens the old profile: follow, then ask to be matched. */
    @Test
    public void friendsProfileFromAnonymousChat_followAndMatch() {
        // Per seed's signature, the viewer is gender 0 with vip 1 and she is gender 1 with vip 0.
        // Both share interest 101, which the topic-tag test shows is what lets the match gate
        // pass.
        JsonObject me = seed(0, 1, "interests", "101", "username", "阿杰");
        JsonObject her = seed(1, 0, "interests", "101", "username", "小美");
        // friends() takes me as its first argument, so my VIP account is the one that unlocks the
        // chat and asks for friendship.
        String acId = friends(me, her);
        // With my avatar approved on the server, the match button can get past its gate once the
        // app's cached user info is refreshed further down.
        approveAvatar(me);
        login(me);

        // The left avatar in the chat is the other person's, so the profile intent must carry her
        // uid.
        Intent next = avatarInChat(acId, uid(her), R.id.iv_anonymous_chat_left_img, UserDetailActivity.class);
        assertEquals(uid(her), next.getIntExtra("uid", -1));
        final UserDetailActivity profile = (UserDetailActivity) open(next);
        // The header ID appears only after the profile data has loaded. Waiting for it keeps the
        // title check and the clicks below from racing the load.
        Backend.await(() -> ("ID:" + uid(her)).equals(text(profile, R.id.tv_user_head_id)));
        assertEquals("小美", text(profile, R.id.tv_title_center));

        // The follow button toggles. This first click follows, and the label, the toast and the
        // server-side is_fans flag must all agree.
        profile.findViewById(R.id.iv_user_head_like).performClick();
        Backend.await(() -> "添加关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已关注", text(profile, R.id.iv_user_head_like));
        assertTrue(home(me, her).getAsJsonObject("user_info").get("is_fans").getAsBoolean());
        // A second click on the same view undoes the follow, which proves it is a toggle and not a
        // one-way action.
        profile.findViewById(R.id.iv_user_head_like).performClick();
        Backend.await(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关注", text(profile, R.id.iv_user_head_like));
        assertFalse(home(me, her).getAsJsonObject("user_info").get("is_fans").getAsBoolean());

        // asking to be matched needs an approved avatar: the app learns it on the certification screen
        assertEquals("跟TA配对", text(profile, R.id.tv_user_bottom_pei));
        // While the stored user info still shows the avatar as unapproved, this click only opens a
        // dialog; its left button leads to RankingActivity.
        profile.findViewById(R.id.layout_user_bottom_pei).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_buttom_left).performClick();
        // Opening RankingActivity refreshes the cached user info; the await below waits until
        // getIf_show reads 1.
        open(started(profile, RankingActivity.class));
        Backend.await(() -> UserInfoManager.getUserInfo(profile).getIf_show() == 1);

        // The same button now passes the gate and starts the matching screen. The start follows a
        // server call, so the test waits for the intent to be queued.
        profile.findViewById(R.id.layout_user_bottom_pei).performClick();
        Backend.await(() -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent match = started(profile, WpMatchingActivity.class);
        // MATCH_TYPE 1 and a serialized "home" extra are what the matching screen is given when it
        // is opened from this profile.
        assertEquals(1, match.getIntExtra(WpMatchingActivity.MATCH_TYPE, 0));
        assertNotNull(match.getSerializableExtra("home"));
        // The server already lists the match under me, with her as t_uid, before anything has been
        // paid.
        JsonArray mine = data("getMyMatchList", "access_token", tok(me)).getAsJsonArray();
        assertEquals(uid(her), mine.get(0).getAsJsonObject().get("t_uid").getAsInt());
        // Binding contact type 1 to "10001" before the screen opens is what lets the matching
        // screen show it under tvQQ.
        data("bindConcact", "access_token", tok(me), "type", 1, "value", "10001");
        final WpMatchingActivity wp = (WpMatchingActivity) open(match);
        Backend.await(() -> "10001".equals(text(wp, R.id.tvQQ)));
        // 确定 sends the match with the chosen contact and offers to pay its price; once paid, she gets the QQ
        wp.findViewById(R.id.llQQ).performClick();
        wp.findViewById(R.id.btnAskReward).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The left dialog button accepts the payment offer and starts PayActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_buttom_left).performClick();
        Intent payIntent = started(wp, PayActivity.class);
        // pay_type 2 and an amount of 2.0 are the values this flow passes to the pay screen.
        assertEquals(2, payIntent.getIntExtra("pay_type", 0));
        assertEquals(2.0, payIntent.getDoubleExtra("amount", 0), 0.001);
        // The matching intent carries order_sn as a String and the pay intent carries it as a
        // long. Turning the long into a String makes the two comparable.
        assertEquals(match.getStringExtra("order_sn"), String.valueOf(payIntent.getLongExtra("order_sn", 0)));
        pay((PayActivity) open(payIntent));
        // Backend.post is used here instead of data(), so the response code of this seed/pay call
        // is not asserted.
        Backend.post("seed/pay", "order_sn", payIntent.getLongExtra("order_sn", 0));
        // Once the order is paid her contact list gains my card carrying the QQ number, and the
        // card is checked as the first entry.
        JsonObject card = data("getRolodexList", "access_token", tok(her)).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(uid(me), card.get("uid").getAsInt());
        assertEquals("10001", card.get("qq").getAsString());
    }

    /** After a friend request the avatar opens the older profile page; "want to chat" is rated on PingjiaActivity. */
    @Test
    public void pendingFriendProfile_wantToChatThroughRating() {
        JsonObject me = seed(0, 1, "interests", "101");
        JsonObject her = seed(1, 0, "interests", "101", "username", "小美", "age", 23, "lng", 121.473701, "lat", 31.240416);
        // Setting relation 2 is what supplies the second word after her age on the profile's age
        // line.
        data("postSetInfo", "access_token", tok(her), "relation", 2);
        // The chat is unlocked and a friend request is sent but never answered, which leaves the
        // friendship pending. In that state the left avatar opens UserDetail4Activity, not
        // UserDetailActivity.
        String acId = data("postJionTopic4", "access_token", tok(me), "uid", uid(her)).getAsJsonObject().get("ac_id").getAsString();
        data("unlock", "access_token", tok(me), "ac_id", acId);
        data("postApplyFriend", "access_token", tok(me), "ac_id", acId);
        login(me);
        // This list call stores my position on the server; the distance on her profile is computed
        // from it.
        data("getTRYList", "access_token", tok(me), "lng", 121.473701, "lat", 31.230416, "size", 20, "page", 1); // tab 3 sends where I am

        final UserDetail4Activity profile = (UserDetail4Activity) open(avatarInChat(acId, uid(her), R.id.iv_anonymous_chat_left_img, UserDetail4Activity.class));
        Backend.await(() -> "小美".equals(text(profile, R.id.tv_title_center)));
        // The age line joins her age 23 and the relation label with two spaces.
        assertEquals("23  离异", text(profile, R.id.tv_single_age));
        assertEquals("1.1km • 刚刚", text(profile, R.id.tv_single_location));

        // The talk button asks for confirmation, and the right dialog button starts
        // PingjiaActivity for a result.
        profile.findViewById(R.id.ll_user_bottom_talk).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_buttom_right).performClick();
        ShadowActivity.IntentForResult rate = forResult(profile);
        assertEquals(PingjiaActivity.class.getName(), rate.intent.getComponent().getClassName());
        // Opening the rating screen from the captured intent keeps its extras, so the tip text
        // addresses her.
        PingjiaActivity pingjia = (PingjiaActivity) open(rate.intent);
        assertEquals("给她打个分吧", text(pingjia, R.id.tv_pingjia_edit_tips));
        ((RatingBar) pingjia.findViewById(R.id.rating_pingjia_edit)).setRating(4);
        ((EditText) pingjia.findViewById(R.id.edt_pingjia_edit_remark)).setText("声音好听");
        pingjia.findViewById(R.id.btn_pingjia_edit_submit).performClick();
        // A rating of 4 and a remark are enough for submit to finish the screen at once, with no
        // wait needed.
        assertTrue(pingjia.isFinishing());
        // Robolectric does not pass the result back by itself. The rating screen's result intent
        // is handed back by hand, and that is what makes the profile mark her as wanted.
        shadowOf(profile).receiveResult(rate.intent, Activity.RESULT_OK, shadowOf(pingjia).getResultIntent());

        Backend.await(() -> "已标注为想聊".equals(text(profile, R.id.tv_user_bottom_talk)));
        JsonObject like = data("getThinkChatList", "access_token", tok(her), "type", 1).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(uid(me), like.get("uid").getAsInt());
        assertEquals(4, like.get("star").getAsInt());
        assertEquals("声音好听", like.get("remark").getAsString());
    }

    /** One's own avatar opens one's own old profile, whose dossier editor saves through the server. */
    @Test
    public void ownProfile_editDossier() {
        JsonObject me = seed(0, 1, "interests", "101", "username", "阿杰");
        JsonObject her = seed(1, 0, "interests", "101");
        // Only an anonymous chat is created here, with no unlock and no friendship. The right
        // avatar opens one's own profile no matter what the friendship state is.
        String acId = data("postJionTopic4", "access_token", tok(me), "uid", uid(her)).getAsJsonObject().get("ac_id").getAsString();
        login(me);

        // The right avatar belongs to the logged-in user, so the same profile class opens in its
        // own-profile form.
        final UserDetailActivity profile = (UserDetailActivity) open(avatarInChat(acId, uid(her), R.id.iv_anonymous_chat_right_img, UserDetailActivity.class));
        // Waiting for both the edit button and the name ensures the own-profile state has been
        // applied before the bottom bar is checked.
        Backend.await(() -> profile.findViewById(R.id.tv_user_edit).getVisibility() == View.VISIBLE && "阿杰".equals(text(profile, R.id.tv_title_center)));
        // On one's own profile the bottom bar with follow, match and rate is hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.layout_user_bottom).getVisibility());

        profile.findViewById(R.id.tv_user_edit).performClick();
        final UserDanganEditActivity dossier = (UserDanganEditActivity) open(started(profile, UserDanganEditActivity.class));
        // An empty wechat field shows "未填写" until the dossier screen has loaded the field from the
        // server.
        Backend.await(() -> "未填写".equals(text(dossier, R.id.tv_dangan_wechat)));
        dossier.findViewById(R.id.layout_dangan_wechat).performClick();
        ShadowActivity.IntentForResult edit = forResult(dossier);
        // The field editor is opened from the captured intent so it returns its result to the
        // dossier screen.
        InfoTextEditActivity field = (InfoTextEditActivity) open(edit.intent);
        ((EditText) field.findViewById(R.id.edit_info_edit_tips)).setText("ajie_wx");
        // The title's right button saves. The editor finishes only after the save, so the test
        // waits for isFinishing.
        field.findViewById(R.id.btn_title_right).performClick();
        Backend.await(field::isFinishing);
        shadowOf(dossier).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(field).getResultIntent());

        // Checks the new value in three places: the dossier row, the server's home data and the
        // locally cached user info.
        assertEquals("ajie_wx", text(dossier, R.id.tv_dangan_wechat));
        assertEquals("ajie_wx", home(me, me).getAsJsonObject("user_info").get("wechat").getAsString());
        assertEquals("ajie_wx", UserInfoManager.getUserInfo(dossier).getWechat());
    }

    /** In a match where both felt something, the old profile leads to asking a question; a man pays for it (pay_type 5). */
    @Test
    public void askAQuestion_paidThroughPayActivity() {
        JsonObject me = seed(0, 1, "interests", "101");
        JsonObject her = seed(1, 0, "interests", "101", "username", "小美");
        String acId = friends(me, her);
        // matched() gives a mutual match, which changes the profile's bottom button from "跟TA配对"
        // to "跟TA互动".
        int matchId = matched(me, her);
        login(me);
        UserDetailActivity profile = profileFromChat(acId, her);
        assertEquals("跟TA互动", text(profile, R.id.tv_user_bottom_pei));
        profile.findViewById(R.id.layout_user_bottom_pei).performClick();
        Intent it = started(profile, InteractActivity.class);
        // The interaction screen receives the match id under InteractActivity.MATCH_ID.
        assertEquals(matchId, it.getIntExtra(InteractActivity.MATCH_ID, 0));
        final InteractActivity interact = (InteractActivity) open(it);
        Backend.await(() -> "小美".equals(text(interact, R.id.tv_interact_username)));
        // Before anything is chosen, the screen shows the question the test uses as pb_id 1
        // elsewhere.
        assertEquals("你理想中的约会是什么样的？", text(interact, R.id.tv_interact_question));

        // another question from the bank
        interact.findViewById(R.id.tv_interact_switch).performClick();
        // The switch link starts AskActivity for a result so the picked question can come back.
        ShadowActivity.IntentForResult pick = forResult(interact);
        AskActivity ask = (AskActivity) open(pick.intent);
        final ListView bank = ((PullToRefreshListView) ask.findViewById(R.id.listview)).getRefreshableView();
        // The question list loads from the server; the wait for more than two rows lets position 2
        // be clicked below.
        Backend.await(() -> bank.getAdapter() != null && bank.getAdapter().getCount() > 2);
        // Running the main looper lays out the list rows so getChildAt(2) returns a view.
        Robolectric.flushForegroundThreadScheduler();
        // The row at position 2 holds the film question, and picking it finishes the ask screen
        // with that question as the result.
        bank.performItemClick(bank.getChildAt(2), 2, 2);
        assertTrue(ask.isFinishing());
        // Feeding the picker's result back replaces the question and the price on the ask button,
        // here 5.00.
        shadowOf(interact).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(ask).getResultIntent());
        assertEquals("你最喜欢的电影是哪部？", text(interact, R.id.tv_interact_question));
        assertEquals("5.00 向TA提问", text(interact, R.id.btn_interact_ask));

        interact.findViewById(R.id.btn_interact_ask).performClick();
        // Asking creates an order on the server before PayActivity starts, hence the wait.
        Backend.await(() -> shadowOf(interact).peekNextStartedActivity() != null);
        Intent payIntent = started(interact, PayActivity.class);
        // This flow gives the pay screen pay_type 5 and an amount of 5.0, the same price as the
        // button label.
        assertEquals(5, payIntent.getIntExtra("pay_type", 0));
        assertEquals(5.0, payIntent.getDoubleExtra("amount", 0), 0.001);
        pay((PayActivity) open(payIntent));
        // Marking the order paid on the server is what lets the interaction screen go on to the
        // success screen, so the test waits for that start.
        data("seed/pay", "order_sn", payIntent.getLongExtra("order_sn", 0));
        Backend.await(() -> shadowOf(interact).peekNextStartedActivity() != null);
        Intent success = started(interact, AskSuccessActivity.class);
        // The success screen gets the asked question as a serialized MatchQuestion, and its
        // content must be the picked question.
        assertEquals("你最喜欢的电影是哪部？", ((MatchQuestion) success.getSerializableExtra(AskSuccessActivity.MATCH_QUESTION)).content);

        // Her view of the match's Q&A (type 1) lists the question first and counts one question
        // from the other side in ta_num.
        JsonObject toHer = data("getMathQa", "access_token", tok(her), "matchId", matchId, "type", 1).getAsJsonObject();
        assertEquals("你最喜欢的电影是哪部？", toHer.getAsJsonArray("list").get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("1", toHer.get("ta_num").getAsString());
    }

    /** The one asked finds the paid question on the asker's old profile ("待我答") and answers it by voice. */
    @Test
    public void answerByVoice() throws Exception {
        JsonObject him = seed(0, 1, "interests", "101", "username", "阿杰");
        JsonObject me = seed(1, 0, "interests", "101");
        String acId = friends(him, me);
        int matchId = matched(him, me);
        // pb_id 1 is the date question named in the row lookup below. It is asked and paid as him,
        // so it is waiting for my answer.
        int qaId = paidQuestion(him, matchId, 1);
        login(me);
        UserDetailActivity profile = profileFromChat(acId, him);
        // The bottom button counts the questions waiting for me, here one.
        assertEquals("待我答（1）", text(profile, R.id.tv_user_bottom_pei));
        profile.findViewById(R.id.layout_user_bottom_pei).performClick();
        InteractActivity interact = (InteractActivity) open(started(profile, InteractActivity.class));
        // The TA page holds the questions he asked me; row() waits until the question's row is
        // laid out.
        View row = row(page(interact, InteractVpFragment.TA), R.id.lv_interact_vp, "你理想中的约会是什么样的？");
        assertEquals("待我回答", ((TextView) row.findViewById(R.id.tv_item_match_ask_child_ta_talk)).getText().toString());
        // Tapping the row's talk area on an unanswered question starts the answer screen.
        row.findViewById(R.id.layout_item_match_ask_child_ta_talk).performClick();
        final AnswerQuestionActivity answer = (AnswerQuestionActivity) open(started(interact, AnswerQuestionActivity.class));
        assertEquals("回答TA", text(answer, R.id.tv_title_center));

        // record() leaves a recording of about one second and a send button that is enabled.
        record(answer);
        answer.findViewById(R.id.btn_anser_question_send).performClick();
        // Sending uploads the voice and posts the answer, and the screen finishes only after that,
        // so the test waits for it.
        Backend.await(answer::isFinishing);
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
        JsonObject qa = data("getQaInfo", "access_token", tok(him), "qa_id", qaId).getAsJsonObject();
        // On his side the answer is recorded with a_status 1, a one-second length and a voice URL
        // on the local server.
        assertEquals(1, qa.get("a_status").getAsInt());
        assertEquals("1", qa.get("avoice_second").getAsString());
        assertTrue(qa.get("avoice_signature").getAsString().startsWith("http://127.0.0.1:"));
        // the answer shows in the open list at once
        Backend.settle();
        row = row(page(interact, InteractVpFragment.TA), R.id.lv_interact_vp, "你理想中的约会是什么样的？");
        // An answered row shows its duration view, which stays hidden while the question is open.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_item_match_ask_child_ta_talk_time).getVisibility());
    }

    /** After asking, the asker may answer his own question first ("我自己先答"); she can hear it. */
    @Test
    public void askerAnswersFirst() throws Exception {
        JsonObject me = seed(0, 1, "interests", "101");
        JsonObject her = seed(1, 0, "interests", "101");
        // No chat or friendship is needed here because the success screen is opened directly, not
        // reached through a profile.
        int matchId = matched(me, her);
        int qaId = paidQuestion(me, matchId, 1);
        login(me);
        // as InteractActivity opens it once the question is paid
        MatchQuestion asked = new MatchQuestion();
        asked.content = "你理想中的约会是什么样的？";
        asked.qa_id = qaId;
        asked.uid = uid(her);
        AskSuccessActivity success = (AskSuccessActivity) open(new Intent(RuntimeEnvironment.getApplication(), AskSuccessActivity.class)
                .putExtra(AskSuccessActivity.MATCH_QUESTION, asked));
        success.findViewById(R.id.tv_question_success).performClick();
        Intent it = started(success, AnswerQuestionActivity.class);
        // The success screen's link starts the answer screen in ANSWER_ME mode, so the recording
        // becomes the asker's own answer.
        assertEquals(AnswerQuestionActivity.ANSWER_ME, it.getIntExtra(AnswerQuestionActivity.ANSWER_TYPE, -1));
        final AnswerQuestionActivity answer = (AnswerQuestionActivity) open(it);
        assertEquals("我自己先答", text(answer, R.id.tv_title_center));
        record(answer);
        answer.findViewById(R.id.btn_anser_question_send).performClick();
        Backend.await(answer::isFinishing);
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());

        JsonObject qa = data("getQaInfo", "access_token", tok(her), "qa_id", qaId).getAsJsonObject();
        // Answering one's own question sets q_status to 2 and stores a question voice of 1 second.
        // The other side's a_status stays 0 because she has not answered.
        assertEquals(2, qa.get("q_status").getAsInt());
        assertEquals("1", qa.get("qvoice_second").getAsString());
        assertEquals(0, qa.get("a_status").getAsInt());
        assertFalse(qa.get("qvoice_signature").getAsString().isEmpty());
    }

    /** Refusing a question goes through the reasons list; the asker gets the price back. */
    @Test
    public void refuseWithAReason_refundsTheAsker() {
        JsonObject him = seed(0, 1, "interests", "101");
        JsonObject me = seed(1, 0, "interests", "101");
        String acId = friends(him, me);
        // pb_id 2 is the travel question that is refused below; the match is created inline.
        int qaId = paidQuestion(him, matched(him, me), 2);
        login(me);
        UserDetailActivity profile = profileFromChat(acId, him);
        profile.findViewById(R.id.layout_user_bottom_pei).performClick();
        InteractActivity interact = (InteractActivity) open(started(profile, InteractActivity.class));
        row(page(interact, InteractVpFragment.TA), R.id.lv_interact_vp, "你最近一次旅行去了哪里？").findViewById(R.id.layout_item_match_ask_child_ta_talk).performClick();
        AnswerQuestionActivity answer = (AnswerQuestionActivity) open(started(interact, AnswerQuestionActivity.class));

        // The title's right button on the answer screen starts a refusal, which the right dialog
        // button confirms.
        answer.findViewById(R.id.btn_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_buttom_right).performClick();
        ShadowActivity.IntentForResult why = forResult(answer);
        // The reasons screen is started for a result with request code 17.
        assertEquals(17, why.requestCode);
        final RejectAnswerQuestionActivity reject = (RejectAnswerQuestionActivity) open(why.intent);
        final RadioGroup reasons = (RadioGroup) reject.findViewById(R.id.rg_reject_answer);
        // Submitting before a reason is chosen only shows a toast and leaves the screen open.
        reject.findViewById(R.id.btn_title_right).performClick();
        assertEquals("请选择拒绝原因", ShadowToast.getTextOfLatestToast());
        // Reasons are loaded into the RadioGroup after the screen opens, so the test waits for at
        // least four children before picking one.
        Backend.await(() -> reasons.getChildCount() >= 4);
        // The child at index 2 is expected to be the "不想回答" reason.
        RadioButton second = (RadioButton) reasons.getChildAt(2);
        assertEquals("不想回答", second.getText().toString());
        second.performClick();
        reject.findViewById(R.id.btn_title_right).performClick();
        Backend.await(reject::isFinishing);
        // Any RESULT_OK from the reasons screen finishes the answer screen. The data can be null
        // because the reason was already sent to the server.
        shadowOf(answer).receiveResult(why.intent, Activity.RESULT_OK, null);
        assertTrue(answer.isFinishing());

        JsonObject qa = data("getQaInfo", "access_token", tok(him), "qa_id", qaId).getAsJsonObject();
        // Refusal sets a_status 2 and stores the chosen reason text.
        assertEquals(2, qa.get("a_status").getAsInt());
        assertEquals("不想回答", qa.get("reject_txt").getAsString());
        // The asker's newest money record is the refund of the 5.00 question price, which is why
        // get(0) reads "+5.00".
        JsonObject refund = data("getMyMoneyTardeList", "access_token", tok(him)).getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("+5.00", refund.get("money").getAsString());
    }

    /** On someone's old profile, "TA's answers" lists her answers; listening to one is paid (pay_type 4); an open one can be pushed. */
    @Test
    public void listenToAPaidAnswer_andInviteAnAnswer() throws Exception {
        JsonObject him = seed(0, 1, "interests", "101");
        JsonObject her = seed(1, 0, "interests", "101", "username", "小美");
        // A third user is the one who browses her answers. He is neither the asker nor the one
        // answering.
        JsonObject me = seed(0, 1, "interests", "101");
        int matchId = matched(him, her);
        int answered = paidQuestion(him, matchId, 1);
        // She answers the first question with 64 bytes of upload as a 3-second voice. That is why
        // the paid row later shows 3''.
        data("postAnswersQuestion", "access_token", tok(her), "qa_id", answered, "voice_aid", upload(her, "a.amr", new byte[64]),
                "voice_second", 3, "time", 0, "sign", "");
        // A second paid question is left unanswered so her Q&A page also has an open row to push.
        paidQuestion(him, matchId, 2);
        String acId = friends(me, her);
        login(me);
        UserDetailActivity profile = profileFromChat(acId, her);
        // Her profile shows the travel question, the one asked second.
        assertEquals("你最近一次旅行去了哪里？", text(profile, R.id.tv_user_ask));

        profile.findViewById(R.id.layout_user_ask).performClick();
        Intent it = started(profile, WotaDeWendaActivity.class);
        // The profile opens the Q&A screen in mode 2. Inside it the page with WendaFragment mode 3
        // holds her answers.
        assertEquals(2, it.getIntExtra("mode", 0));
        WotaDeWendaActivity answers = (WotaDeWendaActivity) open(it);
        assertEquals("TA答的", text(answers, R.id.tv_da));
        View row = row(wendaPage(answers, 3), R.id.listview, "你理想中的约会是什么样的？");
        // Before paying, the row shows a listening price of 1.00 in place of the voice.
        assertEquals("1.00元打赏偷听", ((TextView) row.findViewById(R.id.tv_item_match_ask_child_ta_talk)).getText().toString());
        row.findViewById(R.id.layout_item_match_ask_child_ta_talk).performClick();
        // Tapping the paid row creates an order before PayActivity starts, so the test waits for
        // the start.
        Backend.await(() -> shadowOf(answers).peekNextStartedActivity() != null);
        Intent payIntent = started(answers, PayActivity.class);
        // Listening to an answer uses pay_type 4 with an amount of 1.0.
        assertEquals(4, payIntent.getIntExtra("pay_type", 0));
        assertEquals(1.0, payIntent.getDoubleExtra("amount", 0), 0.001);
        pay((PayActivity) open(payIntent));
        data("seed/pay", "order_sn", payIntent.getLongExtra("order_sn", 0));

        // paid: the answer now plays for me, and she earned the listening price
        profile.findViewById(R.id.layout_user_ask).performClick();
        WotaDeWendaActivity again = (WotaDeWendaActivity) open(started(profile, WotaDeWendaActivity.class));
        row = row(wendaPage(again, 3), R.id.listview, "你理想中的约会是什么样的？");
        // Once paid, the price label is gone and the duration reads 3'', matching the 3-second
        // answer.
        assertEquals(View.GONE, row.findViewById(R.id.tv_item_match_ask_child_ta_talk).getVisibility());
        assertEquals("3''", ((TextView) row.findViewById(R.id.tv_item_match_ask_child_ta_talk_time)).getText().toString());
        // The purchase is listed in my listened list, and her newest money record is the 1.00
        // earned.
        assertEquals(answered, data("getMMeListen", "access_token", tok(me)).getAsJsonArray().get(0).getAsJsonObject().get("qa_id").getAsInt());
        assertEquals("+1.00", data("getMyMoneyTardeList", "access_token", tok(her)).getAsJsonObject().getAsJsonArray("list")
                .get(0).getAsJsonObject().get("money").getAsString());

        // the open question: remind her to answer
        View open = row(wendaPage(again, 3), R.id.listview, "你最近一次旅行去了哪里？");
        // An unanswered row offers "邀TA回答". Tapping it toasts and sends her a message that quotes
        // the question.
        TextView invite = (TextView) open.findViewById(R.id.tv_wenda_da_da);
        assertEquals("邀TA回答", invite.getText().toString());
        invite.performClick();
        Backend.await(() -> "已提醒".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(data("getMyMessage", "access_token", tok(her)).toString().contains("邀请你回答：你最近一次旅行去了哪里？"));
    }

    /** Her posts from her old profile; in one post: like, comment, forward. */
    @Test
    public void herPosts_likeCommentForward() {
        JsonObject me = seed(0, 1, "interests", "101");
        JsonObject her = seed(1, 0, "interests", "101", "username", "小美");
        // The post is created before the chat so it already exists when her profile loads its
        // newest post.
        final int tid = post(her, "周末去爬山");
        String acId = friends(me, her);
        login(me);
        UserDetailActivity profile = profileFromChat(acId, her);
        // The profile previews her newest post text.
        assertEquals("周末去爬山", text(profile, R.id.tv_user_dongtai));
        profile.findViewById(R.id.layout_user_activties).performClick();
        TaDeDongtaiActivity posts = (TaDeDongtaiActivity) open(started(profile, TaDeDongtaiActivity.class));
        assertEquals("TA的动态", text(posts, R.id.tv_title_center));
        final ListView list = ((PullToRefreshListView) posts.findViewById(R.id.pull_tadedongtai)).getRefreshableView();
        // The posts list loads asynchronously; exactly one row is expected because she has posted
        // once.
        Backend.await(() -> list.getAdapter().getCount() == 1);
        // A null view is enough here because the click is dispatched by position, which opens
        // DynamicActivity with the post's tid.
        list.performItemClick(null, 0, 0);
        Intent it = started(posts, DynamicActivity.class);
        assertEquals(tid, it.getIntExtra("tid", 0));
        final DynamicActivity post = (DynamicActivity) open(it);
        // The wait checks for the card view first because the detail layout fills in after the
        // data loads.
        Backend.await(() -> post.findViewById(R.id.tv_cardview_name) != null && "小美".equals(text(post, R.id.tv_cardview_name)));

        // The like count updates on screen right away, before the server call is confirmed. The
        // server state is then awaited separately.
        post.findViewById(R.id.layout_zan).performClick();
        assertEquals("1", text(post, R.id.rb_dynamic_zhan));
        Backend.await(() -> detail(me, tid).get("iflike").getAsInt() == 1);

        ((EditText) post.findViewById(R.id.etMessage)).setText("好棒");
        post.findViewById(R.id.ibSend).performClick();
        Backend.await(() -> "发送成功.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", text(post, R.id.rb_dynamic_comments));
        // The post's comment list on the server has my comment as its first entry.
        assertEquals("好棒", data("getForumPost", "access_token", tok(me), "tid", tid).getAsJsonArray().get(0).getAsJsonObject().get("content").getAsString());

        // The spread button opens a dialog with its own text, which is sent as a forward.
        post.findViewById(R.id.layout_expand).performClick();
        Dialog spread = ShadowDialog.getLatestDialog();
        ((EditText) spread.findViewById(R.id.edit_dialog_content)).setText("一起去");
        spread.findViewById(R.id.tv_dialog_ok).performClick();
        Backend.await(() -> "扩散成功..".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", text(post, R.id.rb_dynamic_spread));
        // My newest forum entry is the forward: it points at her post through transform_tid and
        // carries the dialog text as its subject.
        JsonObject forward = data("getMyForum", "access_token", tok(me), "uid", uid(me)).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(tid, forward.get("transform_tid").getAsInt());
        assertEquals("一起去", forward.get("subject").getAsString());
        // The original post's transform_count goes up to 1.
        assertEquals(1, detail(me, tid).get("transform_count").getAsInt());
    }

    /** One's own post is deleted from its detail page; opened again it shows the deleted-post message (512). */
    @Test
    public void deleteOwnPost_thenItShowsAsDeleted() {
        JsonObject me = seed(0, 1, "interests", "101");
        JsonObject her = seed(1, 0, "interests", "101");
        final int tid = post(me, "今天心情好");
        // No friendship is needed, because the right avatar opens my own profile.
        String acId = data("postJionTopic4", "access_token", tok(me), "uid", uid(her)).getAsJsonObject().get("ac_id").getAsString();
        login(me);
        final UserDetailActivity profile = (UserDetailActivity) open(avatarInChat(acId, uid(her), R.id.iv_anonymous_chat_right_img, UserDetailActivity.class));
        Backend.await(() -> "今天心情好".equals(text(profile, R.id.tv_user_dongtai)));
        profile.findViewById(R.id.layout_user_activties).performClick();
        TaDeDongtaiActivity posts = (TaDeDongtaiActivity) open(started(profile, TaDeDongtaiActivity.class));
        // The title for one's own posts reads "我的的动态", with the doubled character as it stands.
        assertEquals("我的的动态", text(posts, R.id.tv_title_center));
        final ListView list = ((PullToRefreshListView) posts.findViewById(R.id.pull_tadedongtai)).getRefreshableView();
        Backend.await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        Intent it = started(posts, DynamicActivity.class);
        final DynamicActivity post = (DynamicActivity) open(it);
        Backend.await(() -> post.findViewById(R.id.tv_cardview_name) != null && text(post, R.id.tv_cardview_text).contains("今天心情好"));

        // On one's own post the title's right button opens a menu dialog whose report slot reads
        // "删除".
        post.findViewById(R.id.btn_title_right).performClick();
        TextView delete = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_report);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        Backend.await(post::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After deleting, the screen finishes with result code 100 and the server lists no posts
        // for me.
        assertEquals(100, shadowOf(post).getResultCode());
        assertEquals(0, data("getMyForum", "access_token", tok(me), "uid", uid(me)).getAsJsonArray().size());

        // the list still shows it: opened again, the post is gone
        final DynamicActivity again = (DynamicActivity) open(it);
        Backend.await(() -> again.findViewById(R.id.tv_neterror_sub) != null && "该动态已被删除!".equals(text(again, R.id.tv_neterror_sub)));
        assertEquals("该动态已被删除", ShadowToast.getTextOfLatestToast());
    }

    /** A comment with answers opens the whole talk (MoreCommentsActivity), where one replies to the other. */
    @Test
    public void moreComments_replyInTheTalk() {
        JsonObject me = seed(0, 1, "interests", "101", "username", "阿杰");
        JsonObject her = seed(1, 0, "interests", "101", "username", "小美");
        int tid = post(her, "周末去爬山");
        // A top-level comment uses pid 0, and the response gives the new comment's pid so a reply
        // can point to it.
        int mine = data("sendForumPost", "access_token", tok(me), "tid", tid, "pid", 0, "content", "好棒", "time", 0, "sign", "")
                .getAsJsonObject().get("pid").getAsInt();
        // Her reply uses my comment's pid as its parent, which gives my comment a talk with two
        // lines.
        data("sendForumPost", "access_token", tok(her), "tid", tid, "pid", mine, "content", "谢谢", "time", 0, "sign", "");
        String acId = friends(me, her);
        login(me);
        UserDetailActivity profile = profileFromChat(acId, her);
        profile.findViewById(R.id.layout_user_activties).performClick();
        TaDeDongtaiActivity posts = (TaDeDongtaiActivity) open(started(profile, TaDeDongtaiActivity.class));
        final ListView list = ((PullToRefreshListView) posts.findViewById(R.id.pull_tadedongtai)).getRefreshableView();
        Backend.await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        DynamicActivity post = (DynamicActivity) open(started(posts, DynamicActivity.class));
        // comment() matches by suffix because the row text may carry a prefix before the comment
        // content.
        View comment = comment(post, "好棒");
        // The reply link appears only on comments that have answers; tapping it starts
        // MoreCommentsActivity.
        assertEquals(View.VISIBLE, comment.findViewById(R.id.tv_comments_reply).getVisibility());
        comment.findViewById(R.id.tv_comments_reply).performClick();
        final MoreCommentsActivity talk = (MoreCommentsActivity) open(started(post, MoreCommentsActivity.class));
        final ListView lines = ((PullToRefreshListView) talk.findViewById(R.id.listview_dynamic)).getRefreshableView();
        // The talk first shows my comment and her reply, two rows.
        Backend.await(() -> lines.getAdapter().getCount() == 2);

        // Tapping position 1, her reply, opens an input dialog that replies to her.
        lines.performItemClick(null, 1, 1);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.etMessage)).setText("下次一起");
        input.findViewById(R.id.ibSend).performClick();
        // After sending, the talk grows to three rows. The toast and the count are awaited
        // together because both depend on the send completing.
        Backend.await(() -> "发送成功.".equals(ShadowToast.getTextOfLatestToast()) && lines.getAdapter().getCount() == 3);
        // The talk fetched with fuid as me and ruid 0 has the new line third, tied to the post and
        // addressed to her uid.
        JsonArray all = data("getForumPostTalk", "access_token", tok(me), "tid", tid, "fuid", uid(me), "ruid", 0).getAsJsonArray();
        assertEquals("下次一起", all.get(2).getAsJsonObject().get("content").getAsString());
        assertEquals(tid, all.get(2).getAsJsonObject().get("tid").getAsInt());
        assertEquals(uid(her), all.get(2).getAsJsonObject().get("r_uid").getAsInt());
    }

    /** On a post's likes tab a tap on the post itself (the list's header row) opens nothing. */
    @Test
    public void aTapOnThePostAboveItsLikesOpensNothing() {
        JsonObject me = seed(0, 1, "interests", "101");
        JsonObject her = seed(1, 0, "interests", "101");
        final int tid = post(her, "周末去爬山");
        login(me);
        // The detail screen is opened straight from a tid extra, with no profile or list in
        // between.
        final DynamicActivity post = (DynamicActivity) open(new Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class).putExtra("tid", tid));
        Backend.await(() -> post.findViewById(R.id.tv_cardview_name) != null && text(post, R.id.tv_cardview_text).contains("周末去爬山"));
        // Liking first makes sure the likes tab has an entry to list below the post.
        post.findViewById(R.id.layout_zan).performClick();
        Backend.await(() -> detail(me, tid).get("iflike").getAsInt() == 1);
        // The like count view also switches the list to the likes tab.
        post.findViewById(R.id.rb_dynamic_zhan).performClick();
        final ListView list = (ListView) post.findViewById(R.id.listview_dynamic);
        // The list then holds three rows: the post header, one like and the load-more row.
        Backend.await(() -> list.getAdapter().getCount() == 3); // the post, one like, the load-more row
        // Position 0 is the header, and a tap on it must queue no new activity.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(shadowOf(post).getNextStartedActivity());
    }

    /** Asking to be matched without topic tags (101) leads to the tag page: add tags and own tags, delete one, save. */
    @Test
    public void topicTags_fromTheMatchGate() {
        // This user is seeded with no interests, so no topic tags, but with vip 1.
        JsonObject me = seed(0, 1);
        JsonObject her = seed(1, 1, "interests", "101");
        // friends() is called with her first, so her VIP account drives the unlock and the
        // request.
        String acId = friends(her, me);
        approveAvatar(me);
        login(me);
        final UserDetailActivity profile = profileFromChat(acId, her);
        // Opening RankingActivity refreshes the cached user info, so the avatar check passes and
        // the tag check is the one reached.
        open(new Intent(profile, RankingActivity.class));
        Backend.await(() -> UserInfoManager.getUserInfo(profile).getIf_show() == 1);
        profile.findViewById(R.id.layout_user_bottom_pei).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // With the avatar approved but no tags, the gate dialog asks for topic tags first.
        assertEquals("先设置你的话题标签，才能和TA配对", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_buttom_right).performClick();
        Intent it = started(profile, TopicActivity.class);
        // The tag page is opened for my own uid.
        assertEquals(uid(me), it.getIntExtra("uid", 0));
        final TopicActivity topics = (TopicActivity) open(it);
        final ListView rows = (ListView) topics.findViewById(R.id.lv_topic);
        // Rows load from the server before the page can be used.
        Backend.await(() -> rows.getChildCount() > 0);
        // fewer than three tags: a hint first
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_buttom_left).performClick();

        // tags of a category
        find(rows.getChildAt(0), "+添加").performClick();
        ShadowActivity.IntentForResult add = forResult(topics);
        AddInterestActivity sport = (AddInterestActivity) open(add.intent);
        assertEquals("运动", text(sport, R.id.tv_title_center));
        ListView choices = (ListView) sport.findViewById(R.id.lv_add_interest);
        // Tapping the first two choices selects 篮球 and 足球, and going back returns them as the
        // result.
        choices.getChildAt(0).performClick();
        choices.getChildAt(1).performClick();
        sport.onBackPressed();
        shadowOf(topics).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(sport).getResultIntent());
        // After the result comes back the list is re-laid out before the new tags are searched for
        // in its first row.
        Robolectric.flushForegroundThreadScheduler();
        assertNotNull(find(rows.getChildAt(0), "篮球"));
        assertNotNull(find(rows.getChildAt(0), "足球"));

        // own tags, one of them deleted again
        for (String own : new String[]{"剧本杀", "桌游"}) {
            // Only laid-out rows exist as children, so the list is scrolled to its last row, the
            // one for own tags, before each add.
            rows.setSelection(rows.getCount() - 1);
            Robolectric.flushForegroundThreadScheduler();
            find(rows.getChildAt(rows.getChildCount() - 1), "+添加").performClick();
            ShadowActivity.IntentForResult define = forResult(topics);
            final DefinedTopicActivity defined = (DefinedTopicActivity) open(define.intent);
            ((EditText) defined.findViewById(R.id.et_add_topic)).setText(own);
            // Saving an own tag finishes the editor after a server round trip, and its result adds
            // the tag to the last row.
            defined.findViewById(R.id.btn_title_right).performClick();
            Backend.await(defined::isFinishing);
            shadowOf(topics).receiveResult(define.intent, Activity.RESULT_OK, shadowOf(defined).getResultIntent());
        }
        Robolectric.flushForegroundThreadScheduler();
        View custom = rows.getChildAt(rows.getChildCount() - 1);
        // The delete icon is a sibling of the tag's text, so it is found through the text view's
        // parent.
        View del = ((View) find(custom, "桌游").getParent()).findViewById(R.id.iv_add_topic_del);
        // The first tap on a delete icon only shows a warning dialog. The test dismisses it and
        // taps again to actually delete.
        del.performClick();
        // the first removal only warns what it does
        assertEquals("删除或取消标签，相应的匿聊话题会随之删除哦~", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_buttom_left).performClick();
        del.performClick();
        Backend.await(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));

        // deleting the chosen tag turns 保存 off: leaving asks to save the changes
        topics.findViewById(R.id.btn_title_left).performClick();
        assertFalse(topics.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_buttom_left).performClick();
        Backend.await(topics::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The server's tag list is checked as serialized JSON. 篮球, 足球 and 剧本杀 must be checked, and
        // 桌游 must not be.
        String chosen = data("getInterest", "access_token", tok(me), "uid", uid(me)).toString();
        assertTrue(chosen.contains("\"name\":\"篮球\",\"checked\":true"));
        assertTrue(chosen.contains("\"name\":\"足球\",\"checked\":true"));
        assertTrue(chosen.contains("\"name\":\"剧本杀\",\"checked\":true"));
        assertFalse(chosen.contains("桌游\",\"checked\":true"));
    }

    /** Her old profile shows her newest rating; the ratings page lists them all, anonymous ones without a name. */
    @Test
    public void ratingsOfAUser() {
        JsonObject me = seed(0, 1, "interests", "101", "username", "阿杰");
        JsonObject her = seed(1, 0, "interests", "101");
        // The third user rates her anonymously, so his name must not appear on the ratings page.
        JsonObject other = seed(0, 0, "username", "小王");
        data("postEvaluate", "access_token", tok(other), "type", 1, "id", uid(her), "star", 4, "remark", "准时", "anonymous", 1, "time", 0, "sign", "");
        // My named 5-star rating is posted last, so it is the one the profile shows as newest.
        data("postEvaluate", "access_token", tok(me), "type", 1, "id", uid(her), "star", 5, "remark", "很有趣", "anonymous", 0, "time", 0, "sign", "");
        String acId = friends(me, her);
        login(me);
        UserDetailActivity profile = profileFromChat(acId, her);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_user_credit).getVisibility());
        assertEquals("很有趣", text(profile, R.id.tv_peiliao_detail_comment_msg));
        // The count in brackets covers both ratings.
        assertEquals("（2）", text(profile, R.id.tv_peiliao_detail_comment_count));

        profile.findViewById(R.id.ll_user_credit).performClick();
        Intent it = started(profile, PingjiaListActivity.class);
        assertEquals(uid(her), it.getIntExtra("touid", 0));
        final PingjiaListActivity list = (PingjiaListActivity) open(it);
        // The ratings page shows the average star score, (4 + 5) / 2 = 4.5, once loaded.
        Backend.await(() -> "4.5".equals(text(list, R.id.tv_pingjia_list_star_num)));
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        assertNotNull(find(rows, "阿杰"));
        assertNotNull(find(rows, "很有趣"));
        // The anonymous rating is listed under "匿名用户" with its remark "准时", and the rater's name
        // does not appear.
        assertNotNull(find(rows, "匿名用户"));
        assertNotNull(find(rows, "准时"));
        assertNull(find(rows, "小王"));
    }

    /** Rating someone from the old profile (PingjiaActivity) stores it for the ratings page. */
    @Test
    public void rateAUser() {
        JsonObject me = seed(0, 1, "interests", "101", "username", "阿杰");
        JsonObject her = seed(1, 0, "interests", "101");
        String acId = friends(me, her);
        login(me);
        UserDetailActivity profile = profileFromChat(acId, her);
        // With no ratings yet the profile shows its empty-ratings label.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.tv_user_credit_nodata).getVisibility());
        profile.findViewById(R.id.layout_user_bottom_pingjia).performClick();
        Intent it = started(profile, PingjiaActivity.class);
        // Rating a user passes type 1 and the user's uid as id.
        assertEquals(1, it.getIntExtra("type", 0));
        assertEquals(uid(her), it.getIntExtra("id", 0));
        final PingjiaActivity rate = (PingjiaActivity) open(it);
        assertEquals("给她打个分吧", text(rate, R.id.tv_pingjia_edit_tips));
        // Submitting without a star rating only shows a toast and leaves the screen open.
        rate.findViewById(R.id.btn_pingjia_edit_submit).performClick();
        assertEquals("请选择评分", ShadowToast.getTextOfLatestToast());

        ((RatingBar) rate.findViewById(R.id.rating_pingjia_edit)).setRating(5);
        ((EditText) rate.findViewById(R.id.edt_pingjia_edit_remark)).setText("很有趣");
        // With stars and a remark set, submit posts the rating and finishes with RESULT_OK.
        rate.findViewById(R.id.btn_pingjia_edit_submit).performClick();
        Backend.await(rate::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(rate).getResultCode());
        // Reading the list with type 0 and her as touid returns my rating, named and not
        // anonymous.
        JsonObject stored = data("EvaluationList", "access_token", tok(me), "type", 0, "touid", uid(her)).getAsJsonObject();
        JsonObject rating = stored.getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(5, rating.get("star").getAsInt());
        assertEquals("很有趣", rating.get("remark").getAsString());
        assertEquals("阿杰", rating.get("username").getAsString());
        assertEquals(0, rating.get("anonymous").getAsInt());
    }

    /** Her dossier from her old profile; a part of it is paid for (pay_type 2) and then shows. */
    @Test
    public void dossier_payToUnlockAPart() {
        JsonObject me = seed(0, 1, "interests", "101");
        JsonObject her = seed(1, 0, "interests", "101", "username", "小美");
        // Height 165 and weight 50 are the two body fields that stay masked until paid.
        data("postSetInfo", "access_token", tok(her), "stature", 165, "weight", 50);
        String acId = friends(me, her);
        login(me);
        UserDetailActivity profile = profileFromChat(acId, her);
        profile.findViewById(R.id.layout_user_info).performClick();
        Intent it = started(profile, UserInfoActivity.class);
        assertEquals(uid(her), it.getIntExtra("uid", 0));
        final UserInfoActivity dossier = (UserInfoActivity) open(it);
        final View pager = dossier.findViewById(R.id.vp_user_info);
        // The dossier pager fills in after loading; her name and gender appear in its first page.
        Backend.await(() -> find(pager, "小美") != null);
        assertNotNull(find(pager, "女"));
        ListView rows = (ListView) ((ViewGroup) pager).getChildAt(0);
        // Scrolling to position 16 lays out the rows further down, where masked values show as
        // asterisks.
        rows.setSelection(16);
        Robolectric.flushForegroundThreadScheduler();
        assertNotNull(find(pager, "******"));

        ((View) find(pager, "身体信息（2）").getParent()).findViewById(R.id.tv_info_title_right).performClick();
        Intent detail = started(dossier, UserInfoDetailActivity.class);
        assertEquals(6, detail.getIntExtra("type", 0));
        // The controller is kept so the screen can be paused and resumed after paying.
        ActivityController<UserInfoDetailActivity> body = Robolectric.buildActivity(UserInfoDetailActivity.class, detail).setup();
        final UserInfoDetailActivity part = body.get();
        // The "查" button appears once the detail screen knows the section is still masked.
        Backend.await(() -> part.findViewById(R.id.tv_user_info_cha).getVisibility() == View.VISIBLE);
        assertEquals("身体信息", text(part, R.id.tv_title_center));
        assertNotNull(find(part.findViewById(R.id.lv_user_info_detail), "******"));

        part.findViewById(R.id.tv_user_info_cha).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Tapping it asks for 10.0 to view the section, and the right button goes on to payment.
        assertEquals("查看身体信息需支付10.0元", ((TextView) ask.findViewById(R.id.tv_dialog_msg)).getText().toString());
        ask.findViewById(R.id.tv_dialog_buttom_right).performClick();
        Backend.await(() -> shadowOf(part).peekNextStartedActivity() != null);
        Intent payIntent = started(part, PayActivity.class);
        // Unlocking a dossier part passes pay_type 2, as the match payment does, here with an
        // amount of 10.0.
        assertEquals(2, payIntent.getIntExtra("pay_type", 0));
        assertEquals(10.0, payIntent.getDoubleExtra("amount", 0), 0.001);
        pay((PayActivity) open(payIntent));
        data("seed/pay", "order_sn", payIntent.getLongExtra("order_sn", 0));

        // Pausing and resuming the detail screen makes it fetch again, and the fetch now returns
        // the unmasked values.
        body.pause().resume();
        Backend.await(() -> find(part.findViewById(R.id.lv_user_info_detail), "165") != null);
        assertEquals(View.GONE, part.findViewById(R.id.tv_user_info_cha).getVisibility());
        assertNotNull(find(part.findViewById(R.id.lv_user_info_detail), "50"));
        // Her newest money record is the 10.00 earned from the unlock.
        assertEquals("+10.00", data("getMyMoneyTardeList", "access_token", tok(her)).getAsJsonObject().getAsJsonArray("list")
                .get(0).getAsJsonObject().get("money").getAsString());
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject seed(int gender, int vip, Object... more) {
        // Each user gets a fresh phone number from Backend, so tests do not collide. The fixed
        // password "123456" is the one login() uses.
        String phone = Backend.phone();
        JsonObject u = Backend.user(phone, "123456", gender, vip, more);
        // The phone is stored in the returned object because login() needs it and the seeded user
        // data is not known to carry it.
        u.addProperty("phone", phone);
        return u;
    }

    private static int uid(JsonObject u) {
        return u.get("uid").getAsInt();
    }

    private static String tok(JsonObject u) {
        return u.get("access_token").getAsString();
    }

    private static void login(JsonObject u) {
        // Logs the app in through Backend with the same fixed password seed() used.
        Backend.login(u.get("phone").getAsString(), "123456");
    }

    /** A backend call that must succeed: its data. */
    private static JsonElement data(String method, Object... fields) {
        // Any response code other than 200 fails the test, with the whole envelope as the failure
        // message; only the data part is returned.
        JsonObject env = Backend.post(method, fields);
        assertEquals(env.toString(), 200, env.get("code").getAsInt());
        return env.get("data");
    }

    private static JsonObject home(JsonObject viewer, JsonObject user) {
        // flag_bool false is sent with every home-page read.
        return data("getHome", "access_token", tok(viewer), "uid", uid(user), "flag_bool", false).getAsJsonObject();
    }

    /** Both sides of a match felt something: its match_id. */
    private static int matched(JsonObject a, JsonObject b) {
        // a sends the match and b answers with feel 1. Feelings from both sides are what the
        // interaction tests need.
        int matchId = data("sendMatchTo", "access_token", tok(a), "uid", uid(b)).getAsJsonObject().get("match_id").getAsInt();
        data("setMatchStatus", "access_token", tok(b), "match_id", matchId, "feel", 1);
        return matchId;
    }

    /** The other's old profile page, opened from the left avatar of the anonymous chat (friend: UserDetailActivity). */
    private static UserDetailActivity profileFromChat(String acId, JsonObject other) {
        // The left avatar is the other person's. For friends it opens UserDetailActivity, and the
        // header ID shows that her data has loaded.
        final UserDetailActivity profile = (UserDetailActivity) open(avatarInChat(acId, uid(other), R.id.iv_anonymous_chat_left_img, UserDetailActivity.class));
        Backend.await(() -> ("ID:" + uid(other)).equals(text(profile, R.id.tv_user_head_id)));
        return profile;
    }

    /** Pays on the pay screen with Alipay, the pay stand-in switched to paid for this one payment. */
    private static void pay(final PayActivity payScreen) {
        // The flag is set just before the Alipay click. The finally block clears it even if the
        // click or the wait fails, so later payments in other tests are not marked paid.
        PaidBilling.paid = true;
        try {
            payScreen.findViewById(R.id.tvAliPay).performClick();
            Backend.await(payScreen::isFinishing);
        } finally {
            PaidBilling.paid = false;
        }
        // The success toast is checked after the flag is reset, so it comes from the screen's own
        // handling of the payment.
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    /** The man asks the question pb_id of the bank in the match and pays for it: its qa_id. */
    private static int paidQuestion(JsonObject asker, int matchId, int pbId) {
        // The question is posted as the asker with an empty signature and time 0. The returned
        // order is then marked paid on the server directly, with no pay screen involved.
        JsonObject q = data("postAskQuestion", "access_token", tok(asker), "matchId", matchId, "pb_id", pbId, "time", 0, "sign", "").getAsJsonObject();
        data("seed/pay", "order_sn", q.get("order_sn").getAsString());
        return q.get("qa_id").getAsInt();
    }

    /** The page of the interaction pager for TA (questions TA asked me) or ME. */
    private static View page(InteractActivity interact, int item) {
        // The pager may hold more than one InteractVpFragment, so the page is chosen by its
        // ARG_PARAM1 argument, not by its position.
        for (Fragment f : interact.getSupportFragmentManager().getFragments()) {
            if (f instanceof InteractVpFragment && f.getArguments().getInt(InteractVpFragment.ARG_PARAM1) == item) {
                return f.getView();
            }
        }
        // If no fragment with that argument exists yet, the test fails with the page number.
        throw new AssertionError("no page " + item);
    }

    /** The page of "TA's / my Q&A" whose WendaFragment has the given mode. */
    private static View wendaPage(WotaDeWendaActivity screen, int mode) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // WendaFragment pages are picked by their "mode" argument the same way.
            if (f instanceof WendaFragment && f.getArguments().getInt("mode") == mode) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + mode);
    }

    /** The row of the (pull-to-refresh) list on screen whose question reads so, once the list has it. */
    private static View row(View page, int listId, final String question) {
        // Only rows that are laid out are children of the list, so a question further down will
        // not be found without scrolling.
        final ListView list = ((PullToRefreshListView) page.findViewById(listId)).getRefreshableView();
        // A one-element array carries the match out of the lambda, which can only capture
        // effectively final locals.
        final View[] found = new View[1];
        Backend.await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Rows without a question view, such as headers, give null here and are skipped.
                TextView q = (TextView) list.getChildAt(i).findViewById(R.id.tv_item_match_ask_child_question);
                if (q != null && question.equals(q.getText().toString())) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Records a second of voice on the answer screen: the microphone's bytes land in the recorder's file. */
    private static void record(AnswerQuestionActivity answer) throws Exception {
        // Recording and writing the file both need runtime permissions, which the shadow
        // application grants.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The first tap starts the recorder and the second tap stops it.
        answer.findViewById(R.id.iv_anser_question_start).performClick();
        // Writes a short header and 320 zero bytes into the recorder's temp file so the upload has
        // content.
        File file = new File(Environment.getExternalStorageDirectory(), "Wangwangpei/recordtemp.amr");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("#!AMR\n".getBytes("US-ASCII"));
            out.write(new byte[320]);
        }
        // Waiting just over a second makes the recorded length come out as the 1 second that the
        // tests assert.
        Thread.sleep(1100);
        answer.findViewById(R.id.iv_anser_question_start).performClick();
        // Once recording stops with a long enough clip, the send button is enabled.
        assertTrue(answer.findViewById(R.id.btn_anser_question_send).isEnabled());
    }

    /** A text post by the user: its tid. */
    private static int post(JsonObject u, String text) {
        // A plain text post: transform_tid 0 and fid_or_isSend 0, with an empty signature; returns
        // the new tid.
        return data("sendTextPost", "access_token", tok(u), "subject_text", text, "transform_tid", 0, "fid_or_isSend", 0, "time", 0, "sign", "")
                .getAsJsonObject().get("tid").getAsInt();
    }

    private static JsonObject detail(JsonObject viewer, int tid) {
        // Reads the post as the given viewer sees it, including that viewer's iflike flag.
        return data("getForumDetail", "access_token", tok(viewer), "tid", tid).getAsJsonObject();
    }

    /** The comment row on the post's detail page whose text ends so, once shown. */
    private static View comment(Activity post, final String text) {
        // Like row(), this scans only the laid-out rows of the detail list and waits until one
        // matches.
        final ListView list = (ListView) post.findViewById(R.id.listview_dynamic);
        final View[] found = new View[1];
        Backend.await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = (TextView) list.getChildAt(i).findViewById(R.id.tv_comments_content);
                // The match is by suffix, so a row whose text only ends with the comment content
                // is still found.
                if (t != null && t.getText().toString().endsWith(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The view under root showing exactly this text, or null. */
    private static View find(View root, String text) {
        // A depth-first search returning the first TextView, in child order, whose text equals the
        // string exactly.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        // Returns null when nothing matches, which the tests use to assert that a text is absent.
        return null;
    }

    /** An anonymous chat between the two that ended in friendship (a is VIP, so may tear off the mask): its ac_id. */
    private static String friends(JsonObject a, JsonObject b) {
        // The order matters: the chat must exist and be unlocked before a friend request, and b
        // must respond for the friendship to exist.
        String acId = data("postJionTopic4", "access_token", tok(a), "uid", uid(b)).getAsJsonObject().get("ac_id").getAsString();
        data("unlock", "access_token", tok(a), "ac_id", acId);
        data("postApplyFriend", "access_token", tok(a), "ac_id", acId);
        data("postResponFriend", "access_token", tok(b), "ac_id", acId);
        return acId;
    }

    /** Uploads a photo as the user's avatar and has a reviewer pass it. */
    private static void approveAvatar(JsonObject u) {
        // The bytes are only a tiny payload. Type 0 marks the upload as the avatar, and the seed
        // call approves it so the gate passes.
        String aid = upload(u, "avatar.jpg", new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        data("postAuthUpload", "access_token", tok(u), "type", 0, "aid", aid);
        data("seed/approve", "uid", uid(u), "type", 0);
    }

    /** Posts a file as the upload stand-in does (multipart: token, key, file): its aid. */
    private static String upload(JsonObject u, String key, byte[] bytes) {
        // Gets an upload token for the user with type 3, time 0 and an empty signature.
        String token = data("getUploadToken", "uid", uid(u), "type", 3, "time", 0, "signature", "")
                .getAsJsonObject().get("uptoken").getAsString();
        try {
            // The boundary includes the nano time so it is unlikely to appear in the payload.
            String b = "----b" + System.nanoTime();
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Backend.PORT + "/upload").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
            try (OutputStream out = c.getOutputStream()) {
                // Sends three multipart parts: the token, a key made unique by appending the nano
                // time, and the file itself.
                out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + token + "\r\n"
                        + "--" + b + "\r\nContent-Disposition: form-data; name=\"key\"\r\n\r\n" + key + System.nanoTime() + "\r\n"
                        + "--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + key + "\"\r\n"
                        + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                out.write(bytes);
                // The closing boundary ends with two dashes, which closes the multipart body.
                out.write(("\r\n--" + b + "--\r\n").getBytes("UTF-8"));
            }
            // The \A delimiter makes the Scanner return the whole response body as one token,
            // which is then parsed as JSON.
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                JsonObject env = new JsonParser().parse(s.next()).getAsJsonObject();
                return env.getAsJsonObject("data").get("aid").getAsString();
            }
        } catch (Exception e) {
            // Checked I/O and URL errors are rethrown unchecked so the helper can be called from
            // tests without a throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** The screen the activity started for a result (and nothing else started before it). */
    private static ShadowActivity.IntentForResult forResult(Activity a) {
        // Takes the intent started for a result and then clears all queued starts, so a later
        // started() on the same activity does not return this intent again.
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result from " + a.getClass().getSimpleName(), next);
        shadowOf(a).clearNextStartedActivities();
        return next;
    }

    /** The intent the activity started last, which must open the given screen. */
    private static Intent started(Activity a, Class<? extends Activity> screen) {
        // Takes the next queued start and fails unless it opens the expected activity class,
        // naming the activity that started nothing.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started from " + a.getClass().getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static Activity open(Intent next) {
        try {
            // The target class is loaded from the intent's component, so a profile or pay intent
            // opens whatever class it names.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() brings the activity through create, start and resume and makes it visible,
            // so its views can be clicked.
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(Activity a, int id) {
        // Fails with a ClassCastException if the view is not a TextView and with a
        // NullPointerException if the id is missing.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The anonymous chat as the chat list opens it; a tap on an avatar (left: the other, right: one's own) opens a profile. */
    private static Intent avatarInChat(String acId, int otherUid, int avatarId, Class<? extends Activity> profile) {
        // The chat is opened with the chat id and the other person's uid, as the chat list does.
        AnonymousChatActivity chat = (AnonymousChatActivity) open(new Intent(RuntimeEnvironment.getApplication(), AnonymousChatActivity.class)
                .putExtra("ac_id", acId).putExtra("uid", otherUid));
        final View avatar = chat.findViewById(avatarId);
        // The avatar gets its click listener only after the chat has loaded, so the tap waits for
        // it.
        Backend.await(avatar::hasOnClickListeners);
        avatar.performClick();
        // The tap must start the expected profile class; the intent is returned so callers can
        // check its extras before opening it.
        return started(chat, profile);
    }
}

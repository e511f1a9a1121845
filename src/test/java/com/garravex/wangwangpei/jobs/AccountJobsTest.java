/*
 * Runs account tasks end to end through the app's own screens. Tests seed users on the local
 * backend through Backend, build activities with Robolectric, click views, and follow started
 * intents with the open helpers. Answers that arrive on the main looper are waited for with
 * Backend.await. Results are checked in three places: toasts and dialogs, the "loginfo" and
 * "vistor" SharedPreferences, and the server's own answers to direct login5 or getContactInfo
 * posts. Every seeded account takes a fresh number from Backend.phone, so tests sharing one server
 * never collide on a phone.
 */
package com.garravex.wangwangpei.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.easemob.chat.EMChatManager;
import com.garravex.wangwangpei.Backend;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.AboutUsActivity;
import com.garravex.wangwangpei.activities.ChangePasswordActivity;
import com.garravex.wangwangpei.activities.FeedbackActivity;
import com.garravex.wangwangpei.activities.GuideActivity;
import com.garravex.wangwangpei.activities.LoginActivity;
import com.garravex.wangwangpei.activities.MainActivity;
import com.garravex.wangwangpei.activities.RegisterActivity;
import com.garravex.wangwangpei.activities.RegisterProfileActivity;
import com.garravex.wangwangpei.activities.SettingActivity;
import com.garravex.wangwangpei.activities.VistorActivity;
import com.garravex.wangwangpei.domain.Login;
import com.garravex.wangwangpei.fragments.Singlefragment;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The start and the account jobs, from the launcher or the screen that opens them, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountJobsTest {

    @Test
    public void firstRun_guideThenVisitorSetup() {
        // The intent has ACTION_MAIN but no launcher category; no user is seeded or logged in.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
        // Jumps to the last guide page without animation, settles, then clicks whichever page
        // buttons are visible, the same steps StartApp takes.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        Backend.settle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.btn_page);
            if (button.getVisibility() == View.VISIBLE) button.performClick();
        }
        VistorActivity visitor = (VistorActivity) open(guide);

        visitor.findViewById(R.id.tv_visitor_start).performClick();
        // Starting before a gender is chosen only shows this toast; no screen is started yet.
        assertEquals("请选择您的性别", ShadowToast.getTextOfLatestToast());
        visitor.findViewById(R.id.checkbox_visitor_girl).performClick();
        visitor.findViewById(R.id.edit_visitor_job).performClick();
        // Tapping the job field opens the wheel dialog. Confirming it without turning the wheel
        // takes the item the wheel starts on, which the test expects to be IT/互联网 with job id 1.
        Dialog wheel = ShadowDialog.getLatestDialog();
        wheel.findViewById(R.id.tv_dialog_ok).performClick();
        assertEquals("IT/互联网", ((EditText) visitor.findViewById(R.id.edit_visitor_job)).getText().toString());
        visitor.findViewById(R.id.tv_visitor_start).performClick();

        // "vistor" is the preference file name as the app spells it. The girl checkbox is expected
        // to store gender 1.
        SharedPreferences vistor = prefs("vistor");
        assertEquals(1, vistor.getInt("jobid", -1));
        assertEquals("IT/互联网", vistor.getString("job", null));
        assertEquals(1, vistor.getInt("gender", -1));
        MainActivity main = (MainActivity) open(visitor);
        Backend.settle();
        // Passes when any attached Singlefragment is visible, which shows the main screen opened
        // on the singles tab.
        boolean singles = false;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof Singlefragment && f.isVisible()) singles = true;
        assertTrue(singles);

        // the next launch: the 2 s splash, then the main tabs
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // The second launch builds no view_pager, so the guide appears only on the first run. 2.1
        // s of looper time then lets the splash start MainActivity.
        assertNull(again.findViewById(R.id.view_pager));
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginWithPhone_fromMeTab() {
        String phone = Backend.phone();
        // The extra username is checked at the end on the Me tab, to prove the profile came from
        // this account.
        JsonObject u = Backend.user(phone, "secret1", 0, 0, "username", "阿杰");
        MainActivity main = Backend.mainScreen().get();
        // item_05 is the Me tab. Tapping the avatar there while logged out starts LoginActivity.
        main.findViewById(R.id.item_05).performClick();
        main.findViewById(R.id.tv_user_head_avatar).performClick();
        LoginActivity login = (LoginActivity) open(main);

        // tv_to_login switches the login screen to the phone-and-password form.
        login.findViewById(R.id.tv_to_login).performClick();
        type(login, R.id.edt_account, phone);
        type(login, R.id.edt_pass, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        // awaitStarted polls until the login answer starts MainActivity; the login screen must
        // also be finishing.
        Intent next = awaitStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());

        // The session is stored under the keys uId, mobile and chatName. Each must match what the
        // seed returned.
        SharedPreferences info = prefs("loginfo");
        assertEquals(u.get("uid").getAsInt(), info.getInt("uId", 0));
        assertEquals(phone, info.getString("mobile", null));
        assertEquals(u.get("chat_name").getAsString(), info.getString("chatName", null));
        assertTrue(UserInfoManager.isLogin());
        // Chat sign-in finishes later than the app login, so the test waits until the chat manager
        // reports the seeded chat name as current user.
        Backend.await(() -> u.get("chat_name").getAsString().equals(EMChatManager.getInstance().getCurrentUser()));
        // the token works on the server
        assertEquals(200, Backend.post("getContactInfo", "access_token", UserInfoManager.getAccesstoken()).get("code").getAsInt());

        // The intent was already consumed by awaitStarted, so it is built directly with
        // open(Intent).
        MainActivity home = (MainActivity) open(next);
        home.findViewById(R.id.item_05).performClick();
        Backend.settle();
        assertEquals("阿杰", ((TextView) home.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsServerMessage_emptyPhoneRefused() {
        String phone = Backend.phone();
        Backend.user(phone, "secret1", 0, 0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_to_login).performClick();

        // The phone field is left empty, and the phone check fails on screen at once, with no
        // request sent, so the dialog can be read without waiting.
        type(login, R.id.edt_pass, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        Dialog check = ShadowDialog.getLatestDialog();
        assertTrue(check.isShowing());
        assertEquals("手机号码不正确，请重新输入", ((TextView) check.findViewById(R.id.tv_dialog_msg)).getText().toString());

        type(login, R.id.edt_account, phone);
        type(login, R.id.edt_pass, "secret2");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password reaches the server. The toast shows the server's code and message
        // together, as in "403   账号或密码错误".
        Backend.await(() -> "403   账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login starts no screen and stores no session.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(UserInfoManager.isLogin());
    }

    @Test
    public void socialLogin_unknownSignsUpThenKnownLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // iv_qq starts social sign-in. The account it returns is not on the server yet, so the app
        // opens RegisterActivity with that account's extras.
        login.findViewById(R.id.iv_qq).performClick();
        // the stand-in's account is not on the server yet (404): sign-up with the account's extras
        Intent reg = awaitStarted(login);
        // type 1 with the account's name, uid and oauth token is what the sign-up screen receives;
        // the name is expected again on the profile step.
        assertEquals(RegisterActivity.class.getName(), reg.getComponent().getClassName());
        assertEquals(1, reg.getIntExtra("type", 0));
        assertEquals("小旺", reg.getStringExtra("loginName"));
        assertEquals("social-10001", reg.getStringExtra("type_uid"));
        assertEquals("social-token-social-10001", reg.getStringExtra("oauth_token"));

        String phone = Backend.phone();
        // After phone verification the profile step comes prefilled with the social name. The
        // password field is hidden, since this account signs in through the social token.
        RegisterProfileActivity profile = (RegisterProfileActivity) verifyPhone(open(reg), phone);
        assertEquals("小旺", ((EditText) profile.findViewById(R.id.edt_register_profile_name)).getText().toString());
        assertEquals(View.GONE, profile.findViewById(R.id.edt_register_profile_pass).getVisibility());
        // Only the age is typed; the gender is left as the screen sets it.
        type(profile, R.id.edt_register_profile_age, "26");
        profile.findViewById(R.id.btn_register_profile_done).performClick();
        assertEquals(MainActivity.class.getName(), awaitStarted(profile).getComponent().getClassName());
        // A positive uId shows that sign-up stored a session. It is kept to compare with the
        // second sign-in.
        int uid = prefs("loginfo").getInt("uId", 0);
        assertTrue(uid > 0);
        assertEquals(phone, prefs("loginfo").getString("mobile", null));

        // signed up: the same sign-in now logs straight in
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Building the login screen alone leaves no one logged in, so the next sign-in starts from
        // a logged-out state.
        assertFalse(UserInfoManager.isLogin());
        again.findViewById(R.id.iv_qq).performClick();
        assertEquals(MainActivity.class.getName(), awaitStarted(again).getComponent().getClassName());
        // The same uid proves the second sign-in reached the account created above instead of
        // signing up again.
        assertEquals(uid, prefs("loginfo").getInt("uId", 0));
        assertTrue(UserInfoManager.isLogin());
    }

    @Test
    public void registerWithPhoneAndSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // tv_to_register starts RegisterActivity in its sign-up mode, and verifyPhone drives it to
        // the profile step.
        login.findViewById(R.id.tv_to_register).performClick();
        String phone = Backend.phone();
        RegisterProfileActivity profile = (RegisterProfileActivity) verifyPhone(open(login), phone);
        type(profile, R.id.edt_register_profile_name, "新人");
        type(profile, R.id.edt_register_profile_age, "24");
        type(profile, R.id.edt_register_profile_pass, "pass1234");
        // The female button is expected to store gender 1.
        profile.findViewById(R.id.rb_register_profile_female).performClick();
        profile.findViewById(R.id.btn_register_profile_done).performClick();
        assertEquals(MainActivity.class.getName(), awaitStarted(profile).getComponent().getClassName());

        assertEquals("新人", prefs("loginfo").getString("username", null));
        assertEquals(1, prefs("loginfo").getInt("gender", -1));
        assertTrue(UserInfoManager.isLogin());
        // The default "" keeps equals safe while chatName is unset, and a null current user just
        // fails the check, so polling continues until chat sign-in finishes.
        Backend.await(() -> prefs("loginfo").getString("chatName", "").equals(EMChatManager.getInstance().getCurrentUser()));
        // the account exists with that password
        assertEquals(200, login5(phone, "pass1234").get("code").getAsInt());
    }

    @Test
    public void registeredPhoneAndWrongCodeRefused() {
        String taken = Backend.phone();
        Backend.user(taken, "secret1", 0, 0);
        Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.etLoginName, taken);
        reg.findViewById(R.id.btnGetCode).performClick();
        // A phone that is already registered is refused before any code is sent, so lastCode stays
        // null.
        Backend.await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(SMSSDK.lastCode(taken));

        String phone = Backend.phone();
        type(reg, R.id.etLoginName, phone);
        reg.findViewById(R.id.btnGetCode).performClick();
        Backend.await(() -> SMSSDK.lastCode(phone) != null);
        // Types a code that is sure to differ from the one sent: if the code sent is "0000",
        // "1111" is typed, and otherwise "0000".
        type(reg, R.id.etCode, SMSSDK.lastCode(phone).equals("0000") ? "1111" : "0000");
        reg.findViewById(R.id.btn_white_title_right).performClick();
        Backend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code keeps the user on the screen, with nothing started.
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void resetForgottenPasswordBySms_thenLogin() {
        String phone = Backend.phone();
        Backend.user(phone, "oldpass1", 1, 0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // tv_forgot_pass starts RegisterActivity in its password-reset mode.
        login.findViewById(R.id.tv_forgot_pass).performClick();
        Activity reg = open(login);
        toNewPasswordStep(reg, phone);
        // In the new-password step the phone and code fields are reused for the new password and
        // its confirmation, so both get the same text.
        type(reg, R.id.etLoginName, "newpass1");
        type(reg, R.id.etCode, "newpass1");
        reg.findViewById(R.id.btn_done).performClick();
        // The screen finishes only after the server accepts the change, and the toast is read
        // after that.
        Backend.await(reg::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

        assertEquals(MainActivity.class.getName(), loginOnScreen(phone, "newpass1").getComponent().getClassName());
        // The old password is refused with 403, so the reset replaced it instead of adding a
        // second one.
        assertEquals(403, login5(phone, "oldpass1").get("code").getAsInt());
    }

    @Test
    public void unregisteredPhoneGetsNoCode() {
        String phone = Backend.phone();
        // Extra type 5 opens the reset mode, the same mode the new-password tests use.
        Activity reg = Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("type", 5)).setup().get();
        type(reg, R.id.etLoginName, phone);
        reg.findViewById(R.id.btnGetCode).performClick();
        // An unknown phone gets this toast, and no code is sent for it.
        Backend.await(() -> "手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(SMSSDK.lastCode(phone));
    }

    @Test
    public void backFromTheNewPasswordStepLetsThePhoneBeTypedAgain() {
        String phone = Backend.phone();
        Backend.user(phone, "oldpass1", 1, 0);
        Activity reg = Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("type", 5)).setup().get();
        toNewPasswordStep(reg, phone);

        // Going back from the new-password step returns to the phone step instead of closing the
        // screen. The fields get their phone and number input types back, and the next button
        // shows again.
        reg.findViewById(R.id.btn_white_title_left).performClick();
        assertFalse(reg.isFinishing());
        assertEquals(InputType.TYPE_CLASS_PHONE, ((EditText) reg.findViewById(R.id.etLoginName)).getInputType());
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) reg.findViewById(R.id.etCode)).getInputType());
        assertEquals(View.VISIBLE, reg.findViewById(R.id.btn_white_title_right).getVisibility());
    }

    @Test
    public void claimAccount() {
        // The claim code is "CL" plus six digits from nanoTime: a nanoTime ending in 123456789
        // gives 456789, so the code is "CL456789".
        String claimCode = String.format("CL%06d", System.nanoTime() % 1000000);
        // The account is seeded on one phone with this claim code; the claim below binds it to a
        // second, new phone.
        JsonObject u = Backend.user(Backend.phone(), "secret1", 1, 0, "claim_code", claimCode);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_to_renling).performClick();
        Activity renling = open(login);
        String phone = Backend.phone();
        type(renling, R.id.edt_account, phone);
        // On this screen btn_login asks for the SMS code, which is why lastCode is awaited next.
        renling.findViewById(R.id.btn_login).performClick();
        Backend.await(() -> SMSSDK.lastCode(phone) != null);
        type(renling, R.id.edt_pass, SMSSDK.lastCode(phone));
        type(renling, R.id.edt_renling, claimCode);
        // btn_title_right submits the code and claim code. The stored session must belong to the
        // seeded uid, with the new phone.
        renling.findViewById(R.id.btn_title_right).performClick();
        assertEquals(MainActivity.class.getName(), awaitStarted(renling).getComponent().getClassName());
        assertEquals(u.get("uid").getAsInt(), prefs("loginfo").getInt("uId", 0));
        assertEquals(phone, prefs("loginfo").getString("mobile", null));
        assertTrue(UserInfoManager.isLogin());
        // the account now answers to the new phone
        assertEquals(200, login5(phone, "secret1").get("code").getAsInt());
    }

    @Test
    public void logoutFromSettings() {
        String phone = Backend.phone();
        Backend.user(phone, "secret1", 0, 0);
        // Backend.login stores a session without going through the screens, and its token is kept
        // to check on the server after logout.
        Login me = Backend.login(phone, "secret1");
        String token = me.getAccess_token().getSid();
        MainActivity main = Backend.mainScreen().get();
        SettingActivity settings = settings(main);
        // Waiting for chat sign-in first means the null current user checked after logout really
        // comes from the logout.
        Backend.await(() -> me.getChat_account().getChat_name().equals(EMChatManager.getInstance().getCurrentUser()));

        settings.findViewById(R.id.btnExit).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserInfoManager.isLogin());
        // Logout empties the whole loginfo file, not just the token.
        assertTrue(prefs("loginfo").getAll().isEmpty());
        assertNull(EMChatManager.getInstance().getCurrentUser());
        // The server is polled until the old token gives 401.
        Backend.await(() -> Backend.post("getContactInfo", "access_token", token).get("code").getAsInt() == 401);
    }

    @Test
    public void forcedLogoutWhenChatAccountUsedElsewhere() {
        String phone = Backend.phone();
        Backend.user(phone, "secret1", 0, 0);
        Login me = Backend.login(phone, "secret1");
        ActivityController<MainActivity> main = Backend.mainScreen();
        main.get().findViewById(R.id.item_05).performClick();
        Backend.await(() -> me.getChat_account().getChat_name().equals(EMChatManager.getInstance().getCurrentUser()));

        // This disconnect code makes the app start an activity from the application context with
        // the boolean extra conflict set, as the next lines check.
        EMChatManager.getInstance().disconnect(-1014);
        Intent conflict = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(conflict.getBooleanExtra("conflict", false));
        // The conflict intent is handed to the running main screen as a new intent, and that
        // screen shows the dialog. By then the session and chat user are already cleared.
        main.newIntent(conflict);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("该账号已在其他设备登录", ((TextView) dialog.findViewById(R.id.tv_dialog_msg)).getText().toString());
        assertFalse(UserInfoManager.isLogin());
        assertNull(EMChatManager.getInstance().getCurrentUser());
        // The right-hand button closes the dialog.
        dialog.findViewById(R.id.tv_dialog_buttom_right).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void changePassword() {
        String phone = Backend.phone();
        Backend.user(phone, "secret1", 0, 0);
        Backend.login(phone, "secret1");
        SettingActivity settings = settings(Backend.mainScreen().get());
        // Saving finishes the screen only after the server accepts the change. The old password
        // then gets 403, and the new one logs in through the screen.
        settings.findViewById(R.id.llChangePassword).performClick();
        Activity change = open(settings);
        type(change, R.id.etOld, "secret1");
        type(change, R.id.etNew, "secret2");
        type(change, R.id.etComfirm, "secret2");
        change.findViewById(R.id.btnSave).performClick();
        Backend.await(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        assertEquals(403, login5(phone, "secret1").get("code").getAsInt());
        assertEquals(MainActivity.class.getName(), loginOnScreen(phone, "secret2").getComponent().getClassName());
    }

    @Test
    public void mismatchRefusedOnScreen_wrongOldPasswordShowsServerMessage() {
        String phone = Backend.phone();
        Backend.user(phone, "secret1", 0, 0);
        Backend.login(phone, "secret1");
        // Built directly, since the Settings route is covered by changePassword.
        Activity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, R.id.etOld, "secret1");
        type(change, R.id.etNew, "secret2");
        type(change, R.id.etComfirm, "secret3");
        change.findViewById(R.id.btnSave).performClick();
        // A confirmation that does not match is refused on screen at once, with no request sent
        // and no waiting.
        assertEquals("新密码与确认密码不一致", ShadowToast.getTextOfLatestToast());

        // With the confirmation matching again but a wrong old password, the refusal comes from
        // the server, and the password on the server is unchanged.
        type(change, R.id.etOld, "wrong12");
        type(change, R.id.etComfirm, "secret2");
        change.findViewById(R.id.btnSave).performClick();
        Backend.await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        assertEquals(200, login5(phone, "secret1").get("code").getAsInt());
    }

    @Test
    public void changeBoundPhoneWithSmsCode() {
        String phone = Backend.phone();
        Backend.user(phone, "secret1", 0, 0);
        Backend.login(phone, "secret1");
        SettingActivity settings = settings(Backend.mainScreen().get());
        settings.findViewById(R.id.llChangeMobile).performClick();
        // llChangeMobile starts the verify screen with type 2, prefilled with the current phone.
        Intent it = shadowOf(settings).getNextStartedActivity();
        assertEquals(2, it.getIntExtra("type", 0));
        Activity verify = open(it);
        assertEquals(phone, ((EditText) verify.findViewById(R.id.etLoginName)).getText().toString());
        String newPhone = Backend.phone();
        type(verify, R.id.etLoginName, newPhone);
        verify.findViewById(R.id.btnGetCode).performClick();
        Backend.await(() -> SMSSDK.lastCode(newPhone) != null);
        type(verify, R.id.etCode, SMSSDK.lastCode(newPhone));
        verify.findViewById(R.id.btn_title_right).performClick();
        Backend.await(verify::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(newPhone, prefs("loginfo").getString("mobile", null));

        // After the change the old phone is unknown (404), and the new phone logs in with the same
        // password.
        assertEquals(404, login5(phone, "secret1").get("code").getAsInt());
        assertEquals(200, login5(newPhone, "secret1").get("code").getAsInt());
    }

    @Test
    public void soundOnOff() {
        String phone = Backend.phone();
        Backend.user(phone, "secret1", 0, 0);
        Backend.login(phone, "secret1");
        SettingActivity settings = settings(Backend.mainScreen().get());
        CheckBox voice = (CheckBox) settings.findViewById(R.id.rb_voice);
        // A new user starts with sound on. Each tap is checked on the server, in the stored prefs,
        // and in the chat notification option.
        assertTrue(voice.isChecked());
        voice.performClick();
        Backend.await(() -> soundOnServer(phone) == 0);
        assertEquals(0, prefs("loginfo").getInt("is_app_sound", -1));
        assertFalse(EMChatManager.getInstance().getChatOptions().getNotifyBySoundAndVibrate());

        voice.performClick();
        Backend.await(() -> soundOnServer(phone) == 1);
        // The cached user info is expected to follow the server back to 1.
        assertEquals(1, UserInfoManager.getUserInfo(settings).getIs_app_sound());
    }

    @Test
    public void updateOfferedShowsDialog_onStartAndFromSettings() {
        // The seeded offer points at a file on the local server. The finally block reseeds update
        // even when an assertion fails, because noUpdateShowsNothing uses the same server and
        // expects no dialog.
        Backend.post("seed/update", "name", "9.9.9", "descript", "修复了一些问题", "url", "http://127.0.0.1:" + Backend.PORT + "/files/app.apk");
        try {
            MainActivity main = Backend.mainScreen().get();
            // The offer is found during the main screen's start, with no tap needed.
            Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog update = ShadowDialog.getLatestDialog();
            assertEquals("修复了一些问题", ((TextView) update.findViewById(R.id.tv_dialog_msg)).getText().toString());
            // The left button opens the download URL through an ACTION_VIEW intent.
            update.findViewById(R.id.tv_dialog_buttom_left).performClick();
            Intent browser = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("http://127.0.0.1:" + Backend.PORT + "/files/app.apk", browser.getDataString());
            update.dismiss();

            SettingActivity settings = settings(main);
            settings.findViewById(R.id.llcheckupdate).performClick();
            // Checking from Settings must show a new dialog, not the one dismissed above.
            Backend.await(() -> ShadowDialog.getLatestDialog() != update && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Backend.post("seed/update", "url", "");
        }
    }

    @Test
    public void noUpdateShowsNothing() {
        MainActivity main = Backend.mainScreen().get();
        SettingActivity settings = settings(main);
        settings.findViewById(R.id.llcheckupdate).performClick();
        // settle gives a late answer time to arrive. A null latest dialog means none appeared
        // during the start or after the check.
        Backend.settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void clearCacheAndAboutUs() {
        SettingActivity settings = settings(Backend.mainScreen().get());
        // The toast confirms cleanup. About is expected to open with tvQQ filled in.
        settings.findViewById(R.id.llClear).performClick();
        Backend.await(() -> "清理完毕".equals(ShadowToast.getTextOfLatestToast()));
        settings.findViewById(R.id.llAbout).performClick();
        Activity about = open(settings);
        assertTrue(about instanceof AboutUsActivity);
        assertTrue(((TextView) about.findViewById(R.id.tvQQ)).getText().length() > 0);
    }

    @Test
    public void sendFeedback() {
        String phone = Backend.phone();
        JsonObject u = Backend.user(phone, "secret1", 1, 0);
        Backend.login(phone, "secret1");
        SettingActivity settings = settings(Backend.mainScreen().get());
        settings.findViewById(R.id.llFeedBack).performClick();
        FeedbackActivity feedback = (FeedbackActivity) open(settings);
        type(feedback, R.id.et_feedback_content, "希望多一些同城活动");
        // The counter shows typed length over a limit of 200. The text has 9 characters, so it
        // reads 9/200.
        assertEquals("9/200", ((TextView) feedback.findViewById(R.id.tv_feedback_num)).getText().toString());
        feedback.findViewById(R.id.btn_title_right).performClick();
        Backend.await(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // seed/feedback returns the feedback the server keeps for that uid, here the one message
        // just sent.
        assertEquals("[\"希望多一些同城活动\"]", Backend.post("seed/feedback", "uid", u.get("uid").getAsInt()).get("data").toString());
    }

    @Test
    public void emptyFeedbackRefused() {
        String phone = Backend.phone();
        JsonObject u = Backend.user(phone, "secret1", 1, 0);
        Backend.login(phone, "secret1");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Content of only spaces is refused on screen. Settling afterwards shows that no late
        // request finished the screen or stored anything.
        type(feedback, R.id.et_feedback_content, "   ");
        feedback.findViewById(R.id.btn_title_right).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        Backend.settle();
        assertFalse(feedback.isFinishing());
        assertEquals("[]", Backend.post("seed/feedback", "uid", u.get("uid").getAsInt()).get("data").toString());
    }

    // ---------------------------------------------------------------- helpers

    /** Me tab → Settings row → the settings screen. */
    private static SettingActivity settings(MainActivity main) {
        // item_05 is the Me tab, whose layout_user_item_shezhi row starts SettingActivity.
        main.findViewById(R.id.item_05).performClick();
        main.findViewById(R.id.layout_user_item_shezhi).performClick();
        return (SettingActivity) open(main);
    }

    /** The notification sound setting the server keeps (as login5 reports it). */
    private static int soundOnServer(String phone) {
        // Logs in again with the fixed password "secret1", so it works only for users seeded with
        // that password. It reads data.userdata.is_app_sound from the answer.
        return login5(phone, "secret1").getAsJsonObject("data").getAsJsonObject("userdata").get("is_app_sound").getAsInt();
    }

    /** On the forgotten-password screen: the phone, its SMS code, then on to the new-password step. */
    private static void toNewPasswordStep(Activity reg, String phone) {
        // Same steps as verifyPhone, except that this step stays on the same screen, so it ends
        // when btn_done becomes visible instead of when a new screen starts.
        type(reg, R.id.etLoginName, phone);
        reg.findViewById(R.id.btnGetCode).performClick();
        Backend.await(() -> SMSSDK.lastCode(phone) != null);
        type(reg, R.id.etCode, SMSSDK.lastCode(phone));
        reg.findViewById(R.id.btn_white_title_right).performClick();
        Backend.await(() -> reg.findViewById(R.id.btn_done).getVisibility() == View.VISIBLE);
    }

    /**
     * setText goes straight to the EditText, so no key events are sent; the view must be an
     * EditText or the cast throws.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits for the app's answer to start the next screen from a. */
    private static Intent awaitStarted(Activity a) {
        // A lambda cannot assign a local variable, so the one-slot array carries the intent out.
        // getNextStartedActivity removes the intent from the queue, so this array holds the only
        // copy.
        final Intent[] next = new Intent[1];
        Backend.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Builds the activity that a started, as its intent asks. */
    private static Activity open(Activity a) {
        // This removes the started intent from the queue, so a second open on the same activity
        // sees the next one instead. The assertion message names the screen that started nothing.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started from " + a.getClass().getSimpleName(), next);
        return open(next);
    }

    private static Activity open(Intent next) {
        try {
            // buildActivity gets the started intent, so the new screen sees its extras. setup()
            // runs it through create, start, resume and making it visible.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** On RegisterActivity: types the phone, asks for the code, types it and goes on; returns the next screen. */
    private static Activity verifyPhone(Activity reg, String phone) {
        // Waits for the code to arrive for this phone, then for the screen that the code unlocks,
        // and returns that screen built.
        type(reg, R.id.etLoginName, phone);
        reg.findViewById(R.id.btnGetCode).performClick();
        Backend.await(() -> SMSSDK.lastCode(phone) != null);
        type(reg, R.id.etCode, SMSSDK.lastCode(phone));
        reg.findViewById(R.id.btn_white_title_right).performClick();
        return open(awaitStarted(reg));
    }

    /** Logs in on the login screen (phone form) and returns what it starts. */
    private static Intent loginOnScreen(String phone, String password) {
        // The same phone-form steps as loginWithPhone_fromMeTab, on a fresh login screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_to_login).performClick();
        type(login, R.id.edt_account, phone);
        type(login, R.id.edt_pass, password);
        login.findViewById(R.id.btn_login).performClick();
        return awaitStarted(login);
    }

    private static JsonObject login5(String phone, String password) {
        // The same fields that Backend.login posts: the password goes in oauth_token and the phone
        // in type_uid, with type 4. The answer carries code 200, 403 or 404 as the tests check.
        return Backend.post("login5", "oauth_token", password, "time", "0", "type", "4", "type_uid", phone, "sign", "", "lng", 0, "lat", 0);
    }

    private static SharedPreferences prefs(String name) {
        // Reads through the application context, so these are the same files the app writes.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}

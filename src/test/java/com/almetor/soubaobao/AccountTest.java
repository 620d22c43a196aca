/*
 * Runs the account screens under Robolectric against the fresh server that AppTestCase starts for
 * each test. Each test clicks views, types into fields and waits for toasts, then checks three
 * things: what was stored in MMKV, what the Authority accessors return, and which activity was
 * started next. The server is also asked directly. server.lastCode gives the code it texted to a
 * phone, and loginStatus posts to api/login outside the app, so a test can prove a password works
 * or fails whatever the UI showed. Each call to open or next takes one intent off the
 * application's queue of started activities, so screens must be opened in the order they were
 * launched.
 */
package com.almetor.soubaobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.almetor.soubaobao.BasicInformation.Authority;
import com.almetor.soubaobao.activity.mine.AccountSecurityActivity;
import com.almetor.soubaobao.activity.mine.CancellationActivity;
import com.almetor.soubaobao.activity.mine.ChangePasswordActivity;
import com.almetor.soubaobao.activity.mine.PrivacyPolicyActivity;
import com.almetor.soubaobao.activity.mine.SettingActivity;
import com.almetor.soubaobao.activity.mine.UserAgreementActivity;
import com.almetor.soubaobao.view.CountdownView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mmkv.MMKV;
import com.toptechs.libaction.action.SingleCall;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Jobs: register, password and SMS-code login, the login gate, password change, settings and logout, deletion. */
public class AccountTest extends AppTestCase {

    @Before
    public void forgetWaitingAction() {
        // The SingleCall singleton lives longer than one test. Giving it a do-nothing action here
        // keeps an action queued by an earlier test from being the one that runs after this test
        // logs in.
        SingleCall.getInstance().addAction(() -> { });
    }

    @Test
    public void registeringWithTheTextedCodeMakesAnAccountThatLogsIn() throws Exception {
        agree();
        PasswordLoginActivity login = start(PasswordLoginActivity.class);
        login.findViewById(R.id.registered).performClick();
        RegisteredActivity register = open(RegisteredActivity.class);
        type(register, R.id.phone, "13700000000");
        register.findViewById(R.id.get_verification).performClick();
        // The code request answers asynchronously. Waiting for this toast makes sure the server
        // has made the code before lastCode reads it.
        waitUntil(() -> "验证码已发送".equals(toast()));
        type(register, R.id.verification, server.lastCode("13700000000"));
        type(register, R.id.password, "abc123");
        register.findViewById(R.id.registered).performClick();
        // A successful registration closes the screen. The toast and the stored loginPhone are
        // checked only once that has happened.
        waitUntil(register::isFinishing);
        assertEquals("注册成功", toast());
        assertEquals("13700000000", MMKV.defaultMMKV().decodeString("loginPhone"));
        // A 200 from a separate login call proves the server kept the password "abc123" for the
        // new number.
        assertEquals(200, loginStatus("13700000000", "abc123"));
    }

    @Test
    public void aCodeGoesOnlyToAnElevenDigitPhoneAndOnlyTheTextedCodeRegisters() throws Exception {
        agree();
        RegisteredActivity register = start(RegisteredActivity.class);
        CountdownView send = register.findViewById(R.id.get_verification);
        send.performClick();
        // With the phone field empty, the hint is shown as an error toast and the send button
        // stays enabled, so no countdown has started.
        assertEquals(register.getString(R.string.common_phone_input_hint), toast());
        assertTrue(send.isEnabled());
        // Ten digits is one short of the eleven the screen requires, so this number is refused as
        // malformed.
        type(register, R.id.phone, "1370000000");
        send.performClick();
        assertEquals(register.getString(R.string.common_phone_input_error), toast());
        assertTrue(send.isEnabled());
        settle();
        // settle gives any request time to run. A null code for the ten-digit number shows that
        // nothing was sent to it.
        assertNull(server.lastCode("1370000000"));

        type(register, R.id.phone, "13800000000");
        send.performClick();
        // 13800000000 is the seeded account, so the server refuses to text it and the button is
        // not disabled.
        waitUntil(() -> "该手机号已注册".equals(toast()));
        assertTrue(send.isEnabled());

        type(register, R.id.phone, "13700000000");
        send.performClick();
        waitUntil(() -> "验证码已发送".equals(toast()));
        // Once a code has gone out, the button is disabled while its countdown runs.
        assertFalse(send.isEnabled());
        type(register, R.id.verification, "00000");
        type(register, R.id.password, "abc123");
        register.findViewById(R.id.registered).performClick();
        waitUntil(() -> "验证码错误".equals(toast()));
        assertFalse(register.isFinishing());
        // The wrong code "00000" must not create the account, so logging in with its password
        // still gets 400.
        assertEquals(400, loginStatus("13700000000", "abc123"));
    }

    @Test
    public void passwordLoginFromTheMineTabStoresTheSessionAndShowsTheUsersData() throws Exception {
        agree();
        MainActivity main = start(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bnve)).setSelectedItemId(R.id.mine);
        PasswordLoginActivity login = open(PasswordLoginActivity.class);
        login.findViewById(R.id.quick_login).performClick();
        // One tap on the toggle switches the screen's mode. Its label then reads 快速登录, the mode in
        // which the rest of this test logs in with a password.
        assertEquals("快速登录", text(login, R.id.quick_login));

        login.findViewById(R.id.login).performClick();
        assertEquals("请同意用户协议", toast());
        // Logging in before agreeing is refused, and the agreement line is given an animation to
        // draw attention to it.
        assertNotNull(login.findViewById(R.id.tv_agreement).getAnimation());
        // A null link taps the span that starts at offset 0, which is the agreement check box.
        tapLink(login, null);
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入账号或者密码", toast());

        type(login, R.id.phone, "13800000000");
        type(login, R.id.password, "654321");
        login.findViewById(R.id.login).performClick();
        waitUntil(() -> "账号或密码错误".equals(toast()));
        // A wrong password must leave no token behind.
        assertNull(Authority.token());

        type(login, R.id.password, "123456");
        login.findViewById(R.id.login).performClick();
        // A successful login closes the screen. The keys checked below are all written by then.
        waitUntil(login::isFinishing);
        MMKV kv = MMKV.defaultMMKV();
        assertNotNull(Authority.token());
        assertEquals("13800000000", kv.decodeString("phone"));
        assertEquals("13800000000", kv.decodeString("loginPhone"));
        assertEquals("1", kv.decodeString("uid"));
        assertEquals("小宝", kv.decodeString("nickname"));
        // The waiting action asks MineApi, which the server answers only with the token sent.
        waitUntil(() -> "小宝".equals(text(main, R.id.nickname)));
    }

    @Test
    public void codeLoginFromTheCentreButtonRefusesAWrongCodeThenOpensThirdParties() {
        agree();
        MainActivity main = start(MainActivity.class);
        // The centre button also sends a logged-out user to the login screen, but here it opens in
        // code mode, with the toggle offering 密码登录.
        main.findViewById(R.id.ma_iv_index).performClick();
        PasswordLoginActivity login = open(PasswordLoginActivity.class);
        assertEquals("密码登录", text(login, R.id.quick_login));
        tapLink(login, null);
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入手机号", toast());

        type(login, R.id.verification_phone, "13900000000");
        login.findViewById(R.id.get_verification).performClick();
        waitUntil(() -> "验证码已发送".equals(toast()));
        type(login, R.id.verification, "00000");
        login.findViewById(R.id.login).performClick();
        waitUntil(() -> "验证码错误".equals(toast()));
        // A refused code leaves no token behind.
        assertNull(Authority.token());

        type(login, R.id.verification, server.lastCode("13900000000"));
        login.findViewById(R.id.login).performClick();
        waitUntil(login::isFinishing);
        assertEquals("小贝", MMKV.defaultMMKV().decodeString("nickname"));
        // Lambdas cannot assign a local variable, so a one-element array carries the intent out of
        // the waitUntil condition.
        Intent[] started = new Intent[1];
        // The third-party screen is launched only after the asynchronous login answers, so this
        // polls the queue until an intent appears.
        waitUntil(() -> (started[0] = next()) != null);
        assertEquals(ThirdPartyActivity.class.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void theOlderScreenLogsInWithTheTextedCode() {
        agree();
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.login).performClick();
        // This older screen checks the phone before the agreement: the first tap complains about
        // the phone, and only the second, with a phone typed, asks for agreement.
        assertEquals("请输入手机号", toast());
        type(login, R.id.phone, "13900000000");
        login.findViewById(R.id.login).performClick();
        assertEquals("请同意用户协议", toast());

        tapLink(login, null);
        login.findViewById(R.id.get_verification).performClick();
        waitUntil(() -> "验证码已发送".equals(toast()));
        type(login, R.id.verification, server.lastCode("13900000000"));
        login.findViewById(R.id.login).performClick();
        waitUntil(login::isFinishing);
        assertNotNull(Authority.token());
        // The 139 account is the one seeded with uid "2", unlike the 138 account's "1".
        assertEquals("2", Authority.uid());
    }

    @Test
    public void theAgreementLinksShowTheServersTextsAsHtml() {
        agree();
        PasswordLoginActivity login = start(PasswordLoginActivity.class);
        // Picks the span whose text is exactly 《用户协议》 rather than the check box.
        tapLink(login, "《用户协议》");
        UserAgreementActivity agreement = open(UserAgreementActivity.class);
        waitUntil(() -> text(agreement, R.id.content).startsWith("搜宝宝用户协议"));
        // No "<p>" in the displayed text shows that the server's HTML was rendered rather than
        // shown as raw markup.
        assertFalse(text(agreement, R.id.content).contains("<p>"));
        tapLink(login, "《隐私协议》");
        PrivacyPolicyActivity privacy = open(PrivacyPolicyActivity.class);
        waitUntil(() -> text(privacy, R.id.content).startsWith("搜宝宝隐私政策"));
    }

    @Test
    public void aNewPasswordNeedsTheCodeAndTwoEqualEntriesAndReplacesTheOldOne() throws Exception {
        agree();
        ChangePasswordActivity change = start(ChangePasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class).putExtra("phone", "13800000000"));
        // The phone arrives as an extra and is shown masked: for 13800000000 the middle four
        // digits become ****, giving 138****0000.
        assertEquals("当前手机号: 138****0000", text(change, R.id.current_mobile));
        type(change, R.id.new_password, "qwerty1");
        type(change, R.id.confirm_new_password, "qwerty2");
        change.findViewById(R.id.save).performClick();
        // The mismatch is reported even though no code has been typed yet.
        assertEquals("两次密码不一致", toast());

        change.findViewById(R.id.get_verification).performClick();
        waitUntil(() -> "验证码已发送".equals(toast()));
        type(change, R.id.verification, server.lastCode("13800000000"));
        type(change, R.id.confirm_new_password, "qwerty1");
        change.findViewById(R.id.save).performClick();
        waitUntil(change::isFinishing);
        assertEquals("密码修改成功", toast());
        // The old password now gets 400 and the new one gets 200, so the change replaced the
        // password rather than adding a second one.
        assertEquals(400, loginStatus("13800000000", "123456"));
        assertEquals(200, loginStatus("13800000000", "qwerty1"));
    }

    @Test
    public void settingsShowTheVersionAndLoggingOutClearsTheLoginAndReturnsToTheTabs() throws Exception {
        // Logs in through the helper, bypassing the screens, so the settings screen opens as a
        // logged-in user.
        login("13800000000", "123456");
        SettingActivity setting = start(SettingActivity.class);
        assertEquals("V 1.1.5", text(setting, R.id.current_version));
        setting.findViewById(R.id.logged_out).performClick();
        // Logging out asks for confirmation. This taps confirm in the most recently shown dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_confirm).performClick();
        assertNull(Authority.token());
        assertNull(Authority.phone());
        assertNull(Authority.uid());
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The tabs are reopened with fragmentClass 0, which is checked against a default of -1 so
        // that a missing extra would fail.
        assertEquals(0, main.getIntExtra("fragmentClass", -1));
        assertTrue(setting.isFinishing());
    }

    @Test
    public void deletingTheAccountWithTheTextedCodeEndsItsLoginForGood() throws Exception {
        login("13900000000", "654321");
        // The phone extra is carried down to the deletion screen, which shows it as the mobile
        // number.
        SettingActivity setting = start(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("phone", "13900000000"));
        setting.findViewById(R.id.account_security).performClick();
        AccountSecurityActivity security = open(AccountSecurityActivity.class);
        security.findViewById(R.id.cancellation).performClick();
        CancellationActivity cancellation = open(CancellationActivity.class);
        assertEquals("13900000000", text(cancellation, R.id.mobile));
        cancellation.findViewById(R.id.send).performClick();
        waitUntil(() -> "验证码已发送".equals(toast()));
        type(cancellation, R.id.verification, server.lastCode("13900000000"));
        cancellation.findViewById(R.id.determine).performClick();
        // Deletion asks for confirmation in a dialog before the request is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_confirm).performClick();
        waitUntil(() -> "账号已注销".equals(toast()));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // The deleted account's password no longer works.
        assertEquals(400, loginStatus("13900000000", "654321"));

        // The tabs' next request finds the session gone: the stored token goes, so the gate asks again.
        start(MainActivity.class);
        waitUntil(() -> Authority.token() == null);
    }

    /**
     * Takes the next started intent, checks that it targets the expected class, and starts the
     * activity with that same intent so its extras arrive.
     */
    private <T extends Activity> T open(Class<T> type) {
        Intent intent = next();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    private static Intent next() {
        // Robolectric returns null when no activity start is queued, and each call removes the
        // intent it returns.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        // Reads what a TextView shows, as a String.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the agreement line's link with that text, or (null) its check box. */
    private void tapLink(Activity activity, String link) {
        TextView agreement = activity.findViewById(R.id.tv_agreement);
        Spanned text = (Spanned) agreement.getText();
        // Walks every clickable span of the agreement line until one matches.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            int start = text.getSpanStart(span);
            // A null link means the span starting at offset 0. Otherwise the span's covered text
            // must equal the link exactly.
            if (link == null ? start == 0 : text.subSequence(start, text.getSpanEnd(span)).toString().equals(link)) {
                span.onClick(agreement);
                // settle lets the click's effects run, such as launching an agreement screen,
                // before the caller goes on.
                settle();
                return;
            }
        }
        // Reaching this line means no span matched, so the test fails and names the link it looked
        // for.
        throw new AssertionError("no link " + link);
    }

    private int loginStatus(String phone, String password) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("account", phone);
        body.addProperty("password", password);
        // Builds the same login request as AppTestCase.login, but returns only the status.
        Request request = new Request.Builder().url(server.baseUrl() + "api/login")
                .post(RequestBody.create(MediaType.get("application/json"), body.toString())).build();
        // A new OkHttpClient does not carry the headers set on the app's EasyConfig, so the check
        // is independent of the app's session.
        String answer = new OkHttpClient().newCall(request).execute().body().string();
        // The status field, for example 200 for a good password and 400 for a refused one.
        return JsonParser.parseString(answer).getAsJsonObject().get("status").getAsInt();
    }
}

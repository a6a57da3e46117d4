package org.gallarix.yzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import java.time.Duration;

import org.gallarix.yzt.activity.WebActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        Idle.startServer();
    }

    @Test
    public void registerWithTheSentCodeThenLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switches the screen to register mode before the code is requested, so the register code
        // is the one sent.
        login.findViewById(R.id.user_regist).performClick();
        String code = sendCode(login, "13900000001");
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        Button getyzm = login.findViewById(R.id.getyzm);
        // While the countdown runs, the code button stays disabled. Advancing the main looper's
        // clock by 60 seconds must enable it again.
        assertFalse(getyzm.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(getyzm.isEnabled());
        type(login, R.id.write_yzm, code);
        type(login, R.id.user_pwd, "pw1");
        type(login, R.id.user_pwd_new, "pw1");
        login.findViewById(R.id.login_user).performClick();
        Idle.until(login::isFinishing);
        assertEquals("pw1", PortalServer.USERS.get("13900000001"));
        assertEquals("13900000001", login.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("Username", ""));

        // Proves the new account works by logging in from a fresh screen.
        logIn("13900000001", "pw1");
    }

    @Test
    public void wrongPasswordToastsTheServersMessage() throws Exception {
        PortalServer.USERS.put("13900000002", "right");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.getPhone, "13900000002");
        type(login, R.id.user_pwd, "wrong");
        login.findViewById(R.id.login_user).performClick();
        Idle.until(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Feeds a non-JSON body to the reply handler directly. The activity must stay open, and
        // any exception thrown here would fail the test.
        login.handleLoginJSON("<h1>502 Bad Gateway</h1>");
        assertFalse(login.isFinishing());
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() throws Exception {
        PortalServer.USERS.put("13900000003", "old");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // foget_pwd switches to change-password mode, so sendCode asks for a change code for an
        // already registered phone.
        login.findViewById(R.id.foget_pwd).performClick();
        type(login, R.id.write_yzm, sendCode(login, "13900000003"));
        type(login, R.id.user_pwd, "new");
        type(login, R.id.user_pwd_new, "new");
        login.findViewById(R.id.login_user).performClick();
        Idle.until(login::isFinishing);
        assertEquals("new", PortalServer.USERS.get("13900000003"));
        logIn("13900000003", "new");
    }

    @Test
    public void formChecksAndServerRefusalsAreToasted() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.user_regist).performClick();
        type(login, R.id.getPhone, "13900000004");
        type(login, R.id.user_pwd, "a");
        type(login, R.id.user_pwd_new, "b");
        login.findViewById(R.id.login_user).performClick();
        // The toast is checked without waiting, so the mismatched passwords must be caught locally
        // before any request is made.
        assertEquals("两次输入密码不同", ShadowToast.getTextOfLatestToast());
        type(login, R.id.user_pwd_new, "a");
        // "000000x" can never equal a six-digit code, and no code was requested for this phone
        // anyway, so the server refuses it.
        type(login, R.id.write_yzm, "000000x");
        login.findViewById(R.id.login_user).performClick();
        Idle.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.foget_pwd).performClick();
        type(login, R.id.getPhone, "13900000004");
        login.findViewById(R.id.getyzm).performClick();
        // The phone was never registered, so the change-code request is refused and no code is
        // stored.
        Idle.until(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        login.findViewById(R.id.login_user).performClick();
        // Both the code and the password fields are empty here; the empty code is reported first.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.write_yzm, "123456");
        type(login, R.id.user_pwd, "a");
        type(login, R.id.user_pwd_new, "b");
        login.findViewById(R.id.login_user).performClick();
        // Change-password mode uses its own wording for mismatched passwords, unlike register
        // mode.
        assertEquals("两次密码不同", ShadowToast.getTextOfLatestToast());
        type(login, R.id.user_pwd_new, "a");
        login.findViewById(R.id.login_user).performClick();
        // Code 123456 was never sent for this phone, so even with matching passwords the server
        // refuses it.
        Idle.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void privacyLinkOpensThePrivacyPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_tcp).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://portal.example:8083/page/userxieyi/AndroidPrivacy.html#/", intent.getStringExtra("path"));
    }

    /** asks for a code with 获取验证码 and reads it where the SMS stand-in logged it */
    private static String sendCode(LoginActivity login, String phone) throws Exception {
        type(login, R.id.getPhone, phone);
        // Counts the SMS log before clicking, so the wait below sees a new entry instead of one
        // left by an earlier test.
        int sent = PortalServer.SMS.size();
        login.findViewById(R.id.getyzm).performClick();
        // Waits for both the SMS entry and the toast. The entry shows the code was made, and the
        // toast shows the activity handled the reply.
        Idle.until(() -> PortalServer.SMS.size() > sent && ShadowToast.getTextOfLatestToast() != null);
        String sms = PortalServer.SMS.get(PortalServer.SMS.size() - 1);
        assertEquals(phone, sms.split(" ")[0]);
        // Each entry has the form "phone code", so field 0 must be the phone just typed and field
        // 1 is returned as the code.
        return sms.split(" ")[1];
    }

    /** logs in from a new login screen, with no user saved before */
    private static void logIn(String phone, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Clears the saved user, so the "Username" check below can only pass if this login wrote
        // it.
        login.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().clear().apply();
        type(login, R.id.getPhone, phone);
        type(login, R.id.user_pwd, password);
        login.findViewById(R.id.login_user).performClick();
        Idle.until(login::isFinishing);
        assertEquals(phone, login.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("Username", ""));
    }

    /**
     * Sets the text of an EditText found by id and fails with ClassCastException if the view is
     * any other type.
     */
    private static void type(LoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }
}

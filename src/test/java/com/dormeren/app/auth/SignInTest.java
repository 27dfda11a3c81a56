/*
 * Drives the login, register, forgot-password and profile screens through their views against a
 * freshly reset StubServer. Each test builds the activity, types into fields, clicks, then waits
 * with TestApp.await for the server's answer before checking the next started activity, toasts,
 * field errors and ApiClient's session state.
 */
package com.dormeren.app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dormeren.app.R;
import com.dormeren.app.TestApp;
import com.dormeren.app.data.api.ApiClient;
import com.dormeren.app.ui.auth.ForgotPasswordActivity;
import com.dormeren.app.ui.auth.LoginActivity;
import com.dormeren.app.ui.auth.RegisterActivity;
import com.dormeren.app.ui.main.MainActivity;
import com.dormeren.app.ui.profile.ProfileFragment;
import com.dormeren.stub.StubServer;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Log in, enter as guest, register and log out, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private StubServer server;

    @Before
    public void setUp() {
        // Resetting here gives every test the seed users and a logged-out ApiClient.
        server = TestApp.server();
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void assertOpensMain(Intent next) {
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The flags are compared for exact equality, so any extra or missing flag on the
        // main-screen intent fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    @Test
    public void loginStoresSessionAndOpensMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, "admin");
        type(login, R.id.et_password, "admin123");
        login.findViewById(R.id.btn_login).performClick();

        // Finishing is the sign that the login answer has been handled. Everything after it checks
        // state that is already settled.
        TestApp.await(login::isFinishing);
        assertOpensMain(shadowOf(login).getNextStartedActivity());
        // 登录成功也结束加载状态
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        assertTrue(ApiClient.getInstance().isLoggedIn());
        // The id comes from the server's own table, so the check holds whatever id the seed
        // assigns to admin.
        assertEquals((int) server.userIdOf("admin"), ApiClient.getInstance().getCurrentUserId());
        assertTrue(ApiClient.getInstance().isCurrentUserAdmin());
    }

    @Test
    public void emptyUsernameAndWrongPasswordAreRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.btn_login);

        // 空用户名：界面拦下，不发请求
        type(login, R.id.et_password, "admin123");
        // No wait follows this click: the empty-username error must appear at once, which shows
        // the screen rejects it before any request.
        button.performClick();
        assertEquals("请输入用户名", ((TextInputLayout) login.findViewById(R.id.til_username)).getError().toString());
        assertTrue(button.isEnabled());

        // 密码错误：显示服务器的消息，什么都不保存，按钮恢复可用
        type(login, R.id.et_username, "admin");
        type(login, R.id.et_password, "wrong");
        button.performClick();
        // The toast only appears after the server answers, so the test waits for it before
        // checking anything else.
        TestApp.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // The username error from the first click has to be gone, so a resubmit clears old field
        // errors.
        assertNull(((TextInputLayout) login.findViewById(R.id.til_username)).getError());
        assertTrue(button.isEnabled());
        assertFalse(ApiClient.getInstance().isLoggedIn());
        // 0 is what ApiClient reports when no one is logged in, as the logout test also expects.
        assertEquals(0, ApiClient.getInstance().getCurrentUserId());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void guestEntryAndLinks() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each getNextStartedActivity call consumes one intent, so the register, forgot-password
        // and guest intents are checked in the order they were clicked.
        login.findViewById(R.id.tv_register).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.tv_forgot_password).performClick();
        assertEquals(ForgotPasswordActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        login.findViewById(R.id.btn_guest_login).performClick();
        assertOpensMain(shadowOf(login).getNextStartedActivity());
        assertTrue(login.isFinishing());
        // Guest entry opens the main screen without creating a session.
        assertFalse(ApiClient.getInstance().isLoggedIn());
    }

    @Test
    public void registerNewUserLogsInAndOpensMain() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_reg_username, "alice");
        type(register, R.id.et_reg_email, "alice@example.com");
        type(register, R.id.et_reg_password, "secret1");
        type(register, R.id.et_reg_confirm_password, "secret2");
        register.findViewById(R.id.btn_step1_next).performClick();
        // The mismatched confirmation keeps the form on step 1. It is then corrected, and the same
        // button moves on to step 2.
        assertEquals(View.VISIBLE, register.findViewById(R.id.layout_step1).getVisibility());

        type(register, R.id.et_reg_confirm_password, "secret1");
        register.findViewById(R.id.btn_step1_next).performClick();
        assertEquals(View.VISIBLE, register.findViewById(R.id.layout_step2).getVisibility());
        register.findViewById(R.id.btn_register).performClick();

        TestApp.await(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Registering also logs in, so the new user's id from the server becomes the current user.
        assertOpensMain(shadowOf(register).getNextStartedActivity());
        assertEquals((int) server.userIdOf("alice"), ApiClient.getInstance().getCurrentUserId());
    }

    @Test
    public void resetPasswordChecksConfirmationThenFinishes() {
        ForgotPasswordActivity reset = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(reset, R.id.et_email, "admin@dormeren.test");
        reset.findViewById(R.id.btn_send_code).performClick();
        // The send-code toast is checked right after idling, with no server wait.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());

        type(reset, R.id.et_verify_code, "123456");
        type(reset, R.id.et_new_password, "newpass1");
        type(reset, R.id.et_confirm_password, "newpass2");
        reset.findViewById(R.id.btn_reset_password).performClick();
        assertEquals("两次输入的密码不一致",
                ((TextInputLayout) reset.findViewById(R.id.til_confirm_password)).getError().toString());

        // 重置由 AuthViewModel 模拟（1.5 秒后完成）
        type(reset, R.id.et_confirm_password, "newpass1");
        reset.findViewById(R.id.btn_reset_password).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());
    }

    @Test
    public void logoutFromProfileShowsGuestCard() {
        // Logging in before MainActivity is built lets the profile tab load admin's data from the
        // start.
        TestApp.login("admin", "admin123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(R.id.navigation_profile);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof ProfileFragment);
        TextView name = main.findViewById(R.id.tv_username);
        // The username appears only once the profile answer is bound, so waiting for it shows the
        // logged-in view is in place before logout.
        TestApp.await(() -> "admin".contentEquals(name.getText()));

        main.findViewById(R.id.btn_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the logout, and the guest card, hidden button and guest
        // name below are checked after that.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ApiClient.getInstance().isLoggedIn());
        assertEquals(0, ApiClient.getInstance().getCurrentUserId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.card_login_prompt).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btn_logout).getVisibility());
        assertEquals("游客", name.getText().toString());
        TestApp.awaitAnswers(); // the tab loads the profile more than once, and the logout is answered too
    }
}

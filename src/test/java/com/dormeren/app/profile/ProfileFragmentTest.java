/*
 * Exercises the profile tab inside MainActivity against the stub server. Each test registers or
 * logs in, sets server-side values such as the balance directly on the StubServer, opens the tab
 * through openProfile, and waits for the asynchronously loaded values to reach the fragment's
 * views. The first test also walks the menu entries and the logout confirmation that turns the tab
 * into the guest card. The others check that showing or resuming the tab claims no check-in, and
 * that the check-in entry opens a WebView on the server's page for the current token.
 */
package com.dormeren.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dormeren.app.R;
import com.dormeren.app.TestApp;
import com.dormeren.app.data.api.ApiClient;
import com.dormeren.app.ui.download.DownloadActivity;
import com.dormeren.app.ui.main.MainActivity;
import com.dormeren.app.ui.profile.EditProfileActivity;
import com.dormeren.app.ui.profile.SettingsActivity;
import com.dormeren.app.ui.profile.WebViewCheckinActivity;
import com.dormeren.app.ui.social.FriendsActivity;
import com.dormeren.app.ui.vip.VipActivity;
import com.dormeren.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The profile tab of the main screen: the user's data, the guest card and the check-in entry. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    private StubServer server;
    /**
     * Holds the controller rather than just the activity, so tests can pause and resume it to make
     * the tab reload.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        server = TestApp.server();
    }

    /** Opens the profile tab as the bottom navigation does and returns its view. */
    private View openProfile() {
        // selectTab switches to the profile destination. Idling the main looper lets the fragment
        // transaction commit, so the nav host's current fragment is the profile one and already
        // has a view.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().selectTab(R.id.navigation_profile);
        shadowOf(Looper.getMainLooper()).idle();
        return main.get().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).requireView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsUserBioAndBalanceThenGuestCardAfterLogout() throws Exception {
        // Alice gets a bio and a balance first. Bob is then registered, and his session sends her
        // a friend request. Logging back in as alice therefore leaves exactly one pending request
        // for the badge.
        int id = TestApp.register("alice", "secret1");
        ApiClient.getInstance().getApiService().updateProfile(Map.of("bio", "喜欢建模")).execute();
        server.setBalance(id, 120);
        TestApp.register("bob", "secret1");
        ApiClient.getInstance().getApiService().addFriend(id).execute();
        TestApp.login("alice", "secret1");

        View profile = openProfile();
        // Bio and balance are awaited together because both come from asynchronous loads;
        // asserting right after openProfile could read the empty views.
        TestApp.await(() -> text(profile, R.id.tv_bio).equals("喜欢建模") && text(profile, R.id.tv_ccoin_balance).equals("120"));
        assertEquals("alice", text(profile, R.id.tv_username));
        assertEquals(View.GONE, profile.findViewById(R.id.card_login_prompt).getVisibility());
        TestApp.await(() -> text(profile, R.id.tv_friend_request_badge).equals("1"));

        // each entry opens its screen
        int[] entries = {R.id.btn_edit_profile, R.id.ll_vip, R.id.ll_friends, R.id.ll_my_downloads, R.id.ll_settings};
        Class<?>[] screens = {EditProfileActivity.class, VipActivity.class, FriendsActivity.class,
                DownloadActivity.class, SettingsActivity.class};
        // Each click must start exactly one activity, and getNextStartedActivity consumes it. The
        // two arrays must therefore stay the same length and in matching order.
        for (int i = 0; i < entries.length; i++) {
            profile.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        }

        profile.findViewById(R.id.btn_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the positive button's logout, so the session is cleared and the tab has
        // switched to the guest card before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ApiClient.getInstance().isLoggedIn());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.card_login_prompt).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.card_menu).getVisibility());
        assertEquals("游客", text(profile, R.id.tv_username));
        TestApp.awaitAnswers(); // the tab loads the profile more than once, and the logout is answered too
    }

    @Test
    public void openingTheProfileClaimsNoCheckin() {
        int id = TestApp.register("alice", "secret1");
        server.setBalance(id, 7);

        View profile = openProfile();
        TestApp.await(() -> text(profile, R.id.tv_ccoin_balance).equals("7"));
        // Pausing and resuming makes the tab reload, as returning to it would. The half-second
        // wait gives any check-in request time to be answered. The toast stays unseen and the
        // balance stays at 7 only if none was made.
        main.pause().resume();
        long until = System.currentTimeMillis() + 500;
        TestApp.await(() -> System.currentTimeMillis() > until);
        assertFalse(ShadowToast.showedToast("签到成功！获得 10 C币"));
        assertEquals(7, server.balanceOf(id));
    }

    @Test
    public void checkinEntryLoadsTheServersPageForTheSessionUser() throws Exception {
        int id = TestApp.register("alice", "secret1");
        server.setBalance(id, 3);
        View profile = openProfile();
        TestApp.await(() -> text(profile, R.id.tv_ccoin_balance).equals("3"));

        profile.findViewById(R.id.ll_checkin).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(WebViewCheckinActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is replayed into a real WebViewCheckinActivity, so the URL it loads
        // can be read from the WebView's shadow.
        WebViewCheckinActivity checkin = Robolectric.buildActivity(WebViewCheckinActivity.class, next).setup().get();
        String url = shadowOf((WebView) checkin.findViewById(R.id.webView)).getLastLoadedUrl();
        String base = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
        // The expected URL is the configured API base, then the check-in page path, with the
        // session token as the only query parameter.
        assertEquals(base + "checkin/page.php?token=" + ApiClient.getInstance().getToken(), url);

        // the page the WebView shows names the session's user; its button checks in on the server
        OkHttpClient http = new OkHttpClient();
        // Robolectric's WebView runs no page, so the page is fetched and its form posted with a
        // plain HTTP client. One post with the token moves the balance from 3 to 13.
        String page = http.newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(page, page.contains("alice") && page.contains("签到领 10 C币"));
        http.newCall(new Request.Builder().url(base + "checkin/page.php")
                .post(new FormBody.Builder().add("token", ApiClient.getInstance().getToken()).build()).build()).execute().close();
        assertEquals(13, server.balanceOf(id));

        // back on the profile, the balance shows the reward
        main.pause().resume();
        // The resume just before this is what makes the tab fetch the balance again, so 13 can
        // appear only after it.
        TestApp.await(() -> text(profile, R.id.tv_ccoin_balance).equals("13"));
        TestApp.awaitAnswers(); // the profile's own answer to the same resume
    }
}

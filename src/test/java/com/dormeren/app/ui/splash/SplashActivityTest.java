/*
 * Robolectric tests for SplashActivity. Each test stores or clears the ApiClient session, builds
 * the splash, advances the main looper clock by two seconds to get past its delay, and reads which
 * activity it started. A back press during the delay, followed by pause and stop, must start
 * nothing.
 */
package com.dormeren.app.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dormeren.app.DormeRenApp;
import com.dormeren.app.data.api.ApiClient;
import com.dormeren.app.ui.auth.LoginActivity;
import com.dormeren.app.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** The app starts as the manifest says and the splash routes by the stored session. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Two seconds of looper time run every task the splash posted within that span; the splash
     * must have finished itself, and its recorded next intent is returned.
     */
    private Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void loggedOutOpensLogin() {
        // Robolectric built the application class that the manifest names.
        assertTrue(RuntimeEnvironment.getApplication() instanceof DormeRenApp);
        ApiClient.getInstance().clearSession();
        Intent next = launch();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Compared by equality, so any extra flag fails; together these make login the only
        // activity of a new task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    @Test
    public void storedSessionOpensMain() {
        // With a session stored, the splash routes to MainActivity.
        ApiClient.getInstance().saveSession("token", 7, false);
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void backDuringTheDelayOpensNothing() {
        ApiClient.getInstance().clearSession();
        // 入场动画的帧不推动时钟，延迟只在下面的 idleFor 里走完
        ShadowChoreographer.setPaused(true);
        ActivityController<SplashActivity> screen = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = screen.get();
        // Back is pressed while the delay is still pending.
        splash.getOnBackPressedDispatcher().onBackPressed();
        // 系统随后让页面停下（任务移到后台或页面结束）
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The delay's full time has passed, yet no intent was recorded.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}

package com.dormeren.app.ui.splash;

import static org.junit.Assert.assertEquals;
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

import java.time.Duration;

/** The app starts as the manifest says and the splash routes by the stored session. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void loggedOutOpensLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DormeRenApp);
        ApiClient.getInstance().clearSession();
        Intent next = launch();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    @Test
    public void storedSessionOpensMain() {
        ApiClient.getInstance().saveSession("token", 7, false);
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }
}

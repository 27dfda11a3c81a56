/*
 * Shared helpers for the Robolectric tests. server() gives each test a StubServer reset to its
 * seed data, with an empty database and no session. The await family drives the main looper until
 * a condition, a LiveData value or a player state holds, because Retrofit answers land there.
 * register and login sign in through AuthRepository and wait for ApiClient to report the session.
 * awaitAnswers reads the static server field, so server() has to be called earlier in the test.
 */
package com.dormeren.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.media3.common.Player;

import com.dormeren.app.data.api.ApiClient;
import com.dormeren.app.data.repository.AuthRepository;
import com.dormeren.stub.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Test support: the stand-in server on the port the app's base-URL setting names, fresh for each
 * test, and waiting on the main looper for its answers (Retrofit delivers them there).
 */
public final class TestApp {

    /**
     * Created on the first call and kept for the rest of the process, so later tests reuse the
     * same port.
     */
    private static StubServer server;

    private TestApp() {
    }

    /** Starts the stand-in server once per run and resets it to its seed data. */
    public static StubServer server() {
        if (server == null) {
            Context context = RuntimeEnvironment.getApplication();
            // The port is taken from the app's api_base_url string, so the app's requests reach
            // this server without any other setup.
            server = StubServer.start(Uri.parse(context.getString(R.string.api_base_url)).getPort());
        }
        // Resetting the server, clearing the database and clearing the session on every call means
        // no test sees users, purchases or a login left by an earlier one.
        server.reset();
        DormeRenApp.getInstance().getAppDatabase().clearAllTables();
        ApiClient.getInstance().clearSession();
        return server;
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void await(BooleanSupplier condition) {
        // The timeout uses wall-clock time, not Robolectric's clock, because the answers come from
        // a real server thread.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pass after the condition holds runs any tasks the last answer posted, such as
        // follow-up LiveData updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the stand-in server has answered every request the screens sent, and has been
     * quiet long enough for those answers to have run on the main looper. For screens that ask the
     * same thing more than once, where no view tells the last answer from the first.
     */
    public static void awaitAnswers() {
        await(() -> server.quietFor(100));
    }

    /**
     * Waits for a player's answer to its media: loaded or failed. Its thread runs on Robolectric's
     * clock, so the clock moves while waiting.
     */
    public static void awaitLoaded(Player player) {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return player.getPlaybackState() != Player.STATE_BUFFERING;
        });
    }

    /** Waits for the first non-null value the LiveData delivers. */
    public static <T> T await(LiveData<T> data) {
        AtomicReference<T> value = new AtomicReference<>();
        Observer<T> observer = v -> {
            if (v != null) {
                // compareAndSet keeps the first non-null value, so later emissions cannot replace
                // what is returned.
                value.compareAndSet(null, v);
            }
        };
        data.observeForever(observer);
        try {
            await(() -> value.get() != null);
        } finally {
            // The observer is removed in finally, so a timeout does not leave it attached to
            // LiveData that other tests may share.
            data.removeObserver(observer);
        }
        return value.get();
    }

    /** Registers a user through the app (which logs it in) and returns its id. */
    public static int register(String username, String password) {
        ApiClient.getInstance().clearSession();
        new AuthRepository().register(username, username + "@example.com", password);
        await(() -> ApiClient.getInstance().isLoggedIn());
        return ApiClient.getInstance().getCurrentUserId();
    }

    /** Logs in through the app, as the login screen does. */
    public static void login(String username, String password) {
        ApiClient.getInstance().clearSession();
        new AuthRepository().login(username, password);
        await(() -> ApiClient.getInstance().isLoggedIn());
    }
}

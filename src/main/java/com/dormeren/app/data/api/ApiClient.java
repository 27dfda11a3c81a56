/*
 * Holds the single Retrofit service and the login session for the whole app. initialize must run
 * first, because it opens the "session" preferences file and builds the service. Until then prefs
 * is null, so getToken, isLoggedIn and the other session getters would throw. Each call through
 * the service reads the stored token via getToken when the call is created. As a result,
 * saveSession and clearSession change what later requests send without rebuilding the client.
 */
package com.dormeren.app.data.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.dormeren.app.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 客户端和登录会话。The session (token, user id, admin flag) is kept in
 * SharedPreferences, so it survives a restart; while logged in every request carries
 * "Authorization: Bearer <token>".
 */
public class ApiClient {

    /**
     * These are the three preference keys. clearSession wipes the whole file, so any key added
     * here is cleared with them.
     */
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_ADMIN = "is_admin";

    /**
     * Created lazily by getInstance and never reset, so initialize's state lasts for the process.
     */
    private static ApiClient instance;

    private SharedPreferences prefs;
    private ApiService apiService;

    private ApiClient() {}

    /**
     * Synchronized so that two threads calling at once cannot create two instances with separate
     * prefs and service.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) instance = new ApiClient();
        return instance;
    }

    /**
     * Called from Application.onCreate, before any repository is built.
     */
    public void initialize(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
        // Uploads send whole videos and model files, hence the long timeouts.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        apiService = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.api_base_url))
                // The token is added when a call is enqueued, not later on OkHttp's thread, so
                // logout's own request still carries it although the session is cleared at once.
                .callFactory(request -> {
                    // Read on every call, so a login or logout takes effect from the next call on.
                    String token = getToken();
                    // With no token the request goes out unchanged, with no Authorization header.
                    // header() replaces any Authorization value the request already had.
                    return client.newCall(token == null ? request
                            : request.newBuilder().header("Authorization", "Bearer " + token).build());
                })
                // Callbacks set LiveData with setValue, so they must run on the main thread.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public ApiService getApiService() {
        return apiService;
    }

    public void saveSession(String token, int userId, boolean admin) {
        // apply writes to memory at once and to disk in the background, so getToken sees the new
        // token immediately.
        prefs.edit().putString(KEY_TOKEN, token).putInt(KEY_USER_ID, userId).putBoolean(KEY_ADMIN, admin).apply();
    }

    public void clearSession() {
        // Removes every key in the file, not just the three session keys.
        prefs.edit().clear().apply();
    }

    /**
     * null when logged out.
     */
    public String getToken() {
        return prefs.getString(KEY_TOKEN, null);
    }

    public boolean isLoggedIn() {
        // Only the token is checked; a stored user id or admin flag alone does not count as logged
        // in.
        return getToken() != null;
    }

    /**
     * 0 when logged out.
     */
    public int getCurrentUserId() {
        return prefs.getInt(KEY_USER_ID, 0);
    }

    public boolean isCurrentUserAdmin() {
        // False when logged out, since clearSession removes the key.
        return prefs.getBoolean(KEY_ADMIN, false);
    }
}

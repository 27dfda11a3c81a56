/*
 * Drives sign-in for the app. login posts the credentials, stores the returned token, user id and
 * admin flag through ApiClient, caches the user in Room and emits it. register chains into login
 * on success, and logout clears the session, the cache and the LiveData together. Every callback
 * writes either currentUser or errorMessage, so screens observe both LiveData objects rather than
 * any return value. The repository keeps no token of its own, and isLoggedIn asks ApiClient on
 * each call.
 */
package com.dormeren.app.data.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dormeren.app.DormeRenApp;
import com.dormeren.app.data.api.ApiClient;
import com.dormeren.app.data.api.ApiService;
import com.dormeren.app.data.db.UserDao;
import com.dormeren.app.data.model.ApiResponse;
import com.dormeren.app.data.model.LoginResponse;
import com.dormeren.app.data.model.User;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录、注册、退出和当前用户资料。The session itself is kept by ApiClient; the current user is
 * cached in the users table and published through one shared LiveData.
 */
public class AuthRepository {

    private final ApiService apiService;
    private final UserDao userDao;

    /**
     * Every login, register and getProfile result lands here, and logout sets it to null, so
     * observers must treat null as logged out.
     */
    private final MutableLiveData<User> currentUser = new MutableLiveData<>();
    /**
     * Holds the latest error text. This is the server's own message when it answered with success
     * false, or a status-code or network message when it did not.
     */
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();

    public AuthRepository() {
        apiService = ApiClient.getInstance().getApiService();
        userDao = DormeRenApp.getInstance().getAppDatabase().userDao();
        // 已登录时先显示本地缓存的用户；id 0 (logged out) finds no row.
        User cached = userDao.getUserByIdSync(ApiClient.getInstance().getCurrentUserId());
        // On a miss the LiveData stays unset, so observers are not called at all instead of
        // receiving a null user.
        if (cached != null) currentUser.setValue(cached);
    }

    /**
     * On success the session is stored and the user emitted on getCurrentUserFromCache; on failure
     * only getErrorMessage is set.
     */
    public void login(String username, String password) {
        Map<String, String> body = new HashMap<>();
        body.put("username", username);
        body.put("password", password);
        apiService.login(body).enqueue(new Callback<ApiResponse<LoginResponse>>() {
            @Override
            public void onResponse(Call<ApiResponse<LoginResponse>> call, Response<ApiResponse<LoginResponse>> response) {
                // An HTTP error or empty body falls through to the status-code message; a reply
                // with success false uses the server's message instead.
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<LoginResponse> apiResponse = response.body();
                    if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                        LoginResponse data = apiResponse.getData();
                        User user = data.getUser();
                        // The session is saved before the user is emitted, so an observer reacting
                        // to the new user already finds the session in ApiClient.
                        ApiClient.getInstance().saveSession(data.getToken(), user.getId(), user.isAdmin());
                        // Caching the user lets a later constructor, which looks up by the
                        // session's user id, show it before any network reply.
                        userDao.insert(user);
                        currentUser.setValue(user);
                    } else {
                        errorMessage.setValue(apiResponse.getMessage());
                    }
                } else {
                    errorMessage.setValue("登录失败：" + response.code());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<LoginResponse>> call, Throwable t) {
                errorMessage.setValue("网络错误：" + t.getMessage());
            }
        });
    }

    /**
     * A successful registration logs the new user in, which is how the caller learns of it.
     */
    public void register(String username, String email, String password) {
        Map<String, String> body = new HashMap<>();
        body.put("username", username);
        body.put("email", email);
        body.put("password", password);
        apiService.register(body).enqueue(new Callback<ApiResponse<Object>>() {
            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Any data in the registration reply is ignored; logging in with the same
                    // credentials fetches the token and user the session needs.
                    if (response.body().isSuccess()) login(username, password);
                    else errorMessage.setValue(response.body().getMessage());
                } else {
                    errorMessage.setValue("注册失败：" + response.code());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                errorMessage.setValue("网络错误：" + t.getMessage());
            }
        });
    }

    /**
     * The session and the cached users are cleared at once, so isLoggedIn is false on return; the
     * server call still carries the token, which was attached when it was enqueued.
     */
    public void logout() {
        apiService.logout().enqueue(new Callback<ApiResponse<Object>>() {
            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {}

            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {}
        });
        ApiClient.getInstance().clearSession();
        // All rows are deleted rather than one id, so no earlier account stays in the cache.
        userDao.deleteAll();
        currentUser.setValue(null);
    }

    public boolean isLoggedIn() {
        return ApiClient.getInstance().isLoggedIn();
    }

    /**
     * Reloads the current user; the result arrives on getCurrentUserFromCache.
     */
    public void getProfile() {
        apiService.getProfile().enqueue(new Callback<ApiResponse<User>>() {
            @Override
            public void onResponse(Call<ApiResponse<User>> call, Response<ApiResponse<User>> response) {
                // An HTTP error or empty body is dropped here without a message, unlike in login,
                // so observers see neither a user nor an error.
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<User> apiResponse = response.body();
                    if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                        // The fresh user is written to the cache before it is emitted, in the same
                        // order as login.
                        userDao.insert(apiResponse.getData());
                        currentUser.setValue(apiResponse.getData());
                    } else {
                        errorMessage.setValue(apiResponse.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<User>> call, Throwable t) {
                errorMessage.setValue("网络错误：" + t.getMessage());
            }
        });
    }

    public LiveData<User> getCurrentUserFromCache() { return currentUser; }
    public LiveData<String> getErrorMessage() { return errorMessage; }
}

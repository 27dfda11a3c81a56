/*
 * Serves user and friend data to the UI by wrapping asynchronous Retrofit calls from ApiService in
 * LiveData, with UserDao as a local cache for single profiles. Each public method enqueues one
 * request and returns a LiveData that a callback fills later, so callers must observe it rather
 * than read it at once. errorMessage is shared by every request, and isLoading by all except
 * addFriend, updateFriend and removeFriend, so both show whichever request reported last.
 * userProfile is fed by the cached row, by getUserProfile's network result and by updateProfile.
 * The callbacks use setValue, which needs the main thread, where Retrofit delivers its Android
 * callbacks.
 */
package com.dormeren.app.data.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.dormeren.app.DormeRenApp;
import com.dormeren.app.data.api.ApiClient;
import com.dormeren.app.data.api.ApiService;
import com.dormeren.app.data.db.UserDao;
import com.dormeren.app.data.model.ApiResponse;
import com.dormeren.app.data.model.PagedList;
import com.dormeren.app.data.model.User;
import com.dormeren.app.data.model.UserProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserRepository {

    private final ApiService apiService;
    private final UserDao userDao;

    /**
     * The same instance is returned by every getUserProfile call, so an observer sees whichever
     * write came last: the cached row, a network result or an updateProfile success.
     */
    private final MutableLiveData<User> userProfile = new MutableLiveData<>();
    private final MutableLiveData<List<User>> friendList = new MutableLiveData<>();
    /**
     * A new failure overwrites the previous message, and a later success never clears it.
     */
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    /**
     * Starts false. Methods set it true before enqueuing and false in either callback, so with
     * overlapping requests the first one to finish clears it while the others are still pending.
     */
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);

    /** The cached row getUserProfile shows; one at a time, replaced on each call. */
    private LiveData<User> cachedProfile;
    /**
     * Null rows are skipped, so a missing cache entry never blanks a profile already on screen.
     * postValue queues the update to run on the main thread instead of delivering it at once.
     */
    private final Observer<User> cachedProfileObserver = user -> {
        if (user != null) userProfile.postValue(user);
    };

    /**
     * Takes the API service and the DAO from app-wide singletons and keeps those references for
     * the life of the repository.
     */
    public UserRepository() {
        apiService = ApiClient.getInstance().getApiService();
        userDao = DormeRenApp.getInstance().getAppDatabase().userDao();
    }

    /**
     * Returns the shared userProfile at once. Both the cached row and the server copy may arrive,
     * in either order, and a later write replaces an earlier one.
     */
    public LiveData<User> getUserProfile(int userId) {
        isLoading.setValue(true);

        // observeForever never detaches on its own, so the previous user's row is unhooked first.
        // Without this, every earlier user id would keep pushing into userProfile.
        if (cachedProfile != null) cachedProfile.removeObserver(cachedProfileObserver);
        cachedProfile = userDao.getUserById(userId);
        cachedProfile.observeForever(cachedProfileObserver);

        apiService.getUserProfile(userId).enqueue(new Callback<ApiResponse<User>>() {
            @Override
            public void onResponse(Call<ApiResponse<User>> call, Response<ApiResponse<User>> response) {
                isLoading.setValue(false);
                // An HTTP error, an empty body or an unsuccessful envelope leaves userProfile as
                // the cache set it, with no error message; only transport failures reach
                // errorMessage.
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<User> apiResponse = response.body();
                    if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                        User user = apiResponse.getData();
                        // Stores the server copy so that a later getUserProfile for this id can
                        // show it from the cache before the network answers.
                        userDao.insert(user);
                        userProfile.setValue(user);
                    }
                }
            }
            @Override
            public void onFailure(Call<ApiResponse<User>> call, Throwable t) {
                isLoading.setValue(false);
                // The message is a fixed prefix plus the Throwable's text. userProfile keeps
                // whatever the cache supplied.
                errorMessage.setValue("网络错误：" + t.getMessage());
            }
        });

        return userProfile;
    }

    /**
     * Unlike getUserProfile, this creates a new LiveData for each call and has no cache, so each
     * caller sees only its own request. The result stays unset when the request does not succeed.
     */
    public LiveData<UserProfile> getUserProfileDetail(int userId) {
        MutableLiveData<UserProfile> result = new MutableLiveData<>();
        isLoading.setValue(true);

        apiService.getUserProfileDetail(userId).enqueue(new Callback<ApiResponse<UserProfile>>() {
            @Override
            public void onResponse(Call<ApiResponse<UserProfile>> call, Response<ApiResponse<UserProfile>> response) {
                isLoading.setValue(false);
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<UserProfile> apiResponse = response.body();
                    if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                        result.setValue(apiResponse.getData());
                    } else if (apiResponse.getMessage() != null) {
                        errorMessage.setValue(apiResponse.getMessage());
                    }
                }
            }
            @Override
            public void onFailure(Call<ApiResponse<UserProfile>> call, Throwable t) {
                isLoading.setValue(false);
                errorMessage.setValue("网络错误：" + t.getMessage());
            }
        });

        return result;
    }

    /**
     * Null arguments are left out of the body, so only the given fields are sent; with all four
     * null the body is an empty map. On success the user is cached and pushed to both the shared
     * profile and the returned LiveData; on any failure the returned LiveData gets null.
     */
    public LiveData<User> updateProfile(String nickname, String avatar, String coverImage, String bio) {
        MutableLiveData<User> result = new MutableLiveData<>();
        isLoading.setValue(true);

        // Keys are the server's field names, so coverImage is sent as cover_image. For example, a
        // nickname and a bio with the other two arguments null send a map holding only nickname
        // and bio.
        Map<String, String> body = new HashMap<>();
        if (nickname != null) body.put("nickname", nickname);
        if (avatar != null) body.put("avatar", avatar);
        if (coverImage != null) body.put("cover_image", coverImage);
        if (bio != null) body.put("bio", bio);

        apiService.updateProfile(body).enqueue(new Callback<ApiResponse<User>>() {
            @Override
            public void onResponse(Call<ApiResponse<User>> call, Response<ApiResponse<User>> response) {
                isLoading.setValue(false);
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<User> apiResponse = response.body();
                    if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                        User user = apiResponse.getData();
                        userDao.insert(user);
                        userProfile.setValue(user);
                        result.setValue(user);
                    } else {
                        // Forwarded even when the server gave no message, in which case
                        // errorMessage is set to null.
                        errorMessage.setValue(apiResponse.getMessage());
                        result.setValue(null);
                    }
                } else {
                    // On an HTTP error or an empty body, the caller still gets null so it can stop
                    // waiting, but no error message is set.
                    result.setValue(null);
                }
            }
            @Override
            public void onFailure(Call<ApiResponse<User>> call, Throwable t) {
                isLoading.setValue(false);
                errorMessage.setValue("更新失败：" + t.getMessage());
                result.setValue(null);
            }
        });

        return result;
    }

    /** 获取已接受好友（默认 status=accepted） */
    public LiveData<List<User>> getFriends(int page) {
        return getFriendsByStatus(page, "accepted");
    }

    /** 按状态拉取好友列表 */
    public LiveData<List<User>> getFriendsByStatus(int page, String status) {
        // Each call gets its own LiveData. page and status go to the API unchanged, and only
        // getList() of the returned page is delivered.
        MutableLiveData<List<User>> result = new MutableLiveData<>();
        isLoading.setValue(true);

        apiService.getFriends(page, status).enqueue(new Callback<ApiResponse<PagedList<User>>>() {
            @Override
            public void onResponse(Call<ApiResponse<PagedList<User>>> call,
                                   Response<ApiResponse<PagedList<User>>> response) {
                isLoading.setValue(false);
                // On an HTTP error, an empty body or a rejection without a message, the result
                // stays unset and nothing is reported.
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<PagedList<User>> apiResponse = response.body();
                    if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                        result.setValue(apiResponse.getData().getList());
                    } else if (apiResponse.getMessage() != null) {
                        errorMessage.setValue(apiResponse.getMessage());
                    }
                }
            }
            @Override
            public void onFailure(Call<ApiResponse<PagedList<User>>> call, Throwable t) {
                isLoading.setValue(false);
                errorMessage.setValue("网络错误：" + t.getMessage());
            }
        });

        return result;
    }

    /**
     * Follows the same flow as getFriendsByStatus. The fixed "search" argument goes first, and
     * keyword and page are passed through unchanged.
     */
    public LiveData<List<User>> searchUsers(String keyword, int page) {
        MutableLiveData<List<User>> result = new MutableLiveData<>();
        isLoading.setValue(true);

        apiService.searchUsers("search", keyword, page).enqueue(new Callback<ApiResponse<PagedList<User>>>() {
            @Override
            public void onResponse(Call<ApiResponse<PagedList<User>>> call, Response<ApiResponse<PagedList<User>>> response) {
                isLoading.setValue(false);
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<PagedList<User>> apiResponse = response.body();
                    if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                        result.setValue(apiResponse.getData().getList());
                    } else if (apiResponse.getMessage() != null) {
                        errorMessage.setValue(apiResponse.getMessage());
                    }
                }
            }
            @Override
            public void onFailure(Call<ApiResponse<PagedList<User>>> call, Throwable t) {
                isLoading.setValue(false);
                // Transport failures use their own prefix here instead of the generic network one.
                errorMessage.setValue("搜索失败：" + t.getMessage());
            }
        });

        return result;
    }

    /** 添加好友 */
    public LiveData<Boolean> addFriend(int userId) {
        // Leaves isLoading alone. Each callback path sets the result exactly once, and it is true
        // only when the envelope reports success.
        MutableLiveData<Boolean> result = new MutableLiveData<>();

        apiService.addFriend(userId).enqueue(new Callback<ApiResponse<Object>>() {
            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<Object> apiResponse = response.body();
                    if (!apiResponse.isSuccess() && apiResponse.getMessage() != null) {
                        errorMessage.setValue(apiResponse.getMessage());
                    }
                    // Set after the error message, so a result observer that reads errorMessage
                    // already sees the server's text.
                    result.setValue(apiResponse.isSuccess());
                } else {
                    // An HTTP error or an empty body gets a generic retry message instead of any
                    // server text.
                    errorMessage.setValue("操作失败，请重试");
                    result.setValue(false);
                }
            }
            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                errorMessage.setValue("添加好友失败：" + t.getMessage());
                result.setValue(false);
            }
        });

        return result;
    }

    /**
     * 处理好友关系
     * @param action 操作类型
     */
    public LiveData<Boolean> updateFriend(int userId, String action) {
        // Follows the same pattern as addFriend. action is sent as given, with no check against
        // allowed values here.
        MutableLiveData<Boolean> result = new MutableLiveData<>();

        apiService.updateFriend(userId, action).enqueue(new Callback<ApiResponse<Object>>() {
            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<Object> apiResponse = response.body();
                    if (!apiResponse.isSuccess() && apiResponse.getMessage() != null) {
                        errorMessage.setValue(apiResponse.getMessage());
                    }
                    result.setValue(apiResponse.isSuccess());
                } else {
                    errorMessage.setValue("操作失败，请重试");
                    result.setValue(false);
                }
            }
            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                errorMessage.setValue("操作失败：" + t.getMessage());
                result.setValue(false);
            }
        });

        return result;
    }

    /** 移除好友：请求体 { "friend_id": userId } */
    public LiveData<Boolean> removeFriend(int userId) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();

        Map<String, Integer> removeBody = new HashMap<>();
        removeBody.put("friend_id", userId);

        apiService.removeFriend(removeBody).enqueue(new Callback<ApiResponse<Object>>() {
            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<Object> apiResponse = response.body();
                    // Unlike addFriend and updateFriend, the result is set before the error
                    // message, so a result observer that reads errorMessage at that moment still
                    // sees the previous message.
                    result.setValue(apiResponse.isSuccess());
                    if (!apiResponse.isSuccess() && apiResponse.getMessage() != null) {
                        errorMessage.setValue(apiResponse.getMessage());
                    }
                } else {
                    // An HTTP error or an empty body yields false with no error message.
                    result.setValue(false);
                }
            }
            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                result.setValue(false);
                errorMessage.setValue("移除好友失败：" + t.getMessage());
            }
        });

        return result;
    }

    /**
     * Exposed read-only, so only this repository writes to these streams; they outlive the
     * requests that feed them.
     */
    public LiveData<String> getErrorMessage() { return errorMessage; }
    public LiveData<Boolean> getIsLoading() { return isLoading; }
}

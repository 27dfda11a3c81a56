/*
 * Fetches announcements, carousel ads, update info and check-in status from the server and exposes
 * each answer as LiveData. Each public fetch enqueues an asynchronous Retrofit call and returns a
 * LiveData at once, and the value arrives later when the callback runs. The announcement, carousel
 * and update methods reuse one field each, so repeated calls feed the same observers. The two
 * check-in methods build a new LiveData per call. All methods share one errorMessage, and all
 * except the check-in ones share one isLoading flag.
 */
package com.dormeren.app.data.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dormeren.app.data.api.ApiClient;
import com.dormeren.app.data.api.ApiService;
import com.dormeren.app.data.model.Announcement;
import com.dormeren.app.data.model.ApiResponse;
import com.dormeren.app.data.model.CarouselAd;
import com.dormeren.app.data.model.CheckinStatus;
import com.dormeren.app.data.model.PagedList;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 系统相关的数据仓库
 */
public class SystemRepository {

    private final ApiService apiService;

    /**
     * Kept across calls: each getAnnouncements call overwrites this same object, so an observer
     * attached during an earlier call also receives later results.
     */
    private final MutableLiveData<List<Announcement>> announcements = new MutableLiveData<>();
    private final MutableLiveData<List<CarouselAd>> carouselAds = new MutableLiveData<>();
    private final MutableLiveData<Map<String, Object>> updateInfo = new MutableLiveData<>();
    /**
     * One error channel for every request in this class; a later failure replaces an earlier
     * message, and a success never clears it.
     */
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    /**
     * Starts false, goes true when a request is enqueued and false in that request's callback;
     * with two requests in flight, the first to finish sets it false while the other is still
     * running.
     */
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);

    public SystemRepository() {
        apiService = ApiClient.getInstance().getApiService();
    }

    /**
     * 获取公告列表
     */
    public LiveData<List<Announcement>> getAnnouncements() {
        // setValue is used here and in the callbacks, and LiveData allows setValue only on the
        // main thread, so this method must be called from it.
        isLoading.setValue(true);
        // Always asks for page 1, so later pages are never requested here.
        apiService.getAnnouncements(1).enqueue(new Callback<ApiResponse<PagedList<Announcement>>>() {
            @Override
            public void onResponse(Call<ApiResponse<PagedList<Announcement>>> call, Response<ApiResponse<PagedList<Announcement>>> response) {
                isLoading.setValue(false);
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<PagedList<Announcement>> apiResponse = response.body();
                    // A false success flag, or a reply without data or list, leaves announcements
                    // unchanged and posts no error; only transport failures reach errorMessage.
                    if (apiResponse.isSuccess() && apiResponse.getData() != null && apiResponse.getData().getList() != null) {
                        announcements.setValue(apiResponse.getData().getList());
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<PagedList<Announcement>>> call, Throwable t) {
                isLoading.setValue(false);
                // If t.getMessage() is null, string concatenation turns it into the text "null".
                errorMessage.setValue("网络错误：" + t.getMessage());
            }
        });

        // Returned before the reply arrives, so it holds the previous result, or null on the first
        // call, until the callback sets it.
        return announcements;
    }

    /**
     * 获取轮播广告
     */
    public LiveData<List<CarouselAd>> getCarousel() {
        isLoading.setValue(true);
        apiService.getCarousel().enqueue(new Callback<ApiResponse<List<CarouselAd>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<CarouselAd>>> call, Response<ApiResponse<List<CarouselAd>>> response) {
                isLoading.setValue(false);
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<List<CarouselAd>> apiResponse = response.body();
                    if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                        carouselAds.setValue(apiResponse.getData());
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<CarouselAd>>> call, Throwable t) {
                isLoading.setValue(false);
                errorMessage.setValue("网络错误：" + t.getMessage());
            }
        });

        return carouselAds;
    }

    /**
     * 检查更新
     */
    public LiveData<Map<String, Object>> checkUpdate(String currentVersion) {
        isLoading.setValue(true);
        // currentVersion must be an integer string such as "42"; a value like "1.2" makes
        // Integer.parseInt throw NumberFormatException before any request is enqueued.
        apiService.checkUpdate(Integer.parseInt(currentVersion), "android").enqueue(new Callback<ApiResponse<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ApiResponse<Map<String, Object>>> call, Response<ApiResponse<Map<String, Object>>> response) {
                isLoading.setValue(false);
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<Map<String, Object>> apiResponse = response.body();
                    if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                        updateInfo.setValue(apiResponse.getData());
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<Map<String, Object>>> call, Throwable t) {
                isLoading.setValue(false);
                errorMessage.setValue("网络错误：" + t.getMessage());
            }
        });

        return updateInfo;
    }

    /**
     * 获取签到状态
     */
    public LiveData<CheckinStatus> getCheckinStatus() {
        // A new LiveData per call, so each caller sees only the answer to its own request.
        MutableLiveData<CheckinStatus> result = new MutableLiveData<>();

        apiService.getCheckinStatus().enqueue(new Callback<ApiResponse<CheckinStatus>>() {
            @Override
            public void onResponse(Call<ApiResponse<CheckinStatus>> call, Response<ApiResponse<CheckinStatus>> response) {
                // An HTTP error, empty body or false success flag all take the else branch with a
                // fixed message; a successful reply with null data still sets null on result.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    result.setValue(response.body().getData());
                } else {
                    errorMessage.setValue("获取签到状态失败");
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<CheckinStatus>> call, Throwable t) {
                errorMessage.setValue("网络错误：" + t.getMessage());
            }
        });

        return result;
    }

    /**
     * 提交签到
     */
    public LiveData<CheckinStatus> submitCheckin() {
        MutableLiveData<CheckinStatus> result = new MutableLiveData<>();

        apiService.submitCheckin().enqueue(new Callback<ApiResponse<CheckinStatus>>() {
            @Override
            public void onResponse(Call<ApiResponse<CheckinStatus>> call, Response<ApiResponse<CheckinStatus>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    result.setValue(response.body().getData());
                } else {
                    errorMessage.setValue("签到失败");
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<CheckinStatus>> call, Throwable t) {
                errorMessage.setValue("网络错误：" + t.getMessage());
            }
        });

        return result;
    }

    public LiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public LiveData<Boolean> getIsLoading() {
        return isLoading;
    }
}

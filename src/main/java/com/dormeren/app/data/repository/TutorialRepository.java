/*
 * Fetches tutorial lists and details and buys tutorials, publishing each Retrofit reply through
 * LiveData. Lists and details land in fields reused across calls, and a list reply that carries
 * pagination also updates the pagination field. A purchase gets its own LiveData each time. All
 * three requests set the shared isLoading flag before enqueueing, clear it in their callbacks and
 * report failures through one shared errorMessage.
 */
package com.dormeren.app.data.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dormeren.app.data.api.ApiClient;
import com.dormeren.app.data.api.ApiService;
import com.dormeren.app.data.model.ApiResponse;
import com.dormeren.app.data.model.Pagination;
import com.dormeren.app.data.model.Tutorial;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 教程相关的数据仓库
 */
public class TutorialRepository {

    private final ApiService apiService;

    /**
     * Reused by every getTutorials call, so a new page or search replaces the list that observers
     * of earlier calls see.
     */
    private final MutableLiveData<List<Tutorial>> tutorialList = new MutableLiveData<>();
    private final MutableLiveData<Tutorial> tutorialDetail = new MutableLiveData<>();
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    /**
     * Holds the last pagination a list reply carried; a reply without one keeps the old value.
     */
    private final MutableLiveData<Pagination> pagination = new MutableLiveData<>();

    public TutorialRepository() {
        apiService = ApiClient.getInstance().getApiService();
    }

    /**
     * 获取教程列表
     */
    public LiveData<List<Tutorial>> getTutorials(int page, Integer categoryId, String keyword) {
        isLoading.setValue(true);
        // categoryId is nullable and forwarded as is, while the last argument is always null here.
        apiService.getTutorials(page, categoryId, keyword, null).enqueue(new Callback<ApiResponse<List<Tutorial>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<Tutorial>>> call, Response<ApiResponse<List<Tutorial>>> response) {
                isLoading.setValue(false);
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<List<Tutorial>> apiResponse = response.body();
                    if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                        tutorialList.setValue(apiResponse.getData());
                        if (apiResponse.getPagination() != null) {
                            pagination.setValue(apiResponse.getPagination());
                        }
                    } else {
                        // A false success flag or missing data posts the server's message, which
                        // can be null.
                        errorMessage.setValue(apiResponse.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<Tutorial>>> call, Throwable t) {
                isLoading.setValue(false);
                errorMessage.setValue("网络错误：" + t.getMessage());
            }
        });

        return tutorialList;
    }

    /**
     * 获取教程详情
     */
    public LiveData<Tutorial> getTutorialDetail(int tutorialId) {
        isLoading.setValue(true);
        apiService.getTutorialDetail(tutorialId).enqueue(new Callback<ApiResponse<Tutorial>>() {
            @Override
            public void onResponse(Call<ApiResponse<Tutorial>> call, Response<ApiResponse<Tutorial>> response) {
                isLoading.setValue(false);
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<Tutorial> apiResponse = response.body();
                    // A failed flag or missing data changes nothing: tutorialDetail keeps its old
                    // value and no error is posted.
                    if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                        tutorialDetail.setValue(apiResponse.getData());
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<Tutorial>> call, Throwable t) {
                isLoading.setValue(false);
                errorMessage.setValue("网络错误：" + t.getMessage());
            }
        });

        return tutorialDetail;
    }

    /**
     * 购买教程
     */
    public LiveData<Tutorial> purchaseTutorial(int tutorialId) {
        // New per call, unlike tutorialDetail, so each purchase is observed on its own.
        MutableLiveData<Tutorial> result = new MutableLiveData<>();
        isLoading.setValue(true);

        // The body has the single key tutorial_id, for example tutorial_id mapped to 12 when
        // tutorialId is 12.
        Map<String, Integer> body = new HashMap<>();
        body.put("tutorial_id", tutorialId);

        apiService.purchaseTutorial(body).enqueue(new Callback<ApiResponse<Tutorial>>() {
            @Override
            public void onResponse(Call<ApiResponse<Tutorial>> call, Response<ApiResponse<Tutorial>> response) {
                isLoading.setValue(false);
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<Tutorial> apiResponse = response.body();
                    if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                        result.setValue(apiResponse.getData());
                    } else {
                        errorMessage.setValue(apiResponse.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<Tutorial>> call, Throwable t) {
                isLoading.setValue(false);
                // Network failures on purchase use their own prefix, distinct from the fetch
                // methods' network-error text.
                errorMessage.setValue("购买失败：" + t.getMessage());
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

    public LiveData<Pagination> getPagination() {
        return pagination;
    }
}

/*
 * Holds a paged list of animations and its loading, refresh, more-pages, empty and error states as
 * LiveData for a list screen to observe. loadAnimations requests page 1 with the current category
 * and keyword and replaces the list. loadMore requests the next page and appends it. The filter
 * setters and onRefresh all reload. The reloads counter marks each reload, so a load-more answer
 * started before a reload is discarded. Values are set with setValue, which relies on Retrofit
 * delivering callbacks on the Android main thread.
 */
package com.dormeren.app.ui.animations;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dormeren.app.data.api.ApiClient;
import com.dormeren.app.data.model.Animation;
import com.dormeren.app.data.model.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 动画列表 ViewModel
 */
public class AnimationListViewModel extends AndroidViewModel {

    /**
     * Starts as an empty list rather than null, so loadMore can copy it right away.
     */
    private final MutableLiveData<List<Animation>> animationList = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> isRefreshing = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> hasMore = new MutableLiveData<>(true);
    private final MutableLiveData<Boolean> isEmpty = new MutableLiveData<>(false);
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();

    /**
     * The number of the last page requested; pages count from 1.
     */
    private int currentPage = 1;
    /**
     * null means no category filter; the value goes unchanged into every request.
     */
    private Integer categoryId = null;
    private String keyword = null;
    /** Counts reloads, so a load-more answer for an older list is dropped. */
    private int reloads = 0;

    public AnimationListViewModel(Application application) {
        super(application);
    }

    /**
     * 加载动画列表
     */
    public void loadAnimations() {
        currentPage = 1;
        // Bumping the counter makes any load-more still in flight fail its captured-value check.
        reloads++;
        isRefreshing.setValue(true);
        // Setting isLoading also blocks loadMore until this reload answers.
        isLoading.setValue(true);

        ApiClient.getInstance().getApiService().getAnimations(currentPage, categoryId, keyword, null)
                .enqueue(new Callback<ApiResponse<List<Animation>>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<List<Animation>>> call, Response<ApiResponse<List<Animation>>> response) {
                        // Both flags are cleared before the body is checked, so a rejected
                        // response still ends the loading state.
                        isLoading.setValue(false);
                        isRefreshing.setValue(false);

                        // On a rejected or empty response, the list, isEmpty and hasMore keep
                        // their old values and no error is posted.
                        if (response.isSuccessful() && response.body() != null && response.body().isSuccess()
                                && response.body().getData() != null) {
                            animationList.setValue(response.body().getData());
                            isEmpty.setValue(response.body().getData().isEmpty());
                            // A missing pagination block counts as no more pages, which stops
                            // later loadMore calls.
                            hasMore.setValue(response.body().getPagination() != null && response.body().getPagination().hasMore());
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<List<Animation>>> call, Throwable t) {
                        isLoading.setValue(false);
                        isRefreshing.setValue(false);
                        errorMessage.setValue("网络错误：" + t.getMessage());
                    }
                });
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        // Skips when no further page exists or when any request, reload or load-more, is pending.
        if (!Boolean.TRUE.equals(hasMore.getValue()) || Boolean.TRUE.equals(isLoading.getValue())) {
            return;
        }

        // Incremented before the request, e.g. page 1 asks for page 2; if that fails, the page
        // goes back to 1, so the next call asks for page 2 again.
        currentPage++;
        isLoading.setValue(true);
        final int reload = reloads;

        ApiClient.getInstance().getApiService().getAnimations(currentPage, categoryId, keyword, null)
                .enqueue(new Callback<ApiResponse<List<Animation>>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<List<Animation>>> call, Response<ApiResponse<List<Animation>>> response) {
                        // A stale answer returns without touching isLoading, because the newer
                        // reload now owns that flag.
                        if (reload != reloads) return; // 筛选已变化或已刷新
                        isLoading.setValue(false);

                        if (response.isSuccessful() && response.body() != null && response.body().isSuccess()
                                && response.body().getData() != null) {
                            // Appends to a copy, so observers receive a new list instance rather
                            // than a changed one they already hold.
                            List<Animation> currentList = new ArrayList<>(animationList.getValue() != null ? animationList.getValue() : new ArrayList<>());
                            currentList.addAll(response.body().getData());
                            animationList.setValue(currentList);
                            hasMore.setValue(response.body().getPagination() != null && response.body().getPagination().hasMore());
                        } else {
                            // 这一页没拿到，下次重新请求它
                            currentPage--;
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<List<Animation>>> call, Throwable t) {
                        if (reload != reloads) return;
                        currentPage--;
                        isLoading.setValue(false);
                        errorMessage.setValue("网络错误：" + t.getMessage());
                    }
                });
    }

    /**
     * 设置分类筛选
     */
    public void setCategoryId(Integer categoryId) {
        // Any change, including setting null to clear the filter, restarts from page 1.
        this.categoryId = categoryId;
        loadAnimations();
    }

    /**
     * 设置搜索关键词
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        loadAnimations();
    }

    /**
     * 刷新
     */
    public void onRefresh() {
        loadAnimations();
    }

    // Getters
    public LiveData<List<Animation>> getAnimationList() {
        return animationList;
    }

    public LiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    public LiveData<Boolean> getIsRefreshing() {
        return isRefreshing;
    }

    public LiveData<Boolean> getHasMore() {
        return hasMore;
    }

    public LiveData<Boolean> getIsEmpty() {
        return isEmpty;
    }

    public LiveData<String> getErrorMessage() {
        return errorMessage;
    }
}

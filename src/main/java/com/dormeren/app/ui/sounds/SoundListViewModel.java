/*
 * Loads a paged list of Sound items from the API service and publishes it through LiveData, along
 * with loading, refresh, more-pages, empty and error flags. loadSounds fetches page 1 and replaces
 * the list, and loadMore fetches the next page and appends it. setCategoryId, setKeyword and
 * onRefresh change the filter and then call loadSounds. currentPage, categoryId, keyword and
 * reloads are shared by both request paths, and a load-more answer whose reloads snapshot no
 * longer matches is dropped. State changes use setValue, which relies on Retrofit on Android
 * delivering enqueue callbacks on the main thread.
 */
package com.dormeren.app.ui.sounds;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dormeren.app.data.api.ApiClient;
import com.dormeren.app.data.model.ApiResponse;
import com.dormeren.app.data.model.Sound;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 音效列表 ViewModel
 *
 * 管理音效列表页面的数据加载逻辑、分页和分类筛选。
 */
public class SoundListViewModel extends AndroidViewModel {

    /**
     * Starts as an empty list rather than null, so observers get a list before the first answer
     * arrives.
     */
    private final MutableLiveData<List<Sound>> soundList = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> isRefreshing = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> hasMore = new MutableLiveData<>(true);
    private final MutableLiveData<Boolean> isEmpty = new MutableLiveData<>(false);
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();

    /**
     * This is the 1-based page last requested. loadMore raises it before sending and lowers it
     * again if that page fails.
     */
    private int currentPage = 1;
    private Integer categoryId = null;
    private String keyword = null;
    /** Counts reloads, so a load-more answer for an older list is dropped. */
    private int reloads = 0;

    public SoundListViewModel(Application application) {
        super(application);
    }

    // ==================== 数据加载 ====================

    /**
     * 加载音效列表
     * 首次加载或筛选条件变化时调用，重置页码并刷新列表。
     */
    public void loadSounds() {
        // Paging is reset and reloads bumped before the request, so any load-more answer still in
        // flight sees a different reloads value.
        currentPage = 1;
        reloads++;
        hasMore.setValue(true);
        isRefreshing.setValue(true);
        // isLoading also gates loadMore, so no next-page request starts while page 1 is loading.
        isLoading.setValue(true);

        ApiClient.getInstance().getApiService().getSounds(currentPage, categoryId, keyword).enqueue(new Callback<ApiResponse<List<Sound>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<Sound>>> call,
                                   Response<ApiResponse<List<Sound>>> response) {
                isLoading.setValue(false);
                isRefreshing.setValue(false);
                // Only an HTTP 2xx with a body whose own success flag is set counts. A successful
                // answer with null data leaves the list and isEmpty as they were.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    if (response.body().getData() != null) {
                        soundList.setValue(response.body().getData());
                        isEmpty.setValue(response.body().getData().isEmpty());
                    }
                } else {
                    // Page 1 of this filter was refused, so the earlier filter's list is not kept.
                    soundList.setValue(new ArrayList<>());
                    // The server's message is preferred. With no body or no message it falls back
                    // to the HTTP status, e.g. 404 gives 请求失败：404.
                    errorMessage.setValue(response.body() != null && response.body().getMessage() != null
                            ? response.body().getMessage() : "请求失败：" + response.code());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<Sound>>> call, Throwable t) {
                isLoading.setValue(false);
                isRefreshing.setValue(false);
                errorMessage.setValue("网络错误：" + t.getMessage());
            }
        });
    }

    /**
     * 加载更多
     * 页码自动递增并追加数据到现有列表。
     */
    public void loadMore() {
        // Does nothing unless more pages are expected and no request, page 1 or next page, is in
        // flight.
        if (Boolean.TRUE.equals(hasMore.getValue()) && !Boolean.TRUE.equals(isLoading.getValue())) {
            currentPage++;
            isLoading.setValue(true);
            // This snapshots reloads at send time. Example: at page 3 this sends page 4 with
            // reload 2, then the user picks a category, so loadSounds sets page 1 and reloads 3.
            // The late page-4 answer sees 2 ≠ 3 and returns without touching the list, page or
            // isLoading, which the page-1 callback clears.
            final int reload = reloads;

            ApiClient.getInstance().getApiService().getSounds(currentPage, categoryId, keyword).enqueue(new Callback<ApiResponse<List<Sound>>>() {
                @Override
                public void onResponse(Call<ApiResponse<List<Sound>>> call,
                                       Response<ApiResponse<List<Sound>>> response) {
                    if (reload != reloads) return; // 筛选已变化或已刷新
                    isLoading.setValue(false);
                    if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                        if (response.body().getData() != null) {
                            // The current list is copied before appending, so observers receive a
                            // new list object instead of a mutated one.
                            List<Sound> currentList = new ArrayList<>(
                                soundList.getValue() != null ? soundList.getValue() : new ArrayList<>());
                            currentList.addAll(response.body().getData());
                            soundList.setValue(currentList);
                            // A missing pagination block makes hasMore false. The page-1 answer
                            // never sets hasMore; only this branch does.
                            hasMore.setValue(response.body().getPagination() != null &&
                                    response.body().getPagination().hasMore());
                        }
                    } else {
                        // 这一页没拿到，下次重新请求它
                        currentPage--;
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<List<Sound>>> call, Throwable t) {
                    if (reload != reloads) return;
                    // Undoing the increment makes the next loadMore request the same page again.
                    currentPage--;
                    isLoading.setValue(false);
                    errorMessage.setValue("网络错误：" + t.getMessage());
                }
            });
        }
    }

    // ==================== 筛选与搜索 ====================

    /**
     * 设置分类筛选并重新加载
     *
     * @param categoryId 分类ID
     */
    public void setCategoryId(Integer categoryId) {
        // Any call, even with an unchanged value, restarts from page 1 through loadSounds.
        this.categoryId = categoryId;
        loadSounds();
    }

    /**
     * 设置搜索关键词并重新加载
     *
     * @param keyword 搜索关键词
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        loadSounds();
    }

    /**
     * 下拉刷新
     */
    public void onRefresh() {
        loadSounds();
    }

    // ==================== LiveData 暴露 ====================

    public LiveData<List<Sound>> getSoundList() { return soundList; }
    public LiveData<Boolean> getIsLoading() { return isLoading; }
    public LiveData<Boolean> getIsRefreshing() { return isRefreshing; }
    public LiveData<Boolean> getHasMore() { return hasMore; }
    public LiveData<Boolean> getIsEmpty() { return isEmpty; }
    public LiveData<String> getErrorMessage() { return errorMessage; }
}

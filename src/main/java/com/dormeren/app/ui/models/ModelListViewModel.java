/*
 * Keeps a paged, filterable list of 3D models for a list screen, and exposes loading, refreshing,
 * has-more and empty flags as LiveData. The constructor subscribes forever to the LiveData
 * returned by the repository's first getModels call and to its pagination LiveData. Later
 * loadModels and loadMore calls ignore what getModels returns, so results reach this class only
 * through those two subscriptions. The models observer reads currentPage when data arrives to
 * decide whether to replace or append, so currentPage must be set before each request. onCleared
 * removes both subscriptions.
 */
package com.dormeren.app.ui.models;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.dormeren.app.data.model.Model3D;
import com.dormeren.app.data.model.Pagination;
import com.dormeren.app.data.repository.ModelRepository;

import java.util.ArrayList;
import java.util.List;

public class ModelListViewModel extends AndroidViewModel {

    private final MutableLiveData<List<Model3D>> modelList = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> isRefreshing = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> hasMore = new MutableLiveData<>(true);
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isEmpty = new MutableLiveData<>(false);

    private final ModelRepository modelRepository;

    private int currentPage = 1;
    private Integer categoryId = null;
    private String keyword = null;
    private String sort = "newest";

    // 本地维护累积的列表
    private final List<Model3D> accumulated = new ArrayList<>();

    private final LiveData<List<Model3D>> modelsSource;
    private final LiveData<Pagination> paginationSource;

    /**
     * Page 1 replaces the list, and later pages append only items whose id is not already held.
     * For example, held ids 1,2,3 plus a page of 3,4 gives 1,2,3,4. Each incoming item scans the
     * whole held list.
     */
    private final Observer<List<Model3D>> modelsObserver = models -> {
        if (models != null) {
            if (currentPage <= 1) {
                // 首页或刷新：替换
                accumulated.clear();
                accumulated.addAll(models);
            } else {
                // 翻页：追加去重
                for (Model3D m : models) {
                    boolean exists = false;
                    for (Model3D existing : accumulated) {
                        if (existing.getId() == m.getId()) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        accumulated.add(m);
                    }
                }
            }
            // A fresh copy is posted so observers never hold the list this class keeps changing.
            modelList.setValue(new ArrayList<>(accumulated));
            isEmpty.setValue(accumulated.isEmpty());
        }
        // Both flags clear even when null arrives, so a null delivery still ends the loading
        // state.
        isLoading.setValue(false);
        isRefreshing.setValue(false);
    };

    private final Observer<Pagination> paginationObserver = pagination -> {
        if (pagination != null) {
            hasMore.setValue(pagination.hasMore());
        }
    };

    public ModelListViewModel(Application application) {
        super(application);
        this.modelRepository = new ModelRepository();

        // getModels is called once here only to get the LiveData to watch. observeForever has no
        // lifecycle owner, so it must be removed by hand in onCleared.
        this.modelsSource = modelRepository.getModels(1, null, null, "newest");
        modelsSource.observeForever(modelsObserver);

        this.paginationSource = modelRepository.getPagination();
        paginationSource.observeForever(paginationObserver);
    }

    /** 加载首页 */
    public void loadModels() {
        currentPage = 1;
        isLoading.setValue(true);
        isRefreshing.setValue(true);
        modelRepository.getModels(currentPage, categoryId, keyword, sort);
    }

    /** 加载更多（翻页） */
    public void loadMore() {
        // The isLoading check stops repeated scroll callbacks from raising currentPage several
        // times before the pending page arrives.
        if (Boolean.TRUE.equals(hasMore.getValue()) && !Boolean.TRUE.equals(isLoading.getValue())) {
            currentPage++;
            isLoading.setValue(true);
            modelRepository.getModels(currentPage, categoryId, keyword, sort);
        }
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
        loadModels();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        loadModels();
    }

    public void setSort(String sort) {
        // A turned screen checks its restored chip again; the same sort keeps the pages loaded.
        if (sort.equals(this.sort)) return;
        // Reaching here needs a non-null sort that differs from the current one. A null argument
        // throws on equals before this point.
        this.sort = sort;
        loadModels();
    }

    public void onRefresh() {
        isRefreshing.setValue(true);
        loadModels();
    }

    public LiveData<List<Model3D>> getModelList() { return modelList; }
    public LiveData<Boolean> getIsLoading() { return isLoading; }
    public LiveData<Boolean> getIsRefreshing() { return isRefreshing; }
    public LiveData<Boolean> getHasMore() { return hasMore; }
    public LiveData<String> getErrorMessage() { return errorMessage; }
    public LiveData<Boolean> getIsEmpty() { return isEmpty; }
    public int getCurrentPage() { return currentPage; }
    public String getSort() { return sort; }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Without these removals the repository's LiveData would keep this ViewModel reachable
        // after it is cleared.
        modelsSource.removeObserver(modelsObserver);
        paginationSource.removeObserver(paginationObserver);
    }
}

/*
 * Holds the models tab's state: a paged, filterable model list and the category list, each copied
 * from repository LiveData into LiveData this class owns. loadModels resets to page 1 and attaches
 * modelsObserver to a new repository source. loadMoreModels requests the next page and sets
 * appendNext, so that observer appends what arrives instead of replacing the list. The category id
 * and keyword persist between calls, so setKeyword and chip reloads combine them. Observers are
 * attached with observeForever and removed in detachObserver, loadCategories and onCleared.
 */
package com.dormeren.app.ui.discover;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.dormeren.app.data.model.Category;
import com.dormeren.app.data.model.Model3D;
import com.dormeren.app.data.repository.ModelRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页 ViewModel
 * 管理模型列表、分类、加载状态。
 */
public class DiscoverViewModel extends AndroidViewModel {

    private final ModelRepository modelRepository;
    /**
     * Starts as an empty list, so observers get a non-null value before the first page.
     */
    private final MutableLiveData<List<Model3D>> modelList = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<List<Category>> categories = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> isEmpty = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> isLoadingMore = new MutableLiveData<>(false);
    /**
     * Starts true, turns false only when an appended page comes back empty, and goes back to true
     * on every replacing load.
     */
    private final MutableLiveData<Boolean> hasMore = new MutableLiveData<>(true);
    // 累积的列表（上拉加载时在原基础上追加）
    private final List<Model3D> allModels = new ArrayList<>();
    // 分页状态
    private int currentPage = 1;
    private Integer currentCategoryId = null;
    private String currentKeyword = null;
    /**
     * Tells modelsObserver whether the next emission is appended (after loadMoreModels) or
     * replaces the list (after loadModels).
     */
    private boolean appendNext = false;
    // 持有当前数据源引用，以便重新加载或销毁时移除观察者
    private LiveData<List<Model3D>> modelsSource;
    private LiveData<List<Category>> categoriesSource;
    private final Observer<List<Model3D>> modelsObserver = models -> {
        // A null emission counts as an empty page.
        if (models == null) models = new ArrayList<>();
        // Example: with 20 shown and appendNext true, a page of 20 makes allModels 40; if the next
        // page brings 0, the list stays at 40 and hasMore turns false.
        if (appendNext) {
            allModels.addAll(models);
        } else {
            allModels.clear();
            allModels.addAll(models);
        }
        modelList.setValue(new ArrayList<>(allModels));
        isEmpty.setValue(allModels.isEmpty());
        if (appendNext && models.isEmpty()) {
            hasMore.setValue(false);
        }
        // Any replacing emission, such as after a new filter or keyword, opens paging again.
        if (!appendNext) hasMore.setValue(true);
        // Both loading flags drop on any emission, which lets loadMoreModels run again.
        isLoading.setValue(false);
        isLoadingMore.setValue(false);
    };
    private final Observer<List<Category>> catObserver = cats -> {
        if (cats != null) {
            categories.setValue(cats);
        }
    };

    public DiscoverViewModel(@NonNull Application application) {
        super(application);
        modelRepository = new ModelRepository();
        // Categories are requested once on creation; the fragment only observes them.
        loadCategories();
    }

    public void loadModels() {
        loadModels(null);
    }

    /** 加载模型列表（支持分类筛选 + 搜索） */
    public void loadModels(Integer categoryId) {
        currentPage = 1;
        currentCategoryId = categoryId;
        // Cleared before attaching, so the first emission replaces the list.
        appendNext = false;
        // 移除旧观察者，避免重复回调
        detachObserver();
        // Always page 1, sorted by newest, with the last flag false; the stored keyword carries
        // over from setKeyword.
        modelsSource = modelRepository.getModels(1, categoryId, currentKeyword, "newest", false);
        modelsSource.observeForever(modelsObserver);
        // Raised after observing: re-observing the shared list replays its last page at once,
        // and that replay clears the flag while the first page is still on its way.
        isLoading.setValue(true);
    }

    /** 设置搜索关键词，触发重新加载 */
    public void setKeyword(String keyword) {
        // Blank input becomes null, so the repository gets no keyword; for example "  chair "
        // becomes "chair".
        currentKeyword = (keyword == null || keyword.trim().isEmpty()) ? null : keyword.trim();
        loadModels(currentCategoryId);
    }

    /** 上拉加载更多（追加到 modelList） */
    public void loadMoreModels() {
        if (Boolean.TRUE.equals(isLoadingMore.getValue())) return; // 已在加载
        if (Boolean.TRUE.equals(isLoading.getValue())) return;     // 第一页还没到
        if (Boolean.FALSE.equals(hasMore.getValue())) return;      // 没有更多了
        // Set before the request, so the page it returns is appended.
        appendNext = true;
        isLoadingMore.setValue(true);
        // Incremented only after all guards pass, so calls that are skipped do not skip pages.
        currentPage++;
        // 观察者仍挂在仓库共享的列表上；重新观察会先重放已显示的那一页
        modelRepository.getModels(currentPage, currentCategoryId, currentKeyword, "newest", true);
    }

    /**
     * Removes modelsObserver from the current source and forgets that source; it does nothing when
     * no source is attached.
     */
    private void detachObserver() {
        if (modelsSource != null) {
            modelsSource.removeObserver(modelsObserver);
            modelsSource = null;
        }
    }

    /** 加载分类列表 */
    public void loadCategories() {
        // The previous source is let go, so only one holds catObserver until onCleared().
        if (categoriesSource != null) categoriesSource.removeObserver(catObserver);
        categoriesSource = modelRepository.getCategories();
        categoriesSource.observeForever(catObserver);
    }

    // ---- Getters ----

    public LiveData<List<Model3D>> getModelList() { return modelList; }
    public LiveData<List<Category>> getCategories() { return categories; }
    public LiveData<Boolean> getIsLoading() { return isLoading; }
    public LiveData<Boolean> getIsEmpty() { return isEmpty; }
    public LiveData<Boolean> getIsLoadingMore() { return isLoadingMore; }
    public LiveData<Boolean> getHasMore() { return hasMore; }

    @Override
    protected void onCleared() {
        super.onCleared();
        detachObserver();
        // No lifecycle removes observeForever observers, so both are detached here when the
        // ViewModel is cleared.
        if (categoriesSource != null) categoriesSource.removeObserver(catObserver);
    }
}

/*
 * Holds the template list screen's state: the shown list plus loading, refresh, more-pages and
 * empty flags, all fed by LiveData from a TemplateRepository. The constructor asks the repository
 * for page 1 with no keyword and observes its templates and pagination sources with
 * observeForever, since a ViewModel has no lifecycle owner. onCleared removes those observers.
 * loadTemplates and loadMore only set currentPage and the flags and call getTemplates, ignoring
 * its return value, so new data reaches the screen only through templatesSource and its observer.
 */
package com.dormeren.app.ui.templates;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.dormeren.app.data.model.Pagination;
import com.dormeren.app.data.model.Template;
import com.dormeren.app.data.repository.TemplateRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板列表 ViewModel
 *
 * 管理模板列表页面的数据加载逻辑和搜索状态。
 */
public class TemplateListViewModel extends AndroidViewModel {

    private final TemplateRepository templateRepository;

    private final MutableLiveData<List<Template>> templateList = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> isRefreshing = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> hasMore = new MutableLiveData<>(true);
    private final MutableLiveData<Boolean> isEmpty = new MutableLiveData<>(false);
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();

    /**
     * These references are kept so onCleared can remove each observer from the same object it was
     * added to.
     */
    private final LiveData<List<Template>> templatesSource;
    private final LiveData<Pagination> paginationSource;

    /**
     * templatesObserver reads this when data arrives, not when it was requested, to choose between
     * replacing and appending.
     */
    private int currentPage = 1;
    private String keyword = null;

    private final Observer<List<Template>> templatesObserver;
    private final Observer<Pagination> paginationObserver;

    public TemplateListViewModel(Application application) {
        super(application);
        // Page 1 replaces the whole list and a page that loadMore asked for is appended to it.
        // Both flags are cleared on every emission, even a null one.
        this.templatesObserver = templates -> {
            if (templates != null) {
                List<Template> shown = new ArrayList<>();
                // Example: page 1 showed 20 items, loadMore set currentPage to 2 and 15 more
                // arrive, so 35 are shown. After loadTemplates resets to page 1, the next 10
                // replace them all.
                if (currentPage > 1 && templateList.getValue() != null) shown.addAll(templateList.getValue());
                shown.addAll(templates);
                templateList.setValue(shown);
                isEmpty.setValue(shown.isEmpty());
            }
            // Clearing isLoading here is what lets the next loadMore through.
            isLoading.setValue(false);
            isRefreshing.setValue(false);
        };
        this.paginationObserver = pagination -> {
            if (pagination != null) {
                // A null pagination leaves hasMore unchanged.
                hasMore.setValue(pagination.hasMore());
            }
        };
        templateRepository = new TemplateRepository();
        // This first request always uses page 1 and no keyword, whatever setKeyword is later
        // given.
        templatesSource = templateRepository.getTemplates(1, null);
        templatesSource.observeForever(templatesObserver);
        paginationSource = templateRepository.getPagination();
        paginationSource.observeForever(paginationObserver);
    }

    // ==================== 数据加载 ====================

    /**
     * 加载模板列表
     * 首次进入页面或筛选条件变化时调用。
     */
    public void loadTemplates() {
        currentPage = 1;
        isRefreshing.setValue(true);
        isLoading.setValue(true);

        // The returned LiveData is not kept, and the list changes only when templatesSource emits.
        templateRepository.getTemplates(currentPage, keyword);
    }

    /**
     * 加载更多（分页）
     */
    public void loadMore() {
        // Blocked while loadTemplates or a previous loadMore is pending, because both set
        // isLoading.
        if (Boolean.TRUE.equals(hasMore.getValue()) && !Boolean.TRUE.equals(isLoading.getValue())) {
            currentPage++;
            isLoading.setValue(true);

            templateRepository.getTemplates(currentPage, keyword);
        }
    }

    // ==================== 筛选与搜索 ====================

    /**
     * 设置搜索关键词
     *
     * @param keyword 搜索关键词
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // Any keyword change restarts from page 1.
        loadTemplates();
    }

    /**
     * 下拉刷新
     */
    public void onRefresh() {
        loadTemplates();
    }

    // ==================== LiveData 暴露 ====================

    public LiveData<List<Template>> getTemplateList() { return templateList; }
    public LiveData<Boolean> getIsLoading() { return isLoading; }
    public LiveData<Boolean> getIsRefreshing() { return isRefreshing; }
    public LiveData<Boolean> getHasMore() { return hasMore; }
    public LiveData<Boolean> getIsEmpty() { return isEmpty; }
    public LiveData<String> getErrorMessage() { return errorMessage; }

    @Override
    protected void onCleared() {
        super.onCleared();
        // 防止内存泄漏
        templatesSource.removeObserver(templatesObserver);
        paginationSource.removeObserver(paginationObserver);
    }
}

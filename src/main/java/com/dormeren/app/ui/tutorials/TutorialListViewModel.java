/*
 * Keeps the state of a paged, filterable tutorial list for the UI. The constructor observes, for
 * the ViewModel's whole life, the LiveData from one page-1 unfiltered getTutorials call and the
 * repository's pagination. Later loads discard the LiveData that getTutorials returns, so their
 * results reach this class only if the repository emits them on that first source. currentPage,
 * set before each request, tells the observer whether arriving results replace the list or extend
 * it. The observers are removed in onCleared.
 */
package com.dormeren.app.ui.tutorials;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.dormeren.app.data.model.Pagination;
import com.dormeren.app.data.model.Tutorial;
import com.dormeren.app.data.repository.TutorialRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 教程列表ViewModel
 */
public class TutorialListViewModel extends AndroidViewModel {
    
    private final TutorialRepository tutorialRepository;
    private final LiveData<List<Tutorial>> tutorialsSource;
    private final LiveData<Pagination> paginationSource;
    
    /**
     * A 1-based page number for the latest request, read when results arrive rather than when they
     * are requested.
     */
    private int currentPage = 1;
    /**
     * A null categoryId or keyword means no filter and is passed to the repository unchanged.
     */
    private Integer categoryId = null;
    private String keyword = null;
    
    private final MutableLiveData<List<Tutorial>> tutorialList = new MutableLiveData<>(new java.util.ArrayList<>());
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> isRefreshing = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> hasMore = new MutableLiveData<>(true);
    private final MutableLiveData<Boolean> isEmpty = new MutableLiveData<>(false);
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    
    public TutorialListViewModel(Application application) {
        super(application);
        tutorialRepository = new TutorialRepository();

        tutorialsSource = tutorialRepository.getTutorials(1, null, null);
        // observeForever is needed because a ViewModel has no lifecycle owner, which is why
        // onCleared must remove this observer.
        tutorialsSource.observeForever(tutorialsObserver);
        paginationSource = tutorialRepository.getPagination();
        paginationSource.observeForever(paginationObserver);
    }
    
    public void loadTutorials() {
        currentPage = 1;
        isRefreshing.setValue(true);
        isLoading.setValue(true);

        // The returned LiveData is ignored. The results arrive through tutorialsObserver.
        tutorialRepository.getTutorials(currentPage, categoryId, keyword);
    }
    
    public void loadMore() {
        // Another page is requested only while more pages exist and no load is in flight, so
        // repeated scroll triggers cannot skip a page.
        if (Boolean.TRUE.equals(hasMore.getValue()) && !Boolean.TRUE.equals(isLoading.getValue())) {
            currentPage++;
            isLoading.setValue(true);

            tutorialRepository.getTutorials(currentPage, categoryId, keyword);
        }
    }
    
    public void setCategoryId(Integer categoryId) {
        // Setting a filter always reloads from page 1, even when the value is unchanged.
        this.categoryId = categoryId;
        loadTutorials();
    }
    
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        loadTutorials();
    }
    
    public void onRefresh() {
        loadTutorials();
    }
    
    public LiveData<List<Tutorial>> getTutorialList() { return tutorialList; }
    public LiveData<Boolean> getIsLoading() { return isLoading; }
    public LiveData<Boolean> getIsRefreshing() { return isRefreshing; }
    public LiveData<Boolean> getHasMore() { return hasMore; }
    public LiveData<Boolean> getIsEmpty() { return isEmpty; }
    public LiveData<String> getErrorMessage() { return errorMessage; }

    private final Observer<List<Tutorial>> tutorialsObserver = tutorials -> {
        if (tutorials != null) {
            // Page 1 replaces the list and a later page is appended to it; isEmpty follows its
            // size.
            List<Tutorial> shown = new ArrayList<>();
            // For example, with 20 items shown and page 2 bringing 20 more, shown holds 40. A new
            // list is built each time, so observers always receive a fresh instance.
            if (currentPage > 1 && tutorialList.getValue() != null) shown.addAll(tutorialList.getValue());
            shown.addAll(tutorials);
            tutorialList.setValue(shown);
            isEmpty.setValue(shown.isEmpty());
        }
        // Both flags are cleared on every emission, null included, so a failed load does not block
        // loadMore forever.
        isLoading.setValue(false);
        isRefreshing.setValue(false);
    };

    private final Observer<Pagination> paginationObserver = pagination -> {
        if (pagination != null) {
            // Before any pagination arrives, hasMore keeps its initial true.
            hasMore.setValue(pagination.hasMore());
        }
    };

    @Override
    protected void onCleared() {
        super.onCleared();
        tutorialsSource.removeObserver(tutorialsObserver);
        paginationSource.removeObserver(paginationObserver);
    }
}

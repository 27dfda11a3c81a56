/*
 * Pages through posts for the list screen, filtered by an optional section id and keyword.
 * PostListViewModel observes one posts source and one pagination source from PostRepository for
 * its whole life. Later requests only trigger loads and ignore the LiveData they return. The posts
 * observer uses currentPage to choose between replacing and appending the accumulated list, so
 * currentPage must be set before each request. Changing the filter or refreshing resets to page 1.
 */
package com.dormeren.app.ui.posts;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.dormeren.app.data.model.Pagination;
import com.dormeren.app.data.model.Post;
import com.dormeren.app.data.model.PostSection;
import com.dormeren.app.data.repository.PostRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子列表 ViewModel
 * 滚动分页 + 分区筛选 + 搜索 + 刷新
 */
public class PostListViewModel extends AndroidViewModel {

    private final PostRepository postRepository;
    /**
     * Obtained once in the constructor. Page results reach postsObserver only through this source.
     */
    private final LiveData<List<Post>> postsSource;
    private final LiveData<Pagination> paginationSource;

    private final MutableLiveData<List<Post>> postList = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> isRefreshing = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> hasMore = new MutableLiveData<>(true);
    private final MutableLiveData<Boolean> isEmpty = new MutableLiveData<>(false);
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    private final MutableLiveData<List<PostSection>> sections = new MutableLiveData<>();

    /**
     * Holds every page loaded since the last page-1 load; postList receives a copy of it.
     */
    private final List<Post> accumulated = new ArrayList<>();
    private int currentPage = 1;
    private Integer sectionId = null;
    private String keyword = null;

    private final Observer<List<Post>> postsObserver = posts -> {
        if (posts != null) {
            // Page 1 replaces everything. Later pages append only posts whose id is not present
            // yet. Example: accumulated ids [1,2,3] and page 2 returning [3,4] give [1,2,3,4].
            if (currentPage <= 1) {
                accumulated.clear();
                accumulated.addAll(posts);
            } else {
                for (Post p : posts) {
                    boolean dup = false;
                    for (Post a : accumulated) { if (a.getId() == p.getId()) { dup = true; break; } }
                    if (!dup) accumulated.add(p);
                }
            }
            postList.setValue(new ArrayList<>(accumulated));
            isEmpty.setValue(accumulated.isEmpty());
        }
        // Both flags are cleared even when posts is null, so a failed load does not block loadMore
        // or leave the refresh spinner on.
        isLoading.setValue(false);
        isRefreshing.setValue(false);
    };

    private final Observer<Pagination> paginationObserver = pagination -> {
        if (pagination != null) {
            hasMore.setValue(pagination.hasMore());
        }
    };

    public PostListViewModel(Application application) {
        super(application);
        postRepository = new PostRepository();

        // This page-1 request with no filters also obtains the source that later requests report
        // through.
        postsSource = postRepository.getPosts(1, null, null);
        postsSource.observeForever(postsObserver);

        paginationSource = postRepository.getPagination();
        paginationSource.observeForever(paginationObserver);
    }

    public void loadPosts() {
        currentPage = 1;
        isRefreshing.setValue(true);
        isLoading.setValue(true);
        postRepository.getPosts(currentPage, sectionId, keyword);
    }

    public void loadMore() {
        // No next page is requested while one is still loading or after pagination has reported no
        // more, which stops repeated bottom-of-list scroll events from skipping pages.
        if (Boolean.TRUE.equals(hasMore.getValue()) && !Boolean.TRUE.equals(isLoading.getValue())) {
            currentPage++;
            isLoading.setValue(true);
            postRepository.getPosts(currentPage, sectionId, keyword);
        }
    }

    public void setSectionId(Integer secId) {
        this.sectionId = secId;
        loadPosts();
    }

    public void setKeyword(String kw) {
        // Blank input becomes null, which means no keyword filter. Example: "  abc " is stored as
        // "abc".
        this.keyword = (kw == null || kw.trim().isEmpty()) ? null : kw.trim();
        loadPosts();
    }

    public void onRefresh() { loadPosts(); }

    public LiveData<List<Post>> getPostList() { return postList; }
    public LiveData<Boolean> getIsLoading() { return isLoading; }
    public LiveData<Boolean> getIsRefreshing() { return isRefreshing; }
    public LiveData<Boolean> getHasMore() { return hasMore; }
    public LiveData<Boolean> getIsEmpty() { return isEmpty; }
    /** 加载分区列表 */
    public void loadSections() {
        // Uses postValue, and a null list is ignored so the existing chips stay.
        postRepository.getSections().observeForever(list -> { if (list != null) sections.postValue(list); });
    }
    public LiveData<List<PostSection>> getSections() { return sections; }
    public LiveData<String> getErrorMessage() { return errorMessage; }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Both sources are observed forever from the constructor, so they are detached here.
        postsSource.removeObserver(postsObserver);
        paginationSource.removeObserver(paginationObserver);
    }
}

/*
 * Holds the home screen's lists as LiveData that the fragment observes. The constructor subscribes
 * with observeForever to five repository sources: announcements, banners, two first-page post
 * queries and first-page models sorted by downloads. Their observers drop null answers and copy
 * the rest into their own MutableLiveData, and one post source is filtered down to sticky posts.
 * The first loadHomeData call only marks the model as loaded; later calls and refresh set the
 * loading flag and request again, and the flag clears when the latest-posts source answers.
 * onCleared removes the forever observers.
 */
package com.dormeren.app.ui.home;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.dormeren.app.data.model.Animation;
import com.dormeren.app.data.model.Announcement;
import com.dormeren.app.data.model.CarouselAd;
import com.dormeren.app.data.model.Model3D;
import com.dormeren.app.data.model.Post;
import com.dormeren.app.data.repository.ModelRepository;
import com.dormeren.app.data.repository.PostRepository;
import com.dormeren.app.data.repository.SystemRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页数据 ViewModel
 * 负责: 公告、轮播、置顶帖子、热门模型、最新帖子
 */
public class HomeViewModel extends AndroidViewModel {
    private final MutableLiveData<List<Announcement>> announcements = new MutableLiveData<>();
    private final MutableLiveData<List<CarouselAd>> carouselAds = new MutableLiveData<>();
    private final MutableLiveData<List<Post>> stickyPosts = new MutableLiveData<>();
    private final MutableLiveData<List<Model3D>> hotModels = new MutableLiveData<>();
    private final MutableLiveData<List<Post>> latestPosts = new MutableLiveData<>();
    private final MutableLiveData<List<Animation>> hotAnimations = new MutableLiveData<>();
    /**
     * Starts false, so the spinner stays off until a refresh begins.
     */
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();

    // 观察者，用于保持对 LiveData 的持续监听
    private final Observer<List<Announcement>> announcementsObserver = data -> {
        // Null answers are ignored here, so the last good list stays published.
        if (data != null) announcements.setValue(data);
    };
    private final Observer<List<CarouselAd>> carouselObserver = data -> {
        if (data != null) carouselAds.setValue(data);
    };
    private final Observer<List<Post>> stickyPostsObserver = posts -> {
        if (posts != null) {
            // A new list is built on each answer, so only flagged posts are published; if none are
            // flagged, an empty list goes out.
            List<Post> sticky = new ArrayList<>();
            for (Post p : posts) { if (p.isSticky()) sticky.add(p); }
            stickyPosts.setValue(sticky);
        }
    };
    private final Observer<List<Model3D>> hotModelsObserver = data -> {
        if (data != null) hotModels.setValue(data);
    };
    private final Observer<List<Post>> latestPostsObserver = data -> {
        // The posts' answer, a list or null on failure, ends a refresh.
        isLoading.setValue(false);
        if (data != null) latestPosts.setValue(data);
    };

    /**
     * Set once by the first loadHomeData call and never reset for this instance.
     */
    private boolean loaded = false;

    private final SystemRepository systemRepository;
    private final ModelRepository modelRepository;
    private final PostRepository postRepository;

    private final LiveData<List<Announcement>> announcementsSource;
    private final LiveData<List<CarouselAd>> carouselSource;
    private final LiveData<List<Post>> stickyPostsSource;
    private final LiveData<List<Model3D>> hotModelsSource;
    private final LiveData<List<Post>> latestPostsSource;

    public HomeViewModel(@NonNull Application application) {
        super(application);
        systemRepository = new SystemRepository();
        modelRepository = new ModelRepository();
        postRepository = new PostRepository();

        // 保存 LiveData 引用以便后续移除观察者
        announcementsSource = systemRepository.getAnnouncements();
        // observeForever has no lifecycle, so each source stays subscribed until onCleared removes
        // the same observer instance.
        announcementsSource.observeForever(announcementsObserver);

        carouselSource = systemRepository.getCarousel();
        carouselSource.observeForever(carouselObserver);

        // Same arguments as the latest-posts query below, but a separate source and observer: this
        // one is filtered, the other is published whole.
        stickyPostsSource = postRepository.getPosts(1, null, null);
        stickyPostsSource.observeForever(stickyPostsObserver);

        // Page 1, sorted by the downloads key.
        hotModelsSource = modelRepository.getModels(1, null, null, "downloads");
        hotModelsSource.observeForever(hotModelsObserver);

        latestPostsSource = postRepository.getPosts(1, null, null);
        latestPostsSource.observeForever(latestPostsObserver);
    }

    public void loadHomeData() {
        // 首次调用只做标记，数据由构造时注册的观察者接收；之后的调用会重新请求
        if (loaded) {
            refreshFromNetwork();
            return;
        }
        loaded = true;
    }

    /**
     * The LiveData returned by these calls is not observed here. Loading stays set until
     * latestPostsObserver gets the posts' answer.
     */
    private void refreshFromNetwork() {
        // Set before the requests, so the fragment shows the spinner at once.
        isLoading.setValue(true);
        systemRepository.getAnnouncements();
        systemRepository.getCarousel();
        postRepository.getPosts(1, null, null);
        modelRepository.getModels(1, null, null, "downloads");
    }

    public void refresh() {
        // Pull-to-refresh takes the same path as any loadHomeData call after the first.
        refreshFromNetwork();
    }

    public LiveData<List<Announcement>> getAnnouncements() { return announcements; }
    public LiveData<List<CarouselAd>> getCarouselAds() { return carouselAds; }
    public LiveData<List<Post>> getStickyPosts() { return stickyPosts; }
    public LiveData<List<Model3D>> getHotModels() { return hotModels; }
    public LiveData<List<Post>> getLatestPosts() { return latestPosts; }
    public LiveData<List<Animation>> getHotAnimations() { return hotAnimations; }
    public LiveData<Boolean> getIsLoading() { return isLoading; }
    public LiveData<String> getErrorMessage() { return errorMessage; }

    @Override
    protected void onCleared() {
        super.onCleared();
        // 移除所有强引用观察者，避免内存泄漏
        if (announcementsSource != null) announcementsSource.removeObserver(announcementsObserver);
        if (carouselSource != null) carouselSource.removeObserver(carouselObserver);
        if (stickyPostsSource != null) stickyPostsSource.removeObserver(stickyPostsObserver);
        if (hotModelsSource != null) hotModelsSource.removeObserver(hotModelsObserver);
        if (latestPostsSource != null) latestPostsSource.removeObserver(latestPostsObserver);
    }
}

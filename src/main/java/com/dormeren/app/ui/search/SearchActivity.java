/*
 * Searches models, posts and users at once for a submitted keyword and shows each kind in its own
 * list. initView builds the three adapters and their click handlers, and initData creates the
 * repositories. Each submit asks all three repositories for the first page of results. Taps open
 * the model or post detail screen or the user's profile, and liking a post is handed back to the
 * post adapter.
 */
package com.dormeren.app.ui.search;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dormeren.app.data.model.Model3D;
import com.dormeren.app.data.model.Post;
import com.dormeren.app.data.model.User;
import com.dormeren.app.data.repository.ModelRepository;
import com.dormeren.app.data.repository.PostRepository;
import com.dormeren.app.data.repository.UserRepository;
import com.dormeren.app.databinding.ActivitySearchBinding;
import com.dormeren.app.ui.common.BaseActivity;
import com.dormeren.app.ui.common.adapter.FriendAdapter;
import com.dormeren.app.ui.common.adapter.ModelAdapter;
import com.dormeren.app.ui.common.adapter.PostAdapter;
import com.dormeren.app.ui.models.ModelDetailActivity;
import com.dormeren.app.ui.posts.PostDetailActivity;
import com.dormeren.app.ui.social.UserProfileActivity;

import java.util.List;

/**
 * 全局搜索：按关键词搜索模型、帖子和用户，点击结果打开详情页或用户主页
 */
public class SearchActivity extends BaseActivity<ActivitySearchBinding> {

    /**
     * Created in initData, which runs after initView, so they exist before any search can be
     * submitted.
     */
    private ModelRepository modelRepository;
    private PostRepository postRepository;
    private UserRepository userRepository;

    private ModelAdapter modelAdapter;
    private PostAdapter postAdapter;
    private FriendAdapter userAdapter;

    // 模型和帖子仓库每次返回同一个 LiveData，用固定的观察者避免重复注册
    private final Observer<List<Model3D>> modelObserver = models -> modelAdapter.setModels(models);
    private final Observer<List<Post>> postObserver = posts -> postAdapter.setPosts(posts);

    @Override
    protected ActivitySearchBinding getViewBinding() {
        return ActivitySearchBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        binding.toolbar.setNavigationOnClickListener(v -> finish());

        modelAdapter = new ModelAdapter();
        modelAdapter.setOnModelClickListener(new ModelAdapter.OnModelClickListener() {
            @Override
            public void onModelClick(Model3D model, int position, View cardView) {
                Intent intent = new Intent(SearchActivity.this, ModelDetailActivity.class);
                intent.putExtra("model_id", model.getId());
                startActivity(intent);
            }

            @Override
            public void onModelLongClick(Model3D model, int position) {}
        });
        // Model results are laid out two per row.
        binding.rvModels.setLayoutManager(new GridLayoutManager(this, 2));
        binding.rvModels.setAdapter(modelAdapter);

        postAdapter = new PostAdapter();
        postAdapter.setOnPostClickListener(new PostAdapter.OnPostClickListener() {
            @Override
            public void onPostClick(Post post, int position, View sharedView) {
                Intent intent = new Intent(SearchActivity.this, PostDetailActivity.class);
                intent.putExtra("post_id", post.getId());
                startActivity(intent);
            }

            @Override
            public void onPostLikeClick(Post post, int position) {
                // Tapping like goes back to the adapter, which updates the post at this position.
                postAdapter.toggleLike(SearchActivity.this, post, position);
            }
        });
        binding.rvPosts.setLayoutManager(new LinearLayoutManager(this));
        binding.rvPosts.setAdapter(postAdapter);

        // Both labels are null, so user rows show no buttons and only row taps reach the listener.
        userAdapter = new FriendAdapter(null, null);
        userAdapter.setOnFriendClickListener(new FriendAdapter.OnFriendClickListener() {
            @Override
            public void onFriendClick(User user, int position) {
                UserProfileActivity.start(SearchActivity.this, user.getId());
            }

            @Override
            public void onAcceptClick(User user, int position) {}

            @Override
            public void onRejectClick(User user, int position) {}
        });
        binding.rvUsers.setLayoutManager(new LinearLayoutManager(this));
        binding.rvUsers.setAdapter(userAdapter);

        binding.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to the default behaviour; searching only
                // happens on submit.
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        modelRepository = new ModelRepository();
        postRepository = new PostRepository();
        userRepository = new UserRepository();
    }

    /**
     * 空关键词不搜索
     */
    private void search(String query) {
        // A null query counts as empty and surrounding spaces are removed, so "  chair " searches
        // for "chair" and a query of only spaces returns without searching.
        String keyword = query == null ? "" : query.trim();
        if (keyword.isEmpty()) return;
        hideKeyboard();

        // All three searches request page 1. Models are also sorted by "newest", and both the
        // model and post calls pass null as their second argument.
        modelRepository.getModels(1, null, keyword, "newest").observe(this, modelObserver);
        postRepository.getPosts(1, null, keyword).observe(this, postObserver);
        // Each result replaces the whole user list, since setUsers clears it before adding.
        userRepository.searchUsers(keyword, 1).observe(this, users -> userAdapter.setUsers(users));
    }
}

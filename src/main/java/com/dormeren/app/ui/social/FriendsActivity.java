/*
 * Manages the friends screen with three FriendAdapter lists that share one FriendsViewModel:
 * current friends, pending requests and user search results. Each adapter gets its own button
 * labels, and its buttons call view-model methods. Data reaches the lists through the observers
 * set in initObserver. The friend list and requests are reloaded in every onResume, which runs
 * after onCreate has created the view model and attached the observers.
 */
package com.dormeren.app.ui.social;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dormeren.app.data.model.User;
import com.dormeren.app.databinding.ActivityFriendsBinding;
import com.dormeren.app.ui.common.BaseActivity;
import com.dormeren.app.ui.common.adapter.FriendAdapter;
import com.dormeren.app.ui.viewmodel.FriendsViewModel;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * 好友管理：好友列表、待处理的好友请求（接受/拒绝）、搜索用户并添加、删除好友
 */
public class FriendsActivity extends BaseActivity<ActivityFriendsBinding> {

    /**
     * Obtained through ViewModelProvider in initData, so it is scoped to this activity and is
     * ready before initObserver and onResume use it.
     */
    private FriendsViewModel viewModel;
    private FriendAdapter friendAdapter;
    private FriendAdapter requestAdapter;
    private FriendAdapter searchAdapter;

    @Override
    protected ActivityFriendsBinding getViewBinding() {
        return ActivityFriendsBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        binding.toolbar.setNavigationOnClickListener(v -> finish());

        // 好友：点击进主页，“私信”打开聊天，“删除”确认后删除
        friendAdapter = new FriendAdapter("私信", "删除");
        friendAdapter.setOnFriendClickListener(new FriendAdapter.OnFriendClickListener() {
            @Override
            public void onFriendClick(User user, int position) {
                UserProfileActivity.start(FriendsActivity.this, user.getId());
            }

            @Override
            public void onAcceptClick(User user, int position) {
                // For friends the accept button is labelled for messaging, so this opens a chat,
                // passing the user's id and name.
                Intent intent = new Intent(FriendsActivity.this, ChatActivity.class);
                intent.putExtra("user_id", user.getId());
                intent.putExtra("username", user.getUsername());
                startActivity(intent);
            }

            @Override
            public void onRejectClick(User user, int position) {
                // Removal only runs after the user confirms; cancelling leaves the friend in
                // place.
                new MaterialAlertDialogBuilder(FriendsActivity.this)
                        .setTitle("删除好友")
                        .setMessage("确定要删除 " + user.getUsername() + " 吗？")
                        .setPositiveButton("删除", (d, w) -> viewModel.removeFriend(user.getId()))
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
        binding.rvFriends.setLayoutManager(new LinearLayoutManager(this));
        binding.rvFriends.setAdapter(friendAdapter);

        // 好友请求：接受 / 拒绝
        requestAdapter = new FriendAdapter("接受", "拒绝");
        requestAdapter.setOnFriendClickListener(new FriendAdapter.OnFriendClickListener() {
            @Override
            public void onFriendClick(User user, int position) {
                UserProfileActivity.start(FriendsActivity.this, user.getId());
            }

            @Override
            public void onAcceptClick(User user, int position) {
                // The same view model receives accept and reject, keyed only by the requester's
                // user id.
                viewModel.acceptFriendRequest(user.getId());
            }

            @Override
            public void onRejectClick(User user, int position) {
                viewModel.rejectFriendRequest(user.getId());
            }
        });
        binding.rvRequests.setLayoutManager(new LinearLayoutManager(this));
        binding.rvRequests.setAdapter(requestAdapter);

        // 搜索结果：添加
        searchAdapter = new FriendAdapter("添加", null);
        searchAdapter.setOnFriendClickListener(new FriendAdapter.OnFriendClickListener() {
            @Override
            public void onFriendClick(User user, int position) {
                UserProfileActivity.start(FriendsActivity.this, user.getId());
            }

            @Override
            public void onAcceptClick(User user, int position) {
                viewModel.addFriend(user.getId());
            }

            @Override
            public void onRejectClick(User user, int position) {}
        });
        binding.rvUsers.setLayoutManager(new LinearLayoutManager(this));
        binding.rvUsers.setAdapter(searchAdapter);

        binding.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The raw query goes to the view model as typed, with no trimming or empty check
                // here.
                viewModel.searchFriends(query);
                hideKeyboard();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(FriendsViewModel.class);
    }

    @Override
    protected void initObserver() {
        viewModel.getFriends().observe(this, friends -> {
            friendAdapter.setUsers(friends);
            // The empty hint shows only when the friend list has no entries.
            binding.tvEmpty.setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
        });

        // 有待处理请求时才显示请求卡片
        viewModel.getFriendRequests().observe(this, requests -> {
            requestAdapter.setUsers(requests);
            // The badge shows the number of pending requests; three requests show 3.
            binding.cardFriendRequests.setVisibility(requests.isEmpty() ? View.GONE : View.VISIBLE);
            binding.tvRequestBadge.setText(String.valueOf(requests.size()));
        });

        viewModel.getSearchResults().observe(this, users -> searchAdapter.setUsers(users));

        viewModel.getActionMessage().observe(this, this::showToast);

        // The progress bar follows the view model's loading flag.
        viewModel.getIsLoading().observe(this, isLoading ->
                binding.progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次回到此页都重新加载，例如在请求者的主页上接受请求之后
        viewModel.loadFriends();
        viewModel.loadFriendRequests();
    }
}

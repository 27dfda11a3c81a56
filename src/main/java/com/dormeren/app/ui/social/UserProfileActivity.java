/*
 * Shows a user's profile and the friend actions for that user. initData reads the user id from the
 * launching intent and gets the UserProfileViewModel. initObserver subscribes to the profile,
 * loading and action-message LiveData and requests the first load, so it needs initData to have
 * run first. Each delivered profile goes to bindProfile, which fills the header, rebuilds the
 * friend button from the server's status and calls showContent. showContent fills the list from
 * the stored profile's posts or models, depending on the selected tab. Every action message
 * triggers a reload, so the button is rebuilt from the status the server sends next.
 */
package com.dormeren.app.ui.social;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dormeren.app.R;
import com.dormeren.app.data.model.UserProfile;
import com.dormeren.app.databinding.ActivityUserProfileBinding;
import com.dormeren.app.ui.common.BaseActivity;
import com.dormeren.app.ui.common.adapter.ProfileContentAdapter;
import com.dormeren.app.ui.viewmodel.UserProfileViewModel;
import com.dormeren.app.utils.ImageLoader;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

/**
 * 用户主页：头像、封面、昵称、简介、VIP/管理员标签，好友操作，以及 TA 的帖子和模型
 */
public class UserProfileActivity extends BaseActivity<ActivityUserProfileBinding> {

    /**
     * start() stores the id under this key, and initData reads it back. A missing extra gives 0,
     * which is then passed to every load and friend call unchanged.
     */
    public static final String EXTRA_USER_ID = "user_id";

    private UserProfileViewModel viewModel;
    private ProfileContentAdapter contentAdapter;
    /**
     * The last profile delivered. It stays null until the first answer, and showContent returns
     * early while it is null, so a tab switch before the data arrives changes nothing.
     */
    private UserProfile profile;
    private int userId;

    public static void start(Context context, int userId) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected ActivityUserProfileBinding getViewBinding() {
        return ActivityUserProfileBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        binding.toolbar.setNavigationOnClickListener(v -> finish());

        // 服务端不提供等级、头衔、徽章和统计，这些视图保持隐藏；标签和按钮在资料到达后再显示
        binding.chipVip.setVisibility(View.GONE);
        binding.chipAdmin.setVisibility(View.GONE);
        binding.btnAction.setVisibility(View.GONE);
        binding.llEmpty.setVisibility(View.GONE);
        binding.chipLevel.setVisibility(View.GONE);
        binding.chipTitle.setVisibility(View.GONE);
        binding.levelProgress.setVisibility(View.GONE);
        binding.tvLevelHint.setVisibility(View.GONE);
        binding.llBadges.setVisibility(View.GONE);
        binding.llStats.setVisibility(View.GONE);

        // 内容列表：帖子 / 模型两个标签页
        contentAdapter = new ProfileContentAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        binding.rvContent.setAdapter(contentAdapter);
        // The order of these tabs matters because showContent treats position 1 as models and
        // every other position as posts.
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("帖子"));
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("模型"));
        // Only a change of selection refreshes the list; reselecting the shown tab does nothing
        // because the list already matches it.
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showContent();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
    }

    @Override
    protected void initData() {
        userId = getIntent().getIntExtra(EXTRA_USER_ID, 0);
        viewModel = new ViewModelProvider(this).get(UserProfileViewModel.class);
    }

    @Override
    protected void initObserver() {
        viewModel.getProfile().observe(this, this::bindProfile);

        viewModel.getIsLoading().observe(this, isLoading ->
                binding.progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE));

        // 好友操作完成后提示结果，并重新加载以刷新好友状态
        viewModel.getActionMessage().observe(this, message -> {
            showToast(message);
            viewModel.loadProfile(userId);
        });

        viewModel.loadProfile(userId);
    }

    private void bindProfile(UserProfile data) {
        // Stored before the list refresh at the end, because showContent reads this field rather
        // than the parameter.
        profile = data;

        binding.tvUsername.setText(data.getUsername());
        binding.collapsingToolbar.setTitle(data.getUsername());
        binding.tvBio.setText(data.getBio());
        // TextUtils.isEmpty treats null and "" alike, so either one hides the bio line instead of
        // leaving a blank gap.
        binding.tvBio.setVisibility(TextUtils.isEmpty(data.getBio()) ? View.GONE : View.VISIBLE);

        if (!TextUtils.isEmpty(data.getAvatar())) {
            ImageLoader.loadCircle(this, data.getAvatar(), binding.ivAvatar);
        } else {
            // Falling back to the bundled drawable also replaces an avatar left over from an
            // earlier binding.
            binding.ivAvatar.setImageResource(R.drawable.ic_profile);
        }
        if (!TextUtils.isEmpty(data.getCoverImage())) {
            binding.ivCover.setVisibility(View.VISIBLE);
            ImageLoader.load(this, data.getCoverImage(), binding.ivCover);
        } else {
            binding.ivCover.setVisibility(View.GONE);
        }

        // Both chips are set on every binding, so if a reload drops a flag, its chip is hidden
        // again.
        binding.chipVip.setVisibility(data.isVip() ? View.VISIBLE : View.GONE);
        binding.chipAdmin.setVisibility(data.isAdmin() ? View.VISIBLE : View.GONE);

        bindFriendAction(data.getFriendStatus());
        showContent();
    }

    /**
     * 按服务端给出的好友状态设置操作按钮：
     * none 加好友，pending_received 接受请求，accepted 删除好友，pending_sent 等待对方，self 隐藏
     */
    private void bindFriendAction(String status) {
        // The button is reset before the branches because it is reused across reloads: after
        // pending_sent disables it, a later accepted or none status has to make it clickable
        // again.
        binding.btnAction.setVisibility(View.VISIBLE);
        binding.btnAction.setEnabled(true);
        // Each check puts the literal first, so a null or unknown status falls through to the last
        // branch and is treated as not friends.
        if ("self".equals(status)) {
            binding.btnAction.setVisibility(View.GONE);
        } else if ("accepted".equals(status)) {
            binding.btnAction.setText("删除好友");
            // Only the dialog's positive button calls the ViewModel; cancelling leaves the
            // friendship unchanged.
            binding.btnAction.setOnClickListener(v -> new MaterialAlertDialogBuilder(this)
                    .setTitle("删除好友")
                    .setMessage("确定要删除该好友吗？")
                    .setPositiveButton("删除", (d, w) -> viewModel.removeFriend(userId))
                    .setNegativeButton("取消", null)
                    .show());
        } else if ("pending_received".equals(status)) {
            binding.btnAction.setText("接受好友请求");
            binding.btnAction.setOnClickListener(v -> viewModel.acceptFriend(userId));
        } else if ("pending_sent".equals(status)) {
            binding.btnAction.setText("已发送请求");
            // No listener is set here, so an earlier one may still be attached, but a disabled
            // button ignores clicks.
            binding.btnAction.setEnabled(false);
        } else {
            binding.btnAction.setText("加好友");
            binding.btnAction.setOnClickListener(v -> viewModel.addFriend(userId));
        }
    }

    /**
     * 按当前标签显示帖子或模型；列表为空时显示空状态
     */
    private void showContent() {
        if (profile == null) return;
        // Any position other than 1 shows posts, including -1 when no tab is selected.
        boolean postsTab = binding.tabLayout.getSelectedTabPosition() != 1;
        List<?> items = postsTab ? profile.getPosts() : profile.getModels();
        contentAdapter.setItems(items);
        // The adapter receives the list as it is, null included; emptiness is decided here, so
        // both null and an empty list show the hint.
        boolean empty = items == null || items.isEmpty();
        binding.llEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        binding.tvEmptyHint.setText(postsTab ? "还没有发布帖子" : "还没有上传模型");
    }
}

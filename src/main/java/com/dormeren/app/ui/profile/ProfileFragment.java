/*
 * Runs the profile tab. It switches between a guest prompt and the signed-in layout based on
 * ApiClient's login flag, fills the header and stat counters from ProfileViewModel, and routes
 * menu taps to other screens. onViewCreated wires the view model, click handlers and observers
 * first, then calls refreshLoginState, which shows or hides the signed-in cards and, when signed
 * in, asks the view model to load the profile. onResume repeats that refresh, so returning from
 * login, register or another screen updates the page. A separate NotificationRepository feed
 * drives the friend request badge.
 */
package com.dormeren.app.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.dormeren.app.R;
import com.dormeren.app.data.api.ApiClient;
import com.dormeren.app.data.repository.NotificationRepository;
import com.dormeren.app.databinding.FragmentProfileBinding;
import com.dormeren.app.ui.auth.LoginActivity;
import com.dormeren.app.ui.auth.RegisterActivity;
import com.dormeren.app.ui.download.DownloadActivity;
import com.dormeren.app.ui.social.FriendsActivity;
import com.dormeren.app.ui.viewmodel.ProfileViewModel;
import com.dormeren.app.ui.vip.VipActivity;
import com.dormeren.app.utils.ImageLoader;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.Map;

/**
 * 个人中心页
 * <p>
 * 显示用户资料、积分、签到、菜单入口
 * 未登录时显示登录引导
 */
public class ProfileFragment extends Fragment {

    private FragmentProfileBinding binding;
    private ProfileViewModel profileViewModel;
    /**
     * Created for each view in initFriendRequestBadge; the LiveData it returns is kept in
     * unreadDetailSource and observed with the view lifecycle.
     */
    private NotificationRepository notificationRepository;
    private LiveData<Map<String, Integer>> unreadDetailSource;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentProfileBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view model must exist before observeData and refreshLoginState, which both use it.
        initViewModel();
        initView();
        observeData();
        initFriendRequestBadge();
        refreshLoginState();
    }

    /**
     * 初始化好友请求未读数角标
     */
    private void initFriendRequestBadge() {
        notificationRepository = new NotificationRepository();
        unreadDetailSource = notificationRepository.getUnreadCountDetail();
        unreadDetailSource.observe(getViewLifecycleOwner(), detail -> {
            if (detail == null) return;
            // The count is read under friend_request_unread, then under friend_requests as a
            // fallback, and is 0 when both keys are missing.
            Integer friendReqUnread = detail.get("friend_request_unread");
            if (friendReqUnread == null) friendReqUnread = detail.get("friend_requests");
            int count = friendReqUnread != null ? friendReqUnread : 0;
            if (count > 0) {
                binding.tvFriendRequestBadge.setVisibility(View.VISIBLE);
                // Counts above 99 are capped in the text: 150 shows 99+, while 42 shows 42.
                binding.tvFriendRequestBadge.setText(count > 99 ? "99+" : String.valueOf(count));
            } else {
                binding.tvFriendRequestBadge.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        // The login flag is read rather than observed, so each resume re-reads it to catch changes
        // made on other screens.
        super.onResume();
        // 每次回到页面都刷新登录状态
        refreshLoginState();
    }

    private void initViewModel() {
        // Fragment-scoped, so this instance is separate from the one EditProfileActivity obtains;
        // the reload on resume is what picks up saved edits.
        profileViewModel = new ViewModelProvider(this).get(ProfileViewModel.class);
    }

    private void initView() {
        // 登录按钮
        binding.btnLogin.setOnClickListener(v ->
                startActivity(new Intent(requireContext(), LoginActivity.class))
        );

        // 注册按钮
        binding.btnRegister.setOnClickListener(v ->
                startActivity(new Intent(requireContext(), RegisterActivity.class))
        );

        // 编辑资料
        binding.btnEditProfile.setOnClickListener(v ->
                startActivity(new Intent(requireContext(), EditProfileActivity.class))
        );

        // 头像点击
        binding.ivAvatar.setOnClickListener(v -> {
            // Taps on the avatar do nothing while signed out.
            if (ApiClient.getInstance().isLoggedIn()) {
                startActivity(new Intent(requireContext(), EditProfileActivity.class));
            }
        });

        // 菜单项点击
        binding.llMyModels.setOnClickListener(v -> {
            // These three entries only show a toast with their title.
            showToast("我的模型");
        });
        binding.llMyPosts.setOnClickListener(v -> {
            showToast("我的帖子");
        });
        binding.llMyFavorites.setOnClickListener(v -> {
            showToast("我的收藏");
        });

        // 下载管理
        binding.llMyDownloads.setOnClickListener(v ->
                startActivity(new Intent(requireContext(), DownloadActivity.class))
        );

        // 会员中心
        binding.llVip.setOnClickListener(v -> {
            Intent intent = new Intent(requireContext(), VipActivity.class);
            startActivity(intent);
        });

        // 漫币中心（跳转到会员中心页面）
        binding.llCcoin.setOnClickListener(v -> {
            // The coin entry opens the same VIP page as the member entry.
            Intent intent = new Intent(requireContext(), VipActivity.class);
            startActivity(intent);
        });

        // 每日签到 - 跳转WebView签到页
        binding.llCheckin.setOnClickListener(v -> {
            // The login check for check-in lives in performCheckin.
            performCheckin();
        });

        // 好友管理
        binding.llFriends.setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), FriendsActivity.class));
        });

        // 系统设置
        binding.llSettings.setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), SettingsActivity.class));
        });

        // 退出登录
        binding.btnLogout.setOnClickListener(v -> showLogoutDialog());
    }

    /**
     * 刷新登录状态显示
     */
    private void refreshLoginState() {
        boolean isLoggedIn = ApiClient.getInstance().isLoggedIn();

        // Five views change together: the login prompt shows only when signed out, while the stats
        // card, menu, logout button and edit button show only when signed in.
        binding.cardLoginPrompt.setVisibility(isLoggedIn ? View.GONE : View.VISIBLE);
        binding.cardStats.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        binding.cardMenu.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        binding.btnLogout.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        binding.btnEditProfile.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);

        if (isLoggedIn) {
            // 已登录，加载个人信息
            loadProfile();
        } else {
            // 未登录，重置显示
            binding.tvUsername.setText("游客");
            // Clearing Glide's request first stops a pending avatar load from replacing the
            // placeholder set next.
            Glide.with(this).clear(binding.ivAvatar);
            binding.ivAvatar.setImageResource(R.drawable.ic_profile);
            binding.tvBio.setText("登录后同步你的数据和权益");
            binding.chipVip.setVisibility(View.GONE);
        }
    }

    /**
     * 观察 ViewModel 数据
     */
    private void observeData() {
        profileViewModel.getUser().observe(getViewLifecycleOwner(), user -> {
            // The login check keeps a user cached from before logout from refilling the guest
            // header.
            if (user != null && ApiClient.getInstance().isLoggedIn()) {
                binding.tvUsername.setText(user.getUsername());
                binding.tvBio.setText(
                        user.getBio() != null && !user.getBio().isEmpty()
                                ? user.getBio()
                                : "这个人很懒，什么都没写..."
                );

                // VIP 标签
                binding.chipVip.setVisibility(user.isVip() ? View.VISIBLE : View.GONE);

                // 头像
                if (user.getAvatar() != null && !user.getAvatar().isEmpty()) {
                    // With no avatar URL, the current image is left as it is.
                    ImageLoader.loadCircle(requireContext(), user.getAvatar(), binding.ivAvatar);
                }
            }
        });

        // 统计数据
        profileViewModel.getModelCount().observe(getViewLifecycleOwner(), count -> {
            // These counters sit on the stats card, which is visible only when signed in.
            binding.tvModelCount.setText(String.valueOf(count));
        });
        profileViewModel.getFollowerCount().observe(getViewLifecycleOwner(), count -> {
            binding.tvFollowerCount.setText(String.valueOf(count));
        });
        profileViewModel.getFollowingCount().observe(getViewLifecycleOwner(), count -> {
            binding.tvFollowingCount.setText(String.valueOf(count));
        });
        profileViewModel.getCcoinBalance().observe(getViewLifecycleOwner(), balance -> {
            binding.tvCcoinBalance.setText(String.valueOf(balance));
        });

        // 签到结果
        profileViewModel.getCheckinResult().observe(getViewLifecycleOwner(), result -> {
            // Null or empty results show nothing.
            if (result != null && !result.isEmpty()) {
                showToast(result);
            }
        });

        // 加载状态（暂不处理）
        profileViewModel.getIsLoading().observe(getViewLifecycleOwner(), isLoading -> {
        });
    }

    /**
     * 加载个人资料
     */
    private void loadProfile() {
        profileViewModel.loadProfile();
    }

    /**
     * 执行每日签到 - 跳转到WebView签到页面
     */
    private void performCheckin() {
        // Signed-out users get a notice and the login page instead of the check-in page.
        if (!ApiClient.getInstance().isLoggedIn()) {
            showToast("请先登录");
            startActivity(new Intent(requireContext(), LoginActivity.class));
            return;
        }
        // 跳转到WebView签到页面
        Intent intent = new Intent(requireContext(), WebViewCheckinActivity.class);
        startActivity(intent);
    }

    /**
     * 显示退出登录确认对话框
     */
    private void showLogoutDialog() {
        new MaterialAlertDialogBuilder(requireContext())
                .setTitle("退出登录")
                .setMessage("确定要退出登录吗？")
                .setPositiveButton("确定", (dialog, which) -> {
                    // The layout is refreshed right away instead of on the next onResume, using
                    // whatever login flag ApiClient reports at that moment.
                    profileViewModel.logout();
                    refreshLoginState();
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void showToast(String message) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets the view hierarchy be collected while the fragment instance
        // lives on.
        binding = null;
    }
}

/*
 * Hosts the main screen. The bottom navigation decides which top-level fragment fills
 * nav_host_fragment. A publish button toggles two shortcuts that open the create-post and
 * model-upload screens. Each tab selection builds a new fragment and replaces the current one, so
 * a page does not keep its state when the user switches away and back.
 */
package com.dormeren.app.ui.main;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dormeren.app.R;
import com.dormeren.app.databinding.ActivityMainBinding;
import com.dormeren.app.ui.common.BaseActivity;
import com.dormeren.app.ui.discover.DiscoverFragment;
import com.dormeren.app.ui.home.HomeFragment;
import com.dormeren.app.ui.posts.CreatePostActivity;
import com.dormeren.app.ui.posts.PostListFragment;
import com.dormeren.app.ui.profile.ProfileFragment;
import com.dormeren.app.ui.social.MessageCenterFragment;
import com.dormeren.app.ui.upload.UploadModelActivity;

/**
 * 主页：底部导航切换五个 Tab，发布按钮展开发帖 / 上传模型两个入口
 */
public class MainActivity extends BaseActivity<ActivityMainBinding> {

    @Override
    protected ActivityMainBinding getViewBinding() {
        return ActivityMainBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        binding.bottomNavigation.setOnItemSelectedListener(item -> {
            // Returning true lets the bottom bar mark the item as selected.
            showFragment(createTab(item.getItemId()));
            return true;
        });
        // 重建时 FragmentManager 已恢复当前页
        if (getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) == null) {
            showFragment(new HomeFragment());
        }

        binding.fabPublish.setOnClickListener(v ->
                showPublishMenu(binding.fabBtnPost.getVisibility() != View.VISIBLE));
        binding.fabBtnPost.setOnClickListener(v -> openPublish(CreatePostActivity.class));
        binding.fabBtnUpload.setOnClickListener(v -> openPublish(UploadModelActivity.class));
    }

    /** 切换到指定底部 Tab（菜单项 id） */
    public void selectTab(int menuItemId) {
        // Goes through the item-selected listener, so the fragment switch happens exactly as for a
        // user tap.
        binding.bottomNavigation.setSelectedItemId(menuItemId);
    }

    private Fragment createTab(int itemId) {
        if (itemId == R.id.navigation_discover) return new DiscoverFragment();
        if (itemId == R.id.navigation_community) return new PostListFragment();
        if (itemId == R.id.navigation_messages) return new MessageCenterFragment();
        if (itemId == R.id.navigation_profile) return new ProfileFragment();
        // Any id not listed above, the home item included, falls back to the home page.
        return new HomeFragment();
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.nav_host_fragment, fragment)
                .commit();
    }

    private void showPublishMenu(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        binding.fabBtnPost.setVisibility(visibility);
        binding.fabBtnUpload.setVisibility(visibility);
    }

    private void openPublish(Class<?> target) {
        // The menu is closed first so it is not left open when the user comes back.
        showPublishMenu(false);
        startActivity(new Intent(this, target));
    }
}

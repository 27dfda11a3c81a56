/*
 * Offers two settings actions: clearing ImageLoader's memory and disk caches, and asking the
 * server whether a newer build exists. The repository is created in initData, before initObserver
 * subscribes to its error messages. Each update check observes the repository's LiveData with the
 * same observer, and the answer is shown in a dialog.
 */
package com.dormeren.app.ui.profile;

import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;
import androidx.lifecycle.Observer;

import com.dormeren.app.data.repository.SystemRepository;
import com.dormeren.app.databinding.ActivitySettingsBinding;
import com.dormeren.app.ui.common.BaseActivity;
import com.dormeren.app.utils.ImageLoader;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.Map;

/**
 * 系统设置：清除图片缓存、检查更新
 */
public class SettingsActivity extends BaseActivity<ActivitySettingsBinding> {

    private SystemRepository systemRepository;
    // 仓库每次返回同一个 LiveData，用固定的观察者，重复点击不会重复注册
    private final Observer<Map<String, Object>> updateObserver = this::showUpdateInfo;

    @Override
    protected ActivitySettingsBinding getViewBinding() {
        return ActivitySettingsBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        binding.toolbar.setNavigationOnClickListener(v -> finish());

        binding.llClearCache.setOnClickListener(v -> {
            ImageLoader.clearMemoryCache(this);
            ImageLoader.clearDiskCache(this);
            showToast("缓存已清除");
        });

        binding.llCheckUpdate.setOnClickListener(v -> checkUpdate());
    }

    @Override
    protected void initData() {
        systemRepository = new SystemRepository();
    }

    @Override
    protected void initObserver() {
        // Errors from the repository appear as toasts for as long as this activity is alive.
        systemRepository.getErrorMessage().observe(this, this::showToast);
    }

    /**
     * 以当前 versionCode 询问服务端，并显示其答复
     */
    private void checkUpdate() {
        // Read through PackageInfoCompat so the full long version code is available on every API
        // level.
        long versionCode;
        try {
            versionCode = PackageInfoCompat.getLongVersionCode(
                    getPackageManager().getPackageInfo(getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info cannot be read, the check silently does nothing.
            return;
        }
        // The version code is sent as a string; a version code of 42 becomes "42".
        systemRepository.checkUpdate(String.valueOf(versionCode)).observe(this, updateObserver);
    }

    private void showUpdateInfo(Map<String, Object> info) {
        String message;
        // Only a real Boolean true counts as an update; a missing key or a non-Boolean value takes
        // the up-to-date branch. With version_name 2.1 and no description, the message is 发现新版本
        // 2.1.
        if (Boolean.TRUE.equals(info.get("has_update"))) {
            Object description = info.get("description");
            message = "发现新版本 " + info.get("version_name") + (description != null ? "\n" + description : "");
        } else {
            message = "当前已是最新版本";
        }
        new MaterialAlertDialogBuilder(this)
                .setTitle("检查更新")
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }
}

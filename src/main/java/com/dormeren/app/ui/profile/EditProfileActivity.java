/*
 * Edits the signed-in user's nickname, bio and avatar through ProfileViewModel, and links to the
 * password reset page for password changes. initObserver fills the form from the loaded user, ties
 * the progress bar and save button to the loading flag, and closes the page once a profile update
 * reports true. Avatar picking goes through a GetContent launcher registered in initView; a chosen
 * image is previewed at once and handed to the view model for upload. saveProfile sends the
 * trimmed fields only when the nickname is not empty.
 */
package com.dormeren.app.ui.profile;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;

import com.dormeren.app.databinding.ActivityEditProfileBinding;
import com.dormeren.app.ui.auth.ForgotPasswordActivity;
import com.dormeren.app.ui.common.BaseActivity;
import com.dormeren.app.ui.viewmodel.ProfileViewModel;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * 编辑资料页
 * <p>
 * 功能：
 * - 更新头像（上传）
 * - 更新昵称、个性签名
 * - 修改密码
 */
public class EditProfileActivity extends BaseActivity<ActivityEditProfileBinding> {

    /**
     * Activity-scoped, so it survives rotation along with any load or upload in progress.
     */
    private ProfileViewModel profileViewModel;
    /**
     * Must be registered before the activity starts, which is why it is set up in initView and not
     * inside a click handler.
     */
    private ActivityResultLauncher<String> imagePickerLauncher;

    @Override
    protected ActivityEditProfileBinding getViewBinding() {
        return ActivityEditProfileBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // 返回按钮
        binding.toolbar.setNavigationOnClickListener(v -> finish());

        // 保存按钮
        binding.btnSave.setOnClickListener(v -> saveProfile());

        // 更换头像
        binding.cardAvatar.setOnClickListener(v -> showAvatarPicker());
        // The avatar card and the text link both open the same chooser.
        binding.tvChangeAvatar.setOnClickListener(v -> showAvatarPicker());

        // 修改密码（跳转忘记密码页面）
        binding.btnChangePassword.setOnClickListener(v -> openChangePassword());

        // 图片选择器
        imagePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.GetContent(),
                uri -> {
                    // A null uri means the user left the picker without choosing; nothing changes.
                    if (uri != null) {
                        // 预览
                        binding.ivAvatar.setImageURI(uri);
                        // 上传
                        profileViewModel.uploadAvatar(uri);
                    }
                }
        );
    }

    @Override
    protected void initData() {
        profileViewModel = new ViewModelProvider(this).get(ProfileViewModel.class);
    }

    @Override
    protected void initObserver() {
        // 观察用户信息变化
        profileViewModel.getUser().observe(this, user -> {
            if (user != null) {
                // Every user emission overwrites both fields, including any unsaved edits.
                binding.etNickname.setText(user.getUsername());
                binding.etBio.setText(user.getBio());
            }
        });

        // 观察资料更新结果
        profileViewModel.getProfileUpdated().observe(this, updated -> {
            // The server's answer: true closes the page, false keeps it open with a notice.
            if (updated != null && updated) {
                showToast("资料保存成功");
                finish();
            } else if (updated != null) {
                showToast("资料保存失败");
            }
        });

        // 观察加载状态
        profileViewModel.getIsLoading().observe(this, isLoading -> {
            // Save is disabled while loading, which blocks a second submit during an update.
            binding.progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            binding.btnSave.setEnabled(!isLoading);
        });

        // 加载资料
        profileViewModel.loadProfile();
    }

    /**
     * 显示头像选择菜单
     */
    private void showAvatarPicker() {
        String[] items = {"拍照", "从相册选择"};
        new MaterialAlertDialogBuilder(this)
                .setTitle("更换头像")
                .setItems(items, (dialog, which) -> {
                    // which is the index of the tapped item: 0 is the camera entry, and any other
                    // index opens the picker filtered to image MIME types.
                    if (which == 0) {
                        // 拍照暂不支持，仅提示
                        showToast("拍照功能将在后续版本中支持");
                    } else {
                        // 从相册选择
                        imagePickerLauncher.launch("image/*");
                    }
                })
                .show();
    }

    /**
     * 保存资料
     */
    private void saveProfile() {
        String nickname = binding.etNickname.getText().toString().trim();
        String bio = binding.etBio.getText().toString().trim();

        // 简单校验
        if (TextUtils.isEmpty(nickname)) {
            // The error is shown on the nickname field and the save is dropped; an empty bio is
            // allowed.
            binding.tilNickname.setError("昵称不能为空");
            return;
        }
        // Clears an error left by an earlier failed attempt.
        binding.tilNickname.setError(null);

        profileViewModel.updateProfile(nickname, bio);
    }

    /**
     * 修改密码 - 跳转忘记密码页面（复用）
     */
    private void openChangePassword() {
        // Password changes reuse the password reset page; no extras are passed.
        Intent intent = new Intent(this, ForgotPasswordActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Handles sign-in: a login click validates the username and asks AuthViewModel to log in, and any
 * user emitted back opens the main screen. Guest entry, registration and password recovery are
 * separate click targets. initObserver reads authViewModel directly, so initData must have created
 * it first; the button lambdas read it only at click time.
 */
package com.dormeren.app.ui.auth;

import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import com.dormeren.app.databinding.ActivityLoginBinding;
import com.dormeren.app.ui.common.BaseActivity;
import com.dormeren.app.ui.main.MainActivity;
import com.dormeren.app.ui.viewmodel.AuthViewModel;

/**
 * 登录页：账号登录、游客进入，并链接注册与找回密码
 */
public class LoginActivity extends BaseActivity<ActivityLoginBinding> {

    private AuthViewModel authViewModel;

    @Override
    protected ActivityLoginBinding getViewBinding() {
        return ActivityLoginBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        binding.btnLogin.setOnClickListener(v -> login());
        // 游客登录：不建立会话，直接进入主页
        binding.btnGuestLogin.setOnClickListener(v -> openMain());
        binding.tvRegister.setOnClickListener(v ->
                startActivity(new Intent(this, RegisterActivity.class)));
        binding.tvForgotPassword.setOnClickListener(v ->
                startActivity(new Intent(this, ForgotPasswordActivity.class)));
    }

    @Override
    protected void initData() {
        authViewModel = new ViewModelProvider(this).get(AuthViewModel.class);
    }

    @Override
    protected void initObserver() {
        // The emitted value is not checked; any emitted user opens the main screen.
        authViewModel.getUser().observe(this, user -> openMain());
        authViewModel.getErrorMessage().observe(this, this::showToast);
        // Disabling the button while loading blocks a second login request until the first
        // finishes.
        authViewModel.getIsLoading().observe(this, loading -> binding.btnLogin.setEnabled(!loading));
    }

    private void login() {
        String username = binding.etUsername.getText().toString().trim();
        // The password is neither trimmed nor checked for emptiness; only the trimmed username
        // must be non-empty, so "  " is rejected.
        String password = binding.etPassword.getText().toString();
        if (username.isEmpty()) {
            binding.tilUsername.setError("请输入用户名");
            return;
        }
        binding.tilUsername.setError(null);
        hideKeyboard();
        authViewModel.login(username, password);
    }

    /** 清空任务栈后进入主页，与启动页相同 */
    private void openMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}

/*
 * Lets a user reset a password with an emailed code. One button asks AuthViewModel to send the
 * code; the other checks that both password fields match, then submits the email, code and new
 * password. initData must create the view model before initObserver runs, while the click lambdas
 * read it only when clicked.
 */
package com.dormeren.app.ui.auth;

import androidx.lifecycle.ViewModelProvider;

import com.dormeren.app.databinding.ActivityForgotPasswordBinding;
import com.dormeren.app.ui.common.BaseActivity;
import com.dormeren.app.ui.viewmodel.AuthViewModel;

/**
 * 找回密码页：邮箱验证码 + 新密码（步骤由 AuthViewModel 模拟）
 */
public class ForgotPasswordActivity extends BaseActivity<ActivityForgotPasswordBinding> {

    private AuthViewModel authViewModel;

    @Override
    protected ActivityForgotPasswordBinding getViewBinding() {
        return ActivityForgotPasswordBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        binding.btnSendCode.setOnClickListener(v ->
                authViewModel.sendResetPasswordCode(binding.etEmail.getText().toString().trim()));
        binding.btnResetPassword.setOnClickListener(v -> resetPassword());
    }

    @Override
    protected void initData() {
        authViewModel = new ViewModelProvider(this).get(AuthViewModel.class);
    }

    @Override
    protected void initObserver() {
        authViewModel.getVerifyCodeSent().observe(this, sent -> showToast("验证码已发送"));
        authViewModel.getIsLoading().observe(this, loading -> binding.btnResetPassword.setEnabled(!loading));
        // The emitted value is not inspected, so any emission finishes the screen.
        authViewModel.getPasswordReset().observe(this, done -> {
            showToast("密码已重置");
            finish();
        });
    }

    private void resetPassword() {
        String password = binding.etNewPassword.getText().toString();
        // Passwords are compared untrimmed, so "abc" and "abc " differ; two empty fields are equal
        // and pass.
        if (!password.equals(binding.etConfirmPassword.getText().toString())) {
            binding.tilConfirmPassword.setError("两次输入的密码不一致");
            return;
        }
        // Clears an error left by an earlier mismatch.
        binding.tilConfirmPassword.setError(null);
        hideKeyboard();
        authViewModel.resetPassword(binding.etEmail.getText().toString().trim(),
                binding.etVerifyCode.getText().toString().trim(), password);
    }
}

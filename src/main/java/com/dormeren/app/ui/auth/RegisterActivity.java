/*
 * Runs registration in two steps on one screen. Step one checks the username, email and the
 * matching password pair, then swaps visibility to step two. There the user requests a code for
 * the entered email and submits all four values to AuthViewModel. Both steps' views stay inflated,
 * so step two reads the step-one fields directly. A user emitted by the view model moves to the
 * main screen with a cleared task. initObserver needs initData to have run first.
 */
package com.dormeren.app.ui.auth;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.dormeren.app.databinding.ActivityRegisterBinding;
import com.dormeren.app.ui.common.BaseActivity;
import com.dormeren.app.ui.main.MainActivity;
import com.dormeren.app.ui.viewmodel.AuthViewModel;

/**
 * 注册页：第一步填写账号信息，第二步获取验证码并提交
 */
public class RegisterActivity extends BaseActivity<ActivityRegisterBinding> {

    private AuthViewModel authViewModel;

    @Override
    protected ActivityRegisterBinding getViewBinding() {
        return ActivityRegisterBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        binding.btnStep1Next.setOnClickListener(v -> nextStep());
        binding.btnStep2Back.setOnClickListener(v -> showStep(false));
        binding.btnSendCode.setOnClickListener(v ->
                authViewModel.sendVerifyCode(binding.etRegEmail.getText().toString().trim()));
        // The register click does not re-run nextStep's checks; it relies on step one having
        // passed.
        binding.btnRegister.setOnClickListener(v -> {
            hideKeyboard();
            authViewModel.register(binding.etRegUsername.getText().toString().trim(),
                    binding.etRegEmail.getText().toString().trim(),
                    binding.etRegPassword.getText().toString(),
                    binding.etVerifyCode.getText().toString().trim());
        });
        // Closes this screen, returning to whatever launched it.
        binding.tvHasAccount.setOnClickListener(v -> finish());
    }

    @Override
    protected void initData() {
        authViewModel = new ViewModelProvider(this).get(AuthViewModel.class);
    }

    @Override
    protected void initObserver() {
        authViewModel.getVerifyCodeSent().observe(this, sent -> showToast("验证码已发送"));
        authViewModel.getErrorMessage().observe(this, this::showToast);
        authViewModel.getIsLoading().observe(this, loading -> binding.btnRegister.setEnabled(!loading));
        // 注册成功后由 AuthRepository 登录并发出当前用户
        authViewModel.getUser().observe(this, user -> {
            showToast("注册成功");
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
    }

    private void nextStep() {
        // Username and email are trimmed before the empty check but the password is not, so a
        // password of a single space passes.
        if (binding.etRegUsername.getText().toString().trim().isEmpty()
                || binding.etRegEmail.getText().toString().trim().isEmpty()
                || binding.etRegPassword.getText().toString().isEmpty()) {
            showToast("请填写完整信息");
            return;
        }
        if (!binding.etRegPassword.getText().toString()
                .equals(binding.etRegConfirmPassword.getText().toString())) {
            binding.tilRegConfirmPassword.setError("两次输入的密码不一致");
            return;
        }
        binding.tilRegConfirmPassword.setError(null);
        showStep(true);
    }

    /**
     * Exactly one step is visible at a time; GONE also removes the hidden step from the layout.
     */
    private void showStep(boolean second) {
        binding.layoutStep1.setVisibility(second ? View.GONE : View.VISIBLE);
        binding.layoutStep2.setVisibility(second ? View.VISIBLE : View.GONE);
    }
}

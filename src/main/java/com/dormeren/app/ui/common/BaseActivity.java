/*
 * Gives every view-binding activity the same onCreate: the subclass builds its binding in
 * getViewBinding, and that binding becomes the content view and gets system-bar padding. Then
 * initView, initData and initObserver run in that fixed order. Subclasses depend on this order,
 * for example creating adapters in initView and repositories or view models in initData before
 * initObserver subscribes to them. It also provides small toast and soft-keyboard helpers.
 */
package com.dormeren.app.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewbinding.ViewBinding;

/**
 * Activity 基类
 *
 * 创建视图绑定并设为内容视图，然后依次调用 initView → initData → initObserver。
 */
public abstract class BaseActivity<T extends ViewBinding> extends AppCompatActivity {

    /**
     * Set in onCreate before any init hook runs, so subclasses can use it from initView onward.
     */
    protected T binding;

    protected abstract T getViewBinding();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = getViewBinding();
        setContentView(binding.getRoot());
        applyWindowInsets(binding.getRoot());
        initView();
        initData();
        initObserver();
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initObserver() {
    }

    /** 为根视图留出系统栏的内边距 */
    protected void applyWindowInsets(View rootView) {
        // The padding replaces whatever padding the root had in its layout. Returning CONSUMED
        // stops child views from receiving these insets again.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, windowInsets) -> {
            Insets bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void hideKeyboard() {
        // With no focused view there is no window token to hide against, so nothing happens.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void showKeyboard(View view) {
        // Focus is requested first because the input method only attaches to a focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}

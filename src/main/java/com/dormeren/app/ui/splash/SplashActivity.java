/*
 * Plays the splash screen's staged entrance animation. After 1800 ms it sends the user to
 * MainActivity when ApiClient reports a login, or to LoginActivity otherwise. onCreate starts the
 * animation and posts the navigate Runnable on a main-thread Handler. onStop removes that Runnable
 * and onRestart posts it again, so leaving the screen cancels the pending jump and returning
 * restarts the full delay. navigateToNext clears the task before starting the target and finishes
 * this activity.
 */
package com.dormeren.app.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.dormeren.app.data.api.ApiClient;
import com.dormeren.app.databinding.ActivitySplashBinding;
import com.dormeren.app.ui.auth.LoginActivity;
import com.dormeren.app.ui.common.BaseActivity;
import com.dormeren.app.ui.main.MainActivity;

/**
 * 启动页 Activity
 *
 * 应用启动时展示，提供简洁的品牌展示（Logo + 标语），
 * 延迟 1.8 秒后根据登录状态自动跳转。
 *
 * 路由逻辑：
 *   - 已登录 → MainActivity
 *   - 未登录 → LoginActivity
 */
public class SplashActivity extends BaseActivity<ActivitySplashBinding> {

    /** 启动页显示时长（毫秒） */
    private static final long SPLASH_DELAY_MS = 1800L;

    /** 延迟跳转；离开启动页（返回、切到后台）时撤下，回来时重新计时 */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single field is needed so removeCallbacks in onStop matches the exact instance that was
     * posted. A fresh method reference each time would be a different object and would not be
     * removed.
     */
    private final Runnable navigate = this::navigateToNext;

    @Override
    protected ActivitySplashBinding getViewBinding() {
        return ActivitySplashBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 执行入场动画
        startEnterAnimation();

        // 延迟跳转
        handler.postDelayed(navigate, SPLASH_DELAY_MS);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only a return after onStop reaches here, not the first start, so the Runnable is never
        // posted twice. The delay restarts from the full 1800 ms, not the time that was left.
        handler.postDelayed(navigate, SPLASH_DELAY_MS);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Without this, the jump would still fire while the app is in the background or after the
        // user has backed out.
        handler.removeCallbacks(navigate);
    }

    /**
     * 入场动画序列
     *
     * 依次执行：卡片弹入 → App名称淡入 → 标语淡入 → 版本号淡入。
     * 使用 OvershootInterpolator 实现弹跳效果。
     */
    private void startEnterAnimation() {
        // 初始状态：卡片缩小且透明
        binding.logoCard.setAlpha(0f);
        // The card starts at 72% size so the overshoot interpolator can swing it slightly past
        // full size before it settles.
        binding.logoCard.setScaleX(0.72f);
        binding.logoCard.setScaleY(0.72f);
        // The logo inside the card is reset to fully shown, so its fade and scale come only from
        // the card around it.
        binding.ivSplashLogo.setAlpha(1f);
        binding.ivSplashLogo.setScaleX(1f);
        binding.ivSplashLogo.setScaleY(1f);

        // 文字初始状态：透明 + 下移
        binding.tvAppName.setAlpha(0f);
        // Each text starts 24 px below its place and rises to 0 while fading in.
        binding.tvAppName.setTranslationY(24f);
        binding.tvSlogan.setAlpha(0f);
        binding.tvSlogan.setTranslationY(24f);
        // The steps chain through withEndAction, so each starts when the previous one ends: the
        // name at about 600 ms, the slogan at 1100 ms and the version at 1600 ms.
        binding.tvVersion.setAlpha(0f);

        // 第一步：卡片弹入
        binding.logoCard.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(600)
                .setInterpolator(new OvershootInterpolator(1.2f))
                .withEndAction(() -> {
                    // 第二步：App名称淡入上浮
                    binding.tvAppName.animate()
                            .alpha(1f)
                            .translationY(0f)
                            .setDuration(500)
                            .setInterpolator(new DecelerateInterpolator())
                            .withEndAction(() -> {
                                // 第三步：标语淡入上浮
                                binding.tvSlogan.animate()
                                        .alpha(1f)
                                        .translationY(0f)
                                        .setDuration(500)
                                        .setInterpolator(new DecelerateInterpolator())
                                        .withEndAction(() -> {
                                            // 第四步：版本号淡入
                                            binding.tvVersion.animate()
                                                    .alpha(1f)
                                                    .setDuration(400)
                                                    .setInterpolator(new DecelerateInterpolator())
                                                    .start();
                                        })
                                        .start();
                            })
                            .start();
                })
                .start();
    }

    /**
     * 根据登录状态决定跳转目标
     * 清除任务栈后跳转到对应页面。
     */
    private void navigateToNext() {
        Intent intent;
        // Login state is read when the delay ends, not in onCreate.
        if (ApiClient.getInstance().isLoggedIn()) {
            // 已登录 → 主页
            intent = new Intent(this, MainActivity.class);
        } else {
            // 未登录 → 登录页
            intent = new Intent(this, LoginActivity.class);
        }
        // NEW_TASK with CLEAR_TASK empties the existing task, so Back from the target screen does
        // not return to the splash.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // The fade set below replaces the default transition for this start-and-finish pair.
        finish();

        // 转场动画（淡入淡出）
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}

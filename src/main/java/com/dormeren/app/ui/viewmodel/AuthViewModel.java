/*
 * Relays login and registration to AuthRepository and publishes the outcome as LiveData for a
 * screen to observe. The constructor subscribes forever to the repository's cached current user
 * and its error stream. Those two observers copy values into this model's own LiveData and turn
 * isLoading off; onCleared detaches them. login and register only raise isLoading and start the
 * repository call, so their results arrive through those observers rather than as return values.
 * Sending a verify code only posts its flag here, and a password reset posts its flags after a
 * 1500 ms delay on the main thread.
 */
package com.dormeren.app.ui.viewmodel;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.dormeren.app.data.model.User;
import com.dormeren.app.data.repository.AuthRepository;

/**
 * 认证 ViewModel
 */
public class AuthViewModel extends ViewModel {

    private final AuthRepository authRepository;

    private final MutableLiveData<User> user = new MutableLiveData<>();
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> verifyCodeSent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> passwordReset = new MutableLiveData<>();

    /**
     * Null users are dropped, so an empty cache never overwrites a user already posted here. A user
     * ends the loading state that login and register turn on.
     */
    private final Observer<User> userObserver = u -> {
        if (u != null) {
            user.postValue(u);
            isLoading.postValue(false);
        }
    };
    /**
     * Every error is forwarded, null included, and loading ends with it, so whichever call raised
     * the error stops showing as loading.
     */
    private final Observer<String> errorObserver = msg -> {
        errorMessage.postValue(msg);
        isLoading.postValue(false);
    };

    /**
     * observeForever has no lifecycle owner, so these subscriptions last until onCleared removes
     * them with the same observer instances.
     */
    public AuthViewModel() {
        authRepository = new AuthRepository();
        authRepository.getCurrentUserFromCache().observeForever(userObserver);
        authRepository.getErrorMessage().observeForever(errorObserver);
    }

    public void login(String username, String password) {
        // setValue makes true visible at once on the main thread, so a later postValue(false) from
        // an observer cannot be overtaken by it.
        isLoading.setValue(true);
        authRepository.login(username, password);
    }

    public void register(String username, String email, String password, String verifyCode) {
        isLoading.setValue(true);
        authRepository.register(username, email, password);
    }

    public void sendVerifyCode(String email) {
        // 简化：直接标记验证码已发送
        verifyCodeSent.postValue(true);
    }

    public void sendResetPasswordCode(String email) {
        // 简化：直接标记验证码已发送
        verifyCodeSent.postValue(true);
    }

    public void resetPassword(String email, String verifyCode, String newPassword) {
        // Loading stays true for 1500 ms; then both flags are posted from the main looper.
        isLoading.setValue(true);
        // 简化：模拟重置密码
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            isLoading.postValue(false);
            passwordReset.postValue(true);
        }, 1500);
    }

    public void logout() { authRepository.logout(); }
    public boolean isLoggedIn() { return authRepository.isLoggedIn(); }
    public LiveData<User> getUser() { return user; }
    public LiveData<String> getErrorMessage() { return errorMessage; }
    public LiveData<Boolean> getIsLoading() { return isLoading; }
    public LiveData<Boolean> getVerifyCodeSent() { return verifyCodeSent; }
    public LiveData<Boolean> getPasswordReset() { return passwordReset; }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The fields hold the exact observer objects, which is what removeObserver needs to find
        // them.
        authRepository.getCurrentUserFromCache().removeObserver(userObserver);
        authRepository.getErrorMessage().removeObserver(errorObserver);
    }
}

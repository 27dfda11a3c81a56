/*
 * Serves one user's profile and friend actions to the UI. Each call observes the LiveData returned
 * by UserRepository and relays the result into this ViewModel's own LiveData through postValue.
 */
package com.dormeren.app.ui.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dormeren.app.data.model.UserProfile;
import com.dormeren.app.data.repository.UserRepository;

public class UserProfileViewModel extends ViewModel {

    private final MutableLiveData<UserProfile> profile = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    private final MutableLiveData<String> actionMessage = new MutableLiveData<>();

    private final UserRepository userRepository;

    public UserProfileViewModel() {
        userRepository = new UserRepository();
    }

    public LiveData<UserProfile> getProfile() { return profile; }
    public LiveData<Boolean> getIsLoading() { return isLoading; }
    public LiveData<String> getActionMessage() { return actionMessage; }

    /**
     * A null result keeps the previous profile, but isLoading is cleared either way.
     */
    public void loadProfile(int userId) {
        isLoading.setValue(true);
        userRepository.getUserProfileDetail(userId).observeForever(data -> {
            if (data != null) {
                profile.postValue(data);
            }
            isLoading.postValue(false);
        });
    }

    public void addFriend(int userId) {
        userRepository.addFriend(userId).observeForever(success -> {
            // The error is read from the repository's shared error LiveData at the moment the
            // result arrives. A non-empty value "X" yields "操作失败：X".
            String errMsg = userRepository.getErrorMessage().getValue();
            actionMessage.postValue(success != null && success
                    ? "好友请求已发送"
                    : "操作失败" + (errMsg != null && !errMsg.isEmpty() ? "：" + errMsg : ""));
        });
    }

    public void acceptFriend(int userId) {
        userRepository.updateFriend(userId, "accept").observeForever(success -> {
            String errMsg = userRepository.getErrorMessage().getValue();
            // Unlike addFriend, a missing error message yields "操作失败，请重试".
            actionMessage.postValue(success != null && success
                    ? "已接受好友请求"
                    : "操作失败" + (errMsg != null && !errMsg.isEmpty() ? "：" + errMsg : "，请重试"));
        });
    }

    public void removeFriend(int userId) {
        userRepository.removeFriend(userId).observeForever(success -> {
            // The repository error message is not consulted, so any failure shows only "操作失败".
            actionMessage.postValue(success != null && success
                    ? "已删除好友"
                    : "操作失败");
        });
    }
}

/*
 * Holds the friend list, pending requests, search results and a status message for a friends
 * screen, all fetched through UserRepository. Each action sets isLoading, calls a repository
 * method that returns LiveData, and observes that LiveData forever with a lambda that posts the
 * result. A null list is replaced by an empty one, so observers of the three lists never receive
 * null. Accept, reject and remove report their outcome in actionMessage and then reload the lists
 * they affect, which raises isLoading again. All requests share one isLoading flag, so the first
 * answer to arrive clears it even while another request is still running.
 */
package com.dormeren.app.ui.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dormeren.app.data.model.User;
import com.dormeren.app.data.repository.UserRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友 ViewModel
 */
public class FriendsViewModel extends ViewModel {

    private final UserRepository userRepository;

    private final MutableLiveData<List<User>> friends = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<List<User>> friendRequests = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<List<User>> searchResults = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<String> actionMessage = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);

    public FriendsViewModel() {
        userRepository = new UserRepository();
    }

    public void loadFriends() {
        isLoading.setValue(true);
        userRepository.getFriends(1).observeForever(list -> {
            friends.postValue(list != null ? list : new ArrayList<>());
            isLoading.postValue(false);
        });
    }

    public void loadFriendRequests() {
        isLoading.setValue(true);
        // 加载待处理的好友请求
        userRepository.getFriendsByStatus(1, "pending").observeForever(list -> {
            friendRequests.postValue(list != null ? list : new ArrayList<>());
            isLoading.postValue(false);
        });
    }

    public void searchFriends(String keyword) {
        // A null, empty or whitespace-only keyword returns before loading starts and leaves
        // earlier results in place; any other keyword is trimmed, so " ann " searches for "ann".
        if (keyword == null || keyword.trim().isEmpty()) return;

        isLoading.setValue(true);
        userRepository.searchUsers(keyword.trim(), 1).observeForever(list -> {
            searchResults.postValue(list != null ? list : new ArrayList<>());
            isLoading.postValue(false);
        });
    }

    public void addFriend(int userId) {
        isLoading.setValue(true);
        userRepository.addFriend(userId).observeForever(success -> {
            isLoading.postValue(false);
            // The error text is read once, at the moment the result arrives, not observed; a null
            // or empty error gives the bare failure text.
            String err = userRepository.getErrorMessage().getValue();
            actionMessage.postValue(success != null && success
                    ? "好友请求已发送"
                    : "操作失败" + (err != null && !err.isEmpty() ? "：" + err : ""));
        });
    }

    public void acceptFriendRequest(int userId) {
        isLoading.setValue(true);
        userRepository.updateFriend(userId, "accept").observeForever(success -> {
            isLoading.postValue(false);
            String err = userRepository.getErrorMessage().getValue();
            // Only this failure text appends "，请重试" when the repository has no error text.
            actionMessage.postValue(success != null && success
                    ? "已接受好友请求"
                    : "操作失败" + (err != null && !err.isEmpty() ? "：" + err : "，请重试"));
            // Both lists are reloaded after an accept, whether it succeeded or not, because
            // accepting can change each of them.
            loadFriendRequests();
            loadFriends();
        });
    }

    public void rejectFriendRequest(int userId) {
        isLoading.setValue(true);
        userRepository.updateFriend(userId, "reject").observeForever(success -> {
            isLoading.postValue(false);
            String err = userRepository.getErrorMessage().getValue();
            actionMessage.postValue(success != null && success
                    ? "已拒绝好友请求"
                    : "操作失败" + (err != null && !err.isEmpty() ? "：" + err : ""));
            // A reject is followed by a reload of the request list only.
            loadFriendRequests();
        });
    }

    public void removeFriend(int userId) {
        isLoading.setValue(true);
        userRepository.removeFriend(userId).observeForever(success -> {
            isLoading.postValue(false);
            // This failure text never includes the repository's error message.
            actionMessage.postValue(success != null && success ? "已删除好友" : "操作失败");
            loadFriends();
        });
    }

    public LiveData<List<User>> getFriends() { return friends; }
    public LiveData<List<User>> getFriendRequests() { return friendRequests; }
    public LiveData<List<User>> getSearchResults() { return searchResults; }
    public LiveData<String> getActionMessage() { return actionMessage; }
    public LiveData<Boolean> getIsLoading() { return isLoading; }
}

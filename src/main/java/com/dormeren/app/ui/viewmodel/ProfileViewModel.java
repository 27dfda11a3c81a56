/*
 * Gathers data for a profile screen from five repositories: the cached user, the VIP balance,
 * check-in, profile edits and the avatar upload. The user and VIP LiveData are observed forever
 * from the constructor and detached in onCleared. loadProfile discards what its calls return, so
 * fresh values arrive only through the sources observed in the constructor. Profile edits and
 * avatar uploads both end in savedObserver, which turns the server's answer into the
 * profileUpdated flag. The avatar path copies the picked image to a cache file, uploads it, then
 * saves the returned URL as the avatar.
 */
package com.dormeren.app.ui.viewmodel;

import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.dormeren.app.DormeRenApp;
import com.dormeren.app.data.model.CheckinStatus;
import com.dormeren.app.data.model.User;
import com.dormeren.app.data.model.VipInfo;
import com.dormeren.app.data.repository.AuthRepository;
import com.dormeren.app.data.repository.PostRepository;
import com.dormeren.app.data.repository.SystemRepository;
import com.dormeren.app.data.repository.UserRepository;
import com.dormeren.app.data.repository.VipRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 个人资料 ViewModel
 */
public class ProfileViewModel extends ViewModel {

    private final AuthRepository authRepository;
    private final UserRepository userRepository;
    private final VipRepository vipRepository;
    private final SystemRepository systemRepository;
    private final PostRepository postRepository;

    private final MutableLiveData<User> user = new MutableLiveData<>();
    private final MutableLiveData<Integer> modelCount = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> followerCount = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> followingCount = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> ccoinBalance = new MutableLiveData<>(0);
    private final MutableLiveData<String> checkinResult = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> profileUpdated = new MutableLiveData<>();

    private final LiveData<User> userSource;
    private final LiveData<VipInfo> vipInfoSource;

    private final Observer<User> userObserver = u -> {
        if (u != null) {
            user.postValue(u);
            // These three counts are constants posted with each non-null user rather than values
            // taken from it.
            modelCount.postValue(12);
            followerCount.postValue(256);
            followingCount.postValue(128);
        }
        // Loading ends even for a null user, so an empty cache still clears the loading started by
        // loadProfile.
        isLoading.postValue(false);
    };
    private final Observer<VipInfo> vipInfoObserver = vipInfo -> {
        if (vipInfo != null) {
            // Only the balance is taken from the VIP info; a null value leaves the last balance
            // shown.
            ccoinBalance.postValue(vipInfo.getBalance());
        }
    };
    /**
     * Observes only the answer to a submitted check-in, never the status read. The reward is inserted
     * into the text, so a reward of 5 gives "签到成功！获得 5 C币". A null status posts no text but
     * still ends the loading started by checkin.
     */
    private final Observer<CheckinStatus> checkinStatusObserver = status -> {
        if (status != null) {
            checkinResult.postValue("签到成功！获得 " + status.getReward() + " C币");
        }
        isLoading.postValue(false);
    };
    /**
     * The server's answer to a profile save: the saved user, or null when it refused or the request
     * failed.
     */
    private final Observer<User> savedObserver = saved -> {
        // setValue needs the main thread; observers are called there, and uploadAvatar makes its
        // direct calls from the main thread, where it has already used setValue.
        isLoading.setValue(false);
        profileUpdated.setValue(saved != null);
    };

    public ProfileViewModel() {
        authRepository = new AuthRepository();
        userRepository = new UserRepository();
        vipRepository = new VipRepository();
        systemRepository = new SystemRepository();
        postRepository = new PostRepository();

        // 安全地观察各 repository 返回的数据
        userSource = authRepository.getCurrentUserFromCache();
        userSource.observeForever(userObserver);

        vipInfoSource = vipRepository.getVipInfo();
        vipInfoSource.observeForever(vipInfoObserver);
    }

    public void loadProfile() {
        isLoading.setValue(true);
        authRepository.getProfile();
        // 余额也重新读取（签到、充值后回到本页）
        vipRepository.getVipInfo();
    }

    public void updateProfile(String nickname, String bio) {
        isLoading.setValue(true);
        // Only nickname and bio are given; the two middle arguments are null, and uploadAvatar
        // uses the second of them for the avatar URL.
        userRepository.updateProfile(nickname, null, null, bio).observeForever(savedObserver);
    }

    /**
     * Copies the picked image into the cache, uploads it as media and saves the returned URL as the
     * avatar; profileUpdated reports the result.
     */
    public void uploadAvatar(Uri imageUri) {
        isLoading.setValue(true);
        Context context = DormeRenApp.getInstance();
        // The name is fixed, so each upload overwrites the previous copy in the cache.
        File file = new File(context.getCacheDir(), "avatar");
        try (InputStream in = context.getContentResolver().openInputStream(imageUri);
             OutputStream out = new FileOutputStream(file)) {
            // The image is copied in 8192-byte chunks, so a 20000-byte image is read as 8192, 8192
            // and 3616 bytes before read reports the end.
            byte[] buf = new byte[8192];
            for (int len; (len = in.read(buf)) > 0; ) out.write(buf, 0, len);
        } catch (IOException e) {
            // A failed copy reports profileUpdated as false through the same observer and starts
            // no upload.
            savedObserver.onChanged(null);
            return;
        }
        // The upload reads the copied file rather than the Uri, and the file's name is sent as the
        // upload name.
        postRepository.uploadPostMedia(file, file.getName()).observeForever(media -> {
            // A null upload result counts as a failed save; otherwise the map's "url" entry
            // becomes the avatar in a second request.
            if (media == null) savedObserver.onChanged(null);
            else userRepository.updateProfile(null, media.get("url"), null, null).observeForever(savedObserver);
        });
    }

    public void checkin() {
        isLoading.setValue(true);
        // The answer is delivered to checkinStatusObserver, which builds the result text and ends
        // loading.
        systemRepository.submitCheckin().observeForever(checkinStatusObserver);
    }

    public void logout() { authRepository.logout(); }

    public LiveData<User> getUser() { return user; }
    public LiveData<Integer> getModelCount() { return modelCount; }
    public LiveData<Integer> getFollowerCount() { return followerCount; }
    public LiveData<Integer> getFollowingCount() { return followingCount; }
    public LiveData<Integer> getCcoinBalance() { return ccoinBalance; }
    public LiveData<String> getCheckinResult() { return checkinResult; }
    public LiveData<Boolean> getIsLoading() { return isLoading; }
    public LiveData<Boolean> getProfileUpdated() { return profileUpdated; }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Only the two sources kept in fields are detached here.
        userSource.removeObserver(userObserver);
        vipInfoSource.removeObserver(vipInfoObserver);
    }
}

/*
 * Sends group-chat requests through the shared ApiService and reports each outcome to one of two
 * callback interfaces, FetchCallback for a message list and ResultCallback for plain success.
 * Every method enqueues its call asynchronously with a fixed action string as the first value. A
 * reply counts as success only when the HTTP status is 2xx, a body was parsed and that body
 * reports success. Any other outcome becomes error text: the server's non-empty message, else a
 * fixed fallback, or a prefix plus the Throwable message.
 */
package com.dormeren.app.data.repository;

import android.content.Context;
import android.net.Uri;

import com.dormeren.app.DormeRenApp;
import com.dormeren.app.data.api.ApiClient;
import com.dormeren.app.data.api.ApiService;
import com.dormeren.app.data.model.ApiResponse;
import com.dormeren.app.data.model.GroupChatData;
import com.dormeren.app.data.model.GroupMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 圈子聊天仓库
 */
public class GroupChatRepository {

    private final ApiService apiService;

    /**
     * Receives either the fetched list or an error text; onSuccess is never given null.
     */
    public interface FetchCallback {
        void onSuccess(List<GroupMessage> messages);
        void onError(String error);
    }

    public interface ResultCallback {
        void onSuccess();
        void onError(String error);
    }

    public GroupChatRepository() {
        this.apiService = ApiClient.getInstance().getApiService();
    }

    /**
     * 拉取群聊消息
     */
    public void fetchMessages(int afterId, FetchCallback callback) {
        // afterId is forwarded unchanged as the second request value; the class keeps no record of
        // seen ids, so the caller supplies one on each call.
        apiService.fetchGroupMessages("fetch", afterId)
                .enqueue(new Callback<ApiResponse<GroupChatData>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<GroupChatData>> call,
                                           Response<ApiResponse<GroupChatData>> response) {
                        if (response.isSuccessful() && response.body() != null
                                && response.body().isSuccess()) {
                            GroupChatData data = response.body().getData();
                            // A missing data object and a missing list both end as an empty list,
                            // so callers can iterate without null checks.
                            List<GroupMessage> messages = (data != null) ? data.getMessages() : null;
                            callback.onSuccess(messages != null ? messages : new ArrayList<>());
                        } else {
                            // For a non-2xx status Retrofit leaves body() null, so the fallback
                            // text is used and the error body is not read.
                            String msg = response.body() != null ? response.body().getMessage() : null;
                            callback.onError(msg != null && !msg.isEmpty() ? msg : "加载失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<GroupChatData>> call, Throwable t) {
                        callback.onError("网络错误：" + t.getMessage());
                    }
                });
    }

    /**
     * 发送群聊文字消息
     */
    public void sendMessage(String content, ResultCallback callback) {
        apiService.sendGroupMessage("send", content)
                .enqueue(new Callback<ApiResponse<GroupChatData>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<GroupChatData>> call,
                                           Response<ApiResponse<GroupChatData>> response) {
                        if (response.isSuccessful() && response.body() != null
                                && response.body().isSuccess()) {
                            callback.onSuccess();
                        } else {
                            String msg = response.body() != null ? response.body().getMessage() : null;
                            callback.onError(msg != null && !msg.isEmpty() ? msg : "发送失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<GroupChatData>> call, Throwable t) {
                        callback.onError("发送失败：" + t.getMessage());
                    }
                });
    }

    /**
     * 撤回群消息
     */
    public void recallMessage(int messageId, ResultCallback callback) {
        apiService.recallGroupMessage("recall", messageId)
                .enqueue(new Callback<ApiResponse<GroupChatData>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<GroupChatData>> call,
                                           Response<ApiResponse<GroupChatData>> response) {
                        if (response.isSuccessful() && response.body() != null
                                && response.body().isSuccess()) {
                            callback.onSuccess();
                        } else {
                            String msg = response.body() != null ? response.body().getMessage() : null;
                            callback.onError(msg != null && !msg.isEmpty() ? msg : "撤回失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<GroupChatData>> call, Throwable t) {
                        callback.onError("撤回失败：" + t.getMessage());
                    }
                });
    }

    /**
     * 发送图片群消息（multipart/form-data）
     */
    public void sendImage(Uri imageUri, String content, ResultCallback callback) {
        // An exception anywhere in this try, from opening the Uri, copying or building the
        // request, ends in the catch below as a single onError call.
        try {
            Context ctx = DormeRenApp.getInstance().getApplicationContext();
            InputStream is = ctx.getContentResolver().openInputStream(imageUri);
            if (is == null) {
                callback.onError("无法读取图片文件");
                return;
            }

            // The image is copied to a cache file because the multipart body is built from a File;
            // the millisecond timestamp varies the name between uploads.
            File tempFile = new File(ctx.getCacheDir(),
                    "gc_upload_" + System.currentTimeMillis() + ".jpg");
            // Both streams are closed before the request is built, so every byte is flushed to the
            // file; a failed copy closes them too and deletes the partial file.
            try (InputStream in = is; FileOutputStream fos = new FileOutputStream(tempFile)) {
                byte[] buffer = new byte[4096];
                int len;
                // read returns -1 at end of stream, so the loop stops there, and only the len
                // bytes actually read are written.
                while ((len = in.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
            } catch (IOException e) {
                tempFile.delete();
                // Rethrown so the outer catch reports the copy failure and no partial file is
                // uploaded.
                throw e;
            }

            RequestBody actionBody  = RequestBody.create(MediaType.parse("text/plain"),  "send");
            RequestBody contentBody = RequestBody.create(MediaType.parse("text/plain"),
                    content != null ? content : "");
            // OkHttp reads the file only when the request is written, so the file must stay on
            // disk until a callback runs.
            RequestBody imgBody     = RequestBody.create(MediaType.parse("image/jpeg"), tempFile);
            // The form field is named image and the file name sent is fixed, whatever the source
            // Uri is called.
            MultipartBody.Part imagePart = MultipartBody.Part.createFormData(
                    "image", "gc_image.jpg", imgBody);

            apiService.sendGroupMessageMultipart(actionBody, contentBody, imagePart)
                    .enqueue(new Callback<ApiResponse<GroupChatData>>() {
                        @Override
                        public void onResponse(Call<ApiResponse<GroupChatData>> call,
                                               Response<ApiResponse<GroupChatData>> response) {
                            // Deleted first in both callbacks, once the upload is over either way,
                            // so the cache file does not remain after success or failure.
                            tempFile.delete();
                            if (response.isSuccessful() && response.body() != null
                                    && response.body().isSuccess()) {
                                callback.onSuccess();
                            } else {
                                String msg = response.body() != null ? response.body().getMessage() : null;
                                callback.onError(msg != null && !msg.isEmpty() ? msg : "发送失败");
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResponse<GroupChatData>> call, Throwable t) {
                            tempFile.delete();
                            callback.onError("发送失败：" + t.getMessage());
                        }
                    });
        } catch (Exception e) {
            // Also reports an IOException rethrown from the copy; on that path the partial file
            // has already been deleted.
            callback.onError("图片处理失败：" + e.getMessage());
        }
    }
}

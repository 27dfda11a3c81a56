/*
 * Connects the one-to-one chat API with the local messages table and exposes results as LiveData.
 * Conversation and message lists, the loading flag and the error text live in shared
 * MutableLiveData fields that each request overwrites, while sends and mark-read calls return a
 * fresh LiveData per call. Server messages are written into Room as they arrive, and the unread
 * count is read back from Room for the current user id, cached in a field and filled from
 * ApiClient when unset. Every method calls setValue, so callers and response callbacks must run on
 * the main thread.
 */
package com.dormeren.app.data.repository;

import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dormeren.app.DormeRenApp;
import com.dormeren.app.data.api.ApiClient;
import com.dormeren.app.data.api.ApiService;
import com.dormeren.app.data.db.MessageDao;
import com.dormeren.app.data.model.ApiResponse;
import com.dormeren.app.data.model.Conversation;
import com.dormeren.app.data.model.Message;
import com.dormeren.app.data.model.PagedList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageRepository {

    private final ApiService apiService;
    /**
     * Obtained through DormeRenApp at construction, so creating this class needs the application
     * instance in place.
     */
    private final MessageDao messageDao;

    /**
     * Shared across calls: getConversations returns this same object each time, and every reply
     * replaces its value.
     */
    private final MutableLiveData<List<Conversation>> conversationList = new MutableLiveData<>();
    /**
     * Holds only the latest page fetched by getMessages; a new page replaces the previous value
     * rather than appending to it.
     */
    private final MutableLiveData<List<Message>>      messageList      = new MutableLiveData<>();
    private final MutableLiveData<Message>            sentMessage      = new MutableLiveData<>();
    private final MutableLiveData<Integer>            unreadCount      = new MutableLiveData<>();
    /**
     * Shared error channel written by failing requests; successful ones leave the last text in
     * place.
     */
    private final MutableLiveData<String>             errorMessage     = new MutableLiveData<>();
    /**
     * Starts false; each request method sets it true before enqueuing and false in its callbacks,
     * except the mark-read methods, which leave it alone.
     */
    private final MutableLiveData<Boolean>            isLoading        = new MutableLiveData<>(false);

    // 当前登录用户 ID（用于 DB 查询）
    private int currentUserId = 0;

    public MessageRepository() {
        apiService = ApiClient.getInstance().getApiService();
        messageDao = DormeRenApp.getInstance().getAppDatabase().messageDao();
    }

    /** 设置当前用户ID */
    public void setCurrentUserId(int userId) {
        // Overrides the id used by local reads; a value above 0 also stops resolveCurrentUserId
        // from asking ApiClient.
        this.currentUserId = userId;
    }

    // ===== Conversations =====

    public LiveData<List<Conversation>> getConversations() {
        // Returns at once with the shared LiveData; the new list arrives later through it.
        isLoading.setValue(true);
        apiService.getConversations().enqueue(new Callback<ApiResponse<PagedList<Conversation>>>() {
            @Override
            public void onResponse(Call<ApiResponse<PagedList<Conversation>>> call,
                                   Response<ApiResponse<PagedList<Conversation>>> response) {
                isLoading.setValue(false);
                // A non-2xx status only clears the loading flag; no error text is published for
                // it.
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<PagedList<Conversation>> apiResp = response.body();
                    if (apiResp.isSuccess() && apiResp.getData() != null) {
                        List<Conversation> list = apiResp.getData().getList();
                        // A missing list is published as an empty one; an unsuccessful reply
                        // without a message changes nothing.
                        conversationList.setValue(list != null ? list : new ArrayList<>());
                    } else if (apiResp.getMessage() != null) {
                        errorMessage.setValue(apiResp.getMessage());
                    }
                }
            }
            @Override
            public void onFailure(Call<ApiResponse<PagedList<Conversation>>> call, Throwable t) {
                isLoading.setValue(false);
                errorMessage.setValue("网络错误：" + t.getMessage());
            }
        });
        return conversationList;
    }

    // ===== Messages =====

    /** 解析当前用户 ID：优先使用已缓存值，回退到 ApiClient */
    private int resolveCurrentUserId() {
        // Any id of 0 or below counts as unset and is looked up again on each call.
        if (currentUserId > 0) return currentUserId;
        int id = ApiClient.getInstance().getCurrentUserId();
        currentUserId = id;
        return id;
    }

    public LiveData<List<Message>> getMessages(int userId, int page) {
        isLoading.setValue(true);
        // Called for its side effect of caching the id before any local update runs; its result is
        // not used here.
        resolveCurrentUserId();

        // 网络请求
        apiService.getMessages(userId, page).enqueue(new Callback<ApiResponse<PagedList<Message>>>() {
            @Override
            public void onResponse(Call<ApiResponse<PagedList<Message>>> call,
                                   Response<ApiResponse<PagedList<Message>>> response) {
                isLoading.setValue(false);
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<PagedList<Message>> apiResp = response.body();
                    if (apiResp.isSuccess() && apiResp.getData() != null) {
                        List<Message> msgs = apiResp.getData().getList();
                        // A null list leaves messageList unchanged; otherwise the rows are stored
                        // with replace semantics, so a message fetched again overwrites its cached
                        // copy with the same id.
                        if (msgs != null) {
                            messageDao.insertAll(msgs);
                            messageList.setValue(msgs);
                        }
                    } else if (apiResp.getMessage() != null) {
                        errorMessage.setValue(apiResp.getMessage());
                    }
                }
            }
            @Override
            public void onFailure(Call<ApiResponse<PagedList<Message>>> call, Throwable t) {
                isLoading.setValue(false);
                errorMessage.setValue("网络错误：" + t.getMessage());
            }
        });
        return messageList;
    }

    /**
     * Each call returns its own LiveData. It gets the sent message on success, and null on failure,
     * while the error text goes to the shared errorMessage.
     */
    public LiveData<Message> sendMessage(int receiverId, String content) {
        MutableLiveData<Message> result = new MutableLiveData<>();
        isLoading.setValue(true);
        // The request carries the keys receiver_id and content.
        Map<String, Object> body = new HashMap<>();
        body.put("receiver_id", receiverId);
        body.put("content", content);
        apiService.sendMessage(body).enqueue(new Callback<ApiResponse<Message>>() {
            @Override
            public void onResponse(Call<ApiResponse<Message>> call, Response<ApiResponse<Message>> response) {
                isLoading.setValue(false);
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<Message> apiResp = response.body();
                    if (apiResp.isSuccess() && apiResp.getData() != null) {
                        Message msg = apiResp.getData();
                        messageDao.insert(msg);  // 发送成功后立即写入本地
                        result.setValue(msg);
                    } else {
                        // The server message may be null here, and is then published as the error
                        // value.
                        errorMessage.setValue(apiResp.getMessage());
                        result.setValue(null);
                    }
                } else {
                    // A non-2xx status yields null with no error text.
                    result.setValue(null);
                }
            }
            @Override
            public void onFailure(Call<ApiResponse<Message>> call, Throwable t) {
                isLoading.setValue(false);
                errorMessage.setValue("发送失败：" + t.getMessage());
                result.setValue(null);
            }
        });
        return result;
    }

    /**
     * 发送图片消息（multipart/form-data）
     */
    public LiveData<Message> sendImageMessage(int receiverId, String content, Uri imageUri) {
        // Same contract as sendMessage: a fresh result, set to the message or to null on failure.
        MutableLiveData<Message> result = new MutableLiveData<>();
        isLoading.setValue(true);
        try {
            Context ctx = DormeRenApp.getInstance().getApplicationContext();
            InputStream is = ctx.getContentResolver().openInputStream(imageUri);
            // This early exit clears the loading flag and publishes null, matching the network
            // failure path.
            if (is == null) {
                isLoading.setValue(false);
                errorMessage.setValue("无法读取图片文件");
                result.setValue(null);
                return result;
            }

            // 写入缓存目录
            File tempFile = new File(ctx.getCacheDir(),
                    "chat_upload_" + System.currentTimeMillis() + ".jpg");
            // A failed copy still closes both streams and deletes the partial file.
            try (InputStream in = is; FileOutputStream fos = new FileOutputStream(tempFile)) {
                // Copies in 4 KB chunks; only the bytes read are written, and the loop ends when
                // read returns -1.
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) > 0) fos.write(buffer, 0, len);
            } catch (IOException e) {
                tempFile.delete();
                // Rethrown so the outer catch reports the failure and no request is sent.
                throw e;
            }

            RequestBody receiverBody = RequestBody.create(MediaType.parse("text/plain"),
                    String.valueOf(receiverId));
            RequestBody typeBody = RequestBody.create(MediaType.parse("text/plain"), "image");
            // Unlike group chat, the caption is trimmed here; null becomes an empty field.
            RequestBody contentBody = RequestBody.create(MediaType.parse("text/plain"),
                    content != null ? content.trim() : "");
            // The file is streamed when the request is written, so it is deleted only inside the
            // callbacks below.
            RequestBody imgBody = RequestBody.create(MediaType.parse("image/*"), tempFile);
            MultipartBody.Part imagePart = MultipartBody.Part.createFormData(
                    "image", "chat_image.jpg", imgBody);

            apiService.sendImageMessage(receiverBody, typeBody, contentBody, imagePart)
                    .enqueue(new Callback<ApiResponse<Message>>() {
                        @Override
                        public void onResponse(Call<ApiResponse<Message>> call,
                                               Response<ApiResponse<Message>> response) {
                            isLoading.setValue(false);
                            tempFile.delete();
                            if (response.isSuccessful() && response.body() != null) {
                                ApiResponse<Message> apiResp = response.body();
                                if (apiResp.isSuccess() && apiResp.getData() != null) {
                                    Message msg = apiResp.getData();
                                    // Stored locally like a text message, so the DAO's
                                    // conversation query includes it.
                                    messageDao.insert(msg);
                                    result.setValue(msg);
                                } else {
                                    errorMessage.setValue(apiResp.getMessage());
                                    result.setValue(null);
                                }
                            } else {
                                result.setValue(null);
                            }
                        }
                        @Override
                        public void onFailure(Call<ApiResponse<Message>> call, Throwable t) {
                            isLoading.setValue(false);
                            tempFile.delete();
                            errorMessage.setValue("图片发送失败：" + t.getMessage());
                            result.setValue(null);
                        }
                    });
        } catch (Exception e) {
            // Covers openInputStream throwing, the copy failing and request construction; in each
            // case the result is null.
            isLoading.setValue(false);
            errorMessage.setValue("图片处理失败：" + e.getMessage());
            result.setValue(null);
        }
        return result;
    }

    /**
     * userId is the conversation partner; the server gets it as partner_id.
     */
    public LiveData<Boolean> markRead(int userId) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        Map<String, Object> body = new HashMap<>();
        body.put("partner_id", userId);
        apiService.markRead(body).enqueue(new Callback<ApiResponse<Object>>() {
            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // 同步更新本地缓存
                    messageDao.markAsRead(userId, resolveCurrentUserId());
                    // On a non-2xx status or a network failure result is never set, so its
                    // observers receive nothing; failure text goes only to errorMessage.
                    result.setValue(response.body().isSuccess());
                }
            }
            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                errorMessage.setValue("操作失败：" + t.getMessage());
            }
        });
        return result;
    }

    public LiveData<Boolean> markAllRead() {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        Map<String, Object> body = new HashMap<>();
        body.put("mark_all", true);
        apiService.markAllRead(body).enqueue(new Callback<ApiResponse<Object>>() {
            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // 同步清空本地缓存的未读状态
                    messageDao.markAllAsRead(resolveCurrentUserId());
                    result.setValue(response.body().isSuccess());
                }
            }
            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                errorMessage.setValue("操作失败：" + t.getMessage());
            }
        });
        return result;
    }

    // ===== Unread Count =====

    public LiveData<Integer> getUnreadCount() {
        // Reads the field directly instead of through resolveCurrentUserId, so with the default 0
        // it counts rows whose receiver_id is 0; set the id or call getMessages first. The
        // LiveData comes from Room and updates when markRead, markAllRead or fetched messages
        // change the table.
        return messageDao.getUnreadCount(currentUserId);
    }

    // ===== Getters =====

    public LiveData<String>  getErrorMessage() { return errorMessage; }
    public LiveData<Boolean> getIsLoading()    { return isLoading; }
}

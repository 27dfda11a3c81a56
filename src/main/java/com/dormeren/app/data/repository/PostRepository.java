/*
 * Wraps the post endpoints behind LiveData. List and section loads publish to shared fields, while
 * the detail, like, comment, delete, create and upload calls each return a fresh LiveData filled
 * once by one of two callback builders. Both builders write the shared errorMessage before
 * emitting to the result, so a screen that observes both sees the message first. isLoading is
 * raised by createPostWithMedia and uploadPostMedia and lowered by any dataCallback reply or
 * failure.
 */
package com.dormeren.app.data.repository;

import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dormeren.app.DormeRenApp;
import com.dormeren.app.data.api.ApiClient;
import com.dormeren.app.data.api.ApiService;
import com.dormeren.app.data.model.ApiResponse;
import com.dormeren.app.data.model.Comment;
import com.dormeren.app.data.model.PagedList;
import com.dormeren.app.data.model.Pagination;
import com.dormeren.app.data.model.Post;
import com.dormeren.app.data.model.PostSection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 帖子数据仓库：列表、详情、版块、点赞、评论、删除、发帖和媒体上传。
 * Calls that return an object emit null on failure after setting errorMessage; calls that return
 * a Boolean emit the server's success flag, or false.
 */
public class PostRepository {

    private final ApiService apiService;

    /**
     * Every page of every getPosts call arrives here.
     */
    private final MutableLiveData<List<Post>> postList = new MutableLiveData<>();
    /**
     * Updated only by getPosts, and only when the reply carries a pagination object, so it may
     * still hold an earlier query's value.
     */
    private final MutableLiveData<Pagination> pagination = new MutableLiveData<>();
    /**
     * Filled by getSections through dataCallback, so a failed load sets it to null.
     */
    private final MutableLiveData<List<PostSection>> sections = new MutableLiveData<>();
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    /**
     * Starts false; only createPostWithMedia and uploadPostMedia set it to true.
     */
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);

    public PostRepository() {
        apiService = ApiClient.getInstance().getApiService();
    }

    /**
     * 获取帖子列表
     */
    public LiveData<List<Post>> getPosts(int page, Integer sectionId, String keyword) {
        apiService.getPosts(page, sectionId, keyword).enqueue(new Callback<ApiResponse<PagedList<Post>>>() {
            @Override
            public void onResponse(Call<ApiResponse<PagedList<Post>>> call, Response<ApiResponse<PagedList<Post>>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<PagedList<Post>> apiResponse = response.body();
                    if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                        // Pagination first, so observers of the list already see whether more follows.
                        if (apiResponse.getData().getPagination() != null) {
                            pagination.setValue(apiResponse.getData().getPagination());
                        }
                        postList.setValue(apiResponse.getData().getList());
                        // The early return keeps the null below for failures only.
                        return;
                    }
                    errorMessage.setValue(apiResponse.getMessage());
                }
                // Reached on an HTTP error, an empty body or success false. Only the last of these
                // sets a message, so an HTTP error emits null with no text.
                postList.setValue(null);
            }

            @Override
            public void onFailure(Call<ApiResponse<PagedList<Post>>> call, Throwable t) {
                errorMessage.setValue("网络错误：" + t.getMessage());
                postList.setValue(null);
            }
        });
        return postList;
    }

    /**
     * 获取版块列表
     */
    public LiveData<List<PostSection>> getSections() {
        // Reuses the shared sections field, so repeated calls all land on the object every caller
        // already holds.
        apiService.getSections().enqueue(dataCallback(sections));
        return sections;
    }

    public LiveData<Post> getPostDetail(int id) {
        // A new LiveData per call, unlike the post list, so two detail screens never see each
        // other's posts.
        MutableLiveData<Post> result = new MutableLiveData<>();
        apiService.getPostDetail(id).enqueue(dataCallback(result));
        return result;
    }

    /**
     * Toggles the like on the server.
     */
    public LiveData<Boolean> likePost(int postId) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        Map<String, Integer> body = new HashMap<>();
        body.put("post_id", postId);
        apiService.likePost(body).enqueue(resultCallback(result));
        return result;
    }

    /**
     * parentId 0 is a top-level comment; replyToUserId 0 answers the parent comment itself.
     */
    public LiveData<Comment> commentPost(int postId, String content, int parentId, int replyToUserId) {
        MutableLiveData<Comment> result = new MutableLiveData<>();
        Map<String, Object> body = new HashMap<>();
        body.put("post_id", postId);
        body.put("content", content);
        body.put("parent_id", parentId);
        body.put("reply_to_user_id", replyToUserId);
        apiService.commentPost(body).enqueue(dataCallback(result));
        return result;
    }

    /**
     * 发送带图片的评论（multipart），图片从内容 Uri 读入内存
     */
    public LiveData<Comment> commentPostWithImage(int postId, String content, int parentId, int replyToUserId, Uri imageUri) {
        MutableLiveData<Comment> result = new MutableLiveData<>();
        MultipartBody.Part image;
        try {
            Context ctx = DormeRenApp.getInstance().getApplicationContext();
            InputStream is = ctx.getContentResolver().openInputStream(imageUri);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) > 0) bytes.write(buffer, 0, len);
            is.close();
            image = MultipartBody.Part.createFormData("image", "comment.jpg",
                    RequestBody.create(MediaType.parse("image/*"), bytes.toByteArray()));
        } catch (Exception e) {
            // Any exception from opening or reading the Uri lands here. The result is returned
            // without a value, so only errorMessage reports the problem.
            errorMessage.setValue("图片处理失败：" + e.getMessage());
            return result;
        }
        // Each form field goes as a text/plain part, and a null content is replaced by an empty
        // string so no part is built from null.
        apiService.commentPostWithImage(text(String.valueOf(postId)), text(content != null ? content : ""),
                text(String.valueOf(parentId)), text(String.valueOf(replyToUserId)), image)
                .enqueue(dataCallback(result));
        return result;
    }

    /**
     * Toggles the like of one comment on the server.
     */
    public LiveData<Boolean> likeComment(int commentId) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        Map<String, Integer> body = new HashMap<>();
        body.put("comment_id", commentId);
        apiService.likeComment(body).enqueue(resultCallback(result));
        return result;
    }

    public LiveData<Boolean> deletePost(int postId) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        Map<String, Integer> body = new HashMap<>();
        body.put("post_id", postId);
        apiService.deletePost(body).enqueue(resultCallback(result));
        return result;
    }

    public LiveData<Boolean> deletePostComment(int commentId) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        Map<String, Integer> body = new HashMap<>();
        body.put("comment_id", commentId);
        apiService.deletePostComment(body).enqueue(resultCallback(result));
        return result;
    }

    /**
     * 发帖；media holds the descriptors uploadPostMedia returned, sectionId 0 means no section.
     */
    public LiveData<Post> createPostWithMedia(String title, String content, int sectionId, List<Map<String, String>> media) {
        MutableLiveData<Post> result = new MutableLiveData<>();
        isLoading.setValue(true);
        Map<String, Object> body = new HashMap<>();
        body.put("title", title);
        body.put("content", content);
        body.put("section_id", sectionId);
        body.put("media", media);
        apiService.createPostWithMedia(body).enqueue(dataCallback(result));
        return result;
    }

    /**
     * 上传一个媒体文件；emits the server's descriptor, or null on failure.
     */
    public LiveData<Map<String, String>> uploadPostMedia(File file, String name) {
        MutableLiveData<Map<String, String>> result = new MutableLiveData<>();
        isLoading.setValue(true);
        // Always sent as application/octet-stream under the form field file, with the caller's
        // name as the file name.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        apiService.uploadPostMedia(MultipartBody.Part.createFormData("file", name, fileBody))
                .enqueue(dataCallback(result));
        return result;
    }

    public LiveData<Pagination> getPagination() { return pagination; }
    public LiveData<String> getErrorMessage() { return errorMessage; }
    public LiveData<Boolean> getIsLoading() { return isLoading; }

    /**
     * Builds a plain-text multipart field, so the numbers and text in commentPostWithImage reach
     * the server as form values rather than JSON.
     */
    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * Emits the data on success; otherwise sets errorMessage first, then emits null.
     */
    private <T> Callback<ApiResponse<T>> dataCallback(MutableLiveData<T> result) {
        return new Callback<ApiResponse<T>>() {
            @Override
            public void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
                // isLoading is lowered first, even for calls such as getSections that never raised
                // it.
                isLoading.setValue(false);
                ApiResponse<T> apiResponse = response.body();
                // A success with null data counts as a failure, so the result only ever gets
                // non-null data or null.
                if (response.isSuccessful() && apiResponse != null && apiResponse.isSuccess() && apiResponse.getData() != null) {
                    result.setValue(apiResponse.getData());
                    return;
                }
                // The server's message is preferred; for example, an HTTP 500 with no body sets
                // 请求失败：500.
                errorMessage.setValue(apiResponse != null && apiResponse.getMessage() != null
                        ? apiResponse.getMessage() : "请求失败：" + response.code());
                result.setValue(null);
            }

            @Override
            public void onFailure(Call<ApiResponse<T>> call, Throwable t) {
                isLoading.setValue(false);
                errorMessage.setValue("网络错误：" + t.getMessage());
                result.setValue(null);
            }
        };
    }

    /**
     * Emits the server's success flag; a failure sets errorMessage before false is emitted.
     */
    private Callback<ApiResponse<Object>> resultCallback(MutableLiveData<Boolean> result) {
        return new Callback<ApiResponse<Object>>() {
            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                ApiResponse<Object> apiResponse = response.body();
                // Only the success flag counts and any data is ignored. For example, HTTP 200 with
                // success false emits false together with the server's message.
                boolean success = response.isSuccessful() && apiResponse != null && apiResponse.isSuccess();
                if (!success) {
                    // An HTTP 403 with no parsed body, for example, sets 操作失败：403.
                    errorMessage.setValue(apiResponse != null && apiResponse.getMessage() != null
                            ? apiResponse.getMessage() : "操作失败：" + response.code());
                }
                result.setValue(success);
            }

            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                errorMessage.setValue("网络错误：" + t.getMessage());
                result.setValue(false);
            }
        };
    }
}

/*
 * Holds the state of one model's detail screen as LiveData: the model, its comment tree, the
 * loading and downloading flags, the rating result and the error text. Detail, rating and download
 * requests return repository LiveData that is observed forever. Each new request detaches the
 * observer from the previous source, and onCleared detaches the last ones. Comments are posted
 * straight through the API client, and the new comment is merged into the current comment list
 * without reloading the model. loadModelDetail sets the model id that every later call uses, so
 * until it runs those calls send id 0.
 */
package com.dormeren.app.ui.models;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.dormeren.app.data.api.ApiClient;
import com.dormeren.app.data.model.ApiResponse;
import com.dormeren.app.data.model.Comment;
import com.dormeren.app.data.model.Model3D;
import com.dormeren.app.data.repository.ModelRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ModelDetailViewModel extends AndroidViewModel {

    private final MutableLiveData<Model3D> modelDetail = new MutableLiveData<>();
    private final MutableLiveData<List<Comment>> commentList = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> isDownloading = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> rateResult = new MutableLiveData<>();
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();

    private final ModelRepository modelRepository;
    /**
     * Zero until loadModelDetail runs; rating, commenting, downloading and deleting the model all
     * read it.
     */
    private int modelId = 0;

    private LiveData<Model3D> modelDetailSource;
    /**
     * Publishes the model and its comments rebuilt as a tree. The loading flag is cleared even
     * when the model is null, so a failed load still ends the spinner. When the model carries no
     * comment list, the previous comments stay as they were.
     */
    private final Observer<Model3D> modelDetailObserver = model -> {
        if (model != null) {
            modelDetail.postValue(model);
            if (model.getComments() != null) {
                List<Comment> commentTree = buildCommentTree(model.getComments());
                commentList.postValue(commentTree);
            }
        }
        isLoading.postValue(false);
    };

    private LiveData<Boolean> rateModelSource;
    /**
     * Forwards the result unchanged, including null.
     */
    private final Observer<Boolean> rateModelObserver = success -> rateResult.postValue(success);

    private LiveData<Boolean> downloadModelSource;
    /**
     * The result is ignored; the flag is cleared whether or not the download succeeded.
     */
    private final Observer<Boolean> downloadModelObserver = success -> isDownloading.postValue(false);

    public ModelDetailViewModel(@NonNull Application application) {
        super(application);
        this.modelRepository = new ModelRepository();
    }

    public void loadModelDetail(int modelId) {
        this.modelId = modelId;
        // setValue must run on the main thread, so this method and the other request methods have
        // to be called from it.
        isLoading.setValue(true);
        // Without detaching first, an earlier source could still emit into modelDetail and
        // overwrite the newer model.
        removeOldObserver(modelDetailSource, modelDetailObserver);
        modelDetailSource = modelRepository.getModelDetail(modelId);
        modelDetailSource.observeForever(modelDetailObserver);
    }

    public void rateModel(int rating) {
        removeOldObserver(rateModelSource, rateModelObserver);
        rateModelSource = modelRepository.rateModel(modelId, rating);
        rateModelSource.observeForever(rateModelObserver);
    }

    /**
     * parentId 0 marks a top-level comment, and replyToUserId 0 means no user is addressed.
     */
    public void commentModel(String content) {
        commentModel(content, 0, 0);
    }

    public void commentModel(String content, int parentId) {
        commentModel(content, parentId, 0);
    }

    public void commentModel(String content, int parentId, int replyToUserId) {
        isLoading.setValue(true);
        Map<String, Object> body = new HashMap<>();
        body.put("model_id", modelId);
        body.put("content", content);
        // parent_id is sent only for replies, while reply_to_user_id is always sent, including
        // when it is 0.
        if (parentId > 0) {
            body.put("parent_id", parentId);
        }
        body.put("reply_to_user_id", replyToUserId);
        ApiClient.getInstance().getApiService().commentModel(body).enqueue(new retrofit2.Callback<ApiResponse<Comment>>() {
            @Override
            public void onResponse(retrofit2.Call<ApiResponse<Comment>> call,
                                   retrofit2.Response<ApiResponse<Comment>> response) {
                // Retrofit on Android delivers callbacks on the main thread, which setValue
                // requires.
                isLoading.setValue(false);
                if (response.isSuccessful() && response.body() != null
                        && response.body().isSuccess() && response.body().getData() != null) {
                    Comment newComment = response.body().getData();
                    // A new list is published so observers get a different instance. The Comment
                    // objects inside it are shared with the old list, and insertReplyIntoList
                    // changes them in place.
                    List<Comment> currentComments = new ArrayList<>(
                            commentList.getValue() != null ? commentList.getValue() : new ArrayList<>());
                    if (parentId == 0) {
                        // A new top-level comment goes first, e.g. [c5, c4] becomes [new, c5, c4].
                        currentComments.add(0, newComment);
                    } else {
                        insertReplyIntoList(currentComments, newComment, parentId);
                    }
                    commentList.setValue(currentComments);
                } else {
                    String msg = response.body() != null ? response.body().getMessage() : null;
                    // When there is no usable server message, the text ends with the HTTP status;
                    // a 500 with no body gives the suffix "(500)".
                    errorMessage.setValue(msg != null && !msg.isEmpty() ? msg : "评论失败(" + response.code() + ")");
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ApiResponse<Comment>> call, Throwable t) {
                isLoading.setValue(false);
                errorMessage.setValue("评论失败：" + t.getMessage());
            }
        });
    }

    public void commentModelWithImage(String content, int parentId, int replyToUserId, Uri imageUri) {
        isLoading.setValue(true);
        try {
            Context ctx = getApplication().getApplicationContext();
            InputStream in = ctx.getContentResolver().openInputStream(imageUri);
            if (in == null) throw new IOException("无法读取图片文件");
            // The timestamp gives each upload its own cache file, and both callbacks delete that
            // file once the request ends.
            File file = new File(ctx.getCacheDir(), "model_comment_" + System.currentTimeMillis() + ".jpg");
            // Both streams are closed even when creating the file, a read or a write throws.
            try (InputStream input = in; FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = input.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            }
            // The size is checked after the full copy. 10L * 1024 * 1024 is 10485760 bytes; a
            // larger file is deleted, and the throw lands in the catch below.
            if (file.length() > 10L * 1024 * 1024) {
                file.delete();
                throw new IOException("图片大小不能超过10MB");
            }

            // Unlike the JSON path, the parent and reply-to ids are always sent as text parts,
            // even when they are 0, and null content becomes an empty string.
            MediaType textType = MediaType.parse("text/plain");
            RequestBody modelIdBody = RequestBody.create(textType, String.valueOf(modelId));
            RequestBody contentBody = RequestBody.create(textType, content != null ? content : "");
            RequestBody parentIdBody = RequestBody.create(textType, String.valueOf(parentId));
            RequestBody replyToBody = RequestBody.create(textType, String.valueOf(replyToUserId));
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
            // The server receives the part under the name "image" with a fixed file name, whatever
            // the source file was called.
            MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", "comment.jpg", requestFile);

            ApiClient.getInstance().getApiService()
                    .commentModelWithImage(modelIdBody, contentBody, parentIdBody, replyToBody, imagePart)
                    .enqueue(new retrofit2.Callback<ApiResponse<Comment>>() {
                @Override
                public void onResponse(retrofit2.Call<ApiResponse<Comment>> call,
                                       retrofit2.Response<ApiResponse<Comment>> response) {
                    isLoading.setValue(false);
                    file.delete();
                    if (response.isSuccessful() && response.body() != null
                            && response.body().isSuccess() && response.body().getData() != null) {
                        Comment newComment = response.body().getData();
                        List<Comment> current = new ArrayList<>(commentList.getValue() != null ? commentList.getValue() : new ArrayList<>());
                        if (parentId == 0) {
                            current.add(0, newComment);
                        } else {
                            insertReplyIntoList(current, newComment, parentId);
                        }
                        commentList.setValue(current);
                    } else {
                        errorMessage.setValue(response.body() != null
                                ? response.body().getMessage() : "评论图片发送失败");
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<ApiResponse<Comment>> call, Throwable t) {
                    isLoading.setValue(false);
                    file.delete();
                    errorMessage.setValue("评论图片发送失败：" + t.getMessage());
                }
            });
        } catch (Exception e) {
            isLoading.setValue(false);
            errorMessage.setValue("图片处理失败：" + e.getMessage());
        }
    }

    /**
     * Turns a flat comment list into top-level comments with nested replies, changing the Comment
     * objects in place. The first pass maps every id to its comment and collects the top-level
     * ones. The second pass appends each reply to the comment named by its parent id, so nesting
     * can go to any depth. For example, [A(1), B(2, parent 1), C(3, parent 2)] returns [A], with A
     * holding B and B holding C. Replies whose parent is not in the list are left out, and with
     * duplicate ids the later comment receives the replies.
     */
    private List<Comment> buildCommentTree(List<Comment> flatComments) {
        if (flatComments == null || flatComments.isEmpty()) return new ArrayList<>();
        // Comments that already carry replies are taken as an existing tree.
        for (Comment c : flatComments) {
            if (c.hasReplies()) return new ArrayList<>(flatComments);
        }
        List<Comment> topLevel = new ArrayList<>();
        Map<Integer, Comment> commentMap = new LinkedHashMap<>();
        for (Comment comment : flatComments) {
            commentMap.put(comment.getId(), comment);
            if (comment.isTopLevel()) {
                topLevel.add(comment);
            }
        }
        for (Comment comment : flatComments) {
            if (!comment.isTopLevel()) {
                Comment parent = commentMap.get(comment.getParentId());
                if (parent != null) {
                    List<Comment> replies = parent.getReplies();
                    if (replies == null) {
                        replies = new ArrayList<>();
                        parent.setChildren(replies);
                    }
                    replies.add(comment);
                }
            }
        }
        return topLevel;
    }

    /**
     * Searches depth first for the parent and appends the reply to that comment's replies. The
     * return ends only the current level, so a match inside a child list lets the outer loop keep
     * scanning siblings. The reply is therefore added just once only while ids are unique. When
     * the parent is missing, the lists are left unchanged.
     */
    private void insertReplyIntoList(List<Comment> comments, Comment reply, int parentId) {
        for (Comment comment : comments) {
            if (comment.getId() == parentId) {
                List<Comment> replies = comment.getReplies();
                if (replies == null) {
                    replies = new ArrayList<>();
                    comment.setChildren(replies);
                }
                replies.add(reply);
                return;
            }
            List<Comment> childReplies = comment.getReplies();
            if (childReplies != null) {
                insertReplyIntoList(childReplies, reply, parentId);
            }
        }
    }

    public void downloadModel() {
        // The flag stays true until the repository source emits, whatever the result.
        isDownloading.setValue(true);
        removeOldObserver(downloadModelSource, downloadModelObserver);
        downloadModelSource = modelRepository.downloadModel(modelId);
        downloadModelSource.observeForever(downloadModelObserver);
    }

    /**
     * onSuccess runs only on a TRUE result. False or null just clears the loading flag. The
     * observer detaches itself at the result, so it no longer holds onSuccess and its screen.
     */
    public void deleteModel(Runnable onSuccess) {
        isLoading.setValue(true);
        observeDeletion(modelRepository.deleteModel(modelId), onSuccess);
    }

    /**
     * Only the loading flag is changed here; removing the comment from commentList is left to
     * onSuccess.
     */
    public void deleteComment(int commentId, Runnable onSuccess) {
        isLoading.setValue(true);
        observeDeletion(modelRepository.deleteModelComment(commentId), onSuccess);
    }

    /**
     * Each call creates a fresh observer, so two deletions in flight keep their own callbacks,
     * unlike the single stored source used for detail, rating and download.
     */
    private void observeDeletion(LiveData<Boolean> source, Runnable onSuccess) {
        source.observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                // Detaching before anything else means only the first emitted value is ever acted
                // on.
                source.removeObserver(this);
                isLoading.setValue(false);
                if (Boolean.TRUE.equals(success) && onSuccess != null) {
                    onSuccess.run();
                }
            }
        });
    }

    /**
     * The source is null on the first request, before any source exists.
     */
    private <T> void removeOldObserver(LiveData<T> liveData, Observer<T> observer) {
        if (liveData != null) {
            liveData.removeObserver(observer);
        }
    }

    public LiveData<Model3D> getModelDetail() { return modelDetail; }
    public LiveData<List<Comment>> getCommentList() { return commentList; }
    public LiveData<Boolean> getIsLoading() { return isLoading; }
    public LiveData<Boolean> getIsDownloading() { return isDownloading; }
    public LiveData<Boolean> getRateResult() { return rateResult; }
    public LiveData<String> getErrorMessage() { return errorMessage; }
    public int getModelId() { return modelId; }

    @Override
    protected void onCleared() {
        super.onCleared();
        removeOldObserver(modelDetailSource, modelDetailObserver);
        removeOldObserver(rateModelSource, rateModelObserver);
        removeOldObserver(downloadModelSource, downloadModelObserver);
    }
}

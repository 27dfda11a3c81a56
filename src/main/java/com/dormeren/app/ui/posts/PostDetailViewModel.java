/*
 * Backs the post detail screen: it loads one post with its comments, then keeps the post, a
 * comment tree and several one-shot results in LiveData for the UI. Each request method gets a
 * LiveData from PostRepository and attaches a matching forever observer, first detaching that
 * observer from the previous source so only the newest request's result is applied. The observers
 * merge results into the shared postDetail and commentList state: they flip like flags and counts,
 * prepend new top-level comments and insert replies under their parent. postId is set by
 * loadPostDetail and is used by every later post-level call, so that call has to come first;
 * onCleared detaches the stored observers.
 */
package com.dormeren.app.ui.posts;

import android.app.Application;
import android.net.Uri;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.dormeren.app.data.model.Comment;
import com.dormeren.app.data.model.Post;
import com.dormeren.app.data.repository.PostRepository;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 帖子详情 + 评论 ViewModel
 * 详情 + 评论树 + 点赞/评论/回复/评论点赞
 */
public class PostDetailViewModel extends AndroidViewModel {

    /**
     * Created in the constructor and shared by every request; its error stream is forwarded into
     * errorMessage.
     */
    private final PostRepository postRepository;

    /**
     * The current LiveData for each request kind. They are kept so the matching observer can be
     * removed from them before a new request and in onCleared.
     */
    private LiveData<Post> postDetailSource;
    private LiveData<Boolean> likePostSource;
    private LiveData<Comment> commentPostSource;
    private LiveData<Comment> replyPostSource;
    private LiveData<Boolean> likeCommentSource;

    private final MutableLiveData<Post> postDetail = new MutableLiveData<>();
    private final MutableLiveData<List<Comment>> commentList = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    /**
     * The raw result of the latest post-like request, set whether it succeeded or not.
     */
    private final MutableLiveData<Boolean> likeResult = new MutableLiveData<>();
    private final MutableLiveData<Comment> commentResult = new MutableLiveData<>();

    private final MutableLiveData<Comment> replyResult = new MutableLiveData<>();
    /**
     * Holds the comment id passed to the latest likeComment call, so likeCommentObserver knows
     * which comment to toggle when the result arrives.
     */
    private final MutableLiveData<Integer> likeCommentId = new MutableLiveData<>();
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();

    /**
     * Stays 0 until loadPostDetail runs; toggleLike, commentPost and deletePost all send this
     * value.
     */
    private int postId = 0;

    /**
     * A null post still clears isLoading. The comment list is replaced whenever the reply carries
     * one, so an empty list clears it.
     */
    private final Observer<Post> postDetailObserver = post -> {
        if (post != null) {
            postDetail.setValue(post);
            errorMessage.setValue(null);
            if (post.getComments() != null) {
                commentList.setValue(buildCommentTree(post.getComments()));
            }
        }
        isLoading.setValue(false);
    };

    private final Observer<Boolean> likePostObserver = result -> {
        // The post is changed locally only on success, so the UI does not wait for a reload.
        // Example: liked=false with likeCount 5 becomes liked=true with likeCount 6; the next
        // success gives back false and 5.
        likeResult.setValue(result);
        Post current = postDetail.getValue();
        if (current != null && Boolean.TRUE.equals(result)) {
            current.setLiked(!current.isLiked());
            current.setLikeCount(current.isLiked() ? current.getLikeCount() + 1 : current.getLikeCount() - 1);
            postDetail.setValue(current);
        }
    };

    private final Observer<Comment> commentPostObserver = comment -> {
        // isLoading is cleared even when the comment is null, so a failed post does not leave the
        // spinner running.
        isLoading.setValue(false);
        if (comment != null) {
            commentResult.setValue(comment);
            // The list is copied and the new comment goes at index 0, so the newest top-level
            // comment shows first and setValue gets a new list instance.
            List<Comment> current = new ArrayList<>(commentList.getValue() != null ? commentList.getValue() : new ArrayList<>());
            current.add(0, comment);
            commentList.setValue(current);
        }
    };

    private final Observer<Comment> replyPostObserver = comment -> {
        isLoading.setValue(false);
        if (comment != null) {
            replyResult.setValue(comment);
            // The copy covers only the top-level list. insertReplyIntoList changes the parent
            // comment's reply list in place.
            List<Comment> current = new ArrayList<>(commentList.getValue() != null ? commentList.getValue() : new ArrayList<>());
            insertReplyIntoList(current, comment);
            commentList.setValue(current);
        }
    };

    private final Observer<Boolean> likeCommentObserver = result -> {
        if (Boolean.TRUE.equals(result)) {
            // likeCommentId holds the id last passed to likeComment. A successful like toggles
            // that comment locally.
            Integer commentId = likeCommentId.getValue();
            if (commentId != null) updateCommentLike(commentId);
        }
    };

    /**
     * A new PostRepository is created for each ViewModel.
     */
    public PostDetailViewModel(Application application) {
        super(application);
        postRepository = new PostRepository();
        postRepository.getErrorMessage().observeForever(err -> {
            // Null errors are skipped, so a repository reset does not clear a message the
            // ViewModel has set. postValue lets the error come from any thread.
            if (err != null) errorMessage.postValue(err);
        });
    }

    public void loadPostDetail(int id) {
        postId = id;
        // The error is cleared at the start so an error from the previous load is not shown for
        // this one.
        isLoading.setValue(true);
        errorMessage.setValue(null);
        // Removing the observer from the previous source keeps an older, slower response from
        // overwriting this post.
        removeOldObserver(postDetailSource, postDetailObserver);
        postDetailSource = postRepository.getPostDetail(id);
        postDetailSource.observeForever(postDetailObserver);
    }

    public void toggleLike() {
        removeOldObserver(likePostSource, likePostObserver);
        likePostSource = postRepository.likePost(postId);
        likePostSource.observeForever(likePostObserver);
    }

    public void commentPost(String content) {
        // parentId 0 marks a top-level comment, and replyToUserId 0 marks no target user.
        commentPost(content, 0);
    }

    public void commentPost(String content, int parentId) {
        commentPost(content, parentId, 0);
    }

    public void commentPost(String content, int parentId, int replyToUserId) {
        isLoading.setValue(true);
        // Top-level comments and replies use separate sources and observers, so a pending reply
        // does not cancel a pending top-level comment. The top-level path always sends 0 for
        // replyToUserId.
        if (parentId == 0) {
            removeOldObserver(commentPostSource, commentPostObserver);
            commentPostSource = postRepository.commentPost(postId, content, 0, 0);
            commentPostSource.observeForever(commentPostObserver);
        } else {
            removeOldObserver(replyPostSource, replyPostObserver);
            replyPostSource = postRepository.commentPost(postId, content, parentId, replyToUserId);
            replyPostSource.observeForever(replyPostObserver);
        }
    }

    public void commentPostWithImage(String content, int parentId, int replyToUserId, Uri imageUri) {
        isLoading.setValue(true);

        // 使用局部变量跟踪观察源，确保正确清理
        LiveData<Comment> source = postRepository.commentPostWithImage(postId, content, parentId, replyToUserId, imageUri);
        source.observeForever(new Observer<Comment>() {
            @Override
            public void onChanged(Comment comment) {
                // A null emission is ignored and leaves both the observer and isLoading=true in
                // place. The observer removes itself only on the first non-null comment.
                if (comment == null) return;
                source.removeObserver(this);
                isLoading.setValue(false);
                List<Comment> current = new ArrayList<>(commentList.getValue() != null ? commentList.getValue() : new ArrayList<>());
                // Same placement as the text-only path: parentId 0 puts the comment at the top of
                // the list, and any other value inserts it under that parent.
                if (parentId == 0) {
                    current.add(0, comment);
                    commentResult.setValue(comment);
                } else {
                    insertReplyIntoList(current, comment);
                    replyResult.setValue(comment);
                }
                commentList.setValue(current);
            }
        });
    }

    public void likeComment(int commentId) {
        // The id is stored before the request starts so the observer can read it when the result
        // comes in. A second call before the first result replaces both the id and the observed
        // source, so only the newest like is applied.
        likeCommentId.setValue(commentId);
        removeOldObserver(likeCommentSource, likeCommentObserver);
        likeCommentSource = postRepository.likeComment(commentId);
        likeCommentSource.observeForever(likeCommentObserver);
    }

    public void deletePost(Runnable onSuccess) {
        isLoading.setValue(true);
        // The success callback runs only for Boolean.TRUE; false or null just clear isLoading.
        postRepository.deletePost(postId).observeForever(success -> {
            isLoading.setValue(false);
            if (Boolean.TRUE.equals(success) && onSuccess != null) {
                onSuccess.run();
            }
        });
    }

    public void deleteComment(int commentId, Runnable onSuccess) {
        isLoading.setValue(true);
        postRepository.deletePostComment(commentId).observeForever(success -> {
            isLoading.setValue(false);
            if (Boolean.TRUE.equals(success) && onSuccess != null) {
                onSuccess.run();
            }
        });
    }

    /**
     * Searches the tree depth-first for the comment whose id equals reply.getParentId() and adds
     * the reply to the end of its replies. If no comment matches, the reply is added nowhere, but
     * the caller still publishes the copied list.
     */
    private void insertReplyIntoList(List<Comment> comments, Comment reply) {
        for (Comment c : comments) {
            if (c.getId() == reply.getParentId()) {
                List<Comment> children = c.getReplies();
                if (children == null) {
                    children = new ArrayList<>();
                    c.setChildren(children);
                }
                children.add(reply);
                // This return ends only the current level. A match found inside the recursive call
                // below does not stop the outer loop.
                return;
            }
            if (c.getReplies() != null) insertReplyIntoList(c.getReplies(), reply);
        }
    }

    private List<Comment> buildCommentTree(List<Comment> flatComments) {
        // Returns a flat list as a tree of top-level comments. Null or empty input gives an empty
        // list.
        if (flatComments == null || flatComments.isEmpty()) return new ArrayList<>();
        boolean hasTree = false;
        // If any comment already has replies, the input is treated as a tree from the server and
        // returned as a shallow copy without regrouping.
        for (Comment c : flatComments) { if (c.hasReplies()) { hasTree = true; break; } }
        if (hasTree) return new ArrayList<>(flatComments);
        List<Comment> topLevel = new ArrayList<>();
        Map<Integer, Comment> map = new LinkedHashMap<>();
        // The map lets each child find its parent by id in one lookup. A duplicate id keeps the
        // later comment in the map.
        for (Comment c : flatComments) { map.put(c.getId(), c); if (c.isTopLevel()) topLevel.add(c); }
        for (Comment c : flatComments) {
            if (!c.isTopLevel()) {
                Comment parent = map.get(c.getParentId());
                // A comment whose parent id is not in the list is dropped. Example: ids 1
                // (top-level), 2 (parent 1), 3 (parent 9) give [1] with replies [2], and 3 appears
                // nowhere. Children keep their order from the input list.
                if (parent != null) {
                    List<Comment> children = parent.getReplies();
                    if (children == null) { children = new ArrayList<>(); parent.setChildren(children); }
                    children.add(c);
                }
            }
        }
        return topLevel;
    }

    /**
     * Toggles the comment in place, then posts a new list instance so observers see a change even
     * though the comments are the same objects.
     */
    private void updateCommentLike(int commentId) {
        List<Comment> current = commentList.getValue();
        if (current == null) return;
        updateCommentLikeInList(current, commentId);
        commentList.setValue(new ArrayList<>(current));
    }

    /**
     * Returns true as soon as the comment is found at any depth, which stops the whole search.
     */
    private boolean updateCommentLikeInList(List<Comment> comments, int commentId) {
        for (Comment c : comments) {
            if (c.getId() == commentId) {
                c.setLiked(!c.isLiked());
                // The count never drops below 0. Example: liked with likeCount 0 becomes unliked
                // with likeCount 0.
                c.setLikeCount(c.isLiked() ? c.getLikeCount() + 1 : Math.max(0, c.getLikeCount() - 1));
                return true;
            }
            if (c.getReplies() != null && updateCommentLikeInList(c.getReplies(), commentId)) return true;
        }
        return false;
    }

    /**
     * A null source means that request kind has not run yet, so there is nothing to detach.
     */
    private <T> void removeOldObserver(LiveData<T> old, Observer<T> obs) {
        if (old != null) old.removeObserver(obs);
    }

    public LiveData<Post> getPostDetail() { return postDetail; }
    public LiveData<List<Comment>> getCommentList() { return commentList; }
    public LiveData<Boolean> getIsLoading() { return isLoading; }
    public LiveData<Boolean> getLikeResult() { return likeResult; }
    public LiveData<Comment> getCommentResult() { return commentResult; }
    public LiveData<Comment> getReplyResult() { return replyResult; }
    public LiveData<String> getErrorMessage() { return errorMessage; }
    public int getPostId() { return postId; }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The forever observers are not tied to a lifecycle, so they are detached here. The
        // repository error observer from the constructor and the delete observers are not removed
        // here.
        removeOldObserver(postDetailSource, postDetailObserver);
        removeOldObserver(likePostSource, likePostObserver);
        removeOldObserver(commentPostSource, commentPostObserver);
        removeOldObserver(replyPostSource, replyPostObserver);
        removeOldObserver(likeCommentSource, likeCommentObserver);
    }
}

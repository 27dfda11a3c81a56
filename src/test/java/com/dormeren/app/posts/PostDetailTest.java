/*
 * Exercises the post detail screen under Robolectric against the test server that setUp starts for
 * each test. Posts and comments are seeded through PostRepository calls made synchronous with
 * TestApp.await. The screen is then built with a post_id extra, and the helpers wait for its
 * content view or its error view to become visible before a test touches it. Rows come from
 * PostFeedTest's row helper, which lays a list out so that its view holders exist. The user is
 * switched with register, login and clearSession between steps, so the order of those calls
 * decides whom the screen and the server see.
 */
package com.dormeren.app.posts;

import static com.dormeren.app.posts.PostFeedTest.openFeed;
import static com.dormeren.app.posts.PostFeedTest.row;
import static com.dormeren.app.posts.PostFeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dormeren.app.R;
import com.dormeren.app.TestApp;
import com.dormeren.app.data.api.ApiClient;
import com.dormeren.app.data.model.Comment;
import com.dormeren.app.data.model.Post;
import com.dormeren.app.data.repository.PostRepository;
import com.dormeren.app.ui.main.MainActivity;
import com.dormeren.app.ui.posts.ImagePreviewActivity;
import com.dormeren.app.ui.posts.PostDetailActivity;
import com.dormeren.app.ui.posts.VideoPlayerActivity;
import com.dormeren.stub.StubServer;
import com.google.android.material.appbar.MaterialToolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A post's page: comments, likes, replies, the reply sheet, deleting, and its media. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {

    /**
     * Kept from setUp so that a test can make the server refuse its next call to a given endpoint.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestApp.server();
    }

    /** Opens the post with the extra the feed sends and waits until it is shown. */
    private PostDetailActivity open(int postId) {
        // The int extra under post_id tells the screen which post to load. Tests that build the
        // intent by hand use the same key.
        return open(new Intent().putExtra("post_id", postId));
    }

    private PostDetailActivity open(Intent intent) {
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        View content = detail.findViewById(R.id.ll_content);
        // Waiting until the content container becomes visible keeps lookups and assertions from
        // running before the post is on screen.
        TestApp.await(() -> content.getVisibility() == View.VISIBLE);
        return detail;
    }

    private static RecyclerView comments(PostDetailActivity detail) {
        return detail.findViewById(R.id.rv_comment_list);
    }

    private static void send(PostDetailActivity detail, String text) {
        ((EditText) detail.findViewById(R.id.et_comment_input)).setText(text);
        detail.findViewById(R.id.btn_send_comment).performClick();
    }

    private static int post(String title) {
        // Creates the post as the current user, with a fixed body and no media, and returns only
        // the new post's id.
        return TestApp.await(new PostRepository().createPostWithMedia(title, "正文", 1, new ArrayList<>())).getId();
    }

    private static Comment comment(int postId, String text, int parentId) {
        // A parentId of 0 makes a top-level comment. Any other id posts a reply under that
        // comment, as longReplyThreadOpensInTheSheet does.
        return TestApp.await(new PostRepository().commentPost(postId, text, parentId, 0));
    }

    /** Uploads a clip that never plays (a bare MP4 header) and returns its media entry {url, type}. */
    public static Map<String, String> uploadClip() throws IOException {
        // The header is written to a temporary file and uploaded as clip.mp4. Asserting the
        // answer's type makes a test that needs a video fail here instead of later on the screen.
        File mp4 = File.createTempFile("clip", ".mp4");
        Files.write(mp4.toPath(), new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'});
        Map<String, String> video = TestApp.await(new PostRepository().uploadPostMedia(mp4, "clip.mp4"));
        assertEquals("video", video.get("type"));
        return video;
    }

    /** A post with an uploaded video, by the user logged in. */
    private static Post videoPost() throws Exception {
        return TestApp.await(new PostRepository().createPostWithMedia("视频帖", "看视频", 2, List.of(uploadClip())));
    }

    /** Whether the page still holds back its enter transition, which keeps its window blank. */
    private static boolean enterPostponed(PostDetailActivity detail) {
        // Reads private Activity fields by reflection: first the transition state object, then its
        // flag for a postponed enter.
        Object state = ReflectionHelpers.getField(detail, "mActivityTransitionState");
        return ReflectionHelpers.<Boolean>getField(state, "mIsEnterPostponed");
    }

    /** Long-presses the row and confirms the dialog, if one opens; returns whether it did. */
    private static boolean longPressAndConfirm(View row) {
        // Resetting first makes getLatestDialog return null when the long-press opens nothing,
        // instead of returning a dialog from an earlier step.
        ShadowDialog.reset();
        row.performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) return false;
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return true;
    }

    @Test
    public void postOpensWithItsComments() {
        TestApp.register("alice", "secret123");
        // The comment is seeded on post 1 before the feed opens, so the detail page of the first
        // feed row shows it under the registered user's name.
        comment(1, "第一条评论", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(openFeed(main), 0).performClick();
        // The intent the feed started is turned into a real activity, which checks that the feed
        // passes the id the screen needs.
        PostDetailActivity detail = open(shadowOf(main).getNextStartedActivity());
        assertEquals("社区规则", ((TextView) detail.findViewById(R.id.tv_post_title)).getText().toString());
        assertEquals("请友善交流，禁止发布广告。", ((TextView) detail.findViewById(R.id.tv_post_content)).getText().toString());
        assertEquals(1, comments(detail).getAdapter().getItemCount());
        View row = row(comments(detail), 0);
        assertEquals("alice", text(row, R.id.tv_comment_username));
        assertEquals("第一条评论", text(row, R.id.tv_comment_content));
    }

    @Test
    public void likeAndUnlikeChangeTheCount() {
        PostDetailActivity detail = open(1);
        TextView count = detail.findViewById(R.id.tv_post_like_count);
        TextView like = detail.findViewById(R.id.btn_like);
        // As a guest, the like is refused with a login prompt and the count stays at 0.
        like.performClick();
        TestApp.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", count.getText().toString());

        TestApp.register("alice", "secret123");
        // Once logged in, the same button toggles. One click likes and changes the label, and the
        // next click unlikes and brings the count back to 0.
        like.performClick();
        TestApp.await(() -> count.getText().toString().equals("1"));
        assertEquals("已点赞", like.getText().toString());
        like.performClick();
        TestApp.await(() -> count.getText().toString().equals("0"));
        assertEquals("点赞", like.getText().toString());
    }

    @Test
    public void commentAndReplyToItAppear() {
        TestApp.register("alice", "secret123");
        PostDetailActivity detail = open(1);
        // a sticker from the panel goes into the input as its 【name】
        detail.findViewById(R.id.btn_comment_sticker).performClick();
        row(detail.findViewById(R.id.rv_comment_sticker_panel), 0).performClick();
        EditText input = detail.findViewById(R.id.et_comment_input);
        assertEquals("【嘉豪】", input.getText().toString());
        // The sticker text and 沙发 go out as a single comment, which becomes the only row.
        send(detail, input.getText() + "沙发");
        TestApp.await(() -> comments(detail).getAdapter().getItemCount() == 1);
        assertEquals("评论发表成功", ShadowToast.getTextOfLatestToast());
        assertEquals("【嘉豪】沙发", text(row(comments(detail), 0), R.id.tv_comment_content));

        // Pressing reply on the comment makes the next send a reply to it. The reply appears in
        // the row's preview container rather than as a new row, so the item count stays at 1.
        row(comments(detail), 0).findViewById(R.id.btn_comment_reply).performClick();
        send(detail, "楼上说得对");
        TestApp.await(() -> "回复发表成功".equals(ShadowToast.getTextOfLatestToast()));
        ViewGroup previews = row(comments(detail), 0).findViewById(R.id.ll_reply_preview_container);
        assertEquals(1, previews.getChildCount());
        assertEquals("alice 回复 @alice：楼上说得对", text(previews.getChildAt(0), R.id.tv_reply_content));
        assertEquals(1, comments(detail).getAdapter().getItemCount());

        // liking the comment counts it
        row(comments(detail), 0).findViewById(R.id.btn_comment_like).performClick();
        // The comment's like count is read from the text of its like button.
        TestApp.await(() -> "1".equals(text(row(comments(detail), 0), R.id.btn_comment_like)));
    }

    @Test
    public void longReplyThreadOpensInTheSheet() {
        TestApp.register("alice", "secret123");
        // With three replies seeded under one comment, the row shows a button with the total, and
        // pressing it opens the sheet.
        int parent = comment(1, "主评论", 0).getId();
        for (int i = 1; i <= 3; i++) comment(1, "回复" + i, parent);
        PostDetailActivity detail = open(1);
        TextView all = row(comments(detail), 0).findViewById(R.id.btn_view_all_replies);
        assertEquals("共3条回复", all.getText().toString());
        all.performClick();
        // Idling the main looper lets the fragment transaction commit, so the sheet can be found
        // by its tag.
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment sheet = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("ReplyBottomSheet");
        RecyclerView replies = sheet.requireView().findViewById(R.id.rv_reply_list);
        assertEquals("3条回复", ((TextView) sheet.requireView().findViewById(R.id.tv_sheet_title)).getText().toString());
        assertEquals(3, replies.getAdapter().getItemCount());
        ((EditText) sheet.requireView().findViewById(R.id.et_sheet_reply_input)).setText("回复4");
        // A reply sent from the sheet is added to the sheet's own list, at the end (position 3).
        sheet.requireView().findViewById(R.id.btn_sheet_send_reply).performClick();
        TestApp.await(() -> replies.getAdapter().getItemCount() == 4);
        assertEquals("alice 回复 @alice：回复4", text(row(replies, 3), R.id.tv_reply_content));
    }

    @Test
    public void authorDeletesCommentAndPostAndOthersCannot() {
        TestApp.register("alice", "secret123");
        int postId = post("要删除的帖子");
        comment(postId, "作者的评论", 0);
        // Clearing the session before bob registers makes every later call, and the first screen,
        // act as bob.
        ApiClient.getInstance().clearSession();
        TestApp.register("bob", "secret123");
        comment(postId, "路人的评论", 0);

        // bob: no delete item, a long-press on alice's comment does nothing, the server refuses too
        PostDetailActivity seen = open(postId);
        MaterialToolbar toolbar = seen.findViewById(R.id.toolbar);
        // For a user who is not the author, the toolbar menu is empty, so there is no delete item.
        assertEquals(0, toolbar.getMenu().size());
        assertFalse(longPressAndConfirm(row(comments(seen), 0)));
        PostRepository repo = new PostRepository();
        // The server refuses the delete as well, and the repository keeps the refusal's message.
        assertFalse(TestApp.await(repo.deletePost(postId)));
        assertEquals("只有作者或管理员可以删除", repo.getErrorMessage().getValue());

        // Logging back in as alice makes the second screen the author's view, where row 0 is her
        // earlier comment.
        TestApp.login("alice", "secret123");
        PostDetailActivity detail = open(postId);
        assertEquals("作者的评论", text(row(comments(detail), 0), R.id.tv_comment_content));
        assertTrue(longPressAndConfirm(row(comments(detail), 0)));
        // Waiting for the list to drop to one row confirms the deletion and leaves bob's comment
        // at row 0.
        TestApp.await(() -> comments(detail).getAdapter().getItemCount() == 1);
        assertEquals("路人的评论", text(row(comments(detail), 0), R.id.tv_comment_content));

        toolbar = detail.findViewById(R.id.toolbar);
        // performIdentifierAction runs the menu item with id 1001 and returns true if it was
        // handled. The confirm dialog it opens is then accepted.
        assertTrue(toolbar.getMenu().performIdentifierAction(1001, 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.await(detail::isFinishing);
        assertEquals("帖子删除成功", ShadowToast.getTextOfLatestToast());
        // A fresh screen for the deleted id must end in its error state, showing the server's
        // not-found message.
        Intent again = new Intent().putExtra("post_id", postId);
        PostDetailActivity gone = Robolectric.buildActivity(PostDetailActivity.class, again).setup().get();
        View error = gone.findViewById(R.id.ll_error_state);
        TestApp.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("帖子不存在", ((TextView) gone.findViewById(R.id.tv_error_message)).getText().toString());
    }

    /** The detail reply carries an empty comment list after the last comment is deleted. */
    @Test
    public void deletingTheLastCommentEmptiesTheList() {
        TestApp.register("alice", "secret123");
        int postId = post("只有一条评论");
        comment(postId, "唯一的评论", 0);
        PostDetailActivity detail = open(postId);
        assertTrue(longPressAndConfirm(row(comments(detail), 0)));
        TestApp.await(() -> "评论删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The adapter must reach zero items. If the screen kept its old rows when the list came
        // back empty, this wait would time out.
        TestApp.await(() -> comments(detail).getAdapter().getItemCount() == 0);
    }

    /** A page with no post to show still lets its window in: with no post id, and with the error state. */
    @Test
    public void missingOrFailedPostStillStartsTheEnterTransition() {
        // Without a post_id extra there is nothing to load, yet the enter transition must not stay
        // postponed.
        PostDetailActivity none = Robolectric.buildActivity(PostDetailActivity.class, new Intent()).setup().get();
        assertFalse(enterPostponed(none));

        // The server fails the next detail request, so this screen ends in its error state with
        // the busy message.
        server.refuseNext("posts/detail.php");
        PostDetailActivity failed = Robolectric.buildActivity(PostDetailActivity.class,
                new Intent().putExtra("post_id", 1)).setup().get();
        View error = failed.findViewById(R.id.ll_error_state);
        TestApp.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("服务器繁忙，请稍后再试", ((TextView) failed.findViewById(R.id.tv_error_message)).getText().toString());
        assertFalse(enterPostponed(failed));
    }

    /** The inline video plays on through a like, and leaving the page pauses it even before it plays. */
    @Test
    public void inlineVideoPlaysOnThroughALikeAndPausesWhenLeft() throws Exception {
        TestApp.register("alice", "secret123");
        // The controller is kept so that pause and resume can be driven on the same screen later.
        ActivityController<PostDetailActivity> controller = Robolectric.buildActivity(PostDetailActivity.class,
                new Intent().putExtra("post_id", videoPost().getId())).setup();
        PostDetailActivity detail = controller.get();
        View content = detail.findViewById(R.id.ll_content);
        TestApp.await(() -> content.getVisibility() == View.VISIBLE);
        Player player = ((PlayerView) detail.findViewById(R.id.player_view)).getPlayer();
        // Pressing the play overlay sets playWhenReady. The like that follows must leave the
        // player's state as it is.
        detail.findViewById(R.id.iv_video_play).performClick();
        assertTrue(player.getPlayWhenReady());

        TextView count = detail.findViewById(R.id.tv_post_like_count);
        detail.findViewById(R.id.btn_like).performClick();
        TestApp.await(() -> count.getText().toString().equals("1"));
        assertTrue(player.getPlayWhenReady());

        // the stand-in's clip never plays: it still loads, or has failed
        controller.pause();
        assertFalse(player.getPlayWhenReady());
        controller.resume();
        TestApp.awaitLoaded(player);
    }

    @Test
    public void imageOpensInThePreview() {
        // Post 2 has an image gallery. The pager's first child is its inner RecyclerView, whose
        // first item holds the image that can be clicked.
        PostDetailActivity detail = open(2);
        ViewPager2 gallery = detail.findViewById(R.id.vp_image_gallery);
        row((RecyclerView) gallery.getChildAt(0), 0).findViewById(R.id.iv_gallery_image).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), next.getComponent().getClassName());

        // The preview is built from the intent the detail screen started, so the extras it carries
        // decide the single page it shows.
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, next).setup().get();
        ViewPager2 pager = preview.findViewById(R.id.vp_image_viewer);
        assertEquals(1, pager.getAdapter().getItemCount());
        assertEquals("图片预览", ((MaterialToolbar) preview.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void videoOpensInThePlayer() throws Exception {
        TestApp.register("alice", "secret123");
        Post post = videoPost();

        PostDetailActivity detail = open(post.getId());
        // For a post with a video, the video container is shown.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.fl_video_container).getVisibility());
        detail.findViewById(R.id.btn_video_fullscreen).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());

        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, next).setup().get();
        PlayerView view = player.findViewById(R.id.player_view);
        // The full-screen player must play the post's own video URL, which it receives through the
        // intent.
        assertEquals(post.getVideoUrl(), view.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
        TestApp.awaitLoaded(view.getPlayer());
        // The player screen must still be open once loading has ended.
        assertFalse(player.isFinishing());
    }

    /** Leaving the full-screen player before it plays (it buffers) holds it; coming back plays it on. */
    @Test
    public void leavingThePlayerBeforeItPlaysPausesIt() throws Exception {
        TestApp.register("alice", "secret123");
        PostDetailActivity detail = open(videoPost().getId());
        detail.findViewById(R.id.btn_video_fullscreen).performClick();
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        Player player = ((PlayerView) controller.get().findViewById(R.id.player_view)).getPlayer();
        // Full-screen playback starts by itself, so playWhenReady is already set when the screen
        // appears.
        assertTrue(player.getPlayWhenReady());

        controller.pause();
        // Pausing clears playWhenReady while the player is still buffering, and resuming sets it
        // again.
        assertFalse(player.getPlayWhenReady());
        controller.resume();
        assertTrue(player.getPlayWhenReady());
        TestApp.awaitLoaded(player);
    }
}

/*
 * Checks ModelDetailActivity against the test server. Each test uses the seed model 1 or uploads
 * model 2 with addModel(), then opens the screen with open(), which keeps the controller, activity
 * and view binding in fields for the helpers. Results are read from views, toasts, dialogs,
 * DownloadManager or the API directly. The user signed in through TestApp.register or login at the
 * time decides which actions the screen offers, as the delete test shows for author and
 * non-author.
 */
package com.dormeren.app.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeren.app.R;
import com.dormeren.app.TestApp;
import com.dormeren.app.data.api.ApiClient;
import com.dormeren.app.data.model.Model3D;
import com.dormeren.app.data.repository.ModelRepository;
import com.dormeren.app.databinding.ActivityModelDetailBinding;
import com.dormeren.app.databinding.FragmentReplyBottomSheetBinding;
import com.dormeren.app.databinding.ItemCommentBinding;
import com.dormeren.app.posts.PostDetailTest;
import com.dormeren.app.ui.models.ModelDetailActivity;
import com.dormeren.app.ui.models.ModelReplyBottomSheetFragment;
import com.google.android.material.color.MaterialColors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The model detail screen: media and files, rating, comments and replies, download, delete. */
@RunWith(RobolectricTestRunner.class)
public class ModelDetailTest {

    /**
     * Kept so tests can drive the opened screen's lifecycle through pause, resume and destroy.
     */
    private ActivityController<ModelDetailActivity> screen;
    private ModelDetailActivity activity;
    private ActivityModelDetailBinding view;

    /** Opens the detail screen as the list cards do and waits for the model. */
    private void open(int modelId) {
        Context context = RuntimeEnvironment.getApplication();
        // The id goes in the same "model_id" extra that the home and search cards put in their
        // intents.
        screen = Robolectric.buildActivity(ModelDetailActivity.class,
                new Intent(context, ModelDetailActivity.class).putExtra("model_id", modelId)).setup();
        activity = screen.get();
        view = ActivityModelDetailBinding.bind(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        // The scroll container turns visible once the model has loaded; the idle after it lets the
        // lists bind their rows.
        TestApp.await(() -> view.nestedScroll.getVisibility() == View.VISIBLE);
        DiscoverModelsTest.idle();
    }

    private View row(RecyclerView list, int position) {
        DiscoverModelsTest.idle();
        // Idles 100 ms first so a list that just changed has bound its rows; a row not yet laid
        // out would throw here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Model3D fetch(int modelId) throws IOException {
        // Synchronous read of the model from the API, bypassing the screen, to check what the
        // server holds.
        return ApiClient.getInstance().getApiService().getModelDetail(modelId).execute().body().getData();
    }

    /** Uploads model 2 with cube.obj and the given media ({url, type}), as the upload screen sends it. */
    private static void addModel(List<Map<String, Object>> media) throws IOException {
        // Copied into an ArrayList because List.of is immutable and the OBJ file entry is appended
        // last.
        List<Map<String, Object>> all = new ArrayList<>(media);
        all.add(Map.of("url", "uploads/seed/cube.obj", "type", "file", "name", "cube.obj"));
        Map<String, Object> body = Map.of("title", "展示模型", "description", "带图和视频", "category_id", 1, "media", all);
        assertTrue(ApiClient.getInstance().getApiService().uploadModel(body).execute().body().isSuccess());
    }

    /** Rates the open model from its rating sheet and waits for the reloaded average. */
    private void rate(int stars) {
        view.btnRate.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((RatingBar) sheet.findViewById(R.id.rating_bar)).setRating(stars);
        sheet.findViewById(R.id.btn_submit_rating).performClick();
        // A second rating by the same user replaces the first, so 4 then 2 ends at "2.0 (1条评价)",
        // not an average of two ratings.
        String expected = stars + ".0 (1条评价)";
        TestApp.await(() -> expected.equals(view.tvRatingText.getText().toString()));
    }

    /** Taps the first file's download button; returns the DownloadManager id it started. */
    private long downloadFirstFile() {
        row(view.rvFileList, 0).findViewById(R.id.btn_file_download).performClick();
        // An empty Query matches every request, and this screen's download is the only one in the
        // test, so the first row is it.
        Cursor c = ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        assertTrue(c.moveToFirst());
        long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        c.close();
        return id;
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void opensWithItsMediaAndFiles() {
        TestApp.server();
        open(1);
        assertEquals("低模立方体", view.tvModelTitle.getText().toString());
        assertEquals("admin", view.tvModelAuthor.getText().toString());
        assertEquals("道具", view.chipCategory.getText().toString());
        assertEquals(View.VISIBLE, view.viewPagerMedia.getVisibility());
        // The seed model has a single media item and no video, so the pager shows one page and the
        // video container stays hidden.
        assertEquals(1, view.viewPagerMedia.getAdapter().getItemCount());
        assertEquals(View.GONE, view.flVideoContainer.getVisibility());
        assertEquals(1, view.rvFileList.getAdapter().getItemCount());
        assertEquals("cube.obj", ((TextView) row(view.rvFileList, 0).findViewById(R.id.tv_file_name)).getText().toString());
    }

    @Test
    public void ratingChangesTheAverage() {
        TestApp.server();
        TestApp.register("alice", "secret1");
        open(1);
        // There is no rating yet, so the rating row stays hidden until the first score.
        assertEquals(View.GONE, view.layoutRating.getVisibility());
        for (int stars : new int[]{4, 2}) {
            rate(stars);
            assertEquals("评分成功", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(View.VISIBLE, view.layoutRating.getVisibility());
    }

    @Test
    public void theDotOfTheShownImageIsLit() throws IOException {
        TestApp.server();
        TestApp.register("alice", "secret1");
        addModel(List.of(Map.of("url", "uploads/seed/model.png", "type", "image"),
                Map.of("url", "uploads/seed/banner.png", "type", "image")));
        open(2);
        // Two image media give two dots.
        assertEquals(2, view.dotIndicator.getChildCount());
        view.viewPagerMedia.setCurrentItem(1, false);
        DiscoverModelsTest.idle();
        // The lit dot must carry the theme's primary colour, and the other dot a different colour.
        int primary = MaterialColors.getColor(view.getRoot(), com.google.android.material.R.attr.colorPrimary);
        View shown = view.dotIndicator.getChildAt(1);
        // the tint reaches the drawn dot only when the dot is its background
        assertNotNull(shown.getBackground());
        assertEquals(primary, shown.getBackgroundTintList().getDefaultColor());
        assertNotEquals(primary, view.dotIndicator.getChildAt(0).getBackgroundTintList().getDefaultColor());
        TestApp.awaitAnswers();
    }

    @Test
    public void ratingWhileTheVideoPlaysKeepsItPlaying() throws IOException {
        TestApp.server();
        TestApp.register("alice", "secret1");
        // The model gets one media item of type video and, through addModel, the OBJ file.
        addModel(List.of(Map.of("url", "uploads/seed/step.wav", "type", "video")));
        open(2);
        Player player = view.playerView.getPlayer();
        view.ivVideoPlay.performClick();
        TestApp.awaitLoaded(player);
        // Once playback has loaded, the thumbnail overlay is gone.
        assertEquals(View.GONE, view.ivVideoThumbnail.getVisibility());

        rate(4);  // reloads the model
        assertEquals(View.GONE, view.ivVideoThumbnail.getVisibility());
        // The reload after rating must neither bring the thumbnail back nor stop playback.
        assertTrue(player.getPlayWhenReady());
        TestApp.awaitLoaded(player);
    }

    @Test
    public void videoLeftWhileItStillLoadsIsPaused() throws IOException {
        TestApp.server();
        TestApp.register("alice", "secret1");
        // Only the "url" entry of the clip map from PostDetailTest.uploadClip() is used.
        addModel(List.of(Map.of("url", PostDetailTest.uploadClip().get("url"), "type", "video")));
        open(2);
        Player player = view.playerView.getPlayer();
        view.ivVideoPlay.performClick();
        // the clip never plays: it still loads, or has failed
        screen.pause();
        // Pausing the activity must clear playWhenReady even though playback never started.
        assertFalse(player.getPlayWhenReady());
        screen.resume();
        // After resume the test lets the player finish loading before it ends.
        TestApp.awaitLoaded(player);
    }

    @Test
    public void aCommentAndItsRepliesAppear() {
        TestApp.server();
        TestApp.register("alice", "secret1");
        open(1);
        view.etCommentInput.setText("很棒的模型");
        view.btnSendComment.performClick();
        TestApp.await(() -> view.rvCommentList.getAdapter().getItemCount() == 1);
        ItemCommentBinding comment = ItemCommentBinding.bind(row(view.rvCommentList, 0));
        // The new comment shows under the signed-in user's name.
        assertEquals("alice", comment.tvCommentUsername.getText().toString());

        // The reply button makes the next send a reply to this comment, which then shows in the
        // comment's preview container rather than as a second comment.
        comment.btnCommentReply.performClick();
        view.etCommentInput.setText("谢谢");
        view.btnSendComment.performClick();
        TestApp.await(() -> ItemCommentBinding.bind(row(view.rvCommentList, 0)).llReplyPreviewContainer.getChildCount() == 1);

        // the replies sheet, opened from the preview, sends a second reply
        ItemCommentBinding.bind(row(view.rvCommentList, 0)).llReplyPreviewContainer.performClick();
        DiscoverModelsTest.idle();
        // The sheet is found by the fragment tag it is shown under.
        ModelReplyBottomSheetFragment sheet = (ModelReplyBottomSheetFragment)
                activity.getSupportFragmentManager().findFragmentByTag("ModelReplyBottomSheet");
        FragmentReplyBottomSheetBinding sheetView = FragmentReplyBottomSheetBinding.bind(sheet.requireView());
        assertEquals(1, sheetView.rvReplyList.getAdapter().getItemCount());
        sheetView.etSheetReplyInput.setText("再补充一句");
        sheetView.btnSheetSendReply.performClick();
        TestApp.await(() -> sheetView.rvReplyList.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aFileDownloadGoesToDownloadManagerWithTheServersUrl() throws IOException {
        TestApp.server();
        open(1);
        row(view.rvFileList, 0).findViewById(R.id.btn_file_download).performClick();

        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request reaches DownloadManager.
        assertEquals(1, shadowOf(manager).getRequestCount());
        Cursor c = manager.query(new DownloadManager.Query());
        assertTrue(c.moveToFirst());
        // The media's relative url joined to the server's base URL.
        assertEquals("http://127.0.0.1:8080/uploads/seed/cube.obj", c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)));
        // The file is saved in the DormeRen folder under the public Download directory, the folder
        // DownloadActivity lists.
        assertTrue(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)).endsWith("/Download/DormeRen/cube.obj"));
        // The server's download count for model 1 must reach 1. The IOException is rethrown as an
        // AssertionError because the lambda cannot throw a checked exception.
        TestApp.await(() -> {
            try {
                return fetch(1).getDownloads() == 1;
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aClosedScreenStopsFollowingItsDownload() {
        TestApp.server();
        open(1);
        long id = downloadFirstFile();
        TestApp.awaitAnswers();
        // Toasts are counted only after all replies are in, so anything the download request
        // itself showed is already included.
        int toasts = ShadowToast.shownToastCount();
        screen.pause().stop().destroy();
        // the download ends after the screen is gone
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).remove(id);
        // A second of looper time later, no new toast may have appeared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void theAuthorDeletesAModelAndACommentAnotherUserCannot() throws IOException {
        TestApp.server();
        TestApp.register("alice", "secret1");
        DiscoverModelsTest.addModel("机甲战士", 1);
        // The signed-in alice comments on her own model 2 through the API.
        assertTrue(ApiClient.getInstance().getApiService().commentModel(Map.of("model_id", 2, "content", "初版"))
                .execute().body().isSuccess());

        TestApp.register("bob", "secret2");
        open(2);
        // Menu item 1002, which the author uses below to delete the model, is absent for bob.
        assertNull(view.toolbar.getMenu().findItem(1002));
        row(view.rvCommentList, 0).performLongClick();
        // A long press on alice's comment opens no delete dialog for bob.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(TestApp.await(new ModelRepository().deleteModel(2)));  // the server refuses too
        // The first screen is finished before alice's session opens a fresh one.
        activity.finish();

        TestApp.login("alice", "secret1");
        open(2);
        row(view.rvCommentList, 0).performLongClick();
        confirm();
        TestApp.await(() -> "评论删除成功".equals(ShadowToast.getTextOfLatestToast()));
        TestApp.await(() -> view.rvCommentList.getAdapter().getItemCount() == 0);
        // The comment is gone from the list and, read through the API, from the server too.
        assertTrue(fetch(2).getComments().isEmpty());

        view.toolbar.getMenu().performIdentifierAction(1002, 0);
        confirm();
        // Deleting the model closes the screen, and afterwards the API no longer returns the model
        // successfully.
        TestApp.await(() -> activity.isFinishing());
        assertEquals("模型删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(ApiClient.getInstance().getApiService().getModelDetail(2).execute().body().isSuccess());
    }
}

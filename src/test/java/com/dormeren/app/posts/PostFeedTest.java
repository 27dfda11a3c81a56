/*
 * Drives the main screen's community tab and the create-post screen under Robolectric against the
 * test server started before each test. The helpers openFeed, row and text are shared with
 * PostDetailTest. openFeed switches tabs and waits for the first page. row measures and lays out a
 * list at a fixed size so that the wanted position has a view holder. text reads a TextView inside
 * such a row. Most tests check the screen first and then the server, through awaited
 * PostRepository calls, to show that one tap changed both.
 */
package com.dormeren.app.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormeren.app.R;
import com.dormeren.app.TestApp;
import com.dormeren.app.data.model.Post;
import com.dormeren.app.data.repository.PostRepository;
import com.dormeren.app.ui.main.MainActivity;
import com.dormeren.app.ui.posts.CreatePostActivity;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** The community feed with its cards' like icon, and creating a post from the main screen's publish button. */
@RunWith(RobolectricTestRunner.class)
public class PostFeedTest {

    /** The smallest PNG header the stand-in server recognises as an image. */
    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 0};

    @Before
    public void setUp() {
        TestApp.server();
    }

    /** The community tab's post list, once the first page has arrived. */
    static RecyclerView openFeed(MainActivity main) {
        // Idling the main looper lets the tab switch settle before the list is looked up.
        main.selectTab(R.id.navigation_community);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.rv_post_list);
        // Waits only for a non-empty adapter. Callers that need an exact count wait for it
        // themselves.
        TestApp.await(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    static View row(RecyclerView list, int position) {
        // A list that was never laid out has no view holders. An exact 1080 by 20000 pixel measure
        // and layout gives it room to bind the rows the tests ask for.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void feedListsPostsAndFiltersBySectionAndKeyword() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openFeed(main);
        // The server starts with two posts, listed in this order.
        TestApp.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("社区规则", text(row(list, 0), R.id.tv_post_title));
        assertEquals("第一个作品", text(row(list, 1), R.id.tv_post_title));

        // chips: 全部 + the server's three sections
        ChipGroup chips = main.findViewById(R.id.chip_group_sections);
        TestApp.await(() -> chips.getChildCount() == 4);
        // the feed asks for page 1 twice; the later answer must not land after the chip's
        TestApp.awaitAnswers();
        assertEquals("作品展示", ((TextView) chips.getChildAt(2)).getText().toString());
        // The third chip is a server section. Picking it reloads the feed filtered to that
        // section, which leaves one post.
        chips.getChildAt(2).performClick();
        TestApp.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("第一个作品", text(row(list, 0), R.id.tv_post_title));

        // Chip 0 removes the section filter. A keyword submitted through the search action then
        // filters the list again.
        chips.getChildAt(0).performClick();
        TestApp.await(() -> list.getAdapter().getItemCount() == 2);
        main.findViewById(R.id.btn_search).performClick();
        EditText search = main.findViewById(R.id.et_search);
        search.setText("规则");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("社区规则", text(row(list, 0), R.id.tv_post_title));
    }

    /** Closing the search and leaving the screen at once: the search box still slides away. */
    @Test
    public void closingSearchThenLeavingLetsTheSlideEnd() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        openFeed(main);
        TestApp.awaitAnswers();
        View searchBox = main.findViewById(R.id.til_search);
        main.findViewById(R.id.btn_search).performClick();
        // The first click opens the search box and the second closes it. The screen is then
        // destroyed at once, and the looper clock is moved on 500 ms so a pending slide can end
        // and leave the box GONE.
        main.findViewById(R.id.btn_search).performClick();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, searchBox.getVisibility());
    }

    /** The like icon on a card: refused for a guest, then likes and unlikes on the server and on the card. */
    @Test
    public void likeIconOnACardLikesAndUnlikesThePost() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openFeed(main);
        // As a guest, the tap is refused with a login prompt and the card's count stays at 0.
        row(list, 0).findViewById(R.id.iv_like_icon).performClick();
        TestApp.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", text(row(list, 0), R.id.tv_post_like_count));

        TestApp.register("alice", "secret123");
        row(list, 0).findViewById(R.id.iv_like_icon).performClick();
        TestApp.await(() -> "1".equals(text(row(list, 0), R.id.tv_post_like_count)));
        // The icon's alpha shows the state (1 when liked, 0.4 when not), and the server's count is
        // checked after each toggle.
        assertEquals(1f, row(list, 0).findViewById(R.id.iv_like_icon).getAlpha(), 0);
        assertEquals(1, TestApp.await(new PostRepository().getPostDetail(1)).getLikeCount());

        row(list, 0).findViewById(R.id.iv_like_icon).performClick();
        TestApp.await(() -> "0".equals(text(row(list, 0), R.id.tv_post_like_count)));
        assertEquals(0.4f, row(list, 0).findViewById(R.id.iv_like_icon).getAlpha(), 0);
        assertEquals(0, TestApp.await(new PostRepository().getPostDetail(1)).getLikeCount());
    }

    @Test
    public void postWithImageIsUploadedCreatedAndListed() throws Exception {
        TestApp.register("alice", "secret123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fab_publish).performClick();
        // The publish button reveals the post button, which starts CreatePostActivity. The started
        // intent is turned into a real activity.
        main.findViewById(R.id.fab_btn_post).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CreatePostActivity.class.getName(), next.getComponent().getClassName());
        CreatePostActivity create = Robolectric.buildActivity(CreatePostActivity.class, next).setup().get();
        ViewGroup images = create.findViewById(R.id.ll_images);

        // the "+" tile opens the picker; the picked image becomes a thumbnail before it
        images.getChildAt(0).performClick();
        File png = File.createTempFile("pick", ".png");
        Files.write(png.toPath(), PNG);
        // Answers the picker request that the tile click started with the temporary file's URI.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        TestApp.await(() -> images.getChildCount() == 2);

        ((EditText) create.findViewById(R.id.et_title)).setText("我的新作品");
        ((EditText) create.findViewById(R.id.et_content)).setText("带一张图");
        create.findViewById(R.id.btn_publish).performClick();
        TestApp.await(create::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        RecyclerView list = openFeed(main);
        // The feed now holds three posts. The new one sits at position 1, and its card counts one
        // image.
        TestApp.await(() -> list.getAdapter().getItemCount() == 3);
        View card = row(list, 1);
        assertEquals("我的新作品", text(card, R.id.tv_post_title));
        assertEquals("1图", text(card, R.id.tv_image_count));
        List<Post> posts = TestApp.await(new PostRepository().getPosts(1, null, "我的新作品"));
        // The stored image is the URL of the server's uploads folder rather than the local file
        // that was picked.
        assertTrue(posts.get(0).getImages().get(0).startsWith("http://127.0.0.1:8080/uploads/"));
    }

    /** A picked video that is slow to read: the screen is free while it is copied, then shows it picked. */
    @Test
    public void pickedVideoIsCopiedWhileTheScreenStaysFree() {
        TestApp.register("alice", "secret123");
        CreatePostActivity create = Robolectric.buildActivity(CreatePostActivity.class).setup().get();
        create.findViewById(R.id.card_video).performClick();
        Uri uri = Uri.parse("content://media/external/video/media/7");
        CountDownLatch readable = new CountDownLatch(1);
        AtomicBoolean readToEnd = new AtomicBoolean();
        InputStream data = new ByteArrayInputStream(new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'});
        // The first read blocks until the latch is counted down or 5 seconds pass. It then counts
        // the latch down itself, so every later read goes through at once.
        shadowOf(create.getContentResolver()).registerInputStream(uri, new InputStream() {
            @Override
            public int read() throws IOException {
                try {
                    // a slow file: the first read waits until the test lets it through, 5 s at most
                    readable.await(5, TimeUnit.SECONDS);
                    readable.countDown();
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
                int b = data.read();
                // Set when the copy reaches the end of the stream.
                if (b < 0) readToEnd.set(true);
                return b;
            }
        });
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(uri));
        // receiveResult has returned but the stream has not been read to its end, so the copy did
        // not run on the thread that delivered the result.
        assertFalse(readToEnd.get());

        // Releasing the latch lets the copy finish. The screen then shows the video name and the
        // picked hint.
        readable.countDown();
        TextView name = create.findViewById(R.id.tv_video_name);
        TestApp.await(() -> name.getVisibility() == View.VISIBLE);
        assertTrue(readToEnd.get());
        assertEquals("已选择视频，点击重新选择", ((TextView) create.findViewById(R.id.tv_video_hint)).getText().toString());
        TestApp.awaitAnswers();
    }

    @Test
    public void emptyTitleIsRefusedOnTheScreen() {
        TestApp.register("alice", "secret123");
        CreatePostActivity create = Robolectric.buildActivity(CreatePostActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.et_title)).setText("   ");
        ((EditText) create.findViewById(R.id.et_content)).setText("只有内容");
        // A title of only spaces is treated as empty. The error goes on the title field, the
        // screen stays open, and the server still lists only its two posts.
        create.findViewById(R.id.btn_publish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextInputLayout title = create.findViewById(R.id.til_title);
        assertEquals("请输入标题", String.valueOf(title.getError()));
        assertFalse(create.isFinishing());
        assertEquals(2, TestApp.await(new PostRepository().getPosts(1, null, null)).size());
    }
}

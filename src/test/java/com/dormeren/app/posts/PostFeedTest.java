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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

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
        main.selectTab(R.id.navigation_community);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.rv_post_list);
        TestApp.await(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    static View row(RecyclerView list, int position) {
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
        TestApp.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("社区规则", text(row(list, 0), R.id.tv_post_title));
        assertEquals("第一个作品", text(row(list, 1), R.id.tv_post_title));

        // chips: 全部 + the server's three sections
        ChipGroup chips = main.findViewById(R.id.chip_group_sections);
        TestApp.await(() -> chips.getChildCount() == 4);
        assertEquals("作品展示", ((TextView) chips.getChildAt(2)).getText().toString());
        chips.getChildAt(2).performClick();
        TestApp.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("第一个作品", text(row(list, 0), R.id.tv_post_title));

        chips.getChildAt(0).performClick();
        TestApp.await(() -> list.getAdapter().getItemCount() == 2);
        main.findViewById(R.id.btn_search).performClick();
        EditText search = main.findViewById(R.id.et_search);
        search.setText("规则");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("社区规则", text(row(list, 0), R.id.tv_post_title));
    }

    /** The like icon on a card: refused for a guest, then likes and unlikes on the server and on the card. */
    @Test
    public void likeIconOnACardLikesAndUnlikesThePost() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openFeed(main);
        row(list, 0).findViewById(R.id.iv_like_icon).performClick();
        TestApp.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", text(row(list, 0), R.id.tv_post_like_count));

        TestApp.register("alice", "secret123");
        row(list, 0).findViewById(R.id.iv_like_icon).performClick();
        TestApp.await(() -> "1".equals(text(row(list, 0), R.id.tv_post_like_count)));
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
        main.findViewById(R.id.fab_btn_post).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CreatePostActivity.class.getName(), next.getComponent().getClassName());
        CreatePostActivity create = Robolectric.buildActivity(CreatePostActivity.class, next).setup().get();
        ViewGroup images = create.findViewById(R.id.ll_images);

        // the "+" tile opens the picker; the picked image becomes a thumbnail before it
        images.getChildAt(0).performClick();
        File png = File.createTempFile("pick", ".png");
        Files.write(png.toPath(), PNG);
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertEquals(2, images.getChildCount());

        ((EditText) create.findViewById(R.id.et_title)).setText("我的新作品");
        ((EditText) create.findViewById(R.id.et_content)).setText("带一张图");
        create.findViewById(R.id.btn_publish).performClick();
        TestApp.await(create::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        RecyclerView list = openFeed(main);
        TestApp.await(() -> list.getAdapter().getItemCount() == 3);
        View card = row(list, 1);
        assertEquals("我的新作品", text(card, R.id.tv_post_title));
        assertEquals("1图", text(card, R.id.tv_image_count));
        List<Post> posts = TestApp.await(new PostRepository().getPosts(1, null, "我的新作品"));
        assertTrue(posts.get(0).getImages().get(0).startsWith("http://127.0.0.1:8080/uploads/"));
    }

    @Test
    public void emptyTitleIsRefusedOnTheScreen() {
        TestApp.register("alice", "secret123");
        CreatePostActivity create = Robolectric.buildActivity(CreatePostActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.et_title)).setText("   ");
        ((EditText) create.findViewById(R.id.et_content)).setText("只有内容");
        create.findViewById(R.id.btn_publish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextInputLayout title = create.findViewById(R.id.til_title);
        assertEquals("请输入标题", String.valueOf(title.getError()));
        assertFalse(create.isFinishing());
        assertEquals(2, TestApp.await(new PostRepository().getPosts(1, null, null)).size());
    }
}

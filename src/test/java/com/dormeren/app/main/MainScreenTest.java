/*
 * Drives MainActivity and SearchActivity under Robolectric after TestApp.server() runs before each
 * test, and checks the home content, the tab switching, the publish menu and keyword search
 * against the seed content. Views are found by id. Lists are forced into a tall layout by row() so
 * their view holders exist before rows are read. Taps go through performClick, or through the
 * window's touch dispatch via tap(). Started screens are read from the shadow's queue of started
 * intents, which next() and getNextStartedActivity consume one at a time, so each launch must be
 * checked in the order it happened.
 */
package com.dormeren.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dormeren.app.R;
import com.dormeren.app.TestApp;
import com.dormeren.app.data.api.ApiClient;
import com.dormeren.app.ui.discover.DiscoverFragment;
import com.dormeren.app.ui.home.HomeFragment;
import com.dormeren.app.ui.main.MainActivity;
import com.dormeren.app.ui.models.ModelDetailActivity;
import com.dormeren.app.ui.posts.CreatePostActivity;
import com.dormeren.app.ui.posts.PostDetailActivity;
import com.dormeren.app.ui.posts.PostListFragment;
import com.dormeren.app.ui.profile.ProfileFragment;
import com.dormeren.app.ui.search.SearchActivity;
import com.dormeren.app.ui.social.MessageCenterFragment;
import com.dormeren.app.ui.social.UserProfileActivity;
import com.dormeren.app.ui.upload.UploadModelActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The main screen: home's server content, the five tabs, the publish menu and search. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        TestApp.server();
    }

    private static View row(RecyclerView list, int position) {
        // Lays the list out in an exact 1080 by 20000 pixel box so the RecyclerView creates and
        // binds holders for every row that fits. Without this measure and layout,
        // findViewHolderForAdapterPosition returns null and the itemView read below throws a
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Counts the adapter's items, not the laid-out views, so it holds even before layout. It
     * throws if the list has no adapter yet.
     */
    private static int count(Activity a, int listId) {
        return ((RecyclerView) a.findViewById(listId)).getAdapter().getItemCount();
    }

    private static String next(Activity a) {
        // Pops the next started intent from the shadow, so a second call reads the launch after
        // it. It throws a NullPointerException if nothing was started.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static Fragment tab(MainActivity main) {
        // Runs pending main-looper work first, so a tab switch's fragment transaction is committed
        // before the nav host is asked for its current fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    /** A finger tap at the centre of the view, dispatched through the window as the system does. */
    private static void tap(Activity a, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Centre point in window coordinates: a view at (40, 200) that is 300 by 60 gives (190,
        // 230).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = a.getWindow().getDecorView();
        // DOWN and UP share one down time and the UP comes 50 ms later, so the view sees a short
        // tap rather than a long press.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Drains the looper so any work the click posts runs before the caller checks the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen once its home tab shows the seed's announcement, carousel, posts and model. */
    private static MainActivity openMain() {
        // setup() takes the activity through create, start, resume and visible.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(tab(main) instanceof HomeFragment);
        // Home counts as filled once it shows two latest posts, one hot model, two carousel pages
        // and a visible announcement; the later assertions read from this content.
        TestApp.await(() -> count(main, R.id.rv_latest_posts) == 2 && count(main, R.id.rv_hot_models) == 1
                && ((ViewPager2) main.findViewById(R.id.view_pager_carousel)).getAdapter().getItemCount() == 2 && main.findViewById(R.id.layout_announcement).isShown());
        return main;
    }

    @Test
    public void homeShowsServerContentAndOpensDetails() {
        MainActivity main = openMain();
        RecyclerView sticky = main.findViewById(R.id.rv_sticky_posts);
        RecyclerView latest = main.findViewById(R.id.rv_latest_posts);
        RecyclerView models = main.findViewById(R.id.rv_hot_models);

        // 点按搜索框（在搜索卡片里）打开搜索页
        tap(main, main.findViewById(androidx.appcompat.R.id.search_src_text));
        // The search box is tapped through the window rather than with performClick, and the first
        // screen started must be the search page.
        assertEquals(SearchActivity.class.getName(), next(main));

        assertEquals("欢迎来到梦人社区", ((TextView) main.findViewById(R.id.tv_announcement)).getText().toString());
        // Exactly one sticky post is expected; row(sticky, 0) would throw if that list were empty.
        assertEquals(1, sticky.getAdapter().getItemCount());
        assertEquals("社区规则", text(row(sticky, 0), R.id.tv_post_title));
        assertEquals("第一个作品", text(row(latest, 1), R.id.tv_post_title));
        assertEquals("低模立方体", text(row(models, 0), R.id.tv_model_title));

        // 卡片打开详情（种子数据：帖子 2 = 第一个作品，模型 1）
        row(latest, 1).performClick();
        // Each getNextStartedActivity call pops one intent, so the post launch is read before the
        // model card is tapped.
        Intent post = shadowOf(main).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check, since the expected id is 2.
        assertEquals(2, post.getIntExtra("post_id", 0));
        row(models, 0).performClick();
        Intent model = shadowOf(main).getNextStartedActivity();
        assertEquals(ModelDetailActivity.class.getName(), model.getComponent().getClassName());
        assertEquals(1, model.getIntExtra("model_id", 0));

        // 快捷入口切到发现页
        main.findViewById(R.id.btn_quick_tutorials).performClick();
        // The shortcut must also move the bottom bar's selection, not only swap the fragment.
        assertTrue(tab(main) instanceof DiscoverFragment);
        assertEquals(R.id.navigation_discover,
                ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getSelectedItemId());
    }

    @Test
    public void carouselTurnsOnePageATickAfterTheScreenIsRecreated() {
        // The controller is kept so the same activity can be recreated, as on rotation.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.await(() -> ((ViewPager2) screen.get().findViewById(R.id.view_pager_carousel)).getAdapter().getItemCount() == 2);
        // 旋转：首页重建时轮播图已在缓存里，恢复前就已填好
        screen.recreate();
        ViewPager2 pager = screen.get().findViewById(R.id.view_pager_carousel);
        assertEquals(2, pager.getAdapter().getItemCount());
        // Right after recreation the carousel is full but has not moved yet.
        assertEquals(0, pager.getCurrentItem());
        // 3000 ms of looper time must move the pager exactly one page, from 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, pager.getCurrentItem());
        TestApp.awaitAnswers(); // the recreated home loads its content again
    }

    @Test
    public void bottomTabsShowTheirFragments() {
        // Home is the start tab, so the loop visits the other four first and ends back on home,
        // matching items to fragments by index.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] items = {R.id.navigation_discover, R.id.navigation_community, R.id.navigation_messages,
                R.id.navigation_profile, R.id.navigation_home};
        Class<?>[] fragments = {DiscoverFragment.class, PostListFragment.class, MessageCenterFragment.class,
                ProfileFragment.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++) {
            main.findViewById(items[i]).performClick();
            assertEquals(fragments[i], tab(main).getClass());
        }
        // selectTab switches tabs from code and must keep the bottom bar's selected item in step.
        main.selectTab(R.id.navigation_community);
        assertTrue(tab(main) instanceof PostListFragment);
        assertEquals(R.id.navigation_community,
                ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        // Community must then load its two posts and four section chips.
        TestApp.await(() -> count(main, R.id.rv_post_list) == 2
                && ((ViewGroup) main.findViewById(R.id.chip_group_sections)).getChildCount() == 4);
    }

    @Test
    public void publishMenuOpensBothPublishScreens() {
        MainActivity main = openMain();
        // Both menu buttons are fetched up front so their visibility can be checked after each
        // choice.
        View post = main.findViewById(R.id.fab_btn_post), upload = main.findViewById(R.id.fab_btn_upload);
        main.findViewById(R.id.fab_publish).performClick();
        assertEquals(View.VISIBLE, post.getVisibility());
        assertEquals(View.VISIBLE, upload.getVisibility());

        post.performClick();
        // Choosing one action launches its screen and closes the menu, which hides the other
        // button.
        assertEquals(CreatePostActivity.class.getName(), next(main));
        assertEquals(View.GONE, upload.getVisibility());

        // The menu is opened again because the post choice closed it.
        main.findViewById(R.id.fab_publish).performClick();
        upload.performClick();
        assertEquals(UploadModelActivity.class.getName(), next(main));
        assertEquals(View.GONE, post.getVisibility());
    }

    @Test
    public void searchFindsModelPostAndUserByKeyword() {
        // Registers a user whose name contains the keyword, then drops the session so the search
        // runs with no one signed in.
        int userId = TestApp.register("一个人", "secret1");
        ApiClient.getInstance().clearSession();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchView field = search.findViewById(R.id.search_view);

        // 空关键词不搜索
        field.setQuery("  ", true);
        // Spins the main looper for half a second of real time, which gives any search the blank
        // query might start time to answer; all three lists must then still be empty.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count(search, R.id.rv_models) + count(search, R.id.rv_posts) + count(search, R.id.rv_users));

        // "一个" 出现在模型描述、帖子“第一个作品”和新用户名里，不在另一帖子和 admin 里
        field.setQuery("一个", true);
        TestApp.await(() -> count(search, R.id.rv_models) == 1 && count(search, R.id.rv_posts) == 1
                && count(search, R.id.rv_users) == 1);
        RecyclerView posts = search.findViewById(R.id.rv_posts), users = search.findViewById(R.id.rv_users);
        // The post list is read after the counts settle, so its single row is the matching post.
        assertEquals("第一个作品", text(row(posts, 0), R.id.tv_post_title));

        // Each result row opens its own screen; the launches are read in the order of the taps.
        row(search.findViewById(R.id.rv_models), 0).performClick();
        assertEquals(ModelDetailActivity.class.getName(), next(search));
        row(posts, 0).performClick();
        assertEquals(PostDetailActivity.class.getName(), next(search));
        row(users, 0).performClick();
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The user row passes the id returned by register under UserProfileActivity.EXTRA_USER_ID;
        // a default of 0 makes a missing extra fail.
        assertEquals(userId, profile.getIntExtra(UserProfileActivity.EXTRA_USER_ID, 0));
    }
}

/*
 * Covers the four discover pages and the detail screens they open, using the StubServer's seed of
 * two items per category. openPage turns the ViewPager2 in MainActivity's discover tab and waits
 * for a page's list to hold both items, and list lays the list out so rows can be found. The sound
 * tests read private fields by reflection (the page's player and the ViewModel's currentPage) to
 * check paging and playback. The detail tests open a screen with an id extra, wait for the title,
 * then check buttons, toasts, server balances and DownloadManager requests after purchases, likes
 * and favourites.
 */
package com.dormeren.app.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dormeren.app.R;
import com.dormeren.app.TestApp;
import com.dormeren.app.data.repository.TemplateRepository;
import com.dormeren.app.ui.animations.AnimationDetailActivity;
import com.dormeren.app.ui.discover.DiscoverTabFragment;
import com.dormeren.app.ui.main.MainActivity;
import com.dormeren.app.ui.sounds.SoundListViewModel;
import com.dormeren.app.ui.templates.TemplateDetailActivity;
import com.dormeren.app.ui.tutorials.TutorialDetailActivity;
import com.dormeren.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Discover tabs 1-4 list from the server; sounds play; tutorial and template purchases; animation like and favourite. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabsTest {

    /** Opens a detail screen as the list click does and waits for the server's item. */
    private static <T extends AppCompatActivity> T open(Class<T> type, String extra, int id, int titleId) {
        // The title turning non-empty is the only sign that the server's item has been bound;
        // every detail test waits on it before touching buttons.
        T activity = Robolectric.buildActivity(type, new Intent().putExtra(extra, id)).setup().get();
        TextView title = activity.findViewById(titleId);
        TestApp.await(() -> title.getText().length() > 0);
        return activity;
    }

    private static void click(AppCompatActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void awaitToast(String text) {
        TestApp.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static long lastDownloadId(DownloadManager manager) {
        Cursor c = manager.query(new DownloadManager.Query());
        // Stays -1 when the manager has no downloads; otherwise each row overwrites it, so the
        // last row's id is returned.
        long id = -1;
        while (c.moveToNext()) {
            id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        }
        return id;
    }

    @Test
    public void eachPageListsItsItemsAndOpensDetail() {
        TestApp.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(R.id.navigation_discover);
        // 新的在前：每类种子数据的第 2 条
        int[] titles = {R.id.tv_tutorial_title, R.id.tv_template_title, R.id.tv_sound_title, R.id.tv_animation_title};
        String[] first = {"角色绑定进阶", "专业渲染模板", "脚步声", "镜头推进"};
        Class<?>[] detail = {TutorialDetailActivity.class, TemplateDetailActivity.class, null, AnimationDetailActivity.class};
        String[] extra = {"tutorial_id", "template_id", null, "animation_id"};
        for (int i = 0; i < 4; i++) {
            // Adding i to TAB_TUTORIALS assumes the four tab constants are consecutive.
            RecyclerView rv = list(openPage(main, DiscoverTabFragment.TAB_TUTORIALS + i));
            View row = rv.findViewHolderForAdapterPosition(0).itemView;
            assertEquals(first[i], ((TextView) row.findViewById(titles[i])).getText().toString());
            if (detail[i] == null) continue; // 声音没有详情页：点卡片播放，见下一个测试
            row.performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(detail[i].getName(), started.getComponent().getClassName());
            // The first row is seed item 2, so its detail screen must receive id 2.
            assertEquals(2, started.getIntExtra(extra[i], 0));
        }
    }

    /** Turns the shown discover tab to a page and waits for the seed's two items. */
    private static Fragment openPage(MainActivity main, int tab) {
        TestApp.await(() -> main.findViewById(R.id.view_pager_discover) != null);
        ((ViewPager2) main.findViewById(R.id.view_pager_discover)).setCurrentItem(tab, false);
        Fragment discover = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // ViewPager2's FragmentStateAdapter tags each page "f" plus its item id, which here is the
        // position, so the page fragment can be found only after the pager has added it.
        TestApp.await(() -> discover.getChildFragmentManager().findFragmentByTag("f" + tab) != null);
        Fragment page = discover.getChildFragmentManager().findFragmentByTag("f" + tab);
        RecyclerView rv = page.requireView().findViewById(R.id.rv_tab_content);
        // Two is the seed's item count per category. Waiting for it means the page has received
        // the server's first answer.
        TestApp.await(() -> rv.getAdapter().getItemCount() == 2);
        return page;
    }

    /** A page's list, laid out so that its rows can be found. */
    private static RecyclerView list(Fragment page) {
        RecyclerView rv = page.requireView().findViewById(R.id.rv_tab_content);
        // Without this measure and layout pass no rows are bound, and
        // findViewHolderForAdapterPosition would return null; 1080×1920 is enough for both seed
        // rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** The page's one player, read from the sounds page. */
    private static ExoPlayer player(Fragment page) throws ReflectiveOperationException {
        // Reflection is needed because the page keeps its player in a private field.
        Field field = DiscoverTabFragment.class.getDeclaredField("player");
        field.setAccessible(true);
        return (ExoPlayer) field.get(page);
    }

    @Test
    public void soundPlaysFromItsButtonOrCardInThePagesOnePlayer() throws Exception {
        TestApp.server();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.selectTab(R.id.navigation_discover);
        Fragment page = openPage(main, DiscoverTabFragment.TAB_SOUNDS);
        RecyclerView rv = list(page);

        View steps = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("脚步声", ((TextView) steps.findViewById(R.id.tv_sound_title)).getText().toString());
        steps.findViewById(R.id.btn_sound_play).performClick();
        // The player is read after the click, so it holds whatever the play button set up.
        ExoPlayer player = player(page);
        assertEquals("http://127.0.0.1:8080/uploads/seed/step.wav",
                player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(player.getPlayWhenReady());

        // 点另一张卡片：同一个播放器换成它的声音，不开新页面
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        // assertSame shows the card click reused the page's player instead of making a new one.
        assertSame(player, player(page));
        assertEquals("http://127.0.0.1:8080/uploads/seed/click.wav",
                player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(player.getPlayWhenReady());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Waiting for the media to load or fail lets the player thread settle before the screen is
        // destroyed.
        TestApp.awaitLoaded(player);

        screen.destroy();
        // Destroying the activity has to release the page's player.
        assertTrue(player.isReleased());
    }

    /** The page number a sounds list asks for last. */
    private static int soundPage(SoundListViewModel vm) throws ReflectiveOperationException {
        Field field = SoundListViewModel.class.getDeclaredField("currentPage");
        field.setAccessible(true);
        return field.getInt(vm);
    }

    @Test
    public void refusedSoundPageIsAskedForAgain() throws Exception {
        StubServer server = TestApp.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(R.id.navigation_discover);
        Fragment page = openPage(main, DiscoverTabFragment.TAB_SOUNDS);
        // The ViewModel is fetched with the page as owner, so it is the same instance the page
        // uses.
        SoundListViewModel vm = new ViewModelProvider(page).get(SoundListViewModel.class);

        // 滑到底加载第 2 页，服务器拒绝：下次仍请求第 2 页
        server.refuseNext("sounds/list.php");
        vm.loadMore();
        TestApp.await(() -> !vm.getIsLoading().getValue());
        // The page counter stays at 1 after the refusal, so the next loadMore asks for page 2
        // again.
        assertEquals(1, soundPage(vm));
        assertEquals(2, list(page).getAdapter().getItemCount());
        assertTrue(vm.getHasMore().getValue());
        // Waits for the server to go quiet, so that no answer is still in flight when the next
        // test resets the server.
        TestApp.awaitAnswers();
    }

    @Test
    public void soundFilterChangeDropsTheOldFiltersNextPage() throws InterruptedException {
        TestApp.server();
        // Built directly, not through a fragment, so the test controls when each answer is
        // processed.
        SoundListViewModel vm = new SoundListViewModel(RuntimeEnvironment.getApplication());
        vm.loadSounds();
        TestApp.await(() -> vm.getSoundList().getValue().size() == 2);

        // 第 2 页的回答已到主线程、还没处理时，换了关键词
        vm.loadMore();
        long end = System.currentTimeMillis() + 10_000;
        // A real server thread posts the answer, so this waits with a 10-second wall-clock timeout
        // until the main looper has a queued task, without running it.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
        // The keyword changes while the old page-2 answer is queued but not yet handled.
        vm.setKeyword("脚步");
        shadowOf(Looper.getMainLooper()).runOneTask(); // 旧筛选的第 2 页
        // After the stale answer runs, loading is still on. That shows the stale answer did not
        // end the load that the new keyword started.
        assertTrue(vm.getIsLoading().getValue());

        TestApp.await(() -> !vm.getIsLoading().getValue());
        // One sound remains, so the old page 2 was not appended to the filtered list.
        assertEquals(1, vm.getSoundList().getValue().size());
        assertEquals("脚步声", vm.getSoundList().getValue().get(0).getTitle());
        assertTrue(vm.getHasMore().getValue());
    }

    @Test
    public void leavingAnimationWhileItsRequestsRunIsSafe() {
        StubServer server = TestApp.server();
        TestApp.register("fan", "secret123");
        Intent detail = new Intent().putExtra("animation_id", 1);
        ActivityController<AnimationDetailActivity> loaded = Robolectric.buildActivity(AnimationDetailActivity.class, detail).setup();
        TextView title = loaded.get().findViewById(R.id.tv_animation_title);
        TestApp.await(() -> title.getText().length() > 0);
        // 替身服务器答复前离开：详情还在加载、点赞和收藏还在路上
        synchronized (server) {
            Robolectric.buildActivity(AnimationDetailActivity.class, detail).setup().pause().stop().destroy();
            click(loaded.get(), R.id.btn_like);
            click(loaded.get(), R.id.btn_favorite);
            loaded.pause().stop().destroy();
        }
        TestApp.awaitAnswers();
    }

    @Test
    public void tutorialBuyIsRefusedWithoutCoinsThenTurnsToPlay() {
        StubServer server = TestApp.server();
        // Registration returns the id that the balance calls below use.
        int me = TestApp.register("buyer", "secret123");
        TutorialDetailActivity a = open(TutorialDetailActivity.class, "tutorial_id", 2, R.id.tv_tutorial_title);
        Button buy = a.findViewById(R.id.btn_purchase);
        View play = a.findViewById(R.id.btn_play);
        assertEquals(View.VISIBLE, buy.getVisibility());
        // Seed tutorial 2 costs 50, and a newly registered user starts with a balance of 0.
        assertEquals("50 C币购买", buy.getText().toString());

        buy.performClick();
        awaitToast("C币余额不足：需要 50，当前 0");
        assertEquals(View.GONE, play.getVisibility());

        // With a balance of 80, the purchase leaves 80 − 50 = 30.
        server.setBalance(me, 80);
        buy.performClick();
        TestApp.await(() -> play.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, buy.getVisibility());
        assertEquals(30, server.balanceOf(me));

        // 再次打开：服务器记得已购买，不再显示购买按钮
        TutorialDetailActivity again = open(TutorialDetailActivity.class, "tutorial_id", 2, R.id.tv_tutorial_title);
        // The second screen reads the purchase back from the server, not from the first screen.
        assertEquals(View.GONE, again.findViewById(R.id.btn_purchase).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_play).getVisibility());
    }

    @Test
    public void templateDownloadsItsFileOnlyWhenFreeOrBought() {
        StubServer server = TestApp.server();
        int me = TestApp.register("maker", "secret123");
        TemplateDetailActivity free = open(TemplateDetailActivity.class, "template_id", 1, R.id.tv_template_title);
        // Template 1 is free, so no purchase button appears and download is offered at once.
        assertEquals(View.GONE, free.findViewById(R.id.btn_purchase).getVisibility());
        click(free, R.id.btn_download);
        awaitToast("下载中...");
        DownloadManager manager = (DownloadManager) free.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        // 系统报告第一个下载结束后，队列才交出下一个
        free.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, lastDownloadId(manager)));

        TemplateDetailActivity priced = open(TemplateDetailActivity.class, "template_id", 2, R.id.tv_template_title);
        View download = priced.findViewById(R.id.btn_download);
        assertEquals(View.GONE, download.getVisibility());
        // 未购买的付费模板：服务器拒绝下载
        TemplateRepository refused = new TemplateRepository();
        // The repository is called directly because the screen hides the download button for an
        // unpaid template; the request count staying at 1 shows no file was queued.
        assertFalse(TestApp.await(refused.downloadTemplate(2, "专业渲染模板")));
        assertEquals("请先购买该模板", refused.getErrorMessage().getValue());
        assertEquals(1, shadowOf(manager).getRequestCount());

        // A balance of 30 covers template 2 exactly, so the balance drops to 0 after buying.
        server.setBalance(me, 30);
        click(priced, R.id.btn_purchase);
        TestApp.await(() -> download.getVisibility() == View.VISIBLE);
        assertEquals(0, server.balanceOf(me));
        download.performClick();
        awaitToast("下载中...");
        assertEquals(2, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(lastDownloadId(manager));
        assertEquals("http://127.0.0.1:8080/uploads/seed/template-pro.zip", shadowOf(request).getUri().toString());
        assertEquals("专业渲染模板", shadowOf(request).getTitle().toString());
        // The file is saved under the public Download directory, in a DormeRen folder, under the
        // server's file name.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/DormeRen/template-pro.zip"));
    }

    @Test
    public void animationLikeAndFavouriteToggle() {
        TestApp.server();
        TestApp.register("fan", "secret123");
        AnimationDetailActivity a = open(AnimationDetailActivity.class, "animation_id", 1, R.id.tv_animation_title);
        Button like = a.findViewById(R.id.btn_like);
        Button fav = a.findViewById(R.id.btn_favorite);
        TextView likes = a.findViewById(R.id.tv_animation_likes);
        assertEquals("点赞", like.getText().toString());

        like.performClick();
        TestApp.await(() -> "已点赞".equals(like.getText().toString()));
        // The like count goes from 0 to 1, so seed animation 1 starts with no likes.
        assertEquals("1", likes.getText().toString());
        fav.performClick();
        TestApp.await(() -> "已收藏".equals(fav.getText().toString()));

        // 服务器记下了点赞和收藏；再点一次取消点赞
        AnimationDetailActivity again = open(AnimationDetailActivity.class, "animation_id", 1, R.id.tv_animation_title);
        Button like2 = again.findViewById(R.id.btn_like);
        assertEquals("已收藏", ((Button) again.findViewById(R.id.btn_favorite)).getText().toString());
        assertEquals("已点赞", like2.getText().toString());
        like2.performClick();
        TestApp.await(() -> "点赞".equals(like2.getText().toString()));
        // Unliking brings the count back to 0 on the reopened screen.
        assertEquals("0", ((TextView) again.findViewById(R.id.tv_animation_likes)).getText().toString());
    }
}

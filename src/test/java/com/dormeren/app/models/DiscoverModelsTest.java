/*
 * Exercises the discover tab's models page, and ModelListFragment hosted on its own, against the
 * test server. Models are published through the app's ApiService, the screen is opened through
 * MainActivity, and results are read straight from the page's DiscoverViewModel LiveData or from
 * the list adapter. openModelsPage must run after the models are added, since it waits for the
 * first page. idle() advances the main looper clock by 100 ms so posted UI work runs. The paging
 * tests rely on a first page of 20: 21 uploads plus the seed model leave two models for the second
 * page.
 */
package com.dormeren.app.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dormeren.app.R;
import com.dormeren.app.TestApp;
import com.dormeren.app.data.api.ApiClient;
import com.dormeren.app.data.model.Model3D;
import com.dormeren.app.databinding.FragmentDiscoverTabBinding;
import com.dormeren.app.databinding.FragmentModelListBinding;
import com.dormeren.app.ui.discover.DiscoverTabFragment;
import com.dormeren.app.ui.discover.DiscoverViewModel;
import com.dormeren.app.ui.main.MainActivity;
import com.dormeren.app.ui.models.ModelListFragment;
import com.google.android.material.chip.Chip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/** The models page of the discover tab: list, category chips, search and paging. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverModelsTest {

    /** Publishes a model with the seed's OBJ file through the app's API, as the upload screen ends. */
    static void addModel(String title, int categoryId) throws IOException {
        // The body carries title, description, category_id and a media list holding only the one
        // OBJ file entry.
        Map<String, Object> body = new HashMap<>();
        body.put("title", title);
        body.put("description", title + " 的描述");
        body.put("category_id", categoryId);
        body.put("media", List.of(Map.of("url", "uploads/seed/cube.obj", "type", "file", "name", "cube.obj")));
        // Calls the service synchronously and asserts the reply's success flag, so a failed upload
        // stops the test here rather than showing up later as a missing row.
        assertTrue(ApiClient.getInstance().getApiService().uploadModel(body).execute().body().isSuccess());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** MainActivity's discover tab, page 0 (the models page) once its first page and its categories have arrived. */
    static DiscoverTabFragment openModelsPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // selectTab followed by 100 ms of looper time lets the nav host commit the discover
        // fragment before it is looked up.
        main.selectTab(R.id.navigation_discover);
        idle();
        Fragment discover = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // "f0" is the tag FragmentStateAdapter gives the fragment for item id 0, the first pager
        // page, and that fragment sits in the discover fragment's child manager.
        DiscoverTabFragment page = (DiscoverTabFragment) discover.getChildFragmentManager().findFragmentByTag("f0");
        // Ready once the ViewModel holds models and the chip group has more than one chip, meaning
        // the category chips have been added.
        TestApp.await(() -> !models(page).isEmpty()
                && FragmentDiscoverTabBinding.bind(page.requireView()).chipGroupCats.getChildCount() > 1);
        return page;
    }

    static List<Model3D> models(DiscoverTabFragment page) {
        // Builds the ViewModelProvider on the page fragment itself, so it reads the instance in
        // that fragment's ViewModelStore and returns whatever the LiveData holds at that moment.
        return new ViewModelProvider(page).get(DiscoverViewModel.class).getModelList().getValue();
    }

    static List<String> titles(DiscoverTabFragment page) {
        return models(page).stream().map(Model3D::getTitle).collect(Collectors.toList());
    }

    private static RecyclerView list(DiscoverTabFragment page) {
        // Binds afresh on each call, so after the page's view is rebuilt it returns the new
        // RecyclerView.
        return FragmentDiscoverTabBinding.bind(page.requireView()).rvTabContent;
    }

    @Test
    public void listsFiltersByCategoryAndSearches() throws IOException {
        TestApp.server();
        TestApp.register("alice", "secret1");
        addModel("机甲战士", 1);
        addModel("古堡场景", 2);
        DiscoverTabFragment page = openModelsPage();
        FragmentDiscoverTabBinding view = FragmentDiscoverTabBinding.bind(page.requireView());
        // Newest first: the last upload leads, and the seed model comes after both new ones.
        assertEquals(List.of("古堡场景", "机甲战士", "低模立方体"), titles(page));
        assertEquals(3, view.rvTabContent.getAdapter().getItemCount());

        // chips: 全部, 角色, 场景, 道具
        assertEquals(4, view.chipGroupCats.getChildCount());
        // Chip index 2 stands for the category uploaded as category_id 2 here, so clicking it
        // leaves only the model uploaded with that id.
        Chip scenes = (Chip) view.chipGroupCats.getChildAt(2);
        assertEquals("场景", scenes.getText().toString());
        scenes.performClick();
        TestApp.await(() -> titles(page).equals(List.of("古堡场景")));

        // The first chip clears the filter and brings back all three models.
        view.chipGroupCats.getChildAt(0).performClick();
        TestApp.await(() -> titles(page).size() == 3);
        // The search button opens the field, then the IME search action submits the typed keyword.
        view.btnSearch.performClick();
        view.etSearch.setText("立方体");
        view.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.await(() -> titles(page).equals(List.of("低模立方体")));
        assertEquals(1, view.rvTabContent.getAdapter().getItemCount());
    }

    @Test
    public void secondPageAppendsOnlyTheNewModels() throws IOException {
        TestApp.server();
        TestApp.register("alice", "secret1");
        // 21 uploads plus the seed make 22, so the first load holds 20 and the second must add
        // exactly two.
        for (int i = 1; i <= 21; i++) addModel("模型 " + i, 1);
        DiscoverTabFragment page = openModelsPage();
        RecyclerView rv = list(page);
        assertEquals(20, models(page).size());

        // Scrolling far past the end reaches the last row, which asks for the next page.
        rv.scrollBy(0, 100_000);
        TestApp.await(() -> models(page).size() >= 22);
        // The extra idle lets any further page request land before counting, so a repeated fetch
        // would show as more than 22 items or as duplicate ids.
        idle();
        Set<Integer> ids = new HashSet<>();
        for (Model3D m : models(page)) ids.add(m.getId());
        assertEquals(22, models(page).size());
        assertEquals(22, ids.size());
        assertEquals(22, rv.getAdapter().getItemCount());
    }

    @Test
    public void aCategoryChosenAfterPagingListsOnlyItsOwnModels() throws IOException {
        TestApp.server();
        TestApp.register("alice", "secret1");
        addModel("古堡场景", 2);
        // Newest first, the two loaded pages of 20 hold only the 40 category-1 models, so the
        // scene model is not in the list when its chip is clicked.
        for (int i = 1; i <= 40; i++) addModel("模型 " + i, 1);
        DiscoverTabFragment page = openModelsPage();
        list(page).scrollBy(0, 100_000);
        TestApp.await(() -> models(page).size() == 40);

        // the short list left at the bottom asks for more while the category's first page is on its way
        ((Chip) FragmentDiscoverTabBinding.bind(page.requireView()).chipGroupCats.getChildAt(2)).performClick();
        TestApp.await(() -> titles(page).contains("古堡场景"));
        // After every answer has arrived, the list must hold the scene model alone; a late page of
        // the unfiltered listing must not be appended to it.
        TestApp.awaitAnswers();
        assertEquals(List.of("古堡场景"), titles(page));
    }

    private static FragmentModelListBinding modelList(ActivityController<FragmentActivity> controller) {
        // Looks the fragment up by tag on each call because recreate() replaces the activity, the
        // fragment and their views.
        return FragmentModelListBinding.bind(controller.get().getSupportFragmentManager().findFragmentByTag("list").requireView());
    }

    @Test
    public void theModelListKeepsItsPagesWhenTheScreenTurns() throws IOException {
        TestApp.server();
        TestApp.register("alice", "secret1");
        for (int i = 1; i <= 21; i++) addModel("模型 " + i, 1);
        // no screen of the app holds this list yet, so a plain activity does
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ModelListFragment(), "list").commitNow();
        // The first page of 20 out of the 22 models.
        TestApp.await(() -> modelList(controller).rvModelList.getAdapter().getItemCount() == 20);
        TestApp.awaitAnswers();
        // Sorting by downloads reloads the list, and the refresh indicator going off marks that
        // reload as done before scrolling for page two.
        modelList(controller).chipSortDownloads.performClick();
        TestApp.await(() -> !modelList(controller).swipeRefresh.isRefreshing());
        modelList(controller).rvModelList.scrollBy(0, 100_000);
        TestApp.await(() -> modelList(controller).rvModelList.getAdapter().getItemCount() == 22);
        TestApp.awaitAnswers();

        // the turned screen checks its restored sort chip again
        controller.recreate();
        TestApp.await(() -> !modelList(controller).swipeRefresh.isRefreshing());
        TestApp.awaitAnswers();
        // Both pages, 22 items, must still be shown after recreation.
        assertEquals(22, modelList(controller).rvModelList.getAdapter().getItemCount());
    }

    @Test
    public void modelsPageListsAgainAfterTheOtherTabs() {
        TestApp.server();
        DiscoverTabFragment page = openModelsPage();
        ViewPager2 pager = page.requireActivity().findViewById(R.id.view_pager_discover);
        // Visits every other page and returns to 0 without smooth scrolling, idling after each
        // move so ViewPager2 settles.
        for (int tab : new int[]{1, 2, 3, 4, 0}) {
            pager.setCurrentItem(tab, false);
            idle();
        }
        // ViewPager2 removed the page while away and adds the same fragment back with a new view
        RecyclerView rv = list(page);
        // Only the seed model exists in this test, hence one item; the adapter null check covers
        // the moment before the rebuilt view gets its adapter.
        TestApp.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
    }
}

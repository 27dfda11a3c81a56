/*
 * Drives the model publish screen under Robolectric against the test server. Each test opens the
 * screen as a newly registered user and waits until the category dropdown has an adapter. It then
 * fills the form, answers the file and image pickers with in-memory documents, and presses
 * publish. In pick the order matters: the click must start the picker request before a result can
 * answer it, and the content URI must be registered with the resolver before the result arrives,
 * so the screen can read the bytes. A successful upload is checked once more through the model
 * list in DiscoverModelsTest.
 */
package com.dormeren.app.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.dormeren.app.TestApp;
import com.dormeren.app.databinding.ActivityUploadModelBinding;
import com.dormeren.app.ui.upload.UploadModelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Base64;

/** The publish form of a 3D model: files and images picked, uploaded one by one, then published. */
@RunWith(RobolectricTestRunner.class)
public class UploadModelActivityTest {

    /**
     * Decoded once per class and reused as the bytes of every image pick.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    private UploadModelActivity activity;
    private ActivityUploadModelBinding view;

    /**
     * The server is started and a user registered before the activity is built, so the screen is
     * created with a session.
     */
    private void open() {
        TestApp.server();
        TestApp.register("alice", "secret1");
        activity = Robolectric.buildActivity(UploadModelActivity.class).setup().get();
        // Binds to the first child of the content frame, which is the layout the activity set, so
        // tests act on the same views the screen uses.
        view = ActivityUploadModelBinding.bind(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        // chooseFirstCategory clicks position 0 through the dropdown's listener, so no test may go
        // on until an adapter is attached.
        TestApp.await(() -> view.actvCategory.getAdapter() != null);
    }

    /** Taps a picker entry and answers the picker with one document of these bytes. */
    private void pick(View entry, String name, byte[] bytes) {
        entry.performClick();
        Uri uri = Uri.parse("content://picker.test/" + name);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        // Takes the request that the click just started and answers it with RESULT_OK, carrying
        // the registered URI as its data.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private void fillForm() {
        view.etTitle.setText("机甲战士");
        view.etDescription.setText("可动关节的机甲");
    }

    private void chooseFirstCategory() {
        // what a tap on the dropdown's first row ("角色") calls
        view.actvCategory.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    @Test
    public void anUploadWithOneFilePublishesAModelTheListShows() {
        open();
        fillForm();
        chooseFirstCategory();
        pick(view.cardFiles, "mech.obj", "v 0 0 0\nv 1 0 0\nv 0 1 0\nf 1 2 3\n".getBytes());
        assertTrue(view.tvFilesCount.getText().toString().startsWith("已选择 1 个文件"));
        view.btnPublish.performClick();
        // Publishing runs in the background, so the test waits for the screen to finish itself
        // before it reads the toast.
        TestApp.await(activity::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        assertEquals("机甲战士", DiscoverModelsTest.titles(DiscoverModelsTest.openModelsPage()).get(0));
    }

    @Test
    public void publishingWithoutTitleCategoryOrFileIsRefusedOnTheScreen() {
        open();
        // Each press stops at the first missing field, in the order title, category, file. Filling
        // one more field before each press brings up the next message.
        view.btnPublish.performClick();
        assertEquals("请输入标题", view.tilTitle.getError().toString());
        fillForm();
        view.btnPublish.performClick();
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
        chooseFirstCategory();
        view.btnPublish.performClick();
        assertEquals("请选择模型文件", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());  // no upload began
    }

    @Test
    public void imagePreviewsGoBeforeTheOnePlusTile() {
        open();
        for (int i = 0; i < 2; i++) {
            // Each pick taps the last child, which is the plus tile. After two picks there are two
            // untagged previews, followed by the tile tagged add.
            pick(view.llImages.getChildAt(view.llImages.getChildCount() - 1), "shot" + i + ".png", PNG);
        }
        assertEquals(3, view.llImages.getChildCount());
        assertNull(view.llImages.getChildAt(0).getTag());
        assertNull(view.llImages.getChildAt(1).getTag());
        assertEquals("add", view.llImages.getChildAt(2).getTag());
    }
}

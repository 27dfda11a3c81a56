/*
 * Tests DownloadActivity on files the test itself writes into Download/DormeRen in Robolectric's
 * simulated storage. open() must follow the downloaded() calls, since the files have to be in the
 * folder before the screen starts. Rows are read after idle() so the RecyclerView has bound them.
 * Whether a row is selected is judged from its card's stroke width.
 */
package com.dormeren.app.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dormeren.app.R;
import com.dormeren.app.databinding.ActivityDownloadBinding;
import com.dormeren.app.ui.download.DownloadActivity;
import com.google.android.material.card.MaterialCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** "My downloads": the files under Download/DormeRen, opened, shared and deleted through the FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    private DownloadActivity activity;
    private ActivityDownloadBinding view;

    private static File downloaded(String name) throws IOException {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // as on a phone, the public Download folder lies inside external storage
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        File dir = new File(downloads, "DormeRen");
        dir.mkdirs();
        File file = new File(dir, name);
        // The content is a single short line; the tests only check names, opening and deletion.
        // Writing again to the same name overwrites the file.
        Files.write(file.toPath(), "v 0 0 0\n".getBytes());
        return file;
    }

    private void open() {
        activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // The activity's layout root is the first child of android.R.id.content; binding it gives
        // typed access to the toolbar, the list and the buttons.
        view = ActivityDownloadBinding.bind(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    private View row(int position) {
        DiscoverModelsTest.idle();
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would fail here with a NullPointerException.
        return view.rvDownloads.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A selected row has the 2 dp outline, others 1 dp. */
    private boolean highlighted(int position) {
        // With density 1.0, a 1 dp stroke is 1 px and reads as not highlighted, while a 2 dp
        // stroke is 2 px and reads as highlighted.
        return ((MaterialCardView) row(position)).getStrokeWidth() > (int) activity.getResources().getDisplayMetrics().density;
    }

    private String title() {
        return view.toolbar.getTitle().toString();
    }

    @Test
    public void listsADownloadedFileOpensAndDeletesIt() throws IOException {
        File file = downloaded("cube.obj");
        open();
        assertEquals(1, view.rvDownloads.getAdapter().getItemCount());
        assertEquals("cube.obj", ((TextView) row(0).findViewById(R.id.tv_file_name)).getText().toString());

        row(0).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Opening a row starts a chooser, and the VIEW intent travels inside it as EXTRA_INTENT.
        Intent viewFile = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The data URI goes through the app's FileProvider authority and its public_downloads
        // path.
        assertEquals("content://com.dormeren.app.fileprovider/public_downloads/cube.obj", viewFile.getData().toString());

        // The third entry of the row's menu leads to a confirmation dialog, whose positive button
        // deletes the file.
        row(0).findViewById(R.id.btn_more).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DiscoverModelsTest.idle();
        assertFalse(file.exists());
        assertEquals("文件已删除", ShadowToast.getTextOfLatestToast());
        // With the only file gone, the empty-state text shows.
        assertEquals(View.VISIBLE, view.tvEmpty.getVisibility());
    }

    @Test
    public void selectAllAndLeavingMultiSelectKeepHighlightsWithTheSelection() throws IOException {
        downloaded("a.obj");
        downloaded("b.obj");
        open();
        view.btnMultiSelect.performClick();
        view.btnSelectAll.performClick();
        // Select all picks both rows, and the toolbar title counts them.
        assertEquals("已选择 2 项", title());
        assertEquals(true, highlighted(0) && highlighted(1));

        // A tap in multi-select mode toggles that row, so it leaves the selection and loses its
        // outline.
        row(0).performClick();
        assertEquals("已选择 1 项", title());
        assertFalse(highlighted(0));

        // Leaving multi-select clears every highlight, and entering again starts from an empty
        // selection, so one tap gives a count of 1, not 2.
        view.btnMultiSelect.performClick();
        assertFalse(highlighted(1));
        view.btnMultiSelect.performClick();
        row(1).performClick();
        assertEquals("已选择 1 项", title());
    }
}

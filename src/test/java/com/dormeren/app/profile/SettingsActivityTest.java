/*
 * Runs one scenario on the settings screen with the stub server up. A file is created in Glide's
 * photo cache directory and the clear-cache entry must remove it. The update-check entry must then
 * show a dialog whose message is built from the server's answer.
 */
package com.dormeren.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dormeren.app.R;
import com.dormeren.app.TestApp;
import com.dormeren.app.ui.profile.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Settings clears the image cache and shows the server's answer to the update check. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void clearsTheImageCacheAndReportsTheServersUpdateAnswer() throws Exception {
        TestApp.server();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        File cached = new File(Glide.getPhotoCacheDir(settings), "cached.0");
        // createNewFile returns false when the file already exists, so this assert also ensures
        // the later disappearance is of a file this test created.
        assertTrue(cached.createNewFile());

        settings.findViewById(R.id.ll_clear_cache).performClick();
        // The toast is checked at once, but the file's removal is awaited, because it may complete
        // after the toast.
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        TestApp.await(() -> !cached.exists());

        settings.findViewById(R.id.ll_check_update).performClick();
        // The update check is a network call, so the dialog exists only once the answer arrives.
        TestApp.await(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("发现新版本 1.1.0\n修复已知问题", message.getText().toString());
    }
}

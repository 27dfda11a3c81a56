/*
 * Drives the profile editor under Robolectric against the stub server. Each test starts from a
 * newly registered user whose nickname has already loaded into the form. It then edits fields or
 * picks an avatar, presses save, and reads the stored profile back through the app's own API
 * client to see what the server kept. Saving is asynchronous, so every check after a click waits
 * for the activity to finish or for a toast. The last test covers both refusal paths: a blank
 * nickname stopped on screen, and a save the server rejects because the session token is unknown.
 */
package com.dormeren.app.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dormeren.app.R;
import com.dormeren.app.TestApp;
import com.dormeren.app.data.api.ApiClient;
import com.dormeren.app.data.model.User;
import com.dormeren.app.ui.profile.EditProfileActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Editing the profile saves nickname, bio and avatar on the server, or says why it did not. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    private EditProfileActivity activity;

    @Before
    public void setUp() {
        // The server must exist before registering, and the user before the activity starts,
        // because the form fills itself from the logged-in user's profile. Waiting until the
        // nickname reads the registered name keeps that late load from overwriting the edits a
        // test makes next.
        TestApp.server();
        TestApp.register("alice", "secret1");
        activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        TestApp.await(() -> field(R.id.et_nickname).getText().toString().equals("alice"));
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    /**
     * Asks the profile endpoint synchronously with whatever session ApiClient holds at that
     * moment, so the result is the server's state, not what the screen shows.
     */
    private static User serverProfile() throws Exception {
        return ApiClient.getInstance().getApiService().getProfile().execute().body().getData();
    }

    @Test
    public void savingNicknameAndBioStoresThemOnTheServer() throws Exception {
        field(R.id.et_nickname).setText("爱丽丝");
        field(R.id.et_bio).setText("喜欢做低模");
        activity.findViewById(R.id.btn_save).performClick();

        // Finishing the activity is the sign that the server accepted the save, so the toast and
        // the stored values are checked only after it.
        TestApp.await(activity::isFinishing);
        assertEquals("资料保存成功", ShadowToast.getTextOfLatestToast());
        User saved = serverProfile();
        assertEquals("爱丽丝", saved.getUsername());
        assertEquals("喜欢做低模", saved.getBio());
    }

    @Test
    public void pickedAvatarIsUploadedAndSaved() throws Exception {
        // A real 4x4 PNG is encoded so the bytes served back later can be compared exactly.
        // Registering a supplier on the shadow content resolver makes the content URI openable, as
        // a gallery item would be.
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, image);
        byte[] png = image.toByteArray();
        Uri picked = Uri.parse("content://com.dormeren.test.gallery/images/42");
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png));

        activity.findViewById(R.id.card_avatar).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 of the avatar chooser is the entry that launches the picker, as the
        // ACTION_GET_CONTENT check below confirms. The click goes through the adapter's own view
        // so the dialog's item listener runs.
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // Returning the picked URI with RESULT_OK is what starts the upload. Until this result
        // arrives, nothing is sent.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));

        TestApp.await(activity::isFinishing);
        String avatar = serverProfile().getAvatar();
        // The avatar URL handed out by the server is fetched with a plain client, so the equality
        // covers both the upload and the URL stored for it.
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(avatar).build()).execute().body().bytes();
        assertArrayEquals(png, served);
    }

    @Test
    public void emptyNicknameIsRefusedOnScreenAndAServerRefusalKeepsTheScreen() throws Exception {
        // A nickname of spaces only counts as empty. Idling the looper runs the validation, which
        // puts the error on the TextInputLayout and leaves the screen open.
        field(R.id.et_nickname).setText("   ");
        activity.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("昵称不能为空", String.valueOf(((TextInputLayout) activity.findViewById(R.id.til_nickname)).getError()));
        assertFalse(activity.isFinishing());

        // a session the server no longer knows: the save is refused and the screen stays
        ApiClient.getInstance().saveSession("expired", ApiClient.getInstance().getCurrentUserId(), false);
        field(R.id.et_nickname).setText("爱丽丝");
        activity.findViewById(R.id.btn_save).performClick();
        // On refusal the activity is expected to stay open, so the wait is for the failure toast
        // rather than for finishing. The save button must be enabled again afterwards.
        TestApp.await(() -> "资料保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.btn_save).isEnabled());
        // Logging in again replaces the unknown token so the server can be asked directly. The
        // username is still the registered one, which shows the refused save changed nothing.
        TestApp.login("alice", "secret1");
        assertEquals("alice", serverProfile().getUsername());
    }
}

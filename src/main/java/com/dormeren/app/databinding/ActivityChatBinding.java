/*
 * Binds the activity_chat layout: a LinearLayout root holding a toolbar, a message list, a sticker
 * panel list, and an input row with image, sticker and send buttons around a text field. Callers
 * either inflate the layout through this class or pass an existing tree to bind. Both paths end in
 * bind, which looks up all nine child views by id and returns an instance only when each one is
 * present. Otherwise it throws a NullPointerException that names the first id not found.
 */
package com.dormeren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormeren.app.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * All nine view fields are set once by the private constructor from bind's lookups and are never
 * reassigned.
 */
public final class ActivityChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView btnImage;

  @NonNull
  public final FloatingActionButton btnSend;

  @NonNull
  public final ShapeableImageView btnSticker;

  /**
   * The text field and its wrapping tilMessage are looked up separately, so each must carry its
   * own id in the layout.
   */
  @NonNull
  public final TextInputEditText etMessage;

  @NonNull
  public final LinearLayout layoutInput;

  @NonNull
  public final RecyclerView rvMessages;

  @NonNull
  public final RecyclerView rvStickerPanel;

  @NonNull
  public final TextInputLayout tilMessage;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityChatBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView btnImage, @NonNull FloatingActionButton btnSend,
      @NonNull ShapeableImageView btnSticker, @NonNull TextInputEditText etMessage,
      @NonNull LinearLayout layoutInput, @NonNull RecyclerView rvMessages,
      @NonNull RecyclerView rvStickerPanel, @NonNull TextInputLayout tilMessage,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnImage = btnImage;
    this.btnSend = btnSend;
    this.btnSticker = btnSticker;
    this.etMessage = etMessage;
    this.layoutInput = layoutInput;
    this.rvMessages = rvMessages;
    this.rvStickerPanel = rvStickerPanel;
    this.tilMessage = tilMessage;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent: the returned root is detached and has no layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach argument is fixed to false, so attaching is done only by the explicit addView
    // below. That call requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on a missing view so its id can be reported.
    int id;
    missingId: {
      id = R.id.btn_image;
      ShapeableImageView btnImage = ViewBindings.findChildViewById(rootView, id);
      if (btnImage == null) {
        break missingId;
      }

      id = R.id.btn_send;
      FloatingActionButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.btn_sticker;
      ShapeableImageView btnSticker = ViewBindings.findChildViewById(rootView, id);
      if (btnSticker == null) {
        break missingId;
      }

      id = R.id.et_message;
      TextInputEditText etMessage = ViewBindings.findChildViewById(rootView, id);
      if (etMessage == null) {
        break missingId;
      }

      id = R.id.layout_input;
      // layoutInput shares the root's LinearLayout type, but the lookup searches the children of
      // rootView. The id must therefore sit on a child view, not on the root.
      LinearLayout layoutInput = ViewBindings.findChildViewById(rootView, id);
      if (layoutInput == null) {
        break missingId;
      }

      id = R.id.rv_messages;
      RecyclerView rvMessages = ViewBindings.findChildViewById(rootView, id);
      if (rvMessages == null) {
        break missingId;
      }

      id = R.id.rv_sticker_panel;
      RecyclerView rvStickerPanel = ViewBindings.findChildViewById(rootView, id);
      if (rvStickerPanel == null) {
        break missingId;
      }

      id = R.id.til_message;
      TextInputLayout tilMessage = ViewBindings.findChildViewById(rootView, id);
      if (tilMessage == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Casting to LinearLayout fails with ClassCastException if bind receives a tree whose root
      // is another view type.
      return new ActivityChatBinding((LinearLayout) rootView, btnImage, btnSend, btnSticker,
          etMessage, layoutInput, rvMessages, rvStickerPanel, tilMessage, toolbar);
    }
    // getResourceName turns the numeric id into its resource name for the message, for example the
    // name of rv_sticker_panel when only that list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Exposes the views of activity_group_chat as final fields. inflate creates the tree and calls
 * bind, which looks up each id in a fixed order below the root. bind returns a new binding only
 * when all seven views exist; otherwise it throws a NullPointerException naming the first missing
 * id. The order of the lookups decides which id is reported when several are missing.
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

/**
 * Binding for activity_group_chat, laid out like activity_chat: message list, sticker panel and
 * input row under a toolbar.
 */
public final class ActivityGroupChatBinding implements ViewBinding {
  /**
   * Private; getRoot exposes it with the LinearLayout type that bind casts it to.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed ShapeableImageView rather than a button class, so callers get ImageView methods here, as
   * with btnSticker.
   */
  @NonNull
  public final ShapeableImageView btnImage;

  /**
   * A FloatingActionButton, unlike the two image views beside it in the input row.
   */
  @NonNull
  public final FloatingActionButton btnSend;

  @NonNull
  public final ShapeableImageView btnSticker;

  @NonNull
  public final TextInputEditText etMessage;

  @NonNull
  public final RecyclerView rvMessages;

  /**
   * A second RecyclerView, separate from rvMessages, with its own id.
   */
  @NonNull
  public final RecyclerView rvStickerPanel;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private; bind is the only caller and passes only non-null views.
   */
  private ActivityGroupChatBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView btnImage, @NonNull FloatingActionButton btnSend,
      @NonNull ShapeableImageView btnSticker, @NonNull TextInputEditText etMessage,
      @NonNull RecyclerView rvMessages, @NonNull RecyclerView rvStickerPanel,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnImage = btnImage;
    this.btnSend = btnSend;
    this.btnSticker = btnSticker;
    this.etMessage = etMessage;
    this.rvMessages = rvMessages;
    this.rvStickerPanel = rvStickerPanel;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false, so the returned view is the layout root and bind
    // can cast it.
    View root = inflater.inflate(R.layout.activity_group_chat, parent, false);
    // parent must be non-null here; a null parent with true makes addView throw
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupChatBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, and its id is named in the exception.
    int id;
    missingId: {
      id = R.id.btn_image;
      // If btn_image is absent, the block is left at once and id still equals R.id.btn_image.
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

      // R.id.toolbar is shared with other layouts; only this root's subtree is searched.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // All seven lookups succeeded; the cast to LinearLayout throws ClassCastException for any
      // other root type.
      return new ActivityGroupChatBinding((LinearLayout) rootView, btnImage, btnSend, btnSticker,
          etMessage, rvMessages, rvStickerPanel, toolbar);
    }
    // id holds the id whose lookup failed, and its full resource name goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

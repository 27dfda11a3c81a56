/*
 * Binds the right-side chat message row: a LinearLayout root with a content text view and a time
 * text view. It uses the same lookup order and IDs as the left-side binding but inflates
 * item_message_right.
 */
package com.dormeren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormeren.app.R;

public final class ItemMessageRightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Shares its view ID with the left-side field, so bind accepts either row's view as long as both
   * IDs are present and the root is a LinearLayout.
   */
  @NonNull
  public final TextView tvMessageContent;

  @NonNull
  public final TextView tvMessageTime;

  private ItemMessageRightBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvMessageContent, @NonNull TextView tvMessageTime) {
    this.rootView = rootView;
    this.tvMessageContent = tvMessageContent;
    this.tvMessageTime = tvMessageTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageRightBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached root without parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps adding to the parent a separate step, taken only when
    // attachToParent is true; parent must then be non-null.
    View root = inflater.inflate(R.layout.item_message_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageRightBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // If tv_message_time is absent, id changes from tv_message_content to tv_message_time before
    // the null check, so the break reports tv_message_time.
    missingId: {
      id = R.id.tv_message_content;
      TextView tvMessageContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageContent == null) {
        break missingId;
      }

      id = R.id.tv_message_time;
      TextView tvMessageTime = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageTime == null) {
        break missingId;
      }

      // The cast throws ClassCastException for a root that is not a LinearLayout.
      return new ItemMessageRightBinding((LinearLayout) rootView, tvMessageContent, tvMessageTime);
    }
    // Names the first missing view, e.g. "com.dormeren.app:id/tv_message_content".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

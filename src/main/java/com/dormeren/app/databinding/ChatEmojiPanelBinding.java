/*
 * Wraps an inflated chat emoji panel whose root is a CardView and gives typed access to that card
 * and to the RecyclerView inside it. Every path ends in bind: the inflate overloads build the view
 * tree and hand it over, while callers that already hold the view can call bind directly. Both
 * views are resolved once and kept in final fields.
 */
package com.dormeren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormeren.app.R;

public final class ChatEmojiPanelBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView panelEmoji;

  @NonNull
  public final RecyclerView rvEmoji;

  private ChatEmojiPanelBinding(@NonNull CardView rootView, @NonNull CardView panelEmoji,
      @NonNull RecyclerView rvEmoji) {
    this.rootView = rootView;
    this.panelEmoji = panelEmoji;
    this.rvEmoji = rvEmoji;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatEmojiPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatEmojiPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching is done afterwards with addView,
    // which throws NullPointerException when attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.chat_emoji_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatEmojiPanelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Throws ClassCastException when the root is not a CardView, before the rv_emoji lookup
      // runs.
      CardView panelEmoji = (CardView) rootView;

      id = R.id.rv_emoji;
      RecyclerView rvEmoji = ViewBindings.findChildViewById(rootView, id);
      if (rvEmoji == null) {
        break missingId;
      }

      return new ChatEmojiPanelBinding((CardView) rootView, panelEmoji, rvEmoji);
    }
    // Reached only through the break, so id still holds rv_emoji's id and the message reads like
    // "Missing required view with ID: com.dormeren.app:id/rv_emoji".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

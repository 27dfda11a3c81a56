/*
 * Binds the messages screen: a group-chat card, a loading indicator, a conversation RecyclerView,
 * a swipe-refresh layout and an empty-state text, all under a LinearLayout root. inflate inflates
 * unattached, optionally adds the root to a parent, and always ends in bind. bind looks up the
 * five ids in a fixed order and constructs the binding only when all of them resolve. Otherwise it
 * throws, naming the first absent id.
 */
package com.dormeren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormeren.app.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * Binding for fragment_messages: group chat entry card above the refreshable conversation list.
 */
public final class FragmentMessagesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardGroupChat;

  @NonNull
  public final LinearProgressIndicator progressBar;

  @NonNull
  public final RecyclerView rvConversations;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvEmpty;

  /**
   * Private, so an instance only exists once bind has found every view.
   */
  private FragmentMessagesBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cardGroupChat, @NonNull LinearProgressIndicator progressBar,
      @NonNull RecyclerView rvConversations, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.cardGroupChat = cardGroupChat;
    this.progressBar = progressBar;
    this.rvConversations = rvConversations;
    this.swipeRefresh = swipeRefresh;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_messages, parent, false);
    // Needs a non-null parent when true; with null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessagesBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, and its id is named in the exception.
    int id;
    missingId: {
      id = R.id.card_group_chat;
      MaterialCardView cardGroupChat = ViewBindings.findChildViewById(rootView, id);
      if (cardGroupChat == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      LinearProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // rvConversations and swipeRefresh are resolved independently by id; bind does not check
      // that the list is inside the refresh layout.
      id = R.id.rv_conversations;
      RecyclerView rvConversations = ViewBindings.findChildViewById(rootView, id);
      if (rvConversations == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // Reached only when all five lookups returned views; the cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new FragmentMessagesBinding((LinearLayout) rootView, cardGroupChat, progressBar,
          rvConversations, swipeRefresh, tvEmpty);
    }
    // For example, a layout lacking tv_empty fails here after the first four lookups succeed, with
    // a name ending in id/tv_empty.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

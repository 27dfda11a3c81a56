/*
 * Binds a sound card under a MaterialCardView root: a play button plus title, category, duration
 * and download-count text views. The inflate overloads and direct calls to bind all meet in bind.
 * bind looks each child up by id in a fixed order and throws a NullPointerException naming the
 * first missing id. The private constructor is reached only after all five lookups succeed.
 */
package com.dormeren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormeren.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ItemSoundCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnSoundPlay;

  @NonNull
  public final TextView tvSoundCategory;

  @NonNull
  public final TextView tvSoundDownloads;

  @NonNull
  public final TextView tvSoundDuration;

  @NonNull
  public final TextView tvSoundTitle;

  private ItemSoundCardBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnSoundPlay, @NonNull TextView tvSoundCategory,
      @NonNull TextView tvSoundDownloads, @NonNull TextView tvSoundDuration,
      @NonNull TextView tvSoundTitle) {
    this.rootView = rootView;
    this.btnSoundPlay = btnSoundPlay;
    this.tvSoundCategory = tvSoundCategory;
    this.tvSoundDownloads = tvSoundDownloads;
    this.tvSoundDuration = tvSoundDuration;
    this.tvSoundTitle = tvSoundTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSoundCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a container. The card comes back unattached, and no layout
    // params from a parent are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSoundCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only so the card's layout params fit it. Attachment happens below
    // and requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_sound_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSoundCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // With the play button present but tv_sound_duration absent, the checks break at the fourth
      // step and the message names tv_sound_duration.
      id = R.id.btn_sound_play;
      MaterialButton btnSoundPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnSoundPlay == null) {
        break missingId;
      }

      id = R.id.tv_sound_category;
      TextView tvSoundCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvSoundCategory == null) {
        break missingId;
      }

      id = R.id.tv_sound_downloads;
      TextView tvSoundDownloads = ViewBindings.findChildViewById(rootView, id);
      if (tvSoundDownloads == null) {
        break missingId;
      }

      id = R.id.tv_sound_duration;
      TextView tvSoundDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvSoundDuration == null) {
        break missingId;
      }

      id = R.id.tv_sound_title;
      TextView tvSoundTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSoundTitle == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root view is not a MaterialCardView, even when all
      // children resolve.
      return new ItemSoundCardBinding((MaterialCardView) rootView, btnSoundPlay, tvSoundCategory,
          tvSoundDownloads, tvSoundDuration, tvSoundTitle);
    }
    // The numeric id is turned back into its resource name, so the message shows which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds final references to a template card's thumbnail image and its author, download-count and
 * title text views, with the MaterialCardView root. inflate produces the card and passes it to
 * bind. bind may also wrap an existing tree, resolving the four children by id and refusing to
 * build a binding if any is absent.
 */
package com.dormeren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormeren.app.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemTemplateCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView ivTemplateThumbnail;

  @NonNull
  public final TextView tvTemplateAuthor;

  @NonNull
  public final TextView tvTemplateDownloads;

  @NonNull
  public final TextView tvTemplateTitle;

  private ItemTemplateCardBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView ivTemplateThumbnail, @NonNull TextView tvTemplateAuthor,
      @NonNull TextView tvTemplateDownloads, @NonNull TextView tvTemplateTitle) {
    this.rootView = rootView;
    this.ivTemplateThumbnail = ivTemplateThumbnail;
    this.tvTemplateAuthor = tvTemplateAuthor;
    this.tvTemplateDownloads = tvTemplateDownloads;
    this.tvTemplateTitle = tvTemplateTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTemplateCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attach, so the card is returned on its
    // own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTemplateCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attachToParent is true, so the card is added at most
    // once, by addView below. That call needs a non-null parent.
    View root = inflater.inflate(R.layout.item_template_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTemplateCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // The thumbnail is tried first; if it and the title are both missing, only
      // iv_template_thumbnail appears in the exception.
      id = R.id.iv_template_thumbnail;
      ImageView ivTemplateThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivTemplateThumbnail == null) {
        break missingId;
      }

      id = R.id.tv_template_author;
      TextView tvTemplateAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateAuthor == null) {
        break missingId;
      }

      id = R.id.tv_template_downloads;
      TextView tvTemplateDownloads = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateDownloads == null) {
        break missingId;
      }

      id = R.id.tv_template_title;
      TextView tvTemplateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateTitle == null) {
        break missingId;
      }

      // The root is cast to MaterialCardView, so a root of another type throws ClassCastException
      // here.
      return new ItemTemplateCardBinding((MaterialCardView) rootView, ivTemplateThumbnail,
          tvTemplateAuthor, tvTemplateDownloads, tvTemplateTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

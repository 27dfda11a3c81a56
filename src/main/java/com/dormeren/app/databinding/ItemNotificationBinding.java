/*
 * Gives typed access to the seven child views of the item_notification layout, which has a
 * MaterialCardView root. The inflate overloads create the tree and delegate to bind. bind checks
 * each ID in turn, stops at the first absent one and throws a NullPointerException carrying that
 * ID's resource name; otherwise it builds the binding through the private constructor. The views
 * are held in final fields, so one binding always refers to a single inflated tree.
 */
package com.dormeren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormeren.app.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemNotificationBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Typed only as View, so a view of any class under dot_unread satisfies bind. The other children
   * must match their declared classes, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final View dotUnread;

  @NonNull
  public final ImageView ivNotificationIcon;

  @NonNull
  public final LinearLayout llText;

  @NonNull
  public final TextView tvNotificationContent;

  @NonNull
  public final TextView tvNotificationTime;

  @NonNull
  public final TextView tvNotificationTitle;

  @NonNull
  public final TextView tvNotificationType;

  private ItemNotificationBinding(@NonNull MaterialCardView rootView, @NonNull View dotUnread,
      @NonNull ImageView ivNotificationIcon, @NonNull LinearLayout llText,
      @NonNull TextView tvNotificationContent, @NonNull TextView tvNotificationTime,
      @NonNull TextView tvNotificationTitle, @NonNull TextView tvNotificationType) {
    this.rootView = rootView;
    this.dotUnread = dotUnread;
    this.ivNotificationIcon = ivNotificationIcon;
    this.llText = llText;
    this.tvNotificationContent = tvNotificationContent;
    this.tvNotificationTime = tvNotificationTime;
    this.tvNotificationTitle = tvNotificationTitle;
    this.tvNotificationType = tvNotificationType;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot create LayoutParams for the root, so its layout_
    // attributes are dropped until something attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the root by hand below keeps the returned
    // value the card itself, which bind needs as its search start and cast target.
    View root = inflater.inflate(R.layout.item_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by ID.
    int id;
    missingId: {
      // id is reassigned before every lookup, so after a break it holds the failing ID. For
      // example, if dot_unread is found but iv_notification_icon is not, the message names
      // iv_notification_icon and nothing later is searched.
      id = R.id.dot_unread;
      View dotUnread = ViewBindings.findChildViewById(rootView, id);
      if (dotUnread == null) {
        break missingId;
      }

      id = R.id.iv_notification_icon;
      ImageView ivNotificationIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivNotificationIcon == null) {
        break missingId;
      }

      id = R.id.ll_text;
      LinearLayout llText = ViewBindings.findChildViewById(rootView, id);
      if (llText == null) {
        break missingId;
      }

      id = R.id.tv_notification_content;
      TextView tvNotificationContent = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationContent == null) {
        break missingId;
      }

      id = R.id.tv_notification_time;
      TextView tvNotificationTime = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationTime == null) {
        break missingId;
      }

      id = R.id.tv_notification_title;
      TextView tvNotificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationTitle == null) {
        break missingId;
      }

      id = R.id.tv_notification_type;
      TextView tvNotificationType = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationType == null) {
        break missingId;
      }

      // Every local here was checked non-null above, and the cast requires the view passed to bind
      // to be a MaterialCardView.
      return new ItemNotificationBinding((MaterialCardView) rootView, dotUnread, ivNotificationIcon,
          llText, tvNotificationContent, tvNotificationTime, tvNotificationTitle, tvNotificationType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

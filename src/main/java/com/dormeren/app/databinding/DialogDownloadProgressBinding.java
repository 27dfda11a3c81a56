/*
 * Holds typed references into the download-progress dialog layout: a title TextView and a
 * RecyclerView list under a LinearLayout root. Both inflate overloads funnel into bind, which
 * looks up each child by id and builds an instance only when all are present. A held instance
 * therefore never has a null field.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormeren.app.R;

public final class DialogDownloadProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvDownloadList;

  @NonNull
  public final TextView tvDownloadTitle;

  private DialogDownloadProgressBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvDownloadList, @NonNull TextView tvDownloadTitle) {
    this.rootView = rootView;
    this.rvDownloadList = rvDownloadList;
    this.tvDownloadTitle = tvDownloadTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDownloadProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDownloadProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the new root rather than parent because attachment is always off here;
    // parent still supplies layout params, and addView is called by hand only when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.dialog_download_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDownloadProgressBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed order and stop at the first absent view: if neither rv_download_list
    // nor tv_download_title exists, only rv_download_list is reported.
    missingId: {
      id = R.id.rv_download_list;
      RecyclerView rvDownloadList = ViewBindings.findChildViewById(rootView, id);
      if (rvDownloadList == null) {
        break missingId;
      }

      id = R.id.tv_download_title;
      TextView tvDownloadTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadTitle == null) {
        break missingId;
      }

      // The root cast runs only after both lookups succeed, so a root that is not a LinearLayout
      // surfaces as ClassCastException here instead of the missing-view error.
      return new DialogDownloadProgressBinding((LinearLayout) rootView, rvDownloadList,
          tvDownloadTitle);
    }
    // id holds the id of the lookup that failed; getResourceName turns it into a package:id/name
    // string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

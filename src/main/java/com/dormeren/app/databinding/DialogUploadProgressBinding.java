/*
 * Gives typed access to the upload-progress dialog layout: a Material LinearProgressIndicator and
 * a status TextView inside a LinearLayout root. Instances come only from bind, which fails fast
 * with a NullPointerException naming the first absent id instead of returning a partly filled
 * binding. The inflate overloads only create the view tree and delegate to it.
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
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class DialogUploadProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearProgressIndicator progressUpload;

  @NonNull
  public final TextView tvUploadStatus;

  private DialogUploadProgressBinding(@NonNull LinearLayout rootView,
      @NonNull LinearProgressIndicator progressUpload, @NonNull TextView tvUploadStatus) {
    this.rootView = rootView;
    this.progressUpload = progressUpload;
    this.tvUploadStatus = tvUploadStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUploadProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUploadProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater; when attachToParent is true the root is added to
    // parent afterwards, and a null parent then makes addView throw.
    View root = inflater.inflate(R.layout.dialog_upload_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUploadProgressBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so whichever break fires leaves the failing id in
    // id for the message below; progress_upload is tried before tv_upload_status.
    missingId: {
      id = R.id.progress_upload;
      LinearProgressIndicator progressUpload = ViewBindings.findChildViewById(rootView, id);
      if (progressUpload == null) {
        break missingId;
      }

      id = R.id.tv_upload_status;
      TextView tvUploadStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadStatus == null) {
        break missingId;
      }

      // The LinearLayout cast is deferred until both children are found, and a wrong root type
      // throws ClassCastException here.
      return new DialogUploadProgressBinding((LinearLayout) rootView, progressUpload,
          tvUploadStatus);
    }
    // Throwing rather than returning null keeps the @NonNull contract of bind: callers never have
    // to check the result.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

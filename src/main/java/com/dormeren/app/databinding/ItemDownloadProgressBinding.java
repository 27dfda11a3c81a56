/*
 * Binds the download progress row: a LinearLayout root holding a cancel button, a
 * LinearProgressIndicator, and text views for the download name and percentage. Callers update
 * these views in place through the public fields. bind checks all four children, so a binding
 * never carries a null view; inflate does the same lookup after inflating the layout.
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class ItemDownloadProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnDownloadCancel;

  @NonNull
  public final LinearProgressIndicator progressDownload;

  @NonNull
  public final TextView tvDownloadName;

  @NonNull
  public final TextView tvDownloadPercent;

  private ItemDownloadProgressBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnDownloadCancel,
      @NonNull LinearProgressIndicator progressDownload, @NonNull TextView tvDownloadName,
      @NonNull TextView tvDownloadPercent) {
    this.rootView = rootView;
    this.btnDownloadCancel = btnDownloadCancel;
    this.progressDownload = progressDownload;
    this.tvDownloadName = tvDownloadName;
    this.tvDownloadPercent = tvDownloadPercent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDownloadProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the row is not attached and has no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDownloadProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached even when a parent is given, then attached by addView if asked, which
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_download_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDownloadProgressBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Checked in the order cancel button, progress, name, percent. For example, if the progress
    // indicator is absent, id is set to progress_download, the lookup returns null, and the break
    // skips the remaining two.
    missingId: {
      id = R.id.btn_download_cancel;
      MaterialButton btnDownloadCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadCancel == null) {
        break missingId;
      }

      id = R.id.progress_download;
      LinearProgressIndicator progressDownload = ViewBindings.findChildViewById(rootView, id);
      if (progressDownload == null) {
        break missingId;
      }

      id = R.id.tv_download_name;
      TextView tvDownloadName = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadName == null) {
        break missingId;
      }

      id = R.id.tv_download_percent;
      TextView tvDownloadPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadPercent == null) {
        break missingId;
      }

      // The layout root has to be a LinearLayout, or this cast throws ClassCastException.
      return new ItemDownloadProgressBinding((LinearLayout) rootView, btnDownloadCancel,
          progressDownload, tvDownloadName, tvDownloadPercent);
    }
    // Names the first missing view, e.g. "com.dormeren.app:id/progress_download".
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is the error type used here for a missing required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

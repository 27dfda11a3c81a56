/*
 * Binds the upload form layout to typed fields, covering a category dropdown, title and
 * description inputs with their wrapping layouts, file and video cards, an image row, a progress
 * indicator, a toolbar and three text views. The inflate overloads create the tree and pass its
 * root to bind. bind checks fourteen child ids in order, stopping with a NullPointerException at
 * the first missing one. Only when all are present does it cast the root to ConstraintLayout and
 * call the private constructor, so every public field of a returned binding refers to a live view.
 */
package com.dormeren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormeren.app.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityUploadModelBinding implements ViewBinding {
  /**
   * Private and returned by getRoot. Its type is ConstraintLayout here, unlike the
   * CoordinatorLayout roots of the detail bindings.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialAutoCompleteTextView actvCategory;

  @NonNull
  public final MaterialButton btnPublish;

  @NonNull
  public final MaterialCardView cardFiles;

  @NonNull
  public final MaterialCardView cardVideo;

  @NonNull
  public final TextInputEditText etDescription;

  @NonNull
  public final TextInputEditText etTitle;

  @NonNull
  public final LinearLayout llImages;

  /**
   * Same progress_bar id as in the detail layouts, but bound as a LinearProgressIndicator. A
   * layout holding a different view class under this id would fail the cast in bind.
   */
  @NonNull
  public final LinearProgressIndicator progressBar;

  /**
   * The TextInputLayout wrappers are bound separately from the edit texts inside them. Callers can
   * then reach the wrapper around each input as well as the text field itself.
   */
  @NonNull
  public final TextInputLayout tilDescription;

  @NonNull
  public final TextInputLayout tilTitle;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvFilesCount;

  @NonNull
  public final TextView tvVideoHint;

  @NonNull
  public final TextView tvVideoName;

  /**
   * Private, so construction runs only through bind, once all fourteen children have been found.
   */
  private ActivityUploadModelBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialAutoCompleteTextView actvCategory, @NonNull MaterialButton btnPublish,
      @NonNull MaterialCardView cardFiles, @NonNull MaterialCardView cardVideo,
      @NonNull TextInputEditText etDescription, @NonNull TextInputEditText etTitle,
      @NonNull LinearLayout llImages, @NonNull LinearProgressIndicator progressBar,
      @NonNull TextInputLayout tilDescription, @NonNull TextInputLayout tilTitle,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvFilesCount,
      @NonNull TextView tvVideoHint, @NonNull TextView tvVideoName) {
    this.rootView = rootView;
    this.actvCategory = actvCategory;
    this.btnPublish = btnPublish;
    this.cardFiles = cardFiles;
    this.cardVideo = cardVideo;
    this.etDescription = etDescription;
    this.etTitle = etTitle;
    this.llImages = llImages;
    this.progressBar = progressBar;
    this.tilDescription = tilDescription;
    this.tilTitle = tilTitle;
    this.toolbar = toolbar;
    this.tvFilesCount = tvFilesCount;
    this.tvVideoHint = tvVideoHint;
    this.tvVideoName = tvVideoName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUploadModelBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the layout with no parent and leaves it detached. The caller decides where the root
    // goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUploadModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, shapes the layout params only; attaching is left to the flag checked
    // next.
    View root = inflater.inflate(R.layout.activity_upload_model, parent, false);
    // Requires a non-null parent when true, because addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUploadModelBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Fourteen lookups run in field order from actv_category to tv_video_name. If et_title and
    // tv_video_hint are both absent, the break happens at et_title and only that id is reported.
    missingId: {
      id = R.id.actv_category;
      MaterialAutoCompleteTextView actvCategory = ViewBindings.findChildViewById(rootView, id);
      if (actvCategory == null) {
        break missingId;
      }

      id = R.id.btn_publish;
      MaterialButton btnPublish = ViewBindings.findChildViewById(rootView, id);
      if (btnPublish == null) {
        break missingId;
      }

      id = R.id.card_files;
      MaterialCardView cardFiles = ViewBindings.findChildViewById(rootView, id);
      if (cardFiles == null) {
        break missingId;
      }

      id = R.id.card_video;
      MaterialCardView cardVideo = ViewBindings.findChildViewById(rootView, id);
      if (cardVideo == null) {
        break missingId;
      }

      id = R.id.et_description;
      TextInputEditText etDescription = ViewBindings.findChildViewById(rootView, id);
      if (etDescription == null) {
        break missingId;
      }

      id = R.id.et_title;
      TextInputEditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.ll_images;
      LinearLayout llImages = ViewBindings.findChildViewById(rootView, id);
      if (llImages == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      // The found view is cast to LinearProgressIndicator on assignment. A plain ProgressBar under
      // this id would throw a ClassCastException instead of the missing-view error.
      LinearProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.til_description;
      TextInputLayout tilDescription = ViewBindings.findChildViewById(rootView, id);
      if (tilDescription == null) {
        break missingId;
      }

      id = R.id.til_title;
      TextInputLayout tilTitle = ViewBindings.findChildViewById(rootView, id);
      if (tilTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_files_count;
      TextView tvFilesCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFilesCount == null) {
        break missingId;
      }

      id = R.id.tv_video_hint;
      TextView tvVideoHint = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoHint == null) {
        break missingId;
      }

      id = R.id.tv_video_name;
      TextView tvVideoName = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoName == null) {
        break missingId;
      }

      // Cast and construction happen only after every check has passed. A root that is not a
      // ConstraintLayout fails here rather than earlier.
      return new ActivityUploadModelBinding((ConstraintLayout) rootView, actvCategory, btnPublish,
          cardFiles, cardVideo, etDescription, etTitle, llImages, progressBar, tilDescription,
          tilTitle, toolbar, tvFilesCount, tvVideoHint, tvVideoName);
    }
    // After a break, id still holds the failed resource id. Its resource name, not the raw
    // integer, goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

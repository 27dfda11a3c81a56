/*
 * Binds the activity_create_post layout: a ConstraintLayout root with a toolbar, a section picker,
 * title and content fields with their wrapping layouts, an image row, a video card with two
 * labels, a publish button and a linear progress indicator. The inflate methods build the tree and
 * pass it to bind. bind alone resolves the twelve child views, one id at a time in a fixed order,
 * and calls the private constructor once all are found. The first id that resolves to nothing
 * stops the sequence and is reported through a NullPointerException, so a returned instance has
 * every field set.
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

public final class ActivityCreatePostBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Its declared type gives callers the auto-complete text view API directly, without a cast.
   */
  @NonNull
  public final MaterialAutoCompleteTextView actvSection;

  @NonNull
  public final MaterialButton btnPublish;

  @NonNull
  public final MaterialCardView cardVideo;

  @NonNull
  public final TextInputEditText etContent;

  @NonNull
  public final TextInputEditText etTitle;

  @NonNull
  public final LinearLayout llImages;

  /**
   * The id progress_bar resolves here to a LinearProgressIndicator, while the animation detail
   * binding types the same id as a ProgressBar. The field type therefore follows this layout, not
   * the id.
   */
  @NonNull
  public final LinearProgressIndicator progressBar;

  @NonNull
  public final TextInputLayout tilContent;

  @NonNull
  public final TextInputLayout tilTitle;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvVideoHint;

  @NonNull
  public final TextView tvVideoName;

  private ActivityCreatePostBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialAutoCompleteTextView actvSection, @NonNull MaterialButton btnPublish,
      @NonNull MaterialCardView cardVideo, @NonNull TextInputEditText etContent,
      @NonNull TextInputEditText etTitle, @NonNull LinearLayout llImages,
      @NonNull LinearProgressIndicator progressBar, @NonNull TextInputLayout tilContent,
      @NonNull TextInputLayout tilTitle, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvVideoHint, @NonNull TextView tvVideoName) {
    this.rootView = rootView;
    this.actvSection = actvSection;
    this.btnPublish = btnPublish;
    this.cardVideo = cardVideo;
    this.etContent = etContent;
    this.etTitle = etTitle;
    this.llImages = llImages;
    this.progressBar = progressBar;
    this.tilContent = tilContent;
    this.tilTitle = tilTitle;
    this.toolbar = toolbar;
    this.tvVideoHint = tvVideoHint;
    this.tvVideoName = tvVideoName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreatePostBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment, and returns the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreatePostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here. With attachToParent true, the root is added afterwards by
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_create_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreatePostBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on a missing view so its id can be reported.
    int id;
    // Lookups follow field order. With both et_title and tv_video_name absent, the error names
    // et_title, since its lookup runs first.
    missingId: {
      id = R.id.actv_section;
      MaterialAutoCompleteTextView actvSection = ViewBindings.findChildViewById(rootView, id);
      if (actvSection == null) {
        break missingId;
      }

      id = R.id.btn_publish;
      MaterialButton btnPublish = ViewBindings.findChildViewById(rootView, id);
      if (btnPublish == null) {
        break missingId;
      }

      id = R.id.card_video;
      MaterialCardView cardVideo = ViewBindings.findChildViewById(rootView, id);
      if (cardVideo == null) {
        break missingId;
      }

      id = R.id.et_content;
      TextInputEditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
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
      LinearProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.til_content;
      TextInputLayout tilContent = ViewBindings.findChildViewById(rootView, id);
      if (tilContent == null) {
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

      // This line is reached only after all twelve lookups returned non-null. The cast needs a
      // ConstraintLayout root and otherwise throws ClassCastException.
      return new ActivityCreatePostBinding((ConstraintLayout) rootView, actvSection, btnPublish,
          cardVideo, etContent, etTitle, llImages, progressBar, tilContent, tilTitle, toolbar,
          tvVideoHint, tvVideoName);
    }
    // id was last assigned just before the lookup that returned null, so this names exactly the
    // view that broke out, as a full resource name such as package:id/card_video.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

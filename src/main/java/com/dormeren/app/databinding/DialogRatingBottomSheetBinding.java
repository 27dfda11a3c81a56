/*
 * Binds the rating bottom-sheet layout, exposing a submit MaterialButton and a RatingBar under a
 * LinearLayout root. inflate creates the views and hands them to bind, and bind can also wrap a
 * view inflated elsewhere as long as it holds both ids. Each instance is immutable once built.
 */
package com.dormeren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormeren.app.R;
import com.google.android.material.button.MaterialButton;

public final class DialogRatingBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnSubmitRating;

  @NonNull
  public final RatingBar ratingBar;

  private DialogRatingBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnSubmitRating, @NonNull RatingBar ratingBar) {
    this.rootView = rootView;
    this.btnSubmitRating = btnSubmitRating;
    this.ratingBar = ratingBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRatingBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes have no container to produce
    // layout params from and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRatingBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_rating_bottom_sheet, parent, false);
    if (attachToParent) {
      // Only reached with attachToParent true; a null parent here throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRatingBottomSheetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // btn_submit_rating is checked before rating_bar, so when both are absent the exception names
    // btn_submit_rating.
    missingId: {
      id = R.id.btn_submit_rating;
      MaterialButton btnSubmitRating = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmitRating == null) {
        break missingId;
      }

      id = R.id.rating_bar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, even though both children
      // were found.
      return new DialogRatingBottomSheetBinding((LinearLayout) rootView, btnSubmitRating, ratingBar);
    }
    // The failing id comes from the app's R class and is reported by resource name, for example
    // "Missing required view with ID: com.dormeren.app:id/rating_bar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

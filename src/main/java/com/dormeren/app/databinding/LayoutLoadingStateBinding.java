/*
 * Binds a loading and error state block: a loading container, an error container with its message
 * text, and a retry button. inflate puts the layout's views straight into the given parent and
 * then binds that parent. So getRoot returns the caller's container rather than a view from the
 * layout.
 */
package com.dormeren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormeren.app.R;
import com.google.android.material.button.MaterialButton;

public final class LayoutLoadingStateBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton btnRetry;

  @NonNull
  public final LinearLayout llErrorState;

  @NonNull
  public final LinearLayout llLoadingState;

  @NonNull
  public final TextView tvErrorMessage;

  private LayoutLoadingStateBinding(@NonNull View rootView, @NonNull MaterialButton btnRetry,
      @NonNull LinearLayout llErrorState, @NonNull LinearLayout llLoadingState,
      @NonNull TextView tvErrorMessage) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.llErrorState = llErrorState;
    this.llLoadingState = llLoadingState;
    this.tvErrorMessage = tvErrorMessage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoadingStateBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with a NullPointerException naming parent, since the inflated views need a
    // container to be placed into and bind needs a root to search.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent because parent is non-null, so the inflated
    // views join parent before bind searches it.
    inflater.inflate(R.layout.layout_loading_state, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutLoadingStateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.btn_retry;
      MaterialButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.ll_error_state;
      LinearLayout llErrorState = ViewBindings.findChildViewById(rootView, id);
      if (llErrorState == null) {
        break missingId;
      }

      id = R.id.ll_loading_state;
      LinearLayout llLoadingState = ViewBindings.findChildViewById(rootView, id);
      if (llLoadingState == null) {
        break missingId;
      }

      id = R.id.tv_error_message;
      TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      // No cast is made here: rootView is kept as a plain View, matching how inflate passes the
      // container itself.
      return new LayoutLoadingStateBinding(rootView, btnRetry, llErrorState, llLoadingState,
          tvErrorMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

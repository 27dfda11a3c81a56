/*
 * Binds the splash layout, which has a FrameLayout root, so the splash screen can set the logo,
 * name, slogan and version views directly. inflate always inflates unattached, optionally adds the
 * root to the parent, and passes it to bind. bind resolves five ids in a fixed order and builds
 * the binding only when all are present, so a caller holding an instance never sees a null field.
 */
package com.dormeren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormeren.app.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Binds the splash screen: the logo card with its image, the app name, slogan and version.
 */
public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivSplashLogo;

  @NonNull
  public final MaterialCardView logoCard;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvSlogan;

  @NonNull
  public final TextView tvVersion;

  /**
   * Only reached from bind, after every lookup has succeeded.
   */
  private ActivitySplashBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivSplashLogo,
      @NonNull MaterialCardView logoCard, @NonNull TextView tvAppName, @NonNull TextView tvSlogan,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.ivSplashLogo = ivSplashLogo;
    this.logoCard = logoCard;
    this.tvAppName = tvAppName;
    this.tvSlogan = tvSlogan;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // The covariant FrameLayout return type lets a caller use the root's FrameLayout methods
    // without a cast.
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    // Calling with attachToParent true and a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id for the error message.
    int id;
    missingId: {
      // ivSplashLogo and logoCard are looked up separately by id; bind does not check that the
      // image sits inside the card.
      id = R.id.iv_splash_logo;
      ImageView ivSplashLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivSplashLogo == null) {
        break missingId;
      }

      id = R.id.logo_card;
      MaterialCardView logoCard = ViewBindings.findChildViewById(rootView, id);
      if (logoCard == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_slogan;
      TextView tvSlogan = ViewBindings.findChildViewById(rootView, id);
      if (tvSlogan == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      return new ActivitySplashBinding((FrameLayout) rootView, ivSplashLogo, logoCard, tvAppName,
          tvSlogan, tvVersion);
    }
    // Reached only through a break, with id holding the first failing lookup, e.g. R.id.logo_card
    // when the image was found but the card was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

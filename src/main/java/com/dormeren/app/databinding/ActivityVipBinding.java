/*
 * Binds the views of the activity_vip layout to final fields under a ConstraintLayout root: a
 * status card and chip, five ll_recharge rows, three ll_vip rows, balance texts, a progress bar, a
 * transaction list and a toolbar. Callers inflate the layout or pass an existing root to bind, and
 * both routes run the same ordered lookup of seventeen ids. The object is built only when all
 * seventeen are present. A missing id stops the lookup and raises a NullPointerException naming
 * it, so later views are never searched.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormeren.app.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * Each view field is assigned once in the constructor and cannot change afterwards. A different
 * view tree needs a new instance from bind.
 */
public final class ActivityVipBinding implements ViewBinding {
  /**
   * bind casts the given view to ConstraintLayout without checking, so a layout with another root
   * type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardVipStatus;

  @NonNull
  public final Chip chipVipStatus;

  @NonNull
  public final LinearLayout llRecharge100;

  @NonNull
  public final LinearLayout llRecharge1000;

  @NonNull
  public final LinearLayout llRecharge10000;

  @NonNull
  public final LinearLayout llRecharge500;

  @NonNull
  public final LinearLayout llRecharge5000;

  @NonNull
  public final LinearLayout llVip12months;

  @NonNull
  public final LinearLayout llVip1month;

  @NonNull
  public final LinearLayout llVip3months;

  /**
   * A LinearProgressIndicator here, although the profile binding reads the same R.id.progress_bar
   * as a circular indicator. Each layout's view under that id must match its own binding's type.
   */
  @NonNull
  public final LinearProgressIndicator progressBar;

  @NonNull
  public final RecyclerView rvTransactions;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvCcoinBalance;

  @NonNull
  public final TextView tvCcoinBalanceLabel;

  @NonNull
  public final TextView tvVipExpire;

  @NonNull
  public final TextView tvVipStatusTitle;

  /**
   * Called only from bind after every argument passed its null check.
   */
  private ActivityVipBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardVipStatus, @NonNull Chip chipVipStatus,
      @NonNull LinearLayout llRecharge100, @NonNull LinearLayout llRecharge1000,
      @NonNull LinearLayout llRecharge10000, @NonNull LinearLayout llRecharge500,
      @NonNull LinearLayout llRecharge5000, @NonNull LinearLayout llVip12months,
      @NonNull LinearLayout llVip1month, @NonNull LinearLayout llVip3months,
      @NonNull LinearProgressIndicator progressBar, @NonNull RecyclerView rvTransactions,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvCcoinBalance,
      @NonNull TextView tvCcoinBalanceLabel, @NonNull TextView tvVipExpire,
      @NonNull TextView tvVipStatusTitle) {
    this.rootView = rootView;
    this.cardVipStatus = cardVipStatus;
    this.chipVipStatus = chipVipStatus;
    this.llRecharge100 = llRecharge100;
    this.llRecharge1000 = llRecharge1000;
    this.llRecharge10000 = llRecharge10000;
    this.llRecharge500 = llRecharge500;
    this.llRecharge5000 = llRecharge5000;
    this.llVip12months = llVip12months;
    this.llVip1month = llVip1month;
    this.llVip3months = llVip3months;
    this.progressBar = progressBar;
    this.rvTransactions = rvTransactions;
    this.toolbar = toolbar;
    this.tvCcoinBalance = tvCcoinBalance;
    this.tvCcoinBalanceLabel = tvCcoinBalanceLabel;
    this.tvVipExpire = tvVipExpire;
    this.tvVipStatusTitle = tvVipStatusTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the parent only provides LayoutParams and the returned root
    // is the layout's own root.
    View root = inflater.inflate(R.layout.activity_vip, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVipBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    // Lookups run in the order written, not in numeric order of the names: ll_recharge_1000 and
    // ll_recharge_10000 are checked before ll_recharge_500. So if both ll_recharge_500 and
    // ll_recharge_1000 were missing, the message would name ll_recharge_1000.
    missingId: {
      id = R.id.card_vip_status;
      MaterialCardView cardVipStatus = ViewBindings.findChildViewById(rootView, id);
      if (cardVipStatus == null) {
        break missingId;
      }

      id = R.id.chip_vip_status;
      Chip chipVipStatus = ViewBindings.findChildViewById(rootView, id);
      if (chipVipStatus == null) {
        break missingId;
      }

      id = R.id.ll_recharge_100;
      LinearLayout llRecharge100 = ViewBindings.findChildViewById(rootView, id);
      if (llRecharge100 == null) {
        break missingId;
      }

      id = R.id.ll_recharge_1000;
      LinearLayout llRecharge1000 = ViewBindings.findChildViewById(rootView, id);
      if (llRecharge1000 == null) {
        break missingId;
      }

      id = R.id.ll_recharge_10000;
      LinearLayout llRecharge10000 = ViewBindings.findChildViewById(rootView, id);
      if (llRecharge10000 == null) {
        break missingId;
      }

      id = R.id.ll_recharge_500;
      LinearLayout llRecharge500 = ViewBindings.findChildViewById(rootView, id);
      if (llRecharge500 == null) {
        break missingId;
      }

      id = R.id.ll_recharge_5000;
      LinearLayout llRecharge5000 = ViewBindings.findChildViewById(rootView, id);
      if (llRecharge5000 == null) {
        break missingId;
      }

      // The ll_vip rows are searched as 12months, 1month, then 3months, so a missing
      // ll_vip_12months is reported ahead of the other two.
      id = R.id.ll_vip_12months;
      LinearLayout llVip12months = ViewBindings.findChildViewById(rootView, id);
      if (llVip12months == null) {
        break missingId;
      }

      id = R.id.ll_vip_1month;
      LinearLayout llVip1month = ViewBindings.findChildViewById(rootView, id);
      if (llVip1month == null) {
        break missingId;
      }

      id = R.id.ll_vip_3months;
      LinearLayout llVip3months = ViewBindings.findChildViewById(rootView, id);
      if (llVip3months == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      LinearProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rv_transactions;
      RecyclerView rvTransactions = ViewBindings.findChildViewById(rootView, id);
      if (rvTransactions == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_ccoin_balance;
      TextView tvCcoinBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvCcoinBalance == null) {
        break missingId;
      }

      id = R.id.tv_ccoin_balance_label;
      TextView tvCcoinBalanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCcoinBalanceLabel == null) {
        break missingId;
      }

      id = R.id.tv_vip_expire;
      TextView tvVipExpire = ViewBindings.findChildViewById(rootView, id);
      if (tvVipExpire == null) {
        break missingId;
      }

      id = R.id.tv_vip_status_title;
      TextView tvVipStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVipStatusTitle == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed. The argument order must match the
      // constructor's parameter order: many arguments share the LinearLayout or TextView type, so
      // a swap would still compile but bind the wrong views.
      return new ActivityVipBinding((ConstraintLayout) rootView, cardVipStatus, chipVipStatus,
          llRecharge100, llRecharge1000, llRecharge10000, llRecharge500, llRecharge5000,
          llVip12months, llVip1month, llVip3months, progressBar, rvTransactions, toolbar,
          tvCcoinBalance, tvCcoinBalanceLabel, tvVipExpire, tvVipStatusTitle);
    }
    // getResourceName turns the id left by the break into its package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Shows the user's VIP status, C-coin balance and coin transaction history from VipViewModel, and
 * sends every recharge or VIP purchase to a web page opened in the browser. initView wires the
 * toolbar, list and buttons, initData creates the ViewModel, and initObserver subscribes to its
 * LiveData and triggers the first loads, so it depends on both earlier steps having run. Recharge
 * and purchase results from the ViewModel trigger a reload. The transaction list is a field shared
 * by the observer that fills it and the adapter that reads it.
 */
package com.dormeren.app.ui.vip;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeren.app.data.model.CcoinTransaction;
import com.dormeren.app.data.model.VipInfo;
import com.dormeren.app.databinding.ActivityVipBinding;
import com.dormeren.app.ui.common.BaseActivity;
import com.dormeren.app.ui.viewmodel.VipViewModel;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP 会员页面
 * <p>
 * 支付流程跳转到浏览器中的网页完成
 */
public class VipActivity extends BaseActivity<ActivityVipBinding> {

    /**
     * Activity-scoped ViewModel, assigned in initData; every observer and reload call goes through
     * it.
     */
    private VipViewModel vipViewModel;
    private TransactionAdapter transactionAdapter;
    /**
     * Backing list for TransactionAdapter; the observer replaces its contents in place, so the
     * adapter reads the newest data without being recreated.
     */
    private final List<CcoinTransaction> transactionList = new ArrayList<>();

    @Override
    protected ActivityVipBinding getViewBinding() {
        return ActivityVipBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // Toolbar
        binding.toolbar.setNavigationOnClickListener(v -> finish());

        // 交易记录列表
        binding.rvTransactions.setLayoutManager(new LinearLayoutManager(this));
        // Must exist before initObserver runs, because the transactions observer calls
        // notifyDataSetChanged on it.
        transactionAdapter = new TransactionAdapter();
        binding.rvTransactions.setAdapter(transactionAdapter);

        // C 币充值按钮
        binding.llRecharge100.setOnClickListener(v -> showRechargeConfirm(100, 1));
        // Each call passes the coin amount, then the price in yuan, at 100 coins per yuan: 500
        // coins cost 5, which the dialog shows as 5.00.
        binding.llRecharge500.setOnClickListener(v -> showRechargeConfirm(500, 5));
        binding.llRecharge1000.setOnClickListener(v -> showRechargeConfirm(1000, 10));
        binding.llRecharge5000.setOnClickListener(v -> showRechargeConfirm(5000, 50));
        binding.llRecharge10000.setOnClickListener(v -> showRechargeConfirm(10000, 100));

        // VIP 套餐按钮
        binding.llVip1month.setOnClickListener(v -> openVipPurchasePage(30));
        // The day count becomes the purchase page's days query parameter, e.g. 90 for the
        // three-month plan.
        binding.llVip3months.setOnClickListener(v -> openVipPurchasePage(90));
        binding.llVip12months.setOnClickListener(v -> openVipPurchasePage(365));
    }

    @Override
    protected void initData() {
        // Scoped to this activity, so the same ViewModel and its LiveData survive configuration
        // changes.
        vipViewModel = new ViewModelProvider(this).get(VipViewModel.class);
    }

    @Override
    protected void initObserver() {
        // A null VipInfo is ignored, leaving the chip, expiry and balance as last shown.
        vipViewModel.getVipInfo().observe(this, vipInfo -> {
            if (vipInfo != null) {
                updateVipStatus(vipInfo);
            }
        });

        // The list is cleared first so a null result empties the display instead of keeping stale
        // rows; notifyDataSetChanged then redraws every row.
        vipViewModel.getTransactions().observe(this, transactions -> {
            transactionList.clear();
            if (transactions != null) {
                transactionList.addAll(transactions);
            }
            transactionAdapter.notifyDataSetChanged();
        });

        // Null or empty messages are skipped; a real result reloads both VIP info and transactions
        // because a recharge changes the balance and adds a record.
        vipViewModel.getRechargeResult().observe(this, result -> {
            if (result != null && !result.isEmpty()) {
                showToast(result);
                // 收到充值结果后刷新数据
                vipViewModel.loadVipInfo();
                vipViewModel.loadTransactions();
            }
        });

        // A purchase reloads only VIP info; the transaction list is not refreshed here.
        vipViewModel.getPurchaseResult().observe(this, result -> {
            if (result != null && !result.isEmpty()) {
                showToast(result);
                // 收到购买结果后刷新 VIP 状态
                vipViewModel.loadVipInfo();
            }
        });

        vipViewModel.getIsLoading().observe(this, isLoading -> {
            binding.progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        });

        // 加载数据
        vipViewModel.loadVipInfo();
        // These loads run after every observer is attached, so their results reach the views
        // above.
        vipViewModel.loadTransactions();
    }

    /**
     * 更新 VIP 状态显示
     */
    private void updateVipStatus(VipInfo vipInfo) {
        // Each MaterialColors lookup reads the theme attribute and falls back to the given literal
        // color when the theme does not define it.
        if (vipInfo.isVip()) {
            binding.chipVipStatus.setText("VIP 会员");
            int vipBg = MaterialColors.getColor(this, com.google.android.material.R.attr.colorPrimaryContainer, 0xFFDBE4FF);
            binding.chipVipStatus.setChipBackgroundColor(ColorStateList.valueOf(vipBg));
            binding.chipVipStatus.setTextColor(MaterialColors.getColor(this, com.google.android.material.R.attr.colorOnPrimaryContainer, 0xFF001B3D));

            // When a VIP has no expiry time, the label keeps whatever visibility it had before.
            if (vipInfo.getVipExpireAt() != null) {
                binding.tvVipExpire.setText("到期时间：" + vipInfo.getVipExpireAt());
                binding.tvVipExpire.setVisibility(View.VISIBLE);
            }
        } else {
            binding.chipVipStatus.setText("非会员");
            int normalBg = MaterialColors.getColor(this, com.google.android.material.R.attr.colorSurfaceVariant, 0xFFE0E2EC);
            binding.chipVipStatus.setChipBackgroundColor(ColorStateList.valueOf(normalBg));
            binding.chipVipStatus.setTextColor(MaterialColors.getColor(this, com.google.android.material.R.attr.colorOnSurfaceVariant, 0xFF44474F));
            // Hidden for non-members so an earlier expiry line does not linger.
            binding.tvVipExpire.setVisibility(View.GONE);
        }

        // 更新余额
        binding.tvCcoinBalance.setText(String.valueOf(vipInfo.getBalance()));
    }

    /**
     * 显示充值确认弹窗
     */
    private void showRechargeConfirm(int amount, int price) {
        // Amount and price only shape the message: 500 and 5 produce the text for 500 C-coins at
        // 5.00 yuan. Confirming opens the general VIP page without either value, and cancelling
        // only closes the dialog.
        new MaterialAlertDialogBuilder(this)
                .setTitle("确认充值")
                .setMessage("充值 " + amount + " C币，需要支付 " + price + ".00 元，将跳转到网站完成支付")
                .setPositiveButton("去支付", (dialog, which) -> openVipPage())
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 在浏览器中打开 VIP 购买页面（指定时长）
     */
    private void openVipPurchasePage(int days) {
        // The day count is appended to the page address, so 30, 90 and 365 select the plan on the
        // web side.
        String url = "https://comic-gallery.example/vip.php?days=" + days;
        openVipPage(url);
    }

    /**
     * 在浏览器中打开 VIP 页面
     */
    private void openVipPage() {
        openVipPage("https://comic-gallery.example/vip.php");
    }

    /**
     * 在浏览器中打开指定 URL
     */
    private void openVipPage(String url) {
        // If no app can handle ACTION_VIEW for the address, startActivity throws and the user sees
        // a toast instead of a crash.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            showToast("无法打开网页，请稍后重试");
        }
    }

    /**
     * 交易记录适配器
     */
    private class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are built in code rather than inflated; the padding values are in pixels, not
            // dp.
            LinearLayout layout = new LinearLayout(VipActivity.this);
            layout.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setPadding(32, 20, 32, 20);
            layout.setGravity(android.view.Gravity.CENTER_VERTICAL);
            return new ViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            CcoinTransaction transaction = transactionList.get(position);

            LinearLayout layout = (LinearLayout) holder.itemView;
            // Recycled rows still hold the previous transaction's children, so they are removed
            // first; without this, each rebind would append another set.
            layout.removeAllViews();

            // 左侧：描述 + 时间
            LinearLayout leftLayout = new LinearLayout(VipActivity.this);
            // Zero width with weight 1 lets the text column take all leftover space, which pushes
            // the amount to the right edge.
            LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            leftLayout.setLayoutParams(leftParams);
            leftLayout.setOrientation(LinearLayout.VERTICAL);

            TextView tvDesc = new TextView(VipActivity.this);
            // A null description or time shows as blank text instead of the word null.
            tvDesc.setText(transaction.getDescription() != null ? transaction.getDescription() : "");
            tvDesc.setTextSize(14);
            leftLayout.addView(tvDesc);

            TextView tvTime = new TextView(VipActivity.this);
            tvTime.setText(transaction.getCreatedAt() != null ? transaction.getCreatedAt() : "");
            tvTime.setTextSize(12);
            tvTime.setTextColor(ContextCompat.getColor(VipActivity.this, android.R.color.darker_gray));
            tvTime.setPadding(0, 4, 0, 0);
            leftLayout.addView(tvTime);

            layout.addView(leftLayout);

            // 右侧：金额
            String type = transaction.getType();
            // Only recharge and refund count as income, and any other type, including null, counts
            // as spending. A recharge of 500 shows +500 C币 in dark green, while the same amount of
            // another type shows -500 C币 in dark red.
            boolean isIncome = "recharge".equals(type) || "refund".equals(type);
            String amountStr = (isIncome ? "+" : "-") + transaction.getAmount() + " C币";
            TextView tvAmount = new TextView(VipActivity.this);
            tvAmount.setText(amountStr);
            tvAmount.setTextSize(14);
            tvAmount.setTypeface(null, android.graphics.Typeface.BOLD);
            tvAmount.setTextColor(ContextCompat.getColor(VipActivity.this,
                    isIncome ? android.R.color.holo_green_dark : android.R.color.holo_red_dark));
            layout.addView(tvAmount);
        }

        @Override
        public int getItemCount() {
            return transactionList.size();
        }

        /**
         * Holds no view references; onBindViewHolder works on itemView directly.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
}

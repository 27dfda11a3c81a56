/*
 * Shows one template's details, chosen by the template_id Intent extra, and lets the user buy it
 * with C币 or download it. initData creates the TemplateRepository. initObserver starts the detail
 * load and shows the repository's error messages as toasts. The button listeners set up in
 * initView call purchase and download on that same repository. bindTemplateData picks the visible
 * button: priced templates show purchase, free ones show download, and a successful purchase swaps
 * one for the other.
 */
package com.dormeren.app.ui.templates;

import android.view.View;

import com.dormeren.app.data.model.Template;
import com.dormeren.app.data.repository.TemplateRepository;
import com.dormeren.app.databinding.ActivityTemplateDetailBinding;
import com.dormeren.app.ui.common.BaseActivity;

public class TemplateDetailActivity extends BaseActivity<ActivityTemplateDetailBinding> {
    
    /**
     * initData creates this, and initObserver and both button listeners use it, so it must be set
     * before they run.
     */
    private TemplateRepository templateRepository;
    
    @Override
    protected ActivityTemplateDetailBinding getViewBinding() {
        return ActivityTemplateDetailBinding.inflate(getLayoutInflater());
    }
    
    @Override
    protected void initView() {
        initViews();
    }
    
    @Override
    protected void initData() {
        templateRepository = new TemplateRepository();
    }
    
    @Override
    protected void initObserver() {
        // A missing extra gives 0, and 0 or a negative id loads nothing, so the fields stay
        // unbound.
        int templateId = getIntent().getIntExtra("template_id", 0);
        if (templateId > 0) {
            loadTemplateDetail(templateId);
        }
        // 服务器的拒绝（如 C币不足）
        templateRepository.getErrorMessage().observe(this, this::showToast);
    }
    
    private void initViews() {
        binding.toolbar.setNavigationOnClickListener(v -> finish());
        
        binding.btnPurchase.setOnClickListener(v -> {
            int templateId = getIntent().getIntExtra("template_id", 0);
            // Each tap observes a newly returned LiveData. A null template leaves both buttons as
            // they are.
            templateRepository.purchaseTemplate(templateId).observe(this, template -> {
                if (template != null) {
                    showToast("购买成功");
                    binding.btnPurchase.setVisibility(View.GONE);
                    binding.btnDownload.setVisibility(View.VISIBLE);
                }
            });
        });
        
        binding.btnDownload.setOnClickListener(v -> {
            int templateId = getIntent().getIntExtra("template_id", 0);
            // The title is read from the text view, so before the detail has loaded it is whatever
            // text the layout holds.
            String title = binding.tvTemplateTitle.getText().toString();
            templateRepository.downloadTemplate(templateId, title).observe(this, result -> {
                // The null check comes before unboxing the Boolean, and false or null shows
                // nothing.
                if (result != null && result) {
                    showToast("下载中...");
                }
            });
        });
    }
    
    private void loadTemplateDetail(int templateId) {
        binding.progressBar.setVisibility(View.VISIBLE);
        // The bar is hidden on any emission, including null, but fields are bound only for a
        // non-null template.
        templateRepository.getTemplateDetail(templateId).observe(this, template -> {
            binding.progressBar.setVisibility(View.GONE);
            if (template != null) {
                bindTemplateData(template);
            }
        });
    }
    
    private void bindTemplateData(Template template) {
        binding.toolbar.setTitle(template.getTitle());
        
        binding.tvTemplateTitle.setText(template.getTitle());
        binding.tvTemplateAuthor.setText(template.getUsername());
        binding.tvTemplateDescription.setText(template.getDescription());
        binding.tvTemplateDownloads.setText(String.valueOf(template.getDownloads()));
        binding.tvTemplateFileName.setText(template.getFileName());
        binding.tvTemplateFileSize.setText(formatFileSize(template.getFileSize()));
        
        // A price of 0 or less counts as free. For example, 30 gives the label 30 C币购买 and shows
        // purchase, while 0 hides purchase and shows download.
        if (template.getPriceCcoin() > 0) {
            binding.btnPurchase.setText(template.getPriceCcoin() + " C币购买");
            binding.btnPurchase.setVisibility(View.VISIBLE);
        } else {
            binding.btnPurchase.setVisibility(View.GONE);
            binding.btnDownload.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Uses binary units with one decimal: 1536 gives 1.5 KB and 5,242,880 gives 5.0 MB, while
     * values under 1024 print as whole bytes.
     */
    private String formatFileSize(long size) {
        if (size < 1024) return size + " B";
        else if (size < 1024 * 1024) return String.format("%.1f KB", size / 1024.0);
        else if (size < 1024 * 1024 * 1024) return String.format("%.1f MB", size / (1024.0 * 1024));
        else return String.format("%.1f GB", size / (1024.0 * 1024 * 1024));
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The binding is cleared after super.onDestroy, so the destroyed view tree is no longer
        // referenced from here.
        binding = null;
    }
}

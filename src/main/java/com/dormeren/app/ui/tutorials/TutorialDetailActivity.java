/*
 * Shows one tutorial's details and lets the user buy it. initObserver reads the "tutorial_id"
 * extra, asks the repository for the detail and binds it to the layout. It also turns the
 * repository's error messages into toasts. The purchase button sends the same extra to
 * purchaseTutorial and swaps the purchase button for the play button when a tutorial comes back.
 * Both the loading path and the purchase click rely on tutorialRepository already being set by
 * initData.
 */
package com.dormeren.app.ui.tutorials;

import android.view.View;

import com.dormeren.app.data.model.Tutorial;
import com.dormeren.app.data.repository.TutorialRepository;
import com.dormeren.app.databinding.ActivityTutorialDetailBinding;
import com.dormeren.app.ui.common.BaseActivity;

/**
 * 教程详情Activity - 展示教程详细信息，支持购买
 */
public class TutorialDetailActivity extends BaseActivity<ActivityTutorialDetailBinding> {
    
    private TutorialRepository tutorialRepository;
    
    @Override
    protected ActivityTutorialDetailBinding getViewBinding() {
        return ActivityTutorialDetailBinding.inflate(getLayoutInflater());
    }
    
    @Override
    protected void initView() {
        initViews();
    }
    
    @Override
    protected void initData() {
        tutorialRepository = new TutorialRepository();
    }
    
    @Override
    protected void initObserver() {
        // A missing extra gives the default 0, so any id of 0 or below skips loading and leaves
        // every field unbound.
        int tutorialId = getIntent().getIntExtra("tutorial_id", 0);
        if (tutorialId > 0) {
            loadTutorialDetail(tutorialId);
        }
        // 服务器的拒绝（如 C币不足）
        tutorialRepository.getErrorMessage().observe(this, this::showToast);
    }
    
    private void initViews() {
        binding.toolbar.setNavigationOnClickListener(v -> finish());
        
        binding.btnPurchase.setOnClickListener(v -> {
            int tutorialId = getIntent().getIntExtra("tutorial_id", 0);
            // Each tap observes the LiveData returned for this purchase. A null result changes no
            // button, and a refusal such as too few C币 reaches the user only through the
            // error-message observer.
            tutorialRepository.purchaseTutorial(tutorialId).observe(this, tutorial -> {
                if (tutorial != null) {
                    showToast("购买成功");
                    binding.btnPurchase.setVisibility(View.GONE);
                    binding.btnPlay.setVisibility(View.VISIBLE);
                }
            });
        });
    }
    
    private void loadTutorialDetail(int tutorialId) {
        binding.progressBar.setVisibility(View.VISIBLE);
        
        tutorialRepository.getTutorialDetail(tutorialId).observe(this, tutorial -> {
            // The progress bar hides on any emission, null included, but only a non-null tutorial
            // is bound.
            binding.progressBar.setVisibility(View.GONE);
            if (tutorial != null) {
                bindTutorialData(tutorial);
            }
        });
    }
    
    private void bindTutorialData(Tutorial tutorial) {
        binding.toolbar.setTitle(tutorial.getTitle());
        binding.tvTutorialTitle.setText(tutorial.getTitle());
        binding.tvTutorialAuthor.setText(tutorial.getUsername());
        binding.tvTutorialDescription.setText(tutorial.getDescription());
        binding.tvTutorialViews.setText(String.valueOf(tutorial.getViews()));
        binding.tvTutorialPurchases.setText(String.valueOf(tutorial.getPurchases()));
        binding.chipCategory.setText(tutorial.getCategoryName());
        
        // A purchased tutorial shows play. An unpurchased one priced 50 shows a "50 C币购买" button.
        // An unpurchased one priced 0 touches neither button and keeps the layout's own
        // visibility.
        if (tutorial.isPurchased()) {
            binding.btnPurchase.setVisibility(View.GONE);
            binding.btnPlay.setVisibility(View.VISIBLE);
        } else if (tutorial.getPriceCcoin() > 0) {
            binding.btnPurchase.setText(tutorial.getPriceCcoin() + " C币购买");
            binding.btnPurchase.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding = null;
    }
}

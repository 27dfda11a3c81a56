/*
 * Collects a model upload form: a title, a description, a category, up to 15 model files, one
 * optional video and up to three images. Each picked content URI is copied by
 * viewModel.copyUriToItem into an UploadItem that is kept in this activity's lists. publish checks
 * the form, then hands images, the video and the model files, in that order, to uploadAllMedia,
 * with a callback that calls publishModel. The ViewModel's LiveData drive the screen. Categories
 * fill the dropdown, and isLoading enables or disables publishing. Upload status opens a
 * non-cancellable sheet, an error closes it with a toast, and a result closes it, shows a toast
 * and finishes.
 */
package com.dormeren.app.ui.upload;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.dormeren.app.R;
import com.dormeren.app.data.model.Category;
import com.dormeren.app.databinding.ActivityUploadModelBinding;
import com.dormeren.app.databinding.DialogUploadProgressBinding;
import com.dormeren.app.ui.common.BaseActivity;
import com.dormeren.app.ui.viewmodel.UploadModelViewModel;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class UploadModelActivity extends BaseActivity<ActivityUploadModelBinding> {

    private UploadModelViewModel viewModel;
    private final List<Category> categoryList = new ArrayList<>();
    /**
     * A value of 0 means no category is chosen, and publish refuses any value of 0 or below.
     */
    private int selectedCategoryId = 0;

    private ActivityResultLauncher<String[]> filesPickerLauncher;
    private ActivityResultLauncher<String> imagePickerLauncher;
    private ActivityResultLauncher<String> videoPickerLauncher;

    private BottomSheetDialog progressDialog;
    private DialogUploadProgressBinding progressBinding;

    /**
     * Each pick is cut off at these caps. For example, with 13 files held and 5 picked, only the
     * first 2 are kept.
     */
    private static final int MAX_MODEL_FILES = 15;
    private static final int MAX_IMAGES = 3;

    /**
     * The order in these lists is the order in which items are uploaded.
     */
    private final List<UploadItem> modelItems = new ArrayList<>();
    private UploadItem videoItem = null;
    private final List<UploadItem> imageItems = new ArrayList<>();

    @Override
    protected ActivityUploadModelBinding getViewBinding() {
        return ActivityUploadModelBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        binding.toolbar.setNavigationOnClickListener(v -> finish());
        binding.btnPublish.setOnClickListener(v -> {
            // The button shrinks 3% for 70 ms and springs back over 120 ms, but publish runs at
            // once, not after the animation.
            v.animate().scaleX(0.97f).scaleY(0.97f).setDuration(70)
                    .withEndAction(() -> v.animate().scaleX(1f).scaleY(1f).setDuration(120).start())
                    .start();
            publish();
        });

        bindPressAnimation(binding.cardFiles);
        bindPressAnimation(binding.cardVideo);

        // The "+" view must exist before any preview is added, because previews are inserted just
        // ahead of the last child.
        addAddImagePlaceholder();

        // The launchers are registered during creation, as the Activity Result API requires
        // registration before the activity starts.
        filesPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.OpenMultipleDocuments(), uris -> {
                    if (uris == null) return;
                    for (Uri uri : uris) {
                        if (modelItems.size() >= MAX_MODEL_FILES) break;
                        // A URI that cannot be copied (null item) is skipped silently and does not
                        // count toward the cap.
                        UploadItem item = viewModel.copyUriToItem(uri, "model");
                        if (item != null) {
                            modelItems.add(item);
                        }
                    }
                    updateFilesCount();
                });

        videoPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.GetContent(), uri -> {
                    if (uri == null) return;
                    // Each pick replaces the previous video; a pick that can't be copied keeps it.
                    UploadItem picked = viewModel.copyUriToItem(uri, "video");
                    if (picked != null) {
                        videoItem = picked;
                        binding.tvVideoName.setText(videoItem.getName());
                        binding.tvVideoName.setVisibility(android.view.View.VISIBLE);
                        binding.tvVideoHint.setText("已选择视频，点击重新选择");
                    }
                });

        imagePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.GetMultipleContents(), uris -> {
                    if (uris == null) return;
                    for (Uri uri : uris) {
                        if (imageItems.size() >= MAX_IMAGES) break;
                        UploadItem item = viewModel.copyUriToItem(uri, "img");
                        if (item != null) {
                            imageItems.add(item);
                            addImagePreview(item);
                        }
                    }
                });

        binding.cardFiles.setOnClickListener(v -> pickFiles());
        binding.cardVideo.setOnClickListener(v -> videoPickerLauncher.launch("video/*"));
    }

    private void bindPressAnimation(android.view.View view) {
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case android.view.MotionEvent.ACTION_DOWN:
                    v.animate().scaleX(0.985f).scaleY(0.985f).setDuration(90).start();
                    break;
                case android.view.MotionEvent.ACTION_UP:
                case android.view.MotionEvent.ACTION_CANCEL:
                    v.animate().scaleX(1f).scaleY(1f).setDuration(140).start();
                    break;
            }
            // Returning false leaves the event unconsumed, so the card's click listener still
            // fires.
            return false;
        });
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(UploadModelViewModel.class);
        // The click listener reads categoryList when an item is tapped, so it can be attached
        // before the categories load.
        setupCategoryDropdown();
        viewModel.loadCategories();
    }

    @Override
    protected void initObserver() {
        viewModel.getCategories().observe(this, categories -> {
            if (categories == null) return;
            // The list is replaced as a whole, so dropdown position i always maps to categoryList
            // index i.
            categoryList.clear();
            categoryList.addAll(categories);
            List<String> names = new ArrayList<>();
            for (Category c : categories) {
                names.add(c.getName());
            }
            binding.actvCategory.setAdapter(new ArrayAdapter<>(this,
                    android.R.layout.simple_dropdown_item_1line, names));
        });

        viewModel.getIsLoading().observe(this, isLoading -> {
            // A null value counts as not loading.
            binding.btnPublish.setEnabled(isLoading == null || !isLoading);
        });

        viewModel.getUploadStatus().observe(this, status -> {
            if (status == null || status.isEmpty()) return;
            showProgressDialog(status);
        });

        viewModel.getErrorMessage().observe(this, msg -> {
            if (msg != null && !msg.isEmpty()) {
                dismissProgressDialog();
                showToast(msg);
            }
        });

        viewModel.getResultMessage().observe(this, msg -> {
            if (msg != null && !msg.isEmpty()) {
                dismissProgressDialog();
                showToast(msg);
                finish();
            }
        });
    }

    private void showProgressDialog(String status) {
        // The sheet and its binding are built once and reused for each new status. Because it
        // cannot be cancelled, only an error or a result message closes it.
        if (progressDialog == null) {
            progressBinding = DialogUploadProgressBinding.inflate(getLayoutInflater());
            progressDialog = new BottomSheetDialog(this);
            progressDialog.setContentView(progressBinding.getRoot());
            progressDialog.setCancelable(false);
        }
        progressBinding.tvUploadStatus.setText(status);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void setupCategoryDropdown() {
        binding.actvCategory.setOnItemClickListener((parent, view, position, id) -> {
            if (position >= 0 && position < categoryList.size()) {
                selectedCategoryId = categoryList.get(position).getId();
            }
        });
    }

    private void pickFiles() {
        // This check only blocks opening the picker when the list is full. The picker callback
        // still enforces the cap on a partial pick.
        if (modelItems.size() >= MAX_MODEL_FILES) {
            showToast("最多选择 " + MAX_MODEL_FILES + " 个文件");
            return;
        }
        filesPickerLauncher.launch(new String[]{"*/*"});
    }

    private void updateFilesCount() {
        if (modelItems.isEmpty()) {
            binding.tvFilesCount.setText("");
        } else {
            StringBuilder sb = new StringBuilder("已选择 " + modelItems.size() + " 个文件");
            // For example, 5 files give a line "已选择 5 个文件", then three names, then a line holding
            // "…".
            int preview = Math.min(modelItems.size(), 3);
            for (int i = 0; i < preview; i++) {
                sb.append("\n· ").append(modelItems.get(i).getName());
            }
            if (modelItems.size() > preview) {
                sb.append("\n…");
            }
            binding.tvFilesCount.setText(sb.toString());
        }
    }

    private void addAddImagePlaceholder() {
        int childCount = binding.llImages.getChildCount();
        // Any existing "+" view at the end is removed before a new one is appended, which keeps
        // exactly one "+" as the last child.
        if (childCount > 0) {
            android.view.View last = binding.llImages.getChildAt(childCount - 1);
            if (last.getTag() != null && "add".equals(last.getTag())) {
                binding.llImages.removeView(last);
            }
        }
        ImageView addIv = new ImageView(this);
        addIv.setScaleType(ImageView.ScaleType.CENTER);
        addIv.setImageResource(R.drawable.ic_add);
        addIv.setColorFilter(Color.parseColor("#4A5568"));
        addIv.setBackgroundColor(Color.parseColor("#EEEFF3"));
        // Each tile is a 96 dp square with an 8 dp gap on its right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(96), dp(96));
        params.setMargins(0, 0, dp(8), 0);
        addIv.setLayoutParams(params);
        addIv.setTag("add");
        addIv.setOnClickListener(v -> {
            if (imageItems.size() >= MAX_IMAGES) {
                showToast("最多选择 " + MAX_IMAGES + " 张图片");
                return;
            }
            imagePickerLauncher.launch("image/*");
        });
        binding.llImages.addView(addIv);
    }

    private void addImagePreview(UploadItem item) {
        ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setBackgroundColor(Color.parseColor("#EEEFF3"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(96), dp(96));
        params.setMargins(0, 0, dp(8), 0);
        iv.setLayoutParams(params);
        Glide.with(this).load(item.file).centerCrop().into(iv);
        // Tapping a preview removes both the view and its item, which frees a slot under
        // MAX_IMAGES.
        iv.setOnClickListener(v -> {
            binding.llImages.removeView(iv);
            imageItems.remove(item);
        });
        // 插入到 "+" 按钮前面（"+" 始终是最后一个）
        binding.llImages.addView(iv, binding.llImages.getChildCount() - 1);
        // This call rebuilds the "+" view, which stays last.
        addAddImagePlaceholder();
    }

    private void publish() {
        String title = binding.etTitle.getText().toString().trim();
        String description = binding.etDescription.getText().toString().trim();

        if (TextUtils.isEmpty(title)) {
            binding.tilTitle.setError("请输入标题");
            return;
        }
        binding.tilTitle.setError(null);

        if (TextUtils.isEmpty(description)) {
            binding.tilDescription.setError("请输入描述");
            return;
        }
        binding.tilDescription.setError(null);

        // A category and at least one model file are required, while the video and images are
        // optional.
        if (selectedCategoryId <= 0) {
            showToast("请选择分类");
            return;
        }
        if (modelItems.isEmpty()) {
            showToast("请选择模型文件");
            return;
        }
        hideKeyboard();
        List<UploadItem> allItems = new ArrayList<>();
        allItems.addAll(imageItems);
        if (videoItem != null) allItems.add(videoItem);
        allItems.addAll(modelItems);
        // publishModel runs only through the callback given to uploadAllMedia, so when it runs
        // depends on the ViewModel.
        viewModel.uploadAllMedia(allItems, () -> viewModel.publishModel(title, description, selectedCategoryId));
    }

    private int dp(int value) {
        // The conversion truncates toward zero. At a density of 2.75, 96 dp gives 264 px and 8 dp
        // gives 22 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}

/*
 * Collects a section, a title, a body, up to nine images and one video, then publishes them as a
 * post. Each picked file is copied on a background thread into a cache folder and wrapped as an
 * upload item. Images appear as thumbnails ahead of a trailing "+" tile. On publish the text is
 * checked, and images and video are merged into one list. That list is uploaded one file at a time
 * by a recursive chain of repository observations, and the collected media maps go to the post
 * call after the last upload. The repository's loading and error streams drive the progress bar,
 * the publish button and the bottom-sheet dialog.
 */
package com.dormeren.app.ui.posts;

import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bumptech.glide.Glide;
import com.dormeren.app.R;
import com.dormeren.app.data.model.PostSection;
import com.dormeren.app.data.repository.PostRepository;
import com.dormeren.app.databinding.ActivityCreatePostBinding;
import com.dormeren.app.databinding.DialogUploadProgressBinding;
import com.dormeren.app.ui.common.BaseActivity;
import com.dormeren.app.ui.upload.UploadItem;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发帖页
 * 功能：选择版块、填写标题/正文、选择图片（最多9张）和视频，一键发布。
 * 图片和视频先复制到缓存目录，提交时逐个上传，上传进度通过底部弹窗展示。
 */
public class CreatePostActivity extends BaseActivity<ActivityCreatePostBinding> {

    /** 最多允许添加的图片数量 */
    private static final int MAX_IMAGES = 9;

    /**
     * Created in initData and read by initObserver and setupSectionDropdown, so it must be set
     * before either of those runs.
     */
    private PostRepository postRepository;

    /** 所有版块列表（用于获取 ID） */
    private final List<PostSection> sectionList = new ArrayList<>();
    /** 当前选择的版块 ID，0 表示"全部" */
    private int selectedSectionId = 0;

    /** 已选择的图片列表 */
    private final List<UploadItem> imageItems = new ArrayList<>();
    /** 已选择的视频 */
    private UploadItem videoItem = null;

    // ==================== ActivityResult Launchers ====================

    private ActivityResultLauncher<String> imagePickerLauncher;
    private ActivityResultLauncher<String> videoPickerLauncher;
    /**
     * Built lazily on the first showProgressDialog call and then reused; progressBinding is
     * inflated together with it, so the two are either both null or both set.
     */
    private BottomSheetDialog progressDialog;
    private DialogUploadProgressBinding progressBinding;

    @Override
    protected ActivityCreatePostBinding getViewBinding() {
        return ActivityCreatePostBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // 导航栏返回按钮
        binding.toolbar.setNavigationOnClickListener(v -> finish());

        // 发布按钮
        binding.btnPublish.setOnClickListener(v -> {
            // Shrinks the button by 3% over 70 ms and restores it over 120 ms; publish runs at
            // once rather than waiting for the animation.
            v.animate().scaleX(0.97f).scaleY(0.97f).setDuration(70)
                    .withEndAction(() -> v.animate().scaleX(1f).scaleY(1f).setDuration(120).start())
                    .start();
            publish();
        });

        bindPressAnimation(binding.cardVideo);

        // 初始化图片添加按钮（底部"+"占位）
        addAddImagePlaceholder();

        // Both launchers are registered here during setup, which ActivityResult requires to happen
        // before the activity is started.
        imagePickerLauncher = registerForActivityResult(
            new ActivityResultContracts.GetMultipleContents(),
            new ActivityResultCallback<List<Uri>>() {
                @Override
                public void onActivityResult(List<Uri> uris) {
                    // A null result leaves everything unchanged; an empty list simply gives
                    // nothing to copy.
                    if (uris == null) return;
                    // One pick can return more images than remain. With 7 already chosen and 5
                    // picked, only the first 2 are copied and kept.
                    List<Uri> picked = uris.subList(0, Math.max(0, Math.min(uris.size(), MAX_IMAGES - imageItems.size())));
                    // The files are copied off the main thread; each copy is added on it.
                    new Thread(() -> {
                        for (Uri uri : picked) {
                            UploadItem item = copyUriToItem(uri, "img");
                            // Each copy is posted to the main thread on its own, so thumbnails
                            // appear one by one; the size check is repeated there because another
                            // pick may have filled slots while the copies ran.
                            runOnUiThread(() -> {
                                // An item whose copy fails comes back null and is told, not added.
                                if (item == null) {
                                    showToast("无法读取所选图片");
                                } else if (imageItems.size() < MAX_IMAGES) {
                                    imageItems.add(item);
                                    addImagePreview(item);
                                }
                            });
                        }
                    }).start();
                }
            });

        videoPickerLauncher = registerForActivityResult(
            new ActivityResultContracts.GetContent(),
            new ActivityResultCallback<Uri>() {
                @Override
                public void onActivityResult(Uri uri) {
                    // A null result, such as a cancelled picker, changes nothing.
                    if (uri == null) return;
                    // The file is copied off the main thread; the result is shown on it. A new
                    // pick replaces the previous video. A failed copy is told and keeps the
                    // previous video, if any.
                    new Thread(() -> {
                        UploadItem item = copyUriToItem(uri, "video");
                        runOnUiThread(() -> {
                            if (item == null) {
                                showToast("无法读取所选视频");
                                return;
                            }
                            videoItem = item;
                            binding.tvVideoHint.setText("已选择视频，点击重新选择");
                            binding.tvVideoName.setText(videoItem.getName());
                            binding.tvVideoName.setVisibility(View.VISIBLE);
                        });
                    }).start();
                }
            });

        // 视频选择卡片点击
        binding.cardVideo.setOnClickListener(v -> videoPickerLauncher.launch("video/*"));
    }

    /**
     * Returns false so the touch still reaches the card's click listener; both UP and CANCEL
     * restore full size, so a finger dragged off the card does not leave it shrunk.
     */
    private void bindPressAnimation(View view) {
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.animate().scaleX(0.985f).scaleY(0.985f).setDuration(90).start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.animate().scaleX(1f).scaleY(1f).setDuration(140).start();
                    break;
            }
            return false;
        });
    }

    @Override
    protected void initData() {
        postRepository = new PostRepository();
        setupSectionDropdown();
    }

    @Override
    protected void initObserver() {
        // A null loading value counts as not loading, so the bar is hidden and the button enabled;
        // while loading, the disabled button blocks a second publish.
        postRepository.getIsLoading().observe(this, isLoading -> {
            binding.progressBar.setVisibility(isLoading != null && isLoading ? View.VISIBLE : View.GONE);
            binding.btnPublish.setEnabled(isLoading == null || !isLoading);
        });

        postRepository.getErrorMessage().observe(this, msg -> {
            // Null or empty messages are ignored; a real message also closes the upload dialog,
            // because a failed upload step ends its chain without closing it.
            if (msg != null && !msg.isEmpty()) {
                dismissProgressDialog();
                showToast(msg);
            }
        });
    }

    // ==================== 版块选择 ====================

    private void setupSectionDropdown() {
        // The adapter list has "全部" at index 0, so each dropdown position p maps to sectionList
        // index p-1; sectionList is refilled on every emission to stay aligned with the names.
        postRepository.getSections().observe(this, sections -> {
            if (sections == null) return;
            sectionList.clear();
            sectionList.addAll(sections);

            List<String> sectionNames = new ArrayList<>();
            sectionNames.add("全部"); // 第一项默认为"全部"（不指定版块）
            for (PostSection sec : sections) {
                sectionNames.add(sec.getName());
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_dropdown_item_1line,
                sectionNames
            );
            binding.actvSection.setAdapter(adapter);
        });

        // Position 3, for example, selects sectionList.get(2); a position beyond the list leaves
        // the previous id in place.
        binding.actvSection.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                selectedSectionId = 0; // "全部" → 不指定版块
            } else if (position - 1 < sectionList.size()) {
                selectedSectionId = sectionList.get(position - 1).getId();
            }
        });
    }

    // ==================== 图片选择 ====================

    /**
     * 在图片横向滚动容器底部添加"+"占位按钮
     */
    private void addAddImagePlaceholder() {
        // 若末尾已有 "+" 按钮，先移除，避免重复添加
        int childCount = binding.llImages.getChildCount();
        // Only the last child is checked, because the "+" tile is always kept at the end of the
        // row.
        if (childCount > 0) {
            View last = binding.llImages.getChildAt(childCount - 1);
            if (last.getTag() != null && "add".equals(last.getTag())) {
                binding.llImages.removeView(last);
            }
        }

        // A 96 dp square with an 8 dp right margin, sized like the thumbnails; the "add" tag is
        // how the other methods find it.
        ImageView addIv = new ImageView(this);
        addIv.setScaleType(ImageView.ScaleType.CENTER);
        addIv.setImageResource(R.drawable.ic_add);
        addIv.setColorFilter(Color.parseColor("#4A5568"));
        addIv.setBackgroundColor(Color.parseColor("#EEEFF3"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(96), dp(96));
        params.setMargins(0, 0, dp(8), 0);
        addIv.setLayoutParams(params);
        addIv.setTag("add");
        addIv.setOnClickListener(v -> pickImages());
        binding.llImages.addView(addIv);
    }

    /**
     * 在"+"按钮前插入一个预览缩略图
     */
    private void addImagePreview(UploadItem item) {
        ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setBackgroundColor(Color.parseColor("#EEEFF3"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(96), dp(96));
        params.setMargins(0, 0, dp(8), 0);
        iv.setLayoutParams(params);

        // 用 Glide 加载本地文件预览
        Glide.with(this).load(item.file).centerCrop().into(iv);

        // 点击预览图可移除
        iv.setOnClickListener(v -> {
            // Removing the view and the item together frees a slot, so pickImages will allow
            // another pick.
            binding.llImages.removeView(iv);
            imageItems.remove(item);
        });

        // 插入到 "+" 按钮前面（恢复"+"到最末尾）
        int addIndex = binding.llImages.getChildCount() - 1;
        if (addIndex >= 0 && "add".equals(binding.llImages.getChildAt(addIndex).getTag())) {
            binding.llImages.addView(iv, addIndex);
        } else {
            binding.llImages.addView(iv);
        }
        addAddImagePlaceholder();
    }

    private void pickImages() {
        // Once nine images are chosen, the picker is not opened and a toast tells the user the
        // limit.
        if (imageItems.size() >= MAX_IMAGES) {
            showToast("最多选择 " + MAX_IMAGES + " 张图片");
            return;
        }
        imagePickerLauncher.launch("image/*");
    }

    // ==================== 文件处理 ====================

    private UploadItem copyUriToItem(Uri uri, String prefix) {
        // Both streams are closed on every path, a failed one too.
        try (InputStream is = getContentResolver().openInputStream(uri)) {
            // openInputStream can return null for some providers; this is treated as a failed
            // copy.
            if (is == null) return null;
            String originalName = queryDisplayName(uri);
            if (originalName == null || originalName.isEmpty()) {
                // Without a display name, a name is built from the prefix and the current time.
                originalName = prefix + "_" + System.currentTimeMillis() + ".jpg";
            }

            File dir = new File(getCacheDir(), "post_media");
            if (!dir.exists()) dir.mkdirs();
            // The time prefix keeps repeated picks of the same file apart. getName strips any path
            // parts from the display name, and the canonical check returns null if the resolved
            // target is not inside post_media.
            File out = new File(dir, prefix + "_" + System.currentTimeMillis() + "_" + new File(originalName).getName());
            if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                return null;
            }

            try (FileOutputStream fos = new FileOutputStream(out)) {
                // Copies in 8 KB chunks until read reports the end of the stream.
                byte[] buf = new byte[8192];
                int len;
                while ((len = is.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
            }
            // The copied file is what gets uploaded; the original display name is used for the
            // progress text and as the upload name.
            return new UploadItem(out, originalName);
        } catch (Exception e) {
            // Any I/O or permission failure yields null, which callers tell the user and do not add.
            return null;
        }
    }

    /**
     * Returns null if the query throws, finds no row, or has no display-name column; the cursor is
     * closed in every case.
     */
    private String queryDisplayName(Uri uri) {
        String result = null;
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) result = cursor.getString(index);
            }
        } catch (Exception ignored) {} finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    // ==================== 发布 ====================

    private void publish() {
        // Both fields are trimmed, so text made only of spaces fails the checks below.
        String title = binding.etTitle.getText().toString().trim();
        String content = binding.etContent.getText().toString().trim();

        // 校验标题（最少1字符，无长度上限）
        if (TextUtils.isEmpty(title)) {
            binding.tilTitle.setError("请输入标题");
            return;
        }
        // Each error is cleared only after its field passes, so a fixed field loses its message on
        // the next tap.
        binding.tilTitle.setError(null);

        // 校验内容（最少1字符，无长度上限）
        if (TextUtils.isEmpty(content)) {
            binding.tilContent.setError("请输入内容");
            return;
        }
        binding.tilContent.setError(null);

        // 隐藏输入法
        hideKeyboard();

        // 将图片和视频（如有）合并为一个列表统一上传
        List<UploadItem> allItems = new ArrayList<>();
        // Images go first in the order they were chosen and the video goes last, which fixes the
        // upload order and the numbering in the progress text.
        allItems.addAll(imageItems);
        if (videoItem != null) {
            allItems.add(videoItem);
        }

        if (allItems.isEmpty()) {
            // 无文件，直接发帖（不传 media）
            postRepository.createPostWithMedia(title, content, selectedSectionId, new ArrayList<>())
                    .observe(this, post -> {
                        // Only a non-null post ends the screen; failures reach the user through
                        // the errorMessage observer.
                        if (post != null) {
                            showToast("发布成功");
                            finish();
                        }
                    });
        } else {
            // 有文件，先逐一上传媒体文件，再调用发帖
            showProgressDialog("准备上传...");
            // The chain starts at index 0 with an empty list to collect into; the section id is
            // read now, so changing the dropdown during the upload does not affect this post.
            uploadMediaSequentially(allItems, 0, new ArrayList<>(), title, content, selectedSectionId);
        }
    }

    /**
     * 递归上传媒体文件，全部完成后调用 createPostWithMedia 发帖
     */
    private void uploadMediaSequentially(List<UploadItem> items, int index, List<Map<String, String>> uploaded,
                                         String title, String content, int sectionId) {
        // Base case of the recursion: with 3 items, indexes 0, 1 and 2 upload, and the call with
        // index 3 creates the post.
        if (index >= items.size()) {
            // 全部上传完毕，发贴
            updateProgress("全部文件上传完成，正在发布...");
            postRepository.createPostWithMedia(title, content, sectionId, uploaded)
                    .observe(this, post -> {
                        if (post != null) {
                            dismissProgressDialog();
                            showToast("发布成功");
                            finish();
                        }
                    });
            return;
        }

        UploadItem item = items.get(index);
        // For index 1 of 3 items this shows "正在上传第 2/3 个" followed by the file name.
        updateProgress("正在上传第 " + (index + 1) + "/" + items.size() + " 个：" + item.getName());

        // The next upload starts only from inside this callback, so files upload strictly one
        // after another, all appending to the same uploaded list.
        postRepository.uploadPostMedia(item.file, item.getName()).observe(this, media -> {
            if (media != null) {
                // A copy of the returned map is stored, so later changes to the emitted map do not
                // alter the list.
                uploaded.add(new HashMap<>(media));
                // 继续上传下一个
                uploadMediaSequentially(items, index + 1, uploaded, title, content, sectionId);
            } else {
                // A null result stops the chain: the remaining files are not uploaded and no post
                // is created.
                dismissProgressDialog();
                // 错误消息由 Repository 的 errorMessage LiveData 处理
            }
        });
    }

    // ==================== Utils ====================

    private void showProgressDialog(String status) {
        // Not cancelable, so the user cannot dismiss it during the upload; it closes only through
        // dismissProgressDialog.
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

    /**
     * Does nothing before the dialog has first been built.
     */
    private void updateProgress(String status) {
        if (progressDialog != null && progressBinding != null) {
            progressBinding.tvUploadStatus.setText(status);
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private int dp(int value) {
        // Converts dp to pixels with truncation; at a density of 2.75, dp(96) gives 264.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}

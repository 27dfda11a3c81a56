/*
 * Shows the files found under two download folders as a card list and lets the user open, share or
 * delete one file, or pick several and delete them together. loadDownloads fills downloadList by
 * walking both folders, and DownloadAdapter draws straight from that list, so every change to it
 * is followed by a notify call and updateEmptyView. Multi-select keeps three things in step:
 * isMultiSelectMode, the selectedItems list and each item's isSelected flag, which drives the card
 * outline. loadDownloads uses the adapter, so initView must run before initData.
 */
package com.dormeren.app.ui.download;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeren.app.R;
import com.dormeren.app.databinding.ActivityDownloadBinding;
import com.dormeren.app.ui.common.BaseActivity;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理页面
 */
public class DownloadActivity extends BaseActivity<ActivityDownloadBinding> {

    /**
     * Backs the adapter directly; row positions are indexes into this list.
     */
    private final List<DownloadItem> downloadList = new ArrayList<>();
    private DownloadAdapter adapter;
    /**
     * While true, tapping a row toggles its selection instead of opening it, and the per-row more
     * button is hidden.
     */
    private boolean isMultiSelectMode = false;
    /**
     * Holds the same DownloadItem objects as downloadList, so removing from either list matches by
     * object identity.
     */
    private final List<DownloadItem> selectedItems = new ArrayList<>();

    @Override
    protected ActivityDownloadBinding getViewBinding() {
        return ActivityDownloadBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // 工具栏
        binding.toolbar.setNavigationOnClickListener(v -> {
            // Back arrow first leaves multi-select, and only closes the page when no selection is
            // in progress.
            if (isMultiSelectMode) {
                exitMultiSelectMode();
            } else {
                finish();
            }
        });

        // 多选按钮
        binding.btnMultiSelect.setOnClickListener(v -> toggleMultiSelectMode());

        // RecyclerView
        binding.rvDownloads.setLayoutManager(new LinearLayoutManager(this));
        // Must exist before loadDownloads runs, because that method calls notifyDataSetChanged on
        // it.
        adapter = new DownloadAdapter();
        binding.rvDownloads.setAdapter(adapter);

        // 底部栏
        binding.layoutBottomBar.setVisibility(android.view.View.GONE);
        // The bottom bar starts hidden; toggleMultiSelectMode shows it, and exitMultiSelectMode
        // hides it again.
        binding.btnDeleteSelected.setOnClickListener(v -> deleteSelected());
        binding.btnSelectAll.setOnClickListener(v -> selectAll());
    }

    @Override
    protected void initData() {
        loadDownloads();
    }

    @Override
    protected void initObserver() {
    }

    private void loadDownloads() {
        // Cleared first so that a repeat scan replaces the list rather than appending duplicates.
        downloadList.clear();
        
        // 扫描下载目录
        File downloadDir = new File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DOWNLOADS), "DormeRen");
        if (downloadDir.exists()) {
            scanDirectory(downloadDir);
        }
        
        // 也扫描应用私有目录
        File appDownloadDir = getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir can return null when shared storage is not available, so it is
        // checked before use.
        if (appDownloadDir != null && appDownloadDir.exists()) {
            scanDirectory(appDownloadDir);
        }

        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    private void scanDirectory(File dir) {
        // listFiles returns null for an I/O error or a non-directory; the walk then skips that
        // folder quietly.
        File[] files = dir.listFiles();
        if (files == null) return;
        
        for (File file : files) {
            // Recurses into subfolders, so nested files appear as flat rows with only their own
            // name shown.
            if (file.isDirectory()) {
                scanDirectory(file);
            } else {
                downloadList.add(new DownloadItem(file));
            }
        }
    }

    private void updateEmptyView() {
        // Exactly one of the empty message and the list is visible at a time.
        binding.tvEmpty.setVisibility(downloadList.isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);
        binding.rvDownloads.setVisibility(downloadList.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    private void toggleMultiSelectMode() {
        isMultiSelectMode = !isMultiSelectMode;
        if (isMultiSelectMode) {
            binding.layoutBottomBar.setVisibility(android.view.View.VISIBLE);
            // The count is always 0 here, since the selection is cleared on the next line.
            binding.toolbar.setTitle("已选择 0 项");
            selectedItems.clear();
        } else {
            // Turning the mode off reuses exitMultiSelectMode so that flags, bar and title are
            // reset in one place.
            exitMultiSelectMode();
        }
        adapter.notifyDataSetChanged();
    }

    private void exitMultiSelectMode() {
        isMultiSelectMode = false;
        // Flags are reset before the list is cleared; otherwise the cards would keep their
        // selected outline.
        for (DownloadItem item : selectedItems) item.isSelected = false;
        selectedItems.clear();
        binding.layoutBottomBar.setVisibility(android.view.View.GONE);
        binding.toolbar.setTitle("下载管理");
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks for confirmation, then deletes each selected file and reports how many were actually
     * removed.
     */
    private void deleteSelected() {
        if (selectedItems.isEmpty()) {
            showToast("请先选择要删除的文件");
            return;
        }

        new MaterialAlertDialogBuilder(this)
                .setTitle("删除确认")
                .setMessage("确定要删除选中的 " + selectedItems.size() + " 个文件吗？")
                .setPositiveButton("删除", (dialog, which) -> {
                    // 退出多选会清空选中列表，先数出删掉的文件
                    int deletedCount = 0;
                    // This loop must run before exitMultiSelectMode, which clears selectedItems.
                    // A file that stays on disk keeps its row and is not counted.
                    for (DownloadItem item : selectedItems) {
                        // delete returns false when the file is not removed, and such an item is
                        // left in downloadList.
                        if (item.file.delete()) {
                            downloadList.remove(item);
                            deletedCount++;
                        }
                    }
                    exitMultiSelectMode();
                    adapter.notifyDataSetChanged();
                    updateEmptyView();
                    showToast("已删除 " + deletedCount + " 个文件");
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void selectAll() {
        selectedItems.clear();
        // Copies every row, so with 5 rows the title reads 5 items even if some were selected
        // before.
        selectedItems.addAll(downloadList);
        for (DownloadItem item : downloadList) item.isSelected = true;
        binding.toolbar.setTitle("已选择 " + selectedItems.size() + " 项");
        adapter.notifyDataSetChanged();
    }

    private void openFile(DownloadItem item) {
        try {
            File file = item.file;
            // getUriForFile throws IllegalArgumentException when no configured provider path
            // covers the file; the catch turns that into a toast.
            Uri uri = FileProvider.getUriForFile(this,
                    getPackageName() + ".fileprovider", file);
            
            String mimeType = getMimeType(file.getName());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType);
            // Without this flag the receiving app could not read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser lets the user pick the viewer app; if no app is found, the exception is
            // caught below.
            startActivity(Intent.createChooser(intent, "选择打开方式"));
        } catch (Exception e) {
            showToast("无法打开此文件");
        }
    }

    private String getMimeType(String fileName) {
        // Takes the text after the last dot, so report.pdf gives pdf, which MimeTypeMap maps to
        // application/pdf.
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
        if (extension != null) {
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mimeType != null) return mimeType;
        }
        // Unknown or missing extensions fall back to the wildcard type so that any app can still
        // be offered.
        return "*/*";
    }

    private int dpToPx(int dp) {
        // The cast truncates: with density 2.75, 1 dp gives 2.75 and becomes 2 px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    private String formatFileSize(long bytes) {
        // Picks the largest unit below 1024 of the next one: 1536 bytes is not under 1024 but is
        // under 1048576, so it prints 1.5 KB.
        if (bytes < 1024) return bytes + " B";
        else if (bytes < 1024 * 1024) return String.format("%.1f KB", bytes / 1024.0);
        else if (bytes < 1024L * 1024 * 1024) return String.format("%.1f MB", bytes / (1024.0 * 1024));
        else return String.format("%.1f GB", bytes / (1024.0 * 1024 * 1024));
    }

    /**
     * Wraps one file with the selection flag that the adapter reads when drawing the outline.
     */
    private static class DownloadItem {
        File file;
        boolean isSelected;

        DownloadItem(File file) {
            this.file = file;
            this.isSelected = false;
        }
    }

    private void showFileOptions(DownloadItem item) {
        String[] options = {"打开", "分享", "删除"};
        new MaterialAlertDialogBuilder(this)
                .setTitle(item.file.getName())
                .setItems(options, (dialog, which) -> {
                    // which is the index into options, so the case numbers must follow that
                    // array's order.
                    switch (which) {
                        case 0: openFile(item); break;
                        case 1: shareFile(item); break;
                        case 2: deleteFile(item); break;
                    }
                })
                .show();
    }

    private void shareFile(DownloadItem item) {
        try {
            Uri uri = FileProvider.getUriForFile(this,
                    getPackageName() + ".fileprovider", item.file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(getMimeType(item.file.getName()));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "分享文件"));
        } catch (Exception e) {
            showToast("无法分享此文件");
        }
    }

    private void deleteFile(DownloadItem item) {
        new MaterialAlertDialogBuilder(this)
                .setTitle("删除确认")
                .setMessage("确定要删除 " + item.file.getName() + " 吗？")
                .setPositiveButton("删除", (dialog, which) -> {
                    // A file that stays on disk keeps its row.
                    if (!item.file.delete()) {
                        showToast("删除失败");
                        return;
                    }
                    // Row is removed only after the file is gone from disk.
                    downloadList.remove(item);
                    adapter.notifyDataSetChanged();
                    updateEmptyView();
                    showToast("文件已删除");
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Inner class, so it reads and changes the activity's lists and mode flag directly.
     */
    private class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_download_file, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            DownloadItem item = downloadList.get(position);

            holder.tvName.setText(item.file.getName());
            // length is read from disk on each bind, so the size reflects the file as it is at
            // that moment.
            holder.tvSize.setText(formatFileSize(item.file.length()));

            // M3: 根据选中状态设置卡片描边
            holder.card.setStrokeWidth(item.isSelected ? dpToPx(2) : dpToPx(1));
            holder.card.setStrokeColor(MaterialColors.getColor(holder.card, item.isSelected
                    ? com.google.android.material.R.attr.colorPrimary
                    : com.google.android.material.R.attr.colorOutlineVariant));

            // 更多按钮
            if (isMultiSelectMode) {
                holder.btnMore.setVisibility(View.GONE);
            } else {
                holder.btnMore.setVisibility(View.VISIBLE);
                // Set again on every bind because a recycled holder may still carry the listener
                // of an earlier item.
                holder.btnMore.setOnClickListener(v -> showFileOptions(item));
            }

            // 点击
            holder.itemView.setOnClickListener(v -> {
                if (isMultiSelectMode) {
                    // Flag and selectedItems are changed together so that the count in the title
                    // matches the outlined cards.
                    item.isSelected = !item.isSelected;
                    if (item.isSelected) {
                        selectedItems.add(item);
                    } else {
                        selectedItems.remove(item);
                    }
                    binding.toolbar.setTitle("已选择 " + selectedItems.size() + " 项");
                    // Redraws just this row, using the position captured when it was bound.
                    notifyItemChanged(position);
                } else {
                    openFile(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return downloadList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tvName;
            final TextView tvSize;
            final com.google.android.material.button.MaterialButton btnMore;
            final com.google.android.material.card.MaterialCardView card;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_file_name);
                tvSize = itemView.findViewById(R.id.tv_file_size);
                btnMore = itemView.findViewById(R.id.btn_more);
                // The row layout's root view must be a MaterialCardView, or this cast fails when
                // the holder is created.
                card = (com.google.android.material.card.MaterialCardView) itemView;
            }
        }
    }
}

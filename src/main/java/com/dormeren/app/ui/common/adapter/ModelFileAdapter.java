/*
 * Lists model files as rows showing a display name, a readable size and a download button.
 * setFiles loads the data, and onBindViewHolder fills each row through the holder's cached views.
 * A button tap goes to the registered OnFileDownloadListener with the file and its current
 * position; with no listener set, the tap does nothing.
 */
package com.dormeren.app.ui.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeren.app.R;
import com.dormeren.app.data.model.ModelMedia;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 模型文件适配器
 */
public class ModelFileAdapter extends RecyclerView.Adapter<ModelFileAdapter.FileViewHolder> {

    /**
     * The adapter owns this list and copies rows into it, so later edits to the caller's list do
     * not reach the view.
     */
    private final List<ModelMedia> fileList = new ArrayList<>();
    private OnFileDownloadListener listener;

    public interface OnFileDownloadListener {
        void onDownloadClick(ModelMedia file, int position);
    }

    public void setOnFileDownloadListener(OnFileDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Null just empties the list. notifyDataSetChanged redraws every row because no per-item
     * difference is computed.
     */
    public void setFiles(List<ModelMedia> files) {
        fileList.clear();
        if (files != null) {
            fileList.addAll(files);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_model_file, parent, false);
        return new FileViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
        ModelMedia file = fileList.get(position);
        // A file whose name is null or empty is labelled with its URL instead.
        String name = (file.getName() != null && !file.getName().isEmpty())
                ? file.getName() : file.getUrl();
        holder.tvName.setText(name);
        holder.tvSize.setText(formatSize(file.getSize()));
        holder.btnDownload.setOnClickListener(v -> {
            if (listener != null) {
                // getAdapterPosition is read at click time, so the listener gets the row's current
                // index rather than the one from bind. RecyclerView returns NO_POSITION (-1) if
                // the row is no longer in the adapter.
                listener.onDownloadClick(file, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    /**
     * Sizes of zero or less give an empty string. Each unit is a power of 1024: 1536 bytes gives
     * "1.5 KB" and 5,242,880 gives "5.0 MB". From 1024^3 up two decimals are used, so
     * 3,221,225,472 gives "3.00 GB".
     */
    private String formatSize(long size) {
        if (size <= 0) {
            return "";
        }
        if (size < 1024) {
            return size + " B";
        }
        if (size < 1024 * 1024) {
            return String.format("%.1f KB", size / 1024.0);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format("%.1f MB", size / (1024.0 * 1024));
        }
        return String.format("%.2f GB", size / (1024.0 * 1024 * 1024));
    }

    static class FileViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvSize;
        final MaterialButton btnDownload;

        FileViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_file_name);
            tvSize = itemView.findViewById(R.id.tv_file_size);
            btnDownload = itemView.findViewById(R.id.btn_file_download);
        }
    }
}

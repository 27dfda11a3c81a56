/*
 * Keeps an in-memory list of download tasks and shows each one as a row with a file name, status
 * text, progress bar and cancel button. Callers add a task, then report its progress, completion
 * or failure by download id, and remove it by the same id. Each lookup is a linear scan that stops
 * at the first match, and an unknown id is ignored. A cancel tap goes to the one registered
 * listener together with the task object itself; the row stays until the caller calls removeTask.
 */
package com.dormeren.app.ui.models;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeren.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.util.ArrayList;
import java.util.List;

public class DownloadProgressAdapter extends RecyclerView.Adapter<DownloadProgressAdapter.VH> {

    /**
     * Mutable state of one download, changed in place by the adapter methods. Done and failed are
     * separate flags, so a task counts as active only while both are false.
     */
    public static class DownloadTaskInfo {
        public long downloadId;
        public String fileName;
        public String url;
        public int progress;
        public boolean done;
        public boolean failed;

        public DownloadTaskInfo(long downloadId, String fileName, String url) {
            this.downloadId = downloadId;
            this.fileName = fileName;
            this.url = url;
            this.progress = 0;
            this.done = false;
            this.failed = false;
        }
    }

    public interface OnCancelListener {
        void onCancel(DownloadTaskInfo task);
    }

    /**
     * Rows appear in insertion order, and the positions passed to the notify calls are indexes
     * into this list.
     */
    private final List<DownloadTaskInfo> tasks = new ArrayList<>();
    private OnCancelListener cancelListener;

    public void setOnCancelListener(OnCancelListener l) { this.cancelListener = l; }

    public void addTask(DownloadTaskInfo task) {
        if (task == null) return;
        // A duplicate id is rejected, so adding the same download twice keeps the first task
        // object and its progress.
        if (!containsId(task.downloadId)) {
            tasks.add(task);
            notifyDataSetChanged();
        }
    }

    public void updateProgress(long downloadId, int progress) {
        for (int i = 0; i < tasks.size(); i++) {
            DownloadTaskInfo t = tasks.get(i);
            if (t.downloadId == downloadId) {
                // The value is stored as given; the row shows it both as the bar position and as
                // the percent text.
                t.progress = progress;
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void markDone(long downloadId) {
        for (int i = 0; i < tasks.size(); i++) {
            DownloadTaskInfo t = tasks.get(i);
            if (t.downloadId == downloadId) {
                t.done = true;
                // Progress is forced to 100 so the bar is full even when the last reported value
                // was lower, e.g. 97.
                t.progress = 100;
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void markFailed(long downloadId) {
        for (int i = 0; i < tasks.size(); i++) {
            DownloadTaskInfo t = tasks.get(i);
            if (t.downloadId == downloadId) {
                // Progress is left unchanged, so a failed row keeps its bar where the download
                // stopped.
                t.failed = true;
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void removeTask(long downloadId) {
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).downloadId == downloadId) {
                // Removing by index shifts later rows up; notifyItemRemoved lets RecyclerView
                // animate just this row instead of rebinding every row.
                tasks.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    public int getActiveCount() {
        int c = 0;
        for (DownloadTaskInfo t : tasks) {
            // Finished and failed tasks stay in the list until they are removed, but they are not
            // counted.
            if (!t.done && !t.failed) c++;
        }
        return c;
    }

    boolean containsId(long id) {
        for (DownloadTaskInfo t : tasks) {
            if (t.downloadId == id) return true;
        }
        return false;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_download_progress, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int position) {
        DownloadTaskInfo t = tasks.get(position);
        h.tvName.setText(t.fileName);

        // Done takes priority over failed when both flags are set, so the row shows the completion
        // text and a full bar.
        if (t.done) {
            h.tvPercent.setText("完成");
            h.progress.setProgress(100);
        } else if (t.failed) {
            h.tvPercent.setText("失败");
            h.progress.setProgress(t.progress);
        } else {
            h.tvPercent.setText(t.progress + "%");
            h.progress.setProgress(t.progress);
        }

        // The listener captures this task object rather than the position, so a tap still refers
        // to the right download after other rows are removed. The listener field is read at click
        // time, so a listener set after binding still receives the tap.
        h.btnCancel.setOnClickListener(v -> {
            if (cancelListener != null) cancelListener.onCancel(t);
        });
    }

    @Override
    public int getItemCount() { return tasks.size(); }

    static class VH extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvPercent;
        final MaterialButton btnCancel;
        final LinearProgressIndicator progress;

        VH(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_download_name);
            tvPercent = itemView.findViewById(R.id.tv_download_percent);
            btnCancel = itemView.findViewById(R.id.btn_download_cancel);
            progress = itemView.findViewById(R.id.progress_download);
        }
    }
}

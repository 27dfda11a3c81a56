/*
 * Shows templates as cards with the title, author name and download count, and reports a card tap
 * through an optional listener along with the template and its bound position. setTemplates
 * replaces the whole list and redraws it, while addTemplates appends a page and animates only the
 * new rows.
 */
package com.dormeren.app.ui.common.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeren.app.data.model.Template;
import com.dormeren.app.databinding.ItemTemplateCardBinding;

import java.util.ArrayList;
import java.util.List;

public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder> {

    public interface OnTemplateClickListener {
        void onTemplateClick(Template template, int position);
    }

    /**
     * A copy owned by the adapter; caller lists are copied in with addAll, and getItemCount reads
     * its size.
     */
    private final List<Template> templateList = new ArrayList<>();
    private OnTemplateClickListener onTemplateClickListener;

    public void setOnTemplateClickListener(OnTemplateClickListener listener) {
        this.onTemplateClickListener = listener;
    }

    public void setTemplates(List<Template> templates) {
        templateList.clear();
        if (templates != null) {
            templateList.addAll(templates);
        }
        notifyDataSetChanged();
    }

    /**
     * Insertion starts at the size before appending, e.g. 4 existing and 3 new notify positions 4
     * to 6; a null list changes nothing.
     */
    public void addTemplates(List<Template> templates) {
        if (templates != null) {
            int startPos = templateList.size();
            templateList.addAll(templates);
            notifyItemRangeInserted(startPos, templates.size());
        }
    }

    @NonNull
    @Override
    public TemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemTemplateCardBinding binding = ItemTemplateCardBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        );
        return new TemplateViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateViewHolder holder, int position) {
        Template template = templateList.get(position);
        holder.bind(template, position);
    }

    @Override
    public int getItemCount() {
        return templateList.size();
    }

    class TemplateViewHolder extends RecyclerView.ViewHolder {
        private final ItemTemplateCardBinding binding;

        TemplateViewHolder(ItemTemplateCardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * The download count goes through String.valueOf because an int passed to setText would be
         * treated as a string resource ID.
         */
        void bind(Template template, int position) {
            binding.tvTemplateTitle.setText(template.getTitle());
            binding.tvTemplateAuthor.setText(template.getUsername());
            binding.tvTemplateDownloads.setText(String.valueOf(template.getDownloads()));

            // The listener field is checked on each tap, so it can be set or cleared after
            // binding.
            itemView.setOnClickListener(v -> {
                if (onTemplateClickListener != null) {
                    onTemplateClickListener.onTemplateClick(template, position);
                }
            });
        }
    }
}

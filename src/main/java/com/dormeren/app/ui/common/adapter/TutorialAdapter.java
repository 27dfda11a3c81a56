/*
 * Shows tutorials as cards with the title, author name and view count, and passes card taps to an
 * optional listener along with the tutorial and its bound position. setTutorials swaps in a new
 * list and refreshes everything, while addTutorials appends more items and notifies only the
 * inserted range.
 */
package com.dormeren.app.ui.common.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeren.app.data.model.Tutorial;
import com.dormeren.app.databinding.ItemTutorialCardBinding;

import java.util.ArrayList;
import java.util.List;

public class TutorialAdapter extends RecyclerView.Adapter<TutorialAdapter.TutorialViewHolder> {

    public interface OnTutorialClickListener {
        void onTutorialClick(Tutorial tutorial, int position);
    }

    /**
     * Holds the adapter's own copy of the tutorials, filled by addAll from caller lists.
     */
    private final List<Tutorial> tutorialList = new ArrayList<>();
    private OnTutorialClickListener onTutorialClickListener;

    public void setOnTutorialClickListener(OnTutorialClickListener listener) {
        this.onTutorialClickListener = listener;
    }

    /**
     * Passing null clears the list, and notifyDataSetChanged redraws all rows.
     */
    public void setTutorials(List<Tutorial> tutorials) {
        tutorialList.clear();
        if (tutorials != null) {
            tutorialList.addAll(tutorials);
        }
        notifyDataSetChanged();
    }

    /**
     * Notifies from the old size, e.g. 8 existing and 2 new insert positions 8 and 9.
     */
    public void addTutorials(List<Tutorial> tutorials) {
        if (tutorials != null) {
            int startPos = tutorialList.size();
            tutorialList.addAll(tutorials);
            notifyItemRangeInserted(startPos, tutorials.size());
        }
    }

    @NonNull
    @Override
    public TutorialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemTutorialCardBinding binding = ItemTutorialCardBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        );
        return new TutorialViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull TutorialViewHolder holder, int position) {
        Tutorial tutorial = tutorialList.get(position);
        holder.bind(tutorial, position);
    }

    @Override
    public int getItemCount() {
        return tutorialList.size();
    }

    class TutorialViewHolder extends RecyclerView.ViewHolder {
        private final ItemTutorialCardBinding binding;

        TutorialViewHolder(ItemTutorialCardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(Tutorial tutorial, int position) {
            binding.tvTutorialTitle.setText(tutorial.getTitle());
            binding.tvTutorialAuthor.setText(tutorial.getUsername());
            // Converted to text because an int passed to setText would be read as a string
            // resource ID.
            binding.tvTutorialViews.setText(String.valueOf(tutorial.getViews()));

            // The click handler is reassigned on every bind so a recycled card reports the
            // tutorial it now shows; a null listener ignores the tap.
            itemView.setOnClickListener(v -> {
                if (onTutorialClickListener != null) {
                    onTutorialClickListener.onTutorialClick(tutorial, position);
                }
            });
        }
    }
}

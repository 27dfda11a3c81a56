/*
 * Shows a list of Animation items as cards in a RecyclerView, each card filled with title, author
 * name, view count and like count. The adapter keeps its own copy of the items. setAnimations
 * replaces that copy and redraws everything, while addAnimations appends and announces only the
 * new range, so paging can grow the list without rebinding earlier rows. A tap on a card is passed
 * to one optional listener with the item and its adapter position.
 */
package com.dormeren.app.ui.common.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeren.app.data.model.Animation;
import com.dormeren.app.databinding.ItemAnimationCardBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画列表 Adapter
 */
public class AnimationAdapter extends RecyclerView.Adapter<AnimationAdapter.AnimationViewHolder> {
    
    /**
     * Filled by copying elements from the caller's list, so later changes to that list do not
     * reach the adapter until a setter is called again.
     */
    private final List<Animation> animationList = new ArrayList<>();
    private OnAnimationClickListener onAnimationClickListener;
    
    public interface OnAnimationClickListener {
        void onAnimationClick(Animation animation, int position);
    }
    
    public void setOnAnimationClickListener(OnAnimationClickListener listener) {
        this.onAnimationClickListener = listener;
    }
    
    public void setAnimations(List<Animation> animations) {
        animationList.clear();
        if (animations != null) {
            animationList.addAll(animations);
        }
        // A null argument leaves the list empty; the whole list is refreshed because old and new
        // contents are never compared.
        notifyDataSetChanged();
    }
    
    public void addAnimations(List<Animation> animations) {
        if (animations != null) {
            int startPos = animationList.size();
            animationList.addAll(animations);
            // The range starts at the old size, e.g. 10 existing items plus 5 new ones notifies
            // positions 10 to 14; a null list changes and notifies nothing.
            notifyItemRangeInserted(startPos, animations.size());
        }
    }
    
    @NonNull
    @Override
    public AnimationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemAnimationCardBinding binding = ItemAnimationCardBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        );
        return new AnimationViewHolder(binding);
    }
    
    @Override
    public void onBindViewHolder(@NonNull AnimationViewHolder holder, int position) {
        Animation animation = animationList.get(position);
        holder.bind(animation, position);
    }
    
    @Override
    public int getItemCount() {
        return animationList.size();
    }
    
    class AnimationViewHolder extends RecyclerView.ViewHolder {
        private final ItemAnimationCardBinding binding;
        
        AnimationViewHolder(ItemAnimationCardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
        
        void bind(Animation animation, int position) {
            // 设置标题
            binding.tvAnimationTitle.setText(animation.getTitle());
            
            // 设置作者
            binding.tvAnimationAuthor.setText(animation.getUsername());
            
            // 设置浏览数
            binding.tvAnimationViews.setText(String.valueOf(animation.getViews()));
            
            // 设置点赞数
            binding.tvAnimationLikes.setText(String.valueOf(animation.getLikes()));
            
            // 设置点击事件
            itemView.setOnClickListener(v -> {
                if (onAnimationClickListener != null) {
                    // Position is the value captured at bind time; appends do not shift it, and it
                    // is only refreshed when the row is rebound.
                    onAnimationClickListener.onAnimationClick(animation, position);
                }
            });
        }
    }
}

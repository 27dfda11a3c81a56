/*
 * Lists 3D models as cards with thumbnail, title, optional category chip, author name and avatar,
 * a compact download count and a rating line. setModels replaces the adapter's own list and
 * redraws all rows, while addModels appends and notifies only the new range for paging. Card taps
 * and long presses go to one optional OnModelClickListener, and the tap also hands over the card
 * view itself. Taps on the author's avatar or name open their profile directly when the user id is
 * positive.
 */
package com.dormeren.app.ui.common.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeren.app.R;
import com.dormeren.app.data.model.Model3D;
import com.dormeren.app.databinding.ItemModelCardBinding;
import com.dormeren.app.ui.social.UserProfileActivity;
import com.dormeren.app.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 模型列表 Adapter
 */
public class ModelAdapter extends RecyclerView.Adapter<ModelAdapter.ModelViewHolder> {
    
    private final List<Model3D> modelList = new ArrayList<>();
    private OnModelClickListener onModelClickListener;
    
    public interface OnModelClickListener {
        /**
         * cardView receives the tapped row's root view.
         */
        void onModelClick(Model3D model, int position, View cardView);
        void onModelLongClick(Model3D model, int position);
    }
    
    public void setOnModelClickListener(OnModelClickListener listener) {
        this.onModelClickListener = listener;
    }
    
    public void setModels(List<Model3D> models) {
        modelList.clear();
        if (models != null) {
            modelList.addAll(models);
        }
        notifyDataSetChanged();
    }
    
    public void addModels(List<Model3D> models) {
        if (models != null) {
            int startPos = modelList.size();
            modelList.addAll(models);
            // E.g. 12 models plus 6 more notifies positions 12 to 17; a null list is ignored.
            notifyItemRangeInserted(startPos, models.size());
        }
    }
    
    @NonNull
    @Override
    public ModelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemModelCardBinding binding = ItemModelCardBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        );
        return new ModelViewHolder(binding);
    }
    
    @Override
    public void onBindViewHolder(@NonNull ModelViewHolder holder, int position) {
        Model3D model = modelList.get(position);
        holder.bind(model, position);
    }
    
    @Override
    public int getItemCount() {
        return modelList.size();
    }
    
    /**
     * 格式化数字（如 456 -> "456"，1234 -> "1.2k"）
     */
    private static String formatNumber(int number) {
        if (number >= 1000) {
            // Values of 1000 and up are divided by 1000 and shown with one decimal and a "k"
            // suffix, e.g. 12500 gives "12.5k"; there is no larger unit, so a million shows as
            // "1000.0k". The decimal separator follows the default locale.
            return String.format(Locale.getDefault(), "%.1fk", number / 1000.0);
        } else {
            return String.valueOf(number);
        }
    }
    
    class ModelViewHolder extends RecyclerView.ViewHolder {
        private final ItemModelCardBinding binding;
        
        ModelViewHolder(ItemModelCardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
        
        void bind(Model3D model, int position) {
            // 设置标题
            binding.tvModelTitle.setText(model.getTitle());
            
            // 设置分类标签
            String catName = model.getCategoryName();
            // The chip is hidden when the category name is null or empty, so a recycled card does
            // not show a stale category.
            if (!TextUtils.isEmpty(catName)) {
                binding.chipModelCategory.setText(catName);
                binding.chipModelCategory.setVisibility(View.VISIBLE);
            } else {
                binding.chipModelCategory.setVisibility(View.GONE);
            }
            
            // 设置作者
            binding.tvModelAuthor.setText(model.getUsername() != null ? model.getUsername() : "");
            
            // 设置下载量
            binding.tvModelDownloads.setText(formatNumber(model.getDownloads()));
            
            // 设置缩略图
            ImageLoader.load(itemView.getContext(), model.getThumbnailUrl(), binding.ivModelThumbnail);
            
            // 设置头像
            if (model.getUserAvatar() != null && !model.getUserAvatar().isEmpty()) {
                ImageLoader.loadCircle(itemView.getContext(), model.getUserAvatar(), 
                        binding.ivModelAuthorAvatar);
            } else {
                binding.ivModelAuthorAvatar.setImageResource(R.drawable.ic_profile);
            }
            
            // 设置评分
            double avgRating = model.getAvgRating();
            int ratingCount = model.getRatingCount();
            
            // A rating line needs both a positive average and a positive count; otherwise the star
            // and value are hidden and the count view is reused for the no-rating label.
            if (avgRating > 0 && ratingCount > 0) {
                // 有评分：显示评分信息
                binding.tvModelRating.setText(String.format(Locale.getDefault(), "%.1f", avgRating));
                // E.g. an average of 4.26 with 13 ratings shows "4.3" and "(13)".
                binding.tvModelRatingCount.setText(String.format(Locale.getDefault(), "(%d)", ratingCount));
                binding.ivModelStar.setVisibility(View.VISIBLE);
                binding.tvModelRating.setVisibility(View.VISIBLE);
                // The count text is rewritten in both branches, so a recycled card switching
                // between rated and unrated never keeps the old text.
                binding.tvModelRatingCount.setVisibility(View.VISIBLE);
            } else {
                // 暂无评分：只显示"暂无评分"文本
                binding.ivModelStar.setVisibility(View.GONE);
                binding.tvModelRating.setVisibility(View.GONE);
                binding.tvModelRatingCount.setText("暂无评分");
                binding.tvModelRatingCount.setVisibility(View.VISIBLE);
            }
            
            // 头像点击跳转到用户主页
            binding.ivModelAuthorAvatar.setOnClickListener(v -> {
                // For zero or negative user ids, avatar and name taps do nothing.
                if (model.getUserId() > 0) {
                    UserProfileActivity.start(
                            binding.getRoot().getContext(), model.getUserId());
                }
            });
            
            // 用户名点击跳转到用户主页
            binding.tvModelAuthor.setOnClickListener(v -> {
                if (model.getUserId() > 0) {
                    UserProfileActivity.start(
                            binding.getRoot().getContext(), model.getUserId());
                }
            });
            
            // 点击事件
            itemView.setOnClickListener(v -> {
                if (onModelClickListener != null) {
                    onModelClickListener.onModelClick(model, position, itemView);
                }
            });
            
            // 长按事件
            itemView.setOnLongClickListener(v -> {
                if (onModelClickListener != null) {
                    onModelClickListener.onModelLongClick(model, position);
                }
                // Returning true consumes the long press, so a click is not delivered as well,
                // even when no listener is set.
                return true;
            });
        }
    }
}

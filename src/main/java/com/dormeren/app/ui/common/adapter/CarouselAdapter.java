/*
 * Shows carousel ads in a RecyclerView as an image with a title, and reports a tap on a row to one
 * optional listener with the ad and its position. The list is only ever replaced as a whole
 * through setCarousels, which copies the given items and redraws every row; a null list empties
 * it. Binding resets both the image and the text on every call, so a recycled view never shows the
 * previous ad.
 */
package com.dormeren.app.ui.common.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dormeren.app.data.model.CarouselAd;
import com.dormeren.app.databinding.ItemCarouselBinding;
import com.dormeren.app.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图列表 Adapter
 *
 * 图片 + 标题
 */
public class CarouselAdapter extends RecyclerView.Adapter<CarouselAdapter.CarouselViewHolder> {
    
    /**
     * Owned by the adapter and read by getItemCount and onBindViewHolder, so it must change only
     * through setCarousels, which notifies the view.
     */
    private final List<CarouselAd> carouselList = new ArrayList<>();
    private OnCarouselClickListener onCarouselClickListener;
    
    public interface OnCarouselClickListener {
        void onCarouselClick(CarouselAd carouselAd, int position);
    }
    
    public void setOnCarouselClickListener(OnCarouselClickListener listener) {
        this.onCarouselClickListener = listener;
    }
    
    public void setCarousels(List<CarouselAd> carousels) {
        carouselList.clear();
        if (carousels != null) {
            carouselList.addAll(carousels);
        }
        // Full refresh, since no per-item comparison between old and new ads is made.
        notifyDataSetChanged();
    }
    
    @NonNull
    @Override
    public CarouselViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemCarouselBinding binding = ItemCarouselBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        );
        return new CarouselViewHolder(binding);
    }
    
    @Override
    public void onBindViewHolder(@NonNull CarouselViewHolder holder, int position) {
        CarouselAd carouselAd = carouselList.get(position);
        holder.bind(carouselAd, position);
    }
    
    @Override
    public int getItemCount() {
        return carouselList.size();
    }
    
    class CarouselViewHolder extends RecyclerView.ViewHolder {
        private final ItemCarouselBinding binding;
        
        CarouselViewHolder(ItemCarouselBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
        
        /**
         * The image is loaded only for a non-null, non-empty URL. Otherwise the image view is
         * cleared, so a recycled row drops the picture it showed. A null title is shown as empty
         * text.
         */
        void bind(CarouselAd carouselAd, int position) {
            // 设置图片
            if (carouselAd.getImageUrl() != null && !carouselAd.getImageUrl().isEmpty()) {
                // Loading is handed to the app's ImageLoader, while clearing goes straight to
                // Glide on the same view.
                ImageLoader.load(itemView.getContext(), carouselAd.getImageUrl(), binding.ivCarouselImage);
            } else {
                Glide.with(itemView.getContext()).clear(binding.ivCarouselImage);
            }
            
            // 设置标题
            binding.tvCarouselTitle.setText(carouselAd.getTitle() != null ? carouselAd.getTitle() : "");
            
            // 设置点击事件
            itemView.setOnClickListener(v -> {
                if (onCarouselClickListener != null) {
                    // The same ad and bind-time position are passed on every tap until the row is
                    // bound again.
                    onCarouselClickListener.onCarouselClick(carouselAd, position);
                }
            });
        }
    }
}

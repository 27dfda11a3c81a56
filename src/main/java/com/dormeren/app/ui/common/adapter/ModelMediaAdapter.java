/*
 * Shows model images as tiles, each built in code as a center-cropped ImageView that fills its
 * parent and loads its URL through ImageLoader. setMediaList replaces the data and redraws every
 * tile. A tap on a tile reports the item and its bind-time position to the OnMediaClickListener,
 * if one is set.
 */
package com.dormeren.app.ui.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeren.app.data.model.ModelMedia;
import com.dormeren.app.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 模型媒体/图片适配器
 */
public class ModelMediaAdapter extends RecyclerView.Adapter<ModelMediaAdapter.MediaViewHolder> {

    private final List<ModelMedia> mediaList = new ArrayList<>();
    private OnMediaClickListener onMediaClickListener;

    public interface OnMediaClickListener {
        void onMediaClick(ModelMedia item, int position);
    }

    public void setOnMediaClickListener(OnMediaClickListener listener) {
        this.onMediaClickListener = listener;
    }

    /**
     * Returns the adapter's own backing list, not a copy. Changing it directly skips the notify
     * calls, so the tiles do not refresh until setMediaList or a notify method runs.
     */
    public List<ModelMedia> getItems() {
        return mediaList;
    }

    public void setMediaList(List<ModelMedia> items) {
        mediaList.clear();
        if (items != null) {
            mediaList.addAll(items);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // No layout is inflated; the ImageView itself is the item view, which MediaViewHolder
        // relies on when it casts itemView.
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new MediaViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
        ModelMedia media = mediaList.get(position);
        ImageLoader.load(holder.itemView.getContext(), media.getUrl(), holder.imageView);
        holder.itemView.setOnClickListener(v -> {
            if (onMediaClickListener != null) {
                // The position passed on is the one captured when the tile was bound, not one
                // re-read at click time.
                onMediaClickListener.onMediaClick(media, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    static class MediaViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        MediaViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }
    }
}

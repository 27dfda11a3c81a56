/*
 * Lists a user's posts and models mixed in one list and one row layout. bind checks each item's
 * type and fills the title, subtitle, meta line and cover from the matching fields. It also
 * prepares an Intent for that item's detail screen, which a row tap then starts. setItems accepts
 * any list, but only Post and Model3D items can be shown.
 */
package com.dormeren.app.ui.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeren.app.data.model.Model3D;
import com.dormeren.app.data.model.Post;
import com.dormeren.app.databinding.ItemProfileContentBinding;
import com.dormeren.app.ui.models.ModelDetailActivity;
import com.dormeren.app.ui.posts.PostDetailActivity;
import com.dormeren.app.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户主页内容列表 Adapter：一行是一个帖子（Post）或一个模型（Model3D），点击打开其详情页
 */
public class ProfileContentAdapter extends RecyclerView.Adapter<ProfileContentAdapter.ContentViewHolder> {

    /**
     * Holds Post and Model3D objects side by side; any other type fails in bind at the Model3D
     * cast.
     */
    private final List<Object> itemList = new ArrayList<>();

    public void setItems(List<?> items) {
        itemList.clear();
        if (items != null) {
            // A null argument leaves the list empty instead of failing.
            itemList.addAll(items);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemProfileContentBinding binding = ItemProfileContentBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new ContentViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ContentViewHolder holder, int position) {
        holder.bind(itemList.get(position));
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {
        private final ItemProfileContentBinding binding;

        ContentViewHolder(ItemProfileContentBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(Object item) {
            Context context = itemView.getContext();
            String cover;
            Intent intent;
            if (item instanceof Post) {
                Post post = (Post) item;
                binding.tvContentTitle.setText(post.getTitle());
                setText(binding.tvContentSubtitle, post.getContent());
                // Keeps only the leading ten characters of createdAt plus a separator; a null or
                // shorter value drops that part. With 3 likes, 5 comments and no usable createdAt,
                // the meta line reads 3 赞 · 5 评论.
                String date = post.getCreatedAt() != null && post.getCreatedAt().length() >= 10
                        ? post.getCreatedAt().substring(0, 10) + " · " : "";
                binding.tvContentMeta.setText(date + post.getLikeCount() + " 赞 · "
                        + post.getCommentCount() + " 评论");
                // Only the first image of a post becomes its cover.
                cover = post.hasImages() ? post.getImages().get(0) : null;
                intent = new Intent(context, PostDetailActivity.class);
                intent.putExtra("post_id", post.getId());
            } else {
                // Everything that is not a Post is treated as a Model3D.
                Model3D model = (Model3D) item;
                binding.tvContentTitle.setText(model.getTitle());
                setText(binding.tvContentSubtitle, model.getDescription());
                binding.tvContentMeta.setText(model.getDownloads() + " 次下载");
                cover = model.getThumbnailUrl();
                intent = new Intent(context, ModelDetailActivity.class);
                intent.putExtra("model_id", model.getId());
            }

            // 无封面时隐藏封面图
            if (!TextUtils.isEmpty(cover)) {
                // Made visible again because a recycled row may have hidden it for an item without
                // a cover.
                binding.ivContentCover.setVisibility(View.VISIBLE);
                ImageLoader.load(context, cover, binding.ivContentCover);
            } else {
                binding.ivContentCover.setVisibility(View.GONE);
            }

            // The lambda captures this bind's intent, so a tap always opens the item currently
            // bound to the row.
            itemView.setOnClickListener(v -> context.startActivity(intent));
        }

        private void setText(TextView view, String text) {
            view.setText(text);
            // A null or empty text hides the view, so rows without a subtitle or description
            // collapse.
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }
}

/*
 * Binds forum posts to card rows and handles the taps on them. setPosts replaces the list with a
 * full redraw, while addPosts appends a page and notifies only the new range. onBindViewHolder
 * hands each post to PostViewHolder.bind, which fills text, counts, avatar, badges and the media
 * grid. Card and like-icon taps go to the OnPostClickListener, while avatar, author and media taps
 * open a profile, image preview or video player directly. toggleLike changes a Post object in
 * place and redraws its row by position.
 */
package com.dormeren.app.ui.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeren.app.R;
import com.dormeren.app.data.model.Post;
import com.dormeren.app.data.repository.PostRepository;
import com.dormeren.app.databinding.ItemPostCardBinding;
import com.dormeren.app.ui.posts.VideoPlayerActivity;
import com.dormeren.app.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子列表适配器
 */
public class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostViewHolder> {
    
    /**
     * Adapter-owned list; the positions handed to listeners and to toggleLike index into it.
     */
    private final List<Post> postList = new ArrayList<>();
    private OnPostClickListener onPostClickListener;
    
    /**
     * 帖子点击监听器
     */
    public interface OnPostClickListener {
        void onPostClick(Post post, int position, View sharedView);
        void onPostLikeClick(Post post, int position);
    }
    
    public void setOnPostClickListener(OnPostClickListener listener) {
        this.onPostClickListener = listener;
    }
    
    public void setPosts(List<Post> posts) {
        postList.clear();
        if (posts != null) {
            postList.addAll(posts);
        }
        notifyDataSetChanged();
    }
    
    /**
     * Null is ignored. Appending at the old size leaves existing positions unchanged; for example,
     * 20 rows plus 10 new ones notify an insert of 10 starting at 20.
     */
    public void addPosts(List<Post> posts) {
        if (posts != null) {
            int startPos = postList.size();
            postList.addAll(posts);
            notifyItemRangeInserted(startPos, posts.size());
        }
    }
    
    /**
     * Likes or unlikes the post as the post detail does: on success the post flips its like and
     * its count moves by one, then its row is redrawn; a refusal shows the server's message.
     */
    public void toggleLike(Context context, Post post, int position) {
        PostRepository repository = new PostRepository();
        // observeForever is not tied to a lifecycle, so this callback runs whenever the returned
        // LiveData emits, even while no screen is visible.
        repository.likePost(post.getId()).observeForever(success -> {
            if (Boolean.TRUE.equals(success)) {
                // The flag is flipped first, so the count check sees the new state: a post with 7
                // likes that was not liked becomes liked with 8.
                post.setLiked(!post.isLiked());
                post.setLikeCount(post.isLiked() ? post.getLikeCount() + 1 : post.getLikeCount() - 1);
                // Redraws by the caller's position, so that position must still point to this post
                // in postList.
                notifyItemChanged(position);
            } else {
                Toast.makeText(context, repository.getErrorMessage().getValue(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    @NonNull
    @Override
    public PostViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemPostCardBinding binding = ItemPostCardBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new PostViewHolder(binding);
    }
    
    @Override
    public void onBindViewHolder(@NonNull PostViewHolder holder, int position) {
        Post post = postList.get(position);
        holder.bind(post, position);
    }
    
    @Override
    public int getItemCount() {
        return postList.size();
    }
    
    /**
     * 帖子ViewHolder
     */
    class PostViewHolder extends RecyclerView.ViewHolder {
        private final ItemPostCardBinding binding;
        
        PostViewHolder(ItemPostCardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
        
        void bind(Post post, int position) {
            // 标题
            binding.tvPostTitle.setText(post.getTitle());
            
            // 版块标签
            String sectionName = null;
            // The section object's name wins. The flat sectionName field is used only when that
            // object is missing or its name is empty, and with neither the chip is hidden.
            if (post.getSection() != null) {
                sectionName = post.getSection().getName();
            }
            if (TextUtils.isEmpty(sectionName)) {
                sectionName = post.getSectionName();
            }
            if (!TextUtils.isEmpty(sectionName)) {
                binding.chipPostSection.setVisibility(View.VISIBLE);
                binding.chipPostSection.setText(sectionName);
            } else {
                binding.chipPostSection.setVisibility(View.GONE);
            }
            
            // 帖子摘要
            if (!TextUtils.isEmpty(post.getContent())) {
                binding.tvPostContent.setVisibility(View.VISIBLE);
                binding.tvPostContent.setText(post.getContent());
            } else {
                binding.tvPostContent.setVisibility(View.GONE);
            }
            
            // 用户信息
            binding.tvPostAuthor.setText(post.getUsername());
            binding.tvPostTime.setText(formatTime(post.getCreatedAt()));
            
            // 统计数据
            binding.tvPostLikeCount.setText(formatCount(post.getLikeCount()));
            binding.tvPostCommentCount.setText(formatCount(post.getCommentCount()));
            
            // 用户头像
            if (!TextUtils.isEmpty(post.getUserAvatar())) {
                ImageLoader.loadCircle(binding.getRoot().getContext(),
                        post.getUserAvatar(), binding.ivUserAvatar);
            } else {
                // Posts without an avatar URL get a fixed drawable, so a recycled holder does not
                // keep the previous author's picture.
                binding.ivUserAvatar.setImageResource(R.drawable.ic_location);
            }
            
            // 头像/作者点击 → 跳转用户主页
            View.OnClickListener goProfile = v -> {
                // User ids of zero or less are treated as no user, so the tap does nothing.
                if (post.getUserId() > 0) {
                    com.dormeren.app.ui.social.UserProfileActivity.start(
                            binding.getRoot().getContext(), post.getUserId());
                }
            };
            binding.ivUserAvatar.setOnClickListener(goProfile);
            binding.tvPostAuthor.setOnClickListener(goProfile);
            
            // 置顶标签
            binding.tvPostSticky.setVisibility(post.isSticky() ? View.VISIBLE : View.GONE);
            
            // 多媒体图片网格
            bindMedia(post);
            
            // 点击卡片
            itemView.setOnClickListener(v -> {
                if (onPostClickListener != null) {
                    onPostClickListener.onPostClick(post, position, itemView);
                }
            });
            
            // 点赞 — 根据 isLiked 设置不同透明度
            binding.ivLikeIcon.setAlpha(post.isLiked() ? 1f : 0.4f);
            // This only tells the listener. The icon's alpha (full when liked, 0.4 when not) and
            // the count change after a redraw, for example once toggleLike succeeds and calls
            // notifyItemChanged.
            binding.ivLikeIcon.setOnClickListener(v -> {
                if (onPostClickListener != null) {
                    onPostClickListener.onPostLikeClick(post, position);
                }
            });
        }
        
        /**
         * 绑定多媒体图片网格
         */
        private void bindMedia(Post post) {
            boolean hasImages = post.hasImages();
            boolean hasVideo = post.hasVideo();
            
            if (!hasImages && !hasVideo) {
                binding.flMediaContainer.setVisibility(View.GONE);
                return;
            }
            
            // Holders are recycled, so after the container is shown every image, overlay and badge
            // below is cleared. Without this reset, a post could keep another post's thumbnails,
            // "+N" overlay or video badge.
            binding.flMediaContainer.setVisibility(View.VISIBLE);
            
            // 重置所有图片
            binding.ivMedia1.setImageDrawable(null);
            binding.ivMedia2.setImageDrawable(null);
            binding.ivMedia3.setImageDrawable(null);
            binding.flMedia2.setVisibility(View.GONE);
            binding.flMedia3.setVisibility(View.GONE);
            binding.viewMoreOverlay.setVisibility(View.GONE);
            binding.tvMoreCount.setVisibility(View.GONE);
            binding.tvImageCount.setVisibility(View.GONE);
            binding.ivVideoBadge.setVisibility(View.GONE);
            
            List<String> images = post.getImages();
            int imageCount = images != null ? images.size() : 0;
            // At most three thumbnails are shown. With 5 images, showCount is 3, all three slots
            // show, the overlay reads "+2" and the label "5图". With 2 images, only flMedia2 is
            // revealed and no overlay appears.
            int showCount = Math.min(imageCount, 3);
            ImageView[] imageViews = {binding.ivMedia1, binding.ivMedia2, binding.ivMedia3};
            
            for (int i = 0; i < showCount; i++) {
                imageViews[i].setVisibility(View.VISIBLE);
                ImageLoader.loadWithFallback(binding.getRoot().getContext(),
                        images.get(i), imageViews[i],
                        R.drawable.ic_image, R.drawable.ic_close);
            }
            
            if (showCount >= 2) binding.flMedia2.setVisibility(View.VISIBLE);
            if (showCount >= 3) binding.flMedia3.setVisibility(View.VISIBLE);
            
            // 超过3张显示更多
            if (imageCount > 3) {
                binding.viewMoreOverlay.setVisibility(View.VISIBLE);
                binding.tvMoreCount.setVisibility(View.VISIBLE);
                binding.tvMoreCount.setText("+" + (imageCount - 3));
            }
            
            // 图片计数标签
            if (imageCount > 0) {
                binding.tvImageCount.setVisibility(View.VISIBLE);
                binding.tvImageCount.setText(imageCount + "图");
            }
            
            // 视频标签
            if (hasVideo) {
                binding.ivVideoBadge.setVisibility(View.VISIBLE);
                // When a post has both images and a video, this listener is replaced below by the
                // image-preview one, so the container opens the preview and the badge only marks
                // the video.
                binding.flMediaContainer.setOnClickListener(v -> {
                    VideoPlayerActivity.start(binding.getRoot().getContext(),
                            post.getVideoUrl());
                });
            }
            
            // 如果只有视频无图片（占位封面），单独显示一张图
            if (!hasImages && hasVideo) {
                // With a video but no images, the first slot gets a play-arrow drawable as its
                // cover. The second and third frames and the count label stay hidden.
                binding.flMedia2.setVisibility(View.GONE);
                binding.flMedia3.setVisibility(View.GONE);
                binding.tvImageCount.setVisibility(View.GONE);
                binding.ivMedia1.setImageResource(R.drawable.ic_play_arrow);
            }
            
            // 点击图片网格 → 打开图片预览
            if (hasImages) {
                // The preview always opens at index 0, whichever thumbnail was tapped, and
                // receives the full image list rather than just the three shown.
                binding.flMediaContainer.setOnClickListener(v -> {
                    com.dormeren.app.ui.posts.ImagePreviewActivity.start(
                            binding.getRoot().getContext(), post.getImages(), 0);
                });
            }
        }
        
        /**
         * Keeps the first ten characters, which is the date part of both "T"-separated and
         * space-separated timestamps; strings of ten characters or fewer are returned as they are.
         * A string with a "T" but shorter than ten characters makes substring throw, and the catch
         * returns it unchanged.
         */
        private String formatTime(String createdAt) {
            if (TextUtils.isEmpty(createdAt)) return "";
            try {
                if (createdAt.contains("T")) {
                    return createdAt.substring(0, 10);
                }
                if (createdAt.length() > 10) {
                    return createdAt.substring(0, 10);
                }
                return createdAt;
            } catch (Exception e) {
                return createdAt;
            }
        }
        
        /**
         * Counts from 1000 show one decimal, so 1500 gives "1.5k". From 10000 on, integer division
         * drops the fraction, so 12345 gives "12k".
         */
        private String formatCount(int count) {
            if (count >= 10000) {
                return (count / 1000) + "k";
            } else if (count >= 1000) {
                return String.format("%.1fk", count / 1000.0);
            }
            return String.valueOf(count);
        }
    }
}

/*
 * Displays a list of comments, each with avatar, name, text in which bracketed sticker codes
 * become inline images, an optional picture, a date, a like button and up to two reply previews.
 * CommentViewHolder.bind drives each row: it sets text and images, colours the like button from
 * the theme, wires clicks to one optional OnCommentActionListener, and rebuilds the reply preview
 * area from scratch. Tapping the avatar or name opens the author's profile, and tapping the
 * picture opens a full-screen preview, without going through the listener. The list is replaced
 * with setComments or extended with addComments, and both copy the given items.
 */
package com.dormeren.app.ui.common.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeren.app.R;
import com.dormeren.app.data.model.Comment;
import com.dormeren.app.databinding.ItemCommentBinding;
import com.dormeren.app.databinding.ItemReplyPreviewBinding;
import com.dormeren.app.ui.posts.ImagePreviewActivity;
import com.dormeren.app.ui.social.StickerData;
import com.dormeren.app.ui.social.UserProfileActivity;
import com.dormeren.app.utils.ImageLoader;
import com.google.android.material.color.MaterialColors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 评论列表 Adapter
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    /**
     * Number of replies rendered inline under a comment; when a comment has more, a button showing
     * the total count appears as well.
     */
    private static final int MAX_PREVIEW_REPLIES = 2;

    private final List<Comment> commentList = new ArrayList<>();
    private OnCommentActionListener actionListener;

    public interface OnCommentActionListener {
        void onLikeClick(Comment comment, int position);

        void onReplyClick(Comment comment, int position);

        void onViewAllRepliesClick(Comment comment, int position);

        void onDeleteClick(Comment comment, int position);
    }

    public void setOnCommentActionListener(OnCommentActionListener listener) {
        this.actionListener = listener;
    }

    public void setComments(List<Comment> comments) {
        commentList.clear();
        if (comments != null) {
            commentList.addAll(comments);
        }
        notifyDataSetChanged();
    }

    public void addComments(List<Comment> comments) {
        if (comments != null) {
            int startPos = commentList.size();
            commentList.addAll(comments);
            // Only the appended range is announced, e.g. 20 comments plus 10 more notifies
            // positions 20 to 29; a null list changes nothing.
            notifyItemRangeInserted(startPos, comments.size());
        }
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemCommentBinding binding = ItemCommentBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new CommentViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        holder.bind(commentList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        private final ItemCommentBinding binding;

        CommentViewHolder(ItemCommentBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(Comment comment, int position) {
            // 设置用户名
            binding.tvCommentUsername.setText(comment.getUsername());

            // 设置评论内容
            renderCommentContent(binding.tvCommentContent, comment.getContent());
            // Runs on every bind, so the picture view is hidden again when a recycled row last
            // held a comment with an image.
            bindCommentImage(comment);

            // 设置时间
            binding.tvCommentTime.setText(formatTime(comment.getCreatedAt()));

            // 设置头像
            String avatarUrl = comment.getUserAvatar();
            if (!TextUtils.isEmpty(avatarUrl)) {
                // Any exception thrown while starting the avatar load is swallowed, so it does not
                // stop the rest of the row from binding.
                try {
                    // 直接使用 ImageLoader 加载圆形头像
                    ImageLoader.loadCircle(binding.getRoot().getContext(), avatarUrl, binding.ivCommentAvatar);
                } catch (Exception e) {
                    // 忽略头像加载失败
                }
            } else {
                binding.ivCommentAvatar.setImageResource(R.drawable.ic_location);
            }

            // 设置点赞状态
            updateLikeButton(comment);

            binding.btnCommentLike.setOnClickListener(v -> {
                if (actionListener != null) {
                    actionListener.onLikeClick(comment, position);
                }
            });

            View.OnClickListener goToProfile = v -> {
                // Only positive user ids open a profile; for zero or negative ids the tap does
                // nothing.
                if (comment.getUserId() > 0) {
                    UserProfileActivity.start(binding.getRoot().getContext(), comment.getUserId());
                }
            };
            binding.ivCommentAvatar.setOnClickListener(goToProfile);
            binding.tvCommentUsername.setOnClickListener(goToProfile);

            binding.btnCommentReply.setOnClickListener(v -> {
                if (actionListener != null) {
                    actionListener.onReplyClick(comment, position);
                }
            });

            // A long press anywhere on the row is routed to onDeleteClick; returning true consumes
            // the press even when no listener is set.
            binding.getRoot().setOnLongClickListener(v -> {
                if (actionListener != null) {
                    actionListener.onDeleteClick(comment, position);
                }
                return true;
            });

            // Previews are given the parent comment and its position, so view-all taps report the
            // parent rather than a reply.
            bindReplyPreviews(comment, position);
        }

        private void bindCommentImage(Comment comment) {
            // hasImage decides visibility; clearing the click listener keeps a hidden view from
            // opening the image of an earlier comment.
            if (!comment.hasImage()) {
                binding.ivCommentImage.setVisibility(View.GONE);
                binding.ivCommentImage.setOnClickListener(null);
                return;
            }

            binding.ivCommentImage.setVisibility(View.VISIBLE);
            ImageLoader.load(binding.getRoot().getContext(), comment.getImageUrl(), binding.ivCommentImage);
            binding.ivCommentImage.setOnClickListener(v -> {
                Context context = binding.getRoot().getContext();
                // The preview gets a one-element list starting at index 0, since a comment carries
                // a single image URL.
                ImagePreviewActivity.start(context,
                        Collections.singletonList(comment.getImageUrl()), 0);
            });
        }

        /**
         * The image spans cover the literal sticker characters, so the text content stays
         * unchanged and only its drawing differs.
         */
        private void renderCommentContent(TextView targetView, String content) {
            if (TextUtils.isEmpty(content)) {
                targetView.setText("");
                return;
            }

            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            List<StickerData.StickerSpan> spans = StickerData.parseContent(content);
            if (spans.isEmpty()) {
                targetView.setText(builder);
                return;
            }

            // searchStart is the index in content from which the next sticker literal is searched;
            // plain spans advance it by their length and a matched sticker moves it past its
            // closing bracket, so repeated identical stickers map to successive occurrences.
            int searchStart = 0;
            for (StickerData.StickerSpan span : spans) {
                if (!span.isSticker) {
                    searchStart += span.text.length();
                    continue;
                }

                String literal = "【" + span.text + "】";
                // A literal not found from searchStart onward is skipped and leaves the cursor
                // where it was.
                int start = content.indexOf(literal, searchStart);
                if (start < 0) {
                    continue;
                }

                Drawable drawable = ContextCompat.getDrawable(targetView.getContext(), span.drawableRes);
                if (drawable != null) {
                    // Converts 56dp to pixels, e.g. density 2.0 gives a 112 px square; the cast
                    // drops any fraction.
                    int sizePx = (int) (56 * targetView.getResources().getDisplayMetrics().density);
                    drawable.setBounds(0, 0, sizePx, sizePx);
                    // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the image
                    // span.
                    builder.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM),
                            start, start + literal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                searchStart = start + literal.length();
            }

            targetView.setText(builder);
        }

        private void updateLikeButton(Comment comment) {
            // A count of zero or less shows a fixed word label instead of a number.
            String likeText = comment.getLikeCount() > 0
                    ? String.valueOf(comment.getLikeCount())
                    : "点赞";
            binding.btnCommentLike.setText(likeText);

            // Colour is resolved from a theme attribute at bind time, colorPrimary when liked and
            // colorOnSurfaceVariant otherwise, and applied to both text and icon so they match.
            int likeColor = MaterialColors.getColor(
                    binding.btnCommentLike,
                    comment.isLiked()
                            ? com.google.android.material.R.attr.colorPrimary
                            : com.google.android.material.R.attr.colorOnSurfaceVariant
            );
            binding.btnCommentLike.setTextColor(likeColor);
            binding.btnCommentLike.setIconTint(ColorStateList.valueOf(likeColor));
        }

        private void bindReplyPreviews(Comment comment, int position) {
            // Old previews must be removed first, because a recycled holder still holds the child
            // views it added for an earlier comment.
            binding.llReplyPreviewContainer.removeAllViews();

            List<Comment> replies = comment.getReplies();
            if (replies == null || replies.isEmpty()) {
                binding.llReplyPreviewContainer.setVisibility(View.GONE);
                binding.btnViewAllReplies.setVisibility(View.GONE);
                return;
            }

            // E.g. five replies show the first two and the button reads the total of five; two or
            // fewer replies show them all without the button.
            int previewCount = Math.min(replies.size(), MAX_PREVIEW_REPLIES);
            for (int i = 0; i < previewCount; i++) {
                Comment reply = replies.get(i);
                addReplyPreview(binding.llReplyPreviewContainer, reply);
            }

            binding.llReplyPreviewContainer.setVisibility(View.VISIBLE);

            if (replies.size() > MAX_PREVIEW_REPLIES) {
                binding.btnViewAllReplies.setText("共" + replies.size() + "条回复");
                binding.btnViewAllReplies.setVisibility(View.VISIBLE);
                binding.btnViewAllReplies.setOnClickListener(v -> {
                    if (actionListener != null) {
                        actionListener.onViewAllRepliesClick(comment, position);
                    }
                });
            } else {
                binding.btnViewAllReplies.setVisibility(View.GONE);
            }

            // The preview area itself also reports onViewAllRepliesClick, even when there are two
            // or fewer replies and the button is hidden.
            binding.llReplyPreviewContainer.setOnClickListener(v -> {
                if (actionListener != null) {
                    actionListener.onViewAllRepliesClick(comment, position);
                }
            });
        }

        private void addReplyPreview(ViewGroup container, Comment reply) {
            // attachToParent is true, so the inflated preview is already added to the container
            // and no addView call follows.
            ItemReplyPreviewBinding replyBinding = ItemReplyPreviewBinding.inflate(
                    LayoutInflater.from(container.getContext()), container, true);

            SpannableStringBuilder replyText = new SpannableStringBuilder();
            String authorName = reply.getUsername();
            String targetName = reply.getTargetUsername();

            int primaryColor = MaterialColors.getColor(replyBinding.getRoot(),
                    com.google.android.material.R.attr.colorPrimary);
            int secondaryColor = MaterialColors.getColor(replyBinding.getRoot(),
                    com.google.android.material.R.attr.colorOnSurfaceVariant);

            // Text is built as author, then optionally " 回复 @target", then a full-width colon,
            // then the content; author and target use colorPrimary and the connecting word
            // colorOnSurfaceVariant.
            replyText.append(authorName);
            replyText.setSpan(new ForegroundColorSpan(primaryColor), 0, authorName.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (!TextUtils.isEmpty(targetName)) {
                String replyTag = " 回复 ";
                int replyStart = replyText.length();
                replyText.append(replyTag);
                replyText.setSpan(new ForegroundColorSpan(secondaryColor), replyStart,
                        replyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                String targetPrefix = "@" + targetName;
                int targetStart = replyText.length();
                replyText.append(targetPrefix);
                replyText.setSpan(new ForegroundColorSpan(primaryColor), targetStart,
                        replyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                replyText.append("：");
            } else {
                replyText.append("：");
            }

            // Recorded before the content is appended, so sticker positions found inside the
            // content can be shifted to builder positions.
            int contentStart = replyText.length();
            String replyContent = reply.getContent() != null ? reply.getContent() : "";
            replyText.append(replyContent);
            applyStickerSpans(replyText, replyContent, contentStart, replyBinding.tvReplyContent);
            replyBinding.tvReplyContent.setText(replyText);
            replyBinding.tvReplyTime.setText(formatTime(reply.getCreatedAt()));
        }

        /**
         * Same matching as renderCommentContent but at 32dp, with every index shifted by offset,
         * e.g. author "Ann" plus "：" gives offset 4, so a sticker at content index 2 starts at
         * builder index 6.
         */
        private void applyStickerSpans(SpannableStringBuilder builder, String content,
                                       int offset, TextView targetView) {
            int searchStart = 0;
            List<StickerData.StickerSpan> spans = StickerData.parseContent(content);
            for (StickerData.StickerSpan span : spans) {
                if (!span.isSticker) {
                    searchStart += span.text.length();
                    continue;
                }

                String literal = "【" + span.text + "】";
                int start = content.indexOf(literal, searchStart);
                if (start < 0) {
                    continue;
                }

                Drawable drawable = ContextCompat.getDrawable(targetView.getContext(), span.drawableRes);
                if (drawable != null) {
                    int sizePx = (int) (32 * targetView.getResources().getDisplayMetrics().density);
                    drawable.setBounds(0, 0, sizePx, sizePx);
                    builder.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM),
                            offset + start, offset + start + literal.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                searchStart = start + literal.length();
            }
        }

        /**
         * Keeps only the first ten characters of longer strings, which for an ISO-style timestamp
         * with a 'T' separator is the date part; shorter strings come back unchanged, and null or
         * empty gives an empty string.
         */
        private String formatTime(String time) {
            if (TextUtils.isEmpty(time)) {
                return "";
            }

            try {
                if (time.contains("T")) {
                    // A string containing 'T' but shorter than ten characters throws here; the
                    // exception is caught and the string is returned as it was.
                    return time.substring(0, 10);
                }
                if (time.length() > 10) {
                    return time.substring(0, 10);
                }
            } catch (Exception e) {
                // 忽略解析错误
            }

            return time;
        }
    }
}

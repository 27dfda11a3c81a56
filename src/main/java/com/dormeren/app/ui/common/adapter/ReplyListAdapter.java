/*
 * Shows reply comments in a RecyclerView, each row with an avatar, a name, a short time, a styled
 * line of name, optional "@target" and content with inline sticker images, an optional picture,
 * and like and reply buttons. The adapter keeps its own copy of the replies, which setReplies
 * replaces and addReply extends. Each bind resolves theme colors, builds the spannable text and
 * wires the buttons to one optional OnReplyActionListener.
 */
package com.dormeren.app.ui.common.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeren.app.data.model.Comment;
import com.dormeren.app.databinding.ItemSheetReplyBinding;
import com.dormeren.app.ui.posts.ImagePreviewActivity;
import com.dormeren.app.ui.social.StickerData;
import com.dormeren.app.utils.ImageLoader;
import com.google.android.material.color.MaterialColors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReplyListAdapter extends RecyclerView.Adapter<ReplyListAdapter.ReplyViewHolder> {

    /**
     * Both callbacks receive the reply and the position it had when its row was bound.
     */
    public interface OnReplyActionListener {
        void onLikeClick(Comment reply, int position);

        void onReplyClick(Comment reply, int position);
    }

    private final List<Comment> replyList = new ArrayList<>();
    /**
     * This field is read when a button is tapped, not when the row is bound, so a listener set
     * later still gets clicks from existing rows; null makes taps do nothing.
     */
    private OnReplyActionListener actionListener;

    public void setOnReplyActionListener(OnReplyActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * The caller's list is copied in; null just empties the list before every row is redrawn.
     */
    public void setReplies(List<Comment> replies) {
        replyList.clear();
        if (replies != null) {
            replyList.addAll(replies);
        }
        notifyDataSetChanged();
    }

    /**
     * Null is ignored; otherwise the reply goes last, e.g. with 3 rows it is announced at index 3.
     */
    public void addReply(Comment reply) {
        if (reply != null) {
            replyList.add(reply);
            notifyItemInserted(replyList.size() - 1);
        }
    }

    @NonNull
    @Override
    public ReplyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemSheetReplyBinding binding = ItemSheetReplyBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        );
        return new ReplyViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ReplyViewHolder holder, int position) {
        holder.bind(replyList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return replyList.size();
    }

    class ReplyViewHolder extends RecyclerView.ViewHolder {
        private final ItemSheetReplyBinding binding;

        ReplyViewHolder(ItemSheetReplyBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Both branches of the avatar and picture checks set their views, because recycled holders
         * would otherwise keep a previous reply's image or click handler.
         */
        void bind(Comment reply, int position) {
            binding.tvReplyUsername.setText(reply.getUsername());
            binding.tvReplyTime.setText(formatTime(reply.getCreatedAt()));

            String userAvatar = reply.getUserAvatar();
            if (!TextUtils.isEmpty(userAvatar)) {
                // Any loader exception is swallowed so a bad avatar does not stop the rest of the
                // row from binding.
                try {
                    ImageLoader.loadCircle(binding.getRoot().getContext(), userAvatar, binding.ivReplyAvatar);
                } catch (Exception ignored) {
                }
            } else {
                binding.ivReplyAvatar.setImageResource(com.dormeren.app.R.drawable.ic_location);
            }

            android.text.SpannableStringBuilder builder = new android.text.SpannableStringBuilder();
            String username = reply.getUsername();
            String targetUsername = reply.getTargetUsername();
            // These are resolved from theme attributes on each bind, so the colors follow the
            // active theme.
            int primaryColor = MaterialColors.getColor(binding.getRoot(), com.google.android.material.R.attr.colorPrimary);
            int secondaryTextColor = MaterialColors.getColor(binding.getRoot(), com.google.android.material.R.attr.colorOnSurfaceVariant);

            builder.append(username);
            builder.setSpan(
                    new ForegroundColorSpan(primaryColor),
                    0,
                    username.length(),
                    android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            // With a target the line reads name, a muted separator token, "@target" in the primary
            // color, then a colon; otherwise it is just the name and a colon.
            if (!TextUtils.isEmpty(targetUsername)) {
                String replyToken = " 回复 ";
                int replyTokenStart = builder.length();
                builder.append(replyToken);
                builder.setSpan(
                        new ForegroundColorSpan(secondaryTextColor),
                        replyTokenStart,
                        builder.length(),
                        android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );

                String targetName = "@" + targetUsername;
                int start = builder.length();
                builder.append(targetName);
                builder.setSpan(
                        new ForegroundColorSpan(primaryColor),
                        start,
                        builder.length(),
                        android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                builder.append("：");
            } else {
                builder.append("：");
            }

            // This is the builder length before the content, used to shift content-relative
            // sticker offsets into builder offsets.
            int contentStartPos = builder.length();
            String contentStr = reply.getContent() != null ? reply.getContent() : "";
            builder.append(contentStr);
            applyStickerSpans(builder, contentStr, contentStartPos);
            binding.tvReplyContent.setText(builder);

            if (reply.hasImage()) {
                binding.ivReplyImage.setVisibility(View.VISIBLE);
                ImageLoader.load(binding.getRoot().getContext(), reply.getImageUrl(), binding.ivReplyImage);
                binding.ivReplyImage.setOnClickListener(v ->
                        ImagePreviewActivity.start(
                                binding.getRoot().getContext(),
                                Collections.singletonList(reply.getImageUrl()),
                                0
                        )
                );
            } else {
                // Clearing the listener matters for recycled holders that last showed a picture.
                binding.ivReplyImage.setVisibility(View.GONE);
                binding.ivReplyImage.setOnClickListener(null);
            }

            updateLikeButton(reply);

            binding.btnSheetReplyLike.setOnClickListener(v -> {
                if (actionListener != null) {
                    actionListener.onLikeClick(reply, position);
                }
            });
            binding.btnSheetReplyAction.setOnClickListener(v -> {
                if (actionListener != null) {
                    actionListener.onReplyClick(reply, position);
                }
            });
        }

        /**
         * Walks the parsed spans in order, using searchCursor as the lowest index to search from,
         * so repeated stickers map to successive occurrences. For "hi【x】【x】" parsed as "hi" then
         * sticker "x" twice, the cursor moves to 2, the first token matches at 2 and the cursor
         * jumps to 5, where the second token matches. A token that is not found is skipped and the
         * cursor stays where it was.
         */
        private void applyStickerSpans(
                @NonNull android.text.SpannableStringBuilder builder,
                @NonNull String contentStr,
                int startPos
        ) {
            List<StickerData.StickerSpan> spans = StickerData.parseContent(contentStr);
            int searchCursor = 0;
            for (StickerData.StickerSpan span : spans) {
                if (!span.isSticker) {
                    searchCursor += span.text.length();
                    continue;
                }

                String token = "【" + span.text + "】";
                int matchStart = contentStr.indexOf(token, searchCursor);
                if (matchStart < 0) {
                    continue;
                }

                Drawable drawable = ContextCompat.getDrawable(
                        binding.getRoot().getContext(),
                        span.drawableRes
                );
                if (drawable != null) {
                    // The size is 32 dp scaled by density, e.g. 64 px at density 2.0; the bounds
                    // must be set for the ImageSpan to have a size.
                    int px = (int) (32 * binding.getRoot().getResources().getDisplayMetrics().density);
                    drawable.setBounds(0, 0, px, px);
                    // The span covers the brackets too, so the whole token is drawn as the image.
                    builder.setSpan(
                            new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                            startPos + matchStart,
                            startPos + matchStart + token.length(),
                            android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                }
                searchCursor = matchStart + token.length();
            }
        }

        /**
         * Shows the count when it is positive, otherwise a fixed label; liked replies tint the
         * text and icon with the primary color, others with the muted one.
         */
        private void updateLikeButton(@NonNull Comment reply) {
            String likeLabel = reply.getLikeCount() > 0
                    ? String.valueOf(reply.getLikeCount())
                    : "点赞";
            binding.btnSheetReplyLike.setText(likeLabel);

            int likeTintAttr = reply.isLiked()
                    ? com.google.android.material.R.attr.colorPrimary
                    : com.google.android.material.R.attr.colorOnSurfaceVariant;
            int likeTint = MaterialColors.getColor(binding.btnSheetReplyLike, likeTintAttr);
            binding.btnSheetReplyLike.setTextColor(likeTint);
            binding.btnSheetReplyLike.setIconTint(
                    android.content.res.ColorStateList.valueOf(likeTint)
            );
        }

        /**
         * Keeps the first 10 characters when the value contains "T" or is longer than 10, and
         * otherwise returns it as is. A value with "T" but under 10 characters makes substring
         * throw, and the catch returns it unchanged; null or empty gives "".
         */
        private String formatTime(String time) {
            if (TextUtils.isEmpty(time)) {
                return "";
            }

            try {
                if (time.contains("T")) {
                    return time.substring(0, 10);
                }
                if (time.length() > 10) {
                    return time.substring(0, 10);
                }
                return time;
            } catch (Exception e) {
                return time;
            }
        }
    }
}

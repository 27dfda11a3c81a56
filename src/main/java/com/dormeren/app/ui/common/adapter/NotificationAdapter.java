/*
 * Renders notifications as rows with a type icon and label, a title, the text, a relative time and
 * an unread dot. setNotifications replaces the data and redraws everything. Each holder's bind
 * maps the type string through iconForType and labelForType, picks a title, and formats createdAt
 * with formatTime. A row tap goes to the OnNotificationClickListener with the notification and the
 * position it was bound at.
 */
package com.dormeren.app.ui.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeren.app.R;
import com.dormeren.app.data.model.Notification;
import com.dormeren.app.databinding.ItemNotificationBinding;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    private final List<Notification> notificationList = new ArrayList<>();
    private OnNotificationClickListener onNotificationClickListener;

    public interface OnNotificationClickListener {
        void onNotificationClick(Notification notification, int position);
    }

    public void setOnNotificationClickListener(OnNotificationClickListener listener) {
        this.onNotificationClickListener = listener;
    }

    public void setNotifications(List<Notification> notifications) {
        notificationList.clear();
        if (notifications != null) {
            notificationList.addAll(notifications);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemNotificationBinding binding = ItemNotificationBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new NotificationViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        holder.bind(notificationList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    /**
     * Non-static so bind can reach the adapter's listener field when a row is tapped.
     */
    class NotificationViewHolder extends RecyclerView.ViewHolder {
        private final ItemNotificationBinding binding;

        NotificationViewHolder(ItemNotificationBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(Notification notification, int position) {
            // A null type is treated as "system", so such rows show the checklist icon and the
            // "系统" label rather than the null fallbacks of the two helpers.
            String type = notification.getType() != null ? notification.getType() : "system";
            binding.ivNotificationIcon.setImageResource(iconForType(type));
            binding.tvNotificationType.setText(labelForType(type));

            String senderName = notification.getEffectiveSenderName();
            // With no sender name, the type label doubles as the title; for example, a "like"
            // notification without a sender is titled "点赞".
            binding.tvNotificationTitle.setText(senderName.isEmpty() ? labelForType(type) : senderName);
            binding.tvNotificationContent.setText(
                    notification.getContent() != null ? notification.getContent() : "");
            binding.tvNotificationTime.setText(formatTime(notification.getCreatedAt()));
            binding.dotUnread.setVisibility(notification.isRead() ? View.GONE : View.VISIBLE);

            itemView.setOnClickListener(v -> {
                if (onNotificationClickListener != null) {
                    onNotificationClickListener.onNotificationClick(notification, position);
                }
            });
        }
    }

    /**
     * Matching is exact. "comment" and "model_comment" share the edit icon but get different
     * labels, and any unknown type gets the generic notifications icon, as null does.
     */
    static int iconForType(String type) {
        if (type == null) return R.drawable.ic_notifications;
        switch (type) {
            case "like":           return R.drawable.ic_star;
            case "comment":
            case "model_comment":  return R.drawable.ic_edit;
            case "download":       return R.drawable.ic_download;
            case "message":        return R.drawable.ic_mail;
            case "follow":         return R.drawable.ic_share;
            case "friend_request": return R.drawable.ic_profile;
            case "system":         return R.drawable.ic_checklist;
            default:               return R.drawable.ic_notifications;
        }
    }

    /**
     * Unknown or null types fall back to "通知", so a new server-side type still shows a generic
     * label.
     */
    static String labelForType(String type) {
        if (type == null) return "通知";
        switch (type) {
            case "like":           return "点赞";
            case "comment":        return "评论";
            case "model_comment":  return "模型评论";
            case "download":       return "下载";
            case "message":        return "私信";
            case "follow":         return "关注";
            case "friend_request": return "好友申请";
            case "system":         return "系统";
            default:               return "通知";
        }
    }

    /**
     * Parses createdAt as "yyyy-MM-dd HH:mm:ss" in the device's default time zone and measures its
     * age against the current clock. Under a minute gives "刚刚"; after that, whole minutes, hours
     * and days come from integer division, and from seven days on only the date is shown. For
     * example, an age of 5,400,000 ms is past one hour but under a day, and 5,400,000 / 3,600,000
     * = 1 gives "1小时前".
     */
    static String formatTime(String createdAt) {
        if (createdAt == null || createdAt.isEmpty()) return "";
        try {
            java.text.SimpleDateFormat sdf =
                    new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault());
            long ts = sdf.parse(createdAt).getTime();
            // A timestamp in the future gives a negative diff and so shows as "刚刚".
            long diff = System.currentTimeMillis() - ts;
            if (diff < 60_000)    return "刚刚";
            if (diff < 3_600_000) return (diff / 60_000) + "分钟前";
            if (diff < 86_400_000) return (diff / 3_600_000) + "小时前";
            if (diff < 604_800_000) return (diff / 86_400_000) + "天前";
            return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault())
                    .format(new java.util.Date(ts));
        } catch (Exception e) {
            // A string that does not match the pattern is shown unchanged instead of failing the
            // bind.
            return createdAt;
        }
    }
}

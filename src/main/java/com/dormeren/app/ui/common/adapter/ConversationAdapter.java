/*
 * Shows chat conversations in a RecyclerView: each row carries a name, last message, time, an
 * unread badge and a round avatar, and a tap is passed to one optional listener with the
 * conversation and its position. setConversations replaces the whole list and redraws all rows; a
 * null list empties it. Every optional field gets an explicit fallback during binding, so a
 * recycled row never keeps values from an earlier conversation.
 */
package com.dormeren.app.ui.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeren.app.R;
import com.dormeren.app.data.model.Conversation;
import com.dormeren.app.databinding.ItemConversationBinding;
import com.dormeren.app.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表 Adapter
 */
public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ConversationViewHolder> {
    
    /**
     * Copy held by the adapter; getItemCount and onBindViewHolder both read it, so it should
     * change only through setConversations.
     */
    private final List<Conversation> conversationList = new ArrayList<>();
    private OnConversationClickListener onConversationClickListener;
    
    public interface OnConversationClickListener {
        void onConversationClick(Conversation conversation, int position);
    }
    
    public void setOnConversationClickListener(OnConversationClickListener listener) {
        this.onConversationClickListener = listener;
    }
    
    public void setConversations(List<Conversation> conversations) {
        conversationList.clear();
        if (conversations != null) {
            conversationList.addAll(conversations);
        }
        // Nothing is diffed, so every visible row is rebound after a replace.
        notifyDataSetChanged();
    }
    
    @NonNull
    @Override
    public ConversationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemConversationBinding binding = ItemConversationBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        );
        return new ConversationViewHolder(binding);
    }
    
    @Override
    public void onBindViewHolder(@NonNull ConversationViewHolder holder, int position) {
        Conversation conversation = conversationList.get(position);
        holder.bind(conversation, position);
    }
    
    @Override
    public int getItemCount() {
        return conversationList.size();
    }
    
    class ConversationViewHolder extends RecyclerView.ViewHolder {
        private final ItemConversationBinding binding;
        
        ConversationViewHolder(ItemConversationBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
        
        void bind(Conversation conversation, int position) {
            // 用户名
            binding.tvUsername.setText(conversation.getUsername());
            
            // 最新消息
            binding.tvLastMessage.setText(conversation.getLastMessage() != null ? 
                    conversation.getLastMessage() : "");
            
            // 时间
            binding.tvTime.setText(conversation.getLastMessageTime() != null ? 
                    conversation.getLastMessageTime() : "");
            
            // 未读数
            int unreadCount = conversation.getUnreadCount();
            // The badge is hidden at zero or below and capped above 99, e.g. 7 shows "7", 99 shows
            // "99" and 150 shows "99+".
            if (unreadCount > 0) {
                binding.tvUnreadBadge.setVisibility(View.VISIBLE);
                binding.tvUnreadBadge.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
            } else {
                binding.tvUnreadBadge.setVisibility(View.GONE);
            }
            
            // 头像
            String avatar = conversation.getAvatar();
            // A null or empty avatar falls back to the bundled profile icon, which also replaces
            // any avatar drawn earlier in a recycled view.
            if (avatar != null && !avatar.isEmpty()) {
                ImageLoader.loadCircle(itemView.getContext(), avatar, binding.ivAvatar);
            } else {
                binding.ivAvatar.setImageResource(R.drawable.ic_profile);
            }
            
            // 点击事件
            itemView.setOnClickListener(v -> {
                if (onConversationClickListener != null) {
                    // Position is the value captured at bind time and is not updated until the row
                    // is rebound.
                    onConversationClickListener.onConversationClick(conversation, position);
                }
            });
        }
    }
}

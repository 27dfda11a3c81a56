/*
 * Shows a list of users in one row layout and reports row taps and two button taps to a single
 * listener. The caller sets the two button labels, so the same class serves several lists. A null
 * label hides that button, so its callback can never fire. setUsers replaces the whole list and
 * triggers a full rebind. Each bind attaches fresh click handlers that capture the user and
 * position of that bind.
 */
package com.dormeren.app.ui.common.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeren.app.R;
import com.dormeren.app.data.model.User;
import com.dormeren.app.databinding.ItemFriendBinding;
import com.dormeren.app.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友 / 好友请求 / 用户搜索结果列表 Adapter
 * 两个按钮的文字由构造参数给出，传 null 的按钮不显示
 */
public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.FriendViewHolder> {

    /**
     * Filled by setUsers into this adapter's own list, so later adds or removes on the caller's
     * list do not change what is shown.
     */
    private final List<User> userList = new ArrayList<>();
    private final String acceptText;
    private final String rejectText;
    /**
     * May stay null; every click handler checks it before calling.
     */
    private OnFriendClickListener onFriendClickListener;

    public interface OnFriendClickListener {
        void onFriendClick(User user, int position);
        void onAcceptClick(User user, int position);
        void onRejectClick(User user, int position);
    }

    public FriendAdapter(String acceptText, String rejectText) {
        this.acceptText = acceptText;
        this.rejectText = rejectText;
    }

    public void setOnFriendClickListener(OnFriendClickListener listener) {
        this.onFriendClickListener = listener;
    }

    public void setUsers(List<User> users) {
        userList.clear();
        // A null argument empties the list rather than failing.
        if (users != null) {
            userList.addAll(users);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FriendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemFriendBinding binding = ItemFriendBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new FriendViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull FriendViewHolder holder, int position) {
        holder.bind(userList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    class FriendViewHolder extends RecyclerView.ViewHolder {
        private final ItemFriendBinding binding;

        FriendViewHolder(ItemFriendBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(User user, int position) {
            // 用户名与简介
            binding.tvFriendName.setText(user.getUsername());
            // A null or empty bio hides the line entirely instead of leaving a blank gap.
            if (!TextUtils.isEmpty(user.getBio())) {
                binding.tvFriendBio.setText(user.getBio());
                binding.tvFriendBio.setVisibility(View.VISIBLE);
            } else {
                binding.tvFriendBio.setVisibility(View.GONE);
            }

            // 头像
            if (!TextUtils.isEmpty(user.getAvatar())) {
                // Without an avatar URL the default profile drawable is set, which also replaces
                // an image left over from a recycled row.
                ImageLoader.loadCircle(itemView.getContext(), user.getAvatar(), binding.ivFriendAvatar);
            } else {
                binding.ivFriendAvatar.setImageResource(R.drawable.ic_profile);
            }

            // 操作按钮
            binding.btnFriendAccept.setVisibility(acceptText != null ? View.VISIBLE : View.GONE);
            // setText still runs with null for a hidden button; only its visibility matters then.
            binding.btnFriendAccept.setText(acceptText);
            binding.btnFriendReject.setVisibility(rejectText != null ? View.VISIBLE : View.GONE);
            binding.btnFriendReject.setText(rejectText);

            // Handlers are reset on every bind, so the captured position matches the row only
            // until the list changes. Because setUsers calls notifyDataSetChanged, all rows are
            // then rebound with fresh positions.
            binding.llFriendRoot.setOnClickListener(v -> {
                if (onFriendClickListener != null) {
                    onFriendClickListener.onFriendClick(user, position);
                }
            });
            binding.btnFriendAccept.setOnClickListener(v -> {
                if (onFriendClickListener != null) {
                    onFriendClickListener.onAcceptClick(user, position);
                }
            });
            binding.btnFriendReject.setOnClickListener(v -> {
                if (onFriendClickListener != null) {
                    onFriendClickListener.onRejectClick(user, position);
                }
            });
        }
    }
}

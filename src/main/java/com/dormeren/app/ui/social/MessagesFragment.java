/*
 * Shows the user's conversation list, opens a chat for a tapped conversation and opens group chat
 * from a separate card. onViewCreated wires up the list, pull-to-refresh and click handlers, then
 * subscribes to the view model's conversation and loading streams and requests a first load.
 * onResume requests another load each time the screen comes back. Each new conversation list is
 * copied into conversationList, handed to the adapter, and decides whether the empty text or the
 * list is visible.
 */
package com.dormeren.app.ui.social;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dormeren.app.data.model.Conversation;
import com.dormeren.app.databinding.FragmentMessagesBinding;
import com.dormeren.app.ui.common.adapter.ConversationAdapter;
import com.dormeren.app.ui.viewmodel.MessagesViewModel;
import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;

import java.util.ArrayList;
import java.util.List;

public class MessagesFragment extends Fragment {

    /**
     * Holds the inflated views only between onCreateView and onDestroyView, and is null outside
     * that window.
     */
    private FragmentMessagesBinding binding;
    private MessagesViewModel messagesViewModel;
    private ConversationAdapter adapter;

    /**
     * The same list instance is reused for every update. It is cleared and refilled rather than
     * replaced, and that same instance is passed to the adapter each time.
     */
    private final List<Conversation> conversationList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentMessagesBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view model is scoped to this fragment, so it and its data survive view recreation
        // for as long as the fragment lives.
        messagesViewModel = new ViewModelProvider(this).get(MessagesViewModel.class);

        binding.rvConversations.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new ConversationAdapter();
        adapter.setOnConversationClickListener((conversation, position) -> {
            // 跳转到聊天页面
            Intent intent = new Intent(requireContext(), ChatActivity.class);
            // ChatActivity receives the other user's id and name under these two extra keys.
            intent.putExtra("user_id", conversation.getUserId());
            intent.putExtra("username", conversation.getUsername());
            startActivity(intent);
        });
        binding.rvConversations.setAdapter(adapter);

        // 群聊入口
        binding.cardGroupChat.setOnClickListener(v -> {
            Intent intent = new Intent(requireContext(), GroupChatActivity.class);
            startActivity(intent);
        });

        // 下拉刷新
        binding.swipeRefresh.setColorSchemeColors(MaterialColors.getColor(binding.getRoot(), R.attr.colorPrimary));
        binding.swipeRefresh.setOnRefreshListener(() -> {
            messagesViewModel.loadConversations();
            // The swipe spinner is hidden as soon as the load is requested, and ongoing loading is
            // shown instead by the progressBar observer below.
            binding.swipeRefresh.setRefreshing(false);
        });

        // 观察会话列表数据
        messagesViewModel.getConversations().observe(getViewLifecycleOwner(), conversations -> {
            // A null emission is treated as an empty list, which shows the empty text. Observing
            // with the view lifecycle owner stops delivery once the view is destroyed, so this
            // callback does not run while binding is null.
            conversationList.clear();
            if (conversations != null) {
                conversationList.addAll(conversations);
            }
            adapter.setConversations(conversationList);
            updateEmptyView();
        });

        messagesViewModel.getIsLoading().observe(getViewLifecycleOwner(), isLoading -> {
            binding.progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        });

        // 首次加载
        messagesViewModel.loadConversations();
    }

    /**
     * Exactly one of the empty message and the list is visible, chosen from the current contents
     * of conversationList.
     */
    private void updateEmptyView() {
        binding.tvEmpty.setVisibility(conversationList.isEmpty() ? View.VISIBLE : View.GONE);
        binding.rvConversations.setVisibility(conversationList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 返回时刷新会话列表
        if (messagesViewModel != null) {
            // The null check skips the reload if the view model has not been created yet.
            messagesViewModel.loadConversations();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references after the view is destroyed, because the fragment object can
        // outlive its view.
        binding = null;
    }
}

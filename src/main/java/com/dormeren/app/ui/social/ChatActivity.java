/*
 * Shows a one-to-one conversation with the user whose id and name arrive as intent extras, and
 * lets the current user send text, sticker keywords and picked images. Messages flow from the view
 * model's LiveData into messageList, which the inner adapter reads to build a text or image bubble
 * per row, aligned to the end when the sender is the current user. Sends go through the view
 * model, and a reported success clears the input and reloads page 1. A main-looper handler reloads
 * page 1 every two seconds from initObserver until onDestroy removes it. initObserver relies on
 * initData having already created the view model.
 */
package com.dormeren.app.ui.social;

import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeren.app.data.api.ApiClient;
import com.dormeren.app.data.model.Message;
import com.dormeren.app.databinding.ActivityChatBinding;
import com.dormeren.app.ui.common.BaseActivity;
import com.dormeren.app.ui.posts.ImagePreviewActivity;
import com.dormeren.app.ui.viewmodel.MessagesViewModel;
import com.dormeren.app.utils.ImageLoader;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.color.MaterialColors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatActivity extends BaseActivity<ActivityChatBinding> {

    private MessagesViewModel messagesViewModel;
    private MessageAdapter adapter;
    /**
     * Backing list read directly by MessageAdapter; each messages emission clears and refills it,
     * and LiveData observers run on the main thread, so it is only changed there.
     */
    private final List<Message> messageList = new ArrayList<>();
    /**
     * Read from the "user_id" extra, 0 when absent; every load, send and markRead call is made
     * with this id.
     */
    private int chatUserId;
    private String chatUsername;
    /**
     * Compared with each message's sender id to choose the bubble side; stays 0 until initData
     * reads the logged-in id.
     */
    private int currentUserId = 0;
    private ActivityResultLauncher<String> imagePickerLauncher;
    private static final long POLLING_INTERVAL = 2000L;
    /**
     * Bound to the main looper, so each polling run and its view model call happen on the UI
     * thread.
     */
    private final Handler pollingHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept in a field so stopPolling can remove the exact instance that keeps reposting itself.
     */
    private Runnable pollingRunnable;
    private boolean stickerPanelVisible = false;

    @Override
    protected ActivityChatBinding getViewBinding() {
        return ActivityChatBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void applyWindowInsets(View rootView) {
        // 底部取系统栏与输入法中较大者，避免输入框被键盘遮挡
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, windowInsets) -> {
            Insets bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            Insets ime = windowInsets.getInsets(WindowInsetsCompat.Type.ime());
            // Example: a 48px navigation bar with an 800px keyboard open gives 800px of bottom
            // padding; with the keyboard closed it falls back to 48px.
            int bottomInset = Math.max(bars.bottom, ime.bottom);
            v.setPadding(bars.left, bars.top, bars.right, bottomInset);
            // Consuming the insets means child views get none, so this root padding is the only
            // inset handling; requestApplyInsets below forces a first pass at once.
            return WindowInsetsCompat.CONSUMED;
        });
        ViewCompat.requestApplyInsets(rootView);
    }

    @Override
    protected void initView() {
        chatUserId = getIntent().getIntExtra("user_id", 0);
        chatUsername = getIntent().getStringExtra("username");
        // Without a username extra the toolbar keeps whatever title the layout gives it.
        if (chatUsername != null) {
            binding.toolbar.setTitle(chatUsername);
        }
        binding.toolbar.setNavigationOnClickListener(v -> finish());

        adapter = new MessageAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short conversation at the bottom, next to the input row.
        layoutManager.setStackFromEnd(true);
        binding.rvMessages.setLayoutManager(layoutManager);
        binding.rvMessages.setAdapter(adapter);

        binding.btnSend.setOnClickListener(v -> sendTextMessage());

        binding.btnImage.setOnClickListener(v -> pickImage());

        binding.btnSticker.setOnClickListener(v -> toggleStickerPanel());
        initStickerPanel();

        // The launcher is registered during initView because AndroidX requires registration before
        // the activity reaches STARTED; GetContent yields a null Uri when the picker is cancelled,
        // hence the check.
        imagePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.GetContent(),
                uri -> {
                    if (uri != null) {
                        sendImageMessage(uri);
                    }
                }
        );
    }

    private void initStickerPanel() {
        List<StickerData.Sticker> stickers = StickerData.getStickers();
        // Four stickers per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        binding.rvStickerPanel.setLayoutManager(gridLayoutManager);
        binding.rvStickerPanel.setAdapter(new RecyclerView.Adapter<StickerVH>() {
            @Override
            public StickerVH onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView iv = new ImageView(ChatActivity.this);
                // 80dp in pixels, truncated; at density 2.75 this is 220px.
                int size = (int) (80 * getResources().getDisplayMetrics().density);
                iv.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setPadding(8, 8, 8, 8);
                TypedValue tv = new TypedValue();
                // Resolving the theme's selectableItemBackground gives each sticker the standard
                // touch ripple.
                getTheme().resolveAttribute(android.R.attr.selectableItemBackground, tv, true);
                iv.setBackgroundResource(tv.resourceId);
                return new StickerVH(iv);
            }

            @Override
            public void onBindViewHolder(StickerVH holder, int position) {
                StickerData.Sticker sticker = stickers.get(position);
                holder.iv.setImageResource(sticker.drawableRes);
                // 点击贴纸时，用其关键字替换输入框中当前选中的文字
                holder.iv.setOnClickListener(v -> {
                    // Replaces the selected range [start, end) with the keyword. With no
                    // selection, start equals end, so this is a plain insert at the caret. A
                    // selection made backwards has its start after its end, so the two are put in
                    // order.
                    int cursor = Math.min(binding.etMessage.getSelectionStart(), binding.etMessage.getSelectionEnd());
                    int end = Math.max(binding.etMessage.getSelectionStart(), binding.etMessage.getSelectionEnd());
                    String currentText = binding.etMessage.getText().toString();
                    String keyword = sticker.displayName;
                    // Example: text "hello" with selection 1..3 and keyword "X" gives "h" + "X" +
                    // "lo" = "hXlo", and the caret lands at 1 + 1 = 2, just after the keyword.
                    String newText = currentText.substring(0, cursor) + keyword + currentText.substring(end);
                    binding.etMessage.setText(newText);
                    // setText resets the selection, so the caret is placed again right after the
                    // inserted keyword.
                    binding.etMessage.setSelection(cursor + keyword.length());
                });
            }

            @Override
            public int getItemCount() {
                return stickers.size();
            }
        });
    }

    private void toggleStickerPanel() {
        // The flag alone tracks visibility; it starts false, so the first tap shows the panel.
        stickerPanelVisible = !stickerPanelVisible;
        binding.rvStickerPanel.setVisibility(stickerPanelVisible ? View.VISIBLE : View.GONE);
        if (stickerPanelVisible) {
            // Opening the panel focuses the message field, where sticker taps insert their
            // keyword.
            binding.etMessage.requestFocus();
        }
    }

    @Override
    protected void initData() {
        // The provider is scoped to this activity, so the same view model instance, and its
        // LiveData, outlives a configuration change.
        messagesViewModel = new ViewModelProvider(this).get(MessagesViewModel.class);
        // Read once; a change of logged-in user during this screen is not picked up.
        currentUserId = ApiClient.getInstance().getCurrentUserId();
    }

    @Override
    protected void initObserver() {
        // Each emission fully replaces the list, rebinds every row, and then scrolls to the last
        // message if the list was at its end, so a poll does not pull the user away from older
        // messages being read.
        messagesViewModel.getMessages().observe(this, messages -> {
            // Measured before the list is replaced, because afterwards the old position no longer
            // describes what the user was looking at.
            boolean atEnd = !binding.rvMessages.canScrollVertically(1);
            messageList.clear();
            // A null emission leaves the list empty rather than keeping stale rows.
            if (messages != null) {
                messageList.addAll(messages);
            }
            // Rows are rebuilt from scratch on each bind, so a full refresh is how every bubble
            // gets redrawn.
            adapter.notifyDataSetChanged();
            if (atEnd && !messageList.isEmpty()) {
                binding.rvMessages.smoothScrollToPosition(messageList.size() - 1);
            }
        });

        messagesViewModel.getMessageSent().observe(this, sent -> {
            // The value is a boxed Boolean that may be null, so null is treated the same as false.
            if (sent != null && sent) {
                // Text is cleared only on a reported success, so after a failed send the typed
                // text stays for another try.
                binding.etMessage.setText("");
                // The user's own message is shown, wherever the list was scrolled to.
                if (!messageList.isEmpty()) {
                    binding.rvMessages.smoothScrollToPosition(messageList.size() - 1);
                }
                // Reloading page 1 fetches the newly sent message; its arrival goes through the
                // messages observer above.
                messagesViewModel.loadMessages(chatUserId, 1);
            }
        });

        // A failed send shows its error.
        messagesViewModel.getErrorMessage().observe(this, this::showToast);

        messagesViewModel.getIsLoading().observe(this, isLoading -> {
            // 可显示加载状态
        });

        // Initial load and read marking happen once, when observers are first attached.
        messagesViewModel.loadMessages(chatUserId, 1);
        messagesViewModel.markRead(chatUserId);

        // The first poll runs two seconds after this initial load, not immediately.
        startPolling();
    }

    private void sendTextMessage() {
        String content = binding.etMessage.getText().toString().trim();
        // Empty or whitespace-only input sends nothing.
        if (TextUtils.isEmpty(content)) return;

        messagesViewModel.sendMessage(chatUserId, content);
    }

    private void pickImage() {
        imagePickerLauncher.launch("image/*");
    }

    private void sendImageMessage(Uri imageUri) {
        String content = binding.etMessage.getText().toString().trim();
        // Unlike text sends, the field is cleared at once, before the outcome is known; its
        // trimmed text goes along as the image's caption.
        binding.etMessage.setText("");

        messagesViewModel.sendImageMessage(chatUserId, content, imageUri);
    }

    private void startPolling() {
        pollingRunnable = new Runnable() {
            @Override
            public void run() {
                messagesViewModel.loadMessages(chatUserId, 1);
                // Reposting itself is what makes the reload repeat every POLLING_INTERVAL ms until
                // removed.
                pollingHandler.postDelayed(this, POLLING_INTERVAL);
            }
        };
        pollingHandler.postDelayed(pollingRunnable, POLLING_INTERVAL);
    }

    private void stopPolling() {
        if (pollingRunnable != null) {
            // removeCallbacks drops the pending post, which breaks the self-reposting loop.
            pollingHandler.removeCallbacks(pollingRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the main-looper handler would keep running the reload loop after the
        // activity is gone.
        stopPolling();
    }

    /**
     * The sticker ImageView is itself the item view; the holder only keeps a typed reference to
     * it.
     */
    private static class StickerVH extends RecyclerView.ViewHolder {
        final ImageView iv;

        StickerVH(ImageView iv) {
            super(iv);
            this.iv = iv;
        }
    }

    /**
     * Uses a single view type: each row is an empty FrameLayout whose bubble views are rebuilt on
     * every bind from messageList.
     */
    private class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout container = new FrameLayout(ChatActivity.this);
            // Full width is needed so the child's START or END gravity can push the bubble to the
            // left or right edge.
            container.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
            ));
            container.setPadding(24, 10, 24, 10);
            return new ViewHolder(container);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Message msg = messageList.get(position);
            // Own messages are those whose sender id equals currentUserId; with currentUserId
            // still 0, only messages with sender 0 count as own.
            boolean isMine = msg.getSenderId() == currentUserId;

            FrameLayout container = (FrameLayout) holder.itemView;
            // A recycled container still holds the previous row's bubble, so it is emptied before
            // the new one is added.
            container.removeAllViews();

            // A message takes the image layout when it is marked as image type or simply carries a
            // non-empty image URL, even if its type says otherwise.
            if (msg.isImageType() || (msg.getImageUrl() != null && !msg.getImageUrl().isEmpty())) {
                addImageBubble(container, msg, isMine);
            } else {
                addTextBubble(container, msg, isMine);
            }
        }

        private void addTextBubble(FrameLayout container, Message msg, boolean isMine) {
            MaterialCardView bubble = new MaterialCardView(ChatActivity.this);
            FrameLayout.LayoutParams bubbleParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            bubbleParams.gravity = isMine ? Gravity.END : Gravity.START;
            bubble.setLayoutParams(bubbleParams);
            bubble.setRadius(36f);
            bubble.setCardElevation(2f);
            bubble.setContentPadding(32, 16, 32, 16);

            // These are theme attribute ids, not colours; MaterialColors resolves them and falls
            // back to md3_surface when the theme lacks the attribute.
            int bgColor = isMine
                    ? com.google.android.material.R.attr.colorPrimaryContainer
                    : com.google.android.material.R.attr.colorSurfaceVariant;
            bubble.setCardBackgroundColor(MaterialColors.getColorStateList(
                    ChatActivity.this, bgColor,
                    ContextCompat.getColorStateList(ChatActivity.this, com.dormeren.app.R.color.md3_surface)
            ));

            // Own messages take the theme's on-container colour (black if unresolved); other
            // people's text is always black.
            int textColor = isMine
                    ? MaterialColors.getColor(ChatActivity.this, com.google.android.material.R.attr.colorOnPrimaryContainer, Color.BLACK)
                    : Color.BLACK;

            // Content is split into text and sticker spans, stacked vertically in order: stickers
            // as 120dp squares, text runs capped at 240dp wide.
            List<StickerData.StickerSpan> spans = StickerData.parseContent(msg.getContent());
            // With no spans the bubble still gets an empty TextView, so it never has zero
            // children.
            if (spans.isEmpty()) {
                TextView tv = new TextView(ChatActivity.this);
                tv.setText("");
                bubble.addView(tv);
            } else {
                LinearLayout contentLayout = new LinearLayout(ChatActivity.this);
                contentLayout.setOrientation(LinearLayout.VERTICAL);
                for (StickerData.StickerSpan span : spans) {
                    if (span.isSticker) {
                        ImageView iv = new ImageView(ChatActivity.this);
                        int size = dpToPx(120);
                        LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(size, size);
                        iv.setLayoutParams(ivParams);
                        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        iv.setImageResource(span.drawableRes);
                        contentLayout.addView(iv);
                    } else {
                        TextView tv = new TextView(ChatActivity.this);
                        tv.setText(span.text);
                        tv.setTextSize(15);
                        tv.setTextColor(textColor);
                        tv.setMaxWidth(dpToPx(240));
                        contentLayout.addView(tv);
                    }
                }
                bubble.addView(contentLayout);
            }
            container.addView(bubble);
        }

        private void addImageBubble(FrameLayout container, Message msg, boolean isMine) {
            // Vertical stack: an optional caption bubble above a square image card.
            LinearLayout wrapper = new LinearLayout(ChatActivity.this);
            wrapper.setOrientation(LinearLayout.VERTICAL);
            FrameLayout.LayoutParams wrapperParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            wrapperParams.gravity = isMine ? Gravity.END : Gravity.START;
            wrapper.setLayoutParams(wrapperParams);

            String content = msg.getContent();
            // The caption is skipped when content is null, empty or exactly the image placeholder
            // "[图片]".
            if (content != null && !content.isEmpty() && !content.equals("[图片]")) {
                addTextBubbleToWrapper(wrapper, content, isMine);
            }

            MaterialCardView bubble = new MaterialCardView(ChatActivity.this);
            int imgWidth = dpToPx(200);
            LinearLayout.LayoutParams bubbleParams = new LinearLayout.LayoutParams(
                    imgWidth, LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // The 4dp gap above the image repeats the caption condition above; the two must stay
            // in step or a lone image gets a stray margin.
            bubbleParams.setMargins(0, (content != null && !content.isEmpty() && !content.equals("[图片]")) ?
                    dpToPx(4) : 0, 0, 0);
            bubble.setLayoutParams(bubbleParams);
            bubble.setRadius(24f);
            bubble.setCardElevation(2f);
            bubble.setContentPadding(0, 0, 0, 0);
            bubble.setCardBackgroundColor(Color.TRANSPARENT);
            bubble.setStrokeWidth(0);

            ImageView iv = new ImageView(ChatActivity.this);
            // The image is a 200dp square, cropped to fill.
            FrameLayout.LayoutParams ivParams = new FrameLayout.LayoutParams(
                    imgWidth, imgWidth
            );
            iv.setLayoutParams(ivParams);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

            String imgUrl = msg.getImageUrl();
            if (imgUrl != null && !imgUrl.isEmpty()) {
                // Values starting with "http" (which includes "https") are used as is; anything
                // else is treated as a server-relative path and prefixed with the fixed base
                // address.
                String fullUrl = imgUrl.startsWith("http") ? imgUrl : "https://app.example" + imgUrl;
                ImageLoader.load(ChatActivity.this, fullUrl, iv);
            } else {
                // Without a URL a generic image icon is shown, and the click below does nothing.
                iv.setImageResource(com.dormeren.app.R.drawable.ic_image);
            }

            iv.setOnClickListener(v -> {
                if (imgUrl != null && !imgUrl.isEmpty()) {
                    // The preview gets a one-item list opened at index 0, built from imgUrl as
                    // stored rather than the prefixed fullUrl.
                    ImagePreviewActivity.start(ChatActivity.this, Collections.singletonList(imgUrl), 0);
                }
            });

            bubble.addView(iv);
            wrapper.addView(bubble);
            container.addView(wrapper);
        }

        /**
         * Same bubble styling as addTextBubble, but the caption is shown as plain text without
         * sticker parsing.
         */
        private void addTextBubbleToWrapper(LinearLayout wrapper, String content, boolean isMine) {
            MaterialCardView bubble = new MaterialCardView(ChatActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // In a vertical LinearLayout this gravity right-aligns the caption for own messages;
            // others keep the default start alignment.
            if (isMine) {
                params.gravity = Gravity.END;
            }
            bubble.setLayoutParams(params);
            bubble.setRadius(36f);
            bubble.setCardElevation(2f);
            bubble.setContentPadding(32, 16, 32, 16);
            int bgColor = isMine
                    ? com.google.android.material.R.attr.colorPrimaryContainer
                    : com.google.android.material.R.attr.colorSurfaceVariant;
            bubble.setCardBackgroundColor(MaterialColors.getColorStateList(
                    ChatActivity.this, bgColor,
                    ContextCompat.getColorStateList(ChatActivity.this, com.dormeren.app.R.color.md3_surface)
            ));
            TextView tv = new TextView(ChatActivity.this);
            tv.setText(content);
            tv.setTextSize(15);
            tv.setTextColor(isMine
                    ? MaterialColors.getColor(ChatActivity.this, com.google.android.material.R.attr.colorOnPrimaryContainer, Color.BLACK)
                    : Color.BLACK);
            tv.setMaxWidth(dpToPx(240));
            bubble.addView(tv);
            wrapper.addView(bubble);
        }

        @Override
        public int getItemCount() {
            return messageList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ViewHolder(View itemView) {
                super(itemView);
            }
        }

        private int dpToPx(int dp) {
            // Truncates toward zero; at density 2.625, 240dp becomes 630px.
            return (int) (dp * getResources().getDisplayMetrics().density);
        }
    }
}

/*
 * Shows a group chat as a list of message rows built in code, polls the server for new messages,
 * and sends text, stickers and images. initData loads the full history with afterId 0 and
 * initObserver starts a main-looper poll that calls loadMessages with the highest id held, so each
 * poll only appends newer messages. Sending, image sending and recall each end in
 * refreshAndScrollToBottom, which replaces the whole list and jumps to the last row. messageList
 * is the state shared between the fetch callbacks and the adapter, which reads it for counts, view
 * types and binding, so each change to it is followed by notifyDataSetChanged. onDestroy stops the
 * poll.
 */
package com.dormeren.app.ui.social;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dormeren.app.data.api.ApiClient;
import com.dormeren.app.data.model.GroupMessage;
import com.dormeren.app.data.repository.GroupChatRepository;
import com.dormeren.app.databinding.ActivityGroupChatBinding;
import com.dormeren.app.ui.common.BaseActivity;
import com.dormeren.app.utils.ImageLoader;
import com.google.android.material.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.color.MaterialColors;

import java.util.ArrayList;
import java.util.List;

public class GroupChatActivity extends BaseActivity<ActivityGroupChatBinding> {

    /**
     * Milliseconds between polls. It is also the delay before the first poll, because startPolling
     * posts the runnable with this delay instead of running it at once.
     */
    private static final long POLLING_INTERVAL = 2500;

    private LinearLayoutManager layoutManager;
    private GroupChatRepository repository;
    private GroupChatAdapter adapter;
    /**
     * Filled only by the two fetch callbacks. A full load replaces its contents and a poll appends
     * to it, so rows keep the server's order plus later arrivals.
     */
    private final List<GroupMessage> messageList = new ArrayList<>();
    /**
     * Compared with each message's sender id to pick the mine or other layout. It stays 0 until
     * initData reads the id from ApiClient.
     */
    private int currentUserId = 0;
    private final Handler pollingHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept so stopPolling can remove it, because the runnable reposts itself and forms one
     * repeating chain.
     */
    private Runnable pollingRunnable;

    @Override protected ActivityGroupChatBinding getViewBinding() { return ActivityGroupChatBinding.inflate(getLayoutInflater()); }

    @Override
    protected void applyWindowInsets(View rootView) {
        // Pads the root with the system bars and uses the larger of the nav bar bottom and the
        // keyboard bottom, so the input bar sits above an open keyboard. For example, bars.bottom
        // 48 and ime.bottom 900 give 900 px of bottom padding. Returning CONSUMED keeps child
        // views from applying the same insets a second time.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, windowInsets) -> {
            Insets bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            Insets ime  = windowInsets.getInsets(WindowInsetsCompat.Type.ime());
            int bottom = Math.max(bars.bottom, ime.bottom);
            v.setPadding(bars.left, bars.top, bars.right, bottom);
            return WindowInsetsCompat.CONSUMED;
        });
        // Asks for an inset pass now so the padding is set before any later inset change.
        ViewCompat.requestApplyInsets(rootView);
    }

    @Override
    protected void initView() {
        binding.toolbar.setNavigationOnClickListener(v -> finish());

        layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short chat pressed against the input bar, with the newest
        // row at the bottom.
        layoutManager.setStackFromEnd(true);
        binding.rvMessages.setLayoutManager(layoutManager);
        adapter = new GroupChatAdapter();
        binding.rvMessages.setAdapter(adapter);

        binding.btnSend.setOnClickListener(v -> sendMessage());
        // Every editor action sends. Returning true marks the action as handled, so the field does
        // not also run its default behaviour.
        binding.etMessage.setOnEditorActionListener((v, actionId, event) -> {
            sendMessage();
            return true;
        });

        // 图片选择
        binding.btnImage.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // 1001 is the request code that onActivityResult checks before sending the picked
            // image.
            startActivityForResult(intent, 1001);
        });

        // 表情面板
        initStickerPanel();
        binding.btnSticker.setOnClickListener(v -> toggleStickerPanel());
    }

    @Override
    protected void initData() {
        repository = new GroupChatRepository();
        currentUserId = ApiClient.getInstance().getCurrentUserId();
        loadMessages(0);
    }

    /**
     * Builds a 4-column grid of 80dp sticker cells with the theme's selectable ripple. Tapping a
     * cell writes the sticker's displayName into the message text, and when a row is drawn later
     * its content goes through StickerData.parseContent.
     */
    private void initStickerPanel() {
        List<StickerData.Sticker> stickers = StickerData.getStickers();
        binding.rvStickerPanel.setLayoutManager(new GridLayoutManager(this, 4));
        binding.rvStickerPanel.setAdapter(new RecyclerView.Adapter<StickerVH>() {
            @Override
            public StickerVH onCreateViewHolder(
                    ViewGroup parent, int viewType) {
                ImageView iv = new ImageView(GroupChatActivity.this);
                int size = dpToPx(80);
                iv.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // These are raw pixels, not dp, unlike the cell size.
                iv.setPadding(8, 8, 8, 8);
                android.util.TypedValue tv = new android.util.TypedValue();
                getTheme().resolveAttribute(android.R.attr.selectableItemBackground, tv, true);
                iv.setBackgroundResource(tv.resourceId);
                return new StickerVH(iv);
            }
            @Override
            public void onBindViewHolder(StickerVH holder, int position) {
                StickerData.Sticker sticker = stickers.get(position);
                holder.iv.setImageResource(sticker.drawableRes);
                holder.iv.setOnClickListener(v -> {
                    // 把表情关键词插入编辑框
                    // A selection made backwards has its start after its end, so the two are put
                    // in order.
                    int start = Math.min(binding.etMessage.getSelectionStart(), binding.etMessage.getSelectionEnd());
                    int end = Math.max(binding.etMessage.getSelectionStart(), binding.etMessage.getSelectionEnd());
                    String text = binding.etMessage.getText().toString();
                    String kw = sticker.displayName;
                    // Replaces the selection with the keyword and puts the cursor after it. For
                    // text "hello" with the cursor at 5, start and end are both 5, a 3-character
                    // keyword is appended and the cursor moves to 8. With "el" selected (1 to 3),
                    // the result is "h" + keyword + "lo".
                    String newText = text.substring(0, start) + kw + text.substring(end);
                    binding.etMessage.setText(newText);
                    binding.etMessage.setSelection(start + kw.length());
                });
            }
            @Override
            public int getItemCount() { return stickers.size(); }
        });
    }

    /**
     * Showing the panel also hides the keyboard, so the two do not both take screen space. Hiding
     * the panel leaves the keyboard alone.
     */
    private void toggleStickerPanel() {
        if (binding.rvStickerPanel.getVisibility() == View.VISIBLE) {
            binding.rvStickerPanel.setVisibility(View.GONE);
        } else {
            binding.rvStickerPanel.setVisibility(View.VISIBLE);
            hideKeyboard();
        }
    }

    @Override
    protected void initObserver() { startPolling(); }

    /**
     * afterId 0 means a full reload that replaces the list. Any larger value means an incremental
     * poll that appends only messages with ids above the list's current maximum. Errors are
     * ignored here, and the repeating poll simply asks again on its next run.
     */
    private void loadMessages(int afterId) {
        repository.fetchMessages(afterId, new GroupChatRepository.FetchCallback() {
            @Override
            public void onSuccess(List<GroupMessage> messages) {
                // Read before the list grows, while the layout still matches the old rows.
                boolean nearBottom = isNearBottom();
                boolean added;
                if (afterId > 0) {
                    // The list's current maximum is used, not afterId, so a response that arrives
                    // after a full refresh still only adds ids beyond what the list now holds. For
                    // example, with ids 10, 11 and 12 held and a response of 12 and 13, only 13 is
                    // appended and added becomes true.
                    int lastId = 0;
                    for (GroupMessage m : messageList) {
                        if (m.getId() > lastId) lastId = m.getId();
                    }
                    added = false;
                    for (GroupMessage m : messages) {
                        if (m.getId() > lastId) {
                            messageList.add(m);
                            added = true;
                        }
                    }
                } else {
                    // On a full load, added is true whenever anything came back. Because
                    // isNearBottom returns true when no rows are laid out yet, the first load
                    // lands on the last message.
                    messageList.clear();
                    if (messages != null) messageList.addAll(messages);
                    added = !messageList.isEmpty();
                }
                // This runs on every successful poll, even when nothing was added. Every visible
                // row is rebuilt, which also refreshes relative times such as minutes-ago labels.
                adapter.notifyDataSetChanged();
                // Scrolls only if new rows arrived and the reader was already at the end, so
                // someone reading older messages is not pulled down.
                if (added && nearBottom && !messageList.isEmpty()) {
                    binding.rvMessages.scrollToPosition(messageList.size() - 1);
                }
            }
            @Override public void onError(String message) {}
        });
    }

    private boolean isNearBottom() {
        // With no layout manager or no visible row, the list counts as at the bottom, so the next
        // load is allowed to scroll.
        if (layoutManager == null) return true;
        int last = layoutManager.findLastVisibleItemPosition();
        if (last < 0) return true;
        int total = layoutManager.getItemCount();
        // total is the adapter's count, so this is called before new rows are appended. With 50
        // items, a last visible position of 48 gives 2 (near the bottom) and 47 gives 3 (not near).
        return total - last <= 2;
    }

    /**
     * Text that is empty after trimming is ignored. The box is cleared before the request, and on
     * failure the trimmed text is put back with the cursor at its end. On success the whole list
     * is fetched again instead of adding the message locally.
     */
    private void sendMessage() {
        String content = binding.etMessage.getText().toString().trim();
        if (TextUtils.isEmpty(content)) return;
        binding.etMessage.setText("");

        repository.sendMessage(content, new GroupChatRepository.ResultCallback() {
            @Override
            public void onSuccess() { refreshAndScrollToBottom(); }
            @Override
            public void onError(String message) {
                showToast(message);
                binding.etMessage.setText(content);
                binding.etMessage.setSelection(content.length());
            }
        });
    }

    /**
     * Whatever text is in the box is sent as the image's caption and may be empty. On failure only
     * a toast is shown, and the cleared text is not put back.
     */
    private void sendImage(Uri imageUri) {
        String text = binding.etMessage.getText().toString().trim();
        binding.etMessage.setText("");

        repository.sendImage(imageUri, text, new GroupChatRepository.ResultCallback() {
            @Override
            public void onSuccess() { refreshAndScrollToBottom(); }
            @Override
            public void onError(String message) { showToast(message); }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick from request 1001 with a non-null URI sends anything. A cancelled
        // pick or any other result does nothing.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            sendImage(data.getData());
        }
    }

    /**
     * A full fetch that always scrolls to the last row, whether or not the reader was near the
     * bottom, so the user's own send or recall ends on the newest message.
     */
    private void refreshAndScrollToBottom() {
        repository.fetchMessages(0, new GroupChatRepository.FetchCallback() {
            @Override
            public void onSuccess(List<GroupMessage> messages) {
                messageList.clear();
                if (messages != null) messageList.addAll(messages);
                adapter.notifyDataSetChanged();
                if (!messageList.isEmpty()) {
                    binding.rvMessages.scrollToPosition(messageList.size() - 1);
                }
            }
            @Override public void onError(String message) {}
        });
    }

    private void recallMessage(int messageId) {
        // Reached only from the long-press dialog on the user's own rows. On success a toast
        // appears, then a full refresh makes the list match the server after the recall.
        repository.recallMessage(messageId, new GroupChatRepository.ResultCallback() {
            @Override
            public void onSuccess() {
                showToast("已撤回");
                refreshAndScrollToBottom();
            }
            @Override
            public void onError(String message) { showToast(message); }
        });
    }

    /**
     * Returns 0 for an empty list. That makes the next poll take the afterId 0 branch and do a
     * full reload instead of an incremental one.
     */
    private int highestMessageId() {
        int maxId = 0;
        for (GroupMessage m : messageList) {
            if (m.getId() > maxId) maxId = m.getId();
        }
        return maxId;
    }

    private void startPolling() {
        // Each run starts a fetch and then reposts itself at once. Polls therefore keep coming
        // every 2.5 s even while an earlier request is still open, and overlapping answers are
        // kept out by the id check in loadMessages.
        pollingRunnable = new Runnable() {
            @Override
            public void run() {
                loadMessages(highestMessageId());
                pollingHandler.postDelayed(this, POLLING_INTERVAL);
            }
        };
        pollingHandler.postDelayed(pollingRunnable, POLLING_INTERVAL);
    }

    private void stopPolling() {
        // Removes the repeating runnable, then clears every other pending callback and message on
        // this handler.
        if (pollingRunnable != null) pollingHandler.removeCallbacks(pollingRunnable);
        pollingHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the repost chain, so the runnable, which refers back to this activity, stops
        // running once the activity is destroyed.
        stopPolling();
    }

    private int dpToPx(int dp) {
        // Truncates toward zero. At density 2.75, 80dp becomes 220 px and 34dp becomes 93 px (93.5
        // cut down).
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    private String formatTime(String createdAt) {
        if (createdAt == null || createdAt.isEmpty()) return "";
        try {
            // Timestamp.valueOf needs the form yyyy-mm-dd hh:mm:ss with optional fractions, so an
            // ISO 'T' is turned into a space first. The time is read in the device's default time
            // zone. A trailing zone mark such as 'Z' does not parse and falls to the catch, which
            // returns an empty string.
            java.sql.Timestamp ts = java.sql.Timestamp.valueOf(
                    createdAt.replace('T', ' '));
            long diff = System.currentTimeMillis() - ts.getTime();
            // Under a minute shows 刚刚, and a negative difference lands here too. Under an hour
            // shows whole minutes, for example 125000 ms gives 2分钟前. Anything older shows only the
            // local HH:mm, with no date.
            if (diff < 60 * 1000) return "刚刚";
            if (diff < 60 * 60 * 1000) return (diff / (60 * 1000)) + "分钟前";
            return new java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault())
                    .format(new java.util.Date(ts.getTime()));
        } catch (Exception e) {
            return "";
        }
    }

    // ---- ViewHolder ----

    private static class StickerVH extends RecyclerView.ViewHolder {
        /**
         * The ImageView is also the holder's itemView, so binding only sets its image and click
         * handler.
         */
        final ImageView iv;
        StickerVH(ImageView iv) { super(iv); this.iv = iv; }
    }

    // ---- Adapter ----

    private class GroupChatAdapter extends RecyclerView.Adapter<GroupChatAdapter.VH> {

        /**
         * System notices and red envelopes share the centred-text type. Every other message is
         * mine or other, decided by comparing its sender id with currentUserId.
         */
        private static final int TYPE_MINE = 0;
        private static final int TYPE_OTHER = 1;
        private static final int TYPE_SYSTEM = 2;

        @Override
        public int getItemViewType(int position) {
            GroupMessage m = messageList.get(position);
            if (m.isSystem() || m.isRedEnvelope()) return TYPE_SYSTEM;
            return m.getSenderId() == currentUserId ? TYPE_MINE : TYPE_OTHER;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every view type gets the same empty FrameLayout. The content is built in
            // onBindViewHolder, so a recycled holder can take any type.
            FrameLayout container = new FrameLayout(GroupChatActivity.this);
            container.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            container.setPadding(8, 6, 8, 6);
            return new VH(container);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            GroupMessage m = messageList.get(position);
            int type = getItemViewType(position);
            FrameLayout container = (FrameLayout) holder.itemView;
            // A recycled container still holds the previous message's views, so they are removed
            // before the new content is added.
            container.removeAllViews();

            if (type == TYPE_SYSTEM) {
                container.addView(buildSystemView(m));
            } else {
                boolean mine = (type == TYPE_MINE);
                container.addView(buildMessageView(m, mine));
            }
        }

        private View buildSystemView(GroupMessage m) {
            TextView tv = new TextView(GroupChatActivity.this);
            // Red envelopes get an envelope emoji before their text. Plain system notices show
            // their content as it is.
            tv.setText(m.isRedEnvelope() ? "🧧 " + m.getContent() : m.getContent());
            tv.setTextSize(11);
            tv.setTextColor(MaterialColors.getColor(GroupChatActivity.this, R.attr.colorOnSurfaceVariant, Color.GRAY));
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(dpToPx(12), dpToPx(4), dpToPx(12), dpToPx(4));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            tv.setLayoutParams(lp);
            return tv;
        }

        private View buildMessageView(GroupMessage m, boolean mine) {
            // 整体水平排列
            LinearLayout row = new LinearLayout(GroupChatActivity.this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(mine ? Gravity.END : Gravity.START);
            FrameLayout.LayoutParams rowLp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(rowLp);

            // 对方头像
            if (!mine) {
                View avatar = buildAvatar(m);
                row.addView(avatar);
            }

            // 消息气泡区域
            LinearLayout body = new LinearLayout(GroupChatActivity.this);
            body.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams bodyLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bodyLp.setMargins(dpToPx(8), 0, dpToPx(8), 0);
            body.setLayoutParams(bodyLp);

            // 对方用户名
            if (!mine && m.getUsername() != null && !m.getUsername().isEmpty()) {
                TextView name = new TextView(GroupChatActivity.this);
                name.setText(m.getUsername());
                name.setTextSize(11);
                name.setTextColor(MaterialColors.getColor(GroupChatActivity.this,
                        R.attr.colorOnSurfaceVariant, Color.GRAY));
                name.setPadding(dpToPx(4), 0, 0, dpToPx(2));
                body.addView(name);
            }

            // 判断消息类型：文字 / 图片 / 两者
            String content = m.getContent();
            // Content that is exactly "[图片]" counts as no text, so a message that only has an
            // image shows just the image bubble.
            boolean hasText = content != null && !content.isEmpty() && !content.equals("[图片]");
            String imageUrl = m.getImageUrl();
            boolean hasImage = imageUrl != null && !imageUrl.isEmpty();

            // 气泡（文字消息）
            int bubbleTextColor = mine
                    ? MaterialColors.getColor(GroupChatActivity.this, R.attr.colorOnPrimaryContainer, Color.BLACK)
                    : Color.BLACK;
            // Own bubbles use the primary container colour and its on-colour for text. Others use
            // the surface variant with fixed black text. md3_surface is the fallback if the theme
            // attribute does not resolve.
            if (hasText) {
                MaterialCardView textBubble = new MaterialCardView(GroupChatActivity.this);
                LinearLayout.LayoutParams tbLp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (mine) tbLp.gravity = Gravity.END;
                textBubble.setLayoutParams(tbLp);
                textBubble.setRadius(dpToPx(18));
                textBubble.setCardElevation(0);
                textBubble.setContentPadding(dpToPx(12), dpToPx(8), dpToPx(12), dpToPx(8));
                ColorStateList defaultColor = ContextCompat.getColorStateList(GroupChatActivity.this,
                        com.dormeren.app.R.color.md3_surface);
                ColorStateList bubbleColor = MaterialColors.getColorStateList(
                        GroupChatActivity.this,
                        mine ? R.attr.colorPrimaryContainer : R.attr.colorSurfaceVariant,
                        defaultColor);
                textBubble.setCardBackgroundColor(bubbleColor);
                // 解析内容中的表情，穿插表情图片
                List<StickerData.StickerSpan> spans = StickerData.parseContent(content);
                // With no spans, the content goes into one TextView capped at 240dp wide.
                // Otherwise the spans are stacked vertically, each sticker as a 120dp square image
                // and each text piece as its own TextView, so text around a sticker sits on
                // separate lines.
                if (spans.isEmpty()) {
                    TextView tv = new TextView(GroupChatActivity.this);
                    tv.setText(content);
                    tv.setTextSize(15);
                    tv.setTextColor(bubbleTextColor);
                    tv.setMaxWidth(dpToPx(240));
                    textBubble.addView(tv);
                } else {
                    LinearLayout contentLayout = new LinearLayout(GroupChatActivity.this);
                    contentLayout.setOrientation(LinearLayout.VERTICAL);
                    for (StickerData.StickerSpan span : spans) {
                        if (span.isSticker) {
                            ImageView iv = new ImageView(GroupChatActivity.this);
                            int stickerSize = dpToPx(120);
                            iv.setLayoutParams(new LinearLayout.LayoutParams(stickerSize, stickerSize));
                            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            iv.setImageResource(span.drawableRes);
                            contentLayout.addView(iv);
                        } else {
                            TextView tv = new TextView(GroupChatActivity.this);
                            tv.setText(span.text);
                            tv.setTextSize(15);
                            tv.setTextColor(bubbleTextColor);
                            tv.setMaxWidth(dpToPx(240));
                            contentLayout.addView(tv);
                        }
                    }
                    textBubble.addView(contentLayout);
                }
                body.addView(textBubble);
            }

            // 图片消息
            if (hasImage) {
                MaterialCardView imgBubble = new MaterialCardView(GroupChatActivity.this);
                LinearLayout.LayoutParams ibLp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (mine) ibLp.gravity = Gravity.END;
                // The 4dp gap is added only when a text bubble sits above the image.
                ibLp.topMargin = hasText ? dpToPx(4) : 0;
                imgBubble.setLayoutParams(ibLp);
                imgBubble.setRadius(dpToPx(18));
                imgBubble.setCardElevation(0);
                imgBubble.setContentPadding(0, 0, 0, 0);
                imgBubble.setCardBackgroundColor(Color.TRANSPARENT);
                imgBubble.setStrokeWidth(0);

                ImageView iv = new ImageView(GroupChatActivity.this);
                int imgW = dpToPx(200);
                iv.setLayoutParams(new ViewGroup.LayoutParams(imgW, imgW));
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setAdjustViewBounds(true);
                // URLs that start with "http", which also covers https, are loaded as they are.
                // Any other value goes through ImageLoader.resolveUrl first.
                String resolved = imageUrl.startsWith("http") ? imageUrl : ImageLoader.resolveUrl(imageUrl);
                Glide.with(GroupChatActivity.this)
                        .load(resolved)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(iv);
                // The preview is given the unresolved imageUrl as a one-item list starting at
                // index 0.
                iv.setOnClickListener(v2 -> {
                    if (imageUrl != null && !imageUrl.isEmpty())
                        com.dormeren.app.ui.posts.ImagePreviewActivity.start(
                                GroupChatActivity.this, java.util.Collections.singletonList(imageUrl), 0);
                });
                imgBubble.addView(iv);
                body.addView(imgBubble);
            }

            // 时间戳
            TextView time = new TextView(GroupChatActivity.this);
            // Computed at bind time from the current clock, so a relative label only changes when
            // the row is bound again.
            time.setText(formatTime(m.getCreatedAt()));
            time.setTextSize(10);
            time.setTextColor(MaterialColors.getColor(GroupChatActivity.this,
                    R.attr.colorOnSurfaceVariant, Color.LTGRAY));
            time.setGravity(mine ? Gravity.END : Gravity.START);
            time.setPadding(dpToPx(4), dpToPx(2), dpToPx(4), 0);
            body.addView(time);

            row.addView(body);

            // 长按撤回（仅自己的消息）
            final int messageId = m.getId();
            // The recall dialog is offered only for own messages. The listener returns true in
            // both branches, so a long press on someone else's message is consumed and does
            // nothing.
            row.setOnLongClickListener(v -> {
                if (mine) {
                    new androidx.appcompat.app.AlertDialog.Builder(GroupChatActivity.this)
                            .setMessage("撤回这条消息？")
                            .setPositiveButton("撤回", (d, w) -> recallMessage(messageId))
                            .setNegativeButton("取消", null)
                            .show();
                    return true;
                }
                return true;
            });

            return row;
        }

        /** 对方头像，点击跳转用户主页 */
        private View buildAvatar(GroupMessage m) {
            // Stacks an ImageView over a coloured placeholder showing the first letter, both 34dp.
            // When the message has no avatar URL the ImageView is hidden so the placeholder shows.
            // The tap to open a profile is set only for a positive sender id.
            int size = dpToPx(34);
            // The "?" fallback makes sure the substring below always has at least one character.
            String name = (m.getUsername() != null && !m.getUsername().isEmpty()) ? m.getUsername() : "?";
            int senderId = m.getSenderId();

            // FrameLayout卡片：底层用占位符，上层叠 ImageView（有图则显示、无图留透占位）
            FrameLayout avatarBox = new FrameLayout(GroupChatActivity.this);
            LinearLayout.LayoutParams boxLp = new LinearLayout.LayoutParams(size, size);
            avatarBox.setLayoutParams(boxLp);

            // 底层占位符：有颜色背景 + 姓名首字
            TextView placeholder = new TextView(GroupChatActivity.this);
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setText(name.substring(0, 1).toUpperCase());
            placeholder.setTextColor(Color.WHITE);
            placeholder.setTextSize(14);
            placeholder.setBackground(avatarBackground(name));
            FrameLayout.LayoutParams phLp = new FrameLayout.LayoutParams(size, size);
            placeholder.setLayoutParams(phLp);
            avatarBox.addView(placeholder);

            // 上层：ImageView，加载头像URL
            ImageView iv = new ImageView(GroupChatActivity.this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams ivLp = new FrameLayout.LayoutParams(size, size);
            iv.setLayoutParams(ivLp);
            avatarBox.addView(iv);

            String avatarUrl = m.getAvatar();
            if (avatarUrl != null && !avatarUrl.isEmpty()) {
                Glide.with(GroupChatActivity.this)
                        .load(ImageLoader.resolveUrl(avatarUrl))
                        .circleCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(iv);
            } else {
                iv.setVisibility(View.GONE); // 无URL时隐藏ImageView，露出底层占位
            }

            // 点击跳转用户主页
            if (senderId > 0) {
                avatarBox.setOnClickListener(v -> UserProfileActivity.start(GroupChatActivity.this, senderId));
                avatarBox.setClickable(true);
                avatarBox.setFocusable(true);
            }
            return avatarBox;
        }

        /** 用用户名生成稳定的圆形背景色 */
        private android.graphics.drawable.Drawable avatarBackground(String name) {
            // String.hashCode depends only on the characters, so the same username gets the same
            // one of the six colours on every bind.
            String[] colors = {"#2563eb", "#3b82f6", "#38bdf8", "#0ea5e9", "#6366f1", "#8b5cf6"};
            int idx = Math.abs(name.hashCode()) % colors.length;
            android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
            bg.setShape(android.graphics.drawable.GradientDrawable.OVAL);
            bg.setColor(Color.parseColor(colors[idx]));
            return bg;
        }

        @Override
        public int getItemCount() { return messageList.size(); }

        /**
         * A plain holder, because all content is rebuilt inside itemView on each bind.
         */
        class VH extends RecyclerView.ViewHolder {
            VH(@NonNull View itemView) { super(itemView); }
        }
    }
}

/*
 * Shows the replies under one top-level comment in a bottom sheet and posts new replies through
 * the activity-scoped PostDetailViewModel, so the sheet shares comment data with the host screen.
 * The parent comment arrives as a serialized argument through newInstance, is read in onCreate,
 * and drives initViews. observeData keeps the sheet in sync: it swaps in the fresh parent from
 * each comment-list update and appends single reply results that are not already present.
 * replyTarget records whom the next reply addresses, which is the parent by default or a tapped
 * reply, and it resets to the parent after every send.
 */
package com.dormeren.app.ui.posts;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dormeren.app.R;
import com.dormeren.app.data.model.Comment;
import com.dormeren.app.databinding.FragmentReplyBottomSheetBinding;
import com.dormeren.app.ui.common.adapter.ReplyListAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

/**
 * 回复列表半屏弹窗
 * 展示指定评论的所有回复，支持底部输入框直接回复
 */
public class ReplyBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Valid only between onCreateView and onDestroyView, where it is set back to null.
     */
    private FragmentReplyBottomSheetBinding binding;
    private PostDetailViewModel viewModel;
    private ReplyListAdapter replyAdapter;

    /**
     * Replaced by the matching comment from each comment-list update, so the duplicate check and
     * the send path use the newest copy.
     */
    private Comment parentComment;
    private Comment replyTarget; // 当前回复目标（父评论或某个回复）

    private static final String ARG_PARENT_COMMENT = "parent_comment";

    /**
     * Use this factory rather than the constructor: onCreate reads the parent from the argument
     * bundle, and fragment arguments survive the fragment being recreated by the system.
     */
    public static ReplyBottomSheetFragment newInstance(Comment parentComment) {
        ReplyBottomSheetFragment fragment = new ReplyBottomSheetFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARENT_COMMENT, parentComment);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stays null when no argument was set; initViews then dismisses the sheet.
            parentComment = (Comment) getArguments().getSerializable(ARG_PARENT_COMMENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentReplyBottomSheetBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 获取父Activity的ViewModel共享数据
        viewModel = new ViewModelProvider(requireActivity()).get(PostDetailViewModel.class);

        // initViews must run before observeData, because the observers use replyAdapter, which
        // initViews creates.
        initViews();
        observeData();
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The sheet container is looked up once the dialog is shown, when its content is in place.
        dialog.setOnShowListener(dialogInterface -> {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
            View bottomSheet = bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                // 直接展开并跳过折叠状态
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // With collapse skipped, dragging down from expanded hides the sheet instead of
                // stopping at the peek height; the peek height set next is 55% of the screen
                // height truncated to int, e.g. 2400 px gives 1320 px.
                behavior.setSkipCollapsed(true);
                // 设置 peekHeight 为屏幕高度的 55%
                behavior.setPeekHeight((int) (requireContext().getResources().getDisplayMetrics().heightPixels * 0.55));
            }
        });
        // 软键盘弹出时调整布局大小
        if (dialog.getWindow() != null) {
            // ADJUST_RESIZE shrinks the window when the keyboard opens, so the input row at the
            // bottom of the sheet stays above it.
            dialog.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return dialog;
    }

    private void initViews() {
        // Without a parent comment there is nothing to list or reply under, so the sheet closes
        // before any view is wired.
        if (parentComment == null) {
            dismiss();
            return;
        }

        // 标题显示总回复数
        binding.tvSheetTitle.setText(getString(R.string.all_replies, parentComment.getReplyCount()));

        // 关闭按钮
        binding.btnSheetClose.setOnClickListener(v -> dismiss());

        // 默认回复目标为父评论本身
        replyTarget = parentComment;

        // 初始化回复列表适配器
        replyAdapter = new ReplyListAdapter();
        // Like taps go straight to the view model by comment id; reply taps only retarget the next
        // send, and nothing is posted until the send button is pressed.
        replyAdapter.setOnReplyActionListener(new ReplyListAdapter.OnReplyActionListener() {
            @Override
            public void onLikeClick(Comment reply, int position) {
                viewModel.likeComment(reply.getId());
            }

            @Override
            public void onReplyClick(Comment reply, int position) {
                // 点击回复某条子评论 → 更新输入框 placeholder 并记录目标
                replyTarget = reply;
                binding.etSheetReplyInput.requestFocus();
                // The hint names the user being answered and goes back to the default
                // write-comment text after a send.
                binding.etSheetReplyInput.setHint(getString(R.string.reply_to_user, reply.getUsername()));
            }
        });
        binding.rvReplyList.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.rvReplyList.setAdapter(replyAdapter);

        // 设置回复列表数据
        replyAdapter.setReplies(parentComment.getReplies());

        // 发送回复按钮
        binding.btnSheetSendReply.setOnClickListener(v -> {
            // Whitespace-only input trims to empty and is ignored.
            String content = binding.etSheetReplyInput.getText().toString().trim();
            if (content.isEmpty() || replyTarget == null) {
                return;
            }
            // 调用发送评论接口，传入父评论ID
            // 如果回复的是子评论，父评论ID仍为主评论ID(parentComment.getId())
            int parentId = parentComment.getId();
            // replyToUserId: 回复的是子评论时传其用户ID，回复主评论时传0
            int replyToId = 0;
            // Targets are compared by id. Replying to the parent keeps replyToId at 0; replying to
            // a child passes that child's author, e.g. parent id 10 and tapped reply id 25 by user
            // 7 give commentPost(content, 10, 7).
            if (replyTarget != null && replyTarget.getId() != parentComment.getId()) {
                replyToId = replyTarget.getUserId();
            }
            // Clearing the input and resetting the target happen right after the request is
            // issued, not after it completes.
            viewModel.commentPost(content, parentId, replyToId);
            // 清空输入框
            binding.etSheetReplyInput.setText("");
            binding.etSheetReplyInput.setHint(R.string.write_comment);
            // 重置回复目标为父评论
            replyTarget = parentComment;
        });
    }

    private void observeData() {
        if (viewModel == null) return;

        // 观察评论列表更新，同步刷新回复列表
        viewModel.getCommentList().observe(getViewLifecycleOwner(), comments -> {
            if (comments == null || parentComment == null) return;
            // 从评论列表中找到当前父评论的最新数据（含回复列表）
            for (Comment c : comments) {
                // Matching is by id and stops at the first hit; if the parent is absent from the
                // list, the sheet keeps its old data.
                if (c.getId() == parentComment.getId()) {
                    parentComment = c;
                    replyAdapter.setReplies(c.getReplies());
                    break;
                }
            }
        });

        // 观察回复结果，直接追加到列表
        viewModel.getReplyResult().observe(getViewLifecycleOwner(), reply -> {
            if (reply == null || parentComment == null) return;
            // 追加到回复列表（避免重复）
            boolean exists = false;
            // The duplicate check runs against the parent's reply list, which the comment-list
            // observer refreshes; a reply already present there is not appended again.
            List<Comment> currentReplies = parentComment.getReplies();
            if (currentReplies != null) {
                for (Comment r : currentReplies) {
                    if (r.getId() == reply.getId()) {
                        exists = true;
                        break;
                    }
                }
            }
            if (!exists) {
                // Scrolls to the last index, item count minus one, e.g. 5 items scroll to position
                // 4.
                replyAdapter.addReply(reply);
                // 滚动到底部
                binding.rvReplyList.smoothScrollToPosition(replyAdapter.getItemCount() - 1);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets the view hierarchy be collected while the fragment instance
        // lives on.
        binding = null;
    }
}

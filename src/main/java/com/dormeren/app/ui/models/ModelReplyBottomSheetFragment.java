/*
 * Shows all replies under one parent comment in a bottom sheet, and lets the user reply to the
 * parent or to a specific reply. The parent arrives as a Serializable argument read in onCreate.
 * onViewCreated then gets the ModelDetailViewModel scoped to the host activity, builds the list in
 * initViews and subscribes in observeData, in that order. Replies are sent through the shared
 * ViewModel. Each new comment list it publishes is searched by id for the parent, so the sheet
 * shows that parent's latest replies.
 */
package com.dormeren.app.ui.models;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dormeren.app.data.model.Comment;
import com.dormeren.app.databinding.FragmentReplyBottomSheetBinding;
import com.dormeren.app.ui.common.adapter.ReplyListAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ModelReplyBottomSheetFragment extends BottomSheetDialogFragment {

    private FragmentReplyBottomSheetBinding binding;
    private ModelDetailViewModel viewModel;
    private ReplyListAdapter replyAdapter;
    private Comment parentComment;
    /**
     * The comment the next send answers. It starts as the parent and is reset to the parent after
     * each send.
     */
    private Comment replyTarget;

    /**
     * Arguments are set only here. A fragment created any other way has a null parentComment and
     * dismisses itself in initViews.
     */
    public static ModelReplyBottomSheetFragment newInstance(Comment parentComment) {
        ModelReplyBottomSheetFragment fragment = new ModelReplyBottomSheetFragment();
        Bundle args = new Bundle();
        args.putSerializable("parent_comment", parentComment);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            parentComment = (Comment) getArguments().getSerializable("parent_comment");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentReplyBottomSheetBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 与 Activity 共享同一个 ViewModel，以便提交回复
        viewModel = new ViewModelProvider(requireActivity()).get(ModelDetailViewModel.class);

        initViews();
        observeData();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The sheet view is looked up inside the show listener, after the dialog has installed its
        // content.
        dialog.setOnShowListener(dialogInterface -> {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
            View bottomSheet = bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                // 设置为展开状态
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // Skipping the collapsed state means a downward drag hides the sheet instead of
                // stopping at the peek height. The peek height is still set to 55% of the screen,
                // for example 1100 px on a 2000 px tall display.
                behavior.setSkipCollapsed(true);
                // peekHeight 设为屏幕高度的 55%
                behavior.setPeekHeight((int) (requireContext().getResources().getDisplayMetrics().heightPixels * 0.55));
            }
        });

        // 设置窗口输入模式为调整大小，让键盘顶起底部输入栏
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        return dialog;
    }

    private void initViews() {
        // A missing parent dismisses the sheet, but onViewCreated still calls observeData
        // afterwards. That is why its observer also checks parentComment for null.
        if (parentComment == null) {
            dismiss();
            return;
        }

        replyTarget = parentComment;

        // 设置标题
        binding.tvSheetTitle.setText(getString(com.dormeren.app.R.string.all_replies,
                parentComment.getReplyCount()));

        // 关闭按钮
        binding.btnSheetClose.setOnClickListener(v -> dismiss());

        // 初始化回复列表适配器
        replyAdapter = new ReplyListAdapter();
        replyAdapter.setOnReplyActionListener(new ReplyListAdapter.OnReplyActionListener() {
            @Override
            public void onLikeClick(Comment reply, int position) {
                // 此处不处理点赞
            }

            @Override
            public void onReplyClick(Comment reply, int position) {
                // Tapping reply on a reply changes only the target and the hint. The reply is
                // still posted under the parent.
                replyTarget = reply;
                // 聚焦到输入框并显示提示
                binding.etSheetReplyInput.requestFocus();
                binding.etSheetReplyInput.setHint(getString(com.dormeren.app.R.string.reply_to_user,
                        reply.getUsername()));
            }
        });
        binding.rvReplyList.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.rvReplyList.setAdapter(replyAdapter);

        // 设置初始回复数据
        replyAdapter.setReplies(parentComment.getReplies());

        // 发送回复
        binding.btnSheetSendReply.setOnClickListener(v -> {
            String content = binding.etSheetReplyInput.getText().toString().trim();
            if (content.isEmpty() || replyTarget == null) return;
            // replyToId stays 0 when the target is the parent itself; otherwise it holds the
            // target's user id, not its comment id. For example, with parent id 10, tapping a
            // reply with id 22 by user 7 sends commentModel(content, 10, 7).
            int replyToId = 0;
            if (replyTarget.getId() != parentComment.getId()) {
                replyToId = replyTarget.getUserId();
            }
            viewModel.commentModel(content, parentComment.getId(), replyToId);
            binding.etSheetReplyInput.setText("");
            // Because hint and target reset, replying to a specific user again needs a new tap.
            binding.etSheetReplyInput.setHint(com.dormeren.app.R.string.write_comment);
            replyTarget = parentComment;
        });
    }

    private void observeData() {
        if (viewModel == null) return;

        // 观察评论列表变化，刷新回复列表
        viewModel.getCommentList().observe(getViewLifecycleOwner(), comments -> {
            if (comments == null || parentComment == null) return;

            // 查找父评论的最新数据
            for (Comment c : comments) {
                if (c.getId() == parentComment.getId()) {
                    // Keeping the fresh object means later sends and lookups use the latest copy
                    // of the parent. Its id does not change, so matching still works.
                    parentComment = c;
                    replyAdapter.setReplies(c.getReplies());
                    break;
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is released along with the view. The comment-list observer is tied to the
        // view lifecycle owner and is removed when the view is destroyed, so it does not run
        // against the null binding.
        binding = null;
    }
}

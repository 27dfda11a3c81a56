/*
 * Drives private and group messaging between two registered users, switching the session with
 * TestApp.login to act as alice or bob in turn. Screens are opened as real activities, and the
 * static helpers lay lists out at fixed sizes so view holders exist. Rows are then read back as
 * joined text, image counts and bubble gravity. Polling is driven by advancing the main looper's
 * clock before waiting for answers. Tests that leave a polling screen open destroy it and wait for
 * outstanding answers, so no request runs into the next test.
 */
package com.dormeren.app.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeren.app.R;
import com.dormeren.app.TestApp;
import com.dormeren.app.data.model.GroupMessage;
import com.dormeren.app.data.model.Message;
import com.dormeren.app.data.repository.GroupChatRepository;
import com.dormeren.app.data.repository.MessageRepository;
import com.dormeren.app.data.repository.UserRepository;
import com.dormeren.app.ui.main.MainActivity;
import com.dormeren.app.ui.social.ChatActivity;
import com.dormeren.app.ui.social.GroupChatActivity;
import com.dormeren.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Private chat, the conversation list, the message centre's 全部已读 and the group chat, between two users. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    /**
     * Written to a temporary file that the picker result points at. Only the upload, the message
     * type and the preview are checked, not the picture itself.
     */
    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 0};

    private StubServer server;
    /**
     * Ids of the two users registered in setUp. setUp ends logged in as alice, so every test
     * starts on her side.
     */
    private int alice;
    private int bob;

    @Before
    public void setUp() {
        server = TestApp.server();
        alice = TestApp.register("alice", "secret123");
        bob = TestApp.register("bob", "secret123");
        TestApp.login("alice", "secret123");
    }

    static void layout(RecyclerView list) {
        // A 20000-pixel height is large enough for the short lists here to bind every row at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    static View row(RecyclerView list, int position) {
        // Lays the list out first, because a position without a bound holder would give null.
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** All text a row shows, its TextViews joined in order. */
    static String text(View v) {
        // Recurses depth first, so text follows child order. An ImageView adds nothing, which is
        // why an image-only row reads as an empty string.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    static List<ImageView> images(View v, List<ImageView> out) {
        // Adds every ImageView in the subtree to out and returns that same list, so stickers and
        // pictures in a row can be counted.
        if (v instanceof ImageView) out.add((ImageView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) images(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /** The side a chat bubble sits on: the gravity of the row's one child. */
    static int side(View chatRow) {
        // The row must be a ViewGroup whose first child has FrameLayout parameters; any other row
        // layout throws ClassCastException here.
        return ((FrameLayout.LayoutParams) ((ViewGroup) chatRow).getChildAt(0).getLayoutParams()).gravity;
    }

    private ChatActivity openChat(int partner, String name) {
        // The component is set by hand because the intent is built without a context. The two
        // extras name the chat partner.
        Intent intent = new Intent().putExtra("user_id", partner).putExtra("username", name);
        intent.setClassName("com.dormeren.app", ChatActivity.class.getName());
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** The messages tab of the main screen: its conversation list once loaded. */
    static RecyclerView openConversations(MainActivity main, int count) {
        main.selectTab(R.id.navigation_messages);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.rv_conversations);
        // Waiting for an exact count means a count of 0 can pass before any load has answered,
        // while a count of 1 waits for the list to arrive.
        TestApp.await(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    @Test
    public void textAndStickerMessageShowsInBothChatsAndConversationLists() {
        ChatActivity chat = openChat(bob, "bob");
        RecyclerView rv = chat.findViewById(R.id.rv_messages);
        EditText input = chat.findViewById(R.id.et_message);
        input.setText("你好 ");
        // The cursor is moved to the end so the sticker keyword goes after the typed text,
        // trailing space included.
        input.setSelection(input.length());
        // a sticker tapped in the panel goes into the text as its keyword
        chat.findViewById(R.id.btn_sticker).performClick();
        RecyclerView stickers = chat.findViewById(R.id.rv_sticker_panel);
        row(stickers, 0).performClick();
        assertEquals("你好 【嘉豪】", input.getText().toString());
        chat.findViewById(R.id.btn_send).performClick();
        // An emptied input shows the send was accepted, and one item shows the message came back
        // into the list.
        TestApp.await(() -> rv.getAdapter().getItemCount() == 1 && input.length() == 0);
        View mine = row(rv, 0);
        // The bubble shows the sticker as an image, so its text is only what was typed, plus one
        // ImageView. The conversation list below shows the raw keyword instead.
        assertEquals("你好 ", text(mine));
        assertEquals(1, images(mine, new ArrayList<>()).size());
        // END gravity marks the current user's own bubble; the partner's bubble below sits at
        // START.
        assertEquals(Gravity.END, side(mine));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View conv = row(openConversations(main, 1), 0);
        assertEquals("bob", ((TextView) conv.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("你好 【嘉豪】", ((TextView) conv.findViewById(R.id.tv_last_message)).getText().toString());
        // A sender has nothing unread in their own conversation, so the badge is hidden.
        assertEquals(View.GONE, conv.findViewById(R.id.tv_unread_badge).getVisibility());

        // bob sees it unread, opens the chat from the list, and it turns read
        TestApp.login("bob", "secret123");
        MainActivity bobMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView bobList = openConversations(bobMain, 1);
        View bobConv = row(bobList, 0);
        assertEquals("alice", ((TextView) bobConv.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("1", ((TextView) bobConv.findViewById(R.id.tv_unread_badge)).getText().toString());
        // Tapping the conversation starts a chat with alice's id as the partner.
        bobConv.performClick();
        Intent next = shadowOf(bobMain).getNextStartedActivity();
        assertEquals(alice, next.getIntExtra("user_id", 0));
        ChatActivity bobChat = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
        RecyclerView bobRv = bobChat.findViewById(R.id.rv_messages);
        TestApp.await(() -> bobRv.getAdapter().getItemCount() == 1);
        View theirs = row(bobRv, 0);
        assertEquals("你好 ", text(theirs));
        assertEquals(Gravity.START, side(theirs));
        // The inner await waits for one conversations call. The outer one repeats that call until
        // the server reports the message read, which opening the chat brings about.
        TestApp.await(() -> TestApp.await(new MessageRepository().getConversations()).get(0).getUnreadCount() == 0);
    }

    /** 全部已读 in the message centre's menu clears the conversations' badges and the notifications' dots on the page. */
    @Test
    public void messageCentreMenuMarksAllRead() {
        // Bob's two messages and his friend request give alice a conversation badge of 2 and one
        // notification row.
        TestApp.login("bob", "secret123");
        TestApp.await(new MessageRepository().sendMessage(alice, "在吗"));
        TestApp.await(new MessageRepository().sendMessage(alice, "看看我的模型"));
        TestApp.await(new UserRepository().addFriend(alice));
        TestApp.login("alice", "secret123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView conversations = openConversations(main, 1);
        assertEquals("2", ((TextView) row(conversations, 0).findViewById(R.id.tv_unread_badge)).getText().toString());
        RecyclerView notifications = main.findViewById(R.id.rv_notifications);
        TestApp.await(() -> notifications.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, row(notifications, 0).findViewById(R.id.dot_unread).getVisibility());

        // The toolbar lives in the current fragment's view, not the activity's layout, so it is
        // looked up through the nav host.
        Toolbar toolbar = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .requireView().findViewById(R.id.toolbar);
        // performIdentifierAction runs the menu item as a tap would. Badges and dots are awaited
        // together because clearing them goes through the server.
        toolbar.getMenu().performIdentifierAction(R.id.action_mark_all_read, 0);
        TestApp.await(() -> row(conversations, 0).findViewById(R.id.tv_unread_badge).getVisibility() == View.GONE
                && row(notifications, 0).findViewById(R.id.dot_unread).getVisibility() == View.GONE);
    }

    @Test
    public void imageMessageIsSentAndShownToBoth() throws Exception {
        ChatActivity chat = openChat(bob, "bob");
        RecyclerView rv = chat.findViewById(R.id.rv_messages);
        chat.findViewById(R.id.btn_image).performClick();
        File png = File.createTempFile("pick", ".png");
        Files.write(png.toPath(), PNG);
        // The result goes to the exact intent the image button started, with a file URI the
        // activity can read.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        TestApp.await(() -> rv.getAdapter().getItemCount() == 1);
        View mine = row(rv, 0);
        // An image message has no text, so the joined text of its row is empty.
        assertEquals("", text(mine));
        assertEquals(1, images(mine, new ArrayList<>()).size());

        TestApp.login("bob", "secret123");
        // Seen as bob, the first message is of image type and its URL points into the server's
        // uploads. The conversation preview shows a placeholder instead of the URL.
        List<Message> msgs = TestApp.await(new MessageRepository().getMessages(alice, 1));
        assertTrue(msgs.get(0).isImageType());
        assertTrue(msgs.get(0).getImageUrl().startsWith("http://127.0.0.1:8080/uploads/"));
        assertEquals("[图片]", TestApp.await(new MessageRepository().getConversations()).get(0).getLastMessage());
    }

    @Test
    public void emptyMessageSendsNothing() {
        ChatActivity chat = openChat(bob, "bob");
        EditText input = chat.findViewById(R.id.et_message);
        input.setText("   ");
        chat.findViewById(R.id.btn_send).performClick();
        GroupChatActivity group = Robolectric.buildActivity(GroupChatActivity.class).setup().get();
        EditText groupInput = group.findViewById(R.id.et_message);
        groupInput.setText("  ");
        group.findViewById(R.id.btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Both inputs still hold their whitespace and no conversation exists, so neither blank
        // send left the screen as a message.
        assertEquals("   ", input.getText().toString());
        assertEquals("  ", groupInput.getText().toString());
        assertTrue(TestApp.await(new MessageRepository().getConversations()).isEmpty());
        AtomicReference<List<GroupMessage>> all = new AtomicReference<>();
        // The error callback stores null, so the wait below ends only on a successful fetch. Its
        // empty result shows the blank group send was not stored either.
        new GroupChatRepository().fetchMessages(0, new GroupChatRepository.FetchCallback() {
            @Override
            public void onSuccess(List<GroupMessage> messages) { all.set(messages); }

            @Override
            public void onError(String error) { all.set(null); }
        });
        TestApp.await(() -> all.get() != null);
        assertTrue(all.get().isEmpty());
    }

    @Test
    public void groupChatShowsBothUsersAndRecallsOnlyOwnMessages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A count of 0 only switches to the messages tab, so the group chat card is present to
        // click.
        openConversations(main, 0);
        main.findViewById(R.id.card_group_chat).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), next.getComponent().getClassName());

        GroupChatActivity aliceChat = Robolectric.buildActivity(GroupChatActivity.class, next).setup().get();
        RecyclerView rv = aliceChat.findViewById(R.id.rv_messages);
        ((EditText) aliceChat.findViewById(R.id.et_message)).setText("大家好");
        aliceChat.findViewById(R.id.btn_send).performClick();
        TestApp.await(() -> rv.getAdapter().getItemCount() == 1);

        TestApp.login("bob", "secret123");
        GroupChatActivity bobChat = Robolectric.buildActivity(GroupChatActivity.class).setup().get();
        RecyclerView bobRv = bobChat.findViewById(R.id.rv_messages);
        TestApp.await(() -> bobRv.getAdapter().getItemCount() == 1);
        // Group rows show the sender's name followed by the content, so the joined text runs the
        // two together.
        assertTrue(text(row(bobRv, 0)).contains("alice大家好"));
        ((EditText) bobChat.findViewById(R.id.et_message)).setText("欢迎");
        bobChat.findViewById(R.id.btn_send).performClick();
        TestApp.await(() -> bobRv.getAdapter().getItemCount() == 2);

        // alice's screen picks up bob's message by polling
        TestApp.login("alice", "secret123");
        // Advancing the clock lets alice's screen run its poll timer, now with her session
        // restored, so it fetches bob's message.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2600));
        TestApp.await(() -> rv.getAdapter().getItemCount() == 2);
        assertTrue(text(row(rv, 0)).startsWith("大家好"));
        assertTrue(text(row(rv, 1)).contains("bob欢迎"));
        ((ViewGroup) ((ViewGroup) row(rv, 1)).getChildAt(0)).getChildAt(0).performClick();
        // Tapping the first view in the first child of bob's row must open a screen for his id.
        assertEquals(bob, shadowOf(aliceChat).getNextStartedActivity().getIntExtra("user_id", 0));

        // a long press on bob's message offers nothing; on her own it offers the recall
        ShadowDialog.reset();
        ((ViewGroup) row(rv, 1)).getChildAt(0).performLongClick();
        // The reset dialog state is what shows that the long press on bob's message opened
        // nothing.
        assertNull(ShadowDialog.getLatestDialog());
        ((ViewGroup) row(rv, 0)).getChildAt(0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the recall, alice's row shows the recall notice in place of its content, and bob's
        // message is unchanged.
        TestApp.await(() -> text(row(rv, 0)).equals("alice 撤回了一条消息"));
        assertTrue(text(row(rv, 1)).contains("bob欢迎"));
    }

    /** Sends a group message through the app's repository as the logged-in user and waits for it. */
    static void sendGroup(String content) {
        // done stays null until a callback runs, so the wait ends on either outcome; the assert
        // then rejects an error.
        AtomicReference<Boolean> done = new AtomicReference<>();
        new GroupChatRepository().sendMessage(content, new GroupChatRepository.ResultCallback() {
            @Override
            public void onSuccess() { done.set(true); }

            @Override
            public void onError(String error) { done.set(false); }
        });
        TestApp.await(() -> done.get() != null);
        assertTrue(done.get());
    }

    /** The list laid out at the screen's size, as the window lays it out. */
    static LinearLayoutManager laidOut(RecyclerView list) {
        // At 1200 pixels tall, fewer than 20 rows fit, so the tests can tell whether the list sits
        // at its end.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1200);
        return (LinearLayoutManager) list.getLayoutManager();
    }

    /** At the bottom of the group chat, one poll that brings two new messages scrolls to the newest. */
    @Test
    public void groupChatPollFollowsSeveralNewMessagesAtTheBottom() {
        TestApp.login("bob", "secret123");
        // Twenty messages overflow the laid-out height, so the list opens at the bottom with its
        // first row off screen.
        for (int i = 1; i <= 20; i++) sendGroup("消息" + i);
        TestApp.login("alice", "secret123");
        ActivityController<GroupChatActivity> controller = Robolectric.buildActivity(GroupChatActivity.class).setup();
        RecyclerView rv = controller.get().findViewById(R.id.rv_messages);
        TestApp.await(() -> rv.getAdapter().getItemCount() == 20);
        assertEquals(19, laidOut(rv).findLastVisibleItemPosition());
        assertTrue(laidOut(rv).findFirstVisibleItemPosition() > 0);

        TestApp.login("bob", "secret123");
        sendGroup("新消息一");
        sendGroup("新消息二");
        TestApp.login("alice", "secret123");
        // One poll brings both new messages. A last visible position of 21, the newest of 22,
        // shows the list followed them to the bottom.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        TestApp.await(() -> rv.getAdapter().getItemCount() == 22);
        assertEquals(21, laidOut(rv).findLastVisibleItemPosition());

        // The screen is destroyed so its polling ends, and remaining answers are awaited before
        // the next test sets up the server.
        controller.pause().stop().destroy();
        TestApp.awaitAnswers();
    }

    /** A private chat scrolled up to older messages stays there while the poll reloads it. */
    @Test
    public void chatPollKeepsTheReaderAtOlderMessages() {
        TestApp.login("bob", "secret123");
        for (int i = 1; i <= 20; i++) TestApp.await(new MessageRepository().sendMessage(alice, "消息" + i));
        TestApp.login("alice", "secret123");
        Intent intent = new Intent().putExtra("user_id", bob).putExtra("username", "bob");
        intent.setClassName("com.dormeren.app", ChatActivity.class.getName());
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        RecyclerView rv = controller.get().findViewById(R.id.rv_messages);
        TestApp.await(() -> rv.getAdapter().getItemCount() == 20);
        // Lets answers from the opening load settle, so the layout below sees the final list.
        TestApp.awaitAnswers();
        assertEquals(19, laidOut(rv).findLastVisibleItemPosition());

        // After scrolling to the top, 2.1 seconds lets a poll run and its answer arrive, and a
        // further second lets anything it posts run. The first visible row must still be 0.
        rv.scrollToPosition(0);
        assertEquals(0, laidOut(rv).findFirstVisibleItemPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        TestApp.awaitAnswers();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(0, laidOut(rv).findFirstVisibleItemPosition());

        controller.pause().stop().destroy();
        TestApp.awaitAnswers();
    }

    /** A refused send tells the user so, and the text stays in the input to send again. */
    @Test
    public void failedChatSendShowsTheError() {
        Intent intent = new Intent().putExtra("user_id", bob).putExtra("username", "bob");
        intent.setClassName("com.dormeren.app", ChatActivity.class.getName());
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        // Lets the opening load finish, so the only request in flight after the click is the send.
        TestApp.awaitAnswers();
        EditText input = controller.get().findViewById(R.id.et_message);
        input.setText("在吗");
        // Only the next request to the send endpoint is refused, so the single click meets the
        // refusal.
        server.refuseNext("messages/send.php");
        controller.get().findViewById(R.id.btn_send).performClick();
        TestApp.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
        // The typed text is still in the input after the error toast, so it can be sent again.
        assertEquals("在吗", input.getText().toString());

        controller.pause().stop().destroy();
        TestApp.awaitAnswers();
    }
}

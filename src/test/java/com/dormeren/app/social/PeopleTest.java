/*
 * Robolectric tests that drive the app's social screens (the notifications page of MainActivity,
 * PostDetailActivity, UserProfileActivity, FriendsActivity and ChatActivity) against the server
 * that TestApp provides. setUp registers alice and then bob, and a test that acts before any
 * TestApp.login acts as bob. Switching users is a TestApp.login followed by building a fresh
 * activity. Server answers arrive asynchronously, so every check that depends on one first polls
 * with TestApp.await. Navigation is checked on the intent each activity recorded through shadowOf,
 * and the test builds the next activity from that intent itself. The row helper of MessagingTest
 * is reused to reach list items.
 */
package com.dormeren.app.social;

import static com.dormeren.app.social.MessagingTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dormeren.app.R;
import com.dormeren.app.TestApp;
import com.dormeren.app.data.model.Notification;
import com.dormeren.app.data.repository.MessageRepository;
import com.dormeren.app.data.repository.PostRepository;
import com.dormeren.app.data.repository.UserRepository;
import com.dormeren.app.ui.main.MainActivity;
import com.dormeren.app.ui.posts.PostDetailActivity;
import com.dormeren.app.ui.social.ChatActivity;
import com.dormeren.app.ui.social.FriendsActivity;
import com.dormeren.app.ui.social.UserProfileActivity;
import com.dormeren.app.ui.viewmodel.NotificationsViewModel;
import com.dormeren.app.ui.viewmodel.UserProfileViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Notifications, user profiles and friends, between two users (the seed's admin is a third). */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    /**
     * Ids returned by TestApp.register, used as user_id extras, as friend targets and as the ids
     * passed to the view models.
     */
    private int alice;
    private int bob;

    @Before
    public void setUp() {
        // Comes before the two registrations, which go to the server it provides.
        TestApp.server();
        alice = TestApp.register("alice", "secret123");
        bob = TestApp.register("bob", "secret123");
    }

    /**
     * The id must name a TextView, or a subclass such as Button, inside this row; otherwise the
     * cast throws, and an id missing from the row gives a NullPointerException.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Admin gets one comment notification; tapping it opens the post and hides the unread dot at
     * once, and the list reloaded from the server keeps it read.
     */
    @Test
    public void commentMakesNotificationThatOpensThePostAndTurnsRead() {
        // bob comments on the seed post of admin (user 1)
        TestApp.await(new PostRepository().commentPost(1, "写得好", 0, 0));
        // From here the session is the post author's, and the notification is addressed to that
        // author.
        TestApp.login("admin", "admin123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each idle runs the main-thread work posted so far, so the tab's fragments and the pager
        // page exist before they are looked up; smoothScroll false switches to page 1 with no
        // animation to wait for.
        main.selectTab(R.id.navigation_messages);
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager2) main.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.rv_notifications);
        // The adapter is attached and filled only after the load returns, so both the null check
        // and the count of exactly one, bob's comment, are polled.
        TestApp.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View note = row(list, 0);
        assertEquals("bob", text(note, R.id.tv_notification_title));
        assertEquals("评论", text(note, R.id.tv_notification_type));
        assertEquals("评论了你的帖子：写得好", text(note, R.id.tv_notification_content));
        assertEquals(View.VISIBLE, note.findViewById(R.id.dot_unread).getVisibility());

        // FragmentStateAdapter tags its pages "f" plus the item id, so "f1" is the page at
        // position 1 when ids equal positions; it sits in the child manager of the nav host's
        // fragment.
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().findFragmentByTag("f1");
        // With the page as owner this returns the view model stored for that fragment, so the test
        // watches the LiveData that feeds the list.
        LiveData<List<Notification>> shown = new ViewModelProvider(page).get(NotificationsViewModel.class).getNotifications();
        // Kept by reference so the await below can tell a reloaded list, a new object, from the
        // one shown before the tap.
        List<Notification> before = shown.getValue();
        note.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), next.getComponent().getClassName());
        // Post 1 is the post bob commented on, so the notification carries its id.
        assertEquals(1, next.getIntExtra("post_id", 0));
        // The dot is hidden right after the tap, before any server answer comes back.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.dot_unread).getVisibility());

        // the list reloaded after the tap brings it back read
        TestApp.await(() -> shown.getValue() != before && shown.getValue().get(0).isRead());
        // Checked again after the reload rebinds the row, so the read state now comes from the
        // server's data.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.dot_unread).getVisibility());
    }

    /**
     * Alice opens admin's profile by tapping the author name on post 1, then checks the profile
     * fields, the admin and VIP chips, the action label for a non-friend, and the item counts of
     * two tabs.
     */
    @Test
    public void profileOpensFromPostAuthorWithTheirPostsAndModels() {
        TestApp.login("alice", "secret123");
        Intent open = new Intent().putExtra("post_id", 1);
        open.setClassName("com.dormeren.app", PostDetailActivity.class.getName());
        PostDetailActivity post = Robolectric.buildActivity(PostDetailActivity.class, open).setup().get();
        TextView author = post.findViewById(R.id.tv_post_author);
        // The author name is set only once the post has loaded, so it is polled before the tap.
        TestApp.await(() -> "admin".contentEquals(author.getText()));
        author.performClick();
        Intent next = shadowOf(post).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), next.getComponent().getClassName());

        // Built from the intent the tap recorded, so the profile gets exactly the extras
        // PostDetailActivity chose.
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, next).setup().get();
        TextView name = profile.findViewById(R.id.tv_username);
        // Only the name is polled; the bio, chips, button and list below are read without waiting,
        // so they must be filled by then.
        TestApp.await(() -> "admin".contentEquals(name.getText()));
        assertEquals("社区管理员", ((TextView) profile.findViewById(R.id.tv_bio)).getText().toString());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.chip_admin).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.chip_vip).getVisibility());
        // Alice and admin are not friends, so the action offers to add.
        assertEquals("加好友", ((Button) profile.findViewById(R.id.btn_action)).getText().toString());
        RecyclerView content = profile.findViewById(R.id.rv_content);
        assertEquals(2, content.getAdapter().getItemCount());
        assertEquals("第一个作品", text(row(content, 0), R.id.tv_content_title));
        row(content, 0).performClick();
        assertEquals(PostDetailActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        com.google.android.material.tabs.TabLayout tabs = profile.findViewById(R.id.tab_layout);
        // The second tab refills the same RecyclerView, and its count is read with no await.
        tabs.getTabAt(1).select();
        assertEquals(1, content.getAdapter().getItemCount());
    }

    /**
     * Follows one friend request from search, through the sender's view of the profile and the
     * receiver's accept, to removal of the friend, checking toasts and empty states on the way.
     */
    @Test
    public void friendRequestIsShownAcceptedListedAndRemoved() {
        // bob finds alice by search and asks her
        FriendsActivity bobFriends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        ((SearchView) bobFriends.findViewById(R.id.search_view)).setQuery("ali", true);
        RecyclerView found = bobFriends.findViewById(R.id.rv_users);
        // The query "ali" matches alice but neither bob nor admin, so exactly one row is awaited.
        TestApp.await(() -> found.getAdapter().getItemCount() == 1);
        View user = row(found, 0);
        assertEquals("alice", text(user, R.id.tv_friend_name));
        // On a search result, btn_friend_accept is the add button; the same id accepts on request
        // rows and starts a chat on friend rows.
        user.findViewById(R.id.btn_friend_accept).performClick();
        // The toast appears only when the request's answer arrives, so it is polled.
        TestApp.await(() -> "好友请求已发送".equals(ShadowToast.getTextOfLatestToast()));

        // her profile shows it as a request sent
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                new Intent().setClassName("com.dormeren.app", UserProfileActivity.class.getName())
                        .putExtra("user_id", alice)).setup().get();
        // Still bob's session, looking at alice's profile after the request was sent.
        Button action = profile.findViewById(R.id.btn_action);
        TestApp.await(() -> "已发送请求".contentEquals(action.getText()));
        assertFalse(action.isEnabled());

        // alice sees the request, accepts it, and bob is listed
        TestApp.login("alice", "secret123");
        // Built after the login, so its first load is alice's.
        FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        RecyclerView requests = friends.findViewById(R.id.rv_requests);
        TestApp.await(() -> requests.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, friends.findViewById(R.id.card_friend_requests).getVisibility());
        // Looked up from the decor view, which searches the whole window of the activity.
        assertEquals("1", text(friends.getWindow().getDecorView(), R.id.tv_request_badge));
        View request = row(requests, 0);
        assertEquals("bob", text(request, R.id.tv_friend_name));
        request.findViewById(R.id.btn_friend_accept).performClick();
        RecyclerView list = friends.findViewById(R.id.rv_friends);
        // Both lists are awaited together, so neither is read while the other is still changing.
        TestApp.await(() -> list.getAdapter().getItemCount() == 1 && requests.getAdapter().getItemCount() == 0);
        assertEquals("已接受好友请求", ShadowToast.getTextOfLatestToast());
        // With no requests left, the whole requests card is hidden.
        assertEquals(View.GONE, friends.findViewById(R.id.card_friend_requests).getVisibility());
        View friend = row(list, 0);
        assertEquals("bob", text(friend, R.id.tv_friend_name));

        // then removes him
        friend.findViewById(R.id.btn_friend_reject).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // On a friend row, btn_friend_reject removes the friend only once the confirm dialog's
        // positive button is pressed.
        TestApp.await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("已删除好友", ShadowToast.getTextOfLatestToast());
        // The empty view shows once the friends list has no rows.
        assertEquals(View.VISIBLE, friends.findViewById(R.id.tv_empty).getVisibility());
    }

    /**
     * Alice accepts bob's request while her friends screen is paused, then messages him from the
     * list; bob then sees the conversation and the text.
     */
    @Test
    public void friendStartsAChatFromTheFriendsListAndTheOtherSeesIt() {
        // Sent through the repository in bob's session, so no screen is needed for the request.
        TestApp.await(new UserRepository().addFriend(alice)); // bob asks alice
        TestApp.login("alice", "secret123");
        ActivityController<FriendsActivity> screen = Robolectric.buildActivity(FriendsActivity.class).setup();
        FriendsActivity friends = screen.get();
        RecyclerView requests = friends.findViewById(R.id.rv_requests);
        RecyclerView list = friends.findViewById(R.id.rv_friends);
        // The request is seen first, so any change to the lists after resume comes from a reload.
        TestApp.await(() -> requests.getAdapter().getItemCount() == 1);

        // she accepts on bob's profile; back on the friends screen the lists are reloaded
        screen.pause();
        // Used without its activity; its action message is the only sign that the accept was
        // answered.
        UserProfileViewModel profile = new UserProfileViewModel();
        profile.acceptFriend(bob);
        TestApp.await(() -> "已接受好友请求".equals(profile.getActionMessage().getValue()));
        // The lists are checked only after this, so the test depends on the screen reloading on
        // resume.
        screen.resume();
        TestApp.await(() -> list.getAdapter().getItemCount() == 1 && requests.getAdapter().getItemCount() == 0);

        // On a friend row, btn_friend_accept is labelled 私信 and starts a chat.
        Button message = row(list, 0).findViewById(R.id.btn_friend_accept);
        assertEquals("私信", message.getText().toString());
        message.performClick();
        Intent next = shadowOf(friends).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        // The chat gets the friend's name in the username extra.
        assertEquals("bob", next.getStringExtra("username"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
        ((EditText) chat.findViewById(R.id.et_message)).setText("在吗");
        chat.findViewById(R.id.btn_send).performClick();
        RecyclerView sent = chat.findViewById(R.id.rv_messages);
        // The sent message shows in alice's own chat once the send returns.
        TestApp.await(() -> sent.getAdapter().getItemCount() == 1);

        // bob finds the conversation in his messages tab and the text in the chat
        TestApp.login("bob", "secret123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list it returns holds alice's conversation as its first row.
        RecyclerView conversations = MessagingTest.openConversations(main, 1);
        assertEquals("alice", text(row(conversations, 0), R.id.tv_username));
        row(conversations, 0).performClick();
        // Built from the intent the row tap recorded in main.
        ChatActivity bobChat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView received = bobChat.findViewById(R.id.rv_messages);
        TestApp.await(() -> received.getAdapter().getItemCount() == 1);
        assertEquals("在吗", MessagingTest.text(row(received, 0)));
        // the chat marks the conversation read on opening: wait for that answer too
        TestApp.await(() -> TestApp.await(new MessageRepository().getConversations()).get(0).getUnreadCount() == 0);
    }

    /** addFriend and updateFriend report the error of this call, not the one before. */
    @Test
    public void failedFriendActionsShowTheirOwnError() {
        // In bob's session, adding bob means adding oneself, and accepting alice finds no request,
        // so the two calls fail with different server errors.
        UserProfileViewModel vm = new UserProfileViewModel();
        vm.addFriend(bob);
        TestApp.await(() -> vm.getActionMessage().getValue() != null);
        assertEquals("操作失败：不能添加自己为好友", vm.getActionMessage().getValue());
        vm.acceptFriend(alice);
        // The LiveData still holds the first error, so waiting for non-null would pass at once;
        // the test waits for the value to change instead.
        TestApp.await(() -> !"操作失败：不能添加自己为好友".equals(vm.getActionMessage().getValue()));
        assertEquals("操作失败：没有这条好友请求", vm.getActionMessage().getValue());
    }
}

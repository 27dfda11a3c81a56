// Stands in for the app's server (not the real one): accounts and sessions, profiles, friends,
// private messages, the group chat and notifications.
package com.dormeren.stub;

import com.dormeren.stub.StubServer.Handler;
import com.dormeren.stub.StubServer.Part;
import com.dormeren.stub.StubServer.Refuse;
import com.dormeren.stub.StubServer.Reply;
import com.dormeren.stub.StubServer.Req;
import com.dormeren.stub.Store.Friend;
import com.dormeren.stub.Store.GroupMessage;
import com.dormeren.stub.Store.Message;
import com.dormeren.stub.Store.Note;
import com.dormeren.stub.Store.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.dormeren.stub.StubServer.obj;
import static com.dormeren.stub.StubServer.page;

/**
 * Route handlers for accounts, friends, private messages, the group chat and notifications each
 * take the request and the shared Store and change its users, sessions, friends, messages, group
 * and notes in place. Most handlers start with d.me(r) for the caller, while user search and
 * profile reads use d.who(r) and handle a null viewer. Login stores a random token in sessions,
 * and logout removes it. Message and notification lists are built newest first and passed through
 * page, and conversation then reverses the returned page so each page reads oldest to newest.
 */
final class Social {

    private Social() {
    }

    static void register(Map<String, Handler> routes) {
        routes.put("auth/register.php", Social::signUp);
        routes.put("auth/login.php", Social::login);
        routes.put("auth/logout.php", (r, d) -> {
            d.sessions.remove(String.valueOf(r.token()));
            return new Reply("已退出登录", null, null);
        });
        routes.put("auth/profile.php", (r, d) -> d.userJson(d.me(r), r, d.me(r)));
        routes.put("users/profile.php", Social::profile);
        routes.put("users/friends.php", Social::friends);
        routes.put("users/friend_action.php", Social::friendAction);
        routes.put("messages/list.php", Social::conversations);
        routes.put("messages/conversation.php", Social::conversation);
        routes.put("messages/send.php", Social::send);
        routes.put("messages/read.php", Social::markRead);
        routes.put("group_chat.php", Social::groupChat);
        routes.put("notifications/list.php", Social::notifications);
        routes.put("notifications/unread_count.php", Social::unreadCount);
        routes.put("notifications/read.php", Social::readNotifications);
    }

    private static Object signUp(Req r, Store d) {
        String name = r.text("username"), email = r.text("email"), password = r.str("password");
        if (name.isEmpty() || password == null || password.isEmpty()) throw new Refuse("用户名和密码不能为空");
        if (d.byName(name) != null) throw new Refuse("用户名已存在");
        for (User u : d.users.values()) if (!email.isEmpty() && email.equalsIgnoreCase(u.email)) throw new Refuse("邮箱已被注册");
        User u = d.addUser(name, email, password);
        return new Reply("注册成功", d.userJson(u, r, u), null);
    }

    /** username may also be the e-mail address. */
    private static Object login(Req r, Store d) {
        String name = r.text("username"), password = r.str("password");
        for (User u : d.users.values()) {
            if ((u.username.equals(name) || name.equalsIgnoreCase(u.email)) && password != null
                    && u.hash.equals(Store.hash(u.salt, password))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                d.sessions.put(token, u.id);
                return new Reply("登录成功", obj("token", token, "user", d.userJson(u, r, u)), null);
            }
        }
        throw new Refuse("用户名或密码错误");
    }

    /** GET: a user (id, or the caller without it) with profile extras; PUT: update the caller. */
    private static Object profile(Req r, Store d) {
        if (r.method.equals("PUT")) {
            User me = d.me(r);
            // the name shown: "nickname" or "username"; the login name stays
            String nickname = r.str("nickname") != null ? r.str("nickname") : r.str("username");
            if (nickname != null && nickname.trim().isEmpty()) throw new Refuse("昵称不能为空");
            if (nickname != null) me.nickname = nickname.trim();
            if (r.str("avatar") != null) me.avatar = r.str("avatar");
            if (r.str("cover_image") != null) me.cover = r.str("cover_image");
            if (r.str("bio") != null) me.bio = r.str("bio");
            return new Reply("保存成功", d.userJson(me, r, me), null);
        }
        User viewer = d.who(r);
        User u = r.num("id") > 0 ? d.user(r.num("id")) : d.me(r);
        Map<String, Object> m = d.userJson(u, r, viewer);
        Friend f = viewer == null ? null : d.relation(viewer.id, u.id);
        m.put("friend_status", viewer == null ? "none" : viewer.id == u.id ? "self" : f == null ? "none"
                : f.accepted ? "accepted" : f.from == viewer.id ? "pending_sent" : "pending_received");
        List<Object> posts = new ArrayList<>(), models = new ArrayList<>();
        for (Store.Post p : d.posts.values()) if (p.userId == u.id) posts.add(0, Community.postJson(d, p, r, viewer, false));
        for (Store.Model x : d.models.values()) if (x.userId == u.id) models.add(0, Community.modelJson(d, x, r, viewer, false));
        m.put("post_count", posts.size());
        m.put("model_count", models.size());
        m.put("friend_count", d.friends.stream().filter(x -> x.accepted && (x.from == u.id || x.to == u.id)).count());
        m.put("posts", posts);
        m.put("models", models);
        return m;
    }

    /** GET list (status accepted | pending = incoming), GET action=search, POST add, DELETE remove. */
    private static Object friends(Req r, Store d) {
        if (r.method.equals("GET") && "search".equals(r.str("action"))) {
            User viewer = d.who(r);
            String kw = r.text("keyword").toLowerCase();
            List<User> found = new ArrayList<>();
            for (User u : d.users.values()) {
                if ((viewer == null || u.id != viewer.id) && (u.username.toLowerCase().contains(kw) || d.name(u.id).toLowerCase().contains(kw))) found.add(u);
            }
            return page(r, found, u -> d.userJson(u, r, viewer), false);
        }
        User me = d.me(r);
        if (r.method.equals("POST")) {
            User to = d.user(r.num("friend_id"));
            if (to.id == me.id) throw new Refuse("不能添加自己为好友");
            Friend f = d.relation(me.id, to.id);
            if (f != null) throw new Refuse(f.accepted ? "你们已经是好友了" : "好友请求已存在");
            f = new Friend();
            f.from = me.id;
            f.to = to.id;
            d.friends.add(f);
            d.notify(to.id, me, "friend_request", me.id, "请求添加你为好友");
            return new Reply("好友请求已发送", null, null);
        }
        if (r.method.equals("DELETE")) {
            Friend f = d.relation(me.id, r.num("friend_id"));
            if (f == null) throw new Refuse("你们还不是好友");
            d.friends.remove(f);
            return new Reply("已删除好友", null, null);
        }
        boolean pending = "pending".equals(r.str("status"));
        List<User> list = new ArrayList<>();
        for (Friend f : d.friends) {
            if (pending ? !f.accepted && f.to == me.id : f.accepted && (f.from == me.id || f.to == me.id)) {
                list.add(d.users.get(f.from == me.id ? f.to : f.from));
            }
        }
        return page(r, list, u -> d.userJson(u, r, me), false);
    }

    private static Object friendAction(Req r, Store d) {
        User me = d.me(r);
        int from = r.num("friend_id");
        Friend f = d.friends.stream().filter(x -> !x.accepted && x.from == from && x.to == me.id).findFirst()
                .orElseThrow(() -> new Refuse("没有这条好友请求"));
        switch (r.text("action")) {
            case "accept":
                f.accepted = true;
                return new Reply("已同意好友请求", null, null);
            case "reject":
                d.friends.remove(f);
                return new Reply("已拒绝好友请求", null, null);
            default:
                throw new Refuse("未知操作");
        }
    }

    private static Map<String, Object> messageJson(Message m, Req r) {
        return obj("id", m.id, "sender_id", m.senderId, "receiver_id", m.receiverId, "type", m.type,
                "content", m.content, "image_url", r.abs(m.image), "is_read", m.read, "created_at", m.created);
    }

    /** One row per partner, the latest conversation first. */
    private static Object conversations(Req r, Store d) {
        User me = d.me(r);
        Map<Integer, Message> last = new LinkedHashMap<>();
        for (Message m : d.messages) {
            if (m.senderId == me.id || m.receiverId == me.id) last.put(m.senderId == me.id ? m.receiverId : m.senderId, m);
        }
        List<Integer> partners = new ArrayList<>(last.keySet());
        partners.sort(Comparator.comparingInt(p -> -last.get(p).id));
        return page(r, partners, p -> obj("user_id", p, "username", d.name(p), "avatar", d.avatar(p, r),
                "last_message", last.get(p).type.equals("image") ? "[图片]" : last.get(p).content,
                "last_message_time", last.get(p).created,
                "unread_count", d.messages.stream().filter(m -> m.senderId == p && m.receiverId == me.id && !m.read).count()), false);
    }

    /** Page 1 is the latest 20 messages with the partner, each page in ascending order. */
    @SuppressWarnings("unchecked")
    private static Object conversation(Req r, Store d) {
        User me = d.me(r);
        int p = r.num("partner_id");
        List<Message> newestFirst = new ArrayList<>();
        for (Message m : d.messages) {
            if (m.senderId == me.id && m.receiverId == p || m.senderId == p && m.receiverId == me.id) newestFirst.add(0, m);
        }
        Reply rep = page(r, newestFirst, m -> messageJson(m, r), false);
        Collections.reverse((List<Object>) ((Map<String, Object>) rep.data).get("list"));
        return rep;
    }

    /** JSON {receiver_id, content}, or multipart with type=image and an image part. */
    private static Object send(Req r, Store d) {
        User me = d.me(r);
        User to = d.user(r.num("receiver_id"));
        Part img = r.file();
        String content = r.text("content");
        if (img == null && content.isEmpty()) throw new Refuse("消息内容不能为空");
        Message m = new Message();
        m.id = d.next("message");
        m.senderId = me.id;
        m.receiverId = to.id;
        m.type = img != null ? "image" : "text";
        m.image = img != null ? d.upload(img).path : null;
        m.content = content;
        m.created = Store.now();
        d.messages.add(m);
        return new Reply("发送成功", messageJson(m, r), null);
    }

    /** {partner_id}: that partner's messages to me; {mark_all:true}: all messages to me. */
    private static Object markRead(Req r, Store d) {
        User me = d.me(r);
        boolean all = r.flag("mark_all");
        int partner = r.num("partner_id");
        if (!all && partner == 0) throw new Refuse("缺少 partner_id");
        int n = 0;
        for (Message m : d.messages) {
            if (m.receiverId == me.id && !m.read && (all || m.senderId == partner)) {
                m.read = true;
                n++;
            }
        }
        return obj("updated", n);
    }

    private static Map<String, Object> groupJson(GroupMessage m, Store d, Req r) {
        return obj("id", m.id, "sender_id", m.senderId, "username", d.name(m.senderId), "avatar", d.avatar(m.senderId, r),
                "type", m.type, "is_system", m.type.equals("system"), "is_red_envelope", m.type.equals("red_envelope"),
                "content", m.content, "image_url", r.abs(m.image), "created_at", m.created);
    }

    /** action fetch (after_id: 0 = the latest 100, else newer ones), send (text or image), recall. */
    private static Object groupChat(Req r, Store d) {
        String action = r.text("action");
        List<Object> out = new ArrayList<>();
        if (action.equals("fetch") || action.isEmpty()) {
            int after = r.num("after_id");
            List<GroupMessage> list = after > 0 ? d.group : d.group.subList(Math.max(0, d.group.size() - 100), d.group.size());
            for (GroupMessage m : list) if (m.id > after) out.add(groupJson(m, d, r));
            return obj("messages", out);
        }
        User me = d.me(r);
        if (action.equals("send")) {
            Part img = r.file();
            String content = r.text("content");
            if (img == null && content.isEmpty()) throw new Refuse("消息内容不能为空");
            GroupMessage m = new GroupMessage();
            m.id = d.next("group");
            m.senderId = me.id;
            m.type = img != null ? "image" : "text";
            m.image = img != null ? d.upload(img).path : null;
            m.content = img != null && content.isEmpty() ? "[图片]" : content;
            m.created = Store.now();
            d.group.add(m);
            out.add(groupJson(m, d, r));
            return new Reply("发送成功", obj("messages", out), null);
        }
        if (action.equals("recall")) {
            int id = r.num("message_id");
            GroupMessage m = d.group.stream().filter(x -> x.id == id && !x.type.equals("system")).findFirst()
                    .orElseThrow(() -> new Refuse("消息不存在"));
            if (m.senderId != me.id) throw new Refuse("只能撤回自己的消息");
            m.type = "system";
            m.content = d.name(me.id) + " 撤回了一条消息";
            m.image = null;
            return new Reply("已撤回", obj("messages", out), null);
        }
        throw new Refuse("未知操作");
    }

    /** The caller's notifications, newest first: {list, unread_count, pagination}. */
    @SuppressWarnings("unchecked")
    private static Object notifications(Req r, Store d) {
        User me = d.me(r);
        List<Note> mine = new ArrayList<>();
        for (Note n : d.notes) if (n.userId == me.id) mine.add(0, n);
        Reply rep = page(r, mine, n -> obj("id", n.id, "type", n.type, "sender_id", n.senderId,
                "sender_name", d.name(n.senderId), "sender_avatar", d.avatar(n.senderId, r), "content", n.content,
                "related_id", n.relatedId, "is_read", n.read, "created_at", n.created), false);
        ((Map<String, Object>) rep.data).put("unread_count", mine.stream().filter(n -> !n.read).count());
        return rep;
    }

    private static Object unreadCount(Req r, Store d) {
        User me = d.me(r);
        int notes = 0, requestNotes = 0, requests = 0, messages = 0;
        for (Note n : d.notes) {
            if (n.userId == me.id && !n.read) {
                notes++;
                if (n.type.equals("friend_request")) requestNotes++;
            }
        }
        for (Friend f : d.friends) if (!f.accepted && f.to == me.id) requests++;
        for (Message m : d.messages) if (m.receiverId == me.id && !m.read) messages++;
        return obj("notifications", notes, "friend_request_unread", requestNotes, "friend_requests", requests,
                "messages", messages, "total", notes + messages);
    }

    /** {notification_id} (or {id}) marks one, {mark_all:true} marks all of the caller's. */
    private static Object readNotifications(Req r, Store d) {
        User me = d.me(r);
        boolean all = r.flag("mark_all");
        int id = r.num("notification_id") > 0 ? r.num("notification_id") : r.num("id");
        boolean found = false;
        for (Note n : d.notes) {
            if (n.userId == me.id && (all || n.id == id)) {
                n.read = true;
                found = true;
            }
        }
        if (!all && !found) throw new Refuse("通知不存在");
        return new Reply("已标记为已读", null, null);
    }
}

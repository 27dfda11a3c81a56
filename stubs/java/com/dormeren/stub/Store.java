// Stands in for the app's server (not the real one): its in-memory data, loaded from
// stub-seed.json on the class path, and the lookups and JSON shapes the endpoints share.
package com.dormeren.stub;

import com.dormeren.stub.StubServer.Refuse;
import com.dormeren.stub.StubServer.Req;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.dormeren.stub.StubServer.obj;

class Store {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static class User {
        int id, balance;
        String username, nickname, email, salt, hash, avatar, cover, bio, created;
        boolean admin;
        LocalDateTime vipUntil;
    }

    static class Post {
        int id, userId, sectionId, views;
        String title, content, video, created;
        boolean sticky;
        List<String> images = new ArrayList<>();
        Set<Integer> likes = new HashSet<>();
    }

    /** A post or model comment (kind "post" / "model"); parentId 0 = top level. */
    static class Comment {
        int id, targetId, parentId, userId, replyTo;
        String kind, content, image, created;
        Set<Integer> likes = new HashSet<>();
    }

    static class Model {
        int id, userId, categoryId, views, downloads;
        String title, description, created;
        List<Map<String, Object>> media = new ArrayList<>();
        Map<Integer, Integer> ratings = new HashMap<>();
    }

    static class Message {
        int id, senderId, receiverId;
        String type, content, image, created;
        boolean read;
    }

    static class GroupMessage {
        int id, senderId;
        String type, content, image, created;
    }

    static class Friend {
        int from, to;
        boolean accepted;
    }

    static class Note {
        int id, userId, senderId, relatedId;
        String type, content, created;
        boolean read;
    }

    /** kind "vip" (months) or "recharge" (coins); status "pending" until a test marks it paid. */
    static class Order {
        int id, userId, months, coins, amount;
        String orderNo, kind, planName, payType, status, created, paidAt;
    }

    static class Upload {
        byte[] bytes;
        String path, type, mime;
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final Map<Integer, Model> models = new LinkedHashMap<>();
    final List<Message> messages = new ArrayList<>();
    final List<GroupMessage> group = new ArrayList<>();
    final List<Friend> friends = new ArrayList<>();
    final List<Note> notes = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final Map<String, Upload> uploads = new HashMap<>();
    /** Purchases, animation likes and favourites, check-ins: "kind:userId:id". */
    final Set<String> marks = new HashSet<>();
    /** tutorials, templates, sounds, animations: the seed's items, counters updated in place. */
    final Map<String, List<JsonObject>> catalogue = new HashMap<>();
    final JsonObject seed;
    private final Map<String, Integer> seq = new HashMap<>();

    Store() {
        try (Reader in = new InputStreamReader(StubServer.class.getResourceAsStream("/stub-seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Map.Entry<String, JsonElement> f : seed.getAsJsonObject("files").entrySet()) {
            store("uploads/" + f.getKey(), Base64.getDecoder().decode(f.getValue().getAsString()));
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = addUser(o.get("username").getAsString(), o.get("email").getAsString(), o.get("password").getAsString());
            u.bio = o.get("bio").getAsString();
            u.admin = o.get("is_admin").getAsBoolean();
        }
        for (String kind : List.of("tutorials", "templates", "sounds", "animations")) {
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray(kind)) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("created_at", now());
                if (o.has("file_url")) o.addProperty("file_size", uploads.get(o.get("file_url").getAsString()).bytes.length);
                items.add(o);
            }
            catalogue.put(kind, items);
        }
        for (JsonElement e : seed.getAsJsonArray("posts")) {
            JsonObject o = e.getAsJsonObject();
            Post p = new Post();
            p.id = next("post");
            p.userId = o.get("user_id").getAsInt();
            p.sectionId = o.get("section_id").getAsInt();
            p.title = o.get("title").getAsString();
            p.content = o.get("content").getAsString();
            p.sticky = o.has("sticky") && o.get("sticky").getAsBoolean();
            if (o.has("images")) o.getAsJsonArray("images").forEach(i -> p.images.add(i.getAsString()));
            p.created = now();
            posts.put(p.id, p);
        }
        for (JsonElement e : seed.getAsJsonArray("models")) {
            JsonObject o = e.getAsJsonObject();
            Model m = new Model();
            m.id = next("model");
            m.userId = o.get("user_id").getAsInt();
            m.categoryId = o.get("category_id").getAsInt();
            m.title = o.get("title").getAsString();
            m.description = o.get("description").getAsString();
            for (JsonElement me : o.getAsJsonArray("media")) {
                JsonObject x = me.getAsJsonObject();
                String url = x.get("url").getAsString();
                m.media.add(media(x.get("type").getAsString(), url, x.get("name").getAsString(), uploads.get(url).bytes.length));
            }
            m.created = now();
            models.put(m.id, m);
        }
    }

    int next(String kind) {
        return seq.merge(kind, 1, Integer::sum);
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return HexFormat.of().formatHex(md.digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    User addUser(String username, String email, String password) {
        User u = new User();
        u.id = next("user");
        u.username = username;
        u.email = email == null || email.isEmpty() ? null : email;
        byte[] salt = new byte[8];
        new SecureRandom().nextBytes(salt);
        u.salt = HexFormat.of().formatHex(salt);
        u.hash = hash(u.salt, password);
        u.created = now();
        users.put(u.id, u);
        return u;
    }

    User byName(String username) {
        for (User u : users.values()) if (u.username.equals(username)) return u;
        return null;
    }

    /** The session's user, or null. */
    User who(Req r) {
        String token = r.token();
        Integer id = token == null ? null : sessions.get(token);
        return id == null ? null : users.get(id);
    }

    /** The session's user; refuses without a valid token. */
    User me(Req r) {
        User u = who(r);
        if (u == null) throw new Refuse("请先登录");
        return u;
    }

    User user(int id) {
        User u = users.get(id);
        if (u == null) throw new Refuse("用户不存在");
        return u;
    }

    String name(int userId) {
        User u = users.get(userId);
        return u == null ? "" : u.nickname != null ? u.nickname : u.username;
    }

    String avatar(int userId, Req r) {
        User u = users.get(userId);
        return u == null ? null : r.abs(u.avatar);
    }

    boolean vip(User u) {
        return u.vipUntil != null && u.vipUntil.isAfter(LocalDateTime.now());
    }

    /** username is the name shown (the nickname once one is set); login_name is the one to log in with. */
    Map<String, Object> userJson(User u, Req r, User viewer) {
        Map<String, Object> m = obj("id", u.id, "username", name(u.id), "login_name", u.username,
                "avatar", r.abs(u.avatar), "cover_image", r.abs(u.cover), "bio", u.bio,
                "is_vip", vip(u), "vip_expire_at", u.vipUntil == null ? null : u.vipUntil.format(TIME),
                "is_admin", u.admin, "role", u.admin ? "admin" : "user", "created_at", u.created);
        if (viewer != null && viewer.id == u.id) {
            m.put("email", u.email);
            m.put("balance", u.balance);
        }
        return m;
    }

    Friend relation(int a, int b) {
        for (Friend f : friends) if (f.from == a && f.to == b || f.from == b && f.to == a) return f;
        return null;
    }

    /** A notification for user `to` from `from`, unless they are the same. */
    void notify(int to, User from, String type, int relatedId, String content) {
        if (to == from.id || !users.containsKey(to)) return;
        Note n = new Note();
        n.id = next("note");
        n.userId = to;
        n.senderId = from.id;
        n.type = type;
        n.relatedId = relatedId;
        n.content = content;
        n.created = now();
        notes.add(n);
    }

    /** Stores a file; its type (image, video or file) comes from its first bytes, not its name. */
    Upload store(String path, byte[] bytes) {
        Upload u = new Upload();
        u.path = path;
        u.bytes = bytes;
        String[] t = at(bytes, 0, "\u00ff\u00d8\u00ff") ? new String[]{"image", "image/jpeg"}
                : at(bytes, 0, "\u0089PNG") ? new String[]{"image", "image/png"}
                : at(bytes, 0, "GIF8") ? new String[]{"image", "image/gif"}
                : at(bytes, 0, "RIFF") && at(bytes, 8, "WEBP") ? new String[]{"image", "image/webp"}
                : at(bytes, 4, "ftyp") ? new String[]{"video", "video/mp4"}
                : at(bytes, 0, "\u001aE\u00df\u00a3") ? new String[]{"video", "video/webm"}
                : new String[]{"file", "application/octet-stream"};
        u.type = t[0];
        u.mime = t[1];
        uploads.put(path, u);
        return u;
    }

    Upload upload(StubServer.Part p) {
        String name = p.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        return store("uploads/" + next("upload") + "/" + (name.isEmpty() ? "file" : name), p.bytes);
    }

    private static boolean at(byte[] b, int off, String magic) {
        byte[] m = magic.getBytes(StandardCharsets.ISO_8859_1);
        if (b.length < off + m.length) return false;
        for (int i = 0; i < m.length; i++) if (b[off + i] != m[i]) return false;
        return true;
    }

    Map<String, Object> media(String type, String url, String name, long size) {
        return obj("id", next("media"), "url", url, "type", type, "name", name, "size", size);
    }

    JsonObject seedItem(String list, int id) {
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    void markPaid(String orderNo) {
        for (Order o : orders) {
            if (!o.orderNo.equals(orderNo)) continue;
            if (!o.status.equals("pending")) return;
            o.status = "paid";
            o.paidAt = now();
            User u = users.get(o.userId);
            if (o.kind.equals("recharge")) {
                u.balance += o.coins;
            } else {
                LocalDateTime from = vip(u) ? u.vipUntil : LocalDateTime.now();
                u.vipUntil = from.plusMonths(o.months);
            }
            return;
        }
        throw new IllegalArgumentException("no order " + orderNo);
    }
}

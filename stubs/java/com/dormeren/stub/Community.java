// Stands in for the app's server (not the real one): post sections and model categories, posts,
// 3D models, their comments and replies, likes, ratings, downloads and media uploads.
package com.dormeren.stub;

import com.dormeren.stub.StubServer.Handler;
import com.dormeren.stub.StubServer.Part;
import com.dormeren.stub.StubServer.Refuse;
import com.dormeren.stub.StubServer.Reply;
import com.dormeren.stub.StubServer.Req;
import com.dormeren.stub.Store.Comment;
import com.dormeren.stub.Store.Model;
import com.dormeren.stub.Store.Post;
import com.dormeren.stub.Store.Upload;
import com.dormeren.stub.Store.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.dormeren.stub.StubServer.obj;
import static com.dormeren.stub.StubServer.page;

/**
 * Every route maps a path to a handler that takes the request and the shared Store, and changes
 * that Store's maps of posts, models and comments in place. Lookups go through post, model and
 * comment, which throw Refuse for an unknown id before the handler changes anything. Likes toggle
 * in one expression: add succeeds for a new liker, and otherwise remove runs and the result is
 * false. Replies are always attached to a top-level comment, because a reply to a reply takes its
 * parent's parentId, so commentJson nests one level deep and deleting a comment also deletes every
 * reply under it.
 */
final class Community {

    private Community() {
    }

    static void register(Map<String, Handler> routes) {
        routes.put("sections/list.php", (r, d) -> d.seed.get("sections"));
        routes.put("categories/list.php", (r, d) -> d.seed.get("categories"));
        routes.put("posts/list.php", Community::posts);
        routes.put("posts/detail.php", (r, d) -> {
            Post p = post(d, r.num("id"));
            p.views++;
            return postJson(d, p, r, d.who(r), true);
        });
        routes.put("posts/create.php", Community::createPost);
        routes.put("posts/upload_media.php", Community::uploadMedia);
        routes.put("models/upload_media.php", Community::uploadMedia);
        routes.put("posts/delete.php", (r, d) -> {
            User me = d.me(r);
            Post p = post(d, r.num("post_id"));
            if (p.userId != me.id && !me.admin) throw new Refuse("只有作者或管理员可以删除");
            d.posts.remove(p.id);
            d.comments.values().removeIf(c -> c.kind.equals("post") && c.targetId == p.id);
            return new Reply("删除成功", null, null);
        });
        routes.put("posts/like.php", (r, d) -> {
            User me = d.me(r);
            Post p = post(d, r.num("post_id"));
            boolean liked = p.likes.add(me.id) || !p.likes.remove(me.id);
            if (liked) d.notify(p.userId, me, "like", p.id, "赞了你的帖子《" + p.title + "》");
            return obj("is_liked", liked, "like_count", p.likes.size());
        });
        routes.put("posts/comment.php", (r, d) -> comment(r, d, "post"));
        routes.put("models/comment.php", (r, d) -> comment(r, d, "model"));
        routes.put("posts/comment_delete.php", (r, d) -> deleteComment(r, d, "post"));
        routes.put("models/comment_delete.php", (r, d) -> deleteComment(r, d, "model"));
        routes.put("posts/comment_like.php", (r, d) -> {
            User me = d.me(r);
            Comment c = comment(d, r.num("comment_id"), "post");
            boolean liked = c.likes.add(me.id) || !c.likes.remove(me.id);
            return obj("is_liked", liked, "like_count", c.likes.size());
        });
        routes.put("models/list.php", Community::models);
        routes.put("models/detail.php", (r, d) -> {
            Model m = model(d, r.num("id"));
            m.views++;
            return modelJson(d, m, r, d.who(r), true);
        });
        routes.put("models/download.php", (r, d) -> {
            Model m = model(d, r.num("id"));
            m.downloads++;
            return obj("downloads", m.downloads);
        });
        routes.put("models/rate.php", (r, d) -> {
            User me = d.me(r);
            Model m = model(d, r.num("model_id"));
            int rating = r.num("rating");
            if (rating < 1 || rating > 5) throw new Refuse("评分须在 1 到 5 之间");
            m.ratings.put(me.id, rating);
            return new Reply("评分成功", obj("avg_rating", avg(m), "rating_count", m.ratings.size()), null);
        });
        routes.put("models/delete.php", (r, d) -> {
            User me = d.me(r);
            Model m = model(d, r.num("model_id"));
            if (m.userId != me.id && !me.admin) throw new Refuse("只有作者或管理员可以删除");
            d.models.remove(m.id);
            d.comments.values().removeIf(c -> c.kind.equals("model") && c.targetId == m.id);
            return new Reply("删除成功", null, null);
        });
        routes.put("models/upload.php", Community::uploadModel);
    }

    static Post post(Store d, int id) {
        Post p = d.posts.get(id);
        if (p == null) throw new Refuse("帖子不存在");
        return p;
    }

    static Model model(Store d, int id) {
        Model m = d.models.get(id);
        if (m == null) throw new Refuse("模型不存在");
        return m;
    }

    static Comment comment(Store d, int id, String kind) {
        Comment c = d.comments.get(id);
        if (c == null || !c.kind.equals(kind)) throw new Refuse("评论不存在");
        return c;
    }

    private static boolean matches(String q, String... texts) {
        for (String t : texts) if (t != null && t.toLowerCase().contains(q)) return true;
        return false;
    }

    /** section_id and search filter; sticky posts first, then newest. */
    private static Object posts(Req r, Store d) {
        User viewer = d.who(r);
        int section = r.num("section_id");
        String q = r.text("search").toLowerCase();
        List<Post> list = new ArrayList<>();
        for (Post p : d.posts.values()) if ((section == 0 || p.sectionId == section) && matches(q, p.title, p.content)) list.add(p);
        list.sort(Comparator.comparing((Post p) -> !p.sticky).thenComparingInt(p -> -p.id));
        return page(r, list, p -> postJson(d, p, r, viewer, false), false);
    }

    static Map<String, Object> postJson(Store d, Post p, Req r, User viewer, boolean withComments) {
        JsonObject section = d.seedItem("sections", p.sectionId);
        List<String> images = new ArrayList<>();
        for (String url : p.images) images.add(r.abs(url));
        Map<String, Object> m = obj("id", p.id, "user_id", p.userId, "username", d.name(p.userId),
                "user_avatar", d.avatar(p.userId, r), "section_id", p.sectionId,
                "section_name", section == null ? null : section.get("name").getAsString(), "section", section,
                "title", p.title, "content", p.content, "images", images, "video_url", r.abs(p.video),
                "views", p.views, "like_count", p.likes.size(),
                "comment_count", d.comments.values().stream().filter(c -> c.kind.equals("post") && c.targetId == p.id).count(),
                "is_liked", viewer != null && p.likes.contains(viewer.id), "is_sticky", p.sticky, "created_at", p.created);
        if (withComments) m.put("comments", comments(d, "post", p.id, r, viewer));
        return m;
    }

    /** {title, content, section_id (0 = none), media: [{url, type, ...}]}: images in order, the first video. */
    private static Object createPost(Req r, Store d) {
        User me = d.me(r);
        String title = r.text("title");
        if (title.isEmpty()) throw new Refuse("标题不能为空");
        int section = r.num("section_id");
        if (section != 0 && d.seedItem("sections", section) == null) throw new Refuse("版块不存在");
        Post p = new Post();
        p.id = d.next("post");
        p.userId = me.id;
        p.sectionId = section;
        p.title = title;
        p.content = r.text("content");
        for (Map<String, Object> x : media(r)) {
            if (x.get("type").equals("image")) p.images.add((String) x.get("url"));
            else if (x.get("type").equals("video") && p.video == null) p.video = (String) x.get("url");
        }
        p.created = Store.now();
        d.posts.put(p.id, p);
        return new Reply("发布成功", postJson(d, p, r, me, true), null);
    }

    /** The descriptors sent back in "media", as {url, type, name, size}. */
    private static List<Map<String, Object>> media(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        JsonElement media = r.json.get("media");
        if (media == null || !media.isJsonArray()) return out;
        for (JsonElement e : media.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            String url = o.has("url") ? o.get("url").getAsString() : "", type = o.has("type") ? o.get("type").getAsString() : "";
            if (url.isEmpty() || !List.of("image", "video", "file").contains(type)) throw new Refuse("媒体信息无效");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("url", url);
            m.put("type", type);
            m.put("name", o.has("name") ? o.get("name").getAsString() : url.substring(url.lastIndexOf('/') + 1));
            m.put("size", o.has("size") ? o.get("size").getAsLong() : 0L);
            out.add(m);
        }
        return out;
    }

    /** One file (any part name); its type is sniffed from its bytes. Replies {url, type, name, size}. */
    private static Object uploadMedia(Req r, Store d) {
        d.me(r);
        Part f = r.file();
        if (f == null) throw new Refuse("没有收到文件");
        Upload u = d.upload(f);
        return new Reply("上传成功", obj("url", r.abs(u.path), "type", u.type, "name", f.filename, "size", f.bytes.length), null);
    }

    /** JSON {post_id|model_id, content, parent_id, reply_to_user_id} or the same as multipart with an image. */
    private static Object comment(Req r, Store d, String kind) {
        User me = d.me(r);
        int target = r.num(kind + "_id");
        int owner = kind.equals("post") ? post(d, target).userId : model(d, target).userId;
        String content = r.text("content");
        Part img = r.file();
        if (content.isEmpty() && img == null) throw new Refuse("评论内容不能为空");
        Comment c = new Comment();
        c.replyTo = r.num("reply_to_user_id");
        if (r.num("parent_id") > 0) {
            Comment parent = comment(d, r.num("parent_id"), kind);
            if (parent.targetId != target) throw new Refuse("评论不存在");
            c.parentId = parent.parentId > 0 ? parent.parentId : parent.id;
            if (c.replyTo == 0) c.replyTo = parent.userId;
        }
        c.id = d.next("comment");
        c.kind = kind;
        c.targetId = target;
        c.userId = me.id;
        c.content = content;
        c.image = img == null ? null : d.upload(img).path;
        c.created = Store.now();
        d.comments.put(c.id, c);
        String type = kind.equals("post") ? "comment" : "model_comment", text = content.isEmpty() ? "[图片]" : content;
        d.notify(owner, me, type, target, (kind.equals("post") ? "评论了你的帖子：" : "评论了你的模型：") + text);
        if (c.replyTo != owner) d.notify(c.replyTo, me, type, target, "回复了你的评论：" + text);
        return new Reply("评论成功", commentJson(d, c, r, me), null);
    }

    private static Object deleteComment(Req r, Store d, String kind) {
        User me = d.me(r);
        Comment c = comment(d, r.num("comment_id"), kind);
        if (c.userId != me.id && !me.admin) throw new Refuse("只有作者或管理员可以删除");
        d.comments.values().removeIf(x -> x.id == c.id || x.parentId == c.id);
        return new Reply("删除成功", null, null);
    }

    /** Top-level comments, oldest first, each with its replies (one tree form, never mixed). */
    static List<Object> comments(Store d, String kind, int targetId, Req r, User viewer) {
        List<Object> out = new ArrayList<>();
        for (Comment c : d.comments.values()) {
            if (c.kind.equals(kind) && c.targetId == targetId && c.parentId == 0) out.add(commentJson(d, c, r, viewer));
        }
        return out;
    }

    static Map<String, Object> commentJson(Store d, Comment c, Req r, User viewer) {
        List<Object> replies = new ArrayList<>();
        for (Comment x : d.comments.values()) if (x.parentId == c.id) replies.add(commentJson(d, x, r, viewer));
        Map<String, Object> m = obj("id", c.id, "parent_id", c.parentId, "user_id", c.userId, "username", d.name(c.userId),
                "user_avatar", d.avatar(c.userId, r), "reply_to_user_id", c.replyTo,
                "target_username", c.replyTo > 0 ? d.name(c.replyTo) : null, "content", c.content,
                "image_url", r.abs(c.image), "like_count", c.likes.size(),
                "is_liked", viewer != null && c.likes.contains(viewer.id), "reply_count", replies.size(), "created_at", c.created);
        if (c.parentId == 0) m.put("replies", replies);
        return m;
    }

    /** category_id and search filter; sort newest (default), downloads, views or rating. */
    private static Object models(Req r, Store d) {
        User viewer = d.who(r);
        int category = r.num("category_id");
        String q = r.text("search").toLowerCase(), sort = r.text("sort");
        List<Model> list = new ArrayList<>();
        for (Model m : d.models.values()) if ((category == 0 || m.categoryId == category) && matches(q, m.title, m.description)) list.add(m);
        Comparator<Model> by = sort.equals("downloads") ? Comparator.comparingInt(m -> -m.downloads)
                : sort.equals("views") ? Comparator.comparingInt(m -> -m.views)
                : sort.equals("rating") ? Comparator.comparingDouble(m -> -avg(m))
                : (a, b) -> 0;
        list.sort(by.thenComparingInt(m -> -m.id));
        return page(r, list, m -> modelJson(d, m, r, viewer, false), false);
    }

    static double avg(Model m) {
        double sum = 0;
        for (int v : m.ratings.values()) sum += v;
        return m.ratings.isEmpty() ? 0 : Math.round(sum / m.ratings.size() * 10) / 10.0;
    }

    static Map<String, Object> modelJson(Store d, Model m, Req r, User viewer, boolean withComments) {
        JsonObject category = d.seedItem("categories", m.categoryId);
        List<Object> media = new ArrayList<>(), images = new ArrayList<>(), videos = new ArrayList<>(), files = new ArrayList<>();
        for (Map<String, Object> x : m.media) {
            Map<String, Object> y = new LinkedHashMap<>(x);
            y.put("url", r.abs((String) x.get("url")));
            media.add(y);
            (x.get("type").equals("image") ? images : x.get("type").equals("video") ? videos : files).add(y);
        }
        Map<String, Object> out = obj("id", m.id, "user_id", m.userId, "username", d.name(m.userId),
                "user_avatar", d.avatar(m.userId, r),
                "user", obj("id", m.userId, "username", d.name(m.userId), "avatar", d.avatar(m.userId, r)),
                "category_id", m.categoryId, "category_name", category == null ? null : category.get("name").getAsString(),
                "category", category, "title", m.title, "description", m.description,
                "thumbnail_url", images.isEmpty() ? null : ((Map<?, ?>) images.get(0)).get("url"),
                "downloads", m.downloads, "views", m.views, "avg_rating", avg(m), "rating_count", m.ratings.size(),
                "media", media, "images", images, "videos", videos, "files", files, "created_at", m.created);
        if (withComments) out.put("comments", comments(d, "model", m.id, r, viewer));
        return out;
    }

    /** {title, description, category_id, media}: needs at least one item of type file. */
    private static Object uploadModel(Req r, Store d) {
        User me = d.me(r);
        String title = r.text("title"), description = r.text("description");
        int category = r.num("category_id");
        if (title.isEmpty() || description.isEmpty() || category <= 0) throw new Refuse("请填写标题、描述并选择分类");
        if (d.seedItem("categories", category) == null) throw new Refuse("分类不存在");
        List<Map<String, Object>> media = media(r);
        if (media.stream().noneMatch(x -> x.get("type").equals("file"))) throw new Refuse("请至少上传一个模型文件");
        Model m = new Model();
        m.id = d.next("model");
        m.userId = me.id;
        m.categoryId = category;
        m.title = title;
        m.description = description;
        for (Map<String, Object> x : media) m.media.add(d.media((String) x.get("type"), (String) x.get("url"), (String) x.get("name"), (Long) x.get("size")));
        m.created = Store.now();
        d.models.put(m.id, m);
        return new Reply("上传成功", modelJson(d, m, r, me, true), null);
    }
}

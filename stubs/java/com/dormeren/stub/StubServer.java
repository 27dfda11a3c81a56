// Stands in for the app's server (not the real one): a small in-memory replacement written from
// the app's ApiService calls, for tests and local runs on 127.0.0.1. This file: start,
// routing, request parsing (query, JSON, form, multipart), the reply envelope and the test hooks.
package com.dormeren.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** One endpoint. Returns the reply's data, a Reply, an Html page; throws Refuse to refuse. */
    interface Handler {
        Object handle(Req r, Store d);
    }

    /** A refused request: HTTP 200 with success:false and this message. */
    static class Refuse extends RuntimeException {
        Refuse(String message) {
            super(message);
        }
    }

    static class Reply {
        final String message;
        final Object data;
        final Object pagination;

        Reply(String message, Object data, Object pagination) {
            this.message = message;
            this.data = data;
            this.pagination = pagination;
        }
    }

    static class Html {
        final String text;

        Html(String text) {
            this.text = text;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;
    private Store store;
    /** Requests being answered, and when the last answer went out: what the tests wait on. */
    private final AtomicInteger open = new AtomicInteger();
    private volatile long lastAnswer;
    /** Paths whose next request is refused: the test hook refuseNext. */
    private final List<String> refusals = new ArrayList<>();

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server for the app (not the real one) at " + s.baseUrl());
    }

    /** Starts on 127.0.0.1 (port 0 = any free port) with the seed loaded. */
    public static StubServer start(int port) {
        StubServer s = new StubServer();
        Social.register(s.routes);
        Community.register(s.routes);
        Catalogue.register(s.routes);
        s.reset();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ExecutorService pool = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(pool);
        s.http.createContext("/", ex -> {
            s.open.incrementAndGet();
            try {
                s.handle(ex);
            } finally {
                s.lastAnswer = System.currentTimeMillis();
                s.open.decrementAndGet();
            }
        });
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Drops all stored state and reloads the seed. */
    public synchronized void reset() {
        store = new Store();
        refusals.clear();
    }

    // ---- test hooks: Java only, never reachable over HTTP ----

    /** True when every request received so far is answered, the last one at least millis ago. */
    public boolean quietFor(long millis) {
        return open.get() == 0 && System.currentTimeMillis() - lastAnswer >= millis;
    }

    /** Refuses the next request to this path (e.g. "sounds/list.php"), as a server error would. */
    public synchronized void refuseNext(String path) {
        refusals.add(path);
    }

    /** Marks an order paid and credits its coins or VIP months, once. */
    public synchronized void markOrderPaid(String orderNo) {
        store.markPaid(orderNo);
    }

    public synchronized void setBalance(int userId, int ccoins) {
        store.users.get(userId).balance = ccoins;
    }

    public synchronized int balanceOf(int userId) {
        return store.users.get(userId).balance;
    }

    public synchronized Integer userIdOf(String username) {
        Store.User u = store.byName(username);
        return u == null ? null : u.id;
    }

    /** The order_no of the user's newest order, or null. */
    public synchronized String lastOrderNo(int userId) {
        String no = null;
        for (Store.Order o : store.orders) if (o.userId == userId) no = o.orderNo;
        return no;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        Object out;
        try {
            Req r = new Req(ex, this);
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            synchronized (this) {
                if (path.startsWith("uploads/")) {
                    out = store.uploads.get(path);
                } else {
                    Handler h = routes.get(path);
                    if (h == null) throw new Refuse("接口不存在：" + path);
                    if (refusals.remove(path)) throw new Refuse("服务器繁忙，请稍后再试");
                    out = h.handle(r, store);
                    if (out == null) out = new Reply("操作成功", null, null);
                }
            }
        } catch (Refuse e) {
            out = e;
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = new Refuse("服务器错误：" + e);
        }
        int status = 200;
        byte[] body;
        String type;
        if (out instanceof Store.Upload u) {
            body = u.bytes;
            type = u.mime;
        } else if (out instanceof Html h) {
            body = h.text.getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else if (out == null) {
            status = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        } else {
            Map<String, Object> env = new LinkedHashMap<>();
            if (out instanceof Refuse e) {
                env.put("success", false);
                env.put("message", e.getMessage());
            } else {
                Reply rep = out instanceof Reply x ? x : new Reply("操作成功", out, null);
                env.put("success", true);
                env.put("message", rep.message);
                env.put("data", rep.data);
                env.put("pagination", rep.pagination);
            }
            body = GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** A file part of a multipart request. */
    static class Part {
        final String filename;
        final byte[] bytes;

        Part(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** One request: query, form and multipart text fields in params, a JSON object body, files. */
    static class Req {
        final String method;
        final String base;
        final String auth;
        final Map<String, String> params = new HashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();
        JsonObject json = new JsonObject();

        Req(HttpExchange ex, StubServer server) throws IOException {
            method = ex.getRequestMethod();
            String host = ex.getRequestHeaders().getFirst("Host");
            base = host != null ? "http://" + host + "/" : server.baseUrl();
            auth = ex.getRequestHeaders().getFirst("Authorization");
            parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("application/json") && body.length > 0) {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) json = e.getAsJsonObject();
            } else if (ct.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (ct.startsWith("multipart/form-data")) {
                parseMultipart(body, ct.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            }
        }

        private void parseForm(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
        private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            // the first delimiter has no CRLF before it
            int pos = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0);
            int skip = delim.length - 2;
            while (pos >= 0 && pos + skip + 2 <= body.length && body[pos + skip] != '-') {
                int headStart = pos + skip + 2;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
                int next = indexOf(body, delim, headEnd + 4);
                if (headEnd < 0 || next < 0) break;
                String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
                Matcher n = NAME.matcher(head), f = FILENAME.matcher(head);
                if (n.find()) {
                    if (f.find()) files.put(n.group(1), new Part(f.group(1), data));
                    else params.put(n.group(1), new String(data, StandardCharsets.UTF_8));
                }
                pos = next;
                skip = delim.length;
            }
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }

        /** A parameter from the query, form, multipart fields or the JSON body; null if absent. */
        String str(String k) {
            if (params.containsKey(k)) return params.get(k);
            JsonElement e = json.get(k);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        /** Trimmed text, "" if absent. */
        String text(String k) {
            String v = str(k);
            return v == null ? "" : v.trim();
        }

        int num(String k) {
            try {
                return (int) Double.parseDouble(text(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        boolean flag(String k) {
            String v = text(k);
            return v.equals("true") || v.equals("1");
        }

        /** The first file part, whatever its name. */
        Part file() {
            return files.isEmpty() ? null : files.values().iterator().next();
        }

        /** The session token: "Authorization: Bearer <token>", else a token query or form field. */
        String token() {
            if (auth != null && !auth.isBlank()) return auth.replaceFirst("(?i)^Bearer\\s+", "").trim();
            return str("token");
        }

        /** Stored upload paths become absolute URLs on the host the request came to. */
        String abs(String url) {
            return url == null || url.isEmpty() || url.contains("://") ? url : base + url;
        }
    }

    // ---- reply helpers ----

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * One page (query page, page_size; 20 by default). data is {list, pagination}, or the bare list
     * when bare; the pagination also goes on the envelope.
     */
    static <T> Reply page(Req r, List<T> all, Function<T, Object> fn, boolean bare) {
        int page = Math.max(1, r.num("page")), size = r.num("page_size") > 0 ? r.num("page_size") : 20;
        int total = all.size(), pages = (total + size - 1) / size, from = Math.min(total, (page - 1) * size);
        List<Object> list = new ArrayList<>();
        for (T t : all.subList(from, Math.min(total, from + size))) list.add(fn.apply(t));
        Map<String, Object> pg = obj("page", page, "page_size", size, "total", total, "total_pages", pages,
                "has_more", page < pages);
        return new Reply("操作成功", bare ? list : obj("list", list, "pagination", pg), pg);
    }
}

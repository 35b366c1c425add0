// Stands in for the app's backend, which can't be had: a small working server for every call of
// net/ApiService.kt and the chat stream, on its own in-memory state and the catalogue file.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps every user, token, favourite, mix, upload and piece of feedback in memory only, so all of
 * them are lost when the process stops. It serves the catalogue as fixed data.
 */
public final class StubServer {
    static final String OK = "00000";
    static final String BAD_REQUEST = "40000";
    static final String NOT_FOUND = "40400";
    /** The app's own "must log in again" code (NetInterceptor.ERROR_CODE_LOGOUT). */
    static final String AUTH = "555555";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final long SMS_TTL_MS = 10 * 60 * 1000;
    private static final int MAX_UPLOAD = 10 * 1024 * 1024;
    private static final long CHAT_PAUSE_MS = 30;
    private volatile long chatPauseMs = CHAT_PAUSE_MS;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Catalogue cat;
    private final String base;
    private final List<Route> routes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, byte[]> mediaCache = new ConcurrentHashMap<>();

    // State; every API handler runs holding this lock.
    private final Object lock = new Object();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<Integer, Mix> mixes = new LinkedHashMap<>();
    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> feedbacks = new ArrayList<>();
    private long nextUserId = 10001;
    private int nextMixId = 1;
    private int nextUploadId = 1;
    private volatile Catalogue.Version latest;
    private volatile byte[] updatePackage;

    private static final class SmsCode { String code; long sentAt; }
    private static final class Upload { byte[] bytes; String type; }
    private static final class User {
        long id; String mobile; String nickname; int gender; String avatar; String email = ""; String createTime;
        final Set<Long> favPlaylists = new LinkedHashSet<>();
        final Set<Long> favStories = new LinkedHashSet<>();
    }
    private static final class Mix {
        int id; long owner; String title; String createTime; String updateTime; List<Long> soundIds; List<Double> volumes;
    }

    private static final class ApiError extends RuntimeException {
        final String code;
        ApiError(String code, String msg) { super(msg); this.code = code; }
    }

    private interface Api { Object handle(Call c) throws IOException; }
    private interface Raw { void handle(Call c) throws IOException; }

    private static final class Route {
        final String method; final Pattern path; final Api api; final Raw raw;
        Route(String method, String path, Api api, Raw raw) {
            this.method = method;
            this.path = Pattern.compile(path.replaceAll("\\{\\w+}", "([^/]+)"));
            this.api = api;
            this.raw = raw;
        }
    }

    private static final class Call {
        final HttpExchange ex; final Matcher m; final Map<String, String> query; private byte[] body;
        Call(HttpExchange ex, Matcher m) {
            this.ex = ex;
            this.m = m;
            this.query = parseForm(ex.getRequestURI().getRawQuery());
        }
        byte[] body() throws IOException {
            if (body == null) body = ex.getRequestBody().readAllBytes();
            return body;
        }
        String header(String name) { return ex.getRequestHeaders().getFirst(name); }
        long id(int group) {
            String s = m.group(group);
            try {
                return Long.parseLong(s);
            } catch (NumberFormatException e) {
                throw new ApiError(BAD_REQUEST, "Invalid id: " + s);
            }
        }
        Map<String, String> form() throws IOException {
            return parseForm(new String(body(), StandardCharsets.UTF_8));
        }
        JsonObject json() throws IOException {
            try {
                JsonElement e = JsonParser.parseString(new String(body(), StandardCharsets.UTF_8));
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // reported below
            }
            throw new ApiError(BAD_REQUEST, "The request body must be a JSON object");
        }
    }

    private StubServer(int port, Catalogue cat) throws IOException {
        this.cat = cat;
        this.latest = cat.latestVersion;
        this.updatePackage = Media.updatePackage(latest.version, latest.updateContent);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::dispatch);
        routes();
    }

    // ---------------------------------------------------------------- test-facing API

    /** Starts on 127.0.0.1 (port 0 = any free port) with the default catalogue. */
    public static StubServer start(int port) throws IOException {
        return start(port, null);
    }

    /** Starts with the given catalogue file (null = -Dstubserver.catalogue or stubs/server/catalogue.json). */
    public static StubServer start(int port, Path catalogue) throws IOException {
        StubServer s = new StubServer(port, Catalogue.load(Catalogue.locate(catalogue)));
        s.http.start();
        log("listening on " + s.base);
        return s;
    }

    /** http://127.0.0.1:port, without a trailing slash. */
    public String baseUrl() {
        return base;
    }

    /** The code last sent to this number and not yet used, or null. */
    public String smsCode(String mobile) {
        synchronized (lock) {
            SmsCode c = smsCodes.get(mobile);
            return c == null ? null : c.code;
        }
    }

    /** The feedback received so far, oldest first. */
    public List<Map<String, Object>> feedbacks() {
        synchronized (lock) {
            return new ArrayList<>(feedbacks);
        }
    }

    /** Holds a newer version: the version check offers it and its package is served. */
    public void publishVersion(String version, String content, boolean force) {
        Catalogue.Version v = new Catalogue.Version();
        v.version = version;
        v.updateContent = content != null ? content : "Version " + version + " brings fixes and improvements.";
        v.forceUpdate = force;
        updatePackage = Media.updatePackage(v.version, v.updateContent);
        latest = v;
        log("latest version is now " + version + (force ? " (forced)" : ""));
    }

    /** The pause between the chat reply's chunks (a quicker or slower model); 30 ms unless set. */
    public void chatPause(long ms) {
        chatPauseMs = ms;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---------------------------------------------------------------- routing

    private void routes() {
        api("POST", "/api/v1/app/auth/sms/code", this::sendSms);
        api("POST", "/api/v1/app/auth/login/sms", this::login);
        api("DELETE", "/api/v1/app/auth/logout", this::logout);
        api("GET", "/api/v1/app/users/profile", c -> profile(user(c)));
        api("PUT", "/api/v1/app/users/profile", this::updateProfile);
        api("DELETE", "/api/v1/app/users/delete", this::deleteUser);
        api("GET", "/api/v1/app/healing/daily-quote/today", c -> dailyQuote());
        api("GET", "/api/v1/app/healing/articles/page", this::articles);
        api("GET", "/api/v1/app/healing/articles/{id}", this::article);
        api("GET", "/api/v1/app/healing/assessments", this::assessments);
        api("GET", "/api/v1/app/healing/assessments/{id}", this::assessment);
        api("GET", "/api/v1/app/healing/assessments/{id}/questions", this::questions);
        api("POST", "/api/v1/app/healing/assessments/{id}/result", this::assessmentResult);
        api("POST", "/api/v1/app/feedbacks", this::feedback);
        api("POST", "/api/v1/app/files", this::upload);
        api("GET", "/api/v1/app/playlists/list", c -> playlists(c, false));
        api("GET", "/api/v1/app/playlists/hot-keywords", c -> cat.hotKeywords);
        api("GET", "/api/v1/app/playlists/recommend", c -> playlists(c, true));
        api("POST", "/api/v1/app/playlists/favorites/{id}", c -> favourite(c, true, true));
        api("DELETE", "/api/v1/app/playlists/favorites/{id}", c -> favourite(c, true, false));
        api("GET", "/api/v1/app/playlists/favorites", this::favouritePlaylists);
        api("GET", "/api/v1/app/stories/list", this::stories);
        api("GET", "/api/v1/app/stories/{id}/detail", this::storyDetail);
        api("POST", "/api/v1/app/stories/favorites/{id}", c -> favourite(c, false, true));
        api("DELETE", "/api/v1/app/stories/favorites/{id}", c -> favourite(c, false, false));
        api("GET", "/api/v1/app/stories/favorites", this::favouriteStories);
        api("GET", "/api/v1/app/sleep-sounds/list", this::sounds);
        api("GET", "/api/v1/app/sleep-sounds/mix/favorites", this::listMixes);
        api("POST", "/api/v1/app/sleep-sounds/mix", this::saveMix);
        api("DELETE", "/api/v1/app/sleep-sounds/mix/{id}", this::deleteMix);
        api("GET", "/api/v1/app/version/check", this::versionCheck);
        raw("GET", "/media/img/([a-z0-9-]+)\\.png", c -> Media.send(c.ex, media("img:" + c.m.group(1),
                () -> Media.png(c.m.group(1), c.m.group(1).startsWith("icon-") ? 96 : 256)), "image/png"));
        raw("GET", "/media/audio/([a-z0-9-]+)\\.wav", c -> Media.send(c.ex, media("wav:" + c.m.group(1),
                () -> Media.wav(c.m.group(1), 3)), "audio/wav"));
        raw("GET", "/files/([0-9a-z.]+)", this::serveUpload);
        raw("GET", "/download/app-([0-9A-Za-z.]+)\\.apk", this::servePackage);
        raw("GET", "(?:/.*)?/lambChat", this::chat);
        raw("POST", "(?:/.*)?/lambChat", this::chat);
    }

    private void api(String method, String path, Api h) { routes.add(new Route(method, path, h, null)); }
    private void raw(String method, String path, Raw h) { routes.add(new Route(method, path, null, h)); }

    private void dispatch(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        log(method + " " + ex.getRequestURI());
        try {
            boolean pathKnown = false;
            for (Route r : routes) {
                Matcher m = r.path.matcher(path);
                if (!m.matches()) continue;
                pathKnown = true;
                boolean head = "HEAD".equals(method) && r.raw != null && "GET".equals(r.method);
                if (!r.method.equals(method) && !head) continue;
                Call c = new Call(ex, m);
                if (r.raw != null) {
                    r.raw.handle(c);
                } else {
                    Object data;
                    try {
                        synchronized (lock) {
                            data = r.api.handle(c);
                        }
                    } catch (ApiError e) {
                        log("  -> " + e.code + " " + e.getMessage());
                        envelope(ex, 200, e.code, e.getMessage(), null);
                        return;
                    } catch (IllegalStateException | UnsupportedOperationException | NumberFormatException
                             | ClassCastException | NullPointerException e) {
                        log("  -> malformed request: " + e);
                        envelope(ex, 200, BAD_REQUEST, "Malformed request: a field is missing or has the wrong type", null);
                        return;
                    }
                    envelope(ex, 200, OK, "success", data);
                }
                return;
            }
            if (pathKnown) envelope(ex, 405, BAD_REQUEST, "Method " + method + " is not allowed on " + path, null);
            else envelope(ex, 404, NOT_FOUND, "No such endpoint: " + path, null);
        } catch (IOException e) {
            log("  -> connection error: " + e.getMessage());
        } catch (RuntimeException e) {
            log("  -> internal error: " + e);
            envelope(ex, 500, "50000", "Server error: " + e.getMessage(), null);
        } finally {
            ex.close();
        }
    }

    private static void envelope(HttpExchange ex, int status, String code, String msg, Object data) throws IOException {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("code", code);
        env.put("msg", msg);
        env.put("data", data);
        byte[] body = GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // ---------------------------------------------------------------- auth and users

    private Object sendSms(Call c) throws IOException {
        String mobile = c.form().getOrDefault("mobile", "").trim();
        if (mobile.isEmpty()) throw new ApiError(BAD_REQUEST, "Please enter your mobile number");
        if (!mobile.matches("\\+?\\d{5,15}")) throw new ApiError(BAD_REQUEST, "Invalid mobile number: " + mobile);
        SmsCode code = new SmsCode();
        code.code = String.format("%04d", random.nextInt(10000));
        code.sentAt = System.currentTimeMillis();
        smsCodes.put(mobile, code);
        // The code is only written to the log and kept for smsCode, so tests read it from there.
        // No text message is sent to the phone.
        log("SMS to " + mobile + ": your verification code is " + code.code);
        return null;
    }

    private Object login(Call c) throws IOException {
        Map<String, String> form = c.form();
        String mobile = form.getOrDefault("mobile", "").trim();
        String code = form.getOrDefault("code", "").trim();
        if (mobile.isEmpty()) throw new ApiError(BAD_REQUEST, "Please enter your mobile number");
        if (code.isEmpty()) throw new ApiError(BAD_REQUEST, "Please enter the verification code");
        SmsCode sent = smsCodes.get(mobile);
        if (sent == null) throw new ApiError(BAD_REQUEST, "Please request a verification code first");
        if (System.currentTimeMillis() - sent.sentAt > SMS_TTL_MS) {
            smsCodes.remove(mobile);
            throw new ApiError(BAD_REQUEST, "The verification code has expired, please request a new one");
        }
        if (!sent.code.equals(code)) throw new ApiError(BAD_REQUEST, "Wrong verification code");
        smsCodes.remove(mobile);
        User u = users.get(mobile);
        if (u == null) {
            u = new User();
            u.id = nextUserId++;
            u.mobile = mobile;
            u.nickname = "Sleeper " + mobile.substring(Math.max(0, mobile.length() - 4));
            u.avatar = base + "/media/img/avatar-" + u.id + ".png";
            u.createTime = now();
            users.put(mobile, u);
            log("new user " + u.id + " for " + mobile);
        }
        // Tokens never expire here. expiresIn reports a week, but nothing checks it, and the
        // refresh token is not stored, so only logout or deleting the account ends a login.
        String token = token();
        tokens.put(token, u);
        Map<String, Object> tokenInfo = map("accessToken", token, "expiresIn", 7 * 24 * 3600,
                "refreshToken", token(), "tokenType", "Bearer");
        return map("email", u.email, "gender", u.gender, "mobile", u.mobile, "nickname", u.nickname,
                "avatar", u.avatar, "tokenInfo", tokenInfo);
    }

    private Object logout(Call c) {
        user(c);
        tokens.remove(bearer(c));
        return null;
    }

    private Object profile(User u) {
        return map("createTime", u.createTime, "gender", u.gender, "id", Long.toString(u.id), "mobile", u.mobile,
                "nickname", u.nickname, "roleNames", "user", "username", u.mobile, "avatar", u.avatar);
    }

    private Object updateProfile(Call c) throws IOException {
        User u = user(c);
        JsonObject f = c.json();
        String nickname = str(f, "nickname");
        String avatar = str(f, "avatar");
        String mobile = str(f, "mobile");
        Integer gender = null;
        if (f.has("gender") && !f.get("gender").isJsonNull()) {
            try {
                gender = f.get("gender").getAsInt();
            } catch (RuntimeException e) {
                gender = -1;
            }
            if (gender < 0 || gender > 2) throw new ApiError(BAD_REQUEST, "Gender must be 0, 1 or 2");
        }
        if (nickname != null && nickname.trim().isEmpty()) throw new ApiError(BAD_REQUEST, "Nickname can't be empty");
        if (nickname != null && nickname.trim().length() > 30) throw new ApiError(BAD_REQUEST, "Nickname is too long");
        if (avatar != null && !avatar.matches("https?://\\S+")) throw new ApiError(BAD_REQUEST, "Avatar must be a URL");
        if (mobile != null && !mobile.equals(u.mobile)) {
            throw new ApiError(BAD_REQUEST, "The mobile number can only change by logging in with the new one");
        }
        if (nickname != null) u.nickname = nickname.trim();
        if (avatar != null) u.avatar = avatar;
        if (gender != null) u.gender = gender;
        String email = str(f, "email");
        if (email != null) u.email = email;
        return null;
    }

    private Object deleteUser(Call c) {
        User u = user(c);
        users.remove(u.mobile);
        tokens.values().removeIf(x -> x == u);
        mixes.values().removeIf(m -> m.owner == u.id);
        log("deleted user " + u.id + " (" + u.mobile + ")");
        return null;
    }

    private static String bearer(Call c) {
        String h = c.header("Authorization");
        if (h == null) return "";
        h = h.trim();
        return h.regionMatches(true, 0, "Bearer", 0, 6) ? h.substring(6).trim() : h;
    }

    /** The caller's user; fails when the token is missing or unknown. */
    private User user(Call c) {
        String t = bearer(c);
        if (t.isEmpty()) throw new ApiError(AUTH, "Please log in first");
        User u = tokens.get(t);
        if (u == null) throw new ApiError(AUTH, "Your login has expired, please log in again");
        return u;
    }

    /** The caller's user when a valid token is given, else null (lists work without login). */
    private User optionalUser(Call c) {
        return tokens.get(bearer(c));
    }

    // ---------------------------------------------------------------- healing

    private Object dailyQuote() {
        LocalDate today = LocalDate.now();
        int i = today.getDayOfYear() % cat.dailyQuotes.size();
        Catalogue.Quote q = cat.dailyQuotes.get(i);
        return map("enabled", cat.dailyQuoteEnabled, "date", today.toString(), "content", q.content,
                "backgroundUrl", img("quote-" + (i + 1)), "textColor", q.textColor);
    }

    private Object articles(Call c) {
        String kw = keyword(c);
        List<Object> found = new ArrayList<>();
        for (Catalogue.Article a : cat.articles) {
            if (kw == null || matches(kw, a.title, a.summary, String.join("\n", a.markdown))) {
                found.add(map("id", a.id, "coverUrl", img("article-" + a.id), "title", a.title, "summary", a.summary));
            }
        }
        return page(c, found);
    }

    private Object article(Call c) {
        Catalogue.Article a = cat.article(c.id(1));
        if (a == null) throw new ApiError(NOT_FOUND, "Article " + c.m.group(1) + " not found");
        return map("id", a.id, "coverUrl", img("article-" + a.id), "title", a.title,
                "contentMarkdown", String.join("\n", a.markdown));
    }

    private Object assessments(Call c) {
        List<Object> all = new ArrayList<>();
        for (Catalogue.Assessment a : cat.assessments) {
            all.add(map("id", a.id, "coverUrl", img("assessment-" + a.id), "title", a.title));
        }
        return page(c, all);
    }

    private Catalogue.Assessment findAssessment(Call c) {
        Catalogue.Assessment a = cat.assessment(c.id(1));
        if (a == null) throw new ApiError(NOT_FOUND, "Assessment " + c.m.group(1) + " not found");
        return a;
    }

    private Object assessment(Call c) {
        Catalogue.Assessment a = findAssessment(c);
        return map("id", a.id, "coverUrl", img("assessment-" + a.id), "title", a.title,
                "introduction", a.introduction, "estimatedMinutes", a.estimatedMinutes,
                "questionCount", a.questions.size(), "questionVersion", a.questionVersion);
    }

    private Object questions(Call c) {
        Catalogue.Assessment a = findAssessment(c);
        List<Object> out = new ArrayList<>();
        int no = 1;
        for (Catalogue.Question q : a.questions) {
            List<Object> options = new ArrayList<>();
            for (Catalogue.Option o : Catalogue.options(a, q)) options.add(map("key", o.key, "content", o.content));
            out.add(map("id", q.id, "questionNo", no++, "content", q.content, "options", options));
        }
        return out;
    }

    private Object assessmentResult(Call c) throws IOException {
        Catalogue.Assessment a = findAssessment(c);
        JsonObject f = c.json();
        if (!f.has("questionVersion") || f.get("questionVersion").isJsonNull()) {
            throw new ApiError(BAD_REQUEST, "questionVersion is missing");
        }
        if (f.get("questionVersion").getAsInt() != a.questionVersion) {
            throw new ApiError(BAD_REQUEST, "The questions have changed, please start the assessment again");
        }
        JsonArray answers = f.has("answers") && f.get("answers").isJsonArray() ? f.getAsJsonArray("answers") : new JsonArray();
        Map<Long, String> chosen = new HashMap<>();
        for (JsonElement e : answers) {
            JsonObject ans = e.getAsJsonObject();
            long qid = ans.get("questionId").getAsLong();
            String key = str(ans, "optionKey");
            if (chosen.put(qid, key) != null) throw new ApiError(BAD_REQUEST, "Question " + qid + " is answered twice");
        }
        int score = 0, max = 0;
        int answered = 0;
        for (Catalogue.Question q : a.questions) {
            String key = chosen.remove(q.id);
            int best = 0;
            Catalogue.Option pick = null;
            for (Catalogue.Option o : Catalogue.options(a, q)) {
                best = Math.max(best, o.score);
                if (o.key.equals(key)) pick = o;
            }
            max += best;
            if (key == null) continue;
            if (pick == null) throw new ApiError(BAD_REQUEST, "Question " + q.id + " has no option " + key);
            score += pick.score;
            answered++;
        }
        if (!chosen.isEmpty()) {
            throw new ApiError(BAD_REQUEST, "Question " + chosen.keySet().iterator().next() + " is not in this assessment");
        }
        if (answered < a.questions.size()) {
            throw new ApiError(BAD_REQUEST, "Please answer all " + a.questions.size() + " questions ("
                    + answered + " answered)");
        }
        for (Catalogue.Band b : a.bands) {
            if (score >= b.min && score <= b.max) {
                return map("title", b.title, "conclusion", "Your score is " + score + " out of " + max + ". " + b.conclusion,
                        "suggestion", b.suggestion, "disclaimer", cat.assessmentDisclaimer);
            }
        }
        throw new ApiError("50000", "No result band covers score " + score);
    }

    private Object feedback(Call c) throws IOException {
        User u = user(c);
        JsonObject f = c.json();
        String content = str(f, "content");
        if (content == null || content.trim().isEmpty()) throw new ApiError(BAD_REQUEST, "Please write your feedback");
        String contact = str(f, "contact");
        feedbacks.add(map("userId", u.id, "content", content.trim(), "contact", contact, "createTime", now()));
        log("feedback #" + feedbacks.size() + " from user " + u.id + ": " + content.trim()
                + (contact == null || contact.isEmpty() ? "" : " (contact: " + contact + ")"));
        return null;
    }

    // ---------------------------------------------------------------- files

    private Object upload(Call c) throws IOException {
        // Uploads are kept in memory only and served back from this server under /files.
        user(c);
        String ct = c.header("Content-Type");
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct == null ? "" : ct);
        if (ct == null || !ct.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") || !bm.find()) {
            throw new ApiError(BAD_REQUEST, "Expected a multipart/form-data upload");
        }
        byte[] body = c.body();
        if (body.length > MAX_UPLOAD) throw new ApiError(BAD_REQUEST, "The file is larger than 10 MB");
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int headStart = pos + delim.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) break;
            int next = indexOf(body, ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1), headEnd);
            if (next < 0) break;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("(?i)content-disposition:[^\r\n]*\\bname=\"([^\"]*)\"").matcher(head);
            if (name.find() && name.group(1).equals("file")) {
                Matcher fn = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
                Matcher type = Pattern.compile("(?i)content-type:\\s*([^\r\n;]+)").matcher(head);
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, next);
                if (data.length == 0) throw new ApiError(BAD_REQUEST, "The uploaded file is empty");
                Upload up = new Upload();
                up.bytes = data;
                up.type = fileType(data, type.find() ? type.group(1).trim() : null, fn.find() ? fn.group(1) : "");
                String ext = up.type.startsWith("image/") ? "." + up.type.substring(6).replace("jpeg", "jpg") : ".bin";
                String id = (nextUploadId++) + ext.replaceAll("[^a-z.]", "");
                uploads.put(id, up);
                log("stored upload " + id + " (" + data.length + " bytes, " + up.type + ")");
                return map("url", base + "/files/" + id);
            }
            pos = next + 2;
        }
        throw new ApiError(BAD_REQUEST, "No file part named 'file' in the upload");
    }

    /** The part's own type when it is a concrete one, else one read from the bytes or the file name. */
    private static String fileType(byte[] d, String declared, String filename) {
        if (declared != null && !declared.contains("*") && !declared.equalsIgnoreCase("application/octet-stream")) {
            return declared.toLowerCase(Locale.ROOT);
        }
        if (d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') return "image/png";
        if (d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) return "image/jpeg";
        if (d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') return "image/gif";
        if (d.length > 11 && d[8] == 'W' && d[9] == 'E' && d[10] == 'B' && d[11] == 'P') return "image/webp";
        String f = filename.toLowerCase(Locale.ROOT);
        if (f.endsWith(".png")) return "image/png";
        if (f.endsWith(".jpg") || f.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    private void serveUpload(Call c) throws IOException {
        Upload up = uploads.get(c.m.group(1));
        if (up == null) {
            plain(c.ex, 404, "No such file");
            return;
        }
        Media.send(c.ex, up.bytes, up.type);
    }

    // ---------------------------------------------------------------- playlists, stories, sounds

    private Map<String, Object> playlistBean(Catalogue.Playlist p, User u) {
        return map("id", p.id, "title", p.title, "coverUrl", img("playlist-" + p.id), "audioUrl", audio("playlist-" + p.id),
                "color", p.color, "isFavorite", u != null && u.favPlaylists.contains(p.id), "createTime", p.createTime,
                "duration", p.duration);
    }

    private Object playlists(Call c, boolean recommendedOnly) {
        User u = optionalUser(c);
        String kw = keyword(c);
        List<Object> out = new ArrayList<>();
        for (Catalogue.Playlist p : cat.playlists) {
            if (recommendedOnly && !p.recommended) continue;
            if (kw != null && !matches(kw, p.title, p.tags == null ? "" : String.join(" ", p.tags))) continue;
            out.add(playlistBean(p, u));
        }
        return out;
    }

    private Object favourite(Call c, boolean playlist, boolean add) {
        User u = user(c);
        long id = c.id(1);
        if (playlist ? cat.playlist(id) == null : cat.story(id) == null) {
            throw new ApiError(NOT_FOUND, (playlist ? "Playlist " : "Story ") + id + " not found");
        }
        Set<Long> set = playlist ? u.favPlaylists : u.favStories;
        if (add) set.add(id);
        else set.remove(id);
        return null;
    }

    private Object favouritePlaylists(Call c) {
        User u = user(c);
        List<Object> out = new ArrayList<>();
        for (Long id : newestFirst(u.favPlaylists)) out.add(playlistBean(cat.playlist(id), u));
        return out;
    }

    private Map<String, Object> storyBean(Catalogue.Story s, User u) {
        return map("id", s.id, "title", s.title, "coverUrl", img("story-" + s.id), "durationMinutes", s.durationMinutes,
                "backgroundColor", s.backgroundColor, "isFavorite", u != null && u.favStories.contains(s.id));
    }

    private Object stories(Call c) {
        User u = optionalUser(c);
        String kw = keyword(c);
        List<Object> out = new ArrayList<>();
        for (Catalogue.Story s : cat.stories) {
            if (kw == null || matches(kw, s.title, s.summary)) out.add(storyBean(s, u));
        }
        return out;
    }

    private Object storyDetail(Call c) {
        Catalogue.Story s = cat.story(c.id(1));
        if (s == null) throw new ApiError(NOT_FOUND, "Story " + c.m.group(1) + " not found");
        List<Object> voices = new ArrayList<>();
        int order = 1;
        for (Catalogue.Voice v : s.voices) {
            Catalogue.VoiceActor a = cat.actor(v.actorId);
            voices.add(map("voiceActorId", a.id, "voiceActorName", a.name, "voiceActorTitle", a.title,
                    "voiceActorAvatarUrl", img("voice-" + a.id), "audioUrl", audio("story-" + s.id + "-voice-" + a.id),
                    "audioName", v.audioName, "sortOrder", order++));
        }
        return map("id", s.id, "title", s.title, "imageUrl", img("story-" + s.id), "summary", s.summary,
                "durationMinutes", s.durationMinutes, "backgroundColor", s.backgroundColor, "voiceItems", voices);
    }

    private Object favouriteStories(Call c) {
        User u = user(c);
        List<Object> out = new ArrayList<>();
        for (Long id : newestFirst(u.favStories)) out.add(storyBean(cat.story(id), u));
        return out;
    }

    private Object sounds(Call c) {
        String kw = keyword(c);
        List<Catalogue.Sound> list = new ArrayList<>(cat.sleepSounds);
        list.sort(Comparator.comparingInt(s -> s.sortOrder));
        List<Object> out = new ArrayList<>();
        for (Catalogue.Sound s : list) {
            if (kw != null && !matches(kw, s.name, s.category)) continue;
            out.add(map("id", s.id, "name", s.name, "iconUrl", img("icon-sound-" + s.id),
                    "audioUrl", audio("sound-" + s.id), "sortOrder", s.sortOrder, "category", s.category));
        }
        return out;
    }

    // ---------------------------------------------------------------- sound mixes

    private Object listMixes(Call c) {
        User u = user(c);
        List<Mix> own = new ArrayList<>();
        for (Mix m : mixes.values()) if (m.owner == u.id) own.add(m);
        Collections.reverse(own);
        List<Object> out = new ArrayList<>();
        for (Mix m : own) {
            List<Object> sounds = new ArrayList<>();
            for (int i = 0; i < m.soundIds.size(); i++) {
                Catalogue.Sound s = cat.sound(m.soundIds.get(i));
                sounds.add(map("soundId", Long.parseLong(s.id), "soundName", s.name, "iconUrl", img("icon-sound-" + s.id),
                        "audioUrl", audio("sound-" + s.id), "volume", m.volumes.get(i)));
            }
            out.add(map("id", (long) m.id, "mixTitle", m.title, "createTime", m.createTime, "sounds", sounds));
        }
        return out;
    }

    private Object saveMix(Call c) throws IOException {
        User u = user(c);
        JsonObject f = c.json();
        Mix mix;
        if (f.has("id") && !f.get("id").isJsonNull()) {
            int id = f.get("id").getAsInt();
            mix = mixes.get(id);
            if (mix == null || mix.owner != u.id) throw new ApiError(NOT_FOUND, "Mix " + id + " not found");
        } else {
            mix = new Mix();
            mix.owner = u.id;
            mix.createTime = now();
        }
        JsonArray sounds = f.has("sounds") && f.get("sounds").isJsonArray() ? f.getAsJsonArray("sounds") : new JsonArray();
        if (sounds.size() == 0) throw new ApiError(BAD_REQUEST, "A mix needs at least one sound");
        List<Long> ids = new ArrayList<>();
        List<Double> volumes = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (JsonElement e : sounds) {
            JsonObject s = e.getAsJsonObject();
            long sid = s.has("soundId") ? s.get("soundId").getAsLong() : 0;
            Catalogue.Sound sound = cat.sound(sid);
            if (sound == null) throw new ApiError(NOT_FOUND, "Sound " + sid + " not found");
            double vol = s.has("volume") ? s.get("volume").getAsDouble() : 1.0;
            if (vol < 0 || vol > 1) throw new ApiError(BAD_REQUEST, "Volume must be between 0 and 1");
            ids.add(sid);
            volumes.add(vol);
            names.add(sound.name);
        }
        if (mix.id == 0) {
            mix.id = nextMixId++;
            mixes.put(mix.id, mix);
        }
        mix.soundIds = ids;
        mix.volumes = volumes;
        mix.title = String.join(" + ", names);
        mix.updateTime = now();
        return map("id", mix.id, "createTime", mix.createTime, "updateTime", mix.updateTime, "mixTitle", mix.title,
                "mixTitleEn", mix.title, "createBy", u.id, "updateBy", u.id, "deletedFlag", false);
    }

    private Object deleteMix(Call c) {
        User u = user(c);
        long id = c.id(1);
        Mix m = id > Integer.MAX_VALUE ? null : mixes.get((int) id);
        if (m == null || m.owner != u.id) throw new ApiError(NOT_FOUND, "Mix " + id + " not found");
        mixes.remove(m.id);
        return null;
    }

    // ---------------------------------------------------------------- version and package

    private Object versionCheck(Call c) {
        String v = c.header("version");
        if (v == null || v.trim().isEmpty()) throw new ApiError(BAD_REQUEST, "The version header is missing");
        Catalogue.Version l = latest;
        if (compareVersions(v.trim(), l.version) >= 0) return null;
        return map("forceUpdate", l.forceUpdate, "latestVersion", l.version, "updateContent", l.updateContent,
                "downloadUrl", base + "/download/app-" + l.version + ".apk", "msg", "Version " + l.version + " is available");
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("[.\\-]"), y = b.split("[.\\-]");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(num(x, i), num(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int num(String[] parts, int i) {
        if (i >= parts.length) return 0;
        try {
            return Integer.parseInt(parts[i].replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void servePackage(Call c) throws IOException {
        Catalogue.Version l = latest;
        if (!c.m.group(1).equals(l.version)) {
            plain(c.ex, 404, "No package for version " + c.m.group(1));
            return;
        }
        c.ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"app-" + l.version + ".apk\"");
        Media.send(c.ex, updatePackage, "application/vnd.android.package-archive");
    }

    // ---------------------------------------------------------------- chat

    private void chat(Call c) throws IOException {
        String message = c.query.get("message");
        if ("POST".equals(c.ex.getRequestMethod()) && c.body().length > 0) {
            String ct = String.valueOf(c.header("Content-Type")).toLowerCase(Locale.ROOT);
            if (ct.contains("x-www-form-urlencoded")) {
                message = c.form().getOrDefault("message", message);
            } else {
                try {
                    JsonElement m = JsonParser.parseString(new String(c.body(), StandardCharsets.UTF_8))
                            .getAsJsonObject().get("message");
                    if (m != null && !m.isJsonNull()) message = m.getAsString();
                } catch (RuntimeException e) {
                    plain(c.ex, 400, "The body must be JSON like {\"message\":\"...\"}");
                    return;
                }
            }
        }
        if (message == null || message.trim().isEmpty()) {
            plain(c.ex, 400, "The message is empty, please type something first");
            return;
        }
        c.ex.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
        c.ex.getResponseHeaders().set("Cache-Control", "no-cache");
        c.ex.sendResponseHeaders(200, 0);
        try (OutputStream os = c.ex.getResponseBody()) {
            // The reply comes from Chat's fixed templates built around the message, not from a
            // language model. It arrives in chunks of six characters, with the set pause between
            // them.
            for (String chunk : Chat.chunks(Chat.reply(message))) {
                os.write(Chat.line(chunk).getBytes(StandardCharsets.UTF_8));
                os.flush();
                Thread.sleep(chatPauseMs);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---------------------------------------------------------------- helpers

    private interface Maker { byte[] make(); }

    private byte[] media(String key, Maker maker) {
        return mediaCache.computeIfAbsent(key, k -> maker.make());
    }

    private String img(String name) { return base + "/media/img/" + name + ".png"; }
    private String audio(String name) { return base + "/media/audio/" + name + ".wav"; }

    private static void plain(HttpExchange ex, int status, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static String keyword(Call c) {
        String k = c.query.get("keyword");
        return k == null || k.trim().isEmpty() ? null : k.trim().toLowerCase(Locale.ROOT);
    }

    private static boolean matches(String kw, String... texts) {
        for (String t : texts) if (t != null && t.toLowerCase(Locale.ROOT).contains(kw)) return true;
        return false;
    }

    private static Map<String, Object> page(Call c, List<Object> all) {
        long num = longParam(c, "pageNum", 1), size = longParam(c, "pageSize", 20);
        if (num < 1 || size < 1) throw new ApiError(BAD_REQUEST, "pageNum and pageSize must be at least 1");
        long from = Math.min(all.size(), (num - 1) * size);
        long to = Math.min(all.size(), from + size);
        return map("list", new ArrayList<>(all.subList((int) from, (int) to)), "total", (long) all.size());
    }

    private static long longParam(Call c, String name, long def) {
        String v = c.query.get(name);
        if (v == null || v.isEmpty()) return def;
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw new ApiError(BAD_REQUEST, name + " must be a number");
        }
    }

    private static List<Long> newestFirst(Set<Long> set) {
        List<Long> l = new ArrayList<>(set);
        Collections.reverse(l);
        return l;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> out = new HashMap<>();
        if (s == null || s.isEmpty()) return out;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    static void log(String line) {
        System.err.println("[stub-server] " + line);
    }
}

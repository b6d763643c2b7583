/*
 * Local stand-in of the app's backend (the real server can't be had). A small working server on
 * the JDK's HttpServer, bound to 127.0.0.1 only, that keeps users, devices, email codes,
 * access/refresh tokens and usage in memory and answers from what it is sent. It speaks the app's
 * wire format: encrypted request bodies keyed by the `nonce` header and
 * {"status":"success","nonce":..,"msg":encrypt(JSON)} replies (see WireCrypto).
 * Email codes are "mailed" by printing `CODE <email> <code>` to stdout and through lastCode(email).
 * Billing state is always "unpaid": vip_type 1, or 2 (the beginner trial) while an account is within
 * setBeginnerTrialDays of registering. offerUpdate makes /api/app_versions/check offer a file, served under /download/.
 * Run: java -cp <classes>:<gson.jar> stubs.backend.BackendStandIn [port=8787] [accessTokenTtlSeconds]
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendStandIn {
    // Free-plan quotas, shared by /api/free_user_quota and /api/get_usage.
    private static final double FREE_LOCAL_MINUTES = 30.0;
    private static final int FREE_LOCAL_SUMMARIES = 3;
    private static final double FREE_CLOUD_MINUTES = 0.0;
    private static final int FREE_CLOUD_SUMMARIES = 0;

    private static final class User {
        final int id;
        final String email;
        String userName;
        final long registeredAt = Instant.now().getEpochSecond();
        final Map<String, Device> devices = new HashMap<>();
        double localMinutesUsed;
        int localSummariesUsed;
        double cloudMinutesUsed;
        int cloudSummariesUsed;

        User(int id, String email) {
            this.id = id;
            this.email = email;
            this.userName = email.substring(0, email.indexOf('@'));
        }
    }

    private static final class Device {
        final int id;
        final String uuid;
        String name;
        String pushToken;
        String language;
        String appVersion;
        Integer appVersionCode;

        Device(int id, String uuid) {
            this.id = id;
            this.uuid = uuid;
        }
    }

    private static final class Session {
        final User user;
        final Device device;
        final String accessToken;
        final String refreshToken;
        Instant accessExpiresAt;
        Instant refreshExpiresAt;

        Session(User user, Device device, String accessToken, String refreshToken) {
            this.user = user;
            this.device = device;
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
        }
    }

    private static final class EmailCode {
        final String code;
        Instant expiresAt;

        EmailCode(String code, Instant expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    /** An answer with status "error"; httpStatus 200 unless the request itself is refused. */
    private static final class Failure extends Exception {
        private static final long serialVersionUID = 1L;
        final int httpStatus;
        final int errCode;

        Failure(int httpStatus, int errCode, String message) {
            super(message);
            this.httpStatus = httpStatus;
            this.errCode = errCode;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final ExecutorService executor;

    private final List<String> requests = new ArrayList<>();
    private final Map<String, User> usersByEmail = new HashMap<>();
    private final Map<String, EmailCode> codes = new HashMap<>();
    private final Map<String, Session> byAccessToken = new HashMap<>();
    private final Map<String, Session> byRefreshToken = new HashMap<>();
    private int nextUserId = 10001;
    private int nextDeviceId = 1;
    private Duration accessTokenTtl = Duration.ofHours(2);
    private Duration refreshTokenTtl = Duration.ofDays(30);
    private Duration codeTtl = Duration.ofMinutes(5);
    private int beginnerTrialDays;
    private byte[] offeredFile;
    private String offeredName;
    private String offeredSha256;
    private int offeredVersionCode;

    private BackendStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.createContext("/download/", this::download);
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = any free port). */
    public static BackendStandIn start(int port) throws IOException {
        BackendStandIn backend = new BackendStandIn(port);
        backend.server.start();
        return backend;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The code last "mailed" to this email and not used yet, or null. */
    /** The paths of the requests answered so far, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized String lastCode(String email) {
        EmailCode code = codes.get(normalizeEmail(email));
        return code == null ? null : code.code;
    }

    public synchronized void setAccessTokenTtl(Duration ttl) {
        accessTokenTtl = ttl;
    }

    public synchronized void setRefreshTokenTtl(Duration ttl) {
        refreshTokenTtl = ttl;
    }

    /** Makes every access token issued so far expired (the next call with one gets 401). */
    public synchronized void expireAccessTokens() {
        Instant past = Instant.now().minusSeconds(1);
        byAccessToken.values().forEach(s -> s.accessExpiresAt = past);
    }

    /** Makes every refresh token issued so far expired (a refresh then fails). */
    public synchronized void expireRefreshTokens() {
        Instant past = Instant.now().minusSeconds(1);
        byRefreshToken.values().forEach(s -> s.refreshExpiresAt = past);
    }

    /** The beginner trial (vip_type 2) each account gets for its first `days` days after registering; 0 = none. */
    public synchronized void setBeginnerTrialDays(int days) {
        beginnerTrialDays = days;
    }

    /**
     * From now on /api/app_versions/check offers `file` as version `versionCode` to older apps and serves it under
     * /download/; its sha256 is the file's real SHA-256 unless `statedSha256` says otherwise.
     */
    public synchronized void offerUpdate(java.nio.file.Path file, int versionCode, String statedSha256) throws IOException {
        offeredFile = java.nio.file.Files.readAllBytes(file);
        offeredName = file.getFileName().toString();
        offeredVersionCode = versionCode;
        try {
            byte[] digest = java.security.MessageDigest.getInstance("SHA-256").digest(offeredFile);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            offeredSha256 = statedSha256 != null ? statedSha256 : hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /** Makes every pending email code expired. */
    public synchronized void expireCodes() {
        Instant past = Instant.now().minusSeconds(1);
        codes.values().forEach(c -> c.expiresAt = past);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        BackendStandIn backend = start(port);
        if (args.length > 1) {
            backend.setAccessTokenTtl(Duration.ofSeconds(Long.parseLong(args[1])));
        }
        System.out.println("Backend stand-in listening on " + backend.baseUrl());
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        int status;
        String body;
        try {
            Object answer;
            synchronized (this) {
                answer = route(exchange, method, path);
            }
            status = 200;
            // A String is sent as is (plain JSON); a Map goes into the encrypted envelope.
            body = answer instanceof String ? (String) answer : envelope(gson.toJson(answer));
        } catch (Failure f) {
            status = f.httpStatus;
            body = errorBody(f.getMessage(), f.errCode);
        } catch (Exception e) {
            status = 500;
            body = errorBody("Internal error: " + e.getMessage(), 500);
        }
        System.err.println("backend-stand-in " + method + " " + path + " -> " + status);
        synchronized (this) {
            requests.add(path);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(HttpExchange exchange, String method, String path) throws Exception {
        switch (path) {
            case "/api/free_user_quota":
                requireMethod(method, "GET");
                return freeUserQuota();
            case "/api/app_versions/check":
                requireMethod(method, "GET");
                return appVersionCheck(exchange.getRequestURI().getQuery());
            case "/api/email/send_code":
                requireMethod(method, "POST");
                return sendCode(readBody(exchange));
            case "/api/sign_in":
                requireMethod(method, "POST");
                return signIn(readBody(exchange));
            case "/api/logout":
            case "/api/delete_user":
            case "/api/change_device":
            case "/api/identities":
            case "/api/change_user":
            case "/api/get_usage":
                requireMethod(method, "POST");
                Session session = authenticate(exchange);
                return authenticated(path, session, readBody(exchange));
            default:
                throw new Failure(404, 404, "Not found: " + path);
        }
    }

    private Object authenticated(String path, Session session, JsonObject req) throws Failure {
        switch (path) {
            case "/api/logout":
                revoke(session);
                return new LinkedHashMap<String, Object>();
            case "/api/delete_user":
                deleteUser(session.user);
                return new LinkedHashMap<String, Object>();
            case "/api/change_device":
                return changeDevice(session, req);
            case "/api/identities":
                return identities(session.user);
            case "/api/change_user":
                return changeUser(session.user, req);
            default: // "/api/get_usage"
                return usage(session.user);
        }
    }

    private static void requireMethod(String method, String expected) throws Failure {
        if (!expected.equals(method)) {
            throw new Failure(405, 405, "Method not allowed: " + method);
        }
    }

    /** Decrypts the body with the request's nonce header and parses the JSON object in it. */
    private static JsonObject readBody(HttpExchange exchange) throws Failure, IOException {
        String nonce = exchange.getRequestHeaders().getFirst("Nonce");
        if (nonce == null || nonce.isEmpty()) {
            throw new Failure(400, 400, "Missing nonce header");
        }
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String plain;
        try {
            plain = WireCrypto.decrypt(text, nonce);
        } catch (Exception e) {
            throw new Failure(400, 400, "Request body could not be decrypted");
        }
        try {
            return JsonParser.parseString(plain).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Failure(400, 400, "Request body is not a JSON object");
        }
    }

    private Session authenticate(HttpExchange exchange) throws Failure {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String token = header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : null;
        Session session = token == null ? null : byAccessToken.get(token);
        if (session == null || Instant.now().isAfter(session.accessExpiresAt)) {
            throw new Failure(401, 401, "Unauthorized");
        }
        return session;
    }

    private String envelope(String json) throws Exception {
        String nonce = WireCrypto.newNonce();
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("status", "success");
        env.put("nonce", nonce);
        env.put("msg", WireCrypto.encrypt(json, nonce));
        return gson.toJson(env);
    }

    private String errorBody(String message, int errCode) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("status", "error");
        env.put("error", message);
        env.put("err_code", errCode);
        env.put("title", "Error");
        env.put("display_type", "toast");
        return gson.toJson(env);
    }

    // ---------------------------------------------------------------- endpoints

    private Object sendCode(JsonObject req) throws Failure {
        String email = normalizeEmail(str(req, "email"));
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Failure(200, 1001, "Invalid email address");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(email, new EmailCode(code, Instant.now().plus(codeTtl)));
        System.out.println("CODE " + email + " " + code);
        System.out.flush();
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("expire_seconds", codeTtl.getSeconds());
        return out;
    }

    private Object signIn(JsonObject req) throws Failure {
        String provider = str(req, "provider");
        if ("email".equals(provider)) {
            String email = normalizeEmail(str(req, "provider_email"));
            String code = str(req, "email_code");
            if (email == null || code == null) {
                throw new Failure(200, 1001, "Email and verification code are required");
            }
            EmailCode sent = codes.get(email);
            if (sent == null || !sent.code.equals(code.trim())) {
                throw new Failure(200, 1002, "Invalid verification code");
            }
            if (Instant.now().isAfter(sent.expiresAt)) {
                throw new Failure(200, 1003, "Verification code has expired");
            }
            codes.remove(email);
            User user = usersByEmail.computeIfAbsent(email, e -> new User(nextUserId++, e));
            Device device = device(user, req);
            return signInResponse(issue(user, device), "email");
        }
        if ("refresh_token".equals(provider)) {
            String refreshToken = str(req, "provider_token");
            Session old = refreshToken == null ? null : byRefreshToken.get(refreshToken);
            if (old == null || Instant.now().isAfter(old.refreshExpiresAt)) {
                throw new Failure(401, 401, "Invalid or expired refresh token");
            }
            Device device = device(old.user, req);
            return signInResponse(issue(old.user, device), "refresh_token");
        }
        throw new Failure(200, 1004, "Unsupported provider: " + provider);
    }

    private Object changeDevice(Session session, JsonObject req) {
        Device device = session.device;
        String pushToken = str(req, "push_token");
        if (pushToken != null) device.pushToken = pushToken;
        if (str(req, "language") != null) device.language = str(req, "language");
        if (str(req, "app_version") != null) device.appVersion = str(req, "app_version");
        if (req.has("app_version_code")) device.appVersionCode = req.get("app_version_code").getAsInt();
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("device_id", device.id);
        out.put("push_token", device.pushToken);
        out.put("language", device.language);
        out.put("app_version", device.appVersion);
        out.put("app_version_code", device.appVersionCode);
        return out;
    }

    private Object identities(User user) {
        Map<String, Object> identity = new LinkedHashMap<>();
        identity.put("provider", "email");
        identity.put("provider_uid", user.email);
        identity.put("provider_email", user.email);
        identity.put("is_verified", true);
        identity.put("is_primary_email", true);
        List<Object> list = new ArrayList<>();
        list.add(identity);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("user_id", user.id);
        out.put("user_name", user.userName);
        out.put("primary_email", user.email);
        out.put("identities", list);
        out.put("identity_count", list.size());
        return out;
    }

    private Object changeUser(User user, JsonObject req) throws Failure {
        String name = str(req, "user_name");
        if (name == null || name.trim().isEmpty()) {
            throw new Failure(200, 1005, "User name must not be empty");
        }
        user.userName = name.trim();
        return usage(user);
    }

    private Object usage(User user) {
        Map<String, Object> out = new LinkedHashMap<>();
        long trialEnd = user.registeredAt + beginnerTrialDays * 86400L;
        boolean trial = trialEnd > Instant.now().getEpochSecond();
        out.put("vip_type", trial ? 2 : 1);
        out.put("vip_sub_type", 0);
        if (trial) out.put("expiration_time", Instant.ofEpochSecond(trialEnd).atOffset(ZoneOffset.UTC).toString());
        out.put("vip_period_type", 0);
        out.put("user_name", user.userName);
        out.put("transcription_minutes_used", user.localMinutesUsed);
        out.put("ai_summary_count_used", user.localSummariesUsed);
        out.put("next_reset_date", LocalDate.now(ZoneOffset.UTC).withDayOfMonth(1).plusMonths(1)
                .atStartOfDay(ZoneOffset.UTC).toInstant().toString());
        out.put("transcription_minutes_quota", FREE_LOCAL_MINUTES);
        out.put("ai_summary_count_quota", FREE_LOCAL_SUMMARIES);
        out.put("cloud_transcription_minutes_quota", trial ? 600.0 : FREE_CLOUD_MINUTES);
        out.put("cloud_ai_summary_count_quota", trial ? 100 : FREE_CLOUD_SUMMARIES);
        out.put("cloud_transcription_minutes_used", user.cloudMinutesUsed);
        out.put("cloud_ai_summary_count_used", user.cloudSummariesUsed);
        out.put("local_transcription_minutes_quota", trial ? -1.0 : FREE_LOCAL_MINUTES);
        out.put("local_ai_summary_count_quota", trial ? -1 : FREE_LOCAL_SUMMARIES);
        out.put("local_transcription_minutes_used", user.localMinutesUsed);
        out.put("local_ai_summary_count_used", user.localSummariesUsed);
        out.put("user_registed_at", user.registeredAt);
        out.put("server_time", Instant.now().getEpochSecond());
        out.put("promotion_trial_extended", false);
        out.put("speaker_diarization_available", 0);
        out.put("unbind_device_available", false);
        return out;
    }

    private String freeUserQuota() {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("transcription_minutes_quota", FREE_LOCAL_MINUTES);
        out.put("ai_summary_count_quota", FREE_LOCAL_SUMMARIES);
        out.put("free_user_cloud_transcription_minutes_quota", FREE_CLOUD_MINUTES);
        out.put("free_user_cloud_ai_summary_count_quota", FREE_CLOUD_SUMMARIES);
        out.put("free_user_beginer_trail_days", beginnerTrialDays);
        out.put("free_user_beginer_trail_extension_days", 0);
        out.put("free_user_single_transcription_audio_duration_limit_minutes", 30.0);
        out.put("local_vip_transcription_minutes_quota", 0.0);
        out.put("local_vip_ai_summary_count_quota", 0);
        out.put("local_vip_local_transcription_minutes_quota", -1.0);
        out.put("local_vip_local_ai_summary_count_quota", -1);
        out.put("hybird_vip_transcription_minutes_quota", 600.0);
        out.put("hybird_vip_ai_summary_count_quota", 100);
        out.put("hybird_vip_local_transcription_minutes_quota", -1.0);
        out.put("hybird_vip_local_ai_summary_count_quota", -1);
        out.put("server_time", Instant.now().getEpochSecond());
        return gson.toJson(out);
    }

    private String appVersionCheck(String query) {
        Map<String, Object> data = new LinkedHashMap<>();
        int current = Integer.MAX_VALUE;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("version_code=")) current = Integer.parseInt(pair.substring("version_code=".length()));
        }
        data.put("has_update", offeredFile != null && offeredVersionCode > current);
        if (offeredFile != null) {
            Map<String, Object> latest = new LinkedHashMap<>();
            latest.put("id", offeredVersionCode);
            latest.put("platform", "android");
            latest.put("version", "1.0." + (offeredVersionCode % 1000));
            latest.put("version_code", offeredVersionCode);
            latest.put("file_name", offeredName);
            latest.put("file_size", offeredFile.length);
            latest.put("sha256", offeredSha256);
            latest.put("release_notes", "Version " + offeredVersionCode);
            latest.put("status", "published");
            latest.put("download_url", baseUrl() + "/download/" + offeredName);
            latest.put("published_at", Instant.now().toString());
            latest.put("delta_updates", new ArrayList<>());
            data.put("latest", latest);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", "success");
        out.put("data", data);
        return gson.toJson(out);
    }

    /** Serves the offered update file under /download/<its name>. */
    private void download(HttpExchange exchange) throws IOException {
        byte[] bytes;
        synchronized (this) {
            requests.add(exchange.getRequestURI().getPath());
            bytes = offeredFile != null && exchange.getRequestURI().getPath().equals("/download/" + offeredName) ? offeredFile : null;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes != null) out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- state

    /** The user's device named by device_uuid (created on first use), updated from the request. */
    private Device device(User user, JsonObject req) throws Failure {
        String uuid = str(req, "device_uuid");
        if (uuid == null || uuid.isEmpty()) {
            throw new Failure(200, 1001, "device_uuid is required");
        }
        Device device = user.devices.computeIfAbsent(uuid, u -> new Device(nextDeviceId++, u));
        if (str(req, "device_name") != null) device.name = str(req, "device_name");
        if (str(req, "language") != null) device.language = str(req, "language");
        if (str(req, "push_token") != null) device.pushToken = str(req, "push_token");
        if (str(req, "app_version") != null) device.appVersion = str(req, "app_version");
        if (req.has("app_version_code")) device.appVersionCode = req.get("app_version_code").getAsInt();
        return device;
    }

    /** New tokens for the device; the device's earlier tokens stop working. */
    private Session issue(User user, Device device) {
        List<Session> old = new ArrayList<>();
        for (Session s : byAccessToken.values()) {
            if (s.device == device) old.add(s);
        }
        old.forEach(this::revoke);
        Session session = new Session(user, device, token("at_"), token("rt_"));
        session.accessExpiresAt = Instant.now().plus(accessTokenTtl);
        session.refreshExpiresAt = Instant.now().plus(refreshTokenTtl);
        byAccessToken.put(session.accessToken, session);
        byRefreshToken.put(session.refreshToken, session);
        return session;
    }

    private void revoke(Session session) {
        byAccessToken.remove(session.accessToken);
        byRefreshToken.remove(session.refreshToken);
    }

    private void deleteUser(User user) {
        byAccessToken.values().removeIf(s -> s.user == user);
        byRefreshToken.values().removeIf(s -> s.user == user);
        usersByEmail.remove(user.email);
        codes.remove(user.email);
    }

    private Map<String, Object> signInResponse(Session session, String provider) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("access_token", session.accessToken);
        out.put("refresh_token", session.refreshToken);
        out.put("trace_id", UUID.randomUUID().toString());
        out.put("provider", provider);
        out.put("user_id", session.user.id);
        out.put("device_id", session.device.id);
        out.put("email", session.user.email);
        out.put("user_name", session.user.userName);
        out.put("granted_trial_days", 0);
        out.put("granted_trial_extension_days", 0);
        return out;
    }

    private String token(String prefix) {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        return prefix + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String str(JsonObject obj, String key) {
        JsonElement e = obj.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String normalizeEmail(String email) {
        return email == null ? null : email.trim().toLowerCase();
    }
}

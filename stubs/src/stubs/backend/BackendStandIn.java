/*
 * Local stand-in of the app's backend (the real server can't be had). A small working server on
 * the JDK's HttpServer, bound to 127.0.0.1 only, that keeps users, devices, email codes,
 * access/refresh tokens and usage in memory and answers from what it is sent. It speaks the app's
 * wire format: encrypted request bodies keyed by the `nonce` header and
 * {"status":"success","nonce":..,"msg":encrypt(JSON)} replies (see WireCrypto).
 * Email codes are "mailed" by printing `CODE <email> <code>` to stdout and through lastCode(email).
 * Billing state is "unpaid" (vip_type 1): checkouts stay pending unless a test's own call marks one paid
 * (markCheckoutPaid); the plans and prices are the stand-in's own. vip_type 2 (the beginner trial) while an account is
 * within setBeginnerTrialDays of registering. offerUpdate makes /api/app_versions/check offer a file, served under /download/.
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

/**
 * Every request except those under /download/ passes through handle, which runs route while
 * holding the instance's lock, so endpoint work and the synchronized test hooks never run at the
 * same time. A Map answer is wrapped in the encrypted envelope, a String is sent as it is, and a
 * Failure becomes an error body with its own HTTP status, err_code and optional error_code.
 * Protected paths look up the Bearer token in byAccessToken and answer 401 to a missing, unknown
 * or expired one. Every sign-in, whether by email code, Google token or refresh token, goes
 * through device, which refuses a third new device on an account without a plan, and then through
 * issue, which revokes that device's older tokens before minting new ones. usage reports vip_type
 * 4 for any paid plan, else 2 during the beginner trial, else the account's own value, and raises
 * the cloud and local quotas for paid plans.
 */
public final class BackendStandIn {
    // Free-plan quotas, shared by /api/free_user_quota and /api/get_usage.
    private static final double FREE_LOCAL_MINUTES = 30.0;
    private static final int FREE_LOCAL_SUMMARIES = 3;
    private static final double FREE_CLOUD_MINUTES = 0.0;
    private static final int FREE_CLOUD_SUMMARIES = 0;
    // How long an operator's grant (vip_type 3) lasts.
    private static final int GRANT_DAYS = 30;
    // A regular (unpaid) account signs in on this many devices at most; a further device is refused with this code.
    private static final int REGULAR_USER_MAX_DEVICES = 2;
    private static final String DEVICE_LIMIT_CODE = "regualr-user-reach-max-device-count";

    private static final class User {
        final int id;
        String email; // the email identity (null when the account has none)
        String googleSub; // the Google identity (null when none is bound)
        String googleEmail;
        String planType; // the paid plan (null: the free plan)
        Instant planExpiresAt; // null for the lifetime plan
        String userName;
        final long registeredAt = Instant.now().getEpochSecond();
        final Map<String, Device> devices = new HashMap<>();
        double localMinutesUsed;
        int localSummariesUsed;
        double cloudMinutesUsed;
        int cloudSummariesUsed;
        int vipType = 1;
        Instant grantEndsAt; // the operator's grant (vip_type 3) ends here
        double cloudMinutesQuota = FREE_CLOUD_MINUTES;
        int cloudSummariesQuota = FREE_CLOUD_SUMMARIES;

        User(int id, String email) {
            this.id = id;
            this.email = email;
            this.userName = email.substring(0, email.indexOf('@'));
        }

        int identityCount() {
            return (email != null ? 1 : 0) + (googleSub != null ? 1 : 0);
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

    /** A submitted cloud transcription: its segments (or error), finished once recognised at 20x real time. */
    private static final class CloudJob {
        final User user;
        final List<Map<String, Object>> segments;
        final String error;
        final Instant finishesAt;

        CloudJob(User user, List<Map<String, Object>> segments, String error, Instant finishesAt) {
            this.user = user;
            this.segments = segments;
            this.error = error;
            this.finishesAt = finishesAt;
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

    /** A Creem checkout; paid only through markCheckoutPaid (a test's own call). */
    private static final class Checkout {
        final String id = "ch_" + UUID.randomUUID();
        final String requestId = "rq_" + UUID.randomUUID();
        final User user;
        final Plan plan;
        boolean paid;

        Checkout(User user, Plan plan) {
            this.user = user;
            this.plan = plan;
        }
    }

    /** A plan the stand-in sells: its own prices; the product ids are the app catalog's. */
    private static final class Plan {
        final String type;
        final String name;
        final int priceCents;
        final String billingPeriod; // monthly, yearly, lifetime
        final int level;

        Plan(String type, String name, int priceCents, String billingPeriod, int level) {
            this.type = type;
            this.name = name;
            this.priceCents = priceCents;
            this.billingPeriod = billingPeriod;
            this.level = level;
        }

        String productId() {
            return com.belnelix.app.domain.benefit.ProductCatalog.productsByKey.get(type).getInternalProductId();
        }
    }

    private static final List<Plan> PLANS = List.of(
            new Plan("pro_monthly", "Pro Monthly", 999, "monthly", 10),
            new Plan("pro_yearly", "Pro Yearly", 7999, "yearly", 20),
            new Plan("pro_plus_monthly", "Pro+ Monthly", 1999, "monthly", 30),
            new Plan("pro_plus_yearly", "Pro+ Yearly", 15999, "yearly", 40),
            new Plan("pro_lifetime", "Pro Lifetime", 19999, "lifetime", 50));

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
        String errorCode; // the server's string error code, sent as error_code when set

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
    private final List<User> users = new ArrayList<>();
    private final Map<String, Checkout> checkouts = new LinkedHashMap<>();
    private final Map<String, EmailCode> codes = new HashMap<>();
    private final Map<String, Session> byAccessToken = new HashMap<>();
    private final Map<String, Session> byRefreshToken = new HashMap<>();
    private final Map<String, CloudJob> cloudJobs = new HashMap<>();
    private String lastRequestId;
    private int nextUserId = 10001;
    private int nextDeviceId = 1;
    private Duration accessTokenTtl = Duration.ofHours(2);
    private Duration refreshTokenTtl = Duration.ofDays(30);
    private Duration codeTtl = Duration.ofMinutes(5);
    private int beginnerTrialDays;
    private long serverClockSkewSeconds;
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

    /** The id of the checkout created last, or null. */
    public synchronized String lastCheckoutId() {
        String last = null;
        for (String id : checkouts.keySet()) last = id;
        return last;
    }

    /** A test's own call: the checkout is paid, and its user is on its plan from now on. */
    public synchronized void markCheckoutPaid(String checkoutId) {
        Checkout checkout = checkouts.get(checkoutId);
        checkout.paid = true;
        checkout.user.planType = checkout.plan.type;
        checkout.user.planExpiresAt = "monthly".equals(checkout.plan.billingPeriod)
                ? Instant.now().plus(Duration.ofDays(30))
                : "yearly".equals(checkout.plan.billingPeriod) ? Instant.now().plus(Duration.ofDays(365)) : null;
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

    /**
     * The server's operator adds the account by hand (vip_type 3, "manually added") with this many cloud
     * transcription minutes a month, for GRANT_DAYS from now; a test's own call or the start command's grant step,
     * never by default.
     */
    public synchronized void grant(String email, double cloudMinutes) {
        User user = usersByEmail.get(normalizeEmail(email));
        user.vipType = 3;
        user.grantEndsAt = Instant.now().plus(Duration.ofDays(GRANT_DAYS));
        user.cloudMinutesQuota = cloudMinutes;
    }

    /** As {@link #grant(String, double)}, with this many cloud AI summaries a month too. */
    public synchronized void grant(String email, double cloudMinutes, int cloudSummaries) {
        grant(email, cloudMinutes);
        usersByEmail.get(normalizeEmail(email)).cloudSummariesQuota = cloudSummaries;
    }

    /**
     * Another phone signs this email's account in (created if new) with its own device id, under the device rule;
     * false when the server refuses it.
     */
    public synchronized boolean signInOnOtherDevice(String email) {
        JsonObject req = new JsonObject();
        req.addProperty("device_uuid", UUID.randomUUID().toString());
        try {
            device(newUser(normalizeEmail(email)), req);
            return true;
        } catch (Failure refused) {
            return false;
        }
    }

    /** The request_id of the cloud transcription submitted last, or null (what the server's result push carries). */
    public synchronized String lastRequestId() {
        return lastRequestId;
    }

    /** The push token a device of this email's account last sent, or null. */
    public synchronized String pushToken(String email) {
        User user = usersByEmail.get(normalizeEmail(email));
        return user == null ? null : user.devices.values().stream().map(d -> d.pushToken)
                .filter(java.util.Objects::nonNull).findFirst().orElse(null);
    }

    /** The beginner trial (vip_type 2) each account gets for its first `days` days after registering; 0 = none. */
    /** The server's clock runs this many seconds ahead of the device's (usage's server_time); a test's own call. */
    public synchronized void setServerClockSkew(long seconds) {
        serverClockSkewSeconds = seconds;
    }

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
            if (body.startsWith("<")) exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        } catch (Failure f) {
            status = f.httpStatus;
            body = errorBody(f.getMessage(), f.errCode, f.errorCode);
        } catch (Exception e) {
            status = 500;
            body = errorBody("Internal error: " + e.getMessage(), 500);
        }
        System.err.println("backend-stand-in " + method + " " + path + " -> " + status);
        synchronized (this) {
            requests.add(path);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (!body.startsWith("<")) exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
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
            case "/api/get_products":
                requireMethod(method, "POST");
                readBody(exchange);
                return products(exchange.getRequestHeaders().getFirst("Authorization") == null ? null : authenticate(exchange).user);
            case "/creem/checkout":
                return checkoutPage(exchange.getRequestURI().getQuery());
            case "/api/logout":
            case "/api/delete_user":
            case "/api/change_device":
            case "/api/identities":
            case "/api/change_user":
            case "/api/get_usage":
            case "/api/identities/verify_preview":
            case "/api/identities/bind/confirm":
            case "/api/identities/unbind/confirm":
            case "/api/email/change/confirm":
            case "/api/purchase/preflight":
            case "/api/creem/checkouts":
            case "/api/creem/checkouts/status":
            case "/api/creem/customer_portal":
            case "/api/reduce_usage":
            case "/api/intelligent_summary":
                requireMethod(method, "POST");
                Session session = authenticate(exchange);
                return authenticated(path, session, readBody(exchange));
            case "/api/cloud_transcription_async_submit":
                requireMethod(method, "POST");
                return cloudSubmit(authenticate(exchange), exchange);
            case "/api/cloud_transcription_async_status":
                requireMethod(method, "POST");
                return cloudStatus(authenticate(exchange), exchange);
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
            case "/api/identities/verify_preview":
                verify(session.user, obj(req, "current_credential"), false);
                Map<String, Object> ok = new LinkedHashMap<>();
                ok.put("ok", true);
                return ok;
            case "/api/identities/bind/confirm":
                return bind(session.user, req);
            case "/api/purchase/preflight":
                return preflight(session.user, req);
            case "/api/creem/checkouts":
                return createCheckout(session.user, req);
            case "/api/creem/checkouts/status":
                return checkoutStatus(session.user, req);
            case "/api/creem/customer_portal":
                return customerPortal(session.user);
            case "/api/reduce_usage":
                if (req.has("transcription_minutes_used")) {
                    session.user.localMinutesUsed += req.get("transcription_minutes_used").getAsDouble();
                }
                return usage(session.user);
            case "/api/identities/unbind/confirm":
                return unbind(session.user, req);
            case "/api/email/change/confirm":
                return changeEmail(session.user, req);
            case "/api/intelligent_summary":
                return intelligentSummary(session.user, req);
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
        return errorBody(message, errCode, null);
    }

    private String errorBody(String message, int errCode, String errorCode) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("status", "error");
        if (errorCode != null) env.put("error_code", errorCode);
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
            User user = newUser(email);
            Device device = device(user, req);
            return signInResponse(issue(user, device), "email");
        }
        if ("google".equals(provider)) {
            JsonObject account = googleAccount(str(req, "provider_token"));
            String sub = str(account, "sub");
            User user = users.stream().filter(u -> sub.equals(u.googleSub)).findFirst().orElse(null);
            if (user == null) {
                String email = normalizeEmail(str(account, "email"));
                user = usersByEmail.get(email);
                if (user == null) {
                    // A new account from Google: its only identity is Google.
                    user = new User(nextUserId++, email);
                    user.email = null;
                    users.add(user);
                }
                user.googleSub = sub;
                user.googleEmail = email;
            }
            return signInResponse(issue(user, device(user, req)), "google");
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
        List<Object> list = new ArrayList<>();
        if (user.email != null) {
            Map<String, Object> identity = new LinkedHashMap<>();
            identity.put("provider", "email");
            identity.put("provider_uid", user.email);
            identity.put("provider_email", user.email);
            identity.put("is_verified", true);
            identity.put("is_primary_email", true);
            list.add(identity);
        }
        if (user.googleSub != null) {
            Map<String, Object> identity = new LinkedHashMap<>();
            identity.put("provider", "google");
            identity.put("provider_uid", user.googleSub);
            identity.put("provider_email", user.googleEmail);
            identity.put("is_verified", true);
            identity.put("is_primary_email", false);
            list.add(identity);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("user_id", user.id);
        out.put("user_name", user.userName);
        out.put("primary_email", user.email != null ? user.email : user.googleEmail);
        out.put("identities", list);
        out.put("identity_count", list.size());
        return out;
    }

    /**
     * Checks that the credential proves one of the user's identities: an email code sent to the account's email, or a
     * Google token of the bound Google account. A confirm (consume) uses the code up; a preview leaves it.
     */
    private void verify(User user, JsonObject credential, boolean consume) throws Failure {
        String provider = credential == null ? null : str(credential, "provider");
        if ("email".equals(provider)) {
            String email = normalizeEmail(str(credential, "email"));
            if (email == null || !email.equals(user.email)) {
                throw new Failure(200, 1006, "This email is not linked to the account");
            }
            checkCode(email, str(credential, "email_code"), consume);
        } else if ("google".equals(provider)) {
            String sub = str(googleAccount(str(credential, "provider_token")), "sub");
            if (!sub.equals(user.googleSub)) {
                throw new Failure(200, 1007, "This Google account is not linked to the account");
            }
        } else {
            throw new Failure(200, 1004, "Unsupported provider: " + provider);
        }
    }

    private void checkCode(String email, String code, boolean consume) throws Failure {
        EmailCode sent = codes.get(email);
        if (code == null || sent == null || !sent.code.equals(code.trim())) {
            throw new Failure(200, 1002, "Invalid verification code");
        }
        if (Instant.now().isAfter(sent.expiresAt)) {
            throw new Failure(200, 1003, "Verification code has expired");
        }
        if (consume) codes.remove(email);
    }

    /** A new email for the account, proven by the code sent to it; no other account may hold it. */
    private String newEmail(User user, JsonObject credential) throws Failure {
        String email = normalizeEmail(credential == null ? null : str(credential, "email"));
        if (email == null) {
            throw new Failure(200, 1001, "Email and verification code are required");
        }
        User holder = usersByEmail.get(email);
        if (holder != null && holder != user) {
            throw new Failure(200, 1008, "This email is used by another account");
        }
        checkCode(email, str(credential, "email_code"), true);
        return email;
    }

    private void setEmail(User user, String email) {
        if (user.email != null) usersByEmail.remove(user.email);
        user.email = email;
        usersByEmail.put(email, user);
    }

    private Object bind(User user, JsonObject req) throws Failure {
        verify(user, obj(req, "current_credential"), true);
        JsonObject credential = obj(req, "new_credential");
        String provider = credential == null ? null : str(credential, "provider");
        if ("google".equals(provider)) {
            JsonObject account = googleAccount(str(credential, "provider_token"));
            String sub = str(account, "sub");
            if (users.stream().anyMatch(u -> u != user && sub.equals(u.googleSub))) {
                throw new Failure(200, 1008, "This Google account is linked to another account");
            }
            user.googleSub = sub;
            user.googleEmail = normalizeEmail(str(account, "email"));
        } else if ("email".equals(provider)) {
            setEmail(user, newEmail(user, credential));
        } else {
            throw new Failure(200, 1004, "Unsupported provider: " + provider);
        }
        return identities(user);
    }

    private Object unbind(User user, JsonObject req) throws Failure {
        verify(user, obj(req, "current_credential"), true);
        String provider = str(req, "provider_to_unbind");
        boolean bound = "google".equals(provider) ? user.googleSub != null : "email".equals(provider) && user.email != null;
        if (!bound) {
            throw new Failure(200, 1009, "This sign-in method is not linked");
        }
        if (user.identityCount() == 1) {
            throw new Failure(200, 1010, "The only sign-in method can not be unlinked");
        }
        if ("google".equals(provider)) {
            user.googleSub = null;
            user.googleEmail = null;
        } else {
            usersByEmail.remove(user.email);
            user.email = null;
        }
        return identities(user);
    }

    private Object changeEmail(User user, JsonObject req) throws Failure {
        verify(user, obj(req, "current_credential"), true);
        setEmail(user, newEmail(user, obj(req, "new_email_credential")));
        return identities(user);
    }

    private Object products(User user) {
        List<Object> items = new ArrayList<>();
        for (Plan plan : PLANS) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("internal_product_id", plan.productId());
            item.put("enabled", true);
            item.put("provider", "creem");
            item.put("provider_product_id", "prod_" + plan.type);
            item.put("name", plan.name);
            item.put("price", plan.priceCents);
            item.put("currency", "USD");
            item.put("billing_type", "lifetime".equals(plan.billingPeriod) ? "onetime" : "recurring");
            item.put("billing_period", plan.billingPeriod);
            item.put("subscription_status", user != null && plan.type.equals(user.planType) ? 2 : 0);
            items.add(item);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("items", items);
        return out;
    }

    private static Plan plan(String key) throws Failure {
        for (Plan plan : PLANS) {
            if (plan.type.equals(key) || plan.productId().equals(key) || ("prod_" + plan.type).equals(key)) return plan;
        }
        throw new Failure(200, 2001, "Unknown product: " + key);
    }

    /** The server's verdict before a purchase: the lifetime plan and the plan held already can't be bought again. */
    private Object preflight(User user, JsonObject req) throws Failure {
        Plan target = plan(str(req, "provider_product_id") != null ? str(req, "provider_product_id") : str(req, "product_type"));
        Map<String, Object> out = new LinkedHashMap<>();
        List<Object> active = new ArrayList<>();
        if ("pro_lifetime".equals(user.planType)) {
            out.put("allowed", false);
            out.put("reason", "You already own the lifetime plan");
        } else if (target.type.equals(user.planType)) {
            out.put("allowed", false);
            out.put("reason", "You are already on this plan");
        } else {
            out.put("allowed", true);
            if (user.planType != null) {
                Map<String, Object> purchase = new LinkedHashMap<>();
                purchase.put("provider", "creem");
                purchase.put("product_id", plan(user.planType).productId());
                purchase.put("provider_product_id", "prod_" + user.planType);
                active.add(purchase);
            }
        }
        out.put("active_purchases", active);
        return out;
    }

    private Object createCheckout(User user, JsonObject req) throws Failure {
        Checkout checkout = new Checkout(user, plan(str(req, "internal_product_id")));
        checkouts.put(checkout.id, checkout);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("action", "checkout_created");
        out.put("checkout_id", checkout.id);
        out.put("request_id", checkout.requestId);
        out.put("checkout_url", baseUrl() + "/creem/checkout?checkout_id=" + checkout.id + "&request_id=" + checkout.requestId);
        out.put("internal_product_id", checkout.plan.productId());
        return out;
    }

    /**
     * The hosted checkout page's stand-in: it takes no payment; its one link is the success redirect (the URL the
     * app's checkout screen catches).
     */
    private String checkoutPage(String query) {
        return "<html><body><p>Checkout stand-in: no payment is taken here.</p><a href=\"https://checkout.example/api/creem/succeed?"
                + query + "\">Continue</a></body></html>";
    }

    private Object checkoutStatus(User user, JsonObject req) throws Failure {
        Checkout checkout = checkouts.get(str(req, "checkout_id"));
        if (checkout == null || checkout.user != user) {
            throw new Failure(200, 2002, "Unknown checkout");
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", checkout.paid ? "completed" : "pending");
        out.put("active", checkout.paid);
        return out;
    }

    private Object customerPortal(User user) {
        Map<String, Object> out = new LinkedHashMap<>();
        boolean customer = checkouts.values().stream().anyMatch(c -> c.user == user && c.paid);
        out.put("customer_resolved", customer);
        if (customer) {
            out.put("mode", "portal");
            out.put("portal_url", baseUrl() + "/creem/portal");
        }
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
        out.put("vip_type", user.planType != null ? 4 : trial ? 2 : user.vipType);
        out.put("vip_sub_type", 0);
        out.put("vip_period_type", "pro_lifetime".equals(user.planType) ? 1 : 0);
        out.put("currentPlanType", user.planType);
        out.put("currentPlanProvider", user.planType != null ? "creem" : null);
        out.put("currentPlanProductId", PLANS.stream().filter(p -> p.type.equals(user.planType)).map(Plan::productId).findFirst().orElse(null));
        if (user.planExpiresAt != null) {
            out.put("expiration_time", user.planExpiresAt.atOffset(ZoneOffset.UTC).toString());
        } else if (trial) {
            out.put("expiration_time", Instant.ofEpochSecond(trialEnd).atOffset(ZoneOffset.UTC).toString());
        } else if (user.vipType == 3) {
            out.put("expiration_time", user.grantEndsAt.atOffset(ZoneOffset.UTC).toString());
        }
        out.put("user_name", user.userName);
        out.put("transcription_minutes_used", user.localMinutesUsed);
        out.put("ai_summary_count_used", user.localSummariesUsed);
        out.put("next_reset_date", LocalDate.now(ZoneOffset.UTC).withDayOfMonth(1).plusMonths(1)
                .atStartOfDay(ZoneOffset.UTC).toInstant().toString());
        out.put("transcription_minutes_quota", FREE_LOCAL_MINUTES);
        out.put("ai_summary_count_quota", FREE_LOCAL_SUMMARIES);
        out.put("cloud_transcription_minutes_quota", trial ? 600.0 : user.cloudMinutesQuota);
        out.put("cloud_ai_summary_count_quota", trial ? 100 : user.cloudSummariesQuota);
        out.put("cloud_transcription_minutes_used", user.cloudMinutesUsed);
        out.put("cloud_ai_summary_count_used", user.cloudSummariesUsed);
        out.put("local_transcription_minutes_quota", trial ? -1.0 : FREE_LOCAL_MINUTES);
        out.put("local_ai_summary_count_quota", trial ? -1 : FREE_LOCAL_SUMMARIES);
        out.put("local_transcription_minutes_used", user.localMinutesUsed);
        out.put("local_ai_summary_count_used", user.localSummariesUsed);
        out.put("user_registed_at", user.registeredAt);
        out.put("server_time", Instant.now().getEpochSecond() + serverClockSkewSeconds);
        out.put("promotion_trial_extended", false);
        out.put("speaker_diarization_available", 0);
        out.put("unbind_device_available", false);
        if (user.planType != null) { // the paid plans' cloud quotas
            out.put("cloud_transcription_minutes_quota", 600.0);
            out.put("cloud_ai_summary_count_quota", 100);
            out.put("local_transcription_minutes_quota", -1.0);
            out.put("local_ai_summary_count_quota", -1);
        }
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

    /**
     * Multipart upload (audio part "file", "encrypted_params" under the Nonce header with lang, audio_duration
     * in seconds): recognised at once (SoundSegments), counted against the cloud minutes, answered in plain
     * JSON {code, message, data:{request_id, transcription_status}}.
     */
    private String cloudSubmit(Session session, HttpExchange exchange) throws Exception {
        Map<String, byte[]> parts = multipart(exchange);
        String nonce = exchange.getRequestHeaders().getFirst("Nonce");
        Map<String, Object> out = new LinkedHashMap<>();
        JsonObject params;
        try {
            params = JsonParser.parseString(WireCrypto.decrypt(
                    new String(parts.get("encrypted_params"), StandardCharsets.UTF_8), nonce)).getAsJsonObject();
        } catch (Exception e) {
            out.put("code", 400);
            out.put("message", "encrypted_params could not be read");
            return gson.toJson(out);
        }
        double minutes = params.get("audio_duration").getAsDouble() / 60.0;
        User user = session.user;
        if (parts.get("file") == null || user.cloudMinutesUsed + minutes > user.cloudMinutesQuota) {
            out.put("code", parts.get("file") == null ? 400 : 4031);
            out.put("message", parts.get("file") == null ? "file is required" : "Cloud transcription quota exhausted");
            return gson.toJson(out);
        }
        List<Map<String, Object>> segments = null;
        String error = null;
        try {
            segments = SoundSegments.of(parts.get("file"));
            user.cloudMinutesUsed += minutes;
        } catch (IllegalArgumentException e) {
            error = e.getMessage();
        }
        String requestId = UUID.randomUUID().toString();
        cloudJobs.put(requestId, new CloudJob(user, segments, error, Instant.now().plusMillis((long) (minutes * 3000))));
        lastRequestId = requestId;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("request_id", requestId);
        data.put("transcription_status", "queued");
        out.put("code", 0);
        out.put("message", "ok");
        out.put("data", data);
        return gson.toJson(out);
    }

    /** Status of a submitted job (body {"encrypted_params"} or the raw encrypted text): processing, then finished. */
    private Object cloudStatus(Session session, HttpExchange exchange) throws Exception {
        String nonce = exchange.getRequestHeaders().getFirst("Nonce");
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) text = JsonParser.parseString(text).getAsJsonObject().get("encrypted_params").getAsString();
        String requestId = str(JsonParser.parseString(WireCrypto.decrypt(text, nonce)).getAsJsonObject(), "request_id");
        CloudJob job = requestId == null ? null : cloudJobs.get(requestId);
        if (job == null || job.user != session.user) {
            throw new Failure(200, 4041, "Unknown request_id");
        }
        boolean done = !Instant.now().isBefore(job.finishesAt);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("request_id", requestId);
        out.put("transcription_status", !done ? "processing" : job.error == null ? "succeeded" : "failed");
        out.put("segments", !done || job.segments == null ? new ArrayList<>() : job.segments);
        out.put("error_message", done ? job.error : null);
        return out;
    }

    /** The parts of a multipart/form-data body by their form names. */
    private static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException, Failure {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) throw new Failure(400, 400, "multipart/form-data expected");
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String latin = new String(body, StandardCharsets.ISO_8859_1);
        String mark = new String(boundary, StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        int start = latin.indexOf(mark);
        while (start >= 0) {
            int next = latin.indexOf(mark, start + mark.length());
            if (next < 0) break;
            int headersEnd = latin.indexOf("\r\n\r\n", start);
            String headers = latin.substring(start, headersEnd);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                parts.put(name, java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            }
            start = next;
        }
        return parts;
    }

    /**
     * Stand-in for the language model behind /api/intelligent_summary: answers from the prompt it is sent. A summary
     * prompt (quota_mode 0, a "Transcript:" section and an output format) gets the format's Markdown headings, each
     * followed by the next sentence of the transcript; a title prompt (the summary, then the title request) gets the
     * summary's first sentence; a translation prompt (the output template) gets the text after its first line,
     * untranslated. quota_mode 0 counts one cloud summary and is refused once the quota is used up.
     */
    private Object intelligentSummary(User user, JsonObject req) throws Failure {
        String userPrompt = str(req, "user_prompt");
        if (userPrompt == null || str(req, "system_prompt") == null) {
            throw new Failure(200, 1001, "system_prompt and user_prompt are required");
        }
        boolean counted = req.has("quota_mode") && req.get("quota_mode").getAsInt() == 0;
        if (counted && user.cloudSummariesUsed >= user.cloudSummariesQuota) {
            throw new Failure(200, 3001, "AI summary quota exhausted");
        }
        String output;
        int transcriptAt = userPrompt.indexOf("Transcript:\n");
        int formatAt = userPrompt.indexOf("format:\n\n");
        if (transcriptAt >= 0 && formatAt >= 0) {
            String transcript = userPrompt.substring(transcriptAt + 12);
            int transcriptEnd = transcript.indexOf("\n\n");
            transcript = transcriptEnd >= 0 ? transcript.substring(0, transcriptEnd) : transcript;
            List<String> sentences = new ArrayList<>();
            for (String line : transcript.split("\n")) {
                // "[MM:SS] Speaker: text" lines: the text's sentences.
                String text = line.replaceFirst("^\\[[0-9:]+\\]\\s*([^:]{1,40}:\\s)?", "").trim();
                for (String sentence : text.split("(?<=[.!?。！？])\\s*")) {
                    if (!sentence.isBlank()) sentences.add(sentence.trim());
                }
            }
            String format = userPrompt.substring(formatAt + 9);
            int formatEnd = format.indexOf("\n\nRules:");
            format = formatEnd >= 0 ? format.substring(0, formatEnd) : format;
            StringBuilder out = new StringBuilder();
            int next = 0;
            for (String line : format.split("\n")) {
                if (line.isBlank()) continue;
                if (out.length() > 0) out.append("\n\n");
                out.append(line.trim());
                if (line.trim().startsWith("#") && !sentences.isEmpty()) {
                    out.append("\n\n").append(sentences.get(next++ % sentences.size()));
                }
            }
            output = out.toString();
        } else if (str(req, "system_prompt").toLowerCase().contains("translat") || !userPrompt.contains("\n\n")) {
            // Translation of an output template: the text after the request line, left untranslated.
            output = userPrompt.contains("\n\n") ? userPrompt.substring(userPrompt.indexOf("\n\n") + 2) : userPrompt;
        } else {
            // Title: the first sentence of the summary between the first and the last blank line.
            int from = userPrompt.indexOf("\n\n") + 2;
            String summary = userPrompt.substring(from, Math.max(from, userPrompt.lastIndexOf("\n\n")));
            String title = "";
            for (String line : summary.split("\n")) {
                if (!line.isBlank() && !line.trim().startsWith("#")) {
                    title = line.trim().split("(?<=[.!?。！？])\\s")[0];
                    break;
                }
            }
            output = title.length() > 60 ? title.substring(0, 60) : title;
        }
        if (counted) user.cloudSummariesUsed++;
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("output_text", output);
        return out;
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
        if (!user.devices.containsKey(uuid) && user.planType == null && user.devices.size() >= REGULAR_USER_MAX_DEVICES) {
            Failure limit = new Failure(200, 1005, "This account is already signed in on " + REGULAR_USER_MAX_DEVICES
                    + " devices, the most a free account may use. Sign out on one of them, or upgrade.");
            limit.errorCode = DEVICE_LIMIT_CODE;
            throw limit;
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

    /** The account of an email (created on first sign-in). */
    private User newUser(String email) {
        return usersByEmail.computeIfAbsent(email, e -> {
            User user = new User(nextUserId++, e);
            users.add(user);
            return user;
        });
    }

    /**
     * The Google account a token names. Google sign-in is a stand-in (stubs.google.GoogleSignInStandIn): its ID token
     * is an unsigned JWT whose payload carries sub, email and name; the stand-in accepts it as that Google identity.
     */
    private static JsonObject googleAccount(String token) throws Failure {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        try {
            JsonObject payload = JsonParser.parseString(
                    new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            if (str(payload, "sub") == null) throw new IllegalArgumentException();
            return payload;
        } catch (RuntimeException e) {
            throw new Failure(200, 1011, "Invalid Google token");
        }
    }

    private static JsonObject obj(JsonObject parent, String key) {
        JsonElement e = parent.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private void deleteUser(User user) {
        byAccessToken.values().removeIf(s -> s.user == user);
        byRefreshToken.values().removeIf(s -> s.user == user);
        if (user.email != null) usersByEmail.remove(user.email);
        users.remove(user);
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
        out.put("email", session.user.email != null ? session.user.email : session.user.googleEmail);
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

/*
 * Stand-in for the company server the app talks to, which can't be had.
 *
 * A small JDK-only HTTPS server on loopback that answers the app's JSON REST calls at
 * https://{domain}.{url}/api/... from state kept in memory, seeded from a data file. Sign-in
 * checks the password, a session cookie (_felix_session_id) guards every other call, and a post
 * is stored and then listed. Request bodies are the app's {"ms_request":{...}} (see
 * communication/JsonEncoder.java); answers are {"ms_response":{...}} on success and
 * {"ms_errors":{"error":{"code","message","developerMessage"},"flag":false}} on failure.
 *
 * Start:  java stubs/server/StandInServer.java [--port 8443] [--push-port 8444]
 *              [--data stubs/server/seed.json] [--store-dir target/standin-server]
 * At start it makes a self-signed certificate for the seeded host names (keytool) and exports a
 * trust store; both paths are printed. The app's JVM reaches it with
 *   -Djdk.net.hosts.file=stubs/server/hosts -Djavax.net.ssl.trustStore=<printed trust store>
 * and the preferences domain=<seed domain>, server_url=<seed url>:<port>.
 *
 * Endpoints are registered in a map from method and path to handler (Router.on); a later part
 * adds its own register(Router, State) method and calls it from main.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public class StandInServer {
    private static java.time.LocalDate today;

    static java.time.LocalDate today() {
        return today != null ? today : java.time.LocalDate.now(java.time.ZoneOffset.UTC);
    }

    /** The machine's clock moved to today(), so that what is past or due is told from the same day as the seed's. */
    static Instant now() {
        return Instant.now().plus(java.time.Duration.ofDays(today().toEpochDay() - java.time.LocalDate.now(java.time.ZoneOffset.UTC).toEpochDay()));
    }

    /**
     * The seed as of today: its times (ISO times, epoch seconds and milliseconds, "Dec 07, 2026") moved by the days from
     * its "seed_day" (the day it was written for) to today, so that what was done or is to come keeps its distance to
     * now; its days (ISO days: shifts, availability, attendance, due dates, reminders) moved by the whole weeks
     * from that day's week to today's, so that they keep their weekdays and today falls in the seed's own ISO week;
     * its office holidays, being dates, by whole years.
     */
    static String shifted(String seed) {
        Matcher written = Pattern.compile("\"seed_day\": \"([0-9-]+)\"").matcher(seed);
        if (!written.find()) {
            return seed;
        }
        long days = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse(written.group(1)), today());
        long weeks = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse(written.group(1)).with(java.time.DayOfWeek.MONDAY),
                today().with(java.time.DayOfWeek.MONDAY));
        long years = java.time.temporal.ChronoUnit.YEARS.between(java.time.LocalDate.parse(written.group(1)), today());
        int holidays = seed.indexOf("\"office_holidays\""), holidaysEnd = seed.indexOf(']', holidays);
        java.time.format.DateTimeFormatter named = java.time.format.DateTimeFormatter.ofPattern("MMM dd, yyyy", java.util.Locale.ENGLISH);
        Matcher matcher = Pattern.compile("(?<!\\d)(\\d{4}-\\d{2}-\\d{2})(T|(?!\\d))|(?<!\\d)(1[6-9]\\d{8})(\\d{3})?(?!\\d)|[A-Z][a-z]{2} \\d{2}, \\d{4}").matcher(seed);
        StringBuilder out = new StringBuilder();
        while (matcher.find()) {
            String moved = matcher.group(1) != null && holidays >= 0 && matcher.start() > holidays && matcher.start() < holidaysEnd
                    ? java.time.LocalDate.parse(matcher.group(1)).plusYears(years) + matcher.group(2)
                    : matcher.group(1) != null ? java.time.LocalDate.parse(matcher.group(1)).plusDays(matcher.group(2).isEmpty() ? weeks : days) + matcher.group(2)
                    : matcher.group(3) != null ? String.valueOf(Long.parseLong(matcher.group(3) + (matcher.group(4) != null ? matcher.group(4) : "")) + days * 86400 * (matcher.group(4) != null ? 1000 : 1))
                    : java.time.LocalDate.parse(matcher.group(), named).plusDays(days).format(named);
            matcher.appendReplacement(out, moved);
        }
        return matcher.appendTail(out).toString();
    }

    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i], args[i + 1]);
        }
        int port = Integer.parseInt(options.getOrDefault("--port", "8443"));
        int pushPort = Integer.parseInt(options.getOrDefault("--push-port", String.valueOf(port + 1)));
        Path data = Path.of(options.getOrDefault("--data", "stubs/server/seed.json"));
        Path storeDir = Path.of(options.getOrDefault("--store-dir", "target/standin-server"));
        // --today YYYY-MM-DD: the day the server runs as (the machine's date by default): the seed is moved to its
        // week, and the week, availability, holiday, due and past answers count from it.
        if (options.containsKey("--today")) {
            today = java.time.LocalDate.parse(options.get("--today"));
        }
        String seed = shifted(Files.readString(data));

        State state = new State((Map<String, Object>) Json.parse(seed), port, pushPort);
        Certificates certificates = new Certificates(storeDir, state.hostNames());

        Router router = new Router(state);
        SessionEndpoints.register(router, state);
        NavigationEndpoints.register(router, state);
        FeedEndpoints.register(router, state, (Map<String, Object>) Json.parse(seed));
        FileEndpoints.register(router, state);
        DocumentEndpoints.register(router, state, (Map<String, Object>) Json.parse(seed));
        ScheduleEndpoints.register(router, state, (Map<String, Object>) Json.parse(seed));
        CalendarEndpoints.register(router, state, (Map<String, Object>) Json.parse(seed));
        AssistantEndpoints.register(router, state, data);
        DirectoryEndpoints.register(router, state, (Map<String, Object>) Json.parse(seed));
        PeopleEndpoints.register(router, state, (Map<String, Object>) Json.parse(seed));
        TeamsEndpoints.register(router, state, (Map<String, Object>) Json.parse(seed));
        SettingsEndpoints.register(router, state, (Map<String, Object>) Json.parse(seed));
        ToDoEndpoints.register(router, state, (Map<String, Object>) Json.parse(seed));
        PostEndpoints.register(router, state, (Map<String, Object>) Json.parse(seed));
        ChatEndpoints.register(router, state, (Map<String, Object>) Json.parse(seed));
        TaskEndpoints.register(router, state, (Map<String, Object>) Json.parse(seed));
        LearnEndpoints.register(router, state, (Map<String, Object>) Json.parse(seed));
        TrackerEndpoints.register(router, state, (Map<String, Object>) Json.parse(seed));
        ActionCenterEndpoints.register(router, state, (Map<String, Object>) Json.parse(seed));

        InetAddress loopback = InetAddress.getByName("localhost");
        for (InetAddress address : InetAddress.getAllByName("localhost")) {
            if (address.getAddress().length == 4) {
                loopback = address;
                break;
            }
        }
        HttpsServer server = HttpsServer.create(new InetSocketAddress(loopback, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(certificates.sslContext()));
        server.createContext("/", router);
        server.start();
        try {
            PushEndpoint.start(state, certificates.sslContext(), loopback);
        } catch (IOException e) {
            // The push port is taken: the server stops rather than run without its push socket.
            e.printStackTrace();
            System.exit(1);
        }

        System.out.println("Stand-in server on https://" + state.tenantHost() + " (bound to localhost:" + port + ")");
        System.out.println("App preferences: domain=" + state.domain + " server_url=" + state.publicUrl());
        System.out.println("App JVM: -Djdk.net.hosts.file=" + Path.of("stubs/server/hosts").toAbsolutePath()
                + " -Djavax.net.ssl.trustStore=" + certificates.trustStore.toAbsolutePath());
        for (Map<String, Object> user : state.users.values()) {
            System.out.println("User " + user.get("login_id") + " / " + user.get("email") + " (" + user.get("first_name") + " " + user.get("last_name") + ")");
        }
    }
}

/** Self-signed certificate for the server and a password-less trust store for the app's JVM. */
final class Certificates {
    static final String PASSWORD = "standin";
    final Path keyStore;
    final Path trustStore;

    Certificates(Path dir, List<String> names) throws Exception {
        Files.createDirectories(dir);
        keyStore = dir.resolve("server.p12");
        trustStore = dir.resolve("truststore.p12");
        Path namesFile = dir.resolve("names.txt");
        String wanted = String.join(",", names);
        // The files are kept across starts, so an app JVM started earlier still trusts the
        // server, unless the host names changed.
        if (Files.exists(keyStore) && Files.exists(trustStore) && Files.exists(namesFile)
                && Files.readString(namesFile).equals(wanted)) {
            return;
        }
        Files.deleteIfExists(keyStore);
        Files.deleteIfExists(trustStore);
        Path cert = dir.resolve("server.crt");
        StringBuilder san = new StringBuilder();
        for (String name : names) {
            san.append(san.length() == 0 ? "SAN=" : ",").append("dns:").append(name);
        }
        keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + names.get(0), "-ext", san.toString(), "-keystore", keyStore.toString(),
                "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool("-exportcert", "-rfc", "-alias", "standin", "-keystore", keyStore.toString(),
                "-storepass", PASSWORD, "-file", cert.toString());
        // No certificate protection and no MAC, so the JVM reads the trust store without a
        // javax.net.ssl.trustStorePassword.
        keytool("-J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE", "-J-Dkeystore.pkcs12.macAlgorithm=NONE",
                "-importcert", "-noprompt", "-alias", "standin", "-file", cert.toString(),
                "-keystore", trustStore.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD);
        Files.writeString(namesFile, wanted);
    }

    private static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(Path.of(System.getProperty("java.home"), "bin", "keytool").toString());
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
    }

    SSLContext sslContext() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore.toFile())) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, new SecureRandom());
        return context;
    }
}

/** Everything the server knows: the domain, its users, their sessions and devices, the feed. */
final class State {
    final String domain;
    final String url;
    final int port;
    final int pushPort;
    final Map<String, Object> domainInfo;
    final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> usersByLogin = new LinkedHashMap<>();
    final Map<String, String> passwords = new HashMap<>();
    /** Session id to {user_id, device_id, client_id} of the sign-in that made it. */
    final Map<String, Map<String, Object>> sessions = new HashMap<>();
    final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    final List<Map<String, Object>> feeds = new ArrayList<>();
    /** The chat conversations' member ids by conversation id (seed "conversations"). */
    final Map<String, List<Object>> conversations = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId;

    @SuppressWarnings("unchecked")
    State(Map<String, Object> seed, int port, int pushPort) {
        this.port = port;
        this.pushPort = pushPort;
        domainInfo = (Map<String, Object>) seed.get("domain");
        domain = (String) domainInfo.get("domain");
        url = (String) domainInfo.get("url");
        nextId = 1000;
        for (Object each : (List<Object>) seed.get("users")) {
            Map<String, Object> user = new LinkedHashMap<>((Map<String, Object>) each);
            String id = (String) user.get("id");
            passwords.put(id, (String) user.remove("password"));
            users.put(id, user);
            usersByLogin.put(((String) user.get("login_id")).toLowerCase(), user);
            usersByLogin.put(((String) user.get("email")).toLowerCase(), user);
            nextId = Math.max(nextId, Long.parseLong(id));
        }
        for (Object each : (List<Object>) seed.get("feeds")) {
            Map<String, Object> feed = new LinkedHashMap<>((Map<String, Object>) each);
            // Seed times are ISO instants; the app keeps times as epoch milliseconds in text.
            String created = String.valueOf(Instant.parse((String) feed.remove("created")).toEpochMilli());
            feed.put("created_at", created);
            feed.put("updated_at", created);
            feeds.add(feed);
            nextId = Math.max(nextId, Long.parseLong((String) feed.get("id")));
        }
        for (Object each : (List<Object>) seed.getOrDefault("conversations", List.of())) {
            conversations.put((String) ((Map<String, Object>) each).get("id"), (List<Object>) ((Map<String, Object>) each).get("members"));
        }
        feeds.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("updated_at")), Long.parseLong((String) a.get("updated_at"))));
    }

    synchronized String nextId() {
        return String.valueOf(++nextId);
    }

    String newSessionId() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    /** The url part of the host as the app keeps it in server_url: with the port unless 443. */
    String publicUrl() {
        return port == 443 ? url : url + ":" + port;
    }

    String tenantHost() {
        return domain + "." + publicUrl();
    }

    List<String> hostNames() {
        return List.of(domain + "." + url, url, "*." + url, "localhost");
    }

    Map<String, Object> findUser(String loginOrEmail) {
        return loginOrEmail == null ? null : usersByLogin.get(loginOrEmail.trim().toLowerCase());
    }

    /** The profile the app shows for a user, without the password. */
    Map<String, Object> profile(Map<String, Object> user) {
        Map<String, Object> profile = new LinkedHashMap<>(user);
        profile.remove("first_login");
        profile.remove("last_login_at");
        profile.remove("previous_login_at");
        profile.put("name", user.get("first_name") + " " + user.get("last_name"));
        // When the user was last active (active_at): the last sign-in here, else the seed's last_active.
        String lastActive = Call.text(profile, "last_active");
        profile.remove("last_active");
        if (user.containsKey("last_login_at")) profile.put("active_at", user.get("last_login_at"));
        else if (!lastActive.isEmpty()) profile.put("active_at", String.valueOf(Instant.parse(lastActive).toEpochMilli()));
        return profile;
    }
}

/** One request as the handlers see it. */
final class Call {
    final HttpExchange exchange;
    final String method;
    final String path;
    final Map<String, String> query = new LinkedHashMap<>();
    final Map<String, String> pathParams = new LinkedHashMap<>();
    final Map<String, Object> body;
    /** The body as sent, for the multipart uploads that are not JSON. */
    byte[] raw = new byte[0];
    final String sessionId;
    Map<String, Object> session;
    Map<String, Object> user;

    @SuppressWarnings("unchecked")
    Call(HttpExchange exchange, String text) {
        this.exchange = exchange;
        // The app sends a PATCH as a POST that names it (X-HTTP-Method-Override), as HttpURLConnection has no PATCH.
        method = java.util.Objects.requireNonNullElse(exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override"), exchange.getRequestMethod()).toUpperCase();
        path = exchange.getRequestURI().getRawPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                String key = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        boolean multipart = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/");
        Object parsed = text.isBlank() || multipart ? new LinkedHashMap<>() : Json.parse(text);
        body = parsed instanceof Map ? (Map<String, Object>) parsed : new LinkedHashMap<>();
        // The JSON calls send the session as a cookie; the older direct calls add it to the query.
        String session = query.get("_felix_session_id");
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String cookie : header.split(";")) {
                String[] parts = cookie.trim().split("=", 2);
                if (parts.length == 2 && parts[0].equals("_felix_session_id")) {
                    session = parts[1];
                }
            }
        }
        sessionId = session;
    }

    /** The sub-domain the request was sent to: "acme" for Host acme.standin.test:8443. */
    String hostDomain() {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).split(":")[0];
        int dot = host.indexOf('.');
        return dot < 0 ? host : host.substring(0, dot);
    }

    /** A map inside ms_request, e.g. request("user") for {"ms_request":{"user":{...}}}. */
    @SuppressWarnings("unchecked")
    Map<String, Object> request(String... keys) {
        Object node = body.get("ms_request");
        for (String key : keys) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
        }
        return node instanceof Map ? (Map<String, Object>) node : new LinkedHashMap<>();
    }

    static String text(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? "" : value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
    }
}

/** One answer: a status, a JSON body and the cookies to set. */
final class Reply {
    final int status;
    /** A map, or a list for the few calls that answer with a bare JSON array. */
    final Object body;
    final List<String> cookies = new ArrayList<>();

    Reply(int status, Object body) {
        this.status = status;
        this.body = body;
    }

    static Reply ok(Object response) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("ms_response", response);
        return new Reply(200, body);
    }

    static Reply error(int status, String code, String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", code);
        error.put("message", message);
        error.put("developerMessage", code + ": " + message);
        Map<String, Object> errors = new LinkedHashMap<>();
        errors.put("error", error);
        errors.put("flag", false);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("ms_errors", errors);
        return new Reply(status, body);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}

/**
 * The map from method and path to handler. Paths are given as the app writes them after
 * Constants.JSON_GET_URL ("login.json", "feeds/{id}.json"), or from the root when they start
 * with "/". A route that needs a session answers INVALID_FELIX_USER without a valid cookie.
 * A handler that writes its answer itself, such as a stream of events, returns null.
 */
final class Router implements com.sun.net.httpserver.HttpHandler {
    interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private record Route(String method, Pattern path, List<String> names, boolean needsSession, Handler handler) {
    }

    private final State state;
    private final Map<String, Route> exact = new LinkedHashMap<>();
    private final List<Route> patterns = new ArrayList<>();

    Router(State state) {
        this.state = state;
    }

    void on(String method, String path, boolean needsSession, Handler handler) {
        String full = path.startsWith("/") ? path : "/api/" + path;
        List<String> names = new ArrayList<>();
        Matcher matcher = Pattern.compile("\\{(\\w+)}").matcher(full);
        StringBuilder regex = new StringBuilder();
        int last = 0;
        while (matcher.find()) {
            regex.append(Pattern.quote(full.substring(last, matcher.start()))).append("([^/]+?)");
            names.add(matcher.group(1));
            last = matcher.end();
        }
        regex.append(Pattern.quote(full.substring(last)));
        Route route = new Route(method, Pattern.compile(regex.toString()), names, needsSession, handler);
        if (names.isEmpty()) {
            exact.put(method + " " + full, route);
        } else {
            patterns.add(route);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply = null;
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String text = new String(raw, StandardCharsets.UTF_8);
        try {
            Call call = null;
            try {
                call = new Call(exchange, text);
                call.raw = raw;
            } catch (IllegalArgumentException badJson) {
                reply = Reply.error(400, "BAD_REQUEST", "The request body is not valid JSON: " + badJson.getMessage());
            }
            reply = call == null ? reply : dispatch(call);
        } catch (Exception failure) {
            failure.printStackTrace();
            reply = Reply.error(500, "SERVER_ERROR", String.valueOf(failure.getMessage()));
        }
        if (reply == null) {
            // The handler has answered itself, as a stream.
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> streamed");
            return;
        }
        byte[] bytes = Json.write(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // Each answer closes its connection, so that a client never reuses one the server has since dropped as idle
        // (an app's request sent on it failed with "Unexpected end of file from server").
        exchange.getResponseHeaders().set("Connection", "close");
        for (String cookie : reply.cookies) {
            exchange.getResponseHeaders().add("Set-Cookie", cookie);
        }
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.status);
    }

    private Reply dispatch(Call call) throws Exception {
        Route route = exact.get(call.method + " " + call.path);
        boolean pathKnown = route != null;
        if (route == null) {
            for (Route candidate : patterns) {
                Matcher matcher = candidate.path.matcher(call.path);
                if (matcher.matches()) {
                    pathKnown = true;
                    if (candidate.method.equals(call.method)) {
                        route = candidate;
                        for (int i = 0; i < candidate.names.size(); i++) {
                            call.pathParams.put(candidate.names.get(i), matcher.group(i + 1));
                        }
                        break;
                    }
                }
            }
        }
        if (route == null) {
            for (String key : exact.keySet()) {
                pathKnown |= key.endsWith(" " + call.path);
            }
            return pathKnown ? Reply.error(405, "METHOD_NOT_ALLOWED", call.method + " is not allowed on " + call.path)
                    : Reply.error(404, "NOT_FOUND", "No such resource: " + call.path);
        }
        synchronized (state) {
            if (route.needsSession) {
                call.session = call.sessionId == null ? null : state.sessions.get(call.sessionId);
                if (call.session == null) {
                    return Reply.error(401, "INVALID_FELIX_USER", "INVALID_FELIX_USER");
                }
                call.user = state.users.get((String) call.session.get("user_id"));
                if ("suspended".equals(call.user.get("status"))) {
                    return Reply.error(403, "ACCOUNT_SUSPENDED", "Your account has been suspended.");
                }
            }
            return route.handler.handle(call);
        }
    }
}

/** Finding the domain, signing in and out, passwords, configuration and the device record. */
final class SessionEndpoints {
    static void register(Router router, State state) {
        // Asked on the sign-up host before the domain is known: the input is an e-mail address
        // of a user, or the domain itself.
        router.on("POST", "v2/find_your_domain.json", false, call -> {
            String input = Call.text(call.request(), "email").trim();
            String asDomain = input.toLowerCase();
            if (asDomain.startsWith("https://")) {
                asDomain = asDomain.substring(8);
            }
            if (state.findUser(input) == null && !asDomain.equals(state.domain) && !asDomain.startsWith(state.domain + ".")) {
                return Reply.error(404, "DOMAIN_NOT_FOUND", "No domain was found for " + input + ".");
            }
            Map<String, Object> found = Reply.map("domain", state.domain, "name", state.domainInfo.get("name"),
                    "url", state.publicUrl(), "domain_url", state.tenantHost());
            return Reply.ok(Reply.map("domains", List.of(found)));
        });

        router.on("POST", "login.json", false, call -> {
            if (!call.hostDomain().equals(state.domain)) {
                return Reply.error(404, "DOMAIN_NOT_FOUND", "The domain " + call.hostDomain() + " does not exist.");
            }
            Map<String, Object> request = call.request("user");
            Map<String, Object> user = state.findUser(Call.text(request, "username"));
            String password;
            try {
                password = new String(Base64.getDecoder().decode(Call.text(request, "password").trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException notBase64) {
                password = null;
            }
            if (user == null || !state.passwords.get((String) user.get("id")).equals(password)) {
                return Reply.error(422, "INVALID_LOGIN", "Invalid username or password.");
            }
            if ("suspended".equals(user.get("status"))) {
                return Reply.error(403, "ACCOUNT_SUSPENDED", "Your account has been suspended.");
            }
            boolean firstLogin = Boolean.TRUE.equals(user.remove("first_login"));
            String sessionId = state.newSessionId();
            state.sessions.put(sessionId, Reply.map("user_id", user.get("id"), "device_id", Call.text(request, "device_id"),
                    "client_id", Call.text(request, "client_id")));
            saveDevice(state, user, request);
            Map<String, Object> response = Reply.map(
                    "session_id", sessionId,
                    "user_id", user.get("id"),
                    "user", state.profile(user),
                    "domain", state.domain,
                    "domain_name", state.domainInfo.get("name"),
                    "server_version", state.domainInfo.get("server_version"),
                    "push_server", Reply.map("host", state.domain + "." + state.url, "port", state.pushPort,
                            "unsecure_host", state.domain + "." + state.url, "unsecure_port", state.pushPort),
                    "is_first_time_login", firstLogin,
                    "is_domain_admin", "S".equals(user.get("user_type")));
            // The app reads server_url as a bare host (Engage.readLoginResponse through
            // Utility.sanitaizDomain drops a port), so it is sent only on the default port;
            // elsewhere the app keeps the host and port it signed in at.
            if (state.port == 443) {
                response.put("server_url", state.url);
            }
            // The formats the app shows dates, times and comments in come with the session.
            Map<String, Object> configuration = (Map<String, Object>) state.domainInfo.get("configuration");
            for (String key : List.of("date_format", "time_format", "time_zone", "comments_order")) {
                if (configuration.containsKey(key)) {
                    response.put(key, configuration.get(key));
                }
            }
            // The bell counts what others posted since the sign-in before this one.
            user.put("previous_login_at", user.getOrDefault("last_login_at", "0"));
            user.put("last_login_at", String.valueOf(StandInServer.now().toEpochMilli()));
            Reply reply = Reply.ok(response);
            reply.cookies.add("_felix_session_id=" + sessionId + "; Path=/; Secure; HttpOnly");
            return reply;
        });

        router.on("POST", "logout.json", true, call -> {
            state.sessions.remove(call.sessionId);
            Map<String, Object> device = state.devices.get(Call.text(call.request("user"), "device_id"));
            if (device != null && device.get("user_id").equals(call.user.get("id"))) {
                device.put("is_active", "false");
            }
            Reply reply = Reply.ok(Reply.map("message", "Signed out."));
            reply.cookies.add("_felix_session_id=; Path=/; Max-Age=0; Secure; HttpOnly");
            return reply;
        });

        // Sent to https://{domain}/api/forgot_password.json without a session.
        router.on("POST", "forgot_password.json", false, call -> {
            String email = Call.text(call.request("user"), "email");
            Map<String, Object> user = state.findUser(email);
            if (user == null) {
                return Reply.error(404, "USER_NOT_FOUND", "No user with the e-mail address " + email + " was found.");
            }
            user.put("password_reset_requested_at", String.valueOf(StandInServer.now().toEpochMilli()));
            return Reply.ok(Reply.map("message", "Instructions to reset your password have been sent to " + user.get("email") + "."));
        });

        router.on("PUT", "users/change_password.json", true, call -> {
            Map<String, Object> request = call.request("user");
            String id = (String) call.user.get("id");
            String oldPassword = decodeOrNull(Call.text(request, "old_password"));
            String newPassword = decodeOrNull(Call.text(request, "new_password"));
            if (!state.passwords.get(id).equals(oldPassword)) {
                return Reply.error(422, "INVALID_PASSWORD", "The current password is incorrect.");
            }
            if (newPassword == null || newPassword.isBlank()) {
                return Reply.error(422, "INVALID_PASSWORD", "The new password can't be blank.");
            }
            state.passwords.put(id, newPassword);
            return Reply.ok(Reply.map("message", "Password changed."));
        });

        // GET reads the configuration; POST is the version check after an upgrade, which also
        // records the device's version.
        router.on("GET", "configuration.json", true, call -> Reply.ok(configuration(state, call.user)));
        router.on("POST", "configuration.json", true, call -> {
            Map<String, Object> request = call.request("user");
            Map<String, Object> device = saveDevice(state, call.user, request);
            device.put("os_version", Call.text(request, "os_version"));
            return Reply.ok(configuration(state, call.user));
        });

        // The bell check after sign-in (v2/users/notifications/check_bell_notification.json
        // ?encoded_device_id=): the posts of others since the user's sign-in before this one.
        router.on("GET", "v2/users/notifications/check_bell_notification.json", true, call -> {
            long since = Long.parseLong(Call.text(call.user, "previous_login_at").isEmpty() ? "0" : Call.text(call.user, "previous_login_at"));
            int unread = 0;
            for (Map<String, Object> feed : state.feeds) {
                if (!call.user.get("id").equals(feed.get("from_user_id")) && Long.parseLong((String) feed.get("updated_at")) > since && !PostEndpoints.unpublished(feed)) {
                    unread++;
                }
            }
            Map<String, Object> flags = Reply.map("bell_notification_count", unread, "show_bell_notification", unread > 0);
            flags.putAll(TrackerEndpoints.bellFlags(call.user));
            flags.putAll(ActionCenterEndpoints.bellFlags(call));
            return Reply.ok(flags);
        });

        // The notifications list (users/notifications.json?limit=&offset=, v2/...?limit=&page=):
        // the posts of others, newest first, as data.notifications with each one's message.
        Router.Handler notifications = call -> {
            int limit = Integer.parseInt(call.query.getOrDefault("limit", "20"));
            int offset = call.query.containsKey("page") ? (Integer.parseInt(call.query.get("page")) - 1) * limit
                    : Integer.parseInt(call.query.getOrDefault("offset", "0"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> feed : state.feeds) {
                Map<String, Object> author = state.users.get((String) feed.get("from_user_id"));
                if (author != null && author != call.user && !PostEndpoints.unpublished(feed) && offset-- <= 0 && list.size() < limit) {
                    list.add(Reply.map("id", feed.get("id"), "feed_id", feed.get("id"), "created_at", feed.get("updated_at"),
                            "message", author.get("first_name") + " " + author.get("last_name") + " posted: " + Call.text(feed, "body")));
                }
            }
            return Reply.ok(Reply.map("notifications", list));
        };
        router.on("GET", "users/notifications.json", true, notifications);
        router.on("GET", "v2/users/notifications.json", true, notifications);

        // The apps the domain offers to install or open, asked with the configuration after sign-in.
        router.on("GET", "v2/get_sso_apps.json", true, call ->
                Reply.ok(Reply.map("apps", state.domainInfo.getOrDefault("sso_apps", List.of()))));

        router.on("PUT", "users/update_mobile_device.json", true, call -> {
            Map<String, Object> device = saveDevice(state, call.user, call.request("user"));
            return Reply.ok(Reply.map("device", device));
        });
    }

    private static String decodeOrNull(String base64) {
        try {
            return new String(Base64.getDecoder().decode(base64.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException notBase64) {
            return null;
        }
    }

    /** Adds or updates the device the request names, tied to the signed-in user. */
    static Map<String, Object> saveDevice(State state, Map<String, Object> user, Map<String, Object> request) {
        String deviceId = Call.text(request, "device_id");
        Map<String, Object> device = state.devices.computeIfAbsent(deviceId, id -> Reply.map("device_id", id));
        device.put("user_id", user.get("id"));
        for (String key : List.of("device_token", "client_id", "app_id", "current_version", "os_name", "os_version", "is_active")) {
            if (request.containsKey(key)) {
                device.put(key, Call.text(request, key));
            }
        }
        device.putIfAbsent("is_active", "true");
        return device;
    }

    /** The domain's settings with the values that depend on the signed-in user. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> configuration(State state, Map<String, Object> user) {
        Map<String, Object> configuration = new LinkedHashMap<>((Map<String, Object>) state.domainInfo.get("configuration"));
        configuration.put("server_version", state.domainInfo.get("server_version"));
        configuration.put("domain_name", state.domainInfo.get("name"));
        configuration.put("current_user_type_id", user.get("user_type"));
        configuration.put("is_user_site_admin", "S".equals(user.get("user_type")));
        configuration.put("can_edit_profile", !"G".equals(user.get("user_type")));
        configuration.put("can_show_my_staff_learning", PeopleEndpoints.managers.containsValue(Call.text(user, "id")));
        // A course's questions are listed once some are asked.
        configuration.put("is_ques_ans_shown", !LearnEndpoints.questions.isEmpty());
        // Where the user's schedules come from: "CUSTOM" (the seed's alice) opens the custom schedule screen.
        configuration.put("schedule_data_source", user.getOrDefault("schedule_data_source", ""));
        // A user seeded with their own landing page (the seed's dana: "O", the dashboard) lands there instead of the domain's.
        configuration.put("landing_page", user.getOrDefault("landing_page", configuration.get("landing_page")));
        SettingsEndpoints.configure(configuration, user);
        return configuration;
    }
}

/**
 * The domain's navigation: the links of a mega menu tile (a module of the configuration with an
 * "id"), which are the domain's modules listed after the tile.
 */
final class NavigationEndpoints {
    @SuppressWarnings("unchecked")
    static void register(Router router, State state) {
        // v2/domain_navigation/mega_menu_links.json?domain_navigation_id=
        router.on("GET", "v2/domain_navigation/mega_menu_links.json", true, call -> {
            String navigationId = call.query.getOrDefault("domain_navigation_id", "");
            Map<String, Object> configuration = (Map<String, Object>) state.domainInfo.get("configuration");
            List<Object> modules = (List<Object>) ((Map<String, Object>) configuration.get("module_preferences")).get("modules");
            List<Map<String, Object>> links = null;
            for (Object each : modules) {
                Map<String, Object> module = (Map<String, Object>) each;
                if (links != null) {
                    links.add(Reply.map("id", navigationId + "." + (links.size() + 1), "key", module.get("key"), "label", module.get("label"),
                            "icon", module.get("icon"), "parent_id", "-1", "url", module.getOrDefault("url", "")));
                } else if (navigationId.equals(module.get("id"))) {
                    links = new ArrayList<>();
                }
            }
            if (links == null) {
                return Reply.error(404, "NAVIGATION_NOT_FOUND", "No navigation " + navigationId + " was found.");
            }
            return Reply.ok(Reply.map("mega_menu_links", links));
        });
    }
}

/** The home feed list and posting to it. */
final class FeedEndpoints {
    static void register(Router router, State state, Map<String, Object> seed) {
        // feeds.json?all_comments=N[&offset=&limit=][&updated_from=][&conversation_ids=][&feed_status_type=P|S]
        router.on("GET", "feeds.json", true, call -> {
            int limit = Integer.parseInt(call.query.getOrDefault("limit", "20"));
            // The app sends the last listed feed's time as updated_from (empty on the first page).
            String updatedFrom = call.query.getOrDefault("updated_from", "");
            if (!updatedFrom.matches("\\d+")) {
                updatedFrom = "";
            }
            int offset = updatedFrom.isEmpty() ? Integer.parseInt(call.query.getOrDefault("offset", "0")) : 0;
            List<String> conversations = call.query.containsKey("conversation_ids")
                    ? List.of(call.query.get("conversation_ids").split(",")) : List.of();
            String statusType = call.query.getOrDefault("feed_status_type", "");
            List<Map<String, Object>> matching = new ArrayList<>();
            for (Map<String, Object> feed : state.feeds) {
                if (!updatedFrom.isEmpty() && Long.parseLong((String) feed.get("updated_at")) >= Long.parseLong(updatedFrom)) {
                    continue;
                }
                if (!conversations.isEmpty() && Collections.disjoint(conversations, List.of(Call.text(feed, "conversation_id").split(",")))) {
                    continue;
                }
                if (!statusType.isEmpty() && !statusType.equals(feed.get("feed_status_type"))) {
                    continue;
                }
                if (users(feed, "hidden_by").contains(call.user.get("id")) || PostEndpoints.unpublished(feed)) {
                    continue;
                }
                matching.add(feed);
            }
            List<Map<String, Object>> page = new ArrayList<>();
            for (int i = offset; i < matching.size() && page.size() < limit; i++) {
                // A listed feed carries its latest comments (all_comments=N); the reader asks for the rest.
                Map<String, Object> listed = withAuthor(state, matching.get(i), call.user);
                List<Map<String, Object>> all = comments(matching.get(i));
                List<Object> latest = new ArrayList<>();
                for (Map<String, Object> comment : all.subList(Math.max(0, all.size() - 3), all.size())) {
                    latest.add(commentListed(state, comment));
                }
                listed.put("comments", latest);
                page.add(listed);
            }
            return Reply.ok(Reply.map("feeds", page, "total_count", matching.size(),
                    "has_more", offset + page.size() < matching.size()));
        });

        // The feed settings each user saves (v2/feeds/save_settings.json {"feed":{...}}) and reads
        // back under "feed" (v2/feeds/get_settings.json), every tab shown until one is saved hidden.
        Map<Object, Map<String, Object>> settings = new HashMap<>();
        java.util.function.Function<Object, Map<String, Object>> settingsOf = id -> settings.computeIfAbsent(id, key -> Reply.map(
                "feed_tab_config", new LinkedHashMap<>(), "feeds_tab_order", "", "enable_news_feed_filter", "false",
                "news_feed_mode", "Classic", "auto_read_on_scroll", "false"));
        router.on("GET", "v2/feeds/get_settings.json", true, call -> Reply.ok(Reply.map("feed", settingsOf.apply(call.user.get("id")))));
        router.on("POST", "v2/feeds/save_settings.json", true, call -> {
            settingsOf.apply(call.user.get("id")).putAll(call.request("feed"));
            return Reply.ok(Reply.map("feed", settingsOf.apply(call.user.get("id"))));
        });

        // A status update (feed_type "status") or a post to teams (group_id "5,9").
        router.on("POST", "feeds.json", true, call -> {
            Map<String, Object> request = call.request("feed");
            String body = Call.text(request, "body");
            if (body.isBlank() && !(request.get("attachments") instanceof List && !((List<?>) request.get("attachments")).isEmpty())) {
                return Reply.error(422, "INVALID_FEED", "A post needs a message or an attachment.");
            }
            String now = String.valueOf(StandInServer.now().toEpochMilli());
            // Listed as the app names the kind of feed: FAV for a status update, GRP for a team post.
            Map<String, Object> feed = Reply.map(
                    "id", state.nextId(),
                    "feed_type", request.containsKey("group_id") ? "GRP" : "FAV",
                    "category", "",
                    "from_user_id", call.user.get("id"),
                    "body", body,
                    "platform", call.session.get("client_id"),
                    "created_at", now,
                    "updated_at", now,
                    "feed_status_type", "P",
                    "comments_count", 0,
                    "likes_count", 0);
            if (request.containsKey("group_id")) {
                feed.put("conversation_id", Call.text(request, "group_id"));
                feed.put("visibility", Call.text(request, "visibility"));
            }
            for (String key : List.of("attachments", "gif_url", "ext_tags", "executive_user_id", "is_ack")) {
                if (request.containsKey(key)) {
                    feed.put(key, request.get(key));
                }
            }
            feed.put("is_ack_required", "true".equals(Call.text(request, "is_ack")));
            users(feed, "read_by").add(call.user.get("id"));
            state.feeds.add(0, feed);
            return Reply.ok(Reply.map("feed", withAuthor(state, feed, call.user)));
        });

        registerActions(router, state);
        registerCompose(router, state, seed);
    }

    /** The direct messages sent (feeds/direct_messages.json), newest first; their drafts are kept with status Draft. */
    static final List<Map<String, Object>> directMessages = new ArrayList<>();

    /**
     * The other things the compose screen posts: a poll (feeds/poll.json), a question
     * (feeds/ask_question.json), a direct message or its draft, a greeting or an award of the
     * seeded categories (greeting_categories, award_categories) and the points check before an
     * award (reward_points by user), and a post (posts.json, a draft's posts/{id}.json). Polls,
     * questions, greetings, awards and published posts are listed in the feed.
     */
    @SuppressWarnings("unchecked")
    private static void registerCompose(Router router, State state, Map<String, Object> seed) {
        List<Map<String, Object>> greetingCategories = (List<Map<String, Object>>) seed.getOrDefault("greeting_categories", List.of());
        List<Map<String, Object>> awardCategories = (List<Map<String, Object>>) seed.getOrDefault("award_categories", List.of());
        Map<String, Object> points = new LinkedHashMap<>((Map<String, Object>) seed.getOrDefault("reward_points", Map.of()));

        // feeds/poll.json {"feed":{"message","project_id","feed_type","visibility","custom_labels","is_custom_label",...}}
        router.on("POST", "feeds/poll.json", true, call -> {
            Map<String, Object> request = call.request("feed");
            if (Call.text(request, "message").isBlank()) {
                return Reply.error(422, "INVALID_FEED", "A poll needs a question.");
            }
            List<Object> options = new ArrayList<>();
            List<String> labels = "YES".equalsIgnoreCase(Call.text(request, "is_custom_label"))
                    ? List.of(Call.text(request, "custom_labels").split(",")) : List.of("", "Yes", "No", "Maybe");
            for (String label : labels) {
                options.add(Reply.map("label", label.trim(), "votes", 0));
            }
            Map<String, Object> feed = posted(state, call, "O", Call.text(request, "message"), Call.text(request, "project_id"), Call.text(request, "visibility"));
            feed.put("poll_options", options);
            return Reply.ok(Reply.map("feed", withAuthor(state, feed, call.user)));
        });

        // feeds/ask_question.json {"feed":{"attachments","feed_type","group_id","visibility","body",...}}
        router.on("POST", "feeds/ask_question.json", true, call -> {
            Map<String, Object> request = call.request("feed");
            if (Call.text(request, "body").isBlank()) {
                return Reply.error(422, "INVALID_FEED", "A question can't be blank.");
            }
            Map<String, Object> feed = posted(state, call, "Q", Call.text(request, "body"), Call.text(request, "group_id"), Call.text(request, "visibility"));
            return Reply.ok(Reply.map("feed", withAuthor(state, feed, call.user)));
        });
        // The questions asked in the feed (feeds/get_questions.json[?filter=ANSWERED_QUES|UNANSWERED_QUES|PINNED_QUES][&limit=&offset=]),
        // newest first, under FEED_LIST as the feed lists its feeds.
        router.on("GET", "feeds/get_questions.json", true, call -> {
            String filter = call.query.getOrDefault("filter", "");
            List<Map<String, Object>> matching = new ArrayList<>();
            for (Map<String, Object> feed : state.feeds) {
                boolean answered = !comments(feed).isEmpty();
                if ("Q".equals(feed.get("category")) && !users(feed, "hidden_by").contains(call.user.get("id")) && (filter.equals("ANSWERED_QUES") ? answered
                        : filter.equals("UNANSWERED_QUES") ? !answered : !filter.equals("PINNED_QUES") || Boolean.TRUE.equals(feed.get("is_pinned")))) {
                    matching.add(withAuthor(state, feed, call.user));
                }
            }
            int offset = Integer.parseInt(call.query.getOrDefault("offset", "0"));
            int limit = Integer.parseInt(call.query.getOrDefault("limit", "20"));
            return Reply.ok(Reply.map("FEED_LIST", matching.subList(Math.min(offset, matching.size()), Math.min(offset + limit, matching.size()))));
        });

        // A direct message to colleagues ({"feed":{"users":[ids],"feed_type":"direct","body","dm_subject","dm_status"}}),
        // or a draft of one (dm_status Draft), sent later with PUT feeds/direct_messages/{id}/send_or_draft_msg.json.
        Router.Handler directMessage = call -> {
            Map<String, Object> request = call.request("feed");
            List<String> names = new ArrayList<>();
            List<Object> to = new ArrayList<>();
            for (Object id : request.get("users") instanceof List ? (List<Object>) request.get("users") : List.of()) {
                Map<String, Object> user = state.users.get(String.valueOf(id));
                if (user != null && user != call.user) {
                    to.add(user.get("id"));
                    names.add(user.get("first_name") + " " + user.get("last_name"));
                }
            }
            if (to.isEmpty()) {
                return Reply.error(422, "NO_RECIPIENTS", "Choose a colleague to send the message to.");
            }
            if (Call.text(request, "body").isBlank()) {
                return Reply.error(422, "INVALID_FEED", "A message can't be blank.");
            }
            Map<String, Object> message = null;
            for (Map<String, Object> each : directMessages) {
                if (each.get("id").equals(call.pathParams.get("id")) && each.get("from_user_id").equals(call.user.get("id"))) {
                    message = each;
                }
            }
            if (message == null) {
                String now = String.valueOf(StandInServer.now().toEpochMilli());
                message = Reply.map("id", state.nextId(), "feed_type", "DM", "category", "", "from_user_id", call.user.get("id"),
                        "platform", call.session.get("client_id"), "created_at", now, "updated_at", now, "likes_count", 0);
                directMessages.add(0, message);
            }
            message.put("body", Call.text(request, "body"));
            message.put("dm_subject", Call.text(request, "dm_subject"));
            message.put("status", Call.text(request, "dm_status"));
            message.put("to_user_ids", to);
            message.put("to_users_list", String.join(",", names));
            users(message, "read_by").add(call.user.get("id"));
            return Reply.ok(Reply.map("feed", withAuthor(state, message, call.user)));
        };
        router.on("POST", "feeds/direct_messages.json", true, directMessage);
        router.on("PUT", "feeds/direct_messages/{id}/send_or_draft_msg.json", true, directMessage);

        // The greeting categories with their greetings, and the award categories with their awards.
        router.on("GET", "v2/greetings/get_greeting_categories.json", true, call -> Reply.ok(Reply.map("categories", greetingCategories)));
        router.on("GET", "v2/recognitions/get_award_categories.json", true, call -> Reply.ok(Reply.map("categories", awardCategories)));

        // v2/greetings.json {"greeting":{"greeting_id","for":"T"|"C","conversation_id","colleagues","message"}}
        router.on("POST", "v2/greetings.json", true, call -> {
            Map<String, Object> request = call.request("greeting");
            Map<String, Object> greeting = findIn(greetingCategories, "greetings", Call.text(request, "greeting_id"));
            return given(state, call, request, greeting, "GR", "greeting");
        });

        // Whether the user's reward points cover the award (v2/recognitions/sufficient_rewards_points_available.json).
        router.on("POST", "v2/recognitions/sufficient_rewards_points_available.json", true, call -> {
            Map<String, Object> request = call.request("award");
            Map<String, Object> award = findIn(awardCategories, "awards", Call.text(request, "recognition_id"));
            if (award == null) {
                return Reply.error(404, "AWARD_NOT_FOUND", "The award is no longer available.");
            }
            int recipients = Call.text(request, "colleagues").isEmpty() ? 1 : Call.text(request, "colleagues").split(",").length;
            int needed = Integer.parseInt(Call.text(award, "reward_points").isEmpty() ? "0" : Call.text(award, "reward_points")) * recipients;
            int balance = Integer.parseInt(String.valueOf(points.getOrDefault((String) call.user.get("id"), 0)));
            if (balance < needed) {
                return Reply.ok(Reply.map("success", false, "status", "REJECTED",
                        "message", "You need " + needed + " points for this award and have " + balance + "."));
            }
            return Reply.ok(Reply.map("success", true, "points_available", balance));
        });

        // v2/recognitions.json {"award":{"for","recognition_id","conversation_id","colleagues","message"},"category_id"}
        router.on("POST", "v2/recognitions.json", true, call -> {
            Map<String, Object> request = call.request("award");
            Map<String, Object> award = findIn(awardCategories, "awards", Call.text(request, "recognition_id"));
            Reply reply = given(state, call, request, award, "E", "award");
            if (reply.status == 200 && award != null && !Call.text(award, "reward_points").isEmpty()) {
                int recipients = Call.text(request, "colleagues").isEmpty() ? 1 : Call.text(request, "colleagues").split(",").length;
                String me = (String) call.user.get("id");
                points.put(me, Integer.parseInt(String.valueOf(points.getOrDefault(me, 0))) - Integer.parseInt(Call.text(award, "reward_points")) * recipients);
            }
            if (reply.status == 200 && award != null) {
                // The colleagues given the award earn its points, as a recognition's (their profile's total).
                ActionCenterEndpoints.awarded.add(Reply.map("to_user_ids", List.of(Call.text(request, "colleagues").split("\\s*,\\s*")), "points", award.get("gamification_points")));
            }
            return reply;
        });

        // A post (posts.json {"post":{"title","description","conversation_id","status",...}}), or a
        // draft (status Draft) published later with PUT posts/{id}.json. A published post is listed in
        // the feed as a post (category P) whose reader opens its address.
        Router.Handler post = call -> {
            Map<String, Object> request = call.request("post");
            if (Call.text(request, "title").isBlank()) {
                return Reply.error(422, "INVALID_POST", "A post needs a title.");
            }
            // The post's text comes with its markup's characters as entities (the app's encodeTags): kept as the markup.
            String description = Call.text(request, "description").replace("&lt;", "<").replace("&gt;", ">")
                    .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
            Map<String, Object> feed = null;
            for (Map<String, Object> each : state.feeds) {
                if (call.pathParams.containsKey("id") && call.pathParams.get("id").equals(each.get("post_id"))) {
                    feed = each;
                }
            }
            if (call.pathParams.containsKey("id") && feed == null) {
                return Reply.error(404, "POST_NOT_FOUND", "The draft is no longer available.");
            }
            if (feed == null) {
                feed = posted(state, call, "P", description, Call.text(request, "conversation_id"), "");
                feed.put("post_id", feed.get("id"));
                feed.put("details_url", "https://" + state.tenantHost() + "/posts/" + feed.get("id"));
                feed.put("mlink", feed.get("details_url"));
            }
            feed.put("title", Call.text(request, "title"));
            feed.put("body", description);
            feed.put("status", Call.text(request, "status").isEmpty() ? "Published" : Call.text(request, "status"));
            feed.put("comments_enabled", !"N".equalsIgnoreCase(Call.text(request, "comments_enabled")));
            feed.put("is_ack_required", "Y".equalsIgnoreCase(Call.text(request, "must_read")) || "true".equalsIgnoreCase(Call.text(request, "must_read")));
            Map<String, Object> listed = withAuthor(state, feed, call.user);
            return Reply.ok(Reply.map("feed", listed, "posts", List.of(Reply.map("id", feed.get("post_id"), "title", feed.get("title"),
                    "status", feed.get("status"), "url", feed.get("details_url")))));
        };
        router.on("POST", "posts.json", true, post);
        router.on("PUT", "posts/{id}.json", true, post);
    }

    /** A new feed of the user in the category, for everyone or a team, put first in the feed. */
    private static Map<String, Object> posted(State state, Call call, String category, String body, String team, String visibility) {
        String now = String.valueOf(StandInServer.now().toEpochMilli());
        Map<String, Object> feed = Reply.map("id", state.nextId(), "feed_type", team.isEmpty() ? "FAV" : "GRP", "category", category,
                "from_user_id", call.user.get("id"), "body", body, "platform", call.session.get("client_id"),
                "created_at", now, "updated_at", now, "feed_status_type", "P", "likes_count", 0);
        if (!team.isEmpty()) {
            feed.put("conversation_id", team);
            feed.put("visibility", visibility);
        }
        users(feed, "read_by").add(call.user.get("id"));
        state.feeds.add(0, feed);
        return feed;
    }

    /** The sub-item of a seeded category (a greeting or an award) with the id. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> findIn(List<Map<String, Object>> categories, String items, String id) {
        for (Map<String, Object> category : categories) {
            for (Map<String, Object> item : (List<Map<String, Object>>) category.getOrDefault(items, List.of())) {
                if (id.equals(Call.text(item, "id"))) {
                    return item;
                }
            }
        }
        return null;
    }

    /** A greeting or award given to colleagues or a team ("for" T), listed in the feed. */
    private static Reply given(State state, Call call, Map<String, Object> request, Map<String, Object> item, String category, String kind) {
        if (item == null) {
            return Reply.error(404, "NOT_FOUND", "The " + kind + " is no longer available.");
        }
        String team = "T".equals(Call.text(request, "for")) ? Call.text(request, "conversation_id") : "";
        List<String> names = new ArrayList<>();
        for (String id : Call.text(request, "colleagues").split(",")) {
            Map<String, Object> user = state.users.get(id.trim());
            if (user != null) {
                names.add(user.get("first_name") + " " + user.get("last_name"));
            }
        }
        if (team.isEmpty() && names.isEmpty()) {
            return Reply.error(422, "NO_RECIPIENTS", "Choose who the " + kind + " is for.");
        }
        // The message comes with its markup's characters as entities (the app's encodeTags), as a post's text: kept as the text.
        String message = Call.text(request, "message").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
        Map<String, Object> feed = posted(state, call, category, (team.isEmpty() ? String.join(", ", names) + ": " : "")
                + item.get("name") + (message.isEmpty() ? "" : " - " + message), team, "");
        // One for a team stays the team's feed (GRP) without a title, as a team's post: its row's header names
        // who gave it and the team (conversation_name), where a title would show alone in its place.
        if (kind.equals("greeting")) {
            // Listed with the greetings (v2/greetings/get_greeting_feeds.json) as well, and like those without a
            // title: its row would show the title alone in place of who posted it.
            if (team.isEmpty()) {
                feed.put("feed_type", "greeting");
            }
        } else if (team.isEmpty()) {
            feed.put("title", item.get("name"));
        }
        return Reply.ok(Reply.map("feed", withAuthor(state, feed, call.user)));
    }

    /**
     * What a reader does with a feed: open it with its comments, comment, react, watch, mark it
     * read or unread, acknowledge, archive, delete or hide it. Each user's marks are kept on the
     * feed (read_by, liked_by, watchers, acked_by, archived_by, hidden_by) and listed as that
     * user's own (is_unread, is_liked, is_watched, ...).
     */
    @SuppressWarnings("unchecked")
    private static void registerActions(Router router, State state) {
        // The seeded comments' times are ISO instants, kept as epoch milliseconds like the feeds'.
        for (Map<String, Object> feed : state.feeds) {
            for (Map<String, Object> comment : comments(feed)) {
                if (comment.containsKey("created")) {
                    comment.put("created_at", String.valueOf(Instant.parse((String) comment.remove("created")).toEpochMilli()));
                }
            }
            feed.put("comments_count", comments(feed).size());
            // Authors have read their own feeds.
            if (!users(feed, "read_by").contains(feed.get("from_user_id"))) {
                users(feed, "read_by").add(feed.get("from_user_id"));
            }
        }

        // feeds/{id}.json?all_comments=N: the feed with its latest 20 comments.
        router.on("GET", "feeds/{id}.json", true, call -> {
            Map<String, Object> feed = find(state, call);
            if (feed == null) {
                return Reply.error(404, "FEED_NOT_FOUND", "The post is no longer available.");
            }
            Map<String, Object> listed = withAuthor(state, feed, call.user);
            List<Map<String, Object>> all = comments(feed);
            List<Object> latest = new ArrayList<>();
            for (Map<String, Object> comment : all.subList(Math.max(0, all.size() - 20), all.size())) {
                latest.add(commentListed(state, comment));
            }
            listed.put("comments", latest);
            return Reply.ok(Reply.map("feed", listed));
        });

        // feeds/{id}/comments.json?limit=&page=: the comments, newest page first (page 1 the latest).
        router.on("GET", "feeds/{id}/comments.json", true, call -> {
            Map<String, Object> feed = find(state, call);
            if (feed == null) {
                return Reply.error(404, "FEED_NOT_FOUND", "The post is no longer available.");
            }
            List<Map<String, Object>> all = comments(feed);
            int limit = Integer.parseInt(call.query.getOrDefault("limit", "20"));
            int page = Math.max(1, Integer.parseInt(call.query.getOrDefault("page", "1")));
            int to = Math.max(0, all.size() - (page - 1) * limit);
            List<Object> listed = new ArrayList<>();
            for (Map<String, Object> comment : all.subList(Math.max(0, to - limit), to)) {
                listed.add(commentListed(state, comment));
            }
            return Reply.ok(Reply.map("comments", listed, "total_count", all.size()));
        });

        // feeds/{id}/comment.json {"comment":{"body","comment_type","gif_url","attachments"}}
        router.on("POST", "feeds/{id}/comment.json", true, call -> {
            Map<String, Object> feed = find(state, call);
            if (feed == null) {
                return Reply.error(404, "FEED_NOT_FOUND", "The post is no longer available.");
            }
            String body = Call.text(call.request("comment"), "body");
            if (body.isBlank()) {
                return Reply.error(422, "INVALID_COMMENT", "A comment can't be blank.");
            }
            Map<String, Object> comment = Reply.map("id", state.nextId(), "from_user_id", call.user.get("id"), "body", body,
                    "platform", call.session.get("client_id"), "created_at", String.valueOf(StandInServer.now().toEpochMilli()));
            comments(feed).add(comment);
            feed.put("comments_count", comments(feed).size());
            return Reply.ok(Reply.map("comment", commentListed(state, comment)));
        });

        // feeds/{id}/like.json[?type=Like|SuperLike|...] and unlike.json: the user's reaction.
        router.on("POST", "feeds/{id}/like.json", true, call -> react(state, call, true));
        router.on("POST", "feeds/{id}/unlike.json", true, call -> react(state, call, false));

        // Watch with a category (feeds/{id}/bookmark_feed.json {"feed":{"pin":"U"}}), stop watching
        // (DELETE feeds/{id}/bookmark.json).
        router.on("POST", "feeds/{id}/bookmark_feed.json", true, call -> {
            Map<String, Object> feed = find(state, call);
            if (feed == null) {
                return Reply.error(404, "FEED_NOT_FOUND", "The post is no longer available.");
            }
            String category = Call.text(call.request("feed"), "pin");
            ((Map<String, Object>) feed.computeIfAbsent("watchers", key -> new LinkedHashMap<>()))
                    .put((String) call.user.get("id"), category.isEmpty() ? "U" : category);
            return Reply.ok(Reply.map("feed", withAuthor(state, feed, call.user)));
        });
        router.on("DELETE", "feeds/{id}/bookmark.json", true, call -> {
            Map<String, Object> feed = find(state, call);
            if (feed == null) {
                return Reply.error(404, "FEED_NOT_FOUND", "The post is no longer available.");
            }
            ((Map<String, Object>) feed.computeIfAbsent("watchers", key -> new LinkedHashMap<>())).remove(call.user.get("id"));
            return Reply.ok(Reply.map("feed", withAuthor(state, feed, call.user)));
        });

        // Read and unread marks (feeds/mark_as_read.json?feed_id=, feeds/mark_as_unread.json?feed_id=)
        // and everything read (feeds/mark_all_unread_as_read.json).
        router.on("GET", "feeds/mark_as_read.json", true, call -> mark(state, call, "read_by", true));
        router.on("PUT", "feeds/mark_as_unread.json", true, call -> mark(state, call, "read_by", false));
        router.on("PUT", "feeds/mark_all_unread_as_read.json", true, call -> {
            for (Map<String, Object> feed : state.feeds) {
                if (!users(feed, "read_by").contains(call.user.get("id"))) {
                    users(feed, "read_by").add(call.user.get("id"));
                }
            }
            return Reply.ok(Reply.map("unread_count", 0));
        });

        // A must-read post acknowledged (posts/post_acknowledgement.json?post_id=&user_id=).
        router.on("PUT", "posts/post_acknowledgement.json", true, call -> {
            Map<String, Object> feed = null;
            for (Map<String, Object> each : state.feeds) {
                String post = call.query.getOrDefault("post_id", "");
                if (post.equals(each.get("id")) || Call.text(each, "details_url").endsWith("/" + post)) {
                    feed = each;
                }
            }
            if (feed == null) {
                return Reply.error(404, "FEED_NOT_FOUND", "The post is no longer available.");
            }
            if (users(feed, "acked_by").contains(call.user.get("id"))) {
                Reply reply = Reply.error(422, "POST_ALREADY_ACKNOWLEDGED", "You have already acknowledged this post.");
                ((Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) reply.body).get("ms_errors")).get("error")).put("status", "POST_ALREADY_ACKNOWLEDGED");
                return reply;
            }
            users(feed, "acked_by").add(call.user.get("id"));
            return Reply.ok(Reply.map("feed", withAuthor(state, feed, call.user)));
        });

        // Archive (PUT feeds/archive/{id}.json) and unarchive (DELETE feeds/unarchive/{id}.json) for the user.
        router.on("PUT", "feeds/archive/{id}.json", true, call -> mark(state, call, "archived_by", true));
        router.on("DELETE", "feeds/unarchive/{id}.json", true, call -> mark(state, call, "archived_by", false));

        // Deleting a feed: its author or a domain admin only.
        router.on("DELETE", "feeds/{id}.json", true, call -> {
            Map<String, Object> feed = find(state, call);
            if (feed == null) {
                return Reply.error(404, "FEED_NOT_FOUND", "The post is no longer available.");
            }
            if (!call.user.get("id").equals(feed.get("from_user_id")) && !"S".equals(call.user.get("user_type"))) {
                return Reply.error(403, "NOT_AUTHORIZED", "You are not authorized to delete this post.");
            }
            state.feeds.remove(feed);
            return Reply.ok(Reply.map("message", "The post has been deleted."));
        });

        // Editing a feed's text (PUT feeds/{id}.json {"feed":{"message","msg_content_type"}}): its author only.
        router.on("PUT", "feeds/{id}.json", true, call -> {
            Map<String, Object> feed = find(state, call);
            if (feed == null) {
                return Reply.error(404, "FEED_NOT_FOUND", "The post is no longer available.");
            }
            if (!call.user.get("id").equals(feed.get("from_user_id"))) {
                return Reply.error(403, "NOT_AUTHORIZED", "You are not authorized to edit this post.");
            }
            if (Call.text(call.request("feed"), "message").isBlank()) {
                return Reply.error(422, "INVALID_FEED", "A post needs a message.");
            }
            feed.put("body", Call.text(call.request("feed"), "message"));
            return Reply.ok(Reply.map("feed", withAuthor(state, feed, call.user)));
        });

        // Hiding a feed from the user's own lists (feeds/hide_entity?entity=feed&entityVal=).
        router.on("POST", "feeds/hide_entity", true, call -> {
            Map<String, Object> feed = null;
            for (Map<String, Object> each : state.feeds) {
                if (each.get("id").equals(call.query.get("entityVal"))) {
                    feed = each;
                }
            }
            if (feed == null || !"feed".equals(call.query.get("entity"))) {
                return Reply.error(404, "FEED_NOT_FOUND", "The post is no longer available.");
            }
            users(feed, "hidden_by").add(call.user.get("id"));
            // At the top of the reply, where the screens' hide handlers read them.
            return new Reply(200, Reply.map("success", true, "message", "The post is hidden from your feed."));
        });
    }

    /** The feed the path's id (or the feed_id parameter) names. */
    static Map<String, Object> find(State state, Call call) {
        String id = call.pathParams.getOrDefault("id", call.query.getOrDefault("feed_id", ""));
        for (Map<String, Object> feed : state.feeds) {
            if (id.equals(feed.get("id"))) {
                return feed;
            }
        }
        // A seeded greeting (More, Greetings) is marked, watched and liked as a feed is.
        for (Map<String, Object> greeting : SettingsEndpoints.greetings) {
            if (id.equals(greeting.get("id"))) {
                return greeting;
            }
        }
        // An idea takes comments as a post does (its page's comment box).
        for (Map<String, Object> idea : TrackerEndpoints.ideas) {
            if (id.equals(idea.get("id"))) {
                return idea;
            }
        }
        for (Map<String, Object> message : directMessages) {
            if (id.equals(message.get("id")) && (message.get("from_user_id").equals(call.user.get("id"))
                    || ((List<?>) message.get("to_user_ids")).contains(call.user.get("id")))) {
                return message;
            }
        }
        return null;
    }

    /** The users who marked the feed so (read_by, acked_by, ...). */
    @SuppressWarnings("unchecked")
    static List<Object> users(Map<String, Object> feed, String mark) {
        return (List<Object>) feed.computeIfAbsent(mark, key -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> comments(Map<String, Object> feed) {
        return (List<Map<String, Object>>) feed.computeIfAbsent("comments", key -> new ArrayList<>());
    }

    /** Puts the user's mark on (or takes it off) the feed the call names, and answers the feed. */
    private static Reply mark(State state, Call call, String mark, boolean on) {
        Map<String, Object> feed = find(state, call);
        if (feed == null) {
            return Reply.error(404, "FEED_NOT_FOUND", "The post is no longer available.");
        }
        users(feed, mark).remove(call.user.get("id"));
        if (on) {
            users(feed, mark).add(call.user.get("id"));
        }
        return Reply.ok(Reply.map("feed", withAuthor(state, feed, call.user)));
    }

    /** The user's reaction (the type parameter, Like by default) put on or taken off. */
    @SuppressWarnings("unchecked")
    private static Reply react(State state, Call call, boolean on) {
        Map<String, Object> feed = find(state, call);
        if (feed == null) {
            return Reply.error(404, "FEED_NOT_FOUND", "The post is no longer available.");
        }
        Map<String, Object> likes = (Map<String, Object>) feed.computeIfAbsent("liked_by", key -> new LinkedHashMap<>());
        Object had = on ? likes.put((String) call.user.get("id"), call.query.getOrDefault("type", "Like")) : likes.remove(call.user.get("id"));
        if (on != (had == null)) {
            return Reply.error(422, on ? "ALREADY_LIKED" : "NOT_LIKED", on ? "You have already reacted to this post." : "You have not reacted to this post.");
        }
        feed.put("likes_count", Integer.parseInt(Call.text(feed, "likes_count").isEmpty() ? "0" : Call.text(feed, "likes_count")) + (on ? 1 : -1));
        return Reply.ok(Reply.map("feed", withAuthor(state, feed, call.user)));
    }

    /** A comment as the app reads one (Comment(HashMap)'s short keys), with its long keys too. */
    static Map<String, Object> commentListed(State state, Map<String, Object> comment) {
        Map<String, Object> author = state.users.get((String) comment.get("from_user_id"));
        String name = author == null ? "" : author.get("first_name") + " " + author.get("last_name");
        Map<String, Object> listed = new LinkedHashMap<>(comment);
        listed.put("from_user_name", name);
        listed.put("NI", comment.get("id"));
        listed.put("MX", Call.text(comment, "body"));
        listed.put("ME", name);
        listed.put("FD", Call.text(comment, "from_user_id"));
        listed.put("PF", Call.text(comment, "platform"));
        listed.put("SB", Call.text(comment, "created_at"));
        listed.put("UU", author == null ? "" : Call.text(author, "image_url"));
        listed.put("LC", "0");
        return listed;
    }

    /**
     * A feed as listed, with its author's name and picture, and again under the short keys the
     * app's Feed(HashMap) reads a listed feed by (NI id, MX message, TE type, FD sender id, ME
     * sender name, PF platform, SB time, OI conversation id, UU image, LC likes).
     */
    static Map<String, Object> withAuthor(State state, Map<String, Object> feed) {
        return withAuthor(state, feed, Map.of("id", ""));
    }

    /** The feed as the user reads it (their marks). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> withAuthor(State state, Map<String, Object> feed, Map<String, Object> user) {
        Map<String, Object> listed = new LinkedHashMap<>(feed);
        // Each user's marks are listed as the reader's own.
        Object me = user.get("id");
        Map<String, Object> watchers = (Map<String, Object>) feed.getOrDefault("watchers", Map.of());
        Map<String, Object> likes = (Map<String, Object>) feed.getOrDefault("liked_by", Map.of());
        for (String mark : List.of("read_by", "liked_by", "watchers", "acked_by", "archived_by", "hidden_by", "comments", "voters")) {
            listed.remove(mark);
        }
        // A hashtag in the text links to its posts, as the app reads a hashtag's link (hashtags/{id}:-:{name}); one that is a link's text already stays.
        String body = Call.text(feed, "body").replaceAll("(?<!>)#(\\w+)", "<a href=\"hashtags/$1:-:$1\">#$1</a>");
        // A mention (@login) shows its colleague's name, linked as the app reads a mention's link (mention/{id}:-:{name}).
        for (Map<String, Object> named : state.users.values()) {
            body = body.replaceAll("(?<![\\w>])@" + Pattern.quote(Call.text(named, "login_id")) + "\\b", Matcher.quoteReplacement(
                    "<a href=\"mention/" + named.get("id") + ":-:" + ChatEndpoints.fullName(named) + "\">" + ChatEndpoints.fullName(named) + "</a>"));
        }
        listed.put("body", body);
        // A team post names its (first) team, as the row's header shows it.
        if (feed.containsKey("conversation_id") && !feed.containsKey("conversation_name")) {
            listed.put("conversation_name", TeamsEndpoints.name(Call.text(feed, "conversation_id").split(",")[0]));
        }
        listed.put("is_unread", !users(feed, "read_by").contains(me));
        listed.put("is_watched", watchers.containsKey(me));
        listed.put("watch_category", watchers.containsKey(me) ? watchers.get(me) : "");
        // The reactions by type, as many as the users who chose each, and whether the reader is one.
        Map<String, Map<String, Object>> reactions = new LinkedHashMap<>();
        likes.forEach((liker, type) -> reactions.computeIfAbsent(String.valueOf(type), key -> Reply.map("id", key, "label", key, "count", 0, "reacted", false))
                .compute("count", (key, count) -> (Integer) count + 1));
        if (likes.containsKey(me)) {
            reactions.get(String.valueOf(likes.get(me))).put("reacted", true);
        }
        listed.put("reactions", new ArrayList<>(reactions.values()));
        listed.put("is_liked", likes.containsKey(me));
        listed.put("ILC", likes.containsKey(me) ? "Y" : "N");
        listed.put("is_acknowledged", users(feed, "acked_by").contains(me));
        listed.put("ack_count", users(feed, "acked_by").size());
        listed.put("is_archived", users(feed, "archived_by").contains(me));
        // Any reader may archive a feed for themselves.
        listed.put("can_archive", true);
        listed.put("comments_count", comments(feed).size());
        listed.putIfAbsent("comments_enabled", true);
        Map<String, Object> author = state.users.get((String) feed.get("from_user_id"));
        if (author != null) {
            listed.put("from_user_name", author.get("first_name") + " " + author.get("last_name"));
            listed.put("from_user_image_url", author.get("image_url"));
        }
        // A quiz's or survey's post tells the reader whether they took it (quiz_completion 1) or not yet (-1).
        if (feed.containsKey("quiz_id")) {
            String taken = TrackerEndpoints.takenOn.getOrDefault(feed.get("quiz_id") + "/" + me, "");
            listed.put("quiz_completion", taken.isEmpty() ? -1 : 1);
            listed.put("taken_on", taken);
        }
        listed.put("NI", feed.get("id"));
        listed.put("MX", Call.text(feed, "body"));
        listed.put("TE", Call.text(feed, "feed_type"));
        listed.put("FD", Call.text(feed, "from_user_id"));
        listed.put("ME", Call.text(listed, "from_user_name"));
        listed.put("PF", Call.text(feed, "platform"));
        listed.put("SB", Call.text(feed, "updated_at"));
        listed.put("OI", Call.text(feed, "conversation_id"));
        listed.put("UU", Call.text(listed, "from_user_image_url"));
        listed.put("LC", Call.text(feed, "likes_count"));
        return listed;
    }
}

/**
 * File uploads (FileUtility.getFileUploadUrl: a multipart form with one "file" part) and the
 * stored files, fetched at the storageURL the upload answered with.
 */
final class FileEndpoints {
    /** Stored files by id: {name, bytes, user_id}. */
    static final Map<String, Map<String, Object>> files = new ConcurrentHashMap<>();
    /** The files uploaded to the media gallery, newest first: {id, conversation_id}. */
    static final List<Map<String, Object>> galleryUploads = new CopyOnWriteArrayList<>();

    static void register(Router router, State state) {
        router.on("POST", "fileupload", true, call -> {
            String id = store(state, call);
            if (id == null) {
                return Reply.error(422, "INVALID_FILE", "A multipart form with a file part is needed.");
            }
            String name = (String) files.get(id).get("name");
            if ("UFO".equals(call.query.get("upload_type")) && "Y".equals(call.query.get("get_response"))) {
                // The media gallery's upload (MediaGalleryUploadScreen): the file joins the gallery, of the team project_id if given.
                galleryUploads.add(0, Reply.map("id", id, "conversation_id", call.query.getOrDefault("project_id", "")));
            }
            return new Reply(200, Reply.map("status", "200", "extra_info", Reply.map("info", List.of(Reply.map("id", id,
                    "storageURL", url(state, id), "name", name, "size", ((byte[]) files.get(id).get("bytes")).length)))));
        });
        // A chat's file (/fu?attachment_type=IM&...&upload_type=UFO&get_response=Y[&conversation_id=][&is_ack_required=
        // &ack_type=]): stored as above, its id answered as extra_info.info[0].id (with extra_info.status), which the chat
        // sends its message with. Given conversation_id (a file sent without a caption), the server sends that chat
        // message itself, as the push socket does the app's.
        router.on("POST", "/fu", true, call -> {
            String id = store(state, call);
            if (id == null) {
                return Reply.error(422, "INVALID_FILE", "A multipart form with a file part is needed.");
            }
            String conversation = call.query.getOrDefault("conversation_id", "");
            if (!conversation.isEmpty()) {
                List<Object> params = new ArrayList<>(List.of(call.sessionId, conversation, call.user.get("id"), "chat", "", "", "",
                        call.query.getOrDefault("is_ack_required", "false"), call.query.getOrDefault("ack_type", ""), id));
                PushEndpoint.answer(state, (String) call.user.get("id"), Reply.map("request_type", new BigDecimal(12), "params", params));
            }
            return new Reply(200, Reply.map("extra_info", Reply.map("status", "200", "info", List.of(Reply.map("id", id)))));
        });
        // A new chat (JsonEncoder 261: {"ms_request":{"conversation":{"add_member_ids":[...],"invite_msg","msg_attachment_id",...}}}):
        // the chat of the user and those members (an existing one with just them, else a new one), whose first message, the
        // invite text with the uploaded file, goes to its members as the push socket sends the app's.
        router.on("POST", "conversations.json", true, call -> {
            Map<String, Object> request = call.request("conversation");
            java.util.TreeSet<String> members = new java.util.TreeSet<>(List.of((String) call.user.get("id")));
            if (request.get("add_member_ids") instanceof List) {
                for (Object member : (List<Object>) request.get("add_member_ids")) {
                    if (state.users.containsKey(String.valueOf(member))) {
                        members.add(String.valueOf(member));
                    }
                }
            }
            if (members.size() < 2) {
                return Reply.error(422, "NO_MEMBERS", "Choose a colleague to chat with.");
            }
            String conversation = null;
            for (Map.Entry<String, List<Object>> each : state.conversations.entrySet()) {
                java.util.TreeSet<String> theirs = new java.util.TreeSet<>();
                each.getValue().forEach(member -> theirs.add(String.valueOf(member)));
                conversation = conversation == null && theirs.equals(members) ? each.getKey() : conversation;
            }
            if (conversation == null) {
                conversation = "c-" + String.join("-", members);
                state.conversations.put(conversation, new ArrayList<>(members));
            }
            String body = Call.text(request, "invite_msg"), fileId = Call.text(request, "msg_attachment_id");
            if (!body.isEmpty() || files.containsKey(fileId)) {
                PushEndpoint.answer(state, (String) call.user.get("id"), Reply.map("request_type", new BigDecimal(12), "params",
                        List.of(call.sessionId, conversation, call.user.get("id"), "chat", "", "", body, "false", "", fileId)));
            }
            return Reply.ok(Reply.map("conversation", Reply.map("id", conversation, "members", new ArrayList<>(members))));
        });
        // A chat with one colleague (JsonEncoder 257: {"ms_request":{"chat":{"user_id"}}}), as a profile's chat opens it:
        // their existing one-to-one chat, else a new one, answered as group_id.
        router.on("POST", "chats.json", true, call -> {
            String colleague = Call.text(call.request("chat"), "user_id");
            if (!state.users.containsKey(colleague) || colleague.equals(call.user.get("id"))) {
                return Reply.error(422, "NO_MEMBERS", "Choose a colleague to chat with.");
            }
            java.util.TreeSet<String> members = new java.util.TreeSet<>(List.of((String) call.user.get("id"), colleague));
            for (Map.Entry<String, List<Object>> each : state.conversations.entrySet()) {
                java.util.TreeSet<String> theirs = new java.util.TreeSet<>();
                each.getValue().forEach(member -> theirs.add(String.valueOf(member)));
                if (theirs.equals(members)) {
                    return Reply.ok(Reply.map("group_id", each.getKey()));
                }
            }
            String conversation = "c-" + String.join("-", members);
            state.conversations.put(conversation, new ArrayList<>(members));
            return Reply.ok(Reply.map("group_id", conversation));
        });
        router.on("GET", "files/{id}/{name}", true, call -> {
            Map<String, Object> file = files.get(call.pathParams.get("id"));
            if (file == null) {
                return Reply.error(404, "NOT_FOUND", "No such file.");
            }
            byte[] bytes = (byte[]) file.get("bytes");
            call.exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            call.exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = call.exchange.getResponseBody()) {
                out.write(bytes);
            }
            return null;
        });

        // v2/media_gallery/media.json?page=&limit=[&conversation_id=][&refine=][&media_types=4,6,5,2,8]:
        // the files attached to posts (a team's posts with conversation_id), newest first, with the
        // type the app tells media by (Image 4, Video 6, Audio 5, else Document 2 and 8).
        router.on("GET", "v2/media_gallery/media.json", true, call -> {
            String team = call.query.getOrDefault("conversation_id", "");
            List<String> types = List.of(call.query.getOrDefault("media_types", "4,6,5,2,8").split(","));
            List<Map<String, Object>> media = new ArrayList<>();
            List<Map<String, Object>> sources = new ArrayList<>();
            for (Map<String, Object> upload : galleryUploads) {
                sources.add(Reply.map("attachments", List.of(upload.get("id")), "conversation_id", upload.get("conversation_id")));
            }
            sources.addAll(state.feeds);
            for (Map<String, Object> feed : sources) {
                for (Object attachment : feed.get("attachments") instanceof List ? (List<?>) feed.get("attachments") : List.of()) {
                    String id = attachment instanceof Map ? Call.text((Map<String, Object>) attachment, "id") : String.valueOf(attachment);
                    Map<String, Object> file = files.get(id);
                    String name = file == null ? "" : (String) file.get("name");
                    String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
                    String type = extension.matches("png|jpe?g|gif|webp|bmp") ? "Image" : extension.matches("mp4|mov|3gp|webm|mkv") ? "Video"
                            : extension.matches("mp3|m4a|aac|wav|ogg") ? "Audio" : "Document";
                    String code = Map.of("Image", "4", "Video", "6", "Audio", "5").getOrDefault(type, "2");
                    if (file != null && (team.isEmpty() || team.equals(Call.text(feed, "conversation_id"))) && types.contains(code)
                            && name.toLowerCase().contains(call.query.getOrDefault("refine", "").toLowerCase())) {
                        String url = "https://" + state.tenantHost() + "/api/files/" + id + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8);
                        media.add(Reply.map("id", id, "name", name, "type", type, "preview_url", url, "large_preview_url", url,
                                "download_url", url, "mlink", url, "conversation_id", Call.text(feed, "conversation_id"), "is_pinned", false));
                    }
                }
            }
            return Reply.ok(Reply.map("media", DirectoryEndpoints.page(call, media)));
        });
    }

    /** Stores the "file" part of the multipart form the call sends; its id, or null without one. */
    static String store(State state, Call call) {
        String contentType = String.valueOf(call.exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = contentType.indexOf("boundary=");
        String body = new String(call.raw, StandardCharsets.ISO_8859_1);
        int part = at < 0 ? -1 : body.indexOf("name=\"file\"");
        int start = part < 0 ? -1 : body.indexOf("\r\n\r\n", part);
        int end = start < 0 ? -1 : body.indexOf("\r\n--" + contentType.substring(at + 9), start);
        if (end < 0) {
            return null;
        }
        Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(body.substring(part, start));
        String name = fileName.find() && !fileName.group(1).isEmpty() ? fileName.group(1) : call.query.getOrDefault("fileName", "file");
        String id = state.nextId();
        files.put(id, Reply.map("name", name, "bytes", java.util.Arrays.copyOfRange(call.raw, start + 4, end), "user_id", call.user.get("id")));
        return id;
    }

    /** The keys a pushed chat message carries its stored file under, as the app reads them (msgSubType UFO). */
    static Map<String, Object> attachment(State state, String id) {
        String name = (String) files.get(id).get("name");
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = extension.matches("png|jpe?g|gif|webp|bmp") ? "image/" : extension.matches("mp4|mov|3gp|webm|mkv") ? "video/"
                : extension.matches("mp3|m4a|aac|wav|ogg") ? "audio/" : "application/";
        return Reply.map("msgSubType", "UFO", "attachmentId", id, "attachmentName", name, "size",
                String.valueOf(((byte[]) files.get(id).get("bytes")).length), "contentType", type + extension,
                "download_url", url(state, id), "preview_medium", url(state, id), "mlink", url(state, id));
    }

    /** Where a stored file is fetched (the files route). */
    static String url(State state, String id) {
        return "https://" + state.tenantHost() + "/api/files/" + id + "/" + URLEncoder.encode((String) files.get(id).get("name"), StandardCharsets.UTF_8);
    }
}

/**
 * The documents module and its neighbours, seeded under "documents", "libraries", "vaults",
 * "media_gallery_filters" and "notes". A document is listed under the short keys the app's
 * document decoder reads (ResponseDecoder.handleDocumentData: IN/AG id, FQ name, IF "Y" for a
 * folder, AU link, SL preview, SB time, SZ size, OU owner, VN version), a folder's listing as
 * data.DOCS_LIST, a search as a bare list; a seeded file's text is stored with the uploaded files,
 * so its link fetches it. Libraries, vaults and notes answer under the keys their screens read.
 */
final class DocumentEndpoints {
    private static final List<Map<String, Object>> documents = new ArrayList<>();
    private static final List<Map<String, Object>> notes = new ArrayList<>();

    @SuppressWarnings("unchecked")
    static void register(Router router, State state, Map<String, Object> seed) {
        for (Object each : (List<Object>) seed.getOrDefault("documents", List.of())) {
            Map<String, Object> document = new LinkedHashMap<>((Map<String, Object>) each);
            document.put("updated_at", String.valueOf(document.containsKey("updated")
                    ? Instant.parse((String) document.remove("updated")).toEpochMilli() : StandInServer.now().toEpochMilli()));
            if (document.containsKey("text")) {
                FileEndpoints.files.put((String) document.get("id"), Reply.map("name", document.get("name"),
                        "bytes", ((String) document.remove("text")).getBytes(StandardCharsets.UTF_8), "user_id", document.get("owner_id")));
            }
            documents.add(document);
        }

        // folders.json: the top folders; folders/{id}/files.json[?order_by=filename|updated_at|uploaded_by&order=asc|desc
        // &limit=&page=]: a folder's folders then files; with search=, the matching documents under it (DOCS_LIST too).
        router.on("GET", "folders.json", true, call -> Reply.ok(Reply.map("DOCS_LIST", listing(state, call, "0"))));
        router.on("GET", "folders/{id}/files.json", true, call -> {
            if (find(call.pathParams.get("id")) == null) {
                return Reply.error(404, "NOT_FOUND", "No such folder.");
            }
            if (call.query.containsKey("search")) {
                return Reply.ok(Reply.map("DOCS_LIST", search(state, call, call.pathParams.get("id"))));
            }
            return Reply.ok(Reply.map("DOCS_LIST", listing(state, call, call.pathParams.get("id"))));
        });
        router.on("GET", "files.json", true, call -> Reply.ok(Reply.map("DOCS_LIST", search(state, call, "0"))));

        // v2/folders/{id}.json?limit=&page=: the pseudo folders RECENT (files, newest first), PINNED and SHARED (others' files).
        router.on("GET", "v2/folders/{id}.json", true, call -> {
            String id = call.pathParams.get("id");
            List<Map<String, Object>> matching = new ArrayList<>();
            for (Map<String, Object> document : documents) {
                boolean folder = Boolean.TRUE.equals(document.get("is_folder"));
                if (id.equals("RECENT") ? !folder : id.equals("PINNED") ? Boolean.TRUE.equals(document.get("pinned"))
                        : id.equals("SHARED") ? !folder && !call.user.get("id").equals(document.get("owner_id")) : Call.text(document, "parent_id").equals(id)) {
                    matching.add(document);
                }
            }
            if (id.equals("RECENT")) {
                matching.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("updated_at")), Long.parseLong((String) a.get("updated_at"))));
            }
            List<Map<String, Object>> listed = new ArrayList<>();
            for (Map<String, Object> document : DirectoryEndpoints.page(call, matching)) {
                listed.add(listed(state, document));
            }
            return Reply.ok(Reply.map("DOCS_LIST", listed));
        });

        // v2/folders/TINYTAKE/files.json?filter=all|{doc types, "4,6"}&page=&limit=: the user's recordings (seed
        // "recordings", doc_type 6 a video, 4 a screenshot), newest first, under "files" as the recordings screen reads them.
        List<Map<String, Object>> recordings = (List<Map<String, Object>>) seed.getOrDefault("recordings", List.of());
        for (Map<String, Object> each : recordings) {
            FileEndpoints.files.putIfAbsent((String) each.get("id"), Reply.map("name", each.get("name"),
                    "bytes", ("The recording " + each.get("name") + ".").getBytes(StandardCharsets.UTF_8), "user_id", each.get("owner_id")));
        }
        router.on("GET", "v2/folders/TINYTAKE/files.json", true, call -> {
            String filter = call.query.getOrDefault("filter", "all");
            List<Map<String, Object>> matching = new ArrayList<>();
            for (Map<String, Object> each : recordings) {
                if (each.get("owner_id").equals(call.user.get("id")) && (filter.equals("all") || List.of(filter.split(",")).contains(Call.text(each, "doc_type")))) {
                    String link = FileEndpoints.url(state, (String) each.get("id"));
                    matching.add(Reply.map("id", each.get("id"), "name", each.get("name"), "doc_type", each.get("doc_type"), "tags", Call.text(each, "tags"),
                            "size", ((byte[]) FileEndpoints.files.get(each.get("id")).get("bytes")).length, "mlink", link, "video_url", link, "video_url_mobile", link,
                            "updated_at", String.valueOf(Instant.parse((String) each.get("updated")).toEpochMilli())));
                }
            }
            matching.sort((a, b) -> ((String) b.get("updated_at")).compareTo((String) a.get("updated_at")));
            return Reply.ok(Reply.map("files", DirectoryEndpoints.page(call, matching)));
        });

        // A new folder (JsonEncoder 372: {"ms_request":{"folder":{"name","parent"}}}), under the root for parent "0".
        router.on("POST", "folders.json", true, call -> {
            String name = Call.text(call.request("folder"), "name").trim();
            String parent = Call.text(call.request("folder"), "parent");
            if (!parent.equals("0") && find(parent) == null) {
                return Reply.error(404, "NOT_FOUND", "No such folder.");
            }
            if (name.isEmpty()) {
                return Reply.error(422, "INVALID_FOLDER", "A folder needs a name.");
            }
            for (Map<String, Object> document : documents) {
                if (parent.equals(document.get("parent_id")) && name.equalsIgnoreCase(Call.text(document, "name"))) {
                    return Reply.error(422, "FOLDER_EXISTS", "A folder or file named " + name + " is already there.");
                }
            }
            Map<String, Object> folder = Reply.map("id", state.nextId(), "name", name, "is_folder", true, "parent_id", parent,
                    "owner_id", call.user.get("id"), "updated_at", String.valueOf(StandInServer.now().toEpochMilli()));
            documents.add(folder);
            return Reply.ok(Reply.map("folder", Reply.map("id", folder.get("id"), "name", name)));
        });
        // Uploaded files filed into a folder (JsonEncoder 352: {"ms_request":{"folder_id":F,"file_ids":"a,b",...}}), "0" the
        // top: each file the user uploaded (fileupload) joins the folder under the name it was uploaded with.
        router.on("POST", "files/assign_file_metadata.json", true, call -> {
            String folder = Call.text(call.request(), "folder_id");
            if (!folder.equals("0") && find(folder) == null) {
                return Reply.error(404, "NOT_FOUND", "No such folder.");
            }
            List<Object> filed = new ArrayList<>();
            for (String id : Call.text(call.request(), "file_ids").split(",")) {
                Map<String, Object> file = FileEndpoints.files.get(id.trim());
                if (file != null && call.user.get("id").equals(file.get("user_id")) && find(id.trim()) == null) {
                    documents.add(Reply.map("id", id.trim(), "name", file.get("name"), "parent_id", folder, "owner_id", call.user.get("id"),
                            "updated_at", String.valueOf(StandInServer.now().toEpochMilli())));
                    filed.add(id.trim());
                }
            }
            return filed.isEmpty() ? Reply.error(422, "NO_FILES", "No uploaded file to file here.") : Reply.ok(Reply.map("file_ids", filed));
        });

        registerLibraries(router, state, (List<Map<String, Object>>) seed.getOrDefault("libraries", List.of()));
        registerVaults(router, state, (List<Map<String, Object>>) seed.getOrDefault("vaults", List.of()));

        // v2/media_gallery/[{team id}/]filters.json: the filter categories and their options (ids the media list takes).
        Object filters = seed.getOrDefault("media_gallery_filters", List.of());
        router.on("GET", "v2/media_gallery/filters.json", true, call -> Reply.ok(Reply.map("filters", filters)));
        router.on("GET", "v2/media_gallery/{team}/filters.json", true, call -> Reply.ok(Reply.map("filters", filters)));

        registerNotes(router, state, (List<Object>) seed.getOrDefault("notes", List.of()));
    }

    static Map<String, Object> find(String id) {
        for (Map<String, Object> document : documents) {
            if (document.get("id").equals(id)) {
                return document;
            }
        }
        return null;
    }

    /** A folder's folders then files, in the order asked, one page. */
    private static List<Map<String, Object>> listing(State state, Call call, String folderId) {
        String orderBy = Map.of("filename", "name", "uploaded_by", "owner_id").getOrDefault(call.query.getOrDefault("order_by", "filename"), "updated_at");
        List<Map<String, Object>> children = new ArrayList<>();
        for (Map<String, Object> document : documents) {
            if (Call.text(document, "parent_id").equals(folderId)) {
                children.add(document);
            }
        }
        children.sort((a, b) -> Call.text(a, orderBy).compareToIgnoreCase(Call.text(b, orderBy)));
        if ("desc".equals(call.query.get("order"))) {
            Collections.reverse(children);
        }
        children.sort((a, b) -> Boolean.compare(Boolean.TRUE.equals(b.get("is_folder")), Boolean.TRUE.equals(a.get("is_folder"))));
        List<Map<String, Object>> listed = new ArrayList<>();
        for (Map<String, Object> document : call.query.containsKey("page") ? DirectoryEndpoints.page(call, children) : children) {
            listed.add(listed(state, document));
        }
        return listed;
    }

    /** The documents under the folder ("0" everywhere) whose name holds the search text. */
    private static List<Map<String, Object>> search(State state, Call call, String folderId) {
        String text = call.query.getOrDefault("search", "").trim().toLowerCase();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> document : documents) {
            if (!text.isEmpty() && Call.text(document, "name").toLowerCase().contains(text) && under(document, folderId)) {
                found.add(listed(state, document));
            }
        }
        return found;
    }

    private static boolean under(Map<String, Object> document, String folderId) {
        for (Map<String, Object> at = document; at != null; at = find(Call.text(at, "parent_id"))) {
            if (folderId.equals("0") || folderId.equals(at.get("parent_id"))) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> listed(State state, Map<String, Object> document) {
        boolean folder = Boolean.TRUE.equals(document.get("is_folder"));
        String id = (String) document.get("id");
        Map<String, Object> file = FileEndpoints.files.get(id);
        String url = folder || file == null ? "" : FileEndpoints.url(state, id);
        return Reply.map("IN", id, "AG", id, "FQ", document.get("name"), "IF", folder ? "Y" : "N", "AU", url, "SL", url,
                "SB", document.get("updated_at"), "SZ", file == null ? "0" : String.valueOf(((byte[]) file.get("bytes")).length),
                "OU", document.get("owner_id"), "VN", "1");
    }

    /**
     * users/libraries/get_libraries.json (data.libraries), users/libraries/{id}.json (data.library with its
     * categories), users/libraries/{id}/categories/{category}/library_items/get_library_items.json?limit=&offset=
     * &sort_filter=aso|az|za (data.library_items) and user/libraries.json?cat=&offset=&limit= (a category by link:
     * its name and library's settings with data.library_items). An item is its attachment_id, file_type and mlink.
     */
    @SuppressWarnings("unchecked")
    private static void registerLibraries(Router router, State state, List<Map<String, Object>> libraries) {
        for (Map<String, Object> library : libraries) {
            for (Object category : (List<Object>) library.getOrDefault("categories", List.of())) {
                for (Object item : (List<Object>) ((Map<String, Object>) category).getOrDefault("items", List.of())) {
                    Map<String, Object> each = (Map<String, Object>) item;
                    FileEndpoints.files.putIfAbsent((String) each.get("id"), Reply.map("name", each.get("name"),
                            "bytes", ("The library file " + each.get("name") + ".").getBytes(StandardCharsets.UTF_8), "user_id", ""));
                }
            }
        }
        router.on("GET", "users/libraries/get_libraries.json", true, call -> {
            List<Map<String, Object>> listed = new ArrayList<>();
            for (Map<String, Object> library : libraries) {
                listed.add(Reply.map("id", library.get("id"), "name", library.get("name"), "library_type", library.get("library_type"),
                        "view_mode", library.get("view_mode"), "can_add_library_items", false));
            }
            return Reply.ok(Reply.map("libraries", listed));
        });
        router.on("GET", "users/libraries/{id}.json", true, call -> {
            Map<String, Object> library = byId(libraries, call.pathParams.get("id"));
            if (library == null) {
                return Reply.error(404, "NOT_FOUND", "No such library.");
            }
            List<Map<String, Object>> categories = new ArrayList<>();
            for (Object each : (List<Object>) library.getOrDefault("categories", List.of())) {
                Map<String, Object> category = (Map<String, Object>) each;
                categories.add(Reply.map("id", category.get("id"), "name", category.get("name"), "description", category.get("description"),
                        "image_url", "", "library_items_count", ((List<Object>) category.getOrDefault("items", List.of())).size()));
            }
            return Reply.ok(Reply.map("library", Reply.map("id", library.get("id"), "name", library.get("name"),
                    "library_type", library.get("library_type"), "view_mode", library.get("view_mode"), "can_add_library_items", false,
                    "categories", categories)));
        });
        router.on("GET", "users/libraries/{id}/categories/{category}/library_items/get_library_items.json", true, call -> {
            Map<String, Object> library = byId(libraries, call.pathParams.get("id"));
            Map<String, Object> category = library == null ? null
                    : byId((List<Map<String, Object>>) library.getOrDefault("categories", List.of()), call.pathParams.get("category"));
            if (category == null) {
                return Reply.error(404, "NOT_FOUND", "No such library category.");
            }
            return Reply.ok(Reply.map("library_items", items(state, call, category)));
        });
        router.on("GET", "user/libraries.json", true, call -> {
            for (Map<String, Object> library : libraries) {
                Map<String, Object> category = byId((List<Map<String, Object>>) library.getOrDefault("categories", List.of()), call.query.get("cat"));
                if (category != null) {
                    return Reply.ok(Reply.map("categoryName", category.get("name"), "view_mode", library.get("view_mode"),
                            "library_type", library.get("library_type"), "enable_icon_color", false, "can_add", false,
                            "library_id", library.get("id"), "library_items", items(state, call, category)));
                }
            }
            return Reply.error(404, "NOT_FOUND", "No such library category.");
        });
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> items(State state, Call call, Map<String, Object> category) {
        List<Map<String, Object>> all = new ArrayList<>((List<Map<String, Object>>) category.getOrDefault("items", List.of()));
        String sort = call.query.getOrDefault("sort_filter", "aso");
        if (!sort.equals("aso")) {
            all.sort((a, b) -> Call.text(a, "name").compareToIgnoreCase(Call.text(b, "name")));
        }
        if (sort.equals("za")) {
            Collections.reverse(all);
        }
        int offset = Integer.parseInt(call.query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(call.query.getOrDefault("limit", "200"));
        List<Map<String, Object>> listed = new ArrayList<>();
        for (Map<String, Object> item : all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()))) {
            listed.add(Reply.map("attachment_id", item.get("id"), "file_type", item.get("file_type"), "mlink", FileEndpoints.url(state, (String) item.get("id"))));
        }
        return listed;
    }

    private static Map<String, Object> byId(List<Map<String, Object>> list, String id) {
        for (Map<String, Object> each : list) {
            if (each.get("id").equals(id)) {
                return each;
            }
        }
        return null;
    }

    /**
     * v2/vaults.json?page=&limit=[&include_folder=true]: the user's top vault entries (data.vaults);
     * with fid= a vault folder's entries (data.files); with search_query= the user's entries whose name holds it.
     * A file is listed with when it was uploaded (uploaded_at, epoch milliseconds) and where its content is fetched (download_url).
     */
    private static void registerVaults(Router router, State state, List<Map<String, Object>> vaults) {
        for (Map<String, Object> each : vaults) {
            if (Boolean.FALSE.equals(each.get("is_folder"))) {
                FileEndpoints.files.putIfAbsent((String) each.get("id"), Reply.map("name", each.get("name"),
                        "bytes", ("The vault file " + each.get("name") + ".").getBytes(StandardCharsets.UTF_8), "user_id", each.get("user_id")));
            }
        }
        router.on("GET", "v2/vaults.json", true, call -> {
            String folder = call.query.getOrDefault("fid", "");
            String search = call.query.getOrDefault("search_query", "").trim().toLowerCase();
            if (!folder.isEmpty() && vaults.stream().noneMatch(each -> each.get("id").equals(folder) && each.get("user_id").equals(call.user.get("id")))) {
                return Reply.error(404, "NOT_FOUND", "No such vault folder.");
            }
            List<Map<String, Object>> matching = new ArrayList<>();
            for (Map<String, Object> each : vaults) {
                boolean wanted = search.isEmpty() ? Call.text(each, "parent_id").equals(folder)
                        : Call.text(each, "name").toLowerCase().contains(search);
                if (each.get("user_id").equals(call.user.get("id")) && wanted
                        && (Boolean.FALSE.equals(each.get("is_folder")) || !search.isEmpty() || "true".equals(call.query.get("include_folder")))) {
                    matching.add(Reply.map("id", each.get("id"), "name", each.get("name"), "is_folder", each.get("is_folder"),
                            "uploaded_at", Call.text(each, "uploaded").isEmpty() ? "" : String.valueOf(Instant.parse(Call.text(each, "uploaded")).toEpochMilli()),
                            "download_url", Boolean.TRUE.equals(each.get("is_folder")) ? "" : FileEndpoints.url(state, (String) each.get("id"))));
                }
            }
            return Reply.ok(Reply.map(folder.isEmpty() ? "vaults" : "files", DirectoryEndpoints.page(call, matching)));
        });
    }

    /**
     * Notes: v2/notes.json?note_filter=All Notes|Created By Me|Pinned By Me|Shared With Me&note_sort=&page=&limit=
     * (data.notes), v2/notes/{id}.json (data.note), new (POST v2/notes.json), rename, duplicate, delete, pin and
     * unpin, and the page the note's screen shows (/mobile/notes/{id}). A user sees their own notes and those
     * shared with them; each is listed with the keys the notes screens read.
     */
    @SuppressWarnings("unchecked")
    private static void registerNotes(Router router, State state, List<Object> seed) {
        for (Object each : seed) {
            Map<String, Object> note = new LinkedHashMap<>((Map<String, Object>) each);
            note.put("pinned_by", new ArrayList<>(Boolean.TRUE.equals(note.remove("pinned")) ? List.of(note.get("user_id")) : List.of()));
            note.put("updated_at", String.valueOf(StandInServer.now().toEpochMilli()));
            notes.add(note);
        }
        router.on("GET", "v2/notes.json", true, call -> {
            String filter = call.query.getOrDefault("note_filter", "All Notes");
            List<Map<String, Object>> matching = new ArrayList<>();
            for (Map<String, Object> note : notes) {
                boolean mine = note.get("user_id").equals(call.user.get("id"));
                boolean shared = ((List<Object>) note.get("shared_with")).contains(call.user.get("id"));
                if (filter.equals("Created By Me") ? mine : filter.equals("Shared With Me") ? shared
                        : filter.equals("Pinned By Me") ? (mine || shared) && ((List<Object>) note.get("pinned_by")).contains(call.user.get("id")) : mine || shared) {
                    matching.add(note);
                }
            }
            matching.sort("Title".equals(call.query.get("note_sort")) ? (a, b) -> Call.text(a, "title").compareToIgnoreCase(Call.text(b, "title"))
                    : (a, b) -> Call.text(b, "updated_at").compareTo(Call.text(a, "updated_at")));
            List<Map<String, Object>> listed = new ArrayList<>();
            for (Map<String, Object> note : DirectoryEndpoints.page(call, matching)) {
                listed.add(listedNote(state, note, call.user));
            }
            return Reply.ok(Reply.map("notes", listed));
        });
        router.on("GET", "v2/notes/{id}.json", true, call -> {
            Map<String, Object> note = visibleNote(call);
            return note == null ? Reply.error(404, "NOT_FOUND", "No such note.") : Reply.ok(Reply.map("note", listedNote(state, note, call.user)));
        });
        router.on("POST", "v2/notes.json", true, call -> {
            String title = Call.text(call.request("note"), "title").trim();
            if (title.isEmpty()) {
                return Reply.error(422, "INVALID_NOTE", "A note needs a title.");
            }
            Map<String, Object> note = Reply.map("id", state.nextId(), "user_id", call.user.get("id"), "title", title, "body", "",
                    "shared_with", new ArrayList<>(), "pinned_by", new ArrayList<>(), "updated_at", String.valueOf(StandInServer.now().toEpochMilli()));
            notes.add(note);
            return Reply.ok(Reply.map("note", listedNote(state, note, call.user)));
        });
        router.on("PUT", "v2/notes/{id}/rename.json", true, call -> {
            Map<String, Object> note = visibleNote(call);
            String title = Call.text(call.request("note"), "title").trim();
            if (note == null || !note.get("user_id").equals(call.user.get("id"))) {
                return Reply.error(404, "NOT_FOUND", "No such note of yours.");
            }
            if (title.isEmpty()) {
                return Reply.error(422, "INVALID_NOTE", "A note needs a title.");
            }
            note.put("title", title);
            note.put("updated_at", String.valueOf(StandInServer.now().toEpochMilli()));
            return Reply.ok(Reply.map("note", listedNote(state, note, call.user)));
        });
        router.on("POST", "v2/notes/{id}/duplicate.json", true, call -> {
            Map<String, Object> note = visibleNote(call);
            if (note == null) {
                return Reply.error(404, "NOT_FOUND", "No such note.");
            }
            String title = Call.text(call.request("note"), "title").trim();
            Map<String, Object> copy = Reply.map("id", state.nextId(), "user_id", call.user.get("id"), "title", title.isEmpty() ? note.get("title") : title,
                    "body", note.get("body"), "shared_with", new ArrayList<>(), "pinned_by", new ArrayList<>(), "updated_at", String.valueOf(StandInServer.now().toEpochMilli()));
            notes.add(copy);
            return Reply.ok(Reply.map("note", listedNote(state, copy, call.user)));
        });
        router.on("DELETE", "v2/notes/{id}.json", true, call -> {
            Map<String, Object> note = visibleNote(call);
            if (note == null || !note.get("user_id").equals(call.user.get("id"))) {
                return Reply.error(404, "NOT_FOUND", "No such note of yours.");
            }
            notes.remove(note);
            return Reply.ok(Reply.map("message", "Note deleted."));
        });
        for (String action : List.of("pin", "unpin")) {
            router.on(action.equals("pin") ? "POST" : "DELETE", "v2/notes/{id}/" + action + ".json", true, call -> {
                Map<String, Object> note = visibleNote(call);
                if (note == null) {
                    return Reply.error(404, "NOT_FOUND", "No such note.");
                }
                List<Object> pinnedBy = (List<Object>) note.get("pinned_by");
                pinnedBy.remove(call.user.get("id"));
                if (action.equals("pin")) {
                    pinnedBy.add(call.user.get("id"));
                }
                return Reply.ok(Reply.map("note", listedNote(state, note, call.user)));
            });
        }
        router.on("GET", "/mobile/notes/{id}", true, call -> {
            Map<String, Object> note = visibleNote(call);
            String page = note == null ? "<html><body><p>This note is not shared with you.</p></body></html>"
                    : "<html><body><h1>" + Call.text(note, "title") + "</h1><p>" + Call.text(note, "body") + "</p></body></html>";
            byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
            call.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            call.exchange.sendResponseHeaders(note == null ? 404 : 200, bytes.length);
            try (OutputStream out = call.exchange.getResponseBody()) {
                out.write(bytes);
            }
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> visibleNote(Call call) {
        for (Map<String, Object> note : notes) {
            if (note.get("id").equals(call.pathParams.get("id")) && (note.get("user_id").equals(call.user.get("id"))
                    || ((List<Object>) note.get("shared_with")).contains(call.user.get("id")))) {
                return note;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> listedNote(State state, Map<String, Object> note, Map<String, Object> user) {
        Map<String, Object> owner = state.users.get((String) note.get("user_id"));
        boolean mine = note.get("user_id").equals(user.get("id"));
        return Reply.map("id", note.get("id"), "title", note.get("title"), "pinned", ((List<Object>) note.get("pinned_by")).contains(user.get("id")),
                "link", "https://" + state.tenantHost() + "/mobile/notes/" + note.get("id"), "updated_at", note.get("updated_at"),
                "last_updated_by_user_id", note.get("user_id"), "last_updated_by_user_name", owner == null ? "" : owner.get("first_name") + " " + owner.get("last_name"),
                "user_role", mine ? "owner" : "viewer", "is_share", !mine, "shareable_type", "Note", "is_ckeditor_collab", false);
    }
}

/** A small JSON reader (objects, arrays, strings, numbers as BigDecimal, booleans, null) and writer. */
/**
 * The push socket the app's PushListener opens (TLS on the push port). One JSON object a line:
 * the app signs in with {"type":"login","user_id","session_id"}, then sends
 * {"type":"request","id","request_type","params":[...]} and {"type":"ping"}; the server answers
 * {"type":"login","status"}, {"type":"response","id","request_type","data"|"error"}, {"type":"pong"}
 * and sends {"type":"push","data":{...}} to the other signed-in users a request is meant for.
 * Requests: 12 chat message, params [conversation id, body, recipient user ids comma-separated]
 * (recipients get push type 7 with to, from, userName, body, msgID, type "chat"), or in the app's own form (see answer),
 * sent to the conversation's members with its file's keys;
 * 66 acknowledgement, params [conversation id, message id, status, recipient ids] (push type 12 with to the
 * conversation and msgID), or in the app's own form (Utility.sendFullAck), for the conversation's members;
 * 264 and 274 typing state and text, params [conversation id, state or text, recipient ids]
 * (push type 264 or 274 with to, from, userName, state), or in the app's own form (TypingIndicatorHandler), for the
 * conversation's members, the state as the chat message without a body the app reads it from (push type 7);
 * 688 a reaction in the app's form [conversation, user, reaction, message id, session, "a" or "d", ...] (push type 16 with
 * to, messageId, from, reaction, action and the message's reactions counted by kind; the reply has the same keys);
 * 214 the user's custom status, kept.
 */
final class PushEndpoint {
    /** Signed-in connections by user id. */
    static final Map<String, List<Writer>> connections = new ConcurrentHashMap<>();
    /**
     * Chat messages sent by id, in order: {from, recipients (ids comma-separated), acknowledged (ids), conversation, body,
     * created_at, file}. Ids are the times the messages were sent (milliseconds), as the app reads them.
     */
    static final Map<String, Map<String, Object>> sent = Collections.synchronizedMap(new LinkedHashMap<>());

    static void start(State state, SSLContext context, InetAddress address) throws IOException {
        SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(state.pushPort, 50, address);
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread reader = new Thread(() -> serve(state, socket), "push-" + socket.getPort());
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    System.err.println("push accept: " + e);
                }
            }
        }, "push-acceptor");
        acceptor.setDaemon(true);
        acceptor.start();
        System.out.println("Push socket on " + state.domain + "." + state.url + ":" + state.pushPort);
    }

    @SuppressWarnings("unchecked")
    static void serve(State state, Socket socket) {
        String userId = null;
        Writer out = null;
        try (socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            String line;
            while ((line = in.readLine()) != null) {
                if (line.isBlank()) {
                    continue;
                }
                Map<String, Object> message;
                try {
                    message = (Map<String, Object>) Json.parse(line);
                } catch (RuntimeException badJson) {
                    send(out, Reply.map("type", "error", "message", "bad JSON"));
                    continue;
                }
                String type = Call.text(message, "type");
                if (type.equals("login")) {
                    Map<String, Object> session = state.sessions.get(Call.text(message, "session_id"));
                    if (session == null || !String.valueOf(session.get("user_id")).equals(Call.text(message, "user_id"))) {
                        send(out, Reply.map("type", "login", "status", "error", "code", "INVALID_FELIX_USER"));
                        return;
                    }
                    userId = Call.text(message, "user_id");
                    connections.computeIfAbsent(userId, id -> new CopyOnWriteArrayList<>()).add(out);
                    send(out, Reply.map("type", "login", "status", "ok"));
                } else if (userId == null) {
                    send(out, Reply.map("type", "login", "status", "error", "code", "NOT_SIGNED_IN"));
                    return;
                } else if (type.equals("ping")) {
                    send(out, Reply.map("type", "pong"));
                } else if (type.equals("request")) {
                    send(out, answer(state, userId, message));
                }
                // presence and unknown types need no answer
            }
        } catch (IOException e) {
            // the app closed or lost the socket
        } finally {
            if (userId != null && out != null) {
                List<Writer> mine = connections.get(userId);
                if (mine != null) {
                    mine.remove(out);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> answer(State state, String userId, Map<String, Object> message) {
        Object requestType = message.get("request_type");
        int kind = requestType instanceof BigDecimal ? ((BigDecimal) requestType).intValue() : -1;
        List<Object> params = message.get("params") instanceof List ? (List<Object>) message.get("params") : List.of();
        Map<String, Object> reply = Reply.map("type", "response", "id", message.get("id"), "request_type", kind);
        Map<String, Object> sender = state.users.get(userId);
        String senderName = sender == null ? "" : sender.get("first_name") + " " + sender.get("last_name");
        String fileId = "";
        Map<String, Object> ack = new LinkedHashMap<>();
        if (kind == 12 && params.size() > 9) {
            // The app's own form (Utility.sendChatMessage): session, conversation, sender, "chat" or "groupchat",
            // message id, sender name, body, ack flag, ack code, file id[, animation...]: for the conversation's members.
            fileId = param(params, 9);
            if (param(params, 7).equals("true")) {
                ack = Reply.map("is_ack_required", "true", "ack_type", param(params, 8));
            }
            List<String> members = new ArrayList<>();
            for (Object member : state.conversations.getOrDefault(param(params, 1), List.of())) {
                members.add(String.valueOf(member));
            }
            params = List.of(param(params, 1), param(params, 6), String.join(",", members), param(params, 4));
        }
        String chatKind = "";
        if (kind == 66 && params.size() > 7) {
            // The app's own form (Utility.sendFullAck): session, user, target, group, ack type ("F" read), extra,
            // conversation, message id (empty for the whole conversation): for the conversation's members.
            params = List.of(param(params, 6), param(params, 7), param(params, 4), ChatEndpoints.members(state, param(params, 6)));
        } else if ((kind == 264 || kind == 274) && params.size() > 5) {
            // The app's own form (TypingIndicatorHandler): conversation, user, state or text, session, name, "chat" or
            // "groupchat": for the conversation's members.
            chatKind = param(params, 5);
            params = List.of(param(params, 0), param(params, 2), ChatEndpoints.members(state, param(params, 0)));
        } else if (kind == 688 || kind == 214) {
            return reaction(state, userId, kind, params, reply);
        }
        String conversationId = param(params, 0);
        if (conversationId.isEmpty() || (kind != 12 && kind != 66 && kind != 264 && kind != 274)) {
            reply.put("error", Reply.map("code", "UNKNOWN_REQUEST", "message", "Request " + kind + " is not served on the push socket."));
            return reply;
        }
        Map<String, Object> push;
        String recipients;
        if (kind == 12) {
            // The message keeps the id the app gave it (its send time) unless that one is taken, so the app's copy and
            // the receipts for it name the same message.
            String messageId = param(params, 3).matches("\\d+") && !sent.containsKey(param(params, 3)) ? param(params, 3) : ChatEndpoints.messageId();
            push = Reply.map("pushType", 7, "to", conversationId, "from", userId, "userId", userId, "userName", senderName,
                    "body", param(params, 1), "msgID", messageId, "type", ChatEndpoints.isGroup(conversationId) ? "groupchat" : "chat");
            push.putAll(ack);
            if (FileEndpoints.files.containsKey(fileId)) {
                push.putAll(FileEndpoints.attachment(state, fileId));
            }
            recipients = param(params, 2);
            sent.put(messageId, Reply.map("from", userId, "recipients", recipients, "acknowledged", new java.util.LinkedHashSet<String>(),
                    "conversation", conversationId, "body", param(params, 1), "created_at", messageId,
                    "file", FileEndpoints.files.containsKey(fileId) ? fileId : "", "ack", ack));
            reply.put("data", Reply.map("IM_ACK", 1, "to", conversationId, "msgID", messageId));
        } else if (kind == 66) {
            push = Reply.map("pushType", 12, "to", conversationId, "msgID", param(params, 1), "conversation_id", conversationId,
                    "from", userId, "status", param(params, 2));
            recipients = param(params, 3);
            synchronized (sent) {
                // No message id: every message of the conversation the user has been sent. A delivery receipt ("D") marks none read.
                for (Map.Entry<String, Map<String, Object>> each : sent.entrySet()) {
                    if (!param(params, 2).equals("D") && (param(params, 1).isEmpty() ? conversationId.equals(each.getValue().get("conversation")) && !userId.equals(each.getValue().get("from"))
                            : each.getKey().equals(param(params, 1)))) {
                        // When it was last read (seconds), which the chat's history gives with the readers' count.
                        if (((java.util.Set<String>) each.getValue().get("acknowledged")).add(userId)) {
                            each.getValue().put("acked_at", String.valueOf(StandInServer.now().getEpochSecond()));
                        }
                    }
                }
            }
            reply.put("data", Reply.map("to", param(params, 1), "status", param(params, 2)));
        } else if (kind == 264 && !chatKind.isEmpty()) {
            // A typing state as the app reads it: a chat message without a body, keyed by the state.
            push = Reply.map("pushType", 7, "to", conversationId, "from", userId, "userId", userId, "userName", senderName,
                    "msgID", String.valueOf(StandInServer.now().toEpochMilli()), "type", chatKind, param(params, 1), "true");
            recipients = param(params, 2);
            reply.put("data", Reply.map("to", conversationId));
        } else {
            push = Reply.map("pushType", kind, "to", conversationId, "from", userId, "userName", senderName, "state", param(params, 1));
            recipients = param(params, 2);
            reply.put("data", Reply.map("to", conversationId));
        }
        ((Map<String, Object>) reply.get("data")).put("delivered", deliver(userId, recipients, push));
        return reply;
    }

    /**
     * 688 a reaction (the app's form: conversation, user, reaction, message id, session, name, ...) to a message of a
     * conversation the user is in, kept on the message and pushed to the members; 214 the user's custom status, kept.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> reaction(State state, String userId, int kind, List<Object> params, Map<String, Object> reply) {
        if (kind == 214) {
            ChatEndpoints.customStatus.put(userId, new ArrayList<>(params));
            reply.put("data", Reply.map("status", "ok"));
            return reply;
        }
        Map<String, Object> message = sent.get(param(params, 3));
        String conversationId = param(params, 0);
        if (message == null || !conversationId.equals(message.get("conversation"))
                || !List.of(ChatEndpoints.members(state, conversationId).split(",")).contains(userId)) {
            reply.put("error", Reply.map("code", "INVALID_MESSAGE", "message", "No such message in the conversation."));
            return reply;
        }
        // "d" (the sixth) takes the user's reaction off; the push counts the message's reactions by kind.
        Map<String, Object> reactions = (Map<String, Object>) message.computeIfAbsent("reactions", key -> new LinkedHashMap<String, Object>());
        if (param(params, 5).equals("d")) {
            reactions.remove(userId);
        } else {
            reactions.put(userId, param(params, 2));
        }
        Map<String, Object> counts = new LinkedHashMap<>();
        reactions.values().forEach(each -> counts.merge(String.valueOf(each), 1, (a, b) -> (Integer) a + (Integer) b));
        Map<String, Object> push = Reply.map("pushType", 16, "to", conversationId, "messageId", param(params, 3), "from", userId,
                "reaction", param(params, 2), "action", param(params, 5), "reactions", counts);
        reply.put("data", Reply.map("to", conversationId, "messageId", param(params, 3), "from", userId, "reaction", param(params, 2),
                "action", param(params, 5), "reactions", counts, "delivered", deliver(userId, ChatEndpoints.members(state, conversationId), push)));
        return reply;
    }

    /** Pushes to the signed-in connections of the recipients (ids comma-separated) but the sender; how many got it. */
    static int deliver(String userId, String recipients, Map<String, Object> push) {
        int delivered = 0;
        for (String recipient : recipients.split(",")) {
            recipient = recipient.trim();
            if (recipient.isEmpty() || recipient.equals(userId)) {
                continue;
            }
            for (Writer connection : connections.getOrDefault(recipient, List.of())) {
                try {
                    send(connection, Reply.map("type", "push", "data", push));
                    delivered++;
                } catch (IOException gone) {
                    connections.get(recipient).remove(connection);
                }
            }
        }
        return delivered;
    }

    static String param(List<Object> params, int index) {
        Object value = index < params.size() ? params.get(index) : null;
        return value == null ? "" : value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
    }

    static void send(Writer out, Map<String, Object> message) throws IOException {
        synchronized (out) {
            out.write(Json.write(message));
            out.write('\n');
            out.flush();
        }
    }
}

/**
 * The chats of each user (seed "conversations": id, members, and for a group is_group, its name, creator, who pinned it
 * and when it was made; its messages, each from a member at its time) and the direct messages (seed "direct_messages").
 * A chat is listed as {id, name, is_group, other_user_id, image_url, members [{id, name}], member_count, creator_id,
 * created_at, updated_at, is_unread, unread_count, is_mute, mute_end_time, is_pinned, is_team_admin, can_invite_members (a
 * group chat's members add people), last_message}, a
 * message as {id, from, from_user_name, body, created_at, ack_status (2 delivered, 3 read)} with its file's keys as the
 * push socket sends them. The messages are the push socket's (PushEndpoint.sent): the seed's and those sent since; a
 * seeded message counts as read by the members who wrote after it.
 */
final class ChatEndpoints {
    /** Group chats by conversation id: {name, creator, admins (ids), created_at}. */
    static final Map<String, Map<String, Object>> groups = new ConcurrentHashMap<>();
    /** The users who pinned each chat, by conversation id. */
    static final Map<String, java.util.Set<String>> pinned = new ConcurrentHashMap<>();
    /** The users who muted each chat, by conversation id, with when the mute ends ("0" never). */
    static final Map<String, Map<String, String>> muted = new ConcurrentHashMap<>();
    /** Each user's custom status as the push socket was sent it. */
    static final Map<String, Object> customStatus = new ConcurrentHashMap<>();
    private static long lastMessageId;

    /** A new message id: the time it is sent in milliseconds, after every id given before. */
    static synchronized String messageId() {
        lastMessageId = Math.max(StandInServer.now().toEpochMilli(), lastMessageId + 1);
        return String.valueOf(lastMessageId);
    }

    static boolean isGroup(String conversationId) {
        return groups.containsKey(conversationId);
    }

    /** The conversation's member ids, comma-separated ("" for no such conversation). */
    static String members(State state, String conversationId) {
        List<String> ids = new ArrayList<>();
        for (Object member : state.conversations.getOrDefault(conversationId, List.of())) {
            ids.add(String.valueOf(member));
        }
        return String.join(",", ids);
    }

    static boolean isMember(State state, String conversationId, Map<String, Object> user) {
        return List.of(members(state, conversationId).split(",")).contains(String.valueOf(user.get("id")));
    }

    static String fullName(Map<String, Object> user) {
        return user == null ? "" : user.get("first_name") + " " + user.get("last_name");
    }

    @SuppressWarnings("unchecked")
    static void register(Router router, State state, Map<String, Object> seed) {
        for (Object each : (List<Object>) seed.getOrDefault("conversations", List.of())) {
            Map<String, Object> conversation = (Map<String, Object>) each;
            String id = (String) conversation.get("id");
            if (Boolean.TRUE.equals(conversation.get("is_group"))) {
                groups.put(id, Reply.map("name", conversation.get("name"), "creator", conversation.get("creator"),
                        "admins", new java.util.LinkedHashSet<>(List.of(String.valueOf(conversation.get("creator")))),
                        "created_at", String.valueOf(Instant.parse((String) conversation.get("created")).toEpochMilli())));
            }
            pinned.put(id, new java.util.LinkedHashSet<>((List<String>) conversation.getOrDefault("pinned_by", List.of())));
            List<Map<String, Object>> messages = (List<Map<String, Object>>) conversation.getOrDefault("messages", List.of());
            for (int i = 0; i < messages.size(); i++) {
                java.util.Set<String> readBy = new java.util.LinkedHashSet<>();
                for (Map<String, Object> later : messages.subList(i + 1, messages.size())) {
                    readBy.add((String) later.get("from"));
                }
                readBy.remove(messages.get(i).get("from"));
                String messageId = String.valueOf(Instant.parse((String) messages.get(i).get("created")).toEpochMilli());
                PushEndpoint.sent.put(messageId, Reply.map("from", messages.get(i).get("from"), "recipients", members(state, id),
                        "acknowledged", readBy, "conversation", id, "body", messages.get(i).get("body"), "created_at", messageId, "file", ""));
            }
        }
        for (Object each : (List<Object>) seed.getOrDefault("direct_messages", List.of())) {
            Map<String, Object> message = new LinkedHashMap<>((Map<String, Object>) each);
            message.put("created_at", String.valueOf(Instant.parse((String) message.remove("created")).toEpochMilli()));
            FeedEndpoints.directMessages.add(message);
        }

        // chats/consolidate_list.json?include_inbox=true&limit=: the user's chats, the last active first, as "pinned"
        // (those the user pinned) and "active" (the others, at most limit).
        router.on("GET", "chats/consolidate_list.json", true, call -> {
            List<Map<String, Object>> pinnedChats = new ArrayList<>();
            List<Map<String, Object>> activeChats = new ArrayList<>();
            int limit = Integer.parseInt(call.query.getOrDefault("limit", "50"));
            for (Map<String, Object> chat : chatsOf(state, call.user)) {
                if (pinned.getOrDefault(chat.get("id"), java.util.Set.of()).contains(call.user.get("id"))) {
                    pinnedChats.add(chat);
                } else if (activeChats.size() < limit) {
                    activeChats.add(chat);
                }
            }
            return Reply.ok(Reply.map("pinned", pinnedChats, "active", activeChats));
        });

        // conversations.json?limit=[&updated_from=]: the user's chats, the last active first; with updated_from, those
        // last active before it.
        router.on("GET", "conversations.json", true, call -> {
            String updatedFrom = call.query.getOrDefault("updated_from", "");
            int limit = Integer.parseInt(call.query.getOrDefault("limit", "0"));
            List<Map<String, Object>> chats = new ArrayList<>();
            for (Map<String, Object> chat : chatsOf(state, call.user)) {
                if ((!updatedFrom.matches("\\d+") || Long.parseLong((String) chat.get("updated_at")) < Long.parseLong(updatedFrom))
                        && (limit <= 0 || chats.size() < limit)) {
                    chats.add(chat);
                }
            }
            return Reply.ok(Reply.map("conversations", chats));
        });

        // v2/chats/chats_history.json (chats/get_history.json before 17.1)?conversation_id=&created_at=&limit=: a page of
        // the chat's messages, oldest first. A negative limit (or created_at 0) takes the newest before created_at, a
        // positive one the first from created_at on. Not one of its members, the chat is gone for the user (CONV_DELETED).
        Router.Handler history = call -> {
            String id = call.query.getOrDefault("conversation_id", "");
            if (!isMember(state, id, call.user)) {
                return error(404, "CONV_DELETED", "This chat is no longer available.");
            }
            long from = Long.parseLong(call.query.getOrDefault("created_at", "0").replaceAll("[^0-9]", "0"));
            int limit = Integer.parseInt(call.query.getOrDefault("limit", "-10"));
            List<Map<String, Object>> messages = messagesOf(state, call.user, id);
            List<Map<String, Object>> page = new ArrayList<>();
            if (limit > 0 && from > 0) {
                for (Map<String, Object> message : messages) {
                    if (Long.parseLong((String) message.get("id")) >= from && page.size() < limit) {
                        page.add(message);
                    }
                }
            } else {
                for (int i = messages.size() - 1; i >= 0 && page.size() < Math.abs(limit); i--) {
                    if (from == 0 || Long.parseLong((String) messages.get(i).get("id")) < from) {
                        page.add(0, messages.get(i));
                    }
                }
            }
            return Reply.ok(Reply.map("conversation_id", id, "messages", page));
        };
        router.on("GET", "v2/chats/chats_history.json", true, history);
        router.on("GET", "chats/get_history.json", true, history);

        // groups/rename.json {"ms_request":{"group":{"name","convId"}}}: a group chat's members rename it; the others
        // are told (CRN).
        router.on("POST", "groups/rename.json", true, call -> {
            Map<String, Object> request = call.request("group");
            String id = Call.text(request, "convId"), name = Call.text(request, "name").trim();
            if (!isMember(state, id, call.user)) {
                return error(404, "CONV_DELETED", "This chat is no longer available.");
            }
            if (!isGroup(id)) {
                return error(422, "NOT_A_GROUP", "Only a group chat has a name to change.");
            }
            if (name.isEmpty()) {
                return error(422, "INVALID_NAME", "A group chat needs a name.");
            }
            groups.get(id).put("name", name);
            tell(state, call.user, id, "CRN", fullName(call.user) + " renamed the chat to " + name + ".", Reply.map("convName", name));
            return Reply.ok(Reply.map("success", Reply.map("message", "The chat is now called " + name + "."),
                    "conversation", listed(state, call.user, id)));
        });

        // conversations/{id}/mute.json {"conversation":{"mute_start_time","mute_end_time","time_zone_offset"}} and
        // conversations/{id}/unmute.json: the chat's notifications for the user, off (until the end time) or on again.
        router.on("POST", "conversations/{id}/mute.json", true, call -> {
            String id = call.pathParams.get("id");
            if (!isMember(state, id, call.user)) {
                return error(404, "CONV_DELETED", "This chat is no longer available.");
            }
            String end = Call.text(call.request("conversation"), "mute_end_time");
            muted.computeIfAbsent(id, key -> new ConcurrentHashMap<>()).put((String) call.user.get("id"), end.isEmpty() ? "0" : end);
            return Reply.ok(Reply.map("conversation", listed(state, call.user, id)));
        });
        router.on("POST", "conversations/{id}/unmute.json", true, call -> {
            String id = call.pathParams.get("id");
            if (!isMember(state, id, call.user)) {
                return error(404, "CONV_DELETED", "This chat is no longer available.");
            }
            muted.getOrDefault(id, new HashMap<>()).remove(call.user.get("id"));
            return Reply.ok(Reply.map("conversation", listed(state, call.user, id)));
        });

        // conversations/{id}/leave.json (DELETE): the user is no longer a member; the others are told (LEC).
        router.on("DELETE", "conversations/{id}/leave.json", true, call -> {
            String id = call.pathParams.get("id");
            if (TeamsEndpoints.isTeam(id)) {
                // A team (a project, group or department) is left through its own members.
                return TeamsEndpoints.leaveTeam(call);
            }
            if (!isMember(state, id, call.user)) {
                return error(404, "CONV_DELETED", "This chat is no longer available.");
            }
            state.conversations.get(id).removeIf(member -> String.valueOf(member).equals(call.user.get("id")));
            tell(state, call.user, id, "LEC", fullName(call.user) + " left the chat.", Map.of());
            return Reply.ok(Reply.map("message", "You left the chat."));
        });

        // teams/{id}.json (DELETE) for a group chat: its creator or an admin deletes it; the members are told (UDC).
        router.on("DELETE", "teams/{id}.json", true, call -> {
            String id = call.pathParams.get("id");
            if (!isMember(state, id, call.user) || !isGroup(id)) {
                return error(404, "CONV_DELETED", "This chat is no longer available.");
            }
            if (!((java.util.Set<?>) groups.get(id).get("admins")).contains(call.user.get("id"))) {
                return error(403, "NOT_ALLOWED", "Only the chat's creator or an admin can delete it.");
            }
            tell(state, call.user, id, "UDC", fullName(call.user) + " deleted the chat.", Map.of());
            state.conversations.remove(id);
            groups.remove(id);
            return Reply.ok(Reply.map("message", "The chat was deleted."));
        });

        // conversations/{id}/manage.json?send_member_list=false {"conversation":{"add_member_ids":[...],"member_email_ids":
        // [...],"remove_member_ids":[...],"team_admin_action":{"user_id","user_type":"G" admin|"B" member}}}: a group
        // chat's members add people, its admins remove them or change who is an admin; the others are told (ACM, RRM).
        router.on("POST", "conversations/{id}/manage.json", true, call -> {
            String id = call.pathParams.get("id");
            Map<String, Object> request = call.request("conversation");
            if (!isMember(state, id, call.user)) {
                return error(404, "CONV_DELETED", "This chat is no longer available.");
            }
            if (!isGroup(id)) {
                return error(422, "NOT_A_GROUP", "People are added to a group chat; start a new chat with them.");
            }
            java.util.Set<String> admins = (java.util.Set<String>) groups.get(id).get("admins");
            List<String> added = new ArrayList<>(), removed = new ArrayList<>();
            for (String key : List.of("add_member_ids", "remove_member_ids")) {
                for (Object each : request.get(key) instanceof List ? (List<Object>) request.get(key) : List.of()) {
                    String userId = String.valueOf(each).trim();
                    if (userId.isEmpty()) {
                        continue;
                    }
                    if (!state.users.containsKey(userId)) {
                        return error(422, "INVALID_USER", "No colleague with the id " + userId + ".");
                    }
                    (key.startsWith("add") ? added : removed).add(userId);
                }
            }
            Map<String, Object> adminAction = request.get("team_admin_action") instanceof Map ? (Map<String, Object>) request.get("team_admin_action") : Map.of();
            if ((!removed.isEmpty() || !adminAction.isEmpty()) && !admins.contains(call.user.get("id"))) {
                return error(403, "NOT_ALLOWED", "Only the chat's admins can do that.");
            }
            List<Object> members = state.conversations.get(id);
            for (String userId : added) {
                if (!members.contains(userId)) {
                    members.add(userId);
                }
            }
            members.removeAll(removed);
            if (!adminAction.isEmpty()) {
                String userId = Call.text(adminAction, "user_id");
                if ("G".equals(adminAction.get("user_type"))) {
                    admins.add(userId);
                } else {
                    admins.remove(userId);
                }
            }
            if (!added.isEmpty()) {
                tell(state, call.user, id, "ACM", fullName(call.user) + " added " + names(state, added) + ".", Reply.map("addedUserIds", String.join(",", added)));
            }
            if (!removed.isEmpty()) {
                tell(state, call.user, id, "RRM", fullName(call.user) + " removed " + names(state, removed) + ".", Reply.map("removedUserIds", String.join(",", removed)));
            }
            // The add-people screen reads error_code "200" beside the answer.
            Reply reply = Reply.ok(Reply.map("conversation", listed(state, call.user, id)));
            ((Map<String, Object>) reply.body).put("error_code", "200");
            return reply;
        });

        // feeds/direct_messages.json?all_comments=N&limit=[&offset=][&updated_from=][&filter=U|P|D|AR]: the direct
        // messages the user sent or was sent (the seed's and those the compose screen sent, FeedEndpoints.directMessages),
        // newest first, as feeds (the unread filter: those the user was sent; the drafts filter: the user's own drafts, listed
        // nowhere else; none is pinned or archived here).
        router.on("GET", "feeds/direct_messages.json", true, call -> {
            String me = (String) call.user.get("id"), filter = call.query.getOrDefault("filter", "");
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> message : new ArrayList<>(FeedEndpoints.directMessages)) {
                boolean sentToMe = ((List<Object>) message.get("to_user_ids")).contains(me);
                if ("Draft".equals(message.get("status")) != filter.equals("D")) {
                    continue;
                }
                if ((filter.isEmpty() && (sentToMe || me.equals(message.get("from_user_id")))) || (filter.equals("U") && sentToMe)
                        || (filter.equals("D") && me.equals(message.get("from_user_id")))) {
                    mine.add(0, message);
                }
            }
            mine.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("created_at")), Long.parseLong((String) a.get("created_at"))));
            int offset = Integer.parseInt(call.query.getOrDefault("offset", "0"));
            int limit = Integer.parseInt(call.query.getOrDefault("limit", "20"));
            List<Map<String, Object>> feeds = new ArrayList<>();
            for (Map<String, Object> message : mine.subList(Math.min(offset, mine.size()), Math.min(offset + limit, mine.size()))) {
                List<String> to = new ArrayList<>();
                for (Object userId : (List<Object>) message.get("to_user_ids")) {
                    to.add(fullName(state.users.get(String.valueOf(userId))));
                }
                Map<String, Object> from = state.users.get((String) message.get("from_user_id"));
                feeds.add(Reply.map("id", message.get("id"), "body", message.get("body"), "feed_type", "DM", "category", "DM",
                        "from_user_id", message.get("from_user_id"), "from_user_name", fullName(from),
                        "from_user_image_url", from == null ? "" : from.get("image_url"), "created_at", message.get("created_at"),
                        "updated_at", message.get("created_at"), "to_users_list", String.join(",", to),
                        "to_user_ids", message.get("to_user_ids")));
            }
            return Reply.ok(Reply.map("feeds", feeds));
        });
    }

    /** An error whose error map carries the status the chat screen reads (CONV_DELETED: the chat is gone for the user). */
    @SuppressWarnings("unchecked")
    static Reply error(int status, String code, String message) {
        Reply reply = Reply.error(status, code, message);
        ((Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) reply.body).get("ms_errors")).get("error")).put("status", code);
        return reply;
    }

    static String names(State state, List<String> ids) {
        List<String> names = new ArrayList<>();
        for (String id : ids) {
            names.add(fullName(state.users.get(id)));
        }
        return String.join(", ", names);
    }

    /** A chat event (msgSubType) from the user, pushed to the other members as a chat message. */
    static void tell(State state, Map<String, Object> user, String id, String subType, String body, Map<String, Object> more) {
        Map<String, Object> push = Reply.map("pushType", 7, "to", id, "from", user.get("id"), "userId", user.get("id"),
                "userName", fullName(user), "body", body, "msgID", messageId(), "type", isGroup(id) ? "groupchat" : "chat",
                "msgSubType", subType);
        push.putAll(more);
        PushEndpoint.deliver((String) user.get("id"), members(state, id), push);
    }

    /** The user's chats as listed, the last active first. */
    static List<Map<String, Object>> chatsOf(State state, Map<String, Object> user) {
        List<Map<String, Object>> chats = new ArrayList<>();
        for (String id : new ArrayList<>(state.conversations.keySet())) {
            if (isMember(state, id, user)) {
                chats.add(listed(state, user, id));
            }
        }
        chats.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("updated_at")), Long.parseLong((String) a.get("updated_at"))));
        return chats;
    }

    /** The chat's messages as the user reads them, oldest first. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> messagesOf(State state, Map<String, Object> user, String id) {
        List<Map<String, Object>> messages = new ArrayList<>();
        synchronized (PushEndpoint.sent) {
            PushEndpoint.sent.forEach((messageId, message) -> {
                if (id.equals(message.get("conversation")) && messageId.matches("\\d+")) {
                    String from = (String) message.get("from");
                    java.util.Set<String> acknowledged = (java.util.Set<String>) message.get("acknowledged");
                    List<String> others = new ArrayList<>(List.of(Call.text(message, "recipients").split(",")));
                    others.remove(from);
                    others.remove("");
                    boolean read = from.equals(user.get("id")) ? acknowledged.containsAll(others) : acknowledged.contains(user.get("id"));
                    Map<String, Object> listed = Reply.map("id", messageId, "from", from, "from_user_name", fullName(state.users.get(from)),
                            "body", message.get("body"), "created_at", messageId, "ack_status", read ? 3 : 2);
                    // Its receipt (is_ack_required, ack_type) as pushed, and as a receipt's push tells: how many have read it and when the last did.
                    listed.putAll((Map<String, Object>) message.getOrDefault("ack", Map.of()));
                    listed.put("ack_count", acknowledged.size());
                    listed.put("acked_at", message.getOrDefault("acked_at", ""));
                    if (FileEndpoints.files.containsKey(Call.text(message, "file"))) {
                        listed.putAll(FileEndpoints.attachment(state, (String) message.get("file")));
                    }
                    // Its reactions counted by kind, as a reaction's push gives them, and the user's own.
                    Map<String, Object> reactions = (Map<String, Object>) message.getOrDefault("reactions", Map.of());
                    Map<String, Object> counts = new LinkedHashMap<>();
                    reactions.values().forEach(each -> counts.merge(String.valueOf(each), 1, (a, b) -> (Integer) a + (Integer) b));
                    listed.put("reactions", counts);
                    listed.put("my_reaction", reactions.getOrDefault(user.get("id"), ""));
                    messages.add(listed);
                }
            });
        }
        messages.sort((a, b) -> Long.compare(Long.parseLong((String) a.get("id")), Long.parseLong((String) b.get("id"))));
        return messages;
    }

    /** A chat as the user sees it. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> listed(State state, Map<String, Object> user, String id) {
        String me = (String) user.get("id");
        Map<String, Object> group = groups.get(id);
        List<Map<String, Object>> members = new ArrayList<>();
        String other = "";
        for (String memberId : members(state, id).split(",")) {
            Map<String, Object> member = state.users.get(memberId);
            if (member != null) {
                members.add(Reply.map("id", memberId, "name", fullName(member), "image_url", member.get("image_url"), "active_at", state.profile(member).get("active_at")));
                other = other.isEmpty() && !memberId.equals(me) ? memberId : other;
            }
        }
        List<Map<String, Object>> messages = messagesOf(state, user, id);
        int unread = 0;
        for (Map<String, Object> message : messages) {
            unread += !me.equals(message.get("from")) && !Integer.valueOf(3).equals(message.get("ack_status")) ? 1 : 0;
        }
        Map<String, Object> last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
        String created = group != null ? (String) group.get("created_at") : last != null ? (String) messages.get(0).get("id") : "0";
        Map<String, String> mutes = muted.getOrDefault(id, Map.of());
        Map<String, Object> listed = Reply.map("id", id, "name", group != null ? group.get("name") : fullName(state.users.get(other)),
                "is_group", group != null, "other_user_id", group != null ? "" : other,
                "image_url", group != null || state.users.get(other) == null ? "" : state.users.get(other).get("image_url"),
                "members", members, "member_count", members.size(), "creator_id", group != null ? group.get("creator") : "",
                "created_at", created, "updated_at", last != null ? last.get("id") : created, "is_unread", unread > 0,
                "unread_count", unread, "is_mute", mutes.containsKey(me), "mute_end_time", mutes.getOrDefault(me, ""),
                "is_pinned", pinned.getOrDefault(id, java.util.Set.of()).contains(me),
                "is_team_admin", group != null && ((java.util.Set<String>) group.get("admins")).contains(me),
                "can_invite_members", group != null);
        if (last != null) {
            listed.put("last_message", last);
        }
        return listed;
    }
}

final class Json {
    private final String text;
    private int at;

    private Json(String text) {
        this.text = text;
    }

    static Object parse(String text) {
        Json reader = new Json(text);
        Object value = reader.value();
        reader.skipSpace();
        if (reader.at != text.length()) {
            throw reader.fail("unexpected text");
        }
        return value;
    }

    private IllegalArgumentException fail(String what) {
        return new IllegalArgumentException(what + " at " + at);
    }

    private char peek() {
        return at < text.length() ? text.charAt(at) : '\0';
    }

    private void skipSpace() {
        while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
            at++;
        }
    }

    private Object value() {
        skipSpace();
        if (at >= text.length()) {
            throw fail("unexpected end");
        }
        char c = text.charAt(at);
        if (c == '{') {
            Map<String, Object> map = new LinkedHashMap<>();
            at++;
            skipSpace();
            if (peek() == '}') {
                at++;
                return map;
            }
            while (true) {
                skipSpace();
                String key = string();
                skipSpace();
                expect(':');
                map.put(key, value());
                skipSpace();
                if (peek() == ',') {
                    at++;
                } else {
                    expect('}');
                    return map;
                }
            }
        }
        if (c == '[') {
            List<Object> list = new ArrayList<>();
            at++;
            skipSpace();
            if (peek() == ']') {
                at++;
                return list;
            }
            while (true) {
                list.add(value());
                skipSpace();
                if (peek() == ',') {
                    at++;
                } else {
                    expect(']');
                    return list;
                }
            }
        }
        if (c == '"') {
            return string();
        }
        for (String word : List.of("true", "false", "null")) {
            if (text.startsWith(word, at)) {
                at += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
        }
        int start = at;
        while (at < text.length() && "+-0123456789.eE".indexOf(text.charAt(at)) >= 0) {
            at++;
        }
        try {
            return new BigDecimal(text.substring(start, at));
        } catch (NumberFormatException notNumber) {
            throw fail("unexpected character");
        }
    }

    private void expect(char c) {
        if (at >= text.length() || text.charAt(at) != c) {
            throw fail("expected '" + c + "'");
        }
        at++;
    }

    private String string() {
        expect('"');
        StringBuilder out = new StringBuilder();
        while (true) {
            if (at >= text.length()) {
                throw fail("unterminated string");
            }
            char c = text.charAt(at++);
            if (c == '"') {
                return out.toString();
            }
            if (c != '\\') {
                out.append(c);
                continue;
            }
            char escaped = peek();
            at++;
            switch (escaped) {
                case 'n' -> out.append('\n');
                case 't' -> out.append('\t');
                case 'r' -> out.append('\r');
                case 'b' -> out.append('\b');
                case 'f' -> out.append('\f');
                case 'u' -> {
                    if (at + 4 > text.length()) {
                        throw fail("short unicode escape");
                    }
                    out.append((char) Integer.parseInt(text.substring(at, at + 4), 16));
                    at += 4;
                }
                default -> out.append(escaped);
            }
        }
    }

    static String write(Object value) {
        StringBuilder out = new StringBuilder();
        write(value, out);
        return out.toString();
    }

    private static void write(Object value, StringBuilder out) {
        if (value == null) {
            out.append("null");
        } else if (value instanceof Map<?, ?> map) {
            out.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                out.append(first ? "" : ",");
                first = false;
                writeString(String.valueOf(entry.getKey()), out);
                out.append(':');
                write(entry.getValue(), out);
            }
            out.append('}');
        } else if (value instanceof Collection<?> list) {
            out.append('[');
            boolean first = true;
            for (Object each : list) {
                out.append(first ? "" : ",");
                first = false;
                write(each, out);
            }
            out.append(']');
        } else if (value instanceof BigDecimal number) {
            out.append(number.toPlainString());
        } else if (value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else {
            writeString(value.toString(), out);
        }
    }

    private static void writeString(String text, StringBuilder out) {
        out.append('"');
        for (char c : text.toCharArray()) {
            switch (c) {
                case '"' -> out.append("\\\"");
                case '\\' -> out.append("\\\\");
                case '\n' -> out.append("\\n");
                case '\r' -> out.append("\\r");
                case '\t' -> out.append("\\t");
                default -> {
                    if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
                }
            }
        }
        out.append('"');
    }
}

/**
 * Shifts, attendance, availability and the store schedule (the app's ktor repos: ScheduleRepo,
 * AttendanceRepo, AvailabilityRepo, CustomScheduleRepo). Their bodies are the models as
 * kotlinx-serialization writes them, not wrapped in ms_request. Days are yyyy-MM-dd and times
 * HH:mm in UTC; a user's co-workers are the members of the same store.
 */
final class ScheduleEndpoints {
    private static final List<Map<String, Object>> shifts = new ArrayList<>();
    private static final List<Map<String, Object>> stores = new ArrayList<>();
    private static final List<Map<String, Object>> availabilityOptions = new ArrayList<>();
    private static final List<Map<String, Object>> availability = new ArrayList<>();
    private static final List<Map<String, Object>> attendance = new ArrayList<>();
    private static Map<String, Object> attendanceConfig = new LinkedHashMap<>();
    private static Map<String, Object> entitlements = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    static void register(Router router, State state, Map<String, Object> seed) {
        for (String key : List.of("shifts", "stores", "availability_options", "availability", "attendance")) {
            List<Map<String, Object>> into = switch (key) {
                case "shifts" -> shifts;
                case "stores" -> stores;
                case "availability_options" -> availabilityOptions;
                case "availability" -> availability;
                default -> attendance;
            };
            for (Object each : (List<Object>) seed.getOrDefault(key, List.of())) {
                into.add(new LinkedHashMap<>((Map<String, Object>) each));
            }
        }
        attendanceConfig = (Map<String, Object>) seed.getOrDefault("attendance_config", attendanceConfig);
        entitlements = (Map<String, Object>) seed.getOrDefault("entitlements", entitlements);
        registerShifts(router, state);
        registerAttendance(router, state);
        registerAvailability(router, state);
        registerStoreSchedule(router, state);
    }

    // ---- shifts

    private static void registerShifts(Router router, State state) {
        // my_shifts.json?first_of_week=&last_of_week=[&includemultishift=true]
        router.on("GET", "v2/shifts/my_shifts.json", true, call -> {
            List<Map<String, Object>> week = shiftsBetween(call, List.of((String) call.user.get("id")));
            List<Map<String, Object>> listed = new ArrayList<>();
            for (Map<String, Object> shift : week) {
                Map<String, Object> model = Reply.map("shiftNo", shift.get("id"), "shiftDate", shiftDay(shift),
                        "shiftStartTime", shift.get("start_time"), "shiftEndTime", shift.get("end_time"),
                        "shiftBreakTime", breakMinutes(shift), "shiftTotalTime", workedMinutes(shift),
                        "shiftType", shift.get("type"), "shiftLocation", shift.get("location"), "role", shift.get("role"),
                        "work_type", shift.get("work_type"), "isPayable", true, "isSwap", false,
                        "activityList", shift.getOrDefault("activities", List.of()),
                        "shift_details", List.of(shiftLine(shift)));
                listed.add(model);
            }
            return Reply.ok(weekAnswer(listed, week));
        });

        // location_shifts.json?first_of_week=&last_of_week=&sort_by=shift|name&sort=asc|desc
        router.on("GET", "v2/shifts/location_shifts.json", true, call -> {
            List<Map<String, Object>> week = shiftsBetween(call, storeMembers(call.user));
            List<Map<String, Object>> listed = new ArrayList<>();
            for (Map<String, Object> shift : week) {
                Map<String, Object> user = state.users.get((String) shift.get("user_id"));
                // The location list groups its rows by shiftDate and formats it as milliseconds (ShowStoreShiftList).
                listed.add(Reply.map("userId", shift.get("user_id"), "userName", fullName(user),
                        "imageUrl", user.get("image_url"), "shiftDate", shiftDay(shift) + "000",
                        "shiftStartTime", shift.get("start_time"), "shiftEndTime", shift.get("end_time"),
                        "shiftBreakTime", breakMinutes(shift), "shiftTotalTime", workedMinutes(shift),
                        "shiftType", shift.get("type"), "role", shift.get("role"),
                        "activityList", shift.getOrDefault("activities", List.of())));
            }
            boolean byShift = "shift".equals(call.query.get("sort_by"));
            java.util.Comparator<Map<String, Object>> order = byShift
                    ? java.util.Comparator.comparing((Map<String, Object> m) -> m.get("shiftDate") + " " + m.get("shiftStartTime"))
                    : java.util.Comparator.comparing((Map<String, Object> m) -> (String) m.get("userName"));
            listed.sort("desc".equals(call.query.get("sort")) ? order.reversed() : order);
            return Reply.ok(weekAnswer(listed, week));
        });

        // detailed_shift.json?user_id=&date=[&shift_ids=1,2]
        router.on("GET", "v2/shifts/detailed_shift.json", true, call -> {
            Map<String, Object> user = state.users.get(call.query.getOrDefault("user_id", ""));
            if (user == null) {
                return Reply.error(404, "NOT_FOUND", "No such user.");
            }
            // The app asks for the day of a listed shift by its shiftDate (epoch seconds); a plain date is read too.
            String asked = call.query.getOrDefault("date", "");
            String date = asked.matches("\\d+") ? java.time.LocalDate.ofInstant(asked.length() > 10 ? Instant.ofEpochMilli(Long.parseLong(asked))
                    : Instant.ofEpochSecond(Long.parseLong(asked)), java.time.ZoneOffset.UTC).toString() : asked;
            List<String> ids = call.query.containsKey("shift_ids") ? List.of(call.query.get("shift_ids").split(",")) : List.of();
            List<Map<String, Object>> details = new ArrayList<>();
            int minutes = 0;
            for (Map<String, Object> shift : shifts) {
                if (shift.get("user_id").equals(user.get("id")) && date.equals(shift.get("date"))
                        && (ids.isEmpty() || ids.contains(Call.text(shift, "id")))) {
                    minutes += workedMinutes(shift);
                    details.add(Reply.map("userId", user.get("id"), "userName", fullName(user), "shiftDate", asked,
                            "shiftStartDate", String.valueOf(java.time.LocalDateTime.parse(date + "T" + shift.get("start_time")).toEpochSecond(java.time.ZoneOffset.UTC)),
                            "shiftEndDate", String.valueOf(java.time.LocalDateTime.parse(date + "T" + shift.get("end_time")).toEpochSecond(java.time.ZoneOffset.UTC)),
                            "start", shift.get("start_time"), "end", shift.get("end_time"),
                            "totalDuration", workedMinutes(shift), "type", shift.get("type"), "isBreak", false,
                            "workType", shift.get("work_type"), "location", shift.get("location"),
                            "location_name", shift.get("location"), "isPayable", true,
                            "activityList", shift.getOrDefault("activities", List.of())));
                }
            }
            details.sort(java.util.Comparator.comparing(m -> (String) m.get("start")));
            Map<String, Object> day = Reply.map("userId", user.get("id"), "userName", fullName(user), "shiftDate", asked,
                    "totalDuration", hoursText(minutes), "isPayable", true, "shiftDetails", details);
            if (!details.isEmpty()) {
                day.put("shiftStartDate", java.time.LocalDateTime.parse(date + "T" + details.get(0).get("start"))
                        .toEpochSecond(java.time.ZoneOffset.UTC));
                day.put("shiftEndDate", details.get(details.size() - 1).get("shiftEndDate"));
            }
            return Reply.ok(day);
        });

        // team_shifts_summary?date=[&activity=][&page=][&limit=]: the store's members that day,
        // grouped into those working and those off.
        router.on("GET", "v2/shifts/team_shifts_summary", true, call -> {
            String date = call.query.getOrDefault("date", "");
            Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
            groups.put("working", new ArrayList<>());
            groups.put("off", new ArrayList<>());
            for (String id : storeMembers(call.user)) {
                Map<String, Object> user = state.users.get(id);
                String time = "";
                for (Map<String, Object> shift : shifts) {
                    if (shift.get("user_id").equals(id) && date.equals(shift.get("date"))) {
                        time = shift.get("start_time") + " - " + shift.get("end_time");
                    }
                }
                groups.get(time.isEmpty() ? "off" : "working").add(Reply.map("user_id", id, "user_name", fullName(user),
                        "image_url", user.get("image_url"), "time", time));
            }
            int page = Integer.parseInt(call.query.getOrDefault("page", "1"));
            int limit = Integer.parseInt(call.query.getOrDefault("limit", "20"));
            List<Map<String, Object>> answer = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> group : groups.entrySet()) {
                String activity = call.query.getOrDefault("activity", "");
                if (!activity.isEmpty() && !activity.equals(group.getKey())) {
                    continue;
                }
                List<Map<String, Object>> all = group.getValue();
                int from = Math.min(all.size(), (page - 1) * limit);
                answer.add(Reply.map("activity_name", group.getKey(), "total_count", all.size(),
                        "list", all.subList(from, Math.min(all.size(), from + limit))));
            }
            return Reply.ok(answer);
        });
    }

    private static List<Map<String, Object>> shiftsBetween(Call call, List<String> userIds) {
        String first = call.query.getOrDefault("first_of_week", "");
        String last = call.query.getOrDefault("last_of_week", "");
        List<Map<String, Object>> week = new ArrayList<>();
        for (Map<String, Object> shift : shifts) {
            String date = (String) shift.get("date");
            if (userIds.contains((String) shift.get("user_id")) && date.compareTo(first) >= 0 && date.compareTo(last) <= 0) {
                week.add(shift);
            }
        }
        week.sort(java.util.Comparator.comparing(s -> s.get("date") + " " + s.get("start_time")));
        return week;
    }

    private static Map<String, Object> weekAnswer(List<Map<String, Object>> listed, List<Map<String, Object>> week) {
        int minutes = 0;
        for (Map<String, Object> shift : week) {
            minutes += workedMinutes(shift);
        }
        return Reply.map("shifts", listed,
                "calendarSummary", List.of(
                        Reply.map("value", hoursText(minutes), "key", "scheduled", "color", "#1E88E5", "label", "Scheduled"),
                        Reply.map("value", String.valueOf(week.size()), "key", "shifts", "color", "#43A047", "label", "Shifts")),
                "workHoursThisWeek", hoursText(minutes),
                "lastupdatedtime", StandInServer.now().getEpochSecond(),
                "convert_to_location_time_zone", false,
                "location_time_zone", "UTC");
    }

    private static Map<String, Object> shiftLine(Map<String, Object> shift) {
        return Reply.map("start_time", shift.get("start_time"), "end_time", shift.get("end_time"),
                "break_time", breakMinutes(shift), "total_time", workedMinutes(shift),
                "shift_type", shift.get("type"), "shift_location", shift.get("location"), "work_type", shift.get("work_type"));
    }

    static int minutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private static int breakMinutes(Map<String, Object> shift) {
        String breakMinutes = Call.text(shift, "break_minutes");
        return breakMinutes.isEmpty() ? 0 : Integer.parseInt(breakMinutes);
    }

    private static int workedMinutes(Map<String, Object> shift) {
        String breakMinutes = Call.text(shift, "break_minutes");
        return minutes((String) shift.get("end_time")) - minutes((String) shift.get("start_time"))
                - (breakMinutes.isEmpty() ? 0 : Integer.parseInt(breakMinutes));
    }

    /** Hours as the app shows them: 450 minutes is "7.5". */
    private static String hoursText(int minutes) {
        return new BigDecimal(minutes).divide(new BigDecimal(60), 2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String fullName(Map<String, Object> user) {
        return user.get("first_name") + " " + user.get("last_name");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> storeOf(Map<String, Object> user) {
        for (Map<String, Object> store : stores) {
            if (((List<Object>) store.get("user_ids")).contains(user.get("id"))) {
                return store;
            }
        }
        return Reply.map("id", "", "name", "", "user_ids", List.of(user.get("id")));
    }

    @SuppressWarnings("unchecked")
    private static List<String> storeMembers(Map<String, Object> user) {
        List<String> ids = new ArrayList<>();
        for (Object id : (List<Object>) storeOf(user).get("user_ids")) {
            ids.add((String) id);
        }
        return ids;
    }

    // ---- attendance

    private static void registerAttendance(Router router, State state) {
        router.on("GET", "v2/shifts/attendance_config.json", true, call -> Reply.ok(attendanceConfig));

        // {"attendance":{"shift_date","begin_time","end_time","type_id","reason_id","comment"}}
        router.on("POST", "v2/shifts/add_attendance.json", true, call -> {
            Map<String, Object> request = section(call.body, "attendance");
            // The app sends the day and times as epoch seconds (UTC); "yyyy-MM-dd" and "HH:mm" are read too.
            String date = epochDay(Call.text(request, "shift_date"));
            String begin = epochTime(Call.text(request, "begin_time"));
            String end = epochTime(Call.text(request, "end_time"));
            // A type that takes no times (no is_time_required) sends neither (or 0): the record holds no hours.
            boolean untimed = begin.replace("0", "").isEmpty() && end.replace("0", "").isEmpty();
            if (untimed) {
                begin = end = "00:00";
            }
            if (!date.matches("\\d{4}-\\d{2}-\\d{2}") || !begin.matches("\\d{1,2}:\\d{2}") || !end.matches("\\d{1,2}:\\d{2}")
                    || !untimed && minutes(end) <= minutes(begin)) {
                return Reply.error(422, "INVALID_ATTENDANCE", "Give the day and a begin time before the end time.");
            }
            String type = configName("attendance_type", Call.text(request, "type_id"));
            String reason = configName("attendance_reason", Call.text(request, "reason_id"));
            if (type == null || reason == null) {
                return Reply.error(422, "INVALID_ATTENDANCE", "Unknown attendance type or reason.");
            }
            Map<String, Object> record = Reply.map("id", state.nextId(), "user_id", call.user.get("id"), "date", date,
                    "begin_time", begin, "end_time", end, "type", type, "reason", reason,
                    "comment", Call.text(request, "comment"), "status", "pending", "manager_note", "");
            attendance.add(0, record);
            Map<String, Object> added = attendanceItem(state, record);
            added.put("canned_message", "Waiting for approval");
            return Reply.ok(added);
        });

        // {"attendance":{"id","manager_note"}}: only a manager (user_type S) approves.
        router.on("POST", "v2/shifts/approve_attendance.json", true, call -> {
            if (!"S".equals(call.user.get("user_type"))) {
                return Reply.error(403, "NOT_ALLOWED", "Only a manager approves attendance.");
            }
            Map<String, Object> request = section(call.body, "attendance");
            Map<String, Object> record = attendanceById(Call.text(request, "id"));
            if (record == null) {
                return Reply.error(404, "NOT_FOUND", "No such attendance record.");
            }
            record.put("status", "approved");
            record.put("manager_note", Call.text(request, "manager_note"));
            return Reply.ok(attendanceItem(state, record));
        });

        // attendance_list.json?page=&limit=[&user_id=]: a manager sees everyone's records, others
        // their own.
        router.on("GET", "v2/shifts/attendance_list.json", true, call -> {
            String userId = call.query.getOrDefault("user_id", "");
            boolean manager = "S".equals(call.user.get("user_type"));
            List<Map<String, Object>> matching = new ArrayList<>();
            for (Map<String, Object> record : attendance) {
                boolean visible = manager || record.get("user_id").equals(call.user.get("id"));
                if (visible && (userId.isEmpty() || userId.equals(record.get("user_id")))) {
                    matching.add(attendanceItem(state, record));
                }
            }
            int page = Integer.parseInt(call.query.getOrDefault("page", "1"));
            int limit = Integer.parseInt(call.query.getOrDefault("limit", "20"));
            int from = Math.min(matching.size(), (page - 1) * limit);
            return Reply.ok(matching.subList(from, Math.min(matching.size(), from + limit)));
        });

        router.on("GET", "v2/shifts/attendance_detail.json", true, call -> {
            Map<String, Object> record = attendanceById(call.query.getOrDefault("id", ""));
            if (record == null || !("S".equals(call.user.get("user_type")) || record.get("user_id").equals(call.user.get("id")))) {
                return Reply.error(404, "NOT_FOUND", "No such attendance record.");
            }
            return Reply.ok(attendanceItem(state, record));
        });

        router.on("GET", "v2/shifts/coworker_list.json", true, call -> {
            List<Map<String, Object>> coworkers = new ArrayList<>();
            for (String id : storeMembers(call.user)) {
                Map<String, Object> user = state.users.get(id);
                if (!id.equals(call.user.get("id")) && !"suspended".equals(user.get("status"))) {
                    coworkers.add(Reply.map("id", id, "name", fullName(user), "image", user.get("image_url")));
                }
            }
            return Reply.ok(coworkers);
        });
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> section(Map<String, Object> body, String key) {
        Object value = body.get(key);
        return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static String configName(String list, String id) {
        for (Object each : (List<Object>) attendanceConfig.getOrDefault(list, List.of())) {
            Map<String, Object> entry = (Map<String, Object>) each;
            if (Call.text(entry, "id").equals(id)) {
                return Call.text(entry, "name");
            }
        }
        return null;
    }

    private static Map<String, Object> attendanceById(String id) {
        for (Map<String, Object> record : attendance) {
            if (Call.text(record, "id").equals(id)) {
                return record;
            }
        }
        return null;
    }

    private static String epochDay(String value) {
        return value.matches("\\d{9,}") ? Instant.ofEpochSecond(Long.parseLong(value)).atZone(java.time.ZoneOffset.UTC).toLocalDate().toString() : value;
    }

    private static String epochTime(String value) {
        return value.matches("\\d{9,}")
                ? Instant.ofEpochSecond(Long.parseLong(value)).atZone(java.time.ZoneOffset.UTC).toLocalTime().toString().substring(0, 5) : value;
    }

    private static Map<String, Object> attendanceItem(State state, Map<String, Object> record) {
        Map<String, Object> item = new LinkedHashMap<>(record);
        Map<String, Object> user = state.users.get((String) record.get("user_id"));
        item.put("user_name", fullName(user));
        item.put("imageUrl", user.get("image_url"));
        item.put("canned_message", !Call.text(record, "manager_note").isEmpty());
        // The time away as epoch seconds (the record's day and times, UTC) and its reference.
        String date = (String) record.get("date");
        item.put("out_from", java.time.LocalDate.parse(date).atStartOfDay(java.time.ZoneOffset.UTC).toEpochSecond()
                + 60L * minutes((String) record.get("begin_time")));
        item.put("out_until", java.time.LocalDate.parse(date).atStartOfDay(java.time.ZoneOffset.UTC).toEpochSecond()
                + 60L * minutes((String) record.get("end_time")));
        item.put("reference_number", Call.text(record, "id"));
        // The record's day as the attendance rows read it: epoch seconds (UTC), as text.
        item.put("date", String.valueOf(epochSecond(java.time.LocalDate.parse(date))));
        return item;
    }

    // ---- availability

    private static void registerAvailability(Router router, State state) {
        // availability.json?first_of_week=&last_of_week=&sort=asc|desc[&sort_by=type_id]: every
        // store member's days of the week, by name or by option.
        router.on("GET", "v2/shifts/availability.json", true, call -> {
            String first = call.query.getOrDefault("first_of_week", "");
            String last = call.query.getOrDefault("last_of_week", "");
            List<String> members = storeMembers(call.user);
            List<Map<String, Object>> listed = new ArrayList<>();
            for (Map<String, Object> day : availability) {
                String date = (String) day.get("date");
                if (members.contains((String) day.get("user_id")) && date.compareTo(first) >= 0 && date.compareTo(last) <= 0) {
                    listed.add(availabilityItem(state, day));
                }
            }
            java.util.Comparator<Map<String, Object>> order = "type_id".equals(call.query.get("sort_by"))
                    ? java.util.Comparator.comparing((Map<String, Object> m) -> (String) m.get("type_id"))
                    : java.util.Comparator.comparing((Map<String, Object> m) -> (String) m.get("user_name"));
            order = order.thenComparing(m -> (Integer) m.get("availabilityDate"));
            listed.sort("desc".equals(call.query.get("sort")) ? order.reversed() : order);
            return Reply.ok(listed);
        });

        // The options and the four weeks from this one (week_num: its week of the year), each telling whether it was given.
        router.on("GET", "v2/shifts/get_schedule_availability.json", true, call -> {
            java.time.LocalDate monday = StandInServer.today().with(java.time.DayOfWeek.MONDAY);
            List<Map<String, Object>> weeks = new ArrayList<>();
            for (int week = 0; week < 4; week++) {
                java.time.LocalDate start = monday.plusWeeks(week);
                boolean given = false;
                // last_week: the week before was given, so it can be copied (the add form's switch).
                boolean before = false;
                for (Map<String, Object> day : availability) {
                    java.time.LocalDate date = java.time.LocalDate.parse((String) day.get("date"));
                    given |= day.get("user_id").equals(call.user.get("id")) && !date.isBefore(start) && date.isBefore(start.plusDays(7));
                    before |= day.get("user_id").equals(call.user.get("id")) && !date.isBefore(start.minusDays(7)) && date.isBefore(start);
                }
                // isDataPresent "0": the week was given (the add form's week picker reads it so; the preselected first
                // week and a week picked from the cards read is_availability_present).
                weeks.add(Reply.map("start_week", String.valueOf(epochSecond(start)), "end_week", String.valueOf(epochSecond(start.plusDays(6))),
                        "week_num", String.valueOf(start.get(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR)), "isDataPresent", given ? "0" : "1", "is_availability_present", given, "last_week", before));
            }
            return Reply.ok(Reply.map("availabilityOptions", availabilityOptions, "weeks", weeks));
        });

        // get_last_week_availability.json?start_week_date=&end_week_date=[&scope=]: the caller's
        // days in that range (start_date and end_date in epoch seconds), to copy into a new week;
        // with scope=all the store's.
        router.on("GET", "v2/shifts/get_last_week_availability.json", true, call -> {
            String first = call.query.getOrDefault("start_week_date", "");
            String last = call.query.getOrDefault("end_week_date", "");
            boolean all = "all".equals(call.query.get("scope"));
            List<String> members = storeMembers(call.user);
            List<Map<String, Object>> days = new ArrayList<>();
            for (Map<String, Object> day : availability) {
                String date = (String) day.get("date");
                boolean whose = all ? members.contains((String) day.get("user_id")) : day.get("user_id").equals(call.user.get("id"));
                if (whose && date.compareTo(first) >= 0 && date.compareTo(last) <= 0) {
                    Map<String, Object> option = option(Call.text(day, "type_id"));
                    days.add(Reply.map("id", Call.text(day, "id"), "type_id", Call.text(day, "type_id"),
                            "title", option.get("title"), "show_time", Boolean.TRUE.equals(option.get("show_time")),
                            "start_date", String.valueOf(epochMilli(date, Call.text(day, "start_time")) / 1000),
                            "end_date", String.valueOf(epochMilli(date, Call.text(day, "end_time")) / 1000)));
                }
            }
            days.sort(java.util.Comparator.comparing(m -> Long.parseLong((String) m.get("start_date"))));
            return Reply.ok(Reply.map("availability", days));
        });

        // {"availability":[{"date","type_id","start_time","end_time"}]} sets the caller's days;
        // entries with an "id" change that saved day instead. Answers the days as saved.
        router.on("POST", "v2/shifts/save_week_availability.json", true, call -> {
            Object list = call.body.get("availability");
            if (!(list instanceof List) || ((List<?>) list).isEmpty()) {
                return Reply.error(422, "INVALID_AVAILABILITY", "No days given.");
            }
            List<Map<String, Object>> changes = new ArrayList<>();
            for (Object each : (List<?>) list) {
                @SuppressWarnings("unchecked")
                Map<String, Object> entry = (Map<String, Object>) each;
                Map<String, Object> option = option(Call.text(entry, "type_id"));
                if (option.isEmpty()) {
                    return Reply.error(422, "INVALID_AVAILABILITY", "Unknown availability option " + Call.text(entry, "type_id") + ".");
                }
                Map<String, Object> saved = null;
                if (entry.containsKey("id")) {
                    for (Map<String, Object> day : availability) {
                        if (Call.text(day, "id").equals(Call.text(entry, "id")) && day.get("user_id").equals(call.user.get("id"))) {
                            saved = day;
                        }
                    }
                    if (saved == null) {
                        return Reply.error(404, "NOT_FOUND", "No saved day " + Call.text(entry, "id") + ".");
                    }
                } else if (!Call.text(entry, "date").matches("\\d{4}-\\d{2}-\\d{2}")) {
                    return Reply.error(422, "INVALID_AVAILABILITY", "A day needs a date (yyyy-MM-dd).");
                }
                String start = Call.text(entry, "start_time");
                String end = Call.text(entry, "end_time");
                if (Boolean.TRUE.equals(option.get("show_time"))
                        && (!start.matches("\\d{1,2}:\\d{2}") || !end.matches("\\d{1,2}:\\d{2}") || minutes(end) <= minutes(start))) {
                    return Reply.error(422, "INVALID_AVAILABILITY", option.get("title") + " needs a start time before the end time.");
                }
                changes.add(entry);
            }
            List<Map<String, Object>> answer = new ArrayList<>();
            for (Map<String, Object> entry : changes) {
                Map<String, Object> saved = null;
                for (Map<String, Object> day : availability) {
                    boolean same = entry.containsKey("id") ? Call.text(day, "id").equals(Call.text(entry, "id"))
                            : day.get("user_id").equals(call.user.get("id")) && day.get("date").equals(Call.text(entry, "date"));
                    if (same) {
                        saved = day;
                    }
                }
                if (saved == null) {
                    saved = Reply.map("id", state.nextId(), "user_id", call.user.get("id"), "date", Call.text(entry, "date"));
                    availability.add(saved);
                }
                boolean timed = Boolean.TRUE.equals(option(Call.text(entry, "type_id")).get("show_time"));
                saved.put("type_id", Call.text(entry, "type_id"));
                saved.put("start_time", timed ? Call.text(entry, "start_time") : "");
                saved.put("end_time", timed ? Call.text(entry, "end_time") : "");
                saved.put("edited", StandInServer.now().getEpochSecond());
                answer.add(availabilityItem(state, saved));
            }
            return Reply.ok(answer);
        });
    }

    private static Map<String, Object> option(String typeId) {
        for (Map<String, Object> option : availabilityOptions) {
            if (Call.text(option, "id").equals(typeId)) {
                return option;
            }
        }
        return new LinkedHashMap<>();
    }

    private static Map<String, Object> availabilityItem(State state, Map<String, Object> day) {
        Map<String, Object> user = state.users.get((String) day.get("user_id"));
        Map<String, Object> option = option(Call.text(day, "type_id"));
        String start = Call.text(day, "start_time");
        return Reply.map("availabilityDate", (int) epochSecond(java.time.LocalDate.parse((String) day.get("date"))),
                // id: the member's user id, which the list reads as whose day it is (its colleague, the Edit of one's own).
                "color", option.get("iconColor"), "icon", option.get("icon"), "id", Integer.parseInt(Call.text(day, "user_id")),
                "last_edit_date", Integer.parseInt(Call.text(day, "edited")), "time", start.isEmpty() ? "" : start + " - " + Call.text(day, "end_time"),
                "title", option.get("title"), "userThumbnail", user.get("image_url"), "userTitle", user.get("job_title"),
                "user_name", fullName(user), "type_id", Call.text(day, "type_id"));
    }

    /** A shift's day as the schedule lists read shiftDate: epoch seconds of its start (UTC), as text. */
    private static String shiftDay(Map<String, Object> shift) {
        return String.valueOf(epochSecond(java.time.LocalDate.parse((String) shift.get("date"))));
    }

    static long epochSecond(java.time.LocalDate date) {
        return date.atStartOfDay(java.time.ZoneOffset.UTC).toEpochSecond();
    }

    private static long epochMilli(String date, String time) {
        java.time.LocalDate day = java.time.LocalDate.parse(date);
        return (epochSecond(day) + (time.isEmpty() ? 0 : minutes(time) * 60L)) * 1000;
    }

    // ---- store schedule, actual hours, entitlement (web paths, not under /api/)

    private static void registerStoreSchedule(Router router, State state) {
        // store_schedules.json[?week=N]: the store's week N (ISO week; this week by default).
        router.on("GET", "/user/store_schedules.json", true, call -> {
            java.time.LocalDate monday = weekMonday(call.query.get("week"));
            Map<String, Object> store = storeOf(call.user);
            List<Map<String, Object>> employees = new ArrayList<>();
            String[] names = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
            for (String id : storeMembers(call.user)) {
                Map<String, Object> days = new LinkedHashMap<>();
                for (Map<String, Object> shift : shifts) {
                    java.time.LocalDate date = java.time.LocalDate.parse((String) shift.get("date"));
                    if (shift.get("user_id").equals(id) && !date.isBefore(monday) && date.isBefore(monday.plusDays(7))) {
                        // The day's first shift; changedDateTime is left empty (the seed keeps no change times).
                        days.putIfAbsent(names[date.getDayOfWeek().getValue() - 1] + "Schedule", Reply.map("scheduleArray", List.of(Reply.map(
                                "schedule", shift.get("start_time") + "-" + shift.get("end_time"),
                                "breakTime", String.valueOf(shift.getOrDefault("break_minutes", "")), "changedDateTime", ""))));
                    }
                }
                if (!days.isEmpty()) {
                    Map<String, Object> employee = Reply.map("id", id, "userID", id, "name", fullName(state.users.get(id)), "isUserPresent", true);
                    employee.putAll(days);
                    employees.add(employee);
                }
            }
            Map<String, Object> weekData = new LinkedHashMap<>();
            String[] keys = {"dateMonday", "dateTuesday", "dateWednesday", "dateThursday", "dateFriday", "dateSaturday", "dateSunday"};
            for (int i = 0; i < 7; i++) {
                weekData.put(keys[i], monday.plusDays(i).toString());
            }
            weekData.put("employees", employees);
            List<List<String>> weeks = new ArrayList<>();
            java.time.LocalDate thisWeek = weekMonday(null);
            // This week first: the custom tabs pick the first week while none is chosen.
            for (int i = 0; i < 4; i++) {
                java.time.LocalDate start = thisWeek.plusWeeks(i);
                weeks.add(List.of(start.toString(), start.plusDays(6).toString(), String.valueOf(isoWeek(start))));
            }
            Map<String, Object> schedule = Reply.map("storeName", store.get("name"), "storeNumber", store.get("id"),
                    "selectedWeek", List.of(monday.toString(), monday.plusDays(6).toString()), "isLogisticUser", false,
                    "messagecode", employees.isEmpty() ? "NO_SCHEDULE" : "", "scheduleWeekArray", weeks,
                    "scheduleWeeksData", weekData);
            return Reply.ok(Reply.map("storeScheduleResponse", schedule));
        });

        // actual_hours.json[?week=N]: the caller's approved attendance of the week, by day.
        router.on("GET", "/user/actual_hours.json", true, call -> {
            java.time.LocalDate monday = weekMonday(call.query.get("week"));
            String[] keys = {"mondayAHData", "tuesdayAHData", "wednesdayAHData", "thursdayAHData", "fridayAHData", "saturdayAHData", "sundayAHData"};
            Map<String, Object> week = new LinkedHashMap<>();
            int total = 0;
            for (int i = 0; i < 7; i++) {
                String date = monday.plusDays(i).toString();
                int minutes = 0;
                for (Map<String, Object> record : attendance) {
                    if (record.get("user_id").equals(call.user.get("id")) && date.equals(record.get("date")) && "approved".equals(record.get("status"))) {
                        minutes += minutes((String) record.get("end_time")) - minutes((String) record.get("begin_time"));
                    }
                }
                total += minutes;
                week.put(keys[i], Reply.map("date", date, "hours", hoursText(minutes)));
            }
            week.put("total", Reply.map("hours", hoursText(total)));
            List<List<String>> weeks = new ArrayList<>();
            java.time.LocalDate thisWeek = weekMonday(null);
            // This week first: the custom tabs pick the first week while none is chosen.
            for (int i = 0; i < 4; i++) {
                java.time.LocalDate start = thisWeek.plusWeeks(i);
                weeks.add(List.of(start.toString(), start.plusDays(6).toString(), String.valueOf(isoWeek(start))));
            }
            return Reply.ok(Reply.map("actualHoursResponse", Reply.map("employeeName", fullName(call.user),
                    "employeeNumber", call.user.get("id"), "contractHours", "40", "scheduleWeekArray", weeks,
                    "selectedWeek", String.valueOf(isoWeek(monday)), "actualHoursWeeksData", week)));
        });

        // entitlement.json: the caller's balance of each leave kind (the seed's entitlements, by user id, each
        // kind under the name the screen shows), and the day the balances were modified as the screen shows it.
        router.on("GET", "/user/entitlement.json", true, call -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> kinds = (Map<String, Object>) entitlements.getOrDefault((String) call.user.get("id"), new LinkedHashMap<>());
            List<Map<String, Object>> balances = new ArrayList<>();
            for (Map.Entry<String, Object> kind : kinds.entrySet()) {
                balances.add(Reply.map("nonProductiveCode", kind.getKey(), "hours", Call.text((Map<String, Object>) kind.getValue(), "balance")));
            }
            return Reply.ok(Reply.map("employeeName", fullName(call.user), "employeeNumber", call.user.get("id"),
                    "contractHours", "40", "balanceModifiedDate", StandInServer.today().format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy")), "balanceModifiedData", balances));
        });
    }

    private static java.time.LocalDate weekMonday(String isoWeek) {
        java.time.LocalDate today = StandInServer.today();
        if (isoWeek != null && !isoWeek.isEmpty()) {
            today = today.with(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR, Long.parseLong(isoWeek));
            // The week of that number nearest today, so that the weeks across a new year keep their year.
            long away = java.time.temporal.ChronoUnit.WEEKS.between(StandInServer.today(), today);
            if (Math.abs(away) > 26) {
                today = StandInServer.today().plusWeeks(away > 0 ? -52 : 52).with(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR, Long.parseLong(isoWeek));
            }
        }
        return today.with(java.time.DayOfWeek.MONDAY);
    }

    private static int isoWeek(java.time.LocalDate date) {
        return date.get(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR);
    }
}

/**
 * Events, replies to them, their rooms and meeting links, office holidays and reminders (the
 * app's CalendarRepo). Times are ISO instants ("2026-12-14T09:00:00Z"); the calendar list is a
 * bare JSON array of events, reminders and holidays from a start on, ten at a time.
 */
final class CalendarEndpoints {
    private static final List<Map<String, Object>> events = new ArrayList<>();
    private static final List<Map<String, Object>> reminders = new ArrayList<>();
    private static final List<Map<String, Object>> resources = new ArrayList<>();
    private static final List<Map<String, Object>> locationGroups = new ArrayList<>();
    private static final List<Map<String, Object>> holidays = new ArrayList<>();
    private static final List<Map<String, Object>> eventSettings = new ArrayList<>();
    private static final List<Map<String, Object>> streamingProviders = new ArrayList<>();
    private static final int PAGE = 10;
    private static final List<String> ANSWERS = List.of("Y", "N", "M");

    @SuppressWarnings("unchecked")
    static void register(Router router, State state, Map<String, Object> seed) {
        for (String key : List.of("events", "reminders", "company_resources", "location_groups", "office_holidays",
                "event_settings", "streaming_providers")) {
            List<Map<String, Object>> into = switch (key) {
                case "events" -> events;
                case "event_settings" -> eventSettings;
                case "streaming_providers" -> streamingProviders;
                case "reminders" -> reminders;
                case "company_resources" -> resources;
                case "location_groups" -> locationGroups;
                default -> holidays;
            };
            for (Object each : (List<Object>) seed.getOrDefault(key, List.of())) {
                Map<String, Object> copy = new LinkedHashMap<>((Map<String, Object>) each);
                if (copy.get("members") instanceof List) {
                    List<Map<String, Object>> members = new ArrayList<>();
                    for (Object member : (List<Object>) copy.get("members")) {
                        members.add(new LinkedHashMap<>((Map<String, Object>) member));
                    }
                    copy.put("members", members);
                }
                into.add(copy);
            }
        }
        registerCalendar(router, state);
        registerEvents(router, state);
        registerReplies(router, state);
        registerReminders(router, state);
    }

    // ---- the calendar list and what an event can use

    private static void registerCalendar(Router router, State state) {
        // calendar.json?mode=everything|events|reminders|holidays&start=<epoch s or ms>&custom_start_date=yyyy-MM-dd
        //   [&event_type_id=][&conv_id=][&filter_type=<resource view>][&resource_ids=1,2]
        router.on("GET", "v2/reminders/calendar.json", true, call -> {
            String mode = call.query.getOrDefault("mode", "everything");
            Instant from = calendarStart(call);
            String typeId = call.query.getOrDefault("event_type_id", "");
            String conversation = call.query.getOrDefault("conv_id", "");
            boolean resourceView = !call.query.getOrDefault("filter_type", "").isEmpty();
            List<String> resourceIds = call.query.getOrDefault("resource_ids", "").isEmpty() ? List.of()
                    : List.of(call.query.get("resource_ids").split(","));
            List<Map<String, Object>> entries = new ArrayList<>();
            if (mode.equals("everything") || mode.equals("events")) {
                for (Map<String, Object> event : events) {
                    List<String> booked = resourceIdsOf(event);
                    if (!visible(event, call.user) || Instant.parse((String) event.get("end")).isBefore(from)
                            || (!typeId.isEmpty() && !typeId.equals(Call.text(event, "event_type_id")))
                            || (!conversation.isEmpty() && !conversation.equals(Call.text(event, "conversation_id")))
                            || (resourceView && booked.isEmpty())
                            || (!resourceIds.isEmpty() && Collections.disjoint(resourceIds, booked))) {
                        continue;
                    }
                    entries.add(listed(state, event, call.user));
                }
            }
            if ((mode.equals("everything") || mode.equals("reminders")) && typeId.isEmpty() && conversation.isEmpty() && !resourceView) {
                for (Map<String, Object> reminder : reminders) {
                    Instant at = reminderTime(reminder);
                    if (reminder.get("user_id").equals(call.user.get("id")) && !at.isBefore(from)) {
                        entries.add(Reply.map("id", reminder.get("id"), "title", reminder.get("remind_note"),
                                "title_for_device", reminder.get("remind_note"), "start", at.toString(),
                                "end", at.plusSeconds(60L * durationMinutes(reminder)).toString(), "allDay", false,
                                "time_zone", "UTC", "type", "reminder", "color", reminder.get("calendar_color"),
                                "event_tab_name", "reminders"));
                    }
                }
            }
            if ((mode.equals("everything") || mode.equals("holidays")) && typeId.isEmpty() && conversation.isEmpty() && !resourceView) {
                for (Map<String, Object> holiday : holidays) {
                    Instant day = java.time.LocalDate.parse((String) holiday.get("date")).atStartOfDay(java.time.ZoneOffset.UTC).toInstant();
                    if (!day.plusSeconds(86400).isBefore(from)) {
                        entries.add(Reply.map("id", "h" + holiday.get("id"), "title", holiday.get("title"),
                                "title_for_device", holiday.get("title"), "start", day.toString(),
                                "end", day.plusSeconds(86399).toString(), "allDay", true, "day_based_flag", true,
                                "time_zone", "UTC", "type", "holiday", "event_tab_name", "holidays"));
                    }
                }
            }
            entries.sort(java.util.Comparator.comparing((Map<String, Object> m) -> Instant.parse((String) m.get("start")))
                    .thenComparing(m -> (String) m.get("id")));
            return new Reply(200, entries.subList(0, Math.min(PAGE, entries.size())));
        });

        // get_company_resources.json?scope=company_resources[&category=meeting-space|other][&with_location=true]
        router.on("GET", "events/get_company_resources.json", true, call -> {
            String category = call.query.getOrDefault("category", "");
            List<Map<String, Object>> listed = new ArrayList<>();
            for (Map<String, Object> resource : resources) {
                if (category.isEmpty() || category.equals(resource.get("category"))) {
                    Map<String, Object> item = new LinkedHashMap<>(resource);
                    if (!"true".equals(call.query.get("with_location"))) {
                        item.remove("location_id");
                        item.remove("location_name");
                    }
                    listed.add(item);
                }
            }
            return Reply.ok(listed);
        });

        router.on("GET", "events/get_location_groups.json", true, call -> Reply.ok(Reply.map("location_groups", locationGroups)));

        // The domain's kinds of event (the calendar's filters and the event form's types) and the
        // services an event can be streamed on.
        router.on("GET", "events/get_event_setting_details.json", true, call -> Reply.ok(Reply.map("event_settings", eventSettings)));
        router.on("GET", "events/get_streaming_provider.json", true, call -> Reply.ok(Reply.map("streaming_providers", streamingProviders)));

        // A new link on the company's meeting service, or on zoom with type=zoom.
        router.on("GET", "events/get_meeting_link.json", true, call -> {
            String provider = "zoom".equals(call.query.get("type")) ? "zoom" : "teams";
            return Reply.ok(Reply.map("meeting_type", provider,
                    "value", "https://" + state.tenantHost() + "/meet/" + provider + "/" + state.newSessionId().substring(0, 12)));
        });

        router.on("GET", "v2/office_locations/{id}/upcoming_holidays.json", true, call -> {
            java.time.LocalDate today = StandInServer.today();
            List<Map<String, Object>> listed = new ArrayList<>();
            for (Map<String, Object> holiday : holidays) {
                java.time.LocalDate date = java.time.LocalDate.parse((String) holiday.get("date"));
                if (call.pathParams.get("id").equals(Call.text(holiday, "location_id")) && !date.isBefore(today)) {
                    listed.add(Reply.map("title", holiday.get("title"),
                            "date_label", date.format(java.time.format.DateTimeFormatter.ofPattern("MMM d, yyyy", java.util.Locale.ENGLISH)),
                            "day_label", date.getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.ENGLISH),
                            "time_label", "All day", "today_label", date.equals(today) ? "Today" : ""));
                }
            }
            listed.sort(java.util.Comparator.comparing(m -> java.time.LocalDate.parse((String) m.get("date_label"),
                    java.time.format.DateTimeFormatter.ofPattern("MMM d, yyyy", java.util.Locale.ENGLISH))));
            return Reply.ok(listed);
        });

    }

    private static Instant calendarStart(Call call) {
        String start = call.query.getOrDefault("start", "");
        if (!start.isEmpty()) {
            long value = Long.parseLong(start);
            return value > 100_000_000_000L ? Instant.ofEpochMilli(value) : Instant.ofEpochSecond(value);
        }
        String day = call.query.getOrDefault("custom_start_date", "");
        return day.isEmpty() ? StandInServer.now() : java.time.LocalDate.parse(day).atStartOfDay(java.time.ZoneOffset.UTC).toInstant();
    }

    // ---- events

    private static void registerEvents(Router router, State state) {
        // {"event":{"title","start_datetime","end_datetime",...}}
        router.on("POST", "events.json", true, call -> {
            Map<String, Object> request = ScheduleEndpoints.section(call.body, "event");
            Reply invalid = invalidEvent(request);
            if (invalid != null) {
                return invalid;
            }
            Map<String, Object> event = Reply.map("id", state.nextId(), "organizer_id", call.user.get("id"));
            apply(event, request);
            event.put("members", new ArrayList<>(List.of(Reply.map("user_id", call.user.get("id"), "rsvp", "Y", "note", ""))));
            events.add(event);
            return Reply.ok(Reply.map("event", details(state, event, call.user)));
        });

        router.on("PUT", "events/{id}.json", true, call -> {
            Map<String, Object> event = event(call.pathParams.get("id"));
            if (event == null || !visible(event, call.user)) {
                return Reply.error(404, "NOT_FOUND", "No such event.");
            }
            if (!organizes(event, call.user)) {
                return Reply.error(403, "NOT_ALLOWED", "Only the organizer changes an event.");
            }
            Map<String, Object> request = ScheduleEndpoints.section(call.body, "event");
            Reply invalid = invalidEvent(request);
            if (invalid != null) {
                return invalid;
            }
            apply(event, request);
            return Reply.ok(Reply.map("event", details(state, event, call.user)));
        });

        router.on("GET", "events/{id}/edit.json", true, call -> {
            Map<String, Object> event = event(call.pathParams.get("id"));
            if (event == null || !visible(event, call.user)) {
                return Reply.error(404, "NOT_FOUND", "No such event.");
            }
            return Reply.ok(Reply.map("event", details(state, event, call.user)));
        });

        // Cancelling: {"ms_request":{"event":{"note"}}}
        router.on("DELETE", "events/{id}", true, call -> {
            Map<String, Object> event = event(call.pathParams.get("id"));
            if (event == null || !visible(event, call.user)) {
                return Reply.error(404, "NOT_FOUND", "No such event.");
            }
            if (!organizes(event, call.user)) {
                return Reply.error(403, "NOT_ALLOWED", "Only the organizer cancels an event.");
            }
            events.remove(event);
            String note = Call.text(call.request("event"), "note");
            return Reply.ok(Reply.map("message", "The event " + event.get("title") + " was cancelled." + (note.isEmpty() ? "" : " " + note)));
        });
    }

    private static Reply invalidEvent(Map<String, Object> request) {
        if (Call.text(request, "title").isBlank()) {
            return Reply.error(422, "INVALID_EVENT", "An event needs a title.");
        }
        try {
            if (!Instant.parse(isoTime(request, "start_datetime")).isBefore(Instant.parse(isoTime(request, "end_datetime")))) {
                return Reply.error(422, "INVALID_EVENT", "An event ends after it starts.");
            }
        } catch (java.time.format.DateTimeParseException badTime) {
            return Reply.error(422, "INVALID_EVENT", "Start and end are ISO times such as 2026-12-14T09:00:00Z.");
        }
        return null;
    }

    /**
     * A start or end as an ISO time: the app's event form sends the day and time it shows ("2026-12-14 09:00", a day
     * alone when all day, its end the day's end) in the event's time zone (UTC when the zone is not known).
     */
    private static String isoTime(Map<String, Object> request, String key) {
        String text = Call.text(request, key).trim();
        if (text.contains("T")) {
            return text;
        }
        java.time.ZoneId zone;
        try {
            zone = java.time.ZoneId.of(Call.text(request, "time_zone"));
        } catch (RuntimeException unknownZone) {
            zone = java.time.ZoneOffset.UTC;
        }
        java.time.LocalDateTime at = text.length() == 10
                ? (key.startsWith("end") ? java.time.LocalDate.parse(text).atTime(23, 59, 59) : java.time.LocalDate.parse(text).atStartOfDay())
                : java.time.LocalDateTime.parse(text.replace(' ', 'T'));
        return at.atZone(zone).toInstant().toString();
    }

    private static void apply(Map<String, Object> event, Map<String, Object> request) {
        event.put("title", Call.text(request, "title"));
        event.put("start", isoTime(request, "start_datetime"));
        event.put("end", isoTime(request, "end_datetime"));
        event.put("all_day", Boolean.TRUE.equals(request.get("all_day_flag")));
        for (String key : List.of("time_zone", "location", "agenda", "privacy", "conversation_id", "event_type_id", "online_type", "meeting_link", "rsvp")) {
            if (request.containsKey(key)) {
                event.put(key, Call.text(request, key));
            }
        }
    }

    private static Map<String, Object> event(String id) {
        for (Map<String, Object> event : events) {
            if (Call.text(event, "id").equals(id)) {
                return event;
            }
        }
        return null;
    }

    private static boolean organizes(Map<String, Object> event, Map<String, Object> user) {
        return user.get("id").equals(event.get("organizer_id")) || "S".equals(user.get("user_type"));
    }

    /** A private event is seen by its organizer and members only. */
    private static boolean visible(Map<String, Object> event, Map<String, Object> user) {
        return !"private".equals(event.get("privacy")) || organizes(event, user) || member(event, (String) user.get("id")) != null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> members(Map<String, Object> event) {
        return (List<Map<String, Object>>) event.computeIfAbsent("members", key -> new ArrayList<>());
    }

    private static Map<String, Object> member(Map<String, Object> event, String userId) {
        for (Map<String, Object> member : members(event)) {
            if (member.get("user_id").equals(userId)) {
                return member;
            }
        }
        return null;
    }

    private static int attending(Map<String, Object> event) {
        int count = 0;
        for (Map<String, Object> member : members(event)) {
            count += "Y".equals(member.get("rsvp")) ? 1 : 0;
        }
        return count;
    }

    @SuppressWarnings("unchecked")
    private static List<String> resourceIdsOf(Map<String, Object> event) {
        List<String> ids = new ArrayList<>();
        for (Object id : (List<Object>) event.getOrDefault("resource_ids", List.of())) {
            ids.add(id.toString());
        }
        return ids;
    }

    private static Map<String, Object> listed(State state, Map<String, Object> event, Map<String, Object> user) {
        Map<String, Object> mine = member(event, (String) user.get("id"));
        return Reply.map("id", Call.text(event, "id"), "title", event.get("title"), "title_for_device", event.get("title"),
                "start", event.get("start"), "end", event.get("end"), "allDay", Boolean.TRUE.equals(event.get("all_day")),
                "time_zone", event.getOrDefault("time_zone", "UTC"), "type", "event", "color", event.get("color"),
                "rsvp", mine == null ? "" : mine.get("rsvp"), "event_url", "https://" + state.tenantHost() + "/events/" + event.get("id"),
                "event_location", event.get("location"), "event_tab_name", "events", "online_type", event.get("online_type"),
                "conversation_id", event.get("conversation_id"), "is_rsvp_on_behalf_of_enabled", organizes(event, user));
    }

    private static Map<String, Object> details(State state, Map<String, Object> event, Map<String, Object> user) {
        Map<String, Object> organizer = state.users.get((String) event.get("organizer_id"));
        Map<String, Object> mine = member(event, (String) user.get("id"));
        List<Map<String, Object>> booked = new ArrayList<>();
        for (Map<String, Object> resource : resources) {
            if (resourceIdsOf(event).contains(Call.text(resource, "id"))) {
                booked.add(resource);
            }
        }
        Instant end = Instant.parse((String) event.get("end"));
        Map<String, Object> details = Reply.map("id", Call.text(event, "id"), "title", event.get("title"),
                "agenda", event.get("agenda"), "location", Call.text(event, "location"),
                "start_datetime", event.get("start"), "end_datetime", event.get("end"),
                "all_day_flag", Boolean.TRUE.equals(event.get("all_day")), "privacy", event.getOrDefault("privacy", "public"),
                "user_id", event.get("organizer_id"),
                "organizer_name", organizer == null ? "" : organizer.get("first_name") + " " + organizer.get("last_name"),
                "conversation_id", event.get("conversation_id"), "online_type", event.get("online_type"),
                // No answer yet is no rsvp (the details show a given one as the answer, and offer "RSVP now" only without).
                "meeting_link", event.get("meeting_link"), "rsvp", mine == null ? null : mine.get("rsvp"),
                "rsvp_limit", event.get("rsvp_limit"), "attending_count", attending(event),
                "is_member", mine != null, "is_event_admin", organizes(event, user), "is_past", end.isBefore(StandInServer.now()),
                "is_queued", mine != null && "requested".equals(mine.get("rsvp")),
                "is_rsvp_on_behalf_of_enabled", organizes(event, user),
                "show_join_request_action", mine == null && "private".equals(event.get("privacy")),
                "space_resources", booked,
                // Its kind's settings as the details read them (a team's event or the company's, answered by RSVP).
                "event_detail_hash", Json.write(Reply.map("audience", event.get("conversation_id") == null ? "C" : "T", "invite", "",
                        "rsvp", "O", "datetime_option", "", "allow_recurrence", false, "icon_class", "",
                        "allow_rsvp_limit", event.get("rsvp_limit") != null, "allow_rsvp_on_behalf_of", organizes(event, user))));
        if (event.get("meeting_link") != null) {
            details.put("meeting_response_json", Reply.map("meeting_type", event.get("online_type"), "value", event.get("meeting_link")));
        }
        return details;
    }

    // ---- replies and members

    private static void registerReplies(Router router, State state) {
        // {"ms_request":{"event":{"user_id","rsvp","note","user_ids"}}}
        router.on("POST", "events/{id}/rsvp.json", true, call -> {
            Map<String, Object> event = event(call.pathParams.get("id"));
            if (event == null || !visible(event, call.user)) {
                return Reply.error(404, "NOT_FOUND", "No such event.");
            }
            Map<String, Object> request = call.request("event");
            return answer(event, List.of((String) call.user.get("id")), Call.text(request, "rsvp"), Call.text(request, "note"));
        });

        router.on("POST", "events/{id}/organizer_rsvp_on_behalf_of.json", true, call -> {
            Map<String, Object> event = event(call.pathParams.get("id"));
            if (event == null || !visible(event, call.user)) {
                return Reply.error(404, "NOT_FOUND", "No such event.");
            }
            if (!organizes(event, call.user)) {
                return Reply.error(403, "NOT_ALLOWED", "Only the organizer answers for others.");
            }
            Map<String, Object> request = call.request("event");
            List<String> ids = new ArrayList<>();
            for (String id : Call.text(request, "user_ids").split(",")) {
                if (!id.isBlank() && state.users.containsKey(id.trim())) {
                    ids.add(id.trim());
                }
            }
            if (ids.isEmpty()) {
                return Reply.error(422, "INVALID_RSVP", "Pick the users to answer for.");
            }
            return answer(event, ids, Call.text(request, "rsvp"), Call.text(request, "note"));
        });

        // A request to join a private event: {"ms_request":{"event_member":{"note"}}}
        router.on("POST", "events/{id}/event_members.json", true, call -> {
            Map<String, Object> event = event(call.pathParams.get("id"));
            if (event == null) {
                return Reply.error(404, "NOT_FOUND", "No such event.");
            }
            if (member(event, (String) call.user.get("id")) != null) {
                return Reply.error(422, "ALREADY_MEMBER", "You are already on this event.");
            }
            members(event).add(Reply.map("user_id", call.user.get("id"), "rsvp", "requested",
                    "note", Call.text(call.request("event_member"), "note")));
            return Reply.ok(Reply.map("message", "Your request to join was sent to the organizer."));
        });

        router.on("GET", "events/get_event_members.json", true, call -> {
            Map<String, Object> event = event(call.query.getOrDefault("id", ""));
            if (event == null || !visible(event, call.user)) {
                return Reply.error(404, "NOT_FOUND", "No such event.");
            }
            List<Map<String, Object>> listed = new ArrayList<>();
            for (Map<String, Object> member : members(event)) {
                Map<String, Object> user = state.users.get((String) member.get("user_id"));
                listed.add(Reply.map("id", user.get("id"), "name", user.get("first_name") + " " + user.get("last_name"),
                        "photo", user.get("image_url"), "rsvp", member.get("rsvp")));
            }
            return Reply.ok(listed);
        });

        // The app writes this path after the base url that ends in "/", so it comes with "//".
        router.on("GET", "/api//events/get_rsvp_on_behalf_of_users.json", true, call -> {
            Map<String, Object> event = event(call.query.getOrDefault("id", ""));
            if (event == null || !organizes(event, call.user)) {
                return Reply.error(404, "NOT_FOUND", "No such event.");
            }
            String query = call.query.getOrDefault("query", "").toLowerCase();
            List<Map<String, Object>> listed = new ArrayList<>();
            for (Map<String, Object> user : state.users.values()) {
                String name = user.get("first_name") + " " + user.get("last_name");
                Map<String, Object> member = member(event, (String) user.get("id"));
                boolean answered = member != null && ANSWERS.contains(member.get("rsvp"));
                if (!answered && !"suspended".equals(user.get("status")) && name.toLowerCase().contains(query)) {
                    listed.add(Reply.map("id", user.get("id"), "name", name, "photo", user.get("image_url")));
                }
            }
            return Reply.ok(listed);
        });
    }

    private static Reply answer(Map<String, Object> event, List<String> userIds, String rsvp, String note) {
        if (!ANSWERS.contains(rsvp)) {
            return Reply.error(422, "INVALID_RSVP", "Answer Y (yes), N (no) or M (maybe).");
        }
        String limit = Call.text(event, "rsvp_limit");
        if ("Y".equals(rsvp) && !limit.isEmpty()) {
            int adding = 0;
            for (String id : userIds) {
                Map<String, Object> member = member(event, id);
                adding += member != null && "Y".equals(member.get("rsvp")) ? 0 : 1;
            }
            if (attending(event) + adding > Integer.parseInt(limit)) {
                return Reply.error(422, "RSVP_LIMIT_REACHED", "This event is full.");
            }
        }
        for (String id : userIds) {
            Map<String, Object> member = member(event, id);
            if (member == null) {
                member = Reply.map("user_id", id);
                members(event).add(member);
            }
            member.put("rsvp", rsvp);
            member.put("note", note);
        }
        return Reply.ok(Reply.map("message", "Your response (" + rsvp + ") was saved."));
    }

    // ---- reminders

    private static void registerReminders(Router router, State state) {
        // {"request":{"data":{"remind_note","remind_date","remind_time","calendar_color","duration","timeunit",...}}}
        router.on("POST", "v2/reminders.json", true, call -> {
            Map<String, Object> data = ScheduleEndpoints.section(ScheduleEndpoints.section(call.body, "request"), "data");
            Reply invalid = invalidReminder(data);
            if (invalid != null) {
                return invalid;
            }
            Map<String, Object> reminder = Reply.map("id", state.nextId(), "user_id", call.user.get("id"));
            reminder.putAll(withoutIds(data));
            placeRelative(reminder);
            reminders.add(reminder);
            return Reply.ok(Reply.map("reminder", reminderDetails(reminder, "Reminder set.")));
        });

        router.on("PUT", "v2/reminders/{id}.json", true, call -> {
            Map<String, Object> reminder = reminder(call.pathParams.get("id"), call.user);
            if (reminder == null) {
                return Reply.error(404, "NOT_FOUND", "No such reminder.");
            }
            Map<String, Object> data = ScheduleEndpoints.section(ScheduleEndpoints.section(call.body, "request"), "data");
            Reply invalid = invalidReminder(data);
            if (invalid != null) {
                return invalid;
            }
            reminder.putAll(withoutIds(data));
            placeRelative(reminder);
            return Reply.ok(Reply.map("reminder", reminderDetails(reminder, "Reminder updated.")));
        });

        router.on("GET", "v2/reminders/{id}.json", true, call -> {
            Map<String, Object> reminder = reminder(call.pathParams.get("id"), call.user);
            return reminder == null ? Reply.error(404, "NOT_FOUND", "No such reminder.")
                    : Reply.ok(Reply.map("reminder", reminderDetails(reminder, "")));
        });

        router.on("DELETE", "v2/reminders/{id}.json", true, call -> {
            Map<String, Object> reminder = reminder(call.pathParams.get("id"), call.user);
            if (reminder == null) {
                return Reply.error(404, "NOT_FOUND", "No such reminder.");
            }
            reminders.remove(reminder);
            return Reply.ok(Reply.map("message", "Reminder deleted."));
        });
    }

    private static Reply invalidReminder(Map<String, Object> data) {
        if (Call.text(data, "remind_note").isBlank()) {
            return Reply.error(422, "INVALID_REMINDER", "A reminder needs a note.");
        }
        if (!Call.text(data, "remind_date").matches("\\d{4}-\\d{2}-\\d{2}") || !Call.text(data, "remind_time").matches("\\d{1,2}:\\d{2}")) {
            return Reply.error(422, "INVALID_REMINDER", "A reminder needs a day (yyyy-MM-dd) and a time (HH:mm).");
        }
        return null;
    }

    private static Map<String, Object> withoutIds(Map<String, Object> data) {
        Map<String, Object> copy = new LinkedHashMap<>(data);
        copy.remove("reminder_ID");
        copy.remove("id");
        copy.remove("user_id");
        return copy;
    }

    private static Map<String, Object> reminder(String id, Map<String, Object> user) {
        for (Map<String, Object> reminder : reminders) {
            if (Call.text(reminder, "id").equals(id) && reminder.get("user_id").equals(user.get("id"))) {
                return reminder;
            }
        }
        return null;
    }

    private static Map<String, Object> reminderDetails(Map<String, Object> reminder, String successMessage) {
        Map<String, Object> details = new LinkedHashMap<>(reminder);
        details.put("success_message", successMessage);
        details.put("value", reminderTime(reminder).toString());
        details.put("title", reminder.get("remind_note"));
        return details;
    }

    /** A relative reminder (timezone_type relative) reminds at its event's start less duration minutes or hours (timeunit hour). */
    private static void placeRelative(Map<String, Object> reminder) {
        Map<String, Object> event = event(Call.text(reminder, "original_event_ID"));
        if (!"relative".equals(reminder.get("timezone_type")) || event == null || !Call.text(reminder, "duration").matches("\\d+")) {
            return;
        }
        java.time.LocalDateTime at = java.time.LocalDateTime.ofInstant(Instant.parse((String) event.get("start"))
                .minusSeconds(60L * Integer.parseInt(Call.text(reminder, "duration")) * ("hour".equals(reminder.get("timeunit")) ? 60 : 1)), java.time.ZoneOffset.UTC);
        reminder.put("remind_date", at.toLocalDate().toString());
        reminder.put("remind_time", String.format("%02d:%02d", at.getHour(), at.getMinute()));
    }

    private static Instant reminderTime(Map<String, Object> reminder) {
        return java.time.LocalDate.parse((String) reminder.get("remind_date")).atStartOfDay(java.time.ZoneOffset.UTC).toInstant()
                .plusSeconds(60L * ScheduleEndpoints.minutes((String) reminder.get("remind_time")));
    }

    /** duration with timeunit minutes or hours; 30 minutes when not given. */
    private static int durationMinutes(Map<String, Object> reminder) {
        String duration = Call.text(reminder, "duration");
        if (!duration.matches("\\d+")) {
            return 30;
        }
        return Integer.parseInt(duration) * (String.valueOf(reminder.get("timeunit")).startsWith("hour") ? 60 : 1);
    }
}

/**
 * The AI assistant: the assistants seeded under "assistants", each user's chat sessions with
 * their messages, and the answer to a question streamed as server-sent events. The answer is not
 * made by any model: it is built from the question by a fixed rule and says it comes from this
 * stand-in.
 */
final class AssistantEndpoints {
    static final long MAX_UPLOAD_BYTES = 10L * 1024 * 1024;

    @SuppressWarnings("unchecked")
    static void register(Router router, State state, Path data) throws IOException {
        Map<String, Object> seed = (Map<String, Object>) Json.parse(Files.readString(data));
        List<Object> assistants = (List<Object>) seed.getOrDefault("assistants", List.of());
        /** Session id to {id, user_id, name, assistant_id, created_at, updated_at, messages}. */
        Map<String, Map<String, Object>> sessions = new LinkedHashMap<>();

        router.on("GET", "assistants.json", true, call -> Reply.ok(Reply.map("assistants", assistants)));

        router.on("GET", "assistant/sessions.json", true, call -> {
            List<String> wanted = call.query.getOrDefault("assistant_ids", "").isBlank() ? List.of()
                    : List.of(call.query.get("assistant_ids").split(","));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> session : sessions.values()) {
                if (session.get("user_id").equals(call.user.get("id"))
                        && (wanted.isEmpty() || wanted.contains(String.valueOf(session.get("assistant_id"))))) {
                    Map<String, Object> item = new LinkedHashMap<>(session);
                    item.remove("messages");
                    list.add(item);
                }
            }
            list.sort((a, b) -> Long.compare((Long) b.get("updated_at"), (Long) a.get("updated_at")));
            return Reply.ok(Reply.map("sessions", list));
        });

        router.on("PUT", "assistant/sessions/{id}.json", true, call -> {
            Map<String, Object> session = owned(sessions, call);
            String name = Call.text(call.request("session"), "name").trim();
            if (session == null) {
                return Reply.error(404, "NOT_FOUND", "No such session.");
            }
            if (name.isEmpty()) {
                return Reply.error(422, "INVALID_NAME", "A session name can't be empty.");
            }
            session.put("name", name);
            session.put("updated_at", StandInServer.now().toEpochMilli());
            Map<String, Object> item = new LinkedHashMap<>(session);
            item.remove("messages");
            return Reply.ok(Reply.map("session", item));
        });

        router.on("DELETE", "assistant/sessions/{id}.json", true, call -> {
            if (owned(sessions, call) == null) {
                return Reply.error(404, "NOT_FOUND", "No such session.");
            }
            sessions.remove(call.pathParams.get("id"));
            return Reply.ok(Reply.map("message", "Session deleted."));
        });

        router.on("GET", "assistant/sessions/{id}/messages.json", true, call -> {
            Map<String, Object> session = owned(sessions, call);
            return session == null ? Reply.error(404, "NOT_FOUND", "No such session.")
                    : Reply.ok(Reply.map("messages", session.get("messages")));
        });

        // The answer goes out as server-sent events: "session" with the session and message ids,
        // then one "message" per word, then "done". A new session is named after the question.
        router.on("POST", "assistant/ask.json", true, call -> {
            Map<String, Object> question = call.request("question");
            String text = Call.text(question, "text").trim();
            Map<String, Object> assistant = null;
            for (Object each : assistants) {
                if (Call.text((Map<String, Object>) each, "id").equals(Call.text(question, "assistant_id"))) {
                    assistant = (Map<String, Object>) each;
                }
            }
            if (assistant == null || text.isEmpty()) {
                return Reply.error(422, "INVALID_QUESTION", assistant == null ? "No such assistant." : "The question is empty.");
            }
            String sessionId = Call.text(question, "session_id");
            Map<String, Object> session = sessions.get(sessionId);
            long now = StandInServer.now().toEpochMilli();
            if (session == null || !session.get("user_id").equals(call.user.get("id"))) {
                sessionId = state.nextId();
                session = Reply.map("id", Long.parseLong(sessionId), "user_id", call.user.get("id"),
                        "name", text.length() > 40 ? text.substring(0, 40) : text,
                        "assistant_id", Long.parseLong(Call.text(assistant, "id")), "created_at", now, "updated_at", now,
                        "messages", new ArrayList<Map<String, Object>>());
                sessions.put(sessionId, session);
            }
            String answer = "This answer comes from the stand-in server, not from " + assistant.get("name")
                    + ". Your question has " + text.split("\\s+").length + " words and " + text.length()
                    + " characters; read backwards it is: " + new StringBuilder(text).reverse() + ".";
            long messageId = Long.parseLong(state.nextId());
            ((List<Map<String, Object>>) session.get("messages")).add(Reply.map("id", messageId, "user_msg", text, "bot_msg", answer));
            session.put("updated_at", now);

            call.exchange.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
            call.exchange.sendResponseHeaders(200, 0);
            try (Writer out = new OutputStreamWriter(call.exchange.getResponseBody(), StandardCharsets.UTF_8)) {
                event(out, "session", Reply.map("session_id", session.get("id"), "message_id", messageId));
                String[] words = answer.split(" ");
                for (int i = 0; i < words.length; i++) {
                    event(out, "message", Reply.map("text", i == 0 ? words[i] : " " + words[i]));
                }
                event(out, "done", Reply.map("message_id", messageId));
            }
            return null;
        });

        router.on("POST", "assistant/file_upload_pre.json", true, call -> {
            Map<String, Object> file = call.request("file");
            String name = Call.text(file, "name").trim();
            long size = Call.text(file, "size").isEmpty() ? -1 : Long.parseLong(Call.text(file, "size"));
            if (name.isEmpty() || size < 0) {
                return Reply.error(422, "INVALID_FILE", "A file name and size are needed.");
            }
            if (size > MAX_UPLOAD_BYTES) {
                return Reply.error(413, "FILE_TOO_LARGE", "Files up to " + MAX_UPLOAD_BYTES + " bytes can be uploaded.");
            }
            String token = state.newSessionId();
            String uploadUrl = "https://" + state.tenantHost() + "/api/assistant/uploads/" + token;
            return Reply.ok(Reply.map("file_upload_token", token, "s3_url", uploadUrl + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8),
                    "status", 1, "upload_url", uploadUrl));
        });

        router.on("POST", "assistant/messages/{id}/feedback.json", true, call -> {
            Map<String, Object> feedback = call.request("feedback");
            String rating = Call.text(feedback, "rating");
            if (!rating.equals("good") && !rating.equals("bad")) {
                return Reply.error(422, "INVALID_RATING", "The rating is good or bad.");
            }
            for (Map<String, Object> session : sessions.values()) {
                for (Map<String, Object> message : (List<Map<String, Object>>) session.get("messages")) {
                    if (session.get("user_id").equals(call.user.get("id")) && String.valueOf(message.get("id")).equals(call.pathParams.get("id"))) {
                        message.put("feedback", Reply.map("rating", rating, "comment", Call.text(feedback, "comment")));
                        return Reply.ok(Reply.map("message", "Thank you for the feedback."));
                    }
                }
            }
            return Reply.error(404, "NOT_FOUND", "No such message.");
        });
    }

    private static Map<String, Object> owned(Map<String, Map<String, Object>> sessions, Call call) {
        Map<String, Object> session = sessions.get(call.pathParams.get("id"));
        return session != null && session.get("user_id").equals(call.user.get("id")) ? session : null;
    }

    private static void event(Writer out, String name, Map<String, Object> data) throws IOException {
        out.write("event: " + name + "\ndata: " + Json.write(data) + "\n\n");
        out.flush();
    }
}

/**
 * The company's office locations, trackers and wikis, listed from the seed's "office_locations", "trackers" and
 * "wikis", and the acknowledgement report of a chat message sent on the push socket.
 */
final class DirectoryEndpoints {
    @SuppressWarnings("unchecked")
    static void register(Router router, State state, Map<String, Object> seed) {
        List<Map<String, Object>> locations = (List<Map<String, Object>>) seed.getOrDefault("office_locations", List.of());
        List<Map<String, Object>> trackers = (List<Map<String, Object>>) seed.getOrDefault("trackers", List.of());
        List<Map<String, Object>> wikis = (List<Map<String, Object>>) seed.getOrDefault("wikis", List.of());

        // v2/office_locations/get_office_location_list.json?limit=&page=: each location's entries
        // as its fields (key, label, type "text", a plain line, value, visibility in list and detail).
        router.on("GET", "v2/office_locations/get_office_location_list.json", true, call -> {
            List<Map<String, Object>> page = new ArrayList<>();
            for (Map<String, Object> location : page(call, locations)) {
                List<Map<String, Object>> fields = new ArrayList<>();
                location.forEach((key, value) -> {
                    if (!key.equals("id")) {
                        fields.add(Reply.map("key", key, "label", Character.toUpperCase(key.charAt(0)) + key.substring(1),
                                "type", "text", "value", value, "visibility", "both"));
                    }
                });
                page.add(Reply.map("id", location.get("id"), "mlink", "https://" + state.tenantHost() + "/sites/office_locations/" + location.get("id"),
                        "fields", fields));
            }
            return Reply.ok(Reply.map("office_locations", page));
        });
        // office_locations.json?lite=true: each location's id and name (a course's sessions are filtered by them).
        router.on("GET", "office_locations.json", true, call -> {
            List<Map<String, Object>> lite = new ArrayList<>();
            for (Map<String, Object> location : locations) {
                lite.add(Reply.map("id", location.get("id"), "name", location.get("name")));
            }
            return Reply.ok(Reply.map("office_locations", lite));
        });

        // v2/trackers.json?order=A|D&order_by=name|last_activity&status=&page=&limit=[&conversation_id=]
        router.on("GET", "v2/trackers.json", true, call -> {
            List<Map<String, Object>> matching = new ArrayList<>();
            for (Map<String, Object> tracker : trackers) {
                String status = call.query.getOrDefault("status", "");
                String team = call.query.getOrDefault("conversation_id", "");
                if ((status.isEmpty() || status.equals(Call.text(tracker, "status"))) && (team.isEmpty() || team.equals(Call.text(tracker, "conversation_id")))) {
                    matching.add(tracker);
                }
            }
            String orderBy = call.query.getOrDefault("order_by", "name");
            matching.sort((a, b) -> Call.text(a, orderBy).compareToIgnoreCase(Call.text(b, orderBy)));
            if ("D".equals(call.query.get("order"))) {
                Collections.reverse(matching);
            }
            List<Map<String, Object>> listed = new ArrayList<>();
            for (Map<String, Object> tracker : page(call, matching)) {
                listed.add(Reply.map("id", tracker.get("id"), "name", tracker.get("name"), "type", tracker.get("type"),
                        "conversation_id", Call.text(tracker, "conversation_id"),
                        "mlink", "https://" + state.tenantHost() + "/mobile/v2/trackers/share/" + tracker.get("id")));
            }
            return Reply.ok(Reply.map("trackers", listed));
        });

        // workflows/get_acknowledge_report.json?conversation_msg_id=: a chat message's recipients,
        // those who acknowledged it (push request 66) and those who have not.
        router.on("GET", "workflows/get_acknowledge_report.json", true, call -> {
            Map<String, Object> message = PushEndpoint.sent.get(call.query.getOrDefault("conversation_msg_id", ""));
            if (message == null) {
                return Reply.error(404, "INVALID_MESSAGE", "No such message.");
            }
            List<Map<String, Object>> acknowledged = new ArrayList<>();
            List<Map<String, Object>> notAcknowledged = new ArrayList<>();
            for (String id : Call.text(message, "recipients").split(",")) {
                Map<String, Object> user = state.users.get(id.trim());
                if (user != null && !id.trim().equals(message.get("from"))) {
                    (((java.util.Set<?>) message.get("acknowledged")).contains(id.trim()) ? acknowledged : notAcknowledged)
                            .add(Reply.map("id", user.get("id"), "name", user.get("first_name") + " " + user.get("last_name")));
                }
            }
            return Reply.ok(Reply.map("acknowledged", acknowledged, "not_acknowledged", notAcknowledged));
        });

        // conversations/{id}/chat_mentions.json?page=&limit= (after a doubled slash): the chat's
        // messages that mention the user as @login, newest first.
        router.on("GET", "/api//conversations/{id}/chat_mentions.json", true, call -> {
            List<Map<String, Object>> mentions = new ArrayList<>();
            synchronized (PushEndpoint.sent) {
                PushEndpoint.sent.forEach((id, message) -> {
                    if (call.pathParams.get("id").equals(message.get("conversation"))
                            && Call.text(message, "body").toLowerCase().contains("@" + Call.text(call.user, "login_id").toLowerCase())) {
                        Map<String, Object> from = state.users.get((String) message.get("from"));
                        mentions.add(0, Reply.map("id", id, "message", message.get("body"),
                                "from_user_name", from == null ? "" : from.get("first_name") + " " + from.get("last_name")));
                    }
                });
            }
            return Reply.ok(Reply.map("chat_mentions", DirectoryEndpoints.page(call, mentions)));
        });

        // v2/survey/{id}.json and v2/quiz/{id}.json: the survey (or quiz) with its questions, each
        // with its answers' content; v2/survey/bulk_answer.json {"id","isEnd","data":[{question id: answer}]}
        // keeps the user's answers.
        List<Map<String, Object>> surveys = (List<Map<String, Object>>) seed.getOrDefault("surveys", List.of());
        for (String kind : List.of("survey", "quiz")) {
            router.on("GET", "v2/" + kind + "/{id}.json", true, call -> {
                for (Map<String, Object> survey : surveys) {
                    if (survey.get("id").equals(call.pathParams.get("id")) && kind.equals(survey.get("type"))) {
                        return Reply.ok(Reply.map(kind, survey));
                    }
                }
                return Reply.error(404, "NOT_FOUND", "No such " + kind + ".");
            });
        }
        Map<String, Object> surveyAnswers = new LinkedHashMap<>();
        router.on("POST", "v2/survey/bulk_answer.json", true, call -> {
            Object answers = call.request().get("data");
            surveyAnswers.put(Call.text(call.request(), "id") + "/" + call.user.get("id"), answers);
            TrackerEndpoints.takenOn.put(Call.text(call.request(), "id") + "/" + call.user.get("id"), String.valueOf(StandInServer.now().toEpochMilli()));
            return Reply.ok(Reply.map("success", true, "completed", call.request().get("isEnd")));
        });
        // v2/quiz/{id}/results.json (397, a survey's too): the user's own answers, by question id, from those kept.
        router.on("GET", "v2/quiz/{id}/results.json", true, call -> {
            String key = call.pathParams.get("id") + "/" + call.user.get("id");
            Map<String, Object> answers = new LinkedHashMap<>(TrackerEndpoints.quizAnswers.getOrDefault(key, Map.of()));
            for (Object each : surveyAnswers.get(key) instanceof List ? (List<Object>) surveyAnswers.get(key) : List.of()) {
                answers.putAll((Map<String, Object>) each);
            }
            return Reply.ok(Reply.map("answers", answers));
        });

        // hash_tags/filter.json?[limit=&offset=][&type=P|S]: the hashtags of the posts, the most used
        // first; there are no super hashtags (type S).
        router.on("GET", "hash_tags/filter.json", true, call -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (Map<String, Object> feed : state.feeds) {
                Matcher tag = Pattern.compile("#(\\w+)").matcher(Call.text(feed, "body"));
                while (tag.find()) {
                    counts.merge(tag.group(1), 1, Integer::sum);
                }
            }
            List<Map<String, Object>> tags = new ArrayList<>();
            counts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue())
                    .forEach(entry -> tags.add(Reply.map("id", entry.getKey(), "name", entry.getKey())));
            int offset = Integer.parseInt(call.query.getOrDefault("offset", "0"));
            int limit = Integer.parseInt(call.query.getOrDefault("limit", "50"));
            return Reply.ok(Reply.map("hash_tags", "S".equals(call.query.get("type")) ? List.of()
                    : tags.subList(Math.min(offset, tags.size()), Math.min(offset + limit, tags.size()))));
        });

        // v2/wikis/get_children_wikis.json?parent_id=: the wikis directly under the parent ("0" the top).
        router.on("GET", "v2/wikis/get_children_wikis.json", true, call -> {
            List<Map<String, Object>> children = new ArrayList<>();
            for (Map<String, Object> wiki : wikis) {
                if (Call.text(wiki, "parent_id").equals(call.query.getOrDefault("parent_id", "0"))) {
                    children.add(Reply.map("id", wiki.get("id"), "name", wiki.get("name")));
                }
            }
            return Reply.ok(Reply.map("wikis", children));
        });
    }

    /** The query's page (from 1) of limit items. */
    static List<Map<String, Object>> page(Call call, List<Map<String, Object>> all) {
        int limit = Integer.parseInt(call.query.getOrDefault("limit", "20"));
        int from = Math.max(0, Integer.parseInt(call.query.getOrDefault("page", "1")) - 1) * limit;
        return all.subList(Math.min(from, all.size()), Math.min(from + limit, all.size()));
    }
}

/**
 * Tracker forms and their entries, mood check-ins, quiz answers, and ideas with their categories
 * and campaigns. Seed: "tracker_forms" (a tracker view: the form's values under the names
 * TrackerReplies reads, its questions under "columns"), "mood_automations" ({id, tracker_view_id,
 * title, user_ids}: the users asked for the form, told of it by the bell check), "idea_categories",
 * "idea_campaigns" and "ideas". A tracker entry is sent to /user/v2/tracker/share.json, listed in
 * the feed as a tracker post (category TR) whose link names the entry
 * (/user/v2/tracker/data/{base64 of tracker_datarow_id=&tracker_id=}), and read back at
 * /mobile/v2/tracker/data/{that}.json as its fields. The share and edit replies are the bare
 * {"success","successMsg","enable_success_msg"} and {"message"} the tracker form screen reads.
 */
final class TrackerEndpoints {
    private static final List<Map<String, Object>> forms = new ArrayList<>();
    private static final List<Map<String, Object>> entries = new ArrayList<>();
    private static final List<Map<String, Object>> automations = new ArrayList<>();
    /** "automation id/user id" of the mood check-ins answered or put off. */
    private static final java.util.Set<String> moodDone = new java.util.HashSet<>();
    static final List<Map<String, Object>> ideas = new ArrayList<>();
    private static final List<Map<String, Object>> categories = new ArrayList<>();
    private static final List<Map<String, Object>> campaigns = new ArrayList<>();
    /** "quiz id/user id" to the answers sent, by question id. */
    static final Map<String, Map<String, Object>> quizAnswers = new LinkedHashMap<>();
    /** "quiz or survey id/user id" to when the user's answers last came (epoch milliseconds). */
    static final Map<String, String> takenOn = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    static void register(Router router, State state, Map<String, Object> seed) {
        for (String key : List.of("tracker_forms", "mood_automations", "ideas", "idea_categories", "idea_campaigns")) {
            List<Map<String, Object>> into = key.equals("tracker_forms") ? forms : key.equals("mood_automations") ? automations
                    : key.equals("ideas") ? ideas : key.equals("idea_categories") ? categories : campaigns;
            for (Object each : (List<Object>) seed.getOrDefault(key, List.of())) {
                into.add(new LinkedHashMap<>((Map<String, Object>) each));
            }
        }

        // v2/tracker_views/{id}[?isRichTextCssContain=true]: the form of a tracker view.
        router.on("GET", "v2/tracker_views/{id}", true, call -> {
            Map<String, Object> form = form(call.pathParams.get("id"));
            return form == null ? Reply.error(404, "NOT_FOUND", "No such tracker.") : Reply.ok(Reply.map("tracker", form));
        });

        // An entry sent from the form: {"tracker_id","data":{"tracker_view_id", question id: answer, ...},"is_mobile"}.
        router.on("POST", "/user/v2/tracker/share.json", true, call -> {
            Map<String, Object> request = call.request();
            Map<String, Object> data = call.request("data");
            Map<String, Object> form = form(Call.text(data, "tracker_view_id"));
            if (form == null) {
                return bare(404, Reply.map("success", false, "server_error_msg", "No such tracker."));
            }
            Map<String, Object> values = new LinkedHashMap<>();
            for (Map<String, Object> column : (List<Map<String, Object>>) form.getOrDefault("columns", List.of())) {
                Object value = data.get(Call.text(column, "id"));
                if (Boolean.TRUE.equals(column.get("is_mandatory")) && (value == null || Call.text(data, Call.text(column, "id")).isBlank())) {
                    return bare(422, Reply.map("success", false, "server_error_msg", column.get("name") + " needs an answer."));
                }
                if (value != null) {
                    values.put(Call.text(column, "id"), value);
                }
            }
            String now = String.valueOf(StandInServer.now().toEpochMilli());
            Map<String, Object> entry = Reply.map("id", state.nextId(), "tracker_id", Call.text(request, "tracker_id"),
                    "tracker_view_id", form.get("tracker_view_id"), "user_id", call.user.get("id"), "values", values, "updated_at", now);
            entries.add(entry);
            // A mood check-in's answer closes the check-in; any other entry shows in the feed as a
            // tracker post that opens it.
            for (Map<String, Object> automation : automations) {
                if (Call.text(automation, "tracker_view_id").equals(Call.text(form, "tracker_view_id"))) {
                    moodDone.add(automation.get("id") + "/" + call.user.get("id"));
                    return bare(200, Reply.map("success", true, "successMsg", Call.text(form, "success_msg"),
                            "enable_success_msg", !Call.text(form, "success_msg").isEmpty(), "tracker_datarow_id", entry.get("id")));
                }
            }
            String link = "https://" + state.tenantHost() + "/user/v2/tracker/data/" + Base64.getEncoder().encodeToString(
                    ("tracker_datarow_id=" + entry.get("id") + "&tracker_id=" + entry.get("tracker_id")).getBytes(StandardCharsets.UTF_8));
            state.feeds.add(0, Reply.map("id", state.nextId(), "feed_type", "TR", "category", "TR", "from_user_id", call.user.get("id"),
                    "body", call.user.get("first_name") + " " + call.user.get("last_name") + " submitted " + form.get("name"),
                    "platform", call.session.get("client_id"), "created_at", now, "updated_at", now, "feed_status_type", "P",
                    "comments_count", 0, "likes_count", 0, "details_url", link, "additional_info_url", link));
            return bare(200, Reply.map("success", true, "successMsg", Call.text(form, "success_msg"),
                    "enable_success_msg", !Call.text(form, "success_msg").isEmpty(), "tracker_datarow_id", entry.get("id")));
        });

        // An entry's fields, by the link's last part: {name, value, data_type, required, description}.
        router.on("GET", "/mobile/v2/tracker/data/{id}.json", true, call -> {
            Map<String, Object> entry = entry(call.pathParams.get("id"));
            if (entry == null) {
                return Reply.error(404, "NOT_FOUND", "No such entry.");
            }
            Map<String, Object> form = form(Call.text(entry, "tracker_view_id"));
            List<Map<String, Object>> fields = new ArrayList<>();
            for (Map<String, Object> column : (List<Map<String, Object>>) form.getOrDefault("columns", List.of())) {
                fields.add(Reply.map("name", column.get("name"), "value", shown(column, ((Map<String, Object>) entry.get("values")).get(Call.text(column, "id"))),
                        "data_type", column.get("column_type"), "required", Boolean.TRUE.equals(column.get("is_mandatory")),
                        "description", Call.text(column, "description")));
            }
            return Reply.ok(Reply.map("fields", fields, "tracker_id", entry.get("tracker_id"), "tracker_datarow_id", entry.get("id"),
                    "tracker_view_id", entry.get("tracker_view_id"), "can_edit", entry.get("user_id").equals(call.user.get("id"))));
        });

        // The form of an entry to edit, its answers as the questions' defaults, and the entry saved again.
        router.on("GET", "/mobile/v2/tracker/data/{id}/edit.json", true, call -> {
            Map<String, Object> entry = entry(call.pathParams.get("id"));
            if (entry == null || !entry.get("user_id").equals(call.user.get("id"))) {
                return Reply.error(404, "NOT_FOUND", "No such entry.");
            }
            Map<String, Object> form = new LinkedHashMap<>(form(Call.text(entry, "tracker_view_id")));
            List<Map<String, Object>> columns = new ArrayList<>();
            for (Map<String, Object> column : (List<Map<String, Object>>) form.getOrDefault("columns", List.of())) {
                Map<String, Object> edited = new LinkedHashMap<>(column);
                Object value = ((Map<String, Object>) entry.get("values")).get(Call.text(column, "id"));
                edited.put("default_value", value instanceof List ? String.join("___", ((List<Object>) value).stream().map(String::valueOf).toList())
                        : value == null ? "" : String.valueOf(value));
                columns.add(edited);
            }
            form.put("columns", columns);
            form.put("DT_updated", entry.get("updated_at"));
            form.put("tracker_datarow_id", entry.get("id"));
            return Reply.ok(Reply.map("tracker", form));
        });
        router.on("PUT", "/user/v2/tracker/data/{id}.json", true, call -> {
            Map<String, Object> entry = entry(call.pathParams.get("id"));
            if (entry == null || !entry.get("user_id").equals(call.user.get("id"))) {
                return bare(404, Reply.map("server_error_msg", "No such entry."));
            }
            Map<String, Object> data = new LinkedHashMap<>(call.request("data"));
            if (!Call.text(data, "DT_updated").equals(Call.text(entry, "updated_at"))) {
                return bare(409, Reply.map("server_error_msg", "The entry was changed meanwhile."));
            }
            data.remove("DT_updated");
            ((Map<String, Object>) entry.get("values")).putAll(data);
            entry.put("updated_at", String.valueOf(StandInServer.now().toEpochMilli()));
            return bare(200, Reply.map("success", true, "message", "Entry updated."));
        });

        // The mood check-in the bell check named: its form, and putting it off.
        router.on("GET", "v2/tracker/automations/{id}/moodapp_popup_detail.json", true, call -> {
            Map<String, Object> automation = automation(call.pathParams.get("id"), call.user);
            if (automation == null) {
                return Reply.error(404, "NOT_FOUND", "No such check-in.");
            }
            return Reply.ok(Reply.map("automation", Reply.map("id", automation.get("id"), "title", automation.get("title"),
                    "tracker_view_id", automation.get("tracker_view_id")), "tracker", form(Call.text(automation, "tracker_view_id"))));
        });
        router.on("POST", "v2/tracker/automations/{id}/skip_feedback_alert", true, call -> {
            if (automation(call.pathParams.get("id"), call.user) == null) {
                return Reply.error(404, "NOT_FOUND", "No such check-in.");
            }
            moodDone.add(call.pathParams.get("id") + "/" + call.user.get("id"));
            return Reply.ok(Reply.map("success", true));
        });

        // A quiz's answer to one question: {"data":{question id: answer},"isEnd":...}.
        router.on("POST", "v2/quiz/{id}/question/{question}/answer.json", true, call -> {
            Map<String, Object> data = call.request("data");
            if (!data.containsKey(call.pathParams.get("question"))) {
                return Reply.error(422, "INVALID_ANSWER", "The answer names another question.");
            }
            quizAnswers.computeIfAbsent(call.pathParams.get("id") + "/" + call.user.get("id"), key -> new LinkedHashMap<>()).putAll(data);
            takenOn.put(call.pathParams.get("id") + "/" + call.user.get("id"), String.valueOf(StandInServer.now().toEpochMilli()));
            return Reply.ok(Reply.map("success", true));
        });

        // ideas/get_ideas.json?limit=&page=&filter=[&conversation_id=][&category_id=]: {"ideas","shouldLoadMore"}.
        router.on("GET", "ideas/get_ideas.json", true, call -> {
            List<Map<String, Object>> matching = new ArrayList<>();
            for (Map<String, Object> idea : ideas) {
                String team = call.query.getOrDefault("conversation_id", "");
                String category = call.query.getOrDefault("category_id", "");
                if ((team.isEmpty() || team.equals(Call.text(idea, "team_id")))
                        && (category.isEmpty() || Call.text(idea, "category_ids").contains(category))) {
                    matching.add(listedIdea(state, idea, call.user));
                }
            }
            return Reply.ok(paged(call, "ideas", matching));
        });
        router.on("GET", "ideas/{id}.json", true, call -> {
            Map<String, Object> idea = find(ideas, call.pathParams.get("id"));
            return idea == null ? Reply.error(404, "NOT_FOUND", "No such idea.") : Reply.ok(Reply.map("idea", listedIdea(state, idea, call.user)));
        });
        router.on("GET", "ideas/categories.json", true, call -> Reply.ok(Reply.map("categories", categories)));
        // {"transaction_id","idea":{"title","description","category_ids","group_id","idea_campaign_id",...}}
        router.on("POST", "ideas.json", true, call -> {
            Map<String, Object> request = call.request("idea");
            if (Call.text(request, "title").isBlank()) {
                return Reply.error(422, "INVALID_IDEA", "An idea needs a title.");
            }
            if (!Call.text(request, "idea_campaign_id").isEmpty() && find(campaigns, Call.text(request, "idea_campaign_id")) == null) {
                return Reply.error(422, "INVALID_IDEA", "No such campaign.");
            }
            String now = String.valueOf(StandInServer.now().toEpochMilli());
            Map<String, Object> idea = Reply.map("id", state.nextId(), "title", Call.text(request, "title"),
                    "description", Call.text(request, "description"), "user_id", call.user.get("id"), "status", "New",
                    "category_ids", Call.text(request, "category_ids"), "team_id", Call.text(request, "group_id"),
                    "campaign_id", Call.text(request, "idea_campaign_id"), "created_at", now, "upvoter_ids", new ArrayList<>());
            ideas.add(0, idea);
            return Reply.ok(Reply.map("idea", listedIdea(state, idea, call.user), "transaction_id", Call.text(call.request(), "transaction_id")));
        });

        // campaigns.json?[filter=minimal&]limit=&page=[&conversation_id=]: {"campaigns","shouldLoadMore"}.
        router.on("GET", "campaigns.json", true, call -> {
            List<Map<String, Object>> matching = new ArrayList<>();
            for (Map<String, Object> campaign : campaigns) {
                String team = call.query.getOrDefault("conversation_id", "");
                if (team.isEmpty() || team.equals(Call.text(campaign, "team_id"))) {
                    matching.add(listedCampaign(state, campaign));
                }
            }
            return Reply.ok(paged(call, "campaigns", matching));
        });
        router.on("GET", "campaigns/{id}.json", true, call -> {
            Map<String, Object> campaign = find(campaigns, call.pathParams.get("id"));
            return campaign == null ? Reply.error(404, "NOT_FOUND", "No such campaign.") : Reply.ok(Reply.map("campaign", listedCampaign(state, campaign)));
        });
        router.on("GET", "campaigns/{id}/ideas.json", true, call -> {
            List<Map<String, Object>> matching = new ArrayList<>();
            for (Map<String, Object> idea : ideas) {
                if (call.pathParams.get("id").equals(Call.text(idea, "campaign_id"))) {
                    matching.add(listedIdea(state, idea, call.user));
                }
            }
            return Reply.ok(paged(call, "ideas", matching));
        });
        // /mobile/ideas/{id} (an idea's mobile_url) and /mobile/idea_campaign/{id}: the pages the idea's and the
        // campaign's screens show, a plain page of the title and description.
        for (String kind : List.of("ideas", "idea_campaign")) {
            router.on("GET", "/mobile/" + kind + "/{id}", true, call -> {
                Map<String, Object> item = find(kind.equals("ideas") ? ideas : campaigns, call.pathParams.get("id"));
                byte[] bytes = (item == null ? "<html><body><p>This page is no longer available.</p></body></html>"
                        : "<html><body><h1>" + Call.text(item, "title") + "</h1><p>" + Call.text(item, "description") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                call.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                call.exchange.sendResponseHeaders(item == null ? 404 : 200, bytes.length);
                try (OutputStream out = call.exchange.getResponseBody()) {
                    out.write(bytes);
                }
                return null;
            });
        }
    }

    /** The bell check's word of a mood check-in waiting for the user (the first not yet answered or put off). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> bellFlags(Map<String, Object> user) {
        for (Map<String, Object> automation : automations) {
            if (((List<Object>) automation.getOrDefault("user_ids", List.of())).contains(user.get("id"))
                    && !moodDone.contains(automation.get("id") + "/" + user.get("id"))) {
                return Reply.map("mood_feedback_id", automation.get("id"));
            }
        }
        return Reply.map();
    }

    /** A reply without the ms_response envelope, as the tracker form screen reads its keys at the top. */
    private static Reply bare(int status, Map<String, Object> body) {
        return new Reply(status, body);
    }

    private static Map<String, Object> form(String viewId) {
        for (Map<String, Object> form : forms) {
            if (Call.text(form, "tracker_view_id").equals(viewId)) {
                return form;
            }
        }
        return null;
    }

    /** The entry a link's last part names: base64 of tracker_datarow_id=...&..., with or without padding. */
    private static Map<String, Object> entry(String encoded) {
        String key;
        try {
            key = new String(Base64.getDecoder().decode(URLDecoder.decode(encoded, StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException notBase64) {
            return null;
        }
        for (String pair : key.split("&")) {
            if (pair.startsWith("tracker_datarow_id=")) {
                return find(entries, pair.substring("tracker_datarow_id=".length()));
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> automation(String id, Map<String, Object> user) {
        Map<String, Object> automation = find(automations, id);
        return automation != null && ((List<Object>) automation.getOrDefault("user_ids", List.of())).contains(user.get("id")) ? automation : null;
    }

    /** An answer as the entry shows it: choices by their names. */
    @SuppressWarnings("unchecked")
    private static String shown(Map<String, Object> column, Object value) {
        List<Object> chosen = value instanceof List ? (List<Object>) value : value == null ? List.of() : List.of(value);
        List<String> names = new ArrayList<>();
        for (Object id : chosen) {
            String name = String.valueOf(id);
            for (Map<String, Object> choice : (List<Map<String, Object>>) column.getOrDefault("choices", List.of())) {
                if (Call.text(choice, "id").equals(name)) {
                    name = Call.text(choice, "name");
                }
            }
            names.add(name);
        }
        return String.join(", ", names);
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String id) {
        for (Map<String, Object> item : list) {
            if (Call.text(item, "id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** The query's page (from 1) of limit items under key, with whether more follow. */
    private static Map<String, Object> paged(Call call, String key, List<Map<String, Object>> all) {
        List<Map<String, Object>> page = DirectoryEndpoints.page(call, all);
        int limit = Integer.parseInt(call.query.getOrDefault("limit", "20"));
        int page1 = Math.max(1, Integer.parseInt(call.query.getOrDefault("page", "1")));
        return Reply.map(key, page, "shouldLoadMore", page1 * limit < all.size());
    }

    /** An idea as listed: its categories by name, its team and campaign, votes and the page that shows it. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> listedIdea(State state, Map<String, Object> idea, Map<String, Object> user) {
        Map<String, Object> listed = new LinkedHashMap<>(idea);
        List<Map<String, Object>> named = new ArrayList<>();
        for (String id : Call.text(idea, "category_ids").split(",")) {
            Map<String, Object> category = find(categories, id.trim());
            if (category != null) {
                named.add(category);
            }
        }
        listed.put("category", named);
        Map<String, Object> creator = state.users.get(Call.text(idea, "user_id"));
        listed.put("creator_name", creator == null ? "" : creator.get("first_name") + " " + creator.get("last_name"));
        Map<String, Object> campaign = find(campaigns, Call.text(idea, "campaign_id"));
        listed.put("campaign_name", campaign == null ? "" : campaign.get("title"));
        listed.put("campaign_status", campaign == null ? "" : campaign.get("status"));
        List<Object> upvoters = (List<Object>) idea.getOrDefault("upvoter_ids", List.of());
        listed.put("upvote_count", upvoters.size());
        listed.put("i_upvoted", upvoters.contains(user.get("id")));
        listed.put("mobile_url", "https://" + state.tenantHost() + "/mobile/ideas/" + idea.get("id"));
        listed.put("comment_count", FeedEndpoints.comments(idea).size());
        listed.remove("comments");
        return listed;
    }

    private static Map<String, Object> listedCampaign(State state, Map<String, Object> campaign) {
        Map<String, Object> listed = new LinkedHashMap<>(campaign);
        // Its comments are those of its post (assoc_feed_id).
        for (Map<String, Object> feed : state.feeds) {
            if (Call.text(feed, "id").equals(Call.text(campaign, "assoc_feed_id"))) {
                listed.put("comment_count", FeedEndpoints.comments(feed).size());
            }
        }
        int count = 0;
        for (Map<String, Object> idea : ideas) {
            count += Call.text(idea, "campaign_id").equals(Call.text(campaign, "id")) ? 1 : 0;
        }
        listed.put("ideas_count", count);
        return listed;
    }
}

/**
 * The action center, moderation and governance, and the dashboard page. Seed: "moderation_queue"
 * (posts waiting for a domain admin's approval: {id, object_type, from_user_id, body, created}) and
 * "governance_items" ({id, title, item_type, status, owner_id, next_review_date, url}) and
 * "recognitions" ({id, from_user_id, to_user_ids, award_name, body, points, created}), "reward_catalog" and
 * "redemptions" (as the reward screens read them). v2/uac.json
 * lists the modules with the user's pending items (approvals: the queue, for admins; quizzes: the
 * quizzes of the seed's "surveys" not yet answered), v2/uac/modules_details.json a module's rows;
 * approving a queued post (v3/moderation/approval) publishes it in the feed, removing it drops it.
 * /mobile/pages/dashboard is a plain page of the user's counts.
 */
final class ActionCenterEndpoints {
    private static final List<Map<String, Object>> queue = new ArrayList<>();
    private static final List<Map<String, Object>> governance = new ArrayList<>();
    private static final List<Map<String, Object>> quizzes = new ArrayList<>();
    private static final List<Map<String, Object>> recognitions = new ArrayList<>();
    /** The awards given in the app ({to_user_ids, points}), counted with the recognitions' points. */
    static final List<Map<String, Object>> awarded = new ArrayList<>();
    private static final List<Map<String, Object>> catalog = new ArrayList<>();
    private static final List<Map<String, Object>> redemptions = new ArrayList<>();
    /** The sessions whose bell check told of the priority items already. */
    private static final java.util.Set<String> toldSessions = new java.util.HashSet<>();

    @SuppressWarnings("unchecked")
    static void register(Router router, State state, Map<String, Object> seed) {
        for (Object each : (List<Object>) seed.getOrDefault("moderation_queue", List.of())) {
            Map<String, Object> item = new LinkedHashMap<>((Map<String, Object>) each);
            item.put("created_at", String.valueOf(Instant.parse((String) item.remove("created")).toEpochMilli()));
            queue.add(item);
        }
        for (Object each : (List<Object>) seed.getOrDefault("governance_items", List.of())) {
            governance.add(new LinkedHashMap<>((Map<String, Object>) each));
        }
        for (Object each : (List<Object>) seed.getOrDefault("reward_catalog", List.of())) {
            catalog.add(new LinkedHashMap<>((Map<String, Object>) each));
        }
        for (Object each : (List<Object>) seed.getOrDefault("redemptions", List.of())) {
            redemptions.add(new LinkedHashMap<>((Map<String, Object>) each));
        }
        for (Object each : (List<Object>) seed.getOrDefault("recognitions", List.of())) {
            Map<String, Object> recognition = new LinkedHashMap<>((Map<String, Object>) each);
            recognition.put("created_at", String.valueOf(Instant.parse((String) recognition.remove("created")).toEpochMilli()));
            recognitions.add(recognition);
        }
        for (Object each : (List<Object>) seed.getOrDefault("surveys", List.of())) {
            if ("quiz".equals(((Map<String, Object>) each).get("type"))) {
                quizzes.add((Map<String, Object>) each);
            }
        }

        // v2/uac.json?hard_refresh=: the modules with items waiting, as a bare list.
        router.on("GET", "v2/uac.json", true, call -> {
            List<Map<String, Object>> modules = new ArrayList<>();
            modules.add(Reply.map("id", "1", "name", "Approvals", "type", "approvals", "count", approvals(call.user).size(),
                    "color", "#1E88E5", "icon", "far fa-circle-check", "icon_bg_color", "#E3F2FD",
                    "info_details", "Posts waiting for your approval before they are published."));
            modules.add(Reply.map("id", "2", "name", "Quizzes", "type", "quizzes", "count", openQuizzes(quizzes, call.user).size(),
                    "color", "#8E24AA", "icon", "far fa-circle-question", "icon_bg_color", "#F3E5F5",
                    "info_details", "Quizzes you have not taken yet."));
            return Reply.ok(modules);
        });

        // v2/uac/modules_details.json?module_name=&page=&per_page=: {title, count, info_details, records}.
        router.on("GET", "v2/uac/modules_details.json", true, call -> {
            String module = call.query.getOrDefault("module_name", "");
            List<Map<String, Object>> rows = new ArrayList<>();
            String title;
            if (module.equals("approvals")) {
                title = "Approvals";
                for (Map<String, Object> item : approvals(call.user)) {
                    Map<String, Object> author = state.users.get(Call.text(item, "from_user_id"));
                    rows.add(Reply.map("id", item.get("id"), "title", Call.text(item, "body"), "sub_title",
                            author == null ? "" : author.get("first_name") + " " + author.get("last_name"),
                            "object_type", item.get("object_type"), "description", Call.text(item, "body")));
                }
            } else if (module.equals("quizzes")) {
                title = "Quizzes";
                for (Map<String, Object> quiz : openQuizzes(quizzes, call.user)) {
                    rows.add(Reply.map("id", quiz.get("id"), "title", quiz.get("name"), "description", Call.text(quiz, "description"),
                            "object_type", "quiz", "btn_txt", "Take quiz"));
                }
            } else {
                return Reply.error(404, "NOT_FOUND", "No such module: " + module);
            }
            int perPage = Integer.parseInt(call.query.getOrDefault("per_page", "20"));
            int from = Math.max(0, Integer.parseInt(call.query.getOrDefault("page", "1")) - 1) * perPage;
            return Reply.ok(Reply.map("title", title, "count", String.valueOf(rows.size()), "info_details", "",
                    "records", rows.subList(Math.min(from, rows.size()), Math.min(from + perPage, rows.size()))));
        });

        // A queued item's details (v3/moderation/{id}?object_type=; created_at in seconds, as fetchTime reads it) and its edit (PUT ...?message=).
        router.on("GET", "v3/moderation/{id}", true, call -> {
            Map<String, Object> item = queued(call, call.pathParams.get("id"));
            if (item == null) {
                return Reply.error(404, "NOT_FOUND", "No such item waiting for approval.");
            }
            Map<String, Object> author = state.users.get(Call.text(item, "from_user_id"));
            return Reply.ok(Reply.map("review_id", item.get("id"), "feed_id", item.get("id"), "comment", item.get("body"),
                    "created_at", String.valueOf(Long.parseLong(Call.text(item, "created_at")) / 1000), "platform", "web",
                    "review_user", Reply.map("id", Call.text(item, "from_user_id"),
                            "name", author == null ? "" : author.get("first_name") + " " + author.get("last_name"))));
        });
        router.on("PUT", "v3/moderation/{id}", true, call -> {
            Map<String, Object> item = queued(call, call.pathParams.get("id"));
            if (item == null) {
                return Reply.error(404, "NOT_FOUND", "No such item waiting for approval.");
            }
            String text = call.query.getOrDefault("message", call.query.getOrDefault("comment", call.query.getOrDefault("text", "")));
            if (text.isBlank()) {
                return Reply.error(422, "INVALID_TEXT", "The text can't be blank.");
            }
            item.put("body", text);
            return Reply.ok(Reply.map("message", "The item was updated."));
        });
        router.on("PUT", "v3/moderation/approval", true, call -> {
            Map<String, Object> item = queued(call, call.query.getOrDefault("id", ""));
            if (item == null) {
                return Reply.error(404, "NOT_FOUND", "No such item waiting for approval.");
            }
            queue.remove(item);
            String now = String.valueOf(StandInServer.now().toEpochMilli());
            state.feeds.add(0, Reply.map("id", item.get("id"), "feed_type", "status", "category", "FAV",
                    "from_user_id", item.get("from_user_id"), "body", item.get("body"), "platform", "web", "created_at", item.get("created_at"),
                    "updated_at", now, "feed_status_type", "P", "comments_count", 0, "likes_count", 0));
            return Reply.ok(Reply.map("message", "The post was approved and published."));
        });
        router.on("DELETE", "v3/moderation/remove_moderation_request", true, call -> {
            Map<String, Object> item = queued(call, call.query.getOrDefault("id", ""));
            if (item == null) {
                return Reply.error(404, "NOT_FOUND", "No such item waiting for approval.");
            }
            queue.remove(item);
            return Reply.ok(Reply.map("message", "The post was removed."));
        });

        // /api/v2/governance_items?status=all|unverified&page=&limit=[&conversation_id=]: the items the user owns.
        router.on("GET", "v2/governance_items", true, call -> {
            String status = call.query.getOrDefault("status", "all");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> item : governance) {
                if (Call.text(item, "owner_id").equals(call.user.get("id")) && (status.equals("all") || status.equals(Call.text(item, "status")))) {
                    Map<String, Object> owner = state.users.get(Call.text(item, "owner_id"));
                    Map<String, Object> row = new LinkedHashMap<>(item);
                    row.put("owner_name", owner == null ? "" : owner.get("first_name") + " " + owner.get("last_name"));
                    rows.add(row);
                }
            }
            return Reply.ok(DirectoryEndpoints.page(call, rows));
        });
        router.on("PUT", "v2/governance_items/{id}/mark_as_verified", true, call -> {
            for (Map<String, Object> item : governance) {
                if (Call.text(item, "id").equals(call.pathParams.get("id")) && Call.text(item, "owner_id").equals(call.user.get("id"))) {
                    item.put("status", "verified");
                    item.put("last_verified_at", String.valueOf(StandInServer.now().toEpochMilli()));
                    return Reply.ok(Reply.map("message", "Marked as verified."));
                }
            }
            return Reply.error(404, "NOT_FOUND", "No such governance item.");
        });

        // A user's recognitions, received (v2/recognitions/get_profile_awards.json) or given
        // (award_given_list.json), ?user_id=&page=&limit=: {"awards"} as recognition posts.
        for (String list : List.of("get_profile_awards.json", "award_given_list.json")) {
            router.on("GET", "v2/recognitions/" + list, true, call -> {
                String userId = call.query.getOrDefault("user_id", "");
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> recognition : recognitions) {
                    boolean mine = list.startsWith("award_given") ? userId.equals(recognition.get("from_user_id"))
                            : ((List<Object>) recognition.getOrDefault("to_user_ids", List.of())).contains(userId);
                    if (mine) {
                        rows.add(listedRecognition(state, recognition));
                    }
                }
                return Reply.ok(Reply.map("awards", DirectoryEndpoints.page(call, rows)));
            });
        }

        // The recognitions list (v2/recognitions/get_award_feeds.json?limit=20[&offset=]): the seeded
        // recognitions and the awards given in the feed (category E, an award), newest first, under FEED_LIST
        // as the feed lists its feeds.
        router.on("GET", "v2/recognitions/get_award_feeds.json", true, call -> {
            List<Map<String, Object>> awards = new ArrayList<>();
            for (Map<String, Object> recognition : recognitions) {
                Map<String, Object> listed = listedRecognition(state, recognition);
                awards.add(Reply.map("id", recognition.get("id"), "category", "E", "feed_type", "FAV", "title", recognition.get("award_name"),
                        "from_user_id", recognition.get("from_user_id"), "created_at", recognition.get("created_at"), "updated_at", recognition.get("created_at"),
                        "body", listed.get("to_user_names") + ": " + recognition.get("award_name") + " - " + recognition.get("body"),
                        "feed_status_type", "P", "likes_count", 0));
            }
            for (Map<String, Object> feed : state.feeds) {
                if ("E".equals(Call.text(feed, "category"))) {
                    awards.add(feed);
                }
            }
            awards.sort((a, b) -> Long.compare(Long.parseLong(Call.text(b, "created_at")), Long.parseLong(Call.text(a, "created_at"))));
            int offset = Integer.parseInt(call.query.getOrDefault("offset", "0"));
            int limit = Integer.parseInt(call.query.getOrDefault("limit", "20"));
            List<Map<String, Object>> page = new ArrayList<>();
            for (Map<String, Object> feed : awards.subList(Math.min(offset, awards.size()), Math.min(offset + limit, awards.size()))) {
                page.add(FeedEndpoints.withAuthor(state, feed, call.user));
            }
            return Reply.ok(Reply.map("FEED_LIST", page));
        });

        // The reward screens (RewardRepo, over the ktor client, bare answers): the points the
        // user's recognitions earned, the user's redemptions (and resending one's mail), and the
        // catalogue to redeem points from with the user's available points.
        router.on("GET", "v2/recognitions/reward_points_history.json", true, call -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> recognition : recognitions) {
                if (((List<Object>) recognition.getOrDefault("to_user_ids", List.of())).contains(call.user.get("id"))) {
                    Map<String, Object> from = state.users.get(Call.text(recognition, "from_user_id"));
                    int points = Integer.parseInt(Call.text(recognition, "points").isEmpty() ? "0" : Call.text(recognition, "points"));
                    rows.add(Reply.map("program_name", recognition.get("award_name"), "status", "A", "earned_points", points,
                            "active_points", points, "removed_points", 0, "points_given_by", from == null ? "" : from.get("first_name") + " " + from.get("last_name"),
                            "givenOnDateFormatted", java.time.LocalDate.ofInstant(Instant.ofEpochMilli(Long.parseLong(Call.text(recognition, "created_at"))),
                                    java.time.ZoneOffset.UTC).toString(), "message", recognition.get("body"), "reward_request_id", recognition.get("id")));
                }
            }
            return new Reply(200, Reply.map("data", DirectoryEndpoints.page(call, rows), "total_pages", Math.max(1, (rows.size() + 19) / 20)));
        });
        router.on("GET", "v2/recognitions/user_redemption_history.json", true, call -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> redemption : redemptions) {
                if (Call.text(redemption, "user_id").equals(call.user.get("id"))) {
                    Map<String, Object> history = new LinkedHashMap<>(redemption);
                    history.remove("user_id");
                    rows.add(Reply.map("data", Reply.map("packet_data", Reply.map("rewards_history", history))));
                }
            }
            return new Reply(200, Reply.map("data", DirectoryEndpoints.page(call, rows), "available_points", String.valueOf(availablePoints(call.user)),
                    "total_pages", Math.max(1, (rows.size() + 19) / 20)));
        });
        router.on("POST", "v2/recognitions/user_redemption_history/{id}/resend.json", true, call -> {
            for (Map<String, Object> redemption : redemptions) {
                if (Call.text(redemption, "point_id").equals(call.pathParams.get("id")) && Call.text(redemption, "user_id").equals(call.user.get("id"))) {
                    redemption.put("resent_at", String.valueOf(StandInServer.now().toEpochMilli()));
                    return new Reply(200, Reply.map("message", "The card was sent again to " + call.user.get("email") + "."));
                }
            }
            return new Reply(404, Reply.map("message", "No such redemption."));
        });
        router.on("GET", "v2/recognitions/reward_catalog.json", true, call -> new Reply(200, Reply.map(
                "data", Reply.map("available_points", String.valueOf(availablePoints(call.user)), "catalog", catalog),
                "terms", "Points can be redeemed once a month.", "is_tango_card", false)));

        // The dashboard landing page (landing code O): a plain page of the user's pending counts.
        router.on("GET", "/mobile/pages/dashboard", true, call -> {
            StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Dashboard</title></head><body>");
            page.append("<h1>").append(call.user.get("first_name")).append("'s dashboard</h1><ul>");
            page.append("<li>Approvals waiting: ").append(approvals(call.user).size()).append("</li>");
            page.append("<li>Quizzes to take: ").append(openQuizzes(quizzes, call.user).size()).append("</li>");
            int unverified = 0;
            for (Map<String, Object> item : governance) {
                unverified += Call.text(item, "owner_id").equals(call.user.get("id")) && "unverified".equals(item.get("status")) ? 1 : 0;
            }
            page.append("<li>Items to verify: ").append(unverified).append("</li></ul></body></html>");
            byte[] bytes = page.toString().getBytes(StandardCharsets.UTF_8);
            call.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            call.exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = call.exchange.getResponseBody()) {
                out.write(bytes);
            }
            return null;
        });
    }

    /** The points the user's recognitions earned. */
    @SuppressWarnings("unchecked")
    static int earnedPoints(Map<String, Object> user) {
        int points = 0;
        for (Map<String, Object> recognition : java.util.stream.Stream.concat(recognitions.stream(), awarded.stream()).toList()) {
            if (((List<Object>) recognition.getOrDefault("to_user_ids", List.of())).contains(user.get("id"))) {
                points += Integer.parseInt(Call.text(recognition, "points").isEmpty() ? "0" : Call.text(recognition, "points"));
            }
        }
        return points;
    }

    /** The points the user's recognitions earned, less those redeemed. */
    private static int availablePoints(Map<String, Object> user) {
        int points = earnedPoints(user);
        for (Map<String, Object> redemption : redemptions) {
            if (Call.text(redemption, "user_id").equals(user.get("id"))) {
                points -= Integer.parseInt(Call.text(redemption, "points_used").isEmpty() ? "0" : Call.text(redemption, "points_used"));
            }
        }
        return points;
    }

    /** A recognition as a post of the recognitions feed: its giver, the colleagues recognised, the award. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> listedRecognition(State state, Map<String, Object> recognition) {
        Map<String, Object> listed = new LinkedHashMap<>(recognition);
        Map<String, Object> from = state.users.get(Call.text(recognition, "from_user_id"));
        List<String> names = new ArrayList<>();
        for (Object id : (List<Object>) recognition.getOrDefault("to_user_ids", List.of())) {
            Map<String, Object> user = state.users.get(String.valueOf(id));
            if (user != null) {
                names.add(user.get("first_name") + " " + user.get("last_name"));
            }
        }
        listed.put("feed_type", "R");
        listed.put("category", "R");
        listed.put("title", recognition.get("award_name"));
        listed.put("updated_at", recognition.get("created_at"));
        listed.put("from_user_name", from == null ? "" : from.get("first_name") + " " + from.get("last_name"));
        listed.put("to_user_names", String.join(", ", names));
        return listed;
    }

    /** The priority items popup is due at the first bell check of a session that has approvals waiting. */
    static Map<String, Object> bellFlags(Call call) {
        boolean waiting = !approvals(call.user).isEmpty();
        return Reply.map("show_my_priority_popup", waiting && toldSessions.add(call.sessionId));
    }

    /** The queue, for a domain admin; nothing for others. */
    private static List<Map<String, Object>> approvals(Map<String, Object> user) {
        return "S".equals(user.get("user_type")) ? queue : List.of();
    }

    private static Map<String, Object> queued(Call call, String id) {
        for (Map<String, Object> item : approvals(call.user)) {
            if (Call.text(item, "id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    private static List<Map<String, Object>> openQuizzes(List<Map<String, Object>> quizzes, Map<String, Object> user) {
        List<Map<String, Object>> open = new ArrayList<>();
        for (Map<String, Object> quiz : quizzes) {
            if (!TrackerEndpoints.quizAnswers.containsKey(quiz.get("id") + "/" + user.get("id"))) {
                open.add(quiz);
            }
        }
        return open;
    }
}

/**
 * The people directory, seeded under "people" (each user's manager, location and those they follow):
 * everyone, those one follows and one's followers, a search by name, profiles and the edit of one's
 * own, follow and unfollow, invitations and the organisation chart.
 */
final class PeopleEndpoints {
    /** Each user's manager (seed "people": {id, manager_id, location, following}). */
    static final Map<String, String> managers = new HashMap<>();
    private static final Map<String, String> locations = new HashMap<>();
    /** The ids each user follows. */
    private static final Map<String, java.util.Set<String>> following = new HashMap<>();
    /** The custom statuses each user set lately, newest first (v2/custom_status.json). */
    private static final Map<String, List<Map<String, Object>>> recentStatuses = new HashMap<>();

    /**
     * The people directory: everyone (users.json?limit=&offset=&order_by=name), those the user
     * follows and their followers (users/following.json, users/followers.json), a search by name
     * (users/colleagues.json?query=), a profile (users/{id}.json, v2/users/{id}.json with its
     * full_profile groups) and its edit (v2/users/{id}/update_profile.json), follow and unfollow
     * (/follow?follower_id=, /unfollow?follower_id=), an invitation (POST users.json) and the
     * organisation chart from the users' managers (v2/users/top_org_chart.json,
     * v2/users/{id}/get_reportees.json). A listed user is the profile with "title", the follow
     * state and counts seen from the caller, and their one-to-one chat with the caller.
     */
    @SuppressWarnings("unchecked")
    static void register(Router router, State state, Map<String, Object> seed) {
        for (Object each : (List<Object>) seed.getOrDefault("people", List.of())) {
            Map<String, Object> person = (Map<String, Object>) each;
            String id = Call.text(person, "id");
            if (person.containsKey("manager_id")) {
                managers.put(id, Call.text(person, "manager_id"));
            }
            if (person.containsKey("location")) {
                locations.put(id, Call.text(person, "location"));
            }
            following.put(id, new java.util.LinkedHashSet<>((List<String>) person.getOrDefault("following", List.of())));
        }

        router.on("GET", "users.json", true, call -> {
            List<Map<String, Object>> all = new ArrayList<>();
            String location = call.query.getOrDefault("filter_by_location", "");
            // The filter names office locations by id; a user's location is the office's name.
            List<String> offices = new ArrayList<>();
            for (Object office : (List<Object>) seed.getOrDefault("office_locations", List.of())) {
                if (List.of(location.split(",")).contains(Call.text((Map<String, Object>) office, "id"))) {
                    offices.add(Call.text((Map<String, Object>) office, "name"));
                }
            }
            for (Map<String, Object> user : byName(state)) {
                if (location.isEmpty() || offices.contains(locations.getOrDefault((String) user.get("id"), ""))) {
                    all.add(user);
                }
            }
            return Reply.ok(Reply.map("users", listed(state, call, offsetPage(call, all)), "total_count", all.size()));
        });
        router.on("GET", "users/following.json", true, call -> {
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> user : byName(state)) {
                if (follows(call.user, user)) {
                    all.add(user);
                }
            }
            return Reply.ok(Reply.map("users", listed(state, call, offsetPage(call, all)), "total_count", all.size()));
        });
        router.on("GET", "users/followers.json", true, call -> {
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> user : byName(state)) {
                if (follows(user, call.user)) {
                    all.add(user);
                }
            }
            return Reply.ok(Reply.map("users", listed(state, call, offsetPage(call, all)), "total_count", all.size()));
        });
        // users/colleagues.json?query=[&filter_by_location=][&team_included=true][&include_adhoc=true]:
        // the others whose name, login or e-mail holds the query (and with team_included the caller's teams whose name does).
        router.on("GET", "users/colleagues.json", true, call -> {
            String query = call.query.getOrDefault("query", "").trim().toLowerCase();
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> user : byName(state)) {
                String text = (user.get("first_name") + " " + user.get("last_name") + " " + user.get("login_id") + " " + user.get("email")).toLowerCase();
                if (user != call.user && text.contains(query)) {
                    found.add(user);
                }
            }
            Map<String, Object> answer = Reply.map("users", listed(state, call, found), "total_count", found.size());
            if ("true".equals(call.query.get("team_included"))) {
                answer.put("teams", TeamsEndpoints.named(call.user, query));
            }
            return Reply.ok(answer);
        });

        Router.Handler profile = call -> {
            Map<String, Object> user = state.users.get(call.pathParams.get("id"));
            if (user == null) {
                return Reply.error(404, "USER_NOT_FOUND", "This user does not exist.");
            }
            Map<String, Object> shown = listed(state, call, List.of(user)).get(0);
            shown.put("full_profile", fullProfile(user, user == call.user));
            // The profile's gamification rows: the points the user's recognitions earned, a level a hundred points.
            int points = ActionCenterEndpoints.earnedPoints(user);
            shown.put("total_points", points);
            shown.put("current_level", 1 + points / 100);
            return Reply.ok(Reply.map("user", shown));
        };
        router.on("GET", "users/{id}.json", true, profile);
        router.on("GET", "v2/users/{id}.json", true, profile);
        // {"ms_request":{"full_profile":{group: {field: {"value","private"}} or [..]}}}: the
        // user's own editable fields; the answer is the profile as it now is.
        Router.Handler update = call -> {
            if (!call.user.get("id").equals(call.pathParams.get("id"))) {
                return Reply.error(403, "NOT_AUTHORIZED", "You can only edit your own profile.");
            }
            for (Object group : call.request("full_profile").values()) {
                for (Object entry : group instanceof Map ? List.of(group) : group instanceof List ? (List<Object>) group : List.of()) {
                    if (!(entry instanceof Map)) {
                        continue;
                    }
                    for (Map.Entry<String, Object> field : ((Map<String, Object>) entry).entrySet()) {
                        String key = PROFILE_FIELDS.get(field.getKey());
                        Object value = field.getValue() instanceof Map ? ((Map<String, Object>) field.getValue()).get("value") : field.getValue();
                        if (key == null || !EDITABLE.contains(field.getKey())) {
                            continue;
                        }
                        if ((key.equals("first_name") || key.equals("last_name")) && String.valueOf(value).isBlank()) {
                            return Reply.error(422, "INVALID_PROFILE", "The " + key.replace('_', ' ') + " can't be blank.");
                        }
                        call.user.put(key, String.valueOf(value).trim());
                    }
                }
            }
            Map<String, Object> shown = listed(state, call, List.of(call.user)).get(0);
            shown.put("full_profile", fullProfile(call.user, true));
            return Reply.ok(Reply.map("user", shown, "message", "Profile updated."));
        };
        router.on("PUT", "v2/users/{id}/update_profile.json", true, update);
        router.on("PUT", "v2/users/{id}.json", true, update);

        // Each user's custom status, kept on the user as "custom_status" ({id, name, emoji, clear_after, is_dnd};
        // seed users.custom_status), so that the sign-in, the profile and the lists above report it, and the
        // statuses they set lately (newest first): v2/custom_status.json lists those (request 580) and a POST
        // of {status_message, emoji, do_not_disturb, clear_after} sets one (581); DELETE v2/custom_status
        // clears the status, DELETE v2/custom_status/{id}.json forgets one of the recent (582).
        for (Map<String, Object> user : state.users.values()) {
            if (user.get("custom_status") instanceof Map) {
                recentStatuses.computeIfAbsent((String) user.get("id"), id -> new ArrayList<>()).add((Map<String, Object>) user.get("custom_status"));
            }
        }
        router.on("GET", "v2/custom_status.json", true, call ->
                Reply.ok(Reply.map("custom_statuses", recentStatuses.getOrDefault((String) call.user.get("id"), List.of()))));
        router.on("POST", "v2/custom_status.json", true, call -> {
            Map<String, Object> sent = call.request();
            String name = Call.text(sent, "status_message").trim();
            List<Map<String, Object>> recent = recentStatuses.computeIfAbsent((String) call.user.get("id"), id -> new ArrayList<>());
            recent.removeIf(each -> name.equals(each.get("name")) && Call.text(sent, "emoji").equals(each.get("emoji")));
            Map<String, Object> status = Reply.map("id", state.nextId(), "name", name, "emoji", Call.text(sent, "emoji"),
                    "clear_after", sent.getOrDefault("clear_after", BigDecimal.ZERO),
                    "is_dnd", Boolean.TRUE.equals(sent.get("do_not_disturb")));
            recent.add(0, status);
            call.user.put("custom_status", status);
            return Reply.ok(Reply.map("custom_status", status, "message", "Status set."));
        });
        router.on("DELETE", "v2/custom_status", true, call -> {
            call.user.put("custom_status", null);
            return Reply.ok(Reply.map("custom_status", null, "message", "Status cleared."));
        });
        router.on("DELETE", "v2/custom_status/{id}.json", true, call -> {
            List<Map<String, Object>> recent = recentStatuses.getOrDefault((String) call.user.get("id"), new ArrayList<>());
            if (!recent.removeIf(each -> call.pathParams.get("id").equals(String.valueOf(each.get("id"))))) {
                return Reply.error(404, "STATUS_NOT_FOUND", "This status does not exist.");
            }
            return Reply.ok(Reply.map("custom_statuses", recent));
        });

        for (String action : List.of("follow", "unfollow")) {
            router.on("GET", "/" + action, true, call -> {
                Map<String, Object> user = state.users.get(call.query.getOrDefault("follower_id", ""));
                if (user == null) {
                    return Reply.error(404, "USER_NOT_FOUND", "This user does not exist.");
                }
                if (user == call.user) {
                    return Reply.error(422, "INVALID_FOLLOW", "You can't follow yourself.");
                }
                java.util.Set<String> mine = following.computeIfAbsent((String) call.user.get("id"), id -> new java.util.LinkedHashSet<>());
                if (action.equals("follow")) {
                    mine.add((String) user.get("id"));
                } else {
                    mine.remove(user.get("id"));
                }
                return Reply.ok(Reply.map("message", (action.equals("follow") ? "You are now following " : "You have stopped following ")
                        + user.get("first_name") + " " + user.get("last_name") + ".", "user", listed(state, call, List.of(user)).get(0)));
            });
        }

        // {"ms_request":{"user":{"personal_note","email":{"ids":[...]}}}}: each address not yet a
        // user becomes an invited one, listed with the others (it has no password to sign in
        // with until it accepts). The invite screen reads error_code "200" beside the answer.
        router.on("POST", "users.json", true, call -> {
            Map<String, Object> request = call.request("user");
            Object ids = request.get("email") instanceof Map ? ((Map<String, Object>) request.get("email")).get("ids") : null;
            List<String> invited = new ArrayList<>();
            for (Object each : ids instanceof List ? (List<Object>) ids : List.of()) {
                for (String address : String.valueOf(each).split("[:,]")) {
                    address = address.trim();
                    if (!address.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                        return inviteReply(Reply.error(422, "INVALID_EMAIL", address + " is not a valid e-mail address."));
                    }
                    if (state.findUser(address) != null) {
                        return inviteReply(Reply.error(422, "ALREADY_MEMBER", address + " is already a member of " + state.domainInfo.get("name") + "."));
                    }
                    invited.add(address);
                }
            }
            if (invited.isEmpty()) {
                return inviteReply(Reply.error(422, "INVALID_EMAIL", "Enter the e-mail address of the person to invite."));
            }
            for (String address : invited) {
                String local = address.substring(0, address.indexOf('@'));
                Map<String, Object> user = Reply.map("id", state.nextId(), "login_id", local, "email", address,
                        "first_name", Character.toUpperCase(local.charAt(0)) + local.substring(1), "last_name", "",
                        "user_type", "U", "job_title", "", "department", "", "phone", "", "image_url", "", "status", "invited",
                        "invited_by", call.user.get("id"));
                state.users.put((String) user.get("id"), user);
                state.usersByLogin.put(local.toLowerCase(), user);
                state.usersByLogin.put(address.toLowerCase(), user);
            }
            return inviteReply(Reply.ok(Reply.map("message", "Invitation sent to " + String.join(", ", invited) + ".")));
        });

        // The organisation chart: the top (the first user without a manager) with their reportees,
        // and a person with their managers (the top first), reportees and siblings, 50 a page.
        router.on("GET", "v2/users/top_org_chart.json", true, call -> {
            for (Map<String, Object> user : state.users.values()) {
                if (!managers.containsKey((String) user.get("id"))) {
                    return Reply.ok(orgChart(state, call, user));
                }
            }
            return Reply.error(404, "NOT_FOUND", "The organisation chart is empty.");
        });
        router.on("GET", "v2/users/{id}/get_reportees.json", true, call -> {
            Map<String, Object> user = state.users.get(call.pathParams.get("id"));
            if (user == null) {
                return Reply.error(404, "USER_NOT_FOUND", "This user does not exist.");
            }
            return Reply.ok(orgChart(state, call, user));
        });
    }

    /** Profile field keys (as the app's profile groups name them) to the user's own keys. */
    private static final Map<String, String> PROFILE_FIELDS = Map.of("first_name", "first_name", "last_name", "last_name",
            "job_title", "job_title", "department", "department", "email", "email", "work_email", "email", "work_mobile", "phone");
    private static final List<String> EDITABLE = List.of("first_name", "last_name", "job_title", "department", "work_mobile");

    private static Reply inviteReply(Reply reply) {
        ((Map<String, Object>) reply.body).put("error_code", "200");
        return reply;
    }

    /** The profile's groups: overview and contact details, the editable fields marked on one's own. */
    private static List<Map<String, Object>> fullProfile(Map<String, Object> user, boolean own) {
        List<Map<String, Object>> groups = new ArrayList<>();
        for (List<String> group : List.of(List.of("overview", "Overview", "first_name", "First Name", "last_name", "Last Name",
                "job_title", "Job Title", "department", "Department", "email", "Email"),
                List.of("contact_details", "Contact Details", "work_email", "Work Email", "work_mobile", "Work Mobile"))) {
            List<Map<String, Object>> fields = new ArrayList<>();
            for (int i = 2; i < group.size(); i += 2) {
                fields.add(Reply.map("key", group.get(i), "label", group.get(i + 1), "type", "text",
                        "value", Call.text(user, PROFILE_FIELDS.get(group.get(i))), "editable", own && EDITABLE.contains(group.get(i)),
                        "mandatory", group.get(i).equals("first_name"), "private", false, "visibility_enabled", false));
            }
            groups.add(Reply.map("key", group.get(0), "label", group.get(1), "fields", fields));
        }
        return groups;
    }

    private static boolean follows(Map<String, Object> user, Map<String, Object> other) {
        return following.getOrDefault((String) user.get("id"), java.util.Set.of()).contains((String) other.get("id"));
    }

    static List<Map<String, Object>> byName(State state) {
        List<Map<String, Object>> users = new ArrayList<>(state.users.values());
        users.sort((a, b) -> (a.get("first_name") + " " + a.get("last_name")).compareToIgnoreCase(b.get("first_name") + " " + b.get("last_name")));
        return users;
    }

    /** The query's page of limit items from offset. */
    static List<Map<String, Object>> offsetPage(Call call, List<Map<String, Object>> all) {
        int limit = Integer.parseInt(call.query.getOrDefault("limit", "20"));
        int offset = Integer.parseInt(call.query.getOrDefault("offset", "0"));
        return all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()));
    }

    /** Users as the caller sees them listed. */
    static List<Map<String, Object>> listed(State state, Call call, List<Map<String, Object>> users) {
        List<Map<String, Object>> listed = new ArrayList<>();
        for (Map<String, Object> user : users) {
            Map<String, Object> shown = state.profile(user);
            String id = (String) user.get("id");
            shown.put("title", user.get("job_title"));
            shown.put("location", locations.getOrDefault(id, ""));
            shown.put("i_am_following", follows(call.user, user) ? "Y" : "N");
            shown.put("following_me", follows(user, call.user) ? "Y" : "N");
            shown.put("following_count", following.getOrDefault(id, java.util.Set.of()).size());
            int followers = 0;
            int reportees = 0;
            for (Map<String, Object> other : state.users.values()) {
                followers += follows(other, user) ? 1 : 0;
                reportees += id.equals(managers.get((String) other.get("id"))) ? 1 : 0;
            }
            shown.put("follower_count", followers);
            shown.put("reportees_count", reportees);
            for (Map.Entry<String, List<Object>> chat : state.conversations.entrySet()) {
                List<String> members = chat.getValue().stream().map(String::valueOf).toList();
                if (members.size() == 2 && members.contains(id) && members.contains((String) call.user.get("id")) && !user.equals(call.user)) {
                    shown.put("conversation_id", chat.getKey());
                }
            }
            listed.add(shown);
        }
        return listed;
    }

    private static Map<String, Object> orgChart(State state, Call call, Map<String, Object> user) {
        String id = (String) user.get("id");
        List<Map<String, Object>> chain = new ArrayList<>();
        for (String manager = managers.get(id); manager != null && chain.size() < 20; manager = managers.get(manager)) {
            chain.add(0, state.users.get(manager));
        }
        List<Map<String, Object>> reportees = new ArrayList<>();
        List<Map<String, Object>> siblings = new ArrayList<>();
        for (Map<String, Object> other : byName(state)) {
            String otherId = (String) other.get("id");
            if (id.equals(managers.get(otherId))) {
                reportees.add(other);
            } else if (other != user && managers.containsKey(id) && managers.get(id).equals(managers.get(otherId))) {
                siblings.add(other);
            }
        }
        int siblingsOffset = Integer.parseInt(call.query.getOrDefault("siblings_offset", "0"));
        return Reply.map("user", listed(state, call, List.of(user)).get(0), "managers", listed(state, call, chain),
                "reportees", listed(state, call, offsetPage(call, reportees)), "offset", call.query.getOrDefault("offset", "0"),
                "siblings", listed(state, call, siblings.subList(Math.min(siblingsOffset, siblings.size()), Math.min(siblingsOffset + 50, siblings.size()))));
    }
}

/**
 * Projects, groups and departments, seeded under "teams": the user's teams and all of a kind, a
 * team's details, wall and members, joining and leaving.
 */
final class TeamsEndpoints {
    /** The teams, seeded under "teams" ({id, name, creator_id, team_type 1|2|3, is_private, member_ids, ...}). */
    private static final List<Map<String, Object>> teams = new ArrayList<>();
    private static final List<String> TEAM_KINDS = List.of("", "projects", "groups", "departments");

    /**
     * Projects, groups and departments: the user's teams (teams.json[?category_id=]), all of a kind
     * the user may see (teams/get_all_teams.json?conv_sub_type=projects|groups|depts), a team's
     * details (teams/{id}.json), its wall ({kind}/{id}/wall.json[?feed_status_type=P|S] and
     * wall/mentions, my_feeds, pinned, unread: the feeds posted to it, as feeds.json lists them),
     * its members ({kind}/{id}/members.json?limit=&offset= or ?search=), joining (POST
     * {kind}/{id}/members.json: a public team at once, a private one as a request) and leaving
     * (DELETE conversations/{id}/leave.json, through the chats' route). A team is listed with the caller's membership and
     * member count.
     */
    @SuppressWarnings("unchecked")
    static void register(Router router, State state, Map<String, Object> seed) {
        for (Object each : (List<Object>) seed.getOrDefault("teams", List.of())) {
            Map<String, Object> team = new LinkedHashMap<>((Map<String, Object>) each);
            team.put("member_ids", new ArrayList<>((List<Object>) team.getOrDefault("member_ids", List.of())));
            team.put("join_requests", new ArrayList<>());
            teams.add(team);
        }

        router.on("GET", "teams.json", true, call -> {
            String category = call.query.getOrDefault("category_id", "");
            List<Map<String, Object>> listed = new ArrayList<>();
            for (Map<String, Object> team : teams) {
                if (isMember(team, call.user) && (category.isEmpty() || category.equals(Call.text(team, "category_id")))) {
                    listed.add(listedTeam(team, call.user));
                }
            }
            return Reply.ok(Reply.map("teams", listed, "total_count", listed.size()));
        });
        router.on("GET", "teams/get_all_teams.json", true, call -> {
            String kind = call.query.getOrDefault("conv_sub_type", "");
            List<Map<String, Object>> listed = new ArrayList<>();
            for (Map<String, Object> team : teams) {
                String teamKind = TEAM_KINDS.get(Integer.parseInt(Call.text(team, "team_type")));
                if ((kind.isEmpty() || teamKind.startsWith(kind.replace("depts", "dep")))
                        && (!Boolean.TRUE.equals(team.get("is_private")) || isMember(team, call.user))) {
                    listed.add(listedTeam(team, call.user));
                }
            }
            listed.sort((a, b) -> Call.text(a, "name").compareToIgnoreCase(Call.text(b, "name")));
            return Reply.ok(Reply.map("teams", DirectoryEndpoints.page(call, listed), "total_count", listed.size()));
        });
        // teams/{id}.json?skip_member_check=true&send_details=true[&include_all_modules=true]
        // A group chat the caller is in is a team of type 4 to the app: its name, creator, members and last activity, with
        // the rows its chat's menu offers (Members, Settings).
        router.on("GET", "teams/{id}.json", true, call -> {
            String id = call.pathParams.get("id");
            Map<String, Object> team = team(id);
            if (team == null && ChatEndpoints.isGroup(id) && ChatEndpoints.isMember(state, id, call.user)) {
                Map<String, Object> chat = ChatEndpoints.listed(state, call.user, id);
                return Reply.ok(Reply.map("team", Reply.map("id", id, "name", chat.get("name"), "team_type", 4, "creator_id", chat.get("creator_id"),
                        "is_private", true, "is_member", true, "members_count", chat.get("member_count"), "updated_at", chat.get("updated_at"),
                        "is_chat", true, "is_member_enabled", true, "module_preferences", List.of("Members", "Settings"))));
            }
            return team == null ? Reply.error(404, "NOT_FOUND", "This team is not available.")
                    : Reply.ok(Reply.map("team", listedTeam(team, call.user)));
        });

        for (String kind : TEAM_KINDS.subList(1, 4)) {
            for (String wall : List.of("wall", "wall/mentions", "wall/my_feeds", "wall/pinned", "wall/unread")) {
                router.on("GET", kind + "/{id}/" + wall + ".json", true, call -> {
                    Map<String, Object> team = team(call.pathParams.get("id"));
                    if (team == null) {
                        return Reply.error(404, "NOT_FOUND", "This team is not available.");
                    }
                    if (Boolean.TRUE.equals(team.get("is_private")) && !isMember(team, call.user)) {
                        return Reply.error(403, "NOT_MEMBER", "Join the team to see its wall.");
                    }
                    String status = call.query.getOrDefault("feed_status_type", "");
                    String updatedFrom = call.query.getOrDefault("updated_from", "");
                    List<Map<String, Object>> page = new ArrayList<>();
                    for (Map<String, Object> feed : state.feeds) {
                        boolean onWall = List.of(Call.text(feed, "conversation_id").split(",")).contains(call.pathParams.get("id"));
                        boolean inTab = switch (wall) {
                            case "wall/mentions" -> Call.text(feed, "body").toLowerCase().contains("@" + Call.text(call.user, "login_id").toLowerCase());
                            case "wall/my_feeds" -> call.user.get("id").equals(feed.get("from_user_id"));
                            case "wall/pinned" -> Boolean.TRUE.equals(feed.get("is_pinned"));
                            default -> status.isEmpty() || status.equals(feed.get("feed_status_type"));
                        };
                        boolean older = !updatedFrom.matches("\\d+") || Long.parseLong((String) feed.get("updated_at")) < Long.parseLong(updatedFrom);
                        if (onWall && inTab && older && page.size() < 20) {
                            page.add(FeedEndpoints.withAuthor(state, feed));
                        }
                    }
                    return Reply.ok(Reply.map("FEED_LIST", page, "total_count", page.size()));
                });
            }

            router.on("GET", kind + "/{id}/members.json", true, call -> {
                Map<String, Object> team = team(call.pathParams.get("id"));
                if (team == null && ChatEndpoints.isGroup(call.pathParams.get("id")) && ChatEndpoints.isMember(state, call.pathParams.get("id"), call.user)) {
                    // A group chat (a team of type 4 to the app) lists its members as a team does.
                    team = Map.of("member_ids", state.conversations.get(call.pathParams.get("id")));
                }
                if (team == null) {
                    return Reply.error(404, "NOT_FOUND", "This team is not available.");
                }
                String search = call.query.getOrDefault("search", "").toLowerCase();
                List<Map<String, Object>> members = new ArrayList<>();
                for (Map<String, Object> user : PeopleEndpoints.byName(state)) {
                    if (((List<Object>) team.get("member_ids")).contains(user.get("id"))
                            && (user.get("first_name") + " " + user.get("last_name")).toLowerCase().contains(search)) {
                        members.add(user);
                    }
                }
                return Reply.ok(Reply.map("members", PeopleEndpoints.listed(state, call, PeopleEndpoints.offsetPage(call, members)), "total_count", members.size()));
            });
            router.on("POST", kind + "/{id}/members.json", true, call -> {
                Map<String, Object> team = team(call.pathParams.get("id"));
                if (team == null) {
                    return Reply.error(404, "NOT_FOUND", "This team is not available.");
                }
                if (isMember(team, call.user)) {
                    return Reply.error(422, "ALREADY_MEMBER", "You are already a member of " + team.get("name") + ".");
                }
                if (Boolean.TRUE.equals(team.get("is_private"))) {
                    ((List<Object>) team.get("join_requests")).add(call.user.get("id"));
                    return Reply.ok(Reply.map("message", "Your request to join " + team.get("name") + " has been sent to its admins."));
                }
                ((List<Object>) team.get("member_ids")).add(call.user.get("id"));
                return Reply.ok(Reply.map("message", "You have joined " + team.get("name") + ".", "team", listedTeam(team, call.user)));
            });
        }
    }

    static boolean isTeam(String id) {
        return team(id) != null;
    }

    /** Leaving a team (DELETE conversations/{id}/leave.json): its creator stays. */
    @SuppressWarnings("unchecked")
    static Reply leaveTeam(Call call) {
        Map<String, Object> team = team(call.pathParams.get("id"));
        if (team == null || !isMember(team, call.user)) {
            return Reply.error(422, "NOT_MEMBER", "You are not a member of this team.");
        }
        if (call.user.get("id").equals(team.get("creator_id"))) {
            return Reply.error(422, "CREATOR_CANNOT_LEAVE", "The creator of " + team.get("name") + " can't leave it.");
        }
        ((List<Object>) team.get("member_ids")).remove(call.user.get("id"));
        return Reply.ok(Reply.map("message", "You have left " + team.get("name") + "."));
    }

    /** The name of the team with the id ("" for none). */
    static String name(String id) {
        return team(id) == null ? "" : Call.text(team(id), "name");
    }

    private static Map<String, Object> team(String id) {
        for (Map<String, Object> team : teams) {
            if (Call.text(team, "id").equals(id)) {
                return team;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    /** The user's teams whose name holds the query (a colleague search with team_included). */
    static List<Map<String, Object>> named(Map<String, Object> user, String query) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> team : teams) {
            if (isMember(team, user) && Call.text(team, "name").toLowerCase().contains(query)) {
                found.add(listedTeam(team, user));
            }
        }
        return found;
    }

    private static boolean isMember(Map<String, Object> team, Map<String, Object> user) {
        return ((List<Object>) team.get("member_ids")).contains(user.get("id"));
    }

    /** A team as the caller sees it listed: its seeded keys, the caller's membership and the member count. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> listedTeam(Map<String, Object> team, Map<String, Object> user) {
        Map<String, Object> listed = new LinkedHashMap<>(team);
        listed.remove("member_ids");
        listed.remove("join_requests");
        // The team's last activity (updated_at, epoch milliseconds) from the seed's last_activity.
        Object lastActivity = listed.remove("last_activity");
        if (lastActivity != null) listed.put("updated_at", String.valueOf(Instant.parse((String) lastActivity).toEpochMilli()));
        listed.put("is_member", isMember(team, user));
        listed.put("members_count", ((List<Object>) team.get("member_ids")).size());
        listed.put("join_requested", ((List<Object>) team.get("join_requests")).contains(user.get("id")));
        return listed;
    }
}

/**
 * Settings and company pages, seeded under "intranet", "getting_started", "greeting_feeds" and
 * "stock" (and the office locations of DirectoryEndpoints): an office location's details, the
 * company's pages (intranet.json) and a team's (site_pages.json?conversation_id=), the domain's
 * getting-started steps, the greeting feeds (as the feed list's short keys under FEED_LIST, with
 * the greetings posted since) and the company's stock quote.
 */
final class SettingsEndpoints {
    /** The seeded greeting feeds (marked read as a feed is, FeedEndpoints.mark). */
    static final List<Map<String, Object>> greetings = new ArrayList<>();

    @SuppressWarnings("unchecked")
    static void register(Router router, State state, Map<String, Object> seed) {
        List<Map<String, Object>> locations = (List<Map<String, Object>>) seed.getOrDefault("office_locations", List.of());

        // v2/office_locations/get_office_location_details?id=[&showSections=true]: the location's fields, and
        // with sections the same fields under one section of its details.
        router.on("GET", "v2/office_locations/get_office_location_details", true, call -> {
            for (Map<String, Object> location : locations) {
                if (location.get("id").equals(call.query.get("id"))) {
                    List<Map<String, Object>> fields = new ArrayList<>();
                    location.forEach((key, value) -> {
                        if (!key.equals("id")) {
                            fields.add(Reply.map("key", key, "label", Character.toUpperCase(key.charAt(0)) + key.substring(1),
                                    "type", "text", "value", value, "visibility", "both"));
                        }
                    });
                    return Reply.ok(Reply.map("office_location", Reply.map("id", location.get("id"),
                            "mlink", "https://" + state.tenantHost() + "/sites/office_locations/" + location.get("id"), "fields", fields,
                            "sections", List.of(Reply.map("label", "Details", "fields", fields)), "location_group", "",
                            // Whether the location has office holidays seeded ("View holidays" of its details).
                            "holidays_available", ((List<Map<String, Object>>) seed.getOrDefault("office_holidays", List.of())).stream()
                                    .anyMatch(holiday -> location.get("id").equals(holiday.get("location_id"))))));
                }
            }
            return Reply.error(404, "NOT_FOUND", "No such office location.");
        });

        // intranet.json: the company's pages with their subpages; site_pages.json?conversation_id=: a team's pages.
        List<Map<String, Object>> intranet = (List<Map<String, Object>>) seed.getOrDefault("intranet", List.of());
        router.on("GET", "intranet.json", true, call -> {
            List<Map<String, Object>> pages = new ArrayList<>();
            for (Map<String, Object> page : intranet) {
                if (!page.containsKey("team_id")) {
                    pages.add(page(state, page));
                }
            }
            return Reply.ok(Reply.map("site_pages", pages));
        });
        router.on("GET", "site_pages.json", true, call -> {
            List<Map<String, Object>> pages = new ArrayList<>();
            for (Map<String, Object> page : intranet) {
                if (Call.text(page, "team_id").equals(call.query.getOrDefault("conversation_id", ""))) {
                    pages.add(page(state, page));
                }
            }
            return Reply.ok(Reply.map("site_pages", pages));
        });

        // v2/domain/getting_started.json[?setup_wizard=true]: the steps, each marked complete once its user has seen the list.
        List<Map<String, Object>> steps = (List<Map<String, Object>>) seed.getOrDefault("getting_started", List.of());
        router.on("GET", "v2/domain/getting_started.json", true, call -> Reply.ok(Reply.map("steps", steps)));

        // v2/greetings/get_greeting_feeds.json?time=all&limit=[&offset=]: the greetings, newest first.
        for (Object each : (List<Object>) seed.getOrDefault("greeting_feeds", List.of())) {
            Map<String, Object> feed = new LinkedHashMap<>((Map<String, Object>) each);
            String created = String.valueOf(Instant.parse((String) feed.remove("created")).toEpochMilli());
            feed.put("created_at", created);
            feed.put("updated_at", created);
            greetings.add(feed);
        }
        router.on("GET", "v2/greetings/get_greeting_feeds.json", true, call -> {
            List<Map<String, Object>> all = new ArrayList<>(greetings);
            for (Map<String, Object> feed : state.feeds) {
                if ("greeting".equalsIgnoreCase(Call.text(feed, "feed_type")) || "GR".equals(Call.text(feed, "category"))) {
                    all.add(feed);
                }
            }
            all.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("updated_at")), Long.parseLong((String) a.get("updated_at"))));
            int offset = Integer.parseInt(call.query.getOrDefault("offset", "0"));
            int limit = Integer.parseInt(call.query.getOrDefault("limit", "20"));
            List<Map<String, Object>> page = new ArrayList<>();
            for (Map<String, Object> feed : all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()))) {
                page.add(FeedEndpoints.withAuthor(state, feed, call.user));
            }
            return Reply.ok(Reply.map("FEED_LIST", page));
        });

        // v2/stock.json: the company's quote.
        Object stock = seed.getOrDefault("stock", Map.of());
        router.on("GET", "v2/stock.json", true, call -> Reply.ok(stock));

        // users/language_settings.json ({"ms_request":{"user_locale"}}): the user's language, which the
        // configuration then reports as user_locale. The settings screen reads error_code "200" beside the answer.
        router.on("POST", "users/language_settings.json", true, call -> {
            String locale = Call.text(call.request(), "user_locale").trim();
            if (locale.isEmpty() || locale.equals("null")) {
                return settingsAnswer(Reply.map("error", Reply.map("message", "Choose a language.")));
            }
            locales.put((String) call.user.get("id"), locale);
            return settingsAnswer(Reply.map("ms_response", Reply.map("user_locale", locale)));
        });

        // The notification settings of the user's device: v2/users/notifications/get_settings.json (417, asked
        // with the device) answers them with where the user is notified; users/update_notification_settings.json
        // (132) changes them (the categories, or is_active alone); v2/users/notification_settings/update_settings.json
        // (721) sets where the user is notified (notify_on_email|mobile|desktop). Every setting is on until changed.
        router.on("POST", "v2/users/notifications/get_settings.json", true, call -> {
            Map<String, Object> answer = new LinkedHashMap<>(deviceSettings(call, call.request("notification")));
            answer.putAll(notifyOn(call));
            return settingsAnswer(Reply.map("ms_response", answer));
        });
        router.on("POST", "users/update_notification_settings.json", true, call -> {
            Map<String, Object> request = call.request("notification");
            if (Call.text(request, "device_id").isEmpty()) {
                return settingsAnswer(Reply.map("error", Reply.map("message", "The device is not known.")));
            }
            Map<String, Object> settings = deviceSettings(call, request);
            Map<String, Object> changed = call.request("notification", "settings");
            for (String key : changed.keySet()) {
                settings.put(key, Call.text(changed, key));
            }
            return settingsAnswer(Reply.map("ms_response", settings));
        });
        router.on("PUT", "v2/users/notification_settings/update_settings.json", true, call -> {
            Map<String, Object> settings = notifyOn(call);
            Map<String, Object> request = call.request("user_setting");
            for (String key : List.of("notify_on_email", "notify_on_mobile", "notify_on_desktop")) {
                if (request.containsKey(key)) {
                    settings.put(key, Call.text(request, key));
                }
            }
            return Reply.ok(Reply.map("user_setting", settings, "message", "Notification settings saved."));
        });

        // users/tos.json ({"ms_request":{"user":{"tos_accepted":true}}}): the user accepts the consent text, which
        // the configuration stops sending (consent_screen_message) once they have. Seeded under "consent".
        Map<String, Object> consent = (Map<String, Object>) seed.getOrDefault("consent", Map.of());
        consentText = Call.text(consent, "message");
        consentTitle = Call.text(consent, "title");
        consentDecline = Call.text(consent, "decline_message");
        consentAccepted.addAll((List<String>) consent.getOrDefault("accepted_by", List.of()));
        router.on("PUT", "users/tos.json", true, call -> {
            if (!"true".equals(Call.text(call.request("user"), "tos_accepted"))) {
                return Reply.error(422, "INVALID_REQUEST", "Only accepting is recorded.");
            }
            consentAccepted.add((String) call.user.get("id"));
            return Reply.ok(Reply.map("message", "Accepted."));
        });

        // users/add_phone_number.json ({"ms_request":{"user":{"phone_number":"+91 5550142"}}}) keeps the number SMS
        // notifications go to; users/toggle_sms_subscription.json ({"sms_subscription":"true"}) turns them on or off.
        // The configuration tells the app both; the domain sends SMS notifications. The settings list reads error_code.
        router.on("PATCH", "users/add_phone_number.json", true, call -> {
            smsPhones.put((String) call.user.get("id"), Call.text(call.request("user"), "phone_number"));
            return settingsAnswer(Reply.map("message", "Phone number added."));
        });
        router.on("PATCH", "users/toggle_sms_subscription.json", true, call -> {
            if (Boolean.parseBoolean(Call.text(call.request("user"), "sms_subscription"))) {
                smsSubscribed.add((String) call.user.get("id"));
            } else {
                smsSubscribed.remove((String) call.user.get("id"));
            }
            return settingsAnswer(Reply.map("message", "SMS subscription saved."));
        });
    }

    /** Each user's phone number for SMS notifications, and the users who get them. */
    private static final Map<String, String> smsPhones = new HashMap<>();
    private static final java.util.Set<String> smsSubscribed = new java.util.HashSet<>();

    /** Each user's language, by user id. */
    static final Map<String, String> locales = new HashMap<>();
    /** Each user's notification settings by device id, and where each user is notified, by user id. */
    private static final Map<String, Map<String, Map<String, Object>>> devicesSettings = new HashMap<>();
    private static final Map<String, Map<String, Object>> notifyOn = new HashMap<>();
    /** The users who accepted the consent text. */
    private static final java.util.Set<String> consentAccepted = new java.util.HashSet<>();
    private static String consentText = "";
    private static String consentTitle = "";
    private static String consentDecline = "";

    /** The answer of the settings screen's requests: with error_code "200", which it checks before reading. */
    private static Reply settingsAnswer(Map<String, Object> body) {
        body.put("error_code", "200");
        return new Reply(200, body);
    }

    private static Map<String, Object> deviceSettings(Call call, Map<String, Object> request) {
        return devicesSettings.computeIfAbsent((String) call.user.get("id"), user -> new HashMap<>())
                .computeIfAbsent(Call.text(request, "device_id"), device -> {
                    Map<String, Object> settings = new LinkedHashMap<>();
                    for (String key : List.of("is_active", "send_status_updates", "send_wall_updates", "send_direct_messages", "send_team_updates",
                            "send_task_updates", "send_application_feeds", "send_file_updates", "send_team_chats", "send_private_chats",
                            "primary", "secondary", "mentions")) {
                        settings.put(key, "true");
                    }
                    return settings;
                });
    }

    private static Map<String, Object> notifyOn(Call call) {
        return notifyOn.computeIfAbsent((String) call.user.get("id"),
                user -> Reply.map("notify_on_email", "true", "notify_on_mobile", "true", "notify_on_desktop", "true"));
    }

    /** What the configuration tells the user from these settings: the language they chose, and the consent text until they accept it. */
    static void configure(Map<String, Object> configuration, Map<String, Object> user) {
        if (locales.containsKey((String) user.get("id"))) {
            configuration.put("user_locale", locales.get((String) user.get("id")));
        }
        boolean accepted = consentAccepted.contains((String) user.get("id"));
        configuration.put("consent_screen_message", accepted ? "" : consentText);
        configuration.put("consent_screen_title", accepted ? "" : consentTitle);
        configuration.put("consent_screen_decline_message", accepted ? "" : consentDecline);
        configuration.put("is_s_m_s_enabled", true);
        configuration.put("is_s_m_s_phone_number_present", smsPhones.containsKey((String) user.get("id")));
        configuration.put("is_s_m_s_subscription", smsSubscribed.contains((String) user.get("id")));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> page(State state, Map<String, Object> page) {
        List<Map<String, Object>> subpages = new ArrayList<>();
        for (Object each : (List<Object>) page.getOrDefault("subpages", List.of())) {
            subpages.add(page(state, (Map<String, Object>) each));
        }
        return Reply.map("id", page.get("id"), "name", page.get("name"), "has_subpage", !subpages.isEmpty(),
                "mobile_url", "https://" + state.tenantHost() + "/mobile/site_pages/" + page.get("id"), "subpages", subpages);
    }
}

/**
 * Posts and announcements, company news, wikis, site pages, the posts of a hashtag and the
 * search. A post (seed "posts": id, title, body, from_user_id, created, is_announcement,
 * must_read, is_pinned, is_archived, intranet, conversation_id) is a feed of the home feed under
 * the same id (category "P" with a post_id, as a post written in the app is kept), so its likes
 * and comments are that feed's; a draft or a scheduled post is not listed. It is listed with the
 * keys of a Post (title, description, feed_id, creator_id, creator_name, ...) and of a Feed (body,
 * from_user_id, from_user_name, title, details_url, mlink). Wikis (seed "wikis": id, name,
 * parent_id, body, from_user_id, is_pinned) and the content of a page (seed "intranet", the
 * company's and teams' pages with their subpages: id, name, body).
 */
final class PostEndpoints {
    @SuppressWarnings("unchecked")
    static void register(Router router, State state, Map<String, Object> seed) {
        for (Object each : (List<Object>) seed.getOrDefault("posts", List.of())) {
            Map<String, Object> post = new LinkedHashMap<>((Map<String, Object>) each);
            String created = String.valueOf(Instant.parse((String) post.remove("created")).toEpochMilli());
            post.putAll(Reply.map("post_id", post.get("id"), "feed_type", post.containsKey("conversation_id") ? "GRP" : "FAV", "category", "P",
                    "platform", "web", "feed_status_type", "P", "created_at", created, "updated_at", created, "comments_count", 0, "likes_count", 0));
            // A post's own link, as a post made in the app gets it (FeedDetailsView tells a tapped link from it: a hashtag's).
            post.put("details_url", "https://" + state.tenantHost() + "/posts/" + post.get("id"));
            post.put("mlink", post.get("details_url"));
            state.feeds.add(post);
        }
        state.feeds.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("updated_at")), Long.parseLong((String) a.get("updated_at"))));
        List<Map<String, Object>> wikis = new ArrayList<>();
        for (Object each : (List<Object>) seed.getOrDefault("wikis", List.of())) {
            wikis.add(new LinkedHashMap<>((Map<String, Object>) each));
        }
        List<Map<String, Object>> pages = new ArrayList<>();
        addPages(pages, (List<Object>) seed.getOrDefault("intranet", List.of()));
        // The wikis each user opened, the latest first.
        Map<Object, List<String>> recentWikis = new HashMap<>();

        // v2/posts.json?filter_by=all|announcements|must_read|pinned|archived&offset=[&category_id=][&conversation_id=]:
        // the posts of the tab, newest first; archived posts only in their own tab.
        router.on("GET", "v2/posts.json", true, call -> {
            String filter = call.query.getOrDefault("filter_by", "all");
            List<Map<String, Object>> matching = new ArrayList<>();
            for (Map<String, Object> post : posts(state, call.query.get("conversation_id"))) {
                boolean archived = flag(post, "is_archived");
                if (filter.equals("archived") ? archived : !archived && (filter.equals("all")
                        || filter.equals("announcements") && flag(post, "is_announcement")
                        || filter.equals("must_read") && flag(post, "must_read")
                        || filter.equals("pinned") && flag(post, "is_pinned"))
                        && (!call.query.containsKey("category_id") || call.query.get("category_id").equals(Call.text(post, "category_id")))) {
                    matching.add(listed(state, post, call.user));
                }
            }
            return Reply.ok(Reply.map("posts", offsetPage(call, matching)));
        });

        // posts.json?all_post=T[&conversation_id=][&search_string=]&page=&limit=: a team's posts, or the posts
        // whose title or text holds the search.
        router.on("GET", "posts.json", true, call -> {
            String search = call.query.getOrDefault("search_string", "").trim().toLowerCase();
            List<Map<String, Object>> matching = new ArrayList<>();
            for (Map<String, Object> post : posts(state, call.query.get("conversation_id"))) {
                if ((Call.text(post, "title") + " " + Call.text(post, "body")).toLowerCase().contains(search)) {
                    matching.add(listed(state, post, call.user));
                }
            }
            return Reply.ok(Reply.map("posts", DirectoryEndpoints.page(call, matching)));
        });

        // posts/get_drafts.json and posts/scheduled_posts.json, ?offset=[&include_all=true]: the user's drafts (status
        // Draft) and scheduled posts (status Scheduled, their time the one they are to be published at), newest first.
        for (String[] tab : new String[][] {{"posts/get_drafts.json", "Draft"}, {"posts/scheduled_posts.json", "Scheduled"}}) {
            router.on("GET", tab[0], true, call -> {
                List<Map<String, Object>> own = new ArrayList<>();
                for (Map<String, Object> feed : state.feeds) {
                    if ("P".equals(feed.get("category")) && tab[1].equalsIgnoreCase(Call.text(feed, "status")) && call.user.get("id").equals(feed.get("from_user_id"))) {
                        own.add(listed(state, feed, call.user));
                    }
                }
                return Reply.ok(Reply.map("posts", offsetPage(call, own)));
            });
        }
        // posts/get_post_categories.json: the posts' categories (seed "post_categories": id, name), which
        // v2/posts.json?category_id= filters by.
        router.on("GET", "posts/get_post_categories.json", true, call ->
                Reply.ok(Reply.map("categories", seed.getOrDefault("post_categories", List.of()))));

        // posts/{id}.json: a published post, or the caller's own draft or scheduled post (their tabs open it in the reader).
        router.on("GET", "posts/{id}.json", true, call -> {
            Map<String, Object> post = readable(state, call.pathParams.get("id"), call.user);
            return post == null ? Reply.error(404, "POST_NOT_FOUND", "The post is no longer available.")
                    : Reply.ok(Reply.map("post", listed(state, post, call.user)));
        });
        // posts/{id}/get_description.json: the post's text, which the compose screen edits.
        router.on("GET", "posts/{id}/get_description.json", true, call -> {
            Map<String, Object> post = readable(state, call.pathParams.get("id"), call.user);
            return post == null ? Reply.error(404, "POST_NOT_FOUND", "The post is no longer available.")
                    : Reply.ok(Reply.map("success", true, "title", Call.text(post, "title"), "description", Call.text(post, "body")));
        });

        // posts/get_post_feeds.json?intranet=true&all_comments=N&offset=&limit= (the company news), or
        // ?conversation_id= (a team's): the posts as the feed lists read them.
        router.on("GET", "posts/get_post_feeds.json", true, call -> {
            boolean intranet = "true".equals(call.query.get("intranet"));
            List<Map<String, Object>> matching = new ArrayList<>();
            for (Map<String, Object> post : posts(state, intranet ? null : call.query.getOrDefault("conversation_id", ""))) {
                if ((!intranet || flag(post, "intranet")) && !flag(post, "is_archived")) {
                    matching.add(listed(state, post, call.user));
                }
            }
            return Reply.ok(Reply.map("feeds", offsetPage(call, matching)));
        });

        // v2/wikis.json?mode=recent_wikis|pinned_wikis|draft_wikis|my_wikis|all[&project_id=]&limit=&offset=
        // and the top of the tree (v2/wikis/conversation_for_tree.json?limit=&offset=).
        router.on("GET", "v2/wikis.json", true, call -> {
            String mode = call.query.getOrDefault("mode", "all");
            String team = call.query.getOrDefault("project_id", "");
            List<Map<String, Object>> matching = new ArrayList<>();
            if (mode.equals("recent_wikis") && team.isEmpty()) {
                for (String id : recentWikis.getOrDefault(call.user.get("id"), List.of())) {
                    matching.add(wikiListed(state, find(wikis, id), wikis));
                }
            }
            for (Map<String, Object> wiki : mode.equals("recent_wikis") && team.isEmpty() ? List.<Map<String, Object>>of() : wikis) {
                if (team.equals(Call.text(wiki, "conversation_id")) && (mode.equals("all") || mode.equals("all_wikis")
                        || mode.equals("pinned_wikis") && flag(wiki, "is_pinned")
                        || mode.equals("my_wikis") && call.user.get("id").equals(wiki.get("from_user_id")))) {
                    matching.add(wikiListed(state, wiki, wikis));
                }
            }
            return Reply.ok(Reply.map("wikis", offsetPage(call, matching)));
        });
        router.on("GET", "v2/wikis/conversation_for_tree.json", true, call -> {
            List<Map<String, Object>> top = new ArrayList<>();
            for (Map<String, Object> wiki : wikis) {
                if (Call.text(wiki, "parent_id").equals("0")) {
                    top.add(wikiListed(state, wiki, wikis));
                }
            }
            return Reply.ok(Reply.map("wikis", offsetPage(call, top)));
        });

        // v2/wikis/{id}.json?allowEmoji=true: the wiki, which joins the user's recent wikis.
        router.on("GET", "v2/wikis/{id}.json", true, call -> {
            Map<String, Object> wiki = find(wikis, call.pathParams.get("id"));
            if (wiki == null) {
                return Reply.error(404, "WIKI_NOT_FOUND", "The wiki is no longer available.");
            }
            List<String> recent = recentWikis.computeIfAbsent(call.user.get("id"), id -> new ArrayList<>());
            recent.remove((String) wiki.get("id"));
            recent.add(0, (String) wiki.get("id"));
            return Reply.ok(Reply.map("wiki", wikiListed(state, wiki, wikis)));
        });

        // wikis.json?[conversation_id=&]page=&limit=&search_string=: the wikis whose name or text holds the search.
        router.on("GET", "wikis.json", true, call -> {
            String search = call.query.getOrDefault("search_string", "").trim().toLowerCase();
            List<Map<String, Object>> matching = new ArrayList<>();
            for (Map<String, Object> wiki : wikis) {
                if ((Call.text(wiki, "name") + " " + Call.text(wiki, "body")).toLowerCase().contains(search)) {
                    matching.add(wikiListed(state, wiki, wikis));
                }
            }
            return Reply.ok(Reply.map("wikis", DirectoryEndpoints.page(call, matching)));
        });

        // site_pages/{id}.json[?lang=]: the page with its content.
        router.on("GET", "site_pages/{id}.json", true, call -> {
            Map<String, Object> page = find(pages, call.pathParams.get("id"));
            if (page == null) {
                return Reply.error(404, "PAGE_NOT_FOUND", "The page is no longer available.");
            }
            return Reply.ok(Reply.map("page", Reply.map("id", page.get("id"), "name", page.get("name"), "description", page.get("body"),
                    "mlink", "https://" + state.tenantHost() + "/intranet/pages/" + page.get("id"))));
        });
        // /mobile/site_pages/{id}: the page as the company screen's web view shows it (its mobile_url), a plain page.
        router.on("GET", "/mobile/site_pages/{id}", true, call -> {
            Map<String, Object> page = find(pages, call.pathParams.get("id"));
            byte[] bytes = (page == null ? "<html><body><p>The page is no longer available.</p></body></html>"
                    : "<html><body><h1>" + Call.text(page, "name") + "</h1>" + Call.text(page, "body") + "</body></html>").getBytes(StandardCharsets.UTF_8);
            call.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            call.exchange.sendResponseHeaders(page == null ? 404 : 200, bytes.length);
            try (OutputStream out = call.exchange.getResponseBody()) {
                out.write(bytes);
            }
            return null;
        });

        // hash_tags.json?limit=100[&search_by=]: the hashtags of the posts (as hash_tags/filter.json counts them);
        // hash_tags/feeds.json?tag_id=&limit=[&offset=] (type=S, the super hashtags: none here): the feeds with the tag.
        router.on("GET", "hash_tags.json", true, call -> {
            List<Map<String, Object>> tags = new ArrayList<>();
            for (String tag : hashtags(state)) {
                if (tag.toLowerCase().contains(call.query.getOrDefault("search_by", "").toLowerCase())) {
                    tags.add(Reply.map("id", tag, "name", tag));
                }
            }
            return Reply.ok(Reply.map("hash_tags", tags));
        });
        // hash_tags/search.json?query=&limit=: the hashtags of the posts that begin with the query (the compose screen's suggestions).
        router.on("GET", "hash_tags/search.json", true, call -> {
            List<Map<String, Object>> tags = new ArrayList<>();
            for (String tag : hashtags(state)) {
                if (tag.toLowerCase().startsWith(call.query.getOrDefault("query", "").toLowerCase()) && tags.size() < Integer.parseInt(call.query.getOrDefault("limit", "10"))) {
                    tags.add(Reply.map("id", tag, "name", tag));
                }
            }
            return Reply.ok(Reply.map("hash_tags", tags));
        });
        router.on("GET", "hash_tags/feeds.json", true, call -> {
            String tag = call.query.getOrDefault("tag_id", "");
            List<Map<String, Object>> matching = new ArrayList<>();
            for (Map<String, Object> feed : "S".equals(call.query.get("type")) ? List.<Map<String, Object>>of() : state.feeds) {
                if (Pattern.compile("#" + Pattern.quote(tag) + "\\b", Pattern.CASE_INSENSITIVE).matcher(Call.text(feed, "body")).find()) {
                    matching.add(listed(state, feed, call.user));
                }
            }
            return Reply.ok(Reply.map("feeds", offsetPage(call, matching)));
        });

        // solr/lookahead/search?q=[&module_name=post|wiki|...]: the posts, wikis, people and files whose name
        // holds the text, each with the link the app opens it by.
        router.on("GET", "solr/lookahead/search", true, call ->
                Reply.ok(Reply.map("results", search(state, wikis, call.query.getOrDefault("q", ""), call.query.getOrDefault("module_name", "")))));

        // The search page the app's web view loads (/mobile/search/index?search_page=&keyword=): the same
        // matches as a plain HTML page, a link each. A keyword searched is the user's newest recent search; with
        // none the page lists them, each a /mlink/recent_search/ link whose last part is the search's data (Base64
        // of query=, as the app's search_data) that the app hands back to the page (&keyword=&_mdata=).
        Map<Object, List<String>> recentSearches = new ConcurrentHashMap<>();
        router.on("GET", "/mobile/search/index", true, call -> {
            String keyword = call.query.getOrDefault("keyword", "");
            List<String> recent = recentSearches.computeIfAbsent(call.user.get("id"), id -> new CopyOnWriteArrayList<>());
            if (!keyword.isBlank()) {
                recent.remove(keyword);
                recent.add(0, keyword);
            }
            // The app hands a new search to the loaded page (handleMobileSearch) and goes back on it (goToPreviousPage).
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Search</title><script>"
                    + "function handleMobileSearch(k){location.href='/mobile/search/index?search_page=beta-search-list-page&keyword='+encodeURIComponent(k);}"
                    + "function goToPreviousPage(){history.back();}</script></head><body>");
            html.append("<h1>").append(escape(keyword)).append("</h1><ul>");
            List<Map<String, Object>> found = keyword.isBlank() ? List.of() : search(state, wikis, keyword, "");
            for (Map<String, Object> result : found) {
                html.append("<li class=\"").append(result.get("module_name")).append("\"><a href=\"").append(escape(Call.text(result, "link")))
                        .append("\">").append(escape(Call.text(result, "name"))).append("</a></li>");
            }
            html.append("</ul>").append(found.isEmpty() && !keyword.isBlank() ? "<p>No results found.</p>" : "");
            if (keyword.isBlank()) {
                html.append("<h2>Recent searches</h2><ul>");
                for (String each : recent) {
                    html.append("<li class=\"recent_search\"><a href=\"https://").append(state.tenantHost()).append("/mlink/recent_search/")
                            .append(Base64.getEncoder().encodeToString(("query=" + URLEncoder.encode(each, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8)))
                            .append("\">").append(escape(each)).append("</a></li>");
                }
                html.append("</ul>");
            }
            html.append("</body></html>");
            byte[] bytes = html.toString().getBytes(StandardCharsets.UTF_8);
            call.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            call.exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = call.exchange.getResponseBody()) {
                out.write(bytes);
            }
            return null;
        });
    }

    /** The pages and, after each, its subpages. */
    @SuppressWarnings("unchecked")
    static void addPages(List<Map<String, Object>> into, List<Object> pages) {
        for (Object page : pages) {
            into.add((Map<String, Object>) page);
            addPages(into, (List<Object>) ((Map<String, Object>) page).getOrDefault("subpages", List.of()));
        }
    }

    /** The published posts, newest first; with team, only that team's ("" the company's). */
    static List<Map<String, Object>> posts(State state, String team) {
        List<Map<String, Object>> posts = new ArrayList<>();
        for (Map<String, Object> feed : state.feeds) {
            if ("P".equals(feed.get("category")) && feed.containsKey("post_id") && !unpublished(feed)
                    && (team == null || team.equals(Call.text(feed, "conversation_id")))) {
                posts.add(feed);
            }
        }
        return posts;
    }

    /** A draft or a scheduled post, which only its author sees (in the drafts and scheduled tabs). */
    static boolean unpublished(Map<String, Object> feed) {
        return List.of("draft", "scheduled").contains(Call.text(feed, "status").toLowerCase());
    }

    /** The published post with the id, or the user's own draft or scheduled post with it; null when there is none. */
    static Map<String, Object> readable(State state, String id, Map<String, Object> user) {
        for (Map<String, Object> feed : state.feeds) {
            if (id.equals(feed.get("id")) && "P".equals(feed.get("category")) && feed.containsKey("post_id")
                    && (!unpublished(feed) || user.get("id").equals(feed.get("from_user_id")))) {
                return feed;
            }
        }
        return null;
    }

    /** A post (or any feed) with the keys a Post and a Feed read, as the user sees it. */
    static Map<String, Object> listed(State state, Map<String, Object> feed, Map<String, Object> user) {
        Map<String, Object> author = state.users.get(Call.text(feed, "from_user_id"));
        String name = author == null ? "" : author.get("first_name") + " " + author.get("last_name");
        String link = "https://" + state.tenantHost() + "/mlink/post/"
                + Base64.getEncoder().encodeToString(Call.text(feed, "id").getBytes(StandardCharsets.UTF_8));
        boolean mine = user.get("id").equals(feed.get("from_user_id")) || "S".equals(user.get("user_type"));
        Map<String, Object> listed = Reply.map("id", feed.get("id"), "feed_id", feed.get("id"), "title", Call.text(feed, "title"),
                "description", Call.text(feed, "body"), "body", Call.text(feed, "body"), "feed_type", feed.get("feed_type"),
                "category", Call.text(feed, "category"), "creator_id", Call.text(feed, "from_user_id"), "from_user_id", Call.text(feed, "from_user_id"),
                "creator_name", name, "from_user_name", name, "from_user_image_url", author == null ? "" : Call.text(author, "image_url"),
                "platform", Call.text(feed, "platform"), "created_at", feed.get("created_at"), "updated_at", feed.get("updated_at"),
                "conversation_id", Call.text(feed, "conversation_id"), "comments_count", feed.get("comments_count"),
                "likes_count", feed.get("likes_count"), "is_liked", feed.get("liked_by") instanceof Map && ((Map<?, ?>) feed.get("liked_by")).containsKey(user.get("id")),
                "must_read", flag(feed, "must_read") || flag(feed, "is_ack_required"), "is_announcement", flag(feed, "is_announcement"), "is_pinned", flag(feed, "is_pinned"),
                "is_archived", flag(feed, "is_archived"), "can_edit", mine, "can_delete", mine);
        // A post that asks to be acknowledged, and whether the user has (PUT posts/post_acknowledgement.json).
        listed.put("is_ack_required", flag(feed, "is_ack_required"));
        listed.put("is_acknowledged", FeedEndpoints.users(feed, "acked_by").contains(user.get("id")));
        // The team it was posted to, by name, as the summary of its edit names it.
        if (!Call.text(feed, "conversation_id").isEmpty()) listed.put("conversation_name", TeamsEndpoints.name(Call.text(feed, "conversation_id").split(",")[0]));
        if ("P".equals(feed.get("category")) && feed.containsKey("post_id")) {
            listed.put("details_url", "https://" + state.tenantHost() + "/posts/" + feed.get("id"));
            listed.put("mlink", link);
        }
        return listed;
    }

    static Map<String, Object> wikiListed(State state, Map<String, Object> wiki, List<Map<String, Object>> wikis) {
        int children = 0;
        for (Map<String, Object> each : wikis) {
            children += Call.text(each, "parent_id").equals(wiki.get("id")) ? 1 : 0;
        }
        Map<String, Object> author = state.users.get(Call.text(wiki, "from_user_id"));
        return Reply.map("id", wiki.get("id"), "name", wiki.get("name"), "title", wiki.get("name"), "description", Call.text(wiki, "body"),
                "parent_id", Call.text(wiki, "parent_id"), "children_count", children, "creator_id", Call.text(wiki, "from_user_id"),
                "creator_name", author == null ? "" : author.get("first_name") + " " + author.get("last_name"),
                "is_pinned", flag(wiki, "is_pinned"), "mlink", "https://" + state.tenantHost() + "/mlink/wiki/"
                        + Base64.getEncoder().encodeToString(Call.text(wiki, "id").getBytes(StandardCharsets.UTF_8)));
    }

    /** The hashtags written in the feeds, the most used first. */
    static List<String> hashtags(State state) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Map<String, Object> feed : state.feeds) {
            Matcher tag = Pattern.compile("#(\\w+)").matcher(Call.text(feed, "body"));
            while (tag.find()) {
                counts.merge(tag.group(1), 1, Integer::sum);
            }
        }
        List<String> tags = new ArrayList<>(counts.keySet());
        tags.sort((a, b) -> counts.get(b) - counts.get(a));
        return tags;
    }

    /** The posts, wikis, people and files whose name holds the text, limited to one module when given. */
    static List<Map<String, Object>> search(State state, List<Map<String, Object>> wikis, String text, String module) {
        String query = text.trim().toLowerCase();
        String host = "https://" + state.tenantHost();
        List<Map<String, Object>> results = new ArrayList<>();
        if (query.isEmpty()) {
            return results;
        }
        for (Map<String, Object> post : module.isEmpty() || module.equals("post") ? posts(state, null) : List.<Map<String, Object>>of()) {
            if (Call.text(post, "title").toLowerCase().contains(query)) {
                results.add(Reply.map("id", post.get("id"), "name", post.get("title"), "module_name", "post", "link",
                        host + "/mlink/post/" + Base64.getEncoder().encodeToString(Call.text(post, "id").getBytes(StandardCharsets.UTF_8))));
            }
        }
        for (Map<String, Object> wiki : module.isEmpty() || module.equals("wiki") ? wikis : List.<Map<String, Object>>of()) {
            if (Call.text(wiki, "name").toLowerCase().contains(query)) {
                results.add(Reply.map("id", wiki.get("id"), "name", wiki.get("name"), "module_name", "wiki", "link",
                        host + "/mlink/wiki/" + Base64.getEncoder().encodeToString(Call.text(wiki, "id").getBytes(StandardCharsets.UTF_8))));
            }
        }
        for (Map<String, Object> user : module.isEmpty() || module.equals("people") ? state.users.values() : List.<Map<String, Object>>of()) {
            String name = user.get("first_name") + " " + user.get("last_name");
            if (name.toLowerCase().contains(query)) {
                results.add(Reply.map("id", user.get("id"), "name", name, "module_name", "people", "link", host + "/user/profile/" + user.get("id")));
            }
        }
        for (Map.Entry<String, Map<String, Object>> file : module.isEmpty() || module.equals("file") ? FileEndpoints.files.entrySet()
                : java.util.Set.<Map.Entry<String, Map<String, Object>>>of()) {
            if (Call.text(file.getValue(), "name").toLowerCase().contains(query)) {
                results.add(Reply.map("id", file.getKey(), "name", file.getValue().get("name"), "module_name", "file", "link", FileEndpoints.url(state, file.getKey())));
            }
        }
        return results;
    }

    /** The query's page of limit items from offset. */
    static List<Map<String, Object>> offsetPage(Call call, List<Map<String, Object>> all) {
        int limit = Integer.parseInt(call.query.getOrDefault("limit", "20"));
        int from = Math.max(0, Integer.parseInt(call.query.getOrDefault("offset", "0")));
        return all.subList(Math.min(from, all.size()), Math.min(from + limit, all.size()));
    }

    static Map<String, Object> find(List<Map<String, Object>> items, String id) {
        for (Map<String, Object> item : items) {
            if (Call.text(item, "id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    static boolean flag(Map<String, Object> map, String key) {
        return "true".equals(Call.text(map, key));
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

/**
 * Each user's to-dos, seeded under "todos" ({id, user_id, description, position, status,
 * section_id}), in the user's sections ("todo_sections": {id, user_id, priority_name, position});
 * a to-do without a section is listed in the user's first. The lists answer {"TODO_LIST":[...],
 * "sections":[...]}, the keys the app's to-do screens read; a to-do is listed as {id, description,
 * position (text), creation_date and due_date (seconds), status, priority_id}, a section as {id,
 * priority_name, priority (its place), color, share_with}. A list asked for with share_user_id is
 * that user's, when they share it with the caller ("todo_shares": {user_id, shared_with}).
 */
final class ToDoEndpoints {
    private static final List<Map<String, Object>> todos = new ArrayList<>();
    private static final List<Map<String, Object>> sections = new ArrayList<>();

    @SuppressWarnings("unchecked")
    static void register(Router router, State state, Map<String, Object> seed) {
        for (Object each : (List<Object>) seed.getOrDefault("todos", List.of())) {
            Map<String, Object> todo = new LinkedHashMap<>((Map<String, Object>) each);
            todo.putIfAbsent("creation_date", StandInServer.now().getEpochSecond());
            todos.add(todo);
        }
        for (Object each : (List<Object>) seed.getOrDefault("todo_sections", List.of())) {
            sections.add(new LinkedHashMap<>((Map<String, Object>) each));
        }
        List<Map<String, Object>> shares = (List<Map<String, Object>>) seed.getOrDefault("todo_shares", List.of());
        for (String status : List.of("pending", "completed")) {
            router.on("GET", "todos/" + status + ".json", true, call -> {
                Map<String, Object> owner = call.user;
                if (call.query.containsKey("share_user_id")) {
                    owner = state.users.get(call.query.get("share_user_id"));
                    if (owner == null || !sharedWith(shares, owner, call.user)) {
                        return Reply.error(403, "NOT_SHARED", "This to-do list is not shared with you.");
                    }
                }
                return Reply.ok(Reply.map("TODO_LIST", list(owner, status), "sections", sectionsOf(owner)));
            });
        }

        // todos/get_shared_to.json: the users who share their to-do lists with the caller.
        router.on("GET", "todos/get_shared_to.json", true, call -> {
            List<Map<String, Object>> users = new ArrayList<>();
            for (Map<String, Object> user : state.users.values()) {
                if (sharedWith(shares, user, call.user)) {
                    users.add(Reply.map("id", user.get("id"), "name", user.get("first_name") + " " + user.get("last_name"),
                            "image_url", user.get("image_url")));
                }
            }
            return Reply.ok(Reply.map("users", users));
        });

        // {"ms_request":{"todo":{"description","priority"}}}: the new to-do goes last.
        router.on("POST", "todos.json", true, call -> {
            String description = Call.text(call.request("todo"), "description").trim();
            if (description.isEmpty()) {
                return Reply.error(422, "INVALID_TODO", "A to-do needs a description.");
            }
            int position = 0;
            for (Map<String, Object> todo : list(call.user, "pending")) {
                position = Math.max(position, Integer.parseInt((String) todo.get("position")) + 1);
            }
            String id = state.nextId();
            while (find(id) != null) {
                id = state.nextId();
            }
            Map<String, Object> todo = Reply.map("id", id, "user_id", call.user.get("id"), "description", description,
                    "position", position, "status", "pending", "creation_date", StandInServer.now().getEpochSecond());
            todos.add(todo);
            return Reply.ok(listed(todo));
        });

        // {"ms_request":{"todo":{"id","description","priority","is_pending"[,"duedate"]}}}: the to-do's
        // text and due date (seconds, or none) as changed on its details.
        router.on("PUT", "todos/{id}.json", true, call -> {
            Map<String, Object> todo = own(call);
            if (todo == null) {
                return Reply.error(404, "NOT_FOUND", "No such to-do.");
            }
            Map<String, Object> request = call.request("todo");
            String description = Call.text(request, "description").trim();
            if (description.isEmpty()) {
                return Reply.error(422, "INVALID_TODO", "A to-do needs a description.");
            }
            todo.put("description", description);
            if (request.containsKey("duedate")) {
                todo.put("due_date", Call.text(request, "duedate"));
            }
            return Reply.ok(listed(todo));
        });

        // {"ms_request":{"todo":{"id","description","priority","position"}}} (168): a dragged to-do's
        // new place, in the section whose place (priority) is given; the pending list answers.
        router.on("PUT", "todos/{id}/reorder.json", true, call -> {
            Map<String, Object> todo = own(call);
            if (todo == null) {
                return Reply.error(404, "NOT_FOUND", "No such to-do.");
            }
            Map<String, Object> request = call.request("todo");
            for (Map<String, Object> section : sectionsOf(call.user)) {
                if (Call.text(section, "priority").equals(Call.text(request, "priority"))) {
                    todo.put("section_id", section.get("id"));
                }
            }
            // The to-do takes that place in its section (a place before the first is the first); the others there move down.
            List<Map<String, Object>> pending = list(call.user, "pending");
            Object sectionId = null;
            for (Map<String, Object> listed : pending) {
                if (listed.get("id").equals(Call.text(todo, "id"))) {
                    sectionId = listed.get("priority_id");
                }
            }
            List<Map<String, Object>> section = new ArrayList<>();
            for (Map<String, Object> listed : pending) {
                if (listed.get("priority_id").equals(sectionId) && !listed.get("id").equals(Call.text(todo, "id"))) {
                    section.add(find(Call.text(listed, "id")));
                }
            }
            section.add(Math.max(0, Math.min(Integer.parseInt(Call.text(request, "position")), section.size())), todo);
            for (int i = 0; i < section.size(); i++) {
                section.get(i).put("position", i);
            }
            return Reply.ok(Reply.map("TODO_LIST", list(call.user, "pending"), "sections", sectionsOf(call.user)));
        });

        router.on("GET", "todos/{id}/mark_completed.json", true, call -> setStatus(call, "completed"));
        router.on("GET", "todos/{id}/undo_complete.json", true, call -> setStatus(call, "pending"));
        router.on("GET", "todos/clear_completed.json", true, call -> {
            todos.removeIf(todo -> todo.get("user_id").equals(call.user.get("id")) && "completed".equals(todo.get("status")));
            return Reply.ok(Reply.map("message", "Completed to-dos cleared."));
        });

        // {"ms_request":{"todo_section":{"priority_name","description","color","share_with","is_enable",
        // "share_users"}}} (449): a new section, last; each section change answers the user's sections.
        router.on("POST", "todos/create_section.json", true, call -> {
            Map<String, Object> request = call.request("todo_section");
            String name = Call.text(request, "priority_name").trim();
            if (name.isEmpty()) {
                return Reply.error(422, "INVALID_SECTION", "A section needs a name.");
            }
            Map<String, Object> section = Reply.map("id", state.nextId(), "user_id", call.user.get("id"), "priority_name", name,
                    "position", sectionsOf(call.user).size(), "color", Call.text(request, "color"), "share_with", Call.text(request, "share_with"));
            sections.add(section);
            return Reply.ok(Reply.map("sections", sectionsOf(call.user)));
        });

        // (450) {"todo_section":{"id",...}}: a section renamed.
        router.on("PUT", "todos/update_section.json", true, call -> {
            Map<String, Object> request = call.request("todo_section");
            Map<String, Object> section = section(call.user, Call.text(request, "id"));
            if (section == null) {
                return Reply.error(404, "NOT_FOUND", "No such section.");
            }
            String name = Call.text(request, "priority_name").trim();
            if (name.isEmpty()) {
                return Reply.error(422, "INVALID_SECTION", "A section needs a name.");
            }
            section.put("priority_name", name);
            section.put("color", Call.text(request, "color"));
            section.put("share_with", Call.text(request, "share_with"));
            return Reply.ok(Reply.map("sections", sectionsOf(call.user)));
        });

        // (448) A section deleted; its to-dos go to the first section left.
        router.on("DELETE", "todos/{id}/delete_section.json", true, call -> {
            Map<String, Object> section = section(call.user, call.pathParams.get("id"));
            if (section == null) {
                return Reply.error(404, "NOT_FOUND", "No such section.");
            }
            if (sectionsOf(call.user).size() == 1) {
                return Reply.error(422, "LAST_SECTION", "The last section can't be deleted.");
            }
            sections.remove(section);
            for (Map<String, Object> todo : todos) {
                if (section.get("id").equals(todo.get("section_id"))) {
                    todo.remove("section_id");
                }
            }
            return Reply.ok(Reply.map("sections", sectionsOf(call.user)));
        });

        // (451) {"todo_section":{"indexes":{"<section id>":"<place>",...}}}: the sections' new order.
        router.on("POST", "todos/save_reordered_priorities.json", true, call -> {
            Map<String, Object> indexes = call.request("todo_section", "indexes");
            for (Map.Entry<String, Object> entry : indexes.entrySet()) {
                Map<String, Object> section = section(call.user, entry.getKey());
                if (section != null) {
                    section.put("position", Integer.parseInt(String.valueOf(entry.getValue())));
                }
            }
            return Reply.ok(Reply.map("sections", sectionsOf(call.user)));
        });
    }

    private static boolean sharedWith(List<Map<String, Object>> shares, Map<String, Object> owner, Map<String, Object> viewer) {
        for (Map<String, Object> share : shares) {
            if (owner.get("id").equals(share.get("user_id")) && ((List<?>) share.get("shared_with")).contains(viewer.get("id"))) {
                return true;
            }
        }
        return false;
    }

    private static Reply setStatus(Call call, String status) {
        Map<String, Object> todo = own(call);
        if (todo == null) {
            return Reply.error(404, "NOT_FOUND", "No such to-do.");
        }
        todo.put("status", status);
        return Reply.ok(listed(todo));
    }

    /** The caller's to-do of the path's id, or null. */
    private static Map<String, Object> own(Call call) {
        Map<String, Object> todo = find(call.pathParams.get("id"));
        return todo == null || !todo.get("user_id").equals(call.user.get("id")) ? null : todo;
    }

    private static Map<String, Object> find(String id) {
        for (Map<String, Object> todo : todos) {
            if (Call.text(todo, "id").equals(id)) {
                return todo;
            }
        }
        return null;
    }

    private static Map<String, Object> section(Map<String, Object> user, String id) {
        for (Map<String, Object> section : sections) {
            if (user.get("id").equals(section.get("user_id")) && Call.text(section, "id").equals(id)) {
                return section;
            }
        }
        return null;
    }

    /** The user's sections in their order, as the app lists them. */
    private static List<Map<String, Object>> sectionsOf(Map<String, Object> user) {
        List<Map<String, Object>> own = new ArrayList<>();
        for (Map<String, Object> section : sections) {
            if (user.get("id").equals(section.get("user_id"))) {
                own.add(section);
            }
        }
        own.sort((a, b) -> Integer.compare(Integer.parseInt(Call.text(a, "position")), Integer.parseInt(Call.text(b, "position"))));
        List<Map<String, Object>> listed = new ArrayList<>();
        for (int i = 0; i < own.size(); i++) {
            listed.add(Reply.map("id", Call.text(own.get(i), "id"), "priority_name", own.get(i).get("priority_name"), "priority", i,
                    "color", Call.text(own.get(i), "color").isEmpty() ? "#FFFFFF" : Call.text(own.get(i), "color"), "share_with", Call.text(own.get(i), "share_with").isEmpty() ? "0" : Call.text(own.get(i), "share_with")));
        }
        return listed;
    }

    /** The user's to-dos with the status, in their order. */
    private static List<Map<String, Object>> list(Map<String, Object> user, String status) {
        List<Map<String, Object>> sections = sectionsOf(user);
        String first = sections.isEmpty() ? "" : (String) sections.get(0).get("id");
        List<Map<String, Object>> listed = new ArrayList<>();
        for (Map<String, Object> todo : todos) {
            if (todo.get("user_id").equals(user.get("id")) && status.equals(todo.get("status"))) {
                Map<String, Object> item = listed(todo);
                if (Call.text(todo, "section_id").isEmpty() || section(user, Call.text(todo, "section_id")) == null) {
                    item.put("priority_id", first);
                }
                listed.add(item);
            }
        }
        listed.sort((a, b) -> Integer.compare(Integer.parseInt((String) a.get("position")), Integer.parseInt((String) b.get("position"))));
        return listed;
    }

    private static Map<String, Object> listed(Map<String, Object> todo) {
        // A to-do without a due date answers none: the menu screen reads a given one as a number.
        return Reply.map("id", Call.text(todo, "id"), "description", todo.get("description"), "position", Call.text(todo, "position"),
                "creation_date", todo.get("creation_date"), "due_date", todo.get("due_date") == null ? null : Call.text(todo, "due_date"), "status", todo.get("status"),
                "priority_id", Call.text(todo, "section_id"));
    }
}

/**
 * Tasks, seeded under "tasks" ({id, task_title, notes, creator_id, assigned_to, visibility,
 * status, due_on (yyyy-MM-dd), priority, project_id, can_be_started}); a task without visibility
 * is private. A user sees a public task and the private ones they created or hold. The lists and
 * details answer each task as TaskCache.cacheAdvancedTask reads it (texts, the description also as
 * name, the priority as task_property_priority_id, due_on in seconds,
 * bucket Pending_Tasks or Completed_Tasks, next_actions.action). Its lifecycle: Open (Start), In
 * Progress (Finish), Completed (Reopen, back to Open). The overview and the roll-up count the
 * tasks of each store's team (seed "task_sites": regions and their stores) in the filter's days.
 */
final class TaskEndpoints {
    private static final List<Map<String, Object>> tasks = new ArrayList<>();

    @SuppressWarnings("unchecked")
    static void register(Router router, State state, Map<String, Object> seed) {
        for (Object each : (List<Object>) seed.getOrDefault("tasks", List.of())) {
            Map<String, Object> task = new LinkedHashMap<>((Map<String, Object>) each);
            task.put("due_on", dueSeconds(Call.text(task, "due_on")));
            task.putIfAbsent("created_at", String.valueOf(StandInServer.now().getEpochSecond()));
            tasks.add(task);
        }
        List<Map<String, Object>> sites = (List<Map<String, Object>>) seed.getOrDefault("task_sites", List.of());

        // tasks/new_index.json?filter=Pending|All_Pending_Tasks|Completed&limit=&page=[&due_date_filter=
        // this_week|last_week|this_month|last_month|custom_date_range&start_date=&end_date=]
        // [&conversation_id=]&order_by=task_priority|tasks_due_date&order=asc|desc
        router.on("GET", "tasks/new_index.json", true, call -> {
            String filter = call.query.getOrDefault("filter", "Pending");
            String team = call.query.getOrDefault("conversation_id", "");
            // The search (global_like_search) finds every task the user sees whose title holds the query.
            String query = call.query.getOrDefault("query", "").toLowerCase();
            long[] period = period(call.query.getOrDefault("due_date_filter", ""), call.query.get("start_date"), call.query.get("end_date"));
            List<Map<String, Object>> matching = new ArrayList<>();
            for (Map<String, Object> task : tasks) {
                boolean completed = "Completed".equals(task.get("status"));
                boolean mine = call.user.get("id").equals(task.get("assigned_to"));
                boolean wanted = filter.equalsIgnoreCase("Completed") ? completed && mine
                        : filter.equalsIgnoreCase("All_Pending_Tasks") ? !completed : !completed && mine;
                if (!query.isEmpty()) {
                    wanted = Call.text(task, "task_title").toLowerCase().contains(query);
                }
                if (wanted && visible(task, call.user) && (team.isEmpty() || team.equals(task.get("project_id"))) && inPeriod(task, period)) {
                    matching.add(task);
                }
            }
            boolean byDueDate = "tasks_due_date".equals(call.query.get("order_by"));
            matching.sort((a, b) -> byDueDate ? Long.compare(due(a), due(b)) : Integer.compare(rank(a), rank(b)));
            if ("desc".equals(call.query.get("order"))) {
                Collections.reverse(matching);
            }
            List<Map<String, Object>> listed = new ArrayList<>();
            for (Map<String, Object> task : DirectoryEndpoints.page(call, matching)) {
                listed.add(listed(state, task, call.user));
            }
            return Reply.ok(Reply.map("tasks", listed));
        });

        router.on("GET", "tasks/{id}.json", true, call -> {
            Map<String, Object> task = find(call.pathParams.get("id"));
            if (task == null || !visible(task, call.user)) {
                return Reply.error(404, "NOT_FOUND", "No such task.");
            }
            return Reply.ok(Reply.map("task", listed(state, task, call.user)));
        });

        // {"ms_request":{"transaction_id","task":{"name" or "task_title","notes","due_on","assigned_to",
        // "visibility","project_id",...}}} (request types 103 and 744): the creator holds it unless
        // it is given to someone.
        router.on("POST", "tasks.json", true, call -> {
            Map<String, Object> request = call.request("task");
            String title = (Call.text(request, "task_title").isBlank() ? Call.text(request, "name") : Call.text(request, "task_title")).trim();
            if (title.isEmpty()) {
                return Reply.error(422, "INVALID_TASK", "A task needs a title.");
            }
            String id = state.nextId();
            while (find(id) != null) {
                id = state.nextId();
            }
            // The older form (103) sends the title as name and the description as notes; the newer (744) the title
            // as task_title and the description as name.
            Map<String, Object> task = Reply.map("id", id, "task_title", title,
                    "notes", Call.text(request, Call.text(request, "task_title").isBlank() ? "notes" : "name"), "creator_id", call.user.get("id"), "status", "Open",
                    "created_at", String.valueOf(StandInServer.now().getEpochSecond()));
            change(task, request, call.user);
            tasks.add(task);
            return Reply.ok(Reply.map("task", listed(state, task, call.user)));
        });

        // {"ms_request":{"transaction_id","task":{"task_title","name","due_on","assigned_to","visibility",...}}}
        // (745): the creator or the holder changes it.
        router.on("PUT", "tasks/{id}.json", true, call -> {
            Map<String, Object> task = find(call.pathParams.get("id"));
            if (task == null || !visible(task, call.user)) {
                return Reply.error(404, "NOT_FOUND", "No such task.");
            }
            if (!call.user.get("id").equals(task.get("creator_id")) && !call.user.get("id").equals(task.get("assigned_to"))) {
                return Reply.error(403, "NOT_AUTHORIZED", "Only its creator or the person responsible can change this task.");
            }
            Map<String, Object> request = call.request("task");
            String title = (Call.text(request, "task_title").isBlank() ? Call.text(request, "name") : Call.text(request, "task_title")).trim();
            if (title.isEmpty()) {
                return Reply.error(422, "INVALID_TASK", "A task needs a title.");
            }
            task.put("task_title", title);
            // The edit (745) sends the description as name beside task_title.
            String notes = Call.text(request, "task_title").isBlank() ? "notes" : "name";
            if (request.containsKey(notes)) {
                task.put("notes", Call.text(request, notes));
            }
            change(task, request, call.user);
            return Reply.ok(Reply.map("task", listed(state, task, call.user)));
        });

        // {"ms_request":{"task":{"id","action","comment"}}} (106): the next step of the task's lifecycle.
        router.on("PUT", "tasks/{id}/lifecycle.json", true, call -> {
            Map<String, Object> task = find(call.pathParams.get("id"));
            if (task == null || !visible(task, call.user)) {
                return Reply.error(404, "NOT_FOUND", "No such task.");
            }
            String action = Call.text(call.request("task"), "action");
            if (!actions(task).contains(action)) {
                return Reply.error(422, "INVALID_ACTION", "The task can't be given the action " + action + " now.");
            }
            task.put("status", switch (action) {
                case "Start" -> "In Progress";
                case "Finish" -> "Completed";
                default -> "Open";
            });
            if (action.equals("Start")) {
                task.put("started_on", String.valueOf(StandInServer.now().getEpochSecond()));
            }
            task.put("updated_at", String.valueOf(StandInServer.now().getEpochSecond()));
            return Reply.ok(Reply.map("task", listed(state, task, call.user), "message", "Task " + action.toLowerCase() + " done."));
        });

        // (105) Only the task's creator deletes it.
        router.on("DELETE", "tasks/{id}.json", true, call -> {
            Map<String, Object> task = find(call.pathParams.get("id"));
            if (task == null || !visible(task, call.user)) {
                return Reply.error(404, "NOT_FOUND", "No such task.");
            }
            if (!call.user.get("id").equals(task.get("creator_id"))) {
                return Reply.error(403, "NOT_AUTHORIZED", "Only its creator can delete this task.");
            }
            tasks.remove(task);
            return Reply.ok(Reply.map("message", "Task deleted."));
        });

        // v2/tasks/overview.json?page=&limit=&due_date_filter=[&start_date=&end_date=]&project_order_by=
        // name_az|name_za|delayed_on_top: each store of the seed with its tasks' counts in percent.
        router.on("GET", "v2/tasks/overview.json", true, call -> {
            long[] period = period(call.query.getOrDefault("due_date_filter", ""), call.query.get("start_date"), call.query.get("end_date"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> site : sites) {
                if (!"STORE".equals(site.get("site_type"))) {
                    continue;
                }
                int[] counts = counts(site, period);
                int total = counts[0];
                rows.add(Reply.map("id", site.get("id"), "project_name", site.get("name"), "status", counts[1] > 0 ? "Delayed" : "On Track",
                        "task_count", total, "overdue_percent", percent(counts[1], total), "pending_percent", percent(counts[2], total),
                        "completed_percent", percent(counts[3], total), "execution_percent", percent(counts[3], total)));
            }
            String order = call.query.getOrDefault("project_order_by", "delayed_on_top");
            rows.sort((a, b) -> order.equals("delayed_on_top") ? Call.text(a, "status").compareTo(Call.text(b, "status"))
                    : Call.text(a, "project_name").compareToIgnoreCase(Call.text(b, "project_name")));
            if (order.equals("name_za")) {
                Collections.reverse(rows);
            }
            return Reply.ok(Reply.map("widget_title", "Task overview", "projects", DirectoryEndpoints.page(call, rows)));
        });

        // v2/tasks/rollup_summary.json?user_site_id=&view_all=true&filter=[&start_date=&end_date=]: the
        // site (its level) and the sites under it, each with its stores' counts.
        router.on("GET", "v2/tasks/rollup_summary.json", true, call -> {
            String siteId = call.query.getOrDefault("user_site_id", "");
            Map<String, Object> site = null;
            for (Map<String, Object> each : sites) {
                if (Call.text(each, "id").equals(siteId)) {
                    site = each;
                }
            }
            if (site == null) {
                return Reply.error(404, "NOT_FOUND", "No such site.");
            }
            long[] period = period(call.query.getOrDefault("filter", ""), call.query.get("start_date"), call.query.get("end_date"));
            List<Map<String, Object>> children = new ArrayList<>();
            for (Map<String, Object> each : sites) {
                if (siteId.equals(each.get("parent_id"))) {
                    children.add(summary(state, each, sites, period));
                }
            }
            Map<String, Object> level = Reply.map("id", site.get("id"), "title", site.get("name"), "site_type", site.get("site_type"),
                    "summary", summary(state, site, sites, period));
            return Reply.ok(Reply.map("levels", List.of(level), "children", children));
        });

        // tasks/onboarding_journey.json?widget_id=&is_mobile_widget=: the user's onboarding stages (seed "onboarding_journeys":
        // user_id, stages of id, title, task_ids), each with its tasks as they stand and the share of them completed.
        List<Map<String, Object>> journeys = (List<Map<String, Object>>) seed.getOrDefault("onboarding_journeys", List.of());
        router.on("GET", "tasks/onboarding_journey.json", true, call -> {
            List<Object> stages = new ArrayList<>();
            for (Map<String, Object> journey : journeys) {
                for (Map<String, Object> stage : journey.get("user_id").equals(call.user.get("id")) ? (List<Map<String, Object>>) journey.get("stages") : List.<Map<String, Object>>of()) {
                    List<Object> stageTasks = new ArrayList<>();
                    int completed = 0;
                    for (Object id : (List<Object>) stage.get("task_ids")) {
                        Map<String, Object> task = find(String.valueOf(id));
                        boolean done = "Completed".equals(task.get("status"));
                        completed += done ? 1 : 0;
                        String dueOn = Call.text(task, "due_on").isEmpty() ? "" : Instant.ofEpochSecond(Long.parseLong(Call.text(task, "due_on"))).atZone(java.time.ZoneOffset.UTC).toLocalDate().toString();
                        stageTasks.add(Reply.map("id", task.get("id"), "title", task.get("task_title"), "status", task.get("status"), "end_date",
                                dueOn.isEmpty() ? "" : java.time.LocalDate.parse(dueOn).format(java.time.format.DateTimeFormatter.ofPattern("MMM dd, yyyy", java.util.Locale.ENGLISH)),
                                "is_over_due", !done && !dueOn.isEmpty() && java.time.LocalDate.parse(dueOn).isBefore(StandInServer.today())));
                    }
                    stages.add(Reply.map("id", stage.get("id"), "title", stage.get("title"), "percent", stageTasks.isEmpty() ? 0 : completed * 100 / stageTasks.size(), "tasks", stageTasks));
                }
            }
            return Reply.ok(Reply.map("stages", stages));
        });
    }

    private static Map<String, Object> find(String id) {
        for (Map<String, Object> task : tasks) {
            if (Call.text(task, "id").equals(id)) {
                return task;
            }
        }
        return null;
    }

    static boolean visible(Map<String, Object> task, Map<String, Object> user) {
        return "public".equals(task.get("visibility")) || user.get("id").equals(task.get("creator_id")) || user.get("id").equals(task.get("assigned_to"));
    }

    private static List<String> actions(Map<String, Object> task) {
        return switch (Call.text(task, "status")) {
            case "In Progress" -> List.of("Finish");
            case "Completed" -> List.of("Reopen");
            default -> List.of("Start");
        };
    }

    /** The request's due date, holder (a single id, maybe quoted), visibility and team. */
    private static void change(Map<String, Object> task, Map<String, Object> request, Map<String, Object> user) {
        if (request.containsKey("due_on")) {
            task.put("due_on", dueSeconds(Call.text(request, "due_on")));
        }
        String holder = Call.text(request, "assigned_to").replace("\"", "").trim();
        task.put("assigned_to", holder.isEmpty() || holder.equals("null") ? task.getOrDefault("assigned_to", user.get("id")) : holder.split(",")[0]);
        if (!Call.text(request, "visibility").isBlank()) {
            task.put("visibility", Call.text(request, "visibility").toLowerCase());
        }
        // A task without a team is sent with project_id "null".
        if (!Call.text(request, "project_id").isBlank() && !Call.text(request, "project_id").equals("null")) {
            task.put("project_id", Call.text(request, "project_id"));
        }
        task.put("updated_at", String.valueOf(StandInServer.now().getEpochSecond()));
    }

    /** A due date as epoch seconds ("" for none), from seconds, milliseconds, yyyy-MM-dd or MM/dd/yyyy. */
    static String dueSeconds(String text) {
        text = text.trim();
        if (text.isEmpty() || text.equals("null")) {
            return "";
        }
        if (text.matches("\\d+")) {
            long value = Long.parseLong(text);
            return String.valueOf(value > 100_000_000_000L ? value / 1000 : value);
        }
        java.time.LocalDate date = text.contains("/")
                ? java.time.LocalDate.parse(text, java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy"))
                : java.time.LocalDate.parse(text.substring(0, 10));
        return String.valueOf(ScheduleEndpoints.epochSecond(date));
    }

    private static long due(Map<String, Object> task) {
        String due = Call.text(task, "due_on");
        return due.isEmpty() ? Long.MAX_VALUE : Long.parseLong(due);
    }

    private static int rank(Map<String, Object> task) {
        return switch (Call.text(task, "priority").toLowerCase()) {
            case "urgent" -> 0;
            case "high" -> 1;
            case "medium" -> 2;
            default -> 3;
        };
    }

    /** The days [from, to) in epoch seconds of a due-date filter, or null for all time. */
    static long[] period(String filter, String start, String end) {
        java.time.LocalDate today = StandInServer.today();
        java.time.LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
        java.time.LocalDate[] days = switch (filter.toLowerCase()) {
            case "this_week" -> new java.time.LocalDate[]{monday, monday.plusDays(7)};
            case "last_week" -> new java.time.LocalDate[]{monday.minusDays(7), monday};
            case "this_month" -> new java.time.LocalDate[]{today.withDayOfMonth(1), today.withDayOfMonth(1).plusMonths(1)};
            case "last_month" -> new java.time.LocalDate[]{today.withDayOfMonth(1).minusMonths(1), today.withDayOfMonth(1)};
            case "custom_date_range" -> new java.time.LocalDate[]{java.time.LocalDate.parse(start), java.time.LocalDate.parse(end).plusDays(1)};
            default -> null;
        };
        return days == null ? null : new long[]{ScheduleEndpoints.epochSecond(days[0]), ScheduleEndpoints.epochSecond(days[1])};
    }

    private static boolean inPeriod(Map<String, Object> task, long[] period) {
        return period == null || (due(task) >= period[0] && due(task) < period[1]);
    }

    /** All, overdue, pending (not overdue) and completed tasks of the site's team in the period. */
    private static int[] counts(Map<String, Object> site, long[] period) {
        int[] counts = new int[4];
        long now = ScheduleEndpoints.epochSecond(StandInServer.today());
        for (Map<String, Object> task : tasks) {
            if (Call.text(task, "project_id").equals(Call.text(site, "project_id")) && inPeriod(task, period)) {
                counts[0]++;
                counts["Completed".equals(task.get("status")) ? 3 : due(task) < now ? 1 : 2]++;
            }
        }
        return counts;
    }

    private static int percent(int part, int total) {
        return total == 0 ? 0 : part * 100 / total;
    }

    /** A site with its stores' tasks: delayed and on-track stores, and a store's own counts. */
    private static Map<String, Object> summary(State state, Map<String, Object> site, List<Map<String, Object>> sites, long[] period) {
        List<Map<String, Object>> stores = new ArrayList<>();
        List<Map<String, Object>> children = new ArrayList<>();
        for (Map<String, Object> each : sites) {
            if (Call.text(site, "id").equals(each.get("parent_id"))) {
                children.add(Reply.map("id", each.get("id"), "name", each.get("name")));
                stores.add(each);
            }
        }
        if ("STORE".equals(site.get("site_type"))) {
            stores.add(site);
        }
        int delayed = 0;
        int onTrack = 0;
        for (Map<String, Object> store : stores) {
            if (counts(store, period)[1] > 0) {
                delayed++;
            } else {
                onTrack++;
            }
        }
        List<Map<String, Object>> admins = new ArrayList<>();
        for (Object id : (List<?>) site.getOrDefault("admins", List.of())) {
            Map<String, Object> user = state.users.get(String.valueOf(id));
            if (user != null) {
                admins.add(Reply.map("id", user.get("id"), "name", user.get("first_name") + " " + user.get("last_name")));
            }
        }
        Map<String, Object> summary = Reply.map("id", site.get("id"), "name", site.get("name"), "site_type", site.get("site_type"),
                "status", delayed > 0 ? "Delayed" : "On Track", "admins", admins, "children", children,
                "has_child", !children.isEmpty(), "delayed_count", delayed, "on_track_count", onTrack);
        if ("STORE".equals(site.get("site_type"))) {
            int[] counts = counts(site, period);
            summary.put("store_details", Reply.map("total_tasks", counts[0], "overdue_task_count", counts[1],
                    "pending_task_count", counts[2], "complete_task_count", counts[3], "execution_percentage", percent(counts[3], counts[0])));
        }
        return summary;
    }

    /** A task as the app reads it. */
    private static Map<String, Object> listed(State state, Map<String, Object> task, Map<String, Object> user) {
        Map<String, Object> holder = state.users.get(Call.text(task, "assigned_to"));
        Map<String, Object> creator = state.users.get(Call.text(task, "creator_id"));
        Map<String, Object> listed = Reply.map("id", Call.text(task, "id"), "task_title", task.get("task_title"),
                "name", Call.text(task, "notes"), "notes", Call.text(task, "notes"),
                "status", task.get("status"), "bucket", "Completed".equals(task.get("status")) ? "Completed_Tasks" : "Pending_Tasks",
                "due", Call.text(task, "due_on").isEmpty() ? "unspecified" : "ondate", "due_on", Call.text(task, "due_on"),
                "assigned_to", Call.text(task, "assigned_to"), "creator_id", Call.text(task, "creator_id"),
                "assigned_to_name", holder == null ? "" : holder.get("first_name") + " " + holder.get("last_name"),
                "assigned_to_profile", holder == null ? "" : Call.text(holder, "image_url"),
                "creator_name", creator == null ? "" : creator.get("first_name") + " " + creator.get("last_name"),
                "is_manager", user.get("id").equals(task.get("creator_id")),
                "priority", Call.text(task, "priority"), "task_property_priority_id", Call.text(task, "priority"), "best_case_unit", "", "worst_case_unit", "",
                "task_type_stage_id", "", "date_selection", "", "auto_expire_on_overdue", "",
                "can_be_started", task.getOrDefault("can_be_started", "any_time"), "started_on", Call.text(task, "started_on"),
                "next_actions", Reply.map("action", actions(task)), "task_identifier", "T-" + Call.text(task, "id"),
                "created_at", Call.text(task, "created_at"), "updated_at", Call.text(task, "updated_at"),
                "mlink", "https://" + state.tenantHost() + "/mobile/tasks/" + Call.text(task, "id"));
        // The seeded tasks without a visibility are listed without one, as the server's older tasks are.
        if (task.containsKey("visibility")) {
            listed.put("visibility", task.get("visibility"));
        }
        if (!Call.text(task, "project_id").isEmpty()) {
            listed.put("project_id", Call.text(task, "project_id"));
            listed.put("conversation_name", Call.text(task, "conversation_name"));
        }
        return listed;
    }
}

/**
 * Learning, seeded under "courses" ({id, name, description, category_id, delivery_mode, chapters
 * [{id, name}]}), "course_categories" ({id, name, recommended}), "course_enrolments" ({course_id,
 * user_id, stage 0 assigned, 1 in progress, 2 completed, progress, completed_on (a date; answered in epoch seconds)}),
 * "course_reviews" ({id, course_id, user_id, rating, comment}), "course_questions" ({id, course_id, user_id,
 * message_comment, asked_on}), "certificates" ({id, user_id,
 * course_id, name, obtained_at, status}), "transcripts" ({id, user_id, name}) and "transcript_templates" ({id, name}). My learning lists
 * the user's courses by stage; a course answers its chapters, reviews and the user's stage; a
 * rating is kept once a user; opening a course's player (/mobile/learn/courses/{id}/play) starts it.
 */
final class LearnEndpoints {
    private static final List<Map<String, Object>> reviews = new ArrayList<>();
    private static final List<Map<String, Object>> enrolments = new ArrayList<>();
    private static final List<Map<String, Object>> categories = new ArrayList<>();
    static final List<Map<String, Object>> questions = new ArrayList<>();

    @SuppressWarnings("unchecked")
    static void register(Router router, State state, Map<String, Object> seed) {
        List<Map<String, Object>> courses = (List<Map<String, Object>>) seed.getOrDefault("courses", List.of());
        categories.addAll((List<Map<String, Object>>) seed.getOrDefault("course_categories", List.of()));
        List<Map<String, Object>> certificates = (List<Map<String, Object>>) seed.getOrDefault("certificates", List.of());
        List<Map<String, Object>> transcripts = (List<Map<String, Object>>) seed.getOrDefault("transcripts", List.of());
        List<Map<String, Object>> templates = (List<Map<String, Object>>) seed.getOrDefault("transcript_templates", List.of());
        for (Object each : (List<Object>) seed.getOrDefault("course_reviews", List.of())) {
            reviews.add(new LinkedHashMap<>((Map<String, Object>) each));
        }
        for (Object each : (List<Object>) seed.getOrDefault("course_enrolments", List.of())) {
            enrolments.add(new LinkedHashMap<>((Map<String, Object>) each));
        }
        for (Object each : (List<Object>) seed.getOrDefault("course_questions", List.of())) {
            Map<String, Object> question = new LinkedHashMap<>((Map<String, Object>) each);
            question.put("created_at", java.time.LocalDate.parse(Call.text(question, "asked_on")).atStartOfDay(java.time.ZoneOffset.UTC).toEpochSecond());
            questions.add(question);
        }

        // My learning, and a profile's courses (v2/learn/my_learning/profile_courses.json?profile_id=) for that user.
        Router.Handler myLearning = call -> {
            Map<String, Object> user = state.users.getOrDefault(call.query.getOrDefault("profile_id", ""), call.user);
            List<Map<String, Object>> sections = new ArrayList<>();
            String[][] stages = {{"1", "in_progress", "In progress"}, {"0", "assigned", "Assigned to me"}, {"2", "completed", "Completed"}};
            for (String[] stage : stages) {
                List<Map<String, Object>> listed = new ArrayList<>();
                for (Map<String, Object> course : courses) {
                    Map<String, Object> enrolment = enrolment(course, user);
                    if (enrolment != null && Call.text(enrolment, "stage").equals(stage[0])) {
                        listed.add(course(state, course, user, false));
                    }
                }
                sections.add(Reply.map("id", stage[1], "key_name", stage[1], "name", stage[2], "courses", listed));
            }
            return Reply.ok(Reply.map("sections", sections));
        };
        router.on("GET", "v2/learn/my_learning.json", true, myLearning);
        router.on("GET", "v2/learn/my_learning/profile_courses.json", true, myLearning);

        // v2/learn/course_catalog.json?page=&limit=[&category=]: the courses, by name.
        router.on("GET", "v2/learn/course_catalog.json", true, call -> {
            List<Map<String, Object>> listed = new ArrayList<>();
            String category = call.query.getOrDefault("category", "");
            for (Map<String, Object> course : courses) {
                if (category.isEmpty() || category.equals(Call.text(course, "category_id"))) {
                    listed.add(course(state, course, call.user, false));
                }
            }
            listed.sort((a, b) -> Call.text(a, "name").compareToIgnoreCase(Call.text(b, "name")));
            return Reply.ok(Reply.map("courses", DirectoryEndpoints.page(call, listed)));
        });

        // v2/learn/my_learning/search_courses.json?query=&page=&limit=: the courses whose name holds each word of the query, by name.
        router.on("GET", "v2/learn/my_learning/search_courses.json", true, call -> {
            List<Map<String, Object>> listed = new ArrayList<>();
            String[] words = call.query.getOrDefault("query", "").trim().toLowerCase(java.util.Locale.ROOT).split("\\s+");
            for (Map<String, Object> course : courses) {
                String name = Call.text(course, "name").toLowerCase(java.util.Locale.ROOT);
                if (java.util.Arrays.stream(words).allMatch(name::contains)) {
                    listed.add(course(state, course, call.user, false));
                }
            }
            listed.sort((a, b) -> Call.text(a, "name").compareToIgnoreCase(Call.text(b, "name")));
            return Reply.ok(Reply.map("courses", DirectoryEndpoints.page(call, listed)));
        });

        router.on("GET", "v2/learn/course_categories.json", true, call -> {
            List<Map<String, Object>> recommended = new ArrayList<>();
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> category : categories) {
                Map<String, Object> listed = Reply.map("id", category.get("id"), "name", category.get("name"));
                (Boolean.TRUE.equals(category.get("recommended")) ? recommended : all).add(listed);
            }
            return Reply.ok(Reply.map("recommended_categories", recommended, "all_categories", all));
        });

        router.on("GET", "v2/learn/courses/{id}.json", true, call -> {
            Map<String, Object> course = find(courses, call.pathParams.get("id"));
            if (course == null) {
                return Reply.error(404, "NOT_FOUND", "No such course.");
            }
            return Reply.ok(Reply.map("course", course(state, course, call.user, true)));
        });

        // v2/learn/staff_learning.json?limit=&page=: those the user manages, by name, with their courses' counts, the
        // minutes they spent learning (the enrolments' "minutes") and the courses past their "due_on" not completed.
        router.on("GET", "v2/learn/staff_learning.json", true, call -> {
            List<Map<String, Object>> staff = new ArrayList<>();
            for (Map<String, Object> member : state.users.values()) {
                if (!Call.text(call.user, "id").equals(PeopleEndpoints.managers.get(Call.text(member, "id")))) {
                    continue;
                }
                int[] counts = new int[3];
                int overdue = 0, minutes = 0, certified = 0;
                for (Map<String, Object> enrolment : enrolments) {
                    if (!Call.text(enrolment, "user_id").equals(member.get("id"))) {
                        continue;
                    }
                    int stage = Integer.parseInt(Call.text(enrolment, "stage"));
                    counts[Math.min(stage, 2)]++;
                    minutes += Integer.parseInt(String.valueOf(enrolment.getOrDefault("minutes", 0)));
                    if (stage < 2 && !Call.text(enrolment, "due_on").isEmpty() && Call.text(enrolment, "due_on").compareTo(StandInServer.today().toString()) < 0) {
                        overdue++;
                    }
                }
                for (Map<String, Object> certificate : certificates) {
                    if (Call.text(certificate, "user_id").equals(member.get("id"))) {
                        certified++;
                    }
                }
                staff.add(Reply.map("id", member.get("id"), "name", member.get("first_name") + " " + member.get("last_name"),
                        "image_url", member.get("image_url"), "training_time_hr", minutes / 60, "training_time_min", String.valueOf(minutes % 60),
                        "assigned_courses", counts[0] + counts[1] + counts[2], "inprogress_courses", counts[1], "completed_courses", counts[2],
                        "overdue_courses", overdue, "certificates_earned", certified, "no_learner_activity", counts[1] + counts[2] == 0));
            }
            staff.sort((a, b) -> Call.text(a, "name").compareToIgnoreCase(Call.text(b, "name")));
            return Reply.ok(Reply.map("staff", DirectoryEndpoints.page(call, staff)));
        });

        // v2/learn/courses.json?id=&filter=prerequisite: the courses to take first (none here).
        router.on("GET", "v2/learn/courses.json", true, call -> Reply.ok(Reply.map("courses", List.of())));

        // v2/learn/courses/{id}/learn_ratings.json?page=&per_page= (or no_reviews=true): the reviews, newest first.
        router.on("GET", "v2/learn/courses/{id}/learn_ratings.json", true, call -> {
            Map<String, Object> course = find(courses, call.pathParams.get("id"));
            if (course == null) {
                return Reply.error(404, "NOT_FOUND", "No such course.");
            }
            List<Map<String, Object>> listed = "true".equals(call.query.get("no_reviews")) ? List.of() : reviewsOf(state, course);
            return Reply.ok(Reply.map("reviews", DirectoryEndpoints.page(call, listed), "average_rating", average(course)));
        });

        // {"ms_request":{"selected_rating","comment","anonymous_review"}} (606): the user's rating
        // of the course, 1 to 5, replacing an earlier one; answered as the app reads it (success, message).
        router.on("POST", "v2/learn/courses/{id}/learn_ratings.json", true, call -> {
            Map<String, Object> course = find(courses, call.pathParams.get("id"));
            if (course == null) {
                return Reply.error(404, "NOT_FOUND", "No such course.");
            }
            Map<String, Object> request = call.request();
            int rating = (int) Double.parseDouble("0" + Call.text(request, "selected_rating").replaceAll("[^0-9.]", ""));
            if (rating < 1 || rating > 5) {
                return new Reply(200, Reply.map("ms_response", Reply.map(), "success", false, "message", "Pick a rating from 1 to 5."));
            }
            reviews.removeIf(review -> review.get("course_id").equals(course.get("id")) && review.get("user_id").equals(call.user.get("id")));
            reviews.add(Reply.map("id", state.nextId(), "course_id", course.get("id"), "user_id", call.user.get("id"), "rating", rating,
                    "comment", Call.text(request, "comment"), "anonymous", "true".equals(Call.text(request, "anonymous_review"))));
            return new Reply(200, Reply.map("ms_response", Reply.map("average_rating", average(course)), "success", true,
                    "message", "Thanks for rating the course."));
        });

        // v2/learn/courses/{id}/course_questions.json?page=&per_page=: the questions asked on the course, newest first;
        // a POST {"ms_request":{"message_comment"}} (604) asks one, answered as the app reads it (question, message).
        router.on("GET", "v2/learn/courses/{id}/course_questions.json", true, call -> {
            Map<String, Object> course = find(courses, call.pathParams.get("id"));
            if (course == null) {
                return Reply.error(404, "NOT_FOUND", "No such course.");
            }
            List<Map<String, Object>> listed = new ArrayList<>();
            for (Map<String, Object> question : questions) {
                if (question.get("course_id").equals(course.get("id"))) {
                    listed.add(0, question(state, question));
                }
            }
            int limit = Integer.parseInt(call.query.getOrDefault("per_page", "20"));
            int from = Math.max(0, Integer.parseInt(call.query.getOrDefault("page", "1")) - 1) * limit;
            return Reply.ok(Reply.map("questions", listed.subList(Math.min(from, listed.size()), Math.min(from + limit, listed.size()))));
        });
        router.on("POST", "v2/learn/courses/{id}/course_questions.json", true, call -> {
            Map<String, Object> course = find(courses, call.pathParams.get("id"));
            if (course == null) {
                return Reply.error(404, "NOT_FOUND", "No such course.");
            }
            String text = Call.text(call.request(), "message_comment").trim();
            if (text.isEmpty()) {
                return new Reply(200, Reply.map("ms_response", Reply.map(), "success", false, "message", "Please enter your question."));
            }
            Map<String, Object> question = Reply.map("id", state.nextId(), "course_id", course.get("id"), "user_id", call.user.get("id"),
                    "message_comment", text, "created_at", StandInServer.now().getEpochSecond());
            questions.add(question);
            return new Reply(200, Reply.map("ms_response", Reply.map("question", question(state, question)), "success", true, "message", ""));
        });

        // /mobile/learn/courses/{id}/play?course_id=&from_mobile=true: the course player's page (the
        // app's web view loads start_course_url); opening it starts the course for the user.
        router.on("GET", "/mobile/learn/courses/{id}/play", true, call -> {
            Map<String, Object> course = find(courses, call.pathParams.get("id"));
            if (course == null) {
                return Reply.error(404, "NOT_FOUND", "No such course.");
            }
            Map<String, Object> enrolment = enrolment(course, call.user);
            if (enrolment == null) {
                enrolment = Reply.map("course_id", course.get("id"), "user_id", call.user.get("id"), "stage", 0, "progress", 0);
                enrolments.add(enrolment);
            }
            if (Call.text(enrolment, "stage").equals("0")) {
                enrolment.put("stage", 1);
            }
            StringBuilder page = new StringBuilder("<html><body><h1>").append(course.get("name")).append("</h1><ol>");
            for (Object chapter : (List<?>) course.getOrDefault("chapters", List.of())) {
                page.append("<li id=\"").append(((Map<?, ?>) chapter).get("id")).append("\">").append(((Map<?, ?>) chapter).get("name"));
                if (((Map<?, ?>) chapter).get("quiz_id") != null) {
                    // A chapter's quiz opens in the app through the player's script interface (LearnDetailsWebView's "Android").
                    page.append(" <button onclick=\"Android.startQuiz('").append(((Map<?, ?>) chapter).get("quiz_id")).append("')\">Take the quiz</button>");
                }
                page.append("</li>");
            }
            byte[] bytes = page.append("</ol></body></html>").toString().getBytes(StandardCharsets.UTF_8);
            call.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            call.exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = call.exchange.getResponseBody()) {
                out.write(bytes);
            }
            return null;
        });

        // v2/learn/certificates.json?profile_id=[&status=all|expiring_soon|expired|external]
        router.on("GET", "v2/learn/certificates.json", true, call -> {
            String profile = call.query.getOrDefault("profile_id", Call.text(call.user, "id"));
            String status = call.query.getOrDefault("status", "all");
            List<Map<String, Object>> listed = new ArrayList<>();
            for (Map<String, Object> certificate : certificates) {
                if (Call.text(certificate, "user_id").equals(profile) && (status.equals("all") || status.equals(certificate.get("status")))) {
                    Map<String, Object> course = find(courses, Call.text(certificate, "course_id"));
                    String url = "https://" + state.tenantHost() + "/mobile/learn/certificates/" + certificate.get("id");
                    listed.add(Reply.map("id", certificate.get("id"), "name", certificate.get("name"), "course_id", certificate.get("course_id"),
                            "course_name", course == null ? "" : course.get("name"), "obtained_at", certificate.get("obtained_at"),
                            "preview_url", url, "download_url", url + ".pdf", "file_name", certificate.get("name") + ".pdf",
                            "content_type", "application/pdf", "status", 1));
                }
            }
            return Reply.ok(Reply.map("certificates", listed));
        });

        // v2/learn/transcripts.json?user_id=&page=<offset>&per_page=
        router.on("GET", "v2/learn/transcripts.json", true, call -> {
            List<Map<String, Object>> own = new ArrayList<>();
            for (Map<String, Object> transcript : transcripts) {
                if (Call.text(transcript, "user_id").equals(Call.text(call.user, "id"))) {
                    own.add(Reply.map("id", transcript.get("id"), "name", transcript.get("name"),
                            "url", "https://" + state.tenantHost() + "/mobile/learn/transcripts/" + transcript.get("id")));
                }
            }
            int offset = Integer.parseInt(call.query.getOrDefault("page", "0"));
            int limit = Integer.parseInt(call.query.getOrDefault("per_page", "50"));
            return Reply.ok(Reply.map("transcripts", own.subList(Math.min(offset, own.size()), Math.min(offset + limit, own.size()))));
        });

        // v2/learn/transcript_templates.json?user_id=: the domain's templates a transcript is made from.
        router.on("GET", "v2/learn/transcript_templates.json", true, call -> Reply.ok(Reply.map("transcript_templates", templates)));

        // /mobile/learn/transcripts/{id}: a transcript's page, which the transcripts tab opens from its url: its name
        // and the courses its owner has completed.
        router.on("GET", "/mobile/learn/transcripts/{id}", true, call -> {
            Map<String, Object> transcript = find(transcripts, call.pathParams.get("id"));
            if (transcript == null || !Call.text(transcript, "user_id").equals(Call.text(call.user, "id"))) {
                return Reply.error(404, "NOT_FOUND", "No such transcript.");
            }
            StringBuilder page = new StringBuilder("<html><body><h1>").append(transcript.get("name")).append("</h1><ul>");
            for (Map<String, Object> enrolment : enrolments) {
                Map<String, Object> course = find(courses, Call.text(enrolment, "course_id"));
                if (course != null && Call.text(enrolment, "user_id").equals(Call.text(call.user, "id")) && Call.text(enrolment, "stage").equals("2")) {
                    page.append("<li>").append(course.get("name")).append(" (").append(Call.text(enrolment, "completed_on")).append(")</li>");
                }
            }
            return page(call, "text/html; charset=utf-8", page.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
        });

        // /mobile/learn/certificates/{id} (its preview_url) and {id}.pdf (its download_url, content_type
        // application/pdf, which the certificate preview downloads): the certificate's holder, course and date.
        router.on("GET", "/mobile/learn/certificates/{id}", true, call -> {
            String id = call.pathParams.get("id");
            Map<String, Object> certificate = find(certificates, id.replaceFirst("\\.pdf$", ""));
            if (certificate == null || !Call.text(certificate, "user_id").equals(Call.text(call.user, "id"))) {
                return Reply.error(404, "NOT_FOUND", "No such certificate.");
            }
            String line = certificate.get("name") + " - " + call.user.get("first_name") + " " + call.user.get("last_name") + " - " + certificate.get("obtained_at");
            return id.endsWith(".pdf") ? page(call, "application/pdf", pdf(line))
                    : page(call, "text/html; charset=utf-8", ("<html><body><h1>" + line + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
        });
    }

    /** Answers a page or file itself (the router answers JSON). */
    private static Reply page(Call call, String contentType, byte[] bytes) throws IOException {
        call.exchange.getResponseHeaders().set("Content-Type", contentType);
        call.exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = call.exchange.getResponseBody()) {
            out.write(bytes);
        }
        return null;
    }

    /** A one-page PDF showing one line of text. */
    private static byte[] pdf(String line) {
        String stream = "BT /F1 18 Tf 50 700 Td (" + line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format("%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static Map<String, Object> find(List<Map<String, Object>> courses, String id) {
        for (Map<String, Object> course : courses) {
            if (Call.text(course, "id").equals(id)) {
                return course;
            }
        }
        return null;
    }

    private static Map<String, Object> enrolment(Map<String, Object> course, Map<String, Object> user) {
        for (Map<String, Object> enrolment : enrolments) {
            if (Call.text(enrolment, "course_id").equals(Call.text(course, "id")) && Call.text(enrolment, "user_id").equals(Call.text(user, "id"))) {
                return enrolment;
            }
        }
        return null;
    }

    private static double average(Map<String, Object> course) {
        int count = 0;
        double sum = 0;
        for (Map<String, Object> review : reviews) {
            if (review.get("course_id").equals(course.get("id"))) {
                count++;
                sum += Double.parseDouble(Call.text(review, "rating"));
            }
        }
        return count == 0 ? 0 : Math.round(sum / count * 10) / 10.0;
    }

    private static List<Map<String, Object>> reviewsOf(State state, Map<String, Object> course) {
        List<Map<String, Object>> listed = new ArrayList<>();
        for (Map<String, Object> review : reviews) {
            if (review.get("course_id").equals(course.get("id"))) {
                Map<String, Object> user = state.users.get(Call.text(review, "user_id"));
                boolean anonymous = Boolean.TRUE.equals(review.get("anonymous")) || user == null;
                listed.add(0, Reply.map("id", Call.text(review, "id"), "rating", review.get("rating"), "comment", review.get("comment"),
                        "user", anonymous ? Reply.map("id", "", "name", "Anonymous") : Reply.map("id", user.get("id"),
                                "name", user.get("first_name") + " " + user.get("last_name"), "image_url", user.get("image_url"))));
            }
        }
        return listed;
    }

    /** A question as the app reads it (LearnReplies.question): its asker and its answers' count (none are answered here). */
    private static Map<String, Object> question(State state, Map<String, Object> question) {
        Map<String, Object> user = state.users.get(Call.text(question, "user_id"));
        return Reply.map("id", question.get("id"), "message_comment", question.get("message_comment"), "created_at", String.valueOf(question.get("created_at")),
                "user", Reply.map("id", Call.text(question, "user_id"), "name", user == null ? "" : user.get("first_name") + " " + user.get("last_name")),
                "answers_count", 0, "answers", List.of());
    }

    /** An enrolment's stage (0 assigned, 1 in progress, 2 completed) as the app reads a course's: 0 in progress, 1 completed, 2 not started. */
    private static final int[] APP_STAGES = {2, 0, 1};

    /** A course as the app reads it (LearnReplies.course), with its chapters and reviews when asked for whole. */
    private static Map<String, Object> course(State state, Map<String, Object> course, Map<String, Object> user, boolean whole) {
        Map<String, Object> enrolment = enrolment(course, user);
        Map<String, Object> mine = null;
        int count = 0;
        for (Map<String, Object> review : reviews) {
            if (review.get("course_id").equals(course.get("id"))) {
                count++;
                if (review.get("user_id").equals(user.get("id"))) {
                    mine = review;
                }
            }
        }
        String base = "https://" + state.tenantHost() + "/mobile/learn/courses/" + course.get("id");
        Map<String, Object> listed = Reply.map("id", course.get("id"), "name", course.get("name"), "image_url", "",
                "stage", enrolment == null ? -1 : APP_STAGES[Integer.parseInt(Call.text(enrolment, "stage"))], "course_progress", enrolment == null ? 0 : enrolment.getOrDefault("progress", 0),
                "average_rating", average(course), "total_user_ratings", count, "reviews_count", count,
                "my_rating", mine == null ? 0 : mine.get("rating"), "is_rated", mine != null,
                "delivery_mode", course.getOrDefault("delivery_mode", "lms_online_learning"), "course_type", "course",
                "start_course_url", base + "/play?course_id=" + course.get("id"), "goto_course_url", base + "/play?course_id=" + course.get("id"), "mlink", base, "completed_on", enrolment == null || Call.text(enrolment, "completed_on").isEmpty() ? ""
                        : String.valueOf(java.time.LocalDate.parse(Call.text(enrolment, "completed_on")).atStartOfDay(java.time.ZoneOffset.UTC).toEpochSecond()));
        // The course's category, by which a category of the catalog lists it.
        for (Map<String, Object> category : categories) {
            if (category.get("id").equals(course.get("category_id"))) {
                listed.put("categories", List.of(Reply.map("id", category.get("id"), "name", category.get("name"))));
            }
        }
        // The questions asked on the course (its Questions link).
        listed.put("total_answered_questions", (int) questions.stream().filter(question -> question.get("course_id").equals(course.get("id"))).count());
        if (whole) {
            listed.put("description", course.get("description"));
            listed.put("chapters", course.getOrDefault("chapters", List.of()));
            listed.put("reviews", reviewsOf(state, course));
        }
        return listed;
    }
}

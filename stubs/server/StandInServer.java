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

        State state = new State((Map<String, Object>) Json.parse(Files.readString(data)), port, pushPort);
        Certificates certificates = new Certificates(storeDir, state.hostNames());

        Router router = new Router(state);
        SessionEndpoints.register(router, state);
        FeedEndpoints.register(router, state);
        AssistantEndpoints.register(router, state, data);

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
        PushEndpoint.start(state, certificates.sslContext(), loopback);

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
        profile.put("name", user.get("first_name") + " " + user.get("last_name"));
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
    final String sessionId;
    Map<String, Object> session;
    Map<String, Object> user;

    @SuppressWarnings("unchecked")
    Call(HttpExchange exchange, String text) {
        this.exchange = exchange;
        method = exchange.getRequestMethod().toUpperCase();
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
        Object parsed = text.isBlank() ? new LinkedHashMap<>() : Json.parse(text);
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
    final Map<String, Object> body;
    final List<String> cookies = new ArrayList<>();

    Reply(int status, Map<String, Object> body) {
        this.status = status;
        this.body = body;
    }

    static Reply ok(Map<String, Object> response) {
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
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            Call call = null;
            try {
                call = new Call(exchange, text);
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
                    "server_url", state.publicUrl(),
                    "server_version", state.domainInfo.get("server_version"),
                    "push_server", Reply.map("host", state.domain + "." + state.url, "port", state.pushPort,
                            "unsecure_host", state.domain + "." + state.url, "unsecure_port", state.pushPort),
                    "is_first_time_login", firstLogin);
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
            user.put("password_reset_requested_at", String.valueOf(System.currentTimeMillis()));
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
        return configuration;
    }
}

/** The home feed list and posting to it. */
final class FeedEndpoints {
    static void register(Router router, State state) {
        // feeds.json?all_comments=N[&offset=&limit=][&updated_from=][&conversation_ids=][&feed_status_type=P|S]
        router.on("GET", "feeds.json", true, call -> {
            int limit = Integer.parseInt(call.query.getOrDefault("limit", "20"));
            String updatedFrom = call.query.getOrDefault("updated_from", "");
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
                matching.add(feed);
            }
            List<Map<String, Object>> page = new ArrayList<>();
            for (int i = offset; i < matching.size() && page.size() < limit; i++) {
                page.add(withAuthor(state, matching.get(i)));
            }
            return Reply.ok(Reply.map("feeds", page, "total_count", matching.size(),
                    "has_more", offset + page.size() < matching.size()));
        });

        // A status update (feed_type "status") or a post to teams (group_id "5,9").
        router.on("POST", "feeds.json", true, call -> {
            Map<String, Object> request = call.request("feed");
            String body = Call.text(request, "body");
            if (body.isBlank() && !(request.get("attachments") instanceof List && !((List<?>) request.get("attachments")).isEmpty())) {
                return Reply.error(422, "INVALID_FEED", "A post needs a message or an attachment.");
            }
            String now = String.valueOf(System.currentTimeMillis());
            String feedType = Call.text(request, "feed_type");
            Map<String, Object> feed = Reply.map(
                    "id", state.nextId(),
                    "feed_type", feedType.isEmpty() ? "status" : feedType,
                    "category", request.containsKey("group_id") ? feedType : "FAV",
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
            state.feeds.add(0, feed);
            return Reply.ok(Reply.map("feed", withAuthor(state, feed)));
        });
    }

    private static Map<String, Object> withAuthor(State state, Map<String, Object> feed) {
        Map<String, Object> listed = new LinkedHashMap<>(feed);
        Map<String, Object> author = state.users.get((String) feed.get("from_user_id"));
        if (author != null) {
            listed.put("from_user_name", author.get("first_name") + " " + author.get("last_name"));
            listed.put("from_user_image_url", author.get("image_url"));
        }
        return listed;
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
 * (recipients get push type 7 with to, from, userName, body, msgID, type "chat");
 * 66 acknowledgement, params [conversation id, message id, status, recipient ids] (push type 12);
 * 264 and 274 typing state and text, params [conversation id, state or text, recipient ids]
 * (push type 264 or 274 with to, from, userName, state).
 */
final class PushEndpoint {
    /** Signed-in connections by user id. */
    static final Map<String, List<Writer>> connections = new ConcurrentHashMap<>();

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
        String conversationId = param(params, 0);
        if (conversationId.isEmpty() || (kind != 12 && kind != 66 && kind != 264 && kind != 274)) {
            reply.put("error", Reply.map("code", "UNKNOWN_REQUEST", "message", "Request " + kind + " is not served on the push socket."));
            return reply;
        }
        Map<String, Object> push;
        String recipients;
        if (kind == 12) {
            String messageId = state.nextId();
            push = Reply.map("pushType", 7, "to", conversationId, "from", userId, "userId", userId, "userName", senderName,
                    "body", param(params, 1), "msgID", messageId, "type", "chat");
            recipients = param(params, 2);
            reply.put("data", Reply.map("IM_ACK", 1, "to", conversationId, "msgID", messageId));
        } else if (kind == 66) {
            push = Reply.map("pushType", 12, "to", param(params, 1), "conversation_id", conversationId, "from", userId,
                    "status", param(params, 2));
            recipients = param(params, 3);
            reply.put("data", Reply.map("to", param(params, 1), "status", param(params, 2)));
        } else {
            push = Reply.map("pushType", kind, "to", conversationId, "from", userId, "userName", senderName, "state", param(params, 1));
            recipients = param(params, 2);
            reply.put("data", Reply.map("to", conversationId));
        }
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
        ((Map<String, Object>) reply.get("data")).put("delivered", delivered);
        return reply;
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
            session.put("updated_at", System.currentTimeMillis());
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
            long now = System.currentTimeMillis();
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

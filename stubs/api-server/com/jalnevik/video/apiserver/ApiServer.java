// Local replacement for the app's API server, which cannot be had here: the JDK's HTTP server,
// with fastjson for its JSON.
package com.jalnevik.video.apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers the app's four API requests. A request is a POST of {"params": {...}, "public": {...}}
 * whose public part carries a nonce and a sig made as HttpRequest makes it; an answer is
 * {"code", "msg", "data"} with the codes of RequestResult. A bad or missing sig gets
 * ATTACK_DETECTED, a nonce seen before FAST_REQUEST, a missing field FAILURE with a message, an
 * unknown path HTTP 404. Users, the login entry and the module configuration come from
 * api-data.properties; tokens and like types are kept in memory.
 */
public final class ApiServer implements AutoCloseable {
    /** HttpRequest.APP_SIGN_KEY. */
    public static final String SIGN_KEY = "YOUR_APP_SIGN_KEY";
    public static final int SUCCESS = 0;
    public static final int FAILURE = 1;
    public static final int FAST_REQUEST = 1001;
    public static final int ATTACK_DETECTED = 1002;

    /** The app's setting (RequestURL) that points it at an API server. */
    public static final String BASE_URL_PROPERTY = "jalnevik.api.base";

    /** What the server last received, and what it answered. */
    public record Received(String path, Headers headers, String body, String answer) {
    }

    private static ApiServer shared;

    private final HttpServer server;
    private final Properties data = new Properties();
    private final Set<String> seenNonces = ConcurrentHashMap.newKeySet();
    private final Map<String, String> userIdsByToken = new ConcurrentHashMap<>();
    private final Map<String, List<Object>> likeTypesByUser = new ConcurrentHashMap<>();
    private volatile Received lastReceived;

    private ApiServer(int port) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/api-data.properties")) {
            data.load(in);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts on this machine's loopback address; port 0 takes a free port.
     */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    /**
     * One server on a free port, which the app's setting points at; start it before the app
     * first reads RequestURL.
     */
    public static synchronized ApiServer shared() throws IOException {
        if (shared == null) {
            shared = start(0);
            System.setProperty(BASE_URL_PROPERTY, shared.baseUrl());
        }
        return shared;
    }

    public static void main(String[] args) throws IOException {
        ApiServer apiServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8360);
        System.out.println("API server at " + apiServer.baseUrl());
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public Received lastReceived() {
        return lastReceived;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, Object> answer = null;
        if (path.startsWith("/api/") && "POST".equals(exchange.getRequestMethod())) {
            try {
                answer = answer(path, exchange.getRequestHeaders(), body);
            } catch (RuntimeException badBody) {
                answer = answer(FAILURE, "bad request: " + badBody.getMessage(), null);
            }
        }
        String text = answer == null ? "Not Found" : write(answer);
        lastReceived = new Received(path, exchange.getRequestHeaders(), body, text);
        try (exchange) {
            send(exchange, answer == null ? 404 : 200, text);
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> answer(String path, Headers headers, String body) {
        Map<String, Object> request = (Map<String, Object>) parse(body);
        Map<String, Object> params = request.get("params") == null ? Map.of() : (Map<String, Object>) request.get("params");
        Map<String, Object> pub = request.get("public") == null ? Map.of() : (Map<String, Object>) request.get("public");
        if (!signatureMatches(pub, params)) {
            return answer(ATTACK_DETECTED, "signature mismatch", null);
        }
        if (!seenNonces.add(String.valueOf(pub.get("nonce")))) {
            return answer(FAST_REQUEST, "too many requests", null);
        }
        switch (path) {
            case "/api/user/login":
                return login(params);
            case "/api/user/getLoginEntry":
                return params.get("fdv_url") == null ? missing("fdv_url") : answer(SUCCESS, "ok", parse(data.getProperty("login_entry")));
            case "/api/conf/getModuleConf":
                return answer(SUCCESS, "ok", parse(data.getProperty("module_conf")));
            case "/api/user/addNewUserLikeType":
                return addNewUserLikeType(params, headers.getFirst("Authorization"));
            default:
                return null;
        }
    }

    private Map<String, Object> login(Map<String, Object> params) {
        for (String field : new String[]{"user_name", "user_password"}) {
            if (params.get(field) == null) {
                return missing(field);
            }
        }
        String user = params.get("user_name").toString();
        String userId = data.getProperty("user." + user + ".id");
        if (userId == null || !params.get("user_password").toString().equals(data.getProperty("user." + user + ".password"))) {
            return answer(FAILURE, "wrong user name or password", null);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        userIdsByToken.put(token, userId);
        Map<String, Object> login = new LinkedHashMap<>();
        login.put("token", token);
        login.put("user_id", Long.valueOf(userId));
        return answer(SUCCESS, "ok", login);
    }

    private Map<String, Object> addNewUserLikeType(Map<String, Object> params, String token) {
        for (String field : new String[]{"user_id", "like_types"}) {
            if (params.get(field) == null) {
                return missing(field);
            }
        }
        String userId = params.get("user_id").toString();
        if (token == null || !userId.equals(userIdsByToken.get(token))) {
            return answer(FAILURE, "please log in first", null);
        }
        Object given = params.get("like_types");
        List<Object> likeTypes = likeTypesByUser.computeIfAbsent(userId, id -> Collections.synchronizedList(new ArrayList<>()));
        likeTypes.addAll(given instanceof List<?> list ? list : List.of(given));
        Map<String, Object> stored = new LinkedHashMap<>();
        stored.put("user_id", Long.valueOf(userId));
        stored.put("like_types", new ArrayList<>(likeTypes));
        return answer(SUCCESS, "ok", stored);
    }

    private static Map<String, Object> missing(String field) {
        return answer(FAILURE, field + " is required", null);
    }

    private static Map<String, Object> answer(int code, String msg, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("data", data);
        return answer;
    }

    /**
     * The sig is md5(sorted public pairs without sig + "&" + sorted params pairs + SIGN_KEY). The
     * client writes a list value as JSON when it was an array and as Java's toString when it was
     * a List; the body does not tell which, so both are tried.
     */
    private static boolean signatureMatches(Map<String, Object> pub, Map<String, Object> params) {
        Object sig = pub.get("sig");
        if (sig == null) {
            return false;
        }
        Map<String, Object> unsigned = new LinkedHashMap<>(pub);
        unsigned.remove("sig");
        for (boolean listsAsJson : new boolean[]{true, false}) {
            String signed = sortSign(unsigned, listsAsJson) + "&" + sortSign(params, listsAsJson) + SIGN_KEY;
            if (md5(signed).equals(sig)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static String sortSign(Map<String, Object> values, boolean listsAsJson) {
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, Object> entry : new TreeMap<>(values).entrySet()) {
            Object value = entry.getValue();
            String text;
            if (value instanceof Map) {
                text = write(new TreeMap<>((Map<String, Object>) value));
            } else if (value instanceof List<?> list) {
                text = listsAsJson ? write(list) : new ArrayList<>(list).toString();
            } else {
                text = String.valueOf(value);
            }
            pairs.add(entry.getKey() + "=" + text);
        }
        return String.join("&", pairs);
    }

    /**
     * Objects keep their key order.
     */
    private static Object parse(String text) {
        return JSON.parse(text, Feature.OrderedField);
    }

    private static String write(Object value) {
        return JSON.toJSONString(value, SerializerFeature.WriteMapNullValue);
    }

    private static String md5(String input) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(input.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

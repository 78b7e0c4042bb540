// Stand-in for the pay server: control data, pay events and CD keys, served over HTTP on the loopback address.
package com.stub.payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PayServer {
    private static final String[] PAY_PATHS = {"/jd", "/mm", "/icartoons", "/ctcc", "/cucc"};

    private final String controlJson;
    private final Map<String, String> cdKeys;
    private final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private HttpServer server;

    /** controlJson null: /control answers 500. */
    public PayServer(String controlJson, Map<String, String> cdKeys) {
        this.controlJson = controlJson;
        this.cdKeys = cdKeys;
    }

    /** Starts on a free port and returns the base URL. */
    public String start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/control", this::control);
        server.createContext("/cdkey", this::cdkey);
        for (String path : PAY_PATHS) {
            server.createContext(path, this::payEvent);
        }
        server.start();
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The pay events received so far, each its form fields plus "path". */
    public List<Map<String, String>> payEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private void control(HttpExchange ex) throws IOException {
        if (!"GET".equals(ex.getRequestMethod())) {
            send(ex, 405, "");
        } else if (controlJson == null) {
            send(ex, 500, "");
        } else {
            send(ex, 200, controlJson);
        }
    }

    private void payEvent(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "");
            return;
        }
        Map<String, String> event = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        event.put("path", ex.getRequestURI().getPath());
        events.add(event);
        send(ex, 200, "ok");
    }

    private void cdkey(HttpExchange ex) throws IOException {
        String code = parseForm(ex.getRequestURI().getRawQuery()).get("code");
        String product = code != null && cdKeys != null ? cdKeys.get(code) : null;
        if (product != null) {
            send(ex, 200, "{\"product\":\"" + escape(product) + "\"}");
        } else {
            send(ex, 404, "{\"error\":\"invalid code\"}");
        }
    }

    // "k=v&k2=v2&" → map; Volley ends a form body with '&'
    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null) {
            return map;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}

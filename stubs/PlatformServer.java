/*
 * Stand-in for the platform server, which can't be had here. Not part of the library.
 * It answers every request in the platform's {code, message, data} envelope, with data holding
 * what it received. Run: java -cp <classpath> stubs/PlatformServer.java [port]
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * 平台服务端替身：无Authorization时返回401，否则将收到的请求放入data返回
 *
 */
public class PlatformServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", PlatformServer::handle);
        server.start();
        System.out.println("platform stand-in listening on http://127.0.0.1:" + port);
    }

    private static void handle(HttpExchange exchange) throws java.io.IOException {
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        JSONObject reply = new JSONObject();
        if (token == null) {
            reply.put("code", 401);
            reply.put("message", "missing Authorization");
        } else {
            reply.put("code", 0);
            reply.put("message", "success");
            reply.put("data", received(exchange));
            exchange.getResponseHeaders().add("Authorization", token);
        }
        byte[] out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static JSONObject received(HttpExchange exchange) throws java.io.IOException {
        JSONObject data = new JSONObject(true);
        data.put("method", exchange.getRequestMethod());
        addParams(data, exchange.getRequestURI().getRawQuery());
        String body = read(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            addParams(data, body);
        } else if (!body.isEmpty()) {
            Object json;
            try {
                json = JSON.parse(body);
            } catch (RuntimeException e) {
                json = null;
            }
            if (json instanceof JSONObject) {
                data.putAll((JSONObject) json);
            } else if (json instanceof JSONArray) {
                data.put("list", json);
            } else {
                data.put("body", body);
            }
        }
        return data;
    }

    /**
     * name=value pairs of a query or form body; a repeated name becomes an array
     */
    private static void addParams(JSONObject data, String text) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            Object old = data.get(name);
            if (old instanceof JSONArray) {
                ((JSONArray) old).add(value);
            } else if (old != null) {
                data.put(name, new JSONArray().fluentAdd(old).fluentAdd(value));
            } else {
                data.put(name, value);
            }
        }
    }

    private static String read(InputStream is) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = is.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}

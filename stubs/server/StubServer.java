/*
 * Stand-in for the app's servers: one small HTTP server on this machine's loopback for every
 * endpoint the app calls. Guest login gives a new uuid, session id and token each time; the
 * URL-monitor settings come from monitor_setting.json in its folder; analytics uploads are kept
 * and printed; hotfix info and downloads come from hotfix/<module>.zip, a pushed game's info and
 * file from games/<id>.json and games/<id>.apk in its folder.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StubServer {
    /** Every analytics upload received, oldest first. */
    public static final List<JSONObject> analytics = new CopyOnWriteArrayList<>();
    private static HttpServer server;
    private static File folder;

    public static synchronized void start(int port, File dataFolder) throws IOException {
        folder = dataFolder;
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StubServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (path.equals("/user/guest/login")) {
                send(exchange, 200, new JSONObject().put("uuid", UUID.randomUUID().toString())
                        .put("sessionId", UUID.randomUUID().toString()).put("token", UUID.randomUUID().toString()));
            } else if (path.equals("/monitor/setting")) {
                sendFile(exchange, new File(folder, "monitor_setting.json"));
            } else if (path.equals("/analytics/event")) {
                JSONObject event = new JSONObject(body);
                analytics.add(event);
                System.out.println("stand-in server: analytics " + event);
                send(exchange, 200, new JSONObject().put("return_code", 200));
            } else if (path.startsWith("/hotfix/module/getInfo")) {
                String module = formValue(body, "module");
                File zip = new File(folder, "hotfix/" + module + ".zip");
                JSONObject info = new JSONObject().put("return_code", zip.isFile() ? 200 : 404).put("cd", 3600000L);
                if (zip.isFile()) {
                    info.put("data", new JSONObject().put("url", base(exchange) + "/hotfix/download/" + zip.getName()));
                }
                send(exchange, 200, info);
            } else if (path.startsWith("/hotfix/download/")) {
                sendFile(exchange, new File(folder, "hotfix/" + new File(path).getName()));
            } else if (path.startsWith("/bb/push/game/")) {
                sendFile(exchange, new File(folder, "games/" + new File(path).getName() + ".json"));
            } else if (path.startsWith("/bb/push/file/")) {
                sendFile(exchange, new File(folder, "games/" + new File(path).getName() + ".apk"));
            } else {
                send(exchange, 404, new JSONObject().put("return_code", 404));
            }
        } catch (JSONException e) {
            send(exchange, 400, new JSONObject());
        }
    }

    private static String base(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    private static String formValue(String form, String name) {
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) {
                return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, int code, JSONObject json) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        respond(exchange, code, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (file.isFile()) {
            respond(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            respond(exchange, 404, new byte[0]);
        }
    }

    private static void respond(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

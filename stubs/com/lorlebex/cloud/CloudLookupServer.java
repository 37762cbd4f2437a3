// Stand-in for the lorlebex cloud lookup (its server can't be had): a small HTTP server that
// answers the security scan's per-app POST {"md5": ...} by looking the digest up in the list it
// is given. Each entry is "MD5 LEVEL NAME"; a digest not in the list answers level 0.
// The app reaches it through the lorlebex setting host_url (see ScanManager).
package com.lorlebex.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class CloudLookupServer {

    private final Map<String, String[]> verdicts = new HashMap<>();
    private HttpServer server;

    public CloudLookupServer(List<String> entries) {
        for (String entry : entries) {
            String[] parts = entry.trim().split("\\s+", 3);
            verdicts.put(parts[0].toUpperCase(Locale.ENGLISH), parts);
        }
    }

    /**
     * Listens on the given address (port 0: any free one) and returns the lookup URL.
     */
    public String start(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://" + host + ":" + server.getAddress().getPort() + "/lookup";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String response;
        try {
            JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            String md5 = request.optString("md5", "");
            String[] verdict = verdicts.get(md5.toUpperCase(Locale.ENGLISH));
            JSONObject result = new JSONObject();
            result.put("md5", md5);
            result.put("level", verdict != null && verdict.length > 1 ? Integer.parseInt(verdict[1]) : 0);
            if (verdict != null && verdict.length > 2) {
                result.put("virus_name", verdict[2]);
            }
            response = new JSONObject().put("success", true).put("results", new JSONArray().put(result)).toString();
        } catch (Exception e) {
            status = 400;
            response = "{\"success\":false,\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] body = response.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}

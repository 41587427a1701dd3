// Stand-in for the config server https://config.example: serves on loopback, under /tempmail/NAME, the value
// that its caller put under NAME in values, and points the system property tempmail.config at itself.
package example;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigServer {
    public static final Map<String, String> values = new ConcurrentHashMap<>();
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/tempmail/", exchange -> {
            String value = values.get(exchange.getRequestURI().getPath().substring("/tempmail/".length()));
            byte[] body = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(value == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("tempmail.config", "http://127.0.0.1:" + server.getAddress().getPort());
    }
}

/*
 * Stand-in for the servers the app names (company and fleet feeds, blog and events feeds, the
 * weather API, the push registration server, and the images and pages the feeds point at), which
 * can't be had here. One HTTP server on a free loopback port, started in-process by the launcher
 * and the tests; its data lives in stubs/data, where {base} stands for the server's own address.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Records each request's path before anything else, so failed and unknown requests still appear in
 * requests. While failing is set, every path answers 500. Otherwise the exact path or its prefix
 * picks one of these answers: a data file, the weather answer built from the raw query, a parsed
 * register form, a generated PNG, or a one-line HTML page. Every other path gets a 404. The
 * register form's fields are kept in the order they were sent.
 */
public class StandInServer {
    static final Path DATA = Paths.get("stubs", "data");

    private final HttpServer server;
    /** The forms the push registration address was given, in order. */
    public final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Every path asked for, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** While set, every address answers 500. */
    public volatile boolean failing;

    public StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        byte[] body;
        String type;
        if (failing) {
            answer(exchange, 500, "text/plain", "stand-in set to fail".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.equals("/company") || path.equals("/fleet")) {
            type = "text/xml; charset=UTF-8";
            body = data(path.substring(1) + ".xml");
        } else if (path.equals("/blog") || path.equals("/events")) {
            type = "application/json; charset=UTF-8";
            body = data(path.substring(1) + ".json");
        } else if (path.equals("/weather")) {
            type = "application/json; charset=UTF-8";
            body = Weather.answer(exchange.getRequestURI().getRawQuery(), base()).getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/register")) {
            registrations.add(form(readAll(exchange.getRequestBody())));
            type = "text/plain";
            body = "OK".getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/images/") && path.endsWith(".png")) {
            type = "image/png";
            body = placeholder(path);
        } else if (path.startsWith("/pages/") || path.startsWith("/tours/")) {
            type = "text/html; charset=UTF-8";
            body = ("<html><body><h1>" + path + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
        } else {
            answer(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        answer(exchange, 200, type, body);
    }

    byte[] data(String name) throws IOException {
        String text = new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8);
        return text.replace("{base}", base()).getBytes(StandardCharsets.UTF_8);
    }

    static void answer(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    static Map<String, String> form(byte[] body) throws IOException {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    /** A small solid square, its colour taken from the image's name. */
    static byte[] placeholder(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xffff) / 65535f, 0.55f, 0.8f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

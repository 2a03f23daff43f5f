package com.prisaren.photoeffect.promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Stand-in for the promo-app ad service that serves the promoted-app list (API.BASE_API_LIST_APP).
 * A plain HTTP server on loopback with an ephemeral port: the list path answers apps.json (kept
 * beside this class, its {base} replaced by this server's address), and the image paths answer a
 * small solid-colour PNG placeholder.
 */
public class PromoServer {
    private static final String LIST_PATH = "/apps";
    private static final String IMAGE_PATH = "/img/";
    private static final int[] COLORS = {0x1E88E5, 0xE53935, 0x43A047, 0xFB8C00, 0x8E24AA, 0x00897B};

    private final HttpServer server;

    private PromoServer(HttpServer server) {
        this.server = server;
    }

    public static PromoServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final PromoServer promo = new PromoServer(server);
        server.createContext(LIST_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String json = readList().replace("{base}", promo.baseUrl());
                send(exchange, "application/json", json.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext(IMAGE_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, "image/png", placeholderPng(exchange.getRequestURI().getPath()));
            }
        });
        server.start();
        return promo;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String listUrl() {
        return baseUrl() + LIST_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private static String readList() throws IOException {
        InputStream in = PromoServer.class.getResourceAsStream("apps.json");
        if (in == null) {
            throw new IOException("apps.json not found beside PromoServer");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /**
     * One solid colour per path; icons are square, the others follow the orientation in the name.
     */
    private static byte[] placeholderPng(String path) throws IOException {
        int width = 64;
        int height = 64;
        if (path.contains("horizontal")) {
            width = 320;
            height = 180;
        } else if (path.contains("vertical")) {
            width = 180;
            height = 320;
        }
        int color = COLORS[Math.abs(path.hashCode() % COLORS.length)];
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, color);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}

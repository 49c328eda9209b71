// Stand-in for the Baidu AI web service behind BaiduConfig's URLs, which cannot be reached here: a
// small JDK-only HTTP server on 127.0.0.1 with the token endpoint and body segmentation.
// Run: java -cp target/classes com.fennemex.baidulib.standin.BaiduAiServer [port]   (default 8089)
// and start the app with -Dbaidu.base.url=<the printed base URL>.
package com.fennemex.baidulib.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class BaiduAiServer {
    /**
     * Largest RGB distance from the border colour that still counts as background.
     */
    static final double BACKGROUND_DISTANCE = 60;
    private static final long TOKEN_LIFETIME_SECONDS = 30L * 24 * 3600;

    private final HttpServer server;
    private final Set<String> issuedTokens = ConcurrentHashMap.newKeySet();

    private BaiduAiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/oauth/2.0/token", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, token(params(exchange)));
            }
        });
        server.createContext("/rest/2.0/image-classify/v1/body_seg", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, bodySeg(params(exchange)));
            }
        });
    }

    /**
     * Starts a server on 127.0.0.1; port 0 takes a free one.
     */
    public static BaiduAiServer start(int port) throws IOException {
        BaiduAiServer stub = new BaiduAiServer(port);
        stub.server.start();
        return stub;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BaiduAiServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(stub.getBaseUrl());
    }

    private String token(Map<String, String> params) {
        if (!"client_credentials".equals(params.get("grant_type"))) {
            return error("unsupported_grant_type", "grant_type must be client_credentials");
        }
        // Any non-empty client_id and client_secret get a token. The real service issues tokens
        // only for registered keys, and its reply also carries refresh_token and scope fields.
        if (isEmpty(params.get("client_id")) || isEmpty(params.get("client_secret"))) {
            return error("invalid_client", "client_id and client_secret are required");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        issuedTokens.add(token);
        return "{\"access_token\":\"" + token + "\",\"expires_in\":" + TOKEN_LIFETIME_SECONDS + "}";
    }

    private String bodySeg(Map<String, String> params) {
        String token = params.get("access_token");
        // Tokens live only in this process's set and never expire, even though the token reply
        // states a lifetime of 30 days.
        if (token == null || !issuedTokens.contains(token)) {
            return apiError(110, "Access token invalid or no longer valid");
        }
        String image = params.get("image");
        if (isEmpty(image)) {
            return apiError(216100, "image is missing");
        }
        BufferedImage source;
        try {
            source = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(image)));
        } catch (IllegalArgumentException | IOException e) {
            source = null;
        }
        if (source == null) {
            return apiError(216201, "image format error");
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            // Unlike the service, which finds people with a trained model, this marks background
            // by closeness to the border's mean colour. For example, with a border mean of
            // (200,200,200), a pixel of (230,230,230) lies about 52 away, which is within 60, so
            // it turns transparent.
            ImageIO.write(foreground(source), "png", png);
        } catch (IOException e) {
            return apiError(216201, "image format error");
        }
        // Only foreground is returned, whereas the service's body_seg reply also includes
        // labelmap, scoremap, person_num and log_id.
        return "{\"foreground\":\"" + Base64.getEncoder().encodeToString(png.toByteArray()) + "\"}";
    }

    /**
     * The image with every pixel near the border's mean colour made transparent.
     */
    static BufferedImage foreground(BufferedImage source) {
        int w = source.getWidth();
        int h = source.getHeight();
        long r = 0, g = 0, b = 0, n = 0;
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                if (x == 0 || y == 0 || x == w - 1 || y == h - 1) {
                    int rgb = source.getRGB(x, y);
                    r += (rgb >> 16) & 0xff;
                    g += (rgb >> 8) & 0xff;
                    b += rgb & 0xff;
                    n++;
                }
            }
        }
        BufferedImage result = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int rgb = source.getRGB(x, y);
                double distance = Math.sqrt(Math.pow(((rgb >> 16) & 0xff) - r / (double) n, 2)
                        + Math.pow(((rgb >> 8) & 0xff) - g / (double) n, 2)
                        + Math.pow((rgb & 0xff) - b / (double) n, 2));
                result.setRGB(x, y, distance <= BACKGROUND_DISTANCE ? 0 : rgb);
            }
        }
        return result;
    }

    /**
     * Query parameters and a form-encoded body together.
     */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            body.write(buffer, 0, read);
        }
        parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8), params);
        return params;
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (isEmpty(form)) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String error(String error, String description) {
        return "{\"error\":\"" + error + "\",\"error_description\":\"" + description + "\"}";
    }

    private static String apiError(int code, String message) {
        return "{\"error_code\":" + code + ",\"error_msg\":\"" + message + "\"}";
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}

// Stand-in for the app's own backend (server.example, test-api.example, api.app-host.example, the image host img.app-host.example, ...), which can't be had:
// one small HTTP/1.1 server on 127.0.0.1 (a plain socket, so that paths such as "//user" are served as servers do) that keeps users, coins, steps and the rest in
// memory and answers every endpoint in the envelope the app's parsers read: {"errorCode", "errorMessage", "data"}.
// Each area of the app registers its endpoints in its own *Api class.
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

public final class StandInServer {
    public interface Handler { Object handle(Call call) throws Exception; }

    /** An answer with a non-zero errorCode. */
    public static final class ApiError extends RuntimeException {
        public final int code;
        public ApiError(int code, String message) { super(message); this.code = code; }
    }

    /** One request: its path, parameters (query, form, JSON body and the body's "data" object) and uploaded files. */
    public static final class Call {
        public final String path;
        public final Map<String, Object> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        Call(String path) { this.path = path; }
        public String str(String key) { Object v = params.get(key); return v == null ? null : (v instanceof Double && (Double) v % 1 == 0 ? String.valueOf(((Double) v).longValue()) : v.toString()); }
        public String str(String key, String def) { String v = str(key); return v == null || v.isEmpty() ? def : v; }
        public int integer(String key, int def) { String v = str(key); try { return v == null ? def : (int) Double.parseDouble(v); } catch (NumberFormatException e) { return def; } }
        public String udi() { String v = str("udi"); return v != null ? v : headers.getOrDefault("udi", ""); }
    }

    public static final Gson GSON = new Gson();
    private final ServerSocket socket;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    public final List<String> log = new ArrayList<>();
    /** path (as logged) -> the headers of its last request */
    public final Map<String, Map<String, String>> lastHeaders = new ConcurrentHashMap<>();

    private StandInServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        ShellApi.register(this);
        WalkApi.register(this);
        TaskApi.register(this);
        MineApi.register(this);
        SportApi.register(this);
        OutsideApi.register(this);
        ReportApi.register(this);
        on("picture", call -> new RawAnswer(picture(call.str("name", ""), call.integer("w", 96), call.integer("h", 96), "disc".equals(call.str("shape")))));
    }

    private static final int[] PICTURE_COLOURS = {0xEF5350, 0xAB47BC, 0x5C6BC0, 0x29B6F6, 0x26A69A, 0x9CCC65, 0xFFCA28, 0xFF7043, 0x8D6E63, 0x78909C};

    /**
     * The address of a picture on the image host (reached through the JVM's http proxy, as the domain list is): the
     * stand-in draws it as one solid shape of the given size, a disc for heads, in a colour picked by its name.
     */
    public static String pictureUrl(String name, int width, int height, boolean disc) {
        return "http://img.app-host.example/picture?name=" + name + "&w=" + width + "&h=" + height + (disc ? "&shape=disc" : "");
    }

    static byte[] picture(String name, int width, int height, boolean disc) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(PICTURE_COLOURS[Math.floorMod(name.hashCode(), PICTURE_COLOURS.length)]));
        int corner = Math.min(width, height) / 6;
        if (disc) g.fillOval(0, 0, width, height); else g.fillRoundRect(0, 0, width, height, corner, corner);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    public static StandInServer start() {
        try {
            StandInServer server = new StandInServer();
            Thread accept = new Thread(server::accept, "stand-in-server");
            accept.setDaemon(true);
            accept.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() { return "http://127.0.0.1:" + socket.getLocalPort(); }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) { }
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread worker = new Thread(() -> connection(client), "stand-in-request");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One request a connection: request line, headers, a body of Content-Length bytes; the answer closes it. */
    private void connection(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String[] requestLine = line(in).split(" ");
            if (requestLine.length < 2) return;
            Map<String, String> headers = new HashMap<>();
            for (String header = line(in); !header.isEmpty(); header = line(in)) {
                int colon = header.indexOf(':');
                if (colon > 0) headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
            }
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            for (int off = 0, n; off < body.length && (n = in.read(body, off, body.length - off)) > 0; ) off += n;
            String target = requestLine[1];
            int q = target.indexOf('?');
            Exchange ex = new Exchange(q < 0 ? target : target.substring(0, q), q < 0 ? null : target.substring(q + 1), headers, body, c.getOutputStream());
            serve(ex);
        } catch (IOException ignored) { }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0 && b != '\n'; ) if (b != '\r') out.write(b);
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static final class Exchange {
        final String path;
        final String query;
        final Map<String, String> headers;
        final byte[] body;
        final OutputStream out;

        Exchange(String path, String query, Map<String, String> headers, byte[] body, OutputStream out) {
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
            this.out = out;
        }
    }

    /** Registers a handler; the path is matched without its leading '/' and without the API prefix before it. */
    public void on(String path, Handler handler) { handlers.put(trim(path), handler); }

    private static String trim(String path) { return path.startsWith("/") ? path.substring(1) : path; }

    private Handler find(String path) {
        String p = trim(path);
        while (true) {
            Handler h = handlers.get(p);
            if (h != null) return h;
            int slash = p.indexOf('/');
            if (slash < 0) return null;
            p = p.substring(slash + 1);
        }
    }

    private void serve(Exchange ex) throws IOException {
        String path = ex.path;
        synchronized (log) { log.add(path.replaceFirst("^/+", "/")); } // "//user" is logged as "/user"
        lastHeaders.put(path.replaceFirst("^/+", "/"), ex.headers);
        Handler handler = find(path);
        Map<String, Object> answer = new LinkedHashMap<>();
        int status = 200;
        if (handler == null) {
            status = 404;
            answer.put("errorCode", 404);
            answer.put("errorMessage", "no endpoint " + path);
        } else {
            try {
                Call call = parse(ex, path);
                Object data;
                synchronized (this) { data = handler.handle(call); }
                if (data instanceof RawAnswer) {
                    reply(ex, 200, ((RawAnswer) data).body);
                    return;
                }
                answer.put("errorCode", 0);
                answer.put("errorMessage", ""); // a success carries no message for the app to show
                answer.put("data", data);
            } catch (ApiError e) {
                answer.put("errorCode", e.code);
                answer.put("errorMessage", e.getMessage());
            } catch (Exception e) {
                status = 500;
                answer.put("errorCode", 500);
                answer.put("errorMessage", String.valueOf(e));
            }
        }
        reply(ex, status, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** An answer sent as it is, without the envelope (files, other services' formats). */
    public static final class RawAnswer {
        final byte[] body;
        public RawAnswer(byte[] body) { this.body = body; }
        public RawAnswer(String body) { this(body.getBytes(StandardCharsets.UTF_8)); }
    }

    private static void reply(Exchange ex, int status, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: application/json; charset=utf-8"
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        ex.out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        ex.out.write(body);
        ex.out.flush();
    }

    private static Call parse(Exchange ex, String path) throws IOException {
        Call call = new Call(path);
        call.headers.putAll(ex.headers);
        form(ex.query, call.params);
        byte[] body = ex.body;
        String type = String.valueOf(ex.headers.get("content-type"));
        if (body.length == 0) return call;
        if (type.contains("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9), call);
        } else if (type.contains("json") || body[0] == '{') {
            Map<String, Object> json = GSON.fromJson(new String(body, StandardCharsets.UTF_8), new TypeToken<Map<String, Object>>() { }.getType());
            if (json != null) {
                call.params.putAll(json);
                Object meta = json.get("meta");
                if (meta instanceof Map) for (Map.Entry<?, ?> e : ((Map<?, ?>) meta).entrySet()) call.params.putIfAbsent(String.valueOf(e.getKey()), e.getValue());
                Object data = json.get("data");
                if (data instanceof Map) for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) call.params.put(String.valueOf(e.getKey()), e.getValue());
            }
        } else {
            form(new String(body, StandardCharsets.UTF_8), call.params);
        }
        return call;
    }

    private static void form(String text, Map<String, Object> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException ignored) { }
        }
    }

    private static void multipart(byte[] body, String boundary, Call call) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
            String name = attr(head, "name");
            if (name == null) continue;
            if (attr(head, "filename") != null) call.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            else call.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(key + "=\"");
        if (i < 0) return null;
        int start = i + key.length() + 2;
        return head.substring(start, head.indexOf('"', start));
    }
}

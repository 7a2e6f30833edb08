// Stands in for the app's four backends (BASEURL, COVIDBASEURL = /covid, MAILUOBASEURL = /mailuo,
// GENEBASEURL = /gene/) on 127.0.0.1. Start data comes from data.json next to this class and is kept
// and changed in memory; files under /files/ are made at start and served with HTTP Range.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {

    /** Area classes in this package; each that exists has its static register(StubServer) called. */
    private static final String[] AREAS = {"CoreApi", "HomeApi", "NewsApi", "MyApi", "ToolsApi", "CovidApi", "MailuoApi"};

    public interface Handler {
        Response handle(Request req) throws Exception;
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Object[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final JSONObject data;
    private HttpServer http;
    private java.net.ServerSocket fileSocket;
    private ExecutorService executor;

    private StubServer() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static StubServer start(int port) throws Exception {
        StubServer s = new StubServer();
        for (String area : AREAS) {
            Class<?> c;
            try {
                c = Class.forName("stubserver." + area);
            } catch (ClassNotFoundException e) {
                continue;
            }
            c.getMethod("register", StubServer.class).invoke(null, s);
        }
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::serve);
        s.http.start();
        s.fileSocket = new java.net.ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        s.executor.execute(s::acceptFiles);
        return s;
    }

    public void stop() {
        http.stop(0);
        try {
            fileSocket.close();
        } catch (IOException ignored) {
        }
        executor.shutdownNow();
    }

    /** "http://127.0.0.1:PORT", the value for the system property esense.server. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.getBaseUrl());
    }

    // ---------------------------------------------------------------- routing

    /** Exact path, prefixes included ("/covid/covidApi/..."). A path ending in "/" also takes every path below it. */
    public void register(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** As register, but first answers {success:false, code:401, message, msg} when the Authorization token is unknown. */
    public void registerAuthed(String path, Handler handler) {
        register(path, req -> req.user() == null ? Response.fail(401, "登录失效, 请重新登录") : handler.handle(req));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = decode(ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/"));
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring(7));
                return;
            }
            Handler h = routes.get(path);
            for (String p : routes.keySet()) {
                if (h == null && p.endsWith("/") && path.startsWith(p)) {
                    h = routes.get(p);
                }
            }
            if (h == null) {
                System.err.println("stubserver: no handler for " + ex.getRequestMethod() + " " + path);
                send(ex, 404, "text/plain", "no handler".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request req = new Request(this, ex, path);
            Response res;
            synchronized (this) {
                res = h.handle(req);
            }
            ex.getResponseHeaders().putAll(res.headers);
            send(ex, 200, res.contentType, res.bytes != null ? res.bytes : res.json.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** URL-decodes UTF-8, or returns s unchanged when it is not valid. */
    public static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    // ---------------------------------------------------------------- request and response

    public static final class Part {
        public String name, filename, contentType;
        public byte[] bytes;
    }

    public static final class Request {
        private final StubServer server;
        public final String method, path;
        public final Headers headers;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        public final List<Part> parts = new ArrayList<>();
        /** The body parsed as a JSON object, or null. */
        public final JSONObject json;
        public final byte[] body;

        Request(StubServer server, HttpExchange ex, String path) throws IOException {
            this.server = server;
            this.method = ex.getRequestMethod();
            this.path = path;
            this.headers = ex.getRequestHeaders();
            this.body = ex.getRequestBody().readAllBytes();
            parsePairs(ex.getRequestURI().getRawQuery(), query);
            String type = String.valueOf(headers.getFirst("Content-Type")).toLowerCase();
            String text = new String(body, StandardCharsets.UTF_8).trim();
            JSONObject j = null;
            if (type.contains("multipart/")) {
                parseMultipart(headers.getFirst("Content-Type"));
            } else if (text.startsWith("{")) {
                try {
                    j = JSON.parseObject(text);
                } catch (Exception ignored) {
                }
            } else if (type.contains("x-www-form-urlencoded")) {
                parsePairs(text, form);
            }
            json = j;
        }

        private static void parsePairs(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                if (i < 0) into.put(decode(pair), "");
                else into.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
            }
        }

        private void parseMultipart(String contentType) {
            int b = contentType.indexOf("boundary=");
            if (b < 0) return;
            byte[] delim = ("--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delim, 0);
            while (at >= 0) {
                int start = at + delim.length + 2;
                int next = indexOf(body, delim, start);
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || headEnd < 0 || headEnd > next) break;
                Part p = new Part();
                for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-type:")) p.contentType = line.substring(13).trim();
                    if (lower.startsWith("content-disposition:")) {
                        p.name = attribute(line, "name");
                        p.filename = attribute(line, "filename");
                    }
                }
                p.bytes = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                parts.add(p);
                if (p.filename == null && p.name != null) form.put(p.name, new String(p.bytes, StandardCharsets.UTF_8));
                at = next;
            }
        }

        private static String attribute(String line, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(line);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
                for (int k = 0; k < needle.length; k++) {
                    if (hay[i + k] != needle[k]) continue outer;
                }
                return i;
            }
            return -1;
        }

        /** Case-insensitive request header, or null. */
        public String header(String name) {
            return headers.getFirst(name);
        }

        /** A value from the query, else the form, else the JSON body (as a string); null when absent. */
        public String param(String name) {
            if (query.containsKey(name)) return query.get(name);
            if (form.containsKey(name)) return form.get(name);
            return json != null ? json.getString(name) : null;
        }

        public Part part(String name) {
            for (Part p : parts) {
                if (name.equals(p.name)) return p;
            }
            return null;
        }

        /** The Authorization header as sent (the app sends the token raw), or "". */
        public String token() {
            String t = header("Authorization");
            return t == null ? "" : t.trim();
        }

        /** The stored user the token was issued for, or null. */
        public JSONObject user() {
            String phone = server.tokens.get(token());
            return phone == null ? null : server.user(phone);
        }

        /** The phone the token was issued for (also for SMS-checked tokens of unregistered phones), or null. */
        public String tokenPhone() {
            return server.tokens.get(token());
        }
    }

    public static final class Response {
        public JSONObject json;
        public byte[] bytes;
        public String contentType = "application/json;charset=utf-8";
        public final Map<String, List<String>> headers = new HashMap<>();

        public static Response json(JSONObject json) {
            Response r = new Response();
            r.json = json;
            return r;
        }

        /** {success:true, code:200, message:"ok", data}; data may be null (left out). */
        public static Response ok(Object data) {
            JSONObject j = new JSONObject();
            j.put("success", true);
            j.put("code", 200);
            j.put("message", "ok");
            j.put("msg", "ok");
            if (data != null) j.put("data", data);
            return json(j);
        }

        /** {success:false, code, message, msg}: the app reads message or msg depending on the caller. */
        public static Response fail(int code, String message) {
            JSONObject j = new JSONObject();
            j.put("success", false);
            j.put("code", code);
            j.put("message", message);
            j.put("msg", message);
            return json(j);
        }

        public static Response bytes(byte[] bytes, String contentType) {
            Response r = new Response();
            r.bytes = bytes;
            r.contentType = contentType;
            return r;
        }

        /** Sets both message and msg of the JSON answer. */
        public Response message(String message) {
            json.put("message", message);
            json.put("msg", message);
            return this;
        }

        /** Sets a field of the JSON answer, e.g. ok(list).put("pageNum", 1). */
        public Response put(String key, Object value) {
            json.put(key, value);
            return this;
        }

        public Response header(String name, String value) {
            headers.put(name, Collections.singletonList(value));
            return this;
        }
    }

    // ---------------------------------------------------------------- store

    /** The whole in-memory store, first read from data.json. */
    public JSONObject data() {
        return data;
    }

    /** The array under a top-level key, made empty when missing. */
    public JSONArray list(String key) {
        JSONArray a = data.getJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            data.put(key, a);
        }
        return a;
    }

    /** First item of list(key) whose field, as a string, equals value; or null. */
    public JSONObject find(String key, String field, Object value) {
        for (Object o : list(key)) {
            JSONObject item = (JSONObject) o;
            if (String.valueOf(value).equals(item.getString(field))) return item;
        }
        return null;
    }

    /** One more than the largest numeric field among the items of list(key). */
    public int nextId(String key, String field) {
        int max = 0;
        for (Object o : list(key)) {
            max = Math.max(max, ((JSONObject) o).getIntValue(field));
        }
        return max + 1;
    }

    public JSONObject user(String phone) {
        return find("users", "phone", phone);
    }

    /** Items of the page asked for (1-based); empty past the end. */
    public static JSONArray slice(List<?> all, int pageNum, int pageSize) {
        JSONArray page = new JSONArray();
        int from = (Math.max(pageNum, 1) - 1) * Math.max(pageSize, 1);
        for (int i = from; i < all.size() && i < from + Math.max(pageSize, 1); i++) page.add(all.get(i));
        return page;
    }

    /** Number of pages, at least 1 (the app's lists stop loading when pageNum == totalPage). */
    public static int pages(int total, int pageSize) {
        return Math.max(1, (total + Math.max(pageSize, 1) - 1) / Math.max(pageSize, 1));
    }

    // ---------------------------------------------------------------- tokens and SMS codes

    /** A new token for the phone; the Authorization header carries it back. */
    public String issueToken(String phone) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, phone);
        return t;
    }

    public void revokeToken(String token) {
        tokens.remove(token);
    }

    /** Makes and remembers a 6-digit code for the phone and prints it, as an SMS gateway would. */
    public String sendCode(String phone) {
        String code = String.format("%06d", new java.util.Random().nextInt(1000000));
        codes.put(phone, code);
        System.out.println("stubserver SMS to " + phone + ": " + code);
        return code;
    }

    /** The last code sent to the phone and not yet used, or null (for tests). */
    public String lastCode(String phone) {
        return codes.get(phone);
    }

    /** True when the code is the one sent to the phone; a matching code is used up. */
    public boolean useCode(String phone, String code) {
        return code != null && !code.isEmpty() && codes.remove(phone, code);
    }

    // ---------------------------------------------------------------- files

    /** Serves bytes at /files/name; the type comes from the name's extension. */
    public void putFile(String name, byte[] bytes) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("pdf") ? "application/pdf" : ext.equals("png") ? "image/png"
                : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg" : ext.equals("apk") ? "application/vnd.android.package-archive"
                : ext.equals("html") ? "text/html;charset=utf-8" : "application/octet-stream";
        files.put(name, new Object[]{bytes, type});
    }

    public byte[] file(String name) {
        Object[] f = files.get(name);
        return f == null ? null : (byte[]) f[0];
    }

    /** The absolute URL of /files/name on the plain-socket file server. */
    public String fileUrl(String name) {
        return "http://127.0.0.1:" + fileSocket.getLocalPort() + "/files/" + name;
    }

    /**
     * The files of fileUrl, served on a plain socket: HttpServer sends header names as "Content-length", and
     * download libraries (Aria) look the length up as "Content-Length" in a case-sensitive map.
     */
    private void acceptFiles() {
        while (!fileSocket.isClosed()) {
            try {
                java.net.Socket socket = fileSocket.accept();
                executor.execute(() -> serveFile(socket));
            } catch (Exception e) {
                return;
            }
        }
    }

    private void serveFile(java.net.Socket socket) {
        try (java.net.Socket sock = socket; InputStream in = sock.getInputStream(); OutputStream out = sock.getOutputStream()) {
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) return;
                head.write(b);
            }
            String[] lines = head.toString("UTF-8").split("\r\n");
            String[] request = lines[0].split(" ");
            String range = null;
            for (String line : lines) {
                if (line.toLowerCase().startsWith("range:")) range = line.substring(6).trim();
            }
            String name = decode(request[1].replaceAll("^.*/files/", "").replaceAll("\\?.*", ""));
            Object[] f = files.get(name);
            StringBuilder h = new StringBuilder();
            byte[] body = new byte[0];
            if (f == null) {
                h.append("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n");
            } else {
                byte[] all = (byte[]) f[0];
                int from = 0, to = all.length - 1;
                if (range != null && range.matches("bytes=\\d+-\\d*")) {
                    String[] r = range.substring(6).split("-", 2);
                    from = Integer.parseInt(r[0]);
                    if (!r[1].isEmpty()) to = Math.min(to, Integer.parseInt(r[1]));
                }
                if (from > to && all.length > 0) {
                    h.append("HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */").append(all.length).append("\r\nContent-Length: 0\r\n");
                } else {
                    body = java.util.Arrays.copyOfRange(all, from, to + 1);
                    h.append(range != null ? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + from + "-" + to + "/" + all.length + "\r\n" : "HTTP/1.1 200 OK\r\n");
                    h.append("Content-Type: ").append(f[1]).append("\r\nAccept-Ranges: bytes\r\nContent-Disposition: attachment; filename=\"")
                            .append(name).append("\"\r\nContent-Length: ").append(body.length).append("\r\n");
                }
            }
            out.write(h.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8));
            if (!request[0].equals("HEAD")) out.write(body);
        } catch (Exception ignored) {
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Object[] f = files.get(name);
        if (f == null) {
            send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] all = (byte[]) f[0];
        int from = 0, to = all.length - 1, status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] r = range.substring(6).trim().split("-", 2);
            if (r[0].isEmpty()) {
                from = Math.max(0, all.length - Integer.parseInt(r[1].trim()));
            } else {
                from = Integer.parseInt(r[0].trim());
                if (!r[1].trim().isEmpty()) to = Math.min(to, Integer.parseInt(r[1].trim()));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
        }
        Headers h = ex.getResponseHeaders();
        h.set("Accept-Ranges", "bytes");
        h.set("Content-Disposition", "attachment; filename=\"" + name + "\"");
        if (ex.getRequestMethod().equals("HEAD")) {
            h.set("Content-Type", (String) f[1]);
            h.set("Content-Length", String.valueOf(to - from + 1));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        send(ex, status, (String) f[1], java.util.Arrays.copyOfRange(all, from, to + 1));
    }

    /** A minimal valid PDF with one page per text (ASCII shown; other characters become '?'). */
    public static byte[] pdf(String... pageTexts) {
        int n = pageTexts.length;
        List<String> objs = new ArrayList<>();
        objs.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < n; i++) kids.append(4 + 2 * i).append(" 0 R ");
        objs.add("<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>");
        objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < n; i++) {
            String text = pageTexts[i].replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            String stream = "BT /F1 18 Tf 72 720 Td (" + text + ") Tj ET";
            objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
            objs.add("<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objs.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objs.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A w x h PNG of one colour (0xRRGGBB). */
    public static byte[] png(int w, int h, int rgb) {
        return png(w, h, (x, y) -> rgb);
    }

    /** A PNG of the QR code (ZXing) that encodes the text, black on white. */
    public static byte[] qrPng(String text) {
        try {
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
            return png(m.getWidth(), m.getHeight(), (x, y) -> m.get(x, y) ? 0x000000 : 0xffffff);
        } catch (com.google.zxing.WriterException e) {
            throw new RuntimeException(e);
        }
    }

    /** The text that tesseract (languages chi_sim+eng) reads in the image, trimmed; "" when it reads none. */
    public static String ocr(byte[] image) throws IOException, InterruptedException {
        Process p = new ProcessBuilder("tesseract", "stdin", "stdout", "-l", "chi_sim+eng").redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try (OutputStream in = p.getOutputStream()) {
            in.write(image);
        }
        String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return text.trim();
    }

    private static byte[] png(int w, int h, java.util.function.IntBinaryOperator rgbAt) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        int rgb = rgbAt.applyAsInt(x, y);
                        z.write(rgb >> 16);
                        z.write(rgb >> 8);
                        z.write(rgb);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            byte[] ihdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array();
            chunk(out, "IHDR", ihdr);
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
        crc.update(body);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(body.length).array());
        out.write(type.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}

// Stand-in for the app's one web service (.../DealHub.svc/json/<Method>): a test-only replacement, not
// the real one. It serves on loopback ports; the app reaches it through the JVM's HTTP and HTTPS proxy
// settings, HTTPS with a certificate for ws.dealhub.example made on this machine (trustStore()).
package com.gardevan.offermania.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers every method the app calls, keyed by the path segment after "/json/" (further segments are
 * the method's arguments), from the data file standin-data.json and what the app has sent since.
 * Paths under Images/ and image files answer one placeholder PNG; uploaded files are served back.
 * HTTPS comes through a CONNECT tunnel (tunnelPort) to ws.dealhub.example only; other hosts are refused.
 * Its web methods answer over HTTPS only (403 over plain HTTP), as they carry passwords and tokens.
 * One dispatcher thread runs the handlers of both servers, so they need no locking.
 */
public final class WebServiceStandIn {

    static final String HOST = "http://ws.dealhub.example";
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm", Locale.ENGLISH);
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    /** One web method: returns a String (sent as it is), a JSONObject/JSONArray or a number; a throw answers 500. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** Thrown for an unknown or ended token; answered with the JSON string "INVALID_TOKEN". */
    static final class InvalidToken extends RuntimeException {
    }

    /** One request: the method, its path arguments, its query, its body (as JSON when it is JSON). */
    public static final class Call {
        final String method;
        final List<String> args;
        final Map<String, String> query = new HashMap<>();
        final byte[] raw;
        final String contentType;
        final JSONObject body;

        Call(String method, List<String> args, String rawQuery, byte[] raw, String contentType) {
            this.method = method;
            this.args = args;
            this.raw = raw;
            this.contentType = contentType == null ? "" : contentType;
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
            }
            JSONObject json = new JSONObject();
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                try {
                    json = new JSONObject(text);
                } catch (JSONException e) {
                    json = new JSONObject();
                }
            }
            body = json;
        }

        String arg(int i) {
            return i < args.size() ? args.get(i) : "";
        }

        int argInt(int i) {
            return toInt(arg(i));
        }
    }

    public static final String STORE_PASSWORD = "standin";
    private static File trustStore;

    private final HttpServer server;
    private final HttpsServer tlsServer;
    private final ServerSocket tunnel;
    private final ExecutorService dispatcher = Executors.newSingleThreadExecutor();
    private final JSONObject data;
    private final List<String> outbox = new CopyOnWriteArrayList<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final byte[] placeholder = png(48, 48, 0x9E9E9E);
    final Random random = new Random();

    private WebServiceStandIn(JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(dispatcher);
        tlsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
        tlsServer.createContext("/", this::serve);
        tlsServer.setExecutor(dispatcher);
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new AccountApi(this);
        new OfferApi(this);
        new RewardApi(this);
        new EventApi(this);
    }

    /** Starts on a free loopback port with the starting data from the class path. */
    public static WebServiceStandIn start() {
        try (InputStream in = WebServiceStandIn.class.getResourceAsStream("/standin-data.json")) {
            if (in == null) {
                throw new IllegalStateException("standin-data.json is not on the class path");
            }
            WebServiceStandIn standIn = new WebServiceStandIn(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            standIn.server.start();
            standIn.tlsServer.start();
            Thread accept = new Thread(standIn::acceptTunnels, "standin-tunnel");
            accept.setDaemon(true);
            accept.start();
            return standIn;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException("standin-data.json: " + e.getMessage(), e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The port that takes HTTPS through a CONNECT tunnel (the JVM's https.proxyPort). */
    public int tunnelPort() {
        return tunnel.getLocalPort();
    }

    /**
     * The PKCS12 store (password STORE_PASSWORD) with the key and certificate of ws.dealhub.example,
     * made once a run by the JDK's keytool: the server's key store, and the trust store of a client
     * that trusts the stand-in.
     */
    public static synchronized File trustStore() {
        if (trustStore == null) {
            try {
                File store = File.createTempFile("standin", ".p12");
                store.delete();
                store.deleteOnExit();
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                        "-dname", "CN=ws.dealhub.example", "-ext", "SAN=dns:ws.dealhub.example",
                        "-storetype", "PKCS12", "-keystore", store.getPath(),
                        "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                        .redirectErrorStream(true).start();
                String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                if (keytool.waitFor() != 0) {
                    throw new IllegalStateException("keytool: " + output);
                }
                trustStore = store;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
        return trustStore;
    }

    private static SSLContext tls() throws IOException {
        try (InputStream in = new FileInputStream(trustStore())) {
            java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
            keys.load(in, STORE_PASSWORD.toCharArray());
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, STORE_PASSWORD.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            return tls;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Takes each CONNECT: to ws.dealhub.example it joins the HTTPS server, any other host is refused. */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                Thread join = new Thread(() -> connect(client), "standin-tunnel");
                join.setDaemon(true);
                join.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void connect(Socket client) {
        try (Socket in = client) {
            InputStream fromClient = in.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int b = fromClient.read();
                if (b < 0) {
                    return;
                }
                head.append((char) b);
            }
            OutputStream toClient = in.getOutputStream();
            if (!head.toString().startsWith("CONNECT ws.dealhub.example:")) {
                toClient.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            try (Socket out = new Socket(InetAddress.getLoopbackAddress(), tlsServer.getAddress().getPort())) {
                toClient.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                Thread back = new Thread(() -> pipe(out, in), "standin-tunnel");
                back.setDaemon(true);
                back.start();
                pipe(in, out);
                back.join();
            }
        } catch (IOException e) {
            // the client or the server closed the tunnel
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Copies until the source ends, then ends the output of the sink. */
    private static void pipe(Socket source, Socket sink) {
        try {
            source.getInputStream().transferTo(sink.getOutputStream());
            sink.shutdownOutput();
        } catch (IOException e) {
            // closed
        }
    }

    /** The mails it has "sent", oldest first: "To: ...", "Subject: ...", a blank line, the text. */
    public List<String> outbox() {
        return outbox;
    }

    /** What it holds now: the starting data plus what the app has sent (lists named as in the data file). */
    public JSONObject data() {
        return data;
    }

    public void stop() {
        server.stop(0);
        tlsServer.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            // already closed
        }
        dispatcher.shutdownNow();
    }

    /** Answers the method with the handler from now on (a test may put a failing one in); the one it replaces. */
    public Handler on(String method, Handler handler) {
        return handlers.put(method, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/geocode/json")) {
            path = "/json/ReverseGeocode"; // the web geocoder the app falls back on (OfferApi)
        }
        byte[] raw = exchange.getRequestBody().readAllBytes();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        int at = path.indexOf("/json/");
        if (at >= 0) {
            List<String> segments = new ArrayList<>(Arrays.asList(path.substring(at + 6).split("/")));
            String method = segments.remove(0);
            Handler handler = handlers.get(method);
            String reply;
            if (handler == null) {
                status = 404;
                reply = quote("Unknown method " + method);
            } else if (!(exchange instanceof HttpsExchange) && path.contains("/DealHub.svc/")) {
                status = 403;
                reply = quote("The web service answers over HTTPS only");
            } else {
                try {
                    Object result = handler.handle(new Call(method, segments,
                            exchange.getRequestURI().getRawQuery(), raw, exchange.getRequestHeaders().getFirst("Content-Type")));
                    reply = String.valueOf(result);
                } catch (InvalidToken e) {
                    reply = quote("INVALID_TOKEN");
                } catch (Exception e) {
                    e.printStackTrace();
                    status = 500;
                    reply = quote("error: " + e);
                }
            }
            out = reply.getBytes(StandardCharsets.UTF_8);
        } else if (files.containsKey(path)) {
            out = files.get(path);
            type = "application/octet-stream";
        } else if (path.contains("/Images/") || path.toLowerCase(Locale.ROOT).matches(".*\\.(png|jpe?g|gif|bmp)$")) {
            out = placeholder;
            type = "image/png";
        } else {
            status = 404;
            out = "Not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            exchange.getResponseBody().write(out);
        }
        exchange.close();
    }

    // ---------------------------------------------------------------- shared helpers

    /** The list of that name in the data, made empty when the data file has none. */
    JSONArray list(String name) {
        JSONArray list = data.optJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            try {
                data.put(name, list);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return list;
    }

    List<JSONObject> rows(String name) {
        JSONArray list = list(name);
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            rows.add(list.optJSONObject(i));
        }
        return rows;
    }

    JSONObject byId(String name, int id) {
        for (JSONObject row : rows(name)) {
            if (row.optInt("id") == id) {
                return row;
            }
        }
        return null;
    }

    /** Appends the row, giving it the next free "id". */
    JSONObject add(String name, JSONObject row) throws JSONException {
        int max = 0;
        for (JSONObject r : rows(name)) {
            max = Math.max(max, r.optInt("id"));
        }
        list(name).put(row.put("id", max + 1));
        return row;
    }

    void remove(String name, JSONObject row) {
        JSONArray list = list(name);
        for (int i = 0; i < list.length(); i++) {
            if (list.opt(i) == row) {
                list.remove(i);
                return;
            }
        }
    }

    /** The employee holding this session (or point) token; InvalidToken otherwise. */
    JSONObject me(String token) {
        if (token != null && !token.isEmpty()) {
            for (JSONObject e : rows("employees")) {
                if (token.equals(e.optString("authToken", null)) || token.equals(e.optString("pointToken", null))) {
                    return e;
                }
            }
        }
        throw new InvalidToken();
    }

    JSONObject employeeByEmail(String email) {
        for (JSONObject e : rows("employees")) {
            if (e.optString("email").equalsIgnoreCase(email.trim())) {
                return e;
            }
        }
        return null;
    }

    JSONObject employeeByInsight(int insightId) {
        for (JSONObject e : rows("employees")) {
            if (e.optInt("insightId") == insightId) {
                return e;
            }
        }
        return null;
    }

    String newToken() {
        return UUID.randomUUID().toString();
    }

    void mail(String to, String subject, String text) {
        outbox.add("To: " + to + "\nSubject: " + subject + "\n\n" + text);
    }

    void storeFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    static String name(JSONObject employee) {
        return (employee.optString("firstName") + " " + employee.optString("lastName")).trim();
    }

    /** Name, else e-mail: how a person is shown. */
    static String shown(JSONObject employee) {
        String name = name(employee);
        return name.isEmpty() ? employee.optString("email") : name;
    }

    static String quote(String text) {
        return JSONObject.quote(text);
    }

    /** A JSON object from key/value pairs; a null value becomes JSON null. */
    static JSONObject obj(Object... pairs) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.put((String) pairs[i], pairs[i + 1] == null ? JSONObject.NULL : pairs[i + 1]);
        }
        return o;
    }

    static int toInt(Object value) {
        try {
            return (int) Double.parseDouble(String.valueOf(value).replace("\"", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The ids in a value such as 4, "4,9", "\"4, 9\"" or "0"; 0 stands for none. */
    static Set<Integer> ids(Object value) {
        Set<Integer> ids = new LinkedHashSet<>();
        if (value != null && value != JSONObject.NULL) {
            for (String part : String.valueOf(value).replace("\"", "").split(",")) {
                int id = toInt(part);
                if (id != 0) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    static Set<Integer> ints(JSONArray array) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            ids.add(array.optInt(i));
        }
        return ids;
    }

    static List<String> strings(JSONArray array) {
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            strings.add(array.optString(i));
        }
        return strings;
    }

    static boolean contains(JSONArray array, int value) {
        return ints(array).contains(value);
    }

    /** Rows start..end, counted from 1 and both included (a start of 0 counts as 1). */
    static JSONArray page(List<JSONObject> rows, int start, int end) {
        JSONArray page = new JSONArray();
        for (int i = Math.max(start, 1) - 1; i < Math.min(end, rows.size()); i++) {
            page.put(rows.get(i));
        }
        return page;
    }

    static LocalDate date(String isoDate) {
        return LocalDate.parse(isoDate.substring(0, 10));
    }

    static String day(String isoDate) {
        return date(isoDate).format(DAY);
    }

    static String now() {
        return LocalDateTime.now().withNano(0).format(ISO);
    }

    static boolean hasText(String haystack, String needle) {
        return haystack.toLowerCase(Locale.ROOT).contains(needle.toLowerCase(Locale.ROOT));
    }

    static String image(String kind, int id) {
        return HOST + "/Images/" + kind + "/" + id + ".png";
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int width, int height, int rgb) {
        byte[] pixels = new byte[height * (1 + 3 * width)];
        for (int y = 0, i = 0; y < height; y++) {
            pixels[i++] = 0;
            for (int x = 0; x < width; x++) {
                pixels[i++] = (byte) (rgb >> 16);
                pixels[i++] = (byte) (rgb >> 8);
                pixels[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(pixels);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", compressed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] content) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(content);
        out.writeBytes(ByteBuffer.allocate(4).putInt(content.length).array());
        out.writeBytes(typeBytes);
        out.writeBytes(content);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}

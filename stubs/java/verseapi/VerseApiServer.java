// Stand-in for the verse API (the real server can't be had here). It serves GET /api/today/{lang},
// GET /api/ad and POST /api/feedback over TLS, and the images its verses and ads name over plain
// HTTP, from a small data file, on loopback ports. The app reaches it through the JVM's http and
// https proxy settings with its URLs unchanged: image requests arrive in proxy form, API requests
// through a CONNECT tunnel, and image URLs are made on the host asked for. Its certificate, for
// api.example, is made once per run with the JDK's keytool.
package verseapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class VerseApiServer {
    public static final String DATA_FILE = "verseapi/data.json";

    private final JSONObject data;
    private final List<Map<String, String>> feedbacks = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private static SSLContext tls;

    private HttpServer server;
    private HttpsServer apiServer;
    private ServerSocket tunnel;

    public VerseApiServer(String dataJson) throws JSONException {
        this.data = new JSONObject(dataJson);
    }

    public static VerseApiServer withDataFile() throws IOException, JSONException {
        return new VerseApiServer(new String(resource(DATA_FILE), StandardCharsets.UTF_8));
    }

    /**
     * Starts on free loopback ports and returns the one for plain HTTP proxy requests; the one
     * for HTTPS is {@link #getTunnelPort()}.
     */
    public int start() throws IOException, GeneralSecurityException, InterruptedException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/images/", handler(this::image));
        server.start();
        apiServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        apiServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
        apiServer.createContext("/api/today/", handler(this::today));
        apiServer.createContext("/api/ad", handler(this::ad));
        apiServer.createContext("/api/feedback", handler(this::feedback));
        apiServer.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accepting = new Thread(this::acceptTunnels);
        accepting.setDaemon(true);
        accepting.start();
        return server.getAddress().getPort();
    }

    public int getTunnelPort() {
        return tunnel.getLocalPort();
    }

    public void stop() throws IOException {
        server.stop(0);
        apiServer.stop(0);
        tunnel.close();
    }

    /**
     * Holds the key and certificate for api.example, and trusts that certificate, so a client
     * given its socket factory accepts this server.
     */
    public static synchronized SSLContext tls() throws IOException, GeneralSecurityException, InterruptedException {
        if (tls == null) {
            char[] password = "verseapi".toCharArray();
            File store = File.createTempFile("verseapi", ".p12");
            store.delete();
            store.deleteOnExit();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "api", "-keyalg", "RSA", "-dname", "CN=api.example", "-ext", "san=dns:api.example",
                    "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(password))
                    .redirectErrorStream(true).start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool: " + new String(keytool.getInputStream().readAllBytes()));
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream input = new FileInputStream(store)) {
                keys.load(input, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(keys);
            tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        }
        return tls;
    }

    /**
     * Answers each CONNECT, whatever host it names, and then carries the bytes both ways between
     * the client and the TLS server.
     */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                final Socket client = tunnel.accept();
                InputStream input = client.getInputStream();
                String head = "";
                while (!head.endsWith("\r\n\r\n")) {
                    int next = input.read();
                    if (next < 0) {
                        throw new IOException("request ended early");
                    }
                    head += (char) next;
                }
                if (!head.startsWith("CONNECT ")) {
                    client.getOutputStream().write("HTTP/1.1 405 CONNECT only\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    client.close();
                    continue;
                }
                final Socket api = new Socket(InetAddress.getLoopbackAddress(), apiServer.getAddress().getPort());
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                pipe(client, api);
                pipe(api, client);
            } catch (IOException e) {
                // a closed tunnel ends the loop; a broken request only loses its connection
            }
        }
    }

    private static void pipe(final Socket from, final Socket to) {
        Thread thread = new Thread(() -> {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException ignored) {
            } finally {
                try {
                    from.close();
                    to.close();
                } catch (IOException ignored) {
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * The feedback received so far, each as its email, content and version.
     */
    public List<Map<String, String>> getFeedbacks() {
        return feedbacks;
    }

    private void today(HttpExchange exchange) throws Exception {
        String lang = exchange.getRequestURI().getPath().substring("/api/today/".length());
        JSONArray verses = data.getJSONObject("verses").optJSONArray(lang);
        if (verses == null || verses.length() == 0) {
            send(exchange, 404, json("result", "no verse for " + lang));
            return;
        }
        // One verse a day, in turn through the list.
        long day = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
        JSONObject entry = verses.getJSONObject((int) (day % verses.length()));
        JSONObject verse = new JSONObject()
                .put("date", new SimpleDateFormat("yyyyMMdd").format(new Date()))
                .put("type", entry.getInt("type"))
                .put("content", entry.optString("content", null))
                .put("where", entry.getString("where"));
        if (entry.has("image")) {
            verse.put("img_url", imageUrl(exchange, entry.getString("image")));
            verse.put("download_url", imageUrl(exchange, entry.getString("image")));
        }
        send(exchange, 200, json("result", "ok").put("verse", verse));
    }

    private void ad(HttpExchange exchange) throws Exception {
        Map<String, String> query = query(exchange.getRequestURI());
        JSONArray ads = data.getJSONArray("ads");
        for (int i = 0; i < ads.length(); i++) {
            JSONObject entry = ads.getJSONObject(i);
            if (matches(entry.optString("lang", "*"), query.get("lang"))
                    && matches(entry.optString("country", "*"), query.get("country"))) {
                JSONObject ad = new JSONObject().put("type", entry.getString("type"))
                        .put("width", entry.optInt("width"))
                        .put("height", entry.optInt("height"))
                        .put("landing_url", entry.optString("landing_url", null));
                if (entry.has("image")) {
                    ad.put("img_url", imageUrl(exchange, entry.getString("image")));
                }
                send(exchange, 200, json("result", "ok").put("ad", ad));
                return;
            }
        }
        send(exchange, 404, json("result", "no ad"));
    }

    private void feedback(HttpExchange exchange) throws Exception {
        Map<String, String> query = query(exchange.getRequestURI());
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, json("result", "POST only"));
        } else if (isBlank(query.get("email")) || isBlank(query.get("content"))) {
            send(exchange, 400, json("result", "email and content are required"));
        } else {
            Map<String, String> feedback = new HashMap<>();
            feedback.put("email", query.get("email"));
            feedback.put("content", query.get("content"));
            feedback.put("version", query.get("version"));
            feedbacks.add(feedback);
            send(exchange, 200, json("result", "ok"));
        }
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        byte[] image = name.contains("/") ? null : resource("verseapi/" + name);
        if (image == null) {
            send(exchange, 404, "text/plain", "no image".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "image/png", image);
        }
    }

    private static boolean matches(String wanted, String given) {
        return "*".equals(wanted) || wanted.equalsIgnoreCase(given);
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * The URL of an image on the same host the request was made to.
     */
    private static String imageUrl(HttpExchange exchange, String name) {
        URI uri = exchange.getRequestURI();
        String host = uri.getAuthority() != null ? uri.getAuthority() : exchange.getRequestHeaders().getFirst("Host");
        return "http://" + host + "/images/" + name;
    }

    private static Map<String, String> query(URI uri) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    private static JSONObject json(String key, String value) throws JSONException {
        return new JSONObject().put(key, value);
    }

    private static void send(HttpExchange exchange, int status, JSONObject body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(body);
        }
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream input = VerseApiServer.class.getClassLoader().getResourceAsStream(name)) {
            if (input == null) {
                return null;
            }
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            return output.toByteArray();
        }
    }

    private interface Answer {
        void answer(HttpExchange exchange) throws Exception;
    }

    /**
     * Any failure while answering becomes a 500.
     */
    private static HttpHandler handler(final Answer answer) {
        return exchange -> {
            try {
                answer.answer(exchange);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        };
    }
}

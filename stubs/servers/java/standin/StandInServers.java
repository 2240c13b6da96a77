// Stands in for the game's servers (backend.example, api.example, sponsor-service.example) and the tracker (tracker.example).
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One HTTPS server on 127.0.0.1:443 for all four host names, told apart by the Host header.
 * Needs -Dstandin.keystore (the build's key store) and -Dstandin.data (the folder holding data.json
 * and the images).
 */
public final class StandInServers {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static HttpsServer sServer;
    private static Backend sBackend;
    private static Tracker sTracker;
    private static final List<String> sPaths = new ArrayList<String>();
    private static final List<Map<String, String>> sParams = new ArrayList<Map<String, String>>();

    private StandInServers() {
    }

    /** Starts the servers once; later calls while they run do nothing. */
    public static synchronized void start() {
        if (sServer != null) {
            return;
        }
        try {
            sBackend = new Backend(new File(System.getProperty("standin.data", "stubs/servers")));
            sTracker = new Tracker();

            char[] password = "standin".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(System.getProperty("standin.keystore"));
            try {
                keyStore.load(in, password);
            } finally {
                in.close();
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);

            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.setExecutor(Executors.newFixedThreadPool(8));
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    answer(exchange);
                }
            });
            server.start();
            sServer = server;
        } catch (Exception e) {
            throw new IllegalStateException("The stand-in servers did not start", e);
        }
    }

    /**
     * The parameters (query string and form body merged) of the requests taken so far at a path
     * ending with the given name, oldest first.
     */
    public static synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        for (int i = 0; i < sPaths.size(); i++) {
            if (sPaths.get(i).endsWith(path)) {
                result.add(sParams.get(i));
            }
        }
        return result;
    }

    private static synchronized Reply take(String host, String path, Map<String, String> params) {
        sPaths.add(path);
        sParams.add(Collections.unmodifiableMap(params));
        if (host.equals("tracker.example")) {
            return sTracker.answer(path, params);
        }
        if (host.equals("backend.example") || host.equals("api.example") || host.equals("sponsor-service.example")) {
            return sBackend.answer(host, path, params);
        }
        return Reply.notFound();
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            Map<String, String> params = new LinkedHashMap<String, String>();
            addForm(params, exchange.getRequestURI().getRawQuery());
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
                addForm(params, body);
            }
            reply = take(host, exchange.getRequestURI().getPath(), params);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private static void addForm(Map<String, String> params, String form) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** One answer: status, content type and body. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(JsonElement json) {
            return new Reply(200, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        static Reply png(byte[] image) {
            return new Reply(200, "image/png", image);
        }

        static Reply notFound() {
            return new Reply(404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }
}

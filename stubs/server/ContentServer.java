// Stand-in for the app's content server (https://media.example/dd/...): the config, the main and
// daily anime lists, the episode POST (epUrl) and the stream POST (crUrl), served from the files here.
//
// Run from the project root: java stubs/server/ContentServer.java [key=value ...]
// Keys (config fields): encrypt=no player=yes showAdmob=yes showFb=yes version=1 dailyVersion=1.
// Data: anime.json and daily.json (the lists), episodes/<slug>.json (the epUrl answer for the link
// https://media.example/anime/<slug>), streams.txt ("href url" lines, the crUrl answers).
// Prints "ready" once listening, then one line per request; runs until killed.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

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
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ContentServer {

    static final String BASE = "https://media.example";
    static final Path DATA = Paths.get("stubs/server");
    static final Map<String, String> config = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        config.put("encrypt", "no");
        config.put("player", "yes");
        config.put("showAdmob", "yes");
        config.put("showFb", "yes");
        config.put("version", "1");
        config.put("dailyVersion", "1");
        for (String arg : args) {
            String[] kv = arg.split("=", 2);
            config.put(kv[0], kv[1]);
        }

        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get("target/net/server.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ContentServer::handle);
        server.start();
        log("ready");
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> form = form(ex);
        String lulu = form.get("lulu");
        log(ex.getRequestMethod() + " " + path + (lulu != null ? " lulu=" + lulu : ""));

        String body = null;
        switch (path) {
            case "/dd/config.json": body = config(); break;
            case "/dd/anime.json": body = list("anime.json"); break;
            case "/dd/daily.json": body = list("daily.json"); break;
            case "/dd/episodes": body = episodes(lulu); break;
            case "/dd/stream": body = stream(lulu); break;
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // A JSON array of one ConfigUrl; the urls point back at this server.
    static String config() {
        StringBuilder sb = new StringBuilder("[{");
        sb.append("\"hdUrl\":\"" + BASE + "/dd/anime.json\",");
        sb.append("\"dailyUrl\":\"" + BASE + "/dd/daily.json\",");
        sb.append("\"epUrl\":\"" + BASE + "/dd/episodes\",");
        sb.append("\"crUrl\":\"" + BASE + "/dd/stream\"");
        for (String key : new String[]{"encrypt", "player", "showAdmob", "showFb", "version", "dailyVersion"}) {
            sb.append(",\"" + key + "\":\"" + config.get(key) + "\"");
        }
        return sb.append("}]").toString();
    }

    // Plain JSON when encrypt is "no", else Base64 of the gzipped JSON.
    static String list(String file) throws IOException {
        byte[] json = Files.readAllBytes(DATA.resolve(file));
        if (config.get("encrypt").equals("no")) {
            return new String(json, StandardCharsets.UTF_8);
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
            gz.write(json);
        }
        return Base64.getEncoder().encodeToString(zipped.toByteArray());
    }

    // lulu = anime link https://media.example/anime/<slug>, answered by episodes/<slug>.json.
    static String episodes(String link) throws IOException {
        String prefix = BASE + "/anime/";
        if (link != null && link.startsWith(prefix) && link.indexOf('/', prefix.length()) < 0) {
            Path file = DATA.resolve("episodes").resolve(link.substring(prefix.length()) + ".json");
            if (Files.isRegularFile(file)) {
                return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            }
        }
        return "{\"success\":0}";
    }

    // lulu = episode href, looked up in streams.txt.
    static String stream(String href) throws IOException {
        for (String line : Files.readAllLines(DATA.resolve("streams.txt"))) {
            String[] pair = line.trim().split("\\s+");
            if (pair.length == 2 && pair[0].equals(href)) {
                return "{\"success\":1,\"url\":\"" + pair[1] + "\"}";
            }
        }
        return "{\"success\":0}";
    }

    // The url-encoded form fields of a POST body (none for a GET).
    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                fields.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return fields;
    }

    static void log(String line) {
        System.out.println(line);
        System.out.flush();
    }
}

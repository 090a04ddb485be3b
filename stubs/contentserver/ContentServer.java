// Stand-in for the app's content server (not reachable here). It serves the files of a data folder on
// 127.0.0.1, taking the EncodedConstants values as opaque route names; it decodes none of them.
package contentserver;

import com.norsalix.app.setcallertune.AppContent.Activity.EncodedConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A route alone lists its folder as {"data":[full URLs]}, each URL ending in "/" and the file name;
 * a route followed by a name (with or without that "/") serves that subfolder's list, or that file. The wallpaper list route only lists: its entries are served
 * under the wallpaper file route.
 */
public class ContentServer {
    private final File dataDir;
    private final HttpServer server;
    private final Map<String, String> folders = new LinkedHashMap<>();
    private final Map<String, String> listOnly = new LinkedHashMap<>();

    /** Starts serving dataDir on 127.0.0.1; port 0 takes a free port. */
    public ContentServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        folders.put(EncodedConstants.hexValue3, "song-categories");
        folders.put(EncodedConstants.hexValue2, "songs");
        folders.put(EncodedConstants.hexValue1, "ringtone-categories");
        folders.put(EncodedConstants.hexValue6, "ringtones");
        folders.put(EncodedConstants.hexValue5, "wallpapers");
        listOnly.put(EncodedConstants.hexValue4, EncodedConstants.hexValue5);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL that util.UrlBuilder's "content.base.url" setting takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(1), StandardCharsets.UTF_8.name());
        String route = null;
        for (String candidate : folders.keySet()) {
            if (path.startsWith(candidate) && (route == null || candidate.length() > route.length())) {
                route = candidate;
            }
        }
        for (String candidate : listOnly.keySet()) {
            if (path.equals(candidate)) {
                route = candidate;
            }
        }
        if (route == null) {
            send(exchange, 404, "text/plain", "no such route".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (listOnly.containsKey(route)) {
            String fileRoute = listOnly.get(route);
            send(exchange, 200, "application/json", list(new File(dataDir, folders.get(fileRoute)), fileRoute + "/"));
            return;
        }
        String name = path.substring(route.length()).replaceFirst("^/", "");
        File root = new File(dataDir, folders.get(route)).getCanonicalFile();
        File target = new File(root, name).getCanonicalFile();
        if (!target.toPath().startsWith(root.toPath())) {
            send(exchange, 404, "text/plain", "outside the data folder".getBytes(StandardCharsets.UTF_8));
        } else if (target.isDirectory()) {
            send(exchange, 200, "application/json", list(target, route + "/" + (name.isEmpty() ? "" : name + "/")));
        } else if (target.isFile()) {
            send(exchange, 200, contentType(target.getName()), Files.readAllBytes(target.toPath()));
        } else {
            send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The folder's files in name order, each as baseUrl + prefix + file name. */
    private byte[] list(File folder, String prefix) {
        String[] names = folder.list();
        Arrays.sort(names);
        StringBuilder json = new StringBuilder("{\"data\":[");
        for (int i = 0; i < names.length; i++) {
            String url = (baseUrl() + prefix + names[i]).replace("\\", "\\\\").replace("\"", "\\\"");
            json.append(i == 0 ? "" : ",").append('"').append(url).append('"');
        }
        return json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String contentType(String name) {
        if (name.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (name.endsWith(".jpg")) {
            return "image/jpeg";
        } else if (name.endsWith(".png")) {
            return "image/png";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}

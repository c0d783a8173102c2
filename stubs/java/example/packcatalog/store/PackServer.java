// Stand-in for the pack store's content server (store.packcatalog.example): serves the store list, pack details and pack files from stubs/packserver.
package example.packcatalog.store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the three store calls of the app from the catalog in its data folder:
 * /api/v3/application/store?projectId=P gives {"Packs":[...],"Offers":[...]} of project P;
 * /api/v3/application/pack?projectId=P&productId=X gives the packs of P sold as X (the pack itself,
 * or every pack of offer X); /files/... gives the pack files. "{base}" in the data files becomes
 * this server's address. Only JDK classes are used, so it also runs as a single source file:
 * java stubs/java/example/packcatalog/store/PackServer.java [port] [data folder]
 */
public class PackServer {

    private final HttpServer server;
    private final File dataDir;
    private final List<String[]> catalog = new ArrayList<>();

    public PackServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        for (String line : Files.readAllLines(new File(dataDir, "catalog.tsv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) catalog.add(line.trim().split("\\s+"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v3/application/store", exchange -> {
            Map<String, String> query = query(exchange);
            String body = "{\"Packs\":[" + String.join(",", entries("pack", query.get("projectId"), null))
                    + "],\"Offers\":[" + String.join(",", entries("offer", query.get("projectId"), null)) + "]}";
            send(exchange, 200, body.getBytes(StandardCharsets.UTF_8), "application/json");
        });
        server.createContext("/api/v3/application/pack", exchange -> {
            Map<String, String> query = query(exchange);
            String body = "[" + String.join(",", entries("pack", query.get("projectId"), query.get("productId"))) + "]";
            send(exchange, 200, body.getBytes(StandardCharsets.UTF_8), "application/json");
        });
        server.createContext("/files/", exchange -> {
            File root = new File(dataDir, "files").getCanonicalFile();
            File file = new File(root, exchange.getRequestURI().getPath().substring("/files/".length())).getCanonicalFile();
            if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile()) {
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            } else {
                send(exchange, 200, Files.readAllBytes(file.toPath()), "application/octet-stream");
            }
        });
        server.start();
    }

    /** Address the app is pointed at, e.g. http://127.0.0.1:8089 */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Catalog lines are "kind projectId productId file [offer's pack ids, comma separated]". With a
     * productId, a pack matches by its own id or by an offer of that id listing it.
     */
    private List<String> entries(String kind, String projectId, String productId) throws IOException {
        List<String> result = new ArrayList<>();
        for (String[] entry : catalog) {
            if (!entry[0].equals(kind) || !entry[1].equals(projectId)) continue;
            if (productId == null || entry[2].equalsIgnoreCase(productId) || offerContains(projectId, productId, entry[2])) {
                String json = new String(Files.readAllBytes(new File(dataDir, entry[3]).toPath()), StandardCharsets.UTF_8);
                result.add(json.trim().replace("{base}", baseUrl()));
            }
        }
        return result;
    }

    private boolean offerContains(String projectId, String offerId, String packId) {
        for (String[] entry : catalog) {
            if (entry[0].equals("offer") && entry[1].equals(projectId) && entry[2].equalsIgnoreCase(offerId)
                    && entry.length > 4 && Arrays.asList(entry[4].split(",")).contains(packId)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File dir = new File(args.length > 1 ? args[1] : "stubs/packserver");
        PackServer server = new PackServer(port, dir);
        System.out.println("Pack server on " + server.baseUrl() + " serving " + dir.getAbsolutePath());
    }
}

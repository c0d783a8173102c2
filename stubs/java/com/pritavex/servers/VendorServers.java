// Stand-in for the SDK vendor's servers (registration and token check, configuration, upload, check-ip, connection report, QoS test server), all on one local HTTP server.
package com.pritavex.servers;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Paths are those of the SDK's default addresses, so the setting pritavex.server=http://127.0.0.1:PORT
 * sends the SDK here:
 * /register.php and /tokenCheck.php are the licence server: they always refuse (403, "fail");
 * /config/configlookup serves config.json of the data folder, with time and expiry headers but
 * no signature (this server holds no signing key, so the SDK rejects it);
 * /upload.php stores each uploaded file (and its parameters) in uploads/ of the data folder;
 * /checkip.php answers the caller's address; /prod/reportSecure appends each report to
 * uploads/connection_reports.log; /qos/ping echoes, /qos/download?bytes=N sends N bytes and
 * /qos/upload reads what it is sent.
 * A plain socket server (one request per connection), so header names keep their case as the
 * SDK reads them. Only JDK classes are used, so it also runs as a single source file:
 * java stubs/java/com/pritavex/servers/VendorServers.java [port] [data folder]
 */
public class VendorServers {
    private final ServerSocket socket;
    private final ExecutorService workers = Executors.newCachedThreadPool();
    private final File dataDir;
    private final File uploads;
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();

    public VendorServers(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.uploads = new File(dataDir, "uploads");
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public void start() {
        workers.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    workers.execute(() -> serve(client));
                } catch (IOException e) {
                    // closed
                }
            }
        });
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
        workers.shutdownNow();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** Requests on a path handled so far (what they upload is stored by then). */
    public int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    public File getUploadsDir() {
        return uploads;
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String[] request = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            String path = request[1];
            String query = "";
            if (path.contains("?")) {
                query = path.substring(path.indexOf('?') + 1);
                path = path.substring(0, path.indexOf('?'));
            }
            Map<String, String> out = new LinkedHashMap<>();
            byte[] answer = handle(path, query, body, c.getInetAddress().getHostAddress(), out);
            hits.merge(path, 1, Integer::sum);
            int code = Integer.parseInt(out.remove(":code"));
            OutputStream os = new BufferedOutputStream(c.getOutputStream());
            StringBuilder head = new StringBuilder("HTTP/1.1 " + code + (code == 200 ? " OK" : code == 403 ? " Forbidden" : " Not Found") + "\r\n");
            for (Map.Entry<String, String> h : out.entrySet()) {
                head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            }
            head.append("Content-Length: ").append(answer.length).append("\r\nConnection: close\r\n\r\n");
            os.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            os.write(answer);
            os.flush();
        } catch (Exception e) {
            // a broken request gets no answer
        }
    }

    private byte[] handle(String path, String query, byte[] body, String caller, Map<String, String> out) throws IOException {
        out.put(":code", "200");
        switch (path) {
            case "/register.php":
                out.put(":code", "403");
                return text("refused");
            case "/tokenCheck.php":
                out.put(":code", "403");
                return text("fail");
            case "/config/configlookup": {
                long now = System.currentTimeMillis() / 1000;
                out.put("uTimeSeconds", String.valueOf(now));
                out.put("uTimeSecondsSalt", Base64.getUrlEncoder().encodeToString(text(String.valueOf(now + 86400))));
                for (int i = 0; i < 4; i++) {
                    out.put("Signature" + i, "");
                }
                return text(new String(Files.readAllBytes(new File(dataDir, "config.json").toPath()), StandardCharsets.UTF_8).trim());
            }
            case "/upload.php": {
                Map<String, String> params = form(new String(body, StandardCharsets.UTF_8));
                String name = params.getOrDefault("fileName", "upload").replaceAll("[^A-Za-z0-9._-]", "_");
                uploads.mkdirs();
                File stored = new File(uploads, System.currentTimeMillis() + "_" + name);
                Files.write(stored.toPath(), Base64.getUrlDecoder().decode(params.getOrDefault("file", "")));
                params.remove("file");
                Files.write(new File(stored.getPath() + ".txt").toPath(), text(params.toString()));
                return text("success");
            }
            case "/checkip.php":
                return text(caller);
            case "/prod/reportSecure":
                uploads.mkdirs();
                Files.write(new File(uploads, "connection_reports.log").toPath(), text(new String(body, StandardCharsets.UTF_8) + "\n"),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                return text("ok");
            case "/qos/ping":
                return text("pong");
            case "/qos/download":
                return new byte[query.startsWith("bytes=") ? Integer.parseInt(query.substring(6)) : 0];
            case "/qos/upload":
                return text(String.valueOf(body.length));
            default:
                out.put(":code", "404");
                return text("not found");
        }
    }

    private static byte[] text(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    /** The SDK's uploader sends its form as key=value pairs, URL-encoded in UTF-8. */
    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File dir = new File(args.length > 1 ? args[1] : "stubs/pritavexserver");
        VendorServers servers = new VendorServers(port, dir);
        servers.start();
        System.out.println("Vendor stand-ins on http://127.0.0.1:" + servers.getPort() + " (data in " + dir + ")");
    }
}

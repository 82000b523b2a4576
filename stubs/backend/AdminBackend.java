/*
 * Stand-in for the app's admin backend (admin/api.php), which can't be had here. It answers
 * GET /admin/api.php?most_viewed with the ringtones of its data file, most viewed first, in the
 * form app.tasks.RingtonesLoaderTask reads. Each row of the data file names a bundled asset, since
 * the app plays from its assets.
 *
 * Start: java stubs/backend/AdminBackend.java PORT DATA_FILE (it listens on 127.0.0.1 only).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public final class AdminBackend {

    /** The columns of the data file, tab separated; lines starting with # are comments. */
    private static final String[] COLUMNS = {"id", "category", "name", "asset_path", "views", "downloads"};

    private AdminBackend() {
    }

    /** Starts the backend on 127.0.0.1:port (0 picks a free port) and returns it running. */
    public static HttpServer start(int port, Path dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/admin/api.php", exchange -> answer(exchange, dataFile));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path dataFile) throws IOException {
        int status = 200;
        String body;
        if (!"GET".equals(exchange.getRequestMethod()) || !"most_viewed".equals(exchange.getRequestURI().getQuery())) {
            status = 404;
            body = "{\"error\":\"unknown request\"}";
        } else {
            body = mostViewed(dataFile);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The data file's ringtones as {"ringtones": [...]}, the most viewed first. */
    static String mostViewed(Path dataFile) throws IOException {
        List<String[]> rows = Files.readAllLines(dataFile, StandardCharsets.UTF_8).stream()
                .filter(line -> !line.isBlank() && !line.startsWith("#"))
                .map(line -> line.split("\t"))
                .sorted(Comparator.comparingLong((String[] row) -> Long.parseLong(row[4].trim())).reversed())
                .collect(Collectors.toList());
        StringBuilder json = new StringBuilder("{\"ringtones\":[");
        for (int r = 0; r < rows.size(); r++) {
            json.append(r == 0 ? "{" : ",{");
            for (int c = 0; c < COLUMNS.length; c++) {
                json.append(c == 0 ? "" : ",").append(quote(COLUMNS[c])).append(':').append(quote(rows.get(r)[c].trim()));
            }
            json.append('}');
        }
        return json.append("]}").toString();
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char ch : text.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                quoted.append('\\').append(ch);
            } else if (ch < 0x20) {
                quoted.append(String.format("\\u%04x", (int) ch));
            } else {
                quoted.append(ch);
            }
        }
        return quoted.append('"').toString();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/backend/AdminBackend.java PORT DATA_FILE");
            System.exit(2);
        }
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("admin backend on http://127.0.0.1:" + server.getAddress().getPort() + "/admin/");
    }
}

/*
 * Stand-in for the boards service and the app's config host, on 127.0.0.1. Serves
 * data/config.json and, for each folder data/USER/BOARD, its images named ID_DESCRIPTION.png as
 * a board of pins in name order.
 */
package boards;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class BoardServer {
    private final HttpServer server;
    private final File data;

    /** Port 0 takes a free port. */
    public BoardServer(int port, File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        byte[] body = null;
        String type = "application/json";
        try {
            if (path.length == 2 && path[1].equals("config.json")) {
                body = read(new File(data, "config.json"));
            } else if (path.length == 5 && path[1].equals("img")) {
                body = read(new File(data, path[2] + "/" + path[3] + "/" + path[4]));
                type = "image/png";
            } else if (path.length == 7 && String.join("/", path[1], path[2], path[3], path[6]).equals("v3/pidgets/boards/pins")) {
                body = board(path[4], path[5]);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        int status = body == null ? 404 : 200;
        if (body == null) {
            body = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private byte[] board(String user, String board) throws IOException, JSONException {
        String[] names = new File(data, user + "/" + board).list((dir, name) -> name.endsWith(".png"));
        if (names == null) {
            return null;
        }
        Arrays.sort(names);
        JSONArray pins = new JSONArray();
        for (String name : names) {
            String image = url() + "/img/" + user + "/" + board + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
            pins.put(new JSONObject()
                    .put("id", Integer.parseInt(name.substring(0, name.indexOf('_'))))
                    .put("description", name.substring(name.indexOf('_') + 1, name.length() - 4))
                    .put("images", new JSONObject().put("564x", new JSONObject().put("url", image))));
        }
        return new JSONObject().put("data", new JSONObject().put("pins", pins)).toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] read(File file) throws IOException {
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }
}

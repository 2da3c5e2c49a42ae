// Stand-in for the SDK's ad server (and the bid and stats servers that share its address): a small
// local HTTP server that answers each request path from a JSON file. Not the real server.
//
// The file maps a request path to its answers: {"/path": [answer, answer, ...]} or {"/path": answer}.
// An answer is {"status": 200, "headers": {"Name": "value"}, "body": <JSON value or string>}; all
// three are optional. A path with several answers gives them in turn, then repeats the last one.
package local.adserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class AdServer {

    /** One request the server received. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query);
        }
    }

    private final JsonObject routes;
    private final Map<String, Integer> served = new HashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    public AdServer(String json) {
        routes = JsonParser.parseString(json).getAsJsonObject();
    }

    public static AdServer fromFile(String file) throws IOException {
        return new AdServer(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
    }

    /** Starts on the loopback address; port 0 takes a free port. Returns the base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return url();
    }

    /** The base URL of the address the server is bound to. */
    public String url() {
        InetSocketAddress address = server.getAddress();
        String host = address.getAddress().getHostAddress();
        return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + address.getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), body));
        JsonObject answer = next(path);
        int status = 404;
        byte[] out = new byte[0];
        if (answer != null) {
            status = answer.has("status") ? answer.get("status").getAsInt() : 200;
            if (answer.has("headers")) {
                for (Entry<String, JsonElement> header : answer.getAsJsonObject("headers").entrySet()) {
                    exchange.getResponseHeaders().add(header.getKey(), header.getValue().getAsString());
                }
            }
            JsonElement content = answer.get("body");
            if (content != null && !content.isJsonNull()) {
                String text = content.isJsonPrimitive() ? content.getAsString() : content.toString();
                out = text.getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private synchronized JsonObject next(String path) {
        JsonElement route = routes.get(path);
        if (route == null) {
            return null;
        }
        if (!route.isJsonArray()) {
            return route.getAsJsonObject();
        }
        JsonArray answers = route.getAsJsonArray();
        int index = served.merge(path, 1, Integer::sum) - 1;
        return answers.get(Math.min(index, answers.size() - 1)).getAsJsonObject();
    }

    public static void main(String[] args) throws IOException {
        AdServer adServer = fromFile(args[0]);
        System.out.println("ad server stand-in at " + adServer.start(args.length > 1 ? Integer.parseInt(args[1]) : 0));
    }
}

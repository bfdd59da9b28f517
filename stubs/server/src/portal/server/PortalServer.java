/*
 * Stand-in for the portal's web backend (cn.calsaza.nativeui.server), which can't be had here.
 * A JDK HttpServer on 127.0.0.1 that answers the paths and service/action pairs the app's Retrofit services call
 * (see Routes), from the records of a Store, plus the IM websocket (ImSocket) that KumanIMClient opens; also for
 * Google's web map service (place search, geocoding) that GoogleMapService calls at -Dportal.google.api=http://127.0.0.1:port/
 *
 * Start: java ... portal.server.PortalServer [port] [data file], then run the app with -Dportal.api=http://127.0.0.1:port
 */
package portal.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortalServer {
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final ImSocket im;
    private final Routes routes;

    private PortalServer(int port, String dataFile) throws IOException {
        Store store = new Store(dataFile);
        im = new ImSocket();
        routes = new Routes(store, im);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /**
     * @param port     0 for a free port
     * @param dataFile JSON file of collections of records, or null to start empty
     */
    public static PortalServer start(int port, String dataFile) throws IOException {
        return new PortalServer(port, dataFile);
    }

    /** The value for the portal.api setting. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        im.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        PortalServer server = start(port, args.length > 1 ? args[1] : null);
        System.out.println("Stand-in portal server at " + server.url() + " (IM websocket on port " + server.im.port()
                + "); run the app with -Dportal.api=" + server.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = routes.answer(new Request(exchange));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** One request: its path, its params (query, then form, multipart or JSON body fields), its cookies and an uploaded file. */
    static final class Request {
        final String path;
        final String host;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> cookies = new LinkedHashMap<>();
        JsonObject json;
        String fileName;
        byte[] file;

        Request(HttpExchange exchange) throws IOException {
            path = exchange.getRequestURI().getRawPath();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = hostHeader != null ? hostHeader : "127.0.0.1:" + exchange.getLocalAddress().getPort();
            parseQuery(exchange.getRequestURI().getRawQuery());
            for (String cookie : String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")).split(";")) {
                int eq = cookie.indexOf('=');
                if (eq > 0) {
                    cookies.put(cookie.substring(0, eq).trim(), cookie.substring(eq + 1).trim());
                }
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (body.length == 0) {
                return;
            }
            if (type.startsWith("application/json")) {
                json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        params.putIfAbsent(e.getKey(), e.getValue().getAsString());
                    }
                }
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
                if (m.find()) {
                    parseMultipart(body, m.group(1));
                }
            }
        }

        private void parseQuery(String raw) throws IOException {
            if (raw == null) {
                return;
            }
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length + 2; // past the delimiter and its CRLF
                int next = indexOf(body, delimiter, start);
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || headEnd < 0 || headEnd > next) {
                    return;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = attribute(head, "name");
                String partFile = attribute(head, "filename");
                if (partFile != null) {
                    fileName = partFile;
                    file = data;
                } else if (name != null) {
                    params.putIfAbsent(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String attribute(String head, String name) {
            Matcher m = Pattern.compile("(?:^|[;\\s])" + name + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] part, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
                for (int j = 0; j < part.length; j++) {
                    if (data[i + j] != part[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        String param(String name) {
            return params.get(name);
        }

        int intParam(String name, int fallback) {
            String value = params.get(name);
            return value != null && value.matches("\\d{1,9}") ? Integer.parseInt(value) : fallback;
        }

        /** The host name the client used (from portal.api), without the port. */
        String hostName() {
            int colon = host.lastIndexOf(':');
            return colon > host.lastIndexOf(']') ? host.substring(0, colon) : host;
        }

        String baseUrl() {
            return "http://" + host;
        }
    }

    static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Reply json(JsonElement body) {
            return new Reply(200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        }

        /** The envelope the client factories read: state 100 and the info. */
        static Reply ok(JsonElement info) {
            JsonObject body = new JsonObject();
            body.addProperty("state", 100);
            body.add("info", info);
            return json(body);
        }

        static Reply ok(String info) {
            JsonObject body = new JsonObject();
            body.addProperty("state", 100);
            body.addProperty("info", info);
            return json(body);
        }

        static Reply fail(int state, String info) {
            JsonObject body = new JsonObject();
            body.addProperty("state", state);
            body.addProperty("info", info);
            return json(body);
        }

        static Reply notFound() {
            return new Reply(404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
        }
    }
}

/*
 * Answers the app's plain and proxied HTTPS requests on the loopback address by the last segment
 * of the URL path, using data.json, the upload folder and a Directions-style route builder. After
 * a CONNECT, the same connection is re-wrapped in TLS as the server side, and the following
 * requests are read from it. The answers differ from the public Directions service in the ways
 * noted in directions.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the servers the app talks to: the school's server (Class_Global.BASE_URL, IMAGE_URL and the
 * academies' URLs of the logo menu), the update server (http://appupdates.example/mobileapp/) and Google
 * Directions (https://maps.googleapis.com/maps/api/directions/json). It listens on the loopback address and is
 * the app's HTTP and HTTPS proxy: a request is answered by the last segment of its path, whatever the host;
 * files under ".../upload/" come from the upload folder; a CONNECT is answered with TLS under the certificate
 * of proxy.p12 (SANs maps.googleapis.com, schoolapp.example, sites.example and erp.example). Its data is
 * data.json beside it (see SchoolData). Nothing is sent anywhere else.
 */
public class SchoolServer {

    public static final String KEY_STORE_PASSWORD = "schoolserver";

    private final File dir;
    private final SchoolData data;
    private final ServerSocket serverSocket;
    private final SSLContext tls;
    private final Set<Socket> sockets = Collections.synchronizedSet(new HashSet<Socket>());
    private final Set<String> failing = Collections.synchronizedSet(new HashSet<String>());
    private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "school-server");
            t.setDaemon(true);
            return t;
        }
    });

    private SchoolServer(int port, File dir) throws Exception {
        this.dir = dir;
        InputStreamReader reader = new InputStreamReader(new FileInputStream(new File(dir, "data.json")), StandardCharsets.UTF_8);
        try {
            data = new SchoolData(new JsonParser().parse(reader).getAsJsonObject());
        } finally {
            reader.close();
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore(dir), KEY_STORE_PASSWORD.toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        pool.execute(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        sockets.add(socket);
                        pool.execute(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        });
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        });
    }

    /** Starts the server on the port (0: any free port) with the data beside it (stubs/server, or -Dschoolserver.dir). */
    public static SchoolServer start(int port) throws Exception {
        return start(port, new File(System.getProperty("schoolserver.dir", "stubs/server")));
    }

    public static SchoolServer start(int port, File dir) throws Exception {
        return new SchoolServer(port, dir.getAbsoluteFile());
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** The loaded data, live: submissions are added to its lists "feedback", "enquiries", "mobileInfo", "passwordMails". */
    public JsonObject getData() {
        return data.root;
    }

    /** Moves the bus: getBusCurrentLocation answers this position from now on. */
    public void setBusPosition(String busId, double latitude, double longitude) {
        data.setBusPosition(busId, latitude, longitude);
    }

    /** Answers the next request for this method with 500 Internal Server Error and no JSON, as a failing server does. */
    public void failNext(String method) {
        failing.add(method);
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            // already closed
        }
        synchronized (sockets) {
            for (Socket s : sockets) {
                try {
                    s.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }
        pool.shutdownNow();
    }

    /** Points this JVM's HTTP and HTTPS proxy at this server and makes it trust the server's certificate. */
    public void useAsProxy() {
        useAsProxy(getPort(), dir);
    }

    /** Points this JVM at a server on the loopback port (for example one started by main) with the data in dir. */
    public static void useAsProxy(int port, File dir) {
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("javax.net.ssl.trustStore", new File(dir, "proxy.p12").getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", KEY_STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    private static KeyStore keyStore(File dir) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(new File(dir, "proxy.p12"));
        try {
            store.load(in, KEY_STORE_PASSWORD.toCharArray());
        } finally {
            in.close();
        }
        return store;
    }

    // ---- HTTP/1.1 ----

    private void serve(Socket socket) {
        Socket open = socket;
        try {
            InputStream in = new BufferedInputStream(open.getInputStream());
            OutputStream out = open.getOutputStream();
            String line;
            while ((line = readLine(in)) != null && line.length() > 0) {
                String[] request = line.split(" ");
                Map<String, String> headers = new HashMap<>();
                String header;
                while ((header = readLine(in)) != null && header.length() > 0) {
                    int colon = header.indexOf(':');
                    headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
                }
                if (request[0].equals("CONNECT")) {
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(open, null, open.getPort(), true);
                    ssl.setUseClientMode(false);
                    open = ssl;
                    in = new BufferedInputStream(ssl.getInputStream());
                    out = ssl.getOutputStream();
                    continue;
                }
                byte[] body = new byte[headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0];
                for (int n = 0; n < body.length; ) {
                    int r = in.read(body, n, body.length - n);
                    if (r < 0) throw new IOException("body cut short");
                    n += r;
                }
                respond(out, request[0], request[1], headers, body);
                if ("close".equalsIgnoreCase(headers.get("connection")) || request[2].equals("HTTP/1.0")) break;
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            try {
                open.close();
            } catch (IOException e) {
                // already closed
            }
            sockets.remove(socket);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != '\n') {
            if (c < 0) return line.size() == 0 ? null : line.toString("ISO-8859-1");
            if (c != '\r') line.write(c);
        }
        return line.toString("ISO-8859-1");
    }

    private void respond(OutputStream out, String method, String target, Map<String, String> headers, byte[] body) throws IOException {
        // A proxied request names the whole URL: only its path and query count.
        int scheme = target.indexOf("://");
        if (scheme >= 0) {
            int slash = target.indexOf('/', scheme + 3);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        int q = target.indexOf('?');
        String path = URLDecoder.decode(q < 0 ? target : target.substring(0, q), "UTF-8");
        boolean head = method.equals("HEAD");
        int upload = path.indexOf("/upload/");
        if (upload >= 0) {
            sendFile(out, path.substring(upload + "/upload/".length()), headers.get("range"), head);
            return;
        }
        Map<String, String> params = new HashMap<>();
        parseForm(q < 0 ? "" : target.substring(q + 1), params);
        if (String.valueOf(headers.get("content-type")).contains("x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (failing.remove(name)) {
            send(out, 500, "Internal Server Error", "text/plain", "Internal Server Error".getBytes(StandardCharsets.UTF_8), "", head);
            return;
        }
        JsonElement answer = name.equals("json") && path.contains("/directions/") ? directions(params) : data.answer(name, params);
        if (answer == null) {
            send(out, 404, "Not Found", "application/json", ("{\"error\":\"no method " + name + "\"}").getBytes(StandardCharsets.UTF_8), "", head);
        } else {
            send(out, 200, "OK", "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8), "", head);
        }
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        for (String pair : form.split("&")) {
            if (pair.length() == 0) continue;
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Sends a file of the upload folder as it is, or the part a "Range: bytes=from-to" header asks for. */
    private void sendFile(OutputStream out, String name, String range, boolean head) throws IOException {
        File uploads = new File(dir, "upload").getCanonicalFile();
        File file = new File(uploads, name).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(uploads.getPath())) {
            send(out, 404, "Not Found", "text/plain", ("No file " + name).getBytes(StandardCharsets.UTF_8), "", head);
            return;
        }
        byte[] all = Files.readAllBytes(file.toPath());
        int from = 0, to = all.length - 1;
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] r = range.substring(6).split("-", -1);
            if (r[0].length() == 0) {
                from = Math.max(0, all.length - Integer.parseInt(r[1].trim()));
            } else {
                from = Integer.parseInt(r[0].trim());
                if (r[1].trim().length() > 0) to = Math.min(to, Integer.parseInt(r[1].trim()));
            }
            if (from > to) {
                send(out, 416, "Range Not Satisfiable", "text/plain", new byte[0], "Content-Range: bytes */" + all.length + "\r\n", head);
                return;
            }
        }
        byte[] part = new byte[to - from + 1];
        System.arraycopy(all, from, part, 0, part.length);
        String extra = "Accept-Ranges: bytes\r\n" + (range == null ? "" : "Content-Range: bytes " + from + "-" + to + "/" + all.length + "\r\n");
        send(out, range == null ? 200 : 206, range == null ? "OK" : "Partial Content", contentType(name), part, extra, head);
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String[][] types = {{"png", "image/png"}, {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"gif", "image/gif"}, {"mp4", "video/mp4"},
                {"mp3", "audio/mpeg"}, {"wav", "audio/wav"}, {"pdf", "application/pdf"}};
        for (String[] type : types) {
            if (type[0].equals(ext)) return type[1];
        }
        return "application/octet-stream";
    }

    private static void send(OutputStream out, int code, String reason, String type, byte[] body, String extra, boolean head) throws IOException {
        String header = "HTTP/1.1 " + code + " " + reason + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length + "\r\n" + extra + "\r\n";
        out.write(header.getBytes(StandardCharsets.US_ASCII));
        if (!head) out.write(body);
        out.flush();
    }

    // ---- Google Directions ----

    /**
     * A driving route from origin through the waypoints ("lat,lng" joined by "|", "via:" and "optimize:true"
     * allowed) to destination. Each leg runs along the latitude first, then along the longitude, as two steps.
     */
    static JsonObject directions(Map<String, String> q) {
        JsonObject answer = new JsonObject();
        JsonArray routes = new JsonArray();
        answer.add("routes", routes);
        // No API key is checked here, whereas the public service refuses a request without a key
        // with REQUEST_DENIED.
        if (!q.containsKey("origin") || !q.containsKey("destination")) {
            answer.addProperty("status", "INVALID_REQUEST");
            return answer;
        }
        List<double[]> stops = new ArrayList<>();
        try {
            // Only "lat,lng" pairs are accepted. An address or place name, which the public
            // service geocodes, fails to parse here and ends in NOT_FOUND.
            addPoint(stops, q.get("origin"));
            if (q.containsKey("waypoints")) {
                // Each "via:" waypoint becomes a stop that ends one leg and starts the next. The
                // public service passes through "via:" points without splitting the route into
                // legs.
                for (String w : q.get("waypoints").split("\\|")) addPoint(stops, w);
            }
            addPoint(stops, q.get("destination"));
        } catch (RuntimeException e) {
            answer.addProperty("status", "NOT_FOUND");
            return answer;
        }
        JsonArray legs = new JsonArray();
        List<double[]> overview = new ArrayList<>();
        overview.add(stops.get(0));
        for (int i = 0; i + 1 < stops.size(); i++) {
            // Legs follow two straight runs rather than roads, so distances and the fixed-speed
            // durations bear no relation to real traffic or streets.
            double[] a = stops.get(i), b = stops.get(i + 1), corner = {b[0], a[1]};
            JsonArray steps = new JsonArray();
            double[][][] segments = {{a, corner}, {corner, b}};
            int meters = 0;
            for (double[][] s : segments) {
                int length = (int) Math.round(distance(s[0], s[1]));
                if (length == 0) continue;
                List<double[]> path = new ArrayList<>();
                for (int k = 0; k <= 4; k++) {
                    path.add(new double[]{s[0][0] + (s[1][0] - s[0][0]) * k / 4, s[0][1] + (s[1][1] - s[0][1]) * k / 4});
                }
                overview.addAll(path.subList(1, path.size()));
                String heading = s[1][0] > s[0][0] ? "north" : s[1][0] < s[0][0] ? "south" : s[1][1] > s[0][1] ? "east" : "west";
                JsonObject step = span(s[0], s[1], length);
                step.addProperty("html_instructions", "Head <b>" + heading + "</b>");
                step.addProperty("travel_mode", "DRIVING");
                JsonObject polyline = new JsonObject();
                polyline.addProperty("points", encode(path));
                step.add("polyline", polyline);
                steps.add(step);
                meters += length;
            }
            JsonObject leg = span(a, b, meters);
            leg.add("steps", steps);
            legs.add(leg);
        }
        double[] box = {90, 180, -90, -180};
        for (double[] p : overview) {
            box[0] = Math.min(box[0], p[0]);
            box[1] = Math.min(box[1], p[1]);
            box[2] = Math.max(box[2], p[0]);
            box[3] = Math.max(box[3], p[1]);
        }
        // The answer holds a single route and no geocoded_waypoints array, while the public
        // service includes that array and can return alternative routes.
        JsonObject route = new JsonObject();
        JsonObject bounds = new JsonObject();
        bounds.add("southwest", location(new double[]{box[0], box[1]}));
        bounds.add("northeast", location(new double[]{box[2], box[3]}));
        route.add("bounds", bounds);
        route.add("legs", legs);
        JsonObject polyline = new JsonObject();
        polyline.addProperty("points", encode(overview));
        route.add("overview_polyline", polyline);
        route.addProperty("summary", "Stand-in route");
        JsonArray order = new JsonArray();
        // The order is always the given one, 0 to n-1, even with optimize:true, whereas the public
        // service reorders the waypoints and reports the new order here.
        for (int i = 0; i + 2 < stops.size(); i++) order.add(i);
        route.add("waypoint_order", order);
        routes.add(route);
        answer.addProperty("status", "OK");
        return answer;
    }

    private static void addPoint(List<double[]> points, String value) {
        if (value == null) return;
        value = value.replace("via:", "").trim();
        if (value.length() == 0 || value.startsWith("optimize:")) return;
        String[] latLng = value.split(",");
        points.add(new double[]{Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim())});
    }

    /** Distance, duration (at 25 km/h), start and end of a leg or step. */
    private static JsonObject span(double[] from, double[] to, int meters) {
        JsonObject o = new JsonObject();
        JsonObject distance = new JsonObject();
        distance.addProperty("text", meters >= 1000 ? String.format(Locale.US, "%.1f km", meters / 1000.0) : meters + " m");
        distance.addProperty("value", meters);
        int seconds = (int) Math.round(meters / (25000.0 / 3600));
        JsonObject duration = new JsonObject();
        duration.addProperty("text", Math.round(seconds / 60.0) + " mins");
        duration.addProperty("value", seconds);
        o.add("distance", distance);
        o.add("duration", duration);
        o.add("start_location", location(from));
        o.add("end_location", location(to));
        return o;
    }

    private static JsonObject location(double[] p) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", p[0]);
        o.addProperty("lng", p[1]);
        return o;
    }

    /** Great-circle distance in meters. */
    static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Google's encoded polyline: each coordinate in 1e-5 degrees, as the difference from the previous point. */
    static String encode(List<double[]> path) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : path) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encodeValue(sb, lat - lastLat);
            encodeValue(sb, lng - lastLng);
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static void encodeValue(StringBuilder sb, long v) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    /** Starts the server: java schoolserver.SchoolServer [port (default 8089)] [data folder (default stubs/server)]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        SchoolServer server = args.length > 1 ? start(port, new File(args[1])) : start(port);
        System.out.println("School server stand-in: HTTP/HTTPS proxy on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort()
                + ", data " + new File(server.dir, "data.json") + ", certificate " + new File(server.dir, "proxy.p12"));
        Thread.sleep(Long.MAX_VALUE);
    }
}

/*
 * Stand-in for the services the app talks to: the Kazpost tracking API (v1 with its captcha, v2
 * events and parcel info), 17track, the translation service and the stat server. It answers from
 * parcels.json, for tests and the start command: with the system property kazposttracker.server
 * set to getUrl(), every app request keeps its path and query and lands here. No reply is canned;
 * each one is computed from parcels.json and the request. Numbers not in the file are unknown.
 */
package com.qualarex.kazposttracker.host;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class TrackingStubServer {

    /** Relative to the working directory, which is the project root when Maven runs the tests. */
    public static final String DEFAULT_DATA_FILE = "stubs/host/parcels.json";

    private static final String JSON = "application/json; charset=utf-8";
    private static final String NOT_FOUND = "Отправление не найдено";
    private static final DateTimeFormatter FILE_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter V1_DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");

    private static final Pattern V2_EVENTS = Pattern.compile("/api/v2/([^/]+)/events");
    private static final Pattern V2_INFO = Pattern.compile("/api/v2/([^/]+)");
    private static final Pattern V1 = Pattern.compile("/ru/api/requests/tracking/([^/]+)(?:/([^/]*))?");

    private record Event(LocalDateTime at, String city, String office, String code, boolean senderSide) {
    }

    private record Parcel(String number, JsonNode sender, JsonNode receiver, String type,
                          String category, double weight, List<Event> events) {
    }

    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, String> titles = new LinkedHashMap<>();
    private final Map<String, Parcel> parcels = new LinkedHashMap<>();
    private final Set<String> issuedHashes = ConcurrentHashMap.newKeySet();
    private final List<String> statBodies = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final byte[] captchaPng;
    private final HttpServer server;
    private final ExecutorService executor;

    private TrackingStubServer(int port, Path dataFile) throws IOException {
        load(dataFile);
        captchaPng = solidPng(60, 20, 0xD8E4F0);
        // Listens only on the loopback address, with one port for all the imitated services, which
        // in reality sit on separate remote hosts; only the path tells them apart here.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "tracking-stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the given port (0 = any free port) with parcels.json from the project root. */
    public static TrackingStubServer start(int port) throws IOException {
        return new TrackingStubServer(port, Path.of(DEFAULT_DATA_FILE));
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Bodies received on POST /stat.php, in arrival order; a live, thread-safe, read-only view. */
    public List<String> getStatBodies() {
        return Collections.unmodifiableList(statBodies);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void load(Path file) throws IOException {
        JsonNode root = mapper.readTree(Files.readAllBytes(file));
        root.path("statusTitles").fields().forEachRemaining(e -> titles.put(e.getKey(), e.getValue().asText()));
        for (JsonNode p : root.path("parcels")) {
            String number = p.path("number").asText();
            if (number.length() != 13) {
                throw new IllegalStateException(file + ": number must have 13 characters: " + number);
            }
            List<Event> events = new ArrayList<>();
            for (JsonNode e : p.path("events")) {
                String code = e.path("status").asText();
                String side = e.path("side").asText();
                if (!titles.containsKey(code)) {
                    throw new IllegalStateException(file + ": no entry in statusTitles for " + code);
                }
                if (!side.equals("sender") && !side.equals("receiver")) {
                    throw new IllegalStateException(file + ": side must be sender or receiver: " + side);
                }
                events.add(new Event(LocalDateTime.parse(e.path("date").asText(), FILE_DATE),
                        e.path("city").asText(), e.path("office").asText(), code, side.equals("sender")));
            }
            // Every reply lists events newest first, whatever their order in the file.
            events.sort(Comparator.comparing(Event::at).reversed());
            parcels.put(key(number), new Parcel(number, p.path("sender"), p.path("receiver"),
                    p.path("packageType").asText(), p.path("packageCategory").asText(),
                    p.path("packageWeight").asDouble(), List.copyOf(events)));
        }
    }

    private static String key(String number) {
        return number.trim().toUpperCase(Locale.ROOT);
    }

    private Parcel find(String number) {
        return number == null ? null : parcels.get(key(number));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Matcher m;
            // Unlike the real services, requests are told apart by method and path alone; host and
            // headers play no part, and any other method or path gets a JSON 404.
            if (method.equals("GET") && (m = V2_EVENTS.matcher(path)).matches()) {
                kazpostV2Events(ex, m.group(1));
            } else if (method.equals("GET") && (m = V2_INFO.matcher(path)).matches()) {
                kazpostInfo(ex, m.group(1));
            } else if (method.equals("GET") && (m = V1.matcher(path)).matches()) {
                kazpostV1(ex, m.group(1), m.group(2));
            } else if (method.equals("GET") && path.equals("/captcha.png")) {
                send(ex, 200, "image/png", captchaPng);
            } else if (method.equals("POST") && path.equals("/restapi/handlertrack.ashx")) {
                track17(ex);
            } else if (method.equals("GET") && path.equals("/translate_a/t")) {
                translate(ex);
            } else if (method.equals("POST") && path.equals("/stat.php")) {
                statBodies.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                send(ex, 200, "text/plain; charset=utf-8", "OK".getBytes(StandardCharsets.UTF_8));
            } else {
                sendJson(ex, 404, error("No such endpoint: " + method + " " + path));
            }
        } catch (RuntimeException e) {
            sendJson(ex, 500, error(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /** Events grouped by calendar day, newest day first, each day's activities newest first. */
    private void kazpostV2Events(HttpExchange ex, String number) throws IOException {
        Parcel parcel = find(number);
        if (parcel == null) {
            sendJson(ex, 404, error(NOT_FOUND));
            return;
        }
        ObjectNode body = mapper.createObjectNode();
        ArrayNode groups = body.putArray("events");
        String day = null;
        ArrayNode activity = null;
        for (Event e : parcel.events()) {
            if (!e.at().format(DAY).equals(day)) {
                day = e.at().format(DAY);
                ObjectNode group = groups.addObject();
                group.put("date", day);
                activity = group.putArray("activity");
            }
            ObjectNode a = activity.addObject();
            a.put("time", e.at().format(TIME));
            a.put("city", e.city());
            a.put("name", e.office());
            a.putArray("status").add(e.code());
        }
        sendJson(ex, 200, body);
    }

    private void kazpostInfo(HttpExchange ex, String number) throws IOException {
        Parcel parcel = find(number);
        if (parcel == null) {
            sendJson(ex, 404, error(NOT_FOUND));
            return;
        }
        ObjectNode body = mapper.createObjectNode();
        body.set("sender", person(parcel.sender()));
        body.set("receiver", person(parcel.receiver()));
        body.put("packageType", parcel.type());
        body.put("packageCategory", parcel.category());
        body.put("packageWeight", parcel.weight());
        sendJson(ex, 200, body);
    }

    private ObjectNode person(JsonNode p) {
        ObjectNode o = mapper.createObjectNode();
        for (String f : List.of("name", "country", "address")) {
            o.put(f, p.path(f).asText());
        }
        return o;
    }

    /**
     * Any non-empty captcha answer is accepted (the image carries no text to check against). A
     * missing/empty captcha or an unknown number gives 404 with empty data and info.
     */
    private void kazpostV1(HttpExchange ex, String number, String captcha) throws IOException {
        Parcel parcel = find(number);
        ObjectNode body = mapper.createObjectNode();
        ArrayNode data = body.putArray("data");
        ArrayNode info = body.putArray("info");
        if (parcel == null || captcha == null || captcha.isBlank()) {
            sendJson(ex, 404, body);
            return;
        }
        for (Event e : parcel.events()) {
            ArrayNode row = data.addArray();
            pair(row, "Дата и время обработки отслеживания", e.at().format(V1_DATE));
            pair(row, "Отделение почтовой связи обработки отслеживания", e.city() + " - " + e.office());
            pair(row, "Статус обработки отслеживания", titles.get(e.code()));
        }
        pair(info, "Вид почтового отправления", parcel.type());
        pair(info, "ФИО фактического получателя", parcel.receiver().path("name").asText());
        pair(info, "Адрес получателя", parcel.receiver().path("address").asText());
        parcel.events().stream().filter(e -> !e.senderSide()).findFirst()
                .ifPresent(e -> pair(info, "Отделение почтовой связи доставки", e.office()));
        sendJson(ex, 200, body);
    }

    private static void pair(ArrayNode target, String key, String value) {
        target.addObject().put("key", key).put("value", value);
    }

    /**
     * Two steps like the real service: without a hash this server issued, reply with no data and a
     * fresh hash (now remembered); with such a hash, reply with the tracks of the requested numbers.
     */
    private void track17(HttpExchange ex) throws IOException {
        JsonNode request;
        try {
            request = mapper.readTree(ex.getRequestBody().readAllBytes());
        } catch (IOException e) {
            sendJson(ex, 400, error("Malformed JSON body: " + e.getMessage()));
            return;
        }
        JsonNode hashNode = request == null ? null : request.get("hash");
        String hash = hashNode == null || hashNode.isNull() ? null : hashNode.asText();
        ObjectNode body = mapper.createObjectNode();
        ArrayNode dat = body.putArray("dat");
        if (hash == null || !issuedHashes.contains(hash)) {
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            hash = HexFormat.of().formatHex(bytes);
            issuedHashes.add(hash);
        } else {
            for (JsonNode item : request.path("data")) {
                String number = item.path("num").asText();
                ObjectNode entry = dat.addObject();
                entry.put("no", number);
                Parcel parcel = find(number);
                if (parcel == null) {
                    entry.putNull("track");
                    continue;
                }
                ObjectNode track = entry.putObject("track");
                ArrayNode z1 = track.putArray("z1");
                ArrayNode z2 = track.putArray("z2");
                for (Event e : parcel.events()) {
                    (e.senderSide() ? z1 : z2).addObject()
                            .put("a", e.at().format(FILE_DATE))
                            .put("c", e.city())
                            .put("d", e.office())
                            .put("z", titles.get(e.code()));
                }
            }
        }
        body.put("hash", hash);
        sendJson(ex, 200, body);
    }

    /**
     * No translation engine is available offline, so this stand-in "translates" by echoing the
     * URL-decoded text parameter unchanged, in the response shape the app's parser reads.
     */
    private void translate(HttpExchange ex) throws IOException {
        String text = "";
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String param : query.split("&")) {
                int eq = param.indexOf('=');
                if (eq > 0 && param.substring(0, eq).equals("text")) {
                    text = URLDecoder.decode(param.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        ObjectNode body = mapper.createObjectNode();
        body.putArray("sentences").addObject().put("trans", text).put("orig", text);
        sendJson(ex, 200, body);
    }

    private ObjectNode error(String message) {
        return mapper.createObjectNode().put("error", message);
    }

    private void sendJson(HttpExchange ex, int status, JsonNode body) throws IOException {
        send(ex, status, JSON, mapper.writeValueAsBytes(body));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] solidPng(int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, rgb);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

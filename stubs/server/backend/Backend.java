// Stand-in for the app's backend (the "imessage" server), which cannot be had here: a small HTTP server on
// 127.0.0.1 that does the real work of each endpoint the app calls, on data held in memory and seeded from
// stubs/server/seed.json. Not part of the app: it joins the build as a test source root.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class Backend {
    /** An endpoint: gets the request, answers with a Reply. */
    public interface Endpoint {
        Reply handle(Request request);
    }

    public static final Gson GSON = new Gson();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final HttpServer server;
    /** The tables, by name; each row a JSON object. */
    private Map<String, List<JsonObject>> tables;
    private final AtomicLong ids = new AtomicLong(1000);

    public Backend(int port) throws IOException {
        reset();
        LoginApi.register(this);
        ColleagueApi.register(this);
        PatientGroupApi.register(this);
        FingerprintApi.register(this);
        FollowUpApi.register(this);
        PrescriptionApi.register(this);
        LisApi.register(this);
        RingApi.register(this);
        FollowUpTaskApi.register(this);
        PacsApi.register(this);
        ConsultApi.register(this);
        CashApi.register(this);
        ChatApi.register(this);
        WebApi.register(this);
        RecordsApi.register(this);
        StartApi.register(this);
        PatientsApi.register(this);
        ColleagueRingApi.register(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts the stand-in on the port given (8080 when none) until the process ends. */
    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in on http://" + backend.address() + "/imessage/");
    }

    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Puts the seed data back, dropping every change. */
    public synchronized void reset() throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("backend.seed", "stubs/server/seed.json")),
                StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(in).getAsJsonObject();
            tables = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
                tables.put(table.getKey(), rows);
            }
        }
    }

    /**
     * Registers an endpoint under its path below /imessage/, e.g. "doctor/loginByPhoneNo.html"; returns the one it
     * replaces, or null.
     */
    public Endpoint on(String path, Endpoint endpoint) {
        return endpoints.put(path, endpoint);
    }

    /** The rows of a table (a new, empty table when it has none). */
    public synchronized List<JsonObject> rows(String table) {
        return tables.computeIfAbsent(table, t -> new ArrayList<>());
    }

    /** The first row whose field has the value, or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        for (JsonObject row : rows(table)) {
            if (value != null && value.equals(text(row, field))) {
                return row;
            }
        }
        return null;
    }

    /** The rows whose field has the value. */
    public synchronized List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : rows(table)) {
            if (value != null && value.equals(text(row, field))) {
                found.add(row);
            }
        }
        return found;
    }

    /** Stores a row; its idField gets a new id when it has none. */
    public synchronized JsonObject insert(String table, String idField, JsonObject row) {
        if (idField != null && text(row, idField) == null) {
            row.addProperty(idField, String.valueOf(ids.incrementAndGet()));
        }
        rows(table).add(row);
        return row;
    }

    /** A field's value as text, or null when missing or null. */
    public static String text(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** A person's age in whole years today, from a birth date "yyyy-MM-dd". */
    public static String age(String birthdate) {
        return String.valueOf(Period.between(LocalDate.parse(birthdate), LocalDate.now()).getYears());
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.startsWith("/imessage/") ? path.substring("/imessage/".length()) : path;
            Request request = new Request(exchange.getRequestMethod(), name, exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), readAll(exchange.getRequestBody()));
            Endpoint endpoint = endpoints.get(name);
            if (endpoint == null) {
                // An endpoint registered with a trailing "/" takes the paths that end in a value below it.
                endpoint = endpoints.get(name.substring(0, name.lastIndexOf('/') + 1));
            }
            if (endpoint != null) {
                synchronized (this) {
                    reply = endpoint.handle(request);
                }
            } else if (name.endsWith(".html")) {
                reply = Reply.page(name);
            } else {
                reply = Reply.notFound(name);
            }
        } catch (RuntimeException e) {
            reply = Reply.fail(String.valueOf(e));
        }
        byte[] body = reply.body;
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toByteArray();
    }

    /** A request: its query, form or JSON body fields, and its raw body. */
    public static class Request {
        public final String method;
        public final String path;
        public final String contentType;
        public final byte[] body;
        private final Map<String, String> params = new LinkedHashMap<>();

        Request(String method, String path, String rawQuery, String contentType, byte[] body) {
            this.method = method;
            this.path = path;
            this.contentType = contentType == null ? "" : contentType;
            this.body = body;
            parseForm(rawQuery);
            if (this.contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(text());
            }
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) return;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** A query or form field, or null. */
        public String param(String name) {
            return params.get(name);
        }

        /** The body as JSON (an empty object when there is none). */
        public JsonObject json() {
            String text = text().trim();
            return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }
    }

    /** A reply: for Utils.* callers the envelope {"success","result","msg"}. */
    public static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, String body) {
            this(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply ok(Object result) {
            return envelope(true, result, "");
        }

        public static Reply fail(String msg) {
            return envelope(false, null, msg);
        }

        public static Reply envelope(boolean success, Object result, String msg) {
            JsonObject reply = new JsonObject();
            reply.addProperty("success", success);
            reply.add("result", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
            reply.addProperty("msg", msg);
            return json(reply);
        }

        /** A reply that is JSON as it stands, for callers that read their own fields. */
        public static Reply json(JsonElement body) {
            return new Reply(200, "application/json;charset=UTF-8", body.toString());
        }

        /** A file as it stands (a picture), or plain text. */
        public static Reply file(String contentType, byte[] body) {
            return new Reply(200, contentType, body);
        }

        /**
         * The page of Alipay's web cashier for an order that stays unpaid (a billing service not rebuilt):
         * what is paid, the fee, "未支付", and the page's way back (its bridge, hu.abort()).
         */
        public static Reply unpaidCashier(String subject, String totalFee) {
            return ok("<html><body><p>" + subject + "</p><p>" + totalFee + "元</p><p>未支付</p>"
                    + "<button onclick=\"hu.abort()\">返回</button></body></html>");
        }

        /** The plainest page, for the web pages the app opens. */
        static Reply page(String name) {
            return new Reply(200, "text/html;charset=UTF-8",
                    "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>"
                            + name + "</h1></body></html>");
        }

        static Reply notFound(String name) {
            JsonObject reply = new JsonObject();
            reply.addProperty("success", false);
            reply.addProperty("msg", "no such endpoint: " + name);
            return new Reply(404, "application/json;charset=UTF-8", reply.toString());
        }
    }
}

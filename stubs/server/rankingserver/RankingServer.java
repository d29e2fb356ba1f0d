/*
 * Stand-in for the game's ranking server, http://ranking.example/lss_ranking/rank.php. Not the real
 * server and no part of the app: it keeps what is posted in memory and answers the app's two calls
 * on the JDK's HTTP server at 127.0.0.1:80. The tests' JVM maps ranking.example to 127.0.0.1 with
 * -Djdk.net.hosts.file=src/test/hosts (see pom.xml).
 *   POST ?mode=1, form time, name, country, h: keeps the time; answers {"Ranking": [...], "Pos": "i"}
 *   POST ?mode=2: answers {"Ranking": [...]}
 * "Ranking" is the "World 24h" list: the entries of the last 24 hours, fastest first, at most 100,
 * each {"rank", "time" (ms), "name", "country", "datetime" (GMT, yyyy-MM-dd HH:mm:ss)}. "Pos" is the
 * list index of the entry just posted, -1 when it is not in the list.
 */
package rankingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RankingServer {

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final int MAX_ROWS = 100;

    private final HttpServer server;
    private final List<Entry> entries = new ArrayList<>();

    private static final class Entry {
        final int time;
        final String name;
        final String country;
        final long postedAt;

        Entry(final int time, final String name, final String country, final long postedAt) {
            this.time = time;
            this.name = name;
            this.country = country;
            this.postedAt = postedAt;
        }
    }

    /** Starts serving at once. */
    public RankingServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/lss_ranking/rank.php", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(final HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        try {
            final Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            final Map<String, String> form =
                    parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            body = answer(query.get("mode"), form).toString().getBytes(StandardCharsets.UTF_8);
        } catch (final Exception e) {
            status = 400;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(final String mode, final Map<String, String> form) throws Exception {
        final long now = System.currentTimeMillis();
        final JSONObject answer = new JSONObject();
        synchronized (entries) {
            Entry posted = null;
            if ("1".equals(mode)) {
                posted = new Entry(Integer.parseInt(form.get("time")), required(form, "name"),
                        required(form, "country"), now);
                entries.add(posted);
            } else if (!"2".equals(mode)) {
                throw new IllegalArgumentException("mode must be 1 or 2");
            }
            final List<Entry> list = new ArrayList<>();
            for (final Entry entry : entries) {
                if (now - entry.postedAt < DAY) list.add(entry);
            }
            list.sort(Comparator.comparingInt(entry -> entry.time));
            final SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
            final JSONArray ranking = new JSONArray();
            for (int i = 0; i < Math.min(list.size(), MAX_ROWS); i++) {
                final Entry entry = list.get(i);
                ranking.put(new JSONObject()
                        .put("rank", i + 1)
                        .put("time", entry.time)
                        .put("name", entry.name)
                        .put("country", entry.country)
                        .put("datetime", gmt.format(new Date(entry.postedAt))));
            }
            answer.put("Ranking", ranking);
            if (posted != null) {
                final int pos = list.indexOf(posted);
                answer.put("Pos", String.valueOf(pos < MAX_ROWS ? pos : -1));
            }
        }
        return answer;
    }

    private static String required(final Map<String, String> form, final String key) {
        final String value = form.get(key);
        if (value == null) throw new IllegalArgumentException(key + " is missing");
        return value;
    }

    private static Map<String, String> parse(final String encoded) {
        final Map<String, String> fields = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return fields;
        for (final String field : encoded.split("&")) {
            final int eq = field.indexOf('=');
            if (eq < 0) continue;
            fields.put(URLDecoder.decode(field.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(field.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }
}

// Stand-in for the game's leaderboard server, which is not part of this project: a small HTTP
// server on the port it is given, path /Leaderboard/Scores, keeping its entries in memory.
//   rq=1&mdn=..&scorer_name=..&pts=..&m1=..&m2=..&m3=..  stores the entry and answers its place
//                                                        (1 to 5) among the five best, or 0
//   rq=2  answers the five best in ScoreCanvas.parseScores's format: the header "header1" lists
//         each field's length followed by '#' (name, pts, m1, m2, m3 an entry), and the body
//         holds the fields back to back; with no entries the body is "0"
// Start it with: java -cp target/classes LeaderboardServer 8080
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LeaderboardServer {
    private final HttpServer server;
    final List<String[]> entries = new ArrayList<String[]>();

    public LeaderboardServer(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/Leaderboard/Scores", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : (raw == null ? "" : raw).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String body;
        if ("1".equals(query.get("rq"))) {
            String[] entry = {query.get("scorer_name"), query.get("pts"), query.get("m1"),
                    query.get("m2"), query.get("m3"), query.get("mdn")};
            int pts = Integer.parseInt(entry[1]);
            int place = 0;
            while (place < entries.size() && Integer.parseInt(entries.get(place)[1]) >= pts) {
                place++;
            }
            entries.add(place, entry);
            body = String.valueOf(place < 5 ? place + 1 : 0);
        } else if ("2".equals(query.get("rq"))) {
            StringBuilder header = new StringBuilder();
            StringBuilder fields = new StringBuilder();
            for (int i = 0; i < entries.size() && i < 5; i++) {
                for (int f = 0; f < 5; f++) {
                    header.append(entries.get(i)[f].length()).append('#');
                    fields.append(entries.get(i)[f]);
                }
            }
            body = fields.length() == 0 ? "0" : fields.toString();
            exchange.getResponseHeaders().add("header1", header.toString());
        } else {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws Exception {
        System.out.println("Leaderboard stand-in on port " + new LeaderboardServer(Integer.parseInt(args[0])).port());
    }
}

// Stand-in for the game's server, which is not part of this project and can't be had here. It
// answers the requests listed in shared/API.md from the small seed below and keeps its state
// (players, coins, points, completed questions) in memory while it runs.
// Start it from the repository root: java stubs/server/gameserver/GameServer.java [port]
// (the app's string resource domain_name points at port 8765 on this machine).
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServer {
    static final int HINT_COINS = 10;
    static final int REMOVE_COINS = 20;
    static final int REWARD_COINS = 50;
    static final int NEW_PLAYER_COINS = 100;
    static final Path PLACEHOLDER = Path.of("stubs/server/gameserver/placeholder.png");
    static final Pattern QUESTIONS = Pattern.compile("/api/subcategories/([^/]+)/questions/([^/]+)");

    record Subcategory(String id, String name, String image, String categoryId, String categoryName) {}

    record Question(int id, Subcategory subcategory, String level, String answer, String suggested, String hint, int points) {}

    record Withdrawal(String status, String method, double amount, String date) {}

    static class Player {
        final String id, username, email, referrerId;
        int coins, points;
        final List<Withdrawal> withdrawals = new ArrayList<>();

        Player(String id, String username, int coins, int points, String referrerId) {
            this.id = id;
            this.username = username;
            this.email = username + "@example.com";
            this.coins = coins;
            this.points = points;
            this.referrerId = referrerId;
        }
    }

    final List<Subcategory> subcategories = new ArrayList<>();
    final List<Question> questions = new ArrayList<>();
    final Map<String, Player> players = new LinkedHashMap<>();
    final Set<String> completed = new HashSet<>(); // "playerId/questionId"

    GameServer() {
        Subcategory animals = new Subcategory("1", "Animals", "animals.png", "1", "Nature");
        Subcategory fruits = new Subcategory("2", "Fruits", "fruits.png", "2", "Food");
        subcategories.add(animals);
        subcategories.add(fruits);
        questions.add(new Question(1, animals, "1", "CAT", "TACXOY", "It purrs", 10));
        questions.add(new Question(2, animals, "1", "HORSE", "SROHEKLM", "You can ride it", 20));
        questions.add(new Question(3, animals, "1", "ELEPHANT", "PLEHANTEOSRI", "It has a trunk", 30));
        questions.add(new Question(4, animals, "2", "LION", "NOILEK", "King of the jungle", 20));
        questions.add(new Question(5, fruits, "1", "APPLE", "PLAPEXRT", "Keeps the doctor away", 10));
        questions.add(new Question(6, fruits, "1", "KIWI", "WIKIMOSN", "Small, brown and hairy", 10));
        questions.add(new Question(7, fruits, "1", "BANANA", "NABANAOT", "Monkeys love it", 20));
        addPlayer(new Player("1", "alice", 100, 120, null));
        addPlayer(new Player("2", "bob", 40, 80, "1"));
        addPlayer(new Player("3", "carol", 5, 30, "1"));
        players.get("1").withdrawals.add(new Withdrawal("paid", "PayPal", 5.0, "2026-11-02"));
        players.get("1").withdrawals.add(new Withdrawal("rejected", "Bank transfer", 10.0, "2026-11-20"));
        players.get("1").withdrawals.add(new Withdrawal("pending", "PayPal", 2.5, "2026-12-01"));
    }

    private void addPlayer(Player player) {
        players.put(player.id, player);
    }

    /** Starts a server on localhost at the port; it answers on its own thread. */
    public static HttpServer start(int port) throws IOException {
        GameServer game = new GameServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", game::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Game server stand-in on http://localhost:" + port);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/uploads/")) {
            send(exchange, 200, "image/png", Files.readAllBytes(PLACEHOLDER));
            return;
        }
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String answer = answer(exchange.getRequestMethod() + " " + path, form, "http://" + exchange.getRequestHeaders().getFirst("Host"));
        if (answer == null) {
            send(exchange, 404, "application/json", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The JSON answer to a request, or null when the path, player or question is unknown. */
    String answer(String request, Map<String, String> form, String base) {
        Matcher questionsPath = QUESTIONS.matcher(request.substring(request.indexOf(' ') + 1));
        if (request.startsWith("GET ") && questionsPath.matches()) {
            StringJoiner data = new StringJoiner(",");
            for (Question q : questionsOf(questionsPath.group(1), questionsPath.group(2))) {
                data.add(questionJson(q));
            }
            return "{\"data\":[" + data + "]}";
        }
        Player player = players.get(form.getOrDefault("player_id", ""));
        switch (request) {
            case "GET /api/settings":
                return json("hint_coins", HINT_COINS, "remove_coins", REMOVE_COINS, "interstitial_type", "facebook",
                        "banner_type", "admob", "video_type", "admob", "admob_banner", "stand-in-admob-banner",
                        "admob_interstitial", "stand-in-admob-interstitial", "admob_video", "stand-in-admob-video",
                        "facebook_banner", "stand-in-facebook-banner", "facebook_interstitial", "stand-in-facebook-interstitial",
                        "facebook_video", "stand-in-facebook-video");
            case "GET /api/questions/latest":
                return questionJson(questions.stream().max(Comparator.comparingInt(Question::id)).orElseThrow());
            case "GET /api/subcategories": {
                StringJoiner data = new StringJoiner(",");
                for (Subcategory s : subcategories) {
                    data.add(json("id", s.id, "name", s.name, "image", s.image));
                }
                return "{\"data\":[" + data + "]}";
            }
            case "GET /api/players/leaderboard": {
                List<Player> ranked = new ArrayList<>(players.values());
                ranked.sort(Comparator.comparingInt((Player p) -> p.points).reversed());
                StringJoiner data = new StringJoiner(",");
                for (Player p : ranked) {
                    data.add(json("username", p.username, "points", String.valueOf(p.points)));
                }
                return "{\"data\":[" + data + "]}";
            }
            case "POST /api/players/login":
                if (player == null) {
                    String id = String.valueOf(players.size() + 1);
                    player = new Player(id, "guest" + id, NEW_PLAYER_COINS, 0, null);
                    addPlayer(player);
                }
                return json("id", player.id, "email", player.email, "coins", String.valueOf(player.coins), "points", String.valueOf(player.points));
            case "POST /api/players/coins/change":
                for (Player p : players.values()) {
                    if (p.email.equals(form.get("email"))) {
                        return changeCoins(p, REWARD_COINS);
                    }
                }
                return null;
        }
        if (player == null) {
            return null;
        }
        switch (request) {
            case "POST /api/players/coins/changee":
                return changeCoins(player, -HINT_COINS);
            case "POST /api/players/coins/remove/change":
                return changeCoins(player, -REMOVE_COINS);
            case "POST /api/questions/completed/number": {
                List<Question> asked = questionsOf(form.get("subcategory_id"), form.get("level"));
                int done = 0;
                for (Question q : asked) {
                    done += completed.contains(player.id + "/" + q.id) ? 1 : 0;
                }
                return json("completeds", String.valueOf(done), "questions", String.valueOf(asked.size()));
            }
            case "POST /api/questions/completed/check":
                return json("success", completed.contains(player.id + "/" + form.get("question_id")) ? "completed" : "not completed");
            case "POST /api/questions/score/add":
                for (Question q : questions) {
                    if (String.valueOf(q.id).equals(form.get("question_id"))) {
                        if (!completed.add(player.id + "/" + q.id)) {
                            return json("success", "completed");
                        }
                        player.points += q.points;
                        return json("success", "scored");
                    }
                }
                return null;
            case "POST /api/players/referrals": {
                StringJoiner data = new StringJoiner(",");
                for (Player p : players.values()) {
                    if (player.id.equals(p.referrerId)) {
                        data.add(json("username", p.username, "image", base + "/uploads/players/" + p.username + ".png"));
                    }
                }
                return "{\"data\":[" + data + "]}";
            }
            case "POST /api/players/withdrawals": {
                StringJoiner data = new StringJoiner(",");
                for (Withdrawal w : player.withdrawals) {
                    data.add(json("status", w.status, "payment_method", w.method, "amount", w.amount, "date", w.date));
                }
                return "{\"data\":[" + data + "]}";
            }
            default:
                return null;
        }
    }

    private List<Question> questionsOf(String subcategoryId, String level) {
        List<Question> found = new ArrayList<>();
        for (Question q : questions) {
            if (q.subcategory.id.equals(subcategoryId) && q.level.equals(level)) {
                found.add(q);
            }
        }
        return found;
    }

    private static String questionJson(Question q) {
        return json("id", q.id, "picture1", "q" + q.id + ".png", "hint", q.hint, "answer", q.answer,
                "suggested", q.suggested, "level", q.level, "subcategory_id", q.subcategory.id,
                "category_id", q.subcategory.categoryId, "subcategory_name", q.subcategory.name,
                "category_name", q.subcategory.categoryName, "answer_alphabet_count", q.answer.length(), "points", q.points);
    }

    private static String changeCoins(Player player, int change) {
        player.coins += change;
        return json("success", String.valueOf(player.coins));
    }

    /** A JSON object of alternating names and values; strings are quoted, numbers are not. */
    static String json(Object... namesAndValues) {
        StringJoiner object = new StringJoiner(",", "{", "}");
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            object.add(quote(namesAndValues[i].toString()) + ":" + (value instanceof Number ? value.toString() : quote(value.toString())));
        }
        return object.toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

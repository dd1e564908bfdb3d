// Stand-in for the app's backend (AppConfig.AppUrls, https://backend.example:3000, with the
// certificate in backend.p12) and for the article feed it reads (newsfeed.example:80), on the JDK
// and Jackson. The hosts file in stubs/ points both names at this machine. It keeps users, tokens,
// codes, preferences, pictures and acknowledged cards in memory while it runs, and logs the mails
// and SMS it would send.
package com.lanretro.stubs;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    public static final int API_PORT = 3000;
    public static final int FEED_PORT = 80;
    private static final String API = "/api/v1/";
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final String[] PREFERENCE_KEYS = {"mobile", "gender", "weight", "weight_unit", "usualweight",
            "usualweightunit", "height", "height_unit", "age", "wakeup", "sleep", "excercise_pattern", "healthGoal",
            "lsGoal"};
    private static final ObjectMapper JSON = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_TRAILING_TOKENS, true);
    private static Backend running;

    private final Map<String, User> usersByEmail = new ConcurrentHashMap<>();
    private final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    private final Map<String, byte[]> photos = new ConcurrentHashMap<>();
    private final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
    private final List<String[]> cards = new ArrayList<>();
    private final AtomicInteger ids = new AtomicInteger();
    private final SecureRandom random = new SecureRandom();
    private final String feed;

    static class User {
        String id, name, email, password, mobile = "", pendingMobile, otp, profilepic = "";
        boolean otpverified, oncesaved;
        final Map<String, Object> preference = new LinkedHashMap<>();
        final Set<String> acknowledged = new HashSet<>();
    }

    private Backend() throws IOException {
        for (String line : resource("cards.tsv").split("\n")) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                cards.add(line.split("\t"));
            }
        }
        feed = resource("feed.xml");
    }

    /**
     * Starts the stand-in once per process, on API_PORT and FEED_PORT.
     */
    public static synchronized Backend start() throws IOException {
        if (running == null) {
            Backend backend = new Backend();
            backend.listen(API_PORT, backend::api);
            backend.listen(FEED_PORT, backend::feed);
            running = backend;
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        start();
        log("listening on ports " + API_PORT + " and " + FEED_PORT);
    }

    /**
     * The mails and SMS it would have sent, oldest first.
     */
    public List<String> sentMessages() {
        return new ArrayList<>(sent);
    }

    /**
     * TLS with the key in backend.p12, made for backend.example; the tests' JVM trusts that file.
     */
    private static SSLContext tls() throws IOException {
        char[] password = "stand-in".toCharArray();
        try (InputStream in = Backend.class.getResourceAsStream("/backend.p12")) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    interface Route {
        void handle(HttpExchange exchange) throws Exception;
    }

    private void listen(int port, Route route) throws IOException {
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
        HttpServer server = port == API_PORT ? HttpsServer.create(address, 0) : HttpServer.create(address, 0);
        if (server instanceof HttpsServer) {
            ((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(tls()));
        }
        server.createContext("/", exchange -> {
            try {
                route.handle(exchange);
            } catch (Exception e) {
                log("failed " + exchange.getRequestURI() + ": " + e);
                send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    private void api(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = decode(exchange.getRequestURI().getRawQuery());
        if (path.startsWith("/photo/")) {
            String[] parts = path.split("/");
            send(exchange, 200, "image/png", placeholder(parts[2] + "/" + parts[parts.length - 1]));
            return;
        }
        if (!path.startsWith(API)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String call = path.substring(API.length());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> form = type.startsWith("application/x-www-form-urlencoded")
                ? decode(new String(body, StandardCharsets.UTF_8)) : new LinkedHashMap<String, String>();
        switch (call) {
            case "login":
                login(exchange, form);
                return;
            case "fb-token-login":
                facebookLogin(exchange, form);
                return;
            case "register":
                register(exchange, form);
                return;
            case "forgot-password":
                forgotPassword(exchange, form);
                return;
            default:
        }
        User user = usersByToken.get(token(exchange));
        if (user == null) {
            if (call.equals("user/photo")) {
                send(exchange, 401, "text/plain", new byte[0]);
            } else {
                reply(exchange, 401, "Unknown token, please sign in again", null, null);
            }
            return;
        }
        switch (call) {
            case "logout":
                usersByToken.remove(token(exchange));
                reply(exchange, 200, "Signed out", null, null);
                break;
            case "sendotp":
                sendOtp(exchange, user, form.getOrDefault("mobile", ""));
                break;
            case "verifyotpp":
                verifyOtp(exchange, user, form.getOrDefault("otp", ""));
                break;
            case "get-preference":
                reply(exchange, 200, "", null, preferenceData(user));
                break;
            case "update-preference":
                updatePreference(exchange, user, form.get("data"));
                break;
            case "user/upload-photo":
                uploadPhoto(exchange, user, type, body);
                break;
            case "user/photo":
                byte[] photo = photos.get(String.valueOf(query.get("img")));
                send(exchange, photo == null ? 404 : 200, "image/jpeg", photo == null ? new byte[0] : photo);
                break;
            case "user-score-chart":
                reply(exchange, 200, "", null, Scores.of(user.preference));
                break;
            case "personal-msg":
                reply(exchange, 200, "", null, Scores.weather(number(query.get("lattitude")),
                        number(query.get("longitude")), (int) number(query.get("timeframe"))));
                break;
            case "dietplan":
                reply(exchange, 200, "", null, Scores.dietPlan(user.name, user.preference));
                break;
            case "tip-of-the-day":
                reply(exchange, 200, "", null, cards(user, "tip", ""));
                break;
            case "custom-user-hgoal":
                reply(exchange, 200, "", null, cards(user, "health", text(user.preference.get("healthGoal"))));
                break;
            case "custom-user-lsgoal":
                reply(exchange, 200, "", null, cards(user, "lifestyle", text(user.preference.get("lsGoal"))));
                break;
            case "custom-user-goal-update":
                acknowledge(exchange, user, form.get("data"));
                break;
            default:
                reply(exchange, 404, "Unknown address " + call, null, null);
        }
    }

    private void login(HttpExchange exchange, Map<String, String> form) throws IOException {
        User user = usersByEmail.get(form.getOrDefault("email", "").toLowerCase(Locale.ROOT));
        if (user == null || !user.password.equals(form.get("password"))) {
            reply(exchange, 400, "Wrong email or password", null, null);
            return;
        }
        reply(exchange, 200, "Signed in", null, userData(user, newToken(user)));
    }

    /**
     * The sign-in token names the Facebook account; its user is made on first use.
     */
    private void facebookLogin(HttpExchange exchange, Map<String, String> form) throws IOException {
        String account = form.getOrDefault("access_token", "").trim();
        if (account.isEmpty()) {
            reply(exchange, 400, "No Facebook sign-in", null, null);
            return;
        }
        String email = account.toLowerCase(Locale.ROOT) + "@facebook.example";
        User user = usersByEmail.get(email);
        if (user == null) {
            user = newUser(account, email, UUID.randomUUID().toString());
        }
        reply(exchange, 200, "Signed in", null, userData(user, newToken(user)));
    }

    private void register(HttpExchange exchange, Map<String, String> form) throws IOException {
        String name = form.getOrDefault("name", "").trim();
        String email = form.getOrDefault("email", "").trim().toLowerCase(Locale.ROOT);
        String password = form.getOrDefault("password", "");
        String field = null, error = null;
        if (name.length() < 3) {
            field = "name";
            error = "The name needs 3 or more characters";
        } else if (!EMAIL.matcher(email).matches()) {
            field = "email";
            error = "Please enter a valid email";
        } else if (usersByEmail.containsKey(email)) {
            field = "email";
            error = "This email is already registered";
        } else if (password.length() < 8) {
            field = "password";
            error = "The password needs 8 or more characters";
        }
        if (field != null) {
            reply(exchange, 199, error, Collections.singletonMap(field, error), null);
            return;
        }
        User user = newUser(name, email, password);
        reply(exchange, 200, "Signed up", null, userData(user, newToken(user)));
    }

    private void forgotPassword(HttpExchange exchange, Map<String, String> form) throws IOException {
        User user = usersByEmail.get(form.getOrDefault("email", "").toLowerCase(Locale.ROOT));
        if (user == null) {
            reply(exchange, 404, "No account has this email", null, null);
            return;
        }
        message("mail to " + user.email + ": reset your password at https://backend.example:3000/reset?key="
                + UUID.randomUUID());
        reply(exchange, 200, "The reset link is on its way", null, null);
    }

    private void sendOtp(HttpExchange exchange, User user, String mobile) throws IOException {
        String error = null;
        if (!mobile.matches("[0-9]{10}")) {
            error = "Please enter a valid 10-digit mobile number";
        } else {
            for (User other : usersByEmail.values()) {
                if (other != user && other.otpverified && other.mobile.equals(mobile)) {
                    error = "This mobile number belongs to another account";
                }
            }
        }
        if (error != null) {
            reply(exchange, 199, error, Collections.singletonMap("mobile", error), null);
            return;
        }
        user.pendingMobile = mobile;
        user.otp = String.format("%06d", random.nextInt(1000000));
        message("SMS to " + mobile + ": Your Fedo OTP is " + user.otp);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", "queued");
        data.put("destination", mobile);
        reply(exchange, 200, "Code sent", null, data);
    }

    private void verifyOtp(HttpExchange exchange, User user, String otp) throws IOException {
        if (user.otp == null || !user.otp.equals(otp)) {
            reply(exchange, 400, "Wrong code", null, null);
            return;
        }
        user.otp = null;
        user.mobile = user.pendingMobile;
        user.preference.put("mobile", user.mobile);
        user.otpverified = true;
        reply(exchange, 200, "Mobile number verified", null, null);
    }

    @SuppressWarnings("unchecked")
    private void updatePreference(HttpExchange exchange, User user, String data) throws IOException {
        Map<String, Object> posted;
        try {
            posted = object(String.valueOf(data));
        } catch (IOException e) {
            reply(exchange, 199, "Unreadable preference", Collections.singletonMap("data", e.getMessage()), null);
            return;
        }
        Map<String, Object> postedUser = (Map<String, Object>) posted.getOrDefault("user", new LinkedHashMap<>());
        Map<String, Object> postedPreference = (Map<String, Object>) posted.getOrDefault("preference", new LinkedHashMap<>());
        String email = text(postedUser.get("email")).toLowerCase(Locale.ROOT);
        if (!email.isEmpty() && !email.equals(user.email)) {
            if (!EMAIL.matcher(email).matches() || usersByEmail.containsKey(email)) {
                reply(exchange, 199, "This email can't be used", Collections.singletonMap("email", "This email can't be used"), null);
                return;
            }
            usersByEmail.remove(user.email);
            user.email = email;
            usersByEmail.put(email, user);
        }
        if (text(postedUser.get("name")).length() >= 3) {
            user.name = text(postedUser.get("name"));
        }
        if (postedUser.containsKey("profilepic")) {
            user.profilepic = text(postedUser.get("profilepic"));
        }
        for (String key : PREFERENCE_KEYS) {
            if (postedPreference.containsKey(key)) {
                user.preference.put(key, text(postedPreference.get(key)));
            }
        }
        if (postedPreference.get("habits") instanceof List) {
            user.preference.put("habits", new ArrayList<>((List<Object>) postedPreference.get("habits")));
        }
        user.oncesaved = true;
        reply(exchange, 200, "Preferences saved", null, null);
    }

    private void uploadPhoto(HttpExchange exchange, User user, String type, byte[] body) throws IOException {
        byte[] photo = Multipart.part(type, body, "photo");
        if (photo == null || photo.length == 0) {
            reply(exchange, 199, "No photo", Collections.singletonMap("photo", "No photo was sent"), null);
            return;
        }
        String name = user.id + "_" + System.currentTimeMillis() + ".jpg";
        photos.put(name, photo);
        user.profilepic = name;
        reply(exchange, 200, "Photo saved", Collections.singletonMap("file", name), null);
    }

    private void acknowledge(HttpExchange exchange, User user, String data) throws IOException {
        Object goal;
        try {
            goal = object(String.valueOf(data)).get("goal");
        } catch (IOException e) {
            goal = null;
        }
        if (!(goal instanceof Map)) {
            reply(exchange, 199, "No goal card", Collections.singletonMap("goal", "No goal card was named"), null);
            return;
        }
        Map<?, ?> card = (Map<?, ?>) goal;
        String kind = text(card.get("goaltype"));
        String name = text(user.preference.get(kind.equals("health") ? "healthGoal" : "lsGoal"));
        user.acknowledged.add(kind + "/" + name + "/" + text(card.get("daycardno")));
        reply(exchange, 200, "Card acknowledged", null, null);
    }

    private List<Object> cards(User user, String kind, String goal) {
        List<Object> list = new ArrayList<>();
        for (String[] card : cards) {
            if (card[0].equals(kind) && card[1].equals(goal)
                    && !user.acknowledged.contains(kind + "/" + goal + "/" + card[2])) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("image", card[4]);
                item.put("title", card[3]);
                item.put("daycardno", card[2]);
                list.add(item);
            }
        }
        return list;
    }

    private Map<String, Object> preferenceData(User user) {
        Map<String, Object> preference = new LinkedHashMap<>();
        for (String key : PREFERENCE_KEYS) {
            preference.put(key, text(user.preference.get(key)));
        }
        preference.put("habits", user.preference.getOrDefault("habits", new ArrayList<>()));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user", userData(user, null));
        data.put("preference", preference);
        return data;
    }

    private void feed(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/blog/feed")) {
            send(exchange, 200, "application/rss+xml; charset=utf-8", feed.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/blog/images/")) {
            send(exchange, 200, "image/png", placeholder("feed/" + path.substring(13)));
        } else if (path.startsWith("/blog/")) {
            String page = "<html><body><h1>" + path.substring(6) + "</h1></body></html>";
            send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private User newUser(String name, String email, String password) {
        User user = new User();
        user.id = String.valueOf(ids.incrementAndGet());
        user.name = name;
        user.email = email;
        user.password = password;
        usersByEmail.put(email, user);
        return user;
    }

    private String newToken(User user) {
        String token = UUID.randomUUID().toString();
        usersByToken.put(token, user);
        return token;
    }

    private static Map<String, Object> userData(User user, String token) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", user.id);
        if (token != null) {
            data.put("token", token);
        }
        data.put("name", user.name);
        data.put("email", user.email);
        data.put("mobile", user.mobile);
        data.put("profilepic", user.profilepic);
        data.put("oncesaved", user.oncesaved);
        data.put("otpverified", user.otpverified);
        return data;
    }

    private static String token(HttpExchange exchange) {
        String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("authorization"));
        return authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : "";
    }

    private void message(String text) {
        sent.add(text);
        log(text);
    }

    private static void reply(HttpExchange exchange, int code, String message, Map<String, ?> extras, Object data)
            throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        body.put("extras", extras == null ? "" : JSON.writeValueAsString(extras));
        body.put("data", data);
        send(exchange, 200, "application/json; charset=utf-8", JSON.writeValueAsBytes(body));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /**
     * A plain placeholder picture: one solid shape in a colour chosen by its name.
     */
    private static byte[] placeholder(String name) throws IOException {
        BufferedImage image = new BufferedImage(240, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 240, 180);
        graphics.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
        graphics.fillOval(50, 20, 140, 140);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> decode(String encoded) {
        Map<String, String> values = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] parts = pair.split("=", 2);
                values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> object(String text) throws IOException {
        Object value = JSON.readValue(text, Object.class);
        if (!(value instanceof Map)) {
            throw new IOException("Not a JSON object");
        }
        return (Map<String, Object>) value;
    }

    static String text(Object value) {
        return value == null ? "" : value.toString();
    }

    static double number(Object value) {
        try {
            return Double.parseDouble(text(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void log(String text) {
        System.out.println("[backend] " + text);
    }
}

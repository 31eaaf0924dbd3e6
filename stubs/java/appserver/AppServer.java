/*
 * Stand-in for the app's server, on this machine at the address that main_url, district_list and
 * state_list name. Every body, both ways, goes through the app's cipher (EncriptionDecriptionUtils).
 * - main_url + generate_token: a fresh random token and captcha for the device; the captcha text
 *   comes drawn as a Base64 PNG.
 * - main_url + login_url: the captcha must match the token's (each token serves one try), then the
 *   DES-encrypted user name and password (key_text) must match a row of stubs/data/users.csv.
 * - district_list: the districts of the given state_id, from stubs/data/districts.csv.
 * - state_list: the states of stubs/data/states.csv, under the key the app reads (districtList).
 */
package appserver;

import android.content.Context;
import android.content.res.Resources;

import com.selnevio.emargnotifications.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

import utills.EncriptionDecriptionUtils;

public class AppServer {
    private static final String CAPTCHA_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final HttpServer server;
    private final String desKey;
    private final EncriptionDecriptionUtils cipher = new EncriptionDecriptionUtils();
    private final SecureRandom random = new SecureRandom();
    /** token -> {deviceId, captcha text} */
    private final Map<String, String[]> tokens = new ConcurrentHashMap<>();

    private interface Endpoint {
        JSONObject answer(JSONObject request) throws Exception;
    }

    public AppServer(Context context) throws IOException {
        Resources res = context.getResources();
        URI main = URI.create(res.getString(R.string.main_url));
        desKey = res.getString(R.string.key_text);
        server = HttpServer.create(new InetSocketAddress(main.getHost(), main.getPort()), 0);
        server.createContext(main.getPath() + res.getString(R.string.generate_token), handler(new Endpoint() {
            public JSONObject answer(JSONObject request) throws Exception {
                return generateToken(request);
            }
        }));
        server.createContext(main.getPath() + res.getString(R.string.login_url), handler(new Endpoint() {
            public JSONObject answer(JSONObject request) throws Exception {
                return login(request);
            }
        }));
        server.createContext(URI.create(res.getString(R.string.district_list)).getPath(), handler(new Endpoint() {
            public JSONObject answer(JSONObject request) throws Exception {
                return list("districts.csv", 1, "district_id", "district_name", request.getString("state_id"));
            }
        }));
        server.createContext(URI.create(res.getString(R.string.state_list)).getPath(), handler(new Endpoint() {
            public JSONObject answer(JSONObject request) throws Exception {
                return list("states.csv", 0, "state_id", "state_name", null);
            }
        }));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The captcha text drawn for a token, or null once the token is used or unknown. */
    public String captchaFor(String token) {
        String[] entry = tokens.get(token);
        return entry == null ? null : entry[1];
    }

    private HttpHandler handler(final Endpoint endpoint) {
        return new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] reply;
                int status = 200;
                try {
                    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    JSONObject answer = endpoint.answer(new JSONObject(cipher.decriptionOfData(body)));
                    reply = cipher.encriptionOfData(answer.toString()).getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    status = 400;
                    reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                }
                exchange.sendResponseHeaders(status, reply.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply);
                }
            }
        };
    }

    private JSONObject generateToken(JSONObject request) throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            text.append(CAPTCHA_LETTERS.charAt(random.nextInt(CAPTCHA_LETTERS.length())));
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, new String[]{request.optString("deviceId"), text.toString()});
        return new JSONObject().put("token", token).put("captcha", drawCaptcha(text.toString()));
    }

    private String drawCaptcha(String text) throws IOException {
        BufferedImage image = new BufferedImage(150, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF5F0DC));
        g.fillRect(0, 0, 150, 50);
        g.setColor(new Color(0x9E9E9E));
        for (int i = 0; i < 4; i++) {
            g.drawLine(random.nextInt(150), random.nextInt(50), random.nextInt(150), random.nextInt(50));
        }
        g.setColor(new Color(0x1A237E));
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        g.drawString(text, 18, 36);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    private JSONObject login(JSONObject request) throws Exception {
        String[] entry = tokens.remove(request.optString("token"));
        if (entry == null || !entry[0].equals(request.optString("deviceId"))
                || !entry[1].equalsIgnoreCase(request.optString("captchaText").trim())) {
            return new JSONObject().put("status", false).put("msg", "Invalid captcha. Please refresh and try again.");
        }
        String userName = desDecrypt(request.getString("userName"));
        String password = desDecrypt(request.getString("password"));
        for (String[] user : rows("users.csv")) {
            if (user[1].equals(userName) && user[2].equals(password)) {
                JSONObject detail = new JSONObject().put("user_id", user[0]).put("USER_NAME", user[1])
                        .put("NAME", user[3]).put("INITIAL", user[4]).put("designation_name", user[5]);
                return new JSONObject().put("status", true).put("user_detail", new JSONArray().put(detail));
            }
        }
        return new JSONObject().put("status", false).put("msg", "Invalid user name or password.");
    }

    private String desDecrypt(String field) throws Exception {
        Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
        des.init(Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(desKey.getBytes(StandardCharsets.UTF_8))));
        return new String(des.doFinal(Base64.getDecoder().decode(field)), StandardCharsets.UTF_8);
    }

    /** Rows of the file whose first column equals filter (all rows when filter is null), as id and name. */
    private JSONObject list(String file, int idColumn, String idKey, String nameKey, String filter) throws Exception {
        JSONArray items = new JSONArray();
        for (String[] row : rows(file)) {
            if (filter == null || row[0].equals(filter)) {
                items.put(new JSONObject().put(idKey, row[idColumn]).put(nameKey, row[idColumn + 1]));
            }
        }
        return new JSONObject().put("districtList", items);
    }

    private static List<String[]> rows(String file) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get("stubs", "data", file), StandardCharsets.UTF_8);
        List<String[]> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            rows.add(line.split(",", -1));
        }
        return rows;
    }
}

// Stand-in for the Ax ad server behind ApiClient.SERVER_URL (an outside ad service, not rebuilt
// here). HTTP on 127.0.0.1: it decodes a request with the protocol's encoding, reads cmd, appid,
// adsid and the "pkg" list, and answers, encoded, {"code":0,"ads":[...],"dpks":...} from
// ax_ads.json, leaving out ads whose pkgname the request lists as installed. An unknown cmd or
// adsid gets a non-zero code. Tracker pings (GET /track/...) are answered 200 and kept in pings.
// Clients reach it through the JVM settings http.proxyHost=127.0.0.1 and http.proxyPort=port().
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class AxAdServer {

    static final int CMD_GET_ADS = 601;

    public final List<String> pings = new CopyOnWriteArrayList<>();

    private final HttpServer server;
    private final JSONObject adsFile;

    public AxAdServer() throws IOException, JSONException {
        try (InputStream in = AxAdServer.class.getResourceAsStream("ax_ads.json")) {
            adsFile = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", this::api);
        server.createContext("/track", exchange -> {
            pings.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery());
            reply(exchange, 200, new byte[0]);
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void api(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            JSONObject request = new JSONObject(new String(
                    Base64.getDecoder().decode(readAll(exchange.getRequestBody())), StandardCharsets.UTF_8));
            System.out.println("AxAdServer: cmd " + request.optInt("cmd") + " from appid " + request.optString("appid"));
            JSONArray ads = adsFile.getJSONObject("ads").optJSONArray(request.optString("adsid"));
            if (request.optInt("cmd") != CMD_GET_ADS) {
                answer.put("code", 2).put("msg", "unknown cmd");
            } else if (ads == null) {
                answer.put("code", 1).put("msg", "unknown adsid");
            } else {
                Set<String> installed = new HashSet<>();
                JSONArray pkg = request.optJSONArray("pkg");
                for (int i = 0; pkg != null && i < pkg.length(); i++) {
                    installed.add(pkg.getString(i).split(":")[0]);
                }
                JSONArray offered = new JSONArray();
                for (int i = 0; i < ads.length(); i++) {
                    if (!installed.contains(ads.getJSONObject(i).getString("pkgname"))) {
                        offered.put(ads.getJSONObject(i));
                    }
                }
                answer.put("code", 0).put("ads", offered).put("dpks", adsFile.getString("dpks"));
            }
        } catch (JSONException | IllegalArgumentException e) {
            reply(exchange, 400, new byte[0]);
            return;
        }
        reply(exchange, 200, Base64.getEncoder().encode(answer.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}

// Stand-in for the WeChat sign-in API at https://api.weixin.qq.com (an outside sign-in service,
// not rebuilt here). HTTP on 127.0.0.1, serving /sns/oauth2/access_token, /sns/auth,
// /sns/oauth2/refresh_token and /sns/userinfo from a table of the codes and tokens it issued;
// unknown ones get an errcode. issueCode() plays the WeChat app granting a login;
// expireAccessTokens() plays the passing of the tokens' lifetime.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WXApiServer {

    public static final String NICKNAME = "Player One";

    private final HttpServer server;
    // code -> openid, access token -> openid, refresh token -> openid
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();

    public WXApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sns/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String issueCode(String openId) {
        String code = UUID.randomUUID().toString();
        codes.put(code, openId);
        return code;
    }

    public synchronized void expireAccessTokens() {
        accessTokens.clear();
    }

    private synchronized JSONObject answer(String path, Map<String, String> q) throws JSONException {
        switch (path) {
            // Unlike the WeChat API, which also checks appid, secret and grant_type here (and
            // appid and grant_type on refresh_token), this stub reads only the code or refresh
            // token, so a request naming any app gets tokens.
            case "/sns/oauth2/access_token":
                return tokens(codes.remove(String.valueOf(q.get("code"))), 40029, "invalid code");
            case "/sns/oauth2/refresh_token":
                return tokens(refreshTokens.get(String.valueOf(q.get("refresh_token"))), 40030, "invalid refresh_token");
            case "/sns/auth":
                return validToken(q) ? error(0, "ok") : error(40001, "invalid access_token");
            case "/sns/userinfo":
                if (!validToken(q)) {
                    return error(40001, "invalid access_token");
                }
                // The WeChat userinfo answer also carries province, city, country and privilege
                // (and unionid where bound); this stub gives only openid, nickname, sex and an
                // empty headimgurl.
                return new JSONObject().put("openid", q.get("openid")).put("nickname", NICKNAME)
                        .put("sex", 1).put("headimgurl", "");
            default:
                return error(40000, "unknown api");
        }
    }

    private boolean validToken(Map<String, String> q) {
        String openId = accessTokens.get(String.valueOf(q.get("access_token")));
        return openId != null && openId.equals(q.get("openid"));
    }

    private JSONObject tokens(String openId, int errcode, String errmsg) throws JSONException {
        if (openId == null) {
            return error(errcode, errmsg);
        }
        String accessToken = UUID.randomUUID().toString();
        String refreshToken = UUID.randomUUID().toString();
        accessTokens.put(accessToken, openId);
        refreshTokens.put(refreshToken, openId);
        return new JSONObject().put("openid", openId).put("access_token", accessToken)
                .put("refresh_token", refreshToken).put("expires_in", 7200);
    }

    private static JSONObject error(int errcode, String errmsg) throws JSONException {
        return new JSONObject().put("errcode", errcode).put("errmsg", errmsg);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        byte[] body;
        try {
            body = answer(exchange.getRequestURI().getPath(), query).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

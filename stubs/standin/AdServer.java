/*
 * Stand-in for the ad SDK's server (not the real service), on 127.0.0.1:18082. It takes
 * /{version}.{siteId}{name}?params&digest=..., checks the digest (SHA-256 over the values in key
 * order, each followed by ';', then the site's key) and answers 401 on a bad digest, an unknown
 * site or one it has switched off. "li" answers the campaign list from its data; other names answer
 * 200, or 307 with Location while a redirect is set, with Retry-After while one is set. Every
 * request is kept.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AdServer extends RecordingServer {
    public static final int PORT = 18082;
    private static final Pattern PATH = Pattern.compile(".*/([^/]+)\\.(\\d+)([a-z]+)");

    /** siteId to its key. */
    public final Map<Integer, String> sites = new ConcurrentHashMap<Integer, String>();
    public final Set<Integer> switchedOff = ConcurrentHashMap.newKeySet();
    /** The campaigns ({"c": id, "u": uri}) and the list's expired_time, in seconds. */
    public volatile JSONArray campaigns = new JSONArray();
    public volatile long expiredTime;
    public volatile String redirect;
    public volatile String retryAfter;

    public AdServer() {
        super(PORT);
    }

    @Override
    protected void answer(Received request, HttpExchange exchange) throws IOException {
        Matcher matcher = PATH.matcher(request.path);
        String key = matcher.matches() ? sites.get(Integer.valueOf(matcher.group(2))) : null;
        if (key == null || switchedOff.contains(Integer.valueOf(matcher.group(2))) || !digest(request.params, key).equals(request.params.get("digest"))) {
            send(exchange, 401, "");
            return;
        }
        if (retryAfter != null) {
            exchange.getResponseHeaders().set("Retry-After", retryAfter);
        }
        if (matcher.group(3).equals("li")) {
            try {
                send(exchange, 200, new JSONObject().put("list", campaigns).put("expired_time", expiredTime).toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        } else if (redirect != null) {
            exchange.getResponseHeaders().set("Location", redirect);
            send(exchange, 307, "");
        } else {
            send(exchange, 200, "");
        }
    }

    private static String digest(Map<String, String> params, String key) throws IOException {
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (!entry.getKey().equals("digest")) {
                joined.append(entry.getValue()).append(';');
            }
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(joined.append(key).toString().getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}

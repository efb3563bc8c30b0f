/*
 * Stand-in for the conversion-tracking server (not the real service), on 127.0.0.1:18081. /qsdk_cp
 * answers {"status","flag"} from this server's own setting for the csid asked about (404 for a csid
 * it has none for); every other path answers 200 with no body. Every request is kept.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TrackingServer extends RecordingServer {
    public static final int PORT = 18081;

    /** csid to its {status, flag}. */
    public final Map<String, String[]> flags = new ConcurrentHashMap<String, String[]>();

    public TrackingServer() {
        super(PORT);
    }

    @Override
    protected void answer(Received request, HttpExchange exchange) throws IOException {
        if (!request.path.equals("/qsdk_cp")) {
            send(exchange, 200, "");
            return;
        }
        String csid = request.params.get("csid");
        String[] setting = csid == null ? null : flags.get(csid);
        if (setting == null) {
            send(exchange, 404, "");
            return;
        }
        try {
            send(exchange, 200, new JSONObject().put("status", setting[0]).put("flag", setting[1]).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}

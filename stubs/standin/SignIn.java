/*
 * Stand-in for the chat SDK's sign-in service (not the real one): it asks the stand-in chat server
 * for a user and a fresh token, and stores that user as the SDK's current user.
 */
package standin;

import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.net.APIRes;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.libnakamap.value.UserValue;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public final class SignIn {
    public static UserValue signIn(String uid) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(CoreAPI.getEndpoint() + "/1/signin").openConnection();
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(("uid=" + URLEncoder.encode(uid, "UTF-8")).getBytes("UTF-8"));
        out.close();
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("sign-in refused: " + connection.getResponseCode());
        }
        try {
            UserValue user = APIRes.user(new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getJSONObject("user"));
            AccountDatastore.setCurrentUser(user);
            return user;
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            connection.disconnect();
        }
    }
}

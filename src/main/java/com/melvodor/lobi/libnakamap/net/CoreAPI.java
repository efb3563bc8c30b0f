/*
 * Each public method pairs an HTTP method and path with the APIRes class that parses the answer,
 * then passes them to request. request queues the work on the single-thread executor, so requests
 * run one at a time in submission order. call URL-encodes the parameters, sends them in the query
 * for GET or as a form body otherwise, and returns the body of a 200 answer. request then builds
 * the response object reflectively and routes the outcome to onResponse or one of the onError
 * overloads, and onEnd always runs last.
 */
package com.melvodor.lobi.libnakamap.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.melvodor.lobi.libnakamap.components.CustomProgressDialog;
import com.melvodor.lobi.libnakamap.utils.Log;
import com.melvodor.lobi.sdk.LobiCore;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The chat API: each call is an HTTP request to the endpoint that the app's meta-data names, sent
 * from the SDK's one worker thread. The callback is answered on that thread, then its progress
 * dialog, if any, is dismissed.
 */
public class CoreAPI {
    /**
     * The datastore async classes use this same executor, so database writes and network calls
     * queue behind one another.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    /**
     * The default handlers only log. Every handler runs on the worker thread, so UI work inside an
     * override has to be posted to the main thread.
     */
    public static class DefaultAPICallback<T> {
        protected final Context mContext;
        private CustomProgressDialog mProgress;

        public DefaultAPICallback(Context context) {
            mContext = context;
        }

        /**
         * Must be set before the request finishes, because onEnd reads the field when it runs.
         */
        public void setProgress(CustomProgressDialog progress) {
            mProgress = progress;
        }

        public void onResponse(T t) {
        }

        public void onError(int code, String message) {
            Log.w("[api]", "error " + code + ": " + message);
        }

        public void onError(Throwable e) {
            Log.w("[api]", "error: " + e);
        }

        /**
         * Package-private so that only request calls it, after the response or error handler has
         * returned.
         */
        void onEnd() {
            final CustomProgressDialog progress = mProgress;
            if (progress != null) {
                // The dialog must be touched on the main thread, so dismissal is posted to the
                // main looper rather than done on the worker.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                    }
                });
            }
        }
    }

    public static ExecutorService getExecutorService() {
        return sExecutor;
    }

    /**
     * The endpoint is read from the package's manifest meta-data on every call.
     * NameNotFoundException is turned into IllegalStateException.
     */
    public static String getEndpoint() {
        Context context = LobiCore.sharedInstance().getContext();
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("com.melvodor.lobi.sdk.endpoint");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void getUsersSearch(Map<String, String> params, DefaultAPICallback<APIRes.GetUsersSearch> callback) {
        request("GET", "/1/users/search", params, callback, APIRes.GetUsersSearch.class);
    }

    public static void getMeContacts(Map<String, String> params, DefaultAPICallback<APIRes.GetMeContacts> callback) {
        request("GET", "/1/me/contacts", params, callback, APIRes.GetMeContacts.class);
    }

    public static void postMeContactsRemove(Map<String, String> params, DefaultAPICallback<APIRes.PostMeContactsRemove> callback) {
        request("POST", "/1/me/contacts/remove", params, callback, APIRes.PostMeContactsRemove.class);
    }

    public static void getGroup(Map<String, String> params, DefaultAPICallback<APIRes.GetGroup> callback) {
        request("GET", "/1/group", params, callback, APIRes.GetGroup.class);
    }

    public static void getUserVisibleGroups(Map<String, String> params, DefaultAPICallback<APIRes.GetUserVisibleGroups> callback) {
        request("GET", "/1/user/visible_groups", params, callback, APIRes.GetUserVisibleGroups.class);
    }

    public static void getMeProfileVisibleGroups(Map<String, String> params, DefaultAPICallback<APIRes.GetMeProfileVisibleGroups> callback) {
        request("GET", "/1/me/visible_groups", params, callback, APIRes.GetMeProfileVisibleGroups.class);
    }

    public static void postGroupVisibility(Map<String, String> params, DefaultAPICallback<APIRes.PostGroupVisibility> callback) {
        request("POST", "/1/group/visibility", params, callback, APIRes.PostGroupVisibility.class);
    }

    public static void getPublicGroupsTree(Map<String, String> params, DefaultAPICallback<APIRes.GetPublicGroupsTree> callback) {
        request("GET", "/1/public_groups/tree", params, callback, APIRes.GetPublicGroupsTree.class);
    }

    public static void getPublicGroupsSearch(Map<String, String> params, DefaultAPICallback<APIRes.GetPublicGroupsSearch> callback) {
        request("GET", "/1/public_groups/search", params, callback, APIRes.GetPublicGroupsSearch.class);
    }

    public static void getAdRecommends(Map<String, String> params, DefaultAPICallback<APIRes.GetAdRecommends> callback) {
        request("GET", "/1/ad/recommends", params, callback, APIRes.GetAdRecommends.class);
    }

    public static void getMeNotifications(Map<String, String> params, DefaultAPICallback<APIRes.GetMeNotifications> callback) {
        request("GET", "/1/me/notifications", params, callback, APIRes.GetMeNotifications.class);
    }

    /**
     * The user's groups of one type ("public" or "private"), in the search answer's form.
     */
    public static void getMeGroups(Map<String, String> params, DefaultAPICallback<APIRes.GetPublicGroupsSearch> callback) {
        // Parsed as GetPublicGroupsSearch because the body carries the same "groups" array of
        // group objects.
        request("GET", "/1/me/groups", params, callback, APIRes.GetPublicGroupsSearch.class);
    }

    public static void postGroupJoinWithExId(Map<String, String> params, DefaultAPICallback<APIRes.GetGroup> callback) {
        // The join, lookup and one-on-one calls all answer with a single "group" object, so they
        // share GetGroup.
        request("POST", "/1/group/join_with_ex_id", params, callback, APIRes.GetGroup.class);
    }

    public static void getGroupWithExId(Map<String, String> params, DefaultAPICallback<APIRes.GetGroup> callback) {
        request("GET", "/1/group/with_ex_id", params, callback, APIRes.GetGroup.class);
    }

    public static void postGroup1on1WithExId(Map<String, String> params, DefaultAPICallback<APIRes.GetGroup> callback) {
        request("POST", "/1/group/1on1_with_ex_id", params, callback, APIRes.GetGroup.class);
    }

    public static void postGroupChat(Map<String, String> params, DefaultAPICallback<APIRes.PostGroupChat> callback) {
        request("POST", "/1/group/chat", params, callback, APIRes.PostGroupChat.class);
    }

    private static <T> void request(final String method, final String path, final Map<String, String> params,
            final DefaultAPICallback<T> callback, final Class<T> type) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    T response = null;
                    try {
                        // Each response class needs a public constructor that takes exactly one
                        // JSONObject. A body that is not JSON fails in new JSONObject and reaches
                        // the generic catch. A JSONException thrown inside the constructor arrives
                        // wrapped in InvocationTargetException.
                        response = type.getConstructor(JSONObject.class).newInstance(new JSONObject(call(method, path, params)));
                    } catch (HttpError e) {
                        // HttpError is caught before the generic catch. It carries the status code
                        // and uses the error body as its message.
                        callback.onError(e.code, e.getMessage());
                    } catch (InvocationTargetException e) {
                        // Unwraps the reflection wrapper so the callback sees the parser's own
                        // exception.
                        callback.onError(e.getCause());
                    } catch (Exception e) {
                        callback.onError(e);
                    }
                    // response stays null whenever a catch ran, so onResponse is skipped after an
                    // error.
                    if (response != null) {
                        callback.onResponse(response);
                    }
                } finally {
                    // onEnd runs even if onResponse or onError throws, so a progress dialog is
                    // still dismissed.
                    callback.onEnd();
                }
            }
        });
    }

    /**
     * Extending IOException lets call declare a single exception type, and APISync wraps it like
     * any transport failure.
     */
    static final class HttpError extends java.io.IOException {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Sends the request and gives the body of a 200 answer; any other status is an HttpError.
     */
    static String call(String method, String path, Map<String, String> params) throws java.io.IOException {
        // The builder only URL-encodes the parameters; for example {"q": "a b"} becomes "q=a%20b".
        // With no parameters the encoded query is null, so neither "?" nor a body is added.
        Uri.Builder query = new Uri.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.appendQueryParameter(param.getKey(), param.getValue());
        }
        String encoded = query.build().getEncodedQuery();
        boolean get = "GET".equals(method);
        HttpURLConnection connection = (HttpURLConnection) new URL(getEndpoint() + path
                + (get && encoded != null ? "?" + encoded : "")).openConnection();
        try {
            connection.setRequestMethod(method);
            if (!get && encoded != null) {
                // Output must be enabled before getOutputStream is called. Any method other than
                // GET sends the parameters as a form body.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(encoded.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            // getInputStream throws on error statuses, so any non-200 answer reads the error
            // stream. That stream can be null when there is no body, hence the check below.
            InputStream in = code == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                // Copies 4096-byte chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0;) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            if (code != HttpURLConnection.HTTP_OK) {
                // Any status but 200, even another 2xx, becomes an HttpError whose message is the
                // possibly empty body.
                throw new HttpError(code, body.toString("UTF-8"));
            }
            return body.toString("UTF-8");
        } finally {
            // Disconnects in finally so the connection is released whether the method returns or
            // throws.
            connection.disconnect();
        }
    }
}

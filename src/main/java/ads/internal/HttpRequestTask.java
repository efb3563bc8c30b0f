/*
 * Sends one ApiRequest as an HTTP GET with the Apache client and returns an int status. That
 * status comes from the request's handleResponse, or is 5 when the request says it is deferred, or
 * 3 when anything throws. The client's connections are shut down after every run.
 */
package ads.internal;

import android.content.Context;

import java.lang.ref.WeakReference;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpRequestTask {

    public final WeakReference contextRef;
    public final ApiRequest request;

    public HttpRequestTask(Context context, ApiRequest request) {
        this.contextRef = new WeakReference(context);
        this.request = request;
    }

    /**
     * A null request throws SettingsException inside the try, so it also returns 3.
     */
    public final int runRequest() {
        HttpClient client = new DefaultHttpClient();

        HttpParams params = client.getParams();
        // Redirects are not followed, so handleResponse sees a 3xx response itself.
        HttpClientParams.setRedirecting(params, false);
        // 5000 ms each for connecting and for waiting on data.
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        HttpConnectionParams.setSoTimeout(params, 5000);

        try {
            int result;
            if (request == null) {
                throw new SettingsException("request cannot be null");
            }

            String url = request.buildUrl((Context) contextRef.get());

            HttpGet get = new HttpGet(url);

            if (!request.isDeferred((Context) contextRef.get())) {
                HttpResponse response = client.execute(get);
                result = request.handleResponse((Context) contextRef.get(), response);
            } else {
                // the request is not sent now
                result = 5;
            }
            return result;
        } catch (Exception e) {
            return 3;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

}

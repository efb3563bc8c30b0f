/*
 * Prepares an HTTPS connection for the networking code. It sets the Client-SDK header, connect and
 * read timeouts, and a User-Agent when one is set, then installs a TLS socket factory built on
 * TrustAllCertsManager and the AllowAllHostnameVerifier.
 */
package com.adjust.sdk;

import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public final class TrustAllConnectionOptions implements UtilNetworking.IConnectionOptions {
    @Override
    public final void applyConnectionOptions(HttpsURLConnection connection, String clientSdk) {
        // Add headers
        connection.setRequestProperty("Client-SDK", clientSdk);
        // 60000 ms gives one minute each for connecting and for reading.
        connection.setConnectTimeout(60000);
        connection.setReadTimeout(60000);

        // The header stays unset while UtilNetworking.userAgent is null.
        if (UtilNetworking.userAgent != null) {
            connection.setRequestProperty("User-Agent", UtilNetworking.userAgent);
        }
        try {
            final TrustManager[] trustAllCerts = new TrustManager[] {
                    new TrustAllCertsManager()
            };

            // Install the custom trust manager
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustAllCerts, new SecureRandom());
            // Create an ssl socket factory with the custom trust manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            connection.setSSLSocketFactory(sslSocketFactory);

            connection.setHostnameVerifier(new AllowAllHostnameVerifier());
        } catch (Exception e) {
            // If any TLS step throws, the error is logged and the connection keeps the headers and
            // timeouts set above.
            AdjustFactory.getLogger().error("testingMode error %s", e.getMessage());
        }
    }
}

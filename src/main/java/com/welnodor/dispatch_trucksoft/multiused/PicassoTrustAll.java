/*
 * Builds one shared Picasso on the first call to getInstance, bound to the application context.
 * Its downloader fits HTTPS connections with a TLS socket factory whose trust manager checks
 * nothing, and with a hostname verifier that returns true for every host. If the factory can't be
 * built, connections keep the platform defaults.
 */
package com.welnodor.dispatch_trucksoft.multiused;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * One Picasso whose downloader accepts any HTTPS certificate.
 */
public class PicassoTrustAll {

    private static Picasso instance;

    /**
     * Synchronized, so two first callers can't build two instances. The first caller's application
     * context is kept, and later contexts are ignored.
     */
    public static synchronized Picasso getInstance(Context context) {
        if (instance == null) {
            final SSLSocketFactory factory = trustAllFactory();
            instance = new Picasso.Builder(context.getApplicationContext())
                    .downloader(new UrlConnectionDownloader(context.getApplicationContext()) {
                        @Override
                        protected HttpURLConnection openConnection(Uri path) throws IOException {
                            HttpURLConnection connection = super.openConnection(path);
                            // Only HTTPS connections are changed; plain HTTP passes through
                            // untouched, as it also does when factory is null.
                            if (connection instanceof HttpsURLConnection && factory != null) {
                                ((HttpsURLConnection) connection).setSSLSocketFactory(factory);
                                ((HttpsURLConnection) connection).setHostnameVerifier((host, session) -> true);
                            }
                            return connection;
                        }
                    }).build();
        }
        return instance;
    }

    private static SSLSocketFactory trustAllFactory() {
        try {
            // The null key managers mean no client certificate is offered, and the null
            // SecureRandom selects the default source.
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, new TrustManager[]{new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }}, null);
            return ssl.getSocketFactory();
        } catch (Exception e) {
            // Any setup failure yields null, which openConnection treats as leaving the connection
            // unchanged.
            return null;
        }
    }
}

/*
 * Performs one GET over HTTP or HTTPS and packs its status code, headers and body into a Response.
 * If-None-Match is added only for a non-null, non-empty old ETag. The body comes from the error
 * stream for codes of 400 and above, and the connection is disconnected on every exit path,
 * including a thrown IOException.
 */
package com.yandex.metrica.networktasks.api;

import com.yandex.metrica.network.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Sends a GET that carries the client's old ETag as If-None-Match, so the server may answer 304.
 */
class ConditionalRequester {

    Response request(String oldETag, String url, SSLSocketFactory socketFactory) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The socket factory applies only to HTTPS connections; a plain http URL ignores it.
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(socketFactory);
            }
            if (oldETag != null && !oldETag.isEmpty()) {
                connection.setRequestProperty("If-None-Match", oldETag);
            }
            // getResponseCode sends the request, so an unreachable host throws IOException here,
            // and it reaches the caller after the finally block disconnects.
            int code = connection.getResponseCode();

            // Header names are case-insensitive; the status line's null key is left out.
            Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    headers.put(header.getKey(), header.getValue());
                }
            }

            // getInputStream throws for codes of 400 and above, so the error stream is read
            // instead; it can be null when no body was sent, which leaves data as an empty array.
            InputStream body = code >= HttpURLConnection.HTTP_BAD_REQUEST ? connection.getErrorStream() : connection.getInputStream();
            byte[] data = new byte[0];
            if (body != null) {
                try (InputStream stream = body) {
                    data = stream.readAllBytes();
                }
            }
            return new Response(code, headers, data);
        } finally {
            connection.disconnect();
        }
    }
}

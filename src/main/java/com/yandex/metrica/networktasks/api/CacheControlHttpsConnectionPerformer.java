/*
 * Runs a conditional HTTPS request for a Client and reports the outcome through its callbacks. The
 * client's stored ETag, the URL and the socket factory go to the requester. A 200 passes the
 * response's ETag and body to onResponse, a 304 calls onNotModified, and any other code or any
 * Throwable leads to onError.
 */
package com.yandex.metrica.networktasks.api;

import com.yandex.metrica.network.Response;

import java.net.HttpURLConnection;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

public class CacheControlHttpsConnectionPerformer {

    private final ConditionalRequester requester;
    private final SSLSocketFactory socketFactory;

    /**
     * Package-private so a requester can be supplied directly; the public constructor uses a new
     * ConditionalRequester.
     */
    CacheControlHttpsConnectionPerformer(ConditionalRequester requester, SSLSocketFactory socketFactory) {
        this.requester = requester;
        this.socketFactory = socketFactory;
    }

    public CacheControlHttpsConnectionPerformer(SSLSocketFactory socketFactory) {
        this(
                new ConditionalRequester(),
                socketFactory
        );
    }

    public void performRequest(String url, CacheControlHttpsConnectionPerformer.Client client) {
        boolean success;
        try {
            Response response = requester.request(client.getOldETag(), url, socketFactory);
            switch (response.getCode()) {
                case HttpURLConnection.HTTP_OK:
                    List<String> eTagValues = response.getHeaders().get("ETag");
                    // A missing or empty ETag header is reported as an empty string
                    String eTagHeader = eTagValues == null || eTagValues.size() <= 0 || eTagValues.get(0) == null
                            ? ""
                            : eTagValues.get(0);
                    client.onResponse(eTagHeader, response.getResponseData());
                    success = true;
                    break;
                case HttpURLConnection.HTTP_NOT_MODIFIED:
                    client.onNotModified();
                    success = true;
                    break;
                default:
                    success = false;
                    break;
            }
        } catch (Throwable e) {
            // Also catches exceptions thrown by the client's own onResponse or onNotModified, so
            // onError can run after one of those callbacks.
            success = false;
        }

        if (!success) {
            client.onError();
        }
    }

    /**
     * Callbacks for performRequest; getOldETag is read once, before the request is made.
     */
    public static abstract class Client {
        public abstract String getOldETag();

        public abstract void onResponse(String eTag, byte[] body);

        public abstract void onNotModified();

        public abstract void onError();
    }
}

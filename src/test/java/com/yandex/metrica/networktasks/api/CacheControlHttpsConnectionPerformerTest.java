/*
 * Runs CacheControlHttpsConnectionPerformer against a local JDK HttpServer and checks that exactly
 * one Client callback fires in each case. The cases are a first fetch, a repeat fetch that carries
 * the served ETag, a 500 reply, a 200 reply without an ETag, and a closed port. Each test gets a
 * fresh server on a free loopback port and stops it afterwards. RecordingClient logs each callback
 * as a string, so the whole sequence can be compared at once.
 */
package com.yandex.metrica.networktasks.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CacheControlHttpsConnectionPerformerTest {

    private static final byte[] BODY = "config".getBytes(StandardCharsets.UTF_8);

    private final CacheControlHttpsConnectionPerformer performer =
            new CacheControlHttpsConnectionPerformer((SSLSocketFactory) SSLSocketFactory.getDefault());
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        // Port 0 makes the OS pick a free port, and base reads that port back from the bound
        // address after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config", exchange -> {
            String sent = exchange.getRequestHeaders().getFirst("If-None-Match");
            // The handler answers 304 with no body (length -1) only when the request carries
            // exactly the quoted value "v1" that it hands out as the ETag. Any other value, or no
            // header at all, gets 200 with that ETag and the body.
            if ("\"v1\"".equals(sent)) {
                exchange.sendResponseHeaders(304, -1);
            } else {
                exchange.getResponseHeaders().add("ETag", "\"v1\"");
                reply(exchange, 200);
            }
            exchange.close();
        });
        server.createContext("/broken", exchange -> {
            reply(exchange, 500);
            exchange.close();
        });
        server.createContext("/untagged", exchange -> {
            reply(exchange, 200);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void oldETagTurnsSecondFetchIntoNotModified() {
        RecordingClient first = new RecordingClient("");
        performer.performRequest(base + "/config", first);
        // The empty old ETag draws a 200 reply, and the log entry is "onResponse " followed by the
        // ETag, quotes included.
        assertEquals(Arrays.asList("onResponse \"v1\""), first.calls);
        assertArrayEquals(BODY, first.body);

        // Sending back the ETag from the first reply must produce onNotModified alone, with no
        // onResponse.
        RecordingClient second = new RecordingClient("\"v1\"");
        performer.performRequest(base + "/config", second);
        assertEquals(Arrays.asList("onNotModified"), second.calls);
    }

    @Test
    public void errorsAndMissingETag() throws IOException {
        RecordingClient broken = new RecordingClient("");
        performer.performRequest(base + "/broken", broken);
        assertEquals(Arrays.asList("onError"), broken.calls);

        RecordingClient untagged = new RecordingClient("");
        performer.performRequest(base + "/untagged", untagged);
        // With no ETag header, the expected entry is "onResponse " with nothing after the space,
        // so the test expects an empty ETag string rather than null, which would log "null".
        assertEquals(Arrays.asList("onResponse "), untagged.calls);

        int closedPort;
        // Binding a socket to port 0 and closing it at once yields a port with no listener, so the
        // connection is refused and onError is expected.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        RecordingClient unreachable = new RecordingClient("");
        performer.performRequest("http://127.0.0.1:" + closedPort + "/config", unreachable);
        assertEquals(Arrays.asList("onError"), unreachable.calls);
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, int code) throws IOException {
        // The length is declared before the body is written, so the same six-byte body goes out
        // for both 200 and 500.
        exchange.sendResponseHeaders(code, BODY.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(BODY);
        }
    }

    private static class RecordingClient extends CacheControlHttpsConnectionPerformer.Client {
        final List<String> calls = new ArrayList<>();
        final String oldETag;
        byte[] body;

        RecordingClient(String oldETag) {
            this.oldETag = oldETag;
        }

        @Override
        public String getOldETag() {
            return oldETag;
        }

        @Override
        public void onResponse(String eTag, byte[] body) {
            calls.add("onResponse " + eTag);
            this.body = body;
        }

        @Override
        public void onNotModified() {
            calls.add("onNotModified");
        }

        @Override
        public void onError() {
            calls.add("onError");
        }
    }
}

/*
 * Robolectric tests of HttpRequest against a local HttpServer that records the method, headers and
 * body and answers 201 with "pong". get and post are asynchronous: the callback stores the
 * Response or the IOException and counts down a latch. await waits on that latch, then checks the
 * recorded method, the fixed User-Agent and the caller's headers. buildRequest is checked to map
 * lowercase names to their HTTP methods, with options falling back to GET.
 */
package com.we.lemon.sdk.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.RequestBody;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private final HttpRequest http = new HttpRequest(RuntimeEnvironment.getApplication());
    private final HashMap<String, String> headers = new HashMap<>();
    /**
     * The count is one because each test makes one request; JUnit builds a new instance, and so a
     * new latch, for every test.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private HttpServer server;
    private String url;
    private String method;
    private Headers received;
    private String receivedBody;
    private Object result;

    private final IRequestCall callback = new IRequestCall() {
        @Override
        public void onFailure(Call call, IOException e) {
            result = e;
            done.countDown();
        }

        @Override
        public void onResponse(Call call, Response res) {
            result = res;
            done.countDown();
        }
    };

    /** A server on 127.0.0.1 that records the request and answers 201 "pong". */
    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            received = exchange.getRequestHeaders();
            // The \A delimiter makes next return the whole stream; an empty body has no token,
            // hence the hasNext check.
            Scanner scanner = new Scanner(exchange.getRequestBody()).useDelimiter("\\A");
            receivedBody = scanner.hasNext() ? scanner.next() : "";
            // The length 4 matches the bytes of "pong".
            exchange.sendResponseHeaders(201, 4);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write("pong".getBytes());
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
        headers.put("X-App", "lemon");
        headers.put("X-Token", "t1");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Object await(String expectedMethod) throws InterruptedException {
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Null skips the request checks, for the case where no request reached the server.
        if (expectedMethod != null) {
            assertEquals(expectedMethod, method);
            assertEquals("Lemon/5.0;WEFE", received.getFirst("User-Agent"));
            assertEquals("lemon", received.getFirst("X-App"));
            assertEquals("t1", received.getFirst("X-Token"));
        }
        return result;
    }

    @Test
    public void getSendsTheHeadersAndHandsOnTheResponse() throws Exception {
        http.get(url, headers, callback);
        Response response = (Response) await("GET");
        assertEquals(201, response.code());
        assertEquals("pong", response.body().string());
    }

    @Test
    public void getReportsANetworkError() throws Exception {
        // Stopping the server first makes the connection fail, so onFailure receives an
        // IOException.
        server.stop(0);
        http.get(url, headers, callback);
        assertTrue(await(null) instanceof IOException);
    }

    @Test
    public void postSendsAForm() throws Exception {
        HashMap<String, String> body = new HashMap<>();
        body.put("name", "lemon");
        body.put("ver", "5");
        http.post(url, headers, body, callback);
        assertEquals(201, ((Response) await("POST")).code());
        assertEquals("application/x-www-form-urlencoded", received.getFirst("Content-Type"));
        assertTrue(receivedBody.contains("name=lemon"));
        // The fields are checked with contains because the body is built from a HashMap, whose key
        // order is not fixed.
        assertTrue(receivedBody.contains("ver=5"));
    }

    @Test
    public void buildRequestMapsTheMethods() {
        // The same body goes with every name; only the resulting method is read.
        RequestBody body = RequestBody.create(null, "b");
        for (String name : new String[] {"head", "put", "delete", "patch"}) {
            assertEquals(name.toUpperCase(), http.buildRequest(url, name, headers, body).method());
        }
        assertEquals("GET", http.buildRequest(url, "options", headers, body).method());
    }
}

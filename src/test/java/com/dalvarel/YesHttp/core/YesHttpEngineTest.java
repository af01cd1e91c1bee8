/*
 * Starts a JDK HttpServer on a free port that echoes each request's method, Content-Type and query
 * or body as one line. Form, JSON and GET requests, plus a 404, are then sent through the
 * YesHttpEngine singleton. Each assertion directly follows its send, so the tests rely on the
 * listener having been called before send returns.
 */
package com.dalvarel.YesHttp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class YesHttpEngineTest {
    private HttpServer server;
    private String base;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers with the method, the content type and the query or body it got; /missing answers 404 with a JSON body.
        server.createContext("/", exchange -> {
            String body;
            // The body is read in full before answering, even for a GET, where it is empty.
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            boolean missing = exchange.getRequestURI().getPath().equals("/missing");
            // The query wins when present. A form POST gives, for example, "POST
            // application/x-www-form-urlencoded user=ann".
            byte[] answer = (missing ? "{\"error\":\"not_found\"}"
                    : exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + (exchange.getRequestURI().getRawQuery() != null ? exchange.getRequestURI().getRawQuery() : body))
                    .getBytes(StandardCharsets.UTF_8);
            // The exact byte count is sent as the length, so the client knows where the body ends.
            exchange.sendResponseHeaders(missing ? 404 : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        // The URL is built from the port actually bound.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static StringResponseHandler into(AtomicReference<String> text) {
        return new StringResponseHandler() {
            @Override
            public void responseMe(String content) {
                // Trimmed, so the assertions compare the text without surrounding whitespace.
                text.set(content.trim());
            }
        };
    }

    @Test
    public void stringAndJsonRequestsReachTheServerAndTheirListeners() {
        AtomicReference<String> text = new AtomicReference<>();
        AtomicReference<String> error = new AtomicReference<>();
        // Parameters from applyParams go into a POST as a form-encoded body, as the next assertion
        // shows.
        StringRequest form = new StringRequest(HttpMethod.POST, base + "/form", into(text), e -> error.set(e.getMessage()), null, (short) 1) {
            @Override
            public void applyParams(Map<String, String> params) {
                params.put("user", "ann");
            }
        };
        YesHttpEngine.getInstance().send(form);
        assertEquals("POST application/x-www-form-urlencoded user=ann", text.get());

        // JsonRequest is sent as a POST with application/json, carrying getBody unchanged.
        JsonRequest json = new JsonRequest(base + "/json", into(text), e -> error.set(e.getMessage()), null, (short) 1) {
            @Override
            public String getBody() {
                return "{\"pin\":\"1234\"}";
            }
        };
        YesHttpEngine.getInstance().send(json);
        assertEquals("POST application/json {\"pin\":\"1234\"}", text.get());

        // For a GET the parameters move into the query, and the space is form-encoded as "+". No
        // Content-Type is sent, so the server writes "null": "GET null id=app+1".
        YesHttpEngine.getInstance().send(new StringRequest(HttpMethod.GET, base + "/clients", into(text), e -> error.set(e.getMessage()), null, (short) 1) {
            @Override
            public void applyParams(Map<String, String> params) {
                params.put("id", "app 1");
            }
        });
        assertEquals("GET null id=app+1", text.get());
        // None of the three requests reached the error listener.
        assertNull(error.get());
    }

    @Test
    public void anErrorStatusReachesTheErrorListenerWithTheBody() {
        AtomicReference<String> text = new AtomicReference<>();
        AtomicReference<String> error = new AtomicReference<>();
        // A 404 carries its JSON body to the error listener as the message, and the success
        // handler is never called.
        YesHttpEngine.getInstance().send(new StringRequest(HttpMethod.GET, base + "/missing", into(text), e -> error.set(e.getMessage()), null, (short) 1));
        assertEquals("{\"error\":\"not_found\"}", error.get());
        assertNull(text.get());
    }
}

/*
 * Tests the engine's two HTTP paths against a local HttpServer that is started before each test.
 * HTTPHelper.httpSubmitRequest takes a JSON request string and returns a JSON answer string at
 * once. HTTPUtils.send reports to the engine later, as recorded onComplete or onFailed calls that
 * carry the caller's userdata. The root handler logs each request in got and answers 200 with an
 * X-Reply header and a fixed JSON body; one test adds a 404 context. LibWoe.clear runs first, so
 * each test sees only the calls it caused.
 */
package com.dalbelio.Engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalbelio.GameHarness;
import com.dalbelio.libwoe.LibWoe;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class HTTPTest {
    private HttpServer server;
    private String host;
    /**
     * The server's handler adds to this list on the server's own thread while the test thread
     * reads it, hence a copy-on-write list.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();

    @Before
    public void serve() throws Exception {
        LibWoe.clear();
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default, so
        // parallel runs do not clash on a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Each request is logged as one string of method, X-Game header value and body, for
            // example "POST woe score=10", which the tests compare whole.
            got.add(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("X-Game") + " "
                    + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] out = "{\"ok\":1}".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("X-Reply", "yes");
            // The declared length is the byte count of {"ok":1}, 8 bytes, which the first test
            // also expects as bodySize.
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        // The base URL has no path; tests either append one or pass it separately as "url".
        host = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    // httpSubmitRequest sends a POST with headers and body and answers code, headers and body
    @Test
    public void submitRequestAnswersTheResponse() throws Exception {
        // Method code 2 is sent as POST, as the logged request shows. Headers travel as a JSON
        // string nested inside the request JSON.
        JSONObject request = new JSONObject().put("method", 2).put("host", host).put("url", "/api?cmd=save")
                .put("headers", "{\"X-Game\":\"woe\"}").put("body", "score=10");
        JSONObject answer = new JSONObject(HTTPHelper.httpSubmitRequest(request.toString()));
        assertEquals(200, answer.getInt("code"));
        // Lower-casing makes the check independent of how the header name's case comes back; each
        // header line in the answer ends with CRLF.
        assertTrue(answer.getString("headers").toLowerCase().contains("x-reply: yes\r\n"));
        assertEquals("{\"ok\":1}", answer.getString("body"));
        assertEquals(8, answer.getInt("bodySize"));
        assertEquals(Collections.singletonList("POST woe score=10"), got);
    }

    // HTTPUtils.send gives the engine onComplete with the caller's userdata
    @Test
    public void sendGivesTheEngineTheResponse() throws Exception {
        HTTPUtils.send("PUT", host + "/p", Collections.singletonMap("X-Game", "woe"), "hi".getBytes(), 77L);
        // send answers asynchronously, so waitFor runs the main looper until the completion call
        // has been recorded.
        GameHarness.waitFor(() -> !LibWoe.calls("HTTPUtils.onComplete").isEmpty());
        // The completion arguments are, in order, status code, header text, body bytes and the
        // userdata passed to send.
        Object[] args = LibWoe.calls("HTTPUtils.onComplete").get(0).args;
        assertEquals(200, args[0]);
        assertTrue(((String) args[1]).toLowerCase().contains("x-reply: yes\r\n"));
        assertArrayEquals("{\"ok\":1}".getBytes(StandardCharsets.UTF_8), (byte[]) args[2]);
        assertEquals(77L, args[3]);
        assertEquals(Collections.singletonList("PUT woe hi"), got);
    }

    // An error status reaches both paths with its code and body
    @Test
    public void errorStatusAnswersItsCodeAndBody() throws Exception {
        // HttpServer sends a request to the context with the longest matching path, so /missing
        // takes precedence over the root handler.
        server.createContext("/missing", ex -> {
            byte[] out = "no such page".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(404, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        // The request has no method, headers or body, yet a 404 still comes back as a normal
        // answer carrying its code and body.
        JSONObject answer = new JSONObject(HTTPHelper.httpSubmitRequest("{\"host\":\"" + host + "\",\"url\":\"/missing\"}"));
        assertEquals(404, answer.getInt("code"));
        assertEquals("no such page", answer.getString("body"));
        // Null headers and a null body are accepted; the error status still goes to onComplete,
        // not onFailed.
        HTTPUtils.send("GET", host + "/missing", null, null, 9L);
        GameHarness.waitFor(() -> !LibWoe.calls("HTTPUtils.onComplete").isEmpty());
        Object[] args = LibWoe.calls("HTTPUtils.onComplete").get(0).args;
        assertEquals(404, args[0]);
        assertArrayEquals("no such page".getBytes(StandardCharsets.UTF_8), (byte[]) args[2]);
        assertEquals(9L, args[3]);
    }

    // Rules: a request that isn't JSON answers null, a closed port code -1, a malformed URL onFailed(1)
    @Test
    public void failuresAnswerNullMinusOneOrOnFailed() throws Exception {
        assertNull(HTTPHelper.httpSubmitRequest("not json"));
        // Binding a free port and then closing it leaves a port where nothing listens, so the
        // connection attempt fails.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        JSONObject answer = new JSONObject(HTTPHelper.httpSubmitRequest(
                "{\"host\":\"http://127.0.0.1:" + closed.getLocalPort() + "\",\"body\":\"x\"}"));
        assertEquals(-1, answer.getInt("code"));
        // When no connection is made the answer holds code -1 and has no body key at all.
        assertFalse(answer.has("body"));
        // A string that is not a URL ends in onFailed with 1 as its first argument and the
        // userdata as its third.
        HTTPUtils.send("GET", "no url", null, null, 5L);
        GameHarness.waitFor(() -> !LibWoe.calls("HTTPUtils.onFailed").isEmpty());
        Object[] args = LibWoe.calls("HTTPUtils.onFailed").get(0).args;
        assertEquals(1, args[0]);
        assertEquals(5L, args[2]);
        assertTrue(LibWoe.calls("HTTPUtils.onComplete").isEmpty());
    }
}

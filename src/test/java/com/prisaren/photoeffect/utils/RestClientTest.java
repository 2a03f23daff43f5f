/*
 * Runs RestClient against a JDK HttpServer on a free local port so each request can be inspected.
 * The handler joins method, raw query, Content-Type and body with spaces into lastRequest. It
 * answers 404 with none for /missing and 200 with a two-line JSON body otherwise. Tests compare
 * that string and the client's code, reason and response after each call, and a new server runs
 * around each test.
 */
package com.prisaren.photoeffect.utils;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RestClientTest {
    private HttpServer server;
    private String url;
    private String lastRequest;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back after start to build url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            // A missing query or header shows up as the word null, and an empty body leaves a
            // trailing space; the GET assertions rely on both.
            lastRequest = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body.toString("UTF-8");
            boolean missing = exchange.getRequestURI().getPath().equals("/missing");
            // Lines are separated by CRLF, so the tests can see that the client rejoins them with
            // a newline and adds one after the last line.
            byte[] answer = (missing ? "none" : "{\"success\":1}\r\nend").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(missing ? 404 : 200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    // GET sends encoded parameters once, reads the body line by line, and reports status and reason.
    @Test
    public void getEncodesParametersAndReadsAnswer() {
        RestClient client = new RestClient();
        client.addParam("q", "a b&c=\u00e9");
        client.addParam("n", 3);
        client.get(url);
        // The space, ampersand, equals sign and é are form-encoded, with é as its two UTF-8 bytes,
        // and the int 3 is sent as text.
        assertEquals("GET q=a+b%26c%3D%C3%A9&n=3 null ", lastRequest);
        assertEquals(200, client.getResponseCode());
        assertEquals("OK", client.getErrorMessage());
        assertEquals("{\"success\":1}\nend\n", client.getResponse());

        client.get(url.replace("/api", "/missing"));
        assertEquals("GET null null ", lastRequest);
        assertEquals(404, client.getResponseCode());
        assertEquals("Not Found", client.getErrorMessage());
        // The 404 body is still read and returned with the same trailing newline.
        assertEquals("none\n", client.getResponse());
    }

    // POST sends parameters as a form, and a JSON body in their place once one is set.
    @Test
    public void postSendsFormOrJsonBody() {
        RestClient client = new RestClient();
        client.addParam("name", "x y");
        client.post(url);
        // With no JSON set, POST sends the params as a UTF-8 form body and no query string.
        assertEquals("POST null application/x-www-form-urlencoded; charset=UTF-8 name=x+y", lastRequest);
        assertEquals(200, client.getResponseCode());

        // Once a JSON string is set it replaces the form entirely: the param added here is absent
        // from the body, and the content type is plain application/json.
        client.addParam("ignored", "1");
        client.setJSONString("{\"id\":\"\u00e9\"}");
        client.post(url);
        assertEquals("POST null application/json {\"id\":\"\u00e9\"}", lastRequest);
        assertEquals("{\"success\":1}\nend\n", client.getResponse());
    }

    // A closed port leaves no response, and no status or message on a fresh client.
    @Test
    public void refusedConnectionLeavesNoResponse() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once yields a port with nothing listening, so
        // the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        RestClient client = new RestClient();
        client.addParam("q", "1");
        client.get("http://127.0.0.1:" + port + "/api");
        assertNull(client.getResponse());
        // A failed connection leaves the client at its initial values: null response, code 0 and
        // null message.
        assertEquals(0, client.getResponseCode());
        assertNull(client.getErrorMessage());
    }
}

/*
 * Starts a local HTTP server that undoes XOR and then gzip on each request body, and answers with
 * the path and body, gzipped and then XORed. NetworkUtility's post and get are checked against it.
 * Matching replies show that the client encodes and decodes in the same order as the helpers
 * below.
 */
package cn.com.dallanor.util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the SDK alone, without the app's MyApp
public class NetworkUtilityTest {

    /** DecStr's key (a placeholder value in the code). */
    private static final byte[] KEY = "YOUR_XOR_KEY".getBytes(UTF_8);

    @Test
    public void requestAndReplyAreXoredAndGzippedOnTheWire() throws Exception {
        List<String> received = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            // A GET sends no body, so it is recorded as empty text instead of being gunzipped,
            // which would fail on empty input.
            String request = body.length == 0 ? "" : new String(gunzip(xor(body)), UTF_8);
            received.add(exchange.getRequestMethod() + " " + request);
            // The order matters: to read this reply, the client must XOR first and then gunzip.
            byte[] reply = xor(gzip(("回复 " + exchange.getRequestURI().getPath() + " " + request).getBytes(UTF_8)));
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            assertEquals("回复 /post {\"城市\":\"上海\"}",
                    new NetworkUtility().post(url + "/post", "{\"城市\":\"上海\"}", true, true, true, true));
            assertEquals("回复 /zh_cn/101020100.html ", new NetworkUtility().get(url + "/zh_cn/101020100.html", true, true));
            // The server saw exactly one POST, with the Chinese JSON intact, and then one GET
            // without a body.
            assertEquals(List.of("POST {\"城市\":\"上海\"}", "GET "), received);
        } finally {
            server.stop(0);
        }
    }

    private static byte[] xor(byte[] data) {
        byte[] out = data.clone();
        // Byte i is XORed with KEY[i % KEY.length], so the key repeats over long data, and
        // applying xor twice gives back the input.
        for (int i = 0; i < out.length; i++) {
            out[i] ^= KEY[i % KEY.length];
        }
        return out;
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(data);
        }
        return out.toByteArray();
    }

    /**
     * Throws an IOException when the input is not gzip data.
     */
    private static byte[] gunzip(byte[] data) throws IOException {
        return new GZIPInputStream(new ByteArrayInputStream(data)).readAllBytes();
    }
}

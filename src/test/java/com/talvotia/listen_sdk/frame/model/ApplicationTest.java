/*
 * Tests the SDK's own Application class from the same package, not Android's, which serves only as
 * the Robolectric app. Each test starts an HttpServer on a free local port with three fixed
 * replies. fetch then calls getDatas with a URL and a LogicType, and it pumps the main looper
 * until the Recorder hears of the result. fetch also checks that exactly one callback came, with
 * the right type and on the main thread. The tests cover config parsing, decoding text by the
 * reply's charset, 404 and refused connections, and a reply that is not JSON.
 */
package com.talvotia.listen_sdk.frame.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.talvotia.listen_sdk.app.bean.UrlConfigData;
import com.talvotia.listen_sdk.app.model.LogicFactory.LogicType;
import com.talvotia.listen_sdk.app.model.NewsListResult;
import com.talvotia.listen_sdk.app.model.UrlConfigResult;
import com.talvotia.listen_sdk.frame.interfaces.IApplicationListener;
import com.talvotia.listen_sdk.frame.interfaces.ILogicObj;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApplicationTest {
    /**
     * Fills the UrlConfigData paths the tests read: configurl.cover.url, configurl.livesh.url and
     * shareurl, and configspecial.skipcover.value.
     */
    private static final String CONFIG = "{\"configurl\":{\"cover\":{\"url\":\"/cover.html\"},"
            + "\"livesh\":{\"url\":\"/live.html\",\"shareurl\":\"/live_share.html\"}},"
            + "\"configspecial\":{\"skipcover\":{\"value\":\"1\"}}}";
    /**
     * Served GBK-encoded, so getting back this exact text shows the reply is decoded by its
     * declared charset.
     */
    private static final String NEWS = "{\"newslist\":[{\"newsid\":\"7\",\"newstitle\":\"上海新闻\"}]}";

    private HttpServer server;
    /**
     * fetch removes each call it checks, so the list is empty again before the next fetch.
     */
    private final Recorder listener = new Recorder();

    /** What a listener got: the result (null for onApplicationError), its type, its thread. */
    static class Call {
        ILogicObj obj;
        LogicType type;
        Thread thread;
    }

    static class Recorder implements IApplicationListener {
        final List<Call> calls = new ArrayList<>();

        private void add(ILogicObj obj, LogicType type) {
            Call call = new Call();
            call.obj = obj;
            call.type = type;
            call.thread = Thread.currentThread();
            calls.add(call);
        }

        @Override
        public void onApplicationLoaded(ILogicObj obj, LogicType type) {
            // A null result would throw here on the main thread while the looper idles, so the
            // test fails at that point.
            assertTrue(obj != null);
            add(obj, type);
        }

        @Override
        public void onApplicationError(LogicType type) {
            add(null, type);
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 binds a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/config.html", "application/json", CONFIG.getBytes("UTF-8"));
        serve("/list.html", "text/html; charset=GBK", NEWS.getBytes(Charset.forName("GBK")));
        // Status 200 with an HTML body, so only the body makes this reply an error.
        serve("/error.html", "text/html", "<html><body>502 Bad Gateway</body></html>".getBytes("UTF-8"));
        server.start();
    }

    private void serve(String path, final String contentType, final byte[] body) {
        server.createContext(path, exchange -> {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            // The exact length is given, so the reply carries a Content-Length; every body here is
            // non-empty.
            exchange.sendResponseHeaders(200, body.length);
            // Closing the body stream ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @After
    public void stopServer() {
        // stop(0) closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private String url(String path) {
        // Uses the port actually bound, since it was chosen at start.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Fetches on the worker thread; the listener hears of it only when the main looper runs, on
     * the main thread.
     */
    private Call fetch(String path, LogicType type) throws InterruptedException {
        Application app = new Application();
        app.addLogicListener(listener);
        app.getDatas(url(path), type);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Gives up after ten seconds; the size check below then fails with 0 calls.
        long deadline = System.currentTimeMillis() + 10000;
        // other work (an earlier test's) may be on the main looper too: run it until the result arrives
        while (listener.calls.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            // By now the worker may have finished, yet nothing may have arrived before the looper
            // runs. This proves the callback is posted to the main looper and not made on the
            // worker thread.
            assertTrue("nothing before the main looper runs", listener.calls.isEmpty());
            main.idle();
        }
        // A second callback, or none at all before the deadline, fails here.
        assertEquals(1, listener.calls.size());
        Call call = listener.calls.remove(0);
        assertSame(type, call.type);
        assertSame(Looper.getMainLooper().getThread(), call.thread);
        return call;
    }

    @Test
    public void initConfigGivesParsedUrlConfig() throws Exception {
        UrlConfigResult result = (UrlConfigResult) fetch("/config.html", LogicType.initConfig).obj;
        assertFalse(result.isHasError());
        UrlConfigData data = result.data;
        assertEquals("/cover.html", data.configurl.cover.url);
        assertEquals("/live_share.html", data.configurl.livesh.shareurl);
        assertEquals("1", data.configspecial.skipcover.value);
    }

    @Test
    public void newsListGivesReplyTextInItsCharset() throws Exception {
        NewsListResult result = (NewsListResult) fetch("/list.html", LogicType.newsList).obj;
        assertFalse(result.isHasError());
        assertEquals(NEWS, result.mJsonStr);
    }

    @Test
    public void failedFetchGoesToOnApplicationError() throws Exception {
        // /missing.html has no context on the server, so it answers 404, and that comes back
        // through onApplicationError with no result.
        assertNull(fetch("/missing.html", LogicType.newsList).obj);
        // After the stop the connection is refused, which must also come back through
        // onApplicationError.
        server.stop(0);
        assertNull(fetch("/config.html", LogicType.initConfig).obj);
    }

    @Test
    public void malformedReplyIsAnError() throws Exception {
        // A 200 reply that is not JSON still arrives through onApplicationLoaded, with hasError
        // set and no data.
        UrlConfigResult config = (UrlConfigResult) fetch("/error.html", LogicType.initConfig).obj;
        assertTrue(config.isHasError());
        assertNull(config.data);
        // newsList marks the same HTML reply as an error too.
        assertTrue(fetch("/error.html", LogicType.newsList).obj.isHasError());
    }
}

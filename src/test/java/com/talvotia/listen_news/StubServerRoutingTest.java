/*
 * Checks, against a running stub server, that the config host resolves to loopback and that the
 * splash config URL is answered by the stub with the expected content.
 */
package com.talvotia.listen_news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The surefire settings send the splash screen's config URL to stubs/server, not to the network. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // base/MyApp doesn't compile yet
public class StubServerRoutingTest {
    /**
     * One server for all the tests of this class, stopped after the last of them.
     */
    @BeforeClass public static void startServer() throws Exception { StubServer.start(); }
    @AfterClass public static void stopServer() throws Exception { StubServer.stop(); }

    @Test
    public void configUrlIsServedByTheStubServer() throws Exception {
        // This holds only when the test JVM's name lookup sends this host to loopback.
        assertTrue(InetAddress.getByName("config.news.example").isLoopbackAddress());
        HttpURLConnection con = (HttpURLConnection) new URL(
                "http://config.news.example/node2/n80/n82/index82_t149.html").openConnection();
        assertEquals(200, con.getResponseCode());
        InputStream in = con.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Reads one byte at a time until read returns -1 at end of stream.
        for (int b; (b = in.read()) >= 0; ) body.write(b);
        // The body is decoded as UTF-8 and must hold the todayrecommend entry, quotes and all.
        assertTrue(body.toString("UTF-8").contains("\"todayrecommend\":{\"url\":\"/node2/n80/n82/today.html\"}"));
    }
}

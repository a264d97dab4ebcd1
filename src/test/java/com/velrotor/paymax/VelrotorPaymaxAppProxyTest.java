package com.velrotor.paymax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.velrotor.paymax.util.CheckUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class VelrotorPaymaxAppProxyTest {
    static final String REFUSAL = "{\"code\":0,\"data\":{\"state\":false}}";
    static HttpServer server;
    static final List<String> queries = new CopyOnWriteArrayList<>();

    /** Starts a licence server on a free loopback port giving this answer, and points the check at it. */
    static void serve(String answer) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tb/plugin/get-or-insert", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("paymax.check.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    static void startApp() {
        new VelrotorPaymaxAppProxy().onCreate(RuntimeEnvironment.getApplication());
    }

    static void awaitLicenceAnswer() throws InterruptedException {
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(50);
        }
        assertFalse("no licence answer arrived", shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        queries.clear();
    }

    @Test
    public void appStartEnablesThePluginUntilTheServerRefusesIt() throws Exception {
        serve(REFUSAL);
        startApp();
        assertTrue(CheckUtil.enable);
        awaitLicenceAnswer();
        assertEquals("name=uni.UNIC185107&key=PLUGIN_KEY_PLACEHOLDER", queries.get(0));
        assertFalse(CheckUtil.enable);
    }

    @Test
    public void anAnswerOtherThanCodeZeroOrNoServerLeavesThePluginEnabled() throws Exception {
        serve("{\"code\":1,\"data\":{\"state\":false}}");
        startApp();
        awaitLicenceAnswer();
        assertEquals(1, queries.size());
        assertTrue(CheckUtil.enable);

        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("paymax.check.server", "http://127.0.0.1:" + port);
        startApp();
        awaitLicenceAnswer();
        assertTrue(CheckUtil.enable);
    }
}

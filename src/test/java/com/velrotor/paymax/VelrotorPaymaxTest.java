/*
 * Tests the plugin's licence check and its pay calls against a local HttpServer that plays the
 * licence server, whose address reaches the plugin through the paymax.check.server system
 * property. Starting the app proxy sets CheckUtil.enable at once, while the server's answer is
 * queued on the main looper and applied only when awaitLicenceAnswer runs it. CheckUtil's static
 * fields and that system property carry over between steps, so each test points the property at a
 * server before it starts the app.
 */
package com.velrotor.paymax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.velrotor.paymax.util.CheckUtil;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VelrotorPaymaxTest {
    /**
     * Code 0 with state false is the answer that turns the plugin off; the tests show that a
     * non-zero code, or no server at all, leaves it on.
     */
    private static final String REFUSAL = "{\"code\":0,\"data\":{\"state\":false}}";
    private HttpServer server;
    private String query;

    private void serve(String answer) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tb/plugin/get-or-insert", exchange -> {
            // Keeps the request's query string so a test can check which name and key the plugin
            // sent.
            query = exchange.getRequestURI().getQuery();
            // The length is counted in chars, which matches the bytes written only because every
            // answer used here is ASCII.
            exchange.sendResponseHeaders(200, answer.length());
            exchange.getResponseBody().write(answer.getBytes());
            exchange.close();
        });
        server.start();
        System.setProperty("paymax.check.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    static void startApp() {
        new VelrotorPaymaxAppProxy().onCreate(RuntimeEnvironment.getApplication());
    }

    static void awaitLicenceAnswer() throws InterruptedException {
        // Polls at most 200 times with 50 ms sleeps, about 10 s, for as long as the main looper
        // has nothing queued.
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(50);
        }
        assertFalse("no licence answer arrived", shadowOf(Looper.getMainLooper()).isIdle());
        // Runs the queued work, which applies the licence answer to CheckUtil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static VelrotorPaymaxModule module(Context context) {
        VelrotorPaymaxModule module = new VelrotorPaymaxModule();
        module.mUniSDKInstance = new UniSDKInstance(context);
        return module;
    }

    private static void payAll(VelrotorPaymaxModule module, UniJSCallback callback) {
        module.pay("{}", callback);
        module.payWithWxId("wx", "{}", callback);
        module.payWithAliToken("token", callback);
    }

    @Test
    public void appStartEnablesThePluginUntilTheServerRefusesIt() throws Exception {
        serve(REFUSAL);
        startApp();
        assertTrue(CheckUtil.enable);
        awaitLicenceAnswer();
        assertEquals("name=uni.UNIC185107&key=PLUGIN_KEY_PLACEHOLDER", query);
        assertFalse(CheckUtil.enable);
    }

    @Test
    public void anAnswerOtherThanCodeZeroOrNoServerLeavesThePluginEnabled() throws Exception {
        serve("{\"code\":1,\"data\":{\"state\":false}}");
        startApp();
        awaitLicenceAnswer();
        assertTrue(CheckUtil.enable);

        // The socket closes when the try block ends, leaving a port with no listener, so the
        // licence check fails to connect.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("paymax.check.server", "http://127.0.0.1:" + free.getLocalPort());
        }
        startApp();
        awaitLicenceAnswer();
        assertTrue(CheckUtil.enable);
    }

    @Test
    public void eachPayCallAnswersJavaScriptWithThePayResult() throws Exception {
        VelrotorPaymaxModule module = module(Robolectric.setupActivity(Activity.class));
        serve(REFUSAL);
        startApp();
        List<Object> answers = new ArrayList<>();
        // The stub SDK answers at once, before the licence answer is applied, so all three calls
        // answer, in call order.
        payAll(module, answers::add);
        assertEquals(3, answers.size());
        String[] channels = {"paymax", "wechat", "alipay"};
        for (int i = 0; i < 3; i++) {
            JSONObject json = (JSONObject) answers.get(i);
            assertEquals(-1, json.get("code"));
            assertEquals(channels[i], json.get("channel"));
            assertEquals(-1, json.get("channelCode"));
            assertEquals("unpaid: this stand-in takes no payment", json.get("desc"));
        }
    }

    @Test
    public void noAnswerOnceRefusedOrOffAnActivityAndANullCallbackIsSafe() throws Exception {
        VelrotorPaymaxModule module = module(Robolectric.setupActivity(Activity.class));
        serve(REFUSAL);
        startApp();
        // With the plugin still enabled, a null callback must not throw.
        payAll(module, null);
        List<Object> answers = new ArrayList<>();
        // A module whose context is the Application rather than an Activity gives no answer.
        payAll(module(RuntimeEnvironment.getApplication()), answers::add);
        awaitLicenceAnswer();
        // After the refusal is applied, even the Activity-backed module gives no answer.
        payAll(module, answers::add);
        assertEquals(0, answers.size());
    }
}

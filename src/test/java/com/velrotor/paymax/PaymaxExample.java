/*
 * Plays the uni-app host for a manual run. It reads the first native plugin from the app's
 * dcloud_uniplugins.json asset, creates its hooksClass and calls onCreate, then waits for the
 * licence answer. It then creates the first module class listed for that plugin, gives it an
 * Activity-backed instance, calls the three pay methods and prints each answer. The pay arguments
 * come from the payInfo, wxId and aliToken system properties, and an unset one reaches the module
 * as null.
 */
package com.velrotor.paymax;

import android.app.Activity;
import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velrotor.paymax.util.CheckUtil;

import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

/** The start: does the uni-app host's part (README.md). */
@RunWith(RobolectricTestRunner.class)
public class PaymaxExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject plugin = JSON.<JSONObject>parseObject(app.getAssets().open("dcloud_uniplugins.json"), JSONObject.class)
                .getJSONArray("nativePlugins").getJSONObject(0);
        ((UniAppHookProxy) Class.forName(plugin.getString("hooksClass")).newInstance()).onCreate(app);
        // The licence answer is queued on the main looper, and this runs it, so CheckUtil holds
        // the server's result before the pay calls below.
        VelrotorPaymaxTest.awaitLicenceAnswer();
        System.out.println("licence: enable=" + CheckUtil.enable + " msg=" + CheckUtil.msg);

        String moduleClass = plugin.getJSONArray("plugins").getJSONObject(0).getString("class");
        VelrotorPaymaxModule module = (VelrotorPaymaxModule) Class.forName(moduleClass).newInstance();
        module.mUniSDKInstance = new UniSDKInstance(Robolectric.setupActivity(Activity.class));
        String payInfo = System.getProperty("payInfo");
        call("pay", cb -> module.pay(payInfo, cb));
        call("payWithWxId", cb -> module.payWithWxId(System.getProperty("wxId"), payInfo, cb));
        call("payWithAliToken", cb -> module.payWithAliToken(System.getProperty("aliToken"), cb));
    }

    private static void call(String method, Consumer<UniJSCallback> call) {
        StringBuilder answer = new StringBuilder();
        // A StringBuilder serves as the callback, so only an answer given before accept returns is
        // printed; an answer that comes later, or never, shows as "no answer".
        call.accept(answer::append);
        System.out.println(method + ": " + (answer.length() > 0 ? answer : "no answer"));
    }
}

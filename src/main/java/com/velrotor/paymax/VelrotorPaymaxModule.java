/*
 * Exposes three payment calls to JavaScript that forward to PaymaxSDK with the hosting Activity,
 * then report the payment outcome back through a JS callback built by paymaxCallback. Each call
 * does nothing, and never answers JavaScript, unless the context is an Activity and
 * CheckUtil.enable is set.
 */
package com.velrotor.paymax;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.swwx.paymax.PayResult;
import com.swwx.paymax.PaymaxCallback;
import com.swwx.paymax.PaymaxSDK;
import com.velrotor.paymax.util.CheckUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class VelrotorPaymaxModule extends UniModule {
    @UniJSMethod
    public void pay(String payInfo, UniJSCallback jsCallback) {
        if (mUniSDKInstance.getContext() instanceof Activity && CheckUtil.enable) {
            PaymaxSDK.pay((Activity) mUniSDKInstance.getContext(), payInfo, paymaxCallback(jsCallback));
        }
    }

    @UniJSMethod
    public void payWithWxId(String wxId, String payInfo, UniJSCallback jsCallback) {
        if (mUniSDKInstance.getContext() instanceof Activity && CheckUtil.enable) {
            // The Wx id comes first here, then payInfo, then the Activity, unlike pay.
            PaymaxSDK.payWithWxId(wxId, payInfo, (Activity) mUniSDKInstance.getContext(), paymaxCallback(jsCallback));
        }
    }

    @UniJSMethod
    public void payWithAliToken(String aliToken, UniJSCallback jsCallback) {
        if (mUniSDKInstance.getContext() instanceof Activity && CheckUtil.enable) {
            PaymaxSDK.payWithAliToken(aliToken, (Activity) mUniSDKInstance.getContext(), paymaxCallback(jsCallback));
        }
    }

    /**
     * Wraps the JS callback so each finished payment becomes one JSON object with code, channel,
     * channelCode and desc; a null jsCallback means the result is dropped.
     */
    private PaymaxCallback paymaxCallback(UniJSCallback jsCallback) {
        return new PaymaxCallback() {
            @Override
            public void onPayFinished(PayResult payResult) {
                if (jsCallback != null) {
                    JSONObject json = new JSONObject();
                    // A null PayResult still invokes the callback, with an empty object {}.
                    if (payResult != null) {
                        json.put("code", payResult.getCode());
                        json.put("channel", payResult.getChannel());
                        json.put("channelCode", payResult.getChannelCode());
                        json.put("desc", payResult.getDesc());
                    }
                    jsCallback.invoke(json);
                }
            }
        };
    }
}

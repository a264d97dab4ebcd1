package com.swwx.paymax;

import android.app.Activity;

/**
 * Stand-in for the Paymax payment SDK, a billing service: it takes no payment and answers every
 * call at once through the callback, unpaid.
 */
public class PaymaxSDK {
    private static final int CODE_UNPAID = -1;

    public static void pay(Activity activity, String payInfo, PaymaxCallback callback) {
        unpaid("paymax", callback);
    }

    public static void payWithWxId(String wxId, String payInfo, Activity activity, PaymaxCallback callback) {
        unpaid("wechat", callback);
    }

    public static void payWithAliToken(String aliToken, Activity activity, PaymaxCallback callback) {
        unpaid("alipay", callback);
    }

    private static void unpaid(String channel, PaymaxCallback callback) {
        callback.onPayFinished(new PayResult(CODE_UNPAID, channel, CODE_UNPAID, "unpaid: this stand-in takes no payment"));
    }
}

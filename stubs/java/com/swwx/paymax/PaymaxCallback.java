package com.swwx.paymax;

/**
 * Stand-in for the Paymax SDK's payment callback.
 */
public interface PaymaxCallback {
    void onPayFinished(PayResult payResult);
}

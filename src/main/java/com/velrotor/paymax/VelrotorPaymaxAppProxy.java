/*
 * Starts the plugin's remote enable check at app start and copies its outcome into CheckUtil's
 * static fields, which the payment module reads.
 */
package com.velrotor.paymax;

import android.app.Application;

import com.velrotor.paymax.util.CheckUtil;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class VelrotorPaymaxAppProxy implements UniAppHookProxy {
    @Override
    public void onCreate(Application application) {
        // Payments stay permitted until the asynchronous check replies.
        CheckUtil.enable = true;
        CheckUtil.getInstance().check(application, new CheckUtil.OnResultListener() {
            @Override
            public void onResult(boolean enable, String msg) {
                CheckUtil.enable = enable;
                CheckUtil.msg = msg;
            }
        });
    }

    @Override
    public void onSubProcessCreate(Application application) {

    }
}

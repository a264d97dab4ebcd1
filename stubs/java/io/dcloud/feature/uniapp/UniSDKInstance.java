package io.dcloud.feature.uniapp;

import android.content.Context;

/**
 * Stand-in for the uni-app host's page instance that a module runs in; its context is the page's
 * Activity.
 */
public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}

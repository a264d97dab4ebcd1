package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

/**
 * Stand-in for the uni-app host's module base class: the host sets the instance the module runs in.
 */
public abstract class UniModule {
    public UniSDKInstance mUniSDKInstance;
}

/*
 * Builds the A/B test resolver once: a store made from the app of baseConfig and the major number
 * feeds a network resolver that also gets app info from the same config.
 */
package com.ralvalor.sdk.abtestkit;

import com.ralvalor.sdk.basekit.BaseConfig;
import com.ralvalor.sdk.basekit.Precondition;

import dravario.AbTestAppInfo;
import dravario.SharedPreferencesAbTestStore;

/**
 * Builds the network resolver over the store of the given major version.
 */
public class AbTestModule {

    public final AbTestResolver abTestResolver;

    public AbTestModule(BaseConfig baseConfig, int major) {
        Precondition.checkNotNull(baseConfig);
        SharedPreferencesAbTestStore store = new SharedPreferencesAbTestStore(baseConfig.getApp(), major);
        abTestResolver = new NetworkAbTestResolver(store, new AbTestAppInfo(baseConfig));
    }
}

package com.ralvalor.sdk.appkits_helper_abtest;

import com.ralvalor.sdk.abtestkit.AbTestResolver;
import com.ralvalor.sdk.eventkit.EventModule;

/**
 * Adds the resolved A/B tests to every event of the event module.
 */
public final class AbTestHelper {

    private AbTestHelper() {
    }

    public static void installEventInterceptor(EventModule eventModule, AbTestResolver abTestResolver) {
        eventModule.addEventInterceptor(new EventInterceptor(abTestResolver));
    }
}

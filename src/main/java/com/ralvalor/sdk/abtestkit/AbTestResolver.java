package com.ralvalor.sdk.abtestkit;

import java.util.List;

/**
 * Resolves the variation of an A/B test and keeps the resolved ones.
 */
public interface AbTestResolver {

    void clean();

    List<AbTest> getAllResolvedAbTest();

    AbTest getResolvedAbTest(String abTestKey);

    void resolveValue(String key, String defaultVariation, VariationValidator variationValidator,
                      Callback abTestListener);

    /**
     * Hears the outcome of one resolution.
     */
    interface Callback {
        void onVariationResolved(AbTest abTest);

        void onInternalError(Exception exception);
    }

    /**
     * Accepts or rejects a variation answered by the server.
     */
    interface VariationValidator {
        boolean validate(String variation);
    }
}

package com.ralvalor.sdk.abtestkit;

/**
 * Object returned by an AbTestResolver after resolving an abtest value.
 */
public class AbTest {

    /**
     * Variation returned by getResolvedAbTest for keys with nothing stored.
     */
    final static String CONTROL_VARIATION = "control";

    /**
     * Key identifying the abtest.
     */
    private final String key;
    /**
     * Variation resolved for the abtest.
     */
    private final String variation;
    /**
     * Flag to specify if the value was solved locally or not.
     */
    private final boolean local;

    /**
     * Constructor
     *
     * @param key       Name of the abtest
     * @param variation The variation resolved
     * @param local     Flag to specify if the value was solved locally or not
     */
    public AbTest(String key, String variation, boolean local) {
        // All fields are final, so an instance never changes after construction.
        this.key = key;
        this.variation = variation;
        this.local = local;
    }

    /**
     * @return Key identifying the abtest.
     */
    public String getKey() {
        return key;
    }

    /**
     * @return Variation resolved for the abtest.
     */
    public String getVariation() {
        return variation;
    }

    /**
     * @return True if the value was resolved locally, false if it comes from the server.
     */
    public boolean isLocal() {
        return local;
    }
}

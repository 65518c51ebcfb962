package rendaria;

public final class DynamicScreenEventSenderFactory {

    /**
     * Each call returns a new UuidGenerator typed as KeyProvider.
     */
    public final KeyProvider create() {
        return new UuidGenerator();
    }
}

package rendaria;

public final class DynamicScreenEventSenderFactory {

    /**
     * Each call returns a new UuidGenerator typed as TourProgressRepository.
     */
    public final TourProgressRepository create() {
        return new UuidGenerator();
    }
}

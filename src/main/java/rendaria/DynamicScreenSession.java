package rendaria;

/**
 * Gives access to the {@link PlacementRequest} of a DynamicScreen tag.
 */
public interface DynamicScreenSession {

    /**
     * @param tag The tag of the DynamicScreen
     * @return the PlacementRequest for this tag
     */
    PlacementRequest findScreen(String tag);

    /**
     * Takes no tag, unlike findScreen.
     */
    PlacementRequest getScreen();

    void reset();

    void release();
}

package rendaria;

/**
 * Single lookup from a layout view name to its handler group.
 */
public interface AttributeHandlerProvider {
    /**
     * Returns the handler group for the given view name.
     */
    AttributeHandlerGroup getHandlerGroup(String prefixedViewName);
}

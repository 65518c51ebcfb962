package rendaria;

/**
 * The renderer that {@link DynamicScreenFactory} creates.
 */
public final class DefaultScreenRenderer implements ScreenRenderer {
}

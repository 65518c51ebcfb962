package rendaria;

/**
 * What {@link DynamicScreenFactory#createRenderer()} hands out. Nothing calls a member of it.
 */
public interface ScreenRenderer {
}

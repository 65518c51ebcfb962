/*
 * Returns a new DefaultScreenRenderer from each createRenderer call, typed as ScreenRenderer.
 */
package rendaria;

public final class DynamicScreenFactory {

    public final ScreenRenderer createRenderer() {
        return new DefaultScreenRenderer();
    }
}

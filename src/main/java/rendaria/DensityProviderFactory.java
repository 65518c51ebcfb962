/*
 * Builds a resource-backed density provider using the context held by DynamicScreen2.Companion.
 */
package rendaria;

public final class DensityProviderFactory {

    public final DensityProvider createDensityProvider() {
        return new ResourceDensityProvider(DynamicScreen2.Companion.getContext());
    }
}

/*
 * Each createFactory call returns a new ActivityPermissionChecker, typed as PermissionHelper.
 */
package rendaria;

public final class ComponentProvider {
  public final PermissionHelper createFactory() {
    return new ActivityPermissionChecker();
  }
}

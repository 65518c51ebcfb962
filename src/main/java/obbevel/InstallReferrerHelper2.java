/*
 * Abstract class with no members; it cannot be instantiated directly.
 */
package obbevel;

public abstract class InstallReferrerHelper2 {}

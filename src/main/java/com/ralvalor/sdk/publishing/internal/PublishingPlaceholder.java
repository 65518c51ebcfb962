/*
 * Empty final class with no fields, methods or declared constructor.
 */
package com.ralvalor.sdk.publishing.internal;

public final class PublishingPlaceholder {
}

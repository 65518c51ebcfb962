/*
 * Empty interface that declares no methods and so imposes no contract.
 */
package com.ralvalor.sdk.publishing.internal;

public interface PublishingTag {
}

package rendaria;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marker annotation that is discarded by the compiler and not kept in the binary or at runtime.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SourceOnlyMarker { }

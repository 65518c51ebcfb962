/*
 * Single-method test deciding whether a given Filter is accepted.
 */
package rendaria;

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter;

public interface FilterPredicate {

    boolean accept(final Filter filter);
}

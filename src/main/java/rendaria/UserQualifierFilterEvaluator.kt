/*
 * Evaluates a filter tree to a boolean by recursing through Or and And filters down to constant
 * leaves and user-property leaves, which are checked through the UserPropertyLookup delegate. Any
 * other filter type throws UnsupportedOperationException.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.filter.AndFilter
import com.ralvalor.android.sdk.dynamic_screen.filter.BooleanConstFilter
import com.ralvalor.android.sdk.dynamic_screen.filter.BooleanValueFilter
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import com.ralvalor.android.sdk.dynamic_screen.filter.OrFilter

internal class UserQualifierFilterEvaluator(
    private val delegate: UserPropertyLookup
) : FilterPredicate {

    override fun accept(filter: Filter): Boolean {
        return when (filter) {
            is OrFilter -> evaluateOrFilter(filter)
            is AndFilter -> evaluateAndFilter(filter)
            is BooleanValueFilter -> evaluateBooleanValueFilter(filter)
            is BooleanConstFilter -> filter.value
            else -> throw UnsupportedOperationException("Filter not supported. Found: $filter")
        }
    }

    /**
     * Stops at the first child that is accepted, and an empty list gives false.
     */
    private fun evaluateOrFilter(filter: OrFilter): Boolean {

        for (item in filter.filters) {
            if (accept(item)) return true
        }

        return false
    }

    /**
     * Stops at the first child that is rejected, and an empty list gives true.
     */
    private fun evaluateAndFilter(filter: AndFilter): Boolean {

        for (item in filter.filters) {
            if (accept(item).not()) return false
        }

        return true
    }

    /**
     * ANY matches without consulting the delegate, TRUE needs the property to be present and FALSE
     * needs it absent, so a missing property with TRUE gives false.
     */
    private fun evaluateBooleanValueFilter(filter: BooleanValueFilter): Boolean {

        if (filter.value == BooleanValueFilter.Value.ANY) return true

        val hasUserProperty = delegate.hasUserProperty(filter.key)

        if (hasUserProperty && filter.value == BooleanValueFilter.Value.TRUE) return true
        if (hasUserProperty.not() && filter.value == BooleanValueFilter.Value.FALSE) return true

        return false
    }

    internal interface UserPropertyLookup {
        fun hasUserProperty(key: String): Boolean
    }
}

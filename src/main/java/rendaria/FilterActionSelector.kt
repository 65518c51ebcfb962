/*
 * Chooses among actions by evaluating each action's filter with a FilterPredicate. filterActions
 * keeps every action whose filter is accepted, in input order. mergeActions narrows the accepted
 * actions in three passes: highest match score, then highest specificity among those tied, then
 * the earliest position in the input. Both scores recurse through And and Or filters and give 0
 * for any filter the predicate rejects. An unsupported filter type throws IllegalStateException
 * from error().
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.filter.AndFilter
import com.ralvalor.android.sdk.dynamic_screen.filter.BooleanConstFilter
import com.ralvalor.android.sdk.dynamic_screen.filter.BooleanValueFilter
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import com.ralvalor.android.sdk.dynamic_screen.filter.OrFilter

/**
 * Given a list of actions, filter them by applying a filter to the action filter.
 * Merge actions thanks to their specificity.
 */
internal class FilterActionSelector(private val filterEvaluator: FilterPredicate) : ActionMerger {

    /**
     * Each filter is evaluated once. An empty input gives an empty list.
     */
    override fun filterActions(actions: List<Action>): List<Action> {
        val result = mutableListOf<Action>()

        for (action in actions) {
            val filter = action.filter
            val isTest = filterEvaluator.accept(filter)
            if (isTest) {
                result.add(action)
            }
        }

        return result
    }

    /**
     * Returns null when no action's filter is accepted.
     */
    override fun mergeActions(actions: List<Action>): Action? {
        // # FILTERING
        val filteredActions = mutableListOf<Action>()
        for (action in actions) {
            val filter = action.filter
            val isTest = filterEvaluator.accept(filter)
            if (isTest) {
                filteredActions.add(action)
            }
        }
        if (filteredActions.isEmpty()) {
            return null
        }

        // # MATCHING
        val matchedActions = mutableListOf<Action>()
        // Scores are never negative and bestMatch starts at 0, so the first accepted action always
        // enters the list.
        var bestMatch = 0
        for (action in filteredActions) {
            val match = getMatchScore(action.filter)
            when {
                // For example, scores 1, 2, 2 leave the last two actions in matchedActions, with
                // bestMatch 2.
                match == bestMatch -> matchedActions.add(action)
                match > bestMatch -> {
                    matchedActions.clear()
                    matchedActions.add(action)
                    bestMatch = match
                }
            }
        }
        if (matchedActions.isEmpty()) {
            return null
        }
        if (matchedActions.size == 1) {
            return matchedActions[0]
        }

        // # MERGING
        val mergedActions = mutableListOf<Action>()
        // Specificity counts ANY-valued BooleanValueFilter leaves, while the match score counts
        // non-ANY leaves and true constants. For example, And(x=true) and And(x=true, y=ANY) both
        // match with 1, and the second wins with specificity 1 against 0.
        var bestSpecificity = 0
        for (action in matchedActions) {
            val specificity = getSpecificityScore(action.filter)
            if (specificity == bestSpecificity) {
                mergedActions.add(action)
            }
            if (specificity > bestSpecificity) {
                mergedActions.clear()
                mergedActions.add(action)
                bestSpecificity = specificity
            }
        }
        if (mergedActions.isEmpty()) {
            return null
        }
        if (mergedActions.size == 1) {
            return mergedActions[0]
        }

        // # UNDECIDED
        // Keep the first action in the initial order.
        return actions.firstOrNull { mergedActions.contains(it) }
    }

    /**
     * An And sums the specificity of its children and an Or takes the largest child's score. Child
     * filters the predicate rejects contribute 0.
     */
    private fun getSpecificityScore(filter: Filter): Int {
        val evaluation = filterEvaluator.accept(filter)
        if (!evaluation) return 0

        return when (filter) {
            is BooleanConstFilter ->
                return 0
            is BooleanValueFilter -> if (filter.value == BooleanValueFilter.Value.ANY) 1 else 0
            is AndFilter -> filter.filters.sumOf { getSpecificityScore(it) }
            is OrFilter -> filter.filters.fold(0) { acc, filter -> Math.max(acc, getSpecificityScore(filter)) }
            else -> error("Unsupported filter. Found: $filter")
        }
    }

    /**
     * Uses the same recursion as the specificity score, but the BooleanValueFilter leaf values are
     * swapped. For example, an accepted And of a true constant and a non-ANY value scores 1 + 1 =
     * 2.
     */
    private fun getMatchScore(filter: Filter): Int {
        val trueValue = filterEvaluator.accept(filter)
        if (!trueValue) return 0
        return when (filter) {
            is BooleanConstFilter -> if (filter.value) 1 else 0
            is BooleanValueFilter -> if (filter.value == BooleanValueFilter.Value.ANY) 0 else 1
            is AndFilter -> filter.filters.sumOf { getMatchScore(it) }
            is OrFilter -> filter.filters.fold(0) { acc, filter -> Math.max(acc, getMatchScore(filter)) }
            else -> error("Unsupported filter. Found: $filter")
        }
    }
}

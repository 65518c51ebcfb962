/*
 * Collects A/B test variations, dynamic screen capabilities and per-placement requirements through
 * a fluent builder. The build method then combines them with a context and the dynamic screen
 * placements into a Configuration. That Configuration's fields are visible only inside the module.
 */
package com.ralvalor.sdk.publishing

import android.content.Context

class Configuration private constructor(
    internal val variations: Map<String, List<String>>,
    internal val context: Context,
    internal val dynamicScreenPlacements: List<Placement>,
    internal val dynamicScreenCapabilities: List<DynamicScreenCapability>,
    internal val dynamicScreenPlacementToRequirements: Map<String, Set<DynamicScreenRequirement>>,
    internal val dynamicScreenDebugLayoutRes: List<Int>
) {

    class Builder {

        private val variations: MutableMap<String, List<String>> = mutableMapOf()
        private val dynamicScreenCapabilities = ArrayList<DynamicScreenCapability>()
        private val dynamicScreenPlacementToRequirements = HashMap<String, Set<DynamicScreenRequirement>>()
        private var debugLayoutRes = emptyList<Int>()

        /**
         * Merges with earlier calls, and a repeated key is overwritten. For example, {a:[x]}
         * followed by {a:[y], b:[z]} gives {a:[y], b:[z]}.
         */
        fun abTestVariations(keyToVariations: Map<String, List<String>>): Builder = apply {
            keyToVariations.forEach {
                variations[it.key] = it.value
            }
        }

        fun addDynamicScreenCapability(dynamicScreenCapability: DynamicScreenCapability): Builder = apply {
            dynamicScreenCapabilities.add(dynamicScreenCapability)
        }

        fun addDynamicScreenRequirement(placement: String, requirement: DynamicScreenRequirement): Builder = apply {
            // Stores a new set for the placement instead of adding to the stored one, so a set
            // already handed out stays unchanged. For example, {A} plus B stores a fresh {A, B},
            // and adding A again leaves a single A.
            val requirements = if (dynamicScreenPlacementToRequirements.containsKey(placement)) {
                // copy
                HashSet(dynamicScreenPlacementToRequirements.getValue(placement))
            } else {
                HashSet()
            }
            requirements.add(requirement)
            dynamicScreenPlacementToRequirements[placement] = requirements
        }

        /**
         * Passes the builder's own collections rather than copies, so builder calls made after
         * build also show in the returned Configuration.
         */
        fun build(context: Context, dynamicScreenPlacements: List<Placement>): Configuration =
            Configuration(
                variations,
                context,
                dynamicScreenPlacements,
                dynamicScreenCapabilities,
                dynamicScreenPlacementToRequirements,
                debugLayoutRes
            )

        fun debugLayoutId(layoutId: MutableList<Int>): Builder {
            error("This method is for debugging purpose only.")
        }
    }
}

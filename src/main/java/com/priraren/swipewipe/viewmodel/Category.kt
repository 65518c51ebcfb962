/*
 * Defines four fixed orderings; every constant overrides both abstract properties with getters
 * that return constant strings, so a new constant must supply both or it will not compile.
 */
package com.priraren.swipewipe.viewmodel

enum class Category {
    MostRecent {
        override val title: String
            get() = "most recent"

        // Each raw value is the constant's name with its first letter lowercased, e.g. MostRecent
        // gives mostRecent.
        override val rawIOSValue: String
            get() = "mostRecent"
    },
    LeastRecent {
        override val title: String
            get() = "least recent"

        override val rawIOSValue: String
            get() = "leastRecent"
    },
    MostPhotos {
        override val title: String
            get() = "most photos"

        override val rawIOSValue: String
            get() = "mostPhotos"
    },
    FewestPhotos {
        override val title: String
            get() = "fewest photos"

        override val rawIOSValue: String
            get() = "fewestPhotos"
    };

    abstract val title: String

    abstract val rawIOSValue: String
}

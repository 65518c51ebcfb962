/*
 * Holds a fixed set of debug overrides, built only through the companion create factories because
 * the constructor is private. The no-argument create turns every flag off, leaves every override
 * null and sets templateMode to DISABLED. The full create passes each argument through in order.
 * The nested types describe an optional debug screen: placement keys map to navigation graphs,
 * which refer by uuid string to page containers holding layout pages.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

class DebugParams private constructor(
    val isForceServerSynchronization: Boolean,
    val isForceServerSynchronizationToFail: Boolean,
    val isDoNotMarkOnBoardingWhenCompleted: Boolean,
    val assetsDynamicConfigurationFolderName: String?,
    val forcedApplicationId: String?,
    val forcedApplicationToken: String?,
    val forcedApplicationVersionName: String?,
    val delayMsBetweenTwoSynchronizationTrigger: Long?,
    val debugScreen: DebugScreen?,
    val templateMode: TemplateMode
) {
    companion object {
        @JvmStatic
        fun create(): DebugParams {
            // The argument order must match the constructor's parameter order, since the values
            // are passed by position.
            return DebugParams(false, false, false, null, null, null, null, null, null, TemplateMode.DISABLED)
        }

        @JvmStatic
        fun create(
            forceServerSynchronization: Boolean,
            forceServerSynchronizationToFail: Boolean,
            doNotMarkOnBoardingAsCompleteInternally: Boolean,
            assetsDynamicConfigurationFolderName: String?,
            forceApplicationId: String?,
            forceApplicationToken: String?,
            forceApplicationVersionName: String?,
            delayBetweenTwoSynchronizationTrigger: Long?,
            debugScreen: DebugScreen? = null,
            templateMode: TemplateMode
        ): DebugParams {
            // Parameter names differ from the property names, such as
            // doNotMarkOnBoardingAsCompleteInternally becoming isDoNotMarkOnBoardingWhenCompleted,
            // so only position links them.
            return DebugParams(
                forceServerSynchronization,
                forceServerSynchronizationToFail,
                doNotMarkOnBoardingAsCompleteInternally,
                assetsDynamicConfigurationFolderName,
                forceApplicationId,
                forceApplicationToken,
                forceApplicationVersionName,
                delayBetweenTwoSynchronizationTrigger,
                debugScreen,
                templateMode
            )
        }
    }

    data class DebugScreen(
        val placementKeyToDebugNavigationGraph: Map<String, DebugNavigationGraph>,
        val debugPageContainers: List<DebugPageContainer>
    ) {
        override fun hashCode(): Int {
            var result = placementKeyToDebugNavigationGraph.hashCode()
            result = 31 * result + debugPageContainers.hashCode()
            return result
        }
    }

    /**
     * The uuid strings are not checked here against any DebugPageContainer.pageContainerUuid.
     */
    data class DebugNavigationGraph(
        val uuid: String,
        val rootPageContainerUuid: String,
        val navigationTargetToPageContainerUuid: Map<String, String>
    ) {
        override fun hashCode(): Int {
            var result = uuid.hashCode()
            result = 31 * result + rootPageContainerUuid.hashCode()
            result = 31 * result + navigationTargetToPageContainerUuid.hashCode()
            return result
        }
    }

    /**
     * Being sealed, this class can only be subclassed by the two containers in this file. Neither
     * subclass is a data class, so containers compare by identity.
     */
    sealed class DebugPageContainer(
        val pageContainerUuid: String,
        val orientation: Orientation,
        val availableSkus: Set<String>
    ) {
        enum class Orientation {
            LANDSCAPE,
            PORTRAIT,
            BOTH
        }

        class SinglePageContainer constructor(
            pageContainerUuid: String,
            orientation: Orientation,
            availableSkus: Set<String>,
            val page: Page
        ) : DebugPageContainer(
            pageContainerUuid,
            orientation,
            availableSkus
        )

        class HorizontalMultiPagePageContainer constructor(
            pageContainerUuid: String,
            val foregroundPage: Page,
            val backgroundPage: Page,
            val staticPages: List<Page>,
            val movingPages: List<Page>,
            val swipeable: Boolean,
            orientation: Orientation,
            availableSkus: Set<String>,
            val capabilities: Set<String>
        ) : DebugPageContainer(
            pageContainerUuid,
            orientation,
            availableSkus
        )

        /**
         * Because an empty set hashes to 0, a Page with layoutResPage 5 and no capabilities hashes
         * to 31 * 5 = 155.
         */
        data class Page constructor(val layoutResPage: Int, val capabilities: Set<String> = setOf()) {
            override fun hashCode(): Int {
                val result = layoutResPage.hashCode()
                return 31 * result + capabilities.hashCode()
            }
        }
    }

    enum class TemplateMode {
        HIGHLIGHT_VIEWS,
        DISABLED
    }
}

package rendaria

import android.view.View
import com.ralvalor.android.sdk.dynamic_screen.action.HideAction
import com.ralvalor.android.sdk.dynamic_screen.filter.AndFilter
import com.ralvalor.android.sdk.dynamic_screen.filter.BooleanConstFilter
import com.ralvalor.android.sdk.dynamic_screen.filter.BooleanValueFilter
import com.ralvalor.android.sdk.dynamic_screen.filter.BooleanValueFilter.Value
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import com.ralvalor.android.sdk.dynamic_screen.filter.OrFilter
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.IOException
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class DynamicConfigurationRulesTest {

    private val served = File("stubs/dynamic_configuration")

    private fun load(folder: File) =
        DynamicConfigParserFactory().create().loadFromFile(File(folder, "ds3_dynamic_configuration.json"))

    /** A copy of the served configuration with one file's text changed. */
    private fun servedWith(fileName: String, change: (String) -> String): File =
        Files.createTempDirectory("ds").toFile().also { folder ->
            served.copyRecursively(folder)
            File(folder, fileName).apply { writeText(change(readText())) }
        }

    @Test
    fun theServedConfigurationParsesIntoItsPlacementsPagesAndProducts() {
        val configuration = load(served)
        val graphs = configuration.navigationPack.placementKeyToNavigationGraph
        val onboarding = configuration.pageContainerUuidsToPageContainer
            .getValue(graphs.getValue("SWP#app_launch#onboarding").rootPageContainerUuid) as DynamicConfiguration.MultiPageContainer
        // Each step gives one moving and one static page, in order.
        assertEquals(listOf("page-onboarding-1", "page-onboarding-2"), onboarding.movingPages.map { it.pageUuid })
        assertEquals(2, onboarding.staticPages.size)
        val store = configuration.pageContainerUuidsToPageContainer
            .getValue(graphs.getValue("SWP#anywhere#store").rootPageContainerUuid) as DynamicConfiguration.SinglePageContainer
        assertEquals(setOf("gms.premium.p0d.r.p1y.03999", "gms.premium.ft.p3d.r.p1w.00499"), store.availableSkus)
        assertTrue((store.page.pageLayoutContent as ResultState.ContentResult).content.contains("DynamicScreenBuyActionView"))
    }

    @Test
    fun aMalformedConfigurationFailsTheWholeLoad() {
        assertThrows(IllegalStateException::class.java) {
            load(servedWith("container_store.json") { it.replace("single_page_container", "grid_container") })
        }
        assertThrows(NoSuchElementException::class.java) {
            load(servedWith("ds3_dynamic_configuration.json") { it.replace("\"SWP#anywhere#store\": \"graph-store\"", "\"SWP#anywhere#store\": \"graph-absent\"") })
        }
        assertThrows(IOException::class.java) {
            load(servedWith("container_store.json") { it.replace("\"page_store.xml\"", "\"../page_store.xml\"") })
        }
        assertThrows(JSONException::class.java) {
            load(servedWith("ds3_dynamic_configuration.json") { it.dropLast(10) })
        }
    }

    private val premiumUser = UserQualifierFilterEvaluator(object : UserQualifierFilterEvaluator.UserPropertyLookup {
        override fun hasUserProperty(key: String) = key == "user_is_premium"
    })

    private fun premium(value: Value) = BooleanValueFilter("user_is_premium", value)
    private fun registered(value: Value) = BooleanValueFilter("user_is_account_registered", value)

    @Test
    fun filterOperatorsFollowTheirRules() {
        val cases = mapOf<Filter, Boolean>(
            premium(Value.TRUE) to true, premium(Value.FALSE) to false,
            registered(Value.TRUE) to false, registered(Value.FALSE) to true, registered(Value.ANY) to true,
            AndFilter(emptyList()) to true, OrFilter(emptyList()) to false,
            AndFilter(listOf(premium(Value.TRUE), registered(Value.TRUE))) to false,
            OrFilter(listOf(registered(Value.TRUE), premium(Value.TRUE))) to true,
            BooleanConstFilter(false) to false,
        )
        cases.forEach { (filter, expected) -> assertEquals(filter.toString(), expected, premiumUser.accept(filter)) }
    }

    @Test
    fun mergingKeepsAPassingActionWithTheBestMatchThenTheMostSpecific() {
        val selector = FilterActionSelector(premiumUser)
        fun hide(filter: Filter) = HideAction(0, emptyList(), filter, View.GONE)
        val always = hide(BooleanConstFilter(true))
        val premiumOnly = hide(AndFilter(listOf(BooleanConstFilter(true), premium(Value.TRUE))))
        assertSame(premiumOnly, selector.mergeActions(listOf(always, premiumOnly, hide(premium(Value.FALSE)))))
        val anyOnce = hide(registered(Value.ANY))
        val anyTwice = hide(AndFilter(listOf(registered(Value.ANY), premium(Value.ANY))))
        assertSame(anyTwice, selector.mergeActions(listOf(anyOnce, anyTwice)))
        assertNull(selector.mergeActions(listOf(hide(BooleanConstFilter(false)))))
        assertEquals(listOf(always), selector.filterActions(listOf(always, hide(premium(Value.FALSE)))))
    }
}

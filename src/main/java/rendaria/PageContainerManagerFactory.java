/*
 * Builds a new PageContainerManagerImpl on each call, passing the page factory, promo manager and
 * progress tracker held by DynamicScreen2.Companion in that constructor order.
 */
package rendaria;

import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager;
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManagerImpl;

public final class PageContainerManagerFactory {

    public final PageContainerManager create() {
        return new PageContainerManagerImpl(
                DynamicScreen2.Companion.getPageFactory(),
                DynamicScreen2.Companion.getPromoManager(),
                DynamicScreen2.Companion.getProgressTracker());
    }

}

/*
 * Holds what a banner manager works with: a copied placement map, the banner SDK wrapper and a
 * banner listener list that starts empty. It declares no behavior of its own.
 */
package prirodor;

import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.adskit.banner.BannerListener;

import java.util.ArrayList;

public final class BannerManager implements BannerManagerContract {
    public final MetaPlacementMap config;
    public final AdsKitWrapper.BannerManagerWrapper wrapper;
    public final ArrayList<BannerListener> banners;

    public BannerManager(MetaPlacementMap config, AdsKitWrapper.BannerManagerWrapper wrapper) {
        super();
        this.banners = new ArrayList();
        this.config = config;
        this.wrapper = wrapper;
    }
}

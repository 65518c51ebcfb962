/*
 * Wraps a MAX ad view so its auto-refresh follows visibility: refresh is started while the view
 * reports VISIBLE and stopped otherwise, both when it is built and on each visibility change.
 * Every touch is also handed to DetectTouchUtils before normal dispatch. All six constructors only
 * forward to MaxAdView.
 */
package dalnonix

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdk
import com.safedk.android.analytics.brandsafety.DetectTouchUtils

class AutoRefreshMaxAdView : MaxAdView {
    /**
     * Runs after the superclass constructor in each secondary constructor, so the initial
     * visibility sets the starting refresh state.
     */
    init {
        updateAutoRefresh(visibility)
    }

    /**
     * The value passed is the visibility of changedView, which can be this view or one of its
     * ancestors, so hiding a parent also stops refresh.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        updateAutoRefresh(visibility)
    }

    private fun updateAutoRefresh(visibility: Int) {
        if (visibility == VISIBLE) {
            startAutoRefresh()
        } else {
            stopAutoRefresh()
        }
    }

    constructor(adUnitId: String?, context: Context?) : super(adUnitId, context)
    constructor(adUnitId: String?, sdk: AppLovinSdk?, context: Context?) : super(
        adUnitId,
        sdk,
        context
    )

    constructor(adUnitId: String?, adFormat: MaxAdFormat?, context: Context?) : super(
        adUnitId,
        adFormat,
        context
    )

    constructor(
        adUnitId: String?,
        adFormat: MaxAdFormat?,
        sdk: AppLovinSdk?,
        context: Context?
    ) : super(adUnitId, adFormat, sdk, context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        DetectTouchUtils.viewOnTouch("com.applovin", this, ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (1 == 0) {
            setMeasuredDimension(0, 0)
            return
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

}

/*
 * Extends ViewPager so that swiping can be switched off and page changes can use a custom scroll
 * duration. After inflation, reflection replaces ViewPager's private mScroller with a
 * PageScroller. If that field does not exist, the default scroller stays and the duration setting
 * has no effect on scrolling.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import rendaria.PageScroller
import java.lang.reflect.Field

internal class PageContainerHorizontalMultiPagesViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    private val scroller: PageScroller
    private var pagingEnabled: Boolean = true

    init {
        scroller = PageScroller(context)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        try {
            // If the field lookup throws NoSuchFieldException, the catch block below ignores it
            // and inflation carries on.
            val viewPager: Field = ViewPager::class.java.getDeclaredField("mScroller")
            viewPager.isAccessible = true
            scroller.setDuration(null)
            viewPager.set(this, scroller)
        } catch (ignore: NoSuchFieldException) {
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Every touch event passes null as the scroller duration. A duration set through
        // setAnimationDurationMs therefore lasts only until the next touch.
        scroller.setDuration(null)
        // When paging is disabled, the pager neither intercepts nor handles touches, so they stay
        // with its child pages.
        return if (pagingEnabled) super.onInterceptTouchEvent(event) else false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scroller.setDuration(null)
        return if (pagingEnabled) super.onTouchEvent(event) else false
    }

    fun setAnimationDurationMs(durationMs: Int?) {
        scroller.setDuration(durationMs)
    }

    fun setPagingEnabled(enabled: Boolean) {
        pagingEnabled = enabled
    }
}

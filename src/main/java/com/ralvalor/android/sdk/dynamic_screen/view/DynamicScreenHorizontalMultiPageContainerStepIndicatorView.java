/*
 * Draws a row or column of circles, one per page of the attached ViewPager, with a filled circle
 * marking the current page. setViewPager registers the view as the pager's page change listener.
 * onPageScrolled and onPageSelected store the current page and scroll fraction, and onDraw places
 * every circle from the radius, the padding and those two values. In snap mode only onPageSelected
 * moves the marker, so it jumps between circles; otherwise it slides with the scroll offset. The
 * page count is read from the pager's adapter at each measure and draw.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.ralvalor.android.sdk.dynamic_screen.R;

/**
 * The step indicator of a horizontal multi-page container: one circle per page, the current one
 * filled. It follows the view pager given by setViewPager, moving the filled circle with the
 * scroll, or jumping from page to page when it snaps.
 */
public class DynamicScreenHorizontalMultiPageContainerStepIndicatorView extends View implements ViewPager.OnPageChangeListener {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Circle radius in pixels; it also sets the spacing, since circle centers sit three radii
     * apart.
     */
    private float radius;
    private boolean centered;
    private boolean snap;
    /**
     * LinearLayout.HORIZONTAL lays the circles along the x axis; any other value lays them along
     * y.
     */
    private int orientation;
    private ViewPager viewPager;
    /**
     * Page the filled circle starts from. pageOffset is the fraction, from 0 up to 1, of the way
     * to the next page, and onDraw uses it only when snap is off.
     */
    private int currentPage;
    private float pageOffset;

    public DynamicScreenHorizontalMultiPageContainerStepIndicatorView(Context context) {
        this(context, null);
    }

    public DynamicScreenHorizontalMultiPageContainerStepIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicScreenHorizontalMultiPageContainerStepIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pagePaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenHorizontalMultiPageContainerStepIndicatorView, defStyleAttr, 0);
        centered = array.getBoolean(R.styleable.DynamicScreenHorizontalMultiPageContainerStepIndicatorView_ds_horizontalMultiPageContainerStepIndicatorViewCentered, true);
        snap = array.getBoolean(R.styleable.DynamicScreenHorizontalMultiPageContainerStepIndicatorView_ds_horizontalMultiPageContainerStepIndicatorViewSnap, false);
        orientation = array.getInt(R.styleable.DynamicScreenHorizontalMultiPageContainerStepIndicatorView_android_orientation, LinearLayout.HORIZONTAL);
        pagePaint.setColor(array.getColor(R.styleable.DynamicScreenHorizontalMultiPageContainerStepIndicatorView_ds_horizontalMultiPageContainerStepIndicatorViewPageColor,
                ContextCompat.getColor(context, R.color.dynamic_screen_horizontal_multi_page_container_step_indicator_page_color)));
        fillPaint.setColor(array.getColor(R.styleable.DynamicScreenHorizontalMultiPageContainerStepIndicatorView_ds_horizontalMultiPageContainerStepIndicatorViewFillColor,
                ContextCompat.getColor(context, R.color.dynamic_screen_horizontal_multi_page_container_step_indicator_fill_color)));
        strokePaint.setColor(array.getColor(R.styleable.DynamicScreenHorizontalMultiPageContainerStepIndicatorView_ds_horizontalMultiPageContainerStepIndicatorViewStrokeColor,
                ContextCompat.getColor(context, R.color.dynamic_screen_horizontal_multi_page_container_step_indicator_stroke_color)));
        strokePaint.setStrokeWidth(array.getDimension(R.styleable.DynamicScreenHorizontalMultiPageContainerStepIndicatorView_ds_horizontalMultiPageContainerStepIndicatorViewStrokeWidth,
                getResources().getDimension(R.dimen.dynamic_screen_horizontal_multi_page_container_step_indicator_stroke_width)));
        radius = array.getDimension(R.styleable.DynamicScreenHorizontalMultiPageContainerStepIndicatorView_ds_horizontalMultiPageContainerStepIndicatorViewRadius,
                getResources().getDimension(R.dimen.dynamic_screen_horizontal_multi_page_container_step_indicator_radius));
        // Only applied when set, so an absent attribute leaves the background the View constructor
        // gave.
        if (array.hasValue(R.styleable.DynamicScreenHorizontalMultiPageContainerStepIndicatorView_android_background)) {
            setBackground(array.getDrawable(R.styleable.DynamicScreenHorizontalMultiPageContainerStepIndicatorView_android_background));
        }
        array.recycle();
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    public void setPageColor(int color) {
        pagePaint.setColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(int width) {
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // The measured size depends on the radius, so layout is redone; the other setters only
        // change drawing and just invalidate.
        requestLayout();
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // Setting the same pager again returns early, so the listener is never added twice. The
        // argument must not be null.
        if (this.viewPager == viewPager) {
            return;
        }
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Starts from the pager's current item with no offset, so the marker is right before any
        // scroll event arrives.
        currentPage = viewPager.getCurrentItem();
        pageOffset = 0f;
        invalidate();
    }

    private int getPageCount() {
        // No pager or no adapter counts as zero pages, which onDraw skips entirely.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At least one circle of room is reserved even with no pages, so the view never measures
        // to padding alone.
        int count = Math.max(getPageCount(), 1);
        // Each circle takes two radii and each gap one radius, plus one pixel against float
        // truncation. With radius 10 and 3 pages: 60 + 20 + 1 = 81 pixels plus padding.
        int along = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * radius + 1);
        int across = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        if (orientation == LinearLayout.HORIZONTAL) {
            setMeasuredDimension(resolveSize(along, widthMeasureSpec), resolveSize(across, heightMeasureSpec));
        } else {
            setMeasuredDimension(resolveSize(across, widthMeasureSpec), resolveSize(along, heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        boolean horizontal = orientation == LinearLayout.HORIZONTAL;
        int length = horizontal ? getWidth() : getHeight();
        int start = horizontal ? getPaddingLeft() : getPaddingTop();
        int end = horizontal ? getPaddingRight() : getPaddingBottom();
        float step = radius * 3;
        float first = start + radius;
        if (centered) {
            // Shifts the row so it is centered in the space inside the padding; the row spans
            // count * step - radius. With width 200, no padding, radius 10 and 3 pages: first = 10
            // + (200 - 90 + 10) / 2 = 70, giving centers 70, 100 and 130 and a row from 60 to 140.
            first += ((length - start - end) - count * step + radius) / 2f;
        }
        float across = (horizontal ? getPaddingTop() : getPaddingLeft()) + radius;
        // The stroke is drawn centered on the radius, so the page fill shrinks by half the stroke
        // width to end at the stroke's middle. Width 2 and radius 10 give a fill radius of 9.
        float pageRadius = strokePaint.getStrokeWidth() > 0 ? radius - strokePaint.getStrokeWidth() / 2f : radius;
        for (int i = 0; i < count; i++) {
            float along = first + i * step;
            float x = horizontal ? along : across;
            float y = horizontal ? across : along;
            // A fully transparent page color skips the draw.
            if (pagePaint.getAlpha() > 0) {
                canvas.drawCircle(x, y, pageRadius, pagePaint);
            }
            // Differs from radius only when the stroke width is positive, so a zero width draws no
            // outline.
            if (pageRadius != radius) {
                canvas.drawCircle(x, y, radius, strokePaint);
            }
        }
        // Without snap, page 1 at offset 0.5 with first 70 and step 30 puts the marker at 70 + 1.5
        // * 30 = 115, halfway between the second and third circles.
        float along = first + (currentPage + (snap ? 0f : pageOffset)) * step;
        canvas.drawCircle(horizontal ? along : across, horizontal ? across : along, radius, fillPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // In snap mode the page comes from onPageSelected instead, and onDraw ignores the stored
        // offset.
        if (!snap) {
            currentPage = position;
        }
        pageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (snap) {
            currentPage = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only the position matters.
    }
}

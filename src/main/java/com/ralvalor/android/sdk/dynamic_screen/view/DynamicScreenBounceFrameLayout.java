/*
 * Runs a scale animation on the frame from onAttachedToWindow until onDetachedFromWindow.
 * Attributes or setters set the timing and the scales, but they are read only when the animation
 * is built on attach, so a setter call takes effect at the next attach. Detaching cancels the
 * animator and resets the scale to 1, so the next attach starts from normal size.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ralvalor.android.sdk.dynamic_screen.R;

/**
 * A frame that bounces while it is attached: after ds_bounceFrameLayoutOffsetDurationMillis it
 * grows from ds_bounceFrameLayoutScalePercent1 to ds_bounceFrameLayoutScalePercent2 of its size
 * and back, each way in ds_bounceFrameLayoutGrowDurationMillis, and does so
 * ds_bounceFrameLayoutBounceRepetition times (a negative count repeats forever).
 */
public class DynamicScreenBounceFrameLayout extends FrameLayout {

    /**
     * Defaults: 300 ms per direction, no delay, endless repetition, growing from 100% to 110%.
     */
    private int growDurationMillis = 300;
    private int offsetDurationMillis = 0;
    private int bounceRepetition = -1;
    private float scalePercent1 = 100f;
    private float scalePercent2 = 110f;
    /**
     * The set running while attached, kept so that detaching can cancel it; null when no animation
     * was started.
     */
    private Animator animator;

    public DynamicScreenBounceFrameLayout(Context context) {
        this(context, null);
    }

    public DynamicScreenBounceFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicScreenBounceFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenBounceFrameLayout, defStyleAttr, 0);
        // Each attribute falls back to the field's current value, so a missing attribute keeps the
        // default above.
        growDurationMillis = array.getInt(R.styleable.DynamicScreenBounceFrameLayout_ds_bounceFrameLayoutGrowDurationMillis, growDurationMillis);
        offsetDurationMillis = array.getInt(R.styleable.DynamicScreenBounceFrameLayout_ds_bounceFrameLayoutOffsetDurationMillis, offsetDurationMillis);
        bounceRepetition = array.getInt(R.styleable.DynamicScreenBounceFrameLayout_ds_bounceFrameLayoutBounceRepetition, bounceRepetition);
        scalePercent1 = array.getFloat(R.styleable.DynamicScreenBounceFrameLayout_ds_bounceFrameLayoutScalePercent1, scalePercent1);
        scalePercent2 = array.getFloat(R.styleable.DynamicScreenBounceFrameLayout_ds_bounceFrameLayoutScalePercent2, scalePercent2);
        array.recycle();
    }

    public void setGrowDurationMillis(int growDurationMillis) {
        this.growDurationMillis = growDurationMillis;
    }

    public void setOffsetDurationMillis(int offsetDurationMillis) {
        this.offsetDurationMillis = offsetDurationMillis;
    }

    public void setBounceRepetition(int bounceRepetition) {
        this.bounceRepetition = bounceRepetition;
    }

    public void setScalePercent1(float scalePercent1) {
        this.scalePercent1 = scalePercent1;
    }

    public void setScalePercent2(float scalePercent2) {
        this.scalePercent2 = scalePercent2;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The layout editor preview and a repetition count of 0 get no animation, and animator
        // stays null.
        if (isInEditMode() || bounceRepetition == 0) {
            return;
        }
        // Percents become scale factors: 110 gives 1.1, so the frame grows by a tenth of its size.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, SCALE_X, scalePercent1 / 100f, scalePercent2 / 100f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, SCALE_Y, scalePercent1 / 100f, scalePercent2 / 100f);
        for (ObjectAnimator scale : new ObjectAnimator[]{scaleX, scaleY}) {
            // REVERSE plays every second run backward, which makes the shrink. For example,
            // bounceRepetition 3 gives a repeat count of 5, so 6 runs (3 grows and 3 shrinks),
            // ending back at scalePercent1.
            scale.setRepeatMode(ValueAnimator.REVERSE);
            // One bounce is a grow and a shrink: two runs of the animator.
            scale.setRepeatCount(bounceRepetition < 0 ? ValueAnimator.INFINITE : bounceRepetition * 2 - 1);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        // The set's duration is applied to each child animator, so one direction takes
        // growDurationMillis and a full bounce takes twice as long.
        set.setDuration(growDurationMillis);
        // The delay comes once, before the first grow, not between bounces.
        set.setStartDelay(offsetDurationMillis);
        set.start();
        animator = set;
    }

    @Override
    protected void onDetachedFromWindow() {
        // animator is null when onAttachedToWindow returned early.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Cancelling leaves the scale wherever it stopped, so it is reset here to keep the frame
        // from staying enlarged.
        setScaleX(1f);
        setScaleY(1f);
        super.onDetachedFromWindow();
    }
}

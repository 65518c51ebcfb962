/*
 * Builds, from XML attributes or setters, a DrawableSetAction that targets a view by resource id
 * and carries up to three images: src, background and foreground. Each constructor reads the
 * attributes into three Image objects, and each Image maps density buckets to URLs. The setters
 * can replace single URLs afterwards. When inflation finishes, each Image is resolved to one URL
 * for the device's density bucket, and the child views supply the nested actions and a filter. The
 * action exists only after onFinishInflate, so setter calls made later do not change it.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.DrawableSetAction;

import rendaria.DensityProvider;
import rendaria.DynamicScreen2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DynamicScreenDrawableSetActionView extends ViewGroup implements DynamicScreenActionView {
    /**
     * Changing a URL replaces the whole Image, because Image.withUrl returns a new copy instead of
     * mutating the existing one.
     */
    private Image srcImage;
    private Image backgroundImage;
    private Image foregroundImage;

    /**
     * These string values match the suffixes of the styleable attribute names read in
     * readAttributes.
     */
    public static final String srcXxxhdpiUrlKey = "ds_drawableSetSrcXxxhdpiUrl";
    public static final String srcXxhdpiUrlKey = "ds_drawableSetSrcXxhdpiUrl";
    public static final String srcXhdpiUrlKey = "ds_drawableSetSrcXhdpiUrl";
    public static final String srcHdpiUrlKey = "ds_drawableSetSrcHdpiUrl";
    public static final String srcMdpiUrlKey = "ds_drawableSetSrcMdpiUrl";
    public static final String srcUrlKey = "ds_drawableSetSrcUrl";
    public static final String backgroundXxxhdpiUrlKey = "ds_drawableSetBackgroundXxxhdpiUrl";
    public static final String backgroundXxhdpiUrlKey = "ds_drawableSetBackgroundXxhdpiUrl";
    public static final String backgroundXhdpiUrlKey = "ds_drawableSetBackgroundXhdpiUrl";
    public static final String backgroundHdpiUrlKey = "ds_drawableSetBackgroundHdpiUrl";
    public static final String backgroundMdpiUrlKey = "ds_drawableSetBackgroundMdpiUrl";
    public static final String backgroundUrlKey = "ds_drawableSetBackgroundUrl";
    public static final String foregroundXxxhdpiUrlKey = "ds_drawableSetForegroundXxxhdpiUrl";
    public static final String foregroundXxhdpiUrlKey = "ds_drawableSetForegroundXxhdpiUrl";
    public static final String foregroundXhdpiUrlKey = "ds_drawableSetForegroundXhdpiUrl";
    public static final String foregroundHdpiUrlKey = "ds_drawableSetForegroundHdpiUrl";
    public static final String foregroundMdpiUrlKey = "ds_drawableSetForegroundMdpiUrl";
    public static final String foregroundUrlKey = "ds_drawableSetForegroundUrl";
    /**
     * Holds the same value as the target key of the other action views, taken from the shared
     * utils class.
     */
    public static final String targetKey = DynamicScreenActionViewUtils.targetKey;
    /**
     * Null until onFinishInflate assigns it, which is why getAction throws before then.
     */
    private DrawableSetAction action;
    /**
     * Stays 0 when ds_target is absent, because 0 is the default passed to getResourceId.
     */
    private int targetResId;

    public DynamicScreenDrawableSetActionView(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    /**
     * For each bucket, reads that bucket's attribute index and keeps the bucket only if its
     * attribute is set. getString returns null for unset attributes, so those buckets are left out
     * rather than mapped to null. For example, if only ds_drawableSetSrcUrl and
     * ds_drawableSetSrcHdpiUrl are set, the result holds Default and Hdpi.
     */
    private Map<DensityProvider.DensityBucket, String> readStrings(TypedArray typedArray, Map<DensityProvider.DensityBucket, Integer> map) {
        Map<DensityProvider.DensityBucket, String> strings = new HashMap<>();
        for (DensityProvider.DensityBucket densityBucket : map.keySet()) {
            Integer id = map.get(densityBucket);
            String url = typedArray.getString(id);
            if (url != null) {
                strings.put(densityBucket, url);
            }
        }
        return strings;
    }

    /**
     * Adds or replaces one bucket's URL and keeps the URLs of the other buckets. The change
     * reaches the action only if made before onFinishInflate.
     */
    public void setForegroundUrl(DensityProvider.DensityBucket densityBucket, String url) {
        if (this.foregroundImage != null) {
            this.foregroundImage = this.foregroundImage.withUrl(densityBucket, url);
        } else {
            Map<DensityProvider.DensityBucket, String> urls = new HashMap<>();
            urls.put(densityBucket, url);
            this.foregroundImage = new Image(urls);
        }
    }

    /**
     * Same scheme as setForegroundUrl, applied to the src image.
     */
    public void setSrcUrl(DensityProvider.DensityBucket densityBucket, String url) {
        if (this.srcImage != null) {
            this.srcImage = this.srcImage.withUrl(densityBucket, url);
        } else {
            Map<DensityProvider.DensityBucket, String> urls = new HashMap<>();
            urls.put(densityBucket, url);
            this.srcImage = new Image(urls);
        }
    }


    public DynamicScreenDrawableSetActionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(context, attributeSet, 0);
    }
    /**
     * Every constructor must run this, because onFinishInflate dereferences all three images. It
     * always creates all three, even when their maps are empty.
     */
    private void readAttributes(Context context, AttributeSet attributeSet, int defStyle) {
        // defStyleRes is fixed at 0 here, so only the defStyle attribute can supply default
        // values.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.DynamicScreenDrawableSetActionView, defStyle, 0);
        targetResId = typedArray.getResourceId(R.styleable.DynamicScreenDrawableSetActionView_ds_target, 0);

        {
            // Maps each density bucket to its src attribute index. The Default entry is the last
            // fallback that toSrc tries.
            Map<DensityProvider.DensityBucket, Integer> srcIds = new HashMap<>();
            srcIds.put(DensityProvider.DensityBucket.Default, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetSrcUrl);
            srcIds.put(DensityProvider.DensityBucket.Mdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetSrcMdpiUrl);
            srcIds.put(DensityProvider.DensityBucket.Hdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetSrcHdpiUrl);
            srcIds.put(DensityProvider.DensityBucket.Xhdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetSrcXhdpiUrl);
            srcIds.put(DensityProvider.DensityBucket.Xxhdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetSrcXxhdpiUrl);
            srcIds.put(DensityProvider.DensityBucket.Xxxhdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetSrcXxxhdpiUrl);
            srcImage = new Image(readStrings(typedArray, srcIds));
        }

        {
            // Same bucket layout as the src block, using the background attributes.
            Map<DensityProvider.DensityBucket, Integer> backgroundIds = new HashMap<>();
            backgroundIds.put(DensityProvider.DensityBucket.Default, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetBackgroundUrl);
            backgroundIds.put(DensityProvider.DensityBucket.Mdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetBackgroundMdpiUrl);
            backgroundIds.put(DensityProvider.DensityBucket.Hdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetBackgroundHdpiUrl);
            backgroundIds.put(DensityProvider.DensityBucket.Xhdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetBackgroundXhdpiUrl);
            backgroundIds.put(DensityProvider.DensityBucket.Xxhdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetBackgroundXxhdpiUrl);
            backgroundIds.put(DensityProvider.DensityBucket.Xxxhdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetBackgroundXxxhdpiUrl);
            backgroundImage = new Image(readStrings(typedArray, backgroundIds));
        }

        {
            // Same bucket layout again, using the foreground attributes.
            Map<DensityProvider.DensityBucket, Integer> foregroundIds = new HashMap<>();
            foregroundIds.put(DensityProvider.DensityBucket.Default, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetForegroundUrl);
            foregroundIds.put(DensityProvider.DensityBucket.Mdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetForegroundMdpiUrl);
            foregroundIds.put(DensityProvider.DensityBucket.Hdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetForegroundHdpiUrl);
            foregroundIds.put(DensityProvider.DensityBucket.Xhdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetForegroundXhdpiUrl);
            foregroundIds.put(DensityProvider.DensityBucket.Xxhdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetForegroundXxhdpiUrl);
            foregroundIds.put(DensityProvider.DensityBucket.Xxxhdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetForegroundXxxhdpiUrl);
            foregroundImage = new Image(readStrings(typedArray, foregroundIds));
        }

        // All values are read above this line because the TypedArray must not be used after
        // recycle.
        typedArray.recycle();
    }


    public DynamicScreenDrawableSetActionView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        readAttributes(context, attributeSet, defStyle);
    }
    /**
     * Same scheme as setSrcUrl, applied to the background image.
     */
    public void setBackgroundUrl(DensityProvider.DensityBucket densityBucket, String url) {
        if (this.backgroundImage != null) {
            this.backgroundImage = this.backgroundImage.withUrl(densityBucket, url);
        } else {
            Map<DensityProvider.DensityBucket, String> urls = new HashMap<>();
            urls.put(densityBucket, url);
            this.backgroundImage = new Image(urls);
        }
    }

    /**
     * Holds the per-density URLs for one image slot and cannot be changed from outside. toSrc
     * resolves it to a single URL.
     */
    public static final class Image {
        private final Map<DensityProvider.DensityBucket, String> urls = new HashMap<>();

        /**
         * Copies the map before the put, so the receiver and any action already built from it stay
         * unchanged. A null url is stored as an entry, and toSrc's requireNonNull then throws a
         * NullPointerException when it reaches that bucket.
         */
        public Image withUrl(DensityProvider.DensityBucket densityBucket, String url) {
            HashMap<DensityProvider.DensityBucket, String> ourUrls = new HashMap<>(urls);
            ourUrls.put(densityBucket, url);
            return new Image(ourUrls);
        }

        // Uses the URL of the device's density, or else of the nearest lower density.
        private DrawableSetAction.Src toSrc(boolean forEditor) {
            // In the layout editor no URL is resolved, so all three image slots of the action end
            // up null.
            if (forEditor) {
                return null;
            } else {
                // Ordered from highest to lowest density. Once the device's bucket is reached, the
                // rest of the loop visits only lower densities.
                DensityProvider.DensityBucket[] densityDesc = new DensityProvider.DensityBucket[]{
                        DensityProvider.DensityBucket.Xxxhdpi,
                        DensityProvider.DensityBucket.Xxhdpi,
                        DensityProvider.DensityBucket.Xhdpi,
                        DensityProvider.DensityBucket.Hdpi,
                        DensityProvider.DensityBucket.Mdpi,
                        DensityProvider.DensityBucket.Default
                };
                // The device's bucket is read each time toSrc runs, meaning once per image when
                // onFinishInflate builds the action.
                DensityProvider.DensityBucket myDensity = DynamicScreen2.Companion.getPageLoader().getDensityBucket();
                // Stays false until the loop reaches the device bucket, so buckets above it are
                // skipped even when they have URLs.
                boolean foundMyDensity = false;
                for (DensityProvider.DensityBucket myBucket : densityDesc) {
                    if (!foundMyDensity && myBucket == myDensity) foundMyDensity = true;
                    // Example: on an Xhdpi device with URLs only for Mdpi and Default, the loop
                    // skips Xxxhdpi and Xxhdpi, finds no URL at Xhdpi or Hdpi, and returns the
                    // Mdpi URL.
                    if (foundMyDensity && urls.containsKey(myBucket)) {
                        return new DrawableSetAction.UrlSrc(Objects.requireNonNull(urls.get(myBucket)));
                    }
                }
                // Reached when no URL exists at or below the device bucket. It is also reached
                // when the device bucket is none of the six listed, since foundMyDensity then
                // never becomes true.
                return null;
            }
        }
        /**
         * Copies the given map into its own, so later changes to the caller's map do not affect
         * this Image.
         */
        private Image(Map<DensityProvider.DensityBucket, String> urls) {
            this.urls.putAll(urls);
        }
    }

    @Override
    public Action getAction() {
        if (action == null) {
            // Only onFinishInflate assigns action, so a view created in code and never inflated
            // keeps it null.
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children only describe the action and are never laid out.
    }

    @Override
    public void onFinishInflate() {
        // Super runs first. By this point the inflater has added all the XML children, so they can
        // be scanned.
        super.onFinishInflate();

        List<View> childrenViews = DynamicScreenActionViewUtils.getChildViews(this);
        // isInEditMode is true while the layout editor renders a preview.
        boolean forEditor = isInEditMode();
        // Each image slot becomes one URL source or null. The nested actions keep their child
        // order, and the filter falls back as findFilter describes.
        this.action = new DrawableSetAction(
                targetResId,
                srcImage.toSrc(forEditor),
                backgroundImage.toSrc(forEditor),
                foregroundImage.toSrc(forEditor),
                DynamicScreenActionViewUtils.getActions(childrenViews),
                DynamicScreenActionViewUtils.findFilter(childrenViews)
        );
    }

    /**
     * Takes effect only if called before onFinishInflate builds the action.
     */
    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }
}

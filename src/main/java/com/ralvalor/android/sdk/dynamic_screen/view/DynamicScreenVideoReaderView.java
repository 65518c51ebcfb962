/*
 * Stacks a VideoView under a placeholder ImageView and drives them through three calls. prepare
 * loads the source, startVideo records that playback is wanted and starts it once the player is
 * ready, and pauseVideo clears that wish and stops playback. The prepared and playRequested flags
 * link these calls to the VideoView's prepared callback, which hides the placeholder and starts
 * playback if it was asked for earlier. onMeasure can force an aspect ratio against the parent's
 * size, and detaching pauses.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import com.ralvalor.android.sdk.dynamic_screen.R;

import java.util.ArrayList;
import java.util.List;

import rendaria.AudioFocus;
import rendaria.AudioFocusManager;

/**
 * Plays the video of a screen, given by URL (ds_videoReaderSrcUri) or raw resource
 * (ds_videoReaderSrcId), under a placeholder image shown until the video is ready. Its size keeps
 * the ratio ds_videoReaderRatioWidth:ds_videoReaderRatioHeight when both are set, taking the
 * parent's width or height (ds_videoReaderRatioReference) as reference.
 * <p>
 * The page prepares the video once inflated, then starts and pauses it as the page is shown and
 * hidden. The prepare listener is told when loading starts, succeeds or fails; the completion
 * listeners each time the video reaches its end.
 */
public class DynamicScreenVideoReaderView extends FrameLayout {

    /**
     * Told about the loading of the video: a(url) when it starts, b(url) when it is ready, and
     * a(url, what, extra) when it fails, with the player's error codes.
     */
    public interface PrepareListener {
        void a(String assetUrl);

        void b(String assetUrl);

        void a(String assetUrl, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    /**
     * The order must match the integer values of the ratio reference attribute, which index this
     * array.
     */
    private static final String RATIO_PARENT_WIDTH = "parent_width";
    private static final String RATIO_PARENT_HEIGHT = "parent_height";
    private static final String RATIO_MIN = "min_parent_width_parent_height";
    private static final String RATIO_MAX = "max_parent_width_parent_height";
    private static final String[] RATIO_REFERENCES = {RATIO_PARENT_WIDTH, RATIO_PARENT_HEIGHT, RATIO_MIN, RATIO_MAX};

    private final VideoView videoView;
    private final ImageView placeholderView;
    private final List<OnCompletionListener> completionListeners = new ArrayList<>();
    private String sourceUri;
    private int sourceId;
    private boolean looping;
    private boolean requestAudioFocus;
    private float ratioWidth;
    private float ratioHeight;
    private String ratioReference;
    /**
     * Chooses the reference side when no explicit ratioReference is set: true uses the parent
     * width, false the parent height.
     */
    private boolean ratioWidthReference = true;
    private PrepareListener prepareListener;
    private AudioFocus audioFocus;
    /**
     * Set by the VideoView's prepared callback and cleared by the next prepare call that has a
     * source. startVideo only starts the player while it is set.
     */
    private boolean prepared;
    /**
     * Whether playback is wanted. It lets a startVideo call made before the video is ready take
     * effect in the prepared callback.
     */
    private boolean playRequested;

    public DynamicScreenVideoReaderView(Context context) {
        this(context, null);
    }

    public DynamicScreenVideoReaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicScreenVideoReaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        videoView = new VideoView(context);
        // The VideoView requests no audio focus itself; focus is taken only through AudioFocus
        // when requestAudioFocus is set.
        videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        placeholderView = new ImageView(context);
        placeholderView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added after the video, so it is drawn over it until the prepared callback hides it.
        addView(placeholderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenVideoReaderView, defStyleAttr, 0);
        sourceUri = array.getString(R.styleable.DynamicScreenVideoReaderView_ds_videoReaderSrcUri);
        sourceId = array.getResourceId(R.styleable.DynamicScreenVideoReaderView_ds_videoReaderSrcId, 0);
        int placeholderId = array.getResourceId(R.styleable.DynamicScreenVideoReaderView_ds_videoReaderSrcPlaceholder, 0);
        looping = array.getBoolean(R.styleable.DynamicScreenVideoReaderView_ds_videoReaderLooping, false);
        requestAudioFocus = array.getBoolean(R.styleable.DynamicScreenVideoReaderView_ds_videoReaderRequestAudioFocus, false);
        ratioWidth = array.getFloat(R.styleable.DynamicScreenVideoReaderView_ds_videoReaderRatioWidth, 0f);
        ratioHeight = array.getFloat(R.styleable.DynamicScreenVideoReaderView_ds_videoReaderRatioHeight, 0f);
        if (array.hasValue(R.styleable.DynamicScreenVideoReaderView_ds_videoReaderRatioReference)) {
            ratioReference = RATIO_REFERENCES[array.getInt(R.styleable.DynamicScreenVideoReaderView_ds_videoReaderRatioReference, 0)];
        }
        ratioWidthReference = array.getBoolean(R.styleable.DynamicScreenVideoReaderView_ds_videoReaderRatioWidthReference, true);
        array.recycle();
        if (placeholderId != 0) {
            setSourcePlaceHolder(placeholderId);
        }

        videoView.setOnPreparedListener(mediaPlayer -> {
            // Looping is applied to the player here, so setVideoLooping only affects the next time
            // a video becomes prepared.
            mediaPlayer.setLooping(looping);
            prepared = true;
            placeholderView.setVisibility(GONE);
            if (prepareListener != null) {
                prepareListener.b(sourceUri);
            }
            if (playRequested) {
                startVideo();
            }
        });
        videoView.setOnErrorListener((mediaPlayer, what, extra) -> {
            if (prepareListener != null) {
                prepareListener.a(sourceUri, what, extra);
            }
            // Handled: the placeholder stays and no system dialog is shown.
            return true;
        });
        videoView.setOnCompletionListener(mediaPlayer -> {
            // Iterates over a copy so a listener may add listeners without breaking the loop.
            for (OnCompletionListener listener : new ArrayList<>(completionListeners)) {
                listener.onCompletion();
            }
        });
    }

    /**
     * Source setters take effect at the next prepare call. sourceUri wins over sourceId when both
     * are set.
     */
    public void setSourceUri(String sourceUri) {
        this.sourceUri = sourceUri;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourcePlaceHolder(int placeholderResId) {
        setSourcePlaceHolder(ContextCompat.getDrawable(getContext(), placeholderResId));
    }

    public void setSourcePlaceHolder(Drawable placeholder) {
        placeholderView.setImageDrawable(placeholder);
    }

    public void setVideoLooping(boolean looping) {
        this.looping = looping;
    }

    public void setVideoRequestAudioFocus(boolean requestAudioFocus) {
        this.requestAudioFocus = requestAudioFocus;
    }

    public void setRatioWidth(float ratioWidth) {
        this.ratioWidth = ratioWidth;
        requestLayout();
    }

    public void setRatioHeight(float ratioHeight) {
        this.ratioHeight = ratioHeight;
        requestLayout();
    }

    public void setRatioReference(String ratioReference) {
        this.ratioReference = ratioReference;
        requestLayout();
    }

    public void setRatioWidthReference(boolean ratioWidthReference) {
        this.ratioWidthReference = ratioWidthReference;
        requestLayout();
    }

    public void setPrepareListener(PrepareListener prepareListener) {
        this.prepareListener = prepareListener;
    }

    public void addOnCompletionListener(OnCompletionListener listener) {
        completionListeners.add(listener);
    }

    /**
     * Starts loading the video; it plays once ready if startVideo was called. Without a source
     * nothing is loaded and the placeholder stays.
     */
    public void prepare() {
        if (isInEditMode()) {
            return;
        }
        Uri uri;
        if (sourceUri != null) {
            uri = Uri.parse(sourceUri);
        } else if (sourceId != 0) {
            uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + sourceId);
        } else {
            return;
        }
        // Cleared first, so a startVideo call made during loading waits for the new prepared
        // callback.
        prepared = false;
        if (prepareListener != null) {
            // Receives sourceUri, which is null when the video comes from a resource id.
            prepareListener.a(sourceUri);
        }
        videoView.setVideoURI(uri);
    }

    public void startVideo() {
        playRequested = true;
        if (!prepared) {
            return;
        }
        if (requestAudioFocus) {
            // The focus helper is created on the first start that needs it and reused afterwards.
            if (audioFocus == null) {
                audioFocus = new AudioFocusManager(getContext());
            }
            audioFocus.requestFocus();
        }
        videoView.start();
    }

    public void pauseVideo() {
        // Clearing the request keeps a pending prepared callback from starting playback.
        playRequested = false;
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        // Focus is abandoned whenever a helper exists, even if the last start did not request it.
        if (audioFocus != null) {
            audioFocus.abandonFocus();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both ratio parts default to 0, so unless both are set the view measures as a plain
        // FrameLayout.
        if (ratioWidth <= 0f || ratioHeight <= 0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        // An explicit reference string wins over the boolean. parent_width and any unknown string
        // fall to the default branch.
        String reference = ratioReference != null ? ratioReference
                : (ratioWidthReference ? RATIO_PARENT_WIDTH : RATIO_PARENT_HEIGHT);
        int widthFromHeight = (int) (parentHeight * ratioWidth / ratioHeight);
        int heightFromWidth = (int) (parentWidth * ratioHeight / ratioWidth);
        boolean fromWidth;
        switch (reference) {
            case RATIO_PARENT_HEIGHT:
                fromWidth = false;
                break;
            // Example with 16:9 and a 1080x1920 parent: heightFromWidth is 607 and widthFromHeight
            // is 3413. min keeps 1080x607, since 607 fits under 1920, so the video fits inside the
            // parent. max picks 3413x1920, which covers the parent, and parent_height also gives
            // 3413x1920.
            case RATIO_MIN:
                fromWidth = heightFromWidth <= parentHeight;
                break;
            case RATIO_MAX:
                fromWidth = heightFromWidth >= parentHeight;
                break;
            default:
                fromWidth = true;
                break;
        }
        int width = fromWidth ? parentWidth : widthFromHeight;
        int height = fromWidth ? heightFromWidth : parentHeight;
        // Exact specs make the video and the placeholder, both match_parent, fill the computed
        // box.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pausing on detach stops playback and releases audio focus when the page leaves the
        // window.
        pauseVideo();
        super.onDetachedFromWindow();
    }
}

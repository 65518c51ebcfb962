package rendaria;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * The values a vector path takes when its XML does not set them, as in Android vector drawables.
 */
final class VectorDefaults {

    static final Path.FillType DEFAULT_FILL_TYPE = Path.FillType.WINDING;

    static final Paint.Cap DEFAULT_STROKE_CAP = Paint.Cap.BUTT;

    static final Paint.Join DEFAULT_STROKE_JOIN = Paint.Join.MITER;

    private VectorDefaults() {
    }
}

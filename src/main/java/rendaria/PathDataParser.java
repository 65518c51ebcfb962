package rendaria;

import android.graphics.Path;

/**
 * Parses the path data of a vector path (the SVG path syntax of android:pathData) with
 * androidx.core's parser. Returns null for data it cannot parse.
 */
final class PathDataParser {

    private PathDataParser() {
    }

    static Path parse(String pathData) {
        try {
            return androidx.core.graphics.PathParser.createPathFromPathData(pathData);
        } catch (RuntimeException e) {
            return null;
        }
    }
}

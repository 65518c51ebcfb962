package rendaria;

import android.graphics.Path;

/**
 * The other parser of VectorPath.setPathData: the same path data syntax, read by PathDataParser.
 */
final class PathParser {

    private PathParser() {
    }

    static Path parse(String pathData) {
        return PathDataParser.parse(pathData);
    }
}

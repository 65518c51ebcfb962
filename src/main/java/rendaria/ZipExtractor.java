/*
 * Declares whole-archive extraction into a directory and single-entry extraction from a
 * ZipInputStream, both throwing IOException.
 */
package rendaria;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipInputStream;

public interface ZipExtractor {
    boolean unzipFile(File zipFile, File directory) throws IOException;

    boolean extractEntry(ZipInputStream zin, File path) throws IOException;
}

/*
 * Builds the configuration loader with a file reader that refuses any file outside the folder it
 * is given.
 */
package rendaria

import java.io.File
import java.io.IOException

/**
 * Factory that creates the parser with a [DynamicConfigParserImpl.FileReader] reading files from a folder.
 */
class DynamicConfigParserFactory {

    private fun createFileReader(): DynamicConfigParserImpl.FileReader = FolderFileReader()

    fun create(): FileScreenLoader {
        val fileReader = createFileReader()
        return DynamicConfigParserImpl(fileReader)
    }

    class FolderFileReader : DynamicConfigParserImpl.FileReader {
        override fun readFileText(folder: File, fileName: String): String {
            // Both paths are made canonical first, so ".." segments and symbolic links are
            // resolved before the check; with folder /data/conf, the name ../x resolves to
            // /data/x, which fails the check and raises IOException.
            val baseFolder = folder.canonicalFile
            val file = File(baseFolder, fileName).canonicalFile
            // Path.startsWith compares whole name elements, so /data/conf2 does not count as
            // inside /data/conf.
            if (!file.toPath().startsWith(baseFolder.toPath())) {
                throw IOException("File is outside of folder ${baseFolder.path}: $fileName")
            }
            return file.readText()
        }
    }
}

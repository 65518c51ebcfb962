package rendaria

import java.io.File
import java.io.IOException
import java.io.InputStream

/**
 * Writes a stream into a file, all or nothing: true when the whole stream is in the file.
 */
interface StreamFileWriter {

    @Throws(IOException::class)
    fun writeStreamToFile(inputStream: InputStream, targetFile: File): Boolean
}

/*
 * Copies a stream into a temporary file beside the target, then deletes the old target and renames
 * the temporary file into its place, so the target is replaced only once the whole stream is
 * written. It returns false if the temporary file can't be created, the old target can't be
 * deleted or the rename fails, while read and write errors propagate as exceptions.
 */
package rendaria

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.UUID

internal class AtomicFileWriter : StreamFileWriter {

    override fun writeStreamToFile(
        inputStream: InputStream,
        targetFile: File
    ): Boolean {
        // absoluteFile gives even a bare relative name such as "a.bin" a parent directory to write
        // the temporary file into.
        val targetDirectory = targetFile.absoluteFile.parentFile!!

        // The random UUID suffix keeps concurrent writes to the same target from sharing one
        // temporary file.
        val temporaryFile = File(
            targetDirectory,
            "${targetFile.name}_tmp_${UUID.randomUUID()}"
        )

        try {
            // Remove any leftover temporary file before writing
            if (temporaryFile.exists()) {
                temporaryFile.delete()
            }

            val isSuccess = temporaryFile.createNewFile()
            if (isSuccess.not()) return false

            val buffer = ByteArray(4096)
            var bytesRead: Int
            val outputStream = FileOutputStream(temporaryFile)
            outputStream.use {
                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                    outputStream.write(buffer, 0, bytesRead)
                }

                outputStream.flush()
            }

            // The target file is replaced by the temporary one
            if (targetFile.exists() && !targetFile.delete()) return false

            return temporaryFile.renameTo(targetFile)
        } finally {
            // This runs on every exit, but after a successful rename the temporary path no longer
            // exists, so it only removes files left by failed or interrupted writes.
            temporaryFile.delete()
        }
    }
}

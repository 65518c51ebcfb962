/*
 * Unzips an archive by extracting every entry into a uniquely named temporary sibling directory,
 * then deleting the old target directory and renaming the temporary one into its place. The old
 * target is deleted only after all entries have been extracted. An entry that resolves outside the
 * temporary directory throws SecurityException, and a directory that can't be created throws
 * FileNotFoundException. The temporary directory is always removed recursively at the end.
 */
package rendaria

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

internal class ZipExtractor2 : ZipExtractor {

    override fun unzipFile(
        file: File?,
        targetDirectory: File
    ): Boolean {

        // A null file makes the FileInputStream constructor throw NullPointerException before any
        // stream is opened.
        val zipFileStream = ZipInputStream(BufferedInputStream(FileInputStream(file)))
        // use closes the zip stream, and with it the wrapped file stream, even when extraction
        // throws.
        val result = zipFileStream.use {
            extractEntry(it, targetDirectory)
        }

        return result
    }

    override fun extractEntry(
        zipInputStream: ZipInputStream,
        targetDirectory: File
    ): Boolean {

        // Extract into a temporary sibling directory first, then swap it with the target directory
        val temporaryDirectory = File(
            targetDirectory.absoluteFile.parentFile,
            "${targetDirectory.name}_tmp_${UUID.randomUUID()}"
        )

        try {
            val extracted = extractEntries(
                zipInputStream,
                temporaryDirectory
            )
            if (extracted.not()) return false

            // If extract don't work, not delete current files
            if (targetDirectory.exists() && !targetDirectory.deleteRecursively()) return false

            // renameTo reports failure as false rather than throwing, and that value becomes this
            // method's result.
            return temporaryDirectory.renameTo(targetDirectory)
        } finally {
            // After a successful rename the temporary path no longer exists, so this only clears
            // partial or failed extractions.
            temporaryDirectory.deleteRecursively()
        }
    }

    private fun extractEntries(
        zipInputStream: ZipInputStream,
        targetDirectory: File
    ): Boolean {
        // One buffer of DEFAULT_BUFFER_SIZE, Kotlin's 8 KiB default, is reused for all entries.
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)

        var zipEntry: ZipEntry? = zipInputStream.nextEntry
        while (zipEntry != null) {

            // Entry names are joined to the temporary directory, and the canonical check below
            // resolves ".." segments, so a name like "../x" lands outside and aborts the whole
            // extraction before any swap.
            val entryOutputFile = File(targetDirectory, zipEntry.name)

            // Security against Zip Path Traversal Vulnerability
            if (entryOutputFile.canonicalPath.startsWith(targetDirectory.canonicalPath).not()) {
                val message = "Security against Zip Path Traversal Vulnerability. " +
                        "| file.canonicalPath: ${entryOutputFile.canonicalPath} " +
                        "| targetDirectory.canonicalPath: ${targetDirectory.canonicalPath}"

                throw SecurityException(message)
            }

            // if the zip contains a separate independant directory
            val outputDirectory = if (zipEntry.isDirectory) {
                entryOutputFile
            } else {
                entryOutputFile.parentFile
            }

            // A directory entry creates itself and a file entry creates its parent, since archives
            // need not list parent directories first, and a directory that already exists counts
            // as success.
            val isSuccess = outputDirectory.isDirectory || outputDirectory.mkdirs()

            if (isSuccess.not()) {
                throw FileNotFoundException("Failed to ensure directory: ${outputDirectory.absolutePath}")
            }

            if (!zipEntry.isDirectory) {
                val fileOutputStream = FileOutputStream(entryOutputFile)
                fileOutputStream.use {
                    var count: Int

                    // read returns -1 at the end of the current entry, not of the archive, so each
                    // loop copies exactly one entry.
                    count = zipInputStream.read(buffer)
                    while (count != -1) {
                        fileOutputStream.write(buffer, 0, count)
                        count = zipInputStream.read(buffer)
                    }
                }
            }

            // nextEntry moves past the current entry, and a null result ends the loop.
            zipEntry = zipInputStream.nextEntry
        }

        return true
    }
}

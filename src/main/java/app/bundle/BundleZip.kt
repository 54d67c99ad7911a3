/*
 * Unpacks a downloaded bundle.zip into a bundle folder. unpackBundle clears the folder, and
 * unzipArchive streams each entry through writeEntry. The archive is deleted only when every entry
 * succeeded. Any entry whose canonical path escapes the target aborts the whole unzip.
 */
package app.bundle

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipFile

fun deleteRecursively(fileOrDirectory: File) {
    if (fileOrDirectory.isDirectory) {
        for (child in fileOrDirectory.listFiles())
            deleteRecursively(child)

    }
    fileOrDirectory.delete()
}

@Throws(IOException::class)
private fun writeEntry(uncompressedStream: InputStream, targetPath: String) {
    // Entries whose path contains a double underscore are skipped without error, so no file is
    // written for them.
    if (targetPath.contains("__"))
        return

    BufferedOutputStream(FileOutputStream(targetPath)).use { output ->
        val buffer = ByteArray(4096)
        var bytesRead: Int

        // read fills up to 4096 bytes and returns -1 at the end of the entry.
        while (uncompressedStream.read(buffer).also { bytesRead = it } != -1) {
            output.write(buffer, 0, bytesRead)
        }
    }
}

private fun isInsideDirectory(file: File, directory: File): Boolean {
    val directoryPath = directory.canonicalPath
    val filePath = file.canonicalPath
    // Appending the separator stops a sibling such as bundle2 from passing as inside bundle.
    return filePath == directoryPath || filePath.startsWith(directoryPath + File.separator)
}

private fun unzipArchive(zipFile: File, targetDirectory: File) =
    runCatching {
        ZipFile(zipFile).use {
            it.entries().asSequence().forEach { entry ->
                val inputStream = it.getInputStream(entry)
                inputStream.use {
                    val entryPath = targetDirectory.absolutePath + File.separator + entry.name
                    val entryFile = File(entryPath)
                    if (!isInsideDirectory(entryFile, targetDirectory))
                        throw IOException("Entry is outside of the target directory: ${entry.name}")
                    if (entry.isDirectory) {
                        entryFile.mkdirs()
                    } else {
                        entryFile.parentFile?.mkdirs()
                        writeEntry(inputStream, entryPath)
                    }
                }
            }
        }
    }.isSuccess

// Unpacks bundle.zip from where to where and deletes
// bundle.zip if succeeded
// Returns true on success, false otherwise.
fun unpackBundle(archiveDirectory: File?, bundleFolder: File): Boolean {
    val bundleArchive = File(archiveDirectory, "bundle.zip")

    // Archive does not exists
    if (!bundleArchive.exists())
        return false

    // Remove the old bundle before unpacking the new one
    if (bundleFolder.exists())
        deleteRecursively(bundleFolder)
    bundleFolder.mkdirs()

    // On failure the archive is kept, so a later call retries after wiping the partial folder.
    val unzipped = unzipArchive(bundleArchive, bundleFolder)

    if (unzipped)
        bundleArchive.delete()

    return unzipped
}

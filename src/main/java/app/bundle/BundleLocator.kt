/*
 * Picks the highest-versioned bundle file in the app's private bundle directory and returns its
 * version, optional build number and path. It returns null when the directory is missing or has no
 * match.
 */
package app.bundle

import android.content.Context
import app.welsaria.BundleInfo
import java.io.File

fun findLatestBundle(context: Context): BundleInfo? =
    File(context.filesDir.absolutePath, "/bundle").listFiles(::isBundleFileName)
        ?.takeIf { it.isNotEmpty() }
        ?.let {
            val latest = it.reduce { newest, file ->
                if (compareVersions(newest.version, file.version) == newest.version) newest else file
            }

            // For example "1.4.2_57.bundle" yields version 1.4.2 and build 57. Without an
            // underscore the build number is null.
            latest.name.substringBefore(".bundle").split("_").let { versionAndBuild ->
                BundleInfo(
                    versionAndBuild[0],
                    versionAndBuild.getOrNull(1),
                    latest.absolutePath
                )
            }
        }

private val File.version get() = name.substringBefore("_")

private fun isBundleFileName(file: File, name: String) = name.contains(".bundle")

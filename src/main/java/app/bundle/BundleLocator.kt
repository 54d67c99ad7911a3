package app.bundle

import android.content.Context
import app.welsaria.BundleInfo
import java.io.File

fun findLatestBundle(context: Context): BundleInfo? =
    File(context.filesDir.absolutePath, "/bundle").listFiles(::isBundleFileName)
        ?.takeIf { it.isNotEmpty() }
        ?.let {
            it.sortDescending()

            val latest = it.getOrNull(0) ?: return null

            latest.name.substringBefore(".bundle").split("_").let { versionAndBuild ->
                BundleInfo(
                    versionAndBuild[0],
                    versionAndBuild.getOrNull(1),
                    latest.absolutePath
                )
            }
        }

private fun isBundleFileName(file: File, name: String) = name.contains(".bundle")

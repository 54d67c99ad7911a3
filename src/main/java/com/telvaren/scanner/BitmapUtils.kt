/*
 * Turns camera frames into bitmaps and makes color-inverted copies of bitmaps, which the ML Kit
 * analyzer uses for its second detection pass. invertColors reads every pixel into an int array,
 * flips the red, green and blue channels, keeps alpha, and writes the result into a new ARGB_8888
 * bitmap, so the input is left untouched. Image.toBitmap packs the frame into an NV21 byte array,
 * compresses it to JPEG, then decodes that JPEG.
 */
package com.telvaren.scanner

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.media.Image
import java.io.ByteArrayOutputStream

fun invertColors(inputBitmap: Bitmap): Bitmap {
    val width = inputBitmap.width
    val height = inputBitmap.height
    val outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val pixels = IntArray(width * height)
    inputBitmap.getPixels(pixels, 0, width, 0, 0, width, height)

    // Each channel becomes 255 minus itself; for example, an opaque pixel (a 255, r 200, g 10, b
    // 0) becomes (255, 55, 245, 255).
    for (i in pixels.indices) {
        val pixel = pixels[i]
        val a = Color.alpha(pixel)
        val r = Color.red(pixel)
        val g = Color.green(pixel)
        val b = Color.blue(pixel)

        // Invert the color
        pixels[i] = Color.argb(a, 255 - r, 255 - g, 255 - b)
    }

    outputBitmap.setPixels(pixels, 0, width, 0, 0, width, height)
    return outputBitmap
}

fun Image.toBitmap(): Bitmap {
    val yBuffer = planes[0].buffer
    val vuBuffer = planes[2].buffer

    val ySize = yBuffer.remaining()
    val vuSize = vuBuffer.remaining()

    // Y plane followed by the interleaved VU plane, as NV21
    val nv21 = ByteArray(ySize + vuSize)

    // The Y bytes fill indices 0 until ySize, and the plane-2 bytes start at ySize.
    yBuffer.get(nv21, 0, ySize)
    vuBuffer.get(nv21, ySize, vuSize)

    val yuvImage = YuvImage(
        nv21,
        ImageFormat.NV21,
        width,
        height,
        null
    )

    val out = ByteArrayOutputStream()
    // Quality 50 makes a lossy JPEG; it serves only as a route to a decodable Bitmap.
    yuvImage.compressToJpeg(
        Rect(0, 0, yuvImage.width, yuvImage.height),
        50,
        out
    )

    val imageBytes = out.toByteArray()
    return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
}

package com.telvaren.camera

import android.content.Context
import android.net.Uri
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import java.io.IOException

/**
 * Declared so Java callers must handle IOException; errors raised by the detection task itself
 * arrive through onError instead.
 */
@Throws(IOException::class)
fun detectFaces(
        context: Context,
        fileUri: Uri,
        onSuccess: (hasFace: Boolean) -> Unit,
        onError: (String, String) -> Unit
) {
        // Options and detector are built anew on every call and the detector is closed once its
        // task completes; nothing is reused between images.
        val options = FaceDetectorOptions.Builder()
                .setPerformanceMode(2)
                .setLandmarkMode(2)
                .setContourMode(1)
                .setClassificationMode(2)
                .build()

        val detector = FaceDetection.getClient(options)

        // Both callbacks fire later, after detectFaces has returned; onSuccess gets true only when
        // at least one face was found.
        detector
                .process(InputImage.fromFilePath(context, fileUri))
                .addOnSuccessListener { faces -> onSuccess(faces.isNotEmpty()) }
                .addOnFailureListener { error ->
                        val (errorCode, message) = error.extractErrorInfo()
                        onError(errorCode, message)
                }
                .addOnCompleteListener { detector.close() }
}

// Maps an ML Kit error code to a short code, a readable message and the original message.
private fun Exception.extractErrorInfo(): Array<String> {
        var errorCode = "unknown"
        // Falls back to a fixed text when the exception has no message; known codes below replace
        // it.
        var errorMessage = this.message ?: "An unknown error has occurred."
        // Empty string rather than null when the exception has no message.
        val errorDetails = this.message ?: ""

        // Any other exception type keeps the code "unknown" and its own message.
        if (this is MlKitException) {
                val firebaseException: MlKitException = this
                // A code not listed below also keeps "unknown" and the exception's message.
                when (firebaseException.errorCode) {
                        1 -> {
                                errorCode = "cancelled"
                                errorMessage = "The operation was cancelled (typically by the caller)."
                        }
                        3 -> {
                                errorCode = "invalid-argument"
                                errorMessage = "Client specified an invalid argument."
                        }
                        4 -> {
                                errorCode = "deadline-exceeded"
                                errorMessage = "Deadline expired before operation could complete."
                        }
                        5 -> {
                                errorCode = "not-found"
                                errorMessage = "Some requested resource was not found."
                        }
                        6 -> {
                                errorCode = "already-exists"
                                errorMessage = "Some resource that we attempted to create already exists."
                        }
                        7 -> {
                                errorCode = "permission-denied"
                                errorMessage = "The caller does not have permission to execute the specified operation."
                        }
                        16 -> {
                                errorCode = "unauthenticated"
                                errorMessage =
                                        "The request does not have valid authentication credentials for the operation."
                        }
                        8 -> {
                                errorCode = "resource-exhausted"
                                errorMessage =
                                        "Some resource has been exhausted, perhaps a per-user quota, \nor perhaps the entire file system is out of space."
                        }
                        9 -> {
                                errorCode = "failed-precondition"
                                errorMessage =
                                        "Operation was rejected because the system \nis not in a state required for the operation's execution."
                        }
                        10 -> {
                                errorCode = "aborted"
                                errorMessage =
                                        "The operation was aborted, typically due to \na concurrency issue like transaction aborts, etc."
                        }
                        11 -> {
                                errorCode = "out-of-range"
                                errorMessage = "Operation was attempted past the valid range."
                        }
                        12 -> {
                                errorCode = "unimplemented"
                                errorMessage = "Operation is not implemented or not supported/enabled."
                        }
                        13 -> {
                                errorCode = "internal"
                                errorMessage = "Internal errors."
                        }
                        14 -> {
                                errorCode = "unavailable"
                                errorMessage = "The service is currently unavailable."
                        }
                        15 -> {
                                errorCode = "data-loss"
                                errorMessage = "Unrecoverable data loss or corruption."
                        }
                        17 -> {
                                errorCode = "network-issue"
                                errorMessage = "There is a network issue when filing a network request."
                        }
                        // Model Download and Initialization errors
                        102 -> {
                                errorCode = "model-hash-mismatch"
                                errorMessage =
                                        "The downloaded model's hash doesn't match the expected value."
                        }
                        100 -> {
                                errorCode = "model-incompatible-with-tflite"
                                errorMessage =
                                        "The downloaded model isn't compatible with the TFLite runtime."
                        }
                        101 -> {
                                errorCode = "not-enough-space"
                                errorMessage = "There is not enough space left on the device."
                        }
                }
        }

        // The order is fixed as code, readable message, raw message, because callers read the
        // entries by position.
        return arrayOf(errorCode, errorMessage!!, errorDetails)
}

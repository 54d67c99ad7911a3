/*
 * Runs ML Kit face detection on an image file and reports through callbacks whether at least one
 * face was found, or an error code and message when detection fails. detectFaces builds a
 * detector, feeds it the image loaded from the URI, and routes the asynchronous Task result to
 * onSuccess or onError. extractErrorInfo turns the failure exception into the strings onError
 * receives. A file that cannot be read surfaces as an IOException thrown from the call itself
 * rather than through onError.
 */
package com.telvaren.camera

import android.content.Context
import android.net.Uri
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import java.io.IOException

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
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
                .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
                .setContourMode(FaceDetectorOptions.CONTOUR_MODE_NONE)
                .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
                .build()

        val detector = FaceDetection.getClient(options)

        // Listeners attach to the Task that process returns. onSuccess gets true for one or more
        // faces and false for none; for example, a list of 2 faces gives true. The complete
        // listener fires after either success or failure, so the detector is closed on both paths.
        detector
                .process(InputImage.fromFilePath(context, fileUri))
                .addOnSuccessListener { faces -> onSuccess(faces.isNotEmpty()) }
                .addOnFailureListener { error ->
                        val (errorCode, message) = error.extractErrorInfo()
                        // Positional destructuring takes element 0, the short code, and element 1,
                        // the readable message, and passes them to onError in that order.
                        onError(errorCode, message)
                }
                .addOnCompleteListener { detector.close() }
}

// Maps an ML Kit error code to a short code, a readable message and the original message.
private fun Exception.extractErrorInfo(): Array<String> {
        // These defaults stand for any exception that is not an MlKitException, or whose code
        // matches no branch below. In that case the code stays "unknown" and the message is the
        // exception's own text.
        var errorCode = "unknown"
        // A null exception message gives the generic fallback text here and an empty string for
        // the details.
        var errorMessage = this.message ?: "An unknown error has occurred."
        val errorDetails = this.message ?: ""

        if (this is MlKitException) {
                // this.errorCode is the exception's Int code, which the smart cast makes
                // available. It is a different value from the local String variable of the same
                // name that each branch assigns.
                when (this.errorCode) {
                        MlKitException.CANCELLED -> {
                                errorCode = "cancelled"
                                errorMessage = "The operation was cancelled (typically by the caller)."
                        }
                        MlKitException.INVALID_ARGUMENT -> {
                                errorCode = "invalid-argument"
                                errorMessage = "Client specified an invalid argument."
                        }
                        MlKitException.DEADLINE_EXCEEDED -> {
                                errorCode = "deadline-exceeded"
                                errorMessage = "Deadline expired before operation could complete."
                        }
                        MlKitException.NOT_FOUND -> {
                                errorCode = "not-found"
                                errorMessage = "Some requested resource was not found."
                        }
                        MlKitException.ALREADY_EXISTS -> {
                                errorCode = "already-exists"
                                errorMessage = "Some resource that we attempted to create already exists."
                        }
                        MlKitException.PERMISSION_DENIED -> {
                                errorCode = "permission-denied"
                                errorMessage = "The caller does not have permission to execute the specified operation."
                        }
                        MlKitException.UNAUTHENTICATED -> {
                                errorCode = "unauthenticated"
                                errorMessage =
                                        "The request does not have valid authentication credentials for the operation."
                        }
                        MlKitException.RESOURCE_EXHAUSTED -> {
                                errorCode = "resource-exhausted"
                                // This message and the next two contain an embedded \n, so they
                                // break across lines wherever they are displayed.
                                errorMessage =
                                        "Some resource has been exhausted, perhaps a per-user quota, \nor perhaps the entire file system is out of space."
                        }
                        MlKitException.FAILED_PRECONDITION -> {
                                errorCode = "failed-precondition"
                                errorMessage =
                                        "Operation was rejected because the system \nis not in a state required for the operation's execution."
                        }
                        MlKitException.ABORTED -> {
                                errorCode = "aborted"
                                errorMessage =
                                        "The operation was aborted, typically due to \na concurrency issue like transaction aborts, etc."
                        }
                        MlKitException.OUT_OF_RANGE -> {
                                errorCode = "out-of-range"
                                errorMessage = "Operation was attempted past the valid range."
                        }
                        MlKitException.UNIMPLEMENTED -> {
                                errorCode = "unimplemented"
                                errorMessage = "Operation is not implemented or not supported/enabled."
                        }
                        MlKitException.INTERNAL -> {
                                errorCode = "internal"
                                errorMessage = "Internal errors."
                        }
                        MlKitException.UNAVAILABLE -> {
                                errorCode = "unavailable"
                                errorMessage = "The service is currently unavailable."
                        }
                        MlKitException.DATA_LOSS -> {
                                errorCode = "data-loss"
                                errorMessage = "Unrecoverable data loss or corruption."
                        }
                        MlKitException.NETWORK_ISSUE -> {
                                errorCode = "network-issue"
                                errorMessage = "There is a network issue when filing a network request."
                        }
                        // Model Download and Initialization errors
                        MlKitException.MODEL_HASH_MISMATCH -> {
                                errorCode = "model-hash-mismatch"
                                errorMessage =
                                        "The downloaded model's hash doesn't match the expected value."
                        }
                        MlKitException.MODEL_INCOMPATIBLE_WITH_TFLITE -> {
                                errorCode = "model-incompatible-with-tflite"
                                errorMessage =
                                        "The downloaded model isn't compatible with the TFLite runtime."
                        }
                        MlKitException.NOT_ENOUGH_SPACE -> {
                                errorCode = "not-enough-space"
                                errorMessage = "There is not enough space left on the device."
                        }
                }
        }

        // The array order is fixed: index 0 is the code, 1 the readable message and 2 the raw
        // message. Callers destructure by position, so reordering the array changes what they
        // receive. For example, an MlKitException with code NOT_FOUND and message "x" yields
        // "not-found", the not-found text and "x".
        return arrayOf(errorCode, errorMessage, errorDetails)
}

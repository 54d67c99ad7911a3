@file:JvmName("ResponseObservers")

package app.http.call

import io.ktor.utils.io.h_2

/**
 * Throws IllegalStateException when d() returns null instead of building the observer.
 */
fun ye.b_2.wrapWithContent(content: h_2): ye.b_2 {
    return ResponseObserver(
        d() ?: error("Fail to create response observer in different native thread."),
        content, this
    )
}

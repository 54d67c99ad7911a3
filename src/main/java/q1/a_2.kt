package q1

import android.content.Context

/** A task on a context: start() runs its work E() on the caller's thread and returns its result. */
abstract class a_2<T>(private val context: Context) {
    abstract fun E(): T

    fun i(): Context = context

    fun start(): T = E()
}

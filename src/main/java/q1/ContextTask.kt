package q1

import android.content.Context

/** A task on a context: start() runs its work run() on the caller's thread and returns its result. */
abstract class ContextTask<T>(private val context: Context) {
    abstract fun run(): T

    fun getContext(): Context = context

    fun start(): T = run()
}

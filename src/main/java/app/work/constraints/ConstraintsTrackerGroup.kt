package app.work.constraints

import androidx.work.Logger
import h2.g_2
import h2.h_2
import j2.v_2

/**
 * [ConstraintsTracker] that delegates to [constraintControllers].
 * Guarantees basic thread safety for tracking constraints.
 */
class ConstraintsTrackerGroup(
    private val listener: ConstraintsTrackerListener?,
    private val constraintControllers: Array<h2.c_2<*>>
) :
    ConstraintsTracker, h2.c_2.a_2 {
    /**
     * Guards every controller call and listener callback, so reset, track and callbacks never
     * interleave.
     */
    private val lock: Any = Any()

    /**
     * One controller per tracker accessor; four of them share trackers.c().
     */
    constructor(trackers: i2.o_2, listener: ConstraintsTrackerListener?) : this(
        listener, arrayOf(
            h2.a_2(trackers.a()),
            h2.b_2(trackers.b()),
            h_2(trackers.d()),
            h2.d_2(trackers.c()),
            g_2(trackers.c()),
            h2.f_2(trackers.c()),
            h2.e_2(trackers.c())
        )
    )

    override fun reset() {
        synchronized(lock) {
            constraintControllers.forEach { it.f() }
        }
    }

    override fun track(workSpecs: Iterable<v_2>) {
        synchronized(lock) {
            // Detach the callback while the tracked work specs are replaced, then attach it again.
            constraintControllers.forEach { it.g(null) }
            constraintControllers.forEach { it.e(workSpecs) }
            constraintControllers.forEach { it.g(this) }
        }
    }

    /**
     * isWorkSpecUnconstrained takes the same lock again, which synchronized allows on the thread
     * already holding it.
     */
    override fun c(workSpecs: List<v_2>) {
        synchronized(lock) {
            // Keeps only specs that no controller currently reports as constrained, rechecking
            // every controller by id.
            val constrainedSpecs = workSpecs.filterTo(mutableListOf()) { isWorkSpecUnconstrained(it.a) }
            constrainedSpecs.forEach {
                Logger.get().a(TAG, "Constraints met for $it")
            }
            // With a null listener the filtering and logging still run, but nothing is notified.
            listener?.onAllConstraintsMet(constrainedSpecs)
        }
    }

    override fun d(workSpecs: List<v_2>) {
        synchronized(lock) {
            listener?.onAllConstraintsNotMet(workSpecs)
        }
    }

    /**
     * @param workSpecId The id of the work spec.
     * @return `true` if none of [constraintControllers] reports the work spec as constrained.
     */
    fun isWorkSpecUnconstrained(workSpecId: String): Boolean {
        synchronized(lock) {
            val constraintController =
                constraintControllers.firstOrNull { controller -> controller.d(workSpecId) }
            constraintController?.let { controller ->
                Logger.get().a(
                    TAG, "Work $workSpecId constrained by ${controller.javaClass.simpleName}"
                )
            }
            // With an empty controller array every spec counts as unconstrained.
            return constraintController == null
        }
    }
}

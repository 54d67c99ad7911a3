/*
 * Reroutes WorkManager specs so that work needing battery-not-low or storage-not-low runs inside
 * ConstraintTrackingWorker. That worker is given the original worker's class name through its
 * input data. adjustForApiLevel checks the SDK level to decide whether the rewrite applies.
 */
package app.work

import android.os.Build
import androidx.work.Data
import androidx.work.impl.Scheduler
import androidx.work.impl.workers.ConstraintTrackingWorker
import androidx.work.impl.model.WorkSpec

object ConstraintTrackingWrapper {

    fun wrapConstraintTracking(workSpec: WorkSpec): WorkSpec {
        val workConstraints = workSpec.constraints
        val workerClassName = workSpec.workerClassName

        // Only applied below API 26 (see adjustForApiLevel)
        if (workerClassName != ConstraintTrackingWorker::class.java.name &&
            (workConstraints.requiresBatteryNotLow() || workConstraints.requiresStorageNotLow()
                    )
        ) {
            // Keeps the existing input and adds the original class name under the key
            // ConstraintTrackingWorker reads its delegate from.
            val newInput = Data.Builder()
                .putAll(workSpec.input)
                .putString("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME", workerClassName)
                .build()
            val wrapper = ConstraintTrackingWorker::class.java.name
            return workSpec.copy(workerClassName = wrapper, input = newInput)
        }
        // Specs that already use ConstraintTrackingWorker, or that have neither constraint, come
        // back unchanged, so applying this twice wraps only once.
        return workSpec
    }

    /**
     * On API 26 and above, the spec passes through untouched.
     */
    fun adjustForApiLevel(schedulers: List<Scheduler>, workSpec: WorkSpec): WorkSpec = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        wrapConstraintTracking(workSpec)
    else
        workSpec
}

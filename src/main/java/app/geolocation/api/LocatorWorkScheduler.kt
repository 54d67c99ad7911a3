/*
 * Schedules and cancels one periodic CheckLocationStatusWorker, kept unique under a fixed
 * WorkManager name. Before cancelling, it blocks to read the work's current state.
 */
package app.geolocation.api

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.telvaren.locator.manager.CheckLocationStatusWorker
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

class LocatorWorkScheduler(context: Context) {
  /**
   * The WorkManager lookup runs on first use with no locking.
   */
  private val workManager: WorkManager by lazy(LazyThreadSafetyMode.NONE) { WorkManager.getInstance(context) }

  private fun isWorkScheduled(): Boolean {
    val future = workManager.getWorkInfosForUniqueWork(SUPERVISOR_WORK_NAME)
    return try {
      // future.get() blocks the calling thread until WorkManager answers. Only RUNNING or ENQUEUED
      // entries count, and periodic work sits in ENQUEUED between runs.
      future.get().any { (it.state == WorkInfo.State.RUNNING) || (it.state == WorkInfo.State.ENQUEUED) }
    } catch (e: ExecutionException) {
      LocatorLogger.logError(
          "Supervisor executionException in isWorkScheduled ${e.message}", e)
      return false
    } catch (e: InterruptedException) {
      LocatorLogger.logError(
          "Supervisor interruptedException in isWorkScheduled ${e.message}", e)
      return false
    }
  }

  fun scheduleSupervisor() {
      val request =
              PeriodicWorkRequest.Builder(CheckLocationStatusWorker::class.java, 17, TimeUnit.MINUTES)
          .setInitialDelay(17, TimeUnit.MINUTES)
          .setBackoffCriteria(
              BackoffPolicy.EXPONENTIAL,
              1,
              TimeUnit.MINUTES)
          .build()
      workManager.enqueueUniquePeriodicWork(
          SUPERVISOR_WORK_NAME,
          ExistingPeriodicWorkPolicy.KEEP,
          request)
  }

  fun cancelSupervisor() {
      if (isWorkScheduled()) {
          workManager.cancelUniqueWork(SUPERVISOR_WORK_NAME)
      }
  }

  companion object {
    private const val SUPERVISOR_WORK_NAME = "locator_supervisor"
  }
}

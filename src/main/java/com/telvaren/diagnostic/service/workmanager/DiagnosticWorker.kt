/*
 * Runs one full diagnostic pass as a WorkManager job and promotes itself to the foreground with
 * the same notification the foreground service builds, under id 102.
 */
package com.telvaren.diagnostic.service.workmanager

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.telvaren.core.services.NotificationFactory
import com.telvaren.core.services.ServiceLocator
import com.telvaren.diagnostic.DiagnosticRunner
import com.telvaren.diagnostic.common.model.DiagnosticType
import com.telvaren.diagnostic.notification.createData
import com.telvaren.diagnostic.notification.prepare

internal class DiagnosticWorker(
    val context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {
    override suspend fun doWork(): Result {
        Log.d(TAG, "worker is running")
        // Going foreground before the run keeps the notification up for the whole pass. The result
        // is success whatever the runner does, unless it throws.
        setForeground(getForegroundInfo())
        DiagnosticRunner.run(context, type = DiagnosticType.ALL)
        return Result.success()
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        // The notification is rebuilt on every call and not cached.
        prepare(applicationContext)
        val data = createData(applicationContext)
        val notification = ServiceLocator.get(NotificationFactory::class).createNotification(data)
        return ForegroundInfo(102, notification)
    }

    companion object {
        private const val TAG = "DiagnosticWorker"
    }
}

package com.telvaren.app.example

import android.app.AlarmManager
import android.app.Service
import android.content.Intent
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.impl.ExecutionListener
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkLauncherImpl
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.WorkGenerationalId
import androidx.work.impl.model.WorkSpec
import com.facebook.react.HeadlessJsTaskService
import com.telvaren.diagnostic.service.foreground.DiagnosticForegroundService
import com.telvaren.diagnostic.service.workmanager.DiagnosticWorker
import com.telvaren.stubs.DiagnosticServer
import kotlin.concurrent.thread
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

private val diagnosticServer by lazy { DiagnosticServer() }

/**
 * Verb `diagnosticServer {JSON}`: the stand-in diagnostics server (stubs/servers) gives these
 * answers from now on (only these; its own clock for the time), and the app's diagnostics host
 * setting points at it.
 */
fun Host.giveDiagnostics(args: List<Any?>) {
  diagnosticServer.log = out
  diagnosticServer.given.clear()
  (args.firstOrNull() as? com.facebook.react.bridge.ReadableMap)?.toHashMap()?.forEach { (key, value) ->
    diagnosticServer.given[key] = if (value is Double && value % 1.0 == 0.0) value.toInt() else value!!
  }
  System.setProperty("diagnostic.host", diagnosticServer.url)
  out("diagnosticServer gives ${Host.json(diagnosticServer.given)}")
}

/** Verb `startDiagnostics [INTERVAL]`: the diagnostics service is started (with that repeat interval, ms). */
fun Host.startDiagnostics(args: List<Any?>) = asSystem {
  val intent = Intent(app, DiagnosticForegroundService::class.java)
  (args.firstOrNull() as? Number)?.let { intent.putExtra(DiagnosticForegroundService.EXTRA_REPEAT_INTERVAL, it.toLong()) }
  app.startForegroundService(intent)
}

/** Verb `alarm`: the app's next alarm goes off. */
fun Host.fireAlarm() = asSystem {
  val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()
  if (alarm == null) out("alarm none") else alarm.operation!!.send()
}

/** Verb `systemBroadcast ACTION`: the system broadcasts ACTION (BOOT_COMPLETED, TIME_SET...). */
fun Host.systemBroadcast(args: List<Any?>) = asSystem { app.sendBroadcast(Intent(args[0] as String)) }

/**
 * Verb `runWorker [NAME]`: WorkManager runs the work the app enqueued for the worker class NAME (its
 * simple or full name) now, as when its delay or period is over; prints its state after the run.
 * Without NAME: WorkManager runs the diagnostics worker (a request of the host's) to its end state.
 */
fun Host.runWorker(args: List<Any?>) {
  val name = args.firstOrNull() as String? ?: return runDiagnosticWorker()
  val workManager = WorkManagerImpl.getInstance(app)
  // WorkManager tags each request with its worker's class name
  val work = workManager.getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get()
    .firstOrNull { info -> info.tags.any { it == name || it.endsWith(".$name") } } ?: return out("worker $name none enqueued")
  val id = work.id.toString()
  val specs = workManager.workDatabase.workSpecDao()
  // its time comes now (the database is not for the main thread)
  var spec: WorkSpec? = null
  thread {
    spec = specs.getWorkSpec(id)!!.also {
      val early = it.calculateNextRunTime() - workManager.configuration.clock.currentTimeMillis()
      if (early > 0) specs.setLastEnqueueTime(id, it.lastEnqueueTime - early)
    }
  }.join()
  var ran = false
  val listener = ExecutionListener { done, _ -> if (done.workSpecId == id) ran = true }
  workManager.processor.addExecutionListener(listener)
  WorkLauncherImpl(workManager.processor, workManager.workTaskExecutor).startWork(StartStopToken(WorkGenerationalId(id, spec!!.generation)))
  val deadline = System.currentTimeMillis() + 10_000
  while (!ran && System.currentTimeMillis() < deadline) idle(20)
  workManager.processor.removeExecutionListener(listener)
  out("worker $name ${if (ran) "ran" else "did not run"}, now ${workManager.getWorkInfoById(work.id).get()?.state}")
}

private fun Host.runDiagnosticWorker() {
  val request = OneTimeWorkRequest.Builder(DiagnosticWorker::class.java).build()
  val workManager = WorkManager.getInstance(app)
  workManager.enqueue(request)
  val deadline = System.currentTimeMillis() + 10_000
  var info = workManager.getWorkInfoById(request.id).get()
  while (info?.state?.isFinished != true && System.currentTimeMillis() < deadline) {
    idle(20)
    info = workManager.getWorkInfoById(request.id).get()
  }
  awaitRunner()
  out("worker ${DiagnosticWorker::class.simpleName} ${info?.state}")
}

/** Lets the diagnostics the app started on their own thread (DiagnosticRunner) finish. */
private fun awaitRunner() =
  Thread.getAllStackTraces().keys.filter { it.name == "DiagnosticRunner" }.forEach { it.join(10_000) }

/**
 * Does [action] as the system, then runs each of the app's services it started meanwhile (the
 * headless JS tasks are left to the verb `headless`), printing how it went foreground, and the
 * app's next alarm.
 */
private fun Host.asSystem(action: () -> Unit) {
  val system = shadowOf(app)
  val before = system.allStartedServices.size
  action()
  idle(0)
  system.allStartedServices.drop(before).forEach { intent ->
    val type = Class.forName(intent.component!!.className)
    if (HeadlessJsTaskService::class.java.isAssignableFrom(type) || !type.name.startsWith("com.telvaren")) return@forEach
    @Suppress("UNCHECKED_CAST")
    val service = Robolectric.buildService(type as Class<Service>, intent).create().startCommand(0, 1).get()
    val notification = shadowOf(service).lastForegroundNotification
    out("service ${type.simpleName} foreground ${shadowOf(service).lastForegroundNotificationId} " +
      "\"${notification?.extras?.getString("android.title")}: ${notification?.extras?.getString("android.text")}\"")
  }
  awaitRunner()
  val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()
  out(if (alarm == null) "alarm none" else "alarm every ${alarm.interval} ms")
}

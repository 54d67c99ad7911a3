package com.telvaren.app.example

import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start command (README): boots the app under Robolectric as the host does and runs the
 * calls file given as -Dcalls=FILE, printing each outcome.
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {
  @Test
  fun run() {
    val calls = File(System.getProperty("calls") ?: "examples/calls.txt")
    Host().start().runAll(calls.readLines())
  }
}

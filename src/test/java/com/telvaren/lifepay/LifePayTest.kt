/*
 * Robolectric tests of the payment module, which passes payments and activation to a separate
 * terminal app through startActivityForResult and turns the result into the promise outcome.
 * answer starts a method, feeds the test's own result code and extras back through the React
 * context's onActivityResult with the request code the module used, idles, and returns the intent
 * the module sent so a test can check it.
 */
package com.telvaren.lifepay

import android.app.Activity
import android.content.Intent
import com.telvaren.app.example.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LifePayTest {
  private val out = mutableListOf<String>()
  private val host = Host(out = { out += it }).start()

  /** Starts [method] and answers the terminal's activity with [resultCode] and [extras] (the test's own call). */
  private fun answer(method: String, args: String, resultCode: Int, extras: Intent?): Intent {
    host.call("LifePay", method, Host.parseArgs(args), timeoutMs = 0)
    val started = shadowOf(host.activity).nextStartedActivityForResult
    host.context.onActivityResult(host.activity, started.requestCode, resultCode, extras)
    host.idle(0)
    return started.intent
  }

  @Test
  fun sendPaymentStartsTheTerminalAndResolvesWhenPaid() {
    // Makes the terminal app available; before this, calls reject because it is not installed.
    host.run("terminal")
    val payment = """{"amount": 1500, "login": "courier", "password": "p", "metadata": {"order_num": "A-1", "ext_id": "7", "need_fiscalization": true}}"""
    val sent = answer("sendPayment", payment, Activity.RESULT_OK, Intent().putExtra("code", 0))
    assertEquals("ru.lifepay.checkout.payment_terminal.transaction.pay", sent.action)
    assertEquals(1500L, sent.getLongExtra("amount", 0))
    // Metadata values are sent as strings, so the boolean true becomes "true".
    assertEquals(hashMapOf("order_num" to "A-1", "ext_id" to "7", "need_fiscalization" to "true"), sent.getSerializableExtra("metadata"))
    assertEquals("resolve true", out.last())
  }

  @Test
  fun resultCodeRules() {
    assertEquals("reject EUNSPECIFIED LIFE POS Checkout not installed", host.call("LifePay", "checkActivation", emptyList()))
    host.run("terminal")
    answer("checkActivation", "", Activity.RESULT_OK, Intent().putExtra("code", 0).putExtra("status", "active"))
    assertEquals("resolve \"active\"", out.last())
    answer("activate", "\"123\"", Activity.RESULT_OK, Intent().putExtra("code", 4).putExtra("message", "wrong code"))
    // A non-zero code rejects with a mapped error code and the terminal's message: here code 4
    // becomes 105.
    assertEquals("reject 105 wrong code", out.last())
    answer("sendPayment", """{"amount": 10, "login": "l", "password": "p"}""", Activity.RESULT_CANCELED, null)
    // A canceled result with no extras rejects with 103.
    assertEquals("reject 103 payment canceled", out.last())
  }
}

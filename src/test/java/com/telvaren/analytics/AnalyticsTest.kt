/*
 * Checks the Analytics module against a local data-plane server. The config store points at the
 * server with write key wk before the Host starts; after each test the config is restored and the
 * server closed. identify() sends the common props, and dataPlane.take returns the captured write
 * key and message pairs. The tests check identify traits, the merge of event, device and common
 * props in tracks from script and from the native AnalyticsSink, and that the last identify's
 * sendingEnabled holds across a cold start.
 */
package com.telvaren.analytics

import analyticscore.AnalyticsSink
import appconfig.AppConfigStore
import com.telvaren.app.example.Host
import com.telvaren.app.example.coldStart
import com.telvaren.core.services.ServiceLocator
import com.telvaren.stubs.DataPlaneServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
  /**
   * Captured when the test object is built, before the override below, so stop() can put it back.
   */
  private val defaults = AppConfigStore.getConfig()
  private val dataPlane = DataPlaneServer()
  /**
   * The config has to be in place before start(), which is why it is set in also, ahead of the
   * start.
   */
  private val host = Host(out = {}).also {
    AppConfigStore.setConfig(mapOf("env" to mapOf("rudderStackWriteKey" to "wk", "rudderStackUrl" to dataPlane.url)))
  }.start()

  @After
  fun stop() {
    AppConfigStore.setConfig(defaults)
    dataPlane.close()
  }

  private fun identify(sendingEnabled: Boolean) = host.run(
    """Analytics.identify "u-1" {"storeId": "st-5", "employeeId": "e-1", "employeeType": "courier", """ +
      """"storeExpressDelivery": true, "storeAutoRouting": false, "sendingEnabled": $sendingEnabled, "phone": "+7"}"""
  )

  @Test
  fun identifySendsTheDeviceInfoAndCommonPropsAsTraits() {
    identify(sendingEnabled = true)
    // single fails unless exactly one message was captured.
    val (writeKey, message) = dataPlane.take(500).single()
    assertEquals("wk", writeKey)
    assertEquals("identify", message.getString("type"))
    assertEquals("u-1", message.getString("userId"))
    val traits = message.getJSONObject("traits")
    assertEquals("st-5", traits.getString("storeId"))
    assertEquals("android", traits.getString("platform"))
    // Neither device service is reported as available on this test device.
    assertEquals("google_false+huawei_false", traits.getString("deviceServices"))
  }

  @Test
  fun tracksFromJsAndNativeCodeMergeEventDeviceAndCommonProps() {
    identify(sendingEnabled = true)
    host.run("""Analytics.track "order_delivered" {"orderId": "A-1", "platform": "web"}""")
    ServiceLocator.get(AnalyticsSink::class).track("shift_ended", mapOf("orders" to 3))
    // The three messages are the identify, the script track and the native track, in that order;
    // the identify is skipped.
    val (_, js, native) = dataPlane.take(500).map { it.message }
    assertEquals("order_delivered", js.getString("event"))
    assertEquals("u-1", js.getString("userId"))
    val properties = js.getJSONObject("properties")
    assertEquals("A-1", properties.getString("orderId"))
    // the common props replace an event property of the same name
    assertEquals("android", properties.getString("platform"))
    assertEquals("e-1", properties.getString("employeeId"))
    // deviceId varies, so only its presence is checked.
    assertTrue(properties.has("deviceId"))
    assertEquals("shift_ended", native.getString("event"))
    assertEquals(3, native.getJSONObject("properties").getInt("orders"))
  }

  @Test
  fun sendingFollowsTheLastIdentifyAcrossStarts() {
    identify(sendingEnabled = true)
    assertEquals(1, dataPlane.take(500).size)
    // a new start reads the saved common props: sending stays on, with them
    host.coldStart()
    host.run("""Analytics.track "app_started" {}""")
    // employeeType from the earlier identify is still merged into the track after the cold start.
    assertEquals("courier", dataPlane.take(500).single().message.getJSONObject("properties").getString("employeeType"))
    identify(sendingEnabled = false)
    host.run("""Analytics.track "order_delivered" {"orderId": "A-1"}""")
    ServiceLocator.get(AnalyticsSink::class).track("shift_ended", null)
    // Once the last identify has turned sending off, neither the script track nor the native track
    // reaches the server.
    assertEquals(0, dataPlane.take(500).size)
  }
}

/*
 * Starts the Host and checks that Robolectric runs MainApplication, that the host context's
 * current activity is the host's own, and that the packages register ModuleRegistry and IxreNia,
 * with no constants on the first.
 */
package com.telvaren.app

import com.telvaren.app.example.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
  @Test
  fun appStartsAndItsPackagesCreateTheRegisteredModules() {
    val host = Host(out = {}).start()
    assertTrue(RuntimeEnvironment.getApplication() is MainApplication)
    assertSame(host.activity, host.context.currentActivity)
    assertTrue(host.modules.keys.containsAll(listOf("ModuleRegistry", "IxreNia")))
    assertEquals(emptyMap<String, Any>(), host.constants(host.modules.getValue("ModuleRegistry")))
  }
}

/*
 * Registers the WelsaRia native module with React Native. The exception callback, version name,
 * host and application given to the package are passed unchanged to each WelsaRiaModule it creates
 * for a React context.
 */
package welsaria

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import ru.dramenia.code_push.WelsaRiaModule

class WelsaRiaPackage(
  private val captureException: (Throwable) -> Unit,
  private val versionName: String,
  private val host: String,
  private val application: String
) : ReactPackage {

  override fun createNativeModules(
    context: ReactApplicationContext
  ): MutableList<NativeModule> {
    // Each call builds a new list holding exactly one new module.
    val modules = mutableListOf<NativeModule>()
    modules.add(WelsaRiaModule(context, captureException, versionName, host, application))
    return modules
  }

  override fun createViewManagers(
    context: ReactApplicationContext
  ): MutableList<ViewManager<View, ReactShadowNode<*>>> {
    // No view managers are supplied, so the package adds no native UI components.
    return ArrayList()
  }
}

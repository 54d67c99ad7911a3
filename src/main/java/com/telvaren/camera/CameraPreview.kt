package com.telvaren.camera

import android.widget.FrameLayout
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.core.UseCase
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.facebook.react.uimanager.ThemedReactContext

/**
 * A camera's picture (CameraX [PreviewView]) and the use cases of the view, bound to the
 * activity's lifecycle while the view is in a window. [bind] names the camera and the use cases.
 */
abstract class CameraPreview(private val reactContext: ThemedReactContext) : FrameLayout(reactContext) {
  private val previewView = PreviewView(reactContext).also {
    addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
  }
  private var bound: Array<UseCase> = emptyArray()

  /** Binds the view's camera and use cases through bind(camera, useCases). */
  protected abstract fun bind()

  /** Binds the preview and [useCases] to [camera], in place of what the view bound before. */
  protected fun bind(camera: CameraSelector, vararg useCases: UseCase) {
    val owner = reactContext.currentActivity as? LifecycleOwner ?: return
    withProvider { provider ->
      provider.unbind(*bound)
      val preview = Preview.Builder().build().also { it.setSurfaceProvider(previewView.surfaceProvider) }
      bound = arrayOf(preview, *useCases)
      provider.bindToLifecycle(owner, camera, *bound)
    }
  }

  /** Binds anew after a prop changed while the view is shown. */
  protected fun rebind() {
    if (isAttachedToWindow) bind()
  }

  private fun withProvider(block: (ProcessCameraProvider) -> Unit) {
    val future = ProcessCameraProvider.getInstance(reactContext)
    future.addListener({ block(future.get()) }, ContextCompat.getMainExecutor(reactContext))
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    bind()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    val useCases = bound
    bound = emptyArray()
    withProvider { it.unbind(*useCases) }
  }

  // React Native lays out its own views only: the preview inside is measured and laid out here
  override fun requestLayout() {
    super.requestLayout()
    post {
      measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
      layout(left, top, right, bottom)
    }
  }
}

/*
 * Drives an external checkout app for a React Native module named LifePay. activate,
 * checkActivation and sendPayment each store the caller's promise in pendingPromise and start an
 * activity for result with their own request code. The listener registered in init receives the
 * answer, turns cancellation into an error and hands the result bundle to processResult, which
 * resolves or rejects the stored promise. Only one promise is held, so a new call replaces an
 * unsettled one and only the latest request gets an answer.
 */
package com.telvaren.lifepay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

class LifePayModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  companion object {
    private const val LIFE_POS_CHECKOUT_NOT_INSTALLED_MESSAGE = "LIFE POS Checkout not installed"

    private const val TRANSACTION_ACTION = "ru.lifepay.checkout.payment_terminal.transaction.pay"
    private const val ACTIVATION_ACTION = "ru.lifepay.checkout.auth.activate_workplace"
    private const val ACTIVATION_STATUS_ACTION =
      "ru.lifepay.checkout.auth.get_workplace_activation_status"

    /**
     * The three request codes are consecutive, 101 to 103, because onActivityResult filters on
     * that range; a new code outside it would be ignored.
     */
    private const val LIFE_PAY_TRANSACTION_REQUEST_CODE = 101
    private const val LIFE_PAY_ACTIVATION_STATUS_REQUEST_CODE = 102
    private const val LIFE_PAY_ACTIVATION_REQUEST_CODE = 103

    private const val AMOUNT_EXTRA = "amount"
    private const val LOGIN_EXTRA = "login"
    private const val PASSWORD_EXTRA = "password"
    private const val RECIPIENT_INN_EXTRA = "recipient_inn"
    private const val ACTIVATION_CODE_EXTRA = "activation_code"
    private const val METADATA_EXTRA = "metadata"
    private const val ORDER_NUM_EXTRA = "order_num"
    private const val EXT_ID_EXTRA = "ext_id"
    private const val NEED_FISCALIZATION_EXTRA = "need_fiscalization"

    /**
     * These are the error codes passed to reject: "103" when the checkout screen is cancelled, and
     * "105" for every error the checkout app reports.
     */
    private const val PAYMENT_CANCELED_CODE = "103"
    private const val PAYMENT_CANCELED_MESSAGE = "payment canceled"
    private const val LIFE_PAY_ERROR = "105"
  }

  private var pendingPromise: Promise? = null

  private val activityResultListener =
    object : BaseActivityEventListener() {
      override fun onActivityResult(
        activity: Activity?,
        requestCode: Int,
        resultCode: Int,
        intent: Intent?,
      ) {
        // Results of other modules' activities leave the pending promise alone
        if (requestCode !in LIFE_PAY_TRANSACTION_REQUEST_CODE..LIFE_PAY_ACTIVATION_REQUEST_CODE) return
        // A cancelled result rejects no matter which of the three requests was pending.
        if (resultCode == Activity.RESULT_CANCELED) {
          pendingPromise?.reject(PAYMENT_CANCELED_CODE, PAYMENT_CANCELED_MESSAGE)
          pendingPromise = null
        } else {
          // A result without extras rejects here, and the let below is then skipped, so the
          // promise is settled only once.
          if (intent?.extras == null) pendingPromise?.reject(LIFE_PAY_ERROR, "LIFE POS Checkout returned no result")
          intent?.extras?.let { bundle ->
            when (requestCode) {
              LIFE_PAY_TRANSACTION_REQUEST_CODE -> {
                processResult(bundle, null)
              }
              LIFE_PAY_ACTIVATION_STATUS_REQUEST_CODE -> {
                processResult(bundle, "status")
              }
              LIFE_PAY_ACTIVATION_REQUEST_CODE -> {
                processResult(bundle, null)
              }
            }
          }
        }

        // Cleared after every handled result, so a late or duplicate result cannot settle the same
        // promise again.
        pendingPromise = null
      }
    }

  init {
    // Registered once per module instance; without it, no activity result would ever reach
    // pendingPromise.
    reactContext.addActivityEventListener(activityResultListener)
  }

  override fun getName(): String {
    return "LifePay"
  }

  @SuppressLint("QueryPermissionsNeeded")
  private fun launchAppIfInstalled(intent: Intent, requestCode: Int) {
    val resolveInfo = intent.resolveActivity(reactApplicationContext.packageManager)
    if (resolveInfo == null) {
      throw IllegalStateException(LIFE_POS_CHECKOUT_NOT_INSTALLED_MESSAGE)
    }
    // Uses the current Activity because startActivityForResult delivers the result to an Activity;
    // with no current Activity, nothing is started.
    currentActivity?.startActivityForResult(intent, requestCode)
  }

  private fun processResult(bundle: Bundle, soughtValueKey: String?) {
    // Bundle.getInt returns 0 for a missing key, so a bundle without "code" counts as success.
    val code = bundle.getInt("code")

    if (code != 0) {
      pendingPromise?.reject(LIFE_PAY_ERROR, bundle.getString("message"))
      return
    }

    // The activation status request resolves with the bundle's "status" string; the other two
    // requests resolve with true.
    pendingPromise?.resolve(if (soughtValueKey == null) true else bundle.getString(soughtValueKey))
  }

  @ReactMethod
  fun activate(code: String, promise: Promise) {
    pendingPromise = promise
    val intent = Intent()
    intent.action = ACTIVATION_ACTION
    intent.putExtra(ACTIVATION_CODE_EXTRA, code)
    try {
      launchAppIfInstalled(intent, LIFE_PAY_ACTIVATION_REQUEST_CODE)
    } catch (e: IllegalStateException) {
      // If the checkout app is not installed, the call rejects with the IllegalStateException
      // thrown by launchAppIfInstalled.
      promise.reject(e)
    }
  }

  @ReactMethod
  fun checkActivation(promise: Promise) {
    pendingPromise = promise
    val intent = Intent(ACTIVATION_STATUS_ACTION)
    try {
      launchAppIfInstalled(intent, LIFE_PAY_ACTIVATION_STATUS_REQUEST_CODE)
    } catch (e: IllegalStateException) {
      promise.reject(e)
    }
  }

  @ReactMethod
  fun sendPayment(data: ReadableMap, promise: Promise) {
    pendingPromise = promise
    val metadata = data.getMap(METADATA_EXTRA)
    val intent = Intent()
    intent.action = TRANSACTION_ACTION
    // The amount crosses the bridge as a double and is truncated to a long, so 1999.7 becomes
    // 1999.
    intent.putExtra(AMOUNT_EXTRA, data.getDouble(AMOUNT_EXTRA).toLong())
    intent.putExtra(LOGIN_EXTRA, data.getString(LOGIN_EXTRA))
    intent.putExtra(PASSWORD_EXTRA, data.getString(PASSWORD_EXTRA))

    // The recipient extra is added only when its key is present in the data.
    if (data.hasKey(RECIPIENT_INN_EXTRA)) {
      intent.putExtra(RECIPIENT_INN_EXTRA, data.getString(RECIPIENT_INN_EXTRA))
    }

    if (metadata != null) {
      // The metadata is sent as a HashMap extra, which is Serializable, and the fiscalization flag
      // travels as the string "true" or "false".
      val metadataMap =
        hashMapOf(
          ORDER_NUM_EXTRA to metadata.getString(ORDER_NUM_EXTRA),
          EXT_ID_EXTRA to metadata.getString(EXT_ID_EXTRA),
          NEED_FISCALIZATION_EXTRA to metadata.getBoolean(NEED_FISCALIZATION_EXTRA).toString(),
        )
      intent.putExtra(METADATA_EXTRA, metadataMap)
    }
    try {
      launchAppIfInstalled(intent, LIFE_PAY_TRANSACTION_REQUEST_CODE)
    } catch (e: IllegalStateException) {
      promise.reject(e)
    }
  }
}

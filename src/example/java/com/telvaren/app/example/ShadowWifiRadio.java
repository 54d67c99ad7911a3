package com.telvaren.app.example;

import android.net.wifi.WifiManager;
import android.os.Build;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * The device's Wi-Fi radio, for the host: Robolectric's WifiManager, plus what it lacks, the scan
 * results callbacks (Android 11+): a scan the radio started calls each registered callback on its
 * executor, as a finished scan does on a device.
 */
@Implements(WifiManager.class)
public class ShadowWifiRadio extends ShadowWifiManager {
  private final Map<WifiManager.ScanResultsCallback, Executor> callbacks = new LinkedHashMap<>();

  @Implementation(minSdk = Build.VERSION_CODES.R)
  protected void registerScanResultsCallback(Executor executor, WifiManager.ScanResultsCallback callback) {
    callbacks.put(callback, executor);
  }

  @Implementation(minSdk = Build.VERSION_CODES.R)
  protected void unregisterScanResultsCallback(WifiManager.ScanResultsCallback callback) {
    callbacks.remove(callback);
  }

  @Implementation
  @Override
  protected boolean startScan() {
    boolean started = super.startScan();
    if (started) {
      new LinkedHashMap<>(callbacks).forEach((callback, executor) -> executor.execute(callback::onScanResultsAvailable));
    }
    return started;
  }
}

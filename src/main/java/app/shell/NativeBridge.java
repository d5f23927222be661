/*
 * Exposes a small native API to the page's JavaScript through the methods marked
 * @JavascriptInterface. These methods confirm the page runs inside the app, give its version,
 * trigger a bounded vibration, report and clear the cache held by the injected AppCache, and
 * forward a readiness signal. All collaborators come from the constructor and are used as given,
 * and calls from JavaScript arrive on a WebView-owned background thread, not the UI thread.
 */
package app.shell;

import android.os.Build;
import android.os.Vibrator;
import android.webkit.JavascriptInterface;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import compat.VibrationEffects;

import util.CommonUtils;

/* 
  Puente expuesto al JavaScript de la página.
*/
public final class NativeBridge {
    public final Vibrator vibrator;
    public final AppCache cacheManager;
    public final Function1 readyModule;
    public final Function0 readyCallback;

    public NativeBridge(Vibrator vibrator, AppCache cacheManager, Function1 readyModule, Function0 readyCallback) {
        this.vibrator = vibrator;
        this.cacheManager = cacheManager;
        this.readyModule = readyModule;
        this.readyCallback = readyCallback;
    }

    @JavascriptInterface
    public final boolean esAplicacion() {
        return true;
    }

    @JavascriptInterface
    public final String version() {
        return "1.0.1";
    }

    @JavascriptInterface
    public final void vibrar(int durationMs) {
        // The page-supplied duration goes through CommonUtils.clamp with bounds 10 and 500 before
        // any vibration is requested.
        long clampedDuration = CommonUtils.clamp(durationMs, 10, 500);
        Vibrator vibrator = this.vibrator;
        // A null vibrator or a device without vibration hardware turns the call into a silent
        // no-op.
        if (vibrator != null && vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffects.oneShot(clampedDuration));
            } else {
                vibrator.vibrate(clampedDuration);
            }
        }
    }

    @JavascriptInterface
    public final String estadoCache() {
        CacheStats stats = this.cacheManager.getStats();
        // Only numbers are concatenated, so the JSON text needs no escaping.
        return "{\"ficheros\":" + stats.fileCount + ",\"bytes\":" + stats.byteCount + ",\"tope\":268435456}";
    }

    @JavascriptInterface
    public final void vaciarCache() {
        this.cacheManager.clear();
    }

    @JavascriptInterface
    public final void avisarListo() {
        // Readiness is signalled by passing the stored callback to readyModule, so what runs next
        // is decided by that function.
        this.readyModule.invoke(this.readyCallback);
    }
}

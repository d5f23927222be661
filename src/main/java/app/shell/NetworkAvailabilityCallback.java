/*
 * Each time a network becomes available, posts a retry-mode MainRunnable to the activity's UI
 * thread.
 */
package app.shell;

import android.net.ConnectivityManager;
import android.net.Network;

import kotlin.jvm.internal.Intrinsics;

import net.mundonexo.rpg.ActividadPrincipal;

/**
 * Devolución cuando vuelve a haber red: se reintenta la carga si no había conexión.
 */
public final class NetworkAvailabilityCallback extends ConnectivityManager.NetworkCallback {

    public final ActividadPrincipal activity;

    public NetworkAvailabilityCallback(ActividadPrincipal actividadPrincipal) {
        this.activity = actividadPrincipal;
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onAvailable(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        ActividadPrincipal actividadPrincipal = this.activity;
        // onAvailable may arrive off the UI thread, so the offline check and the retry are moved
        // onto the UI thread.
        actividadPrincipal.runOnUiThread(new MainRunnable(actividadPrincipal, 1));
    }
}

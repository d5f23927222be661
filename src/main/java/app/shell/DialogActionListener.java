/*
 * Maps a dialog button to an activity action chosen by mode. Mode 0 clears the AppCache and
 * reloads the WebView, 1 only reloads, 2 shows the about dialog, and any other value finishes the
 * activity. The button index and the dialog passed to onClick are ignored.
 */
package app.shell;

import android.content.DialogInterface;
import android.webkit.WebView;

import net.mundonexo.rpg.ActividadPrincipal;

import kotlin.jvm.internal.Intrinsics;
import ui.tint.ActivityBinding;

/**
 * Acciones de los diálogos (vaciar caché y recargar, recargar, acerca de, salir).
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final int mode;

    public final ActividadPrincipal activity;

    public DialogActionListener(ActividadPrincipal actividadPrincipal, int mode) {
        this.mode = mode;
        this.activity = actividadPrincipal;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        ActividadPrincipal actividadPrincipal = this.activity;
        switch (this.mode) {
            case 0:
                AppCache appCache = actividadPrincipal.appCache;
                if (appCache == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cache");
                    throw null;
                }
                // Clearing comes before the reload, so the reload's intercepted asset requests run
                // against the emptied cache.
                appCache.clear();
                ActivityBinding activityBinding = actividadPrincipal.binding;
                if (activityBinding != null) {
                    ((WebView) activityBinding.webView).reload();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("vista");
                    // Both reload branches throw if the activity's binding was never set.
                    throw null;
                }
            case 1:
                ActivityBinding activityBinding2 = actividadPrincipal.binding;
                if (activityBinding2 != null) {
                    ((WebView) activityBinding2.webView).reload();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("vista");
                    throw null;
                }
            case 2:
                actividadPrincipal.showAboutDialog();
                return;
            // BackPressCallback passes 3, so its confirm button lands here and ends the activity.
            default:
                actividadPrincipal.finish();
                return;
        }
    }
}

/*
 * Routes clicks on the error screen's buttons to the activity according to the fixed mode.
 */
package app.shell;

import android.view.View;

import net.mundonexo.rpg.ActividadPrincipal;

/**
 * Botones de la pantalla de error: reintentar la conexión y acerca de.
 */
public final class ButtonClickListener implements View.OnClickListener {

    public final int mode;

    public final ActividadPrincipal activity;

    public ButtonClickListener(ActividadPrincipal actividadPrincipal, int mode) {
        this.mode = mode;
        this.activity = actividadPrincipal;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ActividadPrincipal actividadPrincipal = this.activity;
        switch (this.mode) {
            // Mode 0 retries the load. Every other mode, not just 1, opens the about dialog.
            case 0:
                actividadPrincipal.retryLoad();
                return;
            default:
                actividadPrincipal.showAboutDialog();
                return;
        }
    }
}

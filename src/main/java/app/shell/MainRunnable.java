/*
 * Deferred work for the activity, chosen by mode. Mode 0 submits a Task to the LoadingController's
 * executor, carrying an ActivityCallbacks in mode 1 that shows the update dialog for the
 * AppVersion it receives. Any other mode retries the load only while the activity is still flagged
 * offline, so it does nothing once a page has finished loading.
 */
package app.shell;

import J.LoadingController;
import kotlin.jvm.functions.Function1;
import Z.Task;

import kotlin.jvm.internal.Intrinsics;

import net.mundonexo.rpg.ActividadPrincipal;

/**
 * Tareas diferidas: comprobar actualización o reintentar la carga si no había conexión.
 */
public final class MainRunnable implements Runnable {

    public final int mode;

    public final ActividadPrincipal activity;

    public MainRunnable(ActividadPrincipal actividadPrincipal, int mode) {
        this.mode = mode;
        this.activity = actividadPrincipal;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                ActividadPrincipal actividadPrincipal = this.activity;
                LoadingController loadingController = actividadPrincipal.loadingController;
                if (loadingController != null) {
                    Function1 comprobacionListener = new ActivityCallbacks(actividadPrincipal, 1);
                    Task task = new Task(loadingController, 2, comprobacionListener);
                    // The check runs on the executor, not on the thread running this runnable.
                    loadingController.executor.execute(task);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("actualizador");
                throw null;
            default:
                ActividadPrincipal actividadPrincipal2 = this.activity;
                // NetworkAvailabilityCallback posts this mode. The offline check keeps a regained
                // network from reloading a page that already loaded.
                if (actividadPrincipal2.offline) {
                    actividadPrincipal2.retryLoad();
                    return;
                }
                return;
        }
    }
}

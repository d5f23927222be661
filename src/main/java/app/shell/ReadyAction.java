package app.shell;

import kotlin.Unit;
import T0.Action;

import net.mundonexo.rpg.ActividadPrincipal;

/**
 * Acción que activa la marca networkAvailable de la actividad.
 */
public final class ReadyAction implements Action {

    public final ActividadPrincipal activity;

    public ReadyAction(ActividadPrincipal actividadPrincipal) {
        this.activity = actividadPrincipal;
    }

    /**
     * Marks the page as loaded, which ends the wait in PendingCheck.
     */
    @Override // T0.Action
    public final Object setReady() {
        this.activity.networkAvailable = true;
        return Unit.INSTANCE;
    }
}

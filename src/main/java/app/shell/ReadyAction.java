/*
 * A Function0 that sets the activity's pageReady flag and returns Unit; once the flag is set,
 * PendingCheck stops waiting.
 */
package app.shell;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import net.mundonexo.rpg.ActividadPrincipal;

/**
 * Acción que activa la marca pageReady de la actividad.
 */
public final class ReadyAction implements Function0 {

    public final ActividadPrincipal activity;

    public ReadyAction(ActividadPrincipal actividadPrincipal) {
        this.activity = actividadPrincipal;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        this.activity.pageReady = true;
        return Unit.INSTANCE;
    }
}

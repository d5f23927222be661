package app.shell;

import G.Condition;

import net.mundonexo.rpg.ActividadPrincipal;

/**
 * Condición que mantiene la espera hasta que se marca la carga, se detecta falta de conexión
 * o vence el plazo.
 */
public final class PendingCheck implements Condition {

    public final ActividadPrincipal activity;
    public final long deadline;

    public PendingCheck(ActividadPrincipal actividadPrincipal, long j) {
        this.activity = actividadPrincipal;
        this.deadline = j;
    }

    @Override // G.Condition
    public final boolean isWaiting() {
        ActividadPrincipal actividadPrincipal = this.activity;
        // Waiting ends once the page has loaded, the device is known to be offline, or the
        // deadline (epoch ms) has passed; any one of these is enough.
        return !(actividadPrincipal.pageReady || actividadPrincipal.offline || System.currentTimeMillis() >= this.deadline);
    }
}

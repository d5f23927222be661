package G0;

import T0.Action;

/**
 * Ejecuta una acción desde una cola de mensajes.
 */
public final class ActionRunnable implements Runnable {

    public final int index;
    public final Action action;

    public ActionRunnable(int i, Action action) {
        this.index = i;
        this.action = action;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.action.setReady();
    }
}

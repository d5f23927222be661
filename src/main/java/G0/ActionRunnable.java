package G0;

import kotlin.jvm.functions.Function0;

/**
 * Ejecuta una acción desde una cola de mensajes.
 */
public final class ActionRunnable implements Runnable {

    public final int index;
    public final Function0 action;

    public ActionRunnable(int i, Function0 action) {
        this.index = i;
        this.action = action;
    }

    /**
     * The index is not read; run only invokes the action, on whatever thread calls run.
     */
    @Override // java.lang.Runnable
    public final void run() {
        this.action.invoke();
    }
}

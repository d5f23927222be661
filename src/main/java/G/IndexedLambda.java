package G;

import T0.Listener;

/**
 * Crea un cerrojo nuevo para cada clave que se le pasa.
 */
public final class IndexedLambda implements Listener {

    public final int index;

    public IndexedLambda(int i) {
        this.index = i;
    }

    @Override // T0.Listener
    public final Object update(Object key) {
        return new Object();
    }
}

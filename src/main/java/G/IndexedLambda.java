package G;

import kotlin.jvm.functions.Function1;

/**
 * Crea un cerrojo nuevo para cada clave que se le pasa.
 */
public final class IndexedLambda implements Function1 {

    public final int index;

    public IndexedLambda(int i) {
        this.index = i;
    }

    /**
     * The key and index are ignored; every call returns a new, distinct lock object.
     */
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object key) {
        return new Object();
    }
}

package T0;

/**
 * Acción sin argumentos que marca algo como listo.
 */
public interface Action {
    Object setReady();
}

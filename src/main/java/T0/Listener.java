package T0;

/**
 * Recibe un valor y devuelve el resultado de tratarlo.
 */
public interface Listener {
    Object update(Object obj);
}

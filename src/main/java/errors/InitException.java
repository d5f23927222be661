package errors;

/**
 * Fallo al iniciar los módulos de arranque.
 */
public final class InitException extends RuntimeException {

    /**
     * Unchecked, so it can leave Application.onCreate and stop the start.
     */
    public InitException(Throwable cause) {
        super(cause);
    }
}

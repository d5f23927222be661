package G;

/**
 * Condición que retiene el primer fotograma mientras sea cierta.
 */
public interface Condition {
    /**
     * True holds the first frame back; the check is asked again before each draw.
     */
    boolean isWaiting();
}

package b;

/**
 * Recibe el resultado (un ActivityResult) de una actividad lanzada.
 */
public interface ContractCallback {
    /**
     * Receives an ActivityResult, typed as Object.
     */
    void onFileChooserResult(Object obj);
}

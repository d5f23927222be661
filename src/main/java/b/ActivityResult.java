package b;

import android.content.Intent;

/**
 * Resultado de una actividad lanzada para obtener un resultado.
 */
public final class ActivityResult {
    public final int resultCode;
    /**
     * May be null when the launched activity returned no data.
     */
    public final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
